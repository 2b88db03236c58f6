/*
 * Course tab with a book tile, a letter tile and a change-textbook link. The two tiles go through
 * navigateIfMember, which routes to the login screen, the target activity, or the host's recharge
 * dialog. Creating the view ensures a default BookInfo of grade 1, term 1 and version 1 is stored
 * when none exists or its grade is 0. The change-textbook link posts TabChangeEvent(true), whereas
 * the grade picker posts it with false.
 */
package com.selrivia.aixuepinyin.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.activity.LoginActivity;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.NewWordsAfterClassActivity;
import com.selrivia.aixuepinyin.activity.ReadTextDirectoryActivity;
import com.selrivia.aixuepinyin.model.User;

import app.user.UserManager;

import model.BookInfo;
import event.TabChangeEvent;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;

/**
 * 课程
 */
public class CourseFragment extends BaseFragment implements View.OnClickListener {

    public static CourseFragment newInstance() {
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    public long lastClickTime = 0;
    public String selectedValue = null;

    public RelativeLayout bookLayout;
    public RelativeLayout letterLayout;

    public TextView changeTextbookView;


    /**
     * 绑定视图id
     */
    public void bindViews() {
        bookLayout = findView(R.id.rlyt_course_book);
        letterLayout = findView(R.id.rlyt_course_letter);

        changeTextbookView = findView(R.id.tv_change_textbook);
    }

    public void initData() {

    }

    /**
     * 绑定监听
     */
    public void setClickListeners() {
        bookLayout.setOnClickListener(this);
        letterLayout.setOnClickListener(this);
        changeTextbookView.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */

    @Override
    public void onClick(View v) {
        // The returned user is discarded; navigateIfMember fetches it again.
        UserManager.getInstance().getUser();
        switch (v.getId()) {
            case R.id.rlyt_course_book:
                // Both tiles are gated the same way; only the target intent differs.
                navigateIfMember(NewWordsAfterClassActivity.newIntent(context, 1));
                break;
            case R.id.rlyt_course_letter:
                navigateIfMember(ReadTextDirectoryActivity.createIntent(context, "目录"));
                break;

            case R.id.tv_change_textbook:
                // Not gated by login or membership, unlike the two tiles.
                EventBus.getDefault().post(new TabChangeEvent(true));
                break;

        }
    }

    /**
     * No user, or StringUtils.isEmpty true for the openId, leads to login; a member status of "VALID" (any case)
     * opens the intent; any other status shows the recharge dialog.
     */
    public final void navigateIfMember(Intent intent) {
        User user = UserManager.getInstance().getUser();
        if (user != null && !StringUtils.isEmpty(user.getOpenId())) {
            //-判断当前是否开通会员,如果是会员那么成功
            if (null != user.getMemberStatus() && "VALID".equalsIgnoreCase(user.getMemberStatus())) {
                toActivity(intent);
                return;
            } else {
                ((MainTabActivity) getActivity()).showRechargeDialog();
            }
        } else {
            // Reached both when there is no user and when the openId is empty.
            toActivity(LoginActivity.createIntent(context));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.course_fragment);
        k = false;
        argument = getArguments();

        // A stored BookInfo with grade 0 is replaced whole, so any term already saved in it is
        // reset to 1 as well.
        if (UserManager.getInstance().getBookInfo() == null || UserManager.getInstance().getBookInfo().getGrade() == 0) {
            BookInfo defaultBookInfo = new BookInfo();
            defaultBookInfo.setGrade(1);
            defaultBookInfo.setTerm(1);
            defaultBookInfo.setTextbookVersion(1);
            UserManager.getInstance().saveBookInfo(defaultBookInfo);
        }

        bindViews();

        initData();

        setClickListeners();

        return view;
    }


}
