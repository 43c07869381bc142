/*
 * A custom ImageView that draws a paragraph ruler with three draggable indicators: a top one for
 * the indent, and bottom ones for the left and right margins. Init must run first, because it
 * creates the shared touch point, stores the manager, guide view and title bar, and loads the
 * bitmaps. initIndicators then converts the manager's twip positions to pixels and builds each
 * indicator's hit rectangle. Touch events record the pressed indicator in the manager, move it
 * within the manager's bounds, and on release ask the manager to apply the paragraph attributes.
 * onDraw paints the background and then the indicators, and sends the pressed indicator's x to the
 * guide view.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.polarisoffice5.R;

public class RulerBarMainView extends ImageView
{
	private final String LOG_CAT = "RulerBarMainView";
	
	/**
	 * Background image, set only by setMainBackgroundImage; while it is null, drawMainBitmap
	 * paints nothing.
	 */
	private Bitmap mRulerbarMainBitmap		= null;
	/**
	 * Normal and pressed images for each indicator; the pressed image is drawn while the manager's
	 * pressed type matches it (1 top, 2 bottom1, 3 bottom2).
	 */
	private Bitmap mTopBitmap				= null;
	private Bitmap mTopPressedBitmap		= null;
	private Bitmap mBottomBitmap1			= null;
	private Bitmap mBottomPressedBitmap1	= null;
	private Bitmap mBottomBitmap2			= null;
	private Bitmap mBottomPressedBitmap2	= null;
	
	/**
	 * Dot image that drawGuidline tiles down the view while the top indicator is pressed.
	 */
	private Bitmap mGuideDotBitmap	= null;
	
	private Bitmap mBottomEmptyBitmap		= null;
	private Bitmap mBubbleBitamp			= null;
	
	/**
	 * Only the left and top of this rectangle are used, as the draw origin of the background.
	 */
	private Rect mRulerbarMainBitmapRc	= new Rect();
	private Rect mRulerbarMainDisplayRc = new Rect();
	
	private Rect mTopBitmapRc			= new Rect();
	/**
	 * Hit rectangle of the top indicator, centred on mIndentPos and rebuilt by setDisplayTopRc.
	 */
	private Rect mTopDisplayRc			= new Rect();
	
	private Rect mBottomBitmapRc1		= new Rect();
	private Rect mBottomDisplayRc1		= new Rect();
	
	private Rect mBottomBitmapRc2		= new Rect();
	private Rect mBottomDisplayRc2		= new Rect();
	
	private Rect mBottomEmptyBitmapRc	= new Rect();
	private Rect mBottomEmptyDisplayRc	= new Rect();
	
	RulerBarManager mManager						= null;
	RulerBarGuideView mGuideView					= null;
	ActionTitleBar mTitleBar						= null;
	private EvBaseEditorActivity mActivity			= null;
	
	/**
	 * Last touch point, created in Init; touch handling, the range checks and drawIndicators all
	 * read it, so Init must come before any of them.
	 */
	private Point mCurTouchPos = null;
	
	float nBottomEmptyYPos = 0;
	int nBottomIndicatorYPos = 0;
	int nBottomBubbleYPos = 0;
	
	/**
	 * Pixel x of each indicator's centre; initIndicators sets these from the manager's twip
	 * values, and drags update them.
	 */
	public int mIndentPos		= 0;
	public int mLeftMarginPos	= 0;
	public int mRightMarginPos	= 0;
	    
	public RulerBarMainView(Context context) 
	{
		super(context);
	}

	public RulerBarMainView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}

	public RulerBarMainView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	
	@Override 
    public boolean onTouchEvent(MotionEvent event) 
    {
        int x = (int)event.getX();
		int y = (int)event.getY();
		
		CMLog.e("LOG_CAT", "x " + x  + "y " + y);
		CMLog.d("LOG_CAT", "l " + mBottomDisplayRc1.left + "t " + mBottomDisplayRc1.top + "r " + mBottomDisplayRc1.right + "b " + mBottomDisplayRc1.bottom);
		

		// Stored before the switch so setDisplayRcInfo reads this event's point during
		// ACTION_MOVE.
		mCurTouchPos.set(x, y);
		Rect tempRect = new Rect();
		
        switch (event.getAction()) 
        {
        case MotionEvent.ACTION_DOWN:    
			// Each hit rectangle is widened by 5 px on every side, so a top rectangle spanning 40
			// to 60 accepts x from 35 to 65. The top indicator is tested first, then bottom1, so
			// it wins where they overlap; a miss leaves the pressed type unchanged.
			tempRect.set(mTopDisplayRc.left - 5 , mTopDisplayRc.top- 5, mTopDisplayRc.right+ 5, mTopDisplayRc.bottom+ 5);
			if(tempRect.contains(x, y))
			{
				mManager.setPressedType(1);
				mTitleBar.showRulerBubble();
			}
			else
			{
				tempRect.set(mBottomDisplayRc1.left - 5 , mBottomDisplayRc1.top- 5, mBottomDisplayRc1.right+ 5, mBottomDisplayRc1.bottom+ 5);
				if(tempRect.contains(x, y))
				{
					mManager.setPressedType(2);
					showBottomBubble();
				}
				else
				{
					tempRect.set(mBottomDisplayRc2.left - 5 , mBottomDisplayRc2.top- 5, mBottomDisplayRc2.right+ 5, mBottomDisplayRc2.bottom+ 5);
					if(tempRect.contains(x, y))
					{
						mManager.setPressedType(3);
						showBottomBubble();
					}
				}
			}
			break;
		// With pressed type 0, setDisplayRcInfo does nothing, so a drag that started off the
		// indicators moves none of them.
		case MotionEvent.ACTION_MOVE:
			setDisplayRcInfo();  
			break;
		case MotionEvent.ACTION_UP:
			// The manager applies the positions before the pressed type is cleared; after the
			// reset, the next draw shows the normal bitmaps and sends x 0 to the guide view.
			mManager.setUpdateParaAtt();
			mManager.setPressedType(0);
	   		mTitleBar.hideRulerBubble();
	   		hideBottomBubble();
			break;
		default:
			break;
	   	}
	   	invalidate();
	   	return true;
    }
	
	/**
	 * True when the touch x lies inside the manager's top bounds shrunk by one indicator width on
	 * each side. With min 10, max 300 and width 20, x from 30 to 280 inclusive passes.
	 */
	public boolean checkDisplayTopRange()
	{
		boolean bRet	= false;
		int nWidth		= mTopPressedBitmap.getWidth();
		
		if(mCurTouchPos.x >= (mManager.nTopMinX + nWidth) &&
		   mCurTouchPos.x <= (mManager.nTopMaxX - nWidth))
			bRet = true;
		
		return bRet;
	}
	
	/**
	 * Same test against the bottom1 bounds, using the pressed top bitmap's width as the margin.
	 */
	public boolean checkDisplayBottom1Range()
	{
		boolean bRet	= false;
		int nWidth		= mTopPressedBitmap.getWidth();
		
		if(mCurTouchPos.x >= (mManager.nBottom1MinX + nWidth) &&
		   mCurTouchPos.x <= (mManager.nBottom1MaxX - nWidth))
			bRet = true;
		
		return bRet;
	}
	
	public boolean checkDisplayBottom2Range()
	{
		boolean bRet	= false;
		int nWidth		= mTopPressedBitmap.getWidth();
		
		if(mCurTouchPos.x >= (mManager.nBottom2MinX + nWidth) &&
		   mCurTouchPos.x <= (mManager.nBottom2MaxX - nWidth))
			bRet = true;
		
		return bRet;
	}
	
	/**
	 * A move outside the allowed range is ignored, so the indicator stays at its last accepted
	 * position instead of snapping to the limit.
	 */
	public void setDisplayRcInfo()
	{
		switch(mManager.getPressedType())
		{
		case 1:
			if(checkDisplayTopRange())
			{
				mIndentPos = mCurTouchPos.x;
				setDisplayTopRc(false);
			}
			break;
		case 2:
			if(checkDisplayBottom1Range())
			{
				mLeftMarginPos = mCurTouchPos.x;
				setDisplayBottom1Rc(false);
			}
			break;
		case 3:
			if(checkDisplayBottom2Range())
			{
				mRightMarginPos = mCurTouchPos.x;
				setDisplayBottom2Rc(false);
			}
			break;
		default:
				break;
		}
	}
	
	public void setDisplayTopRc(boolean bInit)
	{
		// Half the top bitmap width, rounded: a width of 21 gives 10.5 + 0.5, truncated to 11, so
		// the rectangle spans the indent position minus and plus 11.
		int	nSx 	= (int)(((float)mTopBitmap.getWidth()/2)+0.5);
		int nSy 	= mTopPressedBitmap.getHeight();	
		int bubble_offset_half = 0;
		// The bubble is offset by RulerBubbleSize only while it is showing, so its position
		// follows the indent during a drag.
		if(mTitleBar.RulerBubbleShowStatus())
		{
			bubble_offset_half = mTitleBar.RulerBubbleSize();
		}
		
		mTopDisplayRc.left	= mIndentPos - nSx;
		mTopDisplayRc.right	= mIndentPos + nSx;

		mTitleBar.setRulerBubblePos(mIndentPos - bubble_offset_half);
		
		mTopDisplayRc.top	= 0;
		// The rectangle runs from the view's top over the normal plus the pressed bitmap height.
		mTopDisplayRc.bottom= mTopBitmap.getHeight() + nSy;
		
		CMLog.e("RulerBarMainView", "rcDisplay l " + mTopDisplayRc.left + " t " + mTopDisplayRc.top + " r " + mTopDisplayRc.right + " b " + mTopDisplayRc.bottom);
	}
	
	public void setDisplayBottom1Rc(boolean bInit)
	{
		CMLog.e("RulerBarMainView", "setDisplayBottom1Rc");
		int	nSx 	= (int)(((float)mTopBitmap.getWidth()/2)+0.5);
		int nSy 	= mBottomPressedBitmap1.getHeight();	
		
		mBottomDisplayRc1.left	= mLeftMarginPos - nSx;
		mBottomDisplayRc1.right	= mLeftMarginPos + nSx;
		
		// The bottom rectangles sit on the view's bottom edge, so they depend on getHeight, which
		// is 0 until the view has been laid out.
		mBottomDisplayRc1.top	= getHeight() - nSy;
		mBottomDisplayRc1.bottom= getHeight();
		CMLog.e("RulerBarMainView", "rcDisplay l " + mBottomDisplayRc1.left + " t " + mBottomDisplayRc1.top + " r " + mBottomDisplayRc1.right + " b " + mBottomDisplayRc1.bottom);

	}
	
	public void setDisplayBottom2Rc(boolean bInit)
	{
		CMLog.e("RulerBarMainView", "setDisplayBottom2Rc");
		int	nSx 	= (int)(((float)mTopBitmap.getWidth()/2)+0.5);
		int nSy 	= mBottomPressedBitmap2.getHeight();	
		
		mBottomDisplayRc2.left	= mRightMarginPos - nSx;
		mBottomDisplayRc2.right	= mRightMarginPos + nSx;
		mBottomDisplayRc2.top	= getHeight() - nSy;
		mBottomDisplayRc2.bottom= getHeight();
		
		CMLog.e("RulerBarMainView", "rcDisplay l " + mBottomDisplayRc2.left + " t " + mBottomDisplayRc2.top + " r " + mBottomDisplayRc2.right + " b " + mBottomDisplayRc2.bottom);
	}
	
	/**
	 * Requires Init and a prepared manager; getPIXEL converts the twip positions, and the cast
	 * drops any fraction of a pixel.
	 */
	public void initIndicators()
	{
		mIndentPos		= (int)mManager.getPIXEL(mManager.twipDisplayIndentPos);
		mLeftMarginPos	= (int)mManager.getPIXEL(mManager.twipDisplayLMPos);
		mRightMarginPos	= (int)mManager.getPIXEL(mManager.twipDisplayRMPos);
		
		CMLog.d(LOG_CAT, "initIndicators mIndentPos " + mIndentPos);
		CMLog.d(LOG_CAT, "initIndicators mLeftMarginPos " + mLeftMarginPos);
		CMLog.d(LOG_CAT, "initIndicators mRightMarginPos " + mRightMarginPos);

		setDisplayTopRc(true);
		setDisplayBottom1Rc(true);
		setDisplayBottom2Rc(true);
	}
	
	public void updateIndicators()
	{
	}
	
	@Override
	protected void onDraw(Canvas canvas) 
	{
		// The background goes first and the indicators over it; super.onDraw then paints the
		// ImageView's own drawable on top of both.
		drawMainBitmap(canvas);
		drawIndicators(canvas);		
		super.onDraw(canvas);
	}
	
	public void drawMainBitmap(Canvas canvas)
	{
		if(mRulerbarMainBitmap == null)
    	{
			
      		return;
    	}
		else
		{
			canvas.drawBitmap(mRulerbarMainBitmap, mRulerbarMainBitmapRc.left, mRulerbarMainBitmapRc.top, null);
		}
	}
	
	public void setBubblePos(int xPosition)
	{
	}
	
	/**
	 * The left edge of the top hit rectangle, not the indent centre.
	 */
	public int getTopBubbleXPos()
	{
		return mTopDisplayRc.left;
	}
	
	/**
	 * Every indicator is centred using half the pressed top bitmap's width. The bottom ones are
	 * lifted by that bitmap's height from the view's bottom. Only the pressed top indicator also
	 * gets the dotted guide line.
	 */
	public void drawIndicators(Canvas canvas)
	{
		int displayXPos = 0;
		int nHalfWidth	= mTopPressedBitmap.getWidth()/2;
		int nHeight		= mTopPressedBitmap.getHeight();
		int nTouchPos	= (int) mCurTouchPos.x;
		
		
		if(mManager.getPressedType() == 1)
    	{
			displayXPos = mIndentPos;
			drawBitmap(canvas, mTopPressedBitmap, displayXPos-nHalfWidth, 0);
			drawGuidline(canvas, displayXPos);
			mGuideView.setTouchXPos(displayXPos);
    	}
		else
		{
			drawBitmap(canvas, mTopBitmap, mIndentPos-nHalfWidth, 0);
		}
		if(mManager.getPressedType() == 2)
    	{
			displayXPos = mLeftMarginPos;
			drawBitmap(canvas, mBottomPressedBitmap1, displayXPos-nHalfWidth, getHeight() - nHeight);
			mGuideView.setTouchXPos(displayXPos);
    	}
		else
		{
			
			drawBitmap(canvas, mBottomBitmap1, mLeftMarginPos-nHalfWidth, getHeight() - nHeight);
		}
		if(mManager.getPressedType() == 3)
    	{
			displayXPos = mRightMarginPos;
			drawBitmap(canvas, mBottomPressedBitmap2, displayXPos-nHalfWidth, getHeight() - nHeight);
			mGuideView.setTouchXPos(displayXPos);
    	}
		else
		{
			drawBitmap(canvas, mBottomBitmap2, mRightMarginPos-nHalfWidth, getHeight() - nHeight);
		}
		// With nothing pressed, the guide view receives x 0.
		if(mManager.getPressedType() == 0)
	    {
			mGuideView.setTouchXPos(0.0F);
	    }
	}
	
	public void drawGuidline(Canvas canvas, int nTouchXPos)
	{
		int nMainViewLayoutHeight = getHeight();//Layout Height(RulerBarMainView)
		int nDotDisplayXPos = nTouchXPos - mGuideDotBitmap.getWidth() / 2;//guideDot의중앙을 구함
		int nDotDisplayYPos = 0;

		int guide_height = mGuideDotBitmap.getHeight();
		// Dots are stacked from y 0 downward, one per dot height, while each dot's top is above
		// the view height, so the last dot may overhang the bottom edge; a zero view height draws
		// none.
		for(nDotDisplayYPos = 0 ; nDotDisplayYPos < nMainViewLayoutHeight ; nDotDisplayYPos+=guide_height)
		{
			if(nDotDisplayYPos < nMainViewLayoutHeight)
                canvas.drawBitmap(mGuideDotBitmap, nDotDisplayXPos, nDotDisplayYPos, null);
		}
	}
	
	public void drawBitmap(Canvas canvas, Bitmap DisplayBitmap, int nStartXPos, int nStartYPos)
	{
          canvas.drawBitmap(DisplayBitmap, nStartXPos, nStartYPos, null);
	}
	
	public void showBottomBubble()
	{
	}
	
	public void hideBottomBubble()
	{
	}
		
	/**
	 * Both bottom indicators decode the same normal and pressed resources, so they look alike and
	 * differ only in position.
	 */
	public void Init(EvBaseEditorActivity evActivity, RulerBarGuideView GuideView, RulerBarManager Manager)
	{
		mCurTouchPos	= new Point(0, 0);
		
		mActivity		= evActivity;
		mGuideView		= GuideView;
		mManager		= Manager;
		
		mTitleBar		= evActivity.mActionTitleBar;
		
		mRulerbarMainBitmap = null;
		mRulerbarMainBitmapRc.setEmpty();
		
		mTopBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_normal);
		mTopPressedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_pressed);
		mTopBitmapRc.setEmpty();
		
		mBottomBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_normal);
		mBottomPressedBitmap1 = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_pressed);
		mBottomBitmapRc1.setEmpty();
		
		mBottomBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_normal);
		mBottomPressedBitmap2 = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_pressed);
		mBottomBitmapRc2.setEmpty();
		
		mBottomEmptyBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_ruler);
		mBottomEmptyBitmapRc.setEmpty();
		
		// The top bubble is created here, before setDisplayTopRc positions it.
		mTitleBar.createRulerbarTopBubble();
		
		// Gives the guide view half the indicator width.
		mGuideView.setUnitHalfWidth(mTopBitmap.getWidth()/2);
		
		mGuideDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);
	}
	
	/**
	 * A display rectangle whose right edge is 0 is treated as not yet placed, and a default x is
	 * used; otherwise its left and right are copied.
	 */
	public void setBitmapRc()
	{
		CMLog.e("RulerBarMainView", "setBitmapRc");
		// top
	    // display x pos
		if(mTopDisplayRc.right == 0)
		{
			mTopBitmapRc.set(0, 0, mTopBitmap.getWidth(), mTopBitmap.getHeight());
		}
		else
		{
			int l = mTopDisplayRc.left;
			int r = mTopDisplayRc.right;
			mTopBitmapRc.set(l, 0, r, mTopBitmap.getHeight());
		}
		
	    // bottom1 y pos
		if(mRulerbarMainBitmap != null)
		{
			// Puts bottom indicators at the background height minus the bottom bitmap height, e.g.
			// 60 - 20 = 40; without a background, the value from an earlier call is kept.
			nBottomIndicatorYPos = mRulerbarMainBitmap.getHeight()-mBottomBitmap1.getHeight();
		}
		// display x pos
		if(mBottomDisplayRc1.right == 0)
		{
			mBottomBitmapRc1.set(0, nBottomIndicatorYPos, mBottomBitmap1.getWidth(), mBottomBitmap1.getHeight());
		}
		else
		{
			int l = mBottomDisplayRc1.left;
			int r = mBottomDisplayRc1.right;
			mBottomBitmapRc1.set(l, nBottomIndicatorYPos, r, mBottomBitmap1.getHeight());
		}
		
		// bottom2
		if(mBottomDisplayRc2.right == 0)
		{
			mBottomBitmapRc2.set(50, nBottomIndicatorYPos, mBottomBitmap2.getWidth(), mBottomBitmap2.getHeight());
		}
		else
		{
			int l = mBottomDisplayRc2.left;
			int r = mBottomDisplayRc2.right;
			mBottomBitmapRc2.set(l, nBottomIndicatorYPos, r, mBottomBitmap2.getHeight());
		}
		
		// Bottom Empty
		nBottomEmptyYPos = (int)(mManager.getMainHeight() - 3.5);
		mBottomEmptyBitmapRc.set( 10, (int)nBottomEmptyYPos, mBottomEmptyBitmap.getWidth(), mBottomEmptyBitmap.getHeight());
	}
	
	/**
	 * Keeps the given bitmap reference and sets the rectangle from origin and size, e.g. left 0,
	 * top 5, width 300, height 40 gives (0, 5, 300, 45).
	 */
	public void setMainBackgroundImage(Bitmap MainImage, int left, int top, int width, int height)
	{
		mRulerbarMainBitmap = MainImage;
		
		if(mRulerbarMainBitmapRc == null)
			mRulerbarMainBitmapRc = new Rect(left, top, left + width, top+height);
		else
			mRulerbarMainBitmapRc.set(left, top, left+width, top+height);
	}
}
