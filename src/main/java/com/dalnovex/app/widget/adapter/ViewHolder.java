/*
 * Marker type for holders stored as row tags by ITSAdapter.
 */
package com.dalnovex.app.widget.adapter;

public interface ViewHolder {
}
