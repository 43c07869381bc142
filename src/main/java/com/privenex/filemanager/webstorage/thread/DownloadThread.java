/*
 * Downloads each item in sourceList into targetPath, one after another, and reports to the result
 * handler with messages whose what is 12 and whose arg1 is a status code. Items are fetched
 * through WebStorageAPI with this thread passed along, and the loop stops at the first failure or
 * on cancel. sourceList must be set before start, because run reads its size without a null check.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;

/**
 * 
 * DownloadThread
 * 
 */
public class DownloadThread extends AbstractThread
{
	private String tag = "DownloadThread";

	public DownloadThread(int serviceType, String userId, Handler resultHandler)
	{
		super(THREAD_TYPE_DOWNLOAD, resultHandler);
		threadType = THREAD_TYPE_DOWNLOAD;
		this.serviceType = serviceType;
		this.userId = userId;
	}

	@Override
	public void run()
	{

		WebStorageAPI webManager = WebStorageAPI.getInstance();
		boolean result = true;

		CMLog.d(tag, "Download Thread start -------------");

		long totalSize = 0;
		for (int i = 0; i < sourceList.size(); i++)
			totalSize += sourceList.get(i).size;
		// The byte total chooses the progress unit: for example, 5 MB is above 1024*1024 but not
		// above 1 GB, so the unit becomes 1024.
		setProgressUnit((int) totalSize);

		sendMessage(12, 1, sourceList.size(), "");

		if (!WebStorageAPI.WSConfigDataList.get(serviceType).WSGetProgress)
			sendMessage(12, 8, 0, "");

		int i = 0;
		// i advances only after an item succeeds, and a failure or cancel breaks out, so no item
		// is ever retried.
		while (i < sourceList.size())
		{
			FileListItem srcFile = sourceList.get(i);

			File file = new File(srcFile.getAbsolutePath());
			int responseCode = 0;

			sendMessage(12, 3, -1, file.getName());

			if (WebStorageAPI.WSConfigDataList.get(serviceType).WSGetProgress)
			{
				sendMessage(12, 7, (int) sourceList.get(i).size, "");
				sendMessage(12, 6, 0, "");
			}

			String targetPathFile = targetPath + "/" + file.getName();

			try
			{
				result = webManager.download(((FileAsyncControlHandler) resultHandler).activityCtx, serviceType, userId, srcFile, targetPathFile, this);

			}
			catch (WebStorageException e)
			{
				responseCode = 0;

				if( e.getMessage() != null && e.getMessage().length() > 0 )
				{
					// A non-empty exception message is read as a numeric server code and mapped
					// through WSError; an empty or null message becomes -1.
					responseCode = Integer.parseInt(e.getMessage());
					responseCode = WSError.getErrorDefineCode(((FileAsyncControlHandler) resultHandler).activityCtx, responseCode);
				}
				else {
					responseCode = -1;
				}
				
				result = false;
				e.printStackTrace();
			}

			if (isCancel())
			{
				sendMessage(12, -7, -1, "");
				break;
			}
			else if (result)
			{
				sendMessage(12, 4, -1, srcFile.getAbsolutePath() + ":" + targetPathFile);
				i++;
			}
			else
			{
				if (responseCode == 0)
					responseCode = -1;
				
				sendMessage(12, responseCode, -1, "");
				break;
			}

		}

		// Code 5 is sent on every path after the loop, and code 0 follows only while result is
		// still true.
		sendMessage(12, 5, -1, "");

		super.done();

		if (result)
			sendMessage(12, 0, -1, "");

		CMLog.d(tag, "Thread is dead ------------- result : " + result);
	}

}
