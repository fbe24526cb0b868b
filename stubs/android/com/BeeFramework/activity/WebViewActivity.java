// Stand-in for BeeFramework's WebViewActivity (outside library): shows the page named by the
// Intent extra "weburl" in a WebView built in code.
package com.BeeFramework.activity;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.setWebViewClient(new WebViewClient());
        setContentView(mWebView);
        String url = getIntent().getStringExtra("weburl");
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }
}
