/*
 * Shows a device's model and firmware version in a two-row list and runs a firmware upgrade over
 * the device connection at connectIndex. Intent extras seed the state. Version data comes from
 * showInfo or from the stream text in refreshVersion; once a version is known, canUpdate lets the
 * check button ask AppBridgeUtil for an update. Device replies reach onHandler as JSON, and
 * runUpdate advances by extend_type through download, upload-ok, write and restart, polling
 * progress once a second. The download and write dialogs share one seekBar/progressTV pair, and
 * the success flags drop repeated completion replies.
 */
package com.dratelor.play.devsettings;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.play.R;
import com.dratelor.Jni;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.play.bean.Device;
import com.dratelor.play.modularization.AppBridgeUtil;
import com.dratelor.play.tools.PlaySettings;
import com.dratelor.play.tools.PlayUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 版本信息
 */
public class JVDevSettingsVersionActivity extends DevSettingsBaseActivity implements AdapterView.OnItemClickListener {

    private TopBarLayout topBarLayout;
    private Button posBtn;
    private ListView listView;
    private String mName;

    /**
     * Row titles come from a resource array; row 0 holds the model and row 1 the software version,
     * and the code below addresses them by those indexes.
     */
    private String[] mTitles;
    /**
     * Indexed in step with mTitles in initSettings, so the title array may hold at most two
     * entries or itemType[i] goes out of bounds.
     */
    private int[] itemType;
    private String[] mTags;
    private ArrayList<DevConfig> optionsList;
    private DevSettingsAdapter mAdapter;

    private String softVersion;
    /** 当前通道是否可以升级 */
    private boolean canUpdate;

    /**
     * Set once the download reaches 100 and cleared when a new download starts (case 2), so later
     * 100% progress replies are ignored.
     */
    private boolean downloadSuccess = false;
    /**
     * Set by case 6 or 7 when writing ends and cleared by case 5, which starts a write; replies
     * that arrive after completion are then ignored.
     */
    private boolean writeSuccess = false;
    /** 固件完整的烧写进度 */
    private int fullWritePro = 0;
    /** 下载进度条 */
    CustomDialog downloadDialog = null;
    /** 烧写是进度条 */
    CustomDialog writeDialog = null;
    /** 重启对话框 */
    private CustomDialog restartDialog = null;
    /** 最新版本的版本号 */
    private String newVersionStr = "";
    /** 进度条 seekBar */
    SeekBar seekBar = null;
    /** 进度提示TextView */
    TextView progressTV = null;

    private int type;
    private int cloudVersion;
    private String streamData;

    /** 设备的型号 */
    private int product = 0;
    private String deviceVersion;

    /** 被点击的设备全号 */
    private String devFullNo;
    /** 设备列表 */
    private ArrayList<Device> deviceList;
    /** 正在连接的设备 */
    private Device connectDevice;
    /** 连接中的channel */
    private int connectIndex;

    /** 当前是否为AP直连 */
    private boolean isApEnable;

    private boolean isIPC = true;

    @Override
    protected void initSettings() {
        mName = getIntent().getStringExtra("name");
        // mIndex is the base-class channel field; it and connectIndex both take the same extra,
        // defaulting to channel 0.
        mIndex = connectIndex = getIntent().getIntExtra("connectIndex", 0);

        devFullNo = getIntent().getStringExtra("devFullNo");
        type = getIntent().getIntExtra("type", 0);
        product = getIntent().getIntExtra("product", 0);
        softVersion = getIntent().getStringExtra("softVersion");
        cloudVersion = getIntent().getIntExtra("cloudVersion", 0);
        streamData = getIntent().getStringExtra("streamData");
        isIPC = getIntent().getBooleanExtra("isIPC", true);
        isApEnable = PlaySettings.getInstance().isApEnable();

        deviceList = (ArrayList<Device>) AppBridgeUtil.getDeviceList(this);

        mTitles = getResources().getStringArray(R.array.array_devversion_setting);
        // Both rows use item type 0, and every row is built enabled; only their right-hand text
        // changes later.
        itemType = new int[] { 0, 0 };

        mTags = new String[] { "version_model", "version_edition" };

        optionsList = new ArrayList<DevConfig>();
        for (int i = 0; i < mTitles.length; i++) {
            DevConfig dev = new DevConfig();
            dev.setTitlePara(mTitles[i]);
            dev.setItemType(itemType[i]);
            dev.setEnable(true);
            optionsList.add(dev);
        }
        mAdapter = new DevSettingsAdapter(this, optionsList);

        // checkDeviceInfo shows this same loading dialog again and closes it once the device info
        // has been answered.
        createDialog("", true);

        AppBridgeUtil.checkDeviceInfo(this, devFullNo);
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_devsettings_main);
        topBarLayout = getTopBarView();
        topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, mName, this);
        listView = (ListView) findViewById(R.id.devsettings_main_listview);
        posBtn = (Button) findViewById(R.id.deset_btn_pos);
        // In AP mode the check button gets no text, listener or visibility here, so
        // requestCheckUpdate cannot be reached through it.
        if (!isApEnable) {
            posBtn.setText(getString(R.string.devset_version_check));
            posBtn.setOnClickListener(this);
            posBtn.setVisibility(View.VISIBLE);
        }

        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void freeMe() {

    }

    @Override
    protected void saveSettings() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        // Every message is logged, and super.onHandler runs for all of them after the local
        // handling below.
        MyLog.e(getLocalClassName(), "onHandler: what = " + what + " arg1 = " + arg1 + " arg2 = " + arg2 + " obj = " + obj);
        switch (what) {
            // Only text-data replies on this message code are handled here; any other what or arg2
            // falls through to the base class.
            case 165:
                switch (arg2) {
                    case PlayUtil.TYPE_TEXT_DATA: {

                        try {
                            // obj is parsed with fastjson. Any parse error, or a missing "flag"
                            // whose null Integer fails to unbox, lands in the catch and is only
                            // printed.
                            JSONObject jsonObject = JSONObject.parseObject(obj.toString());
                            // An empty or null reply counts as a device error: the user is told,
                            // and the loading dialog from initSettings is closed.
                            if (jsonObject == null || jsonObject.isEmpty()) {
                                ToastUtil.show(this, getString(R.string.devset_dev_return_error));
                                dismissDialog();
                            } else {
                                int flag = jsonObject.getInteger("flag");

                                // Replies with flag 3 are skipped; every other flag is treated as
                                // an upgrade step and handed to runUpdate.
                                if (flag != 3) {
                                    runUpdate(jsonObject);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    default:
                        break;

                }
                break;
            default:
                break;
        }
        super.onHandler(what, arg1, arg2, obj);
    }

    /**
     * ap直连重新查询版本
     */
    private void requestVersion() {
        // The version row shows softVersion when it is non-empty, and canUpdate follows whether
        // any version is known. The request is then sent on connectIndex, and its reply comes back
        // through onHandler.
        if (TextUtils.isEmpty(softVersion)) {
            optionsList.get(1).setRightPara("");
            canUpdate = false;
        } else {
            optionsList.get(1).setRightPara(softVersion);
            canUpdate = true;
        }
        Jni.sendTextData(connectIndex, PlayUtil.TYPE_TEXT_DATA, 8, 3); //请求版本信息
    }

    /**
     * 刷新设备版本
     */
    private void refreshVersion() {
        // This repeats the version-row update in requestVersion. Stream data can then override it
        // in AP mode.
        if (TextUtils.isEmpty(softVersion)) {
            optionsList.get(1).setRightPara("");
            canUpdate = false;
        } else {
            optionsList.get(1).setRightPara(softVersion);
            canUpdate = true;
        }

        try {
            // genMsgMap turns streamData into key/value pairs. If the "Version" key is missing,
            // trim throws a NullPointerException and the catch closes the activity.
            HashMap<String, String> configMap = PlayUtil.genMsgMap(streamData);
            deviceVersion = configMap.get("Version").trim();
            String model = configMap.get("ProductType");

            optionsList.get(0).setRightPara(model);

            if (isApEnable && !TextUtils.isEmpty(deviceVersion)) {
                // Only the part before the first '-' is kept; for example, "1.2.3-abc" becomes
                // "1.2.3".
                softVersion = deviceVersion.split("-")[0].trim();
                optionsList.get(1).setRightPara(softVersion);
                canUpdate = true;
            }
            // The list refresh and the loading dialog's dismissal happen only on success; the
            // catch path finishes the activity instead.
            mAdapter.notifyDataSetChanged();
            dismissDialog();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

    }

    /**
     * 检查升级
     */
    private void requestCheckUpdate() {
        // canUpdate is false until a version has been seen, so the request is refused with a toast
        // instead of sending an empty version.
        if (!canUpdate) {
            ToastUtil.show(JVDevSettingsVersionActivity.this, R.string.devset_main_refused);
            return;
        }

        // The current softVersion, the type extra and product, which showInfo may have replaced,
        // identify the firmware line to look up.
        AppBridgeUtil.checkDeviceUpdate(this, softVersion,type,product);

    }


    /**
     * Reads the update details from the reply but shows only the version in the message.
     * Confirming does not start the update directly: it sends a cancel command, and the device's
     * cancel reply (extend_type 2 in runUpdate) then sends the real update command.
     */
    public void showUpdate(JSONObject jsonObject) {

        String description = jsonObject.getString("description");//更新描述
        int fileSize = jsonObject.getInteger("fileSize");//文件大小
        String releaseNote = jsonObject.getString("releaseNote");
        String url = jsonObject.getString("url");//该版本的下载地址
        String version = jsonObject.getString("version");//版本

        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitle(getString(R.string.about_base_update))
                .setMessage(String.format(getString(R.string.devset_update_new), version))
                .setPositiveButton(getString(R.string.update), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PlayUtil.sendCancelUpdateCmd(connectIndex);
                        dialog.dismiss();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
    }

    public void showInfo(JSONObject jsonObject) {
        try {
            String s = jsonObject.getString("devInfo");

            // devInfo is itself a JSON string, so it is parsed a second time with org.json; a
            // malformed string throws and is caught below.
            org.json.JSONObject devInfo = new org.json.JSONObject(s);
            if (devInfo != null) {
                String softVer = devInfo.optString("softVer");
                String productString = devInfo.optString("productString");
                // The rows change only when both fields are present. The optString calls give an
                // empty string for a missing key, so a partial devInfo changes nothing.
                if (!TextUtils.isEmpty(softVer) &&!TextUtils.isEmpty(productString)) {
                    optionsList.get(0).setRightPara(productString);
                    optionsList.get(1).setRightPara(softVer);
                    mAdapter.notifyDataSetChanged();

                    softVersion = softVer;
                    // optInt gives 0 when "product" is missing, which then goes into the next
                    // update check.
                    product = devInfo.optInt("product");

                    canUpdate = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void runUpdate(JSONObject jsonObject) {
        String tagName = getLocalClassName();
        int extendType;
        MyLog.e("升级" + jsonObject.toJSONString());
        // Each upgrade step is keyed by extend_type, and any value not listed below is ignored.
        extendType = jsonObject.getInteger("extend_type");
        switch (extendType) {
            case 2:                //取消升级回调，发送升级命令
            {
                MyLog.e(tagName, "1.取消升级回调，发送升级命令");
                downloadSuccess = false;
                PlayUtil.sendUpdateCmd(connectIndex);
                // This opens the download dialog at 0%. The device's progress replies (case 4)
                // then move it forward.
                downloadDialog(0);
                break;
            }
            case 4: {
                int progress = jsonObject.getInteger("extend_arg2");
                // Progress comes from extend_arg2 when type is 2 and from extend_arg1 otherwise.
                // For example, with type 2 and extend_arg2 = 45, the bar shows 45% and another
                // query follows in one second.
                if (type != 2) {
                    progress = jsonObject.getInteger("extend_arg1");
                }
                MyLog.e(tagName, "2.下载进度=" + progress + "%");
                if (downloadSuccess) { // 这个回调可能会回调多次,100%
                    break;
                }

                // 如果进度小于100%，则自动查询下载进度
                if (100 > progress) {
                    downloadSuccess = false;
                    // Progress is asked for again one second later, without blocking the UI
                    // thread. That gives roughly one poll per second until the device reports 100.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayUtil.getDownloadProcess(connectIndex);
                        }
                    }, 1000L);
                    downloadDialog(progress);

                } else if (100 <= progress) {    //下载完成
                    downloadSuccess = true;
                    // For type 1, a finished download ends the flow: a success toast is shown and,
                    // after two seconds, the activity closes with result 1002. Every other type
                    // goes on to the upload-ok step.
                    if (type != 1) {
                        MyLog.e(tagName, "3.下载完成，发送upload_ok命令");
                        PlayUtil.sendUploadOKCmd(connectIndex);
                    } else {
                        ToastUtil.show(JVDevSettingsVersionActivity.this, R.string.cat_update_success);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(1002);
                                finish();
                            }
                        }, 2000);
                    }
                }
                break;
            }
            case 3: {
                MyLog.e(tagName, "4.收到EX_UPLOAD_OK命令反馈，发送烧写命令");
                PlayUtil.sendWriteCmd(connectIndex);
                break;
            }
            case 5: {
                MyLog.e(tagName, "5.获取烧写进度命令");
                // extend_arg2 is the total write amount, and later write progress is measured
                // against it instead of against 100. This step relies on downloadDialog having
                // been created by an earlier case 2 or 4.
                fullWritePro = jsonObject.getInteger("extend_arg2");
                downloadDialog.dismiss();
                writeDialog(0);
                writeSuccess = false;
                PlayUtil.getWriteProcess(connectIndex);
                break;
            }
            case 6: {
                int progress = jsonObject.getInteger("extend_arg1");

                MyLog.e(tagName, "6.烧写进度=" + progress + "%");

                if (writeSuccess) { // 这个回调可能会回调多次,100%
                    break;
                }

                // 如果烧写未完成，则自动查询烧写进度
                if (progress < fullWritePro) {
                    writeSuccess = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PlayUtil.getWriteProcess(connectIndex);
                        }
                    }, 1000L);
                    writeDialog(progress);
                } else {//烧写完成
                    // The bar is filled to the total before it closes, even if the device reported
                    // more than fullWritePro.
                    writeDialog(fullWritePro);
                    try {
                        Thread.sleep(200);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    MyLog.e(tagName, "7.烧写完成");
                    writeDialog.dismiss();
                    writeSuccess = true;
                    restartDialog();
                }
                break;
            }
            case 7: {
                // This completes the write whatever progress value arrives; the value is only
                // logged.
                int progress = jsonObject.getInteger("extend_arg1");
                MyLog.e(tagName, "8.烧写进度=" + progress + "%");
                if (writeSuccess) { // 这个回调可能会回调多次,100%
                    break;
                }
                writeSuccess = true;
                writeDialog(fullWritePro);
                try {
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                MyLog.e(tagName, "9.烧写完成");
                writeDialog.dismiss();
                writeSuccess = true;
                restartDialog();
                break;
            }
            case 8: {
                int error = jsonObject.getInteger("extend_arg1");
                MyLog.e(tagName, "10烧写出错，错误值=" + error);
                // Both progress dialogs are closed and nulled so that the next upgrade attempt
                // builds them again.
                if (downloadDialog != null && downloadDialog.isShowing()) {
                    downloadDialog.dismiss();
                    downloadDialog = null;
                }
                if (writeDialog != null && writeDialog.isShowing()) {
                    writeDialog.dismiss();
                    writeDialog = null;
                }
                // Error 1 counts as success, but only for a connected cat device: a toast is shown
                // and, after two seconds, the activity closes with result 4613. For any other
                // device it closes the dialogs silently.
                if (1 == error) {
                    if (connectDevice != null && connectDevice.isCatDevice()) {
                        ToastUtil.show(JVDevSettingsVersionActivity.this, R.string.cat_update_success);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(4613);
                                finish();
                            }
                        }, 2000);
                    }
                } else if (2 == error) {
                    // The error number is appended to the message; for example, "…" + 2.
                    ToastUtil.show(JVDevSettingsVersionActivity.this, this.getResources().getString(R.string.dev_update_write_error2) + error);
                } else if (3 == error) {
                    ToastUtil.show(JVDevSettingsVersionActivity.this, R.string.dev_update_write_error3);
                }
                break;
            }
        }
    }

    /**
     * 下载进度条
     */
    public void downloadDialog(int current) {
        // This first closes the loading dialog from createDialog. The progress dialog is built
        // only once and reused for each later progress update.
        dismissDialog();
        if (downloadDialog == null) {// 等待对话框
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progress = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
            TextView textView = (TextView) progress.findViewById(R.id.tip_textview);
            textView.setVisibility(View.GONE);

            // seekBar and progressTV belong to whichever progress dialog was built last. Once
            // writeDialog has been built, they point at its views.
            seekBar = (SeekBar) progress.findViewById(R.id.seekbar);
            seekBar.setOnSeekBarChangeListener(null);
            seekBar.setEnabled(false);

            progressTV = (TextView) progress.findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_downloading);
            builder.setContentView(progress);
            downloadDialog = builder.create();
        }

        downloadDialog.setCancelable(false);
        // Download progress is a percentage, so the bar's maximum is fixed at 100 and the text
        // reads, for example, "45%".
        seekBar.setMax(100);
        seekBar.setProgress(current);
        progressTV.setText(current + "%");

        downloadDialog.show();
    }

    public void writeDialog(int current) {
        if (writeDialog == null) {// 等待对话框
            CustomDialog.Builder builder = new CustomDialog.Builder(this);

            LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            RelativeLayout progress = (RelativeLayout) inflater.inflate(R.layout.dialog_progress, null);
            TextView textView = (TextView) progress.findViewById(R.id.tip_textview);
            // Unlike the download dialog, this shows the tip text, and it leaves the seekBar
            // listener as inflated.
            textView.setVisibility(View.VISIBLE);

            seekBar = (SeekBar) progress.findViewById(R.id.seekbar);
            seekBar.setEnabled(false);

            progressTV = (TextView) progress.findViewById(R.id.progress_textview);

            builder.setTitle(R.string.dev_update_writing);
            builder.setContentView(progress);
            writeDialog = builder.create();
        }

        writeDialog.setCancelable(false);
        // The bar's maximum is the total from case 5. For example, fullWritePro = 120 and current
        // = 30 give a quarter-filled bar labelled "30/120".
        seekBar.setMax(fullWritePro);
        seekBar.setProgress(current);
        progressTV.setText(current + "/" + fullWritePro);

        writeDialog.show();
    }


    public void restartDialog() {
        // The prompt is built once and shown again on later completions. Confirming sends a reboot
        // on connectIndex, and cancelling only closes it.
        if (restartDialog == null) {
            CustomDialog.Builder builder = new CustomDialog.Builder(this);
            builder.setTitle(R.string.tips);
            builder.setMessage(R.string.dev_update_success);
            builder.setNegativeButton(this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.setPositiveButton(this.getResources().getString(R.string.restart), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    PlayUtil.reBootDevice(connectIndex);

                    dialog.dismiss();
                }
            });
            restartDialog = builder.create();
        }
        restartDialog.show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The top bar's back button closes the screen, and the check button (set up only outside
        // AP mode) starts requestCheckUpdate.
        if (id == R.id.left_btn) {
            finish();
        } else if (id == R.id.deset_btn_pos) {
            requestCheckUpdate();
        }
    }
}
