/*
 * Shows a cancelable list dialog of layout commands, each row enabled or disabled from a Boolean
 * list, and reports the picked row to a Handler. The string array lacks one entry when
 * CMModelDefine.B.USE_HYPERLINK() is false. Both the adapter and the click handler therefore map a
 * shown position to an index in the full list by adding one after the first row. While open, the
 * dialog is registered with an EvBaseViewerActivity's configuration-change notifier; dismiss
 * removes it. setEventHandler must be called before a click for a Message to be sent.
 */
package com.privenex.polarisoffice5.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.dialog.ConfigurationChangeObserver;

import java.util.ArrayList;
import java.util.List;

public class LayoutDlg extends AlertDialog implements ConfigurationChangeObserver{

	Context mContext = null;
	Handler	mHandler;
	int		mEventType;
	ListView mListView = null;

	/**
	 * Routes the cancel button through dismiss so the observer is unregistered as well.
	 */
	OnClickListener mCancelClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dismiss();
		}
	};

	public LayoutDlg(Context context, int aEventType, ArrayList<Boolean> data) {
		super(context);
		mContext = context;
		mEventType = aEventType;
		createView(data);

		// Registration happens only for an EvBaseViewerActivity that has a notifier; dismiss
		// undoes it under the same test.
		if( mContext != null && mContext instanceof EvBaseViewerActivity )
		{
			EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
			if( activity.mConfigurationChangeNotifier != null )
			{
				activity.mConfigurationChangeNotifier.registerObserver(this);
			}
		}
	}

	public LayoutDlg(Context context, int theme, int aEventType, ArrayList<Boolean> data) {
		super(context, theme);
		mContext = context;
		mEventType = aEventType;
		createView(data);

		if( mContext != null && mContext instanceof EvBaseViewerActivity )
		{
			EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
			if( activity.mConfigurationChangeNotifier != null )
			{
				activity.mConfigurationChangeNotifier.registerObserver(this);
			}
		}
	}
	
	@Override
	public void dismiss() {
		super.dismiss();

		if( mContext != null && mContext instanceof EvBaseViewerActivity )
		{
			EvBaseViewerActivity activity = (EvBaseViewerActivity)mContext;
			if( activity.mConfigurationChangeNotifier != null )
			{
				activity.mConfigurationChangeNotifier.removeObserver(this);
			}
		}
	}

	private void createView(ArrayList<Boolean> data)
	{
		CMLog.d("LayoutDlg ", " ");
		
		LinearLayout parentView = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.layout_dlg, null);
		setView(parentView);
		
		 mListView = (ListView) parentView.findViewById(android.R.id.list);
		String[] items = null;
		if(CMModelDefine.B.USE_HYPERLINK()) {
			items = getContext().getResources().getStringArray(R.array.layout_list);
		}
		else
			items = getContext().getResources().getStringArray(R.array.layout_list_no_hyper);

		// Copied into a mutable list because the adapter keeps this same list and
		// onConfigurationChanged overwrites its entries by index.
		List<String> listItems = new ArrayList<String>();
			
		int length = items.length;
		for(int i = 0; i < length; i++){
			String str = items[i];
			listItems.add(str);
		}
		setTitle(R.string.dm_etc);
		LayoutDlgAdapter adapter = new LayoutDlgAdapter( getContext(), mEventType,listItems,data);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				CMLog.d("LayoutDlg" , " , select pos : " + position);

				// Without a handler a click only closes the dialog.
				if (null != mHandler) {
					Message msg = mHandler.obtainMessage();
					// what is the constructor's event type, and arg1 is the row's index in the
					// full list.
					msg.what = mEventType;
					// Without hyperlink the second entry is missing, so later positions shift by one
					if(!CMModelDefine.B.USE_HYPERLINK() && position > 0)
						msg.arg1 = position+1;
					else
						msg.arg1 = position;
					mHandler.sendMessage(msg);
				}

				dismiss();
			}
		});

		setCancelable(true);
		setCanceledOnTouchOutside(true);
	}
	
	
	/**
	 * Returns the dialog itself so the call can be chained after construction.
	 */
	public AlertDialog setEventHandler(Handler aHandler) {
		mHandler = aHandler;
		return this;
	}

	private class LayoutDlgAdapter extends BaseAdapter
	{
		private LayoutInflater m_oInflater;
		private List<String> mListItem = new ArrayList<String>();
		private ArrayList<Boolean> mData = new ArrayList<Boolean>();


		public LayoutDlgAdapter( Context context, int type,List<String> listItem , ArrayList<Boolean> data)
		{
			m_oInflater = LayoutInflater.from(context);

			mListItem = listItem;
			int index ;
			// Fills mData aligned with the shown rows, using the same shift as the click handler.
			// Without hyperlink, 5 shown rows read data entries 0, 2, 3, 4 and 5, so data must
			// then hold at least one more entry than there are rows.
			for( index = 0 ; index < listItem.size(); index++) {
				int pos = index;
				if(!CMModelDefine.B.USE_HYPERLINK() && pos > 0 )
					pos++;				
	
				mData.add(index , data.get(pos));
			}
		}

		public List<String> getListItems()
		{
			return mListItem;
		}

		public int getCount()
		{
			return mListItem.size();
		}

		public Object getItem(int position)
		{
			if (mListItem.size() == 0)
				return null;

			return mListItem.get(position);
		}

		public long getItemId(int position)
		{
			return position;
		}

		/**
		 * An empty mData reads as disabled; otherwise position must be within range.
		 */
		public boolean getItemEnabled(int position) {
			if (mData.size() == 0)
				return false;

			return mData.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Enabled state and clickability are applied only when a row is inflated; a recycled
			// row keeps them and only gets new text.
			if (convertView == null)
			{
				convertView = m_oInflater.inflate(R.layout.layout_item, null);

				Holder holder = new Holder();

				holder.txt= (TextView) convertView.findViewById(R.id.txt);

				boolean enabled = mData.get(position);
				holder.txt.setEnabled(enabled);
				holder.txt.setText((String) getItem(position));

				convertView.setSelected(false);
				// A clickable disabled row handles the tap itself, so the ListView's item click
				// listener is not called for it.
				if(!enabled)
					convertView.setClickable(true);

				convertView.setTag(holder);

			}
			else {
				Holder holder = (Holder) convertView.getTag();
				holder.txt.setText((String) getItem(position));
			}
			return convertView;
		}
		
	}
	
	private class Holder
	{
		TextView txt;
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		setTitle(R.string.dm_etc);

		// 회전 시 리스트 문자열을 다시 읽어 설정한다.
		LayoutDlgAdapter adapter = (LayoutDlgAdapter)mListView.getAdapter();
		if (adapter != null)
		{
			String[] items = null;
			if(CMModelDefine.B.USE_HYPERLINK())
				items = getContext().getResources().getStringArray(R.array.layout_list);
			else
				items = getContext().getResources().getStringArray(R.array.layout_list_no_hyper);

			List<String> listItems = adapter.getListItems();

			for (int index = 0 ; index < listItems.size(); index++)
			{
				// Assumes items has at least as many entries as the list.
				listItems.set(index, items[index]);
			}
			adapter.notifyDataSetChanged();
		}
	}
}
