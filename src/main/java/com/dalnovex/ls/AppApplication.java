/*
 * Gives the base application the server URL from the server_url config value, the app name from
 * resources, and LoginUser as the class for restoring a saved user.
 */
package com.dalnovex.ls;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.ls.model.LoginUser;
import com.dcitis.ls.R;

/**
 * 应用的 Application: 服务器地址取自配置 server_url
 */
public class AppApplication extends BaseApplication {

	@Override
	public String getServerUrl() {
		return AppConfig.getInstance().getValue("server_url");
	}

	@Override
	public String getAppName() {
		return getString(R.string.app_name);
	}

	/**
	 * LoginSession.getUser() 用这个类恢复保存的登录用户, 所以返回用户类
	 */
	@Override
	public Class getLoginUserClass() {
		return LoginUser.class;
	}
}
