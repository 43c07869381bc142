package com.privenex.common.baseactivity;

import android.app.TabActivity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.Utils;
import com.privenex.office.evengine.EvInterface;

/**
 * Tab host variant of the base activities, with no title bar handling.
 */
public abstract class BaseTabActivity extends TabActivity implements SdCardListener {
	
	/** 언어 타입 저장 Language Type **/
	private int m_nLocaleType  = 0;
	
	/** 화면 방향 얻어냄 orientation **/
	private int m_nOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	/** SD Card Mount 상태 변화 Receiver **/
	private SdCardEvent m_oSDReceiver = null;
	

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
		m_oSDReceiver.setSdListener(this);
		// The receiver is registered before super.onCreate and gets the listener first, so unmount
		// events always reach this activity.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		super.onCreate(savedInstanceState);
	}

	public IntentFilter getSdcardIntentFilter() {
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		oFilter.addDataScheme("file");
		return oFilter;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// 언어 타입이 바뀌었는지 확인해서 바뀌었으면 다시 셋팅.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		if (m_nLocaleType != nlocale) {
			m_nLocaleType = nlocale;
			if (EvInterface.getInterface() != null)
				EvInterface.getInterface().ISetLocale(m_nLocaleType);
			onLocaleChange(m_nLocaleType);
		}

		// 화면 방향 정보.
		if (m_nOrientation != newConfig.orientation) {
			m_nOrientation = newConfig.orientation;
			onChangeScreen(m_nOrientation);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Releases the SD card receiver that onCreate registered.
		unregisterReceiver(m_oSDReceiver);
		super.onDestroy();
	}

	public abstract void onLocaleChange(int nType);

	/***************************************************************************************************
	 *** Override Event Function - Screen Related(Orientation) Event.
	 *** =============================================================
	 ***************************************************************************************************/
	/**
	 * 언어 설정 변경시 설정 변경 된 값으로 UI 를 다시 셋팅. 화면 방향, 크기가 변했을 때 UI 를 다시 셋팅.
	 */
	public void onChangeScreen(final int nType) {
		// Only the window mode is set; there is no title bar to show here.
		Utils.setScreenMode(getWindow(), nType);
	}

	/**
	 * Resyncs the stored orientation without applying a screen mode.
	 */
	protected void setResultFromSettingActivity() {
		// 화면 방향 정보.
		m_nOrientation = getResources().getConfiguration().orientation;
	}

	/**
	 * HoveringManager 를 위한 Callback Method (pivot lock mode 설정)
	 */
	public void onPivotLock(int nMode) {
	}

	/** SdCardListener 구현. ======================================= */
	@Override
	public void isSdCardAction(String strNowAction) {
		// A canceled result with the "SdCardUnMounted" flag tells the caller the card was removed.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

}
