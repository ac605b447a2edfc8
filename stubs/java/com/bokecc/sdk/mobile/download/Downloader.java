/*
 * Stand-in for the CC video SDK's com.bokecc.sdk.mobile.download.Downloader (no registry serves
 * it), written from the app's callers (DownloadUtil, DownloadManager). It downloads one video
 * from the video service (VideoService, `video_api_url`) into the given file:
 * - getDefinitionMap(): asks the service on a background thread; the answer (label -> level) or
 *   the failure comes to the OnProcessDefinitionListener on the main thread.
 * - start(): on a background thread asks the service for the video's definitions, takes the one
 *   set by setDownloadDefinition (else the lowest listed) and writes its bytes into the file,
 *   going on from where a partial file stops (Range). handleStatus(200) when the transfer begins,
 *   handleProcess as bytes arrive, then handleStatus(400) or handleException; all on the main
 *   thread, where DownloadManager expects them (it posts nothing itself).
 * - pause() / cancel(): stop the transfer (the bytes written stay) and report handleStatus(300) /
 *   handleCancel at once, on the caller's thread, before they return: DownloadManager reads its
 *   state again right after these calls. Reports of the stopped transfer still queued are dropped.
 */
package com.bokecc.sdk.mobile.download;

import android.os.Handler;
import android.os.Looper;

import com.bokecc.sdk.mobile.VideoService;
import com.bokecc.sdk.mobile.exception.DreamwinException;
import com.bokecc.sdk.mobile.exception.ErrorCode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.TreeMap;

public class Downloader {

	private final File file;
	private final String videoId;
	private final String userId;
	private final String apiKey;
	private final Handler main = new Handler(Looper.getMainLooper());
	private OnProcessDefinitionListener onProcessDefinitionListener;
	private DownloadListener downloadListener;
	private int definition = 10;
	/** The running transfer, or null. */
	private Transfer transfer;

	public Downloader(File file, String videoId, String userId, String apiKey) {
		this.file = file;
		this.videoId = videoId;
		this.userId = userId;
		this.apiKey = apiKey;
	}

	public void setOnProcessDefinitionListener(OnProcessDefinitionListener listener) {
		onProcessDefinitionListener = listener;
	}

	public void setDownloadListener(DownloadListener listener) {
		downloadListener = listener;
	}

	public void setDownloadDefinition(int definition) {
		this.definition = definition;
	}

	public void getDefinitionMap() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final HashMap<String, Integer> definitions = VideoService.labels(VideoService.definitions(videoId, userId, apiKey));
					main.post(new Runnable() {
						@Override
						public void run() {
							if (onProcessDefinitionListener != null) {
								onProcessDefinitionListener.onProcessDefinition(definitions);
							}
						}
					});
				} catch (final DreamwinException e) {
					main.post(new Runnable() {
						@Override
						public void run() {
							if (onProcessDefinitionListener != null) {
								onProcessDefinitionListener.onProcessException(e);
							}
						}
					});
				}
			}
		}, "Downloader-definitions-" + videoId).start();
	}

	public void start() {
		if (transfer != null) {
			return;
		}
		transfer = new Transfer(definition);
		transfer.start();
	}

	public void pause() {
		if (transfer != null) {
			transfer.stopped = true;
			transfer = null;
			if (downloadListener != null) {
				downloadListener.handleStatus(videoId, 300);
			}
		}
	}

	public void cancel() {
		if (transfer != null) {
			transfer.stopped = true;
			transfer = null;
		}
		if (downloadListener != null) {
			downloadListener.handleCancel(videoId);
		}
	}

	private class Transfer extends Thread {

		final int wanted;
		volatile boolean stopped;
		int status = 100;

		Transfer(int wanted) {
			super("Downloader-" + videoId);
			this.wanted = wanted;
		}

		/** Hands a report to the main thread; dropped there if this transfer was stopped since. */
		void report(final boolean last, final Report report) {
			main.post(new Runnable() {
				@Override
				public void run() {
					if (stopped || transfer != Transfer.this) {
						return;
					}
					if (last) {
						transfer = null;
					}
					if (downloadListener != null) {
						report.to(downloadListener);
					}
				}
			});
		}

		@Override
		public void run() {
			try {
				TreeMap<Integer, Long> levels = VideoService.definitions(videoId, userId, apiKey);
				int level = VideoService.choose(levels, wanted);
				final long total = levels.get(level);
				status = 200;
				report(false, new Report() {
					public void to(DownloadListener l) {
						l.handleStatus(videoId, 200);
					}
				});
				long have = file.exists() ? file.length() : 0;
				if (have > total) {
					have = 0;
				}
				if (have < total) {
					have = fetch(VideoService.fileUrl(videoId, level), have, total);
				}
				if (stopped) {
					return;
				}
				if (have < total) {
					throw new DreamwinException(ErrorCode.NETWORK_ERROR,
							"transfer ended at " + have + " of " + total + " bytes");
				}
				progress(total, total);
				status = 400;
				report(true, new Report() {
					public void to(DownloadListener l) {
						l.handleStatus(videoId, 400);
					}
				});
			} catch (DreamwinException e) {
				failed(e);
			} catch (IOException e) {
				failed(new DreamwinException(ErrorCode.NETWORK_ERROR, String.valueOf(e)));
			}
		}

		/** Writes the bytes from `have` on into the file; returns how many the file holds. */
		long fetch(String url, long have, long total) throws IOException, DreamwinException {
			HttpURLConnection c = VideoService.open(url);
			if (have > 0) {
				c.setRequestProperty("Range", "bytes=" + have + "-");
			}
			int code = c.getResponseCode();
			if (code == 200) {
				have = 0;
			} else if (code != 206) {
				c.disconnect();
				throw VideoService.failure(code, "video file answered " + code);
			}
			InputStream in = c.getInputStream();
			OutputStream out = new FileOutputStream(file, have > 0);
			try {
				byte[] buf = new byte[16384];
				long reported = 0;
				int n;
				while (!stopped && (n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
					have += n;
					long now = System.currentTimeMillis();
					if (now - reported >= 200) {
						reported = now;
						progress(have, total);
					}
				}
			} finally {
				out.close();
				in.close();
			}
			return have;
		}

		void progress(final long have, final long total) {
			report(false, new Report() {
				public void to(DownloadListener l) {
					l.handleProcess(have, total, videoId);
				}
			});
		}

		void failed(final DreamwinException e) {
			final int at = status;
			report(true, new Report() {
				public void to(DownloadListener l) {
					l.handleException(e, at);
				}
			});
		}
	}

	private interface Report {
		void to(DownloadListener l);
	}
}
