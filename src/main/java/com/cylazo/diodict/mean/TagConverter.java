package com.cylazo.diodict.mean;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;

import com.cylazo.diodict3.phone.service.ExMeanInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Converts the tagged meaning text of the dictionary service into styled text.
 * Fields: <k>keyword</k> <p>pronounce</p> <f>frequency</f> make the key field,
 * <m>meaning</m> <i>idiom</i> <e>example</e> <t>etc</t> make the meaning field.
 * Text outside any tag is taken as meaning.
 */
public class TagConverter
{
	/** mode : dark text on a light background / light text on a dark background */
	public static final int MODE_LIGHT = 0;
	public static final int MODE_DARK = 1;

	/**
	 * The closing tag must repeat the opening letter, and the lazy .*? ends each field at the
	 * first matching close. DOTALL lets a field span line breaks. Nested tags of the same letter
	 * are not split apart.
	 */
	private static final Pattern TAG = Pattern.compile("<([kpfmiet])>(.*?)</\\1>", Pattern.DOTALL);

	private Context mContext = null;
	private int mMode = MODE_LIGHT;
	private Typeface mTypeface = null;
	private List<String[]> mFields = new ArrayList<String[]>();
	private int mDisplayMode = ExMeanInfo.DSP_MEANING_ALL | ExMeanInfo.DSP_KEYWORD_ALL;
	private SpannableStringBuilder mKeyField = new SpannableStringBuilder();
	private SpannableStringBuilder mMeanField = new SpannableStringBuilder();

	/**
	 * @param context - caller
	 * @param mode - MODE_LIGHT or MODE_DARK
	 * @param typeface - font of the dictionary, or null for the default font
	 */
	public TagConverter(Context context, int mode, Typeface typeface)
	{
		mContext = context;
		mMode = mode;
		mTypeface = typeface;
	}

	/**
	 * Parses the tagged meaning.
	 * @return true - at least one field was read
	 */
	public boolean loadMeaning(String meaning, int dicType)
	{
		mFields.clear();
		if(meaning == null)
			return false;

		// Text between matches is kept as meaning. For example, "a<k>b</k>c" gives m:"a", k:"b",
		// m:"c".
		Matcher m = TAG.matcher(meaning);
		int last = 0;
		while(m.find())
		{
			addField("m", meaning.substring(last, m.start()));
			addField(m.group(1), m.group(2));
			last = m.end();
		}
		addField("m", meaning.substring(last));

		buildSpan();
		return mFields.size() > 0;
	}

	/** Keeps only the fields whose ExMeanInfo.DSP_* bit is set in kinds. */
	public void updateDispalyMode(int kinds)
	{
		mDisplayMode = kinds;
		buildSpan();
	}

	public CharSequence getKeyFieldSpan()
	{
		return mKeyField;
	}

	public CharSequence getMeanFieldSpan()
	{
		return mMeanField;
	}

	private void addField(String tag, String text)
	{
		// Blank fields are dropped, so whitespace between tags never adds an empty line or an
		// empty span.
		text = text.trim();
		if(text.length() > 0)
			mFields.add(new String[] { tag, text });
	}

	private int displayBit(char tag)
	{
		switch(tag)
		{
		case 'k': return ExMeanInfo.DSP_KEYWORD;
		case 'p': return ExMeanInfo.DSP_PRONOUNCE;
		case 'f': return ExMeanInfo.DSP_FREQUENCY;
		case 'i': return ExMeanInfo.DSP_IDIOM;
		case 'e': return ExMeanInfo.DSP_EXAMPLE;
		case 't': return ExMeanInfo.DSP_ETC;
		default: return ExMeanInfo.DSP_MEANING;
		}
	}

	private void buildSpan()
	{
		// Both builders are the same objects the getters hand out, so text a caller already holds
		// changes on every rebuild.
		mKeyField.clear();
		mKeyField.clearSpans();
		mMeanField.clear();
		mMeanField.clearSpans();

		int textColor = (mMode == MODE_DARK) ? 0xFFFFFFFF : 0xFF000000;
		int subColor = (mMode == MODE_DARK) ? 0xFFB0B0B0 : 0xFF606060;

		for(String[] field : mFields)
		{
			// Tags are always one letter, because addField only gets "m" or a regex group of one
			// character.
			char tag = field[0].charAt(0);
			if((mDisplayMode & displayBit(tag)) == 0)
				continue;

			// Key parts are joined by spaces on one line. Each meaning part starts its own line.
			boolean isKey = (tag == 'k' || tag == 'p' || tag == 'f');
			SpannableStringBuilder builder = isKey ? mKeyField : mMeanField;
			if(builder.length() > 0)
				builder.append(isKey ? " " : "\n");

			int start = builder.length();
			// The pronunciation's brackets fall inside its spans.
			builder.append(tag == 'p' ? "[" + field[1] + "]" : field[1]);
			int end = builder.length();

			if(tag == 'k')
				builder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			else if(tag == 'e')
				builder.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// Only the keyword and the meaning take the main color. Every other field is drawn in
			// the softer color.
			builder.setSpan(new ForegroundColorSpan(tag == 'k' || tag == 'm' ? textColor : subColor), start, end,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			if(mTypeface != null)
				builder.setSpan(new TypefaceSpan(mTypeface), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
	}
}
