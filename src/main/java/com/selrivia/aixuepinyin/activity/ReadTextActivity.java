/*
 * Shows a textbook section as swipeable page fragments in a ViewPager and plays each page's mp3
 * through a GSY video player widget. onCreate reads the chosen section and the page list from the
 * intent, registers with EventBus, and then runs findViews, initVideo, initPages and bindListeners
 * in that order, since each later step uses views or pages set by an earlier one. Playback
 * requests travel over EventBus: playAudio posts a PlayAudioEvent that onEvent turns into a new
 * player source, and StopPlaybackEvent pauses it. When a track finishes, the player callback
 * messages ActivityHandler, which calls goToNextPage; the page change then reaches onPageSelected,
 * which plays the new page's audio. Loop and speed settings are read from SPUtils keys on each
 * setup.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;
import app.util.ToastUtil;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.fragment.ReadTextFragment;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity;
import com.selrivia.aixuepinyin.view.dialog.AudioSettingDialog;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import event.PlayAudioEvent;
import event.StopPlaybackEvent;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import zuo.biao.library.base.BaseActivity;

public class ReadTextActivity extends BaseActivity implements View.OnClickListener {

    //视频
    public boolean         videoPlaying, paused;
    /**
     * URL of the page audio now loaded or about to be loaded; it is set by initPages,
     * onPageSelected and onEvent, and read by playAudio and the play button.
     */
    public String          audioUrl;                                      //mp3地址
    /**
     * Created in initVideo; it is switched off at prepare and while the player is locked, and it
     * turns the screen for the fullscreen button and back to portrait on exit.
     */
    public OrientationUtils orientationUtils;
    /**
     * currentIndex is the page index that goToNextPage advances from. scrollState,
     * previousPosition and currentPosition are kept by the page-change listener to tell the swipe
     * direction.
     */
    public int              currentIndex, previousPosition = 0,scrollState, currentPosition;
    /**
     * The same list instance is handed to PageAdapter, so it is filled completely before
     * setAdapter is called.
     */
    public ArrayList<Fragment>                                 fragments        = new ArrayList<>();
    public LinearLayout                                        viewPagerContainer;
    public ImageButton                                         settingButton;
    public ImageView                                           playButton, pauseButton, rewindButton, forwardButton;
    public StandardGSYVideoPlayer                              videoPlayer;
    public ViewPager                                           viewPager;
    /**
     * Comes from the ALL_PAGES intent extra, and every page lookup indexes into it by pager
     * position.
     */
    public List<ReadTextDirectoryEntity.DirectoryEntity.PageEntity>    pages;                   //所有的页面数据
    /**
     * Comes from the CHOSED_SECTION extra; its page number picks the page the pager opens on.
     */
    public ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity section;                 //当前页面信息
    public AudioSettingDialog                                  audioSettingDialog;
    /**
     * Carries the end-of-track signal from the player callback to goToNextPage.
     */
    public ActivityHandler handler;
    /**
     * Last non-empty title taken from a previous page; it is shown on later pages that have no
     * title.
     */
    public String          currentTitle;




    //禁止锁屏
    private void onLockChanged(View view, boolean lock) {
        // While the player is locked, automatic rotation is disabled so the locked view keeps its
        // orientation; unlocking enables it again.
        if (orientationUtils != null) {
            orientationUtils.setEnable(!lock);
        }
    }

    //全屏（横屏）
    private void onFullscreenClick(View view) {
        //直接横屏
        orientationUtils.resolveByClick();
        //第一个true是否需要隐藏actionbar，第二个true是否需要隐藏statusbar
        videoPlayer.startWindowFullscreen(ReadTextActivity.this, true, true);
    }

    /**
     * When the flag is set, the track is restarted through playAudio, so onEvent sets the source
     * up again with the loop and speed values now saved. The flag is then cleared, so a later
     * dismissal with nothing changed does not restart playback.
     */
    private void onAudioDialogDismiss(DialogInterface dialogInterface) {
        if (SPUtils.getInstance().getBoolean("SP_AUDIO_CHANGED")) {
            //切换倍速重新播放
            playAudio();
            SPUtils.getInstance().put("SP_AUDIO_CHANGED", false);
        }
    }

    /**
     * Serves fragments straight from the list passed in, and the page count is the list size.
     */
    public class PageAdapter extends FragmentStatePagerAdapter {
        public ArrayList<Fragment> fragments;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return this.fragments.get(position);
        }


        @Override
        public int getCount() {
            return this.fragments.size();
        }
    }

    /**
     * The intent carries no extras. onCreate expects CHOSED_SECTION and ALL_PAGES to be added, and
     * initPages dereferences the section whenever pages is non-empty.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ReadTextActivity.class);
    }

    public final void goToNextPage() {
        // In single-track loop mode nothing is done here, because the player was set to loop the
        // same track in onEvent.
        boolean looping = SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING");
        if (!looping) {//自动播放下一页（非单曲循环）
            currentIndex++;
            // Example: with 5 pages, finishing index 2 moves to index 3. Finishing index 4 raises
            // currentIndex to 5, which is not below 5, so the pager stays on the last page.
            if (currentIndex < pages.size()) {
                // The finished track is stopped first. Changing the page then goes through
                // onPageSelected, which loads and plays that page's audio.
                EventBus.getDefault().post(new StopPlaybackEvent(true));
                viewPager.setCurrentItem(currentIndex);
            }
        }
    }

    //调帧
    public void seekBy(int millis) {
        // Seeks relative to the current position. Example: at 10000 ms, a seek of -15000 gives
        // -5000, which is at or below zero, so the track restarts through playAudio instead. A
        // forward seek past the end is clamped to the duration. Any exception from the player is
        // logged and not thrown.
        if (videoPlayer.getGSYVideoManager() != null) {
            try {
                long targetPosition = videoPlayer.getCurrentPositionWhenPlaying() + millis;
                if (targetPosition > videoPlayer.getDuration()) {
                    targetPosition = videoPlayer.getDuration();
                } else if (targetPosition <= 0) {//全部重新播放
                    playAudio();
                    return;
                }
                videoPlayer.getGSYVideoManager().seekTo(targetPosition);
            } catch (Exception e) {
                Debuger.printfWarning(e.toString());
            }
        }
    }


    //---------------------------------------------------- 初始化UI ----------------------------------------------------
    public final void initVideo() {
        // Gives the player an initial video source and a cover image. Page audio later replaces
        // this source through setUp in initPages and onEvent.
        videoPlayer.setUp("http://video.example/Attachment/course/01.mp4", true, "");//视频连接
        //增加封面
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.drawable.course_banner);
        videoPlayer.setThumbImageView(imageView);

        //显示返回按钮
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        //设置 back 和 title 在一行显示
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        // The full-width, zero-margin layout puts the back button and the title on one row.
        videoPlayer.getBackButton().setLayoutParams(lp);

        //外部辅助的旋转，帮助全屏
        orientationUtils = new OrientationUtils(this, videoPlayer);
        //初始化横竖屏
        orientationUtils.setEnable(false);
        //设置视频参数
        new GSYVideoOptionBuilder().setThumbImageView(imageView)
                .setIsTouchWiget(true)
                .setRotateViewAuto(false)
                .setLockLand(false)
                .setAutoFullWithSize(true)
                .setShowFullAnimation(false)
                .setNeedLockFull(true)
                .setCacheWithPlay(true)
                .setStartAfterPrepared(true)
                .setVideoAllCallBack(new VideoAllCallBack() {
                    @Override
                    public void onStartPrepared(String s, Object... objects) {
                    }

                    @Override
                    public void onClickStartError(String s, Object... objects) {
                    }

                    @Override
                    public void onClickStop(String s, Object... objects) {
                    }

                    @Override
                    public void onClickResumeFullscreen(String s, Object... objects) {
                    }

                    @Override
                    public void onClickStopFullscreen(String s, Object... objects) {
                    }

                    @Override
                    public void onEnterFullscreen(String s, Object... objects) {
                    }

                    @Override
                    public void onEnterSmallWidget(String s, Object... objects) {
                    }

                    @Override
                    public void onPrepared(String s, Object... objects) {
                        //配合下方的onConfigurationChanged
                        orientationUtils.setEnable(false);
                        // Marks that some source has prepared. onDestroy releases the player only
                        // when this is set, and onConfigurationChanged acts only when it is set.
                        videoPlaying = true;
                    }

                    @Override
                    public void onClickSeekbarFullscreen(String s, Object... objects) {
                    }

                    @Override
                    public void onAutoComplete(String s, Object... objects) {
                        // The end-of-track signal is queued as a message on the handler's thread
                        // rather than acting inside the player callback. The message code is not
                        // read by the handler.
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }
                    }

                    @Override
                    public void onComplete(String s, Object... objects) {
                    }

                    @Override
                    public void onTouchScreenSeekVolume(String s, Object... objects) {
                    }

                    @Override
                    public void onClickSeekbar(String s, Object... objects) {
                    }

                    @Override
                    public void onClickStartIcon(String s, Object... objects) {
                    }

                    @Override
                    public void onClickResume(String url, Object... objects) {
                    }

                    @Override
                    public void onQuitFullscreen(String url, Object... objects) {

                        Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                        Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                        //返回竖屏
                        if (orientationUtils != null) {
                            // Undoes the landscape turn made by resolveByClick when fullscreen was
                            // entered.
                            orientationUtils.backToProtVideo();
                        }
                    }

                    @Override
                    public void onClickStartThumb(String s, Object... objects) {
                    }

                    @Override
                    public void onTouchScreenSeekPosition(String s, Object... objects) {
                    }

                    @Override
                    public void onTouchScreenSeekLight(String s, Object... objects) {
                    }

                    @Override
                    public void onPlayError(String s, Object... objects) {
                    }

                    @Override
                    public void onClickBlank(String s, Object... objects) {
                    }

                    @Override
                    public void onQuitSmallWidget(String s, Object... objects) {
                    }

                    @Override
                    public void onClickBlankFullscreen(String s, Object... objects) {
                    }
                })
                .setLockClickListener((view, lock) -> onLockChanged(view, lock))
                .build(videoPlayer);

        //设置全屏按键功能
        videoPlayer.getFullscreenButton().setOnClickListener(view -> onFullscreenClick(view));
        // Runs after build, so it replaces the builder's setIsTouchWiget(true) for the normal
        // (non-fullscreen) view.
        videoPlayer.setIsTouchWiget(false);
        videoPlayer.getBackButton().setOnClickListener(view -> onBackClick(view));
        // Starts the initial source. Page audio replaces it once initPages or onEvent calls setUp.
        videoPlayer.startPlayLogic();

    }

    private void onBackClick(View view) {
        // Routed through onBackPressed so that leaving fullscreen takes priority over closing the
        // activity.
        onBackPressed();
    }


    public void initPages() {
        autoSetTitle();
        //设置ViewPager的宽度为屏幕宽度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewPagerContainer.getLayoutParams();
        // The container is fixed to the screen width so each page fills the screen horizontally.
        lp.width = ScreenUtils.getScreenWidth();
        viewPagerContainer.setLayoutParams(lp);

        if (pages != null && pages.size() > 0) {
            if (pages != null && pages.size() > 0) {
                for (int i = 0; i < pages.size(); i++) {

                    // The page whose number matches the chosen section becomes the start page. Its
                    // audio URL is resolved and set up, and showGuideDialog then either plays it
                    // or waits until the guide is confirmed. If no page matches, currentIndex
                    // stays 0 and no audio is started here.
                    if (section.getPage() == pages.get(i).getPage()) {

                        currentIndex = i;
                        audioUrl = ApiRequests.getTextbookFileUrl("mp3", pages.get(i).getGrade(), pages.get(i).getTerm(), "", pages.get(i).getMp3FileName());
                        if (videoPlayer != null && !videoPlayer.isLooping()) {
                            //设置audio
                            videoPlayer.setUp(audioUrl, true, "");
                            videoPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
                            videoPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
                        }
                        showGuideDialog();

                    }
                    // Every page, including the matched one, becomes a fragment, and its list
                    // index is passed along.
                    fragments.add(ReadTextFragment.newInstance(pages.get(i), i,1));
                }
                PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), fragments);
                viewPager.setAdapter(adapter);
                // Index 0 is already shown once the adapter is set. Any other index is selected
                // here, which also fires onPageSelected, so that page's audio is resolved and
                // played again through the listener.
                if (currentIndex != 0) {
                    viewPager.setCurrentItem(currentIndex);
                }
            }

            // Up to three pages on each side of the current one are kept alive, so nearby
            // fragments are not rebuilt on every swipe.
            viewPager.setOffscreenPageLimit(3);
            viewPager.setClipToPadding(false);
            // The true argument draws pages in reverse order while DepthPageTransformer scales
            // them.
            viewPager.setPageTransformer(true, new DepthPageTransformer());

        }

    }

    public void bindListeners() {
        //设置
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        rewindButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
        //声音调节界面
        if (audioSettingDialog == null) {
            // The dialog is created here if needed so the dismiss listener can be attached before
            // the dialog is first shown.
            audioSettingDialog = new AudioSettingDialog(ReadTextActivity.this);
        }
        if (audioSettingDialog != null) {
            audioSettingDialog.setOnDismissListener(dialogInterface -> onAudioDialogDismiss(dialogInterface));
        }

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Acts only during an actual offset, after the finger has lifted and the pager is
                // settling. A previousPosition equal to the left page's position is logged as one
                // direction; any other value is logged as the other direction.
                if (positionOffsetPixels != 0) {
                    if (scrollState != ViewPager.SCROLL_STATE_DRAGGING) {
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {
                            if (previousPosition == position) {
                                System.out.println("ux==--> 手指左滑 整体页面--> 页面向右");
                            } else {
                                System.out.println("ux==--> 手指右滑 整体页面--> 页面向左");
                                //本页无标题时沿用前面页的标题
                                if (StringUtils.isEmpty(pages.get(position).getTitle()) && !StringUtils.isEmpty(currentTitle)) {
                                    tvBaseTitle.setText(currentTitle);
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Stores the state for onPageScrolled, and snapshots currentPosition at every
                // state change so a later scroll can be compared with it.
                scrollState = state;
                previousPosition = currentPosition;
            }

            // page 滑到的页面，初始值是在第一页面为0，往后一次加1.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                // Keeps goToNextPage in step with the page the user swiped to.
                currentIndex = position;
                //本页无标题时沿用上一页的标题
                if (StringUtils.isEmpty(pages.get(position).getTitle())) {
                    if (position > 0 && !StringUtils.isEmpty(pages.get(position - 1).getTitle())) {
                        currentTitle = pages.get(position - 1).getTitle();
                        if (scrollState == ViewPager.SCROLL_STATE_SETTLING) {

                            if (previousPosition == position) {
                                System.out.println("ux==--> 手指左滑 整体页面--> 页面向右");
                            } else {
                                System.out.println("ux==--> 手指右滑 整体页面--> 页面向左");
                                if (StringUtils.isEmpty(pages.get(position).getTitle()) && !StringUtils.isEmpty(currentTitle)) {
                                    tvBaseTitle.setText(currentTitle);
                                }
                            }
                        }
                    }

                } else {
                    tvBaseTitle.setText(pages.get(position).getTitle());
                }

                // The old track is stopped before the new page's URL is resolved. playAudio then
                // hands the URL to onEvent, which loads and starts it.
                EventBus.getDefault().post(new StopPlaybackEvent(true));
                audioUrl = ApiRequests.getTextbookFileUrl("mp3", pages.get(position).getGrade(), pages.get(position).getTerm(), "",
                                pages.get(position).getMp3FileName());
                playAudio();

            }
        });
    }

    //只弹一次字
    public final void showGuideDialog() {
        // The guide is shown only while this flag has never been stored as true. Once confirmed,
        // later visits go straight to playback.
        boolean firstToReadText = SPUtils.getInstance().getBoolean("SP_FIRST_TO_READ_TEXT");
        if (!firstToReadText) {
            // The dialog cannot be cancelled or dismissed by an outside touch, so confirming it is
            // the only way out. Confirming both stores the flag and starts the audio, which
            // therefore waits for the user.
            final MemberOutDateDialog outDateDialog = new MemberOutDateDialog(ReadTextActivity.this);
            outDateDialog.setCancelable(false);
            outDateDialog.setCanceledOnTouchOutside(false);
            outDateDialog.setTitleText("操作指南");
            outDateDialog.setContentText("1.←→左右滑动图片进行翻页\n"
                    +"2.↗右上角可设置播放速度\n"
                    +"3.↖左上角返回目录\n"
                    +"4.↓下方按钮可暂停、前进、后退\n");
            outDateDialog.setConfirmText("知道了");
            outDateDialog.setCancelHidden(true);
            outDateDialog.setHeadImage(R.drawable.dialog_hint);
            outDateDialog.setCallback(new MemberOutDateDialog.MemberOutDateCallback() {
                @Override
                public void onCancel() {

                }

                @Override
                public void onConfirm() {
                    if (outDateDialog != null) {
                        outDateDialog.dismiss();
                    }
                    SPUtils.getInstance().put("SP_FIRST_TO_READ_TEXT", true);
                    //然后播放音频
                    playAudio();
                }
            });
            outDateDialog.show();
        } else {
            playAudio();
        }

    }

    public void findViews() {
        // These lookups fill the view fields used by initVideo, initPages and bindListeners, so
        // this runs before them in onCreate.
        settingButton= (ImageButton) findView(R.id.ib_setting);
        viewPagerContainer = (LinearLayout) findView(R.id.ll_viewpager);
        videoPlayer = (StandardGSYVideoPlayer) findView(R.id.video_player);
        viewPager = (ViewPager) findView(R.id.viewPager);

        playButton = (ImageView) findView(R.id.iv_play);
        pauseButton = (ImageView) findView(R.id.iv_pause);
        rewindButton = (ImageView) findView(R.id.iv_play_back15);
        forwardButton = (ImageView) findView(R.id.iv_play_forward15);

        // The pause button starts out visible because audio starts on its own once the page loads.
        playButton.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    //播放
    public final void playAudio() {
        // Only a URL ending in mp3 is sent on. onEvent checks the same rule again, and a missing
        // URL gives a toast and a pause instead.
        if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
            EventBus.getDefault().post(new PlayAudioEvent(audioUrl));
        }
        else {
            ToastUtil.showToast("本页无录音");
            pausePlayback();
        }
    }

    //暂停播放
    public final void pausePlayback() {

        // Guards against calls made before the player exists or before it has a manager.
        if (videoPlayer != null && videoPlayer.getGSYVideoManager() != null) {
            videoPlayer.getGSYVideoManager().pause();
        }
    }

    @Override
    public void onBackPressed() {
        //先返回正常状态
        if (orientationUtils != null) {
            // Returns to portrait first. backFromWindowFull then reports whether fullscreen was
            // open and has been closed, in which case the activity stays open.
            orientationUtils.backToProtVideo();
        }
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        // The current player, which may be the fullscreen one, is paused with the activity. The
        // paused flag is read by onConfigurationChanged.
        videoPlayer.getCurrentPlayer().onVideoPause();
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        // The false argument is passed on to onVideoResume.
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        super.onResume();
        paused = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The player is released only if a source has prepared, as recorded by videoPlaying.
        if (videoPlaying) {
            videoPlayer.getCurrentPlayer().release();
        }
        if (orientationUtils != null) {
            orientationUtils.releaseListener();
        }
        // Balances the register call in onCreate, so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is held in portrait. Landscape comes only through the fullscreen path
        // handled by orientationUtils.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        //启动Handler
        handler = new ActivityHandler(this);

        setContentView(R.layout.read_text_activity);
        if (getIntent() != null) {
            // Both extras are cast without checks and are null when absent. initPages requires
            // section whenever pages is non-empty.
            section = (ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity) getIntent().getSerializableExtra("CHOSED_SECTION");
            pages = (List<ReadTextDirectoryEntity.DirectoryEntity.PageEntity>) getIntent().getSerializableExtra("ALL_PAGES");
        }
        // Registration happens before findViews. A pending sticky PlayAudioEvent delivered during
        // register would meet a null videoPlayer, which onEvent checks for.
        EventBus.getDefault().register(ReadTextActivity.this);
        findViews();
        //初始化界面显示
        initVideo();
        initPages();

        bindListeners();
    }

    //配置切换监听，该回调在系统运行时检测屏幕旋转之类的状态
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        //如果旋转了就全屏
        if (videoPlaying && !paused) {
            // Rotation is passed to the player only while a source has prepared and the activity
            // is not paused.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }
    }


    //播放音频事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PlayAudioEvent event) {
        // Runs on the main thread, because the subscription asks for MAIN.
        if (event != null && videoPlayer != null) {
            String eventAudioUrl = event.getUrl();
            if (StringUtils.isEmpty(eventAudioUrl) || !eventAudioUrl.endsWith("mp3")) {
                ToastUtil.showToast("本页无录音");
                //暂停播放
                pausePlayback();
            } else {
                // Every request replaces the source and reads the loop and speed values again from
                // SPUtils, so changes from the settings dialog apply from the next track.
                videoPlayer.setUp(eventAudioUrl, true, "");
                videoPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));
                videoPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));
                //播放
                videoPlayer.startPlayLogic();
                // The accepted URL is stored so the play button and the next playAudio call use
                // it.
                audioUrl = event.getUrl();
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                // The play and pause buttons only swap when there is a playable URL. The paused
                // track resumes where it stopped.
                if (!StringUtils.isEmpty(audioUrl) && audioUrl.endsWith("mp3")) {
                    // Resumes the current source where it paused, without calling setUp again.
                    videoPlayer.getGSYVideoManager().start();
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    break;
                }
                ToastUtil.showToast("本页无录音");
                break;
            case R.id.iv_pause:
                // Pausing goes through StopPlaybackEvent, so it takes the same path as a page
                // change.
                EventBus.getDefault().post(new StopPlaybackEvent(true));
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
                break;
            case R.id.iv_play_back15:
                // Both seek buttons move by 15 seconds, given in milliseconds.
                seekBy(-15000);
                break;

            case R.id.iv_play_forward15:
                seekBy(15000);
                break;
            case R.id.ib_setting:
                //修改播放速度
                if (audioSettingDialog == null) {
                    audioSettingDialog = new AudioSettingDialog(ReadTextActivity.this);
                }
                // The dialog window is styled as a full-width panel at the bottom of the screen,
                // with an animation and no decor padding.
                Window window = audioSettingDialog.getWindow();
                window.setWindowAnimations(R.style.PopupAnimation);
                window.setGravity(Gravity.BOTTOM);
                window.getDecorView().setPadding(0, 0, 0, 0);
                WindowManager.LayoutParams lp =  window.getAttributes();
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                window.setAttributes(lp);
                audioSettingDialog.show();
            default:
                break;
        }
    }

    //停止播放事件
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(StopPlaybackEvent event) {
        // An event whose isStop is false has no effect.
        if (event.isStop()) {
            pausePlayback();
        }
    }


    /**
     * Holds the activity weakly so queued messages do not keep a finished activity reachable.
     */
    public class ActivityHandler extends Handler {

        public WeakReference<ReadTextActivity> activityRef;

        public ActivityHandler(ReadTextActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Any message advances the page, but only while the activity is still reachable.
            ReadTextActivity activity = activityRef.get();
            if (activity != null) {
                goToNextPage();
            }
        }
    }


    //实现切换效果
    public class DepthPageTransformer implements ViewPager.PageTransformer {

        @Override
        public void transformPage(View view, float position) {
            // Scale falls from 1 at the centre to 0.84 at one page away. Example: position 0.5
            // gives 0.84 + 0.5 * 0.16 = 0.92. Pages further left still take this branch, so
            // position -2 gives 0.68.
            if (position <= 1) { // (-Infinity,1]
                // Modify the default slide transition to shrink the page as well
                float scaleFactor = 0.84f + (1 - Math.abs(position)) * (1 - 0.84f);
                view.setScaleX(scaleFactor);
                if (position > 0) {
                    // The page is nudged twice its scale in pixels toward the centre: left for
                    // pages on the right and right for pages on the left. A page at exactly 0
                    // keeps whatever translation it had.
                    view.setTranslationX(-scaleFactor * 2);
                } else if (position < 0) {
                    view.setTranslationX(2 * scaleFactor);
                }
                view.setScaleY(scaleFactor);
            } else { // (1,+Infinity]
                // This page is way off-screen to the right.
                view.setScaleX(0.84f);
                view.setScaleY(0.84f);

            }
        }
    }
}
