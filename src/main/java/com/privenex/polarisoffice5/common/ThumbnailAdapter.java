/*
 * Backs a list or grid with thumbnail bitmaps appended through SetBitmap in display order. getView
 * shows the bitmap for each position in a fixed-size ImageView and reuses a recycled view when the
 * list supplies one.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.privenex.common.util.CMLog;

import java.util.ArrayList;

public class ThumbnailAdapter extends BaseAdapter
{
	private final String LOG_CAT = "ThumnailAdapter";

	private Context mContext;
	private ArrayList<Bitmap> mThumbsDataList;
	
	public ThumbnailAdapter( Context c )
	{
		mContext = c;
		mThumbsDataList = new ArrayList<Bitmap>();
	}

	@Override
	public int getCount()
	{
		return mThumbsDataList.size();
	}

	@Override
	public Object getItem( int position )
	{
		// Returns the position itself, not the bitmap.
		return position;
	}

	@Override
	public long getItemId( int position )
	{
		return position;
	}
	
	public void SetBitmap( Bitmap obj )
	{
		mThumbsDataList.add(obj);
	}
	
	public Bitmap GetLastBitmap()
	{
		// Expects at least one bitmap; on an empty list this throws IndexOutOfBoundsException.
		return mThumbsDataList.get(mThumbsDataList.size()-1);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ImageView imageView = null;
		int resourceWidth = 147, resourceHight = 207;
		
		// Size, crop and padding are set only on new views; a recycled view keeps them and only
		// gets its bitmap replaced.
		if ( convertView == null )
		{
			imageView = new ImageView( mContext );
			imageView.setLayoutParams( new AbsListView.LayoutParams( resourceWidth, resourceHight ) );
			imageView.setScaleType( ImageView.ScaleType.CENTER_CROP );
			imageView.setPadding( 7,8,7,8 );
		}
		else
		{
			imageView = (ImageView)convertView;
		}

		CMLog.d(LOG_CAT,"imageView Position = " + position);
		
		imageView.setImageBitmap( mThumbsDataList.get( position ) );
		
		return imageView;
	}
}
