/*
 * Static helpers that turn a hyperlink, or the current selection in a viewer or editor activity,
 * into platform intents: browser, dialer, SMS, new contact, email, share chooser, web search, a
 * Wikipedia lookup and the split-cell screen. Each helper uses the given activity to start its
 * intent. Selection text comes from the sheet's current cell when the document type is 2, and from
 * the engine's marked string otherwise. buildLookupUrl stores its word, language and URL in static
 * fields, and runWikipediaSearch reads the URL right after calling it.
 */
package com.privenex.polarisoffice5.common;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ExternalCallManager implements E.EV_DOCTYPE
{
	// Wikipedia lookup URL
	private static final String Dictionary_URL_infix_wiki = ".wikipedia.org/wiki/";
	private static final String Dictionary_URL_prefix_wiki = "http://";

	/**
	 * Static state written by buildLookupUrl and shared by every caller.
	 */
	private static String m_strLookupUrl;
	private static String m_strLookupWord;
	private static String m_strTargetLanguage;

	/**
	 * The arguments are ignored; every helper is static.
	 */
	ExternalCallManager(EvBaseViewerActivity baseActivity, EV.HYPERLINK_INFO hyperInfo)
	{

	}

	/**
	 * run web browser
	 * @param   String link.
	 */
	public static void runHyperlink(EvBaseViewerActivity baseActivity, String data)
	{
		if(CMModelDefine.B.USE_HYPERLINK())
		{
			// WEB의 기본 브라우저 실행 프로토콜은 소문자로...
			final int dotdot_index = data.indexOf(":");

			// Data without a colon is logged and nothing is launched.
			if (dotdot_index == -1) {
				CMLog.e( "ExternalCallManager", "cannot run hyperlink - data: " + data);
			} else {
				String dataType = data.substring(0,dotdot_index);
				dataType = dataType.toLowerCase();
				String dataContent = data.substring(dotdot_index);

				String uriString = dataType + dataContent;

				// create an Intent to open inner or outer web browser
				try
				{
					baseActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uriString)));
				} catch (ActivityNotFoundException e)
				{
					CMLog.e("ExternalCallManager", "cannot run hyperlink - data type: "+dataType+"data: "+uriString);
				}
			}
		}

	}

	/**
	 * show Hyperlink edit window
	 */
	public static void editHyperlink(EvBaseViewerActivity baseActivity)
	{
		if(CMModelDefine.B.USE_HYPERLINK())
		{
			// The cast needs an editor activity; a viewer-only activity would throw
			// ClassCastException here.
			EvBaseEditorActivity baseEditorActivity = (EvBaseEditorActivity) baseActivity;

			baseEditorActivity.OnInsertHyperlinkActivity("edit");
		}
	}

	/**
	 * remove hyperlink
	 */
	public static void removeHyperlink(EvBaseViewerActivity baseActivity, EV.HYPERLINK_INFO info)
	{
		if(CMModelDefine.B.USE_HYPERLINK())
			baseActivity.mEvInterface.IHyperlinkEditor(info.szHyperText, "");
	}

	/**
	 * open the dialer to place a phone call
	 * @param   String link.
	 */
	public static void runCall(EvBaseViewerActivity baseActivity, String data)
	{
		baseActivity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse(data)));
	}
	/**
	 * call messaging app.
	 * @param   String link.
	 */
	public static void runSMS(EvBaseViewerActivity baseActivity,String data)
	{
		// For "sms:12345", tokens[1] is "12345". Data without a colon throws
		// ArrayIndexOutOfBoundsException, and anything after a second colon is dropped.
		String tokens[] = data.split(":");
		String target = tokens[1];
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
		sendIntent.setData(Uri.parse("smsto:" + target));
		baseActivity.startActivity(sendIntent);
	}
	/**
	 * run phone book for adding new contact.
	 * @param   String link.
	 */
	public static void run_addContact(EvBaseViewerActivity baseActivity, String data)
	{
		String tokens[] = data.split(":");

		String target = tokens[1];
		Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
		Bundle extras = new Bundle();
		extras.putString(ContactsContract.Intents.Insert.PHONE, target);
		intent.putExtras(extras);
		baseActivity.startActivity(intent);
	}

	/**
	 * share text.
	 */
	public static void runShare(EvBaseViewerActivity baseActivity)
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String strText = null;
		// Type 2 is handled as a sheet, so the cast to SheetEditorActivity holds only for that
		// type.
		if(baseActivity.getDocType() == 2){
			SheetEditorActivity sheetActivity = (SheetEditorActivity)baseActivity;
			strText = sheetActivity.getCellText();
		} else{
			strText = EvInterface.getInterface().IGetMarkString();
		}
		// An empty or null selection still opens the chooser, just without EXTRA_TEXT.
		if(strText != null && strText.length() > 0 ){
			intent.putExtra(Intent.EXTRA_TEXT, strText);
		}
		baseActivity.startActivity(Intent.createChooser(intent, baseActivity.getResources().getString(R.string.popup_str_share)));
	}

	/**
	 * launch web search with the selected text
	 */
	public static void runGoogleSearch(EvBaseViewerActivity baseActivity)
	{
		String strText = null;
		if(baseActivity.getDocType() == 2){
			SheetEditorActivity sheetActivity = (SheetEditorActivity)baseActivity;
			strText = sheetActivity.getCellText();
		}else{
			strText = EvInterface.getInterface().IGetMarkString();
		}

		if(strText == null || strText.length() == 0 ){
			// An empty selection becomes a single space, so the query extra is never empty.
			strText = " ";
		}
		Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
		intent.putExtra("query", strText);
		baseActivity.startActivity(intent);
	}

	/**
	 * call mailer.
	 * @param   String link.
	 */
	public static void runEmail(EvBaseViewerActivity baseActivity, String data)
	{
		// Every exception is swallowed, including a missing mail app and data without a colon.
		try
		{
			String tokens[] = data.split(":");
			String target = tokens[1];
			Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + target));

			baseActivity.startActivity(intent);
		}
		catch (android.content.ActivityNotFoundException p_Exception)
		{
			// 무시
		}
		catch (Exception p_Exception)
		{
			// 무시
		}
	}

	public static void buildLookupUrl(String strWord, String strTargetLang)
	{
		m_strTargetLanguage = strTargetLang;
		m_strLookupWord = strWord;

		try
		{
			m_strLookupUrl = Dictionary_URL_prefix_wiki
					+ m_strTargetLanguage + Dictionary_URL_infix_wiki
					+ URLEncoder.encode(m_strLookupWord, "UTF-8");
			// URLEncoder.encode() replaces space with '+' character.
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}

	}

	public static void runWikipediaSearch(EvBaseViewerActivity baseActivity)
	{
		String strText = null;
		if( baseActivity.getDocType() == 2)
		{
			SheetEditorActivity sheetActivity = (SheetEditorActivity)baseActivity;
			strText = sheetActivity.getCellText();
		}else{
			strText = EvInterface.getInterface().IGetMarkString();
		}

		String strLocale = baseActivity.getResources().getConfiguration().locale.getLanguage();

		// Falls back to English when the locale reports no language.
		if( strLocale == null )
			strLocale = "en";

		// A null selection launches nothing, while an empty one still opens the wiki path with no
		// title.
		if( strText != null )
		{
			buildLookupUrl(strText,strLocale);

			Uri uri = Uri.parse(m_strLookupUrl);

			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			baseActivity.startActivity(intent);
		}
	}

	/**
	 * Launch Split Cell
	 */
	public static void SplitCell(EvBaseViewerActivity baseActivity)
	{
		Intent intent = new Intent(baseActivity, SplitCellActivity.class);
		// Request code 25 is what the calling activity's onActivityResult receives when the
		// split-cell screen returns.
		baseActivity.startActivityForResult(intent, 25);
	}

}
