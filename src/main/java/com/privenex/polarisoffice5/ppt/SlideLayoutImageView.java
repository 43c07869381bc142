/*
 * An ImageView that can paint a shared bitmap, scaled into a fixed rectangle, underneath its
 * normal image content.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class SlideLayoutImageView extends ImageView
{
	private Bitmap mMasterImage = null;
	private Rect mImageRect = null;

	public SlideLayoutImageView( Context context )
	{
		super( context );
	}

	public SlideLayoutImageView( Context context, AttributeSet attrs )
	{
		super( context, attrs );
	}

	public SlideLayoutImageView( Context context, AttributeSet attrs, int defStyle )
	{
		super( context, attrs, defStyle );
	}

	/**
	 * Keeps the bitmap by reference. Left 0, top 0, width 86 and height 65 give the rectangle (0,
	 * 0, 86, 65).
	 */
	public void setMasterImage( Bitmap masterImage, int left, int top, int width, int height )
	{
		mMasterImage = masterImage;
		mImageRect = new Rect( left, top, left + width, top + height );
	}

	@Override
	protected void onDraw( Canvas canvas )
	{
		if( mMasterImage != null )
		{
			// Drawn before super.onDraw, so the view's own drawable paints on top. The null source
			// rect scales the whole bitmap into mImageRect.
			canvas.drawBitmap( mMasterImage, null, mImageRect, null );
		}

		super.onDraw( canvas );
	}

	public void setEnable( boolean isEnabled )
	{
		setEnabled( isEnabled );
	}

	public void setOnclickListener( View.OnClickListener listner )
	{
		setOnClickListener( listner );
	}

}
