/*
 * Reads document text aloud through the platform TextToSpeech engine, pulling text piece by piece
 * from EvInterface. The constructor takes audio focus and creates the engine. onInit then sets the
 * language and either speaks text already stored or asks EvInterface for text, sometimes through a
 * handler message delayed 50 ms. speechString stores each piece and speaks it. When an utterance
 * tagged officeTTS completes, the handler requests the next piece while the state is Play_Auto,
 * which forms the reading loop. finalizeSpeech sets m_bClose, which silences speechString and the
 * handler.
 */
package com.privenex.office.baseframe.porting;

import android.content.Context;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.view.Gravity;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.word.WordEditorActivity;

import java.util.HashMap;
import java.util.Locale;

public class EvTextToSpeechHelper implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener, E.EV_DOCEXTENSION_TYPE, EvBaseE, EvBaseE.BaseActivityEventType, EvBaseE.EV_ACTIONBAR_EVENT {

	private EvBaseViewerActivity mActivity = null;
	
	private TextToSpeech m_TtsEngine = null;
	/**
	 * Passed to every speak call; its utterance id lets onUtteranceCompleted recognise completions
	 * of this helper's speech.
	 */
	private HashMap<String, String> DUMMY_PARAMS = new HashMap<String, String>();
    /**
     * Utterance id; onUtteranceCompleted reacts only to completions carrying exactly this string.
     */
    private String strHashMap = "officeTTS";
    /**
     * Latest text passed to speechString; play, resume and the handler speak it again, and onInit
     * treats a non-null value as text that arrived before the engine was ready.
     */
    private String m_strReadTTS = null;
    
    /**
     * Set only when onInit succeeds; while false, speechString speaks nothing and finalizeSpeech
     * skips stop and shutdown.
     */
    private boolean m_bTTSInit = false;
    /**
     * Set by finalizeSpeech and never cleared, after which speechString and the handler ignore all
     * input.
     */
    private boolean m_bClose = false;
    private boolean m_bFocus = false;//TTS로 읽을 영역을 지정한 상태인지
    private boolean m_bFocusMarking = false;//TTS로 읽을 영역을 지정하는 중인지
    
    private EvInterface mEvInterface;
    
    private static final int PLAY_HANDLER_MSG = 0;
    private static final int INIT_HANDLER_MSG = 1;

    /**
     * Request codes passed to IGetTextToSpeachString; BR_SEND_STRING and BR_SEND_NEXT both hold 0.
     */
    private static final int BR_SEND_STRING = 0;    
    private static final int BR_SEND_NEXT = 0;
    private static final int BR_SEND_PREV = 12288;
    private static final int BR_SEND_FOCUS = 256;
    private static final int BR_SEND_TEXTLINE_PART = 8192;
    private static final int BR_SEND_END = 65535;
    
    
    
    private AudioManager mAudioManager; //사양에 따른 Audio관련 Class
    
    /**
     * States held in m_nTTSStatus. Play_AutoCur marks an utterance cut off by new text, so the
     * next PLAY_HANDLER_MSG speaks that text instead of requesting more.
     */
    final int eTTSStatus_Play_Auto = 0;
    final int eTTSStatus_Stop = 1;
    final int eTTSStatus_Pause = 2;
    final int eTTSStatus_Play_AutoCur = 3;
    final int eTTSStatus_Init = 4;
    /**
     * Starts at Init, so speechString speaks nothing until onInit, play, resume or a line step
     * sets Play_Auto.
     */
    private int m_nTTSStatus = eTTSStatus_Init;

	/**
	 * Audio focus is requested before the engine is created; onInit arrives later, so m_bTTSInit
	 * stays false until then.
	 */
	public EvTextToSpeechHelper(EvBaseViewerActivity activity){
		
		mActivity = activity;
		mEvInterface = EvInterface.getInterface();
        
        DUMMY_PARAMS.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, strHashMap);
        
        mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
        BGMPause();
        m_TtsEngine = new TextToSpeech(mActivity, this);
		m_bTTSInit = false;
	}
	
	/**
	 * Returns true only for the type codes 2, 18 and 12.
	 */
	static public boolean isSupportTTS(int nDocType)
	{
		if(nDocType == 2 || nDocType == 18 || nDocType == 12) 
			return true;
		else 
			return false;
	}
	
	/**
	 * Abandons focus and sends BR_SEND_END before stopping the engine, and stops and shuts it down
	 * only if it initialised. The toast text is chosen from m_bFocus, so focus mode is cleared
	 * only after it has been read.
	 */
	public void finalizeSpeech()
	{
		m_bClose = true;
		mAudioManager.abandonAudioFocus(mAudioFocusListener);
        mEvInterface.IGetTextToSpeachString( BR_SEND_END );
        if(m_bTTSInit)
        {
        	m_TtsEngine.stop();
        	m_TtsEngine.shutdown();
        }
        
        int nStrMsg = 0;
        
        if(m_bFocus)
        	nStrMsg = R.string.te_tts_selected_done;
        else
        	nStrMsg = R.string.te_tts_whole_done;
        
        Toast toast = Toast.makeText( mActivity, mActivity.getResources().getText(nStrMsg), Toast.LENGTH_SHORT );
        toast.show();
        
        setFocusMode( false );
	}
	
	/**
	 * Speaks only while initialised, not closed and in Play_Auto; otherwise the text is just
	 * stored. If an utterance is still playing, it is stopped, the state becomes Play_AutoCur and
	 * PLAY_HANDLER_MSG is reposted so the handler speaks the new text. Removing pending messages
	 * first leaves only one such message queued.
	 */
	public void speechString( String string )
	{
		if(!m_bClose)
		{
			m_strReadTTS = string;
			
			if( m_bTTSInit && m_strReadTTS != null &&  m_nTTSStatus == eTTSStatus_Play_Auto )
			{
				if( m_TtsEngine.isSpeaking() )
				{
					m_nTTSStatus = eTTSStatus_Play_AutoCur;
					m_TtsEngine.stop();		
					messageHandler.removeMessages( PLAY_HANDLER_MSG );
					messageHandler.sendEmptyMessage( PLAY_HANDLER_MSG );
				}
				else
				{
					m_TtsEngine.speak( string, TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
				}
			}
		}
	}
	
	public void onInit(int status)
	{
		// Picks the init path by comparing the current vendor string with "FT03".
		if ( CMModelDefine.S.CURRNT_VENDOR().equals("FT03"))
        	onInitForSamsung( status );
		else
			onInitNormal( status );
    }
	
	/**
	 * If the engine has no language, or one with an empty country, the first locale from
	 * checkLanguageForSamsung is used. Otherwise a locale built from the secure TTS settings, or
	 * the device default, is tried, falling back to Locale.US when it is unavailable or rejected.
	 * If no candidate locale matched or the final language is unsupported, a toast is shown and
	 * action bar event 65 is raised.
	 */
	public void onInitForSamsung(int status)
    {
		boolean bSamsungLanguage = false;
		if (status == TextToSpeech.SUCCESS)
		{
			if (m_TtsEngine != null)
			{
				m_bTTSInit = true;
				m_TtsEngine.setEngineByPackageName( m_TtsEngine.getDefaultEngine() );
				m_TtsEngine.setOnUtteranceCompletedListener( this );

				try
				{
					// TTS 언어 설셋팅
					Locale[] arrAvailableLanguage = checkLanguageForSamsung();
					// Slot 0 is null when none of the eleven candidate locales returned 1, so this
					// is true when at least one matched.
					bSamsungLanguage = arrAvailableLanguage[0] != null;
					
					if (m_TtsEngine.getLanguage() == null)
					{
						if (bSamsungLanguage)
							m_TtsEngine.setLanguage(arrAvailableLanguage[0]);
					}
					else if (m_TtsEngine.getLanguage().getCountry().equals(""))
					{
						if (bSamsungLanguage)
							m_TtsEngine.setLanguage(arrAvailableLanguage[0]);
					}
					else
					{
						String strDefaultSynthValue = Settings.Secure.getString(mActivity.getContentResolver(),
								Settings.Secure.TTS_DEFAULT_SYNTH);
						String strDefaultLocaleValue = Settings.Secure.getString(mActivity.getContentResolver(),
								"tts_default_locale");
						String LocaleItem = Utils.parseEnginePrefFromList(strDefaultLocaleValue, strDefaultSynthValue);
						
						Locale myLocale = null;
						// The same string serves as both language and country; a null or empty
						// entry falls back to the device locale.
						if (LocaleItem != null && LocaleItem.length() > 0)
							myLocale = new Locale(LocaleItem, LocaleItem);
						else
							myLocale = Locale.getDefault();
						
						if(m_TtsEngine.isLanguageAvailable(myLocale) == TextToSpeech.LANG_AVAILABLE || m_TtsEngine.isLanguageAvailable(myLocale) == TextToSpeech.LANG_COUNTRY_AVAILABLE || m_TtsEngine.isLanguageAvailable(myLocale) == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE)
						{
							//언어가 정상적으로 등록되었는지 체크함.
							int nResult = m_TtsEngine.setLanguage(myLocale);
							if(nResult == TextToSpeech.LANG_MISSING_DATA || nResult == TextToSpeech.LANG_NOT_SUPPORTED)
								m_TtsEngine.setLanguage(Locale.US);
						}
						else
						{
							m_TtsEngine.setLanguage(Locale.US);
						}
					}

					//1. TTS Library가 정상적인 냐 점검 + 현재 언어가 사용가능한지 점검
					if (!bSamsungLanguage || m_TtsEngine.isLanguageAvailable(m_TtsEngine.getLanguage()) == TextToSpeech.LANG_NOT_SUPPORTED)
					{
						onTTSSettingFail();
						mActivity.OnActionBarEvent(65);
						return;
					}
					
					// For whole-document reading, or focus while marking, stored text is spoken 50
					// ms later through INIT_HANDLER_MSG; otherwise it is spoken at once. With no
					// text, and focus set but not marking, initializeFocusTTS(false) posts the
					// same message, which then requests the focused paragraph.
					if (m_strReadTTS != null)
					{
						if (!m_bFocus)//전체 문서 읽기
						{	//get text from start position
							messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG, 50 );
						}
						else if (m_bFocus && m_bFocusMarking)//지정된 문단 읽기
						{	//get text from focus
							messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG, 50 );
						}
						else
						{
							m_TtsEngine.speak( m_strReadTTS, TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
						}
					}
					else
					{
						if (m_bFocus && !m_bFocusMarking)//TTS영역(문단)을 지정
							initializeFocusTTS( false );
					}
					
					// Reached on every successful path, so later speechString calls start
					// speaking.
					m_nTTSStatus = eTTSStatus_Play_Auto;
				}
				catch (Exception e)
				{
					onTTSSettingFail();
					mActivity.OnActionBarEvent(65);
					return;
				}
			}
		}
		else
		{
			Toast.makeText( mActivity, mActivity.getResources().getText(R.string.toastpopup_fail_texttospeech),
					Toast.LENGTH_SHORT ).show();
			m_bTTSInit = false;
		}
    }
	
	/**
	 * With marking, records it and requests the focused text. Without marking, posts
	 * INIT_HANDLER_MSG after 50 ms only in focus mode, and otherwise does nothing.
	 */
	public void initializeFocusTTS( boolean bMarking)
	{
		if (bMarking)
		{
			m_bFocusMarking = bMarking;
			mEvInterface.IGetTextToSpeachString( BR_SEND_FOCUS );
		}
		else
		{
			if ( m_bFocus )
	        {
				messageHandler.sendEmptyMessageDelayed( INIT_HANDLER_MSG, 50 );
	        }
		}
	}
	
	/**
	 * Requests text from the start only when not in focus mode.
	 */
	public void initializeWholeTTS()
	{
		if ( !m_bFocus )
        {
            mEvInterface.IGetTextToSpeachString( BR_SEND_STRING );
        }
	}
	
	/**
	 * Fails when checkLanguage finds none of its eleven locales, or when the default locale is
	 * unsupported; because || stops early, setLanguage runs only if checkLanguage returned
	 * non-zero. Stored text is spoken immediately. Otherwise, with focus set but not marking, the
	 * focused text is requested. In any other case the state keeps its previous value.
	 */
	public void onInitNormal(int status)
    {		
		if (status == TextToSpeech.SUCCESS)
        {
            m_bTTSInit = true;
            
            m_TtsEngine.setEngineByPackageName( m_TtsEngine.getDefaultEngine() );
            m_TtsEngine.setOnUtteranceCompletedListener(this);
            
            //1. TTS Library가 정상적인 냐 점검 + 현재 언어가 사용가능한지 점검
            if(checkLanguage() == 0  || m_TtsEngine.setLanguage(Locale.getDefault()) == TextToSpeech.LANG_NOT_SUPPORTED)
            {
            	//2. TTSLib 또는 Language가 없는 상태
            	Toast toast = Toast.makeText( mActivity, mActivity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT );
            	toast.setGravity(Gravity.CENTER, 0, 0);
                toast.show();                
                mActivity.OnActionBarEvent(65);
                return;
            }
            
            //3. 선택이 되어 있는 상황 DOC(selelct),PDF(selecttext)
            if (m_strReadTTS != null)
            {
            	m_TtsEngine.speak(m_strReadTTS, TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
            	m_nTTSStatus = eTTSStatus_Play_Auto;
            }
            else if (m_bFocus && !m_bFocusMarking)
            {//TTS영역(문단)을 지정
            	m_nTTSStatus = eTTSStatus_Play_Auto;
            	mEvInterface.IGetTextToSpeachString( BR_SEND_FOCUS );
            }
        }
        else
        {
        	Toast.makeText(mActivity, mActivity.getResources().getText(R.string.toastpopup_fail_texttospeech), Toast.LENGTH_SHORT).show();
        	m_bTTSInit = false;
        }
    }
	
	private void onTTSSettingFail()
	{
		Toast toast = Toast.makeText(mActivity, mActivity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT );
    	toast.setGravity( Gravity.CENTER, 0, 0 );
    	toast.show();
	}
        
    /**
     * Built with the looper of the thread that constructs the helper, and drops every message
     * after finalizeSpeech. In Play_Auto, PLAY_HANDLER_MSG requests the next text. In Play_AutoCur
     * it returns to Play_Auto and speaks the stored text. In Pause, Stop or Init it does nothing,
     * which is how pause ends the loop after the current utterance.
     */
    protected final Handler messageHandler = new Handler()
    {
		@Override
        public void handleMessage( Message msg)
        {   
    		if (!m_bClose)
			{
				switch ( msg.what )
				{
					case PLAY_HANDLER_MSG:
						if ( m_nTTSStatus == eTTSStatus_Play_Auto )
			            {
			                mEvInterface.IGetTextToSpeachString( BR_SEND_NEXT );
			            }
			            else if (  m_nTTSStatus == eTTSStatus_Play_AutoCur )
			            {
			            	m_nTTSStatus = eTTSStatus_Play_Auto;
			                speechString( m_strReadTTS );
			            }
			            break;
					case INIT_HANDLER_MSG:
						if (m_bFocus && !m_bFocusMarking)
						{//	문단으로 넘어오기 위해 대기중
							mEvInterface.IGetTextToSpeachString( BR_SEND_FOCUS );
						}
						else//문단 or 문장
						{
							m_TtsEngine.speak( m_strReadTTS, TextToSpeech.QUEUE_FLUSH, DUMMY_PARAMS );
						}
						break;
				}
			}        	
        }
    };    
 
    /**
     * Completions with any other id are ignored. Posting PLAY_HANDLER_MSG hands the follow-up to
     * the handler instead of doing it inside the engine callback.
     */
    public void onUtteranceCompleted(String utteranceId)
    {
        if( utteranceId.compareTo( strHashMap ) == 0 )
        {
            messageHandler.removeMessages( PLAY_HANDLER_MSG );
            messageHandler.sendEmptyMessage( PLAY_HANDLER_MSG );
        }
    }

	/**
	 * Regains audio focus and speaks the stored text from Play_Auto; with null text speechString
	 * does nothing.
	 */
	public void play()
	{
		BGMPause();
		m_nTTSStatus = eTTSStatus_Play_Auto;
		speechString( m_strReadTTS );
	}
	
	/**
	 * Resets to Init so later completions and speechString calls stay silent. When bTTSToolbar is
	 * false the activity is cast to WordEditorActivity, so it must be one in that case.
	 */
	public void stop( boolean bTTSToolbar )
	{
		m_nTTSStatus = eTTSStatus_Init;
		m_TtsEngine.stop();
		if ( !bTTSToolbar )
			((WordEditorActivity)mActivity).onStopTextToSpeech();
	}
	
	/**
	 * prevLine sends BR_SEND_PREV and nextLine sends BR_SEND_NEXT, and both first set Play_Auto so
	 * the reply is spoken.
	 */
	public void prevLine()
	{
		BGMPause();
		m_nTTSStatus = eTTSStatus_Play_Auto;
		mEvInterface.IGetTextToSpeachString( BR_SEND_PREV );
	}
	
	public void nextLine()
	{
		BGMPause();
		m_nTTSStatus = eTTSStatus_Play_Auto;
		mEvInterface.IGetTextToSpeachString( BR_SEND_NEXT );
	}

	/**
	 * Changes only the state; the current utterance keeps playing, and the handler stops the loop
	 * when it completes.
	 */
	public void pause()
	{
		m_nTTSStatus = eTTSStatus_Pause;
	}

	public void resume()
	{
		BGMPause();
		m_nTTSStatus = eTTSStatus_Play_Auto;
		if ( m_strReadTTS != null )
		{
			speechString( m_strReadTTS );
		}
	}
	
	
	public void BGMPause()
	{
		mAudioManager.requestAudioFocus(mAudioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}
	
    /**
     * A permanent or transient loss calls stop(false); a regain or a duckable loss is ignored.
     */
    private AudioManager.OnAudioFocusChangeListener mAudioFocusListener = new AudioManager.OnAudioFocusChangeListener()
    {
        public void onAudioFocusChange(int focusChange)
        {
            switch (focusChange)
            {
                case AudioManager.AUDIOFOCUS_GAIN:
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    stop( false );
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    break;
            }
        }
    };
    
	/**
	 * Tests eleven fixed locales and packs those for which isLanguageAvailable returns 1 at the
	 * front of an 11-slot array, leaving later slots null. For example, if only KOREA and JAPAN
	 * match, slots 0 and 1 hold them. With a null engine every slot is null.
	 */
	public Locale[] checkLanguageForSamsung()
    {
		int nIndex = 0;
		Locale returnLocale[] = new Locale[11];
		
		Locale myLocale[] = new Locale[] 
		                               {
											Locale.US,				//미국
											Locale.KOREA,			//한국
											Locale.UK,				//영국
											Locale.GERMAN,			//독일
											Locale.FRANCE,			//프랑스
											Locale.ITALY,			//이탈리아
											new Locale("spa","ESP"),//스페인(LANGUAGE값이 spa) 
											Locale.SIMPLIFIED_CHINESE,//중국
											Locale.TRADITIONAL_CHINESE,
											Locale.TAIWAN,			//대만
											Locale.JAPAN			//일본
								 		};
		
		if(m_TtsEngine != null)
		{
			for  (int i = 0;i < myLocale.length;i++)
			{
				int nMethod = m_TtsEngine.isLanguageAvailable(myLocale[i]);
				if(nMethod == 1)
				{
					returnLocale[nIndex] = myLocale[i];
					nIndex++;
				}
			}
		}
		
		return returnLocale;
    }
	
	/**
	 * Counts how many of the same eleven locales return 1; the result is 0 when the engine is null
	 * or none match.
	 */
	public int checkLanguage()
	{
		int nAvailableLanguage = 0;
		
		if(m_TtsEngine != null)
		{
			if(m_TtsEngine.isLanguageAvailable(Locale.US) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.KOREA) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.UK) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.GERMAN) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.FRANCE) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.ITALY) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(new Locale("spa","ESP")) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.SIMPLIFIED_CHINESE) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.TRADITIONAL_CHINESE) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.TAIWAN) == 1)
			{
				nAvailableLanguage++;
			}
			
			if(m_TtsEngine.isLanguageAvailable(Locale.JAPAN) == 1)
			{
				nAvailableLanguage++;
			}
		}
		
		return nAvailableLanguage;
	}

	/**
	 * Read by finalizeSpeech for its toast, and by the init and handler paths to choose between
	 * focused and whole-document reading.
	 */
	public void setFocusMode( boolean bFocus )
	{
		m_bFocus = bFocus;
	}
}
