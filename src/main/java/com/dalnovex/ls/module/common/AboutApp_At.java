/*
 * Shows an about screen with a version string and a phone number, and tapping the phone row dials
 * the number shown. _find_view_ looks up the three views that _init_view_ and onClick then use, so
 * it must run before them. _init_others_ sets up the title bar with a back button only. Pause and
 * resume are reported to MobclickAgent for analytics.
 */
package com.dalnovex.ls.module.common;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.umeng.analytics.MobclickAgent;

public class AboutApp_At extends BaseActivity implements View.OnClickListener {

    /** 电话号码 **/
    private TextView tv_about_leshui_phone_number;
    /** 拨打电话 **/
    private LinearLayout rl_my_head_phot;

    private TextView tv_about_leshui_version;

    @Override
    public void _find_view_() {
        tv_about_leshui_phone_number = findViewById(R.id.tv_about_leshui_phone_number);
        rl_my_head_phot = findViewById(R.id.rl_my_head_phot);
        tv_about_leshui_version = findViewById(R.id.tv_about_leshui_version);
    }

    @Override
    public void _init_others_() {
        titleBarManager.setBackgroundColorRes(R.color.pink);
        titleBarManager.setTitleRes(R.string.str_about_leshui);
        titleBarManager.setStyle(TitleBarManager.MODE_BACK_ONLY);
    }

    @Override
    public void _init_view_() {
        rl_my_head_phot.setOnClickListener(this);
        // The version shown is this literal; it is not read from the package info.
        tv_about_leshui_version.setText("1.2.7");
    }

    @Override
    public int getLayoutId() {
        return R.layout.about_app_at;
    }

    @Override
    public void onClick(View v) {
        // Only the phone row is handled; clicks on any other view do nothing.
        switch (v.getId()) {
            case R.id.rl_my_head_phot:
                // Dials whatever text the number view holds, so the number shown and the number
                // dialed cannot differ.
                AndroidUtils.dial(this, tv_about_leshui_phone_number.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below, so analytics can tell when this screen leaves the
        // foreground.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume opens the analytics period that the next onPause closes.
        MobclickAgent.onResume(this);
    }
}
