/*
 * Copies an asset byte for byte into the file at destPath in 8 KB chunks, replacing any existing
 * content. Try-with-resources closes both streams, and any IOException reaches the caller.
 */
package app.util;

import com.blankj.utilcode.util.Utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 分享用的文件
 */
public class ShareFileHelper {

    /**
     * 把 assets 中的 assetName 写到 destPath
     */
    public static void shareFile(String assetName, String destPath) throws IOException {
        try (InputStream in = Utils.getApp().getAssets().open(assetName);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        }
    }
}
