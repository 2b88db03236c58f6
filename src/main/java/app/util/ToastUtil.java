/*
 * Shows msg as a short toast through the utilcode ToastUtils helper.
 */
package app.util;

import com.blankj.utilcode.util.ToastUtils;

/**
 * 短时提示
 */
public class ToastUtil {
    public static void showToast(String msg) {
        ToastUtils.showShort(msg);
    }
}
