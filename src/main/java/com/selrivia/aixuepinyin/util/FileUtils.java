/*
 * Resolves a name inside the app's private files directory; it does not create the file.
 */
package com.selrivia.aixuepinyin.util;

import com.blankj.utilcode.util.Utils;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtils {

    /**
     * 应用私有目录下的文件 (分享时经 FileProvider 交给微信)
     */
    public static File getFile(String name) {
        return new File(Utils.getApp().getFilesDir(), name);
    }
}
