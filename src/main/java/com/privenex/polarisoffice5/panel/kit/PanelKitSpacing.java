/*
 * A paragraph-spacing panel that shows three wheels (space before, space after, line spacing) and
 * a points/percent unit toggle, and sends each change to the editor through
 * EditPanelCommand.SetParaMask. initLayer must run first: it stores the activity and command,
 * inflates the layout and wires the widgets; cmdUI then reloads every wheel from the editor's
 * paragraph attributes. Wheel changes arrive as messages on mHandler, or through
 * updateByWheelButton, and go to setBefore, setAfter or setLineSpacing. The selected state of the
 * unit buttons is the shared record of the line-spacing unit, and both the handler and
 * updateByWheelButton read it back.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.EditPanelCommand;

public class PanelKitSpacing extends LinearLayout implements 	LocaleChangeListener
																, EvBaseE.EV_WHEEL_BUTTON_TYPE
																, E.EV_PARAGRAPH_MASK
{
	
	public PanelKitSpacing(Context context)
	{
		super(context);
	}
	
	public PanelKitSpacing(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Delay in milliseconds that updateUI waits before re-reading the editor, so a burst of calls
	 * leads to one refresh.
	 */
	static final int UPDATE_WAIT_TIME = 500;

	/**
	 * Bounds for the before/after wheels in points; 0..316 gives the 317 entries passed to
	 * addIntData.
	 */
	private static final int MIN_BSPACE = 0;
	private static final int MAX_BSPACE = 316;
	private static final int MIN_ASPACE = 0;
	private static final int MAX_ASPACE = 316;

	/**
	 * Line-spacing bounds in points (200 values plus the 201 count) and in percent (10..500 with a
	 * count of 501).
	 */
	private static final int MIN_LS_PT = 1;
	private static final int MAX_LS_PT = 200;	

	private static final int MIN_LS_PER = 10;
	private static final int MAX_LS_PER = 500;
	
	/**
	 * Message codes the wheels post to mHandler. Line spacing is registered with the literal 0,
	 * which is MSG_LS.
	 */
	private final int MSG_LS = 0;
	private final int MSG_BEFORE = 1;
	private final int MSG_AFTER = 2;
			

	private EvBaseViewerActivity mEbva = null;
	private EditPanelCommand mCmd = null;

	private WheelButton		mWheelBefore;
	private WheelButton		mWheelAfter;

	private WheelButton		mWheelLineSpacing;
	// Handler
	private Handler mUpdateHandler = null;
	/**
	 * Created lazily by updateUI and reused, so removeCallbacks can cancel a pending refresh.
	 */
	Runnable mRunnable = null;

	private Button			mUnitPt;
	private Button			mUnitPer;
	private TextView		mLineSpacing;
	
	// Paragraph 정보 
	private EV.SET_PARAATT_INFO mParaAtt_info;	

	/**
	 * Paragraph 메인 UI 초기화 
	 * 
	 */
	public void initLayer(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		mEbva = ebva;
		mCmd = cmd;		
		mUpdateHandler =  new Handler();
		// 레이아웃 생성.
		LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.edit_panel_kit_spacing, this, true);
		
		addEvent();
	}

	/**
	 * UI 컨트롤에 이벤트 생성. 
	 * 
	 */
	private void addEvent()
	{
		// The before/after wheels start at the current paragraph values. The line-spacing wheel
		// gets no data here, because its range depends on the unit and cmdUI supplies it.
		mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();
		
		mWheelBefore = (WheelButton) findViewById(R.id.fontParaSpacing_before);
		// The third argument (9 here, 10 and 8 below) matches the field type that
		// updateByWheelButton switches on.
		mWheelBefore.initLayout(getContext(), 4, 9);
		mWheelBefore.setTitle(R.string.dm_para_before_pt, 0);
		mWheelBefore.addIntData(MIN_BSPACE, MAX_BSPACE, 317, 1, mParaAtt_info.ParaTopValue, 5, R.string.dm_para_before_pt, false);
		
		mWheelAfter = (WheelButton) findViewById(R.id.fontParaSpacing_after);
		mWheelAfter.initLayout(getContext(), 4, 10);
		mWheelAfter.setTitle(R.string.dm_para_after_pt, 0);
		mWheelAfter.addIntData(MIN_ASPACE, MAX_ASPACE, 317, 1, mParaAtt_info.ParaBottomValue, 5, R.string.dm_para_after_pt, true);

		
		mLineSpacing = (TextView) findViewById(R.id.line_spacing_uint_textview);
		mWheelLineSpacing = (WheelButton) findViewById(R.id.fontParaSpacing_linespacing);
		mWheelLineSpacing.initLayout(getContext(), 4, 8);

		mWheelBefore.addHandler(mHandler, MSG_BEFORE);
		mWheelAfter.addHandler(mHandler, MSG_AFTER);

		mUnitPt = (Button) findViewById(R.id.button_pt);
		mUnitPt.setOnClickListener(mUnitClick);
		mUnitPer = (Button) findViewById(R.id.button_per);
		mUnitPer.setOnClickListener(mUnitClick);
				
	}
	
	/**
	 * 한번 업데이트 할 때마다 전부 갱신 한다. 
	 * 
	 */	
	public void cmdUI(){
		// The line-spacing handler is detached while its range is rebuilt, so the rebuild does not
		// post MSG_LS and write the value back to the editor.
		mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();
		
		mWheelLineSpacing.addHandler(null, 0);
		
		// nLineSpace 1 means percent and 0 means points. Any other value leaves the unit buttons
		// and the wheel's range as they were.
		if (mParaAtt_info.nLineSpace == 1) {			
			setOpened(R.id.button_per);			
			mWheelLineSpacing.addIntData(MIN_LS_PER, MAX_LS_PER, 501, 1, mParaAtt_info.nLineSpaceValue, 10, R.string.dm_para_line_spacing_percent, false);
			mWheelLineSpacing.setTitleVisibility(View.GONE);
		}
		else if (mParaAtt_info.nLineSpace == 0){
			setOpened(R.id.button_pt);
			mWheelLineSpacing.addIntData(MIN_LS_PT, MAX_LS_PT, 201, 1, mParaAtt_info.nLineSpaceValue, 5, R.string.dm_para_line_spacing_pt, false);
			mWheelLineSpacing.setTitleVisibility(View.GONE);
		}
		
		mWheelLineSpacing.addHandler(mHandler, 0);
		
		mWheelBefore.setData(mParaAtt_info.ParaTopValue,false);
		mWheelAfter.setData(mParaAtt_info.ParaBottomValue,false);
		
	}
	
	/**
	 * 갱신 할 때 코드 통합
	 * 
	 */
	private void updateUI()
	{
		// The first call only builds the runnable. Each later call cancels any pending run and
		// schedules a new one 500 ms out, so the refresh happens only after calls stop.
		if (mRunnable == null)
		{
			mRunnable = new Runnable(){
				
				@Override
				public void run() {
					
					mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();
					CMLog.v("WWWW", "LS Uint:" + mParaAtt_info.nLineSpace + "LS Value" + mParaAtt_info.nLineSpaceValue + "," + mWheelLineSpacing.getIntData());
					
					// Only wheels whose value differs from the editor are reset, and setData is
					// called with false.
					if( mWheelBefore.getIntData() != mParaAtt_info.ParaTopValue )
						mWheelBefore.setData(mParaAtt_info.ParaTopValue, false);
								
					if( mWheelAfter.getIntData() != mParaAtt_info.ParaBottomValue )
						mWheelAfter.setData(mParaAtt_info.ParaBottomValue, false);
				}
			};
		}else{
			mUpdateHandler.removeCallbacks(mRunnable);
			mUpdateHandler.postDelayed(mRunnable, UPDATE_WAIT_TIME);
		}
	}
	
	/**
	 * 개별적으로 업데이트 한다.
	 * 
	 */
	public void updateByWheelButton(int nFieldType, int nValue)
	{
		// Field types 8, 9 and 10 are the ids given to initLayout for line spacing, before and
		// after. For example, (9, 12) sets the before wheel to 12 and sends 12 as space-before.
		switch(nFieldType)
		{
			case 8:		// Line Spacing
				mWheelLineSpacing.setData(nValue, false);
				// The unit is taken from whichever unit button is currently selected.
				if( getOpended(R.id.button_per) )
					setLineSpacing( 1, nValue);
				else
					setLineSpacing( 0, nValue);
				break;	
				
			case 9:		// Before
				mWheelBefore.setData(nValue, false);
				setBefore(nValue);
				break;
				
			case 10:		// After
				mWheelAfter.setData(nValue, false);
				setAfter(nValue);
				break;
		
			default:
				break;
		}  
		
	}
	
	public void setAfter(final int type) {
		// The parameter named type carries the spacing amount. After and before differ only in the
		// leading code, the mask, and which of the two slots holds it.
		mCmd.SetParaMask(15, 4096, 0, 0, 0, 0, 0, 0, 0, 0, 0, type, 0 , 0);
	}


	public void setBefore(final int type) {
		mCmd.SetParaMask(14, 16, 0, 0, 0, 0, 0, 0, 0, 0, type, 0, 0 , 0);
	}

	public void setLineSpacing(final int unit,final int value) {
		CMLog.v("WWWW", "setLineSpacing:"+unit + "," + value);
		// unit is 0 for points or 1 for percent, matching nLineSpace.
		mCmd.SetParaMask(13, 16392, 0, 0, 0, 0, 0, 0, unit, value, 0, 0, 0, 0);
	}

	/**
	 *  LineSpacing 단위 버튼 선택 설정 
	 * @param id
	 */
	private void setOpened(int id){
				if(id == R.id.button_pt){
					mUnitPt.setSelected(true);
					mUnitPer.setSelected(false);
				}else{			
					mUnitPt.setSelected(false);
					mUnitPer.setSelected(true);
				}
	}

	/**
	 *  LineSpacing 단위 버튼 선택 여부 반환  
	 * @param id
	 */
	private boolean getOpended(int id){ 
		// Any id other than button_pt reports the percent button's state.
		return id == R.id.button_pt?mUnitPt.isSelected():mUnitPer.isSelected();  
	}


	/**
	 * 유닛 버튼 Listener. 
	 * 
	 */
	View.OnClickListener mUnitClick = new OnClickListener(){
		@Override
		public void onClick(View v)
		{
			if (v.getId() == R.id.button_pt)
			{
				// A click on the unit that is already selected does nothing.
				if (mUnitPt.isSelected() == false) {
					// The editor converts the current line spacing to points. The result is raised
					// to at least 1 but is not capped at MAX_LS_PT.
					int value = mEbva.mEvInterface.IGetLineSpaceUnitChange(0);
					
					if(value < 1) value = 1;
					
					// 많은 데이터 변경 시 이벤트 때문에 시간이 많이 걸린다.
					mWheelLineSpacing.setHandler(null);
					// m_bChange stays true from the range rebuild until the delayed setData below
					// clears it.
					mWheelLineSpacing.m_bChange = true;
					mWheelLineSpacing.addIntData(MIN_LS_PT, MAX_LS_PT, 201, 1, value, 5, R.string.dm_para_line_spacing_pt, false);
					mWheelLineSpacing.setTitleVisibility(View.GONE);
					mWheelLineSpacing.setHandler(mHandler);
					int parent = (int)mWheelLineSpacing.getGallery().getWidth();
					// Passes the gallery's current width to its view after the data has been
					// replaced.
					mWheelLineSpacing.getGallery().getView().setParentWidth(parent);

					mUnitPer.setSelected(false);
					mUnitPt.setSelected(true);
					
					final int final_value = value;
					// setData runs on a later pass of the main loop, 10 ms after the rebuild.
					// setLineSpacing below is sent first.
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							mWheelLineSpacing.setData(final_value, true);
							mWheelLineSpacing.m_bChange = false;
						}
					 }, 10);
					setLineSpacing(0, value); 
				}
			}else if (v.getId() == R.id.button_per)
			{
				if (mUnitPer.isSelected() == false) {
					// Converts to percent and caps the result at 500, with no lower clamp.
					int value = mEbva.mEvInterface.IGetLineSpaceUnitChange(1);
							
					if(value > 500) value = 500;
							
					// 많은 데이터 변경 시 이벤트 때문에 시간이 많이 걸린다.
					mWheelLineSpacing.setHandler(null);
					mWheelLineSpacing.m_bChange = true;
					mWheelLineSpacing.addIntData(MIN_LS_PER, MAX_LS_PER, 501, 1, value, 10, R.string.dm_para_line_spacing_percent, false);
					mWheelLineSpacing.setTitleVisibility(View.GONE);
					mWheelLineSpacing.setHandler(mHandler);
					int parent = (int)mWheelLineSpacing.getGallery().getWidth();
					mWheelLineSpacing.getGallery().getView().setParentWidth(parent);
					
					mUnitPt.setSelected(false);
					mUnitPer.setSelected(true);
					
					final int final_value = value;
					new Handler().postDelayed(new Runnable(){
						@Override
						public void run() {
							mWheelLineSpacing.setData(final_value, true);
							mWheelLineSpacing.m_bChange = false;
						}
					 }, 10);
					setLineSpacing(1, value);
				}
			}
			
		}
	};
	
	/**
	 * WheelButton 값 변경 메시지 처리.
	 */
	Handler mHandler = new Handler(){		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_LS:
					if (getOpended(R.id.button_per)) {
						// The value is read from the wheel rather than from the message, and the
						// unit comes from the selected button.
						setLineSpacing(1 ,mWheelLineSpacing.getIntData());
					}else{
						setLineSpacing(0 ,mWheelLineSpacing.getIntData());
					}
					break;
				case MSG_BEFORE:
					setBefore(mWheelBefore.getIntData());
					break;
				case MSG_AFTER:
					setAfter(mWheelAfter.getIntData());
					break;
				default:
					break;
			}
		}
	};


	@Override
	public void onLocaleChanged()
	{
		// Re-reads the attributes and resets the labels so they show text in the new locale. The
		// wheel's range and unit are not rebuilt here.
		mParaAtt_info = mEbva.mEvInterface.IGetParaAttInfo_Editor();
		
		if (mParaAtt_info.nLineSpace == 1) {
			mWheelLineSpacing.setData(mParaAtt_info.nLineSpaceValue, false);
		}else{
			mWheelLineSpacing.setData(mParaAtt_info.nLineSpaceValue, false);
		}			
		
		mLineSpacing.setText(R.string.dm_line_spacing);
		mWheelBefore.setTitle(R.string.dm_para_before_pt, 0);
		mWheelAfter.setTitle(R.string.dm_para_after_pt, 0);
	}
}
