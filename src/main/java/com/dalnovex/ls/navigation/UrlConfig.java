/*
 * Shared static addresses; every account request uses appServletPath as its URL, and openKnowledge
 * prefixes lawBaseUrl.
 */
package com.dalnovex.ls.navigation;

public final class UrlConfig {
	
	public static String appServletPath = "/work/app/appServlet";
	//公共路径
	public static String versionCheckPath = "/versionCheck";
	public static String agreementUrl = "https://portal.example/work/ls/app/common/zc/zcxy.html";
	public static String knowledgePath = "/knowledge/";
	public static String lawBaseUrl = "https://portal.example/law/";
}
