/*
 * Shows one course evaluation with its replies and lets a logged-in user post a reply to it.
 * parseEval reads the evaluation JSON from the launching Intent into evaluateDto and its hfrows
 * reply list. Because _find_view_ calls it, _init_view_ can only fill the header and reply list
 * after _find_view_ has run. A submit in the reply dialog stores the text in evalContent and sends
 * it through HallRequest. On a success code, OnMessageResponse prepends a locally built reply from
 * the session user and evalContent, then refreshes the adapter and the count label.
 */
package com.dalnovex.ls.module.course;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.DateTimeUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.CircleImageView;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.listview.ListViewEmbedScrollView;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.ClassEvaluateDto;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import android.widget.EditText;

import me.drakeet.materialdialog.MaterialDialog;

/**
 * 评价处理Controller
 */
public class Eval_Reply_At extends BaseActivity implements OnClickListener,
		MessageListener<JSONObject> {

	private CircleImageView iv_class_evaluate_reply_user_photo;
	private TextView tv_class_evaluate_reply_user_name;
	private TextView tv_class_evaluate_reply_user_content;
	private RatingBar rb_class_evaluate_reply_user_star;
	private TextView tv_class_evaluate_reply_user_date;

	private TextView tv_class_reply_evaluate_reply_num;
	private LinearLayout ll_class_reply_evaluate_reply;

	private ListViewEmbedScrollView class_evaluate_reply_list;

	private Eval_Reply_Ad classEvaluateReplyAdapter;

	/**
	 * Created in _init_others_; its assessReplyResponse field is what OnMessageResponse reads, not
	 * the jo argument.
	 */
	HallRequest courseBusiness;
	/**
	 * Text of the last submitted reply, kept so the success handler can show it without reading
	 * the dismissed dialog.
	 */
	String evalContent;
	/**
	 * The evaluation on screen; its hfrows list is the same list handed to the reply adapter.
	 */
	ClassEvaluateDto.Evaluate evaluateDto;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	/**
	 * Ignores url, jo, status and flag and checks only courseBusiness.assessReplyResponse; a
	 * non-zero rtnCode shows nothing and adds no reply.
	 */
	@Override
	public void OnMessageResponse(String url, JSONObject jo,
			AjaxStatus status, int flag) {
		if (courseBusiness.assessReplyResponse != null) {
			if (courseBusiness.assessReplyResponse.rtnCode == 0) {
				ToastUtil.create(this, courseBusiness.assessReplyResponse.rtnMsg,
						Toast.LENGTH_SHORT).show();// 提示成功信息
				// The new reply is built on the device rather than re-fetched: photo TX and name
				// YHM come from the session user, and the time is the device's current time.
				ClassEvaluateDto.Reply replyForNow = new ClassEvaluateDto.Reply();

				LoginSession userData = LoginSession.getInstance();
				LoginUser user = (LoginUser) userData.getUser();
				replyForNow.TX = user.TX;
				replyForNow.YHM = user.YHM;
				replyForNow.content = evalContent;
				replyForNow.inputTime = DateTimeUtils.getCurrentDateTime();
				// Index 0 puts the newest reply first; with 3 replies shown, the label becomes
				// "(4)".
				evaluateDto.hfrows.add(0, replyForNow);
				classEvaluateReplyAdapter.setInfos(evaluateDto.hfrows);
				tv_class_reply_evaluate_reply_num.setText("("
						+ evaluateDto.hfrows.size() + ")");

			}
		}
	}

	/**
	 * parseEval runs before any view lookup so evaluateDto exists when _init_view_ reads it.
	 */
	@Override
	public void _find_view_() {
		// 解析评价数据
		parseEval();

		iv_class_evaluate_reply_user_photo = (CircleImageView) findViewById(R.id.iv_class_evaluate_user_photo);

		tv_class_evaluate_reply_user_name = (TextView) findViewById(R.id.tv_class_evaluate_user_name);

		rb_class_evaluate_reply_user_star = (RatingBar) findViewById(R.id.rb_class_evaluate_user_star);

		tv_class_evaluate_reply_user_date = (TextView) findViewById(R.id.tv_class_evaluate_user_date);

		tv_class_evaluate_reply_user_content = (TextView) findViewById(R.id.tv_class_evaluate_user_content);

		tv_class_reply_evaluate_reply_num = (TextView) findViewById(R.id.tv_class_evaluate_reply_num);

		ll_class_reply_evaluate_reply = (LinearLayout) findViewById(R.id.ll_class_evaluate_reply);

		class_evaluate_reply_list = (ListViewEmbedScrollView) findViewById(R.id.class_evaluate_reply_list);

	}

	/**
	 * Registering this activity as listener is what routes saveAssessReply results to
	 * OnMessageResponse.
	 */
	@Override
	public void _init_others_() {
		courseBusiness = new HallRequest(this);
		courseBusiness.addListener(this);

		titleBarManager.setBackgroundColor(R.color.pink);
		titleBarManager.setTitle("评价回复");
		titleBarManager.setMode(TitleBarManager.MODE_BACK_ONLY);

	}

	@Override
	public void _init_view_() {

		imageLoader
				.displayImage(evaluateDto.TX, iv_class_evaluate_reply_user_photo,
						DisplayOptions.getOptions(R.drawable.bg_me_photo));

		class_evaluate_reply_list.setFocusable(false);

		tv_class_evaluate_reply_user_name.setText(evaluateDto.YHM);
		// GRADE must be an integer string such as "4"; any other text makes Integer.valueOf throw
		// NumberFormatException.
		rb_class_evaluate_reply_user_star.setRating(Integer
				.valueOf(evaluateDto.GRADE));
		// Keeps the first ten characters, so a value shaped yyyy-MM-dd HH:mm:ss shows as
		// yyyy-MM-dd; a shorter string throws StringIndexOutOfBoundsException.
		tv_class_evaluate_reply_user_date.setText(evaluateDto.INPUTTIME
				.substring(0, 10));

		tv_class_evaluate_reply_user_content.setText(evaluateDto.EXPERIENCE);

		tv_class_reply_evaluate_reply_num.setText("(" + evaluateDto.hfrows.size()
				+ ")");
		classEvaluateReplyAdapter = new Eval_Reply_Ad(this, evaluateDto.hfrows,
				imageLoader);
		class_evaluate_reply_list.setAdapter(classEvaluateReplyAdapter);

		// 评论回复
		ll_class_reply_evaluate_reply.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no network only a toast is shown; the session is not checked and no dialog
				// opens.
				if (!AndroidUtils.isNetworkAvailable(Eval_Reply_At.this)) {
					ToastUtil.create(Eval_Reply_At.this, "亲，您没有连接网络！",
							Toast.LENGTH_SHORT).show();
				} else {
					LoginSession userData = LoginSession.getInstance();
					final LoginUser user = (LoginUser) userData.getUser();
					// A null USERBM sends the user to the login screen instead of opening the
					// reply dialog.
					if (user.USERBM != null) {

						final MaterialDialog mMaterialDialog = new MaterialDialog(
								Eval_Reply_At.this);
						View view = getLayoutInflater().inflate(
								R.layout.course_eval_reply_pop, null);

						final EditText et_class_my_evaluate_reply_content = (EditText) view
								.findViewById(R.id.et_class_my_evaluate_reply_content);

						TextView tv_class_my_evaluate_reply_submit = (TextView) view
								.findViewById(R.id.tv_class_my_evaluate_reply_submit);

						mMaterialDialog.setContentView(view);

						tv_class_my_evaluate_reply_submit
								.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {

										// Own evaluations are detected by comparing user names
										// YHM, not ids.
										if (user.YHM
												.equals(evaluateDto.YHM)) {
											ToastUtil
													.create(Eval_Reply_At.this,
															"很抱歉，自己不能回复自己的评价！",
															Toast.LENGTH_SHORT)
													.show();
										} else {
											if (StringUtils
													.isBlank(et_class_my_evaluate_reply_content
															.getText().toString())) {
												ToastUtil.create(
														Eval_Reply_At.this,
														"回复的内容不能为空！",
														Toast.LENGTH_SHORT)
														.show();
											} else {

												// evalContent must be set before the request goes
												// out, since OnMessageResponse reads it when the
												// result arrives.
												evalContent = et_class_my_evaluate_reply_content
														.getText().toString();

												courseBusiness
														.saveAssessReply(
																evaluateDto.ASSESSMENTID,
																et_class_my_evaluate_reply_content
																		.getText()
																		.toString());

												// The dialog closes as soon as the request is sent,
												// before any result, so a failed save leaves the
												// typed text lost.
												mMaterialDialog.dismiss();
											}
										}
									}
								});

						mMaterialDialog.setCanceledOnTouchOutside(true);
						mMaterialDialog.show();
					} else {
						Navigator.openLogin(Eval_Reply_At.this);
					}
				}
			}
		});

	}


	@Override
	public int getLayoutId() {
		return R.layout.course_eval_reply_at;
	}

	/**
	 * Finishes the screen only for the title bar's left container id; every other id is ignored.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_left_container:
				finish();
				break;
		}

	}

	/**
	 * Paired with onResume so the analytics session covers only the time this screen is visible.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计结束
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计开始
		MobclickAgent.onResume(this);
	}

	/**
	 * 解析评价传值
	 */
	void parseEval() {
		Intent intent = getIntent();
		String jsonEval = intent.getStringExtra(AppConstants.EXTRA_EVALUATE);
		JSONObject jo = JsonUtils.parseJsonObject(jsonEval);
		evaluateDto = JsonUtils.parseBean(jsonEval,
				ClassEvaluateDto.Evaluate.class);
		// The extra is parsed twice: the bean parse fills the evaluation fields, and the reply
		// array is then read from the raw object and converted to Reply items, replacing whatever
		// hfrows the bean parse set.
		JSONArray classreplyjsonArray = jo.getJSONArray("hfrows");
		evaluateDto.hfrows = JsonUtils.toList(classreplyjsonArray,
				ClassEvaluateDto.Reply.class);
	}
}
