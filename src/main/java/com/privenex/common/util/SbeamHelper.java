/*
 * Prepares NFC sharing of the open document's files. It chooses between a custom SBeam NDEF
 * message and plain Android Beam uris, based on two boolean flags read from the settings package's
 * shared preferences. setBeamUris stores the uris and registers one of the two callback paths on
 * the activity's NfcAdapter. When a tap happens, that path calls getFiles, which checks the uris
 * and writes any failure reason into mNdefStatus. The callback then either shows a popup for that
 * reason or sends the data, and resets the status. SBeam sends a JSON payload holding the Wi-Fi
 * MAC and the file list, then starts the SBeam service once the push completes.
 */
package com.privenex.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.NfcEvent;
import android.os.Environment;
import android.text.TextUtils;

import com.privenex.filemanager.manager.FileManager;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SbeamHelper {
	/**
	 * Set in the constructor unless the context is the text editor; needSaved asks it whether the
	 * document is modified and treats null as needing a save.
	 */
	public EvInterface mEvInterface = null;

	private String mAppMime = null;
	private Context mContext = null;	
	private SbeamPushCallback mSbeamCb = null;
	private SbeamPushCompleteCallback mSbeamCompleteCb = null;
	private SbeamUrisCallback mSbeamUrisCb = null;
	/**
	 * Uris from the last setBeamUris call; null makes getFiles report no file selected.
	 */
	private Uri[] mUris = null;
	
	private boolean	mbSupportedSbeam = false;
	private static final String TAGClass	= "SbeamHelper.";
	private static final String TAG			= "[SBeam]";
	
	private static final String PACKAGE_NAME_SBEAM = "com.sec.android.directshare";
	private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

	private static final String PREP_NAME_SBEAM = "pref_sbeam";
	private static final String KEY_SBEAM_SUPPORT = "SBeam_support";
	private static final String KEY_SBEAM_ONOFF = "SBeam_on_off";
	
	private static final String EXTRA_KEY_POPUP_MODE = "POPUP_MODE";
	private static final String EXTRA_VAL_NO_FILE = "no_file_selected";
	private static final String EXTRA_VAL_CLOUD_FILE = "from_cloud_file";
	private static final String EXTRA_VAL_DRM_FILE = "from_drm_file";
	private static final String EXTRA_VAL_NOT_SAVED = "does_not_saved";
	
	private static final String ACTION_POPUP = "com.sec.android.directshare.DirectSharePopUp";
	private static final String ACTION_ABEAM_POPUP = "com.android.nfc.AndroidBeamPopUp";
	private static final String ACTION_START = "com.sec.android.directshare.DIRECT_SHARE_START_ACTION";
	
	/**
	 * Shared by getFiles and all three callbacks: getFiles writes a failure reason, the push
	 * callback sets STATUS_PUSH on success, and each handler puts it back to STATUS_NONE once it
	 * has acted on it.
	 */
	private int mNdefStatus = 0;
	private final int STATUS_NONE = 0;
	private final int STATUS_PUSH = 1;
	private final int STATUS_NO_FILE_SELECTED = 2;
	private final int STATUS_IS_CLOUD_FILE = 3;
	private final int STATUS_IS_DRM = 4;
	private final int STATUS_NEED_SAVED = 5;
	
	/**
	 * Reads whether SBeam is supported from the settings package preferences.
	 * @param context
	 * @param mime
	 */
   	public SbeamHelper(Context context, String mime) {
   		mContext = context;
   		mAppMime = mime;        
   		
   		Context contextPrefs = null;
        SharedPreferences mPrefs = null;
        try {
        	// Preferences come from the settings package's context, so a missing package or denied
        	// access leaves mPrefs null and SBeam marked unsupported.
        	contextPrefs = mContext.createPackageContext(PACKAGE_NAME_SETTINGS, 0);
        	mPrefs = contextPrefs.getSharedPreferences(PREP_NAME_SBEAM, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
        } catch(PackageManager.NameNotFoundException e) {
        	CMLog.e(TAG, TAGClass + "SbeamHelper:NameNotFoundException > " + e);
        } catch(SecurityException e) {
        	CMLog.e(TAG, TAGClass + "SbeamHelper:SecurityException > " + e);
        }

        if(mPrefs != null) {
        	mbSupportedSbeam = mPrefs.getBoolean(KEY_SBEAM_SUPPORT, false);
        	CMLog.d(TAG, TAGClass + "SbeamHelper : SBeam is "+((mbSupportedSbeam)?"supported":"not supported"));
        	// The SBeam callbacks are built only here; setBeamUris registers them only when
        	// isSbeamOn is true, which requires mbSupportedSbeam, so they are never registered
        	// while null.
        	if(mbSupportedSbeam) {
        		mSbeamCb = new SbeamPushCallback();
        		mSbeamCompleteCb = new SbeamPushCompleteCallback();
        	}
        }
        // Android Beam needs the uris callback and the engine interface even when the settings
        // preferences can't be read.
        mSbeamUrisCb = new SbeamUrisCallback();
        // The text editor's modified state comes from its own edit control instead, as needSaved
        // shows.
        if(!(context instanceof com.privenex.polarisoffice5.text.main.TextEditorActivity)) {
        	mEvInterface = EvInterface.getInterface();
        }
    }
   	
   	/**
   	 * Registers the SBeam or Android Beam callbacks for the given uris; null clears them.
   	 */
	public void setBeamUris(Uri[] uris, Activity activity, Context context) {
		if(activity == null) {
			throw new NullPointerException("Activity shouldn't be null");
		}
		
		// The adapter is looked up with the constructor's context, not the context parameter.
		NfcAdapter nfcAdapter= NfcAdapter.getDefaultAdapter(mContext);
		if (nfcAdapter == null) {
			CMLog.e(TAG, TAGClass + "setBeamUris > can't load nfcadpater");
		} else {
			// Clears the status from any earlier tap so a stale reason is not acted on for the new
			// uris.
			mNdefStatus = STATUS_NONE;
			mUris = null;
			if(uris == null) {	
				nfcAdapter.setNdefPushMessageCallback(null, activity);
				nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
				nfcAdapter.setBeamPushUrisCallback(null, activity);
			} else {
				mUris = uris;
				// Only one mechanism stays registered: the other mechanism's callbacks are set to
				// null so the two are never active together on this activity.
				if(isSbeamOn(context)) {
					CMLog.d(TAG, "setSbeam");
					nfcAdapter.setNdefPushMessageCallback(mSbeamCb, activity);
					nfcAdapter.setOnNdefPushCompleteCallback(mSbeamCompleteCb, activity);
					nfcAdapter.setBeamPushUrisCallback(null, activity);
				} else {
					CMLog.d(TAG, "setAbeam");
					nfcAdapter.setBeamPushUrisCallback(mSbeamUrisCb, activity);
					nfcAdapter.setNdefPushMessageCallback(null, activity);
					nfcAdapter.setOnNdefPushCompleteCallback(null, activity);
				}
			}
		}
	}
	
	/**
	 * Re-reads the on/off flag on every call, so a change in settings takes effect the next time
	 * uris are set. The context parameter is unused, and the result is false whenever SBeam is
	 * unsupported or the settings package can't be opened.
	 */
	boolean isSbeamOn(Context context) {
		boolean bSbeamOn = false;
		
		if(mbSupportedSbeam) {
			Context contextPrefs = null;
			try {
				contextPrefs = mContext.createPackageContext(PACKAGE_NAME_SETTINGS, 0);
			} catch(PackageManager.NameNotFoundException e) {
				CMLog.e(TAG, TAGClass + "SbeamHelper:NameNotFoundException > " + e);
			} catch(SecurityException e) {
				CMLog.e(TAG, TAGClass + "SbeamHelper:SecurityException > " + e);
			}
			
			if(contextPrefs != null) {
				SharedPreferences mPrefs = contextPrefs.getSharedPreferences(PREP_NAME_SBEAM, Context.MODE_MULTI_PROCESS | Context.MODE_WORLD_READABLE);
				bSbeamOn  = mPrefs.getBoolean(KEY_SBEAM_ONOFF, false);
			}
		}
		
		return bSbeamOn;
	}
   	  
	private File[] getFiles() {
		if(mUris != null) {
			File[] files = new File[mUris.length];
			int idx = 0;
			for(Uri uri : mUris) {
				if(!uri.getScheme().equals("file")) {
					mNdefStatus = STATUS_IS_CLOUD_FILE;
					return null;
				} else if(isDrmFile(uri)) {
					mNdefStatus = STATUS_IS_DRM;
					return null;
				} else if(needSaved(uri)) {
					mNdefStatus = STATUS_NEED_SAVED;
					return null;
				}
				files[idx++] = new File(uri.getPath());
			}
			return files;
		}
		
		mNdefStatus = STATUS_NO_FILE_SELECTED;
		return null;
	}
	
	private boolean isDrmFile(Uri uri) {
		return false;
	}
	
	/**
	 * Returns true when the path is empty, the file isn't on disk, or the document has unsaved
	 * edits.
	 */
	private boolean needSaved(Uri uri) {
		boolean bNeedSaved = false;
		
		if(mContext instanceof com.privenex.polarisoffice5.text.main.TextEditorActivity) {
			if (!TextUtils.isEmpty(uri.getPath()) && FileManager.isExist(uri.getPath()))
				bNeedSaved = ((com.privenex.polarisoffice5.text.main.TextEditorActivity)mContext).getEditCtrl().isChanged();
			else
				bNeedSaved = true;
			
		} else {
			if (!TextUtils.isEmpty(uri.getPath()) && FileManager.isExist(uri.getPath()))
			{
				if ( mEvInterface != null )
					bNeedSaved = mEvInterface.IDocumentModified_Editor();
				else
					bNeedSaved = true;
			}
			else
				bNeedSaved = true;
		}
	
		return bNeedSaved;
	}
	
	/**
	 * SBeam path: builds the NDEF message when a tap occurs.
	 */
	class SbeamPushCallback implements NfcAdapter.CreateNdefMessageCallback {
		private static final String MIME_ERROR= "text/DirectShareError";
		
		@Override
		public NdefMessage createNdefMessage(NfcEvent event) {
			NdefMessage message = null;
			// getFiles must run first, because createRecord branches on the status it leaves
			// behind.
			File[] files = getFiles();
			NdefRecord rec = createRecord(files);
			
			if(rec == null) {
				CMLog.d(TAG, "SbeamPushCallback.createNdefMessage : fail to crate[" + mNdefStatus +"]");
			} else {
				mNdefStatus = STATUS_PUSH;
				// Pairs the mime record with an Android application record naming the SBeam
				// package.
				message = new NdefMessage(new NdefRecord[] {rec, NdefRecord.createApplicationRecord(PACKAGE_NAME_SBEAM) });
			}

			return message;
		}
		
		NdefRecord createRecord(File[] files) {
			NdefRecord rec = null;
						
			// Each failure branch shows the SBeam popup for its reason, resets the status and
			// returns null, so no message is pushed.
			if(STATUS_NO_FILE_SELECTED == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_NO_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_IS_CLOUD_FILE == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_CLOUD_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_IS_DRM == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_DRM_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_NEED_SAVED == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_NOT_SAVED);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
				
			} else {
				String mime = mAppMime;
				byte[] payload = getJSONObject(files);

				// The record type is the mime given to the constructor, with an empty id.
				rec = new NdefRecord(
						NdefRecord.TNF_MIME_MEDIA,  // Record Type
						mime.getBytes(),	// Type
						new byte[0],        // Id
						payload);			// Payload
			}
			return rec;
		}
		
		private byte[] getJSONObject(File[] files) {
			JSONObject root = new JSONObject();
			try {
				root.put("mac", getMacAddress());
				root.put("mimeType", mAppMime);
				root.put("list", getFileList(files));
			} catch (JSONException e) {
				CMLog.e(TAG, TAGClass + "SbeamPushCallback.getJSONObject : " + mAppMime +"/"+ e);
			}
			
			// If a put fails, the exception is logged and the partly filled object is still
			// serialized.
			return root.toString().getBytes();
		}
		
		private JSONArray getFileList(File[] files) throws JSONException { 
			// subPath strips the storage root: with root /storage/emulated/0, the path
			// /storage/emulated/0/Docs/a.doc gives /Docs/a.doc.
			String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			JSONArray retList =  new JSONArray();
			
			for(File f : files) {
				String path = f.getAbsolutePath();
				JSONObject obj = new JSONObject();
				obj.put("fileName", f.getName()); // file name
				obj.put("fileLen", f.length()); // file size
				obj.put("filepath", path); // full file path
				obj.put("subPath", path.replace(rootPath, "")); // sub file path except storage root
				
				retList.put(obj);
			}
			
			return retList;
		}
		
		private String getMacAddress() {
			WifiManager wm = 
				(WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
			
			WifiInfo info = wm.getConnectionInfo();
		
			// Splits the MAC into its first octet and the rest, so 0x02 can be ORed into that
			// octet alone.
			String macAt0 = info.getMacAddress().substring(0, 2);
			String strTail = info.getMacAddress().substring(2, info.getMacAddress().length());
			
			String retMac;
			// Integer.toHexString drops a leading zero, so one is added back when the first digit
			// is 0. For example, "00" gives 0|2 = 2, then "2", then "02"; "ac" gives 172|2 = 174,
			// which is "ae".
			if(macAt0.substring(0, 1).equals("0"))
				retMac = "0"+Integer.toHexString(Integer.parseInt(macAt0, 16) | 0x02 )+strTail;
			else
				retMac = Integer.toHexString(Integer.parseInt(macAt0, 16) | 0x02 )+strTail;
			
			return retMac.toLowerCase();
		}
	}
	
	class SbeamPushCompleteCallback implements NfcAdapter.OnNdefPushCompleteCallback {
		@Override
		public void onNdefPushComplete(NfcEvent event) {
			CMLog.d(TAG, "SbeamPushCompleteCallback ["+mNdefStatus+"]");
			// The SBeam service starts only after a message was actually built; otherwise the
			// status is just reset.
			if(STATUS_PUSH != mNdefStatus) {
				mNdefStatus = STATUS_NONE;
			} else {
				// setPackage limits the start intent to the SBeam package.
				Intent mIntent = new Intent(ACTION_START).setPackage(PACKAGE_NAME_SBEAM);
				mContext.startService(mIntent);
				
				mNdefStatus = STATUS_NONE;
			}
		}
	}
	
	/**
	 * Android Beam path: runs the same checks as SBeam but shows popups through the Android Beam
	 * action, and on success returns the stored uris rather than the File list.
	 */
	class SbeamUrisCallback implements NfcAdapter.CreateBeamUrisCallback {
		
		@Override
		public Uri[] createBeamUris(NfcEvent event) {
			Uri[] mTempUris = null;

			// The returned files are discarded; only the status left in mNdefStatus is used here.
			getFiles();
			CMLog.d(TAG, "SbeamUrisCallback ["+mNdefStatus+"]");
			if(STATUS_NO_FILE_SELECTED == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_ABEAM_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_NO_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_IS_CLOUD_FILE == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_ABEAM_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_CLOUD_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_IS_DRM == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_ABEAM_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_DRM_FILE);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else if(STATUS_NEED_SAVED == mNdefStatus) {
				Intent mIntent = new Intent(ACTION_ABEAM_POPUP);
				mIntent.putExtra(EXTRA_KEY_POPUP_MODE, EXTRA_VAL_NOT_SAVED);
				mContext.startActivity(mIntent);

				mNdefStatus = STATUS_NONE;
			} else {
				// No failure was recorded, so the uris from setBeamUris are handed to Android Beam
				// unchanged.
				mNdefStatus = STATUS_NONE;
				mTempUris = mUris;
			}
			return mTempUris;
		}
	}
}
