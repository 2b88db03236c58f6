/*
 * Shows a swipeable pager of character pages, one per entry, and plays each entry's pinyin sound
 * through an embedded video player. onCreate flattens the static writeTableList and
 * literacyTableList, which a caller must fill before launching, into writeContents and
 * literacyContents. It then binds views, sets up the player, builds one SvgDetailFragment per
 * entry of the list that contentType selects (0 for literacy, anything else for write), and
 * attaches listeners. The whole selected list is also copied into a static list on
 * SvgDetailFragment. Selecting a page or tapping the audio button calls playAudio, which points
 * the same player at a new audio URL.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.SvgDetailFragment;
import com.selrivia.aixuepinyin.model.LiteracyTableEntity;
import com.selrivia.aixuepinyin.model.SvgContentEntity;
import com.selrivia.aixuepinyin.model.WriteTableEntity;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.util.ArrayList;
import java.util.List;

import app.common.Logger;

import event.PositionEvent;

import org.greenrobot.eventbus.EventBus;

import callback.ActivityFinishCallback;

import zuo.biao.library.base.BaseActivity;

/**
 * Implements ActivityFinishCallback to react to finish requests, and View.OnClickListener for the
 * two buttons that bindListeners registers.
 */
public class SvgDetailActivity extends BaseActivity implements ActivityFinishCallback,View.OnClickListener {

    public ViewPager viewPager;
    public StandardGSYVideoPlayer videoPlayer;

    public boolean isPaused;
    public boolean playerReady;
    /**
     * 0 selects the literacy list and any other value selects the write list, in onCreate,
     * setupViewPager, onClick and the page listener alike.
     */
    public int contentType = 0;
    public List<SvgContentEntity> writeContents = new ArrayList<>();
    public List<SvgContentEntity> literacyContents = new ArrayList<>();
    /**
     * Static, so these lists outlive each instance and are shared by all of them; onCreate only
     * reads them, and an empty list yields an empty pager.
     */
    public static List<WriteTableEntity> writeTableList = new ArrayList<>();
    public static List<LiteracyTableEntity> literacyTableList = new ArrayList<>();

    public long userId = 0;
    public ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Page to open first, as an index into the flattened list of the selected type; set in
     * onCreate and read in setupViewPager.
     */
    public int targetIndex;
    public int hanziId;

    /**
     * The extra keys here are the ones onCreate reads back; a missing TYPE extra falls back to 0,
     * the literacy list, and a missing HAN_ZI_ID to 0.
     */
    public static Intent createIntent(Context context, long userId,int contentType,int hanziId) {
        Intent intent = new Intent(context, SvgDetailActivity.class);
        intent.putExtra("TYPE",contentType);
        intent.putExtra("INTENT_USER_ID", userId);
        intent.putExtra("HAN_ZI_ID",hanziId);
        return intent;
    }
    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // On the menu key (rightToLeft true), this only increments userId. Otherwise it closes the activity.
        if(rightToLeft){
            setUserId(userId + 1);
        }
        else {
            finish();
        }
    }

    public final void setUserId(long userId) {
        this.userId = userId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.svg_detail_activity,this);
        // The current field value, 0 on a new instance, is the fallback when the extra is absent.
        userId = getIntent().getLongExtra("INTENT_USER_ID", userId);
        contentType = getIntent().getIntExtra("TYPE",0);
        hanziId = getIntent().getIntExtra("HAN_ZI_ID",0);

        // Inner lists are appended table by table, so a page index is a running position across
        // all tables. For example, tables of 3 and 4 entries give 7 pages, and the second entry of
        // the second table is index 4. targetIndex takes the index of the last entry whose id
        // equals hanziId in the list that contentType selects. If nothing matches, it keeps its
        // earlier value, which is 0 on a new instance.
        if(writeTableList!=null){

            // Cleared before rebuilding so the list holds exactly one copy of each table entry.
            writeContents.clear();
            if(writeTableList!=null&&writeTableList.size()>0) {
                for(int i=0;i<writeTableList.size();i++){
                    for(int j=0;j<writeTableList.get(i).getList().size();j++){
                        // Copies only hanzi, pinyin title, pinyin and tone; the source id is used
                        // solely for the hanziId match and is not kept.
                        SvgContentEntity entity = new SvgContentEntity();

                        entity.setHanzi(writeTableList.get(i).getList().get(j).getHanzi());
                        entity.setPinyinTitle(writeTableList.get(i).getList().get(j).getPinyinTitle());
                        entity.setPinyin(writeTableList.get(i).getList().get(j).getPinyin());
                        entity.setTone(writeTableList.get(i).getList().get(j).getTone());

                        // Checked before the add, so writeContents.size() is the index this entry
                        // is about to take.
                        if(contentType != 0 && hanziId == writeTableList.get(i).getList().get(j).getId()){
                            targetIndex = writeContents.size();
                        }
                        writeContents.add(entity);
                    }
                }

            }
        }

        // Both lists are always flattened, whatever contentType is; only the selected list's
        // match sets targetIndex.
        if(literacyTableList!=null){
            literacyContents.clear();
            if(literacyTableList!=null&& literacyTableList.size()>0) {
                for(int i=0;i<literacyTableList.size();i++){
                    for(int j=0;j< literacyTableList.get(i).getList().size();j++){
                        SvgContentEntity entity = new SvgContentEntity();

                        entity.setHanzi(literacyTableList.get(i).getList().get(j).getHanzi());
                        entity.setPinyinTitle(literacyTableList.get(i).getList().get(j).getPinyinTitle());
                        entity.setPinyin(literacyTableList.get(i).getList().get(j).getPinyin());
                        entity.setTone(literacyTableList.get(i).getList().get(j).getTone());
                        if(contentType == 0 && hanziId ==  literacyTableList.get(i).getList().get(j).getId()){
                            targetIndex  = literacyContents.size();
                        }
                        literacyContents.add(entity);
                    }
                }

            }
        }

        // Order matters: bindViews assigns viewPager and videoPlayer, which the later calls use,
        // and setupViewPager calls playAudio, so the player must already be set up. bindListeners
        // comes after the pager is positioned, so the jump to targetIndex fires no onPageSelected,
        // and the first page's audio is started once, by setupViewPager.
        bindViews();
        initVideoPlayer();
        setupViewPager();
        bindListeners();
    }

    /**
     * Configures the player with an empty source, a cover image and a visible back button, starts
     * it, and only then sets playerReady, which onDestroy checks before releasing.
     */
    public final void initVideoPlayer() {

// 初始化播放视频的内置数据源
        videoPlayer.setUp(
                "", true, "");

// 设置开始播放的封面图片
        ImageView startPlayImage = new ImageView(this);
        startPlayImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        startPlayImage.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(startPlayImage);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        LinearLayout.LayoutParams params = new
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so the offset is 20 px left and 50 px top regardless of screen
        // density.
        params.setMargins(20,50,0,0);
        videoPlayer.getBackButton().setLayoutParams(params);

        GSYVideoOptionBuilder builder = new GSYVideoOptionBuilder()
                .setThumbImageView(startPlayImage)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true);
        // The builder is applied after the direct setters above and repeats the same thumbnail
        // view.
        builder.build(videoPlayer) ;
        videoPlayer.setIsTouchWiget(true);
//设置返回按钮功能
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        videoPlayer.startPlayLogic();
        playerReady = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_look_svg:
                Logger.d("SvgDetailActivity", "viewPager.getCurrentItem()" + viewPager.getCurrentItem());
                // Posts the current pager index as a PositionEvent on the default EventBus.
                EventBus.getDefault().post(new PositionEvent(viewPager.getCurrentItem()));
                break;
            case R.id.iv_play_audio:
                // The size check skips playback when the selected list has no entry at this index,
                // for example when it is empty and the index is 0.
                int index = viewPager.getCurrentItem();
                if(contentType == 0){
                    if(literacyContents!=null&&literacyContents.size()>index){
                        playAudio(literacyContents.get(index).getPinyin(),literacyContents.get(index).getTone());
                    }

                }else {
                    if(writeContents!=null&&writeContents.size()>index){
                        playAudio(writeContents.get(index).getPinyin(),writeContents.get(index).getTone());
                    }

                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // playerReady guards release in case initVideoPlayer never completed.
        if (playerReady) {
            videoPlayer.getCurrentPlayer().release();
        }
    }

    @Override
    public void onPause() {
        // The player is paused before super.onPause and resumed before super.onResume; isPaused
        // only records the state.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        isPaused = true;
    }

    @Override
    public void onResume() {
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        isPaused = false;
    }

    /**
     * Builds one fragment per entry of the selected list, installs a new adapter, jumps to
     * targetIndex, styles the pager and plays the current page's audio; with an empty selected
     * list no adapter is set and nothing plays.
     */
    public void setupViewPager() {
        if (fragments != null) {
            // Cleared first because the adapter holds this very list, so a second call would
            // otherwise double the pages.
            fragments.clear();
        }
        if(contentType == 0){
            if(literacyContents!=null&&literacyContents.size()>0) {

                for(int i=0;i<literacyContents.size();i++){

                    // Each fragment receives only its type and index i; the entries go through
                    // primaryEntities, which is replaced by the whole literacyContents on every
                    // pass and ends up equal to that list.
                    SvgDetailFragment fragment = SvgDetailFragment.newInstance(contentType, i);
                    if(SvgDetailFragment.primaryEntities!=null){
                        SvgDetailFragment.primaryEntities.clear();
                        SvgDetailFragment.primaryEntities.addAll(literacyContents);
                    }
                    fragments.add(fragment);
                }
                SvgFragmentAdapter adapter = new SvgFragmentAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                // A fresh adapter starts on item 0, so a targetIndex of 0 needs no move.
                if(targetIndex!=0) {
                    viewPager.setCurrentItem(targetIndex);
                }


            }
        }else {
            if(writeContents!=null&&writeContents.size()>0) {



                for(int i=0;i<writeContents.size();i++){

                    SvgDetailFragment fragment = SvgDetailFragment.newInstance(contentType, i);
                    // Same pattern as the literacy branch, with secondaryEntities holding the
                    // write list.
                    if(SvgDetailFragment.secondaryEntities!=null){
                        SvgDetailFragment.secondaryEntities.clear();
                        SvgDetailFragment.secondaryEntities.addAll(writeContents);
                    }
                    fragments.add(fragment);
                }




                SvgFragmentAdapter adapter = new SvgFragmentAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                if(targetIndex!=0) {
                    viewPager.setCurrentItem(targetIndex);
                }
            }
        }



        // Keeps three pages attached on each side; unclipped padding, a negative 30 px page margin
        // and the scale transformer together let neighbouring pages overlap the current one at a
        // smaller size.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setClipToPadding(false);
        viewPager.setPageMargin(-30);
        viewPager.setPageTransformer(true, new ScalePageTransformer());
        // Plays the page shown after setup, targetIndex or 0, because the page listener is not
        // attached yet to do it.
        int index = viewPager.getCurrentItem();
        if(contentType == 0){
            if(literacyContents.size()>index){
                playAudio(literacyContents.get(index).getPinyin(),literacyContents.get(index).getTone());
            }

        }else {
            if(writeContents.size()>index){
                playAudio(writeContents.get(index).getPinyin(),writeContents.get(index).getTone());
            }

        }
    }

    public void bindListeners(){
        findView(R.id.iv_play_audio).setOnClickListener(this);
        findView(R.id.iv_look_svg).setOnClickListener(this);
        // Each page selection plays that page's audio; position is a valid index because the
        // adapter has exactly one fragment per entry of the selected list.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if(contentType == 0){
                    playAudio(literacyContents.get(position).getPinyin(),literacyContents.get(position).getTone());
                }else {
                    playAudio(writeContents.get(position).getPinyin(),writeContents.get(position).getTone());
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void bindViews() {
        autoSetTitle();
        viewPager = (ViewPager) findView(R.id.viewPager);
        videoPlayer = (StandardGSYVideoPlayer) findView(R.id.video_player);
    }

    //播放语音
    public final void playAudio(String pinyin,int tone) {
        // The URL is built from the pinyin and tone with a fixed first argument of 0; the same
        // video player is reused, so a new sound replaces the current one.
        String audioUrl = ApiRequests.getSpellingAudioUrlIndexed(0,pinyin,tone);
        videoPlayer.setUp(audioUrl, true, "");
        videoPlayer.startPlayLogic();
    }


    /**
     * Holds the activity's fragments list itself, not a copy, so getCount and getItem follow any
     * change to it.
     */
    public class SvgFragmentAdapter extends FragmentStatePagerAdapter {

        public ArrayList<Fragment> fragments;

        public SvgFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }
    }

    /**
     * Shrinks pages as they move away from the centre: position 0 is the current page, and -1 and
     * 1 are its neighbours.
     */
    public class ScalePageTransformer implements ViewPager.PageTransformer {

        private static final float DEFAULT_SCALE = 0.84f;

        @Override
        public void transformPage(View page, float position) {
            // Scale is linear from 1.0 at position 0 to 0.84 at ±1, so position 0.5 gives 0.5 ×
            // 0.16 + 0.84 = 0.92; positions below -1 also take this branch, so -2 gives 0.68.
            if (position <= 1.0F) {
                //只对处于正在滑入的左右两个页设置缩放
                float scale = (1 - Math.abs(position)) * (1 - DEFAULT_SCALE) + DEFAULT_SCALE;
                page.setScaleX(scale);
                // Shifts the page about 2 px toward the centre, -scale*2 on the right and +scale*2
                // on the left; with scale 0.92 that is 1.84 px.
                if (position > 0) {
                    //查看左边的左右效果可以去掉下面这句话
                    page.setTranslationX(-scale * 2);
                } else if (position < 0) {
                    //查看右边的左右效果可以去掉下面这句话
                    page.setTranslationX(scale * 2);
                }
                page.setScaleY(scale);
            } else {
                // Pages beyond position 1 on the right get the minimum scale, and their
                // translation is left unchanged.
                page.setScaleX(DEFAULT_SCALE);
                page.setScaleY(DEFAULT_SCALE);
            }
        }
    }
}
