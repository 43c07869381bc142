/*
 * Shows a chart-style picker of 24 image buttons. The buttons exist twice, once in a portrait
 * layout and once in a landscape layout, and only the layout matching the current orientation is
 * visible. cmdUI reads the current chart from the engine, rebuilds the button thumbnails only when
 * the chart's type fields change, and marks the button for the engine's style code in both
 * layouts. A click clears every button, selects the clicked one and sends its style code through
 * setStyle, using one of two engine call paths chosen by document type. In sheet mode setStyle
 * resends title and border values cached by the last cmdUI, so cmdUI is expected to run first.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

public class EditPanelChartNewStyle extends EditPanelContentBase implements LocaleChangeListener, E.EV_SHEET_CHART_STYLE, E.EV_DOCEXTENSION_TYPE{

	/**
	 * Thumbnail size in dip. updateChartStyleImage subtracts 10 dip from each side; if dipToPixel
	 * scales by 2.0, it asks for 156 - 20 = 136 px square.
	 */
	public final static float STYLE_VIEW_WIDTH_DIP_VALUE = 78f;
	public final static float STYLE_VIEW_HEIGHT_DIP_VALUE = 78f;
	public final static float STYLE_VIEW_PADDING_DIP_VALUE= 5f;
	
	
	/**
	 * Holds 48 button IDs. Indices 0-23 are the portrait buttons in the order 11..14, 21..24 up to
	 * 61..64, and indices 24-47 are the landscape buttons in the same order, so index i and index
	 * i + 24 always show the same style and are updated together.
	 */
	final int[] ButtonID = {R.id.ico_insert_style_chart_11,R.id.ico_insert_style_chart_12,R.id.ico_insert_style_chart_13,R.id.ico_insert_style_chart_14,
							R.id.ico_insert_style_chart_21,R.id.ico_insert_style_chart_22,R.id.ico_insert_style_chart_23,R.id.ico_insert_style_chart_24,
							R.id.ico_insert_style_chart_31,R.id.ico_insert_style_chart_32,R.id.ico_insert_style_chart_33,R.id.ico_insert_style_chart_34,
							R.id.ico_insert_style_chart_41,R.id.ico_insert_style_chart_42,R.id.ico_insert_style_chart_43,R.id.ico_insert_style_chart_44,
							R.id.ico_insert_style_chart_51,R.id.ico_insert_style_chart_52,R.id.ico_insert_style_chart_53,R.id.ico_insert_style_chart_54,
							R.id.ico_insert_style_chart_61,R.id.ico_insert_style_chart_62,R.id.ico_insert_style_chart_63,R.id.ico_insert_style_chart_64,
							
							R.id.ico_insert_style_chart_11_land,R.id.ico_insert_style_chart_12_land,R.id.ico_insert_style_chart_13_land,R.id.ico_insert_style_chart_14_land,
							R.id.ico_insert_style_chart_21_land,R.id.ico_insert_style_chart_22_land,R.id.ico_insert_style_chart_23_land,R.id.ico_insert_style_chart_24_land,
							R.id.ico_insert_style_chart_31_land,R.id.ico_insert_style_chart_32_land,R.id.ico_insert_style_chart_33_land,R.id.ico_insert_style_chart_34_land,
							R.id.ico_insert_style_chart_41_land,R.id.ico_insert_style_chart_42_land,R.id.ico_insert_style_chart_43_land,R.id.ico_insert_style_chart_44_land,	
							R.id.ico_insert_style_chart_51_land,R.id.ico_insert_style_chart_52_land,R.id.ico_insert_style_chart_53_land,R.id.ico_insert_style_chart_54_land,
							R.id.ico_insert_style_chart_61_land,R.id.ico_insert_style_chart_62_land,R.id.ico_insert_style_chart_63_land,R.id.ico_insert_style_chart_64_land};
	
	/**
	 * True only when the activity reports doc type 2. It picks the sheet calls (IGetAllChartInfo,
	 * nChartStyle, IChartTitleInfo) over the other engine calls in cmdUI and setStyle.
	 */
	private boolean	mbSheet = false; 
	private LinearLayout mLChartTypePortrait = null;
	private LinearLayout mLChartTypeLandscape = null;
	/**
	 * Shared by both modes: it holds nMainType in sheet mode and nChartType otherwise. Starting at
	 * -1 makes the first cmdUI build thumbnails unless the engine reports -1.
	 */
	private int nOldMainType = -1;		//이전값 컨트롤해서 계속 썸네일 생성안되도록...
	private int nOldSubType = -1;		//이전값 컨트롤해서 계속 썸네일 생성안되도록...
	/**
	 * nOldSubType is compared only in sheet mode, while nOldb3D and nOldBarType are compared only
	 * in the other branch.
	 */
	private int nOldb3D = -1;		//이전값 컨트롤해서 계속 썸네일 생성안되도록...
	private int nOldBarType = -1;	//이전값 컨트롤해서 계속 썸네일 생성안되도록...
	
	/**
	 * Chart index and title/border flags cached by cmdUI and replayed unchanged by setStyle in
	 * sheet mode. Before the first cmdUI they are 0 and false.
	 */
	private int nChart = 0;
	private boolean	bShowTitle = false; 
	private boolean	bShowBorder = false;
	
	public EditPanelChartNewStyle(EvBaseViewerActivity ebva) {
		super(ebva, R.layout.panel_edit_chart_new_style);

		
		if (2 == ebva.getDocType())
		{
			mbSheet = true; 
		}

		// The inflated layout must contain every ID in ButtonID, because a null from findViewById
		// would throw here.
		for(int i=0; i<ButtonID.length;i++)
		{
			((ImageButton)findViewById(ButtonID[i])).setOnClickListener(btnClickListenr);
		}
		
		mLChartTypePortrait = (LinearLayout)findViewById(R.id.panel_edit_content_linear_potrait);
		mLChartTypeLandscape = (LinearLayout)findViewById(R.id.panel_edit_content_linear_land);
		
		// Portrait is the default. The orientation check below overrides it, and
		// onConfigurationChanged repeats the same switch on rotation.
		mLChartTypeLandscape.setVisibility(View.GONE);
		mLChartTypePortrait.setVisibility(View.VISIBLE);
		
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mLChartTypeLandscape.setVisibility(View.GONE);
			mLChartTypePortrait.setVisibility(View.VISIBLE);;
		}else{
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
			mLChartTypePortrait.setVisibility(View.GONE);
		}
	}

	@Override
	public void cmdUI() {
		
		if(mbSheet)
		{
			// Sheet mode watches main and sub type only. The other branch watches chart type,
			// dimension and bar type instead.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
			
			//이전 값과 비교해서 달라졌을 때만 update함.
			if (m_sChartInfo.nMainType != nOldMainType || m_sChartInfo.nSubType != nOldSubType)
				updateChartStyleImage();
			
			nOldMainType = m_sChartInfo.nMainType;
			nOldSubType = m_sChartInfo.nSubType;
		}else{
			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
			
			//이전 값과 비교해서 달라졌을 때만 update함.
			if (aChart.nChartType != nOldMainType || aChart.nDimension != nOldb3D || aChart.nBarType != nOldBarType){
				updateChartStyleImage();
			}
			
			nOldMainType = aChart.nChartType;
			nOldb3D = aChart.nDimension;
			nOldBarType = aChart.nBarType;
		}
		
		// Title info is fetched in both modes, so the cached nChart and flags are refreshed on
		// every cmdUI, even when the style code comes from IGetBWPChartStyle.
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
		nChart = m_sChartTitleInfo.nChart;
		bShowTitle = m_sChartTitleInfo.bShowTitle;
		bShowBorder = m_sChartTitleInfo.bShowPlotBorder;
		
		int styleBtnID = -1;
		int nSHEET_CHART_STYLE;
		
		if(!mbSheet)
		{
			nSHEET_CHART_STYLE = EvInterface.getInterface().IGetBWPChartStyle();
		}
		else
		{
			nSHEET_CHART_STYLE = m_sChartTitleInfo.nChartStyle;
		}
		
		// Maps a style code to a portrait button index as group * 4 + slot. Codes 1-6 go to slot 0
		// (indices 0, 4, ..., 20), 9-14 to slot 1, 25-30 to slot 2 and 41-46 to slot 3. For
		// example, 27 = 25 + 2 gives group 2, slot 2, so ButtonID[10]. Any other code leaves
		// styleBtnID at -1.
		switch (nSHEET_CHART_STYLE) 
		{
		case 1 :
			styleBtnID = ButtonID[0];
			break;
		case 2 :
			styleBtnID = ButtonID[4];
			break;
		case 3 :
			styleBtnID = ButtonID[8];
			break;
		case 4 :
			styleBtnID = ButtonID[12];
			break;
		case 5 :
			styleBtnID = ButtonID[16];
			break;
		case 6 :
			styleBtnID = ButtonID[20];
			break;
			
		case 9 :
			styleBtnID = ButtonID[1];
			break;
		case 10 :
			styleBtnID = ButtonID[5];
			break;
		case 11 :
			styleBtnID = ButtonID[9];
			break;
		case 12 :
			styleBtnID = ButtonID[13];
			break;
		case 13 :
			styleBtnID = ButtonID[17];
			break;
		case 14 :
			styleBtnID = ButtonID[21];
			break;
			
		case 25 :
			styleBtnID = ButtonID[2];
			break;
		case 26 :
			styleBtnID = ButtonID[6];
			break;
		case 27 :
			styleBtnID = ButtonID[10];
			break;
		case 28 :
			styleBtnID = ButtonID[14];
			break;
		case 29 :
			styleBtnID = ButtonID[18];
			break;
		case 30 :
			styleBtnID = ButtonID[22];
			break;
			
		case 41 :
			styleBtnID = ButtonID[3];
			break;
		case 42 :
			styleBtnID = ButtonID[7];
			break;
		case 43 :
			styleBtnID = ButtonID[11];
			break;
		case 44 :
			styleBtnID = ButtonID[15];
			break;
		case 45 :
			styleBtnID = ButtonID[19];
			break;
		case 46 :
			styleBtnID = ButtonID[23];
			break;
			
		default:
			break;
		}
		
		
		// Walks only the portrait half and mirrors each state onto i + 24. Resource IDs are
		// positive, so -1 matches no button and every button is cleared.
		for(int i=0;i<ButtonID.length/2;i++)
		{
			if(ButtonID[i] == styleBtnID)
			{
				((ImageButton)findViewById(ButtonID[i])).setSelected(true);
				((ImageButton)findViewById(ButtonID[i+24])).setSelected(true);
			}
			else
			{
				((ImageButton)findViewById(ButtonID[i])).setSelected(false);
				((ImageButton)findViewById(ButtonID[i+24])).setSelected(false);
			}
		}

	}
	
	public void updateChartStyleImage()
	{
		// Subtracting 10 dip leaves a margin inside the 78 dip button. Width and height come out
		// equal because both constants are 78.
		int width = Utils.dipToPixel(getContext(), STYLE_VIEW_WIDTH_DIP_VALUE) - Utils.dipToPixel(getContext(), 10f);
		int height = Utils.dipToPixel(getContext(), STYLE_VIEW_HEIGHT_DIP_VALUE) - Utils.dipToPixel(getContext(), 10f);
		
		// Asks the engine for one thumbnail per style (24) at that size, then reads the bitmaps
		// from mEbva.mThumbnailChart. A null slot keeps whatever image the button already had.
		mEbva.mEvInterface.IGetChartThumbnail(ButtonID.length/2,width,height);
			
		for(int i=0;i<ButtonID.length/2;i++)
		{
			if(mEbva.mThumbnailChart[i] != null)
			{
				((ImageButton)findViewById(ButtonID[i])).setImageBitmap(mEbva.mThumbnailChart[i]);
				((ImageButton)findViewById(ButtonID[i+24])).setImageBitmap(mEbva.mThumbnailChart[i]);
			}
		}

	}
	
	public int getStyle(int type) {
		int style = 0;

		return style;
	}

	public void setStyle(final int nIndex) {

		int nStyle = 0;

		// Inverse of the switch in cmdUI. For ID _gs, slot 1 gives g, slot 2 gives 8 + g, slot 3
		// gives 24 + g and slot 4 gives 40 + g; for example, _42 gives 8 + 4 = 12. Portrait and
		// landscape IDs map alike. An unlisted ID leaves nStyle at 0, which is still sent.
		switch (nIndex) {
		case R.id.ico_insert_style_chart_11:
		case R.id.ico_insert_style_chart_11_land:
			nStyle = 1;
			break;
		case R.id.ico_insert_style_chart_12:
		case R.id.ico_insert_style_chart_12_land:
			nStyle = 9;
			break;
		case R.id.ico_insert_style_chart_13:
		case R.id.ico_insert_style_chart_13_land:
			nStyle = 25;
			break;
		case R.id.ico_insert_style_chart_14:
		case R.id.ico_insert_style_chart_14_land:
			nStyle = 41;
			break;
			
		case R.id.ico_insert_style_chart_21:
		case R.id.ico_insert_style_chart_21_land:
			nStyle = 2;
			break;
		case R.id.ico_insert_style_chart_22:
		case R.id.ico_insert_style_chart_22_land:
			nStyle = 10;
			break;
		case R.id.ico_insert_style_chart_23:
		case R.id.ico_insert_style_chart_23_land:
			nStyle = 26;
			break;
		case R.id.ico_insert_style_chart_24:
		case R.id.ico_insert_style_chart_24_land:
			nStyle = 42;
			break;
			
		case R.id.ico_insert_style_chart_31:
		case R.id.ico_insert_style_chart_31_land:
			nStyle = 3;
			break;
		case R.id.ico_insert_style_chart_32:
		case R.id.ico_insert_style_chart_32_land:
			nStyle = 11;
			break;
		case R.id.ico_insert_style_chart_33:
		case R.id.ico_insert_style_chart_33_land:
			nStyle = 27;
			break;
		case R.id.ico_insert_style_chart_34:
		case R.id.ico_insert_style_chart_34_land:
			nStyle = 43;
			break;
			
		case R.id.ico_insert_style_chart_41:
		case R.id.ico_insert_style_chart_41_land:
			nStyle = 4;
			break;
		case R.id.ico_insert_style_chart_42:
		case R.id.ico_insert_style_chart_42_land:
			nStyle = 12;
			break;
		case R.id.ico_insert_style_chart_43:
		case R.id.ico_insert_style_chart_43_land:
			nStyle = 28;
			break;
		case R.id.ico_insert_style_chart_44:
		case R.id.ico_insert_style_chart_44_land:
			nStyle = 44;
			break;
			
		case R.id.ico_insert_style_chart_51:
		case R.id.ico_insert_style_chart_51_land:
			nStyle = 5;
			break;
		case R.id.ico_insert_style_chart_52:
		case R.id.ico_insert_style_chart_52_land:
			nStyle = 13;
			break;
		case R.id.ico_insert_style_chart_53:
		case R.id.ico_insert_style_chart_53_land:
			nStyle = 29;
			break;
		case R.id.ico_insert_style_chart_54:
		case R.id.ico_insert_style_chart_54_land:
			nStyle = 45;
			break;
			
		case R.id.ico_insert_style_chart_61:
		case R.id.ico_insert_style_chart_61_land:
			nStyle = 6;
			break;
		case R.id.ico_insert_style_chart_62:
		case R.id.ico_insert_style_chart_62_land:
			nStyle = 14;
			break;
		case R.id.ico_insert_style_chart_63:
		case R.id.ico_insert_style_chart_63_land:
			nStyle = 30;
			break;
		case R.id.ico_insert_style_chart_64:
		case R.id.ico_insert_style_chart_64_land:
			nStyle = 46;
			break;
		default:
			break;
		}

		CMLog.d("EditPanelChartStyle", "setStyle = " + nStyle);
		if(!mbSheet)
		{
			// Outside sheet mode only the style code is sent.
			mEbva.mEvInterface.ISetChartStyle(nStyle);
		}
		else
		{
			// Chart index, title and plot-border flags come from fields cached by the last cmdUI.
			// Plot-visible-only and chart-border flags are read fresh here. Either way the other
			// settings are resent as the engine last reported them.
			EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
			mEbva.mEvInterface.IChartTitleInfo(nChart, nStyle, bShowTitle, bShowBorder, m_sChartTitleInfo.bPlotVisOnly, m_sChartTitleInfo.bShowChartBorder);
		}
	}
	
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		
		super.onConfigurationChanged(newConfig);
		CMLog.d("PanelLog", "Panel Chart Style onConfigurationChanged");
		
		// Same visibility switch as the constructor. The following cmdUI re-marks the selection in
		// both layouts. Thumbnails are rebuilt only if the chart's type fields changed, since both
		// layouts already share the same bitmaps.
		if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
			
			mLChartTypeLandscape.setVisibility(View.GONE);
			mLChartTypePortrait.setVisibility(View.VISIBLE);;
		}else{
			mLChartTypeLandscape.setVisibility(View.VISIBLE);
			mLChartTypePortrait.setVisibility(View.GONE);;
		}
		
		cmdUI();
	}
	
	private OnClickListener btnClickListenr = new OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
			// Clears all 48 buttons but selects only the clicked view. Its twin in the hidden
			// layout stays unselected until the next cmdUI mirrors the engine's style.
			for(int i=0; i<ButtonID.length;i++)
			{
				((ImageButton)findViewById(ButtonID[i])).setSelected(false);
			}
			
			v.setSelected(true);
			// Every button here is in ButtonID, portrait or landscape, and calls setStyle.
			setStyle(v.getId());
		}
		
	};
	
	/**
	 * The one wrapper used by cmdUI and setStyle, so both read title info through the same engine
	 * call.
	 */
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
	{
		return mEbva.mEvInterface.IGetChartTitleInfo();
	}
}
