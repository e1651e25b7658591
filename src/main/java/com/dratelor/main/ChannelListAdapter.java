/*
 * RecyclerView adapter for one device's channels, backed by a MyList keyed by channel number, with
 * an extra footer row for adding a channel. In normal mode tapping a row posts a rename
 * ChannelEvent; in delete mode rows show checkboxes and tapping toggles the checked flag stored on
 * the Channel object itself, so the caller reads the selection from the same list. The footer
 * posts ChannelEvent(0).
 */
package com.dratelor.main;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.utils.MyList;
import com.dratelor.bean.Channel;
import com.dratelor.bean.ChannelEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * 通道列表: 每个通道一行(修改呢称, 删除模式下勾选), 最后一行为增加通道
 */
public class ChannelListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final static int TYPE_ITEM = 0;
    private final static int TYPE_FOOTER = 1;

    private String mGuid;
    /**
     * Rows follow index order in MyList; keyAt(position) gives the channel number, which need not
     * equal the position: with channels 1, 2 and 4, row 2 is channel 4.
     */
    private MyList<Channel> mChannelList;
    /**
     * Delete mode hides the footer and the edit icons and shows the checkboxes; changing it
     * rebinds every row.
     */
    private boolean isDeleteMode;

    public ChannelListAdapter(String guid) {
        this.mGuid = guid;
    }

    public void setDataList(MyList<Channel> channelList) {
        this.mChannelList = channelList;
    }

    public boolean isDeleteMode() {
        return isDeleteMode;
    }

    public void setDeleteMode(boolean deleteMode) {
        this.isDeleteMode = deleteMode;
        notifyDataSetChanged();
    }

    /**
     * 全选/全不选
     */
    public void doCheckAll(boolean checked) {
        if (mChannelList != null) {
            for (int i = 0; i < mChannelList.size(); i++) {
                // Walks by index and looks each channel up by its key, so every stored channel is
                // covered whatever its number.
                mChannelList.get(mChannelList.keyAt(i)).setChecked(checked);
            }
        }
        notifyDataSetChanged();
    }

    private int getChannelCount() {
        return mChannelList == null ? 0 : mChannelList.size();
    }

    @Override
    public int getItemCount() {
        // 删除模式下不显示增加通道
        return getChannelCount() + (isDeleteMode ? 0 : 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the last channel are the footer: with 3 channels outside delete mode,
        // positions 0 to 2 are channels and 3 is the footer.
        return position < getChannelCount() ? TYPE_ITEM : TYPE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel_add, parent, false);
            return new FooterHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_channel, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == TYPE_FOOTER) {
            // The footer's listener ignores delete mode because that row only exists outside it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ChannelEvent(0));
                }
            });
            return;
        }

        ItemHolder itemHolder = (ItemHolder) holder;
        final int chn = mChannelList.keyAt(position);
        final Channel channel = mChannelList.get(chn);
        // Unnamed channels fall back to the guid plus the channel number, e.g. "A361_2" for
        // channel 2.
        final String name = TextUtils.isEmpty(channel.getChannelName())
                ? mGuid + "_" + chn : channel.getChannelName();
        itemHolder.name.setText(name);

        // The old listener is detached before setChecked, otherwise a recycled holder would write
        // this state into the channel it was bound to before.
        itemHolder.check.setOnCheckedChangeListener(null);
        itemHolder.check.setChecked(channel.isChecked());
        itemHolder.check.setVisibility(isDeleteMode ? View.VISIBLE : View.GONE);
        itemHolder.edit.setVisibility(isDeleteMode ? View.GONE : View.VISIBLE);
        itemHolder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                channel.setChecked(isChecked);
            }
        });
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isDeleteMode) {
                    // Toggles the model and rebinds the row; the rebind detaches the checkbox
                    // listener first, so the toggle is not applied a second time.
                    channel.setChecked(!channel.isChecked());
                    // The row is found again by channel key at click time, in case positions
                    // shifted since binding.
                    notifyItemChanged(mChannelList.indexOfKey(chn));
                } else {
                    // 修改通道呢称
                    ChannelEvent event = new ChannelEvent(1);
                    event.setChNo(chn);
                    event.setChName(name);
                    EventBus.getDefault().post(event);
                }
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        TextView name;
        ImageView edit;
        CheckBox check;

        public ItemHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_channel_name);
            edit = (ImageView) itemView.findViewById(R.id.iv_edit);
            check = (CheckBox) itemView.findViewById(R.id.cb_check);
        }
    }

    static class FooterHolder extends RecyclerView.ViewHolder {
        public FooterHolder(View itemView) {
            super(itemView);
        }
    }
}
