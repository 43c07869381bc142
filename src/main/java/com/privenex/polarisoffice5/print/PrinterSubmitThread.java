package com.privenex.polarisoffice5.print;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice5.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <PrinterSubmitThread>
 * 
 * Submit을 위해서 구글사이트로 request를 보내고, result를 파싱한 뒤 완료를 handler에 알린다.
 * 
 *
 */
public class PrinterSubmitThread extends Thread{
	private final String TAG = "PrinterSubmitThread";
	private Context mContext;
	private String Token;
	private String id;
	private String mContentType;
	private String mFileName;
	private ByteArrayOutputStream mByteArrayOutputStream = null;
	private Handler mHandler = null;
	private int m_nCopy;
	private String result = null;
	private int m_nErrMsgId = R.string.cm_err_network_connect;
	
	public PrinterSubmitThread(){
		//Do Nothing
	}	
	
	/**
	 * Printer Submit 
	 * @param context
	 * @param Hdler
	 * @param Token
	 * @param id
	 * @param mContentType
	 * @param mFileName
	 * @param nCopy
	 */
	public PrinterSubmitThread(Context context, Handler Hdler,String Token,String id,String mContentType, String mFileName, int nCopy){
		mContext = context;
		mHandler = Hdler;
		this.Token = Token;
		this.id = id;
		this.mContentType = mContentType; 
		this.mFileName = mFileName;
		m_nCopy = nCopy;
	}
	
	/**
	 * Any exception is only logged, and message 1002 is still sent; its arg1 is 0 when the job
	 * was added, else the id of the error message to show.
	 */
	@Override
	public void run(){
		try {
			mByteArrayOutputStream = new ByteArrayOutputStream();
			result = makeSubmitRequest(); //submit 요청으로 request를 보내서 result 값을 얻어온다.
			resultJsonParsing(result); // result Parsing 함수
			mByteArrayOutputStream.close();
		}
		catch (Exception e) {
			Log.d(TAG, String.valueOf(e.getMessage()));
		}finally {
			//Handler로 Submit 완료를 알린다
			Log.d(TAG,"finally");

			if(mHandler != null){
				Message msg = new Message();
				msg.what = 1002;
				msg.arg1 = m_nErrMsgId;
				mHandler.sendMessage(msg);
			}				
		}
	}
	
	/***
	 * Result Parsing 함수 
	 * @param result
	 */
	public void resultJsonParsing(String result){
		try {
			JSONObject obj = new JSONObject( result ); 
			// The "job" value is itself an object; getString returns its JSON text, which is
			// parsed again below. A missing key or a job in error is reported as a server error.
			String message =   obj.getString( "job" );              

			JSONObject object2 = new JSONObject(message); 
			message = object2.getString( "id" );
			String status = object2.getString( "status" );
			String Error_code = object2.getString("errorCode");
			String Message =  object2.getString("message");

			Log.d(TAG,"message = " + message + " " + status + " " +Error_code+" "+Message);
			m_nErrMsgId = "ERROR".equals(status) ? R.string.cm_err_server_error : 0;
		} catch (JSONException e) {
			Log.d(TAG,e.toString());
			m_nErrMsgId = R.string.cm_err_server_error;
		}
	}
	
	/**
	 * Submit request함수
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public String makeSubmitRequest( ) throws ClientProtocolException, IOException {		
			HttpClient oHttpClient = new DefaultHttpClient();

			HttpPost httppost = new HttpPost( PreferenceManager.getDefaultSharedPreferences(mContext).getString("cloudprint_submit_url", "https://www.google.com/cloudprint/submit?output=json") );    
			httppost.setHeader( "Authorization", "GoogleLogin auth=" + Token );

			// Every text part is encoded as UTF-8.
			MultipartEntity oEntity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE , null , Charset.forName("UTF-8") );
			Charset moCharset = Charset.forName("UTF-8");
			StringBody strPrinterId = new StringBody(id, mContentType, moCharset);
			StringBody strContentType = new StringBody(mContentType, mContentType, moCharset);
			
			//copy값 String body에 설정.
			String strCopy = "{\"capabilities\":"
		             + "[{\"name\":\"psk:JobCopiesAllDocuments\",\"type\":"
		             + "\"ParameterDef\",\"value\":\"";
		             
			String post_capabilities = "\"}]}";
			
			// For example, with m_nCopy of 2 the part becomes
			// {"capabilities":[{"name":"psk:JobCopiesAllDocuments","type":"ParameterDef","value":"2"}]}.
			strCopy += String.format("%d", m_nCopy);
			strCopy += post_capabilities;
			
			
			StringBody strCapabilities = new StringBody(strCopy, moCharset);
			StringBody strTitle = new StringBody(FileUtils.getFileName(mFileName), mContentType, moCharset);

			oEntity.addPart("printerid", strPrinterId);
			oEntity.addPart("contentType", strContentType);
			oEntity.addPart("capabilities", strCapabilities);
			oEntity.addPart("title", strTitle);
			
			// A request is sent only when a file name is given; otherwise null is returned and
			// passed on to resultJsonParsing.
			if ( mFileName != null ) {			
				File oFile = new File( mFileName );
				FileBody oFileBody = new FileBody( oFile , mContentType );
				oEntity.addPart( "content", oFileBody );
				httppost.setEntity( oEntity );
				HttpResponse oResponse = oHttpClient.execute( httppost );
				InputStream oContent = oResponse.getEntity( ).getContent( );
				byte[] buffer = new byte[1024];
				int Read = 0;
				 
				while ( true ) {
					Read = oContent.read( buffer );
					if ( Read == -1 ) break;
					// mByteArrayOutputStream must exist before this method is called; run creates
					// it first.
					mByteArrayOutputStream.write( buffer, 0, Read );
				} 				
				Log.d(TAG,"resultSubmit 인핏스트림 값 가져오라고!!!!!!!!!!!");
				// The response bytes are decoded as EUC-KR, not as the UTF-8 used for the request.
				String resultSubmit = new String( mByteArrayOutputStream.toByteArray(),"euc-kr" );
				return resultSubmit;
			} 

			return null;
	} 
}
