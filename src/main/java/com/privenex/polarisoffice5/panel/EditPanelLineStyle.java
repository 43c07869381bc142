package com.privenex.polarisoffice5.panel;

import android.view.View;
import android.widget.ImageButton;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;

import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Quick styles of a line: 24 presets, button n being preset n. While a line is being inserted the
 * insert shape panel's listener is told the choice, so the new line gets it.
 */
public class EditPanelLineStyle extends EditPanelContentBase implements LocaleChangeListener
{
	/**
	 * A preset of 0 means the line has none.
	 */
	private static final int STYLE_NONE = 0;

	/**
	 * Quick style frame type of lines; 0 is shapes and 2 pictures.
	 */
	private static final int FRAME_TYPE_LINE = 1;

	private final int[] mButtonId = {
		R.id.line_style1,	R.id.line_style2,	R.id.line_style3,	R.id.line_style4,
		R.id.line_style5,	R.id.line_style6,	R.id.line_style7,	R.id.line_style8,
		R.id.line_style9,	R.id.line_style10,	R.id.line_style11,	R.id.line_style12,
		R.id.line_style13,	R.id.line_style14,	R.id.line_style15,	R.id.line_style16,
		R.id.line_style17,	R.id.line_style18,	R.id.line_style19,	R.id.line_style20,
		R.id.line_style21,	R.id.line_style22,	R.id.line_style23,	R.id.line_style24 };

	private ArrayList<ImageButton> mButtonList;
	private int mStyleNumber = STYLE_NONE;

	private EditPanelInsertShape.OnStyleChangeListener mOnStyleChangeListener = null;

	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
			for (ImageButton button : mButtonList)
				button.setSelected(false);

			// The tag is the 1-based preset number of the button.
			mStyleNumber = (Integer)v.getTag();
			// The listener hears every choice, whether or not an object is selected.
			if (mOnStyleChangeListener != null)
				mOnStyleChangeListener.onLineStyleChange(mStyleNumber);

			// The tag is the list index plus one, so this selects the clicked button.
			mButtonList.get(mStyleNumber - 1).setSelected(true);
			setStyle(mStyleNumber);
		}
	};

	public EditPanelLineStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_line_style);

		super.setAncherText(R.id.anchor_line_style, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_toptab_style, 0, 0, 0, 0);

		mButtonList = new ArrayList<ImageButton>(mButtonId.length);
		for (int i = 0; i < mButtonId.length; i++)
		{
			ImageButton button = (ImageButton)findViewById(mButtonId[i]);
			// The tag equals the preset number, which lets the click handler and cmdUI index the
			// list with number - 1.
			button.setTag(i + 1);
			button.setOnClickListener(mClickListener);
			mButtonList.add(i, button);
		}

		mEditScrollView.addSubTitle(findViewById(R.id.anchor_line_style));

		// This runs only after the button list is complete, since cmdUI reads it.
		cmdUI();
	}

	public EditPanelLineStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd, EditPanelInsertShape.OnStyleChangeListener onStyleChangeListener)
	{
		this(ebva, cmd);

		mOnStyleChangeListener = onStyleChangeListener;
	}

	public void setOnStyleChangeListener(EditPanelInsertShape.OnStyleChangeListener onStyleChangeListener)
	{
		mOnStyleChangeListener = onStyleChangeListener;
	}

	@Override
	public void cmdUI()
	{
		for (ImageButton button : mButtonList)
			button.setSelected(false);

		// Nothing is selected for a line without a preset or, while inserting, with no line yet.
		if (mEbva.getScreenView().GetObjCtrlType() == 0)
			return;

		mStyleNumber = getStyle();
		// A preset outside 1..24 selects no button.
		if (mStyleNumber > STYLE_NONE && mStyleNumber <= mButtonList.size())
			mButtonList.get(mStyleNumber - 1).setSelected(true);
	}

	public int getStyle()
	{
		int nSelector = 1;
		// The frame type is set to lines before the query, and the answer is read as nLinePreset.
		mEbva.mEvInterface.EV().getShapeQuickStyleInfo().nQuickStyleFrameType = FRAME_TYPE_LINE;
		Hashtable<Integer, Object> info = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
		// getShapeInfo returns its result keyed by the same selector it was given.
		EV.SHAPE_QUICK_STYLE quickStyle = (EV.SHAPE_QUICK_STYLE)info.get(nSelector);
		int styleNum = quickStyle.nLinePreset;
		CMLog.d("#####", "getStyle " + styleNum);
		return styleNum;
	}

	/**
	 * With no object selected, i.e. while a line is about to be inserted, only the listener keeps
	 * the choice.
	 */
	public void setStyle(int value)
	{
		if (mEbva.getScreenView().GetObjCtrlType() != 0)
		{
			CMLog.d("#####", "setStyle " + value);
			mCmd.SetStyle(48, value, FRAME_TYPE_LINE);
		}
	}
}
