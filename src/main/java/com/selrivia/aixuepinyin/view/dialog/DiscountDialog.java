/*
 * Shows a centred dialog whose window is sized to its content. The constructor prepares the
 * window, then calls init() last, so the layout exists before initViews looks up the button.
 * Tapping the confirm button stores true under SHOW_BUY_HINT_DIALOG through SPUtils and closes the
 * dialog.
 */
package com.selrivia.aixuepinyin.view.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.R;

/**
 * 充值页的限时优惠提示。确认后记下 SHOW_BUY_HINT_DIALOG，以后不再弹出。
 */
public class DiscountDialog extends BaseDialog {
    public Button confirmButton;

    public DiscountDialog(Activity activity) {
        super(activity, R.layout.dialog_discount);
        Window window = this.getWindow();
        window.setWindowAnimations(R.style.PopupAnimation);
        window.setGravity(Gravity.CENTER);
        // Removing the decor view's padding lets the wrap-content size follow the layout itself.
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
            //知道了
            case R.id.confirm_btn:
                // The flag is written before dismiss(), so it is saved even though the dialog
                // closes right after.
                SPUtils.getInstance().put("SHOW_BUY_HINT_DIALOG", true);
                dismiss();
                break;
            default:
                break;
        }
    }
}
