/*
 * Lets the user rate a course with stars, write a review, and submit both through HallRequest. The
 * class and evaluation ids come from the launching intent, and the title bar's right button
 * triggers submission after the network and text checks. The server reply arrives in
 * OnMessageResponse; on success the screen shows the message, closes, and posts the star rating on
 * EventBus. A counter under the text box shows how many of 500 characters are left.
 */
package com.dalnovex.ls.module.course;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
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
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.util.NamedValue;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

public class Eval_At extends BaseActivity implements View.OnClickListener, MessageListener<JSONObject>, TitleBarOperateListener {


    HallRequest courseBusiness;
    EditText et_class_my_evaluate_content;//评价输入框

    private RatingBar rb_class_my_evaluate_ratingBar;//星评分
    TextView tv_class_my_evaluate_content;//剩余字数
    private String classId;
    private String evaluateId;
    /**
     * Registered with EventBus in _init_others_ and unregistered in onDestroy; the two calls must
     * stay paired so the bus drops it.
     */
    private CourseDetail_Eval_Fg courseDetail_eval_fg;

    @Override
    public int getLayoutId() {
        return R.layout.course_eval_at;
    }

    @Override
    public void OnMessageResponse(String url, JSONObject jo, AjaxStatus status, int type) {
        switch (type) {
            case 16392: //课程评价
                // Only rtnCode 0 acts; any other code leaves the screen open with no message
                // shown.
                if (courseBusiness.assessContentResponse.rtnCode == 0) {

                    ToastUtil.create(this, courseBusiness.assessContentResponse.rtnMsg, Toast.LENGTH_SHORT).show();
                    finish();
                    // Posted after finish(), which only schedules the close, so the rating bar can
                    // still be read; the event carries the star value as a float.
                    EventBus.getDefault().post(new NamedValue(AppConstants.EVENT_EVAL_RATING, rb_class_my_evaluate_ratingBar.getRating()));
                }
                break;
            default:
                break;

        }
    }

    @Override
    public void _find_view_() {
        // getStringExtra gives null when an extra is absent, and both values go to
        // saveAssessContent as they are.
        classId = getIntent().getStringExtra(AppConstants.EXTRA_CLASS_ID);
        evaluateId = getIntent().getStringExtra(AppConstants.EXTRA_EVALUATE_ID);
        et_class_my_evaluate_content = (EditText) findViewById(R.id.et_class_my_evaluate_content);
        rb_class_my_evaluate_ratingBar = (RatingBar) findViewById(R.id.rb_class_my_evaluate_ratingBar);
        tv_class_my_evaluate_content = (TextView) findViewById(R.id.tv_class_my_evaluate_content);
    }

    @Override
    public void _init_others_() {
        courseDetail_eval_fg = new CourseDetail_Eval_Fg();
        EventBus.getDefault().register(courseDetail_eval_fg);
        courseBusiness = new HallRequest(this);
        courseBusiness.addListener(this);
        titleBarManager.setBackgroundColor(R.color.pink);
        titleBarManager.setTitle("评价");
        // With MODE_BACK_OPERATE the right text acts as the submit button, and its clicks arrive
        // in onClickTitleBarOperate.
        titleBarManager.setRightText("提交");
        titleBarManager.setRightType(TitleBarManager.MODE_BACK_OPERATE);
        titleBarManager.setOperateListener(this);
        // This activity is a TitleBarListener through BaseActivity.
        titleBarManager.setTitleListener(this);
    }

    @Override
    public void _init_view_() {
/**
 * 添加文字监听，统计输入的字符要求不能超过500字
 */
        et_class_my_evaluate_content.addTextChangedListener(mTextWatcher);

    }

    TextWatcher mTextWatcher = new TextWatcher() {

        private int editStart;
        private int editEnd;
        private CharSequence temp;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Stores the text so that afterTextChanged, which runs after this call, can count it.
            temp = s;
        }

        @Override
        public void afterTextChanged(Editable s) {

            editStart = et_class_my_evaluate_content.getSelectionStart();
            editEnd = et_class_my_evaluate_content.getSelectionEnd();
            // Characters left out of 500: a 120-character review shows "还剩380字", and a
            // 520-character one shows -20.
            int i = 500 - temp.length();
            tv_class_my_evaluate_content.setText("还剩" + i + "字");
        }
    };


    @Override
    public void onClick(View v) {
    }
    @Override
    public void onClickTitleBarOperate(View v) {
        switch (v.getId()) {
            case R.id.fw_topbar_right: //提交评价
            // Network is checked before content, and the request is sent only when both pass; the
            // text is sent as typed.
            if (!AndroidUtils.isNetworkAvailable(this)) {
                ToastUtil.create(this, "亲，您没有连接网络！", Toast.LENGTH_SHORT).show();
            } else {
                if (StringUtils.isBlank(et_class_my_evaluate_content.getText().toString())) {
                    ToastUtil.create(this, "评价的内容不能为空！", Toast.LENGTH_SHORT).show();
                } else {
                    courseBusiness.saveAssessContent(classId, rb_class_my_evaluate_ratingBar.getRating(), et_class_my_evaluate_content.getText().toString(), evaluateId);
                }
            }
            break;
            // The left title area closes the screen without submitting.
            case R.id.title_left_container:
                finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers an onDestroy that runs without _init_others_ having run.
        if (courseDetail_eval_fg != null) {
            EventBus.getDefault().unregister(courseDetail_eval_fg);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking: onPause here and onResume below must be called as a pair.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }


}
