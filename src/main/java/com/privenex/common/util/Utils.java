/*
 * Static helpers shared by the app's screens. Locale handling turns the device locale into an
 * integer code, and getANSICharSet turns that code into a legacy code-page charset name. MIME
 * lookup tries the media store tables one by one and falls back to extension maps, and
 * getUnknownIntent builds a VIEW intent from the result. Alert dialogs record their string
 * resource ids in two static fields, so onLocaleChanged can relabel the showing dialog after
 * showAlert has run. The rest covers network state, dp conversion, bitmaps, installed packages,
 * pen pressure, path splitting, tooltips and a static tap-throttle flag.
 */
package com.privenex.common.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds only static members; being abstract, it is never instantiated and serves as a namespace.
 */
abstract public class Utils
{
	/**
	 * Title and message resource ids of the last alert shown with resource ids. Both are reset to
	 * 0 by the string overload of showAlert, and they are read by onLocaleChanged.
	 */
	static public int alertTitleId = 0;
	static public int alertMessageId = 0;
	
	/**
	 * Maps a Locale to an integer code for getANSICharSet. It picks a language by the first two
	 * characters of locale.toString(), ignoring case, and then checks a few exact language_region
	 * strings for regional codes. Example: zh_TW gives 29, another zh locale gives 28, and an
	 * unlisted language gives 0.
	 */
	public static int getLocaleType( Locale locale )
	{
		String strLocaleCode = locale.toString();
		
		int nLocale = 0;
	
		if( strLocaleCode != null )
		{
			// Only the language prefix is compared here. Regions are compared against the whole
			// string, so a string with extra parts after the region falls back to the language's
			// base code.
			String strKey = strLocaleCode.substring(0,2);
			
			if( strKey.compareToIgnoreCase("ko") == 0 )
			{
				nLocale = 1;
			}
			else if( strKey.compareToIgnoreCase("zh") == 0 )
			{
				//With special care of zh_TW and zh_HK
	    		if( strLocaleCode.compareToIgnoreCase("zh_TW") == 0 )
	    		{
	    			nLocale = 29;
	    		}
	    		else if( strLocaleCode.compareToIgnoreCase("zh_HK") == 0 )
	    		{
	    			nLocale = 30;
	    		}
	    		else
	    		{
	    			nLocale = 28;
	    		}
			}
			else if( strKey.compareToIgnoreCase("pt") == 0 )
			{
				//With special care of pt_BR
				if( strLocaleCode.compareToIgnoreCase("pt_BR") == 0 )
				{
					nLocale = 31;
				}
				else
				{
					nLocale = 17;
				}
			}
			else if( strKey.compareToIgnoreCase("es") == 0 )
			{
				//With special care of es_MX
				if( strLocaleCode.compareToIgnoreCase("es_MX") == 0)
				{
					nLocale = 32;
				}
				else if( strLocaleCode.compareToIgnoreCase("es_SA") == 0 )
				{
					nLocale = 56;
				}
				else
				{
					nLocale = 22;
				}
			}
			else if( strKey.compareToIgnoreCase("fr") == 0 )
			{
	    		if( strLocaleCode.compareToIgnoreCase("fr_CA") == 0 )
	    		{
	    			nLocale = 33;
	    		}	
	    		else if( strLocaleCode.compareToIgnoreCase("fr_CH") == 0 )
				{
					nLocale = 39;
				}
				else if( strLocaleCode.compareToIgnoreCase("fr_BE") == 0 )
				{
					nLocale = 40;
				}
	    		else
	    		{
	    			nLocale = 8;
	    		}
			}
			else if( strKey.compareToIgnoreCase("nl") == 0 )
			{
				if( strLocaleCode.compareToIgnoreCase("nl_BE") == 0)
				{
					nLocale = 35;
				}
				else
					nLocale = 6;
			}
			else if( strKey.compareToIgnoreCase("de") == 0 )
			{
				//With special care of de_CH
				if( strLocaleCode.compareToIgnoreCase("de_CH") == 0 )
				{
					nLocale = 41;
				}
				else
				{
					nLocale = 9;
				}
			}
			else if( strKey.compareToIgnoreCase("it") == 0 )
			{
				//With special care of it_CH
				if( strLocaleCode.compareToIgnoreCase("it_CH") == 0 )
				{
					nLocale = 42;
				}		
				else
				{
					nLocale = 13;
				}
			}
			else if( strKey.compareToIgnoreCase("ru") == 0 )
			{
				//With special care of ru_IL
				if( strLocaleCode.compareToIgnoreCase("ru_IL") == 0 )
				{
					nLocale = 43;
				}
				else
					nLocale = 25;
			}
			else if( strKey.compareToIgnoreCase("en") == 0 )
			{
	    		// Only the four listed English regions get a code. Any other en locale keeps 0 and
	    		// so takes the default branch in getANSICharSet.
	    		if( strLocaleCode.compareToIgnoreCase("en_US") == 0 )
	    		{
	    			nLocale = 34;
	    		}
				else if( strLocaleCode.compareToIgnoreCase("en_AU") == 0 )
				{
					nLocale = 36;
				}			
				else if( strLocaleCode.compareToIgnoreCase("en_CA") == 0 )
				{
					nLocale = 37;
				}
				else if( strLocaleCode.compareToIgnoreCase("en_IE") == 0 )
				{
					nLocale = 38;
				}
			}
			else if( strKey.compareToIgnoreCase("ja") == 0 )
			{
				nLocale = 44;
			}
			else if( strKey.compareToIgnoreCase("bg") == 0 )
			{
				nLocale = 2;
			}
			else if( strKey.compareToIgnoreCase("hr") == 0 )
			{
				nLocale = 3;
			}
			else if( strKey.compareToIgnoreCase("cs") == 0 )
			{
				nLocale = 4;
			}
			else if( strKey.compareToIgnoreCase("da") == 0 )
			{
				nLocale = 5;
			}
			else if( strKey.compareToIgnoreCase("fi") == 0 )
			{
				nLocale = 7;
			}
			else if( strKey.compareToIgnoreCase("el") == 0 )
			{
				nLocale = 10;
			}
			else if( strKey.compareToIgnoreCase("hu") == 0 )
			{
				nLocale = 11;
			}
			else if( strKey.compareToIgnoreCase("is") == 0 )
			{
				nLocale = 12;
			}
			else if( strKey.compareToIgnoreCase("mk") == 0 )
			{
				nLocale = 14;
			}
			else if( strKey.compareToIgnoreCase("no") == 0 )
			{
				nLocale = 15;
			}
			else if( strKey.compareToIgnoreCase("pl") == 0 )
			{
				nLocale = 16;
			}
			else if( strKey.compareToIgnoreCase("sr") == 0 )
			{
				nLocale = 19;
			}
			else if( strKey.compareToIgnoreCase("sk") == 0 )
			{
				nLocale = 20;
			}
			else if( strKey.compareToIgnoreCase("sl") == 0 )
			{
				nLocale = 21;
			}
			else if( strKey.compareToIgnoreCase("sv") == 0 )
			{
				nLocale = 23;
			}
			else if( strKey.compareToIgnoreCase("tr") == 0 )
			{
				nLocale = 24;
			}
			else if( strKey.compareToIgnoreCase("ar") == 0 )
			{
				nLocale = 26;
			}
			else if( strKey.compareToIgnoreCase("iw") == 0 )
			{
				nLocale = 27;
			}
			else if( strKey.compareToIgnoreCase("kk") == 0 )
			{
				nLocale = 45;
			}
			else if( strKey.compareToIgnoreCase("lt") == 0 )
			{
				nLocale = 46;
			}
			else if( strKey.compareToIgnoreCase("lv") == 0 )
			{
				nLocale = 47;
			}
			else if( strKey.compareToIgnoreCase("et") == 0 )
			{
				nLocale = 48;
			}
			else if( strKey.compareToIgnoreCase("vi") == 0 )
			{
				nLocale = 49;
			}
			else if( strKey.compareToIgnoreCase("he") == 0 )
			{
				nLocale = 50;
			}
			else if( strKey.compareToIgnoreCase("th") == 0 )
			{
				nLocale = 51;
			}
			else if( strKey.compareToIgnoreCase("in") == 0 ||
					strKey.compareToIgnoreCase("id") == 0 )
			{
				nLocale = 52;
			}
			else if( strKey.compareToIgnoreCase("ms") == 0 )
			{
				nLocale = 53;
			}
			else if( strKey.compareToIgnoreCase("fa") == 0 )
			{
				nLocale = 54;
			}
			else if( strKey.compareToIgnoreCase("uk") == 0 )
			{
				nLocale = 55;
			}
			else if( strKey.compareToIgnoreCase("ro") == 0 )
			{
				nLocale = 18;
			}
		}
		
		return nLocale;
	}
	
	/**
	 * Returns the legacy code-page charset name for a code from getLocaleType. Codes with no case
	 * fall to the device default. Example: ko_KR gives 1 and then windows-949; de_CH gives 41 and
	 * then windows-1252.
	 */
	public static String getANSICharSet( int anLocale )
	{
		String szCharSet = null;
				
		switch( anLocale )
		{
			case 1 :
				szCharSet = new String("windows-949"); //MS949 : Korean
				break;	
				
			case 5 :
			case 6 :
			case 7 :
			case 8 :
			case 9 :
			case 12 :
			case 13 :
			case 15 :
			case 17 :
			case 22 :
			case 23 :
			case 31 :
			case 32 :
			case 33 :
			case 35 :
			case 39 :
			case 40 :
			case 41 :
			case 42 :
				szCharSet = new String("windows-1252"); //WestEuropean
				break;				
				
			case 2 :
			case 14 :
			case 25 :
			case 43 :
			case 45 :
				szCharSet = new String("windows-1251"); // Cyrillic
				break;	
				
			case 10 :
				szCharSet = new String("windows-1253"); // Greek
				break;
				
			case 24 :
				szCharSet = new String("windows-1254"); //Turkish
				break;	
				
			case 27 :
				szCharSet = new String("windows-1255"); //Hebrew
				break;	
			
			case 26 :
				szCharSet = new String("windows-1256"); //Arabic
				break;		
			
			case 28 :
				szCharSet = new String("windows-936"); //ANSI CP936 : China
				break;
				
			case 29 :
			case 30 :
				szCharSet = new String("windows-950"); //ANSI CP950 : 대만, 홍콩
				break;
				
			case 3 :
			case 4 :
			case 11 :
			case 16 :
			case 18 :
			case 19 :
			case 20 :
			case 21 :
				szCharSet = new String("windows-1250"); //Central European
				break;
				
			case 44 :
				szCharSet = new String("windows-932"); //Japan
				break;
				
			case 46 :
			case 47 :
			case 48 :
				szCharSet = new String("windows-1257"); //Baltic
				break;
				
			case 49 :
				szCharSet = new String("windows-1258"); //Vietnamese
				break;
				
			// Reached for 0 and any unlisted code. The model's configured charset is used only if
			// it is non-empty and the platform supports it; a malformed name throws
			// IllegalCharsetNameException and is ignored.
			default :
				try
				{
					String defaultChar = CMModelDefine.S.DEFAULT_CHAR_SET();
					
				    if( defaultChar != null && defaultChar.length() != 0 && Charset.isSupported(defaultChar) ) {
				        szCharSet = CMModelDefine.S.DEFAULT_CHAR_SET();
				    }
				}
				catch (IllegalCharsetNameException e) {}
				
				// The last fallback is the runtime's default charset, so the method never returns
				// null.
				if( szCharSet == null )
					szCharSet = Charset.defaultCharset().displayName(); 
				break;
		}
		
		return szCharSet;
	}
	
	/**
	 * Uses the locale from the given Resources' configuration, which may differ from
	 * Locale.getDefault().
	 */
	public static int getCurrentLocaleType( Resources res )
	{
		Locale locale = res.getConfiguration().locale;
		return getLocaleType( locale );
	}

	/**
	 * Resolves MIME information for a file path. The extension is the text after the last dot, for
	 * example MKV for clip.MKV, and no dot gives an empty string. rm and mkv are answered
	 * directly. Every other extension is looked up in the image, audio and video media tables in
	 * that order, then in the document table if one is configured. If none of these finds it, a
	 * new MimeInfo is filled from the extension map, whose type may be null.
	 */
	public static CMDefine.MimeInfo getMimeInfo(Context context, String aFileName)
	{
		CMDefine.MimeInfo		info = null;
		ContentResolver 		cr;
		
		String szExtension;
		int idx_ext = aFileName.lastIndexOf('.');
		if( idx_ext < 0)
			szExtension = "";
		else
			szExtension = aFileName.substring( idx_ext+1);
		
		if ( szExtension.toLowerCase().equals("rm")) {
			info = new CMDefine.MimeInfo(aFileName);
			info.mimeType = "video/mp4";
		}
		else if ( szExtension.toLowerCase().equals("mkv")) {
			info = new CMDefine.MimeInfo(aFileName);
			info.mimeType = "video/mkv";
		}
		else {
			cr = context.getContentResolver();
			// media types: 1 image, 2 audio, 3 video, 4 document
			if (( info = getMimeInfo(cr, aFileName, 1)) == null)
				if (( info = getMimeInfo(cr, aFileName, 2)) == null)
					if (( info = getMimeInfo(cr, aFileName, 3)) == null){
						if (CMModelDefine.getDocumentURI() != null){
							info = getMimeInfo(cr, aFileName, 4);
							if (info!= null){
								// A document row can carry an empty mime_type, so the extension
								// map fills the gap.
								if (info.mimeType == null || info.mimeType.length() == 0 ){
									info.mimeType = Utils.getMimeTypeInfo(context, szExtension);
								}
							}
						}
						if( info == null ) {
							info = new CMDefine.MimeInfo(aFileName);
							info.mimeType = Utils.getMimeTypeInfo(context, szExtension);
						}
					}
		}
		return info;
	}
	
	/**
	 * Looks the lowercased extension up in the platform MimeTypeMap. Only for the FT03 vendor,
	 * some missing or mismatched types are then overridden. These overrides compare the extension
	 * exactly as passed, so an uppercase extension matches none of them.
	 */
	public static String getMimeTypeInfo(Context context, String extension){
		String szMime = null;
	    szMime = android.webkit.MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
		// The branches are exclusive: the rm case is reached only when the map returned a type
		// other than richtext or calendar.
		if ( CMModelDefine.S.CURRNT_VENDOR().equals("FT03")){
			if ( szMime == null ) {
				if (extension.equals("mp2"))
					szMime = "audio/mpeg";
				else if (extension.equals("mkv"))
					szMime = "video/mkv";
                else if (extension.equals("m4v"))
                	szMime = "video/x-m4v";
                else if (extension.equals("flv"))
        			szMime = "video/flv";
                else if (extension.equals("vts"))
                    szMime = "text/x-vtodo";
                else if (extension.equals("ics"))
                    szMime = "text/x-vCalendar";
                else if (extension.equals("webm"))
                    szMime = "video/webm";
                else if (extension.equals("vnt"))
                    szMime = "text/x-vnote";
                else if (extension.equals("snb"))
                    szMime = "application/snb";
			}
			else if ( szMime.equalsIgnoreCase("text/richtext")) {
				if (extension.equals("rtx"))
					szMime = "audio/midi";
			}		
			else if ( szMime.equalsIgnoreCase("text/calendar")) {
				if (extension.equals("ics"))
					szMime = "text/x-vCalendar";	
			}
			else if (extension.equals("rm")){
				szMime = "video/mp4";
			}
		}
		return szMime;
	}
	
	/**
	 * Queries one media table (1 image, 2 audio, 3 video, 4 document) for a row whose _data equals
	 * the path. It returns null for an unknown type, a null cursor, no matching row, a missing
	 * document table or any exception. The cursor is closed in finally on every return path,
	 * including those inside the switch.
	 */
	static public CMDefine.MimeInfo getMimeInfo(ContentResolver cr, String aFileName, int aMediaType)
	{
		int 	id = -1;
		Cursor	cursor = null;
		CMDefine.MimeInfo info;
		
		try
		{
			switch(aMediaType)
			{
			case 1: // image
				cursor = cr.query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
							null, 
							"_data = ?", 
							new String[] { aFileName }, 
							null);
				if ( cursor == null) {
					return null;
					}
				// id stays -1 when the cursor has no rows; the row id is read from column 0 of the
				// full projection.
				if( cursor.moveToFirst() )
					id = cursor.getInt(0);
				
				if( id == -1 )
					return null;
				
				info = new CMDefine.MimeInfo(aFileName);
				info.id			= id;
				info.mediaType	= 1;
				info.mimeType	= cursor.getString(cursor.getColumnIndex("mime_type"));
				info.mediaUri	= MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				// The content Uri is the table Uri with the row id appended, for example the image
				// table with /42 appended.
				info.contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  id);
				return info;
				
			case 2: // audio
				cursor = cr.query(
							MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
							null, 
							"_data = ?", 
							new String[] { aFileName }, 
							null);
				if ( cursor == null) {
					return null;
					}
				if( cursor.moveToFirst() )
					id = cursor.getInt(0);
				
				if( id == -1 )
					return null;
				
				info = new CMDefine.MimeInfo(aFileName);
				info.id			= id;
				info.mediaType	= 2;
				info.mimeType	= cursor.getString(cursor.getColumnIndex("mime_type"));
				info.mediaUri	= MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				info.contentUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,  id);
				return info;
				
			case 3: // video
				
				cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, 
							null, 
							"_data = ?", 
							new String[] { aFileName }, 
							null);
				if ( cursor == null) {
					return null;
					}
				if( cursor.moveToFirst() )
					id = cursor.getInt(0);
				
				if( id == -1 )
					return null;
				
				info = new CMDefine.MimeInfo(aFileName);
				info.id			= id;
				info.mediaType	= 3;
				info.mimeType	= cursor.getString(cursor.getColumnIndex("mime_type"));
				info.mediaUri	= MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				info.contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,  id);
				return info;
				
			case 4: // document
				if (CMModelDefine.getDocumentURI() == null){
					return null;
				}
				
				cursor = cr.query(CMModelDefine.getDocumentURI(), 
							null, 
							"_data = ?", 
							new String[] { aFileName }, 
							null);
				if ( cursor == null) {
					return null;
					}
				
				if ( cursor.moveToFirst() ) {
					id = cursor.getInt(0);
				}
				
				if ( id == -1) {
					return null;
					}
				
				info = new CMDefine.MimeInfo(aFileName);
				info.id			= id;
				info.mediaType	= 4;
				info.mimeType	= cursor.getString(cursor.getColumnIndex("mime_type"));
				info.mediaUri	= CMModelDefine.getDocumentURI();
				info.contentUri = ContentUris.withAppendedId(CMModelDefine.getDocumentURI(),  id);
				return info;
			
			default:
				return null;
			}
		}
		catch( Exception e )
		{
			return null;
		}
		finally
		{
			if( cursor != null )
				cursor.close();
		}
	}
	
	/**
	 * Builds an ACTION_VIEW intent for a file, or returns null if its MIME info can't be resolved.
	 * A non-empty mime argument overrides the detected type.
	 */
	static public Intent getUnknownIntent(Context context, String aFileName, String mime)
	{
		CMDefine.MimeInfo 		info = null;
		List<ResolveInfo> 		Apps;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		
		info = getMimeInfo(context, aFileName);
		
		if( info == null )
		{
			intent = null;
		}
		else
		{	
			if(mime != null && mime.length() != 0)
				info.mimeType = mime;
			switch(info.mediaType)
			{
				case 1:
				case 2:
				case 3:
					// When the one-shot audio option is off, audio is opened by file Uri with a
					// cmp extra naming a preview component. Image, video, and audio with the
					// option on use the media-store content Uri.
					if( CMModelDefine.B.USE_AUDIO_ONESHOT() == false && info.mediaType == 2 )
					{
						intent.setDataAndType(info.fileUri, info.mimeType);
						
						String szComponentName = "com.android.music"+"/"+".AudioPreview";
						intent.putExtra("cmp", szComponentName);
					}
					else{
						intent.setDataAndType(info.contentUri, info.mimeType);
					}
					break;
					
				default:
					intent.setDataAndType(info.fileUri, info.mimeType);

					// For documents and other types, the intent is returned only if at least one
					// activity can handle it with MATCH_DEFAULT_ONLY; otherwise it is null.
					Apps = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
					if( Apps.size() <= 0  )
					{
						intent = null;
					}
					
					break;
			}		
		}
		
		return intent;
	}
	
	/**
	 * Relabels a showing alert after a locale change, using the ids recorded by showAlert. If
	 * neither id is positive, as after the string overload resets them, the dialog is dismissed,
	 * since its text cannot be re-resolved.
	 */
	static public void onLocaleChanged(Context activity, AlertDialog dialog)
	{
		if ( dialog != null )
		{
			if( dialog instanceof AlertDialog && dialog.isShowing() )
			{
				if( alertTitleId <= 0 && alertMessageId <= 0 )
				{
					dialog.dismiss();
				}
				else
				{
					Button ok = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
					if( ok != null ) ok.setText( R.string.cm_btn_ok );
					if( alertTitleId > 0 ) dialog.setTitle(alertTitleId);					
					if( alertMessageId > 0 )
					{
						String szMessage = activity.getResources().getString(alertMessageId);						
						dialog.setMessage(szMessage);
					}
				}
			}
		}
	}
	
	
	/**
	 * The context must be an Activity, or the cast throws ClassCastException. It returns null
	 * without a dialog when the activity isn't resumed or the window token is invalid.
	 */
	static public AlertDialog showAlert(Context context, int nTitleId,  int nMessageId)
	{
		if (!((Activity)context).isResumed()) {
		    return null;
		}

		AlertDialog 		dialog = null;
		AlertDialog.Builder 	builder = null;
		
		// On API 14 and above, the model's dialog theme is applied.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(context,CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(context);

		if( nTitleId > 0 ) builder.setTitle(nTitleId);
		builder.setMessage(nMessageId);
		builder.setPositiveButton(R.string.cm_btn_ok, null);
					
		dialog = builder.create();
		
		if(dialog != null) {
			dialog.setCanceledOnTouchOutside(false);
			if( !dialog.isShowing() ) {
				try {
					dialog.show();
				} catch (WindowManager.BadTokenException e) {
					return null;
				}
			}
		}
		
		// The ids are stored only after a successful show, so the early null returns leave the
		// previous values in place for onLocaleChanged.
		Utils.alertTitleId = nTitleId;
		Utils.alertMessageId = nMessageId;
		
		return dialog;
	}
	
	/**
	 * Shows an alert built from literal strings; an empty title or message is left off. Any
	 * failure in show() yields null instead of a dialog.
	 */
	static public AlertDialog showAlert(Context context,  String title, String message)
	{
		AlertDialog.Builder 	builder = null;
		
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH )
			builder = new AlertDialog.Builder(context,CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(context);

		if( title != null && title.length() != 0 ) builder.setTitle(title);
		if(message != null && message.length() != 0)
			builder.setMessage(message);
		builder.setPositiveButton(R.string.cm_btn_ok, null);
					
		AlertDialog dlg = builder.create();
		
		if(dlg != null){
			dlg.setCanceledOnTouchOutside(false);
			if( !dlg.isShowing() ) {
				try {
					dlg.show();
				} catch (Exception e) {
					dlg = null;
				}
			}
		}
		
		// Literal text can't be reloaded for a new locale, so the ids are cleared. A later
		// onLocaleChanged will then dismiss this dialog.
		Utils.alertTitleId = 0;
		Utils.alertMessageId = 0;
		
		return dlg;
	}
	
	/**
	 * setFlags uses FLAG_FULLSCREEN as the mask, so only the fullscreen bit changes. Landscape
	 * without the indicator option sets it. Every other case clears it, because the
	 * FORCE_NOT_FULLSCREEN value falls outside the mask.
	 */
	static public void setScreenMode(Window window, int nOrientation)
	{
		if( nOrientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			if( CMModelDefine.B.SHOW_LAND_INDICATOR() )
			{
				window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			else
			{
				window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
		}
		else
			window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * True only when an active network exists and reports connected.
	 */
	static public boolean isNetworkConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if( connectivityManager != null )
		{
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			
			if(info!=null)
			{
				if(info.isConnected())
					return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Checks the Wi-Fi network itself, not the active one, so it can be true while another network
	 * is the default.
	 */
	static public boolean isWiFiConnected(Context context)
	{
		ConnectivityManager connectivityManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		if( connectivityManager != null )
		{
			NetworkInfo networkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			
			if(networkinfo != null && networkinfo.isAvailable())
			{
				if(networkinfo.getState() == NetworkInfo.State.CONNECTED)
					return true;
			}
		}
		
		return false;
	}
		
	/**
	 * Converts dp to unrounded pixels. At density 1.5, 25 dp gives 37.5.
	 */
	static public float dipToPx(Context context, float aPixelValue)
	{
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aPixelValue, context.getResources().getDisplayMetrics());
	}
	
	/**
	 * The same conversion rounded to the nearest pixel: 25 dp at density 1.5 gives 38.
	 */
	static public int dipToPixel( Context context, float aPixelValue)
	{
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aPixelValue, context.getResources().getDisplayMetrics()));
	}
	
	/**
	 * Returns the name of the first account, in getAccounts() order, whose type equals the literal
	 * below. It returns null if none matches.
	 */
	static public String getSystemEmail(Context context)
	{
		AccountManager mgr = AccountManager.get(context);
		
		Account[] accts = mgr.getAccounts();
		
		int count = accts.length;
		
		for( int i = 0; i < count; ++i )
		{
			Account acct = accts[i];
			if( acct.type.equals("com.google") )
			{
				return acct.name;
			}
		}
		
		return null;
	}
	
	/**
	 * True for the volume up, volume down, headset hook and mute key codes only.
	 */
	static public boolean isSystemKey( int nKey )
	{
		boolean bSystemKey = false;
		
		switch(nKey)
		{
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MUTE:
			bSystemKey = true;
			break;
		}
		
		return bSystemKey;
	}
	
	static public int getDensityDpi(Activity activity)
    {
    	DisplayMetrics metrics = new DisplayMetrics();
    	activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
    	
    	return metrics.densityDpi;
    }
	
	/**
	 * Process-wide throttle flag, read by isButtonEnable and cleared by setButtonDisable.
	 */
	private static boolean mButtonEnable = true;
	public static boolean isButtonEnable(){
		return mButtonEnable;
	}
	
	/**
	 * Clears the flag and starts a thread that sets it back about 1000 ms later. A second call
	 * during that window starts another thread, and the first still re-enables the flag at its own
	 * deadline.
	 */
	public static void setButtonDisable(){
		Utils.mButtonEnable = false;
		// re-enable after 1 second
		Thread timer = new Thread(new Runnable(){
			@Override
			public void run() {
				try{
					Thread.sleep(1000);
				}catch(Exception e){}
				Utils.mButtonEnable = true;
			}
		});
		timer.start();
	}
	/**
	 * Walks the view tree depth first. It detaches each background drawable's callback, and
	 * removes a group's children only after recursing into them. Null views are ignored.
	 */
	public static void unbindDrawables(View view)
	{
	  if(view != null)
	  {
	    if (view.getBackground() != null) 
	    {
	    	view.getBackground().setCallback(null);
	    }
	    
	    if(view instanceof ViewGroup)
	    {
	       for(int i =0; ((ViewGroup)view).getChildCount()>i; i++)
	       {
	         unbindDrawables(((ViewGroup) view).getChildAt(i));
	       }

	      // AdapterView does not support removeAllViews, so its children are released but not
	      // removed.
	      if(view instanceof AdapterView<?>)
	         return;

	      try {
	    	  ((ViewGroup) view).removeAllViews();
		  } catch(Exception e){ e.printStackTrace(); }
	     }
	  }
	}
	
	
	/**
	 * Decodes only the image bounds, without pixel memory. The result is whatever the decoder left
	 * in outWidth, or 0 if an exception is thrown first.
	 */
	public static int getBitmapOfWidth( String fileName )
	{ 
	    int width = 0; 

	    try 
	    { 
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        
	        BitmapFactory.decodeFile(fileName, options);

	        width = options.outWidth; 
	    } 
	    catch (Exception e) {} 

	    return width; 
	}

	/**
	 * Same bounds-only decode as getBitmapOfWidth, reading outHeight instead.
	 */
	public static int getBitmapOfHeight( String fileName ) 
	{ 
	    int height = 0; 

	    try 
	    { 
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        
	        BitmapFactory.decodeFile(fileName, options);
	        
	        height = options.outHeight; 
	    } 
	    catch (Exception e) {} 

	    return height;
	}
	
	/**
	 * One tiled drawable from the divider resource is shared by every non-null view in the list;
	 * null entries are skipped.
	 */
	public static void setSeparateLine(Context aContext, ArrayList<View> aDividerViews)
	{
		Bitmap bmp = BitmapFactory.decodeResource(aContext.getResources(), R.drawable.img_divider); 
		
	    BitmapDrawable bitmapDrawable = new BitmapDrawable(aContext.getResources() , bmp); 
	    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);
	    
	    
	    for(View v : aDividerViews)
	    {
	    	if(v == null)
	    		continue;
	    	
	    	v.setBackgroundDrawable(bitmapDrawable);
	    }
	}
	
	/**
	 * Same as setSeparateLine, but tiles the memo divider resource.
	 */
	public static void setMemoLine(Context aContext, ArrayList<View> aDividerViews)
	{
		Bitmap bmp = BitmapFactory.decodeResource(aContext.getResources(), R.drawable.img_divider_memo); 
		
	    BitmapDrawable bitmapDrawable = new BitmapDrawable(aContext.getResources() , bmp); 
	    bitmapDrawable.setTileModeXY(Shader.TileMode.REPEAT , Shader.TileMode.REPEAT);
	    
	    for(View v : aDividerViews)
	    {
	    	if(v == null)
	    		continue;

	    	v.setBackgroundDrawable(bitmapDrawable);
	    }
	}

	/**
	 * Returns the EXIF rotation in degrees: 90, 180 or 270. Unreadable files, missing tags and
	 * every other orientation value give 0.
	 */
	public static int getExifOrientation(String filePath) {

		ExifInterface exif = null;
		try {
			exif = new ExifInterface(filePath);
		} catch (IOException e) {
			CMLog.e("Utils", "cannot read exif");

		}
		if (exif != null) {
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					-1);
			if (orientation != -1) {

				switch (orientation) {
					case ExifInterface.ORIENTATION_ROTATE_90:
						return 90;

					case ExifInterface.ORIENTATION_ROTATE_180:
						return 180;

					case ExifInterface.ORIENTATION_ROTATE_270:
						return 270;
				}
			}
		}
		return 0;
	}

	/**
	 * Rotates around the bitmap's center. If a new bitmap is produced, the input is recycled, so
	 * the caller must use only the returned bitmap. Zero degrees, a null bitmap, or out of memory
	 * return the input unchanged.
	 */
	public static Bitmap getRotatedBitmap(Bitmap bitmap, int degrees) {
		if (degrees != 0 && bitmap != null) {
			Matrix m = new Matrix();
			m.setRotate(degrees, (float) bitmap.getWidth() / 2,
					(float) bitmap.getHeight() / 2);
			try {
				Bitmap b2 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), m, true);
				// createBitmap can return the same instance, and recycling it would then destroy
				// the result.
				if (bitmap != b2) {
					bitmap.recycle();
					bitmap = b2;
				}
			} catch (OutOfMemoryError ex) {
				// We have no memory to rotate. Return the original bitmap.
			}
		}

		return bitmap;
	}
	
	/**
	 * True unless the package manager reports the name as not found.
	 */
	public static boolean isInstalled(Context context, String packageName){
		boolean rtParam = true;
		
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
		} catch(PackageManager.NameNotFoundException e) {			
			rtParam = false;
		}
		
		return rtParam;
	}
	
	/**
	 * True when the installed versionCode is below the given one, and also when the package isn't
	 * installed. Example: installed 5 and new 6 give true; installed 6 gives false.
	 */
	public static boolean isFormerVersion(Context context, String packageName, int nNewVersionCode){
		boolean rtParam = true;
		
		try {
			PackageInfo pi = context.getPackageManager().getPackageInfo(packageName, 0);
			
			if(pi.versionCode >= nNewVersionCode)
				rtParam = false;
		} catch(PackageManager.NameNotFoundException e) {
		}
		
		return rtParam;
	}
	
	/**
	 * Maps a known APK file name, ignoring case, to its version code from integer resources.
	 * Unknown names give 0.
	 */
	public static int getCloudAPKVersion(Context context, String apkName){
		if(apkName.equalsIgnoreCase("WSGoogle.apk"))
			return context.getResources().getInteger(R.integer.google_version_code);
		else if(apkName.equalsIgnoreCase("WSBoxNet.apk"))
			return context.getResources().getInteger(R.integer.box_version_code);
		else if(apkName.equalsIgnoreCase("WSDropbox.apk"))
			return context.getResources().getInteger(R.integer.dropbox_version_code);
		else if(apkName.equalsIgnoreCase("WSDropbox.apk"))
			return context.getResources().getInteger(R.integer.sugarsync_version_code);
		else
			return 0;
	}
	
	public static boolean isICS() {
		
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}
	
	public static boolean isJB() {
		
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
	
	/**
	 * True only on API levels from HONEYCOMB up to, but not including, ICE_CREAM_SANDWICH.
	 */
	public static boolean isHoneyComb() {
		
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
	}

	/**
	 * Returns pressure on a 0 to 255 scale. A valid history index reads historical pressure;
	 * otherwise current pressure is used. Only the named pen device is scaled by its reported
	 * maximum, and any other device counts as full pressure. Example: pen pressure 0.5 with max
	 * 1.0 gives 0.5 × 256 = 128, while full pressure gives 256, clamped to 255. If reading the
	 * device throws, the raw pressure is scaled with max 1.
	 */
	public static int getPressure(MotionEvent event, int i)
	{
		float pressure = i >= 0 && i < event.getHistorySize() ? event.getHistoricalPressure(i) : event.getPressure();
		float maxDevicePressure = 1.f;
		
		try{
			// only the pen device reports real pressure; others are treated as full pressure
			if(android.os.Build.VERSION.SDK_INT >= 9 && event.getDevice().getName().equals("sec_e-pen"))
				maxDevicePressure = event.getDevice().getMotionRange(MotionEvent.AXIS_PRESSURE).getMax();
			else
				pressure = maxDevicePressure;
		}catch(Exception e){
		}
		int maxPressure = 255;
		
		float multiplier = (float) (((double)maxPressure + 1.0) / maxDevicePressure);
		int nPressure = (int) (pressure * multiplier);
		return (nPressure > maxPressure)? maxPressure: nPressure;
	}
	
	/**
	 * Returns the text after the last slash, or the whole string if there is no slash. /a/b.txt
	 * gives b.txt, a trailing slash gives an empty string, and null or empty input gives null.
	 */
	public static String getFileNameWithExtFromPath( String a_strFullPath )
	{
		if(a_strFullPath == null || a_strFullPath.length()==0)
			return null;
		
		String szFileName = null;
		int nIndex = a_strFullPath.lastIndexOf('/');
		if(nIndex == -1)
			szFileName = a_strFullPath;
		else
			szFileName = a_strFullPath.substring(nIndex+1);
		
		return szFileName;
	}
	
	/**
	 * Returns the text before the last slash: /a/b.txt gives /a, and /b gives an empty string. No
	 * slash, null or empty input gives null.
	 */
	public static String getPath(String a_szFullPath) {
		String szTmp = null;
		if (a_szFullPath != null && a_szFullPath.length() != 0) {
			if (a_szFullPath.contains("/")) {
				szTmp = a_szFullPath.substring(0, a_szFullPath.lastIndexOf("/"));
			}
		}
		return szTmp;
	}
	
	public static Uri getVideoUriFromPath(Context a_oContext, String a_szFilePath) 
	{
		ContentResolver contentResolver = a_oContext.getContentResolver();
		String col_title = MediaStore.Files.FileColumns._ID;
		String col_where = MediaStore.Files.FileColumns.DATA + " = ?";
		String[] selectionArgs = new String[] { a_szFilePath };

		Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"), new String[] { col_title }, col_where, selectionArgs, null);
		Uri retVideoUri;

		if (cursor != null) 
		{
			cursor.moveToFirst();

			long nVideoID = -1;

			if (cursor.getCount() > 0) {
				nVideoID = cursor.getLong(cursor.getColumnIndex(col_title));
			}
			cursor.close();

			if (nVideoID != -1) {
				retVideoUri = Uri.parse("content://media/external/video/media/" + nVideoID);
			}
			else {
				retVideoUri = null;
			}
		}
		else {
			retVideoUri = null;
		}
		
		return retVideoUri;
	}
	
	/**
	 * True only when recovery preference 16 (default true) is on, the temp save folder exists and
	 * holds files, and every file has a stored original path keyed by its absolute path. A single
	 * file without one makes it false.
	 */
	public static boolean isDocumentRecovery(Context context) {
		
		RuntimeConfig preference = RuntimeConfig.getInstance();
		// 16: document recovery preference
		boolean isRecovery = preference.getBooleanPreference(context, 16, true);
			
		if (isRecovery) {

			String tempSaveFolder = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
			File parentFile = new File(tempSaveFolder);
			
			if(parentFile == null || parentFile.exists() == false) {
				return false;
			}
			
			File[] fileList = parentFile.listFiles();

			if(fileList == null || fileList.length == 0) {
				return false;
			}

			for(int i = 0; i < fileList.length; i++) {

				String originalPath = preference.getStringPreference(context, fileList[i].getAbsolutePath(), null);
				
				if(originalPath == null) {
					return false;
				}
			}
			
			return true;
		}
		
		return false;
	}
	
	/**
     * 주어진 색의 2x2 체크 패턴 이미지를 만든다.
     */
	public static Bitmap getMaskedPatternImage(Context context, int color) {
		Bitmap output = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		Paint xferPaint = new Paint();
		xferPaint.setColor(color);

		canvas.drawPoint(0,0 , xferPaint);
		canvas.drawPoint(1,1 , xferPaint);
		
		xferPaint.setColor(Color.TRANSPARENT);
		canvas.drawPoint(0,1 , xferPaint);
		canvas.drawPoint(1,0 , xferPaint);
		
		return output;
	}


	/** 이미지/동영상 선택화면을 띄워주는 부분
	 */
	public static Intent getImageVideoContentIntent(Context context)
	{
		Intent intent = new Intent(Intent.ACTION_PICK);
		
		boolean bFindGalleryPackage = false;
		
		// Google의 경우(정식 버젼)
		if(Utils.doesPackageExist(context, "com.google.android.gallery3d"))
		{
			intent.setClassName("com.google.android.gallery3d", "com.android.gallery3d.app.Gallery");
			bFindGalleryPackage = true;
		}
		
		// Custom 버젼
		if(Utils.doesPackageExist(context, "com.android.gallery3d"))
		{
			intent.setClassName("com.android.gallery3d", "com.android.gallery3d.app.Gallery");
			bFindGalleryPackage = true;
		}
		
		// HTC
		if(Utils.doesPackageExist(context, "com.htc.album"))
		{
			intent.setClassName("com.htc.album", "com.htc.album.AlbumMain.ActivityMainCarousel");
			bFindGalleryPackage = true;
		}
		 	
		if(Utils.doesPackageExist(context, "com.cooliris.media"))
		{
			intent.setClassName("com.cooliris.media", "com.cooliris.media.Gallery");
			bFindGalleryPackage = true;
		}
		
		// Samsung
		if(Utils.doesPackageExist(context, "com.sec.android.gallery3d"))
		{
			intent.setClassName("com.sec.android.gallery3d", "com.sec.android.gallery3d.app.Gallery");
			bFindGalleryPackage = true;
		}

		intent.setType("*/*");
		
		if(!bFindGalleryPackage)
			intent = null;
		
		return intent;
	}

	/**
	 * 패키지가 설치되어 있는지 이름을 통해서 유무를 판단하는 기능. 
	 * @param context context
	 * @param targetPackage targetPackage
	 * @return true - 설치되어있음,  false - 놉
	 */
	public static boolean doesPackageExist(Context context, String targetPackage){
	    PackageManager pm = context.getPackageManager();
	    boolean bExist = false;

	    try
	    {
	        pm.getPackageInfo(targetPackage, PackageManager.GET_META_DATA);
	        bExist = true; 
	    }
	    catch (PackageManager.NameNotFoundException e){
	        bExist = false;
	    }
	    
	    return bExist;
	}

    /**
     * The context must be an Activity, since each tick casts it to read the focused view. It logs
     * the focus every interval until the timer finishes.
     */
    public static void startFocusTracker(final String logTag, final Context context, long timeInMillis, long countDownInterval)
    {
        CountDownTimer cdt = new CountDownTimer(timeInMillis, countDownInterval) {
            @Override
            public void onFinish()
            {
                Log.d(logTag, "FocusTracker is terminated.");
                Log.d(logTag, "==============================");
            }

            @Override
            public void onTick(long arg0)
            {
                View view = ((Activity) context).getCurrentFocus();
                if (view != null)
                    Log.d(logTag, arg0 + " ms remain... current view is " + view.toString());
                else
                    Log.d(logTag, "View is null");
            }
        };

        cdt.start();
    }
    /** 엔진 Preference 값 중에서 Option Pair로 넘어온 값에서 Key값을 이용하여 Letter 형태로 되어있는 Value를 가져오기 위해 사용하는 Helper함수 */
    public static String parseEnginePrefFromList(String a_szOptionsPair, String a_szPrefKey)
    {
        String szPrefValue = null;
        if(!TextUtils.isEmpty(a_szOptionsPair) && !TextUtils.isEmpty(a_szPrefKey)) {
            String[] prefValues = a_szOptionsPair.split(",");
            for(String Value : prefValues) {
                int delimiter = Value.indexOf(':');
                if(delimiter > 0) { // Important : 앞의 Key값이 Empty값이 넘어올 경우가 아닌 경우
                    String temp = Value.substring(0, delimiter);
                    if(a_szPrefKey.equals(temp)){
                        szPrefValue = Value.substring(delimiter+1, Value.length());
                        break;
                    }
                }
            }
        }

        return szPrefValue;
    }

    /**
     * Resolves the string id and delegates; a non-positive id shows nothing.
     */
    public static void showActionBarToolTip(Context context, View actionBar, View viewSelectedMenu, int strId)
    {
        if (strId > 0)
        {
            showActionBarToolTip(context, actionBar, viewSelectedMenu, context.getString(strId));
        }
    }

    // 액션바에서 나오는 Tooltip
    public static void showActionBarToolTip(Context context, View actionBar, View viewSelectedMenu, String toolTipText)
    {
        if (toolTipText != null && toolTipText.length() != 0)
        {
            Toast mToast = Toast.makeText(context, toolTipText, Toast.LENGTH_SHORT);
            int[] location = new int[2];
            viewSelectedMenu.getLocationOnScreen(location);
            // With RIGHT gravity, the x offset counts from the right edge, so the toast's right
            // edge lands at the menu's horizontal center. Example: bar width 720, menu at x 600
            // and 80 wide gives 720 − 600 − 40 = 80.
            int nXOffset = actionBar.getWidth() - location[0] - viewSelectedMenu.getWidth() / 2;
            // The y offset is the menu's bottom edge minus 25 dp.
            int nYOffset = location[1] + viewSelectedMenu.getHeight() - Utils.dipToPixel(context, 25);
            mToast.setGravity(Gravity.TOP | Gravity.RIGHT, nXOffset, nYOffset);
            mToast.show();
        }
    }

    // 일반 버튼의 tooltip
    // 액션바를 사용하지 않는 O쪽의 툴바 버튼등에 사용한다.
    public static void showToolTip(Context context, View rootContentView, View viewSelectedMenu, int strId)
    {
        if (strId > 0)
        {
            Toast mToast = Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT);

            int[] location = new int[2];
            viewSelectedMenu.getLocationOnScreen(location);

            int nXOffset = rootContentView.getWidth() - location[0] - viewSelectedMenu.getWidth() / 2;
            int nYOffset = location[1] + viewSelectedMenu.getHeight() - Utils.dipToPixel(context, 50);

            mToast.setGravity(Gravity.TOP | Gravity.RIGHT, nXOffset, nYOffset);

            mToast.show();
        }
    }

    /** 지정한 gravity 위치에 표시되는 tooltip */
    public static void showToolTip(Context context, View rootContentView, View viewSelectedMenu, int strId, int gravityFlag)
    {
        if (strId > 0) {
            Toast mToast = Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT);
            mToast.setGravity(gravityFlag, 0, 0);
            mToast.show();
        }
    }

    /**
     * portait must be non-null, or unboxing throws. Portrait raises the toast 25 dp; otherwise it
     * sits at the menu's bottom edge.
     */
    public static void slideshowToolTip(Context context, View rootContentView, View viewSelectedMenu, int strId, Boolean portait)
    {
        if (strId > 0)
        {
            Toast mToast = Toast.makeText(context, context.getString(strId), Toast.LENGTH_SHORT);

            int[] location = new int[2];
            viewSelectedMenu.getLocationOnScreen(location);

            int nHeight = portait ? 25 : 0;
            int nXOffset = rootContentView.getWidth() - location[0] - viewSelectedMenu.getWidth() / 2;
            int nYOffset = location[1] + viewSelectedMenu.getHeight() - Utils.dipToPixel(context, nHeight);


            mToast.setGravity(Gravity.TOP | Gravity.RIGHT, nXOffset, nYOffset);
            mToast.show();
        }
    }

	/**
	 * True only for the FT03 vendor when the package name contains the container marker; a null
	 * context gives false.
	 */
	public static boolean isKnoxMode(Context context) {
		
		if (context != null && CMModelDefine.S.CURRNT_VENDOR().equals("FT03") 
				&& context.getPackageName().contains("sec_container_")) {
			return true;		
		} else {
			return false;
		}
	}
}
