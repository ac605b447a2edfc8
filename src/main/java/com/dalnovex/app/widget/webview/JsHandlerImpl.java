package com.dalnovex.app.widget.webview;

import android.content.Context;

/**
 * Implementation of JsHandler whose constructor keeps nothing from its Context.
 */
public class JsHandlerImpl implements JsHandler {

    public JsHandlerImpl(Context context) {

    }
}
