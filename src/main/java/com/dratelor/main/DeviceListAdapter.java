/*
 * Builds the device list for a RecyclerView: position 0 is a header, the device rows follow, and
 * one footer closes the list. setDeviceList stores and orders the list and reads the layout style.
 * getItemViewType returns that style for every device row, so all rows share either the large or
 * the small card. Row taps post DeviceEvent objects on the default EventBus to play, edit or
 * delete a device, or they open the alarm list. A long press records the row index in
 * mLongClickPosition and shows a shared popup whose delete button reads that index later.
 */
package com.dratelor.main;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.draneto.CloudSee.customer.R;
import com.dratelor.adddevice.JVAddDeviceActivity;
import com.dratelor.alarm.JVDevAlarmListActivity;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.GifView;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.NetWorkUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.modularization.MainApplicationLogic;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * Header and footer counts. Adapter positions of device rows are shifted by mHeaderCount, so
	 * with one header the device at list index 0 sits at adapter position 1.
	 */
	private int mHeaderCount = 1;
	private int mBottomCount = 1;
	
	/**
	 * View type codes. The row codes 0 and 1 are compared with mLayoutStyle, because
	 * getItemViewType returns that style unchanged for device rows and onCreateViewHolder builds a
	 * row holder only for these two codes.
	 */
	private final static int TYPE_HEADER = 2;
	private final static int TYPE_FOOTER = 3;

	private final static int TYPE_ITEM_LARGE = 0;
	private final static int TYPE_ITEM_SMALL = 1;

	private List<Device> mDevList;
	/**
	 * Row view type, read from DeviceUtil.getLayoutStyle on each setDeviceList call, so a style
	 * change shows only after the list is set again.
	 */
	private int mLayoutStyle;
	/**
	 * Refreshed from the DeviceScene preference on every getItemCount call and read by setDevImage
	 * to decide whether snapshots are loaded at all.
	 */
	private boolean isOpenSense;
	private Context mContext;
	private Resources mResources;
	private Map<String, String> mDeviceSenceMap;
	private String mVersion;

	/**
	 * Last card tapped for playback, handed out by getCurrentClickView.
	 */
	private View mClickView;
	/**
	 * Set by setDeviceListError; makes doFooter show the error layout until a device list is
	 * present.
	 */
	private boolean isDeviceListError;

	/**
	 * Delete popups are created on the first long press of each card style and reused for every
	 * later long press of that style.
	 */
	private PopupWindow mDelShadeSmallWindow;
	private PopupWindow mDelShadeLargeWindow;
	private ImageView mDelSmallBtn;
	private ImageView mDelLargeBtn;

	/**
	 * Index into mDevList (not the adapter position) of the last long-pressed card; the popup's
	 * delete button uses it to pick the device.
	 */
	private int mLongClickPosition;

	private boolean isAdShow;

	/**
	 * isAdShow is fixed here and decides which header layout onCreateViewHolder inflates and
	 * whether the header is bound.
	 */
	public DeviceListAdapter(Context ctx, boolean isAdShow) {
		super();
		this.mContext = ctx;
		mResources = MainApplicationLogic.getInstance().getApplication().getResources();
		mDeviceSenceMap = new HashMap<>();
		this.isAdShow = isAdShow;
	}

	/**
	 * A null list is ignored, so any earlier list stays in place.
	 */
	public void setDeviceList(List<Device> devList) {
		if (devList == null) {
			return;
		}

		mLayoutStyle = DeviceUtil.getLayoutStyle();
		this.mDevList = devList;
		DeviceUtil.setOrder(this.mDevList);
		DeviceUtil.setOrder();
		DeviceUtil.updateDeviceListJson();
	}

	/**
	 * Version string copied into each DeviceEvent that doPlay, doEdit and doDelete post.
	 */
	public void setVersion(String version) {
		this.mVersion = version;
	}

	/**
	 * Picks the layout and holder by view type; an unknown type falls to default and returns a
	 * null holder.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder = null;
		View view;

		switch (viewType) {
		case TYPE_ITEM_LARGE:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_large, parent, false);
			holder = new ViewHolderWithLarge(view);
			break;
		case TYPE_ITEM_SMALL:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_small, parent, false);
			holder = new ViewHolderWithSmall(view);
			break;
		case TYPE_HEADER:
			if (isAdShow) {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header, parent, false);
				holder = new ViewHolderWidthHeader(view);
			} else {
				view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_header_empty, parent, false);
				holder = new ViewHolderWidthEmptyHeader(view);
			}
			break;
		case TYPE_FOOTER:
			view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_device_footer, parent, false);
			holder = new ViewHolderWidthFooter(view);
			break;
		default:
			break;
		}
		return holder;
	}

	/**
	 * Device rows subtract mHeaderCount so doLarge and doSmall get an index into mDevList; with
	 * one header, adapter position 3 binds mDevList.get(2). The header goes through doHeader only
	 * when ads are shown.
	 */
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		int type = getItemViewType(position);

		switch (type) {
		case TYPE_ITEM_LARGE:
			doLarge(holder, position - mHeaderCount);
			break;
		case TYPE_ITEM_SMALL:
			doSmall(holder, position - mHeaderCount);
			break;
		case TYPE_HEADER:
			if (isAdShow) {
				doHeader(holder, position);
			}
			break;
		case TYPE_FOOTER:
			doFooter(holder, position);
			break;
		default:
			break;
		}
	}

	/**
	 * Also refreshes isOpenSense from preferences, which happens before rows bind, so snapshot
	 * loading follows the current DeviceScene setting. The total is header plus devices plus
	 * footer; 5 devices give 7 positions.
	 */
	@Override
	public int getItemCount() {
		isOpenSense = MySharedPreference.getBoolean("DeviceScene", false);

		// 大数据模式
		DeviceUtil.setBigDataMode();
		return mHeaderCount + getContentItemCount() + mBottomCount;
	}

	/**
	 * Positions below mHeaderCount are the header, positions from mHeaderCount plus the device
	 * count onward are the footer, and the rest are device rows. With one header and 3 devices: 0
	 * is the header, 1 to 3 are rows, 4 is the footer.
	 */
	@Override
	public int getItemViewType(int position) {
		int dataItemCount = getContentItemCount();
		if (mHeaderCount != 0 && position < mHeaderCount) {
			return TYPE_HEADER;
		} else if (mBottomCount != 0 && position >= (mHeaderCount + dataItemCount)) {
			return TYPE_FOOTER;
		} else {
			return mLayoutStyle;
		}
	}

	/**
	 * A null list counts as zero devices, which leaves only the header and the footer.
	 */
	public int getContentItemCount() {
		return mDevList == null ? 0 : mDevList.size();
	}

	/**
	 * Binds one device as a large card. position is already an index into mDevList, and every
	 * listener set here captures it together with the device.
	 */
	@SuppressWarnings("deprecation")
	private void doLarge(final RecyclerView.ViewHolder holder, final int position) {
		final Device item = mDevList.get(position);

		ViewHolderWithLarge largeHolder = (ViewHolderWithLarge) holder;

		// Falls back to the guid when no nickname is set.
		if(!TextUtils.isEmpty(item.getNickname())){
			largeHolder.name.setText(item.getNickname());
		}else{
			largeHolder.name.setText(item.guid);
		}

		largeHolder.guid.setText(item.guid);

		if (item.isOnline()) {
			largeHolder.state.setText(R.string.online);
			largeHolder.state.setEnabled(true);
		} else {
			largeHolder.state.setText(R.string.offline);
			largeHolder.state.setEnabled(false);
		}

		setDevImage(largeHolder.snapshot, item.getGuid());

		// The shade covers the snapshot of offline devices only.
		if (item.isOnline()) {
			largeHolder.snapshot_shade.setVisibility(View.GONE);
		} else {
			largeHolder.snapshot_shade.setVisibility(View.VISIBLE);
		}

		// Visitor mode hides both the offline shade and the state text, whatever the device state.
		if (MySharedPreference.getBoolean("is_visitor")) {
			largeHolder.snapshot_shade.setVisibility(View.GONE);
			largeHolder.state.setVisibility(View.GONE);
		}

		if (item.isHasNewMsg()) {
			largeHolder.alarm.setImageResource(R.drawable.selector_function_alarm_new_icon);
		} else {
			largeHolder.alarm.setImageResource(R.drawable.selector_function_alarm_icon);
		}

		largeHolder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Keeps the tapped card so it can be read back through getCurrentClickView after
				// the play event.
				mClickView = v;
				doPlay(position, item.getGuid());
			}
		});

		// Returning true consumes the long press, so a normal click does not also fire.
		largeHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {
				mLongClickPosition = position;

				// The popup takes its size from the first large card pressed and is then reused
				// for every large card.
				if(mDelShadeLargeWindow == null){
					mDelShadeLargeWindow = buildDelShadeWindow(view, true);
				}
				showDelShadeLargeWindow(view);
				return true;
			}
		});

		largeHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doEdit(position, item.getGuid());
			}
		});

		// The new-message badge is cleared before the visitor and guid checks, so it goes away
		// even when the alarm list does not open.
		largeHolder.alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ImageView) view)
						.setImageResource(R.drawable.selector_function_alarm_icon);
				item.setHasNewMsg(false);

				if (MySharedPreference.getBoolean("is_visitor")) {
					ToastUtil.show(view.getContext(), R.string.guest_user_toast);
					return;
				}

				// Guids starting with x in either case are refused here, as they are in doPlay and
				// doEdit.
				if(item.getGuid().startsWith("x") || item.getGuid().startsWith("X")){
					ToastUtil.show(mContext, R.string.str_not_support_device);
					return;
				}

				// 告警列表
				Intent intent = new Intent(view.getContext(),
						JVDevAlarmListActivity.class);
				// SINGLE_TOP reuses the alarm list activity if it is already at the top of the
				// task instead of stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("guid", item.getGuid());
				intent.putExtra("nickname", item.getNickname());
				view.getContext().startActivity(intent);
			}
		});
	}

	/**
	 * Binds the compact card the same way doLarge does, except that the state shows as
	 * parenthesised text with a color, the snapshot is disabled for offline devices, and there is
	 * no shade.
	 */
	@SuppressWarnings("deprecation")
	private void doSmall(final RecyclerView.ViewHolder holder, final int position) {

		final Device item = mDevList.get(position);
		ViewHolderWithSmall smallHolder = (ViewHolderWithSmall) holder;

		if(!TextUtils.isEmpty(item.getNickname())){
			smallHolder.name.setText(item.getNickname());
		}else{
			smallHolder.name.setText(item.guid);
		}

		smallHolder.guid.setText(item.guid);

		if (item.isOnline()) {
			String str = mResources.getString(R.string.online);
			smallHolder.state.setText("(" + str + ")");
			smallHolder.state.setTextColor(mResources
					.getColor(R.color.main2));
			smallHolder.snapshot.setEnabled(true);
		} else {
			String str = mResources.getString(R.string.offline);
			smallHolder.state.setText("(" + str + ")");
			smallHolder.state.setTextColor(mResources
					.getColor(R.color.tab_text));
			smallHolder.snapshot.setEnabled(false);
		}

		setDevImage(smallHolder.snapshot, item.getGuid());

		if (item.isHasNewMsg()) {
			smallHolder.alarm.setImageResource(R.drawable.selector_function_alarm_new_icon);
		} else {
			smallHolder.alarm.setImageResource(R.drawable.selector_function_alarm_icon);
		}

		smallHolder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				mClickView = view;
				doPlay(position, item.getGuid());
			}
		});

		smallHolder.card.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View view) {

				mLongClickPosition = position;

				if(mDelShadeSmallWindow == null){
					mDelShadeSmallWindow = buildDelShadeWindow(view, false);
				}
				showDelShadeSmallWindow(view);
				return true;
			}
		});

		smallHolder.edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				doEdit(position, item.getGuid());
			}
		});

		// In this style visitors lose only the state text.
		if (MySharedPreference.getBoolean("is_visitor")) {
			smallHolder.state.setVisibility(View.GONE);
		}

		smallHolder.alarm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				((ImageView) view)
						.setImageResource(R.drawable.selector_function_alarm_icon);
				item.setHasNewMsg(false);

				if (MySharedPreference.getBoolean("is_visitor")) {
					ToastUtil.show(view.getContext(), R.string.guest_user_toast);
					return;
				}

				if(item.getGuid().startsWith("x") || item.getGuid().startsWith("X")){
					ToastUtil.show(mContext, R.string.str_not_support_device);
					return;
				}

				// 告警列表
				Intent intent = new Intent(view.getContext(),
						JVDevAlarmListActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("guid", item.getGuid());
				intent.putExtra("nickname", item.getNickname());
				view.getContext().startActivity(intent);
			}
		});
	}

	private void doHeader(final RecyclerView.ViewHolder holder, final int position) {

	}

	/**
	 * The footer card always opens the add-device screen. The error flag swaps the loading
	 * animation for the error layout, but the following check clears the flag and shows only the
	 * add card once a list exists, or when a visitor has no list.
	 */
	private void doFooter(final RecyclerView.ViewHolder holder, final int position) {
		ViewHolderWidthFooter footerHolder = (ViewHolderWidthFooter) holder;

		footerHolder.card.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				intent.setClass(view.getContext(), JVAddDeviceActivity.class);
				view.getContext().startActivity(intent);
			}
		});

		if (isDeviceListError) {
			footerHolder.devLoading.setVisibility(View.GONE);
			footerHolder.errorLayout.setVisibility(View.VISIBLE);
		}

		// This runs after the error branch, so a present list overrides a flagged error in the
		// same bind.
		if (mDevList != null || (MySharedPreference.getBoolean("is_visitor") && mDevList == null)) {
			isDeviceListError = false;
			footerHolder.devLoading.setVisibility(View.GONE);
			footerHolder.errorLayout.setVisibility(View.GONE);
			footerHolder.card.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置设备缩略图
	 *
	 */
	private void setDevImage(SimpleDraweeView viewDevImg, String guid) {
		// Snapshots load only when the DeviceScene preference is on. The folder URI is recorded in
		// mDeviceSenceMap even when the folder holds no image.
		if (isOpenSense) {
			String folder = AppConsts.SCENE_PATH + guid + File.separator;
			String uri = TextUtils.concat("file://", folder) .toString();
			mDeviceSenceMap.put(guid, uri);

			// The newest image in the device's scene folder is decoded at 640 by 360 with EXIF
			// rotation. Passing the old controller lets Fresco reuse it for the recycled view.
			String imagePath = FileUtil.getLastModifiedImagePath(folder);
			if(!TextUtils.isEmpty(imagePath)) {
				Uri lowerUri = Uri.parse(TextUtils.concat("file://", imagePath).toString());
				ImageRequest lowerRequest = ImageRequestBuilder
						.newBuilderWithSource(lowerUri)
						.setResizeOptions(new ResizeOptions(640, 360))
						.setAutoRotateEnabled(true)
						.build();

				AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
						.setImageRequest(lowerRequest)
						.setTapToRetryEnabled(true)
						.setOldController(viewDevImg.getController())
						.build();
				viewDevImg.setController(controller);
			}else {
				viewDevImg.setImageURI("");
			}
		} else {
			viewDevImg.setImageURI("");
		}
	}

	/**
	 * 播放视频
	 */
	private void doPlay(final int index, final String guid) {
		// Refuses guids starting with x, then posts the play event as tag 4 with the row index,
		// guid and version.
		if(guid.startsWith("x") || guid.startsWith("X")){
			ToastUtil.show(mContext, R.string.str_not_support_device);
			return;
		}

		// On mobile data without Wi-Fi, and unless net_alert_tip is set, playback waits until the
		// user confirms the dialog. The cast means mContext must be a BaseActivity.
		if (!MySharedPreference.getBoolean("net_alert_tip", false) && NetWorkUtil.isMobileNet() && !NetWorkUtil.isWifiAvailable()) {
			((BaseActivity) mContext).showMobileNetDialog(new BaseActivity.MobileNetDialogCallback() {
				@Override
				public void onPositive() {
					DeviceEvent event = new DeviceEvent();
					event.setEventTag(4);
					event.setDeviceIndex(index);
					event.setDeviceNo(guid);
					event.setVersion(mVersion);
					EventBus.getDefault().post(event);
				}
			});
		} else {
			// Same event the dialog callback posts; without mobile-only data it is sent at once.
			DeviceEvent event = new DeviceEvent();
			event.setEventTag(4);
			event.setDeviceIndex(index);
			event.setDeviceNo(guid);
			event.setVersion(mVersion);
			EventBus.getDefault().post(event);
		}
	}


	/**
	 * 编辑设备
	 */
	private void doEdit(final int index, final String guid) {
		// Edit is posted as tag 3; receivers get the mDevList index, not the adapter position.
		if(guid.startsWith("x") || guid.startsWith("X")){
			ToastUtil.show(mContext, R.string.str_not_support_device);
			return;
		}

		DeviceEvent event = new DeviceEvent();
		event.setEventTag(3);
		event.setDeviceIndex(index);
		event.setDeviceNo(guid);
		event.setVersion(mVersion);
		EventBus.getDefault().post(event);
	}

	/**
	 * 删除设备
	 */
	private void doDelete(final int index, Device device) {
		// Delete is posted as tag 1 and, unlike play and edit, also carries the nickname.
		DeviceEvent event = new DeviceEvent();
		event.setEventTag(1);
		event.setDeviceIndex(index);
		event.setDeviceNo(device.guid);
		event.setDeviceNickName(device.getNickname());
		event.setVersion(mVersion);
		EventBus.getDefault().post(event);
	}

	/**
	 * Sets the new-message flag on the first device whose guid matches and returns its adapter
	 * position, which is the index plus the header count; the third device gives 3. Returns -1
	 * when the list is null or no guid matches.
	 */
	public int updateMsgIcon(String guid, boolean isNew) {
		if (mDevList == null) {
			return -1;
		}

		int deviceNum = mDevList.size();
		for (int i = 0; i < deviceNum; i++) {
			Device device = mDevList.get(i);
			if (TextUtils.equals(guid, device.getGuid())) {
				device.setHasNewMsg(isNew);
				return mHeaderCount + i;
			}
		}
		return -1;
	}

	/**
	 * Returns the scene-folder URI recorded by setDevImage, or an empty string for a guid not yet
	 * bound while scenes were on.
	 */
	public String getCacheKeyByGuid(String guid) {
		if (mDeviceSenceMap.containsKey(guid)) {
			return mDeviceSenceMap.get(guid);
		}
		return "";
	}

	/**
	 * Takes effect only when the footer is bound again.
	 */
	public void setDeviceListError() {
		this.isDeviceListError = true;
	}

	static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
		@BindView(R.id.card_device)
		LinearLayout card;
		@BindView(R.id.dev_loading)
		GifView devLoading;
		@BindView(R.id.dev_error_layout)
		LinearLayout errorLayout;

		public ViewHolderWidthFooter(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Header holder used when ads are shown; it binds no views.
	 */
	class ViewHolderWidthHeader extends RecyclerView.ViewHolder {

		public ViewHolderWidthHeader(View itemView) {
			super(itemView);
		}
	}

	class ViewHolderWidthEmptyHeader extends RecyclerView.ViewHolder {

		public ViewHolderWidthEmptyHeader(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Large card holder; its views are filled by doLarge.
	 */
	static class ViewHolderWithLarge extends RecyclerView.ViewHolder {
		@BindView(R.id.device_name)
		TextView name;
		@BindView(R.id.device_guid)
		TextView guid;
		@BindView(R.id.device_state)
		TextView state;
		@BindView(R.id.dev_snapshot_large)
		SimpleDraweeView snapshot;
		@BindView(R.id.dev_snapshot_large_shade)
		ImageView snapshot_shade;
		@BindView(R.id.btn_edit)
		ImageView edit;
		@BindView(R.id.btn_alarm)
		ImageView alarm;
		@BindView(R.id.card_device)
		View card;

		public ViewHolderWithLarge(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
		}
	}

	/**
	 * Uses the same view ids as the large holder, minus the shade.
	 */
	static class ViewHolderWithSmall extends RecyclerView.ViewHolder {
		@BindView(R.id.device_name)
		TextView name;
		@BindView(R.id.device_guid)
		TextView guid;
		@BindView(R.id.device_state)
		TextView state;
		@BindView(R.id.dev_snapshot_large)
		SimpleDraweeView snapshot;
		@BindView(R.id.btn_edit)
		ImageView edit;
		@BindView(R.id.btn_alarm)
		ImageView alarm;
		@BindView(R.id.card_device)
		View card;

		public ViewHolderWithSmall(View itemView) {
			super(itemView);

			ButterKnife.bind(this, itemView);
		}
	}

	public int getHeaderCount() {
		return mHeaderCount;
	}


	/**
	 * Returns null until a card has been tapped.
	 */
	public View getCurrentClickView() {
		return mClickView;
	}

	/**
	 * Inflates the delete overlay for one card style at the anchor card's size. A tap on the
	 * overlay root closes it; the delete button posts the delete for mLongClickPosition and then
	 * closes it. A background drawable combined with outside touch lets a touch outside the popup
	 * dismiss it.
	 */
	private PopupWindow buildDelShadeWindow(View anchorView, final boolean isLarge) {
		int layout = isLarge ? R.layout.popupwindow_del_shade_large : R.layout.popupwindow_del_shade_small;
		View popView = LayoutInflater.from(mContext).inflate(layout, null);
		View delRootView = popView.findViewById(R.id.flyt_del_shade);
		delRootView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isLarge) {
							closeDelShadeLargeWindow();
						} else {
							closeDelShadeSmallWindow();
						}
					}
				});

		View delBtn = popView.findViewById(R.id.iv_del);
		delBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Reads the index from the most recent long press, since one popup serves
						// every card of this style.
						Device device = mDevList.get(mLongClickPosition);
						doDelete(mLongClickPosition, device);
						if (isLarge) {
							closeDelShadeLargeWindow();
						} else {
							closeDelShadeSmallWindow();
						}
					}
				});

		final PopupWindow popupWindow = new PopupWindow(popView, anchorView.getWidth(), anchorView.getHeight());
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable(mResources));
		popupWindow.setOutsideTouchable(true);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				popupWindow.dismiss();
			}
		});

		return popupWindow;
	}

	/**
	 * Works as a toggle: a popup that is already showing is closed instead of shown again.
	 */
	private void showDelShadeSmallWindow(View v) {
		if (mDelShadeSmallWindow == null || mDelShadeSmallWindow.isShowing()) {
			closeDelShadeSmallWindow();
			return;
		}

		// A y offset of minus the card height places the popup over the card instead of below it.
		mDelShadeSmallWindow.showAsDropDown(v, 0, 0 - v.getHeight());
	}

	private void closeDelShadeSmallWindow() {
		if(mDelShadeSmallWindow == null || !mDelShadeSmallWindow.isShowing()){
			return;
		}

		mDelShadeSmallWindow.dismiss();
	}

	/**
	 * Same toggle and placement for the large popup.
	 */
	private void showDelShadeLargeWindow(View v) {
		if (mDelShadeLargeWindow == null || mDelShadeLargeWindow.isShowing()) {
			closeDelShadeLargeWindow();
			return;
		}

		mDelShadeLargeWindow.showAsDropDown(v, 0, 0 - v.getHeight());
	}

	private void closeDelShadeLargeWindow() {
		if(mDelShadeLargeWindow == null || !mDelShadeLargeWindow.isShowing()){
			return;
		}

		mDelShadeLargeWindow.dismiss();
	}
}
