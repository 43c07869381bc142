/*
 * Keeps a SQLite table of recently opened files, holding both local files (empty storage id) and
 * web-storage entries (account id plus storage name). Writes go through InsertFileInfoToDB, which
 * asks a checkDuplicateFile overload for an existing row key and then inserts a new row or
 * refreshes that row's size, dates and access time. Reads return rows newest-accessed first, after
 * shrinkRecentDB has cut the table to the keep limit, and drop local rows whose file is gone. Each
 * method opens its own helper and database and closes them in finally, so no connection lives
 * between calls; only the singleton and the static projection map are shared.
 */
package com.privenex.filemanager.database.recent;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.provider.BaseColumns;
import android.provider.LiveFolders;

import com.privenex.common.database.ThumbnailManager;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Reached through getInstance; every public method takes a Context because the manager holds no
 * database handle of its own.
 */
public class RecentFileManager
{
	private static final String RFM_LOGTAG = "RecentFileMgr";

	/**
	 * Both limits come from the same model setting; the providing count caps how many rows a read
	 * returns or counts, the keeping count caps how many rows shrinkRecentDB leaves in the table.
	 */
	private static final int MAX_PROVIDING_FILE_COUNT	= CMModelDefine.I.MAX_RECENT_COUNT();
	private static final int MAX_KEEPING_FILE_COUNT		= CMModelDefine.I.MAX_RECENT_COUNT();
	
	/**
	 * Inner helper that owns the schema. Readers use SELECT * with positional getters, so the
	 * FIELDIDX constants must follow the column order in onCreate, not the order the name
	 * constants are declared in.
	 */
	public class RecentFileDBHelper extends SQLiteOpenHelper
	{
		public static final String RECENT_FILE_DB_NAME = "PrivenexRecentFiles.db";
		public static final String RECENT_FILE_TABLE_NAME = "RecentFiles";
		public static final int RECENT_FILE_DB_VERSION = 1;

		public static final String RECENT_FILE_DB_FIELD_PKEY					= "_id";
		public static final String RECENT_FILE_DB_FIELD_NAME					= "filename";
		public static final String RECENT_FILE_DB_FIELD_PATH					= "path";
		public static final String RECENT_FILE_DB_FIELD_STORAGEID				= "storageid";
		public static final String RECENT_FILE_DB_FIELD_STORAGENAME				= "storagename";
		public static final String RECENT_FILE_DB_FIELD_SIZE					= "size";
		public static final String RECENT_FILE_DB_FIELD_DATE_MODIFIED			= "last_modified";
		public static final String RECENT_FILE_DB_FIELD_DATE_ACCESSED			= "last_accessed";
		public static final String RECENT_FILE_DB_FIELD_DRM_TYPE				= "drm_type";
		public static final String RECENT_FILE_DB_FIELD_FIELD					= "fileid";
		public static final String RECENT_FILE_DB_FIELD_PARENT_FIELD			= "parent_fileid";
		public static final String RECENT_FILE_DB_FIELD_CONTENTSRC				= "contentsrc";

		/**
		 * Indexes follow the CREATE TABLE order: fileid, parent_fileid and contentsrc sit at 5 to
		 * 7 and size at 8, even though size is declared earlier among the names. Reordering
		 * columns in onCreate means renumbering all of these.
		 */
		public static final int RECENT_FILE_DB_FIELDIDX_PKEY					= 0;
		public static final int RECENT_FILE_DB_FIELDIDX_NAME					= 1;
		public static final int RECENT_FILE_DB_FIELDIDX_PATH					= 2;
		public static final int RECENT_FILE_DB_FIELDIDX_STORAGEID				= 3;
		public static final int RECENT_FILE_DB_FIELDIDX_STORAGENAME				= 4;
		public static final int RECENT_FILE_DB_FIELDIDX_FIELID					= 5;
		public static final int RECENT_FILE_DB_FIELDIDX_PARENT_FIELID			= 6;
		public static final int RECENT_FILE_DB_FIELDIDX_CONTENTSRC				= 7;
		public static final int RECENT_FILE_DB_FIELDIDX_SIZE					= 8;
		public static final int RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED			= 9;
		public static final int RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED			= 10;
		public static final int RECENT_FILE_DB_FIELDIDX_DRM_TYPE				= 11;

		public RecentFileDBHelper(Context aCtx)
		{
			super(aCtx, RECENT_FILE_DB_NAME, null, RECENT_FILE_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// AUTOINCREMENT keeps deleted _id values from being reused, so a key handed out by
			// getRecentFiles names the same row until that row is deleted. LONG columns take
			// SQLite integer affinity.
			db.execSQL("CREATE TABLE "
							+ RECENT_FILE_TABLE_NAME
							+ "(" + RECENT_FILE_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
							+ RECENT_FILE_DB_FIELD_NAME + " TEXT,"
							+ RECENT_FILE_DB_FIELD_PATH + " TEXT,"
							+ RECENT_FILE_DB_FIELD_STORAGEID + " TEXT,"
							+ RECENT_FILE_DB_FIELD_STORAGENAME + " TEXT,"
							+ RECENT_FILE_DB_FIELD_FIELD + " TEXT,"
							+ RECENT_FILE_DB_FIELD_PARENT_FIELD + " TEXT,"
							+ RECENT_FILE_DB_FIELD_CONTENTSRC + " TEXT,"
							+ RECENT_FILE_DB_FIELD_SIZE + " LONG,"
							+ RECENT_FILE_DB_FIELD_DATE_MODIFIED + " LONG,"
							+ RECENT_FILE_DB_FIELD_DATE_ACCESSED + " LONG,"
							+ RECENT_FILE_DB_FIELD_DRM_TYPE + " INTEGER);");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			/*******************************************************************************/
			/* [구현 안됨] Version 값이 변경 되었을때 기존 DB에 Field만 추가 할 수 있도록 구현 */
			/*******************************************************************************/
			db.execSQL("DROP TABLE IF EXISTS " + RECENT_FILE_TABLE_NAME);
			onCreate(db);
		}
	}
	
	/**
	 * Sentinel results of checkDuplicateFile; both are negative, so they can never equal an
	 * AUTOINCREMENT key, which starts at 1.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;
	/**
	 * volatile so the double-checked read in getInstance sees a fully built instance.
	 */
	private static volatile RecentFileManager mRecentFileManager = null;
	/**
	 * Maps live-folder column names to aliased table columns; the description column is filled
	 * from the modification time.
	 */
	private static final HashMap<String, String> LIVE_FOLDER_PROJECTION_MAP = new HashMap<String, String>();
	
	/**
	 * Double-checked locking: the lock is taken only while no instance exists, and the second null
	 * check stops two threads that both passed the first check from each creating one.
	 */
	public static RecentFileManager getInstance() {
		if (mRecentFileManager == null) {
			synchronized (RecentFileManager.class) {
				if (mRecentFileManager == null) {
					mRecentFileManager = new RecentFileManager();
				}
			}
		}
		return mRecentFileManager;
	}
	
	static {
		// Filled once when the class loads, before any instance exists.
		LIVE_FOLDER_PROJECTION_MAP.put(BaseColumns._ID, RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + " AS " + BaseColumns._ID);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.NAME, RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME + " AS " + LiveFolders.NAME);
		LIVE_FOLDER_PROJECTION_MAP.put(LiveFolders.DESCRIPTION, RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + " AS " + LiveFolders.DESCRIPTION);	
	}
	
	/**
	 * Returns false at the first row that counts as present: any row with a storage id, or a local
	 * row whose file exists. It returns true when the table is empty, when no row qualifies, or
	 * when an exception is caught. Example: rows newest first are a missing local file, then a web
	 * entry; the first is skipped and the second returns false.
	 */
	public boolean isEmpty(Context aCtx)
	{
		boolean isEmptyRecent = true;
		
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
				
		try
		{
			recentDB = recentDBHelper.getReadableDatabase();

			String selectQuery = "SELECT * "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " ORDER BY " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + " DESC";

			cursor = recentDB.rawQuery(selectQuery, null);
			FileListItem tempItem = new FileListItem();
			
			while (cursor.moveToNext() == true)
			{					
				String absPath;
				
				// A fresh item is built for every row, so the one created before the loop is never
				// used for a check.
				tempItem = new FileListItem();
				tempItem.path = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				tempItem.name = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				tempItem.accountId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				
				//로컬 파일은 파일시스템에 실제로 존재하는 경우에만 항목으로 인정
				if (tempItem.accountId == null || tempItem.accountId.length() == 0) 
				{					
					absPath = tempItem.getAbsolutePath();					
					File targetFile = new File(absPath);
					
					if (targetFile.exists())
					{						
						isEmptyRecent = false;
						return isEmptyRecent ;
					}
				}
				else 
				{
					isEmptyRecent = false;
					return isEmptyRecent ;
				}
				
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// The early returns inside the loop still pass through here, so the cursor and
			// database are closed on every exit.
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();		
		}	
		// Reached only when the loop ends without a qualifying row or after a swallowed exception.
		return isEmptyRecent;
	}
	
	/**
	 * Trims the table to the keep limit first, then walks rows newest-accessed first, skipping
	 * local rows whose file is missing. Example with a limit of 20 and 25 rows: the 5 oldest are
	 * deleted; if 3 of the remaining 20 are missing local files, 17 items come back.
	 */
	public ArrayList<FileListItem> getRecentFiles(Context aCtx)
	{
		ArrayList<FileListItem> recentFileList = new ArrayList<FileListItem>();
		
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
				
		try
		{
			// Runs on its own connection, which it closes before the read connection below is
			// opened.
			shrinkRecentDB(aCtx);
			
			recentDB = recentDBHelper.getReadableDatabase();

			String selectQuery = "SELECT * "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " ORDER BY " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + " DESC";

			cursor = recentDB.rawQuery(selectQuery, null);
			// Counts only accepted rows, so skipped missing files do not use up the providing
			// limit.
			int itemCount = 0;
			while (cursor.moveToNext() == true)
			{
				int pKey = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				String filename = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				String accountId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				String storageName = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGENAME);
				String fileId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_FIELID);
				String parentFileId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PARENT_FIELID);
				String contentsrc = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_CONTENTSRC);
				long size = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				long lastModifiedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long lastAccessedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);
				
				// The twelve-argument overload also fills the web-storage fields when the row has
				// a storage id.
				FileListItem fileItem = makeFileItem(pKey, filename, path, accountId, storageName, fileId, parentFileId, contentsrc, size, lastModifiedDate, lastAccessedDate, drmType);
				
				// A null or empty storage id marks a local row, whose file must exist on disk to
				// be listed.
				if (accountId == null || accountId.length() == 0) 
				{
					File targetFile = new File(fileItem.getAbsolutePath());
					
					if (targetFile.exists())
					{
						recentFileList.add(fileItem);
						itemCount++;
					}
				}
				else 
				{
					recentFileList.add(fileItem);
					itemCount++;
				}
				
				//최대 제공 개수에 도달하면 중단
				if (itemCount == MAX_PROVIDING_FILE_COUNT)
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
		
		// After an exception this holds whatever rows were added before it.
		return recentFileList;
	}
	
	/**
	 * Deletes every row whose _id is not among the newest MAX_KEEPING_FILE_COUNT by access time,
	 * using a subquery with LIMIT. With 3 rows and a limit of 20, nothing is deleted. Errors are
	 * printed and the table is left as it was.
	 */
	private void shrinkRecentDB(Context aCtx)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			// A writable handle is needed for the DELETE.
			recentDB = recentDBHelper.getWritableDatabase();

			String deleteQuery = "DELETE "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + " NOT IN "
								+ "("
								+ "SELECT " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + " "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " ORDER BY " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + " DESC "
								+ "LIMIT " + MAX_KEEPING_FILE_COUNT
								+ ")";

			recentDB.execSQL(deleteQuery);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
	}
	
	/**
	 * Looks a row up by its _id and returns null when no row matches or an error occurs. The int
	 * key goes straight into the SQL, so no quoting is needed. The seven-argument overload is
	 * used, so the item has type 1 and no storage fields, even for a web row.
	 */
	public FileListItem getRecentFile(Context aCtx, int aIdx)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;

		FileListItem fileItem = null;
		
		try
		{
			recentDB = recentDBHelper.getReadableDatabase();

			String selectQuery = "SELECT * "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + aIdx;

			cursor = recentDB.rawQuery(selectQuery, null);
			if (cursor.getCount() > 0)
			{
				// getCount above guarantees a first row exists.
				cursor.moveToFirst();
				int pKey = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				String filename = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				long size = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				long lastModifiedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long lastAccessedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);

				fileItem = makeFileItem(pKey, filename, path, size, lastModifiedDate, lastAccessedDate, drmType);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
		
		return fileItem;
	}
	
	/**
	 * Builds a local-style item and splits the stored filename at its last dot: "report.final.pdf"
	 * gives name "report.final" and ext "pdf", "README" gives ext null, ".bashrc" gives name ""
	 * and ext "bashrc". aFilename must not be null, because lastIndexOf would throw.
	 */
	private FileListItem makeFileItem(int aPKey, String aFilename, String aPath, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType)
	{
		FileListItem fileItem = new FileListItem();
		fileItem.recentPkey = aPKey;
		// Type 1 is the value every local item gets here; the web overload changes it to 2.
		fileItem.type = 1;
		fileItem.isFolder = false;
		fileItem.path = aPath;
		int prevExtIdx = aFilename.lastIndexOf(".");
		if (prevExtIdx == -1)
		{
			fileItem.name = aFilename;
			fileItem.ext = null;
		}
		else
		{
			fileItem.name = aFilename.substring(0, prevExtIdx);
			fileItem.ext = aFilename.substring(prevExtIdx + 1);
		}
		
		fileItem.size = aSize;
		fileItem.updateTime = aLastModifiedDate;
		fileItem.accessTime = aLastAccessedDate;
		
		return fileItem;
	}
	
	/**
	 * Same split and fields as the seven-argument overload, plus the web-storage fields when
	 * accountId is non-empty. In that case storageName must be non-null, or equals throws.
	 */
	private FileListItem makeFileItem(int aPKey, String aFilename, String aPath, String accountId, String storageName, String fileId, String parentFileId, String contentsrc, long aSize, long aLastModifiedDate, long aLastAccessedDate, int aDrmType)
	{
		FileListItem fileItem = new FileListItem();
		fileItem.recentPkey = aPKey;
		fileItem.type = 1;
		fileItem.isFolder = false;
		fileItem.path = aPath;
		int prevExtIdx = aFilename.lastIndexOf(".");
		if (prevExtIdx == -1)
		{
			fileItem.name = aFilename;
			fileItem.ext = null;
		}
		else
		{
			fileItem.name = aFilename.substring(0, prevExtIdx);
			fileItem.ext = aFilename.substring(prevExtIdx + 1);
		}
		
		fileItem.size = aSize;
		fileItem.updateTime = aLastModifiedDate;
		fileItem.accessTime = aLastAccessedDate;
		
		if (accountId != null && accountId.length() != 0) 
		{
			fileItem.accountId = accountId;
			int serviceType = -1;
			
			// Storage names are stored as text, so the service type is rebuilt as the list index
			// of the first entry with that name. Example: names [A, B, C] and storageName "B" give
			// 1; a name not in the list leaves -1.
			for (int i = 0; i < WebStorageAPI.WSConfigDataList.size(); i++) 
			{
				if (storageName.equals(WebStorageAPI.WSConfigDataList.get(i).WSName)) 
				{
					serviceType = i;
					break;
				}
			}
			
			fileItem.type = 2;
			fileItem.serviceType = serviceType;
			fileItem.fileId = fileId;
			// A null parent id becomes "", so callers can read the field without a null check.
			fileItem.parentFileId = parentFileId == null ? "":parentFileId ;
			fileItem.contentSrc = contentsrc;
		}
		
		return fileItem;
	}
	
	/**
	 * Records that a local file was opened: a new row when none matches its parent path and name,
	 * otherwise the existing row gets fresh metadata and the current time as its access time. On a
	 * lookup error it logs and writes nothing.
	 */
	public void InsertFileInfoToDB(Context aCtx, String fileAbsolutePath)
	{
		File targetFile = new File(fileAbsolutePath);
		int targetIdx = checkDuplicateFile(aCtx, targetFile);

		if (targetIdx == DUPLICATE_CHECK_ERROR)
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
			return;
		}

		if (targetIdx == DUPLICATE_CHECK_NOTDUP)
			insertFile(aCtx, targetFile);
		else
			updateFile(aCtx, targetFile, targetIdx);
	}
	
	/**
	 * Web-storage version. serviceType must be a valid index into WSConfigDataList, or get throws
	 * here, outside any catch. The storage name is stored rather than the index, and makeFileItem
	 * maps it back by name.
	 */
	public void InsertFileInfoToDB(Context aCtx, String fileAbsolutePath, long size, long updateTime, int serviceType, String accountId, String fileId, String parentFileId, String contentSrc)
	{
		String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		String parent = "";
		
		if (parentFileId == null) 
			parent = "";
		else 
			parent = parentFileId;
		
		// A match needs path, account, storage name and filename to be equal, so the same path
		// under two accounts gives two separate rows.
		int targetIdx = checkDuplicateFile(aCtx, fileAbsolutePath, storageName ,accountId);

		if (targetIdx == DUPLICATE_CHECK_ERROR)
		{
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
			return;
		}

		// The update branch leaves account, storage name and parent id as first inserted; only
		// size, file id, content source and the dates change.
		if (targetIdx == DUPLICATE_CHECK_NOTDUP)
			insertFile(aCtx, fileAbsolutePath, size, updateTime, accountId, storageName, fileId, parent, contentSrc);
		else
			updateFile(aCtx, fileAbsolutePath, size, updateTime, fileId, contentSrc, targetIdx);
	}
	
	/*
	 * @brief 실제 파일이 삭제되었을 경우 DB에서 제거해주기
	 */
	public void updateDB(Context aCtx)
	{
		// Opens the helper that serves the read; shrinkRecentDB below uses a connection of its
		// own.
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
				
		try
		{
			shrinkRecentDB(aCtx);
			
			recentDB = recentDBHelper.getReadableDatabase();

			String selectQuery = "SELECT * "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " ORDER BY " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + " DESC";

			cursor = recentDB.rawQuery(selectQuery, null);
			// Counts web rows and existing local rows, and stops at the providing limit, so rows
			// beyond that point are never checked or removed.
			int itemCount = 0;
			while (cursor.moveToNext() == true)
			{
				int pKey = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
				String filename = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_NAME);
				String path = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PATH);
				long size = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_SIZE);
				long lastModifiedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_MODIFIED);
				long lastAccessedDate = cursor.getLong(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DATE_ACCESSED);
				int drmType = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_DRM_TYPE);
				
				String accountId = cursor.getString(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_STORAGEID);
				// This overload leaves storage fields unset, so the storage id read above decides
				// which rows are checked as local absolute paths.
				FileListItem fileItem = makeFileItem(pKey, filename, path, size, lastModifiedDate, lastAccessedDate, drmType);
				
				File targetFile = new File(fileItem.getAbsolutePath());	
				// Web rows are never checked on disk; they only count toward the limit.
				if (accountId != null && accountId.length() != 0)
				{
					itemCount++;
				}
				else if(targetFile.exists())
				{
					itemCount++;
				}
				else if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
				{
					//DB에서 삭제하고
					deleteFile(aCtx ,fileItem.getAbsolutePath());
					//썸네일 DB에서도 삭제해준다.
					ThumbnailManager.getInstance(aCtx).deleteFile(fileItem.getAbsolutePath());
				}

				//최대 제공 개수에 도달하면 중단
				if (itemCount == MAX_PROVIDING_FILE_COUNT)
					break;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
	}

	/**
	 * Finds the row by parent path and name alone, ignoring storage columns, then deletes it by
	 * key. Nothing happens when no row matches or the lookup fails; for example, a path with no
	 * "/" makes the lookup throw and return DUPLICATE_CHECK_ERROR.
	 */
	public void deleteFile(Context aCtx, String aTargetFileFullPath)
	{
		int targetIdx = checkDuplicateFile(aCtx, aTargetFileFullPath);
		
		if (targetIdx == DUPLICATE_CHECK_NOTDUP || targetIdx == DUPLICATE_CHECK_ERROR)
			return;

		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();
			// The key comes from the lookup as an int, so it can go directly into the SQL.
			recentDB.execSQL("DELETE "
							+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + targetIdx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
	}

	/**
	 * Web-storage version: serviceType is turned into its storage name, and the row must match
	 * path, account, storage name and filename before it is deleted.
	 */
	public void deleteFile(Context aCtx, String aTargetFileFullPath, int serviceType, String accountId)
	{
		// An out-of-range serviceType throws here, before any database work starts.
		String storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		
		int targetIdx = checkDuplicateFile(aCtx, aTargetFileFullPath, storageName, accountId);
		
		if (targetIdx == DUPLICATE_CHECK_NOTDUP || targetIdx == DUPLICATE_CHECK_ERROR)
			return;

		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();
			recentDB.execSQL("DELETE "
							+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + targetIdx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
	}
	
	/**
	 * Removes every row. A plain DELETE does not reset SQLite's AUTOINCREMENT counter, so later
	 * rows keep getting higher keys.
	 */
	public void deleteAll(Context aCtx)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();
			recentDB.execSQL("DELETE "
							+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
				recentDB.close();
		}
	}

	/**
	 * Adds a local row from the file's own metadata, with the current time as access time so the
	 * row sorts newest. For "/sdcard/Docs/a.txt" the path is "/sdcard/Docs" and the filename
	 * "a.txt". The storage columns are written as empty strings, which readers treat as local.
	 */
	private void insertFile(Context aCtx, File targetFile)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();

			String path;
			String filename;
			int drmType = 0;
			filename = targetFile.getName();
			path = targetFile.getPath();
			// A path with no "/" makes lastIndexOf return -1 and substring throw; the catch prints
			// it and no row is added.
			path = path.substring(0, path.lastIndexOf("/"));			
			long size = targetFile.length();
			long lastModifiedDate = targetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();
			
			String userId = "";
			String storageName = "";
			String fileId = "";
			String parentFileId = "";
			String contentsrc = "";
			
			StringBuilder sb = new StringBuilder();
			// The VALUES list must follow the CREATE TABLE column order; null for _id lets
			// AUTOINCREMENT assign the key. Only filename and path are bound as arguments, while
			// the rest are written into the SQL text.
			sb.append("INSERT INTO ").append(RecentFileDBHelper.RECENT_FILE_TABLE_NAME).append(" VALUES ( null, ")
				.append("?, ")
				.append("?, ")
				.append("\"").append(userId).append("\", ")
				.append("\"").append(storageName).append("\", ")
				.append("\"").append(fileId).append("\", ")
				.append("\"").append(parentFileId).append("\", ")
				.append("\"").append(contentsrc).append("\", ")
				.append(size).append(", ")
				.append(lastModifiedDate).append(", ")
				.append(lastAccessedDate).append(", ")
				.append(drmType).append(");");
			
			recentDB.execSQL(sb.toString(), new Object[] { filename, path });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
	}
	
	/**
	 * Adds a web-storage row. The path is the text before the last "/": "report.pdf" gives path ""
	 * and "/report.pdf" gives "/". The same split is used by the four-field checkDuplicateFile, so
	 * a later lookup finds this row.
	 */
	private void insertFile(Context aCtx, String absolutePath, long size, long updateTime, String accountId, String storageName, String fileId, String parentFileId, String contentsrc)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();

			String path;
			String filename;

			int drmType = 0;
			int lastSeparator = absolutePath.lastIndexOf("/");
			if (lastSeparator < 0)
			{
				path = "";
			}
			else if (lastSeparator == 0)
			{
				path = "/";
			}
			else
			{
				path = absolutePath.substring(0, lastSeparator);
			}
			// With no separator lastSeparator is -1, so this starts at 0 and keeps the whole
			// string as the filename.
			filename = absolutePath.substring(lastSeparator + 1, absolutePath.length());
			
			long lastAccessedDate = System.currentTimeMillis();

			// Seven text columns are bound. String.valueOf stores a null argument as the text
			// "null", which the four-field lookup reproduces by converting its own arguments the
			// same way.
			recentDB.execSQL("INSERT INTO " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ "VALUES ("
							+ " null, "
							+ "?, "
							+ "?, "
							+ "?, "
							+ "?, "
							+ "?, "
							+ "?, "
							+ "?, "
							+ size + ", "
							+ updateTime + ", "
							+ lastAccessedDate + ", "
							+ drmType + ");",
							new Object[] { filename, path, String.valueOf(accountId), String.valueOf(storageName),
									String.valueOf(fileId), String.valueOf(parentFileId), String.valueOf(contentsrc) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
	}

	/**
	 * Refreshes an existing local row with the file's current size and modification time, sets the
	 * access time to now and the drm type to 0. Name and path are left alone, since the row was
	 * found by them.
	 */
	private void updateFile(Context aCtx, File aTargetFile, int aTargetIdx)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();
			int drmType = 0;
			long size = aTargetFile.length();
			long lastModifiedDate = aTargetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();

			recentDB.execSQL("UPDATE " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ "  SET " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_SIZE + "=" + size + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + "=" + lastModifiedDate + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DRM_TYPE + "=" + drmType
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + aTargetIdx);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
	}
	
	/**
	 * Refreshes an existing web row: size, file id, content source and modification time come from
	 * the caller, and the access time is set to now. Account, storage name and parent id stay as
	 * inserted.
	 */
	private void updateFile(Context aCtx, String absolutePath, long size, long updateTime, String fileId, String contentSrc, int aTargetIdx)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;

		try
		{
			recentDB = recentDBHelper.getWritableDatabase();
			int drmType = 0;
			long lastAccessedDate = System.currentTimeMillis();

			recentDB.execSQL("UPDATE " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ "  SET " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_SIZE + "=" + size + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_FIELD + "=?, "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_CONTENTSRC + "=?, "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_MODIFIED + "=" + updateTime + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate + ", "
							+ RecentFileDBHelper.RECENT_FILE_DB_FIELD_DRM_TYPE + "=" + drmType
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PKEY + "=" + aTargetIdx,
							new Object[] { String.valueOf(fileId), String.valueOf(contentSrc) });
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
	}

	/**
	 * Returns the _id of the first row whose path and name match the file, DUPLICATE_CHECK_NOTDUP
	 * when none does, and DUPLICATE_CHECK_ERROR when an exception is caught. Storage columns are
	 * not compared. The return inside try still runs finally first, so the cursor is closed before
	 * the key reaches the caller.
	 */
	private int checkDuplicateFile(Context aCtx, File aTargetFile)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;

		try
		{
			recentDB = recentDBHelper.getReadableDatabase();
			int pkeyIdx;
			String path;

			path = aTargetFile.getPath();
			// Uses the same split as insertFile(File), so a file inserted there is found here.
			path = path.substring(0, path.lastIndexOf("/"));
			
			String selectQuery = "SELECT * "
								+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
								+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH + "=? "
								+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME + "=?";

			cursor = recentDB.rawQuery(selectQuery, new String[] { path, aTargetFile.getName() });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				pkeyIdx = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
			}
			else
			{
				pkeyIdx = DUPLICATE_CHECK_NOTDUP;
			}

			return pkeyIdx;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}

		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * String version of the path-and-name lookup used by deleteFile. It has no guard for a missing
	 * separator: "a.txt" makes substring(0, -1) throw, and the result is DUPLICATE_CHECK_ERROR.
	 * "/a.txt" gives path "", which is the same path insertFile(File) stores for that file.
	 */
	private int checkDuplicateFile(Context aCtx, String aTargetFileFullPath)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try
		{
			recentDB = recentDBHelper.getReadableDatabase();
			int pkeyIdx = DUPLICATE_CHECK_NOTDUP;
			
			String path;
			String name;
			int lastSeparator = aTargetFileFullPath.lastIndexOf("/");
			path = aTargetFileFullPath.substring(0, lastSeparator);
			name = aTargetFileFullPath.substring(lastSeparator + 1, aTargetFileFullPath.length());
			
			String selectQuery = "SELECT * "
							+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH + "=? "
							+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME + "=?";
			
			cursor = recentDB.rawQuery(selectQuery, new String[] { path, name });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				pkeyIdx = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
			}
			else
			{
				pkeyIdx = DUPLICATE_CHECK_NOTDUP;
			}
			
			return pkeyIdx;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
		
		return DUPLICATE_CHECK_ERROR;
	}
	
	/**
	 * Lookup for web rows, matching path, account, storage name and filename. Its separator
	 * handling matches the web insertFile, so "/x.pdf" is searched with path "/", not "".
	 */
	private int checkDuplicateFile(Context aCtx, String aTargetFileFullPath, String storageName, String userId)
	{
		RecentFileDBHelper recentDBHelper = new RecentFileDBHelper(aCtx);
		SQLiteDatabase recentDB = null;
		Cursor cursor = null;
		
		try
		{
			recentDB = recentDBHelper.getReadableDatabase();
			int pkeyIdx = DUPLICATE_CHECK_NOTDUP;

			String path;
			String filename;
			int lastSeparator = aTargetFileFullPath.lastIndexOf("/");
			if (lastSeparator < 0)
			{
				path = "";
			}
			else if (lastSeparator == 0)
			{
				path = "/";
			}
			else
			{
				path = aTargetFileFullPath.substring(0, lastSeparator);
			}
			filename = aTargetFileFullPath.substring(lastSeparator + 1, aTargetFileFullPath.length());
			
			String selectQuery = "SELECT * "
							+ "  FROM " + RecentFileDBHelper.RECENT_FILE_TABLE_NAME + " "
							+ " WHERE " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_PATH + "=? "
							+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_STORAGEID + "=? "
							+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_STORAGENAME + "=? "
							+ "   AND " + RecentFileDBHelper.RECENT_FILE_DB_FIELD_NAME + "=?";
			
			cursor = recentDB.rawQuery(selectQuery,
					new String[] { path, String.valueOf(userId), String.valueOf(storageName), filename });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				pkeyIdx = cursor.getInt(RecentFileDBHelper.RECENT_FILE_DB_FIELDIDX_PKEY);
			}
			else
			{
				pkeyIdx = DUPLICATE_CHECK_NOTDUP;
			}
			
			return pkeyIdx;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();
			if (recentDBHelper != null)
				recentDBHelper.close();
			if (recentDB != null)
			{
				recentDB.close();
			}
		}
		
		// Reached only when an exception was caught before the return inside try.
		return DUPLICATE_CHECK_ERROR;
	}
	
}
