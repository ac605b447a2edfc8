/*
 * Feeds ad banners into a looping pager, using each item's img field as its image. Tapping the
 * first banner switches Main_At to the hall tab, and tapping the second switches it to the
 * knowledge tab; each also checks the matching radio button. Taps on items with a blank link, and
 * on later banners, do nothing.
 */
package com.dalnovex.ls.module.main;

import com.dcitis.ls.R;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.pretyloopviewpager.LoopPagerAdapter;
import com.dalnovex.ls.model.AdsDto$Info;

import java.util.List;

public class Main_HomePage_Banner_Ad extends LoopPagerAdapter {

	public Main_HomePage_Banner_Ad(Main_At activity,List dataset) {
		super(activity,dataset);
	}
	

	@Override
	public String getImageUrl(Object data) {
		AdsDto$Info item  = (AdsDto$Info) data ; 
		return getImageUrl(item);
	} 
	
	@Override
	public int getLayoutId() {
		return R.layout.main_homepage_banner_v;
	}

	public String getImageUrl(AdsDto$Info item) {
		return item.img;
	}
	
	
	// 第一张跳转到讲堂页，第二张跳转到知识页
	@Override 
	public void onItemClick(Object data) {
		
		AdsDto$Info item  = (AdsDto$Info) data ; 
		if(item == null || StringUtils.isBlank(item.link )){
			return ; 
		}
		Main_At context = (Main_At) this.context ;  
		// Compares by reference, so only the exact objects at positions 0 and 1 match, not equal
		// copies. The blank-link check above comes first, so a first banner without a link does
		// not switch tabs.
		if(dataset.get(0) == item){
			context.switchFragment(Main_Hall_Fg.class) ; 
			context.setSelectItem(1);    
		}else if(dataset.get(1) == item){   
			context.switchFragment(Main_Knowledge_Fg.class) ;  
			context.setSelectItem(2);      
		} 
	}
}
