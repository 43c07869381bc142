/*
 * Connects the editor's copy and paste to the Samsung extended clipboard service. A copy records
 * the caller, type, text and data as a backup, then stores the content as text, an HTML fragment
 * or a bitmap path. A paste starts with doPaste, which saves the engine interface, document type
 * and sheet paste type and then asks the service for data through a paste-event binder. When the
 * service calls back, the received clip is compared with the backup. A match means a "native"
 * paste, which sends null so the engine uses its own copy; otherwise the clip's string is sent.
 * The decision is posted to a Handler, which calls IEditDocument.
 */
package com.privenex.office.baseframe.porting;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataBitmap;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class EvClipboardExManager {
	private ClipboardExManager mClipboardExManager = null;
	private Activity mActivity = null;
	private int mSheetPasteType = 0;
	private String mBackupText;
	private String mBackupData;
	private int mBackupType;
	private int mBackupCaller;
	private EvInterface mEvInterface = null;
	private int mDocType;
	/**
	 * Built with the no-argument constructor, so the Handler runs on the looper of the thread that
	 * constructed this object. Binder callbacks are posted here and do not call the engine
	 * directly. Sheet paste types 3 and 4 pass through as the first IEditDocument argument, and
	 * any other value becomes 2.
	 */
	protected final Handler messageHandler =  new Handler(){

		@Override
		public void handleMessage(Message msg) {

			Bundle bundle = msg.getData();
			int nDataType = bundle.getInt("type");
			String strData = bundle.getString("data");
			int shpae_paste_type = bundle.getInt("sheet_paste_type",0);
			boolean bNative = bundle.getBoolean("native");
			
			// A native paste hands the engine null data so it pastes from its own internal copy,
			// not the clipboard string.
			if( bNative == true )
			{
				if( shpae_paste_type == 3 )
					mEvInterface.IEditDocument( 3, nDataType, null );
				else if( shpae_paste_type == 4 )
					mEvInterface.IEditDocument( 4, nDataType, null );
				else
					mEvInterface.IEditDocument( 2, nDataType, null );
			}
			else
			{
				if( shpae_paste_type == 3 )
					mEvInterface.IEditDocument( 3, nDataType, strData );
				else if( shpae_paste_type == 4 )
					mEvInterface.IEditDocument( 4, nDataType, strData );
				else
					mEvInterface.IEditDocument( 2, nDataType, strData );
			}
		}
	};
	
	public EvClipboardExManager( Activity act, ClipboardExManager clipboardExManager )
	{
		mActivity = act;
		mClipboardExManager = clipboardExManager;		
		// The paste event must be non-null: isSamsungClipboard and doPaste both return false while
		// it is null.
		mPasteEvent = new IClipboardDataPasteEventImpl();
	}

    /**
     * The message packs the data type, the string, the native flag and the sheet paste type into a
     * Bundle, under the keys that handleMessage reads back.
     */
    private Message pasteMsg( int type, String data, boolean isnative, int sheet_paste_type )
    {
    	Message headerMessage = messageHandler.obtainMessage();
    	headerMessage.what = HEADER_POPUP_THREAD;
    	Bundle bundle = new Bundle();
    	bundle.putInt("type",type);
    	bundle.putString("data",data);
    	bundle.putBoolean("native",isnative);
    	bundle.putInt("sheet_paste_type",sheet_paste_type);
    	headerMessage.setData(bundle);
    	return headerMessage;
    }	
    
    private static final int HEADER_POPUP_THREAD = 0;	
    
    /**
     * Clears every reference, so isSamsungClipboard and doPaste then return false. The copy and
     * getter methods must not be called after this.
     */
    public void thisFinalize()
    {
		mClipboardExManager = null;
		mActivity = null;
		mBackupText = null;
		mBackupData = null;
		mPasteEvent = null;
		mEvInterface = null;
    }
	
	// text clipboard
	public void setText( String text )
	{
		ClipboardDataText Text = new ClipboardDataText();
		Text.SetText( text );
		try
		{
			// If the platform lacks this method, the copy is silently skipped.
			mClipboardExManager.setData( mActivity, Text );
		}
		catch (NoSuchMethodError ex)
		{
			return ;
		}		
	}
	
	// html clipboard
	public void setHtml( String data )
	{
		String sdk_version = Build.VERSION.RELEASE;
		int pos = sdk_version.indexOf( "." );
		pos = sdk_version.indexOf(".", pos + 1);
		if( -1 != pos)
			sdk_version = Build.VERSION.RELEASE.substring(0, pos );
		try
		{
			ClipboardDataHTMLFragment html = new ClipboardDataHTMLFragment();
			html.SetHTMLFragment( data );
			
			mClipboardExManager.setData( mActivity, html );
		}
		catch (NoSuchMethodError ex)
		{
			return;
		}		
	}
	
	// img path clipboard
	public void setImgPath( String data )
	{
		String sdk_version = Build.VERSION.RELEASE;
		int pos = sdk_version.indexOf( "." );
		pos = sdk_version.indexOf(".", pos + 1);
		if( -1 != pos)
			sdk_version = Build.VERSION.RELEASE.substring(0, pos );
		try
		{
			ClipboardDataBitmap bm = new ClipboardDataBitmap();
			String dataUrl = "file://" + data;
			bm.SetBitmapPath( data, dataUrl );
			
			mBackupData = dataUrl;
			
			mClipboardExManager.setData( mActivity, bm );
		}
		catch (NoSuchMethodError ex)
		{
			return;
		}		
	}	
	
	public String getText()
	{
		// Format 2 is requested, and the result is cast as text data.
		ClipboardData data = mClipboardExManager.getData( mActivity, 2 );
		if( data != null )
		{
			ClipboardDataText txt = (ClipboardDataText)data;
			CharSequence strTxt = txt.GetText();

			return strTxt.toString();
		}
		return null;			
	}

	/**
	 * Returns 0 both for an empty clipboard and when the service lacks the method.
	 */
	public int getDataListSize()
	{
		int nSize = 0;
		
		try
		{
			nSize = mClipboardExManager.getDataListSize();
		}
		catch (NoSuchMethodError e)
		{
			return 0;
		}
		return nSize;
	}
	
	/**
	 * Probes the service by calling getDataListSize and discards the count. It is true only when
	 * both fields are set and the call exists.
	 */
	public boolean isSamsungClipboard()
	{
		boolean bClipboard = false;

		if( mClipboardExManager != null && mPasteEvent != null )
		{
	        try {
	        	mClipboardExManager.getDataListSize();
	        	bClipboard = true;
	        }
	        catch (NoSuchMethodError e)
			{				
				return false;
			}		
		}	
		return bClipboard;
	}
	
	/**
	 * Returns true once the asynchronous request is issued, not when the paste happens. The saved
	 * interface, document type and sheet paste type are read later by the callback.
	 */
	public boolean doPaste( EvInterface evi, int docType, int sheet_paste_type )
	{
		boolean bClipboard = false;

		if( mClipboardExManager != null && mPasteEvent != null )
		{	
			mEvInterface = evi;
			mSheetPasteType = sheet_paste_type;
			mDocType = docType;
			
	        try {
	        	mClipboardExManager.getData( mActivity, 4, mPasteEvent );
	        	bClipboard = true;
	        }
	        catch (NoSuchMethodError e)
			{				
				return false;
			}
		}
		return bClipboard;
	}

	/**
	 * The backup is recorded before the clipboard write, so a later paste can recognise its own
	 * content. A type other than 0, 1 or 2 only updates the backup.
	 */
	public void OnEditCopyCut( int caller, int nType, String text, String data )
	{
		mBackupType = nType;
		mBackupCaller = caller;
		mBackupText = text;
		mBackupData = data;
		
		if( nType == 0 )
			setText( text );
		else if( nType == 1 )		
			setHtml( data );
		else if( nType == 2 )		
			setImgPath( data );		
	}
	
    IClipboardDataPasteEventImpl mPasteEvent = null;
    
	/**
	 * Adapts the service's binder callback: the Stub forwards into this object's
	 * onClipboardDataPaste, and asBinder hands that Stub to the service.
	 */
	class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent 
	{
		private final IClipboardDataPasteEvent.Stub mBinder = new IClipboardDataPasteEvent.Stub()
		{

			@Override
			public void onClipboardDataPaste(ClipboardData data)
			{
				try
				{
					// A RemoteException from the forwarded call is only printed, so the callback
					// never throws back into the service.
					IClipboardDataPasteEventImpl.this.onClipboardDataPaste( data );
				} catch ( RemoteException e )
				{
					e.printStackTrace();
				}
			}
		};
		
		@Override
		public IBinder asBinder()
		{
			return mBinder;
		}
		
		@Override
		public void onClipboardDataPaste(ClipboardData data) throws RemoteException
		{
			// Uses the document type saved by the most recent doPaste.
			int cur_doctype = mDocType;

				int nType = data.GetFomat();
				switch ( nType )
				{
				// Text clip (format 2).
				case 2:
					{

						ClipboardDataText txt = (ClipboardDataText)data;
						CharSequence strTxt = txt.GetText();
						if (strTxt == null)
							break;
					
						String strSystem = strTxt.toString();	
						
						if( strSystem == null )
							break;

						// In a sheet, the paste is native only when all of these match: same
						// caller document type, identical text and a text copy (type 0). For
						// example, copying "A1" as text in a sheet and pasting "A1" there is
						// native, while pasting "A1" that came from another app is not.
						if( cur_doctype == 2 ) // excel
						{
							// copy 시 backup 해놓은 정보와 현재 paste할 정보가 같으며 copy할때도 text copy 한것인 경우에 native로 처리한다.
							if( mBackupCaller == cur_doctype &&
								mBackupText != null &&
								strSystem.compareTo( mBackupText ) == 0 &&
								mBackupType == 0 )								
								messageHandler.sendMessage( pasteMsg( 0, strSystem, true, mSheetPasteType ) );
							else
								messageHandler.sendMessage( pasteMsg( 0, strSystem, false, mSheetPasteType ) );
						}
						else // word,pt
						{
							// Other document types always receive the text as data, with sheet
							// paste type 0.
							messageHandler.sendMessage( pasteMsg( 0, strSystem, false, 0 ) );
						}											
						break;
					}
				// HTML clip (format 4). A sheet only takes its plain-text alternate format, and
				// nothing is posted when that alternate is missing.
				case 4:					
					{
						ClipboardDataHTMLFragment html = (ClipboardDataHTMLFragment) data;
						CharSequence csHtml = html.GetHTMLFragment();
						if (csHtml == null)
							break;	
						String strHtml = csHtml.toString();
						if( strHtml == null )
							break;
						
						if( cur_doctype == 2 )  // excel
						{
							ClipboardDataText txt = (ClipboardDataText) html.GetAlternateFormat( 2 );					
							
							if( txt != null )
							{
								CharSequence strTxt = txt.GetText();
								if (strTxt == null)
									break;								
								
								String strSystem = strTxt.toString();		
								
								if( strSystem == null )
									break;
								
								messageHandler.sendMessage( pasteMsg( 0, strSystem, false, mSheetPasteType ) );
							}						
						}
						else // word, pt
						{
							// A native HTML paste needs bit 24 of the editor's status set, a
							// non-empty HTML string equal to the backup, an HTML copy (type 1) and
							// the same caller type.
							EV.BWP_OP_INFO BWPOpInfo = mEvInterface.IGetBWPOpInfo_Editor();
							if( ( BWPOpInfo.nStatusOP &  ( 0x00000001 << 24 ) ) != 0 && 
								strHtml.length() > 0 &&
								mBackupData != null &&	// copy 시 backup한 정보와 같으며 copy 할때도 html copy 한것인 경우에 native로 처리한다.
								strHtml.compareTo( mBackupData ) == 0 &&
								mBackupType == 1 &&
								mBackupCaller == cur_doctype
									)
								messageHandler.sendMessage( pasteMsg( 1, strHtml, true, 0 ) );
							else
								messageHandler.sendMessage( pasteMsg( 1, strHtml, false, 0 ) );
						}											
						break;
					}
					
				// Bitmap clip (format 3). The clip's HTML URL is compared with the file URL that
				// setImgPath stored, while the paste itself carries the bitmap path.
				case 3:
					{
						ClipboardDataBitmap bmp = (ClipboardDataBitmap) data;
						String img_path = bmp.GetBitmapPath();

						// paste 할 html의 file path가 backup한 정보와 동일하고 이전에 copy 할때도 img copy 한것인 경우에 native로 처리한다.
						String url_path = bmp.GetHtmlUrl();
						if( cur_doctype == 2 )		// excel
						{
							// A sheet document type requires the activity to be a
							// SheetEditorActivity: its interface must report clipboard data held
							// by the engine.
							if( ((SheetEditorActivity)mActivity).mEvInterface.ISheetIsClipboardData() &&
								url_path != null && 
								url_path.length() > 0 &&
								mBackupData != null &&
								url_path.compareTo( mBackupData ) == 0 &&
								mBackupType == 2 &&
								mBackupCaller == cur_doctype
									)
								messageHandler.sendMessage( pasteMsg( 2, img_path, true, 0 ) );
							else
								messageHandler.sendMessage( pasteMsg( 2, img_path, false, 0 ) );
						}
						else // word, pt
						{
							EV.BWP_OP_INFO BWPOpInfo = mEvInterface.IGetBWPOpInfo_Editor();
							if( ( BWPOpInfo.nStatusOP &  ( 0x00000001 << 24 ) ) != 0 && 
								url_path != null && 
								url_path.length() > 0 &&
								mBackupData != null &&
								url_path.compareTo( mBackupData ) == 0 &&
								mBackupType == 2 &&
								mBackupCaller == cur_doctype
                                    )
								messageHandler.sendMessage( pasteMsg( 2, img_path, true, 0 ) );
							else
							{	
								messageHandler.sendMessage( pasteMsg( 2, img_path, false, 0 ) );
							}
								
						}
						break;
					}
					
				// Any other format posts nothing.
				default:
					break;
				};	
	
				// Every handled or ignored format reaches this line, so the service's clipboard
				// dialog is dismissed after each callback.
				mClipboardExManager.dismissUIDataDialog();
		}
	}
	
	public ClipboardExManager getClipboardManager()
	{
		return mClipboardExManager;
	}
}
