/*
 * Routes an incoming open request to the matching editor or viewer activity, then finishes itself
 * without an animation. onCreate reads the request kind from the INTCMD extra. Kind 1 opens the
 * path in key_new_file, and kinds 2 and 3 open key_template_file. Any other kind resolves a path
 * through getOpenFilePath, which uses key_filename, a file: URI, or a private copy of a content
 * stream. processOpen picks the target activity from the lower-cased extension, stops when the
 * document is already open, forwards the broadcast, auto-save and sync extras, and records the
 * path in the recent-file list.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.ppt.SlideLayoutActivity;
import com.privenex.polarisoffice5.ppt.SlideShowActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;
import com.privenex.polarisoffice5.viewer.ViewerActivity;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class OfficeLauncherActivity extends Activity
{	
	public final static String LOG_CAT = "OfficeLauncherActivity";

	/*************************************************************************************
	 * File Extensions
	 *************************************************************************************/
	// DOC
	final static String DM_EXT_WORD		= ".doc";
	/**
	 * processOpen compares these constants with the lower-cased suffix that starts at the last
	 * dot, so each constant keeps its leading dot and is written in lower case.
	 */
	final static String DM_EXT_DOT		= ".dot";
	final static String DM_EXT_WORD_X	= ".docx";	
	final static String DM_EXT_DOTX		= ".dotx";	
	// XLS
	final static String DM_EXT_SHEET	= ".xls";
	final static String DM_EXT_XLT		= ".xlt";
	final static String DM_EXT_SHEET_X	= ".xlsx";	
	final static String DM_EXT_XLTX		= ".xltx";	
	// PPT
	final static String DM_EXT_SLIDE	= ".ppt";
	final static String DM_EXT_POT		= ".pot";
	final static String DM_EXT_SLIDE_X	= ".pptx";
	final static String DM_EXT_POTX		= ".potx";	
	final static String DM_EXT_PPS		= ".pps";
	final static String DM_EXT_PPSX		= ".ppsx";
	// PDF
	final static String DM_EXT_PDF		= ".pdf";
	// HWP
	final static String DM_EXT_HWP		= ".hwp";
	// TXT
	final static String DM_EXT_TXT		= ".txt";
	final static String DM_EXT_ASC		= ".asc";
	final static String DM_EXT_CSV		= ".csv";
	final static String DM_EXT_RTF		= ".rtf";
	final static String DM_EXT_XML		= ".xml";
	
	final static String DM_GMAIL_URI = "gmail-ls";
	final static String DM_GMAIL_CONTENT_URI = "content://gmail-ls/messages/";
	final static String DM_GMAIL_ATTINFO = "joinedAttachmentInfos";
	final static String DM_EMAIL_URI = "com.android.email.attachmentprovider";
	final static String DM_EMAIL_CONTENT_URI = "content://com.android.email.provider/attachment";
	final static String DM_EMAIL_FILENAME = "fileName";

	/**
	 * Copied from key_new_file in onCreate and forwarded unchanged, even when null, as
	 * key_new_file to whichever activity processOpen starts.
	 */
	private String mNewFilePath = null;

	/**
	 * Read from the extras only when the broadcast feature check passes. The master flag is read
	 * only when broadcast mode is on, so otherwise it stays false.
	 */
	private boolean m_bBroadcastMode = false;
	private boolean m_bBroadcastMaster = false;
	
	/**
	 * INTCMD value from the launching intent, or -1 when it is absent. onActivityResult keeps it
	 * to repeat the same kind of open.
	 */
	private int mOpenType = -1;
	/**
	 * Value of key_auto_save_test. processOpen forwards it as is only when it is 4, and sends 0 in
	 * every other case.
	 */
	private int mAutoSaveTest = -1;
	
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate( savedInstanceState );
		
		Intent intent = getIntent();
		Bundle e = intent.getExtras();
		if ( e != null )
		{
			mNewFilePath = e.getString("key_new_file");
			if(CMModelDefine.HOME.USE_BROADCAST(this))
			{
				m_bBroadcastMode = e.getBoolean("key_broadcast_mode", false);
				if(m_bBroadcastMode)
					m_bBroadcastMaster = e.getBoolean("key_broadcast_master", false);
			}
		}
		
		// Read from the intent itself rather than from e, so a missing extras bundle still yields
		// the default -1.
		mAutoSaveTest = intent.getIntExtra("key_auto_save_test", -1);
		
		mOpenType = intent.getIntExtra("INTCMD", -1);
		

		//////////////////////////////////////////////////////////////////////////////////
		// CHECK OPEN TYPE
		//////////////////////////////////////////////////////////////////////////////////
		if(mOpenType==1)
		{
			// For kinds 1, 2 and 3 the path comes straight from the extras and gets no readability
			// check, unlike the default branch below.
			String newFilePath = e.getString("key_new_file");
			processOpen(newFilePath, mOpenType, e);		
		}
		else if(mOpenType==2 || mOpenType==3)
		{
			String tempFilePath = e.getString("key_template_file");
			processOpen(tempFilePath, mOpenType, e);	
		}		
		else
		{
			//////////////////////////////////////////////////////////////////////////////////
			// Get File Full Path
			//////////////////////////////////////////////////////////////////////////////////

			String strOpenPath = getOpenFilePath(intent, e);
	
			// A null or empty path, or one that FileUtils reports as unreadable, ends the launch
			// with an error toast. The return keeps processOpen and setContentView from running.
			if ( strOpenPath == null || strOpenPath.length() == 0 ||
				 FileUtils.isReadable( strOpenPath ) == false )
			{
				Toast toast = Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT);
				toast.show();
				finish();
				return;
			}
			
			//////////////////////////////////////////////////////////////////////////////////
			// Open
			//////////////////////////////////////////////////////////////////////////////////
		
			processOpen( strOpenPath, mOpenType, e );
		}
		
		// Runs after processOpen, which has already called finish through processEnd.
		setContentView( R.layout.cm_dummy_view );
		
		// Log
		Log.d( LOG_CAT, "PolarisOffice5.0 version " + getString(R.string.engine_version) );
	}

	/**
	 * Only request code 4099 is handled. It reruns open with the stored mOpenType, which rebuilds
	 * the path from the activity's original intent.
	 */
	protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		switch(requestCode)
		{

			case 4099:
			{			
				open(mOpenType);
				break;
			}
		}
	}	

	/**
	 * Repeats the branching in onCreate against the original intent. The default branch here
	 * rejects only a null or empty path and skips the readability test.
	 */
	private void open(int OpenType)
	{
		Intent intent = getIntent();
		Bundle e = intent.getExtras();
		
		if(OpenType==1)
		{
			String newFilePath = e.getString("key_new_file");
			processOpen(newFilePath, OpenType, e);
		}
		else if(OpenType==2 || OpenType==3)
		{
			String tempFilePath = e.getString("key_template_file");
			processOpen(tempFilePath, OpenType, e);
		}
		else
		{
			String strOpenPath = getOpenFilePath(intent, e);

			if ( strOpenPath == null || strOpenPath.length() == 0 )
			{
				Toast toast = Toast.makeText(this, R.string.dm_file_open_err, Toast.LENGTH_SHORT);
				toast.show();
				finish();
				return;
			}
		
			processOpen( strOpenPath, OpenType, e );
		}		
	}

	private String getNativeMailFileName( Intent _intent, int _openType )
	{
		String __fileName = null;

		Uri uri = _intent.getData();
		String _uri = uri.toString();
		
		// Skip the "content://" prefix
		String _str = _uri.substring(10);
		String[] array=_str.split("/");

		ContentResolver cr = getContentResolver();
		
        if(array[0].equals(DM_GMAIL_URI)) {
        	
        	Uri LABELS_URI=Uri.parse(DM_GMAIL_CONTENT_URI);
        	// Builds DM_GMAIL_CONTENT_URI followed by segments 2 and 3 of the incoming URI, joined
        	// by '/'.
        	Uri ACCOUNT_URI = Uri.withAppendedPath(LABELS_URI, new StringBuilder().append(array[2]).append("/").append(array[3]).toString());
        	Cursor gmailCursor = cr.query(ACCOUNT_URI, null, null, null, null);
        	if(gmailCursor!=null) {
        		try {
            		if (gmailCursor != null && gmailCursor.moveToFirst()) {
            			int index=gmailCursor.getColumnIndex(DM_GMAIL_ATTINFO);
            			String attInfos=gmailCursor.getString(index);

            			// The attachment name follows its id in the joined info list
            			String attInfos_result = attInfos.replace("\n", "|");
            			// Example: "7|a.doc\n8|b.pdf" becomes the list [7, a.doc, 8, b.pdf], so an
            			// id of 8 in segment 5 yields b.pdf.
            			String[] array_result=attInfos_result.split("\\|");
            			for(int i=0; i<array_result.length; i++) {
            				if(array_result[i].equalsIgnoreCase(array[5])) {
            					__fileName = array_result[i+1];
            					break;
            				}               				
            			}
            		}
        		} catch (Exception e) {
					// Any failure while reading the row is only printed, so the method returns
					// null and the caller falls back to a generated name.
					e.printStackTrace();
				} finally {
        			if (gmailCursor != null) {
        				gmailCursor.close();
        			}
        		}       
        	}
        	
        } else if(array[0].equals(DM_EMAIL_URI)) {

           	Uri LABELS_URI=Uri.parse(DM_EMAIL_CONTENT_URI);
           	String where = "contentUri = ?";
           	// This provider is not split by segment. The whole incoming URI string is matched
           	// against the contentUri column, and the fileName column of the first row is returned.
           	Cursor gmailCursor = cr.query(LABELS_URI, null, where, new String[] { _uri }, null);  
           	try {
            	if(gmailCursor!=null) {
                	if (gmailCursor != null && gmailCursor.moveToFirst()) {
            			int index=gmailCursor.getColumnIndex(DM_EMAIL_FILENAME);
            			__fileName=gmailCursor.getString(index);
                	}
            	} 
           	} catch (Exception e) {
           		e.printStackTrace();
           	} finally {
            	if(gmailCursor!=null) {
            		gmailCursor.close();
            	}
           	}
		}

       return __fileName;
	}
	
	/**
	 * Resolves a local path to open. A key_filename extra wins outright. A file: URI is used only
	 * when its path contains a dot. Any other URI is copied into the app's private files
	 * directory, named from the mail provider or a timestamp. Returns null when there is no URI,
	 * the provider denies access or gives no stream, no MIME type is given, or the copy throws an
	 * IOException.
	 */
	private String getOpenFilePath( Intent _intent, Bundle _bundle )
	{
		//////////////////////////////////////////////////////////////////////////////////
		//	Get File Full Path
		//////////////////////////////////////////////////////////////////////////////////
		
		// Check File Extra
		if( _bundle != null )
		{
			String strPath = _bundle.getString("key_filename");
			if( strPath != null )
				return strPath;
		}
		
		Uri uri = _intent.getData();
		
		if( uri == null )
			return null;
		
		String strOpenPath = null;
		
		// Check Local File Uri
		if( uri.getScheme().equals("file") == true )
		{
			strOpenPath = uri.getPath();
												
			// A path without a dot is rejected here, because processOpen routes by the suffix
			// after the last dot.
			if( strOpenPath.lastIndexOf('.') < 0 )
			{
				strOpenPath = null;
			}
		}
		// Check Remote File Uri
		else
		{
			// Initialize 
			InputStream f=null;
			FileOutputStream oStream = null;
					
			try
			{
				// Get Input Stream
				try
				{
					f = getContentResolver().openInputStream(uri);
				}
				catch (SecurityException e)
				{
					// The enclosing finally block still runs on this return. Both streams are null
					// at this point, so it closes nothing.
					return null;
				}
				if(f==null)
				{
					return null;
				}
				
				// Get MIME Type
				String strMimeType = _intent.getType();
				// The MIME type only chooses the extension of the private copy. With no type the
				// copy is abandoned, and finally closes the stream that was already opened.
				if(strMimeType == null)
					return null;
				
				// Get File Extension
				String strExt=null;

				// The MIME type is compared ignoring case, and the first matching branch sets the
				// extension.
				if( strMimeType.compareToIgnoreCase("application/msword") == 0 ||
					strMimeType.compareToIgnoreCase("application/vnd.ms-word") == 0)
				{
					strExt = DM_EXT_WORD;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.document") == 0 )
				{
					strExt = DM_EXT_WORD_X;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.ms-excel") == 0 )
				{
					strExt = DM_EXT_SHEET;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet") == 0 )
				{
					strExt = DM_EXT_SHEET_X;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0 )
				{
					strExt = DM_EXT_SLIDE;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.presentation") == 0 )
				{
					strExt = DM_EXT_SLIDE_X;
				}
				else if( strMimeType.compareToIgnoreCase("application/pdf") == 0 )
				{
					strExt = DM_EXT_PDF;
				}
				else if( strMimeType.compareToIgnoreCase("application/hwp") == 0 ||
						 strMimeType.compareToIgnoreCase("application/x-hwp") == 0 ||
						 strMimeType.compareToIgnoreCase("application/haansofthwp") == 0 )
				{
					strExt = DM_EXT_HWP;
				}
				else if( strMimeType.compareToIgnoreCase("text/plain") == 0 )
				{
					strExt = DM_EXT_TXT;
				}
				else if( strMimeType.compareToIgnoreCase("text/plain") == 0 )
				{
					strExt = DM_EXT_ASC;
				}
				else if( strMimeType.compareToIgnoreCase("text/comma-separated-values") == 0 )
				{
					strExt = DM_EXT_CSV;
				}
				else if( strMimeType.compareToIgnoreCase("text/rtf") == 0 ||
						 strMimeType.compareToIgnoreCase("application/rtf") == 0 )
				{
					strExt = DM_EXT_RTF;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.ms-powerpoint") == 0 )
				{
					strExt = DM_EXT_PPS;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.slideshow") == 0 )
				{
					strExt = DM_EXT_PPSX;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.wordprocessingml.template") == 0 )
				{
					strExt = DM_EXT_DOTX;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.spreadsheetml.template") == 0 )
				{
					strExt = DM_EXT_XLTX;
				}
				else if( strMimeType.compareToIgnoreCase("application/vnd.openxmlformats-officedocument.presentationml.template") == 0 )
				{
					strExt = DM_EXT_POTX;
				}
				else if ( CMModelDefine.isSupportDocument("xml") && strMimeType.compareToIgnoreCase("text/xml") == 0 )
				{
					// XML is mapped only when the model reports xml documents as supported.
					strExt = DM_EXT_XML;
				}
				// Create Temporary File
				// 이부분은 이메일 및 gmail에서 첨부파일 필명이 없다면 임의로 필명 설정하는 부분이다.

				String fileName=null;				
				
				// When this check passes, the mail provider's attachment name is preferred, cut by
				// getAttachmentBaseName to its last path segment. A missing or rejected name falls
				// back to download-<current millis><ext>, for example download-12345.pdf.
				if(CMModelDefine.B.USE_EMAIL_DATABASE()) {
					fileName=getNativeMailFileName(_intent, 0);
					if(fileName!=null) {
						fileName=getAttachmentBaseName(fileName);
					}
								
					if(fileName==null) {
						fileName="download-" + System.currentTimeMillis() + strExt;
					} 
				} else {
					fileName="download-" + System.currentTimeMillis() + strExt;
				}
								

				// MODE_PRIVATE truncates an existing private file of the same name, so a later
				// attachment with that name replaces the earlier copy.
				oStream = this.openFileOutput(fileName, MODE_PRIVATE);
	
				// Copy Temp File
				byte[] buf = new byte[1024];
				int len;
				// Copies in 1 KB chunks until read reports no more bytes.
				while((len = f.read(buf)) > 0) {
					oStream.write(buf,0, len);
				}
		
				// Built from getFilesDir so that it names the file openFileOutput just wrote.
				strOpenPath = getFilesDir().getAbsolutePath()+"/"+fileName;
					
			} catch (IOException e) {
				e.printStackTrace();
				// A failed read or write yields null, so the caller shows the open-error toast.
				strOpenPath = null;
			}
			finally
			{
				try
				{
					if( f != null)
						f.close();
					if( oStream != null )
						oStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return strOpenPath;
	}
	
	/**
	 * Keeps only the text after the last '/', so a/b/report.doc becomes report.doc. Returns null
	 * for an empty result, "." or "..", which makes the caller use a generated name.
	 */
	private static String getAttachmentBaseName( String name )
	{
		String base = name.substring(name.lastIndexOf('/') + 1);
		if( base.length() == 0 || base.equals(".") || base.equals("..") )
			return null;
		return base;
	}

	/**
	 * Routes filePath by the lower-cased suffix from its last dot. For example, /x/Report.DOCX
	 * gives .docx and goes to WordEditorActivity. A null path, a path with no dot, or a document
	 * that is already open skips the launch. Every route ends in processEnd, which finishes this
	 * activity.
	 */
	protected void processOpen( String filePath, int OpenType, Bundle aExtas )
	{
		if (filePath != null)
		{
			// Get Extension.
			int nIndex = filePath.lastIndexOf('.');
			if ( nIndex < 0 )
			{
				processEnd();
				return;
			}
			
			String strExt = filePath.substring(nIndex).toLowerCase();

			// Text 뷰어의 경우 동일 문서를 다중 실행 못 하도록 Check.
			if (strExt.equals(DM_EXT_TXT) || strExt.equals(DM_EXT_ASC))
			{
				// A true result means this text file is already open, so a second text editor is
				// not started for it.
				boolean isOpened = TextEditorActivity.addOpenPath(filePath);
				if (isOpened)
				{
					Toast toast = Toast.makeText(this, R.string.po_already_open, Toast.LENGTH_SHORT);
					toast.show();
					processEnd();
					return;
				}

			}
			else
			{
				//	Multi Open Check
				EvInterface.getInterface( getApplicationInfo().dataDir );
				if (!EvInterface.getInterface().CheckOpenedFileList(filePath))
				{
					Toast toast = Toast.makeText(this, R.string.po_already_open, Toast.LENGTH_SHORT);
					toast.show();
					processEnd();
					return;
				}
			}
			
			//	Remote Input Event
			if (CMModelDefine.B.USE_EVENT_MACRO())
			{
				// Registered before the target activity is chosen, so this happens for every
				// document type that passed the open checks.
				MyApplication myApplication = ((MyApplication)getApplication());
				myApplication.registMacroConfigReceiver( this );	
			}

			// Open Activity
			Intent intent = null;
			
			if ( strExt.compareTo(DM_EXT_WORD) == 0 ||
				 strExt.compareTo(DM_EXT_WORD_X) == 0 ||
				 strExt.compareTo(DM_EXT_DOT) == 0 ||
				 strExt.compareTo(DM_EXT_DOTX) == 0 ||
				 strExt.compareTo(DM_EXT_RTF) == 0)
			{
				// RTF shares the word editor with the .doc family. HWP is sent to the same
				// activity further below.
				intent = new Intent( this, WordEditorActivity.class );				
			}
			else if ( strExt.compareTo(DM_EXT_SLIDE) == 0 ||
					  strExt.compareTo(DM_EXT_SLIDE_X) == 0 ||
					  strExt.compareTo(DM_EXT_POT) == 0 ||
					  strExt.compareTo(DM_EXT_POTX) == 0 
					)
			{
				// For kind 1, presentations go to SlideLayoutActivity. EV_DOCEXTENSION_TYPE is 1
				// for .ppt, and 19 for .pptx, .pot and .potx.
				if (OpenType == 1) {
					intent = new Intent( this, SlideLayoutActivity.class );
					if( strExt.compareTo(DM_EXT_SLIDE)==0 )
					{
						intent.putExtra("EV_DOCEXTENSION_TYPE", 1);							
					}
					else
					{
						intent.putExtra("EV_DOCEXTENSION_TYPE", 19);							
					}
				}
				else if(CMModelDefine.HOME.USE_BROADCAST(this))
				{
					if(m_bBroadcastMode)
					{
						// In broadcast mode a regular presentation opens straight into the slide
						// show, just like a .pps file, with its path passed in key_pps_file_path.
						intent = new Intent( this, SlideShowActivity.class );
						intent.putExtra("key_pps_file", true);
						intent.putExtra("key_pps_file_path", filePath);
					}
					else
						intent = new Intent( this, PPTMainActivity.class );
				}
				else
				{
					intent = new Intent( this, PPTMainActivity.class );
				}
			}			
			else if (strExt.compareTo(DM_EXT_PPS) == 0 ||
					  strExt.compareTo(DM_EXT_PPSX) == 0)
			{
				intent = new Intent( this, SlideShowActivity.class );
				intent.putExtra("key_pps_file", true);
				intent.putExtra("key_pps_file_path", filePath);
			}
			else if ( strExt.compareTo(DM_EXT_SHEET) == 0 ||
					 strExt.compareTo(DM_EXT_SHEET_X) == 0 ||
					 strExt.compareTo(DM_EXT_XLT) == 0 ||
					 strExt.compareTo(DM_EXT_XLTX) == 0 ||
					 strExt.compareTo(DM_EXT_CSV) == 0 )
			{				
				intent = new Intent( this, SheetEditorActivity.class );
			}
			else if (strExt.compareTo(DM_EXT_PDF) == 0)
			{
				intent = new Intent( this, PDFViewerActivity.class );
			}
			else if (strExt.compareTo(DM_EXT_TXT) == 0 || strExt.compareTo(DM_EXT_ASC) == 0)
			{
				intent = new Intent( this, TextEditorActivity.class );
			}
			else if (strExt.compareTo(DM_EXT_HWP) == 0)
			{
				intent = new Intent( this, WordEditorActivity.class );
			}
			else
			{
				// Any extension not listed above, including .xml, falls through to the generic
				// viewer.
				intent = new Intent( this, ViewerActivity.class );
			}
			
			// 전환 애니메이션 없이 시작
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			// CLEAR_TOP finishes any activities above an existing instance of the target in the
			// task, instead of stacking a second instance.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			
			intent.putExtra("INTCMD", OpenType); 	//	새 문서, 파일 열기 구분
			intent.putExtra("key_filename", filePath); //파일 경로
			intent.putExtra("key_new_file", mNewFilePath);
			
			if(CMModelDefine.HOME.USE_BROADCAST(this))
			{
				if(m_bBroadcastMode)
				{
					intent.putExtra("key_broadcast_mode", m_bBroadcastMode);
					intent.putExtra("key_broadcast_master", m_bBroadcastMaster);
				}
			}
			
			// Only the value 4 is forwarded, and in that case preference 214 is also set back to
			// 0. Every other value, including the default -1, is sent as 0.
			if(mAutoSaveTest==4)
			{
				intent.putExtra("key_auto_save_test", mAutoSaveTest);
				
				// Reset the stored preference for the auto save test
				RuntimeConfig.getInstance().setIntPreference(this, 214, 0);
			}
			else
				intent.putExtra("key_auto_save_test", 0);
			
			String strTempFilePath 	= null;
			String strPrePath 	= null;
			String strCurrentFile 	= null;
			String strFileId = null;
			String strTargetId = null;

			// These defaults hold when aExtas is null. When the extras exist, a missing service
			// type reads as -1 and a missing update time as 0.
			int serviceType = 0;
			long updateTime = 0;

			if( aExtas != null )
			{
				strTempFilePath 	= aExtas.getString("key_sync_file_path");
				serviceType 	= aExtas.getInt("key_sync_service_type", -1);
				strPrePath 		= aExtas.getString("key_sync_storage_id");
				strCurrentFile 	= aExtas.getString("key_sync_current_file");
				updateTime 		= aExtas.getLong("key_sync_updatetime");
				strTargetId = aExtas.getString("key_sync_target_id");
				strFileId = aExtas.getString("key_sync_file_id");

			}
		
			// The sync extras are forwarded only when key_sync_file_path is present. The other six
			// values go along even if they are null.
			if( strTempFilePath != null )
			{
				intent.putExtra("key_sync_file_path", strTempFilePath);
				intent.putExtra("key_sync_service_type", serviceType);
				intent.putExtra("key_sync_storage_id", strPrePath);
				intent.putExtra("key_sync_current_file", strCurrentFile);
				intent.putExtra("key_sync_updatetime", updateTime);
				intent.putExtra("key_sync_target_id", strTargetId);
				intent.putExtra("key_sync_file_id", strFileId);
		
			}
			
			startActivity(intent);						// 액티비티 시작.
			
			// Runs only after startActivity. It records the path only for kinds other than 2 and
			// 3, outside the office root and temp-save directories, and outside broadcast mode.
			if( ( OpenType != 2 ) && ( OpenType != 3 ) 	// Template에서 열 때 list에 넣지 않도록 처리
				 && !filePath.startsWith(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH) && !filePath.startsWith(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH) && !m_bBroadcastMode )	      // default 저장 경로( 온오피스 첫 ASK추가 표시 파일 ) 는 저장 리스트에 넣지 않는다.
			{
				RecentFileManager di = RecentFileManager.getInstance();
				di.InsertFileInfoToDB(this, filePath );		// 최근에 연 파일 리스트 업데이트.
			}
		}
		processEnd();
	}

	protected void processEnd()
	{
		// finish followed by overridePendingTransition(0, 0) closes this activity without an
		// animation, matching FLAG_ACTIVITY_NO_ANIMATION on the launched activity.
		finish( );
		overridePendingTransition( 0, 0 );
	}
}
