/*
 * Shows the evaluation tab of a course: counts of good, middle and bad reviews, a star rating
 * derived from them, a list of reviews filtered by grade, and a button that opens the review
 * screen. Course totals arrive through an EventBus NamedValue carrying a ClassDetailDto, while
 * HallRequest responses reach OnMessageResponse and fill orderId and the review list. The shared
 * HallRequest's evaluation, evaluatedStatus and classEvaluate fields are read after its requests
 * return. courseBusiness is created in _init_view_, so that must have run before onClick, onResume
 * or the event handler touch it, and setCourseId must be called before grade lists are loaded.
 */
package com.dalnovex.ls.module.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.app.widget.listview.ListViewEmbedScrollView;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.ClassDetailDto;
import com.dalnovex.ls.util.NamedValue;
import com.dalnovex.ls.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.greenrobot.eventbus.Subscribe;

public class CourseDetail_Eval_Fg extends BaseFragment implements View.OnClickListener, MessageListener {
	private TextView tv_class_evaluate_all;
	private TextView tv_class_evaluate_good;
	private TextView tv_class_evaluate_middle;
	private TextView tv_class_evaluate_bad;
	private TextView tv_class_evaluate_num;
	private RatingBar rb_class_evaluate_ratingBar;
	private TextView tv_class_evaluate_detail_text;
	private ListViewEmbedScrollView class_evaluate_list;
	
	HallRequest courseBusiness;
	private CourseDetail_EvalList_Ad classEvaluateListAdapter;
	
	/**
	 * Grade filter sent with every loadGoodsGrade call: 0 from the all tab, 1 good, 2 middle, 3
	 * bad; onResume reuses it, so the chosen tab survives a return to the page.
	 */
	int grade = 0;
	
	/**
	 * orderId is only filled when a 16390 response carries evaluatedStatus, and stays null until
	 * then, so the review screen may receive a null order id.
	 */
	private String courseId,orderId;
	ClassDetailDto classDetailDto;
	private String goodsId;
	
	ImageLoader imageLoader = ImageLoader.getInstance();
	
	/**
	 * Counters seeded from the course totals and then bumped locally when a review is submitted,
	 * so the labels update without reloading the course.
	 */
	private int HPnum,ZPnum,CPnum,Totalnum;
	
	@Override
	public int getLayoutId() {
		return R.layout.course_detail_eval_fg;
	}

	// 查看后台接口结果
	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int type) {
		switch (type) {
		// Only the order id is kept from this response; evaluatedStatus being null leaves the
		// previous orderId in place.
		case 16390:
			if(courseBusiness.evaluatedStatus!=null){
				orderId = courseBusiness.evaluatedStatus.attachMsg.orderId;
			}
			break;
		case 16391:
			if(courseBusiness.classEvaluate!=null){
				// The adapter is built on the first list response and reused afterwards, so later
				// filter changes only swap its rows.
				if (classEvaluateListAdapter == null) {
					classEvaluateListAdapter = new CourseDetail_EvalList_Ad(getActivity(), courseBusiness.classEvaluate.rows,imageLoader);
					class_evaluate_list.setAdapter(classEvaluateListAdapter);
				} else {
					classEvaluateListAdapter.resetData(courseBusiness.classEvaluate.rows);
					classEvaluateListAdapter.notifyDataSetChanged();
				}
			}else{
				ToastUtil.create(getActivity(), "评价提交失败！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Casts the payload to JSONObject before delegating, so any other payload type throws
	 * ClassCastException here.
	 */
	public void OnMessageResponse(String url, Object jo, AjaxStatus status, int type) {
		OnMessageResponse(url, (JSONObject) jo, status, type);
	}

	@Override
	public void _find_view_() {
		tv_class_evaluate_all = (TextView) findViewById(R.id.tv_class_evaluate_all);
		tv_class_evaluate_all.setOnClickListener(this);
		
		tv_class_evaluate_good = (TextView) findViewById(R.id.tv_class_evaluate_good);
		tv_class_evaluate_good.setOnClickListener(this);
		
		tv_class_evaluate_middle = (TextView) findViewById(R.id.tv_class_evaluate_middle);
		tv_class_evaluate_middle.setOnClickListener(this);
		
		tv_class_evaluate_bad = (TextView) findViewById(R.id.tv_class_evaluate_bad);
		tv_class_evaluate_bad.setOnClickListener(this);
		
		tv_class_evaluate_num = (TextView) findViewById(R.id.tv_class_evaluate_num);
		tv_class_evaluate_num.setOnClickListener(this);
		
		rb_class_evaluate_ratingBar = (RatingBar) findViewById(R.id.rb_class_evaluate_ratingBar);
		tv_class_evaluate_detail_text = (TextView) findViewById(R.id.tv_class_evaluate_detail_text);
		
		class_evaluate_list = (ListViewEmbedScrollView) findViewById(R.id.class_evaluate_list);
	}

	@Override
	public void _init_others_() {
	}

	@Override
	public void _init_view_() {
		courseBusiness = new HallRequest(getActivity());
		courseBusiness.addListener(this);
		// 评分条只用于展示，拦截触摸
		rb_class_evaluate_ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		class_evaluate_list.setFocusable(false);
		tv_class_evaluate_detail_text.setOnClickListener(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_class_evaluate_detail_text:
			// Only a logged-in user with a non-blank USERBM may review; anyone else is sent to
			// login.
			LoginUser user=(LoginUser) LoginSession.getInstance().getUser();
			if(user!=null&&!StringUtils.isBlank(user.USERBM)){
				//判断是否激活
				if(classDetailDto!=null) courseBusiness.queryEvaluated(classDetailDto.courseInfo.goodsId);
				// 课程详情或评价状态还没返回时先不判断
				if(classDetailDto==null||courseBusiness.evaluation==null){
					ToastUtil.create(getActivity(), getString(R.string.hold_on), Toast.LENGTH_SHORT).show();
					break;
				}
				// Both checks compare against "Y" and "N" by equals, so a null isPurchased or
				// isEvaluated throws rather than falling through.
				if(classDetailDto.courseInfo.isPurchased.equals("Y")){
					if(courseBusiness.evaluation.attachMsg.isEvaluated.equals("N")){
						Intent intent=new Intent();
						intent.setClass(getActivity(), Eval_At.class);
						intent.putExtra(AppConstants.EXTRA_GOODS_ID, classDetailDto.courseInfo.goodsId);
						intent.putExtra(AppConstants.EXTRA_ORDER_ID, orderId);
						startActivity(intent);
					}else{
						ToastUtil.create(getActivity(), "您已评价，不能再次评价！", Toast.LENGTH_SHORT).show();
					}
				}else{
					ToastUtil.create(getActivity(), "您还没有激活该课程！", Toast.LENGTH_SHORT).show();
				}
			}else{
				Navigator.openLogin(getActivity());
			}
			break;
		case R.id.tv_class_evaluate_all:
			// The four tab handlers share one pattern: highlight the tapped tab, clear the other
			// three, store the grade, then reload the list for that grade.
			tv_class_evaluate_all.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_evaluate_all));
			tv_class_evaluate_good.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_middle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_bad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setGrade(0);
			courseBusiness.loadGoodsGrade(courseId, grade);
			break;
		case R.id.tv_class_evaluate_good:
			tv_class_evaluate_good.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_evaluate_all));
			tv_class_evaluate_all.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_middle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_bad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setGrade(1);
			courseBusiness.loadGoodsGrade(courseId, grade);
			break;
		case R.id.tv_class_evaluate_middle:
			tv_class_evaluate_middle.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_evaluate_all));
			tv_class_evaluate_all.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_good.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_bad.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setGrade(2);
			courseBusiness.loadGoodsGrade(courseId, grade);
			break;
		case R.id.tv_class_evaluate_bad:
			tv_class_evaluate_bad.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.bg_evaluate_all));
			tv_class_evaluate_all.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_middle.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			tv_class_evaluate_good.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			setGrade(3);
			courseBusiness.loadGoodsGrade(courseId, grade);
			break;
		default:
			break;
		}
	}
	
	@Subscribe
	public void onEventMainThread(NamedValue namedValue) {
		// Any exception, such as NumberFormatException from a non-numeric total, ends the handler
		// silently, so labels set before it keep their new text.
		try{
			if(namedValue.name.equals(AppConstants.EVENT_CLASS_DETAIL)){
				classDetailDto = (ClassDetailDto) namedValue.value;
				if (classDetailDto != null&& classDetailDto.courseInfo != null) {
					goodsId = classDetailDto.courseInfo.goodsId;
					// Starts the evaluated-state query as soon as the goods id is known, so the
					// review button can decide without waiting for onResume.
					courseBusiness.queryEvaluated(goodsId);
					HPnum=new Integer(classDetailDto.courseInfo.HPTOTAL);
					ZPnum=new Integer(classDetailDto.courseInfo.ZPTOTAL);
					CPnum=new Integer(classDetailDto.courseInfo.CPTOTAL);
					Totalnum=new Integer(classDetailDto.courseInfo.PJZS);
					tv_class_evaluate_good.setText("好评("+classDetailDto.courseInfo.HPTOTAL+")");
					tv_class_evaluate_middle.setText("中评("+classDetailDto.courseInfo.ZPTOTAL+")");
					tv_class_evaluate_bad.setText("差评("+classDetailDto.courseInfo.CPTOTAL+")");
					tv_class_evaluate_num.setText("("+classDetailDto.courseInfo.PJZS+"份评价)");
					double avgValue;
					// Weighted share of satisfied reviews: good counts 1, middle 0.8, bad 0.4,
					// divided by the total. For 6 good, 3 middle, 1 bad out of 10: (6 + 2.4 + 0.4)
					// / 10 = 0.88, shown as 4.4 stars after the scaling by 5 below.
					avgValue = (Integer.valueOf(classDetailDto.courseInfo.HPTOTAL).intValue() * 1 + 
							Integer.valueOf(classDetailDto.courseInfo.ZPTOTAL).intValue() * 0.8 + 
							Integer.valueOf(classDetailDto.courseInfo.CPTOTAL).intValue() * 0.4) / 
							Integer.valueOf(classDetailDto.courseInfo.PJZS).intValue();
					rb_class_evaluate_ratingBar.setRating((float)avgValue * 5);
				}
			}else if(namedValue.name.equals(AppConstants.EVENT_EVALUATE_SUBMITTED)){
				// The submitted score decides which counter grows: 4.0 counts as good, 2.5 as
				// middle, 1.0 as bad; the total grows in every case.
				float value=Float.parseFloat(String.valueOf(namedValue.value));
				if(value>=3.8){
					HPnum++;
					tv_class_evaluate_good.setText("好评("+HPnum+")");
				}else if(value>=1.8){
					ZPnum++;
					tv_class_evaluate_middle.setText("中评("+ZPnum+")");
				}else{
					CPnum++;
					tv_class_evaluate_bad.setText("差评("+CPnum+")");
				}
				Totalnum++;
				tv_class_evaluate_num.setText("("+Totalnum+"份评价)");
			}
		}catch(Exception e){
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		LoginUser user=(LoginUser) LoginSession.getInstance().getUser();
		if(user!=null&&!StringUtils.isBlank(user.USERBM)){
			// Uses goodsId from the last course-detail event; before that event it is still null.
			courseBusiness.loadCommentOrders(goodsId);
			// 回到本页时评价状态可能已变，等这次查询的结果
			courseBusiness.evaluation = null;
			courseBusiness.queryEvaluated(goodsId);
			if(classEvaluateListAdapter!=null){
				classEvaluateListAdapter.notifyDataSetChanged();
			}
		}
		// Runs whether or not anyone is logged in, reloading the list for the current courseId and
		// grade filter.
		courseBusiness.loadGoodsGrade(courseId, grade);
	}

	/**
	 * Must be set before the fragment resumes or a tab is tapped, since both pass courseId to
	 * loadGoodsGrade.
	 */
	public void setCourseId(String course_id) {
		this.courseId = course_id;
	}

	/**
	 * Only stores the filter; callers trigger the reload themselves.
	 */
	void setGrade(int grade) {
		this.grade = grade;
	}

}
