/*
 * Adapter for the course list of a course package, built on ITSAdapter. Each row shows a cover
 * image, course name, lecturer and SPS value from a ClassUnitDetailDto.Teacher, with fixed text
 * for blank fields. Tapping the cover opens that course's detail screen through Navigator.
 */
package com.dalnovex.ls.module.course;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.hall.ClassUnitDetailDto;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CoursePackage_Detail_CourseList_Ad extends ITSAdapter<ClassUnitDetailDto.Teacher> {

    /**
     * Supplied by the caller, so it can be the loader shared with the rest of the screen.
     */
    ImageLoader imageLoader;
    Activity parentActivity;

    public CoursePackage_Detail_CourseList_Ad(Activity ctx, List items, ImageLoader imageLoader) {
        super(ctx, items);
        parentActivity = ctx;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getLayoutId() {
        return R.layout.coursepackage_detail_courselist_ad;
    }

    @Override
    public ViewHolder initViewHolder(View v) {
        // Looks up the four row views once; setData receives this holder and casts it back.
        ViewHolder holder = new ViewHolder();
        holder.iv_class_detail_list_background = (ImageView)v.findViewById(R.id.iv_class_detail_list_background);
        holder.tv_class_detail_introduce_text = (TextView) v.findViewById(R.id.tv_class_detail_introduce_text);
        holder.tv_class_detail_introduce_teacher = (TextView) v.findViewById(R.id.tv_class_detail_introduce_teacher);
        holder.tv_video_detail_num_detail_video = (TextView) v.findViewById(R.id.tv_video_detail_num_detail_video);
        return holder;
    }

    @Override
    public void setData(final ClassUnitDetailDto.Teacher teacher, com.dalnovex.app.widget.adapter.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        if(teacher != null) {
            // A row with no url shows the default cover, and one with no name an empty title, not
            // what the recycled view last showed.
            imageLoader.displayImage(teacher.url, vh.iv_class_detail_list_background, DisplayOptions.forDrawable(R.drawable.img_class_unit_list));
            vh.tv_class_detail_introduce_text.setText(teacher.goodsName);
            // A blank lecturer shows fixed fallback text, and a blank SPS shows "0".
            vh.tv_class_detail_introduce_teacher.setText(StringUtils.isBlank(teacher.lecturer) ? "示例学堂" : teacher.lecturer);
            vh.tv_video_detail_num_detail_video.setText(StringUtils.isBlank(teacher.SPS) ? "0":teacher.SPS);
        }
        // Set on every bind, even for a null teacher, so a reused row never keeps the previous
        // item's click target.
        vh.iv_class_detail_list_background.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Reads teacher.goodsId when clicked; a null teacher opens nothing.
                if (teacher != null)
                    Navigator.openCourseDetailWithEval(parentActivity,teacher.goodsId,teacher.url,true,false);
            }
        });
    }

    static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {
        ImageView iv_class_detail_list_background;
        TextView tv_class_detail_introduce_text;
        TextView tv_class_detail_introduce_teacher;
        TextView tv_video_detail_num_detail_video;
    }
}
