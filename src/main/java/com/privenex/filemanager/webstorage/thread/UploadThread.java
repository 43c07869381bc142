/*
 * Uploads each item in sourceList to targetItem through WebStorageAPI, one at a time, and reports
 * to the result handler with what 11. It sends 1 with the item count, 3 with each file name and 4
 * per success. After the loop it sends 5, and 0 when every attempted item succeeded. The first
 * failure or a cancel ends the loop.
 */
package com.privenex.filemanager.webstorage.thread;

import android.os.Handler;

import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebStorageException;

import java.io.File;

/**
 * 
 * Upload Thread Class
 * 
 */
public class UploadThread extends AbstractThread
{
	public UploadThread(int serviceType, String userId, Handler resultHandler)
	{
		super(THREAD_TYPE_UPLOAD, resultHandler);
		threadType = THREAD_TYPE_UPLOAD;
		this.serviceType = serviceType;
		this.userId = userId;
	}

	@Override
	public void run()
	{
		long totalSize = 0;
		for (int i = 0; i < sourceList.size(); i++)
			totalSize += sourceList.get(i).size;
		// The byte total, cast to int, picks the progress unit: 1 up to 1 MB, 1024 up to 1 GB, and
		// 1024*1024 above that.
		setProgressUnit((int) totalSize);

		sendMessage(11, 1, sourceList.size(), "");

		if (!WebStorageAPI.WSConfigDataList.get(serviceType).WSPutProgress)
			sendMessage(12, 8, 0, "");

		WebStorageAPI webManager = WebStorageAPI.getInstance();

		boolean result = true;
		for (int i = 0; i < sourceList.size(); i++)
		{

			FileListItem srcFile = sourceList.get(i);
			File file = new File(srcFile.getAbsolutePath());
			int responseCode = 0;

			sendMessage(11, 3,
					-1, file.getName());

			if (WebStorageAPI.WSConfigDataList.get(serviceType).WSPutProgress)
			{
				sendMessage(11, 7,
						(int) sourceList.get(i).size, "");
				sendMessage(11, 6, 0, "");
			}

			try
			{
				result = webManager.upload(((FileAsyncControlHandler) resultHandler).activityCtx,serviceType, userId, srcFile,
						targetItem, isSaveUpload, this);
			}
			catch (WebStorageException e)
			{
				responseCode = 0;
				if( e.getMessage() != null && e.getMessage().length() > 0 )
				{
					// Message text is parsed as a numeric code and mapped by WSError; an empty or
					// null message gives -1.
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
				sendMessage(11, -7, -1, "");
				break;
			}
			else if (!result)
			{
				// A false result without an exception (no session for the account) is a failure,
				// not code 0, the success event.
				if (responseCode == 0)
					responseCode = -1;
				sendMessage(11, responseCode, -1, "");
				break;
			}
			else
			{
				sendMessage(11, 4, -1, "");
			}
		}

		sendMessage(11, 5, -1, "");
		if (result)
			sendMessage(11, 0, -1, "");

		// webManager.cancel runs on every path, success included, after the final messages and
		// before done() marks the thread finished.
		webManager.cancel();
		super.done();
	}

}
