/*
 * Holds one syllable cell of the spelling practice grid, read through its getters after parsing.
 */
package com.selrivia.aixuepinyin.model;

/**
 * 拼读练习的一个音节（pinyinpractise/finals2）
 */
public class PinyinPractiseEntity {

    public String pinyin;
    /**
     * 1 = 该声母有此音节
     */
    public int hasValue;

    public String getPinyin() {
        return pinyin;
    }

    public int getHasValue() {
        return hasValue;
    }
}
