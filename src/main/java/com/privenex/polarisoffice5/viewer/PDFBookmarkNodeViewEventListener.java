/*
 * Handles clicks and touches for a bookmark node's expand icon and item indicator, found by view
 * id, whose tag holds the owning node view. The expand icon toggles its node on click and shows a
 * pressed or normal open/closed image on touch. The indicator runs the bookmark action: type 3
 * with a URL opens it with ACTION_VIEW, type 0 jumps through the engine, and either one finishes
 * the node's activity; other types do nothing.
 */
package com.privenex.polarisoffice5.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class PDFBookmarkNodeViewEventListener implements View.OnClickListener, View.OnTouchListener {
	@Override
	public void onClick(View v) {
		
		switch( v.getId() )
		{
		case R.id.expand_icon:
			{
				// The tag is the node view set in createNodeView.
				TreeNodeView 	nodev = (TreeNodeView)v.getTag();
				if( nodev.isExpanded() == true )
					nodev.Collapse();
				else
					nodev.Expand();

			}
			break;
		case R.id.toc_item_indicator:
			{
				PDFBookmarkTreeNodeView 	nodev = (PDFBookmarkTreeNodeView)v.getTag();
				EV.PDF_BOOKMARK_LIST_ITEM 	item = nodev.getData();
				if(item.BookmarkType == 3 && item.szURL != null){
					String url = item.szURL;

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));

					// If no app handles the URL, the exception is dropped and the activity still
					// finishes.
					try {
						v.getContext().startActivity(intent);
					} catch (ActivityNotFoundException e) {
					}

				}else if(item.BookmarkType == 0){

					EvInterface.getInterface().IGotoPDFBookmark(item.item);
				}
				else{
					break;
				}

				v.invalidate();
        
				nodev.getActivity().finish();
			}
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		switch( v.getId() )
		{
		case R.id.toc_item_indicator:
			switch( event.getAction() )
			{
			case MotionEvent.ACTION_DOWN:
				{
					// The pressed look is set by hand here on touch down.
					v.setPressed( true );
				}
				break;
			case MotionEvent.ACTION_UP:
				{
					v.setPressed( false );
					PDFBookmarkTreeNodeView 	nodev = (PDFBookmarkTreeNodeView)v.getTag();
					EV.PDF_BOOKMARK_LIST_ITEM 	item = nodev.getData();
					// The action runs on touch release; the release is then consumed so onClick
					// does not run a second time for the same tap.
					if(item.BookmarkType == 3 && item.szURL != null){
						String url = item.szURL;

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));

						try {
							v.getContext().startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}

					}else if(item.BookmarkType == 0){

						EvInterface.getInterface().IGotoPDFBookmark(item.item);
					}
					else{
						break;
					}
					v.invalidate();
        
					nodev.getActivity().finish();
					return true;
				}
			case MotionEvent.ACTION_CANCEL:
				// A cancelled touch only clears the pressed look and runs no action.
				v.setPressed( false );
				break;
			}
			break;
		case R.id.expand_icon:
			// Only nodes with children swap icon images; a leaf's icon is left as it is.
			if( ((TreeNodeView)v.getTag()).hasChild() )
			{
				switch( event.getAction() )
				{
				case MotionEvent.ACTION_DOWN:
					if( ((TreeNodeView)v.getTag()).isExpanded() )
						((ImageView)v).setImageResource( R.drawable.toc_btn_opened_pressed );
					else
						((ImageView)v).setImageResource( R.drawable.toc_btn_closed_pressed );
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The image restored here matches the state before onClick runs, and Expand or
					// Collapse then replace it after the toggle.
					if( ((TreeNodeView)v.getTag()).isExpanded() )
						((ImageView)v).setImageResource( R.drawable.toc_btn_opened );
					else
						((ImageView)v).setImageResource( R.drawable.toc_btn_closed );
					break;
				}
			}
			break;
		}
		// Returning false lets the view's normal click handling go on, so onClick still fires for
		// expand-icon taps and for indicator releases that took no action.
		return false;
	}

}
