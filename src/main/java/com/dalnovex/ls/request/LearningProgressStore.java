/*
 * Keeps per-course learning progress rows in the local ActiveAndroid database, looked up by course
 * id, and records the video last opened for a course.
 */
package com.dalnovex.ls.request;

import com.activeandroid.query.Select;
import com.dalnovex.ls.model.LearningProgress;
import com.dalnovex.ls.model.pub.Course;
import com.dalnovex.ls.model.pub.Video;

/**
 * 学习进度存储
 */
public class LearningProgressStore {

    public LearningProgress loadProgress(String courseId) {
        // executeSingle returns one matching row or null. On null a new row is created and saved,
        // so the result is never null.
        LearningProgress rs = new Select()
                .from(LearningProgress.class)
                .where("courseId = ?", courseId)
                .executeSingle();
        if (rs == null) {
            rs = createProgress(courseId);
        }
        return rs;
    }

    public void saveProgress(LearningProgress progress) {
        progress.save();
    }

    public void updateCurrentVideo(Course course, Video video) {
        LearningProgress progress = loadProgress(course.goodsId);
        progress.currentVideoId = video.videoId;
        saveProgress(progress);
    }

    /**
     * Saves at once, so calling it for an id that already has a row adds a second one.
     */
    public LearningProgress createProgress(String courseId) {
        LearningProgress rs = new LearningProgress();
        rs.courseId = courseId;
        rs.save();
        return rs;
    }
}
