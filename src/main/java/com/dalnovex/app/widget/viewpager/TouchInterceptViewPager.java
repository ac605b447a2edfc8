/*
 * Remembers where each touch went down. Once a move is more horizontal than vertical, it asks the
 * parent to stop intercepting so the pager keeps the gesture.
 */
package com.dalnovex.app.widget.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可放在滚动容器中的 ViewPager: 横向拖动开始后, 不让父容器拦截触摸事件
 */
public class TouchInterceptViewPager extends ViewPager {
    private float downX;
    private float downY;

    public TouchInterceptViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // For example, down at (100, 200) and move to (130, 210): 30 > 10, so the parent
                // stops intercepting. A mostly vertical move leaves the parent free to scroll.
                if (Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
