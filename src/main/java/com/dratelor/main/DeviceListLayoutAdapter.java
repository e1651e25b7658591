/*
 * Lists the available list layouts in a BaseAdapter and highlights the one whose layout id equals
 * mSelected. Tapping a different layout stores it as selected and posts a ListSettingEvent built
 * with 0 that carries the new id. Tapping the selected layout posts a ListSettingEvent built with
 * 1 and no id. setDefaultSelected sets the starting choice and redraws the list.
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
import com.dratelor.bean.DeviceListLayout;
import com.dratelor.bean.ListSettingEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DeviceListLayoutAdapter extends BaseAdapter {
    private List<DeviceListLayout> mLayoutList;
    /**
     * Layout id of the current choice, not a list position; it stays 0 until setDefaultSelected is
     * called.
     */
    private int mSelected;

    public DeviceListLayoutAdapter(List<DeviceListLayout> layoutList) {
        this.mLayoutList = layoutList;
    }

    @Override
    public int getCount() {
        return mLayoutList == null ? 0 : mLayoutList.size();
    }

    @Override
    public DeviceListLayout getItem(int position) {
        return mLayoutList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Recycled rows keep their ViewHolder in the view tag, so a row is inflated only when
     * convertView is null.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if(convertView != null){
            holder = (ViewHolder) convertView.getTag();
        }else{
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devicelist_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        final DeviceListLayout item = getItem(position);
        holder.text.setText(item.getName());
        holder.icon.setImageResource(item.getIconResId());

        if(item.getLayoutId() == mSelected){
            holder.icon.setSelected(true);
            holder.text.setSelected(true);
            holder.content.setBackgroundResource(R.drawable.ic_dev_setting_selected);
        }else{
            holder.icon.setSelected(false);
            holder.text.setSelected(false);
            holder.content.setBackgroundResource(R.drawable.ic_dev_setting_no_selected);
        }

        holder.content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int layoutId = item.getLayoutId();

                // mSelected changes without notifyDataSetChanged, so the highlight on screen
                // follows only when the list is redrawn.
                if(layoutId != mSelected){
                    mSelected = layoutId;
                    ListSettingEvent event = new ListSettingEvent(0);
                    event.setLayoutId(layoutId);
                    EventBus.getDefault().post(event);
                }else{
                    ListSettingEvent event = new ListSettingEvent(1);
                    EventBus.getDefault().post(event);
                }
            }
        });

        return convertView;
    }

    public int getSelected() {
        return mSelected;
    }

    /**
     * Redraws so the highlight matches the new id.
     */
    public void setDefaultSelected(int id) {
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
