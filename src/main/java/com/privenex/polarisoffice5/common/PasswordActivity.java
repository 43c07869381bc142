/*
 * Asks for a password and returns the typed text, or "exit" when the user backs out, through the
 * single helper finishWith. onCreate sets up the title bar and message and installs a watcher that
 * enables the confirm button only while the field has text. Both the title bar button and Back end
 * in finishWith, so either exit returns RESULT_OK with key_new_file filled in.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.polarisoffice5.R;

/**
 * Asks for the password of a protected document. The password comes back in key_new_file with
 * RESULT_OK; leaving with Back returns "exit", and the caller then closes the document. With
 * REFAIL set the previous password was wrong, which the screen says.
 */
public class PasswordActivity extends BaseActivity
{
	private EditText mPasswordEdit = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 70);
		mActionTitleBar.setTitle(R.string.cm_hint_password);
		// The confirm button starts disabled so an empty field cannot be sent; the watcher below
		// turns it on once text is typed.
		mActionTitleBar.setButtonEnabled(false);
		mActionTitleBar.show();

		TextView message = (TextView)findViewById(R.id.pass_alert_message);
		// Without a REFAIL extra the default false applies, so the plain "enter password" message
		// is shown.
		if (getIntent().getBooleanExtra("REFAIL", false))
			message.setText(R.string.password_wrong);
		else
			message.setText(R.string.password_enter);

		mPasswordEdit = (EditText)findViewById(R.id.password_edittext);
		mPasswordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button state follows the length on every edit, so deleting the last
				// character disables it again.
				mActionTitleBar.setButtonEnabled(s.length() > 0);
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mPasswordEdit.requestFocus();
		// Focus is placed in the field and the keyboard is forced visible so typing can start at
		// once.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void actionTitleBarButtonClick()
	{
		// The text is returned exactly as typed, without trimming.
		finishWith(mPasswordEdit.getText().toString());
	}

	@Override
	public void onBackPressed()
	{
		// Back also reports RESULT_OK, carrying "exit" instead of a password, so the caller must
		// look at the value rather than the result code.
		finishWith("exit");
	}

	private void finishWith(String strResult)
	{
		Intent intent = new Intent();
		intent.putExtra("key_new_file", strResult);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		// Reapplies the title string for the new locale.
		mActionTitleBar.setTitle(R.string.cm_hint_password);
	}
}
