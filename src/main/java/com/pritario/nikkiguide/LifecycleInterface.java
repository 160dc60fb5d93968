package com.pritario.nikkiguide;

/**
 * 프로그람 활동에 대한 여러가지 시점을 알아내기 위한 interface
 */
public interface LifecycleInterface {
	/**
	 * Called by the owner at its matching resume, pause and destroy points.
	 */
	void onResume();
	void onPause();
	void onDestroy();
}
