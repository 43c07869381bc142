/*
 * Builds the arrange panel that reorders, wraps and aligns the selected object. When the document
 * type is 1 it shows object order, text wrapping and alignment buttons; otherwise the wrapping
 * button is hidden and its field stays null. Each button posts a message to mHandler with the
 * chosen item in arg1, and the handler maps that item to an engine command through mCmd. cmdUI
 * works the other way: it reads the engine's wrap type, selects the matching wrapping item, and
 * enables or disables the order and align buttons to match.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

public class EditPanelGroupArrange extends EditPanelContentBase implements LocaleChangeListener, E.EV_IMAGE_MASK, E.EV_FRAME_ALIGN_TYPE, E.EV_DOCTYPE
{
	private PanelButtonImage mObjectOrder;
	private PanelButtonImage mTextWrapping;
	private PanelButtonImage mObjAlign;
	
	/**
	 * Message codes tie each button to its handler branch; the button passes the 1-based item it
	 * picked in msg.arg1.
	 */
	private final int HANDLER_OBJ_ORDER		= 1;
	private final int HANDLER_TEXTWARPPING	= 2;
	private final int HANDLER_OBJ_ALIGN	  	= 3;
	
	/**
	 * Decides whether the text wrapping button is built; when false, mTextWrapping stays null for
	 * the life of the panel.
	 */
	private boolean 	mbWord = false;
	
	public EditPanelGroupArrange(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{
		super(ebva, cmd, R.layout.panel_edit_group_arrange);
		
		// doc type 1 is a word document
		if( 1 == ebva.getDocType() ){
			mbWord = true;
		}
		if( mbWord )
		{
			// arrange
			mObjectOrder = (PanelButtonImage)findViewById(R.id.object_order);
			mObjectOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
			mObjectOrder.addHandler(mHandler, HANDLER_OBJ_ORDER);
			mObjectOrder.setButtonLeft(6);
			mObjectOrder.clearSelection();			
			
			// text wrapping
			mTextWrapping = (PanelButtonImage)findViewById(R.id.arrange_textwrapping);
			mTextWrapping.initImageTitle(5, true, R.array.imageformat_text_wrap, R.string.dm_arrange_wrap);
			mTextWrapping.addHandler(mHandler, HANDLER_TEXTWARPPING);
			mTextWrapping.setButtonLeft(6);
			mTextWrapping.clearSelection();			
			
			// object align
			mObjAlign = (PanelButtonImage)findViewById(R.id.object_align);
			mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_arrange_align, true);
			mObjAlign.addHandler(mHandler, HANDLER_OBJ_ALIGN);
			mObjAlign.clearSelection();			
		}
		else
		{
			// Only the wrapping button is hidden here, so mTextWrapping is never assigned, and
			// cmdUI checks it for null before using it.
			findViewById(R.id.arrange_textwrapping).setVisibility(View.GONE);
			
			mObjectOrder = (PanelButtonImage)findViewById(R.id.object_order);
			mObjectOrder.initImageTitle(4, true, R.array.imageformat_obj_order, R.string.dm_arrange_order);
			mObjectOrder.addHandler(mHandler, HANDLER_OBJ_ORDER);
			mObjectOrder.setButtonLeft(6);
			mObjectOrder.clearSelection();
			
			mObjAlign = (PanelButtonImage)findViewById(R.id.object_align);
			mObjAlign.initImageTitle(6, true, R.array.imageformat_align, R.string.dm_arrange_align, true);
			mObjAlign.addHandler(mHandler, HANDLER_OBJ_ALIGN);
			mObjAlign.clearSelection();			
		}

	}
	
	/**
	 * Maps the engine's wrap type to the wrapping button's selection index, which is one lower
	 * than the index setTextWrap takes for the same type. For example, engine type 3 gives 1, and
	 * setTextWrap(2) sends type 3. Any unlisted type returns -1.
	 */
	public int getTextWrap()
	{
		int nType = mEbva.mEvInterface.IGetTextWrapType();
		int temp = -1;
		
		// engine wrap type -> selection index of the text wrapping button
		switch( nType )
		{
			case 0:
				temp = 3;
				break;
			case 1:
				temp = 0;
				break;
			case 2:
				temp = 2;
				break;
			case 3:
				temp = 1;
				break;
			case 4:
				temp = 4;
				break;
		}
		return temp;
	}
	
	/**
	 * Item numbers outside 1 to 4 send nothing to the engine.
	 */
	public void setObjectOrder(int type)
	{
		switch( type )
        {
            case 1: // Bring to Front
            	mCmd.SetObjPos(91, 3);
                break;
            case 2: // Send to Back
            	mCmd.SetObjPos(91, 1);
                break;
            case 3: // Send backward
            	mCmd.SetObjPos( 91, 2 );
                break;
            case 4: // Send forward
            	mCmd.SetObjPos( 91, 4 );
                break;
        }
	}

	/**
	 * Item 1 is the only choice that disables the order and align buttons; every other listed item
	 * enables them again. cmdUI applies the same rule when it reads the state back, so the two
	 * must change together. Unlisted indices change nothing.
	 */
	public void setTextWrap(int nIndex)
	{
		switch( nIndex )
		{
			case 1:		// in Front of Text;
				mCmd.SetTextWrapType( 90, 1 );
				mObjectOrder.setAllEnable(false);
				mObjAlign.setAllEnable(false);
				break;
			case 2:		// Behind Text
				mCmd.SetTextWrapType( 90, 3 );
				mObjectOrder.setAllEnable(true);
				mObjAlign.setAllEnable(true);
				break;
			case 3:		// Square
				mCmd.SetTextWrapType( 90, 2 );
				mObjectOrder.setAllEnable(true);
				mObjAlign.setAllEnable(true);
				break;
			case 4:		// Tight
				mCmd.SetTextWrapType( 90, 0 );
				mObjectOrder.setAllEnable(true);
				mObjAlign.setAllEnable(true);
				break;
			case 5:		// Top & Bottom
				mCmd.SetTextWrapType( 90, 4 );
				mObjectOrder.setAllEnable(true);
				mObjAlign.setAllEnable(true);
				break;
		}
	}
	
	public void setObjectAlign(int nIndex)
	{
		switch ( nIndex )
        {
             case 1: // Left
            	 mCmd.SetMultiObjectAlign(93, 1);
                 break;
             case 2: // Center
            	 mCmd.SetMultiObjectAlign(93, 2);
                 break;
             case 3: // Right
            	 mCmd.SetMultiObjectAlign(93, 3);
                 break;
             case 4: // Top
            	 mCmd.SetMultiObjectAlign(92, 4);
                 break;
             case 5: // Middle
            	 mCmd.SetMultiObjectAlign(92, 5);
                 break;
             case 6: // Bottom
            	 mCmd.SetMultiObjectAlign(92, 6);
                 break;
        }
	}
	
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch( msg.what )
			{
				// Order and align selections are cleared right away, so they act as one-shot
				// commands rather than showing a state.
				case HANDLER_OBJ_ORDER:
					mObjectOrder.clearSelection();
					setObjectOrder( msg.arg1 );
					break;
					
				// The wrapping selection is kept because it shows the object's current wrap state.
				case HANDLER_TEXTWARPPING:
					setTextWrap( msg.arg1 );
					break;
				
				case HANDLER_OBJ_ALIGN:
					mObjAlign.clearSelection();
					setObjectAlign( msg.arg1 );
					break;
			}
		}		
	};

	/**
	 * Refreshes the panel from the engine. Because order is a one-shot command, its selection is
	 * cleared on every refresh.
	 */
	@Override
	public void cmdUI()
	{
		mObjectOrder.clearSelection();
		
		int nTextWarp = getTextWrap();
		if (mTextWrapping != null)
		{
			mTextWrapping.setSelection(nTextWarp);
		}
		
		// A result of 0 pairs with setTextWrap(1), the only case that disables order and align. An
		// unknown type (-1) falls into the enabled branch.
		if (nTextWarp == 0)
		{
			mObjectOrder.setAllEnable(false);
			mObjAlign.setAllEnable(false);
		}
		else
		{
			mObjectOrder.setAllEnable(true);
			mObjAlign.setAllEnable(true);
		}
	}
	
}
