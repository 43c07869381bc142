/*
 * Reads the current table's style and option bits from the engine in cmdUI and shows them on 25
 * style buttons and three checkboxes. Changes go back through EditPanelCommand.SetTableStyle. A
 * style click sends the style together with the options built from the checkboxes, while an option
 * click sends only the options, along with the remembered style number. getOption packs the
 * checkboxes into one bit value, and cmdUI unpacks the engine's value back onto them. cmdUI first
 * runs at the end of the constructor, after every view has been found.
 */
package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;

/**
 * Table style panel: 25 table styles, button n being style n, and the style options that mark the
 * header row, banded rows and first column.
 */
public class EditPanelTableStyle extends EditPanelContentBase implements LocaleChangeListener
{
	/**
	 * 0 stands for no style from the buttons; the buttons cover 1 to 25.
	 */
	private static final int STYLE_NONE = 0;

	/**
	 * Command id for EditPanelCommand.SetTableStyle.
	 */
	private static final int CMD_TABLE_STYLE = 52;

	/**
	 * ISetTableStyleInfo mask: which of style and options to change.
	 */
	public static final int MASK_STYLE		= 1;
	public static final int MASK_OPTION		= 2;

	/**
	 * Bits of the style options.
	 */
	public static final int OPTION_HEADER_ROW	= 1;
	/**
	 * The bits combine; for example, header row plus first column gives 1 | 4 = 5.
	 */
	public static final int OPTION_BANDED_ROW	= 2;
	public static final int OPTION_FIRST_COLUMN	= 4;

	/**
	 * The order of this array sets the numbers: the button at index i is tagged i + 1.
	 */
	private final int[] mButtonId = {
		R.id.style1,	R.id.style2,	R.id.style3,	R.id.style4,	R.id.style5,
		R.id.style6,	R.id.style7,	R.id.style8,	R.id.style9,	R.id.style10,
		R.id.style11,	R.id.style12,	R.id.style13,	R.id.style14,	R.id.style15,
		R.id.style16,	R.id.style17,	R.id.style18,	R.id.style19,	R.id.style20,
		R.id.style21,	R.id.style22,	R.id.style23,	R.id.style24,	R.id.style25 };

	private ArrayList<ImageButton> mButtonList;
	/**
	 * The last style read in cmdUI or clicked; setOption resends it, so on a table without a
	 * listed style it may hold 0 or an out-of-range id.
	 */
	private int mStyleNumber = STYLE_NONE;

	private CheckBox mHeaderRow;
	private CheckBox mBandedRow;
	private CheckBox mFirstColumn;

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			for (ImageButton button : mButtonList)
				button.setSelected(false);

			// The tag is the 1-based style number of the button.
			mStyleNumber = (Integer)v.getTag();
			// Tag n selects list index n - 1; for example, style 1 is the first button.
			mButtonList.get(mStyleNumber - 1).setSelected(true);
			setStyle(mStyleNumber);
		}
	};

	View.OnClickListener mOptionClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			// A CheckBox toggles before its click listener runs, so getOption already reflects the
			// box just tapped.
			setOption(getOption());
		}
	};

	public EditPanelTableStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_table_style);

		// Two anchors, one for the style section and one for the options section.
		super.setAncherText(R.id.anchor_table_style, R.id.anchor_table_style_option, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_toptab_style, R.string.dm_table_style_option, 0, 0, 0);

		mButtonList = new ArrayList<ImageButton>(mButtonId.length);
		for (int i = 0; i < mButtonId.length; i++)
		{
			ImageButton button = (ImageButton)findViewById(mButtonId[i]);
			button.setTag(i + 1);
			button.setOnClickListener(mClickListener);
			mButtonList.add(i, button);
		}

		mHeaderRow = (CheckBox)findViewById(R.id.table_style_header_row);
		mBandedRow = (CheckBox)findViewById(R.id.table_style_banded_row);
		mFirstColumn = (CheckBox)findViewById(R.id.table_style_first_column);
		mHeaderRow.setOnClickListener(mOptionClickListener);
		mBandedRow.setOnClickListener(mOptionClickListener);
		mFirstColumn.setOnClickListener(mOptionClickListener);

		mEditScrollView.addSubTitle(findViewById(R.id.anchor_table_style));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_table_style_option));

		// cmdUI needs the buttons and checkboxes assigned, so it runs last.
		cmdUI();
	}

	@Override
	public void cmdUI()
	{
		// The style info is fetched anew on every refresh, so the panel follows whichever table is
		// current.
		EV.TABLE_STYLE_INFO info = mEbva.mEvInterface.IGetTableStyleInfo();

		for (ImageButton button : mButtonList)
			button.setSelected(false);

		// A table without one of these styles leaves every button clear.
		mStyleNumber = info.nStyleID;
		// An id outside 1..25, such as 0 or 30, selects no button, but it is still kept in
		// mStyleNumber.
		if (mStyleNumber > STYLE_NONE && mStyleNumber <= mButtonList.size())
			mButtonList.get(mStyleNumber - 1).setSelected(true);

		// Each box takes its own bit; for example, nStyleOption 3 checks header row and banded
		// rows and clears first column.
		mHeaderRow.setChecked((info.nStyleOption & OPTION_HEADER_ROW) != 0);
		mBandedRow.setChecked((info.nStyleOption & OPTION_BANDED_ROW) != 0);
		mFirstColumn.setChecked((info.nStyleOption & OPTION_FIRST_COLUMN) != 0);
	}

	private int getOption()
	{
		int nOption = 0;
		if (mHeaderRow.isChecked())
			nOption |= OPTION_HEADER_ROW;
		if (mBandedRow.isChecked())
			nOption |= OPTION_BANDED_ROW;
		if (mFirstColumn.isChecked())
			nOption |= OPTION_FIRST_COLUMN;
		return nOption;
	}

	/**
	 * A new style keeps the options shown.
	 */
	public void setStyle(int value)
	{
		CMLog.d("#####", "setTableStyle " + value);
		// Both masks are sent so the style and the shown options are applied together; for
		// example, style 7 with only header row checked sends mask 3, style 7, option 1.
		mCmd.SetTableStyle(CMD_TABLE_STYLE, MASK_STYLE | MASK_OPTION, value, getOption());
	}

	public void setOption(int nOption)
	{
		// Only MASK_OPTION is set, so the engine is asked to change the options while the style
		// number rides along unchanged.
		mCmd.SetTableStyle(CMD_TABLE_STYLE, MASK_OPTION, mStyleNumber, nOption);
	}

	@Override
	public void onLocaleChanged()
	{
		super.onLocaleChanged();

		// The checkbox labels are reloaded from resources after the base class has updated its own
		// texts.
		mHeaderRow.setText(R.string.dm_head_row);
		mBandedRow.setText(R.string.dm_banded_row);
		mFirstColumn.setText(R.string.dm_first_col);
	}
}
