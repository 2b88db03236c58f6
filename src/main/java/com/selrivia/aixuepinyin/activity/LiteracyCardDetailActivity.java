/*
 * Shows a swipeable pager of literacy cards for one card set and plays each card's pinyin audio
 * through a single video player widget. onCreate reads the card id and folder names from the
 * intent, looks up the views, prepares the player, registers with EventBus, then calls loadCards;
 * its callback fills items, builds one fragment per card, installs a looping adapter and plays the
 * current card. Page changes, the play button and PlayAudioEvent all point the same videoPlayer at
 * a new URL. The pager index can grow past the card count, so every lookup reduces it modulo the
 * list size.
 */
package com.selrivia.aixuepinyin.activity;

import com.gyf.immersionbar.ImmersionBar;

import app.util.ApiRequests;
import app.util.JsonUtils;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.LiteracyCardDetailFragment;
import com.selrivia.aixuepinyin.model.LiteracyCardItemEntity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;
import java.util.List;

import com.shuyu.gsyvideoplayer.player.PlayerFactory;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

import event.PlayAudioEvent;

import app.common.Logger;

import zuo.biao.library.base.BaseActivity;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

public class LiteracyCardDetailActivity extends BaseActivity implements ActivityFinishCallback, View.OnClickListener {
    /**
     * Replaced by the parsed list in loadCards; read by onClick and onPageSelected with a modulo
     * index.
     */
    public List<LiteracyCardItemEntity> items = new ArrayList<LiteracyCardItemEntity>();
    public int cardId;
    public long userId = 0;
    public boolean paused;
    public String folder;
    public String listFolder;
    public String titlePrefix;
    public ViewPager viewPager;
    public StandardGSYVideoPlayer videoPlayer;
    /**
     * Read only by loadCards. At its default of 0 the pager stays on its first page after the
     * adapter is set.
     */
    public int currentPosition;
    /**
     * Filled with one fragment per card in loadCards. Its size is the divisor that maps a pager
     * position to a card, both in onPageSelected and in CardPagerAdapter.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TextView titleView;

    /**
     * Set at the end of setupVideoPlayer; onDestroy releases the player only when it is true.
     */
    public boolean needRelease;

    /**
     * The extra keys must match those read in onCreate. listFolder must be non-null, because
     * initViews calls replace on it.
     */
    public static Intent createIntent(Context context, long userId, int cardId, String folder, String listFolder) {
        Intent intent = new Intent(context, LiteracyCardDetailActivity.class);
        intent.putExtra("INTENT_USER_ID", userId);
        intent.putExtra("LITERACYCARDID", cardId);
        intent.putExtra("MENUSFOLDER", folder);
        intent.putExtra("MENUSLISTFOLDER", listFolder);
        return intent;
    }

    /**
     * A right-to-left request does not close the screen; it only adds one to userId. Any other
     * direction finishes the activity.
     */
    @Override
    public void onFinishRequested(boolean rightToLeft) {
        if(rightToLeft){
             setUserId(userId + 1);
        }else {
            finish();
        }
    }

    /**
     * After the activity finishes, each fragment's shared cardItems list is emptied. The cast
     * holds because loadCards adds only LiteracyCardDetailFragment instances.
     */
    @Override
    public void finish() {
        super.finish();
        if(fragments!=null&&fragments.size()>0){
            for(int i=0;i<fragments.size();i++){
                LiteracyCardDetailFragment fragment = (LiteracyCardDetailFragment) fragments.get(i);
                if(fragment.cardItems!=null){
                    fragment.cardItems.clear();
                }
            }
        }
    }

    public final void setupVideoPlayer() {
        // The player starts with an empty URL and the banner thumbnail; real audio URLs are set
        // later by playAudio or onEvent.
        videoPlayer.setUp("", true, "");

        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);

        videoPlayer.setThumbImageView(imageView);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .build(videoPlayer);

        videoPlayer.setIsTouchWiget(true);
        // The player's back button behaves like the system back key.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        //自动开始播放
        videoPlayer.startPlayLogic();
        // From here on onDestroy knows the player was set up and must be released.
        needRelease = true;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_play_audio) {
            // The isEmpty guard avoids a modulo by zero. Example: current item 7 with 3 cards
            // gives index 1, the second card.
            int cardIndex = items.isEmpty() ? 0 : viewPager.getCurrentItem() % items.size();
            if (items.size() > cardIndex) {
                playAudio(items.get(cardIndex).getPinyin(), 0);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must run before setupVideoPlayer, because videoPlayer is looked up there.
        setContentView(R.layout.literacy_card_detail_activity,this);
        ImmersionBar.with(this).statusBarDarkFont(true).init();

        intent = getIntent();
        userId = intent.getLongExtra("INTENT_USER_ID", userId);
        cardId = intent.getIntExtra("LITERACYCARDID", 0);
        folder = intent.getStringExtra("MENUSFOLDER");
        listFolder = intent.getStringExtra("MENUSLISTFOLDER");

        initViews();
        setupVideoPlayer();
        // Registered after the player is set up, because a sticky PlayAudioEvent is delivered
        // during registration.
        EventBus.getDefault().register(this);
        loadData();
        initListeners();
    }

    public final void playAudio(String pinyin, int tone) {
        // The card's pinyin and the tone are passed to the URL builder. All callers here pass
        // tone 0.
        String audioUrl = ApiRequests.getSpellingAudioUrlIndexed(0, pinyin,tone);
        // setUp replaces whatever clip was loaded, so a new card's audio takes over from the
        // previous one.
        videoPlayer.setUp(audioUrl, true, "");
        //自动开始播放
        videoPlayer.startPlayLogic();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releasing a player that setupVideoPlayer never prepared is skipped.
        if (needRelease) {
             videoPlayer.getCurrentPlayer().release();
        }
        // Pairs with the register call in onCreate, so no events arrive after destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a PlayAudioEvent posted before this screen existed is handled during
     * registration. Only URLs ending in "mp3" are played; an empty or other URL shows a toast
     * instead.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PlayAudioEvent event) {
        if (event != null) {
            String audioUrl = event.getUrl();
            if (StringUtils.isEmpty(audioUrl) || !audioUrl.endsWith("mp3")) {
                ToastUtil.showToast("暂无音频");
            } else {
                // A static setting, applied before setUp so this URL is opened with the Exo2
                // player manager.
                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                videoPlayer.setUp(audioUrl, true, "");
                //自动开始播放
                videoPlayer.startPlayLogic();
            }
        }
    }

    @Override
    public void onPause() {
        // The player is paused before the base class runs, and paused records the state
        // afterwards.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        paused = false;
    }

    public void initListeners() {
        findView(R.id.iv_play_audio).setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    // fragments has one entry per card, so the modulo picks the matching card.
                    // Example: 4 cards, position 9 gives index 1, the second card's audio, and the
                    // title becomes prefix + "2/4".
                    if (items.size() > (position % fragments.size())) {
                        playAudio(items.get(position % fragments.size()).getPinyin(), 0);
                    }
                    titleView.setText(titlePrefix +(position % fragments.size() + 1) + "/" + items.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void initViews() {
        autoSetTitle();
        viewPager = findView(R.id.viewPager);
        videoPlayer = findView(R.id.video_player);
        // The prefix is listFolder with every digit 0 to 9 removed, e.g. "Unit12" becomes "Unit".
        titleView = (TextView) findView(R.id.tvBaseTitle);
        // 去掉目录名中的数字作为标题前缀
        titlePrefix = listFolder.replace("0", "").replace("1", "").replace("2", "").replace("3", "").replace("4", "").replace("5", "").replace("6", "").replace("7", "").replace("8", "").replace("9", "");
    }

    public void loadData() {
        loadCards(cardId);
    }

    public void loadCards(int id) {
        // Success requires status equal to StatusCodes.successCode and success true. Any other
        // response shows its msg as a toast if present. Parse or cast errors are only printed.
        ApiRequests.getLiteracyCardList(0, id, new ResponseCallback() {

            @Override
            public void onResponse(int requestCode, String content, Exception error) {
                Logger.d("LiteracyCardDetailActivity", "返回结果" + content);
                try {
                    JSONObject json = JSON.parseObject(content);
                    if (json != null) {
                        if (json.get("status") != null && ((Integer) json.get("status")).equals(StatusCodes.successCode)
                                && json.get("success") != null && (Boolean) json.get("success")) {
                            // 成功
                            String dataStr = json.getString("data");
                            if (!StringUtils.isEmpty(dataStr)) {
                                items.clear();
                                // items is replaced by a new list, not refilled in place.
                                items =  JsonUtils.parseList(json.getString("data"), LiteracyCardItemEntity.class);
                                if (items != null && items.size() > 0) {
                                    // The title counts from 1 over the full card count, e.g.
                                    // prefix + "1/5".
                                    titleView.setText(titlePrefix +"1" + "/" + items.size());
                                    if (items != null && items.size() > 0) {
                                        for (int i = 0; i < items.size(); i++) {
                                            // Fragment i is built for card i and given the whole
                                            // card list if it has none yet.
                                            LiteracyCardDetailFragment fragment = LiteracyCardDetailFragment.newInstance(0, folder, listFolder,i);
                                            if(fragment.cardItems.size()==0){
                                                fragment.cardItems.addAll(items);
                                            }
                                            fragments.add(fragment);
                                        }
                                        CardPagerAdapter mPagerAdapter = new CardPagerAdapter(getSupportFragmentManager(), fragments);
                                        viewPager.setAdapter(mPagerAdapter);
                                        // The adapter starts at item 0, so a jump is needed only
                                        // for a non-zero saved position.
                                        if (currentPosition != 0) {
                                            viewPager.setCurrentItem(currentPosition);
                                        }
                                    }
                                    viewPager.setOffscreenPageLimit(1);
                                    // Keeps one page on each side alive and leaves 30 px between
                                    // pages.
                                    viewPager.setPageMargin(30);
                                    int i = viewPager.getCurrentItem();
                                    // Plays the card now showing, because onPageSelected does not
                                    // fire for the initial page.
                                    if (items.size() > i) {
                                        playAudio(items.get(i).getPinyin(),0);
                                    }
                                }
                            }
                        } else {
                            if (json.get("msg") != null) {
                                ToastUtil.showToast((String) json.get("msg"));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * Reports Integer.MAX_VALUE pages, so swiping forward never reaches an end. getItem builds a
     * fresh fragment for position modulo the card count; the stored fragments list supplies only
     * that count.
     */
    public class CardPagerAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public CardPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return Integer.MAX_VALUE;
        }

        @Override
        public Fragment getItem(int position) {
            return LiteracyCardDetailFragment.newInstance(0, folder, listFolder, position % fragments.size());
        }
    }
}
