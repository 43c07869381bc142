package com.privenex.stubs.spell;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.textservice.SpellCheckerSession;
import android.view.textservice.SpellCheckerSession.SpellCheckerSessionListener;
import android.view.textservice.SuggestionsInfo;
import android.view.textservice.TextInfo;
import android.view.textservice.TextServicesManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the device's spell checker service (TextServicesManager and the sessions it
 * opens): it knows a short list of English words. A word it knows is fine; any other word looks
 * like a typo, with the known words one letter away (one letter added, dropped or changed)
 * suggested, in the case of the word asked about. Answers come on the main thread, as the
 * service's do.
 */
@Implements(TextServicesManager.class)
public class ShadowSpellCheckerService
{
	static final List<String> WORDS = Arrays.asList("a", "and", "at", "for", "hello", "help", "in", "is",
			"meeting", "noon", "note", "of", "see", "soon", "the", "to", "world", "you");

	@Implementation
	protected SpellCheckerSession newSpellCheckerSession(Bundle bundle, Locale locale,
			SpellCheckerSessionListener listener, boolean referToSpellCheckerLanguageSettings)
	{
		// Locale, bundle and flag are ignored and a session is always returned; the framework
		// gives null when no spell checker is enabled.
		SpellCheckerSession session = Shadow.newInstanceOf(SpellCheckerSession.class);
		((Session) Shadow.extract(session)).mListener = listener;
		return session;
	}

	/** One session: what it is asked, answered through the listener it was opened with. */
	@Implements(SpellCheckerSession.class)
	public static class Session
	{
		SpellCheckerSessionListener mListener;

		@Implementation
		protected void getSuggestions(TextInfo textInfo, int suggestionsLimit)
		{
			String word = textInfo.getText();
			final SuggestionsInfo info = WORDS.contains(word.toLowerCase())
					? new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_IN_THE_DICTIONARY, new String[0])
					: new SuggestionsInfo(SuggestionsInfo.RESULT_ATTR_LOOKS_LIKE_TYPO, suggest(word, suggestionsLimit));
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					mListener.onGetSuggestions(new SuggestionsInfo[] { info });
				}
			});
		}

		/**
		 * Does nothing, unlike the framework, which ends the service connection.
		 */
		@Implementation
		protected void close()
		{
		}
	}

	static String[] suggest(String word, int limit)
	{
		List<String> out = new ArrayList<String>();
		String lower = word.toLowerCase();
		for (String known : WORDS) {
			if (out.size() < limit && oneApart(lower, known))
				out.add(Character.isUpperCase(word.charAt(0)) ? Character.toUpperCase(known.charAt(0)) + known.substring(1) : known);
		}
		return out.toArray(new String[0]);
	}

	private static boolean oneApart(String a, String b)
	{
		if (Math.abs(a.length() - b.length()) > 1)
			return false;
		int i = 0;
		while (i < a.length() && i < b.length() && a.charAt(i) == b.charAt(i))
			i++;
		if (a.length() == b.length())
			return i < a.length() && a.substring(i + 1).equals(b.substring(i + 1));
		return a.length() < b.length() ? a.substring(i).equals(b.substring(i + 1)) : a.substring(i + 1).equals(b.substring(i));
	}
}
