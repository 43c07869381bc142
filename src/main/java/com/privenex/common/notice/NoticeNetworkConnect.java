/*
 * Checks whether a URL can be reached and downloads notice data by HTTP POST into a local file.
 * The outcome is reported through the public mResult code, and a SyncNetworkingStep is signalled
 * when a step ends. SyncConnectNetworkCheck runs on the caller's thread and sets mConnect.
 * connectNetwork starts a NoticeWorker thread that posts device type, product code, model and
 * language as form fields and writes the response to mFilePath followed by OfficeNotice.xml. Only
 * one worker is current at a time, and a worker that has been replaced or stopped neither updates
 * mResult nor signals.
 */
package com.privenex.common.notice;

import com.privenex.common.util.CMLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;

public class NoticeNetworkConnect 
{	
	private NoticeWorker mWorker = null;
	private boolean mConnect = false;
	private SyncNetworkingStep mNs = null;
	
	private String mDevice_type = null;
	private String mProduct_code = null;
	private String mModel = null;
	private String mLanguage = null;
	private String mUrl = null;
	private String mFilePath = null;
	
	private final String FILE_NAME = "OfficeNotice.xml";
	
	/**
	 * Written by the worker thread or by the connectivity check. It starts as VALUE_FAIL_ERR and
	 * holds one of the GV codes.
	 */
	public int mResult;
	
	public NoticeNetworkConnect() {
		mResult = GV.VALUE_FAIL_ERR;
		initialize();
	}
	
	/**
	 * Resets the connection state and the request fields but leaves the file path, URL and
	 * synchronizer as they are.
	 */
	private void initialize() {
		mWorker = null;
		mConnect = false;
		
		mDevice_type = null;
		mProduct_code = null;
		mModel = null;
		mLanguage = null;
		
		mResult = GV.VALUE_FAIL_ERR;
		return;
	}
	
	public void setFilePath(String value) {
		mFilePath = value;
	}
	
	public void setDevice_Type(String value) {
		mDevice_type = value;
	}
	
	public void setProduct_code(String value) {
		mProduct_code = value;
	}
	
	public void setLanguage(String value) {
		mLanguage = value;
	}
	
	public void setModel(String value) {
		mModel = value;
	}
	
	
	public int getResult() {
		return mResult;
	}
	
	public boolean getConnectNetwork() {
		return mConnect;
	}
	
	/**
	 * Drops the current worker and releases the waiting step at once, so a sequence blocked on
	 * this download can move on.
	 */
	public void Stop()
	{
		this.stopCurrentWorker();
		mNs.yourTurn(true);
	}
	
	public void setSyncher( SyncNetworkingStep ns ) {
		mNs = ns;
	}
	
	// 네트웍 연결 상태를 확인한다.
	public void SyncConnectNetworkCheck( String connect_url ) {
		// run() is called directly, so the check blocks the calling thread for up to its 10-second
		// connect timeout.
		ConntectCheck worker = new ConntectCheck( connect_url.toString() );
		worker.run();
	}
	
	class ConntectCheck {		 
		String testUrl = null;
		
		ConntectCheck(String url) {
			mConnect = false;
			this.testUrl = url;
		}
		
		public void run() {			
			try
			{
				CMLog.i("NoticeNetworkConnect", "[ConntectCheck] Start!!!!!!!!!!!!" ); 
				
				URL  url = new URL( testUrl );
				URLConnection con=url.openConnection();
				con.setConnectTimeout(10000);//time out 10sec
				con.connect();
					
				CMLog.i("NoticeNetworkConnect", "[ConntectCheck] Network Connect Success!!!!!!!!!!" ); 
				mConnect = true;
			} 
			catch (Exception e) 
			{				
				CMLog.i("NoticeNetworkConnect", "[ConntectCheck] Network Error Fail!!!!!!!!!!!" ); 
				
				// A failed check also marks the overall result as a network error, which a later
				// successful download overwrites.
				mResult = GV.VALUE_NETWORK_ERR;
				mConnect = false;
			}
			
			if ( mNs != null ) {
				CMLog.i("NoticeNetworkConnect", "[ConntectCheck] mNs.yourTurn(true);!!!!!!!!!!!" ); 
				mNs.yourTurn(true);
			}
		}
	}
	
	
	/**
	 * Interrupting asks the thread to stop; clearing the field makes isCurrentWorker(worker) false
	 * for it, so its results are discarded.
	 */
	public synchronized void stopCurrentWorker()
	{
		if ( mWorker != null )
		{
			mWorker.interrupt();
			mWorker = null;
		}
	}
	
	/**
	 * Any earlier worker is interrupted and replaced; from then on only the new worker may publish
	 * a result or signal.
	 */
	public synchronized void setCurrentWorker(NoticeWorker worker)
	{
		if ( mWorker != null )
			mWorker.interrupt();
		
		mWorker = worker;
	}
	
	public synchronized boolean isCurrentWorker()
	{
		return (mWorker != null);
	}
	
	public synchronized boolean isCurrentWorker(NoticeWorker worker)
	{
		return mWorker == worker;
	}
	
	public void connectNetwork( String url  )
	{
		// The worker is registered before it starts, so its own isCurrentWorker checks always see
		// it as current until it is replaced.
		NoticeWorker worker = new NoticeWorker(url.toString());
		setCurrentWorker(worker);
		worker.start();
	}
	
	
	private class NoticeWorker extends Thread {
		
		public NoticeWorker(String url) {
			NoticeNetworkConnect.this.mUrl = url;
		}
		
		@Override
		public void run() {
			
			HttpClient httpclient = null;
			try {	
				CMLog.i("NoticeNetworkConnect", "[RegisterNetworkConnect] Start");
				
				httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter("http.protocol.expect-continue", false);
				// The connect and socket-read timeouts are both 5000 ms, so a server that does not
				// answer ends in an exception and VALUE_NO_RESPONSE_SERVER_ERR.
				httpclient.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, new Integer(5000));
                httpclient.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, new Integer(5000));
								
				httpclient.getConnectionManager().closeIdleConnections(30, TimeUnit.SECONDS); 
				
				HttpPost httppost = new HttpPost( mUrl );
								
				List<NameValuePair> postParameters = new ArrayList<NameValuePair>();
								
				postParameters.add(new BasicNameValuePair("device_type",	mDevice_type ));
				postParameters.add(new BasicNameValuePair("product_code", 	mProduct_code));
				postParameters.add(new BasicNameValuePair("model", 			mModel));
				postParameters.add(new BasicNameValuePair("lang", 			mLanguage));
				
				UrlEncodedFormEntity formEntity = new UrlEncodedFormEntity(postParameters, HTTP.UTF_8);
				httppost.setEntity(formEntity);		  
												
				HttpResponse response = httpclient.execute(httppost);
				String Result = "";
				BufferedReader in = null;
				String line = null;
				OutputStreamWriter sw = null;

				try {	
					in = new BufferedReader(new InputStreamReader( response.getEntity().getContent() ));
					// mFilePath is joined directly to the file name, so it must end with a path
					// separator.
					File file = new File(mFilePath + FILE_NAME);
					sw = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
					
					while((line = in.readLine()) != null) {
						// Each line gets a trailing newline. A body holding a single empty line
						// therefore yields a newline and counts as success; only a body with no
						// lines leaves Result empty.
						Result = Result + line + "\n";
					}
					
					sw.write(Result);
								
					CMLog.i("NoticeNetworkConnect", "[RegisterNetworkConnect] Result = " + Result);			
				} catch (Exception pExcpetion) {
					CMLog.d("NoticeNetworkConnect", "File Excpetion! : " + pExcpetion.toString());
					// Rethrown so the outer handler reports VALUE_NO_RESPONSE_SERVER_ERR once the
					// finally block has closed both streams.
					throw pExcpetion;
				} finally {
					if(in != null) {
						in.close(); 
					}
					if(sw != null) {
						sw.close();
					}
				}
				

				// A replaced or stopped worker returns here without touching mResult or
				// signalling, which keeps the newer worker's outcome intact.
				if ( !isCurrentWorker(this) ) {
					return;
				}
				if(Result.equals(""))
				{
					CMLog.d("NoticeNetworkConnect", "NO NOTICE");
					mResult = GV.VALUE_SUCCESS_BUT_NO_NOTICE;
				}
				else{
					mResult = GV.VALUE_SUCCESS;					
				}
				
			} catch (Exception e) {
				String strErr = e.getMessage();
				CMLog.i("NoticeNetworkConnect", "[RegisterNetworkConnect] Errer : " + strErr);
				
				if ( !isCurrentWorker(this) ) {
					return;
				}
				mResult = GV.VALUE_NO_RESPONSE_SERVER_ERR;
			} finally {
				if (httpclient != null) {
                    httpclient.getConnectionManager().closeExpiredConnections();
                }
			}
			
			// The waiting step is signalled after every outcome of the current worker so the
			// sequence never stalls on failure.
			if ( mNs != null && isCurrentWorker(this) ) {
				mNs.yourTurn(true);
			}
			
		}		
	}
	
}
