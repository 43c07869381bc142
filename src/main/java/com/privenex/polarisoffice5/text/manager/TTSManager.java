/*
 * Reads the editor text aloud one layout line at a time with Android TextToSpeech and highlights
 * each line while it is spoken. onTTS creates the engine and picks a start offset, and onInit
 * chooses a language and posts the first sayText. Each finished utterance comes back through
 * onUtteranceCompleted, which speaks the next line on the UI thread unless the user paused or the
 * text end was reached. m_ttsStartingPosition is the shared cursor: sayText moves it past each
 * line, rewind moves it back, and onPause/onResume save and restore it. doneTTS shuts the engine
 * down and releases audio focus 500 ms later, so each new start builds a fresh engine.
 */
package com.privenex.polarisoffice5.text.manager;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.Context;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.Layout;
import android.view.Gravity;
import android.view.accessibility.AccessibilityManager;
import android.widget.Toast;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Registered as the engine's init and utterance-completed listener, so the engine's callbacks
 * drive the line-by-line loop.
 */
public class TTSManager implements TextToSpeech.OnInitListener, TextToSpeech.OnUtteranceCompletedListener,
        TEConstant.Type, TEConstant.StringReference, TEConstant.Flag {
    private TextEditorActivity m_activity;
    /**
     * Volatile because the utterance-completed callback reads it from the engine's thread while
     * the UI thread may null it in doneTTS.
     */
    private volatile TextToSpeech m_TTS;
    private AudioManager m_AudioManager;
    private android.media.AudioManager.OnAudioFocusChangeListener m_AudioFocusListener;
    /**
     * Message code for BGMResumeHandler; doneTTS sends it to release audio focus after a delay.
     */
    private final int BGM_RESUME = 1;
    /**
     * Offset where onResume restarts reading; set by onPause only when nothing was selected.
     */
    private int m_stopTTSPosition = 0;
    /**
     * Set by onPause only when an engine existed, so onResume restarts reading only if it was
     * interrupted.
     */
    private boolean m_bStopDuringTTS = false;
    private boolean m_bIsSelected = false;
    private int m_ttsStartingPosition = 0;
    private int m_ttsSelectionPosition = 0;
    private int m_ttsSelectionPosition2 = 0;

    /**
     * Set by sayText once its scan reaches the text end; the next completion then calls doneTTS
     * instead of speaking another line.
     */
    private boolean m_finish = false;
    /**
     * True after pause() so that the completion callback stops chaining to the next line; play()
     * and onTTS clear it.
     */
    private boolean m_bPressBtn = false;
    /**
     * 0 reads the whole text and 1 reads the selection; onTTS and doneTTS branch on it.
     */
    private int m_TTSMode = 0;
    private boolean m_bIsPlay = false;
    
    /**
     * Layout line indices of the line last scanned by sayText; movePrevLine reads lineS to find
     * the line to go back to.
     */
    private int lineS;
    private int lineE;

    public TTSManager(TextEditorActivity parent) {
        m_activity = parent;
        initialize();
    }
    
    private void initialize() {
        m_AudioManager = (AudioManager)m_activity.getSystemService(Context.AUDIO_SERVICE);
        // Losing focus for good or for a while ends reading completely; regaining focus does not
        // restart it.
        m_AudioFocusListener = new android.media.AudioManager.OnAudioFocusChangeListener() {
            
            @Override
            public void onAudioFocusChange(int focusChange) {
                switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN :
                    break;
                case AudioManager.AUDIOFOCUS_LOSS :
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    doneTTS();
                    break;
                }
            }
        };
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public void onUtteranceCompleted(String utteranceId) {
        TextToSpeech tts = m_TTS;
        if(tts != null) {
            tts.stop();
        }

        m_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A user pause keeps m_ttsStartingPosition where it is, so play() can continue
                // from there.
                if(m_bPressBtn) {
                    return;
                }
                if(!m_finish) {
                    sayText();
                    return;
                } else{
                    doneTTS();
                    return;
                }
            }
        });
        return;
    }
    
    public void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            if (m_TTS != null) {
                // Switches to the system default engine before the utterance listener is set and a
                // language is chosen.
                m_TTS.setEngineByPackageName(m_TTS.getDefaultEngine());
                m_TTS.setOnUtteranceCompletedListener(this);
                boolean languageFlag = true; 
                try{
                    // checkLanguage leaves slot 0 null when no listed locale is country-available,
                    // which marks the language setup as failed.
                    Locale [] arrAvailableLanguage = checkLanguage();

                    if (arrAvailableLanguage[0] == null) {
                        languageFlag = false;
                    }
                    // An engine with no language, or with a language but no country, gets the
                    // first available locale from the fixed list.
                    if (m_TTS.getLanguage() == null) {
                        if (languageFlag)
                            m_TTS.setLanguage(arrAvailableLanguage[0]);
                    } else if (m_TTS.getLanguage().getCountry().equals("")){
                        if (languageFlag)
                            m_TTS.setLanguage(arrAvailableLanguage[0]);
                    } else {
                        // Otherwise it reads the system's default synth and locale settings and
                        // resolves them to one string, which serves as both language and country.
                        String mDefaultSynth = Settings.Secure.getString(m_activity.getContentResolver(), "tts_default_synth");
                        String mDefaultLocale = Settings.Secure.getString(m_activity.getContentResolver(), "tts_default_locale");
                        String strLocale = Utils.parseEnginePrefFromList(mDefaultLocale, mDefaultSynth);
                        
                        Locale locale = null;
                        
                        if(strLocale != null && strLocale.length() > 0) {
                            locale = new Locale(strLocale, strLocale);
                        } else {
                            locale = Locale.getDefault();
                        }
                        
                        // The resolved locale is used only if the engine supports it at some
                        // level; otherwise, or if setting it fails, US English is used.
                        if(m_TTS.isLanguageAvailable(locale)==TextToSpeech.LANG_AVAILABLE
                                || m_TTS.isLanguageAvailable(locale)==TextToSpeech.LANG_COUNTRY_AVAILABLE
                                || m_TTS.isLanguageAvailable(locale)==TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE) {
                           
                            int result = m_TTS.setLanguage(locale);

                            if(result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                            {
                                m_TTS.setLanguage(Locale.US);
                            }
                        } else {
                            m_TTS.setLanguage(Locale.US);
                        }
                    }

                    // Either failure shows the same toast and ends reading, so no engine is left
                    // running without a usable language.
                    if (!languageFlag) {
                        onTTSSettingFail();
                        doneTTS();
                    } else {
                        if(m_TTS.isLanguageAvailable(m_TTS.getLanguage()) == TextToSpeech.LANG_NOT_SUPPORTED) {
                            onTTSSettingFail();
                            doneTTS();
                        }
                        else {
                            // Posted to the edit control's queue so that the first sayText runs on
                            // the view's thread.
                            m_activity.getEditCtrl().post(new Runnable() {

                                @Override
                                public void run() {
                                    setIsPlay(true);
                                    sayText();
                                }
                            });
                        }
                    }
                }catch(NullPointerException e){
                    onTTSSettingFail();
                    doneTTS();
                }
            }
        } else {
            CMLog.e("TextEditorActivity", "Could not initialize TextToSpeech.");
        }
    }
    
    public boolean isPlay() {
        return m_bIsPlay;
    }
    
    public void setIsPlay(boolean flag) {
        m_bIsPlay = flag;
    }
    
    /**
     * Returns an 11-slot array holding, in list order, only those locales the engine reports as
     * exactly LANG_COUNTRY_AVAILABLE, with the rest of the slots null. If only UK and JAPAN match,
     * the result is [UK, JAPAN, null, ...]. With no engine, every slot is null.
     */
    public Locale[] checkLanguage()
    {
        int nCount = 0;
        
        Locale[] arrAvailable = new Locale[11];
        
        //TextToSpeech
        Locale[] arrLocaleList = {
                    Locale.US, //  "English (US)",
                    Locale.KOREA, //  "한국어",
                    Locale.UK,  // "English  (UK)"
                    Locale.GERMAN,  // "Deutsch"
                    Locale.FRANCE,  // "Français"
                    Locale.ITALY,  //  "Italiano"
                    new Locale("spa", "ESP"),  // "Español (Est)"
                    Locale.SIMPLIFIED_CHINESE, // "中文(简体)"
                    Locale.TRADITIONAL_CHINESE,  // "中文(繁体,中国)"
                    Locale.TAIWAN,  // "中文(繁体,台湾)"
                    Locale.JAPAN  // "日本語"
        };
        
        if(m_TTS != null)
        {
            for(int i=0; i<arrLocaleList.length; i++)
            {
                if(m_TTS.isLanguageAvailable(arrLocaleList[i]) ==  TextToSpeech.LANG_COUNTRY_AVAILABLE) {
                    arrAvailable[nCount++] = arrLocaleList[i];
                }
            }
        }
        return arrAvailable;
    }
    
    private void onTTSSettingFail() {
        CMLog.e("TextEditorActivity", "Language is not available.");
        final Toast toast = Toast.makeText(m_activity, m_activity.getResources().getText(R.string.te_tts_not_found_tts_engine), Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Stops reading and records how to resume. A selection is saved as a range; otherwise the
     * cursor is saved, which sayText has already moved past the line being spoken, so resuming
     * continues at the next line.
     */
    public void onPause() {
        if(m_TTS != null) {
            doneTTS();
            m_bStopDuringTTS = true;

            int selectionEnd = m_activity.getEditCtrl().getSelectionEnd();
            int selectionStart = m_activity.getEditCtrl().getSelectionStart();
            int selectionCount = selectionEnd - selectionStart;

            if(selectionCount > 0) {
                m_bIsSelected = true;
                m_ttsSelectionPosition = m_activity.getEditCtrl().getSelectionStart();
                m_ttsSelectionPosition2 = m_activity.getEditCtrl().getSelectionEnd();
            }
            else {
                m_bIsSelected = false;
                m_stopTTSPosition = m_ttsStartingPosition;
            }
        } 
    }

    /**
     * Acts only after onPause interrupted an active engine. It restores the selection or the
     * caret, then restarts the engine at m_stopTTSPosition.
     */
    public void onResume() {
        if(m_bStopDuringTTS) {
            m_bStopDuringTTS = false;
            if(m_bIsSelected) {
                m_activity.getEditCtrl().setSelection(m_ttsSelectionPosition, m_ttsSelectionPosition2);
            }
            else {
                m_activity.getEditCtrl().setSelection(m_stopTTSPosition);          
            }
            // 현재 처리가 끝난 뒤 TTS가 다시 시작되도록 handler로 호출
            new Handler().post(new Runnable() {
                public void run() {
                    onTTS(m_stopTTSPosition);
                }
           });            
        } 
    }
    
    /**
     * Needs a live engine; pause, forward and rewind reach it directly.
     */
    private void stop() {
        m_TTS.stop();
    }
    
    /**
     * Restarts at the start of the current TTS highlight as the edit control reports it, so a
     * paused line is spoken again from its beginning.
     */
    public void play() {
        m_bPressBtn = false;
        m_ttsStartingPosition = m_activity.getEditCtrl().getTTSSelectStart();
        sayText();
    }
    
    public void setTTSStartPos(int nPos) {
        m_ttsStartingPosition = nPos;
    }
    public void pause() {
        // The flag is set before stopping so that any completion callback set off by the stop does
        // not go on to the next line.
        m_bPressBtn = true;
        stop();
    }
    
    /**
     * Only stops the current utterance; m_ttsStartingPosition already points past that line, so
     * the next sayText continues with the following line.
     */
    public void forward() {
        stop();
    }
    
    public void rewind() {
        stop();
        movePrevLine();
    }
    
    private void movePrevLine() {

        if(lineS - 2 >= 0 ){
            while(lineS-2 != m_activity.getEditCtrl().getLayout().getLineForOffset(m_ttsStartingPosition))
                m_ttsStartingPosition--;
        } else {
            m_ttsStartingPosition = 0;
        }

        // This local lineS shadows the field, so the field keeps its value until the next sayText.
        int lineS = getLineUtil().getLineForOffset(m_ttsStartingPosition);
        int start = getLineUtil().getLineStart(lineS);
        int end = getLineUtil().getLineEnd(lineS);
        String item = m_activity.getEditCtrl().getText().toString().substring(start, end);
        
        speak(item);
    }
    /**
     * When true, each spoken string is logged.
     */
    boolean speakdebug = false;
    /**
     * QUEUE_FLUSH drops anything still queued. The fixed utterance id makes the engine report
     * completion, which continues the line loop.
     */
    private void speak(String str) {
        HashMap<String, String> params = new HashMap<String, String>();
        String utterance = "textEditorTTS";
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance);

        // Redraws the view so the current TTS highlight shows before speech starts.
        m_activity.getEditCtrl().invalidate();

        if(m_TTS != null) {
            m_TTS.speak(str, TextToSpeech.QUEUE_FLUSH, params); 
            if(speakdebug)
            CMLog.d("indong", "speak="+str);
        } else {
            return;
        }
    }

    private Layout getLineUtil() {
        return m_activity.getEditCtrl().getLayout();
    }
    /**
     * Ends reading: it resets the editor's show mode, clears the highlight and button state, and
     * shuts down and drops the engine.
     */
    public void doneTTS() {
        m_activity.setShowMode(1);
        m_activity.getEditCtrl().setTTSSelection(0, 0);
        m_activity.getEditCtrl().invalidate();
        setIsPlay(false);
        
        m_activity.ttsButtonImageChange(false);
        
        if(m_TTS != null) {
            m_TTS.stop();
            m_TTS.shutdown();
            m_TTS = null;
            // m_finish is cleared only here, inside the engine check.
            m_finish = false;
        }
        
        // Audio focus is released 500 ms later through the handler rather than at once.
        BGMResumeHandler.sendEmptyMessageDelayed(BGM_RESUME, 500);   
        
        // 0: 전체 읽기, 1: 선택 영역 읽기
        if(m_TTSMode == 0) {
            Toast.makeText(m_activity, m_activity.getResources().getString(R.string.te_tts_whole_done), Toast.LENGTH_SHORT).show();              
        } else if(m_TTSMode == 1) {
            Toast.makeText(m_activity, m_activity.getResources().getString(R.string.te_tts_selected_done), Toast.LENGTH_SHORT).show();    
        }
    }

    /**
     * Starts reading. It refuses while an enabled spoken-feedback accessibility service has the
     * listed id (checked on API levels above 13). Otherwise it takes audio focus and creates the
     * engine. Speech itself waits for onInit.
     */
    public void onTTS() {
        if(Build.VERSION.SDK_INT > 13 ) {
            AccessibilityManager am = (AccessibilityManager) m_activity.getSystemService(Context.ACCESSIBILITY_SERVICE);
            List<AccessibilityServiceInfo> asList = am.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_SPOKEN);
            for(int i=0; i<asList.size(); i++) {
                if(asList.get(i).getId().equals("com.google.android.marvin.talkback/.TalkBackService")) {
                    Toast.makeText(m_activity, m_activity.getString(R.string.toastpopup_TTS_Talkback_error), Toast.LENGTH_LONG).show();
                    return;
                } 
            }
        }
        
        m_activity.setShowMode(4);

        BGMPause();
        // CMD_TTS_INIT
        m_bPressBtn = false;
        m_TTS = new TextToSpeech(m_activity, this);

        // With a selection, or in selection mode, reading starts at the selection start with an
        // empty highlight. The view scrolls up if the selection top is above the visible area.
        if(m_activity.getEditCtrl().getSelectionEnd() - m_activity.getEditCtrl().getSelectionStart() > 0 || getTTSMode() == 1){
            m_activity.getEditCtrl().setTTSSelection(m_activity.getEditCtrl().getSelectionStart(), m_activity.getEditCtrl().getSelectionStart());
            m_ttsStartingPosition = m_activity.getEditCtrl().getSelectionStart();
            Rect selRect = m_activity.getEditCtrl().getSelectboundRect(true);
            Rect drawingRect = new Rect();
            m_activity.getEditCtrl().getDrawingRect(drawingRect);
            if(drawingRect.top > selRect.top) {
                m_activity.getEditCtrl().scrollTo(0, selRect.top);
            }
        }
        else{   
            // Without a selection, the edit control picks the start and m_ttsStartingPosition
            // copies it.
            m_activity.getEditCtrl().setTTSStartSelection();
            m_ttsStartingPosition = m_activity.getEditCtrl().getTTSSelectStart();
        }
    }
    
    /**
     * Resume path used by onResume: it has no accessibility check, and it only collapses the
     * highlight to pos, leaving m_ttsStartingPosition as onPause left it.
     */
    private void onTTS(int pos) {
        m_activity.setShowMode(4);     
        BGMPause();
        // CMD_TTS_INIT
        m_bPressBtn = false;
        m_TTS = new TextToSpeech(m_activity, this);
        m_activity.getEditCtrl().setTTSSelection(pos, pos);
    }

    
    /**
     * Created when the manager is built, so its messages run on that thread's looper.
     */
    private Handler BGMResumeHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case BGM_RESUME: {
                    BGMResume();
                    break;
                }
            }
        }
    };
    
    /**
     * Requests music-stream focus so other players pause; the focus listener ends reading if focus
     * is later taken away.
     */
    private void BGMPause() {
        m_AudioManager.requestAudioFocus(m_AudioFocusListener,AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);   
    }
 
    private void BGMResume() {      
        m_AudioManager.abandonAudioFocus(m_AudioFocusListener);     
    }
    
    /**
     * Speaks the line that starts at m_ttsStartingPosition by scanning forward until the layout
     * line changes or the text ends. For "ab\ncd" laid out as "ab\n" (offsets 0-2) and "cd" (3-4),
     * a start at 0 stops at 3, so "ab" is spoken and the cursor moves to 3. The next call reaches
     * offset 5, sets m_finish and speaks "cd"; that completion then calls doneTTS.
     */
    private void sayText()  {
        if (m_TTS != null) {
            String str = m_activity.getEditCtrl().getText().toString();
            int viewPosS = m_ttsStartingPosition;
            int viewPosE = m_ttsStartingPosition;
            
            viewPosE = m_ttsStartingPosition;
            lineS = m_activity.getEditCtrl().getLayout().getLineForOffset(viewPosS);
            lineE = m_activity.getEditCtrl().getLayout().getLineForOffset(viewPosS);

            while(true)
            {
                if(!m_finish)
                    lineE = m_activity.getEditCtrl().getLayout().getLineForOffset(viewPosE);
                // At the text end m_finish is set; the line index of the end offset was already
                // computed, so the loop exits on the m_finish test.
                if(viewPosE >= str.length())
                    m_finish = true;
                    
                if(lineS != lineE  || m_finish)
                    break;
                
                viewPosE++;
            }

            // When the start is already at the text end, the span is empty and nothing is spoken
            // or highlighted.
            if (viewPosS < viewPosE) {
                String strT = str.substring(viewPosS, viewPosE);
              
                // The highlight covers the line without leading and trailing whitespace, while the
                // cursor moves to the untrimmed end.
                int trimed[] = trim(viewPosS,viewPosE);
                if(trimed == null) return;
                m_activity.getEditCtrl().setTTSSelection(trimed[0], trimed[1]);         
                m_ttsStartingPosition = viewPosE;

                HashMap<String, String> params = new HashMap<String, String>();
                String utterance = "textEditorTTS";
                params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance); 
                
                m_activity.getEditCtrl().invalidate();
                if(m_TTS != null) {
                    // Calling the completion handler directly skips a bare line break without
                    // sending it to the engine. That handler posts the next sayText to the UI
                    // thread.
                    if( strT.equals("\r\n") || strT.equals("\n\r") || strT.equals("\n") || strT.equals("\r")) {
                        // 줄바꿈만 있는 줄은 읽지 않고 다음 줄로 넘어감
                        onUtteranceCompleted("textEditorTTS");
                    } else {
                        m_TTS.speak(strT.trim(), TextToSpeech.QUEUE_FLUSH, params);              
                        if(speakdebug)
                        CMLog.d("indong", "saytext="+strT);
                    }
                } else {
                    return;
                }
            }       
        } else {
            return;
        }
    }

    /**
     * Returns {first offset in [s, e] that is not a space, \n, \r or \t, end just after the last
     * such offset}. On "  ab\n" with s=0 and e=4, it gives {2, 4}. A slot with no non-whitespace
     * keeps s or e. The first loop can read index e; if that is past the text end, the exception
     * ends reading and null tells sayText to stop.
     */
    private int[] trim(int s, int e)
    {
        String str = m_activity.getEditCtrl().getText().toString();
        int pos[] = {s,e};
        try{
            for(int i = s; i<e+1; i++)
            {
                if(str.charAt(i)==' ' || str.charAt(i)=='\n' || str.charAt(i)=='\r' || str.charAt(i)=='\t')
                {
                }
                else
                {
                    pos[0] = i;
                    break;
                }
            }
            
            for(int i = e; i>=s; i--)
            {
                // Stops at offset 0 so charAt(i-1) never reads index -1.
                if(i==0) break;
                if(str.charAt(i-1)==' ' || str.charAt(i-1)=='\n' || str.charAt(i-1)=='\r' || str.charAt(i-1)=='\t')
                {
                }
                else
                {
                    pos[1] = i;
                    break;
                }
            }
        }catch(StringIndexOutOfBoundsException e2){
            doneTTS();
            return null;
        }

        return pos;
    }
    
    /**
     * 0 means whole text and 1 means selection; onTTS and doneTTS read it.
     */
    public void setTTSMode(int flag) {
        m_TTSMode = flag;
    }
    
    public int getTTSMode()
    {
        return m_TTSMode;
    }
}
