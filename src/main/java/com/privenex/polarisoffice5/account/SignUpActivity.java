/*
 * Collects an email address and a password typed twice, checks them, and registers the account
 * with the selected web storage service, returning the ID and password to the caller on success.
 * The service type comes from the "key_service_type" extra and also selects the terms link from
 * WebStorageAPI.WSConfigDataList. The title button stays disabled until setButtonStatus sees every
 * field filled, the agreement box checked and a valid email; pressing it posts SIGNUP_EVENT_REGIST
 * to m_oEventHandler. registAccount validates the input, shows a blocking progress dialog and
 * calls registerAccount on a worker thread, which reports back through the same handler so the UI
 * work happens on the main thread.
 */
package com.privenex.polarisoffice5.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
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
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

public class SignUpActivity extends Activity
{
	/**
	 * ACCOUNT_POPUP_MSG is the createDialog id for the notice popup; the SIGNUP_EVENT values are
	 * the message codes that m_oEventHandler dispatches.
	 */
	public final static int ACCOUNT_POPUP_MSG	= 100;
	
	public final static int SIGNUP_EVENT_REGIST  = 0;
	public final static int SIGNUP_EVENT_SUCCESS = 1;
	public final static int SIGNUP_EVENT_FAILURE = 2;
	
	private LinearLayout m_layoutTitle = null;
	private TextView m_tvTitle = null;
	private Button m_btnTitle = null;
	
	private TextView m_tvError = null;
	private EditText m_etEmail = null;
	private EditText m_etPassword1 = null;
	private EditText m_etPassword2 = null;
	private CheckBox m_cbAgree = null;
	private TextView m_tvAgree = null;
	private TextView m_tvTerms = null;
	private int m_nLocaleCode = 0;
	private int m_nOrientation = 0;

	private ProgressDialog m_oProgressDialog = null;
	private AlertDialog m_oErrorDialog = null;
	private AlertDialog m_oPopupDialog = null;
	
	private int m_nServiceType = -1;
	private String m_strTermsURL = "";
	
	/**
	 * String resource of the notice popup currently shown, kept so that a locale change can reload
	 * its message.
	 */
	private int m_nPopupMsgId = 0;
	
	private Toast m_oToastMsg = null;
	private String m_strToastMsg = null;
	private TextWatcher m_oTextWatcher = null;
		
	/**
	 * Bound to the thread that creates the activity, so messages sent from the registration thread
	 * are handled here on the main thread, where the dialog is dismissed and the activity
	 * finishes.
	 */
	private Handler m_oEventHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what) {
			case SIGNUP_EVENT_REGIST :
				registAccount();
				break;
			case SIGNUP_EVENT_SUCCESS: // 회원가입 성공 
				if(m_oProgressDialog != null)
					if(m_oProgressDialog.isShowing())
						m_oProgressDialog.dismiss();
				Intent result = new Intent();
		        // Both returned values are read from the fields and trimmed here.
		        result.putExtra("key_signup_id", m_etEmail.getText().toString().trim());
		        result.putExtra("key_login_password", m_etPassword1.getText().toString().trim());
		        setResult(RESULT_OK, result);
		        finish();		
				break;
				
				
			case SIGNUP_EVENT_FAILURE: // 회원가입 실패 
				if(m_oProgressDialog != null)
					if(m_oProgressDialog.isShowing())
						m_oProgressDialog.dismiss();
				if(m_tvError != null){
					// A failure shows one generic invalid-account message, and the form stays open
					// for another try.
					m_tvError.setText(R.string.cm_err_invalid_account);
					m_tvError.setVisibility(View.VISIBLE);
				}
				break;
			}
		}
	};

	private Runnable m_runToastMsg = new Runnable() {
		
		@Override
		public void run() {
			// Reuses one Toast and only changes its text, so rapid messages replace each other
			// instead of stacking.
			if (m_oToastMsg == null)
				m_oToastMsg =Toast.makeText(SignUpActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
			else
				m_oToastMsg.setText(m_strToastMsg);
			
			m_oToastMsg.show();		
		}
	};
	
	
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
				
	    setContentView(R.layout.po_sign_up);
	    
	    m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
	    
	    m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
	    m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
	    m_btnTitle = (Button)findViewById(R.id.cm_title_button);
	    m_btnTitle.setVisibility(View.VISIBLE);
	    m_tvError = (TextView)findViewById(R.id.po_signup_error);
	    m_tvError.setVisibility(View.GONE);
	    m_etEmail = (EditText)findViewById(R.id.po_email_edit);
	    m_etPassword1 = (EditText)findViewById(R.id.po_password1_edit);
	    m_etPassword2 = (EditText)findViewById(R.id.po_password2_edit);
	    m_cbAgree = (CheckBox)findViewById(R.id.po_agree_check);
	    m_tvAgree = (TextView)findViewById(R.id.po_agree_text);
	    m_tvTerms = (TextView)findViewById(R.id.po_terms_text);	
	    
	    setScreen();
		
		m_tvAgree.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// Tapping the agreement text toggles the box, which in turn calls setButtonStatus
				// through its listener.
				if( m_cbAgree != null )
					m_cbAgree.setChecked(!m_cbAgree.isChecked());
			}
		});
		
		m_oTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit in the three fields hides a shown error and re-evaluates the sign-up
				// button.
				m_tvError.setVisibility(View.GONE);
				setButtonStatus();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		MailInputFilter filter = new MailInputFilter(this);
		m_etEmail.setFilters(filter.getFilters());
		m_etEmail.addTextChangedListener(m_oTextWatcher);
		InputFilter[] filters_p = { 
				new InputFilter() {
					@Override
					public CharSequence filter(CharSequence source,
							int start, int end, Spanned dest, int dstart,
							int dend) {
						// nRest is the room left under the 50-character cap after the replaced
						// range is removed; for example, 48 characters with nothing selected and a
						// 5-character paste gives nRest 2, so only the first 2 characters are kept
						// and a toast is shown.
						int nRest = 50 - (dest.length() - (dend - dstart));

						// Returning null accepts the input as typed, both here and for input that
						// fits.
						if(nRest < 0)		// 예외 처리
							return null;

						if(source.length() > nRest)
						{
							String message = getString(R.string.cm_err_account_password_over);
							onToastMessage(message);
							return source.subSequence(0, nRest);
						}

						return null;
					}
				}
		};
		m_etPassword1.setFilters(filters_p);
		m_etPassword2.setFilters(filters_p);
		m_etPassword1.addTextChangedListener(m_oTextWatcher);
		m_etPassword2.addTextChangedListener(m_oTextWatcher);
		
		m_etPassword1.setOnKeyListener(new View.OnKeyListener() {
			@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key release events are checked; releasing the Search key is consumed so it
				// does nothing in the password fields, while all other keys pass through.
				boolean bRet = false;
				
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					return bRet;	//DOWN시 false를 리턴.
				
				if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
					return bRet;
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
					bRet = true;
					break;
				}
				return bRet;
			}
			
		});
		m_etPassword2.setOnKeyListener(new View.OnKeyListener() {
			@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bRet = false;
				
				if(event.getAction() == KeyEvent.ACTION_DOWN)
					return bRet;	//DOWN시 false를 리턴.
				
				if(event.getAction() == KeyEvent.ACTION_MULTIPLE)
					return bRet;
				
				switch (keyCode) {
				case KeyEvent.KEYCODE_SEARCH:
					bRet = true;
					break;
				}
				return bRet;
			}
			
		});
		
		m_btnTitle.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
				
				 String email = m_etEmail.getText().toString().trim();
			     // The click checks the email again even though the button is only enabled for a
			     // valid one; an invalid address opens the notice popup.
			     if (!isValidEmailAddress(email)) {
			    	 m_nPopupMsgId = R.string.cm_err_invalid_email;	// 잘못된 이메일 주소
			    	 createDialog(ACCOUNT_POPUP_MSG);
			     } 
	             else {
	            	 // Registration goes through the handler rather than a direct call, so
	            	 // registAccount runs on a later pass of the main-thread loop.
	            	 m_oEventHandler.sendEmptyMessage(SIGNUP_EVENT_REGIST);
	             }
				
			}
		});
		
		
		m_cbAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
            {
            	setButtonStatus();
            }
        });
		
		// Applied after the views and listeners exist, setting the initial title size and a
		// disabled button while the fields are empty.
		onOrientationChanged();
		setButtonStatus();
    }
	
    @Override
	public void onDestroy()
	{
		if(m_layoutTitle != null)
			Utils.unbindDrawables(m_layoutTitle.getRootView());
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{	
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		// A locale change re-applies every static string through setScreen and reloads any open
		// popup, the error text and the error dialog in the new language.
		if( m_nLocaleCode != nlocale )
		{
			m_nLocaleCode = nlocale;
			setScreen();
			if(m_oPopupDialog != null){
				if(m_oPopupDialog.isShowing()){
					m_oPopupDialog.setTitle(R.string.cm_notification_title);
					m_oPopupDialog.setMessage(getString(m_nPopupMsgId));
					m_oPopupDialog.getButton(DialogInterface.BUTTON_POSITIVE).setText(R.string.cm_btn_ok);
				}
			}
			if(m_tvError.getVisibility() == View.VISIBLE){
				m_tvError.setText(R.string.cm_err_invalid_account);
			}
			if(m_oErrorDialog != null)
			{
				Utils.onLocaleChanged(this, m_oErrorDialog);
			}
		}
		
		if( m_nOrientation != _newConfig.orientation )
			onOrientationChanged();
		
		super.onConfigurationChanged(_newConfig);
	}
	@SuppressWarnings("deprecation")
	private void createDialog(int id){
		switch(id)
		{	
			case ACCOUNT_POPUP_MSG:
				// A new dialog is built each time and replaces the stored reference; taps outside
				// it do not close it.
				m_oPopupDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
		    	.setTitle(getString(R.string.cm_notification_title))
		    	.setMessage(m_nPopupMsgId)
		    	.setPositiveButton(R.string.cm_btn_ok, null)
		    	.create();
				m_oPopupDialog.setCanceledOnTouchOutside(false);
				m_oPopupDialog.show();			
		}
	}
	private void onToastMessage(String message)
	{
		m_strToastMsg = message;
		// Null or empty text shows nothing; otherwise m_runToastMsg is posted and shows the toast
		// on the handler's thread.
		if (m_strToastMsg == null || m_strToastMsg.length() == 0)
			return;

		m_oEventHandler.post(m_runToastMsg);
	}
	
	private void setScreen()
	{	
        m_tvTitle.setText(R.string.po_title_sign_up);
        m_btnTitle.setText(R.string.cm_btn_sign_up);
        m_etEmail.setHint(R.string.cm_hint_email);
        m_etPassword1.setHint(R.string.cm_hint_password);
        m_etPassword2.setHint(R.string.cm_hint_confirm_password);
        m_tvAgree.setText(R.string.po_msg_signup_agree);
        
        // The service type is used directly as an index into WSConfigDataList, matching how
        // CloudListAdapter numbers service types.
        if( WebStorageAPI.WSConfigDataList != null )
        	m_strTermsURL = WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSUrlTerms;
        else
        	m_strTermsURL = "";
        
        // The terms link is shown underlined and clickable only when a URL exists; otherwise the
        // view is hidden.
        if( m_strTermsURL != null && m_strTermsURL.length() != 0  )
        {
        	m_tvTerms.setText(Html.fromHtml("<u>" + getString(R.string.po_msg_terms) + "</u>"));
	        if( m_strTermsURL != null && m_strTermsURL.length() != 0 )
	        {
	        	if( m_strTermsURL.startsWith("http://") == false && m_strTermsURL.startsWith("https://") == false )
	        		m_strTermsURL = "http://" + m_strTermsURL;
	        	 m_tvTerms.setOnClickListener(new View.OnClickListener() 
	        	 {
	 		         @Override 
	 		         public void onClick(View v) {
	 		           // Failures such as having no app able to open the link are caught and only
	 		           // logged.
	 		           try { 
	 	     		        Intent intent = new Intent(Intent.ACTION_VIEW,
	 	     		        Uri.parse(m_strTermsURL));
	 	     		        startActivity(intent); 
	 		            }  
	 		           catch (Exception e) { 
	 		            e.printStackTrace(); 
	 		           } 
	 			      }
	 			});
	        }
        }
        else
        {
        	m_tvTerms.setVisibility(View.GONE);
        }
	}
	
	private void setButtonStatus()
	{
		String email = m_etEmail.getText().toString().trim();
		String password1 = m_etPassword1.getText().toString().trim();
		String password2 = m_etPassword2.getText().toString().trim();
		
		// The checks run in order and any failure disables the button; focusability follows the
		// enabled state, so a disabled button cannot take focus.
		if( email.length() == 0 || password1.length() == 0 || password2.length() == 0  )
		{
			m_btnTitle.setEnabled(false);
		}
		else if( m_cbAgree.isChecked() == false )
		{
			m_btnTitle.setEnabled(false);
		}
		else if( isValidEmailAddress(email) == false)
		{
			m_btnTitle.setEnabled(false);
		}
		else
		{
			m_btnTitle.setEnabled(true);
		}
		
		if( m_btnTitle.isEnabled() == true )
			m_btnTitle.setFocusable(true);
		else
			m_btnTitle.setFocusable(false);
	}
	
	private boolean isValidEmailAddress(String emailAddress){
	   String EMAIL_REGEX1 = "^[\\w-]+(\\.[\\w-]+)*@([\\w-]+\\.)+[\\w-]{2,}$";
	   return emailAddress.matches(EMAIL_REGEX1); 

	}

	private void registAccount(){
		
		final WebStorageAPI webAPI = WebStorageAPI.getInstance();
		
		// Nothing starts while another web storage thread is running or the network is down; both
		// cases only show a toast.
		if(webAPI.checkThreadAlive()){
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
		}
		
		else if(!Utils.isNetworkConnected(SignUpActivity.this)){
			onToastMessage(this.getString(R.string.cm_err_network_connect));
		}
		
		else{
			final String password1 = m_etPassword1.getText().toString();
			String password2 = m_etPassword2.getText().toString();
			
			// The field checks use the untrimmed text: the passwords must match, contain no space
			// and be 8 to 20 characters long, and the first failure is shown inline.
			if(!password1.equals(password2)){
				m_tvError.setText(R.string.fm_err_different_password);
				m_tvError.setVisibility(View.VISIBLE);
			}
			else if (password1.indexOf(" ") >= 0){
				m_tvError.setText(R.string.fm_err_password_with_space);
				m_tvError.setVisibility(View.VISIBLE);
			}
			else if( !(password1.length() >= 8 && password1.length() <= 20) ){   
				
				m_tvError.setText(R.string.fm_err_password_length);
				m_tvError.setVisibility(View.VISIBLE);
			}
			else{

				m_oProgressDialog = new ProgressDialog(SignUpActivity.this, CMModelDefine.I.DIALOG_THEME());
			    m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_progress));
			    m_oProgressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			    m_oProgressDialog.setCanceledOnTouchOutside(false);
			    // The progress dialog cannot be cancelled, and its key listener consumes any key
			    // that Utils.isSystemKey does not report as a system key, so the user waits for
			    // the thread's result.
			    m_oProgressDialog.setCancelable(false);
			    m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
			    {
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
					{						
						return !Utils.isSystemKey(keyCode);
					}
				});
			    m_oProgressDialog.show();
			    
			    final String loginId = m_etEmail.getText().toString().trim();
			    // registerAccount blocks, so it runs off the main thread; its boolean result is
			    // turned into a success or failure message.
			    new Thread(new Runnable() 
			    {
				    @Override
					public void run()
					{
				    	if( !webAPI.registerAccount(
								getApplicationContext(), 
								m_nServiceType, 
								loginId, 
								password1) ){
				    		//회원가입 실패시 
				    		m_oEventHandler.sendEmptyMessage(SIGNUP_EVENT_FAILURE);
				    	}
				    	else{
				    		//회원가입 성공시 
				    		m_oEventHandler.sendEmptyMessage(SIGNUP_EVENT_SUCCESS);
				    	}
					}
			    }).start();
			    
			}
		}
	}
	
	
	private void onOrientationChanged()
	{
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		// Title text is 20sp in portrait and 17.33sp otherwise.
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		}
		else
		{
			m_tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17.33f);
		}
	}
}
