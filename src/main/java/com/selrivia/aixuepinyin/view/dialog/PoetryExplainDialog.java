/*
 * Shows a centred single-button dialog whose head image, title, body text and button label are set
 * through null-guarded setters. The confirm button is the only view wired to onClick. onClick
 * forwards the tap to the PoetryExplainCallback given to setCallback and does not itself dismiss
 * the dialog.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

public class PoetryExplainDialog extends BaseDialog {
    public RelativeLayout rootLayout;

    public ImageView headImage;
    public TextView titleText;
    public TextView contentText;
    public Button confirmButton;

    public PoetryExplainCallback callback;

    public PoetryExplainDialog(Activity activity) {
        super(activity, R.layout.dialog_poetry);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        // Zero decor padding plus wrap-content sizing makes the dialog exactly as big as its
        // layout.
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
        rootLayout = findViewById(R.id.dialog_version_update_rl);
        headImage = findViewById(R.id.dialog_protocol_head_iv);
        titleText = findViewById(R.id.dialog_protocol_title_tv);
        contentText = findViewById(R.id.dialog_protocol_content_tv);
        confirmButton = findViewById(R.id.dialog_protocol_confirm_btn);
        // Only the confirm button gets a listener, so taps on the image, title or text reach
        // nothing.
        confirmButton.setOnClickListener(this);
    }

    public void setConfirmText(String text) {
        if (null != confirmButton) {
            confirmButton.setText(text);
        }
    }

    /**
     * Replaces the whole body text. If the id was not found in the layout, the view is null and
     * the call does nothing.
     */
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

    public void setHeadImage(int resId) {
        if (null != headImage) {
            headImage.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //确定
            case R.id.dialog_protocol_confirm_btn:
                // Called without a null check, so setCallback has to run before the dialog is
                // shown.
                callback.onConfirm();
                break;
            default:
                break;
        }

    }

    public void setCallback(PoetryExplainCallback callback) {
        this.callback = callback;
    }

    public interface PoetryExplainCallback {
        void onConfirm();
    }
}
