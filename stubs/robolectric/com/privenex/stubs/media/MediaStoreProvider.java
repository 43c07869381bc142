package com.privenex.stubs.media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

/**
 * Stands in for the system media provider (authority "media") that the device's media scanner
 * keeps: its files table (content://media/external/file) answers with the _data of every file on
 * the external storage, rescanned at each query, filtered by the caller's selection through
 * SQLite as the real table would be. Other tables are empty. Register it in a test with
 * Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY).
 */
public class MediaStoreProvider extends ContentProvider
{
	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		if (!uri.getPathSegments().contains("file"))
			return new MatrixCursor(projection != null ? projection : new String[] { MediaStore.MediaColumns._ID });

		SQLiteDatabase db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT)");
		scan(db, Environment.getExternalStorageDirectory());
		Cursor files = db.query("files", projection, selection, selectionArgs, null, null, sortOrder);

		// copied out, so that the in-memory database can be closed
		MatrixCursor out = new MatrixCursor(files.getColumnNames());
		while (files.moveToNext())
		{
			Object[] row = new Object[files.getColumnCount()];
			for (int i = 0; i < row.length; i++)
				row[i] = files.getString(i);
			out.addRow(row);
		}
		files.close();
		db.close();
		return out;
	}

	private static void scan(SQLiteDatabase db, File dir)
	{
		File[] list = dir.listFiles();
		if (list == null)
			return;
		for (File f : list)
		{
			ContentValues values = new ContentValues();
			values.put("_data", f.getAbsolutePath());
			db.insert("files", null, values);
			if (f.isDirectory())
				scan(db, f);
		}
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		// Stores nothing and gives null, where the platform's media provider adds the row and
		// returns its uri; update and delete likewise change nothing.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
