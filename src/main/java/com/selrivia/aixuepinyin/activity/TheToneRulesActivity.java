/*
 * Shows a tone-rules screen with a video player above three swipeable tabs, and each tab is backed
 * by a TheToneRulesFragment built for its index. onCreate runs findViews, initVideoPlayer,
 * initViewPager and bindTabListeners in that order, so the player starts on a remote course clip
 * before any tab video is chosen. After setup, a page change or a PlayCurrentTabEvent goes through
 * selectTabVideo, which pauses current playback and loops the raw video mapped to that tab. The
 * videoPrepared and paused flags, set by the player callback and the lifecycle, decide whether
 * rotation reaches the player.
 */
package com.selrivia.aixuepinyin.activity;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import callback.ActivityFinishCallback;

import com.google.android.material.tabs.TabLayout;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.TheToneRulesFragment;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import event.PlayCurrentTabEvent;

import java.util.ArrayList;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import org.greenrobot.eventbus.ThreadMode;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import zuo.biao.library.base.BaseActivity;

/**
 * 声调规则页面
 */
public class TheToneRulesActivity extends BaseActivity implements ActivityFinishCallback {

    /**
     * The one player on this screen: initVideoPlayer configures it, and selectTabVideo later
     * reloads it with each tab's raw clip.
     */
    public StandardGSYVideoPlayer videoPlayer;

    /**
     * Created and disabled in initVideoPlayer. onPrepared enables it and the lock button toggles
     * it, so automatic rotation is on only after a video has prepared and while the controls are
     * unlocked.
     */
    public OrientationUtils orientationUtils;
    public TabLayout tabLayout;
    public ViewPager viewPager;

    /**
     * Set only in onPrepared. Until then onConfigurationChanged ignores rotation.
     */
    public boolean videoPrepared;
    /**
     * Set in onPause and cleared in onResume. While it is set, onConfigurationChanged leaves the
     * player alone.
     */
    public boolean paused;

    /**
     * The array length fixes the tab count: initViewPager builds one fragment and one custom
     * header per title, and selectTabVideo maps positions 0 to 2 to the matching raw videos.
     */
    public String[] tabTitles = {"标调规则", "声调口诀", "拼写规律"};
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * The page shown first, which is the second tab. initViewPager highlights its header by hand.
     */
    public int initialTab = 1;
    /**
     * Read from the INTENT_RANGE extra that newIntent writes. It stays 0 when the extra is absent.
     */
    public int range = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pinyin_letter_activity, this);
        intent = getIntent();
        range = intent.getIntExtra("INTENT_RANGE", range);
        // Registration comes before findViews. A sticky PlayCurrentTabEvent delivered during
        // register finds videoPlayer still null, and onEvent skips it.
        EventBus.getDefault().register(this);
        findViews();
        initVideoPlayer();
        initViewPager();
        bindTabListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the player and the orientation listener, then unregisters, so later
        // PlayCurrentTabEvent posts no longer reach this instance.
        if (videoPlayer != null) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        EventBus.getDefault().unregister(this);
    }


    /**
     * Sticky delivery on the main thread: each PlayCurrentTabEvent restarts the clip of the page
     * now shown, through playCurrentTab.
     */
    @Subscribe(
            sticky = true,
            threadMode = ThreadMode.MAIN)
    public void onEvent(PlayCurrentTabEvent event) {
        if (event != null) {
            if (videoPlayer != null) {
                playCurrentTab();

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
        // onVideoResume(false) resumes the video paused in onPause. Clearing paused lets rotation
        // be forwarded again.
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        paused = false;
    }

    @Override
    public void onBackPressed() {
        if (orientationUtils != null){
            // Returns to portrait before GSYVideoManager.backFromWindowFull gets the back press.
            orientationUtils.backToProtVideo();
        }
        // backFromWindowFull returns true when it handled the press by leaving full screen. The
        // activity closes only when it returns false.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Example: a rotation before the first onPrepared, or between onPause and onResume, leaves
        // the player untouched.
        if (videoPrepared && !paused)
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);

    }


    public void findViews(){
        tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
    }
    public void initViewPager() {
        // Clears the list first, so repeated calls never duplicate fragments. Fragment i is
        // TheToneRulesFragment.newInstance(i).
        if (fragments != null) {
            fragments.clear();
            for (int i = 0; i < tabTitles.length; i++) {
                Fragment fr = TheToneRulesFragment.newInstance(i);
                fragments.add(fr);
            }
            ToneRulesPagerAdapter pagerAdapter = new ToneRulesPagerAdapter(getSupportFragmentManager(), fragments);
            viewPager.setAdapter(pagerAdapter);
            tabLayout.setupWithViewPager(viewPager);
            // Custom headers are set after setupWithViewPager, because that call creates the tabs
            // from the adapter. Each header starts in the unselected style from createTabHeader.
            for (int i = 0; i < tabTitles.length; i++) {
                TabLayout.Tab tab = tabLayout.getTabAt(i);
                if (tab!=null){
                    tab.setCustomView(createTabHeader(i));
                }

            }
        }
        // Keeps one neighbour alive on each side, so with three pages the middle page holds both
        // of the others.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setClipToPadding(false);
        PageScaleTransformer scaleTransformer = new PageScaleTransformer();
        // true reverses the drawing order. PageScaleTransformer shrinks pages as they move away
        // from the centre.
        viewPager.setPageTransformer(true, scaleTransformer);
        // This runs before bindTabListeners adds the page listener, so it does not call
        // selectTabVideo, and the remote clip from initVideoPlayer keeps playing.
        viewPager.setCurrentItem(initialTab);
        // The custom tab listener is attached only later, so the initial tab gets the selected
        // style (dark text, visible indicator) here. This is the same change onTabSelected makes
        // afterwards.
        View view = tabLayout.getTabAt(initialTab).getCustomView();
        TextView textView = view.findViewById(R.id.tv_header);
        textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
        ImageView indicatorIv = view.findViewById(R.id.iv_header);
        indicatorIv.setVisibility(View.VISIBLE);
    }

    /**
     * Inflated without a parent, so the tab supplies the layout. The header starts unselected,
     * with indicator_enter text and an invisible indicator image.
     */
    public View createTabHeader(int position) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_pinyin_tab_header, null);
        TextView textView = view.findViewById(R.id.tv_header);
        textView.setText(tabTitles[position]);
        textView.setTextColor(getResources().getColor(R.color.indicator_enter));
        ImageView indicatorIv = view.findViewById(R.id.iv_header);
        indicatorIv.setVisibility(View.INVISIBLE);
        return view;
    }

    public void bindTabListeners() {
        // Keeps the tab strip in step with swipes. The tab listener below then restyles the
        // headers.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Selected and unselected headers swap text colour and indicator visibility. Reselecting a
        // tab changes nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                TextView textView = view.findViewById(R.id.tv_header);
                textView.setTextColor(getResources().getColor(R.color.topbar_bg_black));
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

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Every page change, whether from a swipe or a tab tap, switches the video to that
                // page's clip.
                selectTabVideo(position);

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Serves the prebuilt fragments list without creating fragments itself. getCount follows the
     * list size, which is three here.
     */
    public class ToneRulesPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public ToneRulesPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);

        }

        @Override
        public int getCount() {
            return fragments.size();
        }

    }

    /**
     * Scales each page by its distance from the centre and nudges side pages slightly toward it.
     */
    public class PageScaleTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // position is 0 for the centred page and 1 for one page to the right. Pages more than
            // one page away on either side are pinned at 0.84.
            if (Math.abs(position) <= 1) {
                // 离中心越远缩得越小，最小为 0.84
                float scale = 0.84F +
                        (1 - 0.84F) * (1 - Math.abs(position));
                // Example: position 0.5 gives 0.84 + 0.16 × 0.5 = 0.92, and position 0 gives 1.0.
                page.setScaleX(scale);
                // A page right of centre moves left by 2 × scale pixels (−1.84 at scale 0.92), and
                // a page to the left moves right by the same amount. The centred page keeps its
                // current translation.
                if (position > 0) {
                    page.setTranslationX(-2 * scale);
                } else if (position < 0) {
                    page.setTranslationX(2 * scale);
                }
                page.setScaleY(scale);

            } else {
                page.setScaleX(0.84F);
                page.setScaleY(0.84F);
            }
        }
    }


    /**
     * Replays the clip of the page now shown. It does nothing while viewPager is null.
     */
    public final void playCurrentTab() {
        if (viewPager != null) {
            selectTabVideo(viewPager.getCurrentItem());
        }
    }

    /**
     * Positions 0, 1 and 2 map to the three raw videos in tabTitles order, and any other position
     * yields -1. Example: position 1 loads tone_of_voice_formula, while position 5 pauses playback
     * and starts nothing.
     */
    public final void selectTabVideo(int position) {
        int resId;
        if (position == 0) {
            resId = R.raw.considering_the_rules;
        } else if (position == 1) {
            resId = R.raw.tone_of_voice_formula;
        } else if (position == 2) {
            resId = R.raw.spelling_rules;
        } else {
            resId = -1;
        }

        for (int i = 0; i < fragments.size(); i++) {
            // Pauses whatever is playing before the new source is set up.
            pauseIfPlaying();
        }
        playRawResource(resId);
    }

    public final void pauseIfPlaying() {
        // The manager must exist and be playing, so pause is sent only to an active video.
        if (videoPlayer != null && videoPlayer.getGSYVideoManager() != null) {
            if (videoPlayer.getGSYVideoManager().isPlaying()) {
                videoPlayer.getGSYVideoManager().pause();
            }
        }
    }

    public final void playRawResource(int resId) {
        // -1 is the value selectTabVideo uses for positions without a video.
        if (resId == -1) {
            return;
        }
        // Builds a rawresource URI from the package name and the resource id. Exo2PlayerManager is
        // chosen next, before the context init and setUp, so the ExoPlayer-backed manager opens
        // this source.
        String url = "rawresource://" + getPackageName() + "/" + resId;
        PlayerFactory.setPlayManager(Exo2PlayerManager.class);
        GSYVideoManager.instance().initContext(getApplicationContext());
        // The cache flag is true and the title is empty. Looping restarts the tab clip each time
        // it ends.
        videoPlayer.setUp(url, true, "");
        videoPlayer.setLooping(true);
        videoPlayer.startPlayLogic();
    }

    public final void initVideoPlayer() {

        // The initial source is a remote course clip, with the course_banner image as its
        // thumbnail.
        videoPlayer.setUp("http://video.example/Attachment/course/01.mp4", true, "");
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // The back button takes the full width with no margins.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        videoPlayer.getBackButton().setLayoutParams(lp);
        orientationUtils = new OrientationUtils(this, videoPlayer);
        orientationUtils.setEnable(false);
        // build() applies these options to videoPlayer. Touch gestures enabled here are turned off
        // again by the setIsTouchWiget(false) call after build.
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
                    public void onQuitFullscreen(String url, Object... objects) {
                        super.onQuitFullscreen(url, objects);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        // Leaving full screen returns the screen to portrait.
                        if (orientationUtils != null) {
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onPrepared(String url, Object... objects) {
                        super.onPrepared(url, objects);
                        // The first preparation turns on rotation and lets onConfigurationChanged
                        // act.
                        orientationUtils.setEnable(true);
                        videoPrepared = true;
                    }
                })
                .setLockClickListener((view, lock) -> {
                    updateOrientationEnable(view, lock);
                })
                .build(videoPlayer);

        videoPlayer.getFullscreenButton().setOnClickListener((view) -> {
            // resolveByClick switches the orientation, and then the player opens its full-window
            // view.
            onFullscreenClick(view);
        });
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener((view)->{
            // Routed through onBackPressed, so full screen is left before the activity can close.
            onBackClick(view);
        });

        // Starts the remote clip. Tab clips start only on a page change or a PlayCurrentTabEvent.
        videoPlayer.startPlayLogic();


    }


    /**
     * A locked control bar disables rotation, and unlocking enables it again. Nothing happens
     * before orientationUtils exists.
     */
    private void updateOrientationEnable(View view, boolean lock) {
        if (orientationUtils != null) {
            orientationUtils.setEnable(!lock);
        }
    }

    private void onFullscreenClick(View view) {
        orientationUtils.resolveByClick();
        videoPlayer.startWindowFullscreen(this, true, true);
    }
    /**
     * onCreate reads the range extra written here into the range field.
     */
    public static Intent newIntent(Context context , int range) {
        return new Intent(context, TheToneRulesActivity.class).putExtra("INTENT_RANGE", range);
    }

    private void onBackClick(View view) {
        onBackPressed();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // Stays open on the menu key; back finishes.
        if (rightToLeft) {
            return;
        }
        finish();
    }
}
