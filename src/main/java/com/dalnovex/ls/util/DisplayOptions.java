package com.dalnovex.ls.util;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 图片显示选项 for ImageLoader.displayImage: the given drawable shows while loading, for an empty
 * URI and on failure; images are cached in memory and on disk.
 */
public class DisplayOptions {

	public static DisplayImageOptions getOptions(int drawableRes) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(drawableRes)
				.showImageForEmptyUri(drawableRes)
				.showImageOnFail(drawableRes)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.build();
	}

	/**
	 * forPlaceholder, defaultOptions, forLoading, create and forDrawable all return exactly
	 * getOptions(drawableRes), so changing getOptions changes every caller of these names.
	 */
	public static DisplayImageOptions forPlaceholder(int drawableRes) {
		return getOptions(drawableRes);
	}

	public static DisplayImageOptions defaultOptions(int drawableRes) {
		return getOptions(drawableRes);
	}

	public static DisplayImageOptions forLoading(int drawableRes) {
		return getOptions(drawableRes);
	}

	public static DisplayImageOptions create(int drawableRes) {
		return getOptions(drawableRes);
	}

	public static DisplayImageOptions forDrawable(int drawableRes) {
		return getOptions(drawableRes);
	}
}
