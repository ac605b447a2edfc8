/*
 * Stacks a ViewPager that fills the frame with a row of dots anchored at the bottom centre, and
 * listens to the pager's page changes itself. setAdapter builds one dot per dataset item, jumps
 * without animation to the adapter's start page and colours the dots. Each later page selection
 * maps the page position to an item index and recolours the dots.
 */
package com.dalnovex.app.widget.pretyloopviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * 循环翻页的图片轮播: 一个 ViewPager 加底部居中的圆点指示器, 当前页的圆点为白色
 */
public class PretyLoopViewPager extends FrameLayout implements ViewPager.OnPageChangeListener {
	ViewPager viewPager;
	LinearLayout indicator;
	LoopPagerAdapter adapter;

	public PretyLoopViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new ViewPager(context);
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		lp.bottomMargin = dp(8);
		addView(indicator, lp);
		viewPager.setOnPageChangeListener(this);
	}

	public void setAdapter(LoopPagerAdapter adapter) {
		this.adapter = adapter;
		viewPager.setAdapter(adapter);
		// Clears the old dots so that calling setAdapter again does not stack a second set.
		indicator.removeAllViews();
		int real = adapter.getRealCount();
		// 只有一页时不显示指示器
		for (int i = 0; real > 1 && i < real; i++) {
			View dot = new View(getContext());
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
			lp.leftMargin = lp.rightMargin = dp(3);
			indicator.addView(dot, lp);
		}
		// The start page maps to item 0, so the first dot is selected directly. Dots get their
		// only background in selectDot and would stay blank until it runs.
		viewPager.setCurrentItem(adapter.getStartPosition(), false);
		selectDot(0);
	}

	void selectDot(int index) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			GradientDrawable d = new GradientDrawable();
			d.setShape(GradientDrawable.OVAL);
			// Each dot gets a new oval: opaque white when selected, half-transparent white
			// otherwise.
			d.setColor(i == index ? Color.WHITE : 0x80FFFFFF);
			indicator.getChildAt(i).setBackgroundDrawable(d);
		}
	}

	int dp(int v) {
		// Rounds to the nearest pixel. At density 1.5, dp(6) is 9.5 truncated to 9, and dp(8) is
		// 12.5 truncated to 12.
		return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public void onPageSelected(int position) {
		// The count guard avoids a modulo by zero when there are no items.
		if (adapter != null && adapter.getRealCount() > 0) {
			selectDot(position % adapter.getRealCount());
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
