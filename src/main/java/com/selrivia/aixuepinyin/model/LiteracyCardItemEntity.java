/*
 * Carries one literacy card as parsed from JSON: its pinyin text and the names of its picture and
 * sound files, read-only afterwards.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 识字卡 (literacycard/list): the card's pinyin, picture file and sound file.
 */
public class LiteracyCardItemEntity {

    private String pinyin;
    private String gif;
    private String mp3;

    public String getPinyin() {
        return pinyin;
    }

    public String getGif() {
        return gif;
    }

    public String getMp3() {
        return mp3;
    }
}
