/*
 * Base panel view: it inflates a given layout into itself, keeps the activity and an optional
 * command, and looks up the scroll view by panel_edit_scroll_view. Subclasses register up to five
 * text views with setAncherText and their string resources with setAncherTextRes. onLocaleChanged
 * then resets each pair's text, so both calls must come before it. finalizeThis releases the
 * scroll view's drawables, and cmdUI does nothing here.
 */
package com.privenex.polarisoffice5.panel;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

// Edit Style Panel을 구성하는 각 Panel View의 기본 ViewGroup
// 주의!! : 각 Panel의 최상위 영역은 EditPanelBodyScrollView 를 이어받는 중첩 레이아웃이여야 한다.
public class EditPanelContentBase extends LinearLayout implements LocaleChangeListener,
E.EV_DOCTYPE, E.EV_EDIT_OBJECT_TYPE {

	///////////////////////////////////////////////////////////////////////////
	// attributes
	///////////////////////////////////////////////////////////////////////////
	protected EditPanelBodyScrollView	mEditScrollView 	= null;
	
	/**
	 * Package-visible so subclasses can reach the engine through mEbva.mEvInterface. mCmd stays
	 * null unless the three-argument constructor is used.
	 */
	EvBaseViewerActivity 				mEbva				= null;
	EditPanelCommand					mCmd				= null;
	
	TextView tv0,tv1,tv2,tv3,tv4;
	
	/**
	 * String resource IDs, paired by index with tv0..tv4. A value of 0 means no text is reset for
	 * that slot.
	 */
	int 	tv0_res = 0;
	int 	tv1_res = 0;
	int 	tv2_res = 0;
	int 	tv3_res = 0;
	int 	tv4_res = 0;
	
	///////////////////////////////////////////////////////////////////////////
	// constructor
	///////////////////////////////////////////////////////////////////////////
	public EditPanelContentBase(EvBaseViewerActivity ebva, int layout_id)
	{
		super(ebva);
		this.mEbva = ebva;
		// attachToRoot is true, so the layout's root becomes a child of this LinearLayout and
		// findViewById below can reach it.
		ebva.getLayoutInflater().inflate(layout_id, this, true);
		// Null if the layout lacks that ID. In that case setAncherText and finalizeThis return
		// without acting.
		mEditScrollView = (EditPanelBodyScrollView) findViewById(R.id.panel_edit_scroll_view);
		
	}
	
	public EditPanelContentBase(EvBaseViewerActivity ebva, EditPanelCommand cmd, int layout_id)
	{
		super(ebva);
		this.mEbva = ebva;
		this.mCmd = cmd;
		ebva.getLayoutInflater().inflate(layout_id, this, true);
		mEditScrollView = (EditPanelBodyScrollView) findViewById(R.id.panel_edit_scroll_view);
	}
	
	
	///////////////////////////////////////////////////////////////////////////
	// Operations
	///////////////////////////////////////////////////////////////////////////
	public void cmdUI(){ return; };
	
	protected void setAncherText(int text_id0, int text_id1, int text_id2, int text_id3, int text_id4)
	{
		if(	mEditScrollView == null) return;
		
		// Only positive IDs are looked up, and only inside the scroll view. A value of 0 or below
		// keeps the earlier view for that slot.
		if( text_id0 > 0 ) this.tv0 = (TextView) mEditScrollView.findViewById(text_id0); 
		if( text_id1 > 0 ) this.tv1 = (TextView) mEditScrollView.findViewById(text_id1);
		if( text_id2 > 0 ) this.tv2 = (TextView) mEditScrollView.findViewById(text_id2);
		if( text_id3 > 0 ) this.tv3 = (TextView) mEditScrollView.findViewById(text_id3);
		if( text_id4 > 0 ) this.tv4 = (TextView) mEditScrollView.findViewById(text_id4);
	}
	
	protected void setAncherTextRes(int res_id0, int res_id1, int res_id2, int res_id3, int res_id4)
	{
		// Same rule: a non-positive ID leaves the earlier resource in place.
		if( res_id0 > 0 ) this.tv0_res = res_id0; 
		if( res_id1 > 0 ) this.tv1_res = res_id1;
		if( res_id2 > 0 ) this.tv2_res = res_id2;
		if( res_id3 > 0 ) this.tv3_res = res_id3;
		if( res_id4 > 0 ) this.tv4_res = res_id4;
	}

	@Override
	public void onLocaleChanged() 
	{
		// setText(int) resolves the string against the current resources, which is how the new
		// locale's text is picked up.
		if( tv0_res != 0 && this.tv0 != null ) this.tv0.setText(tv0_res);
		if( tv1_res != 0 && this.tv1 != null ) this.tv1.setText(tv1_res);
		if( tv2_res != 0 && this.tv2 != null ) this.tv2.setText(tv2_res);
		if( tv3_res != 0 && this.tv3 != null ) this.tv3.setText(tv3_res);
		if( tv4_res != 0 && this.tv4 != null ) this.tv4.setText(tv4_res);
	}
	
	public void finalizeThis()
	{
		if(null == mEditScrollView)		return;
		// Drawables are unbound before the scroll view's own finalizeThis runs.
		Utils.unbindDrawables(mEditScrollView);
		mEditScrollView.finalizeThis();
		
	}
	
}
