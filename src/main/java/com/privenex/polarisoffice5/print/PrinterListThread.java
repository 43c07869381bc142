/*
 * Fetches the Cloud Print printer list on a background thread and hands the result to a Handler.
 * When mCount is "1", run() first gets a fresh "cloudprint" auth token for the selected account
 * through AccountManager; otherwise it keeps the token passed in. It then POSTs to the search URL
 * stored in preferences, with the token in a GoogleLogin header, and reads the whole response into
 * a string. In its finally block it posts message 1000 with "token" and "jsonData", even after a
 * caught failure.
 */
package com.privenex.polarisoffice5.print;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.privenex.polarisoffice5.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class PrinterListThread extends Thread{
	private final String TAG = "PrinterListThread";
	private Activity mContext;
	private AccountManager mAccountManager = null;
	private Account[] mAccountArray = null;
	private ByteArrayOutputStream mByteArrayOutputStream = null;
	private InputStream mInputStream = null;
	private Handler mHandler = null;
	private String Token;
	private HttpURLConnection conn;
	/**
	 * "1" makes run() request a new token from AccountManager; any other value keeps the Token
	 * given to the constructor.
	 */
	private String mCount = "1";
	/**
	 * Index into mAccountArray of the account whose token is requested, used only when mCount is
	 * "1".
	 */
	private int selectAccount = 0;
	
	public PrinterListThread() {
		
	}
	
	/***
	 * Printer List thread main 
	 * @param context
	 * @param AM
	 * @param mAccountArray
	 * @param Hdler
	 * @param Token
	 */
	public PrinterListThread(Activity context,AccountManager AM , Account [] mAccountArray, Handler Hdler,String Token){
		mContext = context;
		mAccountManager = AM;
		this.mAccountArray = mAccountArray;
		this.mHandler = Hdler;
		this.Token = Token;
	}
	
	/**
	 * mCount stays "1", so a token is requested for the chosen account.
	 */
	public PrinterListThread(Activity context,AccountManager AM , Account [] mAccountArray, Handler Hdler,String Token, int selectAccount ){
		mContext = context;
		mAccountManager = AM;
		this.mAccountArray = mAccountArray;
		this.mHandler = Hdler;
		this.Token = Token;
		this.selectAccount = selectAccount;
	}
	
	/***
	 * Printer List thread re-new 
	 * @param context
	 * @param AM
	 * @param mAccountArray
	 * @param Hdler
	 * @param Token
	 * @param count
	 */
	public PrinterListThread(Activity context,AccountManager AM , Account [] mAccountArray, Handler Hdler,String Token,String count){
		// selectAccount stays 0 here, so if count is "1" the first account is used.
		mContext = context;
		mAccountManager = AM;
		this.mAccountArray = mAccountArray;
		this.mHandler = Hdler;
		this.Token = Token;
		mCount = count;
	}
	
	@Override
	public void run(){
		super.run();
		// Stays null when the request fails, so the handler then gets null "jsonData".
		String PrinterListData = null;
		Bundle data = null;
		 try { 
			try {
				mByteArrayOutputStream = new ByteArrayOutputStream();
				// 세션(인증키) 얻어오기
				URL url = new URL(PreferenceManager.getDefaultSharedPreferences(mContext).getString("cloudprint_search_url", "https://www.google.com/cloudprint/search"));
				//Case 1 : 인증된 구글 계정 정보를 실제 계정 선택창을 통해 선택하여, 로그인, 그리고 자동 로그인.
				if(mCount.equals("1")){
					// getResult() below blocks until the token arrives, which is why this runs on
					// its own thread.
					AccountManagerFuture<Bundle> amf = mAccountManager.getAuthToken(mAccountArray[selectAccount], "cloudprint", null, mContext, new GetAuthTokenCallback(), null);
			        // Retrieve the authorization token
					Bundle bundle = amf.getResult();
					String authkey = "authtoken";
					Object value = bundle.get(authkey);
					Token = value.toString();
				}
				conn = (HttpURLConnection) url.openConnection();
				// Request Property 설정
				conn.setRequestProperty( "Authorization", "GoogleLogin auth=" + Token );
				conn.setRequestMethod( "POST" );// POST 전송
				// Both limits are 5000 ms; a timeout raises an IOException, which the catch below
				// logs.
				conn.setConnectTimeout(5000);
				conn.setReadTimeout(5000);
				conn.setDoOutput(true);
				conn.setDoInput(true);
				
				// Getting the input stream sends the request and waits for the response.
				mInputStream = conn.getInputStream(); //Response Message를 반환
				byte[] buffer = new byte[1024];
				int read = 0;
				// Copies up to 1024 bytes at a time until read() returns -1 at the end of the
				// stream.
				while(true){
					read = mInputStream.read( buffer );
					if ( read == -1 ) break;
					mByteArrayOutputStream.write( buffer, 0, read );
				}
				mByteArrayOutputStream.flush();

				// Decodes the bytes with the platform's default charset.
				PrinterListData = new String( mByteArrayOutputStream.toByteArray() );
			}
			catch ( MalformedURLException e ) {
				Log.e(TAG, e.toString());
			}
			catch ( IOException e ) {
				Log.e(TAG, e.toString());
			} catch (OperationCanceledException e) {
				e.printStackTrace();
			} catch (AuthenticatorException e) {
				e.printStackTrace();
			}finally {
				mByteArrayOutputStream.close();
				//Handler로 Token값( 구글 세션키 )과 프린터 목록 데이터를 넘겨준다
				data = new Bundle();
				data.putString("token", Token);
				data.putString("jsonData", PrinterListData);
				if(mHandler != null){
					Message msg = new Message();
					// The handler uses code 1000 to tell the printer-list result apart from other
					// messages.
					msg.what = 1000;
					msg.setData(data);
					mHandler.sendMessage(msg);
				}				
			}		
		} catch ( IOException e ) {
			Log.e(TAG, e.toString());
			Toast.makeText(mContext, mContext.getString(R.string. cm_err_network_connect), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * This is a listener class that gets called when the authentication is complete.
	 */

	private class GetAuthTokenCallback implements AccountManagerCallback<Bundle> {
	@Override
	public void run(AccountManagerFuture<Bundle> result) {
		Bundle bundle;

		    try {
		         bundle = result.getResult();
		         Intent intent = (Intent)bundle.get(AccountManager.KEY_INTENT);

		    } catch (OperationCanceledException e) {
		    	e.printStackTrace();
		    } catch (AuthenticatorException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }

	}
	}
}
