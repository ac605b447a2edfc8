/*
 * Hosts a fixed set of fragments in one container and shows one at a time. Setting the layout adds
 * every fragment from getFragmentClasses to the getFrameLayout container, hidden, in one
 * transaction. It indexes each fragment by its class simple name and then shows the first.
 * switchFragment hides the current fragment and shows the one found by that name.
 */
package com.dalnovex.app.activity;

import android.support.v4.app.Fragment;

import java.util.HashMap;
import java.util.Map;

public abstract class FragmentActivity extends BaseActivity{
 	Fragment[] fragmentObjects=null;
	/**
	 * Keyed by simple class name. With two fragments of the same class, only the later one can be
	 * reached by switchFragment, though both are added to the container.
	 */
	Map indexedFragments =new HashMap();
	protected Fragment currentFragment;
	public abstract  int getFrameLayout();
	public abstract  Fragment[] getFragmentClasses();
	

	public void switchFragment(Class cs){
		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
		try {
			if(currentFragment!=null){
				tx.hide(currentFragment);
			}
			currentFragment=(Fragment)indexedFragments.get(cs.getSimpleName());
			if(currentFragment!=null){
				tx.show(currentFragment); 
			}
		} finally{
			tx.commit();
		}
	}
	
	public  void switchFragment(String cs){
		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
		try{
			if(currentFragment!=null){
				tx.hide(currentFragment);
			}
			// An unknown name leaves currentFragment null: the old fragment is hidden and nothing
			// is shown.
			currentFragment=(Fragment)indexedFragments.get(cs);
			if(currentFragment!=null){
				tx.show(currentFragment);
			}
		} finally{
			tx.commit();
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

		android.support.v4.app.FragmentTransaction tx = this.getSupportFragmentManager().beginTransaction();
		try{
			for(;i<len;){
				Fragment f = fragmentObjects[i];
				String key =f.getClass().getSimpleName();
				indexedFragments.put(key,f);
				tx.add( id,f);
				tx.hide(f);
				i++;
			}
		} finally {
			if(tx!=null){
				tx.commit();
			}
		}	
	}

	@Override
	protected void onStart() {
		// Shows the first fragment when none is current, for example after a switch to an unknown
		// name.
		if(this.currentFragment ==null ){
			if(this.fragmentObjects!=null && this.fragmentObjects.length>0){
				Class  s = this.fragmentObjects[0].getClass();
				this.switchFragment( s);
			}
		}
		super.onStart();
	}
}
