/*
 * Static string and boolean accessors over the application's preferences through PrefsUtils.
 * Booleans are stored as the text "true" or "false".
 */
package com.dalnovex.app.prefs;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.app.util.PrefsUtils;
import com.dalnovex.app.util.StringUtils;

/**
 * 首选项简化类
 *
 */
public class Preferences {

	public static String getString(String key){
		// Passes the text "null" as the default for a missing key.
		return (String) PrefsUtils.get( BaseApplication.getInstance(),key,"null");
	}

	public static void putString(String key ,String value) {
		PrefsUtils.put( BaseApplication.getInstance(),key,value);
	}

	public static boolean getBoolean(String key,boolean defaul) {
		String sv =getString(key);
		boolean v = defaul;
		if(!StringUtils.isBlank(key)){
			try {
				v= Boolean.parseBoolean( sv);
			} catch (Exception e) {
			}
		}
		return v;
	}
	
	public static void putBoolean(String key ,boolean value){
		putString(key,Boolean.toString( value));
	}

}
