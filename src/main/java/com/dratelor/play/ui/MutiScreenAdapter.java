/*
 * Backs the grid for choosing how many video windows share one page. It shows one image and name
 * per option from arrays set by the caller, and highlights the selected option by marking both of
 * its views selected. The selected position maps to a window count by squaring position plus two.
 */
package com.dratelor.play.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;

/**
 * 多屏选择：第 i 项为 (i+2)×(i+2) 屏，即 4、9、16
 */
public class MutiScreenAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater inflater;
    private String[] screenNameArray;
    private int[] screenImgIdArray;
    private int selectedIndex;

    public MutiScreenAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(String[] nameArray, int[] imgIdArray) {
        screenNameArray = nameArray;
        screenImgIdArray = imgIdArray;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    /** 所选的屏数 */
    public int getSelectedScreen() {
        // Position 0 gives 2*2 = 4, 1 gives 9 and 2 gives 16. The index starts at 0, so the count
        // is 4 until setSelectedIndex is called.
        return (selectedIndex + 2) * (selectedIndex + 2);
    }

    @Override
    public int getCount() {
        // There are no items until setData is called. The image array needs at least as many
        // entries as the name array, because getView reads both at the same position.
        return screenNameArray == null ? 0 : screenNameArray.length;
    }

    @Override
    public Object getItem(int position) {
        return screenNameArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflated rows are reused through the holder kept in the tag, so the selected state is
        // set on every bind, not only when a row is created.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_multiscreen, null);
            holder = new ViewHolder();
            holder.screenImg = (ImageView) convertView.findViewById(R.id.func_img);
            holder.screenName = (TextView) convertView.findViewById(R.id.func_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.screenImg.setImageResource(screenImgIdArray[position]);
        holder.screenName.setText(screenNameArray[position]);
        boolean selected = position == selectedIndex;
        holder.screenImg.setSelected(selected);
        holder.screenName.setSelected(selected);
        return convertView;
    }

    class ViewHolder {
        ImageView screenImg;
        TextView screenName;
    }
}
