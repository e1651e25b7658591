/*
 * Assembles a dialog from the base_dialog_custom layout. The Builder collects a title, a message,
 * an optional extra view and up to two buttons. create inflates the layout, fills in and reveals
 * only the parts that were set, and puts the result in a title-less, transparent-background dialog
 * 85% of the screen width wide. The dialog keeps its message view, so setCustomMessage can change
 * the text after creation. Setters return the Builder for chaining and may be called in any order
 * before create.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;

/**
 * 通用对话框：标题、消息或自定义内容、取消和确定两个按钮，由 Builder 创建
 */
public class CustomDialog extends Dialog {

    /**
     * Assigned in Builder.create right after construction. Because the constructor is private,
     * every instance reaches callers with this field already set.
     */
    private TextView mMessageView;

    private CustomDialog(Context context) {
        super(context);
        // The window feature is requested before any content exists, because setContentView only
        // happens later in Builder.create.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 创建后替换消息文字
     */
    public void setCustomMessage(String message) {
        mMessageView.setText(message);
        // Visibility is forced on, so a message set after create appears even when the builder had
        // none.
        mMessageView.setVisibility(View.VISIBLE);
    }

    public static class Builder {

        private final Context mContext;
        private String mTitle;
        private String mMessage;
        private View mContentView;
        private String mPositiveText;
        private String mNegativeText;
        private DialogInterface.OnClickListener mPositiveListener;
        private DialogInterface.OnClickListener mNegativeListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setTitle(int titleResId) {
            // The resource is resolved to a string when the setter is called, not when create
            // runs.
            mTitle = mContext.getString(titleResId);
            return this;
        }

        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        public Builder setMessage(int messageResId) {
            mMessage = mContext.getString(messageResId);
            return this;
        }

        /**
         * 自定义内容，显示在消息下方
         */
        public Builder setContentView(View view) {
            mContentView = view;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            mPositiveText = text;
            mPositiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(int textResId, DialogInterface.OnClickListener listener) {
            return setPositiveButton(mContext.getString(textResId), listener);
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            mNegativeText = text;
            mNegativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textResId, DialogInterface.OnClickListener listener) {
            return setNegativeButton(mContext.getString(textResId), listener);
        }

        /**
         * 没设置文字的按钮不显示；没有监听器的按钮点击后关闭对话框
         */
        public CustomDialog create() {
            // Each call makes a new dialog and inflates a new layout, so one Builder can produce
            // several dialogs that share the same texts and listeners.
            final CustomDialog dialog = new CustomDialog(mContext);
            View layout = LayoutInflater.from(mContext).inflate(R.layout.base_dialog_custom, null);

            TextView titleView = (TextView) layout.findViewById(R.id.base_dialog_title);
            // Title, message, content and buttons are only ever switched to visible here and never
            // hidden, so any part left unset keeps the visibility the layout gives it.
            if (mTitle != null) {
                titleView.setText(mTitle);
                titleView.setVisibility(View.VISIBLE);
            }

            dialog.mMessageView = (TextView) layout.findViewById(R.id.base_dialog_message);
            if (mMessage != null) {
                dialog.setCustomMessage(mMessage);
            }

            if (mContentView != null) {
                // A view can have only one parent, so a content view that is already attached, for
                // example by an earlier create on this Builder, is detached first. Otherwise
                // addView would throw IllegalStateException.
                if (mContentView.getParent() != null) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                FrameLayout contentLayout = (FrameLayout) layout.findViewById(R.id.base_dialog_content);
                contentLayout.addView(mContentView);
                contentLayout.setVisibility(View.VISIBLE);
            }

            // Negative is set up before positive, and each button is skipped when its text is
            // null. An empty string still counts as set and shows a blank button.
            setupButton(dialog, (TextView) layout.findViewById(R.id.base_dialog_negative),
                    mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
            setupButton(dialog, (TextView) layout.findViewById(R.id.base_dialog_positive),
                    mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
            // The divider appears only when both buttons exist, so a dialog with only a positive
            // button has no divider.
            if (mNegativeText != null && mPositiveText != null) {
                layout.findViewById(R.id.base_dialog_button_divider).setVisibility(View.VISIBLE);
            }
            // With neither button, the whole button row is set to GONE and takes no space.
            if (mNegativeText == null && mPositiveText == null) {
                layout.findViewById(R.id.base_dialog_buttons).setVisibility(View.GONE);
            }

            // 85% of the screen width, for example 918 pixels on a 1080-pixel screen, with the
            // height following the content.
            int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.85f);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * which is passed to the listener as BUTTON_NEGATIVE or BUTTON_POSITIVE, so one listener
         * can serve both buttons. When a listener is given, the dialog stays open unless that
         * listener dismisses it.
         */
        private void setupButton(final CustomDialog dialog, TextView button, String text,
                                 final DialogInterface.OnClickListener listener, final int which) {
            if (text == null) {
                return;
            }
            button.setText(text);
            button.setVisibility(View.VISIBLE);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
