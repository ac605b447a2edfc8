/*
 * Pager adapter that serves the fragments of a given list and labels pages from the fixed titles
 * array. Its ViewGroup destroyItem is overridden to do nothing, so pages are not torn down when
 * they leave the pager's range.
 */
package com.dalnovex.ls.module.hall;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 讲堂详情页的分页适配器
 */
public class HallDetail_Title_Ad extends FragmentStatePagerAdapter {

	private List fragmentList;
	/**
	 * Indexed by page position: position 1 gives "我的学习", and position 2 or higher gives "".
	 */
	static final String[] titles = { "讲堂详情", "我的学习" };

	public HallDetail_Title_Ad(FragmentManager fm, List fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {

		// With a null or empty list getCount is 0, so the pager has no position to ask for here.
		if (this.fragmentList == null || this.fragmentList.size() == 0) {
			return null;
		}
		return (Fragment) this.fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return this.fragmentList == null ? 0 : this.fragmentList.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String pageTitle = "";
		if (position < titles.length) {
			if (titles[position] != null) {
				pageTitle = titles[position];
			}
		}
		return pageTitle;
	}

	/**
	 * Not calling super means FragmentStatePagerAdapter never removes the fragment or saves its
	 * state on scroll-out, so each page keeps its views and loaded data.
	 */
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 不销毁页面
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		super.destroyItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}

	@Override
	public void setPrimaryItem(View container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
	}
}
