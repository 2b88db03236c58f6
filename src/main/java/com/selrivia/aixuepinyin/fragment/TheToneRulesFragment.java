/*
 * Shows one of three rule images chosen by the "TYPE" argument (0, 1 or 2) and loads it with
 * Glide. It posts a PlayCurrentTabEvent the first time onActivityCreated finds the fragment
 * visible to the user. shouldNotify is then cleared, so each instance posts the event at most
 * once.
 */
package com.selrivia.aixuepinyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.selrivia.aixuepinyin.R;

import com.bumptech.glide.Glide;

import org.greenrobot.eventbus.EventBus;

import event.PlayCurrentTabEvent;

import zuo.biao.library.base.BaseFragment;

/**
 * @describe 声调规则
 */
public class TheToneRulesFragment extends BaseFragment {
    public int type = 0;
    public ImageView imageView;

    /**
     * Set to true only in onActivityCreated, and only when getUserVisibleHint() returns true.
     */
    public boolean isUserVisible = false;
    /**
     * Makes PlayCurrentTabEvent post at most once per fragment instance.
     */
    public boolean shouldNotify = true;

    public static TheToneRulesFragment newInstance(int type) {
        TheToneRulesFragment fragment = new TheToneRulesFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE",type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.the_tone_rules_fragment);

        argument = getArguments();
        if (argument != null) {
            type = argument.getInt("TYPE");
        }
        initViews();
        loadImage();
        initData();
        return view;
    }

    public void loadImage() {
        // Any other type keeps -1, so loadImage loads nothing.
        int drawableId = -1;
        if (type == 0){
            // 考虑
            drawableId = R.drawable.considering_the_rules;
        }else if (type == 1){
            // 声调口诀
            drawableId = R.drawable.tone_of_voice_formula;
        }else if (type == 2){
            // 拼读
            drawableId = R.drawable.spelling_rules;
        }
        // The view must already have been found by initViews, which onCreateView runs first.
        if (imageView != null && drawableId != -1) {
            Glide.with(context).load(drawableId).into(imageView);
        }
    }

    public void initData() {

    }

    public void initViews() {
        imageView = (ImageView) findView(R.id.the_tone_rules_fragment_iv);
    }
    public void onVisibleToUser() {

        sendShownEvent();
    }
    public final void sendShownEvent() {
        // Both flags are needed: visibility gates the post, and clearing shouldNotify blocks any
        // repeat.
        if (isUserVisible && shouldNotify) {
            EventBus.getDefault().post(new PlayCurrentTabEvent());
            shouldNotify = false;
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Trace: with the hint true and shouldNotify true, onVisibleToUser posts the event and
        // clears shouldNotify, so the second sendShownEvent call below does nothing; with
        // shouldNotify already false, neither call posts.
        if (getUserVisibleHint()) {
            isUserVisible = true;
            if (shouldNotify) {
                // 该Fragment显示的第一时间,或懒加载执行之前回调
                onVisibleToUser();
            }
            sendShownEvent();
        }
    }
}
