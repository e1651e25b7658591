/*
 * Feeds the portrait function menu below the player. Each item shows a name and an icon from
 * arrays set by the caller, and the sound and record items switch to an "on" icon while the
 * caller's flags say they are active. The setters only store the flags, so the caller must refresh
 * the list, for example with notifyDataSetChanged, before the icons change.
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
 * 竖屏底部功能菜单：0 声音、1 抓拍、2 录像 … 声音与录像按开关状态换图标
 */
public class PlayFuncAdapter extends BaseAdapter {

    /**
     * These are the fixed positions of the two toggle items in the caller's arrays. Reordering the
     * arrays without changing these values would put the "on" icons on the wrong items.
     */
    private static final int POSITION_SOUND = 0;
    private static final int POSITION_RECORD = 2;

    private Context mContext;
    private LayoutInflater inflater;
    private String[] playFuncNameArray;
    private int[] playFuncImgIdArray;
    private boolean soundOpen;
    private boolean recordOpen;

    public PlayFuncAdapter(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(String[] funcNameArray, int[] funcImgIdArray) {
        playFuncNameArray = funcNameArray;
        playFuncImgIdArray = funcImgIdArray;
    }

    public void setSoundOpen(boolean soundOpen) {
        this.soundOpen = soundOpen;
    }

    public void setRecordOpen(boolean recordOpen) {
        this.recordOpen = recordOpen;
    }

    @Override
    public int getCount() {
        // There are no items until setData runs. The image array is read at the same position, so
        // it needs at least as many entries as the names.
        return playFuncNameArray == null ? 0 : playFuncNameArray.length;
    }

    @Override
    public Object getItem(int position) {
        return playFuncNameArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_playfunction, null);
            holder = new ViewHolder();
            holder.funcImg = (ImageView) convertView.findViewById(R.id.func_img);
            holder.funcName = (TextView) convertView.findViewById(R.id.func_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The caller's icon is the default. It is replaced only at position 0 while sound is on or
        // at position 2 while recording is on, and the default returns on the next bind after the
        // flag is cleared.
        int imgId = playFuncImgIdArray[position];
        if (position == POSITION_SOUND && soundOpen) {
            imgId = R.drawable.ic_sound_on_hor;
        } else if (position == POSITION_RECORD && recordOpen) {
            imgId = R.drawable.ic_recording;
        }
        holder.funcImg.setImageResource(imgId);
        holder.funcName.setText(playFuncNameArray[position]);
        return convertView;
    }

    class ViewHolder {
        ImageView funcImg;
        TextView funcName;
    }
}
