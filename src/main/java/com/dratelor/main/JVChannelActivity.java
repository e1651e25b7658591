/*
 * Shows the channels of one device, found through the "guid" intent extra, in a RecyclerView and
 * lets the user add, rename and delete them. Each change takes one of two paths chosen by the
 * "is_visitor" preference. In visitor mode the channel list is edited and saved locally through
 * DeviceUtil. Otherwise a JacJni request is sent and the list is updated in its callbacks. Adding
 * and renaming are started by ChannelEvent posts received over EventBus, while deletion uses a
 * delete mode in which the top bar toggles select-all and the delete button collects checked
 * channels. initUi relies on the device and cached list loaded by initSettings.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.draneto.CloudSee.customer.R;
import com.dratelor.acct.UDevDevChannel;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MyLog;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ChannelEvent;
import com.dratelor.bean.Device;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.commons.FileUtil;
import com.dratelor.commons.RegularUtil;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 通道信息
 */
public class JVChannelActivity extends BaseActivity {
	private final String TAG = "JVChannelActivity";
	@BindView(R.id.recycler_view)
	RecyclerView mRecyclerView;
	@BindView(R.id.btn_del)
	Button mDelete;
	private TopBarLayout mTopBarView;
	private JacJni mJni;
	private Device mDevice;
	private String mGuid;
	/**
	 * Channels keyed by channel number; the same object is handed to the Device with
	 * setChannelList, so edits here also change the device's cached list.
	 */
	private MyList<Channel> mChannelList;
	private ChannelListAdapter mAdapter;
	private Resources mResources;
	private CustomDialog mEditDialog;
	private EditText mChannelNicknameEt;
	private CustomDialog mDeleteDialog;
	/**
	 * Channels added by the latest addChannels call, kept so the request's onError can remove them
	 * from the list again.
	 */
	private UDevDevChannel[] mAddChannelArray;
	/**
	 * Whether select-all is applied; reset to false each time delete mode starts.
	 */
	private boolean isCheckAll;

	// ==========================================================
	// 接口方法
	// ==========================================================
	@Override
	protected void initSettings() {
		// 注册event bus
		EventBus.getDefault().register(this);
		mResources = getResources();
		mJni = JacJni.getInstance();
		// The guid identifies the device both for the local lookup and in every JacJni request.
		mGuid = getIntent().getStringExtra("guid");
		mDevice = DeviceUtil.getDeviceByFullNo(mGuid);
		// Reusing the device's cached list lets initUi skip the fetch when channels are already
		// known.
		if (null != mDevice) {
			mChannelList = mDevice.getChannelList();
		}
	}

	@Override
	protected void initUi() {
		setContentView(R.layout.activity_channel);
		ButterKnife.bind(this);
		mTopBarView = getTopBarView();
		String topTitle = (TextUtils.isEmpty(mDevice.getNickname())) ? mDevice
				.getGuid() : mDevice.getNickname();
		mTopBarView.setTopBar(R.drawable.selector_back_icon, -1, topTitle,
				this);
		mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
		mAdapter = new ChannelListAdapter(mGuid);
		mRecyclerView.setAdapter(mAdapter);

		// A missing or empty list triggers a fetch; the edit button appears here or in the fetch's
		// onSuccess, once there is data.
		if (null == mChannelList || mChannelList.size() == 0) {
			// 加载数据
			doGetChannelList();
		} else {
			mTopBarView.setRightButtonRes(R.drawable.selector_edit_icon);
			mAdapter.setDataList(mChannelList);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onBackPressed() {
		doBack();
	}

	@Override
	protected void saveSettings() {
		// Syncs the device's stored channel count with the list before persisting, e.g. deleting 2
		// of 6 channels stores a count of 4.
		if (null != mChannelList) {
			// 更新列表
			int real_channel_num = mDevice.getChannel();
			int channel_num = mChannelList.size();
			if (real_channel_num != channel_num) {
				mDevice.setChannel(channel_num);
			}
		}
		// 储存设备信息
		DeviceUtil.updateDeviceListJson();
	}

	@Override
	protected void freeMe() {
		if (null != mAdapter) {
			mAdapter = null;
		}
		// 反注册event bus
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			doBack();
			break;
		case R.id.right_btn:
			// The right button toggles select-all while in delete mode, otherwise it enters delete
			// mode.
			if (mAdapter.isDeleteMode()) {
				toggleCheckAll();
			} else {
				switchDeleteMode();
			}
			break;
		default:
			break;
		}
	}

	@OnClick({ R.id.btn_del })
	public void doClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.btn_del:
			doDelete();
			break;
		default:
			break;
		}
	}

	// ==========================================================
	// 私有方法
	// ==========================================================

	/**
	 * 获取通道列表
	 */
	private void doGetChannelList() {
		// Visitor mode builds the list locally from the device's channel count: for a count of 3
		// and guid G it makes G_1, G_2, G_3 with channel numbers 1 to 3 and indexes 0 to 2.
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			MyList<Channel> channelList = new MyList<Channel>();
			int real_channel_num = mDevice.getChannel();
			for (int i = 0; i < real_channel_num; i++) {
				Channel channel = new Channel();
				channel.setChannelName(mDevice.getGuid() + "_" + (i + 1));
				channel.setIndex(i);
				channel.setChannel(i + 1);
				channelList.add(channel);
			}
			mChannelList = channelList;
			mDevice.setChannelList(mChannelList);
			mAdapter.setDataList(mChannelList);
			mAdapter.notifyDataSetChanged();
			return;
		}
		JacJni.getInstance().getChannelList(mGuid,
				new ResponseExtendListener() {

					@Override
					public void onStart() {
						createDialog("", false);
					}

					@Override
					public String processOriginData(String result,
							boolean isHex) {
						// Parses the JSON array and stores each channel under its own channel
						// number, then gives the list to the device; onSuccess only refreshes the
						// views with this list.
						if (mChannelList == null) {
							mChannelList = new MyList<Channel>();
						}
						List<Channel> channelList = JSON.parseArray(result,
								Channel.class);
						if (null != channelList && channelList.size() > 0) {
							int size = channelList.size();
							for (int i = 0; i < size; i++) {
								Channel channel = channelList.get(i);
								int chn = channel.getChannel();
								mChannelList.add(chn, channel);
							}
						}
						mDevice.setChannelList(mChannelList);
						return result;
					}

					@Override
					public void onSuccess(String result, boolean isHex) {
						MyLog.v(TAG, "channel result:" + result);
						mTopBarView.setRightButtonRes(R.drawable.selector_edit_icon);
						mAdapter.setDataList(mChannelList);
						mAdapter.notifyDataSetChanged();
						dismissDialog();
					}

					@Override
					public void onError(int errCode, String message) {
						ToastUtil.show(JVChannelActivity.this, message);
						MyLog.e(TAG, "channel error:[" + errCode + "]"
								+ message);
						dismissDialog();
					}
				});
	}

	/**
	 * 增加通道
	 */
	private void addChannels() {
		// At most 4 channels are added per call and the list never grows past 64: with 62
		// existing, avail_num is 2 and 2 are added; with 64, the full toast is shown.
		int avail_num = 64 - mChannelList.size();
		int final_num = (avail_num > 4) ? 4 : avail_num;
		if (final_num > 0) {
			mAddChannelArray = new UDevDevChannel[final_num];
			for (int i = 0; i < final_num; i++) {
				// Each new channel is added to the list before the next calcKey call and named
				// guid_key, e.g. G_5 for key 5.
				int chnKey = mChannelList.calcKey();
				Channel channel = new Channel();
				channel.setChannel(chnKey);
				channel.setChannelName((new StringBuilder(mGuid).append("_")
						.append(chnKey)).toString());
				// The Channel is stored in the UDevDevChannel array; onError casts it back to read
				// its channel number.
				mAddChannelArray[i] = channel;
				mChannelList.add(channel);
			}
			// Visitor mode skips the request and saves the grown list to the in-memory device list
			// and the local visitor store.
			if (MySharedPreference.getBoolean("is_visitor", false)) {
				createDialog(R.string.dialog_add, false);
				ArrayList<Device> deviceList = (ArrayList<Device>) DeviceUtil
						.getDeviceList();
				int dev_index = DeviceUtil.getIndexByFullNo(mGuid);
				if (dev_index < 0) {
					dismissDialog();
					ToastUtil.show(JVChannelActivity.this, R.string.fail);
					return;
				}
				deviceList.get(dev_index).setChannelList(mChannelList);
				DeviceUtil.setChannelList_visitor(mGuid, mChannelList);
				ToastUtil.show(JVChannelActivity.this,
						R.string.common_add_success);
				// 更新列表
				mAdapter.setDataList(mChannelList);
				mAdapter.notifyDataSetChanged();
				dismissDialog();
				return;
			}
			// The new channels are already in the list, so onSuccess only refreshes the adapter
			// and onError takes them out again.
			mJni.addChannels(mGuid, mAddChannelArray,
					new ResponseExtendListener() {

						@Override
						public void onStart() {
							createDialog(R.string.dialog_add, false);
						}

						@Override
						public String processOriginData(String result,
								boolean isHex) {
							return result;
						}

						@Override
						public void onSuccess(String result, boolean isHex) {
							ToastUtil.show(JVChannelActivity.this,
									R.string.common_add_success);
							// 更新列表
							mAdapter.notifyDataSetChanged();
							dismissDialog();
						}

						@Override
						public void onError(int errCode, String message) {
							ToastUtil.show(JVChannelActivity.this, message);
							// 移除本地预先加入的通道
							int max = mAddChannelArray.length;
							for (int i = 0; i < max; i++) {
								Channel channel = (Channel) mAddChannelArray[i];
								mChannelList.remove(channel.getChannel());
							}
							dismissDialog();
						}
					});
		} else {
			ToastUtil.show(this, R.string.channel_error_has_full);
		}
	}

	/**
	 * 修改通道呢称
	 * 
	 */
	private void modifyChannelName(final int chn, final String name) {
		// Visitor mode renames locally, saves the list and refreshes the single row at the
		// position indexOfKey gives for the channel number.
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			ToastUtil.show(this, R.string.common_modify_success);
			mChannelList.get(chn).setChannelName(name);
			// 储存通道列表
			DeviceUtil.setChannelList_visitor(mGuid, mChannelList);
			// 更新列表
			mChannelList.get(chn).setChannelName(name);
			mAdapter.notifyItemChanged(mChannelList.indexOfKey(chn));
			dismissDialog();
			return;
		}
		// In the remote path the name is changed only after the request succeeds, so a failed
		// request leaves the old name shown.
		mJni.modChannelName(mGuid, chn, name, new ResponseExtendListener() {

			@Override
			public void onStart() {
				createDialog(R.string.dialog_saveing, false);
			}

			@Override
			public String processOriginData(String result, boolean isHex) {
				return result;
			}

			@Override
			public void onSuccess(String result, boolean isHex) {
				ToastUtil.show(JVChannelActivity.this,
						R.string.common_modify_success);
				mChannelList.get(chn).setChannelName(name);
				// 更新列表
				mAdapter.notifyItemChanged(mChannelList.indexOfKey(chn));
				dismissDialog();
			}

			@Override
			public void onError(int errCode, String message) {
				ToastUtil.show(JVChannelActivity.this, message);
				dismissDialog();
			}
		});

	}

	/**
	 * 删除选中的通道
	 */
	private void doDelete() {
		if (null == mChannelList || mChannelList.size() < 1) {
			ToastUtil.show(this, R.string.channel_del_no_data);
			return;
		}
		int size = mChannelList.size();
		List<Integer> toDels = new ArrayList<Integer>();
		// Walks list positions, turns each into its channel number with keyAt, and collects the
		// numbers of checked channels.
		for (int i = 0; i < size; i++) {
			int chn = mChannelList.keyAt(i);
			Channel channel = mChannelList.get(chn);
			if (channel.isChecked()) {
				toDels.add(chn);
			}
		}

		int[] chNums = new int[toDels.size()];
		for (int i = 0; i < chNums.length; i++) {
			chNums[i] = toDels.get(i);
		}
		if (0 == chNums.length) {
			ToastUtil.show(this, R.string.channel_del_no_data_selected);
			return;
		}
		// Checking every channel turns the action into deleting the whole device: with 4 channels
		// and 4 checked the dialog deletes the device, with 3 checked only those channels.
		boolean isAllChecked = (size != chNums.length) ? false : true;
		showDeleteDialog(isAllChecked, chNums);
	}

	/**
	 * 删除通道
	 * 
	 * @param chNums
	 */
	private void deleteChannels(final int[] chNums) {
		// Visitor mode removes the channels by number, saves the list locally and rebinds the
		// adapter.
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			ToastUtil.show(JVChannelActivity.this,
					R.string.common_delete_success);
			// 更新列表
			int size = chNums.length;
			for (int i = 0; i < size; i++) {
				int chn = chNums[i];
				mChannelList.remove(chn);
			}
			DeviceUtil.setChannelList_visitor(mGuid, mChannelList);
			mAdapter.setDataList(mChannelList);
			mAdapter.notifyDataSetChanged();
			return;
		}
		// The remote path removes the channels from the list only after the server confirms.
		mJni.delChannels(mGuid, chNums, new ResponseExtendListener() {

			@Override
			public void onStart() {
				createDialog(R.string.dialog_deleting, false);
			}

			@Override
			public String processOriginData(String result, boolean isHex) {
				return result;
			}

			@Override
			public void onSuccess(String result, boolean isHex) {
				dismissDialog();
				ToastUtil.show(JVChannelActivity.this,
						R.string.common_delete_success);
				// 更新列表
				int size = chNums.length;
				for (int i = 0; i < size; i++) {
					int chn = chNums[i];
					mChannelList.remove(chn);
				}
				mAdapter.notifyDataSetChanged();

			}

			@Override
			public void onError(int errCode, String message) {
				ToastUtil.show(JVChannelActivity.this, message);
				dismissDialog();
			}
		});
	}

	/**
	 * 删除设备
	 */
	private void deleteDevice() {
		// Both paths set result code 1 and finish after a successful delete.
		if (MySharedPreference.getBoolean("is_visitor", false)) {
			DeviceUtil.removeDevice(mGuid);
			ToastUtil.show(JVChannelActivity.this, R.string.common_delete_success);
			setResult(1);
			finish();
			return;
		}
		mJni.delDevice(mGuid, new ResponseExtendListener() {

			@Override
			public void onStart() {
				createDialog(R.string.dialog_deleting, false);
			}

			@Override
			public String processOriginData(String result, boolean isHex) {
				// 删除本地设备信息
				DeviceUtil.removeDevice(mGuid);
				// 删除场景文件
				String path = (new StringBuilder(AppConsts.SCENE_PATH))
						.append(mGuid).append(File.separator).toString();
				// While the response is processed, the local device record is removed and the
				// device's scene folder under AppConsts.SCENE_PATH is deleted if it exists as a
				// directory.
				File scene_dir = new File(path);
				if (scene_dir.exists()) {
					if (scene_dir.isDirectory()) {
						FileUtil.deleteFile(scene_dir);
					}
				}
				return result;
			}

			@Override
			public void onSuccess(String result, boolean isHex) {
				dismissDialog();
				ToastUtil.show(JVChannelActivity.this,
						R.string.common_delete_success);
				// 更新设备列表
				setResult(1);
				finish();
			}

			@Override
			public void onError(int errCode, String message) {
				dismissDialog();
				ToastUtil.show(JVChannelActivity.this, message);
			}
		});
	}

	/**
	 * 切换到编辑模式
	 */
	private void switchEditMode() {
		// Leaves delete mode and puts the back and edit icons back, hiding the delete button.
		mAdapter.setDeleteMode(false);
		mTopBarView.setLeftButtonRes(R.drawable.selector_back_icon);
		mTopBarView.setRightButtonRes(R.drawable.selector_edit_icon);
		mDelete.setVisibility(View.GONE);
	}

	/**
	 * 切换删除模式
	 */
	private void switchDeleteMode() {
		mAdapter.setDeleteMode(true);
		mDelete.setVisibility(View.VISIBLE);
		mTopBarView.setLeftTextRes(R.string.cancel);
		mTopBarView.setRightTextRes(R.string.check_all);
		// Clears earlier checks so every delete session starts with nothing selected, matching
		// isCheckAll being false.
		mAdapter.doCheckAll(false);
		isCheckAll = false;
	}

	/**
	 * 全选/全不选
	 */
	private void toggleCheckAll() {
		// The label shows the next action: "check none" after selecting all, "check all" after
		// clearing.
		if (isCheckAll) {
			mTopBarView.setRightTextRes(R.string.check_all);
			mAdapter.doCheckAll(false);
		} else {
			mTopBarView.setRightTextRes(R.string.check_none);
			mAdapter.doCheckAll(true);
		}
		isCheckAll = !isCheckAll;
	}

	/**
	 * 处理返回
	 */
	private void doBack() {
		// Back first leaves delete mode; only when not in delete mode does it close the screen.
		if (mAdapter.isDeleteMode()) {
			switchEditMode();
		} else {
			finish();
		}
	}

	// ==========================================================
	// Event Bus 事件
	// ==========================================================
	/**
	 * EventBus事件接收者
	 * 
	 * @param event
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(ChannelEvent event) {
		// Tag 0 adds channels, tag 1 opens the rename dialog for the event's channel number and
		// name; other tags are ignored.
		switch (event.getEventTag()) {
		case 0:
			// 增加通道
			addChannels();
			break;
		case 1:
			// 修改通道呢称
			int chn = event.getChNo();
			String name = event.getChName();
			showEditDialog(chn, name);
			break;
		default:
			break;
		}
	}

	/**
	 * 展示删除对话框
	 * 
	 * @param isDelDevice
	 *            是否删除设备
	 * @param chNums
	 *            要删除的通道数组
	 */
	private void showDeleteDialog(final boolean isDelDevice, final int[] chNums) {
		if (null != mDeleteDialog) {
			mDeleteDialog = null;
		}
		// isDelDevice picks both the message and what the delete button does.
		mDeleteDialog = new CustomDialog.Builder(this)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.delete,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								if (isDelDevice) {
									deleteDevice();
								} else {
									deleteChannels(chNums);
								}
							}
						}).create();
		// The delete dialog can be dismissed by touching outside or pressing back, doing nothing.
		mDeleteDialog.setCanceledOnTouchOutside(true);
		mDeleteDialog.setCancelable(true);
		String msg = isDelDevice ? getResources().getString(
				R.string.delete_dev_channel_x) : getResources().getString(
				R.string.delete_dev_channel);
		mDeleteDialog.setCustomMessage(msg);
		mDeleteDialog.show();
	}

	private void showEditDialog(final int chn, String name) {
		if (null != mEditDialog) {
			mEditDialog = null;
		}
		View view = LayoutInflater.from(this).inflate(
				R.layout.dialog_modify_channel, null);
		mChannelNicknameEt = (EditText) view
				.findViewById(R.id.et_channel_nickname);
		final TextView warn = (TextView) view.findViewById(R.id.tv_warn);
		mEditDialog = new CustomDialog.Builder(this)
				.setTitle(R.string.modify_channel).setContentView(view)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						})
				.setPositiveButton(R.string.save,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty name or one rejected by RegularUtil.checkDevNickName
								// shows a warning and keeps the dialog open; only a valid name
								// dismisses it and starts the rename.
								String name = mChannelNicknameEt.getText()
										.toString().trim();
								if (TextUtils.isEmpty(name)) {
									warn.setText(R.string.channel_error_nickname_empty);
									warn.setVisibility(View.VISIBLE);
									return;
								} else if (!RegularUtil.checkDevNickName(name)) {
									warn.setText(R.string.device_nickname_format_error);
									warn.setVisibility(View.VISIBLE);
									return;
								}
								dialog.dismiss();
								modifyChannelName(chn, name);
							}
						}).create();
		// Touching outside does not close the rename dialog, so typed text is not lost; back still
		// cancels.
		mEditDialog.setCanceledOnTouchOutside(false);
		mEditDialog.setCancelable(true);
		// Pre-fills the field with the channel's current name from the event.
		mChannelNicknameEt.setText(name);
		mEditDialog.show();
	}

}
