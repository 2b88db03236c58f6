/*
 * Spelling-practice screen that loads the characters for one initial and final pair, shows them as
 * pages and reads them aloud through a video player used for audio. onCreate reads the extras,
 * binds views, prepares the player and listeners, then requests the list. Only a non-empty success
 * reply builds the pages and starts the opening sequence. playQueue chains sounds: onAutoComplete
 * starts the next URL whenever a clip ends, while playPage clears the queue, so a swipe or tap
 * interrupts the sequence. Pages read their data from SvgDetailFragment's static lists, which
 * setupViewPager refills before it creates them.
 */
package com.selrivia.aixuepinyin.activity;

import app.callback.ResponseCallback;
import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.SvgDetailFragment;
import com.selrivia.aixuepinyin.model.SvgContentEntity;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import callback.ActivityFinishCallback;

import util.JsonParser;

import event.PositionEvent;

import zuo.biao.library.base.BaseActivity;

/**
 * 拼读练习: the characters read as one syllable (initial + final), from pinyinpractise/list, one
 * SvgDetailFragment page each. On opening, the initial (none for 零声母), the final and the first
 * character's syllable are read in turn; a swipe or iv_play_audio reads the shown character and
 * iv_look_svg draws its strokes.
 */
public class ReadPractiseSvgActivity extends BaseActivity implements ActivityFinishCallback, View.OnClickListener {

    public ViewPager viewPager;
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * The SvgDetailFragment type: 0 reads its primaryEntities, any other its secondaryEntities.
     */
    public int type = 1;
    public String initial;
    public String finalAll;
    /**
     * Filled once from the server reply; page index i corresponds to contents.get(i).
     */
    public List<SvgContentEntity> contents = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Sounds still to be read, each after the one playing ends.
     */
    public List<String> playQueue = new ArrayList<>();

    /**
     * initial and finalAll go to the list request and to the opening audio. Pass 零声母 as initial
     * for a syllable with no initial sound, so its reading is skipped.
     */
    public static Intent createIntent(Context context, int type, String title, String initial, String finalAll) {
        return new Intent(context, ReadPractiseSvgActivity.class).putExtra("TYPE", type)
                .putExtra(INTENT_TITLE, title).putExtra("INITIAL", initial).putExtra("FINAL", finalAll);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.svg_detail_activity, this);
        intent = getIntent();
        // The field's starting value of 1 is used when the intent has no TYPE extra.
        type = intent.getIntExtra("TYPE", type);
        initial = intent.getStringExtra("INITIAL");
        finalAll = intent.getStringExtra("FINAL");
        bindViews();
        initVideoPlayer();
        bindListeners();
        loadContents();
    }

    public void bindViews() {
        autoSetTitle();
        viewPager = findView(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
    }

    public final void initVideoPlayer() {
        videoPlayer.setUp("", true, "");
        ImageView thumb = new ImageView(this);
        thumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
        thumb.setImageResource(R.drawable.course_banner);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        // The player's own back button closes the screen through onBackPressed, the same way as
        // the system back key.
        videoPlayer.getBackButton().setOnClickListener(v -> onBackPressed());
        new GSYVideoOptionBuilder()
                .setThumbImageView(thumb)
                .setIsTouchWiget(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        // Each finished clip starts the next queued URL until the queue is empty,
                        // and a cleared queue ends the chain.
                        if (playQueue.size() > 0) {
                            playUrl(playQueue.remove(0));
                        }
                    }
                })
                .build(videoPlayer);
    }

    public void bindListeners() {
        findView(R.id.iv_play_audio).setOnClickListener(this);
        findView(R.id.iv_look_svg).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Selecting a page reads that page's character and drops any opening sounds still
                // queued.
                playPage(position);
            }
        });
    }

    public final void loadContents() {
        ApiRequests.getPinyinPractiseList(initial, finalAll, 0, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String resultJson, Exception e) {
                // A null parse result ends the handler without any message.
                JSONObject object = JsonParser.parse(resultJson);
                if (object == null) {
                    return;
                }
                if (StatusCodes.successCode.equals(object.getInteger("status")) && object.getBooleanValue("success")) {
                    List<SvgContentEntity> list = JsonUtils.parseList(object.getString("data"), SvgContentEntity.class);
                    // A null or empty list leaves the pager without an adapter and plays nothing.
                    if (list != null && list.size() > 0) {
                        contents.addAll(list);
                        setupViewPager();
                    }
                } else if (object.get("msg") != null) {
                    ToastUtil.showToast(object.getString("msg"));
                }
            }
        });
    }

    public void setupViewPager() {
        // The fragments look up their entries in the static list that matches type, so that list
        // is cleared and refilled before any fragment is created.
        List<SvgContentEntity> pages = type == 0 ? SvgDetailFragment.primaryEntities : SvgDetailFragment.secondaryEntities;
        pages.clear();
        pages.addAll(contents);
        for (int i = 0; i < contents.size(); i++) {
            // Each fragment receives only its type and index, and finds its entry in that list.
            fragments.add(SvgDetailFragment.newInstance(type, i));
        }
        viewPager.setAdapter(new PageAdapter(getSupportFragmentManager(), fragments));
        // Keeps up to three pages alive on each side of the current one, so swiping back does not
        // rebuild them.
        viewPager.setOffscreenPageLimit(3);
        // 先读声母、韵母，再读第一个字的音节
        if (!"零声母".equals(initial)) {
            // Example: initial b with final a queues the initial sound, the final sound and page
            // 0's syllable; for 零声母, only the final and page 0 are queued. The first URL plays at
            // once, and the rest follow through onAutoComplete.
            playQueue.add(ApiRequests.getSpellingAudioUrl(1, initial));
        }
        playQueue.add(ApiRequests.getSpellingAudioUrl(2, finalAll));
        playQueue.add(pageAudioUrl(0));
        playUrl(playQueue.remove(0));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_audio) {
            // Guards a tap that comes before the list has loaded, when contents is empty and the
            // current item is 0.
            if (contents.size() > viewPager.getCurrentItem()) {
                playPage(viewPager.getCurrentItem());
            }
        } else if (v.getId() == R.id.iv_look_svg) {
            // Only the current page index is sent; drawing the strokes is left to whoever
            // subscribes to PositionEvent.
            EventBus.getDefault().post(new PositionEvent(viewPager.getCurrentItem()));
        }
    }

    public final String pageAudioUrl(int index) {
        // Builds the syllable URL from the entry's pinyin and tone; index must lie within
        // contents.
        return ApiRequests.getSpellingAudioUrlIndexed(0, contents.get(index).getPinyin(), contents.get(index).getTone());
    }

    public final void playPage(int index) {
        // Clearing first keeps the opening sequence from resuming after this clip ends.
        playQueue.clear();
        playUrl(pageAudioUrl(index));
    }

    public final void playUrl(String url) {
        // Replacing the source each time lets one player serve every sound.
        videoPlayer.setUp(url, true, "");
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onPause() {
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases whichever player is current after super.onDestroy.
        videoPlayer.getCurrentPlayer().release();
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu-key direction is ignored; only back or return closes the screen.
        if (rightToLeft) {
            return;
        }
        finish();
    }

    /**
     * Serves the prebuilt fragment list by position. As a FragmentStatePagerAdapter, it may save
     * state and destroy views for pages beyond the offscreen limit.
     */
    public class PageAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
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
}
