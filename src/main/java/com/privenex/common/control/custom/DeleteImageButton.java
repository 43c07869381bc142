/*
 * An ImageButton that works as the clear button for a separate EditText. init(editText) registers
 * it as its own click listener and as a text watcher on that EditText, and records the EditText's
 * right padding. The button is visible only while the text is non-empty; the EditText's right
 * padding is then widened to the button's width so the text stays clear of it, and reset when the
 * button is hidden. A click empties the text, notifies an optional Listener, refocuses the
 * EditText and calls the hosting activity's dictionary and keyboard methods according to its type.
 */
package com.privenex.common.control.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.search.SearchListActivity;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;

public class DeleteImageButton extends ImageButton implements View.OnClickListener, TextWatcherAdapter.TextWatcherListener
{
	public void setListener(Listener listener) 
	{
		this.listener = listener;
	}

	private Listener listener =  null;				// listener : x 버튼 클릭에 대한 커스텀 리스너 객체
	private EditText mEditText = null;
	private int	nInitPaddingRight = 0;				// nInitPaddingRight : x 버튼을 감싸고 있는 View 의 Padding 값

	public DeleteImageButton(Context context) 
	{
		super(context);
	}
	
	public DeleteImageButton(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
	}
	
	public DeleteImageButton(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
	}

	/**
	 * Must run before any click or text change, since both use mEditText; the padding restored
	 * later is the one the EditText has at this moment.
	 */
	public void init(EditText editText) 
	{		
		super.setOnClickListener(this);
		
		mEditText = editText;
		
		mEditText.addTextChangedListener( new TextWatcherAdapter(mEditText, this) );
		
		// Padding값을 저장한다.
		nInitPaddingRight = mEditText.getPaddingRight();
	}
	
	/**
	 * The three type checks are separate ifs, so an activity that matches more than one receives
	 * each matching call.
	 */
	private void excuteButton()
	{
		mEditText.setText("");
		if (listener != null)
		{
			listener.didClearText();
		}
		mEditText.requestFocus();
		
		Context context = getContext();		
		if (context instanceof EvBaseViewerActivity)
		{
			EvBaseViewerActivity oActivity = (EvBaseViewerActivity)context;
			oActivity.hideDictionaryPanel();
			oActivity.ShowIme();
		}
		
		if (context instanceof TextEditorActivity)
		{
			TextEditorActivity oActivity = (TextEditorActivity)context;
			oActivity.hideDictionaryPanel();
			oActivity.ShowIme();
		}
		
		if (context instanceof SearchListActivity)
		{
			SearchListActivity oActivity = (SearchListActivity)context;
			oActivity.SearchKeySoftInputManager();
		}
	}

	@Override
	public void onClick(View v) 
	{
		excuteButton();
	}
	
	@Override
	public void onTextChanged( EditText view, String text )
	{
		setClearIconVisible(isNotEmpty(text));
	}
	
	private boolean isNotEmpty(CharSequence text)
	{
		return text.length() > 0;
	}
	
	// x 버튼 이미지 보여주거나 숨기는 기능
	protected void setClearIconVisible( boolean visible ) 
	{
		if( visible ) 
		{			
			setVisibility(View.VISIBLE);			
			// MeasureSpec value 0 is UNSPECIFIED, which gives the button's natural width; for
			// example a measured width of 48 sets the EditText's right padding to 48.
			measure(0, 0);			
			mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(),  getMeasuredWidth() , mEditText.getPaddingBottom());
		}
		else 
		{
			setVisibility(View.GONE);
			mEditText.setPadding(mEditText.getPaddingLeft(), mEditText.getPaddingTop(),  nInitPaddingRight , mEditText.getPaddingBottom());
		}
	}
	
	/**
	 * didClearText is called right after the text is emptied and before focus is requested.
	 */
	public interface Listener 
	{
		void didClearText();
	}

}
