/*
 * Describes the poem menu as titled categories, each listing its poems by id, title, writter and
 * grade. The id of an entry is the value that identifies one poem among the others. Fields are
 * public with getters and are filled by JSON parsing.
 */
package com.selrivia.aixuepinyin.model;

import java.util.List;

/**
 * 古诗分类菜单（poetry/menus）
 */
public class PoetryMenusEntity {

    public String title;
    public List<PoetryMenusContentEntity> list;

    public String getTitle() {
        return title;
    }

    public List<PoetryMenusContentEntity> getList() {
        return list;
    }

    /**
     * 菜单下的一首诗
     */
    public static class PoetryMenusContentEntity {

        public int id;
        public String title;
        public String writter;
        public int grade;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getWritter() {
            return writter;
        }

        public int getGrade() {
            return grade;
        }
    }
}
