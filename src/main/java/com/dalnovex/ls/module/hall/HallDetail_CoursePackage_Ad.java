/*
 * A list adapter that shows one course package per row. Each row has the package name as its label
 * and an embedded grid of that package's courses, backed by Pub_Course_List_Ad. Tapping the banner
 * opens the package detail, and tapping a grid cell opens the detail of that course. Views are
 * looked up once in initViewHolder and reused as rows are recycled.
 */
package com.dalnovex.ls.module.hall;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.app.widget.gridview.GridViewEmbedScrollView;
import com.dalnovex.ls.model.hall.ClassUnitDto;
import com.dalnovex.ls.module.course.Pub_Course_List_Ad;
import com.dalnovex.ls.navigation.Navigator;

import java.util.List;

public class HallDetail_CoursePackage_Ad extends ITSAdapter<ClassUnitDto.Halls> {

    /**
     * Replaced on every bind, so it only ever refers to the grid adapter of the last bound row.
     */
    private Pub_Course_List_Ad courseListAdapter;
    Activity parentActivity;

    /**
     * The list may be null; the intro fragment starts with null and fills data later through
     * resetData.
     */
    public HallDetail_CoursePackage_Ad(Activity activity, List list) {
        super(activity, list);
        parentActivity = activity;
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_course_list;
    }

    @Override
    public com.dalnovex.app.widget.adapter.ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();

        holder.course_list_banner = (RelativeLayout) view.findViewById(R.id.pub_course_list_banner);
        holder.course_list_label = (TextView) view.findViewById(R.id.public_course_list_label);
        holder.course_list_right = (TextView) view.findViewById(R.id.public_course_list_right);
        holder.course_list_gridview = (GridViewEmbedScrollView) view
                .findViewById(R.id.public_course_list_gridview);
        return holder;
    }

    @Override
    public void setData(final ClassUnitDto.Halls halls, com.dalnovex.app.widget.adapter.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        // For a null item the label and grid keep whatever the recycled row showed last, but the
        // listeners below are still set.
        if (halls != null) {
            // A null name leaves the label text from the row's previous use.
            if (null != halls.goodsName) {
                viewHolder.course_list_label.setText(halls.goodsName);
            }

            if (null != halls.sprows) {
                courseListAdapter = new Pub_Course_List_Ad(parentActivity, halls.sprows);
                viewHolder.course_list_gridview.setAdapter(courseListAdapter);
            } else {
                // A recycled row must not keep another package's courses.
                viewHolder.course_list_gridview.setAdapter(null);
            }
        }

        // The right-hand text is shown for every row, whether or not the item has data.
        viewHolder.course_list_right.setVisibility(View.VISIBLE);

        // Listeners are replaced on each bind so they capture the package now in this row, not the
        // one the recycled view last showed.
        viewHolder.course_list_banner.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Navigator.openCoursePackageDetail(
                        parentActivity,
                        halls.goodsId,
                        halls.goodsName,
                        halls.isPurchased
                );
            }
        });
        viewHolder.course_list_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid position indexes halls.sprows, the same list given to the grid's
                // adapter, so cell and course line up.
                Navigator.openCourseDetailWithEval(parentActivity,
                        halls.sprows.get(position).goodsId,
                        halls.sprows.get(position).goodsPicture,
                        true, false);

            }
        });
    }

    /**
     * Holds the four row views found in initViewHolder so setData can reach them without looking
     * them up again.
     */
    static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {

        RelativeLayout course_list_banner;
        TextView course_list_label;
        TextView course_list_right;
        GridViewEmbedScrollView course_list_gridview;
    }

}
