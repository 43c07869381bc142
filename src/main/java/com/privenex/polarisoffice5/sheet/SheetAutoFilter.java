package com.privenex.polarisoffice5.sheet;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

/**
 * The filter of one column as a screen: the values the engine offered in its filter menu, of
 * which one is picked and applied with the title bar button. The editor hands over the menu it
 * got last: "key_focused_index" (the filtered column), "key_filter_items" and
 * "key_filter_checked" (parallel arrays, entries 1 and 2 being the two sort entries, which the
 * list leaves out as the filter popup does).
 */
public class SheetAutoFilter extends BaseActivity implements EvBaseE.EV_ACTIONBAR_EVENT {

	private EvInterface mEvInterface = null;
	private ListView mListView = null;
	private int mFocusedIndex = 0;
	private ArrayList<String> mFilterLists = new ArrayList<String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sheet_autofillter_list);

		mEvInterface = EvInterface.getInterface();

		Intent intent = getIntent();
		// Column 0 when the extra is missing.
		mFocusedIndex = intent.getIntExtra("key_focused_index", 0);
		String[] items = intent.getStringArrayExtra("key_filter_items");
		boolean[] checked = intent.getBooleanArrayExtra("key_filter_checked");

		int nChecked = -1;
		for (int i = 0; items != null && i < items.length; i++) {
			// Entries 1 and 2 are left out only when they read Ascending or Descending (case
			// ignored); otherwise they stay as filter values.
			if ((i == SheetAutoFilterPopupWindow.FILTER_ASC && items[i].compareToIgnoreCase("Ascending") == 0)
					|| (i == SheetAutoFilterPopupWindow.FILTER_DES && items[i].compareToIgnoreCase("Descending") == 0))
				continue;
			// The first checked entry, as an index into the shortened list.
			if (nChecked < 0 && checked != null && checked[i])
				nChecked = mFilterLists.size();
			mFilterLists.add(items[i]);
		}

		mListView = (ListView)findViewById(R.id.sheet_autofilter_popup_list);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mFilterLists));
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// With nothing checked nothing is preselected, and the button leaves the filter as it is.
		if (nChecked >= 0)
			mListView.setItemChecked(nChecked, true);

		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout, 1, 38);
		mActionTitleBar.setTitle(R.string.dm_filter);
		mActionTitleBar.show();
	}

	/**
	 * Entry 0 shows every row again; the blank entry filters for empty cells; any other entry
	 * keeps the rows holding that value. Nothing picked leaves the filter as it is.
	 */
	public void actionTitleBarButtonClick() {
		int index = mListView.getCheckedItemPosition();
		if (index != ListView.INVALID_POSITION) {
			// Index 0 is the first kept entry; it is sent as 1 with "All".
			if (index == 0)
				mEvInterface.ISheetFilterCommand(mFocusedIndex, 1, "All");
			else if (mFilterLists.get(index).equals(getText(R.string.dm_empty_autofilter_field).toString()))
				mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, "");
			else
				mEvInterface.ISheetFilterCommand(mFocusedIndex, 0, mFilterLists.get(index));
			setResult(RESULT_OK);
		}
		// The screen closes even when nothing is picked, and then no result is set.
		finish();
	}

	@Override
	public void onLocaleChange(int nLocale) {
		mActionTitleBar.setTitle(R.string.dm_filter);
	}
}
