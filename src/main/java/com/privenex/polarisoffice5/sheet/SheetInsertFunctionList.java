/*
 * Shows the function categories from the "function" string array and opens SheetInsertFunction for
 * the tapped one, passing the row position as "key_sortType". The array order therefore has to
 * match the category numbers SheetInsertFunction expects, with position 1 meaning recent
 * functions. When the picker returns RESULT_OK, its Bundle is forwarded as this activity's own
 * result and this activity finishes too, so the caller receives the choice in one step.
 */
package com.privenex.polarisoffice5.sheet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.baseactivity.BaseListActivity;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SheetInsertFunctionList extends BaseListActivity implements EvBaseE.EV_ACTIONBAR_EVENT{

	private static final int REQUEST_OK	= 0;
	
	private class FunctionListAdapter extends BaseAdapter{
		private ArrayList<String> m_oListItem = new ArrayList<String>();
		private LayoutInflater m_oInflater=null;
		TextView m_tvItem = null;

		public FunctionListAdapter(Context context, ArrayList<String> alist){
			m_oInflater  = LayoutInflater.from(context);
			m_oListItem = alist;
		}
		@Override
		public int getCount() {
			return m_oListItem.size();
		}

		@Override
		public Object getItem(int position) {
			// An empty list yields null instead of an index error.
			return m_oListItem.size()==0?null:m_oListItem.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView==null){	
				convertView = m_oInflater.inflate(R.layout.sheet_list_popup, null);
			}
			// The text view is looked up again on every call and kept in a field that only holds
			// the last row drawn.
			m_tvItem = (TextView)convertView.findViewById(R.id.tv_sheet_list_popup);
			m_tvItem.setText((String)getItem(position));
			return convertView;
		}
		
	}

	private ArrayList<String> list = null;
	private FunctionListAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sheet_function_main_list);
		
		addActionBar();
		
		setTitle(R.string.dm_function);
		
		// Row order here sets the category number sent on a tap.
		String[] upList = getResources().getStringArray(R.array.function);
		
		final int count = upList.length;
		
		list = new ArrayList<String>();
		
		for(int i = 0; i < count; i++){
			list.add(i, upList[i]);
		}
		
		adapter = new FunctionListAdapter(this, list);
		setListAdapter(adapter);
	}
	
	
	@Override
	protected void onDestroy() {
		View v = findViewById( R.id.actiontitlebar_layout  );
		if( v != null )
			Utils.unbindDrawables( v.getRootView() );

		super.onDestroy();
	}

	
	private void addActionBar() {
		mActionTitleBar = new ActionTitleBar(this, R.id.actiontitlebar_layout);
		mActionTitleBar.setTitle(R.string.dm_function);
		mActionTitleBar.show();
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		Intent functionIntent = new Intent(this, SheetInsertFunction.class);
		// The position is the category: tapping the third row sends 2, for which
		// SheetInsertFunction loads the finantial arrays.
		functionIntent.putExtra("key_sortType", position);		
		this.startActivityForResult(functionIntent, REQUEST_OK);
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
		case REQUEST_OK:
			// SheetInsertFunction result
			if (resultCode == RESULT_OK) {
				// SheetInsertFunction stores its Bundle under Intent.EXTRA_INTENT; a result
				// without it is ignored and this activity stays open.
				Bundle bundle = data.getBundleExtra(Intent.EXTRA_INTENT);
				if (bundle != null) {
					
					String strFunction = bundle.getString("function");
								
					Intent result = new Intent("result");
		        	// The same Bundle is passed on, so keys already in it, such as functionTitle
		        	// and functionDef, reach the caller as well.
		        	bundle.putString("function", strFunction);
		        	result.putExtra(Intent.EXTRA_INTENT, bundle);
					setResult(RESULT_OK, result);
		        	finish();
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onLocaleChange(int nLocale) {
		setTitle(R.string.dm_function);
	}

}
