/*
 * Shows a list of number-format names loaded from a string-array resource, passes a tapped row's
 * position to the sheet editor, and highlights the row matching the current cell's format. The
 * panel and its adapter share one list object, arrlist_number, so refilling it in Add_list changes
 * what the adapter draws. The constructor casts the activity and then builds the list, and cmdUI
 * later re-syncs the highlight from the engine's format info.
 */
package com.privenex.polarisoffice5.panel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

import java.util.ArrayList;

public class EditPanelCellNumber extends EditPanelContentBase implements LocaleChangeListener,E.EV_SHEET_FORMAT {
	private SheetEditorActivity m_oActivity;
	private ListView mPNumbersList;
	
	ArrayList<String> arrlist_number;
	String[] items;
	
	private NumbersListAdapter adapter = null;
	
	
	public EditPanelCellNumber(EvBaseViewerActivity activity) {
		super(activity,R.layout.panel_edit_cell_number);
		
		mPNumbersList = null;
		
		arrlist_number = new ArrayList<String>();
		items = null;
		
		// The cast fails for any activity that is not a SheetEditorActivity, and it must run
		// before initUI, which reads m_oActivity.
		m_oActivity = (SheetEditorActivity)activity;
		initUI();
	}
	
	public void initUI() {
		

		mPNumbersList = (ListView)findViewById(R.id.panelNumberList);
		
		
		Add_list();
		
		adapter = new NumbersListAdapter(m_oActivity,arrlist_number);
		mPNumbersList.setAdapter(adapter);
		
		mPNumbersList.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only rows 0 and 9 have their highlight moved here at click time; every tapped
				// position, these included, is still passed on to the activity.
				if( position == 0 || position == 9 ){
					updateUI(position);
				}
				
				m_oActivity.OnSheetNumbers(position);
			}
		});
		
	}
	
	/**
	 * Clears and refills the same list the adapter holds, so after notifyDataSetChanged the
	 * adapter shows the new strings without being recreated.
	 */
	public void Add_list(){
		items = null;
		arrlist_number.clear();
		items = m_oActivity.getResources().getStringArray(R.array.numbers);
		int len = items.length;
				
		for(int i = 0 ; i < len ; i++ ){
			arrlist_number.add(items[i]);
		}
		
	}

	
	public void setData() {	
	}


	/**
	 * The value works as both a format code and a row index. For 0 to 9 the list scrolls to that
	 * row; other values skip scrolling but still become the highlighted position, so 12 highlights
	 * nothing if the list has fewer than 13 rows.
	 */
	public void updateUI(int type){
		switch(type){
			case 0:
			{
				mPNumbersList.setSelection(0);
			}
			break;
			case 1:
			{
				mPNumbersList.setSelection(1);
			}
			break;
			case 2:
			{
				mPNumbersList.setSelection(2);
			}
			break;
			case 3:
			{
				mPNumbersList.setSelection(3);
			}
			break;
			case 4:
			{
				mPNumbersList.setSelection(4);
			}
			break;
			case 5:
			{
				mPNumbersList.setSelection(5);
			}
			break;	
			case 6:
			{
				mPNumbersList.setSelection(6);
			}
			break;
			case 7:
			{
				mPNumbersList.setSelection(7);
			}
			break;
			case 8:
			{
				mPNumbersList.setSelection(8);
			}
			break;
			case 9:
			{
				mPNumbersList.setSelection(9);
			}
			break;
			
			default:
				break;
		}
		adapter.setSelectPosition(type);
		adapter.notifyDataSetChanged();
	}
	
	@Override
	public void cmdUI() {
		// cell number format
		EV.SHEET_FORMAT_INFO cellFormatInfo = m_oActivity.mEvInterface.IGetFormatInfo();
	
		// The format code is used directly as the row position, so the highlighted row is the one
		// whose index equals wFormat.
		updateUI(cellFormatInfo.wFormat);
	}

	
	private class NumbersListAdapter extends BaseAdapter
	{
		/**
		 * With -1 no row is highlighted, because no position equals it.
		 */
		int mSelectedPos = -1 ;
		private ArrayList<String> m_oListItem	= new ArrayList<String>();
		private LayoutInflater m_oInflater		= null;
		
		public NumbersListAdapter( Context context, ArrayList<String> alist )
		{
			m_oInflater	= LayoutInflater.from( context );
			m_oListItem	= alist;

		}
		
		@Override
		public int getCount() {

			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			return ( m_oListItem.size() == 0 ) ? null:m_oListItem.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(int position, View v, ViewGroup parent) {
	
			Holder hd=null;
			
			// Each new row stores its Holder with setTag, so recycled rows skip the findViewById
			// lookups.
			if( v==null )
			{
				hd = new Holder();
				v = m_oInflater.inflate( R.layout.edit_panel_sheet_cell_number_item, null );
				hd.txt_numbersList	= (TextView)v.findViewById( R.id.panel_txt_numbersList );
				hd.img_numbersList	= (ImageView)v.findViewById( R.id.panel_img_numbersList );
				v.setTag(hd);
			}
			else
			{
				hd = (Holder)v.getTag();
			}
			
			String text = (String)getItem(position);
			hd.txt_numbersList.setText( text );
			// the first and the tenth entries show no image
			if( position == 0 || position == 9 ){
				hd.img_numbersList.setVisibility(View.GONE);
			}else{
				hd.img_numbersList.setVisibility(View.VISIBLE);
			}
			
			// Both branches set the state because a recycled row may still carry the highlight
			// from another position.
			if(position == mSelectedPos){
				hd.txt_numbersList.setSelected(true);
				hd.img_numbersList.setSelected(true);
			}
			else{
				hd.txt_numbersList.setSelected(false);
				hd.img_numbersList.setSelected(false);
			}
			return v;
		}
		
		public void setSelectPosition(int aPosition) {
			mSelectedPos = aPosition;
		}
	}
	
	private class Holder
	{
		TextView		txt_numbersList;
		ImageView 		img_numbersList;
	}
	

	
	/**
	 * Reloads the resource strings, for example after a locale change, and redraws; the adapter is
	 * null only before initUI has run.
	 */
	public void refreshAdapter(){
		if(adapter != null){
			Add_list();
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
	}

}
