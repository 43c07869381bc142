package com.privenex.polarisoffice5;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.dialog.FileSyncActivity;

/**
 * Shows on screen what FileAsyncControlHandler reports of a file operation (what = code, arg1 =
 * operation, arg2 = value, obj = text or item), for a file list (FileBaseActivity) or for the
 * cloud document sync screen (FileSyncActivity).
 * Codes: 0 web failure, 1 start (obj = string id, arg2 = number of files), 2 progress unit,
 * 3 next file (obj = name), 4 progress value, 5 sub progress shown (arg2 != 0) or not,
 * 6 sub progress maximum, 7 sub progress value, 8 end of work, 9 done, 10 cancelled,
 * 11 error (obj = message), 12 one item done.
 * Operations: 0 copy, 1 move, 2 delete, 4/5 cloud copy/move, 10 login, 11 upload, 12 download.
 */
public class OfficeFileUpdateHandler extends Handler
{
	private Context	m_oContext			= null;
	private int		m_nServiceType		= -1;
	private int		m_nStorageType		= 1;
	private String	m_strAccountId		= null;
	private String	m_strPath			= null;

	private int		m_nDownloadMode		= 0;		// 0 download by the user, 1 download to open or sync
	private boolean	m_bSaveUpload		= false;	// upload overwrites the cloud copy of the document
	private String	m_strMovePath		= null;

	public OfficeFileUpdateHandler( Context context, int serviceType, int storageType, String accountId, String path )
	{
		m_oContext = context;
		m_nServiceType = serviceType;
		m_nStorageType = storageType;
		m_strAccountId = accountId;
		m_strPath = path;
	}

	public void setDownloadMode( int mode )
	{
		m_nDownloadMode = mode;
	}

	/** The cloud folder a moved item leaves; its cached listing is dropped when the move ends. */
	public void setMoveFolderItem( String fileId, String path )
	{
		m_strMovePath = path;
	}

	public void setIsSaveUpload( boolean bSaveUpload )
	{
		m_bSaveUpload = bSaveUpload;
	}

	@Override
	public void handleMessage( Message msg )
	{
		// A context that is neither screen type drops every message without effect.
		if ( m_oContext instanceof FileSyncActivity )
			handleSync( (FileSyncActivity) m_oContext, msg );
		else if ( m_oContext instanceof FileBaseActivity )
			handleList( (FileBaseActivity) m_oContext, msg );
	}

	private void handleList( FileBaseActivity activity, Message msg )
	{
		int operation = msg.arg1;
		switch ( msg.what )
		{
		case 0:
			activity.stopProgressing( false );
			break;
		case 1:
			// Only cloud upload and download take their unit from WebStorageAPI.progressUnit
			// before the bar starts. Other operations keep the current unit unless code 2 changes
			// it.
			if ( operation == 11 || operation == 12 )
				activity.setProgressUnit( WebStorageAPI.progressUnit );
			activity.startProgressing( operation, msg.arg2, getTitleId( msg ) );
			break;
		case 2:
			activity.setProgressUnit( msg.arg2 );
			break;
		case 3:
			activity.incrementProgressing( msg.arg2, getText( msg.obj ) );
			break;
		case 4:
			activity.setValueProgressing( msg.arg2, getText( msg.obj ) );
			break;
		case 5:
			activity.setSubProgressUse( msg.arg2 );
			break;
		case 6:
			activity.startSubProgressing( msg.arg2 );
			break;
		case 7:
			activity.setValueProgressingSub( msg.arg2 );
			break;
		case 8:
			activity.stopProgressing( false );
			break;
		case 9:
			activity.stopProgressing( true );
			refreshWebFolders( operation );
			switch ( operation )
			{
			case 11:
				if ( CMModelDefine.B.SHOW_SUCCESS_RESULT() )
					activity.onToastMessage( activity.getString( R.string.fm_msg_success_upload ) );
				activity.onUpdateList();
				break;
			case 12:
				// A download made to open or sync a document (mode 1) gives no success toast.
				if ( m_nDownloadMode == 0 && CMModelDefine.B.SHOW_SUCCESS_RESULT() )
					activity.onToastMessage( activity.getString( R.string.fm_msg_success_download ) );
				activity.onUpdateMedia();
				break;
			case 0:
			case 1:
			case 2:
				activity.onUpdateMedia();
				break;
			default:
				activity.onUpdateList();
				break;
			}
			break;
		case 10:
			activity.stopProgressing( false );
			refreshWebFolders( operation );
			activity.onUpdateMedia();
			break;
		case 11:
			activity.stopProgressing( false );
			activity.onToastMessage( getText( msg.obj ) );
			refreshWebFolders( operation );
			activity.onUpdateMedia();
			break;
		case 12:
			// one item finished; the list follows when the whole operation is done
			break;
		}
	}

	private void handleSync( FileSyncActivity activity, Message msg )
	{
		int operation = msg.arg1;
		switch ( msg.what )
		{
		// Codes 5 to 8 and 12 have no effect on the sync screen.
		case 0:
			activity.stopProgressing();
			activity.progFail( activity.getString( R.string.fm_err_login_failed ) );
			break;
		case 1:
			activity.setProgressUnit( WebStorageAPI.progressUnit );
			activity.startProgressing( getTitleId( msg ) );
			break;
		case 2:
			activity.setProgressUnit( msg.arg2 );
			break;
		case 3:
			activity.incrementProgressing( msg.arg2, getText( msg.obj ) );
			break;
		case 4:
			activity.setValueProgressing( msg.arg2, getText( msg.obj ) );
			break;
		case 9:
			activity.stopProgressing();
			refreshWebFolders( operation );
			if ( operation == 12 )
				activity.onDownload( true );
			else if ( operation == 11 )
				activity.progSuccess();
			break;
		case 10:
		case 11:
		{
			activity.stopProgressing();
			// A cancel (10) shows fixed text. An error (11) shows the text it was sent, which is
			// null when obj is not a String.
			String message = msg.what == 10 ? activity.getString( R.string.fm_err_canceled_by_user ) : getText( msg.obj );
			// A failed download is reported through a toast and onDownload(false). Every other
			// operation ends in progFail.
			if ( operation == 12 )
			{
				activity.onToastMessage( message );
				activity.onDownload( false );
			}
			else
				activity.progFail( message );
			break;
		}
		}
	}

	/**
	 * Title of the progress: the string id sent with code 1; a download that opens a document, or
	 * a start with no title, says that the cloud is being read.
	 */
	private int getTitleId( Message msg )
	{
		int nTitle = 0;
		if ( msg.obj != null && msg.obj.toString().length() != 0 )
		{
			try
			{
				// Text that is not a number gives 0, which falls back to the cloud-reading title
				// below. For example, "abc" gives 0.
				nTitle = Integer.valueOf( msg.obj.toString() ).intValue();
			}
			catch ( NumberFormatException e )
			{
				nTitle = 0;
			}
		}
		if ( nTitle == 0 || ( msg.arg1 == 12 && m_nDownloadMode == 1 ) )
			nTitle = R.string.fm_msg_progress_web_load;
		return nTitle;
	}

	private String getText( Object obj )
	{
		// Anything other than a String, including a file item, gives null.
		return obj instanceof String ? (String) obj : null;
	}

	/**
	 * After a cloud operation the cached listings it changed are dropped, so the list is read from
	 * the service again: the folder worked in, and the folder a moved item came from. A plain save
	 * of a document only replaces its cached entry.
	 */
	private void refreshWebFolders( int operation )
	{
		// Without a service type and an account there is no cloud cache, so nothing is touched.
		if ( m_nServiceType < 0 || m_strAccountId == null )
			return;

		WebFileManager webManager = WebFileManager.getInstance( m_oContext );
		// A save upload puts the uploaded item back in the cache and returns. No folder listing is
		// dropped, not even the move folder.
		if ( operation == 11 && m_bSaveUpload && WebStorageAPI.uploadFileItem != null )
		{
			webManager.insertWebFile( WebStorageAPI.uploadFileItem, m_strAccountId );
			return;
		}
		// The working folder's listing is dropped for storage type 2, an upload, or a cloud copy
		// or move. Otherwise only the move folder is dropped.
		if ( m_strPath != null && ( m_nStorageType == 2 || operation == 11 || operation == 4 || operation == 5 ) )
			webManager.deleteWebFiles( m_nServiceType, m_strAccountId, m_strPath );
		if ( m_strMovePath != null )
			webManager.deleteWebFiles( m_nServiceType, m_strAccountId, m_strMovePath );
	}
}
