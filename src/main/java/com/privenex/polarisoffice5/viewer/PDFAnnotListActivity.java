/*
 * Shows the PDF annotations the engine reports and lets the user either jump to one or switch to a
 * delete mode where rows are checked and removed. The engine is asked for the count through
 * IGetPDFAnnotationCount, and its answer arrives in OnPDFAnnotationCount. That callback calls
 * attach to rebuild the rows and title, then posts a message that dismisses the progress dialog
 * shown in onResume. Delete mode exists only as llBtnView being visible, and the key handlers, the
 * back key, the title-bar button and the row listener all test that visibility. Keyboard focus
 * moves between the title-bar button, the delete button and the rows through currItem and
 * selectChild.
 */
package com.privenex.polarisoffice5.viewer;

import android.app.Dialog;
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
import com.privenex.office.evengine.EvListener;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.DlgFactory;

public class PDFAnnotListActivity extends BaseSwitchableActivity implements EvBaseE.EV_ACTIONBAR_EVENT,	EvBaseE.PopupDialogEventType, EvListener.PdfAnnotListener{
	
	/**
	 * Cached in onCreate; onResume registers this activity as the annotation listener through it.
	 */
	private EvInterface mEvInterface = null;
	ImageView	noTocImg = null;
	TextView	noTocText = null;
	/**
	 * Its visibility is the delete-mode flag: VISIBLE while deleting, GONE otherwise.
	 */
	LinearLayout llBtnView = null;//취소, 전체선택 버튼
	LinearLayout llDelBtn = null;//삭제 버튼
	
	PDFAnnotListView treeView = null;
	/**
	 * Row holding keyboard focus, or null when focus is on the title-bar button or the delete
	 * button.
	 */
	PDFAnnotListItemView currItem = null;
	/**
	 * Index of currItem among the rows, or -1 when no row has focus.
	 */
	int			selectChild = -1;
	/**
	 * Count last passed to attach; it bounds keyboard navigation and appears in the title.
	 */
	int			nCount;
	
	
	/**
	 * Number of checked rows as read by the last onSelectAnnotItem.
	 */
	int nCountCheckItem = 0;
	protected static final int HANDLE_MODE_CLOSE_DIALOG = 3;
	/**
	 * Bundle key under which the id of the dialog to dismiss travels to mHandler.
	 */
	protected static final String dialogId = new String("DIALOG_ID");
	
	@Override
	protected Dialog onCreateDialog(int id, Bundle aArgs)
	{
		Dialog dlg;
		
		switch (id)
		{
			// Id 10 is the progress dialog shown in onResume and dismissed through
			// HANDLE_MODE_CLOSE_DIALOG.
			case 10 : 	
				dlg = DlgFactory.getInstance().createSearchProgressDlg(this);
				break;
				
			default:
				dlg = super.onCreateDialog( id, aArgs );
		}
		
		return dlg;
	}
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        nCount = 0;
        
        mEvInterface = EvInterface.getInterface();
        
        setContentView(R.layout.annot_listview);
        
        llBtnView = (LinearLayout)findViewById(R.id.annot_ll_btn);
        
        llDelBtn = (LinearLayout)findViewById(R.id.annot_btn_delete);
        
        // Deletes the checked rows, then asks the engine for a fresh count so that attach rebuilds
        // the list, then leaves delete mode.
        llDelBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				treeView.deleteSelectedAnnotation();//선택된거 삭제
				EvInterface.getInterface().IGetPDFAnnotationCount();//다시 읽기
				
				treeView.setDeleteMode(false);
				llBtnView.setVisibility(View.GONE);
			}
		});
        
        treeView = (PDFAnnotListView)findViewById(R.id.annot_list_view);
        
        mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 2, 86);
        
        // The title bar is set up only if the list view accepts this activity; the title reads (0)
        // until the engine reports a count.
        if(treeView.setView(this))
        {
        	mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
		    mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + "("+nCount+")");
		    mActionTitleBar.getImageButton().setFocusable(false);
		    mActionTitleBar.show();
        }

		// The empty-state placeholder stays shown until attach reports at least one annotation.
		noTocImg = (ImageView)findViewById( R.id.no_annot_img );
		noTocImg.setImageResource( R.drawable.img_no_toc );
		noTocImg.setVisibility( View.VISIBLE );
		
		noTocText = (TextView)findViewById( R.id.no_annot_text );
		noTocText.setText( this.getApplicationContext().getResources().getString( R.string.dm_annot_list_no_annot ));
		noTocText.setVisibility( View.VISIBLE );
		
		// The title-bar button stays disabled until attach sees a non-zero count, so delete mode
		// cannot be entered on an empty list.
		mActionTitleBar.setButtonEnabled(false);
		
        // The reply to this request comes back through OnPDFAnnotationCount.
        EvInterface.getInterface().IGetPDFAnnotationCount();
    }
	@Override
	protected void onDestroy(){
		Utils.unbindDrawables(findViewById(R.id.pdf_annotlist_rootview));
		super.onDestroy();
	}
    
    /**
     * Runs with each count the engine reports; it rebuilds the rows through treeView.Attach and
     * resets the title to the title text plus the count in parentheses, such as (3) for three
     * annotations.
     */
    public void attach(int nAnnotCnt)
    {
    	nCount = nAnnotCnt;
    	treeView.Attach(nCount);
    	
    	mActionTitleBar.setButtonImage_ex(R.drawable.fm_manage_button_delete, R.string.po_menu_item_delete);
	    mActionTitleBar.setTitle(getText(R.string.dm_PDFAnnotList_title) + "("+nCount+")");
	    mActionTitleBar.show();
	    
    	// A non-zero count hides the placeholder and enables the title-bar button; zero looks up
    	// the placeholder views again, shows them, and disables the button.
    	if(nCount != 0)
    	{
    		noTocImg.setVisibility(View.INVISIBLE);
			noTocText.setVisibility(View.INVISIBLE);
			mActionTitleBar.setButtonEnabled(true);
    	}
    	else
    	{
        	//TOC가 없을 경우 보여지는 내용
    		noTocImg = (ImageView)findViewById( R.id.no_annot_img );
			noTocImg.setImageResource( R.drawable.img_no_toc );
			noTocImg.setVisibility( View.VISIBLE );
			
			noTocText = (TextView)findViewById( R.id.no_annot_text );
			noTocText.setText( this.getApplicationContext().getResources().getString( R.string.dm_annot_list_no_annot ));
			noTocText.setVisibility( View.VISIBLE );
	        
			mActionTitleBar.setButtonEnabled(false);
    	}
    }
    
    /**
     * Down events for up, down and tab are swallowed so that navigation happens only once, in
     * onKeyUp; space and enter only show the pressed state of the focused row's checkbox while in
     * delete mode.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean bResult = true;
    	
    	if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
    			//wheel영역
    			switch(keyCode){
    			case KeyEvent.KEYCODE_DPAD_UP:
    			case KeyEvent.KEYCODE_DPAD_DOWN:
    			case KeyEvent.KEYCODE_TAB:
    				return bResult;

    			case KeyEvent.KEYCODE_SPACE:
    			case KeyEvent.KEYCODE_ENTER:
    				if (currItem != null && llBtnView.getVisibility() == View.VISIBLE) {
    					currItem.getSelectBtn().setPressed(true);
    				}
    				return bResult;
                }
		}
    	bResult = super.onKeyDown(keyCode, event);
    	return bResult;
    }
    
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
    	boolean bResult = true;
    	
    	if(event.getAction() == KeyEvent.ACTION_UP)
    	{
    		// With no rows there is nothing to navigate, so every key gets the default handling.
    		if(nCount <= 0)
    			return super.onKeyUp(keyCode, event);
    		// Any key other than enter or space takes the highlight off the delete button.
    		if(llDelBtn.isSelected() == true)
    		{
    			if(keyCode != KeyEvent.KEYCODE_ENTER && keyCode !=KeyEvent.KEYCODE_SPACE){
    				llDelBtn.setSelected(false);
    			}
    		}
    		
    		switch(keyCode)
    		{
    		case KeyEvent.KEYCODE_DPAD_DOWN:
    			nextItem();
    			break;
    		case KeyEvent.KEYCODE_DPAD_UP:
    			prevItem();
    			break;
    		case KeyEvent.KEYCODE_ENTER:
    		case KeyEvent.KEYCODE_SPACE :
    			// With no focused row, enter acts on whichever is highlighted: the delete button
    			// deletes, the title-bar button behaves as if clicked.
    			if(currItem == null)
    			{
    				if(llDelBtn.isSelected() == true)
    				{
    					//del선택
    					treeView.deleteSelectedAnnotation();//선택된거 삭제
    					EvInterface.getInterface().IGetPDFAnnotationCount();//다시 읽기
    					
    					treeView.setDeleteMode(false);
    					llBtnView.setVisibility(View.GONE);
    				}
    				else if(mActionTitleBar.getImageButton().isSelected())
    				{
						actionTitleBarButtonClick();
    				}
    			}
    			else
    			{
    				// In delete mode enter toggles the row's checkbox and refreshes the selection
    				// count; otherwise it sends the engine to the annotation and closes the list.
    				if(llBtnView.getVisibility() == View.VISIBLE)
    				{
    					currItem.getSelectBtn().setPressed(false);
    					currItem.getSelectBtn().setChecked(currItem.getSelectBtn().isChecked() ? false : true);
        				onSelectAnnotItem();
    				}
    				else
    				{
	    				EV.PDF_ANNOT_ITEM obj = currItem.getData();
		    			EvInterface.getInterface().IGotoAnnotation(0, obj.nType,obj.nPageNum, obj.nIndex,obj.rect[0],obj.rect[1],obj.rect[2],obj.rect[3], false);
		    			
		    			treeView.invalidate();
		    			this.finish();
    				}
    				
    			}
    			break;
    			
    		// The alt keys move focus from any row to the title-bar button.
    		case KeyEvent.KEYCODE_ALT_LEFT:
    		case KeyEvent.KEYCODE_ALT_RIGHT:
    			if(currItem != null)
    				currItem.setSelected(false);
    			
    			selectChild = -1;
    			currItem = null;
    			mActionTitleBar.getImageButton().setSelected(true);
    			break;
    		// Tab cycles title-bar button, then the delete button (only in delete mode and when
    		// enabled), then the first row, then back to the title-bar button.
    		case KeyEvent.KEYCODE_TAB:
    			if(mActionTitleBar.getImageButton().isSelected() == true)
    			{
    				if(llBtnView.getVisibility() == View.VISIBLE && llDelBtn.isEnabled() == true)
    				{
    					mActionTitleBar.getImageButton().setSelected(false);
    					llDelBtn.setSelected(true);
    					selectChild = -1;
    					currItem = null;
    				}
    				else
    				{
    					currItem = null;
    					nextItem();
    				}
    			}
    			else
    			{
    				if(currItem == null)
    				{
    					nextItem();
    				}
    				else
    				{
    					if(currItem != null)
    						currItem.setSelected(false);
    					
    					selectChild = -1;
    					currItem = null;
    					mActionTitleBar.getImageButton().setSelected(true);
    				}
    			}
    			break;
    			
    	    // Forward-delete acts as a press of the title-bar button when that button is enabled.
    	    case KeyEvent.KEYCODE_FORWARD_DEL:
    	    	if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled())
    	    	{	
    				actionTitleBarButtonClick();
    	    	}
    			break;
    	    default:
    	    	bResult = super.onKeyUp(keyCode, event);
    	    	break;
    		}
    	}
    	else
    	{
    		bResult = super.onKeyUp(keyCode, event);
    	}
    	return bResult;
    }
	
    @Override
    public void onLocaleChange(int nLocale) {
    	setTitle( R.string.dm_PDFAnnotList_title );
    	if(noTocText !=null)
    	{
    		noTocText.setText(this.getApplicationContext().getResources().getString( R.string.dm_annot_list_no_annot ));
    	}
	}
    
    @Override
    public void onBackPressed(){
    	
    	// Back first leaves delete mode and re-requests the count so attach rebuilds the list;
    	// only outside delete mode does it close the activity.
    	if(llBtnView.getVisibility() == View.VISIBLE)
    	{
			EvInterface.getInterface().IGetPDFAnnotationCount();//다시 읽기
			
			treeView.setDeleteMode(false);
			llBtnView.setVisibility(View.GONE);
    	}
    	else
    	{
			super.onBackPressed();
    	}
    }
    
    /**
     * Outside delete mode, the button enters delete mode: it swaps the icon, shows the selection
     * count and reveals the buttons. Inside delete mode it checks every row through setSelectAll
     * and refreshes the count.
     */
    public void actionTitleBarButtonClick(){
    	if(llBtnView.getVisibility() == View.VISIBLE)
    	{
    		treeView.setSelectAll();
    		onSelectAnnotItem();
    	}
    	else
    	{
    		mActionTitleBar.setButtonImage(R.drawable.title_ico_check);
    		onSelectAnnotItem();
    		llBtnView.setVisibility(View.VISIBLE);
    		treeView.setDeleteMode(true);
    	}
    }
    
    /**
     * Moves focus one row down. Rows are the children of treeView's first child, indexed by
     * selectChild. Past the last row, focus goes to the title-bar button if it is enabled, or else
     * wraps to row 0. For example, with nCount 3 and selectChild 2, the index becomes 3, so focus
     * goes to the button or back to row 0.
     */
    public void nextItem()
	{
		PDFAnnotListItemView selItem = currItem;
		if(mActionTitleBar.getImageButton().isSelected() == true)
		{
			mActionTitleBar.getImageButton().setSelected(false);
		}
		
		if(currItem == null)
		{
			selectChild = 0;
			currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		}
		else
		{
			selectChild++;
			if(selectChild >= nCount)
			{
				if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled() == true)
    			{
        			selectChild = -1;
    				currItem = null;
    				mActionTitleBar.getImageButton().setFocusable(true);
    			}
    			else
    			{
    				selectChild = 0;
        			currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
    			}
			}
			else
			{
				currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
			}
		}
		
		if(currItem == null)
		{
			mActionTitleBar.getImageButton().setSelected(true);
		}
		
		// Removes the highlight from the row that just lost focus.
		if(selItem != null && selItem != currItem)
		{
			selItem.setSelected(false);
		}
		else
		{
			mActionTitleBar.getImageButton().setSelected(false);
		}
		
		if(currItem != null)
			currItem.setSelected(true);
		
		// If the focused row's bottom edge, in screen coordinates, lies below the list's bottom,
		// the list scrolls down by the gap. For example, a list bottom of 800 and a row bottom of
		// 860 scroll by 60.
		int[] location = new int[2];
		treeView.getLocationOnScreen(location);
		int top = location[1];
		int bottom = location[1] + treeView.getHeight();
		int selTop = location[1];
		if(currItem != null)
		{
			currItem.getLocationOnScreen(location);
			selTop = location[1] + currItem.getHeight();
		}
		if(bottom < selTop)
			treeView.scrollBy(0, selTop - bottom);
		else if(location[1] < top)
			treeView.scrollBy(0, location[1] - top);
	}
    
    /**
     * Mirrors nextItem going up: with no focused row it starts at row nCount-1, and before row 0
     * it goes to the title-bar button if enabled, or else wraps to the last row.
     */
    public void prevItem()
	{
		PDFAnnotListItemView selItem = currItem;
		if(mActionTitleBar.getImageButton().isSelected() == true)
		{
			mActionTitleBar.getImageButton().setSelected(false);
		}

		if(currItem == null)
		{
			selectChild = nCount - 1;
			currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
		}
		else
		{
			selectChild--;
			if(selectChild < 0)
			{
				if(mActionTitleBar.getImageButton() != null && mActionTitleBar.getImageButton().isEnabled() == true)
    			{
					selectChild = -1;
		    		currItem = null;
				}
				else
				{
					selectChild = nCount - 1;
		    		currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
				}
			}
			else
			{
				currItem = (PDFAnnotListItemView)((LinearLayout)treeView.getChildAt(0)).getChildAt(selectChild);
			}
		}

		if(currItem == null)
		{
			mActionTitleBar.getImageButton().setSelected(true);
		}
		
		if(selItem != null && selItem != currItem)
		{
			selItem.setSelected(false);
		}
		else
		{
			mActionTitleBar.getImageButton().setSelected(false);
		}
		
		if(currItem != null)
			currItem.setSelected(true);
		
		// Scrolls by the offset between the row's top and the list's top; for example, a list top
		// of 200 and a row top of 150 scroll by -50.
		int[] location = new int[2];
		treeView.getLocationOnScreen(location);
		int top = location[1];
		if(currItem != null)
		{
			currItem.getLocationOnScreen(location);
		}
		int selTop = location[1];
		if(top > selTop || selTop > treeView.getHeight())
			treeView.scrollBy(0, selTop - top);
	}
       
    /**
     * Reads the checked-row count from the list and shows it in the title through the format
     * string. The delete button, its image and its text are enabled only when that count is above
     * zero.
     */
    public void onSelectAnnotItem()
    {
    	nCountCheckItem = treeView.getSelectCount();
		mActionTitleBar.setTitle(String.format(
				   					   getString(R.string.fm_msg_item_select_singular),
				   					   nCountCheckItem ));
		mActionTitleBar.show();
		
		if (nCountCheckItem == 0) {
			llDelBtn.setEnabled	(false);
			findViewById(R.id.annot_btn_delete_image)
					.setEnabled	(false);
			findViewById(R.id.annot_btn_delete_text )
					.setEnabled	(false);
			
		} else {
			llDelBtn.setEnabled	(true);
			findViewById(R.id.annot_btn_delete_image)
					.setEnabled	(true);
			findViewById(R.id.annot_btn_delete_text )
					.setEnabled	(true);
		}
    }
    
    @Override
	protected void onResume(){
    	
    	// Shows the progress dialog and registers the listener before choosing a path. In delete
    	// mode the rows are kept, only the selection title is refreshed, and a message dismisses
    	// the dialog. Otherwise the count is re-requested and OnPDFAnnotationCount dismisses the
    	// dialog.
    	showDialog(10);
		mEvInterface.ISetPdfAnnotListener(this);
		if(llBtnView.getVisibility() == View.VISIBLE){
	    	this.onSelectAnnotItem();
	    	mHandler.sendMessage(fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId , 10, null, 0));
	    } else {
			EvInterface.getInterface().IGetPDFAnnotationCount();//다시 읽기
		}
		super.onResume();
	}
    /**
     * Built while the activity is constructed, so it handles messages on that thread's looper. It
     * dismisses the dialog whose id is stored under dialogId.
     */
    Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg)
		{
			Bundle b = msg.getData();
			switch(msg.what){
			
			case HANDLE_MODE_CLOSE_DIALOG:
				DlgFactory.getInstance().dismisProgress(PDFAnnotListActivity.this, b.getInt(dialogId));
				break;
			}
		}
	};
	
	/**
	 * Builds a message for mHandler, putting each int under its key only when the key is non-null;
	 * the callers shown pass only the first pair.
	 */
	protected Message fillMsg(int nWhatMsg, String aKey1, int aValue1, String aKey2, int aValue2)
	{
		Message msg = mHandler.obtainMessage();
		msg.what = nWhatMsg;
		Bundle b = new Bundle();
		if(aKey1 != null)
			b.putInt(aKey1, aValue1);
		
		if(aKey2 != null)
			b.putInt(aKey2, aValue2);
		msg.setData(b);
		return msg;
	}
	/**
	 * Engine callback carrying the new count: it rebuilds the list through attach, queues the
	 * dialog dismissal, and returns the count unchanged.
	 */
	@Override
	public int OnPDFAnnotationCount(int nNewAnnotCnt) {
			
		attach(nNewAnnotCnt);
		mHandler.sendMessage(fillMsg(HANDLE_MODE_CLOSE_DIALOG, dialogId , 10, null, 0));
		return nNewAnnotCnt;
	}
}
