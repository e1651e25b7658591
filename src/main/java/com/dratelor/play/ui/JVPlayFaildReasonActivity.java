/*
 * Shows why a connection failed by looking up the error message passed in the launching intent in
 * a shared map of reason strings. When no entry exists it shows the generic failure text instead,
 * and the top bar's back button closes the screen.
 */
package com.dratelor.play.ui;

import android.view.View;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.base.BaseActivity;
import com.dratelor.play.tools.PlayConsts;

/**
 * 连接失败原因：按 SDK 带回的错误信息(extra errorMsg)显示原因及检查方法
 */
public class JVPlayFaildReasonActivity extends BaseActivity {

    private String errorMsg;

    @Override
    protected void initSettings() {
        errorMsg = getIntent().getStringExtra("errorMsg");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_play_faild_reason);
        TopBarLayout topBar = getTopBarView();
        if (topBar != null) {
            topBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.play_faild_reason_title, this);
        }
        TextView reasonTV = (TextView) findViewById(R.id.faild_reason_textview);
        // The resource id is boxed, so a message with no entry gives null and selects the generic
        // text below.
        Integer reasonResId = PlayConsts.linkFailedMap.get(errorMsg);
        if (reasonResId != null) {
            reasonTV.setText(reasonResId);
        } else {
            reasonTV.setText(R.string.connect_failed);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
