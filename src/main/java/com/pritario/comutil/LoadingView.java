/*
 * Layout that centers an indeterminate ProgressBar while content loads and removes it once a
 * background is set. The bar type comes from a constructor argument or, when inflated from XML,
 * from the view's tag: "small", "large" or "horizontal". setProgressBar creates the bar and marks
 * the view as loading; hideProgress and showProgress remove and re-add that same bar, with
 * mbLoading tracking whether it is currently attached.
 */
package com.pritario.comutil;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

public class LoadingView extends RelativeLayout
{
	private ProgressBar mProgress = null;
	private boolean     mbLoading = false;
	
	public LoadingView(Context context) 
	{
		super(context);
	}
	
	/**
	 * Creates the bar immediately with the given style attribute, for example
	 * android.R.attr.progressBarStyleLarge.
	 */
	public LoadingView( Context context, int progressBarType )
	{
		super( context );
		
		setProgressBar( context, progressBarType );
	}
	
	public LoadingView( Context context, AttributeSet attrs )
	{
		super( context, attrs );

		int progressBarType = android.R.attr.progressBarStyleSmall;
		
		// Any tag text other than the three recognized words keeps the small style.
		String progressBarValue = (String)getTag();
		if ( progressBarValue == null ) return ;
		
		if ( progressBarValue.equalsIgnoreCase( "small" ) )
		{
			progressBarType = android.R.attr.progressBarStyleSmall;
		}
		else if ( progressBarValue.equalsIgnoreCase( "large" ) )
		{
			progressBarType = android.R.attr.progressBarStyleLarge;
		}
		else if ( progressBarValue.equalsIgnoreCase( "horizontal" ) )
		{
			progressBarType = android.R.attr.progressBarStyleHorizontal;
		}

		setProgressBar( context, progressBarType );
	}
	
	/**
	 * Calling this a second time adds another bar and replaces the stored reference, so
	 * hideProgress can only remove the most recent one.
	 */
	public void setProgressBar( Context context, int progressbarType )
	{
		setGravity( Gravity.CENTER );
		
		mProgress = new ProgressBar( context, null, progressbarType );
        mProgress.setIndeterminate( true );

        addView( mProgress );
        
		mbLoading = true;
	}

	public void hideProgress()
	{
		if ( mbLoading )
		{
			removeView( mProgress );
			mbLoading = false;
		}
	}
	
	/**
	 * Does nothing when no bar was ever created (no tag, or the context-only constructor).
	 */
	public void showProgress()
	{
		if ( mbLoading == false && mProgress != null )
		{
			addView( mProgress );
			mbLoading = true;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() 
	{
		super.onDetachedFromWindow();
	}

	@Override
	protected void onAttachedToWindow() 
	{
		super.onAttachedToWindow();
	}

	/**
	 * Setting any background is treated as the content having arrived, so the spinner is removed
	 * first.
	 */
	@Override
    public void setBackgroundResource( int resid )
	{
		hideProgress();
		super.setBackgroundResource( resid );
	}

	@Override
    public void setBackgroundColor( int color )
	{
		hideProgress();
		super.setBackgroundColor( color );
	}

	@Override
    public void setBackgroundDrawable( Drawable background )
	{
		hideProgress();
		super.setBackgroundDrawable( background );
	}
	
	public boolean isLoading()
	{
		return mbLoading;
	}
}
