/*
 * Yes, no and cancel question dialog. The base class builds the question layout into mView with
 * the callback, and the constructor finds the text and the three buttons and sends all their
 * clicks to this object. The no and cancel choices can be hidden.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DialogQuestion extends DialogBase implements View.OnClickListener {
	private TextView mTxtQuestion;
	private Button mBtnYes;
	private Button mBtnNo;
	private Button mBtnCancel;
	public OnDialogButtonClickListener mCallback;

	public DialogQuestion(Activity context, ViewGroup rootView, OnDialogButtonClickListener callback) {
		super(context, rootView,  R.layout.layout_dialog_question, callback);

		mTxtQuestion = (TextView) mView.findViewById(R.id.txt_question_dialog_question);
		mBtnYes = (Button) mView.findViewById(R.id.btn_question_dialog_yes);
		mBtnNo = (Button) mView.findViewById(R.id.btn_question_dialog_no);
		mBtnCancel = (Button) mView.findViewById(R.id.btn_question_dialog_cancel);

		// 콜백설정
		mBtnYes.setOnClickListener(this);
		mBtnNo.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
	}

	/**
	 * Hides the layout around the cancel button, not just the button, and GONE makes it take no
	 * space; the button keeps its click listener.
	 */
	public void hideCancelButton() {
		mView.findViewById(R.id.layout_question_dialog_cancel).setVisibility(View.GONE);
	}


	/**
	 * Works like hideCancelButton, but for the layout around the no button.
	 */
	public void hideNoButton() {
		mView.findViewById(R.id.layout_question_dialog_no).setVisibility(View.GONE);
	}

	public void setMessage(String msg) {
		mTxtQuestion.setText(msg);
	}
}
