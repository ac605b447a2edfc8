/*
 * Wraps AQuery so that each ajax request first has its url resolved: a relative url is joined to a
 * base url and an absolute one is kept. The result is written back into the callback, and in
 * debuggable builds the callback is recorded before dispatch. ajax, send and ajaxSilently take the
 * application's server url as base; ajaxWithUrl takes the caller's.
 */
package com.dalnovex.app.query;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.callback.JsonAjaxCallback;
import com.dalnovex.app.net.log.RequestRecorder;

public class AppQuery extends AQuery {
    public AppQuery(Context context) {
        super(context);
    }

    public static String getBaseUrl() {
        return BaseApplication.getInstance().getServerUrl();
    }

    // Relative urls are appended to the base url, absolute ones are used as they are
    private static String resolveUrl(String baseUrl, String url) {
        // A null url yields the base url itself. The check ignores case, so "HTTPS..." counts as
        // absolute. Joining is plain concatenation, so base "B/" and url "x" give "B/x".
        if (url != null) {
            if (!url.toLowerCase().startsWith("http")) {
                baseUrl = baseUrl + url;
            } else {
                baseUrl = url;
            }
        }

        return baseUrl;
    }

    @Override
    public AQuery ajax(AjaxCallback callback) {
        return this.ajaxWithBaseUrl(callback);
    }

    public AQuery ajaxWithBaseUrl(AjaxCallback callback) {
        String url = callback.getUrl();
        String baseurl = getBaseUrl();
        url = resolveUrl(baseurl, url);
        callback.url(url);
        if (BaseApplication.getInstance().isDebuggable()) {
            // The cast requires a JsonAjaxCallback whenever the build is debuggable.
            RequestRecorder.record((JsonAjaxCallback) callback);
        }

        return super.ajax(callback);
    }

    /**
     * Sends against the base url without a progress dialog.
     */
    public AQuery send(AjaxCallback callback) {
        return ajaxWithBaseUrl(callback);
    }

    public AQuery ajaxSilently(AjaxCallback callback) {
        return ajaxWithBaseUrl(callback);
    }

    public AQuery ajaxWithUrl(String baseUrl, AjaxCallback callback) {
        String url = callback.getUrl();
        url = resolveUrl(baseUrl, url);
        callback.url(url);
        if (BaseApplication.getInstance().isDebuggable()) {
            RequestRecorder.record((JsonAjaxCallback) callback);
        }

        return super.ajax(callback);
    }
}
