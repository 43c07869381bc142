/*
 * Caches remote-storage file listings in a local SQLite table, keyed by service type, user id,
 * file id, parent file id and path, so folders can be listed, looked up, renamed and deleted
 * without going back to the service. Writes go through checkDuplicateFile, which returns the
 * matching row's _id or a negative code, and then through insertFile or updateFile. Reads first
 * run shrinkDataBase, which trims the table to the 4096 most recently accessed rows, and then
 * query. Each database step opens its own handle from the shared helper and closes the helper and
 * the handle in finally, so no connection is held between calls. Every public method that touches
 * the database is synchronized on the single instance, and the private helpers are reached only
 * from those methods.
 */
package com.privenex.filemanager.database.web;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.file.FileListItem;

import java.util.ArrayList;

public class WebFileManager
{
	/**
	 * Volatile so a thread that sees a non-null reference in the unlocked check of getInstance
	 * also sees a fully built instance.
	 */
	private static volatile WebFileManager mWebFileManager = null;
	/**
	 * Created once by the private constructor and shared by every method; each method reopens a
	 * database from it and closes it again.
	 */
	private static WebFileDBHelper mWebFileDBHelper = null;

	/**
	 * Row cap enforced by shrinkDataBase, counted across all services and users together.
	 */
	private static final int MAX_KEEPING_FILE_COUNT = 4096;
	/**
	 * checkDuplicateFile returns this when no row matches, -2 when the query throws, and otherwise
	 * the matching row's _id, which is never negative.
	 */
	private static final int DUPLICATE_CHECK_NOTDUP = -1;
	private static final int DUPLICATE_CHECK_ERROR = -2;

	// allow only singleton
	private WebFileManager(Context context)
	{
		// Only the context from the first getInstance call is kept; contexts passed on later calls
		// are ignored.
		mWebFileDBHelper = new WebFileDBHelper(context);
	}

	public static WebFileManager getInstance(Context context)
	{
		// The first check skips the lock once the instance exists; the second check inside the
		// lock stops two threads that both saw null from building two instances.
		if (mWebFileManager == null)
		{
            synchronized (WebFileManager.class) {
                if (mWebFileManager == null)
                    mWebFileManager = new WebFileManager(context);
            }
		}
		return mWebFileManager;
	}

	// Quotes a value as an escaped SQL string literal
	private static String toSqlLiteral(Object value)
	{
		// Wraps the text in single quotes and doubles any quote inside it, so O'Neil becomes
		// 'O''Neil'. Numbers come out as quoted text, so 3 becomes '3', and a null value becomes
		// the text null rather than SQL NULL.
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}

	public synchronized boolean isNavigated(int nServiceType, String userId, String fileId, String path)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;

		boolean bIsNavigated = false;
		try
		{
			// Trimming runs to completion before this method opens its own handle, because
			// shrinkDataBase closes the helper in its finally block.
			shrinkDataBase();

			db = mWebFileDBHelper.getReadableDatabase();
			final String query = "SELECT * " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID + " = " + toSqlLiteral(fileId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path) + " ";

			cursor = db.rawQuery(query, null);
			int count = cursor.getCount();
			// True when at least one cached row has this parent file id and path, whatever its
			// name.
			if (count > 0)
				bIsNavigated = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}

		return bIsNavigated;
	}

	public synchronized void insertWebFiles(ArrayList<FileListItem> listFile, String userId)
	{
		if (listFile == null || listFile.size() == 0) return;

		int nListCount = listFile.size();
		if(nListCount == 0)
		{
			return;
		}

		// One timestamp for the whole batch, so every item written here gets the same accessTime
		// and is trimmed together by shrinkDataBase.
		long nCurTime = System.currentTimeMillis();

		// for root folder item
		if (listFile.get(0).path.equals("/") == true)
		{
			FileListItem rootItem = new FileListItem();
			rootItem.serviceType = listFile.get(0).serviceType;
			rootItem.path = "";
			rootItem.name = "/";
			rootItem.isFolder = true;
			rootItem.updateTime = nCurTime;


			// insert root folder item

			int nDuplicateCheckRet = checkDuplicateFile(rootItem, userId);
			// An existing match is refreshed in place rather than added again; a -2 result from
			// the check skips the item without writing or reporting anything.
			if (nDuplicateCheckRet == DUPLICATE_CHECK_NOTDUP)
			{
				insertFile(rootItem, userId, nCurTime);
			}
			else if (nDuplicateCheckRet >= 0)
			{
				updateFile(rootItem, nDuplicateCheckRet, nCurTime);
			}
		}

		for (int i = 0; i < nListCount; i++)
		{
			FileListItem fileItem = listFile.get(i);

			// Each item runs its own duplicate check, so a batch of n items costs n lookups and n
			// writes, each on a newly opened database.
			int nDuplicateCheckRet = checkDuplicateFile(fileItem, userId);
			if (nDuplicateCheckRet == DUPLICATE_CHECK_NOTDUP)
			{
				insertFile(fileItem, userId, nCurTime);
			}
			else if (nDuplicateCheckRet >= 0)
			{
				updateFile(fileItem, nDuplicateCheckRet, nCurTime);

			}
		}
	}

	public synchronized void insertWebFile (FileListItem fileItem, String userId)
	{
		if (fileItem == null) return;

		long nCurTime = System.currentTimeMillis();

		// Same insert-or-refresh rule as insertWebFiles, with no root row and a timestamp of its
		// own.
		int nDuplicateCheckRet = checkDuplicateFile(fileItem, userId);
		if (nDuplicateCheckRet == DUPLICATE_CHECK_NOTDUP)
		{
			insertFile(fileItem, userId, nCurTime);
		}
		else if (nDuplicateCheckRet >= 0)
		{
			updateFile(fileItem, nDuplicateCheckRet, nCurTime);
		}
	}

	public synchronized void deleteWebFiles(int nServiceType, String userId, String path)
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();


			// The first statement removes the rows whose path equals the given path, which are the
			// folder's direct children.
			String query = "DELETE " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path);

			db.execSQL(query);

			// A trailing slash is added so that the prefix match below covers only deeper levels:
			// for "/docs" the pattern is "/docs/%", which leaves a sibling "/docs2" alone. The
			// root stays "/" and its pattern "/%" covers every path that starts with a slash.
			path = path.equals("/") ? path : path + "/";

			query = "DELETE " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " like " + toSqlLiteral(path + "%");

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	private String getExtSubQuery(String ext)
	{
		String query = "";

		// For an empty extension, both ext and webExt must be empty, giving "AND ext = '' AND
		// webExt = ''".
		if (ext.equals("") || ext.length() == 0)
		{
			query += "AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_EXT + " = " + "'' ";
			query += "AND " + WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT + " = " + "''";
		}
		else
		{
			query += WebFileDBHelper.WEB_FILE_DB_FIELD_EXT + " = " + toSqlLiteral(ext);
			query += " " + "OR " + WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT + " = " + toSqlLiteral(ext);

			// The parentheses are needed because AND binds tighter than OR; without them the OR
			// branch would match rows of any service, user or path. For "pdf" the result is "AND
			// (ext = 'pdf' OR webExt = 'pdf')".
			query = "AND (" + query + ")";
		}

		return query;
	}

	public synchronized void renameWebFile(int nServiceType, String userId, String path, String sourceName, String sourceExt, String targetName, String fileId)
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			// Changes only the name column, and only for file rows (isFolder 0) whose name, file
			// id and ext or webExt all match; the stored ext is left as it was.
			String query = "UPDATE "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME
					+ "   SET "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(targetName) + " "
					+ " WHERE "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(sourceName) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileId) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + " = " + 0 + " "
					+ getExtSubQuery(sourceExt);

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	public synchronized void renameWebFolder(int nServiceType, String userId, String path, String sourceName, String targetName, String fileId)
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			// The first update renames the folder's own row, matched on its parent path, old name
			// and file id with isFolder 1.
			String query = "UPDATE "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME
					+ "   SET "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(targetName) + " "
					+ " WHERE "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(sourceName) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileId) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + " = " + 1;

			db.execSQL(query);

			// Builds the folder's old and new full paths from its parent path: for path "/docs",
			// "a" and "b" they are "/docs/a" and "/docs/b"; under the root they are "/a" and "/b",
			// without a doubled slash.
			String sourcePath = path.equals("/") ? (path + sourceName)
					: (path + "/" + sourceName);

			String targetPath = path.equals("/") ? (path + targetName)
					: (path + "/" + targetName);

			// The second update moves rows whose path is exactly the old folder path, but only
			// those whose fileId equals the given fileId.
			query = "UPDATE "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME
					+ "   SET "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(targetPath) + " "
					+ " WHERE "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileId) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(sourcePath);

			db.execSQL(query);

			// move descendants: keep the part of their path after the old folder path
			sourcePath += "/";

			targetPath = toSqlLiteral(targetPath);
			targetPath += " || ";
			// SQLite SUBSTR counts from 1, so SUBSTR(path, 8) with "/docs/a/" of length 8 turns
			// "/docs/a/x" into "/x". Prefixing '/docs/b' then gives "/docs/b/x", which keeps the
			// rest of each descendant path.
			targetPath += "SUBSTR(" + WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + ", " + sourcePath.length() + ")";

			// The third update applies that new path to every deeper row under the old folder
			// path, again limited to rows with the same fileId.
			query = "UPDATE "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME
					+ "   SET "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + targetPath + " "
					+ " WHERE "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " "
					+ "   AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileId) + " "
					+ "  AND "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " like " + toSqlLiteral(sourcePath + "%");

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	public synchronized ArrayList<FileListItem> getWebFiles (int nServiceType, String userId, String fileId, String path)
	{
		// The list is returned even when the query fails, so callers get an empty or partial list
		// and never null.
		ArrayList<FileListItem> listFile  = new ArrayList<FileListItem>();
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			shrinkDataBase();

			db = mWebFileDBHelper.getReadableDatabase();

			String query = "SELECT * " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " "+
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID + " = " + toSqlLiteral(fileId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " <> " + "''";

			// Rows with an empty name are left out of the listing.
			cursor = db.rawQuery(query, null);

			// Columns are read by fixed position from SELECT *, so the WEB_FILE_DB_INDEX constants
			// must follow the column order that onCreate declares.
			while(cursor.moveToNext())
			{
				FileListItem fileItem = new FileListItem();
				fileItem.type = 2;
				fileItem.serviceType = nServiceType;

				fileItem.fileId = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_FILEID);
				fileItem.contentSrc = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_SOURCE);
				fileItem.parentFileId = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_PARENT_FILEID);
				// Boolean flags are stored as 1 or 0, and any value other than 1 reads as false.
				fileItem.isFolder = (cursor.getInt(WebFileDBHelper.WEB_FILE_DB_INDEX_ISFOLDER) == 1) ? true : false;
				fileItem.isFavorite = (cursor.getInt(WebFileDBHelper.WEB_FILE_DB_INDEX_ISFAVORITE) == 1) ? true : false;
				fileItem.path = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_PATH);
				fileItem.name = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_NAME);
				fileItem.ext = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_EXT);
				fileItem.webExt = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_WEBEXT);
				fileItem.size = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_SIZE);
				fileItem.updateTime = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_DATE_MODIFIED);
				fileItem.accountId = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_USERID);


				listFile.add(fileItem);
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

			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}

		return listFile;
	}

	/**
	 * Splits a full path into parent path, name and extension and then runs the synchronized
	 * lookup; an empty path or "/" returns false without touching the database.
	 */
	public boolean isExistWebFile(int nServiceType, String userId, String fullPath)
	{
		if (fullPath == null || fullPath.length() == 0)
			return false;

		if (fullPath.equals("/"))
			return false;

		String path = "";
		String fullName = "";
		String name = "";
		String ext = "";

		// For "/docs/report.pdf" the last slash is at 5, giving path "/docs" and fullName
		// "report.pdf"; for "/a.txt" the parent would be empty, so it becomes "/"; for a path with
		// no slash the parent is "".
		int slashIndex = fullPath.lastIndexOf("/");
		if (slashIndex < 0)
		{
			path = "";
			fullName = fullPath;
		}
		else
		{
			path = fullPath.substring(0, slashIndex);
			fullName = fullPath.substring(slashIndex + 1);

			if (path == null || path.length() == 0)
				path = "/";
		}

		name = fullName;

		slashIndex = fullName.lastIndexOf(".");
		// An extension is split off only when it has at most four characters and the dot is not
		// the first character. "report.pdf" (dot 6, length 10) gives name "report" and ext "pdf";
		// "notes.markdown" (dot 5, length 14) stays whole with ext ""; ".profile" is never split.
		if (slashIndex > 0 && slashIndex >= fullName.length() - 5)
		{
			ext = fullName.substring(slashIndex + 1);

			// A trailing dot yields an empty ext, so "file." keeps its full name and is then
			// looked up with empty ext and webExt.
			if (ext.length() != 0)
				name = fullName.substring(0, slashIndex);
		}


		return isExistWebFile(nServiceType, userId, path, name, ext);
	}



	public synchronized boolean isExistWebFile(int nServiceType, String userId, String path, String name, String ext)
	{
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			shrinkDataBase();

			db = mWebFileDBHelper.getReadableDatabase();

			// Every comparison goes through LOWER, so path, name and user id match regardless of
			// case; the service column is compared as text, so 3 and '3' both lower to "3".
			String query = "SELECT * " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					"LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + ")" + " = " + "LOWER(" + toSqlLiteral(nServiceType) + ")" + " " +
					"   AND " +
					"LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + ")" + " = " + "LOWER(" + toSqlLiteral(userId) + ")" + " " +
					"   AND " +
					"LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + ")" + " = " + "LOWER(" + toSqlLiteral(path) + ")" + " " +
					"  AND " +
					"LOWER(" + WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + ")" + " = " + "LOWER(" + toSqlLiteral(name) + ")" + " ";

			query += getExtSubQuery(ext);


			cursor = db.rawQuery(query, null);

			// Returning from inside try still runs finally, so the cursor and database are closed
			// on a hit as well.
			if (cursor.moveToNext() == true)
				return true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}

		return false;
	}




	/**
	 * Splits the full path into parent path and folder name in the same way as isExistWebFile,
	 * without splitting off an extension; an empty path or "/" returns null.
	 */
	public FileListItem getWebFolder(int nServiceType, String userId, String fullPath, String fileId)
	{
		if (fullPath == null || fullPath.length() == 0)
			return null;

		if (fullPath.equals("/"))
			return null;

		String path = "";
		String name = "";

		int slashIndex = fullPath.lastIndexOf("/");
		if (slashIndex < 0)
		{
			path = "";
			name = fullPath;
		}
		else
		{
			path = fullPath.substring(0, slashIndex);
			name = fullPath.substring(slashIndex + 1);

			if (path == null || path.length() == 0)
				path = "/";
		}

		FileListItem fileItem = getWebFolder(nServiceType, userId, path, name, fileId);

		return fileItem;
	}


	/**
	 * Returns null when no folder row matches or the query fails. If several rows match, each one
	 * overwrites fileItem, so the last row read is returned. The same fields as in getWebFiles are
	 * filled except isFavorite and accountId.
	 */
	public synchronized FileListItem getWebFolder(int nServiceType, String userId, String path, String name, String fileId)
	{
		FileListItem fileItem = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			shrinkDataBase();

			db = mWebFileDBHelper.getReadableDatabase();

			String query = "SELECT * " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + " = " + nServiceType + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(path) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(name) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileId) + " " +
					"   AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER + " = " + 1;

			cursor = db.rawQuery(query, null);

			while(cursor.moveToNext())
			{
				fileItem = new FileListItem();
				fileItem.type = 2;
				fileItem.serviceType = nServiceType;

				fileItem.fileId = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_FILEID);
				fileItem.contentSrc = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_SOURCE);
				fileItem.parentFileId = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_PARENT_FILEID);
				fileItem.isFolder = (cursor.getInt(WebFileDBHelper.WEB_FILE_DB_INDEX_ISFOLDER) == 1) ? true : false;
				fileItem.path = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_PATH);
				fileItem.name = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_NAME);
				fileItem.ext = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_EXT);
				fileItem.webExt = cursor.getString(WebFileDBHelper.WEB_FILE_DB_INDEX_WEBEXT);
				fileItem.size = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_SIZE);
				fileItem.updateTime = cursor.getLong(WebFileDBHelper.WEB_FILE_DB_INDEX_DATE_MODIFIED);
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

			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}

		return fileItem;
	}


	private void shrinkDataBase()
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			// Keeps the 4096 rows with the latest accessTime and deletes the rest: with 5000 rows,
			// the 904 oldest go. It runs on a writable database even when it is called from read
			// methods.
			String query = "DELETE "
					+ "  FROM "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME + " "
					+ " WHERE "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + " NOT IN "
					+ "      (SELECT "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + " "
					+ "         FROM "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME + " "
					+ "        ORDER BY "
					+ WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED + " DESC"
					+ " LIMIT " + MAX_KEEPING_FILE_COUNT + ")";

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}


	public synchronized void deleteFile (FileListItem fileItem, String userId)
	{
		// The row to delete is found by the same full-key match used for inserts; when nothing
		// matches or the check fails, nothing is deleted.
		int nDuplicateCheckRet = checkDuplicateFile(fileItem, userId);
		if (nDuplicateCheckRet == DUPLICATE_CHECK_NOTDUP
				|| nDuplicateCheckRet == DUPLICATE_CHECK_ERROR)
		{
			return;
		}

		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			final int index = nDuplicateCheckRet;
			String query = "DELETE " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					" WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + "=" + index;

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	public synchronized void deleteAll()
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			// Clears every cached row for all services and users, but keeps the table.
			String query = "DELETE FROM "
					+ WebFileDBHelper.WEB_FILE_TABLE_NAME + " ";

			db.execSQL(query);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	private void insertFile (FileListItem fileItem, String userId, long updateTime)
	{
		SQLiteDatabase db = null;

		try
		{
			db = mWebFileDBHelper.getWritableDatabase();

			// The values from getCVFromFileListItem do not include the user or access time, so
			// both are added here before the insert.
			ContentValues cv = getCVFromFileListItem(fileItem);
			// A null _id lets AUTOINCREMENT assign the key.
			cv.putNull(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY);
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_USERID, userId);
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED, updateTime);

			final long index = db.insert(WebFileDBHelper.WEB_FILE_TABLE_NAME, null, cv);
			// SQLiteDatabase.insert reports failure as -1 instead of throwing, so it is turned
			// into an exception that reaches the logging catch.
			if (index == -1)
			{
				throw new Exception();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	private void updateFile (FileListItem fileItem, int index, long updateTime)
	{
		SQLiteDatabase db = null;

		try
		{
			ContentValues cv = getCVFromFileListItem(fileItem);
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_ACCESSED, updateTime);
			// The key is set to the same row's _id, so the update rewrites every other column and
			// leaves the key unchanged; userId is not in these values and keeps its stored value.
			cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY, index);

			db = mWebFileDBHelper.getWritableDatabase();

			//update db
			db.update(WebFileDBHelper.WEB_FILE_TABLE_NAME, cv, WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY + "=" + "'" + index + "'", null);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}
	}

	/**
	 * Maps every item field to its column except userId and accessTime, which depend on the
	 * caller; isFolder and isFavorite are stored as 1 or 0.
	 */
	private ContentValues getCVFromFileListItem(FileListItem fileItem)
	{
		ContentValues cv = new ContentValues();
		cv.putNull(WebFileDBHelper.WEB_FILE_DB_FIELD_PKEY);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE, fileItem.serviceType);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID, fileItem.fileId);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID, fileItem.parentFileId);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_SOURCE, fileItem.contentSrc);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFOLDER, fileItem.isFolder);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_ISFAVORITE, fileItem.isFavorite);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_PATH, fileItem.path);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_NAME, fileItem.name);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_EXT, fileItem.ext);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT, fileItem.webExt);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_SIZE, fileItem.size);
		cv.put(WebFileDBHelper.WEB_FILE_DB_FIELD_DATE_MODIFIED, fileItem.updateTime);

		return cv;
	}

	private int checkDuplicateFile(FileListItem fileItem, String userId)
	{
		// Starts at the error code, so a path through the code that sets nothing else reports -2.
		int index = DUPLICATE_CHECK_ERROR;
		SQLiteDatabase db = null;
		Cursor cursor = null;

		try
		{
			db = mWebFileDBHelper.getReadableDatabase();
			String query = "SELECT * " +
					"  FROM " +
					WebFileDBHelper.WEB_FILE_TABLE_NAME + " " +
					"WHERE " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_SERVICE + "= " + toSqlLiteral(fileItem.serviceType) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_USERID + " = " + toSqlLiteral(userId) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_FILEID + " = " + toSqlLiteral(fileItem.fileId) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PARENT_FILEID + " = " + toSqlLiteral(fileItem.parentFileId) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_PATH + " = " + toSqlLiteral(fileItem.path) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_NAME + " = " + toSqlLiteral(fileItem.name) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_EXT + " = " + toSqlLiteral(fileItem.ext) + " " +
					"  AND " +
					WebFileDBHelper.WEB_FILE_DB_FIELD_WEBEXT + " = " + toSqlLiteral(fileItem.webExt) + " ";

			cursor = db.rawQuery(query, null);
			int count = cursor.getCount();
			if (count > 0)
			{
				cursor.moveToFirst();
				// Column 0 is _id in the layout created by onCreate, so the first matching row's
				// key is returned.
				index = cursor.getInt(0);
			}
			else
			{
				return DUPLICATE_CHECK_NOTDUP;
			}
		}
		catch(Exception e)
		{
			// Failures are reported through the -2 code instead of being logged, and every caller
			// treats -2 as "do nothing".
			return DUPLICATE_CHECK_ERROR;
		}
		finally
		{
			if (cursor != null)
				cursor.close();

			if (mWebFileDBHelper != null)
				mWebFileDBHelper.close();

			if (db != null)
				db.close();
		}

		return index;
	}

	/**
	 * Inner SQLiteOpenHelper that owns the table schema; the outer class builds every query from
	 * its column-name constants.
	 */
	public class WebFileDBHelper extends SQLiteOpenHelper
	{

		public static final String WEB_FILE_DB_FIELD_PKEY = "_id";
		public static final String WEB_FILE_DB_FIELD_SERVICE = "serviceType";
		public static final String WEB_FILE_DB_FIELD_SOURCE = "contentSrc";
		public static final String WEB_FILE_DB_FIELD_USERID = "userId";
		public static final String WEB_FILE_DB_FIELD_FILEID = "fileId";
		public static final String WEB_FILE_DB_FIELD_PARENT_FILEID = "parentFileId";
		public static final String WEB_FILE_DB_FIELD_ISFOLDER = "isFolder";
		public static final String WEB_FILE_DB_FIELD_ISFAVORITE = "isFavorite";
		public static final String WEB_FILE_DB_FIELD_PATH = "path";
		public static final String WEB_FILE_DB_FIELD_NAME = "name";
		public static final String WEB_FILE_DB_FIELD_EXT = "ext";
		public static final String WEB_FILE_DB_FIELD_WEBEXT = "webExt";
		public static final String WEB_FILE_DB_FIELD_SIZE = "size";
		public static final String WEB_FILE_DB_FIELD_DATE_MODIFIED = "updateTime";
		public static final String WEB_FILE_DB_FIELD_DATE_ACCESSED = "accessTime";

		/**
		 * Positions of the columns in a SELECT * result, in the same order as the CREATE TABLE
		 * statement in onCreate.
		 */
		public static final int WEB_FILE_DB_INDEX_PKEY = 0;
		public static final int WEB_FILE_DB_INDEX_SERVICE = 1;
		public static final int WEB_FILE_DB_INDEX_USERID = 2;
		public static final int WEB_FILE_DB_INDEX_FILEID = 3;
		public static final int WEB_FILE_DB_INDEX_PARENT_FILEID = 4;
		public static final int WEB_FILE_DB_INDEX_SOURCE = 5;
		public static final int WEB_FILE_DB_INDEX_ISFOLDER = 6;
		public static final int WEB_FILE_DB_INDEX_ISFAVORITE = 7;
		public static final int WEB_FILE_DB_INDEX_PATH = 8;
		public static final int WEB_FILE_DB_INDEX_NAME = 9;
		public static final int WEB_FILE_DB_INDEX_EXT = 10;
		public static final int WEB_FILE_DB_INDEX_WEBEXT = 11;
		public static final int WEB_FILE_DB_INDEX_SIZE = 12;
		public static final int WEB_FILE_DB_INDEX_DATE_MODIFIED = 13;
		public static final int WEB_FILE_DB_INDEX_DATE_ACCESSED = 14;

		public static final String WEB_FILE_TABLE_NAME = "WebFiles";

		public static final String WEB_FILE_DB_NAME = "PrivenexWebStorageFiles.db";
		/**
		 * Raising this number makes onUpgrade drop and recreate the table, which throws away every
		 * cached row.
		 */
		public static final int WEB_FILE_DB_VERSION = 1;

		public WebFileDBHelper(Context context)
		{
			super(context, WEB_FILE_DB_NAME, null, WEB_FILE_DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// The column order here fixes the WEB_FILE_DB_INDEX positions used by the cursor
			// reads, and the AUTOINCREMENT key is what checkDuplicateFile returns.
			String sql = "CREATE TABLE " + WEB_FILE_TABLE_NAME +
					"(" + WEB_FILE_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT" + "," +
					WEB_FILE_DB_FIELD_SERVICE + " INTEGER" + "," +
					WEB_FILE_DB_FIELD_USERID + " TEXT" + "," +
					WEB_FILE_DB_FIELD_FILEID + " TEXT" + "," +
					WEB_FILE_DB_FIELD_PARENT_FILEID + " TEXT" + "," +
					WEB_FILE_DB_FIELD_SOURCE + " TEXT" + "," +
					WEB_FILE_DB_FIELD_ISFOLDER + " INTEGER" + "," +
					WEB_FILE_DB_FIELD_ISFAVORITE + " INTEGER" + "," +
					WEB_FILE_DB_FIELD_PATH + " TEXT" + "," +
					WEB_FILE_DB_FIELD_NAME + " TEXT" + "," +
					WEB_FILE_DB_FIELD_EXT + " TEXT" + "," +
					WEB_FILE_DB_FIELD_WEBEXT + " TEXT" + "," +
					WEB_FILE_DB_FIELD_SIZE + " LONG" + "," +
					WEB_FILE_DB_FIELD_DATE_MODIFIED + " LONG" + "," +
					WEB_FILE_DB_FIELD_DATE_ACCESSED + " LONG" +
					");";
			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// No data is migrated: the table is dropped and rebuilt empty, so the cache refills
			// from later inserts.
			db.execSQL("DROP TABLE IF EXISTS " + WEB_FILE_TABLE_NAME);
			onCreate(db);
		}
	}
}
