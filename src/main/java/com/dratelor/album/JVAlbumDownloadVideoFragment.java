/*
 * Lists the subfolders of the download video directory and lets the user select and delete the
 * video files inside them. A background Runnable scans the disk into its own list and map. It
 * sends them with their counts to mHandler as message 223 and, when folders have content, as 224,
 * 221 and 222; onHandler then applies them to the adapter and the empty-state layout. Selection
 * lives in the static fileMap of Filebean lists, together with the fileSum and fileSelectSum
 * counters, and onResume resets all of these before each scan. Edit, select-all and delete arrive
 * as AlbumEvent posts for page 2, and the fragment answers with events tagged 2, 5 and 6.
 */
package com.dratelor.album;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.BackgroundHandler;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.AlbumEvent;
import com.dratelor.bean.Filebean;
import com.dratelor.commons.BitmapCache;
import com.dratelor.commons.FileUtil;
import com.dratelor.consts.AppConsts;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Album tab for downloaded videos. It lists the subfolders of AppConsts.DOWNLOAD_VIDEO_PATH and
 * handles select and delete through AlbumEvent messages for page 2. isBrowsing is true in browse
 * mode and false in edit mode with selection enabled.
 */
public class JVAlbumDownloadVideoFragment extends BaseFragment {

    /**
     * Inflated once and kept across view recreation; onCreateView hands the same view back, and
     * onDestroyView detaches it so it can be attached again.
     */
    private View mRootView;
    /** 是否处于全选状态 */
    private boolean isselectall;
    private LinearLayout selectalllinear;
    private RelativeLayout fileLayout,fileBottom;
    private ListView fileListView;
    private TextView fileCompleted,fileCancel, fileSelectNum, fileNumber;
    private ImageView fileSlectAll;
    private LinearLayout noFileLayout;
    private ImageView noFileLayout_image;
    private TextView noFileLayout_info;
    private DownloadVideoFolderAdapter mfAdapter;

    private ArrayList<HashMap<String, Object>> infos;

    private BaseActivity baseActivity;

    /** 类型标识 */
    private String media = "";

    /** 文件夹路径 */
    private String mediaPath = "";

    /** 区分是否含有未下载文件 */
    private boolean noFile = true;

    /** 文件目录链表集合 */
    private ArrayList<File> fileList = new ArrayList<File>();

    /** 区分是否是编辑文件 */
    private boolean isBrowsing = true;

    /** HashMap结构，里面是名字及内容列表 */
    public static HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();

    /** 删除所选中的图片 */
    public static ArrayList<String> delectlist = new ArrayList<String>();

    /** 文件总数量 */
    public static int fileSum = 0;

    /** 选中的文件数量 */
    public static int fileSelectSum = 0;

    /**
     * Label templates for message 224: each "?" is replaced by a count, so totalNum "?" becomes
     * e.g. "8"; selectNum holds "0" with no "?", so its replace leaves "0".
     */
    private String totalNum;
    private String selectNum;

    /**
     * 文件名排序，根据名称降序
     */
    static Comparator<File> comparator = new Comparator<File>() {
        // Directories sort before plain files, and within the same kind names sort in descending
        // case-insensitive order, so folders "b" and "A" give "b" then "A". A null element sorts
        // before a non-null one.
        @Override
        public int compare(File lhs, File rhs) {
            if ((lhs != null) && (rhs != null)) {
                if (lhs.isDirectory() && rhs.isDirectory()) {
                    return -lhs.getName().compareToIgnoreCase(rhs.getName());
                } else if (lhs.isDirectory() && !rhs.isDirectory()) {
                    return -1;
                } else if (rhs.isDirectory() && !lhs.isDirectory()) {
                    return 1;
                } else {
                    return -lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            } else if (lhs == null) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    /**
     * The arguments bundle is empty; mediaPath and media are fixed later in onCreateView.
     */
    public static JVAlbumDownloadVideoFragment newInstance() {
        Bundle args = new Bundle();
        JVAlbumDownloadVideoFragment fragment = new JVAlbumDownloadVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call builds the view, fixes mediaPath and media, and registers with
        // EventBus; later calls return the cached view.
        if (mRootView == null) {
            mediaPath = AppConsts.DOWNLOAD_VIDEO_PATH;
            media = "video";
            mRootView = inflater.inflate(R.layout.medialist_layout, container, false);
            baseActivity = (BaseActivity) getActivity();
            EventBus.getDefault().register(this);// 事件总线

            initUi();
        }

        return mRootView;
    }

    protected void initUi() {
        selectNum = "0";
        totalNum = "?";

        fileBottom = (RelativeLayout) mRootView.findViewById(R.id.file_bottom);
        fileCompleted = (TextView) mRootView.findViewById(R.id.file_completed);
        fileCancel = (TextView) mRootView.findViewById(R.id.file_cancel);
        fileSelectNum = (TextView) mRootView.findViewById(R.id.file_selectnum);
        fileNumber = (TextView) mRootView.findViewById(R.id.file_number);
        fileSlectAll = (ImageView) mRootView.findViewById(R.id.file_selectall);
        selectalllinear = (LinearLayout) mRootView.findViewById(R.id.selectalllinear);
        fileLayout = (RelativeLayout) mRootView.findViewById(R.id.filelayout);
        noFileLayout = (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
        noFileLayout_image = (ImageView) mRootView.findViewById(R.id.nofilelayout_image);
        noFileLayout_info = (TextView) mRootView.findViewById(R.id.nofilelayout_info);

        noFileLayout_image.setImageResource(R.drawable.content_illustration_novideo_nor);
        noFileLayout_info.setText(R.string.album_no_download);

        fileListView = (ListView) mRootView.findViewById(R.id.filelistview);

        // The adapter starts with no data; setData first runs when message 223 reports folders,
        // and fileListView receives the adapter only then.
        mfAdapter = new DownloadVideoFolderAdapter(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        // onDestroyView unregisters, so a fragment whose view is rebuilt from the cached root must
        // register again here; the check avoids a second registration, which EventBus rejects.
        if(!EventBus.getDefault().isRegistered(this)){//加上判断
            EventBus.getDefault().register(this);
        }

        // Event tag 6 asks subscribers to reset the menu buttons before the list reloads.
        updateMenuInit();

        // Runs before fileMap is emptied below, so it resets flags on beans about to be dropped
        // and zeros fileSelectSum.
        clearSelection();

        //清空以下链表，重新显示文件夹
        if (null != fileList) {
            // Emptied until the scan's result, which message 223 takes over.
            fileList.clear();
        }

        if (null != fileMap) {
            fileMap.clear();
        }

        fileSum = 0;
        fileSelectSum = 0;

        isBrowsing  = true;

        delectlist.clear();

        // Each resume starts a fresh scan; until its 223 message arrives, fileMap stays empty and
        // fileSum stays 0, so select-all selects nothing and sets fileSelectSum to 0.
        BackgroundHandler.execute(LoadImageRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When the tab is hidden, a page-2 tag-4 event with edit false is posted; handleEventBus
        // here receives it and calls clickRightBtn(false), which leaves edit mode and clears every
        // selection flag.
        if (!isVisibleToUser){
            AlbumEvent albumEvent = new AlbumEvent(4);
            albumEvent.setPage(2);
            albumEvent.setEdit(false);
            EventBus.getDefault().post(albumEvent);
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNotify(int what, int arg1, int arg2,
                         Object obj) {
        // Notifications are turned into messages on mHandler, so they reach onHandler through the
        // same queue as the scan's messages.
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1,
                arg2, obj));
    }

    @Override
    public void onHandler(int what, int arg1, int arg2,
                          Object obj) {
        switch (what) {
            // The scan sends 221 once per folder and 100 two seconds after it ends; neither needs
            // any action here.
            case 100:
                break;
            case 221:
                break;
            case 222:
                // Sent after the scan has passed every folder's files through BitmapCache, so the
                // adapter may now load thumbnails and is redrawn.
                mfAdapter.setLoadImage(true);
                mfAdapter.notifyDataSetChanged();
                break;
            case 223:// 加载文件，判断文件是否存在
                // The finished scan, noFile with it, is taken over here, on the main thread.
                ScanResult.takeOver(obj, fileList, fileMap);
                // arg1 is the scan's file total and arg2 is 1 when no subfolder has any entry; the
                // noFile field changes only here, never from the scan's local of the same name.
                fileSum = arg1;
                noFile = arg2 == 1;
                if (noFile) {
                    noFileLayout.setVisibility(View.VISIBLE);
                    fileLayout.setVisibility(View.GONE);
                } else {
                    noFileLayout.setVisibility(View.GONE);
                    fileLayout.setVisibility(View.VISIBLE);
                    // Thumbnails stay off until message 222 reports that the cache has been
                    // filled.
                    mfAdapter.setLoadImage(false);
                    mfAdapter.setData(media, fileList, isBrowsing);
                    mfAdapter.notifyDataSetChanged();
                    fileListView.setAdapter(mfAdapter);
                }
                break;
            case 224:
                fileSelectNum.setText(selectNum.replace("?", String.valueOf(0)));
                // arg1 carries fileSum from msg.arg1, the entry count across all folders.
                fileNumber.setText(totalNum.replace("?",
                        String.valueOf(arg1)));
                break;

            case 225:
                // Selection changes only count in edit mode. arg2 1 means every
                // item is selected, so the menu switches to its deselect label; 0 restores
                // select-all.
                if (isBrowsing) {

                } else {
                    if (arg2 == 1) {
                        updateMenuText(false);
                        isselectall = true;
                    } else if (arg2 == 0) {
                        updateMenuText(true);
                        isselectall = false;
                    }
                    updateSelectedCount();
                }
                break;
        }
    }
    /**
     * 遍历hashmap中所有的内容，对所有的内容选择状态都设置为false;
     */
    public void clearSelection() {
        // Only the flags and the counter are reset, not the adapter, so callers that need the list
        // redrawn call setData or notifyDataSetChanged afterwards.
        fileSelectSum = 0;
        for (Map.Entry<String, ArrayList<Filebean>> photoEntry : fileMap
                .entrySet()) {
            Object key = photoEntry.getKey();

            for (int i = 0; i < fileMap.get(key).size(); i++) {
                fileMap.get(key).get(i).setSelect(false);
            }
        }
    }

    /**
     * 编辑item
     */
    private void clickRightBtn(boolean isEdit) {
        // isEdit true enters edit mode (isBrowsing false). False leaves it and clears select-all
        // and all selection flags. The adapter is given the new mode either way.
        isBrowsing = isEdit;
        // isBrowsing briefly holds isEdit so this branch tests the requested mode; each branch
        // then stores the opposite, e.g. isEdit true ends with isBrowsing false.
        if (isBrowsing) {
            isBrowsing = false;
            mfAdapter.setData(media, fileList, isBrowsing);
            mfAdapter.notifyDataSetChanged();
        } else {
            isselectall = false;
            isBrowsing = true;
            clearSelection();
            mfAdapter.setData(media, fileList, isBrowsing);
            mfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 删除选中的文件
     */
    public void deleteSelectedVideo() {
        //遍历
        for (Map.Entry<String, ArrayList<Filebean>> photoEntry : fileMap
                .entrySet()) {
            // Collects the absolute paths of every selected Filebean in all folders, as the scan
            // stored them.
            Object key = photoEntry.getKey();

            for (int i = 0; i < fileMap.get(key).size(); i++) {
                if (fileMap.get(key).get(i).isSelect()) {
                    delectlist.add(fileMap.get(key).get(i).getFilename());
                }
            }
        }

        // With nothing selected, no file is touched and only a toast is shown.
        if (delectlist.size() != 0) {
            //将链表集合里面的文件路径遍历出来进行删除
            for (int i = 0; i < delectlist.size(); i++) {
                // The result of delete is ignored, so a file that could not be removed stays on
                // disk and comes back after the rescan.
                new File(delectlist.get(i)).delete();
            }

            //再次遍历，删除已经为空的文件夹
            File file1 = new File(mediaPath);
            // Second pass over the top level: list() is null for plain files, so only directories
            // are checked, and each directory now holding zero entries is removed with
            // FileUtil.delete.
            if (file1.exists()) {
                File[] listfile = file1.listFiles();
                for (int j = 0; j < listfile.length; j++) {
                    Log.i("TAG", listfile[j].getAbsolutePath());
                    if (listfile[j] != null) {
                        if (listfile[j].list() != null) {
                            if (listfile[j].list().length == 0) {//文件夹里面没有文件时删除文件夹
                                FileUtil.delete(listfile[j]);//删除文件夹
                            }
                        }
                    }
                }
            }

            //将链表里面的数据清除
            isBrowsing = true;
            // State is reset before the rescan so old counts and selections are not applied to the
            // new listing.
            fileSum = 0;
            fileSelectSum = 0;
            fileList.clear();

            delectlist.clear();

            //隐藏底部全选布局
            fileBottom.setVisibility(View.GONE);

            //重新显示文件夹
            BackgroundHandler.execute(LoadImageRunnable);

            //删除完文件夹里面的内容，显示没有下载的界面
            if (file1.list().length == 0) {
                // Shown at once when the download directory has no entries left, without waiting
                // for the rescan's 223 message.
                noFile = true;//所有都没有，判断是否有文件,没有显示noFlie界面
                noFileLayout.setVisibility(View.VISIBLE);
                fileLayout.setVisibility(View.GONE);
            }
            //修改mfAdapter文件链表和编辑状态，刷新
            mfAdapter.setData(media, fileList, isBrowsing);
            // fileList was just cleared, so the adapter shows no folders until message 223
            // delivers the new scan.
            mfAdapter.notifyDataSetChanged();
        } else {
            // 请选择您要删除的图片
            ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.album_noticedelect));
        }
    }

    /**
     * 区分是否含有文件的Runnable
     */
    private Runnable LoadImageRunnable = new Runnable() {
        @Override
        public void run() {
            // An exception stops the scan and is only printed; messages posted before it still
            // arrive, later ones do not.
            try {
                // The scan fills its own list, map, count and result, and message 223 hands them to
                // the main thread, so the adapter, select-all and delete never meet a scan half done.
                ArrayList<File> fileList = new ArrayList<File>();
                HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();
                int fileSum = 0;
                boolean noFile = true;
                File f = new File(mediaPath);
                // A missing download directory leaves noFile true, so message 223 shows the empty
                // layout.
                if (f.exists()) {
                    File[] files = f.listFiles();//存在文件夹，该文件不存在文件
                    if (null == files || files.length == 0) {
                    } else {
                        //存在文件夹，进行遍历文件夹
                        for (int i = 0, size = files.length; i < size; i++) {
                            // Only subdirectories are listed; the files in each one that pass
                            // VIDEO_FILTER become its Filebeans.
                            if (files[i].isDirectory()) {
                                ArrayList<Filebean> templist = new ArrayList<Filebean>();
                                File[] video = files[i].listFiles(JVVideoPlayActivity.VIDEO_FILTER);
                                if(files[i].isDirectory()){
                                    fileList.add(files[i]);
                                    // fileSum adds the .mp4 count of every subfolder (the files the
                                    // grid shows), e.g. folders holding 3 and 5 give 8. Plain files
                                    // at the top level are neither listed nor counted.
                                    fileSum += video.length;
                                }
                                for(int j = 0; j < video.length; j++){
                                    Filebean fb = new Filebean();
                                    fb.setFilename(video[j].getAbsolutePath());
                                    fb.setSelect(false);
                                    // The collection flag is read from shared preferences keyed by
                                    // the file's absolute path, defaulting to false.
                                    fb.setCollection(MySharedPreference.getBoolean(video[j].getAbsolutePath(),false));
                                    fb.setVideo(true);//指明是视频文件
                                    templist.add(fb);
                                }
                                // Keyed by the folder's absolute path; a folder with no matching
                                // files still gets an empty list.
                                fileMap.put(files[i].getAbsolutePath(), templist);
                            }
                        }
                        //存在文件，进行遍历文件夹，区分有无文件，是否显示‘无文件’页面
                        if (fileList.size() != 0) {
                            // noFile turns false as soon as any folder has an entry of any kind,
                            // e.g. a folder holding only a non-video file still shows the list
                            // while fileSum stays 0.
                            noFile = true;
                            for (File file : fileList) {
                                if (file.isFile()) {//判断是否是文件
                                    noFile = false;
                                    break;
                                } else if (file.isDirectory()) {//判断是否是文件夹
                                    File[] images = file.listFiles();
                                    if (null == images
                                            || images.length == 0) {
                                        continue;
                                    } else {
                                        noFile = false;
                                        break;
                                    }
                                }
                            }
                        } else {
                            noFile = true;
                        }
                    }
                }

                // With nothing to show, the result goes straight to 223 with no sorting and no
                // thumbnail loading.
                if (noFile) {
                    mHandler.sendMessage(mHandler.obtainMessage(223, fileSum, noFile ? 1 : 0,
                            new Object[] {fileList, fileMap}));
                } else {
                    // Sorted before sending, so the adapter gets directories first and names in
                    // descending order.
                    Collections.sort(fileList, comparator);//利用文件名排序集合的内容降序
                    // 224 is queued before 223, so the count labels update ahead of the list.
                    Message msg = new Message();
                    msg.arg1 = fileSum;
                    msg.what = 224;
                    mHandler.sendMessage(msg);
                    mHandler.sendMessage(mHandler.obtainMessage(223, fileSum, noFile ? 1 : 0,
                            new Object[] {fileList, fileMap}));

                    if (null == fileList || fileList.size() == 0) {
                    } else {
                        // For each folder, 221 is posted with its index, then every entry in it is
                        // passed to BitmapCache.getBitmap with media "video"; 222 follows once all
                        // folders are done.
                        for (int i = 0, size = fileList.size(); i < size; i++) {
                            mHandler.sendMessage(mHandler.obtainMessage(221, i,
                                    0, null));

                            File[] fileImages = fileList.get(i).listFiles();

                            if (null == fileImages || fileImages.length == 0) {
                            } else {
                                for (int j = 0, fileImageSize = fileImages.length; j < fileImageSize; j++) {
                                    BitmapCache.getInstance().getBitmap(
                                            fileImages[j].getAbsolutePath(),
                                            media, "");
                                }
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(222));
                    }
                }
                // Posted two seconds after every scan; onHandler ignores 100.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(100), 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
    }

    //通知选中文件数量
    private void updateSelectedCount(){
        // Tag 2 carries fileSelectSum to the subscribers that show the selected count.
        AlbumEvent albumEvent = new AlbumEvent(2);
        albumEvent.setSelectedCount(fileSelectSum);
        EventBus.getDefault().post(albumEvent);
    }

    //通知更新全选标签
    private void updateMenuText(boolean select){
        // Tag 5 tells subscribers which label the select-all menu shows; message 225 passes false
        // once every item is selected.
        AlbumEvent menuTextEvent = new AlbumEvent(5);
        menuTextEvent.setSelectAll(select);
        EventBus.getDefault().post(menuTextEvent);
    }
    //初始化按钮状态
    private void updateMenuInit(){
        // Tag 6 resets the menu buttons; it is sent on resume and after a delete.
        AlbumEvent menuTextEvent = new AlbumEvent(6);
        EventBus.getDefault().post(menuTextEvent);
    }
    //全选功能
    private void clickLeftBtn(boolean isselectall) {
        // Select-all marks every Filebean in fileMap and copies fileSum into fileSelectSum; the
        // two match because the scan counts exactly the files it turns into Filebeans, e.g.
        // folders of 3 and 5 give 8. Both branches leave the fragment in edit mode.
        this.isselectall = isselectall;
        if (this.isselectall) {
            for (Map.Entry<String, ArrayList<Filebean>> photoEntry : fileMap
                    .entrySet()) {// 遍历hashmap中所有的内容
                Object key = photoEntry.getKey();

                for (int i = 0; i < fileMap.get(key).size(); i++) {
                    fileMap.get(key).get(i).setSelect(true);// 对所有内容选择状态都设置为true;
                }
            }
            fileSelectSum = fileSum;

            this.isselectall = true;
        } else {
            clearSelection();
            this.isselectall = false;
        }
        isBrowsing = false;
        mfAdapter.setData(media, fileList, isBrowsing);
        mfAdapter.notifyDataSetChanged();
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlbumEvent event){
        // Events for other tabs are ignored; page 2 is this fragment's position in
        // JVAlbumFragmentPagerAdapter.
        if (event.getPage()!=2)return;
        switch (event.getEventTag()){
            case 0:
                clickLeftBtn(event.isSelectAll());
                updateSelectedCount();
                break;
            case 3:
                deleteSelectedVideo();
                updateMenuInit();
                break;
            case 4:
                // The counter is zeroed before the toggle because clickRightBtn clears the flags
                // only when leaving edit mode.
                fileSelectSum = 0;
                clickRightBtn(event.isEdit());
                break;
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root from its old parent lets onCreateView return it again, since a
        // View can have only one parent.
        if (mRootView != null){
            ((ViewGroup)mRootView.getParent()).removeView(mRootView);
        }
        // onResume registers again if the fragment comes back.
        EventBus.getDefault().unregister(this);

    }
}
