/*
 * A singleton that runs file operations on a shared selection of items: local copy, move, delete
 * and rename; name or document-type search in local folders or web storage listings; and starting
 * web download and upload threads. Callers hand over the selection with setItemList before
 * starting an operation. paste, webPaste and delete take items from the front of that list and
 * remove them as they finish. Progress goes out as Messages through the given handler: what is the
 * operation, arg1 the progress code, arg2 a value, obj a text or item. The public m_bCancel flag
 * is polled during the work and makes operations return -7. Copy progress relies on the static
 * byte counters that preOperation resets.
 */
package com.privenex.filemanager.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.os.StatFs;
import android.provider.MediaStore;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.async.FileAsyncControlHandler;
import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.define.FMDefine;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.file.FileSelectedList;
import com.privenex.filemanager.media.MediaItem;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.filemanager.webstorage.objects.WebStorageData;
import com.privenex.filemanager.webstorage.objects.WebStorageException;
import com.privenex.filemanager.webstorage.service.WebStorage;
import com.privenex.filemanager.webstorage.thread.DownloadThread;
import com.privenex.filemanager.webstorage.thread.UploadThread;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class FileManager
{
	/**
	 * Byte count moved per step in copyFile: the most one transferTo call may move and the size of
	 * the stream buffer, 64 * 1024 = 65536 bytes.
	 */
	private static final int CHANNEL_BUFFER_SIZE = 64*1024;
	
	/**
	 * Free-space threshold of 5 * 1024 * 1024 = 5242880 bytes. Above it, the space checks in
	 * download, upload and copyFile add a fixed 2.5 MiB margin; at or below it they add half the
	 * size.
	 */
	private static final int HUGE_FILE_SIZE = 5*1024*1024;
	/**
	 * Format for the counter getDuplicateName puts before the extension, so the counter 2 yields
	 * "(2)".
	 */
	private static final String DUPLICATE_PREFIX = "(%d)";

	/**
	 * Volatile so that the unlocked first null test in getInstance sees a fully built instance
	 * published by another thread.
	 */
	private static volatile FileManager m_oFileManager = null;
	/**
	 * The caller's selection, held by reference, so items that paste, webPaste and delete remove
	 * from its front also disappear from the caller's list.
	 */
	private FileSelectedList m_oActionItemList = null;
	/**
	 * Static byte total of the local items, recomputed by preOperation before each paste or local
	 * delete; paste picks m_nProgressUnit from it.
	 */
	private static long m_nTotalSize = 0;
	/**
	 * Static count of bytes copied so far in the current paste, reset by preOperation and advanced
	 * by copyFile after each non-archive file.
	 */
	private static long m_nProgressIndex = 0;
	/**
	 * Set by paste to 1, 1024 or 1048576 depending on m_nTotalSize.
	 */
	private int m_nProgressUnit = 1; // unit for the copy progress

	/**
	 * Polled by the operation loops and recursive walks. getInstance clears it, so any getInstance
	 * call, even one from another thread during an operation, drops a pending cancel.
	 */
	public boolean m_bCancel = false;

	public static boolean m_bUploadComplete = false;
	
	public class FileItemVOList
	{
		/**
		 * Starts at -1, the service type that delete treats as a local item when removing
		 * favorites.
		 */
		public int m_nServiceType = -1;
		public ArrayList<FileListItem> m_oList = null;
	}

	private FileManager()
	{
	}

	/**
	 * Creates the single instance lazily under a class lock, testing for null again inside the
	 * lock so two racing threads create only one.
	 */
	public static FileManager getInstance()
	{
		if (m_oFileManager == null)
		{ 
		   synchronized(FileManager.class) 
		   { 
			   if (m_oFileManager == null)
			   {	
				   m_oFileManager = new FileManager();
			   }
		   } 
		} 

		m_oFileManager.m_bCancel = false;
		return m_oFileManager;

	}

	// Sets the list of selected items the following commands work on
	public void setItemList(FileSelectedList item)
	{
		// Replaces the whole selection; a later operation works on whatever this list holds when
		// it runs.
		m_oActionItemList = item;
	}
	
	// Searches by name or by document type below the given item's path
	public int search(FileAsyncControlHandler handler, FileListItem currentDirItemList, ArrayList<String> additionalDocPaths)
	{
		// location type of the search: 1 is the local storage
		int nSearchType = currentDirItemList.type;
		// The account id comes from the selection even for a local search, so setItemList must
		// have been called first.
		String strId = m_oActionItemList.getId();
		String strName = null;
		int nType = -1;

		// A non-empty name wins over the extension: the search then matches names
		// case-insensitively (type 0) and ext is ignored. Otherwise ext chooses the document type:
		// doc 1, xls 2, ppt 3, pdf 4, txt 5, and "*" 6 for all of these. Anything else returns -1
		// without sending a message.
		if (currentDirItemList.name != null && currentDirItemList.name.length() != 0)
		{
			nType = 0;
			strName = currentDirItemList.name;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("doc") == 0)
		{
			nType = 1;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("xls") == 0)
		{
			nType = 2;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("ppt") == 0)
		{
			nType = 3;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("pdf") == 0)
		{
			nType = 4;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("txt") == 0)
		{
			nType = 5;
		}
		else if (currentDirItemList.ext != null && currentDirItemList.ext.compareTo("*") == 0)
		{
			nType = 6;
		}
	
		if (nType != -1 )
		{
			int nRtn = 0;
			// Start message under operation 20; strName is null for a type search.
			sendProgress(20, 1, nRtn, strName, handler);
			
			String strPath = currentDirItemList.path;
	        File fileDir = new File(strPath);
			// Each local route yields 0, or -7 once a cancel is seen.
			if( nSearchType == 1 )
			{
				// type searches use the media content provider on Honeycomb and later
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && nType != 0)
					nRtn = searchLocalFileByCP(fileDir, nType, strName, handler);
				else if (additionalDocPaths == null)
					nRtn = searchDirectory(fileDir, nType, strName, handler);
				else
					for (int nLoop = 0; nLoop < additionalDocPaths.size(); nLoop++)
					{
						// Given extra folders replace the item's own path for name searches and
						// pre-Honeycomb searches. Missing folders are skipped, and a -7 from any
						// of them ends the loop.
						File fileAdditionalDir = new File(additionalDocPaths.get(nLoop));
						if (fileAdditionalDir.exists())
						{
							nRtn = searchDirectory(fileAdditionalDir, nType, strName, handler);
							if (nRtn != 0)
								break;
						}
					}
			}
			else
			{
				// searching in a web storage
				nRtn = searchDirectory(handler.activityCtx, strPath, nType, strName, currentDirItemList.serviceType, strId, handler, currentDirItemList.fileId);
			}			
			// The end message (code 5) is always sent, followed by code 0 only when the search was
			// not cancelled.
			sendProgress(20, 5, 0, strName, handler);
			
			if (nRtn == 0)
				sendProgress(20, 0, 0, strName, handler);

			return nRtn;
		}
		else 
			return -1;
	}

	/**
	 * Copies (mode 1) or moves (mode 2) the selected local items into dstItem, posting messages
	 * under nType. Returns 0 or a negative code: -4 empty selection, -6 source or destination not
	 * local, -1 destination not a folder or copy failure, -2 move into the source folder, -3 a
	 * name already exists while bAll is false, -11 destination inside a selected folder, -7
	 * cancel, or the hidden-file and free-space codes of preOperation and copyFile.
	 */
	public int paste(FileAsyncControlHandler handler, FileListItem dstItem, boolean bAll, int nType)
	{
		
		sendProgress(nType, 1, 0, "", handler);
		
		int nRtn = -1;
		boolean bDelete = false;
		
		int mode = m_oActionItemList.getMode(); 
		if (isActionItemEmpty()) {
			nRtn = -4;
			sendProgress(nType, 5, 0, "", handler);
		} 
		else if(m_oActionItemList.getType() != 1 || dstItem.type != 1)
		{
			nRtn = -6;
			sendProgress(nType, 5, 0, "", handler);	
		}
		else if (dstItem.isFolder == false)
		{
			nRtn = -1;
			sendProgress(nType, 5, 0, "", handler);	
		}
		else 
		{
			String strPath = dstItem.getAbsolutePath();
					
			// When the selection's folder equals the destination, a copy goes on and copyFile and
			// copyDirectory give it duplicate names, while a move returns -2.
			if (m_oActionItemList.getPath().compareTo(strPath) == 0 )
			{
				// pasting into the source folder is only allowed for a copy
				if ( mode != 1 )
				{
					sendProgress(nType, 5, 0, "", handler);
					return -2;
				}
			}			
			else if (bAll == false && isActionItemExist(strPath) != false)
			{
				// With bAll false, one selected name already present in the destination rejects
				// the whole paste before anything is written.
				sendProgress(nType, 5, 0, "", handler);
				return -3;
			}

			if( m_bCancel )
			{
				nRtn = -7;
			}
			else if( isRecursivePath( strPath ) == true )
			{
				// Pasting a folder into itself or one of its subfolders would copy without end, so
				// it is refused.
				nRtn = -11;
				sendProgress(nType, 5, 0, "", handler);			
			}
			else if( m_bCancel )
			{
				nRtn = -7;
				sendProgress(nType, 5, 0, "", handler);	
			}
			else
			{
				int nTotalCount = -1;
				
				// 0: copy, hidden files are counted; 2: move, hidden files are refused
				nRtn = preOperation((mode == 1) ? 0 : 2);

				// preOperation returns the file count, or -7 after a cancel, or -15 when a move
				// meets a hidden item.
				if( nRtn < 0 )
				{
					sendProgress(nType, 5, 0, "", handler);	
				}
				else
				{
					nTotalCount = nRtn;
					// Example: a 500 MiB total lies between 1 MiB and 1 GiB and gives a unit of
					// 1024; 2 GiB gives 1048576; 1 MiB or less gives 1.
					if( m_nTotalSize > 1*1024*1024 && m_nTotalSize <= 1*1024*1024*1024 ) // 1M-1G
						m_nProgressUnit = 1*1024;
					else if( m_nTotalSize > 1*1024*1024*1024 ) // over 1G
						m_nProgressUnit = 1*1024*1024;
					else
						m_nProgressUnit = 1;
					
					nRtn = -1;
					if (m_oActionItemList.getMode() == 2)
						bDelete = true;

					// This loop always takes the item at index 0 and removes it after success, so
					// it walks the list by shrinking it and ends when get(0) yields null.
					FileListItem copyItem = m_oActionItemList.get(0); 
					// Several items, or a single folder, go through the loop; a single plain file
					// takes the shorter branch below.
					if ( m_oActionItemList.size() != 1 || copyItem.isFolder == true ) 
					{
						sendProgress(nType, 1, nTotalCount, "", handler);
						
						while (copyItem != null)
						{
							if( m_bCancel )
							{
								return -7;
							}
							
							File fileSrc = new File(copyItem.getAbsolutePath());
		
							String strDstName = strPath + "/" + fileSrc.getName();
							File fileDst = new File(strDstName);
	
							// a move is first tried as a plain rename
							boolean bMoved = false;
							// A rename moves the item without copying bytes. With bAll set the
							// rename is not tried: the item is copied with bMove, which deletes
							// each source file after it is copied.
							if (bDelete == true && bAll == false)
								bMoved = fileSrc.renameTo(fileDst);
							
							if (bMoved == true)
							{
								nRtn = 0;
								// send the paths for updating the media
								String strSrcPath = fileSrc.getAbsolutePath();
								String strDstPath = fileDst.getAbsolutePath();
								// A rename leaves the bytes untouched, so postRename tells the
								// media database about each moved file.
								postRename(fileDst, strSrcPath, strDstPath);
								// notify the Dropbox integration of the change
								if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() )
								{
									// Only paths under the device cloud folder are reported:
									// moving out of it is a delete there, moving into it a
									// creation.
									if (fileSrc.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
										DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_DELETED", "", fileSrc.getAbsolutePath());
									if (fileDst.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
										DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_CREATED", "", fileDst.getAbsolutePath());
								}
							}
							else
							{
								if (copyItem.isFolder == true)
								{
									nRtn = copyDirectory(fileSrc, fileDst, bDelete, handler);
								}
								else
								{
									nRtn = copyFile(fileSrc, fileDst, bDelete, handler, false);
								}
							}
							
							// The first failure stops the paste and is returned; that item and the
							// ones after it stay in the selection.
							if (nRtn != 0)
							{
								break;
							}

							m_oActionItemList.remove(0);
							copyItem = m_oActionItemList.get(0);
						}
						
						sendProgress(nType, 5, 0, "", handler);
					}
					else 
					{
						sendProgress(nType, 1, nTotalCount, "", handler);
						
						File fileSrc = new File(copyItem.getAbsolutePath());
						String strDstName = strPath + "/" + fileSrc.getName();
						File fileDst = new File(strDstName);
						
						// a move is first tried as a plain rename
						boolean bMoved = false;
						// Unlike the loop above, this single-file branch tries the rename even
						// when bAll is set.
						if (bDelete == true)
							bMoved = fileSrc.renameTo(fileDst);
						
						if (bMoved == true)
						{
							nRtn = 0;
							// send the paths for updating the media
							String strSrcPath = fileSrc.getAbsolutePath();
							String strDstPath = fileDst.getAbsolutePath();
							postRename(fileDst, strSrcPath, strDstPath);
							
							// notify the Dropbox integration of the change
							if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() )
							{
								if (fileSrc.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
									DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_DELETED", "", fileSrc.getAbsolutePath());
								if (fileDst.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))
									DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_CREATED", "", fileDst.getAbsolutePath());
							}
						}
						else
						{
							nRtn = copyFile(fileSrc, fileDst, bDelete, handler, false);
						}

						// The item is removed only on success, so a failed single file stays
						// selected.
						if (nRtn == 0)
							m_oActionItemList.remove(0);

						sendProgress(nType, 5, 0, "", handler);
					}
				}
			}
		}

		return nRtn;
	}

	// Copies (4) or moves (5) the selected web storage items into the destination folder
	public int webPaste(FileAsyncControlHandler handler, FileListItem dstItem, int nType)
	{
		sendProgress(nType, 1, 0, "", handler);

		int nRtn = -1;
		
		if (isActionItemEmpty()) {
			nRtn = -4;
			sendProgress(nType, 5, 0, "", handler);
		}
		else if( isRecursivePath(dstItem.path) == true )
		{
			// The recursion test compares dstItem.path with the absolute path of each selected
			// folder.
			nRtn = -11;
			sendProgress(nType, 5, 0, "", handler);			
		}
		else 
		{
			// No tree walk happens here: the count is the number of selected items, and progress
			// code 8 follows the count.
			int nTotalCount = m_oActionItemList.size();

			nRtn = -1;

			if ( nTotalCount >= 0 )
			{
				sendProgress(nType, 1, nTotalCount, "", handler);
				sendProgress(nType, 8, 0, "", handler);
				
				FileListItem copyItem = m_oActionItemList.get(0);
				while ( copyItem != null )
				{
					if( m_bCancel == true )
					{
						return -7;
					}
					// A failing item returns its code at once, leaving it and the items after it
					// selected.
					nRtn = pasteWebFile(copyItem, m_oActionItemList.getId(), handler, nType, dstItem);

					if (nRtn != 0)
						return nRtn;

					if(	nType == 4 )
					{
						// Code 4 carries the finished item object rather than a path.
						sendProgress(nType, 4, -1, copyItem, handler);
					}
					else if( nType == 5 )
					{
						// After a move the favorite's old path no longer exists, so its entry is
						// removed using the item's service type and account.
						if (nRtn == 0 && copyItem.isFavorite == true)
						{
							FavoriteListManager favoriteMgr = FavoriteListManager.getInstance(handler.activityCtx);
							favoriteMgr.deleteFile(copyItem.getAbsolutePath(), copyItem.serviceType, copyItem.accountId);
						}
						sendProgress(nType, 4, -1, copyItem, handler);
					}

					m_oActionItemList.remove(0);
					copyItem = m_oActionItemList.get(0);
				}
				
				sendProgress(nType, 5, 0, "", handler);
			}
			else
			{
				sendProgress(nType, 5, 0, "", handler);
				nRtn = nTotalCount;
			}
		}

		return nRtn;
	}

	/**
	 * Deletes the selected items under operation code 2, local ones from disk and web ones through
	 * the storage service. Returns 0, -4 for an empty selection, -7 on cancel, -14 when a hidden
	 * item is found in a local folder, a web item's failure code, or the result of the last local
	 * item.
	 */
	public int delete(FileAsyncControlHandler handler)
	{
		sendProgress(2, 1, 0, "", handler);
		
		int nRtn = -1;
		
		if (isActionItemEmpty()) {
			nRtn = -4;
			sendProgress(2, 5, 0, "", handler);
		}
		else 
		{
			int nTotalCount = -1;
			// For a local selection preOperation(1) counts the files and refuses hidden ones; a
			// web selection counts one per item.
			if (m_oActionItemList.getType() == 1)
			{
				nRtn = preOperation(1);
			}
			else
			{
				nRtn = m_oActionItemList.size();
			}
			
			if( nRtn < 0 )
			{
				sendProgress(2, 5, 0, "", handler);	
			}
			else
			{
				nTotalCount = nRtn;
				
				nRtn = -1;
	
				sendProgress(2, 1, nTotalCount, "", handler);
				sendProgress(2, 8, 0, "", handler);
				
				FileListItem deleteItem = m_oActionItemList.get(0);
				while (deleteItem != null)
				{
					if( m_bCancel == true )
					{
						return -7;
					}
						
					// Type 1 is a local item; every other type goes to the web service.
					if (deleteItem.type == 1)
					{		
						File deleteFile = new File(deleteItem.getAbsolutePath());

						// A local failure does not stop the loop: the item is still removed from
						// the selection and the next one is tried, so the method returns the last
						// item's result.
						if (deleteItem.isFolder == true) 
							nRtn = deleteDirectory(deleteFile, handler);
						else
							nRtn = deleteFile(deleteFile, handler);
						// notify the Dropbox integration of a successful delete
						if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && nRtn == 0
								&& deleteItem.path.startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )
						{
							DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_DELETED", "", deleteItem.getAbsolutePath());
						}
					}
					else
					{
						// A web failure, including -16 for a non-empty folder, returns at once and
						// leaves the item selected.
						nRtn = deleteWebFile(deleteItem, deleteItem.accountId, handler);
						if (nRtn != 0)
							return nRtn;
						sendProgress(2, 4, -1, deleteItem, handler);
					}
						
					// a deleted favorite is also removed from the favorite list
					if (nRtn == 0 && deleteItem.isFavorite == true)
					{
						FavoriteListManager favoriteMgr = FavoriteListManager.getInstance(handler.activityCtx);
						// Service type -1 marks a local favorite, which is keyed by its path
						// alone; a web favorite also needs its service type and account.
						if( deleteItem.serviceType == -1 )
							favoriteMgr.deleteFile(deleteItem.getAbsolutePath());
						else
							favoriteMgr.deleteFile(deleteItem.getAbsolutePath(), deleteItem.serviceType, deleteItem.accountId);
					}
					
					m_oActionItemList.remove(0);
					deleteItem = m_oActionItemList.get(0);
				}
				
				sendProgress(2, 5, 0, "", handler);
			}
		} 
		
		return nRtn;
	}

	/**
	 * Renames the first selected item inside its own folder. Returns 0, -4 for an empty selection,
	 * -3 when the new name exists, or -1 when the filesystem rename fails.
	 */
	public int rename(Context ctx, String strName, boolean bAll)
	{
		int nRtn = -1;

		if (isActionItemEmpty()) 
		{
			nRtn = -4;
		} 
		else 
		{
			FileListItem renameItem = m_oActionItemList.get(0);
			File fileSrc = new File(renameItem.getAbsolutePath());
			
			String strExt = "";
			// With bAll false the old extension is kept, so "report.pdf" renamed to "final"
			// becomes "final.pdf"; with bAll true, strName is the whole new name.
			if( bAll == false )
			{
				if (renameItem.ext != null && renameItem.ext.length() != 0)
				{
					strExt = "." + renameItem.ext;
				}
			}
			File fileDst = new File(renameItem.getPath() + "/" + strName + strExt);
			if(fileDst.exists())
			{
				nRtn = -3;
			}
			else
			{
				if( fileSrc.renameTo(fileDst) == true )
				{
					nRtn = 0;
					// send the paths for updating the media
					String strSrcPath = fileSrc.getAbsolutePath();
					String strDstPath = fileDst.getAbsolutePath();
					// postRename reports every file of a renamed folder together with its old
					// path.
					postRename(fileDst, strSrcPath, strDstPath);
					// notify the Dropbox integration of the change
					if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && fileSrc.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()))			
						DeviceConfig.DropboxDI.requestOperation(ctx, "FILE_RENAMED", fileSrc.getAbsolutePath(), fileDst.getAbsolutePath());
				}
			}
		} 

		return nRtn;
	}

	/**
	 * Checks the free space at the destination and starts a download thread for the whole
	 * selection. A result of 0 means the thread was started, not that the files have arrived.
	 * Returns -4 for an empty selection, -6 for the local service type -1, -1 for a null item, or
	 * -29 for too little space or a destination that cannot be read.
	 */
	public int download(DownloadThread dt, FileAsyncControlHandler handler, FileListItem dstItem, int nServiceType, boolean bAll)
	{
		int nRtn = -1;
		
		if (isActionItemEmpty()) {
			nRtn = -4;
		}
		else 
		{
			if (nServiceType == -1 )
			{
				nRtn = -6;
			}
			else
			{
				String id = m_oActionItemList.getId();
				
				long nTotalSize = 0;
				FileListItem srcItem = null;
				ArrayList<FileListItem> dataList = new ArrayList<FileListItem>();
				
				// The sizes are summed from each item's recorded size field.
				for( int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++ )
				{
					srcItem = m_oActionItemList.get(nLoop);
					if (srcItem == null )
						return -1;
					nTotalSize += srcItem.size;
					dataList.add(srcItem);
				}
				
				// check the free space at the destination
				nRtn = -29;

				long lFreeBlock = 0;
				int nBlockSize = 0;
				try
				{
					// StatFs throws IllegalArgumentException for a path it cannot stat, which
					// gives -29.
					StatFs stats = new StatFs(dstItem.path);
					lFreeBlock = stats.getAvailableBlocks();
					nBlockSize = stats.getBlockSize();
				}
				catch( IllegalArgumentException e )
				{
					return nRtn;
				}
				
				// reserve 2.5M extra for files over 5M, otherwise half the size
				long lFillFileSize = nTotalSize;
				// Example: a 10 MiB selection needs 10 + 2.5 = 12.5 MiB = 13107200 bytes, which is
				// 3200 blocks of 4096 bytes; a 2 MiB selection needs 3 MiB, which is 768 such
				// blocks. The division by the block size rounds down.
				if( nTotalSize > HUGE_FILE_SIZE )
					lFillFileSize += 2.5*1024*1024;
				else 
					lFillFileSize += (nTotalSize/2);	
				lFillFileSize = lFillFileSize/nBlockSize;	
				if ( lFreeBlock < lFillFileSize ) {
					return -29;
				}

				// A caller may pass a prepared thread; otherwise WebStorageAPI builds one for the
				// service type and account id, and the result is cast to DownloadThread.
				if( dt == null )
				{
					WebStorageAPI wsAPI = WebStorageAPI.getInstance();  
					dt = (DownloadThread) wsAPI.createThreadByType("DOWNLOAD", nServiceType, id, handler);
				}
				
				// The thread gets a list of its own holding the same items, so the selection
				// itself stays unchanged.
				dt.setSourceList(dataList);
				dt.setTargetPath(dstItem.path);
				dt.start();
				return 0;
			}
		}
		
		return nRtn;
	}

	/**
	 * Checks free space and starts an upload thread that sends the selection to dstItem; 0 means
	 * the thread was started. Returns -6 for an empty selection, -1 for a null item, or -29 for a
	 * failed space check. The selection is read directly, so setItemList must have been called
	 * first.
	 */
	public int upload(UploadThread ut, FileAsyncControlHandler handler, FileListItem dstItem, boolean bSavePasteUpload)
	{
		int nRtn = -1;
		
		String id = m_oActionItemList.getId();
		if( m_oActionItemList.size() == 0) {
			nRtn = -6;
		}
		else
		{
			// The space check uses the path of the first selected item, the local source side,
			// with the same margin as download.
			String strPath = m_oActionItemList.get(0).path;
			
			long nTotalSize = 0;
			FileListItem srcItem = null;
			ArrayList<FileListItem> dataList = new ArrayList<FileListItem>();
			
			for( int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++ )
			{
				srcItem = m_oActionItemList.get(nLoop);
				if (srcItem == null )
					return -1;
				nTotalSize += srcItem.size;
				dataList.add(srcItem);
			}
			
			// check the free space at the source location
			nRtn = -29;
	
			long lFreeBlock = 0;
			int nBlockSize = 0;
			try
			{
				StatFs stats = new StatFs(strPath);
				lFreeBlock = stats.getAvailableBlocks();
				nBlockSize = stats.getBlockSize();
			}
			catch( IllegalArgumentException e )
			{
				return nRtn;
			}
			
			// reserve 2.5M extra for files over 5M, otherwise half the size
			long lFillFileSize = nTotalSize;
			if( nTotalSize > HUGE_FILE_SIZE )
				lFillFileSize += 2.5*1024*1024;
			else 
				lFillFileSize += (nTotalSize/2);	
			lFillFileSize = lFillFileSize/nBlockSize;	
			if ( lFreeBlock < lFillFileSize ) {
				return -29;
			}
			
			if( ut == null )
			{
				WebStorageAPI wsAPI = WebStorageAPI.getInstance();  
				// The service type comes from the destination item, because the sources are local
				// files.
				ut = (UploadThread) wsAPI.createThreadByType("UPLOAD", dstItem.serviceType, id, handler);
			}
				
			ut.setSourceList(dataList);
			ut.setTargetItem(dstItem);
			ut.setIsSaveUpload(bSavePasteUpload);
			ut.start();
			return 0;
		}
		
		return nRtn;
	}

	/**
	 * Returns false as soon as any selected folder has contents. Plain files are ignored, and a
	 * selection of another type, or one with no folders, returns true.
	 */
	public boolean isEmpty(Context ctx)
	{
		boolean bEmpty = true;
		String[] strList = null;

		int nType = m_oActionItemList.getType();
		switch (nType)
		{
		// A local folder counts as non-empty when list() gives at least one name; a null list, as
		// for a folder that cannot be read, counts as empty.
		case 1:
			
			for (int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++)
			{
				FileListItem deleteItem = m_oActionItemList.get(nLoop);
				if (deleteItem.isFolder == true)
				{
					File fileDir = new File(deleteItem.getAbsolutePath());
	
					strList = fileDir.list();
					if (strList != null && strList.length > 0)
						return false;
				}
			}
			break;

		// web storage: ask the service whether the folders are empty
		case 2:
			String strId = m_oActionItemList.getId();
			WebStorageAPI webstorageAPI = WebStorageAPI.getInstance();
			FileListItem dstItem = null;
			
			for (int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++)
			{
				dstItem = m_oActionItemList.get(nLoop);
				if (dstItem.isFolder == true)
				{
					bEmpty = webstorageAPI.isEmpty(ctx, dstItem.serviceType, strId, dstItem.fileId, dstItem.getAbsolutePath());
					if(bEmpty == false)
						return bEmpty;
				}
			}				
			break;
		}
		
		return bEmpty;
	}

	public static boolean isExist(String strPath)
	{
		File fileDir = new File(strPath);
		return fileDir.exists();
	}

	// checks a local path or a path in a web storage
	public static boolean isExist(String strPath, boolean bLocal, Context ctx, int nType, String strId)
	{
		// A local path is checked on disk; a web path is checked through WebFileManager for
		// service type nType and account strId.
		if(bLocal == true)
			return isExist(strPath);
		
		WebFileManager webfileMgr = WebFileManager.getInstance(ctx);
		return webfileMgr.isExistWebFile(nType, strId, strPath);
	}
	
	/**
	 * Walks a local folder tree depth first and posts each match as code 3 under operation 20,
	 * with the file path. Returns 0, or -7 once a cancel is seen; a hidden or missing folder gives
	 * 0 without being searched.
	 */
	private int searchDirectory(File searchDir, int nType, String strName, FileAsyncControlHandler handler)
	{
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
		// hidden folders are skipped
		else if( searchDir.isHidden() )
			return 0;
		else if( !searchDir.exists() )
			return 0;
		// list() gives null for a folder that cannot be read, which then yields 0 and no matches.
		String[] subLists = searchDir.list();
		
		nRtn = 0;
		if (subLists != null) {
			
			for (String subItem : subLists) {

				if( m_bCancel )
				{
					nRtn = -7;
					break;
				}
				File filesub = new File(searchDir, subItem);
				// A subfolder is searched before its later siblings, and a -7 from it ends this
				// level through the test at the end of the loop.
				if (filesub.isDirectory() == true)
				{
					nRtn = searchDirectory(filesub, nType, strName, handler);
				}
				// hidden files are skipped
				else if( filesub.isHidden() == false )
				{
					String strFileName = filesub.getName();
					
					if (nType == 0 )
					{
						// Case-insensitive substring match, so "Rep" matches "annual_report.txt".
						if( strFileName.toLowerCase().contains(strName.toLowerCase()) )						
							sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
					}
					else
					{
						// The extension is the text after the last dot. A name whose only dot is
						// at index 0, such as ".profile", has no extension and never matches a
						// type.
						int idx_exe = strFileName.lastIndexOf('.');
						if (idx_exe > 0) 
						{
							String ext = strFileName.substring(idx_exe + 1);
							// Search type 1 uses FileUtils category 1, type 2 (xls) uses category
							// 3 and type 3 (ppt) uses category 2, the same mapping
							// searchLocalFileByCP uses.
							switch (nType)
							{
								case 1:
									if( FileUtils.isDocumentType(1, ext) == true )
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									break;
		
								case 2:
									if( FileUtils.isDocumentType(3, ext) == true )
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									break;
  								
								case 3:
									if( FileUtils.isDocumentType(2, ext) == true )
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									break;
									
								case 5:
									if( ext.compareToIgnoreCase("txt") == 0 )
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									break;
									
								case 4:
									if( ext.compareToIgnoreCase("pdf") == 0 )
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									break;
								
								case 6:	// text, pdf, word, spreadsheet and presentation documents
									if ( ext.compareToIgnoreCase("txt") == 0 || ext.compareToIgnoreCase("pdf") == 0 )
									{
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									}
									else if ( FileUtils.isDocumentType(1, ext) == true )
									{
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									}
									else if ( FileUtils.isDocumentType(3, ext) == true )
									{
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									}
									else if ( FileUtils.isDocumentType(2, ext) == true )
									{
										sendProgress(20, 3, 0, filesub.getAbsolutePath(), handler);
									}
									break;
							}
						}
					}

				}
				if (nRtn != 0)
					break;
			}
		}
		
		return nRtn;
	}
	
	/**
	 * Answers a type search from the media content provider instead of walking the disk: one query
	 * over all external files narrowed by a FileUtils selection, then a filter on the path prefix.
	 * Returns 0, or -7 on cancel; a failing query is printed and also gives 0.
	 */
	private int searchLocalFileByCP(File searchDir, int nType, String strName, FileAsyncControlHandler handler)
	{
		CMLog.d("FileManager", "searchLocalFileByCP() searchType = "+nType);
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
		// hidden folders are skipped
		else if( searchDir.isHidden() )
			return 0;
		else if( !searchDir.exists() )
			return 0;
		
		nRtn = 0;
		
		Cursor cursor = null;		
		Uri uri = null;
		String[] cols = new String[]{ MediaStore.Files.FileColumns.DATA };
		String selection = null;
		
		// The "external" MediaStore.Files table holds every indexed file, not only media, so files
		// not yet indexed are not found.
		uri = MediaStore.Files.getContentUri("external");
		// Same type-to-category mapping as the disk walk, plus category 7 for pdf, 8 for txt and
		// 11 for the all-documents search.
		switch (nType) 
		{
			case 1:
				selection = FileUtils.getTypeSelection(1);
				break;
			case 2:
				selection = FileUtils.getTypeSelection(3);
				break;
			case 3:
				selection = FileUtils.getTypeSelection(2);
				break;
			case 4:
				selection = FileUtils.getTypeSelection(7);
				break;
			case 5:
				selection = FileUtils.getTypeSelection(8);
				break;
			case 6:
				selection = FileUtils.getTypeSelection(11);
				break;
		}
		// An unmapped type produces no selection and no results.
		if( selection == null )
			return 0;
		try
		{
			// The cursor is closed in the finally block, which also runs for the -7 returns inside
			// the loop.
			cursor = handler.activityCtx.getContentResolver().query(uri, cols, selection, null, null);
			if( cursor != null && cursor.moveToFirst() )
			{
				// A continue inside this do-while jumps to the moveToNext test, so a row with a
				// null path just moves on to the next row.
				do
				{
					if( m_bCancel )
						return -7;
					
					String path = cursor.getString(cursor.getColumnIndex(cols[0]));
					if( path == null )
						continue;
					
					if( m_bCancel )
						return -7;
					
					// Only rows below the search folder count. Paths containing "/." anywhere,
					// meaning a hidden file or anything inside a hidden folder, are left out.
					if( path.startsWith(searchDir.getAbsolutePath()) )
					{
						File filesub = new File(path);
						if( filesub.isDirectory() == false && path.lastIndexOf("/.") < 0 )
							sendProgress(20, 3, 0, path, handler);
					}
				}
				while( cursor.moveToNext() );
			}
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			//close the cursor opened to avoid leak
			if (cursor != null)
				cursor.close();
		}
		
		return nRtn;
	}
	
	/**
	 * Returns the listing of one web folder: from the WebFileManager cache when the folder was
	 * navigated before, otherwise fetched from the service and then cached. Returns null for an
	 * empty cached listing, while a login thread is running, when no account is stored for the
	 * service, or when the fetch throws.
	 */
	private ArrayList<FileListItem> getWebFileList(Context context, int nType, String id, String strPath, String fileId)
	{
		ArrayList<FileListItem> arrayInfoFiles = new ArrayList<FileListItem>();
		WebFileManager webfileMgr = WebFileManager.getInstance(context);
		// check whether it navigated or not 
		boolean bNavi = webfileMgr.isNavigated(nType, id, fileId, strPath);
		if (bNavi == true) 
		{
			ArrayList<FileListItem> list = webfileMgr.getWebFiles(nType, id, fileId, strPath);				
			if (list == null || list.size() == 0) {
				return null;
			}
				
			for (int nLoop = 0; nLoop < list.size(); nLoop++) {
				FileListItem dirItem = list.get(nLoop);
				arrayInfoFiles.add(dirItem);
			}
		} 
		else
		{
			WebStorageAPI wsAPI = WebStorageAPI.getInstance();  
			// No fetch starts while a login thread is alive; the caller gets null and skips the
			// folder.
			if (wsAPI.checkLoginThreadAlive() == true)
				return null;
			
			String folder_id = null;
			// add the ".." entry for the parent directory
			FileListItem parentItem = null;
			// A listing below the root starts with a ".." item pointing back at strPath; the web
			// search skips it by name.
			if (!strPath.equalsIgnoreCase("/")) 
			{
				parentItem = new FileListItem();
				parentItem.isFolder = true;
				parentItem.type = 2;
				parentItem.path = strPath;	
				parentItem.name = "..";
				parentItem.parentFileId = fileId;
				parentItem.serviceType = nType;
				
				arrayInfoFiles.add(parentItem);
			}
			
			// get the folder id
			FileListItem fileWebFolderItem = webfileMgr.getWebFolder(nType, id, strPath, fileId);
			// Without a cached folder record, folder_id is passed to the fetch as null.
			if (fileWebFolderItem != null)
				folder_id = fileWebFolderItem.fileId;
			
			WebStorage webstorage = WebStorage.getInstance();
			WebStorageData WSData = webstorage.getData(nType, id);
			// A missing session for this service and account is rebuilt from the stored auth
			// tokens. When several stored accounts match the name and service, the last one's
			// tokens are used; when none match, the tokens stay null.
			if (WSData == null) 
			{
				String strToken1 = null;
				String strToken2 = null;
				
				WebAccountManager m_WebAccountMgr = WebAccountManager.getInstance(context);
				
				String tableName = WebStorageAPI.WSConfigDataList.get(nType).WSName;
				ArrayList<WebAccountListItem> arWebAccountList = m_WebAccountMgr.getWebAccountList(tableName);

				if( arWebAccountList == null || arWebAccountList.size() == 0)
					return null;
				
				for (int nLoop = 0; nLoop < arWebAccountList.size(); nLoop++) {
					WebAccountListItem dbItem = arWebAccountList.get(nLoop);
					if (dbItem.name.equals(id)  && dbItem.serviceType == nType ) {
						strToken1 = dbItem.authToken1;
						strToken2 = dbItem.authToken2;
					}
				}

				webstorage.createData(id, strToken1, strToken2, nType);
			}
			
			try {
				// The fetch appends to arrayInfoFiles after any ".." item, and the combined list,
				// ".." included, is stored in the cache.
				wsAPI.getFileList(context, nType, id, folder_id, strPath, arrayInfoFiles);
			} catch (WebStorageException e) {
				return null;
			}
			
			webfileMgr.insertWebFiles(arrayInfoFiles, id);
		}
		
		return arrayInfoFiles;
	}
	
	/**
	 * Web form of the folder walk: recurses through folder listings from getWebFileList by file id
	 * and posts each matching FileListItem, not a path, as code 3 under operation 20. Here nType
	 * is the service type and nSearchType the kind of search. Returns 0, or -7 on cancel; service
	 * type -1 or a null listing gives 0.
	 */
	private int searchDirectory(Context context, String searchPath, int nSearchType, String strName, int nType, String id, FileAsyncControlHandler handler, String fileId)
	{
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
		else if( nType == -1 )
			return 0;
		
		nRtn = 0;
		
		// listing of a web storage folder
		ArrayList<FileListItem>	fileList  = null;
		fileList = getWebFileList(context, nType, id, searchPath, fileId);			
		if( fileList == null)
			return nRtn;
		
		for (int nLoop = 0; nLoop < fileList.size(); nLoop++) 
		{
			FileListItem dirItem = fileList.get(nLoop);
			if (dirItem.name.equals("..")) { // skip the parent entry
				continue;
			}
				
			if( m_bCancel )
			{
				nRtn = -7;
				break;
			}
				
			if (dirItem.isFolder == true) 
			{
				nRtn = searchDirectory(context, dirItem.getAbsolutePath(), nSearchType, strName, nType, id, handler, dirItem.fileId);
			}
			else
			{
				// Files with an empty name or a leading dot are skipped as hidden.
				if( dirItem.name.equals("") || dirItem.name.charAt(0) == '.' )
					continue;
				
				// Matching uses the full name including the extension.
				String strFileName = dirItem.getFullFileName();
				if (nSearchType == 0)
				{
					if( strFileName.toLowerCase().contains(strName.toLowerCase()) )
						sendProgress(20, 3, 0, dirItem, handler);
				}
				else
				{
					int idx_exe = strFileName.lastIndexOf('.');
					if (idx_exe > 0) 
					{
						String ext = strFileName.substring(idx_exe + 1);
						// Extensions are compared literally here rather than through FileUtils:
						// doc/docx, xls/xlsx, ppt/pptx, pdf and txt, ignoring case.
						switch (nSearchType)
						{
							case 1:
								if( ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0 )
									sendProgress(20, 3, 0, dirItem, handler);
								break;

							case 2:
								if( ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0 )
									sendProgress(20, 3, 0, dirItem, handler);
								break;

							case 3:
								if( ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0 )
									sendProgress(20, 3, 0, dirItem, handler);
								break;
					
							case 5:
								if( ext.compareToIgnoreCase("txt") == 0 )
									sendProgress(20, 3, 0, dirItem, handler);
								break;
								
							case 4:
								if( ext.compareToIgnoreCase("pdf") == 0 )
									sendProgress(20, 3, 0, dirItem, handler);
								break;
								
							case 6:
								if ( ext.compareToIgnoreCase("pdf") == 0 || ext.compareToIgnoreCase("txt") == 0 )
								{
									sendProgress(20, 3, 0, dirItem, handler);
								}
								else if ( ext.compareToIgnoreCase("doc") == 0 || ext.compareToIgnoreCase("docx") == 0 )
								{
									sendProgress(20, 3, 0, dirItem, handler);
								}
								else if ( ext.compareToIgnoreCase("xls") == 0 || ext.compareToIgnoreCase("xlsx") == 0 )
								{
									sendProgress(20, 3, 0, dirItem, handler);
								}
								else if ( ext.compareToIgnoreCase("ppt") == 0 || ext.compareToIgnoreCase("pptx") == 0 )
								{
									sendProgress(20, 3, 0, dirItem, handler);
								}
						}
					}
				}
			}
			if (nRtn != 0)
				break;
		}
		
		return nRtn;
	}
	
	/**
	 * Copies (nType 4) or moves (nType 5) one web item into dstItem through WebStorageAPI, using
	 * the source item's service type and the account id strId. Returns 0; -1 on failure or for any
	 * other nType; or the code WSError maps from a numeric exception message.
	 */
	private int pasteWebFile(FileListItem copyItem, String strId, FileAsyncControlHandler handler, int nType, FileListItem dstItem)
	{
		int nRtn = -1;
		WebStorageAPI wsAPI = WebStorageAPI.getInstance();
		
		int nWsType = copyItem.serviceType;
		
		String strSrc = copyItem.getAbsolutePath();
		// The last path segment is the item's name, so "/Docs/a.pdf" gives "a.pdf".
		String strSubFile = strSrc.substring(strSrc.lastIndexOf("/")+1);
		String strDst = "";

		// For the root destination the name is appended with no separator; otherwise "/" joins the
		// path and the name.
		if( dstItem.path.equals("/") == true )
			strDst = dstItem.getAbsolutePath() + strSubFile;
		else
			strDst = dstItem.getAbsolutePath() + "/" + strSubFile;
		
		// Announced under operation 0 with code 3, the same code copyFile uses for the current
		// name.
		sendProgress(0, 3, -1, copyItem.getAbsolutePath(), handler);
				
		boolean bResult = false;

		try {
			if (nType == 4)
			{
				// copy
				bResult = wsAPI.copy(handler.activityCtx, nWsType, strId, copyItem.fileId, copyItem.getAbsolutePath(), copyItem.size, dstItem.fileId, strDst);
			}
			else if (nType == 5)
			{
				// move
				bResult = wsAPI.move(handler.activityCtx, nWsType, strId, copyItem.fileId, copyItem.getAbsolutePath(), dstItem.fileId, strDst, copyItem.isFolder);
			}
		} catch (WebStorageException e) 
		{
			if( e.getMessage() != null && e.getMessage().length() > 0 )
				nRtn = WSError.getErrorDefineCode(handler.activityCtx, Integer.parseInt(e.getMessage()));
			else
				nRtn = -1;
			
			return nRtn;
		}
		
		if (bResult == false)
			nRtn = -1;
		else
			nRtn = 0;
		
		return nRtn;
	}
	
	/**
	 * Copies a local folder tree file by file through copyFile. With bMove set, each source file
	 * is deleted as it goes and the emptied source folder is removed at the end. Returns 0, the
	 * first failure code, -7 on cancel, -14 for a hidden folder during a move, or -1 when the
	 * destination cannot be created or the source cannot be listed.
	 */
	private int copyDirectory(File srcDir, File dstDir, boolean bMove, FileAsyncControlHandler handler)
	{
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
		// hidden folders are skipped on copy and refused on move
		else if( srcDir.isHidden() )
			return bMove ? -14 : 0;
					
		// Example: copying "Photos" onto itself in "/sdcard" creates "/sdcard/Photos(1)", and the
		// children then go into that new folder.
		String strSrcName = srcDir.getAbsolutePath();
		String strDstName = dstDir.getAbsolutePath();
		// the same source and destination gets a duplicate name
		if( strSrcName.compareTo(strDstName) == 0 )
			dstDir = new File(getDuplicateName(srcDir.getParent(), srcDir.getName()));

		// mkdirs also creates any missing parents. Its return value is ignored, so the second
		// exists test is what catches a failure.
		if (dstDir.exists() == false){
			dstDir.mkdirs();
		}
		if (dstDir.exists() == false) {
			return -1;
		}

		String[] subLists = srcDir.list();
		
		// A null list leaves nRtn at -1, so a source that cannot be listed counts as a failure.
		if (subLists != null) {
			nRtn = 0;
			
			for (String subItem : subLists) {
				File srcFileSub = new File(srcDir, subItem);
				File dstFileSub = new File(dstDir, subItem);

				if (srcFileSub.isDirectory() == true)
				{
					nRtn = copyDirectory(srcFileSub, dstFileSub, bMove, handler);
				}
				else
				{
					nRtn = copyFile(srcFileSub, dstFileSub, bMove, handler, false);
				}

				if (nRtn != 0)
					break;
			}
			
			if (nRtn == 0)
			{
				// The delete succeeds here only because the children were removed first; its
				// result is not checked.
				if ( bMove == true )
					srcDir.delete();
				// The folder's name is posted as code 3 once its contents are done.
				sendProgress(0, 3, -1, dstDir.getName(), handler);
			}
		}

		return nRtn;
	}
	
	/**
	 * Copies one local file after a free-space check, posting its size as the maximum (code 7) and
	 * the running position (code 6) under operation 0. On success it reports the file to the media
	 * database and, for a move, deletes the source. Returns 0, -7 on cancel, -29 for too little
	 * space or a target folder that cannot be stat'ed, or -1 on an I/O error. bArchive drops the
	 * name message and sends code 5 at the end instead of advancing m_nProgressIndex.
	 */
	private int copyFile(File srcFile, File dstFile, boolean bMove, FileAsyncControlHandler handler, boolean bArchive)
	{
		int nRtn = -1;
		
		if (m_bCancel == true)
		{
			nRtn = -7;
			return nRtn;
		}
		
		FileInputStream fis = null;
		FileOutputStream fos = null;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		FileChannel fic = null;
		FileChannel foc = null;

		String strSrcName = srcFile.getAbsolutePath();
		String strDstName = dstFile.getAbsolutePath();
		// the same source and destination gets a duplicate name
		if( strSrcName.compareTo(strDstName) == 0 )
			dstFile = new File(getDuplicateName(srcFile.getParent(), srcFile.getName()));
		
		long lFileSize = srcFile.length();
		long lFreeBlock = 0;
		
		try
		{
			// Space is checked on the target's parent folder, once per file. Example: a 1 MiB file
			// needs 1.5 MiB = 1572864 bytes, 384 blocks of 4096; a 20 MiB file needs 22.5 MiB.
			StatFs stats = new StatFs(dstFile.getParent());
			lFreeBlock = stats.getAvailableBlocks();

			// check the free size, reserving 2.5M extra for files over 5M, otherwise half the size
			int nBlockSize = stats.getBlockSize();
			long lFillFileSize = lFileSize;
			if( lFileSize > HUGE_FILE_SIZE )
				lFillFileSize += 2.5*1024*1024;
			else 
				lFillFileSize += (lFileSize/2);	
			
			lFillFileSize = lFillFileSize/nBlockSize;

			if ( lFreeBlock < lFillFileSize ) {
				return -29;
			}
		}
		catch( IllegalArgumentException e )
		{
			return -29;
		}

		strSrcName = srcFile.getAbsolutePath();
		strDstName = dstFile.getAbsolutePath();
	
		if( strSrcName.compareTo(strDstName) == 0 )	//  if the src path is the same as the dst path, it creates a duplicated name 
			dstFile = new File(getDuplicateName(srcFile.getParent(), srcFile.getName())); 
		
		// send the max progress value when the function starts
		sendProgress(0, 7, (int)lFileSize, "", handler);
		
		if (bArchive == false)
			sendProgress(0, 3, -1, dstFile.getName(), handler);
		
		boolean bResult = true;
		// Starts from the bytes of earlier files so that the finally block can add this file's
		// copied bytes to m_nProgressIndex, even a partial count.
		long lTotalPosition = m_nProgressIndex;
		try
		{
			long nPosition = 0;
			int nCount = 0;
			fis = new FileInputStream(srcFile);
			fos = new FileOutputStream(dstFile);

			// file channels for files under 2G, buffered streams otherwise
			final long lIntLimit = 2147483648L;
			// The limit is 2^31 bytes: smaller files use FileChannel.transferTo, larger ones a
			// read/write loop over buffered streams.
			if (lFileSize < lIntLimit)
			{
				fic = fis.getChannel();
				foc = fos.getChannel();
			}
			else
			{
				bis = new BufferedInputStream(fis);
				bos = new BufferedOutputStream(fos);
			}

			// The buffer is used only on the stream path; the channel path copies without it.
			byte[] buffer = new byte[CHANNEL_BUFFER_SIZE];	// Read/Write buffer			

			while ( nPosition < lFileSize )
			{
				if( m_bCancel == true )
				{
					nRtn = -7;
					bResult = false;
					break;
				}

				int nSubSize = 0;
				if ( lFileSize < lIntLimit )
				{
					// transferTo moves at most 65536 bytes starting at nPosition and may move
					// fewer, so nPosition advances by the count it returns.
					nSubSize = (int)fic.transferTo(nPosition, (long)CHANNEL_BUFFER_SIZE, foc);
					if( nSubSize < 0 )
					{
						bResult = false;
						break;
					}
				}
				else
				{
					// read returns -1 at end of stream; reaching it before lFileSize, as when the
					// file shrank during the copy, counts as a failure.
					nSubSize = bis.read(buffer, 0, CHANNEL_BUFFER_SIZE);
					if( nSubSize < 0 )
					{
						bResult = false;
						break;
					}
					else
					{
						bos.write(buffer, 0, nSubSize);
					}
				}
				
				nPosition += nSubSize;
				lTotalPosition = m_nProgressIndex + nPosition;
				
				++nCount;
				// Code 6 carries the position within this file only, on the same scale as the
				// maximum sent with code 7.
				sendProgress(0, 6, (int)nPosition, "", handler);

				// pause briefly after every 16 chunks
				if( nCount >= 16 )
				{
					// Sixteen chunks of up to 64 KiB make up to 1 MiB between the 100 ms pauses.
					nCount = 0;
					Thread.sleep(100);
				}
			}
		}
        catch (Exception e)
		{
        	// Any exception, including an interrupt during the sleep, ends the copy with -1.
        	bResult = false;
        	nRtn = -1;
		}
		finally
		{
			if (bArchive == true)
				sendProgress(0, 5, 0, "", handler);
			else
				m_nProgressIndex = lTotalPosition;

			try
			{
				// The buffered streams are closed first, so bos flushes its buffer into fos before
				// fos is closed.
				if( bis != null )
					bis.close();
				if( bos != null )
					bos.close();
				if( fic != null )
					fic.close();
				if( foc != null )
					foc.close();
				if( fis != null )
					fis.close();
				if( fos != null )
					fos.close();

				// a failed copy leaves no partial file
				if( bResult == false )
					dstFile.delete();
			} catch (IOException e)
			{
				// A failure while closing also discards the target, and this return replaces any
				// earlier result.
				dstFile.delete();
				return -1;
			}
		}

		if( bResult == false )
			return nRtn;

		// The source is removed only after the whole copy succeeded. addMedia gets 3 for a move
		// and 1 for a copy, matching the 3 of postRename and the 2 of deleteFile.
		if( bMove == true )
		{
			addMedia(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), 3);
			srcFile.delete();
		}
		else
			addMedia(srcFile.getAbsolutePath(), dstFile.getAbsolutePath(), 1);
		
		// notify the Dropbox integration of the new file
		if ( DeviceConfig.DropboxDI.USE_DROPBOX_DI() && dstFile.getAbsolutePath().startsWith(DeviceConfig.DropboxDI.getDeviceCloudPath()) )			
			DeviceConfig.DropboxDI.requestOperation(handler.activityCtx, "FILE_CREATED", "", dstFile.getAbsolutePath());

		return 0;
	}

	/**
	 * Deletes a local folder bottom-up, files through deleteFile and then the folder itself,
	 * stopping at the first failure. Returns 0, -7 on cancel, -14 when this folder or any
	 * subfolder is hidden, or -1 when the folder cannot be listed or removed.
	 */
	private int deleteDirectory(File deleteDir, FileAsyncControlHandler handler)
	{
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
		// hidden folders are not deleted
		else if( deleteDir.isHidden() )
			return -14;
		
		nRtn = -1;
		
		String[] subLists = deleteDir.list();
		
		if (subLists != null) {
			for (String subItem : subLists) {
				File srcFileSub = new File(deleteDir, subItem);

				if (srcFileSub.isDirectory() == true)
				{
					nRtn = deleteDirectory(srcFileSub, handler);
				}
				else
				{
					nRtn = deleteFile(srcFileSub, handler);
				}
				if (nRtn != 0)
					return nRtn;
			}

			// Posted once all children are gone, just before the folder itself is removed.
			sendProgress(2, 3, -1, deleteDir.getAbsolutePath(), handler);
			if (deleteDir.delete() == true){
				nRtn = 0;
			}
		}

		return nRtn;
	}
	
	/**
	 * Deletes one local file and, on success, clears it from the media database (operation 2), the
	 * recent-documents records and the thumbnail store. Returns 0, -7 on cancel, or -1 when the
	 * delete fails; this method itself does not test for hidden files.
	 */
	private int deleteFile(File deleteFile, FileAsyncControlHandler handler)
	{
		int nRtn = -1;
		
		if( m_bCancel )
			return -7;
			
		sendProgress(2, 3, -1, deleteFile.getAbsolutePath(), handler);
		
		if (deleteFile.delete() == true) 
		{
			addMedia(deleteFile.getAbsolutePath(), "", 2);
			// Modify DB for Recent Document
			RecentFileManager.getInstance().deleteFile(handler.activityCtx, deleteFile.getAbsolutePath());
			// delete a thumbnail
			ThumbnailManager.getInstance(handler.activityCtx).deleteFile(deleteFile.getAbsolutePath());
			nRtn = 0;
		}

		return nRtn;
	}

	/**
	 * Deletes one web file, or one empty web folder, through WebStorageAPI and on success removes
	 * its recent-documents and thumbnail records. Returns 0, -16 for a folder the service reports
	 * as non-empty, -1 on failure, or the WSError code mapped from a numeric exception message.
	 */
	private int deleteWebFile(FileListItem dstItem, String strId, FileAsyncControlHandler handler)
	{		
		CMLog.d("FileManager", "deleteWebFile start !! file name : " + dstItem.getFullFileName());
		int nRtn = -1;

		WebStorageAPI wsAPI = WebStorageAPI.getInstance();  
		int nType = dstItem.serviceType;
		
		boolean bResult = false;
		boolean bEmpty = true;
	 
		// Only folders are checked; for a file bEmpty stays true.
		if (dstItem.isFolder == true)
			bEmpty = wsAPI.isEmpty(handler.activityCtx, nType, strId, dstItem.fileId, dstItem.getAbsolutePath());

		// a folder that is not empty is not deleted
		if (bEmpty == false)
			return -16;

		sendProgress(2, 3, -1, dstItem.getAbsolutePath(), handler);
		try
		{
			bResult = wsAPI.delete(handler.activityCtx, nType, strId, dstItem.fileId, dstItem.getAbsolutePath(), dstItem.isFolder);
		}
		catch (WebStorageException e)
		{
			if( e.getMessage() != null && e.getMessage().length() > 0 )
				nRtn = WSError.getErrorDefineCode(handler.activityCtx, Integer.parseInt(e.getMessage()));
			else
				nRtn = -1;

			return nRtn;
		}		
		
		CMLog.d("FileManager", "deleteWebFile result : "+ bResult);
		if (bResult == false)
			nRtn = -1;
		else
		{
			// Modify DB for Recent Document
			RecentFileManager.getInstance().deleteFile(handler.activityCtx, dstItem.getAbsolutePath(), dstItem.serviceType, dstItem.accountId);
			// delete a thumbnail
			ThumbnailManager.getInstance(handler.activityCtx).deleteFile(dstItem.getAbsolutePath());
			nRtn = 0;
		}
		
		return nRtn;
	}

	/**
	 * Hands one media database change to FileBaseActivity.onAddMedia: the path, the operation (1
	 * copy, 2 delete, 3 move or rename, as used here) and the new path, which is empty for a
	 * delete.
	 */
	private void addMedia( String srcPath, String dstPath, int nOpType )
	{
		MediaItem mi = new MediaItem( srcPath );
		mi.dbAction = nOpType;
		mi.targetPath = dstPath;
		
		FileBaseActivity.onAddMedia( mi );
	}
	
	// reports every renamed file with its former path to the media database
	private void postRename(File file, String strOriginPath, String strRenamePath)
	{
		// hidden files are skipped
		if( file.isHidden() == false )
		{
			// Folders themselves are never reported, only the files inside them; a hidden file or
			// folder is skipped together with everything below it.
			if( file.isDirectory() == true )
			{
				String[] subLists = file.list();

				if (subLists != null)
				{
					for (String subItem : subLists)
					{
						postRename(new File(file, subItem), strOriginPath, strRenamePath);
					}
				}
			}
			else
			{
				String strTargetPath = file.getAbsolutePath();
				// Swaps the new prefix for the old one. Example: after "/s/A" is renamed to
				// "/s/B", the file "/s/B/x.jpg" is reported with the old path "/s/A/x.jpg".
				String strSourcePath = strOriginPath + strTargetPath.substring(strRenamePath.length()); 
				addMedia(strSourcePath, strTargetPath, 3);
			}
		}
	}

	/**
	 * Resets the static byte counters and counts the files in the selection. Each plain file
	 * counts 1, each folder counts 1 plus everything getFileCount finds inside it, and all file
	 * sizes go into m_nTotalSize. Example: one file plus a folder holding two files gives 1 + 3 =
	 * 4. Returns the count, or the first negative code from getFileCount.
	 */
	private int preOperation(int nHideCondition)
	{
		m_nTotalSize = 0;
		m_nProgressIndex = 0;
	 
		File fileDst = null;
		int nTotalFileCount = 0;
		int nRtn = -1;

		for (int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++)
		{
			FileListItem deleteItem = m_oActionItemList.get(nLoop);
			fileDst = new File(deleteItem.getAbsolutePath());
			
			// Only folders go through getFileCount, so only they are tested for hidden items; a
			// selected plain file is counted as it is.
			if(fileDst.isDirectory() == true )
			{
				nRtn = getFileCount(fileDst, nHideCondition);
				if( nRtn < 0 )
					return nRtn;
				nTotalFileCount += nRtn;
			}
			else
			{
				m_nTotalSize += fileDst.length();
				nTotalFileCount++;
			}
		}
		
		nRtn = nTotalFileCount;
		
		return nRtn;
	}

	/**
	 * Counts fileSrc and everything below it, adding the sizes of plain files to m_nTotalSize.
	 * nHideCondition decides how a hidden entry is handled: 0 counts it like any other, 1 returns
	 * -14, 2 returns -15, and any other value makes it count 0.
	 */
	private int getFileCount(File fileSrc, int nHideCondition)
	{
		int nRtn = 0;
		
		if( m_bCancel )
			return -7;
		// a hidden file is an error for delete and move
		else if(fileSrc.isHidden() == true)
		{
			switch( nHideCondition )
			{
				case 0: // copy
				break;

				case 1: // delete
					return -14;

				case 2: // move
					return -15;

				default:
					return 0;
			}
		}
		
		int nFileCount = 1;
		if (fileSrc.isDirectory() == true)
		{
			String[] subLists = fileSrc.list();
			
			// A folder that cannot be listed counts 0, not even itself.
			if (subLists == null)
				return nRtn;

			for (String subItem : subLists)
			{
				File fileCopy = new File(fileSrc, subItem);
				nRtn = getFileCount(fileCopy, nHideCondition);
				if( nRtn < 0 )
					return nRtn;
				nFileCount += nRtn;
			}
		}
		else
		{
			m_nTotalSize += fileSrc.length();
		}

		nRtn = nFileCount;
		return nRtn;
	}

	/**
	 * True when strDstPath is a selected folder or lies below one. Example with the source "/s/A":
	 * "/s/A" and "/s/A/B" are recursive, but "/s/AB" is not, because the character after the
	 * prefix must be '/'.
	 */
	private boolean isRecursivePath(String strDstPath)
	{	
		boolean bRecursive = false;
		
		for ( int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++)
		{
			FileListItem copyItem = m_oActionItemList.get(nLoop);
			
			if(copyItem.isFolder == true )
			{
				String strSource = copyItem.getAbsolutePath();
			
				if( strDstPath.length() >= strSource.length() )
				{
					String strSub = strDstPath.substring(0, strSource.length());
					if( strSub.compareTo(strSource) == 0 )
					{
						// the target is the source folder itself or lies below it
						if( strSub.length() ==  strDstPath.length() ||  strDstPath.charAt(strSource.length()) == '/' )
						{
							bRecursive = true;
							break;
						}
					}
				}
			}
		}
		
		return bRecursive;
	}
	
	// builds a free name in the form name(number).extension
	private String getDuplicateName(String strDstPath, String strFileName)
	{
		// Returns the given name unchanged when it is free; otherwise tries name(1) up to
		// name(999) and returns the first free one, or "" when all of them are taken.
		File fileTmp = new File( strDstPath + "/" + strFileName );
		if(fileTmp.exists() )
		{
			// set max duplication count = 1000
			final int MAX_DUPLICATION_COUNT = 1000;

			int nOverSize = 0;
			for( int nLoop = 1; nLoop < MAX_DUPLICATION_COUNT; ++nLoop )
			{
				String strPostFix = String.format(DUPLICATE_PREFIX, nLoop);
				
				String strNewName = fileTmp.getName();
				String strNewExt = "";
				int nMaxFileNameSize = FMDefine.MAX_FILENAME_LENGTH;
				if( !fileTmp.isDirectory() )
				{
					// A plain file's extension is split off unless the only dot is the first
					// character and more than four characters follow it. So "photo.jpg" gives
					// "photo(1).jpg", ".nomedia" gives ".nomedia(1)" and ".txt" gives "(1).txt".
					// Folders are never split, so "my.dir" gives "my.dir(1)".
					int nDotIndex = strNewName.lastIndexOf('.');
					if( nDotIndex >= 0 && ( nDotIndex > 0 || strNewName.length() - nDotIndex <= 5 ) )
					{
						strNewExt = strNewName.substring(nDotIndex);
						strNewName = strNewName.substring(0, nDotIndex);
					}
					// A file gets 5 characters more than MAX_FILENAME_LENGTH, leaving room for the
					// extension.
					nMaxFileNameSize += 5;
				}
				nOverSize = nMaxFileNameSize - (strNewName.length() + strPostFix.length() + strNewExt.length());
				// When the result would be too long, the base name is cut so that base, counter
				// and extension together just fit.
				if( nOverSize < 0 )
					strNewName = strNewName.substring(0, nMaxFileNameSize - (strPostFix.length() + strNewExt.length()));
				
				File tempDst = new File( strDstPath + "/" + strNewName + strPostFix + strNewExt );
				if( tempDst.exists() == false )
				{
					return tempDst.getAbsolutePath();
				}		
			}
			
			return "";
		}
		else
		{
			return fileTmp.getAbsolutePath();
		}
	}
	
	/**
	 * Looks in the destination for the item's full name, extension included.
	 */
	private boolean isItemExist(FileListItem item, String strDstPath)
	{
		File fileDst = new File(strDstPath+"/"+item.getFullFileName());
		return fileDst.exists();
	}
	
	/**
	 * True when the name of any selected item already exists in strDstPath.
	 */
	private boolean isActionItemExist(String strDstPath)
	{
		boolean bExist = false;
	
		for (int nLoop = 0; nLoop < m_oActionItemList.size(); nLoop++)
		{
			FileListItem copyItem = m_oActionItemList.get(nLoop);
		
			if (isItemExist(copyItem, strDstPath) == true)
			{
				bExist = true;
				break;
			}
		}
		
		return bExist;
	}
	
	/**
	 * A missing selection is treated like an empty one, so the operations that begin with this
	 * test return -4 instead of failing.
	 */
	private boolean isActionItemEmpty()
	{
		return (m_oActionItemList == null || m_oActionItemList.size() == 0);
	}	

	/**
	 * Posts one message: what is the operation code (0 for per-file copy progress, 2 delete, 20
	 * search, or the caller's nType), arg1 the progress code, arg2 a count or value, obj the text.
	 * Nothing is sent when there is no handler.
	 */
	private void sendProgress(int nOpCode, int nProgCode, int nValue, String strMsg, FileAsyncControlHandler handler)
	{
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = nOpCode;
			msg.arg1 = nProgCode;
			msg.arg2 = nValue;
			msg.obj = strMsg;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Same message with an object payload, such as a found or finished FileListItem; a String
	 * argument always binds to the overload above at compile time.
	 */
	private void sendProgress(int nOpCode, int nProgCode, int nValue, Object strObj, FileAsyncControlHandler handler)
	{
		if (handler != null)
		{
			Message msg = handler.obtainMessage();
			msg.what = nOpCode;
			msg.arg1 = nProgCode;
			msg.arg2 = nValue;
			msg.obj = strObj;
			handler.sendMessage(msg);
		}
	}

}
