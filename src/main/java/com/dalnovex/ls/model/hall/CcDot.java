/*
 * Parses a reply's "video" object into a CCVideo, then replaces that object's definition list with
 * entries converted from the nested "definition" array. parseJson replaces the constructor's empty
 * CCVideo with whatever JsonUtils.toBean returns, and it returns this so calls can be chained.
 */
package com.dalnovex.ls.model.hall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dalnovex.app.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析cc点播数据
 *
 */
public class CcDot {
    public CCVideo video;

    public CcDot() {
        this.video = new CCVideo();
    }

    public CcDot parseJson(JSONObject data) {
        JSONObject videoO = data.getJSONObject("video");
        video = JsonUtils.toBean(videoO, CCVideo.class);
        // The nested array is read only when a video object was present in the reply.
        if (videoO != null) {
            JSONArray defO = videoO.getJSONArray("definition");
            video.definition = JsonUtils
                    .toList(defO, CCVideo.Definition.class);

        }
        return this;
    }

    public static class CCVideo {
        public String id; // 视频id
        public String title; // 视频标题标识
        /**
         * A raw list that holds CCVideo.Definition items once parseJson has run.
         */
        public List definition;

        public CCVideo() {
            this.definition = new ArrayList();

        }

        public static class Definition {
            public String definitionlevel;
            public int filesize;
        }

    }
}
