/*
 * Lets the user pick a spreadsheet function from one category, chosen by the "key_sortType" extra,
 * and returns its title and definition to the caller. onMakeList fills rows from three parallel
 * string-array resources, or for category 1 from RecentFunctionDBManager. Each row is a map with
 * the keys "title", "definition" and "detail". Two FuncExpandableListAdapter instances show either
 * the full row set or the shared matches list, and each keystroke in the edit field makes
 * getMatches refill matches in place with prefix hits before the list switches to matchAdapter.
 * Each group row expands to one child holding the detail text, toggled by its right button, while
 * tapping the row itself writes it to the recent table when IsDuplication reports false and
 * finishes with the result.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseActivity;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ListImgRightButton;

import java.util.ArrayList;
import java.util.TreeMap;

public class SheetInsertFunction extends BaseActivity implements E.EV_SHEET_EDITOR_STATUS{
	

	private final String LOG_CAT = SheetInsertFunction.class.getSimpleName();
   	
   	/**
   	 * Full row set for the array-backed categories, in the same order as upList.
   	 */
   	private ArrayList<TreeMap<String, String>> list = new ArrayList<TreeMap<String, String>>();
   	/**
   	 * Rows currently shown after filtering; matchAdapter wraps this same object, so once the
   	 * adapters exist it is only refilled in place, never replaced.
   	 */
   	private ArrayList<TreeMap<String, String>> matches = new ArrayList<TreeMap<String, String>>();
   	
   	private ArrayList<TreeMap<String, String>> recent_list = new ArrayList<TreeMap<String,String>>();
   	
   	private ExpandableListView lv = null;
   	
   	private FuncExpandableListAdapter listAdapter = null;
   	private FuncExpandableListAdapter matchAdapter = null;

   	/**
   	 * Category number from the caller: 1 means recently used functions, while 0 and 2 to 10 select
   	 * string-array resources in onMakeList.
   	 */
   	private int m_nSortType = 0;
   	
   	private EditText mEt_funtion = null;

   	private String upList[] = null;
	private String downList[] = null;
	private String detailList[] = null;

	private RecentFunctionDBManager mRecentFunctionManager = null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_function_list);
		
		addActionBar();
		
		setTitle(R.string.dm_insert_function);

		lv = (ExpandableListView)findViewById(R.id.ListFunction);

		mEt_funtion = (EditText)findViewById(R.id.EditFunction);
		mEt_funtion.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				CMLog.d(LOG_CAT, "onTextChanged s=" + s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				CMLog.d(LOG_CAT, "beforeTextChanged s=" + s);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				CMLog.d(LOG_CAT, "afterTextChanged s=" + s);
				// getMatches hands back the same matches object, so matchAdapter, built on it, now
				// sees the filtered rows.
				matches = getMatches(s.toString());
				if(matches != null){
					lv.setAdapter(matchAdapter);
				}
			}

		});

		// Must exist before onMakeList, which reads recent functions from it for category 1.
		mRecentFunctionManager = new RecentFunctionDBManager(this);
		
		
		onMakeList();
		
		// The adapters are built only after onMakeList because category 1 replaces the recent_list
		// and matches objects there; built earlier, they would keep the old empty lists.
		if ( m_nSortType == 1 ){
			listAdapter = new FuncExpandableListAdapter(this, recent_list);
		}else {
			listAdapter = new FuncExpandableListAdapter(this, list);
		}
		matchAdapter = new FuncExpandableListAdapter(this, matches);

		// No default group arrow; each row's right button shows the open or close icon instead.
		lv.setGroupIndicator(null);
		lv.setAdapter(listAdapter);

		// Group taps look the row up in matches; for array categories onMakeList adds the same
		// maps to list and matches in the same order, and after any keystroke the list shows
		// matchAdapter, which draws from matches itself.
		lv.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				
				String strTitle = matches.get(groupPosition).get("title");
				String strDef = matches.get(groupPosition).get("definition");
				String strDetail = matches.get(groupPosition).get("detail");
			
				// The row is written to the recent table only when IsDuplication returns false for
				// its map.
				if ( mRecentFunctionManager.IsDuplication(matches.get(groupPosition)) == false ){
					mRecentFunctionManager.writeRecentFunctionTable(strTitle, strDef, strDetail);
				}
				
				// Only title and definition go back, in a Bundle stored under Intent.EXTRA_INTENT;
				// the detail text stays here.
				Intent result = new Intent("result");
	        	Bundle bundle = new Bundle();
	        	
	        	bundle.putString("functionTitle", strTitle);
				bundle.putString("functionDef", strDef);
	        	result.putExtra(Intent.EXTRA_INTENT, bundle);
				setResult(RESULT_OK, result);
	        	finish();
				
				// Returning true marks the tap handled, so the list does not expand the group;
				// expansion happens only through the right button.
				return true;
			}
		});

	
	}
	
	@Override
	protected void onDestroy() {
		if ( mEt_funtion != null ){
			// The edit field's root view reaches the whole content hierarchy, which is handed to
			// Utils.unbindDrawables before the activity is torn down.
			Utils.unbindDrawables(mEt_funtion.getRootView());
		}

		super.onDestroy();
	}

	private void addActionBar(){
		// mActionTitleBar is inherited; it is bound to the actiontitlebar_layout view.
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);		
		mActionTitleBar.setTitle(R.string.dm_function);
		mActionTitleBar.show();
	}
	
    /**
     * Reads the category from the launching intent and loads its rows; it runs once from onCreate,
     * so list holds one map per function. Without extras, or without the key, getInt yields 0 and
     * the category 0 arrays are used.
     */
    public void onMakeList(){
    	Resources res = getResources();
    	Bundle bundle = getIntent().getExtras();
    	if(bundle != null)
    		m_nSortType = bundle.getInt("key_sortType");
    	
    	if ( m_nSortType == 0 )
    	{
    		upList = res.getStringArray(R.array.all);
			downList = res.getStringArray(R.array.sub_all);
			detailList = res.getStringArray(R.array.detail_all);
    	}
    	else if ( m_nSortType == 1 ){
    		// recently used functions
    		recent_list = mRecentFunctionManager.readRecentFunctions();
    		// Category 1 gets matches from a separate read of the recent table rather than sharing
    		// the recent_list object, and fills nothing from upList.
    		matches = mRecentFunctionManager.readRecentFunctions();
    	}
    	else if ( m_nSortType == 2 ){
    		upList = res.getStringArray(R.array.finantial);
    		downList = res.getStringArray(R.array.sub_finantial);
    		detailList = res.getStringArray(R.array.detail_finantial);
    	}
    	else if ( m_nSortType == 3 ){
    		upList = res.getStringArray(R.array.math);
    		downList = res.getStringArray(R.array.sub_math);
    		detailList = res.getStringArray(R.array.detail_math);
		}
    	else if ( m_nSortType == 4 ){
    		upList = res.getStringArray(R.array.date_time);
    		downList = res.getStringArray(R.array.sub_date_time);
    		detailList = res.getStringArray(R.array.detail_date_time);
		}
    	else if ( m_nSortType == 5 ){
    		upList = res.getStringArray(R.array.statistical);
    		downList = res.getStringArray(R.array.sub_statistical);
    		detailList = res.getStringArray(R.array.detail_statistical);
		}
    	else if ( m_nSortType == 6 ){
    		upList = res.getStringArray(R.array.lookup);
    		downList = res.getStringArray(R.array.sub_lookup);
    		detailList = res.getStringArray(R.array.detail_lookup);
    	}
    	else if ( m_nSortType == 7 ){
    		upList = res.getStringArray(R.array.database);
    		downList = res.getStringArray(R.array.sub_database);
    		detailList = res.getStringArray(R.array.detail_database);
    	}
    	else if ( m_nSortType == 8 ){
    		upList = res.getStringArray(R.array.text);
    		downList = res.getStringArray(R.array.sub_text);
    		detailList = res.getStringArray(R.array.detail_text);
    	}
    	else if ( m_nSortType == 9 ){
    		upList = res.getStringArray(R.array.logical);
    		downList = res.getStringArray(R.array.sub_logical);
    		detailList = res.getStringArray(R.array.detail_logical);
    	}
    	else if ( m_nSortType == 10 ){
    		upList = res.getStringArray(R.array.info);
    		downList = res.getStringArray(R.array.sub_info);
    		detailList = res.getStringArray(R.array.detail_info);
    	}
    	
		// Category 1 loads no arrays, so count is 0 and the loop is skipped. Otherwise upList,
		// downList and detailList must be equally long, as index i reads all three; with 5 titles,
		// 5 maps are made.
		final int count = m_nSortType == 1 ? 0 : upList.length;
		for(int i = 0; i < count; i++){
            TreeMap<String, String> map = new TreeMap<String, String>();
            map.put("title", upList[i]);
            map.put("definition", downList[i]);
            map.put("detail", detailList[i]);
            list.add(map);
            // The same map object goes into both lists, so at this point matches mirrors list
            // entry for entry.
            matches.add(map);
		}

    }
	
	/**
	 * Refills matches with rows whose title starts with strKey, ignoring case, and returns that
	 * same matches object. indexOf(...) == 0 means a prefix hit: key "su" keeps "SUM" because
	 * "sum".indexOf("su") is 0, but not "ASUM", where it is 1. An empty key restores every row of
	 * the current category.
	 */
	public ArrayList<TreeMap<String, String>> getMatches(String strKey) {

		if (strKey.equals("")) {
			// refill the match list instead of aliasing the source list, which is cleared on the next search
			matches.clear();
			if ( m_nSortType == 1 ){
				matches.addAll(recent_list);
			}else {
				matches.addAll(list);
			}

			return matches;
		} else {
			matches.clear();

			if (m_nSortType == 1) {
				for (int i=0; i<recent_list.size(); i++) {
					String strTitle = recent_list.get(i).get("title");
					if ((strTitle.toLowerCase().indexOf(strKey.toLowerCase()) == 0) || (strTitle.indexOf(strKey) == 0)) {
						matches.add(recent_list.get(i));
					}
				}
			} else {
				// Walks upList rather than list because index i in upList is the title of
				// list.get(i), both built together by onMakeList.
				for (int i = 0; i < upList.length; i++) {

					if ((upList[i].toLowerCase().indexOf(strKey.toLowerCase()) == 0) || (upList[i].indexOf(strKey) == 0)) {
						matches.add(list.get(i));
					}
				}
			}

			return matches;
		}
	}
	
	/**
	 * View cache for a group row; also set as the tag of the row's right button so
	 * onclick_rightbtn can learn which group it belongs to and whether it was expanded when last
	 * drawn.
	 */
	private class GroupHolder {
		TextView TextFunctionTitle;
		TextView TextFunctionDef;
		ListImgRightButton RightBtn;
		int groupPosition;
		boolean isExpanded;
	}
	
	private class ChildHolder {
		TextView TextFunctionDetail;
	}

	
    /**
     * Shows each map of arSrc as a group with title and definition, with exactly one child showing
     * its detail. arSrc is the list passed in, held by reference, so the activity's in-place
     * changes to that list are what it draws.
     */
    public class FuncExpandableListAdapter extends BaseExpandableListAdapter{
		/**
		 * Taken from the enclosing activity when the adapter is created.
		 */
		LayoutInflater inflater = getLayoutInflater();
		
		Context		context;
		ArrayList<TreeMap<String, String>> arSrc;
		
		Drawable openIcon;
		Drawable closeIcon;
		
		public FuncExpandableListAdapter(Context context, ArrayList<TreeMap<String, String>> src){
			this.context = context;
			this.arSrc = src;
			openIcon = getResources().getDrawable(R.drawable.sheet_function_detail_open);
			closeIcon = getResources().getDrawable(R.drawable.sheet_function_detail_close);
			
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// The child has no data of its own; the group's map is returned and getChildView reads
			// its "detail" key.
			return (Object)(arSrc.get(groupPosition));
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// Every function has one child row, its detail text.
			return 1;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder childHolder;
			
			// Inflates and caches view lookups only for new rows; recycled rows reuse the
			// ChildHolder kept in the tag.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.sheet_function_itemdetail, parent, false);
				childHolder = new ChildHolder();
				childHolder.TextFunctionDetail = (TextView)convertView.findViewById(R.id.TextFunctionDetail);
			
				convertView.setTag(childHolder);
			}else{
				childHolder = (ChildHolder)convertView.getTag();
			}
			
			childHolder.TextFunctionDetail.setText((arSrc.get(groupPosition)).get("detail"));
			
			return convertView;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return (Object)(arSrc.get(groupPosition));
		}

		@Override
		public int getGroupCount() {
			return arSrc.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupHolder holder;
			
			if( convertView == null){
				convertView = inflater.inflate(R.layout.sheet_function_item, parent, false);
				holder = new GroupHolder();
				holder.TextFunctionTitle = (TextView)convertView.findViewById(R.id.TextFunctionTitle);
				holder.TextFunctionDef = (TextView)convertView.findViewById(R.id.TextFunctionDef);
				holder.RightBtn = (ListImgRightButton)convertView.findViewById(R.id.icon_DetailFunction);
				holder.RightBtn.setOnClickListener(onclick_rightbtn);
				convertView.setTag(holder);
			}else{
				holder = (GroupHolder)convertView.getTag();
			}
			
			holder.TextFunctionTitle.setText((arSrc.get(groupPosition)).get("title"));
			holder.TextFunctionDef.setText((arSrc.get(groupPosition)).get("definition"));
			
			// isExpanded comes from the list view, so the icon follows the group's real state at
			// each bind.
			if(isExpanded){
				holder.RightBtn.setBackgroundDrawable(openIcon);
			}else{
				holder.RightBtn.setBackgroundDrawable(closeIcon);
			}
			
			// Position and state are stored on every bind, recycled or not, because a reused row
			// may now stand for a different group.
			holder.groupPosition = groupPosition;
			holder.isExpanded = isExpanded;
			
			holder.RightBtn.setTag(holder);
			
			holder.RightBtn.setClickable( true );
			// A focusable button inside a list row would take focus from the row; keeping it
			// unfocusable lets taps elsewhere on the row reach the group click listener.
			holder.RightBtn.setFocusable( false );
			
			return convertView;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}

    /**
     * Toggles the group whose holder is tagged on the tapped button, using the expansion state
     * recorded at its last bind; the list then redraws the row and getGroupView records the new
     * state.
     */
    View.OnClickListener onclick_rightbtn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
				case R.id.icon_DetailFunction:
					GroupHolder holder = (GroupHolder)v.getTag();

					final int pos = holder.groupPosition;
					final boolean b = holder.isExpanded;

					if(b == true){
						lv.collapseGroup(pos);
					}else{
						lv.expandGroup(pos);
					}
					break;
			}
		}
	};
	
	/**
	 * Flat list adapter that shows the title and definition of each map in one row, finding the
	 * two text views again on every getView call instead of caching them.
	 */
	class InsertFunctionAdapter extends BaseAdapter{
		LayoutInflater inflater;
		Context maincon;
		ArrayList<TreeMap<String, String>> arSrc;
		int layout;
		
		ImageView icon_DetailFunction = null;
		
		
		InsertFunctionAdapter(Context context, ArrayList<TreeMap<String, String>> src, int layoutRes){
			maincon = context;
			inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			arSrc = src;
			layout = 0;
			icon_DetailFunction = null;
		}
		
		@Override
		public int getCount() {
			return arSrc.size();
		}

		@Override
		public TreeMap<String, String> getItem(int position) {
			return arSrc.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null)
				convertView = inflater.inflate(R.layout.sheet_function_item, parent, false);
			
			TextView TextFunctionTitle = (TextView)convertView.findViewById(R.id.TextFunctionTitle);
			String strTitle = (String)arSrc.get(position).get("title");
			TextFunctionTitle.setText(strTitle);

			TextView TextFunctionDef = (TextView)convertView.findViewById(R.id.TextFunctionDef);
			String strDef = (String)arSrc.get(position).get("definition");
			TextFunctionDef.setText(strDef);			
			
			return convertView;
		}
	}

	/**
	 * Reloads the title string so it follows the new locale.
	 */
	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.dm_insert_function); 
	}
	
	
}
