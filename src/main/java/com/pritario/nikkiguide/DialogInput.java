/*
 * Adds a message line and a text field to DialogBase. The constructor inflates the input layout,
 * finds its views and sends both buttons to the inherited onClick. The callback therefore gets
 * this dialog and the pressed button, tells yes from cancel by the view's id, and reads the typed
 * text with getInputMessage.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * A dialog with a message, an input field and yes and cancel buttons. Both buttons send their
 * clicks to this object's onClick.
 */
public class DialogInput extends DialogBase implements View.OnClickListener {
	private TextView mTxtMessage;
	private EditText mEditInput;
	private Button mBtnYes;
	private Button mBtnCancel;

	public DialogInput(Activity context, ViewGroup rootView, OnDialogButtonClickListener callback) {
		super(context, rootView, R.layout.layout_dialog_input, callback);

		mTxtMessage = (TextView) mView.findViewById(R.id.txt_input_dialog_msg);
		mEditInput = (EditText) mView.findViewById(R.id.edit_input_dialog_input);
		mBtnYes = (Button) mView.findViewById(R.id.btn_input_dialog_yes);
		mBtnCancel = (Button) mView.findViewById(R.id.btn_input_dialog_cancel);

		// 콜백설정
		mBtnYes.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	public void setMessage(String msg) {
		mTxtMessage.setText(msg);
	}

	public String getInputMessage() {
		// Gives the text as it stands when called; an empty field gives an empty string, never
		// null.
		return mEditInput.getText().toString();
	}
}
