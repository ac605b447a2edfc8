/*
 * A list adapter for the papers on the my-study page: each row shows the paper name, and its
 * holder also keeps that paper's id and name. changeSelected records a selected position and
 * forces a redraw only when the position changes. setData itself does not read the selection.
 */
package com.dalnovex.ls.module.hall;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.hall.HallDetail_MyStudy;

import java.util.List;

public class HallDetail_MyStudy_Ad extends ITSAdapter<HallDetail_MyStudy.Paper> {

    /**
     * -1 means no row has been selected yet.
     */
    int selectedPosition = -1;// 记录被选中的位置

    public HallDetail_MyStudy_Ad(Context context, List list) {
        super(context, list);
    }

    @Override
    public int getLayoutId() {
        return R.layout.halldetail_mystudy_ad;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.papername = (TextView) view.findViewById(R.id.papername);// 试卷名字
        return holder;
    }

    @Override
    public void setData(HallDetail_MyStudy.Paper notice, com.dalnovex.app.widget.adapter.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // A null paper name shows as empty text.
        viewHolder.papername.setText(notice.paperName);
        viewHolder.paperId = notice.paperId;
        viewHolder.strPaperName = notice.paperName;
    }

    // 点击改变样式
    public void changeSelected(int position) { // 刷新方法
        // Selecting the position that is already selected skips the redraw.
        if (position != selectedPosition) {
            // 更新选中的position
            selectedPosition = position;
            // 强制刷一遍列表
            notifyDataSetChanged();
        }
    }

    static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
        TextView papername;
        String paperId;
        String strPaperName;
    }
}
