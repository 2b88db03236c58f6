/*
 * Holds one page of the stroke screen. Every field has a setter, so an instance can be built in
 * code, for example by copying an entry from a table, as well as by parsing; tone is kept as an
 * int beside the toned pinyin text.
 */
package com.selrivia.aixuepinyin.model;

/**
 * One page of the stroke screen: a character with its pinyin and tone.
 */
public class SvgContentEntity {

    private String hanzi;
    private String pinyinTitle;
    private String pinyin;
    private int tone;

    public String getHanzi() {
        return hanzi;
    }

    public void setHanzi(String hanzi) {
        this.hanzi = hanzi;
    }

    public String getPinyinTitle() {
        return pinyinTitle;
    }

    public void setPinyinTitle(String pinyinTitle) {
        this.pinyinTitle = pinyinTitle;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getTone() {
        return tone;
    }

    public void setTone(int tone) {
        this.tone = tone;
    }
}
