/*
 * Shows the home tab: a looping banner, a grid of public courses and a list of the latest
 * articles. _init_view_ creates the two requests with this fragment as their listener and binds
 * adapters that start empty. When online, onResume requests page 1 of six public classes and page
 * 1 of five articles with the code "001". OnMessageResponse then pushes each result into its
 * adapter by request id. A tap reads its row straight from the request's stored result, relying on
 * that matching what the adapter shows.
 */
package com.dalnovex.ls.module.main;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.callback.AjaxStatus;
import com.dcitis.ls.R;
import com.dalnovex.app.callback.MessageListener;
import com.dalnovex.app.util.AndroidUtils;
import com.dalnovex.app.widget.base.BaseFragment;
import com.dalnovex.app.widget.listview.ListViewEmbedScrollView;
import com.dalnovex.app.widget.pretyloopviewpager.PretyLoopViewPager;
import com.dalnovex.ls.BannerSource;
import com.dalnovex.ls.model.main.MainHallsDto$Halls;
import com.dalnovex.ls.model.main.MainRulesDto$Rules;
import com.dalnovex.ls.navigation.Navigator;
import com.dalnovex.ls.request.HallRequest;
import com.dalnovex.ls.request.MainRulesRequest;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class Main_HomePage_Fg extends BaseFragment implements AdapterView.OnItemClickListener ,MessageListener<JSONObject>{

	GridView gridview; 
	ListViewEmbedScrollView   listview; 
	PretyLoopViewPager viewpager;
	Main_HomePage_PublicCourse_Ad  publicCourseAdapter ;
	Main_HomePage_Rule_Ad  ruleAdapter; 
	HallRequest  courseBusiness;
	MainRulesRequest ruleBusiness;  
	Main_HomePage_Banner_Ad bannerAdapter;

	@Override
	public void _find_view_() {
		 viewpager  = (PretyLoopViewPager)findViewById(R.id.viewpager);  
		 gridview   =  (GridView)findViewById(R.id.gridview);  
		 listview =  (ListViewEmbedScrollView)findViewById(R.id.listview); 
	}
 
	@Override
	public void _init_view_() {
		courseBusiness= new HallRequest(getActivity());  
		// Both requests report to this same listener, so OnMessageResponse tells their results
		// apart by the what id.
		courseBusiness.addListener(this);  
		ruleBusiness = new MainRulesRequest(getActivity());  
		ruleBusiness.addListener(this);  
		//init bannner 
		bannerAdapter = new Main_HomePage_Banner_Ad((Main_At)getActivity(), BannerSource.getBanners());  
		viewpager.setAdapter(bannerAdapter);
	
		 //期初为空 
		publicCourseAdapter = new  Main_HomePage_PublicCourse_Ad(getActivity(),null);  
		gridview.setAdapter(publicCourseAdapter);
		gridview.setOnItemClickListener(this) ;
		
		ruleAdapter  = new   Main_HomePage_Rule_Ad(getActivity(),null); 
		listview.setAdapter(ruleAdapter); 
		listview.setOnItemClickListener(this) ;
	}
 
	@Override
	public void _init_others_() {
		titleBarManager.setBackgroundColor(R.color.pink);//泛黑色
		titleBarManager.setTitle("天天乐税");
	}
 
	@Override
	public int getLayoutId() {
		return R.layout.main_homepage_fg;
	}
 
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
		if(AndroidUtils.isNetworkAvailable(getActivity())){
			// Each resume reloads both lists, so coming back to the tab refreshes them; offline,
			// the last loaded rows stay.
			courseBusiness.loadPublicClassPage(1,6);
			ruleBusiness.loadLatestArticles(1, 5,"001");
		}else{
			ToastUtil.create(getActivity(), "网络不可用，请检查网络！", Toast.LENGTH_SHORT).show();
		}
	}
 
	@Override
	public void OnMessageResponse(String url, JSONObject json,
			AjaxStatus status, int what) {
		// Ids other than these two are ignored, so other responses sent to this listener leave the
		// adapters as they are.
		switch (what) {
			case 20481://最新文章
				ruleAdapter.resetData(ruleBusiness.rulesDto.attachMsg.rows);
				ruleAdapter.notifyDataSetChanged();
				break;
			case 16387://公开课程
				// Only mainHalls is checked for null here; its attachMsg.rows is passed to the
				// adapter as it is.
				if (courseBusiness.mainHalls != null) {
					publicCourseAdapter.resetData(courseBusiness.mainHalls.attachMsg.rows);
					publicCourseAdapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
				 
		} //end switch 
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		if(gridview == parent){
			// The item comes from the request's rows rather than the adapter, which works because
			// resetData was given this same list by the latest response.
			MainHallsDto$Halls item = (MainHallsDto$Halls) courseBusiness.mainHalls.attachMsg.rows.get(position);
			Navigator.openCourseDetailWithEval(getActivity(), item.goodsId,item.url,true,false);
		}else if(listview == parent){
			MainRulesDto$Rules item = (MainRulesDto$Rules) ruleBusiness.rulesDto.attachMsg.rows.get(position);
			// Article rows open by articleId, read from the rulesDto of the latest article
			// response.
			Navigator.openKnowledge(getActivity(), item.articleId);  
		}
	}
}
