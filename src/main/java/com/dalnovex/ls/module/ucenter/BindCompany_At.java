/*
 * Shows a taxpayer record passed in as a JSON intent extra, lets the user edit its contact fields,
 * and sends the edits back through TaxpayerInfoRequest. _find_view_ binds the widgets, _init_view_
 * parses the extra into taxInfoDto and fills them, and _init_others_ builds the request and sets
 * up the title bar with a save button. Pressing save runs onClickTitleBarOperate, which validates
 * the input and calls saveTaxpayerInfo. The reply comes back asynchronously in OnMessageResponse,
 * which reads relateCompanyBusiness.relativeDto to decide between a success toast that closes the
 * page and a failure toast that keeps it open.
 */
package com.dalnovex.ls.module.ucenter;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.hall.ClassTaxInfoDto;
import com.dalnovex.ls.request.TaxpayerInfoRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.dalnovex.ls.widget.input.InputCallback;
import com.dalnovex.ls.widget.input.InputField;
import com.dalnovex.app.widget.input.InputProperty;
import com.umeng.analytics.MobclickAgent;

/**
 * 关联企业页面
 */
public class BindCompany_At extends BaseActivity implements OnClickListener,
        MessageListener<JSONObject>, TitleBarOperateListener, InputCallback {


    private RelativeLayout rl_relate_group_district;
    private EditText ev_relative_user_area;
    private TextView ev_relative_group_code;
    private TextView tv_relate_group_province;
    private TextView ev_relative_user_name;
    /** 手机 */
    private InputField ev_relate_group_phone;
    /** 电话 */
    private InputField ev_relate_group_tel;
    /** 电邮email */
    private InputField ev_relate_group_mail;
    /** 企业介绍 */
    private InputField ev_relative_group_info;

    /**
     * Created in _init_others_ with this activity registered as its listener, so server replies
     * arrive in OnMessageResponse; the outcome is read from its relativeDto field.
     */
    TaxpayerInfoRequest relateCompanyBusiness;

    /**
     * Parsed from the intent extra in _init_view_; stays null when the extra is blank, and saving
     * reads the tax number and name from its attachMsg.
     */
    private ClassTaxInfoDto taxInfoDto;

    @Override
    public int getLayoutId() {
        return R.layout.bind_company_at;
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    public void _init_view_() {
        // Uses the widgets bound in _find_view_, so that method must have run first; when the
        // extra is blank, nothing is filled and the district row gets no click listener.
        String taxDataJson = getIntent()
                .getStringExtra(AppConstants.EXTRA_TAX_INFO);
        if (!StringUtils.isBlank(taxDataJson)) {
            JSONObject dataJson = JsonUtils.parseJsonObject(taxDataJson);
            taxInfoDto = new ClassTaxInfoDto()
                    .parseJson(dataJson);
            rl_relate_group_district
                    .setOnClickListener(this);
            ev_relative_group_code.setText(taxInfoDto.attachMsg.NSRSBH);// 税号
            ev_relative_user_name.setText(taxInfoDto.attachMsg.NSRMC);
            ev_relate_group_phone.setText(taxInfoDto.attachMsg.SJHM);
            ev_relate_group_tel.setText(taxInfoDto.attachMsg.GDDH);
            ev_relate_group_mail.setText(taxInfoDto.attachMsg.YX);
            ev_relative_group_info.setText(taxInfoDto.attachMsg.QYJJ);
        }
    }

    @Override
    public void _find_view_() {
        rl_relate_group_district = (RelativeLayout) findViewById(R.id.rl_relate_group_district);
        ev_relative_user_area = (EditText) findViewById(R.id.ev_relative_user_area);
        ev_relative_group_code = (TextView) findViewById(R.id.ev_relative_group_code);
        ev_relative_user_name = (TextView) findViewById(R.id.ev_relative_user_name);
        tv_relate_group_province = (TextView) findViewById(R.id.tv_relate_group_province);
        ev_relate_group_phone = (InputField) findViewById(R.id.ev_relate_group_phone);
        ev_relate_group_tel = (InputField) findViewById(R.id.ev_relate_group_tel);
        ev_relate_group_mail = (InputField) findViewById(R.id.ev_relate_group_mail);
        ev_relative_group_info = (InputField) findViewById(R.id.ev_relative_group_info);

    }

    @Override
    public void _init_others_() {
        relateCompanyBusiness = new TaxpayerInfoRequest(this);
        relateCompanyBusiness.addListener(this);
        titleBarManager.setBackgroundColorRes(R.color.pink);
        titleBarManager.setStyle(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setTitle("关联企业");
        titleBarManager.setRightText("保存");
        titleBarManager.setOperateListener(this);
    }

    /**
     * Only request code 28673 is handled and any other code is ignored. Success needs both a
     * non-null relativeDto and rtnCode 0; then finish closes the page. A null DTO or any other
     * rtnCode shows the failure toast and leaves the page open.
     */
    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status,
            int requestCode) {
        switch (requestCode) {
		case 28673:
			if(relateCompanyBusiness.relativeDto!=null&&relateCompanyBusiness.relativeDto.rtnCode==0){
				if (relateCompanyBusiness.relativeDto.rtnCode == 0) {
					ToastUtil.create(this, "修改成功", Toast.LENGTH_SHORT).show();
					finish();
				} else {
					ToastUtil.create(this, "修改失败", Toast.LENGTH_SHORT).show();
				}
			}else{
				ToastUtil.create(this, "修改失败", Toast.LENGTH_SHORT)
						.show();
			}
			break;
        }

    }

   

    /**
     * Paired with MobclickAgent.onPause in onPause so the analytics library can track this
     * screen's visible time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Runs when the title bar's save text is tapped. Checks run in order (network, email,
     * landline, mobile), and only the first failure shows its toast; nothing is sent until every
     * check passes. A blank email or mobile number is accepted.
     */
    @Override
    public void onClickTitleBarOperate(View v) {
        String province = tv_relate_group_province.getText().toString();
        String area = ev_relative_user_area.getText().toString();
        String codeNum = ev_relate_group_tel.getText().toString();
        String phoneNum = ev_relate_group_phone.getText().toString();
        String groupEmail = ev_relate_group_mail.getText().toString();
        String groupIntro = ev_relative_group_info.getText().toString();

        if (!AndroidUtils.isNetworkAvailable(this)) {
            ToastUtil.create(this, "亲，您没有连接网络！", Toast.LENGTH_SHORT).show();
        } else if (!StringUtils.isBlank(ev_relate_group_mail.getText()
                .toString())
                && !StringUtils.isEmail(ev_relate_group_mail.getText()
                        .toString())) {
            ToastUtil.create(this, "您输入的邮箱格式不正确！", Toast.LENGTH_SHORT)
                    .show();
        }  else if (ev_relate_group_tel.getText().toString()
                .length() != 8
                && ev_relate_group_tel.getText().toString()
                .length() != 7) {
            // The landline must be exactly 7 or 8 characters long. Unlike email and mobile, a
            // blank value fails here: length 0 is neither 7 nor 8, so this toast shows.
            ToastUtil.create(this, "您输入的联系电话不正确！", Toast.LENGTH_SHORT)
                    .show();
        } 
        else if (!StringUtils.isBlank(ev_relate_group_phone.getText()
                .toString())
                && !StringUtils.isPhone(ev_relate_group_phone
                        .getText().toString())) {
            // A mobile number that is not blank must pass StringUtils.isPhone.
            ToastUtil.create(this, "您输入的手机号码不正确！", Toast.LENGTH_SHORT)
                    .show();

        } else {

            // The tax number and name come from the parsed DTO rather than the text views. The
            // result arrives later through OnMessageResponse.
            relateCompanyBusiness.saveTaxpayerInfo(
                    taxInfoDto.attachMsg.NSRSBH, 
                    taxInfoDto.attachMsg.NSRMC,province, area, codeNum,
                    phoneNum, groupEmail, groupIntro);

        }

    }

    @Override
    public void afterCallback(InputProperty prop) {
        
    }

}
