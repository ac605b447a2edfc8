/*
 * Tests the app's version check and package download against a local backend whose version record
 * setVersion(code, type) sets; the tests expect type 2 to lead to ForceUpgrade_At and type 1 to an
 * optional dialog. Robolectric only records startService calls, so runService finds the recorded
 * start and runs the service by hand. assertInstallerOpened waits for a view intent typed as a
 * package archive and compares the file on external storage byte for byte with the expected
 * package. Several tests first write half a package to the download target, so the final
 * comparison shows how the download resumed. The remaining cases cover a screen opened without
 * upgrade info, a server that cannot be reached and a check made from the settings.
 */
package com.dalnovex.ls.module.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.module.start.Guidance_At;
import com.dalnovex.ls.module.ucenter.SystemSetting_At;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/** The version check answered by the stand-in's version record, forced and optional upgrades, the check from the settings. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    BackendStandIn server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // a device with room on its storage (UpgradeManager.hasSpeace wants more than 5 MB)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void forcedUpgradeFromTheSplash_resumesTheDownloadAndOpensTheInstaller() throws Exception {
        // Version code 99 with upgrade type 2; the title check below expects it to appear as
        // 2.0.99.
        server.setVersion(99, 2);
        AppTestSupport.launch();
        Activity force = AppTestSupport.next(20000);
        assertTrue(force instanceof ForceUpgrade_At);
        assertEquals("发现新版本 2.0.99", ((TextView) force.findViewById(R.id.forupgrade_title)).getText().toString());

        // an earlier download stopped halfway: the rest comes with a Range request
        byte[] apk = fetch(server.baseUrl() + "/apk/learning-app.apk");
        // The app name followed by the version code and .apk; assertInstallerOpened checks the
        // installer intent points at this same file.
        File target = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "99.apk");
        // Writes only the first half, for example 20000 bytes of a 40000-byte package, so the
        // download has to add just the rest.
        Files.write(target.toPath(), Arrays.copyOf(apk, apk.length / 2));
        force.findViewById(R.id.btnUpgrade).performClick();

        // A byte-for-byte match shows the remaining half was appended once, with nothing written
        // twice.
        assertInstallerOpened(target, apk);
        assertTrue(force.isFinishing());
    }

    @Test
    public void optionalUpgradeFromTheSplash_dialogThenDownload() throws Exception {
        server.setVersion(99, 1);
        AppTestSupport.launch();
        // An optional upgrade does not hold up the splash, which moves on to the guidance screen.
        assertTrue("the splash moves on", AppTestSupport.next(20000) instanceof Guidance_At);

        // The splash only records the start of StartUpgradeServices; runService runs it so the
        // dialog can appear.
        runService(StartUpgradeServices.class);
        AppTestSupport.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000, "the upgrade dialog");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本2.0.99：", shadowOf(dialog).getTitle().toString());
        // The positive button starts the download into the same file name pattern as the forced
        // case.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        File target = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "99.apk");
        assertInstallerOpened(target, fetch(server.baseUrl() + "/apk/learning-app.apk"));
    }

    @Test
    public void checkForUpdatesInTheSettings_upToDateThenForced() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_me).performClick();
        main.findViewById(R.id.rl_user_settings).performClick();
        Activity settings = AppTestSupport.next(5000);
        assertTrue(settings instanceof SystemSetting_At);

        settings.findViewById(R.id.rl_check_update).performClick();
        runService(AboutUpgradeServices.class);
        // Waits up to 10000 ms for the up-to-date toast, given the server's initial version
        // record.
        AppTestSupport.idleUntil(() -> "您的应用为最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000, "the up-to-date toast");

        // the server now demands an upgrade: the broadcast closes the settings and Main_At opens ForceUpgrade_At
        server.setVersion(99, 2);
        settings.findViewById(R.id.rl_check_update).performClick();
        runService(AboutUpgradeServices.class);
        // Both screens must be finishing before the started ForceUpgrade_At intent is read.
        AppTestSupport.idleUntil(() -> settings.isFinishing() && main.isFinishing(), 10000, "the force-upgrade broadcast");
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(ForceUpgrade_At.class.getName(), opened.getComponent().getClassName());
        // The JSON in the upgradeInfo extra carries the version name that was announced.
        assertTrue(opened.getStringExtra("upgradeInfo").contains("2.0.99"));
    }

    @Test
    public void forceUpgradeScreen_withoutInfoGoesHome_failedDownloadSaysSo() throws Exception {
        // Built with no upgradeInfo extra, the screen's button goes to the main URI and finishes
        // instead of downloading.
        ForceUpgrade_At empty = Robolectric.buildActivity(ForceUpgrade_At.class).setup().get();
        empty.findViewById(R.id.btnUpgrade).performClick();
        assertEquals(Uri.parse("main://com.dalnovex.ls"), shadowOf(app).getNextStartedActivity().getData());
        assertTrue(empty.isFinishing());

        // Binding port 0 gets a free port and closing it right away leaves nothing listening, so
        // the download's connection fails.
        int closedPort;
        try (ServerSocket s = new ServerSocket(0)) {
            closedPort = s.getLocalPort();
        }
        // Upgrade info in the JSON shape ForceUpgrade_At reads from its extra, pointing at the
        // closed port.
        String info = "{\"rtnCode\":0,\"attachMsg\":{\"newVersion\":{\"versionCode\":98,\"versionName\":\"2.0.98\","
                + "\"upgradeType\":2,\"upgradeUrl\":\"http://127.0.0.1:" + closedPort + "/apk/learning-app.apk\",\"fileSize\":\"1MB\"}}}";
        ForceUpgrade_At force = Robolectric.buildActivity(ForceUpgrade_At.class,
                new Intent(app, ForceUpgrade_At.class).putExtra("upgradeInfo", info)).setup().get();
        force.findViewById(R.id.btnUpgrade).performClick();
        AppTestSupport.idleUntil(() -> "下载失败，请重试".equals(ShadowToast.getTextOfLatestToast()), 10000, "the download error");
        // After the failure the screen stays open so the user can press the button again.
        assertTrue(!force.isFinishing());
    }

    /** A half-downloaded package and a server that ignores Range: the whole file is written once. */
    @Test
    public void resumedDownloadFromAServerIgnoringRange_isTheWholeFileOnce() throws Exception {
        // The fixed seed 7 gives the same package bytes on every run.
        byte[] apk = new byte[40000];
        new Random(7).nextBytes(apk);
        // Port 0 lets the system choose a free port, and a backlog of 0 leaves the queue length at
        // the system default.
        HttpServer plain = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0); // always 200 and the whole file
        plain.createContext("/", ex -> {
            // Sends the full length with status 200, never 206, whatever Range the request asked
            // for.
            ex.sendResponseHeaders(200, apk.length);
            ex.getResponseBody().write(apk);
            ex.close();
        });
        plain.start();
        try {
            String info = "{\"rtnCode\":0,\"attachMsg\":{\"newVersion\":{\"versionCode\":97,\"versionName\":\"2.0.97\","
                    + "\"upgradeType\":2,\"upgradeUrl\":\"http://127.0.0.1:" + plain.getAddress().getPort() + "/a.apk\"}}}";
            File target = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "97.apk");
            // Half of the 40000 bytes already sit in the file; appending the whole reply would
            // give 60000 bytes, and the comparison would fail.
            Files.write(target.toPath(), Arrays.copyOf(apk, apk.length / 2));
            ForceUpgrade_At force = Robolectric.buildActivity(ForceUpgrade_At.class,
                    new Intent(app, ForceUpgrade_At.class).putExtra("upgradeInfo", info)).setup().get();
            force.findViewById(R.id.btnUpgrade).performClick();
            assertInstallerOpened(target, apk);
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            plain.stop(0);
        }
    }

    /** Starts the recorded service as the system would: create, then a start command with its intent. */
    void runService(Class<? extends Service> type) {
        // A one-element array lets the polling lambda hand the found intent back out.
        Intent[] started = new Intent[1];
        AppTestSupport.idleUntil(() -> {
            // Each poll drains every recorded service start; other services are thrown away, and
            // the last start of the wanted type is kept.
            for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
                if (i.getComponent() != null && type.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        }, 10000, "the start of " + type.getSimpleName());
        // Creates the service and delivers one start command with flags 0 and start id 1, carrying
        // the recorded intent.
        Robolectric.buildService(type, started[0]).create().startCommand(0, 1);
    }

    void assertInstallerOpened(File target, byte[] apk) throws Exception {
        // Each poll takes one started activity off the record, so intents with no MIME type are
        // used up and skipped until the installer arrives, within 15000 ms.
        Intent[] install = new Intent[1];
        // screens the app opened on the way (e.g. home after the guidance) are passed over
        AppTestSupport.idleUntil(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null
                && install[0].getType() != null, 15000, "the installer");
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertEquals(Uri.fromFile(target), install[0].getData());
        // The file must equal the expected package exactly, which covers a short, doubled or
        // corrupted download.
        assertArrayEquals(apk, Files.readAllBytes(target.toPath()));
    }

    /**
     * Reads the whole response into memory; the loop ends when read returns -1 at the end of the
     * stream.
     */
    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
