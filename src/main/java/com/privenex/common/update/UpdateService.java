/*
 * Bound Android service that fetches an XML version manifest and decides whether a newer
 * compatible build exists for this device model and Android major version. It downloads that
 * package into a temp directory and reports results by broadcast Intent. Binding reads the check
 * URL and current version from Intent extras and, unless live update is enabled, starts a
 * background thread that runs onUpdateApk and httpToData. A bound client then calls
 * downloadProcess, which runs onDownloadApk on a second thread using the URL and file name that
 * the check stored in fields. Clients poll getAPKCurMByte, getAPKTotalMByte and isDownloadFinished
 * for progress. The public mThreadStatus flag is shared by both threads: the parse and copy loops
 * stop when it is false, and the runnables' error handlers clear it.
 */
package com.privenex.common.update;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 *
 * Service that checks for and downloads application updates.
 *
 */
public class UpdateService extends Service {

    /**
     * Broadcast actions this service sends to report check and download results; receivers match
     * on these exact strings.
     */
    public static final String DOCMASTER_NETWORK_ERROR = "com.privenex.polarisoffice5.ACTION_NETWORK_ERROR";
    public static final String DOCMASTER_CONNECTION_ERROR = "com.privenex.polarisoffice5.ACTION_CONNECTION_ERROR";
    public static final String DOCMASTER_FILE_WRITE_ERROR = "com.privenex.polarisoffice5.ACTION_FILE_WRITE_ERROR";
    public static final String DOCMASTER_LATEST_VERSION = "com.privenex.polarisoffice5.ACTION_LATEST_VERSION";
    public static final String DOCMASTER_UPDATE_AVAILABE = "com.privenex.polarisoffice5.ACTION_UPDATE_AVAILABE";
    public static final String DOCMASTER_DOWNLOAD_COMPLETE = "com.privenex.polarisoffice5.ACTION_DOWNLOAD_COMPLETE";
    public static final String DOCMASTER_USER_CANCEL = "com.privenex.polarisoffice5.ACTION_USER_CANCEL";
    public static final String DOCMASTER_DISABLE_CONFIRM_VERSION = "com.privenex.polarisoffice5.ACTION_DISABLE_CONFIRM_VERSION";
    /**
     * Extra key on the DOWNLOAD_COMPLETE broadcast that carries the name of the saved file.
     */
    public static final String APK_FILE_NAME_FOR_INSTALL = "APKFileNameForInstall";
    
    /**
     * Byte counters written by the download thread and read by the getAPK* methods; the total
     * comes from Content-Length, which HttpURLConnection reports as -1 when the server sends none.
     */
    private double m_dTotalByte = 0;
    private double m_dCurByte = 0;
    private String mTempPath = "";
    /**
     * Set from the AndroidMajorVersion text of the matching Device entry; it gates whether the
     * Version, DownloadURL and FileName texts are read.
     */
    private boolean m_isCorrectAndroidVersion = false;
    /**
     * Becomes true once a qualifying Version is parsed; nothing in this class sets it back to
     * false.
     */
    private boolean m_needUpdate = false;
    private String mstrCurVersion = null;
    private String mstrNewVersion = null;
    private String mstrDownloadURL = null;
    private String mstrFileName = null;
    private String mstrDeviceInfo = null;
    private String mstrCurAndroidMajorVersion = null;
    private String mstrNewAndroidMajorVersion = null;
    private String mstrCheckVersionURL = null;
    /**
     * Four consecutive digits; loadCurrentVersion uses it to pull a run such as "5010" out of the
     * current version string.
     */
    private static Pattern parseVersion = Pattern.compile("\\d{4}");
    /**
     * Parser states naming which element the next TEXT event belongs to; END_TAG resets the state
     * to eXML_NONE, so whitespace after a closing tag is ignored.
     */
    static final int eXML_NONE                      = 0;
    static final int eXML_VERSION                   = 1;
    static final int eXML_FILENAME                  = 2;
    static final int eXML_DOWNLOADURL               = 3;
    static final int eXML_DEVICEINFO                = 4;
    static final int eXML_ANDROIDMAJORVERSION       = 5;

    private final IBinder mBinder = new UpdateBinder();
    /**
     * Local binder that hands clients this instance, so they call downloadProcess and the progress
     * getters directly in-process.
     */
    public class UpdateBinder extends Binder {
    	public UpdateService getService() {        
            return UpdateService.this;
        }
    }
    
    @Override
    public void onCreate() {
    }
    
    @Override
    public IBinder onBind(Intent intent) { 
    	// Extras are read only here; because onUnbind returns true, later binds go through
    	// onRebind, so these values keep those of the first bind.
    	mstrCheckVersionURL = intent.getStringExtra( "DOWNLOAD_URL" );
    	mstrCurVersion = intent.getStringExtra( "CURRENT_VER" );
    	mstrCurAndroidMajorVersion = getAndroidMajorVersion();
    	CMLog.d( "UPDATE_SERVICE", "onBind()" );
    	
    	// With live update off, the check starts on bind; the mThreadStatus guard stops a second
    	// bind from starting another check while the flag is set.
    	if( CMModelDefine.B.USE_LIVE_UPDATE() == false ){
    		if( mThreadStatus == false ){
    			updateProcess();
    		}
    	}
    	return mBinder; 
    }
    
    @Override
    public boolean onUnbind( Intent intent ){
    	CMLog.d( "UPDATE_SERVICE", "onUnbind()" );
    	// Returning true asks the system to call onRebind instead of onBind when clients bind
    	// again.
    	return true;
    }
    
    @Override
    public void onStart( Intent intent, int startId ) {

    }
    
    @Override
    public void onDestroy() {
    	
    }
	
	/**
	 * when calling bindService from outer class of UpdateService call this method.
	 */
	private void updateProcess(){
		CMLog.d( "UPDATE_SERVICE", "updateProcess()" );
		// A new Thread is built on every call because a Java Thread can be started only once.
		updateUpdateThread();
		updateThread.start();
	}
	
	public void downloadProcess(){
		CMLog.d( "UPDATE_SERVICE", "downloadProcess()" );
		// The isAlive guard keeps a second call from starting a parallel download that writes to
		// the same file.
		if( downloadThread == null || downloadThread.isAlive() == false ){
			updateDownloadThread();
			downloadThread.start();
		}
	}
	
	private Thread updateThread = null;
	private void updateUpdateThread(){
		updateThread = new Thread(null, backgroundUpdate, "update_docMaster");
		mThreadStatus = true;
	}
	
	private Thread downloadThread = null;
	private void updateDownloadThread(){
		downloadThread = new Thread(null, backgroundDownload, "download_docMaster");
		mThreadStatus = true;
		// Cleared so that a cancellation in an earlier run does not make this run report
		// USER_CANCEL.
		mDownloadStop = false;
	}
	
	/**
	 * The loops in onDownloadApk and httpToData stop when this is false; mDownloadStop records
	 * that the stop came from this flag and not from the end of the stream.
	 */
	public boolean mThreadStatus = false;
	public boolean mDownloadStop = false;
	/** Download thread */
	private Runnable backgroundDownload = new Runnable() {
		public void run() {
			// All three failure types broadcast the same NETWORK_ERROR action, so receivers cannot
			// tell them apart; clearing the flag lets a later onBind start a new check.
			try {
				onDownloadApk();
			} catch (MalformedURLException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
			} catch (IOException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			}
		}
	};
	
	/** Update thread */
	private Runnable backgroundUpdate = new Runnable() {
		public void run() {
			try {
				// onUpdateApk wraps check failures that are not already IOExceptions, such as XML
				// parser errors, so they arrive in the IOException branch.
				onUpdateApk();
			} catch (MalformedURLException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
			} catch (IOException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				Intent intent = new Intent(DOCMASTER_NETWORK_ERROR);
				sendBroadcast(intent);
				mThreadStatus = false;
				stopSelf();
				e.printStackTrace();
			}
		}
	};
	
	private void onDownloadApk() throws MalformedURLException, IOException, IllegalArgumentException {
		FileOutputStream os = null;
		try {
			// Download APK
			URL downloadURL = new URL(mstrDownloadURL);
			HttpURLConnection urlConnection = (HttpURLConnection) downloadURL.openConnection();
			// The 30-second limit covers only connection setup.
			urlConnection.setConnectTimeout(30000);
			urlConnection.setRequestMethod("GET");
			urlConnection.connect();
			m_dTotalByte = urlConnection.getContentLength();
			m_dCurByte = 0;

			// Falls back to a fixed name when the manifest supplied no FileName for the chosen
			// version.
			if(mstrFileName == null) {
				mstrFileName = "PolarisOffice.apk";
			}
			
			makeOfficeDir();
			File file = new File(mTempPath + mstrFileName);
			// The file name comes from the manifest, so a name such as "../x.apk" that resolves
			// outside the temp directory is rejected before anything is written.
			if(!isInsideDirectory(new File(mTempPath), file)) {
				throw new IllegalArgumentException("Invalid file name: " + mstrFileName);
			}
			os = new FileOutputStream(file);
			
			InputStream is = urlConnection.getInputStream();
			// Resume download.
			if(file.exists()) {
				// The existing file's length is counted as already received, and that many bytes
				// are skipped from the response stream.
				m_dCurByte = file.length();
				is.skip(file.length());
			}

			m_dTotalByte = urlConnection.getContentLength();
		    byte[] buffer = new byte[1024];
		    // Copies in 1 KB chunks until read returns -1 at end of stream; m_dCurByte grows after
		    // each chunk so polling clients see progress.
		    for(int bufferLength = 0; (bufferLength = is.read(buffer)) > 0; ){

		    	if(!mThreadStatus){
		    		mDownloadStop = true;
		    		break;
		    	}
		    	os.write(buffer, 0, bufferLength);
		    	m_dCurByte = m_dCurByte + bufferLength;
		    }
		    
		    Intent intent;
		    // A cancelled run reports USER_CANCEL with no file name; a completed run passes the
		    // name so the receiver can install the file.
		    if(mDownloadStop){
		    	intent = new Intent(DOCMASTER_USER_CANCEL);
		    }
		    else{
		    	intent = new Intent(DOCMASTER_DOWNLOAD_COMPLETE);
		    	intent.putExtra(APK_FILE_NAME_FOR_INSTALL, mstrFileName);		    	
		    }
		    sendBroadcast(intent);
		    stopSelf();
		}
		finally {
			// The finally block closes the file even when a write fails; the exception still
			// propagates to backgroundDownload.
			if(os != null) {
				os.close();
			}
		}
	}
	private static boolean isInsideDirectory(File baseDir, File file) throws IOException {
		// Canonical paths resolve ".." and symlinks. The trailing separator stops a sibling from
		// matching: base "/data/temp" becomes "/data/temp/", so "/data/tempX/a.apk" fails and
		// "/data/temp/a.apk" passes.
		String basePath = baseDir.getCanonicalPath();
		if(!basePath.endsWith(File.separator)) {
			basePath = basePath + File.separator;
		}
		return file.getCanonicalPath().startsWith(basePath);
	}

	/**
	 * Check version server and Update apk
	 * @throws IllegalArgumentException
	 * @throws IOException
	 * @throws MalformedURLException
	 */
	public void onUpdateApk() throws MalformedURLException, IOException, IllegalArgumentException {
		try {
			// The return value is discarded; the steps below read the fields that httpToData
			// filled while parsing.
			httpToData(getApplicationContext(), mstrCheckVersionURL);
		} catch(IOException e) {
			throw e;
		} catch(Exception e) {
			throw new IOException(e.toString());
		}

		if(mstrCheckVersionURL.startsWith("https://doc2") && mstrDownloadURL != null) {
			mstrDownloadURL = mstrDownloadURL.replaceFirst("doc1", "doc2");
		}
		
		// newVersion is 0 only when mstrNewVersion starts with '0'; null gives -1 and the default
		// "1" gives 1, so both of those paths report LATEST_VERSION.
		int newVersion = getOfficeMajorVersion(mstrNewVersion);
		
		Intent intent;
		if( m_isCorrectAndroidVersion ) {
			if(m_needUpdate) {
				intent = new Intent(DOCMASTER_UPDATE_AVAILABE);
		    	intent.putExtra("NEW_VERSION", mstrNewVersion);
			}
			else if(newVersion == 0) {
				intent = new Intent(DOCMASTER_NETWORK_ERROR);
			}
			else {
				intent = new Intent(DOCMASTER_LATEST_VERSION);
			}
		}
		else {
			intent = new Intent(DOCMASTER_LATEST_VERSION);
    	}
		sendBroadcast(intent);
		stopSelf();
	}

	/**
	 * Fetch the version info from the version server.
	 * @return version data
	 */
	public String getVersionCheck(String path) {
		// Returns null on any failure, but the parse still updates the shared fields just as
		// onUpdateApk does.
		String newData = null;
		try {
			newData = httpToData(getApplicationContext(), path);
		} catch(Exception e) {
			e.printStackTrace();
		}
		return newData;
	}

	public String httpToData(Context context, String path) throws Exception {
		HttpURLConnection urlConnection = null;
		InputStream is = null;
		boolean isOfficeVersionCheckOK = false;
		// These run outside the try, so a malformed current version throws straight out without
		// the cleanup below. They assume a layout such as "5.0.1234.12": major 5, minor 0, build
		// type 1, build number 234, UI number 12.
		int nCurMajorVersion = getOfficeMajorVersion(mstrCurVersion);
		int nCurMinorVersion = getOfficeMinorVersion(mstrCurVersion);
		int nCurBuildType = getOfficeBuildVersionType(mstrCurVersion);
		int nCurBuildNumber = getOfficeBuildVersionNumber(mstrCurVersion);
		int nCurBuildUiNumber = getOfficeBuildUiVersionNumber(mstrCurVersion);
		try {
			XmlPullParserFactory myfactory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = myfactory.newPullParser();
		    int parserEvent;
			// Check for the network connection
			ConnectivityManager conn = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info3g = conn.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo infoWifi = conn.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// Only mobile or Wi-Fi links count; when neither is connected, the IOException at the
			// bottom is thrown.
			if((info3g != null && info3g.isConnected()) || (infoWifi != null && infoWifi.isConnected())) {
			    // Get the version check text.
			    URL getter = new URL(path);
			    urlConnection = (HttpURLConnection) getter.openConnection();

			    if(urlConnection == null) {
			    	return null;
			    }

			    urlConnection.setRequestMethod("GET");
			    urlConnection.setConnectTimeout(30000);
			    urlConnection.connect();

			    int statusCode = urlConnection.getResponseCode();
			    // Any status other than 200 skips parsing, and the method returns whatever
			    // mstrNewVersion already holds.
			    if( statusCode == 200 ) {
			    	is = getter.openStream();
			    	xpp.setInput(is, null);
			    	int eReadXML = eXML_NONE;
			    	for (parserEvent = xpp.getEventType(); parserEvent != XmlPullParser.END_DOCUMENT; parserEvent = xpp.next()) {
			    		if(!mThreadStatus){
			    			mDownloadStop = true;
			    			break;
			    		}
			    		switch (parserEvent) {
			    		case XmlPullParser.START_TAG:
			    			if (xpp.getName().equals("Device")){
			    				eReadXML = eXML_DEVICEINFO;
			    				// The first attribute of Device is taken as the model name; the
			    				// TEXT checks below compare it with Build.MODEL, so a Device tag
			    				// must come before its child elements.
			    				mstrDeviceInfo = xpp.getAttributeValue(0);
			    			} else if (xpp.getName().equals("AndroidMajorVersion")){
			    				eReadXML = eXML_ANDROIDMAJORVERSION;
			    			} else if (xpp.getName().equals("Version")) {
			    				eReadXML = eXML_VERSION;
							} else if (xpp.getName().equals("DownloadURL")) {
								eReadXML = eXML_DOWNLOADURL;
							} else if (xpp.getName().equals("FileName")) {
								eReadXML = eXML_FILENAME;
							}
			    			break;
			    		case XmlPullParser.END_TAG:
			    			eReadXML = eXML_NONE;
			    			break;
			    		case XmlPullParser.TEXT:
			    			// Text counts only inside a Device whose model matches
			    			// case-insensitively; text under other devices, whitespace included,
			    			// sets mstrNewVersion to "1" if it is still unset.
			    			if( mstrDeviceInfo != null && mstrDeviceInfo.equalsIgnoreCase( Build.MODEL ) ) {
			    				if(eReadXML == eXML_ANDROIDMAJORVERSION) {
			    					mstrNewAndroidMajorVersion = xpp.getText();
									if(mstrNewAndroidMajorVersion.equals( mstrCurAndroidMajorVersion )){
										m_isCorrectAndroidVersion = true;
									}else{
										m_isCorrectAndroidVersion = false;
									}
			    				} else if(m_isCorrectAndroidVersion && eReadXML == eXML_VERSION) {
									String strTempNewVersion = xpp.getText();
									boolean isCorrectOfficeMajorVersion = false;
									boolean isCorrectOfficeMinorVersion = false;
									boolean isCorrectOfficeBuildType = false;
									boolean isNeedUpdate = false;
									
									// An update qualifies when major, minor and build type are
									// equal and the build number is higher, or equal with a higher
									// UI number. Against current "5.0.1234.12", "5.0.1235.03"
									// qualifies (235 > 234) and "5.0.1234.10" does not (10 < 12).
									if(nCurMajorVersion == getOfficeMajorVersion(strTempNewVersion)) {
										isCorrectOfficeMajorVersion = true;
									}
									if(nCurMinorVersion == getOfficeMinorVersion(strTempNewVersion)) {
										isCorrectOfficeMinorVersion = true;
									}
									if(nCurBuildType == getOfficeBuildVersionType(strTempNewVersion)) {
										isCorrectOfficeBuildType = true;
									}
									if(!(nCurBuildNumber < getOfficeBuildVersionNumber(strTempNewVersion) || 
											(nCurBuildNumber == getOfficeBuildVersionNumber(strTempNewVersion) && nCurBuildUiNumber < getOfficeBuildUiVersionNumber(strTempNewVersion)))) {
										isNeedUpdate = false;
									}
									else{
										isNeedUpdate = true;
									}
										
									if(isCorrectOfficeBuildType && isCorrectOfficeMajorVersion && isCorrectOfficeMinorVersion && isNeedUpdate){
										isOfficeVersionCheckOK = true;
									}
									else{
										isOfficeVersionCheckOK = false;
									}
									// Only a qualifying Version overwrites the stored one. A later
									// Version that does not qualify leaves it in place but clears
									// isOfficeVersionCheckOK, so that entry's DownloadURL and
									// FileName are skipped.
									if(isOfficeVersionCheckOK){
										mstrNewVersion = strTempNewVersion;
										m_needUpdate = isOfficeVersionCheckOK;
									}
				    			} 
			    				else if(m_isCorrectAndroidVersion && isOfficeVersionCheckOK && eReadXML == eXML_DOWNLOADURL) {
				    				mstrDownloadURL = xpp.getText();
			    				}
			    				else if(m_isCorrectAndroidVersion && isOfficeVersionCheckOK && eReadXML == eXML_FILENAME) {
			    					mstrFileName = xpp.getText();
			    				}
			    			} else {
			    				if(mstrNewVersion == null) {
									mstrNewVersion = "1";
			    				}
			    			}
			    			break;
			    		} // end switch
			    	} // end for

			    	if (urlConnection != null) {
			    		urlConnection.disconnect();
			    	}
			    } else {
			    	if (urlConnection != null) {
		    			urlConnection.disconnect();
		    		}
		    	}
			} else {
				throw new IOException("No network connection");
			}
		} catch(Exception e) {
			// Releases the connection and stream, sets the "1" default if no version was found,
			// then rethrows the original exception.
			try {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				if (is != null) {
					is.close();
				}
				if(mstrNewVersion == null) {
					mstrNewVersion = "1";
				}
			} catch (Exception e1) {
			}
			throw e;
		}
		return mstrNewVersion;
	}
	
	public int getOfficeMajorVersion(String Version){
		if(Version == null){
			return -1;
		}
		char ch = Version.charAt(0);		
		// Subtracting 0x30, the code of '0', turns a digit character into its value: '5' gives 5.
		return ch - 0x30;
	}
	
	public int getOfficeMinorVersion(String Version){
		if(Version == null){
			return -1;
		}
		char ch = Version.charAt(2);
		return ch - 0x30;
	}
	
	public int getOfficeBuildVersionType(String Version){
		if(Version == null){
			return -1;
		}
		char ch = Version.charAt(4);
		return ch - 0x30;
	}
	
	public int getOfficeBuildVersionNumber(String Version){
		if(Version == null){
			return -1;
		}
		// Exactly three characters, at indexes 5 through 7; non-digits there raise
		// NumberFormatException.
		String str = Version.substring(5, 8);
		return Integer.parseInt(str);
	}
	
	public int getOfficeBuildUiVersionNumber(String Version){
		if(Version == null){
			return -1;
		}
		// Everything from index 9 to the end of the string, so the UI number may have any number
		// of digits.
		String str = Version.substring(9, Version.length());
		return Integer.parseInt(str);
	}
	
	public String loadCurrentVersion() {
		String returnVersion = null;
		// Needs mstrCurVersion to have been set in onBind; returns null when the string has no run
		// of four digits.
		Matcher m = parseVersion.matcher( mstrCurVersion );
		if(m.find()) {
			returnVersion = m.group();
		}
		return returnVersion;
	}
	
	public int convertVersion(String version) {
		int convertedVersion = 0;
		if(version != null && version.length() == 4) {
			// Uses the first and third characters: "5010" gives 5 * 10 + 1 = 51; any length other
			// than 4 gives 0.
			convertedVersion = Integer.parseInt(version.substring(0, 1)) * 10 + Integer.parseInt(version.substring(2, 3));
		}
		return convertedVersion;
	}
	
	// make office folder and temp directory
	protected void makeRootDir() {
		// Skips directory creation when the root path is empty.
		if (CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0 )
		FileUtils.makeDirectory( CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this );
	}

	protected void makeOfficeDir() {
		makeRootDir();
		// onDownloadApk joins mTempPath directly with the file name, so this must run before the
		// output File is built.
		mTempPath = FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH , "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
	}

	// Get major android version to compare
	private String getAndroidMajorVersion(){
		// Keeps the text before the first dot: "4.4.2" gives "4", and "11" gives "11"; onBind
		// stores it for comparison with the manifest.
		String[] MajorNumber = Build.VERSION.RELEASE.split("\\.");
		if(MajorNumber.length != 0)
			return MajorNumber[0];
		else
			return null;
	}
	
	public double getAPKTotalMByte(){
		double dTemp = (double)m_dTotalByte / (1024 * 1024);
		// Rounds to one decimal place: 5,400,000 bytes is about 5.15 MB, 51.5 + 0.5 truncates to
		// 52, giving 5.2.
		return (int)(dTemp * 10 + 0.5)/(double)10;
    }
	    
	public double getAPKCurMByte(){
		double dTemp = (double)m_dCurByte / (1024 * 1024);
		return (int)(dTemp * 10 + 0.5)/(double)10;
	}
	
	public boolean isDownloadFinished(){
		// Exact equality, so it is also true before any download, when both counters are 0.
		return (m_dTotalByte == m_dCurByte);
	}
}
