/*
 * Shows one course's detail screen: a cover with a play button, a tab pager of intro, catalog and
 * optional evaluation fragments, and an embedded video player driven by commands posted to a
 * PlayHandler. Setup reads the course, its videos and display flags from the launching intent,
 * builds the player and tabs, and asks HallRequest for the course detail. The reply arrives in
 * OnMessageResponse, which replaces the intent data, refreshes both video lists and posts the
 * detail over EventBus to the registered fragments. A play request passes login, network, content
 * and WiFi checks before doPlay, and courses of one enterprise first need a begin-play request
 * whose reply starts playback. _init_view_ must run before _init_others_, because local mode uses
 * the player it creates, while lifecycle callbacks and a connectivity receiver stop, pause,
 * restart or tear down playback.
 */
package com.dalnovex.ls.module.course;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.util.ToastUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.app.widget.scrollview.SectionFixedScrollView;
import com.dalnovex.app.widget.viewpager.TouchInterceptViewPager;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.LearningProgress;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.request.LearningProgressStore;
import com.dalnovex.ls.support.play.command.FirstPlayCommand;
import com.dalnovex.ls.support.play.command.PauseCommand;
import com.dalnovex.ls.support.play.command.PlayVideoCommand;
import com.dalnovex.ls.support.play.command.ResumeCommand;
import com.dalnovex.ls.support.play.command.StopCommand;
import com.dalnovex.ls.support.play.controller.BackgroundController;
import com.dalnovex.ls.support.play.controller.PlayController;
import com.dalnovex.ls.support.play.controller.PlayHandler;
import com.dalnovex.ls.support.play.controller.PlayInfo;
import com.dalnovex.ls.support.play.controller.Status;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.MyDialog;
import com.dalnovex.ls.util.NamedValue;
import com.dalnovex.ls.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class CourseDetail_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject>,
        TitleBarOperateListener {
    /**
     * Display modes read from the "show_mode" extra. FULL, the default, shows the normal detail
     * page; LOCAL hides the cover, starts the video at show_index in landscape at once, and closes
     * the screen when the device returns to portrait or back is pressed in landscape.
     */
    public static final int SHOW_MODE_FULL = 257;
    public static final int SHOW_MODE_LOCAL = 258;
    /**
     * Static, so it is shared by every instance of this activity; it is copied from the player in
     * _init_view_ and used by orientation handling and the detail reply.
     */
    static BackgroundController backgroundController;
    /**
     * Static so the inner connectivity receiver and the lifecycle methods can reach the catalog
     * fragment; it also parks the video list and position between a begin-play request and its
     * reply.
     */
    public static CourseDetail_Video_Fg videoListFragment;
    /**
     * Tab fragments in page order; its size equals the length of titles, two or three, because
     * both depend on showEval.
     */
    List fragmentList;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    String[] titles;
    HallRequest courseBusiness;
    LearningProgressStore learningProgressBusiness;
    public TabLayout indicator;
    public PlayController playController;
    public PlayHandler playHandler;
    Course currentCourseInfo;
    /**
     * Videos first parsed from the intent, then replaced by the server's lecture list when the
     * detail reply is applied; playback and downloads index into whichever list is current.
     */
    List videos;
    String strVideos;
    int showMode;
    public LoadingDialog progressDialog;
    /**
     * Index into videos of the video to play; starts from the "show_index" extra and may be moved
     * by _setDefaultVideo_ to the last watched video.
     */
    int showIndex;
    /**
     * Set from the "videos_down" extra; when true the connectivity receiver does not pause
     * playback for the mobile-data prompt.
     */
    public boolean downBool;
    private static TouchInterceptViewPager viewPager;
    private CourseDetail_Tab_Ad classPagerAdapter;
    private CourseDetail_Intro_Fg classIntroduceFragment;
    private CourseDetail_Eval_Fg classEvaluateFragment;
    public TextView tv_class_detail_start_study;
    private TextView tv_class_detail_continue_study;
    String classId;
    String classPic;
    private ImageView iv_class_detail_list_background, iv_class_detail_play;
    private RelativeLayout rl_class_titles;
    RelativeLayout rl_vive;
    /**
     * Registered in _find_view_ and unregistered in onDestroy, so the two calls must stay paired.
     */
    ConnectionChangeReceiver myReceiver;
    /**
     * Main-thread handler created during view setup; the begin-play reply posts its toasts through
     * it.
     */
    Handler errorHandler;
    /**
     * Time in milliseconds of the last click accepted by isFastClick; zero until the first one.
     */
    long lastClickTime;
    // 判断是否展示课程评价功能
    boolean showEval;
    /**
     * Read from the "IS_FROM_TEXUN" extra; passed both to the detail request and to the intro
     * fragment's arguments.
     */
    boolean isFromTeXun; //是否是从特训营进入

    @Override
    public int getLayoutId() {
        return R.layout.course_detail_at;
    }

    SectionFixedScrollView fixedScrollView;

    @Override
    public void _find_view_() {
        errorHandler = new Handler();
        //监听网络变化
        myReceiver = new ConnectionChangeReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(myReceiver, intentFilter);

        Intent intent = getIntent();
        strVideos = intent.getStringExtra("course_videos");
        videos = JsonUtils.parseList(strVideos, Video.class);
        String strCourse = intent.getStringExtra("course_info");
        currentCourseInfo = JsonUtils.parseBean(strCourse, Course.class);

        showMode = intent.getIntExtra("show_mode", SHOW_MODE_FULL);
        showIndex = intent.getIntExtra("show_index", 0);

        downBool = intent.getBooleanExtra("videos_down", false);

        // The activity listens to its own request object, so every reply from it comes back
        // through OnMessageResponse.
        courseBusiness = new HallRequest(this);
        courseBusiness.addListener(this);
        learningProgressBusiness = new LearningProgressStore();

        classId = getIntent().getStringExtra(AppConstants.EXTRA_CLASS_ID);
        classPic = getIntent().getStringExtra(AppConstants.EXTRA_CLASS_PIC);
        showEval = getIntent().getBooleanExtra("show_course_eval", true);
        isFromTeXun = getIntent().getBooleanExtra("IS_FROM_TEXUN", false);
        // Tab labels are intro, catalog and evaluation; without evaluation only the first two
        // remain, matching the fragments added in _init_view_.
        titles = new String[]{"简介", "目录", "评价"};
        if (!showEval) {
            titles = new String[]{"简介", "目录"};
        }
        iv_class_detail_list_background = (ImageView) findViewById(R.id.iv_class_detail_list_background);
        iv_class_detail_play = (ImageView) findViewById(R.id.iv_class_detail_play);
        viewPager = (TouchInterceptViewPager) findViewById(R.id.index_class_view_pager);
        rl_class_titles = (RelativeLayout) findViewById(R.id.rl_class_titles);
        tv_class_detail_start_study = (TextView) findViewById(R.id.tv_class_detail_start_study);
        tv_class_detail_continue_study = (TextView) findViewById(R.id.tv_class_detail_continue_study);
        indicator = (TabLayout) findViewById(R.id.tabs_title);
        rl_vive = (RelativeLayout) findViewById(R.id.rl_vive);
    }

    @Override
    public void _init_others_() {
        // The course detail is requested only when a network is available; offline the screen
        // keeps the intent data and the toast is the only feedback.
        if (AndroidUtils.isNetworkAvailable(this)) {
            courseBusiness.loadGoodsDetail(classId, isFromTeXun);
        } else {
            ToastUtil.create(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
        }
        titleBarManager.setOperateType(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setOperateText("下载");
        titleBarManager.setOperateListener(this);
        if (AndroidUtils.isPortrait()) {
            titleBarManager.showTitleBar();
        } else {
            titleBarManager.hideTitleBar();
        }

        titleBarManager.setBackgroundColor(R.color.pink);
        titleBarManager.setTitle("课程详情");
        // In LOCAL mode playback starts here without waiting for the detail reply, so showIndex
        // must be a valid index into the intent's videos and playController must already exist
        // from _init_view_.
        if (showMode == SHOW_MODE_FULL) {
            titleBarManager.setOperateType(TitleBarManager.MODE_BACK_OPERATE);
        } else if (showMode == SHOW_MODE_LOCAL) {
            unVisibility();
            if (videos.size() > 0) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                PlayInfo info = PlayInfo.createPlayInfo((Video) videos.get(showIndex), currentCourseInfo);
                playController.currentPlayInfo = info;
                playHandler.obtainMessage(FirstPlayCommand.MSG()).sendToTarget();
                playController.backgroundController.updateTitle(((Video) videos.get(showIndex)).videoName);
                playController.backgroundController.selectVideo(showIndex);
            }
        }
    }

    @Override
    public void _init_view_() {
        // The controller is created and initialised before backgroundController is read from it;
        // the handler wraps the same controller so commands sent later as messages act on it.
        playController = new PlayController(this);
        playHandler = new PlayHandler(this, playController);
        playController.init();
        progressDialog = new LoadingDialog(this, getResources().getString(R.string.hold_on));
        backgroundController = playController.backgroundController;
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        imageLoader.displayImage(classPic, iv_class_detail_list_background,
                DisplayOptions.defaultOptions(R.drawable.main_class_five));
        iv_class_detail_play.setOnClickListener(this);
        rl_class_titles.setVisibility(View.VISIBLE);
        classIntroduceFragment = new CourseDetail_Intro_Fg();
        Bundle bundle = new Bundle();
        bundle.putBoolean("isFromTeXun", isFromTeXun);
        classIntroduceFragment.setArguments(bundle);
        videoListFragment = new CourseDetail_Video_Fg();
        classEvaluateFragment = new CourseDetail_Eval_Fg();
        // 设置Course Id
        classEvaluateFragment.setCourseId(classId);

        fragmentList = new ArrayList<>();
        fragmentList.add(classIntroduceFragment);
        fragmentList.add(videoListFragment);
        //注册
        EventBus.getDefault().register(classIntroduceFragment);
        EventBus.getDefault().register(videoListFragment);
        // 判断是否展示评价tab及内容
        if (showEval) {
            fragmentList.add(classEvaluateFragment);
            //注册
            EventBus.getDefault().register(classEvaluateFragment);
        }

        // The adapter receives fragmentList and titles together; both are built here and in
        // _find_view_ with the same order and length.
        classPagerAdapter = new CourseDetail_Tab_Ad(getSupportFragmentManager(), fragmentList, titles);
        viewPager.setAdapter(classPagerAdapter);
        viewPager.setAlwaysDrawnWithCacheEnabled(true);
        // Opens on the second tab, the video catalog.
        viewPager.setCurrentItem(1);
        indicator.setVisibility(View.VISIBLE);
        indicator.setupWithViewPager(viewPager);

        tv_class_detail_start_study.setOnClickListener(this);
        tv_class_detail_continue_study.setOnClickListener(this);
    }

    /**
     * Restores the last watched video for a course. With no saved video id it records the first
     * video's id as current and saves it; otherwise it searches videos for that id and moves
     * showIndex and the catalog selection to it. Example: the saved id matches videos[3], so
     * showIndex becomes 3; a match at index 0 is not applied because ai must be above zero, so
     * showIndex stays as it was. Nothing changes when videos is null or empty.
     */
    public void _setDefaultVideo_(String goodsId) {
        LearningProgress lp = learningProgressBusiness.loadProgress(goodsId);
        if (StringUtils.isBlank(lp.currentVideoId)) {
            if (videos != null && videos.size() > 0) {
                lp.currentVideoId = ((Video) videos.get(0)).videoId;
                learningProgressBusiness.saveProgress(lp);
            }
        } else {
            if (videos != null && videos.size() > 0) {
                int i, ai = -1, size = videos.size();
                for (i = 0; i < size; i++) {
                    if (((Video) videos.get(i)).videoId.equals(lp.currentVideoId)) {
                        ai = i;
                        break;
                    }
                }
                if (ai > 0) {
                    showIndex = ai;
                    videoListFragment.selectVideo(showIndex);
                }
            }
        }
    }

    @Override
    public boolean beforeSetContentView() {
        return LibsChecker.checkVitamioLibs(this);
    }

    /**
     * For a course whose enterprise name equals the one string matched here, the title bar
     * switches to back-only with no operate text or listener, so the download action cannot be
     * reached.
     */
    void checkAndHideDownloadButton() {
        // 该企业的课程不显示下载按钮
        if ("明基在线讲堂".equals(currentCourseInfo.QYMC)) {
            titleBarManager.setOperateType(TitleBarManager.MODE_BACK_ONLY);
            titleBarManager.setOperateText("");
            titleBarManager.setOperateListener(null);
        }
    }

    /**
     * Checks run in a fixed order: a missing or unidentified user goes to login; then no network,
     * or a detail without course info or lectures, each end with a toast. On WiFi, or when the
     * "bool" preference is true, playback starts at once; otherwise a dialog offers to continue,
     * which starts playback, or to stop.
     */
    void checkPlay(LoginUser user, ClassDetailDto ccd) {
        if (user == null || StringUtils.isBlank(user.USERBM)) {
            Navigator.openLogin(CourseDetail_At.this);
        } else {
            // 检查网络
            if (!AndroidUtils.isNetworkAvailable(this)) {
                ToastUtil.create(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
                return;
            }
            // 检查模型的合法性
            if (ccd == null || ccd.courseInfo == null || ccd.goodsLecture == null
                    || ccd.goodsLecture.isEmpty()) {
                ToastUtil.create(this, "亲，该课程没有视频，请选择其他课程观看！", Toast.LENGTH_SHORT).show();
                return;
            }
            // 检查是否处于WiFi网络
            if (AndroidUtils.isWifi()) {
                playVideo(videos, showIndex);
            } else {
                // 判断用户是否需要提示用户不是wifi状态下的操作，如果勾选了不再提示，就不再弹出，默认情况下是弹出的
                boolean bool = Preferences.getBoolean("bool", false);
                if (!bool) { // 默认值时候的false 代表是弹出提示的
                    final MyDialog dialog = new MyDialog(this);
                    dialog.setMessage("您正在使用非WiFi网络，继续播放将消耗流量");
                    dialog.setSureButton("继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            playVideo(videos, showIndex);
                        }
                    });
                    dialog.setCancelButton("停止播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                } else { // 不再提示用户在非wifi情况下的操作
                    playVideo(videos, showIndex);
                }

            }
        }
    }

    /**
     * Starts videos[currentPosition]: hides the cover and play button, stores the play info,
     * queues the first-play command, then updates the title and selection in the full-screen list.
     * An empty list does nothing; a position outside the list throws.
     */
    void doPlay(List videos, int currentPosition) {
        if (videos.size() > 0) {
            iv_class_detail_play.setVisibility(View.GONE);
            iv_class_detail_list_background.setVisibility(View.GONE);
            PlayInfo info = PlayInfo.createPlayInfo((Video) videos.get(currentPosition),
                    currentCourseInfo);
            // The play info is assigned before FirstPlayCommand is queued, so the controller
            // already holds the selected video when the handler processes that message.
            playController.currentPlayInfo = info;
            playHandler.obtainMessage(FirstPlayCommand.MSG()).sendToTarget();
            playController.backgroundController.updateTitle(((Video) videos.get(currentPosition)).videoName);
            playController.backgroundController.selectVideo(currentPosition);
        }
    }

    /**
     * Opens the download screen for the current videos and course. On WiFi, or once "bool" is
     * true, it opens directly; otherwise the dialog's allow-once button writes false, keeping the
     * prompt for next time, and its always-allow button writes true, so later non-WiFi plays,
     * downloads and the connectivity receiver skip their prompts.
     */
    public void downActivity() {
        // 检查是否处于WiFi网络
        if (AndroidUtils.isWifi()) {
            Navigator.openDownload(this, videos, currentCourseInfo);
        } else {
            // 判断用户是否需要提示用户不是wifi状态下的操作，如果勾选了不再提示，就不再弹出，默认情况下是弹出的
            boolean bool = Preferences.getBoolean("bool", false);
            if (!bool) { // 默认值时候的false 代表是弹出提示的
                final MyDialog dialog = new MyDialog(this);
                dialog.setMessage("当前无WIFI，是否允许用流量下载？");
                dialog.setSureButton("允许一次", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Navigator.openDownload(CourseDetail_At.this, videos, currentCourseInfo);
                        Preferences.putBoolean("bool", false);
                    }
                });
                dialog.setCancelButton("总是允许", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Navigator.openDownload(CourseDetail_At.this, videos, currentCourseInfo);
                        Preferences.putBoolean("bool", true);
                    }
                });
            } else { // 不再提示用户在非wifi情况下的操作
                Navigator.openDownload(this, videos, currentCourseInfo);
            }
        }
    }

    /**
     * Sends an end-play request for the session whose serial number the catalog fragment holds
     * from the last begin-play reply; without a non-blank serial number it does nothing.
     */
    public void endPlayMjdjtCourse() {
        if (videoListFragment != null
                && videoListFragment.courseBusiness != null
                && videoListFragment.courseBusiness.playCourse != null
                && !StringUtils.isBlank(videoListFragment.courseBusiness.playCourse.serialNumber)) {
            courseBusiness.endPlayCourse(videoListFragment.courseBusiness.playCourse.serialNumber);
        }
    }

    public Course getCurrentCourseInfo() {
        return currentCourseInfo;
    }

    public LearningProgressStore getLearningProgressBusiness() {
        return learningProgressBusiness;
    }

    public List getVideos() {
        return videos;
    }

    /**
     * Acts only while the loading dialog is showing. With no ids it dismisses the dialog; with ids
     * it dismisses only when one equals the dialog's message id. Example: dialog shown with id 7,
     * hideLoading(3, 7) dismisses it while hideLoading(3) leaves it open.
     */
    public void hideLoading(int... ids) {
        if (progressDialog.isShowing()) {
            if (ids == null || ids.length <= 0) {
                progressDialog.dismiss();
                return;
            }
            int length = ids.length;
            for (int i = 0; i < length; i++) {
                if (ids[i] == progressDialog.getMessageId()) {
                    progressDialog.dismiss();
                    return;
                }
            }
        }
    }

    public boolean isDownBool() {
        return downBool;
    }

    /**
     * Debounces clicks to one per second. lastClickTime moves only on an accepted click, so after
     * an accepted click at 0 ms, clicks at 600 and 900 ms return true and are ignored, and a click
     * at 1100 ms returns false and becomes the new reference.
     */
    public synchronized boolean isFastClick() {
        boolean fast = true;
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 1000) {
            fast = true;
        } else {
            lastClickTime = time;
            fast = false;
        }
        return fast;
    }

    /**
     * In portrait the player is torn down and normal back handling runs. In landscape, LOCAL mode
     * closes the screen, while FULL mode only rotates to portrait, so the first back press leaves
     * full screen rather than the page.
     */
    @Override
    public void onBackPressed() {
        if (AndroidUtils.isPortrait()) {
            playController.destory();
            super.onBackPressed();
        } else if (showMode == SHOW_MODE_LOCAL) {
            finish();
            playController.destory();
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * A loaded detail with at least one lecture is required before any button acts, and this check
     * comes before the debounce, so a tap on an empty course does not count as a click. Both play
     * targets run the same checks and then disable the start button.
     */
    @Override
    public void onClick(View v) {
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        ClassDetailDto ccd = courseBusiness.classDetail;
        if (ccd == null || ccd.courseInfo == null || ccd.goodsLecture == null || ccd.goodsLecture.size() == 0) {
            ToastUtil.create(this, "该课程暂时没有视频", Toast.LENGTH_SHORT).show();
            return;
        }

        if (isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.title_left_container:
                finish();
                break;
            case R.id.iv_class_detail_play:
                checkPlay(user, ccd);
                tv_class_detail_start_study.setEnabled(false);
                break;
            case R.id.tv_class_detail_start_study:
                checkPlay(user, ccd);
                tv_class_detail_start_study.setEnabled(false);
                break;

            case R.id.tv_class_detail_continue_study:
                ToastUtil.create(this, "巩固练习题正在准备中...", Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Handles the title bar's download action in order: debounce, a toast for missing course info
     * or no network, login for a logged-out user, and downActivity only when isFree or isPurchased
     * is "Y"; any other value counts as not unlocked.
     */
    @Override
    public void onClickTitleBarOperate(View v) {
        if (isFastClick()) {
            return;
        }
        if (currentCourseInfo == null) {
            ToastUtil.create(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
        } else if (!AndroidUtils.isNetworkAvailable(this)) {
            ToastUtil.create(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
        } else if (!LoginSession.getInstance().isLoggedIn()) {
            Navigator.openLogin(this);
        } else {
            if ("Y".equals(currentCourseInfo.isFree)) {
                downActivity();
            } else if ("Y".equals(currentCourseInfo.isPurchased)) {
                downActivity();
            } else {
                ToastUtil.create(this, "该课程需要激活后才能下载", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Reapplies the player layout for the new orientation. While playback status lies strictly
     * between idle and stopped, the overlay is hidden and shown again. Portrait clears full
     * screen, shows the voice button and title bar, and closes the quality, speed and full-screen
     * list popups; landscape goes full screen and hides the title bar. In LOCAL mode reaching
     * portrait closes the screen. setSurfaceViewLayout runs last in every case.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        synchronized (playController.playingStatus) {
            if ((playController.playingStatus.intValue() > Status.STATUS_IDLE) && (playController.playingStatus.intValue() < Status.STATUS_STOP)) {
                backgroundController.showOrHideBackground(View.GONE, false);
                backgroundController.showOrHideBackground(View.VISIBLE, true);
            }
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 讯飞语音按钮
            rl_vive.setVisibility(View.VISIBLE);
            backgroundController.updateFullScreenButtonImage(R.drawable.fullscreen_close);
            playController.definitionController.unShow();
            playController.speedController.unShowSpeed();
            backgroundController.fullscreenVideoList.dismiss();
            titleBarManager.showTitleBar();
            if (showMode == SHOW_MODE_LOCAL) {
                finish();
                playController.destory();
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // 讯飞语音按钮
            rl_vive.setVisibility(View.GONE);
            backgroundController.updateFullScreenButtonImage(R.drawable.fullscreen_open);
            titleBarManager.hideTitleBar();
        }
        playController.setSurfaceViewLayout();
    }

    /**
     * Teardown order: the player is destroyed, the handler queue is cleared, then the base
     * teardown runs, then the fragments leave EventBus and the receiver is removed. An exception
     * from the player steps is printed and does not stop the base teardown or the unregistering.
     */
    @Override
    public void onDestroy() {
        try {
            if (playController != null) {
                playController.destory();
            }
            if (playHandler != null) {
                // Queued messages are dropped before the handler reference is dropped.
                // onResume and the receiver check playHandler for null before they use it.
                playHandler.removeCallbacksAndMessages(null);
                playHandler = null;
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        super.onDestroy();


        if (classIntroduceFragment != null && videoListFragment != null && classEvaluateFragment != null) {
            //解除注册
            EventBus.getDefault().unregister(classIntroduceFragment);
            EventBus.getDefault().unregister(videoListFragment);
            EventBus.getDefault().unregister(classEvaluateFragment);
        }

        //解除广播
        if(myReceiver != null){
            unregisterReceiver(myReceiver);
        }
    }

    /**
     * Leaving the foreground forces portrait and queues a stop command; onResume restarts a
     * stopped video with PlayVideoCommand.
     */
    @Override
    protected void onPause() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playController != null) {
            if (playHandler != null) {
                playHandler.obtainMessage(StopCommand.MSG()).sendToTarget();
            }
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * A video is replayed on return only when the catalog adapter exists, the user is logged in,
     * and the player is in the stopped state that onPause and onStop request; the catalog list is
     * then refreshed.
     */
    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        if (videoListFragment.classVideoListAdapter != null
                && LoginSession.getInstance().isLoggedIn() && playController != null
                && playHandler != null) {
            if (playController.playingStatus.intValue() == Status.STATUS_STOP) {
                playHandler.obtainMessage(PlayVideoCommand.MSG()).sendToTarget();
                videoListFragment.classVideoListAdapter.notifyDataSetInvalidated();
            }
        }
        super.onResume();
    }

    /**
     * Repeats the onPause steps, so a stop command is queued again once the activity is no longer
     * visible.
     */
    @Override
    protected void onStop() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (playController != null) {
            if (playHandler != null) {
                playHandler.obtainMessage(StopCommand.MSG()).sendToTarget();
            }
        }
        super.onStop();
    }

    // 播放课程
    public void playVideo(List videos, int currentPosition) {
        // Any running enterprise-course session is ended before a new video starts. For courses of
        // the matched enterprise, the list and position are parked on the catalog fragment and a
        // begin-play request is sent; playback starts only when its reply reaches
        // OnMessageResponse. Other courses play at once through doPlay. An empty list does
        // nothing.
        if (videos.size() > 0) {
            Video video = (Video) videos.get(currentPosition);
            endPlayMjdjtCourse();
            // 检查课程所属企业，该企业的课程需先登记播放
            if (currentCourseInfo != null
                    && "明基在线讲堂".equals(currentCourseInfo.QYMC)) {
                videoListFragment.currentMjdjtVideos = videos;
                videoListFragment.currentMjdjtPosition = currentPosition;
                courseBusiness.beginPlayCourse(currentCourseInfo.goodsId,
                        currentCourseInfo.enterpriseCode, currentCourseInfo.parentGoodsId,
                        video.videoId);
            } else {
                doPlay(videos, currentPosition);
            }
        }
    }

    // 保存课程进度
    public void saveVideoProgress() {
        // Stores the player position for the current video both on the video object and in
        // VideoProgressStore under its id. The position is read only while started or paused; in
        // any other state 0 is saved, and nothing is saved without a video id.
        long progress = 0;
        if (playController.playingStatus.intValue() == Status.STATUS_STARTED
                || playController.playingStatus.intValue() == Status.STATUS_PAUSED) {
            progress = playController.player.getCurrentPosition();
        }
        if (playController.currentPlayInfo != null &&
                playController.currentPlayInfo.video != null
                && playController.currentPlayInfo.video.videoId != null) {
            playController.currentPlayInfo.video.progressPosition = progress;
            VideoProgressStore.saveProgress(playController.currentPlayInfo.video.videoId, progress);
        }
    }

    public int getShowMode() {
        return showMode;
    }

    /**
     * Shows the loading dialog with the given message id unless it is already showing, so a second
     * call keeps the first message; hideLoading matches against that id.
     */
    public void showLoading(int id) {
        if (!progressDialog.isShowing()) {
            progressDialog.show(id);
        }
    }

    /**
     * Hides the play button and cover image so the player area is uncovered.
     */
    public void unVisibility() {
        iv_class_detail_play.setVisibility(View.GONE);
        iv_class_detail_list_background.setVisibility(View.GONE);
    }

    // 接收响应 MessageListener 接口的回调方法
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int type) {
        // Routes replies by request type: 16388 and 16900 both take the detail branch, 16406 takes
        // the begin-play branch, and other types are ignored. An exception inside a branch ends
        // handling of that reply with no further effect.
        switch (type) {
            case 16388:
            case 16900: {// 课程详情
                try {
                    // Only a detail with course info is applied: both video lists get the
                    // lectures, the server's lectures and course info replace the intent's, the
                    // download button is checked, the last watched video restored, and the detail
                    // posted to the fragments. The full-screen list is skipped in LOCAL mode.
                    if (courseBusiness.classDetail != null && courseBusiness.classDetail.courseInfo != null) {
                        videoListFragment.classVideoListAdapter.resetData(courseBusiness.classDetail.goodsLecture);
                        videoListFragment.classVideoListAdapter.notifyDataSetChanged();
                        if (showMode != SHOW_MODE_LOCAL) {
                            backgroundController.fullscreenVideoList.classVideoListAdapter
                                    .resetData(courseBusiness.classDetail.goodsLecture);
                        }
                        videos = courseBusiness.classDetail.goodsLecture;
                        currentCourseInfo = courseBusiness.classDetail.courseInfo;

                        checkAndHideDownloadButton();
                        _setDefaultVideo_(currentCourseInfo.goodsId);
                        EventBus.getDefault().post(new NamedValue(AppConstants.KEY_CLASS_DETAIL,
                                courseBusiness.classDetail));
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            }
            case 16406: {
                try {
                    // The reply is copied to the catalog fragment so endPlayMjdjtCourse can later
                    // read its serial number.
                    videoListFragment.courseBusiness.playCourse = courseBusiness.playCourse;
                    // A reply marked unsuccessful shows the server's message and does not play;
                    // otherwise the remaining play count is shown and the parked video starts
                    // through doPlay.
                    if (courseBusiness.playCourse != null && !courseBusiness.playCourse.success) {
                        errorHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showCenterToast(CourseDetail_At.this,
                                        courseBusiness.playCourse.message);
                            }
                        });
                    } else {
                        // Remaining plays out of five, never negative: watchTimes 3 gives 2,
                        // watchTimes 5 gives 0, and watchTimes 7 is clamped to 0 instead of -2.
                        final int leftTimes = courseBusiness.playCourse.watchTimes > 5 ? 0 :
                                (5 - courseBusiness.playCourse.watchTimes);
                        errorHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showCenterToast(
                                        CourseDetail_At.this,
                                        "该视频只能播放5次。\n目前还能播放" + leftTimes + "次");
                            }
                        });
                        doPlay(videoListFragment.currentMjdjtVideos,
                                videoListFragment.currentMjdjtPosition);
                    }
                } catch (Exception e) {
                    break;
                }
                break;
            }
        }
    }

    // 网络变化广播
    public class ConnectionChangeReceiver extends BroadcastReceiver {
        /**
         * Activity whose player, flags and handler the receiver reads and commands.
         */
        final CourseDetail_At activity;

        public ConnectionChangeReceiver(CourseDetail_At activity) {
            this.activity = activity;
        }

        /**
         * On a mobile-data connection it counts the broadcast and, unless it is the second one,
         * downloads are flagged or "bool" is true, pauses a started video and offers to continue
         * or cancel. With neither mobile nor WiFi connected it shows the network toast; WiFi alone
         * does nothing.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mobileInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // 无移动网络的设备上 getNetworkInfo 可能返回 null
            boolean mobileConnected = mobileInfo != null && mobileInfo.isConnected();
            boolean wifiConnected = wifiInfo != null && wifiInfo.isConnected();
            if (mobileConnected) {
                // connectCount only grows, so the prompt path is skipped only for the second
                // mobile-connected broadcast and every other count passes.
                connectCount++;
                if (connectCount != 2 && !activity.downBool) {
                    boolean bool = Preferences.getBoolean("bool", false);
                    if (!bool) { // 默认值时候的false 代表是弹出提示的
                        if (videoListFragment.classVideoListAdapter != null
                                && LoginSession.getInstance().isLoggedIn() && activity.playController != null
                                && activity.playHandler != null) {
                            if (activity.playController.playingStatus.intValue() == Status.STATUS_STARTED) {
                                if (activity.playController.playingStatus.intValue() == Status.STATUS_STARTED) {
                                    activity.playHandler.obtainMessage(PauseCommand.MSG()).sendToTarget();
                                }
                                final MyDialog dialog = new MyDialog(activity);
                                dialog.setMessage("当前是流量状态，继续播放将消耗流量");
                                dialog.setSureButton("继续播放", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                        // Status is read again on confirm because it may have
                                        // changed while the dialog was open; PAUSED resumes, STOP
                                        // restarts, and anything else does nothing.
                                        if (activity.playController != null && activity.playHandler != null) {
                                            if (activity.playController.playingStatus.intValue() == Status.STATUS_PAUSED) {
                                                activity.playHandler.obtainMessage(ResumeCommand.MSG()).sendToTarget();
                                            } else if (activity.playController.playingStatus.intValue() == Status.STATUS_STOP) {
                                                activity.playHandler.obtainMessage(PlayVideoCommand.MSG()).sendToTarget();
                                            }
                                        }
                                    }
                                });
                                dialog.setCancelButton("取消播放", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                }
            } else if (!mobileConnected && !wifiConnected) {
                ToastUtil.create(activity, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Number of mobile-connected broadcasts the receiver has seen for this activity instance; it
     * is never reset.
     */
    public int connectCount = 0;
}
