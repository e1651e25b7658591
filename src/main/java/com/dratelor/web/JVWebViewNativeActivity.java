/*
 * The same web screen, with the title replaced by the string resource in "titleResId", or the app
 * name when none is given.
 */
package com.dratelor.web;

import com.draneto.CloudSee.customer.R;

/**
 * 本地标题的网页界面（如帮助中心）：加载 url，标题取字符串资源 titleResId
 */
public class JVWebViewNativeActivity extends JVWebViewActivity {

    @Override
    protected void initSettings() {
        super.initSettings();
        mTitle = getString(getIntent().getIntExtra("titleResId", R.string.app_name));
    }
}
