/*
 * Inflates base_topbar_content into itself and keeps references to its parts: a left and a right
 * button that each hold an icon and a text view, a right extension icon, a content area and the
 * title. setTopBar sets icons on both buttons, sets the title and gives one click listener to all
 * four clickable areas, which the listener tells apart by view id. The icon and text setters
 * switch a button between its two children, and -1 or empty text hides the button.
 */
package com.dratelor.base.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;

/**
 * 顶部标题栏：左按钮、标题、右按钮和右侧扩展按钮。
 * 按钮可显示图标或文字，资源为 -1 时隐藏；点击事件的 id 为 left_btn、right_btn、right_btn_extend、content_lyt
 */
public class TopBarLayout extends RelativeLayout {

    private FrameLayout mLeftBtn;
    private ImageView mLeftImg;
    private TextView mLeftText;
    private FrameLayout mRightBtn;
    private ImageView mRightImg;
    private TextView mRightText;
    private ImageView mRightExtendBtn;
    private View mContentLyt;
    private TextView mTitle;

    public TopBarLayout(Context context) {
        this(context, null);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot is true, so this RelativeLayout becomes the parent of the inflated views
        // and the findViewById calls below search them directly.
        LayoutInflater.from(context).inflate(R.layout.base_topbar_content, this, true);
        // A background given in XML is applied by the super constructor and kept. Only a bar
        // without one gets the default colour.
        if (getBackground() == null) {
            setBackgroundResource(R.color.base_topbar_bg);
        }
        mLeftBtn = (FrameLayout) findViewById(R.id.left_btn);
        mLeftImg = (ImageView) findViewById(R.id.base_topbar_left_img);
        mLeftText = (TextView) findViewById(R.id.base_topbar_left_text);
        mRightBtn = (FrameLayout) findViewById(R.id.right_btn);
        mRightImg = (ImageView) findViewById(R.id.base_topbar_right_img);
        mRightText = (TextView) findViewById(R.id.base_topbar_right_text);
        mRightExtendBtn = (ImageView) findViewById(R.id.right_btn_extend);
        mContentLyt = findViewById(R.id.content_lyt);
        mTitle = (TextView) findViewById(R.id.base_topbar_title);
    }

    /**
     * titleResId is passed to getString unchecked, so -1 is not accepted here and
     * Resources.NotFoundException would be thrown.
     */
    public void setTopBar(int leftResId, int rightResId, int titleResId, OnClickListener listener) {
        setTopBar(leftResId, rightResId, getContext().getString(titleResId), listener);
    }

    public void setTopBar(int leftResId, int rightResId, String title, OnClickListener listener) {
        setLeftButtonRes(leftResId);
        setRightButtonRes(rightResId);
        setTitle(title);
        // One listener serves all four areas. Passing null clears any earlier click listener on
        // each of them.
        mLeftBtn.setOnClickListener(listener);
        mRightBtn.setOnClickListener(listener);
        mRightExtendBtn.setOnClickListener(listener);
        mContentLyt.setOnClickListener(listener);
    }

    public void setTitle(int titleResId) {
        mTitle.setText(titleResId);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    /**
     * 左按钮显示图标，-1 隐藏左按钮
     */
    public void setLeftButtonRes(int resId) {
        showImage(mLeftBtn, mLeftImg, mLeftText, resId);
    }

    /**
     * 右按钮显示图标，-1 隐藏右按钮
     */
    public void setRightButtonRes(int resId) {
        showImage(mRightBtn, mRightImg, mRightText, resId);
    }

    /**
     * 左按钮显示文字，-1 隐藏左按钮
     */
    public void setLeftTextRes(int resId) {
        // -1 is checked before getString, because looking up -1 as a resource would throw.
        showText(mLeftBtn, mLeftImg, mLeftText, resId == -1 ? null : getContext().getString(resId));
    }

    /**
     * 右按钮显示文字，-1 隐藏右按钮
     */
    public void setRightTextRes(int resId) {
        showText(mRightBtn, mRightImg, mRightText, resId == -1 ? null : getContext().getString(resId));
    }

    /**
     * 右按钮显示文字，空文字隐藏右按钮
     */
    public void setRightText(String text) {
        showText(mRightBtn, mRightImg, mRightText, text);
    }

    /**
     * 右侧扩展按钮的图标，-1 隐藏
     */
    public void setRightExtendButtonRes(int resId) {
        if (resId == -1) {
            // The extension button uses GONE, unlike the main buttons, so it gives up its space.
            mRightExtendBtn.setVisibility(View.GONE);
        } else {
            mRightExtendBtn.setImageResource(resId);
            mRightExtendBtn.setVisibility(View.VISIBLE);
        }
    }

    private void showImage(View button, ImageView image, TextView text, int resId) {
        if (resId == -1) {
            // Hidden buttons use INVISIBLE rather than GONE, so they still take their space in the
            // layout.
            button.setVisibility(View.INVISIBLE);
            return;
        }
        // Showing an icon hides the text view, so a button shows only one of the two at a time.
        image.setImageResource(resId);
        image.setVisibility(View.VISIBLE);
        text.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
    }

    private void showText(View button, ImageView image, TextView text, String content) {
        // Both null and empty strings hide the button.
        if (TextUtils.isEmpty(content)) {
            button.setVisibility(View.INVISIBLE);
            return;
        }
        text.setText(content);
        text.setVisibility(View.VISIBLE);
        image.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
    }
}
