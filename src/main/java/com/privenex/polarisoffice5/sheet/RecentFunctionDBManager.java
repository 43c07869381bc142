/*
 * Stores and reads the sheet functions the user last used, in one SQLite table opened through a
 * private SQLiteOpenHelper. Each call opens the database, does one query or insert and closes it
 * again, and any error is printed instead of thrown. Rows come back as maps keyed "title",
 * "definition" and "detail", newest first.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.TreeMap;

/**
 * The recently used sheet functions, kept in a SQLite table. A row holds the function's title,
 * definition and detail text, the keys of the row maps the function lists show ("title",
 * "definition", "detail"); the last used function comes first.
 */
public class RecentFunctionDBManager {

	private RecentFunctionDBHelper mDBHelper = null;

	public RecentFunctionDBManager(Context context)
	{
		mDBHelper = new RecentFunctionDBHelper(context);
	}

	/**
	 * Every stored function, the last written first. An error gives the rows read so far.
	 */
	public ArrayList<TreeMap<String, String>> readRecentFunctions()
	{
		ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
		SQLiteDatabase sdb = null;
		Cursor cur = null;

		try {
			sdb = mDBHelper.getReadableDatabase();
			// Ids grow with each insert under AUTOINCREMENT, so descending id order gives the last
			// written function first.
			cur = sdb.query(RecentFunctionDBHelper.TABLE_NAME,
					new String[] { RecentFunctionDBHelper.FIELD_TITLE, RecentFunctionDBHelper.FIELD_DEFINITION, RecentFunctionDBHelper.FIELD_DETAIL },
					null, null, null, null, RecentFunctionDBHelper.FIELD_ID + " DESC");

			while (cur.moveToNext()) {
				TreeMap<String, String> map = new TreeMap<String, String>();
				// Cursor indexes follow the projection order: title, definition, detail.
				map.put("title", cur.getString(0));
				map.put("definition", cur.getString(1));
				map.put("detail", cur.getString(2));
				list.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			if (sdb != null)
				sdb.close();
		}

		return list;
	}

	/**
	 * Each call inserts a new row; titles are not checked here, that is done by IsDuplication.
	 */
	public void writeRecentFunctionTable(String strTitle, String strDefinition, String strDetail)
	{
		SQLiteDatabase sdb = null;

		try {
			sdb = mDBHelper.getWritableDatabase();
			ContentValues values = new ContentValues();
			values.put(RecentFunctionDBHelper.FIELD_TITLE, strTitle);
			values.put(RecentFunctionDBHelper.FIELD_DEFINITION, strDefinition);
			values.put(RecentFunctionDBHelper.FIELD_DETAIL, strDetail);
			sdb.insert(RecentFunctionDBHelper.TABLE_NAME, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (sdb != null)
				sdb.close();
		}
	}

	/**
	 * True when a function of the same title is already stored.
	 */
	public boolean IsDuplication(TreeMap<String, String> function)
	{
		SQLiteDatabase sdb = null;
		Cursor cur = null;

		try {
			sdb = mDBHelper.getReadableDatabase();
			// The title is passed as a bound argument, so quotes in it do not break the statement.
			cur = sdb.rawQuery("SELECT " + RecentFunctionDBHelper.FIELD_ID + " FROM " + RecentFunctionDBHelper.TABLE_NAME
					+ " WHERE " + RecentFunctionDBHelper.FIELD_TITLE + "=?", new String[] { function.get("title") });
			// The finally block still closes the cursor and database after this return.
			return cur.getCount() > 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null)
				cur.close();
			if (sdb != null)
				sdb.close();
		}

		// Reached only when the query failed, so an error counts as no duplicate.
		return false;
	}

	private static class RecentFunctionDBHelper extends SQLiteOpenHelper {

		private static final String DB_NAME = "recent_function.db";
		private static final int DB_VERSION = 1;

		static final String TABLE_NAME = "recent_function";
		static final String FIELD_ID = "_id";
		static final String FIELD_TITLE = "title";
		static final String FIELD_DEFINITION = "definition";
		static final String FIELD_DETAIL = "detail";

		RecentFunctionDBHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db)
		{
			// AUTOINCREMENT keeps ids from being reused after deletes, which keeps the
			// newest-first order of readRecentFunctions.
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ( "
					+ FIELD_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
					+ FIELD_TITLE + " TEXT, "
					+ FIELD_DEFINITION + " TEXT, "
					+ FIELD_DETAIL + " TEXT );");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			// An upgrade drops the table, so every stored function is lost.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
