/*
 * Document viewer screen that sets its layout and registers its view for context menus. When the
 * model's S-Beam flag is on, it also offers the open file for beam sharing. On Jelly Bean an
 * SbeamHelper gets the file's URI in onResume and again whenever a status-bar-collapsed broadcast
 * arrives. Otherwise NFC push callbacks build the message and, after a push, show a popup or start
 * the share service. The broadcast receiver is unregistered in onDestroy, and the options menu is
 * rebuilt when the locale changes.
 */
package com.privenex.polarisoffice5.viewer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.SBeamUtils;
import com.privenex.common.util.SbeamHelper;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;

public class ViewerActivity extends EvBaseViewerActivity {
	protected Menu mMenu = null;

	private NfcAdapter mNfcAdapter = null;
	private NfcCallback mNfcCallback = null;
	private boolean mSBeamEnabled = false;

	private SbeamHelper mSbeamHelper = null;
	private BroadcastReceiver mSbeamBroadcastReceiver = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The window feature is requested before any content is set, as Android requires, and the
		// layout is set before super.onCreate runs.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		super.onCreate(savedInstanceState);

		// onCreateContextMenu 사용을 위한 등록;
		mView.setOnCreateContextMenuListener(this);

		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Utils.isJB()) {
				mSbeamHelper = new SbeamHelper(this, "text/DirectSharePolarisEditor");

				IntentFilter intentFilter = new IntentFilter();
				intentFilter.addAction("com.android.systemui.statusbar.COLLAPSED");

				// Each collapse broadcast re-reads mstrOpenFilePath, so the helper always gets the
				// currently open file.
				mSbeamBroadcastReceiver = new BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						if (intent.getAction().equals("com.android.systemui.statusbar.COLLAPSED")) {
							Uri[] filePath = { Uri.fromFile(new File(mstrOpenFilePath)) };
							mSbeamHelper.setBeamUris(filePath, ViewerActivity.this, context);
						}
					}
				};
				registerReceiver(mSbeamBroadcastReceiver, intentFilter);
			} else {
				setNfcCallback();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Same condition under which onCreate created mSbeamHelper, so the helper is non-null
		// here.
		if (CMModelDefine.SAMSUNG.USE_SBEAM() && Utils.isJB()) {
			Uri[] filePath = { Uri.fromFile(new File(mstrOpenFilePath)) };
			mSbeamHelper.setBeamUris(filePath, ViewerActivity.this, getBaseContext());
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The receiver exists only on the Jelly Bean path; clearing the field keeps a second
		// onDestroy from unregistering it twice.
		if (mSbeamBroadcastReceiver != null) {
			unregisterReceiver(mSbeamBroadcastReceiver);
			mSbeamBroadcastReceiver = null;
		}
	}

	/**
	 * setEvListener
	 */
	@Override
	public void setEvListener() {
		if (mEvInterface != null) {
			// Registers this activity as the one listener and passes null for the other five
			// slots.
			mEvInterface.ISetListener(this, null, null, null, null, null);
		}
	}

	// context menu;
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onLocaleChange(int nLocale) {
		// Rebuilds only a menu that exists and shows items: it re-inflates view_menu, disables
		// edit mode, and for vendor "FV09" swaps the send item's title.
		if (mMenu != null && mMenu.hasVisibleItems()) {
			mMenu.clear();
			getMenuInflater().inflate(R.menu.view_menu, mMenu);
			mMenu.findItem(R.id.change_to_edit_mode).setEnabled(false);
			if (CMModelDefine.S.CURRNT_VENDOR().equals("FV09")) {
				mMenu.findItem(R.id.sendfile_viewmenu).setTitle(R.string.sk_menu_item_send);
			}
		}
		super.onLocaleChange(nLocale);
	}
	
	/**
	 * The load-complete notification is deliberately ignored.
	 */
	@Override
	public void OnLoadComplete(int bBookmarkExsit)
	{
		
	}

	/**
	 * S-Beam 설정을 위한 콜백 설정
	 */
	private void setNfcCallback() {
		if (CMModelDefine.SAMSUNG.USE_SBEAM()) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				// Returns null on devices without NFC, in which case no callbacks are registered.
				mNfcAdapter = NfcAdapter.getDefaultAdapter(this);

				if (mNfcAdapter != null) {
					// A single NfcCallback instance serves both as the message builder and as the
					// push-complete handler.
					mNfcCallback = new NfcCallback();
					mNfcAdapter.setNdefPushMessageCallback(mNfcCallback, this);
					mNfcAdapter.setOnNdefPushCompleteCallback(mNfcCallback, this);
				}

			} else {
				mNfcAdapter = null;
				mNfcCallback = null;
			}
		}
	}

	/**
	 * S-Beam의 CreateNdefMessageCallback, OnNdefPushCompleteCallback 두개의 interface를
	 * 구현한다.
	 */
	private class NfcCallback implements NfcAdapter.CreateNdefMessageCallback, NfcAdapter.OnNdefPushCompleteCallback {

		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			// Stays null, meaning no message is sent, unless the flag is on, the device supports
			// S-Beam and the API level is ICS or later.
			NdefMessage msg = null;
			if (CMModelDefine.SAMSUNG.USE_SBEAM() && SBeamUtils.isSBeamSupportedDevice(ViewerActivity.this)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Stored so that onNdefPushComplete can later pick the matching branch; this
					// runs before that callback.
					mSBeamEnabled = SBeamUtils.isSBeamEnabled(ViewerActivity.this);

					NdefRecord record = SBeamUtils.createSBeamNdefRecord(ViewerActivity.this, new String[] { mstrOpenFilePath });
					// Decodes the record's payload with the platform default charset so the code
					// can test whether the path came back empty.
					String strUri = new String(record.getPayload());
					// S-Beam being off takes precedence, so an empty path is reported only when
					// S-Beam is enabled.
					if (!mSBeamEnabled) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_SBEAM_OFF);
					} else if (strUri.equals("")) {
						record = SBeamUtils.createSBeamNdefErrorRecord(SBeamUtils.SBeamErrorType.ERROR_FILE_NOT_SELECTED);
					}

					msg = SBeamUtils.createSBeamNdefMessage(record);
				}
			}

			return msg;
		}

		@Override
		public void onNdefPushComplete(NfcEvent event) {
			if (CMModelDefine.SAMSUNG.USE_SBEAM() && SBeamUtils.isSBeamSupportedDevice(ViewerActivity.this)) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
					// Uses the state recorded by the last createNdefMessage: a floating popup when
					// S-Beam was off, otherwise the direct share service.
					if (!mSBeamEnabled) {
						// S-Beam이 꺼져 있으면 플로팅 팝업으로 표시한다.
						SBeamUtils.startSBeamPopupActivity(ViewerActivity.this, SBeamUtils.SBeamPopupType.POPUP_SBEAM_DISABLED);
					} else {
						SBeamUtils.startSBeamDirectShareService(ViewerActivity.this);
					}
				}
			}
		}
	}	
}
