/*
 * Displays a list of media folders, one row per folder, and fills each row's grid with a new
 * MediaAdapter over that folder's files. setData supplies the folders and a media type, and the
 * media type decides which files are listed. Per-file selection state comes from
 * JVAlbumDownloadVideoFragment.fileMap, keyed by the folder's absolute path. A grid tap either
 * toggles that state and moves the fragment's static selection counter, or opens an image or video
 * viewer, depending on isBrowsing. After every tap the fragment is notified with the selected
 * count and whether all files are selected.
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
import java.io.FileFilter;
import java.util.ArrayList;

public class DownloadVideoFolderAdapter extends BaseAdapter {

    /**
     * The fragment this adapter was built for. Click handlers notify it and launch through it.
     */
    public BaseFragment mFragment;
    public static int selectPlayerIndex = -1;
    public LayoutInflater inflater;
    public ArrayList<File> folderList = new ArrayList<File>();
    /**
     * Selection beans for the row most recently bound or tapped. getView and the click handler
     * both reassign it from fileMap, so its content depends on which row was touched last. Index i
     * is read as the state of grid item i.
     */
    public ArrayList<Filebean> daArrayList = new ArrayList<Filebean>();
    /**
     * loadImg is the value passed to every row's MediaAdapter. loadIndex and loadIndexImg let the
     * single row at position loadIndex load images while loadImg is false.
     */
    private boolean loadImg = true;
    private int loadIndex = -1;
    private boolean loadIndexImg = true;
    private String media;
    private String name;
    private boolean isBrowsing;

    /**
     * fragment.getActivity() is dereferenced at once, so the fragment must be attached to an
     * activity when the adapter is built.
     */
    public DownloadVideoFolderAdapter(BaseFragment fragment) {
        this.mFragment = fragment;
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Replaces the folder list but does not refresh the view; the caller must call
     * notifyDataSetChanged. When isBrowsing is false, taps toggle selection. When it is true, taps
     * open the viewer.
     */
    public void setData(String media, ArrayList<File> list, boolean isBrowsing) {
        if (null != this.folderList) {
            folderList.clear();
        }
        // list must not be null. Its elements are added to the adapter's own folderList, so later
        // adds or removes on the caller's list are not seen.
        this.folderList.addAll(list);
        this.media = media;
        this.isBrowsing = isBrowsing;
    }

    public void setLoadImage(boolean loadImg) {
        this.loadImg = loadImg;
    }

    /**
     * Has an effect only while loadImg is false; see the check in getView.
     */
    public void setLoadImageIndex(int loadIndex, boolean loadIndexImg) {
        this.loadIndexImg = loadIndexImg;
        this.loadIndex = loadIndex;
    }

    public int getCount() {
        return null != folderList ? folderList.size() : 0;
    }

    public Object getItem(int position) {
        return folderList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        FolderHolder folderHolder;
        if (null == convertView) {
            convertView = inflater.inflate(R.layout.mediafolder_item, null);
            folderHolder = new FolderHolder();
            folderHolder.folderName = (TextView) convertView
                    .findViewById(R.id.foldername);
            folderHolder.fileGridView = (MyGridView) convertView
                    .findViewById(R.id.filegridview);
            convertView.setTag(folderHolder);
        } else {
            folderHolder = (FolderHolder) convertView.getTag();
        }
        // With language code 2, the folder name is passed through DateTimeUtil.parseFormat before
        // display. Otherwise the raw directory name is shown.
        if (ConfigUtil.getLanguage() == 2) {
            folderHolder.folderName.setText(DateTimeUtil.parseFormat(folderList.get(position).getName()));
        } else {
            folderHolder.folderName.setText(folderList.get(position).getName());
        }
        // A new grid adapter is made on every call, recycled rows included, so no grid state
        // carries over from the row's previous binding.
        final MediaAdapter mediaAdaper = new MediaAdapter(mFragment.getActivity());
        File[] fileArray;
        // Media "image" and any unrecognised media list every file. "video" and "downVideo" keep
        // only names ending in ".mp4", and that match is case-sensitive.
        if ("image".equalsIgnoreCase(media)) {
            fileArray = folderList.get(position).listFiles();
        } else if ("video".equalsIgnoreCase(media) || "downVideo".equalsIgnoreCase(media)) { // 视频后缀为.mp4
            FileFilter filter = new FileFilter() {

                public boolean accept(File pathname) {
                    if (pathname.getName().endsWith(".mp4")) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }; // 指定文件过虑器
            fileArray = folderList.get(position).listFiles(filter);
        } else {
            fileArray = folderList.get(position).listFiles();
        }
        // listFiles returns null when the path is not a readable directory. In that case, or for
        // an empty folder, the row's views are hidden rather than removed, so getCount still
        // counts it.
        if (null != fileArray && fileArray.length != 0) {
            folderHolder.folderName.setVisibility(View.VISIBLE);
            folderHolder.fileGridView.setVisibility(View.VISIBLE);
            final String folderPath = folderList.get(position)
                    .getAbsolutePath();
            // Looked up by absolute path. A folder with no entry in fileMap yields null, which
            // MediaAdapter receives as is and the click handler skips.
            daArrayList = JVAlbumDownloadVideoFragment.fileMap.get(folderPath);
            if (ConfigUtil.getLanguage() == 2) {
                name = DateTimeUtil.parseFormat(folderList.get(position).getName());
            } else {
                name = folderList.get(position).getName();
            }
            mediaAdaper.setData(this.daArrayList, media, fileArray, loadImg, isBrowsing);
            // Example: loadImg false, loadIndex 3, loadIndexImg true. Row 3 is set up again with
            // loading on, and every other row keeps loading off. When loadImg is true this branch
            // never runs.
            if (!loadImg && loadIndex == position) {
                if (loadIndexImg) {
                    mediaAdaper.setData(this.daArrayList, media, fileArray, loadIndexImg, isBrowsing);
                }
            }
            folderHolder.fileGridView.setAdapter(mediaAdaper);
            folderHolder.fileGridView
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, final int subposition, long id) {
                            // Selection mode. The list is read again from fileMap for this row's
                            // path, because a later getView for another row may have overwritten
                            // daArrayList.
                            if (!isBrowsing) {
                                daArrayList = JVAlbumDownloadVideoFragment.fileMap
                                        .get(folderPath);
                                mediaAdaper.setData(daArrayList, media, fileArray,
                                        loadImg, isBrowsing);
                                if (null != daArrayList) {
                                    // Only the bean whose index equals the tapped grid position is
                                    // toggled. If the list is shorter than the grid, the tap
                                    // changes nothing. The shared fileSelectSum moves by exactly
                                    // one per toggle.
                                    for (int i = 0; i < daArrayList.size(); i++) {
                                        if (subposition == i) {
                                            if (daArrayList.get(i).isSelect()) {
                                                daArrayList.get(i).setSelect(false);
                                                JVAlbumDownloadVideoFragment.fileSelectSum--;
                                            } else {
                                                daArrayList.get(i).setSelect(true);
                                                JVAlbumDownloadVideoFragment.fileSelectSum++;
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs in both modes, so the fragment is notified on every tap,
                            // including taps while browsing.
                            mediaAdaper.notifyDataSetChanged();
                            // 判断已选照片数量
                            if (JVAlbumDownloadVideoFragment.fileSelectSum == JVAlbumDownloadVideoFragment.fileSum) {
                                // arg2 is 1 when the selected count equals fileSum, else 0. For
                                // example, 4 of 4 selected sends (225, 4, 1), and 3 of 4 sends
                                // (225, 3, 0).
                                mFragment.onNotify(225,
                                        JVAlbumDownloadVideoFragment.fileSelectSum, 1, null);
                            } else {
                                mFragment.onNotify(225,
                                        JVAlbumDownloadVideoFragment.fileSelectSum, 0,
                                        null);
                            }
                            // The viewer opens only when isBrowsing is true. FileIndex is the tapped
                            // grid position.
                            if ("image".equalsIgnoreCase(media)) { // 点击此图进入大图
                                if (isBrowsing) {
                                    Intent intent = new Intent();
                                    intent.setClass(mFragment
                                            .getActivity(), JVImageViewActivity.class);
                                    intent.putExtra("FolderPath", folderPath);
                                    intent.putExtra("FolderName", new File(folderPath).getName());
                                    intent.putExtra("FileIndex", subposition);
                                    mFragment.startActivity(intent);
                                }
                            } else if ("video".equalsIgnoreCase(media) || "downVideo".equalsIgnoreCase(media)) {
                                if (isBrowsing) {
                                    Intent intent = new Intent();
                                    intent.setClass(mFragment
                                            .getActivity(), JVVideoPlayActivity.class);
                                    intent.putExtra("FolderPath", folderPath);
                                    intent.putExtra("FolderName", new File(folderPath).getName());
                                    intent.putExtra("FileIndex", subposition);
                                    mFragment.startActivity(intent);
                                }
                            }
                        }
                    });
        } else {
            folderHolder.folderName.setVisibility(View.GONE);
            folderHolder.fileGridView.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Cached child views of a row, stored as the row view's tag so a recycled row skips
     * findViewById.
     */
    class FolderHolder {
        TextView folderName;
        MyGridView fileGridView;
    }

}
