/*
 * Shows a centred yes/no dialog with a title, body and two buttons whose texts are set through
 * null-guarded setters. Both buttons send taps to onClick, which picks the TipsYesNoCallback
 * method by view id and does not itself dismiss the dialog. The class reuses the dialog_protocol_*
 * view ids, so its layout must declare views with those ids.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

public class TipsYesNoDialog extends BaseDialog {
    public TextView titleText;
    public TextView contentText;
    public Button cancelButton;
    public Button confirmButton;

    public TipsYesNoCallback callback;

    public TipsYesNoDialog(Activity activity) {
        super(activity, R.layout.dialog_tips_yes_no);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Wrap-content width and height with zero decor padding size the window to the layout.
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        init();
    }

    @Override
    public void initViews() {
        super.initViews();
        titleText = findViewById(R.id.dialog_protocol_title_tv);
        contentText = findViewById(R.id.dialog_protocol_content_tv);
        cancelButton = findViewById(R.id.dialog_protocol_cancel_btn);
        confirmButton = findViewById(R.id.dialog_protocol_confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Setters skip the call when their view is null, so they do nothing if the id was missing from
     * the layout.
     */
    public void setCancelText(String text) {
        if (null != cancelButton) {
            cancelButton.setText(text);
        }
    }

    public void setConfirmText(String text) {
        if (null != confirmButton) {
            confirmButton.setText(text);
        }
    }

    public void setContentText(String text) {
        if (null != contentText) {
            contentText.setText(text);
        }
    }

    public void setTitleText(String text) {
        if (null != titleText) {
            titleText.setText(text);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //取消
            case R.id.dialog_protocol_cancel_btn:
                // Called without a null check, so a callback must be set before the dialog is
                // shown.
                callback.onCancel();
                break;
            //确定
            case R.id.dialog_protocol_confirm_btn:
                callback.onConfirm();
                break;
            default:
                break;
        }

    }

    public void setCallback(TipsYesNoCallback callback) {
        this.callback = callback;
    }

    // 定义一个点击事件回调接口
    public interface TipsYesNoCallback {
        /**
         * onConfirm answers the confirm button and onCancel the cancel button, with one call per
         * tap.
         */
        void onConfirm();

        void onCancel();
    }

}
