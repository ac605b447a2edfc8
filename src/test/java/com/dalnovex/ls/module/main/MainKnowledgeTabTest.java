package com.dalnovex.ls.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The knowledge tab's page with window.ls; back (device or title bar) steps through its history. */
@RunWith(RobolectricTestRunner.class)
public class MainKnowledgeTabTest {

    /**
     * The first address the knowledge tab loads. Links under it load inside the page with
     * window.ls.
     */
    static final String HOME = "https://app.taxschool.example/knowledge/";

    BackendStandIn server;

    @Before
    public void startServer() throws Exception {
        server = AppTestSupport.startServer();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void knowledgePageWithBridge_backStepsThroughHistory_errorPageLeadsHome() {
        // isExit is static and outlives a test. Resetting it keeps a back press from an earlier
        // test from turning the first back here into an exit.
        Main_At.isExit = false;
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Knowledge_Fg knowledge = (Main_Knowledge_Fg) MainTabsTest.clickTab(main, R.id.tab_knowledge);
        ShadowWebView web = shadowOf(knowledge.webView);
        assertEquals(HOME, web.getLastLoadedUrl());
        assertTrue(web.getJavascriptInterface("ls") instanceof LeShuiJavascriptInterface);

        // the page loads and the user follows a link, which loads in place
        web.pushEntryToHistory(HOME);
        // Returning true means the WebView client handled the link itself. The test shows it loads
        // the link in the same view.
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(knowledge.webView, HOME + "a.html"));
        assertEquals(HOME + "a.html", web.getLastLoadedUrl());
        // The shadow WebView keeps no history from loadUrl. Entries are pushed by hand so that
        // canGoBack and goBack see them.
        web.pushEntryToHistory(HOME + "a.html");

        // device back: one page back in the web history, no exit prompt
        ShadowToast.reset();
        MainTabsTest.pressBack(main);
        assertEquals(HOME, knowledge.webView.getOriginalUrl());
        // No toast shows that the back key was spent on web history, so the exit prompt and its
        // flag were not touched.
        assertEquals(0, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // a failing link shows the error page; leaving it and coming back with the title bar's back leads home
        knowledge.webView.loadUrl(HOME + "b.html");
        // -2 is WebViewClient.ERROR_HOST_LOOKUP.
        web.getWebViewClient().onReceivedError(knowledge.webView, -2, "net::ERR_FAILED", HOME + "b.html");
        assertEquals("file:///android_asset/error.html", web.getLastLoadedUrl());
        web.pushEntryToHistory(web.getLastLoadedUrl());
        // History is now HOME, a.html, the error page, c.html. Going back from c.html would land
        // on the error page, so the title bar's back must end on HOME instead.
        web.pushEntryToHistory(HOME + "c.html");
        knowledge.getView().findViewById(R.id.title_left_container).performClick();
        assertEquals(HOME, web.getLastLoadedUrl());

        // with nothing to go back to, the device back key asks before leaving the app
        Main_At.isExit = false;
        // This empties the web history so that back falls through to the activity's exit prompt.
        while (knowledge.webView.canGoBack()) {
            knowledge.webView.goBack();
        }
        MainTabsTest.pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        // The prompt set isExit, and no timer runs here to clear it, so it is reset for later
        // tests.
        Main_At.isExit = false;
    }

    @Test
    public void outsideLink_opensInTheBrowser_notInThePageWithTheBridge() {
        Main_At main = (Main_At) AppTestSupport.open("main://com.dalnovex.ls");
        Main_Knowledge_Fg knowledge = (Main_Knowledge_Fg) MainTabsTest.clickTab(main, R.id.tab_knowledge);
        ShadowWebView web = shadowOf(knowledge.webView);
        // the bar shows while a page loads
        web.getWebChromeClient().onProgressChanged(knowledge.webView, 40);
        assertEquals(View.VISIBLE, knowledge.progressBar.getVisibility());
        assertTrue(web.getWebViewClient().shouldOverrideUrlLoading(knowledge.webView, "https://outside.example/page.html"));
        // HOME is still the last load, so the outside page never ran inside the view that exposes
        // window.ls.
        assertEquals(HOME, web.getLastLoadedUrl());
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://outside.example/page.html", browser.getDataString());
    }
}
