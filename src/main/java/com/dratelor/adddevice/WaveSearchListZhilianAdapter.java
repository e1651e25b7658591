/*
 * Lists found devices followed by one footer row holding an add-all button. Each content row shows
 * the guid and a new-device marker when DeviceUtil does not yet know that guid. Its add button
 * passes a limit check and an existence check, then calls addDevice with isShow true. addDevice
 * either builds channels locally and stores the device when the is_visitor preference is set, or
 * sends the request through JacJni; on success both paths increment addCount and post a
 * DeviceEvent. The footer button, guarded by isClick, runs AddAllDeviceTask, which calls addDevice
 * with isShow false for each unknown device under one shared dialog.
 */
package com.dratelor.adddevice;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MyList;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.bean.Channel;
import com.dratelor.bean.Device;
import com.dratelor.bean.DeviceEvent;
import com.dratelor.commons.DeviceUtil;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseExtendListener;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class WaveSearchListZhilianAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final String TAG = WaveSearchListAdapter.class.getSimpleName();
    private BaseActivity mActivity;
    private List<Device> mDeviceList;

    /**
     * Reset to zero when AddAllDeviceTask starts and incremented after each successful add on
     * either path.
     */
    private volatile int addCount = 0;//添加摄像机总数

    /**
     * Read only when the footer is bound.
     */
    private boolean footerVisible = false;//底部view是否显示

    private static final int TYPE_CONTENT = 0;//内容项
    private static final int TYPE_FOOTER  = 1;//底部
    /**
     * Set when AddAllDeviceTask is started and cleared in its onPostExecute, so a second tap
     * cannot start another task meanwhile.
     */
    private boolean isClick = false;

    public WaveSearchListZhilianAdapter(Context context) {
        mActivity = (BaseActivity) context;
    }


    /**
     * The list is held by reference; content rows and the batch task index into it directly.
     */
    public void setDeviceList(List<Device> deviceList) {
        this.mDeviceList = deviceList;
        notifyDataSetChanged();
    }
    /**
     * No refresh is triggered here, so the new value shows only when the footer is next bound.
     */
    public void setFooterVisible(boolean visible) {
        this.footerVisible = visible;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The -1 type from getItemViewType arises only when there are no items, in which case no
        // holder is requested.
        RecyclerView.ViewHolder vh = null;
        switch (viewType){
            case TYPE_CONTENT:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wave_search_result_new, parent, false);
                vh = new ViewHolder(itemView);
                break;
            case TYPE_FOOTER:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_all_device, parent, false);
                vh = new ViewHolderWidthFooter(footerView);
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)){
            case TYPE_CONTENT:
                doContent(holder, position);
                break;
            case TYPE_FOOTER:
                doFooter(holder, position);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 devices the count is 4, so positions 0 to 2 are content rows and
        // position 3 is the footer.
        int count = getItemCount();
        if(count!=0&&position==count-1){
            return TYPE_FOOTER;//底部布局
        }else if(count==0){
            return -1;//没有数据的时候隐藏起来
        }
        return TYPE_CONTENT;//内容布局
    }

    private void doContent(final RecyclerView.ViewHolder holder, final int position) {
        // Because the footer is always last, each content position is also a valid index into
        // mDeviceList.
        final Device device = mDeviceList.get(position);
        ViewHolder vh = (ViewHolder) holder;
        vh.guid.setText(device.getGuid());

        // The marker shows only for guids DeviceUtil does not already hold.
        if(!DeviceUtil.isExist(device.getGuid())){
            vh.iv_new_device.setVisibility(View.VISIBLE);
        }else{
            vh.iv_new_device.setVisibility(View.GONE);
        }

        vh.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtil.isAddDeviceEnable()){
                    ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
                    return;
                }
                // A device already stored is not added again; a toast reports that it exists.
                if(!DeviceUtil.isExist(device.getGuid())){
                    addDevice(position, device,true);
                }else{
                    ToastUtil.show(v.getContext(), R.string.str_device_exsit);
                }
            }
        });
    }

    private void doFooter(RecyclerView.ViewHolder holder, int position) {
        final ViewHolderWidthFooter vh = (ViewHolderWidthFooter) holder;
        vh.btn_addAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!DeviceUtil.isAddDeviceEnable()){
                    ToastUtil.show(v.getContext(), R.string.add_dev_most_count);
                    return;
                }
                // Taps while a batch add is running are ignored.
                if(isClick){
                    return;
                }
                isClick = true;
                new AddAllDeviceTask().execute();
            }
        });
        // Visibility is set on every bind because a recycled footer holder keeps its previous
        // state.
        if(footerVisible){
            vh.btn_addAll.setVisibility(View.VISIBLE);
        }else{
            vh.btn_addAll.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives zero items, which hides the footer too; otherwise one extra
        // slot is added for the footer.
        return mDeviceList == null || mDeviceList.size() == 0 ? 0 : mDeviceList.size()+1;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout item_wave_search_result_bg;
        TextView guid;
        FrameLayout add;
        ImageView iv_new_device;
        public ViewHolder(View view) {
            super(view);
            item_wave_search_result_bg = view.findViewById(R.id.rl_item_wave_search_result);
            guid = view.findViewById(R.id.tv_guid);
            add = view.findViewById(R.id.flyt_add);
            iv_new_device = view.findViewById(R.id.iv_new_device);
        }
    }
    static class ViewHolderWidthFooter extends RecyclerView.ViewHolder {
        Button btn_addAll;
        public ViewHolderWidthFooter(View view) {
            super(view);
            btn_addAll = view.findViewById(R.id.btn_addAll);
        }
    }

    private void addDevice(final int position, final Device device, final boolean isShow) {
        // Visitor mode sends no request: the channel list is built locally and the device is
        // stored through DeviceUtil.addDevice_visitor.
        if (MySharedPreference.getBoolean("is_visitor", false)) {
            if (isShow) {
                mActivity.createDialog(R.string.dialog_add, false);
            }
            MyList<Channel> channelList = new MyList<>();
            // Example: with 2 channels and guid G this builds "G_1" with index 0 and channel 1,
            // then "G_2" with index 1 and channel 2.
            for (int i = 0; i < device.getChannel(); i++) {
                Channel chl = new Channel();
                chl.setChannelName(device.getGuid() + "_" + (i + 1));
                chl.setIndex(i);
                chl.setChannel(i + 1);
                channelList.add(chl);
            }
            device.setChannelList(channelList);
            // When the local add succeeds, the dialog, toast and refresh happen only for a single
            // add; the count and event happen in both modes.
            if (DeviceUtil.addDevice_visitor(TAG, device)) {
                if (isShow) {
                    mActivity.dismissDialog();
                    ToastUtil.show(mActivity, R.string.add_dev_success);
                }
                addCount++;
                DeviceEvent event = new DeviceEvent(0);
                event.setDeviceNo(device.getGuid());
                EventBus.getDefault().post(event);
                if (isShow) {
                    // The refresh redraws the new-device markers so the added guid no longer shows
                    // as new.
                    WaveSearchListZhilianAdapter.this.notifyDataSetChanged();
                }
            } else {
                if (isShow) {
                    mActivity.dismissDialog();
                    ToastUtil.show(mActivity, R.string.add_dev_error);
                }
            }
        } else {
            // Outside visitor mode the add goes through JacJni, and all feedback comes through the
            // listener.
            JacJni.getInstance().addDevice(device.getGuid(), device.getUser(), device.getPwd(),
                    device.getChannel(), device.getNickname(), new ResponseExtendListener() {
                        @Override
                        public void onStart() {
                            if (isShow) {
                                mActivity.createDialog(R.string.dialog_add, false);
                            }
                        }

                        @Override
                        public String processOriginData(String originData, boolean isJsonObject) {
                            // The device is stored locally while the raw response is processed;
                            // the data is returned unchanged.
                            DeviceUtil.addDevice(TAG, device);
                            return originData;
                        }

                        @Override
                        public void onSuccess(String data, boolean isJsonObject) {
                            if (isShow) {
                                mActivity.dismissDialog();
                                ToastUtil.show(mActivity, R.string.add_dev_success);
                            }
                            // The device is counted and the event is posted even in batch mode, so
                            // subscribers learn of every device added.
                            addCount++;
                            DeviceEvent event = new DeviceEvent(0);
                            event.setDeviceNo(device.getGuid());
                            EventBus.getDefault().post(event);
                            if (isShow) {
                                WaveSearchListZhilianAdapter.this.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(int code, String msg) {
                            // In batch mode failures are silent, and the task's own dialog stays
                            // until onPostExecute.
                            if (isShow) {
                                mActivity.dismissDialog();
                                ToastUtil.show(mActivity, msg);
                            }
                        }
                    });
        }
    }

    /**
     * Shows a dialog in onPreExecute, walks the device list in doInBackground, then in
     * onPostExecute closes the dialog, clears isClick and refreshes the list.
     */
    private class AddAllDeviceTask extends AsyncTask<String, Integer, Integer> {

        @Override
        protected Integer doInBackground(String... params) {
            // The count restarts for each batch.
            addCount=0;
            for (int i = 0; i <=mDeviceList.size()-1; i++) {
                 // Each device is checked for existence and for the limit before its add starts,
                 // so known guids are skipped.
                 if(!DeviceUtil.isExist(mDeviceList.get(i).getGuid())&&DeviceUtil.isAddDeviceEnable()){
                    addDevice(i,mDeviceList.get(i),false);
                }
            }
            return 0;
        }
        @Override
        protected void onPreExecute() {
            mActivity.createDialog(R.string.dialog_add, false);
        }
        @Override
        protected void onPostExecute(Integer result) {
            // The dialog shown in onPreExecute is closed here, and clearing isClick lets the
            // footer button start another batch.
            mActivity.dismissDialog();
            isClick = false;
            WaveSearchListZhilianAdapter.this.notifyDataSetChanged();
        }

    }


}
