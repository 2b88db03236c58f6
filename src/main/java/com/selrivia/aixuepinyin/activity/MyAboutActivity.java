/*
 * Builds an about screen that shows the app version, links to the user agreement, privacy policy
 * and filing registry pages, and a logout action. onCreate reads the user id extra, finds the
 * views and wires their clicks, then fills in the version. Logout takes two steps: the click opens
 * a confirmation dialog with this activity as its listener. Only a confirmed dialog with request
 * code 0 posts a login-state event, clears the stored user and opens the main tab screen.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

import org.greenrobot.eventbus.EventBus;

import callback.ActivityFinishCallback;

import app.user.UserManager;

import event.LoginStateEvent;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;

public class MyAboutActivity extends BaseActivity implements ActivityFinishCallback, View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

	public long userId = 0;
	public TextView versionText;
	public ImageView logoImage;
	public LinearLayout versionLayout;
	public LinearLayout protocolLayout;
	public LinearLayout privacyPolicyLayout;
	public TextView logoutText;
	public TextView copyrightText;

	public void initAll() {
		autoSetTitle();
		initViews();
	}

	public final void initViews () {
		versionText = findViewById(R.id.tv_version);
		logoImage = findViewById(R.id.ivSettingHead);
		versionLayout = findViewById(R.id.ll_version);
		protocolLayout = findViewById(R.id.ll_protocol);
		privacyPolicyLayout = findViewById(R.id.ll_privacy_policy);
		logoutText = findViewById(R.id.tv_logout);

		copyrightText = findViewById(R.id.tv_copyright);
		copyrightText.setText("样例工作室\nCopyright©2020-至今");

		protocolLayout.setOnClickListener(this);
		privacyPolicyLayout.setOnClickListener(this);
		logoutText.setOnClickListener(this);
		findView(R.id.tvBeian).setOnClickListener(this);
	}

	public final String getVersionName(Context context){
		// Falls back to 1.0.0 in two cases. A null or empty versionName returns it directly. A
		// NameNotFoundException leaves this initial value untouched, so the method returns it
		// after logging the exception.
		String version = "1.0.0";
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;
		try {
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
			version = packageInfo.versionName;
			if (version == null || version.length() <= 0) {
				return "1.0.0";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	public void showVersion() {
		// Runs after initAll in onCreate, because versionText is only found in initViews and
		// calling this earlier would hit a null view.
		versionText.setText(getVersionName(context));
		versionText.setTextColor(getResources().getColor(R.color.topbar_bg_black));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_protocol:
				// Both document pages load in the shared WebViewActivity, with each URL built by
				// ApiRequests from a fixed attachment key.
				toActivity(WebViewActivity.createIntent(context, "用户协议", ApiRequests.getAttachmentHtmlUrl("userAgreement")));
				break;
			case R.id.ll_privacy_policy:
				toActivity(WebViewActivity.createIntent(context, "隐私条款", ApiRequests.getAttachmentHtmlUrl("privacyPolicy")));
				break;
			case R.id.tv_logout:
				// Request code 0 must match the check in onDialogButtonClick. With any other code, confirming would
				// not log out.
				AlertDialog alertDialog = new AlertDialog(context, "退出登录", "确定退出登录？", true, 0, this);
				alertDialog.show();
				break;
			case R.id.tvBeian:
				toActivity(WebViewActivity.createIntent(context, "ICP/IP地址/域名信息备案管理系统",
						"https://beian.miit.gov.cn/#/home"));
				break;
			default:
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_about_activity, this);

		intent = getIntent();
		// Keeps 0 when the caller passed no user id extra.
		userId = intent.getLongExtra("INTENT_USER_ID", userId);

		initAll();
		showVersion();
		afterInit();
	}

	public void afterInit() {}

	public static Intent createIntent(Context context, long userId, String title) {
		return new Intent(context, MyAboutActivity.class).putExtra("INTENT_USER_ID", userId)
				.putExtra("INTENT_TITLE", title);
	}

	public final void setUserId(long userId) {
		this.userId = userId;
		// The id is stored at once, and only dismissing the progress dialog goes through
		// runUiThread.
		runUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgressDialog();
			}
		});
	}

	@Override
	public void onFinishRequested(boolean rightToLeft) {
		if (rightToLeft) {
			// The menu key raises userId by one instead of closing. Otherwise the screen
			// finishes.
			setUserId(userId + 1);
			return;
		}
		finish();
	}

	@Override
	public void onDialogButtonClick(int requestCode, boolean choseYes) {
		if (choseYes) {
			if (requestCode == 0) {
				// The login-state event is posted before the stored user is cleared and the main
				// tab screen is opened.
				EventBus.getDefault().post(new LoginStateEvent());
				logout();
			}
		}
	}

	public final void logout() {
		// Removes the stored current-user entry by key, then clears the manager's user, before
		// opening the main tab screen. This activity is not finished here.
		UserManager.getInstance().remove("KEY_CURRENT_USER");
		UserManager.getInstance().clearUser();
		toActivity(MainTabActivity.createIntent(MyAboutActivity.this));
	}

}
