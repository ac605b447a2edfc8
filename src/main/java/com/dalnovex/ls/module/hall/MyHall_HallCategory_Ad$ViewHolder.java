/*
 * Holds the title text and selection marker views of one hall category row.
 */
package com.dalnovex.ls.module.hall;

import android.widget.ImageView;
import android.widget.TextView;

import com.dalnovex.app.widget.adapter.ViewHolder;

class MyHall_HallCategory_Ad$ViewHolder implements ViewHolder {
		TextView tv_titel;
		ImageView iv_xuan;
	}
