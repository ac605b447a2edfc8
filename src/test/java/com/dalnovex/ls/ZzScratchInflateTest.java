package com.dalnovex.ls;

import android.app.Activity;
import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import java.nio.file.*;

@RunWith(RobolectricTestRunner.class)
public class ZzScratchInflateTest {
    @Test
    public void all() throws Exception {
        com.dalnovex.standin.BackendStandIn server = AppTestSupport.startServer();
        for (String name : Files.readAllLines(Paths.get("/tmp/screens-acts.txt"))) {
            try {
                Class<? extends Activity> c = Class.forName(name).asSubclass(Activity.class);
                Robolectric.buildActivity(c, new Intent()).setup();
                System.out.println("SCRATCH OK " + name);
            } catch (Throwable t) {
                Throwable r = t; while (r.getCause() != null) r = r.getCause();
                System.out.println("SCRATCH FAIL " + name + " : " + t + " <- " + r);
                StackTraceElement[] st = t.getStackTrace();
                for (int i = 0; i < Math.min(6, st.length); i++) System.out.println("SCRATCH    at " + st[i]);
            }
        }
        server.stop();
    }
}
