/*
 * Fills the intro tab of a hall's detail screen. It sends two requests through HallDetailRequest
 * with the hall id taken from the host activity. Each reply reaches OnMessageResponse, and its
 * msgWhat code selects the branch. The hall-info reply fills the count views, posts the title
 * event that the activity turns into its title, loads the hall picture into the activity's static
 * background view, and parses the HTML description on a worker thread; MyHandler then sets the
 * text on the main thread. The package reply feeds HallDetail_CoursePackage_Ad. The show-more row
 * switches the description between three lines and full length.
 */
package com.dalnovex.ls.module.hall;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.app.widget.listview.ListViewEmbedScrollView;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.module.course.CourseActive_At;
import com.dalnovex.ls.request.HallDetailRequest;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.NamedValue;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.greenrobot.eventbus.EventBus;

/**
 * <p>
 * 讲堂详情--简介
 * </p>
 */
public class HallDetail_Intro_Fg extends BaseFragment implements View.OnClickListener,
        MessageListener<JSONObject> {
    TextView mContentText;
    private RelativeLayout mShowMore;
    private ImageView mImageSpread;
    private TextView tv_hall_detail_text;
    private TextView tv_video_num_detail_class;
    private TextView tv_video_num_detail_study;
    private TextView tv_video_num_detail_video;
    private ListViewEmbedScrollView class_unit_detail_list;
    private ImageView mImageShrinkUp;
    private TextView zhankai;
    private HallDetail_CoursePackage_Ad classUnitListAdapter;

    /*未收缩的状态*/
    private static final int SHOW_CONTENT_NONE_STATE = 0;
    /*收缩起来的状态*/
    private static final int SHRINK_UP_STATE = 1;
    /*展开的状态*/
    private static final int SPREAD_STATE = 2;
    /*最多显示三行*/
    private static final int VIDEO_CONTENT_DESC_MAX_LINE = 3;
    /*当前状态*/
    private int mState = SHRINK_UP_STATE;
    /**
     * Null when the fragment is not hosted in HallDetail_At; it is still passed to both requests.
     */
    private String hallId;

    HallDetailRequest hallBusiness;
    /**
     * Created in _find_view_; the description thread posts its result through it, so it must exist
     * before a hall-info reply comes in.
     */
    MyHandler handler;
    /**
     * Written on the main thread just before the worker starts, then read by that worker.
     */
    String html;
    private ScrollView sv_hall_detail;
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    public void _find_view_() {
        HallDetail_At hallDetailActivity = getHallDetailActivity();
        if (hallDetailActivity != null) {
            hallId = hallDetailActivity.getHallId();
        }

        // The no-argument Handler binds to the looper of the thread creating it, the main thread
        // here, so handleMessage can touch views.
        handler = new MyHandler(this);
        mContentText = (TextView) findViewById(R.id.tv_content_hall_detail);
        mShowMore = (RelativeLayout) findViewById(R.id.show_more);
        mImageSpread = (ImageView) findViewById(R.id.spread);
        mImageShrinkUp = (ImageView) findViewById(R.id.spread_push);
        zhankai = (TextView) findViewById(R.id.zhankai);

        // 数据项
        tv_hall_detail_text = (TextView) findViewById(R.id.tv_hall_detail_text);
        tv_video_num_detail_class = (TextView) findViewById(R.id.tv_video_num_detail_class);
        tv_video_num_detail_study = (TextView) findViewById(R.id.tv_video_num_detail_study);
        tv_video_num_detail_video = (TextView) findViewById(R.id.tv_video_num_detail_video);

        class_unit_detail_list = (ListViewEmbedScrollView) findViewById(R.id.class_unit_detail_list);

        sv_hall_detail = (ScrollView) findViewById(R.id.sv_hall_detail);
    }

    @Override
    public void _init_others_() {
        hallBusiness = new HallDetailRequest(getActivity());
        // The listener is added before both requests so neither reply is missed.
        hallBusiness.addListener(this);
        hallBusiness.findHalls(hallId, 1, 5);
        // Both requests go out back to back and share this listener; their replies are told apart
        // only by msgWhat.
        hallBusiness.findSpbAndSp(hallId, 1, 5);
    }

    @Override
    public void _init_view_() {
        mShowMore.setOnClickListener(this);
        // The adapter is built once with a null list; rows arrive later through resetData in the
        // package branch of OnMessageResponse, which needs this adapter to exist already.
        if (classUnitListAdapter == null) {
            classUnitListAdapter = new HallDetail_CoursePackage_Ad(getActivity(), null);
            class_unit_detail_list.setAdapter(classUnitListAdapter);
            class_unit_detail_list.setFocusable(false);
        } else {
            classUnitListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns null when hosted by any other activity; every caller checks for that.
     */
    HallDetail_At getHallDetailActivity() {
        FragmentActivity activity = getActivity();
        if (activity instanceof HallDetail_At) {
            return (HallDetail_At) activity;
        }
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.hall_detail_fg;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_active_class:
                Intent intent = new Intent();
                intent.setClass(getActivity(), CourseActive_At.class);// 活动
                startActivity(intent);
                break;
            case R.id.show_more:
                // Each fragment keeps its own state, so a new hall detail starts collapsed.
                // SPREAD_STATE collapses to three lines and SHRINK_UP_STATE lifts the limit.
                // SHOW_CONTENT_NONE_STATE matches neither branch, so a click does nothing.
                if (mState == SPREAD_STATE) {
                    mContentText.setMaxLines(VIDEO_CONTENT_DESC_MAX_LINE);
                    mContentText.requestLayout();
                    zhankai.setText("展开");
                    mImageSpread.setVisibility(View.VISIBLE);
                    mImageSpread.setImageResource(R.drawable.img_text_pull);
                    mImageShrinkUp.setVisibility(View.GONE);
                    mState = SHRINK_UP_STATE;
                } else if (mState == SHRINK_UP_STATE) {
                    // Integer.MAX_VALUE lifts the line limit so the full description shows.
                    mContentText.setMaxLines(Integer.MAX_VALUE);
                    mContentText.requestLayout();
                    mImageSpread.setVisibility(View.GONE);
                    mImageShrinkUp.setVisibility(View.VISIBLE);
                    zhankai.setText("收起");
                    mState = SPREAD_STATE;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int msgWhat) {
        switch (msgWhat) {
            // 获取讲堂信息
            case 39169:
                // Every level is checked; if any is missing the whole reply is ignored and the
                // views keep their current text.
                if (hallBusiness.hallDetail != null && hallBusiness.hallDetail.attachMsg != null
                        && hallBusiness.hallDetail.attachMsg.swjInfo != null) {
                    // 刷新标题信息
                    tv_hall_detail_text.setText(hallBusiness.hallDetail.attachMsg.swjInfo.MC);
                    // The activity's onEventMainThread matches this event name and sets the title
                    // bar to the same hall name shown here.
                    EventBus.getDefault().post(
                            new NamedValue(AppConstants.changeHallTitleEvent,
                                    hallBusiness.hallDetail.attachMsg.swjInfo.MC));
                    tv_video_num_detail_class
                            .setText(hallBusiness.hallDetail.attachMsg.swjInfo.KCS);
                    tv_video_num_detail_study
                            .setText(hallBusiness.hallDetail.attachMsg.swjInfo.ZXRS);
                    tv_video_num_detail_video
                            .setText(hallBusiness.hallDetail.attachMsg.swjInfo.SPS);

                    html = hallBusiness.hallDetail.attachMsg.swjInfo.QYJS;
                    // 在后台线程解析HTML（含网络图片），结果交给handler显示
                    new Thread(new Runnable() {
                        // Obtained when the Runnable is built, on the main thread, and filled in
                        // by the worker before it is sent.
                        Message msg = Message.obtain();

                        @Override
                        public void run() {
                            Html.ImageGetter imgGetter = new Html.ImageGetter() {
                                @Override
                                public Drawable getDrawable(String source) {
                                    Drawable drawable = null;
                                    try {
                                        // Each image source in the HTML is fetched synchronously
                                        // while fromHtml runs, which is why parsing happens off
                                        // the main thread, where Android forbids network access.
                                        InputStream content = (InputStream) new URL(source).getContent();
                                        drawable = Drawable.createFromStream(content,
                                                "src");
                                        content.close();
                                        if (drawable != null) {
                                            // Every image gets the same 400 by 533 bounds,
                                            // whatever its real size.
                                            drawable.setBounds(0, 0, 400, 533);
                                        }
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    return drawable;
                                }
                            };
                            Spanned span = Html.fromHtml(html, imgGetter, null);
                            // 257 is the code MyHandler checks; both must stay equal or the parsed
                            // text is never shown.
                            msg.what = 257;
                            msg.obj = span;
                            handler.sendMessage(msg);
                        }
                    }).start();
                    // 更新图片
                    if (getHallDetailActivity() != null) {
                        imageLoader.displayImage(
                                hallBusiness.hallDetail.attachMsg.swjInfo.TX,
                                HallDetail_At.iv_hall_detail_background,
                                DisplayOptions
                                        .forPlaceholder(R.drawable.main_class_five));
                    }

                }
                break;
            // 获取推荐课程包
            case 39170:
                // An empty or missing row list leaves the adapter showing whatever it had before.
                if (hallBusiness.classUnit != null && hallBusiness.classUnit.attachMsg != null
                        && hallBusiness.classUnit.attachMsg.rows != null && hallBusiness.classUnit.attachMsg.rows.size() > 0) {
                    classUnitListAdapter.resetData(hallBusiness.classUnit.attachMsg.rows);
                    classUnitListAdapter.notifyDataSetChanged();
                }

                break;
            default:
                break;
        }
    }

    /**
     * Static, holding the fragment only through a weak reference, so a pending message does not
     * keep the fragment alive; if it has been collected, the parsed text is dropped.
     */
    static class MyHandler extends Handler {

        WeakReference reference;

        public MyHandler(HallDetail_Intro_Fg f) {
            reference = new WeakReference(f);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 257) {
                HallDetail_Intro_Fg f = (HallDetail_Intro_Fg) reference.get();
                if (null != f) {
                    // msg.obj is the Spanned built by the worker thread from the description HTML.
                    f.mContentText.setText((CharSequence) msg.obj);

                }
            }
            super.handleMessage(msg);
        }
    }

}
