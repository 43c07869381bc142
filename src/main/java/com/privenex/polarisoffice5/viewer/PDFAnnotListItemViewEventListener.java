/*
 * Handles taps on a list row. Outside delete mode it sends the engine to the row's annotation and
 * closes the list activity; in delete mode it refreshes the checked count. Each handled view's tag
 * is its row, whose activity is cast to PDFAnnotListActivity.
 */
package com.privenex.polarisoffice5.viewer;

import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class PDFAnnotListItemViewEventListener implements View.OnClickListener,View.OnTouchListener{

	@Override
	public void onClick(View v) {
		
		switch(v.getId())
		{
		case R.id.annot_item_indicator:
		{
		    	PDFAnnotListItemView itemv = (PDFAnnotListItemView)v.getTag();
				if(((PDFAnnotListActivity)itemv.getActivity()).llBtnView != null 
						&& ((PDFAnnotListActivity)itemv.getActivity()).llBtnView.getVisibility() == View.VISIBLE){
					//삭제모드임
				}
				else				
				{
			    	EV.PDF_ANNOT_ITEM item = itemv.getData();
			    	EvInterface.getInterface().IGotoAnnotation(0, item.nType,item.nPageNum, item.nIndex,item.rect[0],item.rect[1],item.rect[2],item.rect[3], false);
					v.invalidate();
					itemv.getActivity().finish();
				}
			break;
		}
		// The checkbox has already toggled itself when the click arrives, so only the title count
		// and the delete button state are refreshed.
		case R.id.annot_check:
		{
	    	PDFAnnotListItemView itemv = (PDFAnnotListItemView)v.getTag();
	    	((PDFAnnotListActivity)itemv.getActivity()).onSelectAnnotItem();
	    	break;
		}
		}
	}
	
	
	/**
	 * Shows the indicator as pressed on down and clears that on up or cancel. On up it either
	 * toggles the row's checkbox in delete mode or jumps to the annotation.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch(v.getId())
		{
		case R.id.annot_item_indicator:
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				v.setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
			{
				v.setPressed(false);
				PDFAnnotListItemView itemv = (PDFAnnotListItemView)v.getTag();
				if(((PDFAnnotListActivity)itemv.getActivity()).llBtnView != null 
						&& ((PDFAnnotListActivity)itemv.getActivity()).llBtnView.getVisibility() == View.VISIBLE){
					//삭제모드임
					((CheckBox)v.findViewById(R.id.annot_check)).setChecked(((CheckBox)v.findViewById(R.id.annot_check)).isChecked() ? false : true);
					((PDFAnnotListActivity)itemv.getActivity()).onSelectAnnotItem();
				}
				else				
				{
				    	EV.PDF_ANNOT_ITEM item = itemv.getData();
				    	EvInterface.getInterface().IGotoAnnotation(0, item.nType,item.nPageNum, item.nIndex,item.rect[0],item.rect[1],item.rect[2],item.rect[3], false);
						v.invalidate();
						itemv.getActivity().finish();
				}
				break;
			}
			case MotionEvent.ACTION_CANCEL:
				v.setPressed(false);
			}
			break;
		}
		// Returning false lets the view's own touch handling run after this one.
		return false;
	}

}
