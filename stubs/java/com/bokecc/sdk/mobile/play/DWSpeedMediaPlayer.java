/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.play.DWSpeedMediaPlayer (no registry
 * serves it), written from the app's callers (AbstractCommand, FirstPlayCommand, PlayController,
 * PlayerListener, SpeedController). Online play: setVideoPlayInfo names the video, prepareAsync
 * asks the video service (VideoService, `video_api_url`) on a background thread which
 * definitions it has, then, on the player's thread, plays the /file URL of the chosen definition
 * through the host player (see io.vov.vitamio.MediaPlayer). A failure of the service is reported
 * as an error (extra = ErrorCode.Value()) the way the host reports its own.
 * Local play (setDataSource) goes to the host player directly.
 */
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.PlaybackParams;

import com.bokecc.sdk.mobile.VideoService;
import com.bokecc.sdk.mobile.exception.DreamwinException;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import io.vov.vitamio.MediaPlayer;

public class DWSpeedMediaPlayer extends MediaPlayer {

	public static final Integer NORMAL_DEFINITION = 10;

	private String videoId;
	private String userId;
	private String apiKey;
	private Integer definition = NORMAL_DEFINITION;
	private Map<String, Integer> definitions = new LinkedHashMap<String, Integer>();
	private float speed = 1.0f;
	/** Counts the video service requests, so the answer to one made before a reset is dropped. */
	private int request;

	public DWSpeedMediaPlayer(Context context) {
		super(context);
	}

	public void setVideoPlayInfo(String videoId, String userId, String apiKey, Context context) {
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
	}

	public void setDefaultDefinition(Integer definition) {
		this.definition = definition;
	}

	/** label -> definition level, of the video being played (empty for a local file). */
	public Map<String, Integer> getDefinitions() {
		return definitions;
	}

	public void setPlaybackSpeed(float speed) {
		this.speed = speed;
		if (isPlaying()) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	@Override
	public void setDataSource(String path) throws IOException {
		videoId = null;
		super.setDataSource(path);
	}

	@Override
	public void prepareAsync() {
		if (videoId == null) {
			super.prepareAsync();
			return;
		}
		final int current = ++request;
		final String id = videoId, user = userId, key = apiKey;
		final Integer wanted = definition;
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final TreeMap<Integer, Long> levels = VideoService.definitions(id, user, key);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (current != request) {
								return;
							}
							definitions = VideoService.labels(levels);
							try {
								DWSpeedMediaPlayer.super.setDataSource(
										VideoService.fileUrl(id, VideoService.choose(levels, wanted)));
								DWSpeedMediaPlayer.super.prepareAsync();
							} catch (IOException e) {
								reportError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
										android.media.MediaPlayer.MEDIA_ERROR_IO);
							}
						}
					});
				} catch (final DreamwinException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (current == request) {
								reportError(android.media.MediaPlayer.MEDIA_ERROR_UNKNOWN,
										e.getErrorCode().Value());
							}
						}
					});
				}
			}
		}, "DWSpeedMediaPlayer-" + id).start();
	}

	@Override
	public void start() {
		super.start();
		if (speed != 1.0f) {
			player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
		}
	}

	@Override
	public void reset() {
		request++;
		videoId = null;
		definitions = new LinkedHashMap<String, Integer>();
		super.reset();
	}

	@Override
	public void release() {
		request++;
		super.release();
	}
}
