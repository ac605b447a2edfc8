/*
 * Shows the detail screen for one hall. It reads the hall id and picture URL from the launching
 * intent, shows the picture as a background, and puts an intro page and a my-study page into a
 * pager linked to tabs. The activity listens on EventBus for the title-change event that the intro
 * page posts when hall data arrives. It also registers the study fragment on the bus and
 * unregisters both in onDestroy. Views found in _find_view_ are used by _init_view_, so that step
 * has to run first.
 */
package com.dalnovex.ls.module.hall;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.viewpager.TouchInterceptViewPager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.NamedValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>
 * 讲堂详情--主界面
 * </p>
 */
public class HallDetail_At extends BaseActivity implements View.OnClickListener {
    /**
     * Public and static so the intro fragment can load the hall's own picture into it once its
     * data arrives; it always holds the view of the most recently created instance.
     */
    public static ImageView iv_hall_detail_background;
    Fragment fgMyStudy;

    //viewpager+fragment
    private static TouchInterceptViewPager viewPager;
    public static TabLayout indicator;
    private List fragmentList;
    ImageLoader imageLoader = ImageLoader.getInstance();
    private String hallId;
    private String hallPic;
    private RelativeLayout rl_titles;

    @Override
    public void _find_view_() {
        // Paired with the unregister in onDestroy; EventBus rejects a second register of the same
        // subscriber, so this must run once per instance.
        EventBus.getDefault().register(this);
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // Stays null if the extra is missing; the intro fragment reads it through getHallId and
        // sends it as is with its requests.
        hallId = getIntent().getStringExtra(AppConstants.hallId);
        hallPic = getIntent().getStringExtra(AppConstants.hallPic);
        // 讲堂图片背景
        iv_hall_detail_background = (ImageView) findViewById(R.id.iv_hall_detail_background);
        // Static like the background view, so it refers to the last instance that ran _find_view_.
        viewPager = (TouchInterceptViewPager) findViewById(R.id.index_hall_view_pager);//viewpager
        rl_titles = (RelativeLayout) findViewById(R.id.rl_hall_titles);
        indicator = (TabLayout) findViewById(R.id.hall_titles);
    }

    @Override
    public void _init_others_() {
        titleBarManager.setBackgroundColor(R.color.pink);
        titleBarManager.setFlags(TitleBarManager.MODE_BACK_ONLY);
        titleBarManager.setTitle("讲堂详情");
    }

    @Override
    public void _init_view_() {
        imageLoader.displayImage(hallPic, iv_hall_detail_background,
                DisplayOptions.forPlaceholder(R.drawable.main_class_five));
        //viewpager+tablayout
        fragmentList = new ArrayList();
        // Kept in a field so the same instance registered on the bus here can be unregistered in
        // onDestroy.
        fgMyStudy = new HallDetail_MyStudy_Fg();
        // List order is tab order: intro is the first page, my study the second.
        fragmentList.add(new HallDetail_Intro_Fg());// 简介
        fragmentList.add(fgMyStudy);// 我的学习

        viewPager.setAdapter(new HallDetail_Title_Ad(getSupportFragmentManager(), fragmentList));
        viewPager.setAlwaysDrawnWithCacheEnabled(true);
        rl_titles.setVisibility(View.VISIBLE);
        indicator.setVisibility(View.VISIBLE);
        // Called after setAdapter so the tabs are built from the pages the adapter already holds.
        indicator.setupWithViewPager(viewPager);
        EventBus.getDefault().register(fgMyStudy);
    }

    @Override
    public int getLayoutId() {
        return R.layout.hall_detail_at;
    }

    @Override
    public void onClick(View v) {
    }


    @Subscribe
    public void onEventMainThread(NamedValue value) {
        // Other NamedValue events on the bus are ignored; for this one the value must be non-null
        // because toString is called on it.
        if (value.name.equals(AppConstants.changeHallTitleEvent)) {
            titleBarManager.setTitle(value.value.toString());
        }
    }

    /**
     * <p>
     * 在onDestroy函数中解除注册
     * </p>
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The study fragment is unregistered by the activity, matching the register in
        // _init_view_.
        EventBus.getDefault().unregister(fgMyStudy);
    }

    /**
     * Read by the intro fragment in its _find_view_ to get the hall id for its requests.
     */
    public String getHallId() {
        return hallId;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume in onResume so each visit to the screen is opened and
        // closed.
        MobclickAgent.onPause(this);
    }

    //获取我的学习界面发送刷新事件
    @Override
    protected void onResume() {
        // Posted before super.onResume on every resume, so it reaches whichever subscribers are
        // registered at that moment. Subscribers must match this name.
        EventBus.getDefault().post(new NamedValue(HallDetail_MyStudy_Fg.EVENT_REFRES_PAPERS, null));
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
