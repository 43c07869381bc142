/*
 * Screen for setting up a broadcast room: it picks a document, Bluetooth and/or Wi-Fi, a room
 * title, file-save permission and an optional password. If the launching intent carries no file
 * path, onCreate starts FileSelectActivity at once, and the chosen path comes back through
 * onActivityResult, where a cancel closes this screen too. Every input change calls
 * checkCreateRoomButton, which enables the title-bar OK button only when all required inputs are
 * present. Tapping OK runs startBroadcast, which checks the password and starts the TCP and/or
 * Bluetooth servers. It then fills the shared BroadcastInfo singleton and ServerCommandManager,
 * and returns the file path to the caller with RESULT_OK.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.common.BroadcastInfo;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.broadcast.util.BCUtils;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

public class CreateRoomActivity extends Activity {
	
	/**
	 * Starts at 0 and is set only in onOrientationChanged, so the first configuration change with
	 * any other orientation value reapplies the title-bar height.
	 */
	private int m_nOrientation;
	
	private ImageButton m_btnTitleCreateRoom;
	private TextView m_tvTitle;
	/**
	 * Kept so that onLocaleChanged can reload the title in the new language.
	 */
	private int m_nTitleId = 0;
	private LinearLayout m_layoutTitleBar;
	
	private RelativeLayout m_layoutNetworkSelect;
	private LinearLayout m_layoutNetworkDivider;
	
	private CheckBox m_cbBluetooth;
	private CheckBox m_cbWiFi;
	private CheckBox m_cbSaveFile;
	private CheckBox m_cbUsePassword;
	
	private EditText m_etSubject;
	private EditText m_etPassword;
	private EditText m_etPasswordConfirm;
	private LinearLayout m_layoutPasswordError;
	private TextView m_tvPasswordError;
	
	private TextView m_tvWifi;
	private TextView m_tvRoomTitle;
	private TextView m_tvAllowSave;
	private TextView m_tvUsePassword;
	
	/**
	 * Starts at 0 and is updated only in onConfigurationChanged, so the first change to a nonzero
	 * locale type reloads the strings.
	 */
	private int m_nLocaleCode = 0;
	
	private String m_strCurrentPath;
	/**
	 * Null until the intent or the file picker supplies it; while it is null or empty,
	 * checkCreateRoomButton keeps the OK button disabled.
	 */
	private String m_strBroadcastFilePath;
	
	private AlertDialog m_oConfirmDialog;
	
	/**
	 * Storage and service settings come from the intent and are passed unchanged to the file
	 * picker.
	 */
	private int m_nStorageType = 1;
	private int m_nServiceType = -1;
	private String m_strFolderId = null;
	private String m_strAccountId = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.bc_create_broadcast_room);
		
		Intent intent = getIntent();
		if(intent != null) {
			m_strCurrentPath = intent.getStringExtra("key_current_folder");
			m_strBroadcastFilePath = intent.getStringExtra("key_broadcast_file_path");
			
			m_nStorageType = intent.getIntExtra("key_storage_type", 1);
			m_nServiceType = intent.getIntExtra("key_service_type", -1);
			m_strAccountId = intent.getStringExtra("key_account_id");
			m_strFolderId = intent.getStringExtra("key_file_id");
			
		}
		m_layoutTitleBar = (LinearLayout) findViewById(R.id.create_room_ll_title);
		m_btnTitleCreateRoom = (ImageButton) findViewById(R.id.title_menu_ok);
		// A long press only shows a tooltip naming the button; creating the room happens through
		// onButtonClick.
		m_btnTitleCreateRoom.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View arg0) {
				Utils.showActionBarToolTip(CreateRoomActivity.this, m_layoutTitleBar, m_btnTitleCreateRoom, R.string.cm_btn_ok);
				return true;
			}
		});
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_layoutTitleBar.setVisibility(View.VISIBLE);
		m_btnTitleCreateRoom.setVisibility(View.VISIBLE);
		
		m_layoutNetworkSelect = (RelativeLayout) findViewById(R.id.network_select_ll);
		m_layoutNetworkDivider = (LinearLayout) findViewById(R.id.network_select_divider);
		
		m_cbBluetooth = (CheckBox) findViewById(R.id.bc_bluetooth_cb);
		m_cbWiFi = (CheckBox) findViewById(R.id.bc_wifi_cb);
		m_cbSaveFile = (CheckBox) findViewById(R.id.bc_allow_file_save_cb);
		m_cbUsePassword = (CheckBox) findViewById(R.id.bc_use_password_cb);
		
		m_etSubject = (EditText) findViewById(R.id.bc_room_title);
		m_etPassword = (EditText) findViewById(R.id.bc_password);
		m_etPasswordConfirm = (EditText) findViewById(R.id.bc_password_confirm);
		m_layoutPasswordError = (LinearLayout) findViewById(R.id.bc_password_confirm_error);
		m_tvPasswordError = (TextView) findViewById(R.id.bc_password_confirm_error_text);
		
		m_tvWifi = (TextView) findViewById(R.id.bc_wifi_tv);
		
		if(CMModelDefine.isChina()) {
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		} else {
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		}
		
		m_tvRoomTitle = (TextView) findViewById(R.id.bc_room_title_name);
		m_tvAllowSave = (TextView) findViewById(R.id.bc_allow_file_save_tv);
		m_tvUsePassword = (TextView) findViewById(R.id.bc_use_password_tv);
		
		// 0: 블루투스 사용 불가, 2: 블루투스 켜짐
		if(BluetoothManager.checkBluetoothState() == 0) {
			// Hiding the network selection also makes checkCreateRoomButton skip its network test,
			// and makes startBroadcast require a live Wi-Fi connection.
			m_layoutNetworkSelect.setVisibility(View.GONE);
			m_layoutNetworkDivider.setVisibility(View.GONE);
		} else if(BluetoothManager.checkBluetoothState() == 2) {
			m_cbBluetooth.setChecked(true);
		}
		
		// Wi-Fi starts checked only if a connection already exists, while save and password are
		// always on by default.
		if(Utils.isWiFiConnected(this)) {
			m_cbWiFi.setChecked(true);
		}
		m_cbSaveFile.setChecked(true);
		m_cbUsePassword.setChecked(true);
		
		m_nTitleId = R.string.bc_title_create_room;
		m_tvTitle.setText(m_nTitleId);
		
		m_etSubject.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etSubject.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// 방제목 입력후 Password를 사용하면 암호 입력 요청
				if(actionId == EditorInfo.IME_ACTION_NEXT) {
					// Returning true consumes Next, so focus does not move on to the password
					// fields, which usePassword has made unfocusable.
					if(!m_cbUsePassword.isChecked()) {
						return true;
					}
				}
				return false;
			}
		});
		
		m_etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Once exactly four characters are in, for example "1234", focus jumps to the
				// confirm field; any other length leaves focus where it is.
				if(m_etPassword.getText().toString().length() == 4) {
					m_etPasswordConfirm.requestFocus();
				}
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		m_etPasswordConfirm.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				checkCreateRoomButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		});
		
		// Runs once after the listeners are set, so the button starts disabled when no file path
		// came in; usePassword then syncs the fields with the box checked above.
		checkCreateRoomButton();
		usePassword(m_cbUsePassword.isChecked());
		m_tvTitle.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);
		
		if(m_strBroadcastFilePath == null) {
			String strSelectFilePath = m_strCurrentPath;
			if(strSelectFilePath == null) {
				// With no current folder given, the picker starts from a path saved in
				// preferences.
				strSelectFilePath = RuntimeConfig.getInstance().getStringPreference(this, 15, strSelectFilePath);
			}
			
			Intent fileSelectIntent = new Intent(this, FileSelectActivity.class);
			fileSelectIntent.putExtra("key_interanl_mode", 17);
			fileSelectIntent.putExtra("key_current_folder", strSelectFilePath);
			fileSelectIntent.putExtra("key_storage_type", m_nStorageType);
			fileSelectIntent.putExtra("key_service_type", m_nServiceType);
			if(m_nStorageType == 2) {
				fileSelectIntent.putExtra("key_file_id", m_strFolderId);
				fileSelectIntent.putExtra("key_account_id", m_strAccountId);
			}
			
			// Request code 4198 is matched in onActivityResult to receive the chosen file.
			startActivityForResult(fileSelectIntent, 4198);
		} else {
			// 지금은 파일위치를 정해주고 들어와서 이름조정만 해주고 있다.
			String roomName = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.')); 
			m_etSubject.setText(roomName);
			m_etSubject.requestFocus();
			ImmManager oImmManager = new ImmManager(this);
			oImmManager.showDelayedIme();
		}
	}

	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		
		Utils.unbindDrawables(findViewById(R.id.bc_room_view));
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch(requestCode) {
		// This is the return from the Wi-Fi settings screen opened by showWiFiDialog; the checkbox
		// is reset to the real connection state whatever the result code.
		case 4196:
			if(Utils.isWiFiConnected(this)) {
				m_cbWiFi.setChecked(true);
			} else {
				m_cbWiFi.setChecked(false);
			}
			checkCreateRoomButton();
			break;
		case 4198:
			if(resultCode == Activity.RESULT_OK) {
				// The same name extraction as in onCreate is applied to the path the picker
				// returned.
				m_strBroadcastFilePath = data.getStringExtra("key_broadcast_file_path");
				String roomName = m_strBroadcastFilePath.substring(m_strBroadcastFilePath.lastIndexOf('/') + 1, m_strBroadcastFilePath.lastIndexOf('.')); 
				m_etSubject.setText(roomName);
				m_etSubject.requestFocus();
				ImmManager oImmManager = new ImmManager(this);
				oImmManager.showDelayedIme();
			} else {
				// Cancelling the picker cancels this screen as well, since no room can be created
				// without a file.
				Intent startIntent = new Intent();
				setResult(Activity.RESULT_CANCELED, startIntent);
				finish();
			}
			break;
		case 4217:
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Locale and orientation are compared with cached values, so strings and the title height
		// are reapplied only when they actually change.
		int nLocale = Utils.getLocaleType(newConfig.locale);
		if(m_nLocaleCode != nLocale) {
			m_nLocaleCode = nLocale;
			onLocaleChanged();
		}

		if(m_nOrientation != newConfig.orientation) {
			onOrientationChanged();
		}
		super.onConfigurationChanged(newConfig);
	}
	
	// 파일, 네트워크, 방 제목, 암호 입력 상태에 따라 생성 버튼을 활성화한다.
	private void checkCreateRoomButton() {
		if(m_strBroadcastFilePath == null || m_strBroadcastFilePath.length() == 0) {
			m_btnTitleCreateRoom.setEnabled(false);
		} else {
			// The network choice counts only while its layout is visible; when Bluetooth is
			// unavailable, Wi-Fi is checked later, in startBroadcast.
			if(m_layoutNetworkSelect.getVisibility() == View.VISIBLE && m_cbBluetooth.isChecked() == false && m_cbWiFi.isChecked() == false) {
				m_btnTitleCreateRoom.setEnabled(false);
			} else {
				String subject = m_etSubject.getText().toString();
				if(subject == null || subject.length() == 0) {
					m_btnTitleCreateRoom.setEnabled(false);
				} else {
					String password = m_etPassword.getText().toString();
					String confirm = m_etPasswordConfirm.getText().toString();
					
					// The password fields matter only while the box is checked, and matching is
					// left to startBroadcast, so "12" and "34" still enable the button.
					if(m_cbUsePassword.isChecked() && (password == null || password.length() == 0 || confirm == null || confirm.length() == 0)) {
						m_btnTitleCreateRoom.setEnabled(false);
					} else {
						m_btnTitleCreateRoom.setEnabled(true);
					}
				}
			}
		}
	}
	
	/**
	 * A label tap toggles its checkbox and then falls through to that checkbox's case, so both
	 * share the follow-up; a checkbox click arrives already toggled.
	 */
	public void onButtonClick(View target) {
		switch(target.getId()) {
		case R.id.bc_bluetooth_tv:
			m_cbBluetooth.setChecked(!m_cbBluetooth.isChecked());
		case R.id.bc_bluetooth_cb:
			checkCreateRoomButton();
			break;
		case R.id.bc_wifi_tv:
			m_cbWiFi.setChecked(!m_cbWiFi.isChecked());
		case R.id.bc_wifi_cb:
			// Checking Wi-Fi while disconnected prompts to open the settings screen; declining or
			// cancelling the dialog unchecks Wi-Fi again.
			if(m_cbWiFi.isChecked()) {
				if(Utils.isWiFiConnected(this) == false) {
					showWiFiDialog();
				}
			}
			checkCreateRoomButton();
			break;
		case R.id.bc_allow_file_save_tv:
			m_cbSaveFile.setChecked(!m_cbSaveFile.isChecked());
			break;
		case R.id.bc_use_password_cb:
			usePassword(m_cbUsePassword.isChecked());
			checkCreateRoomButton();
			break;
		case R.id.bc_use_password_tv:
			m_cbUsePassword.setChecked(!m_cbUsePassword.isChecked());
			usePassword(m_cbUsePassword.isChecked());
			checkCreateRoomButton();
			break;
		case R.id.title_menu_ok:
			startBroadcast();
			break;
		}
	}
	
	private void showWiFiDialog() {
		int nStringResources = R.string.bc_msg_wifi_not_connected;
		if (CMModelDefine.isChina()) {
			nStringResources = R.string.bc_msg_wifi_not_connected_china;
		}
		// The China string variant is chosen the same way as for the Wi-Fi label.
		m_oConfirmDialog = new AlertDialog.Builder(CreateRoomActivity.this, CMModelDefine.I.DIALOG_THEME())
    		.setMessage(nStringResources)
    		.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int which) {
    				Intent wifiIntent = null;
    				try {
    					// OK opens the system Wi-Fi settings with request code 4196 so that
    					// onActivityResult can re-read the connection; if no such screen exists,
    					// nothing happens and Wi-Fi stays checked.
    					wifiIntent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
    					startActivityForResult(wifiIntent, 4196);
    				} catch(ActivityNotFoundException e) {

    				}
    			}
    		}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
    			@Override
    			public void onClick(DialogInterface dialog, int witch) {
    				m_cbWiFi.setChecked(false);
    				checkCreateRoomButton();
    			}
    		}).setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
    			public void onCancel(DialogInterface dialog) {
    				m_cbWiFi.setChecked(false);
    				checkCreateRoomButton();
    			}
    		}).create();
		// Outside taps cannot dismiss the dialog, but Back still can, and it runs the cancel
		// listener, which unchecks Wi-Fi like the negative button does.
		m_oConfirmDialog.setCanceledOnTouchOutside(false);
		m_oConfirmDialog.show();
	}
	
	private void usePassword(boolean isUse) {
		// Enables or disables both fields, including their focusability, so a disabled field
		// cannot be typed into or reached with Next.
		m_etPassword.setEnabled(isUse);
		m_etPasswordConfirm.setEnabled(isUse);
		
		m_etPassword.setFocusableInTouchMode(isUse);
		m_etPasswordConfirm.setFocusableInTouchMode(isUse);
		m_etPassword.setFocusable(isUse);
		m_etPasswordConfirm.setFocusable(isUse);

		if(isUse == false) {
			// Turning the password off clears both fields and hides the mismatch error, so old
			// input does not reappear when the box is checked again.
			m_etPassword.setText(""); //$NON-NLS-1$
			m_etPasswordConfirm.setText(""); //$NON-NLS-1$
			m_layoutPasswordError.setVisibility(View.GONE);
		}
	}
	
	private void startBroadcast() {
		// The keyboard is hidden first, so that the error or toast below, or the return to the
		// caller, is not covered by the keyboard.
		ImmManager oImmManager = new ImmManager(this);
		oImmManager.hideForcedIme();
		
		
		// 네트워크 선택이 없으면(블루투스 사용 불가) Wi-Fi 연결이 필요하다.
		if(m_layoutNetworkSelect.getVisibility() == View.GONE) {
			if (Utils.isWiFiConnected(this))
			{
			}
			else
			{
				// Without Bluetooth the only transport is Wi-Fi, so the room is not created; the
				// user must connect and tap OK again.
				showWiFiDialog();
				return;
			}
		}
	
		BroadcastInfo bcInfo = BroadcastInfo.getInstance();
		// initInfo resets the shared singleton before it is filled, so values from an earlier room
		// do not carry over; the password checks below return after this reset.
		bcInfo.initInfo();
		
		if(m_cbUsePassword.isChecked()) {
			String password = m_etPassword.getText().toString();
			String passwordConfirm = m_etPasswordConfirm.getText().toString();
			
			// Mismatch is checked before emptiness, so "12" against "1" shows the inline error,
			// while two empty fields pass equality and reach the toast.
			if(password.equals(passwordConfirm) == false) {
				m_layoutPasswordError.setVisibility(View.VISIBLE);
				m_tvPasswordError.setText(R.string.bc_err_different_password);
				return;
			}
			if(password.length() == 0) {
				Toast.makeText(this, R.string.bc_msg_input_password, Toast.LENGTH_SHORT).show();
				return;
			}
			bcInfo.setPassword(password);
		}
		
		if(m_cbWiFi.isChecked()) {
			// Wi-Fi mode starts the TCP server and records this device's Wi-Fi IP in BCConfig;
			// without Wi-Fi, the stored IP is cleared to null.
			ServerCommandManager.getInstance().startTCPServer();

			
			WifiManager wifi = (WifiManager) getSystemService(Context.WIFI_SERVICE);
			String serverIp = BCUtils.getIPAddress(wifi);
			BCConfig.setIPAddress(serverIp);
		} else {
			BCConfig.setIPAddress(null);
		}
		// Bluetooth attendees are listened for by the presenting screen, again whenever the radio
		// comes back on; the room keeps commands from now on either way.
		if(m_cbBluetooth.isChecked()) {
			ServerCommandManager.getInstance().startBluetoothServer();
			((MyApplication) getApplication()).createBluetoothReceiver();
		}
		m_layoutPasswordError.setVisibility(View.GONE);
		
		// The settings are copied into BroadcastInfo and then pushed from it to
		// ServerCommandManager, so both hold the same title, password, save flag and transports.
		bcInfo.setAllowSave(m_cbSaveFile.isChecked());
		bcInfo.setRoomTitle(m_etSubject.getText().toString());
		bcInfo.setUsePassword(m_cbUsePassword.isChecked());
		bcInfo.setFilePath(m_strBroadcastFilePath);
		
		bcInfo.setUseWiFi(m_cbWiFi.isChecked());
		bcInfo.setUseBluetooth(m_cbBluetooth.isChecked());
		
		ServerCommandManager.getInstance().setBroadcastInfo(
				bcInfo.getRoomTitle(), bcInfo.getPassword(), bcInfo.allowSave(),
				bcInfo.useBluetooth(), bcInfo.useWiFi());
		
		Intent startIntent = new Intent();
		// The caller gets the file path back with RESULT_OK; this screen itself only stores the
		// settings and starts the servers.
		startIntent.putExtra("key_broadcast_file_path", m_strBroadcastFilePath);
		setResult(Activity.RESULT_OK, startIntent);
		finish();
	}
	
	/**
	 * 화면의 방향이 변경된 경우
	 */
	private void onOrientationChanged() {
		// Reads the orientation from the current resources rather than from the new Configuration,
		// then sets the title bar to 48dp in portrait and 40dp otherwise.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
			
			// 타이틀바 Height 설정
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitleBar.setLayoutParams(layoutParam);
		}
		else {
			
			// 타이틀바 Height 설정
			LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitleBar.getLayoutParams();
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitleBar.setLayoutParams(layoutParam);
		}
	}
	
	
	/**
	 * Reloads the labels, hints, error text and title from resources, so a language change shows
	 * without recreating the activity; text the user typed is left as it is.
	 */
	private void onLocaleChanged() {
		if(CMModelDefine.isChina()) {
			m_tvWifi.setText(R.string.bc_network_mode_wifi_china);
		} else {
			m_tvWifi.setText(R.string.bc_network_mode_wifi);
		}
		
		m_tvRoomTitle.setText(R.string.bc_room_title);
		m_tvAllowSave.setText(R.string.bc_room_file_save);
		m_tvUsePassword.setText(R.string.bc_room_use_password);
		
		m_etPassword.setHint(R.string.cm_hint_password);
		m_etPasswordConfirm.setHint(R.string.cm_hint_confirm_password);
		m_tvPasswordError.setText(R.string.bc_err_different_password);

		m_tvTitle.setText(m_nTitleId);
	}
}
