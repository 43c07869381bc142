/*
 * An "About" screen showing a title, a version line built from the engine_version resource, and a
 * logo that opens a homepage address taken from resources. onOrientationChanged both looks up the
 * views and applies orientation-dependent title height and margins. onCreate calls it right after
 * setContentView, and it runs again whenever the orientation changes, so every view field is bound
 * only through it. Key-ups are acted on only when they match the last key-down, with menu and
 * search swallowed. A single Toast instance is reused for messages.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.util.Utils;

public class OfficeProductInfo extends Activity
{
	/**
	 * Sentinel meaning no key-down is pending; it never equals a real key code.
	 */
	private final static int ID_DEFAULT = -1;

	private TextView m_tvTitle;
	private LinearLayout m_layoutLogo;
	private LinearLayout m_layoutTitle;
	
	private ScrollView m_scrollInfo;
	
	private ImageView m_ivLogo;

	private TextView m_tvVersion;
	private String m_strVersion;
	private int m_nOrientation = 0;
	private int m_nLocaleCode = 0;

	/**
	 * Last key pressed; every path through onKeyUp resets it to ID_DEFAULT.
	 */
	private int m_nDownKey = ID_DEFAULT;

	private Toast m_oToastMsg = null;

    @Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    
		//========================================
		// Set MainWindow.
		//========================================
		setContentView( R.layout.po_product_info );
		
		// Built once; onOrientationChanged writes it into the freshly bound version view each
		// time.
		m_strVersion = "version " + getString(R.string.engine_version);
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		
		onOrientationChanged();
    }

    @Override
    public void onPause() {
    	super.onPause();
    }
    
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    }
    
	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) 
	{
		// Recorded before delegating, so onKeyUp can check that the release belongs to this press.
		m_nDownKey = keyCode;
		return super.onKeyDown( keyCode, event );
	}

	@Override
	public boolean onKeyUp( int keyCode, KeyEvent event ) 
	{
		boolean bRet = true;

		// For example, a BACK release after a MENU press, or a release with no recorded press, is
		// consumed here and never reaches super.
		if ( m_nDownKey != keyCode )
		{
			m_nDownKey = ID_DEFAULT;
			return bRet;
		}

		switch( keyCode ) 
		{
		// Menu and search releases are consumed, so super never handles them.
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_SEARCH:
			m_nDownKey = ID_DEFAULT;
			return true;
		default:
			m_nDownKey = ID_DEFAULT;
			// Other keys, such as BACK, get the default handling from super.
			bRet = super.onKeyUp( keyCode, event );
			break;
		}
		return bRet;
	}
	
	@Override
	public void onConfigurationChanged( Configuration _newConfig )
	{
		// m_tvTitle is bound by the onOrientationChanged call in onCreate, so it is set by the
		// time a configuration change arrives.
		if (m_nOrientation != _newConfig.orientation)
		{
			onOrientationChanged();
		}
		
		int nlocale = Utils.getLocaleType( _newConfig.locale );
		if (m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			
			// Only the title text is refreshed on a locale change; the version line keeps the text
			// built in onCreate.
			m_tvTitle.setText( R.string.cm_setting_title_about );
		}
		
		super.onConfigurationChanged( _newConfig );
	}
	
	public void onOrientationChanged()
	{
		// Reads the orientation from the current resources rather than from the passed
		// configuration.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		m_layoutTitle = (LinearLayout)findViewById( R.id.cm_title_bar );
		
		m_tvTitle = (TextView) findViewById( R.id.cm_title_text );
		m_tvTitle.setText( R.string.cm_setting_about );
		
		m_scrollInfo = (ScrollView)findViewById( R.id.scroll_about_info);
		
		m_layoutLogo = (LinearLayout)findViewById( R.id.ll_polaris_logo );
		
	    m_tvVersion = (TextView) findViewById( R.id.tv_about_version );
	    m_tvVersion.setText( m_strVersion );
	    
	    m_ivLogo = (ImageView)findViewById( R.id.iv_about_privenex_logo );
	    // Each call attaches a new click listener, replacing the previous one.
	    m_ivLogo.setOnClickListener( new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// ACTION_VIEW on the parsed address lets the system choose an app to open it;
				// startActivity throws ActivityNotFoundException if none can.
				Intent intent = new Intent( Intent.ACTION_VIEW, Uri.parse( getResources().getString( R.string.cm_privenex_homepage )));
		    	startActivity( intent );
			}} );
	    
	    LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
	    // The title's left margin is 13 dp in both orientations.
	    layoutParamTitleText.leftMargin = (int)Utils.dipToPx( this, 13f );
	    m_tvTitle.setLayoutParams( layoutParamTitleText );
	    
		// These casts need each view's parent to be a LinearLayout; otherwise they throw
		// ClassCastException.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		LinearLayout.LayoutParams mainLogoParam = (LinearLayout.LayoutParams)m_layoutLogo.getLayoutParams();
		LinearLayout.LayoutParams subLogoParam = (LinearLayout.LayoutParams)m_ivLogo.getLayoutParams();
		LinearLayout.LayoutParams scrollParam = (LinearLayout.LayoutParams)m_scrollInfo.getLayoutParams();
		// Portrait uses a 48 dp title bar and top margins of 30.5, 36 and 42 dp for the logo
		// block, logo image and scroll area; landscape uses 40 dp and 25.5, 21 and 18.5 dp.
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel( this, 48f );
			m_layoutTitle.setLayoutParams( layoutParam );
			
			mainLogoParam.topMargin = Utils.dipToPixel( this, 30.5f );
			m_layoutLogo.setLayoutParams( mainLogoParam );
			
			subLogoParam.topMargin = Utils.dipToPixel( this, 36f );
			m_ivLogo.setLayoutParams( subLogoParam );
			
			scrollParam.topMargin = Utils.dipToPixel( this, 42f );
			m_scrollInfo.setLayoutParams( scrollParam );
		}
		else
		{
			layoutParam.height = Utils.dipToPixel( this, 40f );
			m_layoutTitle.setLayoutParams( layoutParam );
			
			mainLogoParam.topMargin = Utils.dipToPixel( this, 25.5f );
			m_layoutLogo.setLayoutParams( mainLogoParam );
			
			subLogoParam.topMargin = Utils.dipToPixel( this, 21f );
			m_ivLogo.setLayoutParams( subLogoParam );
			
			scrollParam.topMargin = Utils.dipToPixel( this, 18.5f );
			m_scrollInfo.setLayoutParams( scrollParam );		
		}
	}

	public void onToastMessage( String message )
	{
		// The Toast is created lazily once and then reused, so a later call replaces the text
		// rather than queuing another toast.
		if ( m_oToastMsg == null )
			m_oToastMsg = Toast.makeText( this, message, Toast.LENGTH_SHORT );
		else
			m_oToastMsg.setText( message );

		m_oToastMsg.show();
	}
 }
