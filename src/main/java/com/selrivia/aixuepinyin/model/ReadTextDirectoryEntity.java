/*
 * Models the textbook directory as two kinds of data: the pages of the book, with grade, term,
 * title, image file and sound file, and the menu of units, each listing its lessons. Both
 * SectionEntity and PageEntity carry a page number. Pages and lessons are Serializable; units are
 * not.
 */
package com.selrivia.aixuepinyin.model;

import java.io.Serializable;
import java.util.List;

/**
 * 课文目录（textbooks/info 的 data：pages、menus）
 */
public class ReadTextDirectoryEntity {

    /**
     * This class only groups the page and menu types; it has no fields of its own.
     */
    public static class DirectoryEntity {

        /**
         * 教材的一页
         */
        public static class PageEntity implements Serializable {

            public int page;
            public int grade;
            public int term;
            public String title;
            public String imageFileName;
            public String mp3FileName;

            public int getPage() {
                return page;
            }

            public int getGrade() {
                return grade;
            }

            public int getTerm() {
                return term;
            }

            public String getTitle() {
                return title;
            }

            /**
             * This is the only setter on a page, so the title can be replaced after parsing while
             * the other fields stay as parsed.
             */
            public void setTitle(String title) {
                this.title = title;
            }

            public String getImageFileName() {
                return imageFileName;
            }

            public String getMp3FileName() {
                return mp3FileName;
            }
        }

        /**
         * 目录的一个单元
         */
        public static class MenuEntity {

            public String title;
            public List<SectionEntity> list;

            public String getTitle() {
                return title;
            }

            public List<SectionEntity> getList() {
                return list;
            }

            /**
             * 单元下的一课
             */
            public static class SectionEntity implements Serializable {

                public String no;
                public String title;
                public int page;

                public String getNo() {
                    return no;
                }

                public String getTitle() {
                    return title;
                }

                public int getPage() {
                    return page;
                }
            }
        }
    }
}
