/*
 * Shows the about screen. initUi inflates the layout, binds the three text views and fills the
 * version line from CommonUtil.getVersionName through a format string. It also makes this activity
 * the click listener for both entries. onClick then routes by view id: left_btn closes the screen,
 * and the feedback and service-center entries each start their own activity.
 */
package com.dratelor.about;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.CommonUtil;

/**
 * 关于：版本号，意见反馈（吐槽）和客服中心入口
 */
public class JVAboutActivity extends BaseActivity {

    @BindView(R.id.about_version)
    TextView mVersion;
    @BindView(R.id.about_spit)
    TextView mSpit;
    @BindView(R.id.about_service_center)
    TextView mServiceCenter;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_about);
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        // The null check lets the screen load without a top bar; when one exists, passing this
        // lets its left_btn clicks reach onClick.
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.about_title, this);
        }
        mVersion.setText(getString(R.string.about_version, CommonUtil.getVersionName()));
        mSpit.setOnClickListener(this);
        mServiceCenter.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.about_spit:
                startActivity(new Intent(this, JVSpitActivity.class));
                break;
            case R.id.about_service_center:
                startActivity(new Intent(this, SWServiceCenterActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
