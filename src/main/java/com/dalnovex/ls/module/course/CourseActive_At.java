/*
 * Runs the course activation screen: the user types an activation code and, when needed, a
 * taxpayer ID and name, then taps the title bar's right action to submit them through
 * HallRequest.activeGoods. At start-up it asks UserProfileRequest for the user's stored tax info;
 * both request objects report back to OnMessageResponse, which branches on the type code. The
 * tax-info reply decides which tax rows are shown and sets taxInfo, which the submit step then
 * reads to choose between the stored and the typed values. Certain activation results end the
 * screen, and some of them open CourseActive_Success_At for the first hall returned.
 */
package com.dalnovex.ls.module.course;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.model.hall.ClassActiveDto;
import com.dalnovex.ls.model.hall.ClassTaxInfoDto;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.request.UserProfileRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 课程激活activity
 */
public class CourseActive_At extends BaseActivity implements MessageListener<JSONObject>, TitleBarOperateListener {
	
	/**
	 * Spaces are inserted into this field while typing and stripped again before submitting.
	 */
	EditText ev_active_class_code;
	private EditText ev_active_tax_code, ev_active_tax_username;
	/**
	 * Only the tax-info branch of OnMessageResponse changes the visibility of these rows and
	 * pannel1, so until that reply arrives they keep the state set in the layout.
	 */
	private RelativeLayout rl_active_tax_code, rl_active_tax_username, rl_active_tax_info_text;
	RelativeLayout pannel1;
	HallRequest courseBusiness;
	UserProfileRequest uCenterBusiness;
	ClassTaxInfoDto.TaxInfo taxInfo = null; // 从个人信息中过来的纳税人识别号与企业名称

	@Override
	public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int type) {
		// Each branch reads the result its request object has stored on itself (activeClass or
		// classTaxInfo) rather than the jo argument.
		switch (type) {
			case 16404:
				// A missing result or a nonzero rtnCode is ignored here, with no toast and no
				// change of screen.
				if (courseBusiness.activeClass != null && courseBusiness.activeClass.rtnCode == 0) {
					// bizCode "50" or "60" shows the server message and leaves this screen; any
					// other code only shows the message, so the user can edit and try again.
					if (courseBusiness.activeClass.attachMsg.bizCode.equals("50") ||
							courseBusiness.activeClass.attachMsg.bizCode.equals("60") )
					{
						ToastUtil.create(this, courseBusiness.activeClass.attachMsg.ErrorMsg, Toast.LENGTH_SHORT).show();
						
						if (courseBusiness.activeClass.attachMsg.goodsPackage != null
								&& courseBusiness.activeClass.attachMsg.goodsPackage.size() > 0) {
							Intent intent = new Intent();
							// Hall id and name come from the first goodsPackage entry only, and
							// the success screen reads them back under the same two keys.
							intent.putExtra(AppConstants.HALL_ID,((ClassActiveDto.Hall) courseBusiness.activeClass.attachMsg.goodsPackage.get(0)).enterpriseCode);
							intent.putExtra(AppConstants.HALL_NAME,((ClassActiveDto.Hall) courseBusiness.activeClass.attachMsg.goodsPackage.get(0)).QYMC);
							intent.setClass(this, CourseActive_Success_At.class);
							startActivity(intent);
							finish();
						} else {
							finish();
						}
					} else
						ToastUtil.create(this, courseBusiness.activeClass.attachMsg.ErrorMsg, Toast.LENGTH_SHORT).show();
				}
				break;
			case 24577:
				// A missing reply or a null USERBM falls to the else branch, which shows every tax
				// row without setting taxInfo.
				if (uCenterBusiness.classTaxInfo != null && uCenterBusiness.classTaxInfo.attachMsg.USERBM != null ) { // 已获取到用户的纳税信息
					// Once set, taxInfo makes the confirm action send the stored NSRSBH and NSRMC
					// instead of the typed fields; a blank NSRSBH clears it again below.
					taxInfo = uCenterBusiness.classTaxInfo.attachMsg;
					// With a stored ID the panel stays visible but its input rows are hidden,
					// because the confirm step will take both values from taxInfo.
					if (StringUtils.isBlank(taxInfo.NSRSBH) == false) {
						pannel1.setVisibility(View.VISIBLE);
						rl_active_tax_info_text.setVisibility(View.GONE);
						rl_active_tax_code.setVisibility(View.GONE);
						rl_active_tax_username.setVisibility(View.GONE);
						rl_active_tax_username.setVisibility(View.GONE);
					} // 纳税人识别号为空，展示识别号输入框
					else {
						// 确定时用输入框里的识别号和名称
						taxInfo = null;
						pannel1.setVisibility(View.VISIBLE);
						rl_active_tax_info_text.setVisibility(View.VISIBLE);
						rl_active_tax_code.setVisibility(View.VISIBLE);
						rl_active_tax_username.setVisibility(View.VISIBLE);
					}
				} else {
					pannel1.setVisibility(View.VISIBLE);
					rl_active_tax_info_text.setVisibility(View.VISIBLE);
					rl_active_tax_code.setVisibility(View.VISIBLE);
					rl_active_tax_username.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
		}

	}
	@Override
	public void _find_view_() {
		ev_active_class_code = (EditText) findViewById(R.id.ev_active_class_code);
		ev_active_tax_code = (EditText) findViewById(R.id.ev_active_tax_code);
		ev_active_tax_username = (EditText) findViewById(R.id.ev_active_tax_username);
		rl_active_tax_code = (RelativeLayout) findViewById(R.id.rl_active_tax_code);
		rl_active_tax_username = (RelativeLayout) findViewById(R.id.rl_active_tax_username);
		rl_active_tax_info_text = (RelativeLayout)findViewById(R.id.rl_active_tax_info_text);
		pannel1 = (RelativeLayout) findViewById(R.id.pannel1);
	}

	@Override
	public void _init_others_() {
		uCenterBusiness = new UserProfileRequest(this);
		uCenterBusiness.addListener(this);
		
		courseBusiness = new HallRequest(this);
		courseBusiness.addListener(this);
		LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
		// Tax info is requested only for a logged-in user with a nonblank USERBM; otherwise
		// taxInfo stays null and the typed fields are always used.
		if(user!=null && StringUtils.isBlank(user.USERBM)==false)
		uCenterBusiness.loadMyTaxInfo();
		
		titleBarManager.setTitleColor(R.color.pink);
		titleBarManager.setTitle("课程激活");
		titleBarManager.setRightText("确定");
		titleBarManager.setOperateListener(this);
	
		// The right-hand "确定" text is the action whose taps arrive in onClickTitleBarOperate.
		titleBarManager.setDisplayFlags(TitleBarManager.MODE_BACK_OPERATE);
	}

	@Override
	public void _init_view_() {
		ev_active_class_code.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// count == 1 means one character was just typed, so pasting or deleting never adds
				// spaces. Typing "ABCD" reaches length 4, so the text becomes "ABCD " and the
				// cursor moves to the end. Four more characters reach length 9, giving "ABCD EFGH
				// ". The setText call fires this method again with count equal to the whole new
				// length (5, 10, 15 or 20), so it does not loop.
				if (count == 1) {
					int length = s.toString().length();
					if (length == 4 || length == 9 || length == 14 || length == 19) {
						ev_active_class_code.setText(s + " ");
						ev_active_class_code.setSelection(ev_active_class_code.getText().toString()
								.length());
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	@Override
	public int getLayoutId() {
		return R.layout.active_class_at;
	}

	@Override
	public void onClickTitleBarOperate(View v) {
		if (StringUtils.isBlank(ev_active_class_code.getText().toString()))
			ToastUtil.create(this, "请输入激活码！", Toast.LENGTH_SHORT).show();
		else {
			// Removes the grouping spaces, so "ABCD EFGH" is sent as "ABCDEFGH".
			String goodsCode = ev_active_class_code.getText().toString().replaceAll(" ", "");
			// taxInfo is non-null only after a reply with a nonblank NSRSBH, so the stored ID and
			// name then replace anything typed.
			String taxCode = taxInfo==null?ev_active_tax_code.getText().toString():taxInfo.NSRSBH;
			String taxUserName = taxInfo==null?ev_active_tax_username.getText().toString():taxInfo.NSRMC;
			// The taxpayer ID is required, but the name may be blank.
			if (StringUtils.isBlank(taxCode)) {
				ToastUtil.create(this, "请输入纳税人识别号！", Toast.LENGTH_SHORT).show();
				return;
			}
			// The outcome comes back asynchronously to OnMessageResponse.
			courseBusiness.activeGoods(goodsCode,taxCode,taxUserName);
		}

	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	@Override
	protected void onPause() {
		super.onPause();
		// MobclickAgent pause and resume are paired with the activity lifecycle so the analytics
		// session tracks this screen.
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	

}
