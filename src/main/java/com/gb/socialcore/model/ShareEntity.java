/*
 * Share payload built with builder(shareType) and chainable setters, then read by platform share
 * code. String getters route through ImageUtils.nullToEmpty. The list and miniProgram getters
 * return the raw field, which stays null unless set. getType can rewrite the stored type, so its
 * first call may change what later calls return.
 */
package com.gb.socialcore.model;

import android.text.TextUtils;

import java.util.ArrayList;

import util.ImageUtils;

public class ShareEntity {
    private int shareType;
    /**
     * No constructor sets it, so it is 0 unless setScaleSize is called.
     */
    private int scaleSize;
    private String title;
    private String content;
    private String webUrl;
    private String videoUrl;
    private String musicUrl;
    private String imgUrlOrPath;
    private ArrayList<String> imgUrlOrPathList;
    private String thumbImgLocalPath;
    private MiniProgram miniProgram;

    private ShareEntity() {
        shareType = 1;
        title = null;
        content = null;
        webUrl = null;
        videoUrl = null;
        musicUrl = null;
        imgUrlOrPath = null;
        imgUrlOrPathList = null;
        thumbImgLocalPath = null;
        miniProgram = null;
    }

    /**
     * All reference fields start null and scaleSize stays 0, whatever type is passed.
     */
    private ShareEntity(int shareType) {
        title = null;
        content = null;
        webUrl = null;
        videoUrl = null;
        musicUrl = null;
        imgUrlOrPath = null;
        imgUrlOrPathList = null;
        thumbImgLocalPath = null;
        miniProgram = null;
        this.shareType = shareType;
    }

    /**
     * The only public way to create an entity; shareType is stored as given, with no range check.
     */
    public static ShareEntity builder(int shareType) {
        return new ShareEntity(shareType);
    }

    public int getType() {
        // 网页类型没有链接时按文本类型分享
        if (shareType == 3 &&
                TextUtils.isEmpty(webUrl)) {
            // This writes the field, not just the return value. builder(3) with no setWebUrl
            // returns 1 here and on every later call, even if setWebUrl is called afterwards.
            this.shareType = 1;
        }
        return shareType;
    }

    public String getContent() {
        return ImageUtils.nullToEmpty(content);
    }

    public String getImgUrlOrPath() {
        return ImageUtils.nullToEmpty(imgUrlOrPath);
    }

    public ArrayList<String> getImgUrlOrPathList() {
        // Returns the same list object passed to setImgUrlOrPathList, or null when it was never
        // set.
        return imgUrlOrPathList;
    }

    public MiniProgram getMiniProgram() {
        return miniProgram;
    }

    public String getMusicUrl() {
        return ImageUtils.nullToEmpty(musicUrl);
    }

    public int getScaleSize() {
        return scaleSize;
    }

    public String getThumbImgLocalPath() {
        return ImageUtils.nullToEmpty(thumbImgLocalPath);
    }

    public String getTitle() {
        return ImageUtils.nullToEmpty(title);
    }

    public String getVideoUrl() {
        return ImageUtils.nullToEmpty(videoUrl);
    }

    public String getWebUrl() {
        return ImageUtils.nullToEmpty(webUrl);
    }

    public ShareEntity setContent(String content) {
        this.content = content;
        return this;
    }

    public ShareEntity setImgUrlOrPath(String imgUrlOrPath) {
        this.imgUrlOrPath = imgUrlOrPath;
        return this;
    }

    public ShareEntity setImgUrlOrPathList(ArrayList<String> imgUrlOrPathList) {
        this.imgUrlOrPathList = imgUrlOrPathList;
        return this;
    }

    public ShareEntity setMiniProgram(MiniProgram miniProgram) {
        this.miniProgram = miniProgram;
        return this;
    }

    public ShareEntity setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
        return this;
    }

    public ShareEntity setScaleSize(int scaleSize) {
        this.scaleSize = scaleSize;
        return this;
    }

    public ShareEntity setThumbImgLocalPath(String thumbImgLocalPath) {
        this.thumbImgLocalPath = thumbImgLocalPath;
        return this;
    }

    public ShareEntity setTitle(String title) {
        this.title = title;
        return this;
    }

    public ShareEntity setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
        return this;
    }

    public ShareEntity setWebUrl(String webUrl) {
        this.webUrl = webUrl;
        return this;
    }
}
