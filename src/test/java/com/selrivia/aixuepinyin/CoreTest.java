package com.selrivia.aixuepinyin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.blankj.utilcode.util.SPUtils;
import com.selrivia.aixuepinyin.model.AppConfig;
import com.selrivia.aixuepinyin.model.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.http.HttpClient;
import app.user.UserManager;
import app.util.ApiRequests;
import event.AppConfigEvent;
import manager.AppConfigManager;
import model.BookInfo;
import util.JsonParser;

/** Rules the account jobs rest on: stored user, HTTP callbacks, the maintenance switch. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.server();
        UserManager.getInstance().clearUser();   // singletons outlive a test; the prefs don't
    }

    private void request(Runnable call) {
        replies.clear();
        call.run();
        TestSupport.waitUntil(() -> !replies.isEmpty());
    }

    private final app.callback.ResponseCallback collect = (code, body, e) ->
            replies.add(new Object[]{code, body, e, Looper.myLooper() == Looper.getMainLooper()});

    @Test
    public void loggedInUserSurvivesReloadAndLogoutKeepsOtherPrefs() {
        request(() -> ApiRequests.login("core", "imei", 7, collect));
        JSONObject data = JsonParser.parseObject((String) replies.get(0)[1]).getJSONObject("data");
        UserManager.getInstance().saveUser(JsonParser.toObject(data, User.class));
        User reloaded = new UserManager().getUser();
        assertEquals("openid-core", reloaded.getOpenId());
        assertEquals("INVALID", reloaded.getMemberStatus());

        SPUtils.getInstance().put("SHOW_PROTOCOL_DIALOG", true);
        BookInfo book = new BookInfo();
        book.setGrade(2);
        book.setTerm(2);
        UserManager.getInstance().saveBookInfo(book);
        UserManager.getInstance().remove("KEY_CURRENT_USER");
        UserManager.getInstance().clearUser();
        assertNull(UserManager.getInstance().getUser());
        assertNull(new UserManager().getUser());
        assertTrue(SPUtils.getInstance().getBoolean("SHOW_PROTOCOL_DIALOG"));
        assertEquals(2, new UserManager().getBookInfo().getTerm());
    }

    @Test
    public void responsesReachMainThreadWithTheirRequestCode() {
        User stranger = new User();
        stranger.setOpenId("openid-nobody");
        UserManager.getInstance().saveUser(stranger);
        request(() -> ApiRequests.getUserInfo(3, collect));   // unknown user: server answers "用户不存在"
        Object[] r = replies.get(0);
        assertEquals(3, r[0]);
        assertEquals("用户不存在", JsonParser.parseObject((String) r[1]).getString("msg"));
        assertNull(r[2]);
        assertTrue((Boolean) r[3]);

        request(() -> HttpClient.getInstance().request(new HashMap<>(), "http://127.0.0.1:1/api/users/info", 9, collect));
        r = replies.get(0);
        assertEquals(9, r[0]);
        assertNull(r[1]);
        assertNotNull(r[2]);
        assertTrue((Boolean) r[3]);
    }

    private final List<AppConfigEvent> configEvents = new ArrayList<>();

    @Subscribe(sticky = true)
    public void onEvent(AppConfigEvent event) {
        configEvents.add(event);
    }

    @Test
    public void savedSwitchIsStoredAndAnnouncedStickyAndNoSwitchMeansOff() {
        AppConfig on = new AppConfig();
        on.setAXPYtankuang(1);
        AppConfigManager.getInstance().saveConfig(on);
        configEvents.clear();
        EventBus.getDefault().register(this);   // registered after the save: the sticky event still arrives
        EventBus.getDefault().unregister(this);
        assertEquals(1, configEvents.size());
        assertTrue(new AppConfigManager().getConfig().isAXPYTankuang());

        AppConfigManager.getInstance().saveConfig(null);   // MainTab saves null when data is neither object nor boolean
        assertFalse(AppConfigManager.getInstance().getConfig().isAXPYTankuang());
        assertFalse(new AppConfigManager().getConfig().isAXPYTankuang());
    }
}
