/*
 * Robolectric tests of the membership purchase flow. Each test builds RechargeActivity against the
 * shared ApiServer and waits for its ProgressDialog to close. It then clicks rows, payment choices
 * and links, and checks the views, the started intents and the parameters the server last
 * received. setUp clears the SPUtils preferences, marks the buyer as a non-member and saves a User
 * with that open id, so every test starts with the discount dialog unseen and no membership;
 * tearDown resets membership and the server's data. WeChat tests go through payByWeChat, while
 * Alipay tests prime PayTask; paying twice in one test, first with membership off and then on,
 * shows the unpaid dialog and then the success dialog.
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
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.gb.socialcore.HandlerActivity;
import com.selrivia.aixuepinyin.activity.PayAfterUseActivity;
import com.selrivia.aixuepinyin.activity.RechargeActivity;
import com.selrivia.aixuepinyin.activity.ServicesActivity;
import com.selrivia.aixuepinyin.model.User;
import com.selrivia.aixuepinyin.view.dialog.DiscountDialog;
import com.selrivia.aixuepinyin.view.dialog.TipsDialog;
import com.selrivia.aixuepinyin.view.dialog.TipsImgDialog;
import com.selrivia.aixuepinyin.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.user.UserManager;
import server.ApiServer;
import zuo.biao.library.ui.WebViewActivity;

/** The recharge screen, WeChat Pay, Alipay, and the Services / PayAfterUse screens. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {
    /**
     * This id is used both for the saved User and for every server.setMember call, so the
     * membership flag a test flips belongs to the user that RechargeActivity runs as.
     */
    private static final String OPEN_ID = "openid-buyer";
    private ApiServer server;

    @Before
    public void setUp() {
        // server() starts the ApiServer only once per JVM but repoints ApiRequests.baseUrl on
        // every call.
        server = TestSupport.server();
        // SPUtils keeps its SharedPreferences across tests: start each test from empty settings.
        SPUtils.getInstance().clear();
        // Buyers start as non-members; the paid-then-member tests turn membership on partway
        // through.
        server.setMember(OPEN_ID, false);
        User user = new User();
        user.setOpenId(OPEN_ID);
        // The user is saved before any activity in the test is built.
        UserManager.getInstance().saveUser(user);
    }

    @After
    public void tearDown() {
        // The server lives for the whole JVM, so membership is reset here as well as in setUp, and
        // resetData undoes setData calls such as the emptied memberconfigs.
        server.setMember(OPEN_ID, false);
        server.resetData();
    }

    private RechargeActivity openRecharge() {
        // setup() runs create, start and resume; "会员" is the title the screen shows.
        RechargeActivity activity = Robolectric.buildActivity(RechargeActivity.class,
                RechargeActivity.newIntent(RuntimeEnvironment.getApplication(), "会员")).setup().get();
        // Dismissed dialogs stay in getShownDialogs, so the wait checks isShowing rather than
        // presence; it fails after about 5 s if a ProgressDialog is still up.
        TestSupport.waitUntil(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof ProgressDialog && d.isShowing()) {
                    return false;
                }
            }
            return true;
        });
        return activity;
    }

    private static View row(Activity activity, int position) {
        View root = activity.getWindow().getDecorView();
        // Forces a measure and layout of the whole window at 1080x1920 so the RecyclerView binds
        // its view holders; without a layout pass findViewHolderForAdapterPosition returns null
        // for every position.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        RecyclerView list = activity.findViewById(R.id.rv_recharge);
        // Throws NullPointerException when no holder is bound at position, for example when the
        // option list is empty.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static Intent started(Activity activity, int clickedId) {
        // Each call pops one intent, so several calls must check their clicks in order; the result
        // is null if the click started nothing.
        activity.findViewById(clickedId).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The 未完成支付 dialog: its 咨询客服 button opens Services. */
    private static void unfinishedPayOffersServices(Activity activity) {
        // Other dialogs, such as tips or the DiscountDialog, may be the latest for a while, so the
        // wait is for this AlertDialog subtype specifically.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() instanceof zuo.biao.library.ui.AlertDialog);
        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("未完成支付，遇到什么问题了吗？", shadowOf(dialog).getMessage().toString());
        Button consult = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE);
        assertEquals("咨询客服", consult.getText().toString());
        consult.performClick();
        // Idling runs the work the click queued, so the Services start is recorded before it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ServicesActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static TipsDialog shownTips(Dialog previous) {
        // A different object from previous is required, so a second payment in one test waits for
        // its own result dialog instead of matching the first one at once; null accepts any
        // TipsDialog.
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != previous && ShadowDialog.getLatestDialog() instanceof TipsDialog);
        return (TipsDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void optionsFillRowsRowZeroCountsDownAndSelectionSetsTotal() {
        RechargeActivity activity = openRecharge();
        assertEquals("会员", text(activity.getWindow().getDecorView(), R.id.tvBaseTitle));

        View first = row(activity, 0);
        assertEquals("终身会员", text(first, R.id.tv_recharge_name));
        assertEquals("一次购买 永久使用", text(first, R.id.tv_subtitle));
        assertEquals("原价￥198", text(first, R.id.tv_original_price));
        // The original price must be drawn struck through, which is the STRIKE_THRU bit in the
        // paint flags.
        assertTrue((((TextView) first.findViewById(R.id.tv_original_price)).getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        assertEquals("168", text(first, R.id.tv_discount_price));
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_sale).getVisibility());
        String left = text(first, R.id.tv_time);
        // Row 0 shows a countdown whose hours must read 35 or 36; minutes and seconds may be any
        // digits.
        assertTrue(left, left.matches("剩余3[56] : \\d+ : \\d+"));
        View second = row(activity, 1);
        assertEquals(View.INVISIBLE, second.findViewById(R.id.iv_sale).getVisibility());
        assertEquals(View.GONE, second.findViewById(R.id.tv_time).getVisibility());
        assertEquals("29", text(row(activity, 2), R.id.tv_discount_price));
        // Row 0 is selected on open, so the total already shows its price.
        assertEquals("168", text(activity.getWindow().getDecorView(), R.id.tv_price_detail));

        // Moving the looper clock on one second must tick the countdown down by exactly one,
        // compared through seconds().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(seconds(left) - 1, seconds(text(row(activity, 0), R.id.tv_time)));

        // Selecting row 1 switches both the total and the discount line; going back to row 0
        // restores both.
        row(activity, 1).performClick();
        assertEquals("98", text(activity.getWindow().getDecorView(), R.id.tv_price_detail));
        assertEquals("暂无优惠", text(activity.getWindow().getDecorView(), R.id.tv_youhui));
        row(activity, 0).performClick();
        assertEquals("168", text(activity.getWindow().getDecorView(), R.id.tv_price_detail));
        assertEquals("已优惠30元", text(activity.getWindow().getDecorView(), R.id.tv_youhui));
    }

    private static long seconds(String left) {
        // substring(2) drops the two-character prefix and the remainder splits on " : "; for
        // example, "剩余35 : 59 : 58" gives 35*3600 + 59*60 + 58 = 129598.
        String[] p = left.substring(2).split(" : ");
        return Long.parseLong(p[0]) * 3600 + Long.parseLong(p[1]) * 60 + Long.parseLong(p[2]);
    }

    @Test
    public void discountDialogShowsUntilConfirmedOnce() {
        // Preferences were cleared in setUp, so this first open shows the DiscountDialog.
        openRecharge();
        Dialog dialog = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof DiscountDialog).findFirst().get();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(SPUtils.getInstance().getBoolean("SHOW_BUY_HINT_DIALOG"));

        // The first dialog stays in getShownDialogs, so a count of 1 after the second open means
        // the second open added no DiscountDialog.
        openRecharge();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof DiscountDialog).count());
    }

    @Test
    public void emptyOptionsShowNoRowsAndPayDoesNothing() {
        server.setData("memberconfigs", new JSONArray());
        RechargeActivity activity = openRecharge();
        // When the list is empty, no adapter is set at all.
        assertNull(((RecyclerView) activity.findViewById(R.id.rv_recharge)).getAdapter());
        // Alipay is chosen, so a working pay click would go to alipay/order.
        activity.findViewById(R.id.rlyt_alipay).performClick();
        // The params object from before the click is kept, so assertSame can prove that paying
        // recorded no new alipay/order request.
        Object before = server.lastParams("alipay/order");
        activity.findViewById(R.id.btn_pay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(before, server.lastParams("alipay/order"));
    }

    @Test
    public void linksOpenPayAfterUseWebPagesAndServices() {
        RechargeActivity activity = openRecharge();
        // Each started() pops one intent, so every click is checked before the next one is made.
        Intent payAfterUse = started(activity, R.id.btn_pay_after_use);
        assertEquals(PayAfterUseActivity.class.getName(), payAfterUse.getComponent().getClassName());
        Intent qa = started(activity, R.id.tv_question_right);
        assertEquals(WebViewActivity.class.getName(), qa.getComponent().getClassName());
        assertEquals("http://help.example/attachment/qanda.html", qa.getStringExtra("INTENT_URL"));
        assertEquals("https://intro.example/p/product", started(activity, R.id.tv_more).getStringExtra("INTENT_URL"));
        assertEquals(ServicesActivity.class.getName(), started(activity, R.id.tv_to_kefu).getComponent().getClassName());
        assertEquals("联系客服", started(activity, R.id.tv_four).getStringExtra("INTENT_TITLE"));

        // PayAfterUseActivity is built from the exact intent the button started, so it gets the
        // extras RechargeActivity passed.
        Activity screen = Robolectric.buildActivity(PayAfterUseActivity.class, payAfterUse).setup().get();
        assertEquals("先用后付", text(screen.getWindow().getDecorView(), R.id.tvBaseTitle));
        // The image loads asynchronously; a non-null drawable shows that it arrived.
        TestSupport.waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_bg_pic)).getDrawable() != null);
    }

    @Test
    public void servicesShowsImageAndPhone() {
        Activity screen = Robolectric.buildActivity(ServicesActivity.class,
                ServicesActivity.createIntent(RuntimeEnvironment.getApplication(), "联系客服")).setup().get();
        assertEquals("联系客服", text(screen.getWindow().getDecorView(), R.id.tvBaseTitle));
        assertEquals("举报/投诉电话：100-0000-0000", text(screen.getWindow().getDecorView(), R.id.tvReport));
        // As on the PayAfterUse screen, the picture is loaded asynchronously and is awaited.
        TestSupport.waitUntil(() -> ((ImageView) screen.findViewById(R.id.iv_bg_pic)).getDrawable() != null);
    }

    @Test
    public void weChatMissingShowsTipsImgDialog() {
        // WeChatFake is not installed here, and WeChat Pay is the method in use whenever Alipay
        // was not clicked.
        RechargeActivity activity = openRecharge();
        Object before = server.lastParams("wxpay/order");
        activity.findViewById(R.id.btn_pay).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof TipsImgDialog);
        dialog.findViewById(R.id.confirm_btn).performClick();
        assertFalse(dialog.isShowing());
        // The same params object means no wxpay/order request was sent.
        assertSame(before, server.lastParams("wxpay/order"));
    }

    /** Clicks 立即开通 with WeChat Pay and answers in WeChat with errCode; returns the PayReq WeChat got. */
    private PayReq payByWeChat(RechargeActivity activity, int errCode) {
        // Cleared first, so a request left over from an earlier payment cannot be returned.
        WeChatFake.sent = null;
        activity.findViewById(R.id.btn_pay).performClick();
        // The pay click starts an activity only after the order is placed; follow must resolve it
        // to HandlerActivity.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(WeChatFake.follow(activity) instanceof HandlerActivity);
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        // In the WeChat SDK, errCode 0 means success and -2 means the user cancelled.
        WeChatFake.reply(WXPayEntryActivity.class, resp);
        return (PayReq) WeChatFake.sent;
    }

    @Test
    public void weChatPayChecksOrderUnpaidThenPaid() {
        WeChatFake.install();
        RechargeActivity activity = openRecharge();
        // Row 1 is chosen so that the order carries memberConfigId 2; the default row 0 sends 1.
        row(activity, 1).performClick();
        PayReq req = payByWeChat(activity, 0);
        assertEquals("2", server.lastParams("wxpay/order").get("memberConfigId"));
        // The PayReq's prepayId must equal the one stored under PREPAY_ID in SPUtils, and the
        // later check must send the same value.
        assertEquals(SPUtils.getInstance().getString("PREPAY_ID"), req.prepayId);
        assertEquals("Sign=WXPay", req.packageValue);
        assertEquals("wxtestapp", req.appId);
        // Even with errCode 0 the screen checks the order with the server; the buyer is not a
        // member yet, so the result is unpaid and the screen stays open.
        TipsDialog tips = shownTips(null);
        assertEquals("订单未支付", text(tips.getWindow().getDecorView(), R.id.content_tv));
        assertEquals(req.prepayId, server.lastParams("wxpay/check").get("prepayid"));
        tips.findViewById(R.id.confirm_btn).performClick();
        assertFalse(activity.isFinishing());

        // With membership on, the same path ends in the success dialog, and confirming it finishes
        // the activity.
        server.setMember(OPEN_ID, true);
        payByWeChat(activity, 0);
        TipsDialog done = shownTips(tips);
        assertEquals("购买成功", text(done.getWindow().getDecorView(), R.id.content_tv));
        done.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void weChatPayCancelledOffersServices() {
        WeChatFake.install();
        RechargeActivity activity = openRecharge();
        // With a cancel code the flow goes straight to the unfinished-payment dialog.
        payByWeChat(activity, -2);
        unfinishedPayOffersServices(activity);
    }

    @Test
    public void alipayUnpaidOffersServices() {
        RechargeActivity activity = openRecharge();
        activity.findViewById(R.id.rlyt_alipay).performClick();
        // No PayTask answer is primed here; the flow ends in the unfinished-payment dialog, while
        // the order still went out for the default row.
        activity.findViewById(R.id.btn_pay).performClick();
        unfinishedPayOffersServices(activity);
        assertEquals("1", server.lastParams("alipay/order").get("memberConfigId"));
    }

    @Test
    public void alipayPaidByTestQueriesOrderUnpaidThenMember() {
        RechargeActivity activity = openRecharge();
        activity.findViewById(R.id.rlyt_alipay).performClick();
        // The out_trade_no inside this result is what the screen sends to alipay/check.
        String result = "{\"alipay_trade_app_pay_response\":{\"out_trade_no\":\"AL-test\"}}";
        // This primes only the next PayTask call with status "9000", so the second payment primes
        // it again.
        PayTask.answerNextCallForTest("9000", result);
        activity.findViewById(R.id.btn_pay).performClick();
        TipsDialog tips = shownTips(null);
        assertEquals("订单未支付", text(tips.getWindow().getDecorView(), R.id.content_tv));
        assertEquals("AL-test", server.lastParams("alipay/check").get("out_trade_no"));
        tips.findViewById(R.id.confirm_btn).performClick();

        server.setMember(OPEN_ID, true);
        PayTask.answerNextCallForTest("9000", result);
        activity.findViewById(R.id.btn_pay).performClick();
        TipsDialog done = shownTips(tips);
        // Alipay's success text differs from the WeChat flow's "购买成功".
        assertEquals("充值成功", text(done.getWindow().getDecorView(), R.id.content_tv));
        done.findViewById(R.id.confirm_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
