/*
 * Detects the soft keyboard from its own measured height and resizes a memo view to fit. onMeasure
 * compares the proposed height with the screen height for the current orientation, cached once per
 * orientation, and sets mIsKeyboardShown when the proposed height is more than mKeyboardGap
 * shorter. onSizeChanged shrinks or grows a shown MemoView through a delayed layout change.
 * setMemoView must be called first, because both paths do nothing while the activity or memo view
 * is null. finalizeMainLinearLayout clears both and cancels pending resizes.
 */
package com.privenex.office.baseframe;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.common.MemoView;

public class MainLinearLayout extends LinearLayout 
{
	private MemoView mMemoView = null;
	Runnable mMemoLargerRunnable = null;
	Runnable mMemoSmallerRunnable = null;
	EvBaseViewerActivity mActivity = null;
	/**
	 * Pixel margin below the full screen height within which the keyboard counts as hidden;
	 * setMemoView replaces the 150 default with 100.5 dip in pixels.
	 */
	int mKeyboardGap = 150; 
	/**
	 * Written only by onMeasure; also read through isKeaboardShown.
	 */
	public boolean mIsKeyboardShown = false;
	
	
	/**
	 * -1 means not yet read; each screen height is cached on the first measure in its orientation
	 * and never refreshed.
	 */
	private int mScreenOrientation = -1;
	private int mScreenHeightPortrait = -1;
	private int mScreenHeightLandscape = -1;
	
	
	public MainLinearLayout(Context context) {
		super(context);
	}
	public MainLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MainLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setMemoView(EvBaseViewerActivity activity, MemoView mv)
	{
		mKeyboardGap = Utils.dipToPixel(getContext(), 100.5f);
		mMemoView = mv;
		mActivity = activity;
	}
	
	public void finalizeMainLinearLayout()
	{
		mActivity = null;
		mMemoView = null;
		// Pending runnables are removed before the references are dropped, so none runs after
		// mMemoView becomes null.
		removeCallbacks(mMemoSmallerRunnable);
	    removeCallbacks(mMemoLargerRunnable);
	    mMemoSmallerRunnable = null;
		mMemoLargerRunnable = null;
	}
	
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		super.onSizeChanged(w, h, oldw, oldh);
		
		CMLog.v("MemoSizeChaged", oldh+"->"+h);
		// Zero heights and unchanged heights are ignored.
		if( h<=0 || h==oldh ) return;
		
		if(mMemoView != null && mMemoView.isShown())
		{
			final int memo_height = mMemoView.getHeight();
			// A layout at most 216.5 dip tall shrinks a memo taller than 150.5 dip to 90.5 dip; a
			// taller layout grows a memo shorter than 150.5 dip to 216.5 dip; otherwise nothing
			// changes.
			if(h<=Utils.dipToPixel(getContext(), 216.5f))
			{
				
			    if( memo_height > Utils.dipToPixel(getContext(), 150.5f))
			    {
			    	// Each runnable is created once and reused for later posts.
			    	if(mMemoSmallerRunnable == null)
			    	{
			    		mMemoSmallerRunnable = new Runnable()
				    	{
				    		@Override
							public void run() 
				    		{
				    			CMLog.v("MemoSizeChaged", "90");
				    			LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams)mMemoView.getLayoutParams();
				    			lp.height = Utils.dipToPixel( getContext(), 90.5f);
				    			mMemoView.setLayoutParams( lp );
							}
				    	};
			    	}

			    	// Both runnables are removed before posting, so only the latest decision runs
			    	// after the 100 ms delay; a quick shrink followed by a grow leaves only the
			    	// grow.
			    	removeCallbacks(mMemoSmallerRunnable);
			    	removeCallbacks(mMemoLargerRunnable);
			    	postDelayed(mMemoSmallerRunnable, 100);
			    }
			   
			}
			else
			{				
				if(memo_height < Utils.dipToPixel(getContext(), 150.5f))
				{
					if(mMemoLargerRunnable  == null)
			    	{
						mMemoLargerRunnable = new Runnable()
				    	{
				    		@Override
							public void run() 
				    		{
				    			CMLog.v("MemoSizeChaged", "216");
				    			LinearLayout.LayoutParams  lp = (LinearLayout.LayoutParams)mMemoView.getLayoutParams();
				    			lp.height = Utils.dipToPixel( getContext(), 216.5f);
				    			mMemoView.setLayoutParams( lp );
							}
				    	};
			    	}
					
					removeCallbacks(mMemoSmallerRunnable);
			    	removeCallbacks(mMemoLargerRunnable);
			    	postDelayed(mMemoLargerRunnable, 100);
				}
			}
		}
	}
	
	public boolean isKeaboardShown()
	{
		return mIsKeyboardShown;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		
		if(mActivity == null) 
		{
			return;
		}

		Configuration config = mActivity.getResources().getConfiguration();
		
		
		// Display size is read only while the cached value for this orientation is still -1.
		if( config.orientation == Configuration.ORIENTATION_PORTRAIT )
		{
			if(mScreenHeightPortrait == -1 )
			{
				WindowManager wm = mActivity.getWindowManager();
				if( wm != null )
				{
					Display dp = wm.getDefaultDisplay();
					if(dp != null)
					{
						Point outSize = new Point();
						dp.getSize(outSize);
						mScreenHeightPortrait = outSize.y;
			    	}
				}
			}
		}
		else if( config.orientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			if(mScreenHeightLandscape == -1 )
			{
				WindowManager wm = mActivity.getWindowManager();
				if( wm != null )
				{
					Display dp = wm.getDefaultDisplay();
					if(dp != null)
					{
						Point outSize = new Point();
						dp.getSize(outSize);
						mScreenHeightLandscape = outSize.y;
			    	}
				}
			}
		}
		
		// The first measure after an orientation change only records the new orientation and skips
		// keyboard detection for that pass.
		if( mScreenOrientation == -1 )
		{
			mScreenOrientation = config.orientation;
		}
		else if( mScreenOrientation != config.orientation )
		{
			mScreenOrientation = config.orientation;
			return;
		}
		else 
		{
			mScreenOrientation = config.orientation;
		}
		
		
	    // The keyboard counts as shown when the proposed height is below the orientation's screen
	    // height minus mKeyboardGap; e.g. a 1920 portrait screen with gap 300 and proposed 1200
	    // sets true. Equal proposed and current heights leave the flag unchanged.
	    int proposedheight = MeasureSpec.getSize(heightMeasureSpec);
	    final int actualHeight = getHeight();

	    if (actualHeight > proposedheight)
	    {
	    	
	    	if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE )
	    	{
	    		if(proposedheight < (mScreenHeightLandscape-mKeyboardGap))
	    		{
	    			mIsKeyboardShown = true;
	    		}
	    		else
	    		{
	    			mIsKeyboardShown = false;
	    		}
	    	}
	    	else if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
	    	{
	    		if(proposedheight < (mScreenHeightPortrait-mKeyboardGap))
	    		{
	    			mIsKeyboardShown = true;
	    		}
	    		else
	    		{
	    			mIsKeyboardShown = false;
	    		}
	    	}
	    }
	    else if( actualHeight < proposedheight)
	    {
	    	if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
	    	{
	    		if(proposedheight < (mScreenHeightPortrait-mKeyboardGap))
	    		{
	    			mIsKeyboardShown = true;
	    		}
	    		else
	    		{
	    			mIsKeyboardShown = false;
	    		}
	    	}
	    	else if(mScreenOrientation == Configuration.ORIENTATION_LANDSCAPE)
	    	{
	    		if(proposedheight < (mScreenHeightLandscape-mKeyboardGap))
	    		{
	    			mIsKeyboardShown = true;
	    		}
	    		else
	    		{
	    			mIsKeyboardShown = false;
	    		}
	    	}
	    }
	}
}
