/*
 * Exercises VideoProgressStore as a persistent store. Records and play positions are written, then
 * the static in-memory copy (data) is dropped to mimic a fresh process, and everything is read
 * back from disk. The test relies on add, update and commit, on saveProgress, and on remove and
 * save each reaching the file before such a reset.
 */
package com.dalnovex.ls.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.ls.model.cc.DownloadInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Date;
import java.util.List;

/** Download records (by playId_videoId) and play positions (by videoId) are read back from disk after a restart. */
@RunWith(RobolectricTestRunner.class)
public class VideoProgressStoreTest {

    @After
    public void forget() {
        // data is static, so without clearing it the next test would start from this test's
        // records instead of from the file.
        VideoProgressStore.data = null;
    }

    /**
     * The second constructor argument, playId_videoId, is the key the store looks records up by
     * and what getTitle returns; getVideoId returns the first argument.
     */
    static DownloadInfo record(String playId, String videoId, int status, File file) {
        return new DownloadInfo(playId, playId + "_" + videoId, "第一讲", "第01节", 0, 0, null, status,
                new Date(), file.getPath(), "1.50", "C1", "增值税实务", "http://host/c.jpg", "H1", "讲堂");
    }

    @Test
    public void recordsAndPositionsSurviveARestart() throws Exception {
        // Only P1's file is created; P3's path is never written, so P3 is downloaded by status but
        // not cached.
        File done = new File(BaseApplication.getInstance().getFilesDir(), "P1_V1.mp4");
        assertTrue(done.createNewFile());
        File gone = new File(BaseApplication.getInstance().getFilesDir(), "P3_V3.mp4");
        VideoProgressStore.add(record("P1", "V1", 100, done));
        VideoProgressStore.add(record("P2", "V2", 100, new File("unused")));
        VideoProgressStore.add(record("P3", "V3", 400, gone));
        DownloadInfo first = VideoProgressStore.get("P1_V1");
        first.setStatus(400);
        // Status 400 marks a finished download; update followed by commit must carry this change,
        // as the read-back after the reset expects 400.
        VideoProgressStore.update(first);
        VideoProgressStore.commit();
        // Positions are keyed by the bare videoId, not by the record key, and they are read back
        // after the reset without a further commit.
        VideoProgressStore.saveProgress("V1", 61000L);
        VideoProgressStore.saveProgress("V2", 5000L);

        VideoProgressStore.data = null; // a new start: only the file is left

        List<DownloadInfo> all = VideoProgressStore.getAll();
        assertEquals(3, all.size());
        // getAll keeps insertion order, so P1 comes first.
        assertEquals("P1_V1", all.get(0).getTitle());
        DownloadInfo restored = VideoProgressStore.get("P1_V1");
        assertEquals("P1", restored.getVideoId());
        assertEquals("C1", restored.getClassId());
        assertEquals(400, restored.getStatus());
        assertTrue(VideoProgressStore.exists("P2_V2"));
        assertTrue(VideoProgressStore.contains("P2_V2"));
        assertFalse(VideoProgressStore.exists("P2_V1"));
        assertNull(VideoProgressStore.get("P9_V9"));
        // downloaded = status 400; playable from disk only while the file is there
        assertTrue(VideoProgressStore.isDownloaded("P1_V1"));
        assertFalse(VideoProgressStore.isDownloaded("P2_V2"));
        assertTrue(VideoProgressStore.isCached("P1_V1"));
        assertTrue(VideoProgressStore.isDownloaded("P3_V3"));
        assertFalse(VideoProgressStore.isCached("P3_V3"));
        assertEquals(61000, VideoProgressStore.getProgress("V1"));
        // An unknown videoId reads as 0.
        assertEquals(0, VideoProgressStore.getProgress("V9"));

        // a removal drops the record and the video's position; it is kept once saved
        VideoProgressStore.remove("V2", "P2_V2");
        VideoProgressStore.save();
        VideoProgressStore.data = null;
        assertFalse(VideoProgressStore.exists("P2_V2"));
        assertEquals(0, VideoProgressStore.getProgress("V2"));
        assertEquals(2, VideoProgressStore.getDownloadInfos().size());
    }
}
