/*
 * Shows a grid of slide layout templates and reports which one the user picks. onCreate reads the
 * intent. Unless the intent carries INTCMD 1, it registers as the engine's PPT editor listener and
 * requests a master slide image, whose bitmap comes from OnPptGetSlidesBitmap. onLayoutChange
 * inflates a layout chosen by document type and orientation, binds the template views, attaches
 * one shared touch listener and paints the master image under each template. onClick turns the
 * tapped view into a template number and either opens PPTMainActivity with it or returns it as the
 * activity result.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;

public class SlideLayoutActivity extends BaseActivity implements EvListener.PptEditorListener, E.EV_SLIDE_TEMPLATE_TYPE
{
	private EvInterface mEvInterface = null;

	/**
	 * Allocated once in OnPptGetSlidesBitmap and returned to the engine; onLayoutChange passes
	 * this single instance to every template view.
	 */
	private Bitmap mMasterSlideImage = null;
	/**
	 * When true, onClick starts PPTMainActivity instead of setting a result.
	 */
	private boolean mbNewDocument = false;
	/**
	 * Rectangle in pixels where each template draws the master image: 0, 0 and 86 by 65 dp after
	 * conversion in onCreate.
	 */
	private int mLeft = 0;
	private int mTop = 0;
	private int mWidth = 0;
	private int mHeight = 0;

	/**
	 * Templates 3, 5, 8 and 9 stay null unless the document type is 19, which is why code using
	 * them checks templete_3 first.
	 */
	private SlideLayoutImageView templete_1 = null;
	private SlideLayoutImageView templete_2 = null;
	private SlideLayoutImageView templete_3 = null;
	private SlideLayoutImageView templete_4 = null;
	private SlideLayoutImageView templete_5 = null;
	private SlideLayoutImageView templete_6 = null;
	private SlideLayoutImageView templete_7 = null;
	private SlideLayoutImageView templete_8 = null;
	private SlideLayoutImageView templete_9 = null;
	private SlideLayoutImageView templete_10 = null;
	private SlideLayoutImageView templete_11 = null;

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		mEvInterface = EvInterface.getInterface();

		// The same width and height are sent to IGetMasterSlideImage and later to setMasterImage,
		// so the requested image matches the drawing size.
		mLeft = Utils.dipToPixel( this, 0 );
		mTop = Utils.dipToPixel( this, 0 );
		mWidth = Utils.dipToPixel( this, 86 );
		mHeight = Utils.dipToPixel( this, 65 );

		Intent intent = getIntent();
		
		// command 1: a new document is being created
		if( intent.getIntExtra( "INTCMD", -1 ) == 1 )
		{
			mbNewDocument = true;
		}
		else
		{
			// Only the PPT editor slot is filled, and it is set before the request below, so
			// OnPptGetSlidesBitmap lands in this activity.
			mEvInterface.ISetListener( null, null, null, this, null, null );
			
			mEvInterface.IGetMasterSlideImage( mWidth, mHeight );
		}
		
		// An image is attached here only if mMasterSlideImage is already non-null. Otherwise the
		// templates stay without it until onLayoutChange runs again.
		onLayoutChange();
	}

	@Override
	protected void onDestroy()
	{
		// Any template view leads to the shared root. It is null if no layout was set, and then
		// nothing is unbound.
		View content= findViewById( R.id.slide_layout_template01 );
		
		if( content != null )
		{
			Utils.unbindDrawables( content.getRootView() );
		}
		
		super.onDestroy();	
	}
	
	/**
	 * Runs from onCreate and again from onChangeScreen. Each run re-inflates the layout, replaces
	 * every view reference, and reattaches the listener and image.
	 */
	private void onLayoutChange()
	{
		Intent intent = getIntent();

		// A missing extra gives 19, which picks the plain layouts and binds all eleven templates.
		int nDocType = intent.getIntExtra( "EV_DOCEXTENSION_TYPE", 19 );

		// Type 1 uses the _ppt layouts, which must hold the seven templates bound unconditionally
		// below.
		if( nDocType == 1 )
		{
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				setContentView( R.layout.slide_layout_landscape_ppt );
			}
			else
			{
				setContentView( R.layout.slide_layout_portrait_ppt );
			}
		}
		else
		{
			if( getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
			{
				setContentView( R.layout.slide_layout_landscape );
			}
			else
			{
				setContentView( R.layout.slide_layout_portrait );
			}
		}

		// set title bar
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout );
		mActionTitleBar.setTitle( R.string.dm_slide_layout );

		mActionTitleBar.show();

		templete_1 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template01 );
		templete_2 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template02 );
		templete_4 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template04 );
		templete_6 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template06 );
		templete_7 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template07 );
		templete_10 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template10 );
		templete_11 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template11 );

		templete_1.setOnTouchListener( mSlideLayoutTouchListener );
		templete_2.setOnTouchListener( mSlideLayoutTouchListener );
		templete_4.setOnTouchListener( mSlideLayoutTouchListener );
		templete_6.setOnTouchListener( mSlideLayoutTouchListener );
		templete_7.setOnTouchListener( mSlideLayoutTouchListener );
		templete_10.setOnTouchListener( mSlideLayoutTouchListener );
		templete_11.setOnTouchListener( mSlideLayoutTouchListener );

		// the remaining templates exist only for this document type
		if( nDocType == 19 )
		{
			templete_3 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template03 );
			templete_5 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template05 );
			templete_8 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template08 );
			templete_9 = (SlideLayoutImageView)findViewById( R.id.slide_layout_template09 );

			templete_3.setOnTouchListener( mSlideLayoutTouchListener );
			templete_5.setOnTouchListener( mSlideLayoutTouchListener );
			templete_8.setOnTouchListener( mSlideLayoutTouchListener );
			templete_9.setOnTouchListener( mSlideLayoutTouchListener );
		}

		// Stays null for a new document, since no image was requested then.
		if( mMasterSlideImage != null )
		{
			templete_1.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_2.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_4.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_6.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_7.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_10.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			templete_11.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );

			if( templete_3 != null )
			{
				templete_3.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
				templete_5.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
				templete_8.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
				templete_9.setMasterImage( mMasterSlideImage, mLeft, mTop, mWidth, mHeight );
			}
		}
	}

	@Override
	public void onLocaleChange( int nLocaleCode )
	{
		;
	}

	@Override
	public void onChangeScreen( int nEvScreenType )
	{
		onLayoutChange();

		super.onChangeScreen( nEvScreenType );
	}

	/**
	 * Maps the clicked view's id to a template number from 1 to 11. An id not listed leaves 0.
	 */
	public void onClick( View v )
	{
		int templete = 0;

		switch( v.getId() )
		{
			case R.id.slide_layout_template01 :
				templete = 1;
				break;

			case R.id.slide_layout_template02 :
				templete = 2;
				break;

			case R.id.slide_layout_template03 :
				templete = 3;
				break;

			case R.id.slide_layout_template04 :
				templete = 4;
				break;

			case R.id.slide_layout_template05 :
				templete = 5;
				break;

			case R.id.slide_layout_template06 :
				templete = 6;
				break;

			case R.id.slide_layout_template07 :
				templete = 7;
				break;

			case R.id.slide_layout_template08 :
				templete = 8;
				break;

			case R.id.slide_layout_template09 :
				templete = 9;
				break;

			case R.id.slide_layout_template10 :
				templete = 10;
				break;

			case R.id.slide_layout_template11 :
				templete = 11;
				break;
		}

		if(mbNewDocument)
		{
			// CLEAR_TOP reuses a PPTMainActivity already in the task, closing the activities above
			// it. The missing animation here and in overridePendingTransition makes the switch
			// instant.
			Intent intent = new Intent( this, PPTMainActivity.class );

	    	intent.addFlags( Intent.FLAG_ACTIVITY_NO_ANIMATION );
	    	intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

			// for main activity
			intent.putExtra( "INTCMD", 1 );
			intent.putExtra( "key_filename", getIntent().getStringExtra( "key_filename" ) );
			intent.putExtra( "key_ppt_template", templete );

			startActivity( intent );
			overridePendingTransition( 0, 0 );
		}
		else
		{
			// Reuses the launching intent, so the caller gets its own extras back with
			// TEMPLATE_TYPE added.
			Intent intent = getIntent();

			intent.putExtra( "TEMPLATE_TYPE", templete );

			setResult( RESULT_OK, intent );
		}

		finish();
	}

	/**
	 * Keeps only one template pressed at a time. ACTION_DOWN disables all templates and re-enables
	 * the touched one. The others come back if the finger lifts outside it or the gesture is
	 * cancelled. Returning false leaves the event unconsumed, so normal click handling still runs.
	 */
	private View.OnTouchListener mSlideLayoutTouchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			if( event.getAction() == MotionEvent.ACTION_DOWN )
			{
				setEnabledLayout( false );
				v.setEnabled( true );
			}
			else if( event.getAction() == MotionEvent.ACTION_UP )
			{
				Rect rect = new Rect();
				v.getDrawingRect( rect );

				// getDrawingRect uses the view's own coordinates, like getX and getY. A lift at
				// (200, 10) on a view 172 pixels wide is outside and re-enables every template.
				boolean isContain = rect.contains( (int)event.getX(), (int)event.getY() );

				if( isContain == false )
				{
					setEnabledLayout( true );
				}
			}
			else if( event.getAction() == MotionEvent.ACTION_CANCEL )
			{
				setEnabledLayout( true );
			}

			return false;
		}
	};

	private void setEnabledLayout( boolean isEnabled )
	{
		templete_1.setEnable( isEnabled );
		templete_2.setEnable( isEnabled );
		templete_4.setEnable( isEnabled );
		templete_6.setEnable( isEnabled );
		templete_7.setEnable( isEnabled );
		templete_10.setEnable( isEnabled );
		templete_11.setEnable( isEnabled );

		if( templete_3 != null )
		{
			templete_3.setEnable( isEnabled );
			templete_5.setEnable( isEnabled );
			templete_8.setEnable( isEnabled );
			templete_9.setEnable( isEnabled );
		}
	}

	@Override
	public void OnPptSlideMovePrev()
	{
		return;
	}

	@Override
	public void OnPptSlideMoveNext()
	{
		return;
	}

	@Override
	public void OnPptSlideexInsert()
	{
		return;
	}

	@Override
	public void OnPptSlideDelete()
	{
		return;
	}

	@Override
	public void OnPptSlideShowEffectEnd()
	{
		return;
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap( int bLoadLater, int nCallid, int width, int height, boolean bHideSlideImage, String strTitle )
	{
		// Creates the bitmap only on the first call with a non-zero width and height; every other
		// call returns null. For example, a first call with 172 by 130 creates an RGB_565 bitmap
		// of that size, and a later call with the same size returns null.
		if( mMasterSlideImage == null && width != 0 && height != 0 )
		{
			mMasterSlideImage = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );

			return mMasterSlideImage;
		}
		else
		{
			return null;
		}
	}

	@Override
	public Bitmap OnPptGetSlidenoteBitmap( int width, int height )
	{
		return null;
	}

	@Override
	public Bitmap OnPptSlideShowGetBitmap( int width, int height )
	{
		return null;
	}

	@Override
	public void OnPptSlideShowDrawBitmap()
	{
		return;
	}

	@Override
	public void OnPptDrawSlidesBitmap( int pageNum )
	{
		return;
	}

	@Override
	public void OnPptSlidenoteStart()
	{
		return;
	}

	@Override
	public void OnPptOnDrawSlidenote( int pageNum )
	{
		return;
	}

	@Override
	public void OnSaveDoc(int bOk)
	{
		return;
	}

}
