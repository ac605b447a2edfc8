package com.dalnovex.ls;

import com.dalnovex.app.BaseApplication;
import com.dalnovex.ls.model.AdsDto$Info;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页轮播图. The adapter matches the items by position: the first opens the hall tab, the second
 * the knowledge tab. The pictures are plain files of the backend.
 */
public class BannerSource {

	public static List getBanners() {
		// The server URL is read on each call, so the pictures follow the current server.
		String base = BaseApplication.getInstance().getServerUrl() + "/files/";
		List banners = new ArrayList();
		// Keep this order. The adapter picks the tab by position, not by link.
		banners.add(banner(base + "banner_hall.png", "hall"));
		banners.add(banner(base + "banner_knowledge.png", "knowledge"));
		return banners;
	}

	static AdsDto$Info banner(String img, String link) {
		AdsDto$Info info = new AdsDto$Info();
		info.img = img;
		info.link = link;
		return info;
	}
}
