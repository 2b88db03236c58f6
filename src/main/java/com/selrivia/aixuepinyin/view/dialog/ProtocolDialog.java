/*
 * Shows the agreement dialog: a body text with two tappable links that open the user agreement and
 * the privacy policy in WebViewActivity, plus cancel and confirm buttons. initViews finds the
 * views, builds the body by appending plain text and two SpannableStrings, and enables link taps.
 * Button taps go through onClick to the ProtocolCallback, and both calls are skipped when no
 * callback is set. PadUtils.isPad decides whether the back key or an outside tap can dismiss the
 * dialog.
 */
package com.selrivia.aixuepinyin.view.dialog;

import app.util.ApiRequests;
import app.util.PadUtils;

import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import span.LinkClickableSpan;

import com.selrivia.aixuepinyin.R;

import zuo.biao.library.ui.WebViewActivity;

public class ProtocolDialog extends BaseDialog {

	public RelativeLayout rootLayout;

	public ImageView headImage;
	public TextView titleText;
	public TextView contentText;
	public Button cancelButton;
	public Button confirmButton;

	public Activity activity;

	public ProtocolCallback callback;

	public ProtocolDialog(Activity activity) {
		super(activity, R.layout.dialog_protocol);
		this.activity = activity;
		Window window = this.getWindow();
		window.setWindowAnimations(R.style.PopupAnimation);
		window.setGravity(Gravity.CENTER);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);
		// On a pad, both outside taps and the back key close the dialog. Elsewhere neither does,
		// so the user must press a button.
		setCanceledOnTouchOutside(PadUtils.isPad(activity));// 设置窗口外可点击取消
		setCancelable(PadUtils.isPad(activity));// 按返回键可取消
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

		// Each span covers its whole string, from 0 to its length, so tapping anywhere in the
		// bracketed title opens the page.
		SpannableString userProtocol = new SpannableString("《用户协议》");
		SpannableString privacyProtocol = new SpannableString("《隐私协议》");
		LinkClickableSpan userClickableSpan = new LinkClickableSpan() {
			@Override
			public void onClick(View widget) {
				activity.startActivity(WebViewActivity.createIntent(activity,"用户协议", ApiRequests.getAttachmentHtmlUrl("userAgreement")));
			}
		};
		LinkClickableSpan privacyClickableSpan = new LinkClickableSpan() {
			@Override
			public void onClick(View widget) {
				activity.startActivity(WebViewActivity.createIntent(activity,"隐私协议", ApiRequests.getAttachmentHtmlUrl("privacyPolicy")));
			}
		};


		// 设置点击事件
		userProtocol.setSpan(userClickableSpan, 0, "《用户协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		privacyProtocol.setSpan(privacyClickableSpan, 0, "《隐私协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

		// append adds to whatever text the layout gave contentText, so any text from the layout
		// stays in front of this message.
		contentText.append("感谢使用爱学拼音！使用前请仔细阅读");
		contentText.append(userProtocol);
		contentText.append("和");
		contentText.append(privacyProtocol);
		contentText.append("了解您的合法权益。我们将严格遵守承诺，保护个人信息。");

		// Without LinkMovementMethod the TextView would not pass taps to the clickable spans, and
		// the links would do nothing.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			//取消
			case R.id.dialog_protocol_cancel_btn:
				if (null != callback) {
					callback.onCancel();
				}
				break;
			//确定
			case R.id.dialog_protocol_confirm_btn:
				if (null != callback) {
					callback.onConfirm();
				}
				break;
			default:
				break;
		}

	}

	public void setCallback(ProtocolCallback callback) {
		this.callback = callback;
	}

	// 定义一个点击事件回调接口
	public interface ProtocolCallback {
		void onConfirm();

		void onCancel();
	}

}
