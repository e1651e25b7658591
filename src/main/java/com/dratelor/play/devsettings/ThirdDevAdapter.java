/*
 * Fills a list of third-party alarm devices from the list passed to setDataList, which must be set
 * before the list view asks for a count. getView reuses rows through an ItemViewHolder stored in
 * the view tag. It shows the nickname, the yst text and a button icon based on device type and
 * safeguard state. Long press, remove and button taps call onNotify on the hosting context, so
 * that context must be a BaseActivity, with the row position as arg1.
 */
package com.dratelor.play.devsettings;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;
import com.dratelor.play.base.BaseActivity;

import java.util.ArrayList;

/**
 * 第三方
 */
public class ThirdDevAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private Context mContext;
	private ArrayList<ThirdAlarmDev> thirdDevList;

	class ItemViewHolder {
		private Button switch_btn;
		private TextView devNickName;
		private TextView devMove;
		private RelativeLayout itemLayout;
		private ImageView devTypeImg;
		private TextView devYst;
	}

	public ThirdDevAdapter(Context context) {

		this.mContext = context;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return thirdDevList.size();
	}

	@Override
	public Object getItem(int position) {
		return thirdDevList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids change when the list changes.
		return position;
	}

	public void setDataList(ArrayList<ThirdAlarmDev> thirdDevList) {
		this.thirdDevList = thirdDevList;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		try {

			final ThirdAlarmDev device = thirdDevList.get(position);

			final ItemViewHolder holder;

			// A recycled row already holds its holder in the tag, so the view lookups run only
			// when a row is first inflated.
			if (convertView != null) {
				holder = (ItemViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(
						R.layout.item_devset_third, null);
				holder = new ItemViewHolder();
				holder.itemLayout = (RelativeLayout) convertView
						.findViewById(R.id.item_layout);
				holder.devNickName = (TextView) convertView
						.findViewById(R.id.third_dev_nick);
				holder.devTypeImg = (ImageView) convertView
						.findViewById(R.id.dev_type_icon);
				holder.devYst = (TextView) convertView
						.findViewById(R.id.third_dev_yst);
				holder.devMove = (TextView) convertView
						.findViewById(R.id.third_dev_move);

				holder.switch_btn = (Button) convertView
						.findViewById(R.id.alarm_checkbox);
				convertView.setTag(holder);
			}

			// An empty nickname falls back to a generic label.
			if ("".equalsIgnoreCase(device.getDevNickName())) {
				holder.devNickName.setText(R.string.third_alarm_dev);
			} else {
				holder.devNickName.setText(device.getDevNickName());
			}

			holder.devYst.setText(device.getDevBelongYst());

			// Type 1 always gets a fixed settings icon; other types show off when the safeguard
			// state is 0 and on for any other value.
			if (1 == thirdDevList.get(position).getDevType()) {
				holder.switch_btn.setBackgroundResource(R.drawable.ic_dev_set_new);
			} else {
				if (0 == thirdDevList.get(position).getDevSafeguardState()) {
					holder.switch_btn.setBackgroundResource(R.drawable.morefragment_normal_icon);
				} else {
					holder.switch_btn.setBackgroundResource(R.drawable.morefragment_selector_icon);
				}
			}

			// Returning false leaves the long press unconsumed, so other handlers on the row can
			// still react.
			holder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					((BaseActivity) mContext).onNotify(JVDevSettingsAlarmThirdActivity.WHAT_RENAME, position, 0,
							null);
					return false;
				}
			});

			holder.devMove.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					((BaseActivity) mContext).onNotify(JVDevSettingsAlarmThirdActivity.WHAT_REMOVE, position, 0,
							null);
				}
			});
			
			// Type 3 devices get no remove control. Recycled rows need the explicit VISIBLE
			// branch, or a row reused from a type 3 device would stay hidden.
			if(3 == device.getDevType()){
				holder.devMove.setVisibility(View.GONE);
			} else {
				holder.devMove.setVisibility(View.VISIBLE);
			}
			
			holder.switch_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Type 1 sends WHAT_DOORBELL_SET instead of WHAT_SWITCH, reading the type again at click time.
					if(1 == thirdDevList.get(position).getDevType()){
						((BaseActivity) mContext).onNotify(JVDevSettingsAlarmThirdActivity.WHAT_DOORBELL_SET, position, 0,
								null);
					}else{
						((BaseActivity) mContext).onNotify(JVDevSettingsAlarmThirdActivity.WHAT_SWITCH, position, 0,
								null);
					}
					
				}
			});

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return convertView;
	}
}
