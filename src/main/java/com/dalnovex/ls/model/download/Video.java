/*
 * A bare holder of four public video strings, with no constructor or logic.
 */
package com.dalnovex.ls.model.download;

public class Video {
    public String videoSize, playId, videoName, videoId;//视频大小，视频id,视频名称,视频文件id

}
