/*
 * Lets the user set the decimal places of a sheet cell format and, for the number format, the
 * thousands separator and the negative-number style as well. onCreate fetches the engine's current
 * format info, and layout() builds the widgets from it according to the "number_type" intent
 * extra. actionTitleBarButtonClick copies the widget values back into that same info object,
 * passes every field to ISheetFormat, and returns the resulting format code as the "type" extra of
 * the activity result. The two Handlers keep a row of check images in step with the wheel and the
 * negative list, and onActivityResult feeds a value picked elsewhere back into the decimal wheel.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class SheetNumberList extends BaseActivity implements E.EV_SHEET_FORMAT, E.EV_SHEET_NEGATIVE, EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE {

	private PanelList list_number = null;
	private LinearLayout mSheetListLayer = null;
	private WheelButton mDecimalSpin = null;
	private CheckBox check_seperator = null;
	protected EvInterface mEvInterface = null;
	/**
	 * Fetched in onCreate before layout() runs; layout() reads wDecimalPlaces, wNegative and
	 * bSeparate from it, and actionTitleBarButtonClick writes into the same object before sending
	 * it to the engine.
	 */
	private EV.SHEET_FORMAT_INFO m_sFormatInfo = null;
	
	/**
	 * Set from the "number_type" extra; the case comments mark 1 as number, 6 as percentage and 8
	 * as scientific. Any other value gets no title, and actionTitleBarButtonClick applies nothing
	 * for it but still returns the unchanged wFormat.
	 */
	private int number_type = 0;
	/**
	 * Is true only while onSaveInstanceState is running actionTitleBarButtonClick, so that the
	 * settings are applied without finish(); that method sets it back to false before returning.
	 */
	private boolean bIsSaveInstance = false;
	
	/**
	 * Created only for number_type 1, with nine entries. layout() indexes it directly by
	 * wNegative, while mHandler indexes it by arg1 - 1.
	 */
	private ArrayList<ImageView> nCheckButtons = null;
	
	/**
	 * Copies the checked state into the selected state so that the box's look follows its value.
	 * It is attached before layout() sets the stored separator value, so that first setChecked
	 * also updates the look.
	 */
	CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener() 
	{	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
		{		
			if(isChecked)
				check_seperator.setSelected(true);
			else
				check_seperator.setSelected(false);	
		}
		
	};
	
	/**
	 * Each message from the decimal wheel makes it set its own current integer again, passing true
	 * as setData's second argument.
	 */
	Handler mWheelHandler = new Handler(){
		public void handleMessage(Message msg)
		{    
			mDecimalSpin.setData(mDecimalSpin.getIntData(), true);
		}
		};
	
	
	@Override	
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);		
		setContentView(R.layout.sheet_numbers_list);
		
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
		// Set before the call; the flag makes the apply step skip finish(), and the step clears it
		// again, so a later normal apply still closes the activity.
		bIsSaveInstance = true;
		actionTitleBarButtonClick(); // apply the current settings without finishing
	}
	
	/**
	 * Only the branch that matches number_type changes the info object and calls ISheetFormat; the
	 * fields a branch does not set keep the values read from the engine.
	 */
	public void actionTitleBarButtonClick() {
		
		if(number_type == 1){
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
			m_sFormatInfo.wFormat = 1;
			// A checked box becomes 1 and an unchecked box becomes 0.
			m_sFormatInfo.bSeparate = ( check_seperator.isChecked() ? (byte)1 : (byte)0 );
			// The list position is stored as it is, the same position that layout() used to
			// preselect the item from wNegative.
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
		
		else if(number_type == 6)
		{
			// Percentage changes only the format code and the decimal places; the separator and
			// negative values pass through unchanged.
			m_sFormatInfo.wFormat = 6;
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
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
		
		else if(number_type == 8) // scientific
		{
			m_sFormatInfo.wFormat = 8;
			m_sFormatInfo.wDecimalPlaces = mDecimalSpin.getIntData();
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
		
		// The result rides on the activity's own launch intent; "type" is the format code that was
		// just applied, or the engine's original code when number_type matched no branch.
		Intent intent = getIntent();
		intent.putExtra("type", m_sFormatInfo.wFormat);
		setResult(RESULT_OK, intent);
	
		if(!bIsSaveInstance)
			finish();
		bIsSaveInstance = false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Forwards the change to the shared number input popup so that it can adapt to the new
		// configuration.
		CommonNumberInputPopupWindow.configurationChanged();
	}

	private void layout()
	{
		Intent intent = getIntent();
		// getExtras() must not be null here; a missing "number_type" key reads as 0, which matches
		// no case below.
		number_type = intent.getExtras().getInt("number_type");
		
		mSheetListLayer = (LinearLayout)findViewById(R.id.sheet_list_layer);
		
		/* decimal place*/
		mDecimalSpin = (WheelButton) findViewById(R.id.spin_decimalplaces);
		mDecimalSpin.initLayout(this, 4, 6);
		// The wheel starts at the decimal place count the engine reported.
		mDecimalSpin.addIntData(0, 30, 31, 1, m_sFormatInfo.wDecimalPlaces, -1);
		mDecimalSpin.setTitle(R.string.dm_decimal_places, 8);
		mDecimalSpin.addHandler(mWheelHandler, 0);	
		
		// The title bar is created before the switch because each case sets its title.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 54);

		switch(number_type){
			case 1 : // number
				mActionTitleBar.setTitle(R.string.dm_format_number2);
				mSheetListLayer.setVisibility(View.VISIBLE);
				check_seperator = (CheckBox) findViewById(R.id.check_seperator);
				// The box is reset first, and its stored value is set further down, after the
				// listener is attached.
				check_seperator.setChecked(false);
				check_seperator.setSelected(false);
				check_seperator.setPressed(false);
				check_seperator.setOnCheckedChangeListener(mCheckListner);
				list_number = (PanelList) findViewById(R.id.sheetNumberList);
				
				/* negative number list */
				list_number.initializeSheetCellFormatArray(R.layout.edit_panel_common_list_sheet_negative, 5, R.array.negative);
				// The list reports selection changes to mHandler; 7 is the second addHandler
				// argument.
				list_number.addHandler(mHandler, 7);
				
				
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
				
				
			
				boolean isNegative = false;
				// wNegative serves both as the list position and as the index into the nine check
				// images, so a value outside 0..8 throws; for example, wNegative 2 selects the
				// third image.
				int selectedNegativeNum = m_sFormatInfo.wNegative;
				list_number.setSelection(selectedNegativeNum);
				nCheckButtons.get(selectedNegativeNum).setSelected(true);
				
				// A bSeparate greater than zero checks the box, and through mCheckListner it also
				// selects it.
				isNegative = m_sFormatInfo.bSeparate > 0;
				
				check_seperator.setChecked(isNegative);
				
				
				
				break;
			case 6: // percentage
				mActionTitleBar.setTitle(R.string.dm_format_percentage);
				// Percentage and scientific hide the layer, and check_seperator, list_number and
				// nCheckButtons stay null; actionTitleBarButtonClick does not touch them for these
				// types.
				mSheetListLayer.setVisibility(View.GONE);
					
				break;
			case 8: // scientific
				mActionTitleBar.setTitle(R.string.dm_format_scientific);
				mSheetListLayer.setVisibility(View.GONE);
			
			}

		// Runs for every type; both dividers are looked up even when their layer is hidden.
		createSeparateView();
		
		mActionTitleBar.show();
		
}

	@Override
	public void onLocaleChange(int nLocale) {
		
		// Each label is refreshed only if it exists in the current layout.
		TextView tv = (TextView)findViewById(R.id.text_decimalplaces);
		if(tv != null)
			tv.setText(R.string.dm_decimal_places);
		
		tv = (TextView)findViewById(R.id.text_seperator);
		if(tv != null)
			tv.setText(R.string.dm_number_1000_seperator);
		
		tv = (TextView)findViewById(R.id.txt_nagative);
		if(tv != null)
			tv.setText(R.string.dm_number_negative_numbers);
	

	}
	
    private void createSeparateView(){

        ArrayList<View> nLineList = new ArrayList<View>();

        nLineList.add(findViewById(R.id.line_number_divider1));
        nLineList.add(findViewById(R.id.line_number_divider2));
         

        Utils.setSeparateLine(this, nLineList);
        
    }
    
    
	/**
	 * Clears all check images and then selects the one for arg1, which counts from 1; arg1 = 3
	 * selects index 2, button_03_check.
	 */
	Handler mHandler = new Handler(){
	public void handleMessage(Message msg)
	{    
		
		

		for(ImageView v : nCheckButtons){
			if(v != null)
				v.setSelected(false);
		}
		
		ImageView vi = nCheckButtons.get(msg.arg1 - 1);
		if(vi != null)
			vi.setSelected(true);
		
		super.handleMessage(msg);
		
	}
	};
	
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if(resultCode == RESULT_OK){
			// A missing extra reads as 0; only wheel type 6 is acted on, and it moves the decimal
			// wheel to the returned value.
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			int wheel_value = data.getIntExtra("key_value", 0);
			CMLog.d("#####", "SHEET>onActivityResult: wheel_type: " + wheel_type + "wheel_value: " + wheel_value);
		
			switch (wheel_type) {
			case 6: // decimal places
				mDecimalSpin.setData(wheel_value, false);
				break; 
			 
		}

		}
	};
	
}
