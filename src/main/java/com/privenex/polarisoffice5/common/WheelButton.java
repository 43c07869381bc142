/*
 * A compact numeric picker made of a horizontal WheelScroll with decrement and increment arrow
 * buttons on either side. Call initLayout first: it inflates the layout, finds the wheel and
 * buttons, and picks font sizes and the visible item count. One of the add*Data methods then
 * builds the list of values and selects the initial one. Float values are kept as integers scaled
 * by 10 (DATA_FLOAT) or 100 (DATA_FLOAT2). When the user scrolls, taps an arrow or types a number,
 * onPositionChanged sends a Message to the Handler given to setHandler/addHandler, with what set
 * to mSpinType and arg1 set to the selected value.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class WheelButton extends LinearLayout implements View.OnClickListener, View.OnLongClickListener, WheelScroll.OnItemSelectListener, WheelScroll.OnItemScrollListener, EvBaseE.BaseActivityEventType, LocaleChangeListener {

	/**
	 * Layout types passed to initLayout. They choose the font sizes, the number of visible items
	 * (3 or 5), and for the panel type the button and wheel backgrounds.
	 */
	public final static int TYPE_03_SMALL = 2;
	public final static int TYPE_03_WIDE = 3;
	public final static int TYPE_03_PANEL = 4;
	public final static int TYPE_05 = 5;

	protected WheelScroll mGallery;
	private Handler mHandler;

	/**
	 * Layout type from initLayout (one of the TYPE_* constants). It is separate from m_nType,
	 * which records how the values are encoded.
	 */
	private int mType;

	private Context mContext;

	/**
	 * How the values in the wheel are encoded: DATA_INT, DATA_FLOAT (stored times 10) or
	 * DATA_FLOAT2 (stored times 100). It is set by the add*Data method that was called last.
	 */
	private int m_nType;

	/**
	 * Range limits in the same scaled units as the wheel data, for example 5 and 20 for a float
	 * range of 0.5 to 2.0 under DATA_FLOAT. The setSelection methods clamp against them, and the
	 * keypad popup uses them as its bounds.
	 */
	private int m_nMax;
	private int m_nMin;

    private int m_nWheelType;

	private int mVisibleViews;
	private int mFontSizeCenter;
	private int mFontSizeSide;

    /**
     * Encoding tags stored in m_nType and passed to WheelScroll.initView and the number input
     * popup.
     */
    static final int DATA_INT 	= 0;
    static final int DATA_FLOAT 	= 1;
    static final int DATA_FLOAT2 	= 2;
    private int mCurrentSelection;

    /**
     * When false, the next position callback is swallowed instead of being sent to mHandler, and
     * the flag is set back to true. Programmatic selections clear it so that only user-driven
     * changes are reported.
     */
    private boolean m_bNeedCallHandler;
    private boolean m_bUseKeypad = true;
    public  boolean m_bChange = false;

	/**
	 * Number of wheel items that one arrow tap moves. A long press jumps to either end instead.
	 */
	private int mButtonUint;

	/**
	 * Big-step mode used only by the lineOpacityAll instance. While it is on, mButtonUint holds
	 * the larger step and mSaveOriginalButtonUint keeps the normal step so it can be restored.
	 */
	private boolean mbChangeButtonUnit = false;
	private int mSaveOriginalButtonUint = 0;

	private long mLastClickTime = 0;
	private final long MAX_CONTINUOUS_CLICK_TIME_GAP = 1500;      // 1.5초

	private OnkeyPadListener mOnKeypadListener = null;

	protected ImageButton mDecButton;
	protected ImageButton mInsButton;
	private int m_nTitle;


	/**
	 * Index of the last reported or programmatically set item. getPrevData reads it, and
	 * setUIEnable saves and restores it. -1 means none.
	 */
	private int mPrevSelectionIndex;

	/**
	 * Value placed in Message.what for every report sent to mHandler.
	 */
	private int mSpinType;
	private boolean mAlwaysReport;
	/**
	 * Chosen by the add*Data overloads: true makes setEnd show endView, false shows the separator
	 * line instead.
	 */
	private boolean mEnd = false;

	public WheelButton (Context context) {
		super(context);

		mContext = context;
		mButtonUint = 1;

		m_nTitle = -1;

		m_bNeedCallHandler = true;
		m_bUseKeypad = true;

		mAlwaysReport = false;
	}

	public WheelButton (Context context, AttributeSet attrs) {
		super(context, attrs);

		mContext = context;
		mButtonUint = 1;
		mPrevSelectionIndex = -1;

		m_nTitle = -1;

		m_bNeedCallHandler = true;
		m_bUseKeypad = true;

		mAlwaysReport = false;
	}

	public void setAlwaysReport(boolean aslwaysReport)
	{
		mAlwaysReport = aslwaysReport;
	}

	public void setUseKeypad(boolean use) {
		m_bUseKeypad = use;
	}

	/**
	 * Called at the end of data loading to show either the trailing end margin or the separator
	 * line. It only makes a view visible and never hides the other one.
	 */
	private void setEnd() {
		if(mEnd) {
			View v = (View)findViewById(R.id.endView);
			v.setVisibility(View.VISIBLE);
		} else
			findViewById(R.id.separate_line_01).setVisibility(View.VISIBLE);
	}

	public void showSeparateView(boolean show) {
		if (show)
			findViewById(R.id.separate_line_01).setVisibility(View.VISIBLE);
		else
			findViewById(R.id.separate_line_01).setVisibility(View.GONE);
	}

	public void setNeedCallHandler( boolean b){
		m_bNeedCallHandler = b;
	}

	/**
	 * An id of -1 is ignored. Visibility is applied only while the title is GONE, so a title that
	 * is already visible or INVISIBLE keeps its state and only its text changes.
	 */
	public void setTitle(int id, int visibility) {
		if( -1 != id ) {
			m_nTitle = id;
			TextView title = (TextView)findViewById(R.id.title);
			if(title.getVisibility() == View.GONE) {
				title.setVisibility(visibility);
			}
			title.setText(id);
		}
	}

	public void setTitleVisibility(int visibilitiy){
		TextView title = (TextView)findViewById(R.id.title);
		title.setVisibility(visibilitiy);
	}

	public void setEndMarginVisivility(int visibilitiy){
		View v = (View)findViewById(R.id.endView);
		v.setVisibility(visibilitiy);
		View v2 = (View)findViewById(R.id.separate_line_01);
		v2.setVisibility(visibilitiy);
	}

	/**
	 * Must run before any add*Data call, because those methods use mGallery and the font sizes and
	 * visible count computed here. An unknown type leaves the font fields at 0.
	 */
	public void initLayout(Context mContext, int type, int wheelType) {
		this.mContext = mContext;
		this.m_nWheelType = wheelType;
		this.mType = type;
		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService (Activity.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel_button, this, true);
		mDecButton = (ImageButton)findViewById(R.id.sb_prev);
		mInsButton = (ImageButton)findViewById(R.id.sb_next);
		mGallery = (WheelScroll)findViewById(R.id.sb_gallery);
		mGallery.setOnKeyListener(mKeyListener);

		final ViewGroup.LayoutParams lp = mGallery.getLayoutParams();

        // The panel type also swaps in panel-specific arrow selectors and a wheel background. The
        // other types keep the backgrounds defined in the layout.
        if( mType == TYPE_03_PANEL )
		{
            mFontSizeCenter = Utils.dipToPixel(mContext, 18);
            mFontSizeSide = Utils.dipToPixel(mContext,  14);
            mVisibleViews = 3;

            mDecButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_panel_prev_selector));
            mInsButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.sb_panel_next_selector));

			mGallery.setBackgroundDrawable(getResources().getDrawable(R.drawable.panel_panel_icon_fontsize_wheelscroll));
        }
        else if( mType == TYPE_03_SMALL )
        {
			mFontSizeCenter = Utils.dipToPixel(mContext, 18);
			mFontSizeSide = Utils.dipToPixel( mContext, 14);
			mVisibleViews = 3;
		}
		else if( mType == TYPE_03_WIDE )
		{
			mFontSizeCenter = Utils.dipToPixel( mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext,  15);
			mVisibleViews = 3;
		}
		else if( mType == TYPE_05 )
		{
			mFontSizeCenter = Utils.dipToPixel( mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext,  15);
			mVisibleViews = 5;
		}

        // Wheel type 30 replaces the arrow images with page arrows, uses a pressed-state
        // background, and removes the wheel background. This runs after the type branch, so it
        // overrides the panel backgrounds.
        if(m_nWheelType == 30 ) {
		    mDecButton.setImageResource(R.drawable.slide_previous_page);
		    mInsButton.setImageResource(R.drawable.slide_next_page);

            mDecButton.setBackgroundResource(R.drawable.bg_pressed_selector);
            mInsButton.setBackgroundResource(R.drawable.bg_pressed_selector);

            mGallery.setBackgroundDrawable(null);
        }
		mGallery.setLayoutParams(lp);
		mHandler = null;
		mGallery.setVerticalScrollBarEnabled(false);
		mGallery.setHorizontalScrollBarEnabled(false);

		mDecButton.setOnClickListener(this);
		mInsButton.setOnClickListener(this);

		mInsButton.setOnLongClickListener(this);
		mDecButton.setOnLongClickListener(this);

		// Consumes non-UP DPAD_RIGHT events on the increment button so that focus does not move
		// past it to the right. Every other key is passed on.
		mInsButton.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bFocus = false;

				if (event.getAction() != KeyEvent.ACTION_UP)
				{
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							bFocus = true;
							break;
					}
				}

			    return bFocus;
			}
		});

	}

	/**
	 * Takes effect only when the memory-leak check flag is on. It detaches all listeners and nulls
	 * the wheel, buttons, key listener, context and handler. Later calls that use mGallery or the
	 * buttons would dereference null, so it belongs at the end of the widget's life.
	 */
	public void finalizeWheelButton() {

		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK())
		{
			if(mGallery != null){
				mGallery.setOnItemSelectListener(null);
				mGallery.setOnItemScrollListener(null);
				mGallery.setOnKeyListener(null);
				mGallery = null;
			}

			if(mInsButton != null)
			{
				mInsButton.setOnKeyListener(null);
				mInsButton.setOnClickListener(null);
				mInsButton.setOnLongClickListener(null);
				mInsButton = null;
			}

			if(mDecButton != null)
			{
				mDecButton.setOnClickListener(null);
				mDecButton.setOnLongClickListener(null);
				mDecButton = null;
			}

			if(mKeyListener != null)
				mKeyListener = null;

			if(mContext != null)
				mContext = null;

			if(mHandler != null){
				mHandler = null;
			}
		}
	}


	/**
	 * Key handling for the wheel itself. ENTER opens the same number keypad as tapping the centre
	 * item. Returning false lets the wheel still handle the key normally.
	 */
	OnKeyListener mKeyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (event.getAction() != KeyEvent.ACTION_UP)
			{
				switch(keyCode)
				{
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						break;
					case KeyEvent.KEYCODE_ENTER:
						onItemSelect(mGallery.getSelectedItemPosition());
						break;
				}
			}

			return false;
		}
	};


	/**
	 * Both arrows share this handler. It sets m_bNeedCallHandler so the resulting scroll is
	 * reported, moves the wheel by mButtonUint items, and recomputes which arrows stay enabled.
	 */
	@Override
	public void onClick(View v) {
		boolean buttonUintChangeEnable = true;

		m_bNeedCallHandler = true;
		mDecButton.setEnabled( true );
		mDecButton.setPressed( false );

		mDecButton.setEnabled( true );
		mInsButton.setPressed( false );

		// Opacity step acceleration. An arrow tap made while the selected index is 0 or 100
		// switches to a step of 10% of the range, for example (100 - 0) * 0.1 = 10, so that same
		// tap already moves 10 items. Later taps keep the big step only while each one comes
		// within 1.5 s of the previous tap. A slower tap restores the saved step before it moves.
		if(getId() == R.id.lineOpacityAll) {
			if(!mbChangeButtonUnit) {
				if(mGallery.getSelectedItemPosition() == 0 || mGallery.getSelectedItemPosition() == 100) {
					mbChangeButtonUnit = true;
					mSaveOriginalButtonUint = mButtonUint;
					mButtonUint = (int) ((m_nMax -m_nMin ) * 0.1);

				}

			} else {
				buttonUintChangeEnable = (System.currentTimeMillis() - mLastClickTime) < MAX_CONTINUOUS_CLICK_TIME_GAP;
				if(!buttonUintChangeEnable){
					mbChangeButtonUnit = false;
					mButtonUint = mSaveOriginalButtonUint;
				}
			}
			mLastClickTime = System.currentTimeMillis();
		}

		switch(v.getId())
		{
			case R.id.sb_prev:
				mGallery.goLeft(mButtonUint);
				break;
			case R.id.sb_next:
				mGallery.goRight(mButtonUint);
				break;
		}

		buttonEnable();
	}

	/**
	 * Long press jumps the wheel to its first or last item and reports it, like a tap. Returning
	 * true keeps a click from also firing afterwards.
	 */
	@Override
	public boolean onLongClick(View v) {
		m_bNeedCallHandler = true;
		mDecButton.setEnabled( true );
		mDecButton.setPressed( false );

		mDecButton.setEnabled( true );
		mInsButton.setPressed( false );
		switch(v.getId())
		{
			case R.id.sb_prev:
				mGallery.goStart();
				break;
			case R.id.sb_next:
				mGallery.goEnd();
				break;
		}

		buttonEnable();

		return true;
	}

	/**
	 * The value is applied only when the current encoding is DATA_INT. For a float encoding the
	 * call does nothing. Both branches clamp the value, update the arrows and jump the wheel to
	 * the matching index.
	 */
	public void setData(int data, boolean bScroll) {
		if( m_nType == DATA_INT )
	    {
			if(bScroll)
				setSelection(data);
			else
				setSelectionDirect( data );
	    }
	}

	/**
	 * Applies a float value only when the current encoding is DATA_FLOAT or DATA_FLOAT2. The float
	 * setSelection methods scale it into stored units.
	 */
	public void setData(float data, boolean bScroll) {
		 if( m_nType == DATA_FLOAT || m_nType == DATA_FLOAT2 )
		 {
			if(bScroll)
		    	setSelection(data);
			else
				setSelectionDirect( data );
		 }
	}

	/**
	 * Clamps the value into [m_nMin, m_nMax] and disables the arrow at a reached limit. It then
	 * moves the wheel to the value's index and clears m_bNeedCallHandler so that the move is not
	 * reported. For example, with a range of 1..10 the value 15 becomes 10 and the increment arrow
	 * is disabled.
	 */
	private void setSelectionDirect(int data) {
        CMLog.d("HYOHYUN ", "setSelectionDirect int = " + data );
        if( data <  m_nMin ) data=  m_nMin;
        if( data >  m_nMax ) data=  m_nMax;

        if( (data == m_nMin)) mDecButton.setEnabled(false);
        else if( data == m_nMax )  mInsButton.setEnabled(false);
        else
        {
      	    mDecButton.setEnabled(true);
      	    mInsButton.setEnabled(true);
        }

		int sel = mGallery.getIndex(data);
		mPrevSelectionIndex = sel;
		CMLog.d("#####","m_bSendMsg .."+"false" + "....... sel");
		m_bNeedCallHandler = false;
		mGallery.setSelectionDirect(sel);
	}

	 private void setSelection(int data)
	 {
         CMLog.d("HYOHYUN ", "setSelection int = " + data );
         if( data <  m_nMin ) data=  m_nMin;
         if( data >  m_nMax ) data=  m_nMax;

         if( (data == m_nMin)) mDecButton.setEnabled(false);
         else if( data == m_nMax )  mInsButton.setEnabled(false);
         else
         {
       	    mDecButton.setEnabled(true);
       	    mInsButton.setEnabled(true);
         }

		int sel = mGallery.getIndex(data);
		mPrevSelectionIndex = sel;
		CMLog.d("#####","m_bSendMsg .."+"false" + "....... ");
		m_bNeedCallHandler = false;
		mGallery.setSelectionDirect(sel);
	}

	/**
	 * Converts the float to stored units before clamping. The conversion truncates: under
	 * DATA_FLOAT2, 1.5 becomes 150, and under DATA_FLOAT it becomes 15.
	 */
	private void setSelection(float data)
	{
        CMLog.d("HYOHYUN ", "setSelection float = " + data );

        int nData;

        if( DATA_FLOAT == m_nType )
        	nData = (int)( data * 10);
        else
        	nData = (int)( data * 100);

        if( nData <  m_nMin ) nData =  m_nMin;
        if( nData >  m_nMax ) nData =  m_nMax;

        if( (nData == m_nMin)) mDecButton.setEnabled(false);
        else if( nData == m_nMax )  mInsButton.setEnabled(false);
        else
        {
      	    mDecButton.setEnabled(true);
      	    mInsButton.setEnabled(true);
        }

		int sel = mGallery.getIndex(nData);
		mPrevSelectionIndex = sel;
		CMLog.d("#####","m_bSendMsg .."+"false" + "....... ");
		m_bNeedCallHandler = false;
		mGallery.setSelectionDirect(sel);
	}


	private void setSelectionDirect(float data)
	{
        CMLog.d("HYOHYUN ", "setSelectionDirect float = " + data );

        int nData;
        if( DATA_FLOAT == m_nType )
        	nData = (int)( data * 10);
        else
        	nData = (int)( data * 100);

        if( nData <  m_nMin ) nData =  m_nMin;
        if( nData >  m_nMax ) nData =  m_nMax;

        if( (nData == m_nMin)) mDecButton.setEnabled(false);
        else if( nData == m_nMax )  mInsButton.setEnabled(false);
        else
        {
      	    mDecButton.setEnabled(true);
      	    mInsButton.setEnabled(true);
        }

		int sel = mGallery.getIndex(nData);
		mPrevSelectionIndex = sel;
		CMLog.d("#####","m_bSendMsg .."+"false" + "....... ");
		m_bNeedCallHandler = false;
		mGallery.setSelectionDirect(sel);
	}



	/**
	 * Sets the arrows from explicit values rather than from the wheel position. The else-if means
	 * that when min equals max, only the decrement arrow is disabled.
	 */
	public void buttonEnable( int min , int max , int init )
    {
		mDecButton.setPressed( false );
		mInsButton.setPressed( false );
		mDecButton.setEnabled( true );
		mInsButton.setEnabled( true );
		if( min == init )
			mDecButton.setEnabled( false );
		else if( max == init )
			mInsButton.setEnabled( false );

    }

	private void buttonEnable( float min , float max , float init )
    {
		mDecButton.setPressed( false );
		mInsButton.setPressed( false );
		mDecButton.setEnabled( true );
		mInsButton.setEnabled( true );
		if( min == init )
			mDecButton.setEnabled( false );
		else if( max == init )
			mInsButton.setEnabled( false );

    }


	/**
	 * Sets the arrows from the wheel position: index 0 disables decrement, and the last index
	 * (getMaxDataIndex) disables increment. Both arrows are re-enabled first, so a state left over
	 * from earlier is cleared.
	 */
	private void buttonEnable()
	{
		mDecButton.setPressed( false );
		mInsButton.setPressed( false );
		mDecButton.setEnabled( true );
		mInsButton.setEnabled( true );
		int pos = mGallery.getSelectedItemPosition();
		if( pos == 0  )
		{
			mDecButton.setEnabled( false );
		}
		else if( pos == mGallery.getMaxDataIndex() )
		{
			mInsButton.setEnabled( false );
		}
	}

	/**
	 * Edits the existing LinearLayout params of both arrows in place, so the buttons must already
	 * sit in a LinearLayout.
	 */
	public void setButtonWidth(int px) {
		LinearLayout.LayoutParams preButtnImageParams = (android.widget.LinearLayout.LayoutParams) mDecButton.getLayoutParams();
		preButtnImageParams.width = px;

		LinearLayout.LayoutParams nextButtnImageParams = (android.widget.LinearLayout.LayoutParams) mInsButton.getLayoutParams();
		nextButtnImageParams.width = px;
	}

	/**
	 * Returns the stored value (not the index) at mPrevSelectionIndex. It returns 0 when there is
	 * no wheel or no previous index.
	 */
	public int getPrevData()
	{
		if(mGallery != null && -1 != mPrevSelectionIndex)
			return mGallery.getData(mPrevSelectionIndex);
		else
			return 0;
	}

	public int getIntData()
	{
		if(mGallery != null) {
			int pos = mGallery.getSelectedItemPosition();
			if( pos >= 0 )
				return mGallery.getData( pos );
		}
		return 0;
	}

	/**
	 * Converts the selected stored value back to a float, for example 150 / 100 = 1.5 under
	 * DATA_FLOAT2. It returns 0 when there is no wheel or no selection. DATA_INT is handled by the
	 * /100 branch too.
	 */
	public Float getFloatData()
	{
		if(mGallery == null)
			return 0f;

    	int pos = mGallery.getSelectedItemPosition();
	    if( pos < 0 )
		return 0f;

	    if( DATA_FLOAT == m_nType)
    	    return (float)((float)mGallery.getData( pos ) / 10.0f );
  	    else
		return (float)((float)mGallery.getData( pos ) / 100.0f );
	}

	/**
	 * The public add*Data overloads only store mEnd and, in some of them, the arrow step, then
	 * delegate. Afterwards they set the arrow states from min, max and init rather than from the
	 * wheel.
	 */
	public void addIntData(int min, int max, int count, int unit, int init , int titleid, boolean end) {
        mEnd = end;
        addIntData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	public void addIntData(int min, int max, int count, int unit, int init , int titleid) {
		mEnd = false;
        addIntData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	public void addIntData(int min, int max, int count, int unit, int init , final int buttonUnit, int titleid, boolean end) {
		this.mEnd = end;
		mButtonUint = buttonUnit ;
        addIntData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	public void addIntData(int min, int max, int count, int unit, int init , final int buttonUnit, int titleid) {
		mEnd = false;
		mButtonUint = buttonUnit ;
		m_nTitle = titleid;

        addIntData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	/**
	 * Builds the values as min + i * unit for i below count and stops at the first value above
	 * max. With min 10, max 20, count 5, unit 3 and init 16, the candidates are 10, 13, 16, 19,
	 * 22; the list becomes [10, 13, 16, 19] and index 2 is selected. If init is never hit,
	 * mCurrentSelection keeps its previous value.
	 */
	private void addIntData(int min, int max, int count, int unit, int init , int titleid , int font_center, int font_side, int visible )
	{
		m_nType = DATA_INT;
		m_nTitle = titleid;
		m_nMin = min;
		m_nMax = max;

        final ArrayList<Integer> data = new ArrayList<Integer>();
        for( int i=0; i<count ; i++ )
        {
        	int t_data = min + i * unit;
        	if( t_data == init ) {
        		mCurrentSelection = i;
        		mPrevSelectionIndex = i;
        	}
        	if( t_data > max ) break;
        	data.add( t_data );
        }
        mGallery.initView( getContext(), data, m_nType, font_center , font_side , visible, m_nWheelType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		// Clears the report flag so that selecting the initial item is not sent to the handler as
		// a user change.
		m_bNeedCallHandler = false;
		// When m_bChange is true, the existing wheel position is left alone and only the data is
		// reloaded.
		if(!m_bChange){
			mGallery.getView().setCurrentPosition(mCurrentSelection);
			mGallery.setSelectionDirect(mCurrentSelection);
		}


		if( -1 != m_nTitle )
		{
			setTitle(m_nTitle,View.VISIBLE);
		}

        // Wheel type 30 skips the end margin and separator line in this path only. The float paths
        // always call setEnd.
        if(!(m_nWheelType == 30))
            setEnd();

	}

	public void addFloatData(float min, float max, int count, float unit, float init, int titleid, boolean end)
	{
		mEnd = end;
        addFloatData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );

	}

	public void addFloatData(float min, float max, int count, float unit, float init, int titleid) {
		mEnd = false;
        addFloatData(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	public void addFloatDataLineWidth(float min, float max, int count, int unit, float init, int titleid, boolean end) {
		this.mEnd =end;
		mButtonUint = unit ;

        addFloatLineWidth(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}

	public void addFloatDataLineWidthVML(float min, float max, int count, int unit, float init, int titleid, boolean end) {
		this.mEnd =end;
		mButtonUint = unit;

		addFloatLineWidthVML(min, max, count, unit, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
		buttonEnable( min, max, init );
	}


	/**
	 * The values are 25 * (index + 1) for index below count, in hundredths, so count 8 gives 0.25
	 * to 2.00. init is scaled by 100 and looked up exactly. If there is no match, index 3 (value
	 * 100) is selected.
	 */
	private void addFloatLineWidthVML(float min, float max, int count, float unit, float init , int titleid , int font_center, int font_side, int visible) {
		m_nType = DATA_FLOAT2;

		if( -1 != titleid ) {
			m_nTitle = titleid;
			setTitle(m_nTitle, View.VISIBLE);
		}
		m_nMin = (int)(min * 100);
		m_nMax = (int)(max * 100);

		float t_n = (int)( init * 100 );

		final ArrayList<Integer> data = new ArrayList<Integer>();

		for( int index=0; index < count; index++ ){
			data.add(index, (25 * (index + 1)));
		}

		mCurrentSelection = -1;
		for( int i=0; i<count ; i++ )
		{
			if( t_n == data.get(i)) { mCurrentSelection  = i; break; }
		}

		if( -1 == mCurrentSelection )
		{
			mCurrentSelection = 3;
		}

		mGallery.initView( getContext(), data, m_nType, font_center , font_side , visible, m_nWheelType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		m_bNeedCallHandler = false;

		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
		setEnd();
	}

	/**
	 * Always builds 200 values, 25 to 5000 in steps of 25. init is matched only among the first
	 * count entries; for example, init 1.0 becomes 100 at index 3. With no match, index 3 is used.
	 */
	private void addFloatLineWidth(float min, float max, int count, float unit, float init , int titleid , int font_center, int font_side, int visible )
	{
		m_nType = DATA_FLOAT2;

		if( -1 != titleid ) {
			m_nTitle = titleid;
			setTitle(m_nTitle, View.VISIBLE);
		}
			m_nMin = (int)(min * 100);
			m_nMax = (int)(max * 100);

		float t_n = (int)( init * 100 );

		final ArrayList<Integer> data = new ArrayList<Integer>();

		for( int i=0; i<200 ; i++ )
		{
			data.add(i, ((i + 1) * 25));
		}


		mCurrentSelection = -1;
		for( int i=0; i<count ; i++ )
		{
			if( t_n == data.get(i)) { mCurrentSelection  = i; break; }
		}

		if( -1 == mCurrentSelection )
		{
			mCurrentSelection = 3;
		}

		mGallery.initView( getContext(), data, m_nType, font_center , font_side , visible, m_nWheelType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		m_bNeedCallHandler = false;

		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
		setEnd();
	}

	public void addFloatData2(float min, float max, int count, float init , int titleid, boolean end) {
		mEnd = end;
        addFloatData2(min, max, count, init , titleid , mFontSizeCenter,  mFontSizeSide, mVisibleViews );
        buttonEnable( min, max, init );
	}


	/**
	 * Uses a fixed list of nine widths in hundredths instead of the min, max and unit arguments.
	 * init 1.5 becomes 150 and selects index 4. With no match, index 1 (value 50) is used. The
	 * match loop reads data.get(i) for i below count.
	 */
	private void addFloatData2(float min, float max, int count, float init , int titleid , int font_center, int font_side, int visible )
	{
		m_nType = DATA_FLOAT2;

		if( -1 != titleid ) {
			m_nTitle = titleid;
			setTitle(m_nTitle, View.VISIBLE);
		}
			m_nMin = (int)(min * 100);
			m_nMax = (int)(max * 100);

		float t_n = (int)( init * 100 );

		final ArrayList<Integer> data = new ArrayList<Integer>();

		data.add(25);
		data.add(50);
		data.add(75);
		data.add(100);
		data.add(150);
		data.add(225);
		data.add(300);
		data.add(450);
		data.add(600);


		mCurrentSelection = -1;
		for( int i=0; i<count ; i++ )
		{
			if( t_n == data.get(i)) { mCurrentSelection  = i; break; }
		}

		if( -1 == mCurrentSelection )
		{
			mCurrentSelection = 1;
		}

		mGallery.initView( getContext(), data, m_nType, font_center , font_side , visible, m_nWheelType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
		m_bNeedCallHandler = false;

		mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
		setEnd();
	}


	/**
	 * The range, unit and init are all scaled by 10 and truncated before the values are built, in
	 * the same way as the integer path. For example, min 0.5, max 2.0, unit 0.5, init 1.0 and
	 * count 4 give m_nMin 5 and m_nMax 20, the data [5, 10, 15, 20], and index 1 selected.
	 */
	private void addFloatData(float min, float max, int count, float unit, float init , int titleid , int font_center, int font_side, int visible )
	{
		m_nType = DATA_FLOAT;

		if( titleid != -1 ) {
			m_nTitle = titleid;
			setTitle(m_nTitle, View.VISIBLE);
		}

		m_nMin = (int)(min * 10);
		m_nMax = (int)(max * 10);

		int t_n = (int)( init * 10 );
		int t_u = (int)( unit * 10 );

        final ArrayList<Integer> data = new ArrayList<Integer>();
        for( int i=0; i<count ; i++ )
        {
        	int t_data = m_nMin + i * t_u;
        	if( t_data == t_n ) {
        		mCurrentSelection = i;
        		mPrevSelectionIndex = i;
        	}
        	if( t_data > m_nMax ) break;
        	data.add( t_data );
        }

        mGallery.initView( getContext(), data, m_nType, font_center , font_side , visible, m_nWheelType );
		mGallery.setOnItemSelectListener(this);
		mGallery.setOnItemScrollListener(this);
        m_bNeedCallHandler = false;

        mGallery.getView().setCurrentPosition(mCurrentSelection);
		mGallery.setSelectionDirect(mCurrentSelection);
		setEnd();
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	/**
	 * Besides setting the handler, stores the Message.what value used for every report.
	 */
	public void addHandler(Handler handler, int nType) {
		mHandler = handler;
		mSpinType = nType;
	}

	/**
	 * Common end point for scroll and keypad changes. With mAlwaysReport set, every change is
	 * sent. Otherwise a cleared flag swallows this one call and re-arms itself. A report carries
	 * the stored (scaled) value, not the index, and also updates mPrevSelectionIndex.
	 */
	private void onPositionChanged(int nScrollPos) {
		CMLog.d("#####","m_bNeedCallHandler called....... " + m_bNeedCallHandler);

		if(mAlwaysReport)
			m_bNeedCallHandler = true;

		if(!m_bNeedCallHandler) {
			m_bNeedCallHandler = true;
			buttonEnable();
		}
		else if( mHandler != null && m_bNeedCallHandler )
		{
			Message msg = Message.obtain();
			msg.what = mSpinType;
			msg.arg1 = mGallery.getData( nScrollPos );
			mPrevSelectionIndex = nScrollPos;
			mHandler.sendMessage( msg );
			buttonEnable();
		}

	}
	/**
	 * Opens a number-entry popup seeded with the current value in stored units, for example 1.5
	 * under DATA_FLOAT2 becomes 150. The popup's bounds and field type match this wheel, and the
	 * keypad listener is told when it is shown and dismissed. It does nothing when the widget is
	 * disabled or keypad use is turned off.
	 */
	@Override
	public void onItemSelect(int newPosition) {
		CMLog.d("#####","Wheel Button onClick ");
        CMLog.d("#####","WheelType: " +  m_nWheelType + ", Type: " + m_nType + "Max: " + m_nMax + ", Min: " + m_nMin + "Title: "+ m_nTitle);
        if(!isEnabled() || !m_bUseKeypad)
			return;

		buttonEnable();

		int sel = 0;
		if(m_nType == DATA_INT)
		{
			sel = getIntData();
		}
		else if( DATA_FLOAT == m_nType )
		{
			float f = getFloatData();
			sel = (int)(f * 10);
		}
		else if( DATA_FLOAT2 == m_nType )
		{
			float f = getFloatData();
			sel = (int)(f * 100);
		}

		CommonNumberInputPopupWindow popupWindow = CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity)getContext());
		popupWindow.setDefaultValue(sel)
				.setMin(m_nMin)
				.setMax(m_nMax)
				.setTitle(m_nTitle)
				.setFieldType(m_nType)
                .setPopupType(1)
				.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener() {
					@Override
					public void onConfirmed(float nValue) {
						CMLog.d("#####","Wheel Button input number value is : " + nValue);
						WheelButton.this.setSelection((int)nValue);
						WheelButton.this.onPositionChanged(mGallery.getSelectedItemPosition());
					}
				}).show();

		if(mOnKeypadListener != null)
			mOnKeypadListener.onShowKeypad();

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if(mOnKeypadListener != null)
					mOnKeypadListener.onHideKeypad();
			}
		});

	}

	public void setOnKeypadListener(OnkeyPadListener keypadListener) {

		mOnKeypadListener = keypadListener;
	}

	@Override
	public void onItemScroll(int nScrollPos) {

		onPositionChanged(nScrollPos);
	}



	/**
	 * Besides disabling, it dims the wheel and arrows to 30% alpha and detaches the arrow
	 * listeners, so arrow taps are ignored. Enabling restores them and recomputes the arrow states
	 * from the wheel position.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		mGallery.setEnabled( enabled );

		if( enabled ) {
			mGallery.setAlpha(1.0f);
			mDecButton.setAlpha(1.0f);
			mInsButton.setAlpha(1.0f);
			buttonEnable();
			mInsButton.setOnClickListener(this);
			mInsButton.setOnLongClickListener(this);
			mDecButton.setOnClickListener(this);
			mDecButton.setOnLongClickListener(this);
		}
		else {
            mGallery.setAlpha(0.3f);
			mDecButton.setAlpha(0.3f);
			mInsButton.setAlpha(0.3f);
			mDecButton.setEnabled( enabled );
			mInsButton.setEnabled( enabled );
			mInsButton.setOnClickListener(null);
			mInsButton.setOnLongClickListener(null);
			mDecButton.setOnClickListener(null);
			mDecButton.setOnLongClickListener(null);
		}
	}


	/**
	 * Unlike setEnabled, it fades the whole widget. It also saves the selected index when
	 * disabling and jumps back to it when enabling, so the value shown on re-enable is the one
	 * that was selected at disable time.
	 */
	public void setUIEnable( boolean enabled ) {
		super.setEnabled( enabled );

		if(enabled)
		{
			if(mPrevSelectionIndex != -1)
				mGallery.setSelectionDirect(mPrevSelectionIndex);
		}
		else
		{
			mPrevSelectionIndex = mGallery.getSelectedItemPosition();
		}
		mGallery.setEnabled( enabled );
		buttonEnable();
		if( enabled )
		{
			mInsButton.setOnClickListener(this);
			mInsButton.setOnLongClickListener(this);
			mDecButton.setOnClickListener(this);
			mDecButton.setOnLongClickListener(this);
			setAlpha(1.0f);
		}
		else
		{
			mInsButton.setOnClickListener(null);
			mInsButton.setOnLongClickListener(null);
			mDecButton.setOnClickListener(null);
			mDecButton.setOnLongClickListener(null);
			mInsButton.setEnabled( false );
			mDecButton.setEnabled( false );
			setAlpha(0.3f);
		}

	}

	/**
	 * Reloads the title text from its resource id in the new locale and lets the number popup
	 * react to the configuration change.
	 */
	@Override
	public void onLocaleChanged() {
		if( -1 != m_nTitle )
		{
			TextView title = (TextView)findViewById(R.id.title);
			title.setText(m_nTitle);
		}

		CommonNumberInputPopupWindow.configurationChanged();
	}

	public interface OnkeyPadListener {
		void onShowKeypad();
		void onHideKeypad();
	}

	/**
	 * After a resize, it waits 200 ms and re-applies the current value through setSelection. This
	 * re-centres the wheel and re-derives the arrow states, and setSelection clears the report
	 * flag so the re-centring is not reported as a user change.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if(mGallery == null || mGallery.getView() == null)
			return;

		mDecButton.setPressed(false);
		mInsButton.setPressed(false);

		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {

				switch (m_nType) {
				case DATA_INT:
					int curData = getIntData();
					setSelection(curData);
					break;

				case DATA_FLOAT:
				case DATA_FLOAT2:
					float curFloatData = getFloatData();
					setSelection(curFloatData);
					break;
				}
			}
		}, 200);
	}

	public WheelScroll getGallery(){
		return mGallery;
	}
}
