/*
 * Grade, term and textbook-version picker whose every tap writes the choice into the BookInfo held
 * by UserManager, then re-highlights the views from the saved value. onCreateView binds the views,
 * then collects them into ordered lists, then sets listeners. In those lists, position plus one
 * equals the stored grade or term number, and refreshSelection relies on that mapping. Confirm
 * posts a TabChangeEvent with false once a BookInfo has been saved, and otherwise shows a toast
 * asking for a new choice.
 */
package com.selrivia.aixuepinyin.fragment;

import app.util.ToastUtil;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selrivia.aixuepinyin.R;

import java.util.ArrayList;

import app.user.UserManager;

import model.BookInfo;
import event.TabChangeEvent;

import org.greenrobot.eventbus.EventBus;

import zuo.biao.library.base.BaseFragment;

public class ChooseGradeFragment extends BaseFragment implements View.OnClickListener {

    public TextView grade1;
    public TextView grade2;
    public TextView grade3;
    public TextView grade4;
    public TextView grade5;
    public TextView grade6;

    public TextView term1;
    public TextView term2;


    public TextView textbookVersion;
    public TextView confirm;

    public static ChooseGradeFragment newInstance() {
        ChooseGradeFragment fragment = new ChooseGradeFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    /**
     * Order is significant: index 0 is grade 1, so a stored grade of 3 highlights
     * gradeViews.get(2).
     */
    public ArrayList<TextView> gradeViews = new ArrayList<>();
    public ArrayList<TextView> termViews = new ArrayList<>();


    public long lastClickTime = 0;
    public String selectedValue = null;


    /**
     * 绑定视图id
     */

    public void bindViews() {
        grade1 = findView(R.id.tv_grade1);
        grade2 = findView(R.id.tv_grade2);
        grade3 = findView(R.id.tv_grade3);
        grade4 = findView(R.id.tv_grade4);
        grade5 = findView(R.id.tv_grade5);
        grade6 = findView(R.id.tv_grade6);

        term1 = findView(R.id.tv_term1);
        term2 = findView(R.id.tv_term2);

        textbookVersion = findView(R.id.tv_textbook_version);
        confirm = findView(R.id.tv_confirm);
    }

    /**
     * 填充选择列表
     */

    public void fillSelectionLists() {

        // 添加年级选择项
        gradeViews.clear();
        gradeViews.add(grade1);
        gradeViews.add(grade2);
        gradeViews.add(grade3);
        gradeViews.add(grade4);
        gradeViews.add(grade5);
        gradeViews.add(grade6);

        // 添加学期选择项
        termViews.clear();
        termViews.add(term1);
        termViews.add(term2);

        // Must run after both lists are filled; with empty lists, get(grade - 1) would throw
        // IndexOutOfBoundsException.
        refreshSelection();

        // 设置课本版本为选中状态
        textbookVersion.setSelected(true);
    }

    /**
     * 绑定监听
     */

    public void setClickListeners() {
        grade1.setOnClickListener(this);
        grade2.setOnClickListener(this);
        grade3.setOnClickListener(this);
        grade4.setOnClickListener(this);
        grade5.setOnClickListener(this);
        grade6.setOnClickListener(this);

        term1.setOnClickListener(this);
        term2.setOnClickListener(this);

        textbookVersion.setOnClickListener(this);
        confirm.setOnClickListener(this);
    }

    /**
     * Clears every highlight in a group before selecting the saved one. A grade or term of 0
     * leaves that group untouched. A stored grade must stay within 1 to 6 and a term within 1 to
     * 2, or the list lookup throws.
     */
    public final void refreshSelection() {
        BookInfo bookInfo = UserManager.getInstance().getBookInfo();
        if (bookInfo != null) {
            if (bookInfo.getGrade() > 0 && gradeViews != null) {
                for (TextView view : gradeViews) {
                    view.setSelected(false);
                }
                gradeViews.get(bookInfo.getGrade() - 1).setSelected(true);
            }

            if (bookInfo.getTerm() > 0 && termViews != null) {
                for (TextView view : termViews) {
                    view.setSelected(false);
                }
                termViews.get(bookInfo.getTerm() - 1).setSelected(true);
            }
        } else {
            // With nothing saved yet, defaults of grade 1, term 1 and version 1 are stored, and
            // the first grade and term are highlighted directly without clearing the others.
            BookInfo defaultBookInfo = new BookInfo();
            defaultBookInfo.setGrade(1);
            defaultBookInfo.setTerm(1);
            defaultBookInfo.setTextbookVersion(1);
            UserManager.getInstance().saveBookInfo(defaultBookInfo);

            grade1.setSelected(true);
            term1.setSelected(true);

            grade1.invalidate();
            term1.invalidate();
        }
    }

    /**
     * 点击事件处理
     */

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_confirm) {
            if (UserManager.getInstance().getBookInfo() != null) {
                EventBus.getDefault().post(new TabChangeEvent(false));
            } else {
                ToastUtil.showToast("请重新选择年级和学期");
            }
        } else {
            // The first tap with no saved BookInfo starts from a fresh object, so only the tapped
            // field gets a value from this switch.
            BookInfo bookInfo = UserManager.getInstance().getBookInfo();
            if (bookInfo == null) {
                bookInfo = new BookInfo();
            }

            switch (v.getId()) {
                case R.id.tv_grade1:
                    bookInfo.setGrade(1);
                    break;

                case R.id.tv_grade2:
                    bookInfo.setGrade(2);
                    break;

                case R.id.tv_grade3:
                    bookInfo.setGrade(3);
                    break;

                case R.id.tv_grade4:
                    bookInfo.setGrade(4);
                    break;

                case R.id.tv_grade5:
                    bookInfo.setGrade(5);
                    break;

                case R.id.tv_grade6:
                    bookInfo.setGrade(6);
                    break;

                case R.id.tv_term1:
                    bookInfo.setTerm(1);
                    break;

                case R.id.tv_term2:
                    bookInfo.setTerm(2);
                    break;

                // Every version tap stores version 1, matching the single option.
                case R.id.tv_textbook_version:
                    bookInfo.setTextbookVersion(1);
                    break;
            }

            // Saving before refreshing lets the highlight be read back from the stored BookInfo
            // rather than from the tapped view.
            UserManager.getInstance().saveBookInfo(bookInfo);
            refreshSelection();

        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.choose_grade_fragment);
        k = false;
        argument = getArguments();

        // Views are bound first because both later steps dereference these fields.
        bindViews();

        fillSelectionLists();

        setClickListeners();

        return view;
    }
}
