/*
 * Lets the user pick a file name and folder for exporting the open document as PDF, then hands the
 * chosen target back to the calling activity as its result. onCreate splits the caller's current
 * file path into a folder and a base name, decodes the mode and document type, and fills the name
 * field. The folder picker's reply in onActivityResult can switch the target to a web storage
 * service. A text watcher and checkFile keep the save button disabled while the name is blank or a
 * PDF with that name already exists in the folder. actionTitleBarButtonClick builds a local or
 * cloud result intent and finishes; an SD unmount or a close broadcast can also end the screen.
 */
package com.privenex.polarisoffice5.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMDefine;
import com.privenex.common.event.SdCardEvent;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileInputFilter;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.dialog.FileSelectActivity;

import java.io.File;

public class ExportToPdf extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE {

	private FileInputFilter m_oInputFilter = null;

	private SdCardEvent m_oSDReceiver = null;

	/**
	 * Holds the target folder in path and the base name in name; path is replaced by the folder
	 * picker and reset to the external storage root when it disappears.
	 */
	private FileListItem m_oItem = new FileListItem(); //< name, path, type, date, size, ext 항목 수집

	private int m_nOrientation = Configuration.ORIENTATION_UNDEFINED;

	private int	m_nLocaleCode;

	private boolean m_bUseEmail = false;

	private int 	m_nMode;				//< Viewer or Editor... etc...
	private int 	m_nType;				//< document type

	private String 	m_strOriginFile;		//< Exported original file

	/**
	 * -1 means local storage; any other value is the web storage service index returned by the
	 * folder picker, and it selects the cloud branch in actionTitleBarButtonClick.
	 */
	private int 	m_nServiceType = -1;
	/**
	 * These three are filled only when a cloud folder is picked, and they are copied into the
	 * cloud result intent.
	 */
	private String	m_strCurPath = null;
	private String	m_strTargetId = null;
	private String	m_strStorageId = null;

	private IntentFilter 		 m_oCloseFilter= null;
	private CloseActionReceiver  m_oCloseReceiver = null;

	private AlertTextWatcher m_oTextWatcher = null;

	private TextView mExtentionType = null;
	private TextView mFilename = null;
	private TextView mFolderpath = null;
	private TextView mFilePathError = null;
	private ImageView mEditIcon = null;
	private EditText m_etFileName = null;

	private CheckBox mSavePendrawCheckBox = null;
	private Toast		m_ToastMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		this.setContentView(R.layout.fm_export_pdf);

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 2);
		mActionTitleBar.setTitle(R.string.dm_export_to_pdf );
		mActionTitleBar.setButtonImage_ex(R.drawable.actionbar_save_pdf,R.string.bc_tooltip_save);
		mActionTitleBar.show();

		m_nLocaleCode = Utils.getCurrentLocaleType( this.getResources() );
		m_nOrientation = this.getResources().getConfiguration().orientation;
		Utils.setScreenMode( this.getWindow(), m_nOrientation );
		m_oItem.type = 1;

		Intent intent = this.getIntent();
		mFilePathError = (TextView)findViewById(R.id.save_error);
		intent.getIntExtra("key_filename", 0 );

		mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
		mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);
		mExtentionType.setText(".pdf");

		mFilename = (TextView)findViewById(R.id.saveas_filename);
		mFolderpath = (TextView)findViewById(R.id.saveas_location);

		int nOption = intent.getIntExtra( "key_content_mode", 0);

		// key_content_mode packs two values, which division and remainder by 0x10000 split apart:
		// 0x10003 gives mode 1 and type 3.
		m_nMode = nOption / 0x10000;
		m_nType = nOption % 0x10000;

		boolean bResult = intent.getBooleanExtra("PDFSaveToEmail", false);
		if (bResult)
		{
			m_bUseEmail = true;
		}
		// current filepath 요청
		String strCurFile = intent.getStringExtra( "key_current_file" );

		// key_current_file must be present, since a null here throws. For example,
		// "/sdcard/docs/report.docx" gives path "/sdcard/docs" and leaves "report.docx" to become
		// the name.
		int nPos = strCurFile.lastIndexOf('/');
		if ( nPos >= 0 ) {
			m_oItem.path = strCurFile.substring( 0, nPos );
			strCurFile = strCurFile.substring( nPos+1 );
			// Truncation happens before the extension is stripped, so a long name can lose its
			// extension here as well.
			if (strCurFile.length() > FMDefine.MAX_FILENAME_LENGTH )
				strCurFile = strCurFile.substring(0, FMDefine.MAX_FILENAME_LENGTH);
			// 앱 내부 경로는 외부 저장소 경로로 교정
			if ( m_oItem.path.contains( "data/com.") || m_oItem.path.contains( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH ))
				m_oItem.path = Environment.getExternalStorageDirectory().toString();
		} else {
			m_oItem.path = Environment.getExternalStorageDirectory().toString();
		}
		// Dropbox 연동시 Path 교정
		if(DeviceConfig.DropboxDI.USE_DROPBOX_DI())
		{
			// When this device config flag is on, the device cloud path replaces any folder
			// derived above.
			m_oItem.path = DeviceConfig.DropboxDI.getDeviceCloudPath();
		}
		// The name is cut at the last dot, so "report.docx" gives "report" and "a.b.c" gives
		// "a.b"; a name with no dot is kept whole.
		nPos = strCurFile.lastIndexOf('.');
		if ( nPos >= 0 ) {
			m_oItem.name = strCurFile.substring( 0, nPos );
		} else {
			m_oItem.name = strCurFile;
		}
		// extention 얻어오기
		m_oItem.ext = FileUtils.getFileExtension( m_nType, false );
		// A null extension means the document type is not recognised, so the export is cancelled.
		if ( m_oItem.ext == null ) {
			// super.onCreate is still called before finishing, because an activity must call
			// through to it.
			super.onCreate( savedInstanceState );
			this.setResult( RESULT_CANCELED );
			this.finish();
		} else {
			// 저장해야할 파일의 풀패스 경로를 얻는다.
			if ( m_nMode == 0) {
				m_strOriginFile = m_oItem.getAbsolutePath();
			} else if ( m_nMode == 1 ) {
				m_strOriginFile = m_oItem.getPath();
			} else {
				// Any mode other than 0 or 1 cancels; the return skips all the receiver and view
				// setup below.
				super.onCreate( savedInstanceState );
				this.setResult( RESULT_CANCELED );
				this.finish();
				return;
			}

			// The SD receiver is registered only on this path, which is why onDestroy checks it
			// for null before unregistering.
			m_oSDReceiver = new SdCardEvent();				//< sd 리시버 생성
			m_oSDReceiver.setSdListener( this );
			this.registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );	//< sd 리시버 등록

			// This lets another screen close the export dialog by sending the close action;
			// CloseActionReceiver finishes on it.
			m_oCloseReceiver = new CloseActionReceiver();
			m_oCloseFilter = new IntentFilter();
			m_oCloseFilter.addAction( "com.privenex.polarisoffice5.CLOSE" );
			this.registerReceiver( m_oCloseReceiver, m_oCloseFilter );

			m_etFileName = (EditText) findViewById( R.id.saveas_editname );
			m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
			m_etFileName.setText( m_oItem.name );
			// The whole default name is selected so that typing replaces it at once.
			m_etFileName.setSelection(0, m_oItem.name.length());
			m_etFileName.requestFocus();
			m_etFileName.setOnClickListener(mEditTextClick);

			m_oInputFilter = new FileInputFilter( this );
			// FileInputFilter's filters apply to every edit of the name field.
			m_etFileName.setFilters( m_oInputFilter.getFilters() );

			TextView btnFolder = (TextView) findViewById( R.id.saveas_folder );
			btnFolder.setText( m_oItem.path );

			// 폴더 변경 버튼
			LinearLayout folderButton = (LinearLayout) findViewById( R.id.saveas_btn );
			folderButton.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent folderSelect = new Intent( ExportToPdf.this, FileSelectActivity.class );
					folderSelect.putExtra( "key_current_file", m_strOriginFile );
					folderSelect.putExtra( "key_current_folder", m_oItem.getPath() );
					folderSelect.putExtra( "key_interanl_mode", 13 );
					// Request code 1; onActivityResult does not check the request code, so it
					// treats any OK result as a folder pick.
					ExportToPdf.this.startActivityForResult(folderSelect, 1);
				}
			});

			AlertTextWatcher m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
			m_etFileName.addTextChangedListener(m_oTextWatcher);

			// Checks the default name straight away, so an existing "<name>.pdf" in the folder
			// shows the error and blocks saving before any typing.
			if(!checkFile(m_etFileName.getText().toString()))
			{
				mFilePathError.setVisibility(View.VISIBLE);
				mActionTitleBar.setButtonEnabled(false);
			}

			// Activity 최초 시작시 입력창 포커스 설정
			this.getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN );

			// super.onCreate runs only after the layout and receivers are set up; the early-finish
			// paths call it before finishing.
			super.onCreate( savedInstanceState );

			// Pen Scribble 저장 기능 버튼과 toggle 적용
			mSavePendrawCheckBox = (CheckBox) findViewById( R.id.save_pendraw_checkbox );

			// Tapping anywhere in the row toggles the checkbox; its state is sent back as
			// key_save_include_pendraw.
			LinearLayout savePenDrawLayout = (LinearLayout)findViewById( R.id.save_pendraw );
			savePenDrawLayout.setOnClickListener( new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mSavePendrawCheckBox.toggle();
				}
			});
		}
	}

	/**
	 * Clicking the name field resets its text colour to black.
	 */
	EditText.OnClickListener mEditTextClick = new EditText.OnClickListener() {
		@Override
		public void onClick(View v) {
			EditText editbox = (EditText) v;
			editbox.setTextColor(Color.BLACK);
		}
	};

	/**
	 * Sd card Broadcastreceiver 인터페이스 콜백함수
	 * 받아온 intent로 분기해서 sd 상태별 처리를 한다.
	 */
	@Override
	public void isSdCardAction( String nowAction )
	{
		// Only the unmount action is handled, and it is also the only action in
		// getSdcardIntentFilter. If the exported file is gone the screen closes; otherwise a
		// vanished target folder falls back to the external storage root.
		if( nowAction.equals( Intent.ACTION_MEDIA_UNMOUNTED ) ) {
			File file = new File(m_strOriginFile);
			if(file.exists() == false)
			{
				finish();
			}
			else
			{
				File file1 = new File(m_oItem.getPath());
				if(file1.exists() == false)
				{
					// 저장할 파일 경로가 지워졌다면 root로 설정
					m_oItem.path = Environment.getExternalStorageDirectory().toString();
					Button btnFolder = (Button) findViewById( R.id.saveas_folder );
					btnFolder.setText( m_oItem.path );
				}
			}

		}
	}

	@Override
	public void onLocaleChange( int nLocale ) {

		// Reloads every visible label from resources so that they follow the new locale.
		mFilename.setText(R.string.fm_saveas_filename);
		mFolderpath.setText(R.string.dm_folder_path);

		TextView savePendraw = (TextView)findViewById( R.id.save_pendraw_textview );
		if( savePendraw != null ){
			savePendraw.setText( R.string.dm_save_pendraw);
		}

		if( mFilePathError != null ) {
			mFilePathError.setText( R.string.fm_err_already_exist );
		}

		if ( m_etFileName != null ) {
			m_etFileName.setHint( R.string.cm_hint_filename );
		}
	}

	@Override
	public IntentFilter getSdcardIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		// Media broadcasts carry a file: URI as data, so without this scheme the filter would not
		// match them.
		intentFilter.addDataScheme("file");
		return intentFilter;
	}

	//**************************************************************************
	// Message 관련
	//**************************************************************************

	public void onToastMessage( int err ) {
		// A single Toast is reused, so repeated errors replace its text instead of queueing new
		// toasts.
		String errMsg = FileError.getErrorMessage( this, err );
		if ( m_ToastMsg == null ) {
			m_ToastMsg = Toast.makeText( this, errMsg, Toast.LENGTH_SHORT );
		} else
			m_ToastMsg.setText(errMsg);
		m_ToastMsg.setGravity( Gravity.CENTER_VERTICAL, 0, 0 );
		m_ToastMsg.show();
	}

	private boolean checkFile(String a_Filename)
	{
		boolean bRet = false;

		// Returns true only for a non-blank name whose PDF is absent from the current folder:
		// folder "/sdcard" with name "report" checks "/sdcard/report.pdf".
		if( a_Filename != null && !a_Filename.equals("") && a_Filename.trim().length() != 0 )
		{
			File file = new File(m_oItem.getPath() + "/" + a_Filename + "." + "pdf");

			if(file.exists() == false)
			{
				bRet = true;
			}
		}


		return bRet;
	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if( imm != null )
		{
			try
			{
				// getCurrentFocus can return null when no view has focus; the resulting
				// NullPointerException is caught and logged.
				imm.hideSoftInputFromWindow (getWindow().getCurrentFocus().getWindowToken(), 0);
			}
			catch (NullPointerException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Both receivers stay null when onCreate finished early, so each is unregistered only if
		// it was created.
		if( m_oSDReceiver != null )
			this.unregisterReceiver( m_oSDReceiver );					//< sd리시버 해제
		if( m_oCloseReceiver != null )
			this.unregisterReceiver( m_oCloseReceiver );

		if ( mFilePathError != null) {
			// Drawables are unbound from the root view before super.onDestroy.
			Utils.unbindDrawables( mFilePathError.getRootView() );
		}

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves the folder, service and labels unchanged.
		if ( resultCode == RESULT_OK ) {
			ImageView ivLocationIcon = (ImageView)findViewById( R.id.save_location_icon );
			TextView tvLocationName = (TextView)findViewById( R.id.save_location_name );
			TextView btnFolder = (TextView) findViewById( R.id.saveas_folder );
			// A missing or -1 service type means a local folder, shown with the SD card icon and
			// label.
			m_nServiceType = data.getIntExtra( "key_sync_service_type", -1 );
			if ( m_nServiceType == -1) {
				ivLocationIcon.setImageResource( R.drawable.fm_navigation_sdcard );
				tvLocationName.setText( R.string.sd_card );
			} else {
				m_strCurPath = data.getStringExtra( "key_sync_file_path" );
				m_strStorageId = data.getStringExtra( "key_sync_storage_id" );
				m_strTargetId = data.getStringExtra( "key_sync_target_id" );
				// Builds a pressed/normal icon from the service's two bitmaps. The pressed state
				// is added first because StateListDrawable uses the first matching entry, and the
				// negated state matches every other case.
				Drawable normal = new BitmapDrawable(  WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2 ); // normal이미지 리트로 변환
				Drawable select = new BitmapDrawable(  WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3 ); // select이미지 리트로 변환
				StateListDrawable selector = new StateListDrawable();
				selector.addState(new int[] { android.R.attr.state_pressed } , select);    // pressed 상태
				selector.addState(new int[] { -android.R.attr.state_pressed } , normal);    // none pressed 상태
				ivLocationIcon.setImageDrawable( selector );
				tvLocationName.setText( WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName );
			}
			// The returned folder becomes both the label and m_oItem.path, so later checks and the
			// local result path use it.
			btnFolder.setText( data.getStringExtra( "key_new_folder" ) );
			m_oItem.path = (String)btnFolder.getText();

			EditText et = (EditText)findViewById(R.id.saveas_editname);
			// Re-runs the name check against the new folder so the button and error follow the new
			// location.
			if(!checkFile(et.getText().toString()))
			{
				mActionTitleBar.setButtonEnabled(false);

				mFilePathError.setVisibility(View.VISIBLE);
			}
			else
			{
				mActionTitleBar.setButtonEnabled(true);

				mFilePathError.setVisibility(View.GONE);
			}
		}
	}

	//**************************************************************************
	// Action title bar button
	//**************************************************************************
	public void actionTitleBarButtonClick() {
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		// Local result path: for folder "/sdcard" and name "report" it is "/sdcard/report.pdf".
		String filepath = m_oItem.getPath() + "/" + et.getText().toString() + ".pdf";

		//Local
		if ( m_nServiceType == -1 ) {
			// Checks again at click time, because the file may have appeared since the last edit.
			if ( checkFile( et.getText().toString() ) ) {
				et.removeTextChangedListener( m_oTextWatcher );
				// 팝업창에서 선택된 파일 이름 처리
				Intent result = new Intent();
				result.putExtra( "key_new_file", filepath );
				result.putExtra( "key_save_include_pendraw", mSavePendrawCheckBox.isChecked() ); // Check pen scribble option;
				if( m_bUseEmail == true )
				{
					result.putExtra("PDFSaveToEmail", true);
				}

				ExportToPdf.this.setResult( RESULT_OK, result );
				ExportToPdf.this.finish();
			} else {
				// If the check fails, an error toast is shown and the screen stays open.
				onToastMessage( -3 );
			}
		} else {	//Cloud
			WebFileManager webFileManager = WebFileManager.getInstance(this);

			String absolutepath = "";
			// A root cloud folder "/" gives "/report.pdf" rather than "//report.pdf"; other
			// folders give "<folder>/report.pdf".
			if(m_strCurPath.equals("/"))
			{
				absolutepath = "/" + et.getText().toString() + ".pdf";
			}
			else
			{
				absolutepath = m_strCurPath + "/" + et.getText().toString() + ".pdf";
			}

			// Existence is checked on the web storage for this service and storage id, not on the
			// local disk.
			if ( webFileManager.isExistWebFile(m_nServiceType, m_strStorageId, absolutepath) == false ) {
				et.removeTextChangedListener( m_oTextWatcher );

				Intent result = new Intent();
				result.putExtra( "key_new_file", filepath );
				// This branch already has a service type other than -1, so key_new_file is
				// overwritten with a path under the temp folder. The sync extras carry the cloud
				// path, service and ids.
				if ( m_nServiceType != -1 ) {
					File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
					String temSavePath = defaultDir.getAbsoluteFile()+ "/" + et.getText().toString() + ".pdf";
					result.putExtra( "key_new_file", temSavePath );
					result.putExtra( "key_sync_current_file", absolutepath );
					result.putExtra( "key_sync_file_path", m_strCurPath );
					result.putExtra( "key_sync_service_type", m_nServiceType );
					result.putExtra( "key_sync_storage_id", m_strStorageId );
					result.putExtra( "key_sync_target_id", m_strTargetId );
					result.putExtra( "key_save_include_pendraw", mSavePendrawCheckBox.isChecked() ); // Check pen scribble option;
				}

				ExportToPdf.this.setResult( RESULT_OK, result );
				ExportToPdf.this.finish();
			} else {
				onToastMessage( -3 );
			}
		}
	}

	/**
	 * Re-evaluates the name on every change; only onTextChanged acts.
	 */
	private class AlertTextWatcher implements TextWatcher
	{
		private Button button;
		public AlertTextWatcher(Button button)
		{
			this.button = button;
		}

		@Override
		public void afterTextChanged(Editable s)
		{

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String value = s.toString();
			int nLen = value.trim().length();

			// A blank or whitespace-only name disables saving without showing the already-exists
			// error.
			if( nLen == 0 )
			{
				mActionTitleBar.setButtonEnabled(false);
			}
			else
			{
				// The error is hidden first so that it clears when a name becomes valid, and it is
				// shown again only if checkFile fails.
				mFilePathError.setVisibility(View.GONE);

				if( !checkFile(value) )
				{
					mFilePathError.setVisibility(View.VISIBLE);
					mActionTitleBar.setButtonEnabled(false);
				}
				else
				{
					mActionTitleBar.setButtonEnabled(true);
				}
			}
		}
	};

	/**
	 * Finishes this activity when the close action is broadcast; other actions are ignored.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action!=null && action.equals("com.privenex.polarisoffice5.CLOSE"))
				ExportToPdf.this.finish();
		}

	}

}
