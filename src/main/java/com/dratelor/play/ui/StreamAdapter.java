/*
 * Backs a list of stream choices. setData supplies a label array and an optional parallel array of
 * icon resource ids, and setSelectedIndex marks one row. getView reuses rows through a ViewHolder
 * and draws the selected row's text in main1 and every other row's text in white. setData must run
 * before the adapter is attached, because getCount reads the label array without a null check.
 */
package com.dratelor.play.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;

/** 码流选择适配器 */

public class StreamAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater inflater;
	private String[] streamArray;
	/**
	 * May be null; rows then keep whatever image the layout or a reused view already shows.
	 */
	private int[] streamImgIdArray;
	/**
	 * Defaults to 0, so the first row is highlighted until setSelectedIndex is called.
	 */
	private int selectedIndex;
	private boolean isNvrDvr = false;

	public StreamAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setData(String[] nameArray, int[] imgIdArray) {
		streamArray = nameArray;
		streamImgIdArray = imgIdArray;
	}

	public void setNvrDvr() {
		isNvrDvr = true;
	}

	@Override
	public int getCount() {
		return streamArray.length;
	}

	@Override
	public Object getItem(int position) {
		return streamArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_stream, null);
			holder = new ViewHolder();
			holder.streamImg = (ImageView) convertView
					.findViewById(R.id.stream_img);
			holder.streamTV = (TextView) convertView
					.findViewById(R.id.stream_textview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.streamImg.setVisibility(View.VISIBLE);
		// When this array is set, it must be at least as long as streamArray, because it is
		// indexed by the same position.
		if (streamImgIdArray != null) {
			holder.streamImg.setImageResource(streamImgIdArray[position]);
		}
		if (selectedIndex == position) {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.main1));
		} else {
			holder.streamTV.setTextColor(mContext.getResources().getColor(
					R.color.white));
		}
		holder.streamTV.setText(streamArray[position]);
		return convertView;
	}

	class ViewHolder {
		ImageView streamImg;
		TextView streamTV;
	}

}
