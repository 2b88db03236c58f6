// Stand-in for ZBLibrary's zuo.biao.library.ui.AlertDialog: a title / message dialog with a positive and an
// optional negative button; a press tells the listener (requestCode, isPositive) and closes the dialog.
package zuo.biao.library.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

public class AlertDialog extends android.app.AlertDialog implements DialogInterface.OnClickListener {

    public interface OnDialogButtonClickListener {
        void onDialogButtonClick(int requestCode, boolean isPositive);
    }

    private final int requestCode;
    private final OnDialogButtonClickListener listener;

    public AlertDialog(Activity context, String title, String message, boolean showNegativeButton,
                       int requestCode, OnDialogButtonClickListener listener) {
        this(context, title, message, showNegativeButton, null, requestCode, listener);
    }

    public AlertDialog(Activity context, String title, String message, boolean showNegativeButton,
                       String strPositive, int requestCode, OnDialogButtonClickListener listener) {
        super(context);
        this.requestCode = requestCode;
        this.listener = listener;
        setTitle(title);
        setMessage(message);
        setButton(BUTTON_POSITIVE, TextUtils.isEmpty(strPositive) ? "确定" : strPositive, this);
        if (showNegativeButton) {
            setButton(BUTTON_NEGATIVE, "取消", this);
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onDialogButtonClick(requestCode, which == BUTTON_POSITIVE);
        }
    }
}
