/*
 * A single-field text editor. It reads the field type, title resource, initial value and doc type
 * from the launching Intent, and shows the value with the cursor at the end. The title bar button
 * returns the field type and the edited text with RESULT_OK. When the doc type is 2, the input is
 * capped at 31 characters and the done button is disabled while the field is empty. The keyboard
 * is forced visible on create and hidden on pause.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;

public class CommonInputFieldActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT, E.EV_DOCTYPE
{
	private int mFieldType;
	private int mTitleResId;
	private EditText mInputField;
	private String mValue;
	private ActionTitleBar mActionTitleBar;
	private int mDocType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView( R.layout.common_inputfield);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 50 );
		
		mFieldType = this.getIntent().getIntExtra("key_filed_type", 0);
		mTitleResId = this.getIntent().getIntExtra("key_title_text", 0);
		// The caller must supply this value: setSelection below calls length() on it.
		mValue = this.getIntent().getStringExtra("key_filed_get_value");
		mDocType = this.getIntent().getIntExtra("docType", 0);
		mInputField = (EditText)findViewById(R.id.common_inputfield);
		mActionTitleBar.setTitle(mTitleResId);
		mActionTitleBar.setButtonText(R.string.dm_done);
		mInputField.setText(mValue);
		mInputField.setSelection( mValue.length() );
		editTextFilter();
		mActionTitleBar.show();
		
		// Resize mode shrinks the layout above the keyboard, and the keyboard is shown on entry.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	
	@Override
	protected void onDestroy()
	{
		// layout의 background image delete.
		View rootView = findViewById(R.id.actiontitlebar_layout);
		if (rootView != null)
			Utils.unbindDrawables(rootView.getRootView());
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		
		InputMethodManager immhide = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the window token of the focused view, so a view must hold focus when pausing.
		immhide.hideSoftInputFromWindow(this.getWindow().getCurrentFocus().getWindowToken(), 0);
	}

	public void actionTitleBarButtonClick()
	{
		Intent _intent = new Intent();
		// The field type is echoed back so the caller can tell which field the returned value
		// belongs to.
		_intent.putExtra("key_filed_type", mFieldType);
		_intent.putExtra("key_filed_set_value", mInputField.getText().toString());
		this.setResult(RESULT_OK, _intent);
		finish();
	}
	
	// 문서 종류 2일 때 입력 길이를 31자로 제한하고 빈 값이면 완료 버튼을 끈다
	public void editTextFilter()
	{
		if(mDocType == 2)
		{
			mInputField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
			// The whole text is selected on focus, so typing replaces the initial value.
			mInputField.setSelectAllOnFocus( true );
			mInputField.addTextChangedListener(editNameWatcher);
		}
	}
	
	/**
	 * Attached only for doc type 2, so other types can return an empty string.
	 */
	TextWatcher editNameWatcher = new TextWatcher()
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			String fileName = mInputField.getText().toString();
			if( fileName.length() <= 0){
				mActionTitleBar.getButton().setEnabled( false );
			}
			else{
				mActionTitleBar.getButton().setEnabled( true );
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		
		@Override
		public void afterTextChanged(Editable s) { }
	};
	
	/**
	 * No locale-specific updates are needed for this screen.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		
	}
	
	
}
