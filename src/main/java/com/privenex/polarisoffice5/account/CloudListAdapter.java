/*
 * Builds the rows for the cloud service picker from the static WebStorageAPI.WSConfigDataList and
 * shows each row as an icon plus a name. initializeList runs once in the constructor. It copies
 * each config entry except those hidden by the device-specific rules, and records each entry's
 * index in the config list as its service type. getView and getServiceType then read that snapshot
 * by row position.
 */
package com.privenex.polarisoffice5.account;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebStorageConfigData;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class CloudListAdapter extends BaseAdapter
{
	private LayoutInflater m_oInflater = null;
	private ArrayList<CloudListItem> m_oItemList = new ArrayList<CloudListItem>();
	private ColorStateList colorText = null;
	
	public CloudListAdapter(Context context)
	{
		m_oInflater = LayoutInflater.from(context);
		m_oItemList = new ArrayList<CloudListItem>();				
		
		if( context != null )
			colorText = context.getResources().getColorStateList(R.color.cm_list_item_name);
			
		initializeList();
	}
	
	public int getCount()
	{
		if( m_oItemList == null || m_oItemList.isEmpty() == true )
			return 0;
		
		return m_oItemList.size();
	}

	public Object getItem(int position)
	{
		if( m_oItemList == null || m_oItemList.isEmpty() == true || m_oItemList.size() <= position )
			return null;
		
		return m_oItemList.get(position);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Recycled rows keep their ViewHolder in the view tag, so findViewById runs only when a
		// row is first inflated.
		if( convertView == null )
		{
			convertView = m_oInflater.inflate(R.layout.cm_icon_menu_item, null);
			holder = new ViewHolder();
			holder.m_ivIcon = (ImageView)convertView.findViewById(R.id.cm_menu_icon);
			holder.m_tvItem = (TextView)convertView.findViewById(R.id.cm_menu_name);
			holder.m_ivStat = (ImageView)convertView.findViewById(R.id.cm_menu_stat);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Every bound row resets its background and visibility, since a recycled view may carry
		// state from another row; the status icon is always hidden.
		convertView.setBackgroundColor(Color.TRANSPARENT);
		
		CloudListItem item = m_oItemList.get(position);
		holder.m_ivIcon.setImageBitmap(item.m_bmIcon);	
		holder.m_tvItem.setText(item.m_strName);
		holder.m_tvItem.setTextColor(colorText);
	
		holder.m_ivIcon.setVisibility(View.VISIBLE);
		holder.m_tvItem.setVisibility(View.VISIBLE);
		holder.m_ivStat.setVisibility(View.GONE);
		
		return convertView;
	}
	
	public int getServiceType(int position)
	{		
		// Returns -1 for a position at or past the end, or when the list is empty.
		if( m_oItemList == null || m_oItemList.isEmpty() == true || m_oItemList.size() <= position )
			return -1;
		
		return m_oItemList.get(position).m_nServiceType;
	}
	
	private void initializeList()
	{
		m_oItemList.clear();
		
		if( WebStorageAPI.WSConfigDataList != null )
		{
			int nSize = WebStorageAPI.WSConfigDataList.size();
			for( int i=0; i < nSize; i++ )
			{
				WebStorageConfigData webData = WebStorageAPI.WSConfigDataList.get(i);
				// Skips the entry named by DeviceConfig.Selvas only when that feature is on and
				// WebStorageAPI.WSSyncData is set.
				if( DeviceConfig.Selvas.useSelvas() && 
						WebStorageAPI.WSSyncData != null && 
						DeviceConfig.Selvas.getServiceName().equals(webData.WSName) )
					continue;

				// Skips the device cloud entry only once a device cloud account exists.
				if (	DeviceConfig.DeviceCloud.useDeviceCloud() &&
						DeviceConfig.DeviceCloud.getServiceName().equals(webData.WSName) &&
						DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null )
					continue;
				// Stores i, the config list index, not the row position; if entry 1 is skipped,
				// row 1 maps to service type 2.
				m_oItemList.add(new CloudListItem(i, webData.WSIcon1, webData.WSName));
			}
		}
	}
	
	private class ViewHolder
	{
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivStat;
	}
}
