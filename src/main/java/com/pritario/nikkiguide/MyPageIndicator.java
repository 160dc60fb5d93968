package com.pritario.nikkiguide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.pritario.comutil.Gutil;

/**
 * A row of page dots held in the child R.id.my_page_indicator_container. A count or selection set
 * before the view is attached is stored and applied in onAttachedToWindow.
 */
public class MyPageIndicator extends HorizontalScrollView {
	private static int PAGE_INDICATOR_SIZE = 24;
	private int mIndicatorWidth;
	private int mIndicatorHeight;

	private Context mContext;
	private ViewGroup mContainer = null;
	private int mCount = -1;
	private int mCurIndex = -1;

	public MyPageIndicator(Context context) {
		this(context, null);
	}

	public MyPageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mIndicatorWidth = Gutil.pxx(PAGE_INDICATOR_SIZE);
		mIndicatorHeight = Gutil.pxx(PAGE_INDICATOR_SIZE);
	}

	public void initialize(int indicatorWidth, int indicatorHeight) {
		mIndicatorWidth = indicatorWidth;
		mIndicatorHeight = indicatorHeight;
	}

	/**
	 * The count is stored, so a later attachment rebuilds the current one. After attachment all
	 * dots are also removed and rebuilt.
	 */
	public void setIndicatorCount(int count) {
		mCount = count;
		if (mContainer == null) {
			return;
		}

		mContainer.removeAllViews();
		for (int i = 0; i < count; ++ i) {
			IndicatorImage image = new IndicatorImage(mContext, mIndicatorWidth, mIndicatorHeight);
			mContainer.addView(image);
		}
	}

	/**
	 * Selection is shown by enabled state: only the chosen dot stays enabled. An index past the
	 * last dot returns false. The index is stored for a later attachment; before attachment that
	 * is all, and true is returned.
	 */
	public boolean selectIndicator(int index) {
		mCurIndex = index;
		if (mContainer == null) {
			return true;
		}

		int count = mContainer.getChildCount();
		if (index >= count) {
			return false;
		}

		for (int i = 0; i < count; ++ i) {
			mContainer.getChildAt(i).setEnabled(false);
		}

		mContainer.getChildAt(index).setEnabled(true);
		return true;
	}

	@Override
	protected void onAttachedToWindow() {
		mContainer = (ViewGroup) findViewById(R.id.my_page_indicator_container);

		// -1 means nothing was requested before attachment.
		if (mCount != -1) {
			setIndicatorCount(mCount);
		}

		if (mCurIndex != -1) {
			selectIndicator(mCurIndex);
		}

		super.onAttachedToWindow();
	}

	/**
	 * A dot that can't be clicked or focused. It starts disabled, which means unselected.
	 */
	private class IndicatorImage extends Button {
		public IndicatorImage(Context context, final int width, final int height) {
			super(context);
			setEnabled(false);
			setClickable(false);
			setFocusable(false);
			setBackgroundResource(R.drawable.sel_img_page_indicator);
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
			setLayoutParams(lp);
		}
	}
}
