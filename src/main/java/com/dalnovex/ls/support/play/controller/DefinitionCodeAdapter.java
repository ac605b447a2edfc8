package com.dalnovex.ls.support.play.controller;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dcitis.ls.R;
import com.dalnovex.app.widget.adapter.ITSAdapter;

import java.util.List;

public class DefinitionCodeAdapter extends ITSAdapter {

    public DefinitionCodeAdapter(Context context, List dataset) {
        super(context, dataset);
    }


    @Override
    public ViewHolder initViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.tv = (TextView) view.findViewById(R.id.tv);
        return holder;
    }

    @Override
    public int getLayoutId() {
        return R.layout.play_definition_v;
    }

    /**
     * The row shows the definition's own name. The code is kept on the holder so the click handler
     * can read it back from the row view's tag.
     */
    public void setData(Definition definition, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        holder.tv.setText(definition.name);
        holder.definitionCode = definition.code;
    }

	@Override
	public void setData(Object vo, com.dalnovex.app.widget.adapter.ViewHolder viewHolder, int position) {
		setData((Definition)vo, viewHolder, position); 
	}

    public static class ViewHolder implements com.dalnovex.app.widget.adapter.ViewHolder {

        public int definitionCode;
        public TextView tv;
    }
}
