/*
 * Stand-in for afinal's net.tsz.afinal.FinalHttp (no registry serves it), written from its one
 * caller (LeShuiJavascriptInterface.download): download(url, target, callBack) fetches the URL
 * into the target file on a background thread and reports to the callback on the main thread
 * (onStart, onLoading(total, done), then onSuccess(file) or onFailure(error, HTTP status or 0,
 * message)).
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FinalHttp {

	private final Handler main = new Handler(Looper.getMainLooper());

	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		main.post(new Runnable() {
			@Override
			public void run() {
				callBack.onStart();
			}
		});
		new Thread(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				int code = 0;
				try {
					HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
					code = c.getResponseCode();
					if (code < 200 || code > 299) {
						c.disconnect();
						throw new IOException("HTTP " + code + " for " + url);
					}
					final long total = c.getContentLength();
					InputStream in = c.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						long done = 0, reported = 0;
						int n;
						while ((n = in.read(buf)) != -1) {
							out.write(buf, 0, n);
							done += n;
							long now = System.currentTimeMillis();
							if (now - reported < 100 && done != total) {
								continue;
							}
							reported = now;
							final long current = done;
							main.post(new Runnable() {
								@Override
								public void run() {
									callBack.onLoading(total, current);
								}
							});
						}
					} finally {
						out.close();
						in.close();
					}
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (final IOException e) {
					final int errorNo = code < 200 || code > 299 ? code : 0;
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, errorNo, e.getMessage());
						}
					});
				}
			}
		}, "FinalHttp-download").start();
	}
}
