/*
 * Renders a saturation/value square for the current hue into an offscreen bitmap and maps touches
 * to saturation (0 at left, rising to the right) and value (1 at top, falling downward). Init must
 * run first: it creates the paint, the gesture detector and the markers, and sets mH to -1, which
 * marks that no hue is set yet. setParent must also come before the first size change, because
 * onSizeChanged reads the orientation through the parent. setHSV rebuilds the 256-entry colour
 * table when the hue changes, and that repaints the bitmap. onSizeChanged recreates the bitmap and
 * posts a Handler message to make the view square. dispatchTouchEvent reports saturation or value
 * changes over 0.001 through onChangeSV.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.polarisoffice5.R;

public class ColorPickerMainView extends View implements GestureDetector.OnGestureListener
{
	private Paint 				mPaint;
	/**
	 * mH is -1 after Init until the first setHSV.
	 */
	private float 				mH, mS, mV;
	/**
	 * Marker position in view pixels, derived from S and V or from the last touch.
	 */
	private Point 				mTouchPoint = new Point();
	/**
	 * Full-value colours for the current hue at 256 saturation steps, from white at index 0 to
	 * pure hue at 255.
	 */
	private int   				mMainColors[] = new int[256];
	private Rect  				mMainViewRect = new Rect();
	private Canvas 				mMainViewCanvas = null;
	private Bitmap 				mMainViewBitmap = null;
	private Bitmap 				mPressPoint = null;
	private Bitmap 				mNormalPoint = null;
	private Bitmap 				mPoint = null;
	private ColorPickerActivity mColorPicker = null;
	private GestureDetector 	mGestureDetector = null;
	
	// 화면 방향에 따라 뷰를 정사각형으로 맞춘다 (2: 가로 모드)
	private Handler mHandler = new Handler() 
	{
		public void handleMessage(Message msg)
		{
			if(msg.what == 2)
			{
				// Casting to LinearLayout params assumes the parent is a LinearLayout.
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ColorPickerMainView.this.getLayoutParams();
				params.height = LinearLayout.LayoutParams.FILL_PARENT;
				params.width = msg.arg1;
				ColorPickerMainView.this.setLayoutParams(params);
			}
			else
			{
				LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)ColorPickerMainView.this.getLayoutParams();
				params.height = msg.arg1;
				params.width = LinearLayout.LayoutParams.FILL_PARENT;
				ColorPickerMainView.this.setLayoutParams(params);
			}
			super.handleMessage(msg);
		}
	};
	
	public ColorPickerMainView(Context context)
	{
		super(context);
	}

	public ColorPickerMainView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorPickerMainView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	/**
	 * Worked example: with a rect 0..200 on both axes, s = 0.5 and v = 0.25 give the marker (100,
	 * 150), since value is measured up from the bottom.
	 */
	public void setHSV(float h, float s, float v)
	{
		// Comparing against the stored hue repaints the gradient only when the hue changes; the
		// initial -1 forces the first call to repaint.
		if(h != mH)
		    UpdateMainColors(h);	
		
		mH = h;
		mS = s;
		mV = v;
		mTouchPoint.x = (int)(mMainViewRect.left + (float)mMainViewRect.width()*s);
		mTouchPoint.y = (int)(mMainViewRect.top + mMainViewRect.height() - (float)mMainViewRect.height()*v);
	    invalidate();
	}

	// 부모 액티비티를 저장한다
	public void setParent(ColorPickerActivity cpa)
	{
		mColorPicker = cpa;
	}
	
	// 채도값을 알려준다
	public float getS()
	{
		return mS;
	}
	
	// 명도값을 알려준다
	public float getV()
	{
		return mV;
	}
	
	// 기본 변수를 초기화한다
	public void Init()
	{
		mGestureDetector = new GestureDetector(this);
		mPaint = new Paint();
		mPressPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_point_pressed);
		mNormalPoint = BitmapFactory.decodeResource(this.getResources(), R.drawable.colorpicker_point_normal);
		mPoint = mNormalPoint;
		mH = -1; 
	}
	
	// Hue 변화시 Main View 의 색상 그라데이션을 새로 그린다
	public void UpdateMainColors(float h)
	{
		float[] hsv = new float[3];
		hsv[0] = h;
		// Value is fixed at 1 here; darkening comes from the per-column gradient to black.
		hsv[2] = 1.0f;
		
		for(int i = 0; i < 256; i++)
		{
			hsv[1] = i/255.0f;
			mMainColors[i] = Color.HSVToColor(hsv);
		}
		DrawMainView();
	}
	
	// Main View 의 색상 그라데이션을 새로 그린다
	private void DrawMainView()
	{
	    // Skipped before Init, before any hue is set or before the bitmap exists; onSizeChanged
	    // and setHSV call it again later.
	    if(mH == -1 || mMainViewCanvas == null || mPaint == null) return;
	    // Column width and spacing chosen so 256 columns span the bitmap; a width of 255 gives 1.0
	    // pixel per column.
	    float fsize = (mMainViewRect.width() + 1) / 256.0f;
	    mPaint.setStrokeWidth(fsize);
	    for(int i = 0; i < 256; i++)
	    {
	    	int colors[] = {mMainColors[i], Color.BLACK};
			// Each column fades from its saturation colour at the top to black at the bottom,
			// giving value from 1 down to 0.
			Shader sh = new LinearGradient(0, 0, 0, mMainViewRect.height(), colors, null, Shader.TileMode.REPEAT);
			mPaint.setShader(sh);
			
			mMainViewCanvas.drawLine(i * fsize, 0, 
					i * fsize, mMainViewRect.height(), mPaint);
	    }
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		boolean bPort = true;
		
		if(mColorPicker.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
			bPort = false;
		
		// A square view needs no resize; otherwise portrait sets the height to the width and
		// landscape sets the width to the height.
		if(h != w)
		{
			if(bPort)
			{
				Message msg = new Message();
				msg.what = 1;
				msg.arg1 = w;
				mHandler.sendMessage(msg);
			}
			else
			{
				Message msg = new Message();
				msg.what = 2;
				msg.arg1 = h;
				mHandler.sendMessage(msg);
			}
		}
		
		mMainViewRect.set(getPaddingLeft(), getPaddingTop(),
				w - getPaddingRight(),	h - getPaddingBottom());
		
		// A new bitmap is made only for a positive size; otherwise the old one stays.
		if(mMainViewRect.width() > 0 && mMainViewRect.height() > 0)
		{
			mMainViewBitmap = Bitmap.createBitmap(mMainViewRect.width(), mMainViewRect.height(), Bitmap.Config.ARGB_8888);
			mMainViewCanvas = new Canvas(mMainViewBitmap);
			
			DrawMainView();	                             
		}
		// Re-applying the colour moves the marker to its pixel position in the new rectangle.
		if(mH != -1)
		    setHSV(mH, mS, mV);
		
		super.onSizeChanged(w, h, oldw, oldh);
	}
	
	// 색상그라데이션을 그려준다
	@Override
	protected void onDraw(Canvas canvas)
	{
		if(mMainViewBitmap != null)
		{
			canvas.drawBitmap(mMainViewBitmap, 
			    	mMainViewRect.left, mMainViewRect.top, null);
			if(mPoint != null)
			{
				// The marker is drawn only when the point lies within the rectangle grown by 2
				// pixels on each side.
				Rect temp = new Rect(mMainViewRect.left - 2, mMainViewRect.top - 2, 
						mMainViewRect.right + 2, mMainViewRect.bottom + 2);
				if(temp.contains(mTouchPoint.x, mTouchPoint.y))
				{
					if(mTouchPoint.x >= mMainViewRect.right)
						mTouchPoint.x = mMainViewRect.right - 1;
					canvas.drawBitmap(mPoint, mTouchPoint.x - mPoint.getWidth()/2, 
						mTouchPoint.y - mPoint.getHeight()/2, null);
				}
			}
		}
	}
	
	// 터치 이벤트를 처리한다
	@Override
	public boolean dispatchTouchEvent(MotionEvent event)
	{
		// Overriding dispatch handles every touch here, before normal dispatch.
		float x = event.getX();
		float y = event.getY();
		mTouchPoint.set((int)x, (int)y);
		float old_s = mS;
		float old_v = mV;
	    // Clamping keeps S in [0, (w - 1) / w]. V runs from 1 at the top to 1/h at the last row;
	    // with h = 200 the bottom row gives 0.005.
	    if(x < mMainViewRect.left)
	    	mTouchPoint.x = mMainViewRect.left;
	    if(x >= mMainViewRect.right)
	    	mTouchPoint.x = mMainViewRect.right - 1;
	    if(y < mMainViewRect.top)
	    	mTouchPoint.y = mMainViewRect.top;
	    if(y >= mMainViewRect.bottom)
	    	mTouchPoint.y = mMainViewRect.bottom - 1;
	    mS = (float)(mTouchPoint.x - mMainViewRect.left) / (float)(mMainViewRect.width());
	    mV = 1.0f - (float)(mTouchPoint.y - mMainViewRect.top) / (float)(mMainViewRect.height());
	    // Other actions keep whichever marker is shown.
	    switch(event.getAction())
	    {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
			    mPoint = mPressPoint;	                             
			    break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
			    mPoint = mNormalPoint;	                             
			    break;
	    }
	    invalidate();
	
		// Every gesture callback below either does nothing or returns false, so the detector adds
		// no behaviour.
		mGestureDetector.onTouchEvent(event);
		// Changes within 0.001 are not reported, so a stationary finger does not spam the parent.
		if(Math.abs(old_s - mS) > 0.001f || Math.abs(old_v - mV) > 0.001f)
		{
			if(mColorPicker != null)
			    mColorPicker.onChangeSV(mS, mV);
		}
		return true;
	}
	
	@Override
	public boolean onDown(MotionEvent e)
	{
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		return false;
	}
}
