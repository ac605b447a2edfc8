package com.dalnovex.ls.module.ucenter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.ResourceIds;
import com.dalnovex.app.activity.UploadImageActivity;
import com.dalnovex.app.prefs.LoginSession;
import com.dalnovex.app.prefs.Preferences;
import com.dalnovex.app.widget.input.InputOption;
import com.dalnovex.app.widget.input.InputProperty;
import com.dalnovex.ls.AppTestSupport;
import com.dalnovex.ls.model.LoginUser;
import com.dalnovex.ls.module.common.AboutApp_At;
import com.dalnovex.ls.module.common.Feedback_At;
import com.dalnovex.ls.module.knowledge.Knowledge_Detail_At;
import com.dalnovex.ls.support.webview.LeShuiJavascriptInterface;
import com.dalnovex.ls.widget.input.InputDialog;
import com.dalnovex.ls.widget.input.InputField;
import com.dalnovex.ls.widget.input.PropertyType;
import com.dalnovex.standin.BackendStandIn;
import com.dcitis.ls.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

/** The user centre and the settings against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UcenterTest {

    BackendStandIn server;
    Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The Me tab of the main screen. */
    Activity meTab() {
        Activity main = AppTestSupport.open("main://com.dalnovex.ls");
        main.findViewById(R.id.tab_me).performClick();
        return main;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    void waitToast(String text) {
        // Only the latest toast counts. The text must match exactly within 10000 ms.
        AppTestSupport.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 10000, "the toast " + text);
    }

    @Test
    public void specialTrainingPages_bothCategoriesWithUserAndToken() {
        AppTestSupport.login("zhangsan", "abc123");
        LoginUser user = (LoginUser) LoginSession.getInstance().getUser();
        Activity main = meTab();
        // Category codes and titles pair with the views by index.
        String[][] entries = {{"SWS", "税务师"}, {"ZJKJ", "资金科技"}};
        int[] views = {R.id.rl_user_my_texun, R.id.tvZjkjs};
        for (int i = 0; i < views.length; i++) {
            main.findViewById(views[i]).performClick();
            Activity texun = AppTestSupport.next(5000);
            assertTrue(texun instanceof TeXun_At);
            WebView web = (WebView) texun.findViewById(R.id.webview);
            // The page URL carries the category, the user code and the session token.
            assertEquals("https://portal.example/work/ls/app/trainApp/index.html?category=" + entries[i][0]
                    + "&userbm=U000001&token=" + user.token, shadowOf(web).getLastLoadedUrl());
            assertTrue(shadowOf(web).getJavascriptInterface("ls") instanceof LeShuiJavascriptInterface);
            assertEquals("特训营（" + entries[i][1] + "）", text(texun, R.id.fw_topbar_title));
            texun.findViewById(R.id.fw_topbar_right).performClick(); // 关闭
            assertTrue(texun.isFinishing());
        }
    }

    @Test
    public void knowledgeDetail_loadsItsUrlWithTheBridge() {
        String url = server.baseUrl() + "/law/L0001.html";
        Activity detail = Robolectric.buildActivity(Knowledge_Detail_At.class,
                new Intent(app, Knowledge_Detail_At.class).putExtra("web_url", url)).setup().get();
        WebView web = (WebView) detail.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("ls") instanceof LeShuiJavascriptInterface);
        assertEquals("知识库", text(detail, R.id.fw_topbar_title));
    }

    @Test
    public void relateTheCompany_prefilledCheckedSavedAndKept_refusedWithoutHall() {
        AppTestSupport.login("zhangsan", "abc123");
        Activity main = meTab();
        main.findViewById(R.id.rl_relate_group).performClick();
        Activity bind = AppTestSupport.next(10000);
        assertTrue(bind instanceof BindCompany_At);
        assertEquals("91110000MA0000001X", text(bind, R.id.ev_relative_group_code));
        assertEquals("示例科技有限公司", text(bind, R.id.ev_relative_user_name));
        assertEquals("保存", text(bind, R.id.fw_topbar_right));

        // the checks, in the code's order
        String[][] steps = {
                {"bad-mail", "1234567", "", "您输入的邮箱格式不正确！"},
                {"info@example.com", "123456", "", "您输入的联系电话不正确！"},
                {"info@example.com", "6543210", "1391111", "您输入的手机号码不正确！"},
                {"info@example.com", "6543210", "13911112222", "修改成功"}};
        for (String[] s : steps) {
            ((TextView) bind.findViewById(R.id.ev_relate_group_mail)).setText(s[0]);
            ((TextView) bind.findViewById(R.id.ev_relate_group_tel)).setText(s[1]);
            ((TextView) bind.findViewById(R.id.ev_relate_group_phone)).setText(s[2]);
            ((TextView) bind.findViewById(R.id.ev_relative_group_info)).setText("做软件");
            bind.findViewById(R.id.fw_topbar_right).performClick();
            waitToast(s[3]);
        }
        // A successful save closes the form.
        assertTrue(bind.isFinishing());

        // the stand-in kept it: opened again, the form shows the saved values
        main.findViewById(R.id.rl_relate_group).performClick();
        Activity again = AppTestSupport.next(10000);
        assertEquals("6543210", text(again, R.id.ev_relate_group_tel));
        assertEquals("13911112222", text(again, R.id.ev_relate_group_phone));
        assertEquals("info@example.com", text(again, R.id.ev_relate_group_mail));
        assertEquals("做软件", text(again, R.id.ev_relative_group_info));

        // a user with no taxpayer hall is told so and stays on the Me tab
        LoginSession.getInstance().logout();
        AppTestSupport.login("13900139000", "org123");
        main.findViewById(R.id.rl_relate_group).performClick();
        waitToast("您还没有激活纳税人讲堂的课程，暂时不能关联企业！");
        // Nothing was started: the user stays on the Me tab.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    /** The form's input fields: the multi-line one edits text; a field made in code and a radio list without a callback take a tap. */
    @Test
    public void inputFields_multiLineTextFieldMadeInCodeRadioWithoutCallback() {
        AppTestSupport.login("zhangsan", "abc123");
        meTab().findViewById(R.id.rl_relate_group).performClick();
        Activity bind = AppTestSupport.next(10000);
        bind.findViewById(R.id.ev_relative_group_info).performClick();
        EditText info = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.ed_content);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, info.getInputType());

        // A field built in code opens a dialog that edits that same property object.
        InputField made = new InputField(bind);
        ((ViewGroup) bind.findViewById(R.id.ev_relative_group_info).getParent()).addView(made);
        made.performClick();
        assertSame(made.getInputProperty(), ((InputDialog) ShadowDialog.getLatestDialog()).getFieldProperty());

        // A radio field with no callback.
        InputProperty radio = new InputProperty("sex", "性别", "", 0, PropertyType.RADIO, null, null, 0, null);
        radio.setOptions(Arrays.asList(new InputOption(), new InputOption()));
        InputDialog dialog = InputDialog.create(bind);
        dialog.editField(radio);
        ListView list = (ListView) dialog.findViewById(R.id.dialog_input_radio_listView);
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertTrue(((InputOption) radio.getOptions().get(1)).isChecked());
        // tapped again, the option is cleared and so is the field's text
        ((InputOption) radio.getOptions().get(1)).setLabel("女");
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        assertNull(radio.getText());
    }

    @Test
    public void changeTheAvatar_photoUploadedAndKeptAsTheUsersAvatar() throws Exception {
        AppTestSupport.login("zhangsan", "abc123");
        meTab().findViewById(R.id.iv_user_center_photo).performClick();
        Activity profile = AppTestSupport.next(5000);
        assertTrue(profile instanceof UserProfile_At);

        profile.findViewById(R.id.iv_head_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(UploadImageActivity.class.getName(), pick.intent.getComponent().getClassName());
        Activity upload = Robolectric.buildActivity(UploadImageActivity.class, pick.intent).setup().get();

        // the camera writes the photo where it was told to
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        upload.findViewById(ResourceIds.btn_take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        Uri output = camera.intent.getParcelableExtra("output");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4x4 image, so the profile later proves it shows this picture by its width of 4.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Files.write(new File(output.getPath()).toPath(), png.toByteArray());
        // No data comes back: the photo is read from the output file.
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);

        AppTestSupport.idleUntil(upload::isFinishing, 10000, "the upload");
        assertEquals(16, shadowOf(upload).getResultCode());
        Intent result = shadowOf(upload).getResultIntent();
        String url = result.getStringExtra("result-http-url");
        assertTrue(url, url.startsWith(server.baseUrl() + "/files/"));
        assertArrayEquals(png.toByteArray(), fetch(url));

        ImageView head = (ImageView) profile.findViewById(R.id.iv_head_photo);
        // The upload screen's result is handed to the profile as its own activity result.
        shadowOf(profile).receiveResult(pick.intent, 16, result);
        AppTestSupport.idleUntil(() -> head.getDrawable() != null && head.getDrawable().getIntrinsicWidth() == 4,
                10000, "the photo on the profile");
        // The server keeps the path below its base URL, while the session keeps the full URL.
        String stored = url.substring(server.baseUrl().length());
        AppTestSupport.idleUntil(() -> stored.equals(server.user("U000001").getString("TX")), 10000, "the new avatar");
        assertEquals(url, ((LoginUser) LoginSession.getInstance().getUser()).TX); // the Me tab shows the session's
    }

    @Test
    public void changeTheAvatar_unreadablePickNotSent_photoSentAfterTheScreenIsRebuilt() throws Exception {
        AppTestSupport.login("zhangsan", "abc123");
        ActivityController<UploadImageActivity> upload = Robolectric.buildActivity(UploadImageActivity.class).setup();
        upload.get().findViewById(ResourceIds.btn_pick_photo).performClick();
        Intent gallery = shadowOf(upload.get()).getNextStartedActivityForResult().intent;
        // A content Uri with nothing behind it cannot be read, so nothing is sent and the screen
        // stays open.
        shadowOf(upload.get()).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertFalse(upload.get().isFinishing());

        // the process is reclaimed while the camera app is open
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.camera", true);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        upload.get().findViewById(ResourceIds.btn_take_photo).performClick();
        Uri output = shadowOf(upload.get()).getNextStartedActivityForResult().intent.getParcelableExtra("output");
        Files.write(new File(output.getPath()).toPath(), new byte[]{1, 2, 3});
        // The rebuilt screen still uploads the written file, so the output path survives the
        // rebuild.
        UploadImageActivity again = upload.recreate().get();
        // Delivered directly, since the new instance never started the camera itself.
        shadowOf(again).callOnActivityResult(0x1001, Activity.RESULT_OK, null);
        AppTestSupport.idleUntil(again::isFinishing, 10000, "the upload");
        assertEquals(16, shadowOf(again).getResultCode());
    }

    @Test
    public void systemSettings_mobileDataDefinitionCacheAndVersion() throws Exception {
        File cached = new File(app.getCacheDir(), "old-page.html");
        // 3000 bytes in the cache make the shown size non-zero before clearing.
        Files.write(cached.toPath(), new byte[3000]);
        meTab().findViewById(R.id.rl_user_settings).performClick();
        Activity settings = AppTestSupport.next(5000);
        assertTrue(settings instanceof SystemSetting_At);
        assertEquals("Android - 1.2.7-local", text(settings, R.id.tv_about_version));

        // playing and downloading on mobile data: the key CourseDetail_At and Play_At read
        assertFalse(Preferences.getBoolean("bool", false));
        settings.findViewById(R.id.can_paly).performClick();
        assertTrue(Preferences.getBoolean("bool", false));

        // the download definition: the key Download_At and DownloadManager read
        assertEquals("清晰", text(settings, R.id.tv_definition));
        settings.findViewById(R.id.rl_definition).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.tv_gaoqing).performClick();
        assertEquals("高清", text(settings, R.id.tv_definition));
        // Choosing high definition sets "define" and closes the popup.
        assertTrue(Preferences.getBoolean("define", false));
        assertFalse(popup.isShowing());

        AppTestSupport.idleUntil(() -> text(settings, R.id.cacheAmount).length() > 0, 5000, "the cache size");
        assertNotEquals("0K", text(settings, R.id.cacheAmount));
        settings.findViewById(R.id.clear).performClick();
        // Clearing deletes the file and resets the label at once, with no idling.
        assertFalse(cached.exists());
        assertEquals("0K", text(settings, R.id.cacheAmount));
    }

    @Test
    public void feedback_blankRefusedTextAndContactSaved_callDials() {
        AppTestSupport.login("zhangsan", "abc123");
        Activity settings = Robolectric.buildActivity(SystemSetting_At.class).setup().get();
        settings.findViewById(R.id.rl_fankui).performClick();
        Activity feedback = AppTestSupport.next(5000);
        assertTrue(feedback instanceof Feedback_At);

        // The number is dialed, not called.
        feedback.findViewById(R.id.rl_phone).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:400-555-0100"), dial.getData());

        // Blank content is refused before anything reaches the server.
        feedback.findViewById(R.id.fw_topbar_right).performClick(); // 提交
        assertEquals("内容不能为空！", ShadowToast.getTextOfLatestToast());
        assertTrue(server.feedback().isEmpty());

        ((TextView) feedback.findViewById(R.id.et_yijian)).setText("视频没有声音");
        feedback.findViewById(R.id.fw_topbar_right).performClick();
        waitToast("提交成功，感谢您的反馈！");
        assertTrue(feedback.isFinishing());
        List<JSONObject> kept = server.feedback();
        assertEquals(1, kept.size());
        assertEquals("视频没有声音", kept.get(0).getString("WTNR"));
        // The contact name and number come from the logged-in user.
        assertEquals("张三", kept.get(0).getString("LXR"));
        assertEquals("13800138000", kept.get(0).getString("LXFS"));
    }

    @Test
    public void aboutTheApp_versionAndCall() {
        Activity settings = Robolectric.buildActivity(SystemSetting_At.class).setup().get();
        settings.findViewById(R.id.rl_feature_info).performClick();
        Activity about = AppTestSupport.next(5000);
        assertTrue(about instanceof AboutApp_At);
        assertEquals("1.2.7", text(about, R.id.tv_about_leshui_version));
        about.findViewById(R.id.rl_my_head_phot).performClick();
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dialed number is the one shown on the screen.
        assertEquals(Uri.parse("tel:" + text(about, R.id.tv_about_leshui_phone_number)), dial.getData());
    }

    /** The device's media scanner, asked by Intent for the Uri of the camera's output file. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // read() returns -1 at the end of the stream. It returns 0 only for an empty buffer,
            // which this one never is.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
