/*
 * Defines the table name, column names and creation SQL for an Account table: an autoincrement id
 * plus non-null account id and token text columns.
 */
package com.privenex.polarisoffice5.print;

import android.provider.BaseColumns;

public class CloudPrintAccountDatabase {
	
	public static final class CreateDB implements BaseColumns {

		public static final String _TABLENAME = "Account";
		public static final String AccountId = "AccountId";
		public static final String AccountToken = "AccountToken";
		
		public static final String _CREATE = 
			"create table " + _TABLENAME + "(" + BaseColumns._ID + " integer primary key autoincrement, "
			+ AccountId + " text not null , "
			+ AccountToken + " text not null "
			+ ");";
	}
}
