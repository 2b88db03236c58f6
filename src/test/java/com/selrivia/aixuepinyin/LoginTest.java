/*
 * Drives the WeChat login button on LoginActivity under Robolectric and checks three outcomes:
 * WeChat absent, a successful auth code, and a cancelled auth. Tests that call WeChatFake.install
 * get past the missing-WeChat branch that the first test checks. In those tests, follow runs the
 * activity the click started, and reply hands a SendAuth.Resp to WXEntryActivity. The test server
 * records the users/login parameters, and onLoginState counts LoginStateEvent posts, so setUp
 * registers on the default EventBus before any activity opens.
 */
package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.gb.socialcore.HandlerActivity;
import com.selrivia.aixuepinyin.activity.LoginActivity;
import com.selrivia.aixuepinyin.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.user.UserManager;
import event.LoginStateEvent;
import server.ApiServer;

/** Login through WeChat (LoginActivity, SocialComponent, PlatformWX, WXEntryActivity, users/login). */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private ApiServer server;
    /**
     * Counts the LoginStateEvent posts seen by onLoginState; JUnit builds a new instance for each
     * test, so the count starts at zero every time.
     */
    private int loginEvents;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // Starts with no user, so the null-user assertions do not depend on an earlier test's
        // login.
        UserManager.getInstance().clearUser();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        // Unregistering keeps this instance off the shared default bus, so a later test's events
        // never reach an earlier instance's counter.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onLoginState(LoginStateEvent event) {
        loginEvents++;
    }

    private LoginActivity openLogin() {
        return Robolectric.buildActivity(LoginActivity.class,
                LoginActivity.createIntent(RuntimeEnvironment.getApplication())).setup().get();
    }

    @Test
    public void withoutWeChatTheInstallMessageShows() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_wx_login).performClick();

        assertEquals("您还没有安装微信，请先安装微信后再使用微信的功能", ShadowToast.getTextOfLatestToast());
        // No started activity means the click stopped at the install message and never began a
        // WeChat request.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
        assertNull(UserManager.getInstance().getUser());
    }

    @Test
    public void weChatCodeLogsInSavesUserPostsEventAndFinishes() {
        WeChatFake.install();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_wx_login).performClick();
        Activity relay = WeChatFake.follow(login);
        // The click must have started a HandlerActivity, and the request it sent must be a
        // SendAuth.Req with the snsapi_userinfo scope.
        assertTrue(relay instanceof HandlerActivity);
        assertEquals("snsapi_userinfo", ((SendAuth.Req) WeChatFake.sent).scope);

        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "c42";
        // errCode 0 with a code is the success reply; the login request must forward the code c42.
        Activity entry = WeChatFake.reply(WXEntryActivity.class, resp);

        // Login ends only after the users/login round trip, so the test waits for LoginActivity to
        // finish before it checks the server, the event count and the stored user.
        TestSupport.waitUntil(login::isFinishing);
        assertEquals("c42", server.lastParams("users/login").get("code"));
        assertEquals(1, loginEvents);
        // A freshly built UserManager, not the singleton, must return a user with openId
        // openid-c42, so this passes only if the saved user is visible to a new manager.
        assertEquals("openid-c42", new UserManager().getUser().getOpenId());
        assertTrue(entry.isFinishing());
        assertTrue(relay.isFinishing());
    }

    @Test
    public void cancelledAuthShowsItsMessageAndStays() {
        WeChatFake.install();
        LoginActivity login = openLogin();
        login.findViewById(R.id.tv_wx_login).performClick();
        WeChatFake.follow(login);

        SendAuth.Resp resp = new SendAuth.Resp();
        // An errCode of -2, which this test treats as a cancel, must leave LoginActivity open,
        // post no event and save no user.
        resp.errCode = -2;
        WeChatFake.reply(WXEntryActivity.class, resp);

        assertEquals("登录已取消", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, loginEvents);
        assertNull(UserManager.getInstance().getUser());
    }
}
