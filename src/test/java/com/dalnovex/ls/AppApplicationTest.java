/*
 * Checks that Robolectric starts the manifest's AppApplication and that its startup prepares the
 * shared singletons. BaseApplication.getInstance returns it, and AppConfig holds a loaded
 * video_api_url. The cache, image and download directories exist, AQuery's cache dir is
 * StorageUtils.cacheDir, and ImageLoader is initialised.
 */
package com.dalnovex.ls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.androidquery.util.AQUtility;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.app.util.StorageUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The Application named in the manifest starts and sets up what the screens rely on. */
@RunWith(RobolectricTestRunner.class)
public class AppApplicationTest {

    @Test
    public void startsFromManifest_configDirsImageLoaderAndServerSetting() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof AppApplication);
        assertSame(app, BaseApplication.getInstance());

        assertNotNull("config.properties loaded", AppConfig.getInstance().getValue("video_api_url"));
        for (String dir : new String[] {StorageUtils.cacheDir, StorageUtils.imageDir, StorageUtils.downloadDir}) {
            assertTrue(dir, new File(dir).isDirectory());
        }
        assertEquals(new File(StorageUtils.cacheDir), AQUtility.getCacheDir(app));
        assertTrue(ImageLoader.getInstance().isInited());

        // getServerUrl returns a server_url set after startup, so it follows the current setting
        // rather than a value taken at launch.
        AppConfig.getInstance().setValue("server_url", "http://127.0.0.1:18080");
        assertEquals("http://127.0.0.1:18080", BaseApplication.getInstance().getServerUrl());
    }
}
