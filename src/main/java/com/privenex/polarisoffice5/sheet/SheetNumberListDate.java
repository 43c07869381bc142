/*
 * Shows a list of date, time or fraction formats for a spreadsheet cell, and writes the chosen one
 * back to the engine. The integer extra "number_type" picks the list: 4 for date, 5 for time, 7
 * for fraction. onCreate reads the current format info through EvInterface. layout() then fills
 * the PanelList, checks the row for the stored index and registers mHandler, so messages from the
 * list move the check mark. When the title bar button is pressed, actionTitleBarButtonClick sends
 * the list's selection through ISheetFormat and returns the type as the activity result.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberListDate extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE {

	protected EvInterface 		mEvInterface = null;

	private PanelList			list_number = null;
	private EV.SHEET_FORMAT_INFO 	m_sFormatInfo = null;
	
	private int number_type = 0;
	
	private ArrayList<ImageView> nCheckButtons = null;

	/**
	 * msg.arg1 is a one-based row number: arg1 of 1 selects nCheckButtons index 0. It relies on
	 * addCheckButtons having filled the list first.
	 */
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
		
			// Mark only the check button of the chosen row
			for(ImageView v : nCheckButtons ) {
				if(v!=null)
					v.setSelected(false);
				
			}
			
			// arg1 must be between 1 and the list size (nine), or get throws
			// IndexOutOfBoundsException.
			ImageView vi = nCheckButtons.get(msg.arg1-1);
			if(vi!=null)
				vi.setSelected(true);
			
			super.handleMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_numbers_list_date);


		mEvInterface = EvInterface.getInterface();
		// Later steps change fields of this same object and pass all of its fields back to the
		// engine, so fields this screen does not edit go back with their original values.
		m_sFormatInfo =	mEvInterface.IGetFormatInfo();
		
		list_number = (PanelList)findViewById( R.id.sheetNumberList );
		
		layout();
	}

	@Override
	protected void onDestroy() {
		// Takes the root of the view tree through the title bar layout and releases the drawables
		// of the whole screen.
		View v = findViewById(R.id.actiontitlebar_layout);
		if(v!=null)
			Utils.unbindDrawables(v.getRootView());
		
		super.onDestroy();
	}
	
	private void layout()
	{
		// getExtras() must not be null. If the extra is missing it reads as 0, which matches no
		// branch: the title bar is still shown, but the list is never filled.
		number_type = getIntent().getExtras().getInt("number_type");
		
		
		mActionTitleBar = new ActionTitleBar(SheetNumberListDate.this, R.id.actiontitlebar_layout, 2, 72);
		if( number_type == 4 ) {
			mActionTitleBar.setTitle( R.string.dm_format_date );
			// Nine date rows match the nine check buttons gathered next. The stored wDate index is
			// zero-based here, while handler messages are one-based.
			list_number.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_date, 9, R.array.date );
			
			addCheckButtons();
			
			list_number.setSelection( m_sFormatInfo.wDate );
			// An index of 9 or more is still passed to setSelection, but no check mark is set.
			if(m_sFormatInfo.wDate < 9)
				nCheckButtons.get(m_sFormatInfo.wDate).setSelected(true);
			
			list_number.addHandler( mHandler, 4 );
		} else if( number_type == 5 ) {
			mActionTitleBar.setTitle( R.string.dm_format_time );
			// The time list has only four rows, yet addCheckButtons still looks up nine views; the
			// guard below keeps the index under 4.
			list_number.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_time, 4, R.array.time );
			
			addCheckButtons();
			
			list_number.setSelection( m_sFormatInfo.wTime );
			if(m_sFormatInfo.wTime < 4)
				nCheckButtons.get(m_sFormatInfo.wTime).setSelected(true);
			
			list_number.addHandler( mHandler, 5 );
		} else if( number_type == 7 ) {
			mActionTitleBar.setTitle( R.string.dm_fraction );
			list_number.initializeSheetCellFormatArray( R.layout.edit_panel_common_list_sheet_fraction, 9, R.array.fraction );
			
			addCheckButtons();
			
			list_number.setSelection( m_sFormatInfo.wFraction );
			if(m_sFormatInfo.wFraction < 9)
				nCheckButtons.get(m_sFormatInfo.wFraction).setSelected(true);
			
			list_number.addHandler( mHandler, 7 );
		}

		if( mActionTitleBar.isShow() == false )
			mActionTitleBar.show();
	}
	
	/**
	 * The list order defines row order: index 0 is button_01_check. A view missing from the
	 * current layout becomes a null entry, which the handler skips.
	 */
	private void addCheckButtons()
	{
		nCheckButtons = new ArrayList<ImageView>();
		nCheckButtons.add((ImageView)findViewById(R.id.button_01_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_02_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_03_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_04_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_05_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_06_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_07_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_08_check));
		nCheckButtons.add((ImageView)findViewById(R.id.button_09_check));
	}
	
	private void OnSheetFormatDate( int type )
	{
		// wFormat is set before the switch. For a type outside 0 to 8, for example 9, wDate keeps
		// its earlier value and the engine still gets the date category.
		m_sFormatInfo.wFormat = 4;

		switch(type)
		{
			case 0:	m_sFormatInfo.wDate	= 0;	break;		
			case 1: m_sFormatInfo.wDate	= 1;	break;		
			case 2: m_sFormatInfo.wDate	= 2;	break;		
			case 3: m_sFormatInfo.wDate	= 3;	break;		
			case 4: m_sFormatInfo.wDate	= 4;	break;		
			case 5: m_sFormatInfo.wDate	= 5;	break;		
			case 6: m_sFormatInfo.wDate	= 6;	break;
			case 7: m_sFormatInfo.wDate	= 7;	break;
			case 8: m_sFormatInfo.wDate	= 8;	break;
		}

		// wFormat was just set to 4, so this range check always passes.
		if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9 )
		{
			mEvInterface.ISheetFormat( 
									m_sFormatInfo.wFormat,
									m_sFormatInfo.wDecimalPlaces,
									m_sFormatInfo.bSeparate,
									m_sFormatInfo.wCurrency,
									m_sFormatInfo.wNegative,
									m_sFormatInfo.wAccounting,
									m_sFormatInfo.wDate,
									m_sFormatInfo.wTime,
									m_sFormatInfo.wFraction,
									true );
		}
		
	}

	private void OnSheetFormatTime( int type )
	{
		// Only types 0 to 3 change wTime; any other value keeps the stored time index.
		m_sFormatInfo.wFormat = 5;

		switch(type)
		{
			case 0:	m_sFormatInfo.wTime	= 0;	break;		
			case 1: m_sFormatInfo.wTime	= 1;	break;		
			case 2: m_sFormatInfo.wTime	= 2;	break;		
			case 3: m_sFormatInfo.wTime	= 3;	break;		
		}

		if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9 )
		{
			mEvInterface.ISheetFormat( 
									m_sFormatInfo.wFormat,
									m_sFormatInfo.wDecimalPlaces,
									m_sFormatInfo.bSeparate,
									m_sFormatInfo.wCurrency,
									m_sFormatInfo.wNegative,
									m_sFormatInfo.wAccounting,
									m_sFormatInfo.wDate,
									m_sFormatInfo.wTime,
									m_sFormatInfo.wFraction,
									true );
		}
		
	}
	
	private void OnSheetFormatFraction( int type )
	{
		// Types 0 to 8 set wFraction; any other value sends the earlier fraction index.
		m_sFormatInfo.wFormat = 7;

		switch(type)
		{
			case 0:	m_sFormatInfo.wFraction	= 0;	break;		
			case 1: m_sFormatInfo.wFraction	= 1;	break;		
			case 2: m_sFormatInfo.wFraction	= 2;	break;		
			case 3: m_sFormatInfo.wFraction	= 3;	break;		
			case 4: m_sFormatInfo.wFraction	= 4;	break;		
			case 5: m_sFormatInfo.wFraction	= 5;	break;		
			case 6: m_sFormatInfo.wFraction	= 6;	break;
			case 7: m_sFormatInfo.wFraction	= 7;	break;
			case 8: m_sFormatInfo.wFraction	= 8;	break;
		}

		if( m_sFormatInfo.wFormat >= 0 && m_sFormatInfo.wFormat <= 9 )
		{
			mEvInterface.ISheetFormat( 
									m_sFormatInfo.wFormat,
									m_sFormatInfo.wDecimalPlaces,
									m_sFormatInfo.bSeparate,
									m_sFormatInfo.wCurrency,
									m_sFormatInfo.wNegative,
									m_sFormatInfo.wAccounting,
									m_sFormatInfo.wDate,
									m_sFormatInfo.wTime,
									m_sFormatInfo.wFraction,
									true );
		}
		
	}
	
	public void actionTitleBarButtonClick()
	{
		
		// Any other number_type skips the engine call but still returns RESULT_OK below.
		switch( number_type )
		{
			case 4:
				OnSheetFormatDate( list_number.getSelection() );
				break;
			case 5:
				OnSheetFormatTime( list_number.getSelection() );
				break;
			case 7:
				OnSheetFormatFraction( list_number.getSelection() );
				break;
		}
		
		Intent intent = getIntent();
		// The caller gets its own intent back, with "type" set to the list category that was
		// shown.
		intent.putExtra("type", (int)number_type );
		setResult( RESULT_OK, intent );
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) 
	{
		// list_number stays null until onCreate assigns it, so the call is skipped before then.
		if(list_number !=null)
			list_number.onLocaleChanged();
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
	}
	
}
