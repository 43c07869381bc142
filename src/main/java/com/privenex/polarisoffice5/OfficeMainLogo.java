/*
 * Shows a logo screen for a set time while icons load in the background, then returns RESULT_OK to
 * its caller and finishes. onCreate lays out the logo, sets orientation-dependent margins through
 * onOrientationChanged, and reads key_show_time, which defaults to 1000 ms. It then starts a
 * worker thread that loads IconManager once and checks the elapsed time every 100 ms.
 * onConfigurationChanged sets the margins again only when the orientation changes.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.IconManager;

public class OfficeMainLogo extends Activity
{

		
	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.po_main_logo);
		
		m_ivMainLogo = (ImageView) findViewById(R.id.po_main_logo_image);

		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		m_nOrientation = getResources().getConfiguration().orientation;
		onOrientationChanged();	
		
		Intent it = getIntent(); 
		if( it != null )
		{
			m_nShowTime = it.getIntExtra("key_show_time", 1000);
		}
		
		// The worker thread itself calls setResult and finish after its loop. Icon loading runs
		// inside the loop, so the screen stays up at least m_nShowTime ms, and longer when loading
		// takes more time than that.
		final Thread tInit = new Thread( new Runnable()
		{
			@Override
			public void run()
			{
				boolean bIconLoading = true;
				long startTime = System.currentTimeMillis();
				while( (System.currentTimeMillis() - startTime) < m_nShowTime )
				{
					try
					{
						if( bIconLoading )
						{
							IconManager.getInstance(OfficeMainLogo.this);
							bIconLoading = false;
						}
						
						// An interrupt is ignored, and the loop simply checks the elapsed time
						// again.
						Thread.sleep(100);
					} catch (InterruptedException e) {	}
				}
	
				Intent i = new Intent(); 
				setResult(RESULT_OK, i);
				finish();
			}
		});
		tInit.start();

	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onDestroy( )
	{	
		if( m_oLogo != null )
		{ 
			if ( m_oLogo.getBackground() != null )
				m_oLogo.getBackground().setCallback(null);
 		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown( int _nKeyCode, KeyEvent _oEvent )
	{
		return super.onKeyDown(_nKeyCode, _oEvent);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		return super.onKeyUp(keyCode, event);
	}
	/**
	 * @brief 화면 방향이나 언어가 바뀔 경우 실행.
	 * @param _newConfig 변경된 configuration정보
	 * @return void
	 */
	public void onConfigurationChanged(Configuration _newConfig)
	{		
		if( m_nOrientation != _newConfig.orientation )
		{			
			m_nOrientation = _newConfig.orientation;
			onOrientationChanged();
		}
			
		
		int nlocale = Utils.getLocaleType( _newConfig.locale );
		if( m_nLocaleCode != nlocale )
		{
			m_nLocaleCode = nlocale;
		}
			
		super.onConfigurationChanged( _newConfig );
	}
	
	/**
	 * Reads the orientation again from the resources rather than from the new configuration. It
	 * then sets a bottom margin of 50 dp in portrait and 20 dp in any other orientation.
	 */
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// 추 후 app의 화면 구성이 여기서 변경 되어야하면 추가.
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )	
		{
			FrameLayout.LayoutParams frameLayoutParam = (android.widget.FrameLayout.LayoutParams) m_ivMainLogo.getLayoutParams();
			frameLayoutParam.bottomMargin = Utils.dipToPixel(this, 50);
			m_ivMainLogo.setLayoutParams( frameLayoutParam );
			
		}
		else																// 가로모드 
		{
			FrameLayout.LayoutParams frameLayoutParam = (android.widget.FrameLayout.LayoutParams) m_ivMainLogo.getLayoutParams();
			frameLayoutParam.bottomMargin = Utils.dipToPixel(this, 20);
			m_ivMainLogo.setLayoutParams( frameLayoutParam );
		}
	}
	
	
	private ImageView m_ivMainLogo = null;						// App logo 이미지
	
	private int	m_nOrientation = 0;								// 화면 방향.(세로 - 1, 가로 - 2)
	private int m_nLocaleCode = 0; 								// 화면 언어 타입
	/**
	 * How long the logo stays up, in milliseconds. onCreate replaces it with key_show_time, or
	 * with 1000 when the intent lacks that extra.
	 */
	private int m_nShowTime = 1000;
	private ImageView m_oLogo = null;
}
