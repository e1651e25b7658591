/*
 * A dialog with a title, one edit field, and OK and cancel buttons. Callers set the title, the
 * initial text, the hint and the OK listener before showing it. onStart copies the stored title,
 * text and hint into the views each time the dialog is shown. The OK listener is attached only
 * once, in onCreate, so it must be set before the first show. Cancel simply dismisses the dialog.
 */
package com.dratelor.base.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.draneto.CloudSee.common.R;

public class CustomEditDialog extends Dialog {

	/**
	 * Read only in onCreate. Replacing it after the dialog has been created does not reach the OK
	 * button.
	 */
	private android.view.View.OnClickListener confirmClickListener;

	private Context context;
	private TextView dialogOK;
	private TextView dialogCancel;
	private TextView dialogTitle;
	private EditText et_pwd;
	private String title;
	private String pwd;
	private String hint;

	/**
	 * Only the cancel button's id is handled, and it dismisses the dialog.
	 */
	View.OnClickListener myOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_cancel) {
				dismiss();
			}
		}
	};

	public CustomEditDialog(Context context) {
		super(context, R.style.customEditDialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_custom_edit);
		// Touches outside the dialog do not close it; only cancel or the caller's OK action can.
		setCanceledOnTouchOutside(false);
		dialogOK = (TextView) findViewById(R.id.btn_ok);
		dialogCancel = (TextView) findViewById(R.id.btn_cancel);
		dialogTitle = (TextView) findViewById(R.id.dialog_title);
		et_pwd = (EditText) findViewById(R.id.et_pwd);

		dialogCancel.setOnClickListener(myOnClickListener);
		// If no listener was set before creation, the OK button gets null and does nothing.
		dialogOK.setOnClickListener(confirmClickListener);

	}

	@Override
	protected void onStart() {
		// Runs on every show, so the stored pwd replaces whatever text was typed during an earlier
		// show.
		dialogTitle.setText(title);
		et_pwd.setText(pwd);
		et_pwd.setHint(hint);
	}

	/**
	 * 获取EditText文本
	 */
	public String getEditTextString() {
		// et_pwd is assigned in onCreate, so this returns null until the dialog has been shown
		// once.
		if (et_pwd != null) {
			return et_pwd.getText().toString().trim();
		} else {
			return null;
		}
	}

	/**
	 * 根据数据更新EditText
	 */
	public void setEditTextString(String string) {
		// Ignored before creation. A value set here is also overwritten by pwd on the next
		// onStart.
		if (et_pwd != null && string != null) {
			et_pwd.setText(string);
		}
	}

	public void setEditTextHintString(String hintString) {
		this.hint = hintString;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	public void setTitle(int titleId) {
		// Resolves the string resource through the constructor's context.
		this.title = context.getString(titleId);
	}

	/**
	 * 点击确认按钮事件监听器
	 */
	public void setConfirmClickListener(
			android.view.View.OnClickListener listener) {
		confirmClickListener = listener;
	}

}
