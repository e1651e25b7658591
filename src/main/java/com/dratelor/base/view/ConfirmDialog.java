/*
 * Builds a dialog with no title and a transparent window background from a layout whose single
 * button dismisses it. The dialog is sized to 85% of the screen width. setTitle(int) writes into
 * the layout's text view instead of the window title.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;

/**
 * 只有一个确定按钮的提示对话框，setTitle 设置提示文字
 */
public class ConfirmDialog extends Dialog {

    private final TextView mTitleView;

    public ConfirmDialog(Context context) {
        super(context);
        // requestWindowFeature has to come before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, the layout's own background shows instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View layout = View.inflate(context, R.layout.base_dialog_confirm, null);
        mTitleView = (TextView) layout.findViewById(R.id.base_confirm_title);
        layout.findViewById(R.id.base_confirm_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // On a 1080-pixel-wide screen this gives 918 pixels, and the height wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f);
        setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    public void setTitle(int titleId) {
        mTitleView.setText(titleId);
    }
}
