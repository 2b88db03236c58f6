/*
 * Shows a single bundled image under the screen's title: onCreate reads the title extra, finds the
 * image view, then loads a drawable into it with Glide.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.selrivia.aixuepinyin.R;

import com.bumptech.glide.Glide;

import callback.ActivityFinishCallback;

import zuo.biao.library.base.BaseActivity;

public class PayAfterUseActivity extends BaseActivity implements ActivityFinishCallback {

	public String title;
	public ImageView bgImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.server_activity, this);

		intent = getIntent();
		title = intent.getStringExtra("INTENT_TITLE");

		initViews();
		loadBackground();
		afterInit();
	}

	public void initViews() {
		autoSetTitle();
		bgImage = findView(R.id.iv_bg_pic);
	}

	public void afterInit() {}

	public static Intent createIntent(Context context, String title) {
		return new Intent(context, PayAfterUseActivity.class).putExtra("INTENT_TITLE", title);
	}

	@Override
	public void onFinishRequested(boolean rightToLeft) {
		// A right-to-left request is ignored, and otherwise the screen closes.
		if (rightToLeft) {
			return;
		}
		finish();
	}

	public void loadBackground() {
		// Runs after initViews so bgImage has already been found, and Glide loads the drawable
		// resource into it asynchronously.
		Glide.with(context).load(R.drawable.pay_after_use).into(bgImage);
	}
}
