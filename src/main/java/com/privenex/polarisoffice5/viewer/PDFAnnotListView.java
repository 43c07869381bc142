/*
 * Shows a vertically scrolling list of PDF annotation summaries, one item view per annotation read
 * from the engine. Attach rebuilds the single vertical container that holds the item views.
 * getSelectCount, deleteSelectedAnnotation, setSelectAll and setDeleteMode then walk that
 * container's items through their select buttons. Attach hands mActivity to each item, so setView
 * should run first if items need the activity. Up and down D-pad presses are consumed here, so the
 * scroll view does not act on them.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

/**
 * PDF Annotations를 요약해서 보여주는 리스트를 구현한다. (scroll view)
 * @see PDFAnnotListItemView 
 */

public class PDFAnnotListView extends ScrollView  {
	
	/**
	 * Activity handed to every item view built by Attach; it stays null until setView stores one.
	 */
	Activity mActivity = null;
	
	/**
	 * The scroll view's only child, which holds every item view; while it is null the selection
	 * methods return 0 or do nothing.
	 */
	LinearLayout rootv = null;
	
	public PDFAnnotListView(Context context) {
		super(context);
	}
	
	public PDFAnnotListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true for up/down key-downs stops ScrollView from scrolling or moving focus on
		// them; every other key takes the default path.
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				return true;
			default:
				break;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * A ScrollView may hold only one direct child, so old content is removed before the empty
	 * vertical container is added; the method always returns true.
	 */
	public boolean	setView( Activity a_activity ) {
		mActivity = a_activity;
		if(this.getChildCount() > 0){
			this.removeAllViews();
		}
		rootv = new LinearLayout(this.getContext());
		rootv.setOrientation(LinearLayout.VERTICAL);
		this.addView(rootv);
		
		return true;
	}
	
	/**
	 * Converts density-independent pixels to pixels for this display; for example, 10 dip at
	 * density 2.0 gives 20.
	 */
	public float dipToPx(float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, getResources().getDisplayMetrics());
	}

	/**
	 * Rebuilds the list from scratch and returns nAnnotCnt unchanged, even when an index yields no
	 * item view. The same engine item object is refilled for each index before it is passed to
	 * createItemView.
	 */
	public int	Attach( int nAnnotCnt ) {


		if(this.getChildCount() > 0){
			this.removeAllViews();
		}
		
		rootv = new LinearLayout(this.getContext());
		rootv.setOrientation(LinearLayout.VERTICAL);

		int	nCount = nAnnotCnt;
		EV.PDF_ANNOT_ITEM item = EvInterface.getInterface().EV().getPdfAnnotationListItem();
		for( int i = 0; i < nCount; i++) {
			EvInterface.getInterface().IGetPDFAnnotationListItem( i, item );
			if(item != null){
				PDFAnnotListItemView itemv =
						PDFAnnotListItemView.createItemView(this.getContext(), R.layout.annot_list_item_view, item, mActivity);
				itemv.setVisibility(View.VISIBLE);
				rootv.addView(itemv);
			}
		}

		// The container is added only after it is filled, so the scroll view receives the complete
		// list at once.
		this.addView(rootv);
		
		return	nCount;
	}
	
	/**
	 * Every child of rootv is cast to PDFAnnotListItemView, which holds because Attach adds only
	 * those.
	 */
	public int getSelectCount(){
		
		if(rootv==null)
			return 0;
		
		int nSelectCount = 0;		
		int nChild = rootv.getChildCount();
		for(int i=0;i<nChild;i++){
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			if(itemv.getSelectBtn().isChecked())
				nSelectCount++;			
		}
		return nSelectCount;
	}
	
	/**
	 * Only the engine is asked to remove the checked annotations; the item views stay in the list
	 * until Attach rebuilds it.
	 */
	public void deleteSelectedAnnotation(){
		
		if(rootv==null)
			return;

		int nChild = rootv.getChildCount();
		for(int i=0;i<nChild;i++){
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			if(itemv.getSelectBtn().isChecked())
				EvInterface.getInterface().IRemovePDFAnnotation(itemv.getData().AnnotItem);
		}
	}
	
	/**
	 * Toggles the selection: if any item is unchecked, all become checked, otherwise all become
	 * unchecked. For example, three items with one unchecked end with all three checked, and a
	 * second call unchecks all three.
	 */
	public void setSelectAll(){
		
		if(rootv==null)
			return;
		
		int nChild = rootv.getChildCount();
		boolean bChecked = false;
		for(int i=0;i<nChild;i++){
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			if(!itemv.getSelectBtn().isChecked()){
				bChecked = true;
				break;
			}
		}				

		for(int i=0;i<nChild;i++){
			PDFAnnotListItemView itemv = (PDFAnnotListItemView)rootv.getChildAt(i);
			itemv.getSelectBtn().setChecked(bChecked);
		}		
	}
	
	/**
	 * The checks are cleared whether delete mode is turned on or off, so each mode change starts
	 * with nothing selected.
	 */
	public void setDeleteMode(boolean bOn){
		if(rootv==null)
			return;
		int nChild = rootv.getChildCount();
		int Mode = bOn?View.VISIBLE:View.GONE;
		for(int i=0;i<nChild;i++){
			((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setVisibility(Mode);
			((PDFAnnotListItemView)rootv.getChildAt(i)).getSelectBtn().setChecked(false);
		}
	}


}
