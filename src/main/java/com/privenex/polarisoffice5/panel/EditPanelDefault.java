package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

// 주의 : layout은 반드시 최상위 영역이 EditPanelBodyScrollView 를 이어받는 중첩 레이아웃이어야 한다.
public class EditPanelDefault extends EditPanelContentBase implements LocaleChangeListener {

	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////
	public EditPanelDefault(EvBaseViewerActivity ebva) 
	{
		// Uses the font panel layout. No command object is passed, so mCmd stays null.
		super(ebva, R.layout.panel_edit_font);
	}
}
