/*
 * Builds the account tab of the main screen: a profile header with avatar and nickname, rows that
 * open settings, help and about screens, a share overlay, and a logout prompt. onCreateView
 * inflates and binds the layout once and keeps it in mRootView. onActivityCreated then wires
 * listeners and the share grid through init. Each onResume refreshes the header from stored
 * preferences and a nickname query. The share overlay is a grid of four targets whose taps go to
 * ShareUtil, with umShareListener turning each outcome into a toast, and logout goes through a
 * confirmation dialog that calls back into the host activity.
 */
package com.dratelor.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.about.JVAboutActivity;
import com.dratelor.base.BaseFragment;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.utils.ToastUtil;
import com.dratelor.base.view.CustomDialog;
import com.dratelor.commons.ConfigUtil;
import com.dratelor.commons.ShareUtil;
import com.dratelor.commons.Url;
import com.dratelor.consts.AppConsts;
import com.dratelor.person.view.CircleImageView;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;
import com.dratelor.set.JVSetActivity;
import com.dratelor.usercenter.JVUserCenterActivity;
import com.dratelor.view.CommonGridAdapter;
import com.dratelor.view.MarqueeTextView;
import com.dratelor.web.JVWebViewNativeActivity;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

public class JVAccountFragment extends BaseFragment implements
        View.OnClickListener
{
    /**
     * Host activity, cast in onCreateView; the cast fails unless the fragment is attached to a
     * JVMainActivity, and later methods reach dialogs, resources and logout through it.
     */
    private JVMainActivity mActivity;
    @BindView(R.id.user_center_head_img)
    CircleImageView userCenterHeadImg;
    // 用户昵称
    @BindView(R.id.usercenter_nickname_show)
    MarqueeTextView mNickName;
    @BindView(R.id.account_software_settings)
    LinearLayout accountSoftwareSettings;
    @BindView(R.id.account_neophyty_operation)
    LinearLayout accountNeophytyOperation;
    @BindView(R.id.iv_line_one)
    ImageView iv_line_one;
    @BindView(R.id.account_friend_recommendation)
    LinearLayout accountFriendRecommendation;
    @BindView(R.id.iv_line_two)
    ImageView iv_line_two;
    @BindView(R.id.account_about_us)
    LinearLayout accountAboutUs;
    @BindView(R.id.do_logout)
    LinearLayout do_Logout;// 注销登录

    private final String TAG = "JVAccountFragment";
    private CustomDialog mExitDialog;
    /**
     * Inflated once and reused when the view is recreated; onDestroyView detaches it from its old
     * parent so it can be returned again.
     */
    private View mRootView;
    CommonGridAdapter mAdapter = null;
    CommonGridAdapter mShareAdapter = null;
    GridView moreGridView;
    List<CommonGridAdapter.CommonGridItem> itemList = new ArrayList<>();
    /**
     * Share targets in display order; a grid position indexes straight into this list, so
     * reordering entries changes which platform each cell opens.
     */
    List<CommonGridAdapter.CommonGridItem> shareList = new ArrayList<>();
    GridView shareGridView;
    RelativeLayout shareLayout;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState)
    {

        // Inflation and binding happen only on the first call; later calls return the cached tree,
        // so the bound fields keep pointing at the same views.
        if (mRootView == null)
        {
            mRootView = inflater.inflate(R.layout.fragment_account, container, false);
            mActivity = (JVMainActivity) getActivity();
            ButterKnife.bind(this, mRootView);
        }
        return mRootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        // Paired with dismissDialog in onResume, which runs after this step in the lifecycle.
        mActivity.createDialog("", false);
        init();
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Visitors get a fixed guest label and skip both the avatar file and the nickname request;
        // for other users both are refreshed on every resume.
        if (MySharedPreference.getBoolean("is_visitor", false))
        {
            mNickName.setText(getString(R.string.guest_user));
        }
        else
        {
            initHeadImage();
            checkNickName();
        }
        mActivity.dismissDialog();
    }

    private void init()
    {
        userCenterHeadImg.setOnClickListener(this);
        accountSoftwareSettings.setOnClickListener(this);
        accountNeophytyOperation.setOnClickListener(this);
        accountFriendRecommendation.setOnClickListener(this);
        accountAboutUs.setOnClickListener(this);
        do_Logout.setOnClickListener(this);

        initShareList();
        mShareAdapter = new CommonGridAdapter(mActivity);
        mShareAdapter.setData(shareList);
        // The share overlay is looked up through the activity window rather than mRootView, so
        // these ids must already be in the activity's view hierarchy when this runs.
        shareLayout = (RelativeLayout) mActivity
                .findViewById(R.id.share_layout);
        shareGridView = (GridView) mActivity
                .findViewById(R.id.share_gridview);
        shareGridView.setAdapter(mShareAdapter);
        shareGridView.setHorizontalSpacing(2);
        shareGridView.setVerticalSpacing(2);
        // A transparent colour (value 0) as selector removes the pressed highlight on grid cells.
        shareGridView.setSelector(new ColorDrawable(0));
        shareGridView.setOnItemClickListener(shareOnItemClick);
        // Taps on the overlay background close it through mOnClickListener.
        shareLayout.setOnClickListener(mOnClickListener);
        ConfigUtil.getLanguage();
        //隐藏用户初学操作和帮助功能
        accountNeophytyOperation.setVisibility(View.GONE);
        accountFriendRecommendation.setVisibility(View.GONE);
        //修改分割线的显示
        iv_line_one.setVisibility(View.GONE);
        iv_line_two.setVisibility(View.GONE);
    }


    private void initHeadImage()
    {
        String userName = MySharedPreference.getString("user_name");
        // With no stored user name there is no file path to build, so the default avatar is shown.
        if (TextUtils.isEmpty(userName))
        {
            userCenterHeadImg.setImageDrawable(getResources().getDrawable(
                    R.drawable.content_icon_myavatar_nor));
        }
        else
        {
            // The path is the head-image prefix, the user name and ".png"; for example, user name
            // "demo" gives USERCENTER_IMAGE_HEAD + "demo.png". decodeFile returns null when the
            // file is missing or cannot be decoded, which leads to the default avatar below.
            Bitmap headBitmap = BitmapFactory
                    .decodeFile(AppConsts.USERCENTER_IMAGE_HEAD + userName
                            + ".png");
            if (headBitmap != null)
            {
                userCenterHeadImg.setImageBitmap(headBitmap);
            }
            else
            {
                userCenterHeadImg.setImageDrawable(getResources().getDrawable(
                        R.drawable.content_icon_myavatar_nor));
            }
        }
    }

    private void checkNickName()
    {
        // The nickname arrives through the listener, so mNickName is set only when the response
        // comes back and may show its previous text until then.
        JacJni.getInstance().getProperty(4, "getNickName",
                new ResponseListener()
        {
            @Override
            public void onSuccess(String result, boolean isChanged)
            {
                Log.e(TAG, "get nick name = " + result);
                // A result without a "nickname" key yields null and clears the label; a value that
                // is found is also cached in preferences under "nickname".
                Object nickValue = JSONObject.parseObject(result).get(
                        "nickname");
                String nickName = nickValue != null ? nickValue.toString() : null;
                if (nickName != null)
                {
                    mNickName.setText(nickName);
                    MySharedPreference.putString("nickname", nickName);
                }
                else
                {
                    mNickName.setText("");
                }
            }

            @Override
            public void onError(int errorType, String errorDesc)
            {
                // On failure the label falls back to the value stored under the "UserName"
                // preference key.
                mNickName.setText(MySharedPreference
                        .getString("UserName"));// 否则显示UserName
            }
        });
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.user_center_head_img:
                // Visitors are stopped with a toast before the user centre opens.
                if (MySharedPreference.getBoolean("is_visitor", false))
                {
                    ToastUtil.show(
                            mActivity,
                            getString(R.string.guest_user_toast));
                    return;
                }
                startActivity(new Intent(mActivity,JVUserCenterActivity.class));// 跳转到用户中心
                break;

            case R.id.account_software_settings:
                startActivity(new Intent(mActivity, JVSetActivity.class));
                break;
            case R.id.account_neophyty_operation:
                Intent intent = new Intent();
                intent.setClass(mActivity, JVWebViewNativeActivity.class);
                // The web screen receives the help URL, a help-page flag and the title string id
                // as extras.
                intent.putExtra("url", Url.HELP_CENTER_PATH);
                intent.putExtra("isHelpPage", true);
                intent.putExtra("titleResId", R.string.help_center);
                startActivity(intent);
                break;

            case R.id.account_friend_recommendation:
                // Opens the share overlay; it closes again when a target is chosen or its
                // background is tapped.
                shareLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.account_about_us:
                startActivity(new Intent(mActivity, JVAboutActivity.class));
                break;
            case R.id.do_logout:
                showExitDialog();
                break;
            default:
                break;
        }
    }

    void initShareList() {
        // Cleared first so repeated calls do not duplicate entries. Each item carries an icon, a
        // label and a tag that shareOnItemClick matches to a platform.
        shareList.clear();
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_weixin,
                getStr(R.string.share_wechat), "WECHAT"));
        shareList.add(new CommonGridAdapter.CommonGridItem(
                R.drawable.share_item_weixin_circle, getStr(R.string.share_wechat_circle), "CIRCLE"));
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_qq,
                getStr(R.string.share_qq), "QQ"));
        shareList.add(new CommonGridAdapter.CommonGridItem(R.drawable.share_item_qqzone,
                getStr(R.string.share_qqzone), "QQZONE"));
    }

    /**
     * Resolves strings through the host activity, so mActivity must be set; init calls
     * initShareList, and init runs from onActivityCreated, after onCreateView has assigned it.
     */
    String getStr(int resId) {
        return mActivity.getResources().getString(resId);
    }

    AdapterView.OnItemClickListener shareOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Positions outside the list and items without a tag return early, and in both cases
            // the overlay stays open.
            if (position < 0 || position >= shareList.size()) {
                return;
            }
            String tag = shareList.get(position).gridTag;
            if (tag == null) {
                return;
            }
            // The overlay is hidden before sharing starts. For example, tapping the third cell
            // gives position 2, tag "QQ" and SHARE_MEDIA.QQ.
            shareLayout.setVisibility(View.GONE);
            if (tag.equals("WECHAT")) {
                ShareUtil.getInstance().sendShare(SHARE_MEDIA.WEIXIN,
                        mActivity, umShareListener);
            } else if (tag.equals("CIRCLE")) {
                ShareUtil.getInstance().sendShare(
                        SHARE_MEDIA.WEIXIN_CIRCLE, mActivity,
                        umShareListener);
            } else if (tag.equals("QQ")) {
                ShareUtil.getInstance().sendShare(SHARE_MEDIA.QQ,
                        mActivity, umShareListener);
            } else if (tag.equals("QQZONE")) {
                ShareUtil.getInstance().sendShare(SHARE_MEDIA.QZONE,
                        mActivity, umShareListener);
            }
        }
    };
    /**
     * Receives the outcome of each share started by shareOnItemClick and reports it as a toast
     * that names the platform.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            // WEIXIN_FAVORITE results get a "saved" message; every other platform gets the
            // "shared" message.
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                ToastUtil.show(mActivity, platform + " 收藏成功啦");
            } else {
                ToastUtil.show(mActivity, platform + "  分享成功啦");
            }

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            ToastUtil.show(mActivity, platform + "  分享失败啦");
            // The throwable may be null, so its message is logged only when it is present.
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            ToastUtil.show(mActivity, platform + "  分享取消了");
        }
    };

    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view == null) {
                return;
            }
            // Only the overlay's own id closes it; taps on grid cells go to shareOnItemClick
            // instead.
            if (view.getId() == R.id.share_layout) {
                shareLayout.setVisibility(View.GONE);
            }

        }
    };

    /**
     * 退出确认提示对话框
     */
    private void showExitDialog()
    {
        // The dialog is built on the first logout tap and reused on later ones.
        if (mExitDialog == null)
        {
            CustomDialog.Builder builder = new CustomDialog.Builder(
                    getActivity());
            builder.setMessage(R.string.user_logout_tips);
            builder.setNegativeButton(R.string.user_logout_cancel,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton)
                        {
                            dialog.dismiss();
                        }
                    });
            builder.setPositiveButton(R.string.user_logout_yes,
                    new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int whichButton)
                        {
                            dialog.dismiss();
                            try
                            {
                                // Logout runs after the dialog is dismissed; any exception from it
                                // is printed rather than thrown out of the click handler.
                                mActivity.invokeLogout();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    });
            mExitDialog = builder.create();
            mExitDialog.setCanceledOnTouchOutside(true);
            mExitDialog.setCancelable(true);
        }
        // The show call is skipped while the dialog is already visible, so repeated taps do not
        // stack it.
        if (!mExitDialog.isShowing())
        {
            mExitDialog.show();
        }
    }

    /**
     * Events from the base class are ignored by this fragment, here and in onHandler.
     */
    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj)
    {

    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj)
    {

    }
    @Override
    public void onDetach()
    {
        super.onDetach();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // The cached root stays attached to its old container after the view is destroyed;
        // removing it lets onCreateView return the same view into a new container without the
        // error Android raises for a child that already has a parent.
        if (mRootView != null)
        {
            ((ViewGroup) mRootView.getParent()).removeView(mRootView);
        }
    }
}
