/*
 * Gives the editor a single clipboard, backed either by the Samsung extended clipboard or by the
 * standard ClipboardManager plus the shared BrClipboardManager store. The constructor probes for
 * the Samsung service. When it is usable, copy and paste are delegated to it and the clipboard
 * directory moves under the app's data folder. Otherwise a primary-clip listener records whether
 * the current clip came from this app's own copy. On that standard path, a copy writes text, HTML
 * or an image path into the shared store, tagged with the calling editor, and also writes the text
 * to the system clipboard. A paste compares the system text with the stored text to choose between
 * a native paste and pasting external data.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.sec.clipboard.ClipboardExManager;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.common.BrClipboardManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class EvClipboardHelper {
	public static final int CLIPBOARD_DATA_TYPE_TEXT = 0;
	public static final int CLIPBOARD_DATA_TYPE_HTML = 1;
	public static final int CLIPBOARD_DATA_TYPE_IMGPATH = 2;	
	
	/**
	 * Static and reassigned by the constructor. createClipboardDirectoty uses whatever value it
	 * holds at call time.
	 */
	public static String mClipboardRootPath = "/sdcard/.clipboard";
	
	private ClipboardManager mClipboardManager = null;
	private EvInterface mEvInterface = null;
	private EvClipboardExManager mSamsungClipboard = null;
	
    /**
     * mIsLastCopyed is true after this app's own copy. mIsCopyingAction marks the clip change
     * caused by that copy, so the listener keeps mIsLastCopyed instead of clearing it.
     */
    private  boolean mIsLastCopyed = false;
    private boolean mIsCopyingAction = false;
    private ClipboardManager.OnPrimaryClipChangedListener mOnPrimaryClipChangedListener = null;

	@SuppressWarnings("deprecation")
	public EvClipboardHelper( Activity activity )
	{
		mClipboardManager = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

		try
		{
			// A missing extended-clipboard class or method is caught below, leaving
			// mSamsungClipboard null.
			ClipboardExManager samsung = (ClipboardExManager)activity.getSystemService("clipboardEx");

			if( samsung != null )
			{
				mSamsungClipboard = new EvClipboardExManager( activity, samsung );
				if( mSamsungClipboard != null )
				{
					boolean bClip = mSamsungClipboard.isSamsungClipboard();
					if( bClip )
					{
						// For example, a files dir of "<app>/files" gives "<app>/.clipboard".
						mClipboardRootPath = activity.getFilesDir().getParent() + "/.clipboard";
					}
					else
					{
						mSamsungClipboard.thisFinalize();
						mSamsungClipboard = null;
					}
				}
			}

		}
		catch (NoClassDefFoundError e){

			if( mSamsungClipboard != null ){
				
				mSamsungClipboard.thisFinalize();
				mSamsungClipboard = null;
			}
		}
		catch (NoSuchMethodError ex){
			
			if( mSamsungClipboard != null )
			{	
				mSamsungClipboard.thisFinalize();
				mSamsungClipboard = null;
			}	
		}

        // Runs after the root path is chosen, so the directory is created at the final location.
        createClipboardDirectoty();

		if( mSamsungClipboard == null )
		{
	        // A clip change caused by this app's copy only consumes mIsCopyingAction, while any
	        // other change clears mIsLastCopyed. Doing so forces the next paste down the
	        // non-native path.
	        mOnPrimaryClipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener()
	        {
	            @Override
	            public void onPrimaryClipChanged()
	            {
	                CMLog.v("addPrimaryClipChangedListener", "addPrimaryClipChangedListener");

	                if(mIsCopyingAction != true)
	                {
	                    mIsLastCopyed = false;
	                }

	                mIsCopyingAction = false;
	            }
	        };
	        
	        mClipboardManager.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener);	
		}
	}

	/**
	 * After this call, all methods take the standard ClipboardManager route.
	 */
	public void onChangeScreen()
	{
		if( mSamsungClipboard != null )
		{
			mSamsungClipboard.thisFinalize();
			mSamsungClipboard = null;
		}
	}	

	/**
	 * Unregisters the clip listener before the manager reference is dropped.
	 */
	public void thisFinalize()
	{
	    if( mClipboardManager != null && mOnPrimaryClipChangedListener != null )
	    {
	        mClipboardManager.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener);
	        mOnPrimaryClipChangedListener = null;
	    }
		mClipboardManager = null;
		mClipboardManager = null;

		if( mSamsungClipboard != null )
		{
			mSamsungClipboard.thisFinalize();
			mSamsungClipboard = null;
		}
	}

	/**
	 * On the Samsung path any stored item counts, whatever its format. On the standard path only
	 * non-empty text counts.
	 */
	public boolean hasText()
	{
		if( mSamsungClipboard == null )
		{
			if( mClipboardManager != null )
			{
				String str = getText();	
				if( str != null && str.length() > 0 )
					return true;
				else
					return false;
			}
		}
		else
		{
			int nSize = mSamsungClipboard.getDataListSize();
			if( nSize > 0 )
				return true;
			else
				return false;
		}	
		return false;
	}

	/**
	 * On the standard path the result is "" for an empty clipboard or a non-text first item. It is
	 * null only when the manager is gone.
	 */
	public String getText()
	{
		String strSystem = null;
		
		if( mSamsungClipboard == null )
		{
			if( mClipboardManager != null )
			{
				ClipData data = mClipboardManager.getPrimaryClip();
				strSystem = "";
				
				if( data != null && data.getItemCount() > 0 )
				{
					ClipData.Item item = data.getItemAt( 0 ); // word/excel
					if( item != null)
					{
						CharSequence strTxt = item.getText();	
						if( strTxt != null )		
							strSystem = strTxt.toString();	
					}
				}
			}
		}
		else
		{
			strSystem = mSamsungClipboard.getText();
		}
		return strSystem;
	}
	
    public void setText( String str )
    {
    	if( mSamsungClipboard == null )
    	{
    		if( mClipboardManager != null )
    		{
	            ClipData data = ClipData.newPlainText( "", str );
	            mClipboardManager.setPrimaryClip(data);                 
    		}
    	}
    	else
    	{
    		mSamsungClipboard.setText( str );
    	}
        return;
    }

	/**
	 * With the Samsung clipboard the result only means the request was issued. Otherwise the
	 * shared store is read and closed before anything is pasted, and each entry that is absent
	 * becomes "".
	 */
	public boolean doPaste( EvInterface evi, int nDoctype, int sheet_paste_type )
	{
		if( mSamsungClipboard != null )
			return mSamsungClipboard.doPaste(evi,nDoctype, sheet_paste_type );
		else
		{
			String strSystem;
			BrClipboardManager browserClipboard = new BrClipboardManager();
			browserClipboard.Open( "get", "" );
			byte[] bhtml = browserClipboard.GetData( "html" );
			byte[] bimgpath = browserClipboard.GetData( "imgpath" );
			byte[] btext = browserClipboard.GetData( "text" );
			String from = browserClipboard.GetCaller();
			browserClipboard.Close();
			
			String html = "";
			if( bhtml != null )
				html = new String( bhtml );
			String imgpath = "";
			if( bimgpath != null )
				imgpath = new String( bimgpath );
			String text = "";
			if( btext != null )
				text = new String( btext );
			
			boolean nSamePO = false;
			if( from.compareTo( "po_word" ) == 0 || from.compareTo( "po_sheet" ) == 0 || from.compareTo( "po_slide" ) == 0 )
				nSamePO = true;
	
	
			mEvInterface = evi;
	
			// Returns false without pasting when no engine interface is given.
			if( mEvInterface == null )
				return false;
	
			strSystem = getText();
		
			boolean bGEData = true;
			// Sheets (type 2) always allow a native paste. Other documents allow it only when bit
			// 24 of the editor status is set.
			if( nDoctype != 2 )
			{
				EV.BWP_OP_INFO BWPOpInfo = mEvInterface.IGetBWPOpInfo_Editor();
				if( BWPOpInfo != null )
				{
					if( ( BWPOpInfo.nStatusOP &  ( 0x00000001 << 24 ) ) == 0 )
						bGEData = false;
				}
			}
			
			// Equal text means the system clipboard still holds what the shared store holds.
			// Native paste passes null data, except sheet paste type 6, which still passes the
			// text.
			if( strSystem != null && strSystem.compareTo( text ) == 0  )
			{
				if( mIsLastCopyed && bGEData )
				{
					switch( sheet_paste_type )
					{
					default:
						mEvInterface.IEditDocument( 2, 0, null );
						break;
					case 3:
						mEvInterface.IEditDocument( 3, 0, null );
						break;
					case 4:
						mEvInterface.IEditDocument( 4, 0, null );
						break;
					case 6:
						mEvInterface.IEditDocument( 6, 0, strSystem );
						break;
					}
				}
				else
				{
					// In a sheet, the default paste type prefers the image path over text. Word
					// and slide documents take the image path first, then HTML, then text.
					if( nDoctype == 2 ) // excel.
					{
						switch( sheet_paste_type )
						{
						default:
							if( imgpath.length() > 0 )		// imgpath
								mEvInterface.IEditDocument( 2, 2, imgpath );				
							else
								mEvInterface.IEditDocument( 2, 0, text );
							break;
						case 3:
							mEvInterface.IEditDocument( 3, 0, text );
							break;
						case 4:
							mEvInterface.IEditDocument( 4, 0, text );
							break;
						case 6:
							mEvInterface.IEditDocument( 6, 0, text );
							break;
						}
					}
					else // word, pt
					{
						if( imgpath.length() > 0 )		// imgpath
							mEvInterface.IEditDocument( 2, 2, imgpath );				
						else if( html.length() > 0 )	// html
							mEvInterface.IEditDocument( 2, 1, html );
						else	// text
							mEvInterface.IEditDocument( 2, 0, text );
					}
				}
			}
			else
			{
				// The system text came from elsewhere (or is null without a manager), so it is
				// pasted as plain text. The shared store is then emptied so stale data is not
				// reused next time.
				switch( sheet_paste_type )
				{
				default:
					mEvInterface.IEditDocument( 2, 0, strSystem );
					break;
				case 3:
					mEvInterface.IEditDocument( 3, 0, strSystem );
					break;
				case 4:
					mEvInterface.IEditDocument( 4, 0, strSystem );
					break;
				case 6:
					mEvInterface.IEditDocument( 6, 0, strSystem );
					break;
				}
				
				BrClipboardManager browserClipboardEmpty = new BrClipboardManager();
				browserClipboardEmpty.Open( "set", "" );
				browserClipboardEmpty.Empty();
				browserClipboardEmpty.Close();
			}
		}
		return true;
	}

	/**
	 * Writes the bitmap as a JPEG at quality 85. Returns false if the file cannot be opened, or if
	 * flush or close fails.
	 */
	public static boolean bitmap2File( Bitmap bm, String path )
	{
		boolean bRet = false;

		File file = new File( path );
		FileOutputStream fOut = null;
		try
		{
			fOut = new FileOutputStream(file);
		} catch ( FileNotFoundException e1 )
		{
			return bRet;
		}

		bm.compress(Bitmap.CompressFormat.JPEG, 85, fOut);
		try
		{
			fOut.flush();
			fOut.close();
			bRet = true;
		}
		catch (IOException e){
			return bRet;
		}
		return bRet;
	}	
	
	/**
	 * Returns null when the file cannot be decoded or decoding throws.
	 */
	public static Bitmap file2Bitmap( String path )
	{
		Bitmap bmp = null;
		
		try 
		{
			bmp = BitmapFactory.decodeFile( path );
		}
		catch( Exception e ) 
		{
			return bmp;
		}
		return bmp;
	}

	/**
	 * Null or empty text cancels the copy, even for HTML or image types. Both flags are set before
	 * setText, so the listener it triggers consumes mIsCopyingAction and keeps mIsLastCopyed true.
	 */
	public void OnEditCopyCut( EvInterface inf, int caller, int nType, String str, String html )
	{
		if( str == null  || str.length() == 0 )
			return;
		
		if( mSamsungClipboard != null )
		{
			mSamsungClipboard.OnEditCopyCut( caller, nType, str, html );
			return;
		}
		
		mIsLastCopyed = true;
		mIsCopyingAction = true;

		String from = "";
		// Callers 1, 2 and 3 map to the store's caller tags, and any other caller gets "".
		if( caller == 1 ) // word
			from = "po_word";
		else if( caller == 2 )  // excel
			from = "po_sheet";
		else if( caller == 3 ) // pt
			from = "po_slide";
		
		BrClipboardManager browserClipboard = new BrClipboardManager();

		browserClipboard.Open( "set", from );

		// Text is always stored. The second string is stored under "html" or "imgpath" only for
		// those types when non-empty.
		browserClipboard.SetData( "text", str.getBytes() );
		
		if( html != null ){
			if( html.length() > 0 ){

				if( nType == CLIPBOARD_DATA_TYPE_HTML )
					browserClipboard.SetData( "html", html.getBytes() );
				else if( nType == CLIPBOARD_DATA_TYPE_IMGPATH )
					browserClipboard.SetData( "imgpath", html.getBytes() );		
			}
		}
	
		browserClipboard.Close();
		
		if( mClipboardManager != null )
			setText( str );
	}
	
	/**
	 * Ensures the root path is a directory with mode 0711 (owner full access; group and others
	 * traverse only), replacing a plain file at that path. Returns false only when delete or mkdir
	 * fails. A permission failure is printed and still returns true.
	 */
	public static boolean createClipboardDirectoty(){
		
		boolean nSuccess = true;
		
		File file = new File( mClipboardRootPath );

		if( file.exists() )
		{
			if( file.isDirectory() )
			{
				try
				{ 
					FileUtils.changePermissons( file, 0711, false ); 
					nSuccess = true;
				}
				catch (Exception e) 
				{ 
					e.printStackTrace(); 
				} 
			}
			else
			{
				if( file.delete() )
				{
					if( file.mkdir() )
					{
						try
						{ 
							FileUtils.changePermissons( file, 0711, false ); 
							nSuccess = true;
						}
						catch (Exception e) 
						{ 
							e.printStackTrace(); 
						} 
					}
					else
						nSuccess = false;
				}
				else
					nSuccess = false;
			}
		}
		else
		{
			if( file.mkdir() )
			{
				try
				{ 
					FileUtils.changePermissons( file, 0711, false );
					nSuccess = true;
				}
				catch (Exception e) 
				{ 
					e.printStackTrace(); 
				} 
			}
			else
				nSuccess = false;
		}
		return nSuccess;
	}
	
	public EvClipboardExManager getSamsungClipboard(){
		
		return mSamsungClipboard;
	}
}
