/*
 * Shows a popup of five playback-speed buttons above the control bar's speed button and applies
 * the chosen rate to the player. The constructor inflates the popup content and wraps it in a
 * PopupWindow. initControls must then be called with the bar view before onClick, open, hide or
 * toggle are used. Clicking the speed button opens the popup. Picking 1.0x, 1.2x, 1.5x, 1.7x or
 * 2.0x sets the player's speed, relabels the button, marks only that choice as selected and
 * dismisses the popup.
 */
package com.dalnovex.ls.support.play.controller;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.dcitis.ls.R;

/**
 * 该类不需保存任何数据。右边的倍速按钮，仅仅只控制播放器
 * 
 *
 */

public class SpeedController implements OnClickListener{
	
	Activity activity;
	View contentView;
	PopupWindow speedWindow;
	/**
	 * The five choice buttons belong to the popup content, while speedPlayBtn is found in the view
	 * passed to initControls.
	 */
	Button speedPlayBtn,beisu1,beisu2,beisu3,beisu4,beisu5;
	PlayController playController;
	
	public SpeedController(Activity activity,int controlBarBackground,PlayController playController) {
		super();
		this.activity = activity;
		this.playController = playController;
		contentView = View.inflate(activity,R.layout.play_speed_buttons_v, null);
		contentView.setBackgroundResource(controlBarBackground);
		speedWindow = new PopupWindow(contentView);
	}
	
	public void hide(){
		speedPlayBtn.setVisibility(View.GONE);
	}

	public void initControls(View v) {
		speedPlayBtn = (Button) v.findViewById(R.id.speedPlayBtn);
		speedPlayBtn.setOnClickListener(this);
		beisu1 = (Button) contentView.findViewById(R.id.beishu1);
		beisu2 = (Button) contentView.findViewById(R.id.beishu2);
		beisu3 = (Button) contentView.findViewById(R.id.beishu3);
		beisu4 = (Button) contentView.findViewById(R.id.beishu4);
		beisu5 = (Button) contentView.findViewById(R.id.beishu5);
		// Only the selection mark is set here; the player's speed is left unchanged.
		beisu1.setSelected(true);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		// The same listener serves the bar button and all five popup choices, told apart by view
		// id.
		int id = v.getId();
		switch (id) {
		case R.id.beishu1:
			playController.player.setPlaybackSpeed(1.0f);
			speedPlayBtn.setText("1.0x");
			beisu1.setSelected(true);
			beisu2.setSelected(false);
			beisu3.setSelected(false);
			beisu4.setSelected(false);
			beisu5.setSelected(false);
			speedWindow.dismiss();
			break;
		case R.id.beishu2:
			playController.player.setPlaybackSpeed(1.2f);
			speedPlayBtn.setText("1.2x");
			beisu1.setSelected(false);
			beisu2.setSelected(true);
			beisu3.setSelected(false);
			beisu4.setSelected(false);
			beisu5.setSelected(false);
			speedWindow.dismiss();
			break;
		case R.id.beishu3:
			playController.player.setPlaybackSpeed(1.5f);
			speedPlayBtn.setText("1.5x");
			beisu1.setSelected(false);
			beisu2.setSelected(false);
			beisu3.setSelected(true);
			beisu4.setSelected(false);
			beisu5.setSelected(false);
			speedWindow.dismiss();
			break;
		case R.id.beishu4:
			playController.player.setPlaybackSpeed(1.7f);
			speedPlayBtn.setText("1.7x");
			beisu1.setSelected(false);
			beisu2.setSelected(false);
			beisu3.setSelected(false);
			beisu4.setSelected(true);
			beisu5.setSelected(false);
			speedWindow.dismiss();
			break;
		case R.id.beishu5:
			playController.player.setPlaybackSpeed(2.0f);
			speedPlayBtn.setText("2.0x");
			beisu1.setSelected(false);
			beisu2.setSelected(false);
			beisu3.setSelected(false);
			beisu4.setSelected(false);
			beisu5.setSelected(true);
			speedWindow.dismiss();
			break;
		case R.id.speedPlayBtn:
			// The clicked speed button serves as the anchor for positioning the popup.
			open(v);
			break;
		}
	}
	
	void open(View v) {
		// Does nothing while the popup is already showing.
		if(speedWindow==null||!speedWindow.isShowing()){
			// The choice listeners are attached each time the popup opens.
			beisu1.setOnClickListener(this);
			beisu2.setOnClickListener(this);
			beisu3.setOnClickListener(this);
			beisu4.setOnClickListener(this);
			beisu5.setOnClickListener(this);
			
			speedWindow.setTouchable(true);
			speedWindow.setFocusable(true);
			// A non-null background together with outside-touchable lets a touch outside the popup
			// dismiss it.
			BitmapDrawable dw = new BitmapDrawable();
			speedWindow.setBackgroundDrawable(dw);
			speedWindow.setOutsideTouchable(true);
			speedWindow.setWidth(LayoutParams.WRAP_CONTENT);
			speedWindow.setHeight(LayoutParams.WRAP_CONTENT);
			
			// Measuring with unspecified specs gives the content's natural size before it is
			// shown, which the position math below needs.
			contentView.measure(0, 0);
			int popupWidth = contentView.getMeasuredWidth();
			int popupHeight = contentView.getMeasuredHeight();
			// Example: a button at x=500, y=900 with width 100 and a popup of 120x300 places the
			// popup at (490, 600).
			int[] location = new int[2];
			v.getLocationOnScreen(location);
			// 弹窗显示在按钮正上方并水平居中
			speedWindow.showAtLocation(v, Gravity.NO_GRAVITY, location[0]+v.getWidth()/2-popupWidth/2, location[1]-popupHeight);
			speedWindow.setOutsideTouchable(true);
		}
	}

	
	/**
	 * @param visibility 显示与隐藏的标志，使用<code>View.VISIABLE</code>, <code>View.GONE</code>, 或者 <code>View.INVISIABLE</code>
	 */
	public void toggle(int visibility){
		// Only the bar button's visibility changes; an open popup is not dismissed here.
		speedPlayBtn.setVisibility(visibility);
	}

	public void unShowSpeed(){
	    speedWindow.dismiss();
	}
}
