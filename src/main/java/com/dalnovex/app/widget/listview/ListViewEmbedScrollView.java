package com.dalnovex.app.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView that sizes to all its rows so it can sit inside a ScrollView.
 */
public class ListViewEmbedScrollView extends ListView {

    public ListViewEmbedScrollView(Context context) {
        super(context);
    }

    public ListViewEmbedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListViewEmbedScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with the largest size a measure spec can hold makes the list measure every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits below the two mode
        // bits of a spec. Width is measured as given.
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
