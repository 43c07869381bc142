/*
 * Runs the font editing panel for size, colour, effects, face and highlight, and keeps its
 * controls in step with the editing engine's current font attributes. The constructor wires every
 * control through initUI, and initUI ends by building mFontNames. cmdUI reads the attributes back
 * from the engine and pushes them into the controls. Sheet cells are read from the sheet format
 * info; everything else comes from the editor font info. User choices come back through the
 * setFont* methods, which send mCmd a mask of changed bits plus the new attribute bits. mFontNames
 * is shared by the face list handler and cmdUIFontFace, so it must be rebuilt before either one
 * indexes it.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.FontEffectButton;
import com.privenex.polarisoffice5.panel.kit.FontSizeButton;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;
import java.util.List;

public class EditPanelTextFont extends EditPanelContentBase implements LocaleChangeListener, E.EV_MASK_ATT, E.EV_DOCEXTENSION_TYPE{

	/**
	 * Message code the face list is registered under; mHandler acts only on messages whose what
	 * equals it.
	 */
	private final int	FONT_FACE	= 1;

	private FontSizeButton mFontSizeButton;
	private FontEffectButton mFontEffectButton;
	private CommonPanelColor mFontColorSelection;
	private CommonPanelColor mFontBgColorSelection;
	private PanelList mFontFaceListView;

	private TextView mTextFontSize	= null;					// 폰트 크기
	private TextView mTextFontColor	= null;					// 폰트 색
	private TextView mTextFontEffect= null;					// 폰트 이펙트
	private TextView mTextFontFace	= null;					// 폰트 FACE
	private TextView mTextFontHilight = null;					// 폰트 하이라이트
	/**
	 * Decides the type given to the font colour selector in initUI.
	 */
	private int mPanelType = 0;
	/**
	 * Set once in initUI when the document type is 2. The getters below work out their own local
	 * flag from the extension type instead.
	 */
	private boolean isSheet = false;

	private String mFontFace;
	private int mExtType;

	/**
	 * The first eight entries are the fallback face list used when the engine reports no fonts.
	 * The last three are used only by cmdUIFontFace, each paired with the entry three places
	 * earlier (8 to 5, 9 to 6, 10 to 7).
	 */
	private String[] mFixFontSet = {
						"Times New Roman", "Arial", "Tahoma",
						"Courier New", "Verdana", "Gulim",
						"Dotum", "Batang",
						"\uad74\ub9bc", "\ub3cb\uc6c0", "\ubc14\ud0d5",
	};

	public EditPanelTextFont(EvBaseViewerActivity ebva, EditPanelCommand cmd, int nPanelType) {
		super(ebva, cmd, R.layout.panel_edit_font);

		// mPanelType and mFontNames must be assigned before initUI, which reads the first and
		// fills the second through makeFontData.
		mPanelType = nPanelType;
		mFontNames = new ArrayList<String>();
		mExtType = ebva.getDocExtensionType();
		initUI(ebva.getDocType());
	}

	/**
	 * Face names in display order; a position here is the index passed to
	 * mFontFaceListView.setSelection.
	 */
	List<String> mFontNames;

	Handler		mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 carries the 1-based position of the chosen row, so an arg1 of 3 applies
			// mFontNames.get(2).
			int	cmd = msg.arg1;
			switch (msg.what) {
			case FONT_FACE:
				setFontFace(FONT_FACE, mFontNames.get(cmd - 1));
				break;
			}
		}
	};

	/**
	 * The highlight selector is created only for document type 1. For other types its title and
	 * selector are hidden and mFontBgColorSelection stays null, which later methods check for.
	 */
	public void initUI(int docType) {

		if (mEbva.getDocType() == 2) {
			isSheet = true;
		}
		// Font Size
		mFontSizeButton = (FontSizeButton)findViewById(R.id.fontSizeButton);
		mFontSizeButton.addListener(this, docType);

		// Font Color
		mFontColorSelection = (CommonPanelColor)findViewById(R.id.fontColorSelection);

		// Panel types 1 and 5 give selector type 1, 3, 4 and 13 give type 3, and 11 gives type 5;
		// other panel types skip setType. updateByColorPicker later matches picker results against
		// this type.
		switch (mPanelType) {
			case 1:
			case 5:
				mFontColorSelection.setType(1);
				break;
			case 3:
			case 4:
			case 13:
				mFontColorSelection.setType(3);
				break;
			case 11:
				mFontColorSelection.setType(5);
				break;
		}

		// Seeded with the engine's current colour before the change handler is attached.
		mFontColorSelection.setColor(getFontColor(), false);
		mFontColorSelection.setOnChangeColorHandler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				int newValue =  mFontColorSelection.getColor();
				// Sends the picked colour with change mask 16384, the same arguments setFontColor
				// passes to SetFont.
				mCmd.SetFontNewCmd(1, null, 0, 0, 16384, 0, newValue, 0, 0, 0, 0);
				return true;
			}
		});

		// Font Effect
		mFontEffectButton = (FontEffectButton)findViewById(R.id.fontEffectButton);
		mFontEffectButton.setExtType(mExtType);
		mFontEffectButton.addListener(this);
		// Font BG Color
		if ( 1 == mEbva.getDocType() )
		{
			mFontBgColorSelection = (CommonPanelColor)findViewById(R.id.fontBGColorSelection);
			mFontBgColorSelection.setType(2);
			mFontBgColorSelection.setColor(getFontBGColor(0), false);
			mFontBgColorSelection.setOnChangeColorHandler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					int newValue =  mFontBgColorSelection.getColor();
					// Background counterpart of the colour handler, using command 3 and mask
					// 32768, as setFontBGColor does.
					mCmd.SetFontNewCmd(3, null, 0, 0, 32768, 0, 0, newValue, 0, 0, 0);
					return true;
				}
			});
		}
		else {
			findViewById(R.id.anchor_word_text_fonthighlight).setVisibility(View.GONE);
			findViewById(R.id.fontBGColorSelection).setVisibility(View.GONE);
		}

		// Font Face
		mFontFaceListView = (PanelList)findViewById(R.id.fontfaceListView);
		mFontFaceListView.initializeFontface();
		// Registers mHandler so that a face pick arrives as a FONT_FACE message carrying the row
		// position.
		mFontFaceListView.addHandler(mHandler, FONT_FACE);

		mTextFontSize	= (TextView) findViewById(R.id.anchor_word_text_fontsize);
		mTextFontColor	= (TextView) findViewById(R.id.anchor_word_text_fontcolor);
		mTextFontEffect	= (TextView) findViewById(R.id.word_text_fonteffect);
		mTextFontFace	= (TextView) findViewById(R.id.anchor_word_text_fontface);
		mTextFontHilight= (TextView) findViewById(R.id.anchor_word_text_fonthighlight);

		// All five titles are registered, including the highlight title even when it has been
		// hidden above.
		mEditScrollView.addSubTitle(mTextFontSize);
		mEditScrollView.addSubTitle(mTextFontColor);
		mEditScrollView.addSubTitle(mTextFontEffect);
		mEditScrollView.addSubTitle(mTextFontFace);
		mEditScrollView.addSubTitle(mTextFontHilight);

		// Runs last so the face list already exists when mFontNames is built.
		makeFontData();
	}

    /**
     * true hides the highlight title and selector. false shows them only when the selector was
     * created, so non type 1 documents stay hidden.
     */
    public void hideComponent( boolean isDisableHighlight )
    {
        if( isDisableHighlight )
        {
            findViewById(R.id.anchor_word_text_fonthighlight).setVisibility(View.GONE);
            findViewById(R.id.fontBGColorSelection).setVisibility(View.GONE);
        }
        else if(mFontBgColorSelection!=null)
        {
            findViewById(R.id.anchor_word_text_fonthighlight).setVisibility(View.VISIBLE);
            findViewById(R.id.fontBGColorSelection).setVisibility(View.VISIBLE);
        }
    }

	@Override
	public void cmdUI() {
		int newFontColor = 0;
		int newFontSize = 0;
		String newFontFace = null;
		int newAtt = 0;
		int newUNum = 0, newUColor = 0, newFontBGColor = 0;
		String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames();
		EV.FONT_INFO info;

		// In sheets, object control types 6, 7, 9, 5 and 18 are read from the editor font info
		// like other documents; anything else is read from the cell format info.
		if (isSheet) {
			int ObjectType = mEbva.getScreenView().GetObjCtrlType();
			if (ObjectType == 6 || ObjectType == 7 || ObjectType == 9
				|| ObjectType == 5 || ObjectType == 18){
				info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
				newFontFace = info.szFontName;
				newFontSize = info.nFSize;
				newUNum		= info.nUNum;
				newFontColor = info.nFColor;
				newFontBGColor = info.nBColor;
				newUColor	= info.nUColor;
				newAtt = info.nFontAtt;
			} else {
				EV.SHEET_FORMAT_INFO	formatInfo;
				formatInfo = mEbva.mEvInterface.IGetFormatInfo();

				// Falls back to the first used font; if both sources are null, newFontFace stays
				// null.
				if(formatInfo.szFontName != null)
					newFontFace = formatInfo.szFontName;
				else if (str_font_list != null)
					newFontFace = str_font_list[0];

				// The size is taken only when bit 4 of dwFontMask is set. Otherwise it stays 0 and
				// the size button is not updated below.
				if ((formatInfo.dwFontMask & 4) > 0)
					newFontSize = formatInfo.nFontSize;

				newFontColor = formatInfo.dwFontColor;
				// Translates the cell flags into the editor attribute bits, so bold plus italic
				// gives 0x600.
				if (formatInfo.bBold > 0)		newAtt |= 0x400;
				if (formatInfo.bItalic > 0)		newAtt |= 0x200;
				if (formatInfo.bUnderLine > 0) {
					newAtt |= 0x100;
					newUNum = 1;
				}
				// Checked after single underline, so a cell with both flags ends with newUNum 3.
				if (formatInfo.bDoubleUnderLine > 0) {
					newAtt |= 0x100;
					newUNum = 3;
				}
				if (formatInfo.bStrikeout > 0)		newAtt |= 0x80;
				if (formatInfo.bSuperScript > 0)		newAtt |= 1;
				if (formatInfo.bSubScript > 0)		newAtt |= 2;
			}
		} else {

			info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			newFontFace = info.szFontName;
			newFontSize = info.nFSize;
			newUNum		= info.nUNum;
			newFontColor = info.nFColor;
			newFontBGColor = info.nBColor;
			newUColor	= info.nUColor;
			newAtt = info.nFontAtt;
		}

		// Rebuilds mFontNames so the current face is in the list before cmdUIFontFace looks for
		// it.
		getFontFaceList(newFontFace);

		if(newFontSize > 0)
			mFontSizeButton.cmdUI(newFontSize);

		mFontColorSelection.setColor(newFontColor, false);

        // Highlight is hidden for every document type other than 1, and for type 1 when the object
        // control type is 4, 0, 6, 1, 2 or 18. Any other type 1 case leaves it false, so the
        // highlight is shown.
        boolean bDisableHighLight = false;
        if( 1 == mEbva.getDocType() )
        {
            int ObjectType = mEbva.getScreenView().GetObjCtrlType();
            switch(ObjectType)
            {
                case 4:
                case 0:
                case 6:
                case 1:
                case 2:
                case 18:
                    bDisableHighLight = true;
                    break;
                default:
                    if( mPanelType == 3
                        ||  mPanelType == 4
                        ||  mPanelType == 13 )
                    {
                        bDisableHighLight = false;
                    }
                    break;
            }
        }
        else
        {
            bDisableHighLight = true;
        }

        hideComponent( bDisableHighLight );

        // The background colour is pushed only while its selector is visible.
        if( mFontBgColorSelection != null && mFontBgColorSelection.getVisibility() == View.VISIBLE )
		{
			mFontBgColorSelection.setColor(newFontBGColor, false);
		}
		mFontEffectButton.cmdUI(newAtt, newUNum, newUColor);
		// Comes last because it needs the list rebuilt at getFontFaceList.
		cmdUIFontFace(newFontFace);
	}

	public void setVisibility(int index, int visibility) {
		mFontEffectButton.setVisibility(index, visibility);
	}

	/**
	 * Recent colours on both selectors are refreshed first. nFieldType is then compared with the
	 * selector types set in initUI, and any other type goes to the effect button.
	 */
	public void updateByColorPicker(boolean change_recent, int nFieldType,
			int color) {

		if (change_recent) {
			mFontColorSelection.updateRecentColor();
			if (mFontBgColorSelection != null)
			{
				mFontBgColorSelection.updateRecentColor();
			}
		}

		if (nFieldType == mFontColorSelection.getType())
			mFontColorSelection.setColor(color, true);
		else if (mFontBgColorSelection != null && nFieldType == mFontBgColorSelection.getType())
			mFontBgColorSelection.setColor(color, true);
		else
			mFontEffectButton.updateByColorPicker(change_recent, nFieldType, color);
	}

	/**
	 * HS_type is not used; only the wheel position reaches the size button.
	 */
	public void updateByWheelButton(int HS_type, int nCurrentPos) {
		mFontSizeButton.updateByWheelButton(nCurrentPos);
	}

	private void makeFontData() {
		mFontFace = getFontFace(FONT_FACE);
		getFontFaceList(mFontFace);
	}

	/**
	 * Tries an exact case-insensitive match first, then the paired fixed-set name, and otherwise
	 * clears the selection with -1. The three checks use String.matches, so each fixed entry is
	 * treated as a whole-string regular expression.
	 */
	private void cmdUIFontFace(String newFontFace) {


		for (int index = 0; index < mFontNames.size(); index++) {

			if (mFontNames.get(index).equalsIgnoreCase(newFontFace)) {
				mFontFaceListView.setSelection(index);
				return;
			}
		}
		// Korean font names map to their romanized counterparts
		String other = "";
		if (newFontFace.matches(mFixFontSet[8]))
			other = mFixFontSet[5];
		else if (newFontFace.matches(mFixFontSet[9]))
			other = mFixFontSet[6];
		else if (newFontFace.matches(mFixFontSet[10]))
			other = mFixFontSet[7];

		// An empty alias means no pairing applied, so the second pass is skipped.
		if (other.length() > 0) {
			for (int index = 0; index < mFontNames.size(); index++) {
				if (mFontNames.get(index).equalsIgnoreCase(other)) {
					mFontFaceListView.setSelection(index);
					return;
				}
			}
		}
		mFontFaceListView.setSelection(-1);
	}

	/**
	 * Sheet detection here uses extension types 5 and 20. For sheets only the bold, italic,
	 * underline and strikeout bits are rebuilt; superscript and subscript are left out, unlike in
	 * cmdUI.
	 */
	public int getFontEffect()
	{
		int newAtt = 0;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {

			EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			newAtt = info.nFontAtt;
		} else {
			EV.SHEET_FORMAT_INFO	formatInfo;

			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			if (formatInfo.bBold > 0)		newAtt |= 0x400;
			if (formatInfo.bItalic > 0)		newAtt |= 0x200;
			if (formatInfo.bUnderLine > 0)	newAtt |= 0x100;
			if (formatInfo.bStrikeout > 0)	newAtt |= 0x80;
		}

		return newAtt;
	}

	/**
	 * Returns the engine's underline number for non-sheets. For sheets the format info is fetched
	 * but 0 is returned.
	 */
	public int getFontUNum()
	{

		int uNum = 0;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {

			EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			uNum = info.nUNum;
		} else {
			mEbva.mEvInterface.IGetFormatInfo();
		}

		return uNum;
	}

	/**
	 * For sheets the font colour is reported as the underline colour.
	 */
	public int getFontUColor()
	{

		int uColor;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {

			EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			uColor = info.nUColor;
		} else {
			EV.SHEET_FORMAT_INFO	formatInfo;

			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			uColor = formatInfo.dwFontColor;
		}

		return uColor;
	}

	/**
	 * type is not used; the face is sent with command 2 and mask 3.
	 */
	public void setFontFace(int type, String face) {
		mCmd.SetFont(2, face, 0, 0, 3, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Type is not used; the size is sent with command 0 and mask 4.
	 */
	public void setFontSize(int Type, int size) {
		mCmd.SetFont(0, null, size, 0, 4, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Type is not used, and the editor font info is read even for sheets.
	 */
	public int getFontBGColor(int Type) {

		EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
		return info.nBColor;
	}

	public int getFontColor() {
		int color;

		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {
			EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			color = info.nFColor;
		} else {
			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			color = formatInfo.dwFontColor;
		}
		return color;
	}

	public void setFontBGColor(int Type, int fontColor) {
		mCmd.SetFont(3, null, 0, 0, 32768, 0, 0, fontColor, 0, 0, 0);
	}

	public void setFontColor(int Type, int fontColor) {
		mCmd.SetFont(1, null, 0, 0, 16384, 0, fontColor, 0, 0, 0, 0);
	}

	/**
	 * nAtt starts at zero, so only the set steps change what is sent. Type 1 with on 1 sends mask
	 * 0x30200 and attribute 8, and Type 2 with on 1 sends the same mask with attribute 4. Type 0
	 * sends mask 0x30000 with attribute 0, and any other Type sends mask 0.
	 */
	public void setFontEffectEmboss( int Type, int on )
	{
		int nPressOn = 0;
		int nAtt = 0;

		switch( Type ) {
			case 0:
				nPressOn   |= 0x10000 | 0x20000;
				nAtt &= ~8 & ~4;
				break;
			case 1:
				nPressOn   |= 0x200 | 0x10000;
				nAtt &= ~0x20;
				nPressOn   |= 0x20000;
				nAtt &= ~4;
				if( 1 == on) {
					nAtt |= 8;
				} else {
					nAtt &= ~8;
				}
				break;
			case 2:
				nPressOn   |= 0x200 | 0x20000;
				nAtt &= ~0x20;
				nPressOn   |= 0x10000;
				nAtt &= ~8;
				if( 1 == on) {
					nAtt |= 4;
				} else {
					nAtt &= ~4;
				}
				break;
			default:
				break;
		}

		mCmd.SetFont(5, null, 0, 0, nPressOn, nAtt, 0, 0, 0, 0, 0);
	}

	/**
	 * The switch is keyed on on, not Type. 1 clears both bits, 2 sends attribute 1 and 3 sends
	 * attribute 2, all under mask 0x3000; this matches cmdUI, which maps superscript to 1 and
	 * subscript to 2.
	 */
	public void setFontEffectPositon(int Type, int on){

		int nPressOn = 0;
		int nAtt = 0;

		switch (on) {
			case 1:
				nPressOn |= 0x2000 | 0x1000;
				nAtt &= ~1 & ~2;
				break;
			case 2:
				nPressOn |= 0x2000 | 0x1000;
				nAtt |= 1;
				nAtt &= ~2;
				break;
			case 3:
				nPressOn |= 0x2000 | 0x1000;
				nAtt &= ~1;
				nAtt |= 2;
				break;
			default:
				break;
		}
		mCmd.SetFont(6, null, 0, 0, nPressOn, nAtt, 0, 0, 0, 0, 0);
	}

	/**
	 * The current attributes are read the same way cmdUI reads them. Each command then toggles one
	 * effect against that state, and onoff is not used.
	 */
	public void setFontEffectCmd(int cmd, int onoff) {
		int nPressOn = 0;
		int nAtt = 0;
		int nFontAttInfo = 0;

		if(isSheet) {
			int ObjectType = mEbva.getScreenView().GetObjCtrlType();
			if (ObjectType == 6 || ObjectType == 7 || ObjectType == 9
				|| ObjectType == 5 || ObjectType == 18) {
				EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
				nFontAttInfo = AttInfo.nFontAtt;
			} else {
				EV.SHEET_FORMAT_INFO _formatInfo = mEbva.mEvInterface.IGetFormatInfo();
				if (_formatInfo.bBold > 0)
					nFontAttInfo |= 0x400;
				if (_formatInfo.bItalic > 0)
					nFontAttInfo |= 0x200;
				if (_formatInfo.bUnderLine > 0)
					nFontAttInfo |= 0x100;
				if (_formatInfo.bStrikeout > 0)
					nFontAttInfo |= 0x80;
			}
		} else  {

			EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			nFontAttInfo = AttInfo.nFontAtt;
		}



		switch(cmd) {
			// Commands 201 to 203 set the bold, italic or underline bit only when it is currently
			// off. When it is on, 0 goes out under the mask, which clears it; for example, with
			// bold on, 201 sends mask 32 and attribute 0.
			case 201:
				nPressOn = 32;
				if( (nFontAttInfo & 0x400)==0 ) {
					nAtt = 1024;
				}
			break;

			case 202:
				nPressOn = 64;
				if( (nFontAttInfo & 0x200)==0 ) {
					nAtt = 512;
				}
			break;

			case 203:
				nPressOn = 128;
				if( (nFontAttInfo & 0x100)==0 ) {
					nAtt = 256;
				}
			break;
			// Commands 204 and 205 start from the full current attributes and keep 0x80 and 0x4000
			// exclusive: turning one on clears the other. Current 0x4000 with 204 therefore sends
			// 0x80.
			case 204:
				nAtt = nFontAttInfo;
				nPressOn |= 0x100;
				if ((nFontAttInfo & 0x4000) != 0) {
					nAtt &= ~0x4000;
				}
				if ((nFontAttInfo & 0x80) == 0) {
					nAtt |= 0x80;
				} else {
					nAtt &= ~0x80;
				}
			break;
			case 205:
				nAtt = nFontAttInfo;
				nPressOn |= 0x200000;
				if ( ( nFontAttInfo & 0x80 ) != 0 )
				{
					nAtt &= ~0x80;
				}
				if ((nFontAttInfo & 0x4000) == 0) {
					nAtt |= 0x4000;
				} else {
					nAtt &= ~0x4000;
				}
				break;
			// Any of 0x10000 or 0x20000 present now is added to the mask without its paired bit 8
			// or 4, so it is sent as off. Bit 0x20 is set only when it is currently off.
			case 206:
				if ((nFontAttInfo & 0x10000) != 0) {
					nPressOn |= 0x10000;
					nAtt &= ~8;
				}
				if ((nFontAttInfo & 0x20000) != 0) {
					nPressOn |= 0x20000;
					nAtt &= ~4;
				}
				nPressOn |= 0x200;
				if ((nFontAttInfo & 0x20) == 0) {
					nAtt |= 0x20;
				}
			break;
		}

		mCmd.SetFont(7, null, 0, 0, nPressOn, nAtt, 0, 0, 0, 0, 0);
	}

	public void setChangeCase(boolean upperCase){

		// 1 requests upper case and 2 lower case.
		if(upperCase) mEbva.mEvInterface.IChangeCase(1);
		else mEbva.mEvInterface.IChangeCase(2);
	}

	public void setFontUnderLineOn(boolean on) {
		int  nFontAttInfo = 0;
		int nFontColor = 0;

		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		// Sheets use the cell format info unless the gesture object control type is 6. The other
		// attribute bits are kept, only 0x100 changes, and the font colour is sent along.
		if(!isSheet || mEbva.getScreenView().mGestureProc.GetObjCtrlType() == 6) {

			EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			nFontAttInfo = AttInfo.nFontAtt;
			int nUNum = AttInfo.nUNum;
			nFontColor = AttInfo.nFColor;
		}
		else {
			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			if (formatInfo.bBold > 0)		nFontAttInfo |= 0x400;
			if (formatInfo.bItalic > 0)		nFontAttInfo |= 0x200;
			if (formatInfo.bUnderLine > 0)	nFontAttInfo |= 0x100;
			if (formatInfo.bStrikeout > 0)	nFontAttInfo |= 0x80;
			nFontColor = formatInfo.dwFontColor;
		}

		int nFontAtt = 0;

		if(on) {
			nFontAtt = nFontAttInfo | 0x100;
		}
		else {
			nFontAtt = nFontAttInfo &  (~0x100);
		}

		mCmd.SetFont(7, null, 0, 1, 128, nFontAtt, 0, 0, nFontColor, 0, 0);
	}

	public void setFontUnderLineNum(int uNum) {

		int  nFontAttInfo = 0;
		int  nFontColor = 0;
		int nUNum = 0;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if(!isSheet) {

			EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			int nFontAtt = AttInfo.nFontAtt;
			nUNum = AttInfo.nUNum;
			nFontColor = AttInfo.nUColor ;
		}
		else {
			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			if (formatInfo.bUnderLine > 0)	{
				nFontAttInfo |= 0x100;
			}
			nFontColor = formatInfo.dwFontColor;
		}
		// Panel index to engine underline type
		switch(uNum) {
			case 1: uNum = 1; break;
			case 2: uNum = 3; break;
			case 3: uNum = 11; break;
			case 4: uNum = 4; break;
			case 5: uNum = 5; break;
			case 6: uNum = 7; break;
			case 7: uNum = 9; break;
			case 8: uNum = 16; break;
			case 9: uNum = 10; break;
		}

		mCmd.SetFont(8, null, 0, uNum, 128, 256, 0, 0, nFontColor, 0, 0);
	}

	public void setFontUnderLineColor(int uColor) {

		int nFontAttInfo = 0;
		int nUNum;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		// Non-sheets keep the caller's colour and the engine's underline number. Sheets replace
		// the colour with the font colour and use number 1.
		if (!isSheet) {

			EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			nFontAttInfo |= 0x100;
			nUNum = AttInfo.nUNum;
		}
		else {
			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();
			if (formatInfo.bUnderLine > 0) {
				nFontAttInfo |= 0x100;
			}
			uColor = formatInfo.dwFontColor;
			nUNum = 1;
		}

		mCmd.SetFont(8, null, 0, nUNum, 4194304, nFontAttInfo, 0, 0, uColor, 0, 0);
	}

	public void setFontUnderLine(int uNum) {

		int nPressOn = 128;
		int nFontAttInfo = 0;
		int nUNum = 0;
		int nAttInfo = 0;
		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {

			EV.FONT_INFO AttInfo = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			int nFontAtt = AttInfo.nFontAtt;
			nUNum = AttInfo.nUNum;
		}

		else {
			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();

			if (formatInfo.bBold > 0)		nFontAttInfo |= 0x400;
			if (formatInfo.bItalic > 0)		nFontAttInfo |= 0x200;
			if (formatInfo.bUnderLine > 0)	nFontAttInfo |= 0x100;
			if (formatInfo.bStrikeout > 0)	nFontAttInfo |= 0x80;
		}

		// Panel index to engine underline type
		switch(uNum) {
			case 1: uNum = 1; break;
			case 2: uNum = 3; break;
			case 3: uNum = 11;  break;
			case 4: uNum = 4; break;
			case 5: uNum = 5; break;
			case 6: uNum = 7; break;
			case 7: uNum = 9; break;
			case 8: uNum = 16; break;
			case 9: uNum = 10; break;
		}

		// Selecting the current type again turns the underline off
		if (nUNum != uNum) {
			nAttInfo = 256;
		}

		mCmd.SetFont(8, null, 0, uNum, nPressOn, nAttInfo, 0, 0, 0, 0, 0 );
	}

	public String getFontFace(int type) {


		// The count returned here is not used.
		mEbva.mEvInterface.IGetUseFontCount();

		String fontface = null;

		boolean isSheet = false;
		if (mEbva.getDocExtensionType() == 5 || mEbva.getDocExtensionType() == 20) {
			isSheet = true;
		}
		if (!isSheet) {

			EV.FONT_INFO info = mEbva.mEvInterface.IGetFontAttInfo_Editor();
			fontface = info.szFontName;
		}
		else {

			EV.SHEET_FORMAT_INFO	formatInfo;
			formatInfo = mEbva.mEvInterface.IGetFormatInfo();

			if(formatInfo.szFontName != null)
				fontface = formatInfo.szFontName;
			else
			{
				String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames();
				if (str_font_list != null)
					fontface = str_font_list[0];
			}
		}

		// May be null when neither the sheet format info nor the used-font list gives a name.
		return fontface;
	}

	/**
	 * Uses the engine's used-font names, or the first eight fixed names when none are reported,
	 * then appends newFontFace if no entry matches it. equalsIgnoreCase is called on newFontFace,
	 * so callers must pass a non-null face.
	 */
	public void getFontFaceList(String newFontFace) {

		String[] str_font_list = mEbva.mEvInterface.IGetUseFontNames();
		mFontNames.clear();
		boolean bExist = false;

		if (str_font_list == null) {
			for (int j = 0; j < 8; j++) {
				mFontNames.add(mFixFontSet[j]);
				if ( newFontFace.equalsIgnoreCase(mFixFontSet[j]) ) {
					bExist = true;
				}
			}
		} else {
			for (int i = 0; i < str_font_list.length; i++) {
				mFontNames.add(str_font_list[i]);
				if ( newFontFace.equalsIgnoreCase(str_font_list[i]) ) {
					bExist = true;
				}
			}
		}

		if ( !bExist ) {
			mFontNames.add(newFontFace);
		}
	}

	//
	// LocaleChangeListener Override
	//
	@Override
	public void onLocaleChanged() {
		// The children are null-checked, but the titles are assumed to have been set by initUI.
		super.onLocaleChanged();

		if ( mFontEffectButton != null )
			mFontEffectButton.onLocaleChanged();

		if ( mFontColorSelection != null )
			mFontColorSelection.onLocaleChanged();

		if ( mFontBgColorSelection != null )
			mFontBgColorSelection.onLocaleChanged();

		if ( mFontFaceListView != null )
			mFontFaceListView.onLocaleChanged();

		mTextFontSize.setText(R.string.dm_font_size);
		mTextFontColor.setText(R.string.dm_font_color);
		mTextFontEffect.setText(R.string.dm_effect);
		mTextFontFace.setText(R.string.dm_font_face);
		mTextFontHilight.setText(R.string.dm_highlight);
	}
}
