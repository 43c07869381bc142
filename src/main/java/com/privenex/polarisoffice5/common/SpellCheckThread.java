/*
 * Runs one English spell-check lookup for one word through the platform spell checker and sends
 * the answer back into the activity. A caller first stores the word and its document location with
 * setWord, and for replacement also the popup rectangle with setRect. It then calls
 * runSpellCheckThread with a check type, and a worker thread asks the session for suggestions.
 * onGetSuggestions uses the stored check type either to report a typo through the activity's
 * engine interface or to build a candidate list for the spell popup.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.textservice.SentenceSuggestionsInfo;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;

import java.util.Locale;

public class SpellCheckThread implements SpellCheckerSession.SpellCheckerSessionListener
{
	public Thread mThread;
	public SpellCheckerSession mScs;
	public TextServicesManager mTsm;
	public Handler mHandler;
	private EvBaseViewerActivity mActivity;
	
	private String mSpellCheckWord = null;
	private int mSpellCheckLen;
	private int mSpellCheckClass;
	private int mSpellCheckPageNum;
	private int mSpellCheckObjectID;
	private int mSpellCheckNoteNum;
	private int mSpellCheckParaIndex; 
    private int mSpellCheckColIndex;
	
	public String[] mCandidateWordList = null;
    int mCandidateWordNumber = 5;
    Rect mRect = null;	
    private int mCheckType = 0;
    
    static final int SPELLCHECK_UNDERLINE = 0;
    static final int SPELLCHECK_REPLACE = 1;
    
    public SpellCheckThread(EvBaseEditorActivity activity)
	{
		mActivity = activity;
		mRect = new Rect();
		startSpellCheckThread();
	}

    private void startSpellCheckThread()
	{
		mTsm = (TextServicesManager)mActivity.getSystemService(Context.TEXT_SERVICES_MANAGER_SERVICE);
		// The session is requested for English rather than the user's spell-checker language
		// settings; if it comes back null, no thread is created and runSpellCheckThread does
		// nothing.
		mScs = mTsm.newSpellCheckerSession(null, Locale.ENGLISH, this, false);
		if(mScs != null)
		{
			mHandler = new Handler();
			mThread = new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					// Reads mSpellCheckWord when the thread runs, so setWord must be called before
					// runSpellCheckThread; the answer arrives later through onGetSuggestions,
					// capped at mCandidateWordNumber suggestions.
					mScs.getSuggestions(new TextInfo(mSpellCheckWord), mCandidateWordNumber);
				}
			});
		}
	}
    
    public void runSpellCheckThread(int checkType)
	{
		if(mScs != null)
		{
			mCheckType = checkType;
			// A Java Thread can be started only once, so one instance serves a single lookup.
			mThread.start();
		}
	}

	public void closeSpellCheckThread()
	{
		if(mThread != null)
			mThread.interrupt();
	}
	
	@Override
	public void onGetSentenceSuggestions(SentenceSuggestionsInfo[] results)
	{
	}


	@Override
	public void onGetSuggestions(SuggestionsInfo[] results)
	{
		// Only results[0] is read in this mode, so it expects at least one result.
		if(mCheckType == SPELLCHECK_UNDERLINE)
		{
			// The typo flag is tested as a bit, so a result carrying other flags besides the
			// typo flag still marks the word.
			if((results[0].getSuggestionsAttributes() & SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO) != 0)
			{
				// The stored location fields are passed back unchanged so the engine can mark that
				// exact word.
				mActivity.mEvInterface.ISpellCheckWrong(mSpellCheckWord, mSpellCheckLen, mSpellCheckClass, 
						mSpellCheckPageNum, mSpellCheckObjectID, mSpellCheckNoteNum, mSpellCheckParaIndex, mSpellCheckColIndex);
			}
		}
		else if(mCheckType == SPELLCHECK_REPLACE)
		{
			StringBuilder strbul = new StringBuilder();
			for (int i = 0; i < results.length; i++)
			{
				int suggLength = results[i].getSuggestionsCount();
				for (int j = 0; j < suggLength; j++)
				{
					strbul.append(""+results[i].getSuggestionAt(j)+",");
				}
			}
				
			String delim  = ",";
			// For example, suggestions "cat" and "cut" build "cat,cut,", which splits into two
			// entries because split drops trailing empty strings; with no suggestions the text is
			// empty and the list holds one empty string.
			mCandidateWordList = strbul.toString().split(delim);
			if(mRect != null || mCandidateWordList != null)
			{
				mActivity.showSpellPopup(mRect, mSpellCheckWord, mCandidateWordList);
		    }
		}
	}

	public String[] getWordList()
	{
		return mCandidateWordList;
	}
	
	public void setWord(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex)
	{
	    mSpellCheckWord = pWordStr;
		mSpellCheckLen = nLen;
		mSpellCheckClass = bClass;
		mSpellCheckPageNum = nPageNum;
		mSpellCheckObjectID = nObjectID;
		mSpellCheckNoteNum = nNoteNum;
		mSpellCheckParaIndex = nParaIndex;
		mSpellCheckColIndex = nColIndex;
	}
	
	public void setRect(Rect spellRect)
	{
		mRect = spellRect;
	}
}
