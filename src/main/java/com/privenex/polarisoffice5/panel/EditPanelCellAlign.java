/*
 * Edits the alignment and text wrapping of the current spreadsheet selection through the engine
 * interface of the hosting activity. Two image button rows post messages to their handlers, which
 * turn the chosen index into an alignment code and send the horizontal and vertical codes to the
 * engine together. cmdUI reads the current format back from the engine and shows it on the buttons
 * and the wrap checkbox. The constructor runs cmdUI once after finding the views, which must exist
 * before it is called.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

/**
 * Edit Panel - Cell Alignment
 *
 */
public class EditPanelCellAlign extends EditPanelContentBase implements LocaleChangeListener
{
	private PanelButtonImage	mTextHorizontalAlign;
	private PanelButtonImage	mTextVerticalAlign;
	private CheckBox			mWrapTextBtn;

	/**
	 * Hold the last alignment codes read from or sent to the engine; each handler changes only its
	 * own axis and resends the other unchanged.
	 */
	private int 				m_nHAlign = 268;// 265 : LEFT, 266 : CENTER, 267 : RIGHT
	private int 				m_nVAlign = 271;// 269 : TOP,  270 : MIDDLE, 271 : BOTTOM

	/**
	 * Created without a Looper argument, so it handles messages on the thread that builds this
	 * panel.
	 */
	Handler mHandler01 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			int index = msg.arg1;
			switch(index)
			{
			// An arg1 of 1, 2 or 3 picks 265, 266 or 267; any other value leaves the code as it is
			// but still sends both codes.
			case 1:
				m_nHAlign = 265;
				break;
			case 2:
				m_nHAlign = 266;
				break;
			case 3:
				m_nHAlign = 267;
				break;
			}

			setAlignInfo(m_nHAlign, m_nVAlign);
		}
	};

	Handler mHandler02 = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Offsets arg1 by 4, so 1, 2 or 3 become 5, 6 or 7: an arg1 of 2 gives 6 and so 270,
			// MIDDLE.
			int index = msg.arg1+4;	// 5,6,7 values ...
			switch(index)
			{
			case 5:
				m_nVAlign = 269;
				break;
			case 6:
				m_nVAlign = 270;
				break;
			case 7:
				m_nVAlign = 271;
				break;
			}

			setAlignInfo(m_nHAlign, m_nVAlign);
		}
	};


	/**
	 * Constructor. EditPanel로부터 기본 대화상자 정보를 전달받는다.
	 * @param ebva EvBaseViewActivity
	 */
	public EditPanelCellAlign( EvBaseViewerActivity ebva )
	{
		super( ebva, R.layout.panel_edit_cell_align );
		super.setAncherText( R.id.anchor_sheet_text_alignment, R.id.anchor_sheet_text_control, 0, 0, 0 );
		super.setAncherTextRes( R.string.dm_alignment, R.string.dm_Wrap_text, 0, 0, 0 );

		initUI();
	}

	/**
	 * UI 생성 및 초기화.
	 *
	 */
	public void initUI()
	{
		initTextAlignment();
		initTextControl();

		// 업데이트 날려준다..
		cmdUI();
	}

	private void initTextAlignment()
	{
		// 여기서 Handler 설치하고 Resource Setting 한다.
		mTextHorizontalAlign = (PanelButtonImage)findViewById( R.id.btn_horizontal_align );
		mTextHorizontalAlign.initImage( 3, true, R.array.sheet_align_01 );
		mTextHorizontalAlign.addHandler( mHandler01, 0 );

		mTextVerticalAlign = (PanelButtonImage)findViewById( R.id.btn_vertical_align );
		mTextVerticalAlign.initImage(3, true, R.array.fontpara_align_02);
		mTextVerticalAlign.showSepateLine(false, true);
		mTextVerticalAlign.addHandler( mHandler02, 1 );
	}

	private void initTextControl()
	{
		mWrapTextBtn = (CheckBox)findViewById( R.id.slide_btn_wrap_text );
		mWrapTextBtn.setOnClickListener( mCheckClickListener );
	}

	private void ChangeSelectionState()
	{
		// 초기화 되었던 값들을 보기 좋게 동작시켜준다...

		// Horizontal: 265 = LEFT, 266 = CENTER, 267 = RIGHT
		int align_horizontal = 0;
		// Codes outside 265 to 267, including the initial 268, select the first button.
		switch (m_nHAlign) {
			case 265:
				align_horizontal = 0;
				break;
			case 266:
				align_horizontal = 1;
				break;
			case 267:
				align_horizontal = 2;
				break;
		}
		mTextHorizontalAlign.setSelection(align_horizontal);

		// Vertical: 269 = TOP, 270 = MIDDLE, 271 = BOTTOM
		int align_vertical = 0;
		switch (m_nVAlign) {
			case 269:
				align_vertical = 0;
				break;
			case 270:
				align_vertical = 1;
				break;
			case 271:
				align_vertical = 2;
				break;
		}
		mTextVerticalAlign.setSelection(align_vertical);
	}

	@Override
	public void cmdUI()
	{
		GetAlignInfo();

		ChangeSelectionState();
		// Reads the format info from the engine a second time, separately from GetAlignInfo.
		getWrapText();
	}

	public void setAlignInfo(int aHAlign, int aVAlign)
	{
		mEbva.mEvInterface.ISheetSetAlignment( aHAlign, aVAlign );
	}

	public void GetAlignInfo()
	{
		// 얻어 와서 설정하자.
		EV.SHEET_FORMAT_INFO sFormatInfo = mEbva.mEvInterface.IGetFormatInfo();
		m_nHAlign = sFormatInfo.wHorizontalAlignment;
		m_nVAlign = sFormatInfo.wVerticalAlignment;

	}

	public void setWrapText()
	{
		// Takes no argument, so the checkbox state is not passed on; the next cmdUI shows the
		// engine's wrap state.
		mEbva.mEvInterface.ISheetWrap();
	}

	public void getWrapText()
	{
		EV.SHEET_FORMAT_INFO sFormatInfo = mEbva.mEvInterface.IGetFormatInfo();
		mWrapTextBtn.setChecked(sFormatInfo.bWrap);
	}

	//INFO Check Click Handler
	View.OnClickListener mCheckClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			setWrapText();
		}
	};

	@Override
	public void onLocaleChanged() {

		super.onLocaleChanged();

		if( mTextHorizontalAlign != null )
			mTextHorizontalAlign.onLocaleChanged();

		if( mTextVerticalAlign != null )
			mTextVerticalAlign.onLocaleChanged();

		// 모든 Tab 구조에서 Title 부분을 리소스로써 넣어줬다면..
		// 아래 부분을 Resource를 얻어오는 방식이 좋을 것 같다.
		TextView tv = (TextView)findViewById(R.id.form_title_wrap_text);
		// Reloads the title from resources so that it follows the new locale.
		if( tv != null )
			tv.setText(R.string.dm_Wrap_text);

	}

}
