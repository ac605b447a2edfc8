/*
 * Checks how AppQuery settles a callback's URL. With server_url set, ajax prefixes a path starting
 * with '/' with that server URL. A full URL whose scheme is written in upper case goes through
 * send unchanged.
 */
package com.dalnovex.app.query;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.callback.JsonAjaxCallback;
import com.dalnovex.app.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Requests with a path go to the server setting; full URLs are sent as they are. */
@RunWith(RobolectricTestRunner.class)
public class AppQueryTest {

    @Test
    public void relativePathJoinsServerUrl_absoluteUrlIsKept() {
        // Only the URL the callback ends up with is asserted, not any reply from this address.
        AppConfig.getInstance().setValue("server_url", "http://127.0.0.1:9");
        AppQuery query = new AppQuery(RuntimeEnvironment.getApplication());

        JsonAjaxCallback relative = new JsonAjaxCallback().url("/work/app/appServlet").type(JSONObject.class);
        query.ajax(relative);
        assertEquals("http://127.0.0.1:9/work/app/appServlet", relative.getUrl());

        JsonAjaxCallback absolute = new JsonAjaxCallback().url("HTTP://localhost:9/files/a.pdf").type(JSONObject.class);
        query.send(absolute);
        assertEquals("HTTP://localhost:9/files/a.pdf", absolute.getUrl());
    }
}
