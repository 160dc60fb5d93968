/*
 * Lets a page hand swipes to a nested pager: allowToScrollChildView(true) switches off both
 * intercepting and handling of touches here until false is passed.
 */
package com.pritario.nikkiguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The main pager. While allowToScrollChildView(true) is in force it takes no swipes, so a pager
 * inside one of its pages (the search panel's) can be swiped; false gives them back.
 */
public class MainViewPager extends ViewPager {
	private boolean mbChildScroll = false;

	public MainViewPager(Context context) {
		super(context);
	}

	public MainViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void allowToScrollChildView(boolean bAllow) {
		mbChildScroll = bAllow;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the flag is set, super is not called at all and false is returned, so the touch
		// goes on to the child views. Otherwise ViewPager decides as usual.
		return !mbChildScroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return !mbChildScroll && super.onTouchEvent(ev);
	}
}
