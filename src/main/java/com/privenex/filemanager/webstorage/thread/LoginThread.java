/*
 * Runs a login for one account off the UI thread and reports each step to the result handler with
 * what 10: 1 at the start, then an outcome code, then 5 as the end marker, after which done() is
 * set.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

/**
 * 
 * LoginThread
 * 
 */
public class LoginThread extends AbstractThread
{
	/**
	 * Mode 0 reports a plain false login as -31; mode 2 never calls the server, so unless
	 * cancelled it ends with -1.
	 */
	private int loginMode = 1;
	
	public LoginThread(int serviceType, String userId, Handler resultHandler)
	{
		super(THREAD_TYPE_LOGIN, resultHandler);
		threadType = THREAD_TYPE_LOGIN;
		this.serviceType = serviceType;
		this.userId = userId;
	}
	
	public void setMode(int mode)
	{
		loginMode = mode;
	}
	
	public void run()
	{
		WebStorageAPI webManager = WebStorageAPI.getInstance();
		boolean result = false;
		boolean isUnknown = false;
		int responseCode;
		
		sendMessage(10, 1, -1, "");
		
		// mode 2 skips the server login
		if( loginMode != 2 )
		{
			try
			{
				// login action
				result = webManager.login(((FileAsyncControlHandler)resultHandler).activityCtx, serviceType, userId, password, true, this);
			}
			catch( WebStorageException e )
			{
				try
				{
					// A numeric code is mapped, reported with the end marker and returned at once,
					// so this path skips the cancel check below.
					responseCode = Integer.parseInt( e.getMessage() );
					responseCode = WSError.getErrorDefineCode(((FileAsyncControlHandler)resultHandler).activityCtx, responseCode);
					sendMessage(10, responseCode, -1, "");
					sendMessage(10, 5, -1, "");
					super.done();
					return;
				}
				catch( NumberFormatException nfe )
				{
					// An error code that cannot be read is reported as an unknown failure.
					isUnknown = true;
				}
			}
			catch( InterruptedException e )
			{
				// An interrupt is handled like an unreadable code: the login counts as failed with
				// an unknown cause and is reported as -1.
				isUnknown = true;
			}
		}
		
		if (isCancel())
		{
			sendMessage(10, -7, -1, "");
			sendMessage(10, 5, -1, "");
			super.done();
		}
		else if (!result)
		{
			if( loginMode == 0 && isUnknown == false )
			{
				sendMessage(10, -31, -1, "");
			}
			else
			{
				sendMessage(10, -1, -1, "");
			}
			sendMessage(10, 5, -1, "");
			super.done();
		}
		else
		{
			sendMessage(10, 3, -1, "");
			sendMessage(10, 0, -1, "");
			sendMessage(10, 5, -1, "");
			super.done();
		}
		
	}
}
