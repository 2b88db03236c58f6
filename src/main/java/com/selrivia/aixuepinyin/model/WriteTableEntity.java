/*
 * Describes the writing table as titled sections of characters. Each entry carries the character,
 * its toned pinyin, its pinyin file name and a tone number, plus a display flag.
 */
package com.selrivia.aixuepinyin.model;

import java.util.List;

/**
 * 写字表 (textbooks/write): a titled section of characters.
 */
public class WriteTableEntity {

    private String title;
    private List<WriteTableContentEntity> list;

    public String getTitle() {
        return title;
    }

    public List<WriteTableContentEntity> getList() {
        return list;
    }

    public static class WriteTableContentEntity {

        private int id;
        private String hanzi;
        private String pinyinTitle;
        private String pinyin;
        private int tone;
        /**
         * This is the only mutable field, changed by setShowPinYin. It stays false unless the JSON
         * or a caller sets it, so pinyin starts hidden.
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

        public boolean isShowPinYin() {
            return showPinYin;
        }

        public void setShowPinYin(boolean showPinYin) {
            this.showPinYin = showPinYin;
        }
    }
}
