/*
 * Shows three pinyin categories (initials, finals and whole-read syllables) as tabs over a
 * ViewPager. Each page is a PinYinAndLetterFragment built from its tab index. onCreate reads the
 * range extra, binds the views, builds the tabs and then attaches the listeners. The screen opens
 * on the middle tab, and the selection listener recolours a header and shows or hides its icon as
 * the selection moves.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.PinYinAndLetterFragment;

import callback.ActivityFinishCallback;

import zuo.biao.library.base.BaseActivity;

public class PinYinAndLetterActivity extends BaseActivity implements ActivityFinishCallback {

    public TabLayout tabLayout;
    /**
     * The index of each title is the position passed to PinYinAndLetterFragment.newInstance, so
     * reordering the titles reorders the pages.
     */
    public String[] tabTitles = {"声母", "韵母", "整读音节"};
    public int range = 0;
    public ViewPager viewPager;

    /**
     * Custom headers are set only after setupWithViewPager, because that call recreates the tabs
     * from getPageTitle.
     */
    public void setupTabs() {
        PinYinPagerAdapter adapter = new PinYinPagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);
        // 自定义
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = adapter.createTabView(i);
                tab.setCustomView(customView);
            }
        }
        // Opens on index 1, the finals tab; that header is styled as selected by hand because
        // setupListeners has not attached the selection listener yet.
        viewPager.setCurrentItem(1);
        View customView = tabLayout.getTabAt(1).getCustomView();
        TextView textView = customView.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView imageView = customView.findViewById(R.id.iv_header);
        imageView.setVisibility(View.VISIBLE);
    }

    /**
     * Called after setupTabs, so the initial selection does not reach onTabSelected; both
     * callbacks expect the custom header from createTabView.
     */
    public void setupListeners() {
        // ViewPager页面滑动时同步TabLayout的选中状态
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // 选项卡选中状态变化时更新标题颜色和指示图标
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
                ImageView imageView = customView.findViewById(R.id.iv_header);
                imageView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View customView = tab.getCustomView();
                TextView textView = customView.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView imageView = customView.findViewById(R.id.iv_header);
                imageView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    public void bindViews() {
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinyin_letter_activity,this);
        intent = getIntent();
        // Defaults to 0 when the INTENT_RANGE extra from newIntent is missing.
        range = intent.getIntExtra("INTENT_RANGE", range);
        bindViews();
        setupTabs();
        setupListeners();
    }



    public static Intent newIntent(Context context, int range) {
        return new Intent(context, PinYinAndLetterActivity.class).putExtra("INTENT_RANGE", range);
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu key is ignored; back finishes.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    public class PinYinPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;

        public Context context;

        public PinYinPagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        /**
         * Every header starts unselected, in the indicator_enter colour with its icon invisible;
         * setupTabs and the listener change the selected one.
         */
        public View createTabView(final int position) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            View view = mInflater.inflate(R.layout.item_pinyin_tab_header, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_header);
            textView.setText(titles[position]);
            textView.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView imageView = view.findViewById(R.id.iv_header);
            imageView.setVisibility(View.INVISIBLE);
            return view;
        }

        /**
         * Nothing is cached here; FragmentPagerAdapter calls getItem only when no fragment for
         * that position is already in the FragmentManager.
         */
        @Override
        public Fragment getItem(int position) {
            // 创建并返回每个选项卡对应的Fragment
            return PinYinAndLetterFragment.newInstance(position);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
