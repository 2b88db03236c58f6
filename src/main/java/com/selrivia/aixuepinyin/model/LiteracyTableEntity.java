/*
 * Describes the literacy table as titled sections, each with a list of character entries. An entry
 * holds the character, its toned pinyin, its pinyin file name, a tone number and a multitone
 * value. All of this is read-only after parsing, except one display flag.
 */
package com.selrivia.aixuepinyin.model;

import java.util.List;

/**
 * 识字表 (textbooks/literacy): a titled section of characters.
 */
public class LiteracyTableEntity {

    private String title;
    private List<LiteracyTableContentEntity> list;

    public String getTitle() {
        return title;
    }

    public List<LiteracyTableContentEntity> getList() {
        return list;
    }

    public static class LiteracyTableContentEntity {

        private int id;
        private String hanzi;
        private String pinyinTitle;
        private String pinyin;
        private int tone;
        private int multitone;
        /**
         * This is the only mutable field, changed through setShowPinYin. It stays false unless the
         * JSON or a caller sets it, so pinyin starts hidden per entry.
         */
        private boolean showPinYin;

        public int getId() {
            return id;
        }

        public String getHanzi() {
            return hanzi;
        }

        public String getPinyinTitle() {
            return pinyinTitle;
        }

        public String getPinyin() {
            return pinyin;
        }

        public int getTone() {
            return tone;
        }

        public int getMultitone() {
            return multitone;
        }

        public boolean isShowPinYin() {
            return showPinYin;
        }

        public void setShowPinYin(boolean showPinYin) {
            this.showPinYin = showPinYin;
        }
    }
}
