/*
 * Stand-in for afinal's net.tsz.afinal.http.AjaxCallBack (no registry serves it), written from
 * its one caller (LeShuiJavascriptInterface.download): what FinalHttp.download reports, on the
 * main thread: onStart once, onLoading(total, done) as bytes arrive, then onSuccess(file) or
 * onFailure. Subclasses override what they need; the bodies here do nothing.
 */
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
