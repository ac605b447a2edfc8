/*
 * Stand-in for Vitamio's io.vov.vitamio.MediaPlayer (a native video player; no registry serves
 * it), written from the app's callers (PlayerListener, PlayController, the play commands). It
 * hands the work on to the host's android.media.MediaPlayer (under Robolectric its shadow plays
 * what a test registers with ShadowMediaPlayer.addMediaInfo) and passes the host's callbacks on
 * to the listeners set here, on the thread that created the player (the main thread here).
 *
 * Buffering: the host reports it for network streams on a device. Where the host does not report
 * it (a local file, or the Robolectric shadow), this player reports it itself while playing: once
 * at each start and then every second, as the share of the content that is at hand (100 for a
 * local file) or else played so far. Likewise, where the host does not report the buffering info
 * (MEDIA_INFO_BUFFERING_START / _END), this player reports the pair once after each start, when
 * playing goes on with the data at hand.
 */
package io.vov.vitamio;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {

	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnBufferingUpdateListener {
		void onBufferingUpdate(MediaPlayer mp, int percent);
	}

	public interface OnCompletionListener {
		void onCompletion(MediaPlayer mp);
	}

	public interface OnErrorListener {
		boolean onError(MediaPlayer mp, int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(MediaPlayer mp, int what, int extra);
	}

	public interface OnPreparedListener {
		void onPrepared(MediaPlayer mp);
	}

	public interface OnVideoSizeChangedListener {
		void onVideoSizeChanged(MediaPlayer mp, int width, int height);
	}

	/** The host's player, which does the playing. */
	protected final android.media.MediaPlayer player;
	/** The thread of the caller that made this player; all callbacks come there. */
	protected final Handler handler;

	private OnBufferingUpdateListener onBufferingUpdateListener;
	private OnCompletionListener onCompletionListener;
	private OnErrorListener onErrorListener;
	private OnInfoListener onInfoListener;
	private OnPreparedListener onPreparedListener;
	private OnVideoSizeChangedListener onVideoSizeChangedListener;

	private boolean localSource;
	private boolean hostReportsBuffering;
	private boolean hostReportsBufferingInfo;

	private final Runnable bufferingReport = new Runnable() {
		@Override
		public void run() {
			if (!player.isPlaying()) {
				return;
			}
			if (onBufferingUpdateListener != null) {
				long duration = player.getDuration();
				int percent = localSource ? 100
						: duration > 0 ? (int) (player.getCurrentPosition() * 100L / duration) : 0;
				onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
			}
			handler.postDelayed(this, 1000);
		}
	};

	private final Runnable bufferedReport = new Runnable() {
		@Override
		public void run() {
			if (player.isPlaying() && onInfoListener != null) {
				onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_START, 0);
				onInfoListener.onInfo(MediaPlayer.this, MEDIA_INFO_BUFFERING_END, 0);
			}
		}
	};

	public MediaPlayer(Context context) {
		Looper looper = Looper.myLooper();
		handler = new Handler(looper != null ? looper : Looper.getMainLooper());
		player = new android.media.MediaPlayer();
		player.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(android.media.MediaPlayer mp) {
				if (onPreparedListener != null) {
					onPreparedListener.onPrepared(MediaPlayer.this);
				}
			}
		});
		player.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(android.media.MediaPlayer mp) {
				handler.removeCallbacks(bufferingReport);
				if (onCompletionListener != null) {
					onCompletionListener.onCompletion(MediaPlayer.this);
				}
			}
		});
		player.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
				handler.removeCallbacks(bufferingReport);
				return onErrorListener != null && onErrorListener.onError(MediaPlayer.this, what, extra);
			}
		});
		player.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
				if (what == MEDIA_INFO_BUFFERING_START || what == MEDIA_INFO_BUFFERING_END) {
					hostReportsBufferingInfo = true;
					handler.removeCallbacks(bufferedReport);
				}
				return onInfoListener != null && onInfoListener.onInfo(MediaPlayer.this, what, extra);
			}
		});
		player.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
			@Override
			public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
				hostReportsBuffering = true;
				handler.removeCallbacks(bufferingReport);
				if (onBufferingUpdateListener != null) {
					onBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
				}
			}
		});
		player.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
			@Override
			public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
				if (onVideoSizeChangedListener != null) {
					onVideoSizeChangedListener.onVideoSizeChanged(MediaPlayer.this, width, height);
				}
			}
		});
	}

	/**
	 * Reports a failure found by this player itself the way the host does: to the error listener,
	 * and when that does not take it (returns false), as the end of playback.
	 */
	protected void reportError(int what, int extra) {
		handler.removeCallbacks(bufferingReport);
		boolean handled = onErrorListener != null && onErrorListener.onError(this, what, extra);
		if (!handled && onCompletionListener != null) {
			onCompletionListener.onCompletion(this);
		}
	}

	public void setDataSource(String path) throws IOException {
		localSource = !path.contains("://") || path.startsWith("file:");
		player.setDataSource(path);
	}

	public void prepareAsync() {
		player.prepareAsync();
	}

	public void start() {
		player.start();
		if (!hostReportsBufferingInfo) {
			handler.removeCallbacks(bufferedReport);
			handler.post(bufferedReport);
		}
		if (!hostReportsBuffering) {
			handler.removeCallbacks(bufferingReport);
			handler.post(bufferingReport);
		}
	}

	public void pause() {
		handler.removeCallbacks(bufferingReport);
		handler.removeCallbacks(bufferedReport);
		player.pause();
	}

	public void stop() {
		handler.removeCallbacks(bufferingReport);
		handler.removeCallbacks(bufferedReport);
		player.stop();
	}

	public void reset() {
		handler.removeCallbacks(bufferingReport);
		localSource = false;
		hostReportsBuffering = false;
		hostReportsBufferingInfo = false;
		handler.removeCallbacks(bufferedReport);
		player.reset();
	}

	public void release() {
		handler.removeCallbacks(bufferingReport);
		handler.removeCallbacks(bufferedReport);
		player.release();
	}

	public boolean isPlaying() {
		return player.isPlaying();
	}

	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	public long getDuration() {
		return player.getDuration();
	}

	public void seekTo(long msec) {
		player.seekTo((int) msec);
	}

	public int getVideoWidth() {
		return player.getVideoWidth();
	}

	public int getVideoHeight() {
		return player.getVideoHeight();
	}

	public void setDisplay(SurfaceHolder holder) {
		player.setDisplay(holder);
	}

	public void setScreenOnWhilePlaying(boolean screenOn) {
		player.setScreenOnWhilePlaying(screenOn);
	}

	public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
		onBufferingUpdateListener = listener;
	}

	public void setOnCompletionListener(OnCompletionListener listener) {
		onCompletionListener = listener;
	}

	public void setOnErrorListener(OnErrorListener listener) {
		onErrorListener = listener;
	}

	public void setOnInfoListener(OnInfoListener listener) {
		onInfoListener = listener;
	}

	public void setOnPreparedListener(OnPreparedListener listener) {
		onPreparedListener = listener;
	}

	public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
		onVideoSizeChangedListener = listener;
	}
}
