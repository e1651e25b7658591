/*
 * Lists and edits the third-party alarm devices attached to the device in one play window. It
 * queries the list on open; then each row action from the adapter (toggle, rename or remove) sends
 * one command under a progress dialog, and onHandler turns the device's text reply into either a
 * fresh list or a new query. The row list is shared state: the handler refills it in place, and
 * row events pick entries from it by index. The doorbell action opens ThirdDevSetVoiceActivity and
 * queries again when that screen returns.
 */
package com.dratelor.play.devsettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.CustomEditDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlayUtil;

import java.util.ArrayList;

/**
 * 第三方报警设备列表。extras: title, connectIndex, devFullNo
 * 设备命令(类型 0x11)：不带数据为查询，应答 extend_msg 为设备列表；个数 0 设置一台设备的 type/guid/name/enable，
 * 个数 1 删除 guid；设置与删除应答 msg "res=1;" 为成功
 */
public class JVDevSettingsAlarmThirdActivity extends DevSettingsBaseActivity {

    /**
     * Used both as the command type sent to the device and as the flag a reply must carry to be
     * handled here.
     */
    static final int TYPE_THIRD_DEV = 0x11;
    private static final int REQUEST_VOICE_SET = 1;

    /** ThirdDevAdapter 的行事件 */
    static final int WHAT_RENAME = 4614;
    /**
     * These what values share onNotify with device callbacks and are caught first, so they must
     * not equal any what a device sends, such as 165.
     */
    static final int WHAT_REMOVE = 4626;
    static final int WHAT_SWITCH = 4609;
    static final int WHAT_DOORBELL_SET = -1;

    private String mTitle;
    private String devFullNo;
    /**
     * Given to the adapter in initSettings; the handler clears and refills this same object
     * instead of assigning a new list.
     */
    private ArrayList<ThirdAlarmDev> thirdDevList = new ArrayList<ThirdAlarmDev>();
    private ThirdDevAdapter mAdapter;
    /**
     * Held in a field so the confirm listener can read the typed name from it.
     */
    private CustomEditDialog renameDialog;

    @Override
    protected void initSettings() {
        mTitle = getIntent().getStringExtra("title");
        mIndex = getIntent().getIntExtra("connectIndex", 0);
        devFullNo = getIntent().getStringExtra("devFullNo");
        mAdapter = new ThirdDevAdapter(this);
        mAdapter.setDataList(thirdDevList);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_alarm_third);
        TopBarLayout topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mTitle, this);
        ListView listView = (ListView) findViewById(R.id.third_dev_listview);
        listView.setAdapter(mAdapter);

        // The progress dialog opened here is closed by onHandler when the list reply arrives.
        createDialog("", true);
        requestThirdDevices();
    }

    private void requestThirdDevices() {
        Jni.sendString(mIndex, PlayUtil.TYPE_TEXT_DATA, false, 0, TYPE_THIRD_DEV, null);
    }

    /**
     * 设置一台第三方设备，应答后重新查询列表
     */
    private void setThirdDevice(ThirdAlarmDev dev, String name, int enable) {
        createDialog("", true);
        // For type 2, guid A1, name Door and enable 1 the text is
        // type=2;guid=A1;name=Door;enable=1;.
        Jni.sendString(mIndex, PlayUtil.TYPE_TEXT_DATA, false, 0, TYPE_THIRD_DEV, "type=" + dev.getDevType() + ";guid="
                + dev.getDevUid() + ";name=" + name + ";enable=" + enable + ";");
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        // 列表行的事件，arg1 为行号
        if (what == WHAT_RENAME || what == WHAT_REMOVE || what == WHAT_SWITCH || what == WHAT_DOORBELL_SET) {
            // Row events skip the base-class window filter because arg1 here is a row, not a
            // window; an index outside the current list, as after a refresh shrank it, is dropped.
            if (arg1 >= 0 && arg1 < thirdDevList.size()) {
                onItemEvent(what, thirdDevList.get(arg1), arg1);
            }
            return;
        }
        // Anything else is a device callback and goes through the window filter.
        super.onNotify(what, arg1, arg2, obj);
    }

    private void onItemEvent(int what, final ThirdAlarmDev dev, int position) {
        switch (what) {
            case WHAT_SWITCH:
                // State 0 becomes 1 and any other state becomes 0; the nickname is resent
                // unchanged because every set carries all fields.
                setThirdDevice(dev, dev.getDevNickName(), dev.getDevSafeguardState() == 0 ? 1 : 0);
                break;
            case WHAT_DOORBELL_SET: {
                Intent intent = new Intent(this, ThirdDevSetVoiceActivity.class);
                // The voice screen gets the device's identity, state, row and window; its return
                // is handled in onActivityResult.
                intent.putExtra("dev_uid", dev.getDevUid());
                intent.putExtra("dev_nick_name", dev.getDevNickName());
                intent.putExtra("dev_type_mark", dev.getDevType());
                intent.putExtra("dev_safeguard_flag", dev.getDevSafeguardState());
                intent.putExtra("position", position);
                intent.putExtra("mWindow", mIndex);
                startActivityForResult(intent, REQUEST_VOICE_SET);
                break;
            }
            case WHAT_RENAME:
                renameDialog = new CustomEditDialog(this);
                renameDialog.setTitle(getString(R.string.third_dev_rename));
                renameDialog.setPwd(dev.getDevNickName());
                renameDialog.setConfirmClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String name = renameDialog.getEditTextString();
                        // 名字放在 key=value; 文本里
                        if (TextUtils.isEmpty(name)) {
                            ToastUtil.show(JVDevSettingsAlarmThirdActivity.this, R.string.channel_error_nickname_empty);
                            return;
                        }
                        // These characters would break the key=value; text: a name such as A;B
                        // would end the name field after A.
                        if (name.contains(",") || name.contains(";") || name.contains("=")) {
                            ToastUtil.show(JVDevSettingsAlarmThirdActivity.this, R.string.dev_setting_voice_name_not);
                            return;
                        }
                        renameDialog.dismiss();
                        setThirdDevice(dev, name, dev.getDevSafeguardState());
                    }
                });
                renameDialog.show();
                break;
            case WHAT_REMOVE:
                // An empty nickname falls back to a generic label in the confirm message.
                new CustomDialog.Builder(this).setTitle(R.string.delete_tips)
                        .setMessage(TextUtils.isEmpty(dev.getDevNickName())
                                ? getString(R.string.third_alarm_dev) : dev.getDevNickName())
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.main_confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                createDialog("", true);
                                // The progress dialog stays up through the success reply and the
                                // follow-up query, and closes when the new list arrives.
                                Jni.sendString(mIndex, PlayUtil.TYPE_TEXT_DATA, false, 1, TYPE_THIRD_DEV,
                                        "guid=" + dev.getDevUid() + ";");
                            }
                        }).create().show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Only text-data replies are parsed, meaning what 165 with the data type in arg2, and only
        // those flagged 0x11.
        if (what == 165 && arg2 == PlayUtil.TYPE_TEXT_DATA && obj != null) {
            JSONObject jsonObject = JSONObject.parseObject(obj.toString());
            if (jsonObject != null && jsonObject.getIntValue("flag") == TYPE_THIRD_DEV) {
                String list = jsonObject.getString("extend_msg");
                // A non-empty extend_msg marks a query reply; even "[]" counts, and it empties the
                // list.
                if (!TextUtils.isEmpty(list)) {
                    // 查询的应答
                    dismissDialog();
                    thirdDevList.clear();
                    thirdDevList.addAll(JSON.parseArray(list, ThirdAlarmDev.class));
                    mAdapter.notifyDataSetChanged();
                    AppBridgeUtil.setThirdDevices(this, devFullNo, thirdDevList);
                } else if ("1".equals(PlayUtil.genMsgMap(jsonObject.getString("msg")).get("res"))) {
                    // The dialog stays open here; it closes when the requeried list arrives.
                    requestThirdDevices();
                } else {
                    // Any other res value, or none, is treated as a failed save.
                    dismissDialog();
                    ToastUtil.show(this, R.string.str_save_fail);
                }
            }
        }
        super.onHandler(what, arg1, arg2, obj);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 门铃设置界面可能改了布防开关，重新查询
        if (requestCode == REQUEST_VOICE_SET) {
            // Runs for any resultCode, so even backing out of the voice screen triggers a new
            // query.
            createDialog("", true);
            requestThirdDevices();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    /**
     * Empty because each change is sent to the device as soon as it is made.
     */
    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }
}
