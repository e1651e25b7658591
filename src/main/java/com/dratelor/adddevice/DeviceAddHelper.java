/*
 * Holds the single add path used by the IP and number add screens. A caller builds a Device and
 * passes its own activity and log tag. addDevice rejects it early on an empty user, a full device
 * list or a duplicate guid, then either stores it locally or sends it to the account service
 * through JacJni. Both branches end in onAdded, which toasts, posts a DeviceEvent carrying the
 * guid and finishes the calling activity.
 */
package com.dratelor.adddevice;

import android.text.TextUtils;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import org.greenrobot.eventbus.EventBus;

/**
 * 号码添加、IP添加共用的添加流程：先查用户名、设备数上限和重复，游客只在本地添加，登录用户添加到账号，
 * 成功后通知设备列表并关闭界面。
 */
final class DeviceAddHelper {

    private DeviceAddHelper() {
    }

    /**
     * Checks run in a fixed order, so an empty user name is reported even when the list is full or
     * the guid already exists; each failing check shows one toast and returns without changing the
     * device.
     */
    static void addDevice(final BaseActivity activity, final String tag, final Device device) {
        if (TextUtils.isEmpty(device.getUser())) {
            ToastUtil.show(activity, R.string.adddev_user_empty);
            return;
        }
        if (!DeviceUtil.isAddDeviceEnable()) {
            ToastUtil.show(activity, R.string.add_dev_most_count);
            return;
        }
        if (DeviceUtil.isExist(device.getGuid())) {
            ToastUtil.show(activity, R.string.add_dev_conflict);
            return;
        }
        // 游客模式：只在本地添加设备
        if (MySharedPreference.getBoolean("is_visitor", false)) {
            // Visitor devices get their channels built here: for getChannel() of 4 and guid G, the
            // list holds G_1..G_4 with index 0..3 and channel 1..4; a count of zero or less leaves
            // the list empty.
            MyList<Channel> channelList = new MyList<Channel>();
            for (int i = 0; i < device.getChannel(); i++) {
                Channel channel = new Channel();
                channel.setChannelName(device.getGuid() + "_" + (i + 1));
                channel.setIndex(i);
                channel.setChannel(i + 1);
                channelList.add(channel);
            }
            device.setChannelList(channelList);
            if (DeviceUtil.addDevice_visitor(tag, device)) {
                onAdded(activity, device);
            } else {
                ToastUtil.show(activity, R.string.add_dev_error);
            }
            return;
        }
        JacJni.getInstance().addDevice(device.getGuid(), device.getUser(), device.getPwd(),
                device.getChannel(), device.getNickname(), new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        activity.createDialog(R.string.dialog_add, false);
                    }

                    // Local storage happens in processOriginData, which returns the raw response
                    // unchanged; onSuccess only dismisses the dialog and runs onAdded, while
                    // onError dismisses it and shows the server message.
                    @Override
                    public String processOriginData(String originData, boolean isJsonObject) {
                        DeviceUtil.addDevice(tag, device);
                        return originData;
                    }

                    @Override
                    public void onSuccess(String data, boolean isJsonObject) {
                        activity.dismissDialog();
                        onAdded(activity, device);
                    }

                    @Override
                    public void onError(int code, String msg) {
                        activity.dismissDialog();
                        ToastUtil.show(activity, msg);
                    }
                });
    }

    private static void onAdded(BaseActivity activity, Device device) {
        ToastUtil.show(activity, R.string.add_dev_success);
        DeviceEvent event = new DeviceEvent(0);
        event.setDeviceNo(device.getGuid());
        EventBus.getDefault().post(event);
        activity.finish();
    }
}
