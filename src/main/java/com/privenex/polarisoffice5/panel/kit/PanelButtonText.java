/*
 * Shows a row of 2 to 6 text buttons, labels them from a string array resource and reports clicks
 * to a Handler. One of the three init methods must run first: it inflates the layout, fills
 * mBtnList and sets the texts, and every other method works over the first mButtonCount entries of
 * that list. When m_bTobble is true, exactly one button stays selected and tapping the selected
 * one does nothing. When it is false, each tap flips that button's state. Each reported click is a
 * Message whose what is the layer type given to addHandler, whose arg1 is the 1-based button
 * number and whose arg2 is the button's selected state after the tap. onLocaleChanged reloads the
 * title and the button texts from the stored resource ids.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class PanelButtonText extends LinearLayout implements LocaleChangeListener, View.OnClickListener, View.OnKeyListener {

	public static final int TYPE_05 = 0;
	public static final int TYPE_05_TITLE = 1;
	public static final int TYPE_02_WIDE = 2;

	/**
	 * Copied unchanged into Message.what, so one Handler can tell several panels apart.
	 */
	int mLayerType;
	private Handler mHandler;
	private Context mContext;

	private TextView mTvTile;
	/**
	 * Zero means no title was set, and onLocaleChanged then leaves the title alone.
	 */
	private int mTitldResId = 0;
	/**
	 * Stays zero until initTextResource runs, and onLocaleChanged only reloads texts after that.
	 */
	private int mButtonTextArrayId = 0;
	/**
	 * True means single selection that always keeps one button selected; false means each button
	 * toggles on its own.
	 */
	private boolean m_bTobble;
	private int mButtonCount = 0;
	/**
	 * Index i holds button_0(i+1), so a list index is always the click number minus one.
	 */
	private ArrayList<Button> mBtnList;


	//--------------------------------------------------------------------------------------------//
	//	constructor
	//--------------------------------------------------------------------------------------------//
	public PanelButtonText(final Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Uses its own layout with a fixed six buttons in single-selection mode, so button 0 starts
	 * selected.
	 */
	public void initLayerTextSizeButton( int DataArrayID  ){
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_text_size, this, true);
        
        mButtonCount = 6;
        m_bTobble = true;
        
        initButton();

        // 버튼 Text 리소스 초기화
        initTextResource(DataArrayID);
        
	}
	
	//--------------------------------------------------------------------------------------------//
	//	Button 초기화
	//
	//  mButtonCount       : 버튼 개수 ( 2 ~ 6 )
	//	m_bTobble          : 버튼 버턴용인지 토글용인지 
	//  DataArrayID        : R.array 텍스트 ID
	//--------------------------------------------------------------------------------------------//
	public void initLayerTextButton( int buttonCount, boolean bToggleValue, int DataArrayID  ){
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_text, this, true);
        
        mButtonCount = buttonCount;
        m_bTobble = bToggleValue;
        
        initButton();
        
        // 버튼 Text 리소스 초기화
        initTextResource(DataArrayID);
        
	}
	
    /**
     * The layout is inflated before setButtonTitle runs, because findViewById can only find the
     * title view after inflation.
     */
    public void initLayerTextButtonTitle( int buttonCount, boolean bToggleValue, int DataArrayID, int nTitldResId  ){
		
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.panel_button_text, this, true);

        mTitldResId = nTitldResId;
        
        mButtonCount = buttonCount;
        m_bTobble = bToggleValue;
        
        setButtonTitle();
        initButton();
        
        // 버튼 Text 리소스 초기화
        initTextResource(DataArrayID);
        
	}
	
	/**
	 * Each case makes the first N of button_01..button_06 visible and adds them in id order, for N
	 * from 2 to 6. Buttons past N keep the visibility set in the layout.
	 */
	private void initButton()
	{
		mBtnList = new ArrayList<Button>(mButtonCount);
		 
		switch( mButtonCount ){
		
		case 2:
			
			Button button01 = (Button)findViewById( R.id.button_01 );
			button01.setVisibility(VISIBLE);
			mBtnList.add(button01);
			
			Button button02 = (Button)findViewById( R.id.button_02 );
			button02.setVisibility(VISIBLE);
			mBtnList.add(button02);

			
			break;
			
		case 3:

			Button button01_1 = (Button)findViewById( R.id.button_01 );
			button01_1.setVisibility(VISIBLE);
			mBtnList.add(button01_1);
			
			Button button02_1 = (Button)findViewById( R.id.button_02 );
			button02_1.setVisibility(VISIBLE);
			mBtnList.add(button02_1);

			Button button03_1 = (Button)findViewById( R.id.button_03 );
			button03_1.setVisibility(VISIBLE);
			mBtnList.add(button03_1);
			

			break;
			
		case 4:
			
			Button button01_2 = (Button)findViewById( R.id.button_01 );
			button01_2.setVisibility(VISIBLE);
			mBtnList.add(button01_2);
			
			Button button02_2 = (Button)findViewById( R.id.button_02 );
			button02_2.setVisibility(VISIBLE);
			mBtnList.add(button02_2);

			Button button03_2 = (Button)findViewById( R.id.button_03 );
			button03_2.setVisibility(VISIBLE);
			mBtnList.add(button03_2);
	
			Button button04_2 = (Button)findViewById( R.id.button_04 );
			button04_2.setVisibility(VISIBLE);
			mBtnList.add(button04_2);
			
			break;
			
		case 5:
		
			Button button01_3 = (Button)findViewById( R.id.button_01 );
			button01_3.setVisibility(VISIBLE);
			mBtnList.add(button01_3);
			
			Button button02_3 = (Button)findViewById( R.id.button_02 );
			button02_3.setVisibility(VISIBLE);
			mBtnList.add(button02_3);

			Button button03_3 = (Button)findViewById( R.id.button_03 );
			button03_3.setVisibility(VISIBLE);
			mBtnList.add(button03_3);
	
			Button button04_3 = (Button)findViewById( R.id.button_04 );
			button04_3.setVisibility(VISIBLE);
			mBtnList.add(button04_3);
			
			Button button05_3 = (Button)findViewById( R.id.button_05 );
			button05_3.setVisibility(VISIBLE);
			mBtnList.add(button05_3);

			break;
			
		case 6:
			
			Button button01_4 = (Button)findViewById( R.id.button_01 );
			button01_4.setVisibility(VISIBLE);
			mBtnList.add(button01_4);
			
			Button button02_4 = (Button)findViewById( R.id.button_02 );
			button02_4.setVisibility(VISIBLE);
			mBtnList.add(button02_4);

			Button button03_4 = (Button)findViewById( R.id.button_03 );
			button03_4.setVisibility(VISIBLE);
			mBtnList.add(button03_4);
	
			Button button04_4 = (Button)findViewById( R.id.button_04 );
			button04_4.setVisibility(VISIBLE);
			mBtnList.add(button04_4);
			
			Button button05_4 = (Button)findViewById( R.id.button_05 );
			button05_4.setVisibility(VISIBLE);
			mBtnList.add(button05_4);

			Button button06_4 = (Button)findViewById( R.id.button_06 );
			button06_4.setVisibility(VISIBLE);
			mBtnList.add(button06_4);

			
			break;
		}
		
		// Every button reports clicks here, but only the last one gets the key listener. Earlier
		// buttons therefore still pass right-key focus to their neighbour.
		for( int i = 0; i < mButtonCount; i++ )
		{
			mBtnList.get(i).setOnClickListener(this);
			
			if( i + 1 == mButtonCount )
				mBtnList.get(i).setOnKeyListener(this);
		}
    	
    	// Preselecting button 0 means getSelection returns 0 rather than -1 straight after init in
    	// single-selection mode.
    	if( m_bTobble )
    		 mBtnList.get(0).setSelected(true);
		
		
		
		
	};
	
	/**
	 * Entry i of the array becomes the text of button i. The id is kept so that onLocaleChanged
	 * can load the texts again.
	 */
	private void initTextResource( int DataArrayID )
	{
		mButtonTextArrayId = DataArrayID;
		TypedArray dataArray = getResources().obtainTypedArray(DataArrayID);
		
		for(int i=0; dataArray.length() > i; i++){
			String dd = dataArray.getString(i);
			mBtnList.get(i).setText(dd);
		}
		// Releases the TypedArray after the loop, which must not use it afterwards.
		dataArray.recycle();
	}
	
    private void setButtonTitle(){

        mTvTile = (TextView)findViewById( R.id.title );
        mTvTile.setText(mTitldResId);
    }
	

	/**
	 * Maps the view id to a 1-based number, and an unknown id leaves it at 0. For example, in
	 * single-selection mode a tap on an unselected button_03 clears all buttons, selects it and
	 * sends arg1 3 with arg2 1. A second tap on it sends nothing.
	 */
	@Override
	public void onClick(View v) {
		int arg1 = 0;
		
		switch (v.getId())
		{
		case R.id.button_01:
			arg1 = 1;
			break;
			
		case R.id.button_02:
			arg1 = 2;
			break;
			
		case R.id.button_03:
			arg1 = 3;
			break;
			
		case R.id.button_04:
			arg1 = 4;
			break;
			
		case R.id.button_05:
			arg1 = 5;
			break;
			
		case R.id.button_06:
			arg1 = 6;
			break;
		}
		
		if( m_bTobble ){
			if( !v.isSelected() ){
				clearSelection();
				v.setSelected( true );
				onSendMessage( arg1 );
			}
		}else{
			// In toggle mode the state is flipped before the message is sent, so arg2 carries the
			// new state.
			if( v.isSelected() ){
				v.setSelected(false);
			}else{
				v.setSelected(true);
			}
			onSendMessage( arg1 );
		}
	}
	
	/**
	 * The null check lets this run before init without effect. In single-selection mode an
	 * out-of-range index clears every button and selects none, while in toggle mode the index is
	 * added to the current selection.
	 */
	public void setSelection( int index ){
		if( mBtnList != null ){
			
			if( m_bTobble )
			     clearSelection();		
		
			if( index >= 0 && index < mButtonCount ) {
				mBtnList.get( index ).setSelected(true);				
			}
		}
	}
	
	public void setVisibility( int index, int value) {

		mBtnList.get(index).setVisibility(value);	
	}
	
	public boolean isSelected( int index ){
		
		// An index at or past the count returns false rather than reading the list.
		if( index < mButtonCount ) 
			return mBtnList.get( index ).isSelected();
		
		return false;
	}
	
	/**
	 * Returns the lowest selected index, so in toggle mode with several buttons selected only the
	 * first is reported. Returns -1 when none is selected.
	 */
	public int getSelection(){
		
		for( int i = 0; i < mButtonCount; i++ )
			if( mBtnList.get( i ).isSelected() )				
				return i;
		
		return -1;
	}
	
	public void clearSelection() {
		for( int i = 0; i < mButtonCount; i++ )
    		mBtnList.get( i ).setSelected(false);
	}
	
	public void clearSelection(int nIndex)
	{
		mBtnList.get(nIndex).setSelected(false);
	}
	
	public void setAllEnable( boolean bEnable )
	{
		for( int i = 0; i < mButtonCount; i++ )
    		mBtnList.get( i ).setEnabled( bEnable );
	}
	
	/**
	 * Until this runs, mHandler is null and onSendMessage sends nothing.
	 */
	public void addHandler( Handler _handler, int layerType){
		mHandler = _handler;
		mLayerType = layerType;
	}
	
	/**
	 * arg is 1-based, so arg2 is read from button arg-1 at send time. Message.obtain reuses pooled
	 * messages.
	 */
	public void onSendMessage( int arg ){
		if( mHandler != null ){
			Message msg = Message.obtain();
			msg.what = mLayerType;
			msg.arg1 = arg;
			if( isSelected( arg -1))
				msg.arg2 = 1;
			else
				msg.arg2 = 0;
			
			mHandler.sendMessage( msg );
		}
	}

	@Override
	public void onLocaleChanged() {
		// setText with a resource id looks the string up again, so the text follows the new
		// locale.
		if (mTvTile != null && mTitldResId != 0)
			mTvTile.setText(mTitldResId);
		
		if (mButtonTextArrayId != 0)
			initTextResource(mButtonTextArrayId);
	}

	// consumes the right d-pad key on the last button
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Key-up events are never consumed. Down and repeat events for keycode 22 return true, so
		// the view does not act on them.
		if (event.getAction() == KeyEvent.ACTION_UP)
			return false;
		
		switch(keyCode){
		case 22:
			return true;
		}
		
		return false;
	}

	
}
