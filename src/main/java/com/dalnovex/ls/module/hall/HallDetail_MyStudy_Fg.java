/*
 * A fragment in the hall detail screen that shows the learner's study counts and a list of papers.
 * Setup takes the hall id from the host activity, registers this fragment as listener on a
 * UserProfileRequest and a HallDetailRequest, and fires their queries. Replies arrive in
 * OnMessageResponse keyed by request code and fill the count labels and either the paper list or
 * the empty tip. queryMyInfo is sent again on resume and on EVENT_REFRES_PAPERS bus events.
 * Tapping a row opens that paper using the row's holder and the host's title bar text.
 */
package com.dalnovex.ls.module.hall;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallDetailRequest;
import com.dalnovex.ls.request.UserProfileRequest;
import com.dalnovex.ls.util.NamedValue;

import org.greenrobot.eventbus.Subscribe;

/**
 * 讲堂详情的“我的学习”页
 */

public class HallDetail_MyStudy_Fg extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, MessageListener<JSONObject> {

	/**
	 * Name carried by a NamedValue bus event that makes this page query its info again;
	 * onEventMainThread compares it with equals.
	 */
	public static final String EVENT_REFRES_PAPERS = "EVENT_REFRES_PAPERS";
	private TextView tv_hall_study_finish_num;
	UserProfileRequest uCenterBusiness;
	ListView listview;
	TextView ywclx;
	TextView cywjfk;
	TextView emptyTips;
	TextView dfkwjCount;
	HallDetailRequest hallBusiness;
	/**
	 * Set in _init_others_ from the host activity; it stays null when the host is not a
	 * HallDetail_At, and onResume then skips its query.
	 */
	private String hallId;
	private Activity activity;
	HallDetail_MyStudy_Ad feedbackPaperAdapter;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public int getLayoutId() {
		return R.layout.hall_detail_mystudy_fg;
	}

	@Override
	public void _find_view_() {

		tv_hall_study_finish_num = (TextView) findViewById(R.id.tv_hall_study_finish_num);
		listview = (ListView) findViewById(R.id.listview);
		ywclx = (TextView) findViewById(R.id.ywclx);
		cywjfk = (TextView) findViewById(R.id.cywjfk);
		emptyTips = (TextView) findViewById(R.id.emptyTips);
		dfkwjCount = (TextView) findViewById(R.id.dfkwjCount);
	}

	@Override
	public void _init_others_() {
		// getHallDetailActivity returns null for any other host, so hallId is only filled inside a
		// HallDetail_At.
		HallDetail_At act = getHallDetailActivity();
		if (act != null)
			hallId = act.getHallId();
		uCenterBusiness = new UserProfileRequest(getActivity());
		uCenterBusiness.addListener(this);
		hallBusiness = new HallDetailRequest(getActivity());
		hallBusiness.addListener(this);
		LoginUser userinfo = (LoginUser) LoginSession.getInstance().getUser();
		// The finished-course count is only requested when the user's USERBM is not blank;
		// queryMyInfo below runs either way.
		if (!StringUtils.isBlank(userinfo.USERBM)) {
			// 加载当前学员已完成的课程数
			uCenterBusiness.loadFinishedCourseCount(hallId);
		}

		hallBusiness.queryMyInfo(hallId);


	}

	/**
	 * Returns the host cast to HallDetail_At, or null when there is no host or the host is another
	 * activity.
	 */
	HallDetail_At getHallDetailActivity() {
		FragmentActivity act = getActivity();
		HallDetail_At hdAct = null;
		if (act instanceof HallDetail_At) {
			hdAct = (HallDetail_At) act;
		}
		return hdAct;
	}

	@Override
	public void _init_view_() {
		// Starts with no rows; resetData fills it when the paper reply arrives.
		feedbackPaperAdapter = new HallDetail_MyStudy_Ad(getActivity(), null);
		listview.setAdapter(feedbackPaperAdapter);
		listview.setOnItemClickListener(this);
	}


	public void onClick(View v) {
	}

	/**
	 * Only the EVENT_REFRES_PAPERS name triggers a new query; events with any other name are
	 * ignored.
	 */
	@Subscribe
	public void onEventMainThread(NamedValue value) {
		if (value.name.equals(EVENT_REFRES_PAPERS)) {
			hallBusiness.queryMyInfo(hallId);
		}
	}

	@Override
	public void OnMessageResponse(String url, JSONObject msg, AjaxStatus stat,
			int requestCode) {
		switch (requestCode) {

		// Reads the result the UserProfileRequest kept in finishedCourses; the label is left
		// unchanged when that object or its attachMsg is null.
		case 24581:
			if (uCenterBusiness.finishedCourses != null && uCenterBusiness.finishedCourses.attachMsg != null) {
				tv_hall_study_finish_num
						.setText(uCenterBusiness.finishedCourses.attachMsg.finishedKCS);
			}
			break;
		case 39171:
		{
			Log.e("ljnljn", "" + msg);

			// This branch writes total into the same label the other branch fills, so whichever
			// reply arrives last decides what it shows.
			tv_hall_study_finish_num
					.setText(String.valueOf(hallBusiness.myStudy.total));
			cywjfk.setText(String.valueOf(hallBusiness.myStudy.wjfkCount));
			ywclx.setText(String.valueOf(hallBusiness.myStudy.khlxCount));
			// On a null or empty list the list is hidden, the tip shown and the count set to
			// "（0）"; the adapter keeps whatever rows it held.
			if (hallBusiness.myStudy.papers == null
					|| hallBusiness.myStudy.papers.size() == 0) {
				listview.setVisibility(View.GONE);
				emptyTips.setVisibility(View.VISIBLE);
				dfkwjCount.setText("（0）");
			} else {
				// Count in full-width parentheses, e.g. 3 papers gives "（3）".
				String countStr = "（"
						+ String.valueOf(hallBusiness.myStudy.papers.size())
						+ "）";
				dfkwjCount.setText(countStr);
				listview.setVisibility(View.VISIBLE);
				emptyTips.setVisibility(View.GONE);
				feedbackPaperAdapter.resetData(hallBusiness.myStudy.papers);
				feedbackPaperAdapter.notifyDataSetChanged();
			}
		}
			break;
		}
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The paper id and name come from the holder in the row's tag, and a row without one is
		// ignored; the third argument is the current text of the host's top bar title, and the
		// cast assumes a HallDetail_At host.
		HallDetail_MyStudy_Ad.ViewHolder v = (HallDetail_MyStudy_Ad.ViewHolder) view
				.getTag();
		if (v != null) {
			HallDetail_At hallDetailAt = (HallDetail_At) getActivity();
			TextView tv = (TextView) hallDetailAt
					.findViewById(R.id.fw_topbar_title);
			Navigator.openWebQuestion(getActivity(), v.paperId,
					v.strPaperName, tv.getText().toString());
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-queries each time the page comes back to the foreground so counts and papers pick up
		// changes made elsewhere; skipped while hallId is null.
		if (hallId != null) {
			hallBusiness.queryMyInfo(hallId);
		}
	}



}
