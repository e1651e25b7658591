package com.dratelor.web;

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
 * 本地标题的网页界面（如帮助中心）：加载 url，标题取字符串资源 titleResId
 */
public class JVWebViewNativeActivity extends BaseActivity {

    @BindView(R.id.webview)
    WebView mWebView;

    private String mUrl;
    private int mTitleResId;

    @Override
    protected void initSettings() {
        mUrl = getIntent().getStringExtra("url");
        mTitleResId = getIntent().getIntExtra("titleResId", R.string.app_name);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_webview);
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    mTitleResId, this);
        }
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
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
