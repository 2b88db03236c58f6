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
import org.junit.After;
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
import server.ApiServer;
import util.JsonParser;

/** Rules the account jobs rest on: stored user, HTTP callbacks, the maintenance switch. */
@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private ApiServer server;
    private final List<Object[]> replies = new ArrayList<>();

    @Before
    public void setUp() {
        server = TestSupport.server();
        UserManager.getInstance().clearUser();   // singletons outlive a test; the prefs don't
    }

    @After
    public void tearDown() {
        server.resetData();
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
        assertEquals("openid-core", new UserManager().getUser().getOpenId());

        // users/info data without an openId replaces the user but keeps the openId every gate checks
        User info = new User();
        info.setMemberStatus("INVALID");
        UserManager.getInstance().saveUser(info);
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

    private boolean switchFromServer(Object value) {
        server.setData("appswitch", value);
        request(() -> ApiRequests.getAppSwitches("funtionswitch", 0, collect));
        JSONObject json = JsonParser.parseObject((String) replies.get(0)[1]);
        AppConfigManager.getInstance().saveConfig(JsonParser.toObject(json.getJSONObject("data"), AppConfig.class));
        configEvents.clear();
        EventBus.getDefault().register(this);   // registered after the save: the sticky event still arrives
        EventBus.getDefault().unregister(this);
        assertEquals(1, configEvents.size());
        return new AppConfigManager().getConfig().isAXPYTankuang();
    }

    @Test
    public void savedSwitchIsStoredAndAnnouncedSticky() {
        JSONObject on = new JSONObject();
        on.put("AXPYtankuang", 1);
        assertTrue(switchFromServer(on));
        JSONObject off = new JSONObject();
        off.put("AXPYtankuang", 0);
        assertFalse(switchFromServer(off));

        AppConfigManager.getInstance().saveConfig(null);
        AppConfig config = AppConfigManager.getInstance().getConfig();
        assertNotNull(config);
        assertFalse(config.isAXPYTankuang());
    }
}
