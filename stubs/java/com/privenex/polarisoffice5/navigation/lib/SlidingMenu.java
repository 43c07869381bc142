/*
 * Stand-in for the side-drawer library the code bundled as com.privenex.polarisoffice5.navigation.lib
 * (the open-source "SlidingMenu" view of its old API, repackaged; not in the tree and not served by
 * any Maven repository under this package). A small working replacement written from the callers:
 * a view that holds the content ("above") over a menu ("behind") and slides the content aside to
 * show the menu, by a call or by a horizontal drag. Holds only the members the code uses.
 */
package com.privenex.polarisoffice5.navigation.lib;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout
{
	/** Called when the menu has been slid away and the content shows again. */
	public interface OnCloseListener {
		void onClose();
	}

	public static final int TOUCHMODE_MARGIN = 0;		// drag from the left edge of the content
	public static final int TOUCHMODE_FULLSCREEN = 1;	// drag anywhere on the content
	public static final int TOUCHMODE_NONE = 2;

	private static final int ANIMATION_TIME = 250;

	private FrameLayout		m_layoutBehind;
	private FrameLayout		m_layoutAbove;
	private OnCloseListener	m_oCloseListener = null;
	private int				m_nTouchMode = TOUCHMODE_MARGIN;
	private int				m_nBehindWidth;
	private boolean			m_bSlidingEnabled = true;
	private boolean			m_bBehindShowing = false;

	private float			m_fDownX;
	private float			m_fDownY;
	private float			m_fStartOffset;
	private boolean			m_bDragging = false;
	private int				m_nTouchSlop;

	public SlidingMenu( Context context )
	{
		this( context, null );
	}

	public SlidingMenu( Context context, AttributeSet attrs )
	{
		super( context, attrs );
		m_nTouchSlop = ViewConfiguration.get( context ).getScaledTouchSlop();
		m_nBehindWidth = (int) ( 240 * context.getResources().getDisplayMetrics().density );

		m_layoutBehind = new FrameLayout( context );
		m_layoutBehind.setVisibility( View.INVISIBLE );
		addView( m_layoutBehind, new LayoutParams( m_nBehindWidth, LayoutParams.MATCH_PARENT ) );

		m_layoutAbove = new FrameLayout( context );
		addView( m_layoutAbove, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
	}

	public void setMenu( View v )
	{
		m_layoutBehind.removeAllViews();
		detach( v );
		m_layoutBehind.addView( v, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
	}

	public void setContent( View v )
	{
		m_layoutAbove.removeAllViews();
		detach( v );
		m_layoutAbove.addView( v, new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT ) );
	}

	public void setTouchModeAbove( int mode )
	{
		m_nTouchMode = mode;
	}

	public void setOnCloseListener( OnCloseListener listener )
	{
		m_oCloseListener = listener;
	}

	public void setFitsSysWindows( boolean b )
	{
		setFitsSystemWindows( b );
		requestFitSystemWindows();
	}

	/** Whether the menu leaves the height of the status bar free at its top. */
	public void showStatusBar( boolean bShow )
	{
		int top = 0;
		if ( bShow )
		{
			int resId = getResources().getIdentifier( "status_bar_height", "dimen", "android" );
			if ( resId > 0 )
				top = getResources().getDimensionPixelSize( resId );
		}
		m_layoutBehind.setPadding( 0, top, 0, 0 );
	}

	public void setBehindWidth( int width )
	{
		m_nBehindWidth = width;
		ViewGroup.LayoutParams lp = m_layoutBehind.getLayoutParams();
		lp.width = width;
		m_layoutBehind.setLayoutParams( lp );
		if ( m_bBehindShowing )
			m_layoutAbove.setTranslationX( width );
	}

	public void setSlidingEnabled( boolean b )
	{
		m_bSlidingEnabled = b;
	}

	public boolean isBehindShowing()
	{
		return m_bBehindShowing;
	}

	/** Slides the content aside and shows the menu. */
	public void showBehind()
	{
		m_bBehindShowing = true;
		m_layoutBehind.setVisibility( View.VISIBLE );
		slideTo( m_nBehindWidth );
	}

	/** Slides the content back over the menu. */
	public void showAbove()
	{
		boolean bWasShowing = m_bBehindShowing || m_layoutAbove.getTranslationX() != 0;
		m_bBehindShowing = false;
		slideTo( 0 );
		if ( bWasShowing && m_oCloseListener != null )
			m_oCloseListener.onClose();
	}

	private void slideTo( final float x )
	{
		m_layoutAbove.animate().cancel();
		m_layoutAbove.animate().translationX( x ).setDuration( ANIMATION_TIME ).setListener( new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd( Animator animation )
			{
				if ( x == 0 && !m_bBehindShowing )
					m_layoutBehind.setVisibility( View.INVISIBLE );
			}
		} ).start();
	}

	private void detach( View v )
	{
		if ( v.getParent() instanceof ViewGroup )
			( (ViewGroup) v.getParent() ).removeView( v );
	}

	private boolean isOnContent( float x )
	{
		return x >= m_layoutAbove.getTranslationX();
	}

	@Override
	public boolean onInterceptTouchEvent( MotionEvent ev )
	{
		if ( !m_bSlidingEnabled || m_nTouchMode == TOUCHMODE_NONE )
			return false;

		switch ( ev.getActionMasked() )
		{
		case MotionEvent.ACTION_DOWN:
			m_fDownX = ev.getX();
			m_fDownY = ev.getY();
			m_fStartOffset = m_layoutAbove.getTranslationX();
			m_bDragging = false;
			// a touch on the content beside an open menu closes it
			return m_bBehindShowing && isOnContent( m_fDownX );
		case MotionEvent.ACTION_MOVE:
		{
			float dx = ev.getX() - m_fDownX;
			float dy = ev.getY() - m_fDownY;
			if ( Math.abs( dx ) > m_nTouchSlop && Math.abs( dx ) > Math.abs( dy ) )
			{
				boolean bFromEdge = m_fDownX - m_fStartOffset < 48 * getResources().getDisplayMetrics().density;
				if ( m_bBehindShowing ? isOnContent( m_fDownX ) : ( dx > 0 && ( m_nTouchMode == TOUCHMODE_FULLSCREEN || bFromEdge ) ) )
				{
					m_bDragging = true;
					m_layoutBehind.setVisibility( View.VISIBLE );
					return true;
				}
			}
			return false;
		}
		}
		return false;
	}

	@Override
	public boolean onTouchEvent( MotionEvent ev )
	{
		if ( !m_bSlidingEnabled )
			return false;

		switch ( ev.getActionMasked() )
		{
		case MotionEvent.ACTION_DOWN:
			return m_bBehindShowing && isOnContent( ev.getX() );
		case MotionEvent.ACTION_MOVE:
		{
			float dx = ev.getX() - m_fDownX;
			if ( !m_bDragging && Math.abs( dx ) > m_nTouchSlop )
				m_bDragging = true;
			if ( m_bDragging )
			{
				float offset = Math.max( 0, Math.min( m_nBehindWidth, m_fStartOffset + dx ) );
				m_layoutAbove.setTranslationX( offset );
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if ( m_bDragging && m_layoutAbove.getTranslationX() > m_nBehindWidth / 2 )
				showBehind();
			else
				showAbove();
			m_bDragging = false;
			return true;
		}
		return true;
	}
}
