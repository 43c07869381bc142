/*
 * Keeps a side column of up to five radio buttons in step with the scrolling content, each button
 * paired with an anchor view that marks the start of its section. Tapping a button smooth-scrolls
 * to its anchor, and every scroll change checks the button whose section covers most of the
 * viewport. Each scroll change also records the largest single step and reposts a 300 ms timer;
 * once the position has stopped changing, the timer snaps to a nearby anchor after a fast scroll.
 * A fling jumps to the nearest registered subtitle view when one qualifies. Buttons are registered
 * with setLeftButton and subtitles with addSubTitle, and finalizeThis releases everything, after
 * which the other methods must not run because they dereference the cleared fields.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

/**
 * LeftSide Panel ScrollView
 *
 */
public class EditPanelBodyScrollView extends ScrollView
{
	private RadioButton[]	mRadios		= new RadioButton[5];
	private TextView[]		mAnchors	= new TextView[5];
	/**
	 * Holds at most ten subtitles, filled in order by addSubTitle; the fling search assumes they
	 * were added from top to bottom.
	 */
	private View[]			mSubTitles	= new View[10];

	private int				mFinalY = 0;
	/**
	 * Holds the signed step of largest magnitude since the last settle, where a positive value
	 * means scrolling toward the bottom; onScrollChanged sets it and the timer resets it.
	 */
	private int				mMaxYChange = 0;
	private OnClickListener mRadioClickListener = null;
	private Handler			mTimerHandler = null;
	private Runnable		mTimerRunnable = null;

	private GestureDetector.SimpleOnGestureListener mOnGestureListener 	= null;
	private GestureDetector mGestureDetector 		= null;
	private OnTouchListener	mTouchListener 			= null;
	
	
	private int mSubTitleCount = 0;

	public EditPanelBodyScrollView(Context context) {
		super(context);

		init();
	}

	public EditPanelBodyScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init();
	}

	public EditPanelBodyScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		init();
	}

    /**
     * Lets generic motion events go through the gesture detector first.
     */
	@Override
	public boolean onGenericMotionEvent (MotionEvent event) {
	    if (mGestureDetector.onTouchEvent (event)) return true;
	    return super.onGenericMotionEvent (event);
	}
	
	private void init()
	{
		mOnGestureListener = new GestureDetector.SimpleOnGestureListener()
		{
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
			{
				boolean ret;

				// A fling jumps to the nearest subtitle in the fling direction
				int moveIndex = getMoveSubtitleIndex( velocityY > 0 );

				if( moveIndex != -1 && mSubTitles[moveIndex] != null )
				{
					// Converts the subtitle's screen position into content coordinates: with this
					// view at screen y 100 and scrollY 300 the content top is at -200, so a
					// subtitle on screen at 250 sits at 450.
					int sy = getScrollY();
					int[] co = new int[2];
					getLocationOnScreen( co );
					int scroll_start = co[1] - sy;
					mSubTitles[moveIndex].getLocationOnScreen( co );
					int top = co[1] - scroll_start;

					smoothScrollTo( 0, top );
					ret = true;
				}
				else
				{
					ret = super.onFling( e1, e2, velocityX, velocityY);
				}

				return ret;
			}
		};

		mGestureDetector = new GestureDetector( getContext(), mOnGestureListener );

		mTouchListener = new OnTouchListener()
		{
			public boolean onTouch(View v, MotionEvent event) {
			return mGestureDetector.onTouchEvent( event );
		} };

		// When the detector consumes an event, such as a handled fling, the scroll view's own
		// touch handling is skipped for that event.
		setOnTouchListener( mTouchListener );
		setVerticalFadingEdgeEnabled( false );

		mRadios[0] = null;
		mAnchors[0] = null;
		mRadios[1] = null;
		mAnchors[1] = null;
		mRadios[2] = null;
		mAnchors[2] = null;
		mRadios[3] = null;
		mAnchors[3] = null;
		mRadios[4] = null;
		mAnchors[4] = null;

		mTimerHandler = new Handler();

		mTimerRunnable = new Runnable() {
			@Override
			public void run()
			{
				// Acts only when no scroll has happened since the last change was recorded.
				if(mFinalY == getScrollY())
				{
					if(mMaxYChange>50)
					{
						for(int i=0;i<mAnchors.length;i++)
						{
							if(mAnchors[i] != null)
							{
								int top = mAnchors[i].getTop();
								// After a downward scroll, takes the first anchor at or below the
								// settled position and snaps to it if it is closer than 50 plus
								// the largest step: at mFinalY 1000 with a step of 80, an anchor
								// at 1100 (diff 100 < 130) is reached, but one at 1200 is not.
								int diff = top-mFinalY ;
								if(diff >= 0 )
								{
									if(diff < 50+mMaxYChange && diff != 0)
									{
										smoothScrollTo(0, top );
									}

									// Only the first anchor at or below the position is
									// considered, so anchors must be registered in top-to-bottom
									// order.
									break;
								}
							}
						}
					}
					else if(mMaxYChange<-50)
					{
						for(int i=mAnchors.length-1;i>=0;i--)
						{
							if(mAnchors[i] != null)
							{
								int top = mAnchors[i].getTop();
								int diff = mFinalY-top ;
								if(diff >= 0 )
								{
									// This is the mirror case for upward scrolling: with a step of
									// -80 the limit is 130 pixels above the settled position.
									if(diff < 50-mMaxYChange && diff != 0)
									{
										smoothScrollTo(0, top );
									}
									break;
								}
							}
						}
					}

					// The step is reset only after settling, so a scroll that is still moving
					// keeps its peak step.
					mMaxYChange = 0;
				}
			}
		};

		// Maps the five item ids to indices 0 to 4; clicks from any other view do nothing.
		mRadioClickListener = new OnClickListener() {
			@Override
			public void onClick(View v)
			{
				switch(v.getId())
				{
					case R.id.panel_edit_left_item1: scrollLeft( 0 ); break;
					case R.id.panel_edit_left_item2: scrollLeft( 1 ); break;
					case R.id.panel_edit_left_item3: scrollLeft( 2 ); break;
					case R.id.panel_edit_left_item4: scrollLeft( 3 ); break;
					case R.id.panel_edit_left_item5: scrollLeft( 4 ); break;
				}
			}
		};

		for( int i=0 ; i<mSubTitles.length ; ++i )
			mSubTitles[i] = null;
	}

	public void finalizeThis()
	{
		if( mTimerHandler != null )
		{
			mTimerHandler.removeCallbacks( mTimerRunnable );
			mTimerRunnable = null;
			mTimerHandler = null;
		}

		setOnTouchListener( null );
		mTouchListener = null;
		mOnGestureListener = null;
		mGestureDetector = null;
		if(mRadios[0] != null)
			mRadios[0].setOnClickListener(null);

		if(mRadios[1] != null)
			mRadios[1].setOnClickListener(null);

		if(mRadios[2] != null)
			mRadios[2].setOnClickListener(null);

		if(mRadios[3] != null)
			mRadios[3].setOnClickListener(null);

		if(mRadios[4] != null)
			mRadios[4].setOnClickListener(null);

		mRadioClickListener = null;
		mRadios = null;
		mAnchors = null;
		mSubTitles = null;
	}

	/**
	 *
	 * @param index 0 ~ 4
	 */
	public void setLeftButton( int index, RadioButton r, TextView t )
	{
		// A null anchor clears the slot and hides the button; otherwise r must be non-null because
		// it receives the listener. This keeps mAnchors[i] set whenever mRadios[i] is, which
		// onScrollChanged relies on.
		if( t == null )
		{
			mRadios[index] = null;
			mAnchors[index] = null;

			if(r!=null)
				r.setVisibility( RadioButton.GONE );
		}
		else
		{
			mRadios[index] = r;
			mAnchors[index] = t;
			r.setOnClickListener(mRadioClickListener);
			r.setVisibility( RadioButton.VISIBLE );
		}
	}

	/**
	 * Returns the lowest registered index whose button is checked, or -1 if none is.
	 */
	public int getLeftSelectedButton()
	{
		int ret = -1;

		for( int i=0 ; i < mRadios.length ; ++i)
		{
			if(mRadios[i] != null)
			{
				if( mRadios[i].isChecked() )
				{
					ret = i;
					break;
				}
			}
		}

		return ret;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		int diff = t-oldt ;
		if(Math.abs(diff) > Math.abs(mMaxYChange) )
			mMaxYChange = diff;

		RadioButton r_check = null;

		if( oldt != t )
		{
			int[] topArr = new int[5];
			int[] bottomArr = new int[5];
			int[] area = new int[5];
			int firstI = -1;
			int lastI = -1;
			int scrollmax = this.getChildAt( 0 ).getHeight();
			
			int view_size = this.getHeight();
			// Walks from the last slot down so that each section can end at the next one's top. An
			// empty slot becomes a zero-height section at that top, and slot 4 ends at the content
			// height. firstI ends as the lowest registered index and lastI as the highest.
			for( int i=4 ; i>=0 ; --i )
			{
				if( mRadios[i] == null )
				{
					if( i==4 )
					{
						topArr[4] = scrollmax;
						bottomArr[4] = scrollmax;
					}
					else
					{
						topArr[i] = topArr[i+1];
						bottomArr[i] = topArr[i+1];
					}
				}
				else
				{
					if(lastI == -1)
					{
						lastI = i;
					}
					firstI = i;
					topArr[i] = mAnchors[i].getTop();

					if( i==4 )
						bottomArr[i] = scrollmax;
					else
						bottomArr[i] = topArr[i+1];
				}
			}

			for(int i=0;i<5;i++)
			{
				// The area is the visible overlap of a section with [t, t+view_size]: with
				// view_size 800 and t 500, a section from 400 to 900 shows 400 pixels.
				if( topArr[i] == bottomArr[i] )
					area[i] = 0;
				else if( bottomArr[i] < t )
					area[i] = 0;
				else if( topArr[i] > t + view_size )
					area[i] = 0;
				else if( topArr[i] < t )
				{
					if( bottomArr[i] < t + view_size )
					{
						area[i] = bottomArr[i] - t;
					}
					else
					{
						area[i] = view_size;
					}
				}
				else if( bottomArr[i] < t + view_size )
				{
					area[i] = bottomArr[i] - topArr[i];
				}
				else
				{
					area[i] = t+view_size - topArr[i];
				}
			}

			int maxV = 0;
			int r_index = -1;
			// The strict comparison gives ties to the lower index; if nothing is visible, the area
			// choice leaves r_index at -1.
			for(int i=0;i<5;i++)
			{
				if( area[i]> maxV )
				{
					maxV = area[i];
					r_index = i;
				}
			}

			// At the top or bottom edge, select the first or last button
			if( t <= 0)
			{
				r_index = firstI;
			}
			else if( t >= (scrollmax-view_size) )
			{
				r_index = lastI;
			}

			if(r_index != -1)
				r_check = mRadios[r_index];
		}

		if(r_check != null)
			r_check.setChecked( true );

		mFinalY = t;
		// Each scroll change cancels and reposts the timer, so the timer fires 300 ms after the
		// last change.
		mTimerHandler.removeCallbacks( mTimerRunnable );
		mTimerHandler.postDelayed( mTimerRunnable, 300 );

		super.onScrollChanged( l, t, oldl, oldt );
	}

	private void scrollLeft(int index)
	{
		if(mAnchors[index] != null)
		{
			int top = mAnchors[index].getTop();
			smoothScrollTo(0, top );
		}
	}

	/**
	 * getTop is relative to the parent, so this lands on v only when v is a direct child of the
	 * scrolled content.
	 */
	public void scrollToView( View v )
	{
		int top = v.getTop();
		smoothScrollTo(0, top );
	}

	/**
	 * Finds the subtitle to move to for a flick.
	 * @param downFlick
	 * @return subtitle index, or -1 if none
	 */
	protected int getMoveSubtitleIndex(boolean downFlick)
	{
		int nextIndex;
		int sy = getScrollY();

		// For a downward fling, returns the last shown subtitle whose top is above the current
		// scroll position, stopping at the first one at or below it.
		if( downFlick )
		{
			nextIndex = -1;
			int[] co = new int[2];
			getLocationOnScreen( co );
			int scroll_start = co[1] - sy;
			for( int i=0 ; i<mSubTitleCount ; ++i)
			{
				if( mSubTitles[i] != null && mSubTitles[i].isShown() )
				{
					mSubTitles[i].getLocationOnScreen( co );
					int top = co[1] - scroll_start;
					if( top >= sy )
					{
						break;
					}

					nextIndex = i;
				}
			}
		}
		else
		{
			nextIndex = -1;
			int[] co = new int[2];
			getLocationOnScreen( co );
			int scroll_start = co[1] - sy;
			// Otherwise walks from the end and returns the first shown subtitle, in added order,
			// whose top is at or below the scroll position.
			for( int i=mSubTitleCount-1 ; i>=0 ; --i)
			{
				if( mSubTitles[i] != null && mSubTitles[i].isShown() )
				{
					mSubTitles[i].getLocationOnScreen( co );
					int top = co[1] - scroll_start;
					if( top < sy )
					{
						break;
					}

					nextIndex = i;
				}
			}
		}

		return nextIndex;
	}

	public void addSubTitle(View textView)
	{
		// Null views and views beyond the ten slots are ignored.
		if( textView != null && mSubTitleCount != mSubTitles.length )
		{
			mSubTitles[mSubTitleCount] = textView;
			++mSubTitleCount;
		}
	}
}
