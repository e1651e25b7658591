/*
 * Shows the alarm list of one device, fetched by the guid extra through JacJni.getAlarmList. Each
 * alarm becomes one text row with its time, its type name from AlarmDialog and a read or unread
 * label. The nickname extra is used as the page title.
 */
package com.dratelor.alarm;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.view.AlarmDialog;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备告警消息列表（extras：guid, nickname）：账号服务器保存的该设备的告警，新的在前，每条显示时间、类型和是否已读
 */
public class JVDevAlarmListActivity extends BaseActivity {

    @BindView(R.id.alarm_list)
    ListView mAlarmList;
    @BindView(R.id.alarm_list_empty)
    TextView mEmptyView;

    private String mNickname;

    @Override
    protected void initSettings() {
        // Kept so initUi can use it as the top bar title.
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
        // The empty text also shows while the request is still running, because no adapter is set
        // until it succeeds.
        mAlarmList.setEmptyView(mEmptyView);
        JacJni.getInstance().getAlarmList(getIntent().getStringExtra("guid"), new ResponseListener() {
            @Override
            public void onSuccess(String data, boolean b) {
                List<String> rows = new ArrayList<>();
                // Each array element gives one row, for example time on the first line, then the
                // type name for atype, two spaces and the read label. fastjson's getIntValue and
                // getBooleanValue give 0 and false when a key is missing.
                for (JSONObject alarm : JSON.parseArray(data, JSONObject.class)) {
                    rows.add(alarm.getString("time") + "\n" + AlarmDialog.getTypeName(JVDevAlarmListActivity.this,
                            alarm.getIntValue("atype")) + "  " + getString(alarm.getBooleanValue("read")
                            ? R.string.alarm_list_read : R.string.alarm_list_unread));
                }
                // Each success sets a new adapter in place of the old list.
                mAlarmList.setAdapter(new ArrayAdapter<>(JVDevAlarmListActivity.this,
                        android.R.layout.simple_list_item_1, rows));
            }

            @Override
            public void onError(int code, String msg) {
                // The server's message is shown unchanged as a toast.
                ToastUtil.show(JVDevAlarmListActivity.this, msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    /**
     * The remaining BaseActivity hooks have no work to do on this page.
     */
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
