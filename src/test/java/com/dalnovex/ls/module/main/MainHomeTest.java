package com.dalnovex.ls.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.main.MainHallsDto$Halls;
import com.dalnovex.ls.module.common.Pub_WebView_At;
import com.dalnovex.ls.module.course.CourseDetail_At;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The home tab (banners, latest articles, public courses), and the in-app web page an article opens. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeTest {

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Clicks a row of a list or grid as a user would (the row's view when it is laid out). */
    static void clickItem(AdapterView<?> list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /** The banner page on screen (the pager's page whose left edge is where the pager has scrolled to). */
    static View bannerOnScreen(ViewPager pager) {
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no banner page on screen");
    }

    static Intent nextStarted(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertTrue("a screen was opened", next != null);
        return next;
    }

    @Test
    public void bannersArticlesAndCourses_articlePageLoadsWithBridgeAndShowsErrorPage() {
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_HomePage_Fg home = (Main_HomePage_Fg) MainTabsTest.shown(main);
        AppTestSupport.idleUntil(() -> home.listview.getAdapter().getCount() == 5
                && home.gridview.getAdapter().getCount() > 0, 10000, "the latest articles and public courses");
        assertEquals("发票电子化改革有关事项的公告", // the newest first
                ((TextView) home.listview.getAdapter().getView(0, null, home.listview)
                        .findViewById(R.id.tv_new_rule_one)).getText().toString());

        // banner 1 → the hall tab, banner 2 → the knowledge tab
        ViewPager pager = (ViewPager) home.viewpager.getChildAt(0);
        ImageView picture = (ImageView) bannerOnScreen(pager); // replaced by the server's 16x16 picture
        AppTestSupport.idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == 16, 10000, "the banner picture");
        bannerOnScreen(pager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainTabsTest.shown(main) instanceof Main_Hall_Fg);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_hall)).isChecked());
        MainTabsTest.clickTab(main, R.id.tab_home);
        pager.setCurrentItem(pager.getCurrentItem() + 1, false);
        bannerOnScreen(pager).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainTabsTest.shown(main) instanceof Main_Knowledge_Fg);
        assertTrue(((RadioButton) main.findViewById(R.id.tab_knowledge)).isChecked());
        MainTabsTest.clickTab(main, R.id.tab_home);

        // a public course → its detail with evaluations
        clickItem(home.gridview, 0);
        Intent course = nextStarted(main);
        assertEquals(CourseDetail_At.class.getName(), course.getComponent().getClassName());
        assertEquals(((MainHallsDto$Halls) home.courseBusiness.mainHalls.attachMsg.rows.get(0)).goodsId,
                course.getStringExtra(AppConstants.COURSE_ID));
        assertTrue(course.getBooleanExtra("show_course_eval", false));

        // an article → the in-app web page titled 知识库 at the article's address, with window.ls
        clickItem(home.listview, 0);
        Intent article = nextStarted(main);
        assertEquals(Pub_WebView_At.class.getName(), article.getComponent().getClassName());
        Pub_WebView_At page = (Pub_WebView_At) AppTestSupport.show(article);
        assertEquals("知识库", ((TextView) page.findViewById(R.id.fw_topbar_title)).getText().toString());
        ShadowWebView web = shadowOf(page.webview);
        assertEquals("https://portal.example/law/L0005.html", web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("ls") instanceof LeShuiJavascriptInterface);

        // the load fails: the error page, then its wave() is handed the failing address
        web.getWebViewClient().onReceivedError(page.webview, WebViewClient.ERROR_HOST_LOOKUP, "net::ERR_NAME_NOT_RESOLVED",
                "https://portal.example/law/L0005.html");
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
        web.getWebViewClient().onPageFinished(page.webview, "file:///android_asset/error.html");
        assertTrue(web.getLastLoadedUrl(), web.getLastLoadedUrl().startsWith("javascript:wave('https\\u003a\\u002f\\u002fportal"));

        // back with no history closes the page
        MainTabsTest.pressBack(page);
        assertTrue(page.isFinishing());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void webPage_showsItsProgress_passesKeysOn_sendsOtherSitesToTheBrowser() {
        String url = server.baseUrl() + "/law/L0005.html";
        Pub_WebView_At page = Robolectric.buildActivity(Pub_WebView_At.class, new Intent(RuntimeEnvironment.getApplication(),
                Pub_WebView_At.class).putExtra("web_url", url)).setup().get();
        ShadowWebView web = shadowOf(page.webview);
        // the bar and the loading text show while the page loads, and go at 100
        web.getWebChromeClient().onProgressChanged(page.webview, 40);
        assertEquals(View.VISIBLE, page.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
        web.getWebChromeClient().onProgressChanged(page.webview, 100);
        assertEquals(View.GONE, page.findViewById(R.id.progressBar).getVisibility());

        // a key pressed reaches the view in focus
        List<Integer> keys = new ArrayList<>();
        View title = page.findViewById(R.id.fw_topbar_title);
        title.setOnKeyListener((v, code, event) -> keys.add(code));
        title.setFocusable(true);
        title.requestFocus();
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A));
        assertEquals(Collections.singletonList(KeyEvent.KEYCODE_A), keys);

        // a link on the page's own site opens in the page, one to another site in the browser
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webview, server.baseUrl() + "/law/L0006.html"));
        assertEquals(server.baseUrl() + "/law/L0006.html", web.getLastLoadedUrl());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(page.webview, "https://elsewhere.example/a.html"));
        assertEquals(server.baseUrl() + "/law/L0006.html", web.getLastLoadedUrl());
        Intent out = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("https://elsewhere.example/a.html", out.getDataString());
    }
}
