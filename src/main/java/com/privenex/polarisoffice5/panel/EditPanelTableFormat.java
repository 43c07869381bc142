/*
 * Builds and drives the table-format edit panel: a fill color selector, a line style button, two
 * rows of border image buttons and, for document type 3 only, an arrange kit. Button taps reach
 * the engine through mHandler and mLineButtonListener, which call setBorderStyleOn/Off,
 * setFillColor or store line settings in the shared mLine* fields. The engine's current border
 * state comes back through getBorderProperty(), and updateBorderButton turns its bit mask into
 * button selections. cmdUI must run before the panel shows real state: its first call runs initUI,
 * and later calls refresh border, color, line and arrange views.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice5.panel.kit.PanelLineButton;

public class EditPanelTableFormat extends EditPanelContentBase implements LocaleChangeListener, E.EV_BORDER_TYPE, E.EV_BORDER_STYLE, E.EV_DOCEXTENSION_TYPE, E.EV_LINE_THICK
{
	private final String LOG_TAG				= EditPanelTableFormat.class.getSimpleName();
	/**
	 * Property flags passed with table and cell border calls. The doc type 2 branches write the
	 * same three lower values as literals (0x200, 0x400, 0x800, or 0xE00 when combined).
	 */
	private final int BR_TABLE_PROPERTY_BORDER_COLOR	= 0x200;
	private final int BR_TABLE_PROPERTY_BORDER_STYLE	= 0x400;
	private final int BR_TABLE_PROPERTY_BORDER_TYPE		= 0x800;
	private final int BR_TABLE_PROPERTY_BORDER_WIDTH	= 0x1000;

	/**
	 * Values of msg.what, set on the handler by the border rows and tested in mHandler's switch.
	 */
	private final int TYPE_BORDER1				= 0;
	private final int TYPE_BORDER2				= 1;
	private final int TYPE_FILL_COLOR			= 4;
	
	private PanelButtonImage mTableBorder01;
	private PanelButtonImage mTableBorder02;
	
	private TextView mTextAnchorFill 	= null;
	private TextView mTextAnchorLine	= null;
	private TextView mTextAnchorBorder 	= null;
	private TextView mTextAnchorArrange	= null;
	
	private PanelKitArrange mArrange	= null;
	
	private PanelLineButton mLine;

	private CommonPanelColor mFontColorSelectionFill;
	
	/**
	 * Stays -1 until the constructor copies the activity's document type; most branches below test
	 * it against 2 or 3.
	 */
	private int mDocType			= -1;
	private boolean m_bWord2007	= false;
	private int mLineWidth		= 1;
	private int mLineColor		= 0xFF000000;
	private int mLineDashStyle	= 0;
	
	/**
	 * Written only when a transparent line color is chosen, just before the style and color are
	 * reset.
	 */
	private int mOldDashStyle	= -1;
	private int mOldLineColor	= 0xFF000000;
	
	/**
	 * Receives taps from both border rows, each registered with its own TYPE_* value. arg1 holds
	 * the button index, or the color for TYPE_FILL_COLOR, and arg2 == 1 means the button was
	 * switched on.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index		= msg.arg1;
			boolean onoff	= msg.arg2 == 1 ? true : false;

			switch (msg.what) 
			{
				// First-row button 4 always clears every border: its selection is dropped and
				// setBorderStyleOff(4) sends the whole mask (63, or 255 outside doc type 2).
				// updateBorderButton(true, 0) then re-reads the engine so the buttons show what
				// was really applied.
				case TYPE_BORDER1:
					if( index == 4 )
					{
						mTableBorder01.clearSelection(index);
						setBorderStyleOff( index );
					}
					else
					{
						if( onoff ) setBorderStyleOn( index );
						else setBorderStyleOff( index );
					}
					updateBorderButton( true, 0 );
					break;
				case TYPE_BORDER2:
					// second button row continues the border button indices after the first row
					if( onoff ) setBorderStyleOn( index + 6 );
					else setBorderStyleOff( index + 6 );
					updateBorderButton( true, 0 );
					break;
				// Here arg1 carries a color rather than an index, and it is passed straight to
				// setFillColor.
				case TYPE_FILL_COLOR:
					setFillColor( 1, index );
					break;
			}
		}
	};
	
	public EditPanelTableFormat( EvBaseViewerActivity ebva, EditPanelCommand cmd, boolean bTable )
	{
		super(ebva, cmd, R.layout.panel_edit_table_format);
		
		mDocType = ebva.mDocType;
		ebva.getScreenView().GetObjCtrlType();
		checkWord2007();
		
		// The selector's type (14 for doc type 2, else 12) is what updateByColorPicker compares
		// nFieldType against, so picker results only reach the matching selector.
		mFontColorSelectionFill = (CommonPanelColor)findViewById( R.id.fontColorSelection );
		if( 2 == mDocType )
		{
			mFontColorSelectionFill.setType( 14 );
		}
		else
			mFontColorSelectionFill.setType( 12 );
		
		// Each color change on the selector is applied at once: the callback reads the selector's
		// current color and sends it through setFillColor.
		mFontColorSelectionFill.setOnChangeColorHandler( new Handler.Callback() {
			
			@Override
			public boolean handleMessage(Message msg) {
				
				int color = mFontColorSelectionFill.getColor();
				setFillColor(0, color);
				return true;
			}
		});

		mLine = (PanelLineButton) findViewById(R.id.tableLine);
		if( 2 == mDocType )
		{
			mLine.initLayer(ebva, 6, 26, 15, false, false, false);
		}
		else
		{
			mLine.initLayer(ebva, 6, 27, 13, true, false, false);
		}
		
		mLine.setPanelLineButtonListener( mLineButtonListener );
		
		mTableBorder01 = (PanelButtonImage) findViewById(R.id.table_border01);
		mTableBorder01.initImage(6, false, R.array.table_border_01 );
		mTableBorder01.addHandler(mHandler, TYPE_BORDER1 );
		mTableBorder01.showSepateLine( false, true );
		
		// initImage is called again below with an extra true argument, so the button count from
		// that second call (4 or 6) decides the final row layout.
		mTableBorder02 = (PanelButtonImage) findViewById(R.id.table_border02);
		mTableBorder02.initImage(6, false, R.array.table_border_02 );
		mTableBorder02.addHandler(mHandler, TYPE_BORDER2 );
		mTableBorder02.showSepateLine( false );
		
		// Here the doc type comes from the main action bar, not mDocType. Type 2 gets a
		// four-button sheet row whose indices start at 6.
		if( 2 == ebva.getMainActionBar().getDocType() )
		{
			mTableBorder02.initImage(4, false, R.array.table_border_02_sheet, true );
			mTableBorder02.setButtonLeft( 6 );
		}
		else
		{
			mTableBorder02.initImage(6, false, R.array.table_border_02, true );
		}
		
		// Nothing is preselected until cmdUI reads the engine's border mask.
		mTableBorder01.clearSelection();
		mTableBorder02.clearSelection();
		
		if( mDocType == 3 )
		{
			findViewById( R.id.anchor_arrange ).setVisibility( View.VISIBLE );
			
			mArrange = (PanelKitArrange) findViewById(R.id.imageFormatArrange);
			mArrange.setVisibility( View.VISIBLE );
			mArrange.initLayer( mEbva, mCmd, 6 );
		}
		
		// The arrange anchor is looked up and registered even when it stays hidden, because
		// onLocaleChanged and cmdUI use it without a null check.
		mTextAnchorFill		= (TextView)findViewById( R.id.anchor_fill );
		mTextAnchorLine		= (TextView)findViewById( R.id.anchor_line );
		mTextAnchorBorder	= (TextView)findViewById( R.id.anchor_border );
		mTextAnchorArrange	= (TextView)findViewById( R.id.anchor_arrange );
		
		this.mEditScrollView.addSubTitle( mTextAnchorFill );
		this.mEditScrollView.addSubTitle( mTextAnchorLine );
		this.mEditScrollView.addSubTitle( mTextAnchorBorder );
		this.mEditScrollView.addSubTitle( mTextAnchorArrange );
		
	}
	
	/**
	 * Loads the panel from the engine the first time. Doc type 2 shows the cell color and the left
	 * border's color, style and width. Other types show white fill and the stored mLineWidth,
	 * which defaults to 1.
	 */
	private void initUI()
	{
		mBorderEvent = getBorderProperty();
		updateBorderButton( false, mBorderEvent.nBorderMask );
		if( mDocType == 2 )
			mFontColorSelectionFill.setColor(mBorderEvent.nCellColor, false);
		else
		{
			mFontColorSelectionFill.setColor( 0xFFFFFFFF, false );	// default color
		}
		
		if( mLine != null )
		{
			if( 2 == mDocType )
			{
				mLine.updateLineColor( mBorderEvent.nBorderLeftColor );
				int nLineStyle = getBorderLineStyleIndex( mBorderEvent.nBorderStyle );
				// -1 means the engine style has no panel entry, so both style and color are
				// cleared and nothing shows as selected.
				if( nLineStyle == -1 ){
					mLine.clearLineStyle();
					mLine.updateLineColor(0);
				}
				else{
					mLine.updateLineStyle( nLineStyle );
				}
				mLine.updateLineWidth( mBorderEvent.nBorderWidth );
			}
			else
			{
				mLine.updateLineWidth( mLineWidth );
			}
		}
	}
	
	/**
	 * Stays -1 until the first cmdUI call, which then runs the full initUI instead of a refresh.
	 */
	private int mFirstEntry = -1;
	@Override
	public void cmdUI()
	{
		// the first call initializes the whole UI
		if( -1 == mFirstEntry )
		{
			initUI();
			mFirstEntry = 0;
		}
		else
		{
			mBorderEvent = getBorderProperty();
			updateBorderButton(false, mBorderEvent.nBorderMask);

			if( mDocType == 2 )
				mFontColorSelectionFill.setColor(mBorderEvent.nCellColor, false);

			// A left border color of 0 clears the color swatch rather than showing a color.
			if( mLine != null && 2 == mDocType)
			{
				if( mBorderEvent.nBorderLeftColor == 0 )
					mLine.clearLineColor();
				else
					mLine.updateLineColor( mBorderEvent.nBorderLeftColor );
				mLine.updateLineStyle( getBorderLineStyleIndex( mBorderEvent.nBorderStyle ) );
			}
			
			// The arrange section is shown only while the selected object's control type is 4 and
			// is hidden otherwise. It is then refreshed only if visible.
			if ( 3 == mDocType )
			{
				if( 4 == mEbva.getScreenView().GetObjCtrlType() )
				{
					if( mArrange != null )
					{
						mTextAnchorArrange.setVisibility( View.VISIBLE );
						mArrange.setVisibility( View.VISIBLE );
					}
				}
				else
				{
					if( mArrange != null )
					{
						mTextAnchorArrange.setVisibility( View.GONE );
						mArrange.setVisibility( View.GONE );
					}
				}
			}
			
			if( mArrange != null && mArrange.getVisibility() == View.VISIBLE )
				mArrange.cmdUI();
		}
	}
	
	/**
	 * Maps an engine border style to a line-style index in the panel. Doc type 2 maps twelve
	 * values, for example engine 2 → 9 and 6 → 11. Other types map eight values, so engine 2 gives
	 * -1, as does any unlisted value.
	 */
	private int getBorderLineStyleIndex( int nBorderStyle )
	{
		int nStyle = -1;
		if( 2 == mDocType )
		{
			switch( nBorderStyle )
			{
			case 1:
				nStyle = 0;
				break;
			case 2:
				nStyle = 9;
				break;
			case 3:
				nStyle = 3;
				break;
			case 4:
				nStyle = 2;
				break;
			case 5:
				nStyle = 10;
				break;
			case 6:
				nStyle = 11;
				break;
			case 7:
				nStyle = 1;
				break;
			case 8:
				nStyle = 8;
				break;
			case 9:
				nStyle = 4;
				break;
			case 10:
				nStyle = 7;
				break;
			case 11:
				nStyle = 5;
				break;
			case 12:
				nStyle = 6;
				break;
			}
		}
		else
		{
			switch( nBorderStyle )
			{
			case 1:
				nStyle = 0;
				break;
			case 3:
				nStyle = 3;
				break;
			case 4:
				nStyle = 2;
				break;
			case 7:
				nStyle = 1;
				break;
			case 8:
				nStyle = 5;
				break;
			case 9:
				nStyle = 4;
				break;
			case 10:
				nStyle = 6;
				break;
			case 12:
				nStyle = 7;
				break;
			}
		}
		return nStyle;
	}
	
	/**
	 * Last border state read from the engine; initUI, cmdUI, updateBorderButton and getBorderMask
	 * all overwrite it.
	 */
	private EV.GUI_BORDER_EVENT mBorderEvent;
	/**
	 * With a_bGet true, aBorderMask is ignored and the engine is queried again. Both rows are
	 * cleared, then buttons are selected from the bits: 0x40 and 0x80 use second-row buttons 4 and
	 * 5, and 0x01 to 0x20 use the rest. A zero mask leaves everything cleared.
	 */
	private void updateBorderButton(boolean a_bGet, int aBorderMask)
	{
		int nBorderMask = aBorderMask;
		
		if( a_bGet )
		{
			mBorderEvent = getBorderProperty();
			nBorderMask = mBorderEvent.nBorderMask;
		}
		
		mTableBorder01.clearSelection();
		mTableBorder02.clearSelection();

		if ( nBorderMask != 0 )
		{
			if( ( nBorderMask & 0x40 ) == 0x40 )
			{
				mTableBorder02.setSelection( 4 );
			}
			if( ( nBorderMask & 0x80 ) == 0x80 )
			{
				mTableBorder02.setSelection( 5 );
			}

			// Mask 0x3F sets all six low bits, so both this block and the next one run and select
			// the same nine buttons.
			if( ( nBorderMask & 0x3F ) == 0x3F )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder01.setSelection( 2 );
				mTableBorder01.setSelection( 4 );
				mTableBorder01.setSelection( 5 );
				mTableBorder02.setSelection( 0 );
				mTableBorder02.setSelection( 1 );
				mTableBorder02.setSelection( 2 );
				mTableBorder02.setSelection( 3 );
			}
			if ( (       (nBorderMask & 1) == 1     ) &&
					(    (nBorderMask & 2) == 2   ) &&
					(      (nBorderMask & 4) == 4     ) &&
					(nBorderMask & 8) == 8 &&
					(nBorderMask & 0x10) == 0x10 &&
					(nBorderMask & 0x20) == 0x20 ) 
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder01.setSelection( 2 );
				mTableBorder01.setSelection( 4 );
				mTableBorder01.setSelection( 5 );
				mTableBorder02.setSelection( 0 );
				mTableBorder02.setSelection( 1 );
				mTableBorder02.setSelection( 2 );
				mTableBorder02.setSelection( 3 );
			}

			if( ( nBorderMask & 0x10 ) == 0x10 )
				mTableBorder02.setSelection( 3 );
			if( ( nBorderMask & 0x20 ) == 0x20 )
				mTableBorder02.setSelection( 2 );
			if( ( nBorderMask & 0x10 ) == 0x10 && ( nBorderMask & 0x20 ) == 0x20 )
			{
				mTableBorder01.setSelection( 2 );
				mTableBorder02.setSelection( 2 );
				mTableBorder02.setSelection( 3 );
			}

			// Example: mask 0x0F selects first-row 1, 4, 5 and second-row 0, 1 here, and the
			// single-bit checks below then reselect the same buttons.
			if( ( nBorderMask & 1 ) == 1 &&
					( nBorderMask & 2 ) == 2 &&
					( nBorderMask & 4 ) == 4 &&
					( nBorderMask & 8 ) == 8 )
			{
				mTableBorder01.setSelection( 1 );
				mTableBorder01.setSelection( 4 );
				mTableBorder01.setSelection( 5 );
				mTableBorder02.setSelection( 0 );
				mTableBorder02.setSelection( 1 );
			}

			if( ( nBorderMask & 1 ) == 1 )
				mTableBorder02.setSelection( 0 );
			
			if( ( nBorderMask & 2 ) == 2 )
				mTableBorder01.setSelection( 4 );
			
			if( ( nBorderMask & 4 ) == 4 )
				mTableBorder02.setSelection( 1 );

			if( ( nBorderMask & 8 ) == 8 )
				mTableBorder01.setSelection( 5 );
		}
	}
	
	/**
	 * Reads the engine mask and selects buttons with a layout different from updateBorderButton's.
	 * For example, bit 1 selects first-row 0 and 1 and second-row 1. It returns nothing.
	 */
	public void getBorderMask()
	{
		mBorderEvent = getBorderProperty();
		int borderType = mBorderEvent.nBorderMask;
		mTableBorder01.clearSelection();
		mTableBorder02.clearSelection();

		if ( borderType != 0 )
		{
			if( ( borderType & 1 ) == 1 )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder02.setSelection( 1 );
			}

			if( ( borderType & 2 ) == 2 )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder02.setSelection( 3 );
			}

			if( ( borderType & 4 ) == 4 )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder02.setSelection( 2 );
			}

			if( ( borderType & 8 ) == 8 )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 1 );
				mTableBorder01.setSelection( 5 );
			}

			if( ( borderType & 0x10 ) == 0x10 )
			{
				mTableBorder01.setSelection( 0 );
				mTableBorder01.setSelection( 2 );
				mTableBorder02.setSelection( 3 );
			}

			if( ( borderType & 0x20 ) == 0x20 )
			{
				mTableBorder01.setSelection( 2 );
				mTableBorder02.setSelection( 2 );
			}

			if( ( borderType & 0x40 ) == 0x40 )
				mTableBorder02.setSelection( 4 );

			if( ( borderType & 0x80 ) == 0x80 )
				mTableBorder02.setSelection( 5 );
			
			if ( (borderType & 0x3F) == 0x3F)
			{
				mTableBorder01.setSelection( 0 );
			}
		}
	}
	
	/**
	 * Doc type 2 passes the color to ISheetSetColor. Other types send it through ISetBorder with
	 * mask 256 and every border field 0.
	 */
	public void setFillColor( int Type , int color )
	{		
		long nMask = 0;
		if( 2 == mDocType )
		{
			mEbva.mEvInterface.ISheetSetColor( (int)color );
			return;
		}
		else
		{
			nMask = 256;
			mEbva.mEvInterface.ISetBorder( (int)nMask, 0, 0, 0, 0, 0, 0, 0, 0, 0, color, true );	
		}
	}		
	
	/**
	 * Line width and color choices are stored in fields, but setBorderStyleOn reads them again
	 * from mLine before use, so these values matter mainly for the guards it checks first.
	 */
	PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener() {
		
		@Override
		public void onClickLineWidth(int nLineWidth) {
			CMLog.d(LOG_TAG, "onClickLineWidth : " + nLineWidth );
			mLineWidth = nLineWidth;
		}
		
		@Override
		public void onClickLineType(int nLineType) {
			CMLog.d(LOG_TAG, "onClickLineType : " + nLineType );
			// Types not in the switch keep dash style 1. Example for doc type 2: line type 6 →
			// dash 11.
			int dash_type = 1;
			
			// map the panel line type index to the engine dash style
			if( 2 == mDocType )
			{
				switch( nLineType )
				{
				case 1:
				{
					dash_type = 1;
					break;
				}
				case 2: { dash_type = 7; break; }
				case 3: { dash_type = 4; break;	}
				case 4: { dash_type = 3; break; }
				case 5: { dash_type = 9; break; }
				case 6: { dash_type = 11; break; }
				case 7: { dash_type = 12; break; }
				case 8: { dash_type = 10; break; }
				case 9: { dash_type = 8; break; }
				case 10: { dash_type = 2; break; }
				case 11: { dash_type = 5; break; }
				case 12: {  dash_type = 6; break; }
				}
			}
			else
			{
				switch( nLineType )
				{
				case 2: { dash_type = 7; break;	}
				case 3: { dash_type = 4; break; }
				case 4: { dash_type = 3; break; }
				case 5: { dash_type = 9; break; }
				case 6: { dash_type = 8; break; }
				case 7: { dash_type = 10; break; }
				case 8: {  dash_type = 12; break; }
				}
				// diagonal borders are disabled for these styles in Word 2007 compatibility mode
				if (m_bWord2007 && (dash_type == 7 || dash_type == 4))
				{
					mTableBorder02.setButtonEnable(4, false);
					mTableBorder02.setButtonEnable(5, false);
				}
				else
				{
					mTableBorder02.setButtonEnable(4, true);
					mTableBorder02.setButtonEnable(5, true);
				}
			}
			
			mLineDashStyle = dash_type;
		}
		
		@Override
		public void onClickLineStart(int nLineStart) {
			CMLog.d(LOG_TAG, "onClickLineStart : " + nLineStart );
		}
		
		@Override
		public void onClickLineOpacity(int nLineOpacity) {
			CMLog.d(LOG_TAG, "onClickLineOpacity : " + nLineOpacity );
		}
		
		@Override
		public void onClickLineEnd( int nLineEnd) {
			CMLog.d(LOG_TAG, "onClickLineEnd : " + nLineEnd );
		}
		
		@Override
		public void onClickLineColor(int nLineColor) {
			CMLog.d(LOG_TAG, "onClickLineColor : " + nLineColor );
			mLineColor = nLineColor;
			
			// Color 0 is treated as transparent: the dash style becomes 0 and the stored color
			// becomes opaque black.
			if(nLineColor==0)
			{// transparent line color: reset style and fall back to black
				mOldDashStyle=mLineDashStyle;
				mOldLineColor=mLineColor;
				mLineDashStyle=0;
				mLineColor=0xFF000000;
			}
			else
			{
				mLineColor = nLineColor;
			}
		}
		
		@Override
		public void onClickAllOpactiy(int nOpaticy) {
		}
	};

	/**
	 * Converts a button index to its border bits and turns those borders off. Doc type 2 adds the
	 * color, type and style flags and sends zero values to SetCellProperty. Other types send only
	 * the style flag and a 0 style to SetTableProperty.
	 */
	public void setBorderStyleOff( int index )
	{
		int nBoderMask = getBorderButtonMask( index );
		
		CMLog.d("#####", "[Border Off] TABLE>>ISetCellProperty:" + nBoderMask + ":" + "0" + ":" + "0" );
		if( 2 == mDocType )
		{
			nBoderMask = nBoderMask | 0x200 | 0x800 | 0x400;
			mCmd.SetCellProperty( 50, nBoderMask, 0, 0, 0, 0 );
		}
		else
		{
			mCmd.SetTableProperty( 50, BR_TABLE_PROPERTY_BORDER_STYLE, nBoderMask, 0, 0, 0, 0 );
		}
	}
	
	/**
	 * Returns early without engine calls in two cases. The first is doc type 2 with dash 4 on a
	 * diagonal (mask 64 or 128). The second is m_bWord2007 with dash 4 or 7 and a mask with bit 4
	 * set, for example 63 but not 2. Otherwise the line's style, color and width are read fresh
	 * from mLine.
	 */
	public void setBorderStyleOn( int index )
	{
		int nBoderMask = getBorderButtonMask( index );
		boolean isDotLineStyle = (4==mLineDashStyle);
		boolean isDiagonalLine = (nBoderMask==64 || nBoderMask==128);
		// skip unsupported combinations: dotted diagonal borders in sheets, some dash styles in Word 2007 compatibility mode
		if(mDocType==2 && isDotLineStyle && isDiagonalLine)
		{
			return;
		}
		if( (m_bWord2007 && (mLineDashStyle==4 ||mLineDashStyle==7))
			&&(4==(nBoderMask&4)||7==(nBoderMask&7)))
		{
			return; //do not change
		}

		mLineDashStyle = (int)mLine.getEngineDashStyle();
		mLineColor = (int)mLine.getLineColor();
		mLineWidth = mLine.getLineWidth();
		
		if( 2 == mDocType )
		{
			CMLog.d("#####", "[Border On] TABLE>>ISetCellProperty:" + nBoderMask + ":" + mLineDashStyle + ":" + mLineWidth );
			
			// 0xE00 is the color, style and type flags together, matching setBorderStyleOff.
			nBoderMask |= 0xE00;
			if( mLineColor == 0 ) mLineDashStyle = 0;	// transparent line color
			mCmd.SetCellProperty( 50, nBoderMask, mLineDashStyle, mLineWidth, mLineColor, 0 );
		}
		else
		{
			// nCalc = 0x1000 | 0x400 | 0x200 = 0x1600. The width is scaled by 0.2 and truncated,
			// so width 10 sends 2 and width 4 sends 0.
			int nCalc = (int)(BR_TABLE_PROPERTY_BORDER_WIDTH | BR_TABLE_PROPERTY_BORDER_STYLE | BR_TABLE_PROPERTY_BORDER_COLOR);
			
			CMLog.d("#####", "[Border On] TABLE>>ISetCellProperty:" + nCalc + ":" + nBoderMask + ":" + 
					mLineDashStyle + ":" + (int)(mLineWidth*0.2f) + ":" + mLineColor );
			
			mCmd.SetTableProperty( 50, nCalc, nBoderMask, mLineDashStyle, (int)(mLineWidth*0.2f), mLineColor, 0 );
		}
	}
	
	/**
	 * Maps a button index to engine border bits, for example 2 → 15 (the four low bits) and 3 → 48
	 * (0x10 | 0x20). Index 4 means every border: 63 for doc type 2, 255 otherwise. Unlisted
	 * indices give 0, so no border changes.
	 */
	private int getBorderButtonMask( int nBorderButtonIndex ) 
	{
    	int nBorderMask = 0;
    	
    	switch( nBorderButtonIndex )
    	{
    	case 1: { nBorderMask = 63; break; }
    	case 2: { nBorderMask = 15; break; }
    	case 3: { nBorderMask = 48; break; }
    	case 4: 
    	{ 
    		if( 2 == mDocType )
    			nBorderMask = 63;
    		else
    			nBorderMask = 255;
    		
    		break; 
    	}
    	case 5: { nBorderMask = 2; break; }
    	case 6: { nBorderMask = 8; break; }
    	case 7: { nBorderMask = 1; break; }
    	case 8: { nBorderMask = 4; break; }
    	case 9: { nBorderMask = 32; break; }
    	case 10: { nBorderMask = 16; break; }
    	case 11: { nBorderMask = 64; break; }
    	case 12: { nBorderMask = 128; break; }
    	}

    	return nBorderMask;
    }
	
	/**
	 * Maps panel order types 1–4 to engine positions 3, 1, 2, 4. Other values do nothing.
	 */
	public void setObjectOrder( int type )
	{
		switch( type )
		{
		case 1: 	mEbva.mEvInterface.ISetObjPos( 3 );		break;
		case 2: 	mEbva.mEvInterface.ISetObjPos( 1 );		break;
		case 3: 	mEbva.mEvInterface.ISetObjPos( 2 );	break;
		case 4: 	mEbva.mEvInterface.ISetObjPos( 4 );	break;
		}
	}
	
	public EV.GUI_BORDER_EVENT getBorderProperty()
	{
		return mEbva.mEvInterface.IGetBorderProperty();
	}
	
	/**
	 * The color is applied only when nFieldType matches the fill selector's type, but it is always
	 * forwarded to mLine, which does its own check.
	 */
	public void updateByColorPicker( boolean change_recent, int nFieldType, int color )
	{
		if( change_recent )
		{
			mFontColorSelectionFill.updateRecentColor();
		}
		
		if( nFieldType == mFontColorSelectionFill.getType() )
		{
			mFontColorSelectionFill.setColor( color, true );
		}
		if( mLine != null )	mLine.updateByColorPicker( change_recent, nFieldType, color );
	}

	/**
	 * The anchor labels are reset even when hidden, which is why all four views must have been
	 * found in the constructor.
	 */
	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		
		if( mFontColorSelectionFill != null )
		{
			mFontColorSelectionFill.onLocaleChanged();
		}
		if( mLine != null )					mLine.onLocaleChanged();
		if( mArrange != null )				mArrange.onLocaleChanged();
			
		mTextAnchorFill.setText( R.string.dm_fill );
		mTextAnchorLine.setText( R.string.dm_line );
		mTextAnchorBorder.setText( R.string.dm_border );
		mTextAnchorArrange.setText( R.string.dm_arrange );
	}
	
	/**
	 * m_bWord2007 is true only when the extension type is 18 and the compatibility mode version is
	 * not 14. It is false in every other case.
	 */
	private void checkWord2007()
	{
		if(18 != mEbva.getDocExtensionType())
		{
			m_bWord2007=false;
		}
		else if(14!=mEbva.mEvInterface.IGetCompatibilityModeVersion())
		{
			m_bWord2007=true;
		}
		else
		{
			m_bWord2007=false;
		}
	}
	
}
