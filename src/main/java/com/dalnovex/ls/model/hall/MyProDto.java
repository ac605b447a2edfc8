/*
 * Reads a goods detail response. attachMsg becomes a HallInfo, and its two nested objects and two
 * arrays are then converted one by one into GoodsInfo, GoodsPicture, GoodsLecture and
 * GoodsAttribute. GoodsInfo, GoodsLecture and GoodsPicture implement Serializable; GoodsAttribute
 * does not.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MyProDto extends ApiResponse{
	public HallInfo attachMsg = new HallInfo();
	public GoodsInfo detailInfo = new GoodsInfo();
	public GoodsLecture goodsLecturelist = new GoodsLecture();

	@Override
	public MyProDto parseJson(JSONObject result) {
		super.parse(result);
		JSONObject jsonObject = result.getJSONObject("attachMsg");
		attachMsg = JsonUtils.toBean(jsonObject, HallInfo.class);
		// Each nested value is converted separately after the first pass and replaces what that
		// pass left in the field, so attachMsg must be present.
		attachMsg.goodsInfo = JsonUtils.toBean(jsonObject.getJSONObject("goodsInfo"), GoodsInfo.class);
		attachMsg.goodsPicture = JsonUtils.toBean(jsonObject.getJSONObject("goodsPicture"), GoodsPicture.class);
		attachMsg.goodsLecture = JsonUtils.toList(jsonObject.getJSONArray("goodsLecture"), GoodsLecture.class);
		attachMsg.goodsAttribute = JsonUtils.toList(jsonObject.getJSONArray("goodsAttribute"), GoodsAttribute.class);
		return this;
	}

	public static class GoodsAttribute {

		public String GOODSATTRIBUTEID;
		public String GOODSATTRIBUTENAME;
		public String GOODSATTRIBUTEVALUE;

	}

	public static class GoodsInfo implements Serializable{

		public String URL;
		public String GOODSNAME;
		//单位
		public String QYMC;
		public String SLOGAN;
		public String DETAILS;

		public String GOODSID;
		public String enterpriseCode;
		public String INVENTORYQUANTITY;
	}

	public static class GoodsLecture implements Serializable {

		public String VIDEOSIZE;
		//视频ID
		public String VIDEOID;
		//视频名称
		public String VIDEONAME;
		public String PLAYID;
		//视频时长
		public String TIMELENGTH;
		/**
		 * Defaults to -1, which lies outside the range of any list index, until something assigns
		 * it.
		 */
		public int videoIndex = -1; // 课程 索引
	}

	public static class GoodsPicture implements Serializable {
		public String URL;

		public String  GOODSID;
		public String  PICTUREID;
	}

	public static class HallInfo {

		public String isExist;

		public GoodsInfo goodsInfo = new GoodsInfo();
		public GoodsPicture goodsPicture = new GoodsPicture();

		/**
		 * Raw list; after parseJson its items are GoodsLecture.
		 */
		public List goodsLecture  = new ArrayList();

		/**
		 * Raw list; after parseJson its items are GoodsAttribute.
		 */
		public List goodsAttribute = new ArrayList();
	}
}
