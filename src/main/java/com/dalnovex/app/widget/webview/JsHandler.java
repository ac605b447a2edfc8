/*
 * Empty marker interface for a handler object used with web pages.
 */
package com.dalnovex.app.widget.webview;

public interface JsHandler {

}
