/*
 * Lets the user choose margins, paper size, orientation, column count and the scope to apply them
 * to for a word document, then returns the choices to the caller. It reads the engine's paper info
 * through mEvInterface and mirrors it into radio buttons. Custom margins live on a second layer of
 * four wheel buttons, with values kept as ints in tenths. onCreate must bind views in initLayer
 * before setButtonCheckStatusFromEngineData syncs them. The action bar button either commits the
 * custom layer or builds a result Intent with a bitmask of changed fields and finishes.
 */
package com.privenex.polarisoffice5.word;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.CommonNumberInputPopupWindow;
import com.privenex.polarisoffice5.common.PageLayoutRadioButton;
import com.privenex.polarisoffice5.common.WheelButton;

public class PageLayoutActivity extends BaseSwitchableActivity implements E, View.OnClickListener, RadioGroup.OnCheckedChangeListener, E.EV_PAGELAYOUT_SCOPE, EvBaseE.EV_ACTIONBAR_EVENT, EvBaseE.EV_WHEEL_BUTTON_TYPE
{
	/**
	 * Margin preset codes, held in mMargin and compared with the engine's a_MarginType;
	 * MARGIN_USER means the four custom margin values apply.
	 */
	public final int MARGIN_BASIC	= 0;
	public final int MARGIN_NARROW	= 1;
	public final int MARGIN_WIDE		= 2;
	public final int MARGIN_USER		= 3;
	/**
	 * Range of each custom-margin wheel, with step 0.1 in addFloatData: 0.0 to 5.5 in 0.1 steps
	 * gives 55 intervals plus 1, which is the 56 in MARGIN_COUNT.
	 */
	public final float MARGIN_MIN_VALUE	= 0.0f;
	public final float MARGIN_MAX_VALUE	= 5.5f;
	public final int MARGIN_COUNT		= 56;

	/**
	 * Paper size codes compared with a_SizeType; initButtonCheckStatus has no case for SIZE_ETC,
	 * so it leaves the size buttons as they are.
	 */
	public final int SIZE_A3			= 0;
	public final int SIZE_A4			= 1;
	public final int SIZE_A5			= 2;
	public final int SIZE_LETTER	= 3;
	public final int SIZE_ETC			= 4;

	public final int DIR_PORTRAIT		= 0;
	public final int DIR_LANDSCAPE		= 1;

	/**
	 * Bit flags OR-ed into the "MASK" result extra, one per field that actionTitleBarButtonClick
	 * decided to send as changed.
	 */
	public final int MASK_SIZE		= 1;
	public final int MASK_MARGIN	= 2;
	public final int MASK_DIR		= 4;
	public final int MASK_COL		= 8;
	public final int MASK_APPLY_TO	= 16;

	private TextView margins,
		size,
		orientation,
		columns;

	private PageLayoutRadioButton	mMarginsDefault	= null;
	private PageLayoutRadioButton	mMarginsNarrow	= null;
	private PageLayoutRadioButton	mMarginsWide		= null;
	private PageLayoutRadioButton	mMarginsCustom	= null;

	private PageLayoutRadioButton	mSizeLetter	= null;
	private PageLayoutRadioButton	mSizeA3			= null;
	private PageLayoutRadioButton	mSizeA4			= null;
	private PageLayoutRadioButton	mSizeA5			= null;

	private PageLayoutRadioButton	mOrientationVertical	= null;
	private PageLayoutRadioButton	mOrientationHorizontal	= null;

	private PageLayoutRadioButton	mColumns1	= null;
	private PageLayoutRadioButton	mColumns2	= null;
	private PageLayoutRadioButton	mColumns3	= null;

	private RadioButton	mApplyCurrentPage		= null;
	private RadioButton	mApplyCurrentSection	= null;
	private RadioButton	mApplyAllPage			= null;

	private RadioGroup	mRG_Size		= null;
	private RadioGroup	mRG_Orientation	= null;
	private RadioGroup	mRG_Column		= null;
	private RadioGroup	mRG_Button		= null;

	/**
	 * Current selections: margin preset code, size code, orientation code and a column count of 1
	 * to 3. getPaperInfoEngine fills them, and the button handlers update them.
	 */
	private int	 mMargin,
		mSize,
		mDir,
		mCol;

	/**
	 * Main layer and custom-margin layer; the code shows one and hides the other, and mIsStyle is
	 * true while the custom one is shown.
	 */
	private LinearLayout	mPagelayoutLayer	= null;
	private LinearLayout	mCustomLayer		= null;

	private WheelButton	mCustomTop	= null;
	private WheelButton	mCustomBottom	= null;
	private WheelButton	mCustomLeft	= null;
	private WheelButton	mCustomRight	= null;

	private TextView	tvTop,
		tvBottom,
		tvLeft,
		tvRight;

	// 0: current section, 1: current page, 2: all pages
	private int	mApply = 2;

	/**
	 * Custom margins as ints in tenths; the wheels show value/10, so 25 shows as 2.5.
	 */
	private int	m_nCustomTop,
		m_nCustomLeft,
		m_nCustomRight,
		m_nCustomBottom;

	/**
	 * Number of sections from the engine; below 2 the current-section scope button is hidden.
	 */
	private int	m_nSectionTotalCount	= 0;
	/**
	 * Layout type passed to WheelButton.initLayout: 3 for the portrait layout, 2 for the landscape
	 * one.
	 */
	private int m_wheelbtnType;

	/**
	 * Saved and restored with the instance state so a recreated activity reopens the custom layer.
	 */
	private boolean	mIsStyle	= false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Each orientation has its own layout file; both must define the same view ids, since
		// initLayer looks them up without checks.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
		{
			m_wheelbtnType = 3;
			setContentView(R.layout.word_pagelayout);
		}
		else
		{
			m_wheelbtnType = 2;
			setContentView(R.layout.word_pagelayout_land);
		}
		// initLayer runs first because the sync steps check buttons it binds. The wheels are
		// seeded from m_nCustom*, which are still 0 here, until spinUpdate at the end of
		// initButtonCheckStatus loads the engine's margins.
		initLayer();
		setButtonCheckStatusFromEngineData();			
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		// Only the custom-layer flag and the four custom margins are kept. The other selections
		// are reread from the engine in onCreate when the activity is recreated.
		outState.putBoolean("mIsStyle", mIsStyle);
		outState.putInt("m_nCustomTop", m_nCustomTop);
		outState.putInt("m_nCustomRight", m_nCustomRight);
		outState.putInt("m_nCustomLeft", m_nCustomLeft);
		outState.putInt("m_nCustomBottom", m_nCustomBottom);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		// This runs after onCreate, so these values replace the margins the engine read put into
		// the fields. The wheels are refreshed from them only if the custom layer was open.
		mIsStyle = savedInstanceState.getBoolean("mIsStyle");
		m_nCustomTop = savedInstanceState.getInt("m_nCustomTop");
		m_nCustomRight = savedInstanceState.getInt("m_nCustomRight");
		m_nCustomLeft = savedInstanceState.getInt("m_nCustomLeft");
		m_nCustomBottom = savedInstanceState.getInt("m_nCustomBottom");
		
		if(mIsStyle)
		{
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}
		else
		{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
	}

	/**
	 * Clears all four margin buttons, checks the given one and reads back the checked button to
	 * set mMargin. A preset choice calls getCustomData, which resets m_nCustom* to the engine's
	 * current margins; the custom choice keeps the stored values.
	 */
	private void SetMargins(View columnBtn)
	{
		mMarginsDefault.setChecked(false);
		mMarginsNarrow.setChecked(false);
		mMarginsWide.setChecked(false);
		mMarginsCustom.setChecked(false);

		((PageLayoutRadioButton)columnBtn).setChecked(true);

		if (mMarginsDefault.isChecked())
		{
			getCustomData();
			mMargin	= MARGIN_BASIC;
		}
		else if (mMarginsNarrow.isChecked())
		{
			getCustomData();
			mMargin	= MARGIN_NARROW;
		}
		else if (mMarginsWide.isChecked())
		{
			getCustomData();
			mMargin	= MARGIN_WIDE;
		}
		else if (mMarginsCustom.isChecked())
		{
			mMargin	= MARGIN_USER;
		}
	}

	/**
	 * Same clear-then-check pattern as SetMargins; if none ends up checked, mSize keeps its old
	 * value.
	 */
	private void SetSize(View columnBtn)
	{
		mSizeLetter.setChecked(false);
		mSizeA3.setChecked(false);
		mSizeA4.setChecked(false);
		mSizeA5.setChecked(false);

		((PageLayoutRadioButton)columnBtn).setChecked(true);

		if (mSizeLetter.isChecked())	{ mSize = SIZE_LETTER;	}
		else if (mSizeA3.isChecked())	{ mSize = SIZE_A3;		}
		else if (mSizeA4.isChecked())	{ mSize = SIZE_A4;		}
		else if (mSizeA5.isChecked())	{ mSize = SIZE_A5;		}
	}

	/**
	 * Any state other than the vertical button checked counts as landscape.
	 */
	private void SetOrientation(View columnBtn)
	{
		mOrientationVertical.setChecked(false);
		mOrientationHorizontal.setChecked(false);

		((PageLayoutRadioButton)columnBtn).setChecked(true);

		if (mOrientationVertical.isChecked())	{ mDir = DIR_PORTRAIT;	}
		else									{ mDir = DIR_LANDSCAPE;	}
	}

	/**
	 * Maps the checked column button to a count of 1, 2 or 3.
	 */
	private void SetColumns(View columnBtn)
	{
		mColumns1.setChecked(false);
		mColumns2.setChecked(false);
		mColumns3.setChecked(false);

		((PageLayoutRadioButton)columnBtn).setChecked(true);

		if (mColumns1.isChecked())		{ mCol = 1;	}
		else if (mColumns2.isChecked())	{ mCol = 2;	}
		else if (mColumns3.isChecked())	{ mCol = 3;	}
	}

	/**
	 * Selects custom margins, swaps to the custom layer and loads m_nCustom* into the wheels.
	 * Unlike the custom branch of onClick, it does not arm checkAllZeroMargin.
	 */
	public void OnClickCustom(View target)
	{
		SetMargins((PageLayoutRadioButton)target);

		mActionTitleBar.setTitle(R.string.dm_custom_margins);
		mPagelayoutLayer.setVisibility(View.GONE);
		mCustomLayer.setVisibility(View.VISIBLE);

		spinUpdate();
		mIsStyle = true;
	}
	
	/**
	 * Accepts a wheel value chosen in another activity. mIsStyle is set even when the result is
	 * not OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		mIsStyle = true;
		if (resultCode == RESULT_OK)
		{
			int wheel_type = data.getIntExtra("key_wheel_type", 0);
			// key_value is in tenths, so 15 becomes 1.5. The wheel types 2 to 5 match the ids that
			// initLayer gives to top, bottom, left and right.
			float wheel_value = data.getIntExtra("key_value", 0)/10.0f;
			CMLog.d("#####", "PL>onActivityResult: wheel_type: " + wheel_type + "wheel_value: "+wheel_value);
			switch(wheel_type)
			{
				case 2:
					mCustomTop.setData(wheel_value, false);
					break;
				case 3:
					mCustomBottom.setData(wheel_value, false);
					break;
				case 4:
					mCustomLeft.setData(wheel_value, false);
					break;
				case 5:
					mCustomRight.setData(wheel_value, false);
					break;	
			}
		}
	}
	
	/**
	 * Reapplies every label for the new locale; the section button's text is set only while that
	 * button is visible.
	 */
	@Override
	public void onLocaleChange(int nLocale)
	{
		setTitle(R.string.dm_word_columns);

		margins.setText(R.string.dm_word_pagelayout_margins);
		size.setText(R.string.dm_word_pagelayout_size);
		orientation.setText(R.string.dm_word_pagelayout_orientation);
		columns.setText(R.string.dm_word_pagelayout_column);

		mMarginsCustom.setText(R.string.dm_custom);

		tvTop.setText(R.string.dm_top);
		tvBottom.setText(R.string.dm_bottom);
		tvLeft.setText(R.string.dm_left);
		tvRight.setText(R.string.dm_right);

		if (mApplyCurrentSection.getVisibility() == View.VISIBLE)
		{
			mApplyCurrentSection.setText(R.string.dm_current_section);
		}

		mApplyCurrentPage.setText(R.string.dm_current_page);
		mApplyAllPage.setText(R.string.dm_all_pages);
	}

	/**
	 * From the custom layer, Back returns to the main layer instead of closing and keeps custom
	 * margins selected. Unlike the action bar path, it does not copy the wheel values into
	 * m_nCustom*.
	 */
	@Override
	public void onBackPressed()
	{
		if (mCustomLayer.getVisibility() == View.VISIBLE)
		{
			mCustomLayer.setVisibility(View.GONE);
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mActionTitleBar.setTitle(R.string.dm_page_layout);
			mIsStyle = false;
	
			SetMargins(mMarginsCustom);
		}
		else
			super.onBackPressed();
	}	

	/**
	 * The PageLayoutRadioButtons are cleared and rechecked by hand so that their state matches the
	 * group's checked id. The scope group maps its ids to mApply values 0, 1 and 2.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{			
		if(group == mRG_Size) {
			mSizeLetter.setChecked(false);
			mSizeA3.setChecked(false);
			mSizeA4.setChecked(false);
			mSizeA5.setChecked(false);
			
			switch( checkedId ) {
			case R.id.pagelayout_size_letter:
				mSize = SIZE_LETTER;
				mSizeLetter.setChecked(true);
				break;
			case R.id.pagelayout_size_a3:
				mSize = SIZE_A3;
				mSizeA3.setChecked(true);
				break;
			case R.id.pagelayout_size_a4:
				mSize= SIZE_A4;
				mSizeA4.setChecked(true);
				break;
			case R.id.pagelayout_size_a5:
				mSize = SIZE_A5;
				mSizeA5.setChecked(true);
				break;
			}
		}
		else if( group == mRG_Orientation ) {
			if( checkedId == R.id.pagelayout_orientation_vertical ) {
				mDir = DIR_PORTRAIT;
				mOrientationVertical.setChecked(true);
				mOrientationHorizontal.setChecked(false);
			}
			else {
				mDir = DIR_LANDSCAPE;
				mOrientationVertical.setChecked(false);
				mOrientationHorizontal.setChecked(true);
			}
		}
		else if( group == mRG_Column ) {
			mColumns1.setChecked(false);
			mColumns2.setChecked(false);
			mColumns3.setChecked(false);
			switch( checkedId ) {
			case R.id.pagelayout_columns_1:
				mCol = 1;
				mColumns1.setChecked(true);
				break;
			case R.id.pagelayout_columns_2:
				mCol = 2;
				mColumns2.setChecked(true);
				break;
			case R.id.pagelayout_columns_3:
				mCol = 3;
				mColumns3.setChecked(true);
				break;
			}
		}
		else if( group == mRG_Button ) {
			switch( checkedId ) {
			case R.id.pagelayout_button_current_section:
				mApply = 0;
				break;
			case R.id.pagelayout_button_current_page:
				mApply = 1;
				break;
			case R.id.pagelayout_button_all_page:
				mApply = 2;
				break;
			}
		}
	}
	
	/**
	 * checkAllZeroMargin is set when the custom layer opens with at least one nonzero margin; an
	 * all-zero commit then asks for confirmation. The other two fields hold the last wheel id (2
	 * to 5) and value that mHandler received with a nonzero arg1; the dialog's cancel button
	 * restores them.
	 */
	boolean checkAllZeroMargin = false;
	int latestChangedCustomMarginType = 0;
	float latestChangedCustomMarginData = 0.0f;

	/**
	 * Works in two stages. With the custom layer open, it commits the wheel values to m_nCustom*
	 * and returns to the main layer. Otherwise it compares the selections with the engine's paper
	 * info, returns the result and finishes.
	 */
	public void actionTitleBarButtonClick()
	{
		// The prompt appears only when the check is armed and all four wheels read 0.
		if (checkAllZeroMargin && 
				mCustomTop.getIntData() ==0 &&
				mCustomLeft.getIntData() ==0 &&
				mCustomBottom.getIntData() ==0 &&
				mCustomRight.getIntData() ==0)
		{
			showDialog();
		}
		else 
		{
			if (mCustomLayer.getVisibility() == View.VISIBLE)
			{
				mCustomLayer.setVisibility(View.GONE);
				mPagelayoutLayer.setVisibility(View.VISIBLE);
				mIsStyle = false;
				mActionTitleBar.setTitle(R.string.dm_page_layout);
				
				m_nCustomTop = mCustomTop.getIntData();
				m_nCustomLeft = mCustomLeft.getIntData();
				m_nCustomRight = mCustomRight.getIntData();
				m_nCustomBottom = mCustomBottom.getIntData();
				
				SetMargins(mMarginsCustom);
			}
			else
			{
				// Fresh engine values, so the mask reflects differences from the document rather
				// than from what the screen first showed.
				EV.PAPER_INFO info = mEvInterface.EV().getPaperInfo();
				mEvInterface.IGetPaperInfo(info);
				
				// The scope is stored first because every comparison also tests a_bAllPage == 2.
				// Applying to all pages therefore sets every bit even when nothing changed:
				// 1|2|4|8 = 15.
				info.a_bAllPage = mApply;
				int nMask = 0;
	
				// For custom margins, any of the four wheels differing from the engine sets
				// MASK_MARGIN and copies all four. A preset only replaces the type and leaves the
				// engine's margin values in info.
				if( mMargin == MARGIN_USER )
				{
					if( info.a_Top  != mCustomTop.getIntData() ||
							info.a_Left != mCustomLeft.getIntData() ||
							info.a_Bottom != mCustomBottom.getIntData() ||
							info.a_Right  != mCustomRight.getIntData() || info.a_bAllPage == 2)
					{
						nMask |= MASK_MARGIN;
						info.a_MarginType	= MARGIN_USER;
						info.a_Top			= mCustomTop.getIntData();
						info.a_Left			= mCustomLeft.getIntData();
						info.a_Bottom		= mCustomBottom.getIntData();
						info.a_Right		= mCustomRight.getIntData();
					}
				}
				else if( info.a_MarginType != mMargin || info.a_bAllPage == 2)
				{
					nMask |= MASK_MARGIN;
					info.a_MarginType = mMargin;
				}
				if( info.a_SizeType != mSize || info.a_bAllPage == 2)
				{
					info.a_SizeType = mSize;
					nMask |= MASK_SIZE;
				}
				if( info.a_OrientationType != mDir || info.a_bAllPage == 2)
				{
					info.a_OrientationType = mDir;
					nMask |= MASK_DIR;
				}
				if( info.a_Column != mCol || info.a_bAllPage == 2)
				{
					info.a_Column = mCol;
					nMask |= MASK_COL;
				}
	
				CMLog.d("#####", "ISetPaperInfo: mask" + nMask + "a_MarginType"+ info.a_MarginType +", a_pPaper.a_SizeType:"+info.a_SizeType + ", a_pPaper.a_OrientationType:"+ info.a_OrientationType +", a_pPaper.a_Colum:" + info.a_Column + ", a_pPaper.a_bAllPage:"+info.a_bAllPage);
				
				// Every field is sent whatever the mask; MASK tells which ones were marked as
				// changed.
				Intent result = new Intent();
				result.putExtra("MASK", nMask);
				result.putExtra("PAPER_BOTTOM", info.a_Bottom);
				result.putExtra("PAPER_COLUMN", info.a_Column);
				result.putExtra("PAPER_LEFT", info.a_Left);
				result.putExtra("PAPER_MARGINTYPE", info.a_MarginType);
				result.putExtra("PAPER_ORIENTATIONTYPE", info.a_OrientationType);
				result.putExtra("PAPER_RIGHT", info.a_Right);
				result.putExtra("PAPER_SIZETYPE", info.a_SizeType);
				result.putExtra("PAPER_TOP", info.a_Top);
				result.putExtra("PAPER_ALLPAGE", info.a_bAllPage);
				setResult(RESULT_OK, result);
				finish();
			}
		}
	}

	/**
	 * Copies the engine's paper info into the selection fields and custom margins. It is called
	 * only by setButtonCheckStatusFromEngineData.
	 */
	private void getPaperInfoEngine()
	{
		EV.PAPER_INFO info = mEvInterface.EV().getPaperInfo();
		mEvInterface.IGetPaperInfo(info);
		CMLog.d("#####", "getPaperInfoEngin: a_MarginType"+ info.a_MarginType +", a_pPaper.a_SizeType:"+info.a_SizeType + ", a_pPaper.a_OrientationType:"+ info.a_OrientationType +", a_pPaper.a_Colum:" + info.a_Column +", a_pPaper.a_Top:" + info.a_Top + ", a_pPaper.a_Left:" + info.a_Left + ", a_pPaper.a_Right:" + info.a_Right+", a_pPaper.a_Bottom:" + info.a_Bottom);
		mMargin	= info.a_MarginType;
		mSize	= info.a_SizeType;
		mDir	= info.a_OrientationType;
		mCol	= info.a_Column;

		m_nCustomTop	= info.a_Top;
		m_nCustomLeft	= info.a_Left;
		m_nCustomBottom	= info.a_Bottom;
		m_nCustomRight	= info.a_Right;
	}
	
	/**
	 * Reloads just the four margins from the engine, without touching the wheels.
	 */
	private void getCustomData()
	{
		EV.PAPER_INFO info = mEvInterface.EV().getPaperInfo();
		mEvInterface.IGetPaperInfo(info);
		
		m_nCustomTop = info.a_Top;
		m_nCustomLeft = info.a_Left;
		m_nCustomBottom = info.a_Bottom;
		m_nCustomRight = info.a_Right;	
	}

	/**
	 * Only the margin buttons are handled here, since the other groups report through
	 * onCheckedChanged.
	 */
	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.pagelayout_margins_default:
			case R.id.pagelayout_margins_narrow:
			case R.id.pagelayout_margins_wide:
				SetMargins((PageLayoutRadioButton)v);
				break;

			// Opening the custom layer arms the all-zero check, unless the stored margins are
			// already all zero, so an existing zero layout can be confirmed without a prompt.
			case R.id.pagelayout_margins_custom:
				SetMargins((PageLayoutRadioButton)v);

				mActionTitleBar.setTitle(R.string.dm_custom_margins);

				mPagelayoutLayer.setVisibility(View.GONE);
				mCustomLayer.setVisibility(View.VISIBLE);
				spinUpdate();
				mIsStyle = true;
				checkAllZeroMargin = true;
				if (mCustomTop.getIntData() ==0 &&
						mCustomLeft.getIntData() ==0 &&
						mCustomBottom.getIntData() ==0 &&
						mCustomRight.getIntData() ==0)
				{
					checkAllZeroMargin = false;
				}
	
				break;
		}
	}

	/**
	 * Pushes the stored tenths into the wheels, for example 10 shows as 1.0.
	 */
	private void spinUpdate()
	{
		mCustomTop.setData(m_nCustomTop/10.f, false);
		mCustomLeft.setData(m_nCustomLeft/10.f,  false);
		mCustomRight.setData(m_nCustomRight/10.f,  false);
		mCustomBottom.setData(m_nCustomBottom/10.f, false);
	}

	/**
	 * Same as the other overload but with explicit values.
	 */
	private void spinUpdate(int top, int left, int right, int botttom)
	{
		mCustomTop.setData(top/10.f, false);
		mCustomLeft.setData(left/10.f,  false);
		mCustomRight.setData(right/10.f,  false);
		mCustomBottom.setData(botttom/10.f, false);
	}
	
	/**
	 * Receives wheel changes: msg.what is the id registered in initLayer (2 top, 3 bottom, 4 left,
	 * 5 right), and arg1 is the value in tenths, so 12 becomes 1.2. A zero arg1 is not recorded,
	 * so the dialog's cancel restores the last nonzero value.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			CMLog.d("PageLayoutActivity", "msg.what:"+msg.what+", msg.arg1:"+msg.arg1);
			
			if (msg.arg1 != 0){
				latestChangedCustomMarginType = msg.what;
				latestChangedCustomMarginData= msg.arg1/10.f;
			}
			
	        switch (msg.what) {
	            case 2: {
	            	mCustomTop.setData(msg.arg1/10.f, false);
	                break;
	            }
	            case 3: {
					mCustomBottom.setData(msg.arg1/10.f, false);
	                break;
	            }
	            case 4: {
	            	mCustomLeft.setData(msg.arg1/10.f,  false);  
	                break;
	            }
	            case 5: {
	            	mCustomRight.setData(msg.arg1/10.f, false);   
	                break;
	            }
	        }
		}
	};

	
	/**
	 * Done clears the guard and reruns actionTitleBarButtonClick, which then commits the zero
	 * margins. Cancel puts the last recorded nonzero value back into the wheel it came from. If no
	 * nonzero change was recorded, type 0 matches no case and nothing changes.
	 */
	public void showDialog() {
		AlertDialog dialog = null;
		dialog = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME())
        	.setMessage(getResources().getString(R.string.po_msg_pagelayout_custom_maring_all_zero))
        	.setTitle(getResources().getString(R.string.dm_custom_margins))
        	.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
	                checkAllZeroMargin = false;
	            	actionTitleBarButtonClick();
                }
            }) 
            .setNeutralButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener(){
                public void onClick(DialogInterface dialog, int whichButton) {
			        switch (latestChangedCustomMarginType) 
			        {
			            case 2: {
			            	mCustomTop.setData(latestChangedCustomMarginData, false);
			                break;
			            }
			            case 3: {
							mCustomBottom.setData(latestChangedCustomMarginData, false);
			                break;
			            }
			            case 4: {
			            	mCustomLeft.setData(latestChangedCustomMarginData,  false);  
			                break;
			            }
			            case 5: {
			            	mCustomRight.setData(latestChangedCustomMarginData, false);   
			                break;
			            }
			        }
            	}
            })                                  
            .create();
		dialog.show();
	}

	/**
	 * Reinflates the layout for the new screen type: 1 selects the portrait layout. Buttons are
	 * synced from the current fields, not from the engine, so pending choices survive. The new
	 * wheels are seeded from m_nCustom*, which onConfigurationChanged copies from the old wheels.
	 */
	@Override
	public void onChangeScreen(int nType)
	{

		if(nType == 1)
		{
			m_wheelbtnType = 3;
			setContentView(R.layout.word_pagelayout);
		}
		else
		{
			m_wheelbtnType = 2;
			setContentView(R.layout.word_pagelayout_land);
		}

		initLayer();
		setButtonCheckStatusFromCurrentData();

		CommonNumberInputPopupWindow.configurationChanged();
		
		super.onChangeScreen(nType);
	}

	/**
	 * Binds every view, creates the title bar and wheels, and picks the visible layer. All of this
	 * runs again after each setContentView, because the old references belong to the replaced
	 * layout.
	 */
	private void initLayer()
	{
		mActionTitleBar = new ActionTitleBar(this,
				R.id.actiontitlebar_layout,
				2,
				9);

		mActionTitleBar.setTitle(R.string.activity_page_layout_page_layout);
		mActionTitleBar.changeActionTitleBarHeight();
		mActionTitleBar.show();

		margins = (TextView) findViewById(R.id.word_pagelayout_margins);
		size = (TextView) findViewById(R.id.word_pagelayout_size);
		orientation = (TextView) findViewById(R.id.word_pagelayout_orientation);
		columns = (TextView) findViewById(R.id.word_pagelayout_column);

		mMarginsDefault	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_margins_default);
		mMarginsDefault.setOnClickListener(this);

		mMarginsNarrow	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_margins_narrow);
		mMarginsNarrow.setOnClickListener(this);

		mMarginsWide	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_margins_wide);
		mMarginsWide.setOnClickListener(this);

		mMarginsCustom	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_margins_custom);
		mMarginsCustom.setOnClickListener(this);

		mSizeLetter = (PageLayoutRadioButton)findViewById(R.id.pagelayout_size_letter);
		mSizeA3 = (PageLayoutRadioButton)findViewById(R.id.pagelayout_size_a3);
		mSizeA4 = (PageLayoutRadioButton)findViewById(R.id.pagelayout_size_a4);
		mSizeA5 = (PageLayoutRadioButton)findViewById(R.id.pagelayout_size_a5);

		mOrientationVertical = (PageLayoutRadioButton)findViewById(R.id.pagelayout_orientation_vertical);
		mOrientationHorizontal = (PageLayoutRadioButton)findViewById(R.id.pagelayout_orientation_horizontal);

		mColumns1 = (PageLayoutRadioButton)findViewById(R.id.pagelayout_columns_1);
		mColumns2	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_columns_2);
		mColumns3	= (PageLayoutRadioButton)findViewById(R.id.pagelayout_columns_3);

		mApplyCurrentSection	= (RadioButton)findViewById(R.id.pagelayout_button_current_section);
		mApplyCurrentPage		= (RadioButton)findViewById(R.id.pagelayout_button_current_page);
		mApplyAllPage				= (RadioButton)findViewById(R.id.pagelayout_button_all_page);

		// With one section, only page or all-pages scopes make sense. Note that
		// initButtonCheckStatus later overrides mApply, to 1 or to 0.
		EV.SECTION_INFO info = mEvInterface.IGetSectionInfo();
		m_nSectionTotalCount = info.nTotalSectionNum;

		if(m_nSectionTotalCount < 2)
		{
			mApplyCurrentSection.setVisibility(View.GONE);
			mApplyAllPage.setChecked(true);
			mApply = 2;
		}
		else
		{
			mApply = 0;
		}

		mRG_Size = (RadioGroup)findViewById(R.id.rg_size);
		mRG_Size.setOnCheckedChangeListener(this);
		mRG_Orientation = (RadioGroup)findViewById(R.id.rg_orientation);
		mRG_Orientation.setOnCheckedChangeListener(this);
		mRG_Column = (RadioGroup)findViewById(R.id.rg_column);
		mRG_Column.setOnCheckedChangeListener(this);
		mRG_Button = (RadioGroup)findViewById(R.id.rg_button);
		mRG_Button.setOnCheckedChangeListener(this);

		mPagelayoutLayer = (LinearLayout)	findViewById(R.id.pagelayout_layer);
		mCustomLayer = (LinearLayout)	findViewById(R.id.pagelayout_custom_layer);

		tvTop = (TextView) findViewById(R.id.pagelayout_custom_top_text);
		mCustomTop = (WheelButton)	findViewById(R.id.pagelayout_custom_top_spin);
		// The third initLayout argument and the handler id use the same number per side, 2 to 5,
		// matching the cases in mHandler and onActivityResult.
		mCustomTop.initLayout(this, m_wheelbtnType, 2);
		mCustomTop.addHandler(mHandler, 2);

		tvBottom = (TextView) findViewById(R.id.pagelayout_custom_bottom_text);
		mCustomBottom = (WheelButton)	findViewById(R.id.pagelayout_custom_bottom_spin);
		mCustomBottom.initLayout(this, m_wheelbtnType, 3);
		mCustomBottom.addHandler(mHandler, 3);

		tvLeft = (TextView) findViewById(R.id.pagelayout_custom_left_text);
		mCustomLeft = (WheelButton)	findViewById(R.id.pagelayout_custom_left_spin);
		mCustomLeft.initLayout(this, m_wheelbtnType, 4);
		mCustomLeft.addHandler(mHandler, 4);

		tvRight = (TextView) findViewById(R.id.pagelayout_custom_right_text);
		mCustomRight = (WheelButton)	findViewById(R.id.pagelayout_custom_right_spin);
		mCustomRight.initLayout(this, m_wheelbtnType, 5);
		mCustomRight.addHandler(mHandler, 5);
		
		// Restores whichever layer was open before a rebuild.
		if (mIsStyle)
		{
			mActionTitleBar.setTitle(R.string.dm_custom_margins);
			mPagelayoutLayer.setVisibility(View.GONE);
			mCustomLayer.setVisibility(View.VISIBLE);	
		} 
		else
		{
			mPagelayoutLayer.setVisibility(View.VISIBLE);
			mCustomLayer.setVisibility(View.GONE);			
		}

		// Each wheel ranges from 0.0 to 5.5 in 56 steps of 0.1, starting at the stored margin in
		// tenths divided by 10.
		mCustomTop.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE,	MARGIN_COUNT, (float)0.1, (float)m_nCustomTop/10, -1, true);
		mCustomBottom.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE,	MARGIN_COUNT, (float)0.1, (float)m_nCustomBottom/10, -1, true);
		mCustomLeft.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE,	MARGIN_COUNT, (float)0.1, (float)m_nCustomLeft/10, -1, true);
		mCustomRight.addFloatData(MARGIN_MIN_VALUE, MARGIN_MAX_VALUE,	MARGIN_COUNT, (float)0.1, (float)m_nCustomRight/10, -1, true);

		mCustomTop.setTitle(R.string.dm_top, View.GONE);
		mCustomBottom.setTitle(R.string.dm_bottom, View.GONE);
		mCustomLeft.setTitle(R.string.dm_left, View.GONE);
		mCustomRight.setTitle(R.string.dm_right, View.GONE);

		// Pushes the stored margins into the wheels again when the custom layer is the one shown.
		if(mIsStyle)
		{
			spinUpdate(m_nCustomTop, m_nCustomLeft, m_nCustomRight, m_nCustomBottom);
		}
	}
	
	/**
	 * Engine variant, used on creation: reload from the document, then sync the buttons.
	 */
	public void setButtonCheckStatusFromEngineData()
	{
		getPaperInfoEngine();
		initButtonCheckStatus();
	}
	
	/**
	 * Keeps the in-memory selections, for layout rebuilds.
	 */
	public void setButtonCheckStatusFromCurrentData()
	{
		initButtonCheckStatus();
	}
	
	/**
	 * An unknown margin code falls back to the default preset. Unknown size, orientation or column
	 * codes leave those buttons as the layout set them.
	 */
	public void initButtonCheckStatus()
	{
		// SET MARGIN
		switch (mMargin)
		{
			case MARGIN_USER:
				SetMargins(mMarginsCustom);
				break;
			case MARGIN_NARROW:
				SetMargins(mMarginsNarrow);
				break;
			case MARGIN_WIDE:
				SetMargins(mMarginsWide);
				break;
			case MARGIN_BASIC:
			default:
				SetMargins(mMarginsDefault);
				break;
		}

		// SET SIZE
		switch (mSize)
		{
			case SIZE_A3:
				SetSize(mSizeA3);
				break;
			case SIZE_A4:
				SetSize(mSizeA4);
				break;
			case SIZE_A5:
				SetSize(mSizeA5);
				break;
			case SIZE_LETTER:
				SetSize(mSizeLetter);
				break;
			default:
				break;
		}

		// SET DIR
		switch (mDir)
		{
			case DIR_PORTRAIT:
				SetOrientation(mOrientationVertical);
				break;
			case DIR_LANDSCAPE:
				SetOrientation(mOrientationHorizontal);
				break;
			default:
				break;
		}

		// SET COL
		switch (mCol)
		{
			case 1:
				SetColumns(mColumns1);
				break;
			case 2:
				SetColumns(mColumns2);
				break;
			case 3:
				SetColumns(mColumns3);
				break;
			default:
				break;
		}

		// SET APPLY_TO
		if(m_nSectionTotalCount < 2)
		{
			mApply = 1;
			mApplyCurrentPage.setChecked(true);
			mApplyAllPage.setChecked(false);
		}
		else
		{
			mApply = 0;
			mApplyCurrentSection.setChecked(true);
			mApplyCurrentPage.setChecked(false);
			mApplyAllPage.setChecked(false);
		}
		
		// Runs last because SetMargins may have reloaded m_nCustom* from the engine for a preset.
		spinUpdate();
	}
	
	/**
	 * Copies the wheel values before super, so the rebuilt wheels start from what the user had
	 * set.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		m_nCustomTop = mCustomTop.getIntData();
		m_nCustomLeft = mCustomLeft.getIntData();
		m_nCustomRight = mCustomRight.getIntData();
		m_nCustomBottom = mCustomBottom.getIntData();
		super.onConfigurationChanged(newConfig);
	}
}
