/*
 * Adapts a list of MyHallDto.Halls to grid cells. initViewHolder looks up a cell's three views
 * once, and setData writes an item into them on each bind. Images load through a single AppQuery
 * per adapter, with a bundled drawable as fallback when an item has no image URL.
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
import com.dalnovex.ls.model.hall.MyHallDto;

import java.util.List;

public class Main_Hall_MyHall_Ad extends ITSAdapter {

    public Main_Hall_MyHall_Ad(Context context, List<MyHallDto.Halls> dataset) {
        super(context, dataset);
        // Built from the constructor's context and reused for every cell, rather than created on
        // each bind.
        query = new AppQuery(context);
    }

    AppQuery query;
    @Override
    public int getLayoutId() {
        return R.layout.main_hall_myhall_fg;
    }

    @Override
    public Main_Hall_MyHall_Ad$ViewHolder initViewHolder(View convertView) {
        Main_Hall_MyHall_Ad$ViewHolder holder = new Main_Hall_MyHall_Ad$ViewHolder();
        holder.tv_my_class_item =  (TextView) convertView.findViewById(R.id.tv_my_class_item);
        holder.iv_my_class_item = (ImageView) convertView.findViewById(R.id.iv_my_class_item);
        holder.tv_num_my_class = (TextView) convertView.findViewById(R.id.tv_num_my_class);
        return holder;
    }

    @Override
    public void setData(Object data, ViewHolder holder, int position) {
        // When data is null, nothing is written to the holder.
        MyHallDto.Halls item = (MyHallDto.Halls) data;
        // Every field is set on each bind, a missing one as empty (the image as the layout's
        // default), so a reused row keeps nothing of the previous item.
        if(item != null ){
        	// TX is the image URL; a null TX shows main_class_five, so a reused cell never keeps
        	// the previous item's picture.
        	if(item.TX != null)query.id(((Main_Hall_MyHall_Ad$ViewHolder)holder).iv_my_class_item).image(item.TX,true,true); 
        	else query.id(((Main_Hall_MyHall_Ad$ViewHolder)holder).iv_my_class_item).image(R.drawable.main_class_five);
        	((Main_Hall_MyHall_Ad$ViewHolder)holder).tv_my_class_item.setText(item.MC);  
        	((Main_Hall_MyHall_Ad$ViewHolder)holder).tv_num_my_class.setText(item.ZXRS); 
        }
    }
}
