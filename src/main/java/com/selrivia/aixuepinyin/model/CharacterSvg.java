/*
 * Turns one character's combined stroke path into a list with one string per stroke, keeping the
 * writing order.
 */
package com.selrivia.aixuepinyin.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Stroke data of one character, in a 100 x 100 box: path holds every stroke as one SVG path
 * ("M x y L x y ..." per stroke, in writing order); getMedian() gives the strokes one by one.
 */
public class CharacterSvg {

    private String path;

    public CharacterSvg(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public List<String> getMedian() {
        List<String> strokes = new ArrayList<>();
        // The lookahead split cuts before each "M" and keeps it, so "M 1 2 L 3 4 M 5 6" gives "M 1
        // 2 L 3 4" and "M 5 6"; blank pieces are dropped.
        for (String stroke : path.split("(?=M)")) {
            if (stroke.trim().length() > 0) {
                strokes.add(stroke.trim());
            }
        }
        return strokes;
    }
}
