package com.dalnovex.ls.cache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.util.LogUtils;
import com.dalnovex.ls.model.cc.DownloadInfo;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频下载记录和播放进度. Download records are keyed by their title (playId_videoId, see
 * VideoUtil.getVideoKey), playback positions by the video's videoId. Both live in memory and are
 * written as one JSON file under the app's files dir: records by commit/save/release, positions
 * each time one is saved. The file is read on first use after a start.
 */
public class VideoProgressStore {

	/**
	 * Renaming this file drops all stored records and positions on the next start.
	 */
	static final String FILE_NAME = "video_progress.json";
	/**
	 * Status of a finished download. isDownloaded and isCached compare against it.
	 */
	static final int STATUS_DOWNLOADED = 400;

	/**
	 * Both maps, null until loaded from the file.
	 */
	static Data data;

	/**
	 * records keeps insertion order, which getAll returns. positions has no order.
	 */
	static class Data {
		final Map<String, DownloadInfo> records = new LinkedHashMap<String, DownloadInfo>();
		final Map<String, Long> positions = new HashMap<String, Long>();
	}

	// ---------- 下载记录 ----------

	public static synchronized void add(DownloadInfo info) {
		// A repeated title replaces the record but keeps its first place in the order. Nothing
		// reaches the file until commit, save, release or saveProgress.
		data().records.put(info.getTitle(), info);
	}

	public static synchronized void update(DownloadInfo info) {
		data().records.put(info.getTitle(), info);
	}

	public static synchronized boolean exists(String key) {
		return data().records.containsKey(key);
	}

	public static synchronized boolean contains(String key) {
		return data().records.containsKey(key);
	}

	public static synchronized DownloadInfo get(String key) {
		return data().records.get(key);
	}

	/**
	 * 是否已下载完成 (status 400).
	 */
	public static synchronized boolean isDownloaded(String key) {
		DownloadInfo info = data().records.get(key);
		return info != null && info.getStatus() == STATUS_DOWNLOADED;
	}

	/**
	 * 是否可以本地播放: downloaded and its file still on disk.
	 */
	public static synchronized boolean isCached(String key) {
		DownloadInfo info = data().records.get(key);
		// A finished record whose file was deleted counts as downloaded but not as cached.
		return info != null && info.getStatus() == STATUS_DOWNLOADED
				&& info.getUri() != null && new File(info.getUri()).exists();
	}

	public static synchronized void delete(String title) {
		data().records.remove(title);
	}

	/**
	 * Drops the record and the playback position stored for the video.
	 */
	public static synchronized void remove(String videoId, String title) {
		// Changes only memory. The next write saves it.
		data().records.remove(title);
		data().positions.remove(videoId);
	}

	public static synchronized void deleteDownloadInfo(String videoId, String title) {
		remove(videoId, title);
	}

	/**
	 * All records in the order they were added; callers filter by status.
	 */
	public static synchronized List<DownloadInfo> getAll() {
		// Returns a copy, so callers can iterate while records are added or removed.
		return new ArrayList<DownloadInfo>(data().records.values());
	}

	public static List<DownloadInfo> getAllVideos() {
		return getAll();
	}

	public static List<DownloadInfo> getDownloadInfos() {
		return getAll();
	}

	public static List getDownloads() {
		return getAll();
	}

	// ---------- 保存 ----------

	public static synchronized void commit() {
		write();
	}

	public static synchronized void save() {
		write();
	}

	public static synchronized void release() {
		write();
	}

	// ---------- 播放进度 ----------

	public static synchronized void saveProgress(String videoId, long position) {
		data().positions.put(videoId, position);
		// Each position save rewrites the whole file, records included.
		write();
	}

	/**
	 * The saved position in ms, 0 when none was saved.
	 */
	public static synchronized int getProgress(String videoId) {
		Long position = data().positions.get(videoId);
		// intValue keeps the low 32 bits, so positions past 2^31 ms (about 24.8 days) wrap.
		return position == null ? 0 : position.intValue();
	}

	// ---------- 文件 ----------

	static File file() {
		return new File(BaseApplication.getInstance().getFilesDir(), FILE_NAME);
	}

	static Data data() {
		// This lazy load relies on the class lock. Every public entry point is synchronized.
		if (data == null) {
			data = read();
		}
		return data;
	}

	static Data read() {
		Data loaded = new Data();
		File f = file();
		// With no file yet, both maps start empty.
		if (!f.exists()) {
			return loaded;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			// UTF-8 matches the encoding write uses.
			JSONObject json = JSON.parseObject(bytes.toString("UTF-8"));
			JSONArray records = json.getJSONArray("records");
			if (records != null) {
				for (DownloadInfo info : records.toJavaList(DownloadInfo.class)) {
					// Keyed by title, as in add. A later duplicate title in the file wins.
					loaded.records.put(info.getTitle(), info);
				}
			}
			JSONObject positions = json.getJSONObject("positions");
			if (positions != null) {
				for (String videoId : positions.keySet()) {
					loaded.positions.put(videoId, positions.getLong(videoId));
				}
			}
		} catch (Exception e) {
			// On a read or parse error, whatever loaded so far is kept. The next write replaces
			// the file with it.
			LogUtils.error("VideoProgressStore: cannot read " + f + ": " + e);
		} finally {
			close(in);
		}
		return loaded;
	}

	static void write() {
		// Going through data() loads the file first, so an early write does not replace it with
		// empty maps.
		Data current = data();
		JSONObject json = new JSONObject();
		json.put("records", new ArrayList<DownloadInfo>(current.records.values()));
		json.put("positions", current.positions);
		OutputStream out = null;
		try {
			out = new FileOutputStream(file());
			out.write(JSON.toJSONString(json).getBytes("UTF-8"));
		} catch (IOException e) {
			// Write errors are only logged. The in-memory data is unchanged.
			LogUtils.error("VideoProgressStore: cannot write " + file() + ": " + e);
		} finally {
			close(out);
		}
	}

	static void close(Closeable c) {
		if (c != null) {
			try {
				// Close errors are ignored.
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
