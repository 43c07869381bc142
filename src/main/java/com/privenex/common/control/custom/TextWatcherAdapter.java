/*
 * Only onTextChanged reports anything, since the before and after callbacks are empty, so the
 * listener gets one call per change carrying the view's whole current text rather than just the
 * changed range.
 */
package com.privenex.common.control.custom;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Forwards text changes of one EditText to a listener with the view and the new text.
 */
public class TextWatcherAdapter implements TextWatcher
{
	public interface TextWatcherListener
	{
		void onTextChanged(EditText view, String text);
	}

	private final EditText mView;
	private final TextWatcherListener mListener;

	public TextWatcherAdapter(EditText editText, TextWatcherListener listener)
	{
		mView = editText;
		mListener = listener;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		// A null listener is accepted, and changes are then dropped.
		if( mListener != null )
			mListener.onTextChanged(mView, s.toString());
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}
}
