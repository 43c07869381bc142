/*
 * Draws a vertical dotted guide line over the view at a given x position by tiling a dot bitmap
 * from the top down to the view's height. Init must be called to load the bitmap, because onDraw
 * draws nothing while it is null. setTouchXPos moves the line and triggers a redraw, and an x of
 * exactly 0 hides it. Touches on the view are recorded in mCurTouchPos and always consumed.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.polarisoffice5.R;

public class RulerBarGuideView extends ImageView
{
	private final String	LOG_CAT									= "RulerBarGuideView";
	private float			mfTouchXPos								= 0.0f;
	private int				mnGuideXPosMax							= 0;
	private boolean			mPortrait				= true;

	private Bitmap			mGuideDotBitmap                         = null;

	private Point           mCurTouchPos                            = new Point(); 	// 현재 터치 좌표

	private RulerBarManager mRulerBarManager                        = null;

	private int             nmGuideViewLayoutHeight                 = 0;
	private float mfUnitHalfWidth;

	public RulerBarGuideView(Context context)
	{
		super(context);
	}

	public RulerBarGuideView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public RulerBarGuideView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Stores the line's x position and invalidates the view, so the line moves on the next draw.
	 */
	public void setTouchXPos(float fPos)
	{
		mfTouchXPos = fPos;
		invalidate();
	}
	
	public void setUnitHalfWidth(float fPos)
	{
		mfUnitHalfWidth = fPos;		
	}

	public void Init()
	{
		mGuideDotBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int nDotDisplayXPos = 0;
		int nDotDisplayYPos = 0;

		if (mGuideDotBitmap != null)
		{
			// An x of 0 means no guide line, so neither the dots nor the ImageView's own content
			// are drawn.
			if (mfTouchXPos == 0)
			{
				return;
			}

			// Centers the dot on x; for x 100 and a bitmap 10 wide, the dot's left edge is 95.
			nDotDisplayXPos = ((int) mfTouchXPos) - mGuideDotBitmap.getWidth() / 2;

			int nMainViewLayoutHeight = this.getHeight();

			int guide_height = mGuideDotBitmap.getHeight();

			// Tiles the dot downward; for a view 50 high and a dot 8 high, dots are drawn at y 0,
			// 8, 16, 24, 32, 40 and 48.
			for (nDotDisplayYPos = 0; nDotDisplayYPos < nMainViewLayoutHeight; nDotDisplayYPos += guide_height)
			{
				if (nDotDisplayYPos < nMainViewLayoutHeight)
				{
					canvas.drawBitmap(mGuideDotBitmap, nDotDisplayXPos, (float) nDotDisplayYPos, null);
				}
			}
		}

		// The ImageView's own content is drawn after the dots, so it appears on top of them.
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		float x; // 현재 터치 x 좌표
		float y; // 현재 터치 y 좌표

		x = event.getX();
		y = event.getY();

		mCurTouchPos.set((int) x, (int) y);

		switch (event.getAction())
		{
		default:
			this.invalidate();
			break;
		}

		// Every touch is consumed and only triggers a redraw; nothing here moves the guide line.
		return true;
	}
}
