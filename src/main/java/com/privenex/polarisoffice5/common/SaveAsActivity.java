/*
 * Lets the user pick a new name and folder for the current document and returns the chosen path to
 * the caller through setResult, either on local storage or on a web storage service. onCreate
 * reads the caller's extras and works out the target folder, base name and extension. It then
 * wires up the name field, the folder picker and the pen-drawing checkbox. checkFile validates the
 * name on every edit and after each folder pick, and the title-bar save button is enabled only
 * while the name is non-blank and no local file of that name exists. Receivers for SD-card unmount
 * and a close broadcast are registered in onCreate and unregistered in onDestroy.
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

/**
 * All save state centres on m_oItem. Its path, name and ext fields are rewritten as the user edits
 * the name and picks folders, and they are read again when the result is built.
 */
public class SaveAsActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCEXTENSION_TYPE {

	/**
	 * m_nMode and m_nType are unpacked from key_content_mode. m_nLocaleCode holds the last seen
	 * locale so onConfigurationChanged relabels views only when the locale actually changes.
	 */
	private int m_nLocaleCode, m_nMode, m_nType;

	private FileInputFilter m_oInputFilter = null;
	private SdCardEvent     m_oSDReceiver = null;

	/**
	 * path is the target folder, name is the base name without extension, and ext is derived from
	 * m_nType. type is fixed to 1 in onCreate.
	 */
	protected FileListItem  m_oItem = new FileListItem();
	/**
	 * Set once in onCreate from m_oItem before any folder change. It is passed to the folder
	 * picker and tested for existence on SD-card unmount.
	 */
	protected String        m_strOriginFile;

	private int             m_nOrientation = Configuration.ORIENTATION_UNDEFINED;

	/**
	 * -1 means local storage. Any other value is used as an index into
	 * WebStorageAPI.WSConfigDataList and sends saving down the web branch of
	 * actionTitleBarButtonClick.
	 */
	private int             m_nServiceType = -1;
	private String          m_strCurPath = null;
	private String          m_strTargetId = null;
	private String          m_strStorageId = null;

	private IntentFilter        m_oCloseFilter = null;
	private CloseActionReceiver m_oCloseReceiver = null;

	// input alert for the file name
	private AlertTextWatcher    m_oTextWatcher  = null;
	private TextView      mExtentionType     = null;
	private TextView      mFilePathError     = null;
	private ImageView     mEditIcon          = null;
	protected EditText    m_etFileName       = null;
	private CheckBox      mSavePenDrawCheckBox = null;
	private LinearLayout mFilePathErrorLayout = null;

	private Toast m_ToastMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fm_saveas_dialog);

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 1);
		mActionTitleBar.setTitle(R.string.dm_save_as);
		mActionTitleBar.setButtonImage_ex(R.drawable.actionbar_save, R.string.bc_tooltip_save);
		mActionTitleBar.show();

		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);

		m_oItem.type = 1;

		Intent oIntent = getIntent();
		// These sync extras are absent for a local save, which leaves the service type at -1 and
		// the three strings null.
		m_nServiceType = oIntent.getIntExtra("key_sync_service_type", -1);
		m_strCurPath = oIntent.getStringExtra("key_sync_file_path");
		m_strStorageId = oIntent.getStringExtra("key_sync_storage_id");
		m_strTargetId = oIntent.getStringExtra("key_sync_target_id");
		boolean mbBroadcastMode = oIntent.getBooleanExtra("key_broadcast_mode", false);

		mFilePathError = (TextView)findViewById(R.id.save_error);
		mFilePathErrorLayout = (LinearLayout) findViewById(R.id.save_attention_layout);
		mFilePathErrorLayout.setVisibility(View.GONE);

		// nType only chooses the extension label, the icon and whether the pen-drawing option is
		// shown. The extension actually saved comes from key_content_mode further down. Values not
		// matched by a case leave the layout's default label and icon.
		int nType = oIntent.getIntExtra("key_filename", 0);
		mExtentionType = (TextView)findViewById(R.id.saveas_editformat);
		mEditIcon = (ImageView)findViewById(R.id.saveas_editicon);
		switch(nType)
		{
		case 3:
			mExtentionType.setText(".hwp");
			mEditIcon.setImageResource(R.drawable.ico_file_hwp);
			break;
		case 2:
			mExtentionType.setText(".doc");
			mEditIcon.setImageResource(R.drawable.ico_file_doc);
			break;
		case 5:
			mExtentionType.setText(".xls");
			mEditIcon.setImageResource(R.drawable.ico_file_xls);
			break;
		case 1:
			mExtentionType.setText(".ppt");
			mEditIcon.setImageResource(R.drawable.ico_file_ppt);
			break;
		case 39:
			mExtentionType.setText(".pps");
			mEditIcon.setImageResource(R.drawable.ico_file_pps);
			break;
		case 40:
			mExtentionType.setText(".ppsx");
			mEditIcon.setImageResource(R.drawable.ico_file_pps);
			break;
		case 6:
			mExtentionType.setText(".pdf");
			mEditIcon.setImageResource(R.drawable.ico_file_pdf);
			break;
		case 12:
			mExtentionType.setText(".txt");
			mEditIcon.setImageResource(R.drawable.ico_file_txt);
			break;
		case 18:
			mExtentionType.setText(".docx");
			mEditIcon.setImageResource(R.drawable.ico_file_docx);
			break;
		case 20:
			mExtentionType.setText(".xlsx");
			mEditIcon.setImageResource(R.drawable.ico_file_xlsx);
			break;
		case 19:
			mExtentionType.setText(".pptx");
			mEditIcon.setImageResource(R.drawable.ico_file_pptx);
			break;
		}

		int nOption = oIntent.getIntExtra("key_content_mode", 0);
		// The extra packs the mode in the upper 16 bits and the document type in the lower 16. For
		// example, 65554 gives mode 1 and type 18.
		m_nMode = nOption / 65536;
		m_nType = nOption % 65536;


		// There is no null check, so the caller must always supply key_current_file.
		String strCurFile = oIntent.getStringExtra("key_current_file");

		// Splits at the last slash: "/sdcard/docs/report.docx" gives the folder "/sdcard/docs" and
		// the file part "report.docx".
		int nPos  = strCurFile.lastIndexOf('/');
		if (nPos >= 0) {
			m_oItem.path = strCurFile.substring(0, nPos);
			strCurFile = strCurFile.substring(nPos + 1);

			// The file part is cut to MAX_FILENAME_LENGTH characters while its extension is still
			// attached, so the extension is what gets shortened first.
			if ( strCurFile.length() > FMDefine.MAX_FILENAME_LENGTH) {
				strCurFile = strCurFile.substring(0, FMDefine.MAX_FILENAME_LENGTH );
			}

			// Folders containing "data/com." or the office root path are replaced by the external
			// storage root, as is a file name with no slash at all.
			if (m_oItem.path.contains("data/com.") || m_oItem.path.contains(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH)) {
				m_oItem.path = Environment.getExternalStorageDirectory().toString();
			}
		} else {
			m_oItem.path = Environment.getExternalStorageDirectory().toString();
		}
		
		// Dropbox DI devices save to the device cloud path
        if( DeviceConfig.DropboxDI.USE_DROPBOX_DI() )
        {
            // When this device config applies, it overrides every folder chosen above.
            m_oItem.path = DeviceConfig.DropboxDI.getDeviceCloudPath();
        }

		// Only the last extension is stripped: "a.b.docx" becomes "a.b", and a name with no dot is
		// kept whole.
		nPos  = strCurFile.lastIndexOf('.');
		if (nPos >= 0) {
			m_oItem.name = strCurFile.substring(0, nPos);
		} else {
			m_oItem.name = strCurFile;
		}

		// A null extension means m_nType has no known extension. The activity then cancels before
		// any receiver is created, so onDestroy's null checks skip unregistering.
		m_oItem.ext = FileUtils.getFileExtension(m_nType, false);
		if(m_oItem.ext == null)
		{
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		// Mode 1 records the item's absolute path and mode 0 only its folder. Any other mode
		// cancels the same way an unknown type does.
		if (m_nMode == 1) {
			m_strOriginFile = m_oItem.getAbsolutePath();

		} else if (m_nMode == 0) {
			m_strOriginFile = m_oItem.getPath();

		} else {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}

		int nMode = oIntent.getIntExtra("key_save_menu", 0);
		if (nMode == 0 || nMode == 1)
			mActionTitleBar.setTitle(R.string.dm_save_as);
		mActionTitleBar.show();

		// Receivers are registered only after both validations above pass; onDestroy removes them.
		m_oSDReceiver = new SdCardEvent();
		m_oSDReceiver.setSdListener(this);
		registerReceiver( m_oSDReceiver, getSdcardIntentFilter() );

		m_oCloseReceiver = new CloseActionReceiver();
		m_oCloseFilter = new IntentFilter();
		m_oCloseFilter.addAction( "com.privenex.polarisoffice5.CLOSE" );
		registerReceiver( m_oCloseReceiver, m_oCloseFilter );

		m_etFileName = (EditText) findViewById(R.id.saveas_editname);
		m_etFileName.setText(m_oItem.name);
		m_etFileName.setHighlightColor(getResources().getColor(R.color.cm_edit_text_highlight));
		// Pre-selects the whole base name so the first keystroke replaces it.
		m_etFileName.setSelection(0, m_oItem.name.length());
		m_etFileName.requestFocus();

		m_oInputFilter = new FileInputFilter(this);
		m_etFileName.setFilters(m_oInputFilter.getFilters());

		TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);
		btnFolder.setText(m_oItem.path);
		// When a web folder path is given it replaces the label, while m_oItem.path keeps the
		// local folder.
		if(m_strCurPath != null)
			btnFolder.setText(m_strCurPath);

		ImageView ivLocationIcon = (ImageView) findViewById(R.id.save_location_icon);
		TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
		if(m_nServiceType == -1)
		{
			ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
			tvLocationName.setText(R.string.sd_card);
		}
		else
		{
			// The web service icon is sized to 40 by 41.5 dip and shows WSIcon3 while pressed and
			// WSIcon2 otherwise. onActivityResult repeats the same block after a pick.
			LinearLayout.LayoutParams linearLayoutParam  = (LinearLayout.LayoutParams) ivLocationIcon.getLayoutParams();
			linearLayoutParam.width = Utils.dipToPixel(this, 40.0f);
			linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
			ivLocationIcon.setLayoutParams(linearLayoutParam);

			Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
			Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);
			StateListDrawable selector = new StateListDrawable();
			selector.addState(new int[]{android.R.attr.state_pressed}, select);
			selector.addState(new int[]{-android.R.attr.state_pressed}, normal);
			ivLocationIcon.setImageDrawable(selector);

			tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
		}

		LinearLayout folderButton = (LinearLayout) findViewById(R.id.saveas_btn);
		folderButton.setOnClickListener( new View.OnClickListener() {

			public void onClick(View v) {
				// Launched with request code 1. onActivityResult handles any OK result without
				// checking the request code.
				Intent fileSelectIntent = new Intent(SaveAsActivity.this, FileSelectActivity.class);
				fileSelectIntent.putExtra("key_current_file",  m_strOriginFile);
				fileSelectIntent.putExtra("key_service_type",  m_nServiceType);
				fileSelectIntent.putExtra("key_interanl_mode", 13);

				// Local storage passes the current local folder. Web storage passes the web folder
				// plus the target and storage ids so the picker opens the same account and
				// location.
				if(m_nServiceType == -1)
				{
					fileSelectIntent.putExtra("key_storage_type", 1);
					fileSelectIntent.putExtra("key_current_folder", m_oItem.path);
				}
				else
				{
					fileSelectIntent.putExtra("key_storage_type", 2);
					fileSelectIntent.putExtra("key_current_folder", m_strCurPath);
					fileSelectIntent.putExtra("key_file_id", m_strTargetId);
					fileSelectIntent.putExtra("key_account_id", m_strStorageId);
				}

				startActivityForResult(fileSelectIntent, 1);
			}
		});


		// The watcher only reacts to later edits, so the initial button and error state are set
		// explicitly just below.
		AlertTextWatcher m_oTextWatcher = new AlertTextWatcher(mActionTitleBar.getButton());
		m_etFileName.addTextChangedListener(m_oTextWatcher);

		// checkFile tests the local m_oItem folder even when a web service is selected.
		mActionTitleBar.setButtonEnabled(checkFile(m_etFileName.getText().toString()));
		if(!checkFile(m_etFileName.getText().toString()))
		{
			mFilePathErrorLayout.setVisibility(View.VISIBLE);
		}

		// Keeps the keyboard visible and pans the window instead of resizing it.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		mSavePenDrawCheckBox = (CheckBox)findViewById(R.id.save_pendraw);
		LinearLayout m_SavePenDrawLayout = (LinearLayout)findViewById(R.id.save_pendraw_layout);
		// Tapping anywhere on the row toggles the checkbox, not only the box itself.
		m_SavePenDrawLayout.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				mSavePenDrawCheckBox.toggle();
			}
		});

		// pen drawing cannot be saved in broadcast mode or for pdf, txt, hwp, pps, doc, ppt and xls
		if((mbBroadcastMode || nType == 6) || (nType == 12) || (nType == 3)
				|| (nType == 39) || (nType == 2) || (nType == 1)
				|| (nType == 5))
		{
			m_SavePenDrawLayout.setVisibility(View.GONE);
			TextView savePenDrawComment = (TextView)findViewById(R.id.save_pendraw_comment);
			savePenDrawComment.setVisibility(View.GONE);
		}

	}

	/**
	 * Builds the local path as folder/name.ext, for example "/sdcard" + "plan" + "docx" giving
	 * "/sdcard/plan.docx". The local branch re-runs checkFile, while the web branch asks
	 * WebFileManager whether the remote file exists. If either check fails, the error message for
	 * -3 is shown and the activity stays open.
	 */
	public void	actionTitleBarButtonClick()
	{
		EditText et = (EditText)findViewById(R.id.saveas_editname);
		String filepath = m_oItem.getPath() + "/"+ et.getText().toString() + "." + m_oItem.ext;

		if(m_nServiceType == -1)
		{
			if (checkFile(et.getText().toString())) {
				et.removeTextChangedListener(m_oTextWatcher);
				Intent intent = new Intent();
				intent.putExtra("key_new_file",  filepath);
				intent.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());
				setResult(RESULT_OK, intent);
				finish();
			} else {
				onToastMessage(-3);
			}
		}
		else
		{
			WebFileManager webFileManager = WebFileManager.getInstance( this );
			String absolutepath;

			// A root folder of "/" is special-cased so the remote path does not begin with "//".
			if(m_strCurPath.equals("/"))
			  absolutepath = "/" + et.getText().toString() + "." + m_oItem.ext;
			  else
			   absolutepath = m_strCurPath + "/"+ et.getText().toString() + "." + m_oItem.ext;

			// Only the remote service is checked here; the local filepath is not tested in this
			// branch.
			if (!webFileManager.isExistWebFile( m_nServiceType, m_strStorageId, absolutepath)) {
				et.removeTextChangedListener(m_oTextWatcher);
				Intent intent = new Intent();
				intent.putExtra("key_new_file",  filepath);
				if(m_nServiceType != -1)
				{
					// key_new_file is replaced by a file of the same name under TEMP_PATH. The
					// sync extras carry the remote path, folder, service type and ids back to the
					// caller.
					File path = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
					String strPath = path.getAbsoluteFile()+"/"+et.getText().toString()+"."+m_oItem.ext;
					intent.putExtra("key_new_file",  strPath);

					intent.putExtra("key_sync_current_file",  absolutepath);
					intent.putExtra("key_sync_file_path",  m_strCurPath);
					intent.putExtra("key_sync_service_type",  m_nServiceType);
					intent.putExtra("key_sync_storage_id",  m_strStorageId);
					intent.putExtra("key_sync_target_id",  m_strTargetId);
					intent.putExtra("key_save_include_pendraw", mSavePenDrawCheckBox.isChecked());

				}

				setResult(RESULT_OK, intent);
				finish();
			} else {
				onToastMessage(-3);
			}

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// The window token comes from the focused view, so the keyboard is hidden only when some
		// view has focus.
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		if(getWindow().getCurrentFocus()!=null)
			imm.hideSoftInputFromWindow(getWindow().getCurrentFocus().getWindowToken(), 0);
	}


	@Override
	public void onDestroy() {
		// These null checks cover an early finish in onCreate before the receivers were created.
		if (m_oSDReceiver != null)
			unregisterReceiver(m_oSDReceiver);

		if(m_oCloseReceiver != null)
			unregisterReceiver( m_oCloseReceiver );

		// mEditIcon is assigned before any early return in onCreate, so its root view reaches the
		// whole layout here.
		if(mEditIcon != null)
			Utils.unbindDrawables(mEditIcon.getRootView());

		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves all state and views unchanged.
		if (resultCode == RESULT_OK) {
			ImageView ivLocationIcon = (ImageView) findViewById(R.id.save_location_icon);
			TextView tvLocationName = (TextView) findViewById(R.id.save_location_name);
			TextView btnFolder = (TextView) findViewById(R.id.saveas_folder);

			// A missing extra resets to local storage. When switching to local, the web path and
			// ids keep their previous values.
			m_nServiceType = data.getIntExtra("key_sync_service_type", -1);
			if(m_nServiceType == -1)
			{
				ivLocationIcon.setImageResource(R.drawable.fm_navigation_sdcard);
				tvLocationName.setText(R.string.sd_card);
			}
			else
			{
				m_strCurPath = data.getStringExtra("key_sync_file_path");
				m_strStorageId = data.getStringExtra("key_sync_storage_id");
				m_strTargetId = data.getStringExtra("key_sync_target_id");

				LinearLayout.LayoutParams linearLayoutParam  = (LinearLayout.LayoutParams) ivLocationIcon.getLayoutParams();
				linearLayoutParam.width = Utils.dipToPixel(this, 40.0f);
				linearLayoutParam.height = Utils.dipToPixel(this, 41.5f);
				ivLocationIcon.setLayoutParams(linearLayoutParam);

				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon2);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSIcon3);
				StateListDrawable selector = new StateListDrawable();
				selector.addState(new int[]{android.R.attr.state_pressed}, select);
				selector.addState(new int[]{-android.R.attr.state_pressed}, normal);
				ivLocationIcon.setImageDrawable(selector);

				tvLocationName.setText(WebStorageAPI.WSConfigDataList.get(m_nServiceType).WSName);
			}

			// The picked folder becomes m_oItem.path for both local and web storage, and the name
			// is then revalidated against it.
			btnFolder.setText(data.getStringExtra("key_new_folder"));
			m_oItem.path = (String)btnFolder.getText();

			EditText et = (EditText)findViewById(R.id.saveas_editname);
			if(!checkFile(et.getText().toString()))
			{
				mActionTitleBar.setButtonEnabled(false);
				mFilePathErrorLayout.setVisibility(View.VISIBLE);
			}
			else
			{
				mActionTitleBar.setButtonEnabled(true);
				mFilePathErrorLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Returns false for a null, empty or whitespace-only name. Otherwise it returns true only if
	 * no file named folder/name.ext exists locally; for example, "  " gives false.
	 */
	private boolean checkFile(String newName) {
		if (newName != null &&
				!newName.equals("") &&
				newName.trim().length() != 0) {

			File file = new File(m_oItem.getPath() + "/" + newName + "." + m_oItem.ext);
			return (file.exists()) ? false : true;
		} else {
			return false;
		}
	}

	/**
	 * Reuses one Toast, so repeated errors replace its text instead of queueing new toasts.
	 */
	public void onToastMessage(int err) {

		String error = FileError.getErrorMessage(this, err);

		if(m_ToastMsg == null) {
			// 최초 1회
			m_ToastMsg = Toast.makeText(this, error, Toast.LENGTH_SHORT);
		} else {
			m_ToastMsg.setText(error);
		}

		m_ToastMsg.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
		m_ToastMsg.show();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Screen mode is reapplied only on an orientation change, and labels are reloaded only on
		// a locale change.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if (m_nOrientation != _newConfig.orientation) {
			m_nOrientation = _newConfig.orientation;
			Utils.setScreenMode(getWindow(), m_nOrientation);
		}

		if (m_nLocaleCode != nlocale) {
			m_nLocaleCode = nlocale;

			// Re-reads each label from resources so it shows the new locale's string. The
			// pen-drawing views are null-checked before use.
			setTitle(R.string.fm_saveas_title);
			TextView tv = (TextView)findViewById(R.id.saveas_filename);
			tv.setText(R.string.cm_hint_filename);

			((TextView)findViewById(R.id.saveas_location)).setText(R.string.fm_saveas_location);

			TextView savePendraw = (TextView)findViewById(R.id.save_pendraw_textview);
			if(savePendraw != null)
				savePendraw.setText(R.string.dm_save_pendraw);

			TextView savePendrawComment = (TextView)findViewById(R.id.save_pendraw_comment);
			if(savePendrawComment != null)
				savePendrawComment.setText(R.string.dm_save_pendraw_comment);


			if(mFilePathError != null) mFilePathError.setText(R.string.fm_err_already_exist);

			if (m_etFileName != null) {
				m_etFileName.setHint(R.string.cm_hint_filename);
			}
		}

		super.onConfigurationChanged(_newConfig);
	}


	/**
	 * Revalidates the name on every edit and drives the save button through mActionTitleBar and
	 * the error row through mFilePathErrorLayout.
	 */
	private class AlertTextWatcher implements TextWatcher {
		public AlertTextWatcher(Button button) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			String str = s.toString();

			int nLen = str.trim().length();
			m_etFileName.setTextColor(Color.BLACK);

			// A blank or whitespace-only name disables saving but hides the "already exists" row.
			if (nLen == 0) {
				mFilePathErrorLayout.setVisibility(View.GONE);
				mActionTitleBar.setButtonEnabled(false);
			} else {
				mFilePathErrorLayout.setVisibility(View.GONE);
				// For example, typing "plan" while "/sdcard/plan.docx" exists shows the error row
				// and disables saving.
				if(!checkFile(str))
				{
					mFilePathErrorLayout.setVisibility(View.VISIBLE);
					mActionTitleBar.setButtonEnabled(false);
				}
				else
				{
					mActionTitleBar.setButtonEnabled(true);
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	/**
	 * Finishes this activity when the close action it is registered for in onCreate arrives.
	 */
	public class CloseActionReceiver extends BroadcastReceiver
	{
		public void onReceive( Context context, Intent intent)
		{
			String Action = intent.getAction();
			if(Action != null)
			{
				if(Action.equals("com.privenex.polarisoffice5.CLOSE"))
				{
					SaveAsActivity.this.finish();
				}
			}
		}
	}



	@Override
	public void onLocaleChange(int nLocale) {
		
	}

	/**
	 * Used for the registration in onCreate, so only unmount events with a "file" data scheme
	 * arrive.
	 */
	@Override
	public IntentFilter getSdcardIntentFilter() {
		// SD card unmount
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		intentFilter.addDataScheme("file");

		return intentFilter;
	}

	@Override
	public void isSdCardAction(String nowAction) {
		// If the original file path no longer exists, the activity finishes. Otherwise, if the
		// chosen folder is gone, saving falls back to the external storage root and the folder
		// label is updated to match.
		if (nowAction.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
			File savePath = new File(m_strOriginFile);
			if (!savePath.exists()) {
				finish();
			} else {

				savePath = new File(m_oItem.getPath());
				if (!savePath.exists()) {
					m_oItem.path = Environment.getExternalStorageDirectory().toString();
					Button btnFolder = (Button) findViewById(R.id.saveas_folder);
					btnFolder.setText( m_oItem.path );
				}
			}
		}
	}

}
