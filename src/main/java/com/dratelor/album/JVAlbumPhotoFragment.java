/*
 * Lists captured photos grouped by subfolder of the capture directory, and lets the user select
 * and delete them, keeping the folder map, counts and delete list in static fields shared by every
 * instance. onResume resets that state and runs LoadImageRunnable on a background handler. The
 * scan builds its own folder list and a map from folder path to Filebean entries, then posts
 * message codes on mHandler that onHandler handles to swap in the result, set the counters and
 * show either the list or the empty layout. Edit, select-all and delete arrive as AlbumEvents for
 * page 0 through EventBus, and the fragment posts AlbumEvents back with the selected count and
 * menu state.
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
import java.util.Iterator;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVAlbumPhotoFragment extends BaseFragment {

	private String selectNum;
	private String totalNum;

	private View mRootView;
	private BaseActivity baseActivity;
	private String media = "";
	private String mediaPath = "";

	private ListView fileListView;
	private MediaFolderAdapter mfAdapter;

	private RelativeLayout fileBottom;
	private RelativeLayout fileLayout;
	private LinearLayout noFileLayout;
	private TextView fileCompleted;// 完成
	private TextView fileCancel;// 取消
	private TextView fileSelectNum;// 已选择
	private TextView fileNumber;// 数字
	private ImageView fileSlectAll;// 全选
	private LinearLayout selectalllinear;
	private TextView noFileLayout_info;
	private ImageView noFileLayout_image;
	/**
	 * True while no subfolder of the capture directory has an entry; set from arg2 of message 31
	 * and when a delete empties the directory.
	 */
	private boolean noFile = true;
	private boolean isselectall;
	/**
	 * Subfolders of mediaPath that are handed to the adapter; filled from the scan result on
	 * message 31.
	 */
	private ArrayList<File> fileList = new ArrayList<File>();
	/**
	 * Maps each subfolder's absolute path to one Filebean per entry; onResume clears it before
	 * each rescan.
	 */
	static public HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();// 存放
	/**
	 * Entry count over all subfolders, e.g. 5 plus 7 gives 12; select-all copies it into
	 * fileSelectSum.
	 */
	public static int fileSum;
	/**
	 * Puts directories ahead of files and orders names in descending case-insensitive order, so
	 * "b" comes before "A"; a null lhs sorts first and a null rhs sorts last.
	 */
	static Comparator<File> comparator = new Comparator<File>() {
		public int compare(File lhs, File rhs) {
			if (lhs != null && rhs != null) {
				if (lhs.isDirectory() && rhs.isDirectory()) {
					return -lhs.getName().compareToIgnoreCase(rhs.getName());
				} else {
					if (lhs.isDirectory() && !rhs.isDirectory()) {
						return -1;
					} else if (rhs.isDirectory() && !lhs.isDirectory()) {
						return 1;
					}
					return -lhs.getName().compareToIgnoreCase(rhs.getName());
				}
			} else {
				if (lhs == null) {
					return -1;
				} else {
					return 1;
				}
			}
		}
	};
	/**
	 * True means normal browsing and false means selection (delete) mode is showing.
	 */
	private boolean isBrowsing = true;
	/**
	 * Selected-entry count sent out with AlbumEvent(2); reset to 0 whenever the selection is
	 * cleared.
	 */
	public static int fileSelectSum;
	/**
	 * Absolute paths gathered and deleted by deleteSelectedImage; cleared after each delete and in
	 * onResume.
	 */
	public static ArrayList<String> delectlist = new ArrayList<String>();

	public static JVAlbumPhotoFragment newInstance() {
		Bundle args = new Bundle();
		JVAlbumPhotoFragment fragment = new JVAlbumPhotoFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mRootView == null) {
			// Runs only when the view is first built; later calls return the cached mRootView, so
			// initUi and this first registration happen once per instance.
			mediaPath = AppConsts.CAPTURE_PATH;
			media = "image";
			mRootView = inflater.inflate(R.layout.medialist_layout, container,
					false);
			baseActivity = (BaseActivity) this.getActivity();

			// onResume re-registers after onDestroyView has unregistered, and its isRegistered
			// check avoids a second registration, which EventBus rejects with an exception.
			EventBus.getDefault().register(this);// 注册EventBus
			initUi();// 初始化控件
		}

		return mRootView;
	}

	/** 初始化界面 */
	protected void initUi() {
		// Templates for the counters that message 32 fills; "?" marks where the total goes.
		selectNum = "0";
		totalNum = "?";

		fileBottom = (RelativeLayout) mRootView.findViewById(R.id.file_bottom);
		fileCompleted = (TextView) mRootView.findViewById(R.id.file_completed);
		fileCancel = (TextView) mRootView.findViewById(R.id.file_cancel);
		fileSelectNum = (TextView) mRootView.findViewById(R.id.file_selectnum);
		fileNumber = (TextView) mRootView.findViewById(R.id.file_number);
		fileSlectAll = (ImageView) mRootView.findViewById(R.id.file_selectall);
		selectalllinear = (LinearLayout) mRootView
				.findViewById(R.id.selectalllinear);
		fileLayout = (RelativeLayout) mRootView.findViewById(R.id.filelayout);
		noFileLayout = (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
		noFileLayout_image = (ImageView) mRootView
				.findViewById(R.id.nofilelayout_image);
		noFileLayout_info = (TextView) mRootView
				.findViewById(R.id.nofilelayout_info);

		noFileLayout_image
				.setImageResource(R.drawable.content_illustration_nopicture_nor);
		noFileLayout_info.setText(R.string.album_no_picture);

		fileListView = (ListView) mRootView.findViewById(R.id.filelistview);
		// The adapter is attached to fileListView only when message 31 reports files.
		mfAdapter = new MediaFolderAdapter(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// 注册EventBus
		if (!EventBus.getDefault().isRegistered(JVAlbumPhotoFragment.this)) {
			EventBus.getDefault().register(JVAlbumPhotoFragment.this);
		}
		// 更新菜单
		updateMenuInit();

		// 对Map里面图片重新初始化 为false
		clearSelection();

		// Clears the shared list, map, counts and delete list so each rescan starts empty; the
		// background scan refills them through message 31.
		if (fileList != null) {
			fileList.clear();
		}
		if (fileMap != null) {
			fileMap.clear();
		}
		fileSum = 0;
		fileSelectSum = 0;
		isBrowsing = true;
		delectlist.clear();
		BackgroundHandler.execute(LoadImageRunnable);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Leaving the page posts an edit-off event for page 0; handleEventBus here receives it
		// while registered, and clickRightBtn(false) returns to browsing and clears the selection.
		if (!isVisibleToUser) {
			AlbumEvent event = new AlbumEvent(4);
			event.setPage(0);
			event.setEdit(false);
			EventBus.getDefault().post(event);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// Forwards the notification to mHandler with the same what, arg1, arg2 and obj.
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	/**
	 * 对Map里面图片重新初始化 为false
	 */
	public void clearSelection() {
		// Resets the counter and every Filebean's select flag in every folder; the map's keys and
		// lists stay in place.
		fileSelectSum = 0;
		Iterator iter = fileMap.entrySet().iterator(); // 获得map的Iterator
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			for (int j = 0; j < fileMap.get(key).size(); j++) {
				fileMap.get(key).get(j).setSelect(false);
			}
		}
	}

	/**
	 * 更新RightBtn的可见性
	 */
	private void clickRightBtn(boolean isEdit) {
		// isBrowsing takes isEdit and is then flipped: isEdit true ends in selection mode (false),
		// while isEdit false clears the selection and ends in browsing (true); either way the
		// adapter gets the new mode.
		this.isBrowsing = isEdit;
		if (JVAlbumPhotoFragment.this.isBrowsing) {

			// 显示删除布局
			JVAlbumPhotoFragment.this.isBrowsing = false;

			mfAdapter.setData(media, fileList, this.isBrowsing);
			mfAdapter.notifyDataSetChanged();
		} else {
			// 隐藏删除布局
			// 对全选标志为置为false
			isselectall = false;
			JVAlbumPhotoFragment.this.isBrowsing = true;
			// 选中为列表为false
			clearSelection();
			mfAdapter.setData(media, fileList, this.isBrowsing);
			mfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 删除文件
	 */
	public void deleteSelectedImage() {

		// Collects the path of every selected Filebean across all folders, e.g. 2 selected of 3 in
		// one folder adds 2 paths.
		Iterator iter = fileMap.entrySet().iterator(); // 获得map的Iterator
		while (iter.hasNext()) {
			Map.Entry entry = (Map.Entry) iter.next();
			Object key = entry.getKey();
			for (int j = 0; j < fileMap.get(key).size(); j++) {
				if (fileMap.get(key).get(j).isSelect()) {
					delectlist.add(fileMap.get(key).get(j).getFilename());
				}
			}
		}
		// With nothing selected a toast is shown and nothing is deleted.
		if (delectlist.size() != 0) {
			for (int i = 0; i < delectlist.size(); i++) {
				File file = new File(delectlist.get(i));
				file.delete();
			}
			// Each subfolder of mediaPath whose list() is now empty is removed, so a folder whose
			// 3 entries were all deleted goes away while one with an entry left stays; file keeps
			// pointing at mediaPath for the check below.
			File file = new File(mediaPath);
			if (file.exists()) {
				File[] afiles = file.listFiles();
				for (int i = 0; i < afiles.length; i++) {

					Log.i("TAG", afiles[i].getAbsolutePath());
					if ((afiles[i] != null)) {
						if ((afiles[i].list() != null)) {
							if ((afiles[i].list().length == 0)) {
								FileUtil.delete(afiles[i]);
							}
						}
					}
				}
			}
			// Returns to browsing, clears counts and the list, hides the bottom bar and starts a
			// new scan, whose message 31 fills fileList again later.
			this.isBrowsing = true;

			fileSum = 0;
			fileSelectSum = 0;
			fileList.clear();
			delectlist.clear();
			fileBottom.setVisibility(View.GONE);

			BackgroundHandler.execute(LoadImageRunnable);

			// If the capture directory itself is now empty, the empty layout is shown at once.
			if (file.list().length == 0) {
				// 显示没有图片
				noFile = true;
				noFileLayout.setVisibility(View.VISIBLE);
				fileLayout.setVisibility(View.GONE);
			}
			// The adapter is refreshed with the just-cleared list until the rescan delivers a new
			// one.
			mfAdapter.setData(media, fileList, true);

			mfAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.show(
					mActivity,
					mActivity.getResources().getString(
							R.string.album_noticedelect));
		}

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		switch (what) {
		// 29 is posted by the scan for each folder and 98 after 2000 ms; neither needs handling
		// here.
		case 29:
			break;
		case 30:
			// 30 arrives after every thumbnail was requested from BitmapCache, so the adapter is
			// told it may load images.
			mfAdapter.setLoadImage(true);
			mfAdapter.notifyDataSetChanged();
			break;
		case 31:
			// The finished scan is taken over here, on the main thread.
			ScanResult.takeOver(obj, fileList, fileMap);
			// arg1 carries the entry count and arg2 is 1 when no folder has an entry; image
			// loading stays off until message 30 turns it on.
			fileSum = arg1;
			noFile = arg2 == 1;
			if (noFile) {
				// 显示没有图片
				noFileLayout.setVisibility(View.VISIBLE);
				fileLayout.setVisibility(View.GONE);
			} else {
				// 显示图片
				noFileLayout.setVisibility(View.GONE);
				fileLayout.setVisibility(View.VISIBLE);
				mfAdapter.setLoadImage(false);
				mfAdapter.setData(media, fileList, isBrowsing);
				mfAdapter.notifyDataSetChanged();
				fileListView.setAdapter(mfAdapter);
			}
			break;
		case 32:
			// selectNum has no "?" and stays "0", while totalNum becomes the total, e.g. arg1 12
			// shows "12".
			fileSelectNum.setText(selectNum.replace(
					"?", String.valueOf(0)));
			fileNumber.setText(totalNum.replace("?",
					String.valueOf(arg1)));
			break;
		case 33:
			// Acts only in selection mode: arg2 1 means every entry is selected, so the menu text
			// switches to its deselect form, and arg2 0 the reverse; the count is then posted
			// again.
			if (!isBrowsing) {
				if (arg2 == 1) {
					// 设置菜单名字
					updateMenuText(false);
					// 全选状态
					isselectall = true;
				} else if (arg2 == 0) {
					// 设置菜单名字
					updateMenuText(true);
					isselectall = false;
				}
				// 更新计数
				updateSelectedCount();
			}
			break;
		case 98:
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
	 * 更新别选中计数
	 */
	private void updateSelectedCount() {
		// Tag 2 carries fileSelectSum to EventBus subscribers.
		AlbumEvent event = new AlbumEvent(2);
		event.setSelectedCount(fileSelectSum);
		EventBus.getDefault().post(event);
	}

	/**
	 * 设置按钮文字
	 */
	private void updateMenuText(boolean isAll) {
		AlbumEvent event = new AlbumEvent(5);
		event.setSelectAll(isAll);
		EventBus.getDefault().post(event);
	}

	/**
	 * 删除完毕，更新布局
	 */
	private void updateMenuInit() {
		// Tag 6 is posted on resume and after each delete request.
		AlbumEvent event = new AlbumEvent(6);
		EventBus.getDefault().post(event);
	}

	/**
	 * 更新全选按钮可见性
	 */
	private void clickLeftBtn(boolean isAll) {
		// Either choice forces selection mode (isBrowsing false) before the adapter is refreshed.
		isselectall = isAll;
		// Select-all marks every Filebean and sets fileSelectSum to fileSum, e.g. 12; deselect
		// clears every flag and the count.
		if (isselectall) {
			// 设置成都为true
			Iterator iter = fileMap.entrySet().iterator(); // 获得map的Iterator
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				Object key = entry.getKey();
				for (int j = 0; j < fileMap.get(key).size(); j++) {
					fileMap.get(key).get(j).setSelect(true);
				}
			}
			fileSelectSum = fileSum;
			isselectall = true;
		} else {
			clearSelection();
			isselectall = false;
		}
		isBrowsing = false;
		mfAdapter.setData(media, fileList, isBrowsing);
		mfAdapter.notifyDataSetChanged();
	}

	// 后台扫描图片目录并预加载缩略图
	private Runnable LoadImageRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// The scan fills its own list, map, count and result, and message 31 hands them to
				// the main thread, so the adapter, select-all and delete never meet a scan half done.
				ArrayList<File> fileList = new ArrayList<File>();
				HashMap<String, ArrayList<Filebean>> fileMap = new HashMap<String, ArrayList<Filebean>>();
				int fileSum = 0;
				boolean noFile = true;
				// A missing directory, a null listFiles or no entries leave noFile true and
				// fileSum 0.
				File files = new File(mediaPath);
				File[] afiles = null;
				if (files.exists()) {
					afiles = files.listFiles();
					if (afiles == null || afiles.length == 0) {
					} else {
						for (int i = 0; i < afiles.length; i++) {
							// Only subfolders are kept, and loose files in mediaPath are skipped;
							// each subfolder adds its list() length to fileSum and gets one
							// Filebean per entry, unselected, not video, with its collection flag
							// read from preferences under its absolute path and defaulting to
							// false.
							if (afiles[i].isDirectory()) {
								ArrayList<Filebean> arraylist = new ArrayList<Filebean>();
								File[] _afiles = afiles[i].listFiles();
								Filebean filebean;
								if (afiles[i].isDirectory()) {
									fileList.add(afiles[i]);
									fileSum += afiles[i].list().length;
								}
								for (int j = 0; j < _afiles.length; j++) {
									filebean = new Filebean();
									filebean.setFilename(_afiles[j]
											.getAbsolutePath());
									filebean.setSelect(false);
									filebean.setCollection(MySharedPreference
											.getBoolean(
													_afiles[j]
															.getAbsolutePath(),
													false));
									filebean.setVideo(false);
									arraylist.add(filebean);
								}
								fileMap.put(afiles[i].getAbsolutePath(),
										arraylist);
							}
						}
						// noFile turns false as soon as one folder has an entry, e.g. an empty
						// folder A and a folder B with 3 entries give false; no folders give true.
						if (fileList.size() != 0) {
							noFile = true;
							Iterator<File> iterator = fileList.iterator();
							while (iterator.hasNext()) {
								File _file = iterator.next();
								if (_file.isFile()) {
									noFile = false;
									break;
								} else if (_file.isDirectory()) {
									File[] _files = _file.listFiles();
									if (_files == null || _files.length == 0) {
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

				if (!noFile) {
					// 加载菜单名字
					Collections.sort(fileList, comparator);
					Message mMessage = new Message();
					mMessage.arg1 = fileSum;
					mMessage.what = 32;
					// 32 and 31 are queued before the thumbnail loop, so the counts and the list
					// appear before preloading ends.
					mHandler.sendMessage(mMessage);
					mHandler.sendMessage(mHandler.obtainMessage(31, fileSum, noFile ? 1 : 0,
							new Object[] { fileList, fileMap }));
					if (fileList != null) {
						if (fileList.size() != 0) {
							int fileLength = fileList.size();
							for (int i = 0; i < fileLength; i++) {
								mHandler.sendMessage(mHandler.obtainMessage(29,
										i, 0, null));

								// Each entry of each folder is requested from BitmapCache with
								// media "image" to fill the cache; 30 follows once every folder is
								// done.
								File filePath = fileList.get(i);
								File[] fileNames = filePath.listFiles();

								if (fileNames != null) {
									if (fileNames.length != 0) {
										int fileNamessum = fileNames.length;
										for (int j = 0; j < fileNamessum; j++) {
											BitmapCache.getInstance()
													.getBitmap(
															fileNames[j]
																	.getAbsolutePath(),
															media, "");// 只用来装图片
										}
									}
								}
							}
							mHandler.sendMessage(mHandler.obtainMessage(30));
						}
					}
				} else {
					// With no files, 31 still goes out with arg2 1, so the empty layout is shown.
					mHandler.sendMessage(mHandler.obtainMessage(31, fileSum, noFile ? 1 : 0,
							new Object[] { fileList, fileMap }));
				}
				mHandler.sendMessageDelayed(mHandler.obtainMessage(98), 2000);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * 处理eventbus
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(AlbumEvent event) {
		// Only page 0 events are for this fragment: tag 4 resets the counter and switches edit
		// mode, 0 applies select-all and posts the count, and 3 deletes and posts tag 6.
		if (event.getPage() != 0) {
			return;
		}
		switch (event.getEventTag()) {
		case 4:
			// 列表模式 点编辑
			fileSelectSum = 0;
			clickRightBtn(event.isEdit());
			break;
		case 0:
			// 全选按钮
			clickLeftBtn(event.isSelectAll());
			updateSelectedCount();
			break;
		case 3:
			// 底部删除
			deleteSelectedImage();
			updateMenuInit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (mRootView != null) {
			// The cached mRootView must leave its old parent so onCreateView can return it again,
			// since Android throws when a view that still has a parent is added.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			// this will detach view from previous Fragment
			parent.removeView(mRootView);
		}
		// Pairs with the registration made in onCreateView or onResume.
		EventBus.getDefault().unregister(this);// 反注册EventBus
	}
}
