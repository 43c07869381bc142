/*
 * Offers header, footer and page-number templates and passes the chosen one to the editor engine.
 * The layout is picked by orientation at creation and again in onChangeScreen, and each time a
 * fresh action bar is built on it. onClick turns the tapped view's id into a type, action and
 * option, sends them through ISetHaderFooterAction, returns RESULT_OK and finishes. onLocaleChange
 * rewrites the visible labels in place without inflating the layout again.
 */
package com.privenex.polarisoffice5.word;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;

public class HeaderFooterActivity extends BaseSwitchableActivity
											implements 	E.EV_HEADERFOOTER_TEMPLATE,
														E,

														EvBaseE.EV_ACTIONBAR_EVENT,
														E.EV_HEADERFOOTER_NAVIGATION,
														E.EV_HEADERFOOTER_FRAME,
														E.EV_HEADERFOOTER_ACTION
{

	/**
	 * Kept as a field, so an id not handled by the switch reuses the last type set. On a fresh
	 * screen that value is 0.
	 */
	private int	mHFType;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) { 
			setContentView(R.layout.word_footer_header);
		} else { 
			setContentView(R.layout.word_footer_header_land);
		}
		
		addActionBar();
		
	}
	
	private void addActionBar(){
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_page_header_footer);
		mActionTitleBar.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	// Type: 1 = header, 2 = footer; action 1 = add; option selects the template
	public void onClick(View target)
	{
		// Defaults for an unmatched id: action 0 and option -1 are still sent to the engine.
		int	m_nActionID = 0;
		int m_nOption = -1;
		
		// Options 1 and 2 come from the add and add3 views. Options 3, 4 and 5 come from the left,
		// center and right page views. Top and header views give type 1, bottom and footer views
		// give type 2. For example, bottomPageCenter sends (2, 1, 4).
		switch (target.getId()) {

		case R.id.header_add:
			mHFType = 1;  
			m_nOption = 1;
			m_nActionID = 1;
			break;
		case R.id.header_add3:
			mHFType = 1;  
			m_nOption = 2;
			m_nActionID = 1;
			break;

		case R.id.footer_add:
			mHFType = 2;  
			m_nOption = 1;
			m_nActionID = 1;
			break;
		case R.id.footer_add3:
			mHFType = 2;  
			m_nOption = 2;
			m_nActionID = 1;
			break;
			
		case R.id.topPageLeft:
			mHFType = 1;  
			m_nOption = 3;
			m_nActionID = 1;			
		break;
		case R.id.topPageCenter:
			m_nOption = 4;
			mHFType = 1;  
			m_nActionID = 1;			
			break;
		case R.id.topPageRight:
			m_nOption = 5;
			mHFType = 1;  
			m_nActionID = 1;			
			break;
		case R.id.bottomPageLeft:
			m_nOption = 3;
			mHFType = 2;  
			m_nActionID = 1;			
		break;
		case R.id.bottomPageCenter:
			m_nOption = 4;
			mHFType = 2;  
			m_nActionID = 1;			
			break;
		case R.id.bottomPageRight:
			mHFType = 2;  
			m_nOption = 5;
			m_nActionID = 1;			
			break;
		default:
			break;	
		}
		
		CMLog.d("HeaderFooter", new StringBuilder("").append(mHFType).append(",").append(m_nActionID).append(",").append(m_nOption).toString());
		mEvInterface.ISetHaderFooterAction(mHFType, m_nActionID, m_nOption);
        
		// The launching intent is returned unchanged. Only RESULT_OK tells the caller that the
		// engine was updated.
		Intent intent = getIntent(); 
		setResult(RESULT_OK, intent);
		
		finish();
	}

	/**
	 * Each lookup is null-checked because a view may be missing from the layout inflated for the
	 * current orientation. Missing views are skipped.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
		TextView tv = (TextView)findViewById(R.id.header_tv);
		if (tv != null) {
		tv.setText(R.string.dm_page_header);
		}
		
		tv = (TextView)findViewById(R.id.header_empty_tv);
		if (tv != null) {
		tv.setText(R.string.dm_empty);
		}
		
		Button btn = (Button)findViewById(R.id.header_add);
		if (btn != null) {
		btn.setText(R.string.dm_text_input);
		}
		
		tv = (TextView)findViewById(R.id.header_empty3_tv);
		if (tv != null) {
		tv.setText(R.string.dm_empty_3);
		}
		
		tv = (TextView)findViewById(R.id.header_add3_tv_1);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}

		tv = (TextView)findViewById(R.id.header_add3_tv_2);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}

		tv = (TextView)findViewById(R.id.header_add3_tv_3);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}
		
		tv = (TextView)findViewById(R.id.footer_tv);
		if (tv != null) {
		tv.setText(R.string.dm_page_footer);
		}
		
		tv = (TextView)findViewById(R.id.footer_empty_tv);
		if (tv != null) {
		tv.setText(R.string.dm_empty);
		}
		
		btn = (Button)findViewById(R.id.footer_add);
		if (btn != null) {
		btn.setText(R.string.dm_text_input);
		}
		
		tv = (TextView)findViewById(R.id.footer_empty3_tv);
		if (tv != null) {
		tv.setText(R.string.dm_empty_3);
		}
		
		tv = (TextView)findViewById(R.id.footer_add3_tv_1);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}

		tv = (TextView)findViewById(R.id.footer_add3_tv_2);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}

		tv = (TextView)findViewById(R.id.footer_add3_tv_3);
		if (tv != null) {
		tv.setText(R.string.dm_text_input);
		}
		
		tv = (TextView)findViewById(R.id.pageNumber_tv);
		if (tv != null) {
		tv.setText(R.string.dm_page_page);
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/**
	 * setContentView replaces the whole view tree, so the action bar is rebuilt against the new
	 * layout before the base class handles the change.
	 */
	@Override
	public void onChangeScreen( int nType ) {
		// 1 = portrait
		if(nType==1) {
			setContentView(R.layout.word_footer_header);
		} else {
			setContentView(R.layout.word_footer_header_land);
		}
		
		addActionBar();
		
		super.onChangeScreen(nType);
	}
}
