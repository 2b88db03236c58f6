/*
 * Shows a contact screen. onCreate reads the title extra, and initView finds the image and text
 * views. showContact then loads a bundled drawable into the image with Glide and sets a fixed
 * report and complaint phone line. showContact needs initView to have run first, since it uses
 * both views.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

import com.bumptech.glide.Glide;

import callback.ActivityFinishCallback;

import zuo.biao.library.base.BaseActivity;

public class ServicesActivity extends BaseActivity implements ActivityFinishCallback {

    public String title;
    public ImageView backgroundImage;
    public TextView reportText;


    /**
     * Passes the screen title under INTENT_TITLE, the key that onCreate reads into the title
     * field.
     */
    public static Intent createIntent(Context context, String title) {
        return new Intent(context, ServicesActivity.class).putExtra("INTENT_TITLE", title);
    }


    public void initView() {
        autoSetTitle();
        backgroundImage = findView(R.id.iv_bg_pic);
        reportText = findView(R.id.tvReport);
    }


    public void showContact(){
        Glide.with(context).load(R.drawable.me_sever).into(backgroundImage);
        reportText.setText("举报/投诉电话：100-0000-0000");
    }

    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.server_activity, this);
        intent = getIntent();
        title = intent.getStringExtra("INTENT_TITLE");

        initView();
        // Called after initView so that backgroundImage and reportText are already found.
        showContact();
        initListeners();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu key is ignored here; back finishes.
        if(rightToLeft){
            return;
        }
        finish();
    }
}
