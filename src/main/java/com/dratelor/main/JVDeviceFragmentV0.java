/*
 * Fragment holding one page of the device list: it filters the shared DeviceUtil list through
 * isPageDevice and shows the result in a DeviceListAdapter, with getVersion and isPageDevice as
 * protected hooks a subclass can override to show another subset. Data may arrive before the view
 * exists, so setDeviceList and showErrorPage keep their state in fields that onCreateView hands to
 * the adapter. Online state comes from a background server query in getDevState and from SDK
 * callback JSON, which is cached in mOnlineMap so it survives a reload of the list from the
 * server; changes are saved through DeviceUtil.updateDeviceListJson.
 */
package com.dratelor.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.SimpleTask;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 设备列表页(单列表): 显示全部设备。
 * 不继承BaseFragment: SDK回调只交给设备列表页面JVNewMyDeviceFragment, 由它转给这里。
 */
public class JVDeviceFragmentV0 extends Fragment {
    /**
     * Used as the log prefix and passed to DeviceUtil.getRealDeviceFromServer.
     */
    protected String TAG = "JVDeviceFragmentV0";

    private View mRootView;
    private RecyclerView mRecyclerView;
    private DeviceListAdapter mAdapter;
    /**
     * 本页显示的设备, 页面未创建时先保存, 创建时交给adapter
     */
    private List<Device> mDeviceList;
    /**
     * Remembers a load failure reported before the view exists, so onCreateView can still show the
     * error page.
     */
    private boolean isDeviceListError;
    /**
     * SDK回调的八卡迪设备在线状态(guid -> 在线)
     */
    private Map<String, Boolean> mOnlineMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view and adapter are created once and reused when the fragment's view is
        // recreated, so the adapter and its data survive.
        if (null == mRootView) {
            mRootView = inflater.inflate(R.layout.fragment_device_list, container, false);
            mRecyclerView = (RecyclerView) mRootView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mAdapter = new DeviceListAdapter(getActivity(), false);
            // getVersion is read only here, so an override affects adapters created afterwards.
            mAdapter.setVersion(getVersion());
            if (isDeviceListError) {
                mAdapter.setDeviceListError();
            }
            mAdapter.setDeviceList(mDeviceList);
            mRecyclerView.setAdapter(mAdapter);
        }
        return mRootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A reused root still attached to its old container would throw when added to a new one.
        if (mRootView != null && mRootView.getParent() != null) {
            // 复用根布局, 先从旧的父布局中移除
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }

    /**
     * 播放模块取设备列表时用的版本(V1普通设备, V2八卡迪设备, 其他为全部设备)
     */
    protected String getVersion() {
        return "V0";
    }

    /**
     * 本页是否显示该设备
     */
    protected boolean isPageDevice(Device device) {
        // Every device belongs to this page unless a subclass narrows it.
        return true;
    }

    /**
     * 从设备列表取本页的设备
     *
     * @param useServerDeviceList 列表是服务器刚返回的, 需要补上SDK回调的在线状态
     */
    public void setDeviceList(boolean useServerDeviceList) {
        // A new list is built each time, but it holds the Device objects returned by
        // DeviceUtil.getDeviceList, not copies, so setOnline changes them in place.
        List<Device> list = new ArrayList<>();
        for (Device device : DeviceUtil.getDeviceList()) {
            if (isPageDevice(device)) {
                // Upper-casing matches the keys stored by setDeviceStateV2, e.g. "a361" finds the
                // entry for "A361".
                String guid = device.getGuid().toUpperCase();
                // A list fresh from the server may lag behind SDK callbacks received earlier, so
                // cached states override it; other reloads keep each device's own state.
                if (useServerDeviceList && mOnlineMap.containsKey(guid)) {
                    device.setOnline(mOnlineMap.get(guid));
                }
                list.add(device);
            }
        }
        // Setting a list clears any earlier error flag.
        mDeviceList = list;
        isDeviceListError = false;
        if (null != mAdapter) {
            mAdapter.setDeviceList(mDeviceList);
        }
    }

    /**
     * 刷新列表, resId为刷新时的提示(-1不提示)
     */
    public void doRefreshRecyclerView(int resId) {
        if (null == mAdapter) {
            // 页面还未创建, 创建时会显示当前数据
            return;
        }
        final BaseActivity activity = (BaseActivity) getActivity();
        // 只在列表显示时提示, 列表完成布局后关闭
        if (resId != -1 && activity != null && mRecyclerView.isShown()) {
            activity.createDialog(resId, false);
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    activity.dismissDialog();
                }
            });
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * 设备列表加载失败
     */
    public void showErrorPage() {
        isDeviceListError = true;
        if (null != mAdapter) {
            mAdapter.setDeviceListError();
        }
    }

    /**
     * 从服务器更新本页设备的在线状态
     *
     * @param cause 本次更新的原因(日志用)
     */
    public void getDevState(String cause) {
        // Captures the current list so a later setDeviceList during the background work does not
        // change which devices are checked.
        final List<Device> list = mDeviceList;
        if (list == null || list.size() == 0) {
            return;
        }
        MyLog.v("3Minute", TAG + " getDevState:" + cause);
        BackgroundHandler.execute(new SimpleTask() {
            boolean isChanged;

            @Override
            public void doInBackground() {
                // Iterates a snapshot and queries the server once per device, one after another,
                // off the main thread.
                for (Device device : new ArrayList<>(list)) {
                    Device realDevice = DeviceUtil.getRealDeviceFromServer(TAG, device.getGuid());
                    // A null result leaves the device unchanged; only a real difference marks the
                    // list as changed.
                    if (realDevice != null && realDevice.isOnline() != device.isOnline()) {
                        device.setOnline(realDevice.isOnline());
                        isChanged = true;
                    }
                }
            }

            @Override
            public void onFinish(boolean success) {
                // Saves and refreshes only when some state differed, so an unchanged list is not
                // rewritten.
                if (isChanged) {
                    DeviceUtil.updateDeviceListJson();
                    if (null != mAdapter) {
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        });
    }

    /**
     * SDK回调的设备在线状态, 如{"eid":"A361","online":1}
     */
    public void setDeviceStateV2(String json) {
        JSONObject object = JSON.parseObject(json);
        String guid = object.getString("eid");
        // Only the value 1 counts as online; 0 or a missing field gives false, since getIntValue
        // returns 0 when the key is absent.
        boolean online = object.getIntValue("online") == 1;
        // Cached even for devices not on this page, so a later reload from the server can still
        // apply it.
        mOnlineMap.put(guid.toUpperCase(), online);
        Device device = findDevice(guid);
        // The row is refreshed only when the state actually changed.
        if (device != null && device.isOnline() != online) {
            device.setOnline(online);
            notifyDevice(guid);
        }
    }

    /**
     * SDK回调的设备详细信息, 如{"eid":"A361","dev_type":1,"dev_sub_type":2,"channel_num":4,"sub_stream_num":2}
     */
    public void setDeviceDetails(String json) {
        JSONObject object = JSON.parseObject(json);
        String guid = object.getString("eid");
        Device device = findDevice(guid);
        if (device == null) {
            return;
        }
        device.setDevType(object.getIntValue("dev_type"));
        device.setDevSubType(object.getIntValue("dev_sub_type"));
        device.setSubStreamNum(object.getIntValue("sub_stream_num"));
        // A channel count of 0 or less keeps the existing count; the type fields above have no
        // such guard and become 0 when missing.
        if (object.getIntValue("channel_num") > 0) {
            device.setChannel(object.getIntValue("channel_num"));
        }
        // Saves the updated details before refreshing the row.
        DeviceUtil.updateDeviceListJson();
        notifyDevice(guid);
    }

    /**
     * 设备的新报警消息标记, 页面未创建时不处理
     */
    public void updateMsgIcon(String guid, boolean isNew) {
        // Without an adapter, or with a negative result from it, no row is refreshed.
        int position = null == mAdapter ? -1 : mAdapter.updateMsgIcon(guid, isNew);
        if (position >= 0) {
            mAdapter.notifyItemChanged(position);
        }
    }

    private Device findDevice(String guid) {
        if (mDeviceList == null || guid == null) {
            return null;
        }
        for (Device device : mDeviceList) {
            // Guids are compared ignoring case, so the callback's eid matches the stored guid
            // whatever its case.
            if (guid.equalsIgnoreCase(device.getGuid())) {
                return device;
            }
        }
        return null;
    }

    private void notifyDevice(String guid) {
        if (null == mAdapter) {
            return;
        }
        for (int i = 0; i < mDeviceList.size(); i++) {
            if (guid.equalsIgnoreCase(mDeviceList.get(i).getGuid())) {
                // Adapter positions are offset by the header rows above the devices: with one
                // header, device 0 is row 1.
                mAdapter.notifyItemChanged(mAdapter.getHeaderCount() + i);
                return;
            }
        }
    }
}
