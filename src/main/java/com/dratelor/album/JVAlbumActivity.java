/*
 * Scans three storage directories (captures, recordings, downloaded videos) on a background thread
 * and shows one summary row per category. Each scan walks the visible subfolders and builds
 * per-file maps (name, path, size) grouped into per-folder maps (name, count, size, list). It
 * hands those lists to the static JVAlbum*Info holders and fills one summary map with the
 * category's total count and formatted size. When all scans end, a message to scanFileHandler runs
 * scanFinished on the thread that built the activity. scanFinished rebuilds the menu list in fixed
 * order and broadcasts ACTION_FLAG. Tapping a row opens JVAlbumListActivity with the row's
 * position as "type".
 */
package com.dratelor.album;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Locale;

public class JVAlbumActivity extends BaseActivity implements
        AdapterView.OnItemClickListener {

    private static final String TAG = "album";

    /**
     * Set at the end of initSettings and cleared in freeMe, so it is non-null only between those
     * two calls.
     */
    public static JVAlbumActivity instance = null;

    // 扫描完成广播
    public static final String ACTION_FLAG = "scan_over_filter";

    private static final int SCAN_START = 1;
    private static final int SCAN_FINISH = 2;

    // 扫描截图
    protected static final String SCAN_CAPTURE = AppConsts.CAPTURE_PATH;
    // 扫描视频
    private static final String SCAN_VIDEO = AppConsts.VIDEO_PATH;
    // 扫描已下载视频
    private static final String SCAN_VIDEO_DOWNLOAD = AppConsts.DOWNLOAD_VIDEO_PATH;
    /**
     * Menu positions. They match the order in which scanFinished adds the three summary maps, and
     * each is passed on as the "type" extra.
     */
    private static final int LIST_CAPTURE = 0;
    private static final int LIST_VIDEO = 1;
    private static final int LIST_VIDEO_DOWNLOAD = 2;

    private ListView mMenuListView;

    private JVAlbumAdapter mMenuAdapter;

    /**
     * Each summary has the keys name, count (total matching files) and size (a formatted MB
     * string). The scan thread fills them, and scanFinished reads them on the handler's thread
     * after SCAN_FINISH.
     */
    private HashMap<String, Object> info4AdapterCapture;
    private HashMap<String, Object> info4AdapterVideo;
    private HashMap<String, Object> info4AdapterDownload;

    private ArrayList<HashMap<String, Object>> infos4Adapter;

    /**
     * Menu titles. Indexes 0 to 2 are read, so the resource array needs at least three items.
     */
    private String[] mName;

    private Thread scanThread;
    private TopBarLayout topBarLayout;

    @Override
    protected void initSettings() {
        info4AdapterCapture = new HashMap<String, Object>();
        infos4Adapter = new ArrayList<HashMap<String, Object>>();
        info4AdapterVideo = new HashMap<String, Object>();
        info4AdapterDownload = new HashMap<String, Object>();
        mMenuAdapter = new JVAlbumAdapter(this, infos4Adapter);
        // The dialog is dismissed in scanFinished, which runs whether or not storage was mounted.
        createDialog("", false);
        mName = getResources().getStringArray(R.array.album_menu_name);
        scanThread = new Thread(new ScanJoFile());
        scanThread.start();
        instance = this;
    }

    /**
     * 此方法重新扫描(刷新)
     */
    public void reScan() {
        // New maps and a new list are made before the thread starts, so this scan writes into
        // objects that an earlier, still-running scan does not touch. Unlike initSettings, no
        // createDialog call is made here.
        infos4Adapter = new ArrayList<HashMap<String, Object>>();
        info4AdapterCapture = new HashMap<String, Object>();
        info4AdapterVideo = new HashMap<String, Object>();
        info4AdapterDownload = new HashMap<String, Object>();
        scanThread = new Thread(new ScanJoFile());
        scanThread.start();
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_album);
        topBarLayout = getTopBarView();
        mMenuListView = (ListView) findViewById(R.id.album_menu_listview);
        mMenuListView.setAdapter(mMenuAdapter);
        mMenuListView.setOnItemClickListener(this);
        if (topBarLayout != null) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1, getString(R.string.album_main_title), this);
        }
    }

    private void openAlbum(int position) {
        // Any position other than 0, 1 or 2 does nothing.
        switch (position) {
            case LIST_CAPTURE: // 截图列表
                Intent intent = new Intent();
                intent.putExtra("type", LIST_CAPTURE);
                intent.setClass(JVAlbumActivity.this,
                        JVAlbumListActivity.class);
                startActivity(intent);
                break;
            case LIST_VIDEO: // 录像列表
                Intent video_intent = new Intent();
                video_intent.putExtra("type", LIST_VIDEO);
                video_intent.setClass(JVAlbumActivity.this,
                        JVAlbumListActivity.class);
                startActivity(video_intent);
                break;
            case LIST_VIDEO_DOWNLOAD: // 已下载视频列表
                Intent videoDownload_intent = new Intent();
                videoDownload_intent.putExtra("type", LIST_VIDEO_DOWNLOAD);
                videoDownload_intent.setClass(JVAlbumActivity.this,
                        JVAlbumListActivity.class);
                startActivity(videoDownload_intent);
                break;
        }
    }

    /**
     * 扫描截图
     *
     * @param sFile
     */
    public void scanCaptures(File sFile) {
        Log.e(TAG, "scanCaptures: ");
        // If the folder is missing and cannot be created, a toast is shown and the method returns
        // before JVAlbumCaptureInfo or info4AdapterCapture are filled. That category's summary map
        // then stays empty.
        if (!sFile.exists()) { // 判断文件夹是否存在
            if (!sFile.mkdir()) {
                ToastUtil.show(JVAlbumActivity.this,
                        getString(R.string.album_main_mkdir_fail));
                return;
            }
        }
        // 获取截图目录
        File[] fList = sFile.listFiles();
        File[] subFlist;
        HashMap<String, Object> subFileMap = null;
        // ①:截图列表
        ArrayList<HashMap<String, Object>> mCaptureList = new ArrayList<HashMap<String, Object>>();
        int count = 0;
        long size = 0;
        // Only visible subdirectories are processed. Loose files at the top level are skipped.
        for (int i = 0; null != fList && i < fList.length; i++) {// 过滤非文件目录
            if (fList[i].isHidden() || !fList[i].isDirectory()) {
                continue;
            }
            int count_subNum = 0;// 目录中文件个数
            long count_subsize = 0;// 目录中文件大小
            String file_subname;
            // ②子目录文件列表
            ArrayList<HashMap<String, Object>> mSubList = new ArrayList<HashMap<String, Object>>();
            // A subdirectory with no entries at all is deleted and left out. One holding only
            // hidden or non-image files stays, with count 0 and an empty list.
            if (fList[i].listFiles().length == 0) {
                fList[i].delete();
                continue;
            }
            subFlist = fList[i].listFiles();// 单个文件夹内的文件
            for (int j = 0; j < subFlist.length; j++) {
                if (subFlist[j].isHidden()) {
                    continue;
                }
                file_subname = subFlist[j].getName();
                if (file_subname.endsWith(".png")
                        || file_subname.endsWith(".jpg")) {
                    subFileMap = new HashMap<String, Object>();
                    subFileMap.put("name", file_subname);// 子文件名称
                    subFileMap.put("path", subFlist[j].getPath());// 子文件路径
                    subFileMap.put("size", subFlist[j].length());// 子文件大小
                    mSubList.add(subFileMap);
                    count_subNum++;// 计算子文件个数
                    count_subsize += subFlist[j].length();
                    // count and size are totals across all folders, while count_subNum and
                    // count_subsize cover only the current folder.
                    count++;
                    size += subFlist[j].length();
                }
            }
            // ②排序
            Collections.sort(mSubList,
                    new Comparator<HashMap<String, Object>>() {

                        @Override
                        public int compare(HashMap<String, Object> lhs,
                                           HashMap<String, Object> rhs) {
                            // Comparing rhs to lhs gives descending name order. For example,
                            // a.png, c.jpg, b.png becomes c.jpg, b.png, a.png.
                            return rhs.get("name").toString()
                                    .compareTo(lhs.get("name").toString());

                        }
                    });
            // Folder entries keep the order listFiles returned; only the files inside each folder
            // are sorted.
            subFileMap = new HashMap<String, Object>();
            subFileMap.put("name", fList[i].getName());// 目录名称
            subFileMap.put("count", count_subNum);// 目录中文件个数
            subFileMap.put("size", transeByte(count_subsize));// 目录中文件大小
            subFileMap.put("list", mSubList);
            mCaptureList.add(subFileMap);
        }
        // ①存放
        JVAlbumCaptureInfo.setDirList(mCaptureList);
        info4AdapterCapture.put("name", mName[0]);
        info4AdapterCapture.put("count", count);// 总文件个数
        info4AdapterCapture.put("size", transeByte(size));
    }

    /**
     * 扫描视频
     *
     * @param sFile
     */
    public void scanVideos(File sFile) {
        // Same walk as scanCaptures, but it keeps .mp4 and .m3u8 files and leaves them unsorted,
        // in listing order, within each folder.
        if (!sFile.exists()) { // 判断文件夹是否存在
            if (!sFile.mkdir()) {
                ToastUtil.show(JVAlbumActivity.this,
                        getString(R.string.album_main_mkdir_fail));
                return;
            }
        }
        // 获取录像目录
        File[] fList = sFile.listFiles();
        File[] subFlist;
        HashMap<String, Object> subFileMap = null;
        // ①:录像列表
        ArrayList<HashMap<String, Object>> mVideoList = new ArrayList<HashMap<String, Object>>();
        int count = 0;
        long size = 0;
        for (int i = 0; null != fList && i < fList.length; i++) {// 过滤非文件目录
            if (fList[i].isHidden() || !fList[i].isDirectory()) {
                continue;
            }
            int count_subNum = 0;// 目录中文件个数
            long count_subsize = 0;// 目录中文件大小
            String file_subname;
            // ②子目录文件列表
            ArrayList<HashMap<String, Object>> mSubList = new ArrayList<HashMap<String, Object>>();
            if (fList[i].listFiles().length == 0) {
                fList[i].delete();
                continue;
            }
            subFlist = fList[i].listFiles();// 单个文件夹内的文件
            for (int j = 0; j < subFlist.length; j++) {
                if (subFlist[j].isHidden()) {
                    continue;
                }
                file_subname = subFlist[j].getName();
                // mp4/m3u8判断
                if (file_subname.endsWith(".mp4")
                        || file_subname.endsWith(".m3u8")) {
                    subFileMap = new HashMap<String, Object>();
                    subFileMap.put("name", file_subname);// 子文件名称
                    subFileMap.put("path", subFlist[j].getPath());// 子文件路径
                    subFileMap.put("size", subFlist[j].length());// 子文件大小
                    mSubList.add(subFileMap);
                    count_subNum++;// 计算子文件个数
                    count_subsize += subFlist[j].length();
                    count++;
                    size += subFlist[j].length();
                }
            }
            subFileMap = new HashMap<String, Object>();
            subFileMap.put("name", fList[i].getName());// 目录名称
            subFileMap.put("count", count_subNum);// 目录中文件个数
            subFileMap.put("size", transeByte(count_subsize));// 目录中文件大小
            // 子目录文件列表
            subFileMap.put("list", mSubList);
            mVideoList.add(subFileMap);
        }
        // ①存放
        JVAlbumVideoInfo.setDirList(mVideoList);
        // The totals over all recording folders feed the second menu row.
        info4AdapterVideo.put("name", mName[1]);
        info4AdapterVideo.put("count", count);// 总文件个数
        info4AdapterVideo.put("size", transeByte(size));
    }

    /**
     * 扫描已下载的视频
     *
     * @param sFile
     */
    public void scanDownloadVideos(File sFile) {
        // Same walk as scanVideos, with the same suffixes and the same deletion of empty
        // subfolders.
        if (!sFile.exists()) { // 判断文件夹是否存在
            if (!sFile.mkdir()) {
                ToastUtil.show(JVAlbumActivity.this,
                        getString(R.string.album_main_mkdir_fail));
                return;
            }
        }
        // 获取已下载视频目录
        File[] fList = sFile.listFiles();
        File[] subFlist;
        HashMap<String, Object> subFileMap = null;
        // ①:已下载视频列表
        ArrayList<HashMap<String, Object>> mDownloadVideoList = new ArrayList<HashMap<String, Object>>();
        int count = 0;
        long size = 0;
        for (int i = 0; null != fList && i < fList.length; i++) {// 过滤非文件目录
            if (fList[i].isHidden() || !fList[i].isDirectory()) {
                continue;
            }
            int count_subNum = 0;// 目录中文件个数
            long count_subsize = 0;// 目录中文件大小
            String file_subname;
            // ②子目录文件列表
            ArrayList<HashMap<String, Object>> mSubList = new ArrayList<HashMap<String, Object>>();
            if (fList[i].listFiles().length == 0) {
                fList[i].delete();
                continue;
            }
            subFlist = fList[i].listFiles();// 单个文件夹内的文件
            for (int j = 0; j < subFlist.length; j++) {
                if (subFlist[j].isHidden()) {
                    continue;
                }
                file_subname = subFlist[j].getName();
                // mp4/m3u8判断
                if (file_subname.endsWith(".mp4")
                        || file_subname.endsWith(".m3u8")) {
                    subFileMap = new HashMap<String, Object>();
                    subFileMap.put("name", file_subname);// 子文件名称
                    subFileMap.put("path", subFlist[j].getPath());// 子文件路径
                    subFileMap.put("size", subFlist[j].length());// 子文件大小
                    mSubList.add(subFileMap);
                    count_subNum++;// 计算子文件个数
                    count_subsize += subFlist[j].length();
                    count++;
                    size += subFlist[j].length();
                }
            }

            // Called once for each kept folder, in listing order, with that folder's file list.
            JVAlbumDownloadVideoInfo.setEachList(mSubList);

            subFileMap = new HashMap<String, Object>();
            subFileMap.put("name", fList[i].getName());// 目录名称
            subFileMap.put("count", count_subNum);// 目录中文件个数
            subFileMap.put("size", transeByte(count_subsize));// 目录中文件大小
            // 子目录文件列表
            subFileMap.put("list", mSubList);
            mDownloadVideoList.add(subFileMap);
        }

        // ①存放
        JVAlbumDownloadVideoInfo.setDirList(mDownloadVideoList);
        // Totals over all download folders feed the third menu row.
        info4AdapterDownload.put("name", mName[2]);
        info4AdapterDownload.put("count", count);// 总文件个数
        info4AdapterDownload.put("size", transeByte(size));
    }

    /**
     * Converts bytes to megabytes with two decimals. For example, 1572864 bytes gives 1572864 /
     * 1024 / 1024 = 1.50, shown as "1.50 M". Locale.CHINA fixes "." as the decimal separator
     * whatever the device locale.
     */
    private String transeByte(long size) {
        return String
                .format(Locale.CHINA, "%.2f %s", size / 1024.0F / 1024.0F, "M");
    }

    private class ScanJoFile implements Runnable {

        public void run() {
            // Without mounted storage no scan runs and the three summary maps stay empty.
            // SCAN_FINISH is still sent, so the dialog is dismissed and the menu is rebuilt with
            // empty rows.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) { // 判断是否有SDcard
                // 将SDcard抽象成文件
                File fCapture = new File(SCAN_CAPTURE);
                File fVideo = new File(SCAN_VIDEO);
                File fDownload = new File(SCAN_VIDEO_DOWNLOAD);
                // 扫描截图
                scanCaptures(fCapture);
                // 扫描视频
                scanVideos(fVideo);
                // 扫描已下载视频
                scanDownloadVideos(fDownload);

            } else {
                ToastUtil.show(JVAlbumActivity.this,
                        getString(R.string.album_main_sdcard_disable));
            }
            // Sent after all three scans, so scanFinished never sees a half-filled set of
            // summaries from this run.
            scanFileHandler.sendEmptyMessage(SCAN_FINISH);

        }
    }

    public void scanFinished() {
        dismissDialog();
        // Cleared first, so a reScan that overlaps a running scan does not list the entries twice.
        infos4Adapter.clear();
        // This order fixes menu positions 0, 1 and 2, which openAlbum maps back to the list types.
        infos4Adapter.add(info4AdapterCapture);
        infos4Adapter.add(info4AdapterVideo);
        infos4Adapter.add(info4AdapterDownload);
        // The adapter is given the list, which reScan replaces.
        mMenuAdapter.notifyDataSetChanged(infos4Adapter);
        Intent intent = new Intent();
        intent.setAction(JVAlbumActivity.ACTION_FLAG);
        // Other components can listen for ACTION_FLAG to learn that fresh scan data is in the
        // static holders.
        sendBroadcast(intent);
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        openAlbum(position);
    }

    /**
     * Created in a field initializer with no Looper argument, so it binds to the looper of the
     * thread constructing the activity. Only SCAN_FINISH is acted on.
     */
    private Handler scanFileHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SCAN_FINISH:
                    scanFinished();
                    break;

            }
            super.handleMessage(msg);
        }
    };

    @Override
    protected void freeMe() {
        instance = null;
        // Releases the static per-folder lists so they are not held after the activity ends.
        JVAlbumCaptureInfo.releaseInfo();
        JVAlbumVideoInfo.releaseInfo();
        JVAlbumDownloadVideoInfo.releaseInfo();
        infos4Adapter.clear();
    }

    @Override
    protected void saveSettings() {
    }

    protected void onResume() {
        // Pushes the current list to the adapter on every resume. Before the first scan finishes,
        // the list is empty.
        if (mMenuAdapter != null) {
            mMenuAdapter.notifyDataSetChanged(infos4Adapter);
        }
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // initUi registered this activity as the top bar's listener, so its back button arrives
        // here.
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {

    }
}
