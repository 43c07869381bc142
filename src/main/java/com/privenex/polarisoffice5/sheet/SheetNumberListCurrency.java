/*
 * Lets the user edit the currency format (number_type 2) or the accounting format (number_type 3)
 * of a sheet cell: the decimal places, a symbol list and, for currency only, a negative-number
 * list. onCreate fetches the engine's format info, layout() builds the wheel and the lists from
 * it, and actionTitleBarButtonClick writes the choices back into that object, calls ISheetFormat
 * and returns the format code as the "type" result extra. Each list has its own Handler that moves
 * a check mark among nine images found inside that list. onSaveInstanceState runs the same apply
 * step but keeps the activity open.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetNumberListCurrency extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_CURRENCY, E.EV_SHEET_NEGATIVE,
																	 EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE {

	/**
	 * Passed to addHandler as the second argument, one value for each list.
	 */
	static final int NEGATIVE_LIST = 0;
	static final int SYMBOL_LIST = 1;
	private PanelList list_number = null;
	private WheelButton mDecimalSpin = null;
	private PanelList list_symbol = null;
	protected EvInterface mEvInterface	=	null;
	
	/**
	 * Shared by layout(), which reads it to preselect the widgets, and actionTitleBarButtonClick,
	 * which changes it in place and sends all of its fields to ISheetFormat.
	 */
	EV.SHEET_FORMAT_INFO	m_sFormatInfo	=	null;
	int					m_nDialogType	=	0;

	private int number_type = 0;
	private boolean bIsSaveInstance = false;
	
	/**
	 * Check images of the symbol list; nCheckButtons2 holds those of the negative list. Both lists
	 * reuse the ids button_01_check to button_09_check, so each set is found through its own
	 * list's findViewById.
	 */
	private ArrayList<ImageView> nCheckButtons1 = null;
	private ArrayList<ImageView> nCheckButtons2 = null;
	
	/**
	 * Each message from the wheel makes it set its own current value again, passing false as the
	 * second argument.
	 */
	Handler mWheelHandler = new Handler(){
		public void handleMessage(Message msg)
		{    
			mDecimalSpin.setData(mDecimalSpin.getIntData(), false);
		}
		};
	
	/**
	 * Marks only the negative-list image for arg1, which counts from 1, so arg1 = 1 marks index 0;
	 * this list exists only for currency.
	 */
	Handler mNegHandler = new Handler(){
	public void handleMessage(Message msg)
	{    

		for(ImageView v : nCheckButtons2){
			if(v != null)
				v.setSelected(false);
		}
		
		ImageView vi = nCheckButtons2.get(msg.arg1 - 1);
		if(vi != null)
			vi.setSelected(true);
		
	}
	};
	    
    /**
     * The same check-mark logic as mNegHandler, applied to the symbol list's images.
     */
    Handler mSymHandler = new Handler(){
    public void handleMessage(Message msg)
    {    

    	for(ImageView v : nCheckButtons1){
			if(v != null)
				v.setSelected(false);
		}
		
		ImageView vi = nCheckButtons1.get(msg.arg1 - 1);
		if(vi != null)
			vi.setSelected(true);
    	
    }
    };
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);	
		setContentView(R.layout.sheet_numbers_list_currency);
		
		mEvInterface = EvInterface.getInterface();
		m_sFormatInfo = mEvInterface.IGetFormatInfo(); 
		
		layout();
	}

	@Override
	protected void onDestroy() {
		View v = (View) findViewById(R.id.actiontitlebar_layout);
		if(v != null)
			Utils.unbindDrawables(v.getRootView());
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		super.onSaveInstanceState(outState);
		bIsSaveInstance = true;
		// bIsSaveInstance is set just before this call so that the apply step does not call
		// finish().
		actionTitleBarButtonClick();
	}
	
	public void actionTitleBarButtonClick() {
		
		// Currency stores the symbol position in wCurrency and the negative position in wNegative,
		// together with the decimal places.
		if(number_type == 2)
		{
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat = 2;
			m_sFormatInfo.wCurrency = list_symbol.getSelection();
			m_sFormatInfo.wNegative = list_number.getSelection();
			
			if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
				   return;
			
				mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,
					  m_sFormatInfo.wDecimalPlaces,
					  m_sFormatInfo.bSeparate,
					  m_sFormatInfo.wCurrency,
					  m_sFormatInfo.wNegative,
					  m_sFormatInfo.wAccounting,
					  m_sFormatInfo.wDate,
					  m_sFormatInfo.wTime,
					  m_sFormatInfo.wFraction,
			          true);
				
		}
		
		else if (number_type == 3)
		{
				// Accounting has no negative list, so list_number is null here; only the decimal
				// places and wAccounting change, while wCurrency and wNegative keep the engine's
				// values.
				m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
				m_sFormatInfo.wFormat = 3;
				m_sFormatInfo.wAccounting = list_symbol.getSelection();

				if( m_sFormatInfo.wFormat < 0 || m_sFormatInfo.wFormat > 9 )
					   return;
				
					mEvInterface.ISheetFormat(m_sFormatInfo.wFormat,
						  m_sFormatInfo.wDecimalPlaces,
						  m_sFormatInfo.bSeparate,
						  m_sFormatInfo.wCurrency,
						  m_sFormatInfo.wNegative,
						  m_sFormatInfo.wAccounting,
						  m_sFormatInfo.wDate,
						  m_sFormatInfo.wTime,
						  m_sFormatInfo.wFraction,
				          true);
		}
		
		// The result extra is put on the launch intent; for an unmatched number_type it carries
		// the unchanged engine format code.
		Intent intent = getIntent();
		intent.putExtra("type", m_sFormatInfo.wFormat);
		setResult(RESULT_OK, intent);
	
		// After a save-state apply the activity stays open, and the flag is cleared for the next
		// apply.
		if(!bIsSaveInstance)
			finish();
		bIsSaveInstance = false;

	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		CommonNumberInputPopupWindow.configurationChanged();
	}
	
	private void layout()
	{ 
		Intent intent = getIntent();
		// Same precondition as the number screen: the extras must exist, and a missing key reads
		// as 0, which builds no lists.
		number_type = intent.getExtras().getInt("number_type");
		

		// Only types 2 and 3 get a title; the bar is shown before the widgets below are set up.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 55);
		if(2 == number_type)
			mActionTitleBar.setTitle(R.string.dm_format_currency);
		else if(3 == number_type)
			mActionTitleBar.setTitle(R.string.dm_format_accounting);
		mActionTitleBar.show();	

		/* Currency : decimal place*/
		mDecimalSpin = (WheelButton) findViewById(R.id.spin_decimalplaces_currency);
		mDecimalSpin.initLayout(this, 4, 6);
		// The wheel is seeded with the engine's current decimal places.
		mDecimalSpin.addIntData(0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, -1);
		mDecimalSpin.addHandler(mWheelHandler, 0);	
		mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);

		LinearLayout LayoutNegative = (LinearLayout) findViewById(R.id.linear_negative);
		
		// Currency shows the negative section and builds both lists; accounting hides it and
		// builds only the symbol list, leaving list_number and nCheckButtons2 null.
		if(2 == number_type){
			LayoutNegative.setVisibility(View.VISIBLE);
			addSymbolList();
			addNumberList();
		}
		else if(3 == number_type){
			LayoutNegative.setVisibility(View.GONE);
			addSymbolList();
		}
		
		createSeparateView();
		
	}
	
	private void addSymbolList()
	{
		/* currency symbol */
		list_symbol = (PanelList) findViewById(R.id.sheetNumberSymbolList);
		list_symbol.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_symbol, 7, R.array.symbol_str);
		list_symbol.addHandler(mSymHandler, SYMBOL_LIST);
		
		nCheckButtons1 = new ArrayList<ImageView>();
		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_01_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_02_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_03_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_04_check));	
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_05_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_06_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_07_check)); 
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_08_check)); 		
		nCheckButtons1.add((ImageView)list_symbol.findViewById(R.id.button_09_check)); 
	
		
		// The stored index, wCurrency for currency or wAccounting for accounting, selects both the
		// list item and the image at the same position; a value outside 0..8 throws.
		if(2 == number_type){
			list_symbol.setSelection(m_sFormatInfo.wCurrency);
			nCheckButtons1.get(m_sFormatInfo.wCurrency).setSelected(true);
		}
		else if(3 == number_type){
			list_symbol.setSelection(m_sFormatInfo.wAccounting);
			nCheckButtons1.get(m_sFormatInfo.wAccounting).setSelected(true);
		}
	}

	private void addNumberList()
	{
		/* negative number list */
		list_number = (PanelList) findViewById(R.id.sheetNumberList_currency);
		// The same negative list setup as the number screen, with 5 as the second argument, where
		// the symbol list uses 7.
		list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative);
		list_number.addHandler(mNegHandler, NEGATIVE_LIST);
		
		nCheckButtons2 = new ArrayList<ImageView>();
		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_01_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_02_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_03_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_04_check));	
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_05_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_06_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_07_check)); 
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_08_check)); 		
		nCheckButtons2.add((ImageView)list_number.findViewById(R.id.button_09_check)); 
		
		// The list item and its check image are both selected at the wNegative position.
		list_number.setSelection(m_sFormatInfo.wNegative);
		nCheckButtons2.get(m_sFormatInfo.wNegative).setSelected(true);
	}

	private void onSetCurrencyDecimal(int num) {
		// symbols 0 and 1 use no decimal places, 2 to 6 use two
		switch(num) {
			 // Any other value leaves the wheel as it is; for example, num 4 sets the wheel to 2.
			 case 0:case 1:
				mDecimalSpin.setData(0, false); 
				 break;
			 case 2:case 3:case 4:case 5:case 6:
				mDecimalSpin.setData(2, false);
				 break;
		 }
	}
	
    private void createSeparateView(){

        ArrayList<View> nLineList = new ArrayList<View>();

        // The number of dividers follows the sections shown: two for currency, one for accounting.
        if(2 == number_type) {
	        nLineList.add(findViewById(R.id.line_number_curruncy_divider1));
	        nLineList.add(findViewById(R.id.line_number_curruncy_divider2));
        }
        else if(3 == number_type) {
        	nLineList.add(findViewById(R.id.line_number_curruncy_divider1));
        }

        Utils.setSeparateLine(this, nLineList);
        
    }
    
	@Override
	public void onLocaleChange(int nLocale) {
		/* decimal place */
		TextView tv = (TextView)findViewById(R.id.text_decimalplaces_currency);
		if(tv != null)
			tv.setText(R.string.dm_decimal_places);
		
		/* currency symbol */
		tv = (TextView)findViewById(R.id.txt_symbol);
		if(tv != null)
			tv.setText(R.string.dm_number_symbol);
		
		/* negative number */
		tv = (TextView)findViewById(R.id.txt_nagative_currency);
		if(tv != null)
			tv.setText(R.string.dm_number_negative_numbers);

		// A list is refreshed only if it was built; for accounting, list_number is null.
		if(list_number != null)
			list_number.onLocaleChanged();
		if(list_symbol != null)
			list_symbol.onLocaleChanged();
	}
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// A missing extra reads as 0, so an unknown wheel type falls through the switch and
			// changes nothing.
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			int wheel_value = data.getIntExtra("key_value", 0);
			CMLog.d("#####", "SHEET NUM>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
		
			switch (wheel_type) {
			case 6: // decimal places
				mDecimalSpin.setData(wheel_value, false);
				break; 
			 
			}

		}
	};
	
}
