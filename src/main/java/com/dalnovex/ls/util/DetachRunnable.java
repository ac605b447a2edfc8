/*
 * Runnable posted by WindowToast that takes its toast's view off the window and drops the head
 * entry of the shared toast queue.
 */
package com.dalnovex.ls.util;

class DetachRunnable implements Runnable {
    final WindowToast toast;

    DetachRunnable(final WindowToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.removeView();
    }
}
