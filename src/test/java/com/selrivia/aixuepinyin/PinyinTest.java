/*
 * Drives the pinyin screens under Robolectric and checks, for each one, which audio clip ends up
 * playing. The create listener records every MediaPlayer in players, and playing() idles the main
 * looper and then compares the newest player's data source with an expected raw resource or server
 * spelling URL. Activities are built from their own newIntent/createIntent factories and brought
 * up by open(). cell() forces a RecyclerView layout so view holders exist before their views are
 * read or clicked. headerSelected checks the tab headers and also asserts that each header's text
 * color and indicator agree.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.SPUtils;
import com.google.android.material.tabs.TabLayout;
import com.selrivia.aixuepinyin.activity.LetterActivity;
import com.selrivia.aixuepinyin.activity.PinYinAndLetterActivity;
import com.selrivia.aixuepinyin.activity.ReadPractiseActivity;
import com.selrivia.aixuepinyin.activity.ReadPractiseSvgActivity;
import com.selrivia.aixuepinyin.activity.TheToneRulesActivity;
import com.selrivia.aixuepinyin.fragment.PinYinAndLetterFragment;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.ApiRequests;

/** Letter charts, tone rules and the syllable practice. */
@RunWith(RobolectricTestRunner.class)
public class PinyinTest {
    /**
     * Filled in creation order by the listener set in setUp; the last entry counts as the player
     * in use, so a screen that makes a new player per clip is judged by its newest one.
     */
    private final List<MediaPlayer> players = new ArrayList<>();

    @Before
    public void setUp() {
        // Called before every test; this class does not keep its return value.
        TestSupport.server();
        // Every source reports a 1000 ms duration and no preparation delay, so players prepare as
        // soon as the looper runs; toneRulesLoopTheShownTabsClip swaps in a slow provider for a
        // moment and then restores this one.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * setup() takes the activity through create, start and resume, and idling then runs whatever
     * those steps posted, so views, adapters and posted play calls have settled before the caller
     * asserts.
     */
    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Idles first so a play posted by a click or page change has run. Returns false when no player
     * exists yet, which lets waitUntil keep polling instead of throwing.
     */
    private boolean playing(DataSource source) {
        shadowOf(Looper.getMainLooper()).idle();
        MediaPlayer last = players.isEmpty() ? null : players.get(players.size() - 1);
        return last != null && last.isPlaying() && shadowOf(last).getDataSource().equals(source);
    }

    private static DataSource raw(int resId) {
        return DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse("android.resource://" + RuntimeEnvironment.getApplication().getPackageName() + "/" + resId));
    }

    /**
     * Reads ApiRequests.baseUrl at call time and replaces every "api" with "Attachment", so a base
     * ending in api/ becomes one ending in Attachment/, and then spelling/ plus the path is
     * appended, e.g. initials/m.mp3.
     */
    private static DataSource spelling(String path) {
        return DataSource.toDataSource(ApiRequests.baseUrl.replace("api", "Attachment") + "spelling/" + path);
    }

    /**
     * Forces an exact 1080×4000 measure and layout so the requested position is bound even though
     * nothing lays the list out here; if the position is still not bound, the holder is null and
     * this throws NullPointerException.
     */
    private static View cell(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The tab header shows the selected look: dark text and a visible indicator. */
    private static boolean headerSelected(Activity activity, TabLayout tabs, int index) {
        // getCustomView must be set for every tab or this throws; the two asserts tie indicator
        // and color together, so visible must go with topbar_bg_black and hidden with
        // indicator_enter, otherwise the helper fails instead of returning.
        View header = tabs.getTabAt(index).getCustomView();
        int color = ((TextView) header.findViewById(R.id.tv_header)).getCurrentTextColor();
        boolean shown = header.findViewById(R.id.iv_header).getVisibility() == View.VISIBLE;
        assertEquals(shown, color == activity.getResources().getColor(R.color.topbar_bg_black));
        assertEquals(!shown, color == activity.getResources().getColor(R.color.indicator_enter));
        return shown;
    }

    /**
     * Finds a page by the fragment's type field rather than by pager position, and returns null
     * when that page's fragment has not been created, which makes the callers' .recyclerView
     * throw.
     */
    private static PinYinAndLetterFragment chart(FragmentActivity activity, int type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof PinYinAndLetterFragment && ((PinYinAndLetterFragment) f).type == type) {
                return (PinYinAndLetterFragment) f;
            }
        }
        return null;
    }

    @Test
    public void letterChartsOpenOnFinalsAndPlayTheClips() {
        // The index passed to newIntent is the starting tab; the asserts below show that index 1
        // puts the pager on the 韵母 page.
        PinYinAndLetterActivity activity = open(PinYinAndLetterActivity.class,
                PinYinAndLetterActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("韵母", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_header)).getText());
        assertTrue(headerSelected(activity, tabs, 1));
        assertFalse(headerSelected(activity, tabs, 0));

        // 韵母: 4 per row, blank cells keep their place but are not shown
        RecyclerView finals = chart(activity, 1).recyclerView;
        // The finals chart has 32 cells, and position 3 is a placeholder cell that keeps its slot
        // in the grid of four.
        assertEquals(32, finals.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(finals, 0).findViewById(R.id.iv_item_finals).getVisibility());
        assertEquals(View.INVISIBLE, cell(finals, 3).findViewById(R.id.iv_item_finals).getVisibility());
        // Page 0, the initials chart, has 26 cells; it exists because it is next to the current
        // page.
        assertEquals(26, chart(activity, 0).recyclerView.getAdapter().getItemCount());

        // a final opens LetterActivity, which plays the final's clip
        cell(finals, 0).findViewById(R.id.iv_item_finals).performClick();
        // getNextStartedActivity removes the intent it returns, so the assertNull at the end only
        // sees starts that happen after this one.
        Intent letter = shadowOf(activity).getNextStartedActivity();
        assertEquals(LetterActivity.class.getName(), letter.getComponent().getClassName());
        // Robolectric records the start but does not launch it, so the captured intent is built
        // into a LetterActivity here.
        LetterActivity letterActivity = open(LetterActivity.class, letter);
        assertEquals("韵母", ((TextView) letterActivity.findViewById(R.id.tvBaseTitle)).getText().toString());
        TestSupport.waitUntil(() -> playing(raw(R.raw.a)));

        // 整读音节 plays in the chart's own player
        pager.setCurrentItem(2);
        // Idling lets the page-change callbacks restyle the headers before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(headerSelected(activity, tabs, 2));
        assertFalse(headerSelected(activity, tabs, 1));
        cell(chart(activity, 2).recyclerView, 0).findViewById(R.id.iv_item_finals).performClick();
        TestSupport.waitUntil(() -> playing(raw(R.raw.zhi)));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void toneRulesLoopTheShownTabsClip() {
        // leaving before the clip is prepared releases it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 5000));
        // A 5000 ms preparation delay keeps the clip unprepared while the whole lifecycle runs in
        // one chain, so the release happens before preparation ends.
        Robolectric.buildActivity(TheToneRulesActivity.class, TheToneRulesActivity.newIntent(
                RuntimeEnvironment.getApplication(), 1)).setup().pause().stop().destroy();
        // END is the shadow state after release(), so the newest player was freed rather than left
        // waiting to prepare.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(players.size() - 1)).getState());
        // Restores the immediate provider so the rest of the test prepares clips at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

        TheToneRulesActivity activity = open(TheToneRulesActivity.class,
                TheToneRulesActivity.newIntent(RuntimeEnvironment.getApplication(), 1));
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("声调口诀", ((TextView) tabs.getTabAt(1).getCustomView().findViewById(R.id.tv_header)).getText());
        assertTrue(headerSelected(activity, tabs, 1));
        // the shown page posts PlayCurrentTabEvent: its clip plays, looping
        TestSupport.waitUntil(() -> playing(raw(R.raw.tone_of_voice_formula)));
        // The newest player, the one playing the formula clip, is set to loop.
        assertTrue(players.get(players.size() - 1).isLooping());
        ImageView rule = pager.getChildAt(0).findViewById(R.id.the_tone_rules_fragment_iv);
        // The rule image is set some time after the page shows, so it is waited for instead of
        // read at once.
        TestSupport.waitUntil(() -> rule.getDrawable() != null);

        pager.setCurrentItem(2);
        // No explicit idle is needed after setCurrentItem because playing() idles on each poll.
        TestSupport.waitUntil(() -> playing(raw(R.raw.spelling_rules)));
        assertTrue(headerSelected(activity, tabs, 2));
        assertFalse(headerSelected(activity, tabs, 1));

        // back leaves fullscreen first, then the screen
        activity.videoPlayer.getFullscreenButton().performClick();
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof StandardGSYVideoPlayer);
        // The first back only leaves fullscreen: the activity stays, the overlay is gone and the
        // same clip is still playing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertFalse(content.getChildAt(content.getChildCount() - 1) instanceof StandardGSYVideoPlayer);
        assertTrue(playing(raw(R.raw.spelling_rules)));
        activity.onBackPressed();
        // With fullscreen gone, the second back finishes the screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void practiceListsSyllablesPerInitial() {
        // The title string passed to createIntent becomes the title bar text.
        Intent intent = ReadPractiseActivity.createIntent(RuntimeEnvironment.getApplication(), 1L, "请选择要练习的音节");
        ReadPractiseActivity activity = open(ReadPractiseActivity.class, intent);
        assertEquals("请选择要练习的音节", ((TextView) activity.findViewById(R.id.tvBaseTitle)).getText().toString());
        // the hint shows until "不再显示"
        MemberOutDateDialog hint = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("温馨提示", hint.titleText.getText().toString());
        hint.cancelButton.performClick();
        assertFalse(hint.isShowing());
        // Closing through the cancel button stores SHOW_PINYIN_HINT_DIALOG as true, and the reopen
        // below shows that no further dialog is added while it is set.
        assertTrue(SPUtils.getInstance().getBoolean("SHOW_PINYIN_HINT_DIALOG"));
        int shown = ShadowDialog.getShownDialogs().size();
        open(ReadPractiseActivity.class, intent);
        assertEquals(shown, ShadowDialog.getShownDialogs().size());

        RecyclerView left = activity.leftList;
        RecyclerView grid = activity.rightList;
        // Both adapters are set only after the server answers, so their absence is waited out.
        TestSupport.waitUntil(() -> left.getAdapter() != null && grid.getAdapter() != null);
        assertEquals(3, left.getAdapter().getItemCount());
        assertEquals("零声母", ((TextView) cell(left, 0).findViewById(R.id.tv_sheng_mu)).getText());
        assertEquals(View.VISIBLE, cell(left, 0).findViewById(R.id.iv_choose_left).getVisibility());
        assertEquals(5, grid.getAdapter().getItemCount());
        // Position 0 "a" has audio and position 4 "ong" has none; see assertSyllable for the two
        // looks.
        assertSyllable(grid, 0, "a", true);
        assertSyllable(grid, 4, "ong", false);

        // an initial is selected and its syllables load
        cell(left, 1).performClick();
        // The adapter must hold the very same list object as entities, an identity check, and
        // currentInitial must already be "b" before the selection marks are read.
        TestSupport.waitUntil(() -> activity.entities != null && activity.entities.size() == 5
                && activity.finalsAdapter.getData() == activity.entities && "b".equals(activity.currentInitial));
        assertEquals(View.VISIBLE, cell(left, 1).findViewById(R.id.iv_choose_left).getVisibility());
        assertEquals(View.INVISIBLE, cell(left, 0).findViewById(R.id.iv_choose_left).getVisibility());
        assertSyllable(grid, 2, "e", false);

        // Position 2 "e" has no audio, so tapping it only shows a toast and starts nothing.
        cell(grid, 2).performClick();
        assertEquals("该声母无此音节", TestSupport.toast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        cell(grid, 0).performClick();
        // The syllable at position 0 with initial "b" starts ReadPractiseSvgActivity, passing the
        // pair as the INITIAL and FINAL extras.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReadPractiseSvgActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b", next.getStringExtra("INITIAL"));
        assertEquals("a", next.getStringExtra("FINAL"));

        // another initial: the old rows go at once, so scrolling them while it loads can't crash
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 10);
        cell(left, 2).performClick();
        grid.scrollBy(0, 200);
        // Completes that request after the scroll, so the test also covers its callback arriving
        // late.
        TestSupport.finishRequests();

        // bodies that are not JSON: the screen stays, with no grid
        ApiRequests.baseUrl = TestSupport.server().apiBase().replace("api/", "Attachment/");
        ReadPractiseActivity broken = open(ReadPractiseActivity.class, intent);
        TestSupport.finishRequests();
        // A null adapter means the failed parse never built the grid, while open() still returned
        // the activity.
        assertNull(broken.rightList.getAdapter());
        TestSupport.server();
    }

    /**
     * Checks the text, the background drawable's resource id and the text color: with audio the
     * cell uses bg_border_stroke_has_audio and 0xFF292A2A, without audio bg_border_stroke_no_audio
     * and 0xFF999999.
     */
    private static void assertSyllable(RecyclerView grid, int position, String pinyin, boolean hasValue) {
        TextView view = cell(grid, position).findViewById(R.id.iv_item_finals);
        assertEquals(pinyin, view.getText().toString());
        assertEquals(hasValue ? R.drawable.bg_border_stroke_has_audio : R.drawable.bg_border_stroke_no_audio,
                shadowOf(view.getBackground()).getCreatedFromResId());
        assertEquals(hasValue ? 0xFF292A2A : 0xFF999999, view.getCurrentTextColor());
    }

    @Test
    public void practiceSyllableReadsInitialFinalThenEachCharacter() {
        ReadPractiseSvgActivity activity = open(ReadPractiseSvgActivity.class,
                ReadPractiseSvgActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "", "m", "a"));
        TestSupport.waitUntil(() -> activity.viewPager.getAdapter() != null);
        // The viewPager for "m"+"a" has two pages; the first shows mā and the second plays ma3.
        assertEquals(2, activity.viewPager.getAdapter().getCount());
        // Reading order is initial, then final, then the character: each idleFor(1100) moves the
        // clock past the 1000 ms clip set in setUp so the next clip can start.
        TestSupport.waitUntil(() -> playing(spelling("initials/m.mp3")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitUntil(() -> playing(spelling("finals/a.mp3")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        TestSupport.waitUntil(() -> playing(spelling("pronunciation/ma1.mp3")));
        TextView pinyin = activity.viewPager.getChildAt(0).findViewById(R.id.tv_pinyin);
        assertEquals("mā", pinyin.getText().toString());

        activity.viewPager.setCurrentItem(1);
        // Turning to page 1 plays that page's character clip directly.
        TestSupport.waitUntil(() -> playing(spelling("pronunciation/ma3.mp3")));

        // 零声母 has no initial to read
        ReadPractiseSvgActivity zero = open(ReadPractiseSvgActivity.class,
                ReadPractiseSvgActivity.createIntent(RuntimeEnvironment.getApplication(), 1, "", "零声母", "ai"));
        // The first clip is the final itself, and the viewPager for 零声母+"ai" has a single page.
        TestSupport.waitUntil(() -> playing(spelling("finals/ai.mp3")));
        assertEquals(1, zero.viewPager.getAdapter().getCount());
    }
}
