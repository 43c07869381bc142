package com.privenex.common.baseactivity;

import android.app.ListActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;

public abstract class BaseListActivity extends ListActivity implements SdCardListener {
	
	/** 언어 타입 저장 Language Type **/
	private int m_nLocaleType  = 0;
	
	/** 화면 방향 얻어냄 orientation **/
	private int m_nOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	/** SD Card Mount 상태 변화 Receiver **/
	private SdCardEvent	m_oSDReceiver = null;
	
	protected ActionTitleBar mActionTitleBar = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 현재 Locale 정보를 가져옴.
		m_nLocaleType = Utils.getCurrentLocaleType(getResources());		
		
		// 화면 방향 정보.
		m_nOrientation = getResources().getConfiguration().orientation;
		
		// 화면 설정 : 화면 방향정보가 설정이 바뀐 경우 로 가정하고 다시 시작 하는 경우이기 때문에.
		onChangeScreen(m_nOrientation);
		
		// SD Card 관련 Event Receiver 등록.
		m_oSDReceiver = new SdCardEvent();
		// The listener must be set before registerReceiver so an unmount broadcast always has a
		// target.
		m_oSDReceiver.setSdListener(this);		
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());
		
		// super.onCreate runs last, after the receiver is registered, matching BaseActivity.
		super.onCreate(savedInstanceState);
	}
	
	public IntentFilter getSdcardIntentFilter()
	{
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		oFilter.addDataScheme("file");

		return oFilter;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// 언어 타입이 바뀌었는지 확인해서 바뀌었으면 다시 셋팅.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// As in BaseActivity, the engine interface is null-checked here before the locale is
		// passed to it.
		if (m_nLocaleType != nlocale) {
			m_nLocaleType  = nlocale;
			if (EvInterface.getInterface() != null)
				EvInterface.getInterface().ISetLocale(m_nLocaleType);
			onLocaleChange(m_nLocaleType);
			// The title bar is refreshed only after onLocaleChange, and only when the locale
			// actually changed.
			if(mActionTitleBar != null)
				mActionTitleBar.onLocaleChanged();
		}
		
		// 화면 방향 정보.
		if(m_nOrientation != newConfig.orientation)
		{
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);
			// The height is recomputed from the new orientation only when it differs from the
			// stored one.
			if(mActionTitleBar != null)
				mActionTitleBar.changeActionTitleBarHeight(m_nOrientation);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		
		// SD Card Event 해제.
		unregisterReceiver(m_oSDReceiver);
		// Garbage 를 Clear.
		System.gc();
		super.onDestroy();
	}
	
	/***************************************************************************************************
	 ***	Override Event Function - Screen Related(Orientation) Event.
	 ***************************************************************************************************/
	
	/**
	 * 언어 설정 변경시 설정 변경 된 값으로 UI 를 다시 셋팅.
	 * 화면 방향, 크기가 변했을 때 UI 를 다시 셋팅.
	 */
	public void onChangeScreen(final int nType) {
		 Utils.setScreenMode(getWindow(), nType);
		 
		if(nType == Configuration.ORIENTATION_PORTRAIT) {
			if(mActionTitleBar != null)
				mActionTitleBar.show();
		}		
	}
	
	public abstract void onLocaleChange( int nType );
	
	/**
	 * Updates the cached orientation without re-applying the screen mode.
	 */
	protected void setResultFromSettingActivity()
	{
		// 화면 방향 정보.
		m_nOrientation = getResources().getConfiguration().orientation;	
	}
	
	/**
	 * HoveringManager 를 위한 Callback Method (pivot lock mode 설정)
	 */
	public void onPivotLock( int nMode ){};
	
	
	/** 
	 * SdCardListener 구현.
	 * SD Card가 장치에서 빠진 경우 현재 Activity 의 자원을 해제하고 이전 Activity 로 Return 한다.
	 *===========================================
	 */
	@Override
	public void isSdCardAction(String strNowAction) {
		// The "SdCardUnMounted" extra with RESULT_CANCELED lets the caller tell an unmount from a
		// plain cancel.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

}
