package com.selrivia.aixuepinyin.wxapi;

/**
 * 微信支付的结果页：微信把支付结果发到这里，处理同 WXEntryActivity
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
