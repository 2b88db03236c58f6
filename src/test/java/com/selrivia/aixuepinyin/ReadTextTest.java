/*
 * Robolectric tests of the textbook directory and the reading screen, run against the shared
 * ApiServer with grade 1, term 1 saved as the book. setUp installs a ShadowMediaPlayer media info
 * provider that records every data source into played and reports each track as TRACK_MS long.
 * Tests can therefore check which page's mp3 was loaded last, and move the clock past a track's
 * end. Activities are built through start(), which records their controllers so tearDown can drain
 * in-flight requests before destroying them. Reading tests reach the screen as a user does: open
 * the directory, tap a section, build ReadTextActivity from the started intent and confirm the
 * guide dialog.
 */
package com.selrivia.aixuepinyin;

import static com.selrivia.aixuepinyin.TestSupport.findText;
import static com.selrivia.aixuepinyin.TestSupport.idle;
import static com.selrivia.aixuepinyin.TestSupport.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.selrivia.aixuepinyin.activity.ReadTextActivity;
import com.selrivia.aixuepinyin.activity.ReadTextDirectoryActivity;
import com.selrivia.aixuepinyin.fragment.ReadTextFragment;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity.DirectoryEntity.MenuEntity.SectionEntity;
import com.selrivia.aixuepinyin.model.ReadTextDirectoryEntity.DirectoryEntity.PageEntity;
import com.selrivia.aixuepinyin.view.dialog.AudioSettingDialog;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;
import model.BookInfo;
import server.ApiServer;

/** The textbook directory and the reading screen. */
@RunWith(RobolectricTestRunner.class)
public class ReadTextTest {
    /**
     * Every recorded track reports this length; the loop tests idle TRACK_MS + 500 to get past one
     * full play.
     */
    private static final int TRACK_MS = 20000;
    private ApiServer server;
    /**
     * Every DataSource the player asked about, in order; a growing size means a page was loaded or
     * reloaded.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * Controllers of every activity built through start(), destroyed in tearDown; a test that
     * destroys one itself removes it from the list first, so it is not destroyed twice.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        SPUtils.getInstance().clear();
        BookInfo book = new BookInfo();
        book.setGrade(1);
        book.setTerm(1);
        // The directory request sends this book's grade and term, and the mp3 paths use the 1-1
        // key.
        UserManager.getInstance().saveBookInfo(book);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0);
        });
    }

    @After
    public void tearDown() {
        // Requests are drained first, so this test's responses are delivered before its activities
        // are destroyed and none of them reaches the next test.
        TestSupport.finishRequests();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        server.resetData();
    }

    // ---- directory ----

    @Test
    public void directoryListsTheSavedBookAndASectionOpensTheReadingScreen() {
        ReadTextDirectoryActivity directory = start(ReadTextDirectoryActivity.class,
                ReadTextDirectoryActivity.createIntent(RuntimeEnvironment.getApplication(), "目录"));
        assertEquals("目录", ((TextView) directory.findViewById(R.id.tvBaseTitle)).getText().toString());
        View root = directory.getWindow().getDecorView();
        // Waits until the directory list has rendered down to 园地一.
        TestSupport.waitUntil(() -> findText(root, "园地一") != null);
        assertEquals("1", server.lastParams("textbooks/info").get("grade"));
        assertEquals("1", server.lastParams("textbooks/info").get("term"));
        for (String shown : new String[]{"第一单元", "1 我的家", "2 上学路上", "第二单元", "3 大树和小鸟"}) {
            assertNotNull(shown, findText(root, shown));
        }

        // Tapping a section's row starts the reading screen with the title minus its number, the
        // chosen section and every page.
        Intent reading = tapSection(directory, "3 大树和小鸟");
        assertEquals(ReadTextActivity.class.getName(), reading.getComponent().getClassName());
        assertEquals("大树和小鸟", reading.getStringExtra("INTENT_TITLE"));
        assertEquals(3, ((SectionEntity) reading.getSerializableExtra("CHOSED_SECTION")).getPage());
        List<PageEntity> pages = pages(reading);
        // ALL_PAGES holds every page of the book in page order, not only the pages of the tapped
        // unit.
        assertEquals(4, pages.size());
        assertEquals("上学路上", pages.get(1).getTitle());
        assertEquals("园地一", pages.get(3).getTitle());
    }

    // ---- reading ----

    @Test
    public void readingOpensAtTheSectionShowsTheGuideOnceAndPlaysThePage() {
        Intent intent = sectionIntent("2 上学路上");
        ReadTextActivity read = start(ReadTextActivity.class, intent);
        // 上学路上 is page 2, so the pager opens at index 1.
        assertEquals(1, read.viewPager.getCurrentItem());
        assertEquals("上学路上", title(read));
        ReadTextFragment page = (ReadTextFragment) read.fragments.get(1);
        TestSupport.waitUntil(() -> page.imageView.getDrawable() != null);
        Drawable image = page.imageView.getDrawable();
        // The expected height is intrinsic height times screen width divided by intrinsic width,
        // in integer math; a 400x600 image on a 1080 px screen gives 600*1080/400 = 1620.
        assertEquals("height follows the image's aspect", image.getIntrinsicHeight() * ScreenUtils.getScreenWidth()
                / image.getIntrinsicWidth(), page.imageView.getLayoutParams().height);

        // SP_FIRST_TO_READ_TEXT is unset after setUp, so the first visit shows the guide as a
        // MemberOutDateDialog; playback is checked only after it is confirmed.
        MemberOutDateDialog guide = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("操作指南", guide.titleText.getText().toString());
        guide.confirmButton.performClick();
        assertFalse(guide.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("SP_FIRST_TO_READ_TEXT"));
        assertPlaying(read, "p2.mp3");

        // the next visit plays at once, without the guide
        opened.remove(1).pause().stop().destroy();
        // The dialog latest before the second visit is kept; finding the same object afterwards
        // proves that no guide was shown again.
        Dialog before = ShadowDialog.getLatestDialog();
        ReadTextActivity again = start(ReadTextActivity.class, intent);
        assertTrue(before == ShadowDialog.getLatestDialog());
        assertPlaying(again, "p2.mp3");
    }

    @Test
    public void playPauseAndSeekStepsOf15SecondsStayInsideTheTrack() {
        ReadTextActivity read = openAndConfirm("1 我的家");
        assertPlaying(read, "p1.mp3");
        // Three seconds of play, so the pause position is at least 3000 ms.
        idle(3000);
        read.findViewById(R.id.iv_pause).performClick();
        assertFalse(read.videoPlayer.getGSYVideoManager().isPlaying());
        assertEquals(View.VISIBLE, read.playButton.getVisibility());
        assertEquals(View.GONE, read.pauseButton.getVisibility());
        read.findViewById(R.id.iv_play).performClick();
        assertPlaying(read, "p1.mp3");
        assertEquals(View.VISIBLE, read.pauseButton.getVisibility());
        assertTrue("resumes where it paused", read.videoPlayer.getCurrentPositionWhenPlaying() >= 3000);

        long at = read.videoPlayer.getCurrentPositionWhenPlaying();
        // Seeks 15000 ms forward from at, and the next step returns exactly to at.
        seek(read, R.id.iv_play_forward15);
        assertEquals(at + 15000, read.videoPlayer.getCurrentPositionWhenPlaying());
        seek(read, R.id.iv_play_back15);
        assertEquals(at, read.videoPlayer.getCurrentPositionWhenPlaying());
        int plays = played.size();
        // A further 15 s back would go below 0, so the page's track is loaded again from the start
        // and played grows.
        seek(read, R.id.iv_play_back15);
        assertTrue("back past 0 restarts the page", played.size() > plays);
        assertPlaying(read, "p1.mp3");
        plays = played.size();
        // forward past the end stops at the end: the page (on loop) starts over, nothing else is loaded
        seek(read, R.id.iv_play_forward15);
        // From near 0, the first step reaches 15000 ms, and the second would reach 30000 ms, past
        // the 20000 ms track.
        seek(read, R.id.iv_play_forward15);
        assertTrue(read.videoPlayer.getCurrentPositionWhenPlaying() < 1000);
        // An unchanged played count and page index 0 show that the loop restarted in place rather
        // than moving to the next page.
        assertEquals(plays, played.size());
        assertEquals(0, read.viewPager.getCurrentItem());
        assertTrue(read.videoPlayer.getGSYVideoManager().isPlaying());
    }

    @Test
    public void loopRepeatsThePageUntilTheSettingsTurnItOffThenTheNextPageFollows() {
        ReadTextActivity read = openAndConfirm("1 我的家");
        // One full track plus 500 ms; with looping on by default, the pager stays on page 0.
        idle(TRACK_MS + 500);
        assertEquals("looping by default", 0, read.viewPager.getCurrentItem());
        assertTrue(read.videoPlayer.isLooping());

        read.findViewById(R.id.ib_setting).performClick();
        AudioSettingDialog settings = read.audioSettingDialog;
        assertTrue(settings.isShowing());
        assertTrue(settings.loopingCheckBox.isChecked());
        // Looping is unchecked and the 1.5x speed chosen; the speed is saved under SP_AUDIO_SPEED
        // at once.
        settings.loopingCheckBox.performClick();
        settings.quickSpeedTv.performClick();
        assertFalse(settings.loopingCheckBox.isChecked());
        assertTrue(settings.quickSpeedTv.isSelected() && !settings.normalSpeedTv.isSelected());
        assertEquals(1.5f, SPUtils.getInstance().getFloat("SP_AUDIO_SPEED"), 0f);
        int plays = played.size();
        // After the dialog is dismissed, the page is loaded again with looping off.
        settings.dismiss();
        idle(10);
        assertTrue("a change replays the page", played.size() > plays);
        assertFalse(read.videoPlayer.isLooping());

        // With looping off, the end of the track moves on to the next page, whose title and mp3
        // follow.
        idle(TRACK_MS + 500);
        assertEquals(1, read.viewPager.getCurrentItem());
        assertEquals("上学路上", title(read));
        assertPlaying(read, "p2.mp3");
        // A new screen built from the same intent reads the loop choice back, so the choice
        // outlives the activity.
        ReadTextActivity again = start(ReadTextActivity.class, read.getIntent());
        assertFalse("the choice is kept", again.audioSettingDialog.loopingCheckBox.isChecked());
    }

    // ---- branches ----

    @Test
    public void pageWithoutRecordingToastsNoRecording() {
        // The page for 园地一 sits at index 3 and toasts that it has no recording, both on open and
        // again on play.
        ReadTextActivity read = openAndConfirm("园地一");
        assertEquals(3, read.viewPager.getCurrentItem());
        assertEquals("本页无录音", toast());
        read.findViewById(R.id.iv_pause).performClick();
        // Reset so that the next check sees only the toast from the play click.
        ShadowToast.reset();
        read.findViewById(R.id.iv_play).performClick();
        assertEquals("本页无录音", toast());
        assertEquals("buttons stay", View.VISIBLE, read.playButton.getVisibility());
    }

    @Test
    public void swipeToAnUntitledPageKeepsThePreviousPageTitle() {
        // Three pages, but the menu names only pages 1 and 2, so page 3 belongs to no section.
        server.setData("textbooks", JSON.parseObject("{'1-1':{info:{pages:["
                + "{page:1,grade:1,term:1,imageFileName:'p1.jpg',mp3FileName:'p1.mp3'},"
                + "{page:2,grade:1,term:1,imageFileName:'p2.jpg',mp3FileName:'p2.mp3'},"
                + "{page:3,grade:1,term:1,imageFileName:'p3.jpg',mp3FileName:'p3.mp3'}],"
                + "menus:[{title:'第一单元',list:[{no:'1',title:'我的家',page:1},{no:'2',title:'上学路上',page:2}]}]}}}"));
        ReadTextActivity read = openAndConfirm("1 我的家");
        // Index 2 is page 3, which has no section, so the title keeps the last section's name
        // while page 3's mp3 plays.
        read.viewPager.setCurrentItem(2);
        idle(500);
        assertEquals("上学路上", title(read));
        assertPlaying(read, "p3.mp3");
    }

    // ---- helpers ----

    private <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup() runs create, start and resume; the controller is kept so tearDown can destroy
        // the activity.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller.get();
    }

    private Intent sectionIntent(String section) {
        // A fresh directory is opened each time; it goes into opened ahead of any screen built
        // from the returned intent.
        ReadTextDirectoryActivity directory = start(ReadTextDirectoryActivity.class,
                ReadTextDirectoryActivity.createIntent(RuntimeEnvironment.getApplication(), "目录"));
        TestSupport.waitUntil(() -> findText(directory.getWindow().getDecorView(), section) != null);
        return tapSection(directory, section);
    }

    private static Intent tapSection(ReadTextDirectoryActivity directory, String section) {
        ((View) findText(directory.getWindow().getDecorView(), section).getParent()).performClick();
        // The row holding the text carries the click listener, and the start may come after queued
        // work, so the start is awaited before it is popped.
        TestSupport.waitUntil(() -> shadowOf(directory).peekNextStartedActivity() != null);
        return shadowOf(directory).getNextStartedActivity();
    }

    private ReadTextActivity openAndConfirm(String section) {
        // setUp cleared SP_FIRST_TO_READ_TEXT, so the guide always shows here; idle(10) after
        // confirming lets playback begin.
        ReadTextActivity read = start(ReadTextActivity.class, sectionIntent(section));
        ((MemberOutDateDialog) ShadowDialog.getLatestDialog()).confirmButton.performClick();
        idle(10);
        return read;
    }

    @SuppressWarnings("unchecked")
    private static List<PageEntity> pages(Intent intent) {
        // Unchecked cast: the extra comes back as a plain Serializable list.
        return (List<PageEntity>) intent.getSerializableExtra("ALL_PAGES");
    }

    private void assertPlaying(ReadTextActivity read, String mp3) {
        // idle(10) lets the player start before the checks; assertLastPlayed builds the expected
        // URL from baseUrl.
        idle(10);
        TestSupport.assertLastPlayed(played, "textbooks/mp3/1-1/" + mp3);
        assertTrue(read.videoPlayer.getGSYVideoManager().isPlaying());
    }

    private static void seek(ReadTextActivity read, int button) {
        read.findViewById(button).performClick();
        // Idling runs whatever the click queued on the main looper before positions are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tvBaseTitle)).getText().toString();
    }
}
