/*
 * Exercises the secondary features: the more-apps list with its unseen red dots, the about page
 * links, the daily reminder backed by AlarmManager and a notification, sharing, and the back-press
 * exit prompt. Each test builds activities through open, which records their controllers so
 * tearDown can destroy them all after finishing requests. The test reads started activities from
 * the application shadow through next, and reads toasts through toast, which first idles the main
 * looper. setUp clears SPUtils and the user, so seen markers, the stored reminder time and the
 * reminder switch start from their defaults.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.MoreAppActivity;
import com.selrivia.aixuepinyin.activity.MyAboutActivity;
import com.selrivia.aixuepinyin.activity.SettingActivity;
import com.selrivia.aixuepinyin.activity.SplashActivity;
import com.selrivia.aixuepinyin.fragment.MeFragment;
import com.selrivia.aixuepinyin.util.FileUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.user.UserManager;
import app.util.ApiRequests;
import zuo.biao.library.ui.WebViewActivity;

/** More apps, about, settings and the daily reminder, share, exit. */
@RunWith(RobolectricTestRunner.class)
public class MeExtrasTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every controller built by open goes here, and tearDown destroys them in the order they were
     * opened.
     */
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        // SPUtils keeps its SharedPreferences across tests: start each test from empty settings.
        SPUtils.getInstance().clear();
        UserManager.getInstance().clearUser();
        EventBus.getDefault().removeAllStickyEvents();
        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
        for (ActivityController<?> c : controllers) {
            c.pause().stop().destroy();
        }
    }

    private <T extends android.app.Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        controllers.add(c);
        return c.get();
    }

    private MainTabActivity openMain() {
        return open(MainTabActivity.class, MainTabActivity.createIntent(app));
    }

    /**
     * Pops the next intent started through the application shadow. Each call consumes one, so
     * calls must follow the order of the clicks that started them.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Latest toast text; blankj's ToastUtils shows its text in a custom view. */
    private static String toast() {
        // Idles the main looper so a toast posted by the click is showing before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        return TestSupport.toast();
    }

    /**
     * Resource id the drawable was created from, which lets tests compare the reminder switch icon
     * with course_on or course_ff.
     */
    private static int imageRes(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    // More apps and the red dots.

    private RecyclerView openMoreApps() {
        MoreAppActivity more = open(MoreAppActivity.class, MoreAppActivity.createIntent(app, "更多产品"));
        assertEquals("更多产品", ((TextView) more.findViewById(R.id.tvBaseTitle)).getText().toString());
        RecyclerView list = more.findViewById(R.id.recyclerview);
        // The rows appear only after setup, so the test polls the list until exactly three
        // children are laid out; both more-apps tests index rows 0 to 2.
        TestSupport.waitUntil(() -> list.getChildCount() == 3);
        return list;
    }

    @Test
    public void moreAppsShowUnseenDotsAndOpenTheWebPageWithoutAMarket() {
        // Marking this package as seen beforehand makes the second row's dot invisible while the
        // first row's dot stays visible.
        SPUtils.getInstance().put("com.selrivia.shuxue", true);
        RecyclerView list = openMoreApps();
        View first = list.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_red_point).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.tv_red_point).getVisibility());
        assertFalse(((TextView) first.findViewById(R.id.tv_title)).getText().toString().isEmpty());
        assertFalse(((TextView) first.findViewById(R.id.tv_title_sub)).getText().toString().isEmpty());
        ImageView icon = first.findViewById(R.id.iv_eng);
        // Waits for the icon to load so the row is complete before it is clicked.
        TestSupport.waitUntil(() -> icon.getDrawable() != null);

        // Clicking the first row records its package as seen and hides its dot entirely. No market
        // app is resolvable here, so the click starts a web page for that package.
        first.performClick();
        assertTrue(SPUtils.getInstance().getBoolean("com.selrivia.xuehanzi"));
        assertEquals(View.GONE, first.findViewById(R.id.tv_red_point).getVisibility());
        assertEquals("https://a.app.qq.com/o/simple.jsp?pkgname=com.selrivia.xuehanzi", next().getDataString());
    }

    @Test
    public void moreAppsOpenTheMarketWhenThereIsOne() {
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selrivia.yingyu"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new android.content.pm.ActivityInfo();
        store.activityInfo.packageName = "com.example.store";
        store.activityInfo.name = "Store";
        // Registering any activity for the market intent makes it resolvable, so the third row's
        // click opens the market URI instead of the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, store);

        openMoreApps().getChildAt(2).performClick();
        assertEquals("market://details?id=com.selrivia.yingyu", next().getDataString());
    }

    @Test
    public void redDotsOnTheMeTabAndMoreAppsEntryGoForGood() {
        MainTabActivity main = openMain();
        // The red point on MainTabActivity shows before this tab is opened and hides after the
        // click.
        assertEquals(View.VISIBLE, main.redPointView.getVisibility());
        main.findViewById(R.id.llBottomTabTab2).performClick();
        assertEquals(View.INVISIBLE, main.redPointView.getVisibility());
        MeFragment me = main.meFragment;
        assertEquals(View.VISIBLE, me.ic_red_point.getVisibility());
        me.ll_more_app.performClick();
        Intent more = next();
        assertEquals(MoreAppActivity.class.getName(), more.getComponent().getClassName());
        assertEquals("更多产品", more.getStringExtra("INTENT_TITLE"));
        // Opening more apps from the Me fragment hides that fragment's red point too.
        assertEquals(View.INVISIBLE, me.ic_red_point.getVisibility());

        // A second MainTabActivity built in the same test shows neither point, so the seen state
        // outlasts the first activity; setUp clears it between tests.
        MainTabActivity again = openMain();
        assertEquals(View.INVISIBLE, again.redPointView.getVisibility());
        again.findViewById(R.id.llBottomTabTab2).performClick();
        assertEquals(View.INVISIBLE, again.meFragment.ic_red_point.getVisibility());
    }

    // About.

    @Test
    public void aboutShowsVersionCopyrightAndOpensLinks() {
        MyAboutActivity about = open(MyAboutActivity.class, MyAboutActivity.createIntent(app, 0L, "关于我们"));
        assertEquals("关于我们", ((TextView) about.findViewById(R.id.tvBaseTitle)).getText().toString());
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.tv_version)).getText().toString());
        assertEquals("样例工作室\nCopyright©2020-至今", ((TextView) about.findViewById(R.id.tv_copyright)).getText().toString());

        // links[i] must open WebViewActivity with urls[i]; ApiRequests builds the first two URLs
        // from attachment names.
        int[] links = {R.id.ll_protocol, R.id.ll_privacy_policy, R.id.tvBeian};
        String[] urls = {ApiRequests.getAttachmentHtmlUrl("userAgreement"), ApiRequests.getAttachmentHtmlUrl("privacyPolicy"),
                "https://beian.miit.gov.cn/#/home"};
        for (int i = 0; i < links.length; i++) {
            about.findViewById(links[i]).performClick();
            Intent web = next();
            assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
            assertEquals(urls[i], web.getStringExtra("INTENT_URL"));
        }
    }

    // Settings and the reminder.

    private static long nextGmt8(int hour, int minute) {
        // Returns the next instant strictly after now at hour:minute in GMT+8, which is the
        // trigger time the reminder assertions expect. The zone is set before the fields are set,
        // so HOUR_OF_DAY is taken in GMT+8.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(System.currentTimeMillis());
        c.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, minute);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        // A time at or before now moves to the next day. At 13:00 GMT+8, nextGmt8(12, 0) gives
        // tomorrow's noon; at 11:00 it gives today's noon.
        if (c.getTimeInMillis() <= System.currentTimeMillis()) {
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        return c.getTimeInMillis();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void mainTabSchedulesTheNoonReminder() {
        openMain();
        // Opening MainTabActivity alone must leave a repeating alarm at the next GMT+8 noon with a
        // one-day interval.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(nextGmt8(12, 0), alarm.getTriggerAtMs());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
    }

    @Test
    public void reminderSwitchCancelsAndReschedules() {
        // MainTabActivity is opened first so the noon alarm exists before the switch is toggled.
        openMain();
        SettingActivity settings = open(SettingActivity.class, SettingActivity.createIntent(app));
        ImageView remind = settings.findViewById(R.id.iv_remind);
        assertEquals("12:00", ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());

        // With cleared settings the reminder starts on, so the first click turns it off: the
        // course_ff icon, the toast and no alarm left.
        remind.performClick();
        assertEquals(R.drawable.course_ff, imageRes(remind));
        assertEquals("已关闭提醒", toast());
        assertTrue(alarms().getScheduledAlarms().isEmpty());

        // The second click turns the reminder back on and schedules it again for the next noon.
        remind.performClick();
        assertEquals(R.drawable.course_on, imageRes(remind));
        assertEquals("已打开提醒", toast());
        assertEquals(nextGmt8(12, 0), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void pickedTimeIsStoredShownAndScheduledAndTurnsTheReminderOn() {
        SettingActivity settings = open(SettingActivity.class, SettingActivity.createIntent(app));
        // Turns the reminder off first, so the test can show that picking a time turns it back on.
        settings.findViewById(R.id.iv_remind).performClick();
        settings.findViewById(R.id.tv_time).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Sets 07:30 and confirms it. Idling then runs the callback before the stored string,
        // label, toast, icon and alarm are checked.
        picker.updateTime(7, 30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("07:30", SPUtils.getInstance().getString("SP_ALARM_TIME_SRT"));
        assertEquals("07:30", ((TextView) settings.findViewById(R.id.tv_time)).getText().toString());
        assertEquals("已设置提醒", toast());
        assertEquals(R.drawable.course_on, imageRes(settings.findViewById(R.id.iv_remind)));
        assertEquals(nextGmt8(7, 30), alarms().peekNextScheduledAlarm().getTriggerAtMs());

        SettingActivity reopened = open(SettingActivity.class, SettingActivity.createIntent(app));
        assertEquals("07:30", ((TextView) reopened.findViewById(R.id.tv_time)).getText().toString());
        // Toggling off and then on in a reopened screen schedules the alarm at the stored 07:30,
        // not at the default noon.
        reopened.findViewById(R.id.iv_remind).performClick();
        reopened.findViewById(R.id.iv_remind).performClick();
        assertEquals(nextGmt8(7, 30), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void alarmPostsTheReminderThatOpensTheApp() throws Exception {
        openMain();
        // Sending the alarm's PendingIntent directly and then idling delivers what the alarm
        // would. The app must then have one notification channel and an auto-cancel notification.
        alarms().peekNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).getNotificationChannels().size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertTrue((notification.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        PendingIntent open = notification.contentIntent;
        // The notification's content intent leads to SplashActivity, the same entry point the
        // launcher uses.
        assertEquals(SplashActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
    }

    // Share.

    @Test
    public void shareWritesThePictureAndReportsTheFailureWithoutWeChat() {
        MainTabActivity main = openMain();
        // As in the red-dot test, llBottomTabTab2 is clicked before the test uses meFragment's
        // ll_share.
        main.findViewById(R.id.llBottomTabTab2).performClick();
        main.meFragment.ll_share.performClick();
        // WeChat is not set up here, so sharing ends in the failure toast. The toast does not
        // appear at once and is polled, and the share picture must still be written and non-empty.
        TestSupport.waitUntil(() -> "分享失败".equals(toast()));
        File picture = FileUtils.getFile("share.jpg");
        assertTrue(picture.length() > 0);
    }

    // Exit.

    @Test
    public void firstBackPressAsksForASecond() {
        MainTabActivity main = openMain();
        // The test calls onKeyUp directly with a back key-up event. A single press only shows the
        // prompt, leaves the activity open and records a positive lastBackTime.
        main.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出", toast());
        assertFalse(main.isFinishing());
        assertTrue(main.lastBackTime > 0);
    }
}
