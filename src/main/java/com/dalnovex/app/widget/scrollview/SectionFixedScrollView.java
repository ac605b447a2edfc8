/*
 * A ScrollView subclass that adds only the two-argument constructor used for XML inflation.
 */
package com.dalnovex.app.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 页面滚动容器
 */
public class SectionFixedScrollView extends ScrollView {

    public SectionFixedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
