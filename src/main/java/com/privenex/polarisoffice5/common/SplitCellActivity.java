/*
 * Lets the user pick how many rows and columns a table cell is split into and returns the choice
 * to the caller. initLayer fills both fields with defaults of 1 row and 2 columns, attaches a
 * shared text watcher, and wires an on-screen digit keypad that is hidden on models using the
 * Android keypad. Every text change runs splitWatcher, which clamps the edited value into 1..7
 * with a toast and enables the title-bar button only while both fields hold text. Pressing that
 * button puts the two values as strings under "rows" and "cols" in the result intent and finishes
 * with RESULT_OK.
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
import android.widget.LinearLayout;
import android.widget.Toast;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;

public class SplitCellActivity extends BaseActivity implements View.OnClickListener, EvBaseE.EV_ACTIONBAR_EVENT
{	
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
	/**
	 * These defaults are written into the fields before the watcher is attached, so they are not
	 * range-checked.
	 */
	private int def_Raws = 1;
	private int def_Cols = 2;
	
	/**
	 * Bounds enforced by splitWatcher and quoted in the warning toast.
	 */
	private static final int MIN_CELLSIZE = 1;
	private static final int MAX_CELLSIZE = 7;
	
	private int mViewAngle;
	private EditText mEdit_Rows, mEdit_Cols;
	
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		setContentView(R.layout.split_cell);
		
		// Action Title
		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout, 2, 57);
		mActionTitleBar.setTitle( R.string.dm_split_cell );
		mActionTitleBar.show();
		
		initLayer();
	}
	
	@Override
	protected void onDestroy()
	{
		// Releases drawables under the root view before teardown; this is skipped if initLayer
		// never found the field.
		if (mEdit_Cols != null)
			Utils.unbindDrawables(mEdit_Cols.getRootView());
		
		super.onDestroy();
	}

	
	@Override
	public void onLocaleChange( int nLocale )
	{
	}

	@Override
	public void onClick( View v )
	{
	}
	
	private void initLayer()
	{
		LinearLayout mKeyPad = (LinearLayout)findViewById(R.id.keypadlayout);
		
		// 안드로이드 키패드를 사용하는 모델은 자체 키패드 숨김처리
		if ( CMModelDefine.B.USE_ANDROID_KEYPAD() )
		{
			mKeyPad.setVisibility(View.GONE);
		}
		
		mEdit_Cols = (EditText)findViewById(R.id.split_cell_columns_edittext);
		
		if(!CMModelDefine.B.USE_ANDROID_KEYPAD())
		{
			// With the custom keypad, a touch only focuses the field and moves the cursor to the
			// touched character; returning true consumes the event, so the EditText's own touch
			// handling does not run.
			mEdit_Cols.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					v.requestFocus();
					int index = EvUtil.getTextIndex((EditText)v, event, SplitCellActivity.this);
					((EditText)v).setSelection(index);
					
					return true;
				}
			});
		}
		
		
		mEdit_Cols.setText(String.format("%d", def_Cols));
		mEdit_Cols.addTextChangedListener(splitWatcher);
		
		mEdit_Rows = (EditText)findViewById(R.id.split_cell_rows_edittext);
		
		if(!CMModelDefine.B.USE_ANDROID_KEYPAD())
		{
			mEdit_Rows.setOnTouchListener(new View.OnTouchListener()
			{
				public boolean onTouch(View v, MotionEvent event)
				{
					v.requestFocus();
					int index = EvUtil.getTextIndex((EditText)v, event, SplitCellActivity.this);
					((EditText)v).setSelection(index);
					
					return true;
				}
			});
		}
		
		
		mEdit_Rows.setText(String.format("%d", def_Raws));
		mEdit_Rows.addTextChangedListener(splitWatcher);
		
		// Both fields hold their defaults at this point, so the button starts enabled.
		if ( mEdit_Cols.getText().toString().length() != 0 && mEdit_Rows.getText().toString().length() != 0)
			mActionTitleBar.setButtonEnabled( true );
		else
			mActionTitleBar.setButtonEnabled( false );
		
		
		button0 = (Button)findViewById(R.id.key0);
		button1 = (Button)findViewById(R.id.key1);
		button2 = (Button)findViewById(R.id.key2);
		button3 = (Button)findViewById(R.id.key3);
		button4 = (Button)findViewById(R.id.key4);
		button5 = (Button)findViewById(R.id.key5);
		button6 = (Button)findViewById(R.id.key6);
		button7 = (Button)findViewById(R.id.key7);
		button8 = (Button)findViewById(R.id.key8);
		button9 = (Button)findViewById(R.id.key9);
		button_del = (Button)findViewById(R.id.button_del);
		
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
	}
	
	protected void onResume()
	{
		super.onResume();
	}

	public void onBackPressed()
	{
		super.onBackPressed();
	}
	
	private View.OnClickListener mClickListener = new View.OnClickListener() 
	{
		
		// Kept between clicks, but both are reloaded from the fields at the start of every click.
		String cols =  null;
		String rows =  null;
		@Override
		public void onClick(View v) 
		{	
			cols = mEdit_Cols.getText().toString();
			rows = mEdit_Rows.getText().toString();
						
			switch ( v.getId() ) 
			{
				case R.id.key1:
				{
					// A digit replaces the focused field's whole text rather than appending, which
					// fits a 1..7 range; when the columns field is not focused, the rows field
					// receives the digit.
					if(mEdit_Cols.isFocused())
						cols = "1";
					else
						rows = "1";
					break;
				}
				case R.id.key2:
				{
					if(mEdit_Cols.isFocused())
						cols = "2";
					else
						rows = "2";
				
					break;
				}
				case R.id.key3:
				{
					if(mEdit_Cols.isFocused())
						cols = "3";
					else
						rows = "3";
				
					break;
				}
				case R.id.key4:
				{
					if(mEdit_Cols.isFocused())
						cols = "4";
					else
						rows = "4";
				
					break;
				}
				case R.id.key5:
				{
					if(mEdit_Cols.isFocused())
						cols = "5";
					else
						rows = "5";
				
					break;
				}
				case R.id.key6:
				{
					if(mEdit_Cols.isFocused())
						cols = "6";
					else
						rows = "6";
				
					break;
				}
				case R.id.key7:
				{
					if(mEdit_Cols.isFocused())
						cols = "7";
					else
						rows = "7";
				
					break;
				}
				case R.id.key8:
				{
					if(mEdit_Cols.isFocused())
						cols = "8";
					else
						rows = "8";
				
					break;
				}case R.id.key9:
				{
					if(mEdit_Cols.isFocused())
						cols = "9";
					else
						rows = "9";
				
					break;
				}
				case R.id.key0:
				{
					if(mEdit_Cols.isFocused())
						cols = "0";
					else
						rows = "0";
				
					break;
				}
				// Removes the last character of the focused field; an empty field stays empty.
				case R.id.button_del:
				{
					if(mEdit_Cols.isFocused())
					{
						if(mEdit_Cols.length() >= 1)
							cols = cols.substring(0, cols.length() -1);
					}
					else
					{
						if(rows.length() >= 1)
							rows = rows.substring(0, rows.length() -1);
					}
					break;
				}
			}
			
			// Both fields are rewritten on every key, so splitWatcher runs for each, and each
			// cursor is moved to the end.
			mEdit_Cols.setText(cols);
			mEdit_Cols.setSelection(mEdit_Cols.getText().toString().length());
			mEdit_Rows.setText(rows);
			mEdit_Rows.setSelection(mEdit_Rows.getText().toString().length());
		}
	};
	
	public void actionTitleBarButtonClick()
	{
		Intent intent = new Intent();
		String rowString = mEdit_Rows.getText().toString();
		String colString = mEdit_Cols.getText().toString();
		
		// An empty field is sent as "0", so the caller always receives a numeric string.
		if(rowString.length() == 0)
		{
			rowString = "0";
		}
		if(colString.length() == 0)
		{
			colString = "0";
		}
		
		intent.putExtra("rows", rowString);
		intent.putExtra("cols", colString);
		
		setResult( RESULT_OK, intent );
		finish();
	}
	
	TextWatcher splitWatcher = new TextWatcher(){
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

		@Override
		public void afterTextChanged(Editable s)
		{
			// An empty field skips the range check so the user can clear it before typing a new
			// value; the button state below still updates.
			if(s.length() != 0)
			{
				// Picks the field the input method targets, then parses the changed text. For
				// example, typing 9 gives 9 > 7, so it becomes min(max(9,1),7) = 7, and typing 0
				// becomes max(0,1) = 1. Writing the clamped text runs this watcher again with an
				// in-range value, which ends the loop.
				if(mEdit_Cols.isInputMethodTarget() )
				{
					int col = 0;	
					col = Integer.parseInt(s.toString());
					
					if(col <= MIN_CELLSIZE - 1 || col > MAX_CELLSIZE)
					{
						col = Math.min(Math.max(col, 1), MAX_CELLSIZE);
						mEdit_Cols.setText( String.format("%d", col ) );
						mEdit_Cols.setSelection( mEdit_Cols.length() );
						warning();
					}	
				}
				
				if(mEdit_Rows.isInputMethodTarget() )
				{
					int row = 0;	
					row = Integer.parseInt(s.toString());
					
					if(row <= MIN_CELLSIZE - 1 || row > MAX_CELLSIZE)
					{
						row = Math.min(Math.max(row, 1), MAX_CELLSIZE);
						mEdit_Rows.setText( String.format("%d", row ) );
						mEdit_Rows.setSelection( mEdit_Rows.length() );
						warning();
					}
				}
			}
			
			if(mEdit_Cols.getText().toString().length() != 0 && mEdit_Rows.getText().toString().length() !=0)
				mActionTitleBar.setButtonEnabled( true );
			else
				mActionTitleBar.setButtonEnabled( false );
			
		}
	};
	
	private Toast m_ToastMsg = null;
	
	/**
	 * Fills the error text's format arguments with the allowed minimum and maximum.
	 */
	private void warning()
	{
		String formattedString = getResources().getString( R.string.dm_value_field_err );
		if( formattedString != null )
			onToastMessage( String.format( formattedString, MIN_CELLSIZE, MAX_CELLSIZE) );
	}
	
	private void onToastMessage( String strMsg )
	{
		// One Toast is reused, so quick repeated warnings replace its text instead of queuing new
		// toasts.
		if( m_ToastMsg == null )
			m_ToastMsg = Toast.makeText( getBaseContext(), strMsg, Toast.LENGTH_SHORT );
		else
			m_ToastMsg.setText( strMsg );

		m_ToastMsg.setGravity( Gravity.CENTER, 0, 0 );
		m_ToastMsg.show();
	}
	
}
