/*
 * Screen that lists the user's halls in a drop-down and the active courses of the chosen hall in a
 * grid. onResume checks the network and the logged-in user, then loads joined halls and active
 * courses through one HallRequest. OnMessageResponse matches the request code and fills the two
 * adapters from that request's allClassList and allGrivList. Picking a hall stores it in
 * currentSelectedHall, retitles the page, reloads its courses and closes the drop-down; picking a
 * course opens its detail when online. isHallCategoryShow tracks whether the drop-down is open,
 * together with the container visibility and the ivDrop icon.
 */
package com.dalnovex.ls.module.hall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.MyAllClassList;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.module.course.CourseActive_At;
import com.dalnovex.ls.module.course.Pub_Course_List_Ad;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的课堂
 */
public class MyHall_At extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageListener<JSONObject>, TitleBarOperateListener {

	private TextView myhall_title;
	ListView hallCategoryListView;
	// 讲堂分类
	MyHall_HallCategory_Ad hallCategoryAdapter;
	// 讲堂课程
	Pub_Course_List_Ad myCourseAdapter;
	HallRequest courseBusiness;
	GridView myCourseGridView;
	private LinearLayout categoryContainer;
	/**
	 * Flipped by ivDrop clicks and set back to false after a hall is picked.
	 */
	boolean isHallCategoryShow = false;
	private ImageView ivDrop;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * QYBM of this hall is passed to loadActiveCourses; onResume reuses it so returning to the
	 * page reloads the same hall's courses, and passes null until a hall has been picked.
	 */
	MyAllClassList.MyHalls currentSelectedHall;

	@Override
	public int getLayoutId() {
		return R.layout.myhall_at;
	}

	@Override
	public void _find_view_() {

		hallCategoryListView = (ListView) findViewById(R.id.hallCategoryListView);
		ivDrop = (ImageView) findViewById(R.id.ivDrop);
		categoryContainer = (LinearLayout) findViewById(R.id.categoryTitle);
		myhall_title = (TextView) findViewById(R.id.myhall_title);
		myCourseGridView = (GridView) findViewById(R.id.grid_myclass);

	}

	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColorRes(R.color.pink);
		titleBarManager.setStyle(TitleBarManager.MODE_BACK_OPERATE);
		titleBarManager.setTitle("我的课堂");
		titleBarManager.setOperateText("激活新课程");
		titleBarManager.setOperateListener(this);
	}

	@Override
	public void _init_view_() {
		courseBusiness = new HallRequest(this);
		courseBusiness.addListener(this);

		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		ivDrop.setOnClickListener(this);
		categoryContainer.setOnClickListener(this);

		hallCategoryAdapter = new MyHall_HallCategory_Ad(this, null);
		hallCategoryListView.setAdapter(hallCategoryAdapter);

		myCourseAdapter = new Pub_Course_List_Ad(this, null);
		myCourseGridView.setAdapter(myCourseAdapter);

		hallCategoryListView.setOnItemClickListener(this);
		myCourseGridView.setOnItemClickListener(this);

	}

	/** 点击事件 */
	public void onClick(View v) {
		// Clicks on categoryContainer also arrive here and fall through to default, doing nothing.
		switch (v.getId()) {
		case R.id.ivDrop:
			// 判断分类所处的状态
			if (!isHallCategoryShow) {
				// 显示分类
				categoryContainer.setVisibility(View.VISIBLE);
				ivDrop.setImageResource(R.drawable.img_text_push);
				isHallCategoryShow = true;
			} else {
				// 隐藏分类
				categoryContainer.setVisibility(View.GONE);
				ivDrop.setImageResource(R.drawable.img_text_pull);
				isHallCategoryShow = false;
			}
			break;
		case R.id.btn_active_class:
			// The activation page opens only for a non-null user whose USERBM is blank; every
			// other case goes to login.
			LoginUser userinfo = (LoginUser) LoginSession.getInstance().getUser();
			if (userinfo != null && StringUtils.isBlank(userinfo.USERBM)) {
				Intent intent = new Intent();
				intent.setClass(this, CourseActive_At.class);
				startActivity(intent);
			} else {
				Navigator.openLogin(this);
			}

			break;

		default:
			break;

		}
	}

	@Override
	public void onClickTitleBarOperate(View v) {
		// The title bar action opens course activation directly, without the user check that
		// btn_active_class goes through.
		Navigator.openCourseActive(this);
	}

	public void onItemClick(AdapterView<?> a, View v, int position, long id) {
		// Both the category list and the course grid use this listener; the tapped one is told
		// apart by comparing the AdapterView reference.
		if (a == hallCategoryListView) {
			if (courseBusiness.allClassList != null) {
				try {

					// position indexes the same rows given to hallCategoryAdapter; a null
					// attachMsg or rows, or an out-of-range position, throws into the empty catch
					// and leaves title and courses unchanged.
					currentSelectedHall = courseBusiness.allClassList.attachMsg.rows.get(position);
					myhall_title.setText(currentSelectedHall.QYMC);
					// SFLX_DM "80" appends (国税) and "90" appends (地税), the same rule as
					// MyHall_HallCategory_Ad.setData; e.g. QYMC "A" with "90" shows "A(地税)".
					if ("80".equals(currentSelectedHall.SFLX_DM)) {

						myhall_title.setText(currentSelectedHall.QYMC + "(国税)");
					} else if ("90".equals(currentSelectedHall.SFLX_DM)) {
						myhall_title.setText(currentSelectedHall.QYMC + "(地税)");
					} else {
						myhall_title.setText(currentSelectedHall.QYMC);
					}
					courseBusiness.loadActiveCourses(currentSelectedHall.QYBM);
				} catch (Exception e) {
				}
			}
			// Runs even when allClassList is null or the lookup failed, so the marker moves to the
			// tapped row regardless.
			hallCategoryAdapter.changeSelected(position);

			// Closing the drop-down here and clearing the flag lets the next ivDrop click open it
			// again.
			ivDrop.setImageResource(R.drawable.img_text_push);
			categoryContainer.setVisibility(View.GONE);
			isHallCategoryShow = false;
		} else if (a == myCourseGridView) {
			try {
				// Grid position indexes allGrivList rows as passed to myCourseAdapter; any
				// exception while reading them is caught, so the tap does nothing.
				Course course = courseBusiness.allGrivList.attachMsg.rows.get(position);
				if (AndroidUtils.isNetworkAvailable(this)) {
					Navigator.openCourseDetailWithEval(this, course.goodsId, course.goodsPicture, true, false);

				} else {

					ToastUtil.create(this, "请检查网络是否可用！", Toast.LENGTH_SHORT).show();

				}
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject msg, AjaxStatus stat, int requestCode) {
		switch (requestCode) {
		// Request code whose result sits in allClassList; a missing or empty row list leaves the
		// adapter's previous rows on screen.
		case 16402:
			if (courseBusiness.allClassList != null
					&& courseBusiness.allClassList.attachMsg != null
					&& courseBusiness.allClassList.attachMsg.rows != null) {
				if (courseBusiness.allClassList.attachMsg.rows.size() > 0) {
					// 初始化讲堂分类
					hallCategoryAdapter.resetData(courseBusiness.allClassList.attachMsg.rows);
					hallCategoryAdapter.notifyDataSetChanged();
				}

			}
			break;
		// Same handling for allGrivList: an empty result keeps the courses already shown in the
		// grid.
		case 16403:
			// 加载课程成功
			if (courseBusiness.allGrivList != null
					&& courseBusiness.allGrivList.attachMsg != null
					&& courseBusiness.allGrivList.attachMsg.rows != null) {
				if (courseBusiness.allGrivList.attachMsg.rows.size() > 0) {
					// 刷新列表
					myCourseAdapter.resetData(courseBusiness.allGrivList.attachMsg.rows);
					myCourseAdapter.notifyDataSetChanged();
				}
			}
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with MobclickAgent.onResume in onResume for Umeng session tracking.
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

		// 加载讲堂列表
		if (AndroidUtils.isNetworkAvailable(this)) {
			LoginUser userinfo = (LoginUser) LoginSession.getInstance().getUser();
			if (userinfo != null) {
				if (!StringUtils.isBlank(userinfo.USERBM)) {
					courseBusiness.loadJointHalls();
				}
				String halluuid = null;
				if (currentSelectedHall != null)
					halluuid = currentSelectedHall.QYBM;
				courseBusiness.loadActiveCourses(halluuid);
			}
		} else {
			ToastUtil.create(this, "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}

}
