/*
 * Shows the video course's introduction as a fixed layout with no data and no listeners.
 * newInstance takes no arguments, so no Bundle is passed, and onCreateView only sets the layout
 * through BaseFragment and returns the base class's view.
 */
package com.selrivia.aixuepinyin.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selrivia.aixuepinyin.R;

import zuo.biao.library.base.BaseFragment;

/**
 * 课程简介 (static page)
 */
public class VideoCourseIntroFragment extends BaseFragment {

    public static VideoCourseIntroFragment newInstance() {
        return new VideoCourseIntroFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setContentView(R.layout.video_course_intro_fragment);
        return view;
    }
}
