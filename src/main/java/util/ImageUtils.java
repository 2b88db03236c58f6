/*
 * Static helpers for the social-platform code: null-safe strings, reflective creation of
 * PlatformHandler subclasses, sharing files through FileProvider on Android 7.0 and later, and
 * bitmap scaling and JPEG encoding. The methods share no state and can be called in any order.
 */
package util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;

import app.wechat.WxStringIds;
import platform.PlatformHandler;

/**
 * 第三方平台模块的工具方法：字符串、平台创建、分享图片
 */
public class ImageUtils {

    public static String nullToEmpty(String s) {
        return s == null ? "" : s;
    }

    /**
     * 用无参构造方法创建平台处理类，失败时返回 null
     */
    public static PlatformHandler createPlatform(Class<? extends PlatformHandler> clz) {
        try {
            // Any failure is caught, logged (only when SocialLog debug is on) and turned into
            // null, so callers must check the result. Failures include a missing no-argument
            // constructor, an abstract class, or an exception thrown by the constructor.
            return clz.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            SocialLog.warn("createPlatform " + clz + " failed: " + e);
            return null;
        }
    }

    /**
     * Android 7.0 起不能把 file:// 路径交给其他App，要用 FileProvider
     */
    public static boolean needsFileProvider() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    /**
     * 文件的 FileProvider 地址，并授权给目标App读取
     */
    public static String getShareFilePath(Context context, String packageName, String path) {
        // The authority comes from the WxStringIds.share_fileProvider string. FileProvider throws
        // if the path lies outside the folders the provider is configured for.
        Uri uri = FileProvider.getUriForFile(context,
                context.getString(WxStringIds.share_fileProvider), new File(path));
        // Read access is granted only to packageName, the app that receives the share.
        context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return uri.toString();
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        // true turns on filtering for smoother results. The aspect ratio is kept only if the
        // caller picks a width and height that keep it.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    public static byte[] bitmapToBytes(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // Quality 90 of 100. JPEG has no alpha channel, so any transparency is lost.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, output);
        // Recycled only after compress has written the pixels into the stream, so the returned
        // bytes stay valid.
        if (recycle) {
            bitmap.recycle();
        }
        return output.toByteArray();
    }
}
