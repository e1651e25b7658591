/*
 * Shows a list of found devices, each row with its guid and an add button. Tapping add first
 * checks the device limit through DeviceUtil, then sends the device's guid, user, password,
 * channel count and nickname through JacJni.addDevice. The response listener shows a progress
 * dialog, records the device locally while the raw response is processed, and on success posts a
 * DeviceEvent, drops the row and refreshes. No rows appear until setDeviceList supplies a list.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaveSearchListAdapter extends RecyclerView.Adapter<WaveSearchListAdapter.ViewHolder> {

    private final String TAG = WaveSearchListAdapter.class.getSimpleName();
    private BaseActivity mActivity;
    private List<Device> mDeviceList;

    /**
     * The context must be a BaseActivity or the cast throws ClassCastException; the activity
     * supplies the progress dialog and the toast context for add requests.
     */
    public WaveSearchListAdapter(Context context) {
        mActivity = (BaseActivity) context;
    }

    /**
     * The list is held by reference, so a successful add that removes an entry also removes it
     * from the caller's list.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.mDeviceList = deviceList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wave_search_result, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The position and device are captured as finals so the click listener can pass them to
        // addDevice later.
        final Device device = mDeviceList.get(position);
        holder.guid.setText(device.getGuid());
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the device limit is reached only a toast is shown and no request is sent.
                if(!DeviceUtil.isAddDeviceEnable()){
                    ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
                    return;
                }
                addDevice(position, device);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so nothing is bound before setDeviceList runs.
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_guid)
        TextView guid;
        @BindView(R.id.flyt_add)
        FrameLayout add;

        /**
         * ButterKnife fills guid and add from the tv_guid and flyt_add views of the inflated row.
         */
        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    private void addDevice(final int position, final Device device) {
        JacJni.getInstance().addDevice(device.getGuid(), device.getUser(), device.getPwd(),
                device.getChannel(), device.getNickname(), new ResponseExtendListener() {
                    @Override
                    public void onStart() {
                        mActivity.createDialog(R.string.dialog_add, false);
                    }

                    @Override
                    public String processOriginData(String originData, boolean isJsonObject) {
                        // The device is stored locally through DeviceUtil while the raw response
                        // is processed; the response text is returned unchanged.
                        DeviceUtil.addDevice(TAG, device);
                        return originData;
                    }

                    @Override
                    public void onSuccess(String data, boolean isJsonObject) {
                        mActivity.dismissDialog();
                        ToastUtil.show(mActivity, R.string.add_dev_success);
                        // Code 0 plus the guid tells EventBus subscribers which device was added.
                        DeviceEvent event = new DeviceEvent(0);
                        event.setDeviceNo(device.getGuid());
                        EventBus.getDefault().post(event);
                        // The entry at the bound position is removed and the whole list is
                        // redrawn.
                        mDeviceList.remove(position);
                        WaveSearchListAdapter.this.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        // On failure the dialog closes and the server's message is shown; the row
                        // stays in the list.
                        mActivity.dismissDialog();
                        ToastUtil.show(mActivity, msg);
                    }
                });
    }

}
