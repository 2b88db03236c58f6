/*
 * Home screen for learning pinyin, with a top image and four entry tiles whose clicks open
 * activities behind login and membership gates. onCreateView inflates the layout, finds the views
 * and then makes this fragment the click listener of all five views. The video tile needs only a
 * logged-in user. The letter, rule and practice tiles go through navigateTo, which also needs a
 * "VALID" membership and otherwise asks the host MainTabActivity for its recharge dialog. A click
 * on the top image falls through to the default case and does nothing.
 */
package com.selrivia.aixuepinyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.blankj.utilcode.util.StringUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.LoginActivity;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.PinYinAndLetterActivity;
import com.selrivia.aixuepinyin.activity.ReadPractiseActivity;
import com.selrivia.aixuepinyin.activity.TheToneRulesActivity;
import com.selrivia.aixuepinyin.activity.VideoCourseActivity;
import com.selrivia.aixuepinyin.model.User;

import java.util.Objects;

import app.user.UserManager;

import zuo.biao.library.base.BaseFragment;

/**
 * 学拼音
 */
public class XuePinYinFragment extends BaseFragment implements View.OnClickListener {
    public ImageView topImage;
    public RelativeLayout videoLayout;
    public RelativeLayout letterLayout;
    public RelativeLayout ruleLayout;
    public RelativeLayout practiseLayout;

    public long lastClickTime = 0L;

    public String forwardTitle = null;

    public static XuePinYinFragment newInstance() {
        XuePinYinFragment fragment = new XuePinYinFragment();
        // An empty Bundle is attached so getArguments() returns non-null.
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void setListeners() {
        // Must run after initViews; otherwise these fields are still null.
        topImage.setOnClickListener(this);
        videoLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        ruleLayout.setOnClickListener(this);
        practiseLayout.setOnClickListener(this);
    }

    public void initViews() {
        topImage = (ImageView) this.findView(R.id.iv_top);
        videoLayout = (RelativeLayout) this.findView(R.id.rlyt_video);
        letterLayout = (RelativeLayout) this.findView(R.id.rlyt_letter);
        ruleLayout = (RelativeLayout) this.findView(R.id.rlyt_rule);
        practiseLayout = (RelativeLayout) this.findView(R.id.rlyt_practice);
    }

    public void initData() {

    }

    /**
     * 跳转到相关Activity
     */
    public final void navigateTo(Intent intent) {
        // Login means a user with a non-empty openId; without it the login screen opens.
        // Membership must equal "VALID", ignoring case. The recharge branch casts the host to
        // MainTabActivity, and requireNonNull throws if the fragment is detached.
        User user = UserManager.getInstance().getUser();
        if (user == null || StringUtils.isEmpty(user.getOpenId())) {
            toActivity(LoginActivity.createIntent(context));
            return;
        }

        // 非会员或会员过期
        if (user.getMemberStatus() == null || !"VALID".equalsIgnoreCase(user.getMemberStatus())) {
            // 显示充值弹框
            ((MainTabActivity) Objects.requireNonNull(getActivity())).showRechargeDialog();
            return;
        }

        toActivity(intent);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rlyt_video:
                //视频课程
                User user = UserManager.getInstance().getUser();
                // Only login is checked here; membership is not checked before opening
                // VideoCourseActivity.
                if (user == null || StringUtils.isEmpty(user.getOpenId())) {
                    toActivity(LoginActivity.createIntent(context));
                    return;
                }
                Intent video = new Intent(context, VideoCourseActivity.class);
                // Starts the activity directly instead of going through navigateTo or toActivity.
                startActivity(video);
                break;

            case R.id.rlyt_letter:
                // 拼音字母表
                navigateTo(PinYinAndLetterActivity.newIntent(context, 1));
                break;

            case R.id.rlyt_rule:
                // 拼音规则
                navigateTo(TheToneRulesActivity.newIntent(context, 1));
                break;

            case R.id.rlyt_practice:
                // 拼音练习
                navigateTo(ReadPractiseActivity.createIntent(context, 1L, "请选择要练习的音节"));
                break;

            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.xuepinyin_fragment);
        k = false;
        argument = getArguments();
        // Views are found before setListeners attaches handlers to them.
        initViews();
        initData();
        setListeners();
        return view;
    }
}
