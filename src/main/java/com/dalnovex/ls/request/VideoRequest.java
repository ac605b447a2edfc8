/*
 * Fetches playback data for one video from an external video API and stores the parsed reply in
 * ccDot; the constructor also loads cached rules from local storage into mainRules.
 * requestVideoPlay signs its query with an MD5 hash, and the reply comes back through onResponse
 * and handleResponse under request type 32769.
 */
package com.dalnovex.ls.request;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.dcitis.ls.R;
import com.dalnovex.app.config.AppConfig;
import com.dalnovex.app.net.callback.BaseNetRequest;
import com.dalnovex.app.net.callback.RequestCallback;
import com.dalnovex.app.prefs.FileStorage;
import com.dalnovex.app.util.JsonUtils;
import com.dalnovex.app.util.Md5Utils;
import com.dalnovex.app.util.StringUtils;
import com.dalnovex.app.widget.LoadingDialog;
import com.dalnovex.ls.model.hall.CcDot;
import com.dalnovex.ls.model.main.MainRulesDto;

import java.text.SimpleDateFormat;
import java.util.Date;

public class VideoRequest extends BaseNetRequest{

	public CcDot ccDot;
    public MainRulesDto mainRules = new MainRulesDto();
	public VideoRequest(Context context) {
		super(context);
		// mainRules is already an empty MainRulesDto when this runs, so when the rulesDto text is
		// blank it keeps that default.
		String rulesDto = FileStorage.readText("rulesDto");
        if (!StringUtils.isBlank(rulesDto)) {
            mainRules = new MainRulesDto()
                    .parseJson(JsonUtils.parseJsonObject(rulesDto));
        }

	}
	
	public void requestVideoPlay(String videoId) {
		
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日HH时mm分ss秒");
		String timeStr = sdf.format(new Date(System.currentTimeMillis()));
		timeStr = StringUtils.toTimestamp(timeStr);
		String paramsStr = "format=json&userid=YOUR_CC_USER_ID&videoid="+videoId+"&time="+timeStr;
		// The hash is the MD5 of the query built so far plus a salt parameter. The salt itself is
		// not sent, and the hash is appended last so it covers exactly format, userid, videoid and
		// time.
		paramsStr = paramsStr + "&hash="+Md5Utils.md5(paramsStr+"&salt=YOUR_CC_API_SALT");
		// The video API's address comes from the video_api_url setting, by default the CC one.
		String apiUrl = AppConfig.getInstance().getValue("video_api_url");
		// A non-blank video_api_url setting replaces the default endpoint, and the signed query
		// follows a question mark; no body parameters are set.
		paramsStr = (StringUtils.isBlank(apiUrl) ? "http://spark.bokecc.com/api/video/v2" : apiUrl) + "?" + paramsStr;
		
		RequestCallback cb = (RequestCallback) createCallback()
				.setRequestType(32769)
				.url(paramsStr);
		cb.type(JSONObject.class);
		
		LoadingDialog dialog = new LoadingDialog(context,
				context.getResources().getString(R.string.hold_on));
		ajaxHelper.progress(dialog.progressDialog).ajax(cb);
	}	

	public void handleResponse(String url, JSONObject json, int requestType) {
		switch (requestType) {
		case 32769:
			ccDot = new CcDot().parseJson(json);
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onResponse(String url, Object json, int requestType) {
		handleResponse(url, (JSONObject)json, requestType);
	}

}
