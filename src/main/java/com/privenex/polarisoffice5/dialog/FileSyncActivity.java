/*
 * Runs one cloud-storage transfer behind a blank view and reports the outcome to the caller
 * through the activity result. onCreate reads the sync extras. Without "key_current_file" it
 * describes the remote file and posts fileOperationWebLoad, which downloads into the temp folder.
 * With that extra it wraps the local file and its target folder and posts uploadWebStorage. Both
 * paths register m_oSelectedList with FileManager, create a transfer thread through WebStorageAPI
 * and start a ServiceChecker watchdog. The public progress and completion methods then share
 * m_oPostItem, the progress dialog and the result codes: 4098 after upload, 4099 on cancel, 4100
 * on failure.
 */
package com.privenex.polarisoffice5.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.thread.AbstractThread;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;
import com.privenex.polarisoffice5.OfficeFileUpdateHandler;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.io.File;

public class FileSyncActivity extends Activity
{
	/**
	 * Set only by fileOperationWebLoad; onAllowCloudConnection checks it before m_oUploadThread.
	 */
	private DownloadThread m_oDownLoadThread;		// 다운로드를 위한 thread
	private UploadThread m_oUploadThread;			// 업로드 해야될 thread

	private String tag = "FileSyncActivity";
	private String WS_ROOT_PATH = "/";
	private String m_strCurPath;		// 저장될 경로명
	private String m_strAbsolutePath;	// Post Action으로 업로드 해야될 전체 파일 완전 이름
	private String m_strStorageId;		// Webstorage 계정의 Id 값..
	private String m_strTargetId;		// 파일이 저장될 폴더를 정보를 담는 버퍼..
	private String m_strFileId;			// WebStorage 고유 Id 값.
	private String m_strContentsrc;
	private String m_strDownloadFile;
	private String m_strSourceFile;		// 업로드 해야할 File 이름.
	private String m_strToastMsg = null;

	/**
	 * Countdown shared with ServiceChecker and never reset here, so it covers one watch of about
	 * 10 × 3000 ms = 30 s.
	 */
	private int m_nServiceLife = 10;	// Service 대기 Thread의 남은 확인 횟수..
	private int m_nServiceType = -1;	// webStorage Type
	/**
	 * Copied into the type of every FileListItem built here.
	 */
	private int m_nStorageType = 2;		// Storage Type
	public int m_nLocaleCode = 0;		// 현재 언어팩 체크

	/**
	 * Compared only with 17, in onDownload, to decide between returning the path and opening the
	 * file.
	 */
	private int m_nInternalMode = 0;
	/**
	 * Remembers which title the two-argument startProgressing used, so its cancel handlers can
	 * tell a download from other work.
	 */
	private int m_strProgressDialogTitleID = 0;

	private boolean m_bSaveAs				= false;
	private long m_lUpdateTime;

	/**
	 * Set to this in onCreate and used as the context for dialogs and the upload handler.
	 */
	private Context m_oRootContext = null;
	private FileManagerProgressDialog m_oProgressDialog = null;
	private ServiceChecker serviceChecker = null;

	/**
	 * On download this is the remote file itself; on upload it is the target folder.
	 */
	private FileListItem m_oPostItem = null;
	private FileListItem m_oDownloadItem = null;
	private FileSelectedList m_oSelectedList = null;

	private Handler m_oHandler = new Handler();

	private Toast m_oToastMsg = null;
	
	/*
	 * 클라우드 연결 이용 설정 다이얼로그에서 여 선택했을 경우 
	 */
	public void onAllowCloudConnection(){
		// Download takes priority: if both threads were somehow set, only the download thread is
		// started.
		if( m_oDownLoadThread != null ){
			m_oDownLoadThread.startThread();
		}
		else if( m_oUploadThread != null ){
			m_oUploadThread.startThread();
		}
	}
	
	/*
	 * 클라우드 연결 이용 설정 다이얼로그에서 부 선택했을 경우 
	 */
	public void onCancelCloudConnection(){
		// Leaves without setting a result, so the caller gets the default result.
		finish();
	}

	@Override
	protected void onCreate(Bundle arg0)
	{
		super.onCreate(arg0);
		CMLog.d(tag, "onCreate()");
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// Without extras there is nothing to transfer, and the activity closes before any view is
		// set.
		if (extras != null)
		{
			m_strSourceFile = extras.getString("key_current_file");
			m_strAbsolutePath = extras.getString("key_sync_current_file");
			m_strCurPath = extras.getString("key_sync_file_path");
			m_nServiceType = extras.getInt("key_sync_service_type", -1);
			m_strStorageId = extras.getString("key_sync_storage_id");
			m_strTargetId = extras.getString("key_sync_target_id");
			m_strFileId = extras.getString("key_sync_file_id");
			m_lUpdateTime = extras.getLong("key_sync_updatetime", 0);
			m_strContentsrc = extras.getString("key_contentsrc");
			m_nInternalMode = extras.getInt("key_interanl_mode", 0);
			m_bSaveAs = extras.getBoolean("key_saveas", false);
		}
		else
		{
			finish();
			return;
		}

		m_oRootContext = this;
		m_oSelectedList = new FileSelectedList();
		m_oSelectedList.clear();

		// The presence of a local source file is the only switch between download and upload;
		// m_strSourceFile is also read later by ServiceChecker and progFail.
		if(m_strSourceFile == null)
		{
			FileListItem item = new FileListItem();
			item.path = m_strCurPath;
			item.serviceType = m_nServiceType;
			item.accountId = m_strStorageId;
			item.fileId = m_strFileId;
			item.updateTime = m_lUpdateTime;
			item.type = m_nStorageType;
			item.contentSrc = m_strContentsrc;

			String fullName;
			String name;
			String ext;

			// Download path: the file name and extension come from the sync path, e.g.
			// "/docs/report.docx" gives name "report" and ext "docx". A path whose last segment
			// has no dot keeps the whole segment as name and an empty ext.
			int slashIdx = m_strAbsolutePath.lastIndexOf("/");
			// For a path with no slash, lastIndexOf returns -1 and the whole string becomes
			// fullName.
			fullName =  m_strAbsolutePath.substring(slashIdx + 1);
			int dotIdx = fullName.lastIndexOf(".");
			name = dotIdx >= 0 ? fullName.substring(0, dotIdx) : fullName;
			ext = dotIdx >= 0 ? fullName.substring(dotIdx+1) : "";
			item.name = name;
			item.ext = ext;

			// The same item serves as the post item and as the single entry of the selected list
			// handed to FileManager.
			m_oPostItem = item;
			m_oSelectedList.add(item);

			m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

			// The transfer is posted rather than called directly, so onCreate finishes and the
			// view is set before any network work or toast starts.
			m_oHandler.post(new Runnable(){
				@Override
				public void run() {
					CMLog.d(tag, "m_runAction run()");
					fileOperationWebLoad();
				}});
		}
		else // Save 할 때 여기에서 업로드..
		{
			File file = new File(m_strSourceFile);

			FileListItem item = new FileListItem();
			// The local item carries the parent folder, split name and last-modified time of the
			// file being uploaded.
			item.path = file.getParent();

			item.name = WebStorageAPI.cutExtension(file.getName());
			item.ext = WebStorageAPI.cutFileName(file.getName());

			item.updateTime =file.lastModified();
			m_oSelectedList.add(item);

			// 업로드 해야할 타깃 폴더 정보를 생성한다..
			FileListItem targetItem = new FileListItem();
			// The root path "/" (matched ignoring case) gets a null folder id; any other path is
			// looked up in WebFileManager, and m_strTargetId is used when the lookup finds
			// nothing.
			if ( m_strCurPath.equalsIgnoreCase(WS_ROOT_PATH) )
				targetItem.fileId = null;
			else
			{
				WebFileManager webManager = WebFileManager.getInstance(this);
				FileListItem tempItem = webManager.getWebFolder(m_nServiceType, m_strStorageId, m_strCurPath ,m_strTargetId);
				if(tempItem != null)
					targetItem.fileId = tempItem.fileId;
				else
					targetItem.fileId = m_strTargetId;
			}
			targetItem.isFolder = true;
			targetItem.accountId = m_strStorageId;
			targetItem.path = m_strCurPath;
			targetItem.type = m_nStorageType;
			targetItem.serviceType = m_nServiceType;
			// The caller's file id becomes the parent id of the target folder item.
			targetItem.parentFileId = m_strFileId;
			m_oPostItem = targetItem;

			m_oHandler.post(new Runnable(){
				@Override
				public void run() {
					CMLog.d(tag, "m_runAction run()");
					uploadWebStorage();
				}});
		}
		setContentView(R.layout.cm_dummy_view);
	}

	@Override
	protected void onDestroy()
	{
		CMLog.d(tag, "onDestroy()");
		super.onDestroy();
		// Dismisses a dialog that is still showing so it does not outlive the activity window.
		if(m_oProgressDialog != null)
			m_oProgressDialog.dismiss();
	}

	@Override
	protected void onPause()
	{
		CMLog.d(tag, "onPause()");
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		CMLog.d(tag, "onResume()");
		super.onResume();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// Only a change in locale type rewrites the dialog text; other configuration changes go
		// straight to the superclass.
		int nLocale = Utils.getLocaleType(_newConfig.locale);
		if(m_nLocaleCode != nLocale)
			onLocaleChanged(nLocale);

		super.onConfigurationChanged(_newConfig);
	}

	private void onLocaleChanged(int nLocale)
	{
		m_nLocaleCode = nLocale;
		if(m_oProgressDialog != null && m_oProgressDialog.isShowing())
		{
			// Always uses the upload message, whatever title the two-argument startProgressing
			// set, and assumes the dialog has a positive button.
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
			m_oProgressDialog.getButton(Dialog.BUTTON_POSITIVE).setText(R.string.cm_btn_cancel);
		}
	}

	private void fileOperationWebLoad()
	{
		m_oDownloadItem = null;
		// Mode 0 is set here and again before the list is handed to FileManager.
		m_oSelectedList.setMode(0);

		// The directory is created if missing and then checked again, so a failed mkdirs ends in
		// the download error toast and finish.
		File defaultDir = new File(CMDefine.OfficeDefaultPath.TEMP_PATH);
		FileListItem targetItem = new FileListItem();
		targetItem.path = defaultDir.getAbsolutePath();

		if( !defaultDir.exists() )
			defaultDir.mkdirs();

		if( !defaultDir.exists() )
		{
			onToastMessage(getString(R.string.fm_err_webstorgae_download));
			finish();
		}		
		else
		{
			// The local destination is the temp folder plus the remote full name, e.g. TEMP_PATH +
			// "/report.docx"; onDownload later reads this path.
			m_strDownloadFile = defaultDir.getAbsolutePath() + "/" + m_oPostItem.getFullFileName();

			WebStorageAPI webAPI = WebStorageAPI.getInstance();
			// Only one web-storage thread may run at a time; a busy API or no network ends the
			// activity with a toast.
			if(webAPI.checkThreadAlive())
			{
				onToastMessage(getString(R.string.fm_err_webstorage_busy));
				finish();
			}
			else if (!Utils.isNetworkConnected(this))
			{
				onToastMessage(getString(R.string.cm_err_network_connect));
				finish();
			}
			else
			{
				FileManager manager = FileManager.getInstance();
				m_oSelectedList.setUserInfo(m_oPostItem.accountId, "");
				m_oSelectedList.setMode(0);
				manager.setItemList(m_oSelectedList);

				OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path);
				uiUpdateHandler.setDownloadMode(1);
				FileAsyncControlHandler handler = new FileAsyncControlHandler(this, null, uiUpdateHandler);

				// The handler is stored in a static field of WebStorageAPI, so it is shared with
				// the rest of the web-storage code rather than owned by this activity.
				WebStorageAPI.webHandler = handler;
				m_oDownLoadThread = (DownloadThread) webAPI.createThreadByType(
						"DOWNLOAD", m_oPostItem.serviceType, m_oPostItem.accountId, handler);

				// Zero means the download was accepted; any other value is turned into a message
				// by FileError. The watchdog below starts in both cases.
				int result = manager.download(m_oDownLoadThread, handler, targetItem, m_oPostItem.serviceType, true);
				if (result == 0)
				{
					// m_oDownloadItem stays null unless the download was accepted, and onDownload
					// reads its updateTime.
					m_oDownloadItem = m_oPostItem;
				}
				else
				{
					String errMessage = FileError.getErrorMessage(this, result);
					onToastMessage(errMessage);
				}

				AddServiceChecker(3000, handler);
			}
		}
	}

	/* 
	 * 문서의 다운로드가 완료되었을 경우,
	 * 그에 따른 처리를 수행한다.
	 */
	public void onDownload(boolean isSuccess)
	{
		File file = new File(m_strDownloadFile);
		// Stamps the downloaded copy with the server update time before the result is chosen.
		file.setLastModified(m_oDownloadItem.updateTime);
		Intent result = new Intent();
		if(isSuccess)
		{
			// Mode 17 returns the local path to the caller with RESULT_OK instead of opening the
			// file. A failed download finishes with no result set.
			if (m_nInternalMode == 17)
			{
				result.putExtra("key_broadcast_file_path", m_strDownloadFile);
				setResult(Activity.RESULT_OK, result);
			}
			else
				openWebStorage();
		}
		finish();
	}

	/*
	 * 다운로드가 완료된 파일을 열어준다.
	 */
	private void openWebStorage()
	{
		// Forwards the sync details unchanged, so the opened document can later be uploaded back
		// to the same place.
		Intent intent = new Intent(this, OfficeLauncherActivity.class);
		intent.putExtra("INTCMD", 0);
		intent.putExtra("key_filename", m_strDownloadFile);
		intent.putExtra("key_sync_current_file", m_strAbsolutePath);
		intent.putExtra("key_sync_file_path", m_strCurPath);
		intent.putExtra("key_sync_target_id", m_strTargetId);
		intent.putExtra("key_sync_file_id", m_strFileId);
		intent.putExtra("key_sync_service_type", m_nServiceType);
		intent.putExtra("key_sync_storage_id", m_strStorageId);
		intent.putExtra("key_sync_updatetime", m_lUpdateTime);
		startActivity(intent);
	}

	/*
	 * 파일 업로드를 수행한다
	 */
	private void uploadWebStorage()
	{
		CMLog.d(tag, "uploadWebStorage()");
		WebStorageAPI webAPI = WebStorageAPI.getInstance();

		if(webAPI.checkThreadAlive())
		{
			onToastMessage(getString(R.string.fm_err_webstorage_busy));
			// 4100 is the failure result this activity sets on every upload error path.
			setResult(4100);
			finish();
		}
		else if (!Utils.isNetworkConnected(this))
		{
			onToastMessage(getString(R.string.cm_err_network_connect));
			setResult(4100);
			finish();
		}
		else
		{
			FileManager manager = FileManager.getInstance();
			m_oSelectedList.setUserInfo(m_strStorageId, "");
			m_oSelectedList.setMode(0);
			manager.setItemList(m_oSelectedList);

			OfficeFileUpdateHandler uiUpdateHandler = new OfficeFileUpdateHandler(this, m_oPostItem.serviceType, m_oPostItem.type, m_oPostItem.accountId, m_oPostItem.path);
			uiUpdateHandler.setDownloadMode(1);
			// A plain save overwrites the existing upload; save-as does not. The same flag goes to
			// the handler and to manager.upload.
			uiUpdateHandler.setIsSaveUpload(!m_bSaveAs);
			FileAsyncControlHandler handler = new FileAsyncControlHandler(m_oRootContext, null, uiUpdateHandler);

			m_oUploadThread = (UploadThread) webAPI.createThreadByType("UPLOAD", m_oPostItem.serviceType, m_oPostItem.accountId, handler);
			// On a nonzero result the activity finishes, yet the watchdog below is still started.
			int result = manager.upload(m_oUploadThread, handler, m_oPostItem, !m_bSaveAs);
			if( result != 0)
			{
				String errMessage = FileError.getErrorMessage(this, result);
				onToastMessage(errMessage);
				setResult(4100);
				finish();
			}
			AddServiceChecker(3000, handler);
		}
	}

	/**
	 * Starts a watchdog only if none exists. A second call clears the reference without starting
	 * or stopping any thread.
	 */
	protected void AddServiceChecker(int milSec, Handler resultHandler)
	{
		if(serviceChecker == null)
		{
			serviceChecker = new ServiceChecker(milSec, resultHandler);
			serviceChecker.start();
		}
		else
			serviceChecker = null;
	}

	/**
	 * Watchdog thread that sleeps in steps of MAX_TIMER milliseconds while m_nServiceLife is above
	 * zero.
	 */
	protected class ServiceChecker extends AbstractThread
	{
		int MAX_TIMER = 0;
		boolean isRun = false;

		/**
		 * The thread runs until onTerminate clears isRun or the countdown reaches zero.
		 */
		public ServiceChecker(int milSec, Handler resultHandler)
		{
			super("SVC_CHECKER", resultHandler);
			threadType = "SVC_CHECKER";
			MAX_TIMER = milSec;
			isRun= true;
		}

		public void onTerminate()
		{
			// Clearing isRun makes the loop in run exit after its current sleep, so
			// stopProgressing can end the watch early.
			isRun = false;
			super.done();
		}

		@Override
		public void run()
		{
			while(isRun)
			{
				if(m_nServiceLife > 0)
				{
					try {
						m_nServiceLife--;
						Thread.sleep(MAX_TIMER);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				else
				{
					CMLog.d(tag, "Service is Not Running ");
					// When the countdown runs out, only an upload sends message 10/11 through the
					// result handler; a download just ends the thread.
					if(m_strSourceFile != null)
						sendMessage(10, 11, 0, "");

					break;
				}
			}
			onTerminate();
		}
	}

	public void startProgressing()
	{
		if (m_oProgressDialog == null)
		{
			// The themed dialog constructor is used from API 14 on; older devices get the default
			// theme.
			if( Build.VERSION.SDK_INT >= 14 ) {
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			} else {
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			}
			m_oProgressDialog.setMessage(getString(R.string.fm_msg_progress_web_upload));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(0);
			// Both the cancel button and a dialog cancel stop the API transfer and finish with
			// 4099.
			m_oProgressDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					// System keys fall through to their normal handling, and every other key is
					// consumed so it cannot dismiss the dialog.
					if (Utils.isSystemKey(keyCode))
						return false;
					else
						return true;
				}
			});
			m_oProgressDialog.show();
			// The screen stays on while the dialog shows; stopProgressing clears the flag.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * Same as the one-argument version, with a caller-chosen message that is remembered for the
	 * cancel handlers.
	 */
	public void startProgressing(int aTitleID)
	{
		if (m_oProgressDialog == null)
		{
			m_strProgressDialogTitleID = aTitleID;
			if( Build.VERSION.SDK_INT >= 14 ) {
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			} else {
				m_oProgressDialog = new FileManagerProgressDialog(m_oRootContext);
			}

			m_oProgressDialog.setMessage(getString(aTitleID));
			m_oProgressDialog.setCanceledOnTouchOutside(false);
			m_oProgressDialog.setProgressStyle(0);
			m_oProgressDialog.setButton(Dialog.BUTTON_POSITIVE, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();

					// Unlike the one-argument version, cancelling here also interrupts the
					// watchdog's sleep.
					if(serviceChecker != null)
						serviceChecker.interrupt();

					// WebLoad(WebDownLoad) 취소
					if(m_strProgressDialogTitleID ==  R.string.fm_msg_progress_web_load)
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					WebStorageAPI webAPI = WebStorageAPI.getInstance();
					webAPI.cancel();

					if(serviceChecker != null)
						serviceChecker.interrupt();

					// WebLoad(WebDownLoad) 취소
					if(m_strProgressDialogTitleID ==  R.string.fm_msg_progress_web_load)
						FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, false);

					setResult(4099);
					finish();
				}
			});
			m_oProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{	return true;	}
			});
			m_oProgressDialog.show();

			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public void stopProgressing()
	{
		// Ends the watchdog before the dialog goes, so its countdown no longer runs after progress
		// stops.
		if(serviceChecker != null)
			serviceChecker.onTerminate();

		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		if(m_oProgressDialog != null)
		{
			// Any exception from dismiss is ignored; m_oProgressDialog is then left set, and a new
			// startProgressing will not build a dialog.
			try
			{
				m_oProgressDialog.dismiss();
				m_oProgressDialog = null;
			}
			catch(Exception e) {}
		}
	}

	public void setProgressUnit(int aValue)
	{
		// Progress calls made before startProgressing or after stopProgressing are ignored,
		// because the dialog is null then.
		if (m_oProgressDialog != null)
			m_oProgressDialog.setProgressUnit(aValue);
	}

	public void incrementProgressing(int aIncValue, String message)
	{
		if (m_oProgressDialog != null)
		{
			// A null or empty message keeps the current text, and only the progress value changes.
			if(message != null && message.length() != 0)
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.incrementProgressBy(aIncValue);
		}
	}

	public void setValueProgressing(int aValue, String message)
	{
		if (m_oProgressDialog != null)
		{
			if(message != null && message.length() != 0)
				m_oProgressDialog.setMessage(message);
			m_oProgressDialog.setProgress(aValue);
		}
	}

	public void progSuccess()
	{
		// The success toast depends on a model flag; the result is set either way.
		if(CMModelDefine.B.SHOW_SUCCESS_RESULT()) {
			onToastMessage(getString(R.string.fm_msg_success_upload));
		}

		Intent result = new Intent();
		// All result data comes from the static WebStorageAPI.uploadFileItem, not from this
		// activity's fields, so it reflects the last upload the API recorded.
		result.putExtra("key_sync_service_type", WebStorageAPI.uploadFileItem.serviceType);
		result.putExtra("key_sync_updatetime", WebStorageAPI.uploadFileItem.updateTime);
		result.putExtra("key_sync_size", WebStorageAPI.uploadFileItem.size);
		result.putExtra("key_sync_current_file", WebStorageAPI.uploadFileItem.getAbsolutePath());
		result.putExtra("key_sync_file_path", WebStorageAPI.uploadFileItem.path);
		result.putExtra("key_sync_storage_id", WebStorageAPI.uploadFileItem.accountId);
		result.putExtra("key_sync_target_id", WebStorageAPI.uploadFileItem.parentFileId);
		result.putExtra("key_sync_file_id", WebStorageAPI.uploadFileItem.fileId);
		result.putExtra("key_contentsrc", WebStorageAPI.uploadFileItem.contentSrc);
		setResult(4098, result);

		finish();
	}

	public void progFail(String msg)
	{
		// A null or empty message leaves the activity open with no result set.
		if(msg == null || msg.length() == 0)
			return;

		// A failed download closes at once with 4100; a failed upload shows the message and waits
		// for OK or Back before closing with 4100.
		if( m_strSourceFile == null )
		{
			setResult(4100);
			finish();
		}
		else
		{
			AlertDialog.Builder builder = null;
			if( Build.VERSION.SDK_INT >= 14 ) {
				builder = new AlertDialog.Builder(m_oRootContext, CMModelDefine.I.DIALOG_THEME());
			} else {
				builder = new AlertDialog.Builder(m_oRootContext);
			}
			builder.setMessage(msg);
			builder.setPositiveButton(R.string.cm_btn_ok,
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int whichButton)
						{
							setResult(4100);
							finish();
						}
					});
			builder.setOnKeyListener(new DialogInterface.OnKeyListener()
			{
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
				{
					switch (keyCode)
					{
					case KeyEvent.KEYCODE_BACK:
						{
							dialog.dismiss();
							setResult(4100);
							finish();
						}
						break;

					default:
						break;
					}
					// Returns false even after handling Back, so the key event is still passed on
					// to the dialog.
					return false;
				}
			});
			AlertDialog alertDialog = builder.create();
			alertDialog.setCanceledOnTouchOutside(false);
			alertDialog.show();
		}
	}

	public void onToastMessage(String message)
	{
		// The message is stored in a field and read when the runnable runs, so two quick calls
		// both show the later text.
		m_strToastMsg = message;
		if(m_strToastMsg == null || m_strToastMsg.length() == 0)
			return;

		m_oHandler.post(m_runToastMsg);
	}

	protected Runnable m_runToastMsg = new Runnable()
    {
		@Override
		public void run()
		{
			// One Toast is reused and only its text changes, so a new message replaces the one
			// still showing instead of queuing behind it.
			if(m_oToastMsg == null)
				m_oToastMsg = Toast.makeText(FileSyncActivity.this, m_strToastMsg, Toast.LENGTH_SHORT);
			else
				m_oToastMsg.setText(m_strToastMsg);
			m_oToastMsg.show();
		}
    };
}
