/*
 * Shows the hall tab: a grid of the user's halls and a grid of public courses, both fed by one
 * HallRequest whose responses arrive in OnMessageResponse. _init_view_ builds the adapters over
 * the row lists the request already holds and registers this fragment as its listener. onResume
 * then, when the network is up, requests active halls (only when logged in) and public classes,
 * and each response resets the matching adapter. Taps on grid items open detail pages through
 * Navigator. The two buttons open active courses or the user's halls, and send users with a blank
 * user code to the login URL instead.
 */
package com.dalnovex.ls.module.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.MyHallDto;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.module.course.Pub_Course_List_Ad;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class Main_Hall_Fg extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener ,MessageListener<JSONObject> {
	Button  btn_active_class ;   
	Button  btn_my_class ;  
	GridView grid_hall_my_course;
	GridView grid_hall_public_course;
	Main_Hall_MyHall_Ad myHallAdapter; 
	Pub_Course_List_Ad publicHallAdapter ;  
	HallRequest courseBusiness ;  
	
	public void _find_view_() {
		grid_hall_my_course =  (GridView)findViewById(R.id.grid_hall_my_class);
		grid_hall_public_course = (GridView)findViewById(R.id.public_course_list_gridview); 
		btn_active_class  = (Button)findViewById(R.id.btn_active_class);
		btn_my_class  = (Button)findViewById(R.id.btn_my_class);
		
	
	}
	@Override
	public void _init_view_() {
		// The listener is added before any load call, so every response of this request reaches
		// OnMessageResponse.
		courseBusiness = new HallRequest(getActivity());  
		courseBusiness.addListener(this);   
		// myHall and publicHall and their attachMsg must already exist when the request is built,
		// since they are read here without checks.
		List<MyHallDto.Halls>  rows = courseBusiness.myHall.attachMsg.rows ; 
		myHallAdapter = new Main_Hall_MyHall_Ad(getActivity(),rows); 
		LoginUser user = (LoginUser) LoginSession.getInstance().getUser(); 
		
		if(!LoginSession.getInstance().isLoggedIn()){
            myHallAdapter.notifyDataSetChanged();
		}
		grid_hall_my_course.setAdapter(myHallAdapter);
		grid_hall_my_course.setOnItemClickListener(this);  
		List<Course>  kcRows = courseBusiness.publicHall.attachMsg.rows ; 
		publicHallAdapter  = new Pub_Course_List_Ad(getActivity(),kcRows); 
		
		grid_hall_public_course.setAdapter(publicHallAdapter); 
		grid_hall_public_course.setOnItemClickListener(this);
		
		btn_active_class.setOnClickListener(this);
		btn_my_class.setOnClickListener(this);
	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColor(R.color.pink);//泛黑色
		titleBarManager.setTitle("纳税人讲堂");
	}

	@Override
	public int getLayoutId() {
		return R.layout.main_hall_fg;
	}
	@Override
	public void onPause() {
		myHallAdapter.notifyDataSetChanged(); 
		onDestroy();
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		LoginUser user = (LoginUser) LoginSession.getInstance().getUser(); 
		// With no network nothing is requested and only a toast is shown, so both grids keep the
		// rows they already have.
		if(AndroidUtils.isNetworkAvailable(getActivity())){
			if(LoginSession.getInstance().isLoggedIn()){
				courseBusiness.loadActiveHalls();
				grid_hall_my_course.setAdapter(myHallAdapter);
				myHallAdapter.notifyDataSetChanged();
			}else{
				// Logged out: detaching the adapter empties the hall grid on screen while the
				// adapter keeps its rows; after a login, the branch above binds it again.
				grid_hall_my_course.setAdapter(null);
				myHallAdapter.notifyDataSetChanged();
			}
			courseBusiness.loadPublicClasses();
			
		}else{
			ToastUtil.create(getActivity(), "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// The parent tells which grid was tapped, and the position indexes straight into that
		// grid's adapter. Taps while offline only show a toast.
		if(AndroidUtils.isNetworkAvailable(getActivity())){ 
			if(parent == grid_hall_my_course ){
				MyHallDto.Halls  item = (MyHallDto.Halls) myHallAdapter.getItem(position); 
				Navigator.openHallDetail(getActivity(),item.QYBM,item.TX);   
			}else if(parent == grid_hall_public_course){  
				Course item =  (Course) publicHallAdapter.getItem(position); 
				Navigator.openCourseDetailWithEval(getActivity(), item.goodsId,
						item.url,true,false);
			}// end if 
		}else{
			ToastUtil.create(getActivity(), "请检查网络是否可用！", Toast.LENGTH_SHORT).show();  
		}
	}
	@Override
	public void onClick(View v) {
		LoginUser user = (LoginUser) LoginSession.getInstance().getUser(); 
		switch(v.getId()){
		case R.id.btn_active_class://页面跳转到活动课程 
			// A blank USERBM counts as logged out and leads to the login scheme URL. Of the two
			// pages, only the active-course page also checks the network.
			if(!StringUtils.isBlank(user.USERBM)){
				if(AndroidUtils.isNetworkAvailable(getActivity())){
					Navigator.openCourseActive(getActivity());
				}else{
					ToastUtil.create(getActivity(), "请检查网络是否可用！", Toast.LENGTH_SHORT).show();  
				}
			}else{
				AndroidUtils.openUrl(getActivity(), "login://com.dalnovex.ls") ; 
			}
			break;
		case R.id.btn_my_class://页面跳转到我的课程 
			if(!StringUtils.isBlank(user.USERBM)){
				Navigator.openMyHall(getActivity());
			}else{
				AndroidUtils.openUrl(getActivity(), "login://com.dalnovex.ls") ;
			}
			break;
		}
	}
	@Override
	public void OnMessageResponse(String url, JSONObject json, AjaxStatus status,
			int what) {
		// A public-course response replaces the rows only when the new list is non-empty, so an
		// empty or failed response keeps the old courses on screen. A my-hall response in that
		// case resets the adapter with null instead, so the previous halls are not kept.
		switch (what) {
			case 16385://公开课程
				
				if (courseBusiness.publicHall != null
						&& courseBusiness.publicHall.attachMsg != null
						&& courseBusiness.publicHall.attachMsg
								.rows != null
						&& courseBusiness.publicHall.attachMsg
								.rows.size() > 0) {
					publicHallAdapter.resetData(courseBusiness.publicHall
							.attachMsg.rows);
					publicHallAdapter.notifyDataSetChanged();
				}
				break;
				
			case 16386://我的讲堂
				if (courseBusiness.myHall != null
						&& courseBusiness.myHall.attachMsg != null
						&& courseBusiness.myHall.attachMsg
								.rows != null
						&& courseBusiness.myHall.attachMsg
								.rows.size() > 0) {
					myHallAdapter.resetData(courseBusiness.myHall
							.attachMsg.rows);
					myHallAdapter.notifyDataSetChanged();
				} else {
					myHallAdapter.resetData(null);
					myHallAdapter.notifyDataSetChanged();
				}
				break;
			
			default:
				break;
		}
		
		
	}
}
