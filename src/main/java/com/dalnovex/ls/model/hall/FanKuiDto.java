/*
 * Turns the attachMsg of a response into a FanKui holding a hasPaper flag and one nested paper
 * record with an id and a name.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.response.ApiResponse;
import com.dalnovex.app.util.JsonUtils;

public class FanKuiDto extends ApiResponse{
	public FanKui attachMsg = new FanKui();

	@Override
	public FanKuiDto parseJson(JSONObject result) {
		super.parse(result);
		JSONObject jsonObject = result.getJSONObject("attachMsg");
		attachMsg  = JsonUtils.toBean(jsonObject, FanKui.class);
		// The nested rows object is converted on its own and overwrites whatever the first
		// conversion put in rows.
		attachMsg.rows = JsonUtils.toBean(jsonObject.getJSONObject("rows"), FanKuirows.class);
		return this;
	}

	public static class FanKui {
		public String hasPaper;
		public FanKuirows rows = new FanKuirows();
	}

	public static class FanKuirows {
		public String paperId;
		public String paperName;
	}
}
