/*
 * A CheckBox whose state is reported as one of four codes and which can draw a chosen bitmap
 * centred over itself. The tens digit of the code shows whether the user has released a touch on
 * it (10 and 11) or the value is still the initial or programmatically set one (0 and 1). The ones
 * digit is the checked state. dispatchTouchEvent moves the button out of the initial group, and
 * SetState moves it to any of the four codes.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.CheckBox;

public class StateToggleButton extends CheckBox
{
	protected boolean mInit = true;
	private int mBtnDrawableID = -1;
	
	public StateToggleButton(Context context)
	{
		super(context);
	}
	
	public StateToggleButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}
	
	public StateToggleButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
	
	public void SetButtonImg( int btnID)
	{
		mBtnDrawableID = btnID;
	}
	
	public int  GetState(  )
	{
		if(mInit == true)
		{
			if(isChecked() == true)
				return 1;
			else
				return 0;
		}
		else
		{
			if(isChecked() == true)
				return 11;
			else
				return 10;
		}
	}
	
	public void SetState( int nState )
	{
		// Codes other than 0, 1, 10 and 11 are ignored, and so is the current code.
		if ( nState != GetState() )
		{
			switch(nState)
			{
			case 1:
				mInit = true;
				setChecked(true);
				break;
			case 0:
				mInit = true;
				setChecked(false);
				break;
			case 11:
				mInit = false;
				setChecked(true);
				break;
			case 10:
				mInit = false;
				setChecked(false);
				break;
			}
		}
	}
	
    @Override    
    protected void onDraw(Canvas canvas) 
    { 
    	super.onDraw(canvas); 
    	
    	Bitmap img = null;
    	// The bitmap is decoded from resources on every draw, after the CheckBox has painted
    	// itself.
    	if( mBtnDrawableID != -1 )
    		img = BitmapFactory.decodeResource(this.getContext().getResources(), mBtnDrawableID);
    	
    	if( img != null )
    	{    		                
    		Paint paint = new Paint(); 
    		paint.setAntiAlias(true);
    		                
    		int nHeight = getHeight();
    		int nWidth = getWidth();
    		int nImgHeight = img.getHeight();
    		int nImgWidth = img.getWidth();
    		                
    		// Centres the image: a 100x60 view with a 40x40 image draws at left 30, top 10; an
    		// image larger than the view gets negative offsets.
    		int nLeft = (nWidth - nImgWidth)/2;
    		int nTop = (nHeight - nImgHeight)/2;
    		canvas.drawBitmap(img, nLeft, nTop, paint);
    	}
    }
    
    @Override
    protected void dispatchSetPressed( boolean pressed )
    {
    	super.dispatchSetPressed( pressed );
    }
	
    @Override     
    protected void drawableStateChanged()
    { 
        super.drawableStateChanged();  
        } 
    
    @Override    
    protected int[] onCreateDrawableState(int extraSpace) 
    {        
    	return super.onCreateDrawableState(extraSpace); 
    } 
    
    @Override    
    protected boolean verifyDrawable(Drawable who)
    {        
    	return false;
    }    
    
    @Override    
    public boolean dispatchTouchEvent(MotionEvent event) 
    { 
    	// The flag is cleared before the CheckBox handles the release, so the toggle that follows
    	// is already reported as 10 or 11.
    	if(event.getAction() == MotionEvent.ACTION_UP)
    		mInit = false;
    	return super.dispatchTouchEvent(event);
    }
}
