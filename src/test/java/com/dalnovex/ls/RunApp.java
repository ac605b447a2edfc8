package com.dalnovex.ls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dalnovex.ls.module.main.Main_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The run command (mvn -B test -Dtest=RunApp; not part of the test run): starts the backend stand-in, launches the
 * launcher activity and follows the app, printing the screen in front and its texts, until the main screen shows;
 * with -Drun.login=account:password it then logs in through the login screen and shows the Me tab.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    /**
     * Reaches the main screen first, paging through the guidance if it shows, then logs in only
     * when run.login is set.
     */
    @Test
    public void run() throws Exception {
        BackendStandIn server = AppTestSupport.startServer();
        System.out.println("backend stand-in at " + server.baseUrl());
        try {
            Activity front = AppTestSupport.launch();
            print(front);
            // One 60-second budget covers the whole way to the main screen, not each screen.
            long deadline = System.currentTimeMillis() + 60000;
            while (!(front instanceof Main_At)) {
                ViewPager pager = (ViewPager) front.findViewById(R.id.guidance_pager);
                if (pager != null) {
                    // on the guidance pages: page through them like a user, then tap the enter button
                    for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                        pager.setCurrentItem(i, false);
                        // Runs the work the page change posted, so the print shows the new page.
                        shadowOf(Looper.getMainLooper()).idle();
                        print(front);
                    }
                    front.findViewById(R.id.guidance_enter).performClick();
                }
                // At least 1 ms, so a spent budget still passes a positive wait rather than zero
                // or a negative one.
                front = AppTestSupport.next(Math.max(1, deadline - System.currentTimeMillis()));
                print(front);
            }
            // The value must hold a colon: the account is the part before it, the password the
            // part after.
            String login = System.getProperty("run.login"); // account:password, to log in as a user would
            if (login != null) {
                front.findViewById(R.id.tab_me).performClick();
                front.findViewById(R.id.tv_user_nike_name).performClick();
                Activity loginScreen = AppTestSupport.next(5000);
                print(loginScreen);
                AppTestSupport.type(loginScreen, R.id.ev_login_username, login.split(":")[0]);
                AppTestSupport.type(loginScreen, R.id.ev_login_password, login.split(":")[1]);
                loginScreen.findViewById(R.id.rl_login_button).performClick();
                // The login screen closes itself once the login is accepted; up to 10 seconds.
                AppTestSupport.idleUntil(loginScreen::isFinishing, 10000, "the login");
                // Reopens the main screen so the Me tab is built for the logged-in user.
                front = AppTestSupport.open("main://com.dalnovex.ls");
                front.findViewById(R.id.tab_me).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                print(front);
            }
        } finally {
            // Stops the server even when a wait fails or times out.
            server.stop();
        }
    }

    /**
     * Prints the screen's class name and the texts visible in its window.
     */
    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppTestSupport.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts);
    }
}
