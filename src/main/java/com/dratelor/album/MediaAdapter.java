/*
 * Feeds one thumbnail grid in either folder mode or collection mode; the setData overload chosen
 * decides the mode. In folder mode, cell N shows fileArray[N] and takes its marks from dataList[N]
 * when that entry exists. In collection mode, each cell comes from a Filebean's own path and video
 * flag. Bitmaps come only from BitmapCache, and only when loadImg is set.
 */
package com.dratelor.album;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.bean.Filebean;
import com.dratelor.commons.BitmapCache;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 一个文件夹的缩略图网格（嵌在文件夹列表的每一行里）。
 * 文件夹模式显示 fileArray 的文件，选中/收藏标记按相同下标取自 dataList；
 * 收藏模式（fileArray 为 null）直接显示 dataList 里每个 Filebean 的文件。
 */
public class MediaAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    /**
     * Public and replaced by each setData; setData turns null into an empty list, so it is not
     * null after a call.
     */
    public List<Filebean> dataList = new ArrayList<Filebean>();
    /**
     * Null means collection mode; this decides getCount, getItem and the path used in getView.
     */
    private File[] fileArray;
    private String media;
    /**
     * When false, cells show no bitmap, so nothing is read from BitmapCache while preloading runs.
     */
    private boolean loadImg;
    /** true 为浏览，false 为编辑（显示选中标记） */
    private boolean isBrowsing = true;

    public MediaAdapter(Activity activity) {
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 文件夹模式
     */
    public void setData(ArrayList<Filebean> list, String media, File[] fileArray,
                        boolean loadImg, boolean isBrowsing) {
        // The caller's list is kept by reference, so selection changes made to the beans show on
        // the next notifyDataSetChanged.
        this.dataList = null != list ? list : new ArrayList<Filebean>();
        this.media = media;
        this.fileArray = fileArray;
        this.loadImg = loadImg;
        this.isBrowsing = isBrowsing;
    }

    /**
     * 收藏模式，page 为收藏页 JVCollectionFolderAdapter.COLLECTION_PAGE
     */
    public void setData(ArrayList<Filebean> list, String media, boolean loadImg,
                        boolean isBrowsing, int page) {
        this.dataList = null != list ? list : new ArrayList<Filebean>();
        this.media = media;
        // Setting fileArray to null is what switches getCount and getView to the Filebean list.
        this.fileArray = null;
        this.loadImg = loadImg;
        this.isBrowsing = isBrowsing;
    }

    @Override
    public int getCount() {
        return null != fileArray ? fileArray.length : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return null != fileArray ? fileArray[position] : dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.item_media, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.media_item_image);
            holder.play = (ImageView) convertView.findViewById(R.id.media_item_play);
            holder.collect = (ImageView) convertView.findViewById(R.id.media_item_collect);
            holder.select = (ImageView) convertView.findViewById(R.id.media_item_select);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        String path;
        boolean isVideo;
        Filebean bean = null;
        if (null != fileArray) {
            path = fileArray[position].getAbsolutePath();
            // Any media value other than "image", in any letter case, is treated as video.
            isVideo = !"image".equalsIgnoreCase(media);
            // dataList may be shorter than fileArray, for example empty; cells past its end show
            // no marks.
            if (position < dataList.size()) {
                bean = dataList.get(position);
            }
        } else {
            bean = dataList.get(position);
            path = bean.getFilepath();
            isVideo = bean.isVideo();
        }

        // 缩略图由各页后台预先放进 BitmapCache，预加载完成前只显示底色
        Bitmap bitmap = null;
        if (loadImg) {
            bitmap = BitmapCache.getInstance().getBitmap(path, isVideo ? "video" : "image", "");
        }
        // A null bitmap still clears the image left over from a recycled cell.
        holder.image.setImageBitmap(bitmap);
        holder.play.setVisibility(isVideo ? View.VISIBLE : View.GONE);
        holder.collect.setVisibility(null != bean && bean.isCollection() ? View.VISIBLE : View.GONE);
        // In browse mode the checkbox is hidden. In edit mode it shows on every cell and is off
        // for cells with no bean.
        if (isBrowsing) {
            holder.select.setVisibility(View.GONE);
        } else {
            holder.select.setVisibility(View.VISIBLE);
            holder.select.setImageResource(null != bean && bean.isSelect()
                    ? android.R.drawable.checkbox_on_background
                    : android.R.drawable.checkbox_off_background);
        }
        return convertView;
    }

    static class ViewHolder {
        ImageView image;
        ImageView play;
        ImageView collect;
        ImageView select;
    }
}
