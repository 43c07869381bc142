/*
 * Runs the sort screen for the current sheet selection: it reads the sort range from the engine,
 * lets the user choose row or column orientation and up to three sort keys, each with an order,
 * and then sends one sort call to the engine. The range fills mRange first, because key labels and
 * button enabling are derived from its bounds. The state shared between views lives in
 * m_nSortByRows, m_nKey (list positions, 0 meaning none) and m_nSortKey (order indices). Tapping a
 * key button swaps the main scroll view for a pick list, and a pick or the back key swaps it back
 * and refreshes the labels.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.panel.kit.PanelButtonImage;
import com.privenex.polarisoffice5.panel.kit.PanelList;

import java.util.ArrayList;

public class SheetSort extends BaseActivity implements EvBaseE.PopupDialogEventType, EvBaseE.EV_ACTIONBAR_EVENT
{
	
	public static final int ORIENTATION_LIST = 3;
	public static final int KEY_LIST = 4;
	
	public static final int PRIMARY_KEY = 0;
	public static final int SECONDARY_KEY = 1;
	public static final int FINAL_KEY = 2;

	private EvInterface mEvInterface = null;
	
	EV.RANGE mRange = null;

	private int m_nSortByRows = 0;

	/**
	 * Order index per key slot, as set by mHandler01 from the order buttons; a value of 1 makes
	 * that key's index negative on submit.
	 */
	private int[] m_nSortKey = new int[3];

	/**
	 * Position in items_sortby per key slot, where 0 is the none entry and 1 is the first column
	 * or row of the range; the default picks the first one as the primary key and no secondary or
	 * final key.
	 */
	private int[] m_nKey = { 1, 0, 0 };

	private int m_nCurrentTypeIndex = 0;
	private int m_nCurrentKeyIndex = 0;
	
	/**
	 * Key slot (PRIMARY_KEY, SECONDARY_KEY or FINAL_KEY) being edited in the pick list; both the
	 * adapter's isEnabled and the item click handler read it.
	 */
	private int save_position = 0;

	private ArrayList<String> arraylist_orderby = null;
	
	String[] typeItems = null;
	String[] items_sortby = null;

	LinearLayout m_linear_sort_order = null;
	LinearLayout m_linear_sort_orientation = null;

	private PanelButtonImage mSortByBtn[] = new PanelButtonImage[3];
	private Button mSortKeyBtn[] = new Button[3];

	private ScrollView scrollV_sort_main = null;
	private PanelList list_orientation= null;
	private ArrayList<ImageView> nCheckButtons = null;

	private ListView list_sortDetail = null;
	private sheetSortAdapter adapter_sortDetail = null;

	EV.SHEET_INFO m_sSheetInfo = null;
	
	private TextView[] mTextViews = new TextView[3];
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_sort_list);
		addActionBar();
		
		// The range must be filled before startInit, since MakeKeyData and checkEnableSortBtn read
		// its row and column bounds.
		mEvInterface = EvInterface.getInterface();
		mRange = mEvInterface.EV().getRange();
		mEvInterface.IGetSortRange(mRange, 0);
		if (savedInstanceState != null )
		{
			// Zero is already the field's default, so only a non-zero saved orientation needs
			// restoring.
			if (savedInstanceState.getInt("m_nSortByRows") != 0 )
				m_nSortByRows = savedInstanceState.getInt("m_nSortByRows");
			if (savedInstanceState.getIntArray("m_nKey") != null )
				m_nKey = savedInstanceState.getIntArray("m_nKey");
			if (savedInstanceState.getIntArray("m_nSortKey") != null )
				m_nSortKey = savedInstanceState.getIntArray("m_nSortKey");
		}

		startInit();
		createSeparateView();
		makeListView();
		
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("m_nSortByRows", m_nSortByRows);
		outState.putIntArray("m_nKey", m_nKey);
		outState.putIntArray("m_nSortKey", m_nSortKey);
	}
	
	private void addActionBar() 
	{
		
		if(mActionTitleBar == null)
		{
			mActionTitleBar = new ActionTitleBar(this,R.id.actiontitlebar_layout,2,37);
		}
		mActionTitleBar.setTitle(R.string.dm_sort);
		if (!mActionTitleBar.isShow())
		   	mActionTitleBar.show();
		
	}
	
	/**
	 * Collects divider views for Utils.setSeparateLine to style.
	 */
	private void createSeparateView()
	{
		ArrayList<View> dividerViews = new ArrayList<View>();
		
		View line_divider1 = findViewById(R.id.line_sort_divider);
		dividerViews.add(line_divider1);
		View line_divider2 = findViewById(R.id.line_sort_divider);
		dividerViews.add(line_divider2);
		View line_divider3 = findViewById(R.id.line_sort_divider);
		dividerViews.add(line_divider3);
		View line_divider4 = findViewById(R.id.line_sort_divider);
		dividerViews.add(line_divider4);
		
		Utils.setSeparateLine(this, dividerViews);
	}

	/**
	 * Submits the sort. A key whose order index is 1 has its position negated, so slots {2,0,0}
	 * with orders {1,0,0} become {-2,0,0}. The first argument is 0 when sorting by rows and 1
	 * otherwise. This changes m_nKey in place and then closes the screen.
	 */
	public void actionTitleBarButtonClick()
	{
		if (m_nSortKey[0] == 1)
			m_nKey[0] = -m_nKey[0];
		if (m_nSortKey[1] == 1)
			m_nKey[1] = -m_nKey[1];
		if (m_nSortKey[2] == 1)
			m_nKey[2] = -m_nKey[2];

		mEvInterface.ISheetSort(m_nSortByRows > 0 ? 0 : 1, m_nKey[0], m_nKey[1], m_nKey[2]);

		finish();
	}

	/**
	 * Loads the current sheet's info into m_sSheetInfo and reports it right-to-left when bArabic
	 * is positive, so startInit can pick the matching direction labels.
	 */
	public boolean checkRTLDoc()
	{
		m_sSheetInfo = mEvInterface.EV().getSheetInfo();
		mEvInterface.IGetSheetInfo( m_sSheetInfo, mEvInterface.IGetCurrentSheetIndex() );

		boolean bRtl = (m_sSheetInfo.bArabic > 0 ) ? true : false;

		return bRtl;
	}

	/**
	 * Finds the views, builds the labels and wires the handlers, in this order because the key
	 * texts index items_sortby and checkEnableSortBtn needs every button already found.
	 */
	public void startInit()
	{

		scrollV_sort_main = (ScrollView) findViewById(R.id.ScrollSheetSort);
		list_sortDetail = (ListView) findViewById(R.id.sheetSortList);
		list_orientation = (PanelList) findViewById(R.id.sheetOrientationList);		
		mTextViews[PRIMARY_KEY] = (TextView) findViewById(R.id.sheet_sort_text_primary);
		mTextViews[SECONDARY_KEY] = (TextView) findViewById(R.id.sheet_sort_text_second);
		mTextViews[FINAL_KEY] = (TextView) findViewById(R.id.sheet_sort_text_final);
		
		if  ( checkRTLDoc() )
		{
			list_orientation.initializeSheetCellFormatArray(R.layout.sheet_sort_list_orientation, 2, R.array.sort_direction_rtl);
		}
		else
		{		
			list_orientation.initializeSheetCellFormatArray(R.layout.sheet_sort_list_orientation, 2, R.array.sort_direction);
		}

		list_orientation.addHandler(mHandler, ORIENTATION_LIST);
				
		nCheckButtons = new ArrayList<ImageView>();		
		nCheckButtons.add((ImageView)list_orientation.findViewById(R.id.button_01_check));
		nCheckButtons.add((ImageView)list_orientation.findViewById(R.id.button_02_check));
		
		// Both the list selection and the check mark follow m_nSortByRows, which may have been
		// restored from saved state.
		list_orientation.setSelection(m_nSortByRows);
		nCheckButtons.get(m_nSortByRows).setSelected(true);
	
		// 0 and 8 are View.VISIBLE and View.GONE: the main options start shown and the key pick
		// list hidden.
		scrollV_sort_main.setVisibility(0);
		list_sortDetail.setVisibility(8);

		typeItems = getResources().getStringArray(R.array.sort_type);

		items_sortby = MakeKeyData();

		mSortByBtn[PRIMARY_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by1);
		// Each order button gets the same two images and reports picks to mHandler01, with its key
		// slot as the message's what value.
		mSortByBtn[PRIMARY_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[PRIMARY_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		mSortByBtn[PRIMARY_KEY].addHandler(mHandler01, PRIMARY_KEY);

		mSortByBtn[SECONDARY_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by2);
		mSortByBtn[SECONDARY_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[SECONDARY_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		mSortByBtn[SECONDARY_KEY].addHandler(mHandler01, SECONDARY_KEY);

		mSortByBtn[FINAL_KEY] = (PanelButtonImage) findViewById(R.id.btn_sort_by3);
		mSortByBtn[FINAL_KEY].initImage(2, true, R.array.drawable_sort_by);
		mSortByBtn[FINAL_KEY].setBackgroundResource(R.drawable.btn_sheet_sort_selector);
		mSortByBtn[FINAL_KEY].addHandler(mHandler01, FINAL_KEY);

		mSortKeyBtn[PRIMARY_KEY] = (Button) findViewById(R.id.btn_sort_key1);
		mSortKeyBtn[SECONDARY_KEY] = (Button) findViewById(R.id.btn_sort_key2);
		mSortKeyBtn[FINAL_KEY] = (Button) findViewById(R.id.btn_sort_key3);

		mSortKeyBtn[PRIMARY_KEY].setOnClickListener(onclick_keybtn);
		mSortKeyBtn[SECONDARY_KEY].setOnClickListener(onclick_keybtn);
		mSortKeyBtn[FINAL_KEY].setOnClickListener(onclick_keybtn);

		// m_nKey values are positions in items_sortby, so each key button shows the entry for its
		// chosen column or row, or the none entry at 0.
		mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[PRIMARY_KEY]]);
		mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[SECONDARY_KEY]]);
		mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[FINAL_KEY]]);

		checkEnableSortBtn();
		
	}

	public void makeListView()
	{
		list_orientation.setSelection(m_nSortByRows);
	}

	/**
	 * Resets the keys to the defaults that m_nKey starts with.
	 */
	private void init_mnKey()
	{
		m_nKey[PRIMARY_KEY] = 1;
		m_nKey[SECONDARY_KEY] = 0;
		m_nKey[FINAL_KEY] = 0;
	}

	/**
	 * Copies the labels into a new list for the pick list adapter.
	 */
	public void makelistitem(String[] sortItems)
	{

		int count = sortItems.length;
		arraylist_orderby = new ArrayList<String>();

		for (int i = 0; i < count; i++)
		{
			arraylist_orderby.add(i, sortItems[i]);
		}
	}

	/**
	 * Builds the pick list labels: entry 0 is the none string, and each column or row of the range
	 * follows, so the array holds count plus one entries. Columns are named from their zero-based
	 * index and rows are shown one-based, so row index 4 shows as 5.
	 */
	public String[] MakeKeyData()
	{
		String[] items;
		int nCount, nStart, nEnd;
		int nItem;

		if (m_nSortByRows == 0)
		{
			nCount = mRange.nCol2 - mRange.nCol1 + 1;
			nStart = mRange.nCol1;
			nEnd = mRange.nCol2;
		}
		else
		{
			nCount = mRange.nRow2 - mRange.nRow1 + 1;
			nStart = mRange.nRow1 + 1;
			nEnd = mRange.nRow2 + 1;
		}

		// An empty or inverted range (count zero or less) adds no labels and resets the keys to
		// their defaults.
		items = new String[nCount + 1];
		if (nCount > 0)
		{
			int i = 0, j, nRC = nStart;
			String strC;
			char[] strC1 = new char[10];
			items[i++] = getString(R.string.dm_none);
			while (nRC <= nEnd)
			{
				if (m_nSortByRows == 0)
				{
					// Build the column letters (A..Z, AA..)
					nItem = nRC;
					j = 0;
					strC1[0] = (char) ('A' + (nItem % 26));
					while ((nItem = nItem / 26 - 1) >= 0)
					{
						for (int k = j + 1; k > 0; k--)
							strC1[k] = strC1[k - 1];
						strC1[0] = (char) ('A' + (nItem % 26));
						j++;
					}
					strC = new String(strC1);
					items[i++] = getString(R.string.dm_column) + " " + strC.trim();
				}
				else
				{
					items[i++] = getString(R.string.dm_row) + " " + Integer.toString(nRC);
				}
				nRC++;
			}
		}
		else
		{
			m_nKey[PRIMARY_KEY] = 1;
			m_nKey[SECONDARY_KEY] = 0;
			m_nKey[FINAL_KEY] = 0;
		}

		return items;
	}
	
	@Override
	public void onBackPressed()
	{
		// While the key pick list is showing, back returns to the main options instead of closing,
		// and it refreshes the key labels from m_nKey, the enabled state and the title bar that
		// the key click changed.
		if (scrollV_sort_main.getVisibility() == 8
				&& list_sortDetail.getVisibility() == 0)
		{
			scrollV_sort_main.setVisibility(0);
			list_sortDetail.setVisibility(8);
			mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[PRIMARY_KEY]]);
			mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[SECONDARY_KEY]]);
			mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[FINAL_KEY]]);
			checkEnableSortBtn();
			
			mActionTitleBar.setTitle(R.string.dm_sort);
			if(!mActionTitleBar.getButton().isEnabled())
			{
				mActionTitleBar.getButton().setEnabled(true);
			}
			if (!mActionTitleBar.isShow())
				 mActionTitleBar.show();
			
		}
		else
		{
			checkEnableSortBtn();
			super.onBackPressed();
		}
	}

	@Override
	public void onLocaleChange(int nLocale)
	{
		mActionTitleBar.setTitle(R.string.dm_sort);
	}

	/**
	 * Receives order picks from the three order buttons: what is the key slot and arg1 is taken as
	 * one-based, so arg1 1 stores order index 0.
	 */
	Handler mHandler01 = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int index = msg.arg1 - 1;
			switch (msg.what){
			case PRIMARY_KEY:

				m_nSortKey[PRIMARY_KEY] = index;
				break;
			case SECONDARY_KEY:
				m_nSortKey[SECONDARY_KEY] = index;
				break;
			case FINAL_KEY:
				m_nSortKey[FINAL_KEY] = index;
				break;
			}
		}
	};

	/**
	 * Receives orientation picks: arg1 is taken as one-based, so arg1 1 means columns (0) and 2
	 * means rows (1). The check marks are cleared and then set on the picked row.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int position = msg.arg1 - 1;
			for (ImageView v : nCheckButtons) {
				if (v != null) {
					v.setSelected(false);
				}
			}
			
			ImageView vi = nCheckButtons.get(position);
			if (vi != null) {
				vi.setSelected(true);
			}

			switch (msg.what) {
			case ORIENTATION_LIST:
				// Key positions refer to the old axis, so a change rebuilds the labels and resets
				// the keys to their defaults; picking the current orientation again changes
				// nothing.
				if (m_nSortByRows != position) {
					m_nSortByRows = position;
					items_sortby = MakeKeyData();
					init_mnKey();

					mSortKeyBtn[PRIMARY_KEY].setText(items_sortby[m_nKey[PRIMARY_KEY]]);
					mSortKeyBtn[SECONDARY_KEY].setText(items_sortby[m_nKey[SECONDARY_KEY]]);
					mSortKeyBtn[FINAL_KEY].setText(items_sortby[m_nKey[FINAL_KEY]]);
				}
				break;
			}
			checkEnableSortBtn();
		}
	};
	
	/**
	 * View holder cached in each list row's tag so recycled rows skip findViewById.
	 */
	private class Holder {
		TextView txt_sortkey;
		TextView txt_orientation;
	}

	/**
	 * Adapter for the key pick list (KEY_LIST) or an orientation list (ORIENTATION_LIST), with the
	 * type choosing the row layout. selectedPosition -1 means no row is highlighted.
	 */
	private class sheetSortAdapter extends BaseAdapter {

		private LayoutInflater m_oInflater = null;
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		int selectedPosition = -1;
		int type;

		public sheetSortAdapter(Context context, ArrayList<String> list, int type) {

			m_oInflater = LayoutInflater.from(context);
			m_oListItem = list;
			this.type = type;
		}

		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			return (m_oListItem.size() == 0) ? null : m_oListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public void setSelectedPosition(int selected)
		{
			selectedPosition = selected;
			notifyDataSetChanged();
		}

		// 아이템 disable
		@Override
		public boolean isEnabled(int position) {
			// mnKey[] 값을 제외하고는 모두 Enabled
			switch (type) {
			// Greys out columns or rows already taken by the other two keys. For the primary slot,
			// the none entry (0) always stays enabled. For the secondary and final slots, the
			// primary key's entry is disabled even when it is 0. For example, with keys {2,0,3}
			// and the secondary slot open, positions 2 and 3 are disabled and 0 stays enabled.
			case KEY_LIST:
				switch (save_position) {
				case PRIMARY_KEY:
					if ((position == m_nKey[SECONDARY_KEY] || position == m_nKey[FINAL_KEY]) && position > 0)
						return false;
					break;
				case SECONDARY_KEY:
					if (position == m_nKey[PRIMARY_KEY] || (position == m_nKey[FINAL_KEY] && position > 0))
						return false;
					break;
				case FINAL_KEY:
					if (position == m_nKey[PRIMARY_KEY] || (position == m_nKey[SECONDARY_KEY] && position > 0))
						return false;
					break;
				}
			}
			return super.isEnabled(position);
		}


		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			Holder holder = null;

			switch (type) {
			case ORIENTATION_LIST:
				if (convertView == null) {
					holder = new Holder();
					convertView = m_oInflater.inflate(R.layout.sheet_sort_item,	null);
					holder.txt_orientation = (TextView) convertView.findViewById(R.id.text_orientationList_item);
					convertView.setTag(holder);
				}
				else
					holder = (Holder) convertView.getTag();

				// Disabled rows get a fixed ARGB text color.
				if (!isEnabled(position)) {
					holder.txt_orientation.setTextColor(0xffb3b3b3);
				}

				holder.txt_orientation.setText((String) getItem(position));

				if (selectedPosition == position) {
					convertView.setBackgroundResource(R.drawable.form_list_selected);

				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
				}
				break;

			case KEY_LIST:
				if (convertView == null) {
					holder = new Holder();
					convertView = m_oInflater.inflate(R.layout.sheet_sort_detaillist_item, null);
					holder.txt_sortkey = (TextView) convertView.findViewById(R.id.text_sort_detail);
					convertView.setTag(holder);
				} else
					holder = (Holder) convertView.getTag();

				if (!isEnabled(position)) {
					holder.txt_sortkey.setTextColor(0xffb3b3b3);
				}

				holder.txt_sortkey.setText((String) getItem(position));

				if (selectedPosition == position) {
					convertView.setBackgroundResource(R.drawable.bg_pressed);
					holder.txt_sortkey.setSelected(true);

				} else {
					convertView.setBackgroundColor(Color.TRANSPARENT);
					holder.txt_sortkey.setSelected(false);
				}
				break;
			}

			return convertView;
		}
	}

	/**
	 * Opens the pick list for the key button that was tapped. It records the slot in
	 * save_position, turns off the title bar button and changes the title. The button briefly
	 * shows the slot's order name until onBackPressed puts the key label back.
	 */
	View.OnClickListener onclick_keybtn = new View.OnClickListener()
	{
		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.btn_sort_key1:
				
				m_nCurrentKeyIndex = m_nKey[PRIMARY_KEY];
				save_position = PRIMARY_KEY;
				
				m_nCurrentTypeIndex = m_nSortKey[PRIMARY_KEY];
				mSortKeyBtn[PRIMARY_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());
				
				mActionTitleBar.setTitle(R.string.dm_sheet_select_primary_key);
				mActionTitleBar.getButton().setEnabled(false);

				break;
			case R.id.btn_sort_key2:

				m_nCurrentKeyIndex = m_nKey[SECONDARY_KEY];
				save_position = SECONDARY_KEY;
				
				m_nCurrentTypeIndex = m_nSortKey[SECONDARY_KEY];
				mSortKeyBtn[SECONDARY_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());

				mActionTitleBar.setTitle(R.string.dm_sheet_select_secondary_key);
				mActionTitleBar.getButton().setEnabled(false);

				break;
			case R.id.btn_sort_key3:

				m_nCurrentKeyIndex = m_nKey[FINAL_KEY];
				save_position = FINAL_KEY;
				
				m_nCurrentTypeIndex = m_nSortKey[FINAL_KEY];
				mSortKeyBtn[FINAL_KEY].setText(typeItems[m_nCurrentTypeIndex].toString());

				mActionTitleBar.setTitle(R.string.dm_sheet_select_final_key);
				mActionTitleBar.getButton().setEnabled(false);
				
				break;
			}

			// The list is rebuilt only when the main view is showing, so a second tap while the
			// list is open does not stack another adapter.
			if (scrollV_sort_main.getVisibility() == 0 && list_sortDetail.getVisibility() == 8)
			{
				scrollV_sort_main.setVisibility(8);
				list_sortDetail.setVisibility(0);

				items_sortby = MakeKeyData();

				makelistitem(items_sortby);

				adapter_sortDetail = new sheetSortAdapter(SheetSort.this,arraylist_orderby, KEY_LIST);
				list_sortDetail.setAdapter(adapter_sortDetail);
				// Highlights the slot's current key so the user sees what is chosen now.
				adapter_sortDetail.setSelectedPosition(m_nKey[save_position]);

				list_sortDetail.setOnItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						m_nCurrentKeyIndex = position;
						// Stores the picked position for the slot being edited, then reuses
						// onBackPressed to return to the main view and redraw the labels.
						m_nKey[save_position] = m_nCurrentKeyIndex;
						adapter_sortDetail.setSelectedPosition(position);
						onBackPressed();

					}
				});

			}
		}
	};

	/**
	 * Enables or disables the key and order controls by how many columns or rows the range has on
	 * the chosen axis. With one, a secondary or final key still showing "None" is blanked and
	 * disabled. With two, only the final key is blanked, and the secondary is enabled and shows
	 * its order, when the final key reads "None". With three or more, every control is enabled.
	 */
	public void checkEnableSortBtn()
	{
		int nCount;
		if (m_nSortByRows == 0)
			nCount = mRange.nCol2 - mRange.nCol1 + 1;
		else
			nCount = mRange.nRow2 - mRange.nRow1 + 1;

		if (nCount == 1)
		{
			if (mSortKeyBtn[SECONDARY_KEY].getText().equals("None"))
			{
				mSortKeyBtn[SECONDARY_KEY].setText("");
				mSortKeyBtn[SECONDARY_KEY].setEnabled(false);
				mSortByBtn[SECONDARY_KEY].clearSelection();
				mSortByBtn[SECONDARY_KEY].setAllEnable(false);
				mTextViews[SECONDARY_KEY].setEnabled(false);
			}
			if (mSortKeyBtn[FINAL_KEY].getText().equals("None"))
			{
				mSortKeyBtn[FINAL_KEY].setText("");
				mSortKeyBtn[FINAL_KEY].setEnabled(false);
				mSortByBtn[FINAL_KEY].clearSelection();
				mSortByBtn[FINAL_KEY].setAllEnable(false);
				mTextViews[FINAL_KEY].setEnabled(false);
			}
		}
		else if (nCount == 2)
		{
			if (mSortKeyBtn[FINAL_KEY].getText().equals("None"))
			{
				mSortKeyBtn[SECONDARY_KEY].setEnabled(true);
				mSortByBtn[SECONDARY_KEY].setAllEnable(true);
				mTextViews[FINAL_KEY].setEnabled(true);
				mSortByBtn[SECONDARY_KEY].setSelection(m_nSortKey[SECONDARY_KEY]);
				mSortKeyBtn[FINAL_KEY].setText("");
				mSortKeyBtn[FINAL_KEY].setEnabled(false);
				mSortByBtn[FINAL_KEY].setAllEnable(false);
				mTextViews[FINAL_KEY].setEnabled(false);
				mSortByBtn[FINAL_KEY].clearSelection();
			}
		}
		else if (nCount > 2)
		{
			mSortKeyBtn[PRIMARY_KEY].setEnabled(true);
			mSortKeyBtn[SECONDARY_KEY].setEnabled(true);
			mSortKeyBtn[FINAL_KEY].setEnabled(true);
			// With three or more columns or rows, every key is re-enabled and every order button
			// shows the order held in m_nSortKey.
			mSortByBtn[PRIMARY_KEY].setSelection(m_nSortKey[PRIMARY_KEY]);
			mSortByBtn[SECONDARY_KEY].setSelection(m_nSortKey[SECONDARY_KEY]);
			mSortByBtn[FINAL_KEY].setSelection(m_nSortKey[FINAL_KEY]);
			mSortByBtn[PRIMARY_KEY].setAllEnable(true);
			mSortByBtn[SECONDARY_KEY].setAllEnable(true);
			mSortByBtn[FINAL_KEY].setAllEnable(true);
			mTextViews[PRIMARY_KEY].setEnabled(true);
			mTextViews[SECONDARY_KEY].setEnabled(true);
			mTextViews[FINAL_KEY].setEnabled(true);
		}
	}
	
	@Override
	protected void onDestroy()
	{
		// Drawables are released from the root view before the base class tears down the activity.
		Utils.unbindDrawables(findViewById(R.id.sheet_sort_list_root_view));
		super.onDestroy();
	}
}
