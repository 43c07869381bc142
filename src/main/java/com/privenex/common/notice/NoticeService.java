/*
 * Runs a one-shot background fetch of notice data. A Handler built in onCreate drives a chain of
 * message codes: worker threads run the connectivity check and the notice request, and the handler
 * thread parses the downloaded XML and passes the result on. Control goes connect check, then
 * request, then parse, and every ending path posts EH_FORM_CLOSE, which stops the service. The
 * request thread blocks on a SyncNetworkingStep shared with the connection object until yourTurn
 * is called on it. mTempPath is set by makeOfficeDir before the request and read again when the
 * file is parsed. A no-response result triggers one retry against a second server.
 */
package com.privenex.common.notice;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;

import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.polarisoffice5.R;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class NoticeService extends Service {
	
	/**
	 * File name inside mTempPath; the success branch opens mTempPath followed directly by this
	 * name.
	 */
	final private String FILE_NAME = "OfficeNotice.xml";
	
	private Context 	context = null;
	private Handler 	mEventHandler = null;
	private boolean		m_bGetNoticeSuccess = false;
	/**
	 * Set after the first server gives result 6; it makes the request thread swap usermgr1 for
	 * usermgr2 in the URL, and it prevents a second retry.
	 */
	private boolean		m_isDoc2Server = false;
	/**
	 * Reassigned by makeOfficeDir on every request and joined with FILE_NAME without a separator,
	 * so it works as a path prefix.
	 */
	private String 		mTempPath = "";
	
	int					m_nFailValue= 0;
	
	@Override
	public void onDestroy() {
		CMLog.w("NoticeService", "onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public void onCreate() {
		CMLog.w("NoticeService", "onCreate()");
		super.onCreate();

		context = this;
		
		// The no-argument Handler binds to the Looper of the thread calling onCreate, so
		// handleMessage runs on that thread; worker threads only post codes to it.
		SetEventHandler();
		// Starts the chain; no other code in this class posts EH_CONNECT_CHECK.
		mEventHandler.sendEmptyMessage(EH_CONNECT_CHECK);		
	}	
	
	@Override
	public IBinder onBind(Intent arg0) {
		// The service is only started, never bound, so binding returns null.
		return null;
	}

	/**
	 * Message codes for the handler's state machine; the values only need to be distinct.
	 */
	private static final int EH_CONNECT_CHECK				= 900;
	private static final	int EH_CONNECT_NETWORK			= 1000;
	private static final	int EH_GET_NOTICE_SUCCESS		= 1100;
	private static final	int EH_GET_NOTICE_FAIL			= 1200;
	private static final	int EH_NETWORK_ERROR			= 1300;
	private static final	int EH_NO_RESPONSE_SERVER_ERROR	= 1400;
	private static final	int EH_FORM_CLOSE				= 1500;	
	private static final	int EH_NO_NOTICE				= 1600;
	private static final	int EH_XML_PARSING_ERROR		= 1700;
	
	private void SetEventHandler() {
		mEventHandler= new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch( msg.what ) {
					case EH_CONNECT_CHECK:
						// The probe runs off the handler thread because SyncConnectNetworkCheck is
						// called synchronously and its outcome is read right after it returns.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// 네트워크  연결상태 확인 
								String url = PreferenceManager.getDefaultSharedPreferences(context).getString("connect_check_url", "http://www.google.com");
								// The probe address comes from the connect_check_url preference,
								// with a fixed fallback.
								NoticeNetworkConnect network = new NoticeNetworkConnect();
								network.SyncConnectNetworkCheck(url);
								if( network.getConnectNetwork()) {
									mEventHandler.sendEmptyMessage(EH_CONNECT_NETWORK);
								} else {
									CMLog.d("NoticeService", "Network Error");
									mEventHandler.sendEmptyMessage(EH_NETWORK_ERROR);
									
								}								
							}							
						}).start();
						break;
					case EH_CONNECT_NETWORK:
						// 서버로부터 XML을 받는다.
						new Thread(new Runnable() {
							@Override
							public void run() {
								// The URL comes from the notice_url preference, falling back to
								// NOTICE_INFO_URL; on the retry only the first usermgr1 in it is
								// replaced by usermgr2.
								String url = PreferenceManager.getDefaultSharedPreferences(context).getString("notice_url", NOTICE_INFO_URL);
								if( m_isDoc2Server ) {
									url = url.replaceFirst("usermgr1", "usermgr2");
								}
								
								// device_type
								String devicetype = DEVICE_TYPE_PHONE;
								
								// device/product;
								String model = Build.DEVICE + "/product;";
								
								// language
								String language = getParamLanguage(getResources().getConfiguration().locale.getLanguage());
								
								// product_code
								String productcode = getString(R.string.engine_version) + "-" + CMModelDefine.S.CURRNT_VENDOR().replaceAll(" ", "");
								
								// Recomputes mTempPath before it is passed to the connection and
								// later read by the parse step, so both use the same directory.
								makeOfficeDir();
								
								// netSync is handed to the connection through setSyncher; waitTurn
								// below keeps this worker blocked until yourTurn is called on it.
								SyncNetworkingStep netSync = new SyncNetworkingStep();

								NoticeNetworkConnect network = new NoticeNetworkConnect();
								network.setDevice_Type(devicetype);
								network.setModel(model);
								network.setLanguage(language);
								network.setProduct_code(productcode);
								network.setFilePath(mTempPath);
								network.setSyncher(netSync);
								// 공지서버에 XML을 요청한다.
								network.connectNetwork(url); // request  
								netSync.waitTurn(); // response 
								int nResult = network.getResult();
								
								// Results 1 and 2 both mark success, but only 1 leads on to
								// parsing; 6 goes to the retry path; any other value, for example
								// 3, is stored in m_nFailValue and ends in EH_FORM_CLOSE.
								if( nResult == 1 ) {
									m_bGetNoticeSuccess = true;
									mEventHandler.sendEmptyMessage(EH_GET_NOTICE_SUCCESS);
								} else if( nResult == 2 ) {
									m_bGetNoticeSuccess = true;
									mEventHandler.sendEmptyMessage(EH_NO_NOTICE);
								} else if( nResult == 6 ) {
									m_nFailValue = nResult;
									m_bGetNoticeSuccess = false;
									mEventHandler.sendEmptyMessage(EH_NO_RESPONSE_SERVER_ERROR);									
								} else {
									m_nFailValue = nResult;
									m_bGetNoticeSuccess = false;
									mEventHandler.sendEmptyMessage(EH_GET_NOTICE_FAIL);
								}
							}
						}).start();
						break;
					case EH_GET_NOTICE_SUCCESS:
						// XML를 parsing 한다. 
						NoticeItem item = null;
						// Parsing runs on the handler thread; a null item means the parser caught
						// an exception, so the item is not sent to the notify manager.
						item = XmlParser.parsingXML(mTempPath + FILE_NAME);
						if (item == null) {
							mEventHandler.sendEmptyMessage(EH_XML_PARSING_ERROR);
							break;
						}
						
						// 받은 정보를 알림 관리자에 전달한다.
						NoticeNotifyManager.setNoticeItem(context, item);
						mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);					
						break;
					case EH_GET_NOTICE_FAIL:
						// 공지사항get 실패
						@SuppressWarnings("unused")
						int nErrCode = m_nFailValue;
						mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);
						break;
					case EH_NETWORK_ERROR:
						// 네트워크 연결이 실패된 경우
						mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);
						break;
					case EH_NO_RESPONSE_SERVER_ERROR:
						// 1차 서버의 응답이 없으면 2차 서버로 다시 요청한다
						if (m_isDoc2Server == false) {
							// The flag is set before reposting, so a second no-response result
							// takes the else branch and stops the service, which limits the retry
							// to one.
							m_isDoc2Server = true;
							mEventHandler.sendEmptyMessage(EH_CONNECT_NETWORK);
						} else {
							mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);
						}
						break;
					case EH_FORM_CLOSE:
						// Every ending path arrives here; stopSelf ends the service, which then
						// receives onDestroy.
						NoticeService.this.stopSelf();
						break;
					case EH_NO_NOTICE:
						// 받을 공지사항이없는경우
						mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);
						break;
					case EH_XML_PARSING_ERROR:
						// XML 파싱 에러 형식이 맞지 않을때
						mEventHandler.sendEmptyMessage(EH_FORM_CLOSE);
						break;
				}
			}
		};
	}
	
	private static final String NOTICE_INFO_URL = "https://usermgr1.notice.example/api/GetNoticeInfo.aspx";
	private static final String DEVICE_TYPE = "m";
	private static final String DEVICE_TYPE_PHONE = "m";
	private static final String DEVICE_TYPE_TABLET = "t";
	
	protected void makeRootDir() {
		// The root directory is only created when OFFICE_ROOT_PATH is non-empty.
		if(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH.length() > 0) {
			FileUtils.makeDirectory(CMDefine.OfficeDefaultPath.OFFICE_ROOT_PATH, true, this);
		}
	}
	
	protected void makeOfficeDir() {
		mTempPath = null;
		
		makeRootDir();
		// The return value of createCustomPath becomes the temp path used for both the download
		// and the parse.
		mTempPath 	= FileUtils.createCustomPath(CMModelDefine.CUSTOM_TEMP_PATH, "polarisTemp", CMDefine.OfficeDefaultPath.TEMP_PATH, this);
	}
	
	/**
	 * Maps a bare language code to the server's tag by comparing it with Locale toString forms;
	 * for example "ko" equals Locale.KOREAN and gives kr, "ja" gives jp, "zh" gives ch, and "fr"
	 * matches nothing and gives etc.
	 */
	private String getParamLanguage(String _lang){
		String strLanguage = "";
		
		if (_lang.equals(Locale.KOREA.toString()) || _lang.equals(Locale.KOREAN.toString())) {
			 strLanguage = "kr";
        } else if (_lang.equals(Locale.ENGLISH.toString()) || _lang.equals(Locale.US.toString()) || _lang.equals(Locale.UK.toString())) {
             strLanguage = "en";
        } else if (_lang.equals(Locale.JAPAN.toString()) || _lang.equals(Locale.JAPANESE.toString())) {
        	 strLanguage = "jp";
        } else if (_lang.equals(Locale.CHINA.toString()) || _lang.equals(Locale.CHINESE.toString())) {
        	 strLanguage = "ch";
        } else {
        	 strLanguage = "etc";
        }
		
		return strLanguage;
	}
	
	/*
	 * 읽는 태그: NoticeType(속성), FAQURL, UserGuideURL, NoticeURL, MainURL,
	 * 그리고 Notice 요소 안의 NoticeID, NoticeCreateDate, NoticeLimitDate
	 */
	static private class XmlParser {		
		/**
		 * Tag states: a START_TAG sets one and any END_TAG resets it to eXML_NONE, so TEXT is only
		 * stored while inside a recognised element.
		 */
		static final int eXML_NONE = 0;
		static final int eXML_NOTICE_TYPE = 1;
		static final int eXML_FAQ_URL  =  2;
		static final int eXML_USER_GUIDE_URL =  3;
		static final int eXML_NOTICE_URL =  4;
		static final int eXML_MAIN_URL =  5;
		static final int eXML_NOTICE_ID =  6;
		static final int eXML_NOTICE_CREATE_DATE =  7;
		static final int eXML_NOTICE_LIMIT_DATE =  8;
		
		static final int INDEX_OF_DEVICE = 	0;
		static final int INDEX_OF_A = 		1;
		static final int INDEX_OF_B = 		2;
		static final int INDEX_OF_C = 		3;
		static final int INDEX_OF_DDD = 	4;
		static final int INDEX_OF_F = 		5;
		static final int INDEX_OF_GG = 		6;
		static final int INDEX_OF_HH = 		7;
		static final int INDEX_OF_LANGUAGE = 		8;

		/**
		 * Pull-parses the file into one NoticeItem. URL elements are set directly, while the
		 * NoticeID and the two date texts are buffered and committed as one entry at each Notice
		 * end tag. Returns null on any exception, including a missing file.
		 */
		public static NoticeItem parsingXML(String strFileName) {
			InputStream in  = null;
			int xmlTag = eXML_NONE;
			NoticeItem xmlItem = new NoticeItem();
			// Buffers for the current Notice; they are reset after each commit, so a Notice
			// missing a child records an empty string, not the previous Notice's value.
			String strNoticeId = "";
			String strNoticeCreateDate = "";
			String strNoticeLimitDate = "";
			
	        try {
		        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
	            XmlPullParser parser = factory.newPullParser();
	            in = new FileInputStream(strFileName);
	            
	            // 파서에 입력 스트림을 설정함
	            parser.setInput(in,null);
				
	            int parserEvent = parser.getEventType(); // parser의 이벤트 타입을 가져옴
	            
	            while (parserEvent != XmlPullParser.END_DOCUMENT){ // 문서 끝까지 각 tag를 파싱함
	            	switch(parserEvent)  {     
		                case XmlPullParser.END_TAG: // 엘리먼트의 끝
		                	// Reaching the Notice end tag commits whatever the buffers hold; if a
		                	// child element repeats, the last text wins because TEXT overwrites
		                	// the buffer.
		                	if (parser.getName().equals("Notice")) {		                		
		                		xmlItem.addNoticeList(strNoticeId, strNoticeCreateDate, strNoticeLimitDate);
		                		// 초기화
		                		strNoticeId = "";
		                		strNoticeCreateDate = ""; 
		                		strNoticeLimitDate = "";
		                	}
		                	// Resetting on every end tag keeps whitespace text between elements
		                	// from overwriting a captured value.
		                	xmlTag = eXML_NONE; 
		                	break;
	                    
		                case XmlPullParser.START_TAG: 
		                	if (parser.getName().equals("NoticeType")) {
		                		xmlTag = eXML_NOTICE_TYPE;
		    	            	// Attribute values are stored by position i, so their order in the
		    	            	// NoticeType tag decides the slot; the NoticeType text itself is
		    	            	// ignored because TEXT has no case for it.
		    	            	int nSize = parser.getAttributeCount();
		    	            	for( int i=0; i < nSize; i++ ) {
		    	            		xmlItem.setArrNotice_Attribute(parser.getAttributeValue(i), i);
		    	            	}	                		
		                	} else if (parser.getName().equals("FAQURL")) {
		                		xmlTag = eXML_FAQ_URL;
		                	} else if (parser.getName().equals("UserGuideURL")) {
		                		xmlTag = eXML_USER_GUIDE_URL;
		                	} else if (parser.getName().equals("NoticeURL")) {
		                		xmlTag = eXML_NOTICE_URL;
		                	} else if (parser.getName().equals("MainURL")) {
		                		xmlTag = eXML_MAIN_URL;
		                	} else if (parser.getName().equals("NoticeID")) {
		                		xmlTag = eXML_NOTICE_ID;
		                	} else if (parser.getName().equals("NoticeCreateDate")) {
		                		xmlTag = eXML_NOTICE_CREATE_DATE;
		                	} else if (parser.getName().equals("NoticeLimitDate")) {
		                		xmlTag = eXML_NOTICE_LIMIT_DATE;
		                	}
		                	break;
	                    
		                case XmlPullParser.TEXT:
		                    switch (xmlTag) {
		                    case eXML_FAQ_URL:
		                    	xmlItem.setFAQUrl(parser.getText());
		                    	break;
		                    case eXML_MAIN_URL:
		                    	xmlItem.setMainUrl(parser.getText());
		                    	break;
		                    case eXML_NOTICE_URL:
		                    	xmlItem.setNoticeUrl(parser.getText());
		                    	break;
		                    case eXML_USER_GUIDE_URL:
		                    	xmlItem.setUserGuideUrl(parser.getText());
		                    	break;
		                    case eXML_NOTICE_ID:
		                    	strNoticeId = parser.getText();
		                    	break;
		                    case eXML_NOTICE_CREATE_DATE:
		                    	strNoticeCreateDate = parser.getText();
		                    	break;
		                    case eXML_NOTICE_LIMIT_DATE:
		                    	strNoticeLimitDate = parser.getText();
		                    	break;
		                    }
		                    break;
	                }
	                // A malformed document makes next throw, which lands in the catch below.
	                parserEvent = parser.next();
	            }
	        } catch (Exception e) {
	        	CMLog.e("NOTICE_SERVICE", e.toString());
	        	// Partial results are discarded; the service treats null as a parse failure.
	        	xmlItem = null;
	        } finally {
	        	// The stream is closed whether parsing succeeded or not; a failure to close is
	        	// only printed.
	        	if (in != null) {
	        		try{
	        			in.close();
	        		} catch (IOException e){
	        			e.printStackTrace();
					}
	        	}	
	        }	    	
	
			return xmlItem;
		}
	}
}
