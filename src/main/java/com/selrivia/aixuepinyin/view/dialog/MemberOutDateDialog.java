/*
 * Presents a centred two-button message dialog whose head image, title, body and button texts are
 * set through setters after construction. initViews looks up the layout's views, and both buttons
 * route clicks to onClick. onClick forwards cancel or confirm to the MemberOutDateCallback set
 * with setCallback, and does not itself dismiss the dialog.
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

public class MemberOutDateDialog extends BaseDialog {
    public RelativeLayout rootLayout;

    public ImageView headImage;
    public TextView titleText;
    public TextView contentText;
    public Button cancelButton;
    public Button confirmButton;

    public MemberOutDateCallback callback;

    public MemberOutDateDialog(Activity activity) {
        super(activity, R.layout.dialog_member_outdate);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        // Zero decor padding and wrap-content width and height let the layout alone decide the
        // popup's size.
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
        cancelButton = findViewById(R.id.dialog_protocol_cancel_btn);
        confirmButton = findViewById(R.id.dialog_protocol_confirm_btn);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * Each setter is guarded by a null check on its view and otherwise does nothing, so text set
     * while the view is absent is dropped rather than kept for later.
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

    /**
     * Passing true removes the cancel button from the layout (GONE), and false shows it.
     */
    public void setCancelHidden(boolean hide) {
        if (null != cancelButton) {
            cancelButton.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * resId is a drawable resource id passed straight to setImageResource, replacing the head
     * image given by the layout.
     */
    public void setHeadImage(int resId) {
        if (null != headImage) {
            headImage.setImageResource(resId);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            //取消
            case R.id.dialog_protocol_cancel_btn:
                // There is no null check here, so setCallback must be called before either button
                // can be clicked.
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

    public void setCallback(MemberOutDateCallback callback) {
        this.callback = callback;
    }

    // 定义一个点击事件回调接口
    public interface MemberOutDateCallback {
        /**
         * Called from onClick when the confirm button is tapped; onCancel is called likewise for
         * the cancel button.
         */
        void onConfirm();

        void onCancel();
    }
}
