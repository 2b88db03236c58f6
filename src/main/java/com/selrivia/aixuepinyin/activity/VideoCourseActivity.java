/*
 * Shows a course video player above two tabs, a course list and a course introduction. The course
 * to play arrives as a sticky AudioPlayList event carrying the list, the chosen index and a file
 * name; the activity stores the list and index and plays that file. When a video finishes,
 * onAutoComplete plays the next file, posts VideoCoursePlayEvent with the new index and advances
 * courseIndex, but it stops from the third course on for users whose member status is INVALID.
 * Each onResume fetches user info, saves the user and posts CourseUpdateEvent.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import app.callback.ResponseCallback;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.VideoCourseIntroFragment;
import com.selrivia.aixuepinyin.fragment.VideoCourseListFragment;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.model.VideoCourseItemBean;
import com.selrivia.aixuepinyin.view.MultiSampleVideo;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import event.AudioPlayList;
import event.CourseUpdateEvent;
import event.VideoCoursePlayEvent;

import java.util.List;

import util.JsonParser;

import com.shuyu.gsyvideoplayer.listener.LockClickListener;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import app.user.UserManager;

import org.greenrobot.eventbus.ThreadMode;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import app.util.ApiRequests;
import app.util.StatusCodes;
import app.util.ToastUtil;

import zuo.biao.library.base.BaseActivity;

/**
 * 视频课程界面
 */
public class VideoCourseActivity extends BaseActivity {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public String[] tabTitles = new String[]{"选择课程", "课程简介"};

    /**
     * Configured once in initVideoPlayer. onEvent and onAutoComplete change only its source.
     */
    public MultiSampleVideo videoPlayer;

    /**
     * Created and disabled in initVideoPlayer, enabled by onPrepared, and toggled by the lock
     * button.
     */
    public OrientationUtils orientationUtils;

    /**
     * Set only in onPrepared; it guards rotation handling.
     */
    public boolean videoPrepared;
    /**
     * Set in onPause and cleared in onResume. While it is set, rotation is not forwarded to the
     * player.
     */
    public boolean paused;
    /**
     * The list of the course now playing, from the last AudioPlayList event. onAutoComplete reads
     * it together with courseIndex to pick the next file.
     */
    public List<VideoCourseItemBean> courseList;
    /**
     * Position of the playing course in courseList. onAutoComplete increments it after each
     * advance.
     */
    public int courseIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_course_activity);
        EventBus.getDefault().register(this);
        findViews();
        initViewPager();
        bindTabListeners();
        // The player is set up last, after the tabs and their listener.
        initVideoPlayer();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }


    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN)
    public void onEvent(AudioPlayList list) {
        if (list != null) {
            if (courseList != null) {
                // The previous list is emptied before the field takes the list carried by the
                // event.
                courseList.clear();
            }
            courseList = list.getList();
            courseIndex = list.getIndex();
            // Only a file name ending in mp4 is played. Example: 02.mp4 plays, while 02.mp3 shows
            // the toast and leaves the current video running.
            String videoPath = "http://video.example/Attachment/course/" + list.getFileName();
            // The Exo2 manager is chosen before setUp, so the new source is opened by it.
            PlayerFactory.setPlayManager(Exo2PlayerManager.class);
            if (StringUtils.isEmpty(videoPath) || !videoPath.endsWith("mp4")) {
                ToastUtil.showToast("暂无视频，请重新尝试");
            } else {
                videoPlayer.setUp(videoPath, true, "");
                videoPlayer.startPlayLogic();
            }

        }
    }


    @Override
    public void onPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        paused = false;
        // Refetched on every return to the foreground, so a membership change made elsewhere is
        // saved and announced through CourseUpdateEvent.
        fetchUserInfo();
    }

    @Override
    public void onBackPressed() {
        // backFromWindowFull returns true when it handled the press by leaving full screen. Only
        // otherwise does the activity close.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: a rotation before the first onPrepared, or while paused, leaves the player
        // untouched.
        if (videoPrepared && !paused)
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);

    }


    public void initViewPager() {
        // The adapter creates the fragments on demand. An offscreen limit of 2 keeps both pages
        // alive once they are created.
        VideoCourseActivity.CoursePagerAdapter pagerAdapter = new VideoCourseActivity.CoursePagerAdapter(getSupportFragmentManager(), tabTitles, context);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setupWithViewPager(viewPager);
        for (int i = 0; i < tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                // Custom headers are set after setupWithViewPager, because that call creates the
                // tabs.
                tab.setCustomView(pagerAdapter.createTabHeader(i));
            }

        }
        // The custom tab listener is added only afterwards in bindTabListeners, so tab 0 is
        // highlighted by hand with gray_4 text and a visible indicator.
        viewPager.setCurrentItem(0);
        View view = tabLayout.getTabAt(0).getCustomView();
        TextView textView = view.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.gray_4));
        ImageView indicatorIv = view.findViewById(R.id.iv_header);
        indicatorIv.setVisibility(View.VISIBLE);
    }

    /**
     * FragmentPagerAdapter calls getItem only for a position that has no fragment yet. Position 0
     * gives the course list, and any other position gives the introduction.
     */
    public class CoursePagerAdapter extends FragmentPagerAdapter {
        public String titles[];
        public Context context;

        public CoursePagerAdapter(FragmentManager fm, String[] titles, Context context) {
            super(fm);
            this.titles = titles;
            this.context = context;
        }

        public View createTabHeader(int position) {
            // Produces the unselected header at 18sp, with indicator_enter text and a hidden
            // indicator. The colour is read through the enclosing activity's resources.
            View view = LayoutInflater.from(context).inflate(R.layout.item_pinyin_tab_header, null);
            TextView textView = view.findViewById(R.id.tv_header);
            textView.setTextSize(18);
            textView.setText(titles[position]);
            textView.setTextColor(getResources().getColor(R.color.indicator_enter));
            ImageView indicatorIv = view.findViewById(R.id.iv_header);
            indicatorIv.setVisibility(View.INVISIBLE);
            return view;
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public Fragment getItem(int i) {
            return i == 0 ? VideoCourseListFragment.newInstance() : VideoCourseIntroFragment.newInstance();
        }

        /**
         * 返回各个页面的标题
         */
        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }


    public void bindTabListeners() {
        // Only restyles the tabs; switching tabs does not change the video.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.gray_4));
                ImageView indicatorIv = view.findViewById(R.id.iv_header);
                indicatorIv.setVisibility(View.VISIBLE);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.indicator_enter));
                ImageView indicatorIv = view.findViewById(R.id.iv_header);
                indicatorIv.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }
    public void findViews(){
        viewPager = findViewById(R.id.viewPager);
        tabLayout = findViewById(R.id.tabLayout);
        // GRAVITY_FILL makes the two tabs share the strip width.
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        videoPlayer = findViewById(R.id.video_player);
    }

    public final void initVideoPlayer() {

        // The initial source is a remote course clip, with an empty thumbnail image.
        videoPlayer.setUp("http://video.example/Attachment/course/01.mp4", true, "");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // The back button is wrap-sized and offset 20 px from the left and 50 px from the top.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(20, 50, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(lp);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
        // build() applies these options to videoPlayer. setIsTouchWiget(true) after build keeps
        // touch gestures on.
        new GSYVideoOptionBuilder()
                .setThumbImageView(imageView)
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
                    public void onAutoComplete(String url, Object... objects) {
                        // The next course is loaded into the player passed as objects[1].
                        StandardGSYVideoPlayer player = (StandardGSYVideoPlayer) objects[1];
                        // Advances only when another course follows. Example: with 3 courses,
                        // courseIndex 1 gives index 2, while at courseIndex 2 nothing happens.
                        if (courseList != null && courseList.size() > 0 && (courseIndex + 1) < courseList.size()) {
                            int index = courseIndex + 1;
                            // Index 1 plays for everyone. From index 2, a status of INVALID in any
                            // letter case stops here and keeps courseIndex, while a missing user
                            // or status lets it continue.
                            if (index > 1) {
                                // 从第三节起，已失效的会员不再自动播放下一节
                                User user = UserManager.getInstance().getUser();
                                if (user != null && user.getMemberStatus() != null && "INVALID".equalsIgnoreCase(user.getMemberStatus())) {
                                    return;
                                }
                            }
                            // Even when the name lacks the mp4 suffix and nothing is set up, the
                            // event is still posted and courseIndex still advances, so courseIndex
                            // ends equal to index.
                            String videoPath = "http://video.example/Attachment/course/" + courseList.get(index).getFileName();
                            if (!StringUtils.isEmpty(videoPath) && videoPath.endsWith("mp4")) {
                                player.setUp(videoPath, true, "");
                                player.startPlayLogic();
                            }
                            // Tells subscribers which index is now playing.
                            EventBus.getDefault().post(new VideoCoursePlayEvent(index));
                            courseIndex++;
                        }

                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        if (orientationUtils != null) {
                            // Leaving full screen returns the screen to portrait.
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The first preparation enables rotation and lets onConfigurationChanged
                        // act.
                        orientationUtils.setEnable(true);
                        videoPrepared = true;
                    }
                })
                .setLockClickListener(new LockClickListener() {
                    @Override
                    public void onClick(View view, boolean lock) {
                        if (orientationUtils != null) {
                            // A locked control bar disables rotation, and unlocking enables it
                            // again.
                            orientationUtils.setEnable(!lock);
                        }
                    }
                })
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // resolveByClick switches the orientation, and then the player opens its
                // full-window view.
                orientationUtils.resolveByClick();
                videoPlayer.startWindowFullscreen(VideoCourseActivity.this, true, true);
            }
        });
        videoPlayer.setIsTouchWiget(true);
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routed through onBackPressed, so full screen is left before the activity closes.
                onBackPressed();
            }
        });
        // The Exo2 manager is set before startPlayLogic, so the initial clip plays through it.
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        videoPlayer.startPlayLogic();
    }

    public final void fetchUserInfo() {
        // Request code 0. The callback parses the raw response string.
        ApiRequests.getUserInfo(0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String result, Exception e) {
                try {
                    JSONObject jsonObject = JsonParser.parse(result);
                    if (jsonObject != null) {
                        // Success needs status equal to StatusCodes.successCode and success true.
                        // A status that is not an Integer throws a ClassCastException, which the
                        // catch below takes.
                        if (jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode) && jsonObject.get("success") != null
                                && (boolean) jsonObject.get("success")) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            User user = null;
                            if (data != null) {
                                user = JsonParser.toObject(data, User.class);
                            }
                            if (user!=null){
                                UserManager.getInstance().saveUser(user);
                            }
                            // Posted on every success response, even when data is missing and no
                            // user is saved.
                            EventBus.getDefault().post(new CourseUpdateEvent(true));
                        }else if(jsonObject.get("msg")!=null){
                            // On failure, the server's msg is shown as a toast when present.
                            // Otherwise nothing is shown.
                            ToastUtil.showToast((String) jsonObject.get("msg"));
                        }

                    }
                } catch (Exception ex) {
                    // Parse and cast errors are only printed; there is no toast and no retry.
                    ex.printStackTrace();

                }
            }
        });
    }
}
