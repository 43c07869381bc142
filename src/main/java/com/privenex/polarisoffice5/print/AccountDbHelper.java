/*
 * Stores account id and token pairs in one SQLite table named Account, inside the cloudaccount.db
 * database. open must run before any other method, because it creates the helper and sets mDB;
 * close closes that database. The inner helper creates the table the first time the database is
 * opened and drops and recreates it when the version changes. The methods named Column act on
 * whole rows, chosen by row id or by account id.
 */
package com.privenex.polarisoffice5.print;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class AccountDbHelper
{
    /**
     * Raising this value runs onUpgrade, which deletes every stored account.
     */
    private static final int    DATABASE_VERSION = 1;
    private static final String DATABASE_NAME    = "cloudaccount.db";

    private Context      mCtx = null;
    private DatabaseHelper mDBHelper;
    public SQLiteDatabase mDB;

    public AccountDbHelper(Context context)
    {
        this.mCtx = context;
    }

    /**
     * Returns this, so construction and opening can be chained, as in new
     * AccountDbHelper(ctx).open().
     */
    public AccountDbHelper open() throws SQLException
    {
        mDBHelper = new DatabaseHelper( mCtx, DATABASE_NAME, null, DATABASE_VERSION );
        mDB = mDBHelper.getWritableDatabase();

        return this;
    }

    public void close()
    {
        mDB.close();
    }

    public long insertColumn(String accountId, String token)
    {
        ContentValues values = new ContentValues();
        values.put( "AccountId", accountId );
        values.put( "AccountToken", token );

        // Returns the new row id, or -1 when the insert fails, for example when a value breaks a
        // not-null constraint.
        return mDB.insert( "Account", null, values );
    }

    public boolean updateColumn(long rowId, String accountId, String token)
    {
        ContentValues values = new ContentValues();
        values.put( "AccountId", accountId );
        values.put( "AccountToken", token );

        // The row id is placed directly into the where clause; the call returns true only if at
        // least one row was updated.
        return mDB.update( "Account", values, "_id=" + rowId, null ) > 0;
    }

    public boolean deleteColumn(long rowId)
    {
        return mDB.delete( "Account", "_id=" + rowId, null ) > 0;
    }

    public boolean deleteColumn(String accountId)
    {
        // Deletes every row with this account id, since the column is not unique, and returns true
        // if any row was removed.
        return mDB.delete( "Account", "AccountId=?", new String[] { String.valueOf( accountId ) } ) > 0;
    }

    public Cursor getAllColumns()
    {
        // Returns every row and column; the caller owns the cursor and must close it.
        return mDB.query( "Account", null, null, null, null, null, null );
    }

    public Cursor getAccountIdColumns( String accountId )
    {
        // The account id is bound as a query argument, and the cursor can hold several rows.
        String sqlQuery = "select * from " + "Account" + " where AccountId=?";
        return mDB.rawQuery( sqlQuery, new String[] { String.valueOf( accountId ) } );
    }

    private class DatabaseHelper
            extends SQLiteOpenHelper
    {
        public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version)
        {
            super( context, name, factory, version );
        }

        @Override
        public void onCreate(SQLiteDatabase db)
        {
            db.execSQL( "create table Account(_id integer primary key autoincrement, AccountId text not null , AccountToken text not null );" );
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // An upgrade keeps no data: the table is dropped and then rebuilt empty.
            db.execSQL( "DROP TABLE IF EXISTS " + "Account" );
            onCreate( db );
        }
    }
}
