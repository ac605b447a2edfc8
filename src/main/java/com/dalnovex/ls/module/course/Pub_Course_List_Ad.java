/*
 * Binds Course items into course list rows for a list adapter. initViewHolder looks up the row's
 * image and three text views once per new row, and setData fills them for each item. Blank name
 * and count fields fall back to placeholder text, and the picture is loaded through AQuery with
 * memory and file caching.
 */
package com.dalnovex.ls.module.course;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.pub.Course;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class Pub_Course_List_Ad extends ITSAdapter<Course> {

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * Replaced with an AQuery on each newly created row; setData picks the holder's own ImageView
     * with id(View) before loading, so the row it was built on does not matter.
     */
    AQuery query;

    public Pub_Course_List_Ad(Context context, List dataList) {
        super(context, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pub_course_list_item;
    }

    @Override
    public ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.iv_public_class_item = (ImageView) view
                .findViewById(R.id.iv_public_class_item);
        holder.tv_public_class_item = (TextView) view
                .findViewById(R.id.tv_public_class_item);
        holder.tv_video_num_public_class = (TextView) view
                .findViewById(R.id.tv_video_num_public_class);
        holder.tv_study_num_public_class = (TextView) view
                .findViewById(R.id.tv_study_num_public_class);
        query = new AQuery(view);

        return holder;
    }

    @Override
    public void setData(Course course, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        if (course != null) {
            // Only one image source is used. url is used when goodsPicture is blank; goodsPicture
            // is used whenever it is set, also when url is set too. If both are blank, the image
            // is left unchanged, so a reused row can keep an older picture.
            if (course.url != null && StringUtils.isBlank(course.goodsPicture)) {
                query.id(holder.iv_public_class_item)
                        .image(course.url, true, true);
            } else if (!StringUtils.isBlank(course.goodsPicture)) {
                query.id(holder.iv_public_class_item).image(
                        course.goodsPicture,

                        true, true);
            }

            // A blank goodsName shows the generic "课程" label so the row never shows empty text.
            if (StringUtils.isBlank(course.goodsName)) {
                holder.tv_public_class_item.setText("课程");
            } else {
                holder.tv_public_class_item.setText(course.goodsName);
            }

            // A null SPS leaves the video count untouched, so a reused row keeps its previous
            // number; a blank SPS shows "0".
            if (course.SPS != null) {
                if (StringUtils.isBlank(course.SPS)) {
                    holder.tv_video_num_public_class.setText("0");
                } else {
                    holder.tv_video_num_public_class.setText(course.SPS);
                }
            }

            // A blank playNumber shows "0" study count.
            if (StringUtils.isBlank(course.playNumber)) {
                holder.tv_study_num_public_class.setText("0");
            } else {
                holder.tv_study_num_public_class.setText(course.playNumber);
            }
        }
    }

    /**
     * Holds the four looked-up views so each bind skips findViewById.
     */
    static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
        ImageView iv_public_class_item;
        TextView tv_public_class_item;
        TextView tv_video_num_public_class;
        TextView tv_study_num_public_class;
    }

}
