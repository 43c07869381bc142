/*
 * Backs a list of exactly two settings rows, each holding a string and an icon loaded from
 * resources once, in the constructor. getView fills a recycled or newly inflated row from getItem,
 * and caches the row's text and image views in a ViewHolder stored as the row's tag.
 */
package com.privenex.polarisoffice5.ppt.dualview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

import java.util.ArrayList;
import java.util.List;

public class SlideShowSettingsAdapter extends BaseAdapter
{
	private LayoutInflater mInflater = null;
	private List<SlideShowSettingsItem> mSlideShowSettingsList = new ArrayList<SlideShowSettingsItem>();
	
	public SlideShowSettingsAdapter(Context context)
	{
		super();
		
		mInflater = LayoutInflater.from(context);
		
		Resources resource = context.getResources();

        // The order of these adds fixes the row positions: primary display is 0 and controller
        // note is 1; getItemId returns these same positions.
        mSlideShowSettingsList.add(new SlideShowSettingsItem(context.getString(R.string.dm_slideshow_primary_display), resource.getDrawable(R.drawable.dualview_ico_settings_primary)));
        mSlideShowSettingsList.add(new SlideShowSettingsItem(context.getString(R.string.dm_slideshow_controller_note), resource.getDrawable(R.drawable.dualview_ico_controlnote)));
	}

	@Override
	public int getCount() 
	{
		return mSlideShowSettingsList.size();
	}

	@Override
	public SlideShowSettingsItem getItem(int position) 
	{
		// A position outside the list returns null instead of throwing.
		if( position >= 0 && position < mSlideShowSettingsList.size() )
		{
			return mSlideShowSettingsList.get(position);
		}

		return null;
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder mViewHolder;
		
		// A row is inflated only when no recycled view is supplied; after that, its holder is read
		// back from the tag, so later binds skip findViewById.
		if( convertView == null )
		{
			convertView = mInflater.inflate(R.layout.slide_show_settings_listitem, null);
			
			mViewHolder = new ViewHolder();
			
			mViewHolder.mText = (TextView)convertView.findViewById(R.id.slide_show_settings_listitem_text);
			mViewHolder.mImage = (ImageView)convertView.findViewById(R.id.slide_show_settings_listitem_image);
			convertView.setTag(mViewHolder);
		}
		else
		{
			mViewHolder = (ViewHolder)convertView.getTag();
		}
		
		SlideShowSettingsItem listItem = this.getItem(position);
		
		mViewHolder.mText.setText(listItem.getText());
		mViewHolder.mImage.setImageDrawable(listItem.getImage());

		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter.
	 */
	static class ViewHolder
	{
		TextView mText;
		ImageView mImage;
	}
	
	/**
	 * Plain value pair of a label and an icon; being an inner class, each item belongs to an
	 * adapter instance.
	 */
	public class SlideShowSettingsItem
	{
		private String mText = null;
		private Drawable mImage = null;
		
		public SlideShowSettingsItem(String text, Drawable image)
		{
			mText = text;
			mImage = image;
		}
		
		public String getText()
		{
			return mText;
		}
		
		public Drawable getImage()
		{
			return mImage;
		}
	}
}
