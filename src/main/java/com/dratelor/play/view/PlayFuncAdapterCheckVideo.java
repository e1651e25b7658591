/*
 * Supplies playback function buttons to an adapter view. setData gives parallel arrays of names
 * and image resource ids, and getView reuses rows through a ViewHolder and fills each one with its
 * image and name. setData must run before attaching, because getCount reads the name array without
 * a null check.
 */
package com.dratelor.play.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dratelor.play.common.R;

/*
适配新后期加入的播放按钮功能，每次加入按钮图片和文字
*
* */
public class PlayFuncAdapterCheckVideo extends BaseAdapter {

    private Context mContext = null;
    private LayoutInflater inflater;
    private String[] playFuncNameArray;
    /**
     * Must be at least as long as playFuncNameArray, because getView indexes both arrays by the
     * same position.
     */
    private int[] playFuncImgIdArray;
    private int selectedIndex = 0;

    public PlayFuncAdapterCheckVideo(Context context) {
        mContext = context;
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(String[] funcNameArray, int[] funcImgIdArray) {
        playFuncNameArray = funcNameArray;
        playFuncImgIdArray = funcImgIdArray;
    }

    public void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    @Override
    public int getCount() {
        return playFuncNameArray.length;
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
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_playfunction, null);
            holder = new ViewHolder();
            holder.funcImg = (ImageView) convertView.findViewById(R.id.func_img);
            holder.funcName = (TextView) convertView.findViewById(R.id.func_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A null or empty name array leaves the row unfilled, so a reused view keeps its previous
        // image and text.
        if (playFuncNameArray != null && playFuncNameArray.length != 0) {
            // The position check protects the name array only. A shorter image array still throws
            // at that index.
            if (position < playFuncNameArray.length) {
                holder.funcImg.setImageResource(playFuncImgIdArray[position]);
                holder.funcName.setText(playFuncNameArray[position]);
            }
        }

        return convertView;
    }

    class ViewHolder {
        ImageView funcImg;
        TextView funcName;
    }

}
