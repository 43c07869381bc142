/*
 * Plays a slide show preview that alternates between an OpenGL surface view and a plain surface
 * view. Once the GL surface exists, its listener resizes the engine and starts the renderer. The
 * renderer's onStart listener then starts the engine show from START_PAGE_NUM. During the show,
 * the engine's OnDrawBitmap callback draws to whichever view m_bIsUseGLES selects. When the engine
 * reports an effect end, mHandler switches to normal mode, then either finishes after the last
 * slide or plays the next step and returns to GL mode.
 */
package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;

public class SlidePreviewActivity extends BaseActivity implements EvListener.ViewerListener, EvListener.PptEditorListener, E.EV_SLIDESHOW_PLAY_TYPE
{
	private final String LOG_CAT = SlidePreviewActivity.class.getSimpleName();
	private EvInterface mEvInterface = null;

	private SlideShowSurfaceView mSlideImage = null;
	private SlideShowGLSurfaceView mSlideGLImage = null;

	/**
	 * Page passed to ISlideShow. It is 1 unless START_PAGE_NUM gives another value.
	 */
	private int mStartPage = 1;

	/**
	 * True means the GL view gets the drawing. It starts true, so a first request for GL mode does
	 * nothing.
	 */
	private boolean m_bIsUseGLES = true;

	/**
	 * Set when the renderer's onStart fires. Until then, GetBitmap returns null and OnDrawBitmap
	 * draws nothing.
	 */
	private boolean mbSlideShow = false;
	public static final int MSG_NORMAL_VIEW_MODE = 1;
	public static final int MSG_GL_VIEW_MODE = 2;
	public static final int MSG_START_SLIDE_SHOW = 3;
	public static final int MSG_END_SLIDE_SHOW = 4;
	public static final int MSG_NEXT_SLIDE_SHOW = 5;
	

	/**
	 * The effect-end callback reaches setViewMode only through this handler, and setViewMode posts
	 * its follow-up steps back here.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage( Message msg )
		{
			switch ( msg.what )
			{
				case MSG_NORMAL_VIEW_MODE :
					setViewMode( false );
					break;
				case MSG_GL_VIEW_MODE :
					setViewMode( true );
					break;
				case MSG_START_SLIDE_SHOW :
					mSlideGLImage.setVisibility( View.VISIBLE );
					break;
				case MSG_END_SLIDE_SHOW :
					finish();
					break;
				// Sent only from setViewMode when more slides remain. It asks the renderer to play
				// on, returns to GL mode and requests a frame.
				case MSG_NEXT_SLIDE_SHOW :
					mSlideGLImage.myRenderer.onPlaySlideShow( 2, 0 );
					setViewMode( true );
					mSlideGLImage.requestRender();
					break;
			}
		}
	};

	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView( R.layout.slide_preview );

		mEvInterface = EvInterface.getInterface();
		mEvInterface.ISetListener( this, null, null, this, null, null );

		Intent intent = getIntent();
		mStartPage = intent.getIntExtra( "START_PAGE_NUM", 1 );

		mSlideGLImage = (SlideShowGLSurfaceView)findViewById( R.id.slide_preview_gl_image );
		mSlideImage = (SlideShowSurfaceView)findViewById( R.id.slide_preview_image );

		int nOrientation = intent.getIntExtra( "ORIENTATION", 1 );

		// Value 1 hides the GL view but keeps its layout space. Any other value removes it from
		// layout. In both cases, the plain surface's onSurfaceCreated later makes it visible.
		if( nOrientation == 1 )
		{
			mSlideGLImage.setVisibility( View.INVISIBLE );
		}
		else
		{
			mSlideGLImage.setVisibility( View.GONE );
		}

		mSlideGLImage.setEvInterface( mEvInterface );
		mSlideGLImage.setSlideShowSurfaceViewListener( mSlideShowGLSurfaceViewListener );

		mSlideImage.setEvInterface( mEvInterface );
		mSlideImage.setSlideShowSurfaceViewListener( mSlideShowSurfaceViewListener );

		mSlideGLImage.myRenderer.setSlideShowGLRendererListener( mSlideShowGLRendererListener );
	}

	@Override
	protected void onDestroy()
	{
		if( mSlideGLImage != null )
		{
			Utils.unbindDrawables( mSlideGLImage.getRootView() );
		}

		super.onDestroy();
	}

	private SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener mSlideShowGLSurfaceViewListener = new SlideShowGLSurfaceView.SlideShowGLSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated( int width, int height )
		{
			// Sizes the engine to the GL surface before telling the renderer to start with the
			// same width and height.
			mEvInterface.IChangeScreen( 1, width, height );

			// start slide show
			mSlideGLImage.myRenderer.onStartSlideShow( width, height );
		}

		@Override
		public void onSurfaceChanged( int width, int height )
		{
			return;
		}

		@Override
		public void onSurfaceDestroyed()
		{
			return;
		}
	};

	private SlideShowSurfaceView.SlideShowSurfaceViewListener mSlideShowSurfaceViewListener = new SlideShowSurfaceView.SlideShowSurfaceViewListener()
	{
		@Override
		public void onSurfaceCreated( int width, int height )
		{
			// The GL view is shown only once the plain surface exists.
			mSlideGLImage.setVisibility( View.VISIBLE );

			return;
		}

		@Override
		public void onSurfaceChanged( int width, int height )
		{
			return;
		}
	};

	/**
	 * Acts only when the mode actually changes. Normal mode draws the plain surface's contents,
	 * hides the GL view and checks IIsLastSlideShow: 1 ends the activity after 500 ms, and any
	 * other value posts MSG_NEXT_SLIDE_SHOW. Trace: in GL mode an effect ends, setViewMode(false)
	 * draws and hides GL, the slide is not the last, and MSG_NEXT_SLIDE_SHOW calls
	 * setViewMode(true), making GL visible again.
	 */
	protected void setViewMode( boolean flag )
	{
		if( m_bIsUseGLES != flag )
		{
			m_bIsUseGLES = flag;

			if( m_bIsUseGLES )
			{
				mSlideGLImage.setVisibility( View.VISIBLE );
			}
			else
			{
				mSlideImage.drawAllContents();

				mSlideGLImage.setVisibility( View.INVISIBLE );

				if( mEvInterface.IIsLastSlideShow( true ) == 1 )
				{
					// The delay keeps the final slide on screen briefly before finish.
					mHandler.sendEmptyMessageDelayed( MSG_END_SLIDE_SHOW, 500 );
				}
				else
				{
					mHandler.sendEmptyMessage( MSG_NEXT_SLIDE_SHOW );
				}
			}
		}
	}

	private SlideShowGLRenderer.SlideShowGLRendererListener mSlideShowGLRendererListener = new SlideShowGLRenderer.SlideShowGLRendererListener()
	{
		@Override
		public void onStart( int width, int height )
		{
			// The flag is set before ISlideShow, so the engine's first bitmap and draw callbacks
			// are served.
			mbSlideShow = true;

			mEvInterface.ISlideShow( width, height, mStartPage, 0, 0, true ); //start slide show
		}

		@Override
		public void onContinue()
		{
			mEvInterface.SyncSlideShowContinue(); // continue slide show
		}

		@Override
		public void onPlay( int nEvType, int nEvKey )
		{
			// Only play type 2 is passed to the engine; other types are ignored.
			if( nEvType == 2 )
			{
				mEvInterface.ISlideShowPlay( 2 );
			}
		}

		@Override
		public void onUpdateSeekBar()
		{
			return;
		}
	};

	@Override
	protected void onResume()
	{
		super.onResume();
		// Repeats the onCreate registration each time the activity returns to the foreground.
		mEvInterface.ISetListener( this, null, null, this, null, null );
	}

	@Override
	protected void onRestart()
	{
		// Reports the default display size with mode 0 before the base restart runs. The GL
		// surface listener uses mode 1 with the surface size instead.
		Display display = ((WindowManager)getSystemService( Context.WINDOW_SERVICE )).getDefaultDisplay();
		mEvInterface.IChangeScreen( 0, display.getWidth(), display.getHeight() );

		super.onRestart();
	}

	//////////////////////////////////////////////////////////////////////////////
	// EvListener
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public void OnLoadComplete( int bBookMark )
	{
		return;
	}

	@Override
	public void OnTotalLoadComplete()
	{
		return;
	}

	@Override
	public void OnLoadFail( int EEV_ERROR_CODE )
	{
		return;
	}

	@Override
	public void OnCloseDoc()
	{
		return;
	}

	@Override
	public void OnPageMove( int curPage, int totalPage, int keyType )
	{
		return;
	}

	@Override
	public void OnProgressStart( int EV_PROGRESS_TYPE )
	{
		return;
	}

	@Override
	public void OnProgress( int EV_PROGRESS_TYPE, int nProgressValue )
	{
		return;
	}

	@Override
	public void OnTerminate()
	{
		return;
	}

	@Override
	public void OnSearchMode( int EEV_SEARCH_TYPE, int bBackward, int bReplace, int bReplaced )
	{
		return;
	}

	@Override
	public Bitmap GetThumbnailBitmap( int pageNum, int width, int height )
	{
		return null;
	}

	@Override
	public void OnDrawThumbnailBitmap( int pageNum )
	{
		return;
	}

	@Override
	public Bitmap GetPageThumbnailBitmap( int pageNum, int width, int height )
	{
		return null;
	}

	@Override
	public void OnDrawGetPageThumbnail( int pageNum )
	{
		return;
	}

	@Override
	public void OnBFinalDrawBitmap( int nReserved )
	{
		return;
	}

	@Override
	public Bitmap GetBitmap( int width, int height )
	{
		// Supplies the plain surface's bitmap even in GL mode; only OnDrawBitmap looks at
		// m_bIsUseGLES.
		if( mbSlideShow )
		{
			return mSlideImage.getBitmap( width, height );
		}
		else
		{
			return null;
		}
	}

	@Override
	public void OnDrawBitmap( int nCallId, int bShowAutomap )
	{
		if( mbSlideShow )
		{
			if( m_bIsUseGLES )
			{
				mSlideGLImage.drawAllContents();
			}
			else
			{
				mSlideImage.drawAllContents();
			}
		}
	}

	@Override
	public void OnPrintCompleted( int zoomScale )
	{
		return;
	}

	@Override
	public Bitmap GetPrintBitmap( int width, int height )
	{
		return null;
	}

	@Override
	public void OnTextToSpeachString( String str )
	{
		return;
	}

	//////////////////////////////////////////////////////////////////////////////
	// PptEditorListener
	//////////////////////////////////////////////////////////////////////////////

	@Override
	public void OnPptSlidenoteStart()
	{
		return;
	}

	@Override
	public void OnPptSlideShowEffectEnd()
	{
		// Posts the switch rather than calling setViewMode here, so the view changes run on the
		// handler's thread.
		mHandler.sendEmptyMessage( MSG_NORMAL_VIEW_MODE );

		return;
	}

	@Override
	public void OnPptSlideexInsert()
	{
		return;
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
	public void OnPptSlideDelete()
	{
		return;
	}

	@Override
	public Bitmap OnPptGetSlidesBitmap( int bLoadLater, int nCallid, int width, int height, boolean bHideSlideImage, String strTitle )
	{
		return null;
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
	public void OnPptOnDrawSlidenote( int pageNum )
	{
		return;
	}

	@Override
	public void onLocaleChange( int nLocaleCode )
	{
		return;
	}

	@Override
	public String OnGetResID( int nStrId )
	{
		return "";
	}

	@Override
	public void OnObjectPoints( EV.EDITOR_OBJECT_POINTARRAY setValue )
	{
		return;
	}

	@Override
	public void OnEditCopyCut( int caller, int nType, String text, String data, int nMode )
	{
		return;
	}
	
	@Override
	public Bitmap GetChartThumbnailBitmap(int index, int width, int height) {
		
		return null;
	}

	@Override
	public void OnDrawGetChartThumbnail(int index) {
		return;
	}

	@Override
	public void OnPrintMode(String strPrintFile) {
		return;
	}

	@Override
	public void OnPrintedCount(int nTotalCount) {
		return;
	}

	@Override
	public void OnSaveDoc(int bOk)
	{
		return;
	}

}
