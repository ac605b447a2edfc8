/*
 * Binds MainHallsDto$Halls items to home-page course cells. initViewHolder finds a cell's name and
 * icon views once, and setData loads the item's url as the icon through a shared AppQuery and
 * shows its goodsName. Main_HomePage_Fg first builds this adapter with a null list and fills it
 * later through resetData.
 */
package com.dalnovex.ls.module.main;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.query.AppQuery;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.app.widget.adapter.ViewHolder;
import com.dalnovex.ls.model.main.MainHallsDto$Halls;

import java.util.List;

public class Main_HomePage_PublicCourse_Ad extends ITSAdapter {

    public Main_HomePage_PublicCourse_Ad(Context context, List<MainHallsDto$Halls> dataset) {
        super(context, dataset);
        // One query per adapter, built from the constructor's context and reused for every cell's
        // image.
        query = new AppQuery(context);
    }

    AppQuery query;  

    @Override
    public int getLayoutId() {
        return R.layout.main_homepage_publicourse_v;
    }

    @Override
    public Main_HomePage_PublicCourse_Ad$ViewHolder initViewHolder(View convertView) {
        Main_HomePage_PublicCourse_Ad$ViewHolder holder = new Main_HomePage_PublicCourse_Ad$ViewHolder();
        holder.name = (TextView) convertView.findViewById(R.id.name);
        holder.icon = (ImageView) convertView.findViewById(R.id.icon);
        return holder;
    }

    @Override
    public void setData(Object data, ViewHolder holder, int position) {
        // There is no null check here, so every row handed to this adapter must be a non-null item
        // with the url and goodsName it shows.
        MainHallsDto$Halls item = (MainHallsDto$Halls) data;
        // Every bind sets both the icon and the name, so a reused cell shows nothing of its
        // previous item.
        query.id(((Main_HomePage_PublicCourse_Ad$ViewHolder)holder).icon).image(item.url, true, true);//课程图片ICON url 
        ((Main_HomePage_PublicCourse_Ad$ViewHolder)holder).name.setText(item.goodsName);//课程名称 
    } 
}
