/*
 * Activity that offers several ways to add a device: typing a device number, scanning a QR code,
 * or opening a screen for another add mode. A typed number is upper-cased and checked before it is
 * passed on. The number must be non-empty, well-formed and not already added, and its prefix must
 * not be "C" or "X". The activity registers with EventBus in initSettings and unregisters in
 * freeMe. While registered, a matching ComponentEvent is turned into a DeviceEvent and the screen
 * closes. On every resume it checks the connected Wi-Fi SSID and may jump straight to the
 * quick-setting screen.
 */
package com.dratelor.adddevice;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.utils.MTAManager;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.ComponentEvent;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.PermissionUtils;
import com.dratelor.commons.RegularUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.ClearEditText;
import com.dratelor.person.web.WebApi;

import java.util.Properties;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**增加设备
 *
 */
public class JVAddDeviceActivity extends SearchDeviceActivity {
    /**
     * Taken from the base class in initUi rather than bound by id like the fields below.
     */
    private TopBarLayout mTopBar;
    @BindView(R.id.et_add_device)
    ClearEditText mInput;
    @BindView(R.id.iv_qr)
    ImageView mQRCode;
    @BindView(R.id.btn_add)
    Button mAddDevice;
    @BindView(R.id.add_by_wave)
    RelativeLayout addByWave;
    @BindView(R.id.mode_ip_domain)
    LinearLayout ll_mode_ip_domain;

    /**
     * Built lazily on the first "C"-prefixed number and then reused, so repeated taps never stack
     * dialogs.
     */
    private CustomDialog mDownloadDialog;

    @Override
    protected void initSettings() {
        // Without this registration handleEventBus receives nothing; it is undone in freeMe.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initUi() {
        super.initUi();
        setContentView(R.layout.activity_add_device);
        // Binding must follow setContentView, because the views are looked up in the inflated
        // layout; otherwise mInput would still be null at the setListener call.
        ButterKnife.bind(this);
        mTopBar = getTopBarView();
        // Passes this activity as the listener, so the top bar's left button is handled by onClick
        // below.
        mTopBar.setTopBar(R.drawable.selector_back_icon, -1, R.string.add_dev_mode, this);

        mInput.setListener(new ClearEditText.NextWorkListener() {
            @Override
            public void doTextChanged(String key) {

            }

            @Override
            public void doFocusChange(boolean key) {

            }

            // The add button and the QR icon take turns: true shows the button and hides the QR
            // icon, false does the reverse.
            @Override
            public void showClearIcon(boolean key) {
                if (key) {
                    showAddDeviceView();
                } else {
                    showQRView();
                }
            }
        });

        // Only the wave row is hidden; the mode_wave click binding stays in place.
        if (!OEMConsts.BOOLEAN_WAVE_SET) {  //波醒模式是否显示
            addByWave.setVisibility(View.GONE);
        }

        MySharedPreference.getBoolean("is_visitor");
    }

    @OnClick({R.id.btn_add, R.id.iv_qr, R.id.mode_wave, R.id.mode_other, R.id.mode_other_zhineng, R.id.mode_other_ap, R.id.mode_ip_domain})
    public void doClick(View v) {
        // The device-count limit is checked before any branch, so every mode, including QR scan
        // and IP entry, is blocked once it is reached.
        if (!DeviceUtil.isAddDeviceEnable()) {
            ToastUtil.show(JVAddDeviceActivity.this, R.string.add_dev_most_count);
            return;
        }

        int id = v.getId();
        if (id == R.id.btn_add) {
            Properties p = new Properties();
            p.put("classify", "云视通号添加");
            MTAManager.trackCustomKVEvent(this, "add_device", p);

            addDevice();
        } else if (id == R.id.iv_qr) {
            // When the camera check fails, nothing is tracked and the scanner is not opened here.
            if (!PermissionUtils.checkCameraPermission(JVAddDeviceActivity.this, Manifest.permission.CAMERA)) {
                return;
            }

            Properties p1 = new Properties();
            p1.put("classify", "二维码扫描");
            MTAManager.trackCustomKVEvent(this, "add_device", p1);

            startActivity(new Intent(this, JVAddScanDeviceActivity.class));
        } else if (id == R.id.mode_wave) {
            startActivity(new Intent(this, JVAddWifiDeviceActivity.class));
        } else if (id == R.id.mode_other) {
            // Leaves this mode to whichever subscriber handles DeviceEvent tag 2, then closes this
            // screen.
            DeviceEvent event = new DeviceEvent(2);
            EventBus.getDefault().post(event);
            this.finish();
        } else if (id == R.id.mode_other_zhineng) {

            startActivity(new Intent(this, JVAddZhilianDeviceActivity.class));
        } else if (id == R.id.mode_other_ap) {
            // From API 23 the AP search starts only when the GPS provider is on; otherwise a toast
            // is shown. Older versions start it unconditionally.
            if (Build.VERSION.SDK_INT >= 23) {
                if (!isGpsOpen(this)) {
                    ToastUtil.show(this, R.string.ap_config_permission_refuse);
                } else {
                    startSearch(false, 100);
                }
            } else {
                startSearch(false, 100);
            }
        } else if (id == R.id.mode_ip_domain) {

            startActivity(new Intent(this, JVAddIpDeviceActivity.class));
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, int[] grantResults) {
        // Only request code 6 is handled; results for any other code are ignored.
        switch (requestCode) {
            case 6:
                // An interrupted request delivers empty arrays: it is a cancellation.
                if (grantResults.length == 0) {
                    break;
                }
                // The scanner opens only if the first permission is CAMERA, it was granted, and
                // the camera can actually be used. If the system would show no rationale, a dialog
                // offers the app settings instead. If a rationale would be shown, nothing happens.
                if (permissions[0].equals(Manifest.permission.CAMERA)
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && PermissionUtils.isCameraCanUse()) {
                    startActivity(new Intent(this, JVAddScanDeviceActivity.class));
                } else if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setMessage(R.string.add_dev_grant_camera)
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    PermissionUtils.getAppDetailSettingIntent(JVAddDeviceActivity.this);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create()
                            .show();
                    // Leaves the method just as the break below would, since nothing follows the
                    // switch.
                    return;
                }
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            default:
                break;
        }
    }

    private void showAddDeviceView() {
        mAddDevice.setVisibility(View.VISIBLE);
        mQRCode.setVisibility(View.GONE);
    }

    private void showQRView() {
        mAddDevice.setVisibility(View.GONE);
        mQRCode.setVisibility(View.VISIBLE);
    }

    /**
     * 添加设备
     */
    private void addDevice() {
        // Trimmed and upper-cased before any check, so " c12 " becomes "C12" and takes the "C"
        // branch below.
        String fullNo = mInput.getText().toString().trim().toUpperCase();

        if (TextUtils.isEmpty(fullNo)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_empty);
            return;
        }

        if (!RegularUtil.checkYSTNum(fullNo)) {
            ToastUtil.show(this, R.string.add_dev_yst_id_error);
            return;
        }

        // A number that matches an existing device is rejected before the prefix checks run.
        if (DeviceUtil.getDeviceByFullNo(fullNo) != null) {
            ToastUtil.show(this, R.string.add_dev_conflict);
            return;
        }

        // Prefix checks run only after format and duplicate checks pass. "C" opens the download
        // dialog, and "X" shows an unsupported toast.
        if (fullNo.startsWith("C")) {
            showDownloadDialog();
            return;
        } else if (fullNo.startsWith("X") || fullNo.startsWith("x")) {
            ToastUtil.show(this, R.string.str_not_support_device);
            return;
        }

        // Only numbers that passed every check above reach the line-device screen, under the "gid"
        // extra.
        Intent intent = new Intent(this, JVAddLineDeviceAcitivity.class);
        intent.putExtra("gid", fullNo);
        startActivity(intent);
    }

    @Override
    protected void freeMe() {
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(ComponentEvent<String> event) {
        // Acts only on tag 0 events whose name equals this class's simple name,
        // "JVAddDeviceActivity". The attachment becomes the device number of a DeviceEvent(0), and
        // then the screen closes.
        if (0 == event.getEventTag()) {
            if (TextUtils.equals(event.getName(), getClass().getSimpleName())) {
                DeviceEvent deviceEvent = new DeviceEvent(0);
                deviceEvent.setDeviceNo(event.getAttachment());
                EventBus.getDefault().post(deviceEvent);
                finish();
            }
        }
    }

    private void showDownloadDialog() {
        // Both buttons dismiss the dialog, and a tap outside or Back also cancels it.
        if (mDownloadDialog == null) {
            mDownloadDialog = new CustomDialog.Builder(JVAddDeviceActivity.this).setMessage(R.string.add_dev_not_support_cat)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.dialog_download, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Opening the URI can fail, for example when no app can handle
                            // ACTION_VIEW for it. The error is only printed, and the user gets no
                            // message.
                            try {
                                Uri uri = Uri.parse(WebApi.DOWNLOAD_CLOUDSEE_LIFE_URL);

                                Intent webIntent = new Intent(Intent.ACTION_VIEW, uri);
                                startActivity(webIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).create();

            mDownloadDialog.setCanceledOnTouchOutside(true);
            mDownloadDialog.setCancelable(true);
        }

        // Guards against calling show on a dialog that is already visible.
        if (!mDownloadDialog.isShowing()) {
            mDownloadDialog.show();
        }
    }

    /**
     * Reports only whether the GPS provider is enabled; network location is not considered.
     */
    public static final boolean isGpsOpen(final Context context) {
        LocationManager locationManager
                = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // 通过GPS卫星定位，定位级别可以精确到街（通过24颗卫星定位，在室外和空旷的地方定位准确、速度快）
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after creation.
        checkApJump();
    }

    private void checkApJump() {

        // AP_EXIT is a one-shot flag: when set, it is cleared and the SSID check is skipped for
        // this single resume.
        if (MySharedPreference.getBoolean("AP_EXIT")) {
            MySharedPreference.putBoolean("AP_EXIT", false);
            return;
        }

        // A non-empty SSID is stored with IS_AP_CHECK true and passed to the quick-setting screen.
        // An empty one resets both preferences to false and "".
        String supposeSsidName = RegularUtil.getConnectWifiSsid(this);
        if (!TextUtils.isEmpty(supposeSsidName)) {
            MySharedPreference.putBoolean("IS_AP_CHECK", true);
            MySharedPreference.putString("AP_SSID", supposeSsidName);

            Intent APIntent = new Intent(this, JVQuickSettingActivity.class);
            APIntent.putExtra("isApExist", true);
            APIntent.putExtra("gotSsidName", supposeSsidName);
            startActivity(APIntent);

        } else {
            MySharedPreference.putBoolean("IS_AP_CHECK", false);
            MySharedPreference.putString("AP_SSID", "");
        }
    }
}
