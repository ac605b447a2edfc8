/*
 * Shows a course's videos inside the course detail screen and starts playback of a tapped video
 * through the parent activity's player. The course data comes in through an EventBus event, and
 * taps then pass login and network checks before reaching playVideo. For courses whose QYMC equals
 * one fixed value, playVideo first sends beginPlayCourse, and playback starts later from
 * OnMessageResponse using the video list and position saved in fields. All other courses go
 * straight to doPlay, which hands a new PlayInfo to the parent's play controller and syncs the
 * selected row across three lists.
 */
package com.dalnovex.ls.module.course;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.ToastUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.app.widget.listview.ListViewEmbedScrollView;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.support.play.controller.PlayHandler;
import com.dalnovex.ls.support.play.controller.PlayInfo;
import com.dalnovex.ls.util.MyDialog;
import com.dalnovex.ls.util.NamedValue;
import com.dalnovex.ls.util.ToastUtil;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CourseDetail_Video_Fg extends BaseFragment implements MessageListener<JSONObject> {


    /**
     * Set only by onEventMainThread from the class detail event; tap handling, playVideo and
     * doPlay all read courseInfo or goodsLecture from it, so the event must arrive before a video
     * is tapped.
     */
    ClassDetailDto classDetailDto;



    Pub_VideoList_Ad classVideoListAdapter;
    Course currentCourseInfo;
    /**
     * Starts as an empty ClassDetailDto; the adapter built in _init_view_ takes its courseInfo and
     * goodsLecture.
     */
    private ClassDetailDto classDto = new ClassDetailDto();
    List videos;
    private ListViewEmbedScrollView class_video_detail_list;

    CourseDetail_At parentActivity;
    public HallRequest courseBusiness;

    /**
     * Saved by playVideo while the play-count request is pending, so the reply can play the same
     * selection later.
     */
    List currentMjdjtVideos;
    int currentMjdjtPosition;
    /**
     * Created in _find_view_; replies post their toasts through it to the thread that created it.
     */
    Handler errorHandler;


    @Override
    public int getLayoutId() {
        return R.layout.course_detail_video_fg;
    }


    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int type) {
        switch (type) {
            case 16406: //开始播放课程
                try {
                    // A reply with success false shows the server message and stops; a null
                    // playCourse skips this check and falls through to the lines below.
                    if (courseBusiness.playCourse != null && !courseBusiness.playCourse.success) {
                        errorHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showCenterToast(getActivity(), courseBusiness.playCourse.message);
                            }
                        });
                        return;
                    }
                    // Plays left out of five, floored at zero: watchTimes 3 gives 2, and
                    // watchTimes 7 gives 0 rather than -2.
                    final int leftTimes = 5 - courseBusiness.playCourse.watchTimes > 0 ? (5 - courseBusiness.playCourse.watchTimes) : 0;
                    errorHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.showCenterToast(getActivity(), "该视频只能播放5次。\n目前还能播放" + leftTimes + "次");
                        }
                    });
                    // Plays the selection saved in playVideo, not whatever row is current now.
                    doPlay(currentMjdjtVideos, currentMjdjtPosition);
                }catch (Exception e){

                }
                break;
            default:
                break;

        }

    }

    @Override
    public void _find_view_() {
        errorHandler = new Handler();
        courseBusiness = new HallRequest(getActivity());
        // Replies from the request object reach OnMessageResponse through this registration.
        courseBusiness.addListener(this);


        class_video_detail_list = (ListViewEmbedScrollView) findViewById(R.id.class_video_detail_list);
        parentActivity = (CourseDetail_At) getActivity();


    }

    @Override
    public void _init_others_() {

    }

    @Override
    public void _init_view_() {
        // The first call builds the adapter; later calls only refresh the existing one.
        if (classVideoListAdapter == null) {
            classVideoListAdapter = new Pub_VideoList_Ad(getActivity(), classDto.courseInfo, classDto.goodsLecture);
            class_video_detail_list.setAdapter(classVideoListAdapter);
        } else {
            classVideoListAdapter.notifyDataSetChanged();
        }
        class_video_detail_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

                // Read at tap time so the newest class detail event data is used.
                videos = classDetailDto.goodsLecture;
                // Checks run in order: no login opens the login screen, no network shows a toast,
                // and only then does a branch lead to playback.
                if (!LoginSession.getInstance().isLoggedIn()) {
                    Navigator.openLogin(getActivity());
                } else if (!AndroidUtils.isNetworkAvailable(getActivity())) {
                    ToastUtil.create(getActivity(), "请检查网络是否可用！", Toast.LENGTH_SHORT).show();
                } else if (AndroidUtils.isMobileNetwork(parentActivity)) {

                    playVideo(videos,position);

                } else if (!(Preferences.getBoolean("bool", false))) {
                    //未允许流量播放时，先询问用户
                    final MyDialog dialog = new MyDialog(getActivity());
                    dialog.setMessage("当前无WIFI，是否允许用手机流量播放？");
                    // Confirming closes the dialog and plays; cancelling only closes it. The
                    // choice is not stored here, so the dialog comes back on the next such tap.
                    dialog.setSureButton("继续播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            playVideo(videos,position);
                        }
                    });
                    dialog.setCancelButton("停止播放", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();

                        }
                    });
                } else {
                    playVideo(videos,position);
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


    }


    static final int EXCEED_FILE_TIMES = 0x9001;

    @Subscribe
    public void onEventMainThread(NamedValue value) {
        // Only the class detail event replaces the data; other named values are ignored.
        if (value.name.equals(AppConstants.EVENT_CLASS_DETAIL))
            classDetailDto = (ClassDetailDto) value.value;

    }


    /**
     * 通知课程视频列表更新选中的视频
     */
    public void selectVideo(int position) {
        classVideoListAdapter.setSelectItem(position);
        // notifyDataSetInvalidated makes the list rebuild its rows so the new selection shows.
        classVideoListAdapter.notifyDataSetInvalidated();
    }

    //播放视频，指定企业的课程需先请求校验播放次数
    public void playVideo(List videos, int position){
        // Takes the course from the latest event data and calls endPlayMjdjtCourse on the parent
        // before either branch.
        currentCourseInfo = classDetailDto.courseInfo;
        parentActivity.endPlayMjdjtCourse();
        // Matching courses send the goods, enterprise, parent goods and video ids and then wait
        // for OnMessageResponse; others play at once.
        if (currentCourseInfo != null && "明基在线讲堂".equals(currentCourseInfo.QYMC)) {
            currentMjdjtVideos = videos;
            currentMjdjtPosition = position;
            Video video = (Video)videos.get(position);
            courseBusiness.beginPlayCourse(currentCourseInfo.goodsId,currentCourseInfo.enterpriseCode,currentCourseInfo.parentGoodsId,video.videoId);

        }else{
            doPlay(videos,position);
        }
    }


    public void doPlay(List videos,int position) //播放选中的视频
    {
        // Disables the parent's start-study button before switching videos.
        parentActivity.tv_class_detail_start_study.setEnabled(false);
        Video video = (Video)videos.get(position);
        currentCourseInfo = classDetailDto.courseInfo;

        parentActivity.unVisibility();

       PlayInfo info  = PlayInfo.createPlayInfo(video,getCurrentCourseInfo());
        // Carries over definicationCode from the playing video, so a switch keeps that setting; on
        // the first play the new info keeps its own value.
        if(parentActivity.playController.currentPlayInfo != null){
            info.definicationCode = parentActivity.playController.currentPlayInfo.definicationCode;
        }
        // Runs before currentPlayInfo is replaced, so progress is saved for the video being left.
        parentActivity.saveVideoProgress();
        parentActivity.playController.currentPlayInfo = info;

        // MSG_CHANGE_VIDEO tells the parent's play handler to start the new currentPlayInfo; it
        // must come after the assignment above.
        parentActivity.playHandler.obtainMessage(PlayHandler.MSG_CHANGE_VIDEO).sendToTarget();
        // The same position goes to the background controller, to the fullscreen list (reached
        // through the static CourseDetail_At.backgroundController) and to this list, so all three
        // show one selection.
        parentActivity.playController.backgroundController.selectVideo(position);
        parentActivity.playController.backgroundController.updateTitle(video.videoName);
        CourseDetail_At.backgroundController.fullscreenVideoList.classVideoListAdapter.setSelectItem(position);
        classVideoListAdapter.setSelectItem(position);
        classVideoListAdapter.notifyDataSetInvalidated();
        // Tells the parent's learning progress object which video of which course is now current.
        parentActivity.getLearningProgressBusiness().updateCurrentVideo(currentCourseInfo, video);


    }

    public Course getCurrentCourseInfo(){
        return  currentCourseInfo;
    }
}
