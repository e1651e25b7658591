/*
 * Edits one alarm time window of the device in one play window: either all day, or a start and end
 * time picked as HH:mm. Saving sends the new window and then asks the device for its alarm
 * settings; the page only closes when the reported alarmTime0 equals what was sent. mNewTime links
 * the two steps: it is set on save and cleared when the report arrives, and replies are ignored
 * while it is null.
 */
package com.dratelor.play.devsettings;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.tools.DateTimePickDialogUtil;
import com.dratelor.play.tools.PlayUtil;
import com.dratelor.play.view.CommonItem;

/**
 * 报警(布防)时间段。extras: name, connectIndex, time("HH:mm:ss-HH:mm:ss")；保存成功后以 RESULT_OK 返回 time
 */
public class JVDevSettingsAlarmTimeActivity extends DevSettingsBaseActivity {

    /**
     * Compared by exact string, so only this value counts as all day.
     */
    private static final String ALL_DAY = "00:00:00-23:59:59";

    private String mName;
    private String mTime;
    /** 已发给设备、等待确认的时间段 */
    private String mNewTime;

    private CommonItem allDayItem;
    private CommonItem startItem;
    private CommonItem endItem;
    private LinearLayout rangeLayout;

    @Override
    protected void initSettings() {
        mName = getIntent().getStringExtra("name");
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        mTime = getIntent().getStringExtra("time");
        // A missing or empty time starts the page in all-day mode.
        if (TextUtils.isEmpty(mTime)) {
            mTime = ALL_DAY;
        }
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_time);
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
        topBarLayout.setRightText(getString(R.string.save));

        allDayItem = (CommonItem) findViewById(R.id.alarm_time_all_day);
        startItem = (CommonItem) findViewById(R.id.alarm_time_start);
        endItem = (CommonItem) findViewById(R.id.alarm_time_end);
        rangeLayout = (LinearLayout) findViewById(R.id.alarm_time_range_layout);
        allDayItem.setOnClickListener(this);
        startItem.setOnClickListener(this);
        endItem.setOnClickListener(this);

        // "08:00:00-18:00:00" 显示为 08:00 和 18:00
        String[] range = mTime.split("-");
        // A half shorter than five characters, or a missing end half, falls back to 00:00 for the
        // start and 23:59 for the end.
        startItem.setContentTextR(range[0].length() >= 5 ? range[0].substring(0, 5) : "00:00");
        endItem.setContentTextR(range.length > 1 && range[1].length() >= 5 ? range[1].substring(0, 5) : "23:59");
        // Start and end are filled even in all-day mode, reading 00:00 and 23:59 for ALL_DAY, so
        // unticking all day shows them at once.
        showAllDay(ALL_DAY.equals(mTime));
    }

    private void showAllDay(boolean allDay) {
        allDayItem.setIconRMode(allDay ? CommonItem.ICON_MODE_R_CHECKED : CommonItem.ICON_MODE_R_UNCHECKED);
        rangeLayout.setVisibility(allDay ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.right_btn) {
            saveTime();
        } else if (id == R.id.alarm_time_all_day) {
            // Flips the current checked state; nothing is sent until save.
            showAllDay(!allDayItem.isChecked());
        } else if (id == R.id.alarm_time_start) {
            // The picker is seeded with the shown time and handed the TextView to update.
            new DateTimePickDialogUtil(this, null, startItem.getContentTextViewR().getText().toString(), 0)
                    .dateTimePicKDialog(startItem.getContentTextViewR());
        } else if (id == R.id.alarm_time_end) {
            new DateTimePickDialogUtil(this, null, endItem.getContentTextViewR().getText().toString(), 0)
                    .dateTimePicKDialog(endItem.getContentTextViewR());
        }
    }

    /**
     * 设置后重新查询报警参数，设备回报的 alarmTime0 与所设相同才算成功
     */
    private void saveTime() {
        if (allDayItem.isChecked()) {
            mNewTime = ALL_DAY;
        } else {
            // Adds the seconds back: 08:00 and 18:00 become 08:00:00-18:00:00, the same form the
            // device reports.
            mNewTime = startItem.getContentTextViewR().getText() + ":00-"
                    + endItem.getContentTextViewR().getText() + ":00";
        }
        createDialog("", true);
        // The set is sent before the query so the report that follows can reflect the new value.
        Jni.sendString(mIndex, PlayUtil.TYPE_TEXT_DATA, true, 7, 2, "alarmTime0=" + mNewTime + ";");
        Jni.sendTextData(mIndex, PlayUtil.TYPE_TEXT_DATA, 8, 3);
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Replies are only checked while a save is pending.
        if (what == 165 && arg2 == PlayUtil.TYPE_TEXT_DATA && mNewTime != null && obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj.toString());
            if (jsonObject != null && jsonObject.getIntValue("flag") == 3) {
                dismissDialog();
                String time = PlayUtil.genMsgMap(jsonObject.getString("msg")).get("alarmTime0");
                // A report that differs in any character, seconds included, counts as a failure,
                // and the page stays open.
                if (mNewTime.equals(time)) {
                    ToastUtil.show(this, R.string.str_save_succ);
                    Intent intent = new Intent();
                    intent.putExtra("time", mNewTime);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtil.show(this, R.string.str_save_fail);
                }
                // Cleared on both outcomes so later reports are ignored and the user can save
                // again.
                mNewTime = null;
            }
        }
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
