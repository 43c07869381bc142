/*
 * Shows a registration screen that takes an email address, checks its format and sends it with
 * device details to a registration URL, then records the outcome in shared preferences. Tapping
 * register opens a progress dialog and posts EH_CONNECT_CHECK to mEventHandler. A worker thread
 * probes connectivity, and a second thread then performs the registration; each reports back by
 * sending a message code that the handler turns into finishing, an error popup or a yes/no dialog.
 * m_strEmail, m_nFailValue and the success flags are shared by those threads, the handler and
 * SetRegistryData. initUI must run before onOrientationChanged, which needs m_etEmail already
 * bound, and listeners are attached afterwards because each layout swap replaces every view.
 */
package com.privenex.common.register;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class UserRegister extends Activity {
	
	/**
	 * Message codes handled by mEventHandler; the POPUP_ values below are a separate set passed to
	 * createDialog.
	 */
	private final static int			EH_CONNECT_CHECK			= 900;
	private final static int			EH_CONNECT_NETWORK			= 1000;
	private final static int			EH_USER_REGISTER_SUCCESS	= 1100;
	private final static int			EH_USER_REGISTER_FAIL		= 1200;
	private final static int			EH_NETWORK_ERROR			= 1300;
	private final static int			EH_NO_RESPONSE_SERVER_ERROR	= 1400;
	private final static int			EH_FORM_CLOSE				= 1500;
	private final static int			POPUP_NETWORK_ERROR			= 3000;
	private final static int			POPUP_USER_REGISTER			= 2000;
	private final static int			POPUP_MSG					= 4000;
	
	/**
	 * Used only when the default preferences hold no "register_url" entry.
	 */
	private final static String USER_INFO_URL = "https://register.example/dmweb/AddUserInfo.aspx?";
	
	private LinearLayout		m_layoutTitle		= null;
	private TextView			m_tvTitle			= null;
	private TextView			m_tvInfo			= null;
	private TextView			m_tvInfo2			= null;
	private EditText			m_etEmail			= null;
	private CheckBox			m_checkAfterWeek	= null;
	private Button				m_btnLater			= null;
	private Button				m_btnRegister		= null;
	private TextView			m_tvRegistringMsg	= null;
	
	/**
	 * Trimmed text captured when register is tapped, or the stored address loaded by
	 * GetRegistryData; the worker thread sends it and SetRegistryData may persist it.
	 */
	private String				m_strEmail				= "";
	private boolean				m_bAfterWeekCheck		= false;
	
	/**
	 * Replaced by SetEventHandler on each orientation change, so threads started earlier post to
	 * whichever handler the field holds when they finish.
	 */
	public Handler				mEventHandler = null;
	private AlertDialog			mUserRegisterDialog = null;
	private AlertDialog			mNetErrDialog = null;
	private AlertDialog			mPopupDialog = null;
	
	/**
	 * Written by the registration thread or by the fail handler for result 14, then read by
	 * SetRegistryData when the success path stores the outcome.
	 */
	private boolean				m_bUserRegisterSuccess		= false;
	private boolean				m_bNetErrAutoRegister		= false;	//네트워크 오류시 YES(true) or NO(false)버튼을 눌렀는지 체크
	
	/**
	 * Carries the server result code from the worker thread to the EH_USER_REGISTER_FAIL branch,
	 * which maps it to a message.
	 */
	private int					m_nFailValue				= 0;
	/**
	 * String resource id shown by the error dialogs; setText re-reads it after a locale change.
	 */
	private int					mPopupMsg					= 0;
	private int					m_nOrientation				= 0;
	/**
	 * Starts at 0, so the first configuration change whose locale maps to a nonzero type triggers
	 * setText.
	 */
	private int					m_nLocaleCode				= 0;
	
	private Toast				toast = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		initUI();
		onOrientationChanged();
		setControlAction();
		SetEventHandler();
		
		// The email field is prefilled only when an earlier run stored AutoUserRegister as true,
		// which happens when the user chose Yes on the network-error dialog.
		boolean bAutoRegister = GetRegistryData();
		
		if(bAutoRegister && m_strEmail.length() > 0)	m_etEmail.setText(m_strEmail);
		
		// Runs once here because the text watcher only fires on later edits, so a prefilled
		// address would otherwise leave the button in its default state.
		SetAddBtnStatus();
	}
	private void SetEventHandler()
	{
		mEventHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				final int nMsg = msg.what;
				
				switch (nMsg)
				{
				// The connectivity probe runs on a new thread so the UI thread is not blocked; its
				// URL comes from the default preferences, with a fixed fallback.
				case EH_CONNECT_CHECK:

					//Event Handler
					new Thread(new Runnable() {
						public void run() 
						{
							String url = PreferenceManager.getDefaultSharedPreferences(UserRegister.this).getString("connect_check_url", "http://www.google.com");
							
							RegisterNetworkConnect	network = new RegisterNetworkConnect();
							
							network.SyncConnectNetworkCheck(url);
							
							boolean bNetworkCheck = network.getConnectNetwork();
							if( bNetworkCheck )
								mEventHandler.sendEmptyMessage(EH_CONNECT_NETWORK);
							else
							{
								// The progress dialog is cancelled before the error message is
								// posted, so the error dialog does not appear on top of it.
								if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
									mUserRegisterDialog.cancel();
								mEventHandler.sendEmptyMessage(EH_NETWORK_ERROR);
							}
						}
					}).start();
					
					break;

				case EH_CONNECT_NETWORK:
					
					//Event Handler
					new Thread(new Runnable() {
						public void run() {
							// Collects locale, time-zone id and Build fields; Build.MODEL is
							// passed both as the model and through setIMEI.
							String url = PreferenceManager.getDefaultSharedPreferences(UserRegister.this).getString("register_url", USER_INFO_URL);
							
							String locale	= Locale.getDefault().toString();
							String timezone = Calendar.getInstance().getTimeZone().getID();
							String brand	= Build.BRAND;						// 제조사명 대문자(SAMSUNG)
							String device	= Build.DEVICE;						// 기기명
							String imei		= Build.MODEL;
							String osver	= Build.VERSION.RELEASE;			// 안드로이드 OS 버전
							
							SyncNetworkingStep netSync = new SyncNetworkingStep();
							
							RegisterNetworkConnect	network = new RegisterNetworkConnect();
							network.setUserName("HongKilDong");
							network.setEmail(m_strEmail);
							network.setLocale(locale);
							network.setTimeZone(timezone);
							network.setIMEI(imei);
							network.setBrand(brand);
							network.setDevice(device);
							network.setModel(imei);
							network.setOSVer(osver);
							
							network.setSyncher(netSync);
							network.connectNetwork(url);
							
							// The registration call is handed netSync, and this thread calls
							// waitTurn on it before reading getResult, so the result is read only
							// after that step returns.
							netSync.waitTurn();
							
							int nResult = network.getResult();
							
							if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
								mUserRegisterDialog.cancel();
							
							// Result 1 takes the success path and 17 the server-error dialog;
							// every other code goes to the fail branch, where 14 is still treated
							// as success.
							if(nResult == 1)
							{
								m_bUserRegisterSuccess = true;
								mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
							}
							else if(nResult == 17)
							{
								m_nFailValue = nResult;
								m_bUserRegisterSuccess = false;
								mEventHandler.sendEmptyMessage(EH_NO_RESPONSE_SERVER_ERROR);
							}
							else
							{
								m_nFailValue = nResult;
								m_bUserRegisterSuccess = false;
								mEventHandler.sendEmptyMessage(EH_USER_REGISTER_FAIL);
							}
						}
					}).start();
					break;

				case EH_USER_REGISTER_SUCCESS:
					// Passing false writes the registration outcome rather than the postpone
					// setting, and the screen then closes.
					SetRegistryData(false);
					finish();
					break;

				case EH_USER_REGISTER_FAIL:
					// For example, result 7 selects cm_err_regist_email_exist and opens POPUP_MSG;
					// codes not listed here, such as 0, leave mPopupMsg unchanged before the
					// dialog opens.
					switch(m_nFailValue)
					{
					case 5:		mPopupMsg = R.string.cm_err_regist_email;				break;
					case 6:		mPopupMsg = R.string.cm_err_regist_email_over;			break;
					case 7:		mPopupMsg = R.string.cm_err_regist_email_exist;			break;
					case 2:
					case 3:
					case 4:
					case 8:
					case 9:
					case 10:
					case 11:
					case 12:
					case 13:	
					case 15:
					case 16:	mPopupMsg = R.string.cm_err_regist_unknown;				break;
					
					case 14:	//이미 등록되어 있는 사용자
						m_bUserRegisterSuccess = true;
						mEventHandler.sendEmptyMessage(EH_USER_REGISTER_SUCCESS);
						// Returns instead of breaking so no failure popup is created for this
						// code.
						return ;
					}
					createDialog(POPUP_MSG);
					break;

				case EH_NETWORK_ERROR:
					// Network and server failures share the yes/no dialog and differ only in the
					// message shown.
					mPopupMsg = R.string.cm_err_regist_network;
					createDialog(POPUP_NETWORK_ERROR);
					break;
					
				case EH_NO_RESPONSE_SERVER_ERROR:
					mPopupMsg = R.string.cm_err_regist_server;
					createDialog(POPUP_NETWORK_ERROR);
					break;

				case EH_FORM_CLOSE:
					finish();
					break;
				}
			} // end handleMessage()!
		};// end EventHandler()!
	}

	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Sets up the first layout to match the current orientation; onCreate then calls
	 * onOrientationChanged, which sets the layout again and rebinds the views through setText.
	 */
	private void initUI()
	{
		m_nOrientation = getResources().getConfiguration().orientation;

		if(this.m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
			setContentView(R.layout.cm_user_register_portrait);		//screen mode
		else
			setContentView(R.layout.cm_user_register_landscape);	//screen mode
		
		m_layoutTitle = (LinearLayout)this.findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)this.findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);

		m_etEmail = (EditText)this.findViewById(R.id.et_email);
		m_etEmail.setHint(R.string.cm_hint_email);
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));		//drag and drop color setting...
		// Keeps the soft keyboard hidden on entry and pans the window rather than resizing it when
		// the keyboard opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		m_tvInfo = (TextView)this.findViewById(R.id.tv_user_info);
		
		m_tvInfo2 = (TextView)this.findViewById(R.id.tv_user_info2);
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());
		
		m_checkAfterWeek = (CheckBox)this.findViewById(R.id.check_after_week);
		m_checkAfterWeek.setText(R.string.cm_msg_regist_not_show);
		
		m_btnLater = (Button)this.findViewById(R.id.cm_register_btn_later);
		m_btnRegister = (Button)this.findViewById(R.id.cm_register_btn_register);
		
		LinearLayout.LayoutParams layoutParam = null;
		layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		// The title bar is 48 dp tall in portrait and 40 dp in landscape, converted through
		// Utils.dipToPx.
		if(this.m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			//title bar의 높이값을 구해서 레이아웃에 적용...
			layoutParam.height = (int)Utils.dipToPx(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	/**
	 * Attaches listeners to the views that are currently bound, which is why
	 * onConfigurationChanged calls it again after the layout is replaced.
	 */
	private void setControlAction()
	{
		MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
		m_etEmail.addTextChangedListener( new TextWatcher() {
			public void afterTextChanged(Editable s) {}

			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Re-evaluates the register button on every keystroke, so it is enabled only while
				// the trimmed text matches the pattern.
				SetAddBtnStatus();
			}
		});
		
		
		m_checkAfterWeek.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				m_bAfterWeekCheck = isChecked;
				m_checkAfterWeek.playSoundEffect(SoundEffectConstants.CLICK);
			}
		});
	
		m_btnLater.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the postpone branch of SetRegistryData runs, so the registration result
				// keys keep their previous values.
				SetRegistryData(true);
				finish();

			}
		});
		
		m_btnRegister.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String email = m_etEmail.getText().toString();
				m_strEmail = email.trim();		// 좌/우 잉여 SPACE제거.
				
				// Blank input starts nothing; the progress dialog is opened before the check is
				// posted so it is already showing when a thread may cancel it.
				if(m_strEmail.length() > 0)
				{
					createDialog(POPUP_USER_REGISTER);
					mEventHandler.sendEmptyMessage(EH_CONNECT_CHECK);
				}
			}
		});
	}
	private void SetAddBtnStatus()
	{
		String email = m_etEmail.getText().toString().trim();

		if(email.length() > 0 && isValidEmailAddress(email))
		{
			m_btnRegister.setEnabled(true);
		}
		else
		{
			m_btnRegister.setEnabled(false);
		}
	}
    public boolean isValidEmailAddress(String emailAddress)  {
		String EMAIL_REGEX = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,}$";
		return emailAddress.matches(EMAIL_REGEX);
    }
	
	private void SetRegistryData(boolean bShowAfterWeek)
	{
		// The other registry methods use the same preferences file name, so the keys written here
		// are the ones they read.
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", 0);
		SharedPreferences.Editor edit = pref.edit();
		
		if(bShowAfterWeek)	//다음에 보지 않기. 7일뒤에 보여주세요.
		{
			edit.putBoolean("UserRegisterShowAfterWeek", m_bAfterWeekCheck);

			// A time is stored only when the box is ticked; it is the current time in
			// milliseconds, saved as a decimal string.
			if(m_bAfterWeekCheck)
			{
				Calendar cCurTime = new GregorianCalendar();
				String strCurTime = String.valueOf(cCurTime.getTimeInMillis());

				edit.putString("UserRegisterCurTime", strCurTime);
			}
		}
		else				//사용자 등록결과!
		{
			// The email is kept when registration succeeded or the user chose automatic retry;
			// otherwise an empty string overwrites any address stored earlier.
			if(m_bNetErrAutoRegister || m_bUserRegisterSuccess)
				edit.putString("UserRegisterEmail", m_strEmail);
			else
				edit.putString("UserRegisterEmail", "");

			edit.putBoolean("UserRegisterSuccess", m_bUserRegisterSuccess);
			edit.putBoolean("AutoUserRegister", m_bNetErrAutoRegister);

		}
		// commit writes synchronously, so the values are stored before the finish() calls that
		// follow each use of this method.
		edit.commit();
	}
	private boolean GetRegistryData()
	{
		SharedPreferences pref = getSharedPreferences("PolarisDocumentMaster", 0);
		// Also overwrites m_strEmail, which is why onConfigurationChanged calling this method
		// replaces the value captured when register was tapped.
		m_strEmail = pref.getString("UserRegisterEmail", "");

		boolean bAutoRegister = pref.getBoolean("AutoUserRegister", false);
		return bAutoRegister;
	}
	
	
	
	private void createDialog(int id) {

		switch (id) {
		case POPUP_USER_REGISTER:
			LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
			View v = inflater.inflate(R.layout.cm_user_registing_progress_popup, null);
			m_tvRegistringMsg = (TextView)v.findViewById(R.id.tv_registing);
			
			// The progress dialog has no buttons, and it closes only when a worker thread cancels
			// it.
			mUserRegisterDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_register_title)
				.setView(v)
				.setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
						boolean bTrap = false;
						switch (keyCode) {
						// Consuming Back keeps the dialog open while registration runs, and the
						// toast explains why.
						case KeyEvent.KEYCODE_BACK:
							bTrap = true;
							// 등록 진행 중임을 토스트 메시지로 알린다.
							onToastMessage(R.string.cm_msg_regist_progress);
							break;
						case KeyEvent.KEYCODE_SEARCH:
							bTrap = true;
							break;
						default:
							break;
						}
						return bTrap;
					}
				}).create();
			// With Back trapped and outside touches ignored, cancel from the worker threads is the
			// only way this dialog closes.
			mUserRegisterDialog.setCanceledOnTouchOutside(false);
			mUserRegisterDialog.show();
			
			break;
			
		
		case POPUP_NETWORK_ERROR:
			mNetErrDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_register_fail_title)
				.setMessage(mPopupMsg)
				.setCancelable(false)
				
				.setPositiveButton(R.string.cm_btn_yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						
						/* User clicked OK so do some stuff */
						m_bNetErrAutoRegister = true;
						SetRegistryData(false);
						finish();
					}
					
				}).setNegativeButton(R.string.cm_btn_no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked Cancel */
						m_bNetErrAutoRegister = false;
						SetRegistryData(false);
						dialog.cancel();
						finish();
					}
				}).setOnKeyListener(new DialogInterface.OnKeyListener(){
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
						boolean bTrap = false;
						switch (keyCode) {
						// Back behaves like No, but the activity is closed through a delayed
						// EH_FORM_CLOSE message instead of calling finish directly.
						case KeyEvent.KEYCODE_BACK:
							bTrap = true;
							m_bNetErrAutoRegister = false;
							SetRegistryData(false);
							dialog.cancel();
							mEventHandler.sendEmptyMessageDelayed(EH_FORM_CLOSE, 100);
							break;
						case KeyEvent.KEYCODE_SEARCH:
							bTrap = true;
							break;
						}
						return bTrap;
					}
				} )
				.create();
			mNetErrDialog.setCanceledOnTouchOutside(false);
			mNetErrDialog.show();
			break;
			
		case POPUP_MSG:
			mPopupDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.cm_register_fail_title)
				.setMessage(mPopupMsg)
				
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						/* User clicked OK*/
					}
				}).create();
			mPopupDialog.setCanceledOnTouchOutside(false);
			mPopupDialog.show();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Reuses a single Toast, so repeated Back presses update the text of the one toast instead of
	 * queuing new ones.
	 */
	private void onToastMessage(int id) {
		if (toast == null) {
			toast = Toast.makeText(getBaseContext(), id, Toast.LENGTH_SHORT);
		} else {
			toast.setText(id);
		}
		toast.show();
	}
	
	
	
	////////////////////////////////////////////////////////
	///////////////// 단말 회전관련 처리 ////////////////////
	////////////////////////////////////////////////////////
	 class MyWebClient extends WebViewClient {
	    	
			/**
			 * Returning false lets the WebView load the URL itself instead of handing it to
			 * another application.
			 */
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
			
	}
	@Override  
	public void onConfigurationChanged(Configuration _newConfig)  
	{
		// Only an actual orientation change rebuilds the layout; views, listeners and the handler
		// are recreated, and the stored email is reapplied under the same condition as in
		// onCreate.
		if ( this.m_nOrientation != _newConfig.orientation )  
		{
			onOrientationChanged();
			setControlAction();	
			SetEventHandler();
			
			boolean bAutoRegister = GetRegistryData();			
			if(bAutoRegister && m_strEmail.length() > 0)
				m_etEmail.setText(m_strEmail);
				
			SetAddBtnStatus();
		}
		
		// A locale change alone relabels the existing views through setText without swapping the
		// layout.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		
		if(m_nLocaleCode != nlocale)
		{
			m_nLocaleCode = nlocale;
			setText();
		}
		
		super.onConfigurationChanged(_newConfig);  
	}
	private void onOrientationChanged()
	{
		// The orientation is read from the current resources rather than from the new
		// configuration passed to onConfigurationChanged.
		this.m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		if ( this.m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) 
		{
			setContentView( R.layout.cm_user_register_portrait );
		}
		else
		{
			setContentView( R.layout.cm_user_register_landscape );
		}

		setText();
	}
	
	private void setText()
	{
		m_layoutTitle = (LinearLayout)this.findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)this.findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_register_title);
		
		
		// The text is read from the old field before the id lookup rebinds m_etEmail to the new
		// layout, so typed input survives the swap; m_etEmail must already be non-null here.
		String backupStr = m_etEmail.getText().toString();
		m_etEmail = (EditText)this.findViewById(R.id.et_email);
		
		m_etEmail.setText(backupStr);
		m_etEmail.setHint(R.string.cm_hint_email);
		// The cursor is placed after the restored text and the field is given focus.
		m_etEmail.setSelection(m_etEmail.length());	//커서 마직막으로
		m_etEmail.requestFocus();					//포커스 주기
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));		//drag and drop color setting...
		
		m_tvInfo = (TextView)this.findViewById(R.id.tv_user_info);
		m_tvInfo.setText(R.string.cm_msg_regist_info);
		
		m_tvInfo2 = (TextView)this.findViewById(R.id.tv_user_info2);
		m_tvInfo2.setText(R.string.cm_msg_regist_info2);
		m_tvInfo2.setMovementMethod(LinkMovementMethod.getInstance());
		
		m_checkAfterWeek = (CheckBox)this.findViewById(R.id.check_after_week);
		m_checkAfterWeek.setText(R.string.cm_msg_regist_not_show);
		
		m_btnLater = (Button)this.findViewById(R.id.cm_register_btn_later);
		m_btnLater.setText(R.string.cm_btn_skip);
		
		m_btnRegister = (Button)this.findViewById(R.id.cm_register_btn_register);
		m_btnRegister.setText(R.string.cm_btn_register);
		
		LinearLayout.LayoutParams layoutParamTitleText = null;
		layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int)Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		LinearLayout.LayoutParams layoutParam = null;
		layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if(this.m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			//title bar의 높이값을 구해서 레이아웃에 적용...
			layoutParam.height = (int)Utils.dipToPx(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = (int)Utils.dipToPx(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		
		// An open dialog survives the layout swap, so only its labels are refreshed here;
		// m_tvRegistringMsg belongs to the progress dialog's own view.
		if(mUserRegisterDialog != null && mUserRegisterDialog.isShowing())
		{
			m_tvRegistringMsg.setText(R.string.cm_register_register_progress);
			mUserRegisterDialog.setTitle(R.string.cm_register_title);
		}
		
		if(mNetErrDialog != null && mNetErrDialog.isShowing())
		{
			mNetErrDialog.setTitle(R.string.cm_register_fail_title);
			// The message is reloaded from mPopupMsg so it appears in the new locale.
			mNetErrDialog.setMessage(getString(mPopupMsg));
			mNetErrDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_yes);
			mNetErrDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setText(R.string.cm_btn_no);
		}
		
		if(mPopupDialog != null && mPopupDialog.isShowing())
		{
			mPopupDialog.setTitle(R.string.cm_register_fail_title);
			mPopupDialog.setMessage(getString(mPopupMsg));
			mPopupDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
		}
		
		
		
	}
}
