/*
 * A font size wheel button for the preferences screen. Tapping opens a number input popup limited
 * to 1–20, and a confirmed value is set back on the wheel. Scrolling updates the decrement and
 * increment buttons and tells the preferences activity which preset size, if any, the position
 * matches.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;

import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.text.main.PreferencesActivity;

public class TextWheelButton extends WheelButton {

	private PreferencesActivity m_Context;
	
	public TextWheelButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The context must be a PreferencesActivity; the cast throws otherwise.
		m_Context = (PreferencesActivity) context;
	}

	public TextWheelButton(Context context) {
		super(context);
	}
	
	@Override
	public void onItemSelect(int position) {
		CommonNumberInputPopupWindow.createInputNumberPopupWindow( (Activity)this.getContext() )
									.setDefaultValue( this.getIntData() )
									.setMin( 1 ).setMax( 20 )
									.setTitle( R.string.dm_font_size )
									.setPopupType( 1 )
									.setInputNumberListener( new CommonNumberInputPopupWindow.InputNumberListener() {

										@Override
										public void onConfirmed( float nValue ) {
											// The confirmed float is truncated to int before it is
											// set on the wheel.
											TextWheelButton.this.setData( (int)nValue, false );
										}
									} )
									.show();
	}
	
	/**
	 * Index 0 enables only increase and the gallery's max index enables only decrease; anything
	 * between enables both.
	 */
	private void btnEnableCheck(int enableIdx) {
		if (enableIdx == 0) {
			mDecButton.setEnabled(false);
			mInsButton.setEnabled(true);
		} else if (enableIdx == mGallery.getMaxDataIndex()) {
			mDecButton.setEnabled(true);
			mInsButton.setEnabled(false);
		} else {
			if (!mDecButton.isEnabled())
				mDecButton.setEnabled(true);
			if (!mInsButton.isEnabled())
				mInsButton.setEnabled(true);
		}
	}
	
	@Override
	protected void onConfigurationChanged( Configuration newConfig ){
	    super.onConfigurationChanged( newConfig );
	    
	    // Forwarded so an open number input popup can adjust to the new configuration.
	    CommonNumberInputPopupWindow.configurationChanged();
	}
	
	@Override
	public void onItemScroll(int firstVisibleItem) {

		btnEnableCheck(firstVisibleItem);

		// Positions are zero-based and size is position + 1; presets 8, 9, 10, 12, 14, 16 and 20
		// map to indexes 0–6, e.g. firstVisibleItem 11 gives size 12 and index 3.
		if(firstVisibleItem+1 == 8 || firstVisibleItem+1 == 9 || 
				firstVisibleItem+1 == 10 || firstVisibleItem+1 == 12 || 
				firstVisibleItem+1 == 14 || firstVisibleItem+1 == 16 ||
				firstVisibleItem+1 == 20) {

			switch (firstVisibleItem+1) {
				case 8 : m_Context.setFontSizeSelected(0); break;
				case 9 : m_Context.setFontSizeSelected(1); break;
				case 10 : m_Context.setFontSizeSelected(2); break;
				case 12 : m_Context.setFontSizeSelected(3); break;
				case 14 : m_Context.setFontSizeSelected(4); break;
				case 16 : m_Context.setFontSizeSelected(5); break;
				case 20 : m_Context.setFontSizeSelected(6); break;
				default : break;
			}
		} else {
			// no preset font size matches the wheel position
			m_Context.setFontSizeSelected(-99);
			m_Context.setFontSizeAtWheelButton(firstVisibleItem);
		}
	}
}
