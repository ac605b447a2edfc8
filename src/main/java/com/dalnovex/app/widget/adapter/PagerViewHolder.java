/*
 * Marker type for holders stored as page tags by ITSPagerAdapter.
 */
package com.dalnovex.app.widget.adapter;

public interface PagerViewHolder {
}
