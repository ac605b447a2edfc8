/*
 * Hosts four tab fragments, switches between them from the radio buttons, registers two broadcast
 * receivers, and turns the back key into a double-press exit. Base-class hooks supply the layout,
 * the container and the fragment list. getFragmentClasses both builds the fragments and stores
 * them in fields that onClick and dispatchKeyEvent later read, so those fields are null until it
 * has run. The receivers registered in _init_others_ are unregistered in onDestroy. On exit,
 * VideoProgressStore is saved before the activity finishes and the process is killed.
 */
package com.dalnovex.ls.module.main;

import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.dcitis.ls.R;
import com.dalnovex.app.activity.FragmentActivity;
import com.dalnovex.app.util.LogUtils;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.module.upgrade.ForceUpgradeReceiver;
import com.dalnovex.ls.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class Main_At extends FragmentActivity implements View.OnClickListener {
    RadioGroup radioGroup;
    /**
     * Shared with DoubleClickExitTask: it is true for the two seconds after a first back press and
     * is then reset by that task.
     */
    static Boolean isExit = false;
    
    private Main_HomePage_Fg mainFragment;
    private Main_Hall_Fg hallFragment;
    private Main_Knowledge_Fg knowledgeFragment;
    private Main_Me_Fg meFragment;
    private RadioButton tab_hall;
    private RadioButton tab_knowledge;
    
    private Main_At$DownloadedReceiver downloadedReceiver;
    private ForceUpgradeReceiver forceUpgradeReceiver;
    @Override
    public int getLayoutId() {
        return R.layout.main_at;
    }

    @Override
    public int getFrameLayout() {
        return R.id.container;
    }

    @Override
    public void _find_view_() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        tab_hall = (RadioButton)findViewById(R.id.tab_hall);
        tab_knowledge = (RadioButton)findViewById(R.id.tab_knowledge);
    }

    @Override
    public void _init_view_() {
    	titleBarManager.setBackgroundColor(R.color.pink);
    	
           int  count =  radioGroup.getChildCount();
           // Each direct child of the group gets this activity as its click listener, so onClick
           // receives tab ids; a child whose id matches no case does nothing.
           for(int i = 0 , j =  count ; i < j ;i ++){
        	   View child =  radioGroup.getChildAt(i) ;
        	   child.setOnClickListener(this); 
           }
    }

    @Override
    public void _init_others_() {
    	titleBarManager.setBackgroundColor(R.color.pink);//泛黑色	
    	downloadedReceiver = new Main_At$DownloadedReceiver(this);
		// A broadcast with this action triggers DownloadedReceiver's scan for a finished download.
		registerReceiver(downloadedReceiver, new IntentFilter("demo.service.to_download"));
		forceUpgradeReceiver = new ForceUpgradeReceiver(this);
		registerReceiver(forceUpgradeReceiver, new IntentFilter("com.dalnovex.ls.forupgrade"));
    }

    @Override
    protected void onNewIntent(Intent intent) {
    	super.onNewIntent(intent);
    }
    
	@SuppressWarnings("deprecation")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 
		boolean handled = false ; 
		// Only the first ACTION_DOWN of a back press is acted on. Key repeats and the ACTION_UP of
		// the back key return false without reaching super, so no back event goes through the
		// default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			// While the knowledge tab is showing and its web view has history, back moves the page
			// back instead of counting toward exit.
			if(currentFragment ==  knowledgeFragment   
					&& knowledgeFragment.webView != null
					&& knowledgeFragment.webView.canGoBack()) {
				knowledgeFragment.webView.goBack();
			}else{
				exitBy2Click();
			}
			handled = true; 
		} 
		// Other keys go on to the views and fragments as usual.
		return handled || (event.getKeyCode() != KeyEvent.KEYCODE_BACK && super.dispatchKeyEvent(event));  
	}
	private void exitBy2Click() {  
	    // First press: set the flag, show the prompt and start the two-second reset. A second
	    // press inside that window finds the flag still true and exits.
	    if (isExit == false) {  
	        isExit = true; // 准备退出  
	        ToastUtil.create(this, "再按一次"+"退出程序",Toast.LENGTH_SHORT).show() ;
	        // 两秒后重置退出标记
	        Main_At$DoubleClickExitTask task = new Main_At$DoubleClickExitTask(this);
	        new Thread(task).start();
	    } else {
	    	LogUtils.info("保存数据到数据库中");
	    	// Progress is saved before finish and System.exit, because the process ends right
	    	// after and anything unsaved would be lost.
	    	VideoProgressStore.save();
	    	finish();  
	        System.exit(0);//退出整个应用程序
	    }  
	} 
    
    @Override
    public void onClick(View view) {
        // Switches by the fragment's class, which needs the fields already set by
        // getFragmentClasses; a null field here would throw.
        switch (view.getId()) {
            case R.id.tab_home: {
                switchFragment(mainFragment.getClass());
                break;
            }
            case R.id.tab_hall: {
                switchFragment(hallFragment.getClass());
                break;
            }
            case R.id.tab_knowledge: {
                switchFragment(knowledgeFragment.getClass());
                break;
            }
            case R.id.tab_me: {
                switchFragment(meFragment.getClass());
                break;
            }
        }
    }
     
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	unregisterReceiver(downloadedReceiver);
    	unregisterReceiver(forceUpgradeReceiver);
    	
    }

	/**
	 * Returns the fragments in tab order: home, hall, knowledge, me. Each one is also kept in a
	 * field, and a second call replaces those fields with new instances.
	 */
	@Override
	public Fragment[] getFragmentClasses() {
		 mainFragment=new Main_HomePage_Fg();
		 hallFragment = new Main_Hall_Fg();
		 knowledgeFragment  = new Main_Knowledge_Fg();
	     meFragment = new Main_Me_Fg();
	     return new Fragment[]{mainFragment,hallFragment,knowledgeFragment,meFragment};
	}
	/**
	 * Index 1 checks the hall tab and 2 the knowledge tab; any other value leaves the selection as
	 * it is. Checking a button this way does not fire its click listener, so callers switch the
	 * fragment themselves, as the banner adapter does.
	 */
	public void setSelectItem(int itemIndex){
		if(itemIndex == 1){
			radioGroup.check(tab_hall.getId());
		}else if(itemIndex == 2){
			radioGroup.check(tab_knowledge.getId());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired: paused here and resumed in onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
}
