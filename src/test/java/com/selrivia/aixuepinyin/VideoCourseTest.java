/*
 * Robolectric tests drive the video course screen against the fake API server from TestSupport,
 * with Robolectric's MediaPlayer made to report a 1000 ms length for every clip. setUp saves a
 * non-member user, records each MediaPlayer as it is created and builds VideoCourseActivity. It
 * then waits until the course list has an adapter and the newest player is playing 01.mp4, so
 * every test starts from that state. The helpers lay the list out to read row views and icon
 * resource ids, and judge playback by the newest recorded player's data source. Membership is
 * switched on at the server and picked up through a pause and resume, and tearDown switches it
 * back off.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.activity.VideoCourseActivity;
import com.selrivia.aixuepinyin.fragment.VideoCourseIntroFragment;
import com.selrivia.aixuepinyin.fragment.VideoCourseListFragment;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.MultiSampleVideo;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;

import org.greenrobot.eventbus.EventBus;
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

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.user.UserManager;
import app.util.ApiRequests;
import server.ApiServer;

/** The video course screen (course list, free and locked rows, playing, auto-advance, intro). */
@RunWith(RobolectricTestRunner.class)
public class VideoCourseTest {
    /**
     * The user's open id; setUp saves it in UserManager, and the server's member flag is switched
     * for it.
     */
    private static final String OPEN_ID = "openid-video";
    /**
     * Prefix the course clips are loaded from; playing("02.mp4") compares the player's data source
     * with this prefix plus the file name.
     */
    private static final String COURSE = "http://video.example/Attachment/course/";
    private ApiServer server;
    /**
     * Every MediaPlayer Robolectric creates, in creation order; the GSYVideoBaseManager stub
     * releases its player and makes a new one on each prepare, so the last entry is the current
     * clip's player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<VideoCourseActivity> controller;
    private VideoCourseActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Each test begins as a non-member, so only the free rows play.
        server.setMember(OPEN_ID, false);
        User user = new User();
        user.setOpenId(OPEN_ID);
        UserManager.getInstance().saveUser(user);
        // every clip "lasts" 1 s in Robolectric's media player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Set before the activity is built, or the first clip's player would never reach players.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // opened as XuePinYinFragment's 视频课程 does
        controller = Robolectric.buildActivity(VideoCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoCourseActivity.class)).setup();
        activity = controller.get();
        // Both conditions are awaited, so every test starts with rows bound and course 01 playing.
        TestSupport.waitUntil(() -> list().getAdapter() != null && playing("01.mp4"));
    }

    @After
    public void tearDown() {
        // becomeMember switches the member flag on; this puts it back off for the next test.
        server.setMember(OPEN_ID, false);
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerview);
    }

    private View row(int position) {
        RecyclerView list = list();
        // An exact 1080 by 2400 measure and layout makes the RecyclerView create its holders;
        // without it findViewHolderForAdapterPosition gives null. All six rows fit in that height,
        // since row(5) is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private int icon(int position) {
        ImageView icon = row(position).findViewById(R.id.iv_play_status);
        // Gives the resource id the icon's drawable was created from, or 0 when the icon shows
        // nothing, as on an unlocked row after becomeMember.
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    private boolean playing(String fileName) {
        // Runs pending main-thread work first, such as posted prepared and start callbacks, so the
        // check sees the latest state.
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        // True only when the newest player is playing and its source is COURSE plus fileName;
        // older players are never looked at.
        return last != null && last.isPlaying()
                && shadowOf(last).getDataSource().equals(DataSource.toDataSource(COURSE + fileName));
    }

    private void becomeMember() {
        server.setMember(OPEN_ID, true);
        controller.pause().resume(); // onResume asks users/info
        // The refreshed user must reach status VALID before the test goes on, since the row locks
        // follow membership.
        TestSupport.waitUntil(() -> "VALID".equals(UserManager.getInstance().getUser().getMemberStatus()));
    }

    @Test
    public void listShowsCoursesAndPlaysTheFirst() {
        assertEquals(6, list().getAdapter().getItemCount());
        assertEquals("01", ((TextView) row(0).findViewById(R.id.tv_no)).getText().toString());
        assertEquals("单韵母 a o e", ((TextView) row(0).findViewById(R.id.tv_title)).getText().toString());
        // the playing row is marked; a non-member sees rows 1-2 free and the rest locked
        assertEquals(R.drawable.vedio_listening, icon(0));
        assertEquals(R.drawable.video_listen, icon(1));
        assertEquals(R.drawable.video_lock, icon(2));
        assertEquals(R.drawable.video_lock, icon(5));

        ViewPager pager = activity.findViewById(R.id.viewPager);
        pager.setCurrentItem(1);
        // Idling lets the pager attach the intro page's fragment view before it is looked up; the
        // intro text is that view's first child.
        shadowOf(Looper.getMainLooper()).idle();
        TextView intro = (TextView) ((ViewGroup) activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof VideoCourseIntroFragment).findFirst().get().getView()).getChildAt(0);
        assertTrue(intro.getText().toString().startsWith("本课程"));
    }

    @Test
    public void freeRowPlaysLockedRowAsksToBuy() {
        // Row 1 (course 02) is free for a non-member, so the click plays it and the playing mark
        // moves from row 0.
        row(1).performClick();
        TestSupport.waitUntil(() -> playing("02.mp4"));
        assertEquals(R.drawable.vedio_listening, icon(1));
        assertEquals(R.drawable.video_listen, icon(0));

        // Row 2 is locked: the click opens MemberOutDateDialog while course 02 keeps playing.
        row(2).performClick();
        MemberOutDateDialog dialog = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("此为付费内容", dialog.titleText.getText().toString());
        assertTrue(playing("02.mp4"));
        // Confirming starts RechargeActivity and closes the dialog.
        dialog.confirmButton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RechargeActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void memberPlaysLockedRowsAndNonMp4Toasts() {
        becomeMember();
        // the refreshed list (CourseUpdateEvent) drops the locks
        assertEquals(0, icon(2));
        // For a member, a click on row 2 plays course 03 just as a free row would.
        row(2).performClick();
        TestSupport.waitUntil(() -> playing("03.mp4"));
        assertEquals(R.drawable.vedio_listening, icon(2));

        row(5).performClick(); // course 06 has no mp4
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("暂无视频，请重新尝试", TestSupport.toast());
        // The toast is the only effect; course 03 keeps playing.
        assertTrue(playing("03.mp4"));
    }

    @Test
    public void endOfCoursePlaysTheNextForFreeRowsOnly() {
        // 1100 ms is past the 1000 ms length given in setUp, so course 01 completes and the screen
        // moves on to 02 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitUntil(() -> playing("02.mp4"));
        assertEquals(R.drawable.vedio_listening, icon(1));
        // a non-member's auto-advance stops before the paid course 03
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        MultiSampleVideo player = activity.findViewById(R.id.video_player);
        // After 02 completes the player stays in AUTO_COMPLETE, 03 never starts and row 1 keeps
        // the playing mark.
        assertEquals(MultiSampleVideo.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
        assertFalse(playing("03.mp4"));
        assertEquals(R.drawable.vedio_listening, icon(1));
    }

    @Test
    public void backLeavesFullscreenFirst() {
        MultiSampleVideo player = activity.findViewById(R.id.video_player);
        // Going fullscreen adds the player view as the content's last child.
        player.getFullscreenButton().performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof MultiSampleVideo);
        // The first back only leaves fullscreen, so the activity stays and 01.mp4 keeps playing;
        // the second back finishes the activity.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof MultiSampleVideo);
        assertTrue(playing("01.mp4"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aVideoThatFailsToLoadStopsTheSpeedTimer() {
        // setDataSource now throws for course 02, and the manager stub catches it and reports
        // MEDIA_ERROR_UNKNOWN to the player view, which must end in the error state with its
        // speedDisposable disposed.
        ShadowMediaPlayer.addException(DataSource.toDataSource(COURSE + "02.mp4"), new IOException("offline"));
        row(1).performClick();
        MultiSampleVideo player = activity.findViewById(R.id.video_player);
        assertEquals(MultiSampleVideo.CURRENT_STATE_ERROR, player.getCurrentState());
        assertTrue(player.speedDisposable.isDisposed());
    }

    @Test
    public void rebuiltListPageRegistersOnceAndSurvivesAReplyThatIsNotJson() {
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment page = fm.getFragments().stream().filter(f -> f instanceof VideoCourseListFragment).findFirst().get();
        fm.beginTransaction().detach(page).commitNow(); // as the pager drops and rebuilds a page's view
        // Detaching destroys the page's view, and the page must then be off the EventBus.
        assertFalse(EventBus.getDefault().isRegistered(page));
        // Pointing the API base at the attachment path makes the list request get a reply that is
        // not JSON.
        ApiRequests.baseUrl = server.apiBase().replace("api/", "Attachment/");
        fm.beginTransaction().attach(page).commitNow();
        // Once requests finish, the rebuilt list must still have no adapter, and handling the
        // reply must not have failed the test.
        TestSupport.finishRequests();
        TestSupport.server();
        assertNull(list().getAdapter());
    }
}
