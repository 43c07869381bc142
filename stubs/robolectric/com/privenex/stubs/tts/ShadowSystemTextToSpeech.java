package com.privenex.stubs.tts;

import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/**
 * Stand-in for the device's text-to-speech engine service: on top of Robolectric's
 * ShadowTextToSpeech (which records what is spoken), the engine reports back the language it was
 * set to, as a connected engine does, and a language installed for a country is reported as
 * LANG_COUNTRY_AVAILABLE for that locale without a variant.
 */
@Implements(TextToSpeech.class)
public class ShadowSystemTextToSpeech extends ShadowTextToSpeech
{
	@Implementation
	protected Locale getLanguage()
	{
		return getCurrentLanguage();
	}

	@Implementation
	protected int isLanguageAvailable(Locale locale)
	{
		int result = super.isLanguageAvailable(locale);
		if (result == TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE && locale.getVariant().isEmpty())
			return TextToSpeech.LANG_COUNTRY_AVAILABLE;
		return result;
	}
}
