/*
 * Null-safe check that a string has content, optionally ignoring whitespace at both ends.
 */
package app.common;

/**
 * 字符串工具
 */
public class StringUtils {
    /**
     * @param s 字符串
     * @param trim 是否先去掉首尾空白
     * @return s 不为 null 且（去空白后）不为空
     */
    public static boolean isNotEmpty(String s, boolean trim) {
        if (s == null) {
            return false;
        }
        // Example: "  " gives true when trim is false, and false when trim is true, because
        // trimming leaves length 0.
        if (trim) {
            s = s.trim();
        }
        return s.length() > 0;
    }
}
