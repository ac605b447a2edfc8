/*
 * Shows toasts by adding a view straight to the WindowManager, one at a time through a static
 * queue shared by all instances. show() enqueues the toast and starts a cycle when none is
 * running; each showNext step posts attach, then after the toast's duration both detach and the
 * next step. Detach polls the queue head, so the next step sees the following toast, and an empty
 * queue ends the cycle by dropping activeCount back to zero.
 */
package com.dalnovex.ls.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.atomic.AtomicInteger;

public class WindowToast implements ToastApi {

    /**
     * Created when the class loads, so it posts to the looper of the thread that first loads the
     * class; every toast step runs in order on it.
     */
    private static Handler handler = new Handler();
    private final Runnable showTask = new AttachRunnable(this);
    private final Runnable hideTask = new DetachRunnable(this);
    private static BlockingQueue queue = new LinkedBlockingDeque();
    /**
     * Zero means no show cycle is running; show() raises it to one when starting a cycle and
     * showNext lowers it when the queue runs dry.
     */
    private static AtomicInteger activeCount = new AtomicInteger(0);
    private static final Runnable showNextTask = new ShowNextRunnable();
    private long duration;
    private View view;
    private Context context;
    private WindowManager windowManager;
    private WindowManager.LayoutParams params;

    public WindowToast(Context context) {
        this.context = context;
        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = android.R.style.Animation_Toast;
        params.type = WindowManager.LayoutParams.TYPE_TOAST;
        params.setTitle("Toast");
        params.flags =
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.gravity = Gravity.CENTER;
    }

    public static ToastApi makeText(Context context, String text, long duration) {
        return new WindowToast(context).setText2(text).setDuration(duration).setGravity(Gravity.CENTER, 0, 0);
    }

    /**
     * A view still attached from an earlier show is removed first, since adding an already
     * attached view would throw.
     */
    final void addView() {
        if (view != null) {
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            windowManager.addView(view, params);
        }
    }

    final void removeView() {
        if (view != null) {
            //remove之后, 为避免重复remove抛异常, 应该赋值为null
            if (view.getParent() != null) {
                windowManager.removeView(view);
            }
            view = null;
        }
        // Drops the queue head even when there was no view, keeping the queue in step with the
        // toasts shown.
        queue.poll();
    }

    static void showNext() {
        WindowToast toast = ((WindowToast) queue.peek());
        if (toast == null) {
            activeCount.decrementAndGet();
            return;
        }
        // Hide and the next step share the same delay and are posted in this order, so the handler
        // runs detach, which polls this toast off the queue, before showNext peeks again.
        handler.post(toast.showTask);
        handler.postDelayed(toast.hideTask, toast.duration);
        handler.postDelayed(showNextTask, toast.duration);
    }

    @TargetApi(17)
    public ToastApi setGravity(int gravity, int xOffset, int yOffset) {
        // Resolves relative gravity such as START to LEFT or RIGHT using the layout direction, on
        // API 17 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            gravity = Gravity.getAbsoluteGravity(gravity, context.getResources().getConfiguration().getLayoutDirection());
        }
        params.gravity = gravity;
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL) {
            params.horizontalWeight = 1.0f;
        }
        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL) {
            params.verticalWeight = 1.0f;
        }
        params.y = yOffset;
        params.x = xOffset;
        return this;
    }

    public ToastApi setDuration(long duration) {
        if (duration < 0) {
            this.duration = 0;
        }
        // 0 and 1 are the values of Toast.LENGTH_SHORT and LENGTH_LONG, mapped here to
        // milliseconds; any other value is taken as milliseconds, so LENGTH_SHORT passed from
        // ToastUtil becomes 2000.
        if (duration == 0) this.duration = 2000;    // 2sec.
        else if (duration == 1) this.duration = 3500;    // 3.5sec. do not use Toast.LENGTH_LONG
        else this.duration = duration;
        return this;
    }

    public ToastApi setView(View view) {
        this.view = view;
        return this;
    }

    /**
     * Borrows the view of a platform Toast and sets the text on its message view; if that Toast
     * has no view, none is set and the queued toast later shows nothing for its duration.
     */
    public ToastApi setText2(String text) {
        Toast t = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        View v = t.getView();
        if (v != null) {
            ((TextView) v.findViewById(android.R.id.message)).setText(text);
            setView(v);
        }
        return this;
    }

    /**
     * Only a caller that finds the count at zero starts a cycle; later calls just join the queue
     * and wait their turn.
     */
    public void show() {
        queue.offer(this);
        if (activeCount.get() == 0) {
            activeCount.incrementAndGet();
            handler.post(showNextTask);
        }
    }
}
