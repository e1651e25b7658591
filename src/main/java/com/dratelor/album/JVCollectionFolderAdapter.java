/*
 * Shows media files grouped into headed sections: one list row for each map key, each row holding
 * a grid of that group's files. setData must run before the list binds, because getView reads
 * fileMap and timeList. setLoadImage and setLoadImageIndex decide whether each row's grid is told
 * to load images. In selection mode a grid tap toggles a file's selection, keeps the static
 * JVAlbumCollectionFragment.fileSelectSum in step and reports it to the fragment. In browsing mode
 * a tap opens the file in JVVideoPlayActivity or JVImageViewActivity.
 */
package com.dratelor.album;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseFragment;
import com.dratelor.bean.Filebean;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.DateTimeUtil;
import com.dratelor.view.MyGridView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class JVCollectionFolderAdapter extends BaseAdapter {
	public LayoutInflater inflater;
	public HashMap<String, ArrayList<Filebean>> fileMap;
	/**
	 * Reassigned in every getView call to the file list of the row being bound.
	 */
	public ArrayList<Filebean> daArrayList = new ArrayList<Filebean>();
	private boolean isBrowsing;
	/**
	 * Section keys in row order, rebuilt by setData from the map's key set.
	 */
	public ArrayList<String> timeList = new ArrayList<String>();

	/**
	 * The fragment this adapter was built for, used for activity lookups, notifications and launches.
	 */
	public BaseFragment mFragment;

	public static int selectPlayerIndex = -1;

	/**
	 * Passed to each MediaAdapter, and to the video player as the "COLLECTION_PAGE" extra.
	 */
	public static final int COLLECTION_PAGE = 0x4;
	private boolean loadImg = true;
	/**
	 * With loadImg off, names the one row whose grid still loads images when loadIndexImg is true;
	 * -1 matches no row.
	 */
	private int loadIndex = -1;
	private boolean loadIndexImg = true;

	class FolderHolder {
		TextView folderName;
		MyGridView fileGridView;
	}

	@SuppressWarnings("deprecation")
	public JVCollectionFolderAdapter(BaseFragment fragment) {
		mFragment = fragment;
		inflater = (LayoutInflater) mFragment.getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);

	}

	private String name;
	private String media;

	/**
	 * Sets the grouped files; the map keys become the folder titles.
	 */
	public void setData(String media, HashMap<String, ArrayList<Filebean>> map,
			ArrayList<File> fileList, boolean isBrowsing) {
		this.fileMap = map;
		this.media = media;
		this.isBrowsing = isBrowsing;
		// Cleared before refilling so that calling setData again replaces the rows instead of
		// appending to them.
		if (timeList != null) {
			timeList.clear();
		}

		// HashMap gives no defined order, so rows appear in whatever order its key set yields.
		Iterator iter = fileMap.keySet().iterator();
		while (iter.hasNext()) {
			String key = (String) iter.next();
			timeList.add(key);
		}
	}

	public void setLoadImage(boolean loadImg) {
		this.loadImg = loadImg;

	}

	public void setLoadImageIndex(int loadIndex, boolean loadIndexImg) {

		this.loadIndexImg = loadIndexImg;
		this.loadIndex = loadIndex;

	}

	@Override
	public int getCount() {
		if (timeList != null) {
			return timeList.size();
		} else {
			return 0;
		}

	}

	@Override
	public Object getItem(int position) {
		return timeList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final FolderHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.mediafolder_item, null);

			holder = new FolderHolder();
			holder.folderName = (TextView) convertView
					.findViewById(R.id.foldername);
			holder.fileGridView = (MyGridView) convertView
					.findViewById(R.id.filegridview);
			convertView.setTag(holder);

		} else {
			holder = (FolderHolder) convertView.getTag();
		}

		// When ConfigUtil.getLanguage() returns 2, the key is reformatted through
		// DateTimeUtil.parseFormat; otherwise it is shown as stored.
		if (ConfigUtil.getLanguage() == 2) {
			holder.folderName.setText(DateTimeUtil.parseFormat(timeList
					.get(position)));
		} else {
			holder.folderName.setText(timeList.get(position));
		}

		// A fresh MediaAdapter and click listener are made on every bind, including when
		// convertView is recycled.
		final MediaAdapter mediaAdaper = new MediaAdapter(mFragment
				.getActivity());

		daArrayList = fileMap.get(timeList.get(position));
		mediaAdaper.setData(daArrayList, media, loadImg, isBrowsing,
				COLLECTION_PAGE);
		// Example: with loadImg false, loadIndex 3 and loadIndexImg true, row 3 gets its data
		// again with image loading on, while every other row keeps it off.
		if (!loadImg && loadIndex == position && loadIndexImg) {
			mediaAdaper.setData(daArrayList, media, loadIndexImg, isBrowsing,
					COLLECTION_PAGE);
		}

		holder.fileGridView.setAdapter(mediaAdaper);

		// Inside this listener, position is the tapped file's index within this row's grid and
		// hides the row position.
		holder.fileGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {

				// With isBrowsing set, taps leave selection alone and open the viewer below.
				// Otherwise taps toggle the item's selection.
				if (isBrowsing) {

				} else {

					if (daArrayList != null) {
						// The loop acts only when i equals position, so just the tapped file flips
						// its flag and fileSelectSum moves by exactly one.
						for (int i = 0; i < mediaAdaper.dataList.size(); i++) {
							if (position == i) {
								if (mediaAdaper.dataList.get(position)
										.isSelect()) {
									mediaAdaper.dataList.get(position)
											.setSelect(false);
									JVAlbumCollectionFragment.fileSelectSum--;
								} else {
									mediaAdaper.dataList.get(position)
											.setSelect(true);
									JVAlbumCollectionFragment.fileSelectSum++;
								}
							}
						}
					}
				}

				mediaAdaper.notifyDataSetChanged();

				// Reports code 241 with the current count, plus 1 when the count equals
				// JVAlbumCollectionFragment.fileSum and 0 otherwise; this runs in browsing mode
				// too.
				if (JVAlbumCollectionFragment.fileSelectSum == JVAlbumCollectionFragment.fileSum) {
					mFragment.onNotify(241,
							JVAlbumCollectionFragment.fileSelectSum, 1, null);
				} else {
					mFragment.onNotify(241,
							JVAlbumCollectionFragment.fileSelectSum, 0, null);
				}

				if (isBrowsing) {
					if (mediaAdaper.dataList.get(position).isVideo()) {
						Intent videoIntent = new Intent();
						videoIntent.setClass(mFragment.getActivity(),
								JVVideoPlayActivity.class);
						videoIntent.putExtra("FolderPath",
								mediaAdaper.dataList.get(position)
										.getFolderpath());
						videoIntent.putExtra("FolderName",
								mediaAdaper.dataList.get(position)
										.getFilename());
						videoIntent.putExtra("COLLECTION_PAGE",
								COLLECTION_PAGE);
						videoIntent.putExtra("FileUrl",
								mediaAdaper.dataList.get(position)
										.getFilepath());
						videoIntent.putExtra("FileIndex", position);
						// The image viewer reads this flag to list only the file whose path equals
						// FileUrl, starting at index 0.
						videoIntent.putExtra("isCollectionJump", true);
						mFragment.startActivity(videoIntent);
					} else {
						Intent photoIntent = new Intent();
						photoIntent.setClass(mFragment.getActivity(),
								JVImageViewActivity.class);

						photoIntent.putExtra("FolderPath",
								mediaAdaper.dataList.get(position)
										.getFolderpath());
						photoIntent.putExtra("FolderName",
								mediaAdaper.dataList.get(position)
										.getFilename());
						photoIntent.putExtra("FileUrl",
								mediaAdaper.dataList.get(position)
										.getFilepath());
						photoIntent.putExtra("FileIndex", position);
						photoIntent.putExtra("isCollectionJump", true);
						mFragment.startActivity(photoIntent);

					}
				}
			}

		});

		return convertView;

	}

}
