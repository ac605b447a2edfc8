/*
 * Fills each row of a course evaluation list with the reviewer's photo, name, star rating, date,
 * text and reply count. ITSAdapter inflates getLayoutId, has initViewHolder look up the row's
 * child views, and then calls setData for every bind. Tapping a row's reply area opens
 * Eval_Reply_At with that evaluation passed as a JSON string.
 */
package com.dalnovex.ls.module.course;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.widget.CircleImageView;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.AppConstants;
import com.dalnovex.ls.model.hall.ClassEvaluateDto;
import com.dalnovex.ls.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 *  课程详情—评价模块的课程评价列表listview Adapter
 */

public class CourseDetail_EvalList_Ad  extends ITSAdapter<ClassEvaluateDto.Evaluate>{
	Activity parentActivity;
	private ImageLoader imageLoader;
	
	/**
	 * objects is handed untyped to ITSAdapter, and the caller provides the ImageLoader used for
	 * the photos.
	 */
	public CourseDetail_EvalList_Ad(Activity context, List objects,ImageLoader imageLoader) {
		super(context, objects);
		this.parentActivity =context;
		this.imageLoader = imageLoader;
	}

	@Override
	public int getLayoutId() {
		return R.layout.pub_course_eval_list_item;
	}

	@Override
	public ViewHolder initViewHolder(View v) {
		ViewHolder viewholder = new ViewHolder();
		viewholder.iv_class_evaluate_user_photo = (CircleImageView) v.findViewById(R.id.iv_class_evaluate_user_photo);
		viewholder.tv_class_evaluate_user_name = (TextView) v.findViewById(R.id.tv_class_evaluate_user_name);
		viewholder.rb_class_evaluate_user_star = (RatingBar) v.findViewById(R.id.rb_class_evaluate_user_star);
		viewholder.tv_class_evaluate_user_date = (TextView) v.findViewById(R.id.tv_class_evaluate_user_date);
		viewholder.tv_class_evaluate_user_content = (TextView) v.findViewById(R.id.tv_class_evaluate_user_content);
		viewholder.ll_class_evaluate_reply = (LinearLayout) v.findViewById(R.id.ll_class_evaluate_reply);
		viewholder.tv_class_evaluate_reply_num = (TextView)v.findViewById(R.id.tv_class_evaluate_reply_num);
		
		return viewholder;
	}

	@Override
	public void setData(final ClassEvaluateDto.Evaluate evaluate, com.dalnovex.app.widget.adapter.ViewHolder holder, int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		// Because views are reused, every field is set: a null one shows the default photo, an
		// empty text, no stars or no replies rather than the previous row's value.
		if (evaluate!=null) {
			imageLoader.displayImage(evaluate.TX, viewHolder.iv_class_evaluate_user_photo,DisplayOptions.create(R.drawable.bg_me_photo));
			viewHolder.tv_class_evaluate_user_name.setText(evaluate.YHM);
			if (evaluate.GRADE != null)
				viewHolder.rb_class_evaluate_user_star.setRating(Integer.parseInt(evaluate.GRADE));
			else
				viewHolder.rb_class_evaluate_user_star.setRating(0);
			if (evaluate.INPUTTIME != null)
				viewHolder.tv_class_evaluate_user_date.setText(evaluate.INPUTTIME.substring(0, 10));
			else
				viewHolder.tv_class_evaluate_user_date.setText("");
			viewHolder.tv_class_evaluate_user_content.setText(evaluate.EXPERIENCE);
			if(evaluate.hfrows!=null)
				viewHolder.tv_class_evaluate_reply_num.setText("("+evaluate.hfrows.size()+")");
			else
				viewHolder.tv_class_evaluate_reply_num.setText("(0)");
			
		}
		
		// A fresh listener is attached on every bind and captures this row's evaluate, so a
		// recycled row view opens the evaluation it currently shows.
		viewHolder.ll_class_evaluate_reply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(parentActivity,Eval_Reply_At.class);
				//将bean转化为json字符串，传递到评论回复页面
				String evaluate_json = JsonUtils.toJsonString(evaluate);
				intent.putExtra(AppConstants.EVALUATE_JSON, evaluate_json);
				parentActivity.startActivity(intent);
				
			}
		});
		
		// Returning true consumes every touch, so users cannot change the stars and the rating is
		// display-only.
		viewHolder.rb_class_evaluate_user_star.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

	/**
	 * Holds the row's child views, found once in initViewHolder, so setData can reach them without
	 * searching the view again.
	 */
	static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder{
		CircleImageView iv_class_evaluate_user_photo;
		TextView tv_class_evaluate_user_name,tv_class_evaluate_user_date,tv_class_evaluate_user_content,tv_class_evaluate_reply_num;
		RatingBar rb_class_evaluate_user_star;
		LinearLayout ll_class_evaluate_reply;
	}
}
