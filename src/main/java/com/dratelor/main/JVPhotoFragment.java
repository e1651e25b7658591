/*
 * Shows the album screen as tabbed pages and runs their edit and delete flow over EventBus.
 * onCreateView inflates and wires the views once, onActivityCreated attaches the pager adapter,
 * and clicks on the top bar and on the activity's bottom bars post AlbumEvent messages stamped
 * with the current page index. Replies from the pages arrive in handleEventBus, which updates the
 * selected count and the button labels. Edit mode is read from the visibility of the bottom delete
 * bar, and leftBtnClicked tracks the select-all toggle.
 */
package com.dratelor.main;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.customer.R;
import com.dratelor.album.JVAlbumFragmentPagerAdapter;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.bean.AlbumEvent;
import com.dratelor.view.PagerSlidingTabStrip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class JVPhotoFragment extends BaseFragment implements View.OnClickListener {

	private View mRootView;

	private JVMainActivity mmActivity;

	/**
	 * Static reference to the live fragment, set on the first view creation and cleared in
	 * onDetach only when it still points at this object.
	 */
	public static JVPhotoFragment instance;

	private TopBarLayout mTopBarView;

	private FrameLayout left_btn, right_btn;

	/**
	 * Index of the selected tab, copied into each posted event so the pages can tell which one it
	 * targets.
	 */
	public int fragmentIndex;
	private ViewPager mViewPager;// 当前的viewpager
	private PagerSlidingTabStrip mTabStrip; // 选项卡
	private JVAlbumFragmentPagerAdapter mPagerAdapter; // viewpager的适配器
	private TextView operate_delete, deleteConfirm, deleteCancel;
	private RelativeLayout rl_bottom_layout_delete,
			rl_bottom_layout_delete_cancel;
	/**
	 * Number of files selected on the current page as reported by tag 2 events; zero blocks the
	 * delete confirmation.
	 */
	private int deleteCount = 0;
	/**
	 * True while the left button shows select none, so the next press clears the selection.
	 */
	private boolean leftBtnClicked = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The root view is kept across view recreation, so inflation, EventBus registration and
		// wiring happen only on the first call.
		if (mRootView == null) {
			mRootView = inflater.inflate(R.layout.fragment_album, container,
					false);
			EventBus.getDefault().register(this);
			mmActivity = (JVMainActivity) getActivity();
			instance = this;
			fragmentIndex = 0;
			initUI();

		}

		return mRootView;
	}

	/**
	 * Needs mRootView and mmActivity set first; the delete bars are looked up in the activity's
	 * layout, not in the fragment's.
	 */
	protected void initUI() {

		mTopBarView = (TopBarLayout) mRootView.findViewById(R.id.topbar);
		mTopBarView.setTopBar(-1, R.drawable.selector_edit_bg,
				R.string.album_home, null);

		right_btn = (FrameLayout) mRootView.findViewById(R.id.right_btn);
		left_btn = (FrameLayout) mRootView.findViewById(R.id.left_btn);
		right_btn.setOnClickListener(this);
		left_btn.setOnClickListener(this);

		rl_bottom_layout_delete = (RelativeLayout) mmActivity
				.findViewById(R.id.bottom_layout_delete);
		operate_delete = (TextView) mmActivity
				.findViewById(R.id.operate_delete);
		rl_bottom_layout_delete_cancel = (RelativeLayout) mmActivity
				.findViewById(R.id.bottom_layout_delete_cancel);
		deleteConfirm = (TextView) mmActivity.findViewById(R.id.operate_head);
		deleteCancel = (TextView) mmActivity.findViewById(R.id.operate_foot);

		operate_delete.setOnClickListener(this);
		deleteConfirm.setOnClickListener(this);
		deleteCancel.setOnClickListener(this);
		rl_bottom_layout_delete.setOnClickListener(this);
		rl_bottom_layout_delete_cancel.setOnClickListener(this);

		mViewPager = (ViewPager) mRootView.findViewById(R.id.pager);
		mTabStrip = (PagerSlidingTabStrip) mRootView.findViewById(R.id.tabs);
		mTabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pageIndex) {
				fragmentIndex = pageIndex;
				initMenu();
				// The old page leaves edit mode and drops its selection, so a delete on the new page
				// waits for a fresh count event.
				deleteCount = 0;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

	}

	/**
	 * Runs after onCreateView, so mViewPager and mTabStrip already exist; the child fragment
	 * manager nests the page fragments inside this one.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mPagerAdapter = new JVAlbumFragmentPagerAdapter(
				getChildFragmentManager(), getResources());
		mViewPager.setAdapter(mPagerAdapter);
		mTabStrip.setViewPager(mViewPager);
		mTabStrip.notifyDataSetChanged();
		mPagerAdapter.notifyDataSetChanged();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Pairs with the one-time registration in onCreateView, so events keep arriving while the
		// view is destroyed but the fragment is still attached.
		EventBus.getDefault().unregister(this);
		if (instance == this) {
			instance = null;
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the cached root from its old container so the next onCreateView can return it
		// again.
		if (mRootView != null) {
			((ViewGroup) mRootView.getParent()).removeView(mRootView);
		}
	}

	/**
	 * Leaves edit mode on screen: edit icon on the right, left button hidden by the -1 resource,
	 * both bottom bars gone. leftBtnClicked is left unchanged here and is reset when edit mode is
	 * entered.
	 */
	private void initMenu() {
		mTopBarView.setRightButtonRes(R.drawable.selector_edit_bg);
		mTopBarView.setLeftButtonRes(-1);
		operate_delete.setText(R.string.album_delete);
		rl_bottom_layout_delete.setVisibility(View.GONE);
		rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		// Tag 0 carries true on the first press and false on the next; the label shows what the
		// following press will do.
		if (id == R.id.left_btn) {
			AlbumEvent event = new AlbumEvent(0);
			if (leftBtnClicked == true) {
				leftBtnClicked = false;
				mTopBarView.setLeftTextRes(R.string.album_select_all);
				event.setSelectAll(false);
			} else {
				mTopBarView.setLeftTextRes(R.string.album_select_none);
				leftBtnClicked = true;
				event.setSelectAll(true);
			}
			event.setPage(fragmentIndex);
			EventBus.getDefault().post(event);
		} else if (id == R.id.right_btn) {
			AlbumEvent event = new AlbumEvent(4);
			// Entering edit mode shows the delete bar and resets the select-all toggle, leaving it
			// runs initMenu; tag 4 tells the page which of the two happened.
			if (rl_bottom_layout_delete.getVisibility() == View.GONE) {
				// 进入编辑模式，显示删除按钮
				mTopBarView.setRightTextRes(R.string.album_finish);
				mTopBarView.setLeftTextRes(R.string.album_select_all);
				leftBtnClicked = false;
				rl_bottom_layout_delete.setVisibility(View.VISIBLE);
				event.setEdit(true);
			} else {
				event.setEdit(false);
				initMenu();
			}
			event.setPage(fragmentIndex);
			EventBus.getDefault().post(event);
		} else if (id == R.id.bottom_layout_delete || id == R.id.operate_delete) {
			// With nothing selected, a notice appears and the confirm bar stays hidden.
			if (deleteCount == 0) {
				ToastUtil.show(mmActivity,getStr(R.string.album_noticedelect));
				return;
			}
			rl_bottom_layout_delete_cancel.setVisibility(View.VISIBLE);
		} else if (id == R.id.bottom_layout_delete_cancel
				|| id == R.id.operate_foot) {
			// Cancel hides the confirm bar and keeps the delete bar, so edit mode continues.
			rl_bottom_layout_delete.setVisibility(View.VISIBLE);
			rl_bottom_layout_delete_cancel.setVisibility(View.GONE);
		} else if (id == R.id.operate_head) {
			// The success notice is shown as soon as the tag 3 delete event is posted, without
			// waiting for any reply.
			ToastUtil.show(mmActivity, getStr(R.string.del_image_sucess));
			sendEventToDeleteFile();
		}
		return;
	}

	private String getStr(int id) {
		return getResources().getString(id);
	}

	// 删除文件
	private void sendEventToDeleteFile() {
		AlbumEvent event = new AlbumEvent(3);
		event.setPage(fragmentIndex);
		EventBus.getDefault().post(event);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEventBus(AlbumEvent albumEvent) {
		int eventTag = albumEvent.getEventTag();
		switch (eventTag) {
		case 2:
			// The confirm label joins the prefix string, the count and the suffix string, so 3
			// selected files put "3" between the two.
			deleteCount = albumEvent.getSelectedCount();
			deleteConfirm.setText(getStr(R.string.album_click_delete)
					+ deleteCount + getStr(R.string.album_files));
			break;
		case 6:
			// Tag 6 leaves edit mode and zeroes both the count and its label.
			initMenu();
			deleteCount = 0;
			deleteConfirm.setText(getStr(R.string.album_click_delete)
					+ deleteCount + getStr(R.string.album_files));
			break;
		case 5:
			// Tag 5 syncs the left button: a true flag returns it to the unpressed select-all
			// state, false sets it pressed showing select none.
			if (albumEvent.isSelectAll()) {
				leftBtnClicked = false;
				mTopBarView.setLeftTextRes(R.string.album_select_all);
			} else {
				leftBtnClicked = true;
				mTopBarView.setLeftTextRes(R.string.album_select_none);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onHandler(int what, int arg1, int arg2,
			Object obj) {
	}

	@Override
	public void onNotify(int what, int arg1, int arg2,
			Object obj) {
	}
}
