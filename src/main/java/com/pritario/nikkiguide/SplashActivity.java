/*
 * Shows the splash layout and creates a launcher shortcut the first time, tracked by a preference
 * flag. After 200 ms it starts MainFragment without finishing itself, and a static reference lets
 * finishActivity close it later.
 */
package com.pritario.nikkiguide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.pritario.comutil.MyUtil;

public class SplashActivity extends Activity
{
	private static SplashActivity mThis = null;
	public SplashActivity()
	{
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		mThis = this;
		super.onCreate(savedInstanceState);
		// A recreated instance finishes at once instead of launching again.
		if (savedInstanceState != null)
		{
			finish();
			return;
		}
		
		setContentView(R.layout.activity_splash);
		PreferenceManager prefMgr = new PreferenceManager(this);
		if (!prefMgr.getSplashShortcutCreated()) 
		{
			MyUtil.makeShortcut(this);
			prefMgr.setSplashShortcutCreated(true);
		}
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run() {
				Intent intent = new Intent(SplashActivity.this, MainFragment.class);
				startActivity(intent);
			}			
		}, 200);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	static public void finishActivity() {
		if (mThis != null)
			mThis.finish();
	}
}
