/*
 * Shows a grid of chart thumbnails and turns the tapped cell into chart settings. onCreate and
 * onConfigurationChanged (through onDrawLayout) choose the portrait or landscape GridView by the
 * current orientation and pass it to settingLayout, which binds a ChartGridAdapter and a click
 * handler. A tap maps its position to type, subtype, dimension and stacked/cluster flags. For a
 * sheet, the engine's current selection is read and the chart is inserted directly; for a PPT
 * caller, the choice goes back in a result Intent. Either way the activity then finishes.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class ChartListActivity extends BaseActivity implements E.EV_SHEET_CHART_SERIES, E.EV_SHEET_CHART_TYPE,
		E.EV_SHEET_CHART_LEGEND, E.EV_SHEERT_CHART_DIMENSIONS, E.EV_CHART_BAR_TYPE,
		E.EV_SHEET_COLUMN_SUB_CHART_TYPE, E.EV_SHEET_BAR_SUB_CHART_TYPE, E.EV_SHEET_PIE_SUB_CHART_TYPE, E.EV_SHEET_AREA_SUB_CHART_TYPE,
		E.EV_SHEET_LINE_SUB_CHART_TYPE, E.EV_SHEET_SCATTER_SUB_CHART_TYPE, E.EV_SHEET_RADAR_SUB_CHART_TYPE, E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE, E.EV_SHEET_SURFACE_SUB_CHART_TYPE{
	private EvInterface mInterface = null;
	private EV.SHEET_CELL_INFO m_sCellInfo = null;
	/**
	 * Legend value passed unchanged to ISheetInsertAllChart on the sheet path.
	 */
	private int		m_nLegend = 3;
	private int 	m_nChartType = 0;
	private int		m_nSubType = 1;
	String[] legendItems = null;
	/**
	 * Stays 0 for the 2-D cells (positions 0 to 10); cells 11 to 19 set it to 1, and it is sent
	 * back as "nDimention" on the PPT path.
	 */
	private int m_nDimention = 0;
	private boolean mbPPTChart = false;
	/**
	 * The stacked and cluster flags are only set to true, never cleared, which holds because the
	 * activity finishes after one tap; they are read only to derive barType on the PPT path.
	 */
	private boolean m_bStacked = false;
	private boolean m_bPercent = false;
	private boolean m_bCluster = false;
	private boolean m_bExternData = false;
	/**
	 * Style sent on both paths: as the style argument when inserting into a sheet, and as
	 * "StyleID" in the PPT result.
	 */
	private int	m_nChartStyle = 2;

	private RelativeLayout mMainListView = null;
	
	int MAX_CHART_TYPE_COUNT = 20;
	int MAX_CHART_STYLE_COUNT = 24;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.chart_grid_list);
		addActionBar();
		
		mMainListView = (RelativeLayout)findViewById(R.id.grid_chart_main_list);
		
		/* grid layout */
		GridView gv_port = (GridView)findViewById(R.id.grid_chart_list);
		GridView gv_land = (GridView)findViewById(R.id.grid_chart_list_land);
		
		// Landscape shows the land grid and hides the portrait one; any other orientation does the
		// reverse.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			settingLayout(gv_land, gv_port);
		}else{
			settingLayout(gv_port, gv_land);
		}
		
		mInterface = EvInterface.getInterface();

		// Without this extra the default is false, so a tap inserts into the sheet instead of
		// returning a result.
		mbPPTChart = getIntent().getBooleanExtra("PPT_CHART", false);

	}
	
	@Override
	protected void onDestroy() {
		// Releases drawables from the whole root view, not just the list, before the activity goes
		// away.
		if(mMainListView != null)
			Utils.unbindDrawables(mMainListView.getRootView());
		super.onDestroy();
	}
	
	/** add the ActionBar*/
	private void addActionBar() {
        /* Show ActionTitleBar */
        mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout );
        mActionTitleBar.setTitle( R.string.dm_sheet_insert_chart );
        
        mActionTitleBar.show();
	}
	
	/**
	 * @brief chart list grid item settings
	 * @param visibleView
	 * @param hideView
	 */
	public void settingLayout(GridView visibleView, GridView hideView) {
		// Hiding the other grid first keeps exactly one grid on screen after a rotation re-binds.
		hideView.setVisibility(View.GONE);
		visibleView.setVisibility(View.VISIBLE);
		
		// The order of this array fixes what each grid position means; only positions 0 to 19 are
		// mapped below, and any extra entry falls to default, keeping type 0 and subtype 1.
		TypedArray imageArr = getResources().obtainTypedArray(R.array.chart_grid_list);
		
		ChartGridAdapter adapter = new ChartGridAdapter(this, ChartGridAdapter.TYPE_CHART_TYPE, imageArr);
		
		visibleView.setAdapter(adapter);
		visibleView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				
				// Each case sets the engine's chart type number and a subtype specific to that
				// type; 3-D cases also set the dimension.
				switch(position) {
					case 0: /* Variable 2-D Column */
						m_nChartType = 0;
						m_bCluster = true;
						m_nSubType = 1;
						break;
					case 1: /* Stack Bar 2-D Column */
						m_nChartType = 0;
						m_bStacked = true;
						m_nSubType = 2;
						break;
					case 2: /* Variable 2-D Bar */
						m_nChartType = 1;
						m_bCluster = true;
						m_nSubType = 1;
						break;
					case 3: /* Stack Bar 2-D Bar */
						m_nChartType = 1;
						m_bStacked = true;
						m_nSubType = 2;
						break;
					case 4: /* 2-D Area */
						m_nChartType = 2;
						m_nSubType = 1;
						break;
					case 5: /* Stack Bar 2-D Line */
						m_nChartType = 5;
						m_bStacked = true;
						m_nSubType = 2;
						break;
					case 6: /* 2-D Line */
						m_nChartType = 5;
						m_nSubType = 1;
						break;
					case 7: /* 2-D Pie */
						m_nChartType = 3;
						m_bCluster = true;
						m_nSubType = 4;
						break;
					case 8: /* 2-D Doughnut */
						m_nChartType = 4;
						m_nSubType = 1;
						break;
					case 9: /* 2-D Spider */
						m_nChartType = 7;
						m_nSubType = 1;
						break;
					case 10: /* 2-D Scatter */
						m_nChartType = 6;
						m_nSubType = 1;
						break;
					case 11: /* Variable 3-D Column */
						m_nChartType = 0;
						m_nDimention = 1;
						m_bCluster = true;
						m_nSubType = 4;
						break;
					case 12: /* Stack Bar 3-D Column */
						m_nChartType = 0;
						m_nDimention = 1;
						m_bStacked = true;
						m_nSubType = 5;
						break;
					case 13: /* Variable 3-D Bar */
						m_nChartType = 1;
						m_nDimention = 1;
						m_bCluster = true;
						m_nSubType = 4;
						break;
					case 14: /* Stack Bar 3-D Bar */
						m_nChartType = 1;
						m_nDimention = 1;
						m_bStacked = true;
						m_nSubType = 5;
						break;
					case 15: /* 3-D Area */
						m_nChartType = 2;
						m_nDimention = 1;
						m_nSubType = 2;
						break;
					case 16: /* Stack Bar 3-D Line */
						m_nChartType = 5;
						m_nDimention = 1;
						m_bStacked = true;
						m_nSubType = 5;
						break;
					case 17: /* 3-D Line */
						m_nChartType = 5;
						m_nDimention = 1;
						m_nSubType = 4;
						break;
					case 18: /* 3-D Pie */
						m_nChartType = 3;
						m_nDimention = 1;
						m_bCluster = true;
						m_nSubType = 7;
						break;
					case 19: /* 3-D Surface */
						m_nChartType = 8;
						m_nDimention = 1;
						m_nSubType = 1;
						break;
					default:
						break;
				}
				
				if( !mbPPTChart )
				{
					// The selection is read at tap time, so the chart covers whatever range is
					// selected when the user picks it.
					m_sCellInfo = mInterface.IGetCellInfo();
					
					/* insert chart process */
					int  nCopiedType =  1;
					// An area chart whose selection is one row across several columns uses copied
					// type 0; for example row 3 to row 3 with columns 1 to 5 gives 0, while any
					// other selection or chart type keeps 1.
					if (m_nChartType == 2 
							&& m_sCellInfo.tSelectedRange.nRow1 == m_sCellInfo.tSelectedRange.nRow2
							&&  m_sCellInfo.tSelectedRange.nCol1 != m_sCellInfo.tSelectedRange.nCol2)
						nCopiedType = 0;

			       
					mInterface.ISheetInsertAllChart(m_nChartType, m_nSubType, m_sCellInfo.tSelectedRange, nCopiedType, 
								null, null, null, m_nLegend, m_nChartStyle, m_bExternData, true);
				}
				else
				{
					Intent intent = new Intent();
					// Stacked takes priority over cluster: stacked line (position 5) gives 1, pie
					// (position 7, cluster) gives 0, doughnut (position 8, neither flag) gives 3.
					int nBarType = 3;
					
					if( m_bStacked )
						nBarType = 1;
					else if( m_bCluster )
						nBarType = 0;		
					else 
						nBarType = 3;
					
					intent.putExtra("PPT_CHART", true);
					intent.putExtra("ChartType", m_nChartType);
					intent.putExtra("nDimention", m_nDimention);
					intent.putExtra("barType", nBarType);
					intent.putExtra("StyleID", m_nChartStyle);
					// A result is set only on the PPT path; the sheet path finishes without
					// calling setResult.
					setResult(RESULT_OK, intent);
				}	
				// Finishing after either path closes the picker once a single chart has been
				// chosen.
				finish();

			}
		});
		// grid view must not take focus
		visibleView.setFocusable(false);
	}
	
	/**
	 * Maps a grid position to a style number: position / 4 + 1 gives the colour group, and the
	 * remainder 0, 1, 2, 3 maps to 0, 1, 3, 5, which is multiplied by 8 and added. For example,
	 * position 6 gives 2 + 3 * 8 = 26, and position 0 gives 1.
	 */
	private int getChartStyle(int aPosition) {
		int nColorStyle = aPosition / 4 + 1;
		int nSubStyle = aPosition % 4;

		switch(nSubStyle) {
			case 0:
				nSubStyle = 0;
				break;
			case 1:
				nSubStyle = 1;
				break;
			case 2:
				nSubStyle = 3;
				break;
			case 3:
				nSubStyle = 5;
				break;
			default:
				break;
		}
		
		int nChartStyle = nColorStyle + (nSubStyle * 8);
		
		return	nChartStyle;
	}
	

	@Override
	public void onBackPressed() {
		// finish() runs before the default back handling.
		finish();	
		super.onBackPressed();
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Rebinds the grid that matches the new orientation, since the activity stays alive
		// through configuration changes.
		onDrawLayout();
	}
	
	
	/**
	 * @brief chart list draw layout
	 */
	public void onDrawLayout() {
		// 0 equals View.VISIBLE, so the grids are re-laid out only while the main list is shown.
		if( 0 == mMainListView.getVisibility() )
		{
			GridView gv_port = (GridView)findViewById(R.id.grid_chart_list);
			GridView gv_land = (GridView)findViewById(R.id.grid_chart_list_land);
			
			if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				settingLayout(gv_land, gv_port);
			}else{
				settingLayout(gv_port, gv_land);
			}
		}
	}
	
	/**
	 * @brief Change Locale 
	 */
	@Override
	public void onLocaleChange(int nLocale){}
	
	/**
	 * Serves one thumbnail per entry of the given TypedArray: the count is the array length, and
	 * an item is its resource id, or 0 if the entry has none.
	 */
	class ChartGridAdapter extends BaseAdapter {
		private Context mContext = null;
		private LayoutInflater mInflater;
		private int mAdapterType;
		private TypedArray mImage;
		
		public static final int TYPE_NONE = 0;
		public static final int TYPE_CHART_TYPE = 1;
		public static final int TYPE_CHART_STYLE = 2;
		
		/**
		 * @brief ChartGridAdapter constructor 
		 * @param context 
		 * @param aAdapterType list type 
		 * @param aImage image resource 
		 */
		public ChartGridAdapter(Context context, int aAdapterType, TypedArray aImage) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			mAdapterType = aAdapterType;
			mImage = aImage;
		}
		
		@Override
		public int getCount() {
			return mImage.length();
		}

		@Override
		public Object getItem(int position) {
			return mImage.getResourceId(position, 0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChartGridHolder holder;
			
			// New cells inflate the layout and cache their child views in a holder on the tag, so
			// recycled cells skip findViewById.
			if(convertView == null) {
				convertView = mInflater.inflate(R.layout.chart_grid_item, null);
				
				holder = new ChartGridHolder();
				holder.mFrame = (FrameLayout)convertView.findViewById(R.id.chart_frame);
				holder.mChartImage = (ImageView) convertView.findViewById(R.id.chart_image);
				
				convertView.setTag(holder);
			} else {
				holder = (ChartGridHolder) convertView.getTag();
			}
			
			// Scale type and image are set on every bind, because a recycled cell may still show a
			// different position's image.
			holder.mChartImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.mChartImage.setImageResource(mImage.getResourceId(position, 0));
			
			return convertView;
		}
	}
	
	/**
	 * Holds the views found once per inflated cell, stored through setTag and read back through
	 * getTag in getView.
	 */
	public class ChartGridHolder {
		FrameLayout mFrame;
		ImageView mChartImage;
	}
	
}
