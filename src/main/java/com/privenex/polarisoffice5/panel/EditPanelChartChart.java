/*
 * Runs a chart edit panel with 40 image buttons, which are 20 chart styles each shown in a
 * portrait and a landscape layout, plus a row/column swap button and a hidden-cell checkbox.
 * Behaviour splits on mbSheet, which the constructor fixes: sheet documents read and rewrite the
 * whole chart through IGetAllChartInfo and ISheetInsertAllChart, while other documents go through
 * IGetBwpChart and the PPT setter calls. A button click maps to a main type, sub type, bar type
 * and 3D flag and hands them to setChartType. cmdUI runs the reverse mapping in getChartType to
 * highlight the button that matches the engine's current chart. initUI must run before any
 * listener or cmdUI, since it fills the view fields they use.
 */
package com.privenex.polarisoffice5.panel;

import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

public class EditPanelChartChart extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,
                                                                    E.EV_SHEET_CHART_TYPE,
                                                                    E.EV_CHART_BAR_TYPE,
                                                                    E.EV_DOCEXTENSION_TYPE,
                                                                    E.EV_SHEET_CHART_SERIES,
                                                                    E.EV_SHEERT_CHART_DIMENSIONS,
                                                                    E.EV_SHEET_CHART_LEGEND,
                                                                    E.EV_SHEET_CHART_AXIS,
                                                                    E.EV_SHEET_COLUMN_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_BAR_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_PIE_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_AREA_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_LINE_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_SCATTER_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_RADAR_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_DOUGHNUT_SUB_CHART_TYPE,
                                                                    E.EV_SHEET_SURFACE_SUB_CHART_TYPE
{
	// Portrait ids fill indexes 0–19 and landscape ids fill 20–39 in the same order, so index i
	// and i+20 are the same chart style. The click handler and cmdUI both rely on this offset of
	// 20 to select the twin button.
	final int[] ButtonID = { R.id.ico_insert_chart_01,
			R.id.ico_insert_chart_02,
			R.id.ico_insert_chart_03,
			R.id.ico_insert_chart_04,
			R.id.ico_insert_chart_05,
			R.id.ico_insert_chart_06,
			R.id.ico_insert_chart_07,
			R.id.ico_insert_chart_08,
			R.id.ico_insert_chart_09,
			R.id.ico_insert_chart_10,
			R.id.ico_insert_chart_11,
			R.id.ico_insert_chart_12,
			R.id.ico_insert_chart_13,
			R.id.ico_insert_chart_14,
			R.id.ico_insert_chart_15,
			R.id.ico_insert_chart_16,
			R.id.ico_insert_chart_17,
			R.id.ico_insert_chart_18,
			R.id.ico_insert_chart_19,
			R.id.ico_insert_chart_20, 
			R.id.ico_insert_chart_01_land,
			R.id.ico_insert_chart_02_land,
			R.id.ico_insert_chart_03_land,
			R.id.ico_insert_chart_04_land,
			R.id.ico_insert_chart_05_land,
			R.id.ico_insert_chart_06_land,
			R.id.ico_insert_chart_07_land,
			R.id.ico_insert_chart_08_land,
			R.id.ico_insert_chart_09_land,
			R.id.ico_insert_chart_10_land,
			R.id.ico_insert_chart_11_land,
			R.id.ico_insert_chart_12_land,
			R.id.ico_insert_chart_13_land,
			R.id.ico_insert_chart_14_land,
			R.id.ico_insert_chart_15_land,
			R.id.ico_insert_chart_16_land,
			R.id.ico_insert_chart_17_land,
			R.id.ico_insert_chart_18_land,
			R.id.ico_insert_chart_19_land,
			R.id.ico_insert_chart_20_land
			};
	
	// Set in the constructor when the document type is 2; every handler uses it to choose the
	// sheet engine calls over the PPT ones.
	private boolean mbSheet = false;
	
	// Portrait index (0–19) of the last chart-type button clicked; it keeps its value between
	// clicks.
	private int selectedBtnNum = 0;


    // 뷰 오브젝트
    private TextView mTitleType = null;
    private TextView mTitleData = null;
    private Button   mChangeColrow = null;
    private TextView mShowData = null;
    private CheckBox mCheckShowData = null;
    
    private LinearLayout mLChartTypePortrait = null;
    private LinearLayout mLChartTypeLandscape = null;

    
    // 버튼 클릭 리스너1 - 차트 타입 버튼들 클릭 이벤트
    private View.OnClickListener btnClickListenr = new View.OnClickListener()
    {
        // Turns a chart-type button into engine parameters, moves the selection highlight to that
        // style in both layouts, then applies the type through setChartType.
        @Override
        public void onClick(View v)
        {
        	// Every case overwrites main and sub type, but cases that don't set nBarType or b3D
        	// keep 3 and 0. For example, button 05 sends main 2, sub 1, bar 3, 3D 0.
        	int nMainType = 0;
        	int nSubType = 1;
        	int nBarType = 3;
        	int b3D = 0;

        	// 버튼마다 main type, sub type, bar type, 3D 여부 지정
        	switch(v.getId())
        	{
			// Each portrait id shares a case with its landscape twin, so both layouts produce the
			// same parameters and the same selectedBtnNum.
			case R.id.ico_insert_chart_01_land:
			case R.id.ico_insert_chart_01 :
				nMainType = 0;
				nSubType=1; nBarType=0;
				selectedBtnNum = 0;
				break;
			case R.id.ico_insert_chart_02_land:
			case R.id.ico_insert_chart_02 :
				nMainType = 0;
				nSubType=2; nBarType=1;
				selectedBtnNum = 1;
				break;
			case R.id.ico_insert_chart_03_land:
			case R.id.ico_insert_chart_03 :
				nMainType = 1;
				nSubType=1; nBarType=0;
				selectedBtnNum = 2;
				break;
			case R.id.ico_insert_chart_04_land:
			case R.id.ico_insert_chart_04 :
				nMainType = 1;
				nSubType=2; nBarType=1;
				selectedBtnNum = 3;
				break;
			case R.id.ico_insert_chart_05_land:
			case R.id.ico_insert_chart_05 :
				nMainType = 2;
				nSubType=1;
				selectedBtnNum = 4;
				break;
			case R.id.ico_insert_chart_06_land:
			case R.id.ico_insert_chart_06 :
				nMainType = 5;
				nSubType=2; nBarType=1;
				selectedBtnNum = 5;
				break;
			case R.id.ico_insert_chart_07_land:
			case R.id.ico_insert_chart_07 :
				nMainType = 5;
				nSubType=1; nBarType=3;
				selectedBtnNum = 6;
				break;
			case R.id.ico_insert_chart_08_land:
			case R.id.ico_insert_chart_08 :
				nMainType = 3;
				nSubType=4; nBarType=0;
				selectedBtnNum = 7;
				break;
			case R.id.ico_insert_chart_09_land:
			case R.id.ico_insert_chart_09 :
				nMainType = 4; nSubType=1;
				selectedBtnNum = 8;
				break;
			case R.id.ico_insert_chart_10_land:
			case R.id.ico_insert_chart_10 :
				nMainType = 7; nSubType=1; 
				selectedBtnNum = 9;
				break;
			case R.id.ico_insert_chart_11_land:
			case R.id.ico_insert_chart_11 :
				nMainType = 6; nSubType=1;
				selectedBtnNum = 10;
				break;
			case R.id.ico_insert_chart_12_land:
			case R.id.ico_insert_chart_12 :
				nMainType = 0; 
				nSubType=4; 
				// Buttons 12–20 set b3D to 1. Button 13, for example, sends main 0, sub 5, bar 1,
				// 3D 1, which getChartType maps back to index 12 for sheets (sub 5) and for PPT
				// (dimension 1, bar type not 0).
				nBarType=0; b3D = 1;
				selectedBtnNum = 11;
				break;
			case R.id.ico_insert_chart_13_land:
			case R.id.ico_insert_chart_13 :
				nMainType = 0; 
				nSubType=5; 
				nBarType=1; b3D = 1;
				selectedBtnNum = 12;
				break;
			case R.id.ico_insert_chart_14_land:
			case R.id.ico_insert_chart_14 :
				nMainType = 1;
				nSubType=4; 
				nBarType=0; b3D = 1;
				selectedBtnNum = 13;
				break;
			case R.id.ico_insert_chart_15_land:
			case R.id.ico_insert_chart_15 :
				nMainType = 1;
				nSubType=5; 
				nBarType=1; b3D = 1;
				selectedBtnNum = 14;
				break;
			case R.id.ico_insert_chart_16_land:
			case R.id.ico_insert_chart_16 :
				nMainType = 2;
				nSubType=2; b3D = 1;
				selectedBtnNum = 15;
				break;
			case R.id.ico_insert_chart_17_land:
			case R.id.ico_insert_chart_17 :
				nMainType = 5;
				nSubType=5; 
				nBarType = 1; b3D = 1;
				selectedBtnNum = 16;
				break;
			case R.id.ico_insert_chart_18_land:
			case R.id.ico_insert_chart_18 :
				nMainType = 5;
				nSubType=4; 
				nBarType=3; b3D = 1;
				selectedBtnNum = 17;
				break;
			case R.id.ico_insert_chart_19_land:
			case R.id.ico_insert_chart_19 :
				nMainType = 3;
				nSubType=7; nBarType=0; b3D = 1;
				selectedBtnNum = 18;
				break;
			case R.id.ico_insert_chart_20_land:
			case R.id.ico_insert_chart_20 :
				nMainType = 8; nSubType=1; b3D = 1;
				selectedBtnNum = 19;
				break;

        	}
        	// 버튼 deselected
        	for(int i = 0; i < ButtonID.length; i++)
    		{
        		// Clears all 40 buttons first, so only the clicked style stays highlighted.
        		ImageButton btn = (ImageButton)findViewById(ButtonID[i]);
       			btn.setSelected(false);
    		}
			// 버튼 selected
    		if((ImageButton)findViewById(ButtonID[selectedBtnNum]) != null)
    		{
    			((ImageButton)findViewById(ButtonID[selectedBtnNum])).setSelected(true);
    		}
    		// selectedBtnNum + 20 is the same style in the other orientation's layout, so both
    		// layouts agree after a rotation.
    		if((ImageButton)findViewById(ButtonID[selectedBtnNum + 20]) != null)
    		{
    			((ImageButton)findViewById(ButtonID[selectedBtnNum + 20])).setSelected(true);
    		}
    		
    		// Runs after the highlight update, using the parameters chosen above.
    		setChartType(nMainType, nSubType, nBarType, b3D);
        }
    };
    // 버튼 클릭 리스너1 - row, column 스위치 버튼. 숨긴 셀 데이터 포함 스위치 버튼
	private View.OnClickListener mClickListener = new View.OnClickListener()
	{
		// Handles the row/column swap button and clicks on the hidden-cell checkbox.
		@Override
		public void onClick(View v)
		{
            switch( v.getId() )
            {
                case R.id.chartChangeRowCol:
        			// Sheets have no dedicated swap call, so the chart is reinserted with its
        			// series orientation flipped.
        			if(mbSheet)
        			{
        				// Row/Column 교체
						EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
						EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();
                        // Row / Colum 체크변경 SereisIn setting
						
						if (m_sChartInfo.nSeriesIn == 1)
						{
							// Only an exact 1 becomes 0; any other value, including 0, becomes 1.
							m_sChartInfo.nSeriesIn = 0;
						}
						else
						{
							m_sChartInfo.nSeriesIn = 1;
						}

						// Keeps every chart field as read except the flipped nSeriesIn, but takes
						// the range from the cell selection's tSelectedRange, whereas setChartType
						// reuses the chart's own tRange.
						mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, m_sChartInfo.nSubType, m_sCellInfo.tSelectedRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
        			}
        			else
        			{
                        // Row / Colum 교체
        				mEbva.mEvInterface.ISetPPTChartRowColChange();
        			}
                    break;
                case R.id.checkShowDataHideCell:
        			// Only non-sheet documents act on a checkbox click here. The new value is the
        			// inverse of bPlotVisOnly, read fresh from the engine rather than taken from
        			// the checkbox state.
        			if(!mbSheet)
        			{
        				EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
        				mEbva.mEvInterface.ISetPPTChartShowHideData(!aChart.bPlotVisOnly);
        			}
                    break;
                default:
                    break;
            }
		}// END onClick
	};
	
	    // 숨긴 셀 데이터 포함하기 checkbox listner
	    private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener()
	    {
	        // Fires in both document kinds whenever the check state changes, including when cmdUI
	        // calls setChecked with a different value.
	        @Override
	        public void onCheckedChanged(CompoundButton ctlButton, boolean bChecked)
	        {
	        	// Writes the title info back unchanged except for the fifth argument, which gets
	        	// the inverse of the check state, so a checked box asks to include hidden-cell
	        	// data.
	        	EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = mEbva.mEvInterface.IGetChartTitleInfo();
	    		mEbva.mEvInterface.IChartTitleInfo(mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, mChartTitleInfo.bShowTitle, mChartTitleInfo.bShowPlotBorder, !bChecked, mChartTitleInfo.bShowChartBorder);
	        }
	    };

	/**
     * 생성자
     * @param ebva : 문서 Activity
     * @param viewID : layout ID
     */
    public EditPanelChartChart(EvBaseViewerActivity ebva, int viewID)
    {
        super(ebva, viewID);
        
        // mbSheet must be set before initUI, which hides the hidden-cell controls for non-sheet
        // documents. The two section titles are registered with mEditScrollView only after initUI
        // has looked them up.
        if(ebva.getDocType() == 2)
        	mbSheet = true;
        
        // 초기화
        initUI();

        //editscrollview에 호출
        mEditScrollView.addSubTitle(mTitleType);
        mEditScrollView.addSubTitle(mTitleData);
    }
    
    // 구분선 설정
	private void createSeparateView()
	{
		// Only separate_line_01 is styled here; initUI hides that same line for non-sheet
		// documents.
		ArrayList<View> dividerViews = new ArrayList<View>();
		dividerViews.add(findViewById(R.id.separate_line_01));
		Utils.setSeparateLine(getContext(), dividerViews);
	}
 
    // Maps the engine's current chart back to a portrait button index from 0 to 19, inverting the
    // table in btnClickListenr. Returns -1 when chart info is null or the combination has no
    // button. PPT charts are matched by nChartType, nDimension and nBarType; sheet charts by
    // nMainType and nSubType only.
    public int getChartType()
    {
    	int returnVal = -1;
    	int nChartType;
    	int nSubType = 1;
    	int b3D = 0;
    	int nBarType = 0;
    	
    	if(mbSheet == false)
		{
    		EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();
    		if(aChart == null)
    			return returnVal;
    		nChartType = aChart.nChartType;
    		b3D = aChart.nDimension;
    		nBarType = aChart.nBarType;
		}
		else
		{
			EV.GUI_SHEET_ALL_CHART_EVENT m_chartinfo = getChartInfo();
			if(m_chartinfo == null)
				return returnVal;
			nChartType = m_chartinfo.nMainType;
			nSubType = m_chartinfo.nSubType;
		}


		switch(nChartType)
		{
		case 0: 
			
				// For example, PPT type 0 with nDimension 1 and nBarType 0 gives 11, the index of
				// button 12.
				if(false == mbSheet) // PPT
				{
					if(b3D == 1) // 3D
					{
						if(nBarType == 0) //Column
							returnVal = 11;
						else
							returnVal = 12; // Bar
					}
					else // 3D 가 아니면
					{
						if(nBarType == 0) //Column
							returnVal = 0;
						else
							returnVal = 1;  // Bar
					}
				}
				else
				{
					// A sheet sub type without a case leaves -1, so cmdUI highlights no button.
					switch(nSubType)
					{
					case 1:
						returnVal = 0; 
						break;
					case 2:
						returnVal = 1;
						break;
					case 4:
						returnVal = 11;
						break;
					case 5:
						returnVal = 12;  // Bar
						break;
					}
				}
			break;
			
		case 1:   
			
				if(false == mbSheet)  // PPT
				{
					if(b3D == 1) // 3D
					{
						if(nBarType == 0) //Column
							returnVal = 13;
						else
							returnVal = 14; // Bar
					}
					else // 3D 가 아니면
					{
						if(nBarType == 0) //Column
							returnVal = 2;
						else
							returnVal = 3;  // Bar
					}
				}
				else
				{
					switch(nSubType)
					{
					case 1:
						returnVal = 2;
						break;
					case 2:
						returnVal = 3;
						break;
					case 4:
						returnVal = 13;
						break;
					case 5:
						returnVal = 14;
						break;
					}
				}
			break;
			
		case 2:
			
				if(false == mbSheet)  // PPT
				{
					if(b3D == 1) // 3D
						returnVal = 15;
					else
						returnVal = 4;
				}
				else
				{
					switch(nSubType)
					{
					case 1:
						returnVal = 4;
						break;
					case 2:
						returnVal = 15;
						break;
					}
				}
			break;
			
		case 5:
			
				if(false == mbSheet)  // PPT
				{
					if(b3D == 1) // 3D
					{
						// Type 5 tests for bar type 3, unlike types 0 and 1, which test for 0,
						// matching buttons 07 and 18, which send bar type 3.
						if(nBarType == 3)
							returnVal = 17;
						else
							returnVal = 16;
					}
					else // 3D 가 아니면
					{
						if(nBarType == 3)
							returnVal = 6;
						else
							returnVal = 5;
					}
				}
				else
				{
					switch (nSubType)
					{
					case 1:
						returnVal = 6;
						break;
					case 2:
						returnVal = 5;
						break;
					case 4:
						returnVal = 17;
						break;
					case 5:
						returnVal = 16;
						break;
					} 
				}
			break;
			
		case 3:
			
				if(false == mbSheet)  // PPT
				{
					if(b3D == 1) // 3D
					{
						returnVal=18; 
					}
					else
					{
						returnVal=7;  
					}
				}
				else
				{
					// On sheets, type 3 recognises only sub types 4 and 7, the values buttons 08
					// and 19 send; PPT decides by the 3D flag instead.
					switch (nSubType)
					{
					case 4:
						returnVal=7;  
						break;
					case 7:
						returnVal=18; 
						break;
					}
				}
			break;
			
		// Types 4, 7, 6 and 8 each have a single button and match in both document kinds whatever
		// the sub type or 3D flag.
		case 4:
			returnVal=8;
			break;
			
		case 7:
			returnVal=9;
			break;
			
		case 6:
			returnVal=10;
			break;
		case 8:
			returnVal=19;
			break;

		}// switch(nChartType)

    	return returnVal;
    }

	@Override
	public void initUI()
	{      
	    // Both layouts are looked up and wired; only the one for the current orientation is shown,
	    // and onConfigurationChanged swaps them later.
	    mLChartTypePortrait = (LinearLayout)findViewById(R.id.chart_type_portait);
	    mLChartTypeLandscape = (LinearLayout)findViewById(R.id.chart_type_landscape);
	    mLChartTypeLandscape.setVisibility(View.GONE);
	    mLChartTypePortrait.setVisibility(View.VISIBLE);
	    if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
	    {
	    	mLChartTypeLandscape.setVisibility(View.GONE);
	    	mLChartTypePortrait.setVisibility(View.VISIBLE);
	    }
	    else
	    {
	    	mLChartTypeLandscape.setVisibility(View.VISIBLE);
	    	mLChartTypePortrait.setVisibility(View.GONE);
	    }
        ImageButton btn;
        // 버튼 클릭 리스너1 : 차트타입2D버튼들2개씩,3D버튼들2개씩
		for (int i = 0; i < ButtonID.length; i++){
			btn = ((ImageButton)findViewById(ButtonID[i]));
			btn.setOnClickListener(btnClickListenr);
		}
        mTitleType = (TextView)findViewById(R.id.anchor_chart_type);
        mTitleData = (TextView)findViewById(R.id.anchor_chart_data); 
        mShowData = (TextView)findViewById(R.id.chartShowDataHideCell); 
        mChangeColrow = (Button)findViewById(R.id.chartChangeRowCol); 
        mChangeColrow.setOnClickListener(mClickListener);
        mCheckShowData = (CheckBox)findViewById(R.id.checkShowDataHideCell);
        mCheckShowData.setOnCheckedChangeListener(mCheckListner);
        // The checkbox has both a check-change and a click listener; a tap toggles first, firing
        // mCheckListner, then runs mClickListener.
        mCheckShowData.setOnClickListener(mClickListener);
        createSeparateView();
        
        // Non-sheet documents lose the hidden-cell controls and the separator, and show the margin
        // view in their place.
        if(false == mbSheet)
        {
        	mShowData.setVisibility(View.GONE);
        	mCheckShowData.setVisibility(View.GONE);
        	this.findViewById(R.id.checkShowDataHideCellForm).setVisibility(View.GONE);
        	this.findViewById(R.id.separate_line_01).setVisibility(View.GONE);
        	this.findViewById(R.id.linearDocPptMargin).setVisibility(View.VISIBLE);
        }
	}

	// Resyncs the panel with the engine: highlights the current chart style and sets the enabled
	// and checked state of the row/column and hidden-cell controls.
	@Override
	public void cmdUI()
	{      
        EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo;

        int nIndex = getChartType();
        boolean bRet = false;
        
    	for(int i = 0; i < ButtonID.length; i++)
    		((ImageButton)findViewById(ButtonID[i])).setSelected(false);
        // -1 from getChartType leaves every button unselected.
        if(nIndex != -1)
        {
        	((ImageButton)findViewById(ButtonID[nIndex])).setSelected(true);
        	if( ( (ImageButton)findViewById(ButtonID[nIndex+20]) != null) )
        		((ImageButton)findViewById(ButtonID[nIndex+20])).setSelected(true);
        }
       	if(false == mbSheet)
       	{
       		EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart(); 
       		
       		Log.d("CHARTPANEL", "aChart.bExistHideCell = " + aChart.bExistHideCell);
       		
       		// The hidden-cell checkbox is usable only when the chart has hidden cells; otherwise
       		// it is disabled and unchecked.
       		if(aChart.bExistHideCell)
       		{
       			mShowData.setEnabled(true);
       			mCheckShowData.setEnabled(true);
       			mCheckShowData.setChecked(!aChart.bPlotVisOnly);
       		}
       		else
       		{
       			mShowData.setEnabled(false);
       			mCheckShowData.setEnabled(false);
       			mCheckShowData.setChecked(false);
       		}
       		

       		mChangeColrow.setEnabled(true);
       		// Same rule as setChartType: type 8 with hidden cells disables the row/column swap.
       		if(aChart.bExistHideCell && aChart.nChartType == 8)
       			mChangeColrow.setEnabled(false);
       		// bRet is never changed, so chart type 10 disables every chart-type button, and
       		// nothing in this class enables them again.
       		if(aChart.nChartType == 10)
       		{
       			for(int i=0; i<ButtonID.length; i++)
       				((ImageButton)findViewById(ButtonID[i])).setEnabled(bRet);
       		}
       		
       		int nSerialCnt = aChart.nSerialCnt;
        }
       	else
       	{
       		 m_sChartInfo = getChartInfo();
             // For sheets the check state always mirrors the inverse of bPlotVisOnly, with no
             // hidden-cell test.
             mCheckShowData.setChecked(!m_sChartInfo.bPlotVisOnly?true:false);
       	}
	}
	
	@Override
	public void  setData()
	{
	}
	
	// Ignores type and refreshes everything through cmdUI.
	@Override
	public void updateUI(int type)
	{      
		cmdUI();
	}
	
	// The PPT path sends only the type, 3D flag and bar type through ISetBwpChart, passing null or
	// 0 for the other arguments. The sheet path re-reads the chart and reinserts it with only main
	// and sub type replaced, keeping its range, orientation, titles, legend and style.
	public void setChartType(int nMainType, int nSubType, int nBarType, int b3D)  
	{
		if(false == mbSheet) // PPT 인 경우에는 
		{
	        CMLog.d("EvBaseEditorActivity", "OnEP_Chart_Type = " + nMainType);

			EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();  
			// Re-enabled on each change so that leaving type 8 undoes an earlier disable.
			mChangeColrow.setEnabled(true);
			if(aChart.bExistHideCell && nMainType == 8)
				mChangeColrow.setEnabled(false);
			
	        mEbva.mEvInterface.ISetBwpChart(1, nMainType, null, null, null, 0, 0, 0, null, null, null, 0, b3D, nBarType, 0);
		}
		else
		{
			mEbva.mEvInterface.IGetCellInfo();
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();

	        mEbva.mEvInterface.ISheetInsertAllChart(nMainType, nSubType,m_sChartInfo.tRange, m_sChartInfo.nSeriesIn, m_sChartInfo.szTitle, m_sChartInfo.szXAxis, m_sChartInfo.szYAxis, m_sChartInfo.nLegend, m_sChartInfo.nChartStyle, m_sChartInfo.bExternData, m_sChartInfo.bPlotVisOnly);
		}			
	}

    // Called by getChartType and cmdUI; returns whatever IGetAllChartInfo gives, and getChartType
    // treats null as no chart.
    public EV.GUI_SHEET_ALL_CHART_EVENT getChartInfo()
	{
		return mEbva.mEvInterface.IGetAllChartInfo();
	}

    // Repeats initUI's orientation choice for the new configuration; the button selection carries
    // over because both layouts were highlighted together.
    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        CMLog.d("CHARTPANEL", "Panel Chart Chart onConfigurationChanged");

        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
        	mLChartTypePortrait.setVisibility(View.VISIBLE);
        	mLChartTypeLandscape.setVisibility(View.GONE);
        }
        else
        {
        	mLChartTypePortrait.setVisibility(View.GONE);
        	mLChartTypeLandscape.setVisibility(View.VISIBLE);
        }
    }
    
    // Reloads the panel's own texts from resources after the base class has handled its part.
    @Override
	public void onLocaleChanged()
	{
    	super.onLocaleChanged();
    	
    	mTitleType.setText(R.string.dm_chart_type);
    	mTitleData.setText(R.string.dm_chart_data);
    	mChangeColrow.setText(R.string.dm_chart_change_rowcol);
    	mShowData.setText(R.string.dm_chart_show_hiddencell_data);
	}
    // Names for sheet chart main types, such as 5 for AREA and 8 for SURFACE; the button table and
    // getChartType use the same numbers as literals.
    public interface EV_SHEET_CHART_TYPE
       {
       	int eEV_SHEET_CHART_TYPE_COLUMN      =    0;
        int eEV_SHEET_CHART_TYPE_BAR         =    1;
        int eEV_SHEET_CHART_TYPE_PIE         =    2;
        int eEV_SHEET_CHART_TYPE_LINE        =    3;
        int eEV_SHEET_CHART_TYPE_SCATTER     =    4;
        int eEV_SHEET_CHART_TYPE_AREA        =    5;
        int eEV_SHEET_CHART_TYPE_DOUGHNUT    =    6;
        int eEV_SHEET_CHART_TYPE_RADAR       =    7;
        int eEV_SHEET_CHART_TYPE_SURFACE     =    8;
        int eEV_SHEET_CHART_TYPE_BUBBLE      =    9;
        int eEV_SHEET_CHART_TYPE_COMBINATION =    10;
        int eEV_SHEET_CHART_TYPE_STEP        =    11;
        int eEV_SHEET_CHART_TYPE_NODEFINE    =    12;
       }

}
