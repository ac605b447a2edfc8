/*
 * Opens a questionnaire page in a web view. Its URL is built from the session user's USERBM and
 * token plus the paperId and hallName intent extras. Title bar setup happens in _init_view_, and
 * the activity also listens to title bar events.
 */
package com.dalnovex.ls.module.common;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.WebViewActivity;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.widget.TitleBarListener;
import com.dalnovex.app.widget.TitleBarManager;
import com.dalnovex.ls.model.LoginUser;

public class WebQuestion_At extends WebViewActivity implements TitleBarListener {

    String paperName;
    String paperId;
    String hallName;

    @Override
    public void _find_view_() {
    }

    @Override
    public void _init_others_() {
    }

    @Override
    public void _init_view_() {
        titleBarManager.setBackgroundColorRes(R.color.pink);
        titleBarManager.setStyle(TitleBarManager.MODE_BACK_ONLY);
        titleBarManager.setTitle("反馈问卷");
        titleBarManager.setTitleBarListener(this);
    }

    @Override
    public String attachUrl() {
        // With no logged-in user, both values become empty strings, so the URL still builds, for
        // example userbm=&token=.
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        String userbm = user == null ? "" : user.USERBM;
        String token = user == null ? "" : user.token;
        paperName = getIntent().getStringExtra("paperName");
        // A missing extra gives null, and concatenation then writes the text null into the URL,
        // for example paperId=null.
        paperId = getIntent().getStringExtra("paperId");
        hallName = getIntent().getStringExtra("hallName");
        return "https://h5.portal.example/work/ls/app/Paper/stlb.html?userbm=" + userbm + "&token=" + token + "&paperId=" + paperId + "&hallName=" + hallName;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_webview_at;
    }
}
