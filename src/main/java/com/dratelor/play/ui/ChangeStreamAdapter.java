/*
 * Shows the stream names from the array_stream string resource as list rows and highlights the row
 * whose position equals selectedIndex by setting the selected state on its icon and label. Callers
 * set the index with setSelectedIndex and read it back with getSelectedIndex. Once setHide is
 * called, getView also hides row 2 and moves the highlight as described in getView.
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

public class ChangeStreamAdapter extends BaseAdapter {
	private String[] streamArray;
	private LayoutInflater inflater;
	/**
	 * A value of -1 matches no row position, so no row is highlighted. In NVR/DVR mode, -1 also
	 * matches neither extra branch in getView.
	 */
	private int selectedIndex = -1;
	private boolean isNVR_DVR = false;
	private Context mContext = null;

	public ChangeStreamAdapter(Context context) {
		mContext = context;
		inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		streamArray = context.getResources().getStringArray(R.array.array_stream);
	}

	public void setHide() {
		// This setting only turns on. Nothing in this class turns it off again.
		isNVR_DVR = true;
	}

	public void setSelectedIndex(int index) {
		this.selectedIndex = index;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	@Override
	public int getCount() {
		// In NVR/DVR mode the hidden row 2 is still counted, because it is only set to GONE in
		// getView.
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated only when there is no recycled view. Its ViewHolder is stored in
		// the view's tag, so recycled rows skip the findViewById lookups.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_change_stream, null);
			holder = new ViewHolder();
			holder.funcImg = (ImageView) convertView
					.findViewById(R.id.func_img);
			holder.funcName = (TextView) convertView
					.findViewById(R.id.func_name);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (streamArray != null && streamArray.length != 0
				&& position < streamArray.length) {
			holder.funcName.setText(streamArray[position]);

			// Both states are set every time because a recycled row keeps the selected state of
			// the row it showed before.
			if (position == selectedIndex) {
				holder.funcImg.setSelected(true);
				holder.funcName.setSelected(true);
			} else {
				holder.funcImg.setSelected(false);
				holder.funcName.setSelected(false);
			}
		}

		// In NVR/DVR mode row 2 is hidden (a recycled row shows again), and any selectedIndex
		// above 0 is shown on row 1. For example, index 2 lights row 1. These branches only add
		// selection; they never clear it.
		if (isNVR_DVR) {
			if (position == 2) {
				convertView.setVisibility(View.GONE);
			} else {
				convertView.setVisibility(View.VISIBLE);
			}

			if (1 == position && selectedIndex > 0) {
				holder.funcImg.setSelected(true);
				holder.funcName.setSelected(true);
			} else if (0 == position && selectedIndex == 0) {
				holder.funcImg.setSelected(true);
				holder.funcName.setSelected(true);
			}
		}

		return convertView;
	}

	class ViewHolder {
		ImageView funcImg;
		TextView funcName;
	}
}
