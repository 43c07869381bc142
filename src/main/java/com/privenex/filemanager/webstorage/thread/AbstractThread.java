package com.privenex.filemanager.webstorage.thread;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;

import java.util.ArrayList;

/**
 * 
 * AbstractThread
 * 
 */
public abstract class AbstractThread extends Thread
{
	public static final String THREAD_TYPE_UPLOAD = "UPLOAD";
	public static final String THREAD_TYPE_DOWNLOAD = "DOWNLOAD";
	public static final String THREAD_TYPE_LOGIN = "LOGIN";
	public static final String THREAD_TYPE_SERVICE_CHECKER = "SVC_CHECKER";

	private boolean isCancel = false;
	private boolean isDone = false;
	private String threadName = null;

	protected int serviceType = -1;
	protected String userId = null;
	protected String password = null;
	protected boolean isSaveUpload = false;
	protected ArrayList<FileListItem> sourceList = null;
	protected String targetPath = null;
	protected FileListItem targetItem = null;
	protected Handler resultHandler = null;

	public String threadType = null;

	/**
	 * AbstractThread Constructor.
	 * 
	 * @param threadName
	 *            : thread name
	 * @param resultHandler
	 *            : asyncControlHandler
	 */
	public AbstractThread(String threadName, Handler resultHandler)
	{
		super(threadName);
		this.threadName = threadName;
		this.resultHandler = resultHandler;
	}

	/**
	 * sendMessage method.
	 * 
	 * @param what
	 *            :thread operation code
	 * @param arg1
	 *            :thread status
	 * @param arg2
	 *            :totalItem
	 * @param obj
	 *            :msg
	 */
	protected void sendMessage(int what, int arg1, int arg2, String obj)
	{
		if (resultHandler != null)
		{
			Message msg = resultHandler.obtainMessage();
			msg.what = what;
			msg.arg1 = arg1;
			msg.arg2 = arg2;
			msg.obj = obj;
			// Posted with a 10 ms delay instead of being sent at once; message order from this
			// thread is still kept.
			resultHandler.sendMessageDelayed(msg, 10);
		}
	}

	/**
	 * Picks a divisor so progress values fit in an int; e.g. 5 MB gives unit 1024, 2 GB and above
	 * gives 1024*1024. Callers cast long totals to int first, so totals past Integer.MAX_VALUE
	 * wrap negative and get unit 1.
	 */
	protected void setProgressUnit(int totalSize)
	{
		if (totalSize > 1024 * 1024 && totalSize <= 1024 * 1024 * 1024)
		{
			WebStorageAPI.progressUnit = 1024;
		}
		else if (totalSize > 1024 * 1024 * 1024)
		{
			WebStorageAPI.progressUnit = 1024 * 1024;
		}
		else
		{
			WebStorageAPI.progressUnit = 1;
		}
	}

	/**
	 * thread is done
	 */
	protected void done()
	{
		isDone = true;
	}

	/**
	 * thread cancel method.
	 */
	public void cancel()
	{
		// Only sets a flag; run loops check it after each item, so an item in progress finishes
		// first.
		isCancel = true;
	}

	/**
	 * for check whether thread is cancel or not.
	 * 
	 * @return : isCancel
	 */
	public boolean isCancel()
	{
		return isCancel;
	}

	/**
	 * for check whether thread is done or not.
	 * 
	 * @return
	 */
	public boolean isDone()
	{
		return isDone;
	}

	/**
	 * password set method
	 * 
	 * @param password
	 */
	public void setPassword(String password)
	{
		this.password = password;
	}

	/**
	 * set target path where downloaded items are saved.
	 * 
	 * @param targetPath
	 */
	public void setTargetPath(String targetPath)
	{
		this.targetPath = targetPath;
	}

	/**
	 * set target FileListItem when we upload something.
	 * 
	 * @param targetItem
	 */
	public void setTargetItem(FileListItem targetItem)
	{
		this.targetItem = targetItem;
	}

	/**
	 * set flag which is for save file or embeded mode.
	 * 
	 * @param isSaveUpload
	 */
	public void setIsSaveUpload(boolean isSaveUpload)
	{
		this.isSaveUpload = isSaveUpload;
	}

	/**
	 * add source to sourceList.
	 * 
	 * @param source
	 */
	public void addSourceList(FileListItem source)
	{
		if (sourceList == null)
			sourceList = new ArrayList<FileListItem>();
		sourceList.add(source);
	}

	/**
	 * set sourceList we want to download or upload.
	 * 
	 * @param sourceList
	 */
	public void setSourceList(ArrayList<FileListItem> sourceList)
	{
		this.sourceList = sourceList;
	}

	/**
	 * sourceList clear method.
	 */
	public void clearList()
	{
		// Throws if no source list was ever set or added.
		sourceList.clear();
	}

	/**
	 * thread start method.
	 */
	public synchronized void start()
	{
		RuntimeConfig runtimeConf = RuntimeConfig.getInstance();
		// preference 18: network use has been accepted
		boolean useNetwork = runtimeConf.getBooleanPreference(((FileAsyncControlHandler) resultHandler).activityCtx, 18, false);
		
		if(CMModelDefine.B.SHOW_USE_NETWORK_POPUP() && false == useNetwork && threadName.equals(THREAD_TYPE_SERVICE_CHECKER) == false) {
			FileManagerDialog dlg = new FileManagerDialog((Activity) ((FileAsyncControlHandler) resultHandler).activityCtx, null);
			dlg.useNetworkDlg();
			return;
		}
		
		super.start();
	}

	/**
	 * thread start method.
	 */
	public void startThread()
	{
		RuntimeConfig runtimeConf = RuntimeConfig.getInstance();
		runtimeConf.setBooleanPreference(((FileAsyncControlHandler) resultHandler).activityCtx, 18, true);
		
		// Records consent in preference 18 and then starts without asking again, so later start()
		// calls skip the dialog.
		super.start();
	}
}
