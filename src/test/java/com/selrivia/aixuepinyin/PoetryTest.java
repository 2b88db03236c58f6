/*
 * Tests the poem menu on the main tab and PoetryDetailActivity against the test server. The media
 * info provider appends every data source to played, and assertPlayed checks the newest entry
 * through TestSupport.assertLastPlayed. start() records each ActivityController, so tearDown can
 * complete pending requests and then pause, stop and destroy every screen; the slow-network test
 * removes its own controller first. setUp clears the saved user and preferences, so each test
 * begins logged out.
 */
package com.selrivia.aixuepinyin;

import static com.selrivia.aixuepinyin.TestSupport.findText;
import static com.selrivia.aixuepinyin.TestSupport.idle;
import static com.selrivia.aixuepinyin.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.PoetryDetailActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;
import com.selrivia.aixuepinyin.view.dialog.PoetryExplainDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;
import server.ApiServer;

/** Poem menus (tab 古诗) and the poem screen. */
@RunWith(RobolectricTestRunner.class)
public class PoetryTest {
    /**
     * Returned by TestSupport.server() in setUp; tests read request parameters from it and set
     * membership on it.
     */
    private ApiServer server;
    /**
     * One entry is added each time a player asks the provider for media info, so a resume that
     * sets no new source leaves the size unchanged, which the pause/resume test relies on.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Every controller from start(); tearDown takes each through pause, stop and destroy.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        UserManager.getInstance().clearUser();
        SPUtils.getInstance().clear();
        // Set again right after the clear, so this is the only key left in the preferences.
        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
        // A 2000 ms clip with no preparation delay; idle(2100) in a test therefore runs past its
        // end.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @After
    public void tearDown() {
        // Pending requests are completed before the activities are taken down.
        TestSupport.finishRequests();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
    }

    // ---- menus ----

    @Test
    public void menusListGroupsAndATapOpensThePoemOrThePurchaseDialog() {
        // MainTabActivity is started without an intent.
        MainTabActivity main = start(MainTabActivity.class, null);
        main.findViewById(R.id.ll_bottom_gusi).performClick();
        View root = main.getWindow().getDecorView();
        // The menu loads from the server, so the last poem title is waited for before any group or
        // row is read.
        TestSupport.waitUntil(() -> findText(root, "秋风") != null);
        assertTrue(findText(root, "一年级") != null && findText(root, "二年级") != null);
        // The author is read from the row that holds the title, the parent of the "山中" text view.
        assertEquals("陈青", ((TextView) ((View) findText(root, "山中").getParent()).findViewById(R.id.tv_content_writter)).getText().toString());

        // logged out: the poem opens
        tap(root, "春雨");
        assertPoemOpened(1);

        // non-member: 此为付费内容, confirm → recharge
        logIn("poem-free", false);
        tap(root, "山中");
        // A non-member tap starts no screen and shows the purchase dialog instead.
        assertNull(shadowOf(main).getNextStartedActivity());
        MemberOutDateDialog dialog = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("此为付费内容", dialog.titleText.getText().toString());
        assertEquals("是否前往购买?", dialog.contentText.getText().toString());
        dialog.confirmButton.performClick();
        // Confirming starts RechargeActivity and then closes the dialog.
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(dialog.isShowing());

        // member: the poem opens
        logIn("poem-member", true);
        tap(root, "秋风");
        assertPoemOpened(4);
    }

    // ---- the poem screen ----

    @Test
    public void poemScreenShowsPinyinOverEveryCharacterAndPlaysTheText() {
        PoetryDetailActivity poem = open(1);
        // The id travels as the string "1" in the poetry/item request.
        assertEquals("poetry/item id", "1", server.lastParams("poetry/item").get("id"));
        // title: 春 雨 with a spacer between
        assertColumn(poem.titleLayout.getChildAt(0), "chūn", "春");
        assertColumn(poem.titleLayout.getChildAt(2), "yǔ", "雨");
        // Three children: two character columns with a spacer at index 1.
        assertEquals(3, poem.titleLayout.getChildCount());
        // dynasty in brackets, then the author
        assertColumn(poem.writterLayout.getChildAt(0), "xiàn", "[现");
        assertColumn(poem.writterLayout.getChildAt(2), "dài", "代]");
        assertColumn(poem.writterLayout.getChildAt(5), "lín", "林");
        assertColumn(poem.writterLayout.getChildAt(9), "zhōu", "舟");
        // text: one row per line, 6 characters each
        assertEquals(2, poem.zhengwenLayout.getChildCount());
        LinearLayout row1 = (LinearLayout) poem.zhengwenLayout.getChildAt(0);
        LinearLayout row2 = (LinearLayout) poem.zhengwenLayout.getChildAt(1);
        // Twelve children for the 6 characters of the first line.
        assertEquals(12, row1.getChildCount());
        assertColumn(row1.getChildAt(0), "chūn", "春");
        assertColumn(row1.getChildAt(8), "xià", "下");
        assertColumn(row2.getChildAt(2), "cǎo", "草");

        // the text (正文) starts on its own
        assertPlayed("/literacy-card/audio/chunyu.mp3");
        assertEquals("正文", poem.zhengwenText.getText().toString());
        // The text audio starts without a tap, and while it plays the icon shows course_pause.
        assertTrue(poem.audioPlayer.getGSYVideoManager().isPlaying());
        assertIcon(poem, R.drawable.course_pause);

        // a character tap plays its sound and shows the play icon
        character(poem.titleLayout.getChildAt(2)).performClick();
        assertPlayed("spelling/pronunciation/yu3.mp3");
        character(row2.getChildAt(2)).performClick();
        assertPlayed("spelling/pronunciation/cao3.mp3");
        character(poem.writterLayout.getChildAt(2)).performClick();
        assertPlayed("spelling/pronunciation/dai4.mp3");
        // After the character taps the icon shows course_play, even though each tap played a
        // sound.
        assertIcon(poem, R.drawable.course_play);
    }

    @Test
    public void appreciationAndTextSwitchTheAudioAndPlayPauseResumes() {
        PoetryDetailActivity poem = open(2);
        // iv_shangxi switches the label to 赏析 and starts the appreciation audio from
        // /poetry/read/.
        poem.findViewById(R.id.iv_shangxi).performClick();
        idle(10);
        assertEquals("赏析", poem.zhengwenText.getText().toString());
        assertPlayed("/poetry/read/xiaochuan.mp3");
        assertTrue(poem.audioPlayer.getGSYVideoManager().isPlaying());

        poem.findViewById(R.id.iv_zhengwen_play).performClick();
        assertFalse(poem.audioPlayer.getGSYVideoManager().isPlaying());
        assertIcon(poem, R.drawable.course_play);
        // The count taken while paused lets the next assert show that resuming added no new
        // source.
        int plays = played.size();
        poem.findViewById(R.id.iv_zhengwen_play).performClick();
        assertTrue(poem.audioPlayer.getGSYVideoManager().isPlaying());
        assertIcon(poem, R.drawable.course_pause);
        assertEquals("resumed, not restarted", plays, played.size());

        // at the end the chosen audio starts again
        idle(2100);
        assertEquals(plays + 1, played.size());
        assertPlayed("/poetry/read/xiaochuan.mp3");

        // iv_zhengwen switches back to 正文 and to the text audio under /literacy-card/audio/.
        poem.findViewById(R.id.iv_zhengwen).performClick();
        idle(10);
        assertEquals("正文", poem.zhengwenText.getText().toString());
        assertPlayed("/literacy-card/audio/xiaochuan.mp3");
    }

    @Test
    public void notesAndTranslationOpenInADialogClosedByItsButton() {
        PoetryDetailActivity poem = open(3);
        poem.findViewById(R.id.iv_zhushi).performClick();
        PoetryExplainDialog notes = (PoetryExplainDialog) ShadowDialog.getLatestDialog();
        assertEquals("注释", notes.titleText.getText().toString());
        // The notes dialog shows the content with its newlines kept and has a 关闭 button, which
        // closes it.
        assertEquals("林：树林。\n叫：鸣叫。", notes.contentText.getText().toString());
        assertEquals("关闭", notes.confirmButton.getText().toString());
        notes.confirmButton.performClick();
        assertFalse(notes.isShowing());

        // The translation dialog is a new PoetryExplainDialog with its own title and content.
        poem.findViewById(R.id.iv_yiwen).performClick();
        PoetryExplainDialog translation = (PoetryExplainDialog) ShadowDialog.getLatestDialog();
        assertEquals("译文", translation.titleText.getText().toString());
        assertEquals("山里的树木长得很高，\n树林里的鸟儿在叫。", translation.contentText.getText().toString());
    }

    @Test
    public void leavingBeforeTheTextAudioIsReadyReleasesIt() {
        // A 1000 ms preparation delay, while open() idles for only 10 ms after the rows appear, so
        // the audio is still preparing when the screen is destroyed.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(2000, 1000)); // slow network
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        open(1);
        // The controller is taken out of opened so tearDown does not destroy this activity a
        // second time.
        opened.remove(0).pause().stop().destroy();
        assertEquals(1, players.size());
        // The only player created reached END, so it was released while it was still unprepared.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    // ---- branches ----

    @Test
    public void charactersBeyondThePinyinTokensGetNoPinyinAndAnEmptySound() {
        PoetryDetailActivity poem = open(4);
        LinearLayout row1 = (LinearLayout) poem.zhengwenLayout.getChildAt(0);
        assertColumn(row1.getChildAt(8), "yè", "叶");
        // "，" is the sixth character of a line with five pinyin tokens and five sound names
        assertColumn(row1.getChildAt(10), "", "，");
        character(row1.getChildAt(10)).performClick();
        // An empty sound name leaves only the suffix, giving the path spelling/pronunciation/.mp3.
        assertPlayed("spelling/pronunciation/.mp3");
    }

    @Test
    public void missingPoemToastsTheServerMessageAndShowsNothing() {
        // start() is used instead of open(), because open() would wait for rows that never appear.
        PoetryDetailActivity poem = start(PoetryDetailActivity.class, intent(99));
        TestSupport.waitUntil(() -> "诗词不存在".equals(toast()));
        assertEquals(0, poem.titleLayout.getChildCount());
        assertEquals(0, poem.zhengwenLayout.getChildCount());
        assertTrue(played.isEmpty());
        // With no poem loaded, tapping the notes button shows no dialog.
        poem.findViewById(R.id.iv_zhushi).performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ---- helpers ----

    private static Intent intent(int id) {
        // The poem id goes in as the INTENT_POETRY_ID extra, which assertPoemOpened reads back.
        Intent intent = PoetryDetailActivity.createIntent(RuntimeEnvironment.getApplication());
        intent.putExtra("INTENT_POETRY_ID", id);
        return intent;
    }

    /**
     * Waits until the text rows exist, then idles 10 ms so the posted playback has started.
     */
    private PoetryDetailActivity open(int id) {
        PoetryDetailActivity poem = start(PoetryDetailActivity.class, intent(id));
        TestSupport.waitUntil(() -> poem.zhengwenLayout.getChildCount() > 0);
        idle(10);
        return poem;
    }

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    /**
     * The "openid-" prefix must match on the server and on the saved user; member maps to the
     * status strings VALID and INVALID.
     */
    private void logIn(String code, boolean member) {
        server.setMember("openid-" + code, member);
        User user = new User();
        user.setOpenId("openid-" + code);
        user.setMemberStatus(member ? "VALID" : "INVALID");
        UserManager.getInstance().saveUser(user);
    }

    private static void assertPoemOpened(int id) {
        // The started intent is read from the application shadow and consumed, so each call checks
        // one start.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PoetryDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getIntExtra("INTENT_POETRY_ID", 0));
    }

    private void assertPlayed(String path) {
        // Idles first so a play posted by a tap has prepared and been recorded.
        idle(10);
        TestSupport.assertLastPlayed(played, path);
    }

    private static void assertColumn(View column, String pinyin, String character) {
        // Each column holds the pinyin at child 0 and the character at child 1.
        assertEquals(pinyin, ((TextView) ((ViewGroup) column).getChildAt(0)).getText().toString());
        assertEquals(character, character(column).getText().toString());
    }

    private static void assertIcon(PoetryDetailActivity poem, int drawable) {
        // Compares the drawable's resource id, not its pixels.
        assertEquals(drawable, shadowOf(poem.playIcon.getDrawable()).getCreatedFromResId());
    }

    private static TextView character(View column) {
        return (TextView) ((ViewGroup) column).getChildAt(1);
    }

    /**
     * The click goes to the parent of the title text, the whole menu row, which is where the tap
     * is handled.
     */
    private static void tap(View root, String title) {
        ((View) findText(root, title).getParent()).performClick();
    }
}
