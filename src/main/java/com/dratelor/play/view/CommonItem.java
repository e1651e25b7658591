/*
 * A compound settings row that inflates common_item into itself. It has a left icon and text, a
 * right icon and text, and a bottom divider. The two-argument constructor reads the styleable
 * attributes in setAttr, falling back to default drawables, and routes them through the same
 * setters used at runtime. The right icon can be set directly or through a mode, and only the
 * CHECKED mode makes isChecked true.
 */
package com.dratelor.play.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draneto.CloudSee.play.R;

/** 自定义通用的Item view */

public class CommonItem extends RelativeLayout {

    /**
     * Lists the attribute ids in the same order as the index constants below, so each constant is
     * a position in this array.
     */
    public static final int[] CommonItem = new int[]{R.attr.content_text, R.attr.content_icon, R.attr.content_text_r, R.attr.content_icon_r, R.attr.last,
            R.attr.icon_visible, R.attr.icon_mode_r};
    // 左侧的Icon和文字
    public static final int CommonItem_content_text = 0;
    public static final int CommonItem_content_icon = 1;
    /*************************内容的右侧的Icon和文字**********************/
    public static final int CommonItem_content_text_r = 2;
    public static final int CommonItem_content_icon_r = 3;

    public static final int CommonItem_last = 4;
    public static final int CommonItem_icon_visible = 5;

    public static final int CommonItem_icon_mode_r = 6;
    /**
     * Values for icon_mode_r. UNDEFINE and any unknown value leave the right icon as it is.
     */
    public static final int ICON_MODE_R_UNDEFINE = 0;
    public static final int ICON_MODE_R_NEXT = 1;
    public static final int ICON_MODE_R_CHECKED = 2;
    public static final int ICON_MODE_R_UNCHECKED = 3;


    ImageView contentIcon = null;
    TextView contentTxt = null;
    ImageView contentIconR = null;
    TextView contentTxtR = null;
    View upLine = null;
    View downLine = null;

    String mText = "";
    String mTextR = "";
    int mIconId = 0;
    int mIconIdR = 0;
    boolean bLast = false;
    /**
     * Passed straight to setVisibility, so the XML value must be one of View's visibility
     * constants.
     */
    int iconVisible = View.VISIBLE;
    int iconRMode = 0;

    public CommonItem(Context context) {
        super(context);
        init();
    }

    public CommonItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        //通过字段获取对应属性
        setAttr(context, attrs);
    }

    public CommonItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Must run before any setter. The content setters return early while their views are null, but
     * setLast uses downLine directly.
     */
    private void init() {
        inflate(getContext(), R.layout.common_item, this);
        contentIcon = (ImageView) findViewById(R.id.content_icon);
        contentTxt = (TextView) findViewById(R.id.content_text);
        contentIconR = (ImageView) findViewById(R.id.content_icon_r);
        contentTxtR = (TextView) findViewById(R.id.content_text_r);
        upLine = findViewById(R.id.up_line);
        downLine = findViewById(R.id.down_line);
    }

    private void setAttr(Context context, AttributeSet set) {
        TypedArray ta = context.obtainStyledAttributes(set, R.styleable.CommonItem);
        // With no attribute given, the left icon defaults to morefragment_warmmessage_icon and the
        // right icon to morefragment_next_icon.
        setContentIcon(ta.getResourceId(R.styleable.CommonItem_content_icon, R.drawable.morefragment_warmmessage_icon));
        setContentIconR(ta.getResourceId(R.styleable.CommonItem_content_icon_r, R.drawable.morefragment_next_icon));
        setContentText(ta.getString(R.styleable.CommonItem_content_text));
        setContentTextR(ta.getString(R.styleable.CommonItem_content_text_r));
        setLast(ta.getBoolean(R.styleable.CommonItem_last, false));
        // Runs after setContentIconR, so any mode from 1 to 3 replaces the icon_r attribute. For
        // example, mode 2 shows morefragment_selector_icon.
        setIconRMode(ta.getInt(R.styleable.CommonItem_icon_mode_r, 0));
        iconVisible = ta.getInt(R.styleable.CommonItem_icon_visible, View.VISIBLE);
        contentIcon.setVisibility(iconVisible);
        // Recycled only after the last read, since a TypedArray cannot be read after recycle.
        ta.recycle();
    }

    /*************************内容处理**********************/
    public void setContentIcon(int id) {
        if (contentIcon == null) {
            return;
        }
        mIconId = id;
        contentIcon.setImageResource(mIconId);
    }

    public void setContentIconR(int id) {
        if (contentIconR == null) {
            return;
        }
        mIconIdR = id;
        contentIconR.setImageResource(id);
    }

    public void setContentText(String txt) {
        if (contentTxt == null) {
            return;
        }
        mText = txt;
        contentTxt.setText(mText);
    }

    public void setContentTextR(String txt) {
        if (contentTxtR == null) {
            return;
        }
        mTextR = txt;
        contentTxtR.setText(mTextR);
    }

    public TextView getContentTextViewR() {
        return contentTxtR;
    }

    /**
     * Shows the bottom divider only on the last row. A null argument throws on unboxing.
     */
    public void setLast(Boolean last) {
        bLast = last;
        if (bLast) {
            downLine.setVisibility(View.VISIBLE);
        } else {
            downLine.setVisibility(View.GONE);
        }
    }

    /**
     * Reflects only the last mode set. Calling setContentIconR alone does not change the result.
     */
    public boolean isChecked() {
        return (iconRMode == ICON_MODE_R_CHECKED);
    }

    public void setIconRMode(int m) {
        iconRMode = m;
        switch (iconRMode) {
            case ICON_MODE_R_NEXT:
                setContentIconR(R.drawable.morefragment_next_icon);
                break;
            case ICON_MODE_R_CHECKED:
                setContentIconR(R.drawable.morefragment_selector_icon);
                break;
            case ICON_MODE_R_UNCHECKED:
                setContentIconR(R.drawable.morefragment_normal_icon);
                break;
            default:
                break;
        }
    }

}
