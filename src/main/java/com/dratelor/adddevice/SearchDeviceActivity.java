/*
 * Finds the Wi-Fi hotspots around the phone and hands the one the user picks to
 * JVQuickSettingActivity as gotSsidName. startSearch turns Wi-Fi on if needed, registers the
 * scan-results receiver and posts the scan after the given delay. The first results broadcast ends
 * the search through stopSearch, so each startSearch yields one result list. showScanResult then
 * shows the distinct SSIDs in a chooser. isSearching and isSilent are shared between these steps,
 * and initUi must run before startSearch because it fills mWifiManager.
 */
package com.dratelor.adddevice;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索设备热点(AP)的基类：startSearch 扫描周围的 Wi-Fi，选中设备热点后进入快速配置界面。
 * 其余生命周期钩子交给子类。
 */
public abstract class SearchDeviceActivity extends BaseActivity {

    private WifiManager mWifiManager;
    /**
     * Stays true exactly while mScanReceiver is registered, so stopSearch unregisters only once
     * however many times it is reached.
     */
    private boolean isSearching;
    /**
     * Kept from the last startSearch so stopSearch and showScanResult know whether a dialog was
     * opened and whether an empty result gets a toast.
     */
    private boolean isSilent;

    private final Runnable mScanRunnable = new Runnable() {
        @Override
        public void run() {
            mWifiManager.startScan();
        }
    };

    /**
     * Stops the search before reading results, so later broadcasts from other scans are not
     * delivered and only one chooser dialog opens.
     */
    private final BroadcastReceiver mScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            stopSearch();
            showScanResult(mWifiManager.getScanResults());
        }
    };

    @Override
    protected void initUi() {
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the page cancels a pending scan, unregisters the receiver and closes the dialog,
        // so results that arrive later are not shown.
        stopSearch();
    }

    /**
     * 扫描设备热点
     *
     * @param silent 为 true 时不显示搜索对话框和"未找到"提示
     * @param delay  开始扫描前的延时(毫秒)
     */
    protected void startSearch(boolean silent, int delay) {
        // A second call during a search is ignored, including its silent and delay values.
        if (isSearching) {
            return;
        }
        isSilent = silent;
        if (!mWifiManager.isWifiEnabled()) {
            mWifiManager.setWifiEnabled(true);
        }
        if (!silent) {
            createDialog(R.string.dialog_searching, true);
        }
        // The receiver is registered before the scan is posted, so the results broadcast cannot
        // arrive unheard.
        registerReceiver(mScanReceiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        isSearching = true;
        handler.postDelayed(mScanRunnable, delay);
    }

    private void stopSearch() {
        if (!isSearching) {
            return;
        }
        isSearching = false;
        // Cancels the posted scan if the search ends before the delay has passed.
        handler.removeCallbacks(mScanRunnable);
        unregisterReceiver(mScanReceiver);
        if (!isSilent) {
            dismissDialog();
        }
    }

    private void showScanResult(List<ScanResult> scanResults) {
        final List<String> ssidList = new ArrayList<String>();
        if (scanResults != null) {
            for (ScanResult result : scanResults) {
                // Hidden networks with an empty SSID are skipped, and several access points with
                // the same SSID make a single row.
                if (!TextUtils.isEmpty(result.SSID) && !ssidList.contains(result.SSID)) {
                    ssidList.add(result.SSID);
                }
            }
        }
        if (ssidList.isEmpty()) {
            if (!isSilent) {
                ToastUtil.show(this, R.string.adddev_ap_search_nothing);
            }
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.adddev_ap_choose_hotspot)
                .setItems(ssidList.toArray(new String[ssidList.size()]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(SearchDeviceActivity.this, JVQuickSettingActivity.class);
                        intent.putExtra("isApExist", false);
                        intent.putExtra("gotSsidName", ssidList.get(which));
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }
}
