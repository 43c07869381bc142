/*
 * Parses a JSON string whose "preview" object supplies a frequency, a keyword, an optional hanja
 * and a "sub" array of part/equiv items. The sub items are kept as pairs and also joined into one
 * display string. The constructor drives everything: it parses the text, pulls out the preview
 * object, reads the scalar fields through getValue, then hands the object to setSubList.
 */
package com.cylazo.diodict.core.engine;

import android.util.Pair;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Preview {

	private String					mFreq;
	private String					mKeyword;
	private String					mHanja;
	/**
	 * mSubList and mParsedEquivString stay null unless "sub" is a non-empty array.
	 */
	private ArrayList<Pair<String, String>>	mSubList; // (String)[part]
											// (String)equiv
	private StringBuilder			mParsedEquivString;
	
	private static final String		KEY_FREQ			= "freq";
	private static final String		KEY_KEYWORD			= "keyword";
	private static final String		KEY_HANJA			= "hanja";
	private static final String		KEY_SUB				= "sub";
	private static final String		KEY_SUB_PART		= "part";
	private static final String		KEY_SUB_EQUIV		= "equiv";
	private static final String		KEY_PREVIEW			= "preview";

	public Preview(String jsonResutlString) {
		
		mSubList = null;
		mParsedEquivString = null;

		JSONObject jsonHead =null;
		
		// If the text is not valid JSON the constructor returns here, leaving every field null, so
		// getFrequency and getKeyword can then return null.
		try {
			jsonHead = new JSONObject(jsonResutlString);
		} catch (JSONException e) {
			e.printStackTrace();
			return;
		}

		// getPreview returns null when the "preview" key is missing; getValue then yields "" for
		// each field instead of failing.
		JSONObject jsonPreview = getPreview(jsonHead);
		
		mFreq = getValue(KEY_FREQ, jsonPreview).toString();
		mKeyword = getValue(KEY_KEYWORD, jsonPreview).toString();
		
		// getValue never returns null, so after a successful parse mHanja is always assigned,
		// possibly as ""; hasHanja therefore checks length as well as null.
		if(getValue(KEY_HANJA, jsonPreview) != null) {
			mHanja = getValue(KEY_HANJA, jsonPreview).toString();
		}
		setSubList(jsonPreview);
	}

	private JSONObject getPreview(JSONObject jsonHead) {
		JSONObject jsonPreview = null;
		try {
			 jsonPreview = jsonHead.getJSONObject(KEY_PREVIEW);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonPreview;
	}

	private void setSubList(JSONObject jsonPreview) {
		
		if( jsonPreview == null ) return;
		if(! jsonPreview.has(KEY_SUB) ) return;
		
		try{
			JSONArray array = jsonPreview.getJSONArray(KEY_SUB);
			int size = array.length();
			// Items are joined with no separator between them: parts "n" and "v" with equivs "cat"
			// and "run" give "[n] cat[v] run". An empty part adds no brackets.
			if (size > 0) {
				mSubList = new ArrayList<Pair<String,String>>();
				mParsedEquivString= new StringBuilder();

				for(int i=0; i < size; i++) {
					JSONObject jsonItem = array.getJSONObject(i);
					if(jsonItem != null) {
						String part = getValue(KEY_SUB_PART, jsonItem).toString();
						String equiv = getValue(KEY_SUB_EQUIV, jsonItem).toString();
						
						mSubList.add(new Pair<String, String>(part, equiv));
						
						if(part != null && part.length() > 0)
							mParsedEquivString.append("[" + part + "] ");
						if(equiv != null && equiv.length() > 0)
							mParsedEquivString.append(equiv);
					}
				}
			}
		}catch (JSONException e1){
			// A JSON error partway through the array keeps the items already added.
			e1.printStackTrace();
		}
		
	}

	@SuppressWarnings("unused")
	private String trimQuotation(String src) {
		String tempBuf = src;

		if (src != null && src.length() != 0) {
			int index = src.indexOf("\'");
			if (index > -1) {
				tempBuf = src.substring(index + 1);
			}
			index = tempBuf.lastIndexOf("\'");
			if (index > -1) {
				if (index == tempBuf.length() - 1) {
					tempBuf = tempBuf.substring(0, index);
				}
			}
		}

		return tempBuf;
	}
	
	/**
	 * Returns "" rather than null when the object is null, the key is absent or the value can't be
	 * read as a string, so callers can call toString on the result.
	 */
	private String getValue(String key, JSONObject jsonPreview) {
		String value = new String("");
		
		if( jsonPreview==null ) return value;
		if( !jsonPreview.has(key) ) return value;
		
		try {
			value = jsonPreview.getString(key);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return value;
	}

	public String getFrequency() {
		
		return mFreq;
	}

	public String getKeyword() {

		return mKeyword;
	}
	
	public boolean hasHanja() {
		if(mHanja != null && mHanja.length() > 0 )
			return true;
		
		return false;
	}
	
	public String getHanja() 
	{
		return mHanja;
	}

	public ArrayList<Pair<String, String>> getSubList() {
		// (String)[part] | (String)equiv
		return mSubList;
	}
	
	/**
	 * Returns "" when no sub items were parsed.
	 */
	public String getEquivString() {
		String resultString = "";
		
		if(mParsedEquivString != null)
			resultString = mParsedEquivString.toString();
	
		return resultString;
	}
}
