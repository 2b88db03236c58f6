/*
 * Robolectric tests that drive real screens against the local ApiServer from TestSupport. A test
 * logs in by saving a User with OPEN_ID and setting that id's membership on the server. Screens
 * are opened through ActivityController and kept so tearDown can close them. next() reads the
 * intents the screens start, and two EventBus subscribers count LoginStateEvent and AppConfigEvent
 * so tests can wait for them or check how many arrived.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.activity.LoginActivity;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.MyAboutActivity;
import com.selrivia.aixuepinyin.activity.PinYinAndLetterActivity;
import com.selrivia.aixuepinyin.activity.ReadPractiseActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.activity.ServicesActivity;
import com.selrivia.aixuepinyin.activity.SettingActivity;
import com.selrivia.aixuepinyin.activity.TheToneRulesActivity;
import com.selrivia.aixuepinyin.activity.VideoCourseActivity;
import com.selrivia.aixuepinyin.fragment.ChooseGradeFragment;
import com.selrivia.aixuepinyin.fragment.MeFragment;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.MemberOutDateDialog;
import com.selrivia.aixuepinyin.view.dialog.ProtocolDialog;
import com.selrivia.aixuepinyin.view.dialog.TipsYesNoDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.util.ApiRequests;
import app.user.UserManager;
import event.AppConfigEvent;
import event.LoginStateEvent;
import server.ApiServer;
import zuo.biao.library.ui.WebViewActivity;

/** First-run protocol, user info on Me, membership gates, logout, maintenance switch. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * One open id for every login here; the server's member flag for it is reset in tearDown.
     */
    private static final String OPEN_ID = "openid-account";
    private ApiServer server;
    /**
     * Every screen opened through open() is kept here, so tearDown can take it through pause, stop
     * and destroy and no screen outlives its test.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    /**
     * Counted by onLoginState; assertLoggedOut expects exactly one per logout.
     */
    private int loginEvents;
    /**
     * Counted by onConfig; maintenanceDialogFor waits for this to grow.
     */
    private int configEvents;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // SPUtils keeps its SharedPreferences across tests: start each test from empty settings.
        SPUtils.getInstance().clear();
        // Every test starts logged out; logIn saves a user when one is needed.
        UserManager.getInstance().clearUser();
        // Drops events the bus still holds from earlier tests, so screens opened here do not react
        // to a sticky event left by another test.
        EventBus.getDefault().removeAllStickyEvents();
        // Registers onLoginState and onConfig so the counters see this test's events.
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
        EventBus.getDefault().unregister(this);
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
        // Turns OPEN_ID back into a non-member, and resetData drops data set by setData, such as
        // appswitch.
        server.setMember(OPEN_ID, false);
        server.resetData();
    }

    @Subscribe
    public void onLoginState(LoginStateEvent event) {
        loginEvents++;
    }

    @Subscribe
    public void onConfig(AppConfigEvent event) {
        configEvents++;
    }

    /**
     * The stored user has only an open id. Membership comes from the server, so the app learns it
     * only after it refreshes the user info, as afterTheTabRefreshMembersOpenTheLessons waits for.
     */
    private void logIn(boolean member) {
        server.setMember(OPEN_ID, member);
        User user = new User();
        user.setOpenId(OPEN_ID);
        UserManager.getInstance().saveUser(user);
    }

    private <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup() takes the screen through create, start and resume before it is returned.
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private MainTabActivity openMain(boolean protocolAgreed) {
        // The flag records that the protocol was agreed. With false, MainTabActivity shows
        // ProtocolDialog on open.
        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", protocolAgreed);
        return open(MainTabActivity.class, MainTabActivity.createIntent(RuntimeEnvironment.getApplication()));
    }

    private static Intent next() {
        // Takes the next intent a screen started and removes it from the queue; null when none is
        // waiting. Each call therefore sees a different intent.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void assertOpened(Class<?> type, Intent intent) {
        // Compares only the target class name; extras are checked by the callers.
        assertEquals(type.getName(), intent.getComponent().getClassName());
    }

    // First run.

    @Test
    public void protocolAgreeStoresFlagAndCloses() {
        openMain(false);
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Confirm stores the flag as true and closes the dialog.
        dialog.confirmButton.performClick();
        assertTrue(SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG"));
        assertFalse(dialog.isShowing());

        // With the flag stored, a second main screen shows no new dialog, so the latest dialog is
        // still the first one.
        openMain(true);
        assertSame(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void protocolDeclineFinishesTheMainScreen() {
        MainTabActivity main = openMain(false);
        ((ProtocolDialog) ShadowDialog.getLatestDialog()).cancelButton.performClick();
        assertTrue(main.isFinishing());
        assertFalse(SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG"));
    }

    @Test
    public void protocolLinksOpenTheAttachmentPages() {
        openMain(false);
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        Spanned text = (Spanned) dialog.contentText.getText();
        // The two links come in text order: user agreement first, then privacy policy. Each one
        // opens WebViewActivity with its title and the attachment address built by ApiRequests.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String[][] expected = {{"用户协议", "userAgreement"}, {"隐私协议", "privacyPolicy"}};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(dialog.contentText);
            Intent intent = next();
            assertOpened(WebViewActivity.class, intent);
            assertEquals(expected[i][0], intent.getStringExtra("INTENT_TITLE"));
            assertEquals(ApiRequests.getAttachmentHtmlUrl(expected[i][1]), intent.getStringExtra("INTENT_URL"));
        }
    }

    // User info.

    private MeFragment openMe() {
        // Clicking the second bottom tab shows MeFragment, which the main screen exposes as
        // meFragment.
        MainTabActivity main = openMain(true);
        main.findViewById(R.id.llBottomTabTab2).performClick();
        return main.meFragment;
    }

    @Test
    public void meShowsIdAndExpiredMembership() {
        logIn(false);
        MeFragment me = openMe();
        // Waits for the user-info answer. The ID text starts with the id the server returns for
        // this user.
        TestSupport.waitUntil(() -> me.tv_id_no.getText().toString().startsWith("ID:100"));
        assertEquals("会员已到期", me.tv_vip_status.getText().toString());
        assertEquals(View.VISIBLE, me.tv_vip_status.getVisibility());
        assertEquals(View.GONE, me.tv_login_register.getVisibility());
        // The request carried the stored open id.
        assertEquals(OPEN_ID, server.lastParams("users/info").get("openId"));
        // The whole text must match, with one or more digits for the day count.
        assertTrue(me.tvTimeInfo.getText().toString().matches("——本产品已稳定运行\\d+天——"));

        // The view is made again while the fragment lives; an answer reaching it once removed is dropped.
        FragmentManager fm = me.getParentFragmentManager();
        fm.beginTransaction().detach(me).commitNow();
        fm.beginTransaction().attach(me).commitNow();
        me.loadUserInfo();
        fm.beginTransaction().remove(me).commitNow();
        // Delivers the answer after the fragment was removed; the test passes as long as nothing
        // throws.
        TestSupport.finishRequests();
    }

    @Test
    public void meShowsDaysLeftForAMemberAndKeepsTheUser() {
        logIn(true);
        MeFragment me = openMe();
        // A member sees the days left.
        TestSupport.waitUntil(() -> "30天后到期".equals(me.tv_vip_status.getText().toString()));
        // A new UserManager, not the shared instance, shows what was actually stored: the
        // refreshed member status and the same open id.
        User stored = new UserManager().getUser();
        assertEquals("VALID", stored.getMemberStatus());
        assertEquals(OPEN_ID, stored.getOpenId());
    }

    @Test
    public void meLooksLoggedOutWithoutAUser() {
        MeFragment me = openMe();
        // Lets posted work and requests finish before checking, so the logged-out views are not
        // checked too early.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        TestSupport.finishRequests();
        assertEquals(View.VISIBLE, me.tv_login_register.getVisibility());
        assertEquals(View.GONE, me.tv_id_no.getVisibility());

        // A user info answer whose data is a list, not a user, changes nothing.
        ApiRequests.baseUrl = server.apiBase() + "appmore/list?";
        ((MainTabActivity) me.getActivity()).refreshUserInfo();
        // Both the activity's refresh and the fragment's own load receive the list answer; neither
        // may change the logged-out views.
        me.loadUserInfo();
        TestSupport.finishRequests();
        TestSupport.server();
        assertEquals(View.VISIBLE, me.tv_login_register.getVisibility());
    }

    // Gates.

    @Test
    public void gatesSendLoggedOutUsersToLogin() {
        MainTabActivity main = openMain(true);
        // Each lesson entry on the main screen sends a logged-out user to LoginActivity instead of
        // the lesson.
        int[] gated = {R.id.rlyt_video, R.id.rlyt_letter, R.id.rlyt_rule, R.id.rlyt_practice};
        for (int id : gated) {
            main.findViewById(id).performClick();
            assertOpened(LoginActivity.class, next());
        }
        main.findViewById(R.id.llBottomTabTab2).performClick();
        // The same holds for every entry on the Me tab, including About and Settings.
        int[] meGated = {R.id.tv_login_register, R.id.ll_open_member, R.id.ll_about, R.id.ll_setting};
        for (int id : meGated) {
            main.meFragment.getView().findViewById(id).performClick();
            assertOpened(LoginActivity.class, next());
        }
    }

    @Test
    public void nonMembersGetTheRechargeDialogExceptForVideo() {
        logIn(false);
        MainTabActivity main = openMain(true);
        // Videos open for a non-member, while the other lessons are paid.
        main.findViewById(R.id.rlyt_video).performClick();
        assertOpened(VideoCourseActivity.class, next());

        main.findViewById(R.id.rlyt_letter).performClick();
        MemberOutDateDialog dialog = (MemberOutDateDialog) ShadowDialog.getLatestDialog();
        assertEquals("此为付费内容", dialog.titleText.getText().toString());
        // The paid entry shows a dialog and starts nothing until the dialog is confirmed.
        assertNull(next());
        dialog.confirmButton.performClick();
        Intent recharge = next();
        assertOpened(RechargeActivity.class, recharge);
        // Confirming both opens RechargeActivity and closes the dialog.
        assertFalse(dialog.isShowing());

        main.findViewById(R.id.llBottomTabTab2).performClick();
        // The open-membership entry on Me goes straight to recharge, with no dialog.
        main.meFragment.ll_open_member.performClick();
        assertOpened(RechargeActivity.class, next());
    }

    @Test
    public void afterTheTabRefreshMembersOpenTheLessons() {
        logIn(true);
        MainTabActivity main = openMain(true);
        // Each check runs 200 ms of main-looper time so the tab's user refresh can finish, then
        // reads the member status the refresh stored.
        TestSupport.waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return "VALID".equals(UserManager.getInstance().getUser().getMemberStatus());
        });
        main.findViewById(R.id.rlyt_letter).performClick();
        assertOpened(PinYinAndLetterActivity.class, next());
        main.findViewById(R.id.rlyt_rule).performClick();
        assertOpened(TheToneRulesActivity.class, next());
        main.findViewById(R.id.rlyt_practice).performClick();
        assertOpened(ReadPractiseActivity.class, next());
    }

    // Logout.

    /** Returns the MainTabActivity intent the logout started. */
    private Intent assertLoggedOut() {
        // Runs posted work first so the logout's event and screen start are delivered. The logout
        // must post exactly one LoginStateEvent, clear the user in memory and in storage, and
        // restart MainTabActivity. That restart intent is returned so tests can open it.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, loginEvents);
        assertNull(UserManager.getInstance().getUser());
        assertNull(new UserManager().getUser());
        Intent reopened = next();
        assertOpened(MainTabActivity.class, reopened);
        return reopened;
    }

    @Test
    public void logoutFromAboutLeavesMeLoggedOutAndTab3ChoosingTheGrade() {
        logIn(false);
        MeFragment me = openMe();
        // Waits until the user info is shown, so the logout below does not race the first load.
        TestSupport.waitUntil(() -> me.tv_id_no.getText().length() > 0);
        me.ll_about.performClick();
        MyAboutActivity about = open(MyAboutActivity.class, next());
        about.findViewById(R.id.tv_logout).performClick();
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定退出登录？", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent reopened = assertLoggedOut();
        // The Me screen that is already open switches to its logged-out views without being
        // recreated.
        assertEquals(View.VISIBLE, me.tv_login_register.getVisibility());
        assertEquals(View.GONE, me.tv_id_no.getVisibility());

        // The main screen restarted by the logout shows the grade chooser on the course tab.
        MainTabActivity main = open(MainTabActivity.class, reopened);
        main.findViewById(R.id.llBottomTabTab1).performClick();
        assertTrue(MainTabTest.shown(main) instanceof ChooseGradeFragment);
    }

    @Test
    public void logoutAndAccountDeletionFromSettings() {
        logIn(false);
        SettingActivity settings = open(SettingActivity.class, SettingActivity.createIntent(RuntimeEnvironment.getApplication()));
        settings.findViewById(R.id.tv_logout).performClick();
        // The negative button cancels: no event is posted and the user is kept.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, loginEvents);
        assertEquals(OPEN_ID, UserManager.getInstance().getUser().getOpenId());
        settings.findViewById(R.id.tv_logout).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertLoggedOut();

        // Logs in again for account deletion and resets the counter, so assertLoggedOut again
        // expects exactly one event.
        logIn(false);
        loginEvents = 0;
        settings.findViewById(R.id.llyt_loginout).performClick();
        TipsYesNoDialog dialog = (TipsYesNoDialog) ShadowDialog.getLatestDialog();
        assertEquals("同意注销", dialog.confirmButton.getText().toString());
        // Cancel closes the dialog without logging out.
        dialog.cancelButton.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(0, loginEvents);
        // Confirm on the same dialog deletes the account, which ends in the same logged-out state
        // as a logout.
        dialog.confirmButton.performClick();
        assertLoggedOut();
    }

    // Maintenance switch.

    private Dialog maintenanceDialogFor(Object appswitch) {
        // Sets what the server returns for appswitch. It then records the latest dialog and event
        // count, opens the main screen and waits for a new AppConfigEvent. The method returns the
        // dialog shown since then, or null when no new dialog appeared.
        server.setData("appswitch", appswitch);
        Dialog before = ShadowDialog.getLatestDialog();
        int events = configEvents;
        openMain(true);
        TestSupport.waitUntil(() -> configEvents > events);
        Dialog latest = ShadowDialog.getLatestDialog();
        return latest == before ? null : latest;
    }

    @Test
    public void maintenanceSwitchOnShowsTheNoticeWhichLeadsToServices() {
        JSONObject on = new JSONObject();
        // Value 1 turns the notice on; the key is used exactly as the server sends it.
        on.put("AXPYtankuang", 1);
        MemberOutDateDialog dialog = (MemberOutDateDialog) maintenanceDialogFor(on);
        assertEquals("温馨提示", dialog.titleText.getText().toString());
        assertEquals("咨询客服", dialog.confirmButton.getText().toString());
        dialog.confirmButton.performClick();
        Intent services = next();
        assertOpened(ServicesActivity.class, services);
        // The notice's button opens ServicesActivity with its title as an extra.
        assertEquals("联系客服", services.getStringExtra("INTENT_TITLE"));
    }

    @Test
    public void maintenanceSwitchAsBooleanOrOffObject() {
        // A plain boolean true also shows the notice.
        assertTrue(maintenanceDialogFor(Boolean.TRUE) instanceof MemberOutDateDialog);
        // Drops the config event held from the first open, so the next result depends only on the
        // new switch value.
        EventBus.getDefault().removeAllStickyEvents();
        assertNull(maintenanceDialogFor(Boolean.FALSE));
        JSONObject off = new JSONObject();
        off.put("AXPYtankuang", 0);
        // An object with the value 0 shows no dialog, just like false.
        assertNull(maintenanceDialogFor(off));
    }
}
