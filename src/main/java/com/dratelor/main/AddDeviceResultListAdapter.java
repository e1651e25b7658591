/*
 * RecyclerView adapter showing each device added over the local network with its result.
 * updateResult writes into the caller's list directly and then refreshes one row. A retry button
 * on failed rows posts a DeviceEvent on the default EventBus instead of retrying here.
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.acct.UDevAddDevResult;
import com.dratelor.bean.DeviceEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 局域网添加设备的结果列表, 添加失败的设备可以再次添加
 */
public class AddDeviceResultListAdapter extends RecyclerView.Adapter<AddDeviceResultListAdapter.ViewHolder> {
    /**
     * Held by reference, not copied; setDeviceList does not notify, so the caller must refresh the
     * view after setting it.
     */
    private List<UDevAddDevResult> mResultList;

    public void setDeviceList(List<UDevAddDevResult> resultList) {
        this.mResultList = resultList;
    }

    /**
     * 更新某一行的添加结果
     */
    public void updateResult(int index, int result) {
        // Out-of-range indexes and an unset list are ignored rather than throwing.
        if (mResultList == null || index < 0 || index >= mResultList.size()) {
            return;
        }
        mResultList.get(index).result = result;
        notifyItemChanged(index);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_device_result, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final UDevAddDevResult item = mResultList.get(position);
        holder.guid.setText(item.guid);
        // Result 0 shows success and hides the retry button; any other value shows failure with
        // the button visible.
        if (item.result == 0) {
            holder.result.setText(R.string.common_add_success);
            holder.addAgain.setVisibility(View.GONE);
        } else {
            holder.result.setText(R.string.fail);
            holder.addAgain.setVisibility(View.VISIBLE);
        }
        holder.addAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 由设备列表页面重新添加单个设备
                DeviceEvent event = new DeviceEvent(6);
                // The position is read at click time, so it stays right if rows moved after
                // binding; it can be NO_POSITION (-1) while the row is being removed.
                event.setDeviceIndex(holder.getAdapterPosition());
                event.setDeviceNo(item.guid);
                EventBus.getDefault().post(event);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mResultList == null ? 0 : mResultList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView guid;
        TextView result;
        Button addAgain;

        public ViewHolder(View itemView) {
            super(itemView);
            guid = (TextView) itemView.findViewById(R.id.tv_guid);
            result = (TextView) itemView.findViewById(R.id.tv_result);
            addAgain = (Button) itemView.findViewById(R.id.btn_add_again);
        }
    }
}
