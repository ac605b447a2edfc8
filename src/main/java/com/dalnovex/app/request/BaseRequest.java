/*
 * Holds a context, an AQuery built from it, and one ListenerBase that setListener replaces.
 */
package com.dalnovex.app.request;

import android.content.Context;

import com.androidquery.AQuery;
import com.dalnovex.app.callback.ListenerBase;

public class BaseRequest {
	protected AQuery aquery;
	Context context;
	
	ListenerBase listener;

	public BaseRequest(Context context) {
		this.context = context;
		aquery = new AQuery(context);		
	}
	
	public void setListener(ListenerBase listener){
		this.listener = listener;
	}

}
