/*
 * GridView meant to sit inside a scrolling parent. It measures itself to its full content height
 * and throttles item clicks. Each added child installs a forwarding listener on the real GridView.
 * setOnItemClickListener only records the caller's listener, and the forwarder calls it unless the
 * click comes under one second after the last accepted one.
 */
package com.dalnovex.app.widget.gridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class GridViewEmbedScrollView extends GridView {

    public GridViewEmbedScrollView(Context context) {
        super(context);
    }

    public GridViewEmbedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewEmbedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size lets the grid lay out every row at full height instead
        // of scrolling. Shifting right by 2 keeps the size clear of the two high bits that
        // MeasureSpec uses for the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


    long lastClickTime;

    /**
     * Only accepted clicks reset the clock: one accepted at 0 ms blocks a click at 900 ms, and a
     * click at 1000 ms is accepted.
     */
    synchronized boolean isClickTooFast() {
        long current = System.currentTimeMillis();
        boolean ret = false;
        if (current - lastClickTime < 1000) {
            ret = true;
        } else {
            lastClickTime = current;
        }
        return ret;
    }

    OnItemClickListener clickForwarder;
    OnItemClickListener itemClickListener;

    @Override
    public void onViewAdded(View view) {
        if (null == clickForwarder) {
            clickForwarder = new ItemClickForwarder(this);
        }
        // Registered through super so the overridden setter cannot replace the forwarder.
        super.setOnItemClickListener(clickForwarder);
        super.onViewAdded(view);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        // Stores the listener for ItemClickForwarder to call rather than registering it with the
        // GridView.
        this.itemClickListener = listener;
    }


}
