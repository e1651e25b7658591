/*
 * Shows one web page in a WebView. initSettings reads the url and title from the start intent, and
 * initUi uses them for the top bar and to load the page. Back goes through the page history first
 * and leaves the screen only when there is no earlier page; the top bar's left button does the
 * same.
 */
package com.dratelor.web;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.view.TopBarLayout;

/**
 * 网页界面：加载传入的 url（或推送附带的 "extra" 中的 url），标题取 title
 */
public class JVWebViewActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView mWebView;

    private String mUrl;
    /**
     * Protected so that JVWebViewNativeActivity can replace it after calling the parent's
     * initSettings.
     */
    protected String mTitle;

    @Override
    protected void initSettings() {
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        Bundle extra = getIntent().getBundleExtra("extra");
        // The "extra" bundle is used only when no plain url came, and its title then replaces the
        // plain title, even when the bundle has none.
        if (TextUtils.isEmpty(mUrl) && extra != null) {
            mUrl = extra.getString("url");
            mTitle = extra.getString("title");
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            // A missing title shows as an empty title in the top bar.
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    mTitle == null ? "" : mTitle, this);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps followed links inside this WebView rather than handing them
        // to another app.
        mWebView.setWebViewClient(new WebViewClient());
        // With no url the page stays blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            onBackPressed();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
        mWebView.destroy();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
