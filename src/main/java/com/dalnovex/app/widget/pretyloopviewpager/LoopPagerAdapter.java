/*
 * Subclasses supply the page layout, the image URL for an item and the click action.
 * instantiateItem inflates a page, loads the first ImageView found in it through ImageLoader,
 * wires the click and adds the page to the container, and destroyItem removes it again. The page
 * view itself is the key object, so isViewFromObject compares by identity.
 */
package com.dalnovex.app.widget.pretyloopviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 循环翻页的图片 PagerAdapter: 每页由 getLayoutId() 填充, 页中的图片显示 getImageUrl(item),
 * 点击一页调用 onItemClick(item). 两项以上时页数不限, 第 n 页显示 dataset 的第 n % size 项.
 */
public abstract class LoopPagerAdapter extends PagerAdapter {
	protected Context context;
	protected List dataset;

	public LoopPagerAdapter(Context context, List dataset) {
		this.context = context;
		this.dataset = dataset;
	}

	public abstract String getImageUrl(Object item);

	public abstract int getLayoutId();

	public abstract void onItemClick(Object item);

	/** dataset 的项数 */
	int getRealCount() {
		return dataset == null ? 0 : dataset.size();
	}

	@Override
	public int getCount() {
		int real = getRealCount();
		// With zero or one item the real count is used, so a single item gives one page and no
		// looping.
		return real > 1 ? Integer.MAX_VALUE : real;
	}

	/** 开始的页: 在中间, 且对应 dataset 的第 0 项, 使两个方向都能翻 */
	int getStartPosition() {
		int real = getRealCount();
		if (real <= 1) {
			return 0;
		}
		int middle = Integer.MAX_VALUE / 2;
		// Rounds the middle down to a multiple of the item count, so the start page maps to item
		// 0. With 4 items, 1073741823 - 3 = 1073741820, and 1073741820 % 4 = 0.
		return middle - middle % real;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The pager asks only for positions below a positive count, so the modulo divisor here is
		// at least 1.
		final Object item = dataset.get(position % getRealCount());
		View page = LayoutInflater.from(context).inflate(getLayoutId(), container, false);
		ImageView image = findImage(page);
		if (image != null) {
			ImageLoader.getInstance().displayImage(getImageUrl(item), image);
		}
		page.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClick(item);
			}
		});
		container.addView(page);
		return page;
	}

	/** 页中的图片: 根视图本身, 或其中第一个 ImageView */
	static ImageView findImage(View view) {
		// Searches depth first, so in nested groups the first ImageView in child order wins.
		if (view instanceof ImageView) {
			return (ImageView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				ImageView found = findImage(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
