/*
 * Fragment for the "me" screen. On every resume it fills the header from LoginSession with the
 * user's name, organisation and avatar, or shows a login prompt and the default photo. Taps on the
 * menu rows go through one onClick, and most rows send a logged-out user to the login page first.
 * The linked-company row works asynchronously. It calls loadMyTaxInfo on the UserProfileRequest
 * built in _init_others_, which registers this fragment as its listener. The reply is then read in
 * OnMessageResponse from the request's classTaxInfo before the bind page opens. This means
 * _init_others_ must have run before that row is tapped.
 */
package com.dalnovex.ls.module.main;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.CircleImageView;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.ls.AppConst;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.request.UserProfileRequest;
import com.dalnovex.ls.util.DisplayOptions;
import com.dalnovex.ls.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

/**
 * 我的界面
 *
 */
public class Main_Me_Fg extends BaseFragment implements View.OnClickListener, MessageListener<JSONObject> {
    private RelativeLayout rl_my_class;// 我的课堂
    private RelativeLayout rl_relate_group;// 关联企业
    private RelativeLayout rl_user_settings;// 系统设置
    private RelativeLayout rl_user_my_download;// 我的下载
    private RelativeLayout rl_user_my_texun; // 我的特训
    private CircleImageView iv_user_center_photo;
    private TextView tv_user_nike_name;
    private TextView tv_user_center_name;
    private TextView tvZjkjs;
    /**
     * Shared ImageLoader singleton used to load the avatar from the user's TX field.
     */
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Carries both the linked-company call and its result: OnMessageResponse reads classTaxInfo
     * back from this object after the reply arrives.
     */
    private UserProfileRequest ucenterBusiness;
    private LinearLayout ll_title_text;

    @Override
    public int getLayoutId() {
        return R.layout.main_ucenter_fg;
    }

    @Override
    public void _find_view_() {
        // 我的课堂，关联企业，系统设置，我的下载，我的特训
        rl_my_class = (RelativeLayout) findViewById(R.id.rl_my_class);
        rl_relate_group = (RelativeLayout) findViewById(R.id.rl_relate_group);
        rl_user_settings = (RelativeLayout) findViewById(R.id.rl_user_settings);
        rl_user_my_download = (RelativeLayout) findViewById(R.id.rl_user_my_download);
        rl_user_my_texun = (RelativeLayout) findViewById(R.id.rl_user_my_texun);

        // 用户中心用户信息显示，用户昵称，用户单位，用户头像
        iv_user_center_photo = (CircleImageView) findViewById(R.id.iv_user_center_photo);//用户头像
        tv_user_nike_name = (TextView) findViewById(R.id.tv_user_nike_name);//用户昵称
        tv_user_center_name = (TextView) findViewById(R.id.tv_user_center_name);//用户单位
        tvZjkjs = (TextView) findViewById(R.id.tvZjkjs);//我的特训=>资金科技
    }

    @Override
    public void _init_others_() {
        ucenterBusiness = new UserProfileRequest(getActivity());
        // Registering this fragment is what routes loadMyTaxInfo replies into OnMessageResponse.
        ucenterBusiness.addListener(Main_Me_Fg.this);
    }

    @Override
    public void _init_view_() {
        // 我的课堂，关联企业，系统设置，我的下载，我的特训
        rl_my_class.setOnClickListener(this);
        rl_relate_group.setOnClickListener(this);
        rl_user_settings.setOnClickListener(this);
        rl_user_my_download.setOnClickListener(this);
        rl_user_my_texun.setOnClickListener(this);
        // The funds-technology text and the avatar share this onClick. The name text gets its own
        // listener in onResume, and only while logged out.
        tvZjkjs.setOnClickListener(this);
        iv_user_center_photo.setOnClickListener(this);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int flag) {
        // Only flag 24577 is acted on, and replies with any other flag are ignored.
        switch (flag) {
            //关联企业接口返回
            case 24577:
                // If classTaxInfo or its attachMsg is null, nothing happens: no toast and no
                // navigation. A blank USERBM shows the not-activated toast instead of opening the
                // bind page.
                if (ucenterBusiness.classTaxInfo != null && ucenterBusiness.classTaxInfo.attachMsg != null) {
                    if (StringUtils.isBlank(ucenterBusiness.classTaxInfo.attachMsg.USERBM)) {
                        ToastUtil.create(getActivity(), "您还没有激活纳税人讲堂的课程，暂时不能关联企业！", Toast.LENGTH_SHORT).show();
                    } else {
                        // The raw reply object jo is passed on unchanged to the bind-company page.
                        Navigator.openBindCompany(getActivity(), jo);
                    }
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(getActivity());
        // Because this runs on every resume, the header reflects a login or logout done on another
        // screen.
        if (LoginSession.getInstance().isLoggedIn()) {
            LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
            tv_user_nike_name.setText(user.YHM);
            tv_user_center_name.setVisibility(View.VISIBLE);
            tv_user_center_name.setText(user.MC);
            imageLoader.displayImage(user.TX, iv_user_center_photo, DisplayOptions.getOptions(R.drawable.bg_me_photo));
        } else {
            tv_user_nike_name.setText(R.string.str_login);
            // While logged out, tapping the name text opens login, just as tapping the avatar does
            // in onClick.
            tv_user_nike_name.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Navigator.openLogin(getActivity());
                }
            });
            tv_user_center_name.setVisibility(View.INVISIBLE);
            // Puts back the default photo so a previous user's avatar does not stay visible after
            // logout.
            iv_user_center_photo.setImageDrawable(Main_Me_Fg.this.getResources().getDrawable(R.drawable.bg_me_photo));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_user_center_photo:// 跳转登录页或者个人信息页
                // A logged-in user goes to the profile, and the return skips the login call below.
                // Anyone else falls through to openLogin.
                if (LoginSession.getInstance().isLoggedIn()) {
                    Navigator.openUserProfile(getActivity());
                    return;
                }
                Navigator.openLogin(getActivity());
                break;
            case R.id.rl_user_my_download:// 我的下载
                // My downloads opens without a login check, and so does system settings further
                // down.
                Navigator.openMyDownload(getActivity());
                break;
            case R.id.rl_user_my_texun: //我的特训
                if (LoginSession.getInstance().isLoggedIn()) {
                    LoginUser loginUser = (LoginUser) LoginSession.getInstance().getUser();
                    // Special training and funds technology both call openTexun with the user's
                    // USERBM and token. Only the category constant differs: SWS here and ZJKJ
                    // below.
                    Navigator.openTexun(getActivity(), AppConst.TexunCategory.SWS, loginUser.USERBM, loginUser.token);
                } else {
                    Navigator.openLogin(getActivity());
                }
                break;
            case R.id.tvZjkjs: //资金科技
                if (LoginSession.getInstance().isLoggedIn()) {
                    LoginUser loginUser = (LoginUser) LoginSession.getInstance().getUser();
                    Navigator.openTexun(getActivity(), AppConst.TexunCategory.ZJKJ, loginUser.USERBM, loginUser.token);
                } else {
                    Navigator.openLogin(getActivity());
                }
                break;
            case R.id.rl_my_class: // 我的课堂
                if (LoginSession.getInstance().isLoggedIn()) {
                    // My class requires login, and logged-out users are sent to the login page
                    // instead.
                    Navigator.openMyHall(getActivity());
                } else {
                    Navigator.openLogin(getActivity());
                }
                break;
            case R.id.rl_relate_group: // 关联企业
                if (LoginSession.getInstance().isLoggedIn()) {
                    // 请求关联企业所需信息，结果在OnMessageResponse中处理
                    ucenterBusiness.loadMyTaxInfo();
                } else {
                    Navigator.openLogin(getActivity());
                }

                break;
            case R.id.rl_user_settings: // 系统设置
                // Settings opens directly, whatever the login state.
                Navigator.openSystemSetting(getActivity());
                break;
        }
    }

}
