/*
 * Runs the slide-up edit panel: a row of up to five radio-button tabs (slots 0 to 4) above a body
 * that shows one content view, with the tab set chosen by a panel type for the current selection.
 * showPanel picks the slot to open from mStateSave, labels the tabs with setTopTab, builds the
 * content object for that slot on first use and calls selectHead, which puts it in mPanelBody and
 * records the slot. It then slides the panel in and hides other screen chrome. Tab taps and focus
 * changes go through the listeners into matching build switches and selectHead. Color-picker,
 * wheel-button, chart-field and locale events are passed on to whichever content objects exist,
 * and eight recent colors are kept as hex text in a cache file. finalizeEditPanelMain releases the
 * content objects and animations and has to be the last call, because it nulls mViews.
 */
package com.privenex.polarisoffice5.panel;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.ppt.PPTMainActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * One instance belongs to the activity given to the constructor; LocaleChangeListener lets it
 * relabel the tabs and pass a locale change on to the content objects it has built.
 */
public class EditPanelMain implements LocaleChangeListener, EvBaseE.EV_WHEEL_BUTTON_TYPE, E, E.EV_DOCEXTENSION_TYPE, E.EV_EDIT_OBJECT_TYPE
{
	/**
	 * Panel type ids 1 to 17 also index mStateSave, whose length is EDIT_PANEL_TYPE_COUNT (18), so
	 * slot 0 of that array is never used by a valid type.
	 */
	static public final int EDIT_PANEL_TYPE_WORDTEXT		= 1;
	static public final int EDIT_PANEL_TYPE_IMAGE			= 2;
	static public final int EDIT_PANEL_TYPE_TEXT_BOX		= 3;
	static public final int EDIT_PANEL_TYPE_SHAPE			= 4;
	static public final int EDIT_PANEL_TYPE_CELL			= 5;
	static public final int EDIT_PANEL_TYPE_TABLE			= 6;
	static public final int EDIT_PANEL_TYPE_GROUP			= 7;
	static public final int EDIT_PANEL_TYPE_LINE			= 8;
	static public final int EDIT_PANEL_TYPE_FREE_FORM_LINE	= 9;
	static public final int EDIT_PANEL_TYPE_CHART			= 10;
	static public final int EDIT_PANEL_TYPE_TABLE_CELL_MARK	= 11;
	static public final int EDIT_PANEL_TYPE_MULTI			= 12;
	static public final int EDIT_PANEL_TYPE_MULTI_SHAPE		= 13;
    static public final int EDIT_PANEL_TYPE_MULTI_LINE      = 14;	
    static public final int EDIT_PANEL_TYPE_VIDEO			= 15;
    static public final int EDIT_PANEL_TYPE_INSERT_SYMBOL	= 16;
    static public final int EDIT_PANEL_TYPE_INSERT_SHAPE	= 17;
    /**
     * Upper bound for showPanel (types at or above it are ignored) and the length of mStateSave.
     */
    static public final int EDIT_PANEL_TYPE_COUNT			= 18;
    /**
     * Lies above EDIT_PANEL_TYPE_COUNT, so showPanel rejects it and it cannot index mStateSave;
     * getPanel accepts it and returns mShapeReplace.
     */
    static public final int EDIT_PANEL_TYPE_REPLACE			= 19;
	/**
	 * Panel type whose tabs are currently set up; it stays 0 until showPanel first gets through
	 * its build switch, and the tab listeners branch on it to decide which content object a slot
	 * gets.
	 */
	int mType = 0;
	/**
	 * Slot whose view is in mPanelBody, or -1 before selectHead has run once; the listeners
	 * compare against it to avoid swapping the body to the slot already shown.
	 */
	int mHeadIndex = -1;
	
	/**
	 * Height in pixels read in hidePanel just before the slide-out, and used as the distance the
	 * panel moves down.
	 */
	int mPanelLayoutHeight = -1;
	
	/**
	 * Number of tabs left visible by the last setTopTab call; checkTextTruncation divides the
	 * screen width by it.
	 */
	int mHeadCount = 0;	
	/**
	 * Last slot shown for each panel type, indexed by type; -1 means none yet, so showPanel falls
	 * back to its per-type default.
	 */
	int[] mStateSave = new int[EDIT_PANEL_TYPE_COUNT];
	
	public EvBaseViewerActivity mActivity = null;
	
	/**
	 * Placeholder inside the document layout that changeHeight gives the same height as the panel,
	 * so the document area can give up room to the panel while it is shown.
	 */
	LinearLayout mPanelDummy = null;
	LinearLayout mPanelLayout = null;
	LinearLayout mPanelRoot = null;
	
	RadioGroup mPanelHead = null;
	RadioButton mPanelHeadItem0 = null;
	RadioButton mPanelHeadItem1 = null;
	RadioButton mPanelHeadItem2 = null;
	RadioButton mPanelHeadItem3 = null;
	RadioButton mPanelHeadItem4 = null;
	/**
	 * Last non-zero label string id set on each tab, kept so onLocaleChanged can reload the text;
	 * a slot that setTopTab hides keeps its earlier id here.
	 */
	private int mRes_id0 = 0, mRes_id1 = 0, mRes_id2 = 0, mRes_id3 = 0, mRes_id4 = 0;
	
	/**
	 * Holds at most one content view, since selectHead removes all children before adding the
	 * chosen one.
	 */
	FrameLayout mPanelBody = null;
	FrameLayout mPanelUnitLayout = null;
	
	/**
	 * Command helper shared by every content object built here; showPanel and hidePanel call Reset
	 * on it.
	 */
	EditPanelCommand mCmd = null;
	
	/**
	 * Both animations are rebuilt on every show or hide and lose their listeners in
	 * finalizeEditPanelMain.
	 */
	TranslateAnimation mHideAnimation = null;
	TranslateAnimation mShowAnimation = null;
	
	EditPanelTextFont mTextFont = null;
	EditPanelTextPara mTextPara = null;
	EditPanelTextStyle mTextStyle = null;
	
	EditPanelImageFormat mImageFormat = null;
	EditPanelImageStyle mImageStyle = null;
	
	/**
	 * Video panels reuse the image format class, built with the video panel type.
	 */
	EditPanelImageFormat mVideoFormat = null;
	
	EditPanelChartChart mChartType = null;
	EditPanelChartLayout mChartLayout = null;
	EditPanelChartFormat mChartFormat = null;
	EditPanelChartNewStyle mChartStyle = null;
	
	EditPanelTextFont mShapeFont = null;
	EditPanelTextPara mShapePara = null;
	EditPanelShapeFormat mShapeFormat = null;
	EditPanelShapeStyle mShapeStyle = null;
	EditPanelShapeReplace mShapeReplace = null;
	EditPanelCellAlign mCellAlign = null;
	EditPanelCellNumber mCellNumber = null;
	
	EditPanelTextFont mTableFont = null;
	EditPanelTextPara mTablePara = null;
	EditPanelTableFormat mTableCellFormat = null;
	EditPanelTableStyle mTableCellStyle = null;
	EditPanelTableFormat mTableFormat = null;
	EditPanelTableStyle mTableStyle = null;
	
	EditPanelGroupArrange mGroupArrange = null;
	
	EditPanelMultiArrange mMultiArrange = null;
	
	EditPanelTextFont mMultiShapeFont = null;
	EditPanelTextPara mMultiShapePara = null;
	EditPanelShapeFormat mMultiShapeFormat = null;
	EditPanelShapeStyle mMultiShapeStyle = null;
	EditPanelShapeReplace mMultiShapeReplace = null;
	
	EditPanelShapeFormat mMultiLineFormat = null;
	EditPanelLineStyle mMultiLineStyle = null;
	
	EditPanelShapeFormat mLineFormat = null;
	EditPanelLineStyle mLineStyle = null;
	
	EditPanelShapeFormat mFreeFormLineFormat = null;
	EditPanelShapeStyle mFreeFormLineStyle = null;
	
	EditPanelInsertSymbol mInsertSymbol = null;
	EditPanelInsertShape mInsertShape = null;
	EditPanelInsertShapeStyle mInsertShapeStyle = null;
	
	/**
	 * Content view for each of the five slots under the current panel type; setTopTab nulls slots
	 * it hides, and the build switches overwrite a slot when it is selected.
	 */
	View[] mViews = new View[5];
	

	/**
	 * Returns false for document extension types 1, 2 and 5; callers then leave out the image
	 * style tab and do not build mImageStyle.
	 */
	public boolean isShowImageStyle()
	{
		boolean bShow = true;
		
		switch (mActivity.mDocExtensionType)
		{
			case 1 : 
			case 2 : 
			case 5 : 
				bShow = false;
				break;
		}
		
		return bShow;
	}
	
	/**
	 * Returns true for every case except a group selection in a document of extension type 18
	 * whose compatibility mode is 0 or 12 and whose gesture processor reports a DrawingML object;
	 * showPanel returns without showing anything when this is false. The casts assume the
	 * activity's view and its gesture processor are the editor classes named here.
	 */
	public boolean checkSupportEdit(int type)
	{
		boolean bSupportEdit = true;

		if(mActivity.mDocExtensionType == 18)
		{
			switch(type)
			{
				case EDIT_PANEL_TYPE_GROUP:
					{
						int compatibilityModeVersion = mActivity.mEvInterface.IGetCompatibilityModeVersion(); 
						// in compatibility mode 0 or 12 a DrawingML group is not editable
						switch ( compatibilityModeVersion ) 
						{
							case 0:
							case 12:
								bSupportEdit = !((EvEditGestureProc)((EvBaseView)mActivity.getmView()).mGestureProc).isDML();
							break;
						}
					}
					break;
			}
		}
		
		return bSupportEdit;
	}
	
	/**
	 * Installed on all five tab buttons.
	 */
	protected View.OnKeyListener mHeadItemKeyListener = new View.OnKeyListener()
	{
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			// consume DPAD_UP on the tabs, and any key on an unknown view
			boolean processed = false;
			// Only key-down events are looked at, so key-up events always pass through, even for
			// DPAD_UP.
			if( event.getAction() == KeyEvent.ACTION_DOWN )
			{
				// Maps the 1-based button ids to 0-based slots: panel_head_item1 is slot 0, up to
				// panel_head_item5 as slot 4.
				int index = -1;
				
				int id = v.getId();
				switch( id )
				{
				case R.id.panel_head_item1:
					index = 0;
					break;
					
				case R.id.panel_head_item2:
					index = 1;
					break;
					
				case R.id.panel_head_item3:
					index = 2;
					break;
					
				case R.id.panel_head_item4:
					index = 3;
					break;
					
				case R.id.panel_head_item5:
					index = 4;
					break;
				}
				
				if( index == -1 )
				{
					processed = true;
				}
				else 
				{
					switch ( keyCode )
					{
					case KeyEvent.KEYCODE_DPAD_UP:
						processed = true;
						break;
					}
				}
			}
			
			return processed;
		}
	};
	
	/**
	 * A tab gaining focus (for example through DPAD navigation) acts like a tap: moveRadiobutton
	 * builds the slot's view, refreshes it and selects it.
	 */
	protected View.OnFocusChangeListener mHeadItemFocusChangeListener = new View.OnFocusChangeListener() 
	{
		@Override
		public void onFocusChange(View v, boolean hasFocus)
		{
			// Losing focus only clears the view's focus; no slot changes.
			if( !hasFocus )
			{
				v.clearFocus();
			}
			else 
			{
				// Same id-to-slot mapping as in the key listener; a view with any other id is
				// ignored.
				int index = -1;
				int id = v.getId();
				switch( id )
				{
				case R.id.panel_head_item1:
					index = 0;
					break;
					
				case R.id.panel_head_item2:
					index = 1;
					break;
					
				case R.id.panel_head_item3:
					index = 2;
					break;
					
				case R.id.panel_head_item4:
					index = 3;
					break;
					
				case R.id.panel_head_item5:
					index = 4;
					break;
				}
				
				if( index != -1 )
					EditPanelMain.this.moveRadiobutton(index);
			}
		}
	};
	
	/**
	 * Handles a tab becoming checked: it builds the content object that the slot and mType call
	 * for, if it has not been built yet, stores it in mViews, and moves the body to it. Unlike
	 * moveRadiobutton it does not call cmdUI on the view.
	 */
	protected CompoundButton.OnCheckedChangeListener mHeadItemCheckListener = new CompoundButton.OnCheckedChangeListener()
	{
		@Override
		public void onCheckedChanged(final CompoundButton v, boolean isChecked)
		{
			// A RadioGroup also reports the button that was unchecked; those calls are ignored
			// here.
			if( isChecked )
			{
				int index = -1;
				int id = v.getId();
				switch( id )
				{
				case R.id.panel_head_item1:
					index = 0;
					break;
					
				case R.id.panel_head_item2:
					index = 1;
					break;
					
				case R.id.panel_head_item3:
					index = 2;
					break;
					
				case R.id.panel_head_item4:
					index = 3;
					break;
					
				case R.id.panel_head_item5:
					index = 4;
					break;
				}

				if( index != -1 )
				{
					switch (index)
					{
						case 0 :
							{
								// Several types share one object per slot: WORDTEXT and CELL share
								// mTextFont, and TEXT_BOX and SHAPE share mShapeFont, so a change
								// made in one of these panels stays in the shared object.
								switch (mType)
								{
									case EDIT_PANEL_TYPE_WORDTEXT :
									case EDIT_PANEL_TYPE_CELL :
										if (mTextFont == null)
											mTextFont = new EditPanelTextFont(mActivity, mCmd, mType);
										mViews[index] = mTextFont;
										break;
									case EDIT_PANEL_TYPE_IMAGE :
										if (mImageFormat == null)
											mImageFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
										mViews[index] = mImageFormat;
										break;
									case EDIT_PANEL_TYPE_TEXT_BOX:
									case EDIT_PANEL_TYPE_SHAPE:
										if (mShapeFont == null)
											mShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
										mViews[index] = mShapeFont;
										break;
									case EDIT_PANEL_TYPE_CHART:
										if (mChartType == null)
										{
											// The layout is chosen when the chart object is first
											// built, by whether the document type is 3; later
											// calls reuse that object without checking again.
											if(mActivity.getDocType() == 3)
												mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
											else
												mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
										}
										mViews[index] = mChartType;
										break;
									case EDIT_PANEL_TYPE_GROUP:
										if (mGroupArrange == null)
											mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
										mViews[index] = mGroupArrange;
										break;
									case EDIT_PANEL_TYPE_MULTI:
										if (mMultiArrange == null)
											mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
										mViews[index] = mMultiArrange;
										break;
									case EDIT_PANEL_TYPE_MULTI_SHAPE:
										if (mMultiShapeFont == null)
											mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
										mViews[index] = mMultiShapeFont;
										break;
									case EDIT_PANEL_TYPE_MULTI_LINE:
										if (mMultiLineFormat == null)
											mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
										mViews[index] = mMultiLineFormat;
										break;
									case EDIT_PANEL_TYPE_TABLE:
										if (mTableStyle == null)
											mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
										mViews[index] = mTableStyle;
										break;
									case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
										if (mTableFont == null)
											mTableFont = new EditPanelTextFont(mActivity, mCmd, mType);
										mViews[index] = mTableFont;
										break;
									case EDIT_PANEL_TYPE_LINE:
										if (mLineFormat == null)
											mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
										mViews[index] = mLineFormat;
										break;
									case EDIT_PANEL_TYPE_FREE_FORM_LINE:
										if (mFreeFormLineFormat == null)
											mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
										mViews[index] = mFreeFormLineFormat;
										break;
									case EDIT_PANEL_TYPE_VIDEO:
										if (mVideoFormat == null)
											mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
										mViews[index] = mVideoFormat;
										break;
									case EDIT_PANEL_TYPE_INSERT_SYMBOL:
										if (mInsertSymbol == null)
											mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
										mViews[index] = mInsertSymbol;
										break;
										
									case EDIT_PANEL_TYPE_INSERT_SHAPE:
										if (mInsertShape == null)
											mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
										
										mViews[index] = mInsertShape;
										
										break;
									// REPLACE leaves slot 0 as it was.
									case EDIT_PANEL_TYPE_REPLACE:
										break;
									default :
										break;
								}
							}
							break;
						case 1 :
							{
								switch (mType)
								{
									case EDIT_PANEL_TYPE_WORDTEXT :
										if (mTextPara == null)
											mTextPara = new EditPanelTextPara(mActivity, mCmd, mType);
										mViews[index] = mTextPara;
										break;
									case EDIT_PANEL_TYPE_IMAGE :
										{
											// When the style tab is switched off for this
											// document, slot 1 is left as it was.
											if (isShowImageStyle())
											{
												if (mImageStyle == null)
													mImageStyle = new EditPanelImageStyle(mActivity, mCmd);
												mViews[index] = mImageStyle;
											}
										}
										break;
									case EDIT_PANEL_TYPE_TEXT_BOX :
									case EDIT_PANEL_TYPE_SHAPE :
										if (mShapePara == null)
											mShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
										mViews[index] = mShapePara;
										break;
									case EDIT_PANEL_TYPE_CHART :
										if (mChartLayout == null)
											mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
										mViews[index] = mChartLayout;
										break;
									case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
										if (mTablePara == null)
											mTablePara = new EditPanelTextPara(mActivity, mCmd, mType);
										mViews[index] = mTablePara;
										break;
									case EDIT_PANEL_TYPE_CELL :
										if (mCellAlign == null)
											mCellAlign = new EditPanelCellAlign(mActivity);
										mViews[index] = mCellAlign;
										break;
									case EDIT_PANEL_TYPE_MULTI_SHAPE :
										if (mMultiShapePara == null)
											mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
										mViews[index] = mMultiShapePara;
										break;
									case EDIT_PANEL_TYPE_LINE :
										if (mLineStyle == null)
											mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
										mViews[index] = mLineStyle;
										break;
									case EDIT_PANEL_TYPE_FREE_FORM_LINE :
										if (mFreeFormLineStyle == null)
											mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
										mViews[index] = mFreeFormLineStyle;
										break;
									case EDIT_PANEL_TYPE_MULTI_LINE :
										if (mMultiLineStyle == null)
											mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
										mViews[index] = mMultiLineStyle;
										break;
									case EDIT_PANEL_TYPE_INSERT_SHAPE:
								        // Slot 1 of the insert-shape panel is the line format when
								        // the action bar reports panel type 8 and the shape format
								        // otherwise. These are built with the LINE and SHAPE
								        // types, so they are the same objects the line and shape
								        // panels use.
								        if(mActivity.getMainActionBar().getPanelType() == 8)
								        {
								        	if(mLineFormat == null)
								                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_LINE);
								        	
								        	mViews[index] = mLineFormat;
								        }
								        else
								        {
								        	if(mShapeFormat == null)
								        		mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
								        	
								        	mViews[index] = mShapeFormat;
								        }
								        
										break;
									default :
										break;
								}
								index = 1;
							}
							break;
						case 2 :
							{
								switch (mType)
								{
									case EDIT_PANEL_TYPE_WORDTEXT :
										if (mTextStyle == null)
											mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
										mViews[index] = mTextStyle;
										break;
									case EDIT_PANEL_TYPE_CELL :
										if (mCellNumber == null)
											mCellNumber = new EditPanelCellNumber(mActivity);
										mViews[index] = mCellNumber;
										break;
									case EDIT_PANEL_TYPE_CHART:
										if (mChartFormat == null)
											mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
										mViews[index] = mChartFormat;
										break;
									case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
										if (mTableCellFormat == null)
											mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
										mViews[index] = mTableCellFormat;
										break;
									case EDIT_PANEL_TYPE_MULTI_SHAPE:
										if (mMultiShapeFormat == null)
											mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
										mViews[index] = mMultiShapeFormat;
										break;
										
									case EDIT_PANEL_TYPE_TEXT_BOX:
									case EDIT_PANEL_TYPE_SHAPE:
										if (mShapeFormat == null)
											mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
										mViews[index] = mShapeFormat;
										break;
										
									case EDIT_PANEL_TYPE_INSERT_SHAPE:
										{
										   // The insert-shape style view is used only when the
										   // action bar panel type is neither 8 nor 96, the screen
										   // action mode is not 15 and no freeform insert is
										   // pending; in every other case slot 2 gets the shared
										   // line style view instead.
										   if((mActivity.getMainActionBar().getPanelType() != 8) && 
											  (mActivity.getMainActionBar().getPanelType() != 96) &&
 											  (mActivity.getScreenView().getActionMode() != 15) &&
											  !mActivity.isInsertFreeformShapeReady())
										    {
											    if(mInsertShapeStyle == null)
											    {
											    	// The style listener comes from mInsertShape if it
											    	// already exists, or is null otherwise;
											    	// mInsertShapeStyle keeps the listener it was built
											    	// with.
											    	EditPanelInsertShape.OnStyleChangeListener listener = null;
											    	
											    	if(mInsertShape != null)
											    		listener = mInsertShape.getStyleChangeListener();
											    	
											    	mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
											    }
											    
											    mViews[index] = mInsertShapeStyle;
										    }
										    else
										    {
										    	if(mLineStyle == null)
										    	{
											    	EditPanelInsertShape.OnStyleChangeListener listener = null;
											    	
											    	if(mInsertShape != null)
											    		listener = mInsertShape.getStyleChangeListener();
											    	
										    		mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
										    	}
										    	else
										    	{
										    		// The shared line style is re-pointed to the
										    		// insert-shape listener every time, because the line
										    		// panel may have built it first without one.
										    		if(mInsertShape != null)
										    			mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
										    	}
									    		
									    		mViews[index] = mLineStyle;
										    }
										}
										break;
									default :
										break;
								}
							}
							break;
						case 3 :
							{
								switch (mType)
								{
									case EDIT_PANEL_TYPE_TEXT_BOX:
									case EDIT_PANEL_TYPE_SHAPE:
										if (mShapeStyle == null)
											mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
										mViews[index] = mShapeStyle;
										break;
									case EDIT_PANEL_TYPE_CHART:
										if (mChartStyle == null)
											mChartStyle = new EditPanelChartNewStyle(mActivity);
										mViews[index] = mChartStyle;
										break;
									// CELL slot 3 uses mTableFormat, built with false as its flag,
									// just as TABLE_CELL_MARK slot 2 uses its own instance.
									case EDIT_PANEL_TYPE_CELL:
										if (mTableFormat == null)
											mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
										mViews[index] = mTableFormat;
										break;
									case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
										if (mTableCellStyle == null)
											mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
										mViews[index] = mTableCellStyle;
										break;
									case EDIT_PANEL_TYPE_MULTI_SHAPE:
										if (mMultiShapeStyle == null)
											mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
										mViews[index] = mMultiShapeStyle;
										break;
								}
							}
							break;
						case 4 :
							{
								switch (mType)
								{
									case EDIT_PANEL_TYPE_SHAPE:
									case EDIT_PANEL_TYPE_TEXT_BOX:
										if (mShapeReplace == null)
											mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
										mViews[index] = mShapeReplace;
										break;
									case EDIT_PANEL_TYPE_MULTI_SHAPE:
										if (mMultiShapeReplace == null)
											mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
										mViews[index] = mMultiShapeReplace;
										break;
								}
							}
							break;
							
						default :
							break;
					}
					
					// selectHead's own setChecked call can re-enter this listener before
					// mHeadIndex is updated, so selectHead may run nested once; the guard only
					// skips the call when the slot is already current.
					if (mHeadIndex != index)
						selectHead(index);
				}
			}
		}
	};
	
	/**
	 * Checks the slot's tab, moves focus to it, and puts mViews[index] in the body. Index -1 only
	 * returns, and values of 5 or more change nothing. The slot is expected to be built by then,
	 * since its view is added as it stands.
	 */
	protected void selectHead(int index)
	{
		switch( index )
		{
		case 0:
			mPanelHeadItem0.setChecked(true);
			
			mPanelHeadItem1.clearFocus();
			mPanelHeadItem2.clearFocus();
			mPanelHeadItem3.clearFocus();
			mPanelHeadItem4.clearFocus();
			
			mPanelHeadItem0.requestFocus();
			mPanelHeadItem0.requestFocusFromTouch();
			break;
			
		case 1:
			mPanelHeadItem1.setChecked(true);
			
			mPanelHeadItem0.clearFocus();
			mPanelHeadItem2.clearFocus();
			mPanelHeadItem3.clearFocus();
			mPanelHeadItem4.clearFocus();
			
			mPanelHeadItem1.requestFocus();
			mPanelHeadItem1.requestFocusFromTouch();
			break;
			
		case 2:
			mPanelHeadItem2.setChecked(true);
			
			mPanelHeadItem0.clearFocus();
			mPanelHeadItem1.clearFocus();
			mPanelHeadItem3.clearFocus();
			mPanelHeadItem4.clearFocus();
			
			mPanelHeadItem2.requestFocus();
			mPanelHeadItem2.requestFocusFromTouch();
			break;
			
		case 3:
			mPanelHeadItem3.setChecked(true);
			
			mPanelHeadItem0.clearFocus();
			mPanelHeadItem1.clearFocus();
			mPanelHeadItem2.clearFocus();
			mPanelHeadItem4.clearFocus();
			
			mPanelHeadItem3.requestFocus();
			mPanelHeadItem3.requestFocusFromTouch();
			break;
			
		case 4:
			mPanelHeadItem4.setChecked(true);
			
			mPanelHeadItem0.clearFocus();
			mPanelHeadItem1.clearFocus();
			mPanelHeadItem2.clearFocus();
			mPanelHeadItem3.clearFocus();
			
			mPanelHeadItem4.requestFocus();
			mPanelHeadItem4.requestFocusFromTouch();
			break;
		}
		
		// Reached after the focus calls, so -1 returns without touching the body.
		if( index == -1 )
			return;
		
		if( index < 5 )
		{
			// Clearing first keeps at most one content view in the body.
			mPanelBody.removeAllViews();
			mPanelBody.addView(mViews[index]);
			
			// The cell number view refreshes its adapter each time it is shown, not only when it
			// is built.
			if( mViews[index] instanceof EditPanelCellNumber )
			{
				EditPanelCellNumber cn = (EditPanelCellNumber) mViews[index];
				cn.refreshAdapter();
			}
			
			mHeadIndex = index;
			// Records the slot against the current mType, so showPanel must set mType before
			// calling here for the right type to be remembered.
			mStateSave[mType] = mHeadIndex;
		}
	}
	
	/**
	 * Inflates panel_edit_main into the activity's edit_panel_main layout, finds the dummy under
	 * docViewLayoutParent and the five tab buttons, and attaches the same three listeners to each.
	 * The activity must already have these views in its layout, or the lookups return null and the
	 * casts and calls that follow fail.
	 */
	public EditPanelMain(EvBaseViewerActivity activity)
	{
		super();
		
		mActivity = activity;
		mCmd = new EditPanelCommand(mActivity);
		
		// -1 marks every type as having no remembered tab, so the first showPanel for each uses
		// its default slot.
		Arrays.fill(mStateSave, -1);		
		
		int res = R.layout.panel_edit_main;
		
		mPanelLayout = (LinearLayout)activity.findViewById(R.id.edit_panel_main);
		LayoutInflater inflater = activity.getLayoutInflater();
		inflater.inflate(res, mPanelLayout);
		
		LinearLayout view_layout = (LinearLayout)activity.findViewById(R.id.docViewLayoutParent);
		mPanelDummy = (LinearLayout)view_layout.findViewById(R.id.edit_panel_main_dummy);
		
		mPanelRoot = (LinearLayout)mPanelLayout.findViewById(R.id.panel_main_root);
		
		mPanelHead = (RadioGroup)mPanelRoot.findViewById(R.id.panel_main_head);
		// Button ids are 1-based while fields and slots are 0-based: panel_head_item1 becomes
		// mPanelHeadItem0 and slot 0.
		mPanelHeadItem0 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item1);
		mPanelHeadItem1 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item2);
		mPanelHeadItem2 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item3);
		mPanelHeadItem3 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item4);
		mPanelHeadItem4 = (RadioButton)mPanelHead.findViewById(R.id.panel_head_item5);
		
		mPanelHeadItem0.setFocusable( true );
		mPanelHeadItem1.setFocusable( true );
		mPanelHeadItem2.setFocusable( true );
		mPanelHeadItem3.setFocusable( true );
		mPanelHeadItem4.setFocusable( true );
		
		mPanelHeadItem0.setOnKeyListener(mHeadItemKeyListener);
		mPanelHeadItem1.setOnKeyListener(mHeadItemKeyListener);
		mPanelHeadItem2.setOnKeyListener(mHeadItemKeyListener);
		mPanelHeadItem3.setOnKeyListener(mHeadItemKeyListener);
		mPanelHeadItem4.setOnKeyListener(mHeadItemKeyListener);
		
		mPanelHeadItem0.setOnFocusChangeListener(mHeadItemFocusChangeListener);
		mPanelHeadItem1.setOnFocusChangeListener(mHeadItemFocusChangeListener);
		mPanelHeadItem2.setOnFocusChangeListener(mHeadItemFocusChangeListener);
		mPanelHeadItem3.setOnFocusChangeListener(mHeadItemFocusChangeListener);
		mPanelHeadItem4.setOnFocusChangeListener(mHeadItemFocusChangeListener);
		
		mPanelHeadItem0.setOnCheckedChangeListener(mHeadItemCheckListener);
		mPanelHeadItem1.setOnCheckedChangeListener(mHeadItemCheckListener);
		mPanelHeadItem2.setOnCheckedChangeListener(mHeadItemCheckListener);
		mPanelHeadItem3.setOnCheckedChangeListener(mHeadItemCheckListener);
		mPanelHeadItem4.setOnCheckedChangeListener(mHeadItemCheckListener);
		
		mPanelBody = (FrameLayout)mPanelRoot.findViewById(R.id.panel_main_body);
		
		// The panel starts hidden; isShown reports false until showPanel makes it visible.
		mPanelLayout.setVisibility(View.GONE);
	}
	
	public int getPanelType()
	{
		return mType;
	}
	
	/**
	 * Only INSERT_SHAPE, INSERT_SYMBOL and REPLACE map to an object; any other type, or one whose
	 * object has not been built, gives null.
	 */
	public EditPanelContentBase getPanel(int nType)
	{
		EditPanelContentBase panel = null;
		
		switch (nType)
		{
			case EDIT_PANEL_TYPE_INSERT_SHAPE:
				panel = mInsertShape;
				break;
			case EDIT_PANEL_TYPE_INSERT_SYMBOL:
				panel = mInsertSymbol;
				break;
			case EDIT_PANEL_TYPE_REPLACE:
				panel = mShapeReplace;
				break;
		}
		
		return panel;
	}
	
	/**
	 * Calls finalizeThis on every content object that exists and drops it. After this, mViews is
	 * null, so any later tab change, selectHead, setTopTab or refleshPanel call would throw a
	 * NullPointerException.
	 */
	public void finalizeEditPanelMain()
	{
		if( mTextFont != null )
		{
			mTextFont.finalizeThis();
			mTextFont = null;
		}
		
		if( mTextPara != null )
		{
			mTextPara.finalizeThis();
			mTextPara = null;
		}
		
		if( mTextStyle != null )
		{
			mTextStyle.finalizeThis();
			mTextStyle = null;
		}
		
		if( mImageFormat != null )
		{
			mImageFormat.finalizeThis();
			mImageFormat = null;
		}
		
		if( mImageStyle != null )
		{
			mImageStyle.finalizeThis();
			mImageStyle = null;
		}
		
		if (mVideoFormat != null)
		{
			mVideoFormat.finalizeThis();
			mVideoFormat = null;
		}
		
		if( mChartType != null )
		{
			mChartType.finalizeThis();
			mChartType = null;
		}
		
		if( mChartLayout != null )
		{
			mChartLayout.finalizeThis();
			mChartLayout = null;
		}
		
		if( mChartFormat != null )
		{
			mChartFormat.finalizeThis();
			mChartFormat = null;
		}
		
		if( mChartStyle != null )
		{
			mChartStyle.finalizeThis();
			mChartStyle = null;
		}
		
		if( mShapeFont != null )
		{
			mShapeFont.finalizeThis();
			mShapeFont = null;
		}
		
		if( mShapePara != null )
		{
			mShapePara.finalizeThis();
			mShapePara = null;
		}
		
		if( mShapeFormat != null )
		{
			mShapeFormat.finalizeThis();
			mShapeFormat = null;
		}
		
		if( mShapeStyle != null )
		{
			mShapeStyle.finalizeThis();
			mShapeStyle = null;
		}
		
		if (mShapeReplace != null)
		{
			mShapeReplace.finalizeThis();
			mShapeReplace = null;
		}
		
		if( mCellAlign != null )
		{
			mCellAlign.finalizeThis();
			mCellAlign = null;
		}
		
		if( mCellNumber != null )
		{
			mCellNumber.finalizeThis();
			mCellNumber = null;
		}
		
		if( mTableFont != null )
		{
			mTableFont.finalizeThis();
			mTableFont = null;
		}
		
		if( mTablePara != null )
		{
			mTablePara.finalizeThis();
			mTablePara = null;
		}
		
		if( mTableCellFormat != null )
		{
			mTableCellFormat.finalizeThis();
			mTableCellFormat = null;
		}
		
		if( mTableCellStyle != null )
		{
			mTableCellStyle.finalizeThis();
			mTableCellStyle = null;
		}
		
		if (mTableFormat != null)
		{
			mTableFormat.finalizeThis();
			mTableFormat = null;
		}
		
		if (mTableStyle != null)
		{
			mTableStyle.finalizeThis();
			mTableStyle = null;
		}
		
		if( mGroupArrange != null )
		{
			mGroupArrange.finalizeThis();
			mGroupArrange = null;
		}
		
		if( mMultiArrange != null )
		{
			mMultiArrange.finalizeThis();
			mMultiArrange = null;
		}
		
		if( mMultiShapeFont != null )
		{
			mMultiShapeFont.finalizeThis();
			mMultiShapeFont = null;
		}
		
		if( mMultiShapePara != null )
		{
			mMultiShapePara.finalizeThis();
			mMultiShapePara = null;
		}
		
		if( mMultiShapeFormat != null )
		{
			mMultiShapeFormat.finalizeThis();
			mMultiShapeFormat = null;
		}
		
		if( mMultiShapeStyle != null )
		{
			mMultiShapeStyle.finalizeThis();
			mMultiShapeStyle = null;
		}
		
		if( mMultiShapeReplace != null )
		{
			mMultiShapeReplace.finalizeThis();
			mMultiShapeReplace = null;
		}
		
		if( mMultiLineFormat != null )
		{
			mMultiLineFormat.finalizeThis();
			mMultiLineFormat = null;
		}
		
		if( mMultiLineStyle != null )
		{
			mMultiLineStyle.finalizeThis();
			mMultiLineStyle = null;
		}
		
		if( mLineFormat != null )
		{
			mLineFormat.finalizeThis();
			mLineFormat = null;
		}
		
		if( mLineStyle != null )
		{
			mLineStyle.finalizeThis();
			mLineStyle = null;
		}
		
		if( mFreeFormLineFormat != null )
		{
			mFreeFormLineFormat.finalizeThis();
			mFreeFormLineFormat = null;
		}
		
		if( mFreeFormLineStyle != null )
		{
			mFreeFormLineStyle.finalizeThis();
			mFreeFormLineStyle = null;
		}
		
		if( mInsertSymbol != null )
		{
			mInsertSymbol.finalizeThis();
			mInsertSymbol = null;
		}
		
		if( mInsertShape != null )
		{
			mInsertShape.finalizeThis();
			mInsertShape = null;
		}
		
		if( mInsertShapeStyle != null )
		{
			mInsertShapeStyle.finalizeThis();
			mInsertShapeStyle = null;
		}

		// The listeners are detached first so that a running animation can no longer call back
		// into this object's fields.
		if ( mShowAnimation != null )
		{
			mShowAnimation.setAnimationListener(null);
			mShowAnimation = null;
		}
		
		if ( mHideAnimation != null )
		{
			mHideAnimation.setAnimationListener(null);
			mHideAnimation = null;
		}
		
		mViews = null;
	}
	
	/**
	 * Goes by visibility alone; hidePanel sets GONE at once, so this reports false while the
	 * slide-out is still playing.
	 */
	public boolean isShown()
	{
		if (mPanelLayout.getVisibility() == View.VISIBLE)
			return true;
		return false;
	}
	
	/**
	 * Landscape uses 203 dip and any other orientation 300 dip. The same pixel height goes to both
	 * the panel and the dummy so the document area makes room for exactly the panel. The casts
	 * assume the panel's parent is a RelativeLayout and the dummy's a LinearLayout.
	 */
	public void changeHeight(int nOrientation)
	{
		int nSize = 0;
		if ( nOrientation == Configuration.ORIENTATION_LANDSCAPE )
		{
			nSize = Utils.dipToPixel(mActivity, 203);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
			lp.height = nSize;
			mPanelLayout.setLayoutParams(lp);
			
			LinearLayout.LayoutParams dummy_lp = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
			dummy_lp.height = nSize;
			mPanelDummy.setLayoutParams(dummy_lp);
			
			if ( EDIT_PANEL_TYPE_CHART == mType )
			{
			}
		}
		else
		{
			nSize = Utils.dipToPixel(mActivity, 300);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mPanelLayout.getLayoutParams();
			lp.height = nSize;
			mPanelLayout.setLayoutParams(lp);

			LinearLayout.LayoutParams dummy_lp = (LinearLayout.LayoutParams) mPanelDummy.getLayoutParams();
			dummy_lp.height = nSize;
			mPanelDummy.setLayoutParams(dummy_lp);
			
			if ( EDIT_PANEL_TYPE_CHART == mType )
			{
			}
		}
	}
	
	public EditPanelCellNumber getCellNumber()
	{
		return mCellNumber;
	}	
	
	/**
	 * Only the text/cell font panel is passed this; other content objects are not told.
	 */
	public void hideComponent(boolean isDisableHighlight)
	{
		if (mTextFont != null)
			mTextFont.hideComponent(isDisableHighlight);
	}
	
	/**
	 * Gives tab 0 focus only while no slot has been selected yet; that focus then reaches the
	 * focus listener, which builds and shows slot 0 through moveRadiobutton.
	 */
	public void requestFocus()
	{
		mPanelHeadItem0.setFocusable( true );
		if( mHeadIndex == -1 )
		{
			mPanelHeadItem0.requestFocus();
			mPanelHeadItem0.requestFocusFromTouch();
		}
	}
	
	/**
	 * Called from the focus listener with a slot from 0 to 4. It uses the same lazy build per slot
	 * and mType as the check listener, then calls cmdUI so the view reflects the current
	 * selection, then selects the slot. For IMAGE, slot 1 is left untouched here.
	 */
	private void moveRadiobutton(int index)
	{
		switch (index)
		{
			case 0 :
				{
					switch (mType)
					{
						case EDIT_PANEL_TYPE_WORDTEXT :
						case EDIT_PANEL_TYPE_CELL :
							if (mTextFont == null)
								mTextFont = new EditPanelTextFont(mActivity, mCmd, mType);
							mViews[index] = mTextFont;
							break;
						case EDIT_PANEL_TYPE_IMAGE :
							if (mImageFormat == null)
								mImageFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
							mViews[index] = mImageFormat;
							break;
						case EDIT_PANEL_TYPE_TEXT_BOX:
						case EDIT_PANEL_TYPE_SHAPE:
							if (mShapeFont == null)
								mShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
							mViews[index] = mShapeFont;
							break;
						case EDIT_PANEL_TYPE_CHART:
							if (mChartType == null)
							{
								if(mActivity.getDocType() == 3)
									mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
								else
									mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
							}
							mViews[index] = mChartType;
							break;
						case EDIT_PANEL_TYPE_GROUP:
							if (mGroupArrange == null)
								mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
							mViews[index] = mGroupArrange;
							break;
						case EDIT_PANEL_TYPE_MULTI:
							if (mMultiArrange == null)
								mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
							mViews[index] = mMultiArrange;
							break;
						case EDIT_PANEL_TYPE_MULTI_SHAPE:
							if (mMultiShapeFont == null)
								mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, mType);
							mViews[index] = mMultiShapeFont;
							break;
						case EDIT_PANEL_TYPE_MULTI_LINE:
							if (mMultiLineFormat == null)
								mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
							mViews[index] = mMultiLineFormat;
							break;
						case EDIT_PANEL_TYPE_TABLE:
							if (mTableStyle == null)
								mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
							mViews[index] = mTableStyle;
							break;
						case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
							if (mTableFont == null)
								mTableFont = new EditPanelTextFont(mActivity, mCmd, mType);
							mViews[index] = mTableFont;
							break;
						case EDIT_PANEL_TYPE_LINE:
							if (mLineFormat == null)
								mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
							mViews[index] = mLineFormat;
							break;
						case EDIT_PANEL_TYPE_FREE_FORM_LINE:
							if (mFreeFormLineFormat == null)
								mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
							mViews[index] = mFreeFormLineFormat;
							break;
						case EDIT_PANEL_TYPE_VIDEO:
							if (mVideoFormat == null)
								mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, mType);
							mViews[index] = mVideoFormat;
							break;
						case EDIT_PANEL_TYPE_INSERT_SYMBOL:
							if (mInsertSymbol == null)
								mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
							mViews[index] = mInsertSymbol;
							break;
						case EDIT_PANEL_TYPE_INSERT_SHAPE:
							if (mInsertShape == null)
								mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
							mViews[index] = mInsertShape;
							break;
						case EDIT_PANEL_TYPE_REPLACE:
							break;
						default :
							break;
					}
				}
				break;
			case 1 :
				{
					switch (mType)
					{
						case EDIT_PANEL_TYPE_WORDTEXT :
							if (mTextPara == null)
								mTextPara = new EditPanelTextPara(mActivity, mCmd, mType);
							mViews[index] = mTextPara;
							break;
						case EDIT_PANEL_TYPE_TEXT_BOX :
						case EDIT_PANEL_TYPE_SHAPE :
							if (mShapePara == null)
								mShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
							mViews[index] = mShapePara;
							break;
						case EDIT_PANEL_TYPE_CHART :
							if (mChartLayout == null)
								mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
							mViews[index] = mChartLayout;
							break;
						case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
							if (mTablePara == null)
								mTablePara = new EditPanelTextPara(mActivity, mCmd, mType);
							mViews[index] = mTablePara;
							break;
						case EDIT_PANEL_TYPE_MULTI_SHAPE :
							if (mMultiShapePara == null)
								mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, mType);
							mViews[index] = mMultiShapePara;
							break;
						case EDIT_PANEL_TYPE_IMAGE :
							break;
						case EDIT_PANEL_TYPE_CELL :
							if (mCellAlign == null)
								mCellAlign = new EditPanelCellAlign(mActivity);
							mViews[index] = mCellAlign;
							break;
						case EDIT_PANEL_TYPE_LINE :
							if (mLineStyle == null)
								mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
							mViews[index] = mLineStyle;
							break;
						case EDIT_PANEL_TYPE_FREE_FORM_LINE :
							if (mFreeFormLineStyle == null)
								mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
							mViews[index] = mFreeFormLineStyle;
							break;
						case EDIT_PANEL_TYPE_MULTI_LINE:
							if (mMultiLineStyle == null)
								mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
							mViews[index] = mMultiLineStyle;
							break;
						// Here the shared line and shape format objects are built with mType
						// (INSERT_SHAPE) as their type, so whichever path builds them first fixes
						// the type they keep.
						case EDIT_PANEL_TYPE_INSERT_SHAPE:
					        if(mActivity.getMainActionBar().getPanelType() == 8)
					        {
					        	if(mLineFormat == null)
					                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
					        	
					        	mViews[index] = mLineFormat;
					        }
					        else
					        {
					        	if(mShapeFormat == null)
					        		mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
					        	
					        	mViews[index] = mShapeFormat;
					        }
					        
							break;
						default :
							break;
					}
				}
				break;
			case 2 :
				{
					switch (mType)
					{
						case EDIT_PANEL_TYPE_WORDTEXT :
							if (mTextStyle == null)
								mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
							mViews[index] = mTextStyle;
							break;
						case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
							if (mTableCellFormat == null)
								mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
							mViews[index] = mTableCellFormat;
							break;
						case EDIT_PANEL_TYPE_CHART:
							if (mChartFormat == null)
								mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
							mViews[index] = mChartFormat;
							break;
						case EDIT_PANEL_TYPE_TEXT_BOX:
						case EDIT_PANEL_TYPE_SHAPE:
							if (mShapeFormat == null)
								mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
							mViews[index] = mShapeFormat;
							break;
						case EDIT_PANEL_TYPE_MULTI_SHAPE:
							if (mMultiShapeFormat == null)
								mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, mType);
							mViews[index] = mMultiShapeFormat;
							break;
						case EDIT_PANEL_TYPE_CELL : 
							if(mCellNumber == null)
								mCellNumber = new EditPanelCellNumber(mActivity);
							mViews[index] = mCellNumber;
							break;
							
						case EDIT_PANEL_TYPE_INSERT_SHAPE:
						{
						   if((mActivity.getMainActionBar().getPanelType() != 8) && 
						      (mActivity.getMainActionBar().getPanelType() != 96) &&  
 						      (mActivity.getScreenView().getActionMode() != 15) &&
  						      !mActivity.isInsertFreeformShapeReady())
						    {
							    if(mInsertShapeStyle == null)
							    {
							    	EditPanelInsertShape.OnStyleChangeListener listener = null;
							    	
							    	if(mInsertShape != null)
							    		listener = mInsertShape.getStyleChangeListener();
							    	
							    	mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
							    }
							    
							    mViews[index] = mInsertShapeStyle;
						    }
						    else
						    {
						    	if(mLineStyle == null)
						    	{
							    	EditPanelInsertShape.OnStyleChangeListener listener = null;
							    	
							    	if(mInsertShape != null)
							    		listener = mInsertShape.getStyleChangeListener();
							    	
						    		mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
						    	}
						    	else
						    	{
						    		if(mInsertShape != null)
						    			mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
						    	}
					    		
					    		mViews[index] = mLineStyle;
						    }
						}
						break;
							
						default:
							break;
					}
				}
				break;
			case 3 :
				{
					switch (mType)
					{
						case EDIT_PANEL_TYPE_TEXT_BOX:
						case EDIT_PANEL_TYPE_SHAPE:
							if (mShapeStyle == null)
								mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
							mViews[index] = mShapeStyle;
							break;
						case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
							if (mTableCellStyle == null)
								mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
							mViews[index] = mTableCellStyle;
							break;
						case EDIT_PANEL_TYPE_CHART:
							if (mChartStyle == null)
								mChartStyle = new EditPanelChartNewStyle(mActivity);
							mViews[index] = mChartStyle;
							break;
						case EDIT_PANEL_TYPE_MULTI_SHAPE:
							if (mMultiShapeStyle == null)
								mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
							mViews[index] = mMultiShapeStyle;
							break;
						case EDIT_PANEL_TYPE_CELL:
							if (mTableFormat == null)
								mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
							mViews[index] = mTableFormat;
							break;
					}
				}
				break;
				
			case 4 :
				{
					switch (mType)
					{
						case EDIT_PANEL_TYPE_TEXT_BOX:
						case EDIT_PANEL_TYPE_SHAPE:
							if (mShapeReplace == null)
								mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
							mViews[index] = mShapeReplace;
							break;
							
						case EDIT_PANEL_TYPE_MULTI_SHAPE:
							if (mMultiShapeReplace == null)
								mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
							mViews[index] = mMultiShapeReplace;
							break;
					}
				}
				break;
			default :
				break;
		}
		
		// The slot view must be an EditPanelContentBase for the cast; a slot with nothing for this
		// type is skipped.
		if (mViews[index] != null)
		{
			((EditPanelContentBase) mViews[index]).cmdUI();
		}
				
		if( mHeadIndex != index )
			selectHead(index);
	}
	
	/**
	 * Returns false only while the panel is shown and the screen's selected object type does not
	 * match the current panel type. For example, a panel shown as CHART with object type 6
	 * selected gives false. Types with no case here (WORDTEXT, TABLE, GROUP, VIDEO) always pass,
	 * as does a hidden panel.
	 */
	public boolean checkPanelType()
	{
        if(isShown() == true)
        {
            // the panel no longer fits the selected object type
            switch(mType)
            {
                case EDIT_PANEL_TYPE_IMAGE:
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 5)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_TEXT_BOX:
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 6)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_SHAPE:
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 6)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_CHART:
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 8)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_LINE:
                	// Straight lines accept object type 9 or 96, while the freeform panel accepts
                	// only 96.
                	if(mActivity.getScreenView().GetObjectInfo().mObjectType != 9 && mActivity.getScreenView().GetObjectInfo().mObjectType != 96)
                		return false;
                	break;
                case EDIT_PANEL_TYPE_FREE_FORM_LINE:
                	if(mActivity.getScreenView().GetObjectInfo().mObjectType != 96)
                		return false;
                	break;
                case EDIT_PANEL_TYPE_TABLE_CELL_MARK: // text inside a table cell
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 2)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_CELL: // the cell itself
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 1)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_MULTI:
                case EDIT_PANEL_TYPE_MULTI_SHAPE: // Multi Shape
                case EDIT_PANEL_TYPE_MULTI_LINE: // Multi Line
                    if(mActivity.getScreenView().GetObjectInfo().mObjectType != 31)
                        return false;
                    break;
                case EDIT_PANEL_TYPE_INSERT_SYMBOL:
        			// Symbols may go into object type 1 or 6; insert shape accepts only 1.
        			if(mActivity.getScreenView().GetObjectInfo().mObjectType != 1 &&
        			   mActivity.getScreenView().GetObjectInfo().mObjectType != 6)
        				return false;
        			
        			break;
        			
                case EDIT_PANEL_TYPE_INSERT_SHAPE:
        			if(mActivity.getScreenView().GetObjectInfo().mObjectType != 1)
        				return false;
        			break;
            }
        }

        return true;
	}
	
	public EditPanelCommand getEditPanelCmd()
	{
		return mCmd;
	}
	
	/**
	 * Presets the slot showPanel will reopen for a type. There is no range check: type must be
	 * below EDIT_PANEL_TYPE_COUNT, and an index with no view for that type makes the next
	 * showPanel reset it to 0 and return.
	 */
	public void setHeadIndex(int type, int index)
	{
		mStateSave[type] = index;
	}
	
	/**
	 * Shows the panel for a type. It rejects types outside 1 to 17 and types checkSupportEdit
	 * refuses, then picks a slot and either refocuses it (same type and slot) or relabels the
	 * tabs, builds the slot's view and selects it. In both cases it then slides the panel in and
	 * hides other chrome. headindex is used only for INSERT_SHAPE once that type has been shown
	 * before.
	 */
	public void showPanel(final int type, int headindex )
	{
		if( type < EDIT_PANEL_TYPE_WORDTEXT || type >= EDIT_PANEL_TYPE_COUNT )
			return;
		
		boolean bSupportEdit = checkSupportEdit(type);

		if (!bSupportEdit)
		{
			return;
		}

		// Reset runs before any content object is built or refreshed for the new panel.
		mCmd.Reset();
		
		int head_index = 0;
		// Defaults for a type never shown before: slot 0 for all types except TEXT_BOX, SHAPE and
		// MULTI_SHAPE.
		if( mStateSave[type] == -1 )
		{
			switch( type )
			{
			case EDIT_PANEL_TYPE_WORDTEXT:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_IMAGE:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_TEXT_BOX:
			case EDIT_PANEL_TYPE_SHAPE:
			case EDIT_PANEL_TYPE_MULTI_SHAPE:
				// open on the format tab
				head_index = 2;
				break;
				
			case EDIT_PANEL_TYPE_CELL:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_TABLE:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_GROUP:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_LINE:
            case EDIT_PANEL_TYPE_MULTI_LINE:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_FREE_FORM_LINE:
				head_index = 0;
				break;
					
			case EDIT_PANEL_TYPE_CHART:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_MULTI:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_VIDEO:
				head_index = 0;
				break;
				
			case EDIT_PANEL_TYPE_INSERT_SYMBOL:
				head_index = 0;
				break;
				
			
			case EDIT_PANEL_TYPE_INSERT_SHAPE:
				head_index = 0;
				break;
				
			default:
				break;
			}
		}
		else
		{
			if(type == EDIT_PANEL_TYPE_INSERT_SHAPE)
			{
				// insert shape opens on the tab the caller asks for
				head_index = headindex;
			}
			else
				head_index = mStateSave[type];
		}
		
		// When the same type is already set up on the same slot, only focus moves back to that
		// tab: the labels and view are kept, but the show animation below still replays.
		if( type == mType && mHeadIndex == head_index )
		{
			View v = mViews[head_index];
			if( v != null )
			{
				switch( head_index )
				{
				case 0:
					mPanelHeadItem0.requestFocus();
					mPanelHeadItem0.requestFocusFromTouch();
					break;
					
				case 1:
					mPanelHeadItem1.requestFocus();
					mPanelHeadItem1.requestFocusFromTouch();
					break;
					
				case 2:
					mPanelHeadItem2.requestFocus();
					mPanelHeadItem2.requestFocusFromTouch();
					break;
					
				case 3:
					mPanelHeadItem3.requestFocus();
					mPanelHeadItem3.requestFocusFromTouch();
					break;
					
				case 4:
					mPanelHeadItem4.requestFocus();
					mPanelHeadItem4.requestFocusFromTouch();
					break;
				}
			}
		}
		else
		{
			switch( type )
			{
			case EDIT_PANEL_TYPE_WORDTEXT:
				{
					// A label id of 0 hides that slot, so text gets three tabs and slots 3 and 4
					// are hidden.
					setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_toptab_style, 0, 0);
					
					switch( head_index )
					{
					case 0:
						if( mTextFont == null )
							mTextFont = new EditPanelTextFont(mActivity, mCmd, type);
						mViews[head_index] = mTextFont;
						break;
						
					case 1:
						if( mTextPara == null )
							mTextPara = new EditPanelTextPara(mActivity, mCmd, type);
						mViews[head_index] = mTextPara;
						break;
						
					case 2:
						if( mTextStyle == null )
							mTextStyle = new EditPanelTextStyle(mActivity, mCmd);
						mViews[head_index] = mTextStyle;
						break;
						
					default:
						break;
					}
				}
				break;
				
			case EDIT_PANEL_TYPE_IMAGE:
				{
                    // Passing 0 for slot 1 hides the style tab in documents where isShowImageStyle
                    // is false.
                    int nTabStr = 0;
                    if (isShowImageStyle())
                        nTabStr = R.string.dm_toptab_style;

                    setTopTab(R.string.dm_format, nTabStr, 0, 0, 0);
					
					switch( head_index )
					{
					case 0:
						if( mImageFormat == null )
							mImageFormat = new EditPanelImageFormat(mActivity, mCmd, type);
						mViews[head_index] = mImageFormat;
						break;
						
					case 1:
						if (isShowImageStyle())
						{
							if( mImageStyle == null )
								mImageStyle = new EditPanelImageStyle(mActivity, mCmd);
							mViews[head_index] = mImageStyle;
						}
						break;
					}
				}
				break;
				
			case EDIT_PANEL_TYPE_VIDEO:
				{
					setTopTab(R.string.dm_format, 0, 0, 0, 0);
					
					switch( head_index )
					{
					case 0:
						if( mVideoFormat == null )
							mVideoFormat = new EditPanelImageFormat(mActivity, mCmd, type);
						mViews[head_index] = mVideoFormat;
						break;
					}
				}
				break;
				
			case EDIT_PANEL_TYPE_LINE:
				setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
				
				switch( head_index )
				{
				case 0:
					if( mLineFormat == null )
						mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
					mViews[head_index] = mLineFormat;
					break;
					
				case 1:
					if( mLineStyle == null )
						mLineStyle = new EditPanelLineStyle(mActivity, mCmd);
					mViews[head_index] = mLineStyle;
					break;
				}
				break;
            case EDIT_PANEL_TYPE_MULTI_LINE:
                setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
                
                switch( head_index )
                {
                case 0:
                    if( mMultiLineFormat == null )
                        mMultiLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                    mViews[head_index] = mMultiLineFormat;
                    break;
                    
                case 1:
                    if( mMultiLineStyle == null )
                        mMultiLineStyle = new EditPanelLineStyle(mActivity, mCmd);
                    mViews[head_index] = mMultiLineStyle;
                    break;
                }
                break;
            case EDIT_PANEL_TYPE_FREE_FORM_LINE:
                setTopTab(R.string.dm_format, R.string.dm_toptab_style, 0, 0, 0);
                
                switch( head_index )
                {
                case 0:
                    if( mFreeFormLineFormat == null )
                        mFreeFormLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
                    mViews[head_index] = mFreeFormLineFormat;
                    break;
                    
                case 1:
                    if( mFreeFormLineStyle == null )
                        mFreeFormLineStyle = new EditPanelShapeStyle(mActivity, mCmd);
                    mViews[head_index] = mFreeFormLineStyle;
                    break;
                }
                break;
            case EDIT_PANEL_TYPE_INSERT_SYMBOL:
				setTopTab(R.string.dm_symbol, 0, 0, 0, 0);
				
				switch( head_index )
				{
				case 0:
					if( mInsertSymbol == null )
						mInsertSymbol = new EditPanelInsertSymbol(mActivity, mCmd);
					mViews[head_index] = mInsertSymbol;
					break;
				}
				break;
			
				
			case EDIT_PANEL_TYPE_INSERT_SHAPE:
				setTopTab(R.string.dm_shape, R.string.dm_format, R.string.dm_toptab_style, 0, 0);
				
				// An existing insert-shape panel has its style reset each time this type is set
				// up, before the slot is chosen.
				if(mInsertShape != null)
					mInsertShape.initStyle();
				
				switch( head_index )
				{
				case 0:
					if(mInsertShape == null)
					    mInsertShape = new EditPanelInsertShape(mActivity, mCmd);
					
					mViews[head_index] = mInsertShape;
					
					break;
					
				case 1:
					
					// lines get the line format panel
			        if(mActivity.getMainActionBar().getPanelType() == 8)
			        {
			        	if(mLineFormat == null)
			                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_LINE);
			        	
			        	mViews[head_index] = mLineFormat;
			        }
			        else
			        {
			        	if(mShapeFormat == null)
			        		mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
			        	
			        	mViews[head_index] = mShapeFormat;
			        }
			        
					break;
					
				case 2:
				   if((mActivity.getMainActionBar().getPanelType() != 8) && 
					      (mActivity.getMainActionBar().getPanelType() != 96) &&  
						      (mActivity.getScreenView().getActionMode() != 15) &&
							      !mActivity.isInsertFreeformShapeReady())
					{
				    if(mInsertShapeStyle == null)
				    {
				    	EditPanelInsertShape.OnStyleChangeListener listener = null;
				    	
				    	if(mInsertShape != null)
				    		listener = mInsertShape.getStyleChangeListener();
				    	
				    	mInsertShapeStyle = new EditPanelInsertShapeStyle(mActivity, mCmd, listener);
				    }
				    
				    mViews[head_index] = mInsertShapeStyle;
					}
					else
					{
				    	if(mLineStyle == null)
				    	{
					    	EditPanelInsertShape.OnStyleChangeListener listener = null;
					    	
					    	if(mInsertShape != null)
					    		listener = mInsertShape.getStyleChangeListener();
					    	
				    		mLineStyle = new EditPanelLineStyle(mActivity, mCmd, listener);
				    	}
				    	else
				    	{
				    		if(mInsertShape != null)
				    			mLineStyle.setOnStyleChangeListener(mInsertShape.getStyleChangeListener());
				    	}
			    		
			    		mViews[head_index] = mLineStyle;
					}					
				    
					break;
					
				}
				break;
				
				
			case EDIT_PANEL_TYPE_TEXT_BOX:
				
			case EDIT_PANEL_TYPE_SHAPE:
				setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, R.string.dm_replace_shape);
				
				switch( head_index )
				{
				case 0:
					if( mShapeFont == null )
						mShapeFont = new EditPanelTextFont(mActivity, mCmd, type);
					mViews[head_index] = mShapeFont;
					break;
					
				case 1:
					if( mShapePara == null )
						mShapePara = new EditPanelTextPara(mActivity, mCmd, type);
					mViews[head_index] = mShapePara;
					break;
					
				case 2:
					if( mShapeFormat == null )
						mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
					mViews[head_index] = mShapeFormat;
					break;
					
				case 3:
					if( mShapeStyle == null )
						mShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
					mViews[head_index] = mShapeStyle;
					break;
					
				case 4:
					if (mShapeReplace == null)
						mShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
					mViews[head_index] = mShapeReplace;
					break;
				}
				break;
				
			case EDIT_PANEL_TYPE_MULTI_SHAPE:
				setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, R.string.dm_replace_shape);
				
				switch( head_index )
				{
				case 0:
					if( mMultiShapeFont == null )
						mMultiShapeFont = new EditPanelTextFont(mActivity, mCmd, type);
					mViews[head_index] = mMultiShapeFont;
					break;
					
				case 1:
					if( mMultiShapePara == null )
						mMultiShapePara = new EditPanelTextPara(mActivity, mCmd, type);
					mViews[head_index] = mMultiShapePara;
					break;
					
				case 2:
					if( mMultiShapeFormat == null )
						mMultiShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
					mViews[head_index] = mMultiShapeFormat;
					break;
					
				case 3:
					if( mMultiShapeStyle == null )
						mMultiShapeStyle = new EditPanelShapeStyle(mActivity, mCmd);
					mViews[head_index] = mMultiShapeStyle;
					break;
					
				case 4:
					if( mMultiShapeReplace == null )
						mMultiShapeReplace = new EditPanelShapeReplace(mActivity, mCmd);
					mViews[head_index] = mMultiShapeReplace;
					break;
				}
				break;
				
			case EDIT_PANEL_TYPE_TABLE:
				setTopTab(R.string.dm_toptab_style, 0, 0, 0, 0);
				
				switch( head_index )
				{
				case 0:
					if( mTableStyle == null )
						mTableStyle = new EditPanelTableStyle(mActivity, mCmd);
					mViews[head_index] = mTableStyle;
					break;
				}
				break;
				
			case EDIT_PANEL_TYPE_TABLE_CELL_MARK:
				setTopTab(R.string.dm_font, R.string.dm_paragraph, R.string.dm_format, R.string.dm_toptab_style, 0);
				
				switch( head_index )
				{
				case 0:
					if( mTableFont == null )
						mTableFont = new EditPanelTextFont(mActivity, mCmd, type);
					mViews[head_index] = mTableFont;
					break;
					
				case 1:
					if( mTablePara == null )
						mTablePara = new EditPanelTextPara(mActivity, mCmd, type);
					mViews[head_index] = mTablePara;
					break;
					
				case 2:
					if( mTableCellFormat == null )
						mTableCellFormat = new EditPanelTableFormat(mActivity, mCmd, false);
					mViews[head_index] = mTableCellFormat;
					break;
					
				case 3:
					if( mTableCellStyle == null )
						mTableCellStyle = new EditPanelTableStyle(mActivity, mCmd);
					mViews[head_index] = mTableCellStyle;
					break;
				}
				break;
				
			case EDIT_PANEL_TYPE_GROUP:
				setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
				
				switch( head_index )
				{
				case 0:
					if( mGroupArrange == null )
						mGroupArrange = new EditPanelGroupArrange(mActivity, mCmd);
					mViews[head_index] = mGroupArrange;
					break;
				}
				break;
				
				
			case EDIT_PANEL_TYPE_CELL:
				setTopTab(R.string.dm_font, R.string.dm_align, R.string.dm_number, R.string.dm_cell, 0);
				
				switch (head_index)
				{
					case 0 : 
						if (mTextFont == null)
							mTextFont = new EditPanelTextFont(mActivity, mCmd, type);
						mViews[head_index] = mTextFont;
						break;
					case 1 : 
						if (mCellAlign == null)
							mCellAlign = new EditPanelCellAlign(mActivity);
						mViews[head_index] = mCellAlign;
						break;
						
					case 2 : 
						if (mCellNumber == null)
							mCellNumber = new EditPanelCellNumber(mActivity);
						mViews[head_index] = mCellNumber;
						break;
						
					case 3 : 
						if (mTableFormat == null)
							mTableFormat = new EditPanelTableFormat(mActivity, mCmd, false);
						mViews[head_index] = mTableFormat;
						break;
					default :
						break;
				}
				break;
				
			case EDIT_PANEL_TYPE_CHART:
				setTopTab(R.string.dm_chart, R.string.dm_chart_layout, R.string.dm_format, R.string.dm_chart_style, 0);
				
				switch (head_index)
				{
					case 0 : 
						if (mChartType == null)
						{
							if(mActivity.getDocType() == 3)
								mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart_ppt);
							else
								mChartType = new EditPanelChartChart(mActivity, R.layout.panel_edit_chart_chart);
						}
						mViews[head_index] = mChartType;
						break;
					case 1 : 
						if (mChartLayout == null)
							mChartLayout = new EditPanelChartLayout(mActivity, mCmd);
						mViews[head_index] = mChartLayout;
						break;
					case 2 : 
						if (mChartFormat == null)
							mChartFormat = new EditPanelChartFormat(mActivity, mCmd);
						mViews[head_index] = mChartFormat;
						break;
					case 3 : 
						if (mChartStyle == null)
							mChartStyle = new EditPanelChartNewStyle(mActivity);
						mViews[head_index] = mChartStyle;
						break;
				}
				break;
				
			case EDIT_PANEL_TYPE_MULTI:
				setTopTab(R.string.dm_arrange, 0, 0, 0, 0);
				
				switch (head_index)
				{
					case 0 : 
						if (mMultiArrange == null)
							mMultiArrange = new EditPanelMultiArrange(mActivity, mCmd);
						mViews[head_index] = mMultiArrange;
						break;
				}
				break;
			default :
				return;
			}
			
			// The chosen slot produced no view, for example a remembered slot 1 for IMAGE in a
			// document whose style tab is hidden. The memory for that type is reset to 0 and the
			// call returns without changing mType or showing the panel. The next showPanel for
			// that type then opens on slot 0.
			if( mViews[head_index] == null )
			{
				mStateSave[type] = 0;
				return;
			}
			
			// For insert shape, tab 1 is swapped again after the switch above. A panel type of 8
			// keeps the line format; any other type puts the shape format panel in slot 1.
			if( type == EDIT_PANEL_TYPE_INSERT_SHAPE && 1 == head_index )
			{
				if(mActivity.getMainActionBar().getPanelType() == 8)
		        {
		        	if(mLineFormat == null)
		                mLineFormat = new EditPanelShapeFormat(mActivity, mCmd, type);
		        	
		        	mViews[head_index] = mLineFormat;
		        }
		        else
		        {
		    		if(mShapeFormat == null)
		    			mShapeFormat = new EditPanelShapeFormat(mActivity, mCmd, EDIT_PANEL_TYPE_SHAPE);
		    		
		    		mViews[head_index] = mShapeFormat;
		        }
			}
			
			// Must be set before selectHead, which stores the slot under mStateSave[mType].
			mType = type;
			
			selectHead(head_index);
		}
		
		// Any earlier show animation is cancelled and dropped, so a new one with the current
		// height and listener is always built below.
		if( mShowAnimation != null )
		{
			mShowAnimation.cancel();
			mShowAnimation = null;
		}
		
		// Only portrait is treated as portrait; every other orientation takes the landscape height
		// and hides the action bar.
		boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
		if( mShowAnimation == null )
		{
			// Resizes the panel and dummy first, so the slide distance below matches the height
			// just set.
			changeHeight(mActivity.getResources().getConfiguration().orientation);
			
			int height = 0;
			if( portrait )
			{
				height = Utils.dipToPixel(mActivity, 300);
			} else
			{
				height = Utils.dipToPixel(mActivity, 203);
			}
			
			// Slides from the panel's height below its final place up to 0 over 200 ms; fillBefore
			// applies the start offset before the first frame, so the panel does not first appear
			// in place.
			mShowAnimation = new TranslateAnimation(0, 0, height, 0);
			mShowAnimation.setDuration(200);
			mShowAnimation.setFillBefore(true);
			// The dummy is hidden while the panel slides in and shown when it ends, so the
			// document gives up its room only once the panel is in place.
			mShowAnimation.setAnimationListener(new Animation.AnimationListener()
			{
				@Override
				public void onAnimationEnd(Animation animation)
				{
					if ( mPanelDummy != null  )
						mPanelDummy.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAnimationRepeat(Animation animation)
				{
				}

				@Override
				public void onAnimationStart(Animation animation)
				{
					mPanelDummy.setVisibility(View.GONE);
				}
			});
		}
		
		// If the soft keyboard appears active for the screen view's height, the screen view is
		// flagged that the keyboard is giving way to the panel.
		if( EvUtil.isActiveKeyboard(mActivity, mActivity.getScreenView().getHeight()) )
		{
			mActivity.getScreenView().setChangekeyboradtoPanel(true);
		}		
		
		mPanelLayout.setVisibility(View.VISIBLE);
		mPanelLayout.startAnimation(mShowAnimation);
		
		// Turns the input method off while the panel is up.
		mActivity.getScreenView().onShowIme(false);
		
		if( !portrait )
		{			
			// In landscape the action bar is hidden to make room; the ruler cast assumes the
			// activity is an editor activity.
			if(mActivity.getMainActionBar() != null) {
				mActivity.getMainActionBar().hide();
				 
				 // hide the ruler together with the action bar
				 if( ((EvBaseEditorActivity)mActivity).mRulerView.isRulerMode() ) {
					 ((EvBaseEditorActivity)mActivity).mRulerView.hide();
				 }
			}
		}
		
		// Document type 2 is treated as a sheet: its sheet bar is hidden here and shown again when
		// the hide animation ends.
		if( mActivity.getDocType() == 2 ){
			if(((SheetEditorActivity)mActivity).getSheetBar() != null)
				((SheetEditorActivity)mActivity).getSheetBar().show(false);
		}

        // Slide documents are told to hide their slide manager while the panel is up.
        if(mActivity instanceof PPTMainActivity)
        	((PPTMainActivity)mActivity).onHidePSlideManage(false);
    }
	
	/**
	 * Does nothing if the panel is not visible. Otherwise it resets the command helper and the
	 * insert-shape style, slides the panel out, restores the landscape chrome and gives focus back
	 * to the activity with the soft keyboard kept hidden.
	 */
	public void hidePanel()
	{
        if(isShown() != true)
           return;

		mCmd.Reset();
		
		// Clears any style picked in the insert-shape panel so it starts fresh next time.
		if(mInsertShape != null)
			mInsertShape.initStyle();
		
		// Any earlier hide animation is cancelled and dropped, so a new one is always built from
		// the current height.
		if( mHideAnimation != null )
		{
			mHideAnimation.cancel();
			mHideAnimation = null;
		}
		
		boolean portrait = mActivity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? true : false;
		if( mHideAnimation == null )
		{
			// Height is read while the layout is still visible, so the slide-out distance matches
			// the panel's current size.
			mPanelLayoutHeight = mPanelLayout.getHeight();
			
			mHideAnimation = new TranslateAnimation(0, 0, 0 , mPanelLayoutHeight);
			mHideAnimation.setDuration(200);
			// The sheet bar comes back only after the slide-out ends, and the dummy goes away as
			// it starts, so the document regains its room as the panel leaves.
			mHideAnimation.setAnimationListener(new Animation.AnimationListener() 
            {

				@Override
				public void onAnimationEnd(Animation animation)
				{
					if( mActivity.getDocType() == 2 )
					{
						if(((SheetEditorActivity)mActivity).getSheetBar() != null)
							((SheetEditorActivity)mActivity).getSheetBar().show(true);
					}
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationStart(Animation animation) 
				{
					if( mPanelDummy != null )
						mPanelDummy.setVisibility(View.GONE);
				}
			});
		}
		
		// Reverses showPanel's landscape step: the action bar comes back, along with the ruler
		// when ruler mode is on.
		if( !portrait )
		{
			if(mActivity.getMainActionBar() != null) {
				mActivity.getMainActionBar().show();				
				 // show the ruler again together with the action bar
				 if( ((EvBaseEditorActivity)mActivity).mRulerView.isRulerMode() ) {
					 ((EvBaseEditorActivity)mActivity).mRulerView.show();
				 }
			}
		}
		
		// The slide-out starts while the panel is still VISIBLE, then the panel goes GONE; the
		// animation on the view keeps it drawn until the slide ends.
		mPanelLayout.startAnimation(mHideAnimation);
		mPanelLayout.setVisibility(View.GONE);
		mPanelLayout.clearFocus();
		
		// Focus goes back to the activity, and the window is set to keep the soft keyboard hidden
		// and to resize for it.
		mActivity.setFocus();
		mActivity.getWindow( ).setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
	}
	
	/**
	 * While the panel is visible, it asks the current slot's view to reload its state through
	 * cmdUI; mHeadIndex must point at a valid slot.
	 */
	public void refleshPanel()
	{
		if( mPanelLayout.getVisibility() == View.VISIBLE )
		{
			if( mViews[mHeadIndex] != null )
			{
				((EditPanelContentBase)mViews[mHeadIndex]).cmdUI();
			}
		}
	}
	
	
	
	/************************************************************************/
	/* Update Panel                                                         */
	/************************************************************************/
	public void updatePanel(int nFieldType, String setFieldValue)
	{
		// Routes a chart field change by its view id: the chart-type anchor goes to mChartType,
		// which must already be built, and the three label sliders go to the chart layout view if
		// it exists.
		switch (nFieldType)
		{
			case R.id.anchor_chart_type:
				mChartType.updateUI(0);
				break;
				
			case R.id.slide_text_label:
			case R.id.slide_text_label_x:
			case R.id.slide_text_label_y:
				if ( mChartLayout != null )
					mChartLayout.updateUI(nFieldType, setFieldValue);
				break;
				
			default:
				break;
		}
	}
	
	/************************************************************************/
	/* Update Color Picker                                                  */
	/************************************************************************/
	public void onChangeColorPicker(int nFieldType, int color)
	{
		// Updates the eight-entry recent color list before notifying the panels. A color from the
		// default palette never enters the list; a color already in slot 0 changes nothing; any
		// other color moves to slot 0 and shifts the entries before it right. For example, with
		// recents [A,B,C,D,E,F,G,H], picking D gives [D,A,B,C,E,F,G,H], and picking a new X gives
		// [X,A,B,C,D,E,F,G], dropping H. change_recent then tells each panel whether the list
		// changed.
		boolean change_recent = true;
		int[] defaultColors = mActivity.getResources().getIntArray(R.array.edit_panel_color_list_default);
		
		for ( int i = 0; i < defaultColors.length; i++ )
		{
			if ( defaultColors[i] == color )
			{
				change_recent = false;
				break;
			}
		}
		
		if ( change_recent )
		{
			int[] recentColors = getRecentColor(mActivity);
			int match_recent = -1;
			
			for ( int i = 0; i < recentColors.length; i++ )
			{
				if ( recentColors[i] == color )
				{
					match_recent = i;
					break;
				}
			}
			
			if ( match_recent == 0 )
			{
				change_recent = false;
			}
			else if ( match_recent == -1)
			{
				// New color: every entry shifts one place right from the end, so the last is lost
				// and slot 0 takes the new color.
				for ( int j = recentColors.length - 1; j >= 0; j-- )
				{
					if ( j == 0 )
					{
						recentColors[0] = color; 
					}
					else
					{
						recentColors[j] = recentColors[j-1];
					}
				}
				
				saveRecentColor(recentColors, mActivity);
			}
			else
			{
				// Known color at position match_recent: only the entries before it shift right,
				// which overwrites its old position, and it moves to slot 0 without duplication.
				for ( int j = match_recent; j >= 0; j-- )
				{
					if ( j == 0 )
					{
						recentColors[0] = color;
					}
					else
					{
						recentColors[j] = recentColors[j-1];
					}
				}
				
				saveRecentColor(recentColors, mActivity);
			}
		}
		
		// notify every panel created so far
		if ( mTextFont != null )
			mTextFont.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mShapeFont != null )
			mShapeFont.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mMultiShapeFont != null )
			mMultiShapeFont.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mTableFont != null )
			mTableFont.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mImageFormat != null )
			mImageFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mShapeFormat != null )
			mShapeFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mLineFormat != null )
			mLineFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mMultiShapeFormat != null )
			mMultiShapeFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mMultiLineFormat != null )
			mMultiLineFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mTableFormat != null )
			mTableFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mTableCellFormat != null )
			mTableCellFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mFreeFormLineFormat != null )
			mFreeFormLineFormat.updateByColorPicker(change_recent, nFieldType, color);
		
		if ( mVideoFormat != null )
			mVideoFormat.updateByColorPicker(change_recent, nFieldType, color);
	}
	
	/************************************************************************/
	/* Update Wheel Button Panel                                            */
	/************************************************************************/
	public void onChangeWheelButton(int nFieldType, int nValue)
	{
		// Sends a wheel-button value to the content objects that handle that field number; objects
		// not built yet are skipped.
		switch (nFieldType)
		{
		case 7:				// font size
			if (mTextFont != null)
				mTextFont.updateByWheelButton(nFieldType, nValue);
			
			if (mShapeFont != null)
				mShapeFont.updateByWheelButton(nFieldType, nValue);
			
			if (mMultiShapeFont != null)
				mMultiShapeFont.updateByWheelButton(nFieldType, nValue);
			
			if (mTableFont != null)
				mTableFont.updateByWheelButton(nFieldType, nValue);
			
			if (mChartFormat != null)
				mChartFormat.updateByWheelButton(nFieldType, nValue);
			break;
			
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:				// paragraph values
			if (mTextPara != null)
				mTextPara.updateByWheelButton(nFieldType, nValue);
			
			if (mShapePara != null)
				mShapePara.updateByWheelButton(nFieldType, nValue);
			
			if (mMultiShapePara != null)
				mMultiShapePara.updateByWheelButton(nFieldType, nValue);
			
			if (mTablePara != null)
				mTablePara.updateByWheelButton(nFieldType, nValue);
			break;
			
		// Fields 14 and 15 go to the image format panel only.
		case 14:
		case 15:
			if (mImageFormat != null)
				mImageFormat.updateByWheelButton(nFieldType, nValue);
			break;
			
		case 16:
		case 17:
		case 18:
		case 32:
			// used by the video, shape and image format panels
			
			if (mVideoFormat != null)
				mVideoFormat.updateByWheelButton(nFieldType, nValue);
			
			if (mShapeFormat != null)
				mShapeFormat.updateByWheelButton(nFieldType, nValue);
			
			if (mImageFormat != null)
				mImageFormat.updateByWheelButton(nFieldType, nValue);
			break;
		}
	}
	
	/**
	 * Reads up to eight colors from recent_color.dat in the app cache directory, each stored as
	 * eight hex characters in alpha, red, green, blue order. All slots start at a fixed default,
	 * and reading stops at the first chunk shorter than eight bytes, so a 16-byte file fills slots
	 * 0 and 1 and leaves 2 to 7 at the default. A missing or unopenable file returns the defaults.
	 */
	public static int[] getRecentColor(Activity activity)
	{
		File file = activity.getApplicationContext().getCacheDir();
		String dirPath = file.getPath();
		dirPath += "/recent_color.dat";
		
		File recentFile = new File(dirPath); 
		int[] recent_colors = new int[8];
		Arrays.fill(recent_colors, 0x135780);
		
		if ( recentFile.exists() )
		{
			FileInputStream fIn = null;
			
			try
			{
				fIn = new FileInputStream(recentFile);
			}
			catch (FileNotFoundException e)
			{
				return recent_colors;
			}
			
			int fileLength = (int) recentFile.length();
			byte[] buf8 = new byte[8]; 
			
			int color, read_len = 0; 
			for ( color = 0; color < 8; color++ )
			{
				try
				{
					read_len = fIn.read(buf8);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				
				if ( read_len != 8 )
					break;
				
				// The chunk is decoded with the platform's default charset; saveRecentColor writes
				// it with the same default, and hex digits are ASCII in either case.
				String str = new String(buf8);
				recent_colors[color] = getColorFromHex(str);
			}
			
			try
			{
				fIn.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		
		return recent_colors;
	}
	
	/**
	 * Splits an 8-character string into four two-digit hex fields and builds an ARGB color; for
	 * example "FFFF0000" gives Color.argb(255, 255, 0, 0). Any other length gives 0. A non-hex
	 * character makes Integer.valueOf throw NumberFormatException, which is not caught here or in
	 * getRecentColor.
	 */
	private static int getColorFromHex(String str)
	{
		int color = 0;
		
		if ( str.length() == 8 )
		{
			String alphaHex = str.substring(0, 2);
			int alpha = Integer.valueOf(alphaHex, 16);

			String redHex = str.substring(2, 4);
			int red = Integer.valueOf(redHex, 16);

			String greenHex = str.substring(4, 6);
			int green = Integer.valueOf(greenHex, 16);

			String blueHex = str.substring(6, 8);
			int blue = Integer.valueOf(blueHex, 16);

			color = Color.argb(alpha, red, green, blue);
		}
		
		return color;
	}
	
	/**
	 * Writes each color as eight hex characters, with no separators, in the format getRecentColor
	 * reads back. FileOutputStream truncates the file, so the whole list is rewritten each time. A
	 * failure to create or open the file returns silently.
	 */
	public static void saveRecentColor(int[] rcolors, Activity activity)
	{
		File file = activity.getApplicationContext().getCacheDir();
		String dirPath = file.getPath();
		dirPath += "/recent_color.dat";
		
		File recentFile = new File(dirPath); 
		FileOutputStream fOut = null;
		
		if ( !recentFile.exists() )
		{
			try
			{
				recentFile.createNewFile();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
				return;
			}
		}
		
		try
		{
			fOut = new FileOutputStream(recentFile);
			
		}
		catch (FileNotFoundException e)
		{
			return;
		}
		
		try
		{
			for ( int i = 0; i < rcolors.length; i++)
			{
				// Integer.toHexString gives at most eight digits and drops leading zeros: an
				// opaque color such as 0xFF112233 becomes "ff112233" (eight characters), while
				// 0x00123456 becomes "123456" and is padded below to "00123456".
				String str = Integer.toHexString(rcolors[i]);
				
				byte[] buf = str.getBytes();
				
				if ( buf.length > 8 )
				{
					byte[] buf8 = new byte[9];
					for ( int j = 0; j < 9; j++ )
					{
						buf8[j] = buf[buf.length - 8 + j];
					}
					fOut.write(buf8);
				}
				else if ( buf.length < 8 )
				{
					// left-pad with '0' to 8 hex digits
					byte[] l_buf = new byte[8 - buf.length];
					Arrays.fill(l_buf, (byte)0x30);
					fOut.write(l_buf);
					fOut.write(buf);
				}
				else 
				{
					fOut.write(buf);
				}
			}
			
			fOut.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
			
			try
			{
				fOut.close();
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}
		}
	}
	
	/**
	 * Each argument labels one slot; 0 hides that tab and clears its mViews entry so it cannot be
	 * shown. The visible count goes into mHeadCount, a single tab gets a fixed text color instead
	 * of the checked/unchecked selector, and the label sizes are then checked against the screen
	 * width.
	 */
	private void setTopTab(int res_id0, int res_id1, int res_id2, int res_id3, int res_id4)
	{
		int cnt = 0;

		if(res_id0 == 0) {
			mViews[0] = null;
			mPanelHeadItem0.setVisibility(View.GONE);
		}
		else {
			mRes_id0 = res_id0;
			mPanelHeadItem0.setText(res_id0);
			mPanelHeadItem0.setVisibility(View.VISIBLE);
			cnt++;
		}

		if(res_id1 == 0) {
			mViews[1] = null;
			mPanelHeadItem1.setVisibility(View.GONE);
		}
		else {
			mRes_id1 = res_id1;
			mPanelHeadItem1.setText(res_id1);
			mPanelHeadItem1.setVisibility(View.VISIBLE);
			cnt++;
		}

		if(res_id2 == 0) {
			mViews[2] = null;
			mPanelHeadItem2.setVisibility(View.GONE);
		}
		else {
			mRes_id2 = res_id2;
			mPanelHeadItem2.setText(res_id2);
			mPanelHeadItem2.setVisibility(View.VISIBLE);
			cnt++;
		}

		if(res_id3 == 0) {
			mViews[3] = null;
			mPanelHeadItem3.setVisibility(View.GONE);
		}
		else {
			mRes_id3 = res_id3;
			mPanelHeadItem3.setText(res_id3);
			mPanelHeadItem3.setVisibility(View.VISIBLE);
			cnt++;
		}

		if(res_id4 == 0) {
			mViews[4] = null;
			mPanelHeadItem4.setVisibility(View.GONE);
		}
		else {
			mRes_id4 = res_id4;
			mPanelHeadItem4.setText(res_id4);
			mPanelHeadItem4.setVisibility(View.VISIBLE);
			cnt++;
		}
		mHeadCount = cnt;

		Resources r = mActivity.getResources();
		// With one tab there is nothing to switch between, so the selector's state colors are
		// replaced by a single fixed color.
		if( mHeadCount == 1 )
		{
			mPanelHeadItem0.setTextColor(0xFFE8EDF1);
			mPanelHeadItem1.setTextColor(0xFFE8EDF1);
			mPanelHeadItem2.setTextColor(0xFFE8EDF1);
			mPanelHeadItem3.setTextColor(0xFFE8EDF1);
		}
		else
		{
			ColorStateList csl = r.getColorStateList(R.color.panel_tab_color_selector);
			mPanelHeadItem0.setTextColor(csl);
			mPanelHeadItem1.setTextColor(csl);
			mPanelHeadItem2.setTextColor(csl);
			mPanelHeadItem3.setTextColor(csl);
		}
		
		int[] resIds = {res_id0, res_id1, res_id2, res_id3, res_id4};
		checkTextTruncation();
	}
	
	public void cmdUI()
	{	
	}
	
	/**
	 * Starts every tab at 15 dip and drops them all to 14 dip if there are more than four tabs or
	 * any label, measured at 15 dip, is at least as wide as a tab's share of the screen. That
	 * share is (screen width − 10 × mHeadCount) / mHeadCount − 2 pixels; for a 1080-pixel view
	 * with three tabs it is (1080 − 30) / 3 − 2 = 348. mHeadCount must be above zero, which the
	 * setTopTab calls in showPanel give, since each passes a non-zero first label.
	 */
	private void checkTextTruncation()
	{
		mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		
		// width available to each visible tab
		int width = (((mActivity.getScreenView().getWidth()) - (mHeadCount * 10)) / mHeadCount) - 2;
		
		boolean bSmall = false;
		
		if(mHeadCount > 4)
			bSmall = true;
		
		// Only slots whose mViews entry is non-null are measured, and the checks stop at the first
		// label that is too wide.
		if(!bSmall)
		{
			if(mViews[0] != null)
				if(mPanelHeadItem0.getPaint().measureText(mPanelHeadItem0.getText().toString()) >= width)
					bSmall = true;
		}

		if(!bSmall)
		{
			if(mViews[1] != null)
				if(mPanelHeadItem1.getPaint().measureText(mPanelHeadItem1.getText().toString()) >= width)
					bSmall = true;
		}

		if(!bSmall)
		{
			if(mViews[2] != null)
				if(mPanelHeadItem2.getPaint().measureText(mPanelHeadItem2.getText().toString()) >= width)
					bSmall = true;
		}
		
		if(!bSmall)
		{
			if(mViews[3] != null)
				if(mPanelHeadItem3.getPaint().measureText(mPanelHeadItem3.getText().toString()) >= width)
					bSmall = true;
		}
		

		if(!bSmall)
		{
			if(mViews[4] != null)
				if(mPanelHeadItem4.getPaint().measureText(mPanelHeadItem4.getText().toString()) >= width)
					bSmall = true;
		}

		if(bSmall)
		{
			mPanelHeadItem0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mPanelHeadItem1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mPanelHeadItem2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mPanelHeadItem3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			mPanelHeadItem4.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		}
		
	}
	
	
	/**
	 * Reloads each tab's stored label in the new language, checks label widths again only while
	 * the panel is shown, and then passes the change to the content objects that have been built.
	 */
	@Override
	public void onLocaleChanged() 
	{
		if(mRes_id0 != 0 && mPanelHeadItem0 != null)
			mPanelHeadItem0.setText(mRes_id0);
		if(mRes_id1 != 0 && mPanelHeadItem3 != null)
			mPanelHeadItem1.setText(mRes_id1);
		if(mRes_id2 != 0 && mPanelHeadItem3 != null)
			mPanelHeadItem2.setText(mRes_id2);
		if(mRes_id3 != 0 && mPanelHeadItem3 != null)
			mPanelHeadItem3.setText(mRes_id3);
		if(mRes_id4 != 0 && mPanelHeadItem4 != null)
			mPanelHeadItem4.setText(mRes_id4);
		
		// The width check uses the current screen view, so it runs only when the action bar's
		// panel is shown.
		if(mActivity.mMainActionBar.getPanelMain() != null && mActivity.mMainActionBar.getPanelMain().isShown())
			checkTextTruncation();
		
		if(mTextFont != null)
			mTextFont.onLocaleChanged();
		if(mTextPara != null)
			mTextPara.onLocaleChanged();
		if(mTextStyle != null)
			mTextStyle.onLocaleChanged();
		if(mImageFormat != null)
			mImageFormat.onLocaleChanged();
		if(mImageStyle != null)
			mImageStyle.onLocaleChanged();
		if(mVideoFormat != null)
			mVideoFormat.onLocaleChanged();
		if(mChartType != null)
			mChartType.onLocaleChanged();
		if(mChartLayout != null)
			mChartLayout.onLocaleChanged();
		if(mChartFormat != null)
			mChartFormat.onLocaleChanged();
		if(mChartStyle != null)
			mChartStyle.onLocaleChanged();
		if(mShapeFont != null)
			mShapeFont.onLocaleChanged();
		if(mShapePara != null)
			mShapePara.onLocaleChanged();
		if(mShapeFormat != null)
			mShapeFormat.onLocaleChanged();
		if(mShapeStyle != null)
			mShapeStyle.onLocaleChanged();
		if(mInsertShape != null)
			mInsertShape.onLocaleChanged();
		if(mInsertShapeStyle != null)
			mInsertShapeStyle.onLocaleChanged();
		if(mInsertSymbol != null)
			mInsertSymbol.onLocaleChanged();
		
		if(mTableFont != null)
			mTableFont.onLocaleChanged();
		if(mTablePara != null)
			mTablePara.onLocaleChanged();
		if(mTableFormat != null)
			mTableFormat.onLocaleChanged();
		if(mTableStyle != null)
			mTableStyle.onLocaleChanged();
		if(mTableCellFormat != null)
			mTableCellFormat.onLocaleChanged();
		if(mTableCellStyle != null)
			mTableCellStyle.onLocaleChanged();
		
		if(mMultiShapeFont != null)
			mMultiShapeFont.onLocaleChanged();
		if(mMultiShapePara != null)
			mMultiShapePara.onLocaleChanged();
		if(mMultiShapeFormat != null)
			mMultiShapeFormat.onLocaleChanged();
		if(mMultiShapeStyle != null)
			mMultiShapeStyle.onLocaleChanged();
		if(mMultiLineFormat != null)
			mMultiLineFormat.onLocaleChanged();
		if(mMultiLineStyle != null)
			mMultiLineStyle.onLocaleChanged();
		if(mGroupArrange != null)
			mGroupArrange.onLocaleChanged();
		if(mMultiArrange != null)
			mMultiArrange.onLocaleChanged();
		
		if(mLineFormat != null)
			mLineFormat.onLocaleChanged();
		if(mLineStyle != null)
			mLineStyle.onLocaleChanged();
		if(mCellAlign != null)
			mCellAlign.onLocaleChanged();
		
		if(mInsertSymbol != null)
			mInsertSymbol.onLocaleChanged();
		
		if(mInsertShape != null)
			mInsertShape.onLocaleChanged();
	}
	
	public void RequestPanelResourceReady() 
	{
	}
}
