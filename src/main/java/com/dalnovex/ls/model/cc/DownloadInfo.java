/*
 * Holds one video download record: the video and course identity, hall and class names, progress,
 * status code, chosen definition and size, with plain getters and setters plus two derived
 * readers. The constructors fill every field except id, autoDownload and isSelected, which keep
 * Java defaults (0 and false) until they are set. getProgressText builds a fallback text from size
 * and stores it, and getStatusInfo turns a status code into a label.
 */
package com.dalnovex.ls.model.cc;

import java.io.Serializable;
import java.util.Date;

public class DownloadInfo implements Serializable {
    /**
     * No constructor assigns this, so it stays 0 until setId is called.
     */
    private int id;// 主键id
    private Date createTime; // 下载维护时间
    private String ccfile;
    private String title;// 课程名称
    private String videoName;// 课程包名称
    private String videoId; // 课程id
    private String position;
    private int videoIndex;// 视频顺序
    private int progress; // 下载进度0-100
    private int status; // 下载状态100、200、300、400(等待/下载/暂停/已下载)，其余为失败
    /**
     * The 16-argument constructor sets this to -1, and the 17-argument one then overwrites it with
     * its own argument.
     */
    private int definition; // 下载清晰度
    /**
     * May stay null after construction, in which case getProgressText fills it from size on the
     * first read.
     */
    private String progressText;
    private String uri;// 下载地址
    private String size;// 大小
    /**
     * Package-private like isSelected, so classes in this package can read and write it directly,
     * not only through the accessors.
     */
    boolean autoDownload; // 是否为自动下载
    boolean isSelected; // 选择下载集合时判断是否被选中
    private String classId, className, classTX, hallId, hallName;//课程专区相关字段


    public DownloadInfo() {
    }

    public DownloadInfo(String videoId, String title, String videoName, String position,
                        int videoIndex, int progress, String progressText, int status, Date createTime, int definition,
                        String uri, String size, String classId, String className, String classTX, String hallId, String hallName) {
        // Java requires this(...) to be the first statement, so the shared constructor runs and
        // sets definition to -1 before the next line replaces it.
        this(videoId, title, videoName, position, videoIndex, progress, progressText, status, createTime,
                uri, size, classId, className, classTX, hallId, hallName);
        this.definition = definition;
    }

    public DownloadInfo(String videoId, String title, String videoName, String position, int videoIndex,
                        int progress, String progressText, int status, Date createTime,
                        String uri, String size, String classId, String className,
                        String classTX, String hallId, String hallName) {
        super();
        this.videoId = videoId;
        this.title = title;
        this.videoName = videoName;
        this.position = position;
        this.videoIndex = videoIndex;
        this.progress = progress;
        this.progressText = progressText;
        this.status = status;
        this.createTime = createTime;
        this.definition = -1;
        this.uri = uri;
        this.size = size;
        this.classId = classId;
        this.className = className;
        this.classTX = classTX;
        this.hallId = hallId;
        this.hallName = hallName;

    }

    public String getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public String getClassTX() {
        return classTX;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public int getDefinition() {
        return definition;
    }

    public String getHallId() {
        return hallId;
    }

    public String getHallName() {
        return hallName;
    }

    public int getId() {
        return id;
    }

    public String getPosition() {
        return this.position;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressText() {
        // This is a lazy default. With progressText null and size "12", the first call stores and
        // returns "0M/12M". Later calls return that stored text even if size changes, until
        // setProgressText replaces it.
        if (progressText == null)
            progressText = "0M/" + getSize() + "M";
        return progressText;
    }

    public String getSize() {
        return size;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Uses only its argument, not the status field, so callers pass getStatus() to label this
     * record. Any code other than the four handled cases, for example 0 or 250, falls to the
     * default failure label.
     */
    public String getStatusInfo(int status) {
        String tmpStr;
        switch (status) {
            case 100:
                tmpStr = "等待";
                break;
            case 200:
                tmpStr = "下载";
                break;
            case 300:
                tmpStr = "暂停";
                break;
            case 400:
                tmpStr = "已下载";
                break;
            default:
                tmpStr = "失败";
                break;
        }
        return tmpStr;
    }

    public String getTitle() {
        return title;
    }

    public String getUri() {
        return uri;
    }

    public String getVideoId() {
        return videoId;
    }


    public int getVideoIndex() {
        return videoIndex;
    }

    public String getVideoName() {
        return videoName;
    }

    public boolean isAutoDownload() {
        return autoDownload;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setAutoDownload(boolean autoDownload) {
        this.autoDownload = autoDownload;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public void setClassTX(String classTX) {
        this.classTX = classTX;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public void setDefinition(int definition) {
        this.definition = definition;
    }

    public void setHallId(String hallId) {
        this.hallId = hallId;
    }

    public void setHallName(String hallName) {
        this.hallName = hallName;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setProgressText(String progressText) {
        this.progressText = progressText;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setVideoIndex(int videoIndex) {
        this.videoIndex = videoIndex;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

}
