/*
 * Looks up words in an external dictionary service through a wrapper, keeps the list of installed
 * dictionaries, stores the chosen dictionary type in shared preferences and reports each search
 * outcome to a caller-supplied Handler. getInstance or setDioDictService binds the service; its
 * init callback loads the dictionary font and posts message 0 to the static loading handler, which
 * fills m_DicList through getDBListName and getDictionaryList. Each search method then calls
 * initDB to reconcile the saved type with that list, chooses mCurDicType, calls searchWord and
 * renders the meaning into the WebView given to setWebView. The caller's Handler receives 1 on a
 * match, 0 on no result and -1 when the service or a dictionary is missing, so it must be set
 * before any search.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.cylazo.diodict.core.engine.EntryId;
import com.cylazo.diodict3.phone.service.ExSupportLanguage;
import com.cylazo.diodict3.phone.service.WrapperIDioDictService;
import com.privenex.common.define.CMModelDefine;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class DictionarySearchControl {

	private final static String LOG_CAT = "DictionarySearchControl";
	private final static boolean DEBUG_EXTRACT = false;
	private final static boolean USE_SHORTEN_MEANING = false; 
	
	/**
	 * Name of the preference file holding the chosen dictionary type under PREFERENCE_DIC_TYPE; a
	 * stored 0 means no dictionary is chosen.
	 */
	public static final String PREFERENCE_DICTIONARY = "pref_dict";
	
	public static final String PREFERENCE_DIC_TYPE = "dic_type";
	public static final int DICTIONARY_DB_LANGUAGE_COUNT = 4;
	
	/**
	 * Singleton used by getInstance; instances made directly with a constructor still share the
	 * static service, loading handler, WebView, font and current dictionary type.
	 */
	private static DictionarySearchControl instance = null;
	
	private Context             m_Context;
	private Handler             m_Handler                           = null;	
	private String              m_Keyword                           = null;
	private Spanned             m_DicKeyword                        = null;
	private Spanned             m_Meaning                           = null;
	
	private int 				mDicType = 0;
	/**
	 * Passed unchanged to every searchWord call; no method in this class assigns it.
	 */
	private int 				mSearchType                         = 0;
	private int 				mMeanType                           = 0;
	/**
	 * This and mMeanKinds are passed through to the service when a meaning is rendered.
	 */
	private int                 mContentsType = 0;
	private int                 mMeanKinds                          = 0;

	private ArrayList<String>   mWordList                           = new ArrayList<String>();
	/**
	 * Static, so the meaning is rendered into whichever WebView was set last, by any instance.
	 */
	private	static WebView		m_MeanTextView						= null;
	private static Typeface 	mTypeface                           = null;
	private static Handler      mDictionaryLoadingHandler;
	
	/**
	 * Type used for the font lookup and for the next search; static so the init callback's
	 * prepareTypeface sees the value from the latest search.
	 */
	private static  int mCurDicType                              = 2820;
	
	/**
	 * Set true once getDictionaryList has filled m_DicList.
	 */
	private boolean isGetDB = false;
	
	/**
	 * When true, setConfigChangeSearch reuses the current m_Keyword instead of reading the
	 * document's marked string.
	 */
	private boolean mIsTxt = false;
	
	public void setTxt(boolean isTxt)
	{
		mIsTxt = isTxt;
	}
	/**
	 * Holds at most the one saved preference entry.
	 */
	private ArrayList<DictionaryInfo> m_DicInfo = null;
	
	/**
	 * Replaces the contents of m_DicInfo with exactly one entry read from preferences; the search
	 * methods only see the saved type through m_DicInfo after this has run.
	 */
	public void readDictionaryDB()
	{
		m_DicInfo.clear();
		readDB(m_DicInfo);
	}
	
	/**
	 * Appends without clearing; the entry's type is 0 when nothing has been saved.
	 */
	public void readDB(ArrayList<DictionaryInfo> DicInfo)
	{
		SharedPreferences sharedPref = m_Context.getSharedPreferences(PREFERENCE_DICTIONARY, Context.MODE_PRIVATE);
		DictionaryInfo info = new DictionaryInfo();
		
		info.dicType = sharedPref.getInt(PREFERENCE_DIC_TYPE, 0);
		DicInfo.add(info);
	}
	
	public ArrayList<DictionaryInfo> getDicInfo()
	{
		return m_DicInfo;
	}
	
	/**
	 * Leaves m_Handler null, so setHandler must be called before any search or message send.
	 */
	public DictionarySearchControl( Context context )
	{
		isGetDB = false;
		m_Context = context;

		setDictionLoadingHandler();	
		
		m_DicInfo = new ArrayList<DictionaryInfo>();
		m_DicList = new ArrayList<DictionaryInfo>();	
	}
	
	public DictionarySearchControl( Context context, Handler handle )
	{
		m_Context = context;
		m_Handler = handle;
		
		setDictionLoadingHandler();
		
		m_DicInfo = new ArrayList<DictionaryInfo>();
		m_DicList = new ArrayList<DictionaryInfo>();
	}

	public DictionarySearchControl( Context context, Handler handle, String word )
	{
		m_Context = context;
		m_Handler = handle;

		m_Keyword = word;	

		setDictionLoadingHandler();
		
		m_DicInfo = new ArrayList<DictionaryInfo>();
		m_DicList = new ArrayList<DictionaryInfo>();
		
		// A null word falls back to the string currently marked in the document engine.
		if(m_Keyword == null)
			m_Keyword = EvInterface.getInterface().IGetMarkString();

	}
	
	

	/**
	 * The context is used for construction only on the first call; later calls keep the first
	 * m_Context but still try to bind with the context given.
	 */
	public static DictionarySearchControl getInstance(Context context)
	{
		if(instance == null)
			instance = new DictionarySearchControl(context);
		
		bindService(context);
		
		
		return instance;
	}
	
	private static WrapperIDioDictService mDioDictService = null;


	private static void bindService(Context context)
	{
		// The wrapper is created once; a NullPointerException from its constructor leaves it null,
		// and searches then send -1.
		if( mDioDictService == null ) 
		{
			try {
				mDioDictService = new WrapperIDioDictService( context, context.getPackageName(), mInitCallback );
			}
			catch ( NullPointerException e ) { }
		}
		
		if( mDioDictService != null && !mDioDictService.isServiceBinded() ) 
			mDioDictService.bindservice();
				
	}
	
	public void setContext(Context context)
	{
		m_Context = context;
	}
	
	public void setHandler(Handler handler)
	{
		m_Handler = handler;
	}
	
	private static boolean isBinding = false;
	
	/**
	 * On success the cached font is dropped and reloaded, and message 0 asks the loading handler
	 * to fetch the dictionary list; on failure message 1 marks loading incomplete.
	 */
	private static WrapperIDioDictService.RunnableCallback mInitCallback = new WrapperIDioDictService.RunnableCallback()  {  
		@Override  
		public void run( boolean isLoadComplete ) 
		{
			isBinding = false;
			if( isLoadComplete ) {
				prepareTypeface(true);
			
				DictionarySearchControl.mDictionaryLoadingHandler.sendEmptyMessage( 0 );
			} 
			else {
				DictionarySearchControl.mDictionaryLoadingHandler.sendEmptyMessage( 1 );
			}
		}  
	};
	
	/**
	 * Searches the document's marked string. The dictionary is chosen in order: CurDic if given,
	 * else the saved type in m_DicInfo, else the first installed dictionary. For example, with a
	 * saved 0 and a list starting with type A, A is searched.
	 */
	public void setSearch(DictionaryInfo CurDic, boolean OnEvent)
	{
		resetData();
		
		m_Keyword = EvInterface.getInterface().IGetMarkString();
		
		if(mDioDictService != null)
		{
			prepareTypeface( false );
			
			// Length is checked before trimming, so a keyword of spaces gets past here; it is
			// trimmed to empty and then fails the length check after the search.
			if( m_Keyword.length() <= 0 ) {
					Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_no_word, Toast.LENGTH_SHORT ).show();
			} 
			else
			{
				initDB();
				
				if (!isDicInstalled()) {
						sendNotInstalledMessage();
						Toast.makeText( m_Context.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT ).show();
						
					return;
						
				}
				else
				{
					if(m_DicInfo != null)
					{
						if(m_DicInfo.size() > 0)
						{
							if(m_DicInfo.get(0).dicType != 0)
							{
								mCurDicType = m_DicInfo.get(0).dicType;	
							}
							else
							{
								// Safe to index because isDicInstalled has just confirmed the list
								// is non-empty.
								mCurDicType = m_DicList.get(0).dicType;
							}
						}
					}
					
					if(CurDic != null)
						mCurDicType = CurDic.dicType;
					
					boolean result = mDioDictService.searchWord( m_Keyword.trim(), mCurDicType, mSearchType);
					
					if( result ) 
					{
						String rKeyword = mDioDictService.getKeyword();
						
						// The service's headword is lowercased and stripped of middle dots before
						// comparing, so a headword like "dic·tion·ary" matches the query
						// "Dictionary"; contains also accepts a longer headword such as "running"
						// for "run".
						rKeyword = rKeyword.toLowerCase().replaceAll("\\·", "");
						m_Keyword = m_Keyword.trim().toLowerCase();
						
						if( rKeyword != null && rKeyword.contains( m_Keyword) && m_Keyword.length() != 0 ) 
						{
							// The headword is kept as the service returned it, with case and dots,
							// for display.
							m_Keyword = mDioDictService.getKeyword();
							
							// Renders the meaning into the shared WebView before the caller is
							// told via message 1.
							getMeaningWordListItem(); 

							m_Handler.sendMessage( m_Handler.obtainMessage( 1 ) );

						} 
						else 
						{
							setSearchFail();
						}
					} 
					else 
					{
						// m_Meaning holds the formatted no-result text that the caller reads after
						// message 0.
						m_Meaning = Html.fromHtml(String.format(m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ));
						
						m_Handler.sendMessage( m_Handler.obtainMessage( 0 ) );
					}
				}
			}			
		} 
		else 
		{
			sendNotInstalledMessage();
			Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_search_fail, Toast.LENGTH_SHORT ).show();
		}
	}
	
	private void setSearchFail()
	{
		m_Meaning = Html.fromHtml(String.format(m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ));
		
		m_Handler.sendMessage( m_Handler.obtainMessage( 0 ) );
	}
	
	/**
	 * Same flow as setSearch with the given keyword, which must not be null because its length is
	 * read. Returns false when no search ran (no service, empty keyword, no dictionary) and true
	 * once searchWord was called, whether or not a match was found.
	 */
	public boolean setKeywordSearch(String Keyword, DictionaryInfo CurDic)
	{	
		resetData();

		m_Keyword = Keyword;
		
		if( mDioDictService == null ) 
		{
			sendNotInstalledMessage();
			Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_search_fail, Toast.LENGTH_SHORT ).show();
			
			return false;
		} 
		else 
		{
			prepareTypeface( false );
			
			if( m_Keyword.length() <= 0 ) 
			{
				Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_no_word, Toast.LENGTH_SHORT ).show();
				
				return false;
			} 
			else
			{	
				initDB();
				
				if(!isDicInstalled())
				{
				
					sendNotInstalledMessage();
					Toast.makeText( m_Context.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT ).show();
	
					return false;
					
				}
				else
				{
					if(m_DicInfo != null &&  m_DicInfo.size() > 0)
					{ 
						if( m_DicInfo.get(0).dicType != 0)
						{
							mCurDicType = m_DicInfo.get(0).dicType;
						}	
						else
						{
							mCurDicType = m_DicList.get(0).dicType;
						}	
					}
					
					if(CurDic != null)
						mCurDicType = CurDic.dicType;
					
					boolean result = mDioDictService.searchWord( m_Keyword.trim(), mCurDicType, mSearchType);
					
					if( result ) 
					{
						String rKeyword = mDioDictService.getKeyword();
						
						rKeyword = rKeyword.toLowerCase().replaceAll("\\·", "");
						m_Keyword = m_Keyword.trim().toLowerCase();
						
						if( rKeyword != null && rKeyword.contains( m_Keyword) && m_Keyword.length() != 0 ) 
						{
							m_Keyword = mDioDictService.getKeyword();
													
							getMeaningWordListItem(); 

							m_Handler.sendMessage( m_Handler.obtainMessage( 1 ) );

							return true;
							
						} 
						else 
						{
							setSearchFail();
							
							return true;
						}
					} 
					else 
					{
						m_Meaning = Html.fromHtml(String.format(m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ));
						
						m_Handler.sendMessage( m_Handler.obtainMessage( 0 ) );
						
						return true;
					}
				}
			}			
		} 
	}
	
	/**
	 * Repeats the last kind of search, typically after a configuration change. With mIsTxt set,
	 * the previous m_Keyword is searched again; otherwise the marked string is reread. Return
	 * values match setKeywordSearch.
	 */
	public boolean setConfigChangeSearch(DictionaryInfo CurDic)
	{
		resetData();

		if(mIsTxt == false)
			m_Keyword = EvInterface.getInterface().IGetMarkString();
		
		if( mDioDictService == null ) 
		{
			sendNotInstalledMessage();
			Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_search_fail, Toast.LENGTH_SHORT ).show();
			
			return false;
		} 
		
		else 
		{
			prepareTypeface( false );
			
			if( m_Keyword.length() <= 0 ) 
			{
				Toast.makeText( m_Context.getApplicationContext(), R.string.string_dictionary_no_word, Toast.LENGTH_SHORT ).show();
				
				return false;
			} 
			else
			{	
				initDB();
				
				if(!isDicInstalled())
				{
				
					sendNotInstalledMessage();
					Toast.makeText( m_Context.getApplicationContext(), R.string.string_toast_no_installed_dictionay, Toast.LENGTH_SHORT ).show();
	
					return false;
					
				}
				else
				{
					if(m_DicInfo != null &&  m_DicInfo.size() > 0)
					{ 
						if( m_DicInfo.get(0).dicType != 0)
						{
							mCurDicType = m_DicInfo.get(0).dicType;
						}	
						else
						{
							mCurDicType = m_DicList.get(0).dicType;
						}	
					}
					
					if(CurDic != null)
						mCurDicType = CurDic.dicType;
					
					boolean result = mDioDictService.searchWord( m_Keyword.trim(), mCurDicType, mSearchType);
					
					if( result ) 
					{
						String rKeyword = mDioDictService.getKeyword();
						
						rKeyword = rKeyword.toLowerCase().replaceAll("\\·", "");
						m_Keyword = m_Keyword.trim().toLowerCase();
						
						if( rKeyword != null && rKeyword.contains( m_Keyword) && m_Keyword.length() != 0 ) 
						{
							m_Keyword = mDioDictService.getKeyword();
													
							getMeaningWordListItem(); 

							m_Handler.sendMessage( m_Handler.obtainMessage( 1 ) );

							return true;
							
						} 
						else 
						{
							setSearchFail();
							
							return true;
						}
					} 
					else 
					{
						m_Meaning = Html.fromHtml(String.format(m_Context.getString(R.string.string_dictionary_no_result), m_Keyword ));
						
						m_Handler.sendMessage( m_Handler.obtainMessage( 0 ) );
						
						return true;
					}
				}
			}			
		} 
	}
	
	public void setFont(TextView keyword, TextView mean)
	{
		// Views keep their own font when no dictionary font could be loaded.
		if( mTypeface != null ) 
		{
			keyword.setTypeface( mTypeface );
			mean.setTypeface( mTypeface );
		}		
	}
	
	public void setWebView(WebView meanView)
	{
		m_MeanTextView = meanView;
	}
	
	/**
	 * Clears the outputs before each search so the caller never reads a previous result.
	 */
	private void resetData() 
	{
		m_Meaning = null;
		m_DicKeyword = null;
	}
	
	public String getword() 
	{
		return m_Keyword; 
	}
	
	public Spanned getKeyword()
	{
		return m_DicKeyword;
	}
	
	public Spanned getMeaning() 
	{
		return m_Meaning;
	}

	private void sendNotInstalledMessage() 
	{
		// -1 tells the caller that the service or an installed dictionary is unavailable.
		m_Handler.sendMessage( m_Handler.obtainMessage( -1 ) );
	}

	/**
	 * The wrapper is unbound and destroyed only when bound, but always dropped, so the next bind
	 * creates a new one. Clearing both lists lets the next load refill them, since
	 * getDictionaryList only fills an empty list.
	 */
	public void stopDictionaryService() 
	{
		if( mDioDictService != null ) 
		{
			if( mDioDictService.isServiceBinded() ) 
			{
				mDioDictService.unbindService();
				mDioDictService.onDestroy();
			}
			mDioDictService = null;
		}
		
		if(m_DicInfo != null)
			m_DicInfo.clear();
		if(m_DicList != null)
			m_DicList.clear();
		
		CMModelDefine.Cylazo.initialize();
	}
	
	
	private void setDictionLoadingHandler()
	{
		// The handler is static; the singleton keeps it once created, otherwise each new instance
		// replaces it. On message 0 it fills m_DicList and flags the load as complete only when it
		// is non-empty.
		if(instance != null)
			return;
		// Created with the no-argument Handler, so messages run on the looper of the thread that
		// built the first instance.
		mDictionaryLoadingHandler = new Handler(){
			public void handleMessage( Message msg ) 
			{
				switch( msg.what ) 
				{
					case 0 :
					{							
						boolean isGetDBListName = getDBListName();
						
						if(isGetDBListName)
						{
							if(m_DicList != null && m_DicList.size() > 0)
							{
								CMModelDefine.Cylazo.setLoadComplete(true);
							}
						}
						else
						{
							CMModelDefine.Cylazo.setLoadComplete(false);
						}
					}
					break;
						
					case 1 :
					{
						CMModelDefine.Cylazo.setLoadComplete(false);
					}
					break;
						
					default :
						break;
				}
			}
		};
	}
	
	/**
	 * remove only discards the cached font. A new font for mCurDicType is loaded whenever the
	 * service exists, and a load failure keeps the previous font or null.
	 */
	private static void prepareTypeface( boolean remove ) 
	{
		if( remove && mTypeface != null ) 
		{
			mTypeface = null;
		}
		
		if( mDioDictService != null ) 
		{			 
			String fontPath = mDioDictService.getFontPath( mCurDicType);
			
			if( fontPath != null ) 
			{
				try {
					mTypeface = Typeface.createFromFile( fontPath );
				} catch ( Exception e ) {
				
				}
			}
		}		
	}
	
	/**
	 * True whenever the service answers the list request, even if m_DicList already held entries
	 * and was left unchanged.
	 */
	public boolean getDBListName()
	{
		boolean result = false;
		
		if( mDioDictService != null && mDioDictService.reqDBList()  )
		{
			CharSequence[] list = mDioDictService.getDBListName( true );			
			getDictionaryList( list );
			
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Requires a non-null service; DB_Type is the dictionary's position in the service's list.
	 */
	public int getAvaliableDBType(int DB_Type)
	{
		return mDioDictService.getAvaliableDBType( DB_Type );
	}
	
	/**
	 * Commits synchronously; readDB and inputInitData read the value back.
	 */
	public void saveSeletedDictionary(int DB_Type)
	{
		SharedPreferences sharedPref  = m_Context.getSharedPreferences(PREFERENCE_DICTIONARY, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = sharedPref.edit();

		editor.putInt(PREFERENCE_DIC_TYPE, DB_Type);
		
		editor.commit();
	}
	
	public boolean isBindedService()
	{
		boolean bResult = false;
		if(mDioDictService != null)
		{			
			bResult = mDioDictService.isServiceBinded();
		}
		
		return bResult;
	}
	
	/**
	 * Clears the list first, so unlike the load path it always refreshes from the service.
	 */
	public void getDicListNSortFromCylazo()
	{
		if(mDioDictService != null)
		{
			CharSequence[] list = mDioDictService.getDBListName( true );
			
			resetDioDicList();
			
			getDictionaryList( list );
		}
	}
	/**
	 * Names in m_DicList order, so position i matches getUserSelectDictionary(i).
	 */
	public CharSequence[] getSortedAllList()
	{
		CharSequence[] newList = new CharSequence[m_DicList.size()];
		
		for(int i= 0; i< m_DicList.size(); i++)
		{
			CharSequence cs = m_DicList.get(i).dicName;
			
			newList[i] = cs;
		}
		
		return newList;
	}

	
	public void initDB()
	{
			
			inputInitData();
	}
	
	/**
	 * Keeps the saved type valid against m_DicList. For example, with a saved 0 or a type not in
	 * the list [A, B], A is stored; with an empty list, 0 is stored. A saved type present in the
	 * list is left as is.
	 */
	public void inputInitData()
	{
		SharedPreferences sharedPref  = m_Context.getSharedPreferences( PREFERENCE_DICTIONARY, Context.MODE_PRIVATE);		
		SharedPreferences.Editor editor = sharedPref.edit();		

		int DicType = sharedPref.getInt(PREFERENCE_DIC_TYPE, 0);	
		
		if( m_DicList != null && m_DicList.size() >= 1 )
		{
			if(DicType == 0)
			{
				editor.putInt(PREFERENCE_DIC_TYPE, m_DicList.get(0).dicType);
			}
			else
			{
				if(!isExistDicDB(DicType))
				{
					editor.putInt(PREFERENCE_DIC_TYPE, m_DicList.get(0).dicType);
				}
			}
		}
		else
		{	
			editor.putInt(PREFERENCE_DIC_TYPE, 0);
		}
		
		editor.commit();	
	}

	private boolean isExistDicDB(int type)
	{
		boolean result = false;
		
		// Linear scan that returns at the first dictionary with the given type.
		for(int i=0; i< m_DicList.size(); i++)
		{
			if(m_DicList.get(i).dicType == type)
				return true;
		}
		
		return result;
	}
	
	private ArrayList<DictionaryInfo> m_DicList = null;
	public ArrayList<DictionaryInfo> getDicList()
	{
		return m_DicList;
		
	}
	
	private void resetDioDicList()
	{
		m_DicList.clear();
	}
	
	private void getDictionaryList(CharSequence[] list) 
	{		
		// Skips when entries already exist, so repeated load messages do not add duplicates.
		if(list == null || m_DicList == null || m_DicList.size() > 0)
			return;
				
		for( int i = 0; i < list.length; i++ ) 
		{
			// The service's position i supplies the type and both languages, which assumes
			// m_DicList was empty so entry i is the one just inserted.
			insertList( list[i], getAvaliableDBType(i));
			// Languages of the words and of their meanings, by which the settings screen sorts them.
			m_DicList.get(i).dicLang = getLanguageNumber(mDioDictService.getAvailableDBSourceLanguage(i));
			m_DicList.get(i).dicWhat = getLanguageNumber(mDioDictService.getAvailableDBTargetLanguage(i));
		}
		
		isGetDB = true;
	}
	
	/**
	 * Number of a language in the dictionary settings: "1" Korean, "2" English, "3" Chinese,
	 * "4" Japanese, "0" any other.
	 */
	private static String getLanguageNumber(int languageCode)
	{
		if(languageCode == ExSupportLanguage.Korean.getCode())
			return "1";
		if(languageCode == ExSupportLanguage.English_US.getCode() || languageCode == ExSupportLanguage.English_UK.getCode())
			return "2";
		if(languageCode == ExSupportLanguage.Chinese_Simplified.getCode())
			return "3";
		if(languageCode == ExSupportLanguage.Japanese.getCode())
			return "4";
		return "0";
	}
	
	private void insertList( CharSequence dicName, int dicType ) 
	{

		DictionaryInfo data = new DictionaryInfo();
		data.dicName = dicName.toString();
		data.dicType = dicType;
		
		m_DicList.add( data );		
	}
	
	/**
	 * Returns null when index is past the end; otherwise records the index in the entry it
	 * returns.
	 */
	public DictionaryInfo getUserSelectDictionary(int index)
	{
		DictionaryInfo entry = null;
		
		int size = m_DicList.size();
		
		if(size > index )
		{
			m_DicList.get( index ).index = index;
			entry = m_DicList.get( index );
		}

		return entry;
	}
	
	private boolean isDicInstalled() 
	{
		// Installed means the loaded list holds at least one dictionary.
		return m_DicList != null  && m_DicList.size() > 0;
	}

	private void updateMeaing( int dicType, String keyword, EntryId eid) 
	{
		mDioDictService.updateMeaing(m_MeanTextView, dicType, keyword, eid, mContentsType, mMeanKinds);
	}
	
	private void getMeaningWordListItem()
	{		
		// Reads the type, headword and entry at the keyword position from the last searchWord, so
		// it must only run after a successful search.
		int dicType = mDioDictService.getDicType();
		String keyword = mDioDictService.getKeyword();
		
		EntryId entry = mDioDictService.getEntryId(mDioDictService.getKeywordPosition());

		updateMeaing(dicType, keyword, entry);

	}

	/**
	 * Always creates a new wrapper in place of any existing one; isBinding stays true until the
	 * init callback runs.
	 */
	public void setDioDictService()
	{
		try {
			mDioDictService = new WrapperIDioDictService( m_Context, m_Context.getPackageName(), mInitCallback );
		}
		catch ( NullPointerException e ) { }
		
		if( mDioDictService != null && !mDioDictService.isServiceBinded() ) 
		{
			mDioDictService.bindservice();
			isBinding = true;
		}
	}
	
}
