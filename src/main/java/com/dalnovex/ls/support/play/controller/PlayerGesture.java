/*
 * Turns touch gestures on the player surface into actions through PlayController's shared fields.
 * Taps toggle the control overlay, and a double tap also posts MSG_TOGGLE_PLAYING to the
 * activity's PlayHandler. Scrolls seek the player or set the volume or window brightness directly.
 * onDown has to run before each series of onScroll calls, because it resets the accumulators and
 * takes the start position from which seeks are measured. Each boolean callback returns the
 * superclass result.
 */
package com.dalnovex.ls.support.play.controller;

import android.app.Activity;
import android.media.AudioManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.util.ToastUtil;

/**
 * Horizontal drags seek. Vertical drags change the volume on the right two fifths of the screen
 * and the brightness on the left three fifths. scrollTotalDistance, scrollCurrentPosition and
 * mBrightness are reset in onDown for each gesture.
 */
public class PlayerGesture extends GestureDetector.SimpleOnGestureListener {
    PlayController playController;
    Activity activity;
    /**
     * Sum of the horizontal distanceX values since onDown.
     */
    float scrollTotalDistance;
    /**
     * Player position taken at onDown; each seek is offset from it.
     */
    float scrollCurrentPosition;
    /**
     * -1 means the window brightness has not yet been read for this gesture.
     */
    float mBrightness=-1f;
    public PlayerGesture(Activity activity, PlayController playController) {
        this.playController = playController;
        this.activity = activity;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        BackgroundController backgroundController = playController.backgroundController;
        if (!backgroundController.isBackgroundShow()) {
            backgroundController.showOrHideBackground(View.VISIBLE, true);
        }
        playController.activity.playHandler.obtainMessage(PlayHandler.MSG_TOGGLE_PLAYING).sendToTarget();
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        try {
            scrollTotalDistance = 0;
            mBrightness = -1f;
            // If this call throws, for example with no player, the previous start position stays
            // while the other two fields are already reset.
            scrollCurrentPosition = playController.player.getCurrentPosition();
        }catch (Exception e1){
            e1.printStackTrace();
        }
        return super.onDown(e);
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return super.onFling(e1, e2, velocityX, velocityY);
    }

    @Override
    public void onLongPress(MotionEvent e) {
        super.onLongPress(e);
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        //屏幕大小
        WindowManager windowManager = playController.windowManager;
        //声音设置
        AudioManager audioManager = playController.audioManager;
        // 控制条
        BackgroundController backgroundController = playController.backgroundController;
        //进度条
        ProgressController progressController = playController.progressController;
        DWSpeedMediaPlayer player = playController.player;
        try {
            // Any scroll first brings up the control overlay.
            if (!backgroundController.isBackgroundShow()) {
                backgroundController.showOrHideBackground(View.VISIBLE, true);
            }
            //第一个按压点
            float startX = e1.getX();
            float startY = e1.getY();
            //屏幕宽
            float width = windowManager.getDefaultDisplay().getWidth();
            //屏幕高
            float height = windowManager.getDefaultDisplay().getHeight();
            //第二个按压点
            int currentY = (int) e2.getRawY();


            // Ties count as horizontal, so an exact diagonal seeks.
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                scrollTotalDistance += distanceX;

                float duration = player.getDuration();

                float mSurfaceWidth = windowManager.getDefaultDisplay().getWidth() * 0.75f;
                // distanceX is positive when the finger moves left, so a left drag seeks back. A
                // drag across three quarters of the width spans the whole duration: with width
                // 1000 and duration 600000, a total of -75 gives start + 75*600000/750 = start +
                // 60000.
                float offsetPosition = (scrollCurrentPosition - ((scrollTotalDistance * duration)) / mSurfaceWidth);

                // The target is clamped to 0..duration.
                if (offsetPosition < 0) {
                    offsetPosition = 0;
                } else if (offsetPosition > duration) {
                    offsetPosition = duration;
                }
                player.seekTo((int) offsetPosition);

                String time = StringUtils.formatDuration((int) offsetPosition);
                backgroundController.updateDuration(time);

                // Maps the position onto the bar's range; 60000 of 600000 with a maximum of 1000
                // gives 100.
                int currentProgress = (int) (offsetPosition * progressController.getMaxProgress() / duration);
                progressController.moveVideoProgress(currentProgress);
            }
            // 屏幕最右边五分之二，更改声音
            else if (startX > width * 3.0 / 5.0) {
                // Each scroll event moves the volume by one step, up for an upward drag until the
                // maximum and down until 0, with a mute toast at 0. A touch that starts exactly at
                // three fifths of the width falls into neither side.
                backgroundController.showVolumePannel();
                //获取当前音量
                int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                //获取默认声音的最大值 即 进度条的最大值
                int maxProgress = progressController.getMaxVolume();
                if (Math.abs(distanceY) > Math.abs(distanceX)) {
                    if (distanceY >= AndroidUtils.dp2px(activity, 0))
                        streamVolume = (streamVolume < maxProgress ? streamVolume + 1 : streamVolume);
                    else if (distanceY <= -AndroidUtils.dp2px(activity, 0) && streamVolume > 0) {
                        if (--streamVolume == 0)
                            ToastUtil.create(activity, "静音", Toast.LENGTH_SHORT).show();
                    }
                    // The new volume is applied only when this event moved more than 5 pixels
                    // vertically; for smaller moves nothing is set.
                    if (Math.abs(distanceY) > 5) {
                        int percent = (int) (streamVolume * 100 / maxProgress);
                        progressController.moveVolumeProgress(streamVolume);
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, streamVolume, 0);
                    }
                }
            }
            // 屏幕左侧，更改亮度
            else if (startX < width * 3.0 / 5.0) {
                // The window brightness is read once per gesture, so each drag goes on from the
                // last one. An unset (negative) or zero value starts from 0.5.
                if (mBrightness<0) {
                    mBrightness = activity.getWindow().getAttributes().screenBrightness;
                    if (mBrightness <= 0.00f){
                        mBrightness = 0.50f;
                    }else if (mBrightness < 0.01f){
                        mBrightness = 0.01f;
                    }
                }
                //获取窗口属性
                WindowManager.LayoutParams lpa = activity.getWindow().getAttributes();
                // The brightness offset is the vertical drag as a fraction of the screen height;
                // currentY holds the raw Y of the current point. The result is clamped to
                // 0.01..1.0.
                lpa.screenBrightness = mBrightness + ((startY - currentY) / height);
                // Example: a start value of 0.5 on a 2000 pixel high screen, dragged up 400
                // pixels, gives 0.5 + 400/2000 = 0.7.
                if (lpa.screenBrightness > 1.0f) {
                    lpa.screenBrightness = 1.0f;
                } else if (lpa.screenBrightness < 0.01f){
                    lpa.screenBrightness = 0.01f;
                }
                // Brightness is set on this window's attributes only, not system-wide.
                activity.getWindow().setAttributes(lpa);
            }

        } catch (Exception e) {
            // An exception, for example from a null player, is logged and the scroll still returns
            // the superclass result.
            e.printStackTrace();
        }

        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public void onShowPress(MotionEvent e) {
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        BackgroundController backgroundController = playController.backgroundController;
        // A single tap shows the overlay when it is hidden and hides it when it is showing,
        // reading the isBackgroundShow field directly.
        if (backgroundController.isBackgroundShow)
            backgroundController.showOrHideBackground(View.GONE, false);
        else
            backgroundController.showOrHideBackground(View.VISIBLE, true);
        return super.onSingleTapConfirmed(e);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return super.onSingleTapUp(e);
    }
}
