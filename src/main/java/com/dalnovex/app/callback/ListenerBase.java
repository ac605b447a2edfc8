package com.dalnovex.app.callback;

/**
 * Marker type shared by the listener interfaces.
 */
public interface ListenerBase {
}
