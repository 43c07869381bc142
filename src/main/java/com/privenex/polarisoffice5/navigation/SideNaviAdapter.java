/*
 * Feeds the side navigation list from a list of SideNaviItem that mixes title rows with storage
 * rows, rendering each through a recycled po_navi_item view and its ViewHolder. Title rows show a
 * resource icon and string in the title color. A browser title shows an add button when clouds are
 * enabled; it sends message 20 to the handler from setNavigationHandler, and the button is kept
 * for getAddIcon. Storage rows show either a resource icon or pressed and normal icons from
 * WebStorageAPI's config for their service type, labelled with the nickname or account name. Two
 * helpers count storage rows for callers.
 */
package com.privenex.polarisoffice5.navigation;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class SideNaviAdapter extends BaseAdapter {
	private LayoutInflater m_oInflater;
	private ArrayList<SideNaviItem> m_oItemList = new ArrayList<SideNaviItem>();
	private Handler m_oNaviPopupHandler = null;
	private ColorStateList colorTitle = null;
	private ColorStateList colorSub = null;
	
	private Context context;
	
	private ImageView iv;
	
	/**
	 * Caches the row's child views so a recycled view skips findViewById.
	 */
	private class ViewHolder {
		LinearLayout m_llBG;
		LinearLayout m_llSpace;
		ImageView m_ivIcon;
		TextView m_tvItem;
		ImageView m_ivAdd;
		LinearLayout m_llDivider;
	}
	
	/**
	 * The inflater is created before the null check; colors and context are kept only for a
	 * non-null context, so both colors otherwise stay null.
	 */
	public SideNaviAdapter(Context context) {
		m_oInflater  = LayoutInflater.from(context);
		m_oItemList = new ArrayList<SideNaviItem>();
		
		if(context != null) {
			this.context = context;
			colorTitle = context.getResources().getColorStateList (R.color.po_navi_title_name);
			colorSub = context.getResources().getColorStateList (R.color.po_navi_sub_name);
		}
	}
	
	public void setNavigationHandler(Handler handler) {
		m_oNaviPopupHandler = handler;
	}
	
	/**
	 * The given list is used directly, so insert and remove also change the caller's list; null
	 * becomes an empty list so counting and rendering still work.
	 */
	public void setList(ArrayList<SideNaviItem> itemlist) {
		m_oItemList = itemlist;
		if(m_oItemList == null) {
			m_oItemList = new ArrayList<SideNaviItem>();
		}
	}
	
	/**
	 * Counts every non-title row, for example 3 for title, storage, storage, title, cloud.
	 */
	public int getStorageCount() {
		int nCount = 0;
		for ( int i = 0; i < getCount(); i++ )
		{
			SideNaviItem item = m_oItemList.get(i);
			if ( item.m_IsTitle == false ) nCount++;
		}
		return nCount;
	}
	
	/**
	 * Counts non-title, non-browser rows by the service name found at m_nServiceType in
	 * WSConfigDataList. Google Drive is never counted, and the device cloud is skipped only while
	 * that feature is on.
	 */
	public int getWebStorageCount() {
		int nCount = 0;
		for ( int i = 0; i < getCount(); i++ )
		{
			SideNaviItem item = m_oItemList.get(i);
			if ( item.m_IsTitle == false && item.m_IsBrowser == false) {
				String serviceName = WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSName;
				if(DeviceConfig.DeviceCloud.useDeviceCloud() && serviceName.equals(DeviceConfig.DeviceCloud.getServiceName())) continue;
				if(!serviceName.equals(DeviceConfig.GoogleDrive.getServiceName())) nCount++;
			}
		}
		return nCount;
	}
		
	
	/**
	 * Holds the add button from the last browser title row rendered; it stays null until such a
	 * row has been drawn.
	 */
	public ImageView getAddIcon(){
		return iv;
	}
	
	public void insert(int Location, SideNaviItem item) {
		m_oItemList.add(Location, item);
	}
	
	public void remove(int Location) {
		m_oItemList.remove(Location);
	}
	
	@Override
	public int getCount() {
		// Returns 0 for a null or empty list.
		return ( m_oItemList != null && !m_oItemList.isEmpty() == true ? m_oItemList.size() : 0 );
	}
	
	@Override
	public Object getItem(int position) {
		// Returns null for a position at or past the end instead of throwing.
		return (m_oItemList != null && !m_oItemList.isEmpty() == true && m_oItemList.size() > position) ? m_oItemList.get(position) : null;
	}
	
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {	
		final ViewHolder holder;
		
		// A fresh view stores its holder in the tag, and a recycled one reads it back. Because one
		// view may serve title and storage rows in turn, each branch resets visibility, divider,
		// text color and size.
		if (convertView == null) {
			convertView = m_oInflater.inflate(R.layout.po_navi_item, null);
			
			holder = new ViewHolder();
			holder.m_llBG = (LinearLayout) convertView.findViewById(R.id.po_navi_bg);
			holder.m_llSpace = (LinearLayout) convertView.findViewById(R.id.po_navi_space);
			holder.m_ivIcon = (ImageView) convertView.findViewById(R.id.po_navi_icon);
			holder.m_tvItem = (TextView) convertView.findViewById(R.id.po_navi_name);
			holder.m_ivAdd = (ImageView) convertView.findViewById(R.id.po_navi_add);
			holder.m_llDivider = (LinearLayout) convertView.findViewById(R.id.po_navi_list_divider);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		final SideNaviItem item = m_oItemList.get(position);
		if(item.m_IsTitle == true) {
			holder.m_llSpace.setVisibility(View.GONE);
			holder.m_ivAdd.setVisibility(View.GONE);
			holder.m_ivIcon.setImageResource(item.m_nIconId);
			holder.m_llDivider.setBackgroundResource(R.color.po_navi_title_list_divider);
			holder.m_tvItem.setText(item.m_nTitleId);
			holder.m_tvItem.setTextColor(colorTitle);
			holder.m_tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			
			// Only landscape title rows get a fixed 40dp height; other title rows keep their
			// current layout params.
			if(item.m_nOrientation == Configuration.ORIENTATION_LANDSCAPE) {
				holder.m_llBG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(context, 40)));
			}
			holder.m_llBG.setBackgroundResource(R.drawable.cm_bg_pressed_selector);
			
			// The add button appears only on a browser title when the model uses clouds, and the
			// view is saved for getAddIcon.
			if( item.m_IsBrowser && CMModelDefine.HOME.USE_CLOUDS() ) {
				holder.m_ivAdd.setVisibility(View.VISIBLE);
				iv = holder.m_ivAdd;
				holder.m_ivAdd.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Message message = m_oNaviPopupHandler.obtainMessage(20);						
						m_oNaviPopupHandler.sendMessage(message);
					}
				});					
			}
			
		} else {
			holder.m_llSpace.setVisibility(View.VISIBLE);
			holder.m_ivAdd.setVisibility(View.GONE);
			
			// Storage rows always get a 54dp height and the sub selector background.
			holder.m_llBG.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Utils.dipToPixel(context, 54)));
			holder.m_llBG.setBackgroundResource(R.drawable.po_navi_sub_selector);
			
			if(item.m_IsBrowser == true) {
				holder.m_ivIcon.setImageResource(item.m_nIconId);
			} else {
				// Set Icon.				
				Drawable normal = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon2);
				Drawable select = new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon3);
				// WSIcon3 is shown while pressed and WSIcon2 otherwise, both taken from the config
				// entry for this row's service type.
				StateListDrawable selector = new StateListDrawable();
				selector.addState(new int[]{ android.R.attr.state_pressed }, select);
				selector.addState(new int[]{ -android.R.attr.state_pressed }, normal);
				holder.m_ivIcon.setImageDrawable( selector );
								
			}
			holder.m_llDivider.setBackgroundResource(R.color.po_navi_sub_list_divider);
			
			// An empty or null nickname falls back to the account name.
			if (item.m_strNickName == null || item.m_strNickName.length() == 0) // normal storage
				holder.m_tvItem.setText(item.m_strAccountName);
			else
				holder.m_tvItem.setText(item.m_strNickName);				// cloud, nickname 형식						
			
			holder.m_tvItem.setTextColor(colorSub);
			holder.m_tvItem.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		}
		
		return convertView;		
	}	
}
