/*
 * Adapter that shows a list of rule entries as rows built from main_homepage_rule_v, each row's
 * TextView showing one entry's title.
 */
package com.dalnovex.ls.module.main;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;
import com.dalnovex.ls.model.main.MainRulesDto$Rules;

import java.util.List;

public class Main_HomePage_Rule_Ad extends ITSAdapter<MainRulesDto$Rules>
{


	public Main_HomePage_Rule_Ad(Context context, List<MainRulesDto$Rules> list)
	{
		super(context, list);
	}

	@Override
	public int getLayoutId()
	{
		return R.layout.main_homepage_rule_v;
	}

	@Override
	public ViewHolder initViewHolder(View view)
	{
		ViewHolder holder=new ViewHolder();
		holder.tv=(TextView) view.findViewById(R.id.tv_new_rule_one);
		return holder;
	}

	@Override
	public void setData(MainRulesDto$Rules rule,com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position)
	{
		// This cast holds only while the holder passed in was built by initViewHolder above. Any
		// other holder type would throw ClassCastException.
		ViewHolder holder=(ViewHolder) viewHolder;
		// The row's holder keeps the article id beside the shown title, so each row knows which
		// article it displays.
		holder.articleId=rule.articleId;
		holder.tv.setText(rule.articleTitle);
	}

	static class ViewHolder implements  com.dalnovex.app.widget.adapter.ViewHolder{
		TextView tv;
		String articleId;
	}

}
