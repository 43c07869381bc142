/*
 * Presents a sign-in screen that collects an email and password, obtains a cloud-print auth token
 * and returns it to the caller as the activity result. Text watchers on both fields hide the error
 * row and re-run setButtonStatus, so the title OK button is enabled only while both hold non-blank
 * text. Clicking it checks the email format first. A bad address posts ACCOUNT_ACTION_CHECK to
 * m_oEventHandler; otherwise RetriveAccountTask runs getAccountToken off the UI thread, and on
 * success it sets RESULT_OK with the token and email and finishes. Pressing back or cancelling the
 * progress dialog finishes with RESULT_CANCELED.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.AccountAuthenticatorActivity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.MailInputFilter;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class AddPrinterAccountActivity extends AccountAuthenticatorActivity {
	
	public static final int ACCOUNT_POPUP_MSG		= 100;
	public static final int ACCOUNT_POPUP_SET		= 200;
	
	/**
	 * Message codes handled by m_oEventHandler: CHECK shows the invalid-account error row, and
	 * CLOSE finishes the activity.
	 */
	public static final int ACCOUNT_ACTION_CHECK	= 100;
	public static final int ACCOUNT_ACTION_ADD		= 101;
	
	public static final int ACCOUNT_ACTION_CLOSE	= 900;
	
	private LinearLayout		m_layoutTitle			= null;
	private LinearLayout		m_layoutError			= null;
	private TextView			m_tvTitle				= null;
	private ImageButton			m_ivTitle				= null;
	private EditText			m_etEmail				= null;
	private EditText			m_etPassword			= null;
	private TextView			m_tvError				= null;
	private int					m_nOrientation			= 0;
	private int					m_nLocaleCode			= 0;
	
	/**
	 * Service type passed to WebStorageAPI.closeService when the progress dialog is cancelled.
	 */
	private int					m_nServiceType			= -1;
	
	private ProgressDialog		m_oProgressDialog		= null;
	private AlertDialog			m_oErrorDialog			= null;
	private AlertDialog			m_oMsgDialog			= null;
	private AlertDialog			m_oSetDialog			= null;
	/**
	 * String resource id of the message dialog's text, read again on a locale change so an open
	 * dialog shows the new language.
	 */
	private int					m_nPopupMsgId			= 0;

	/**
	 * Written by RetriveAccountTask's background thread with the result of getAccountToken; null
	 * when sign-in produced no token.
	 */
	private String mAccountToken = null;
	
	private Toast				m_oToastMsg				= null;
	/**
	 * Text handed from onToastMessage to m_runToastMsg; the runnable reads it when it runs, not
	 * when it is posted.
	 */
	private String				m_strToastMsg			= null;

	private ImmManager			m_oImmManager			= null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.dm_add_printer_account);
		 
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById( R.id.cm_title_text );
		m_ivTitle = (ImageButton)findViewById( R.id.title_menu_ok);
		m_tvTitle.setText(R.string.dm_add_google_account_title);
		m_ivTitle.setVisibility(View.VISIBLE);
		// Starts disabled; setButtonStatus enables it once both fields hold non-blank text.
		m_ivTitle.setEnabled(false);
		
		m_etEmail = (EditText)findViewById( R.id.po_account_id );
		m_etEmail.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight) );
		m_etPassword = (EditText)findViewById( R.id.po_account_password );
		m_etPassword.setHighlightColor( getResources().getColor( R.color.cm_edit_text_highlight) );
		m_layoutError = (LinearLayout)findViewById( R.id.po_account_error);
		m_tvError = (TextView)findViewById( R.id.po_account_error_text );
		m_layoutError.setVisibility(View.GONE);
		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		
		m_oImmManager = new ImmManager(this);
		
		onOrientationChanged();
		
		MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
		m_etEmail.addTextChangedListener(new TextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
		});
		
		InputFilter[] passfilters = new InputFilter[]{ 
				new InputFilter(){
					@Override
					public CharSequence filter(CharSequence source, int start, int end,
							Spanned dest, int dstart, int dend) {
						CharSequence oRet	= null;
						// Counts the characters left after the replaced range is removed, capping
						// the password at 50. For example, with 48 characters in the field and 5
						// pasted with nothing selected, nRest is 2, so only the first 2 are kept
						// and a toast warns. Returning null accepts the input unchanged.
						int nRest = 50 - ( dest.length() - (dend - dstart) );
						if( nRest >= 0 ) {
							if (source.length() > nRest) {
								String message	= AddPrinterAccountActivity.this.getString( R.string.cm_err_account_password_over);
								onToastMessage( message );
								oRet		= source.subSequence(0, nRest);
							}
						}
						return oRet;
					}
			} 
		};
		
		m_etPassword.setFilters(passfilters);
		m_etPassword.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				m_layoutError.setVisibility(View.GONE);
				setButtonStatus();
			}
		});
		
		m_etPassword.setOnKeyListener( new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				
				boolean ret = false;
				
				// Only key-up events reach the switch; down and multiple events pass on to the
				// field as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN || event.getAction() == KeyEvent.ACTION_MULTIPLE)
					return false;
				
				switch (keyCode) {
				// The search key is consumed on key-up, so it does nothing in the password field.
				case KeyEvent.KEYCODE_SEARCH: {
					return true;
				}
				}

				
				return ret;
			}
		});
		
		m_ivTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				String strEmail = m_etEmail.getText().toString().trim();
				
				InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow( m_etEmail.getWindowToken(), 0);
				inputManager.hideSoftInputFromWindow( m_etPassword.getWindowToken(), 0);
				// The format check runs locally; only a well-formed address starts the network
				// request on a new thread.
				if (!AddPrinterAccountActivity.this.isValidEmailAddress(strEmail)) {
					m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
				}
				else {
					RetriveAccountTask taskRetriveAccount = new RetriveAccountTask();
					taskRetriveAccount.start();
				}
			}
		});
		
		// Keep the keyboard visible and resize the layout around it
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}
	
    @Override
    public void onDestroy() {
        // 1. UnBind Active Title Layout Background
        if( m_layoutTitle != null )
            Utils.unbindDrawables( m_layoutTitle.getRootView() );
        
        super.onDestroy();
    }
    
    @Override
    public void onConfigurationChanged(Configuration _newConfig) {
    	
        // Locale-dependent texts are refreshed only when the locale type differs from the one last
        // saved in onCreate or here.
        final int nlocale = Utils.getLocaleType( _newConfig.locale );
        
        if( m_nLocaleCode != nlocale ){
            m_nLocaleCode	= nlocale;
            
            // ScreenSetting.
            setScreen();
            
            if( m_oMsgDialog != null && m_oMsgDialog.isShowing() ) {
            	m_oMsgDialog.setTitle( R.string.cm_notification_title );
            	m_oMsgDialog.setMessage( getString(m_nPopupMsgId) );
            	m_oMsgDialog.getButton( DialogInterface.BUTTON_POSITIVE ).setText( R.string.cm_btn_ok );
            }
            if( m_oSetDialog != null && m_oSetDialog.isShowing( )) {
            	// The settings dialog is dismissed rather than relabelled.
            	m_oSetDialog.dismiss();
            }
            if( m_layoutError.getVisibility() == View.VISIBLE ) {
            	m_tvError.setText( R.string.cm_err_invalid_account );
            	m_tvError.setVisibility( View.VISIBLE );
            }
            if( m_oErrorDialog != null )
            	Utils.onLocaleChanged( this , m_oErrorDialog );
        }
        
        if( m_nOrientation != _newConfig.orientation )
            onOrientationChanged();
        
        super.onConfigurationChanged( _newConfig );

    }
    
	/**
	 * Stores the message and posts m_runToastMsg through the handler, which lets the input filter
	 * use it; null or empty messages are dropped.
	 */
	private void onToastMessage(String message) {
		
		m_strToastMsg	= message;
		
		if (m_strToastMsg != null && m_strToastMsg.length() != 0) {
			m_oEventHandler.post(m_runToastMsg);
		}
	}
	
	private void onOrientationChanged() {
		
        m_nOrientation = getResources().getConfiguration().orientation;
        
        Utils.setScreenMode( getWindow(), m_nOrientation );
        
        // TitleLayout..
        LinearLayout.LayoutParams layoutParamTitleText = (LinearLayout.LayoutParams)m_tvTitle.getLayoutParams(); 
        layoutParamTitleText.leftMargin = (int) Utils.dipToPx( this , 13 );
        m_tvTitle.setLayoutParams( layoutParamTitleText );
        
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
        // Portrait uses a 48dp title bar and other orientations use 40dp; in the latter case the
        // keyboard is shown again after a delay.
        if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
        	layoutParam.height = Utils.dipToPixel(this, 48);
        	m_layoutTitle.setLayoutParams(layoutParam);
        }
        else {
        	layoutParam.height = Utils.dipToPixel(this, 40);
        	m_layoutTitle.setLayoutParams(layoutParam);
        	m_oImmManager.showDelayedIme();
        }
    }
    
    private void setScreen(){
        
    	m_tvTitle.setText( R.string.fm_title_add_account );
		m_etEmail.setHint( R.string.cm_hint_email );
		m_etPassword.setHint( R.string.cm_hint_password );
    }
    
	private void setButtonStatus() {
		
		String strEmail = m_etEmail.getText().toString().trim();
		String strPassword = m_etPassword.getText().toString().trim();
		
		if( strEmail.length() == 0 || strPassword.length() == 0) {
			m_ivTitle.setEnabled(false);
		} else {
			m_ivTitle.setEnabled(true);
		}
		
		// Focusability follows the enabled state, so a disabled button cannot take focus.
		if(m_ivTitle.isEnabled()) {
			m_ivTitle.setFocusable(true);
		} else {
			m_ivTitle.setFocusable(false);
		}
	}

	private boolean isValidEmailAddress(String emailAddress) {
		String EMAIL_REGEX1 = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,}$";

		return emailAddress.matches(EMAIL_REGEX1);
	}
	
    private Handler m_oEventHandler = new Handler() {
		@Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            
            // Any message first closes a showing progress dialog, so a result from the background
            // task ends the spinner.
            if( m_oProgressDialog != null && m_oProgressDialog.isShowing() ) {
                m_oProgressDialog.dismiss();
            }
            
            switch( msg.what ) {
                case ACCOUNT_ACTION_CHECK:
                	m_layoutError.setVisibility(View.VISIBLE);
					m_tvError.setText(R.string.cm_err_invalid_account);
					m_tvError.setVisibility(View.VISIBLE);
                    break;
                    
                case ACCOUNT_ACTION_CLOSE:
                	finish();
                    break;
            }
        }
    };
    
    private Runnable m_runToastMsg = new Runnable() {
		
		@Override
		public void run() {
			
			if (m_oToastMsg == null) {
				m_oToastMsg	= Toast.makeText(AddPrinterAccountActivity.this , m_strToastMsg , Toast.LENGTH_SHORT);
			} 
			else {
				m_oToastMsg.setText(m_strToastMsg);
			}
			
			m_oToastMsg.show();
		}
	};
	
	/**
	 * Creates and shows the spinner only when none is held; a second call while one exists does
	 * nothing, not even changing the message.
	 */
	public void startProgressing( final Context aActivityCtx, int aTitleID ) {
    
    	if( m_oProgressDialog == null ) {
    		m_oProgressDialog = new ProgressDialog( aActivityCtx, CMModelDefine.I.DIALOG_THEME() );  
    		
    		m_oProgressDialog.setMessage( getString( aTitleID ));
    		m_oProgressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
    		m_oProgressDialog.setCanceledOnTouchOutside( false );
    		m_oProgressDialog.setOnCancelListener( new DialogInterface.OnCancelListener() {
    			// Cancelling closes the web storage service for the typed email and ends the
    			// screen with RESULT_CANCELED.
    			public void onCancel( DialogInterface dialog ) {
    				WebStorageAPI webAPI = WebStorageAPI.getInstance();
    				webAPI.closeService( aActivityCtx, m_nServiceType, m_etEmail.getText( ).toString().trim() );
    				
    				AddPrinterAccountActivity.this.setResult(RESULT_CANCELED);
    				AddPrinterAccountActivity.this.finish();
    			}
    		});
    		m_oProgressDialog.setOnKeyListener( new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey( DialogInterface dialog, int keyCode, KeyEvent event ) {
					boolean ret = false;
					// System keys fall through unhandled; back returns false, so the dialog's
					// default cancel runs; every other key is consumed.
					if( Utils.isSystemKey( keyCode ) )
						return ret;
			
					switch( keyCode ) {
					case KeyEvent.KEYCODE_BACK:
						break;
						
					default:
						return true;
					}
					return ret;
				}
    		});
    		
    		m_oProgressDialog.show();
    	}
    }
    
    public void stopProgressing( ) {
    	if( m_oProgressDialog != null ) {
    		try {
    			// Dropping the reference lets the next startProgressing build a fresh dialog; if
    			// dismiss throws, the exception is ignored and the reference is kept.
    			m_oProgressDialog.dismiss();
    			m_oProgressDialog = null;
    		} catch ( Exception e ) {
    		}
    	}
    }
    
    /**
     * Back on key-up cancels and finishes; the event is still passed to the superclass afterwards.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
    	switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
    	return super.onKeyUp(keyCode, event);
    }
   
    private String getAccountToken() throws IOException {
    	String authToken = null;
    	
    	try {
    	// The endpoint comes from the default shared preference clientlogin_url, with a built-in
    	// fallback.
    	URL url = new URL(PreferenceManager.getDefaultSharedPreferences(this).getString("clientlogin_url", "https://www.google.com/accounts/ClientLogin"));
    	// Form fields are URL-encoded as UTF-8; the email and password are sent as typed,
    	// untrimmed.
    	String body = "accountType=HOSTED_OR_GOOGLE&Email="+ URLEncoder.encode(m_etEmail.getText().toString(), "UTF-8") + "&Passwd=" + URLEncoder.encode(m_etPassword.getText().toString(), "UTF-8") + "&service=cloudprint&source=Gulp-CalGulp-1.05";
    	HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    	conn.setRequestMethod("POST");
    	conn.setDoOutput(true);
    	conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
    	OutputStream os = conn.getOutputStream();
    	os.write(body.getBytes("UTF-8"));
    	os.close();
    	String result = readAll(conn.getInputStream());
    	    
    	// The response is split into name=value lines; only a line that splits into exactly two
    	// parts named Auth yields the token, and the first match wins.
    	String[] str = result.split("\r\n");
    	    
    		for(String nvpair :str)
    		{
    			String[] part = nvpair.split("=");
    			if(part.length == 2)
    			{
    				if(part[0].equals("Auth")){
    				    authToken = part[1];
    				    break;
    				}
    	    	}
    		}
    	} catch (Exception e) {
    		
    		// Any failure, including an HTTP error status raised by getInputStream, shows the
    		// invalid-account row and leaves the token null.
    		m_oEventHandler.sendEmptyMessage(ACCOUNT_ACTION_CHECK);
    	}

    	return authToken;
    }
    
    /**
     * Rejoins lines with CRLF to match the separator getAccountToken splits on; the result ends
     * with a trailing CRLF, and an empty stream gives an empty string.
     */
    private String readAll(InputStream in) throws IOException {
    	StringBuilder sb = new StringBuilder();
    	BufferedReader br = new BufferedReader(new InputStreamReader(in));
    	for(;;) {
    		String line = br.readLine();
    		if (line == null){
    			break;
    		}
    		sb.append(line);
    		sb.append("\r\n");
    	}
    	br.close();
    	return sb.toString(); 
    }

    /**
     * Runs the blocking token request off the UI thread.
     */
    private class RetriveAccountTask extends Thread {
    	/**
    	 * Created along with the thread object, so it binds to the looper of the thread that
    	 * constructs the task, which is the UI thread in the click listener.
    	 */
    	Handler handler = new Handler();
		
    	@Override
		public void run() {
			super.run();
			
			try {
				mAccountToken = getAccountToken();
				// With no token, the task ends without setting a result, so the screen stays open
				// for another attempt.
				if (mAccountToken == null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
						}
					});
					return;
				}
					
				Intent intent = new Intent();
				String strAccountToken = mAccountToken;
				// The caller receives the token under AccountToken and the untrimmed email text
				// under GoogleAccount.
				intent.putExtra("AccountToken", strAccountToken);
				intent.putExtra("GoogleAccount", m_etEmail.getText().toString());
				
				setResult(RESULT_OK, intent);
				finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    }
}
