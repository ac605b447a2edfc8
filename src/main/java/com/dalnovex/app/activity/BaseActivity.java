/*
 * Gives title-bar activities a fixed creation order. After the base onCreate, a pre-check decides
 * whether to inflate the layout from getLayoutId and then run the find, init-view and init-others
 * hooks in that order.
 */
package com.dalnovex.app.activity;

import android.os.Bundle;

/**
 * 如果只需要标题栏,不需要其它组件, 使用该Activity可以快速创建页面
 *
 */
public abstract class	BaseActivity extends TitleBarActivity  {

	/**
	 * 进行setContentView之前的工作,比如设置全屏、设置不闪屏主题，意外情况下关闭当前页面
	 * @return FALSE 之后的代码不执行
	 */
	public boolean beforeSetContentView(){
		return true;
	}
	/**
	 * 返回layout id<br> (R.layout.xxx)
	 */
	public abstract int getLayoutId();
	public abstract void _find_view_();
	public abstract void _init_view_();
	/**
	 * 继续初始化其它对象
	 * 可以启动服务等
	 */
	public abstract void _init_others_();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Returning false skips the layout and all three hooks.
		if(beforeSetContentView()){
			int id= getLayoutId();
			setContentView(id);
			_find_view_();	//init view
			_init_view_();
			_init_others_();
		}
	}
}
