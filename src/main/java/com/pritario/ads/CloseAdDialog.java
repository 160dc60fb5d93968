/*
 * Shows a full-screen translucent exit dialog with the window behind dimmed. The dialog holds a
 * banner ad when one was supplied and a fallback image otherwise. OK finishes the owning activity,
 * and Cancel only dismisses the dialog.
 */
package com.pritario.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.adxcorp.ads.BannerAd;
import com.pritario.nikkiguide.R;

public class CloseAdDialog extends Dialog implements View.OnClickListener {
	private Activity mContext;
	private BannerAd mAdView;
	private RelativeLayout mLayoutContent;
	private Button mBtnCancel, mBtnOk;
	private DialogInterface.OnClickListener mNegativeButtonListener, mPositiveButtonListener;
	
	
	public CloseAdDialog(Activity context, BannerAd adView) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mContext = context;
		mAdView = adView;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
		// 0.8 dims the window behind to about 80 percent darkness.
		lp.dimAmount = 0.8f;
		getWindow().setAttributes(lp);
		
		
		setContentView(R.layout.layout_dialog_close_ad);
		
		mLayoutContent = findViewById(R.id.layout_dialog_closead_content);
		// Any placeholder children in the layout are removed so the banner takes the whole content
		// area.
		if(mAdView!=null){
			mLayoutContent.removeAllViews();
			mLayoutContent.addView(mAdView);
		} else {						
			mLayoutContent.setBackgroundResource(R.drawable.img_dialog_close_ad_nikki);
		}
		
		mBtnCancel = (Button)findViewById(R.id.btn_dialog_closead_cancel);
		mBtnCancel.setOnClickListener(this);
		mBtnOk = (Button)findViewById(R.id.btn_dialog_closead_ok);
		mBtnOk.setOnClickListener(this);
		
	}
	
	/**
	 * Takes effect only if called before onCreate runs on the first show, because mAdView is read
	 * only there.
	 */
	public void setMoPubView(BannerAd adView){
		mAdView = adView;
	}

	@Override
	public void onClick(View v) {
		if (v == mBtnOk) {
			mContext.finish();
		} else if(v == mBtnCancel) {
			dismiss();
		}
	}
}
