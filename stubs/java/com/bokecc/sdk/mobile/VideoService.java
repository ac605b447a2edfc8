/*
 * Part of the stand-in for the CC video SDK (no registry serves it); not a class of the SDK
 * itself, but the one place where DWSpeedMediaPlayer and Downloader talk to the video service
 * (the `video_api_url` setting, see README):
 *   GET {video_api_url}?format=json&userid=..&videoid=..&time=..&hash=..
 *       -> {"video":{"id":..,"definition":[{"definitionlevel":"10","filesize":N},..]}}
 *          or {"error":".."} for an unknown video
 *   GET {video_api_url}/file?videoid=..&definition=<level> -> the bytes of that definition
 */
package com.bokecc.sdk.mobile;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;
import com.dalnovex.app.config.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class VideoService {

	/**
	 * The definitions the service lists for the video: level -> size in bytes, lowest level first.
	 */
	public static TreeMap<Integer, Long> definitions(String videoId, String userId, String apiKey)
			throws DreamwinException {
		String query = "format=json&userid=" + encode(userId) + "&videoid=" + encode(videoId)
				+ "&time=" + System.currentTimeMillis() / 1000;
		query = query + "&hash=" + md5(query + "&salt=" + apiKey);
		String body;
		try {
			HttpURLConnection c = open(baseUrl() + "?" + query);
			int code = c.getResponseCode();
			if (code != 200) {
				c.disconnect();
				throw failure(code, "video service answered " + code);
			}
			InputStream in = c.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			body = out.toString("UTF-8");
		} catch (IOException e) {
			throw new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e));
		}
		TreeMap<Integer, Long> levels = new TreeMap<Integer, Long>();
		try {
			JSONObject video = JSON.parseObject(body).getJSONObject("video");
			if (video == null) {
				throw new DreamwinException(ErrorCode.PROCESS_FAIL, "no video " + videoId + ": " + body);
			}
			JSONArray list = video.getJSONArray("definition");
			for (int i = 0; list != null && i < list.size(); i++) {
				JSONObject d = list.getJSONObject(i);
				levels.put(d.getInteger("definitionlevel"), d.getLong("filesize"));
			}
		} catch (RuntimeException e) {
			throw new DreamwinException(ErrorCode.PROCESS_FAIL, "unreadable answer: " + body);
		}
		if (levels.isEmpty()) {
			throw new DreamwinException(ErrorCode.PROCESS_FAIL, "no definition for video " + videoId);
		}
		return levels;
	}

	/**
	 * The wanted level when the service lists it, else the lowest one it lists.
	 */
	public static int choose(TreeMap<Integer, Long> levels, Integer wanted) {
		return wanted != null && levels.containsKey(wanted) ? wanted : levels.firstKey();
	}

	/**
	 * label -> level, in the order of the levels (10 normal "清晰", 20 high "高清").
	 */
	public static LinkedHashMap<String, Integer> labels(TreeMap<Integer, Long> levels) {
		LinkedHashMap<String, Integer> labels = new LinkedHashMap<String, Integer>();
		for (Map.Entry<Integer, Long> e : levels.entrySet()) {
			int level = e.getKey();
			labels.put(level == 10 ? "清晰" : level == 20 ? "高清" : String.valueOf(level), level);
		}
		return labels;
	}

	/** Where the bytes of one definition of the video are served. */
	public static String fileUrl(String videoId, int level) {
		return baseUrl() + "/file?videoid=" + encode(videoId) + "&definition=" + level;
	}

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setConnectTimeout(15000);
		c.setReadTimeout(30000);
		return c;
	}

	/** A refusal (4xx) is an invalid request; anything else is the network's fault. */
	public static DreamwinException failure(int httpCode, String message) {
		return new DreamwinException(httpCode >= 400 && httpCode < 500
				? ErrorCode.INVALID_REQUEST : ErrorCode.NETWORK_ERROR, message);
	}

	static String baseUrl() {
		return AppConfig.getInstance().getValue("video_api_url");
	}

	static String encode(String s) {
		try {
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
