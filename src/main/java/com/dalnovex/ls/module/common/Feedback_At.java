/*
 * Collects free-text feedback and, when the title bar's operate button is tapped, sends it through
 * FeedbackRequest once the network and the content have been checked. The result comes back in
 * OnMessageResponse, which reads feedbackBusiness.feedbackResult: an rtnCode of 0 shows a
 * thank-you toast and closes the screen, while any other code shows a failure toast and keeps the
 * typed text so the user can retry. The phone row opens the dialer with a fixed number. The
 * activity registers itself as the request listener in _init_others_, so that must happen before
 * any submission.
 */
package com.dalnovex.ls.module.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.activity.BaseActivity;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.app.widget.TitleBarOperateListener;
import com.dalnovex.ls.request.FeedbackRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 意见反馈
 */
public class Feedback_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject>, TitleBarOperateListener {
    // 人工客服
    private RelativeLayout rl_phone;
    /** 意见反馈 **/
    private EditText et_yijian;

    private LinearLayout ll_add;

    /**
     * Created in _init_others_; its feedbackResult holds the reply that OnMessageResponse reads.
     */
    FeedbackRequest feedbackBusiness;

    @Override
    public void _find_view_() {
        et_yijian = findViewById(R.id.et_yijian);
        rl_phone = findViewById(R.id.rl_phone);
        ll_add = findViewById(R.id.ll_add);
    }

    @Override
    public void _init_others_() {
        feedbackBusiness = new FeedbackRequest(this);
        // Registers this activity so that submission results reach OnMessageResponse.
        feedbackBusiness.addListener(this);

        titleBarManager.setBackgroundColorRes(R.color.pink);
        // This mode shows the operate text set next, and its taps go to onClickTitleBarOperate
        // through the listener registered below.
        titleBarManager.setStyle(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setOperateText("提交");
        titleBarManager.setOnOperateListener(this);
        titleBarManager.setTitle("意见反馈");
    }

    @Override
    public void _init_view_() {
        rl_phone.setOnClickListener(this);
        ll_add.setOnClickListener(this);
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int requestCode) {

        // Dispatches on requestCode; only 33025 is handled, and all other codes are ignored.
        switch (requestCode) {
            // feedback submission result
            case 33025:
                // With a null result neither toast appears, but the keyboard is still hidden
                // below.
                if (feedbackBusiness.feedbackResult != null) {
                    // rtnCode 0 means success. For example, rtnCode 1 takes the else branch, so
                    // the screen stays open and the text is kept.
                    if (feedbackBusiness.feedbackResult.rtnCode == 0) {
                        ToastUtil.create(this, "提交成功，感谢您的反馈！", Toast.LENGTH_SHORT).show();
                        // Closes the screen only after a success.
                        finish();
                    } else {
                        ToastUtil.create(this, "提交失败，服务器繁忙，请稍后再试！", Toast.LENGTH_SHORT).show();
                    }

                }
                Log.e("dbg", "11" + jo);
                // Runs after either outcome, so the keyboard is put away once the result is known.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // 显示或者隐藏输入法
                imm.hideSoftInputFromWindow(getWindow().getDecorView()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
            default:
                break;
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.feedback_at;
    }

    @Override
    public void onClick(View v) {
        // Only the phone row has a case; clicks on other views, ll_add included, reach default and
        // do nothing.
        switch (v.getId()) {
            case R.id.rl_phone:
                // 人工客服点击事件
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "400-555-0100"));
                // Lets the dialer start as its own task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClickTitleBarOperate(View view) {
        // The raw text is sent untrimmed.
        final String content = et_yijian.getText().toString();
        // The network is checked first. For example, an offline user with an empty box sees only
        // the network toast.
        if (!AndroidUtils.isNetworkAvailable(this)) {
            ToastUtil.create(this, "亲，您没有连接网络！", Toast.LENGTH_SHORT).show();
        } else if (StringUtils.isBlank(content)) {
            ToastUtil.create(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
        } else {
            // The result is handled in OnMessageResponse, not here.
            feedbackBusiness.saveFeedback(content);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the onResume call below for analytics of this screen's visible time.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
