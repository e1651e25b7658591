/*
 * ListView adapter for the device list sort options, highlighting the option whose order ID equals
 * the selected ID. Clicking an option updates the selection and posts a ListSettingEvent on the
 * default EventBus, leaving the reaction to the subscriber. The selection is 0 until
 * setDefaultSelected is called.
 */
package com.dratelor.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.draneto.CloudSee.customer.R;
import com.dratelor.bean.DeviceListOrder;
import com.dratelor.bean.ListSettingEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 设备列表排序方式的选项, mSelected为排序id
 */
public class DeviceListOrderAdapter extends BaseAdapter {
    private List<DeviceListOrder> mOrderList;
    /**
     * Holds an order ID compared with DeviceListOrder.getOrderId, not a list position.
     */
    private int mSelected;

    public DeviceListOrderAdapter(List<DeviceListOrder> orderList) {
        this.mOrderList = orderList;
    }

    @Override
    public int getCount() {
        return mOrderList == null ? 0 : mOrderList.size();
    }

    @Override
    public DeviceListOrder getItem(int position) {
        return mOrderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Recycled rows reuse the holder stored in the view's tag, so views are looked up only
        // once per row view.
        if (convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devicelist_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final DeviceListOrder item = getItem(position);
        holder.text.setText(item.getName());
        holder.icon.setImageResource(item.getIconResId());

        // The selected state goes to both icon and text, while the row background is swapped
        // explicitly between two drawables.
        boolean isSelected = item.getOrderId() == mSelected;
        holder.icon.setSelected(isSelected);
        holder.text.setSelected(isSelected);
        holder.content.setBackgroundResource(isSelected ? R.drawable.ic_dev_setting_selected
                : R.drawable.ic_dev_setting_no_selected);

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int orderId = item.getOrderId();
                // 选择新的排序方式发送事件2, 点击已选中的发送事件3
                if (orderId != mSelected) {
                    // The new selection is stored without notifyDataSetChanged, so the highlight
                    // moves only when rows are rebound, for example by setDefaultSelected.
                    mSelected = orderId;
                    EventBus.getDefault().post(new ListSettingEvent(2));
                } else {
                    EventBus.getDefault().post(new ListSettingEvent(3));
                }
            }
        });

        return convertView;
    }

    public int getSelected() {
        return mSelected;
    }

    public void setDefaultSelected(int id) {
        // Also rebinds every row so the highlight matches the new ID.
        this.mSelected = id;
        notifyDataSetChanged();
    }

    static class ViewHolder {
        @BindView(R.id.ll_content)
        LinearLayout content;
        @BindView(R.id.icon)
        ImageView icon;
        @BindView(R.id.text)
        TextView text;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
