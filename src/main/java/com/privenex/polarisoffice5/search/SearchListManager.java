/*
 * Keeps a history of search words in a SQLite table, with an insert time and a last-access time
 * for each word. insertWordToDB adds a new word or refreshes an existing word's access time.
 * deleteExpiredWord removes words not accessed within 30 days, and getSearchWord returns prefix
 * matches or the whole history. Every database method opens a database from the one shared helper
 * and closes both in its finally block, so no connection stays open between calls.
 */
package com.privenex.polarisoffice5.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class SearchListManager {

	private static volatile SearchListManager mSearchListManager					= null;
	/**
	 * Thirty days in seconds (2,592,000); deleteWordInDB multiplies it by 1000 to compare against
	 * millisecond timestamps.
	 */
	private static final long	EXPIRED_DATE_DEF									= ( 30 * 24 * 60 * 60 );
	private SearchWordDBHelper	mSearchWordDBHelper									= null;
	
	/**
	 * Result codes of checkDuplication; real row ids from AUTOINCREMENT start at 1, so they never
	 * clash with these negative values.
	 */
	private static final int	DUPLICATE_CHECK_NOTDUP								= -1;			
	private static final int	DUPLICATE_CHECK_ERROR								= -2;
	
	SearchListManager()
	{
	}
	SearchListManager(Context context)
	{
		mSearchWordDBHelper = new SearchWordDBHelper(context);
	}
	
	/**
	 * Double-checked locking on a volatile field creates one instance; the context is used only on
	 * the first call, and later arguments are ignored.
	 */
	public static SearchListManager getInstance(Context context)
	{
		if( null == mSearchListManager )
		{
			synchronized(SearchListManager.class)
			{
				if( null == mSearchListManager )
				{
					mSearchListManager = new SearchListManager(context);
				}
			}
		}
		return mSearchListManager;
	}

	public void insertWordToDB(String strWord)
	{
		int savedId = checkDuplication(strWord);

		// An error result (-2) matches neither branch, so a failed lookup leaves the table
		// unchanged.
		if(savedId == DUPLICATE_CHECK_NOTDUP) {
			insertWord(strWord);
		}		
		else if(savedId > 0){
			updateWord(savedId, strWord);
		}
	}

	public void deleteExpiredWord()
	{
		ArrayList<SearchListItem> sItemList = null;
		
		sItemList = getAllData();
		
		deleteWordInDB(sItemList);
	}
	
	
	private int checkDuplication(String strWord)
	{
		SQLiteDatabase 	sdb = null;
		Cursor 			cur = null;
		
		try	{
			sdb = mSearchWordDBHelper.getReadableDatabase();
			// The = comparison is case-sensitive under SQLite's default collation, so "Word" and
			// "word" are stored as separate rows.
			cur = sdb.rawQuery("SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " WHERE " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + "=?", new String[] { String.valueOf(strWord) });
			
			int count = cur.getCount();
			if(count > 0){
				cur.moveToFirst();
				// Column 0 is the _id key.
				int ret = cur.getInt(0);
				return ret;
			}
			else
				return DUPLICATE_CHECK_NOTDUP;//해당Word는 없으므로 match 되는 id값 없음
		}	catch (Exception e)	{
			e.printStackTrace();
		}	finally	{
			if ( null != cur )	{
				cur.close();
			}
			
			if ( null != mSearchWordDBHelper )	{
				mSearchWordDBHelper.close();
			}
			
			if ( null != sdb )	{
				sdb.close();
			}
		}
		
		// Reached only when the query threw, after the finally block has closed everything.
		return DUPLICATE_CHECK_ERROR;
	}
	
	private void insertWord( String strWord )	{
		SQLiteDatabase 	sdb = null;
		
		try	{
			sdb = mSearchWordDBHelper.getWritableDatabase();
			long nTime = System.currentTimeMillis();
			// Passing null for _id lets AUTOINCREMENT assign the key, and both dates get the same
			// current time.
			sdb.execSQL( "INSERT INTO " 					+ SearchWordDBHelper.SEARCH_WORD_TABLE_NAME 	+ " VALUES ( null"	+  
					 																							", ?, "	
					 														+ nTime  						+ ", "			
					 														+ nTime  						+ ")"			+ ";",
					 new Object[] { String.valueOf(strWord) } );
		}	catch (Exception e)	{
			e.printStackTrace();
		}	finally	{
			if ( null != mSearchWordDBHelper )	{
				mSearchWordDBHelper.close();
			}
			
			if ( null != sdb )	{
				sdb.close();
			}
		}
	}
	
	private void updateWord( int aId, String strWord ){
		SQLiteDatabase 	sdb = null;
		
		try	{
			sdb = mSearchWordDBHelper.getWritableDatabase();
			long nTime = System.currentTimeMillis();
			// Only AccessDate changes, which moves the word to the front of the recency ordering
			// in getSearchWord.
			sdb.execSQL( "UPDATE " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME 
						+ "    SET " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + "=" + nTime + " WHERE _id=" + aId);
		}	catch (Exception e)	{
			e.printStackTrace();
		}	finally	{
			if ( null != mSearchWordDBHelper )	{
				mSearchWordDBHelper.close();
			}
			
			if ( null != sdb )	{
				sdb.close();
			}
		}
	}
	
	private ArrayList<SearchListItem> getAllData()	{
		ArrayList<SearchListItem> 	sList 		= new ArrayList<SearchListItem>();
		SQLiteDatabase 				sdb 		= null;
		Cursor 						cur 		= null;
		SearchWordDBHelper 			dbHelper 	= null;
		
		try	{
			dbHelper    	= mSearchWordDBHelper;
			sdb         	= dbHelper.getReadableDatabase(); 
			cur         	= sdb.rawQuery( 	"SELECT * FROM " + SearchWordDBHelper.SEARCH_WORD_TABLE_NAME, null );

			// If a read fails, the exception is printed and the rows read so far are returned,
			// which may be an empty list.
			while ( cur.moveToNext() )	{
				SearchListItem sItem = new SearchListItem();
				sItem.m_nSearchId 	= cur.getInt( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY );
				sItem.m_strWord 	= cur.getString( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME );
				sItem.m_nInsertDate = cur.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT );
				sItem.m_nAccessDate = cur.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED );
                
                sList.add( sItem );
			}
		}   catch ( Exception e )   {
			e.printStackTrace();
        }   finally {
            if( cur != null )   cur.close();
            if( mSearchWordDBHelper != null )   mSearchWordDBHelper.close();
            if( sdb != null )   sdb.close();
        }
		
		return sList; 
	}

	private void deleteWordInDB(ArrayList<SearchListItem> sList)
	{
		long curMilli = System.currentTimeMillis();
		
		int count = sList.size();
		for(int i=0; i<count; i++)
		{
			SearchListItem sItem = sList.get(i);
			// For example, a word last accessed 31 days ago differs by 2,678,400,000 ms, which
			// exceeds 2,592,000,000, so it is deleted.
			if(curMilli - sItem.m_nAccessDate > EXPIRED_DATE_DEF * 1000) {
				SQLiteDatabase 	sdb = null;
				try	{
					// A writable database is opened and closed again for each expired row.
					sdb = mSearchWordDBHelper.getWritableDatabase();
					sdb.execSQL( "DELETE FROM "  	+ SearchWordDBHelper.SEARCH_WORD_TABLE_NAME 	+ 
												" WHERE _id=" + sItem.m_nSearchId );
				}	catch (Exception e)	{
					e.printStackTrace();
				}	finally	{
					if ( null != mSearchWordDBHelper )	{
						mSearchWordDBHelper.close();
					}
					
					if ( null != sdb )	{
						sdb.close();
					}
				}
			}
		}
	}

	/**
	* 검색어로 시작하는 단어들을 단어순(ASC)으로 가져온다.
	* 검색어가 없으면 모든 단어를 최근 사용순(DESC)으로 가져온다.
	* 
	* @param     searchKey(String) : search keyword 
	* @return     ArrayList<SearchListItem> : matching search words
	*/
	public ArrayList<SearchListItem> getSearchWord(String searchKey)
	{
		ArrayList<SearchListItem> fList = new ArrayList<SearchListItem>();
		
		SQLiteDatabase 	sdb = null;
		Cursor 			cursor = null;
		
        try	{
			sdb = mSearchWordDBHelper.getReadableDatabase();
			if( searchKey == null || searchKey.length() == 0 ){
				cursor = sdb.rawQuery( "SELECT * FROM "	+ SearchWordDBHelper.SEARCH_WORD_TABLE_NAME +		" ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_ACCESS_DATE + " DESC", null );
			}   else    {
				// SQLite LIKE matches ASCII letters without regard to case, so the key "re" also
				// returns "Report".
				cursor = sdb.rawQuery( "SELECT * FROM "	+ SearchWordDBHelper.SEARCH_WORD_TABLE_NAME + " Where " +  SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + " like ?" + " ORDER BY " + SearchWordDBHelper.SEARCH_WORD_DB_FIELD_NAME + " ASC", new String[] { searchKey + "%" } );
			}
            
			
			while ( cursor.moveToNext() )	{
				SearchListItem sItem = new SearchListItem();
				
				sItem.m_nSearchId 	= cursor.getInt( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_PKEY );
				sItem.m_strWord 	= cursor.getString( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_NAME );
				sItem.m_nInsertDate = cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_INSERT );
				sItem.m_nAccessDate = cursor.getLong( SearchWordDBHelper.SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED );
				
				fList.add( sItem );
			}
        }   catch ( Exception e )   {
        }   finally {
            if( cursor != null )    cursor.close();
            if( mSearchWordDBHelper != null )   mSearchWordDBHelper.close();
            if( sdb != null )   sdb.close();
        }
		return fList;
	}
	
	
	/**
	 * Creates and upgrades the search-word table; the FIELDIDX constants give column positions for
	 * SELECT * reads.
	 */
	public class SearchWordDBHelper extends SQLiteOpenHelper	{
		
		public static final String 	SEARCH_WORD_DB_NAME                 = "PolarisViewerSearch.db";
		public static final int   	SEARCH_WORD_DB_VERSION              = 1;

		public static final String 	SEARCH_WORD_DB_FIELD_PKEY           = "_id";
		public static final String 	SEARCH_WORD_DB_FIELD_NAME           = "word";
		public static final String 	SEARCH_WORD_DB_INSERT_DATE          = "InsertDate";
		public static final String 	SEARCH_WORD_DB_ACCESS_DATE          = "AccessDate";
		public static final String 	SEARCH_WORD_TABLE_NAME              = "SearchWord";

		/**
		 * These indexes must follow the column order in SEARCH_WORD_DB_CREATE, because the cursor
		 * reads read columns by position.
		 */
		public static final int    	SEARCH_WORD_DB_FIELDIDX_PKEY        = 0;
		public static final int 	SEARCH_WORD_DB_FIELDIDX_NAME        = 1;
		public static final int 	SEARCH_WORD_DB_FIELDIDX_DATE_INSERT = 2;
		public static final int 	SEARCH_WORD_DB_FIELDIDX_DATE_ACCESSED = 3;

        private static final String SEARCH_WORD_DB_CREATE =	"CREATE TABLE " +
                                                        SEARCH_WORD_TABLE_NAME + "(" +
                                                        SEARCH_WORD_DB_FIELD_PKEY + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                                                        SEARCH_WORD_DB_FIELD_NAME + " TEXT," +
                                                        SEARCH_WORD_DB_INSERT_DATE + " LONG," +
                                                        SEARCH_WORD_DB_ACCESS_DATE + " LONG);";

        private static final String SEARCH_WORD_DB_DROP = "DROP TABLE IF EXISTS " + SEARCH_WORD_TABLE_NAME;

		public SearchWordDBHelper(Context aCtx)	{
			super(aCtx, SEARCH_WORD_DB_NAME, null, SEARCH_WORD_DB_VERSION);
		}

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL( SEARCH_WORD_DB_CREATE );
        }
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade drops the table, so all stored search words are lost before the table is
            // recreated empty.
            db.execSQL( SEARCH_WORD_DB_DROP );
            onCreate( db );
        }
	}

}
