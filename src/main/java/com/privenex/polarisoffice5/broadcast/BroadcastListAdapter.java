/*
 * Binds a list of BroadcastData entries to rows inflated from bc_list_item_view, in one of two
 * display modes chosen by mNetworkType. getView reuses recycled rows through a ViewHolder kept in
 * the view tag and then fills that holder. Mode 0 shows a room title with an optional lock, a date
 * and an attendee count. Mode 1 shows a device icon and a device name, and hides the date and
 * count. setNetworkType swaps the backing list and the mode together, and it does not notify
 * observers itself.
 */
package com.privenex.polarisoffice5.broadcast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.broadcast.data.BroadcastData;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class BroadcastListAdapter extends BaseAdapter {

	/**
	 * Held by reference, not copied, and read directly by getCount and getItem, so it must not be
	 * null when the list asks for rows.
	 */
	private ArrayList<BroadcastData> mBroadcastDataList;
	private LayoutInflater mInflater;

	// 0: Wi-Fi, 1: Bluetooth
	private int mNetworkType = 0;
	
	/**
	 * Caches the row's child views, so findViewById runs only when a row is first inflated and not
	 * each time a row is recycled.
	 */
	private class ViewHolder {
		ImageView m_ivIcon;
		ImageView m_ivLock;
		TextView m_tvName;
		TextView m_tvDate;
		TextView m_tvCount;	
	}
	
	public BroadcastListAdapter(Context context, ArrayList<BroadcastData> broadcastDataList, int networkType) {
		mBroadcastDataList = broadcastDataList;
		mNetworkType = networkType;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setNetworkType(ArrayList<BroadcastData> broadcastDataList, int networkType) {
		mBroadcastDataList = broadcastDataList;
		mNetworkType = networkType;
	}
	
	@Override
	public int getCount() {
		return mBroadcastDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mBroadcastDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null) {
			convertView = mInflater.inflate(R.layout.bc_list_item_view, parent, false);

			holder = new ViewHolder();
			holder.m_ivIcon = (ImageView) convertView.findViewById(R.id.bc_list_item_icon);
			holder.m_ivLock = (ImageView) convertView.findViewById(R.id.bc_list_item_lock);
			holder.m_tvName = (TextView) convertView.findViewById(R.id.bc_list_item_name);
			holder.m_tvDate = (TextView) convertView.findViewById(R.id.bc_list_item_date);
			holder.m_tvCount = (TextView) convertView.findViewById(R.id.bc_list_item_count);
	
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		BroadcastData broadcastData = (BroadcastData) getItem(position);
		if(broadcastData == null) {
			return null;
		}

		// Each mode sets every view's visibility explicitly, because a recycled row may still
		// carry the other mode's state.
		holder.m_tvName.setVisibility(View.VISIBLE);
		
		switch(mNetworkType) {
		case 0:
			holder.m_ivIcon.setVisibility(View.GONE);
			
			if(broadcastData.usePassword()) {
				holder.m_ivLock.setVisibility(View.VISIBLE);
				// The four leading spaces push the title right only in the locked case, when the
				// lock icon is visible.
				holder.m_tvName.setText("    " + broadcastData.getRoomTitle()); //$NON-NLS-1$
			} else {
				holder.m_ivLock.setVisibility(View.GONE);
				holder.m_tvName.setText(broadcastData.getRoomTitle());
			}
			
			holder.m_tvDate.setVisibility(View.VISIBLE);
			holder.m_tvDate.setText(broadcastData.getDate());
			holder.m_tvCount.setVisibility(View.VISIBLE);
			holder.m_tvCount.setText(String.valueOf(broadcastData.getAttendeeCount()));
			

			break;
		case 1:
			holder.m_ivIcon.setVisibility(View.VISIBLE);
			// Device type 0 picks the unknown icon, 1 the phone icon and 2 the tablet icon; any
			// other value leaves the image as it was.
			int deviceIcon = broadcastData.getDeviceType();
			switch(deviceIcon) {
			case 0:
				holder.m_ivIcon.setImageResource(R.drawable.bc_bluetooth_icon_unknown);
				break;
			case 1:
				holder.m_ivIcon.setImageResource(R.drawable.bc_bluetooth_icon_phone);
				break;
			case 2:
				holder.m_ivIcon.setImageResource(R.drawable.bc_bluetooth_icon_tablet);
				break;
			default:
				break;
			}
			
			holder.m_ivLock.setVisibility(View.GONE);
			holder.m_tvName.setText(broadcastData.getDeviceName());
			holder.m_tvDate.setVisibility(View.GONE);
			holder.m_tvCount.setVisibility(View.GONE);	
			break;
		default:
			break;
		}
		return convertView;
	}
}
