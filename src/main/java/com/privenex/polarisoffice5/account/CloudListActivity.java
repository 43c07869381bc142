/*
 * Shows the web storage services as a tappable list and returns the chosen one to the caller.
 * onCreate wires the list to a CloudListAdapter, sizes the title bar for the current orientation
 * and sets the title. A tap puts the adapter's service type under "key_service_type" and finishes
 * with RESULT_OK, while Back finishes with RESULT_CANCELED. Orientation and locale are cached, so
 * onConfigurationChanged redoes layout or text only when that value actually differs.
 */
package com.privenex.polarisoffice5.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

public class CloudListActivity extends Activity
{	
	private LinearLayout m_layoutTitle = null;
	private TextView m_tvTitle = null;
	private ListView m_lvCloudList = null;
	private CloudListAdapter m_oCloudAdapter = null;
	
	/**
	 * Cached configuration values that are compared against each new Configuration to decide which
	 * refresh to run.
	 */
	private int m_nOrientation = 0;
	private int m_nLocaleCode = 0;
	private int m_nTitleId = 0;
	
	@Override
	public void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		
		setContentView( R.layout.cm_icon_menu_list );
		
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_tvTitle = (TextView)findViewById(R.id.cm_title_text);
		m_lvCloudList = (ListView)findViewById(R.id.cm_menu_list);
		m_lvCloudList.setOnItemClickListener(m_oItemClickListener);
		m_lvCloudList.setSelector(getResources().getDrawable(R.drawable.cm_list_item_selector));
		m_lvCloudList.setVisibility(View.VISIBLE);
		
		m_nOrientation = getResources().getConfiguration().orientation;
		m_nLocaleCode = Utils.getCurrentLocaleType(getResources());
		
		m_oCloudAdapter = new CloudListAdapter(this);
		
		// Must come after the findViewById calls above, since it resizes m_layoutTitle.
		onOrientationChanged();
		setTitleBar();
		
		m_lvCloudList.setAdapter(m_oCloudAdapter);
	}
	
	@Override
	public void onDestroy()
	{
		if(m_layoutTitle != null)
			Utils.unbindDrawables(m_layoutTitle.getRootView());
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration _newConfig)
	{
		// A locale change re-sets the title and redraws the rows; orientation is checked
		// separately, so one configuration change can trigger both refreshes.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if( m_nLocaleCode != nlocale )
			onLocaleChanged(nlocale);
		
		if( m_nOrientation != _newConfig.orientation )
			onOrientationChanged();

		super.onConfigurationChanged(_newConfig);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{	
		switch(keyCode)
		{
			// Cancels and finishes when the key is released; the event is still passed to super
			// afterwards.
			case KeyEvent.KEYCODE_BACK :
				setResult(RESULT_CANCELED);
				finish();
				break;
			
		}	
		
		return super.onKeyUp(keyCode, event);
	}
	
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			onListItemClick((ListView)parent, view, position, id);
		}
	};
	
    public void onListItemClick(ListView listView, View view, int position, long id)
    {
        Intent result = new Intent();
        // The value is the adapter's stored service type, which is the service's index in the web
        // storage config list rather than the row position; it is -1 for a position past the end.
        result.putExtra("key_service_type", m_oCloudAdapter.getServiceType(position));
        setResult(RESULT_OK, result);
        finish();
    }
    
    private void onLocaleChanged(int nlocale)
	{
		m_nLocaleCode = nlocale;
		setTitleBar();
		if( m_oCloudAdapter != null )
			m_oCloudAdapter.notifyDataSetChanged();
	}
	
	private void onOrientationChanged()
	{	
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		// Title bar height is 48dp in portrait and 40dp in any other orientation, converted to
		// pixels for this display.
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		if( m_nOrientation == Configuration.ORIENTATION_PORTRAIT )
		{
			layoutParam.height = Utils.dipToPixel(this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
		else
		{
			layoutParam.height = Utils.dipToPixel(this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
		}
	}
	
	private void setTitleBar()
	{
		m_nTitleId = R.string.fm_title_select_cloud;
	    
	    if( m_nTitleId > 0 )
			m_tvTitle.setText(m_nTitleId);
	}

}
