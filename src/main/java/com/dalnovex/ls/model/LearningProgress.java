package com.dalnovex.ls.model;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

/**
 * 学习进度: the last video watched in a course, one row per courseId (the course's goodsId).
 */
@Table(name = "LearningProgress")
public class LearningProgress extends Model {

    /**
     * The column has no unique constraint here. The code that saves must keep it to one row per
     * course.
     */
    @Column(name = "courseId")
    public String courseId;

    @Column(name = "currentVideoId")
    public String currentVideoId;

    /**
     * ActiveAndroid builds rows through this no-arg constructor.
     */
    public LearningProgress() {
        super();
    }
}
