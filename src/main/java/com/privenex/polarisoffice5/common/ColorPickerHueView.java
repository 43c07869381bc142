/*
 * Draws a hue bar, along the width in portrait or the height in landscape, with one colour per
 * pixel and a marker bitmap, and turns touches along it into a hue in degrees. Init sets the
 * orientation and the marker bitmaps and must run before the first layout, because onSizeChanged
 * reads mPortrait to decide which side's length sizes the colour table. onDraw then paints one
 * line per table entry and places the marker at mHue/360 of the bar. setHue moves the marker from
 * outside. Touches set mHue directly and report any change over 0.1 degree to the parent through
 * onChangeHue.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.polarisoffice5.R;

public class ColorPickerHueView extends View
{
	private Paint 				mPaint;
	/**
	 * Hue in degrees; it sets the marker's position as a fraction of the bar, mHue/360.
	 */
	private float 				mHue;
	/**
	 * Set only in Init; it picks the axis for layout, drawing and touch handling.
	 */
	private boolean 			mPortrait;
	/**
	 * One colour per pixel of bar length; it stays null until a size change with a positive
	 * length.
	 */
	private int []  			mHueBarColors = null;	
	private Rect 				mHueViewRect = new Rect();
	private Rect 				mHueBarRect = new Rect();
	/**
	 * The marker currently drawn, swapped between the pressed and normal bitmaps.
	 */
	private Bitmap 				mHuePoint = null;
	private Bitmap 				mPressPoint = null;
	private Bitmap 				mNormalPoint = null;
	private ColorPickerActivity mColorPicker = null;
	
	public ColorPickerHueView(Context context)
	{
		super(context);
	}

	public ColorPickerHueView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorPickerHueView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Only stores the hue and redraws; unlike a touch, it neither clamps the value nor notifies
	 * the parent.
	 */
	public void setHue(float h)
	{
		mHue = h;
		invalidate();
	}
	
	public float getH()
	{
		return mHue;
	}
	
	// 부모 액티비티를 저장한다
	public void setParent(ColorPickerActivity cpa)
	{
		mColorPicker = cpa;
	}
	
	// 기본 변수를 초기화한다
	public void Init()
	{
		mPaint = new Paint();
		mPaint.setStrokeWidth(1);
		if(this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
			mPortrait = false;
			mPressPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_hue_point_land_pressed);
			mNormalPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_hue_point_land_normal);
		}
		else
		{
			mPortrait = true;
			mPressPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_hue_point_pressed);
			mNormalPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_hue_point_normal);
		}
		mHuePoint = mNormalPoint;
	}
	
	// Hue 컬러변화바의 색상을 변경한다 
	private void SetHueBarColors(int n)
	{
	    int i;   
		mHueBarColors = null;
		// A zero length leaves the table null, so onDraw draws nothing.
		if(n == 0) return;
	    int  [] colors = new int[n];
	    int pos = 0;
	    int step = n / 6;
	    // 6등분 후 남는 칸은 각 구간 사이의 기준색으로 채운다
	    int rest = n % 6;
	    // Increment per entry chosen so the last entry of each ramp lands on 255, since (step - 1)
	    // * its = 255; for step 50, its ≈ 5.2.
	    float its = 255.0f / (step - 1);
	    
		// r = 255, g = n, b = 0, r <-> g 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, 255, (int)(i * its), 0);
			pos++;
	    }
	    
		// r = 255, g = 255, b = 0
	    if(rest > 0)
	    {
			colors[pos] = Color.argb(255, 255, 255, 0);
			pos++;
	    }
	    
		// r = n, g = 255, b = 0, r <-> g 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, 255 - (int)(i * its), 255, 0);
			pos++;
	    }
	    if(rest > 1)    
	    {
			// r = 0, g = 255, b = 0
			colors[pos] = Color.argb(255, 0, 255, 0);
			pos++;
	    }
	    
		// r = 0, g = 255, b = n, g <-> b 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, 0, 255, (int)(i * its));
			pos++;
	    }
	    
		// r = 0, g = 255, b = 255
	    if(rest > 2)    
	    {
			colors[pos] = Color.argb(255, 0, 255, 255);
			pos++;
	    }
	    
		// r = 0, g = n, b = 255, g <-> b 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, 0, 255 - (int)(i * its), 255);
			pos++;
	    }
	    
		// r = 0, g = 0, b = 255
	    if(rest > 3)    
	    {
			colors[pos] = Color.argb(255, 0, 0, 255);
			pos++;
	    }
	    
		// r = n, g = 0, b = 255, r <-> b 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, (int)(i * its), 0, 255);
			pos++;
	    }
	    
		// r = 255, g = 0, b = 255
	    if(rest > 4)    
	    {
			colors[pos] = Color.argb(255, 255, 0, 255);
			pos++;
	    }
	    
		// r = 255, g = 0, b = n, r <-> b 변화
	    for(i = 0; i < step; i++)
	    {
			colors[pos] = Color.argb(255, 255, 0, 255 - (int)(i * its));
			pos++;
	    }
	    // The table length equals n, so it matches the bar length pixel for pixel.
	    mHueBarColors = colors;
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		// A zero size keeps the previous rectangle and table.
		if(w > 0 && h > 0)
		{
			if(mPortrait)
			{
				mHueViewRect.set(getPaddingLeft(), getPaddingTop(),
						w - getPaddingRight(), h
								- getPaddingBottom());
				mHueBarRect.set(mHueViewRect);
				// Portrait uses the width as the bar length.
				SetHueBarColors(mHueBarRect.width());
			}
			else
			{
				mHueViewRect.set(getPaddingLeft(), getPaddingTop(),
						w - getPaddingRight(), h
								- getPaddingBottom());
				mHueBarRect.set(mHueViewRect);
				// Landscape uses the height as the bar length.
				SetHueBarColors(mHueBarRect.height());
			}
		}
		super.onSizeChanged(w, h, oldw, oldh);
	}

	// 색상변화바를 그려준다
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Draws nothing before Init or before the first positive size.
		if(mPaint == null || mHueBarColors == null) return;
		if(mPortrait)
		{
			for(int i = 0; i < mHueBarColors.length; i ++)
			{
				mPaint.setColor(mHueBarColors[i]);
				canvas.drawLine(mHueBarRect.left + i, mHueBarRect.top,
						mHueBarRect.left + i, mHueBarRect.bottom, mPaint);
			}
			// Worked example: a width of 300 at hue 180 puts the marker at left + 150, centred
			// horizontally on that x and vertically in the view.
			int huePoint = mHueBarRect.left + (int) (mHue / 360 * mHueBarRect.width());
			canvas.drawBitmap(mHuePoint, huePoint - mHuePoint.getWidth()/2, (this.getHeight() - mHuePoint.getHeight())/2, null);
		}
		else
		{
			for(int i = 0; i < mHueBarColors.length; i ++)
			{
				mPaint.setColor(mHueBarColors[i]);
				canvas.drawLine(mHueBarRect.left, mHueBarRect.top + i,
						mHueBarRect.right, mHueBarRect.top + i, mPaint);
			}
			int huePoint = mHueBarRect.top + (int) (mHue / 360 * mHueBarRect.height());
			// Landscape mirrors this: the marker is centred horizontally and its y comes from the
			// hue.
			canvas.drawBitmap(mHuePoint, (this.getWidth() - mHuePoint.getWidth())/2, huePoint - mHuePoint.getHeight()/2, null);
		}
	}
	
	// 터치 이벤트 처리
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The previous hue is kept so the parent is told only about real changes.
		float old_h = mHue;
		if(mPortrait)
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				{
					// Clamps x to [left, right - 1], so the hue stays below 360; with a width of
					// 300 the largest value is 299 * 360 / 300 = 358.8.
					int x = Math.max((int)event.getX(), mHueBarRect.left);
					x = Math.min(x, mHueBarRect.right - 1);
					mHue = (x - mHueBarRect.left) * 360.0f / (float)mHueBarRect.width();
					mHuePoint = mPressPoint;
				}
				    break;
				// Lifting the finger also sets the final hue from where it lifted, then restores
				// the normal marker.
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				{
					mHuePoint = mNormalPoint;
					int x = Math.max((int)event.getX(), mHueBarRect.left);
					x = Math.min(x, mHueBarRect.right - 1);
					mHue = (x - mHueBarRect.left) * 360.0f / (float)mHueBarRect.width();
					mHuePoint = mNormalPoint;
				}
				    break;
				// Any other action only restores the normal marker; the hue stays where it was.
				default:
				{
					mHuePoint = mNormalPoint;
				}
				    break;
			}
		}
		else
		{
			switch(event.getAction())
			{
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
				{
					int y =  Math.max((int)event.getY(), mHueBarRect.top);
					y =  Math.min(y, mHueBarRect.bottom - 1);
					mHue = (y - mHueBarRect.top) * 360.0f / (float)mHueBarRect.height();
					mHuePoint = mPressPoint;
				}   
				    break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_OUTSIDE:
				{
					mHuePoint = mNormalPoint;
					int y = Math.max((int)event.getY(), mHueBarRect.top);
					y = Math.min(y, mHueBarRect.bottom - 1);
					mHue = (y - mHueBarRect.top) * 360.0f / (float)mHueBarRect.height();
					mHuePoint = mNormalPoint;
				}
				    break;
				default:
				{
					mHuePoint = mNormalPoint;
				}
				    break;
			}
		}
		// Small jitter under 0.1 degree is not reported. The view always redraws and returns true,
		// so it keeps receiving the rest of the gesture.
		if(Math.abs(old_h - mHue) > 0.1)
		{
			if(mColorPicker != null)
				mColorPicker.onChangeHue(mHue);
		}
		invalidate();
		return true;
	}
}
