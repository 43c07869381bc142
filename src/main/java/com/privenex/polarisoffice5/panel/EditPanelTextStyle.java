package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelList;

/**
 * Style panel of body text: one button for each of the seven paragraph styles. Style number n is
 * button n; the engine reports 0 when the text has none of them.
 */
public class EditPanelTextStyle extends EditPanelContentBase implements LocaleChangeListener
{
	private static final int STYLE_COUNT = 7;

	/**
	 * Command id for EditPanelCommand.SetStyle, which sends it as a font style.
	 */
	private static final int CMD_FONT_STYLE = 4;

	private final int HANDLER_STYLE = 1;

	private PanelList mStyleList;

	public EditPanelTextStyle(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_style);

		super.setAncherText(R.id.anchor_text_style, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_toptab_style, 0, 0, 0, 0);

		mStyleList = (PanelList)findViewById(R.id.text_style_list);
		// One entry for each of the seven styles, labelled from the font_style array.
		mStyleList.initializeTextStyleArray(STYLE_COUNT, R.array.font_style);
		mStyleList.addHandler(mHandler, HANDLER_STYLE);

		mEditScrollView.addSubTitle(findViewById(R.id.anchor_text_style));

		cmdUI();
	}

	@Override
	public void cmdUI()
	{
		// setSelection ignores 0 and other numbers outside the list, leaving nothing selected.
		mStyleList.setSelection(mEbva.mEvInterface.IGetFontStyle() - 1);
	}

	public void setStyle(int nStyle)
	{
		// The style number is passed straight through, with 0 as the last argument.
		mCmd.SetStyle(CMD_FONT_STYLE, nStyle, 0);
	}

	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case HANDLER_STYLE:
					// A style stays applied when its button is pressed again, so it stays
					// selected too.
					mStyleList.setSelection(msg.arg1 - 1);
					// Button n applies style n, so the third button sends 3.
					setStyle(msg.arg1);
					break;
			}
		}
	};

	@Override
	public void onLocaleChanged()
	{
		super.onLocaleChanged();

		if (mStyleList != null)
			mStyleList.onLocaleChanged();
	}
}
