package com.privenex.common.baseactivity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.privenex.common.event.SdCardEvent;
import com.privenex.common.event.SdCardListener;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.HoveringManager;

public abstract class BaseActivity extends Activity implements SdCardListener {
	
	/** 언어 타입 저장 Language Type **/
	private int m_nLocaleType  = 0;
	
	/** 화면 방향 얻어냄 orientation **/
	private int m_nOrientation = Configuration.ORIENTATION_UNDEFINED;
	
	
	/** SD Card Mount 상태 변화 Receiver **/
	private SdCardEvent m_oSDReceiver = null;
	
	public ActionTitleBar mActionTitleBar = null;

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
		// The receiver calls back into this activity, so the listener is set before registration;
		// an unmount broadcast arriving later still reaches isSdCardAction.
		m_oSDReceiver.setSdListener(this);
		// Registered before super.onCreate, and onDestroy unregisters it unconditionally, so
		// registration must stay on every onCreate path.
		registerReceiver(m_oSDReceiver, getSdcardIntentFilter());

		// super.onCreate runs after the locale, orientation and receiver setup, so onChangeScreen
		// above runs before the platform's own creation work.
		super.onCreate(savedInstanceState);
		
		long startTime = System.currentTimeMillis();
		CMLog.v("***", "BaseActivity start:" + startTime);

		if (Utils.isICS())
			HoveringManager.setHoveringButton(this);
	}

	public IntentFilter getSdcardIntentFilter() {
		IntentFilter oFilter = new IntentFilter();
		oFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		oFilter.addDataScheme("file");

		return oFilter;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The title bar is refreshed on every configuration change, even when neither locale nor
		// orientation differs.
		if(mActionTitleBar != null) {
			mActionTitleBar.onLocaleChanged();
			mActionTitleBar.changeActionTitleBarHeight();
		}
		
		// 언어 타입이 바뀌었는지 확인해서 바뀌었으면 다시 셋팅.
		int nlocale = Utils.getLocaleType(newConfig.locale);
		// Only a real locale change reaches the engine and onLocaleChange; repeated changes with
		// the same locale do nothing.
		if (m_nLocaleType != nlocale) {
			m_nLocaleType = nlocale;
			// Engine 상태가 정상인 경우.
			if (EvInterface.getInterface() != null)
				EvInterface.getInterface().ISetLocale(m_nLocaleType);
			// Subclasses still get onLocaleChange when the engine interface is null.
			onLocaleChange(m_nLocaleType);
		}
		
		
		// 화면 방향 정보.
		if (m_nOrientation != newConfig.orientation) {
			m_nOrientation = newConfig.orientation;
			// The stored orientation is updated first, so getOrientation already returns the new
			// value inside onChangeScreen.
			onChangeScreen(m_nOrientation);
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// SD Card Event 해제.
		unregisterReceiver(m_oSDReceiver);
		// Garbage 를 Clear.
		System.gc();
		// The receiver is released before super.onDestroy; unregistering twice or without
		// registering throws.
		super.onDestroy();
	}

	/***************************************************************************************************
	 *** Override Event Function - Screen Related(Orientation) Event.
	 ***************************************************************************************************/
	/**
	 * 언어 설정 변경시 설정 변경 된 값으로 UI 를 다시 셋팅. 화면 방향, 크기가 변했을 때 UI 를 다시 셋팅.
	 */
	public void onChangeScreen(final int nType) {
		Utils.setScreenMode(getWindow(), nType);
		// Only portrait shows the title bar; other orientations leave its visibility as it was.
		if(nType == Configuration.ORIENTATION_PORTRAIT) {
			if(mActionTitleBar != null)
				mActionTitleBar.show();
		} 
	}

	public abstract void onLocaleChange(int nType);

	/**
	 * Resyncs the cached orientation without calling onChangeScreen, so the next matching
	 * configuration change is ignored.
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

	/** 
	 * SdCardListener 구현.
	 * SD Card가 장치에서 빠진 경우 현재 Activity 의 자원을 해제하고 이전 Activity 로 Return 한다.
	 */
	@Override
	public synchronized void isSdCardAction(String strNowAction) {
		// Callers read the "SdCardUnMounted" extra with a RESULT_CANCELED result to tell an
		// unmount from an ordinary cancel.
		Intent intent = new Intent();
		intent.putExtra("SdCardUnMounted", true);
		setResult(Activity.RESULT_CANCELED, intent);
		finish();
	}
	
	public int getOrientation(){
		return m_nOrientation;
	}

	/**
	 * 재설치 버전 확인후 대화상자 버튼별 동작
	 */
	static final int DOWNLOAD_SUCCESS = 0;
	/**
	 * Result codes 0 to 4 for the reinstall version check dialog buttons.
	 */
	static final int DOWNLOAD_CANCEL = 1;
	static final int DOWNLOAD_LATEST_VERSION = 2;
	static final int DOWNLOAD_NETWORK_ERROR = 3;
	static final int DOWNLOAD_CONFIRM_ERROR = 4;
}
