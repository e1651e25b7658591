package com.dratelor.alarm;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.view.TopBarLayout;

/**
 * 设备告警消息列表（extras：guid, nickname）。没有告警来源时显示空列表
 */
public class JVDevAlarmListActivity extends BaseActivity {

    @BindView(R.id.alarm_list)
    ListView mAlarmList;
    @BindView(R.id.alarm_list_empty)
    TextView mEmptyView;

    private String mNickname;

    @Override
    protected void initSettings() {
        mNickname = getIntent().getStringExtra("nickname");
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_dev_alarm_list);
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    mNickname, this);
        }
        mAlarmList.setEmptyView(mEmptyView);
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

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
