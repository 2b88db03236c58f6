/*
 * Lists the purchase options returned by getMemberConfigs, lets the user pick one option and a
 * payment channel (WeChat or Alipay), creates the order on the server and then asks the server to
 * confirm the payment. loadRechargeOptions builds the RechargeAdapter and a once-per-second
 * countdown. Its remaining time is kept in SharedPreferences under SP_TIME_CUR_DURATION and
 * SP_TIME_CUR_MS, so it carries on across visits. A pay click goes from onClick to startWechatPay
 * or startAlipayPay. The WeChat path saves PREPAY_ID and reports through onWechatPayResult, while
 * the Alipay path runs payV2 on a worker thread and reports through handler. Both confirm paths
 * finish the page once the success dialog is confirmed, and both unfinished-payment alerts can
 * lead to customer service through onDialogButtonClick.
 */
package com.selrivia.aixuepinyin.activity;

import app.util.ApiRequests;
import app.util.StatusCodes;
import app.util.ToastUtil;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.SPUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gb.socialcore.SocialComponent;
import com.gb.socialcore.model.PayParams;
import com.gb.socialcore.model.ResultParams;
import com.selrivia.aixuepinyin.R;
import com.selrivia.aixuepinyin.model.ThirdPartyPayBean;
import com.selrivia.aixuepinyin.model.UserInfoConfiguration;
import com.selrivia.aixuepinyin.view.dialog.DiscountDialog;
import com.selrivia.aixuepinyin.view.dialog.TipsDialog;
import com.selrivia.aixuepinyin.view.dialog.TipsImgDialog;

import in.xiandan.countdowntimer.TimerState;

import in.xiandan.countdowntimer.OnCountDownTimerListener;
import in.xiandan.countdowntimer.CountDownTimerSupport;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import callback.ActivityFinishCallback;
import app.callback.ResponseCallback;

import app.util.AppChecker;
import util.JsonParser;
import app.common.Logger;

import com.selrivia.aixuepinyin.model.PayResult;

import app.user.UserManager;

import zuo.biao.library.base.BaseActivity;
import zuo.biao.library.ui.AlertDialog;
import zuo.biao.library.ui.WebViewActivity;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity implements ActivityFinishCallback,
        View.OnClickListener, AlertDialog.OnDialogButtonClickListener {

    /**
     * Builds the launch intent; the name travels under INTENT_TITLE and is read back into
     * intentTitle in onCreate.
     */
    public static Intent newIntent(Context context, String name) {
        return new Intent(context, RechargeActivity.class).putExtra("INTENT_TITLE", name);
    }

    public RecyclerView recyclerView;
    public Button btnPay;
    public Button btnPayAfterUse;
    public TextView tvFour;
    /**
     * tvPriceDetail shows the selected option's discountPrice and tvYouhui its discount label;
     * both are rewritten on each item click in loadRechargeOptions.
     */
    public TextView tvPriceDetail, tvYouhui, tvMore, tvToKefu;
    public NestedScrollView nestedScrollView;
    /**
     * Null until the option list loads with at least one entry; startWechatPay and startAlipayPay
     * do nothing while it is null.
     */
    public RechargeAdapter rechargeAdapter;
    /**
     * ivSelectWechat and ivSelectAlipay mirror payType; bindViews and onClick always swap the two
     * drawables together with payType (0 WeChat, 1 Alipay).
     */
    public ImageView ivSelectWechat;
    public ImageView ivSelectAlipay;
    /**
     * 选择第几种支付方式
     */
    public int payType = 0;
    /**
     * Set from the launch intent in onCreate and read nowhere else in this class.
     */
    public String intentTitle;
    /**
     * 倒计时剩余时长（毫秒）
     */
    public long countdownDuration = 129600000L;

    /**
     * 倒计时器
     */
    public CountDownTimerSupport countDownTimer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recharge_activity, this);
        intent = getIntent();
        intentTitle = intent.getStringExtra("INTENT_TITLE");

        // Seeds the stored countdown with 129,600,000 ms (36 hours). On a freshly created page
        // countdownDuration still holds that same initial value, so here the write happens only
        // when the key is missing.
        if (!SPUtils.getInstance().contains("SP_TIME_CUR_DURATION")
                || (countdownDuration - 1000) <= 0) {
            SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 129600000L);
        }
        // Time stamp paired with the stored duration: remaining time is later computed as the
        // stored duration minus the time elapsed since this stamp.
        if (!SPUtils.getInstance().contains("SP_TIME_CUR_MS")) {
            SPUtils.getInstance().put("SP_TIME_CUR_MS", System.currentTimeMillis());
        }
        // Views must be bound before loadRechargeOptions, which uses recyclerView,
        // nestedScrollView and the price text views.
        initView();
        loadRechargeOptions();
        initExtras();
        // SPUtils returns false for a missing key, so the discount dialog shows on every visit
        // until true is stored under SHOW_BUY_HINT_DIALOG.
        if (!SPUtils.getInstance().getBoolean("SHOW_BUY_HINT_DIALOG")) { // 购买弹窗提醒
            showDiscountDialog();
        }
    }

    public void initExtras() {
    }

    /**
     * 保存倒计时状态
     */
    @Override
    public void onStop() {
        // Saves the remaining time last written by RechargeAdapter.convert together with the
        // current time, so the next visit subtracts the time spent away; e.g. 5,000,000 ms saved
        // and 1,000,000 ms away leaves 4,000,000 ms.
        SPUtils.getInstance().put("SP_TIME_CUR_DURATION", countdownDuration);
        SPUtils.getInstance().put("SP_TIME_CUR_MS", System.currentTimeMillis());
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the ticks so onTick no longer touches the adapter after the page is gone; the
        // timer is null if the list never loaded or was empty.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // The prepay id is only needed for this page's WeChat check in onWechatPayResult, so it is
        // dropped when the page closes.
        SPUtils.getInstance().remove("PREPAY_ID");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    /***
     * 初始化UI
     */
    public void initView() {
        autoSetTitle();
        bindViews();
    }

    /**
     * 初始化充值UI
     */
    public void loadRechargeOptions() {
        // The loading dialog stays up until the response arrives; the callback dismisses it first,
        // whether the request succeeded or not.
        showProgressDialog(R.string.loading);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // 滚动到顶部
        if (null != nestedScrollView) {
            nestedScrollView.scrollTo(0, 0);
        }
        // A reply counts as successful only when status equals StatusCodes.successCode and success
        // is true; otherwise a non-null msg is toasted. Any exception while parsing or casting is
        // printed, and the list stays unset.
        ApiRequests.getMemberConfigs(0, new ResponseCallback() {
            @Override
            public void onResponse(int i, String s, Exception e) {
                dismissProgressDialog();
                try {
                    JSONObject jsonObject = JsonParser.parse(s);
                    if (jsonObject != null) {
                        if ((jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)) && (jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")))) {
                            JSONArray data = jsonObject.getJSONArray("data");
                            List<UserInfoConfiguration> userInfoConfigurations = new ArrayList<>();
                            for (int j = 0; j < data.size(); j++) {
                                JSONObject obj = (JSONObject) data.get(j);
                                WeakReference<UserInfoConfiguration> userInfoConfiguration = new WeakReference<>(new UserInfoConfiguration());
                                // Numeric fields may arrive as BigDecimal or Integer, so each one
                                // is checked. BigDecimal values go through convertToInteger;
                                // anything else is cast to Integer, and a cast of another type
                                // throws, dropping the whole list into the catch.
                                if (obj.get("canPay") instanceof BigDecimal) {
                                    userInfoConfiguration.get().setCanPay(convertToInteger(
                                            (BigDecimal) obj.get("canPay"))
                                    );
                                } else {
                                    userInfoConfiguration.get().setCanPay((Integer) obj.get("canPay"));
                                }
                                if (obj.get("price") instanceof BigDecimal) {
                                    userInfoConfiguration.get().setPrice(convertToInteger(
                                            (BigDecimal) obj.get("price"))
                                    );
                                } else {
                                    userInfoConfiguration.get().setPrice((Integer) obj.get("price"));
                                }
                                if (obj.get("discountPrice") instanceof BigDecimal) {
                                    userInfoConfiguration.get().setDiscountPrice(convertToInteger(
                                            (BigDecimal) obj.get("discountPrice"))
                                    );
                                } else {
                                    userInfoConfiguration.get().setDiscountPrice((Integer) obj.get("discountPrice"));
                                }
                                if (obj.get("currentPrice") instanceof BigDecimal) {
                                    userInfoConfiguration.get().setCurrentPrice(convertToInteger(
                                            (BigDecimal) obj.get("currentPrice"))
                                    );
                                } else {
                                    userInfoConfiguration.get().setCurrentPrice((Integer) obj.get("currentPrice"));
                                }
                                if (obj.get("id") instanceof BigDecimal) {
                                    userInfoConfiguration.get().setId(convertToInteger(
                                            (BigDecimal) obj.get("id"))
                                    );
                                } else {
                                    userInfoConfiguration.get().setId((Integer) obj.get("id"));
                                }
                                // title and subTitle are cast straight to String; a missing
                                // subTitle stays null and convert then hides its view.
                                userInfoConfiguration.get().setTitle((String) obj.get("title"));
                                userInfoConfiguration.get().setSubTitle((String) obj.get("subTitle"));
                                // Every option gets the same remaining time, the stored duration
                                // minus the time since the stored stamp; e.g. 129,600,000 stored
                                // and 600,000 ms elapsed gives 129,000,000.
                                long remainingTime = SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION")
                                        - (System.currentTimeMillis() - SPUtils.getInstance().getLong("SP_TIME_CUR_MS"));
                                userInfoConfiguration.get().setRemainingTime(remainingTime);
                                userInfoConfiguration.get().setState(TimerState.START);
                                userInfoConfigurations.add(userInfoConfiguration.get());
                            }
                            // With an empty list neither the adapter nor the timer is created, so
                            // the pay button does nothing.
                            if (userInfoConfigurations.size() > 0) {
                                // 设置默认数据
                                tvPriceDetail.setText("" + userInfoConfigurations.get(0).getDiscountPrice());
                                // 初始化RechargeAdapter
                                rechargeAdapter = new RechargeAdapter(R.layout.item_recharge, userInfoConfigurations);
                                // The same list object is both the adapter's data and its
                                // dataList, so getSelectedItem and adapter.getData see the same
                                // options.
                                rechargeAdapter.setNewData(userInfoConfigurations);
                                recyclerView.setAdapter(rechargeAdapter);
                                rechargeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                                        // Makes the tapped option the one the pay button orders
                                        // and rebinds the rows so only it carries the selected
                                        // style.
                                        rechargeAdapter.setSelectedPosition(position);
                                        UserInfoConfiguration userInfoConfiguration = (UserInfoConfiguration) adapter.getData().get(position);
                                        // Only the first option is labelled as discounted; the
                                        // price text is the option's discountPrice in both
                                        // branches, while the row itself shows currentPrice.
                                        if (position == 0) {
                                            tvYouhui.setText("已优惠30元");
                                            tvYouhui.setTextColor(Color.parseColor("#ff3d01"));
                                            tvPriceDetail.setText("" + userInfoConfiguration.getDiscountPrice());
                                        } else {
                                            tvYouhui.setText("暂无优惠");
                                            tvYouhui.setTextColor(Color.parseColor("#ff404040"));
                                            tvPriceDetail.setText("" + userInfoConfiguration.getDiscountPrice());
                                        }
                                    }
                                });
                                // Same formula as the per-item value, so the timer and the items
                                // start from the same remaining time.
                                long remainingTime = SPUtils.getInstance().getLong("SP_TIME_CUR_DURATION") - (System.currentTimeMillis() - SPUtils.getInstance().getLong("SP_TIME_CUR_MS"));
                                // Fires every 1000 ms; each tick drives the per-item countdown
                                // below instead of using millisUntilFinished.
                                countDownTimer = new CountDownTimerSupport(remainingTime, 1000);
                                countDownTimer.setListener(new OnCountDownTimerListener() {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        Logger.info("CountDownTimerSupport", "onTick : " + millisUntilFinished + "ms");
                                        List<UserInfoConfiguration> userInfoConfigurations = rechargeAdapter.getData();
                                        for (UserInfoConfiguration ui : userInfoConfigurations) {
                                            // Each START item loses 1000 ms per tick, clamped at
                                            // zero. When it reaches zero, both the stored duration
                                            // and the item restart at 129,600,000 ms; e.g. 500 ms
                                            // left becomes 0 and then 129,600,000 in the same
                                            // tick.
                                            if (ui.getState() == TimerState.START) {
                                                long remainingTime = ui.getRemainingTime() - 1000;
                                                ui.setRemainingTime(Math.max(0, remainingTime));
                                                ui.setState(TimerState.START);
                                                if (remainingTime <= 0) {
                                                    // 倒计时结束后重新开始计时
                                                    SPUtils.getInstance().put("SP_TIME_CUR_DURATION", 129600000L);
                                                    ui.setRemainingTime(129600000L);
                                                }
                                            }
                                        }
                                        // Rebinds every row, so convert redraws the time text and
                                        // copies the new remaining time into countdownDuration.
                                        rechargeAdapter.notifyDataSetChanged();
                                    }

                                    @Override
                                    public void onCancel() {
                                        Logger.info("CountDownTimerSupport", "onCancel");
                                    }

                                    @Override
                                    public void onFinish() {
                                        Logger.info("CountDownTimerSupport", "onFinish");
                                    }
                                });
                                countDownTimer.start();
                            }
                        } else if (jsonObject.get("msg") != null) {
                            ToastUtil.showToast((String) jsonObject.get("msg"));
                        }
                    }
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        });
    }

    /**
     * 处理支付宝支付结果
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        // Runs on the thread that created this handler, the one that built the activity, so the
        // dialogs and the check request below start from the UI thread.
        @Override
        public void handleMessage(Message msg) {
            // what 1 is the only message payByAlipay sends, and obj is the map returned by payV2.
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();

                Logger.d("RechargeActivity", "返回结果payResult：" + payResult);
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    // 支付宝返回信息
                    String out_trade_no = "";
                    // out_trade_no is read from the alipay_trade_app_pay_response object inside
                    // the result JSON; when the result is null the check is sent with the initial
                    // order number.
                    if (payResult.getResult() != null) {
                        JSONObject mapData = JsonParser.parse(payResult.getResult());
                        JSONObject item = JsonParser.toJsonObject(mapData.get("alipay_trade_app_pay_response"));
                        out_trade_no = (String) item.get("out_trade_no");
                    }
                    showProgressDialog(R.string.loading);
                    String finalOut_trade_no = out_trade_no;
                    // Asks the server to confirm the order. A success reply shows 充值成功 and
                    // finishes the page once the dialog is confirmed; any other reply shows the
                    // server msg and keeps the page open; an unparsable reply shows no dialog.
                    ApiRequests.checkAliPay(finalOut_trade_no, 0, new ResponseCallback() {
                        @Override
                        public void onResponse(int i, String s, Exception e) {
                            dismissProgressDialog();
                            JSONObject jsonObject = JsonParser.parse(s);
                            TipsDialog dialog = new TipsDialog(RechargeActivity.this);
                            dialog.setTitleText("提示");
                            if (jsonObject != null) {
                                if ((jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)) && (jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")))) {
                                    dialog.setContentText("充值成功");
                                    dialog.setCallback(new TipsDialog.TipsCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    if (jsonObject.get("msg") != null) {
                                        dialog.setContentText((String) jsonObject.get("msg"));
                                    }
                                    dialog.setCallback(new TipsDialog.TipsCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        }
                    });

                } else {
                    // 判断resultStatus为非"9000"则代表可能支付失败
                    new AlertDialog(context, "", "未完成支付，遇到什么问题了吗？",
                            true, "咨询客服", 0, RechargeActivity.this).show();
                }
            }
        }
    };

    /**
     * 开始支付宝支付
     */
    public final void payByAlipay(final String orderInfo) throws Exception {
        // payV2 waits for the Alipay flow to end, so it runs on a new thread; the second argument
        // true asks the SDK to show its loading view. The result map goes back through handler
        // with what = 1.
        final Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(RechargeActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                handler.sendMessage(msg);
            }
        };

        // 在子线程中调起支付
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * 开始微信支付
     */
    public final void payByWechat(ThirdPartyPayBean thirdPartyPayBean) {
        // Copies the server's prepay fields into PayParams; the outcome arrives later in
        // onWechatPayResult.
        PayParams payParams = new PayParams();
        payParams.partnerid = thirdPartyPayBean.getPartnerId();
        payParams.prepayId = thirdPartyPayBean.getPrepayId();
        payParams.packageName = thirdPartyPayBean.getPackages();
        payParams.noncestr = thirdPartyPayBean.getNonceStr();
        payParams.timestamp = thirdPartyPayBean.getTimeStamp();
        payParams.sign = thirdPartyPayBean.getSign();
        SocialComponent.getInstance().pay(
                this,
                "wei_xin",
                "pay_wx", payParams, params -> {
                    onWechatPayResult(params);
                }
        );

    }

    /**
     * 微信支付结果回调
     */
    private void onWechatPayResult(ResultParams resultParams) {
        // -101 is treated as an unfinished payment and offers customer service through dialog
        // request code 0, 100 triggers the server check, and -102 shows a failure toast; any other
        // code does nothing.
        switch (resultParams.getErrCode()) {
            case -101: {
                new AlertDialog(context, "", "未完成支付，遇到什么问题了吗？",
                        true, "咨询客服", 0, this).show();
                break;
            }
            case 100:
                // 支付成功后去服务器请求根据订单id（PREPAY_ID）查询结果
                showProgressDialog(R.string.loading);
                // Uses the prepay id that startWechatPay saved before it launched the payment.
                ApiRequests.checkWxPay(SPUtils.getInstance().getString("PREPAY_ID"), 0, new ResponseCallback() {
                    @Override
                    public void onResponse(int i, String s, Exception e) {
                        // Errors while handling the reply are caught and the user is told to
                        // restart the app to see the result. A success reply finishes the page
                        // after the dialog is confirmed.
                        try {
                            dismissProgressDialog();
                            JSONObject jsonObject = JsonParser.parse(s);
                            TipsDialog dialog = new TipsDialog(RechargeActivity.this);
                            dialog.setTitleText("提示");
                            if (jsonObject != null) {
                                if ((jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)) && (jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")))) {
                                    dialog.setContentText("购买成功");
                                    dialog.setCallback(new TipsDialog.TipsCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    });
                                } else {
                                    if (jsonObject.get("msg") != null) {
                                        dialog.setContentText((String) jsonObject.get("msg"));
                                    }
                                    dialog.setCallback(new TipsDialog.TipsCallback() {
                                        @Override
                                        public void onConfirm() {
                                            dialog.dismiss();
                                        }
                                    });
                                }
                                dialog.show();
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            ToastUtil.showToast("请重启应用查看结果");
                        }
                    }
                });

                break;
            case -102: { // 支付失败
                ToastUtil.showToast("支付失败");
                break;
            }
        }
    }

    /***
     * 查找控件并设置监听
     */
    public final void bindViews() {
        recyclerView = (RecyclerView) findViewById(R.id.rv_recharge);
        btnPay = (Button) findViewById(R.id.btn_pay); // 立即开通
        btnPayAfterUse = (Button) findViewById(R.id.btn_pay_after_use); // 先用后付
        nestedScrollView = (NestedScrollView) findViewById(R.id.nested_scroll_view);
        tvFour = (TextView) findViewById(R.id.tv_four);
        btnPay.setOnClickListener(this);
        btnPayAfterUse.setOnClickListener(this);
        tvMore = (TextView) findViewById(R.id.tv_more);
        tvToKefu = (TextView) findViewById(R.id.tv_to_kefu);


        ivSelectWechat = (ImageView) findViewById(R.id.iv_select_wechat);
        ivSelectAlipay = (ImageView) findViewById(R.id.iv_select_alipay);

        tvPriceDetail = (TextView) findViewById(R.id.tv_price_detail);
        tvYouhui = (TextView) findViewById(R.id.tv_youhui);

        RelativeLayout rlyt_wechat = (RelativeLayout) findViewById(R.id.rlyt_wechat);
        RelativeLayout rlyt_alipay = (RelativeLayout) findViewById(R.id.rlyt_alipay);
        // When WeChat pay is hidden, Alipay becomes the default, so payType and both icons are
        // switched before any click can happen.
        if (UserManager.getInstance().isWechatPayHidden()) { // 隐藏微信支付
            rlyt_wechat.setVisibility(View.GONE);
            payType = 1;
            ivSelectWechat.setImageResource(R.drawable.ic_pay_balance_unselected);
            ivSelectAlipay.setImageResource(R.drawable.ic_pay_balance_selected);
        }
        rlyt_wechat.setOnClickListener(this);
        rlyt_alipay.setOnClickListener(this);
        // tv_four and tv_to_kefu both open customer service in onClick; tv_question_right opens
        // the Q&A web page.
        findViewById(R.id.tv_four).setOnClickListener(this);
        findViewById(R.id.tv_to_kefu).setOnClickListener(this);
        findViewById(R.id.tv_more).setOnClickListener(this);
        findViewById(R.id.tv_question_right).setOnClickListener(this);
        // Colours characters 17 and 18 of tv_four's text blue; the text must be at least 19
        // characters long or setSpan throws IndexOutOfBoundsException.
        SpannableStringBuilder builder = new SpannableStringBuilder(tvFour.getText().toString());
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(Color.BLUE);
        builder.setSpan(blueSpan, 17, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvFour.setText(builder);
        tvMore.setTextColor(Color.BLUE);
        tvToKefu.setTextColor(Color.BLUE);
        // Matches the default selection of the first option, whose click shows this same label.
        tvYouhui.setText("已优惠30元");
    }

    public void showDiscountDialog() {
        DiscountDialog dialog = new DiscountDialog(this);
        dialog.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_pay: // 一共有2种支付方式
                // payType 0 is WeChat and any other value is Alipay. WeChat needs the app
                // installed; otherwise only a TipsImgDialog is shown and no order is created.
                if (0 == payType) { // 微信支付
                    if (AppChecker.isWechatInstalled(context)) {
                        startWechatPay();
                    }
                    else {
                        TipsImgDialog dialog = new TipsImgDialog(this);
                        dialog.setCallback(new TipsImgDialog.TipsImgCallback() {
                            @Override
                            public void onConfirm() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }
                } else { // 支付宝
                    startAlipayPay();
                }
                break;
            case R.id.btn_pay_after_use:
                // Opens PayAfterUseActivity without passing the selected option or channel.
                toActivity(PayAfterUseActivity.createIntent(context, "先用后付"));
                break;
            case R.id.tv_question_right:
                toActivity(WebViewActivity.createIntent
                        (context, "用户答疑", "http://help.example/attachment/qanda.html"));
                break;
            case R.id.tv_more:
                String url = "https://intro.example/p/product";
                toActivity(WebViewActivity.createIntent
                        (context, "产品介绍", url));
                break;
            case R.id.rlyt_alipay:
                payType = 1;
                ivSelectWechat.setImageResource(R.drawable.ic_pay_balance_unselected);
                ivSelectAlipay.setImageResource(R.drawable.ic_pay_balance_selected);
                break;
            case R.id.rlyt_wechat:
                payType = 0;
                ivSelectWechat.setImageResource(R.drawable.ic_pay_balance_selected);
                ivSelectAlipay.setImageResource(R.drawable.ic_pay_balance_unselected);
                break;
            case R.id.tv_four:
            case R.id.tv_to_kefu:
                toActivity(ServicesActivity.createIntent(context, "联系客服"));
                break;
            default:
                break;
        }
    }


    /**
     * 开始微信支付：向服务器请求下单
     */
    public final void startWechatPay() {
        // Does nothing before the list has loaded or when the selected position is past the end of
        // the list.
        if (rechargeAdapter != null && null != rechargeAdapter.getSelectedItem()) {
            // 支付开始请求服务器
            showProgressDialog(R.string.loading);
            ApiRequests.createWxOrder(rechargeAdapter.getSelectedItem().getId(),
                    0, new ResponseCallback() {
                        @Override
                        public void onResponse(int i, String s, Exception e) {
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = JsonParser.parse(s);
                                if (jsonObject != null) {
                                    // Maps the server's lowercase WeChat keys into the bean and
                                    // starts the payment; a null data object is ignored with no
                                    // message.
                                    if ((jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)) && (jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")))) {
                                        JSONObject data = jsonObject.getJSONObject("data");
                                        if (data != null) {
                                            ThirdPartyPayBean thirdPartyPayBean = new ThirdPartyPayBean();
                                            thirdPartyPayBean.setAppId((String) data.get("appid"));
                                            thirdPartyPayBean.setNonceStr((String) data.get("noncestr"));
                                            thirdPartyPayBean.setSign((String) data.get("sign"));
                                            thirdPartyPayBean.setPrepayId((String) data.get("prepayid"));
                                            thirdPartyPayBean.setPartnerId((String) data.get("partnerid"));
                                            thirdPartyPayBean.setTimeStamp((String) data.get("timestamp"));
                                            thirdPartyPayBean.setPackages((String) data.get("package"));
                                            // Must be stored before payByWechat, because the
                                            // success branch of onWechatPayResult reads it back
                                            // from SPUtils.
                                            SPUtils.getInstance().put("PREPAY_ID", thirdPartyPayBean.getPrepayId());
                                            payByWechat(thirdPartyPayBean);
                                        }
                                    } else if (jsonObject.get("msg") != null) {
                                        ToastUtil.showToast((String) jsonObject.get("msg"));
                                    }
                                }
                            } catch (Exception e2) {
                                e2.printStackTrace();
                            }
                        }
                    });
        }
    }

    /**
     * 开始支付宝支付：向服务器请求下单
     */
    public final void startAlipayPay() {
        // Same guard as startWechatPay; the order is created for the selected option's id.
        if (rechargeAdapter != null && null != rechargeAdapter.getSelectedItem()) {
            // 支付开始请求服务器
            showProgressDialog(R.string.loading);
            ApiRequests.createAliOrder(rechargeAdapter.getSelectedItem().getId(),
                    0, new ResponseCallback() {
                        @Override
                        public void onResponse(int i, String s, Exception e) {
                            Logger.d("RechargeActivity", "返回结果" + s);
                            dismissProgressDialog();
                            try {
                                JSONObject jsonObject = JsonParser.parse(s);
                                if (jsonObject != null) {
                                    if ((jsonObject.get("status") != null && ((Integer) jsonObject.get("status")).equals(StatusCodes.successCode)) && (jsonObject.get("success") != null && ((Boolean) jsonObject.get("success")))) {
                                        // data is passed unchanged as orderInfo to payByAlipay.
                                        String data = jsonObject.getString("data");
                                        if (null != data) {
                                            payByAlipay(data);
                                        }
                                    } else if (jsonObject.get("msg") != null) {
                                        ToastUtil.showToast((String) jsonObject.get("msg"));
                                    }
                                }
                            } catch (Exception e2) {
                                // Errors from parsing or from starting payByAlipay are printed,
                                // and the user is asked to restart the app.
                                e2.printStackTrace();
                                ToastUtil.showToast("请重启应用");
                            }
                        }
                    });
        }
    }


    /**
     * 提示框按钮点击：确认时联系客服
     */
    @Override
    public void onDialogButtonClick(int requestCode, boolean isPositive) {
        // Both unfinished-payment alerts use request code 0, so a positive click on either opens
        // customer service; negative clicks are ignored.
        if (!isPositive) {
            return;
        }
        if (requestCode == 0) {
            toActivity(ServicesActivity.createIntent(context, "联系客服"));
        }
    }

    @Override
    public void onFinishRequested(boolean rightToLeft) {
        // The menu key is ignored; back or the title bar's back view closes the page.
        if (rightToLeft) {
            return;
        }
        // 离开此页面
        finish();
    }

    /**
     * 数字转整数类型
     */
    public final Integer convertToInteger(BigDecimal data) {
        // When the string form has a decimal point, keeps the digits before it, which truncates
        // toward zero: 12.50 gives 12 and -3.7 gives -3.
        String number = data.toString();
        String num;
        if (number.contains(".")) {
            String[] arr = number.split("\\.");
            if (arr.length > 0) {
                num = arr[0];
            } else {
                num = "0";
            }
        } else {
            num = "0";
        }
        return new Integer(num);
    }

    /**
     * 充值数据适配器
     */
    public class RechargeAdapter extends BaseQuickAdapter<UserInfoConfiguration, BaseViewHolder> {
        /**
         * Holds the same list that loadRechargeOptions passes to setNewData; getSelectedItem reads
         * from it.
         */
        public List<UserInfoConfiguration> dataList = new ArrayList<>();

        // 选中位置，默认第一个
        public int selectedPosition = 0;

        /**
         * Only the layout goes to the base class; rows come from setNewData, which
         * loadRechargeOptions calls right after construction.
         */
        public RechargeAdapter(int layoutResId, List<UserInfoConfiguration> data) {
            super(layoutResId);
            this.dataList = data;
        }

        @Override
        public void convert(BaseViewHolder helper, UserInfoConfiguration item) {
            // Fills the text for one option: the title, the subtitle (hidden when empty), the
            // struck-through original price and currentPrice as the shown price.
            RelativeLayout rlTemplate = helper.getView(R.id.rl_item_recharge);
            TextView recharge_name = helper.getView(R.id.tv_recharge_name);
            TextView subtitle = helper.getView(R.id.tv_subtitle);
            TextView original_price = helper.getView(R.id.tv_original_price);
            TextView discount_price = helper.getView(R.id.tv_discount_price); // 折扣价
            TextView rmb = helper.getView(R.id.tv_rmb);
            recharge_name.setText(item.getTitle());
            subtitle.setVisibility(TextUtils.isEmpty(item.getSubTitle()) ? View.GONE : View.VISIBLE);
            subtitle.setText(item.getSubTitle());
            original_price.setText("原价￥" + item.getPrice());
            original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
            rmb.setText("￥");
            discount_price.setText(item.getCurrentPrice() + "");

            TextView textElapsedTime = helper.getView(R.id.tv_time);
            // Every option starts in START, so each bound row writes its remaining time to
            // countdownDuration. All options share the same value, so the row bound last leaves
            // the same number that onStop saves.
            if (item.getState() == TimerState.START) {
                textElapsedTime.setText(String.format("%s%s", "剩余", formatTime(item.getRemainingTime())));
                countdownDuration = item.getRemainingTime();
            }
        }

        /**
         * 毫秒格式化为 时 : 分 : 秒
         */
        public String formatTime(long t) {
            // Whole hours, then the minutes and seconds left within the hour and minute, with no
            // zero padding: 3,723,000 ms gives 1 : 2 : 3, and 129,600,000 gives 36 : 0 : 0.
            return t / 3_600_000 + " : " + t % 3_600_000 / 60_000 + " : " + t % 60_000 / 1000;
        }

        public UserInfoConfiguration getSelectedItem() {
            // Returns null when there is no list or when selectedPosition is past its end; the
            // start-pay methods treat that as nothing selected.
            if (dataList == null) {
                return null;
            }
            if (dataList.size() > selectedPosition) {
                return dataList.get(selectedPosition);
            }
            return null;
        }

        public void setSelectedPosition(int i) {
            // Rebinds every row so the previous selection loses its highlight.
            selectedPosition = i;
            RechargeAdapter.this.notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(final BaseViewHolder baseViewHolder, final int i) {
            // The base binding runs convert first; the code below then overrides visibility and
            // colours for this position.
            super.onBindViewHolder(baseViewHolder, i);

            RelativeLayout rl_item_recharge = baseViewHolder.getView(R.id.rl_item_recharge); // 背景
            TextView recharge_name = baseViewHolder.getView(R.id.tv_recharge_name); // 会员名字
            TextView subtitle = baseViewHolder.getView(R.id.tv_subtitle); // 会员描述
            TextView original_price = baseViewHolder.getView(R.id.tv_original_price); // 原价
            TextView textElapsedTime = baseViewHolder.getView(R.id.tv_time);
            TextView rmb = baseViewHolder.getView(R.id.tv_rmb); // 人民币
            TextView discount_price = baseViewHolder.getView(R.id.tv_discount_price);

            // 只有第一项显示优惠标志和倒计时
            if (i == 0) {
                baseViewHolder.setVisible(R.id.iv_sale, true);
                textElapsedTime.setVisibility(View.VISIBLE);
            } else {
                // Both calls hide tv_time on rows after the first, so only row 0 shows the
                // countdown even though every option ticks.
                baseViewHolder.setVisible(R.id.iv_sale, false);
                baseViewHolder.setVisible(R.id.tv_time, false);
                textElapsedTime.setVisibility(View.GONE);
            }

            // The selected row gets the me_vip_s background with light text, and the others get
            // me_vip_n with orange text. Every colour is set in both branches because recycled
            // rows keep their last style.
            if (selectedPosition == i) {
                rl_item_recharge.setBackground(getResources().getDrawable(R.drawable.me_vip_s));
                recharge_name.setTextColor(Color.parseColor("#FFE8C5"));
                subtitle.setTextColor(Color.parseColor("#FFE8C5"));
                original_price.setTextColor(Color.parseColor("#FFE8C5"));
                textElapsedTime.setTextColor(Color.parseColor("#FFE8C5"));
                discount_price.setTextColor(Color.parseColor("#FFE8C5"));
                rmb.setTextColor(Color.parseColor("#FFE8C5"));
            } else {
                rl_item_recharge.setBackground(getResources().getDrawable(R.drawable.me_vip_n));
                recharge_name.setTextColor(Color.parseColor("#FF7920"));
                subtitle.setTextColor(Color.parseColor("#FF7920"));
                original_price.setTextColor(Color.parseColor("#FF7920"));
                textElapsedTime.setTextColor(Color.parseColor("#FF7920"));
                discount_price.setTextColor(Color.parseColor("#FF7920"));
                rmb.setTextColor(Color.parseColor("#FF7920"));
            }
            rmb.setVisibility(View.VISIBLE);
        }
    }
}
