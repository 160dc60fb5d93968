/*
 * Application class built on MultiDexApplication so the app's code can span several dex files.
 */
package com.pritario.nikkiguide;

import androidx.multidex.MultiDexApplication;

public class MyApp extends MultiDexApplication {
	private static final String PROPERTY_ID = "UA-00000000-0";

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
