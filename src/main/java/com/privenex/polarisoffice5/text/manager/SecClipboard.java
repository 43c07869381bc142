/*
 * Wraps an android.sec.clipboard ClipboardExManager so the text editor can copy text, read it
 * back, show or hide the clipboard dialog and receive pastes. A paste runs in steps: doPaste hands
 * m_pasteEvent to the manager, which later calls onClipboardDataPaste through its binder. The text
 * is then posted to messageHandler, which passes it to the owning TextEditorActivity. The
 * synchronized m_nowProgress flag lets one paste through at a time.
 */
package com.privenex.polarisoffice5.text.manager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.sec.clipboard.ClipboardExManager;
import android.sec.clipboard.IClipboardDataPasteEvent;
import android.sec.clipboard.data.ClipboardData;
import android.sec.clipboard.data.list.ClipboardDataHTMLFragment;
import android.sec.clipboard.data.list.ClipboardDataText;

import com.privenex.polarisoffice5.text.main.TextEditorActivity;

public class SecClipboard
{
	private Activity m_activity = null;
	/* Samsung Clipboard Instance */
	private ClipboardExManager m_clipboard = null;
	
	/* implements from IClipboardDataPasteEvent */
	private IClipboardDataPasteEventImpl m_pasteEvent = null;
	
	/* Now-Clipboard in Progress flag */
	private boolean m_nowProgress	= false;
	
	public SecClipboard(Activity activity, ClipboardExManager secclipboard)
	{
		m_activity	= activity;
		m_clipboard	= secclipboard;
		m_pasteEvent = new IClipboardDataPasteEventImpl();
		m_nowProgress = false;
	};


	/**
	 * If the framework lacks setData, the NoSuchMethodError is swallowed and nothing is copied.
	 */
	public void setText(String content)
	{
		ClipboardDataText secdata = new ClipboardDataText();
		secdata.SetText(content);
		
		try
		{
			m_clipboard.setData(m_activity, secdata);
		}
		catch(NoSuchMethodError e) 
		{
			
		}
    }
    
    
    /**
     * Reads format 2 synchronously; the cast treats this format as plain text. Returns null when
     * the clipboard gives no data.
     */
    public String getText()
    {
    	ClipboardData data = m_clipboard.getData(m_activity, 2);
    	String text = null;
    	if (data != null)
		{
			ClipboardDataText mpd = (ClipboardDataText) data;
			text = mpd.GetText().toString();
		}
    	
    	return text;
    }
    
    
    public boolean isSamsungClipboardOpened()
    {
    	return m_clipboard.isShowing();
    }
    
    
    public void openClipboard()
    {
    	m_clipboard.showUIDataDialog();
    }
    
    
    /**
     * Probes for the extended clipboard API by calling getDataListSize. Returns false when either
     * reference is null, as after thisFinalize, or when the method does not exist.
     */
    public boolean isSamsungClipboard()
    {
    	boolean result = false;
    	
    	if ( m_clipboard == null || m_pasteEvent == null )
    		return result;
    	
    	try
    	{
    		m_clipboard.getDataListSize();
    		result = true;
    	}
    	catch(NoSuchMethodError e){}
    	
    	return result;
    }
    
    
    public void dismissUIPanel()
    {
    	if( m_clipboard.isShowing() )
    	{
    		m_clipboard.dismissUIDataDialog();
    	}
    }
    
    
    /**
     * Only starts the paste. True means the request was handed over, not that text arrived; the
     * text comes later in onClipboardDataPaste.
     */
    public boolean doPaste()
    {
    	boolean result = false;
    	
    	if ( m_clipboard == null || m_pasteEvent == null )
    		return result;
    	
		try
		{
			m_clipboard.getData(m_activity, 2, m_pasteEvent);
			result = true;
		}
		catch(NoSuchMethodError e){}

    	return result;
    }
    
    
    /**
     * Afterwards isSamsungClipboard and doPaste return false. The other methods dereference
     * m_clipboard without a check and must not be called.
     */
    public void thisFinalize()
    {
    	m_activity = null;
    	m_clipboard = null;
    	m_pasteEvent = null;
    }
    
    
    public int getDataListSize()
    {
    	int size = 0;
    	
    	try
		{
    		size = m_clipboard.getDataListSize();
		}
		catch(NoSuchMethodError e){}
    	
    	return size;
    }
    
    
    /**
     * Synchronized so the paste callback and other callers read and write the flag under one lock.
     */
    public synchronized void setNowProgress(boolean nowProgress)
    {
    	m_nowProgress = nowProgress;
    }
    
    
    public synchronized boolean getNowProgress()
    {
    	return m_nowProgress;
    }
    
    
    class IClipboardDataPasteEventImpl implements IClipboardDataPasteEvent
	{
		private final Stub mBinder = new Stub()
		{
			public void onClipboardDataPaste( final ClipboardData data )
			{
				try
				{
					IClipboardDataPasteEventImpl.this.onClipboardDataPaste( data );
				}
				catch( final RemoteException e )
				{
					e.printStackTrace();
				}
			}
		};
		
		 public IBinder asBinder()
		 {
			 return mBinder;
		 }
		
		 public void onClipboardDataPaste( final ClipboardData data ) throws RemoteException 
		 {
			 // Ignores the callback while a paste is in progress. This class clears the flag only
			 // when the data carries no text, so after a delivered paste further callbacks are
			 // dropped until setNowProgress(false) is called.
			 if (getNowProgress() == false)
			 {
				 setNowProgress(true);

				 CharSequence charSequence = null;
				 String strText = null;
				 boolean isText = false;

				 // Check DATA Format Type
				 switch (data.GetFomat())
				 {
					 case 2 :
					 case 4 :
					 {
						 if (data.GetFomat() == 4)
						 {
							 ClipboardDataHTMLFragment itemText = (ClipboardDataHTMLFragment)data;
							 charSequence = itemText.getText();
						 }
						 else
						 {
							 ClipboardDataText itemText = (ClipboardDataText)data;
							 charSequence = itemText.GetText();
						 }

						 if (charSequence != null)
						 {
							 strText = charSequence.toString();

							 if (strText != null)
								 isText = true;
						 }
					 }
					 break;
				 }

				 // Check DATA lengh
				 if (isText == true && strText.length() > 0)
				 {
					 // Routes the text through the Handler so onPasteSamsungClipboard runs on the
					 // Handler's looper thread rather than the callback's. The bundle key must
					 // match the one read in handleMessage.
					 Message message = messageHandler.obtainMessage();
					 Bundle bundle = new Bundle();
					 bundle.putString("data", strText);
					 message.setData(bundle);
					 messageHandler.sendMessage(message);

					 m_clipboard.dismissUIDataDialog();
				 }
				 else
				 {
					 setNowProgress(false);
				 }
			 }
		 }
	}
    
    
	private Handler messageHandler = new Handler()
	{
		public void handleMessage(Message message)
		{
			Bundle data = message.getData();
			String strdata = data.getString("data");
			
			((TextEditorActivity)m_activity).onPasteSamsungClipboard(strdata);
		}
	};
}
