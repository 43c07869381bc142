/*
 * A touch-to-dismiss help overlay that shows a navigation help layout or an action-bar help
 * layout, chosen by the "key_navi_action" intent extra. onCreate picks the layout, then calls
 * initControls before setEventListener, because the listeners are attached to the views that
 * initControls looks up. Orientation and locale codes are kept in fields so that
 * onConfigurationChanged reacts only when either of them differs.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;

public class OfficeNaviScreen extends Activity implements View.OnTouchListener
{
	
	private RelativeLayout m_layout = null;
	private TextView m_textview = null;
	private ImageView m_imageview = null; 

	private int m_nOrientation = 0;
	private int m_nLocaleCode = 0;
	/**
	 * True selects the navigation layout and false the action-bar help layout; onCreate,
	 * initControls, setEventListener and onOrientationChanged all branch on it.
	 */
	private boolean m_bNavi = true;
	
	private LinearLayout m_actionbar_layout = null;
		
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Intent recvIntent = getIntent();
		// With no intent, or no such extra, the default of true keeps the navigation layout.
		if (recvIntent != null)
			m_bNavi = recvIntent.getBooleanExtra( "key_navi_action", true );
		
		m_nOrientation = getResources().getConfiguration().orientation;

		if(m_bNavi)
			setContentView( R.layout.po_officefilenaviscreen );
		else {
			// The theme is set before setContentView: translucent with no title bar in portrait,
			// and fullscreen as well in landscape.
			if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
				setTheme( android.R.style.Theme_Translucent_NoTitleBar);
			else
				setTheme( android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
			setContentView( R.layout.dlg_actionbar_help );
		}
		
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		
		initControls();
		setEventListener();
		// Runs last, after the views exist; it also re-reads the orientation and applies the
		// window's screen mode for it.
		onOrientationChanged();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Compared with the stored value, so a configuration change that keeps the orientation
		// skips the screen-mode update.
		if (m_nOrientation != _newConfig.orientation)
			onOrientationChanged();

		int nLocale = Utils.getLocaleType( _newConfig.locale );
		if (m_nLocaleCode != nLocale)
			onLocaleChanged( nLocale );

		super.onConfigurationChanged( _newConfig );
	}

	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		if( !m_bNavi )
		{
			if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
				setTheme( android.R.style.Theme_Translucent_NoTitleBar);
			else
				setTheme( android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		}
			
	}
	
	private void onLocaleChanged( int nLocale )
	{
		m_nLocaleCode = nLocale;
		
		// update controls
		m_textview = (TextView) findViewById( R.id.po_navi_overlay_text );
	}
	
	private void initControls()
	{
		if(m_bNavi)
		{
			m_layout = (RelativeLayout) findViewById( R.id.po_navi_baselayout );
			m_textview = (TextView) findViewById( R.id.po_navi_overlay_text );
			m_imageview = (ImageView) findViewById( R.id.po_navi_overlay_image );
		}
		else
		{
			// The action-bar layout's root is a LinearLayout under another id, while the text and
			// image ids are shared by both layouts.
			m_actionbar_layout = (LinearLayout) findViewById( R.id.po_navi_baselayout_main );
			m_textview = (TextView) findViewById( R.id.po_navi_overlay_text );
			m_imageview = (ImageView) findViewById( R.id.po_navi_overlay_image );
		}
	}

	private void setEventListener()
	{
		if(m_bNavi)
		{
			// All three views get this activity as their touch listener, so a touch on the
			// background, the text or the image closes the screen.
			m_layout.setOnTouchListener( this );
			m_textview.setOnTouchListener( this );
			m_imageview.setOnTouchListener( this );
		}
		else
		{
			m_actionbar_layout.setOnTouchListener( this );
			m_textview.setOnTouchListener( this );
			m_imageview.setOnTouchListener( this );
		}
	}

	// Any touch closes the screen.
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		finish();
		// Returning false leaves the event unconsumed; finish has already been requested either
		// way.
		return false;
	}
}
