/*
 * Holds one poem's details as parsed from JSON. Title, age, writter and content each come as a
 * triple of fields: the text, its *Pinyin list and its *PinyinTitle string. translate, explain and
 * fileName are single strings. The fields are public and also have getters, and nothing here
 * changes them after parsing.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 古诗详情（poetry/item）。*PinyinTitle 为带声调的拼音（空格分隔），*Pinyin 为字音文件名（逗号分隔）
 */
public class PoetryItemBean {

    public String title;
    public String titlePinyin;
    public String titlePinyinTitle;
    public String age;
    public String agePinyin;
    public String agePinyinTitle;
    public String writter;
    public String writterPinyin;
    public String writterPinyinTitle;
    public String content;
    public String contentPinyin;
    public String contentPinyinTitle;
    public String translate;
    public String explain;
    public String fileName;

    public String getTitle() {
        return title;
    }

    public String getTitlePinyin() {
        return titlePinyin;
    }

    public String getTitlePinyinTitle() {
        return titlePinyinTitle;
    }

    public String getAge() {
        return age;
    }

    public String getAgePinyin() {
        return agePinyin;
    }

    public String getAgePinyinTitle() {
        return agePinyinTitle;
    }

    public String getWritter() {
        return writter;
    }

    public String getWritterPinyin() {
        return writterPinyin;
    }

    public String getWritterPinyinTitle() {
        return writterPinyinTitle;
    }

    public String getContent() {
        return content;
    }

    public String getContentPinyin() {
        return contentPinyin;
    }

    public String getContentPinyinTitle() {
        return contentPinyinTitle;
    }

    public String getTranslate() {
        return translate;
    }

    public String getExplain() {
        return explain;
    }

    public String getFileName() {
        return fileName;
    }
}
