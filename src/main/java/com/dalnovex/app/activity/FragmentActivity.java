package com.dalnovex.app.activity;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentActivity extends BaseActivity{
 	Fragment[] fragmentObjects=null;
	Map indexedFragments =new HashMap();
	protected Fragment currentFragment;
	public abstract  int getFrameLayout();
	public abstract  Fragment[] getFragmentClasses();
	

	public void switchFragment(Class cs){
		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().a();
		try {
			if(currentFragment!=null){
				tx.b(currentFragment);
			}
			currentFragment=(Fragment)indexedFragments.get(cs.getSimpleName());
			if(currentFragment!=null){
				tx.c(currentFragment); 
			}
		} finally{
			tx.b();
		}
	}
	
	public  void switchFragment(String cs){
		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().a();
		try{
			if(currentFragment!=null){
				tx.b(currentFragment);
			}
			currentFragment=(Fragment)indexedFragments.get(cs);
			if(currentFragment!=null){
				tx.c(currentFragment);
			}
		} finally{
			tx.b();
		}
	}
	public void setContentView(int v){
		super.setContentView(v);
		initFragment();
		switchFragment(fragmentObjects[0].getClass());
	}
	
	public void initFragment(){
		int id =getFrameLayout();
		 fragmentObjects =getFragmentClasses();
		int i=0;
		int len =fragmentObjects.length;

		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().a();
		try{
			for(;i<len;){
				Fragment f = fragmentObjects[i];
				String key =f.getClass().getSimpleName();
				indexedFragments.put(key,f);
				tx.a( id,f);
				tx.b(f);
				i++;
			}
		} finally {
			if(tx!=null){
				tx.a();
			}
		}	
	}

	@Override
	protected void onStart() {
		if(this.currentFragment ==null ){
			if(this.fragmentObjects!=null && this.fragmentObjects.length>0){
				Class  s = this.fragmentObjects[0].getClass();
				this.switchFragment( s);
			}
		}
		super.onStart();
	}
}
