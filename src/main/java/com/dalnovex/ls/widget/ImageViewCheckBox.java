package com.dalnovex.ls.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An image that shows a ticked or an empty box; the list rows switch it with setChecked and
 * setUnChecked.
 */
public class ImageViewCheckBox extends ImageView {

	/**
	 * Every constructor ends by showing the empty box, so a row shows it until setChecked is
	 * called; any src set in XML is replaced.
	 */
	public ImageViewCheckBox(Context context) {
		super(context);
		setUnChecked();
	}

	public ImageViewCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setUnChecked();
	}

	public ImageViewCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setUnChecked();
	}

	public void setChecked() {
		setImageResource(android.R.drawable.checkbox_on_background);
	}

	public void setUnChecked() {
		setImageResource(android.R.drawable.checkbox_off_background);
	}
}
