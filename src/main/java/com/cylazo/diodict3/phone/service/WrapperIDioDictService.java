/*
 * Wraps a bound remote dictionary service behind synchronous calls that look up words, fetch and
 * render meanings, request speech, manage history and bookmark items, and list installed
 * databases. A caller constructs it, calls bindservice and waits for RunnableCallback. The
 * connection handler stores the service proxy and registers a scan-finished callback, and that
 * callback reloads the database list before posting run(true) to the thread that built this
 * object. Most requests first pass isActiveService, resolve the dictionary type against the cached
 * database map, fill one reused search or meaning info object, and keep the returned result in a
 * field that the getters read. Most service calls send their exceptions to printExceptionLog,
 * which also unbinds, and onDestroy drops the cached objects and references last.
 */
package com.cylazo.diodict3.phone.service;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cylazo.diodict.core.engine.EntryId;
import com.cylazo.diodict.mean.TagConverter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 
 * Wrapper class for IDioDictService
 */

public class WrapperIDioDictService
{
	private static final String TAG = "WrapperIDioDictService";
	/**
	 * Static, so enableDebugMessage on any instance switches logging for every instance; it gates
	 * most log output and the exception text built in printExceptionLog.
	 */
	private static boolean DEBUG = false;
  
  /** Constant variable **/
	private static final int MEANTYPE_ALL = 0;
	/**
	 * MEANTYPE_ALL through MEANTYPE_EXAMPLE form the range 0 to 3 that changeMeanType accepts and
	 * that getDisplayMode translates into display-mode flags for the service.
	 */
	private static final int MEANTYPE_PURE = 1;
	private static final int MEANTYPE_IDIOM = 2;
	private static final int MEANTYPE_EXAMPLE = 3;
	
	/**
	 * Compared with the caller's own package name when a meaning is tag-converted; only that
	 * caller gets the bold keyword prefix.
	 */
	private final String SAMSUNG_OCR_PACKAGE_NAME = "com.sec.android.app.ocr";
	/**
	 * Bundle key shared by both WebView handlers: it carries HTML for the data handler and a
	 * javascript: URL for the URL handler.
	 */
	private static final String WEBVIEW_NAVIGATE_MESSAGE_KEY = "webview_navigate_message_key";
	
	/** class variable **/
	private Context mContext = null;
	/**
	 * Remote proxy set in onServiceConnected and nulled by recycleObject, after which
	 * isActiveService reports false.
	 */
	private IDioDictService mService = null;
	/**
	 * History and bookmark rows from requestProviderItem; each row is read as a HashMap keyed by
	 * DictType, keyword, suid and bookmark.
	 */
	private List<Map> mProviderTableItem = null;
	/**
	 * Created or resized only by setBitmapConfiguration and recycled in onDestroy.
	 */
	private Bitmap mBitmap = null;
	private RunnableCallback mCallback = null;
	/**
	 * Last resolved dictionary type, rewritten by each request that calls changeDicType and by a
	 * successful searchWord; getDicType falls back to it when no search result is held, and
	 * getFontPath() uses it.
	 */
	private int mDicType = 2820;
	/**
	 * Set in onServiceConnected and cleared on disconnect or unbindService; isActiveService also
	 * requires a live binder.
	 */
	private boolean mIsServiceBinded = false;
	/**
	 * Raw database rows from reqDBList; changeDicType loads it on first use while it is still
	 * null.
	 */
	private List<Map> mAvailableDBList = null;
	/**
	 * Maps db_type to DbInfo, rebuilt from mAvailableDBList by makeDBHashMap; getAvailableDicType
	 * resolves requested types against its keys.
	 */
	private HashMap<Integer, DbInfo> mDBListMap = new HashMap<Integer, DbInfo>();
	/**
	 * Reused request holders: after the first call, setSearchInfo and setMeanInfo overwrite these
	 * in place instead of allocating new ones.
	 */
	private ExSearchInfo mSearchInfo = null;
	private ExMeanInfo mMeanInfo = null;
	/**
	 * Latest search and meaning results; the getters read them and recycleObject releases them.
	 */
	private ExSearchResult mSearchResult = null;
	private ExMeanResult mMeanResult = null;
  /**
   * Reused builders for the tag-converted keyword and meaning; reqMeaning clears each one before
   * appending new spans.
   */
  private SpannableStringBuilder mKeywordBuilder = new SpannableStringBuilder();
  private SpannableStringBuilder mContentsBuilder = new SpannableStringBuilder();
  /**
   * Copied into every meaning request by setMeanInfo as its summary flag.
   */
  private boolean mIsImportantMeaning = false;
	/**
	 * Holds the caller's package name, sent to the service as the identifier with each request.
	 */
	private String mSerial;
	/**
	 * Binder callback the service invokes when its database scan ends; registered in
	 * onServiceConnected.
	 */
	private IDioDictServiceCallback mServiceCallback = null;
	/**
	 * WebView the load handlers and script calls act on; set by updateMeaing or
	 * updateMeaningForWordbank.
	 */
	private WebView mMeanWebView = null;
	/**
	 * Created on the constructing thread, so scan notifications that arrive on a binder thread run
	 * the user callback there.
	 */
	private Handler mStartCallbackHandler = new Handler();
	
	/**
	 * Receives true after a finished scan or a successful provider item request, and false when
	 * the service disconnects.
	 */
	public interface RunnableCallback
	{
		public void run(boolean isConnected);
	}
	
	/**
	 * WrapperIDioDictService Constructor
	 * @param context - activity class
	 */
	public WrapperIDioDictService(Context context, String serial, RunnableCallback runnableFunc)
	{        
		// The context is later used for binding, the package check, TagConverter and the
		// screen-size test in isPadDevice.
		this.mContext = context;
		this.mCallback = runnableFunc;
		this.mSerial = this.mContext.getPackageName();
		if(DEBUG) Log.i(TAG, "mSerial = " + this.mSerial);
		
		// This callback is replaced by the one in onServiceConnected only if it has been cleared.
		// Scan completion reloads the DB list, then posts the user callback to the handler created
		// with this object, as binder callbacks arrive on a binder thread.
		mServiceCallback = new IDioDictServiceCallback.Stub() {
			@Override
			public void scanFinished() throws RemoteException 
			{
				reqDBList();
				if(mCallback != null)
				{
					Log.d(TAG, "Service Scan Completed!");
					mStartCallbackHandler.post(new Runnable() {
						public void run()
						{
							// Checked again because recycleObject can null mCallback between
							// posting and running.
							if(mCallback != null)
								mCallback.run(true);
						}
					});
				}
			}
		};
	}
	
	/**
	 * Release all resource in this class. if you finish req*** function,then have to call for this function
	 */
	public void onDestroy()
	{
		// Bitmap first, then cached objects and the context, service and callback references;
		// unbindService returns early without a context, so call it before this.
		recyleBitmap();
		recycleObject();
	}
	
	/********************************************
	 * Update Meaning
	 ********************************************/
	public boolean updateMeaing(WebView view, int suid, String keyword, EntryId entry, int type, int kinds)
	{
		// The view is stored before settingWebView, so a null view makes the request return false
		// before any service call.
		mMeanWebView = view;
		if(settingWebView())
		{
			// kinds is a MEANTYPE value here; the private getMeaning turns it into display-mode
			// flags before the request.
			return loadMeanInWebView(view, suid, keyword, entry, type, kinds);
		}
		else
		{
			return false;
		}
	}
	
	public boolean updateMeaningForWordbank(WebView view, String keyword, ExSupportLanguage sourceLang, ExSupportLanguage targetLang)
	{		
		mMeanWebView = view;
		if( settingWebView() )
		{
			if(sourceLang == null || targetLang == null)
			{
				Log.e( TAG, "Argument is null");
				return false;
			}
			// The EntryId carries the source and target language codes with a zero third element.
			EntryId entryId = new EntryId(new int[]{sourceLang.getCode(), targetLang.getCode(), 0});
			// This value is passed through as the suid, and kinds 15 falls to the default case of
			// getDisplayMode, which also yields display mode 15.
			int dbType = -1000;
			return loadMeanInWebView(view, dbType, keyword, entryId, 0, 15);
		}
		
		return false;
	}
	
	/**
	 * Requests the meaning with resultType 1, reads it back through getMeaning(int) and queues it
	 * for the WebView; true only when a non-null meaning came back.
	 */
	private boolean loadMeanInWebView(WebView view, int suid, String keyword, EntryId entry, int type, int kinds)
	{
		boolean result = false;
		// resultType 1 skips the TagConverter step in reqMeaning, so the meaning text as the
		// service returned it is loaded as HTML.
		if(getMeaning(keyword, entry, suid, 1, type, kinds, false))
		{
			CharSequence meaning = getMeaning(1);
			if(meaning != null)
			{
				Log.i(TAG, "Success get meaning");
				// The load is handed to mWebviewLoadDataHandler rather than done here, so the
				// WebView is touched on the thread that constructed this object.
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString(WEBVIEW_NAVIGATE_MESSAGE_KEY, meaning.toString());
				message.setData(data);
				mWebviewLoadDataHandler.sendMessage(message);		
				
				// Visibility is set at once, before the handler has loaded the page.
				view.setVisibility(View.VISIBLE);
				result = true;
			}
		}
		
		return result;
	}
	
	/********************************************
	 * Change Meaning Type
	 ********************************************/
	public boolean changeMeanType(WebView view, int kinds)
	{
		// Rejects a null view or kinds outside 0 to 3; the script then runs in mMeanWebView, the
		// view stored by the last update call, not in this argument.
		if(view == null || kinds < MEANTYPE_ALL 
				|| kinds > MEANTYPE_EXAMPLE)
			return false;
		
		String fuctionName = null;
		// Each kind names a JavaScript function invoked in the page currently loaded, e.g. kinds 2
		// calls addStyleForIdiom.
		switch (kinds) {
		case MEANTYPE_ALL:
			fuctionName = "addStyleForFullMeaning";
			break;
		case MEANTYPE_PURE:
			fuctionName = "addStyleForPureMeaning";
			break;
		case MEANTYPE_IDIOM:
			fuctionName = "addStyleForIdiom";
			break;
		case MEANTYPE_EXAMPLE:
			fuctionName = "addStyleForExample";
			break;
			default:
				break;			
		}
		invokeJavaScript(fuctionName);
		
		return true;
	}
	
	private void invokeJavaScript(String methodName)
	{
		if(methodName != null)
		{
			// Builds a javascript: URL, e.g. addStyleForExample becomes
			// javascript:addStyleForExample(); which loadUrl evaluates in the current page.
			String url = String.format("javascript:%s();", methodName);
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putString(WEBVIEW_NAVIGATE_MESSAGE_KEY, url);
			msg.setData(bundle);
			// Posted to the URL handler for the same thread reason as meaning loads.
			mWebviewLoadUrlHandler.sendMessage(msg);
		}
	}
	
	/** Setting Web View **/
	@SuppressLint("SetJavaScriptEnabled")
	private boolean settingWebView()
	{
		boolean result = true;
		
		// Only a null view fails; otherwise the settings and both clients are applied again on
		// each call, replacing any clients set on the view before.
		if(mMeanWebView == null)
		{
			Log.e(TAG, "webview is null!!!");
			result = false;
		}
		else
		{
			WebSettings settings = mMeanWebView.getSettings();
			settings.setJavaScriptCanOpenWindowsAutomatically(true);
			// JavaScript must be on for the style functions that changeMeanType invokes.
			settings.setJavaScriptEnabled(true);
			settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
			mMeanWebView.setWebChromeClient(new WebChromeClient() 
			{
				@Override
				public void onConsoleMessage(String message, int lineNumber, String sourceID) 
				{
					// Page console messages are logged only in debug mode.
					if(DEBUG)
						Log.e(TAG, String.format("%s %d : %s", sourceID, lineNumber, message));
					super.onConsoleMessage(message, lineNumber, sourceID);
				}
				
			});
			mMeanWebView.setWebViewClient(new WebViewClient()
			{
				@Override
				public void onPageFinished(WebView view, String url) 
				{
					Log.i(TAG, "End load meaning");
					super.onPageFinished(view, url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) 
				{
					Log.i(TAG, "Start load meaning");
					super.onPageStarted(view, url, favicon);
				}
			});
			// A hardware-accelerated view is switched to a software layer.
			if (mMeanWebView.isHardwareAccelerated()) 
				mMeanWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}
		
		return result;
	}
	
	private Handler mWebviewLoadDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			// Messages built by loadMeanInWebView always carry the key; a message without it falls
			// through to default handling.
			Bundle messageData = msg.getData();
			if(messageData.containsKey(WEBVIEW_NAVIGATE_MESSAGE_KEY))
			{
				String meaning = messageData.getString(WEBVIEW_NAVIGATE_MESSAGE_KEY);
				Log.i(TAG, String.format("Success get meaning data length : %d", meaning.length()));
				if( mMeanWebView != null)
				{
					Log.i(TAG, "Success get Webview");
					// The file base URL points into the service package's files directory, so
					// relative resource references in the meaning HTML resolve there.
					mMeanWebView.loadDataWithBaseURL("file:///data/data/com.cylazo.diodict3.service/files/", meaning, "text/html", "utf-8", null);
					Log.i(TAG, "load meaning");
				}
				else
				{
					Log.e(TAG, "Webview is null!!!!");
				}
			}
			else
			{
				Log.e(TAG, "meaning data is null!!!!!");
				super.handleMessage(msg);
			}
		}
	};
	
	private Handler mWebviewLoadUrlHandler = new Handler() {
		@Override
		public void handleMessage(Message msg)
		{
			Bundle messageData = msg.getData();
			if(messageData.containsKey(WEBVIEW_NAVIGATE_MESSAGE_KEY))
			{
				String url = messageData.getString(WEBVIEW_NAVIGATE_MESSAGE_KEY);
				// A null view drops the script call without a log.
				if(mMeanWebView != null)
					mMeanWebView.loadUrl(url);
			}
			else
			{
				super.handleMessage(msg);
			}
		}
	};

	/** Recycle the Increased Object **/
	private void recycleObject()
	{
		// Each holder is recycled and nulled, so a later setSearchInfo or setMeanInfo allocates a
		// fresh one.
		if(mSearchInfo != null)
		{
			mSearchInfo.recycle();
			mSearchInfo = null;
		}
			
		if(mMeanInfo != null)
		{
			mMeanInfo.recycle();
			mMeanInfo = null;
		}

		if(mSearchResult != null)
		{
			mSearchResult.recycle();
			mSearchResult = null;
		}	
			
		if(mMeanResult != null)
		{
			mMeanResult.recycle();
			mMeanResult = null;
		}
		
		// The lists are cleared before they are dropped, so a caller still holding the list from
		// getProviderTableItem sees it empty.
		if(mProviderTableItem != null)
		{
			mProviderTableItem.clear();
			mProviderTableItem = null;
		}
		
		if(mAvailableDBList != null)
		{
			mAvailableDBList.clear();
			mAvailableDBList = null;
		}

		// With mService null, requests guarded by isActiveService return their failure values from
		// now on.
		mStartCallbackHandler = null;
		mServiceCallback = null;
		mContext = null;
		mService = null;
		mCallback = null;
	}
	
	private boolean isActiveService()
  {
	  boolean isActive = false;
	  // Both the flag and a live binder are required; a service process that died leaves the flag
	  // set but fails isBinderAlive.
	  if(mIsServiceBinded && mService != null)
	    {
	      IBinder binder = mService.asBinder();  
	      if(binder != null && binder.isBinderAlive())
	      {
	        isActive = true;
	      }
	    }
	  return isActive;
  }
	
	/** Recycle the Increased Bitmap**/
	private void recyleBitmap()
	{
		// Recycling frees the pixel memory, so a bitmap taken earlier from getResultBitmap can no
		// longer be drawn.
		if(mBitmap != null)
		{
			mBitmap.recycle();
			mBitmap = null;
	  	}
	}

	/**
	 * is service has been binded
	 * @return true/false
	 */
	public boolean isServiceBinded()
	{
	  return isActiveService();
	}
	
	/**
	 * bind service DioDict service from DioDict UI  
	 */
	public boolean bindservice()
	{
		boolean isResult = false; 
		
		//Chek if DioDict service is installed.
		if(!chkPackage(mContext, "com.cylazo.diodict3.service"))
		{
			Log.e(TAG, "DioDict3 Service package not installed!!");
			isResult = false;
		}
		else
		{
		    Intent m_intent = new Intent();	    
		    m_intent.setClassName("com.cylazo.diodict3.service", "com.cylazo.diodict3.phone.service.DioDictService");
            if(mContext != null)
            {
                // True means only that the request was accepted; mService and the flag are set
                // later in onServiceConnected, so requests made before that callback fail.
                isResult = mContext.bindService(m_intent, this.m_connection, Context.BIND_AUTO_CREATE);
                if(DEBUG)
                {
                    if(isResult)
                        Log.d(TAG, "bind request success!");
                    else
                        Log.d(TAG, "bind request failed!");
                }
            }
		}
		return isResult;
	}
	
	private boolean chkPackage(Context ctx, String strPackName)
	{
		boolean rtn = false;
		
		// getPackageInfo throws for an absent package, and the catch turns that into false.
		try
		{
			//Verify if specified package is installed...
			PackageInfo pi =ctx.getPackageManager().getPackageInfo(strPackName, 0);					
					
			if(pi != null) rtn = true;
		}
		catch( Exception e1 ) 
		{
			rtn = false;
	  	}

		return rtn;
	}

	/**
	 *  make unbind from DioDict service 
	 */
	public void unbindService()
	{
		// After onDestroy the context is null, so this returns without unbinding.
		if(mContext == null)
		{
			return;
		}
		
		if(mIsServiceBinded)
		{
			try
			{
				mContext.unbindService(m_connection);		
			}
			catch(IllegalArgumentException e)
			{
				e.printStackTrace();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}
		// The flag is cleared even when unbinding threw, so isActiveService reports inactive
		// afterwards.
		mIsServiceBinded = false;
	}
	
	/**
	 * enable debug message
	 * @param isEnable - enable flag
	 */
	public void enableDebugMessage(boolean isEnable)
	{
		DEBUG = isEnable;
	}
	
	/**
	 * request open api version from DioDict service.
	 */
	private void getApiVersion()
	{		
		if(!isActiveService()) 
		{
			if (DEBUG)
				Log.d(TAG, "Service not active");			
			return;
		}		

		try
		{
			// Only logs; with debugging on, a null version is explained from reqLastError, 0 as
			// unsupported and a negative value as an error.
			String version = mService.reqApiVersion();
			if(DEBUG)
			{
				String message = "";
				if(version == null)
				{
					int lastError = mService.reqLastError();
					if(lastError == 0)
					{
						message = "API Not-supported";
					}
					else if(lastError < 0)
					{
						message = "Error Return";
					}
				}
				Log.d(TAG, message);
			} 
			if(version != null) Log.d(TAG, "Service Version : " + version);
        }
		catch(Exception e)
		{
			printExceptionLog(e);
		}		
	}
	
	/**
	 * request Open API level from DioDict service
	 *
	 */
    private void requestOpenApiLevel()
    {		
        if(!isActiveService()) 
		{
        	if(DEBUG)
        		Log.d(TAG, "Service not active");        
			return;		
		}
		
    	try
        { 
			// Only logs the level: 0 unsupported, negative an error, positive the level itself.
			int openApiLevel = mService.reqOpenApiLevel(mSerial);
			if(DEBUG)
			{
				String message = "";
				if(openApiLevel == 0)
				{
					message = "API Not-supported";
				}
				else if(openApiLevel < 0)
				{
					message = "Error Return";
				}
				else
				{
					message = "Open API Level : " + " " + openApiLevel;
				}
				
				Log.d(TAG, message);
			}
		}
		catch(Exception e)
		{
			printExceptionLog(e);
		}
	}
	
	/**
	 * set bitmap configuration to create bitmap  
	 * @param width - bitmap wide  
	 * @param height - bitmap height 
	 */
	public void setBitmapConfiguration(int width, int height)
	{
		// Keeps one ARGB_8888 bitmap: 100x50 followed by 100x50 reuses it, while a later 200x50
		// recycles it and allocates a new one.
		if(mBitmap == null)
		{
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}		
		else if(mBitmap.getWidth() != width || mBitmap.getHeight()!= height)
		{
			recyleBitmap();
			mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
	}		
	
	/** set search Info for reqSearchWord, reqMeaning **/
	private void setSearchInfo(int suid, String keyword, int searchType)
	{
		// One holder is reused across requests, and its fields are overwritten on each call.
		if(mSearchInfo == null)
		{
			mSearchInfo = new ExSearchInfo(suid, keyword, searchType);
		}
		else 
		{
			mSearchInfo.setSearchInfo(suid, keyword, searchType);
		}		
	}
	
	/** set meanInfo for reqMeaning **/
	private void setMeanInfo(int type, String keyword, EntryId entry)
	{
		if(mMeanInfo == null)
		{
			mMeanInfo = new ExMeanInfo(type, keyword, entry);
		}
		else 
		{
			mMeanInfo.setMeanInfo(type, keyword, entry);
		}		
		
		// The summary flag is applied on each call, so setImportantMeaning affects the next
		// meaning request, not results already fetched.
		mMeanInfo.setSummary(mIsImportantMeaning);
	}
	
	public void setImportantMeaning(boolean isImportant)
	{
		mIsImportantMeaning = isImportant;
	}
	
	/** get bitmap **/
	public Bitmap getResultBitmap()
	{
	   return mBitmap;
	}	
	
	/********************************************
	 * Return Contents for ProviderTableItem
	 ********************************************/
	/** get ProviderTableItem **/
	public List<Map> getProviderTableItem()
	{
		return mProviderTableItem;
	}	
	
	/********************************************
	 * Return the Result of reqSearchWord()
	 ********************************************/
	/** get keyword **/
	public String getKeyword()
	{
		// Returns the empty string rather than null before any search.
		return (mSearchResult != null) ? mSearchResult.getKeyword() : "";
	}
	
	/** get suid **/
	public int getSuid()
	{
		return (mSearchResult != null) ? mSearchResult.getSuid() : -1;
	}
	
	/** get dictype **/
	public int getDicType()
	{
		// Before any search this returns the last resolved mDicType.
		return (mSearchResult != null) ? mSearchResult.getDicType() : mDicType;
	}
	
	/** get keyword in the searched wordlist by position**/
	public String getKeyword(int position)
	{
		// position is used as given; an index outside the word list throws from List.get.
		return (mSearchResult != null) ? mSearchResult.getSearchWordList().get(position) : "";		
	}
	
	/** get entryId in the searched wordlist by position**/
	public EntryId getEntryId(int position)
	{
		return (mSearchResult != null) ? mSearchResult.getEntryIdList().get(position) : null;
	}
	
	/** get suid in the searched wordlist by position**/
	public int getSuid(int position)
	{
		// The suid at a position is the entry number of that position's EntryId.
		return (mSearchResult != null) ? mSearchResult.getEntryIdList().get(position).getEntryNum() : -1;
	}
	
	/** is exact match**/
	public boolean isExactMatch()
	{
		return (mSearchResult != null) ? mSearchResult.isExactMatch() : false;
	}
	
	/** get entire wordlist**/
	@SuppressWarnings("unchecked")
	public ArrayList<String> getWordList()
	{
		// The cast assumes the service returned an ArrayList; another List type throws
		// ClassCastException here.
		return (mSearchResult != null) ? (ArrayList<String>) mSearchResult.getSearchWordList() : null;
	}
	
	/** get entire suid list**/
	private int[] getSuidList()
	{
		return (mSearchResult != null) ? mSearchResult.getSuidList() : null;
	}
	
	/** get keyword position in the searched wordlist**/
	public int getKeywordPosition()
	{
		return (mSearchResult != null) ? mSearchResult.getKeywordPos() : -1;
	}
	
	/********************************************
	 * Return Font Information
	 ********************************************/
	/** get FontPath **/
	public String getFontPath()
	{
		// Uses the current mDicType, so the path follows the last request that resolved a
		// dictionary type.
		if(isActiveService())
		{
			try
			{
			  	return mService.reqFontPath(mSerial, mDicType);
			}
			catch(Exception e)
			{
				printExceptionLog(e);
			}
		}

		return null;
	}
	
	/** get FontPath with dictionary type **/
	public String getFontPath(int dicType)
	{
		if(isActiveService())
		{
			try
			{
				return mService.reqFontPath(mSerial, dicType);
			}
			catch(Exception e)
			{
				printExceptionLog(e);
			}
		}

		return null;
	}
	
	/**
	 * suid is stored as the meaning info's type; the raw meaning is returned only when the
	 * service's last error reads 2, the code printError reports as success.
	 */
	private CharSequence getMeaning(String keyword, EntryId entry, int suid, int resultType)
	{
		if(isActiveService()) 
		{					
			setMeanInfo(suid, keyword, entry);
		
			try
			{				
				mMeanResult = mService.reqMeaning(mSerial, mMeanInfo);	
				if(mMeanResult != null)
				{
					int lasterror = mService.reqLastError();
					if(lasterror == 2)
					{
						return mMeanResult.getMeaning();
					}
				}
			}
			catch(Exception e)
			{
				printExceptionLog(e);
			}
		}	
		
		return null;
	}
	
	
	private boolean reqMeaning(String keyword, EntryId entry, int suid, int searchType, int kinds, int resultType)
	{
		if(!isActiveService())
		{
			return false;
		}
		// suid becomes the ExMeanInfo type; a value of -1 for searchType or kinds skips setting
		// that field.
		setMeanInfo(suid, keyword, entry);
		if(searchType!=-1)
		{
			mMeanInfo.setContainContent(searchType);
		}
		if(kinds!=-1)
		{
			mMeanInfo.setDisplayMode(kinds);
		}
		mMeanInfo.setResultType(resultType);
		try
		{
			mMeanResult = mService.reqMeaning(mSerial, mMeanInfo);
			if(mMeanResult != null)
			{
				// Success needs a non-null meaning; with resultType 0 it is also converted, and
				// true is returned even when conversion fails or yields an empty meaning, leaving
				// the service's text in place.
				if(mMeanResult.getMeaning() != null)
				{
				    if(resultType == 0)
				    {
				        // TagConverter parses the tagged meaning for this suid and applies the
				        // display-mode flags in kinds.
				        TagConverter tagConverter = new TagConverter(mContext, 0, null);
				        
				        if(tagConverter.loadMeaning(mMeanResult.getMeaning().toString(), suid) == true)
				        {
				            if(tagConverter.getMeanFieldSpan().length() > 0)
				            {
				                tagConverter.updateDispalyMode(kinds);

				                // The result's keyword and meaning are replaced by the converted
				                // spans held in the shared builders.
				                mKeywordBuilder.clear();
				                mKeywordBuilder.append(tagConverter.getKeyFieldSpan());
				                mMeanResult.setKeyword(mKeywordBuilder);
				                
				                mContentsBuilder.clear();
				                // Must run after the clear and before the meaning is appended, so
				                // any bold keyword starts at offset 0.
				                addBoldKeywordForSamsungOCR();
				                mContentsBuilder.append(tagConverter.getMeanFieldSpan());
				                mMeanResult.setMeaning(mContentsBuilder);
				            }
				        }
				    }
				    return true;
				}
			}
	  }
	  catch(Exception e)
	  {
	      printExceptionLog(e);
	  }
	  return false;
	}

  private void addBoldKeywordForSamsungOCR()
  {
    // Applies only when the caller's package equals the OCR package constant; it prefixes the last
    // search keyword and a space, so keyword run gives bold over offsets 0 to 4.
    if (SAMSUNG_OCR_PACKAGE_NAME.compareTo(mSerial) == 0)
    {
      String keywordStr = mSearchResult.getKeyword() + " ";
      
      if(keywordStr.length() > 0)
        {
          mContentsBuilder.append(keywordStr);
          mContentsBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, keywordStr.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
  }
	
	/********************************************
	 * Return the Result of reqMeaning()
	 ********************************************/
	/**getMeaning **/
	public CharSequence getMeaning(int resultType)
	{
		try
		{
			if(mMeanResult != null)
			{
				// The last error is read from the service at this moment, not stored with the
				// result; only 2 returns a value.
				int lasterror =	mService.reqLastError();
				if(lasterror == 2)
				{
					// resultType 0 returns the keyword and any other value the meaning; after a
					// resultType 0 request both hold converted spans.
					if(resultType == 0)
					{
						CharSequence keyword = mMeanResult.getKeyword();
						return keyword;
					}
					else
					{
						CharSequence meaning = mMeanResult.getMeaning();				
						return meaning;
					}						
				}			
			}			
		}
		catch(Exception e)
		{
			printExceptionLog(e);
		}
		
		return null;
	}
	
	private CharSequence getMeaning(String keyword, int dicType, int type)
	{
		CharSequence sequence = null;
		if(isActiveService() && checkDBTypeAvailable(dicType))
		{
			mSearchResult = requestSearchWord(keyword, dicType);
			if(mSearchResult != null)
			{
				sequence = getMeaning(mSearchResult.getKeyword(), mSearchResult.getSuid(), mSearchResult.getDicType());
			}
		}
		return sequence;
	}
	
	/********************************************
	 * DB Request
	 ********************************************/	
	/**
	 * request Search word from DioDict3 service
	 * @param keyword - keyword that will be searched
	 * @param dicType - dictionary type
	 */
	private ExSearchResult requestSearchWord(String keyword, int dicType)
	{
      // The requested type goes through changeDicType first, so an unavailable type is replaced by
      // another installed one or by -1.
      if(isActiveService()) 
	  {
		  mDicType = changeDicType(dicType, keyword);
		  // The search type is stored as -1.
		  setSearchInfo(mDicType, keyword, -1);
		  
	       try
	       {    	            		   
           		return mService.reqSearchWord(mSerial, mSearchInfo);
              }
              catch(Exception e)
              {
            	  printExceptionLog(e);
              }	
	  }
      return null;
	}
	
	/**
	 * get Search word list from DioDict3 service
	 * @param keyword - keyword that will be searched
	 * @param dicType - dictionary type
	 * @return true - get the list / false - fail to get the list
	 */
    private boolean getWordList(String keyword, int dicType)
    {
    	// The type is checked as given, while requestSearchWord may still resolve it to another;
    	// success needs a result and a last error of 2.
    	if(checkDBTypeAvailable(dicType))
    	{    	
			mSearchResult = requestSearchWord(keyword, dicType);		
    	
            if(isActiveService()) {
            	try
		        {
            		if(mSearchResult != null)
            		{
            			int lasterror = mService.reqLastError();
            			if(lasterror == 2)
            			{
            				return true;
            			}
            		}
		        }
      			catch(Exception e)
      			{
      				printExceptionLog(e);
      			}
            }
    	}

    	return false;
    }

  /**
   * get bookmark and history list from database
   * @param providerItemType - history or bookmark
   * @param runnableFunc
   * @return true - get the list / false - fail to get the list
   */
    public boolean requestProviderItem(int providerItemType, RunnableCallback runnableFunc)
    {
	   if(isActiveService()) 
	   {	
		    try
			{
		    	// The returned rows replace any earlier list; the last argument is a fixed 3.
		    	mProviderTableItem = mService.reqProviderItem(mSerial,providerItemType, 3);
		    	if(mProviderTableItem != null)
		    	{
		    		// The callback runs synchronously on the calling thread before true is
		    		// returned, unlike the scan callback, which is posted.
		    		if(runnableFunc != null)
		    			runnableFunc.run(true);
		    		
		    		return true;
		    	}
		    	else
				{	    	
					printError(mService.reqLastError());
					return false;
				}
			}
      catch(Exception e)
      {
    	  printExceptionLog(e);
      }            
	   }
	   return false;
    }    
   
  /**
   * check if exist provideItem(bookmark & history)
   * @return true - exist, false - otherwise
   */
    public boolean isExistProviderItem() {
    	// False both when no list is loaded and when it is empty.
    	return (mProviderTableItem == null) ? false : (mProviderTableItem.size()>0) ? true : false;
    }
    
    /**
     * get DictType system from the bookmark and history list by position
     * @param position - bookmark and history list position
     * @return DictType system
     */
    public int getProviderItemDicType(int position) {
    	if (mProviderTableItem != null) {
    		// The list lookup sits outside the try, so an out-of-range position throws; a missing
    		// key or wrong type inside the try returns -1 instead.
    		HashMap hashMap = (HashMap) mProviderTableItem.get(position);
    		try{
    			return ((Integer)hashMap.get("DictType")).intValue();
    		} catch(Exception e) {}
    	}
    	return -1;
    }
    
    /**
     * get keyword from the bookmark and history list by position
     * @param position - bookmark and history list position
     * @return keyword
     */
    public String getProviderItemKeyword(int position) {
    	if (mProviderTableItem != null) {
    		HashMap hashMap = (HashMap) mProviderTableItem.get(position);
    		try{
    			// A non-String value throws ClassCastException, caught to return null.
    			return ((String)hashMap.get("keyword"));
    		} catch(Exception e) {}
    	}
    	return null;
    }
    
    /**
     * get suid from the bookmark and history list by position
     * @param position - bookmark and history list position
     * @return EntryId
     */
    public EntryId getProviderItemEntryId(int position) {
    	if (mProviderTableItem != null)
    	{
    		HashMap hashMap = (HashMap) mProviderTableItem.get(position);
    		
    		try{
    			int suid = ((Integer) hashMap.get("suid")).intValue();
    			// The suid becomes the first element of a three-part EntryId, the same shape the
    			// seven-argument getMeaning builds.
    			return new EntryId(new int[]{suid, 0, 0});
    		}
    		catch(Exception e) 
    		{}
    	}
       
    	// Failure returns an EntryId from its no-argument constructor, not null.
    	return new EntryId();
    }
    
    /**
     * get suid from the bookmark and history list by position
     * @param position - bookmark and history list position
     * @return suid
     */
    public int getProviderItemSuid(int position) {
    	if (mProviderTableItem != null)
    	{
    		HashMap hashMap = (HashMap) mProviderTableItem.get(position);
    		
    		try{
    			return ((Integer) hashMap.get("suid")).intValue();
    		}
    		catch(Exception e) 
    		{}
    	}
       
    	// Failure returns 0 here, unlike -1 from getProviderItemDicType.
    	return 0;
    }
    
    /**
     * get data or not from the bookmark and history list by position
     * @param position - bookmark and history list position
     * @return boolean
     */
    public boolean getProviderItemBookmark(int position) {
    	if (mProviderTableItem != null) {
    		HashMap hashMap = (HashMap) mProviderTableItem.get(position);
    		try{
    			// A missing or mistyped bookmark value reads as false.
    			return ((Boolean) hashMap.get("bookmark")).booleanValue();
    		} catch(Exception e) {}
    	}
    
    	return false;
	}
  
	/**
	 * print specific error message 
	 */
    private void printError(int err)
    {
    	// Nothing is logged unless DEBUG is set; this is the code table the class relies on, where
    	// only 2 counts as success.
    	String message = "";	
		if(DEBUG)
		{			
			if(err == -2)
			{
				message = "Service not initialization";
			}
			else if(err == 0)
			{
				message = "API Not-supported";				
			}
			else if(err == -1)
			{
				message = "INVALID_PARAMETER";
			}
			else if(err == 1)
			{
				message = "Request FAILED";
			}
			else if(err == 2)
			{
				message = "Request Succeed";
			}
			else
			{
				message = "Unknown()" + err;
			}
			Log.d(TAG, message);
		}
    }
    
    /**
     * Callers pass a dictionary type here; it counts as available only when the service answers 2.
     */
    private boolean checkDBTypeAvailable(int suid)
    {		
    	try
    	{
    		if(isActiveService())
    		{
    			if(mService.reqIsDBEnable(mSerial, suid)==2)
    			{
    				return true;
    			}
    		}	
    	}
    	catch(Exception e)
    	{
    		printExceptionLog(e);
    	}

    	return false;
    }
	
/********************************************
 * DioDict System Main Request functions	   
 ********************************************/
    /** get default Dic Type **/
    public int getDeaultDicType()
    {
    	return mDicType;
    }
    
	/**
	 * request word search
	 * @param searchWord - keyword
	 * @param dicType - dictionary type
	 * @param searchType - search dictionary type, srno, etc
	 * @return true - get keyword / false - fail to get keyword
	 */
	public boolean searchWord(String searchWord, int dicType, int searchType)
	{
        if(isActiveService()) 
	    {
        	// The type is resolved first, and the final mDicType is taken from the result, which
        	// may differ from the requested one.
        	mDicType = changeDicType(dicType, searchWord);
     
            setSearchInfo(mDicType, searchWord, -1);   
                
            // setSearchInfo stores -1, so any other searchType is written afterwards.
            if(mSearchInfo.getSearchType() != searchType)
                mSearchInfo.setSearchType(searchType);
                
            try
            {        	
				mSearchResult = mService.reqSearchWord(mSerial, mSearchInfo);
            	
                if(mSearchResult != null)
                {            		    
                	mDicType = mSearchResult.getDicType();
                	return true;
                }
                // A null result logs the service's error code in debug mode and returns false.
                printError(mService.reqLastError());
			}
          catch(Exception e)
          {
		      printExceptionLog(e);
          }            
        }
        return false;
	}
	
	/**
	 * request meaning of the keyword
	 * @param keyword - keyword
	 * @param entry - entryId
	 * @param suid - suid
	 * @param resultType - meaning or keyword
	 * @param contentsType - as contents
	 * @param meanKinds - pure, idiom
	 * @return true - get keyword / false - fail to get keyword
	 */
	public boolean getMeaning(String keyword, EntryId entry, int suid, int resultType, int contentsType, int meanKinds)
	{
		// Delegates with onlyDetailOutsideEntry false.
		return getMeaning(keyword, entry, suid, resultType, contentsType, meanKinds, false);
	}
	
	/**
	 * request meaning of the keyword
	 * @param keyword - keyword
	 * @param suid - suid
	 * @param dicType - dictionary type
	 * @param resultType - meaning or keyword
	 * @param contentsType - as contents
	 * @param meanKinds - pure, idiom
	 * @param onlyDetailOutsideEntry
	 * @return true - get keyword / false - fail to get keyword
	 */
	public boolean getMeaning(String keyword, int suid, int dicType, int resultType, int contentsType, int meanKinds, boolean onlyDetailOutsideEntry)
	{
		// Wraps suid as the first element of a three-part EntryId, and the dicType argument is
		// passed on as the suid.
		return getMeaning(keyword, new EntryId(new int[]{suid, 0, 0}), dicType, resultType, contentsType, meanKinds, onlyDetailOutsideEntry);
	}
	
	/**
	 * request meaning of the keyword
	 * @param keyword - keyword
	 * @param entry - entryId 
	 * @param suid - suid
	 * @param resultType - meaning or keyword
	 * @param searchType - as contents
	 * @param kinds - pure, idiom
	 * @return true - get keyword / false - fail to get keyword
	 */
	private boolean getMeaning(String keyword, EntryId entry, int suid, int resultType, int searchType, int kinds, boolean onlyDetailOutsideEntry)
	{
		// kinds 0 to 3 map to 15, 1, 2 and 4; kinds 1 with onlyDetailOutsideEntry then gives 1 |
		// 0x200 = 0x201.
		int internalDisplayMode = getDisplayMode(kinds);
		
		// Bit 0x200 marks a detail-outside-entry request.
		if(onlyDetailOutsideEntry == true)
			internalDisplayMode |= 0x200;
		
		if(!isActiveService()) 
		{
			return false;	
		}
		else
		{			
			// reqMeaning takes searchType before the display mode and resultType last.
			return reqMeaning(keyword, entry, suid, searchType, internalDisplayMode, resultType);
		}
	}
	
	public CharSequence getIntroduceDownloadMsg()
	{
		if(isActiveService())
		{
			try
			{
				// The pad flag from isPadDevice is sent with the request.
				boolean isPad = isPadDevice();
				return mService.reqIntroduceDownloadMsg(mSerial, isPad);
			}
			catch (Exception e)
			{
				printExceptionLog(e);
			}
		}
		return null;
	}
	
	public boolean isSameWord(int suid, int entry1, int entry2)
	{
		if(isActiveService() == false) 
			return false;
		else
		{
			// Both positions index into the last search result and must lie inside the EntryId
			// list and the keyword list, otherwise false.
			if(mSearchResult == null)
				return false;
			
			List<String> keywordList = mSearchResult.getSearchWordList();
			List<EntryId> entryIdList = mSearchResult.getEntryIdList();
			if(keywordList == null || entryIdList == null)
				return false;
			
			if(entry1 < 0 || entry1 >= entryIdList.size()) 
				return false;
			if(entry2 < 0 || entry2 >= entryIdList.size()) 
				return false;
			if(entry1 >= keywordList.size()) 
				return false;
			if(entry2 >= keywordList.size())
				return false;
			
			try
			{
				// The keyword and EntryId at each position are sent as pairs.
				return mService.isSameWord(suid, keywordList.get(entry1), entryIdList.get(entry1),
						keywordList.get(entry2), entryIdList.get(entry2));
			}
			catch(Exception e)
			{
				printExceptionLog(e);
			}
			return false;
		}
	}
	
	 private int getDisplayMode(int meanKinds)
	 {
        // 15 is also the result for any value outside 0 to 3, such as the 15 passed by
        // updateMeaningForWordbank.
        int displayMode = 15;
        	
        switch(meanKinds)
        {      
        case MEANTYPE_ALL :     //full meaning
            displayMode = 15;
            break; 

        case MEANTYPE_PURE :    //pure meaning      	  
            displayMode = 1;
            break;

        case MEANTYPE_IDIOM :   //include idiom
            displayMode = 2;
            break;      
            
        case MEANTYPE_EXAMPLE : //sample sentence
            displayMode = 4;      
            break;
        }	
        return displayMode;
    }	

	/** get Dictionary package name**/
	public String getDictionaryPackageName()
	{
        if(isActiveService()) 
	    {
            try
            {	       
            	String name = mService.reqApplicationPackageName(mSerial);
            	// A null name logs the service's error code in debug mode and is still returned as
            	// null.
            	if(name == null)
                {
                    printError(mService.reqLastError());
                }
            	return name;
            }
            catch(Exception e)
            {
            	printExceptionLog(e);
            }
	    }
	    return null;
	}

	/** get Dictionary activity name**/
	public String getDictionaryActivityName()
	{
		if (isActiveService()) {
			try {
				String name = mService.reqApplicationActivityName(mSerial);
            	if(name == null)
                {
            		printError(mService.reqLastError());
                }
				return name;
			}
			catch(Exception e)
			{
				printExceptionLog(e);
			}
	    }
	    return null;
	}

	/******************************************** 
	 * DB Request Function
	 ********************************************/	
    /** requestDBList **/
	public boolean reqDBList()
	{
		if (isActiveService()) 
		{				
			try
			{
				// Also called from the scan-finished callback on a binder thread, refreshing the
				// list and map before the user callback is posted.
				mAvailableDBList = mService.reqAvailableDBList(mSerial);
				if(mAvailableDBList != null)
				{
					// The map is rebuilt only when a list arrives; a null list keeps the previous
					// map.
					makeDBHashMap();
					return true;
				}
				else
				{
					printError(mService.reqLastError());
				}
			}			
			catch(Exception e)
			{
				printExceptionLog(e);
			}		
		}
		return false;
	}
	
	private void makeDBHashMap() {
		// Rows are keyed by db_type, so two rows with the same type leave only the later one; a
		// missing numeric field throws on unboxing, which reqDBList catches.
		if(mDBListMap != null) mDBListMap.clear();
		
    	if(mAvailableDBList != null && mDBListMap != null) {
    		int size = mAvailableDBList.size();
    		Log.e(TAG, "size = " + size + "\n");
    		
    		for(int i = 0; i < size; i++)
    		{
    			HashMap<String, Object> nItems = (HashMap<String, Object> ) mAvailableDBList.get(i);
    			DbInfo info = new DbInfo(
    					(Integer) nItems.get("language_code_source"),	//src	
    					(Integer) nItems.get("language_code_target"), 	//trg
    					(String) nItems.get("db_name"),	//dbname	
    					(String) nItems.get("language_name")	//langName
    			);
    			
    			mDBListMap.put((Integer) nItems.get("db_type"), info);
    		}
    	}
	}
	
	/**
	 * Holds the language codes and names of one database row.
	 */
	private class DbInfo {
		private int source_lang;
		private int target_lang;
		private String db_name;
		private String lang_name;

		public DbInfo(int sLang, int tLang, String dbName, String LangName) {
			source_lang = sLang;
			target_lang = tLang;
			db_name = dbName;
			lang_name = LangName;
			
		}
	}
	
	public int getDBListSize()
	{
		return (mAvailableDBList != null) ? mAvailableDBList.size() : 0;
	}
	
	public CharSequence[] getDBListName(boolean isContainLanguage)
	{
		CharSequence[] charSequence = null;
		if(mAvailableDBList != null)
		{
			int size = getDBListSize();
			// Names follow list order; with isContainLanguage a row named D with language L gives
			// D/L. Null is returned before any list is loaded.
			charSequence = new CharSequence[size];
			StringBuilder DbName;
			
			for(int i = 0; i < size; i++)
			{
				HashMap<String, Object> nItems = (HashMap<String, Object> ) mAvailableDBList.get(i);
				DbName = new StringBuilder((String)nItems.get("db_name"));
				if(isContainLanguage)
					DbName.append("/" + (String) nItems.get("language_name"));
				charSequence[i] = DbName.toString();
			}
		}
		
		return charSequence;
	}
	
	/** print available db list**/
	private void printDBList()
    {
    	// Logs each row's five fields at error level; a missing numeric field throws on unboxing.
    	if(mAvailableDBList != null) {
    		String dbName;
    		String langName;
    		int dbType, srcLang, trgLang;
    		int size = mAvailableDBList.size();
    		Log.e(TAG, "size = " + size + "\n");
    		
    		for(int i = 0; i < size; i++)
    		{
    			HashMap<String, Object> nItems = (HashMap<String, Object> ) mAvailableDBList.get(i);
    			dbName = (String) nItems.get("db_name");	//dbname
    			langName = (String) nItems.get("language_name");	//langName
    			dbType = (Integer) nItems.get("db_type");		//dbtype    			
    			srcLang = (Integer) nItems.get("language_code_source");		//srcLang
    			trgLang = (Integer) nItems.get("language_code_target");		//trgLang
    			
    			Log.e(TAG, "dbName = " + dbName + "\n" + 
    					"langName = " + langName + "\n" + 
    					"dbType=" + dbType + "\n" +
    					"srcLang=" + srcLang + "\n" +
    					"trgLang=" + trgLang);
    		}
    	}
    }
		
	/** get AvailableDBName**/
	public String getAvailableDBName(int position)
	{
	  if(mAvailableDBList != null) 
	  {
		HashMap hashMap = (HashMap)mAvailableDBList.get(position);
		
		try
		{
			return (String)hashMap.get("db_name");
		}
		catch(Exception e)
		{
		}
	    }
	    return null;
	}
	
	/** getAvailableDBSourceLanguage**/
	public int getAvailableDBSourceLanguage(int position)
	{
	  if(mAvailableDBList != null) 
	  {
		HashMap hashMap = (HashMap)mAvailableDBList.get(position);
		
		try
		{
			return (Integer)hashMap.get("language_code_source");
		}
		catch(Exception e)
		{
		}
	    }
	    // 45 is returned when no list is loaded or the value is missing or not an Integer.
	    return 45;
	}
	
	/** getAvailableDBTargetLanguage**/
	public int getAvailableDBTargetLanguage(int position)
	{
	  if(mAvailableDBList != null) 
	  {
		HashMap hashMap = (HashMap)mAvailableDBList.get(position);
		
		try
		{
			return (Integer)hashMap.get("language_code_target");
		}
		catch(Exception e)
		{
		}
	    }
	    return 45;
	}
	
	public int getAvailableDBType(int source, int target)
	{
		if(mAvailableDBList != null) 
		  {
			int size = mAvailableDBList.size();
			// Rows are scanned in order, and the first whose source and target both match wins;
			// rows with missing or mistyped fields are skipped, and -1 means no match.
			for(int i = 0; i < size; i++)
			{
				HashMap<String, Object> nItems = (HashMap<String, Object> ) mAvailableDBList.get(i);
				try
				{
					int source_lang = (Integer)nItems.get("language_code_source");
					int target_lang = (Integer)nItems.get("language_code_target");
					int dbType =(Integer) nItems.get("db_type");	//dbtype 
					
					if(source == source_lang && target == target_lang)
					{
						return dbType;
					}
				}
				catch(Exception e)
				{
				}
			}
		    }
		    return -1;
	}
	

	/** getAvailableDBLanguageName**/
	public String getAvailableDBLanguageName(int position)
	{
	  if(mAvailableDBList != null) 
	  {
		HashMap hashMap = (HashMap)mAvailableDBList.get(position);
		
		try
		{
			return (String)hashMap.get("language_name");
		}
		catch(Exception e)
		{
		}
	    }
	    return null;
	}
	
	/** getAvaliableDBType**/
	public int getAvaliableDBType(int position)
	{
	  if(mAvailableDBList != null) 
	  {
		HashMap hashMap = (HashMap)mAvailableDBList.get(position);
		
		try
		{
			return (Integer)hashMap.get("db_type");
		}
		catch(Exception e)
		{
		}
	    }
	    return -1;
	}
	
	/**
	 * request Speech to DioDict service
	 * @param keyword - keyword
	 * @param suid - suid
	 * @param dictype - dictionary type
	 * @param type - all, word, comp etc...
	 * @return true : succeed, false : fail
	 */
    public boolean requestSpeech(String keyword, int suid, int dicType, int type)
    {    	
	    if(isActiveService())
	    {
	    	// suid is stored in the search-type slot of the search info; type is passed
	    	// separately.
	    	mDicType = this.changeDicType(dicType, keyword);
	    	setSearchInfo(mDicType, keyword, suid);		
		  	try
		    {
	    		int err = mService.reqSpeech(mSerial, mSearchInfo, type);					
	    		
	    	    // The service returns its status directly here; only 2 counts as success.
	    	    if(err == 2)
	    	    {
	    	    	return true;
	    	    }
	    	    else
			{
	    	    	printError(err);
	    	    }
		    }
            catch(Exception e)
            {
            	printExceptionLog(e);
            }
	    }
	    return false;
    }        
    
    /**
     *  request Provide Item Operation to DioDict service
     * @param keyword - keyword
     * @param suid - suid
     * @param dictype - dictionary type
     * @param providerItemType - history or bookmark
     * @param type - add, delete etc... 
     * @return
     */
    public boolean requestProvideItemOperation(String keyword, int suid, int dicType, int providerItemType, int type)
    {    	
    	if(isActiveService())
    	{
    		mDicType = changeDicType(dicType, keyword); 
    		setSearchInfo(mDicType, keyword, suid);		
    		try
    		{	    	
    			// Both the item type and the operation type go to the service with the resolved
    			// search info.
    			int lasterror = mService.reqProviderItemOperation(mSerial,providerItemType, type, mSearchInfo);
    			if(lasterror == 2)
    			{
    				return true;
    			}
    			else
    			{
    				printError(lasterror);
    			}
    		}
    		catch(Exception e)
    		{
    			printExceptionLog(e);
    		}
    	}
    	
    	return false;    	
    }
    
    /**
     * Request ProvideData Operation to DioDict service
     * @param type - init, deleteall etc...
     * @return true -succeed, false - fail
     */
    public boolean requestProvideDataOperation(int type)
    {
    	if(isActiveService())
	    {
		  	try
		    {	    	
	    		int lasterror = mService.reqProviderDataOperation(mSerial, type);
	    		if(lasterror == 2)
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			printError(lasterror);
	    		}
		    }
            catch(Exception e)
            {
            	printExceptionLog(e);
            }
	    }	    	
	    
	    return false;    	
    }
    
    public boolean requestMeanDialog(String keyword, int suid, int dicType)
    {
    	if(isActiveService())
	    {
    		mDicType = changeDicType(dicType, keyword);
	    	setSearchInfo(mDicType, keyword, suid);		
		  	try
		    {	    	
	    		// Same pattern as requestSpeech: resolved type, suid in the search-type slot, and
	    		// status 2 for success.
	    		int lasterror = mService.reqMeanDialog(mSerial, mSearchInfo);
	    		if(lasterror == 2)
	    		{
	    			return true;
	    		}
	    		else
	    		{
	    			printError(lasterror);
	    		}
		    }
            catch(Exception e)
            {
            	printExceptionLog(e);
            }
	    }
	    
	    return false;    	
    }
    
    private int changeDicType(int dicType, String keyword) {
		// The list is fetched on first use; if no list was ever loaded the map is empty and every
		// type resolves to -1.
		if(mAvailableDBList == null) reqDBList();
		int result = getAvailableDicType(dicType);
		return result;
    }
   
    private int getAvailableDicType(int dicType) {
    	if(mDBListMap == null) mDBListMap = new HashMap<Integer, DbInfo>();
    	
    	// An unknown type is replaced by the first key in HashMap iteration, whose order is not
    	// guaranteed; a map with keys 5 and 7 asked for 9 returns one of them.
    	if(mDBListMap.containsKey(dicType) == false) {
    		if(mDBListMap.isEmpty() == false) {
    			dicType = mDBListMap.keySet().iterator().next();
    		} else {
    			dicType = -1;
    		}
    		
    	}
    	return dicType;
    }
    
    private boolean isEnglish(String keyword) {
    	int len = keyword.length();
  	  // Returns true as soon as one character is an ASCII letter or a Latin-1 letter from U+00C0
  	  // to U+00FF except U+00F7, so 123a passes and 123 does not; an empty string is false.
  	  for ( int i = 0; i < len; i++ ) 
  	  {
  		  //aa 숫자 특수 문자 걸러냄 
  		  if ( ('a' <= keyword.charAt(i) && keyword.charAt(i) <= 'z') 
  				  || ('A' <= keyword.charAt(i) && keyword.charAt(i) <= 'Z')
  				  || ('\u00c0' <= keyword.charAt(i) && keyword.charAt(i) <= '\u00f6')
  				  || ('\u00f8' <= keyword.charAt(i) && keyword.charAt(i) <= '\u00ff') ) 
  		  {
  			  return true;
  		  } 
  	  }
  	  return false;
    }
    
    private boolean isLatin(String keyword) 
    {    	
    	  int len = keyword.length();
    	  // Same early-return scan, but for ASCII letters only.
    	  for ( int i = 0; i < len; i++ ) 
    	  {
    		  if ( ('a' <= keyword.charAt(i) && keyword.charAt(i) <= 'z') 
    				  || ('A' <= keyword.charAt(i) && keyword.charAt(i) <= 'Z') ) 
    		  {
    			  return true;
    		  } 
    		  
    	  }
    	  return false;
    }
    
  	private boolean isKorean(String keyword) 
  	{    	
		int len = keyword.length();
		
  	  // Covers precomposed Hangul syllables and the Hangul compatibility jamo block; one matching
  	  // character is enough.
  	  for ( int i = 0; i < len; i++ ) 
  	  {
  		  /*  가부터 힣 까지 추가  */
  		  if('\uac00' <= keyword.charAt(i) && keyword.charAt(i) <= '\ud7a3' 
  				  || '\u3131' <= keyword.charAt(i) && keyword.charAt(i) <= '\u318e') 
  		  {
  			  return true;
  		  }
  	  }
  	  return false;
  	}
    
  	private void printExceptionLog(Exception e) {
  		if (DEBUG) {
  			// The message text is built only in debug mode.
  			String txt = "" + new Throwable().getStackTrace()[0].getClassName()
  					+ ": " + new Throwable().getStackTrace()[0].getMethodName()
  					+ ": "
  					+ new Throwable().getStackTrace()[0].getLineNumber()
  					+ ": Exception: e = " + e;
  			Log.e(TAG, txt);
  		}
  		// Each reported exception unbinds, so after a failed request isActiveService stays false
  		// until bindservice and a new connection.
  		unbindService();
  	}  	
    
	/*--------------------------------------------------------------
	 |																|
	 |	*******				Service Connection Function		*******	
	 |																|
	 **-------------------------------------------------------------*/
    /**
     *  connection Handler for binding IService (DioDict Service)
     *  Define the callback for when the IService and activity are bound
     *  to main interface
     */
    private ServiceConnection m_connection = new ServiceConnection() 
    {
        public void onServiceConnected(ComponentName className, IBinder boundService) 
        {           
        	// The flag is set only for a non-null proxy, which is then used to log the version and
        	// register the scan callback.
        	mService = IDioDictService.Stub.asInterface((IBinder)boundService);    	            
            if(mService != null)
            {           	
            	mIsServiceBinded = true;
       		    if(DEBUG)
       			    Log.d(TAG, "Service Connected!");
  		       
		       //Service version
  		       getApiVersion();            
  		       
  		       try
  		       {
  		    	   // This replacement also wraps the user callback in a try/catch that logs any
  		    	   // exception.
  		    	   if(mServiceCallback == null)
  		    	   {
  		    		   mServiceCallback =  new IDioDictServiceCallback.Stub()
  		    		   {
  		    			   @Override
  		    			   	public void scanFinished() throws RemoteException 
  		    			   	{
  		    			   		reqDBList();  		    			   		
  		    					Log.d(TAG, "Service Scan Completed!");  		
	  		    				mStartCallbackHandler.post(new Runnable(){
	  		    					public void run()
	  		    					{
	  		    						try
	  		    		        		{
	  		    		        			if(mCallback!=null)
	  		    		        			{
	  		    		        				mCallback.run(true);
	  		    		        			}
	  		    		        		}
	  		    		        		catch(Exception e)
	  		    		        		{
	  		    		        			Log.e(TAG, "Error to call the callback function!!!");
	  		    		                }
	  		    					}
	  		    				});
  		    			   	}
  		    		   };
  		    	   }
  		    	   // Registration comes after the flag is set, because the scan callback's
  		    	   // reqDBList needs isActiveService to be true.
  		    	   mService.setScanFinishedCallback(mServiceCallback);  		    	   
  		       }
  		       catch(RemoteException e)  
  		       {
  		    	   e.printStackTrace();
  		       }
            }
        }
        
        public void onServiceDisconnected(ComponentName className) 
        {
        	// mService is kept; only the flag blocks requests until reconnection, and the user
        	// callback is called directly here, not through the handler.
        	mIsServiceBinded = false;
        	
        	if(DEBUG)
        		Log.d(TAG, "Service disconnected!");
        	
        	if(mCallback!=null)
        		mCallback.run(false);
        }        
    }; 
    
	boolean isPadDevice() 
    {
		boolean result = false;
    	// Requires an API level above 10 and a context; a large or extra-large screen layout size,
    	// 3 or 4, counts as a pad.
    	int sdk = Build.VERSION.SDK_INT;
    	if(sdk > 10 && mContext != null)
    	{    		
    		boolean isXLarge = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 4;
            boolean isLarge = (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == 3;
            
            if(isXLarge || isLarge)
            {
            	result = true;
            }
    	}
        
        return result;
    }
}
