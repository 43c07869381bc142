/*
 * Lets the user set a rotation angle for an object, either by typing degrees or by picking one of
 * five preset buttons, and returns the choice to the caller through setResult before finishing.
 * The caller passes "angle" and "bMulti" extras; when "bMulti" is true the field starts empty,
 * otherwise it shows the angle. A preset tap returns an int "preset" extra at once, while the
 * action bar button returns the typed value as "angle". The TextWatcher caps the value at 359,
 * strips leading zeros and enables the action bar button only while the field has text. Unless the
 * model uses the Android keypad, an on-screen keypad edits the field through mClickListener.
 */
package com.privenex.polarisoffice5.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

public class RotateObjActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT
{
	boolean		isDel		= false;
	/**
	 * Cursor position taken before a delete rewrites the field, so the cursor can be put back one
	 * place to the left.
	 */
	int			savePos		= 0;
	/**
	 * Starting angle from the "angle" extra, shown in the field when mbMulti is false.
	 */
	int			mAngle		= 0;
	private boolean		mbMulti		= false;

	/**
	 * One Toast is kept and reused, so a new message replaces the text of the one on screen rather
	 * than queuing another.
	 */
	private Toast	m_ToastMsg;
	private EditText mEditDegree;

	private ImageButton type0, type1, type2, type3, type4;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rotate);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 67);

		mActionTitleBar.setTitle(R.string.dm_rotate);
		mActionTitleBar.show();

		initLayer();
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
	}

	@Override
	protected void onPause()
	{
		// Hides the soft keyboard tied to the field's window before the activity goes to the
		// background.
		if( mEditDegree != null )
			EvUtil.hideIme(this, mEditDegree.getWindowToken());

		super.onPause();
	}

	@Override
	protected void onDestroy()
	{
		if( mEditDegree != null )
			Utils.unbindDrawables(mEditDegree.getRootView());
		super.onDestroy();
	}

	@Override
	public void onClick(View v)
	{

	}

	/**
	 * Runs on every edit, including edits made by the keypad listener and by its own setText
	 * calls, which re-enter this watcher with the corrected text.
	 */
	private TextWatcher textwatcher = new TextWatcher()
	{
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			String degree = mEditDegree.getText().toString();
			int tmp_degree = 0;
			try
			{
				if(degree.length() > 0)
				{
					tmp_degree = Integer.parseInt(degree);
					// Example: "400" parses to 400, so the field becomes "359" with the cursor at
					// the end, and the re-entered call with "359" passes unchanged.
					if (tmp_degree > 359)
					{
						mEditDegree.setText("359");
						mEditDegree.setSelection(mEditDegree.getText().toString().length());
						onToastMessage(getResources().getString(R.string.dm_degree_limit));
					}
				}
			}
			catch (NumberFormatException e)
			{
				// Text that does not parse as an int shows the same limit message, and tmp_degree
				// stays 0.
				onToastMessage(getResources().getString(R.string.dm_degree_limit));
			}
			// 앞자리 0 제거 (예: 054 => 54)
			if( mEditDegree.getText().toString().length()>=2 && degree.startsWith("0", 0) )
			{
				mEditDegree.setText(String.format("%d", tmp_degree));
				mEditDegree.setSelection(mEditDegree.getText().toString().length());
			}

			// Keeps the confirm button usable only while there is text, so an empty field cannot
			// be confirmed.
			if (mEditDegree.getText().toString().length() == 0)	mActionTitleBar.setButtonEnabled(false);
			else	mActionTitleBar.setButtonEnabled(true);
		}

		@Override
		public void afterTextChanged(Editable s)
		{
		}

	};


	/**
	 * Maps each preset button to the int sent as "preset" and closes the screen; the codes do not
	 * follow button order (type_02 sends 3 and type_03 sends 2), and any other view sends 0.
	 */
	private View.OnClickListener mRotateListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Intent intent = new Intent();
			int method = 0;
			
			switch( v.getId() )
			{
			case R.id.rotate_type_01:
				method = 1;
				break;
			case R.id.rotate_type_02:
				method = 3;
				break;
			case R.id.rotate_type_03:
				method = 2;
				break;
			case R.id.rotate_type_04:
				method = 4;
				break;
			case R.id.rotate_type_05:
				method = 5;
				break;
			default:
				break;
			}
			
			intent.putExtra("preset", method );
			setResult(RESULT_OK, intent);
			finish();			
		}
	};

	
	/**
	 * Handles the on-screen keypad: a digit key sets value to that single digit, which is later
	 * inserted at the cursor, while the delete key sets value to the whole new text.
	 */
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		String value = null;
		// Set by the delete key and cleared once the deletion has been applied, so the next digit
		// key takes the insert path.
		private boolean isDel;

		public void onClick(View v)
		{
			value = mEditDegree.getText().toString();

			switch( v.getId() )
			{
			case R.id.key1:
				value ="1";
				break;
			case R.id.key2:
				value ="2";
				break;
			case R.id.key3:
				value ="3";
				break;
			case R.id.key4:
				value ="4";
				break;
			case R.id.key5:
				value ="5";
				break;
			case R.id.key6:
				value ="6";
				break;
			case R.id.key7:
				value ="7";
				break;
			case R.id.key8:
				value ="8";
				break;
			case R.id.key9:
				value ="9";
				break;
			case R.id.key0:
				value ="0";
				break;
			case R.id.button_del:
				// 전체 선택 후 지우기
				if(mEditDegree.getSelectionStart() == 0 && mEditDegree.getSelectionEnd() == mEditDegree.getText().toString().length())
				{
					value = "";
				}
				else if (mEditDegree.getText().toString().length()>=1 && (mEditDegree.getSelectionStart()>0))
				{
					// Removes the character just before the cursor; for "123" with the cursor at
					// 2, postfix is "3" and the prefix is "1", giving "13".
					String postfix = value.substring(mEditDegree.getSelectionStart(), mEditDegree.getText().toString().length());
					value = value.substring(0, (mEditDegree.getSelectionStart()-1));

					value += postfix;
				}
				else
				{
					// Cursor at 0 with nothing selected: there is nothing before it to remove, so
					// the text stays the same.
					value = mEditDegree.getText().toString();
				}
				isDel = true;
			break;
			default:
				break;
			}
			
			// 3자리수까지 입력
			if (mEditDegree.getText().toString().length() <= 3)
			{
				int start = mEditDegree.getSelectionStart();
				int end = mEditDegree.getSelectionEnd();

				// A non-empty selection covering all the text is replaced by value, either a digit
				// or "" after a delete.
				if(start == 0 && end == mEditDegree.getText().toString().length() && start != end)
				{
					mEditDegree.setText(value);
					mEditDegree.setSelection(mEditDegree.getText().toString().length());
				}
				else if (!isDel)
				{
					mEditDegree.setSelection(mEditDegree.getSelectionStart());
					// Inserting into the Editable fires the watcher, which does the capping and
					// the leading-zero cleanup.
					mEditDegree.getText().insert(mEditDegree.getSelectionStart(), value);
				}
				else if (isDel)
				{
					// Cursor at 0 after a delete: the text is unchanged and the cursor moves to
					// the end.
					if((start == 0) && (end == 0))
					{
						mEditDegree.setText(value);
						mEditDegree.setSelection(value.length()) ;
					}
					else
					{
						// setText moves the cursor, so its position is saved first; for "123" with
						// the cursor at 2, the result is "13" with the cursor at 1.
						savePos = mEditDegree.getSelectionStart();
						mEditDegree.setText(value);

						if (savePos > 0)
						{
							mEditDegree.setSelection(savePos-1);
						}
						else
						{
							mEditDegree.setSelection(savePos);
						}
					}
					isDel = false;
				}				
			}
		}
	};

	/**
	 * Confirms the typed angle; an empty or unparsable field sends 0, although the button is
	 * disabled while the field is empty.
	 */
	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		int degree = 0;
		
		try
		{
			degree = Integer.parseInt(mEditDegree.getText().toString());
		}
		catch (NumberFormatException e)
		{
		}

		intent.putExtra("angle", degree );
		setResult(RESULT_OK, intent);
		
		finish();	
	}

	private void initLayer()
	{
		LinearLayout mKeyPad = (LinearLayout)findViewById( R.id.keypadlayout );
		// The custom keypad is hidden when the model uses the Android keypad, and the touch
		// handler below is then not installed.
		if( CMModelDefine.B.USE_ANDROID_KEYPAD() )	mKeyPad.setVisibility( View.GONE );
		
		mEditDegree = (EditText) findViewById(R.id.edit_degree);
		if( !CMModelDefine.B.USE_ANDROID_KEYPAD() )
		{
			// Returning true keeps the EditText's own touch handling from running, so the cursor
			// is placed only at the index that EvUtil.getTextIndex works out from the touch.
			mEditDegree.setOnTouchListener(new View.OnTouchListener()
			{
				@Override
				public boolean onTouch(View v, MotionEvent event)
				{
					v.requestFocus();
					
					int index = EvUtil.getTextIndex((EditText)v, event, RotateObjActivity.this);
					
					// cursor selection
					((EditText) v).setSelection( index );
					return true;
				}
			});
		}

		mAngle = getIntent().getIntExtra("angle", 0);
		mbMulti = getIntent().getBooleanExtra("bMulti", false);


		// The initial text is set before the watcher is added, so it is not capped, toasted or
		// cleaned by the watcher.
		if (mbMulti)
		{
			mEditDegree.setText("");
		}
		else
		{
			mEditDegree.setText(String.format("%d", mAngle));
			// cursor를 끝으로 보냄.
			mEditDegree.setSelection( mEditDegree.getText().toString().length() );
		}

		mEditDegree.addTextChangedListener(textwatcher);

		type0 = (ImageButton) findViewById( R.id.rotate_type_01 );
		type1 = (ImageButton) findViewById( R.id.rotate_type_02 );
		type2 = (ImageButton) findViewById( R.id.rotate_type_03 );
		type3 = (ImageButton) findViewById( R.id.rotate_type_04 );
		type4 = (ImageButton) findViewById( R.id.rotate_type_05 );

		type0.setOnClickListener(mRotateListener);
		type1.setOnClickListener(mRotateListener);
		type2.setOnClickListener(mRotateListener);
		type3.setOnClickListener(mRotateListener);
		type4.setOnClickListener(mRotateListener);

		button0 = (Button) findViewById(R.id.key0);
		button1 = (Button) findViewById(R.id.key1);
		button2 = (Button) findViewById(R.id.key2);
		button3 = (Button) findViewById(R.id.key3);
		button4 = (Button) findViewById(R.id.key4);
		button5 = (Button) findViewById(R.id.key5);
		button6 = (Button) findViewById(R.id.key6);
		button7 = (Button) findViewById(R.id.key7);
		button8 = (Button) findViewById(R.id.key8);
		button9 = (Button) findViewById(R.id.key9);
		button_del 	= (Button) findViewById(R.id.button_del);

		button0.setOnClickListener(mClickListener);
		button1.setOnClickListener(mClickListener);
		button2.setOnClickListener(mClickListener);
		button3.setOnClickListener(mClickListener);
		button4.setOnClickListener(mClickListener);
		button5.setOnClickListener(mClickListener);
		button6.setOnClickListener(mClickListener);
		button7.setOnClickListener(mClickListener);
		button8.setOnClickListener(mClickListener);
		button9.setOnClickListener(mClickListener);
		button0.setOnClickListener(mClickListener);
		button_del.setOnClickListener(mClickListener);

		// The watcher was not attached when the initial text was set, so the button state is
		// worked out here once.
		if (mEditDegree.getText().toString().length() == 0)	mActionTitleBar.setButtonEnabled(false);
		else	mActionTitleBar.setButtonEnabled(true);
	}

	private Button button0;
	private Button button1;
	private Button button2;
	private Button button3;
	private Button button4;
	private Button button5;
	private Button button6;
	private Button button7;
	private Button button8;
	private Button button9;
	private Button button_del;

	// Toast Message
	private void onToastMessage(String strMsg)
	{
		// The first call creates the toast; later calls only swap its text, and each message is
		// centered on screen.
		if (m_ToastMsg == null)	m_ToastMsg = Toast.makeText(getBaseContext(), strMsg, Toast.LENGTH_SHORT);
		else					m_ToastMsg.setText(strMsg);

		m_ToastMsg.setGravity(Gravity.CENTER, 0, 0);
		m_ToastMsg.show();
	}
}
