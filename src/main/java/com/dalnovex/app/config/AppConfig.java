/*
 * Keeps app settings in one static Properties map backed by config.properties in the app's config
 * folder. The first getInstance call builds the instance and runs loadConfig. If the file is
 * missing, loadConfig first copies the bundled asset into it with is_first_run set to true, then
 * reads the file into the map. getValue, getBoolean and isFirstRun read only the map; setValue
 * changes the map and rewrites the file. Read and write errors are printed and otherwise ignored,
 * so the map keeps whatever was loaded before the failure.
 */
package com.dalnovex.app.config;

import com.dalnovex.app.util.StorageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * 配置文件 
 *
 */
public class AppConfig {

	private AppConfig() {}
	
	private static Properties properties = new Properties();
	private static AppConfig instance = null; 
	
	/**
	 * 配置文件单例
	 */
	public static AppConfig getInstance() {
		if(instance == null) {
			instance = new AppConfig();
			//对象创建之后加载配置信息
			instance.loadConfig();
		}
		return instance;
	}
	
	/**
	 * 加载config.properties
	 */
	void loadConfig() {
		FileInputStream fis = null;
		File file = StorageUtils.getAppFile("/config","config.properties");
		Properties props = null;
		if(!file.exists()) {
			//只在首次运行的时候复制配置文件
			InputStream is = null;
			BufferedOutputStream bos = null;
			try {
				is = AppConfig.class.getClassLoader().getResourceAsStream("assets/config/config.properties");
				props = new Properties();
				props.load(is);
				// Marks the fresh copy, so isFirstRun returns true until setFirstRun(false) is
				// saved.
				props.put("is_first_run", "true");
				
				//写入到配置文件
				bos = new BufferedOutputStream(new FileOutputStream(file));
				props.store(bos,"Global Configuration");
			}catch(Exception e) {
				e.printStackTrace();
			}finally {
				try {
					is.close();
					bos.close();
				} catch (Exception e) {
				}
			}
			
			file = StorageUtils.getAppFile("/config","config.properties");
		}
		try {
			fis = new FileInputStream(file);
			props = new Properties();
			props.load(fis);
			
			String key,value;
			// Entries are added to the shared map, so a key already in it is overwritten by the
			// file's value.
			Enumeration<Object> keys = props.keys();
			while(keys.hasMoreElements()) {
				key = (String) keys.nextElement();
				value = (String) props.get(key);
				properties.put(key, value);
			}
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			try {
				fis.close();
			} catch (Exception e) {
			}
		}
	}
	
	/**
	 * 保存是否第一次运行
	 */
	public void setFirstRun(boolean value){
		setValue("is_first_run",String.valueOf(value));
	}
	
	/**
	 * 读取指定Key的Value
	 * @param key 键名
	 * @return String
	 */
	public String getValue(String key) {
		 return properties.getProperty(key);
	}
	
	/**
	 * 读取指定键名的Bool值
	 * @param key 键名
	 * @return boolean
	 */
	public boolean getBoolean(String key) {
		// parseBoolean returns false for a missing key or for any text other than true in any
		// letter case: "TRUE" gives true, "yes" gives false.
		return Boolean.parseBoolean(properties.getProperty(key));
	}
	
	/**
	 * 设置指定键名的值
	 */
	public void setValue(String key, String value) {
		// The whole map is written on each call, so the file gets every key held in memory,
		// including keys that were set only by code.
		properties.put(key, value);
		//Persist
		File file = StorageUtils.getAppFile("/config","config.properties");
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			properties.store(fos, "Global Configuration");
		}catch(Exception e) {
			e.printStackTrace();
		}finally {
			try {
				fos.close();
			} catch (Exception e) {
			}
		}
	}

	
	/**
	 * 是否第一次运行
	 * @return boolean
	 */
	public boolean isFirstRun() {
		return getBoolean("is_first_run");
	}
	
}
