/*
 * Makes a stock SeekBar vertical. It swaps width and height in the measure and size callbacks and
 * rotates the canvas, so the superclass lays out and draws a horizontal bar that appears upright.
 * Touch is handled here rather than by SeekBar: trackTouch maps the finger's height to progress,
 * and onTouchEvent sends the start and stop callbacks to the listener it keeps.
 */
package com.dalnovex.ls.widget.cc;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * 竖直的SeekBar (the player's volume bar): a SeekBar drawn turned by 90 degrees, the maximum at the
 * top; a touch sets the progress from its height.
 */
public class VerticalSeekBar extends SeekBar {

	private OnSeekBarChangeListener listener;

	public VerticalSeekBar(Context context) {
		super(context);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
		listener = l;
		super.setOnSeekBarChangeListener(l);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// The superclass sizes its track along its long side, which is this view's height.
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		// The swapped result becomes this view's size, so a bar measured 200 wide by 30 high is
		// laid out 30 wide by 200 high.
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		c.rotate(-90);
		// After the -90 rotation the drawing lies above the view. Shifting by -height brings it
		// back, with the start of the bar at the bottom and its end at the top.
		c.translate(-getHeight(), 0);
		super.onDraw(c);
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// the turned drawing needs the new thumb position laid out again
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (listener != null) listener.onStartTrackingTouch(this);
				trackTouch(event);
				break;
			case MotionEvent.ACTION_MOVE:
				trackTouch(event);
				break;
			case MotionEvent.ACTION_UP:
				trackTouch(event);
				if (listener != null) listener.onStopTrackingTouch(this);
				break;
			case MotionEvent.ACTION_CANCEL:
				if (listener != null) listener.onStopTrackingTouch(this);
				break;
		}
		// Every event is consumed, so the parent never receives this gesture.
		return true;
	}

	void trackTouch(MotionEvent event) {
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		if (height <= 0) {
			return;
		}
		// y is clamped to the track. With max 100, height 200 and y 50, progress is
		// round(100*150/200) = 75, and y 0 gives 100.
		float y = Math.max(0, Math.min(height, event.getY() - getPaddingTop()));
		// SeekBar tells its listener of the change
		setProgress(Math.round(getMax() * (height - y) / height));
	}
}
