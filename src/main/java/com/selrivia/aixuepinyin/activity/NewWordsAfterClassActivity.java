/*
 * Runs the after-class new-words screen: a video player above a two-page tab pager (a literacy
 * table and a writing table) plus an icon that shows or hides pinyin. onCreate must bind views
 * before it sets up the player, registers with EventBus, builds the tabs and then attaches
 * listeners, because each later step uses views or state from the earlier ones. A sticky
 * PlayAudioEvent swaps the player's source for an mp3 and starts it. The pinyin choice is stored
 * in SPUtils and broadcast as a PinYinVisibilityEvent to the fragments. The lifecycle callbacks
 * pause, resume and release the player and unregister from EventBus.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.LiteracyTableFragment;
import com.selrivia.aixuepinyin.fragment.WriteTableFragment;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.listener.LockClickListener;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import callback.ActivityFinishCallback;

import app.user.UserManager;

import model.BookInfo;
import event.PinYinVisibilityEvent;
import event.PlayAudioEvent;

import zuo.biao.library.base.BaseActivity;

public class NewWordsAfterClassActivity extends BaseActivity
        implements ActivityFinishCallback {

    /**
     * Starts as true on every creation and is not read back from SPUtils here, so the
     * updateStatusIcon call in setupTabs writes true to storage each time the screen opens.
     */
    public boolean showPinYin = true;
    public TabLayout tabLayout;
    /**
     * The order sets the page index: index 0 maps to LiteracyTableFragment and 1 to
     * WriteTableFragment in getItem, and getCount and the tab loop both use this array's length.
     */
    public String[] tabTitles = {"识字表", "写字表"};
    /**
     * Set in onCreate from the INTENT_RANGE extra that newIntent adds, and stays 0 when the extra
     * is missing.
     */
    public int range = 0;
    public ViewPager viewPager;
    public ImageView statusImageView;
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Stays null until initVideoPlayer creates it, which is why onDestroy and the player callbacks
     * check it before use.
     */
    public OrientationUtils orientationUtils;
    /**
     * isPause is true between onPause and onResume. isPlay becomes true once the onPrepared callback runs
     * and is never reset. onConfigurationChanged and onDestroy use both flags to decide whether to
     * touch the player.
     */
    public boolean isPause;
    public boolean isPlay;
    public PinYinVisibilityEvent pinYinVisibilityEvent;
    /**
     * This field and writeFragment are filled lazily by NewWordsPagerAdapter.getItem, so repeated
     * calls for the same position return the same instance.
     */
    public LiteracyTableFragment literacyFragment;
    public WriteTableFragment writeFragment;

    /**
     * The icon is refreshed and the new state stored before a fresh PinYinVisibilityEvent carrying
     * that same value is built and posted with EventBus.getDefault().post.
     */
    private void togglePinYinVisibility(View v) {
        showPinYin = !showPinYin;
        updateStatusIcon();
        //发送事件控制是否隐藏拼音
        pinYinVisibilityEvent = new PinYinVisibilityEvent();
        pinYinVisibilityEvent.setStatus(showPinYin);
        EventBus.getDefault().post(pinYinVisibilityEvent);
    }

    /**
     * Needs bindViews to have run first, because videoPlayer comes from findView; it sets the
     * source and cover, places the back button, configures options and listeners, then starts
     * playback.
     */
    public final void initVideoPlayer() {
        // onEvent later calls the same three-argument setUp to replace this video source with an
        // audio URL.
        videoPlayer.setUp("http://video.example/Attachment/course/01.mp4", true, "");

        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the back button sits 20 px from the left and 50 px from the
        // top whatever the screen density.
        linearParams.setMargins(20, 50, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(linearParams);

        //设置旋转
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //不检测手机的角度
        orientationUtils.setEnable(false);

        // Rotation sensing stays off until onPrepared turns it on, and the lock listener turns it
        // off while the screen is locked, so the device angle only drives fullscreen for a
        // prepared, unlocked video.
        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);

                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // The callback can fire at any time during the activity's life, so the
                        // orientation helper is checked before it returns the view to portrait.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        orientationUtils.setEnable(true);
                        // Once set, this lets onConfigurationChanged forward rotations and lets
                        // onDestroy release the player.
                        isPlay = true;
                    }
                }).setLockClickListener(new LockClickListener() {
            @Override
            public void onClick(View view, boolean lock) {
                if (orientationUtils != null) {
                    //配合下方的onConfigurationChanged
                    orientationUtils.setEnable(!lock);
                }
            }
        })
                .build(videoPlayer);

        // This replaces the button's click handling: resolveByClick rotates the screen first, then
        // the player goes into window fullscreen.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //直接横屏
                orientationUtils.resolveByClick();

                //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
                videoPlayer.startWindowFullscreen(NewWordsAfterClassActivity.this, true, true);
            }
        });

        videoPlayer.setIsTouchWiget(true);

        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through onBackPressed, so from fullscreen the first press only leaves
                // fullscreen.
                onBackPressed();
            }
        });

        videoPlayer.startPlayLogic();
    }

    @Override
    public void onBackPressed() {
        // When GSYVideoManager.backFromWindowFull(this) returns true, the back press ends here and the activity stays open.
        if (com.shuyu.gsyvideoplayer.GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (isPlay && !isPause) {
            // Rotations are ignored while paused or before the first prepare; otherwise the player
            // gets the orientation helper so it can enter or leave fullscreen.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_words_after_class_activity,this);
        intent = getIntent();
        range = intent.getIntExtra("INTENT_RANGE", range);

        // bindViews must come first: initVideoPlayer, setupTabs and setupListeners all use the
        // views it looks up.
        bindViews();
        //初始化播放器
        initVideoPlayer();
        // After the player is set up: a sticky PlayAudioEvent is delivered during registration.
        EventBus.getDefault().register(this);
        // setupTabs runs before setupListeners, so the selection listener does not fire for the
        // default tab; setupTabs styles tab 0 by hand instead.
        setupTabs();
        setupListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if a source ever reached onPrepared.
        if (isPlay) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        // Paired with EventBus.getDefault().register(this) in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means an event posted before this activity registered still arrives at
     * registration, and MAIN mode runs the player and toast calls on the UI thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayAudioEvent event) {
        if (event != null) {
            String audioUrl = event.getUrl();
            // Only a non-empty URL ending in "mp3" is played, for example ".../page1.mp3"; null,
            // empty or ".../page1.wav" shows the no-recording toast and the current source keeps
            // playing.
            if (!StringUtils.isEmpty(audioUrl) &&
                    audioUrl.endsWith("mp3")) {
                videoPlayer.setUp(audioUrl, true, "");
                videoPlayer.startPlayLogic();
            } else {
                ToastUtil.showToast("本页无录音");
            }
        }
    }

    @Override
    public void onPause() {
        // The player is paused before super.onPause, and isPause is set afterwards so
        // onConfigurationChanged stops forwarding rotations.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPause = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPause = false;
    }

    /**
     * onCreate reads the range back from the INTENT_RANGE extra.
     */
    public static Intent newIntent(Context context, int range) {
        return new Intent(context, NewWordsAfterClassActivity.class).putExtra("INTENT_RANGE", range);
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu key is ignored; back finishes.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    /**
     * 设置ViewPager和TabLayout
     */
    public void setupTabs() {
        NewWordsPagerAdapter adapter = new NewWordsPagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 3 keeps both fragments attached while either is shown.
        viewPager.setOffscreenPageLimit(3);
        // setupWithViewPager rebuilds the tabs from getPageTitle, so the custom header views are
        // attached only after this call.
        tabLayout.setupWithViewPager(viewPager);
        // 自定义
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                View customView = adapter.createTabView(i);
                tab.setCustomView(customView);
            }
        }
        //设置默认选中的TAB
        viewPager.setCurrentItem(0);
        // Tab 0 is styled as selected by hand because no selection listener exists yet; without
        // this it would keep the unselected colour and hidden icon that createTabView gives every
        // tab.
        View customView = tabLayout.getTabAt(0).getCustomView();
        TextView textView = customView.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView imageView = customView.findViewById(R.id.iv_header);
        imageView.setVisibility(View.VISIBLE);
        //设置隐藏拼音的图标
        updateStatusIcon();
    }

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

        //拼音的显示与隐藏图标
        statusImageView.setOnClickListener(v -> togglePinYinVisibility(v));
    }

    /**
     * Maps the current book's grade and term to the title: grades 2 to 6 get their own label and
     * any other value, 1 included, falls to first grade; term 2 is the second volume and anything
     * else the first, so grade 3 term 2 gives "三年级下册". With no book info the title is left as it
     * was.
     */
    public void bindViews() {
        BookInfo bookInfo = UserManager.getInstance().getBookInfo();
        String gradeStr = "";
        String volStr = "";
        if (bookInfo != null) {
            if (bookInfo.getGrade() == 2) {
                gradeStr = "二年级";
            } else if (bookInfo.getGrade() == 3) {
                gradeStr = "三年级";
            } else if (bookInfo.getGrade() == 4) {
                gradeStr = "四年级";
            } else if (bookInfo.getGrade() == 5) {
                gradeStr = "五年级";
            } else if (bookInfo.getGrade() == 6) {
                gradeStr = "六年级";
            } else {
                gradeStr = "一年级";
            }
            if (bookInfo.getTerm() == 2) {
                volStr = "下册";
            } else {
                volStr = "上册";
            }
            tvBaseTitle.setText(gradeStr + volStr);
        }
        tabLayout = (TabLayout) findView(R.id.tabLayout);
        viewPager = (ViewPager) findView(R.id.viewPager);
        statusImageView = (ImageView) findView(R.id.new_words_after_class_status_iv);
        videoPlayer = (StandardGSYVideoPlayer) findView(R.id.video_player);
    }

    public final void updateStatusIcon() {
        // course_hidden_n is shown while pinyin is shown and course_hidden_s otherwise. The value
        // is stored even when the icon view is null.
        if (statusImageView != null) {
            if (showPinYin) {
                statusImageView.setImageDrawable(context.getDrawable(R.drawable.course_hidden_n));
            } else {
                statusImageView.setImageDrawable(context.getDrawable(R.drawable.course_hidden_s));
            }
        }
        SPUtils.getInstance().put("LITERACY_TABLE_PINYIN_STATUS", showPinYin);
    }


    /**
     * An inner class, so getItem can fill the activity's cached fragment fields and createTabView
     * can read the activity's resources.
     */
    public class NewWordsPagerAdapter extends FragmentPagerAdapter {
        public String[] titles;

        public Context context;

        public NewWordsPagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        /**
         * Inflating with a null parent drops the root's layout_ attributes; every header starts in
         * the unselected style, with the indicator_enter colour and the icon invisible.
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

        @Override
        public Fragment getItem(int position) {
            // Both branches pass their own position to newInstance: 0 for the literacy table and 1
            // for the writing table.
            if (position == 0) {
                if (literacyFragment == null) {
                    //识字表
                    literacyFragment = LiteracyTableFragment.newInstance(position);
                }
                return literacyFragment;
            } else if (position == 1) {
                //写字表
                if (writeFragment == null) {
                    writeFragment = WriteTableFragment.newInstance(1);
                }
                return writeFragment;
            }
            // getCount returns titles.length, which is 2, so the pager only asks for positions 0
            // and 1.
            return null;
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
