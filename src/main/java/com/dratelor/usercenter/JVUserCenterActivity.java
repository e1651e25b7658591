/*
 * Fills the account, nickname and head image from local preferences first, so the screen shows
 * cached values at once. It then asks JacJni for the nickname. On success it shows the new name
 * and stores it under the same "nickname" key. onError does nothing, so the cached nickname stays
 * on screen after a failed request.
 */
package com.dratelor.usercenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSONObject;
import com.draneto.CloudSee.customer.R;
import com.dratelor.base.BaseActivity;
import com.dratelor.base.utils.MySharedPreference;
import com.dratelor.base.view.TopBarLayout;
import com.dratelor.consts.AppConsts;
import com.dratelor.request.JacJni;
import com.dratelor.request.ResponseListener;

/**
 * 用户中心：头像、账号和昵称
 */
public class JVUserCenterActivity extends BaseActivity {

    @BindView(R.id.usercenter_head)
    ImageView mHead;
    @BindView(R.id.usercenter_account)
    TextView mAccount;
    @BindView(R.id.usercenter_nickname)
    TextView mNickName;

    @Override
    protected void initSettings() {
    }

    @Override
    protected void initUi() {
        setContentView(R.layout.activity_user_center);
        ButterKnife.bind(this);
        TopBarLayout topBarLayout = getTopBarView();
        if (null != topBarLayout) {
            topBarLayout.setTopBar(R.drawable.selector_back_icon, -1,
                    R.string.usercenter_title, this);
        }

        String userName = MySharedPreference.getString("UserName");
        mAccount.setText(userName);
        mNickName.setText(MySharedPreference.getString("nickname"));
        // 头像文件与账号页相同：USERCENTER_IMAGE_HEAD + 用户名 + ".png"
        Bitmap headBitmap = BitmapFactory.decodeFile(AppConsts.USERCENTER_IMAGE_HEAD
                + MySharedPreference.getString("user_name") + ".png");
        // decodeFile gives null when the file is missing or cannot be decoded; the image view then
        // keeps whatever its layout set.
        if (headBitmap != null) {
            mHead.setImageBitmap(headBitmap);
        }

        // The reply is parsed as a JSON object and only its "nickname" field is read.
        JacJni.getInstance().getProperty(4, "getNickName", new ResponseListener() {
            @Override
            public void onSuccess(String result, boolean b) {
                Object nickValue = JSONObject.parseObject(result).get("nickname");
                // A reply without a nickname field leaves both the text view and the cached value
                // unchanged.
                if (nickValue != null) {
                    mNickName.setText(nickValue.toString());
                    // Caching the name lets the preference read in initUi show it on the next
                    // visit before this request answers.
                    MySharedPreference.putString("nickname", nickValue.toString());
                }
            }

            @Override
            public void onError(int code, String msg) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.left_btn) {
            finish();
        }
    }

    @Override
    protected void saveSettings() {
    }

    @Override
    protected void freeMe() {
    }

    @Override
    public void onHandler(int what, int arg1, int arg2, Object obj) {
    }

    @Override
    public void onNotify(int what, int arg1, int arg2, Object obj) {
    }
}
