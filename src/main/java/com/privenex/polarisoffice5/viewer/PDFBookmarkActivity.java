/*
 * Shows the document's bookmark tree under a title bar, or an image and a "no items" text when
 * Attach reports no top-level rows. Keys drive the tree. Up and down move a highlight through the
 * visible nodes via prevItem and nextItem and scroll so the highlighted indicator stays in view.
 * Right and left expand or collapse the highlighted node. Enter opens the bookmark's link or jumps
 * to its target and closes the screen. currItem and selectChild carry the highlight between key
 * presses, with selectChild indexing the top-level rows.
 */
package com.privenex.polarisoffice5.viewer;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseSwitchableActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class PDFBookmarkActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT {
	private EvInterface mEvInterface = null;
	/**
	 * Found only when the tree is empty, which is the only case in which onLocaleChange uses it.
	 */
	TextView				noTocText = null;
	/**
	 * Number of top-level rows returned by Attach; 0 disables every key action below.
	 */
	int						nCount = 0;
	/**
	 * Index of the top-level row that holds the highlight; it stays -1 until the first arrow key.
	 */
	int 					selectChild = -1;
	/**
	 * Highlighted node, or null before the first up or down key.
	 */
	PDFBookmarkTreeNodeView currItem = null;
	PDFBookmarkTreeView		treeView = null;

	/**
	 * The switch has no cases, so any message sent here is ignored.
	 */
	Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage( Message msg )
		{
			switch( msg.what )
			{
			}
		}
	};

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	
		nCount=0;
		mEvInterface = EvInterface.getInterface();
		setContentView( R.layout.toc_treeview );		

		mActionTitleBar = new ActionTitleBar( this, R.id.actiontitlebar_layout );

		mActionTitleBar.setTitle( R.string.dm_PDFBookmark_title );
		mActionTitleBar.show();
		
		treeView 	= (PDFBookmarkTreeView)findViewById(R.id.toc_tree_view);
        // Attach fills the tree view and returns the count of top-level rows, which decides
        // between the tree and the empty-state views.
        nCount		= treeView.Attach( this );
		
		if( nCount != 0 )
			treeView.setVisibility( View.VISIBLE );
		else
		{
			ImageView noTocImg = (ImageView)findViewById(R.id.no_toc_img);
			noTocImg.setImageResource( R.drawable.img_no_toc );
			noTocImg.setVisibility( View.VISIBLE );
			noTocText = (TextView)findViewById(R.id.no_toc_text);
			noTocText.setText( R.string.dm_no_TOC_item );
			noTocText.setVisibility( View.VISIBLE );
		}

	}
	
	@Override
	protected void onDestroy()
	{
		Utils.unbindDrawables( findViewById( R.id.pdf_toc_rootview ) );
        super.onDestroy();
	}

	/**
	 * The first call highlights the first top-level row. Later calls ask the current node for its
	 * next item, and when that returns null they move to the next top-level row, clamped at the
	 * last row. For example, with nCount 3 and selectChild 1, a null result sets selectChild to 2
	 * and highlights the third row.
	 */
	public void nextItem()
    {
		PDFBookmarkTreeNodeView tmpItem = currItem;
    	if( currItem == null )
		{
			selectChild = 0;
        	currItem = (PDFBookmarkTreeNodeView)((LinearLayout)(treeView.getChildAt(0))).getChildAt(0);
		}
    	else if( currItem != null )
		{
			currItem = currItem.nextItem();
        	if( currItem == null && selectChild < nCount )
			{
				selectChild++;
        		if( selectChild >= nCount )
        			selectChild = nCount-1;
        		currItem = (PDFBookmarkTreeNodeView)((LinearLayout)(treeView.getChildAt(0))).getChildAt( selectChild );
			}
			
			
		}
    	
    	
    	// If no target was found, the old highlight is kept. The target's own child cursor is
    	// reset to -1, so its next nextItem starts at child 0.
    	if( currItem == null )
			currItem = tmpItem;
    	if( currItem != null )
			currItem.selectChild = -1;

		
		// The old indicator is deselected only when the highlight actually moved.
		if( tmpItem != null && tmpItem != currItem )
        	tmpItem.findViewById( R.id.toc_item_indicator ).setSelected( false );
		
    	currItem.findViewById( R.id.toc_item_indicator ).setSelected( true );
    }
    /**
     * Mirrors nextItem. When the node's prevItem hands back the same node, it was already the
     * first child, so the highlight climbs to the enclosing node. A null result steps to the
     * previous top-level row, clamped at 0.
     */
    public void prevItem()
    {
		PDFBookmarkTreeNodeView tmpItem = currItem;
    	if( currItem == null )
		{
			selectChild = 0;
        	currItem = (PDFBookmarkTreeNodeView)((LinearLayout)(treeView.getChildAt(0))).getChildAt(0);
		}
    	else if( currItem != null )
		{
			currItem = currItem.prevItem();
			
			// The view four levels up is an enclosing node only for nested nodes; the class-name
			// check separates them from top-level rows.
			if( currItem != null && currItem == tmpItem && currItem.getParent().getParent().getParent().getParent().getClass().getName().equals( PDFBookmarkTreeNodeView.class.getName() ) )
				currItem = (PDFBookmarkTreeNodeView)currItem.getParent().getParent().getParent().getParent();
			

        	if( currItem == null && selectChild >= 0 )
			{
				selectChild--;
        		if( selectChild < 0 )
        			selectChild = 0;
        		currItem = (PDFBookmarkTreeNodeView)((LinearLayout)(treeView.getChildAt(0))).getChildAt( selectChild );
			}
		}
    	
    	
    	if( currItem == null )
			currItem = tmpItem;
    	if( currItem != null )
			currItem.selectChild = -1;
		
		if( tmpItem != null && tmpItem != currItem )
        	tmpItem.findViewById( R.id.toc_item_indicator ).setSelected( false );
		
    	currItem.findViewById( R.id.toc_item_indicator ).setSelected( true );
    }
    
    @Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
    	switch( keyCode )
    	{
    	case KeyEvent.KEYCODE_DPAD_UP:
    		{
    			if( nCount != 0 )
    			{
			    	prevItem();
			    	
			    	// After moving up, the tree scrolls by the gap when the indicator's top is
			    	// above the tree's top; a tree top of 100 and an item top of 60 give
			    	// scrollBy(0, -40).
			    	int[] location = new int[2]; 
			        treeView.getLocationOnScreen( location );
			        int treeViewTop = location[1];

			        currItem.findViewById( R.id.toc_item_indicator ).getLocationOnScreen( location );
			        int currItemTop = location[1];
			        
			        if( treeViewTop > currItemTop )
			        	treeView.scrollBy( 0, currItemTop - treeViewTop );
			        
			        return true;
    			}

    		}
    		break;
    	case KeyEvent.KEYCODE_DPAD_DOWN:
    		{
    			if( nCount != 0 )
    			{
			        nextItem();

			        // The same on the bottom edge: a tree bottom of 800 and an indicator bottom of
			        // 850 scroll down by 50.
			        int[] location = new int[2]; 
			        treeView.getLocationOnScreen( location );
			        int treeViewBottom = location[1] + treeView.getHeight();
			        
			        currItem.findViewById( R.id.toc_item_indicator ).getLocationOnScreen( location );
			        int currItemBottom  = location[1] + currItem.findViewById( R.id.toc_item_indicator ).getHeight();
			        if( treeViewBottom < currItemBottom  )
			        	treeView.scrollBy( 0, currItemBottom - treeViewBottom );

			        return true;
    			}
    		}
    		break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			{
				if( nCount != 0 && currItem != null )
					currItem.Expand();
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			{
				if( nCount != 0 && currItem != null )
					currItem.Collapse();
			}
			break;
		// Enter runs the same action as tapping the indicator.
		case KeyEvent.KEYCODE_ENTER:
			{
				if( nCount != 0 && currItem != null )
				{
					LinearLayout 				rootv = (LinearLayout)treeView.getChildAt( 0 );

					PDFBookmarkTreeNodeView 	nodev = currItem;
					EV.PDF_BOOKMARK_LIST_ITEM 	item = nodev.getData();

					// Type 3 with a URL opens in a viewing app and type 0 jumps within the
					// document. Any other type breaks out, leaves the screen open and falls
					// through to super.onKeyUp.
					if(item.BookmarkType == 3 && item.szURL != null){
						String url = item.szURL;

						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));

						// If no app can open the URL, the exception is dropped and the screen
						// still closes.
						try {
							rootv.getContext().startActivity(intent);
						} catch (ActivityNotFoundException e) {
						}

					}else if(item.BookmarkType == 0){

						EvInterface.getInterface().IGotoPDFBookmark(item.item);
					}
					else{
						break;
					}
					rootv.invalidate();
        
					finish();
					return true;
				}
			}
			break;
		}

    	return super.onKeyUp( keyCode, event );
    }
    
	

	/**
	 * Reapplies the localized title, and the empty-tree text when the tree is empty.
	 */
	@Override
	public void  onLocaleChange( int nLocale )
	{
		setTitle( R.string.dm_PDFBookmark_title );
		if( nCount == 0 )
			noTocText.setText( R.string.dm_no_TOC_item );
	}

}
