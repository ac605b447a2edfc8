package com.dalnovex.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnovex.app.config.AppConfig;
import com.dalnovex.standin.BackendStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Shared pieces of the tests: the stand-in server, waiting on the main looper, following started activities. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** Starts the backend stand-in on a free port with the seed data and points the app's settings at it. */
    public static BackendStandIn startServer() throws Exception {
        BackendStandIn server = new BackendStandIn(0, new File("stubs/server/seed.json"));
        server.start();
        // each test starts logged out: the preferences are new, but the session object outlives a test
        com.dalnovex.app.prefs.LoginSession.getInstance().logout();
        // The settings are written after start because the URLs hold the chosen port.
        AppConfig.getInstance().setValue("server_url", server.baseUrl());
        AppConfig.getInstance().setValue("video_api_url", server.videoApiUrl());
        contentAsStream();
        return server;
    }

    /**
     * URL.getContent() gives the reply's stream on Android for every type, while the JVM turns
     * images into AWT image producers; the app's HTML image getters cast it to InputStream.
     */
    static void contentAsStream() {
        try {
            // The factory can be set only once per JVM; a second call throws an Error, which is
            // caught below.
            java.net.URLConnection.setContentHandlerFactory(mime -> new java.net.ContentHandler() {
                @Override
                public Object getContent(java.net.URLConnection connection) throws java.io.IOException {
                    return connection.getInputStream();
                }
            });
        } catch (Error alreadySet) {
            // once per JVM
        }
    }

    /** Runs the main looper (its clock moving on in steps) until the condition holds; fails after the deadline. */
    public static void idleUntil(BooleanSupplier done, long deadlineMs, String what) {
        // The deadline uses the wall clock because idleFor moves the looper's clock, which says
        // nothing about real waiting.
        long deadline = System.currentTimeMillis() + deadlineMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Each round moves the looper's clock on by 100 ms, so posted delays and timers fire
            // although little real time passes.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10); // lets the app's own threads (requests, timers) move on
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Creates and shows the launcher activity named in the manifest. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the match to this app's own launcher activity.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        return show(main);
    }

    /** Waits until the app starts another activity, then creates and shows it (it is then in front). */
    public static Activity next(long deadlineMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] started = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so the lambda stores it in
        // started for show.
        idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null, deadlineMs,
                "the next screen");
        return show(started[0]);
    }

    /** Resolves the intent through the manifest (also implicit ones such as main://) and sets the activity up. */
    public static Activity show(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        // The test fails when nothing in the manifest matches, instead of silently starting
        // nothing.
        if (info == null) {
            throw new AssertionError("no activity in the manifest for " + intent);
        }
        // The resolved class is written into the intent, so the activity sees an explicit
        // component as if the system had started it.
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        try {
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens a screen by the URL the app itself sends (main://com.dalnovex.ls, login://com.dalnovex.ls). */
    public static Activity open(String url) {
        // The URL's scheme picks the activity through its intent filter in the manifest.
        return show(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url)));
    }

    /** Types into a field as a user does: the field takes the focus (a tap), then gets the text. */
    public static void type(Activity activity, int id, String text) {
        TextView field = (TextView) activity.findViewById(id);
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field); // Robolectric's activity keeps its focus apart
        field.setText(text);
    }

    /** Logs in through the app's login screen, as a user would, and waits until it closes. */
    public static void login(String account, String password) {
        Activity login = open("login://com.dalnovex.ls");
        type(login, com.dcitis.ls.R.id.ev_login_username, account);
        type(login, com.dcitis.ls.R.id.ev_login_password, password);
        login.findViewById(com.dcitis.ls.R.id.rl_login_button).performClick();
        // The login screen finishes itself after a login goes through; otherwise the 10 s deadline
        // fails the test.
        idleUntil(login::isFinishing, 10000, "the login to " + account);
    }

    /**
     * Sets the device's network: ConnectivityManager.TYPE_WIFI or TYPE_MOBILE (connected, with the
     * type name Android gives, "WIFI" / "MOBILE"), or -1 for none.
     */
    public static void network(int type) {
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo info = null;
        if (type >= 0) {
            info = org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                    type, 0, true, android.net.NetworkInfo.State.CONNECTED);
            // mTypeName is set by reflection so getTypeName gives WIFI or MOBILE, as on a device.
            org.robolectric.util.ReflectionHelpers.setField(info, "mTypeName",
                    type == android.net.ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
        // For -1 the active network is null, which means no connection.
        shadowOf(cm).setActiveNetworkInfo(info);
        if (type >= 0) {
            shadowOf(cm).setNetworkInfo(type, info);
        }
    }

    /** The texts of the TextViews (buttons too) on screen under the view, in layout order. */
    public static void visibleTexts(View view, List<String> out) {
        // isShown also checks the ancestors, so a hidden view's whole subtree is left out.
        if (view == null || !view.isShown()) {
            return;
        }
        // Empty texts and views with no visible area are left out; parents come before their
        // children, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                visibleTexts(group.getChildAt(i), out);
            }
        }
    }
}
