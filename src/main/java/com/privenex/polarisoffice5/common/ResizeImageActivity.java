package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

/**
 * Screen for the size of an object before it is inserted. It takes "width" and "height" in
 * millimetres and returns the chosen ones under the same names. With keep ratio checked, a change
 * of one side changes the other in proportion.
 */
public class ResizeImageActivity extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT
{
	/**
	 * Sizes in millimetres, the same bounds InsertImageActivity uses for an object.
	 */
	private static final int MIN_OBJECTSIZE = 2;
	private static final int MAX_OBJECTSIZE = 558;

	private EditText mEditWidth;
	private EditText mEditHeight;
	private CheckBox mKeepRatio;

	private int mOriginalWidth;
	private int mOriginalHeight;

	/**
	 * Set while one field is rewritten from the other, so that change is not mirrored back.
	 */
	private boolean mbUpdating = false;

	private Toast m_ToastMsg = null;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.resize_image);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 64);
		mActionTitleBar.setTitle(R.string.dm_resize);
		mActionTitleBar.show();

		// A request without sizes starts both fields at the minimum.
		mOriginalWidth = getIntent().getIntExtra("width", MIN_OBJECTSIZE);
		mOriginalHeight = getIntent().getIntExtra("height", MIN_OBJECTSIZE);

		mEditWidth = (EditText)findViewById(R.id.resize_width_edittext);
		mEditHeight = (EditText)findViewById(R.id.resize_height_edittext);
		mKeepRatio = (CheckBox)findViewById(R.id.keep_ratio);

		mEditWidth.setText(Integer.toString(mOriginalWidth));
		mEditHeight.setText(Integer.toString(mOriginalHeight));
		mKeepRatio.setChecked(true);

		mEditWidth.addTextChangedListener(new SizeWatcher(mEditWidth));
		mEditHeight.addTextChangedListener(new SizeWatcher(mEditHeight));

		// Tapping the label toggles the box too.
		findViewById(R.id.keep_ratio_text).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				mKeepRatio.setChecked(!mKeepRatio.isChecked());
			}
		});

		// Both fields already hold numbers here, so the button starts enabled.
		updateButton();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
	}

	@Override
	protected void onPause()
	{
		// The keyboard opened for the size fields is hidden before the screen leaves.
		if (mEditWidth != null)
			EvUtil.hideIme(this, mEditWidth.getWindowToken());
		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if (mEditWidth != null)
			Utils.unbindDrawables(mEditWidth.getRootView());
		super.onDestroy();
	}

	/**
	 * Returns the sizes when both lie within the bounds; otherwise warns and stays open.
	 */
	public void actionTitleBarButtonClick()
	{
		// Empty or non-numeric text reads as 0, which is below the minimum and so only warns.
		int width = getValue(mEditWidth);
		int height = getValue(mEditHeight);

		if (width < MIN_OBJECTSIZE || width > MAX_OBJECTSIZE || height < MIN_OBJECTSIZE || height > MAX_OBJECTSIZE)
		{
			warning();
			return;
		}

		Intent intent = new Intent();
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		// The request's "type" extra goes back as it came in.
		intent.putExtra("type", getIntent().getStringExtra("type"));
		setResult(RESULT_OK, intent);
		finish();
	}

	private int getValue(EditText edit)
	{
		String str = edit.getText().toString();
		if (str.length() == 0)
			return 0;

		try {
			return Integer.parseInt(str);
		}
		catch (NumberFormatException e) {
			return 0;
		}
	}

	private void updateButton()
	{
		mActionTitleBar.setButtonEnabled(mEditWidth.getText().length() != 0 && mEditHeight.getText().length() != 0);
	}

	private class SizeWatcher implements TextWatcher
	{
		private final EditText mEdit;

		SizeWatcher(EditText edit)
		{
			mEdit = edit;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void afterTextChanged(Editable s)
		{
			// The ratio divides by an original side, so both must be above zero. Without this
			// check a zero side would give an Infinity that rounds to Integer.MAX_VALUE.
			if (!mbUpdating && mKeepRatio.isChecked() && mOriginalWidth > 0 && mOriginalHeight > 0)
			{
				int value = getValue(mEdit);
				// An empty or zero field leaves the other side as it is.
				if (value > 0)
				{
					// The other side follows the original proportion, e.g. 100 x 50 with a new
					// width of 60 gives a height of 30.
					mbUpdating = true;
					if (mEdit == mEditWidth)
						mEditHeight.setText(Integer.toString(Math.max(1, Math.round((float)value * mOriginalHeight / mOriginalWidth))));
					else
						mEditWidth.setText(Integer.toString(Math.max(1, Math.round((float)value * mOriginalWidth / mOriginalHeight))));
					// setText runs this watcher again before returning. The flag makes that nested
					// run skip the mirroring, so it only updates the button.
					mbUpdating = false;
				}
			}

			// The button is updated on every change, mirrored ones included.
			updateButton();
		}
	}

	private void warning()
	{
		String str = String.format(getResources().getString(R.string.dm_value_field_err), MIN_OBJECTSIZE, MAX_OBJECTSIZE);

		// One Toast is reused so repeated warnings replace the text.
		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(getBaseContext(), str, Toast.LENGTH_SHORT);
		else
			m_ToastMsg.setText(str);

		// The gravity is set on every show, for a new Toast and for one that is reused.
		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
}
