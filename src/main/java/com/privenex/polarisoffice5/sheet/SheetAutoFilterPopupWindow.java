/*
 * Shows the drop-down popup for one auto-filter column of the sheet editor, with a two-image sort
 * button above a radio list of filter values. The constructor takes parallel arrays of item
 * strings and checked flags, and builds the list from them with the two sort entries left out.
 * show() places the popup under the filter button's screen rectangle. Taps on list rows go to
 * mClick_filter, and sort-button presses reach mAutoFilterHandler. Each sends filter commands
 * through the activity's mEvInterface for column mFocusedIndex and then dismisses the popup.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;

import java.util.ArrayList;
import java.util.List;

public class SheetAutoFilterPopupWindow extends PopupWindow {
    
    /**
     * Positions of the ascending and descending entries in mFilterListItems and mbCheckedItems;
     * FILTER_ASC is also passed as the command type for sort commands.
     */
    final static int FILTER_ASC = 1;
    final static int FILTER_DES = 2;
    final static int AUTOFILTER_ITEM_HEIGHT = 55;
    /**
     * Only used minus 20, giving a 40dp button strip in the height calculation.
     */
    final static int AUTOFILTER_BTN_HEIGHT = 60;

    private SheetEditorActivity mActivity = null;
    private View mAnchor = null;
    private ListView mlvFilterlist;
    private PanelButtonImage mBtnSort = null;
    private ArrayList<String> mFilterLists = null;
    
    /**
     * Length of the original item arrays, counting the two sort entries at FILTER_ASC and
     * FILTER_DES.
     */
    int mTotalCount = 0;
    int mFocusedIndex = 0;
    
    String mFilterListItems[] = null;
    boolean mbFixedItems[];
    boolean mbCheckedItems[];
    Button mBtnFilters[] = null;
    
    private Rect mSelectedFilterBtnRect = null;

    /**
     * Both setup steps run here, so the popup is fully built before show() is called; the arrays
     * are kept by reference and the sort handler writes into bCheckedItem.
     */
    SheetAutoFilterPopupWindow( SheetEditorActivity aActivity , View aAnchor, int nTotalCount, int nFocusedIndex, String[] filterListitem, boolean[] bFixedItem, boolean[] bCheckedItem) {
        mActivity = aActivity;
        mAnchor = aAnchor;
        if ( mActivity == null ) {
            throw new NullPointerException( "Sheet - FunctionList popup create failed, activity is NULL" );
        }
        
        mTotalCount = nTotalCount;
        mFocusedIndex = nFocusedIndex;
        mFilterListItems = filterListitem;
        mbFixedItems = bFixedItem;
        mbCheckedItems = bCheckedItem;
        
        onCreate();
        onCreateView();
    }
    
    private void onCreate() {
        
        setBackgroundDrawable(mActivity.getResources().getDrawable(R.drawable.popover_bg ) );
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
    }

    private void onCreateView() {
    	LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService( Context.LAYOUT_INFLATER_SERVICE);
    	View popupListView = inflater.inflate(R.layout.sheet_autofilter_popup, null);
    	mlvFilterlist = (ListView)popupListView.findViewById(R.id.sheet_autofilter_popup_list);
    	
    	mBtnSort = (PanelButtonImage)popupListView.findViewById(R.id.btn_filter_sortby);
    	mBtnSort.initImage(2, true, R.array.drawable_sort_by_autofilter);
    	mBtnSort.showSepateLine(false, false);
    	mBtnSort.addHandler(mAutoFilterHandler, 0);
    	
    	// Making dynamic List
    	int nListCount = 0;
    	mFilterLists = new ArrayList<String>();
		// Sized on the premise that exactly two entries, the sort items at indexes 1 and 2, are
		// left out of the list.
		boolean m_baCheckedItem_Inlist[] = new boolean[mTotalCount-2];
    	for(int i=0; i< mTotalCount; i++)
    	{
    		// An entry is skipped only when its index is a sort slot and its text matches that
    		// sort label; index 0 ("All") and every later value stay in, so list position p is
    		// original index p+2 for p > 0.
    		if((i!= FILTER_ASC || mFilterListItems[i].compareToIgnoreCase("Ascending")!= 0) &&
       			 (i!= FILTER_DES || mFilterListItems[i].compareToIgnoreCase("Descending")!=0)  )
    		{
    			mFilterLists.add(nListCount, mFilterListItems[i]);
    			m_baCheckedItem_Inlist[nListCount] = mbCheckedItems[i];
    			nListCount++; 
    		}
    	}
    	
    	// ListAdapter 설정
    	makeDynamicFilterList(mFilterLists,m_baCheckedItem_Inlist);
    	
    	// Max List count : portrait - 7 , landscape - 4
    	if(mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT && nListCount > 7)
    		nListCount = 7;
    	// A landscape list taller than three rows is cut to four visible rows; portrait shows up
    	// to seven.
    	if(mActivity.getOrientation() == Configuration.ORIENTATION_LANDSCAPE && nListCount > 3)
    		nListCount =4;
    	
    	//button
    	if( mbCheckedItems[FILTER_ASC] )
    		mBtnSort.setSelection(0);
    	else if( mbCheckedItems[FILTER_DES] )
    		mBtnSort.setSelection(1);
    	else
    		mBtnSort.clearSelection();
    	
    	int listHeight = 0;
    	int btnHeight = 0;
    	int popupwidth = 0;
    	
    	// With 10 values in portrait, 7 rows are visible, so the height is 7*row + row/2 + button,
    	// and the extra half row reveals a scrollbar.
    	listHeight = Utils.dipToPixel( mActivity,42.5f);
    	btnHeight = Utils.dipToPixel( mActivity,AUTOFILTER_BTN_HEIGHT - 20.0f);
    	popupwidth = Utils.dipToPixel( mActivity,228.0f);
    	
    	// popupWindow set
    	setContentView(popupListView);
        setWidth(popupwidth);
        
        //리스트 개수가 최대 표시 개수를 넘을 경우 팝업높이에 반 줄을 더해서 스크롤바 나타나도록.
        if(mlvFilterlist.getCount() > nListCount)
			setHeight(nListCount*listHeight + listHeight/2 +btnHeight );
        else
        	setHeight(nListCount*listHeight + btnHeight);
    }
    
    private void makeDynamicFilterList(ArrayList<String> aAutofilerMenus, boolean bCheckedItem[])
    {
    	ArrayList<AutofilterItem> mListItems = new ArrayList<SheetAutoFilterPopupWindow.AutofilterItem>();
    	for(int i =0; i< aAutofilerMenus.size(); i++)
    	{
    		mListItems.add(new AutofilterItem( aAutofilerMenus.get(i), bCheckedItem[i]));
    	}
		
		// A list-space index, because bCheckedItem has already had the sort entries removed; -1
		// means no value is checked.
		int nSelectedIndex = -1;
		nSelectedIndex = getSelectIndex(bCheckedItem);
		
		AutofilterListAdapter adapter = new AutofilterListAdapter(mActivity, R.layout.sheet_autofilter_popup_list, mListItems, nSelectedIndex);
		mlvFilterlist.setAdapter(  adapter );
    }
    
    /**
     * Returns the first true flag, so with several checked values only the earliest gets the radio
     * mark.
     */
    private  int  getSelectIndex(boolean[] bCheckedItem)
    {
		for(int i=0; i< bCheckedItem.length; i++)
    	{
    		if(bCheckedItem[i])
    			return i;
    	}
    	
    	return -1;
    }
    
    
    private void onPreShow() {
    }

    /**
     * Dismissing first lets a repeated call reposition the popup instead of stacking a second one.
     */
    public void show() {
        onPreShow();
        dismiss();
        // The placement runs 50 ms later, so the filter rectangle and bar sizes are read after the
        // screen has settled; the update() below runs before that.
        new Handler().postDelayed( new Runnable() {
        	@Override
        	public void run() {
        		// A null rectangle means no filter button was found, and the popup is then centred
        		// on the screen view.
        		mSelectedFilterBtnRect = mActivity.getScreenView().mGestureProc.getObjectProc().checkFilterRect();
        		if (mSelectedFilterBtnRect != null) {
        			int nActionbarHeight = 0;
        			int nStatusBarHeight = 0;
        			if ( mActivity.getOrientation() == Configuration.ORIENTATION_PORTRAIT ) {
        				if ( mActivity.getMainActionBar().isVisible() == true )
        					nActionbarHeight = mActivity.getMainActionBar().getHeight();
        				// The status bar height is only added in portrait, and the action bar
        				// height only when that bar is visible.
        				nStatusBarHeight = mActivity.getScreenView().mGestureProc.getObjectProc().getStatusBarHeight();
        			} else {
        				if ( mActivity.getMainActionBar().isVisible() == true )
        					nActionbarHeight = mActivity.getMainActionBar().getHeight();
        			}
        			// The x position comes from the active cell range's left edge, not from the
        			// button rectangle; y is the button's bottom shifted by the bars above the
        			// view.
        			int ncellposx = mActivity.m_sCellInfo.tActiveRange.nLeft;
        			int nposX = 0;
        			nposX = ncellposx;
        			int nposY = nActionbarHeight + nStatusBarHeight + mSelectedFilterBtnRect.bottom;
        			showAtLocation(mActivity.getScreenView(), Gravity.NO_GRAVITY, nposX, nposY);
				} else
					showAtLocation(mActivity.getScreenView(), Gravity.CENTER, 0, 0);
        	}
		}, 50);
        update();
    }
    
    //리스트 눌렀을때
    View.OnClickListener mClick_filter = new View.OnClickListener(){

		@Override
		public void onClick(View arg0) {
			
			// While the auto-filter start state is 2, taps are ignored and the popup stays open.
			if( mActivity.getAutoFilterStartState() == 2)
				return;
			
			// The tag is the list position set in bindView, which indexes mFilterLists and not the
			// original item array.
			int index = (Integer) arg0.getTag();
			
			// Position 0 is the "All" entry, which is sent with type 1 instead of its text.
			if(index == 0 ) //모두
			{
				mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, 1, "All");
			}
			else
			{
				// The placeholder text for blank cells is turned into an empty string for the
				// command.
				if(mFilterLists.get(index).equals(mActivity.getText(R.string.dm_empty_autofilter_field).toString()))
				{
					mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, ""); // 빈 항목
				}
				else
					mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, mFilterLists.get(index));
			}
			
			dismiss();
		}
    };


    Handler mAutoFilterHandler = new Handler(){
    	public void handleMessage(Message msg){

 			if( mActivity.getAutoFilterStartState() ==  2)
 				return;
			
    		// 1 and 2 are the sort button images; any other value leaves the stored flags and only
    		// resends the current state.
    		int nButtonIndex = msg.arg1;
    	
    		if(nButtonIndex == 1)
    		{
    			mbCheckedItems[FILTER_ASC] = true;
    			mbCheckedItems[FILTER_DES] = false;
    		}
    		else if(nButtonIndex == 2)
    		{
    			mbCheckedItems[FILTER_ASC] = false;
    			mbCheckedItems[FILTER_DES] = true;
    		}
    		
    		// Both directions use type FILTER_ASC and differ only in the entry text sent.
    		if(mbCheckedItems[FILTER_ASC])
    		{
    			mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, FILTER_ASC, mFilterListItems[FILTER_ASC]);
    		}
    		else if(mbCheckedItems[FILTER_DES])
    		{
    			mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, FILTER_ASC, mFilterListItems[FILTER_DES]);
    		}
    		
    		// 리스트  선택
    		AutofilterListAdapter adapter = (AutofilterListAdapter) mlvFilterlist.getAdapter();
    		// The initial selection fixed at construction; list taps do not change it.
    		int checkedIndex = adapter.getSelectedItemIndex();
    		// List positions map back to mFilterListItems by skipping the two sort entries, e.g.
    		// list position 3 is item 5. Position 0 ("All") needs no shift, and -1 (nothing
    		// selected) sends no list command.
    		if( checkedIndex > 0 )
    			checkedIndex += 2;		// ListView index + 2 = original index
    		if( checkedIndex >= 0 )
    			mActivity.mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, mFilterListItems[checkedIndex]);
    		dismiss();
    	}
    };
    
    private class AutofilterListAdapter extends ArrayAdapter<AutofilterItem>{
    	
    	private Context mContext;
    	private int mLayoutId;
    	private AutofilterHolder mHolder;
    	private int mSelectedIndex;
    	
		public AutofilterListAdapter(Context context, int aResLayoutId,  List<AutofilterItem> aList, int nSelectedIndex) {
			super(context, aResLayoutId, aList);
			mContext = context;
			mLayoutId = aResLayoutId;
			mSelectedIndex = nSelectedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows carry their holder as a tag, so the view lookups in buildHolder run
			// only once per inflated row.
			View v = convertView;
			if(v == null){
				// mHolder is shared scratch state, reassigned on every getView call.
				mHolder = new AutofilterHolder();
				v = buildHolder(mLayoutId, mHolder);
			}else{
				mHolder = (AutofilterHolder) v.getTag();
			}
			AutofilterItem  item = getItem(position);
            bindView(mHolder, item, position);
            v.setTag(mHolder);
			
            return v;
		}
		
        
        private View buildHolder(int aLayoutId, AutofilterHolder aHolder) {
        	
        	
            LayoutInflater li = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = li.inflate(aLayoutId, null);
            
            aHolder.mrlContainer = (RelativeLayout) v.findViewById(R.id.sheet_autofiler_list_container);
            aHolder.mibIcon = (ImageButton) v.findViewById(R.id.sheet_autofilter_list_checkicon);
            aHolder.mtvText = (TextView) v.findViewById(R.id.sheet_autofilter_listitem);
                    
            
            return v;
        }
        
        /**
         * Mirrors the icon's press state onto the whole row, so pressing the small radio icon
         * highlights the row.
         */
        private View.OnTouchListener mibTouchListener = new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
            	
            	AutofilterHolder holder = (AutofilterHolder) v.getTag(R.id.sheet_autofilter_list_checkicon);
            	if(holder != null){
            		if(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE)
						holder.mrlContainer.setPressed(true);
					else
						holder.mrlContainer.setPressed(false);
            	}
            	// Returning false lets the icon's click listener still receive the tap.
            	return false;
            }
      };
        
        /**
         * Re-binding a recycled row overwrites every tag and listener, so no state from its old
         * position survives.
         */
        private void bindView(AutofilterHolder aHolder, AutofilterItem aItem, int aPosition) {
        	aHolder.mtvText.setText(aItem.mText);
        	if(mSelectedIndex == aPosition)
        		aHolder.mibIcon.setImageResource(R.drawable.btn_radio_selected);
        	else
	        	aHolder.mibIcon.setImageResource(R.drawable.btn_radio_normal);
			// These position tags are what mClick_filter reads as the list index.
			aHolder.mrlContainer.setTag(aPosition);
        	aHolder.mibIcon.setTag(aPosition);;
        	// Stored under a resource key so it does not clash with the Integer position tag on
        	// the same view.
        	aHolder.mibIcon.setTag(R.id.sheet_autofilter_list_checkicon, aHolder);
        	aHolder.mrlContainer.setOnClickListener(mClick_filter);
        	aHolder.mibIcon.setOnClickListener(mClick_filter);
        	aHolder.mibIcon.setOnTouchListener(mibTouchListener);
        	
        }
        
        public int getSelectedItemIndex()
        {
        	return mSelectedIndex;
        }
    }
    
    /**
     * Pairs a list label with its checked flag; the radio mark itself comes from the adapter's
     * mSelectedIndex.
     */
    public class AutofilterItem{
    	String mText;
    	boolean bSelected;
    	
    	public AutofilterItem(String aText, boolean abSelected ){
    		mText = aText;
    		bSelected = abSelected;
    	}
    }
    
    /**
     * Caches one row's views from sheet_autofilter_popup_list for reuse by the adapter.
     */
    public class AutofilterHolder{
        public RelativeLayout mrlContainer;
        public ImageButton mibIcon;
        public TextView mtvText;
    }
    

}
