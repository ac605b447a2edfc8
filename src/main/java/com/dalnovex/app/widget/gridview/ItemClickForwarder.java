/*
 * Item click listener installed by GridViewEmbedScrollView; it drops clicks the view reports as
 * too fast and passes the rest on to the stored listener.
 */
package com.dalnovex.app.widget.gridview;

import android.view.View;
import android.widget.AdapterView;

class ItemClickForwarder implements AdapterView.OnItemClickListener {

    final GridViewEmbedScrollView scrollView;

    ItemClickForwarder(GridViewEmbedScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (scrollView.isClickTooFast()) return;
        if (scrollView.itemClickListener != null) {
            scrollView.itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
