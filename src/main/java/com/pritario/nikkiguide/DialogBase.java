/*
 * Keeps one inflated layout that is attached to and detached from a parent view, and forwards
 * clicks to one callback along with the dialog itself. Subclasses make themselves their buttons'
 * click listener once this constructor has inflated mView.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the overlay dialogs. The layout is inflated as mView, show() puts it over rootView and
 * dismiss() takes it away again. A click on one of its buttons goes to onClick, which hands it to
 * the callback.
 */
public class DialogBase implements View.OnClickListener {
	protected ViewGroup mRootView;
	protected View mView;
	private OnDialogButtonClickListener mListener;

	public DialogBase(Activity context, ViewGroup rootView, int idLayout, OnDialogButtonClickListener listener) {
		mRootView = rootView;
		mListener = listener;
		mView = context.getLayoutInflater().inflate(idLayout, rootView, false);
	}

	public void show() {
		// addView throws for a view that already has a parent, so a second show() without
		// dismiss() does nothing.
		if (mView.getParent() == null) {
			mRootView.addView(mView);
		}
	}

	public void dismiss() {
		mRootView.removeView(mView);
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			mListener.onButtonClicked(this, v);
		}
	}

	public interface OnDialogButtonClickListener {
		void onButtonClicked(DialogBase dialog, View clickedView);
	}
}
