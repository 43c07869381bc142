/*
 * Shows a cancelable list dialog of cell actions whose title, item strings and icons depend on the
 * event type given to the constructor: 14 inserts cells, 50 inserts table cells, 19 deletes cells
 * and 18 clears. Picking an item sends a Message to the handler set by setEventHandler, with what
 * set to the event type and arg1 to the item's position, then closes the dialog. The adapter maps
 * each position to an icon for the same event type, so the string arrays and the icon order must
 * stay in step. Any other event type gives an empty list and no title.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.List;

public class CellEventDlg extends AlertDialog implements EvBaseE.PopupDialogEventType {
	
	ListView mListView;
	Handler mHandler;
	int mEventType;
	
    /**
     * Holds a row's views so recycled rows skip findViewById.
     */
    private class CellViewHolder {
    	ImageView img_sheet_insertcells;
    	TextView txt_sheet_insertcells;
    }
    
    /**
     * Feeds the list with the event's strings and picks each row's icon from mListType and the row
     * position.
     */
    private class CellEventAdapter extends BaseAdapter{
    	
        private LayoutInflater m_oInflater = null;
        private List<String> mListItem = new ArrayList<String>();
        private int mListType;
        
    	public CellEventAdapter(Context mContext, int listType,
    			List<String> sheetEventItem) {
			m_oInflater = LayoutInflater.from(mContext);
			mListType = listType;
			mListItem = sheetEventItem;
		}
		@Override
		public int getCount() {
			return mListItem.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns null on an empty list instead of calling get.
			return mListItem.size() == 0 ? null : mListItem.get( position );
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			CellViewHolder holder;
			Drawable d;

			// New rows are inflated and tagged with a holder; recycled rows reuse the tagged
			// holder.
			if ( convertView == null ) {
				convertView = m_oInflater.inflate(R.layout.sheet_insertcell_item, null);
				holder = new CellViewHolder();
				holder.txt_sheet_insertcells = (TextView) convertView.findViewById(R.id.txt_sheet_insertcells);
				holder.img_sheet_insertcells = (ImageView) convertView.findViewById(R.id.img_sheet_insertcells);
				convertView.setTag( holder );
			} else {
				holder = (CellViewHolder) convertView.getTag();			
			}

			d = null;
			// Icons follow list position, so each case must stay in the same order as its string
			// array in createView.
			switch (mListType) {
			case 14: // insert cells
				switch (position) {
				case 0:
					d = getContext().getResources().getDrawable(R.drawable.sheet_insertcells_right_selector);
					break;
					
				case 1:
					d = getContext().getResources().getDrawable(R.drawable.sheet_insertcells_down_selector);
					break;
					
				case 2:
					d = getContext().getResources().getDrawable(R.drawable.sheet_insertcells_above_selector);
					break;
					
				case 3:
					d = getContext().getResources().getDrawable(R.drawable.sheet_insertcells_left_selector);
					break;
				}
				break;
				
			case 50: // insert table cells
				switch (position) {
				case 0:
					d = getContext().getResources().getDrawable(R.drawable.ico_insertcell_left_selector);
					break;
					
				case 1:
					d = getContext().getResources().getDrawable(R.drawable.ico_insertcell_right_selector);
					break;
					
				case 2:
					d = getContext().getResources().getDrawable(R.drawable.ico_insertcell_above_selector);
					break;
					
				case 3:
					d = getContext().getResources().getDrawable(R.drawable.ico_insertcell_below_selector);
					break;
				}
				break;

			case 18: // clear
				switch (position) {
				case 0:
					d = getContext().getResources().getDrawable(R.drawable.sheet_clearcell_all_selector);
					break;
					
				case 1:
					d = getContext().getResources().getDrawable(R.drawable.sheet_clearcell_contents_selector);
					break;
					
				case 2:
					d = getContext().getResources().getDrawable(R.drawable.sheet_clearcell_formats_selector);
					break;
				}
				break;
				
			case 19: // delete cells
				switch (position) {
				case 0:
					d = getContext().getResources().getDrawable(R.drawable.sheet_deletecells_left_selector);
					break;
					
				case 1:
					d = getContext().getResources().getDrawable(R.drawable.sheet_deletecells_up_selector);
					break;
					
				case 2:
					d = getContext().getResources().getDrawable(R.drawable.sheet_deletecells_row_selector);
					break;
					
				case 3:
					d = getContext().getResources().getDrawable(R.drawable.sheet_deletecells_column_selector);
					break;
				}
				break;
			}
			
			// The icon is replaced only when a drawable was found, so a row outside these cases
			// keeps whatever background its view already had.
			if (d != null) holder.img_sheet_insertcells.setBackgroundDrawable(d);
			holder.txt_sheet_insertcells.setText((String)getItem(position));
			// Clears any selected state the reused view carried.
			convertView.setSelected(false);
			return convertView;
		}
    	
    }
    
    /**
     * Both constructors store the event type before createView, which reads it to pick the title,
     * items and icons.
     */
    public CellEventDlg(Context context, int aEventType) {
    	super(context);
    	mEventType = aEventType;
    	createView();
    }
    
    public CellEventDlg(Context context, int theme, int aEventType) {
    	super(context, theme);
    	mEventType = aEventType;
    	createView();
    }
    
    private void createView() {
		LinearLayout parentView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.cell_event_dlg, null);
		setView(parentView);

		mListView = (ListView)parentView.findViewById(android.R.id.list);
		String[] items = (String[]) null;
		// Event types must match the adapter's cases; any other type leaves items null, so the
		// list is empty and no title is set.
		switch (mEventType) {
		case 14: // insert cells
			items = getContext().getResources().getStringArray(R.array.insertcells);
			setTitle(R.string.dm_insert_cells);
			break;
		
		case 50: // insert table cells
			items = getContext().getResources().getStringArray(R.array.insert_cells_table);
			setTitle(R.string.dm_insert_cells);
			break;
			
		case 19: // delete cells
			items = getContext().getResources().getStringArray(R.array.delete_cell);
			setTitle(R.string.dm_delete_cells);
			break;
			
		case 18: // clear
			items = getContext().getResources().getStringArray(R.array.clear);
			setTitle(R.string.dm_clear);
			break;
		}

		List<String> listItems = new ArrayList<String>();
		if (items != null) {
			for(String item : items) {
				listItems.add(item);
			}
		}
		
		CellEventAdapter adapter = new CellEventAdapter(getContext(), mEventType, listItems);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				
				CMLog.d("CELL_EVENT", "EventType : " + mEventType + " , select pos : " + position);
				// Without a handler, a click only logs and dismisses. With one, the receiver gets
				// the event type as what and the row position as arg1; for example, the second
				// delete-cells row sends what 19 and arg1 1.
				if (mHandler != null) {
					Message msg = mHandler.obtainMessage();
					msg.what = mEventType;
					msg.arg1 = position;
					mHandler.sendMessage(msg);
				}
				
				dismiss();				
			}
			
		});
    	// Back and touches outside close the dialog without sending any message.
    	setCancelable(true);
    	setCanceledOnTouchOutside(true);
    }
    
    /**
     * Returns this so the call can be chained; it must be set before a click for the choice to be
     * delivered.
     */
    public AlertDialog setEventHandler(Handler aHandler) {
    	mHandler = aHandler;
    	return this;
    }
}
