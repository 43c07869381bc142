/*
 * Lets the user choose a print account, load that account's printer list, pick a printer, set
 * copies and a page range, and submit the document. onCreate reads the file path from the intent
 * and derives a MIME type from its extension. Plain text is sent as it is; any other type goes
 * through the engine, which supplies the page count and exports a PDF. Choosing an account starts
 * PrinterListThread, whose message 1000 fills the list through parseJson. Tapping a printer shows
 * the option layout, and title event 81 starts the print; for exported files OnSaveDoc starts
 * PrinterSubmitThread, and message 1002 ends the run.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionBarPopupMenu;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.evengine.EvListener;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.DlgFactory;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.common.WheelButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintActivity extends BaseActivity implements E.EV_EDIT_CURSOR_MODE, E.EV_BOOKMARK_EDITOR_MODE, EvBaseE.EV_ACTIONBAR_EVENT,
													EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_DOCEXTENSION_TYPE, EvBaseE.BaseActivityEventType, EvListener.PrintListener, E.EV_ERROR_CODE, EvBaseE.PopupDialogEventType{

	private final String LOG_CAT = "PrintActivity";
	private MultiAdapter mAdapter = null;
	private String mMimeType;
	/**
	 * Copy count, read from the wheel in RequestPrintIntent and passed unchanged to
	 * PrinterSubmitThread.
	 */
	private int m_nCopy;
	private WheelButton mPageCopyCnt = null;
	private Context mContext;
	private View.OnClickListener mPopoverListener = null;
	/**
	 * Holds the stored token of the last database account that getDbAccountId matched.
	 */
	private String getDbToken;
	ArrayList<MultiListItem> m_aPrintListItem;
	/**
	 * Assigned only for non-text files in onCreate; ExportToPdf calls it, so text files must never
	 * reach that path.
	 */
	public EvInterface mEvInterface = null;
	private AccountManager m_oAccountManager; //account정보를 가져오는 OS에서 제공하는 API
	/**
	 * Accounts of type "com.google"; their array positions are also the menu item ids 0 to
	 * length-1.
	 */
	private Account[] m_oAccountArray;
	private ListView m_oPrintListView;
	private ArrayAdapter<CharSequence> m_oPrintListAdapter; //Printer의 ArrayAdapter
	private CheckBox mPrintAllCheckBox = null, mPrintSomeCheckBox = null;
	private EditText mPrintRangeEditText = null;
	private String m_strFilePath;
	private String m_sPrinterId;
	/**
	 * Token handed to the list and submit threads; replaced by each message 1000 and by an added
	 * account's result, so submission uses the account whose printers were last listed.
	 */
	private String m_Authtoken = "";
	/**
	 * Cleared whenever the popup is dismissed; setPopoverItem reads it to choose between delete
	 * icons with an add entry and an edit entry.
	 */
	private boolean bEditAccountMode = false;
	private JSONObject mJsonObject;
	private Handler mListThreadHandler, mSubmitThreadHandler;
	private View.OnClickListener mEditAccountListener;
	private Activity mActivity = this;
	/**
	 * Printer objects from the last parseJson; positions match printArrayList because both come
	 * from the same loop, which mOnItemClickListener relies on.
	 */
	private JSONArray mJsonArray;
	private AccountDbHelper mAccountDbOpenHelper;
	private Cursor mCursor;
	/**
	 * Account ids of database accounts in cursor order; the edit listener indexes it by menu id
	 * minus the Google account count.
	 */
	private ArrayList<String> items;
	/**
	 * Tokens of accounts added this session; menu ids past the Google and database ranges always
	 * use element 0.
	 */
	private ArrayList<CharSequence> printArrayList, addAccountTokenList;
	/**
	 * Database tokens in cursor order, rebuilt by initData and doWhileCursorToArray, so index i is
	 * the i-th database menu entry.
	 */
	private ArrayList<String> mDbAccountTokenList;
	private ActionBarPopupMenu mMenuPopup = null;
	/**
	 * Row count from the last database read; it bounds the database range of menu ids in both
	 * click listeners.
	 */
	private int mDbAccountCount, m_AccountIndex;
	/**
	 * True while the option layout is visible; onBackPressed uses it to return to the printer list
	 * instead of finishing.
	 */
	private boolean m_bShowPrintOption;
	/**
	 * Path of the exported PDF; the 1002 handler deletes that file once submission ends.
	 */
	private String jsonData, mstrPdfExportFilePath;
	/**
	 * MAX_PAGE_NUM is the highest accepted page number (1 for text, the engine's total otherwise);
	 * mPageRangeCnt is how many entries of the range array are valid, 0 meaning all pages.
	 */
	private int MAX_PAGE_NUM = 0,mPageRangeCnt;
	/**
	 * Filters the range field: after each edit, the character just before the cursor must be a
	 * digit, comma or hyphen, otherwise it is removed and a toast shown. Example: typing "a" after
	 * "1-3" leaves "1-3".
	 */
	TextWatcher Watcher = new TextWatcher(){

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			int CurPos = mPrintRangeEditText.getSelectionEnd();
			if(CurPos != 0){
				char CurChar = mPrintRangeEditText.getText().toString().charAt(CurPos -1);	
				if(Character.isDigit(CurChar) || CurChar == ',' || CurChar == '-'){
				}
				else{
					// setText below would call afterTextChanged again; detaching the watcher first
					// prevents that recursion.
					mPrintRangeEditText.removeTextChangedListener(Watcher);
					String PreFix = mPrintRangeEditText.getText().toString().substring(0, CurPos-1);
					String PostFix = mPrintRangeEditText.getText().toString().substring(CurPos, mPrintRangeEditText.getText().toString().length() );
					mPrintRangeEditText.setText(PreFix + PostFix);
					onToastMessage(R.string.dm_invalid_input_error);
					mPrintRangeEditText.addTextChangedListener(Watcher);
					// setText resets the cursor, so it is moved back to the end of the text.
					mPrintRangeEditText.setSelection(mPrintRangeEditText.getText().toString().length());
					
				}
			}
		
			String strRange = mPrintRangeEditText.getText().toString();

			// The print button in the title bar is enabled only while the range text is non-empty.
			if (strRange != null && strRange.length() >= 1) {
				mActionTitleBar.setButtonEnabled(true);
			} else {
				mActionTitleBar.setButtonEnabled(false);
			}
		}
	};
	
	PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {

			// The account button stays highlighted while the popup is open; this clears it on any
			// dismissal.
			findViewById( R.id.common_actionbar_image_button ).setSelected(false);
			if (bEditAccountMode != false)
				bEditAccountMode = false;
		}
	};

	@Override
	protected void onDestroy() {
		// The database helper is closed inside this check, together with the list it was created
		// alongside in initData.
		if(m_aPrintListItem != null)
		{
			m_aPrintListItem.clear();
			m_aPrintListItem = null;
			mAccountDbOpenHelper.close();
		}
		View v = findViewById(R.id.printactiontitlebar_layout);
		if( v != null ) {
			// Releases drawables of the whole view tree so bitmaps are not held after the activity
			// ends.
			Utils.unbindDrawables( v.getRootView() );
		}
		
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		
		super.onPause();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.print);
		
		mContext = getBaseContext();
		
		// Title bar starts in account mode (event 104), so its button opens the account menu until
		// a printer is chosen.
		mActionTitleBar = new ActionTitleBar( this, R.id.printactiontitlebar_layout, 2, 104);
		mActionTitleBar.setTitle(R.string.dm_print);
		mActionTitleBar.setButtonImage(R.drawable.actionbar_account);
		mActionTitleBar.show();
		
		// Menu ids: 146 adds an account, 259 switches to edit mode, any other id is an account
		// position. Ids below the Google count use that account with m_Authtoken; the next
		// mDbAccountCount ids use a database token; higher ids use the first session-added token.
		// Example: 2 Google accounts and 3 stored ones make id 3 use mDbAccountTokenList.get(1).
		mPopoverListener = new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == 146) {
					onAddAccount();
				} else if (id == 259) {
					View caller = findViewById(R.id.common_actionbar_image_button);
					// Rebuilds the same popup in edit mode with mEditAccountListener, so the next
					// tap deletes instead of selecting.
					AccountEditmodePopupWindow(5, caller, R.drawable.actionbar_account);
					caller.setSelected(true);
					if (mMenuPopup != null) {
						mMenuPopup.show();
					}
				} else {
					if(id < m_oAccountManager.getAccountsByType("com.google").length){
						new PrinterListThread(mActivity,m_oAccountManager, m_oAccountArray, mListThreadHandler, m_Authtoken, id).start();
					}
					else if(id < ( m_oAccountManager.getAccountsByType("com.google").length + mDbAccountCount)){
						new PrinterListThread(mActivity,m_oAccountManager, m_oAccountArray, mListThreadHandler, mDbAccountTokenList.get(id-(m_oAccountManager.getAccountsByType("com.google").length)),"AddAccount").start();
					} 
					else {
						new PrinterListThread(mActivity, m_oAccountManager, m_oAccountArray, mListThreadHandler, addAccountTokenList.get(0).toString(), "AddAccount").start();
						m_oPrintListAdapter.notifyDataSetChanged();
					}
						
					dismissMenuPopup();
				}
			}
		};
		
		// In edit mode Google accounts cannot be removed; a database account is removed from the
		// token list, the database and, via its id in items, named in the toast. Example: 1 Google
		// account and id 2 remove database index 1.
		mEditAccountListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				int id = v.getId();
				if (id == 146) {
					onAddAccount();
				} else {
					if(id < m_oAccountManager.getAccountsByType("com.google").length){
						onToastMessage(getString(R.string.dm_print_account_cant_delete));
					}
					else if(id < ( m_oAccountManager.getAccountsByType("com.google").length + mDbAccountCount)){
						mDbAccountTokenList.remove(id-(m_oAccountManager.getAccountsByType("com.google").length));
						String tmpStr = items.get(id-(m_oAccountManager.getAccountsByType("com.google").length));
						mAccountDbOpenHelper.deleteColumn(tmpStr);
						onToastMessage(tmpStr + getString(R.string.dm_print_account_delete));
					} 
						
				}
				dismissMenuPopup();
			}
		};
		
		// Must run before the database query and token lookups below, which read the helper and
		// lists it creates.
		initData();
		
		Intent intent = getIntent();
		m_strFilePath = intent.getStringExtra("key_filename");
		File file = new File(m_strFilePath);	
		MimeTypeMap mtm = MimeTypeMap.getSingleton();
		// Takes the text after the last dot in lower case; with no dot, lastIndexOf returns -1 and
		// the whole name is used.
		String fileExtension = file.getName().substring(file.getName().lastIndexOf(".")+1, file.getName().length()).toLowerCase();
		mMimeType = mtm.getMimeTypeFromExtension(fileExtension);
		// Unknown extensions fall back to a generic type, which then takes the engine and PDF
		// export path.
		if(mMimeType == null) mMimeType = "application/octet-stream";
		
		// Only non-text documents register this activity as print listener, so OnSaveDoc callbacks
		// come only for engine exports.
		if(!mMimeType.equals("text/plain")){
			mEvInterface = EvInterface.getInterface();
			mEvInterface.ISetPrintListener(this);
			MAX_PAGE_NUM = mEvInterface.IGetConfig().nTotalPages;
		}
		else{
			MAX_PAGE_NUM = 1;
		}
		
		//layout 전개
		m_oPrintListView = (ListView)findViewById(R.id.printListView);
		// mAdapter is null here, so the list stays empty until message 1000 installs an
		// ArrayAdapter.
		m_oPrintListView.setAdapter(mAdapter);
		m_oPrintListView.setDividerHeight(1);
		
		Drawable selector = getResources().getDrawable(R.drawable.bg_pressed_selector);
		m_oPrintListView.setSelector(selector);
		
		// This listener reads m_aPrintListItem; it is replaced by mOnItemClickListener as soon as
		// a printer list arrives.
		m_oPrintListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				MultiListItem item = m_aPrintListItem.get(position);
				CMLog.d(LOG_CAT, "List Click position  = " + position + "String = " + item.getText1());
				String strSelectedPrinterName = item.getText1();		
				
				showPrintOptionLayout(strSelectedPrinterName);
			}
		});
		
		// The wheel supplies the copy count read in RequestPrintIntent.
		mPageCopyCnt = (WheelButton) findViewById(R.id.printoption_count_spin);
		mPageCopyCnt.initLayout(this, 2, 29);
		mPageCopyCnt.addIntData(1, 20, 20, 1, 1, R.string.dm_print_count );
		mPageCopyCnt.setTitleVisibility(View.GONE);
		mPageCopyCnt.setEndMarginVisivility(View.GONE);
		mPageCopyCnt.setEnabled(false);
		
		mPrintAllCheckBox = (CheckBox) findViewById(R.id.check_print_all);
		mPrintSomeCheckBox = (CheckBox) findViewById(R.id.check_print_some);
		mPrintRangeEditText = (EditText) findViewById(R.id.print_edit_page);
		mPrintRangeEditText.addTextChangedListener(Watcher);
		
		// Sets "all pages" as the default and wires the range field before any thread can post to
		// the handlers created next.
		initRadioButton();
		initSubmitHandler();
		initListThreadHandler();
		
		//인터넷이 연결되지 않았을 경우 Toast 메시지를 보여준다.
		if (!Utils.isNetworkConnected(this)) {
			onToastMessage(R.string.cm_err_network_connect);
		} else {
			m_oAccountManager = AccountManager.get( mContext );
			if(m_oAccountManager != null) {
				m_oAccountArray = m_oAccountManager.getAccountsByType("com.google");
			}
			
			//처음으로 Google 계정을 등록하는 경우
			Cursor cursor = mAccountDbOpenHelper.getAllColumns();
			// With no stored accounts and no Google accounts, the user is asked to register one;
			// the positive button opens AddPrinterAccountActivity.
			if(cursor.getCount() == 0 && m_oAccountManager.getAccountsByType("com.google").length == 0){
				AlertDialog mPopupDialog;
				mPopupDialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
				.setTitle(R.string.dm_register_account_title)
				.setMessage(R.string.dm_ask_register_account)
				.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int whichButton) {
						onAddAccount();
					}
				}).create();
				mPopupDialog.setCanceledOnTouchOutside(false);
				mPopupDialog.show();
			}
			else{
				Account[] accounts = null;
				if(m_oAccountManager != null) {
					accounts = m_oAccountManager.getAccountsByType("com.google");
				}
				
				// Loads printers for the first Google account if there is one, otherwise for the
				// first stored token.
				if (null != accounts && 0 < accounts.length) {
					new PrinterListThread(mActivity, m_oAccountManager, m_oAccountArray, mListThreadHandler, m_Authtoken, 0).start();
				} 
				else if ( 0 < mDbAccountCount) {
					new PrinterListThread(mActivity, m_oAccountManager, m_oAccountArray, mListThreadHandler, mDbAccountTokenList.get(0), "AddAccount").start();
				}
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {

		Dialog dialog = null;
		switch(id)
		{
			// Dialog 26 is the print progress dialog shown by RequestPrintIntent and dismissed on
			// failure or on message 1002.
			case 26:
				dialog = DlgFactory.getInstance().createPrintProgressDlg(this);
				break;
			
			default:
				dialog = super.onCreateDialog(id, args);
				break;
		}
		return dialog;
	}
	
	/**
	 * Opens the account database and loads every stored token and the row count; the cursor is
	 * closed before the list fields are created.
	 */
	private void initData(){
		mAccountDbOpenHelper = new AccountDbHelper(this);
		mAccountDbOpenHelper.open();
		mDbAccountTokenList = new ArrayList<String>();
		mCursor = null;
		mCursor = mAccountDbOpenHelper.getAllColumns();
		while(mCursor.moveToNext()){
			mCursor.getInt(mCursor.getColumnIndex("_id"));
			m_AccountIndex++;
			mDbAccountTokenList.add(mCursor.getString(mCursor.getColumnIndex("AccountToken")));
		}
		mDbAccountCount = mCursor.getCount();
		mCursor.close();
		
		m_aPrintListItem = new ArrayList<MultiListItem>();
		items = new ArrayList<String>();
		printArrayList = new ArrayList<CharSequence>();
		addAccountTokenList = new ArrayList<CharSequence>();
	}
	
	/**
	 * Swaps the printer list for the option layout and switches the title button to print (event
	 * 81), titled with the printer name.
	 */
	private void showPrintOptionLayout(String strSelectedPrinterName){
		ListView PrintListView = (ListView) findViewById(R.id.printListView);
		PrintListView.setVisibility(View.GONE);
		//show print title
		mActionTitleBar.setButtonImage(R.drawable.actionbar_print);
		mActionTitleBar.setEvent(81);
		mActionTitleBar.setTitle(strSelectedPrinterName);
		mActionTitleBar.show();
		
		//hide Account title
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.GONE);
		
		//show print option layout
		LinearLayout PrintOption = (LinearLayout) findViewById(R.id.printoption_layout);
		PrintOption.setVisibility(View.VISIBLE);
		m_bShowPrintOption = true;
		this.mPrintAllCheckBox.setPressed(true);
	}
	
	/**
	 * Reverses showPrintOptionLayout: restores event 104 and the account title, empties the range
	 * text and hides the keyboard.
	 */
	private void hidePrintOptionLayout(){
		
		LinearLayout PrintOption = (LinearLayout) findViewById(R.id.printoption_layout);
		PrintOption.setVisibility(View.GONE);
		
		ListView PrintListView = (ListView) findViewById(R.id.printListView);
		PrintListView.setVisibility(View.VISIBLE);
		mActionTitleBar.setTitle(R.string.dm_print);
		mActionTitleBar.setButtonImage(R.drawable.actionbar_account);
		mActionTitleBar.setEvent(104);
		mActionTitleBar.show();
		
		//show Account title
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(View.VISIBLE);
		m_bShowPrintOption = false;	
		
		if ( mPrintRangeEditText != null && mPrintRangeEditText.getText() != null && mPrintRangeEditText.getText().toString().length() > 0 )
		{
			mPrintRangeEditText.setText(null);
		}
		
		if(mActivity != null && mActivity.getCurrentFocus() != null) 
			EvUtil.hideIme(mActivity, mActivity.getCurrentFocus().getWindowToken());
	}
	
	/**
	 * The two rows behave as a radio pair: "all" unfocuses the range field, "some" focuses it and
	 * shows the keyboard. Called at start and on every back press, so leaving the options resets
	 * to all pages.
	 */
	private void initRadioButton(){
		mPrintAllCheckBox.setChecked(true);
		mPrintSomeCheckBox.setChecked(false);
		mPrintRangeEditText.setFocusable(false);
		mPrintRangeEditText.setFocusableInTouchMode(false);
		final LinearLayout printAllRadio = (LinearLayout) findViewById(R.id.print_all_radio_button);
		final LinearLayout printSomeRadio= (LinearLayout) findViewById(R.id.print_some_radio_button);	
		final View.OnClickListener clickListener = new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(v.equals(printAllRadio)){
					mPrintAllCheckBox.setChecked(true);
					mPrintSomeCheckBox.setChecked(false);
					mPrintRangeEditText.setFocusable(false);
					mPrintRangeEditText.setFocusableInTouchMode(false);
					EvUtil.hideIme(mActivity, mPrintRangeEditText.getWindowToken());
				}
				else{
					mPrintAllCheckBox.setChecked(false);
					mPrintSomeCheckBox.setChecked(true);
					mPrintRangeEditText.setFocusable(true);
					mPrintRangeEditText.setFocusableInTouchMode(true);
					mPrintRangeEditText.requestFocus();
					EvUtil.showIme(mPrintRangeEditText);
				}
			}
		};
		
		printAllRadio.setOnClickListener(clickListener);
		printSomeRadio.setOnClickListener(clickListener);
		
		// Mirrors the finger's pressed state onto the row's checkbox while it stays inside the
		// row; returning false lets the click listener still fire.
		View.OnTouchListener touchListener = new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isPressed = false;

				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					Rect rect = new Rect( 0, 0, v.getWidth(), v.getHeight() );

					if(rect.contains((int)event.getX(), (int)event.getY()))
						isPressed = true;
					
				}

				if(isPressed){
					if(v.equals(printAllRadio)){
						mPrintAllCheckBox.setPressed(true);
					}
					else if(v.equals(printSomeRadio)){
						mPrintSomeCheckBox.setPressed(true);
						mPrintRangeEditText.setPressed(true);
					}
					mActionTitleBar.setButtonEnabled(true);
				}
				else {
					
					if(v.equals(printAllRadio)){
						mPrintAllCheckBox.setPressed(false);
					}
					else if(v.equals(printSomeRadio)){
						mPrintSomeCheckBox.setPressed(false);
						mPrintRangeEditText.setPressed(false);
					}	
				}

				return false;
			}
		};
		
		printAllRadio.setOnTouchListener(touchListener);	
		printSomeRadio.setOnTouchListener(touchListener);
		

		// The range field is unfocusable in "all" mode, so a tap that goes down and up inside it
		// is turned into a click on the "some" choice.
		mPrintRangeEditText.setOnTouchListener(new View.OnTouchListener() {
			private boolean mIsClicked = false;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean isPressed = false;
				Rect rect = new Rect( 0, 0, v.getWidth(), v.getHeight() );

				if( event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
				{
					if(rect.contains((int)event.getX(), (int)event.getY()))
					{
						isPressed = true;
						mIsClicked = true;
					}
					else
					{
						mIsClicked = false;
					}
					
				}
				else if( event.getAction() == MotionEvent.ACTION_UP )
				{
					if(mIsClicked && !rect.contains((int)event.getX(), (int)event.getY())) //MotionEvent의 X,Y가 View영역내에 없는경우
					{
						mIsClicked = false;
					}
				}

				if(isPressed){
					printSomeRadio.setPressed(true);
					mPrintSomeCheckBox.setPressed(true);
					mPrintRangeEditText.setPressed(true);
				}
				else {
					printSomeRadio.setPressed(false);
					mPrintSomeCheckBox.setPressed(false);
					mPrintRangeEditText.setPressed(false);
				}
				
				if(event.getAction() == MotionEvent.ACTION_UP && mIsClicked)
				{
					mIsClicked = false;
					// The field is not printAllRadio, so clickListener takes its "some" branch and
					// makes the field focusable.
					clickListener.onClick(mPrintRangeEditText);
					String strRange = mPrintRangeEditText.getText().toString();
					
					if (strRange != null && strRange.length() >= 1)
						mActionTitleBar.setButtonEnabled( true );
					else {
						mActionTitleBar.setButtonEnabled( false );
					}
				}

				return false;
			}
		});
		
		
		// Only one input is active at a time: the range field gives up focus while the wheel's
		// keypad is shown and regains it afterwards if "some" is still checked.
		mPageCopyCnt.setOnKeypadListener(new WheelButton.OnkeyPadListener() {

			@Override
			public void onShowKeypad() {
				if( mPrintRangeEditText.isFocused() ) {
					mPrintRangeEditText.setFocusable(false);
					mPrintRangeEditText.setFocusableInTouchMode(false);
					EvUtil.hideIme(mActivity, mPrintRangeEditText.getWindowToken());
				}		
			}

			@Override
			public void onHideKeypad() {
				if( mPrintSomeCheckBox.isChecked() ) {
					mPrintRangeEditText.setFocusable(true);
					mPrintRangeEditText.setFocusableInTouchMode(true);
					mPrintRangeEditText.requestFocus();
					EvUtil.showIme(mPrintRangeEditText);
				}				
			}
		});
	}
	
	/**
	 * Returns the page number if it lies in 1..MAX_PAGE_NUM, -1 with a toast if out of range, and
	 * 0 when the text does not start with a digit or overflows int. Example with 10 pages: "3"
	 * gives 3, "12" gives -1. The string must be non-empty because charAt(0) is read.
	 */
	private int ConvertStrtoInt(String strIntVal){
		int nVal = 0;
		
		if (Character.isDigit(strIntVal.charAt(0))){
			try{
				nVal = Integer.parseInt(strIntVal);
				if(nVal > MAX_PAGE_NUM || nVal < 1){
					String formattedString = getResources().getString(R.string.dm_value_field_err);
	                if(formattedString != null)
	                    onToastMessage(String.format(formattedString, 1,MAX_PAGE_NUM));
	                nVal = -1;
				}
			}
			catch (NumberFormatException e){	
				CMLog.d(LOG_CAT, strIntVal + " is not a number");
			}
		}
		else{
			CMLog.d(LOG_CAT, strIntVal + " is not a number");
		}
		return nVal;
	}
	
	/**
	 * Parses the range text into sorted, distinct pages and sets mPageRangeCnt. Example with 10
	 * pages: "1,3-5" adds 1, opens a range at 3, closes it at the end with 5, and yields [1,3,4,5]
	 * with a count of 4. Returns null with a toast on any other character, an out-of-range page or
	 * a trailing separator.
	 */
	private int[] ConvertPageRange(){
		int[] arrRange2 = null;
		int nStartPos = 0;
		boolean bRange = false;
		// Starts true so that separators before the first digit are skipped.
		boolean bIsCharBefore = true; 
		int cnt =0;
		if(mPrintSomeCheckBox.isChecked()){
			List<Integer> listRange = new ArrayList<Integer>();
			String strRange = mPrintRangeEditText.getText().toString();
			
			String temp = "";
			
			if (strRange != null) {
				strRange = strRange.trim();
		    } else {
		        return null;
		    }
			
			for(int i = 0; i< strRange.length();i++){
				
				if(Character.isDigit(strRange.charAt(i))){
					temp = temp + strRange.charAt(i);
					bIsCharBefore = false;
				}
				else {
					if(strRange.charAt(i) == ',' || strRange.charAt(i)=='-'){
						// a separator right after another one is skipped unless a range is open
						if(!bIsCharBefore || bRange){
							if(bIsCharBefore && !Character.isDigit(strRange.charAt(i))){
								onToastMessage(R.string.cm_err_range);
								return null;
							}
							
							if(strRange.charAt(i) == '-'){
								nStartPos = ConvertStrtoInt(temp);
								if(nStartPos == -1) return null;
								temp = "";
								bRange = true;
							}
							else if(strRange.charAt(i) == ','){
								Integer nItem = ConvertStrtoInt(temp);
								if(nItem == -1) return null;
								if(bRange){
									int nEndPos = ConvertStrtoInt(temp);
									if(nEndPos == -1) return null;
									temp = "";
									// Reversed ranges are accepted: "5-3" is swapped to 3..5.
									if(nStartPos > nEndPos){
										int tempNum = nStartPos;
										nStartPos = nEndPos;
										nEndPos = tempNum;	
									}
									for(int num = nStartPos; num <= nEndPos; num++){
										listRange.add(num);
									}
									bRange = false;
								}
								else {
									listRange.add(nItem);
									temp = "";
								}
							}
							bIsCharBefore = true;
						}
					}
					else{
						onToastMessage(R.string.cm_err_range);
						return null;
					}
				}
			}
			// With no open range the last number stands alone; an empty remainder, as in "1," or
			// "1-", is an error.
			if(temp.equalsIgnoreCase("") || bRange == false){
				Integer nlastVal = 0;
				if(temp == null || temp =="" || !Character.isDigit(temp.charAt(0))){
					onToastMessage(R.string.cm_err_range);
					return null;
				}
				nlastVal = ConvertStrtoInt(temp);
				if(nlastVal == -1) return null;
				listRange.add(nlastVal);
			}
			else{
				// Closes a range still open at the end of the text.
				int nEndPos = ConvertStrtoInt(temp);
				if(nEndPos == -1) return null;
				if(nStartPos > nEndPos){
					int tempNum = nStartPos;
					nStartPos = nEndPos;
					nEndPos = tempNum;	
				}
				for(int num = nStartPos; num <= nEndPos; num++){
					listRange.add(num);
				}
			}
			
			int[] arrRange = new int[listRange.size()];
			
			// Each value is checked again; all are already in range, so only zeros from failed
			// parses would change.
			for (int i=0; i<listRange.size(); i++){ 	
				arrRange[i] = ConvertStrtoInt(listRange.get(i).toString());
			}
			Arrays.sort(arrRange);

			// Entries after cnt stay 0, so only the first mPageRangeCnt values are meaningful.
			// Example: "3,1,3" sorts to [1,3,3] and becomes [1,3,0] with cnt 2.
			arrRange2 = new int[arrRange.length];
			cnt = 0;
			
			// drop zeros and duplicates from the sorted pages
			for (int i=0; i<arrRange.length; i++){ 
				if(arrRange[i] == 0){}
				else
				{	
					if(cnt==0){
						arrRange2[cnt] = arrRange[i];
						cnt++;
					}	
					else{
						if(arrRange2[cnt-1] != arrRange[i]){
							arrRange2[cnt] = arrRange[i];
							cnt++;
						}	
					}
				}
			}
		}
		mPageRangeCnt = cnt;
		return arrRange2;
	}

	/**
	 * Resets the title and empties the list items so the adapter redraws in the new language.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.dm_print);
		m_aPrintListItem.clear();
		if(mAdapter != null) mAdapter.notifyDataSetChanged();
	}

	/**
	 * Event 104 opens the account menu if the network is up; event 81 starts printing with the
	 * current options.
	 */
	public void actionTitleBarButtonClick( int eEventType, View view ) {
		switch( eEventType )
		{
		case 104:	
			if (!Utils.isNetworkConnected(this)) {
				onToastMessage(R.string.cm_err_network_connect);
			}
			else{	
				actionBarPopupWindow(5, view, R.drawable.actionbar_account);
				if(mMenuPopup != null) {
					findViewById( R.id.common_actionbar_image_button ).setSelected(true);
					mMenuPopup.show();
				}else {
					findViewById( R.id.common_actionbar_image_button ).setSelected(false);
				}
			}
			break;
		case 81:
			RequestPrintIntent();
			break;

		}
	}
	
	/**
	 * Drops the popup reference so the next open builds a new menu; returns whether a popup
	 * existed.
	 */
	public boolean dismissMenuPopup() {

		if( mMenuPopup != null ) {
			bEditAccountMode = false;
			mMenuPopup.dismiss();
			mMenuPopup = null;
			System.gc();
			
			return true;
		}
		return false;
	}
	
	/**
	 * Toggles the account menu: a second tap closes it. Items are the Google accounts (ids
	 * 0..n-1), then the stored accounts via doWhileCursorToArray, then the edit entry 259.
	 */
	public void actionBarPopupWindow(int parentCase, View caller, int parentID) {

		if (mMenuPopup != null && mMenuPopup.isShowing()) {

			dismissMenuPopup();
			return;
		}

		if (mMenuPopup == null)
		{
			mMenuPopup = new ActionBarPopupMenu(this, 5, caller, mPopoverListener);
		} 
		else {
			mMenuPopup.setMenuType(5, caller);
			mMenuPopup.removeAllItems();
			mMenuPopup.setClickListener(mPopoverListener);
		}
		
		mMenuPopup.setOnDismissListener(mDismissListener);
		mMenuPopup.setOutsideTouchable(true);
		int nImageID = 0;
		
		if(m_oAccountArray == null && m_oAccountManager == null){
			m_oAccountManager = AccountManager.get( mContext );
			m_oAccountArray = m_oAccountManager.getAccountsByType("com.google");
		}
		
		int i;
		
		for (i = 0; i < m_oAccountArray.length; i++) {
				mMenuPopup.addMenu(i, nImageID, false, true, m_oAccountArray[i].name);
		}
		doWhileCursorToArray(i, nImageID);
		mMenuPopup.addMenu(259, nImageID, false, true, getString(R.string.dm_edit_google_account_title));
	}
	
	/**
	 * Edit mode shows the same accounts with a delete icon and ends with the add entry 146. items
	 * is cleared first because doWhileCursorToArray appends to it, keeping it aligned with menu
	 * ids minus the Google count.
	 */
	public void AccountEditmodePopupWindow(int parentCase, View caller, int parentID) {
		items.clear();
		int nImageID = 0;
		if (mMenuPopup == null) {
			mMenuPopup = new ActionBarPopupMenu(this, 5, caller, mEditAccountListener);
		}
		else {
			mMenuPopup.setMenuType(5, caller);
			mMenuPopup.setClickListener(mEditAccountListener);
		}
		findViewById( R.id.common_actionbar_image_button ).setSelected(true);
		mMenuPopup.setOnDismissListener(mDismissListener);
		mMenuPopup.setOutsideTouchable(true);
		mMenuPopup.removeAllItems();
		nImageID = R.drawable.fm_manage_button_delete;
		int i;
		for (i = 0; i < m_oAccountArray.length; i++) {
			mMenuPopup.addMenu(i, nImageID, false, true, m_oAccountArray[i].name);
		}
		doWhileCursorToArray(i, nImageID);
		mMenuPopup.addMenu(146, 0, false, true, getString(R.string.dm_add_google_account_title));	
	}
	
	/**
	 * Refills the open popup: edit mode first clears it and uses the delete icon for stored
	 * accounts and ends with 146; otherwise it ends with 259.
	 */
	private void setPopoverItem() {
		int nImageID = 0;

		if (bEditAccountMode) {
			mMenuPopup.removeAllItems();
			nImageID = R.drawable.fm_manage_button_delete;
		}

		int i;
		for (i = 0; i < m_oAccountArray.length; i++) {
			mMenuPopup.addMenu(i, 0, false, true, m_oAccountArray[i].name);
		}
		doWhileCursorToArray(i, nImageID);
		if (bEditAccountMode) {
			mMenuPopup.addMenu(146, 0, false, true, getString(R.string.dm_add_google_account_title));
		}
		else{
			mMenuPopup.addMenu(259, 0, false, true, getString(R.string.dm_edit_google_account_title));
		}
	}
	
	/**
	 * Back closes the popup first, then the option layout, and only then leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		initRadioButton();
		if(mMenuPopup != null && mMenuPopup.isShowing())
		{
			dismissMenuPopup();
		}
		else if(m_bShowPrintOption){
			hidePrintOptionLayout();
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) 
		{
			switch (requestCode) 
			{
			// Result of AddPrinterAccountActivity: a new account's token is recorded, its printers
			// are requested and it is stored; an existing account only gets a toast; a null token
			// empties the printer list.
			case 4098:
				//add account
				String Accounttoken = data.getStringExtra("AccountToken");
				m_Authtoken = Accounttoken;
				String accountId = data.getStringExtra("GoogleAccount");
				if (m_Authtoken != null) {
					boolean bExist = getDbAccountId(accountId);
					if (bExist) {
						onToastMessage(R.string.dm_print_account_exist);
					} 
					else {	
						addAccountTokenList.add(m_Authtoken);
						new PrinterListThread(mActivity, m_oAccountManager, m_oAccountArray, mListThreadHandler, m_Authtoken, "AddAccount").start();
						mAccountDbOpenHelper.insertColumn(accountId,
								m_Authtoken);
						if(items.size() > 0){
							items.add((items.size()-1), accountId);
						}
						else
						{
							items.add(0, accountId);
						}
					}
				} 
				else {
					if(printArrayList.size() >= 1){
						printArrayList.removeAll(printArrayList);
						m_oPrintListAdapter.notifyDataSetChanged();
					}
				}
			break;
			}
		}
	}
	
	public void onAddAccount() {
		Intent intent = new Intent(this, AddPrinterAccountActivity.class);
		intent.putExtra("print_account", true);
		startActivityForResult(intent, 4098);
	}
	
	/**
	 * Message 1000 from PrinterListThread carries the printer JSON and the token used; a null
	 * payload shows a network toast and parseJson then leaves the list empty.
	 */
	private void initListThreadHandler(){
		mListThreadHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {

				Log.e("PrintActivity","handleMessage");
				if(msg.what == 1000)
				{
					Log.e("PrintActivity","MESSAGE_GET_PRINT_LIST");
					Bundle bundle;
					bundle = msg.getData();

					jsonData = bundle.getString("jsonData",null);
					m_Authtoken = bundle.getString("token", null);
					if(jsonData == null)
						onToastMessage(R.string.cm_err_network_connect);
					//JSON 파싱
					parseJson(jsonData);

					// A new adapter over printArrayList is set on each response, replacing the
					// initial null adapter.
					m_oPrintListAdapter = new ArrayAdapter<CharSequence>(mContext,R.layout.print_list_item,printArrayList);
					m_oPrintListView.setAdapter(m_oPrintListAdapter);

					//텍스트를 터치했을 시에 이벤트 처리를 위해서 사용한 부분
					m_oPrintListView.setOnItemClickListener(mOnItemClickListener);
				}
			}
		};
	}
	
	/**
	 * Position maps straight into mJsonArray; the printer id kept here is what SubmitThreadStart
	 * sends to.
	 */
	private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			JSONObject temp = null;
			try {
				temp  = mJsonArray.getJSONObject(position);
				m_sPrinterId = temp.getString("id");
			} catch (JSONException e) {
				e.printStackTrace();
				}
			
			if (temp != null) {
				try {
					showPrintOptionLayout(temp.getString("displayName"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}	
	};
	
	/**
	 * Empties printArrayList, then adds each printer's display name. getString throws if "id",
	 * "displayName" or "proxy" is missing, so the loop stops at the first printer lacking one and
	 * keeps the names before it.
	 */
	private void parseJson(String jsonData) {

		try {
			printArrayList.removeAll(printArrayList);
			
			if(jsonData != null){
				mJsonObject = new JSONObject(jsonData);
				if(mJsonObject != null){

					mJsonArray = mJsonObject.getJSONArray("printers");

					JSONObject temp = null;
					for(int i = 0; i < mJsonArray.length(); i ++){

						temp = mJsonArray.getJSONObject(i);
						temp.getString("id");
						String printerName = temp.getString("displayName");
						temp.getString("proxy");

						printArrayList.add(printerName);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Adds one menu item per stored account with ids counting up from nAccountIndex, directly
	 * after the Google accounts, and rebuilds the token list and row count in the same order.
	 */
	private void doWhileCursorToArray(int nAccountIndex, int nImageID){
		mDbAccountTokenList.clear();
		mCursor = null;
		mCursor = mAccountDbOpenHelper.getAllColumns();
		while(mCursor.moveToNext()){
			mCursor.getInt(mCursor.getColumnIndex("_id"));
			String tmpStr = mCursor.getString(mCursor.getColumnIndex("AccountId"));
			items.add(tmpStr);
			mMenuPopup.addMenu(nAccountIndex, nImageID, false, true, tmpStr);
			nAccountIndex++;
			mDbAccountTokenList.add(mCursor.getString(mCursor.getColumnIndex("AccountToken")));
		}
		mDbAccountCount = mCursor.getCount();
		mCursor.close();
	}
	
	/**
	 * True if the id is stored in the database, recording its token in getDbToken, or if a Google
	 * account name matches it. String.matches treats accountId as a regular expression pattern.
	 */
	private boolean getDbAccountId(String accountId) {
		mCursor = null;
		mCursor = mAccountDbOpenHelper.getAccountIdColumns(accountId);
		while (mCursor.moveToNext()) {
			String tmp = mCursor.getString(mCursor
					.getColumnIndex("AccountId"));
			if (tmp.equals(accountId)) {
				getDbToken = mCursor.getString(mCursor
						.getColumnIndex("AccountToken"));
				return true;
			}
		}
		
		if(m_oAccountManager != null && m_oAccountManager.getAccountsByType("com.google").length > 0) {
			for (int i = 0; i < m_oAccountManager.getAccountsByType("com.google").length; i++) {
				if(m_oAccountArray[i].name.matches(accountId)) return true;
			}
		}
		return false;
	}
	
	private void initSubmitHandler(){
		
		mSubmitThreadHandler = new Handler()
		{

			@Override
			public void handleMessage(Message msg) {

				// Message 1002 ends a submission. The progress dialog closes, a failure shows its
				// message, the list view returns, and the temporary exported PDF is deleted.
				if(msg.what == 1002)
				{
					DlgFactory.getInstance().dismisProgress(PrintActivity.this, 26);
					if(msg.arg1 != 0)
						onToastMessage(msg.arg1);
					hidePrintOptionLayout();
					
					if(mstrPdfExportFilePath != null && mstrPdfExportFilePath.length() > 0) {
						File delfile = new File(mstrPdfExportFilePath);
						if(delfile.isFile())
							delfile.delete();
					}

				}
			}
		};
	}
	
	/**
	 * Plain text is sent as the original file with its own type; anything else sends the exported
	 * PDF as "application/pdf".
	 */
	private void SubmitThreadStart(){
		if(mMimeType.equals("text/plain")){
			new PrinterSubmitThread(mContext, mSubmitThreadHandler, m_Authtoken, m_sPrinterId, mMimeType, m_strFilePath, m_nCopy).start(); 	
		}
		else{
			new PrinterSubmitThread(mContext, mSubmitThreadHandler, m_Authtoken, m_sPrinterId, "application/pdf", mstrPdfExportFilePath , m_nCopy).start();
		}
	}
	/**
	 * Reads the copy count and shows progress dialog 26. Text is submitted at once; other files
	 * are exported first and submitted from OnSaveDoc.
	 */
	public void RequestPrintIntent() {	
		
		m_nCopy = 1;
		m_nCopy = mPageCopyCnt.getIntData();
		
		showDialog(26);
		
		if(mMimeType.equals("text/plain")){
			SubmitThreadStart(); 
		}
		else{
			ExportToPdf();
		}

	}
	
	/**
	 * Builds a free output path next to the document, or in external storage if that directory
	 * cannot be written. PDFs get "_copy" so the source is not overwritten, and more is added
	 * while the name is taken: /x/a.pdf gives /x/a_copy.pdf, then /x/a_copy_copy.pdf.
	 */
	public void ExportToPdf(){
		int[] nPrintRange = null;
		if(mPrintSomeCheckBox.isChecked()){
			nPrintRange = ConvertPageRange();
			if(nPrintRange == null){
				//print 중단
				DlgFactory.getInstance().dismisProgress(PrintActivity.this, 26);
				return ;
			}
		}
		else
			mPageRangeCnt = 0;	//전체 인쇄인 경우 pdf 관련 range 값 을 0 으로 초기화 
		
		String savePath = new String(m_strFilePath);
		
		if(FileUtils.isSavableDirectory(m_strFilePath) == false){
			String LOCAL_ROOT_PATH = Environment.getExternalStorageDirectory().toString();
			savePath = LOCAL_ROOT_PATH +"/" + FileUtils.getFileName(m_strFilePath);
		}
		
		String strBase = FileUtils.getFileNameWithoutExt(savePath);
		if(mMimeType.equals("application/pdf")){
			strBase = strBase + "_copy";
		}
		mstrPdfExportFilePath = strBase + ".pdf";
		while(new File(mstrPdfExportFilePath).exists()){
			strBase = strBase + "_copy";
			mstrPdfExportFilePath = strBase + ".pdf";
		}

		// Passes the count and the page array; entries after the count may be zero, and a count of
		// 0 exports every page.
		mEvInterface.IExportPDF(mstrPdfExportFilePath, mPageRangeCnt, nPrintRange);
	}

	@Override
	public void OnSaveDoc(int bOk) {
		switch(bOk){
		case 1:
			m_nErrMsgId = 0;
			SubmitThreadStart(); 
			break;
		case 32:
			m_nErrMsgId = R.string.dm_open_document_truncated;
			break;
		case -1:
			m_nErrMsgId = R.string.cm_not_enough_memory;
			break;
		case -17:
			m_nErrMsgId = R.string.cm_err_file_write;
			break;
		case -16:
			m_nErrMsgId = R.string.dm_storage_not_enough;
			break;
		case -18:
			m_nErrMsgId = R.string.dm_storage_not_enough;
			break;
		case 48:
			m_nErrMsgId = 0;
			break;
		default:
			m_nErrMsgId = R.string.fm_err_unknown;
			break;
		}
		
		if( 0 < m_nErrMsgId ) {
			DlgFactory.getInstance().dismisProgress(PrintActivity.this, 26);
			onToastMessage(m_nErrMsgId);
		}
	}
	
	private int m_nErrMsgId = 0;
	private Toast m_ToastMsg = null;
	
	/**
	 * One Toast is reused and its text replaced, so quick successive messages replace each other
	 * instead of queueing.
	 */
	private void onToastMessage( int id ) {

		if( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText( getBaseContext(), id, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText( id );
		}

		m_ToastMsg.setGravity( Gravity.CENTER, 0, 0 );
		m_ToastMsg.show();
	}
	
	private void onToastMessage( String strMsg ) {

		if( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText( getBaseContext(), strMsg, Toast.LENGTH_SHORT );
		} else {
			m_ToastMsg.setText( strMsg );
		}

		m_ToastMsg.setGravity( Gravity.CENTER, 0, 0 );
		m_ToastMsg.show();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		
		// Lets the shared number input popup and an open account menu relayout for the new
		// configuration.
		CommonNumberInputPopupWindow.configurationChanged();
		
		if (mMenuPopup != null && mMenuPopup.isShowing())
			mMenuPopup.refresh();

		super.onConfigurationChanged(newConfig);
	}

	
}
