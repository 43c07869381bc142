/*
 * Runs one FileManager operation on a background thread and reports the outcome to a
 * FileAsyncControlHandler as a message whose what is the operation and whose arg1 is the result.
 * start() may show a network-use dialog instead of launching delete or search. startThread()
 * stores the preference first and starts unconditionally.
 */
package com.privenex.filemanager.async;

import android.app.Activity;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.FileManager;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;

import java.util.ArrayList;

public class FileAsyncController extends Thread
{
	private boolean					m_bOverwrite			= false;
	private int						m_nOperation			= -1;
	private FileAsyncControlHandler	m_oResultHandler		= null;
	private FileListItem			m_oTargetItem			= null;

	private ArrayList<String>	m_oPathList			= null;
	
	public FileAsyncController( int aOperation, FileListItem aTargetPath, FileAsyncControlHandler aResultHandler, boolean aOverwrite ){
		m_nOperation		= aOperation;
		m_oTargetItem		= aTargetPath;
		m_oResultHandler	= aResultHandler;
		m_bOverwrite		= aOverwrite;
	}
	
	/**
	 * Lazily creates the list; if never called, search receives null.
	 */
	public void addPathList( String aPath )
	{
		if( m_oPathList == null )
		{
			m_oPathList = new ArrayList<String>();
		}
		
		m_oPathList.add(aPath);
	}
	/**
	 * Storing true for preference 18 first makes later delete or search starts skip the dialog; a
	 * Thread starts only once.
	 */
	public void startThread() {
		RuntimeConfig preference = RuntimeConfig.getInstance();
		// 18: "use network" preference
		preference.setBooleanPreference( m_oResultHandler.activityCtx , 18 , true );
		super.start();
	}
	@Override
	public synchronized void start() {
		// delete and search may touch web storage: ask for network use first
		if(  m_nOperation == 2 ||  m_nOperation == 20 )
		{
			RuntimeConfig preference = RuntimeConfig.getInstance();
			boolean useNetwork = preference.getBooleanPreference( m_oResultHandler.activityCtx , 18 , false );
			if( CMModelDefine.B.SHOW_USE_NETWORK_POPUP() && useNetwork == false && m_oTargetItem != null && m_oTargetItem.serviceType > -1 )
			{
				FileManagerDialog mgrDlg = new FileManagerDialog( (Activity) m_oResultHandler.activityCtx, null );
    			mgrDlg.useNetworkDlg( );
				// Returns without super.start(), so this thread stays unstarted and can still be
				// launched later.
				return;
			}			
		}
		
		super.start();
	}
	public void Cancel( )
	{
		// The flag lives on the FileManager singleton, so it reaches whatever operation
		// FileManager is running.
		FileManager.getInstance( ).m_bCancel = true;
	}
	@Override
	public void run()
	{
		// Stays -1 for operations run does not dispatch, or for paste with no target item.
		int nResult = -1;
				
		Message msg = new Message();
		msg.what = m_nOperation;
		
		switch( m_nOperation )
		{
			case 0 :
			case 1 :
			{
				if( m_oTargetItem != null )
					nResult = FileManager.getInstance( ).paste( m_oResultHandler , m_oTargetItem, m_bOverwrite, m_nOperation );
				break;
			}
            case 2 :
            {
                nResult = FileManager.getInstance( ).delete( m_oResultHandler );
                break;
            }

			case 4:
			case 5:
			{
				nResult = FileManager.getInstance( ).webPaste( m_oResultHandler, m_oTargetItem ,m_nOperation );
				break;
			}

			case 20:
			{
				nResult = FileManager.getInstance( ).search( m_oResultHandler, m_oTargetItem ,m_oPathList );
				break;
			}
		}
		
		if( m_oResultHandler != null )
		{
			msg.arg1 = nResult;
			m_oResultHandler.sendMessage( msg );
		}	
	}
}
