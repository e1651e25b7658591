/*
 * Shows the folder list for one album kind chosen by the "type" extra: 0 for captures, 1 for local
 * videos, 2 for downloaded videos, each loaded through its info class's getDirList. initSettings
 * loads the list and builds the adapter, and initUi then picks the empty layout or the list layout
 * from that list. onResume reloads the list into the adapter. Tapping a folder opens
 * JVAlbumShowCaptureActivity with the type, the position and the folder's name.
 */
package com.dratelor.album;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.view.TopBarLayout;

import java.util.ArrayList;
import java.util.HashMap;

public class JVAlbumListActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private TopBarLayout topBarLayout;

	private ListView mMenu2Info;

	private JVAlbumListAdapter mMenu2Adapter;

	private ArrayList<HashMap<String, Object>> infos;

	private String fileSpace;

	private long mTotalSize = 0;

	private int mTotalCount = 0;

	/**
	 * Values of the "type" extra; mTitles uses the same numbers as indices, so album_menu_name
	 * needs at least three entries.
	 */
	private static final int LIST_CAPTURE = 0;

	private static final int LIST_VIDEO = 1;

	private static final int LIST_VIDEO_DOWNLOAD = 2;

	private int mListType;


	private TextView mNofile;

	private String mNofileInfo;

	private String[] mTitles;

	private HashMap<String, Object> info;

	private Bundle bundle;

	@Override
	protected void initSettings() {
		// A missing extra means the capture list; an unknown value leaves infos null, so initUi
		// shows the empty layout.
		mListType = getIntent().getIntExtra("type", LIST_CAPTURE);
		mTitles = getResources().getStringArray(R.array.album_menu_name);

		switch (mListType) {
		case LIST_CAPTURE: {
			infos = JVAlbumCaptureInfo.getDirList();
		}
			break;

		case LIST_VIDEO: {
			infos = JVAlbumVideoInfo.getDirList();

		}
			break;
		case LIST_VIDEO_DOWNLOAD: {
			infos = JVAlbumDownloadVideoInfo.getDirList();

		}
			break;
		default:
			break;
		}
		// initUi reads infos and this adapter, so it relies on initSettings having run first.
		mMenu2Adapter = new JVAlbumListAdapter(this, infos);
	}

	@Override
	protected void initUi() {
		topBarLayout = getTopBarView();
		switch (mListType) {
		case LIST_CAPTURE: {
			mNofileInfo = getString(R.string.album_main_nocaps);
			if (null != topBarLayout) {
				topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
						mTitles[0], this);
			}
		}
			break;
		case LIST_VIDEO: {
			mNofileInfo = getString(R.string.album_main_novideo);
			if (null != topBarLayout) {
				topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
						mTitles[1], this);
			}
		}
			break;
		case LIST_VIDEO_DOWNLOAD: {
			mNofileInfo = getString(R.string.album_main_nodownload);
			if (null != topBarLayout) {
				topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
						mTitles[2], this);
			}
		}
			break;
		default:
			break;
		}
		// The layout is chosen once, from the list as loaded at this point; onResume refreshes the
		// adapter but does not switch layouts.
		if (null == infos || infos.size() == 0) {
			setContentView(R.layout.item_album_nofile);
			mNofile = (TextView) findViewById(R.id.album_nofile_info);
			mNofile.setText(mNofileInfo);

		} else {
			setContentView(R.layout.activity_album);
			mMenu2Info = (ListView) findViewById(R.id.album_menu_listview);
			mMenu2Info.setAdapter(mMenu2Adapter);
			mMenu2Info.setOnItemClickListener(this);

		}
	}

	@Override
	protected void onResume() {
		// Reloads on every resume, for example after returning from JVAlbumShowCaptureActivity.
		switch (mListType) {
		case LIST_CAPTURE: {
			infos = JVAlbumCaptureInfo.getDirList();
		}
			break;
		case LIST_VIDEO: {
			infos = JVAlbumVideoInfo.getDirList();

		}
			break;
		case LIST_VIDEO_DOWNLOAD: {
			infos = JVAlbumDownloadVideoInfo.getDirList();

		}
			break;
		default:
			break;
		}
		// The adapter's own notifyDataSetChanged overload receives the freshly loaded list.
		mMenu2Adapter.notifyDataSetChanged(infos);
		super.onResume();
	}

	@Override
	protected void freeMe() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// setTopBar received this activity, so the top bar's left button ends up here and closes
		// the screen.
		case R.id.left_btn:
			JVAlbumListActivity.this.finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.e("tag", "onItemClick: " + infos.get(position).size());
		if (null == infos || infos.size() == 0) {
			return;
		}
		Intent intent = new Intent();
		intent.putExtra("type", mListType);
		// The position indexes infos, so the next screen relies on the same list order; the entry
		// needs a non-null "name" value, or toString throws.
		intent.putExtra("file", position);
		intent.putExtra("name", infos.get(position).get("name").toString());
		intent.setClass(JVAlbumListActivity.this,
				JVAlbumShowCaptureActivity.class);
		startActivity(intent);
	}

	@Override
	protected void saveSettings() {

	}

	@Override
	public void onNotify(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	public void onHandler(int what, int arg1, int arg2, Object obj) {

	}

}
