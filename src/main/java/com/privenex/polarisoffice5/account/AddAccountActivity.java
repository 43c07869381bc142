/*
 * Collects sign-in details for one cloud or WebDAV storage service, verifies them with a
 * background login thread and saves the result as a stored web account. m_nServiceType indexes
 * WebStorageAPI.WSConfigDataList and drives what the form shows, which checks run and how the user
 * id is built; WebDAV ids carry the built server URL after a "<>" separator. The title OK button
 * validates input, then posts to m_oEventHandler, which runs checkAccount (or makeSyncData first
 * for the sync service). The login thread reports back through uiUpdateHandler, whose success
 * message leads to addAccount. Some services bypass the form: a cloud picker when no type was
 * passed, the system AccountManager, OAuth, or a sign-in broadcast.
 */
package com.privenex.polarisoffice5.account;

import static com.privenex.filemanager.webstorage.WebStorageAPI.WSConfigDataList;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebSyncSettingItem;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.LoginThread;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.dialog.FileManagerInputDialog;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class AddAccountActivity extends Activity{

	/**
	 * Message codes for m_oEventHandler. ACCOUNT_ACTION_CHECK shares the value 100 with
	 * ACCOUNT_POPUP_MSG, but the two are read by different switches (handleMessage and
	 * createDialog), so they do not clash.
	 */
	public static final int ACCOUNT_ACTION_CHECK = 100;
	public static final int ACCOUNT_ACTION_ADD = 101;
	
	/**
	 * Sync flow steps: SYNC_DATA builds m_oSyncData, SYNC_POPUP asks about an existing folder,
	 * SYNC_SET stores the settings and closes; the numeric order does not match the step order.
	 */
	public static final int ACCOUNT_ACTION_SYNC_DATA = 200;
	public static final int ACCOUNT_ACTION_SYNC_SET = 202;
	public static final int ACCOUNT_ACTION_SYNC_POPUP = 201;
	
	public static final int ACCOUNT_ACTION_CLOSE = 900;
	
	/**
	 * Popup ids accepted by createDialog.
	 */
	public static final int ACCOUNT_POPUP_MSG = 100;
	public static final int ACCOUNT_POPUP_SET = 200;
	
	/**
	 * Scheme prefixes used to test, strip or add schemes in setScreen, isValidUrlAddress and
	 * makeWebDavURL.
	 */
	public static final String HTTP_STRING = "http://";
	public static final String HTTPS_STRING = "https://";
	/**
	 * Defaults written into the port field by the protocol spinner; makeWebDavURL treats any other
	 * non-empty port as a special port and writes it into the URL.
	 */
	public static final String HTTP_DEFAULT_PORT = "80";
	public static final String HTTPS_DEFAULT_PORT = "443";
	/**
	 * Suffix appended to a user id that is not an email address when the service has WSNoSize set,
	 * both in isAccountExist and in addAccount.
	 */
	public static final String GOOGLE_ACCOUNT = "@gmail.com";
	
	private ScrollView   m_scrollRootView  	= null;
	
	private LinearLayout m_layoutTitle		= null;
	private LinearLayout m_layoutError 		= null;
	private TextView	 m_tvTitle			= null;
	private Button		 m_btnTitle			= null;
	private	ImageButton	 m_ivTitle			= null;

	private TextView	 m_tvCloudName		= null;
	private EditText	 m_etEmail 			= null;
	private EditText	 m_etPassword		= null;
	private EditText	 m_etNickname 		= null;
	private TextView	 m_tvError 			= null;
	private TextView 	 m_tvSignUp			= null;
	private TextView 	 m_tvTerms			= null;
	private CheckBox	 m_cbAnonymous		= null;

	private LinearLayout m_layoutDAV		= null;
	private Spinner      m_sProtocol	    = null;
	private EditText     m_etAddress		= null;
	private EditText     m_etPort			= null;
	
	private ArrayAdapter<CharSequence> m_adSpin = null;

	/**
	 * Cached orientation and locale, compared in onConfigurationChanged so the layout and texts
	 * are only redone when they actually change.
	 */
	private int		m_nOrientation			= 0;
	private int 	m_nLocaleCode			= 0;
	
	/**
	 * Index into WSConfigDataList; -1 means no service has been chosen yet and is never used as an
	 * index by the guarded paths.
	 */
	private	int		m_nServiceType			= 0;
	/**
	 * m_bUseSync routes the OK button through makeSyncData before login; m_bUseOauth makes a login
	 * failure close the activity instead of showing the error row.
	 */
	private boolean m_bUseSync				= false;
	private boolean m_bUseOauth				= false;
	private String	m_strSignUnURL			= "";
	private String	m_strTermsURL			= "";

	/**
	 * m_strWebDavUrl stays empty for non-WebDAV services, so the "<>" suffix is added to the user
	 * id only when it was built by makeWebDavURL.
	 */
	private String	m_strProtocol			= "";
	private String	m_strWebDavUrl			= "";
	private String	m_strNickName			= "";
	/**
	 * Reset on each OK click and set by makeWebDavURL; m_bIsAnonymous mirrors the anonymous
	 * checkbox.
	 */
	private boolean	m_bUseSpecialPort		= false;
	private boolean	m_bIsAnonymous			= false;

	/**
	 * Snapshot of stored accounts, loaded once the service is known; addAccount appends the new
	 * item so it matches the store.
	 */
	private List<WebAccountListItem> 	m_oAccountList		= null;
	private LoginThread					m_oLoginThread		= null;

	private ProgressDialog				m_oProgressDialog 	= null;

	private AlertDialog					m_oErrorDialog		= null;
	private AlertDialog					m_oMsgDialog		= null;
	private AlertDialog					m_oSetDialog		= null;

	/**
	 * Built by makeSyncData and read later by the folder popup, setSyncSetting and addAccount, so
	 * those steps require makeSyncData to have run first.
	 */
	private WebSyncSettingItem  		m_oSyncData			= null;

	private Intent						m_oResultIntent     = null;
	/**
	 * m_nPopupMsgId is the string resource shown by the message popup, kept so a locale change can
	 * reload it; m_nSelectedId is the sync-folder choice (0 use, 1 rename) and survives recreation
	 * of that popup.
	 */
	private int 						m_nPopupMsgId		= 0;
	private int							m_nSelectedId		= 0;

	/**
	 * One Toast is reused so a new message replaces the shown text instead of queuing another
	 * toast.
	 */
	private Toast						m_oToastMsg			= null;
	private String						m_strToastMsg		= null;
	
	/**
	 * Set on the resume that sends the device-cloud sign-in broadcast; the following resume then
	 * requests the account and closes.
	 */
	private boolean						m_bDeviceCloud		= false;
	/**
	 * Selections saved in onPause and restored in onResume; an end of 0 means nothing is restored.
	 */
	private int							m_nEmailSelectionStart = 0;
	private int							m_nEmailSelectionEnd   = 0;
	private int							m_nPassSelectionStart  = 0;
	private int							m_nPassSelectionEnd    = 0;
	
	private ImmManager					m_oImmManager = null;

	/**
	 * Created on the main thread with the activity, so background threads post here to touch the
	 * UI or finish. Every message first dismisses a showing progress dialog, because each action
	 * either moves on to new UI or closes the activity.
	 */
	private Handler m_oEventHandler = new Handler() {
	    @Override
	    public void handleMessage( Message msg )
	    {
	    	super.handleMessage(msg);
	    	
	    	if (m_oProgressDialog != null) {
	    		if (m_oProgressDialog.isShowing()) {
	    			m_oProgressDialog.dismiss();
	    		}
	    	}
	    	
	        // Codes not listed fall through and only have the progress dismissal applied.
	        switch( msg.what )
	        { 
	        case ACCOUNT_ACTION_CHECK :
	        	checkAccount();
	        	break;
	        	
	        case ACCOUNT_ACTION_ADD :
	        	addAccount();
	        	break;
	        	
	        case ACCOUNT_ACTION_SYNC_DATA:
	        	makeSyncData();
	        	break;
	        	
	        case ACCOUNT_ACTION_SYNC_POPUP:
	        	createDialog(ACCOUNT_POPUP_SET);
	        	break;
	        	
	        case ACCOUNT_ACTION_SYNC_SET:
	        	setSyncSetting();
	        	break;
	        	
	        case ACCOUNT_ACTION_CLOSE:
	        	finish();
	        	break;
	        }
	     }
	};
	
	/**
	 * Reads m_strToastMsg when it runs, so two posts made before it runs both show the later text.
	 */
	private Runnable m_runToastMsg = new Runnable() {
		@Override
		public void run() {
			if( m_oToastMsg == null ) {
				m_oToastMsg = Toast.makeText( AddAccountActivity.this, m_strToastMsg, Toast.LENGTH_SHORT );
			} else {
				m_oToastMsg.setText( m_strToastMsg );
			}
			
			m_oToastMsg.show();
		}
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Builds the form, wires input filters and listeners, then picks one of several start
		// paths by service type: the cloud picker, the system account UI, an OAuth login with the
		// form hidden, or the normal form.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.po_add_account);
		
		Intent intent		= getIntent();
		// -1 when the caller gave no service; that case opens the cloud list at the end of this
		// method.
		m_nServiceType = intent.getIntExtra("key_service_type",-1);
		
		m_scrollRootView= (ScrollView)		findViewById(R.id.po_account_root_view);

		m_layoutTitle	= (LinearLayout)	findViewById(R.id.cm_title_bar);
		m_tvTitle		= (TextView)		findViewById(R.id.cm_title_text);
		m_btnTitle		= (Button)			findViewById(R.id.cm_title_button);
		m_ivTitle		= (ImageButton)		findViewById(R.id.title_menu_ok);
		
		m_ivTitle.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				Utils.showActionBarToolTip(AddAccountActivity.this, m_layoutTitle, m_ivTitle, R.string.cm_btn_ok);
				return true;
			}
		});
		
		// The text button is hidden; the image button is the real OK action and starts disabled
		// until setButtonStatus finds the input complete.
		m_btnTitle.setVisibility(View.GONE);
		m_btnTitle.setEnabled(false);

		m_ivTitle.setVisibility(View.VISIBLE);
		m_ivTitle.setEnabled(false);
		
		m_tvCloudName 	= (TextView)		findViewById(R.id.po_cloud_name);
		m_etEmail		= ( EditText )		findViewById(R.id.po_account_id);		
		m_etEmail.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));	
		
		m_etPassword	= ( EditText )  	findViewById(R.id.po_account_password);	
		m_etPassword.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etNickname	= ( EditText ) 		findViewById(R.id.po_account_nickname);
		// Hidden by default; setScreen shows it only for WebDAV services, where setButtonStatus
		// requires it.
		m_etNickname.setVisibility(View.GONE);
		m_etNickname.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));

		m_layoutDAV		= (LinearLayout)	findViewById(R.id.po_webdav_layout);
		m_sProtocol		= (Spinner)			findViewById(R.id.po_account_protocol);
		m_etAddress		= (EditText)		findViewById(R.id.po_account_address);
		m_etAddress.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		m_etPort		= (EditText)		findViewById(R.id.po_account_portnumber);
		m_etPort.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		
		m_cbAnonymous	= (CheckBox)		findViewById(R.id.po_account_anonymous);

		m_layoutError 	= (LinearLayout)	findViewById(R.id.po_account_error);
		m_tvError 		= (TextView)		findViewById(R.id.po_account_error_text);
		// The error row stays hidden until a login failure in uiUpdateHandler shows it; any edit
		// hides it again.
		m_layoutError.setVisibility(View.GONE);

		m_nLocaleCode 	= Utils.getCurrentLocaleType(getResources());
		
		m_tvSignUp		= (TextView)		findViewById(R.id.po_signup_text);
		m_tvTerms		= (TextView)		findViewById(R.id.po_terms_text);
		m_oImmManager	= new ImmManager(this);

		// Needs the title views and m_oImmManager set above, so it must stay after them.
		onOrientationChanged();
		
		/*
		 * Editor Listener
		 */
		
		m_etAddress.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each text change hides the last error and recomputes whether OK is enabled; the
				// three watchers below do the same.
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// The mail filter is applied only for a known non-WebDAV service, since WebDAV user names
		// need not be email addresses.
		if ( m_nServiceType != -1 ) {
			if( WSConfigDataList != null && !WSConfigDataList.get( m_nServiceType ).WSIsWebDAV ) {
				MailInputFilter filter = new MailInputFilter(this);
				m_etEmail.setFilters( filter.getFilters() );
			}
		}
		
		m_etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});

		// Caps the password at 50 characters. nRest is the room left after the replaced range is
		// removed: with 48 characters and no selection, nRest is 2, so pasting 5 characters shows
		// a toast and keeps the first 2. Returning null accepts the input unchanged.
		InputFilter[] passfilters = new InputFilter[] {
			new InputFilter() {
				public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
					CharSequence sequence = null;
					int nRest = (50 - (dest.length() - (dend - dstart)));
					
					if( nRest >= 0 && source.length() > nRest ) {
						final String message = getString( R.string.cm_err_account_password_over );
						onToastMessage(message);
						sequence = source.subSequence( 0, nRest );
					}
					
					return sequence;
				}
			}
		};
		
		m_etPassword.setFilters(passfilters);
		m_etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});
		
		// Same 50-character cap for the nickname, with its own message.
		InputFilter[] nicknamefilters = new InputFilter[] {
				new InputFilter() {
					public CharSequence filter( CharSequence source, int start, int end, Spanned dest, int dstart, int dend ) {
						CharSequence sequence = null;
						int nRest = (50 - (dest.length() - (dend - dstart)));
						
						if( nRest >= 0 && source.length() > nRest ) {
							final String message = getString( R.string.cm_err_account_nickname_over );
							onToastMessage(message);
							sequence = source.subSequence( 0, nRest );
						}
						
						return sequence;
					}
				}
			};
		
		m_etNickname.setFilters(nicknamefilters);
		m_etNickname.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,	int after) { }
			@Override
			public void afterTextChanged(Editable s) { }
		});

		// Key-down and repeat events return false and reach the field normally; on key-up only the
		// search key is consumed.
		m_etPassword.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey( View v, int keyCode, KeyEvent event ) {
				boolean bResult = false;
				
				if( event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE ) {
					return false;
				}
				
				switch( keyCode ) {
					case KeyEvent.KEYCODE_SEARCH: {
						bResult = true;
						break;
					}
				}
				
				return bResult;
			}
		});
		
		/*
		 * Button Listener
		 */
		
		m_ivTitle.setOnClickListener(new View.OnClickListener() {
			// Runs the checks in order: WebDAV URL validity, duplicate account, the 20-account
			// limit, then email format, showing a popup and stopping at the first failure.
			@Override
			public void onClick(View v) {
				
				String email = m_etEmail.getText().toString().trim();
				
				// An empty nickname falls back to the trimmed email.
				if(m_etNickname.getText().toString().trim().length()>0){
					m_strNickName = m_etNickname.getText().toString().trim();
				}else{
					m_strNickName = email;
				}

				// Cleared here because makeWebDavURL only ever sets it.
				m_bUseSpecialPort = false;
				InputMethodManager inputManager = (InputMethodManager)getSystemService( Context.INPUT_METHOD_SERVICE );

				// Hides the keyboard for both fields so a popup or progress dialog is not covered.
				inputManager.hideSoftInputFromWindow(m_etEmail.getWindowToken(), 0);
				inputManager.hideSoftInputFromWindow(m_etPassword.getWindowToken(), 0);
				
				// For WebDAV the URL is built first, so isAccountExist and checkAccount see it.
				if(WSConfigDataList != null && WSConfigDataList.get(m_nServiceType).WSIsWebDAV){

					m_strWebDavUrl = makeWebDavURL();

					if(isValidUrlAddress(m_strWebDavUrl) == false){
						m_nPopupMsgId = R.string.cm_err_invalid_url;
						createDialog(ACCOUNT_POPUP_MSG);
						
						return;
					}
				}
				
				if(isAccountExist()){
					m_nPopupMsgId = R.string.cm_err_already_exist_userid;
					createDialog(ACCOUNT_POPUP_MSG);

				}else{

					/**
					 * Check whether the limit of 20 accounts has been reached.
					 */
					if(WebAccountManager.getInstance(AddAccountActivity.this).getWebAccountCount() >= 20){
						// The limit is counted over all stored accounts, not only those of this
						// service.
						m_nPopupMsgId = R.string.cm_err_max_account_exceed;
						createDialog(ACCOUNT_POPUP_MSG);
					
					} else if(WSConfigDataList != null && WSConfigDataList.get(m_nServiceType).WSNoSize == false && WSConfigDataList.get(m_nServiceType).WSIsWebDAV == false && isValidEmailAddress(email) == false){
						// The email format rule is skipped for WSNoSize and WebDAV services, which
						// accept other user ids.
						m_nPopupMsgId = R.string.cm_err_invalid_email;
						createDialog(ACCOUNT_POPUP_MSG);
					
					}else{
						// The sync service may first have to settle an existing sync folder, so it
						// goes through SYNC_DATA before the login check.
						if(m_bUseSync){
							m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_DATA);
						}else{
							m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
						}
					}
				}
			}
		});
		
		/*
		 * WebDAV Protocol Spinner Setting
		 */
		m_adSpin = ArrayAdapter.createFromResource(this, R.array.protocols, android.R.layout.simple_spinner_item);
		// The spinner reports its initial selection as well, which fills m_strProtocol and the
		// port before any user action.
		m_adSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		m_sProtocol.setAdapter(m_adSpin);
		m_sProtocol.setPrompt(getString(R.string.cm_account_protocol));
		
		m_sProtocol.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Any item other than "http" gets port 443. Changing the protocol overwrites a
				// port the user typed.
				m_strProtocol = m_adSpin.getItem(position).toString().trim();
				
				if(m_strProtocol.equals("http")){
					m_etPort.setText(HTTP_DEFAULT_PORT);
				}else{
					m_etPort.setText(HTTPS_DEFAULT_PORT);
				}				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				m_strProtocol = "http";
				m_etPort.setText(HTTP_DEFAULT_PORT);
			}
			
		});
		
		/*
		 * Anonymous Login
		 */
		m_cbAnonymous.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Anonymous mode disables email and password; setButtonStatus then needs only the
				// nickname and address for WebDAV.
				m_bIsAnonymous = isChecked;
				setButtonStatus();
				
				if(m_bIsAnonymous){
					m_etNickname.setImeOptions(EditorInfo.IME_ACTION_DONE);
					m_etEmail.setEnabled(false);
					m_etPassword.setEnabled(false);
				}else{
					m_etNickname.setImeOptions(EditorInfo.IME_ACTION_NEXT);
					m_etEmail.setEnabled(true);
					m_etPassword.setEnabled(true);
				}
			}
		});

        // Request code 259 is handled in onActivityResult, which either fills in the service or
        // finishes.
        if (m_nServiceType == -1) {
            Intent cloudlistintent = new Intent(this, CloudListActivity.class);
            startActivityForResult(cloudlistintent, 259);
        } else {
        	// check if associated service has own Account UI
        	String serviceName = "";
        	// Left empty when the config list is missing, so none of the service name comparisons
        	// match.
        	if (WSConfigDataList!=null) serviceName = WSConfigDataList.get((int)m_nServiceType).WSName;
        	// The form is hidden and the system account UI adds an account of type "com.google";
        	// the callback closes this activity either way.
        	if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName))
			{		
         	   m_scrollRootView.setVisibility(View.GONE);
         	   
         	   AccountManager am = (AccountManager)getSystemService(Context.ACCOUNT_SERVICE);
         	   am.addAccount("com.google", "my_auth_token", null, null, this, new AccountManagerCallback<Bundle>() {
         		    @Override
         		    public void run(AccountManagerFuture<Bundle> future) {
         		        String accountName = null;
         		        try {
         		        	// Each exception sets a canceled result and finishes; accountName then
         		        	// stays null and reaches the else branch below.
         		        	accountName = future.getResult().getString(AccountManager.KEY_ACCOUNT_NAME);
         		        } catch (OperationCanceledException e) {
         		        	setResult(Activity.RESULT_CANCELED);
	        	            finish();
         		        } catch (AuthenticatorException e) {
         		        	setResult(Activity.RESULT_CANCELED);
	        	            finish();
         		        } catch (IOException e) {
         		        	setResult(Activity.RESULT_CANCELED);
	        	            finish();
         		        }
         		        if (accountName != null) 
         		        {
         		           // A non-null account name means an account was added; it is handed to
         		           // DeviceConfig.GoogleDrive.manageAccount and the activity returns
         		           // result 4101.
         		           DeviceConfig.GoogleDrive.manageAccount( AddAccountActivity.this );
         	                setResult(4101);
         	                finish();
         		        } 
         		        else
         		        {
         	        	    setResult(Activity.RESULT_CANCELED);
         	        	    finish();
         		        }
         		    }
         		}, null); 
			}
        	else if (!DeviceConfig.DeviceCloud.useDeviceCloud() && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUseOauth)
        	{        
        		// OAuth login needs no typed credentials: the form is hidden and the login thread
        		// is created with an empty user id and no password. The account list is loaded now
        		// because addAccount uses it to avoid duplicate nicknames.
        		m_scrollRootView.setVisibility( View.GONE );
        		m_bUseOauth	= true;

        	    m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();

        	    FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, null, uiUpdateHandler );
        	    WebStorageAPI webAPI = WebStorageAPI.getInstance();
        	    m_oLoginThread = (LoginThread) webAPI.createThreadByType("LOGIN", m_nServiceType, "", fileAsyncControlHandler);
        	    m_oLoginThread.setMode(0);
        	    m_oLoginThread.start();

        	    // A long toast is shown only for the device cloud service when the package checked
        	    // by Utils.isInstalled is absent.
        	    if (!Utils.isInstalled(this, "com.dropbox.android") && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName) ) {
        	    	Toast.makeText(this, R.string.po_msg_web_browser_authentication, Toast.LENGTH_LONG).show();
        	    }
        	    
        	    // Returning here skips setScreen and the soft input mode below.
        	    return;
        	}
        	
        	// The sync flow is enabled only when DeviceConfig.Selvas is in use and this service
        	// has its name.
        	if (DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName.equals(DeviceConfig.Selvas.getServiceName())) {
        		m_bUseSync	= true;
        	} else {
        		m_bUseSync	= false;
        	}
        	
        	// Needs m_nServiceType set, since it indexes the config list.
        	setScreen();
        	m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
        }
		// Keeps the keyboard visible and resizes the window so the form stays reachable above it.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	
	@Override
	protected void onResume() {
		// Runs the device-cloud step in two resumes. The first matching resume hides the form,
		// sets m_bDeviceCloud and broadcasts the sign-in request; the check above runs before the
		// flag is set, so only a later resume requests the account and closes. Saved text
		// selections are then restored.
		super.onResume();

		if (m_bDeviceCloud)
		{
            DeviceConfig.DeviceCloud.requestDeviceCloudAccount( AddAccountActivity.this );

            // The spinner shows for the one-second wait; the close message dismisses it through
            // m_oEventHandler.
            startSyncProgress();

            new Thread(new Runnable() 
            {
                @Override
                public void run() 
                {
                    try
                    {
                        Thread.sleep( 1000 );
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }

                    setResult( 4101 );
                    m_oEventHandler.sendEmptyMessage( ACCOUNT_ACTION_CLOSE );
                }

            }).start();

		}

		String serviceName = "";
    	// Guarded so -1 is never used as an index.
    	if (WebStorageAPI.WSConfigDataList!=null && m_nServiceType != -1) serviceName = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName;
		if (m_bDeviceCloud == false && DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))				
		{		
    	   m_scrollRootView.setVisibility(View.GONE);
	       m_bDeviceCloud = true;
    	   
    	   Intent intentSignIn = new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction());
	       sendBroadcast(intentSignIn);
		}

		if (m_nEmailSelectionEnd != 0 && m_etEmail != null ) {
			m_etEmail.setSelection( m_nEmailSelectionStart, m_nEmailSelectionEnd );
		}
		
		if (m_nPassSelectionEnd != 0 && m_etPassword != null ) {
			m_etPassword.setSelection( m_nPassSelectionStart, m_nPassSelectionEnd );
		}
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// Saved so onResume can restore the selection after the activity returns to the front.
		m_nEmailSelectionStart = m_etEmail.getSelectionStart();
		m_nEmailSelectionEnd = m_etEmail.getSelectionEnd();
		m_nPassSelectionStart = m_etPassword.getSelectionStart();
		m_nPassSelectionEnd = m_etPassword.getSelectionEnd();
	}


	@Override
	public void onDestroy() {

		// Unbinds drawables from the whole view tree before the activity is torn down.
		if( m_layoutTitle != null ) {
			Utils.unbindDrawables( m_layoutTitle.getRootView() );
		}

		super.onDestroy();
	}
	
	
	@Override
	public void onConfigurationChanged( final Configuration newConfig ) {
		// On a locale change, texts that were set from resources are reapplied. The message popup
		// is updated in place, while the sync popup is rebuilt because its texts are set only when
		// it is created. The orientation is handled separately.
		final int nLocaleCode = Utils.getLocaleType( newConfig.locale );
		
		if( m_nLocaleCode != nLocaleCode ) {
			m_nLocaleCode = nLocaleCode;
			setScreen();
			
			if( m_oMsgDialog != null && m_oMsgDialog.isShowing() ) {
				m_oMsgDialog.setTitle( R.string.cm_notification_title );
				m_oMsgDialog.setMessage( getString( m_nPopupMsgId ) );
				m_oMsgDialog.getButton(AlertDialog.BUTTON_POSITIVE).setText( R.string.cm_btn_ok );
			}
			
			// Rebuilding keeps m_nSelectedId, so the chosen radio survives.
			if( m_oSetDialog != null && m_oSetDialog.isShowing() ) {
				m_oSetDialog.dismiss();
				createDialog( ACCOUNT_POPUP_SET );
			}
				
			// Re-picks the same error text that uiUpdateHandler chooses for an invalid account.
			if( m_layoutError.getVisibility() == View.VISIBLE ) {
				if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSIsWebDAV ) {
					m_tvError.setText( R.string.cm_err_invalid_account_server );
				} else {
					m_tvError.setText( R.string.cm_err_invalid_account );
				}				
			}
			
			if( m_oErrorDialog != null ) {
				Utils.onLocaleChanged( this, m_oErrorDialog );
			}
		}
		
		if( m_nOrientation != newConfig.orientation ) {
			onOrientationChanged();
		}
		
		super.onConfigurationChanged( newConfig );
	}
	
	
	@Override
	protected void onActivityResult( int requestCode, int resultCode, final Intent data ) {
		// Handles the cloud picker (259), the sign-up screen (260) and the sync-folder rename or
		// name dialog (4137).
		super.onActivityResult( requestCode, resultCode, data );
		
		switch( requestCode ) {
		case 259:	// cloud list
			// A valid pick either finishes through the device-cloud broadcast or sets up the form
			// and breaks out. A canceled pick, or an OK with no service, falls through to finish.
			if( resultCode == RESULT_OK ) {
				m_nServiceType = data.getIntExtra( "key_service_type", -1 );
				
				if( m_nServiceType != -1 ) {
					String serviceName = "";
					if (WSConfigDataList !=null) serviceName = WSConfigDataList.get((int)m_nServiceType).WSName;
					if (DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName))				
					{					
						Intent intentSignIn = new Intent(DeviceConfig.DeviceCloud.getRequestSignInAction());
				        sendBroadcast(intentSignIn);
				        setResult(4101);
				        finish();
				        break;
					} else {
						// Same sync rule as in onCreate, applied to the picked service.
						if( DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSConfigDataList != null && DeviceConfig.Selvas.getServiceName().equals( WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSName ) ) {
	        				m_bUseSync	= true;
	        			} else {
	        				m_bUseSync	= false;
	        			}
	                	
	                	setScreen();
	                	setButtonStatus();
	                	m_oAccountList = WebAccountManager.getInstance(this).getWebAccountList();
	                	break;
					}
				}
			} else if ( resultCode == RESULT_CANCELED) {
            	setResult(Activity.RESULT_CANCELED);
            }

			finish();
			break;
			
		case 260:	// sign up
			if( resultCode == RESULT_OK ) {
				// Prefills only non-empty values returned by the sign-up screen, which was started
				// with request code 260.
				final String id 		= data.getStringExtra( "key_signup_id"		);
				final String password 	= data.getStringExtra( "key_login_password" );
				
				if( id != null && id.length() != 0 ) 
					m_etEmail.setText( id );
				if( password != null && password.length() != 0 )
					m_etPassword.setText( password );
			}
			
			break;
		
		case 4137:	// sync folder resolved
  		  if( resultCode == RESULT_OK ) {
				// Reached from both the rename popup and makeSyncData's file case; on anything but
				// OK the user stays on the form.
				m_oEventHandler.sendEmptyMessage( ACCOUNT_ACTION_CHECK );
  		  }
			break;
			
		default:
			break;
		}
	}
	
	
	/**
	 * Login thread callback
	 */
	protected Handler uiUpdateHandler = new Handler() {
		// Receives login thread events. The codes are 0 for failure, 1 to show progress, 8 to stop
		// it and 9 for success.
		@Override
		public void handleMessage(Message msg) {
			int errorCode;
			Object object;

			int uiUpdateType = msg.what;

			switch (uiUpdateType) {
				case 0: {	// login result dialog
					errorCode = msg.arg2;
					object = msg.obj;

					// For OAuth there is no form to show an error on, so the activity closes as
					// canceled.
					if (m_bUseOauth) {
						AddAccountActivity.this.setResult(Activity.RESULT_CANCELED);
						AddAccountActivity.this.finish();
					} else {
						// The failure message carries an AlertDialog, kept so
						// onConfigurationChanged can relocalize it.
						m_oErrorDialog = (AlertDialog) object;

						try {
							// Blocks the UI thread for 100 ms before the network state is read.
							Thread.sleep(100);

						} catch (InterruptedException e) {
							e.printStackTrace();
						}

						// The text is picked in order: no network, then code -1 on WebDAV as a
						// server error, then the message WSError.getErrorMessage maps from the
						// code.
						if (!Utils.isNetworkConnected(AddAccountActivity.this)) {
							m_tvError.setText(R.string.cm_err_network_connect);

						} else if (errorCode == -1 && WSConfigDataList != null && WSConfigDataList.get(m_nServiceType).WSIsWebDAV) {
							m_tvError.setText(R.string.cm_err_invalid_account_server);
						} else {
							m_tvError.setText(WSError.getErrorMessage(AddAccountActivity.this.getBaseContext(), errorCode));
						}
						
						// Selects all text in the focused field so typing replaces the rejected
						// value.
						if (getCurrentFocus() == m_etEmail) {
							m_etEmail.setSelection(0, m_etEmail.length());
						} else	if (getCurrentFocus() == m_etPassword) {
							m_etPassword.setSelection(0, m_etPassword.length());
						}
						
						m_oImmManager.showForcedIme();
						m_layoutError.setVisibility(View.VISIBLE);
					}
				}
				break;

				case 1: {	// show progress
					object = msg.obj;
					// msg.obj must be an Integer string resource id; it becomes the progress
					// message.
					AddAccountActivity.this.startProgressing(AddAccountActivity.this, (Integer)object);
				}
				break;

				case 8: {	// stop progress
					AddAccountActivity.this.stopProgressing();
				}
				break;

				case 9: {	// login succeeded, add the account
					// Goes through m_oEventHandler so the progress dialog is dismissed before
					// addAccount runs.
					m_oEventHandler.sendEmptyMessage(AddAccountActivity.ACCOUNT_ACTION_ADD);
				}
				break;

				default: {
					break;
				}
			}
		}
	};

	
	/**
	 * Builds and shows one of the two popups by id. The message popup shows m_nPopupMsgId with
	 * only an OK button. The sync popup asks whether to use or rename an existing sync folder and
	 * continues the flow from its OK button.
	 */
	private void createDialog(int nId) {
		switch (nId) {
		case ACCOUNT_POPUP_MSG:
			m_oMsgDialog = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME()  )
				.setTitle( getString( R.string.cm_notification_title ) )
				.setMessage( m_nPopupMsgId )
				.setPositiveButton( R.string.cm_btn_ok, null )
				.create();
			
			m_oMsgDialog.setCanceledOnTouchOutside( false );
			m_oMsgDialog.show();
			break;
			
		case ACCOUNT_POPUP_SET:
			final LayoutInflater inflater = (LayoutInflater)getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			final View layout = inflater.inflate( R.layout.po_add_account_sync, null);

			final TextView     tvMessage  = (TextView) 	   layout.findViewById( R.id.po_exist_message );
			final TextView     tvRadio1   = (TextView)     layout.findViewById( R.id.po_radio_text1 );
			final TextView 	   tvRadio2   = (TextView)     layout.findViewById( R.id.po_radio_text2 );
			final RadioButton  rbRadio1   = (RadioButton)  layout.findViewById( R.id.po_radio_button1 );
			final RadioButton  rbRadio2   = (RadioButton)  layout.findViewById( R.id.po_radio_button2 );

			// The radio starts from the last choice; values other than 0 and 1 leave both
			// unchecked.
			switch( m_nSelectedId ) {
			case 0:
				rbRadio1.setChecked(true);
				break;
			case 1:
				rbRadio2.setChecked(true);
				break;
			}
			
			String message = String.format(getString(R.string.po_msg_sync_folder_exist), getString(R.string.fm_name_sync_folder));

			tvMessage.setText( message );
			tvRadio1.setText( R.string.po_msg_sync_folder_use );
			tvRadio2.setText( R.string.po_msg_sync_folder_rename );

			m_oSetDialog = new AlertDialog.Builder( this, CMModelDefine.I.DIALOG_THEME() )
				.setTitle( getString( R.string.fm_title_add_account ) )
				.setView( layout )
				.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Rename opens the name input dialog with action type 1 on the sync path's
						// parent and name; its OK result comes back as request 4137 and starts the
						// login check.
						if( m_nSelectedId == 1 ) {
							final File file = new File( m_oSyncData.syncPath );

							Intent intent = new Intent( AddAccountActivity.this, FileManagerInputDialog.class );
							intent.putExtra( "key_action_type", 1 );
							intent.putExtra( "key_file_path", file.getParent() );
							intent.putExtra( "key_file_name", file.getName() );
							intent.putExtra( "key_file_ext", "" );
							startActivityForResult( intent,	4137 );
						} else {
							m_oEventHandler.sendEmptyMessage( ACCOUNT_ACTION_CHECK );
						}
					}

				}).setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
					// Cancel only closes the popup, leaving the form as it was for another
					// attempt.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}

				}).setOnKeyListener(new DialogInterface.OnKeyListener() {
					@Override
					public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
						// Consumes every key that Utils.isSystemKey does not report as a system
						// key.
						return Utils.isSystemKey( keyCode ) == false;
					}
					
				}).create();
			
			// Radio buttons and their labels share this listener; it sets both buttons explicitly
			// so exactly one stays checked and m_nSelectedId matches it.
			final View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					if( v == tvRadio1 || v == rbRadio1 ) {
						m_nSelectedId = 0;
						
						rbRadio1.setChecked( true  );
						rbRadio2.setChecked( false );
					} else if( v == tvRadio2 || v == rbRadio2 ) {
						m_nSelectedId = 1;
						
						rbRadio1.setChecked( false );
						rbRadio2.setChecked( true  );
					}
				}
			};
			
			rbRadio1.setOnClickListener( onClickListener );
			rbRadio2.setOnClickListener( onClickListener );
			tvRadio1.setOnClickListener( onClickListener );
			tvRadio2.setOnClickListener( onClickListener );
			
			m_oSetDialog.setCanceledOnTouchOutside( false );
			m_oSetDialog.show();
			break;
		}
	}
	
	
	/**
	 * Null or empty messages are ignored. The toast is posted instead of shown directly, so input
	 * filters can call this while an edit is in progress.
	 */
	private void onToastMessage( final String message ) {
		m_strToastMsg = message;
		
		if( m_strToastMsg != null && m_strToastMsg.length() != 0 ) {
			m_oEventHandler.post( m_runToastMsg );
		}
	}
	
	
	/**
	 * Records the orientation and sizes the title bar at 48 dp in portrait and 40 dp otherwise. In
	 * landscape with a known service it moves focus to the port (WebDAV) or nickname field and
	 * shows the keyboard after a delay. For service -1 in landscape it returns before
	 * setButtonTextSize.
	 */
	private void onOrientationChanged() {
		LinearLayout.LayoutParams layoutParam;
		
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode( getWindow(), m_nOrientation );
		
		LinearLayout.LayoutParams layoutParamTitleText =  (LinearLayout.LayoutParams) m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		layoutParam = (LinearLayout.LayoutParams) m_layoutTitle.getLayoutParams();
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT ) {
			layoutParam.height = Utils.dipToPixel( this, 48 );
			m_layoutTitle.setLayoutParams( layoutParam );
			m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 17.33f );
		} else {
			layoutParam.height = Utils.dipToPixel( this, 40 );
			m_layoutTitle.setLayoutParams( layoutParam );
			m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 16 );
			if( m_nServiceType == -1 ) {
				return;
			}
			
			if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSIsWebDAV ){
				m_etPort.requestFocus();
				
			} else {
				m_etNickname.requestFocus();
			}

			m_oImmManager.showDelayedIme();			
		}
		
		setButtonTextSize();
	}
	
	
	private void setScreen() {	
		
		m_tvTitle.setText( R.string.fm_title_add_account );
		m_btnTitle.setText( R.string.cm_btn_done );
	
		if(m_nServiceType >= 0) {
			if (WebStorageAPI.WSConfigDataList != null)
				m_tvCloudName.setText( WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSName );
		}
		
		m_etEmail.setHint( R.string.cm_hint_email );
		m_etPassword.setHint( R.string.cm_hint_password );
		
		if (WebStorageAPI.WSConfigDataList != null)
			m_strSignUnURL = WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSUrlSignup;
		else
			m_strSignUnURL ="";
		
		if( m_strSignUnURL != null && m_strSignUnURL.length() != 0 ) {
			
			if( m_strSignUnURL.startsWith( HTTP_STRING ) == false && m_strSignUnURL.startsWith( HTTPS_STRING ) == false ) {
				m_strSignUnURL = HTTP_STRING + m_strSignUnURL;
			}
			
			m_tvSignUp.setText(Html.fromHtml("<u>"+getString(R.string.po_msg_signup)+"</u>"));
			m_tvSignUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					
					// The DeviceConfig.Selvas service has an in-app sign-up screen whose result
					// (request 260) prefills the form; others open the URL in a browser.
					if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSName.equals( DeviceConfig.Selvas.getServiceName() ) ) {
						Intent intent = new Intent( AddAccountActivity.this, SignUpActivity.class );
						intent.putExtra( "key_service_type", m_nServiceType );
						startActivityForResult( intent, 260 );
					} else {
						// A failure to start the viewer, such as no app handling the URL, is
						// printed and ignored.
						try {
						    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strSignUnURL));
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
			});
			
		} else {
			m_tvSignUp.setVisibility(View.GONE);
		}
		
		if (WebStorageAPI.WSConfigDataList != null)
			m_strTermsURL = WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSUrlTerms;
		else
			m_strTermsURL = "";
		
		if( m_strTermsURL != null && m_strTermsURL.length() != 0 ) {
			if( m_strTermsURL.startsWith( HTTP_STRING ) == false && m_strTermsURL.startsWith( HTTPS_STRING ) == false ) {
				m_strTermsURL = HTTP_STRING + m_strTermsURL;
			}
			m_tvTerms.setText(Html.fromHtml("<u>"+getString(R.string.po_msg_terms)+"</u>"));
			m_tvTerms.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick( View v ) {
					try {
					    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(m_strTermsURL));
						startActivity(intent);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
				
		} else {
			m_tvTerms.setVisibility(View.GONE);
		}
		
		if(WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV){
			m_layoutDAV.setVisibility(View.VISIBLE);
			m_etNickname.setVisibility(View.VISIBLE);	// a WebDAV account needs its nickname (setButtonStatus)
		}

		setButtonTextSize();
	}
	
	
	/**
	 * Shrinks the title button text to 13.33 sp when the register label would be wider than 74 dp.
	 * The compound += on an int truncates the running sum at each step: glyphs of 10.6 and 10.6 px
	 * give 10, then 20, not 21. It never enlarges the text again; onOrientationChanged resets the
	 * size before calling this.
	 */
	private void setButtonTextSize() {
		final String strText		= getString(R.string.cm_btn_register);
		final int nCount			= strText.length();
		final float[] widths		= new float[nCount];
		final TextPaint textPaint	= m_btnTitle.getPaint();
		
		int nWidth = 0; 
		int nTextCount = textPaint.getTextWidths(strText, widths);
		
		for(int i=0;i<nTextCount;i++){
			nWidth += widths[i];
		}
		if(nWidth > Utils.dipToPixel(this, 74)){
			m_btnTitle.setTextSize( TypedValue.COMPLEX_UNIT_SP, 13.33f );
		}		
	}
	
	
	/**
	 * Shows a spinner the user cannot cancel or touch away; it goes away when m_oEventHandler
	 * handles its next message.
	 */
	private void startSyncProgress(){
		m_oProgressDialog = new ProgressDialog( AddAccountActivity.this, CMModelDefine.I.DIALOG_THEME() );
		m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
		m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		m_oProgressDialog.setCanceledOnTouchOutside( false );
		m_oProgressDialog.setCancelable(false);
		m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
				return Utils.isSystemKey( keyCode ) == false;
			}
		});
		m_oProgressDialog.show();
	}
	
	
	/**
	 * Finishes the sync service setup. Without DeviceConfig.Selvas sync settings, it creates the
	 * sync folder when boolean preference 80 is true and closes with RESULT_OK. Otherwise it does
	 * the same on a background thread after storing the sync settings and tokens through
	 * WebStorageAPI.
	 */
	private void setSyncSetting(){
		
		if(!DeviceConfig.Selvas.useSelvasSyncSetting()){
	        boolean bSelSyncUse = RuntimeConfig.getInstance().getBooleanPreference( getBaseContext(), 80, true );
		         
		     if(bSelSyncUse){
		         	File localFile = new File(m_oSyncData.syncPath);
		         	if( localFile != null && localFile.exists() == false ) {
		         		localFile.mkdirs();
				         }
			     }
		     m_oResultIntent = new Intent();
			 setResult( RESULT_OK, m_oResultIntent );

		     // Closing goes through the handler, which also clears any progress dialog.
		     m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
			
		}else{
			startSyncProgress();
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					
					 boolean bSelSyncUse = RuntimeConfig.getInstance().getBooleanPreference( getBaseContext(), 80, true );
			         
				     if(bSelSyncUse){
				     	final File localFile = new File(m_oSyncData.syncPath);
				     	if( localFile != null && localFile.exists() == false ) {
						         localFile.mkdirs();
						     }
					     }
				     
				     WebStorageAPI webAPI = WebStorageAPI.getInstance();
				     // Runs off the UI thread while the spinner blocks input; the tokens were set
				     // on m_oSyncData by addAccount before SYNC_SET was sent.
				     webAPI.setWebSyncSettings(getApplicationContext(), 0, m_oSyncData.syncID, m_oSyncData.syncToken1, m_oSyncData.syncToken2, m_oSyncData);
				     
				     m_oResultIntent = new Intent();
					 setResult( RESULT_OK, m_oResultIntent );
	
				     m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
				     
				}
			}).start();
		}		
	}
	
	
	/**
	 * Enables OK by service kind. Non-WebDAV needs an email and a password, plus a valid email
	 * unless WSNoSize is set, so "user" with a password stays disabled. WebDAV needs a nickname
	 * and an address, plus an email and a password unless anonymous. Without a config list OK
	 * stays disabled.
	 */
	private void setButtonStatus() {
		
		final String strEmail = m_etEmail.getText().toString().trim();
		final String strPassword = m_etPassword.getText().toString().trim();
		final String strNickName = m_etNickname.getText().toString().trim();
		final String strAddress = m_etAddress.getText().toString().trim();

		if( WSConfigDataList != null && WSConfigDataList.get( m_nServiceType ).WSIsWebDAV == false ){
			if (strEmail.length() > 0 && strPassword.length() > 0) {

				if (WSConfigDataList.get(m_nServiceType).WSNoSize)
					m_ivTitle.setEnabled(true);
				else
				{
					if(isValidEmailAddress(strEmail))
						m_ivTitle.setEnabled(true);
					else
						m_ivTitle.setEnabled(false);

				}
			} else {
				m_ivTitle.setEnabled(false);
			}

		} else if (WSConfigDataList != null && WSConfigDataList.get(m_nServiceType).WSIsWebDAV) {

			if (m_bIsAnonymous && strNickName.length() > 0 && strAddress.length() > 0) {
				m_ivTitle.setEnabled(true);

			} else {
				if (strNickName.length() > 0 && strAddress.length() > 0 && strEmail.length() > 0 && strPassword.length() > 0)
					m_ivTitle.setEnabled(true);
				else
					m_ivTitle.setEnabled(false);
			}

		} else {
			m_ivTitle.setEnabled(false);
		}

		// Focusability follows the enabled state so key navigation skips a disabled OK.
		if (m_ivTitle.isEnabled())
			m_ivTitle.setFocusable(true);
		else
			m_ivTitle.setFocusable(false);
	}
	
	
	private boolean isValidEmailAddress(String emailAddress)
	{
		String EMAIL_REGEX1 = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,}$";
	
		return emailAddress.matches(EMAIL_REGEX1);
	}
	

	private boolean isValidUrlAddress(String serverAddress){

		String URL = null;

		if(serverAddress.startsWith(HTTP_STRING))
			URL = serverAddress.substring(HTTP_STRING.length());
		else
			URL = serverAddress.substring(HTTPS_STRING.length());

		int portIndex = URL.indexOf(":");
		if(portIndex != -1){
			URL = URL.substring(0,portIndex);
		}

		int subIndex = URL.indexOf("/");
		if(subIndex != -1){
			URL = URL.substring(0,subIndex);
		}

		// The host must contain a dot followed by 2 to 5 letters; "files.example.org" matches.
		String URL_REGEX = "^[a-zA-Z0-9_/\\-\\.]+\\.([A-Za-z/]{2,5})[a-zA-Z0-9_/\\&\\?\\=\\-\\.\\~\\%]*";
	    String IP_REGEX = "^(([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])\\.){3}([0-9]|[1-9][0-9]|1[0-9]{2}|2[0-4][0-9]|25[0-5])$";

	    boolean isURL = URL.matches(URL_REGEX);
	    boolean isIP = URL.matches(IP_REGEX);

	    return isURL || isIP;
	 }


	private String makeWebDavURL(){
		String URL = m_etAddress.getText().toString();
		String port = m_etPort.getText().toString() ;
		if(port.length() > 0){
			if(port.equals("80") == false && port.equals("443") == false){
				m_bUseSpecialPort = true;
			}
		}

		// A typed scheme is only removed; the result always uses m_strProtocol from the spinner.
		if(URL.contains(HTTP_STRING) || URL.contains(HTTPS_STRING)){
			int index = URL.indexOf("//");
			URL = URL.substring(index+2);
		}
		int index = URL.indexOf("/");
		
		if(index != -1){ // Consider use under address
			String underAddress = URL.substring(index);
			URL = URL.substring(0,index);
			if(underAddress.lastIndexOf("/") == (underAddress.length()-1)){
				underAddress = underAddress.substring(0,underAddress.lastIndexOf("/"));
			}
			
			// A port already typed in the address as ":port" is kept as typed and not appended
			// again.
			if(URL.contains(":"+port)){
				URL = m_strProtocol + "://" + URL +underAddress;
				
			}else{
				if(m_bUseSpecialPort)
					URL = URL + ":" + port;
				
				URL = m_strProtocol + "://" + URL +underAddress;
			}
			
		}else{
			if(URL.contains(":"+port)){
				URL = m_strProtocol + "://" + URL;
				
			}else{
				if(m_bUseSpecialPort)
					URL = URL + ":" + port;
				
				URL = m_strProtocol + "://" + URL;
			}
		}
		
		return URL;
	}
	
	
	/**
	 * Builds a candidate item named the same way addAccount names it (user id, "<>" plus the
	 * WebDAV URL, or the mail suffix for WSNoSize non-email ids) and asks WebAccountManager
	 * whether it is stored. With no stored accounts it returns false without asking.
	 */
	private boolean isAccountExist() {
		
		if( m_oAccountList != null && m_oAccountList.isEmpty() == false ) {
		
			WebAccountListItem item	= new WebAccountListItem();
			String userId	= m_etEmail.getText().toString().trim();		
		
			item.serviceType	= m_nServiceType;
			
			if(m_strWebDavUrl != null && m_strWebDavUrl.length() > 0){
				item.name = userId + "<>" + m_strWebDavUrl ;
			}else{
				item.name = userId;
			}
			item.nickName		= m_strNickName;
			
			if (isValidEmailAddress(userId) == false)
			{
				if(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize && !userId.endsWith(GOOGLE_ACCOUNT)){
					item.name = userId + GOOGLE_ACCOUNT;
				}
			}
			
			// The second isExist argument is true only for WebDAV services.
			if(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIsWebDAV == false){
				boolean isExist = WebAccountManager.getInstance( this ).isExist( item ,false);
				
				if( isExist == true ) {
					return true;
				}
			}else{
				boolean isExist = WebAccountManager.getInstance( this ).isExist( item ,true);
				if(isExist){
					return true;
				}
			}
		}
		
		return false;
	}
	
	
	/**
	 * Starts the asynchronous login; the result arrives later in uiUpdateHandler. It stops with a
	 * toast while another storage thread is alive or the network is down, and returns without a
	 * toast for service -1.
	 */
	private boolean checkAccount() {
		
		WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		if (webAPI.checkThreadAlive()) {
			onToastMessage(getString( R.string.fm_err_webstorage_busy));
			return false;
		}
		
		if( Utils.isNetworkConnected( this ) == false ) {
			onToastMessage( getString( R.string.cm_err_network_connect ) );
			return false;
		}
		
		if( m_nServiceType <= -1 )
			return false;
		
		final int nServiceType		= m_nServiceType;
		String userId		= m_etEmail.getText().toString().trim();		
		final String password	= m_etPassword.getText().toString().trim();
		
		
		// Uses the same composite id that addAccount later passes to WebStorage.getData, so the
		// login result can be found there.
		if(m_strWebDavUrl != null && m_strWebDavUrl.length() > 0){
			userId = userId + "<>" + m_strWebDavUrl ;
		}

		final FileAsyncControlHandler fileAsyncControlHandler = new FileAsyncControlHandler( this, null, uiUpdateHandler );
		m_oLoginThread = (LoginThread)webAPI.createThreadByType("LOGIN", nServiceType, userId, fileAsyncControlHandler );
		m_oLoginThread.setPassword(password);
		m_oLoginThread.setMode(0);
		m_oLoginThread.start();

		return true;
	}
	
	
	/**
	 * Builds m_oSyncData from the typed id and its sync path. When boolean preference 80 is true,
	 * the period comes from preference 81; otherwise it is 0. Preference 82 true gives syncNetwork
	 * 0 and false gives 1, and the max size is preference 83 with a default of 500. An existing
	 * path then has to be settled before the login check.
	 */
	private void makeSyncData() {
		final String syncId     = m_etEmail.getText().toString().trim();
		final String syncPath   = DeviceConfig.Selvas.getSelvasSyncPath(syncId);

		m_oSyncData = new WebSyncSettingItem(syncId, null, null, syncPath);

		boolean bUse = RuntimeConfig.getInstance().getBooleanPreference( getBaseContext(), 80, true );
		
		if(bUse){
			m_oSyncData.syncPeriod		= RuntimeConfig.getInstance().getIntPreference ( getBaseContext(), 81, 0 );
		}else{
			m_oSyncData.syncPeriod 		= 0;
		}
		boolean bWifiOnly   = RuntimeConfig.getInstance().getBooleanPreference( getBaseContext(), 82, true );
		
		if(bWifiOnly){
			m_oSyncData.syncNetwork = 0;
		}else{
			m_oSyncData.syncNetwork	= 1;
		}
		
		m_oSyncData.syncMaxSize		= RuntimeConfig.getInstance().getIntPreference ( getBaseContext(), 83, 500 );

		final File localFile = new File( m_oSyncData.syncPath );
		// An existing directory raises the use-or-rename popup; an existing plain file opens the
		// name dialog with action type 2, returning as request 4137. A missing path, or preference
		// 80 false, goes straight to the check.
		if( bUse && localFile.exists() ) {
			if( localFile.isDirectory() ) {
				m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_SYNC_POPUP );
			} else {
				Intent intent = new Intent( AddAccountActivity.this, FileManagerInputDialog.class );
				intent.putExtra( "key_action_type", 2 );
				intent.putExtra( "key_file_path", localFile.getParent() );
				intent.putExtra( "key_file_name", localFile.getName() );
				intent.putExtra( "key_file_ext", "" );
				startActivityForResult( intent,	4137 );
			}
		} else {
			m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK );
		}
	}
	
	
	/**
	 * Reads the data the login stored under this service and user id; when there is none, nothing
	 * happens and the form stays open. The sync service stores account info on a background thread
	 * and continues to SYNC_SET. Other services insert a WebAccountListItem and close. For OAuth
	 * the form stays hidden and empty, so userId is the same empty id the login thread was created
	 * with.
	 */
	private void addAccount() {
		String userId;
		
		if(m_strWebDavUrl != null && m_strWebDavUrl.length() > 0){
			userId = m_etEmail.getText().toString().trim() + "<>" + m_strWebDavUrl;
		}else{
			userId = m_etEmail.getText().toString().trim();
		}
		
		WebStorage webStorage = WebStorage.getInstance();
		WebStorageData webData = webStorage.getData( m_nServiceType, userId );
		
		if( webData != null ) {			
			if(m_bUseSync){
				final String authToken1 = webData.authToken1;
				final String authToken2 = webData.authToken2;

				startSyncProgress();
				
				new Thread( new Runnable() {
					@Override
					public void run() {
						
						WebStorageAPI webAPI = WebStorageAPI.getInstance();
						 webAPI.AddAccountInfo(getApplicationContext(),m_nServiceType, userId, authToken1, authToken2, m_oSyncData.syncPath);
						 
						 m_oSyncData.setTokens( authToken1, authToken2 );
						
						m_oEventHandler.sendEmptyMessage( ACCOUNT_ACTION_SYNC_SET );
					}
				}).start();
				
			}else{
				final WebAccountListItem item	= new WebAccountListItem();
				
				if( m_bUseOauth ) {
					// The nickname is the part of WebStorageAPI.accountName before "<!!>".
					String nickname = WebStorageAPI.accountName.substring( 0, WebStorageAPI.accountName.indexOf( "<!!>" ) );
					final String tempName = nickname;
	
					int preFix = 1;
					
					// Numbers a repeated nickname in list order. With stored nicknames "Ann" then
					// "Ann (2) ", the first match gives "Ann (2) " and the second gives "Ann (3)
					// ", each with a trailing space.
					for(int i=0; i<m_oAccountList.size(); i++) {						
						WebAccountListItem webItem = m_oAccountList.get(i);
						
						if(webItem.nickName.equals(nickname)) {
							preFix += 1;
							nickname = tempName + " (" + preFix + ") ";
						}						
					}
					
					for(int i=0; i<m_oAccountList.size(); i++) {
						WebAccountListItem webItem = m_oAccountList.get(i);
						
						// An account with the same full name is written again with the new tokens,
						// the temporary login data under the empty id is removed, and the activity
						// closes as canceled with the "already exists" toast.
						if(webItem.name.equals(WebStorageAPI.accountName)){
							item.serviceType	= m_nServiceType;
							item.name			= WebStorageAPI.accountName;
							item.nickName		= nickname;
							item.authToken1	 	= webData.authToken1;
							item.authToken2		= webData.authToken2;
	
							WebAccountManager.getInstance( this ).insertWebAccount( item );
							
							webStorage.removeData( m_nServiceType  , "" );
							onToastMessage( getString( R.string.cm_err_already_exist_userid ) );
	
							setResult( RESULT_CANCELED );
							finish();
							return ;
						}
					}
					
					item.serviceType	= m_nServiceType;
					item.name			= WebStorageAPI.accountName;
					item.nickName		= nickname;
					item.authToken1	 	= webData.authToken1;
					item.authToken2		= webData.authToken2;
					
					webStorage.removeData(m_nServiceType,"");
					m_oAccountList.add(item);
				
				}else{
					
					item.serviceType	= m_nServiceType;
					item.name			= userId;
					item.nickName		= m_strNickName;
					if (!isValidEmailAddress(userId))
					{
						// For WSNoSize services a non-email id gets the mail suffix on both name
						// and nickname, matching the name isAccountExist checks.
						if(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSNoSize  && !userId.endsWith(GOOGLE_ACCOUNT))
						{
							item.name			= userId + GOOGLE_ACCOUNT;
							item.nickName		= m_strNickName + GOOGLE_ACCOUNT;
						}
					}
						
					item.authToken1	 	= webData.authToken1;
					item.authToken2		= webData.authToken2;
					
					m_oAccountList.add(item);
				}

				WebAccountManager.getInstance( this ).insertWebAccount( item );
				m_oResultIntent = new Intent();
				setResult( RESULT_OK, m_oResultIntent );
				m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CLOSE);
			}
			
		}
	}
	
	
	/**
	 * Creates and shows a progress dialog only if none is held. Canceling it closes the storage
	 * service under the same id form the login used and finishes as canceled.
	 */
	private void startProgressing( final Context activityCtx, int titleId ) {
		if( m_oProgressDialog == null ) {
			m_oProgressDialog = new ProgressDialog( activityCtx, CMModelDefine.I.DIALOG_THEME() );
			m_oProgressDialog.setMessage( getString( titleId ) );
			m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
			m_oProgressDialog.setCanceledOnTouchOutside( false );
			
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel( DialogInterface dialog ) {
					final WebStorageAPI webAPI = WebStorageAPI.getInstance();
					
					if( WebStorageAPI.WSConfigDataList != null && WebStorageAPI.WSConfigDataList.get( m_nServiceType ).WSIsWebDAV ) {
						webAPI.closeService( activityCtx, m_nServiceType, m_etEmail.getText().toString().trim() + "<>" + m_strWebDavUrl );
					} else {
						webAPI.closeService( activityCtx, m_nServiceType, m_etEmail.getText().toString().trim() );
					}
					
					setResult( RESULT_CANCELED );
					finish();
				}
				
			});
									
			// Non-system keys are consumed except back, which is passed on so the dialog can
			// cancel and run the listener above.
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					boolean bResult = true;
					
					if( Utils.isSystemKey( keyCode ) ) {
						return false;
					}
					
					switch( keyCode ) {
					case KeyEvent.KEYCODE_BACK:
						bResult = false;
						break;
					}
					
					return bResult;
				}
			});
			
			m_oProgressDialog.show();
		}
	}
	
	
	/**
	 * Clearing the field lets the next startProgressing create a new dialog; exceptions from
	 * dismiss are ignored.
	 */
	private void stopProgressing() {
		if( m_oProgressDialog != null ) {
			try	{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
				
			} catch( Exception e ) {
			}
		}
	}
	
	
	/**
	 * Requires m_oLoginThread, which is only created on the OAuth path in onCreate or by
	 * checkAccount.
	 */
	public void onAllowCloudConnection(){
		m_oLoginThread.startThread();
	}
	
	public void onCancelCloudConnection(){
		setResult( RESULT_CANCELED );
        finish();
	}


	/************************************************
	 * KEY EVENT
	 ************************************************/		

	@Override
	public boolean onKeyUp( final int keyCode, final KeyEvent event ) {
		// Back on key-up finishes as canceled, and the event is still passed to the superclass.
		boolean bResult = false;
		
		
		switch( keyCode ) {
			case KeyEvent.KEYCODE_BACK: {
				setResult( RESULT_CANCELED );
				finish();
				break;
			}
		}
		
		bResult = super.onKeyUp( keyCode, event );
		return bResult;
	}
}
