/*
 * Shows the result of a successful course activation using the hall name passed in by the
 * activation screen. Tapping that name or the button opens the hall's detail page for the passed
 * id and closes this screen.
 */
package com.dalnovex.ls.module.course;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.navigation.Navigator;
import com.umeng.analytics.MobclickAgent;

/**
 *课程激活成功页面
 */
public class CourseActive_Success_At extends BaseActivity implements View.OnClickListener{

	private Button bt_class_active_success;
	private TextView tv_class_evaluate_success_hall;
	public String hallId;
	public String hallName;
	@Override
	public void _find_view_() {
		// Both extras are read from the launching intent and are null if it lacks them; the text
		// then shows empty and a null id is passed to openHallDetail.
		hallId = this.getIntent().getStringExtra(AppConstants.HALL_ID);
		hallName = this.getIntent().getStringExtra(AppConstants.HALL_NAME);
		bt_class_active_success = (Button)findViewById(R.id.bt_class_active_success);
		tv_class_evaluate_success_hall = (TextView)findViewById(R.id.tv_class_evaluate_success_hall);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setTitleColor(R.color.pink);
		titleBarManager.setTitle("激活成功");
	}

	@Override
	public void _init_view_() {
		bt_class_active_success.setOnClickListener(this);
		tv_class_evaluate_success_hall.setText(hallName);
		tv_class_evaluate_success_hall.setOnClickListener(this);
		
	}

	@Override
	public int getLayoutId() {
		return R.layout.active_success_at;
	}

	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_class_evaluate_success_hall:
			Navigator.openHallDetail(this, hallId,null);
			this.finish();
			break;
		case R.id.bt_class_active_success:
			// There is no break here, so the button falls through to finish() and behaves like
			// tapping the hall name.
			Navigator.openHallDetail(this, hallId,null);
		// This case only closes the screen.
		case R.id.title_left_container:
			finish();
			break;
		}
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
}
