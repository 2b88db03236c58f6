// Stand-in for ZBLibrary's zuo.biao.library.ui.WebViewActivity: shows the page at INTENT_URL under the
// title INTENT_TITLE; back goes back in the page history first.
package zuo.biao.library.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selrivia.aixuepinyin.R;

import zuo.biao.library.base.BaseActivity;

public class WebViewActivity extends BaseActivity {

    public static final String INTENT_URL = "INTENT_URL";

    public static Intent createIntent(Context context, String title, String url) {
        return new Intent(context, WebViewActivity.class).putExtra(INTENT_TITLE, title).putExtra(INTENT_URL, url);
    }

    private WebView wvWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        autoSetTitle();
        wvWebView = findView(R.id.wvWebView);
        wvWebView.getSettings().setJavaScriptEnabled(true);
        wvWebView.setWebViewClient(new WebViewClient());
        wvWebView.loadUrl(getIntent().getStringExtra(INTENT_URL));
    }

    @Override
    public void onBackPressed() {
        if (wvWebView.canGoBack()) {
            wvWebView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        wvWebView.destroy();
        super.onDestroy();
    }
}
