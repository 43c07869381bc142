/*
 * Keeps a SQLite table of favorite entries, both local files and web-storage items, plus a static
 * in-memory map from absolute path to FileListItem. Callers get the shared instance through
 * getInstance. Each insert or delete first calls checkDuplicateFile to find the _id of a matching
 * row, then inserts a new row, refreshes that row's size and timestamps, or deletes it by _id.
 * getFavoriteFiles and syncCacheDataFromDB first trim the table to the 255 most recently accessed
 * rows, then turn each row into a FileListItem through makeFileItem, skipping local rows whose
 * file is gone from disk. Each operation opens a database from the helper and closes both in its
 * finally block, so no connection stays open between calls.
 */
package com.privenex.filemanager.database.favorite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.webstorage.WebStorageAPI;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * DB에 즐겨찾기 파일 리스트를 등록, 관리하는 매니저
 */
public class FavoriteListManager
{
	/**
	 * Tag passed to CMLog.e when a duplicate check fails during an insert.
	 */
	private final static String RFM_LOGTAG	= "FavoriteFileMgr";

	/**
	 * volatile so that the double-checked locking in getInstance never hands another thread a
	 * reference to a half-built instance.
	 */
	private static volatile FavoriteListManager	mFavoriteFileManager	= null;

	/**
	 * Row limit kept by shrinkFavoriteDB. Only the 255 rows with the newest last_accessed survive
	 * each trim.
	 */
	private static final int	MAX_KEEPING_FILE_COUNT		= 255;
	/**
	 * Static, so every FavoriteListManager object shares the one helper set by the private
	 * constructor.
	 */
	private static FavoriteFileDBHelper mFavoriteFileDBHelper = null;

	/**
	 * Sentinels returned by checkDuplicateFile. Any other return value is the _id of a matching
	 * row, which AUTOINCREMENT keeps positive, so neither negative value can clash with a real
	 * key.
	 */
	private static final int	DUPLICATE_CHECK_NOTDUP		= -1;
	private static final int	DUPLICATE_CHECK_ERROR		= -2;

	/**
	 * Keyed by File.getAbsolutePath(). insertFile(File), updateFile(File, int) and
	 * syncCacheDataFromDB fill it, and deleteFile(String) and deleteAll remove entries. It is
	 * created in the helper's constructor, so it exists only once getInstance has run.
	 */
	private static HashMap<String, FileListItem> mCache		= null;

	/**
	 * Non-static inner class, so each helper belongs to an outer instance. It creates the
	 * favorites table on first open and rebuilds it from scratch when the version changes.
	 */
	public class FavoriteFileDBHelper extends SQLiteOpenHelper
	{
		public static final String	FAVORITE_FILE_DB_NAME					= "PrivenexFavoriteFiles.db";

		public static final String	FAVORITE_FILE_TABLE_NAME				= "FavoriteFiles";

		public static final String	FAVORITE_FILE_DB_FIELD_PKEY				= "_id";
		public static final String	FAVORITE_FILE_DB_FIELD_NAME				= "filename";
		public static final String	FAVORITE_FILE_DB_FIELD_PATH				= "path";
		public static final String	FAVORITE_FILE_DB_FIELD_STORAGEID		= "storageid";
		public static final String	FAVORITE_FILE_DB_FIELD_STORAGENAME		= "storagename";
		public static final String	FAVORITE_FILE_DB_FIELD_FIELD			= "fileid";
		public static final String	FAVORITE_FILE_DB_FIELD_PARENT_FIELD		= "parent_fileid";
		public static final String	FAVORITE_FILE_DB_FIELD_SIZE				= "size";
		public static final String	FAVORITE_FILE_DB_FIELD_DATE_MODIFIED	= "last_modified";
		public static final String	FAVORITE_FILE_DB_FIELD_DATE_ACCESSED	= "last_accessed";
		public static final String	FAVORITE_FILE_DB_FIELD_CONTENTSRC		= "contentsrc";
		public static final String	FAVORITE_FILE_DB_FIELD_DRM_TYPE			= "drm_type";

		/**
		 * These indexes follow the column order of the CREATE TABLE in onCreate, not the order of
		 * the name constants above: contentsrc is column 7 and size is column 8. The positional
		 * INSERTs bind their values in this same order.
		 */
		public static final int		FAVORITE_FILE_DB_FIELDIDX_PKEY			= 0;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_NAME			= 1;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_PATH			= 2;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_STORAGEID		= 3;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_STORAGENAME	= 4;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_FIELID		= 5;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID	= 6;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC	= 7;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_SIZE			= 8;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED	= 9;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED	= 10;
		public static final int		FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE		= 11;

		/**
		 * Raising this number makes onUpgrade drop every stored favorite.
		 */
		public static final int		FAVORITE_FILE_DB_VERSION				= 1;

		public FavoriteFileDBHelper( Context aCtx )
		{
			super( aCtx, FAVORITE_FILE_DB_NAME, null, FAVORITE_FILE_DB_VERSION );
			// Every helper construction replaces the shared map with a new empty one.
			mCache	= new HashMap<String, FileListItem>();
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			// Columns are created in the exact order that the index constants and the positional
			// "VALUES ( null, ?, ... )" inserts rely on. Reordering them here requires changing
			// all three.
			String createQuery = "CREATE TABLE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + "(" + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_FIELD + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PARENT_FIELD + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_CONTENTSRC + " TEXT," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + " LONG," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + " LONG," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " LONG," + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE + " INTEGER" + ");";
			db.execSQL( createQuery );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			// No migration is done. The table and all its rows are dropped, then recreated empty.
			String upgradeQuery = "DROP TABLE IF EXISTS " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME;
			db.execSQL( upgradeQuery );

			onCreate( db );
		}
	}

	/**
	 * Builds no helper of its own. Its methods rely on the static helper and map set up by an
	 * earlier getInstance call.
	 */
	public FavoriteListManager() {}

	// private constructor.
	private FavoriteListManager( Context aCtx )
	{
		mFavoriteFileDBHelper = new FavoriteFileDBHelper( aCtx );
	}

	/**
	 * Double-checked locking. aCtx is used only by the call that creates the instance, and later
	 * calls ignore it.
	 */
	public static FavoriteListManager getInstance( Context aCtx )
	{
		if( mFavoriteFileManager == null )
		{
			synchronized ( FavoriteListManager.class )
			{
				if( mFavoriteFileManager == null )
				{
					mFavoriteFileManager = new FavoriteListManager( aCtx );
				}
			}
		}

		return mFavoriteFileManager;
	}

	/**
	 * Returns every kept favorite, ordered by last_accessed: oldest first when isAscending is
	 * true, newest first otherwise. Local rows whose file no longer exists are left out of the
	 * result but stay in the table. If any step throws, the error is printed and the items
	 * gathered so far are returned.
	 */
	public ArrayList<FileListItem> getFavoriteFiles( boolean isAscending )
	{
		ArrayList<FileListItem> favoriteFileList = new ArrayList<FileListItem>();
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try
		{
			// optimize DB
			shrinkFavoriteDB();

			// For example, true gives "ORDER BY last_accessed ASC" and false gives "ORDER BY
			// last_accessed DESC".
			String strOrder = (isAscending == true? " ASC" : " DESC");

			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			cursor = favoriteDB.rawQuery(
									"SELECT *" +
									"   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
									"  ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder, null );

			while( cursor.moveToNext() )
			{
				String filename = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME );
				String path = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH );
				String accountId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID );
				String storageName = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME );
				String fileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID );
				String parentFileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID );
				String contentsrc = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC );

				long size = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE );
				long lastModifiedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED );
				long lastAccessedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED );
				int drmType	 = cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE );

				FileListItem fileItem = makeFileItem(
														filename,
														path,
														accountId,
														storageName,
														fileId,
														parentFileId,
														contentsrc,
														size,
														lastModifiedDate,
														lastAccessedDate,
														drmType
													);

				// An empty or null storageid marks a local row, because insertFile(File) stores ""
				// there. Only local rows are checked against the file system.
				if( accountId == null || accountId.length() == 0)
				{
					// 이미 삭제된 데이터일 수 있으므로 체크 후 추가
					File tempFile = new File( fileItem.getAbsolutePath() );
					if ( tempFile.exists() ) {
						favoriteFileList.add( fileItem );
					}
				}
				else
				{
					favoriteFileList.add( fileItem );
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			// The helper is closed first and the database handle afterwards. This same close
			// sequence ends every database method below.
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}

		return favoriteFileList;
	}

	/**
	 * The subquery selects the _id values of the 255 newest rows by last_accessed, and every other
	 * row is deleted. With 300 rows, the 45 oldest are removed; with 255 or fewer, nothing
	 * changes. Errors are printed and the table is left as it was.
	 */
	private void shrinkFavoriteDB()
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			favoriteDB.execSQL(
								"DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								"  WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY +
								" NOT IN (" +
								"SELECT " +
								FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY +
								"   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								"   ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + " DESC" +
								" LIMIT " + MAX_KEEPING_FILE_COUNT + ")"
							);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Looks up one row by its _id and builds its item. It returns null when no row has that key or
	 * when the query throws. Unlike getFavoriteFiles, it does not check whether a local file still
	 * exists.
	 */
	public FileListItem getFavoriteFile( int aIdx )
	{
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;
		FileListItem item = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			cursor = favoriteDB.rawQuery( "SELECT * FROM " + 
				FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME + " WHERE " + 
				FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aIdx, null );

			// _id is the primary key, so at most one row can match and only the first is read.
			if( cursor.getCount() > 0 )
			{
				cursor.moveToFirst();

				String filename = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME );
				String path = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH );
				String accountId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID );
				String storageName = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME );
				String fileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID );
				String contentsrc = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC );
				String parentFileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID );
				long size = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE );
				long lastModifiedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED );
				long lastAccessedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED );
				int drmType = cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE );

				item = makeFileItem(
									filename,
									path,
									accountId,
									storageName,
									fileId,
									parentFileId,
									contentsrc,
									size,
									lastModifiedDate,
									lastAccessedDate,
									drmType
									);
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}

		return item;
	}

	/**
	 * Turns one stored row into a FileListItem marked as a favorite. Folder status comes from the
	 * file system at call time, by checking aPath + "/" + aFilename. For web rows, this checks a
	 * local path with the same text.
	 */
	private FileListItem makeFileItem( String aFilename
										, String aPath
										, String accountId
										, String storageName
										, String fileId
										, String parentFileId
										, String contentsrc
										, long aSize
										, long aLastModifiedDate
										, long aLastAccessedDate
										, int aDrmType )
	{
		FileListItem item = new FileListItem();
		// local item
		item.type = 1;
		File file = new File( aPath + "/" + aFilename );

		if( file.isDirectory() )
		{
			item.isFolder = true;
		}
		else
		{
			item.isFolder = false;
		}

		item.path = aPath;

		// split file name and extension (folders keep the whole name)
		int prevExtIdx = aFilename.lastIndexOf(".");

		if( item.isFolder || prevExtIdx == -1 )
		{
			item.name = aFilename;
			item.ext = "";
		}
		else
		{
			item.name = aFilename.substring( 0, prevExtIdx );
			item.ext = aFilename.substring( prevExtIdx + 1 );
		}

        item.size = aSize;
        item.updateTime = aLastModifiedDate;
        item.accessTime = aLastAccessedDate;

		// A non-empty account id switches the item to a web-storage item. serviceType becomes the
		// index of the first WSConfigDataList entry whose WSName equals the stored storage name,
		// or stays -1 when none matches.
		if ( accountId != null && accountId.length() != 0 )
		{
			item.accountId = accountId;

			int serviceType = -1;
			for( int i = 0 ; i < WebStorageAPI.WSConfigDataList.size() ; i++ )
			{
				if( storageName.equals( WebStorageAPI.WSConfigDataList.get(i).WSName ) )
				{
					serviceType = i;
					break;
				}
			}

			// web storage item
			item.type = 2;
			item.serviceType = serviceType;
			item.fileId = fileId;
			// A null parent id becomes "" here, so callers always get a non-null string.
			item.parentFileId = parentFileId == null ? "" : parentFileId;
			item.contentSrc = contentsrc;
		}

		item.isFavorite = true;

		return item;
	}

	/**
	 * Answers from the in-memory map alone and never touches the database. It is only as current
	 * as the last insert, update or syncCacheDataFromDB.
	 */
	public boolean	isAddedFavoriteFromCache( String fileAbsolutePath )
	{
	    return mCache.get(fileAbsolutePath) != null;
	}

	/**
	 * Matches on path and file name only and ignores the storage columns, so a web row with the
	 * same path and name also counts. A failed lookup reports false.
	 */
	public boolean isAddedFavorite( String fileAbsolutePath )
	{
		File targetFile = new File( fileAbsolutePath );

		int dupIdx = checkDuplicateFile( targetFile );

		return dupIdx == DUPLICATE_CHECK_ERROR || dupIdx == DUPLICATE_CHECK_NOTDUP ? false : true;
	}

    /**
     * Counts only a row whose path, account id, storage name and file name all match. A failed
     * lookup reports false.
     */
    public boolean isAddedWebFavorite( String absolutePath, String userId, String storageName )
    {
        int dupIdx = checkDuplicateFile( absolutePath, storageName, userId );

        return dupIdx == DUPLICATE_CHECK_ERROR || dupIdx == DUPLICATE_CHECK_NOTDUP ? false : true;
    }

	/**
	 * Adds a local file as a favorite, or refreshes the existing row's size and timestamps from
	 * disk. Both paths also update mCache. A failed duplicate check is only logged, and nothing is
	 * written.
	 */
	public void InsertFileInfoToDB( String fileAbsolutePath )
	{
		File targetFile = new File( fileAbsolutePath );

		int dupIdx = checkDuplicateFile( targetFile );

		if( dupIdx == DUPLICATE_CHECK_ERROR )
		{
			CMLog.e( RFM_LOGTAG, "checkDuplicateFile error" );
		}
		else if( dupIdx == DUPLICATE_CHECK_NOTDUP )
		{
			insertFile( targetFile );
		}
		else
		{
			updateFile( targetFile, dupIdx );
		}
	}

    /**
     * Web-storage variant. serviceType must be a valid index into WSConfigDataList, because get
     * throws for any other value and nothing here catches it. The resolved WSName is what is
     * stored and matched as the storage name.
     */
    public void InsertFileInfoToDB( String absloutePath
                                    , long size
                                    , long updateTime
                                    , int serviceType
                                    , String accountId
                                    , String fileId
                                    , String parentFileId
                                    , String contentsrc )
    {
        String storageName = WebStorageAPI.WSConfigDataList.get( serviceType ).WSName;
        String parent = "";

        // A null parent id is stored as "", not as null.
        if ( parentFileId == null )
        {
        	parent = "";
        }
        else
        {
        	parent = parentFileId;
        }

        int dupIdx = checkDuplicateFile( absloutePath, storageName, accountId );

        if( dupIdx == DUPLICATE_CHECK_ERROR )
        {
            CMLog.e( RFM_LOGTAG, "checkDuplicateFile error" );
        }
        else if( dupIdx == DUPLICATE_CHECK_NOTDUP )
        {
            insertFile( absloutePath, size, updateTime, accountId, storageName, fileId, parent, contentsrc );
        }
        else
        {
            // An existing row gets a new size, modified time and access time and a zero drm type.
            // Its fileId, parentFileId and contentsrc keep the values from the first insert.
            updateFile( absloutePath, size, updateTime, accountId, storageName, dupIdx );
        }
    }

	/**
	 * @brief 즐겨찾기 파일 정보를 DB에서 삭제한다.
	 * @param aTargetFileFullPath - 즐겨찾기 삭제할 파일 전체 경로
	 */
	public void deleteFile( String aTargetFileFullPath )
	{
		// The map entry is removed before the database check, so the path leaves the map even when
		// no row matches or the lookup fails.
		if ( mCache.containsKey( aTargetFileFullPath ) ) {
			mCache.remove(aTargetFileFullPath);
		}

		// Finds the row by path and name only, so this call removes a matching row whatever its
		// storage columns hold.
		int dupRet = checkDuplicateFile( aTargetFileFullPath );
		if( dupRet == DUPLICATE_CHECK_NOTDUP || dupRet == DUPLICATE_CHECK_ERROR )
		{
			return;
		}

		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			favoriteDB.execSQL(
								"DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + dupRet
							);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Removes the row whose path, account id, storage name and file name match. This variant
	 * leaves mCache as it is; syncCacheDataFromDB rebuilds the map from the table. An invalid
	 * serviceType makes get throw before any lookup.
	 */
	public void deleteFile( String absloutePath, int serviceType, String accountId )
	{
        String storageName = WebStorageAPI.WSConfigDataList.get( serviceType ).WSName;

		int dupRet = checkDuplicateFile( absloutePath, storageName, accountId );
		if( dupRet == DUPLICATE_CHECK_NOTDUP || dupRet == DUPLICATE_CHECK_ERROR )
		{
			return;
		}

		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			favoriteDB.execSQL(
								"DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + dupRet
							);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	public void deleteAll()
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();
			favoriteDB.execSQL( "DELETE FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME );
			// The map is cleared only after the DELETE succeeds, so a failed delete leaves the map
			// unchanged.
			mCache.clear();
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Stores a local file with empty storage columns, its current size and modified time, and the
	 * current time as last access. For "/sdcard/a.txt", path is "/sdcard" and name is "a.txt". A
	 * path with no "/" makes substring(0, -1) throw, so nothing is stored and the error is
	 * printed.
	 */
	private void insertFile( File targetFile )
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			int drmType = 0;
			String filename = targetFile.getName();
			String path = targetFile.getPath();
			path = path.substring( 0, path.lastIndexOf( "/" ) );
			long size = targetFile.length();
			long lastModifiedDate = targetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();

			// local file
			String userId = "";
			String storageName = "";
			String fileId = "";
			String parentFileId = "";
			String contentsrc = "";

			favoriteDB.execSQL(
								"INSERT INTO " +
								FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								" VALUES ( null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );",
								new Object[] {
									filename,
									path,
									userId,
									storageName,
									fileId,
									parentFileId,
									contentsrc,
									size,
									lastModifiedDate,
									lastAccessedDate,
									drmType
								}
							);

			// The map entry is added only after the INSERT succeeds, under the same absolute-path
			// key that updateFile and syncCacheDataFromDB use.
			mCache.put(
					targetFile.getAbsolutePath(),
					makeFileItem(
									filename,
									path,
									userId,
									storageName,
									fileId,
									parentFileId,
									contentsrc,
									size,
									lastModifiedDate,
									lastAccessedDate,
									drmType
				));
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Stores a web entry without touching mCache. The path is split at the last "/": "/docs/a.txt"
	 * gives "/docs" and "a.txt", "/a.txt" gives "/" and "a.txt", and "a.txt" gives "" and "a.txt".
	 * checkDuplicateFile's three-argument form splits the same way, so later lookups find rows
	 * written here.
	 */
	private void insertFile( String absolutePath, long size, long updateTime, String accountId, String storageName, String fileId, String parentFileId, String contentsrc )
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			int drmType = 0;

			int slashIdx = absolutePath.lastIndexOf("/");
			String path;
			if( slashIdx < 0 )
			{
				path = "";
			}
			else if( slashIdx == 0 )
			{
				path = "/";
			}
			else
			{
				path = absolutePath.substring( 0, slashIdx );
			}

			String name = absolutePath.substring( slashIdx + 1, absolutePath.length() );
			long lastAccessedDate = System.currentTimeMillis();

			favoriteDB.execSQL(
								"INSERT INTO " +
								FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								" VALUES ( null, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ? );",
								new Object[] {
									name,
									path,
									String.valueOf( accountId ),
									String.valueOf( storageName ),
									String.valueOf( fileId ),
									String.valueOf( parentFileId ),
									String.valueOf( contentsrc ),
									size,
									updateTime,
									lastAccessedDate,
									drmType
								}
							);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Refreshes size and modified time from disk, sets last access to now and resets drm type to 0
	 * for row aTargetIdx. It then updates or creates the map entry under the file's absolute path.
	 */
	private void updateFile( File aTargetFile, int aTargetIdx )
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			int drmType = 0;
			long size = aTargetFile.length();
			long lastModifiedDate = aTargetFile.lastModified();
			long lastAccessedDate = System.currentTimeMillis();

			favoriteDB.execSQL( "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								"   SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + "=" + size +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + "=" + lastModifiedDate +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE + "=" + drmType +
								" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx
							);

			FileListItem temp = mCache.get(
					aTargetFile.getAbsolutePath()
					);

			// No map entry exists when this file was never cached, for example before the first
			// syncCacheDataFromDB. A local item is then built from scratch with empty storage
			// fields.
			if( temp == null )
			{
				String path = aTargetFile.getPath();
				temp = makeFileItem( aTargetFile.getName(), path.substring( 0, path.lastIndexOf( "/" ) ), "", "", "", "", "", size, lastModifiedDate, lastAccessedDate, drmType );
			}

			temp.size = size;
			temp.updateTime = lastModifiedDate;
			temp.accessTime = lastAccessedDate;
			
			mCache.put(
					aTargetFile.getAbsolutePath(),
					temp);
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Sets the row's size and modified time from the caller's values, last access to now and drm
	 * type to 0. mCache is not touched.
	 */
	private void updateFile( String absolutePath, long size, long updateTime, String accountId, String storageName, int aTargetIdx )
	{
		SQLiteDatabase favoriteDB = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getWritableDatabase();

			int drmType = 0;
			long lastAccessedDate = System.currentTimeMillis();

			favoriteDB.execSQL( "UPDATE " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
								"   SET " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_SIZE + "=" + size +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_MODIFIED + "=" + updateTime +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + "=" + lastAccessedDate +
								", " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DRM_TYPE + "=" + drmType +
								" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PKEY + "=" + aTargetIdx
							);

		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}

	/**
	 * Returns the _id of the first row matching the file's parent path and name, NOTDUP when none
	 * matches, or ERROR when anything throws. The return inside try still runs the finally block,
	 * so the cursor and database are closed on every path. The method is synchronized on the
	 * instance.
	 */
	private synchronized int checkDuplicateFile( File aTargetFile )
	{
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			String path = aTargetFile.getPath();
			// Same split as insertFile(File), so a path written there is found here. For
			// "/sdcard/a.txt" the query uses "/sdcard" and "a.txt".
			path = path.substring( 0, path.lastIndexOf( "/" ) );

			cursor = favoriteDB.rawQuery(
											"SELECT * FROM " +
											FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
											" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
											"   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?",
											new String[] { path, aTargetFile.getName() }
										);

			if( cursor.getCount() <= 0 )
			{
				return DUPLICATE_CHECK_NOTDUP;
			}

			cursor.moveToFirst();

			return cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}

		return DUPLICATE_CHECK_ERROR;
	}

	/**
	 * Splits the raw string at its last "/". "/sdcard/a.txt" gives "/sdcard" and "a.txt", and
	 * "/a.txt" gives "" and "a.txt", which matches insertFile(File). A string with no "/" makes
	 * substring(0, -1) throw, so ERROR is returned.
	 */
	private synchronized int checkDuplicateFile( String aTargetFileFullPath )
	{
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;

		try
		{
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

			int slashIdx = aTargetFileFullPath.lastIndexOf("/");
			String path = aTargetFileFullPath.substring( 0, slashIdx );
			String name = aTargetFileFullPath.substring( slashIdx + 1
					, aTargetFileFullPath.length() );
			
			cursor = favoriteDB.rawQuery(
											"SELECT * FROM " +
											FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
											" WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
											"   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?",
											new String[] { path, name }
										);

			if( cursor.getCount() <= 0 )
			{
				return DUPLICATE_CHECK_NOTDUP;
			}

			cursor.moveToFirst();

			return cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY );
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}

		return DUPLICATE_CHECK_ERROR;
	}

    /**
     * Web-storage lookup that also matches account id and storage name. It splits the path exactly
     * as insertFile(String, ...) does, so a root entry such as "/a.txt" is searched under path
     * "/".
     */
    private synchronized int checkDuplicateFile( String aTargetFileFullPath, String storageName, String userId )
    {
        SQLiteDatabase favoriteDB = null;
        Cursor cursor = null;

        try
        {
            favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();

            int slashIdx = aTargetFileFullPath.lastIndexOf("/");
            String path;

            if( slashIdx < 0 )
            {
                path = "";
            }
            else if( slashIdx == 0 )
            {
                path = "/";
            }
            else
            {
                path = aTargetFileFullPath.substring( 0, slashIdx );
            }

            String name = aTargetFileFullPath.substring( slashIdx + 1, aTargetFileFullPath.length() );
            cursor = favoriteDB.rawQuery(
                                            "SELECT * FROM " +
                                            FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
                                            " WHERE " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_PATH + "=?" +
                                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGEID + "=?" +
                                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_STORAGENAME + "=?" +
                                            "   AND " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_NAME + "=?",
                                            new String[] { path, String.valueOf( userId ), String.valueOf( storageName ), name }
                                        );

            if( cursor.getCount() <= 0 )
            {
                return DUPLICATE_CHECK_NOTDUP;
            }

            cursor.moveToFirst();

            return cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PKEY );
        }
        catch( Exception e )
        {
            e.printStackTrace();
        }
        finally
        {
            if( cursor != null )
            {
                cursor.close();
            }

            if( mFavoriteFileDBHelper != null )
            {
                mFavoriteFileDBHelper.close();
            }

            if( favoriteDB != null )
            {
                favoriteDB.close();
            }
        }

        return DUPLICATE_CHECK_ERROR;
    }

	/**
	 * Rebuilds mCache from the table after trimming it to 255 rows. The map is cleared first, so a
	 * failure partway leaves only the rows read before it. Rows are read oldest access first, so
	 * when two rows share an absolute path, the later put of the more recently accessed row wins.
	 */
	public void syncCacheDataFromDB( )
	{
		SQLiteDatabase favoriteDB = null;
		Cursor cursor = null;
		
		try
		{

			mCache.clear();
			
			// optimize DB
			shrinkFavoriteDB();

			String strOrder = " ASC";
			favoriteDB = mFavoriteFileDBHelper.getReadableDatabase();
			cursor = favoriteDB.rawQuery(
									"SELECT *" +
									"   FROM " + FavoriteFileDBHelper.FAVORITE_FILE_TABLE_NAME +
									"  ORDER BY " + FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELD_DATE_ACCESSED + strOrder, null );

			while( cursor.moveToNext() )
			{
				String filename = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_NAME );
				String path = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PATH );
				String accountId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGEID );
				String storageName = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_STORAGENAME );
				String fileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_FIELID );
				String parentFileId = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_PARENT_FIELID );
				String contentsrc = cursor.getString( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_CONTENTSRC );

				long size = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_SIZE );
				long lastModifiedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_MODIFIED );
				long lastAccessedDate = cursor.getLong( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DATE_ACCESSED );
				int drmType	 = cursor.getInt( FavoriteFileDBHelper.FAVORITE_FILE_DB_FIELDIDX_DRM_TYPE );

				FileListItem fileItem = makeFileItem(
														filename,
														path,
														accountId,
														storageName,
														fileId,
														parentFileId,
														contentsrc,
														size,
														lastModifiedDate,
														lastAccessedDate,
														drmType
													);

				// The key is the absolute form of the item's path, the same form insertFile(File)
				// and updateFile(File, int) use.
				File tempFile = new File( fileItem.getAbsolutePath() );

				// As in getFavoriteFiles, only local rows are checked on disk. A missing file is
				// left out of the map but stays in the table.
				if( accountId == null || accountId.length() == 0)
				{
					// 이미 삭제된 데이터일 수 있으므로 체크 후 추가
					if ( tempFile.exists() ) {
						mCache.put(
								tempFile.getAbsolutePath(),
								fileItem
								);
					}
				}
				else
				{
					mCache.put(
							tempFile.getAbsolutePath(),
							fileItem
							);
				}
			}
		}
		catch( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
			{
				cursor.close();
			}

			if( mFavoriteFileDBHelper != null )
			{
				mFavoriteFileDBHelper.close();
			}

			if( favoriteDB != null )
			{
				favoriteDB.close();
			}
		}
	}
	

}
