/*
 * Builds the chart format panel and keeps its widgets in step with the document engine. The
 * controls cover borders, effect flags, font face and size ratio, and data-label number format.
 * cmdUI reads the engine state through mEbva.mEvInterface and sets the checkboxes, lists and wheel
 * to match. User actions flow the other way: clicks and handler messages turn into mCmd Set...
 * commands or direct interface setters. Sheet documents (mbSheet) use the title, style and
 * data-label info calls, while other documents use the PPT border and chart effect calls. The
 * constructor runs initUI, which binds every widget and fills the font lists, so cmdUI and the
 * handlers depend on it having run first.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

/**
 * The panel's state is split between widget fields bound in initUI and values cached from the
 * engine (mFontFace, mFontRatio, m_FaceList). cmdUIForFont and setFontSize refresh these cached
 * values before they are used.
 */
public class EditPanelChartFormat extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,E.EV_DOCEXTENSION_TYPE, E.EV_SHEET_CHART_FONTLIST_TYPE, E.EV_SHEET_CHART_FONT_SIZE, E.EV_CHART_EFFECT
{
    /**
     * Border indices passed both to setChartFormatBorder and to
     * IGetPPTChartBorder/ISetPPTChartBorder, so the frame and plot boxes share one code path.
     */
    public static final int CHART_BORDER_FRAME = 1;
    public static final int CHART_BORDER_PLOT = 0;
    public static final int DEFAULT_STYLE_NUM = 2;
    public static final int SHEET_STYLE_BEVEL = 26;
    public static final int SHEET_STYLE_BORDER = 10;
    public static final int SHEET_STYLE_DARKBG = 42;

    /**
     * Set once in the constructor and never changed; it chooses the sheet or non-sheet engine
     * calls in cmdUI, setChartFormatBorder, setChartEffect and onLocaleChanged.
     */
    private boolean mbSheet = false;
	
    private CheckBox mOutlineFrameChart = null;
    private CheckBox mOutlinePlotChart = null;
    private CheckBox mOutlineData = null;
    private CheckBox	mEffectCube = null;
    private CheckBox mDarkBg = null;
	private CheckBox mShowOriData = null;
	private WheelButton mNumberSpin = null;
	private PanelList mNegaNumberList = null;
	private PanelButtonImage mFontSize = null;
	private PanelList mFontFaceList = null;
	/**
	 * Reused by cmdUIForFont for two things in turn: first the font face list index, then the size
	 * index, which is reset to 2 in between.
	 */
	private int selectedListIndex = 0;
	
	public EditPanelChartFormat(EvBaseViewerActivity ebva, EditPanelCommand cmd) {
		super(ebva, cmd, R.layout.panel_edit_chart_format);
		// Anchor ids and their title strings are given in the same order (border, effect, font
		// face, numbers), so each anchor gets the matching title.
		super.setAncherText(R.id.anchor_chart_format_outline, R.id.anchor_chart_format_effect, R.id.anchor_chart_format_fontface, R.id.anchor_chart_format_numbers, 0);
		super.setAncherTextRes(R.string.dm_border, R.string.dm_effect, R.string.dm_font_face, R.string.dm_format_number, 0);

        // doc type 2: sheet document
        if(2 == ebva.getDocType())
        {
            mbSheet = true;
        }
        
        // Binds the widgets before the anchors are registered, so every field used by cmdUI and
        // the handlers is set by the time the constructor returns.
        initUI();
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_outline));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_effect));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_fontface));
        mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_format_numbers));
	}
	
	private int nDecPlaces;
	private int nNegativeType;
	private int bEnableNumFmt;
	/**
	 * Fallback names used by cmdUIFontFace when a face is not in the engine's list; entries at
	 * indexes 8 to 10 select list positions 5 to 7 (i - 3), and lower indexes select their own
	 * index.
	 */
	private String[] mFontSet = {
			"Times New Roman",
			"Arial",
			"Tahoma",
			"Courier New",
			"Verdana",
			"Gulim",
			"Dotum",
			"Batang",
			"굴림",
			"돋움",
			"바탕"
	};

    //================================================================
    //						initUI();
    //----------------------------------------------------------------
    @Override public void initUI()
    {
    	 // Border | chartFrame
        mOutlineFrameChart = (CheckBox) findViewById(R.id.checkframeborderChart);
        mOutlinePlotChart = (CheckBox) findViewById(R.id.checkPlotBorderChart);
        mOutlineData = (CheckBox) findViewById(R.id.checkOutlineData);
        mEffectCube = (CheckBox) findViewById(R.id.checkShowCube);
        mDarkBg = (CheckBox) findViewById(R.id.checkDarkBg);
        
        mOutlineFrameChart.setOnCheckedChangeListener(mCheckListner);
        mOutlinePlotChart.setOnCheckedChangeListener(mCheckListner);
        mOutlineData.setOnCheckedChangeListener(mCheckListner);
        mEffectCube.setOnCheckedChangeListener(mCheckListner);
        mDarkBg.setOnCheckedChangeListener(mCheckListner);
        
        // Engine commands are sent from clicks rather than checked changes, because Android's
        // setChecked does not fire onClick; the setChecked calls in cmdUI and cmdUIForEffect
        // therefore only update the display and send nothing back.
        mOutlineFrameChart.setOnClickListener(clickListener);
        mOutlinePlotChart.setOnClickListener(clickListener);
        mOutlineData.setOnClickListener(clickListener);
        mEffectCube.setOnClickListener(clickListener);
        mDarkBg.setOnClickListener(clickListener);
        
        // Starts at 1.0, the middle entry of mFontRatioSet, until makeFontData or cmdUIForFont
        // reads the real ratio from the engine.
        mFontRatio = (float) 1.0;
        mFontSize = (PanelButtonImage) findViewById(R.id.chartfontsize);
        // setFontSize accepts positions 1 to 5, one for each entry of mFontRatioSet.
        mFontSize.initImageTitle(5, true, R.array.chart_font_size_list, R.string.dm_size);
        // Size choices reach mHandler with what = EDIT_FONT_SIZE and the chosen position in arg1.
        mFontSize.addHandler(mHandler, EDIT_FONT_SIZE);
        
        // Must run before any EDIT_FONT_NAME message arrives, because mHandler indexes m_FaceList,
        // which this call fills.
        makeFontData();
        
        // Font | Chart
        mFontFaceList = (PanelList) findViewById(R.id.chartfontface);
        mFontFaceList.initializeFontface();
        mFontFaceList.addHandler(mHandler, EDIT_FONT_NAME);
        
        
        // Sheet | numbers 
        mShowOriData = (CheckBox) findViewById(R.id.checkOriData);
        mShowOriData.setOnCheckedChangeListener(mCheckListner);
        mShowOriData.setOnClickListener(clickListener);
        mNumberSpin = (WheelButton) findViewById(R.id.chartNumberSpin);
        mNegaNumberList = (PanelList) findViewById(R.id.chartNegaNumber);
        mNegaNumberList.initializeNumber();
        // Negative-number choices reach mHandler under NEGAIVE_NUMBERS, and arg1 is stored
        // directly as the engine's negative type.
        mNegaNumberList.addHandler(mHandler, NEGAIVE_NUMBERS);
        createSeparateView();
    }
    
    /**
     * Gathers the four separator views in layout order and hands them to Utils.setSeparateLine as
     * one list.
     */
    private void createSeparateView() {
		ArrayList<View> referenceViews = new ArrayList<View>();
		referenceViews.add(findViewById(R.id.separate_line_01));
		referenceViews.add(findViewById(R.id.separate_line_02));
		referenceViews.add(findViewById(R.id.separate_line_03));
		referenceViews.add(findViewById(R.id.separate_line_04));
	
		Utils.setSeparateLine(getContext(), referenceViews);
    }
    
    private ArrayList<String> mFontData;
    static final int CHAR_FONT_FACE = 0;
    static final int CHAR_FONT_SIZE = 1;
    static final int CHAR_NEGA_NUMBER = 2;
	/**
	 * Number of slots in CHART_FONTDATA.fNames that are scanned for the first non-empty font name.
	 */
	static final int BORA_CHART_FONT_ELEMENTS_SIZE = 6;
    private String mFontFace;
    private float mFontRatio;
    private String[] m_FaceList;
    /**
     * Copies the engine's used-font names into mFontData in the same order as m_FaceList, so one
     * index refers to the same face in both; cmdUIFontFace depends on the two lists having the
     * same length.
     */
    private void makeFontData() {
        EV.CHART_FONTDATA m_sChartFontData;
        // Clears the list on repeat calls so the names are not added twice.
        if (mFontData == null) {
            mFontData = new ArrayList<String>();
        } else {
            mFontData.clear();
        }

        m_sChartFontData = getChartFontName();
        m_FaceList = getChartFontNameList();
        // After this loop, mFontFace holds the first non-empty name, or the sixth slot's value if
        // all six are empty. mFontRatio is set to the same fRatio on every pass.
        for (int i = 0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++) {
            mFontFace = m_sChartFontData.fNames[i];
            mFontRatio = m_sChartFontData.fRatio;
            if (mFontFace.compareTo("") != 0)
                break;
        }

        if (mFontFace != null && mFontFace.length() > 0) {
            int facecnt = m_FaceList.length;
            for (int i = 0; i < facecnt; i++) {
                if (m_FaceList[i].length() == 0)
                    break;
                if (m_FaceList[i].equalsIgnoreCase(mFontFace))
                    break;
            }
        }

        for (int i = 0; i < m_FaceList.length; i++) {
            mFontData.add(m_FaceList[i]);
        }
    }

    /**
     * Case-insensitive lookup, first in mFontData, then in mFontSet. For example, a face that
     * exists only as mFontSet[9] selects position 6. If neither list matches, the current
     * selection is left unchanged.
     */
    private void cmdUIFontFace(String newFontFace) {
        for (int i = 0; i < m_FaceList.length; i++) {
            if (mFontData.get(i).equalsIgnoreCase(newFontFace)) {
                mFontFaceList.setSelection(i);
                return;
            }
        }
        for (int i = 0; i < mFontSet.length; i++) {
            if (mFontSet[i].equalsIgnoreCase(newFontFace)) {
                if (i > 7) {
                    mFontFaceList.setSelection(i - 3);
                } else {
                    mFontFaceList.setSelection(i);
                }
                return;
            }
        }
    }
    /**
     * Five size ratios in ascending order; setFontSize maps positions onto them, and cmdUIForFont
     * maps a ratio back to an index.
     */
    private float[] mFontRatioSet = {(float)0.5, (float)0.75, (float)1.0, (float)1.25, (float)1.5};
    /**
     * Converts a 1-based size position to a ratio and sends it with the current face, so only the
     * size changes. Positions outside 1 to 5 are ignored. With the standard UI, position 2 gives
     * index 1 (0.75); otherwise the order is reversed, so position 2 gives index 3 (1.25).
     */
    private void setFontSize(int position) {
    	int nFontRatioSetIndex;

    	if ((position < 1) || (position > mFontRatioSet.length)) {
            return;
        }

        // Reads the face again from the engine so the command keeps whatever face is current, not
        // a stale cached value.
        EV.CHART_FONTDATA m_sChartFontData = getChartFontName();
        m_FaceList = getChartFontNameList();
        for (int i = 0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++) {
            mFontFace = m_sChartFontData.fNames[i];
            if (mFontFace.compareTo("") != 0)
                break;
        }

        if (CMModelDefine.B.USE_STANDARD_UI()) {
        	nFontRatioSetIndex = position - 1;
        } else {
        	nFontRatioSetIndex = mFontRatioSet.length-position;
        }
        mFontRatio = mFontRatioSet[nFontRatioSetIndex];
        setChartFontInfo(mFontFace, mFontRatio);
    }
    
	@Override
	public void onLocaleChanged() {
        super.onLocaleChanged();

        // The decimal places title is only set for sheets; other document types leave the wheel
        // title as it is.
        if(mbSheet)
        {
        	// Number Title
            mNumberSpin.setTitle(R.string.dm_enter_decimal_places, 0);
        }
        
		TextView tv;
		
		tv = (TextView) findViewById(R.id.chartOriData);
		if(tv != null) {
			tv.setText(R.string.string_panel_chart_initial_value);
		}
		
		mFontSize.onLocaleChanged();
        mFontFaceList.onLocaleChanged();
		
        tv = (TextView) findViewById(R.id.chartDarkBg);
		if(tv != null) {
			tv.setText(R.string.dm_chart_darkbg);
		}
        tv = (TextView) findViewById(R.id.chartframeborderChart);
		if(tv != null) {
			tv.setText(R.string.dm_chart_border);
		}
        tv = (TextView) findViewById(R.id.chartPlotBorderChart);
		if(tv != null) {
			tv.setText(R.string.dm_plot_border);
		}
        tv = (TextView) findViewById(R.id.chartOutlineData);
		if(tv != null) {
			tv.setText(R.string.dm_chart_data_border);
		}
		
        tv = (TextView) findViewById(R.id.chartShowCube);
		if(tv != null) {
			tv.setText(R.string.dm_chart_show_data_cube);
		}

        tv = (TextView) findViewById(R.id.chartNegNumText);
		if(tv != null) {
			tv.setText(R.string.dm_number_negative_numbers);
		}
		
		tv = (TextView) findViewById(R.id.chartfontname);
		if(tv != null) {
			tv.setText(R.string.dm_font_face);
		}

	}

    
    //================================================================
    //						setData();
    //----------------------------------------------------------------
	@Override
	public void setData() {
		
	}
    
    //================================================================
    //						cmdUI();
    //----------------------------------------------------------------
	@Override
	public void cmdUI() 
	{
        if(mbSheet)
        {
            EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo = getChartTitleInfo();
            EV.GUI_SHEET_CHART_STYLEINFO_EVENT m_sChartStyleInfo = getChartStyleInfo();
            
            if(m_sChartTitleInfo.bShowChartBorder)
            	mOutlineFrameChart.setChecked(true);
            else
            	mOutlineFrameChart.setChecked(false);
            
            if(m_sChartTitleInfo.bShowPlotBorder)
                mOutlinePlotChart.setChecked(true);
            else
            	mOutlinePlotChart.setChecked(false);
            
            // nCharteffect uses the same bit flags as setChartEffect: 1 for data border, 2 for
            // cube, 4 for dark background.
            cmdUIForEffect(m_sChartStyleInfo.nCharteffect);
            
        }
        else
        {
            // Non-sheet documents ask the engine about each border separately, using the
            // CHART_BORDER_* indices.
            if(mEbva.mEvInterface.IGetPPTChartBorder(CHART_BORDER_FRAME))
            	mOutlineFrameChart.setChecked(true);
            else
            	mOutlineFrameChart.setChecked(false);
            
            if(mEbva.mEvInterface.IGetPPTChartBorder(CHART_BORDER_PLOT))
            	mOutlinePlotChart.setChecked(true);
            else
            	mOutlinePlotChart.setChecked(false);

            cmdUIForEffect(mEbva.mEvInterface.IGetChartEffect());
        }
        
        // cmdUIForFont also calls chartNumbers at its end, so the number widgets are rebuilt twice
        // during each cmdUI.
        cmdUIForFont();
        chartNumbers();
	}
	
	/**
	 * Selects the face in two passes. The first is an exact, case-sensitive match against the
	 * engine's list; if it finds nothing, selectedListIndex keeps its previous value. The second,
	 * cmdUIFontFace, may then override that with a case-insensitive match. The ratio is then
	 * mapped to the largest index whose value does not exceed it: for example, 1.1 gives index 2
	 * (1.0), and 0.8 gives index 1.
	 */
	public void cmdUIForFont()
	{
		EV.CHART_FONTDATA m_sChartFontData = getChartFontName();
		String[] str_font_list = getChartFontNameList();
	    mFontRatio = m_sChartFontData.fRatio;

	    for (int i = 0; i < BORA_CHART_FONT_ELEMENTS_SIZE; i++)
	    {
	        mFontFace = m_sChartFontData.fNames[i];
	        if ( mFontFace.compareTo("") != 0 )
	            break;
	    }

	    for ( int i = 0; i < str_font_list.length; i++ )
	    {
	        String text = str_font_list[i];
	        if (text.compareTo(mFontFace) == 0 )
	        {
	            selectedListIndex = i;
	            break;
	        }
	    }
	    mFontFaceList.setSelection(selectedListIndex);
	    
	    cmdUIFontFace(mFontFace);
	    
	    selectedListIndex = 2;
	    
	    
	    if(mFontRatio >= mFontRatioSet[4])
	    {
	        selectedListIndex = 4;
	    }
	    else if(mFontRatio <= mFontRatioSet[0])
	    {
	        selectedListIndex = 0;
	    }
	    else
	    {
	        for(int i = mFontRatioSet.length-1; i >= 0; i--)
	        {
	            if(mFontRatio >= mFontRatioSet[i])
	            {
	                selectedListIndex = i;
	                break;
	            }
	        }
	    }
	    // The non-standard UI lists sizes in reverse, mirroring setFontSize: index 1 is shown at
	    // selection 3.
	    if (CMModelDefine.B.USE_STANDARD_UI())
	        mFontSize.setSelection(selectedListIndex);
	    else
	        mFontSize.setSelection(mFontRatioSet.length - 1 - selectedListIndex);
	    chartNumbers();
	}
	
	/**
	 * All three boxes are cleared first, so any flag that is absent ends up unchecked. For
	 * example, nType 5 checks data border and dark background and leaves the cube unchecked.
	 */
	public void cmdUIForEffect(int nType)
	{
	    mOutlineData.setChecked(false);
	    mEffectCube.setChecked(false);
	    mDarkBg.setChecked(false);
	    
	    if((nType & 0x1) == 0x1)
	        mOutlineData.setChecked(true);
	    
	    if((nType & 0x2) == 0x2)
	        mEffectCube.setChecked(true);
	    
	    if((nType & 0x4) == 0x4)
	        mDarkBg.setChecked(true);
	}
	
	/**
	 * For sheets, changes one flag in the fetched title info and sends the whole structure back
	 * with code 83, leaving the other fields unchanged; an unknown nType still sends the structure
	 * as it was. For other documents, it flips the engine's current border value and does not use
	 * bShowBorder.
	 */
	public void setChartFormatBorder(int nType, boolean bShowBorder)
	{
	    if(mbSheet)
	    {
	        EV.GUI_SHEET_CHART_TITLEINFO_EVENT mChartTitleInfo = mEbva.mEvInterface.IGetChartTitleInfo();
	            
	        switch(nType)
	        {
	            case CHART_BORDER_PLOT:
	                if(bShowBorder)
	                    mChartTitleInfo.bShowPlotBorder = true;
	                else
	                    mChartTitleInfo.bShowPlotBorder = false;
	                break;
	            case CHART_BORDER_FRAME:
	                if(bShowBorder)
	                    mChartTitleInfo.bShowChartBorder = true;
	                else
	                    mChartTitleInfo.bShowChartBorder = false;
	                break;
	        }
	        
	       mCmd.SetChartTitleInfo(83, mChartTitleInfo.nChart, mChartTitleInfo.nChartStyle, mChartTitleInfo.bShowTitle, mChartTitleInfo.bShowPlotBorder, mChartTitleInfo.bPlotVisOnly, mChartTitleInfo.bShowChartBorder);
	    }
	    else
	    {
	        mEbva.mEvInterface.ISetPPTChartBorder(nType, !( mEbva.mEvInterface.IGetPPTChartBorder(nType) ));
	    }
	}
	
	
    //================================================================
    //						Chart style 설정 함수
    //----------------------------------------------------------------
	public EV.CHART_FONTDATA getChartFontName()
	{
		EV.CHART_FONTDATA m_sChartFontData = mEbva.mEvInterface.IGetChartFontData();
		return m_sChartFontData;
	}

	public String[] getChartFontNameList()
	{
		String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames();
		return str_font_list;
	}
	
	/**
	 * Face and ratio always travel together, so each caller passes the current value of the one it
	 * is not changing.
	 */
	public void setChartFontInfo(String fontName, float fontRatio )
	{
		mCmd.SetChartFontInfo(82, fontName, fontRatio);
	}
    
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
	{
        return mEbva.mEvInterface.IGetChartTitleInfo();
	}
	
    public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT getChartDataLabelInfo()
    {
    	return mEbva.mEvInterface.IGetChartDataLabelInfo();
    }
    public EV.GUI_SHEET_CHART_STYLEINFO_EVENT getChartStyleInfo()
    {
    	return mEbva.mEvInterface.IGetChartStyleInfo();
    }
	
//	_____________________________________________________________
//	|			ChartFormat View								|
//	------------------------------------------------------------
	private static final int EDIT_FONT_NAME 	= 0;
	private static final int EDIT_FONT_SIZE 	= 1;
	private static final int NEGAIVE_NUMBERS	= 2;
	/**
	 * By the time onClick runs, the checkbox already shows its new state. Effect clicks pass a
	 * flag, but setChartEffect rebuilds the mask from all three boxes. Checking "original data"
	 * sends bEnableNumFmt 0, and unchecking it sends 1.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
			case R.id.checkframeborderChart:
				if(((CheckBox)v).isChecked() == true)
					setChartFormatBorder(CHART_BORDER_FRAME, true);
				else
					setChartFormatBorder(CHART_BORDER_FRAME, false);
					
				break;

			case R.id.checkPlotBorderChart:
				if(((CheckBox)v).isChecked() == true)
					setChartFormatBorder(CHART_BORDER_PLOT, true);
				else
					setChartFormatBorder(CHART_BORDER_PLOT, false);
					
				break;
				
			case R.id.checkOutlineData:
				setChartEffect(1);
				break;
			case R.id.checkShowCube:
				setChartEffect(2);
				break;
			case R.id.checkDarkBg:
				setChartEffect(4);
				break;
				
			case R.id.checkOriData:
				if(((CheckBox)v).isChecked() == true)
					setChartNumber(0);
				else
					setChartNumber(1);
				
				break;

			}
		}
	};

	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener()
	{
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if(isChecked)
			{
				switch(buttonView.getId())
				{
					default:
						break;
				}
			}
		}
	};

	/**
	 * The font name and size positions arrive 1-based: arg1 1 selects m_FaceList[0], and
	 * setFontSize also treats arg1 as starting at 1.
	 */
	Handler mHandler = new Handler()
	{

		public void handleMessage(android.os.Message msg)
		{
			switch(msg.what)
			{
				case EDIT_FONT_NAME:
					setChartFontInfo(m_FaceList[msg.arg1-1], mFontRatio);
					break;
				case EDIT_FONT_SIZE:
					setFontSize(msg.arg1);
					break;
				case NEGAIVE_NUMBERS:
	                // Fetches the current data-label info first so that only the negative type
	                // changes when the command is sent with code 84.
	                EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();

	                m_sChartDatalabelInfo.nNegativeType = msg.arg1;
	                mCmd.SetChartDataLabelInfo(84, 
	                    m_sChartDatalabelInfo.nChart,
	                    m_sChartDatalabelInfo.nFlag,
	                    m_sChartDatalabelInfo.nLabelPos,
	                    m_sChartDatalabelInfo.bEnableNumFmt,
	                    m_sChartDatalabelInfo.nDecPlaces,
	                    m_sChartDatalabelInfo.nNegativeType);
					break;
			}
		}
	};
	
	
	/**
	 * Runs after the decimal places wheel changes. It turns number formatting on, sends the new
	 * decimal count, and unchecks "original data" to match; that setChecked sends no command,
	 * because only clicks do.
	 */
	private Handler mNumberSpinHandler = new Handler()
	{
		public void handleMessage(android.os.Message msg)
		{
			EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();
			m_sChartDatalabelInfo.nDecPlaces = mNumberSpin.getIntData();
			m_sChartDatalabelInfo.bEnableNumFmt = 1;
			mCmd.SetChartDataLabelInfo(84, 
										m_sChartDatalabelInfo.nChart,
										m_sChartDatalabelInfo.nFlag,
										m_sChartDatalabelInfo.nLabelPos,
										m_sChartDatalabelInfo.bEnableNumFmt,
										m_sChartDatalabelInfo.nDecPlaces,
										m_sChartDatalabelInfo.nNegativeType);
			mShowOriData.setChecked(false);
		}
	};

	/**
	 * Rebuilds the wheel each time with values 0 to 15 (16 values, step 1), starting at the
	 * engine's nDecPlaces. When nLabelPos is 0, every number control is disabled and "original
	 * data" is unchecked. Otherwise bEnableNumFmt decides: when it is above 0, "original data" is
	 * unchecked and the number controls are enabled; when it is 0, "original data" is checked and
	 * the number controls are disabled.
	 */
	public void chartNumbers()
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT sChartDatalabelInfo = getChartDataLabelInfo();
    	Log.d("CHART_FORMAT", "bEnableNumFmt = " + sChartDatalabelInfo.bEnableNumFmt);
    	Log.d("CHART_FORMAT", "nLabelPos = " + sChartDatalabelInfo.nLabelPos);

		mNumberSpin.initLayout(getContext(), 4, 7);
		mNumberSpin.addIntData(0, 15, 16, 1, sChartDatalabelInfo.nDecPlaces, R.string.dm_enter_decimal_places);
		mNumberSpin.addHandler(mNumberSpinHandler, 0);
		
	
		if(sChartDatalabelInfo.bEnableNumFmt > 0)
		{

			mShowOriData.setChecked(false);
			
			// label position 0: no data labels
			if(sChartDatalabelInfo.nLabelPos == 0)
			{
				mShowOriData.setEnabled(false);
				setChartNumbersUseEnable(false);
				mShowOriData.setChecked(false);
				findViewById(R.id.chartOriData).setEnabled(false);
			}
			else
			{
				mShowOriData.setEnabled(true);
				setChartNumbersUseEnable(true);
				findViewById(R.id.chartOriData).setEnabled(true);
			}
		}
		else
		{
			mShowOriData.setChecked(true);
			setChartNumbersUseEnable(false);
			
			if(sChartDatalabelInfo.nLabelPos == 0)
			{
				mShowOriData.setEnabled(false);
				setChartNumbersUseEnable(false);
				mShowOriData.setChecked(false);
				findViewById(R.id.chartOriData).setEnabled(false);
			}
			else
			{
				mShowOriData.setEnabled(true);
				findViewById(R.id.chartOriData).setEnabled(true);
			}
		}

		// negative type 1: minus sign (list index 0), 2: parenthesis (list index 1)
		if(sChartDatalabelInfo.nNegativeType == 1)
			mNegaNumberList.setSelection(0);
		else if(sChartDatalabelInfo.nNegativeType == 2)
			mNegaNumberList.setSelection(1);
	}
	
	/**
	 * Asks the wheel to call its handler in both the enabled and the disabled case.
	 */
	private void setChartNumbersUseEnable(boolean enable)
	{
		mNumberSpin.setEnabled(enable);
		mNegaNumberList.setAllEnable(enable);
		mNumberSpin.setNeedCallHandler(true);
	}
	
	/**
	 * Builds the full data-label command from the current widgets: list selection 0 becomes
	 * negative type 1 and any other selection becomes 2, and the decimal places come from the
	 * wheel. Afterwards, the number controls are disabled when bEnableNumFmt is 0 (show original
	 * data).
	 */
	private void setChartNumber(int a_bEnableNumFmt)
	{
	       EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo = getChartDataLabelInfo();

	       m_sChartDatalabelInfo.bEnableNumFmt = a_bEnableNumFmt;
	       if(mNegaNumberList.getSelection() == 0)
	           m_sChartDatalabelInfo.nNegativeType = 1;
	       else
	           m_sChartDatalabelInfo.nNegativeType = 2;
	       m_sChartDatalabelInfo.nDecPlaces = mNumberSpin.getIntData();

	       mCmd.SetChartDataLabelInfo(84, 
	              m_sChartDatalabelInfo.nChart,
	              m_sChartDatalabelInfo.nFlag,
	              m_sChartDatalabelInfo.nLabelPos,
	              m_sChartDatalabelInfo.bEnableNumFmt,
	              m_sChartDatalabelInfo.nDecPlaces,
	              m_sChartDatalabelInfo.nNegativeType);
	    setChartNumbersUseEnable(a_bEnableNumFmt == 0 ? false : true);
	}

	/**
	 * Ignores nEffect and builds the mask from the three boxes. For example, data border plus cube
	 * gives 3. Sheets send the mask through IChartStyleInfo with 0 as its first argument.
	 */
	public void setChartEffect(int nEffect)
	{
		// effect flags: 1 data border, 2 3D cube, 4 dark background
		int nType = 0;
		nType |= (mOutlineData.isChecked() ? 1 : 0);
		nType |= (mEffectCube.isChecked() ? 2 : 0);
		nType |= (mDarkBg.isChecked() ? 4 : 0);

	    if(mbSheet)
	    {
	        mEbva.mEvInterface.IChartStyleInfo(0, nType);
	    }
	    else
	    {
	    	mEbva.mEvInterface.ISetChartEffect(nType);
	    }
	}

	/**
	 * Sets the wheel value, then posts a message to mNumberSpinHandler. That handler runs later on
	 * its looper and sends the command, so the enable state below is chosen from the engine info
	 * before the new value has been applied.
	 */
	public void updateByWheelButton(int nFieldType,int nValue) {
	   	CMLog.d("CHART_FORMAT", "updateByWheelButton");
		
	   	mNumberSpin.setData(nValue,false);
		Message msg = mNumberSpinHandler.obtainMessage();		
		mNumberSpinHandler.sendMessage(msg);
		
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT sChartDatalabelInfo = getChartDataLabelInfo();

		if(sChartDatalabelInfo.nLabelPos == 0)
		{
			setChartNumbersUseEnable(false);
		}		
		else
		{
			setChartNumbersUseEnable(true);
		}
		
	}

	@Override
	public void updateUI(int type) 
	{
		
	}

}
