/*
 * Full-screen image viewer. initSettings reads the folder, start index and flags from the
 * launching Intent and lists the folder into fileArray; initUi then builds a ViewPager with one
 * zoomable page per file. fileIndex tracks the page on screen and is what sharing, favouriting and
 * deleting act on. Favourites are kept in MySharedPreference as a true flag keyed by each file's
 * absolute path. Tapping the image toggles the bottom button bar, the share panel offers four
 * targets sent through ShareUtil, and deleting either relists the folder or closes the screen.
 */
package com.dratelor.album;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.ShareUtil;
import com.dratelor.person.consts.OEMConsts;
import com.dratelor.person.view.TouchImageView;
import com.dratelor.view.CommonGridAdapter;
import com.dratelor.view.CommonGridAdapter.CommonGridItem;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览
 */
public class JVImageViewActivity extends BaseActivity {

	/**
	 * Folder to list; it is listed again after a delete unless the viewer was opened from
	 * favourites.
	 */
	private String currentFolderPath;

	private ViewPager imagePager;
	private RelativeLayout ll_image;
	private TextView text_bg;
	private RelativeLayout rl_bottom_operate;
	private CustomDialog.Builder builder;
	private Button btn_image_delete;
	private Button btn_image_collection;
	private Button btn_image_share;
	/**
	 * Index of the page on screen, kept current by onPageSelected.
	 */
	private int fileIndex;
	private String folderName;

	/**
	 * Files in the order File.listFiles returned them; each pager position indexes into this
	 * array.
	 */
	private File[] fileArray;

	BrowseAdapter adapter;
	CommonGridAdapter mAdapter = null;
	CommonGridAdapter mShareAdapter = null;
	// 更多
	GridView moreGridView;
	// 分享
	GridView shareGridView;
	RelativeLayout shareLayout;
	TopBarLayout topBarLayout;

	List<CommonGridAdapter.CommonGridItem> itemList = new ArrayList<CommonGridAdapter.CommonGridItem>();
	List<CommonGridAdapter.CommonGridItem> shareList = new ArrayList<CommonGridAdapter.CommonGridItem>();
	/**
	 * True when opened from the favourites list, which narrows fileArray to a single file.
	 */
	private boolean isCollectionJump = false;

	@Override
	protected void initSettings() {
		Intent intent = getIntent();
		// initUi closes the screen when fileArray is null or empty, and needs fileIndex inside it.
		currentFolderPath = intent.getStringExtra("FolderPath");
		fileIndex = intent.getIntExtra("FileIndex", 0);
		folderName = intent.getStringExtra("FolderName");
		isCollectionJump = intent.getBooleanExtra("isCollectionJump", false);

		// A null or empty path leaves fileArray null, and initUi then finishes.
		if (null != currentFolderPath
				&& !"".equalsIgnoreCase(currentFolderPath)) {
			File folder = new File(currentFolderPath);
			// 是否来自收藏的跳转
			if (isCollectionJump) {
				// The filtered listing holds only the requested file, so the start index must be 0
				// whatever FileIndex said.
				fileIndex = 0;
				final String collectionImageUrl = intent.getStringExtra("FileUrl");
				// Matching absolute paths picks out the one file named by FileUrl; if that file no
				// longer exists, the array comes back empty.
				fileArray = folder.listFiles(new FileFilter() {

					@Override
					public boolean accept(File pathname) {
						if (pathname.getAbsolutePath().equals(collectionImageUrl)) {
							return true;
						} else {
							return false;
						}
					}
				});

			} else {
				// The unfiltered listing takes every entry in the folder, with no check that it is
				// an image.
				fileArray = folder.listFiles();
			}

		}
	}

	/**
	 * 设置分享adapter
	 */
	private void initShareList() {
		// Cleared first so that a repeated call does not add the four items twice; the gridTag
		// strings are what shareOnItemClick matches on.
		shareList.clear();
		shareList.add(new CommonGridItem(R.drawable.share_item_weixin,
				getStr(R.string.share_wechat), "WECHAT"));
		shareList.add(new CommonGridItem(R.drawable.share_item_weixin_circle,
				getStr(R.string.share_wechat_circle), "CIRCLE"));
		shareList.add(new CommonGridItem(R.drawable.share_item_qq,
				getStr(R.string.share_qq), "QQ"));
		shareList.add(new CommonGridItem(R.drawable.share_item_qqzone,
				getStr(R.string.share_qqzone), "QQZONE"));
	}

	/**
	 * Looks up views from imageview_layout, so it must run after setContentView, as it does in
	 * initUi.
	 */
	protected void initShareAdapter() {
		mShareAdapter = new CommonGridAdapter(this);
		mShareAdapter.setData(shareList);
		shareLayout = (RelativeLayout) findViewById(R.id.share_layout);
		shareGridView = (GridView) findViewById(R.id.share_gridview);
		shareGridView.setAdapter(mShareAdapter);
		shareGridView.setHorizontalSpacing(2);
		shareGridView.setVerticalSpacing(2);
		shareGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		shareGridView.setOnItemClickListener(shareOnItemClick);
		shareLayout.setOnClickListener(mOnClickListener);
	}

	/**
	 * Shared by the share overlay, the three bottom buttons and the image on every pager page.
	 */
	OnClickListener mOnClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			// 点击关闭分享
			if (id == R.id.share_layout) {
				shareLayout.setVisibility(View.GONE);
			} else if (id == R.id.currentimage) {
				// A tap on the picture toggles the bottom bar, with a white background while the
				// bar shows and black while it is hidden, and it always closes the share panel.
				if (rl_bottom_operate.getVisibility() == View.GONE) {
					ll_image.setBackgroundColor(Color.WHITE);
					rl_bottom_operate.setVisibility(View.VISIBLE);
				} else {
					ll_image.setBackgroundColor(Color.BLACK);
					rl_bottom_operate.setVisibility(View.GONE);
				}
				shareLayout.setVisibility(View.GONE);
			} else if (id == R.id.btn_share) {
				shareLayout.setVisibility(View.VISIBLE);
			} else if (id == R.id.btn_collection) {
				collectionOperate();
			} else if (id == R.id.btn_delete) {
				showDialog();
			}
		}
	};

	/**
	 * 分享的点击监听
	 */
	AdapterView.OnItemClickListener shareOnItemClick = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> arg0, View view, int position,
				long arg3) {
			// Ignores positions outside shareList and items without a tag, before the panel is
			// hidden.
			if (position < 0 || position >= shareList.size()) {
				return;
			}
			String vendor = shareList.get(position).gridTag;
			if (null == vendor) {
				return;
			}
			shareLayout.setVisibility(View.GONE);
			if (vendor.equals("WECHAT")) {
				// Each target shares fileArray[fileIndex], the page currently selected.
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.WEIXIN,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
				return;
			}
			if (vendor.equals("CIRCLE")) {
				ShareUtil.getInstance().sendShareImage(
						SHARE_MEDIA.WEIXIN_CIRCLE, JVImageViewActivity.this,
						umShareListener, fileArray[fileIndex]);
				return;
			}
			if (vendor.equals("QQ")) {
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.QQ,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
				return;
			}
			if (vendor.equals("QQZONE")) {
				ShareUtil.getInstance().sendShareImage(SHARE_MEDIA.QZONE,
						JVImageViewActivity.this, umShareListener,
						fileArray[fileIndex]);
				return;
			}
		}
	};

	/**
	 * 绑定分享结果监听
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat", "platform" + platform);

			// WEIXIN_FAVORITE gets the collection message and every other platform the plain
			// success message, each prefixed with the platform name.
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				ToastUtil.show(JVImageViewActivity.this,
						platform + getStr(R.string.share_collection_success));
			} else {
				ToastUtil.show(JVImageViewActivity.this,
						platform + getStr(R.string.share_success));
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.show(JVImageViewActivity.this,
					platform + getStr(R.string.share_failed));
			if (t != null) {
				Log.d("throw", "throw:" + t.getMessage());
			}
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.show(JVImageViewActivity.this,
					platform + getStr(R.string.share_cancel));
		}
	};

	private String getStr(int rid) {
		return getResources().getString(rid);
	}

	@Override
	protected void initUi() {
		// A favourite whose file is gone, or a folder that cannot be listed, leaves nothing to show.
		if (null == fileArray || fileArray.length == 0) {
			finish();
			return;
		}

		setContentView(R.layout.imageview_layout);
		imagePager = (ViewPager) this.findViewById(R.id.imagepager);
		// The adapter reads fileArray directly, so it must be filled before this point.
		adapter = new BrowseAdapter(fileArray);
		imagePager.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		ll_image = (RelativeLayout) findViewById(R.id.ll_image);
		text_bg = (TextView) findViewById(R.id.text_bg);
		rl_bottom_operate = (RelativeLayout) findViewById(R.id.bottom_operate);
		btn_image_share = (Button) findViewById(R.id.btn_share);
		btn_image_collection = (Button) findViewById(R.id.btn_collection);
		btn_image_delete = (Button) findViewById(R.id.btn_delete);

		btn_image_share.setOnClickListener(mOnClickListener);
		btn_image_collection.setOnClickListener(mOnClickListener);
		btn_image_delete.setOnClickListener(mOnClickListener);

		imagePager.setCurrentItem(fileIndex);

		topBarLayout = getTopBarView();
		if (null != topBarLayout) {
			// The counter is 1-based: fileIndex 2 in a five-file folder shows "3/5".
			topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
					fileIndex + 1 + "/" + fileArray.length, this);
		}
		topBarLayout.setTitle(folderName);
		// When OEMConsts.BOOLEAN_USE_SHARE is set, the top bar's extend button appears, and
		// onClick opens the share panel from it.
		if (OEMConsts.BOOLEAN_USE_SHARE) {
			topBarLayout.setRightExtendButtonRes(R.drawable.tool_icon_share_nor);
		}

		// The favourite button shows its selected icon when the flag stored under this file's path
		// is true.
		if (MySharedPreference.getBoolean(
				fileArray[fileIndex].getAbsolutePath(), false)) {
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
		} else {
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_nor);
		}
		// The share list is filled before the adapter that reads it is created.
		initShareList();
		initShareAdapter();

		imagePager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageSelected(int position) {
						// Updating fileIndex here keeps share, favourite and delete pointed at the
						// visible page; the favourite icon is then refreshed for that page.
						fileIndex = position;
						if (MySharedPreference
								.getBoolean(
										fileArray[fileIndex].getAbsolutePath(),
										false)) {
							btn_image_collection
									.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
						} else {
							btn_image_collection
									.setBackgroundResource(R.drawable.tool_icon_collect1_nor);
						}
					}
				});

	}

	/**
	 * Toggles the favourite flag of the visible file. Unfavouriting removes the key instead of
	 * storing false; both read back as false because every lookup here defaults to false.
	 */
	protected void collectionOperate() {

		if (MySharedPreference
				.getBoolean(fileArray[fileIndex].getAbsolutePath(), false)) {
			MySharedPreference.remove(fileArray[fileIndex].getAbsolutePath());
			ToastUtil.show(this, getStr(R.string.collection_no));
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_nor);
		} else {
			MySharedPreference.putBoolean(
					fileArray[fileIndex].getAbsolutePath(), true);
			ToastUtil.show(this, getStr(R.string.collection_yes));
			btn_image_collection
					.setBackgroundResource(R.drawable.tool_icon_collect1_sel);
		}

	}

	@Override
	protected void saveSettings() {

	}

	@Override
	protected void freeMe() {
	}

	private void showDialog() {
		final Context dialogContext = JVImageViewActivity.this;
		String str = getString(R.string.delete_tips);
		// The builder is created once and reused; the message and both buttons are set again on
		// every call.
		if (null == builder) {
			builder = new CustomDialog.Builder(dialogContext);
		}

		builder.setMessage(str)
				.setPositiveButton(getString(R.string.delete_confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								deleteImage();
								dialog.dismiss();

							}
						})
				.setNegativeButton(getString(R.string.delete_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).create().show();

	}

	/**
	 * Deletes the current image and reloads the folder, closing the screen
	 * when nothing is left.
	 */
	protected void deleteImage() {
		try {
			FileUtil.delete(fileArray[fileIndex]);
			// The favourite key is removed as well, so a deleted file does not stay marked.
			MySharedPreference.remove(fileArray[fileIndex].getAbsolutePath());
			// From favourites the array held only this file, so nothing is left to show.
			if (isCollectionJump) {
				finish();
			} else if (null != currentFolderPath
					&& !"".equalsIgnoreCase(currentFolderPath)) {
				File folder = new File(currentFolderPath);
				// Relisting picks up what remains on disk rather than editing the array in place.
				File[] imageList = folder.listFiles();
				if (imageList != null && imageList.length != 0) {
					// Clearing the pager's pages and setting the adapter again makes the ViewPager
					// rebuild every page from the new array.
					imagePager.removeAllViews();
					fileArray = imageList;
					adapter.setData(fileArray);
					adapter.notifyDataSetChanged();
					imagePager.setAdapter(adapter);
					// Steps back one page so the image before the deleted one is shown: deleting
					// index 3 of five files leaves four and shows index 2. At 0 it stays at 0, now
					// the first remaining file.
					if (0 == fileIndex) {
						fileIndex = 0;
					} else {
						fileIndex = fileIndex - 1;
					}
					imagePager.setCurrentItem(fileIndex);
					imagePager.postInvalidate();
					imagePager.invalidate();
				} else {
					// An emptied folder is removed along with its last image before the screen
					// closes.
					folder.delete();
					finish();
				}
			} else {
				finish();
			}

			// The success toast shows on every branch that reaches here, including those that have
			// called finish.
			ToastUtil.show(this, getStr(R.string.del_image_sucess));
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception from the delete or the relisting ends here with the failure toast.
			ToastUtil.show(this, getStr(R.string.del_image_fail));
		}
	}

	/**
	 * Pager adapter showing one image file per page.
	 */
	class BrowseAdapter extends PagerAdapter {
		private LayoutInflater inflater;
		/**
		 * Replaced by setData; the caller must call notifyDataSetChanged afterwards.
		 */
		private File[] filesArray;

		public BrowseAdapter(File[] images) {
			this.filesArray = images;
			inflater = getLayoutInflater();
		}

		public void setData(File[] images) {

			this.filesArray = images;

		}

		@Override
		public int getCount() {
			return filesArray.length;
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			// Each page is inflated fresh, its file decoded with BitmapFactory, zoom capped at
			// four times, and the shared click listener attached so that taps toggle the bottom
			// bar.
			View image_layout = inflater.inflate(R.layout.big_image, view,
					false);
			TouchImageView big_image = (TouchImageView) image_layout
					.findViewById(R.id.currentimage);
			big_image.setImageBitmap(BitmapFactory.decodeFile(filesArray[position]
					.getAbsolutePath()));
			big_image.setMaxZoom(4f);
			big_image.setOnClickListener(mOnClickListener);
			view.addView(image_layout, 0);
			// The page view itself is the key object, which is why isViewFromObject compares by
			// identity.
			return image_layout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object container_obj) {
			// Removes the page view that instantiateItem returned for this position.
			container.removeView((View) container_obj);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	@Override
	protected int getTitleLayout() {
		return super.getTitleLayout();
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onClick(View v) {
		// left_btn closes the viewer; right_btn_extend opens the share panel, as btn_share does.
		if (v.getId() == R.id.left_btn) {
			finish();
		} else if (v.getId() == R.id.right_btn_extend) {
			shareLayout.setVisibility(View.VISIBLE);
		}
	}

}
