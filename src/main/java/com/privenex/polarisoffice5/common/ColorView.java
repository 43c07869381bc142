/*
 * A colour swatch: a black one-pixel border filled with the colour from setColor, white by
 * default; setColor only stores the colour, and the new value shows on the next redraw.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

class ColorView extends View 
{
	int mColor = Color.WHITE;
	/**
	 * Null until the first size change, and onDraw reads it.
	 */
	Rect mClientRc = null;
	
	public ColorView(Context context)
	{
		super(context);
	}

	public ColorView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ColorView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		if(mClientRc == null)
			mClientRc = new Rect();
		mClientRc.set(0, 0, w, h);
	}

	// 컬러값을 지정해준다
	public void setColor(int aColor)
	{
		mColor = aColor;
	}

	// 컬러값을 알려준다
	public int getColor()
	{
		return mColor;
	}
	
	// 검은 테두리 안에 지정된 색을 채운다
	@Override
	protected void onDraw(Canvas canvas)
	{
		Paint paint = new Paint();
		Rect rc = new Rect();
		// Inset by 1 pixel on every side; a 40×20 view gets an inner rect of (1, 1, 39, 19),
		// leaving the black rect showing as the border.
		rc.set(mClientRc.left + 1, mClientRc.top + 1, mClientRc.right - 1, mClientRc.bottom - 1);
		paint.setColor(Color.BLACK);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(mClientRc, paint);
		paint.setColor(mColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawRect(rc, paint);
	}
}
