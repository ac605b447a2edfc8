/*
 * Base activity that wires a Handler calling back into itself, a TitleBarManager and ActivityStack
 * bookkeeping into the lifecycle. A page counts as created from onCreate, started between onStart
 * and onStop, and resumed between onResume and onPause, and it leaves all lists in onDestroy.
 * Every finish and every activity start also plays a fixed pair of slide animations.
 */
package com.dalnovex.app.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.dalnovex.app.AnimRes;
import com.dalnovex.app.net.log.LogEntry;
import com.dalnovex.app.widget.TitleBarListener;
import com.dalnovex.app.widget.TitleBarManager;

/**
 * 带 Handler Title Bar 的 Activity
 *
 */
@SuppressLint("NewApi")
public class TitleBarActivity extends android.support.v4.app.FragmentActivity implements Handler.Callback,TitleBarListener{
	/**
	 * Created in onCreate before subclasses set their layout. Both setContentView overloads use
	 * it, so they must run after super.onCreate.
	 */
	public TitleBarManager titleBarManager;
	public Handler baseHandler;

	/**
	 * 消息回调,子类可覆盖此方法
	 */
	public  void OnMessageResponse(LogEntry logEntry)
    {
        if(logEntry.code ==1){
        }
    }

	/**
	 * 有特殊返回的 Activity 可覆盖此方法
	 */
	public void onClickTitleBarReturnBack(View v){
		this.finish();
	}

	@Override
	public void finish() {
		super.finish();
		// overridePendingTransition must follow finish or startActivity to apply to that
		// transition.
		overridePendingTransition(AnimRes.fw_push_left_in, AnimRes.fw_push_left_out);
	}
	public TitleBarManager getTitleBarManager() {
		return titleBarManager;
	}
	/**
	 * 可以覆盖此方法
	 */
	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, so the Handler does not treat the message as handled. Subclasses override
		// this to handle baseHandler messages.
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState); 
		baseHandler = new Handler(this);
		titleBarManager =new TitleBarManager(this);
		// Attaches with the activity as TitleBarListener. setContentView attaches again with the
		// decor view once a layout exists.
		titleBarManager.attach(this);
		ActivityStack.addCreated(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
		ActivityStack.removeResumed(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityStack.addResumed(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityStack.addStarted(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityStack.removeStarted(this);
	}

	public void setContentView(int v){
		super.setContentView(v);
		titleBarManager.attach(this.getWindow().getDecorView());
	}
	public void setContentView(View view){
		super.setContentView(view);
		titleBarManager.attach(this.getWindow().getDecorView());
	}
	@Override
	public void startActivity(Intent i){
		super.startActivity(i);
		overridePendingTransition(AnimRes.fw_push_right_in, AnimRes.fw_push_right_out);
	}

	@Override
	public void startActivityForResult(Intent i, int requestCode) {
		super.startActivityForResult(i, requestCode);
		overridePendingTransition(AnimRes.fw_push_right_in, AnimRes.fw_push_right_out);
	}
}
