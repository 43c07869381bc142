package com.privenex.polarisoffice5.panel;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;

/**
 * Arrange panel of several selected objects: align them to each other and distribute them. The
 * arrange kit shows the groups that fit a multiple selection in this document type.
 */
public class EditPanelMultiArrange extends EditPanelContentBase implements LocaleChangeListener
{
	private PanelKitArrange mArrange;

	public EditPanelMultiArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_multi_arrange);

		super.setAncherText(R.id.anchor_arrange, 0, 0, 0, 0);
		super.setAncherTextRes(R.string.dm_arrange, 0, 0, 0, 0);

		mArrange = (PanelKitArrange)findViewById(R.id.imageFormatArrange);
		// The kit is set up for the multi-object panel before cmdUI asks it to refresh.
		mArrange.initLayer(mEbva, mCmd, EditPanelMain.EDIT_PANEL_TYPE_MULTI);

		mEditScrollView.addSubTitle(findViewById(R.id.anchor_arrange));

		cmdUI();
	}

	@Override
	public void cmdUI()
	{
		mArrange.cmdUI();
	}

	@Override
	public void onLocaleChanged()
	{
		super.onLocaleChanged();

		// If the kit has not been found yet, only the base panel is updated.
		if (mArrange != null)
			mArrange.onLocaleChanged();
	}
}
