/*
 * Shows the local video album as a list of folders under the video path, with an edit mode for
 * selecting and deleting clips. onResume resets the selection state and runs LoadImageRunnable on
 * a background thread, which scans each subfolder into Filebeans. The runnable then posts messages
 * 208, 207 and 206, which onHandler applies on the main thread to show the counts, then the list
 * or the empty view, then switch thumbnail loading on. Select-all, edit toggling and delete arrive
 * as page-1 AlbumEvents through EventBus, and the fragment answers with tag 2, 5 and 6 events. The
 * counters, the folder map and the delete list are static, so one copy is shared by every
 * instance.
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

public class JVAlbumLocaleVideoFragment extends BaseFragment{

	/**
	 * Inflated once and kept across view recreation; onCreateView returns it again, and
	 * onDestroyView detaches it from its old parent.
	 */
	private View mRootView;

	
	private RelativeLayout fileBottom;
	private TextView fileCompleted,fileCancel,fileSelectNum,fileNumber;
	private ImageView fileSlectAll;
	private LinearLayout selectalllinear;
	private RelativeLayout fileLayout;
	private LinearLayout noFileLayout;
	private ImageView noFileLayout_image;
	private TextView noFileLayout_info;
	private ListView fileListView;
	private LocaleVideoFolderAdapter mfAdapter;
	private ArrayList<HashMap<String, Object>> infos;
	/**
	 * selectNum is fixed at "0" and totalNum at "?"; message 208 replaces "?" in both, so the
	 * selected text stays 0 and the total becomes the scanned count.
	 */
	private String selectNum;
	private String totalNum;
	private boolean isselectall;
	private String media = "";
	private String mediaPath = "";
	/**
	 * Taken from message 207's arg2; stays true until a scan finds a folder with at least one
	 * entry.
	 */
	private boolean noFile = true;
	/**
	 * Top-level folders of the video path, sorted by comparator, that are handed to the adapter.
	 */
	private ArrayList<File> fileList=new ArrayList<File>();
	/**
	 * True in browsing mode, false in edit mode, where items can be selected.
	 */
	private boolean isBrowsing = true;
	/**
	 * Total entries inside all scanned folders; select-all copies it into fileSelectSum.
	 */
	public static int fileSum;
	public static int fileSelectSum;
	/**
	 * Maps each folder's absolute path to one Filebean per entry in that folder; select-all,
	 * clearSelection and delete all walk it.
	 */
	public static HashMap<String,ArrayList<Filebean>> fileMap = new HashMap<String,ArrayList<Filebean>>();
	/**
	 * Paths collected for deletion; cleared after each delete and in onResume.
	 */
	public static ArrayList<String> delectlist=new ArrayList<String>();
	private BaseActivity baseActivity;

    /**
     * Attaches an empty arguments Bundle.
     */
    public static JVAlbumLocaleVideoFragment newInstance() {
        Bundle args = new Bundle();
        JVAlbumLocaleVideoFragment fragment = new JVAlbumLocaleVideoFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Only the first call inflates and registers with EventBus; later calls reuse the cached
		// view, and onResume re-registers if onDestroyView has unregistered.
		if (null == mRootView) {
            mediaPath = AppConsts.VIDEO_PATH;
	    	media = "video";
			mRootView = inflater.inflate(R.layout.medialist_layout, container, false);
			baseActivity = (BaseActivity) this.getActivity();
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
		fileLayout= (RelativeLayout) mRootView.findViewById(R.id.filelayout);
		noFileLayout= (LinearLayout) mRootView.findViewById(R.id.nofilelayout);
		noFileLayout_image= (ImageView) mRootView.findViewById(R.id.nofilelayout_image);
		noFileLayout_info= (TextView) mRootView.findViewById(R.id.nofilelayout_info);
		noFileLayout_image.setImageResource(R.drawable.content_illustration_novideo_nor);
		noFileLayout_info.setText(R.string.album_no_video);
		fileListView = (ListView) mRootView.findViewById(R.id.filelistview);
		// The adapter is created empty; it gets its data when message 207 arrives.
		mfAdapter = new LocaleVideoFolderAdapter(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
		// Posts tag 6 so the menu returns to its initial state.
		updateMenuInit();
		// Selections, counters and collected folders are reset before the background scan, whose
		// result message 207 takes over.
		clearSelection();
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
		// The scan runs off the main thread and reports back only through mHandler messages.
		BackgroundHandler.execute(LoadImageRunnable);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Hiding the page posts a page-1, tag-4 event with edit false; this fragment's own
		// handleEventBus receives it, leaves edit mode and clears the selection.
		if(!isVisibleToUser){
			AlbumEvent event = new AlbumEvent(4);
			event.setPage(1);
			event.setEdit(false);
			EventBus.getDefault().post(event);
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

	/**
	 * The callback's fields are copied unchanged into the message, so onHandler sees the same
	 * what, arg1, arg2 and obj.
	 */
	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {
		// 发送到主线程执行
		mHandler.sendMessage(mHandler.obtainMessage(what, arg1, arg2, obj));
	}

	private Runnable LoadImageRunnable = new Runnable() {
		@Override
		public void run() {
		  try{
            // The scan fills its own list, map, count and result, and message 207 hands them to the
            // main thread, so the adapter, select-all and delete never meet a scan half done.
            ArrayList<File> fileList = new ArrayList<File>();
            HashMap<String,ArrayList<Filebean>> fileMap = new HashMap<String,ArrayList<Filebean>>();
            int fileSum = 0;
            boolean noFile=true;
            File f = new File(mediaPath);
  	          // A missing video path leaves noFile true and fileList empty, so only message 207 is
  	          // sent and the empty view shows.
  	          if(f.exists()){
	                  /**
	   	         	   * 遍历文件并加入到集合
	   	         	   */
	            File file=null;
	            File[] files =null;
	             files = f.listFiles();             
	             if ((files != null) && (files.length != 0)) {
	             int count = files.length;
	             for (int i = 0; i < count; i++) {
			              // 子文件夹
		                    file = files[i];
		                    // Plain files at the top level are skipped; only folders become list
		                    // rows.
		                    if(file.isDirectory()){
		                    	ArrayList<Filebean> lisBean = new ArrayList<Filebean>();
                                File[] subFiles = file.listFiles();
                                  if (file.isDirectory()) {
                    			  		fileList.add(file);
                    			  		// Counts every entry in the folder, files and subfolders
                    			  		// alike, which are the same entries that get a Filebean
                    			  		// below.
                    			  		fileSum += file.list().length; 
                    			  	  }
                            	  	final int subcount = subFiles.length;
                            	  	
                            	  	for (int j = 0; j < subcount; j++) {
                            	  		Filebean filebean = new Filebean();
                            	  		File subfile = subFiles[j];
                            	  		filebean.setFilename(subfile.getAbsolutePath());
                            	  		filebean.setSelect(false);
                            	  		// The favourite flag is read from shared preferences,
                            	  		// keyed by the clip's absolute path, defaulting to false.
                            	  		filebean.setCollection(MySharedPreference.getBoolean(subfile.getAbsolutePath(), false));
                            	  		filebean.setVideo(true);
                            	  		lisBean.add(filebean);
                            		  	}
                            	  	fileMap.put(file.getAbsolutePath(), lisBean);
                            	  	
		                    }
	             }
	             // noFile turns false as soon as one folder has an entry. Example: folder a with
	             // three clips and an empty folder b give fileSum 3 and noFile false.
	             if(fileList.size()!=0){
			              noFile=true;
			              for (File fileNum:fileList) {
			            	  if(fileNum.isFile()){
			            		  noFile=false;
			            		  break;
			            	  }else if(fileNum.isDirectory()){
			            		  File[] fileNumSrc =null;
			            		  fileNumSrc = fileNum.listFiles();
			            		  if(fileNumSrc!=null&&fileNumSrc.length!=0){
			            			  noFile=false;
			            			  break;
			            		  }
			            	  }
	              	  }
			          }else{
			              noFile=true;
			          }
	             }
  	          }
	  	        if(noFile){
	  	        	mHandler.sendMessage(mHandler.obtainMessage(207, fileSum, noFile ? 1 : 0, new Object[] {fileList, fileMap}));
	  	        }else{
                    // Sorted before being posted, so the adapter receives the folders in display
                    // order; in the example above, b comes before a.
                    Collections.sort(fileList, comparator);

	  	        	// 208 carries the total entry count for the header text.
	  	        	Message msgnums = new Message();
	  	        	msgnums.arg1 = fileSum;
	  	        	msgnums.what = 208;
	  	        	mHandler.sendMessage(msgnums);
	  	        	mHandler.sendMessage(mHandler.obtainMessage(207, fileSum, noFile ? 1 : 0, new Object[] {fileList, fileMap}));
	  	        	if(fileList!=null&&fileList.size()!=0){
		                  int foldersCount = fileList.size();
		                  for (int i=0; i<foldersCount; i++) {
		                	  mHandler.sendMessage(mHandler.obtainMessage(205, i, 0, null));
		                	  File folderFile = fileList.get(i);
		                	  File[] folderSubFile = folderFile.listFiles();
		                	  if(folderSubFile!=null&&folderSubFile.length!=0){
			            		  final int count = folderSubFile.length;
			            		  	for (int j = 0; j < count; j++) {
	                                      // Each clip's bitmap is requested through BitmapCache on
	                                      // this background thread before message 206 switches
	                                      // thumbnail loading on.
	                                      BitmapCache.getInstance().getBitmap(folderSubFile[j].getAbsolutePath(), media,"");
			                	     }
	                              }
		                  }
		                 mHandler.sendMessage(mHandler.obtainMessage(206));
			           }
	  	        }
	  	    mHandler.sendMessageDelayed(mHandler.obtainMessage(99), 2 * 1000);
		  }catch (Exception e) {
			e.printStackTrace();
		  }
		}
	}; 
	
	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {
		
		switch (what) {
		case 207:
				// The finished scan is taken over here, on the main thread.
				ScanResult.takeOver(obj, fileList, fileMap);
				fileSum = arg1;
				// arg2 is 1 when the scan found nothing to show.
				noFile = arg2 == 1;
				if(noFile){
					noFileLayout.setVisibility(View.VISIBLE);
					fileLayout.setVisibility(View.GONE);
				}else{
					noFileLayout.setVisibility(View.GONE);
					fileLayout.setVisibility(View.VISIBLE);
					// Thumbnail loading stays off until message 206 arrives, after the bitmaps
					// have been requested.
					mfAdapter.setLoadImage(false);
					mfAdapter.setData(media,fileList,isBrowsing);
					mfAdapter.notifyDataSetChanged();
					fileListView.setAdapter(mfAdapter);
				}
				break;
		case 208:
			    // Example: arg1 12 gives the total text "12", while the selected text stays "0".
			    fileSelectNum.setText(selectNum.replace("?", String.valueOf(0)));
			    fileNumber.setText(totalNum.replace("?", String.valueOf(arg1)));
			break;
			case 209:
				// isBrowsing true means the list is not in edit mode, so selection changes are
				// ignored.
				if (isBrowsing){
					break;
				}
				// arg2 1 means everything is now selected, so the menu is told to offer deselect
				// (false); arg2 0 makes it offer select-all again.
				if (arg2 == 1) {
					updateMenuText(false);
					isselectall = true;
				} else if (arg2 == 0) {
					updateMenuText(true);
					isselectall = false;
				}
				updateSelectedCount();
				break;
			case 206:
				mfAdapter.setLoadImage(true);
				mfAdapter.notifyDataSetChanged();
				break;
		case 99:
			break;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * Posts tag 2 carrying the current fileSelectSum for the menu's count.
	 */
	private void updateSelectedCount() {
		AlbumEvent event = new AlbumEvent(2);
		event.setSelectedCount(fileSelectSum);
		EventBus.getDefault().post(event);
	}

	/**
	 * Posts tag 5; the flag is the state the select-all control should show.
	 */
	private void updateMenuText(boolean flag) {
		AlbumEvent event = new AlbumEvent(5);
		event.setSelectAll(flag);
		EventBus.getDefault().post(event);
	}

	private void updateMenuInit() {
		AlbumEvent event = new AlbumEvent(6);
		EventBus.getDefault().post(event);
	}
	
	/**
	 * Select-all marks every Filebean and sets fileSelectSum to fileSum, which match because both
	 * come from the same folder listings; deselect clears them. Either way the list enters edit
	 * mode and is redrawn.
	 */
	private void clickLeftBtn(boolean isselect) {
		isselectall = isselect;
		if (isselectall) {
			Iterator<Map.Entry<String, ArrayList<Filebean>>> entrySet = fileMap.entrySet().iterator();
			while (entrySet.hasNext()) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = entrySet.next();
				Object key = entry.getKey();
				for (int i = 0; i < fileMap.get(key).size(); i++) {
					fileMap.get(key).get(i).setSelect(true);
				}
			}
			fileSelectSum = fileSum;
			isselectall = true;
		} else {
			clearSelection();
			isselectall = false;
		}
		isBrowsing = false;
		mfAdapter.setData(media,fileList,isBrowsing);
		mfAdapter.notifyDataSetChanged();
	}

	/**
	 * isEdit true enters edit mode; false returns to browsing and clears isselectall and every
	 * selection.
	 */
	private void clickRightBtn(boolean isEdit) {
		isBrowsing = isEdit;
		if (isBrowsing) {
			isBrowsing = false;
			mfAdapter.setData(media,fileList,isBrowsing);
			mfAdapter.notifyDataSetChanged();

		}else{
			isselectall = false;
			isBrowsing = true;
			clearSelection();
			mfAdapter.setData(media,fileList,isBrowsing);
			mfAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resets the count and unmarks every Filebean in fileMap; with an empty map, only the count
	 * changes.
	 */
	public void clearSelection() {
		fileSelectSum = 0;
		Iterator<Map.Entry<String, ArrayList<Filebean>>> entrySet = fileMap.entrySet().iterator();
		while (entrySet.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = entrySet.next();
			Object key = entry.getKey();
			for (int i = 0; i < fileMap.get(key).size(); i++) {
				fileMap.get(key).get(i).setSelect(false);
			}
		}
	}

	/**
	 * Gathers the selected paths, deletes those files, removes top-level folders left empty, then
	 * resets the state and rescans; with nothing selected it only shows a notice.
	 */
	public void deleteSelectedVideo(){
		Iterator<Map.Entry<String, ArrayList<Filebean>>> entrySet = fileMap.entrySet().iterator();
		while (entrySet.hasNext()) {
			@SuppressWarnings("rawtypes")
			Map.Entry entry = entrySet.next();
			Object key = entry.getKey();
			for (int i = 0; i < fileMap.get(key).size(); i++) {
				if (fileMap.get(key).get(i).isSelect()) {
					delectlist.add(fileMap.get(key).get(i).getFilename());
				}
			}
		}
		if (delectlist.size() != 0) {
			// 删除选中的文件
			for (int i = 0; i < delectlist.size(); i++) {
				File deleteFile = new File(delectlist.get(i));
				deleteFile.delete();
			}
			File file = new File(mediaPath);
			if (file.exists()) {
				File[] listFiles = file.listFiles();
				for (int i = 0; i < listFiles.length; i++) {
					Log.i("TAG", listFiles[i].getAbsolutePath());
					if (listFiles[i] != null) {
						String[] list = listFiles[i].list();
						// list() returns null for a plain file, so only folders with zero entries
						// are removed.
						if (list != null&& list.length == 0) {
							FileUtil.delete(listFiles[i]);
						}
					}
				}
			}
			isBrowsing = true;
			fileSum = 0;
			fileSelectSum = 0;
			fileList.clear();
			delectlist.clear();
			fileBottom.setVisibility(View.GONE);
			// The rescan rebuilds the lists in the background; meanwhile, the adapter is given the
			// cleared fileList in browsing mode.
			BackgroundHandler.execute(LoadImageRunnable);
			String[] list = file.list();
			// If the video path itself is now empty, the empty view shows at once instead of
			// waiting for message 207.
			if (list.length == 0) {
				noFile = true;
				noFileLayout.setVisibility(View.VISIBLE);
				fileLayout.setVisibility(View.GONE);
			}
			mfAdapter.setData(media,fileList,true);
			mfAdapter.notifyDataSetChanged();
		}else{
			ToastUtil.show(mActivity, mActivity.getResources().getString(R.string.album_noticedelect));
		}
	}
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(final AlbumEvent event) {
		// Only page-1 events are handled: tag 0 is select-all, tag 3 is delete and tag 4 is the
		// edit toggle.
		if (1 != event.getPage())
			return;
		switch (event.getEventTag()) {
			case 0:
				clickLeftBtn(event.isSelectAll());
				updateSelectedCount();
				break;
			case 3:
				deleteSelectedVideo();
				updateMenuInit();
				break;
			case 4:
				// The count is zeroed before the toggle, so entering or leaving edit mode starts
				// with no selection counted.
				fileSelectSum = 0;
				clickRightBtn(event.isEdit());
				break;
		}
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (null != mRootView) {
			// Detaching lets the cached view be added to a new container when onCreateView returns
			// it again.
			ViewGroup parent = (ViewGroup) mRootView.getParent();
			parent.removeView(mRootView);
		}
		EventBus.getDefault().unregister(this);
	}
	


	/**
	 * Orders directories before files and, within each kind, by name descending, ignoring case; a
	 * null argument sorts first. Example: "Clip1" and "clip2" give clip2 first.
	 */
	static Comparator<File> comparator = new Comparator<File>() {
		@Override
		public int compare(File a, File b) {
			if (a == null || b == null) {
				return a == null ? -1 : 1;
			}
			if (a.isDirectory() && b.isDirectory()) {

				return -a.getName().compareToIgnoreCase(
						b.getName());
			}
			if (a.isDirectory() && !b.isDirectory()) {
				return -1;
			}
			if (b.isDirectory() && !a.isDirectory()) {
				return 1;
			}

			return -a.getName().compareToIgnoreCase(
					b.getName());

		}
	};
}
