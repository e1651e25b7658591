/*
 * Adapter for a grid of icon-and-text cells built from a list of CommonGridItem. setData replaces
 * the whole list and tells the attached view to refresh. A cell layout is inflated only when no
 * view is given to reuse, and the icon and text are set again on each getView call.
 */
package com.dratelor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标加文字的宫格列表
 */
public class CommonGridAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;
    /**
     * Starts as an empty list; setData may put null here, and getCount then reports zero items.
     */
    private List<CommonGridItem> mData = new ArrayList<>();

    /**
     * 一格：图标、文字、标识
     */
    public static class CommonGridItem {
        public int icon;
        public String text;
        /**
         * The adapter itself never reads gridTag; callers can get it back through getItem.
         */
        public String gridTag;

        public CommonGridItem(int icon, String text, String gridTag) {
            this.icon = icon;
            this.text = text;
            this.gridTag = gridTag;
        }
    }

    public CommonGridAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<CommonGridItem> data) {
        // The caller's list object is kept as it is, so later changes to it show after the next
        // notifyDataSetChanged.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public CommonGridItem getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different item once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_common_grid, parent, false);
        }
        CommonGridItem item = getItem(position);
        ((ImageView) convertView.findViewById(R.id.grid_icon)).setImageResource(item.icon);
        ((TextView) convertView.findViewById(R.id.grid_text)).setText(item.text);
        return convertView;
    }
}
