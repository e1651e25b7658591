/*
 * Lists the photo folders; each row holds a MediaAdapter grid of that folder's files. Selection
 * state lives in Filebean lists in a fragment's static map, keyed by folder path. Taps in edit
 * mode flip a bean and pass the change to select, which updates the fragment's static count and
 * notifies the page. Subclasses swap the map, the open action and the notify code by overriding
 * beans, open and select.
 */
package com.dratelor.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.Filebean;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DateTimeUtil;
import com.dratelor.view.MyGridView;

import java.io.File;
import java.util.ArrayList;

/**
 * 抓拍页的文件夹列表：每行一个文件夹，行内是该文件夹图片的网格。
 * 选中状态存在 JVAlbumPhotoFragment.fileMap（按文件夹绝对路径），选中变化通过 onNotify(33) 告诉页面；
 * 本地录像页的 LocaleVideoFolderAdapter 只换这三处
 */
public class MediaFolderAdapter extends BaseAdapter {

    protected BaseFragment mFragment;
    private LayoutInflater inflater;
    /**
     * Holds its own copy; setData clears it and copies the caller's list into it.
     */
    private ArrayList<File> folderList = new ArrayList<File>();
    private String media;
    /**
     * Passed to each row's MediaAdapter on the next bind, so a change takes effect after
     * notifyDataSetChanged.
     */
    private boolean loadImg = true;
    /** true 为浏览（点击看大图），false 为编辑（点击选中） */
    private boolean isBrowsing = true;

    public MediaFolderAdapter(BaseFragment fragment) {
        mFragment = fragment;
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 替换文件夹列表，调用者随后 notifyDataSetChanged
     */
    public void setData(String media, ArrayList<File> list, boolean isBrowsing) {
        folderList.clear();
        folderList.addAll(list);
        this.media = media;
        this.isBrowsing = isBrowsing;
    }

    public void setLoadImage(boolean loadImg) {
        this.loadImg = loadImg;
    }

    @Override
    public int getCount() {
        return folderList.size();
    }

    @Override
    public Object getItem(int position) {
        return folderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FolderHolder holder;
        if (null == convertView) {
            // Inflated with no parent, so layout parameters from the row's root element are not
            // applied.
            convertView = inflater.inflate(R.layout.mediafolder_item, null);
            holder = new FolderHolder();
            holder.folderName = (TextView) convertView.findViewById(R.id.foldername);
            holder.fileGridView = (MyGridView) convertView.findViewById(R.id.filegridview);
            convertView.setTag(holder);
        } else {
            holder = (FolderHolder) convertView.getTag();
        }
        final File folder = folderList.get(position);
        if (ConfigUtil.getLanguage() == 2) {
            holder.folderName.setText(DateTimeUtil.parseFormat(folder.getName()));
        } else {
            holder.folderName.setText(folder.getName());
        }

        // Read on every bind, so the grid follows the disk. Files are in listFiles order, which is
        // also the index passed to open.
        final File[] fileArray = folder.listFiles();
        // An empty or unreadable folder still takes a list position, but its row shows nothing.
        if (null == fileArray || fileArray.length == 0) {
            holder.folderName.setVisibility(View.GONE);
            holder.fileGridView.setVisibility(View.GONE);
            return convertView;
        }
        holder.folderName.setVisibility(View.VISIBLE);
        holder.fileGridView.setVisibility(View.VISIBLE);

        final ArrayList<Filebean> beans = beans(folder);
        // A new grid adapter is made on every bind, so it always gets the current files, beans and
        // flags.
        final MediaAdapter mediaAdapter = new MediaAdapter(mFragment.getActivity());
        mediaAdapter.setData(beans, media, fileArray, loadImg, isBrowsing);
        holder.fileGridView.setAdapter(mediaAdapter);
        holder.fileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int subposition, long id) {
                // Reads the field at tap time, so switching mode applies to grids that are already
                // bound.
                if (isBrowsing) {
                    open(folder, fileArray, subposition);
                    return;
                }
                // 编辑：切换选中
                int change = 0;
                // With no bean at that position, change stays 0. select still runs and the page is
                // notified with an unchanged count.
                if (null != beans && subposition < beans.size()) {
                    Filebean bean = beans.get(subposition);
                    bean.setSelect(!bean.isSelect());
                    // For example, with 9 of fileSum 10 selected, selecting one more makes 10, and
                    // select then reports arg2 1.
                    change = bean.isSelect() ? 1 : -1;
                }
                mediaAdapter.notifyDataSetChanged();
                select(change);
            }
        });
        return convertView;
    }

    /** 该文件夹各文件的选中状态 */
    protected ArrayList<Filebean> beans(File folder) {
        return JVAlbumPhotoFragment.fileMap.get(folder.getAbsolutePath());
    }

    /** 浏览：打开大图 */
    protected void open(File folder, File[] files, int index) {
        Intent intent = new Intent(mFragment.getActivity(), JVImageViewActivity.class);
        intent.putExtra("FolderPath", folder.getAbsolutePath());
        intent.putExtra("FolderName", folder.getName());
        // The index is the position in the unfiltered listFiles array of the folder.
        intent.putExtra("FileIndex", index);
        mFragment.startActivity(intent);
    }

    /** 选中数加 change，告诉页面 */
    protected void select(int change) {
        JVAlbumPhotoFragment.fileSelectSum += change;
        // Code 33 carries the new selected count as arg1, and 1 as arg2 when every file is
        // selected.
        mFragment.onNotify(33, JVAlbumPhotoFragment.fileSelectSum,
                JVAlbumPhotoFragment.fileSelectSum == JVAlbumPhotoFragment.fileSum ? 1 : 0, null);
    }

    class FolderHolder {
        TextView folderName;
        MyGridView fileGridView;
    }
}
