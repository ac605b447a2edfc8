/*
 * Runnable posted by WindowToast that attaches its toast's view to the window when it runs.
 */
package com.dalnovex.ls.util;

class AttachRunnable implements Runnable {
    final WindowToast toast;

    AttachRunnable(WindowToast toast) {
        this.toast = toast;
    }

    @Override
    public void run() {
        toast.addView();
    }
}
