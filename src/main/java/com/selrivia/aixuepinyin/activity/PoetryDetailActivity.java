/*
 * Shows one classical poem: each character of the title, dynasty, author and body sits under its
 * pinyin, and tapping a character plays that character's sound. Two players work side by side:
 * videoPlayer (tag "hanzi", position 1) plays single-character sounds through playHanzi, and
 * audioPlayer (tag "zhengwen", position 2) plays the text or appreciation audio. onCreate
 * registers with EventBus, binds views, sets up both players with empty URLs, then requests the
 * poem; the response fills poetryItem, builds the layouts and sets playUrl. playZhengwen posts an
 * AudioPlayEvent that this same activity receives in onEvent, which loads and starts audioPlayer.
 * The two players, playUrl, poetryItem and orientationUtils are shared between the network
 * callback, click handlers, player callbacks and lifecycle methods.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.StringUtils;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.PoetryItemBean;
import com.selrivia.aixuepinyin.view.AudioSampleVideo;
import com.selrivia.aixuepinyin.view.MultiSampleVideo;
import com.selrivia.aixuepinyin.view.dialog.PoetryExplainDialog;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;

import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import app.callback.ResponseCallback;

import app.common.Logger;

import event.AudioPlayEvent;
import event.AudioStopEvent;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

import zuo.biao.library.base.BaseActivity;

/**
 * Implements OnClickListener so the five toolbar images bound in bindClickListeners all go through
 * onClick, which dispatches on the view id.
 */
public class PoetryDetailActivity extends BaseActivity implements View.OnClickListener{

    public LinearLayout titleLayout, writterLayout, zhengwenLayout;
    public MultiSampleVideo videoPlayer; //拼音
    public AudioSampleVideo audioPlayer; //正文音频
    public TextView zhengwenText;
    public ImageView playIcon;

    /**
     * Assigned in initVideoPlayer and then again in initAudioPlayer, so after onCreate it refers
     * to the OrientationUtils built for audioPlayer; back press, the lock listener,
     * onQuitFullscreen, onConfigurationChanged and onDestroy all use that instance.
     */
    public OrientationUtils orientationUtils;

    /**
     * Set true in onPause and false in onResume; onConfigurationChanged reads it to decide whether
     * to pass changes to the player.
     */
    public boolean isPaused; //暂停
    public boolean audioPrepared; //正文音频已准备好

    /**
     * Written by the network response, by the 正文 and 赏析 buttons and by onEvent; playZhengwen reads
     * it, and the play button reuses it to reload after playback completes.
     */
    public String playUrl; //音频地址

    public PoetryItemBean poetryItem;
    /**
     * Comes from the "INTENT_POETRY_ID" extra and falls back to 0 when absent; createIntent adds
     * no extras, so callers must put this extra themselves.
     */
    public int poetryId; //所选择项

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fixes the screen to portrait; with rotation also disabled on both OrientationUtils
        // instances, the layouts built in fillPoetryViews are only laid out for portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.poetry_detail_activity);

        poetryId = getIntent().getIntExtra("INTENT_POETRY_ID",0);

        // Registration comes before bindViews, so a sticky AudioPlayEvent can be delivered while
        // audioPlayer is still null; onEvent guards against that case. Registration must also
        // precede loadPoetryData, because the response path posts an AudioPlayEvent to this
        // activity.
        EventBus.getDefault().register(this);

        //绑定控件
        bindViews();

        //初始化拼音播放
        initVideoPlayer();

        //初始化正文播放
        initAudioPlayer();

        //数据加载
        loadPoetryData();

        //绑定点击事件
        bindClickListeners();

    }

    /**
     * 绑定控件
     */
    public void bindViews(){

        // The player and layout fields must be assigned here before initVideoPlayer,
        // initAudioPlayer and loadPoetryData run, since those methods dereference them without
        // null checks.
        videoPlayer = (MultiSampleVideo) findView(R.id.video_player);
        audioPlayer = (AudioSampleVideo) findView(R.id.video_player_zhengwen);
        titleLayout = (LinearLayout) findView(R.id.llyt_title);
        writterLayout = (LinearLayout) findView(R.id.llyt_writter);
        zhengwenLayout = (LinearLayout) findView(R.id.llyt_zhengwen_all);
        playIcon = (ImageView) findView(R.id.iv_zhengwen_play);
        zhengwenText = (TextView) findView(R.id.tv_zhengwen);

    }

    /**
     * Used as the back button listener on videoPlayer, so the button follows the same steps as the
     * system back key: leave fullscreen first, then finish.
     */
    private void onBackClick(View v) {
        onBackPressed();
    }

    /**
     * 数据加载
     */
    public void loadPoetryData(){

        autoSetTitle();

        // The callback parses the JSON reply; a null or malformed response, or a status or success
        // field of an unexpected type, throws inside the try and is only printed, leaving the
        // screen empty.
        ApiRequests.getPoetryItem(0, poetryId, new ResponseCallback() {
            @Override
            public void onResponse(int requestCode, String response, Exception exception) {
                Logger.d("PoetryDetailActivity", "返回结果"+response);

                try {

                    JSONObject json = JSON.parseObject(response);

                    if (json != null) {

                        // Success requires both a status equal to StatusCodes.successCode and a
                        // success flag of true; the casts throw ClassCastException if the server
                        // sends other types, which ends in the catch block.
                        if (null != json.get("status") && ((Integer) json.get("status")).equals(StatusCodes.successCode) && null != json.get("success") &&
                                (Boolean) json.get("success")) {

                            // With empty data poetryItem keeps its previous value (null on first
                            // load), so fillPoetryViews draws nothing and playZhengwen pauses
                            // because playUrl is still unset.
                            if(!StringUtils.isEmpty(json.getString("data"))) {

                                String poetryJson = json.getString("data");
                                poetryItem = JSON.parseObject(poetryJson, PoetryItemBean.class);

                            }

                            //填充古诗数据
                            fillPoetryViews();

                            //设置默认播放
                            if(poetryItem != null) {
                                // The text-audio URL comes from the poem's file name; the 正文
                                // button later rebuilds the same URL.
                                playUrl = ApiRequests.getLiteracyCardAudioUrl(poetryItem.getFileName());
                            }
                            // Starts the text audio as soon as the poem arrives, by way of the
                            // EventBus round trip into onEvent.
                            playZhengwen();//默认播放正文

                        } else if (null != json.get("msg")) {
                            // The msg toast is shown only when the success check fails; a failed
                            // check without msg shows nothing.
                            ToastUtil.showToast((String) json.get("msg"));
                        }
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 初始化视频播放器
     */
    public final void initVideoPlayer(){

        // The player is prepared with an empty URL; playHanzi replaces it with a real
        // character-sound URL on the first tap.
        videoPlayer.setUp("",  true, "");

        // This instance is replaced a few lines into initAudioPlayer, so only the audio player's
        // OrientationUtils remains referenced.
        orientationUtils = new OrientationUtils(this, videoPlayer); //设置旋转
        orientationUtils.setEnable(false); //设置是否根据传感器、或者手势靠近屏幕边缘时监听自动旋转方向

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.setIsTouchWiget(true) //是否可以滑动界面改变进度，声音等
                .setRotateViewAuto(false) //是否自动旋转
                .setLockLand(false) //是否锁定横屏
                .setAutoFullWithSize(true) //是否满屏显示
                .setShowFullAnimation(false) //全屏动画
                .setNeedLockFull(true) //是否需点击锁屏按钮锁屏
                .setCacheWithPlay(true) //是否边播边缓存，
                .setStartAfterPrepared(true) //准备完成后开始播放
                .build(videoPlayer);

        // Runs after build, so it overrides the builder's setIsTouchWiget(true) and leaves touch
        // gestures off on this player.
        videoPlayer.setIsTouchWiget(false);

        videoPlayer.getBackButton().setOnClickListener(this::onBackClick);

        // The tag and position pair tells the two players apart in GSY's manager; every method
        // that acts on a player sets the pair again first.
        videoPlayer.setPlayTag("hanzi");
        videoPlayer.setPlayPosition(1);
        videoPlayer.startPlayLogic(); //开始播放

    }

    /**
     * 初始化音频播放器
     */
    public final void initAudioPlayer(){

        // Same empty-URL setup as the character player; the real URL arrives through onEvent.
        audioPlayer.setUp("",  true, "");
        audioPlayer.setPlayTag("zhengwen");
        audioPlayer.setPlayPosition(2);

        // From here on orientationUtils refers to audioPlayer, which is what onQuitFullscreen
        // below calls backToProtVideo on.
        orientationUtils = new OrientationUtils(this, audioPlayer); //设置旋转
        orientationUtils.setEnable(false); //设置是否根据传感器、或者手势靠近屏幕边缘时监听自动旋转方向

        GSYVideoOptionBuilder gsyVideoOption = new GSYVideoOptionBuilder();
        gsyVideoOption.
                setShowPauseCover(false).//暂停显示封面
                setIsTouchWiget(true) //是否可以滑动界面改变进度，声音等
                .setRotateViewAuto(false) //是否自动旋转
                .setLockLand(false) //是否锁定横屏
                .setAutoFullWithSize(true) //是否满屏显示
                .setShowFullAnimation(false) //全屏动画
                .setNeedLockFull(true) //是否需点击锁屏按钮锁屏
                .setCacheWithPlay(true) //是否边播边缓存，
                .setStartAfterPrepared(true) //准备完成后开始播放
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                        public void onQuitFullscreen(String url, Object... objects) {
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[0]);
                            Debuger.printfError("***** onQuitFullscreen **** " + objects[1]);
                            if (orientationUtils != null) {
                                orientationUtils.backToProtVideo();
                            }
                        }

                        @Override
                        public void onPrepared(String url, Object... objects) {

                            // Clears the progress dialog kept by BaseActivity and disables
                            // rotation again once the media is ready.
                            dismissProgressDialog();
                            orientationUtils.setEnable(false);
                            // This is the only place audioPrepared becomes true. onConfigurationChanged
                            // forwards changes only after it is set.
                            audioPrepared = true;
                        }

                        @Override
                        public void onAutoComplete(String url, Object... objects) {
                            // Plays the text audio again through playZhengwen, which pauses
                            // instead when playUrl is not an mp3.
                            playZhengwen();
                        }
                })
                .setLockClickListener(this::setOrientationEnabled)
                .build(audioPlayer);

        // Again overrides the builder's touch setting, and resets the tag and position after build
        // so the pair holds when startPlayLogic runs.
        audioPlayer.setIsTouchWiget(false);
        audioPlayer.setPlayPosition(2);
        audioPlayer.setPlayTag("zhengwen");
        audioPlayer.startPlayLogic(); //开始播放

    }

    /**
     * UI事件处理
     */
    public void bindClickListeners(){

        // All five listeners point to this activity; onClick tells them apart by id.
        findView(R.id.iv_zhushi).setOnClickListener(this);
        findView(R.id.iv_yiwen).setOnClickListener(this);
        findView(R.id.iv_zhengwen).setOnClickListener(this);
        findView(R.id.iv_shangxi).setOnClickListener(this);
        findView(R.id.iv_zhengwen_play).setOnClickListener(this);

    }

    /**
     * 填充古诗数据
     */
    public final void fillPoetryViews(){

        // Nothing is built while poetryItem is null, so an empty response leaves the layouts empty
        // rather than throwing.
        if(poetryItem != null){

            //标题 拼音
            String[] titles = poetryItem.getTitlePinyinTitle().split(" ");
            // For this title the parentheses are turned into separate tokens, so the pinyin tokens
            // stay lined up one-for-one with the title characters, which include the brackets.
            if(poetryItem.getTitle().contains("古朗月行"))
                titles = poetryItem.getTitlePinyinTitle().replace("(", " ( ").replace(")", " )").split(" ");
            // A double space would give an empty token: "a  b".split(" ") is ["a", "", "b"], which
            // shifts every later syllable one character to the right, so it is collapsed first.
            if(poetryItem.getTitle().contains("长征"))
                titles = poetryItem.getTitlePinyinTitle().replace("  ", " ").split(" ");
            // One vertical column (pinyin above, character below) is built per char of the title;
            // substring(i, i + 1) takes one UTF-16 unit, which is a whole character for common
            // Chinese text.
            for(int i=0;i<poetryItem.getTitle().length();i++){

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);

                TextView pinyinText = new TextView(this);
                pinyinText.setTextColor(Color.parseColor("#ff1c1c1c"));

                pinyinText.setTextSize(12.0f);
                // A title longer than its pinyin list gets a blank space above the extra
                // characters instead of an index error.
                if(i< titles.length) {
                    pinyinText.setText(titles[i]);
                } else {
                    pinyinText.setText(" ");
                }
                pinyinText.setGravity(Gravity.CENTER);
                linearLayout.addView(pinyinText);

                TextView wenzi = new TextView(this);
                wenzi.setTextColor(Color.parseColor("#ff1c1c1c"));
                wenzi.setTextSize(24.0f);
                wenzi.setText(poetryItem.getTitle().substring(i, i + 1));
                wenzi.setGravity(Gravity.CENTER);
                linearLayout.addView(wenzi);

                // The comma-separated audio file names are indexed by character position; a tap
                // beyond the list plays nothing. The array is split again on each loop pass but is
                // the same each time.
                final String[] titlePinyins = poetryItem.getTitlePinyin().split(",");
                final int index = i;
                wenzi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(titlePinyins.length>index)
                            playHanzi(titlePinyins[index], 0);

                    }
                });

                titleLayout.addView(linearLayout);
                titleLayout.setGravity(Gravity.CENTER);

                // A full-width spacer follows every title column except the last, so the row stays
                // centred without trailing space.
                if(i< poetryItem.getTitle().length()-1){
                    TextView space = new TextView(this);
                    space.setTextSize(10.0f);
                    space.setText("　");
                    titleLayout.addView(space);
                }

            }

            //朝代 拼音
            String[] ages = poetryItem.getAgePinyinTitle().split(" ");
            // Dynasty columns go into writterLayout, followed by the author columns after a
            // spacer.
            for(int i=0;i<poetryItem.getAge().length();i++){

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);

                TextView pinyinText = new TextView(this);
                pinyinText.setTextColor(Color.parseColor("#ff1c1c1c"));
                pinyinText.setTextSize(12.0f);
                if(i< ages.length) {
                    pinyinText.setText(ages[i]);
                }else {
                    pinyinText.setText("");
                }
                pinyinText.setGravity(Gravity.CENTER);
                linearLayout.addView(pinyinText);

                TextView wenzi = new TextView(this);
                wenzi.setTextColor(Color.parseColor("#ff1c1c1c"));
                wenzi.setTextSize(20.0f);
                // Brackets wrap the whole dynasty: a one-char age "唐" shows as "[唐]"; a two-char
                // age "南宋" gives "[南" on i = 0 and "宋]" on the last index.
                if(poetryItem.getAge().length()>0) {
                    if(poetryItem.getAge().length()==1){
                        wenzi.setText("[" + poetryItem.getAge().substring(i, i + 1) + "]");
                    }else{
                        if(i==0){
                            wenzi.setText("[" + poetryItem.getAge().substring(i, i + 1));
                        }else if(i==poetryItem.getAge().length()-1){
                            wenzi.setText(poetryItem.getAge().substring(i, i + 1) + "]");
                        }else
                            wenzi.setText(poetryItem.getAge().substring(i, i + 1));
                    }
                }
                wenzi.setGravity(Gravity.CENTER);  linearLayout.addView(wenzi);

                writterLayout.addView(linearLayout);

                // Unlike the title, a spacer follows every dynasty column, including the last.
                TextView space = new TextView(this);
                space.setTextSize(8.0f);
                space.setText("　");
                writterLayout.addView(space);

                // Dynasty sound files are taken by the same character index, and indexes past the
                // end are ignored.
                final String[] agePinyins = poetryItem.getAgePinyin().split(",");
                final int index = i;
                wenzi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(index<agePinyins.length)
                            playHanzi(agePinyins[index], 0);

                    }
                });

            }

            // Small spacer between the dynasty and the author names in the shared row.
            TextView space = new TextView(this);
            space.setTextSize(6.0f);
            space.setText("　");
            writterLayout.addView(space);

            //作者 拼音
            String[] writters = poetryItem.getWritterPinyinTitle().split(" ");
            // Author columns are built the same way as the title, with a spacer after each one.
            for(int i=0;i<poetryItem.getWritter().length();i++){

                LinearLayout linearLayout = new LinearLayout(this);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);

                TextView pinyinText = new TextView(this);
                pinyinText.setTextColor(Color.parseColor("#ff1c1c1c"));
                pinyinText.setTextSize(12.0f);
                pinyinText.setGravity(Gravity.CENTER);
                if(writters.length>i ){
                    pinyinText.setText(writters[i]);
                }else{
                    pinyinText.setText("");
                }
                linearLayout.addView(pinyinText);

                TextView wenzi = new TextView(this);
                wenzi.setTextColor(Color.parseColor("#ff1c1c1c"));
                wenzi.setTextSize(20.0f);
                wenzi.setText(poetryItem.getWritter().substring(i, i + 1));
                wenzi.setGravity(Gravity.CENTER);  linearLayout.addView(wenzi);

                writterLayout.addView(linearLayout);

                // Reuses the space variable declared for the dynasty spacer; each pass makes a new
                // TextView.
                space = new TextView(this);
                space.setTextSize(10.0f);
                space.setText("　");
                writterLayout.addView(space);

                final String[] writterPinyins = poetryItem.getWritterPinyin().split(",");
                final int index = i;
                wenzi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(writterPinyins.length>index)
                            playHanzi(writterPinyins[index], 0);
                    }
                });
            }

            //拼音
            String[] pinyins2 = poetryItem.getContentPinyinTitle().split("<br> ");
            // The body is built from three parallel lists: pinyin lines (split on "<br> "), text
            // lines (split on "<br>") and file-name rows (split on ",<br>,"). For this title the
            // pinyin gets an extra line break between the two sì syllables, and a doubled break
            // after liú is merged, so the pinyin lines match the text lines.
            if("浣溪沙".equals(poetryItem.getTitle())){
                pinyins2 = poetryItem.getContentPinyinTitle().replace("sì  sì", "sì <br> sì")
                                                             .replace("liú <br>  <br> ", "liú<br> ").split("<br> ");
            }

            // Adds a line break between máng and fēng so the pinyin row count matches the text for
            // this title.
            if("敕勒歌".equals(poetryItem.getTitle())){
                pinyins2 = poetryItem.getContentPinyinTitle().replace("máng fēng", "máng <br> fēng").split("<br> ");
            }


            String[] wenzis2 = poetryItem.getContent().split("<br>");

            if("浣溪沙".equals(poetryItem.getTitle())){
                // Starts a new text line before 寺临兰溪, matching the pinyin break added above.
                wenzis2 = poetryItem.getContent().replace("寺临兰溪", "<br>寺临兰溪").split("<br>");
            }

            // Each row here is later split on commas, and each entry names the sound file for the
            // character at the same index in that text line.
            String[] fileNames2 = poetryItem.getContentPinyin().split(",<br>,");

            if("咏鹅".equals(poetryItem.getTitle())){
                // Inserts blank entries between the three e2 names so the punctuation between the
                // characters takes an index and the next 鹅 gets the right file.
                fileNames2 = poetryItem.getContentPinyin().replace("e2,e2,e2", "e2, ,e2, ,e2").split(",<br>,");
            }

            if("浣溪沙".equals(poetryItem.getTitle())){
                // Adds a blank between the two xi1 entries and an extra blank row after liu2,
                // keeping rows and positions matched to the adjusted text lines.
                fileNames2 = poetryItem.getContentPinyin().replace("xi1,xi1", "xi1, ,xi1")
                                                          .replace("liu2,<br>,", "liu2,<br>, ,<br>,").split(",<br>,");
            }

            if("敕勒歌".equals(poetryItem.getTitle())){
                // Inserts empty entries and merges one line break so each file-name row and index
                // line up with the characters of the text lines for this title.
                fileNames2 = poetryItem.getContentPinyin().replace("chuan1,yin1", "chuan1,,yin1")
                                                            .replace("lu2,<br>,long2", "lu2,,long2")
                                                            .replace("cang1,ye3", "cang1,,ye3")
                                                            .split(",<br>,");
            }

            //输出正文内容
            for(int j=0;j<wenzis2.length;j++){
                //逐行读取
                LinearLayout linearLayout = new LinearLayout(this);
                // Each text line becomes a horizontal row of character columns.
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                linearLayout.setLayoutParams(params);

                // Starts empty so text lines without a file-name row still build; taps on them
                // play the empty name.
                String[] rowFileNames2 = new String[0];
                if(j<fileNames2.length) {
                    rowFileNames2 = fileNames2[j].split(",");
                }

                String[] pinyins3 = new String[0];
                if(j<pinyins2.length) {
                    // The full-width comma is removed from the pinyin before splitting, since the
                    // text line keeps it as its own character.
                    pinyins3 = pinyins2[j].replace("，", "").split(" ");
                    if("咏鹅".equals(poetryItem.getTitle()) && j==0){
                        pinyins3 = pinyins2[j].replace(" ", " 　 ").split(" ");
                    }else if("敕勒歌".equals(poetryItem.getTitle()) && j==0){
                        // The same blank-slot insertion for three lines of this title, at the
                        // points where a punctuation character sits in the text.
                        pinyins3 = pinyins2[j].replace("chuān yīn", "chuān 　 yīn").split(" ");
                    }else if("敕勒歌".equals(poetryItem.getTitle()) && j==1){
                        pinyins3 = pinyins2[j].replace("lú lóng", "lú 　 lóng").split(" ");
                    }else if("敕勒歌".equals(poetryItem.getTitle()) && j==2){
                        pinyins3 = pinyins2[j].replace("cāng yě", "cāng 　 yě").split(" ");
                    }
                }

                for (int i = 0; i < wenzis2[j].length(); i++) {

                    LinearLayout linearLayout1 = new LinearLayout(this);
                    linearLayout1.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    linearLayout1.setLayoutParams(params1);

                    TextView pinyinText = new TextView(this);
                    // The body uses a lighter grey than the header rows.
                    pinyinText.setTextColor(Color.parseColor("#767676"));
                    pinyinText.setTextSize(12.0f);
                    if (i < pinyins3.length) {
                        pinyinText.setText(pinyins3[i]);
                    } else {
                        pinyinText.setText("");

                    }
                    pinyinText.setGravity(Gravity.CENTER);
                    linearLayout1.addView(pinyinText);

                    TextView wenzi = new TextView(this);
                    wenzi.setTextColor(Color.parseColor("#767676"));
                    wenzi.setTextSize(24.0f);
                    wenzi.setText(wenzis2[j].substring(i, i + 1));
                    wenzi.setGravity(Gravity.CENTER);
                    linearLayout1.addView(wenzi);

                    linearLayout.addView(linearLayout1);

                    TextView textView = new TextView(this);
                    textView.setTextSize(10.0f);
                    textView.setText("　");
                    linearLayout.addView(textView);

                    final int index2 = i;
                    final String[] fileNames3 = rowFileNames2;
                    wenzi.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // An index past the row's file list plays the empty file name.
                            playHanzi(index2<fileNames3.length?fileNames3[index2]:"", 0);
                        }
                    });
                }

                zhengwenLayout.addView(linearLayout);

                // For this title only, a 30dp empty layout after the second line separates the two
                // stanzas.
                if(j==1){
                    if("浣溪沙".equals(poetryItem.getTitle())) {
                        LinearLayout linearLayout2 = new LinearLayout(this);
                        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, SizeUtils.dp2px(30f));
                        linearLayout2.setLayoutParams(params2);
                        zhengwenLayout.addView(linearLayout2);
                    }
                }
            }

        }

    }

    /**
     * 正文播放
     */
    public final void playZhengwen(){

        // Only URLs ending in "mp3" are played; anything else, including null or empty, pauses the
        // text audio. Playing goes through EventBus, so the same onEvent handler loads it whether
        // the request comes from here or elsewhere.
        if(!StringUtils.isEmpty(playUrl) && playUrl.endsWith("mp3")){

            EventBus.getDefault().post(new AudioPlayEvent(playUrl));

        }else{ //停止播放

            pauseAudio();

        }

    }

    /**
     * 字音播放
     */
    public final void playHanzi(String fileName, int orderNum){

        // The URL is built from the file name and order number; every caller in this file passes
        // orderNum 0.
        String url = ApiRequests.getSpellingAudioUrlIndexed(0, fileName, orderNum);

        videoPlayer.setUp(url,  true, "");
        videoPlayer.setPlayPosition(1);
        videoPlayer.setPlayTag("hanzi");
        videoPlayer.startPlayLogic(); //开始播放
        // The text-audio button goes back to its play image when a character sound starts.
        playIcon.setImageResource(R.drawable.course_play);

    }

    /**
     * 音频播放
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AudioPlayEvent event) {

        // Covers sticky events delivered during register, which runs before bindViews assigns
        // audioPlayer.
        if(event == null || audioPlayer == null){
            return;
        }

        String url = event.getUrl();

        if(!StringUtils.isEmpty(url) && url.endsWith("mp3")){

            audioPlayer.setUp(url,  true, "");

            // Loop and speed settings are read from SharedPreferences on each event, so changed
            // settings apply the next time audio loads.
            audioPlayer.setLooping(SPUtils.getInstance().getBoolean("SP_AUDIO_ISLOOPING"));

            audioPlayer.setSpeed(SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"));

            audioPlayer.setPlayPosition(2);
            audioPlayer.setPlayTag("zhengwen");
            audioPlayer.startPlayLogic(); //开始播放

            // Keeps playUrl in step with what is playing, so a replay after completion loads the
            // same audio.
            playUrl = event.getUrl(); //设置播放地址

            //更改图标播放
            playIcon.setImageResource(R.drawable.course_pause);

        }else{ //停止播放

            // A non-mp3 event pauses audio and shows the play image; this is also the path
            // playZhengwen's own pause can't reach, since it doesn't post.
            pauseAudio(); //停止播放

            //更改图标播放
            playIcon.setImageResource(R.drawable.course_play);

        }

    }

    /**
     * 音频停止
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(AudioStopEvent event) {

        // Only a stop event with isStop true pauses; any other AudioStopEvent is ignored.
        if(event.isStop()){ //停止
            pauseAudio();
        }

    }

    /**
     * 注意：Activity 不可见时候调用
     */
    @Override
    public void onPause() {

        // Both players are paused before the superclass call, so no audio continues while the
        // activity is hidden.
        videoPlayer.getCurrentPlayer().onVideoPause();
        audioPlayer.getCurrentPlayer().onVideoPause();

        super.onPause();
        isPaused = true;

    }

    /**
     * 注意：Activity 可见时候调用
     */
    @Override
    public void onResume() {

        // Both players resume before the superclass call; isPaused is cleared after.
        videoPlayer.getCurrentPlayer().onVideoResume(false);
        audioPlayer.getCurrentPlayer().onVideoResume(false);

        super.onResume();
        isPaused = false;

    }

    /**
     * 停止播放
     */
    public final void pauseAudio(){

        // Guards against calls before bindViews or after the player has lost its manager; the tag
        // and position are reset before pausing so the pause targets the text player.
        if (audioPlayer != null && audioPlayer.getGSYVideoManager() != null) {

            audioPlayer.setPlayPosition(2);
            audioPlayer.setPlayTag("zhengwen");
            audioPlayer.getGSYVideoManager().pause();

        }

    }

    @Override
    public void onBackPressed() {

        //先返回正常状态
        if (orientationUtils != null) {
            // Returns to portrait before trying to leave fullscreen.
            orientationUtils.backToProtVideo();
        }

        // If a fullscreen window was showing, back only closes it and the activity stays open.
        if (GSYVideoManager.backFromWindowFull(this)) {
            return;
        }

        super.onBackPressed();

    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        // Both players are released and the EventBus registration is removed, so no event reaches
        // the destroyed activity.
        videoPlayer.getCurrentPlayer().release();
        audioPlayer.getCurrentPlayer().release();

        if (orientationUtils != null)
            orientationUtils.releaseListener();

        EventBus.getDefault().unregister(this);

    }

    /**
     * 屏幕配置变化时交给播放器处理
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);

        // Changes are forwarded only once the text audio is prepared and while not paused.
        if (audioPrepared && !isPaused) {
            // Only videoPlayer gets the change, with the OrientationUtils that was assigned last.
            videoPlayer.onConfigurationChanged(this, newConfig, orientationUtils, true, true);
        }

    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.iv_yiwen : //译文
                if(poetryItem != null)
                    showExplainDialog("译文", poetryItem.getTranslate().replace("<br>","\n"));
                break;

            case R.id.iv_zhushi : //注释
                if(poetryItem != null)
                    showExplainDialog("注释", poetryItem.getExplain().replace("<br>","\n"));
                break;

            case R.id.iv_zhengwen : //播放正文
                if(poetryItem != null){
                    // 正文 and 赏析 use the same file name with different URL builders; playZhengwen
                    // then loads whichever was chosen and the label shows it.
                    playUrl = ApiRequests.getLiteracyCardAudioUrl(poetryItem.getFileName());
                }
                playZhengwen();

                zhengwenText.setText("正文");

                break;

            case R.id.iv_shangxi : //赏析
                if(poetryItem != null){
                    playUrl = ApiRequests.getPoetryReadUrl(poetryItem.getFileName());
                }
                playZhengwen();

                zhengwenText.setText("赏析");

                break;

            case R.id.iv_zhengwen_play : //播放/停止
                // Acts as a toggle: a playing manager is paused; an idle one is started, or
                // reloaded when playback has finished.
                if(audioPlayer != null && audioPlayer.getGSYVideoManager() != null &&  audioPlayer.getGSYVideoManager().isPlaying()){
                    //停止播放
                    audioPlayer.setPlayPosition(2);
                    audioPlayer.setPlayTag("zhengwen");
                    audioPlayer.getGSYVideoManager().pause();

                    //设置按钮
                    playIcon.setImageResource(R.drawable.course_play);

                }else if(audioPlayer != null && audioPlayer.getGSYVideoManager() != null && !audioPlayer.getGSYVideoManager().isPlaying()){

                    //开始播放
                    audioPlayer.setPlayPosition(2);
                    audioPlayer.setPlayTag("zhengwen");
                    // After completion a plain start would not replay, so the audio is loaded
                    // again through playZhengwen and onEvent.
                    if(audioPlayer.getCurrentState() == AudioSampleVideo.CURRENT_STATE_AUTO_COMPLETE) { //播放完成时重新加载正文
                        // playZhengwen reuses the current playUrl, so it replays whichever of
                        // 正文 or 赏析 was chosen last.
                        playZhengwen();
                    }else{
                        //开始播放
                        audioPlayer.getGSYVideoManager().start();
                    }

                    //设置按钮
                    playIcon.setImageResource(R.drawable.course_pause);

                }

                break;
        }

    }

    /**
     * 注释弹出层
     */
    public void showExplainDialog(String title, String content) {

        // Each call makes a new dialog; the confirm button only dismisses it.
        final PoetryExplainDialog dialog = new PoetryExplainDialog(this);
        dialog.setTitleText(title);
        dialog.setContentText(content);
        dialog.setConfirmText("关闭");
        dialog.setHeadImage(R.drawable.toast_book);
        dialog.setCallback(new PoetryExplainDialog.PoetryExplainCallback() {
            @Override
            public void onConfirm() {
                if (dialog != null) dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void setOrientationEnabled(View view, boolean lock) {

        if (orientationUtils != null) {
            // The lock flag is inverted: locked means rotation off.
            orientationUtils.setEnable(!lock);
        }

    }

    /**
     * 获取意图
     */
    public static Intent createIntent(Context context) {
        // Builds a bare intent with no extras, so without INTENT_POETRY_ID the activity loads poem
        // id 0.
        return new Intent(context, PoetryDetailActivity.class);
    }

}
