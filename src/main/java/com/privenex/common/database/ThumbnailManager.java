/*
 * Keeps a SQLite cache of document thumbnails and metadata (title, writer, last editor, page and
 * word counts, modification time) for local files and for files in web storage accounts.
 * ThumbnailManager is reached through getInstance, which builds the ThumbnailDBHelper that owns
 * the table; every public method opens the database, runs one query or statement, and closes the
 * cursor, helper and database in its finally block. Writes go through InsertFileInfoToDB, which
 * looks up the row's primary key with checkDuplicateFile and then inserts or updates it. Insert
 * and update write the metadata first and store the image afterwards through setThumbnailData,
 * which matches rows by path and name. Reads look up rows by directory path and file name, plus
 * account id and storage name for web storage files.
 */
package com.privenex.common.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

import java.io.File;

/**
 * Rows are keyed logically by directory path and file name; local files leave the storage columns
 * empty, while web storage files also carry the account id and the storage name taken from
 * WebStorageAPI.WSConfigDataList.
 */
public class ThumbnailManager
{
	private static final String	RFM_LOGTAG	= "ThumbnailMgr";

	/**
	 * Non-static inner helper, so it can only be built from a ThumbnailManager instance, which the
	 * private constructor does once.
	 */
	public class ThumbnailDBHelper extends SQLiteOpenHelper
	{
		public static final String	THUMBNAIL_DB_NAME				= "DocMasterThumbnails.db";
		// The version number must be incremented each time a change to DB structure occurs.
		public static final int		THUMBNAIL_DB_VERSION			= 1;
		/**
		 * Single table that holds both metadata and the thumbnail BLOB; all queries in this class
		 * read and write only this table.
		 */
		public static final String	THUMBNAIL_TABLE_NAME			= "Thumbnails";
		public static final String	THUMBNAIL_DB_FIELD_PKEY			= "_id";
		public static final String	THUMBNAIL_DB_FIELD_NAME			= "filename";
		public static final String	THUMBNAIL_DB_FIELD_PATH			= "path";
		public static final String	THUMBNAIL_DB_FIELD_STORAGEID	= "storageid";
		public static final String	THUMBNAIL_DB_FIELD_STORAGENAME	= "storagename";
		public static final String	THUMBNAIL_DB_FIELD_TITLE		= "title";
		public static final String	THUMBNAIL_DB_FIELD_WRITER		= "writer";
		public static final String	THUMBNAIL_DB_FIELD_LAST_EDITOR	= "last_editor";
		public static final String	THUMBNAIL_DB_FIELD_PAGE			= "page";
		public static final String	THUMBNAIL_DB_FIELD_WORD			= "word";
		public static final String	THUMBNAIL_DB_FIELD_DATE_MODIFIED= "last_modified";
		public static final String	THUMBNAIL_DB_FIELD_THUMBNAIL_DATA	= "thumbnail_data";

		/**
		 * Column positions used with SELECT * cursors and with the positional INSERT VALUES lists;
		 * they must follow the column order in onCreate exactly, so adding or reordering a column
		 * means changing these, both INSERT statements and THUMBNAIL_DB_VERSION together.
		 */
		public static final int		THUMBNAIL_DB_FIELDIDX_PKEY			= 0;
		public static final int		THUMBNAIL_DB_FIELDIDX_NAME			= 1;
		public static final int		THUMBNAIL_DB_FIELDIDX_PATH			= 2;
		public static final int		THUMBNAIL_DB_FIELDIDX_STORAGEID		= 3;
		public static final int		THUMBNAIL_DB_FIELDIDX_STORAGENAME	= 4;
		public static final int		THUMBNAIL_DB_FIELDIDX_TITLE			= 5;
		public static final int		THUMBNAIL_DB_FIELDIDX_WRITER		= 6;
		public static final int		THUMBNAIL_DB_FIELDIDX_LAST_EDITOR	= 7;
		public static final int		THUMBNAIL_DB_FIELDIDX_PAGE			= 8;
		public static final int		THUMBNAIL_DB_FIELDIDX_WORD			= 9;
		public static final int		THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED	= 10;
		public static final int		THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA	= 11;

		public ThumbnailDBHelper(Context aCtx)
		{
			// Passing a null CursorFactory makes SQLiteOpenHelper use the default cursor; the
			// version drives the onCreate/onUpgrade choice.
			super(aCtx, THUMBNAIL_DB_NAME, null,THUMBNAIL_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The _id column is AUTOINCREMENT, so stored keys are positive and never collide with
			// the negative DUPLICATE_CHECK codes. The BLOB column is last, matching
			// THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA = 11.
			db.execSQL("CREATE TABLE " + THUMBNAIL_TABLE_NAME
					+ "(" 	
					+ THUMBNAIL_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ THUMBNAIL_DB_FIELD_NAME + " TEXT,"
					+ THUMBNAIL_DB_FIELD_PATH + " TEXT,"
					+ THUMBNAIL_DB_FIELD_STORAGEID + " TEXT,"
					+ THUMBNAIL_DB_FIELD_STORAGENAME + " TEXT,"
					+ THUMBNAIL_DB_FIELD_TITLE + " TEXT,"
					+ THUMBNAIL_DB_FIELD_WRITER + " TEXT,"
					+ THUMBNAIL_DB_FIELD_LAST_EDITOR + " TEXT,"
					+ THUMBNAIL_DB_FIELD_PAGE + " INTEGER,"
					+ THUMBNAIL_DB_FIELD_WORD + " INTEGER,"
					+ THUMBNAIL_DB_FIELD_DATE_MODIFIED + " LONG,"
					+ THUMBNAIL_DB_FIELD_THUMBNAIL_DATA + " BLOB" + ");");
			
		}

		/**
		 * Any version change, up or down in value, drops every cached thumbnail and metadata row;
		 * nothing is migrated.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// We just recreate the database if its version is changed.
			db.execSQL("DROP TABLE IF EXISTS " + THUMBNAIL_TABLE_NAME);
			onCreate(db);
		}
	}

	/**
	 * Sentinel results of checkDuplicateFile: -1 means no row matched, -2 means the lookup threw;
	 * any other value is the matched row's _id.
	 */
	private final static int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;

	/**
	 * volatile is what makes the double-checked locking in getInstance publish a fully built
	 * instance to other threads.
	 */
	private static volatile ThumbnailManager	mThumbnailManager	= null;
	/**
	 * Static, yet assigned in the instance constructor; every query method uses it without a null
	 * check before getReadableDatabase or getWritableDatabase.
	 */
	private static ThumbnailDBHelper			mThumbnailDBHelper	= null;
	
	/**
	 * Leaves mThumbnailDBHelper untouched, so the database methods work only after getInstance has
	 * run the Context constructor.
	 */
	public ThumbnailManager()
	{
		
	}
	private ThumbnailManager(Context aCtx)
	{
		mThumbnailDBHelper = new ThumbnailDBHelper(aCtx);
	}
	
	/**
	 * Double-checked locking: the first null test avoids locking once the instance exists, the
	 * second inside the lock stops two threads from both creating one. The Context from the first
	 * call is the one the helper keeps; later Contexts are ignored.
	 */
	public static ThumbnailManager getInstance(Context aCtx)
	{
		if (mThumbnailManager == null)
		{
			synchronized (ThumbnailManager.class)
			{
				if (mThumbnailManager == null)
				{
					mThumbnailManager = new ThumbnailManager(aCtx);
				}
			}
		}
		return mThumbnailManager;
	}

	/**
	 * Looks up a local file's thumbnail by its parent path and name and decodes the stored BLOB;
	 * returns null when no row exists, the BLOB is null, decoding fails or any exception occurs.
	 */
	public Bitmap getThumbnail(Context aCtx, File aTargetFile)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Bitmap retBitmap = null;
		try
		{
			db 		= mThumbnailDBHelper.getReadableDatabase();
			String path = aTargetFile.getPath();
			// Keeps everything before the last slash: "/sdcard/Docs/a.docx" gives "/sdcard/Docs",
			// and "/a.docx" gives "". A path with no slash makes substring throw, which the empty
			// catch turns into a null result.
			path 	= path.substring(0, path.lastIndexOf("/"));
			cursor 	= db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, aTargetFile.getName() });

			// Only the first matching row is used if several share the same path and name.
			if (0 < cursor.getCount())
			{
				cursor.moveToFirst();
				retBitmap = ConvertBLOB2Bitmap( aCtx, cursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA) );
			}
		} catch (Exception e)
		{
		} finally
		{
			// Closing happens in finally so the cursor and database are released on every path,
			// including a thrown exception.
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
			
		}

		return retBitmap;
	}
	
	/**
	 * Web storage variant: the row must match path, name, account id and the storage name of
	 * serviceType.
	 */
	public Bitmap getThumbnail(Context aCtx, String aTargetFile, int serviceType, String accountId)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		Bitmap retBitmap = null;
		String path = null; 

		String storageName = null;
		// Resolved outside the try block, so an unknown serviceType throws to the caller instead
		// of returning null.
		storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();
			
			// Splits the remote path by its last slash: "report.docx" gives path "",
			// "/report.docx" gives "/", "/Docs/report.docx" gives "/Docs". The same rule is used
			// by the String forms of insertFile and setThumbnailData, so lookups find what they
			// stored.
			int nPos = aTargetFile.lastIndexOf("/");
			if(nPos < 0)
				path = "";
			else if(nPos == 0)
				path = "/";
			else
				path = aTargetFile.substring(0, nPos);

			// With nPos = -1 this yields the whole string, so a bare name is handled without an
			// exception.
			String name = aTargetFile.substring(nPos + 1, aTargetFile.length());
			// String.valueOf turns a null accountId or storageName into the text "null", which is
			// also what the inserting side stores for null, so both sides agree.
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME+ "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, String.valueOf(accountId), String.valueOf(storageName), name });
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				retBitmap = ConvertBLOB2Bitmap(aCtx, cursor.getBlob(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_THUMBNAIL_DATA) );
			}
		} catch (Exception e)
		{
			retBitmap = null;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
			
		}

		return retBitmap;
	}

	/**
	 * Returns true unless at least one cached row still points to a file that exists on disk; it
	 * scans rows until the first existing file and stops there.
	 */
	public boolean isEmpty()
	{
		boolean flag = true;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{

			db = mThumbnailDBHelper.getReadableDatabase();
			cursor = db.rawQuery("SELECT *   FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, null);
			// An empty table leaves flag at true; an exception part-way also leaves it true,
			// because flag is only cleared right before the break.
			while (cursor.moveToNext())
			{
				ThumbnailItem dbInfoOfFile = new ThumbnailItem();
				dbInfoOfFile.path = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PATH);
				dbInfoOfFile.name = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_NAME);
				// Web storage rows go through the same existence check, so whether they count
				// depends on whether their remote path happens to exist locally.
				File f = new File(dbInfoOfFile.getAbsolutePath());
				if (f.exists())
				{
					flag = false;
					break;
				}
			}
		} catch (Exception e)
		{
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
			
		}
		return flag;
	}

	/**
	 * Tells whether a local file needs its thumbnail regenerated: false only when a row exists and
	 * its stored time equals the file's lastModified(), true when there is no row or the times
	 * differ.
	 */
	public boolean isModified(String aFileAbsolutePath)
	{
		File targetFile = new File(aFileAbsolutePath);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();
			String path = targetFile.getPath();
			// Same parent-path rule as getThumbnail(Context, File), so it finds rows written by
			// insertFile(File, ...).
			path = path.substring(0, path.lastIndexOf("/"));
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, targetFile.getName() });
			if (0 < cursor.getCount())
			{
				cursor.moveToFirst();
				long nLastModified = cursor.getLong(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_DATE_MODIFIED);
				// The stored value was taken from File.lastModified() when the row was written, so
				// any change to the file's time stamp, even without a content change, reports
				// modified.
				if (targetFile.lastModified() == nLastModified)
				{
					CMLog.w("ThumbnailManager", "EQUAL!!!");
					return false;
				}
			}
		} catch (Exception e)
		{
			// An error reports "not modified", so a failing database never triggers regeneration;
			// the return still runs the finally block first.
			e.printStackTrace();
			return false;
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
			
		}
		// No stored entry, or the stored date differs from the file's.
		CMLog.w("ThumbnailManager", "MODIFIED!!!");
		return true;
	}
	
	/**
	 * Decodes stored image bytes with BitmapFactory; returns null for a null BLOB, for bytes
	 * BitmapFactory cannot decode, or when memory runs out.
	 */
	public Bitmap ConvertBLOB2Bitmap(Context aCtx, byte[] aBlob)
	{
		if( aBlob == null )		return null;

		Bitmap retBitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Marks the decoded pixels as purgeable so the system may reclaim them under memory
			// pressure.
			opts.inPurgeable = true;
			retBitmap = BitmapFactory.decodeByteArray(aBlob, 0, aBlob.length, opts );
		} catch( OutOfMemoryError e ) {
			// Out-of-memory is reported with a Toast and a null result rather than by rethrowing;
			// aCtx must be non-null for this branch.
			Toast.makeText(	aCtx.getApplicationContext(), 
							aCtx.getResources().getString(R.string.cm_not_enough_memory), 
							Toast.LENGTH_LONG)
							.show();
		}

		return retBitmap;
	}

	/**
	 * Reads a local file's stored metadata into a ThumbnailItem; returns null when no row matches
	 * or on any exception. The Context is not used.
	 */
	public ThumbnailItem getThumbnailItem(Context aCtx, File aTargetFile)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ThumbnailItem retThumbInfo = null;

		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();

			String path = aTargetFile.getPath();
			path = path.substring(0, path.lastIndexOf("/"));
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, aTargetFile.getName() });
			// pKey stays 0 and makeThumbnailItem does not store it, so the returned item carries
			// no database key.
			int pKey = 0;
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String title = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE);
				String writer = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER);
				String last_editor = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR);
				int page = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE);
				int word = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD);

				// Null TEXT columns come back from getString as null; null INTEGER columns come
				// back from getInt as 0.
				retThumbInfo = makeThumbnailItem(pKey, title, writer, last_editor, page, word);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
		}
		return retThumbInfo;
	}
	
	/**
	 * Web storage form of getThumbnailItem, with the same path split as getThumbnail(Context,
	 * String, int, String) and the same four-column match.
	 */
	public ThumbnailItem getThumbnailItem(Context aCtx, String aTargetFile, int serviceType, String accountId)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ThumbnailItem retThumbInfo = null;
		String path = null; 

		String storageName = null;
		// Outside the try block, so an unknown serviceType throws to the caller.
		storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;		
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();

			int nPos = aTargetFile.lastIndexOf("/");
			if(nPos < 0)
				path = "";
			else if(nPos == 0)
				path = "/";
			else
				path = aTargetFile.substring(0, nPos);
			
			String name = aTargetFile.substring(nPos + 1, aTargetFile.length());
			
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME+ "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, String.valueOf(accountId), String.valueOf(storageName), name });
			int pKey = 0;
			if (cursor.getCount() > 0)
			{
				cursor.moveToFirst();
				String title = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_TITLE);
				String writer = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WRITER);
				String last_editor = cursor.getString(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_LAST_EDITOR);
				int page = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PAGE);
				int word = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_WORD);

				retThumbInfo = makeThumbnailItem(pKey, title, writer, last_editor, page, word);
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
		}
		
		return retThumbInfo;
	}

	/**
	 * Copies only the five document fields into a new ThumbnailItem; aPKey is accepted but not
	 * stored.
	 */
	private ThumbnailItem makeThumbnailItem(int aPKey, String title, String writer, String last_editor, int page, int word)
	{
		ThumbnailItem retThumbInfo = new ThumbnailItem();

		retThumbInfo.docAuthor = writer;
		retThumbInfo.docTitle = title;
		retThumbInfo.docLastEditor = last_editor;
		retThumbInfo.docPage = page;
		retThumbInfo.docWord = word;

		return retThumbInfo;
	}

	/**
	 * Stores a local file's metadata and thumbnail: the duplicate check decides between a new row
	 * and updating the row whose _id it returned, and a failed check writes nothing and only logs.
	 */
	public void InsertFileInfoToDB(	String aFileAbsolutePath, 
									byte[] aThumbnail, 
									String title, 
									String writer, 
									String last_editor, 
									int page, 
									int word )
	{
		File targetFile = new File(aFileAbsolutePath);
			
		// The modification time saved by either branch is read from the file itself, which is what
		// isModified later compares against.
		int targetIdx = checkDuplicateFile( targetFile );
		if( DUPLICATE_CHECK_ERROR == targetIdx ) {
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		} else if( DUPLICATE_CHECK_NOTDUP == targetIdx ) {
			insertFile( targetFile, aThumbnail, title, writer, last_editor, page, word );
		} else {
			updateFile( targetFile, aThumbnail, title, writer, last_editor, page, word, targetIdx );
		}
	}

	/**
	 * Web storage form: the caller provides updateTime, because there is no local file to read a
	 * time from.
	 */
	public void InsertFileInfoToDB(	String aFileAbsolutePath,
									long updateTime,
									int serviceType,
									String accountId,
									byte[] aThumbnail, 
									String title, 
									String writer, 
									String last_editor, 
									int page, 
									int word )
	{
		String storageName = null;

		// Outside any try, so an unknown serviceType throws out of this method before any write
		// happens.
		storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;			
		// This duplicate check matches on path, name, account id and storage name.
		int targetIdx = checkDuplicateFile( aFileAbsolutePath, storageName, accountId );
		if( DUPLICATE_CHECK_ERROR == targetIdx ) {
			CMLog.e(RFM_LOGTAG, "checkDuplicateFile error");
		} else if( DUPLICATE_CHECK_NOTDUP == targetIdx ) {
			insertFile( aFileAbsolutePath, updateTime, accountId, storageName, aThumbnail, title, writer, last_editor, page, word);
		} else {
			updateFile( aFileAbsolutePath, updateTime, aThumbnail, title, writer, last_editor, page, word, targetIdx);
		}
	}	

	/**
	 * Deletes the web storage row matching path, name, account id and storage name; it first looks
	 * up the row's _id and does nothing when there is none or the lookup failed.
	 */
	public void deleteFile(String aTargetFileFullPath, int serviceType, String accountId)
	{
		String storageName = null;

		storageName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;			
		int targetIdx = checkDuplicateFile(aTargetFileFullPath, storageName, accountId);
		if (targetIdx == DUPLICATE_CHECK_NOTDUP || targetIdx == DUPLICATE_CHECK_ERROR) {
			// Not in the database, or the lookup failed.
			return;
		}
		SQLiteDatabase db = null;
		try
		{
			db = mThumbnailDBHelper.getWritableDatabase();

			// targetIdx is an int _id from the lookup, so concatenating it into the SQL cannot
			// change the statement's shape.
			String no_idx = ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + targetIdx;
			String updateSQL = "DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE "
								+ no_idx;
			db.execSQL(updateSQL);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
	}

	/**
	 * Local delete; checkDuplicateFile(String) does not special-case the root, so "/a.docx" is
	 * looked up with path "", which is what the File-based writers store for root files.
	 */
	public void deleteFile(String aTargetFileFullPath)
	{
		// Matches only path and name, so with several rows of that path and name only the first
		// one found is deleted.
		int targetIdx = checkDuplicateFile(aTargetFileFullPath);
		if (targetIdx == DUPLICATE_CHECK_NOTDUP || targetIdx == DUPLICATE_CHECK_ERROR) {
			// Not in the database, or the lookup failed.
			return;
		}
		SQLiteDatabase db = null;
		try
		{
			db = mThumbnailDBHelper.getWritableDatabase();

			String no_idx = ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + targetIdx;
			String updateSQL = "DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " WHERE "
								+ no_idx;
			db.execSQL(updateSQL);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
	}

	/** 
	 * It deletes all thumbnails in the database
	 */
	public void deleteAll() {
		// Clears every row, local and web storage alike; the table itself stays.
		SQLiteDatabase db = null;
		try {
			db = mThumbnailDBHelper.getWritableDatabase();
			String updateSQL = "DELETE FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME;
			db.execSQL(updateSQL);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (mThumbnailDBHelper != null) {
				mThumbnailDBHelper.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Inserts a local file's row with a null BLOB and then fills the BLOB through
	 * setThumbnailData; the row must exist first because setThumbnailData only updates.
	 */
	private void insertFile( 	File aTargetFile,
								byte[] aThumbnail,
								String title,
								String writer,
								String last_editor,
								int page,
								int word)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mThumbnailDBHelper.getWritableDatabase();
			// Local rows store empty storage id and storage name, which keeps them apart from web
			// storage rows in the four-column lookups.
			String accountID = new String("");
			String accountName = new String("");
			String filename = aTargetFile.getName();
			String path 	= aTargetFile.getPath();
			// Same parent-path rule as the local lookups, so getThumbnail and checkDuplicateFile
			// can find this row again.
			path = path.substring(0, path.lastIndexOf("/"));

			long last_modified = aTargetFile.lastModified();

			// Positional VALUES must list all twelve columns in CREATE TABLE order; the leading
			// null lets AUTOINCREMENT assign _id.
			String insertSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " VALUES ( null"
								+ ", ?"		// filename
								+ ", ?"		// path
								+ ", ?"		// storage id
								+ ", ?"		// storage name
								+ ", ?"		// title
								+ ", ?"		// writer
								+ ", ?"		// last editor
								+ ", ?"		// page
								+ ", ?"		// word
								+ ", ?"		// last modified
								+ ", " + null  	// thumbnail BLOB
								+ ");";

			// String.valueOf stores a null title, writer or last editor as the text "null"; page,
			// word and last_modified are bound as numbers.
			db.execSQL(insertSQL, new Object[] { filename, path, accountID, accountName,
								String.valueOf(title), String.valueOf(writer), String.valueOf(last_editor),
								page, word, last_modified });
			
			// Runs while this method still holds db open; setThumbnailData closes the helper in
			// its own finally block before this method's finally runs.
			setThumbnailData(aTargetFile, aThumbnail);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
	}

	/**
	 * Web storage insert: the path is split by the last slash like the remote lookups, and the
	 * caller's updateTime is stored as the modification time.
	 */
	private void insertFile( 	String absolutePath,
								long updateTime,
								String accountId,
								String accountName,
								byte[] aThumbnail,
								String title,
								String writer,
								String last_editor,
								int page,
								int word) {

		SQLiteDatabase db = null;
		try {
			db = mThumbnailDBHelper.getWritableDatabase();
			// Example: "/Docs/report.docx" gives path "/Docs" and name "report.docx";
			// "/report.docx" gives path "/".
			int nPos = absolutePath.lastIndexOf("/");
			String filename = absolutePath;
			String path 	= "";
			
			if(nPos < 0)
				path = "";
			else if(nPos == 0)
				path = "/";
			else
				path = absolutePath.substring(0, nPos);

			filename = absolutePath.substring(nPos + 1, absolutePath.length());

			String insertSQL = "INSERT INTO " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + " VALUES ( null"
								+ ", ?"		// filename
								+ ", ?"		// path
								+ ", ?"		// storage id
								+ ", ?"		// storage name
								+ ", ?"		// title
								+ ", ?"		// writer
								+ ", ?"		// last editor
								+ ", ?"		// page
								+ ", ?"		// word
								+ ", ?"		// last modified
								+ ", " + null  	// thumbnail BLOB
								+ ");";

			// accountId and accountName are stored through String.valueOf, matching the
			// String.valueOf forms used by the remote lookups.
			db.execSQL(insertSQL, new Object[] { filename, path, String.valueOf(accountId), String.valueOf(accountName),
								String.valueOf(title), String.valueOf(writer), String.valueOf(last_editor),
								page, word, updateTime });
			
			// Fills the BLOB by path and name only, so every row with that path and name gets this
			// image, whatever its storage id or name.
			setThumbnailData(absolutePath, aThumbnail);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
	}

	/**
	 * Rewrites the metadata of the row with _id aTargetIdx, then replaces its thumbnail through
	 * setThumbnailData.
	 */
	private void updateFile(String absolutePath, long updateTime, byte[] aThumbnail, String title, String writer, String last_editor, int page, int word, int aTargetIdx)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mThumbnailDBHelper.getWritableDatabase();
			String no_idx = ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + aTargetIdx;

			// updateTime, page and word are numbers written straight into the SQL text; only the
			// three strings are bound as parameters.
			String updateSQL = "UPDATE " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + "   SET "
								+ ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + updateTime
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word
								+ " WHERE " + no_idx;
			// The bound array must follow the order of the three ?s: title, writer, last editor.
			db.execSQL(updateSQL, new Object[] { String.valueOf(title), String.valueOf(writer), String.valueOf(last_editor) });
			CMLog.d("ThumbnailManager", "Before setThumbnailData");
			setThumbnailData(absolutePath, aThumbnail);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
	}
	/**
	 * Local form of updateFile; the stored time is read from the file rather than passed in.
	 */
	private void updateFile(File aTargetFile, byte[] aThumbnail, String title, String writer, String last_editor, int page, int word, int aTargetIdx)
	{
		SQLiteDatabase db = null;
		try
		{
			db = mThumbnailDBHelper.getWritableDatabase();
			// Read at update time, so isModified compares against the file's state when this
			// update ran.
			long updateTime =  aTargetFile.lastModified();
			
			String no_idx = ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PKEY + "=" + aTargetIdx;

			String updateSQL = "UPDATE " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME + "   SET "
								+ ThumbnailDBHelper.THUMBNAIL_DB_FIELD_DATE_MODIFIED + "=" + updateTime
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_TITLE + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WRITER + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_LAST_EDITOR + "=?"
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PAGE + "=" + page
								+ ", " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_WORD + "=" + word
								+ " WHERE " + no_idx;
			db.execSQL(updateSQL, new Object[] { String.valueOf(title), String.valueOf(writer), String.valueOf(last_editor) });
			CMLog.d("ThumbnailManager", "Before setThumbnailData");
			setThumbnailData(aTargetFile, aThumbnail);

		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
		}
	}

	/**
	 * Stores aThumbnail into every row with this file's parent path and name; a null array stores
	 * SQL NULL, and no matching row means nothing changes.
	 */
	public void setThumbnailData(File aTargetFile, byte[] aThumbnail){
		SQLiteDatabase db = null;
		String path 	= aTargetFile.getPath();
		// Same cut as the local lookups: "/a.docx" becomes "", and a path without a slash throws
		// before the try, so the exception reaches the caller.
		path 	= path.substring(0, path.lastIndexOf("/"));
		String filename = aTargetFile.getName();
		try {
			db = mThumbnailDBHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnail);
			// The update uses path and name only, ignoring the storage columns.
			db.update(	ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, 
						values,  
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + " = ?"
						+ " AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + " = ?", 
						new String[] { path, filename });
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		} 
	}

	/**
	 * String form for web storage paths, splitting by the last slash like insertFile(String, ...)
	 * so "/a.docx" maps to path "/".
	 */
	public void setThumbnailData(String absolutePath, byte[] aThumbnail){
		SQLiteDatabase db = null;
		int nPos = absolutePath.lastIndexOf("/");
		String path = "";
		
		// Computed before the try block; with nPos = -1 the name is the whole string and no
		// exception is thrown.
		if(nPos < 0)
			path = "";
		else if(nPos == 0)
			path = "/";
		else
			path = absolutePath.substring(0, nPos);

		String filename = absolutePath.substring(nPos + 1, absolutePath.length());
		try {
			db = mThumbnailDBHelper.getWritableDatabase();

			ContentValues values = new ContentValues();
			values.put(ThumbnailDBHelper.THUMBNAIL_DB_FIELD_THUMBNAIL_DATA, aThumbnail);
			db.update(	ThumbnailDBHelper.THUMBNAIL_TABLE_NAME, 
						values,  
						ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + " = ?"
						+ " AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + " = ?", 
						new String[] { path, filename });
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null) {
				db.close();
			}
		} 
	}

	/**
	 * Returns the _id of the first row with this local file's parent path and name,
	 * DUPLICATE_CHECK_NOTDUP when none matches, or DUPLICATE_CHECK_ERROR when anything throws.
	 */
	private int checkDuplicateFile(File aTargetFile)
	{
		int ret = DUPLICATE_CHECK_ERROR;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();

			String path = aTargetFile.getPath();

			// A path with no slash makes substring throw, so the result stays
			// DUPLICATE_CHECK_ERROR.
			path = path.substring(0, path.lastIndexOf("/"));

			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, aTargetFile.getName() });

			if (0 < cursor.getCount())
			{
				cursor.moveToFirst();
				// Reads _id from column 0; because keys are positive, callers can tell it apart
				// from the negative codes.
				ret = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			} else {
				// not duplicate
				ret = DUPLICATE_CHECK_NOTDUP;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
		}
		return ret;
	}

	/**
	 * Splits the string directly: "/Docs/a.docx" gives "/Docs", "/a.docx" gives "" as in the File
	 * form, and a string without a slash throws, giving DUPLICATE_CHECK_ERROR.
	 */
	private int checkDuplicateFile(String aTargetFileFullPath)
	{
		int ret = DUPLICATE_CHECK_ERROR;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();

			int nPos = aTargetFileFullPath.lastIndexOf("/");
			String path = aTargetFileFullPath.substring(0, nPos);
			String name = aTargetFileFullPath.substring(nPos + 1, aTargetFileFullPath.length());
			
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, name });

			if (0 < cursor.getCount())
			{
				cursor.moveToFirst();
				ret = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			} else {
				// not duplicate
				ret = DUPLICATE_CHECK_NOTDUP;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}
			if(db != null)
			{
				db.close();
			}
		}
		return ret;
	}	
	/**
	 * The match is by path, name, account id and storage name.
	 */
	private int checkDuplicateFile(String aTargetFileFullPath, String storageName, String accountId)
	{
		// Starts as the error code so any exception before the cursor is read returns
		// DUPLICATE_CHECK_ERROR.
		int ret = DUPLICATE_CHECK_ERROR;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try
		{
			db = mThumbnailDBHelper.getReadableDatabase();
			int nPos = aTargetFileFullPath.lastIndexOf("/");
			String path;
			// Maps a root file to "/", like the remote writers; with no slash, nPos is -1 and
			// substring(0, -1) throws, giving DUPLICATE_CHECK_ERROR even though the writers accept
			// such names.
			if(nPos == 0)
				path = "/";
			else 
				path = aTargetFileFullPath.substring(0, nPos);
			String name = aTargetFileFullPath.substring(nPos + 1, aTargetFileFullPath.length());
			
			cursor = db.rawQuery("SELECT * FROM " + ThumbnailDBHelper.THUMBNAIL_TABLE_NAME +
					" WHERE " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_PATH + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGEID + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_STORAGENAME + "=?  " +
					" AND " + ThumbnailDBHelper.THUMBNAIL_DB_FIELD_NAME + "=?",
					new String[] { path, String.valueOf(accountId), String.valueOf(storageName), name });

			if (0 < cursor.getCount())
			{
				cursor.moveToFirst();
				ret = cursor.getInt(ThumbnailDBHelper.THUMBNAIL_DB_FIELDIDX_PKEY);
			} else {
				// not duplicate
				ret = DUPLICATE_CHECK_NOTDUP;
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		} finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
			if(mThumbnailDBHelper != null)
			{
				mThumbnailDBHelper.close();
			}			
			if(db != null)
			{
				db.close();
			}
		}
		return ret;
	}	

}
