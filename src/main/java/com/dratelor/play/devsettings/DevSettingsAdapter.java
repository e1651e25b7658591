/*
 * Draws DevConfig rows in a ListView from one shared row layout, reusing views through a
 * ViewHolder kept in the view's tag. Each getView sets text, icon, visibility and alpha every
 * time, so a recycled view never keeps values from the row it showed before. Callers swap the data
 * with notifyDataSetChanged(list) and read it back with getDevList.
 */
package com.dratelor.play.devsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置列表。隐藏的行仍占一个位置(高度为0)，所以行的位置与它在列表中的序号一致
 */
public class DevSettingsAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<DevConfig> devList;

    public DevSettingsAdapter(Context context, ArrayList<DevConfig> devList) {
        this.inflater = LayoutInflater.from(context);
        this.devList = devList;
    }

    /**
     * Takes the new list reference as is and redraws; a null list draws no rows because getCount
     * treats it as empty.
     */
    public void notifyDataSetChanged(ArrayList<DevConfig> devList) {
        this.devList = devList;
        notifyDataSetChanged();
    }

    public List<DevConfig> getDevList() {
        return devList;
    }

    @Override
    public int getCount() {
        return devList == null ? 0 : devList.size();
    }

    @Override
    public Object getItem(int position) {
        return devList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across a list swap.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // convertView is null only when the list has no view to reuse; then the layout is inflated
        // and its children are looked up once.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_devsettings, parent, false);
            holder = new ViewHolder();
            holder.content = convertView.findViewById(R.id.devset_item_layout);
            holder.title = (TextView) convertView.findViewById(R.id.devset_item_title);
            holder.right = (TextView) convertView.findViewById(R.id.devset_item_right);
            holder.icon = (ImageView) convertView.findViewById(R.id.devset_item_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DevConfig config = devList.get(position);
        holder.content.setVisibility(config.isHide() ? View.GONE : View.VISIBLE);
        holder.title.setText(config.getTitlePara());
        switch (config.getItemType()) {
            case DevConfig.TYPE_SWITCH:
                // Switch rows clear the right text so a recycled view does not show text left over
                // from another row.
                holder.right.setText("");
                holder.icon.setImageResource(config.isSwitchOn() ? R.drawable.morefragment_selector_icon
                        : R.drawable.morefragment_normal_icon);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            case DevConfig.TYPE_ARROW:
                holder.right.setText(config.getRightValue());
                holder.icon.setImageResource(R.drawable.morefragment_next_icon);
                holder.icon.setVisibility(View.VISIBLE);
                break;
            default:
                holder.right.setText(config.getRightPara());
                // Text rows hide the icon, and the other branches set it visible again, which
                // matters after recycling.
                holder.icon.setVisibility(View.GONE);
                break;
        }
        // 不可用的行变灰
        holder.content.setAlpha(config.isEnable() ? 1f : 0.4f);
        return convertView;
    }

    static class ViewHolder {
        View content;
        TextView title;
        TextView right;
        ImageView icon;
    }
}
