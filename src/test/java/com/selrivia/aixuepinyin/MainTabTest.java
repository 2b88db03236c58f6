/*
 * Starts the app the way the launcher does and walks the main screen's five bottom tabs. The
 * launch intent resolves to SplashActivity, which after a short wait starts MainTabActivity and
 * finishes. That started intent is then used to build MainTabActivity. clickThroughTabs clicks
 * each tab and checks the visible fragment, the label text and the selected state. setUp resets
 * shared preferences, the user and sticky events before any activity is built, and tearDown takes
 * the activity down after finishing requests.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.activity.MainTabActivity;
import com.selrivia.aixuepinyin.activity.SplashActivity;
import com.selrivia.aixuepinyin.fragment.ChooseGradeFragment;
import com.selrivia.aixuepinyin.fragment.LiteracyFragment;
import com.selrivia.aixuepinyin.fragment.MeFragment;
import com.selrivia.aixuepinyin.fragment.PoetryFragment;
import com.selrivia.aixuepinyin.fragment.XuePinYinFragment;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import app.user.UserManager;

/** The launcher start opens the main screen, whose five bottom tabs switch the fragment shown. */
@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
    /**
     * Held so tearDown can pause, stop and destroy the activity; it stays null if a test fails
     * before building one, which is why tearDown checks it.
     */
    private ActivityController<MainTabActivity> controller;

    @Before
    public void setUp() {
        TestSupport.server();
        // SPUtils keeps its SharedPreferences across tests: start each test from empty settings.
        SPUtils.getInstance().clear();
        UserManager.getInstance().clearUser();
        EventBus.getDefault().removeAllStickyEvents();
        // Put after the clear, so every activity in the test starts with this flag already true.
        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
    }

    @After
    public void tearDown() {
        TestSupport.finishRequests();
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /**
     * Returns the first visible fragment in the support manager, or null when none is visible;
     * null makes the getClass check in clickThroughTabs throw.
     */
    static Fragment shown(MainTabActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }

    private MainTabActivity clickThroughTabs(Intent intent, Class<?> tab3) {
        controller = Robolectric.buildActivity(MainTabActivity.class, intent).setup();
        MainTabActivity main = controller.get();
        // The caller passes in the fourth tab's fragment as tab3; the other four are fixed. Index
        // i of expected and labels pairs with index i of getTabClickIds.
        Class<?>[] expected = {XuePinYinFragment.class, LiteracyFragment.class, PoetryFragment.class, tab3, MeFragment.class};
        String[] labels = {"学拼音", "识字", "古诗", "课程", "我的"};
        assertTrue(shown(main) instanceof XuePinYinFragment);
        // Clicking from the last tab down to the first makes every click a real switch. Tab 0 is
        // already shown, so clicking it first would prove nothing; here it is clicked last, after
        // tab 1.
        for (int i = expected.length - 1; i >= 0; i--) {
            main.findViewById(main.getTabClickIds()[i]).performClick();
            // Runs the fragment change posted to the main looper before the visible fragment is
            // read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(expected[i], shown(main).getClass());
            // Row 1 of getTabSelectIds holds the label views and row 0 holds another view of the
            // same tab; both must be selected after the click.
            TextView label = main.findViewById(main.getTabSelectIds()[1][i]);
            assertEquals(labels[i], label.getText().toString());
            assertTrue(label.isSelected() && main.findViewById(main.getTabSelectIds()[0][i]).isSelected());
        }
        return main;
    }

    @Test
    public void launcherStartOpensMainTabWhoseTabsSwitchFragments() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();

        // Advancing the main looper clock by 500 ms is enough here for the splash to start its
        // next activity and finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainTabActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // On this path the fourth tab is expected to show ChooseGradeFragment.
        clickThroughTabs(next, ChooseGradeFragment.class);
    }
}
