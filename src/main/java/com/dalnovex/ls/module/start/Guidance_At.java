/*
 * Decides at start whether to show the guidance pages. On a later run it opens the home screen and
 * finishes at once. On the first run it shows one pager page per entry of PAGES, with the enter
 * button hidden except on the last page. Tapping that button clears the first-run flag in
 * AppConfig and then opens home, so the pages are seen once. Both paths end in openHome, which
 * finishes this activity.
 */
package com.dalnovex.ls.module.start;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.app.widget.adapter.ITSPagerAdapter;
import com.dalnovex.app.widget.adapter.PagerViewHolder;
import com.dalnovex.ls.navigation.Navigator;

import java.util.Arrays;
import java.util.List;

/**
 * Guidance pages after the splash: shown on the first run only, then the home screen opens.
 * Later runs go straight to the home screen.
 */
public class Guidance_At extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    // 引导页：标题和说明
    static final String[][] PAGES = {
            {"纳税人讲堂", "名师课程，随时随地学习"},
            {"在线学习", "观看课程视频，评价和交流"},
            {"离线下载", "下载课程视频，没有网络也能学"}
    };

    ViewPager guidancePager;
    TextView btnEnter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不是第一次运行，直接进入首页
        if (!AppConfig.getInstance().isFirstRun()) {
            openHome();
            // Returning before setContentView leaves the views unset; the activity is already
            // finishing.
            return;
        }
        setContentView(R.layout.guidance_at);
        guidancePager = (ViewPager) findViewById(R.id.guidance_pager);
        btnEnter = (TextView) findViewById(R.id.guidance_enter);
        // Arrays.asList over the two-dimensional array gives a list whose items are the String[]
        // rows that setData casts back.
        guidancePager.setAdapter(new GuidancePagerAdapter(this, Arrays.asList(PAGES)));
        guidancePager.setOnPageChangeListener(this);
        btnEnter.setOnClickListener(this);
        // The enter button shows on the last page only.
        btnEnter.setVisibility(PAGES.length == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageSelected(int position) {
        // With the 3 entries in PAGES, position 2 shows the button and positions 0 and 1 hide it.
        btnEnter.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onClick(View v) {
        // Only the enter button is given this listener, and the id check ties the first-run change
        // to that button alone.
        if (v.getId() == R.id.guidance_enter) {
            // 引导页只显示一次
            AppConfig.getInstance().setFirstRun(false);
            openHome();
        }
    }

    void openHome() {
        Navigator.openHome(this);
        // Finishing here means Back from the home screen does not return to the guidance.
        finish();
    }

    /**
     * One guidance page per entry of PAGES.
     */
    static class GuidancePagerAdapter extends ITSPagerAdapter {

        public GuidancePagerAdapter(Context context, List pages) {
            super(context, pages);
        }

        @Override
        public void setData(Object object, PagerViewHolder viewHolder) {
            // Index 0 of the row is the title and index 1 the text, in the order PAGES lists them.
            String[] page = (String[]) object;
            PageHolder holder = (PageHolder) viewHolder;
            holder.tvTitle.setText(page[0]);
            holder.tvText.setText(page[1]);
        }

        @Override
        public PagerViewHolder initViewHolder(View view) {
            // The ids belong to guidance_page_v, the layout getLayoutId gives for each page.
            PageHolder holder = new PageHolder();
            holder.tvTitle = (TextView) view.findViewById(R.id.guidance_page_title);
            holder.tvText = (TextView) view.findViewById(R.id.guidance_page_text);
            return holder;
        }

        @Override
        public int getLayoutId() {
            return R.layout.guidance_page_v;
        }
    }

    static class PageHolder implements PagerViewHolder {
        TextView tvTitle;
        TextView tvText;
    }
}
