/*
 * List adapter for the hall drop-down, built on ITSAdapter. initViewHolder binds the row views of
 * myhall_hallcategory_ad, and setData writes each hall's label and shows the marker only on the
 * selected row. selectedPosition starts at -1, so no row is marked until changeSelected is called,
 * and changeSelected redraws only when the position really changes.
 */
package com.dalnovex.ls.module.hall;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.model.hall.MyAllClassList;

import java.util.List;

public class MyHall_HallCategory_Ad extends ITSAdapter<MyAllClassList.MyHalls> {

	/**
	 * Index of the picked row; -1 matches no row.
	 */
	int selectedPosition = -1;

	public MyHall_HallCategory_Ad(Context context, List<MyAllClassList.MyHalls> resetData) {
		super(context, resetData);
	}

	@Override
	public MyHall_HallCategory_Ad$ViewHolder initViewHolder(View v) {
		MyHall_HallCategory_Ad$ViewHolder vh = new MyHall_HallCategory_Ad$ViewHolder();
		vh.tv_titel = (TextView) v.findViewById(R.id.tv_titel);
		vh.iv_xuan = (ImageView) v.findViewById(R.id.iv_xuan);
		return vh;
	}

	@Override
	public int getLayoutId() {
		return R.layout.myhall_hallcategory_ad;
	}

	@Override
	public void setData(MyAllClassList.MyHalls data, ViewHolder viewHolder, int position) {
		MyHall_HallCategory_Ad$ViewHolder vh = (MyHall_HallCategory_Ad$ViewHolder) viewHolder;
		// SFLX_DM "80" adds (国税), "90" adds (地税), and any other value shows QYMC alone.
		if ("80".equals(data.SFLX_DM)) {
			vh.tv_titel.setText(data.QYMC + "(国税)");
		} else if ("90".equals(data.SFLX_DM)) {
			vh.tv_titel.setText(data.QYMC + "(地税)");
		} else {
			vh.tv_titel.setText(data.QYMC);
		}
		// Visibility is set in both branches, so a row view shown again for another position drops
		// an earlier marker.
		if (selectedPosition == position) {// 选中
			vh.iv_xuan.setVisibility(View.VISIBLE);
		} else {
			vh.iv_xuan.setVisibility(View.GONE);
		}
	}

	public void changeSelected(int position) {
		// Tapping the already selected row again skips the redraw.
		if (position != selectedPosition) {
			selectedPosition = position;
			this.notifyDataSetChanged();
		}
	}

}
