/*
 * Shows a centred, content-sized dialog with an image and one confirm button. Set-up follows the
 * BaseDialog order: the window is configured first and init() comes last. Confirm only calls the
 * callback if one is set and leaves dismissing to the caller. The callback is read when the button
 * is tapped, so it can be set after the dialog is built.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.selrivia.aixuepinyin.R;

/**
 * 带图片的单按钮提示（未安装微信时）。确认只回调，不关闭弹框。
 */
public class TipsImgDialog extends BaseDialog {
    public Button confirmButton;

    public TipsImgCallback callback;

    public TipsImgDialog(Activity activity) {
        super(activity, R.layout.dialog_tips_img);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        confirmButton = findViewById(R.id.confirm_btn);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //确定
            case R.id.confirm_btn:
                // Without a callback, a tap does nothing at all, and the dialog stays open.
                if (null != callback) {
                    callback.onConfirm();
                }
                break;
            default:
                break;
        }
    }

    public void setCallback(TipsImgCallback callback) {
        this.callback = callback;
    }

    public interface TipsImgCallback {
        void onConfirm();
    }
}
