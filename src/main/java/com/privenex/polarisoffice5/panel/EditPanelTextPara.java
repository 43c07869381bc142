package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelKitSpacing;

/**
 * Paragraph panel: alignment, indent, spacing, bullets and numbering of the paragraphs at the
 * caret. The left, right and first-line wheels are offered for body text and table cells, where
 * the ruler works in the same points; text in shapes gets the indent buttons only.
 */
public class EditPanelTextPara extends EditPanelContentBase implements LocaleChangeListener,
																	EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_PARAGRAPH_MASK
{
	/**
	 * Command ids for EditPanelCommand; the spacing kit uses 13 to 15.
	 */
	private static final int CMD_ALIGN			= 9;
	private static final int CMD_INDENT			= 10;
	private static final int CMD_LEFT_MARGIN	= 16;
	private static final int CMD_RIGHT_MARGIN	= 17;
	private static final int CMD_FIRST_LINE		= 18;

	/**
	 * Paragraph attribute mask bits, the same the ruler sends.
	 */
	private static final int MASK_FIRST_LINE	= 32;
	private static final int MASK_LEFT_MARGIN	= 64;
	private static final int MASK_RIGHT_MARGIN	= 128;

	/**
	 * IParagraphAlign values; button n of the align row sends n - 1.
	 */
	public static final int ALIGN_LEFT		= 0;
	public static final int ALIGN_CENTER	= 1;
	public static final int ALIGN_RIGHT		= 2;

	/**
	 * IIndentation values.
	 */
	public static final int INDENT_DECREASE	= 0;
	public static final int INDENT_INCREASE	= 1;

	/**
	 * IBulletNumbering kinds; type 0 of either kind removes it.
	 */
	public static final int BULLET		= 0;
	public static final int NUMBERING	= 1;

	private static final int BULLET_COUNT		= 6;
	private static final int NUMBERING_COUNT	= 5;

	/**
	 * Margins in points, as in the paragraph info.
	 */
	private static final int MIN_MARGIN			= 0;
	private static final int MAX_MARGIN			= 316;
	private static final int MIN_FIRST_LINE		= -316;
	private static final int MAX_FIRST_LINE		= 316;

	private final int HANDLER_ALIGN		= 1;
	private final int HANDLER_INDENT	= 2;
	private final int HANDLER_BULLET	= 3;
	private final int HANDLER_NUMBERING	= 4;

	private int mPanelType;
	private boolean mbMargins;

	private PanelButtonImage mAlign;
	private PanelButtonImage mIndent;
	private WheelButton mWheelLeft;
	private WheelButton mWheelRight;
	private WheelButton mWheelFirstLine;
	private PanelKitSpacing mSpacing;
	private PanelButtonImage mBullet;
	private PanelButtonImage mNumbering;
	private Button mRestartNumbering;

	public EditPanelTextPara(EvBaseViewerActivity ebva, EditPanelCommand cmd, int nPanelType)
	{
		super(ebva, cmd, R.layout.panel_edit_para);

		mPanelType = nPanelType;
		// The margin wheels exist only for body text and table cells. Every later use of the
		// wheels checks this flag or checks for null.
		mbMargins = (mPanelType == EditPanelMain.EDIT_PANEL_TYPE_WORDTEXT || mPanelType == EditPanelMain.EDIT_PANEL_TYPE_TABLE_CELL_MARK);

		super.setAncherText(R.id.anchor_para_align, R.id.anchor_para_indent, R.id.anchor_para_spacing, R.id.anchor_para_bullet, 0);
		super.setAncherTextRes(R.string.dm_align, R.string.dm_indent, R.string.dm_line_spacing, R.string.dm_bullets_numbering, 0);

		initUI();
		cmdUI();
	}

	private void initUI()
	{
		mAlign = (PanelButtonImage)findViewById(R.id.para_align);
		// Three toggle buttons. Button n sends n - 1, so button 3 sends ALIGN_RIGHT.
		mAlign.initImage(3, true, R.array.fontpara_align_01);
		mAlign.addHandler(mHandler, HANDLER_ALIGN);

		// The indent buttons are commands, not states, so they are not toggles.
		mIndent = (PanelButtonImage)findViewById(R.id.para_indent);
		mIndent.initImage(2, false, R.array.indent_arrow);
		mIndent.addHandler(mHandler, HANDLER_INDENT);

		mWheelLeft = (WheelButton)findViewById(R.id.para_left_margin);
		mWheelRight = (WheelButton)findViewById(R.id.para_right_margin);
		mWheelFirstLine = (WheelButton)findViewById(R.id.para_first_line);

		if (mbMargins)
		{
			EV.SET_PARAATT_INFO info = mEbva.mEvInterface.IGetParaAttInfo_Editor();

			mWheelLeft.initLayout(getContext(), WheelButton.TYPE_03_PANEL, eEV_WHEEL_PARA_LEFT);
			// The wheel holds MAX_MARGIN - MIN_MARGIN + 1 values, 0 to 316 in steps of 1, which is
			// 317 entries. It starts at the margin of the paragraph at the caret.
			mWheelLeft.addIntData(MIN_MARGIN, MAX_MARGIN, MAX_MARGIN - MIN_MARGIN + 1, 1, info.nLeftMarginValue, 5, R.string.dm_para_left_pt, false);
			mWheelLeft.addHandler(mWheelHandler, eEV_WHEEL_PARA_LEFT);

			mWheelRight.initLayout(getContext(), WheelButton.TYPE_03_PANEL, eEV_WHEEL_PARA_RIGHT);
			mWheelRight.addIntData(MIN_MARGIN, MAX_MARGIN, MAX_MARGIN - MIN_MARGIN + 1, 1, info.nRightMarginValue, 5, R.string.dm_para_right_pt, false);
			mWheelRight.addHandler(mWheelHandler, eEV_WHEEL_PARA_RIGHT);

			// A negative first line hangs out of the left margin.
			mWheelFirstLine.initLayout(getContext(), WheelButton.TYPE_03_PANEL, eEV_WHEEL_PARA_FIRST_LINE);
			// Here the wheel spans -316 to 316: 316 - (-316) + 1 = 633 entries.
			mWheelFirstLine.addIntData(MIN_FIRST_LINE, MAX_FIRST_LINE, MAX_FIRST_LINE - MIN_FIRST_LINE + 1, 1, info.FirstLineValue, 5, R.string.dm_para_fristline_pt, true);
			mWheelFirstLine.addHandler(mWheelHandler, eEV_WHEEL_PARA_FIRST_LINE);
		}
		else
		{
			mWheelLeft.setVisibility(View.GONE);
			mWheelRight.setVisibility(View.GONE);
			mWheelFirstLine.setVisibility(View.GONE);
			// Nulling the hidden wheels makes the null checks in updateByWheelButton and
			// onLocaleChanged skip them. cmdUI tests mbMargins instead.
			mWheelLeft = null;
			mWheelRight = null;
			mWheelFirstLine = null;
		}

		mSpacing = (PanelKitSpacing)findViewById(R.id.panelSpacing);
		mSpacing.initLayer(mEbva, mCmd);

		// Pressing the chosen bullet again clears it, so these rows are not toggles.
		mBullet = (PanelButtonImage)findViewById(R.id.para_bullet);
		mBullet.initImage(BULLET_COUNT, false, R.array.text_para_bullet);
		mBullet.addHandler(mHandler, HANDLER_BULLET);

		mNumbering = (PanelButtonImage)findViewById(R.id.para_numbering);
		mNumbering.initImage(NUMBERING_COUNT, false, R.array.text_para_numbering, true);
		mNumbering.addHandler(mHandler, HANDLER_NUMBERING);

		mRestartNumbering = (Button)findViewById(R.id.para_restart_numbering);
		mRestartNumbering.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				// getSelection counts buttons from 0 and the engine counts numbering types from 1,
				// so selection 2 is type 3. Only a selection of 0 or more sends a restart. The
				// third argument is 1 here and 0 in setBulletNumbering.
				int type = mNumbering.getSelection() + 1;
				if (type > 0)
					mEbva.mEvInterface.IBulletNumbering(NUMBERING, type, 1);
			}
		});

		mEditScrollView.addSubTitle(findViewById(R.id.anchor_para_align));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_para_indent));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_para_spacing));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_para_bullet));
	}

	@Override
	public void cmdUI()
	{
		EV.SET_PARAATT_INFO info = mEbva.mEvInterface.IGetParaAttInfo_Editor();

		// An alignment outside the three buttons, e.g. justified, leaves none selected.
		mAlign.setSelection(info.nHAlign);

		if (mbMargins)
		{
			mWheelLeft.setData(info.nLeftMarginValue, false);
			mWheelRight.setData(info.nRightMarginValue, false);
			mWheelFirstLine.setData(info.FirstLineValue, false);
		}

		mSpacing.cmdUI();

		EV.BULLET_TYPE bullet = mEbva.mEvInterface.IGetBulletType_Editor();
		// Both rows are cleared first, so a paragraph with neither bullet nor numbering shows
		// nothing. If the engine reports both, numbering wins.
		mBullet.clearSelection();
		mNumbering.clearSelection();
		if (bullet.nNumberingType > 0)
			mNumbering.setSelection(bullet.nNumberingType - 1);
		else if (bullet.nBulletType > 0)
			mBullet.setSelection(bullet.nBulletType - 1);

		// A restart is offered only while the paragraph is numbered.
		mRestartNumbering.setEnabled(bullet.nNumberingType > 0);
	}

	public void setAlign(int nAlign)
	{
		mCmd.SetParaAlign(CMD_ALIGN, nAlign);
	}

	public void setIndent(int nIndent)
	{
		mCmd.SetParaIndentation(CMD_INDENT, nIndent);
	}

	public void setLeftMargin(int nValue)
	{
		// The mask names the one field that carries a value, and every other field is passed as 0.
		// The left margin goes fifth, the right margin sixth and the first line eighth.
		mCmd.SetParaMask(CMD_LEFT_MARGIN, MASK_LEFT_MARGIN, 0, 0, nValue, 0, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public void setRightMargin(int nValue)
	{
		mCmd.SetParaMask(CMD_RIGHT_MARGIN, MASK_RIGHT_MARGIN, 0, 0, 0, nValue, 0, 0, 0, 0, 0, 0, 0, 0);
	}

	public void setFirstLine(int nValue)
	{
		mCmd.SetParaMask(CMD_FIRST_LINE, MASK_FIRST_LINE, 0, 0, 0, 0, 0, nValue, 0, 0, 0, 0, 0, 0);
	}

	/**
	 * Sends a bullet or numbering; type 0 removes it. The other kind is cleared on screen, since a
	 * paragraph carries one of them only.
	 */
	public void setBulletNumbering(int nKind, int nType)
	{
		mEbva.mEvInterface.IBulletNumbering(nKind, nType, 0);

		if (nKind == BULLET)
			mNumbering.clearSelection();
		else
			mBullet.clearSelection();

		// After a bullet, or after numbering is removed with type 0, nothing is left to restart.
		mRestartNumbering.setEnabled(nKind == NUMBERING && nType > 0);
	}

	/**
	 * A value chosen on the wheel's number pad; 8 to 10 belong to the spacing kit.
	 */
	public void updateByWheelButton(int nFieldType, int nValue)
	{
		switch (nFieldType)
		{
			case eEV_WHEEL_LINE_SPACING:
			case eEV_WHEEL_PARA_BEFORE:
			case eEV_WHEEL_PARA_AFTER:
				mSpacing.updateByWheelButton(nFieldType, nValue);
				break;

			case eEV_WHEEL_PARA_LEFT:
				// A wheel value arriving for a shape panel, where the wheels are null, is dropped.
				if (mWheelLeft != null)
				{
					// The wheel is moved to the chosen value before the value is sent, so screen
					// and engine agree.
					mWheelLeft.setData(nValue, false);
					setLeftMargin(nValue);
				}
				break;

			case eEV_WHEEL_PARA_RIGHT:
				if (mWheelRight != null)
				{
					mWheelRight.setData(nValue, false);
					setRightMargin(nValue);
				}
				break;

			case eEV_WHEEL_PARA_FIRST_LINE:
				if (mWheelFirstLine != null)
				{
					mWheelFirstLine.setData(nValue, false);
					setFirstLine(nValue);
				}
				break;

			default:
				break;
		}
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// arg1 is the 1-based button, arg2 whether it is selected after the press.
			switch (msg.what)
			{
				case HANDLER_ALIGN:
					// Buttons count from 1 and alignment values from 0.
					setAlign(msg.arg1 - 1);
					break;

				case HANDLER_INDENT:
					// Indent is a one-shot command, so the press is not left selected.
					mIndent.clearSelection();
					// Button 1 decreases the indent; any other button increases it.
					setIndent(msg.arg1 == 1 ? INDENT_DECREASE : INDENT_INCREASE);
					break;

				case HANDLER_BULLET:
					// A press leaves at most the pressed bullet selected.
					mBullet.clearSelection();
					// arg2 is 1 when the press left the bullet selected. Then its 1-based number
					// is sent; otherwise 0 is sent and the bullet is removed.
					if (msg.arg2 == 1)
						mBullet.setSelection(msg.arg1 - 1);
					setBulletNumbering(BULLET, msg.arg2 == 1 ? msg.arg1 : 0);
					break;

				case HANDLER_NUMBERING:
					// Same rule as for bullets. Numbering type n is button n.
					mNumbering.clearSelection();
					if (msg.arg2 == 1)
						mNumbering.setSelection(msg.arg1 - 1);
					setBulletNumbering(NUMBERING, msg.arg2 == 1 ? msg.arg1 : 0);
					break;
			}
		}
	};

	/**
	 * The wheels report the value they stopped on in arg1.
	 */
	Handler mWheelHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case eEV_WHEEL_PARA_LEFT:
					// arg1 is already in points, within the wheel's range.
					setLeftMargin(msg.arg1);
					break;
				case eEV_WHEEL_PARA_RIGHT:
					setRightMargin(msg.arg1);
					break;
				case eEV_WHEEL_PARA_FIRST_LINE:
					setFirstLine(msg.arg1);
					break;
			}
		}
	};

	@Override
	public void onLocaleChanged()
	{
		super.onLocaleChanged();

		// Each control is checked for null because the wheels are null on shape panels.
		if (mAlign != null)
			mAlign.onLocaleChanged();
		if (mIndent != null)
			mIndent.onLocaleChanged();
		if (mWheelLeft != null)
			mWheelLeft.onLocaleChanged();
		if (mWheelRight != null)
			mWheelRight.onLocaleChanged();
		if (mWheelFirstLine != null)
			mWheelFirstLine.onLocaleChanged();
		if (mSpacing != null)
			mSpacing.onLocaleChanged();
		if (mBullet != null)
			mBullet.onLocaleChanged();
		if (mNumbering != null)
			mNumbering.onLocaleChanged();
		if (mRestartNumbering != null)
			mRestartNumbering.setText(R.string.dm_restart_numbering);
	}
}
