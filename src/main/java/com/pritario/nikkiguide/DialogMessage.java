/*
 * One-button message dialog. The base class builds the message layout into mView with the
 * callback. The constructor then finds the text view and the confirm button and sends the button's
 * clicks to this object.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DialogMessage extends DialogBase implements View.OnClickListener {
	private TextView mTxtDescription;
	private Button mBtnConfirm;
	public OnDialogButtonClickListener mCallback;

	public DialogMessage(Activity context, ViewGroup rootView, OnDialogButtonClickListener callback) {
		super(context, rootView, R.layout.layout_dialog_message, callback);

		mTxtDescription = (TextView) mView.findViewById(R.id.txt_message_dialog_msg);
		mBtnConfirm = (Button) mView.findViewById(R.id.btn_message_dialog_ok);

		// 콜백설정
		mBtnConfirm.setOnClickListener(this);
	}

	public void setMessage(String msg) {
		mTxtDescription.setText(msg);
	}
}
