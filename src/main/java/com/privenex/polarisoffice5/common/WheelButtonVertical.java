/*
 * A vertical number picker: an up and a down image button around a WheelScrollVertical gallery,
 * with an optional title. The user can step through values, jump to either end, scroll, or type a
 * number in a popup. initLayout must run first, since it inflates the layout and picks font sizes
 * and the visible item count; addIntData or addFloatData then fills the gallery with an arithmetic
 * series and registers this view for select and scroll callbacks. Float values are kept as
 * integers times ten, so m_nMin, m_nMax and the gallery data share one integer scale. Value
 * changes go to the owner as a Message through the handler given to addHandler, and m_bSendMsg
 * holds back the one notification that follows a programmatic selection.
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
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class WheelButtonVertical extends LinearLayout implements View.OnLongClickListener, View.OnClickListener, WheelScrollVertical.OnItemSelectListener, 
																WheelScrollVertical.OnItemScrollListener, EvBaseE.BaseActivityEventType, LocaleChangeListener {
	public static final int TYPE_03_SMALL = 2;
	public static final int TYPE_03_WIDE = 3;// 글자 더 크게
	public static final int TYPE_03_PANEL = 4;// bg 새로 만듬
	
	public static final int TYPE_05 = 5;
	
	/**
	 * Data kinds, passed to the gallery and the popup as the field type; onSizeChanged treats
	 * DATA_FLOAT and DATA_FLOAT2 alike as tenths.
	 */
	static final int DATA_INT = 0;
	static final int DATA_FLOAT = 1;
	static final int DATA_FLOAT2 = 2;
	private Context mContext;
	private ImageButton mDecButton;
	private ImageButton mInsButton;
	private WheelScrollVertical mGallery;
	private int mSpinType;
	private Handler mHandler;
	private int mFontSizeCenter;
	private int mFontSizeSide;
	private int mVisibleViews;
	/**
	 * Index found while the list is built; if no generated value equals the requested one, it
	 * keeps its previous value.
	 */
	private int mCurrentSelection;
	private int m_nType;
	private int m_nTitle;
	private int m_nWheelType;
	/**
	 * Bounds in gallery units, so for float data they are tenths: 0.5 is stored as 5.
	 */
	private int m_nMin;
	private int m_nMax;
	/**
	 * Number of items one click moves; it starts at 1 and changes only through the overloads that
	 * take buttonUnit.
	 */
	private int mButtonUint;
	/**
	 * When false, the next sendMessage call only resets it to true and sends nothing; programmatic
	 * selections clear it and button presses set it.
	 */
	private boolean m_bSendMsg;
	private boolean mEnd = false;
	private int mType;
	private boolean m_bUseKeypad = true;
	
	/**
	 * The buttons and gallery stay null until initLayout runs, so it must be called before any
	 * method that touches them.
	 */
	public WheelButtonVertical(Context context) {
		super(context);
		this.mContext = context;
		this.mButtonUint = 1;
		m_nTitle = -1;
		m_bSendMsg = true; 
		m_bUseKeypad = true;		
	}

	public WheelButtonVertical(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mButtonUint = 1;
		m_nTitle = -1;
		m_bSendMsg = true;
		m_bUseKeypad = true;
	}
	
	public void setUseKeypad(boolean use) {
		m_bUseKeypad = use;
	}
	
	private void setEnd() {
	}
	
	/**
	 * -1 means no title; an id makes a hidden title view visible, and the view must already be
	 * inflated.
	 */
	public void setTitle(int title_id)
	{
		if( -1 != title_id )
		{
		    TextView title = (TextView)findViewById(R.id.title );
			if(title.getVisibility() == View.GONE)
			{
				title.setVisibility(View.VISIBLE); 
			}
		    title.setText(title_id);
		}
	}
	
	/**
	 * For a display type other than the four constants, both font sizes and the visible count stay
	 * 0. The handler is cleared here, so addHandler must be called afterwards.
	 */
	public void initLayout(Context context, int display_type , int wheel_type)
	{
		this.mContext = context;
		m_nWheelType = wheel_type;
		mType = display_type;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.wheel_button_vertical, this, true);
		mDecButton = (ImageButton) findViewById(R.id.sb_prev);
		mInsButton = (ImageButton) findViewById(R.id.sb_next);
		mGallery = (WheelScrollVertical) findViewById(R.id.sb_gallery);
		mGallery.setOnKeyListener(mKeyListener);
		ViewGroup.LayoutParams lp = mGallery.getLayoutParams();
		if (mType == TYPE_03_PANEL) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 18);
			mFontSizeSide = Utils.dipToPixel(mContext, 14);
			mVisibleViews = 3;
			mDecButton.setBackgroundResource(R.drawable.wheel_up_selector);
			mInsButton.setBackgroundResource(R.drawable.wheel_down_selector);
			mGallery.setBackgroundResource(R.drawable.wheel_btn_center_height);
		} else if (mType == TYPE_03_SMALL) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 18);
			mFontSizeSide = Utils.dipToPixel(mContext, 14);
			mVisibleViews = 3;
		} else if (mType == TYPE_03_WIDE) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext, 15);
			mVisibleViews = 3;
		} else if (mType == TYPE_05) {
			mFontSizeCenter = Utils.dipToPixel(mContext, 19);
			mFontSizeSide = Utils.dipToPixel(mContext, 15);
			mVisibleViews = 5;
		}
		mGallery.setLayoutParams(lp);
		mHandler = null;
		mGallery.setVerticalScrollBarEnabled(false);
		mGallery.setHorizontalScrollBarEnabled(false);
		mDecButton.setOnClickListener(this);
		mInsButton.setOnClickListener(this);
		mInsButton.setOnLongClickListener(this);
		mDecButton.setOnLongClickListener(this);
		// Consumes DPAD_RIGHT presses on the increase button while letting key-up events through.
		mInsButton.setOnKeyListener(new OnKeyListener() {
			
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean bVaiue = false;
				if(event.getAction() != KeyEvent.ACTION_UP)
				{
					switch(keyCode)
					{
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							bVaiue = true;
							break;
					}
				}
					
				return bVaiue;
			}
		});
	}
	
	/**
	 * Runs only when the memory-leak check flag is on; it detaches every listener and drops the
	 * context and handler references.
	 */
	public void finalizeWheelButtonVertical() {
		if(CMModelDefine.B.USE_CHECK_MEMORYLEAK()) {
			if(mGallery != null) {
				mGallery.setOnItemSelectListener(null);
				mGallery.setOnItemScrollListener(null);
				mGallery.setOnKeyListener(null);
			}
			
			if(mInsButton != null) {
				mInsButton.setOnKeyListener(null);
				mInsButton.setOnClickListener(null);
				mInsButton.setOnLongClickListener(null);
			}
			
			if(mDecButton != null) {
				mDecButton.setOnClickListener(null);
				mDecButton.setOnLongClickListener(null);
			}	
			
			if(mContext != null) {
				mContext = null;
			}
			
			if(mHandler != null) {
				mHandler = null;
			}
		}
	}

	
	/**
	 * Arms notification first so the resulting scroll reaches the handler; with a buttonUnit of 5,
	 * one tap moves five items.
	 */
	public void onClick(View v) {
		m_bSendMsg = true;
		switch (v.getId()) {
		case R.id.sb_prev:
			this.mGallery.goLeft(mButtonUint);
			break;
		case R.id.sb_next:
			this.mGallery.goRight(mButtonUint);
			break;
		}
		buttonEnable();
	}

	/**
	 * Jumps to the first or last item; returning true marks the long press as consumed.
	 */
	public boolean onLongClick(View v) {
		m_bSendMsg = true;
		
		switch (v.getId()) {
		case R.id.sb_prev:
			this.mGallery.goStart();
			break;
		case R.id.sb_next:
			this.mGallery.goEnd();
			break;
		}
		buttonEnable();
		return true;
	}

	/**
	 * Clamps to the bounds, maps the value to a gallery index and suppresses the notification;
	 * unlike setSelection it leaves the button states alone.
	 */
	public void setSelectionDirect(int data){
		
		if( data < m_nMin ) 
		{
			data = m_nMin;
		}
		if( data > m_nMax ) 
		{
			data = m_nMax;
		}
				
		int index = mGallery.getIndex(data);
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(index);
	}
	/**
	 * Disables only the button at the reached end. At index 0 the increase button keeps whatever
	 * state it had, and nothing changes while this view is disabled.
	 */
	private void buttonEnable(int index) {
		if(isEnabled()) {
			if (index == 0) {
				this.mDecButton.setEnabled(false);
			} else if (index == this.mGallery.getMaxDataIndex()) {
				this.mInsButton.setEnabled(false);
			} else {
				if (!this.mDecButton.isEnabled())
					this.mDecButton.setEnabled(true);
				if (!this.mInsButton.isEnabled())
					this.mInsButton.setEnabled(true);
			}
		}
	}
	/**
	 * Derives both button states from the gallery's current position after clearing any stuck
	 * pressed state.
	 */
	private void buttonEnable() {
		this.mDecButton.setPressed(false);
		this.mInsButton.setPressed(false);
		int index = this.mGallery.getSelectedItemPosition();
		if (index == 0) {
			this.mDecButton.setEnabled(false);
			this.mInsButton.setEnabled(true);
		} else if (index == this.mGallery.getMaxDataIndex()) {
			this.mDecButton.setEnabled(true);
			this.mInsButton.setEnabled(false);
		} else {
			this.mDecButton.setEnabled(true);
			this.mInsButton.setEnabled(true);
		}
	}

	/**
	 * Example with bounds 1..9: setSelection(12) clamps to 9, selects that item's index, disables
	 * the increase button and sends no message.
	 */
	public void setSelection( int data )
	{
		if( data < m_nMin ) 
		{
			data = m_nMin;
		}
		if( data > m_nMax ) 
		{
			data = m_nMax;
		}
				
		int index = mGallery.getIndex(data);
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(index);
		buttonEnable(index);
	}

	/**
	 * Clamping happens in real units before scaling: with m_nMin 5 and m_nMax 50, 7.3 becomes 5.0
	 * and then 50. The cast truncates, so 1.25 gives 12.
	 */
	public void setSelection( float data ) 
	{
		// m_nMin, m_nMax는 10을 곱한 값으로 저장되어 있다.
		if( data < m_nMin / 10.0F ) 
		{
			data = m_nMin / 10.0F;
		}
		if( data > m_nMax / 10.0F ) 
		{
			data = m_nMax / 10.0F;
		}
		int int_data = (int) (data * 10);		
		int index = mGallery.getIndex(int_data);
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(index);		
		buttonEnable(index);

	}
	/**
	 * Float form of setSelectionDirect, using the same tenths scaling as setSelection(float),
	 * without a button update.
	 */
	public void setSelectionDirect(float data){
		
		if( data < m_nMin / 10.0F ) 
		{
			data = m_nMin / 10.0F;
		}
		if( data > m_nMax / 10.0F ) 
		{
			data = m_nMax / 10.0F;
		}
		int int_data = (int) (data * 10);		
		int index = mGallery.getIndex(int_data);
		CMLog.d("#####", "m_bSendMsg ..false....... ");
		m_bSendMsg = false;
		mGallery.setSelectionDirect(index);		
		
	}
	
	/**
	 * A negative position means nothing is selected, and it reports 0.
	 */
	public int getIntData(){
		int index = this.mGallery.getSelectedItemPosition();
		if(index < 0)
			return 0;
		return this.mGallery.getData(index);
	}
	
	/**
	 * Converts back from tenths: a stored 15 returns 1.5.
	 */
	public Float getFloatData(){
		int index = this.mGallery.getSelectedItemPosition();
		if(index < 0)
			return (float) 0;		
		return this.mGallery.getData(index) / 10.0f;
	}
	
	public void addIntData(int min, int max, int count, int gap, int select_value, int title, boolean isEnd){
		mEnd = isEnd;
		addIntData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	public void addIntData(int min, int max, int count, int gap, int select_value, int title){
		mEnd = false;
		addIntData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}

	public void addIntData(int min, int max, int count, int gap, int select_value, int buttonUnit, int title, boolean isEnd){
		mEnd = isEnd;
		mButtonUint = buttonUnit;
		addIntData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	public void addIntData(int min, int max, int count, int gap, int select_value, int buttonUnit, int title){
		mEnd = false;
		mButtonUint = buttonUnit;
		addIntData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	/**
	 * Builds min, min+gap, and so on, for up to count entries, stopping at the first value above
	 * max. With min 1, max 10, count 20 and gap 2 the list is 1,3,5,7,9. The title id is only
	 * stored here and is not shown.
	 */
	public void addIntData(int min, int max, int count, int gap, int select_value, int title ,int fontSize1, int fontSize2, int visibleViews)
	{
		ArrayList<Integer> list = null;
		m_nType = DATA_INT;
		m_nTitle = title;
		m_nMin = min;
		m_nMax = max;
		list = new ArrayList<Integer>();
		for (int i = 0; i < count; ++i) 
		{
			int val = min + (i * gap);
			if (val == select_value)
				this.mCurrentSelection = i;
			if (val > max)
				break;
			list.add(Integer.valueOf(val));
		}
		
		this.mGallery.initView(getContext(), list, true, fontSize1, fontSize2, visibleViews, m_nType);
		this.mGallery.setOnItemSelectListener(this);
		this.mGallery.setOnItemScrollListener(this);
		mGallery.getView().setCurrentPosition(mCurrentSelection);
		// The initial selection must not reach the handler, so notification is suppressed before
		// selecting.
		m_bSendMsg = false;
		this.mGallery.getView().setCurrentPosition(mCurrentSelection);
		this.mGallery.setSelectionDirect(mCurrentSelection);
		buttonEnable(mCurrentSelection);
		setEnd();
	}
	
	// float 데이터 목록 설정
	public void addFloatData(float min, float max, int count, float gap, float select_value, int title, boolean isEnd){
		mEnd = isEnd;
		addFloatData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	public void addFloatData(float min, float max, int count, float gap, float select_value, int title){
		mEnd = false;
		addFloatData(min, max, count, gap, select_value, title, mFontSizeCenter, mFontSizeSide, mVisibleViews);
	}
	/**
	 * Scales every argument by ten: min 0.5, max 2.0, gap 0.5 give 5,10,15,20, and 25 stops the
	 * loop. A select_value of 1.5 becomes 15, which is index 2.
	 */
	public void addFloatData(float min, float max, int count, float gap, float select_value, int title, int fontSize1, int fontSize2, int visibleViews) {
		ArrayList<Integer> list = null;
		m_nType = DATA_FLOAT;
		m_nTitle = title; 
		
		setTitle(m_nTitle);
		m_nMin = (int) (min * 10);
		m_nMax = (int) (max * 10);
		int select = (int)(select_value * 10.0f);
		int g = (int) (gap * 10);
		int val;
		list = new ArrayList<Integer>();
		for (int i = 0; i < count; ++i) {
			val = m_nMin + (i * g);
			if(val == select)
				mCurrentSelection = i;
			if(val > m_nMax)
				break;
			list.add(Integer.valueOf(val)); // 실제 들어가는값 10을 곱하는 이유는 정수로 만들기 위한것.
		}		
		
		this.mGallery.initView(getContext(), list, false, fontSize1, fontSize2, visibleViews, m_nType); // 실제 값으로 치환, 0.1, 0.2...
		this.mGallery.setOnItemSelectListener(this);
		this.mGallery.setOnItemScrollListener(this);
		m_bSendMsg = false;
		this.mGallery.getView().setCurrentPosition(mCurrentSelection);
		this.mGallery.setSelectionDirect(mCurrentSelection);		
		buttonEnable(mCurrentSelection);
		setEnd();
	}
	
	/**
	 * 제목 리소스 ID만 저장한다. 화면의 제목은 바꾸지 않는다.
	 * @param title - 제목 리소스 ID
	 * @param visiblity - 사용하지 않음
	 */
	public void setTitle(int title, int visiblity){
		if( -1 != title )
		{
			m_nTitle = title;
		}
	}
	
	/**
	 * @param handler - 값 변경 메시지를 받을 핸들러
	 * @param what - 메시지의 what 값
	 */
	public void addHandler( Handler handler, int what )
	{
		mHandler = handler;
		mSpinType = what;
	}

	/**
	 * The first call after a programmatic selection only re-arms the flag. Later calls send the
	 * item's data and refresh the buttons, but only when a handler is set.
	 */
	private void sendMessage(int pos){
		CMLog.d("#####", "sendMessage called....... "+m_bSendMsg);
		if(m_bSendMsg == false){
			m_bSendMsg = true;
		}
		else if((mHandler != null) && (m_bSendMsg == true)){
			Message msg = Message.obtain();
			msg.what = mSpinType;
			msg.arg1 = mGallery.getData(pos);
			mHandler.sendMessage(msg);
			buttonEnable();		
		}
	}

	/**
	 * Ignores position and opens the number popup only when enabled and keypad input is allowed.
	 * The context must be an Activity. The default value and bounds are passed in gallery units,
	 * so a float value of 1.5 is passed as 15.
	 */
	public void onItemSelect(int position) {
		CMLog.d("#####", "Wheel Button onClick ");
		CMLog.d("#####", "WheelType: " + m_nWheelType + ", Type: " + m_nType + "Max: " + m_nMax + ", Min: " + m_nMin + "Title: " + m_nTitle);
		if(isEnabled() && m_bUseKeypad)
		{
			 int intData = 0;
	          if( m_nType == DATA_INT )
	          {
	        	  intData = getIntData();
	          }
	          else
	          {
	        	  intData = (int)(getFloatData() * 10);
	          }
	          CommonNumberInputPopupWindow.createInputNumberPopupWindow((Activity)getContext())
	          		.setDefaultValue(intData)
	          		.setMin(m_nMin)
	          		.setMax(m_nMax)
	          		.setTitle(m_nTitle)
	          		.setFieldType(m_nType)
	          		.setPopupType(1)
	          		.setInputNumberListener(new CommonNumberInputPopupWindow.InputNumberListener(){
	          			// The confirmed value goes through setSelection(int) in gallery units,
	          			// which clamps it and suppresses the notification; the message is then
	          			// sent explicitly so the owner still hears of it.
	          			public void onConfirmed( float nValue ){
	          				CMLog.d("#####", "Wheel Button input number value is : "+nValue);
	          				WheelButtonVertical.this.setSelection((int)nValue);
	          				WheelButtonVertical.this.sendMessage(WheelButtonVertical.this.mGallery.getSelectedItemPosition());
	          			}
	          		}).show();
	      }
	}
	public void onItemScroll(int position) {
		sendMessage(position);
	}
	
	/**
	 * Enter key-down on the gallery opens the same popup as a selection. Returning false lets the
	 * event continue to other handling.
	 */
	OnKeyListener mKeyListener = new OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			if(event.getAction()  != KeyEvent.ACTION_UP) {
				switch (keyCode) {
	                case KeyEvent.KEYCODE_ENTER:
	                	{
	                		onItemSelect(mGallery.getSelectedItemPosition());
	                	}
		                break;
	                default:
	                	break;
	            }
			}
            return false;
		}
	};

	/**
	 * Passes the state on to both buttons and the gallery; it needs initLayout to have run.
	 */
	public void setEnabled(boolean enabled)
	{
		super.setEnabled(enabled);
		mDecButton.setEnabled(enabled);
		mInsButton.setEnabled(enabled);
		mGallery.setEnabled(enabled);
	}

	@Override
	public void onLocaleChanged() {
		
		if( -1 != m_nTitle  )
		{
		    TextView title = (TextView)findViewById(R.id.title);
			title.setText(m_nTitle);
		}
		CommonNumberInputPopupWindow.configurationChanged();
	}
		
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if (mGallery != null) {
			if (mGallery.getView() != null){
	            // 버튼을 누른 채로 회전하면 isPressed = true 상태로 남아
	            // 손을 뗄 때 값이 바뀌는 현상이 있어서 press 상태를 초기화한다.
				mDecButton.setPressed(false);
				mInsButton.setPressed(false);
				
				// After 200 ms the current value is applied again through setSelection; this
				// reselects it, refreshes the buttons and sends no message.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						switch (m_nType) {
						case DATA_INT:
							int curData = getIntData();
							setSelection(curData);
							break;
						case DATA_FLOAT:
						case DATA_FLOAT2:
							float floatCurData = getFloatData();
							setSelection(floatCurData);
							break;

						default:
							break;
						}
					}
				}, 200);
			}
		}

	}
}
