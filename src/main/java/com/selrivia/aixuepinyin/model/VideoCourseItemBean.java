/*
 * Holds one video lesson: its number, name and video file name, read through getters after
 * parsing.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 视频课程的一节（pinyincourse/list）
 */
public class VideoCourseItemBean {

    public String no;
    public String name;
    public String fileName;

    public String getNo() {
        return no;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return fileName;
    }
}
