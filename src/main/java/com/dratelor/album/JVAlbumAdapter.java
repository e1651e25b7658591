/*
 * Fills the album menu rows from a list of maps, reading the optional keys name, count and size
 * from each. Missing keys show as empty text, so a map with no entries still gives a blank row.
 * Subclasses change only how the name is shown by overriding getName.
 */
package com.dratelor.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 旧相册菜单：每行一类（截图、录像、已下载视频），显示 name、count、size
 */
public class JVAlbumAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * May be null; getCount then returns 0, so getItem and getView are not reached.
     */
    private ArrayList<HashMap<String, Object>> infos;

    public JVAlbumAdapter(Context context, ArrayList<HashMap<String, Object>> infos) {
        inflater = LayoutInflater.from(context);
        this.infos = infos;
    }

    /**
     * 换成新列表并刷新
     */
    public void notifyDataSetChanged(ArrayList<HashMap<String, Object>> infos) {
        // The list is kept by reference, so later changes to it by the caller show up on the next
        // redraw.
        this.infos = infos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return null != infos ? infos.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Recycled rows reuse their ViewHolder, so findViewById runs only when a row is first
        // inflated.
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_album_menu, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.album_item_name);
            holder.count = (TextView) convertView.findViewById(R.id.album_item_count);
            holder.size = (TextView) convertView.findViewById(R.id.album_item_size);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // 扫描失败的一类是空的 map
        HashMap<String, Object> info = infos.get(position);
        holder.name.setText(getName(info));
        // A count of 12 shows as "(12)".
        holder.count.setText(null != info.get("count") ? "(" + info.get("count") + ")" : "");
        holder.size.setText(null != info.get("size") ? info.get("size").toString() : "");
        return convertView;
    }

    /**
     * Override point for the displayed name; the default shows the raw value or an empty string.
     */
    protected String getName(HashMap<String, Object> info) {
        return null != info.get("name") ? info.get("name").toString() : "";
    }

    static class ViewHolder {
        TextView name;
        TextView count;
        TextView size;
    }
}
