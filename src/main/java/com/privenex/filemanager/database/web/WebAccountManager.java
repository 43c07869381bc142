/*
 * Stores signed-in cloud storage accounts in a local SQLite table and merges them with accounts
 * that come from device configuration. A single shared instance owns a static WebAccountDBHelper.
 * Every public method opens the database, runs one statement or query, and closes both the helper
 * and the database in a finally block, so no connection outlives a call. insertWebAccount and
 * deleteAccount first call checkDuplicate, which matches service and user id case-insensitively,
 * and then insert, update tokens or delete by primary key. The list methods put device-cloud,
 * Google Drive and sync-home accounts from DeviceConfig and WebStorageAPI alongside the table
 * rows.
 */
package com.privenex.filemanager.database.web;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;

import java.util.ArrayList;

/**
 * Callers reach it only through getInstance, since the constructor is private.
 */
public class WebAccountManager {
	/****************************************
	* define
	*****************************************/
	private static final int	DUPLICATE_CHECK_NOTDUP	= -1;		// 중복이 없을 경우
	/**
	 * Both sentinels are negative, so they cannot clash with a primary key from the AUTOINCREMENT
	 * column, whose values start at 1.
	 */
	private static final int	DUPLICATE_CHECK_ERROR	= -2;		// 에러인 경우(duplicated)
	
	/****************************************
	* static member variable
	*****************************************/
	private static volatile WebAccountManager mWebAccountManager = null;
	/**
	 * Static and assigned by the constructor, so it lives as long as the singleton and is the only
	 * route to the database.
	 */
	private static WebAccountDBHelper mWebAccountDBHelper = null;
	
	/****************************************
	* Constructor of WebAccountManager
	*****************************************/
	private WebAccountManager(Context oContext)
	{
		mWebAccountDBHelper = new WebAccountDBHelper(oContext);
	}
	
	/****************************************
	* constructs WebAccountManager instance of singleton and initialize it
	*****************************************/
	public static WebAccountManager getInstance(Context oContext)
	{
		// Double-checked locking on the class with a volatile field builds the instance once; the
		// Context passed on the first call is the one the helper keeps, and contexts passed later
		// are ignored.
		if(mWebAccountManager == null)
		{
			synchronized(WebAccountManager.class)
			{
				if(mWebAccountManager == null)
				{
					mWebAccountManager = new WebAccountManager( oContext );
				}
			}
		}
		return mWebAccountManager;
	}
	
	/****************************************
	* sql_select interface
	*****************************************/
	public boolean isExist(WebAccountListItem oWebAccountItem, boolean isWebDav)
	{
		// Returns true when at least one row matches; a failed query is printed and reported as
		// false, the same answer as no match.
		boolean bIsExist = false;
		SQLiteDatabase oDb = null;
		Cursor c = null;
		String query = null;
		String[] args = null;
		
		// sql_select
		if( isWebDav == true )
		{
			// SQL gives AND priority over OR, so this matches rows where service and user id both
			// equal the item's, or where the nickname alone equals it, all compared
			// case-insensitively.
			query = "SELECT * " +
					"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
					"  WHERE LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?) " +
					"\tAND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?) " +
					"   OR LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_NICKNAME + ") = LOWER(?)";
			// String.valueOf turns a null name or nickname into the text "null", so a null field
			// is compared against that literal rather than against SQL NULL.
			args = new String[] { String.valueOf(oWebAccountItem.getServiceName()), String.valueOf(oWebAccountItem.name), String.valueOf(oWebAccountItem.nickName) };
		}			
		else
		{
			query = "SELECT * " +
					"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
					"  WHERE LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?) " +
					"   AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?)";
			args = new String[] { String.valueOf(oWebAccountItem.getServiceName()), String.valueOf(oWebAccountItem.name) };
		}
			
		try
		{
			oDb = mWebAccountDBHelper.getReadableDatabase();
			c = oDb.rawQuery(query, args);
			
			int nMatchCount = c.getCount();
			if( nMatchCount > 0 )
				bIsExist = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			// Runs on both success and failure, so the cursor and database do not stay open past
			// this call.
			if( c != null )
				c.close();
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
			
		// Return
		return bIsExist;
	}
	
	/****************************************
	* WebAccount의 존재를 확인하고 update 혹은 insert를 결정
	*****************************************/
	public void insertWebAccount(WebAccountListItem oWebAccountItem)
	{
		// Looks up an existing row with the same service and user id; a new pair is inserted with
		// the current time, a known pair only has its tokens replaced, and a lookup failure writes
		// nothing.
		if( oWebAccountItem == null )
			return;

		long lAccessTime = System.currentTimeMillis();
		int nPKey = checkDuplicate(oWebAccountItem);
			
		// DB 반영
		if( nPKey == DUPLICATE_CHECK_ERROR )
		{
			// Error
		}
		else
		{
				if( nPKey == DUPLICATE_CHECK_NOTDUP )
				{			// DB를 추가 한다
					insertAccount(oWebAccountItem, lAccessTime);
				}
				else
				{			// 확인된 계정에 대해서만 token을 갱신한다.
					updateAccount(oWebAccountItem, nPKey, lAccessTime);
				}
		}
	}
	
	/****************************************
	* WebAccount를 DataBase로 부터 삭제
	*****************************************/
	public void deleteWebAccount(WebAccountListItem oWebAccountItem)
	{
		// Plain equality here is case-sensitive, unlike checkDuplicate, so only rows whose stored
		// service and user id match the item's exact spelling are removed.
		SQLiteDatabase oDb = null;
		
		// DB 실행
		try
		{
			oDb = mWebAccountDBHelper.getWritableDatabase();
			oDb.execSQL(	"DELETE  " +
							" FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
							"  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = ? " +
							"   AND " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + " = ? ",
							new Object[] { String.valueOf(oWebAccountItem.getServiceName()), String.valueOf(oWebAccountItem.name) });
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();
			if( oDb != null )
				oDb.close();
		}
	}
	
	public int getWebAccountCount()
	{
		// Counts rows whose service name WebStorageAPI recognises, skipping the sync-home service
		// when Selvas is enabled. It then adds one for live sync data and one for a device-cloud
		// account when each is present; Google Drive accounts are not counted here.
		int nCount = 0;
		SQLiteDatabase oDb = null;
		Cursor cursor = null;
		// DB 실행
		try
		{
			oDb = mWebAccountDBHelper.getReadableDatabase();
									
			cursor = oDb.rawQuery(
									"SELECT * " +
									"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
									"  ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC"
									, null);
			
			while( cursor.moveToNext() )
			{
				String serviceName = cursor.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_SERVICE);
				// A result of -1 from getServiceTypeByName marks a service name the app does not
				// support.
				int serviceType = WebStorageAPI.getServiceTypeByName(serviceName);

				// 지원하지 않는 타입은 제외
				if( serviceType == -1 )
					continue;

				if( DeviceConfig.Selvas.useSelvas() )
				{
					// Selvas 일 경우 res에서 가져온 이름과 동일 할 경우 제외한다.
					if( WebStorageAPI.WSConfigDataList.get(serviceType).WSName.equals( DeviceConfig.Selvas.getServiceName() ) )
						continue;
				}

				nCount++;
			}
			
			if( DeviceConfig.Selvas.useSelvas() && WebStorageAPI.WSSyncData != null )
			{
				nCount++;
			}

			if( DeviceConfig.DeviceCloud.useDeviceCloud() )
			{
				WebAccountListItem deviceCloudAccount = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
				if( deviceCloudAccount != null )
				{
					nCount++;
				}
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( cursor != null )
				cursor.close();
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
		
		return nCount;
	}
	
	/****************************************
	* 등록된 모든 웹 계정 목록을 반환한다.
	*****************************************/
	public ArrayList<WebAccountListItem> getWebAccountList()
	{
		// Builds the list in a fixed order: device-cloud account, Google Drive accounts, a
		// sync-home entry built from WSSyncData, then table rows from oldest to newest access
		// time. A database failure is printed, and the entries gathered so far are still returned.
		ArrayList<WebAccountListItem> oListItem = new ArrayList<WebAccountListItem>();
		
		if(DeviceConfig.DeviceCloud.useDeviceCloud())
		{
			WebAccountListItem deviceCloudAccount = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
			if( deviceCloudAccount != null )
			{
				oListItem.add(deviceCloudAccount);
			}
		}
		ArrayList<WebAccountListItem> googleAccountList = DeviceConfig.GoogleDrive.getAccount();
		if( googleAccountList != null )
		{
			for( int i = 0 ; i < googleAccountList.size() ; i++ )
				oListItem.add( googleAccountList.get(i) );
		}
		// Selvas Sync Home 은 등록된 리스트에선 제외한다.
		if( DeviceConfig.Selvas.useSelvas() &&
				WebStorageAPI.WSSyncData != null )
		{
			// The sync-home entry is not read from the table; it is made from the in-memory sync
			// data with service type 0.
			WebAccountListItem oSelvasItem = new WebAccountListItem();
			oSelvasItem.isFolder = true;
			oSelvasItem.isAccount = true;
			oSelvasItem.type = 0;
			oSelvasItem.serviceType = 0;
			oSelvasItem.name = WebStorageAPI.WSSyncData.syncID;
			oSelvasItem.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
			oSelvasItem.authToken2 = WebStorageAPI.WSSyncData.syncToken2;
			oListItem.add(oSelvasItem);
		}
		
		SQLiteDatabase oDb = null;
		Cursor c = null;
		
		// sql_select
		String query = "SELECT * " +
						"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
						"  ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " ASC";
		
		try
		{
			oDb = mWebAccountDBHelper.getReadableDatabase();
			c = oDb.rawQuery( query, null );
			WebAccountListItem oItem;
			String serviceName;
			while( c.moveToNext() )
			{
				serviceName = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_SERVICE);
				int serviceType = WebStorageAPI.getServiceTypeByName(serviceName);
				// 지원하지 않는 타입은 제외한다.
				if( serviceType == -1 )
					continue;

				// When those features are on, rows for the sync-home and device-cloud services are
				// skipped, since those accounts are represented by the entries built from their
				// own sources above.
				if( serviceName != null && serviceName.length() != 0 )
				{
					// Selvas sync home 정보는 제외한다.
					if( DeviceConfig.Selvas.useSelvas() && serviceName.equals(DeviceConfig.Selvas.getServiceName()) )
					{
						continue;
					}
					if( DeviceConfig.DeviceCloud.useDeviceCloud() && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName) )
					{
						continue;
					}

				}

				oItem = new WebAccountListItem();
				
				oItem.serviceType = serviceType;
				oItem.name = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_USERID);
				oItem.nickName = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_NICKNAME);
				oItem.authToken1= c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN1);				
				oItem.authToken2 = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN2);
				
				oItem.isFolder = true;
				oItem.isAccount = true;
				// cloudName comes from the config entry at index serviceType, so the service type
				// must be a valid index into WSConfigDataList.
				oItem.cloudName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
				oListItem.add( oItem );
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			if( c != null )
				c.close();
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
		
		return oListItem;
	}

	public ArrayList<WebAccountListItem> getWebAccountList(String cloudName)
	{
		// Returns accounts for one service only, choosing the source by name: device cloud, Google
		// Drive, sync home, or otherwise the table, newest access first, with an exact-case
		// service match.
		ArrayList<WebAccountListItem> oListItem = new ArrayList<WebAccountListItem>();

		// cloudName must not be null, because it is the receiver of equals in whichever branch
		// test runs.
		if(DeviceConfig.DeviceCloud.useDeviceCloud() && cloudName.equals(DeviceConfig.DeviceCloud.getServiceName()))
		{
			WebAccountListItem deviceCloudAccount = DeviceConfig.DeviceCloud.getDeviceCloudAccount();
			if( deviceCloudAccount != null )
			{
				oListItem.add(deviceCloudAccount);
			}
		} else if( cloudName.equals(DeviceConfig.GoogleDrive.getServiceName()))
		{
			// The list returned by getAccount becomes the result itself, replacing the empty list
			// created above, so a null from getAccount is returned as null.
			oListItem = DeviceConfig.GoogleDrive.getAccount();
		} else if( DeviceConfig.Selvas.useSelvas() &&
				WebStorageAPI.WSSyncData != null && cloudName.equals(DeviceConfig.Selvas.getServiceName()))
		{
			WebAccountListItem oSelvasItem = new WebAccountListItem();
			oSelvasItem.isFolder = true;
			oSelvasItem.isAccount = true;
			oSelvasItem.type = 0;
			oSelvasItem.serviceType = 0;
			oSelvasItem.name = WebStorageAPI.WSSyncData.syncID;
			oSelvasItem.authToken1 = WebStorageAPI.WSSyncData.syncToken1;
			oSelvasItem.authToken2 = WebStorageAPI.WSSyncData.syncToken2;
			oListItem.add(oSelvasItem);
		} else {
			SQLiteDatabase oDb = null;
			Cursor c = null;

			// sql_select
			String query = "SELECT * " +
					"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
					"  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + " = ?" +
					" ORDER BY " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " DESC";

			try
			{
				oDb = mWebAccountDBHelper.getReadableDatabase();
				c = oDb.rawQuery( query, new String[] { cloudName } );
				WebAccountListItem oItem;
				int serviceType;
				while( c.moveToNext() )
				{
					// The type depends only on cloudName, so it is the same for every row; if it
					// is -1, every matching row is skipped and the list comes back empty.
					serviceType = WebStorageAPI.getServiceTypeByName(cloudName);
					// 지원하지 않는 타입은 제외한다.
					if( serviceType == -1 )
						continue;

					oItem = new WebAccountListItem();

					oItem.serviceType = serviceType;
					oItem.name = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_USERID);
					oItem.nickName = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_NICKNAME);
					oItem.authToken1= c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN1);
					oItem.authToken2 = c.getString(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_TOKEN2);

					oItem.isFolder = true;
					oItem.isAccount = true;
					oListItem.add( oItem );
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			finally
			{
				if( c != null )
					c.close();
				if( mWebAccountDBHelper != null )
					mWebAccountDBHelper.close();
				if( oDb != null )
					oDb.close();
			}
		}

		return oListItem;
	}
	
	/****************************************
	* 등록된 계정을 DB에서 삭제한다.
	*****************************************/
	public void deleteAccount(WebAccountListItem oWebAccountItem)
	{
		// Finds the row through the case-insensitive duplicate check and deletes it by primary
		// key; an item with no matching row, or a failed lookup, deletes nothing.
		int nPKey = checkDuplicate(oWebAccountItem);
		
		// DB 반영
		if(nPKey == DUPLICATE_CHECK_NOTDUP || nPKey == DUPLICATE_CHECK_ERROR)
		{
			// Error
		}
		else
		{		// DB를 지운다
			SQLiteDatabase oDb = null;
			
			// DB 실행
			try
			{
				oDb = mWebAccountDBHelper.getWritableDatabase();
				oDb.execSQL(	"DELETE  " +
								" FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
								"  WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + "=" + nPKey);
			}
			catch ( Exception e )
			{
				e.printStackTrace();
			}
			finally
			{
				if( mWebAccountDBHelper != null )
					mWebAccountDBHelper.close();
				if( oDb != null )
					oDb.close();
			}
		}
	}
	
	/****************************************
	* 모든 계정을 삭제한다.
	*****************************************/
	public void deleteAll()
	{
		SQLiteDatabase oDb = null;
		
		// DB 실행
		try
		{
			oDb = mWebAccountDBHelper.getWritableDatabase();
			// Removes every stored account row; accounts supplied by DeviceConfig or sync data are
			// untouched because they do not live in this table.
			oDb.execSQL(	"DELETE FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME);
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
	}
	
	/****************************************
	* Account의 update
	*****************************************/
	private void updateAccount(WebAccountListItem oWebAccountItem, int nPKey, long lAccessTime)
	{
		SQLiteDatabase oDb = null;
		
		// DB 반영
		try
		{
			oDb = mWebAccountDBHelper.getWritableDatabase();
			// Only the two token columns change; the row must match both the primary key and the
			// exact user id, and the access time column keeps its old value.
			oDb.execSQL(
							"UPDATE " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
							"   SET "
							 + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN1 + " = ?, "
							 + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_TOKEN2 + " = ?"
							+ " WHERE " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_PKEY + "=" + nPKey +
							"    AND " + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + " = ? ",
							new Object[] { oWebAccountItem.authToken1, oWebAccountItem.authToken2, String.valueOf(oWebAccountItem.name) });
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
	}
	
	/****************************************
	* Account insert
	*****************************************/
	private void insertAccount(WebAccountListItem oWebAccountItem, long lAccessTime)
	{		

		SQLiteDatabase oDb = null;
		
		// 계정이 중복되지 않음, DB에 추가 한다
		try
		{
			oDb = mWebAccountDBHelper.getWritableDatabase();
			// Values follow the column order of the CREATE TABLE statement: null lets SQLite
			// assign the next _id, then service, user id, nickname, the two tokens and the access
			// time in milliseconds.
			oDb.execSQL(
					"INSERT INTO " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME + " VALUES (" +	"null"
									+ ", ?"
									+ ", ?"
									+ ", ?"
									+ ", ?"
									+ ", ?"
									+ ", " + lAccessTime
									+ ");",
					new Object[] { String.valueOf(oWebAccountItem.getServiceName()),
									String.valueOf(oWebAccountItem.name),
									oWebAccountItem.nickName,
									oWebAccountItem.authToken1,
									oWebAccountItem.authToken2 });
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		finally
		{
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
	}
	
	/****************************************
	* 계정 중복 여부를 확인한다
	*****************************************/
	private int checkDuplicate(WebAccountListItem oWebAccountItem)
	{
		SQLiteDatabase oDb = null;
		Cursor cursor = null;
		
		/* 쿼리 날리기 - 추가하려는 계정과 같은 값이 있는가 확인 */
		try
		{
			oDb = mWebAccountDBHelper.getReadableDatabase();
			
			// Only service and user id decide a duplicate, compared case-insensitively, so "Alice"
			// and "alice" on the same service count as one account.
			cursor = oDb.rawQuery(
									"SELECT * " +
									"  FROM " + WebAccountDBHelper.WEB_ACCOUNT_TABLE_NAME +
									" WHERE LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_SERVICE + ") = LOWER(?)" + 
									"    AND LOWER(" + WebAccountDBHelper.WEB_ACCOUNT_DB_FIELD_USERID + ") = LOWER(?)"
									, new String[] { String.valueOf(oWebAccountItem.getServiceName()), String.valueOf(oWebAccountItem.name) });
			
			// When several rows match, the key of the first row the cursor returns is used.
			if(cursor.getCount() > 0)		//duplicate case
			{
				int nPKey;
				cursor.moveToFirst();
				nPKey = cursor.getInt(WebAccountDBHelper.WEB_ACCOUNT_DB_INDEX_PKEY);
				return nPKey;
			}
			return DUPLICATE_CHECK_NOTDUP;		
		}
		catch(Exception e)
		{
			// Any failure maps to DUPLICATE_CHECK_ERROR; the finally block still closes the
			// cursor, helper and database after each return.
			return DUPLICATE_CHECK_ERROR;
		}
		finally
		{
			if( cursor != null )
				cursor.close();
			if( mWebAccountDBHelper != null )
				mWebAccountDBHelper.close();			
			if( oDb != null )
				oDb.close();
		}
	}
	
	/****************************************
	* DB Helper
	*****************************************/
	public class WebAccountDBHelper extends SQLiteOpenHelper
	{
		/****************************************
		* Web Account table structure constants
		*****************************************/
		/* Table info */
		public static final String WEB_ACCOUNT_DB_NAME = "PrivenexWebStorageAccount.db";
		/**
		 * Raising this number triggers onUpgrade, which drops the table and every stored account.
		 */
		public static final int WEB_ACCOUNT_DB_VERSION = 1;
		public static final String WEB_ACCOUNT_TABLE_NAME = "WebAccount";
		
		/* Table Field */
		public static final String WEB_ACCOUNT_DB_FIELD_PKEY = "_id";
		public static final String WEB_ACCOUNT_DB_FIELD_SERVICE = "serviceName";
		public static final String WEB_ACCOUNT_DB_FIELD_USERID = "userId";
		public static final String WEB_ACCOUNT_DB_FIELD_NICKNAME = "nickName";
		public static final String WEB_ACCOUNT_DB_FIELD_TOKEN1 = "token1";
		public static final String WEB_ACCOUNT_DB_FIELD_TOKEN2 = "token2";
		public static final String WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED = "accessTime";
		
		/* Table index */
		public static final int WEB_ACCOUNT_DB_INDEX_PKEY = 0;
		/**
		 * Positions used by getString and getInt on SELECT * results; they must stay equal to the
		 * column order in onCreate, or reads will pick the wrong fields.
		 */
		public static final int WEB_ACCOUNT_DB_INDEX_SERVICE = 1;
		public static final int WEB_ACCOUNT_DB_INDEX_USERID = 2;
		public static final int WEB_ACCOUNT_DB_INDEX_NICKNAME = 3;
		public static final int WEB_ACCOUNT_DB_INDEX_TOKEN1 = 4;
		public static final int WEB_ACCOUNT_DB_INDEX_TOKEN2 = 5;
		public static final int WEB_ACCOUNT_DB_INDEX_DATE_ACCESSED = 6;
		
		private Context m_oContext = null;
		
		/****************************************
		* full constructor of WebAccountDBHelper.
		*****************************************/
		public WebAccountDBHelper(Context oContext)
		{
			super(oContext, WEB_ACCOUNT_DB_NAME, null, WEB_ACCOUNT_DB_VERSION);
			m_oContext = oContext;
		}
		
		/****************************************
		* method - onCreate : When constructing table, This method is called.
		*****************************************/
		@Override
		public void onCreate(SQLiteDatabase oDb)
		{
			// _id is INTEGER PRIMARY KEY AUTOINCREMENT, so a null inserted there gets a new key
			// that is never reused after deletion.
			oDb.execSQL( "CREATE TABLE " + WEB_ACCOUNT_TABLE_NAME +
						 "(" +
						 	WEB_ACCOUNT_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
						 	WEB_ACCOUNT_DB_FIELD_SERVICE + " TEXT," +
						 	WEB_ACCOUNT_DB_FIELD_USERID + " TEXT," +
						 	WEB_ACCOUNT_DB_FIELD_NICKNAME + " TEXT," +
						 	WEB_ACCOUNT_DB_FIELD_TOKEN1 + " TEXT," +
						 	WEB_ACCOUNT_DB_FIELD_TOKEN2 + " TEXT," +
						 	WEB_ACCOUNT_DB_FIELD_DATE_ACCESSED + " LONG" +
						 ");" );
		}
		
		/****************************************
		 * method - onUpgrade : When upgrading version, this method is called.
		*****************************************/
		@Override
		public void onUpgrade(SQLiteDatabase oDb, int nOldVersion, int nNewVersion)
		{
			// Any version change discards all rows instead of migrating them, then recreates the
			// empty table.
			oDb.execSQL("DROP TABLE IF EXISTS " + WEB_ACCOUNT_TABLE_NAME);
			onCreate(oDb);
		}
	}
}
