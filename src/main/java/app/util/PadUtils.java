/*
 * Decides whether the device counts as a tablet. It returns true when the computed screen diagonal
 * is at least 7 inches or when the system's screen size class is large or larger; either test is
 * enough on its own.
 */
package app.util;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class PadUtils {
        /**
         * 检测是否为pad设备
         */
        public static boolean isPad(Context pContext) {
            double screenInches = getScreenInches(pContext);
            boolean isPad = (screenInches >= 7.0) || isLargeScreenLayout(pContext);

            Log.d("PadUtils", "screenInches:" + screenInches + ", isPad: " + isPad);

            return isPad;
        }

        /**
         * 获取屏幕尺寸（英寸）
         */
        public static double getScreenInches(Context pContext) {
            WindowManager wm = (WindowManager) pContext.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            display.getMetrics(dm);
            // Pixels divided by dpi give inches. For example, 1080/420 ≈ 2.57 and 2340/420 ≈ 5.57,
            // so the diagonal is √(6.61 + 31.04) ≈ 6.14, which is not a tablet by size.
            double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
            double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
            // 屏幕尺寸
            double screenInches = Math.sqrt(x + y);
            return screenInches;
        }

        /**
         * 通过系统配置检测是否是pad
         * @param context 上下文
         * @return true pad false 手机
         */
        public static boolean isLargeScreenLayout(Context context) {
            final int screenLayout = context.getResources().getConfiguration().screenLayout;
            final int screenSizeMask = Configuration.SCREENLAYOUT_SIZE_MASK;
            // The mask isolates the size bits: LARGE and XLARGE pass, while SMALL, NORMAL and
            // undefined (0) fail.
            final int screenSize = screenLayout & screenSizeMask;

            return screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        }
}
