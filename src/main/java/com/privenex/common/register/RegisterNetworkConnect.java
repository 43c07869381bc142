/*
 * Sends user registration data by HTTP POST and turns the server's reply into a GV result code. A
 * caller fills the setters and passes a SyncNetworkingStep through setSyncher. It can run
 * SyncConnectNetworkCheck on its own thread to test reachability, then calls connectNetwork to
 * start a RegistrWorker thread. The worker posts the form and maps the first reply line into
 * mResult. The check and the worker both call yourTurn(true) when finished, so a caller blocked in
 * waitTurn wakes and reads getResult or getConnectNetwork. Stop interrupts the worker and wakes
 * the waiter itself.
 */
package com.privenex.common.register;

import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;

/**
 * class RegisterNetworkConnect
 *
 * @brief 사용자 등록정보를 네트웍으로 전송 
 */

public class RegisterNetworkConnect {

	final private String LOG_CAT = "RegisterNetworkConnect";
	
	
	// Network Connect
	private	RegistrWorker	mWorker 	= null;
	/**
	 * Set to false when a check starts, and set to true only if that check's connect() succeeds.
	 */
	private boolean			mConnect 	= false;
	
	private SyncNetworkingStep 	mNs 		= null;	
	private String				mUserName 	= null;
	private String				mEmail		= null;
	private String				mUrl 		= null;
	private String				mLocale		= null;
	private String				mTimezone	= null;			 
	private String				mIMEI		= null;
	
	private String				mBrand = null;
	private String				mDevice = null;
	private String				mModel = null;
	private String				mOSVer = null;
	
	
	/**
	 * Public and written from the worker thread; it starts at VALUE_FAIL_ERR, a failed check sets
	 * VALUE_NETWORK_ERR, and the worker overwrites it on every outcome.
	 */
	public int mResult = GV.VALUE_FAIL_ERR;
	
	public RegisterNetworkConnect() {
		initialize();
	}
		
	private void initialize()
	{
		mWorker		= null;
		mConnect	= false;
		
		mUserName	= null;
		mEmail		= null;
		
		mUrl		= null;
		mLocale		= null;		
		mTimezone	= null;		
		mIMEI		= null;
		
		mBrand		= null;
		mDevice		= null;
		mModel		= null;
		mOSVer		= null;

		mResult			= GV.VALUE_FAIL_ERR;
}
	
	// User Info 획득
	public void setUserName(String value) {
		mUserName = value;
	}

	public void setEmail(String value) {

		mEmail = value;
	}
	
	public void setLocale(String value) {
		mLocale = value;
	}
	
	public void setTimeZone(String value) {
		mTimezone = value;
	}
	
	public void setIMEI(String value) {
		mIMEI = value;
	}
	
	public void setBrand(String value) {
		mBrand  = value;
	}

	public void setDevice(String value) {
		mDevice = value;
	}
	
	public void setModel(String value) {
		mModel = value;
	}
	
	public void setOSVer(String value) {
		mOSVer = value;
	}
	
	
	public int getResult() {
		
		return mResult;
	}

	public boolean getConnectNetwork() {
		
		return mConnect;
	}
	
	// 동기화를 위한 Object 수신
	public void Stop() {
		stopCurrentWorker();
		mNs.yourTurn(true);
		
	}
	
	public void setSyncher(SyncNetworkingStep ns) {
		mNs = ns;
	}

	// *********************************	 
	// *********************************
	// Network check
	// *********************************
	// *********************************
	public void	SyncConnectNetworkCheck(String url) {

		// run() is a plain method call, not a new thread, so the caller blocks until the
		// connection attempt succeeds or fails.
		ConntectCheck sc = new ConntectCheck(url.toString());
		sc.run();
	}
		
	
	class ConntectCheck {

		
		ConntectCheck(String url) {
			mConnect = false;
			testUrl = url;
		}

		String testUrl = null;
		public void run() {
			try {
				
				CMLog.i(LOG_CAT, "[ConntectCheck] Start!!!!!!!!!!!!" );
				URL url = new URL(testUrl);
				URLConnection connection = url.openConnection();
	
				// Only connect() is called, so no request is sent and no response is read; success
				// means a connection opened within 10 seconds.
				connection.setConnectTimeout(10 * 1000);
				connection.connect();				
				
				CMLog.i(LOG_CAT, "[ConntectCheck] Network Connect Success!!!!!!!!!!" );
				mConnect = true;
	
			} catch (Exception e) {
				
			
				CMLog.i(LOG_CAT, "[ConntectCheck] Network Error Fail!!!!!!!!!!!" );
				// A failed check also sets mResult, so a caller that reads only getResult sees
				// VALUE_NETWORK_ERR (2).
				mResult		= GV.VALUE_NETWORK_ERR;
				mConnect 	= false;
			}				
				
			if(mNs != null)
			{
				CMLog.i(LOG_CAT, "[ConntectCheck] mNs.yourTurn(true);!!!!!!!!!!!" );
				mNs.yourTurn(true);
			}
		}
	}
	
	
	// *********************************	 
	// *********************************
	// Network connect function
	// *********************************
	// *********************************
	public synchronized void stopCurrentWorker() {
		if (mWorker != null) {
			mWorker.interrupt();
			mWorker = null;
		}
	}

	/**
	 * Any earlier worker is interrupted before the new one takes its place.
	 */
	public synchronized void setCurrentWorker(RegistrWorker worker) {
		if (mWorker != null) {
			mWorker.interrupt();
		}
		mWorker = worker;
	}
	
	public synchronized boolean isCurrentWorker() {
		return (mWorker != null);
	}
	
	/**
	 * Compares by identity, so only the exact registered thread matches.
	 */
	public synchronized boolean isCurrentWorker(RegistrWorker worker) {
		return (mWorker == worker);
	}
	
	
	public void connectNetwork(String url) {
		
		// The worker is registered as current before start(), so a previous worker is interrupted
		// before the new one runs.
		RegistrWorker mLoadThread = new RegistrWorker(url.toString());
		setCurrentWorker(mLoadThread);
		mLoadThread.start();
	}
	
	private class RegistrWorker extends Thread {

		public RegistrWorker(String url) {
			// Writes the shared outer field mUrl, so run() posts to the URL of the most recently
			// constructed worker.
			mUrl = url;
		}
		
		@Override
		public void run() {
			try {
				
				
				CMLog.i(LOG_CAT, "[RegisterNetworkConnect] Start" );
				
				String			strInfo 	= null;		
				StringBuilder 	builderInfo = new StringBuilder();
				
				String 			str;
				
				// Builds the info field; for example, brand "B", device "D", model "M" and OS
				// version "4.0" give "B/brand;D/device;M/model;Android/os;4.0/os_version", and a
				// null field appears as "null".
				strInfo = (builderInfo.append(mBrand).append("/brand;")
									  .append(mDevice).append("/device;")
									  .append(mModel).append("/model;")
									  .append("Android").append("/os;")
									  .append(mOSVer).append("/os_version")).toString();
				
				HttpClient httpclient = new DefaultHttpClient();
				
				// Turns off expect-continue so the body is sent without waiting for a 100 reply;
				// the connect and read timeouts are 5 seconds each.
				httpclient.getParams().setParameter("http.protocol.expect-continue", false);
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(5000));
				httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(5000));
				
				HttpPost httppost = new HttpPost(mUrl);			

				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
				
				postParameters.add(new BasicNameValuePair("username", mUserName));
				postParameters.add(new BasicNameValuePair("email", mEmail));
				postParameters.add(new BasicNameValuePair("locale", mLocale));
				postParameters.add(new BasicNameValuePair("timezone", mTimezone));
				// The kfield parameter carries the value given to setIMEI.
				postParameters.add(new BasicNameValuePair("kfield", mIMEI));
				postParameters.add(new BasicNameValuePair("info", strInfo));
								
				// Fields are form-encoded as UTF-8, so non-ASCII names and emails are
				// percent-encoded.
				UrlEncodedFormEntity  
				formEntity = new UrlEncodedFormEntity(postParameters, "UTF-8");  			
				
				httppost.setEntity(formEntity);
				HttpResponse responsePOST = httpclient.execute(httppost);
				BufferedReader reader 	  = new BufferedReader (new InputStreamReader ( responsePOST.getEntity().getContent()));

				// Only the first line of the response body is used; anything after it is ignored.
				str = reader.readLine();
				reader.close();
				
							
				CMLog.i(LOG_CAT, "[RegisterNetworkConnect] Result = " + str );

				// compareTo(...) == 0 is an exact, case-sensitive match: "ERROR=112" gives
				// VALUE_TYPE_ERR_EMAIL_ERR (7), while "ok", " OK" or an empty body give
				// VALUE_ETC_ERR (16).
				if (str == null) {
					mResult = GV.VALUE_ETC_ERR;
				} else if (str.compareTo("OK") == 0) {
					mResult = GV.VALUE_SUCCESS;
				} else if (str.compareTo("ERROR=100") == 0) {
					mResult = GV.VALUE_NO_USERNAME_ERR;
				} else if (str.compareTo("ERROR=101") == 0) {
					mResult = GV.VALUE_OVER_USERNAME_LEN_ERR;
				} else if (str.compareTo("ERROR=110") == 0) {
					mResult = GV.VALUE_NO_EMAIL_ERR;
				} else if (str.compareTo("ERROR=111") == 0) {
					mResult = GV.VALUE_OVER_EMAIL_LEN_ERR;
				} else if (str.compareTo("ERROR=112") == 0) {
					mResult = GV.VALUE_TYPE_ERR_EMAIL_ERR;
				} else if (str.compareTo("ERROR=200") == 0) {
					mResult = GV.VALUE_NO_LOCALE_ERR;
				} else if (str.compareTo("ERROR=201") == 0) {
					mResult = GV.VALUE_TYPE_ERR_LOCALE_ERR;
				} else if (str.compareTo("ERROR=210") == 0) {
					mResult = GV.VALUE_NO_KFIELD_ERR;
				} else if (str.compareTo("ERROR=211") == 0) {
					mResult = GV.VALUE_TYPE_ERR_KFIELD_ERR;
				} else if (str.compareTo("ERROR=220") == 0) {
					mResult = GV.VALUE_NO_INFO_ERR;
				} else if (str.compareTo("ERROR=221") == 0) {
					mResult = GV.VALUE_TYPE_ERR_INFO_ERR;
				} else if (str.compareTo("ERROR=300") == 0) {
					mResult = GV.VALUE_SAME_USERNAME_EMAIL_ERR;
				} else if (str.compareTo("ERROR=500") == 0) {
					mResult = GV.VALUE_NONE_ERR;
				} else {
					mResult = GV.VALUE_ETC_ERR;
				}
			} catch (Exception e) {
				// Any failure, including a timeout, a bad URL or an I/O error, sets
				// VALUE_NO_RESPONSE_SERVER_ERR (17).
				String strErr = e.getMessage();
				CMLog.i(LOG_CAT, "[RegisterNetworkConnect] Errer : " + strErr );
				mResult = GV.VALUE_NO_RESPONSE_SERVER_ERR;

			}	
			// Signals after mResult is set in every path, so the woken caller reads the final
			// code.
			if(mNs != null)
				mNs.yourTurn(true);
		}
	}

}
