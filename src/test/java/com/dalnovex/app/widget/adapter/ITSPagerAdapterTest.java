/*
 * Drives an anonymous ITSPagerAdapter subclass against a FrameLayout in the pager's place. Pages
 * are inflated from simple_list_item_1 and filled with strings from the data list. A destroyed
 * page's view is reused for the next page, and an empty list yields no page.
 */
package com.dalnovex.app.widget.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ITSPagerAdapterTest {

	/**
	 * Holds the TextView found once per inflated view, so setData does not look it up again.
	 */
	static class Holder implements PagerViewHolder {
		TextView text;
	}

	private static ITSPagerAdapter adapter(Context context, List data) {
		return new ITSPagerAdapter(context, data) {
			@Override
			public void setData(Object object, PagerViewHolder viewHolder) {
				((Holder) viewHolder).text.setText((String) object);
			}

			@Override
			public PagerViewHolder initViewHolder(View view) {
				Holder holder = new Holder();
				holder.text = (TextView) view.findViewById(android.R.id.text1);
				return holder;
			}

			@Override
			public int getLayoutId() {
				return android.R.layout.simple_list_item_1;
			}
		};
	}

	@Test
	public void pagesAreMadeFromTheDataAndRecycled() {
		Context context = RuntimeEnvironment.getApplication();
		ITSPagerAdapter adapter = adapter(context, Arrays.asList("page 0", "page 1", "page 2"));
		FrameLayout pager = new FrameLayout(context);
		assertEquals(3, adapter.getCount());

		View first = (View) adapter.instantiateItem(pager, 0);
		View second = (View) adapter.instantiateItem(pager, 1);
		assertEquals("page 0", ((TextView) first.findViewById(android.R.id.text1)).getText().toString());
		assertEquals("page 1", ((TextView) second.findViewById(android.R.id.text1)).getText().toString());
		// instantiateItem adds each page's view to the container as well as returning it.
		assertEquals(2, pager.getChildCount());
		assertTrue(adapter.isViewFromObject(first, first));

		// Page 0 is removed, then page 2 gets back the very same View object refilled by setData,
		// so a destroyed view is recycled rather than inflated again.
		adapter.destroyItem(pager, 0, first);
		assertEquals(1, pager.getChildCount());
		View third = (View) adapter.instantiateItem(pager, 2);
		assertSame(first, third);
		assertEquals("page 2", ((TextView) third.findViewById(android.R.id.text1)).getText().toString());
		assertEquals(2, pager.getChildCount());
	}

	@Test
	public void emptyDataMakesNoPage() {
		Context context = RuntimeEnvironment.getApplication();
		ITSPagerAdapter adapter = adapter(context, new ArrayList());
		FrameLayout pager = new FrameLayout(context);
		assertEquals(0, adapter.getCount());
		// With no data there is nothing to bind, so no view is made or added.
		assertNull(adapter.instantiateItem(pager, 0));
		assertEquals(0, pager.getChildCount());
	}
}
