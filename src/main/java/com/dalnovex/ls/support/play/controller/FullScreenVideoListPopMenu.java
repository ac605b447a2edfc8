/*
 * Wraps a PopupWindow holding a ListView centred on a bgResId background and bound to a
 * FullScreenBlackVideoList_Ad over the given videos, with no course. Clicking a row hands the
 * position to the registered listener, marks the row selected in the adapter and dismisses the
 * popup. showAsDropDown opens the popup under an anchor view.
 */
package com.dalnovex.ls.support.play.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dcitis.ls.R;
import com.dalnovex.app.util.AndroidUtils;

import java.util.List;

public class FullScreenVideoListPopMenu implements AdapterView.OnItemClickListener {

    private ListView listView;
    private PopupWindow popupWindow;
    public FullScreenBlackVideoList_Ad classVideoListAdapter;
    private Context context;
    private OnItemClickListener listener;

    public FullScreenVideoListPopMenu(Context context, int bgResId, int selected, List videos) {
    	this.context = context;
        RelativeLayout layout = new RelativeLayout(context);
        layout.setBackgroundResource(bgResId);
        listView = new ListView(context);
        // Adds 3 dp of padding above and below the list, converted to pixels for this context.
        listView.setPadding(0, AndroidUtils.dp2px(context, 3.0f), 0, AndroidUtils.dp2px(context, 3.0f));
        RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        listParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        layout.addView(listView, listParams);
        classVideoListAdapter = new FullScreenBlackVideoList_Ad(context, null, videos);
        listView.setAdapter(classVideoListAdapter);
        listView.setOnItemClickListener(this);
        popupWindow = new PopupWindow(layout, RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no listener set, a click changes nothing but still closes the popup.
        if (listener != null) {
            listener.onItemClick(position);
            listView.invalidate();
            classVideoListAdapter.setSelectItem(position);
        }
        dismiss();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the popup under v, shifted down by the popmenu_yf dimension; the focusable and
     * outside-touch flags are set after showing and applied by update().
     */
    public void showAsDropDown(View v) {
        popupWindow.showAsDropDown(v, 0, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yf));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
    }

    /**
     * Receives the clicked row's position in the popup list.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
