/*
 * Robolectric tests for the literacy card menus and card pager, the grade chooser, the new-word
 * tables and the stroke screens, run against TestSupport's local server. The ShadowMediaPlayer
 * provider records every data source the app prepares into played, in order, so tests can assert
 * which sound played last. Card screens are kept in cards so tearDown can finish them.
 */
package com.selrivia.aixuepinyin;

import static com.selrivia.aixuepinyin.TestSupport.findText;
import static com.selrivia.aixuepinyin.TestSupport.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.selrivia.aixuepinyin.activity.LiteracyCardDetailActivity;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.NewWordsAfterClassActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.activity.SvgDetailActivity;
import com.selrivia.aixuepinyin.fragment.ChooseGradeFragment;
import com.selrivia.aixuepinyin.fragment.LiteracyCardDetailFragment;
import com.selrivia.aixuepinyin.fragment.SvgDetailFragment;
import com.selrivia.aixuepinyin.model.LiteracyTableEntity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.model.WriteTableEntity;
import com.selrivia.aixuepinyin.view.ChineseCharacterView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.user.UserManager;
import app.util.ApiRequests;
import app.util.JsonUtils;
import event.PlayAudioEvent;
import model.BookInfo;
import server.ApiServer;

/** Literacy cards, grade choice, new-word tables, character strokes. */
@RunWith(RobolectricTestRunner.class)
public class LiteracyTest {
    private ApiServer server;
    /**
     * Each data source the app prepared, oldest first. Tests clear it when only later sounds
     * matter.
     */
    private final List<DataSource> played = new ArrayList<>();
    /**
     * The card screen of the current test; tearDown finishes it.
     */
    private LiteracyCardDetailActivity cards;

    @Before
    public void setUp() {
        server = TestSupport.server();
        UserManager.getInstance().clearUser();
        // Marks the protocol as agreed, so opening MainTabActivity shows no protocol dialog.
        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            // Every prepared source reports 2000 ms of length and no preparation delay. The
            // stroke-screen test reads that 2000 back from GSYVideoManager.
            return new ShadowMediaPlayer.MediaInfo(2000, 0);
        });
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
        // Tests here post sticky PlayAudioEvents; dropping them keeps one test's held sound from
        // playing in the next.
        EventBus.getDefault().removeAllStickyEvents();
        if (cards != null) {
            cards.finish();                                      // leaving the card screen empties its shared card list
        }
    }

    // ---- literacy cards ----

    @Test
    public void cardMenusOpenFreeCardsForAllAndPaidCardsOnlyForMembers() {
        logIn("lit-free", false);
        // Built with no intent, so it opens on its default tab.
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        main.findViewById(R.id.ll_bottom_shizi).performClick();
        // The card menu loads from the server; the test waits until the paid cell 形状 appears.
        TestSupport.waitUntil(() -> findText(main.getWindow().getDecorView(), "形状") != null);
        View root = main.getWindow().getDecorView();

        // a non-member sees the free badge on 数量/颜色 only
        assertEquals(View.VISIBLE, badge(root, "数量").getVisibility());
        assertEquals(View.GONE, badge(root, "形状").getVisibility());

        tapCell(root, "数量");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(LiteracyCardDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Card 1 opens with its root folder 01常识 and its own folder 01数量 as extras.
        assertEquals(1, detail.getIntExtra("LITERACYCARDID", 0));
        assertEquals("01常识", detail.getStringExtra("MENUSFOLDER"));
        assertEquals("01数量", detail.getStringExtra("MENUSLISTFOLDER"));

        // paid card: 此为付费内容 dialog, confirm → recharge
        tapCell(root, "形状");
        // The paid card starts nothing until the dialog is confirmed.
        assertNull(shadowOf(main).getNextStartedActivity());
        MemberOutDateDialog dialog = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("此为付费内容", dialog.titleText.getText().toString());
        dialog.confirmButton.performClick();
        assertEquals(RechargeActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // a member opens the paid card
        logIn("lit-member", true);
        tapCell(root, "形状");
        Intent paid = shadowOf(main).getNextStartedActivity();
        // 形状 is card 3, with folder 03形状.
        assertEquals(3, paid.getIntExtra("LITERACYCARDID", 0));
        assertEquals("03形状", paid.getStringExtra("MENUSLISTFOLDER"));
    }

    @Test
    public void cardDetailPagesCardsAroundWithTitlePictureAndSound() {
        String held = ApiRequests.getLiteracyCardAudioUrl("er.mp3");
        EventBus.getDefault().postSticky(new PlayAudioEvent(held));   // a sound the bus still holds plays on open
        played.clear();                                              // (screens of earlier tests may have played it)
        LiteracyCardDetailActivity detail = openCards(1, "01数量");
        // The first thing played on open is the sound the bus was holding.
        assertEquals(DataSource.toDataSource(held), played.get(0));
        TextView title = detail.findViewById(R.id.tvBaseTitle);
        // The title is the menu name followed by position/count; 1/3 means the first of three
        // cards.
        TestSupport.waitUntil(() -> "数量1/3".equals(title.getText().toString()));
        // Showing a card plays its pronunciation.
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/yi1.mp3");
        // Waits until the shown card page has loaded its picture.
        TestSupport.waitUntil(() -> shownCard(detail) != null && shownCard(detail).cardView.getDrawable() != null);

        detail.viewPager.setCurrentItem(1);
        idle(100);
        assertEquals("数量2/3", title.getText().toString());
        // Moving to page 1 updates the title to 2/3 and plays the second card's pronunciation.
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/er4.mp3");

        played.clear();
        detail.findViewById(R.id.iv_play_audio).performClick();
        // The play button replays the pronunciation of the card now shown.
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/er4.mp3");

        // tapping the card plays the card's own sound
        shownCard(detail).cardView.performClick();
        idle(100);
        TestSupport.assertLastPlayed(played, "/literacy-card/audio/er.mp3");

        // past the last card the pager wraps to the first, and pages back again
        for (int page : new int[] {2, 3}) {
            detail.viewPager.setCurrentItem(page);
            idle(100);
        }
        assertEquals("数量1/3", title.getText().toString());
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/yi1.mp3");
        played.clear();
        detail.findViewById(R.id.iv_play_audio).performClick();
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/yi1.mp3");
        // Paging back from 2 to 1 lands on the second card again, and the shown fragment's index
        // is 1.
        for (int page : new int[] {2, 1}) {
            detail.viewPager.setCurrentItem(page);
            idle(100);
        }
        assertEquals("数量2/3", title.getText().toString());
        assertEquals(1, shownCard(detail).index);
    }

    @Test
    public void cardWithoutSoundFileToastsNoAudio() {
        // The third card of 02颜色 has no sound file on the server, so tapping it shows a toast
        // instead of playing.
        LiteracyCardDetailActivity detail = openCards(2, "02颜色");
        TestSupport.waitUntil(() -> shownCard(detail) != null);
        detail.viewPager.setCurrentItem(1);
        idle(100);
        detail.viewPager.setCurrentItem(2);
        idle(100);
        shownCard(detail).cardView.performClick();
        idle(100);
        assertEquals("暂无音频", TestSupport.toast());
    }

    // ---- grade choice ----

    @Test
    public void gradeChoiceIsSavedAndConfirmTurnsTheTabIntoCourse() {
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class).setup().get();
        // With no book saved, the first tab shows the grade chooser.
        main.findViewById(R.id.llBottomTabTab1).performClick();
        idle(100);
        ChooseGradeFragment chooser = main.chooseGradeFragment;
        assertTrue(chooser.isVisible());

        chooser.grade3.performClick();
        chooser.term2.performClick();
        // A tap saves the choice right away, before confirm: grade 3 and term 2.
        BookInfo book = UserManager.getInstance().getBookInfo();
        assertEquals(3, book.getGrade());
        assertEquals(2, book.getTerm());
        // Within each row exactly one button stays selected.
        assertTrue(chooser.grade3.isSelected());
        assertFalse(chooser.grade1.isSelected());
        assertTrue(chooser.term2.isSelected());
        assertFalse(chooser.term1.isSelected());

        // logged out, confirm keeps the chooser
        chooser.confirm.performClick();
        idle(100);
        assertTrue(chooser.isVisible());

        logIn("lit-grade", false);
        chooser.confirm.performClick();
        idle(100);
        // Logged in, confirm replaces the chooser with the course fragment and removes the
        // chooser.
        assertTrue(main.courseFragment.isVisible());
        assertFalse(chooser.isAdded());

        // the course tab's book entry is for members; 更换教材 brings the chooser back
        main.courseFragment.bookLayout.performClick();
        // A non-member's tap on the book entry starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        logIn("lit-grade2", true);
        main.courseFragment.bookLayout.performClick();
        assertEquals(NewWordsAfterClassActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.courseFragment.changeTextbookView.performClick();
        idle(100);
        assertTrue(chooser.isVisible());
        // The chooser comes back showing the grade saved earlier.
        assertTrue(chooser.grade3.isSelected());
    }

    // ---- new-word tables ----

    @Test
    public void newWordTablesLoadForSavedBookAndPinyinToggleDecidesTheTap() {
        saveBook(1, 2);
        String held = ApiRequests.getLiteracyCardAudioUrl("er.mp3");
        EventBus.getDefault().postSticky(new PlayAudioEvent(held));   // a sound the bus still holds plays on open
        Intent intent = NewWordsAfterClassActivity.newIntent(RuntimeEnvironment.getApplication(), 1);
        NewWordsAfterClassActivity words = Robolectric.buildActivity(NewWordsAfterClassActivity.class, intent).setup().get();
        // The held sound is the last one played once the screen has opened.
        assertEquals(DataSource.toDataSource(held), played.get(played.size() - 1));
        // The saved book, grade 1 and term 2, gives the title 一年级下册.
        assertEquals("一年级下册", words.<TextView>findViewById(R.id.tvBaseTitle).getText().toString());
        View literacy = words.literacyFragment.getView();
        View write = words.writeFragment.getView();
        TestSupport.waitUntil(() -> findText(literacy, "啊") != null && findText(write, "白") != null);
        // Both tables send the saved grade and term as strings.
        assertBook(server.lastParams("textbooks/literacy"), "1", "2");
        assertBook(server.lastParams("textbooks/write"), "1", "2");

        // pinyin starts shown in both tables
        assertNotNull(findText(literacy, "mā"));
        assertNotNull(findText(write, "bái"));

        // eye icon: pinyin hidden everywhere, stored; a tap plays the character and reveals its pinyin
        words.statusImageView.performClick();
        idle(100);
        // Hiding is stored under LITERACY_TABLE_PINYIN_STATUS as false.
        assertFalse(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
        assertNull(findText(literacy, "mā"));
        assertNull(findText(write, "bái"));
        findText(literacy, "妈").performClick();
        idle(100);
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/ma1.mp3");
        assertNotNull(findText(literacy, "mā"));
        // With pinyin hidden, a tap only plays and reveals; it opens no stroke screen.
        assertNull(shadowOf(words).getNextStartedActivity());
        findText(write, "白").performClick();
        idle(100);
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/bai2.mp3");

        // pinyin on again: a tap opens the stroke screen at that character
        words.statusImageView.performClick();
        idle(100);
        // The toggle stores true again.
        assertTrue(SPUtils.getInstance().getBoolean("LITERACY_TABLE_PINYIN_STATUS"));
        findText(literacy, "鹅").performClick();
        Intent svg = shadowOf(words).getNextStartedActivity();
        assertEquals(SvgDetailActivity.class.getName(), svg.getComponent().getClassName());
        // TYPE is 0 for the literacy table and 1 for the write table. HAN_ZI_ID is the tapped
        // character's id from the server data: 113 for 鹅 and 212 for 白.
        assertEquals(0, svg.getIntExtra("TYPE", -1));
        assertEquals(113, svg.getIntExtra("HAN_ZI_ID", 0));
        findText(write, "白").performClick();
        svg = shadowOf(words).getNextStartedActivity();
        assertEquals(1, svg.getIntExtra("TYPE", -1));
        assertEquals(212, svg.getIntExtra("HAN_ZI_ID", 0));

        // with no book stored the table asks for nothing and leaves no loading dialog up
        UserManager.getInstance().saveBookInfo(null);
        words.literacyFragment.loadData();
        idle(100);
        // The latest dialog, the loading dialog of earlier loads, must not be left showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    // ---- character strokes ----

    @Test
    public void strokeScreenPagesCharactersAndWritesTheShownOneStrokeByStroke() {
        saveBook(1, 2);
        NewWordsAfterClassActivity words = Robolectric.buildActivity(NewWordsAfterClassActivity.class,
                NewWordsAfterClassActivity.newIntent(RuntimeEnvironment.getApplication(), 1)).setup().get();
        View literacy = words.literacyFragment.getView();
        TestSupport.waitUntil(() -> findText(literacy, "鹅") != null);
        findText(literacy, "鹅").performClick();
        // The first tap's intent is discarded; the screen is built from the second tap's intent.
        shadowOf(words).getNextStartedActivity();
        findText(literacy, "鹅").performClick();                 // a second tap must not double the pages
        SvgDetailActivity svg = Robolectric.buildActivity(SvgDetailActivity.class, shadowOf(words).getNextStartedActivity()).setup().get();
        idle(100);

        // Five characters in the literacy table, with the pager opened at 鹅, index 2.
        assertEquals(5, svg.viewPager.getAdapter().getCount());
        assertEquals(2, svg.viewPager.getCurrentItem());
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/e2.mp3");
        ChineseCharacterView e = characterView(svg, 2);
        assertEquals(12, e.strokes.size());
        // Opens showing the whole character, not writing it; 鹅 has 12 strokes.
        assertFalse(e.autoDraw);
        assertEquals("é", pinyinView(svg, 2).getText().toString());

        // The look button turns writing on. The animation starts only on the next draw, which
        // render forces.
        svg.findViewById(R.id.iv_look_svg).performClick();
        idle(50);
        assertTrue(e.autoDraw);
        render(svg);                                             // the next frame starts writing from stroke 1
        assertTrue(e.animator.isRunning());
        // progress counts strokes written, so 0 means none yet.
        assertEquals(0f, e.progress, 0f);
        // One STROKE_DURATION per stroke: after 12 of them progress reaches 12, all of 鹅's
        // strokes, and writing ends.
        idle(ChineseCharacterView.STROKE_DURATION * 12);
        assertEquals(12f, e.progress, 0f);
        assertFalse(e.autoDraw);                                 // written out: shown whole
        assertFalse(characterView(svg, 3).autoDraw);             // only the shown page writes

        svg.viewPager.setCurrentItem(3);
        idle(100);
        // Moving to page 3 plays that character's pronunciation, and the play button repeats it.
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/mai3.mp3");
        played.clear();
        svg.findViewById(R.id.iv_play_audio).performClick();
        TestSupport.assertLastPlayed(played, "spelling/pronunciation/mai3.mp3");
    }

    @Test
    public void unknownCharacterLeavesTheStrokeViewBlank() {
        // The static list is filled by hand so the screen shows only 龘, which has no stroke data.
        SvgDetailActivity.literacyTableList.clear();
        SvgDetailActivity.literacyTableList.addAll(JsonUtils.parseList("[{\"title\":\"t\",\"list\":[{\"id\":7,\"hanzi\":\"龘\","
                + "\"pinyin\":\"da\",\"pinyinTitle\":\"dá\",\"tone\":2}]}]", LiteracyTableEntity.class));
        SvgDetailActivity svg = Robolectric.buildActivity(SvgDetailActivity.class,
                SvgDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1L, 0, 7)).setup().get();
        idle(100);
        ChineseCharacterView view = characterView(svg, 0);
        // Without stroke data both the strokes and the outline path stay empty.
        assertTrue(view.strokes.isEmpty());
        assertTrue(view.path.isEmpty());
        svg.findViewById(R.id.iv_look_svg).performClick();
        idle(500);
        // After half a second writing is still off, since there is nothing to write.
        assertFalse(view.autoDraw);
        // The pinyin shown is pinyinTitle (dá), not pinyin (da).
        assertEquals("dá", pinyinView(svg, 0).getText().toString());
    }

    @Test
    public void literacyStrokeScreenOpensOnlyAtItsOwnIdAndReleasesThePlayerOnClose() {
        SvgDetailActivity.literacyTableList.clear();
        // Literacy ids 1 and 2; the write table below has ids 3 and 4.
        SvgDetailActivity.literacyTableList.addAll(JsonUtils.parseList("[{\"title\":\"t\",\"list\":[{\"id\":1,\"hanzi\":\"一\","
                + "\"pinyin\":\"yi\",\"tone\":1},{\"id\":2,\"hanzi\":\"二\",\"pinyin\":\"er\",\"tone\":4}]}]", LiteracyTableEntity.class));
        SvgDetailActivity.writeTableList.clear();
        SvgDetailActivity.writeTableList.addAll(JsonUtils.parseList("[{\"title\":\"t\",\"list\":[{\"id\":3,\"hanzi\":\"三\"},"
                + "{\"id\":4,\"hanzi\":\"四\"}]}]", WriteTableEntity.class));
        ActivityController<SvgDetailActivity> controller = Robolectric.buildActivity(SvgDetailActivity.class,
                SvgDetailActivity.createIntent(RuntimeEnvironment.getApplication(), 1L, 0, 4)).setup();
        idle(100);
        assertEquals(0, controller.get().viewPager.getCurrentItem());   // id 4 is a write-table id
        // The 2000 comes from the media provider in setUp, so the screen's sound was loaded into
        // GSYVideoManager.
        assertEquals(2000, GSYVideoManager.instance().getDuration());
        controller.pause().stop().destroy();
        assertEquals(0, GSYVideoManager.instance().getDuration());     // the player is released
    }

    // ---- helpers ----

    private LiteracyCardDetailActivity openCards(int cardId, String listFolder) {
        // Opens with book id 1 and root folder 01常识, as the menu does, and keeps the screen in
        // cards for tearDown.
        cards = Robolectric.buildActivity(LiteracyCardDetailActivity.class, LiteracyCardDetailActivity.createIntent(
                RuntimeEnvironment.getApplication(), 1L, cardId, "01常识", listFolder)).setup().get();
        return cards;
    }

    /** The card page the pager shows. */
    private static LiteracyCardDetailFragment shownCard(LiteracyCardDetailActivity detail) {
        // The pager marks only its current page as menu-visible, so the first such card fragment
        // is the one on screen; null before any page is ready.
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof LiteracyCardDetailFragment && fragment.isMenuVisible()) {
                return (LiteracyCardDetailFragment) fragment;
            }
        }
        return null;
    }

    /**
     * Unlike AccountTest, this also stores the member status locally, so gates change at once
     * without a user refresh.
     */
    private void logIn(String code, boolean member) {
        server.setMember("openid-" + code, member);
        User user = new User();
        user.setOpenId("openid-" + code);
        user.setMemberStatus(member ? "VALID" : "INVALID");
        UserManager.getInstance().saveUser(user);
    }

    private void saveBook(int grade, int term) {
        BookInfo book = new BookInfo();
        book.setGrade(grade);
        book.setTerm(term);
        book.setTextbookVersion(1);
        // Textbook version 1 is stored with the chosen grade and term.
        UserManager.getInstance().saveBookInfo(book);
    }

    private static void assertBook(Map<String, String> params, String grade, String term) {
        assertEquals(grade, params.get("grade"));
        assertEquals(term, params.get("term"));
    }

    private static void render(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // Draws the whole window into a bitmap of its size so the views' onDraw runs, which the
        // stroke view needs to start writing.
        decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /**
     * The title's parent is the whole menu cell, which holds the click listener.
     */
    private static void tapCell(View root, String title) {
        ((View) findText(root, title).getParent()).performClick();
    }

    private static View badge(View root, String title) {
        // The free badge lives in the same cell as the title.
        return ((View) findText(root, title).getParent()).findViewById(R.id.iv_free);
    }

    private static ChineseCharacterView characterView(SvgDetailActivity svg, int page) {
        // fragments is in page order, so the page number indexes it directly.
        return ((SvgDetailFragment) svg.fragments.get(page)).characterView;
    }

    private static TextView pinyinView(SvgDetailActivity svg, int page) {
        return ((SvgDetailFragment) svg.fragments.get(page)).pinyinView;
    }
}
