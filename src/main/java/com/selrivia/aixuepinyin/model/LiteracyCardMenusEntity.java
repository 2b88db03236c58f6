/*
 * Describes the literacy card menu as sections, each with a title, a folder name and its card
 * groups. A group keeps its own id, title and folder, and it points back to its section through
 * parentId. All fields are filled by JSON parsing and are only read afterwards, since there are no
 * setters.
 */
package com.selrivia.aixuepinyin.model;

import java.util.List;

/**
 * 识字卡菜单 (literacycard/menus): a section with its folder and its cards.
 */
public class LiteracyCardMenusEntity {

    private String title;
    private String folder;
    private List<LiteracyCardMenusContentEntity> list;

    public String getTitle() {
        return title;
    }

    public String getFolder() {
        return folder;
    }

    public List<LiteracyCardMenusContentEntity> getList() {
        return list;
    }

    /**
     * One card group of a section; parentId is the 1-based index of its section.
     */
    public static class LiteracyCardMenusContentEntity {

        private int id;
        private int parentId;
        private String title;
        private String folder;

        public int getId() {
            return id;
        }

        public int getParentId() {
            return parentId;
        }

        public String getTitle() {
            return title;
        }

        public String getFolder() {
            return folder;
        }
    }
}
