/*
 * Holds one video, its course and the playback settings for a single play. createPlayInfo marks
 * the play as local when the video has a non-blank uri, and otherwise when VideoProgressStore
 * reports the video key as cached. definicationCode starts at -1, and PlayHandler overwrites it
 * when the definition changes.
 */
package com.dalnovex.ls.support.play.controller;

import com.dalnovex.app.util.StringUtils;
import com.dalnovex.ls.cache.VideoProgressStore;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;
import com.dalnovex.ls.util.VideoUtil;

public class PlayInfo {
    public Video video;
    public Course courseInfo;
    public int currentStatus;
    public boolean isLocalPlay;
    public long position;
    public int definicationCode = -1;

    public static PlayInfo createPlayInfo(Video video, Course course) {
        PlayInfo playInfo = new PlayInfo();
        playInfo.video = video;
        if (course != null)
            playInfo.courseInfo = course;
        if (!StringUtils.isBlank(video.uri)) {
            playInfo.isLocalPlay = true;
        } else {
            playInfo.isLocalPlay = VideoProgressStore.isCached(VideoUtil.getVideoKey(video));
        }
        return playInfo;
    }

}
