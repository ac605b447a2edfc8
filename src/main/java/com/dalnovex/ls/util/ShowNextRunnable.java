/*
 * Runnable that advances the shared WindowToast queue by one step through showNext.
 */
package com.dalnovex.ls.util;

final class ShowNextRunnable implements Runnable {
    @Override
    public void run() {
        WindowToast.showNext();
    }
}
