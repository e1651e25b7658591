/*
 * Shows the media files marked as collected, grouped by folder, and lets the user select and
 * delete them. LoadImageRunnable scans three media roots on a background thread and keeps each
 * child whose absolute path maps to true in MySharedPreference. It sends the result as message
 * 239, sends 240 with the counts, and sends 238 once thumbnails are cached; onHandler has a case
 * for each of these. handleEventBus takes page-3 AlbumEvents for select all, delete and the edit
 * toggle, and the fragment posts AlbumEvents of its own back. Selection state lives in public
 * static maps and counters that every instance shares, and setData hands it to
 * JVCollectionFolderAdapter.
 */
package com.dratelor.album;

import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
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
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVAlbumCollectionFragment extends BaseFragment {
    private BaseActivity baseActivity;
    private View mRootView;

    /**
     * Set to "video" in onCreateView and passed as the first argument of every setData call.
     */
    private String media = "";
    private String mediaPath = "";// 选择的文件路径
    /**
     * 底部编辑布局
     */
    private RelativeLayout fileBottom;
    /**
     * 完成
     */
    private TextView fileCompleted;
    /**
     * 取消
     */
    private TextView fileCancel;
    /**
     * 用来获取的选中数量
     */
    private String selectNum;
    /**
     * 已选
     */
    private TextView fileSelectNum;
    /**
     * 计算的总的数量
     */
    private String totalNum;
    /**
     * 共
     */
    private TextView fileNumber;

    private TextView noFileLayout_info;
    /**
     * 全选按钮
     */
    private ImageView fileSlectAll;

    private LinearLayout selectalllinear;
    private RelativeLayout fileLayout;
    private LinearLayout noFileLayout;
    private ImageView noFileLayout_image;

    /**
     * Folder name to its collected entries, unordered. Because it is static, all instances of this
     * fragment share it, and the select, clear and delete loops walk its keys.
     */
    public static HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();
    /**
     * The same folder lists as fileMap, but with keys in descending name order from sortFileMap.
     * The adapter receives this map, so its key order sets the order of groups on screen.
     */
    public static LinkedHashMap<String, ArrayList<Filebean>> arrayMap = new LinkedHashMap<String, ArrayList<Filebean>>();
    private ListView fileListView;
    private JVCollectionFolderAdapter mfAdapter;
    private ArrayList<HashMap<String, Object>> infos;
    /**
     * Last select-all state: set by clickLeftBtn and message 241, reset to false on cancel and on
     * each 239.
     */
    private boolean isselectall;
    /**
     * Starts true, so the empty layout is the assumed state until a scan reports otherwise.
     */
    private boolean noFile = true;
    /**
     * The folders that hold at least one collected entry. After a non-empty scan they are sorted
     * by comparator, and the adapter receives them alongside arrayMap.
     */
    private ArrayList<File> fileList = new ArrayList<File>();
    /**
     * 文件的总数
     */
    public static int fileSum;
    /**
     * 选中文件的总数
     */
    public static int fileSelectSum;
    /**
     * True while browsing and false while editing. Every setData call passes it to the adapter,
     * and message 241 is ignored while it is true.
     */
    private boolean isBrowsing = true;
    /**
     * Absolute paths collected for deletion. It is emptied in onResume and after each delete, so
     * it only holds one batch at a time.
     */
    public static ArrayList<String> delectlist = new ArrayList<String>();

    /**
     * Attaches an empty Bundle, so the fragment has arguments even though none are read here.
     */
    public static JVAlbumCollectionFragment newInstance() {
        JVAlbumCollectionFragment fragment = new JVAlbumCollectionFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so a second onCreateView returns the same view without
        // registering again or rebuilding the widgets. onDestroyView detaches the cached view from
        // its old parent so it can be attached again.
        if (null == mRootView) {
            mediaPath = AppConsts.DOWNLOAD_VIDEO_PATH;
            media = "video";
            mRootView = inflater.inflate(R.layout.medialist_layout, container, false);
            baseActivity = (BaseActivity) getActivity();
            // Registration must come before any page-3 event is posted; until then handleEventBus
            // receives nothing.
            EventBus.getDefault().register(this);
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
        noFileLayout_image.setImageResource(R.drawable.content_illustration_nocollect_nor);
        noFileLayout_info.setText(R.string.album_no_collection);
        fileListView = (ListView) mRootView.findViewById(R.id.filelistview);
        // The adapter is created here but is set on fileListView only when a non-empty 239
        // arrives.
        mfAdapter = new JVCollectionFolderAdapter(this);


    }

    @Override
    public void onResume() {
        super.onResume();
        // Needed because onCreateView skips registration when mRootView is already cached, while
        // onDestroyView always unregisters. Without this, a recreated view would stop receiving
        // AlbumEvents.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // Posts tag 6 so that listeners can reset their menu before the reload.
        updateMenuInit();
        // Selection and counters are reset, and the collections are cleared until the reload's
        // result, which message 239 takes over.
        clearSelection();
        if (null != fileList)
            fileList.clear();
        if (null != arrayMap)
            arrayMap.clear();
        if (null != fileMap)
            fileMap.clear();
        fileSum = 0;
        fileSelectSum = 0;
        isBrowsing = true;
        delectlist.clear();
        if (null != mfAdapter) {
            mfAdapter.notifyDataSetChanged();
        }
        // The scan runs off the main thread, and its results come back only through mHandler
        // messages.
        BackgroundHandler.execute(LoadImageRunnable);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hiding the page posts an edit=false event for page 3. When this fragment is registered,
        // its own handleEventBus receives it and calls clickRightBtn(false), so editing ends and
        // all selections are dropped.
        if (!isVisibleToUser) {
            AlbumEvent albumEvent = new AlbumEvent(4);
            albumEvent.setPage(3);
            albumEvent.setEdit(false);
            EventBus.getDefault().post(albumEvent);
        }
    }

    /**
     * The adapter is refreshed before the tag-5 event goes out, so listeners of that event see the
     * list already redrawn.
     */
    private void updateMenuText(boolean isSelectAll) {
        AlbumEvent albumEvent = new AlbumEvent(5);
        albumEvent.setSelectAll(isSelectAll);
        mfAdapter.notifyDataSetChanged();
        EventBus.getDefault().post(albumEvent);
    }

    private void updateMenuInit() {
        AlbumEvent albumEvent = new AlbumEvent(6);
        EventBus.getDefault().post(albumEvent);
    }

    /**
     * Instead of acting on the caller's thread, the notification is wrapped in a message with the
     * same what, arg1, arg2 and obj and sent through mHandler.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
        mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
    }

    /**
     * Walks every bean of every fileMap key and unchecks it. arrayMap is not touched directly; it
     * only changes where it holds the same list objects as fileMap.
     */
    public void clearSelection() {
        fileSelectSum = 0;
        for (Map.Entry<String, ArrayList<Filebean>> entity : fileMap.entrySet()) {
            String key = entity.getKey();
            for (int i = 0; i < fileMap.get(key).size(); i++) {
                fileMap.get(key).get(i).setSelect(false);
            }
        }
    }


    /**
     * 点击全选 按钮
     */
    private void clickLeftBtn(boolean isSelectAll) {
        // With true, every bean is checked and the selected count becomes the total. For example,
        // after a scan with fileSum 7, fileSelectSum becomes 7. With false, clearSelection sets it
        // to 0. Either way the page moves into editing.
        this.isselectall = isSelectAll;
        if (isselectall) { // 当前为不全选，点击后全选
            for (Map.Entry<String, ArrayList<Filebean>> entity : fileMap.entrySet()) {
                String key = entity.getKey();
                for (int i = 0; i < fileMap.get(key).size(); i++) {
                    fileMap.get(key).get(i).setSelect(true);
                }
            }
            // fileSum counts the collected entries, one per bean (see LoadImageRunnable).
            fileSelectSum = fileSum; // 记录选中的数目(选中全部)
            this.isselectall = true;
        } else {// 当前为全选，点击后不全选
            clearSelection();
            this.isselectall = false;
        }
        // The adapter is told it is no longer browsing.
        isBrowsing = false;
        mfAdapter.setData(media, arrayMap, fileList, isBrowsing);
        mfAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
        switch (what) {
            case 239:
                // The finished scan, noFile with it, is taken over here, on the main thread, and
                // the page goes back to browsing with nothing selected. The adapter is set again on
                // each 239 so that it picks up the rebuilt data.
                ScanResult.takeOver(obj, fileList, fileMap);
                arrayMap.clear();
                arrayMap.putAll((LinkedHashMap<String, ArrayList<Filebean>>) ((Object[]) obj)[2]);
                fileSum = arg1;
                noFile = arg2 == 1;
                clearSelection();
                isBrowsing = true;
                isselectall = false;
                if (noFile) {
                    noFileLayout.setVisibility(View.VISIBLE);
                    fileLayout.setVisibility(View.GONE);
                } else {
                    noFileLayout.setVisibility(View.GONE);
                    fileLayout.setVisibility(View.VISIBLE);
                    mfAdapter.setLoadImage(false);
                    mfAdapter.setData(media, arrayMap, fileList, isBrowsing);
                    mfAdapter.notifyDataSetChanged();
                    fileListView.setAdapter(mfAdapter);
                }
                break;
            // Ignored while browsing. arg2 1 posts select-all false and records isselectall true;
            // arg2 0 posts true and records false. Any other arg2 only reposts the selected count.
            case 241:
                if (isBrowsing) {
                    return;
                }
                if (arg2 == 1) {
                    updateMenuText(false);
                    isselectall = true;
                } else if (arg2 == 0) {
                    updateMenuText(true);
                    isselectall = false;
                }
                updateSelectedCount();
                break;
            // Comes from the scan just before a non-empty 239. selectNum is "0", which has no "?",
            // so the selected label always reads 0. totalNum "?" becomes arg1; for example, a
            // fileSum of 12 shows "12".
            case 240:
                // 显示选择的数目和收藏夹总数目
                fileSelectNum.setText(selectNum.replace("?", String.valueOf(0)));
                fileNumber.setText(totalNum.replace("?", String.valueOf(arg1)));
                break;
            // Sent 2000 ms after every scan; it takes no action here.
            case 101:
                break;
            // Sent after the background loop has gone through every folder and asked BitmapCache
            // for each collected file. The adapter is then switched to loading images and redrawn.
            case 238:
                mfAdapter.setLoadImage(true);
                mfAdapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Posts tag 2 with fileSelectSum. When it follows clickLeftBtn(true), the count equals
     * fileSum.
     */
    private void updateSelectedCount() {
        AlbumEvent albumEvent = new AlbumEvent(2);
        albumEvent.setSelectedCount(fileSelectSum);
        EventBus.getDefault().post(albumEvent);
    }

    /**
     * 点击 编辑或取消 按钮
     */
    private void clickRightBtn(boolean isEdit) {
        // The argument true means "enter editing", which sets isBrowsing to false. False leaves
        // editing and drops all selections.
        this.isBrowsing = isEdit;
        if (this.isBrowsing) { // 进入编辑
            this.isBrowsing = false;
            mfAdapter.setData(media, arrayMap, fileList, this.isBrowsing);
            mfAdapter.notifyDataSetChanged();
        } else {// 当前为取消编辑
            isselectall = false;
            this.isBrowsing = true;
            clearSelection();
            mfAdapter.setData(media, arrayMap, fileList, this.isBrowsing);
            mfAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collects the path of each selected bean and deletes it, ignoring the boolean that
     * File.delete returns. Each root is then passed to FileUtil.deleteEmptyFolder, the state is
     * reset, and a fresh scan starts. Keys come from fileMap but beans are read from arrayMap, so
     * every fileMap key must also be in arrayMap. With nothing selected, no file is touched and
     * only the toast is shown.
     */
    public void deleteSelectedFile() {
        for (Map.Entry<String, ArrayList<Filebean>> entity : fileMap.entrySet()) {
            String key = entity.getKey();
            for (int i = 0; i < arrayMap.get(key).size(); i++) {
                boolean issel = arrayMap.get(key).get(i).isSelect();
                if (issel) {
                    delectlist.add(arrayMap.get(key).get(i).getFilepath());
                }
            }

        }
        if (delectlist.size() != 0) {
            for (int i = 0; i < delectlist.size(); i++) {
                File file = new File(delectlist.get(i));
                file.delete();
            }
            // These three roots are the same ones LoadImageRunnable scans.
            File file = new File(AppConsts.CAPTURE_PATH); // 下载图片路径
            File VedioCapturefile = new File(AppConsts.VIDEO_PATH); // 录像视频路径
            File fileVedio = new File(AppConsts.DOWNLOAD_VIDEO_PATH); // 下载视频路径
            FileUtil.deleteEmptyFolder(file);
            FileUtil.deleteEmptyFolder(VedioCapturefile);
            FileUtil.deleteEmptyFolder(fileVedio);
            // The static counters and lists are emptied before the reload so that no stale
            // selection survives into the new scan.
            isBrowsing = true;
            fileSum = 0; // 全部相册
            fileSelectSum = 0;
            fileList.clear();
            delectlist.clear();
            fileBottom.setVisibility(View.GONE);
            if (null != fileMap)
                fileMap.clear();
            // The reload runs in the background. The visibility check below runs right away, and
            // the reload's 239 message sets the final layout. A root that does not exist counts as
            // empty.
            BackgroundHandler.execute(LoadImageRunnable);
            if ((null == file.list() || file.list().length == 0)
                    && (null == VedioCapturefile.list() || VedioCapturefile.list().length == 0)
                    && (null == fileVedio.list() || fileVedio.list().length == 0)) {
                noFile = true;
                noFileLayout.setVisibility(View.VISIBLE);
                fileLayout.setVisibility(View.GONE);
            }

            // Passes true for browsing directly, matching isBrowsing, which was set above.
            mfAdapter.setData(media, arrayMap, fileList, true);
            mfAdapter.notifyDataSetChanged();
        } else {
            // Nothing was selected, so the page stays in its current mode and only the notice is
            // shown.
            ToastUtil.show(mActivity, this.mActivity.getResources().getString(R.string.album_noticedelect));
        }
    }

    /**
     * ThreadMode.MAIN delivers events on the main thread, so these handlers can touch views and
     * the shared maps without switching threads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEventBus(AlbumEvent event) {
        // Events for other album pages are dropped; only page 3 reaches the cases below.
        if (event.getPage() != 3) {
            return;
        }

        switch (event.getEventTag()) {
            // Select all or none, then report the new count to listeners.
            case 0:
                clickLeftBtn(event.isSelectAll());
                updateSelectedCount();
                break;
            // After deleting, tag 6 is posted so that listeners can reset their menu.
            case 3:
                deleteSelectedFile();
                updateMenuInit();
                break;
            // fileSelectSum is zeroed on both enter and cancel, so a new editing session always
            // starts from zero.
            case 4:
                // 点击了编辑or取消
                fileSelectSum = 0;
                clickRightBtn(event.isEdit());
                break;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Directories sort before plain files, and within each group names go in reverse,
     * case-insensitive order. For example, directories "b" and "A" give
     * -("b".compareToIgnoreCase("A")) = -1, so "b" comes first. A null left sorts first; otherwise
     * a null right sorts first.
     */
    static Comparator<File> comparator = new Comparator<File>() {
        @Override
        public int compare(File left, File right) {
            if (null != left && null != right) {
                if (left.isDirectory() && right.isDirectory()) {
                    return -left.getName().compareToIgnoreCase(right.getName());
                } else if (left.isDirectory() && !right.isDirectory()) {
                    return -1;
                } else if (right.isDirectory() && !left.isDirectory()) {
                    return 1;
                } else {
                    return -left.getName().compareToIgnoreCase(right.getName());
                }
            } else if (null == left) {
                return -1;
            } else {
                return 1;
            }
        }
    };

    /**
     * Runs on a background thread and builds its own fileList, fileMap, arrayMap and count, which
     * message 239 hands to the main thread. Any exception is printed and the rest of the scan is
     * skipped.
     */
    private Runnable LoadImageRunnable = new Runnable() {
        public void run() {
            try {
                // The scan fills its own collections, count and result, and message 239 hands them
                // to the main thread, so the adapter, select-all and delete never meet a scan half
                // done.
                ArrayList<File> fileList = new ArrayList<File>();
                // Since the map is keyed by folder name alone, same-named folders under different
                // roots share one key.
                HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();
                LinkedHashMap<String, ArrayList<Filebean>> arrayMap = new LinkedHashMap<String, ArrayList<Filebean>>();
                int fileSum = 0; // 全部相册
                boolean noFile = true;

                // The first of three roots walked in the same way. Each directory directly under a
                // root becomes one group, and each of its children is tested against
                // MySharedPreference by absolute path.
                File file = new File(AppConsts.DOWNLOAD_VIDEO_PATH); // 下载视频路径
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length != 0) {
                        for (int i = 0, count = files.length; i < count; i++) {
                            if (files[i].isDirectory()) { // 是文件夹的话，遍历寻找符合的文件名称，存到以文件名为key的集合中

                                ArrayList<Filebean> infos = new ArrayList<Filebean>();
                                boolean isHaveCollect = false;
                                File[] childFiles = files[i].listFiles();
                                for (int j = 0; j < childFiles.length; j++) {
                                    Filebean info = new Filebean();
                                    info.setFilepath(childFiles[j].getAbsolutePath()); // 文件路径
                                    info.setFilename(files[i].getName());// 文件名称
                                    info.setFolderpath(files[i].getAbsolutePath());// 所属文件夹
                                    info.setSelect(false); // 初始的时候设置为未选中
                                    // Only children whose absolute path is stored as true are
                                    // kept; a missing key counts as false.
                                    boolean isCollection = MySharedPreference.getBoolean(childFiles[j].getAbsolutePath(), false); // SharedPreference中获取是否被收藏的状态
                                    info.setCollection(isCollection);
                                    info.setVideo(true);
                                    if (isCollection) {
                                        isHaveCollect = true;
                                        infos.add(info);
                                    }
                                }
                                // A folder with no collected child is left out of fileList,
                                // fileMap and fileSum entirely.
                                if (isHaveCollect) { // 存在已收藏的子文件
                                    if (files[i].isDirectory()) {
                                        fileList.add(files[i]);
                                        // Adds the collected entries only, one per bean in fileMap.
                                        fileSum += infos.size();
                                    }
                                    // If a folder with this name already came from an earlier
                                    // root, its entries are appended to that list. For example,
                                    // "cam1" under two roots with 2 and 3 collected files gives
                                    // one key holding 5 beans, while fileList gets both
                                    // directories.
                                    if (fileMap.containsKey(files[i].getName())) {
                                        ArrayList<Filebean> rfileinfo = fileMap.get(files[i].getName());
                                        rfileinfo.addAll(infos);
                                        fileMap.put(files[i].getName(), rfileinfo);
                                    } else {
                                        fileMap.put(files[i].getName(), infos);
                                    }
                                }
                            }
                        }

                        if (null != fileList && fileList.size() != 0) {
                            noFile = true;
                            for (Iterator iterator = fileList.iterator(); iterator.hasNext(); ) {
                                File f = (File) iterator.next();
                                if (f.isFile()) {
                                    noFile = false;
                                    break;
                                } else if (f.isDirectory()) {
                                    File[] f1 = f.listFiles();
                                    if (f1 != null && f1.length != 0) {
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

                // The second root follows the same rules, and its beans are also marked as video.
                file = new File(AppConsts.VIDEO_PATH); // 录像视频路径
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length != 0) {
                        for (int i = 0, count = files.length; i < count; i++) {
                            if (files[i].isDirectory()) { // 是文件夹的话，遍历寻找符合的文件名称，存到以文件名为key的集合中
                                ArrayList<Filebean> infos = new ArrayList<Filebean>();
                                boolean isHaveCollect = false;
                                File[] childFiles = files[i].listFiles();
                                for (int j = 0; j < childFiles.length; j++) {
                                    Filebean info = new Filebean();
                                    info.setFilepath(childFiles[j].getAbsolutePath()); // 文件路径
                                    info.setFilename(files[i].getName());// 文件名称
                                    info.setFolderpath(files[i].getAbsolutePath());// 所属文件夹
                                    info.setSelect(false); // 初始的时候设置为未选中
                                    boolean isCollection = MySharedPreference.getBoolean(childFiles[j].getAbsolutePath(), false); // SharedPreference中获取是否被收藏的状态
                                    info.setCollection(isCollection);
                                    info.setVideo(true);
                                    if (isCollection) {
                                        isHaveCollect = true;
                                        infos.add(info);
                                    }
                                }
                                if (isHaveCollect) { // 存在已收藏的子文件
                                    if (files[i].isDirectory()) {
                                        fileList.add(files[i]);
                                        fileSum += infos.size();
                                    }
                                    if (fileMap.containsKey(files[i].getName())) {
                                        ArrayList<Filebean> rfileinfo = fileMap.get(files[i].getName());
                                        rfileinfo.addAll(infos);
                                        fileMap.put(files[i].getName(), rfileinfo);
                                    } else {
                                        fileMap.put(files[i].getName(), infos);
                                    }
                                }
                            }
                        }

                        if (null != fileList && fileList.size() != 0) {
                            for (Iterator iterator = fileList.iterator(); iterator.hasNext(); ) {
                                File f = (File) iterator.next();
                                if (f.isFile()) {
                                    break;
                                } else if (f.isDirectory()) {
                                    File[] f1 = f.listFiles();
                                    if (f1 != null && f1.length != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The third root is the only one whose beans are marked as not video.
                file = new File(AppConsts.CAPTURE_PATH); // 下载图片路径
                if (file.exists()) {
                    File[] files = file.listFiles();
                    if (files != null && files.length != 0) {
                        for (int i = 0, count = files.length; i < count; i++) {
                            if (files[i].isDirectory()) { // 是文件夹的话，遍历寻找符合的文件名称，存到以文件名为key的集合中
                                ArrayList<Filebean> infos = new ArrayList<Filebean>();
                                boolean isHaveCollect = false;
                                File[] childFiles = files[i].listFiles();
                                for (int j = 0; j < childFiles.length; j++) {
                                    Filebean info = new Filebean();
                                    info.setFilepath(childFiles[j].getAbsolutePath()); // 文件路径
                                    info.setFilename(files[i].getName());// 文件名称
                                    info.setFolderpath(files[i].getAbsolutePath());// 所属文件夹
                                    info.setSelect(false); // 初始的时候设置为未选中
                                    boolean isCollection = MySharedPreference.getBoolean(childFiles[j].getAbsolutePath(), false); // SharedPreference中获取是否被收藏的状态
                                    info.setCollection(isCollection);
                                    info.setVideo(false);
                                    if (isCollection) {
                                        isHaveCollect = true;
                                        infos.add(info);
                                    }
                                }
                                if (isHaveCollect) { // 存在已收藏的子文件
                                    if (files[i].isDirectory()) {
                                        fileList.add(files[i]);
                                        fileSum += infos.size();
                                    }
                                    if (fileMap.containsKey(files[i].getName())) {
                                        ArrayList<Filebean> rfileinfo = fileMap.get(files[i].getName());
                                        rfileinfo.addAll(infos);
                                        fileMap.put(files[i].getName(), rfileinfo);
                                    } else {
                                        fileMap.put(files[i].getName(), infos);
                                    }
                                }
                            }
                        }
                        if (null != fileList && fileList.size() != 0) {
                            for (Iterator iterator = fileList.iterator(); iterator.hasNext(); ) {
                                File f = (File) iterator.next();
                                if (f.isFile()) {
                                    break;
                                } else if (f.isDirectory()) {
                                    File[] f1 = f.listFiles();
                                    if (f1 != null && f1.length != 0) {
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // The order is fixed here, after all three roots have been merged, so arrayMap
                // reflects the final keys.
                sortFileMap(fileMap, arrayMap);
                // Only this result decides noFile for the message: empty if no folder in any root
                // held a collected file.
                if (null != fileList && fileList.size() != 0) {
                    noFile = false;
                } else {
                    noFile = true;
                }

                // When the scan is empty, only 239 goes out. The count message 240 and the
                // thumbnail pass are skipped.
                if (noFile) {
                    mHandler.sendMessage(mHandler.obtainMessage(239, fileSum, noFile ? 1 : 0,
                            new Object[] {fileList, fileMap, arrayMap}));
                } else {

                    // fileList is sorted before it is sent, so the folder indexes in message 237
                    // follow this order.
                    Collections.sort(fileList, comparator);
                    Message msg = new Message();
                    msg.arg1 = fileSum;
                    msg.what = 240;
                    mHandler.sendMessage(msg);
                    mHandler.sendMessage(mHandler.obtainMessage(239, fileSum, noFile ? 1 : 0,
                            new Object[] {fileList, fileMap, arrayMap}));

                    if (null != fileList && fileList.size() != 0) {
                        // For each folder, 237 is sent with its index, and then a bitmap is
                        // requested from BitmapCache for every collected child. When the loop
                        // ends, 238 lets the adapter load images.
                        for (int i = 0, count = fileList.size(); i < count; i++) {
                            mHandler.sendMessage(mHandler.obtainMessage(237, i, 0, null));
                            File[] imageList = fileList.get(i).listFiles();
                            if (null != imageList && imageList.length != 0) {
                                int childCount = imageList.length;
                                for (int j = 0; j < childCount; j++) {
                                    File file1 = imageList[j];
                                    if (MySharedPreference.getBoolean(file1.getAbsolutePath(), false)) {
                                        String fileType = "image";
                                        // The type comes from the text after the last dot, and the
                                        // match is case-sensitive. "clip.mp4" is video, while
                                        // "a.jpg" and "CLIP.MP4" are image. A path with no dot
                                        // gives lastIndexOf -1, so the whole path is compared and
                                        // the type is image.
                                        String suffix = file1.getAbsolutePath().substring(
                                                file1.getAbsolutePath().lastIndexOf(".") + 1);
                                        if ("mp4".equals(suffix)) {
                                            fileType = "video";
                                        } else {
                                            fileType = "image";
                                        }
                                        BitmapCache.getInstance().getBitmap(file1.getAbsolutePath(), fileType, "");
                                    }
                                }
                            }
                        }
                        mHandler.sendMessage(mHandler.obtainMessage(238));
                    }
                }
                // Sent after both the empty and the non-empty outcomes, provided nothing threw
                // first.
                mHandler.sendMessageDelayed(mHandler.obtainMessage(101), 2000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Fills arrayMap with fileMap's entries ordered by key, descending and case-sensitive. For
        // example, keys "20" and "21" come out as "21", "20", and "a" comes before "B" because 'a'
        // is greater than 'B'. The lists are put in as they are, not copied.
        private void sortFileMap(HashMap<String, ArrayList<Filebean>> fileMap,
                                 LinkedHashMap<String, ArrayList<Filebean>> arrayMap) {
            if (null != arrayMap) {
                arrayMap.clear();
            }
            List<Map.Entry<String, ArrayList<Filebean>>> list = new ArrayList<Map.Entry<String, ArrayList<Filebean>>>(fileMap
                    .entrySet());
            // 按文件夹名称倒序排列
            Collections.sort(list, new Comparator<Map.Entry<String, ArrayList<Filebean>>>() {

                @Override
                public int compare(Map.Entry<String, ArrayList<Filebean>> lhs, Map.Entry<String, ArrayList<Filebean>> rhs) {
                    return rhs.getKey().toString().compareTo(lhs.getKey());
                }
            });

            for (int i = 0; i < list.size(); i++) {
                Map.Entry<String, ArrayList<Filebean>> mapping = list.get(i);
                String itemName = mapping.getKey();
                ArrayList<Filebean> fileInfos = mapping.getValue();
                arrayMap.put(itemName, fileInfos);
            }
        }

    };

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching the cached root lets the next onCreateView return it into a new container.
        if (null != this.mRootView) {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
        // Matched by the re-registration check in onResume, since onCreateView does not register
        // again once the view is cached.
        EventBus.getDefault().unregister(this);
    }

}
