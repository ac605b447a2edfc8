/*
 * Contract shared by the toast backends: chainable gravity and duration setters, then show.
 */
package com.dalnovex.ls.util;

public interface ToastApi {
    ToastApi setGravity(int gravity, int xOffset, int yOffset);

    ToastApi setDuration(long duration);

    void show();
}
