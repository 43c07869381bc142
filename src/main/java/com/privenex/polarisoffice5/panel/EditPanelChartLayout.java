/*
 * Builds the chart layout edit panel and keeps it in step with the chart engine reached through
 * mEbva.mEvInterface. cmdUI pulls the current chart state into the check boxes, text buttons and
 * image button rows, using the sheet or the presentation path fixed once in the constructor. User
 * taps, dialog results and handler messages then call the setLayout methods, each of which reads
 * the engine's current record, changes one field or bit and writes the whole record back. The data
 * label row is rebuilt on each refresh from the positions the engine allows, and the type it
 * detects is kept in mDataLabelTypeNumber so that later button taps can be turned back into engine
 * positions. That is why cmdUI has to run before the data label controls are used.
 */
package com.privenex.polarisoffice5.panel;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import java.util.ArrayList;




/**
 * A panel whose controls edit the title, axis titles, legend, data labels, axis options and
 * guidelines of the selected chart. The implemented E interfaces contribute only engine constants
 * to this class.
 */
public class EditPanelChartLayout extends EditPanelContentBase implements LocaleChangeListener, IEditPanelTap,
								E.EV_SHEET_CHART_TYPE,
								E.EV_SHEET_CHART_AXIS,
								E.EV_SHEET_CHART_LEGEND,
								E.EV_DOCEXTENSION_TYPE,
								E.EV_SHEET_CHART_SERIES
{

  /**
   * True sends every read and write through the sheet chart calls; false sends them through the
   * presentation (BWP) chart calls.
   */
  private boolean mbSheet               = false;

	/**
	 * Each title check box is paired with the button that shows and edits its text. Checking a box
	 * enables its button and unchecking disables it (see mCheckListner).
	 */
	private CheckBox mCkLabelTitle = null;
	private Button mBtLabelTitle = null;
	private CheckBox mCkLabelX = null;
	private Button mBtLabelX = null;
	private CheckBox mCkLabelY = null;
	private Button mBtLabelY = null;

  private PanelButtonImage mBtLegend 			                   = null;
  private PanelButtonImage mBtDataLabel 		                   = null;
  private CheckBox mCkDataLable                            = null;
  private PanelButtonImage   mBtXLabelSlope                = null;
  private PanelButtonImage   mBtYLabelSlope                = null;

  private CheckBox mCkAxisLabel                            = null;
  private CheckBox mCkAxisLine                             = null;
  private CheckBox mCkAxisYLog                             = null;
  private CheckBox mCkMajorTick                            = null;

  private CheckBox mCkGuidesX                              = null;
  private CheckBox mCkGuidesY                              = null;

  /**
   * State of the single text entry dialog. mPopupID remembers which title button opened it, so the
   * OK handler knows which text to replace.
   */
  private EditText                              mEditText  = null;
  private int                                   mPopupID   = -1;
  private AlertDialog                           mEditDialog= null;

  
	/**
	 * Button index to select in the data label row, computed by cmdUIForDataLabel and read by
	 * setDataLabelForLayout. It is a field, so when no step assigns it during a refresh, the value
	 * from the previous refresh stays.
	 */
	int selectedItemIndex=0;
	/**
	 * Names of the positions the engine allows for the current chart, built from nFlag only to
	 * classify the chart, then set back to null.
	 */
	String[] mStrDataLabel=null;
	/**
	 * Bit i of the engine's nFlag enables entry i here. The type arrays below must list names in
	 * this same order, because they are compared element by element with the list built from the
	 * flags.
	 */
	String[] m_strPositions = {"None", "Center", "Inside End", "Inside Base", "Outside End", "Best Fit", "Left", "Right", "Above", "Below", "Show"};
	// engine label position value for each entry of m_strPositions
	int[] m_nPosValues      = {0, 3, 2, 4, 1, 9, 7, 8, 5, 6, 10};
 
	/**
	 * Known subsets of m_strPositions, one per DATALABEL type. type1 and type3 both have five
	 * entries and are told apart only by content; type2 has four, type4 two and type5 six.
	 */
	String[] m_strPositions_type1           = {"None", "Center", "Inside End", "Inside Base", "Outside End"};
	String[] m_strPositions_type2           = {"None", "Center", "Inside End", "Inside Base"};
	String[] m_strPositions_type3           = {"None", "Center", "Inside End", "Outside End", "Best Fit"};
	String[] m_strPositions_type4           = {"None",  "Show"};
	String[] m_strPositions_type5           = {"None", "Center", "Left", "Right", "Above", "Below"};
    
	/**
	 * Results of whatIsDataLabelType. TYPE6 means the allowed list has a length that matches no
	 * known subset. The value 0 (no constant) means a known length whose content matched nothing.
	 */
	public static final int DATALABEL_TYPE1 = 1;
	public static final int DATALABEL_TYPE2 = 2;
	public static final int DATALABEL_TYPE3 = 3;
	public static final int DATALABEL_TYPE4 = 4;
	public static final int DATALABEL_TYPE5 = 5;
	public static final int DATALABEL_TYPE6 = 6;

	/**
	 * Data label type found by the last cmdUIForDataLabel. setLayoutDataLabel uses it to map a
	 * button index back to an engine position. While it is still the initial 0, nothing is mapped
	 * and the engine's current position is sent back unchanged.
	 */
	private int mDataLabelTypeNumber = 0;
  
  
  /**
   * The layout resource goes to the base constructor, which also receives the three section anchor
   * labels. The sheet mode is fixed before initUI looks up the views, and the anchors are
   * registered with the scroll view as section sub titles only after that.
   */
  public EditPanelChartLayout( EvBaseViewerActivity ebva, EditPanelCommand cmd)
  {
    super( ebva, cmd, R.layout.panel_edit_chart_layout);
    super.setAncherText( R.id.anchor_chart_layout_label, R.id.anchor_chart_layout_axis, R.id.anchor_chart_layout_guidelines, 0, 0);   
    super.setAncherTextRes( R.string.dm_label, R.string.dm_axis, R.string.dm_chart_guideslines, 0, 0);
    
    // A document type of 2 selects the sheet path for every later read and write. Any other type
    // uses the presentation chart calls.
    if(2 == ebva.getDocType())
      mbSheet = true;
    
    initUI();
    
    mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_label));
    mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_axis));
    mEditScrollView.addSubTitle(findViewById(R.id.anchor_chart_layout_guidelines));

  }

  /**
   * Opens a text entry dialog for the chart title, X axis title or Y axis title, prefilled with
   * the button's current text. A call made while the dialog is still showing does nothing, so
   * repeated taps cannot stack dialogs. vID is stored in mPopupID and handed to updateUI(int,
   * String) when OK is pressed; Cancel changes nothing.
   */
  private void showDialog7( final int vID, int nTitleResID, String strEditText)
  {  	
  	if ( mEditDialog == null || !mEditDialog.isShowing() )
  	{
		  LayoutInflater factory = LayoutInflater.from(mEbva);
		  
		  View oView = factory.inflate( R.layout.po_common_dialog, null);
		  oView.findViewById(R.id.fm_dialog_text).setVisibility(View.GONE);
		  
		  mEditText = (EditText)oView.findViewById( R.id.fm_dialog_edit);		  
		  // Input is capped at 31 characters by the length filter. editNameWatcher shows its
		  // warning toast once the text reaches that cap.
		  mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31)});
		  mEditText.addTextChangedListener(editNameWatcher);
		  AlertDialog.Builder builder = new AlertDialog.Builder(mEbva , CMModelDefine.I.DIALOG_THEME());
			
			// Stored before the dialog exists so that the OK listener reads the id of whichever
			// button opened this dialog.
			mPopupID =vID;   			   		
			builder.setTitle(nTitleResID);
			builder.setView(oView);

			builder.setPositiveButton( oView.getResources().getString( R.string.cm_btn_ok), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	        updateUI(mPopupID, mEditText.getText().toString());
	      }
			});

			builder.setNegativeButton( oView.getResources().getString( R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
	      public void onClick(DialogInterface dialog, int which) {
	      }
	    });

		mEditDialog = builder.create();
		// While the dialog is open, the soft keyboard is forced up and the activity switches to
		// pan mode. The dismiss listener registered below restores the activity's usual mode.
		mEditDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
		mEbva.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The dialog is shown before its text is set. setText triggers editNameWatcher, which
		// calls getButton, and an AlertDialog creates its buttons only when it is created, so
		// setting the text first would give the watcher a null button.
		mEditDialog.show();
		
		mEditDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
	     @Override
	     public void onDismiss(DialogInterface dialog) {
	     	// Runs on every dismissal, whether through OK, Cancel or back, so the activity's input
	     	// mode is always restored.
	     	delaySetInputMode();
	     }
	  	});
		
		mEditText.setText(strEditText);
		// Selecting the whole prefilled text lets the first keystroke replace it.
		mEditText.setSelection(0, mEditText.length());
  	}
  }

  /**
   * Posts a task on a new Handler bound to the calling thread's looper. After 500 ms it sets the
   * activity back to resize mode with the keyboard hidden, undoing the pan mode set in
   * showDialog7.
   */
  public void delaySetInputMode()
  {
  	new Handler().postDelayed(new Runnable()
  	{
		  @Override
		  public void run()
		  {
				mEbva.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		  }
  	}, 500);

  }
  
  /**
   * Keeps the dialog's OK button disabled while the field is empty and enabled otherwise, so the
   * dialog itself never confirms an empty title. It also shows a centered toast whenever the
   * length reaches 31. For example, typing the 31st character shows the toast, and the length
   * filter stops the text from growing further.
   */
  TextWatcher editNameWatcher = new TextWatcher()
  {   
  	public void onTextChanged(CharSequence s, int start, int before, int count)
  	{
		  String fileName = mEditText.getText().toString();
		  
		  if (fileName != null && fileName.length() == 0)
		  {
		  	mEditDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
		  }
		  else if (fileName.length() > 0)
		  {
		  	mEditDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
		  }

		  if ( fileName.length() >= 31 )
		  {
				Toast toast = Toast.makeText(getContext(), "the name should be no longer than 31 characters", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
		  }
		}
  	public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
		public void afterTextChanged(Editable s) { } 
  };

  /**
   * Looks up every control and wires it. The legend and data label rows report taps through
   * mHandler01 and mHandler02. Both slope rows share mHandler05 and are registered with their own
   * view ids, which mHandler05 compares with msg.what. The title and axis check boxes get two
   * listeners: mCheckListner fires on any checked change, including setChecked calls made by
   * cmdUI, and only toggles the paired buttons; clickListener fires only on user taps and is the
   * one that writes to the engine, so refreshing from the engine never writes back.
   */
  @Override
  public void initUI() 
  {
  	mCkLabelTitle = (CheckBox)findViewById(R.id.checkLabelTitle);
  	mBtLabelTitle = (Button)findViewById(R.id.slide_text_label);
  	mCkLabelX = (CheckBox)findViewById(R.id.check_layout_x_axis_title);
  	mBtLabelX = (Button)findViewById(R.id.slide_text_label_x);
  	mCkLabelY = (CheckBox)findViewById(R.id.check_layout_y_axis_title);
  	mBtLabelY = (Button)findViewById(R.id.slide_text_label_y);
  	
    mBtLegend                           = (PanelButtonImage)findViewById( R.id.btnchartlegend);
    mBtLegend.initImageTitle( 5, true, R.array.chartlegends, R.string.dm_chart_legend, true );
    mBtLegend.addHandler( mHandler01, 0);

    // The layerAxisDataLabel row is hidden here and no code in this class shows it again. Data
    // labels appear either as mBtDataLabel or as the check box row chosen by
    // setDataLabelForLayout.
    findViewById(R.id.layerAxisDataLabel).setVisibility( View.GONE);
    mBtDataLabel                        = (PanelButtonImage)findViewById( R.id.btnchartaxis);
    mBtDataLabel.initImageTitle( 5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label, true );
    mBtDataLabel.addHandler( mHandler02, 1);
    
  	// This box has only the click listener, so setDataLabelForLayout can set its state without any
  	// engine write.
  	mCkDataLable                        = (CheckBox)findViewById(R.id.checkChartDataLabel);
  	mCkDataLable.setOnClickListener( clickListener);
    mBtXLabelSlope                      = (PanelButtonImage)findViewById( R.id.btnchartxlabelslope);
    mBtXLabelSlope.initImageTitle( 5, true, R.array.xlabelslope, R.string.dm_chart_xlabel_slope );
    mBtXLabelSlope.addHandler( mHandler05, R.id.btnchartxlabelslope);

    mBtYLabelSlope                      = (PanelButtonImage)findViewById( R.id.btnchartylabelslope);
    mBtYLabelSlope.initImageTitle( 5, true, R.array.ylabelslope, R.string.dm_chart_ylabel_slope );
    mBtYLabelSlope.addHandler( mHandler05, R.id.btnchartylabelslope);
    
    mCkAxisLabel 												= (CheckBox)findViewById(R.id.checkAxisLabel);
  	mCkAxisLine 												= (CheckBox)findViewById(R.id.checkAxisLine);
  	mCkAxisYLog 												= (CheckBox)findViewById(R.id.checkAxisYLog);
  	mCkGuidesX 													= (CheckBox)findViewById(R.id.checkGuideslinesX);
  	mCkGuidesY 													= (CheckBox)findViewById(R.id.checkGuideslinesY);
  	mCkMajorTick 												= (CheckBox)findViewById(R.id.checkAxisMajorTick);
  	
  	mCkLabelTitle.setOnCheckedChangeListener( mCheckListner );
  	mCkLabelX.setOnCheckedChangeListener( mCheckListner );
  	mCkLabelY.setOnCheckedChangeListener( mCheckListner );
    mCkAxisLabel.setOnCheckedChangeListener( mCheckListner );
  	mCkAxisLine.setOnCheckedChangeListener( mCheckListner );
  	mCkAxisYLog.setOnCheckedChangeListener( mCheckListner );
  	mCkGuidesX.setOnCheckedChangeListener( mCheckListner );
  	mCkGuidesY.setOnCheckedChangeListener( mCheckListner );
  	mCkMajorTick.setOnCheckedChangeListener( mCheckListner );
  	
  	mBtLabelTitle.setOnClickListener( clickListener );
  	mBtLabelX.setOnClickListener( clickListener );
  	mBtLabelY.setOnClickListener( clickListener );
  	mCkLabelTitle.setOnClickListener( clickListener );
  	mCkLabelX.setOnClickListener( clickListener );
  	mCkLabelY.setOnClickListener( clickListener );
    mCkAxisLabel.setOnClickListener( clickListener );
  	mCkAxisLine.setOnClickListener( clickListener );
  	mCkAxisYLog.setOnClickListener( clickListener );
  	mCkGuidesX.setOnClickListener( clickListener );
  	mCkGuidesY.setOnClickListener( clickListener );
  	mCkMajorTick.setOnClickListener( clickListener );
  	
    createSeparateView();
  }

  /**
   * Collects the divider views and passes them to Utils.setSeparateLine, which gives them their
   * common look.
   */
  private void createSeparateView()
  {
  	ArrayList<View> dividerViews = new ArrayList<View>();
  	dividerViews.add( findViewById(R.id.separate_line_01) );
  	dividerViews.add( findViewById(R.id.separate_line_02) );
  	dividerViews.add( findViewById(R.id.separate_line_03) );
  	dividerViews.add( findViewById(R.id.separate_line_04) );
  	dividerViews.add( findViewById(R.id.separate_line_05) );
  	dividerViews.add( findViewById(R.id.separate_line_06) );
  	dividerViews.add( findViewById(R.id.separate_line_07) );
  	dividerViews.add( findViewById(R.id.separate_line_07) );
  	dividerViews.add( findViewById(R.id.separate_line_08) );
  	
  	Utils.setSeparateLine( getContext(), dividerViews );
  }

  /**
   * Copies sheet chart state into the panel, in this order: title and axis title boxes and texts,
   * legend selection, which sections stay visible for the chart's main type, then data label and
   * axis options. Whether the title is shown comes from the title info, whether each axis title is
   * shown comes from bit 0x04 of that axis's bAxesInfo entry, and the texts come from the all
   * chart info.
   */
  public void cmdUIForSheet()
  {
		EV.GUI_SHEET_CHART_TITLEINFO_EVENT m_sChartTitleInfo 				= getChartTitleInfo();
		EV.GUI_SHEET_CHART_AXESINFO_EVENT m_sChartAxesInfo 					= getChartAxesInfo();
		EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo 						      = getChartInfo();
		getChartDataLabelInfo();
		if ( m_sChartTitleInfo.bShowTitle )
		{
			mCkLabelTitle.setChecked(true);

			// When the title is shown but its text is empty, the button shows a placeholder
			// resource. When the title is hidden, the button keeps its text, or shows none, and is
			// disabled with the disabled hint color.
			if( m_sChartInfo.szTitle.compareTo("") == 0 )
				mBtLabelTitle.setText(R.string.dm_chart_layout_title);
			else
				mBtLabelTitle.setText(m_sChartInfo.szTitle);
			mBtLabelTitle.setEnabled(true);
		}
		else
		{
			mCkLabelTitle.setChecked(false);
			if(m_sChartInfo.szTitle.compareTo("") == 0 )
				mBtLabelTitle.setText("");
			else
				mBtLabelTitle.setText(m_sChartInfo.szTitle);
			mBtLabelTitle.setEnabled(false);
			mBtLabelTitle.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
		}

		// bit 0x04 of the axis info: axis title shown
		if ( (m_sChartAxesInfo.bAxesInfo[0] & 4) != 0)
		{
			mCkLabelX.setChecked(true);
			if(m_sChartInfo.szXAxis.compareTo("") == 0)
				mBtLabelX.setText(R.string.dm_chart_layout_axis_title);
			else
				mBtLabelX.setText(m_sChartInfo.szXAxis);
			mBtLabelX.setEnabled(true);
		}
		else
		{
			mCkLabelX.setChecked(false);
			if(m_sChartInfo.szXAxis.compareTo("") == 0)
				mBtLabelX.setText("");
			else
				mBtLabelX.setText(m_sChartInfo.szXAxis);
			mBtLabelX.setEnabled(false);
			mBtLabelX.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
		}

		// Index 1 of bAxesInfo is the Y axis. It is tested with the same 0x04 bit used for X
		// above.
		if ( ( m_sChartAxesInfo.bAxesInfo[1] & 4 ) != 0 )
		{
			mCkLabelY.setChecked(true);
			if(m_sChartInfo.szYAxis.compareTo("") == 0)
				mBtLabelY.setText(R.string.dm_chart_layout_axis_title);
			else
				mBtLabelY.setText(m_sChartInfo.szYAxis);
			mBtLabelY.setEnabled(true);
		}
		else
		{
			mCkLabelY.setChecked(false); 
			if(m_sChartInfo.szYAxis.compareTo("") == 0)
				mBtLabelY.setText("");
			else
				mBtLabelY.setText(m_sChartInfo.szYAxis);
			mBtLabelY.setEnabled(false);
			mBtLabelY.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
		}

		// legend positions 2 and 3 are swapped between the engine and the buttons
		switch ( m_sChartInfo.nLegend ){
      // Engine values 2 and 3 select buttons 3 and 2, and setLayoutLegend applies the reverse
      // swap. For example, engine value 2 selects button 3, and tapping button 3 sends 2 back. A
      // value outside 0 to 4 leaves the current selection.
      case 0:
        mBtLegend.setSelection( 0 ); break;
      case 1:
        mBtLegend.setSelection( 1 ); break;
      case 2:
        mBtLegend.setSelection( 3 ); break;
      case 3:
        mBtLegend.setSelection( 2 ); break;
      case 4:
        mBtLegend.setSelection( 4 ); break;		        
		}

		// Main types 2, 6 and 7 hide the axis title rows, and types 2 and 6 also hide the axis and
		// guideline section. Type 7 therefore keeps its axis options but has no axis titles.
		if ( m_sChartInfo.nMainType != 2 &&
						m_sChartInfo.nMainType != 6 &&
						m_sChartInfo.nMainType != 7 )
		{
			cmdUIForTitleRes(View.VISIBLE);
		}
		else
		{
			cmdUIForTitleRes(View.GONE);
		}

		if ( m_sChartInfo.nMainType == 2 ||
					m_sChartInfo.nMainType == 6 )
		{

			cmdUIForAxisRes(View.GONE);
		}
		else 
		{
			cmdUIForAxisRes(View.VISIBLE);
		}

		// Data label and axis options are refreshed last, after the visibility of the sections has
		// been settled.
		cmdUIForDataLabel(m_sChartInfo.nMainType);
		cmdUIForAxis();
  }

  /**
   * The presentation counterpart of cmdUIForSheet, reading one BWP chart record. There is no
   * separate show flag here: each title box is checked exactly when its text is non-empty. The
   * axis title controls are refreshed only when the chart type keeps them visible. Data label and
   * axis options still come from the same data label and axes info calls used for sheets.
   */
  public void cmdUIForPPT()
  {
		EV.BWP_CHART aChart = EvInterface.getInterface().IGetBwpChart();

		switch ( aChart.nLegend ){
      case 0:
        mBtLegend.setSelection( 0 ); break;
      case 1:
        mBtLegend.setSelection( 1 ); break;
      case 2:
        mBtLegend.setSelection( 3 ); break;
      case 3:
        mBtLegend.setSelection( 2 ); break;
      case 4:
        mBtLegend.setSelection( 4 ); break;		        
		}

    if ( aChart.nChartType != 2 &&
        aChart.nChartType != 6 &&
                aChart.nChartType != 7 )
    {
			cmdUIForTitleRes(View.VISIBLE);

			// An empty axis title unchecks its box and clears and disables its button, as the
			// sheet path does for a hidden title.
			if ( aChart.szXAxis.toString().length() == 0 )
			{
				mCkLabelX.setChecked(false);
				mBtLabelX.setText("");
				mBtLabelX.setEnabled(false);
				mBtLabelX.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
			}
			else
			{
				mCkLabelX.setChecked(true);
				mBtLabelX.setText(aChart.szXAxis);
				mBtLabelX.setEnabled(true);
			}

			if(aChart.szYAxis.toString().length() == 0)
			{
				mCkLabelY.setChecked(false);
				mBtLabelY.setText("");
				mBtLabelY.setEnabled(false);
				mBtLabelY.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
			}
			else
			{
				mCkLabelY.setChecked(true);
				mBtLabelY.setText(aChart.szYAxis);
				mBtLabelY.setEnabled(true);
			}
		}
		else
		{
			cmdUIForTitleRes(View.GONE);
		}

		if ( aChart.szTitle.toString().length() == 0 )
		{
			mCkLabelTitle.setChecked(false);
			mBtLabelTitle.setText("");
			mBtLabelTitle.setEnabled(false);
			mBtLabelTitle.setHintTextColor(getContext().getResources().getColor(R.color.panel_button_text_color_disabled));
		}
		else
		{
			mCkLabelTitle.setChecked(true);
			mBtLabelTitle.setText(aChart.szTitle);
			mBtLabelTitle.setEnabled(true);
		}

		// Types 2 and 6 hide the axis section, as on sheets.
		if ( (aChart.nChartType == 2 || aChart.nChartType == 6 ) )
			cmdUIForAxisRes(View.GONE);
		else
			cmdUIForAxisRes(View.VISIBLE);

		cmdUIForDataLabel(aChart.nChartType);
		cmdUIForAxis();
  }
  
  /**
   * Shows or hides the X and Y axis title rows together with their captions, forms and the
   * dividers between them. aViewType is a View visibility constant such as View.VISIBLE or
   * View.GONE.
   */
  public void cmdUIForTitleRes( int aViewType)
  {
		mCkLabelX.setVisibility(aViewType);
		mBtLabelX.setVisibility(aViewType);
		mCkLabelY.setVisibility(aViewType);
		mBtLabelY.setVisibility(aViewType);
		findViewById(R.id.chart_layout_x_axis_form).setVisibility(aViewType);
		findViewById(R.id.chart_layout_y_axis_form).setVisibility(aViewType);
		findViewById(R.id.separate_line_02).setVisibility(aViewType);
		findViewById(R.id.separate_line_03).setVisibility(aViewType);
		findViewById(R.id.chart_layout_x_axis_title).setVisibility(aViewType);
		findViewById(R.id.chart_layout_y_axis_title).setVisibility(aViewType);
  }

  /**
   * Shows or hides the whole axis and guideline section: its dividers, the label, line, log and
   * guideline forms, the guidelines anchor and both slope rows.
   */
  public void cmdUIForAxisRes( int ViewType)
  {
		findViewById(R.id.separate_line_04).setVisibility(ViewType);
		findViewById(R.id.separate_line_05).setVisibility(ViewType);
		findViewById(R.id.separate_line_06).setVisibility(ViewType);
		findViewById(R.id.separate_line_07).setVisibility(ViewType); 

		findViewById(R.id.chartAxisLabelForm).setVisibility(ViewType);
		findViewById(R.id.chartAxisLineForm).setVisibility(ViewType);
		findViewById(R.id.chartAxisYLogForm).setVisibility(ViewType);
		findViewById(R.id.chartGuideslinesXForm).setVisibility(ViewType);
		findViewById(R.id.chartGuideslinesYForm).setVisibility(ViewType);

		findViewById(R.id.anchor_chart_layout_guidelines).setVisibility(ViewType);
		findViewById(R.id.btnchartxlabelslope).setVisibility(ViewType);
		findViewById(R.id.btnchartylabelslope).setVisibility(ViewType);

		findViewById(R.id.chartAxisMainLineForm).setVisibility(ViewType);
	}

	/**
	 * Rebuilds the data label row from the positions the engine allows. It turns nFlag into the
	 * list of allowed names and classifies that list with whatIsDataLabelType. It then reloads
	 * mBtDataLabel with the image set for that type and chart type, maps the engine's nLabelPos to
	 * a button index, and passes both to setDataLabelForLayout. For example, nFlag 0x1F allows
	 * None, Center, Inside End, Inside Base and Outside End, which is TYPE1, and a label position
	 * of 4 then selects button 2.
	 */
	public void cmdUIForDataLabel( int ChartType)
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT aChartDatalabelInfo = getChartDataLabelInfo();

	  int nCount = 0, i, j;
	  
		// The array is sized by strLen, which counts the same eleven flag bits the loop below
		// reads, so every slot gets filled.
		mStrDataLabel = new String[strLen(aChartDatalabelInfo)];

		nCount = 0;
		for(i = 0 ; i < 11 ; i++)
		{
			if( (aChartDatalabelInfo.nFlag & (1<<i)) != 0 )
			{
				mStrDataLabel[nCount] = m_strPositions[i];
				nCount++;
			}
		}
		
		// Generic search: it finds the name for nLabelPos through m_nPosValues, then that name's
		// index in the allowed list. For example, nLabelPos 9 is Best Fit, at index 4 of the type3
		// list. The switches below overwrite this result for types 1 to 5, so it only stands for
		// TYPE6 and for lists that matched no type.
		for(i=0; i < 11 ; i++)
		{
    	if(aChartDatalabelInfo.nLabelPos == m_nPosValues[i])
    	{
    		for(j = 0 ; j < mStrDataLabel.length ; j++) 
    		{
    			if( mStrDataLabel[j].compareTo(m_strPositions[i]) == 0 )
					{
    				selectedItemIndex = j;
						break;
					}
    		}
    	}
    }
		
    mDataLabelTypeNumber = whatIsDataLabelType(mStrDataLabel);
    
    // The list is only needed for classification.
    mStrDataLabel = null;
    

    switch(mDataLabelTypeNumber)
    {
    	// Chart type 1 gets the horizontal bar images, and any other type gets the vertical bar
    	// images. Engine positions map to buttons as 0→0, 1→1, 2→3, 3→4 and 4→2, the inverse of
    	// the TYPE1 branch in setLayoutDataLabel. Any other position gives -1.
    	case DATALABEL_TYPE1:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE1" + ChartType);
		     mBtDataLabel.removeAllViews();
		    if (ChartType == 1)
		      mBtDataLabel.initImageTitle(5, true, R.array.axis_horizontalbar_datalabel, R.string.dm_chart_data_label);
		    else
		      mBtDataLabel.initImageTitle(5, true, R.array.axis_verticalbar_datalabel, R.string.dm_chart_data_label);
        
		    switch(aChartDatalabelInfo.nLabelPos)
		    {
		      case 0:
		      	selectedItemIndex = 0;
		        break;
		      case 1:
		      	selectedItemIndex = 1;
		        break;
		      case 2:
		      	selectedItemIndex = 3;
		        break;
		      case 3:
		      	selectedItemIndex = 4;
		        break;
		      case 4:
		      	selectedItemIndex = 2;
		        break;
		      default:
		      	selectedItemIndex = -1;
		    		break;
		    }

				mBtDataLabel.addHandler(mHandler02, 1);
    		break;
    	// Four buttons. Positions map as 0→0, 4→1, 2→2 and 3→3. Outside End (1) is not in this
    	// set, so it gives -1 like any other unlisted value.
    	case DATALABEL_TYPE2:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE2" + ChartType);
				mBtDataLabel.removeAllViews();
		    if (ChartType == 1)
		      mBtDataLabel.initImageTitle(4, true, R.array.axis_cluster_horizontalbar_datalabel, R.string.dm_chart_data_label);
		    else 
		      mBtDataLabel.initImageTitle(4, true, R.array.axis_cluster_verticalbar_datalabel, R.string.dm_chart_data_label);
        
				mBtDataLabel.addHandler(mHandler02, 1);

        switch(aChartDatalabelInfo.nLabelPos)
        {
          case 0:
          	selectedItemIndex = 0;
            break;
          case 2:
          	selectedItemIndex = 2;
            break;
          case 3:
            selectedItemIndex = 3;
            break;
          case 4:
          	selectedItemIndex = 1;
            break;
          default:
          	selectedItemIndex = -1;
      	}

    		break;
    	// The circle images are used whatever the chart type. Positions map as 0→0, 3→1, 2→2, 1→3
    	// and Best Fit (9)→4.
    	case DATALABEL_TYPE3:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE3" + ChartType);
    		mBtDataLabel.removeAllViews();
    		mBtDataLabel.initImageTitle(5, true, R.array.axis_circle_datalabel, R.string.dm_chart_data_label);
    		mBtDataLabel.addHandler(mHandler02, 1);
    		switch(aChartDatalabelInfo.nLabelPos)
        {
          case 0:
          	selectedItemIndex = 0;
            break;
          case 1:
          	selectedItemIndex = 3;
            break;
          case 2:
            selectedItemIndex = 2;
            break;
          case 3:
          	selectedItemIndex = 1;
            break;
          case 9:
          	selectedItemIndex = 4;
            break;
          default:
          	selectedItemIndex = -1;
    		}
        break;
    	// Two buttons: None (0) selects button 0 and Show (10) selects button 1.
    	case DATALABEL_TYPE4:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE4" + ChartType);
    		mBtDataLabel.removeAllViews();
    		mBtDataLabel.initImageTitle( 2, true, R.array.sheet_axis_2Btn_datalabel, R.string.dm_chart_data_label );
    		mBtDataLabel.addHandler(mHandler02, 1);

    		switch(aChartDatalabelInfo.nLabelPos)
    		{
	    		case 0:
	    			selectedItemIndex = 0;
            break;
          case 10:
            selectedItemIndex = 1;
            break;
          default:
          	selectedItemIndex = -1;
        }
	      break;
    	// Chart type 4 gets the scatter images, and any other type gets the line images. Positions
    	// map as 0→0, 3→1, 7→2, 8→3, 5→4 and 6→5.
    	case DATALABEL_TYPE5:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE5" + ChartType);
    		mBtDataLabel.removeAllViews();
    		if (ChartType == 4)
    		  mBtDataLabel.initImageTitle(6, true, R.array.axis_scatter_datalabel, R.string.dm_chart_data_label);
    		else
    		  mBtDataLabel.initImageTitle(6, true, R.array.axis_line_datalabel, R.string.dm_chart_data_label);
    		
    		mBtDataLabel.addHandler(mHandler02, 1);

    		switch(aChartDatalabelInfo.nLabelPos)
		      {
		        case 0:
		        	selectedItemIndex = 0;
		          break;
		        case 3:
		        	selectedItemIndex = 1;
		          break;
		        case 5:
		        	selectedItemIndex = 4;
		          break;
		        case 6:
		        	selectedItemIndex = 5;
		          break;
		        case 7:
		        	selectedItemIndex = 2;
		          break;
		        case 8:
		        	selectedItemIndex = 3;
		          break;
		        default:
		        	selectedItemIndex = -1;
		      }

    		break;
    	// Only clears the row. Nothing is reloaded, and setDataLabelForLayout then keeps both data
    	// label controls hidden.
    	case DATALABEL_TYPE6:
    		CMLog.d("HYOHYUN", "DATALABEL_TYPE6" + ChartType);
    		mBtDataLabel.removeAllViews();
	    default:
	    	break;
    }
    
    // The index passed here is the field selectedItemIndex, which setDataLabelForLayout also reads
    // directly.
    setDataLabelForLayout(mDataLabelTypeNumber,selectedItemIndex);
	}

	/**
	 * Label, line and major tick apply to both axes at once: each box is checked when either axis
	 * has its bit (0x02, 0x01 and 0x10). For example, bAxesInfo {0x01, 0x03} checks both the label
	 * box and the line box. The guideline boxes are per axis and use bit 0x08. The Y log box
	 * requires both 0x01 and 0x02 in bScaleInfo[1].
	 */
	public void cmdUIForAxis()
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = getChartAxesInfo();

    if( ( aChartAxesInfo.bAxesInfo[0] & 2 ) == 0 && ( aChartAxesInfo.bAxesInfo[1] & 2 ) == 0 )
			mCkAxisLabel.setChecked(false);
		else
			mCkAxisLabel.setChecked(true);
		
		if( ( aChartAxesInfo.bAxesInfo[0] & 1 ) == 0 && ( aChartAxesInfo.bAxesInfo[1] & 1 ) == 0 )
			mCkAxisLine.setChecked(false);
		else
			mCkAxisLine.setChecked(true);
		
		if( ( aChartAxesInfo.bScaleInfo[1] & 1 ) != 0 && ( aChartAxesInfo.bScaleInfo[1] & 2 ) != 0 )
			mCkAxisYLog.setChecked(true);
		else
			mCkAxisYLog.setChecked(false);
		
		if( ( aChartAxesInfo.bAxesInfo[0] & 8 ) != 0 )
			mCkGuidesX.setChecked(true);
		else
			mCkGuidesX.setChecked(false);

		if( ( aChartAxesInfo.bAxesInfo[1] & 8 ) != 0 )
			mCkGuidesY.setChecked(true);
		else
			mCkGuidesY.setChecked(false);
		
		if( ( aChartAxesInfo.bAxesInfo[0] & 0x10 ) == 0 && ( aChartAxesInfo.bAxesInfo[1] & 0x10 ) == 0 )
			mCkMajorTick.setChecked(false);
		else
			mCkMajorTick.setChecked(true);
	}
  
  /**
   * Entry point for refreshing from the engine. It runs the sheet or presentation reader, then
   * sets up the label slope rows, which are enabled only if the axis label box ended up checked.
   */
  @Override
	public void cmdUI()
	{
		if(mbSheet)
			cmdUIForSheet();
		else
			cmdUIForPPT();

		getAxisLableAlignment(mCkAxisLabel.isChecked());
	}

	/**
	 * With bEn false, both slope rows are disabled and their selections cleared. Otherwise both
	 * are enabled and select the engine's current nAlignment, index 0 for X and index 1 for Y. An
	 * alignment outside 0 to 4 leaves that row's selection as it was.
	 */
	private void getAxisLableAlignment(boolean bEn)
	{
		if(bEn == false)
		{
			mBtXLabelSlope.setAllEnable(false);
			mBtYLabelSlope.setAllEnable(false);
			mBtXLabelSlope.clearSelection();
			mBtYLabelSlope.clearSelection();
		}
		else
		{
			mBtXLabelSlope.setAllEnable(true);
			mBtYLabelSlope.setAllEnable(true);
		  EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();
		  
			switch(mChartAxesInfo.nAlignment[0]){
			case 0:
				mBtXLabelSlope.setSelection(0);
				break;
			case 1:
				mBtXLabelSlope.setSelection(1);
				break;
			case 2:
				mBtXLabelSlope.setSelection(2);
	
				break;
			case 3:
				mBtXLabelSlope.setSelection(3);
				break;
			case 4:
				mBtXLabelSlope.setSelection(4);
				break;
			}
	
			switch(mChartAxesInfo.nAlignment[1]){
			case 0:
				mBtYLabelSlope.setSelection(0);
				break;
			case 1:
				mBtYLabelSlope.setSelection(1);
				break;
			case 2:
				mBtYLabelSlope.setSelection(2);
	
				break;
			case 3:
				mBtYLabelSlope.setSelection(3);
				break;
			case 4:
				mBtYLabelSlope.setSelection(4);
				break;
			}
		}
	}
	
	/**
	 * Classifies the allowed position names by their length first, then by exact
	 * element-by-element comparison with the matching subset. For example,
	 * {"None","Center","Inside End","Outside End","Best Fit"} has length 5 but differs from type1
	 * at index 3, so it scores 3 of 5 there. It then matches type3 fully and returns
	 * DATALABEL_TYPE3.
	 */
	public int whatIsDataLabelType(String[] mStrDataLabel)
	{
		int equalConunt = 0;

		// Length 5 fits both type1 and type3, so content decides: type1 is tried first, then
		// type3.
		if(((mStrDataLabel.length == m_strPositions_type1.length) || (mStrDataLabel.length == m_strPositions_type3.length)))
		{
			for(int i = 0 ; i < m_strPositions_type1.length ; i++)
			{
				if(m_strPositions_type1[i].compareTo(mStrDataLabel[i]) == 0)
				{
					equalConunt++;
				}
			}

			if(equalConunt == m_strPositions_type1.length)
				return DATALABEL_TYPE1;
			
			equalConunt = 0;
			
			for(int i = 0 ; i < m_strPositions_type3.length ; i++)
			{
				if(m_strPositions_type3[i].compareTo(mStrDataLabel[i]) == 0)
				{
					equalConunt++;
				}
			}

			if(equalConunt == m_strPositions_type3.length)
				return DATALABEL_TYPE3;
		}
		else if(mStrDataLabel.length == m_strPositions_type2.length)
		{
			equalConunt = 0;

			for(int i = 0 ; i < m_strPositions_type2.length ; i++)
			{
				if(m_strPositions_type2[i].compareTo(mStrDataLabel[i]) == 0)
				{
					equalConunt++;
				}
			}

			if(equalConunt == m_strPositions_type2.length)
				return DATALABEL_TYPE2;
		}
		else if(mStrDataLabel.length == m_strPositions_type4.length)
		{
			equalConunt = 0;

			for(int i = 0 ; i < m_strPositions_type4.length ; i++)
			{
				if(m_strPositions_type4[i].compareTo(mStrDataLabel[i]) == 0)
				{
					equalConunt++;
				}
			}

			if(equalConunt == m_strPositions_type4.length)
				return DATALABEL_TYPE4;
		}
		else if(mStrDataLabel.length == m_strPositions_type5.length)
		{
			equalConunt = 0;

			for(int i = 0 ; i < m_strPositions_type5.length ; i++)
			{
				if(m_strPositions_type5[i].compareTo(mStrDataLabel[i]) == 0)
				{
					equalConunt++;
				}
			}

			if(equalConunt == m_strPositions_type5.length)
				return DATALABEL_TYPE5;
		}
		else
		{
			// Any length other than 5, 4, 2 or 6, including an empty list, is TYPE6.
			return DATALABEL_TYPE6;
		}

		// Reached when a known length has different names. For example, {"None","Inside End"}
		// against type4 returns 0, and setDataLabelForLayout then shows no data label control.
		return 0;
	}

	/**
	 * Counts the set bits 0 to 10 of nFlag, one per entry of m_strPositions, and ignores higher
	 * bits. For example, 0x41F counts 6: bits 0 to 4 and bit 10.
	 */
	public int strLen(EV.GUI_SHEET_CHART_DATALABELINFO_EVENT m_sChartDatalabelInfo)
	{
		int nCount = 0;

		for(int i = 0 ; i < 11 ; i++)
		{
			if( (m_sChartDatalabelInfo.nFlag & (1<<i)) != 0 )
			{
				nCount++;
			}
		}

		return nCount;
	}

  @Override
  public void setData()
  {

  }

  /**
   * The single-argument form does nothing. Dialog results go through the two-argument overload
   * below.
   */
  @Override
  public void updateUI(int type)
  {
	  
  }
    
  /**
   * Applies a confirmed dialog text to the button whose id is in type. An empty text also unchecks
   * the paired box and disables the button. The unchecking fires mCheckListner, which disables the
   * button again, and no engine write comes from that step. The text is then written to the engine
   * through setLayoutLabel.
   */
  public void updateUI(int type,  String aText)
  {
  	switch( type )
  	{
  		case R.id.slide_text_label:
  		{
  			if(aText.length() == 0)
  			{
  				mCkLabelTitle.setChecked(false);
  				mBtLabelTitle.setEnabled(false);
  			}
				mBtLabelTitle.setText(aText);
  		}
  		break;

  		case R.id.slide_text_label_x:
  		{
				if(aText.length() == 0)
				{
					mCkLabelX.setChecked(false);
					mBtLabelX.setEnabled(false);
				}
				mBtLabelX.setText(aText);
  		}
			break;
  		case R.id.slide_text_label_y:
  		{
				if(aText.length() == 0)
				{
					mCkLabelY.setChecked(false);
					mBtLabelY.setEnabled(false);
				}
				mBtLabelY.setText(aText);
  		}
  		break;
    }
		setLayoutLabel(type, true, aText);
	}

	/**
	 * Only the three title boxes have an effect here: checking or unchecking one enables or
	 * disables its text button. The axis and guideline boxes only log when unchecked, because
	 * their engine writes come from clickListener.
	 */
	private CompoundButton.OnCheckedChangeListener mCheckListner = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
		{
			if ( isChecked )
			{
				switch ( buttonView.getId() )
				{
					case R.id.checkLabelTitle:
						mBtLabelTitle.setEnabled(true);
					break;
					case R.id.check_layout_x_axis_title:
						mBtLabelX.setEnabled(true);
					break;
					case R.id.check_layout_y_axis_title:
						mBtLabelY.setEnabled(true);
					break;
				}
			}
			else
			{
				switch ( buttonView.getId() )
				{
					case R.id.checkLabelTitle:
						mBtLabelTitle.setEnabled(false);
					break;
					case R.id.check_layout_x_axis_title:
						mBtLabelX.setEnabled(false);
					break;
					case R.id.check_layout_y_axis_title:
						mBtLabelY.setEnabled(false);
					break;
					case R.id.checkAxisLabel:
						Log.d( "HYOHYUN" , "unCheck checkAxisLabel");
					break;
					case R.id.checkAxisLine:
						Log.d( "HYOHYUN" , "unCheck checkAxisLine");
					break;
					case R.id.checkAxisYLog:
						Log.d( "HYOHYUN" , "unCheck checkAxisYLog");
					break;
					case R.id.checkGuideslinesX:
						Log.d( "HYOHYUN" , "unCheck checkGuideslinesX");
					break;
					case R.id.checkGuideslinesY:
						Log.d( "HYOHYUN" , "unCheck checkGuideslinesY");
					break;
				}
			}
		}
	};
	
  /**
   * Handles user taps only. A title box sends its button's current text when checked and an empty
   * text when unchecked, so unchecking clears that title in the engine. A title button opens the
   * dialog. The data label box sends index 1 or 0, which under TYPE4 becomes engine position 10 or
   * 0. Axis boxes set or clear their bit on both axes, and guideline boxes do so on axis 0 (X) or
   * 1 (Y).
   */
  private View.OnClickListener clickListener = new View.OnClickListener() 
  {
    @Override
    public void onClick(View v) 
    {
      switch( v.getId() )
      {
        case R.id.checkLabelTitle:
        	if(((CheckBox)v).isChecked())
						setLayoutLabel(v.getId(), true, mBtLabelTitle.getText().toString());
        	else
						setLayoutLabel(v.getId(), false, "");
        	break;
        case R.id.slide_text_label:
          showDialog7( v.getId(), R.string.dm_chart_layout_label, mBtLabelTitle.getText().toString());
          break;
        case R.id.check_layout_x_axis_title:
        	if(((CheckBox)v).isChecked())
						setLayoutLabel(v.getId(), true, mBtLabelX.getText().toString());
        	else
						setLayoutLabel(v.getId(), false, "");
        	break;
        case R.id.slide_text_label_x:
        	showDialog7( v.getId(), R.string.dm_chart_x_axis, mBtLabelX.getText().toString());
        break;
        case R.id.check_layout_y_axis_title:
        	if(((CheckBox)v).isChecked())
						setLayoutLabel(v.getId(), true, mBtLabelY.getText().toString());
        	else
						setLayoutLabel(v.getId(), false, "");
        	break;
        case R.id.slide_text_label_y:
        	showDialog7( v.getId(), R.string.dm_chart_y_axis, mBtLabelY.getText().toString());
        break;
        case R.id.checkChartDataLabel:
        	if(((CheckBox)v).isChecked())
						setLayoutDataLabel(1);
        	else
						setLayoutDataLabel(0);
          break;
        case R.id.checkAxisLabel:
        	CMLog.d( "HYOHYUN" , "Checked checkAxisLabel= " + ((CheckBox)v).isChecked());
        	if(((CheckBox)v).isChecked())
						setLayoutAxisLabel(true);
        	else
						setLayoutAxisLabel(false);
        	break;
        case R.id.checkAxisLine:
        	CMLog.d( "HYOHYUN" , "Checked checkAxisLine = " + ((CheckBox)v).isChecked());
        	if(((CheckBox)v).isChecked())
						setLayoutAxisLine(true);
        	else
						setLayoutAxisLine(false);
        	break;
        case R.id.checkAxisYLog:
        	CMLog.d( "HYOHYUN" , "checkAxisYLog = " + ((CheckBox)v).isChecked());
        	if(((CheckBox)v).isChecked())
						setLayoutYAxisLog(true);
        	else
						setLayoutYAxisLog(false);
        	break;
        case R.id.checkAxisMajorTick:
          if(((CheckBox)v).isChecked())
          	setLayoutAxisMajorTick(true);
          else
          	setLayoutAxisMajorTick(false);
        	break;
        case R.id.checkGuideslinesX:
        	CMLog.d( "HYOHYUN" , "Checked checkGuideslinesX");
        	if(((CheckBox)v).isChecked())
        		setLayoutAxisGuideLine(0,true);
        	else
        		setLayoutAxisGuideLine(0,false);
          break;
        case R.id.checkGuideslinesY:
        	CMLog.d( "HYOHYUN" , "Checked checkGuideslinesY");
        	if(((CheckBox)v).isChecked())
        		setLayoutAxisGuideLine(1,true);
        	else
        		setLayoutAxisGuideLine(1,false);
          break;
        	
        default:
          CMLog.d("PPTCHARTLAYOUT","onDrawerRighted View not Exist");
          break;
      }
    }
  };

  /**
   * Subtracts one from arg1 before passing it on as the legend button index, so arg1 1 selects
   * button 0.
   */
  Handler mHandler01 = new Handler()
  {
      public void handleMessage(Message msg) 
      {
          int index = msg.arg1;
          setLayoutLegend(index-1);
      }
  };
  
  /**
   * Uses the same minus-one conversion for the data label row, whose index setLayoutDataLabel
   * interprets according to mDataLabelTypeNumber.
   */
  Handler mHandler02 = new Handler()
  {
      public void handleMessage(Message msg) 
      {
          int index = msg.arg1;
          setLayoutDataLabel(index-1);
      }
  };
  
  Handler mHandler03 = new Handler()
  {
      public void handleMessage(Message msg) 
      {
          int index = msg.arg1;
      }
  };
  
  Handler mHandler04 = new Handler()
  {
      public void handleMessage(Message msg) 
      {
          int index = msg.arg1;
      }
  };
  /**
   * Shared by both slope rows. msg.what identifies the row by its view id, and arg1 minus one is
   * the chosen alignment index.
   */
  Handler mHandler05 = new Handler()
  {
      public void handleMessage(Message msg) 
      {

           int what = msg.what;
           int index = msg.arg1;
    	   if(what == R.id.btnchartxlabelslope || what == R.id.btnchartylabelslope)
           {
        	   setlabelslope( what, index-1);
           }
      }
  };
  
  /**
   * Stores a label alignment for the X axis (nAlignment[0]) or the Y axis (nAlignment[1]). An
   * nIndex from 0 to 4 is stored unchanged, and the whole axes record is then sent back. An index
   * outside that range leaves the alignment as read, but the record is still sent.
   */
  public void setlabelslope(int nType, int nIndex)
  {
	  EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();  
	  if(nType == R.id.btnchartxlabelslope || nType == R.id.btnchartylabelslope)
	  {
		  if(nType == R.id.btnchartxlabelslope)
		  {
			  switch(nIndex){
			  case 0:
				  mChartAxesInfo.nAlignment[0] = 0;
				  break;
			  case 1:
				  mChartAxesInfo.nAlignment[0] = 1;
				  break;
			  case 2:
				  mChartAxesInfo.nAlignment[0] = 2;

				  break;
			  case 3:
				  mChartAxesInfo.nAlignment[0] = 3;
				  break;
			  case 4:
				  mChartAxesInfo.nAlignment[0] = 4;
				  break;
			  }
		  }
		  else
		  {
			  switch(nIndex){
			  case 0:
				  mChartAxesInfo.nAlignment[1] = 0;
				  break;
			  case 1:
				  mChartAxesInfo.nAlignment[1] = 1;
				  break;
			  case 2:
				  mChartAxesInfo.nAlignment[1] = 2;

				  break;
			  case 3:
				  mChartAxesInfo.nAlignment[1] = 3;
				  break;
			  case 4:
				  mChartAxesInfo.nAlignment[1] = 4;
				  break;
			  }
		  }

		  // Every field except the one alignment is passed back exactly as read, so the other axis
		  // settings stay as they were.
		  mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo.nChart, mChartAxesInfo.bExistAxes, 
					mChartAxesInfo.bAxesInfo, mChartAxesInfo.nAlignment, 
					mChartAxesInfo.bScaleInfo, mChartAxesInfo.dLogBase, mChartAxesInfo.nUnitIndex);
	}
}

  /**
   * Sends one title text to the engine; a field's check box id and its button id select the same
   * write. Presentation charts change a single field through ISetBwpChart, where the first
   * argument differs per field and the text goes in that field's slot. Sheet charts are
   * re-inserted from the current all chart info and cell selection, with only the chosen text
   * replaced. Afterwards the button text is refreshed only for the check box ids, because updateUI
   * has already set it for the button ids.
   */
  public void setLayoutLabel( int type, boolean bShow, String aText )
  {
		if(!mbSheet)
		{
			switch(type)
			{
				case R.id.checkLabelTitle:
				case R.id.slide_text_label:
					mEbva.mEvInterface.ISetBwpChart(0x0004, 0, null, null, null, 0, 0, 0, aText, null, null, 0, 0, 0, 0);
					break;
				case R.id.check_layout_x_axis_title:
				case R.id.slide_text_label_x:
					mEbva.mEvInterface.ISetBwpChart(0x0008, 0, null, null, null, 0, 0, 0, null, aText, null, 0, 0, 0, 0);
					break;
				case R.id.check_layout_y_axis_title:
				case R.id.slide_text_label_y:
					mEbva.mEvInterface.ISetBwpChart(0x0010, 0, null, null, null, 0, 0, 0, null, null, aText, 0, 0, 0, 0);
					break;
		    }
		}
		else
		{
			// tSelectedRange comes from the current cell selection, and every other chart field is
			// passed back as read, so only the chosen title changes.
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();
			EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();

			switch(type)
			{
				case R.id.checkLabelTitle:
				case R.id.slide_text_label:
					mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, 
																									m_sChartInfo.nSubType, 
																									m_sCellInfo.tSelectedRange, 
																									m_sChartInfo.nSeriesIn, 
																									aText, 
																									m_sChartInfo.szXAxis, 
																									m_sChartInfo.szYAxis, 
																									m_sChartInfo.nLegend, 
																									m_sChartInfo.nChartStyle, 
																									m_sChartInfo.bExternData, 
																									m_sChartInfo.bPlotVisOnly);
					break;
				case R.id.check_layout_x_axis_title:
				case R.id.slide_text_label_x:
					mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, 
																									m_sChartInfo.nSubType, 
																									m_sCellInfo.tSelectedRange, 
																									m_sChartInfo.nSeriesIn, 
																									m_sChartInfo.szTitle, 
																									aText, 
																									m_sChartInfo.szYAxis, 
																									m_sChartInfo.nLegend, 
																									m_sChartInfo.nChartStyle, 
																									m_sChartInfo.bExternData, 
																									m_sChartInfo.bPlotVisOnly);
					break;
				case R.id.check_layout_y_axis_title:
				case R.id.slide_text_label_y:
					mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, 
																									m_sChartInfo.nSubType, 
																									m_sCellInfo.tSelectedRange, 
																									m_sChartInfo.nSeriesIn, 
																									m_sChartInfo.szTitle, 
																									m_sChartInfo.szXAxis, 
																									aText, 
																									m_sChartInfo.nLegend, 
																									m_sChartInfo.nChartStyle, 
																									m_sChartInfo.bExternData, 
																									m_sChartInfo.bPlotVisOnly);

					break;
			}
		}


		if(type == R.id.checkLabelTitle)
		{
			if(aText.length() == 0)
				mBtLabelTitle.setText("");
			else
				mBtLabelTitle.setText(aText);
		}
		else if(type == R.id.check_layout_x_axis_title)
		{
			if(aText.length() == 0)
				mBtLabelX.setText("");
			else
				mBtLabelX.setText(aText);
		}
		else if(type == R.id.check_layout_y_axis_title)
		{
			if(aText.length() == 0)
				mBtLabelY.setText("");
			else
				mBtLabelY.setText(aText);
		}
	}

	/**
	 * Converts a legend button index to the engine's order; an index outside 0 to 4 becomes 0. It
	 * writes the result through ISetBwpChart on presentations, or on sheets by re-inserting the
	 * chart with only the legend changed.
	 */
	public void setLayoutLegend( int nIndex)
	{
		// button order differs from the engine's legend position order
		int index = 0;
		switch(nIndex)
		{
		case 0:
			index = 0;
			break;
		case 1:
			index = 1;
			break;
		case 2:
			index = 3;
			break;
		case 3:
			index = 2;
			break;
		case 4:
			index = 4;
			break;
		}

		if(!mbSheet)
		{
			CMLog.d("EvBaseEditorActivity","OnEP_Chart_Layout_legend = " + nIndex);
			mEbva.mEvInterface.ISetBwpChart(0x0020, 0, null, null, null, 0, 0, 0, null, null, null, index, 0, 0, 0);
		}
		else
		{
			EV.SHEET_CELL_INFO m_sCellInfo = mEbva.mEvInterface.IGetCellInfo();
			EV.GUI_SHEET_ALL_CHART_EVENT m_sChartInfo = mEbva.mEvInterface.IGetAllChartInfo();

			mEbva.mEvInterface.ISheetInsertAllChart(m_sChartInfo.nMainType, 
																							m_sChartInfo.nSubType, 
																							m_sCellInfo.tSelectedRange, 
																							m_sChartInfo.nSeriesIn, 
																							m_sChartInfo.szTitle, 
																							m_sChartInfo.szXAxis, 
																							m_sChartInfo.szYAxis, 
																							index, 
																							m_sChartInfo.nChartStyle, 
																							m_sChartInfo.bExternData, 
																							m_sChartInfo.bPlotVisOnly);
		}
	}
  
	/**
	 * Maps a data label button index to an engine label position, using the type found by the last
	 * cmdUIForDataLabel, then writes the whole data label record back. An index the type does not
	 * know, TYPE6, or type 0 leaves nLabelPos as read, so the write repeats the current value. For
	 * example, under TYPE5 button 2 becomes position 7, which m_nPosValues pairs with Left.
	 */
	public void setLayoutDataLabel( int nIndex )
	{
		EV.GUI_SHEET_CHART_DATALABELINFO_EVENT achartDataLabelInfo = getChartDataLabelInfo();

		switch(mDataLabelTypeNumber)
		{
			case DATALABEL_TYPE1:
				switch(nIndex)
		    {
		      case 0:
		      	achartDataLabelInfo.nLabelPos = 0;
		        break;
		      case 1:
		      	achartDataLabelInfo.nLabelPos = 1;
		        break;
		      case 2:
		      	achartDataLabelInfo.nLabelPos = 4;
		        break;
		      case 3:
		      	achartDataLabelInfo.nLabelPos = 2;
		        break;
		      case 4:
		      	achartDataLabelInfo.nLabelPos = 3;
		        break;
		      default:
		        break;
		    }
	      break;
	    case DATALABEL_TYPE2:
	    	switch(nIndex)
	      {
	        case 0:
	        	achartDataLabelInfo.nLabelPos = 0;
	          break;
	        case 1:
	        	achartDataLabelInfo.nLabelPos = 4;
	          break;
	        case 2:
	        	achartDataLabelInfo.nLabelPos = 2;
	          break;
	        case 3:
	        	achartDataLabelInfo.nLabelPos = 3;
	          break;
	        default:
	          break;
	      }
	      break;
	    case DATALABEL_TYPE3:
	    	switch(nIndex)
	      {
	        case 0:
	        	achartDataLabelInfo.nLabelPos = 0;
	          break;
	        case 1:
	        	achartDataLabelInfo.nLabelPos = 3;
	          break;
	        case 2:
	        	achartDataLabelInfo.nLabelPos = 2;
	          break;
	        case 3:
	        	achartDataLabelInfo.nLabelPos = 1;
	          break;
	        case 4:
	        	achartDataLabelInfo.nLabelPos = 9;
	          break;
	        default:
	          break;
	      }
	      break;
	    // Any index other than 1, including the check box's 0, maps to position 0.
	    case DATALABEL_TYPE4:
    		if(nIndex == 1)
    			achartDataLabelInfo.nLabelPos = 10;
    		else
    			achartDataLabelInfo.nLabelPos = 0;

	      break;
	    case DATALABEL_TYPE5:
	    	switch(nIndex)
	      {
	        case 0:
	        	achartDataLabelInfo.nLabelPos = 0;
	          break;
	        case 1:
	        	achartDataLabelInfo.nLabelPos = 3;
	          break;
	        case 2:
	        	achartDataLabelInfo.nLabelPos = 7;
	          break;
	        case 3:
	        	achartDataLabelInfo.nLabelPos = 8;
	          break;
	        case 4:
	        	achartDataLabelInfo.nLabelPos = 5;
	          break;
	        case 5:
	        	achartDataLabelInfo.nLabelPos = 6;
	          break;
	        default:
	          break;
	      }	
	    	break;
	    
	    case DATALABEL_TYPE6:
	    	break;
	 }

	 // nFlag and the number format fields go back as read, so only the label position can change.
	 mEbva.mEvInterface.IChartDataLabelInfo(achartDataLabelInfo.nChart, achartDataLabelInfo.nFlag, achartDataLabelInfo.nLabelPos, achartDataLabelInfo.bEnableNumFmt, achartDataLabelInfo.nDecPlaces, achartDataLabelInfo.nNegativeType);
	}

	public EV.GUI_SHEET_ALL_CHART_EVENT getChartInfo()
	{
		return mEbva.mEvInterface.IGetAllChartInfo();
	}

	/**
	 * Sets or clears bit 0x02 on both axes, writes the record, then enables or disables the slope
	 * rows to match. The clearing mask 0x1d keeps bits 0x01, 0x04, 0x08 and 0x10. For example,
	 * 0x1F becomes 0x1D, and any bit above 0x10 is cleared as well.
	 */
	public void setLayoutAxisLabel(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn)
		{
			mChartAxesInfo.bAxesInfo[0] |= 2;
			mChartAxesInfo.bAxesInfo[1] |= 2;
		}
		else
		{
			mChartAxesInfo.bAxesInfo[0] &= 0x1d;
			mChartAxesInfo.bAxesInfo[1] &= 0x1d;
		}

		mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo.nChart, mChartAxesInfo.bExistAxes, 
				mChartAxesInfo.bAxesInfo, mChartAxesInfo.nAlignment, 
				mChartAxesInfo.bScaleInfo, mChartAxesInfo.dLogBase, mChartAxesInfo.nUnitIndex);
		
		getAxisLableAlignment(bOn);
	}

	/**
	 * Sets or clears bit 0x01 on both axes. The mask 0x1e keeps bits 0x02 to 0x10, so 0x13 becomes
	 * 0x12.
	 */
	public void setLayoutAxisLine(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT mChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();
		
		if(bOn) {
			mChartAxesInfo.bAxesInfo[0] |= 1;
			mChartAxesInfo.bAxesInfo[1] |= 1;
		} else {
			mChartAxesInfo.bAxesInfo[0] &= 0x1e;
			mChartAxesInfo.bAxesInfo[1] &= 0x1e;
		}
		
		mEbva.mEvInterface.IChartAxesInfo(mChartAxesInfo.nChart, mChartAxesInfo.bExistAxes, 
				mChartAxesInfo.bAxesInfo, mChartAxesInfo.nAlignment, 
				mChartAxesInfo.bScaleInfo, mChartAxesInfo.dLogBase, mChartAxesInfo.nUnitIndex);
	}

	/**
	 * Sets or clears only bit 0x02 of the Y scale byte. The mask 0xfd keeps the other seven low
	 * bits, so 0x03 becomes 0x01.
	 */
	public void setLayoutYAxisLog(boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn)
			aChartAxesInfo.bScaleInfo[1] |= 2;
		else
			aChartAxesInfo.bScaleInfo[1] &= 0xfd;

		mEbva.mEvInterface.IChartAxesInfo(aChartAxesInfo.nChart, aChartAxesInfo.bExistAxes, 
				  aChartAxesInfo.bAxesInfo, aChartAxesInfo.nAlignment, 
				  aChartAxesInfo.bScaleInfo, aChartAxesInfo.dLogBase, aChartAxesInfo.nUnitIndex);
	}
	
	/**
	 * nAxisType 0 selects the X axis, and any other value the Y axis. The mask 0xf7 clears bit
	 * 0x08, so 0x1F becomes 0x17.
	 */
	public void setLayoutAxisGuideLine(int nAxisType, boolean bOn)
	{
		EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();

		if(bOn)
    {
			if(nAxisType == 0)
				aChartAxesInfo.bAxesInfo[0] |= 8;
			else  
				aChartAxesInfo.bAxesInfo[1] |= 8;
    }
    else
    {
    	if(nAxisType == 0)
    		aChartAxesInfo.bAxesInfo[0] &= 0xf7;
      else
      	aChartAxesInfo.bAxesInfo[1] &= 0xf7;
		}

	 	mEbva.mEvInterface.IChartAxesInfo(aChartAxesInfo.nChart, aChartAxesInfo.bExistAxes, 
				  aChartAxesInfo.bAxesInfo, aChartAxesInfo.nAlignment, 
				  aChartAxesInfo.bScaleInfo, aChartAxesInfo.dLogBase, aChartAxesInfo.nUnitIndex);
	}
	  
	/**
	 * Sets or clears bit 0x10 on both axes. The mask 0xef clears that bit, so 0x1F becomes 0x0F.
	 */
	public void setLayoutAxisMajorTick(boolean bOn)
  {
    EV.GUI_SHEET_CHART_AXESINFO_EVENT aChartAxesInfo = mEbva.mEvInterface.IGetChartAxesInfo();
    
    if(bOn)
    {
      aChartAxesInfo.bAxesInfo[0] |= 0x10;
      aChartAxesInfo.bAxesInfo[1] |= 0x10;
    }
    else
    {
      aChartAxesInfo.bAxesInfo[0] &= 0xef;
      aChartAxesInfo.bAxesInfo[1] &= 0xef;
    }

    mEbva.mEvInterface.IChartAxesInfo(aChartAxesInfo.nChart, aChartAxesInfo.bExistAxes, 
        aChartAxesInfo.bAxesInfo, aChartAxesInfo.nAlignment, 
        aChartAxesInfo.bScaleInfo, aChartAxesInfo.dLogBase, aChartAxesInfo.nUnitIndex);
  }
	
	public EV.GUI_SHEET_CHART_TITLEINFO_EVENT getChartTitleInfo()
	{
		return mEbva.mEvInterface.IGetChartTitleInfo();
	}
	
	public EV.GUI_SHEET_CHART_AXESINFO_EVENT getChartAxesInfo()
	{
		return mEbva.mEvInterface.IGetChartAxesInfo();
	}
	
	/**
	 * These getters fetch a fresh record from the engine on every call. Callers that change a
	 * setting edit the returned record and then pass its values back.
	 */
	public EV.GUI_SHEET_CHART_DATALABELINFO_EVENT getChartDataLabelInfo()
	{
		return mEbva.mEvInterface.IGetChartDataLabelInfo();
	}

  /**
   * First hides both data label controls and unchecks the box. It then shows the image row with
   * the selected button for types 1, 2, 3 and 5, or the check box row and its divider for type 4,
   * checked only when selectItem is 1. Types 6 and 0 stay hidden. Because the box has no
   * checked-change listener, these setChecked calls never write to the engine.
   */
  private void setDataLabelForLayout( int nDataLabelType, int selectItem )
  {
    mBtDataLabel.setVisibility( View.GONE );
    findViewById(R.id.layerchartDataLabel).setVisibility( View.GONE );
    findViewById( R.id.separate_line_04 ).setVisibility( View.GONE );
  
    mCkDataLable.setChecked( false );
    
    switch( nDataLabelType )
    {
      case DATALABEL_TYPE1:
      case DATALABEL_TYPE2:
      case DATALABEL_TYPE3:
      case DATALABEL_TYPE5:
      	mBtDataLabel.setVisibility( View.VISIBLE );
      	mBtDataLabel.setSelection( selectedItemIndex );
          break;
      case DATALABEL_TYPE4:
          findViewById( R.id.layerchartDataLabel ).setVisibility( View.VISIBLE );
          findViewById( R.id.separate_line_04 ).setVisibility( View.VISIBLE );
          findViewById( R.id.chartDataLabel ).setEnabled( true );
          mCkDataLable.setEnabled( true );
          if( selectItem == 1 )
             mCkDataLable.setChecked( true );
          break;
    }  
  }

  /**
   * Reapplies localized strings to captions, hints and image rows after a locale change,
   * null-checking each view first. The three title buttons are set to the generic label text,
   * which replaces any chart text until the next cmdUI. The data label row is relocalized only for
   * presentations, and the legend row always.
   */
  @Override
  public void onLocaleChanged()
  {
  	super.onLocaleChanged();
  	
  	TextView tv = (TextView)findViewById( R.id.chartLabelTitle );
		if( tv != null )
			tv.setText( R.string.dm_chart_title );
		
		tv = (TextView)findViewById( R.id.chartLabelTitle );
		if( tv != null )
			tv.setText( R.string.dm_chart_title );
		
		if( mBtLabelTitle != null )
			mBtLabelTitle.setHint( R.string.dm_chart_text_empty );
		
		if( mBtLabelX != null )
			mBtLabelX.setHint( R.string.dm_chart_text_empty );
		
		if( mBtLabelY != null )
			mBtLabelY.setHint( R.string.dm_chart_text_empty );

		tv = (TextView)findViewById( R.id.chart_layout_x_axis_title );
		if( tv != null )
			tv.setText( R.string.dm_chart_x_axis );
			
		tv = (TextView)findViewById( R.id.chart_layout_y_axis_title );
		if( tv != null )
			tv.setText( R.string.dm_chart_y_axis );
		
		Button bt = (Button)findViewById( R.id.slide_text_label_x );
		if( bt != null )
			bt.setText( R.string.dm_chart_layout_label );
		
		bt = (Button)findViewById( R.id.slide_text_label_y );
		if( bt != null )
			bt.setText( R.string.dm_chart_layout_label );
		
		bt = (Button)findViewById( R.id.slide_text_label );
		if( bt != null )
			bt.setText( R.string.dm_chart_layout_label );

		
		tv = (TextView)findViewById( R.id.chartDataLabel );
		if( tv != null )
			tv.setText( R.string.dm_chart_data_label );
		
		tv = (TextView)findViewById( R.id.chartAxisDataLabel );
		if( tv != null )
			tv.setText( R.string.string_panel_chart_axis_label );
		

		tv = (TextView)findViewById( R.id.chartAxisLabel );
		if( tv != null )
			tv.setText( R.string.string_panel_chart_axis_label );
		if(mBtXLabelSlope !=null)
		{
			mBtXLabelSlope.onLocaleChanged();
		}
		if(mBtYLabelSlope !=null)
		{
			mBtYLabelSlope.onLocaleChanged();
		}
		tv = (TextView)findViewById( R.id.chartAxisLine );
		if( tv != null )
			tv.setText( R.string.string_panel_chart_axis_line );

		tv = (TextView)findViewById( R.id.chartAxisYLog );
		if( tv != null )
			tv.setText( R.string.dm_chart_y_log_gline );
		
		tv = (TextView)findViewById( R.id.chartAxisMajorTick );
		if( tv != null )
			tv.setText( R.string.dm_chart_main_tick );

		tv = (TextView)findViewById( R.id.chartGuideslinesX );
		if( tv != null )
			tv.setText( R.string.dm_chart_xgline );
		
		tv = (TextView)findViewById( R.id.chartGuideslinesY );
		if( tv != null )
			tv.setText( R.string.dm_chart_ygline );

				tv = (TextView)findViewById( R.id.chartGuideslinesY );
		if( tv != null )
			tv.setText( R.string.dm_chart_ygline );
		
		if( !mbSheet )
			mBtDataLabel.onLocaleChanged();
		
		mBtLegend.onLocaleChanged();
  }  
}
