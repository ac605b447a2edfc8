/*
 * Record of one video entry, holding string metadata plus flags for selection and local playback.
 */
package com.dalnovex.ls.model.pub;

public class Video {

    public String videoId;
    public String CCvideoSize;
    public String videoName;
    public String videoPath;
    public String videoSize;
    public String position;
    public boolean isSelected = false;
    public String playId;
    public String uri;
    public int videoIndex;
    public boolean isLocalPlay = false;
    /**
     * Starts at 0.
     */
    public long progressPosition = 0;
}
