/*
 * Drives a direct-share feature over NFC. It starts the sharing service or its popup by intent,
 * and reads the on/off and support flags from the settings package's shared preferences. It also
 * builds NDEF messages. createSBeamNdefRecord or createSBeamNdefErrorRecord produces the payload
 * record, and createSBeamNdefMessage pairs it with an application record for the sharing package.
 * The file payload is JSON holding an adjusted Wi-Fi MAC address, the MIME type and metadata for
 * each file.
 */
package com.privenex.common.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.os.Environment;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SBeamUtils {
	
	public enum SBeamErrorType {
		
		ERROR_SBEAM_OFF,
		ERROR_FILE_NOT_SELECTED,
		ERROR_DRM_FILE
	}
	
	public enum SBeamPopupType {
		
		POPUP_SBEAM_DISABLED,
		POPUP_FILE_NOT_SELECTED,
		POPUP_FILE_NOT_SAVED
	}
	
	private static final String ACTION_DIRECT_SHARE_START = "com.sec.android.directshare.DIRECT_SHARE_START_ACTION";
	private static final String ACTION_DIRECT_SHARE_POPUP = "com.sec.android.directshare.DirectSharePopUp";
	
	private static final String KEY_SBEAM_POPUP = "POPUP_MODE"; 
	private static final String KEY_SBEAM_SUPPORT = "SBeam_support"; 
	private static final String KEY_SBEAM_ONOFF = "SBeam_on_off";
	private static final String KEY_MAC = "mac";
	private static final String KEY_MIME_TYPE = "mimeType";
	private static final String KEY_LIST = "list";
	private static final String KEY_FILE_NAME = "fileName";
	private static final String KEY_SUB_PATH = "subPath";
	private static final String KEY_FILE_LENGTH = "fileLen";
	private static final String KEY_FILE_PATH = "filepath";
	
	private static final String VALUE_SBEAM_OFF = "s_beam_off";
	private static final String VALUE_FILE_NOT_SELECTED = "no_file_selected";
	private static final String VALUE_FILE_NOT_SAVED = "does_not_saved";
	private static final String VALUE_DRM_FILE = "from_drm_file";
	
	private static final String SBEAM_ERROR = "Error";
	private static final String SBEAM_APPLICATION_PACKAGE = "com.sec.android.directshare";
	private static final String MIME_TYPE_SEC_DIRECT_SHARE_POLARIS = "text/DirectSharePolarisEditor";
    private static final String MIME_TYPE_SEC_DIRECT_SHARE_ERROR = "text/DirectShareError";
    
    private static final String SBEAM_PREFERENCE_NAME = "pref_sbeam";
    private static final String SBEAM_PREFERENCE_PACKAGE = "com.android.settings";
    
    private static boolean mSBeamSupportedChecked = false;
	private static boolean mSBeamSupported = false;

	/**
	 * SBeam의 상태와 관계없이 DirectShare 서비스를 시작시킨다.
	 */
	public static void startSBeamDirectShareService( Context context ) {
		
		// setPackage makes the intent explicit, so it reaches only the sharing package's service.
		Intent intent = new Intent( ACTION_DIRECT_SHARE_START ).setPackage( SBEAM_APPLICATION_PACKAGE );
		context.startService( intent );
	}
	
	/**
	 * SBeam팝업창을 생성시킨다.
	 */
	public static void startSBeamPopupActivity( Context context, SBeamPopupType popupType ) {
		
		Intent intent = new Intent( ACTION_DIRECT_SHARE_POPUP );
		
		// The chosen enum value decides which POPUP_MODE string the popup receives.
		switch( popupType ) {
			case POPUP_SBEAM_DISABLED:
				intent.putExtra( KEY_SBEAM_POPUP, VALUE_SBEAM_OFF );
				break;
			case POPUP_FILE_NOT_SELECTED:
				intent.putExtra( KEY_SBEAM_POPUP, VALUE_FILE_NOT_SELECTED );
				break;
			case POPUP_FILE_NOT_SAVED:
				intent.putExtra( KEY_SBEAM_POPUP, VALUE_FILE_NOT_SAVED );
				break;
			default:
				break;
		}
		
		// If no activity handles the action, the popup is skipped without error.
		try {
			context.startActivity( intent );
		} catch( ActivityNotFoundException e )  {}
	}
	
	/**
	 * SBeam이 활성화되었는지의 여부를 리턴한다.
	 */
	public static boolean isSBeamEnabled( Context context ) {
		
		boolean bSBeamEnabled = false;
		
		try {
			// The flag lives in another package's preferences, read through its package context; a
			// missing package or denied access leaves the result false.
			Context settingContext = context.createPackageContext( SBEAM_PREFERENCE_PACKAGE, 0 );
			SharedPreferences pref = settingContext.getSharedPreferences( SBEAM_PREFERENCE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS );
			bSBeamEnabled = pref.getBoolean( KEY_SBEAM_ONOFF, false );
		} catch( PackageManager.NameNotFoundException nnfe ) {
			nnfe.printStackTrace();
		} catch( SecurityException se ) {
			se.printStackTrace();
		}
		
		return bSBeamEnabled;
	}

	/**
	 * 현재 Device가 SBeam을 지원하는지 여부를 리턴한다.
	 */
	public static boolean isSBeamSupportedDevice( Context context ) {
		
		if( !mSBeamSupportedChecked ) {
			
			try {
				Context settingContext = context.createPackageContext( SBEAM_PREFERENCE_PACKAGE, 0 );
				SharedPreferences pref = settingContext.getSharedPreferences( SBEAM_PREFERENCE_NAME, Context.MODE_WORLD_READABLE | Context.MODE_MULTI_PROCESS );
				// An absent key defaults to true, so a device counts as supported unless the
				// settings package says otherwise or cannot be read.
				mSBeamSupported = pref.getBoolean( KEY_SBEAM_SUPPORT, true );
			} catch( PackageManager.NameNotFoundException nnfe ) {
				nnfe.printStackTrace();
				mSBeamSupported = false;
			} catch( SecurityException se ) {
				se.printStackTrace();
				mSBeamSupported = false;
			}
		}
		
		return mSBeamSupported;
	}
	
	public static NdefRecord createSBeamNdefRecord( Context context, String[] filePaths ) {
		
		// The record's type is the Polaris MIME string, its id is empty, and its payload is the
		// JSON from getJsonString, which is empty when building fails or no paths are given.
		NdefRecord record = new NdefRecord( NdefRecord.TNF_MIME_MEDIA, MIME_TYPE_SEC_DIRECT_SHARE_POLARIS.getBytes(), new byte[0], getJsonString( context, MIME_TYPE_SEC_DIRECT_SHARE_POLARIS, filePaths ).getBytes() ); 
		
		return record;
	}
	
	public static NdefRecord createSBeamNdefErrorRecord( SBeamErrorType errorType ) {
		
		// The generic value remains only if no case below matches; the payload is just this bare
		// string under the error MIME type.
		String errorValue = SBEAM_ERROR;
		
		switch( errorType ) {
			case ERROR_SBEAM_OFF:
				errorValue = VALUE_SBEAM_OFF;
				break;
			case ERROR_FILE_NOT_SELECTED:
				errorValue = VALUE_FILE_NOT_SELECTED;
				break;
			case ERROR_DRM_FILE:
				errorValue = VALUE_DRM_FILE;
				break;
			default:
				break;
		}
		
		NdefRecord record = new NdefRecord( NdefRecord.TNF_MIME_MEDIA, MIME_TYPE_SEC_DIRECT_SHARE_ERROR.getBytes(), new byte[0], errorValue.getBytes() ); 
		
		return record;
	}
	
	public static NdefMessage createSBeamNdefMessage( NdefRecord record ) {
		
		// An Android Application Record placed after the payload lets the receiving device
		// dispatch the message to the sharing package.
		NdefMessage ndefMessage = new NdefMessage( new NdefRecord[] { record, NdefRecord.createApplicationRecord( SBEAM_APPLICATION_PACKAGE ) } );
		
		return ndefMessage;
	}
	
	private static final String getJsonString( Context context, String mimeType, String[] filePathList ) {
		
		// The empty string is the result for an empty path list and for every exception caught
		// below, including a missing Wi-Fi service or MAC.
		String strFilePath = "";
        
        JSONObject jObj;
        JSONArray jArray;

		try
        {
            WifiManager wifiManager = ( WifiManager ) context.getSystemService( Context.WIFI_SERVICE );
            WifiInfo info = wifiManager.getConnectionInfo();

            // Splits the MAC text into its first two hex digits and everything after them. For
            // example, "1c:22:..." becomes "1c" and ":22:...".
            String macUp = info.getMacAddress().substring( 0, 2 );
            String macDo = info.getMacAddress().substring( 2, info.getMacAddress().length() );

            jObj = new JSONObject();

            // Integer.toHexString drops a leading zero, so when the first digit is '0' it is added
            // back: "00" gives 0|2 = 2, which becomes "2" and then "02".
            if ( macUp.substring(0, 1).equals( "0" )) {
            	
                jObj.put( KEY_MAC, ( "0" + Integer.toHexString( Integer.parseInt( macUp, 16 ) | 2 ) + macDo ).toLowerCase() );
            
            } else {
            	
                // For example, "1c" is 28, and 28|2 = 30 gives "1e". The rest of the address is
                // appended and the whole value lower-cased.
                jObj.put( KEY_MAC, ( Integer.toHexString( Integer.parseInt( macUp, 16 ) | 2 ) + macDo ).toLowerCase() );
            }
            
            jObj.put( KEY_MIME_TYPE, mimeType ); //set mime type
            jArray = new JSONArray(); //set json string of the file meta data
            JSONObject obj = null;
            
            // This check comes after the MAC and MIME fields are built, and those fields are then
            // discarded.
            if( 0 == filePathList.length ) {
            	return strFilePath;
            }

            for( String filePath : filePathList ) {

                final File file = new File( filePath );

                final String subPath = file.getAbsolutePath();
                final File rootPath = Environment.getExternalStorageDirectory();

            	obj = new JSONObject();
                obj.put( KEY_FILE_NAME, file.getName() );
                // subPath is the absolute path with the external-storage root text removed. With
                // root "/storage/x", the path "/storage/x/doc/a.txt" gives "/doc/a.txt".
                obj.put( KEY_SUB_PATH, subPath.replace( rootPath.getAbsolutePath(), "" ) );
                // File.length() yields 0 for a path that does not exist, so missing files still
                // get an entry.
                obj.put( KEY_FILE_LENGTH, file.length() );
                obj.put( KEY_FILE_PATH, file.getAbsolutePath() );
                jArray.put( obj );
            }
            
            jObj.put( KEY_LIST, jArray );
            // The object holds the keys mac, mimeType and list, and the list entries keep the
            // order of the input paths.
            strFilePath = jObj.toString();
        }
        catch( NumberFormatException e )
        {
        }
        catch( JSONException e )
        {
        }
        catch( NullPointerException e )
        {
        }
        catch( Exception e )
        {
        }
		
		return strFilePath;
	}
}
