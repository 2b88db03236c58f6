/*
 * Reports whether the WeChat package is installed by asking PackageManager for its package info; a
 * NameNotFoundException means it is absent.
 */
package app.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 检查第三方App是否已安装
 */
public class AppChecker {

    public static boolean isWechatInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
