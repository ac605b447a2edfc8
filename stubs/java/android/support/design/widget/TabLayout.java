/*
 * Stand-in for the design support library's android.support.design.widget.TabLayout (served only
 * from Google's repository, not a registry here), written from its callers (CourseDetail_At,
 * HallDetail_At, MyDownload_At), which inflate it from XML and call setupWithViewPager(pager):
 * a row of tabs, one per page title of the pager's adapter, sharing the width. The tab of the
 * pager's current page is selected (and underlined); it follows the pager as pages change, and
 * a tap on a tab shows its page. It reads no attributes of its own from XML.
 */
package android.support.design.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TabLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

	private static final int SELECTED_COLOR = 0xFF2E7DD7;
	private static final int NORMAL_COLOR = 0xFF666666;

	private final Paint indicatorPaint = new Paint();
	private ViewPager viewPager;
	private int selected = -1;

	public TabLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setWillNotDraw(false);
		indicatorPaint.setColor(SELECTED_COLOR);
	}

	public void setupWithViewPager(ViewPager pager) {
		viewPager = pager;
		removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		int padding = dp(12);
		for (int i = 0; i < count; i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(adapter.getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(padding, padding, padding, padding);
			tab.setTextColor(NORMAL_COLOR);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		// Replaces any listener set earlier on the pager, unlike the library's TabLayout, which
		// adds its own beside them.
		pager.setOnPageChangeListener(this);
		selected = -1;
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			TextView tab = (TextView) getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(i == position ? SELECTED_COLOR : NORMAL_COLOR);
		}
		selected = position;
		invalidate();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
				getResources().getDisplayMetrics());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selected >= 0 && selected < getChildCount()) {
			View tab = getChildAt(selected);
			canvas.drawRect(tab.getLeft(), getHeight() - dp(2), tab.getRight(), getHeight(), indicatorPaint);
		}
	}

	@Override
	public void onPageSelected(int position) {
		select(position);
	}

	/**
	 * Unlike the library, no indicator slides during a swipe.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}
}
