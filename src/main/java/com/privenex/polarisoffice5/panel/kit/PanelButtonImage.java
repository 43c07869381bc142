/*
 * Builds a row of two to eight image buttons from one layout and reports clicks to a registered
 * Handler. One of the initImage or initImageTitle variants must run first: it inflates the layout,
 * fills mBtnList through initButton and loads icons from a typed array, and the other methods
 * assume that list exists. In toggle mode the row acts as a single-choice group; otherwise each
 * button flips on its own. A click becomes a Message whose what is the layer id, arg1 the 1-based
 * button number and arg2 whether that button is now selected, and mPrevSelection holds a selection
 * that setUIEnable can clear and restore.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class PanelButtonImage extends LinearLayout implements LocaleChangeListener, View.OnClickListener {

	private Context mContext;
	/**
	 * When true, at most one button is selected at a time, and clicking the selected button sends
	 * nothing.
	 */
	private boolean mTobble;
	private int mButtonCount;
	private int mTitleResId = 0;
	private Handler mHandler; 	
	private ArrayList < ImageButton > mBtnList;
	private boolean mEnd = false;
	/**
	 * Sent as msg.what so one handler can tell several button rows apart.
	 */
	public int mLayerId;
	/**
	 * Index of a remembered selection, or -1 for none; setUIEnable restores from it.
	 */
	private int mPrevSelection;
	/**
	 * Only the value 2 turns on the paired enable/disable behaviour in onClick, and mEffectUiType
	 * then picks the pair.
	 */
	private int mFontEffectButtonType = 0;
	private int mEffectUiType = 0;
	
	public PanelButtonImage ( Context context, AttributeSet attrs ) {
		super ( context, attrs );
		mContext = context;	
		mPrevSelection = -1;
	}		

	/**
	 * Same as the four-argument form with end false, so the separator line is shown instead of the
	 * end view.
	 */
	public void initImage ( int buttonCount, boolean tobble, int resId ) {
		mEnd = false;
		initImage ( buttonCount, tobble, resId, mEnd );
	}	
	
	/**
	 * When isbg is true, the array entries become button backgrounds instead of button images.
	 */
	public void initImage ( int buttonCount, boolean tobble, int resId, boolean end, boolean isbg  ) {
		mEnd = end;
		mTobble = tobble;
		mButtonCount = buttonCount;		
		
		LayoutInflater in = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.panel_button_image, this, true);
		
		initButton( );
		
		if ( isbg ) {
			initImageBGResource ( resId );
		}
		else {
			initImageResource ( resId );
		}		
		setEnd ( );
	}
	
	public void initImage ( int buttonCount, boolean tobble, int resId, boolean end  ) {
		mEnd = end;
		mTobble = tobble;
		mButtonCount = buttonCount;		
		
		LayoutInflater in = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.panel_button_image, this, true);
		
		initButton( );
		
		initImageResource ( resId );							
		setEnd ( );
	}
	
	public void initImageTitle ( int buttonCount, boolean tobble, int resId, int titleId	) {
		mEnd = false;
		mTobble = tobble;
		mButtonCount = buttonCount;
		mTitleResId = titleId;
		
		LayoutInflater in = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.panel_button_image, this, true);
		
		// Runs before initButton; the title text comes from mTitleResId, so that field is set
		// first.
		setButtonTitle ( );
		initButton( );
		
		initImageResource ( resId );				
		setEnd ( );
	}
	
	
	public void initImageTitle ( int buttonCount, boolean tobble, int resId, int titleId, boolean end	) {
		mEnd = end;
		mTobble = tobble;
		mButtonCount = buttonCount;
		mTitleResId = titleId;
		
		LayoutInflater in = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		in.inflate(R.layout.panel_button_image, this, true);
		
		setButtonTitle ( );
		initButton( );
		
		initImageResource ( resId );				
		setEnd ( );
	}

	/**
	 * Sizes this row as if it held totalButtonCount buttons, so its buttons keep the same width as
	 * a fuller row. Buttons past mButtonCount are hidden for counts 2 to 5, and the body gets
	 * weight mButtonCount while the dummy spacer takes the rest. For example, 3 buttons with a
	 * total of 5 give the body weight 3 and the dummy weight 2.
	 */
	public void setButtonLeft ( int totalButtonCount ) {
		
		switch ( mButtonCount  ) {
		case 2:
			findViewById ( R.id.button_03 ).setVisibility(GONE);
			findViewById ( R.id.button_04 ).setVisibility(GONE);
			findViewById ( R.id.button_05 ).setVisibility(GONE);
			findViewById ( R.id.button_06 ).setVisibility(GONE);
			break;			
		case 3:
			findViewById ( R.id.button_04 ).setVisibility(GONE);
			findViewById ( R.id.button_05 ).setVisibility(GONE);
			findViewById ( R.id.button_06 ).setVisibility(GONE);
			break;
		case 4:
			findViewById ( R.id.button_05 ).setVisibility(GONE);
			findViewById ( R.id.button_06 ).setVisibility(GONE);
			break;	
		case 5:
			findViewById ( R.id.button_06 ).setVisibility(GONE);
			break;
		default:
			break;
		}		
		
		View in = findViewById ( R.id.body );
		LinearLayout.LayoutParams lt = (LinearLayout.LayoutParams) in.getLayoutParams();
        lt.weight = mButtonCount;
        
        in = findViewById ( R.id.button_dummey );
        in.setVisibility(VISIBLE);
        lt = (LinearLayout.LayoutParams) in.getLayoutParams();
        lt.weight = totalButtonCount - mButtonCount;
	}
	
	/**
	 * Shows the end view for the last row and the separator line otherwise; neither view is hidden
	 * here.
	 */
	private void setEnd ( ) {
		if ( mEnd  ) {
			View in = findViewById ( R.id.endView );
			in.setVisibility(View.VISIBLE);
		}
		else {			
			findViewById ( R.id.separate_line_01 ).setVisibility(View.VISIBLE);				
		}		
	}
	
	public void showSepateLine( boolean show ) {
		View v = findViewById( R.id.separate_line_01 );
						
		if( v != null ) {
			if( show ) 	findViewById ( R.id.separate_line_01 ).setVisibility( View.VISIBLE );
			else 		findViewById ( R.id.separate_line_01 ).setVisibility( View.GONE );
		}
	}
	
	/**
	 * A false right argument leaves the end view as it was; only left can hide something.
	 */
	public void showSepateLine( boolean left, boolean right ) {
	
		if( left ) 	findViewById ( R.id.separate_line_01 ).setVisibility( View.VISIBLE );
		else 		findViewById ( R.id.separate_line_01 ).setVisibility( View.GONE );
		
		if ( right ) {
			View in = findViewById ( R.id.endView );
			in.setVisibility(View.VISIBLE);
		}				
	}
	

	/**
	 * Makes the first mButtonCount buttons visible, in order, and adds them to mBtnList, so list
	 * index i is button_0(i+1). Only counts 2 to 8 add buttons, and the loop below expects that
	 * many entries.
	 */
	private void initButton () {
		mBtnList = new ArrayList < ImageButton > (mButtonCount);		
		
		switch ( mButtonCount ) {	
		case 2:			
			ImageButton in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			break;
		case 3:			
			in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			break;
		case 4:
			in = (ImageButton) findViewById ( R.id.button_01 );			
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_04 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );			
			
			break;
		case 5:
			in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );	
			
			in = (ImageButton) findViewById ( R.id.button_04 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_05 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			break;
		case 6:
			in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );	
			
			in = (ImageButton) findViewById ( R.id.button_04 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_05 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_06 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );			
			
			break;
		case 7:
			in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );	
			
			in = (ImageButton) findViewById ( R.id.button_04 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_05 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_06 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_07 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			break;
		case 8:
			in = (ImageButton) findViewById ( R.id.button_01 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_02 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_03 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );	
			
			in = (ImageButton) findViewById ( R.id.button_04 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_05 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_06 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_07 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			in = (ImageButton) findViewById ( R.id.button_08 );
			in.setVisibility(View.VISIBLE);
			mBtnList.add ( in );
			
			break;	
		}
		
		for ( int i = 0; i < mButtonCount; i++ ) {
			mBtnList.get ( i ).setOnClickListener(this);
		}
		// In toggle mode the first button starts selected, so the group never starts empty.
		if(mTobble)
		{
			mBtnList.get ( 0 ).setSelected(true);
			mPrevSelection = 0;
		}
	}

	
	/**
	 * Entry i is applied to button i, so the array must not hold more entries than mButtonCount; a
	 * missing resource reads as 0.
	 */
	private void initImageBGResource ( int dataArrayNorID ) {
		TypedArray imgArray = getResources ( ).obtainTypedArray ( dataArrayNorID );

		for ( int i = 0; i < imgArray.length ( ); i++ ) {

			// array에 등록된 drawable resource id를 읽는다.
			int id = imgArray.getResourceId ( i, 0 );
			mBtnList.get ( i ).setBackgroundResource ( id );
		}

		imgArray.recycle ( );
	}	
	
	private void initImageResource ( int dataArrayNorID ) {
		TypedArray imgArray = getResources ( ).obtainTypedArray ( dataArrayNorID );

		for ( int i = 0; i < imgArray.length ( ); i++ ) {

			// array에 등록된 drawable resource id를 읽는다.
			int id = imgArray.getResourceId ( i, 0 );
			mBtnList.get ( i ).setImageResource ( id );
		}

		imgArray.recycle ( );
	}
	
	private void setButtonTitle () {		
	    final TextView tv = ( TextView ) findViewById ( R.id.title );
	    tv.setVisibility(View.VISIBLE);	    
	    tv.setText ( mTitleResId );
		findViewById ( R.id.body ).setBackgroundResource ( R.drawable.panel_btn_default_normal );
	}	
	
	/**
	 * buttonNum stays 0 for an unknown view id; otherwise it is the 1-based position that
	 * onSendMessage reports.
	 */
	@Override
	public void onClick ( View v ) {
		
		int buttonNum = 0;
		
		switch ( v.getId( ) ) {
		case R.id.button_01: buttonNum = 1; break;
		case R.id.button_02: buttonNum = 2; break;
		case R.id.button_03: buttonNum = 3; break;
		case R.id.button_04: buttonNum = 4; break;
		case R.id.button_05: buttonNum = 5; break;
		case R.id.button_06: buttonNum = 6; break;
		case R.id.button_07: buttonNum = 7; break;
		case R.id.button_08: buttonNum = 8; break;
		default:			 break;
		}		
		// Treats two neighbouring buttons as a pair: clicking one disables it and enables its
		// partner, so the one still enabled is the one not chosen. For example, with mEffectUiType
		// 3, clicking button_04 (index 3) disables index 3 and enables index 2.
		if( mFontEffectButtonType == 2)
		{
			switch(mEffectUiType)
			{
				case 1:
				case 2:
					if(buttonNum-1 == 0	)
					{
						setButtonEnable(0, false);
						setButtonEnable(1, true);
					}
					else if(buttonNum-1 == 1	)
					{
						setButtonEnable(0, true);
						setButtonEnable(1, false);
					}
					break;
				case 3:
					if(buttonNum-1 == 2	)
					{
						setButtonEnable(2, false);
						setButtonEnable(3, true);
					}
					else if(buttonNum-1 == 3	)
					{
						setButtonEnable(2, true);
						setButtonEnable(3, false);
					}
					break;
				case 4:
					if(buttonNum-1 == 4	)
					{
						setButtonEnable(4, false);
						setButtonEnable(5, true);
					}
					else if(buttonNum-1 == 5	)
					{
						setButtonEnable(4, true);
						setButtonEnable(5, false);
					}
					break;
				default:
					break;
			}
		}
		// Clicking the button that is already selected only refreshes mPrevSelection, so the
		// handler hears only about real changes.
		if ( mTobble ) {
			if ( v.isSelected() ) {				
				mPrevSelection = getSelection();
			}
			else {
				clearSelection();	
				v.setSelected(true);
				mPrevSelection = getSelection();
				onSendMessage(buttonNum);				
			}
		}
		else {
			// Without toggle mode each click flips that button and always sends a message.
			if ( v.isSelected ( ) ) {
				v.setSelected(false);
			} 
			else {
				v.setSelected(true);
			}			
			mPrevSelection = getSelection();				
			onSendMessage(buttonNum);
		}
	}
	
	/**
	 * Returns the current selection only; the local variable hides the field, so mPrevSelection is
	 * not changed here.
	 */
	public int storePrevSelection(){
		int mPrevSelection = getSelection();
		
		return mPrevSelection;
	}
	
	public void setPreSelection(int prev){ mPrevSelection = prev; }
	
	public int getPreSelection(){ return mPrevSelection ;	}

	/**
	 * Records the old selection in mPrevSelection before changing anything. In toggle mode an
	 * out-of-range index, such as -1, leaves nothing selected. Before init, when mBtnList is null,
	 * the call does nothing.
	 */
	public void setSelection( int index ) {
		if ( mBtnList != null ) {
			mPrevSelection = getSelection();
			
			if ( mTobble ) {
				// for only on selection 				
				clearSelection();
			}			
			
			if ( index >= 0 && index < mButtonCount ) {
				mBtnList.get ( index ).setSelected(true);
			}
		}
	}
	
	public void setVisibility ( int index, int isVisibility )
	{
		mBtnList.get(index).setVisibility(isVisibility);
	}
	
	public boolean isSelected( int index ) {
		
		if ( index < mButtonCount )
			return mBtnList.get(index).isSelected();
		
		return false;
	}
	
	/**
	 * Returns the lowest selected index, or -1 when none is selected; without toggle mode further
	 * selected buttons are not reported.
	 */
	public int getSelection() {
		
		for ( int i = 0; i < mButtonCount; i++ ) {
			if ( mBtnList.get ( i ).isSelected() ) {
				return i;
			}
		}		
		
		return -1;
	}
	
	public void clearSelection() {
		
		for ( int i = 0; i < mButtonCount; i++ ) {
			mBtnList.get(i).setSelected(false);
		}	
	}	
	
	public void clearSelection( int index ) {
		
		mBtnList.get ( index ).setSelected(false);			
	}	
	

	public void setAllEnable (boolean bEnable ) {
		
		for ( int i = 0; i < mButtonCount; i++ ) {
			mBtnList.get(i).setEnabled(bEnable);
		}
		
	}
	
	public void setButtonEnable (int index, boolean bEnable ) {
		
		mBtnList.get(index).setEnabled(bEnable);		
	}
	
	public boolean getButtonEnable (int index) {
		
		return mBtnList.get(index).isEnabled();		
	}
	
	
	/**
	 * Disabling saves the selection and clears it; enabling puts it back. For example, with index
	 * 2 selected, setUIEnable(false) stores 2 and clears the row, and setUIEnable(true) selects
	 * index 2 again. If -1 was stored, the row stays cleared.
	 */
	public void setUIEnable (boolean bEnable ) {	
			
		if ( bEnable ) {
			if ( mPrevSelection != -1 ) {
				setSelection(mPrevSelection);				
			}				
			else {
				clearSelection();
			}		
		}		
		else{
			mPrevSelection = getSelection();
			clearSelection();
		}
		
	}

	public void addHandler ( Handler handler ,int layerId ) {
		mHandler = handler;
		mLayerId = layerId;
	}
	
	/**
	 * Does the same as addHandler.
	 */
	public void addFun ( Handler handler ,int layerId ) {
		mHandler = handler;
		mLayerId = layerId;
	}
	
	/**
	 * 클릭시 해당 리스너 실행
	 * 
	 * @param buttonNum
	 */
	public void onSendMessage ( int buttonNum ) {
		if ( mHandler != null ) {
			Message msg = Message.obtain ( );
			msg.what = mLayerId;
			msg.arg1 = buttonNum;
			if ( isSelected(buttonNum-1) ) {			
				msg.arg2 = 1;
			}
			else {
				msg.arg2 = 0;
			}
			mHandler.sendMessage ( msg );
		}
	}		

	public void setButtonBg () {
		findViewById ( R.id.body ).setBackgroundResource ( R.drawable.panel_btn_default_normal );
	}
	
	public void setButtonBg ( int redId ) {
		findViewById ( R.id.body ).setBackgroundResource ( redId );
	}
	
	public void setButtonBgNull () {
		findViewById ( R.id.body ).setBackgroundDrawable ( null );
	}	

	public void setButtongRes(int index , int resId) {
		mBtnList.get(index).setImageResource(resId);
	}	
	

	/**
	 * Sets the text again from the stored resource id so it takes the new locale's string; rows
	 * built without a title keep the title hidden and are skipped.
	 */
	public void onLocaleChanged () {
		TextView tv = ( TextView )findViewById( R.id.title );		
		if ( tv != null && tv.getVisibility()== View.VISIBLE )
			tv.setText ( mTitleResId );		
	}
	
	public void setFontEffectButtonType(int mode)
	{
		mFontEffectButtonType = mode;
	}
	
	public void setEffectUiType ( int mode	) {
		mEffectUiType = mode;
	}	
}
