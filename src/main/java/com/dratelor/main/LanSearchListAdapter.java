/*
 * RecyclerView adapter that lists devices found on the LAN, each with a check box, and keeps the
 * dialog's select-all box in sync. The constructor wires select-all so a tap copies its state to
 * every device and redraws all rows, while each row's box writes to its own Device and then
 * recomputes select-all. The devices' checked flags are the shared state between the two boxes.
 * getItemCount reports 0 while the list is null, so no row binds before setDeviceList is called.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.bean.Device;

import java.util.List;

/**
 * 局域网搜索到的设备列表, 勾选要添加的设备
 */
public class LanSearchListAdapter extends RecyclerView.Adapter<LanSearchListAdapter.ViewHolder> {
    private List<Device> mDeviceList;
    /**
     * 弹窗中的全选
     */
    private CheckBox mCheckAll;

    public LanSearchListAdapter(View dialogView) {
        mCheckAll = (CheckBox) dialogView.findViewById(R.id.cb_check_all);
        mCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before any list is set only toggles the box itself, since there are no
                // devices to update.
                if (mDeviceList == null) {
                    return;
                }
                for (Device device : mDeviceList) {
                    device.setChecked(mCheckAll.isChecked());
                }
                notifyDataSetChanged();
            }
        });
    }

    public void setDeviceList(List<Device> deviceList) {
        this.mDeviceList = deviceList;
        // Syncs select-all with the new list's flags, e.g. three devices with one unchecked leave
        // it cleared.
        mCheckAll.setChecked(isAllChecked());
    }

    private boolean isAllChecked() {
        // An empty or absent list counts as not all checked, so select-all shows cleared rather
        // than set for nothing.
        if (mDeviceList == null || mDeviceList.size() == 0) {
            return false;
        }
        for (Device device : mDeviceList) {
            if (!device.isChecked()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lan_device, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final Device device = mDeviceList.get(position);
        holder.guid.setText(device.getGuid());
        holder.ip.setText(device.getIp() + ":" + device.getPort());
        // The old listener is removed before setChecked; otherwise a recycled holder would fire
        // the previous row's listener and write this row's state into another Device.
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(device.isChecked());
        holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                device.setChecked(isChecked);
                // setChecked does not run the select-all box's OnClickListener, so this sync
                // cannot loop back and overwrite every device.
                mCheckAll.setChecked(isAllChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        CheckBox check;
        TextView guid;
        TextView ip;

        public ViewHolder(View itemView) {
            super(itemView);
            check = (CheckBox) itemView.findViewById(R.id.cb_check);
            guid = (TextView) itemView.findViewById(R.id.tv_guid);
            ip = (TextView) itemView.findViewById(R.id.tv_ip);
        }
    }
}
