/*
 * BaseAdapter that renders the replies to a course evaluation. Each row shows avatar, user name,
 * date and content from a ClassEvaluateDto.Reply. Rows reuse their views through a ViewHolder kept
 * in the view tag, and setInfos swaps in a new list and refreshes.
 */
package com.dalnovex.ls.module.course;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.CircleImageView;
import com.dalnovex.ls.model.hall.ClassEvaluateDto;
import com.dalnovex.ls.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Eval_Reply_Ad extends BaseAdapter {

    /**
     * Raw list; getView casts each element to ClassEvaluateDto.Reply, so any other type throws
     * ClassCastException.
     */
    private List replyDto = new ArrayList();//评论回复信息类
    private Context mContext;
    private Activity activity;
    float density;
    private ImageLoader imageLoader;

    public Eval_Reply_Ad(Activity context, List list, ImageLoader imageLoader) {
        this.activity = context;
        // The application context is used only to get the layout inflater.
        mContext = context.getApplicationContext();
        // Keeps the caller's list itself, so later changes to that list show after a refresh.
        replyDto = list;
        this.imageLoader = imageLoader;
    }

    /**
     * 设置回复的内容
     *
     * @param list
     */
    public void setInfos(List list) {
        // A null list keeps the current one, but notifyDataSetChanged runs either way.
        if (list != null) {
            this.replyDto = list;
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return replyDto.size();
    }

    @Override
    public Object getItem(int position) {
        return replyDto.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow list order and change when setInfos swaps
        // lists.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // A new row is inflated once and its holder is stored in the tag; recycled rows take the
        // holder back from the tag.
        if (convertView == null) {
            convertView = ((LayoutInflater) mContext.getSystemService(mContext.LAYOUT_INFLATER_SERVICE)).
                    inflate(R.layout.course_eval_reply_list_ad, null);
            holder = new ViewHolder();
            holder.iv_class_evaluate_reply_user_photo_reply = (CircleImageView) convertView.findViewById(R.id.iv_class_evaluate_reply_user_photo_reply);
            holder.tv_class_evaluate_reply_user_name_reply = (TextView) convertView.findViewById(R.id.tv_class_evaluate_reply_user_name_reply);
            holder.tv_class_evaluate_reply_user_date_reply = (TextView) convertView.findViewById(R.id.tv_class_evaluate_reply_user_date_reply);
            holder.tv_class_evaluate_reply_user_content_reply = (TextView) convertView.findViewById(R.id.tv_class_evaluate_reply_user_content_reply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each field is written only when it is non-null, so a null field leaves whatever the
        // recycled row last showed.
        if (replyDto.get(position) != null) {
            if (((ClassEvaluateDto.Reply) replyDto.get(position)).TX != null) {
                // bg_me_photo is the placeholder passed to the loader.
                imageLoader.displayImage(((ClassEvaluateDto.Reply) replyDto.get(position)).TX, holder.iv_class_evaluate_reply_user_photo_reply, DisplayOptions.forDrawable(R.drawable.bg_me_photo));
            }
            if (((ClassEvaluateDto.Reply) replyDto.get(position)).YHM != null) {
                holder.tv_class_evaluate_reply_user_name_reply.setText(((ClassEvaluateDto.Reply) replyDto.get(position)).YHM);
            }
            if (((ClassEvaluateDto.Reply) replyDto.get(position)).inputTime != null) {
                // Shows only the first ten characters of inputTime; a value shorter than ten makes
                // substring throw StringIndexOutOfBoundsException.
                holder.tv_class_evaluate_reply_user_date_reply.setText(((ClassEvaluateDto.Reply) replyDto.get(position)).inputTime.substring(0, 10));
            }
            if (((ClassEvaluateDto.Reply) replyDto.get(position)).content != null) {
                holder.tv_class_evaluate_reply_user_content_reply.setText(((ClassEvaluateDto.Reply) replyDto.get(position)).content);
            }
        }
        return convertView;
    }

    /**
     * Holds the four row views so getView skips findViewById on recycled rows.
     */
    public class ViewHolder {
        CircleImageView iv_class_evaluate_reply_user_photo_reply;
        TextView tv_class_evaluate_reply_user_name_reply;
        TextView tv_class_evaluate_reply_user_date_reply;
        TextView tv_class_evaluate_reply_user_content_reply;
    }
}
