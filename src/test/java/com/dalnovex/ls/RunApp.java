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
 * launcher activity and follows the app, printing the screen in front and its texts, until the main screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() throws Exception {
        BackendStandIn server = AppTestSupport.startServer();
        System.out.println("backend stand-in at " + server.baseUrl());
        try {
            Activity front = AppTestSupport.launch();
            print(front);
            long deadline = System.currentTimeMillis() + 60000;
            while (!(front instanceof Main_At)) {
                ViewPager pager = (ViewPager) front.findViewById(R.id.guidance_pager);
                if (pager != null) {
                    // on the guidance pages: page through them like a user, then tap the enter button
                    for (int i = 1; i < pager.getAdapter().getCount(); i++) {
                        pager.setCurrentItem(i, false);
                        shadowOf(Looper.getMainLooper()).idle();
                        print(front);
                    }
                    front.findViewById(R.id.guidance_enter).performClick();
                }
                front = AppTestSupport.next(Math.max(1, deadline - System.currentTimeMillis()));
                print(front);
            }
        } finally {
            server.stop();
        }
    }

    static void print(Activity activity) {
        List<String> texts = new ArrayList<>();
        AppTestSupport.visibleTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "] " + texts);
    }
}
