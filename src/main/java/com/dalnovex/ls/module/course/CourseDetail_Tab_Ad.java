/*
 * Supplies a ViewPager with fragments taken by position from the given list, and tab titles taken
 * by the same position from the titles array.
 */
package com.dalnovex.ls.module.course;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/***
 * 课程详情页面的适配器
 */
public class CourseDetail_Tab_Ad extends FragmentStatePagerAdapter {
    private List fragmentList;
    String[] titles;

    public CourseDetail_Tab_Ad(FragmentManager fm, List fragmentList, String[] title) {
        super(fm);
        this.fragmentList = fragmentList;
        this.titles = title;
    }


    public int getCount() {
        // A null list gives an empty pager; the list is kept by reference, so its size at call
        // time is the page count.
        return null == fragmentList ? 0 : fragmentList.size();
    }

    public Fragment getItem(int position) {
        // Returns null for a null or empty list; otherwise position must lie within the list.
        return (fragmentList == null || fragmentList.size() == 0) ? null : (Fragment) fragmentList.get(position);
    }

    @Override
    public void setPrimaryItem(View container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
    }

    @Override
    public void destroyItem(View container, int position,
                            Object object) {

        super.destroyItem(container, position, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position,
                            Object object) {

    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title when titles is shorter than the page count or holds null at
        // this position, e.g. three fragments with two titles give "" for the third tab.
        return (position < titles.length && titles[position] != null)
                ? titles[position]
                : "";
    }
}
