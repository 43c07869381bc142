package com.privenex.polarisoffice5.ppt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter of the animation list of a slide: one row per animation, in the order the engine plays
 * them, with the order number, the effect icon, the kind of object animated and a mark on the
 * selected row.
 */
public class SlideAnimationDragNDropAdapter extends BaseAdapter
{
	/**
	 * Adapter of the animation rows; the list order is the play order, and the row number shown is
	 * the position plus one.
	 */
	private LayoutInflater mInflater = null;
	private List<SlideAnimationDragNDropListItem> mListItems = new ArrayList<SlideAnimationDragNDropListItem>();
	private int mLayout = 0;
	private int[] mIds = null;
	private int mSelectedPosition = 0;

	public SlideAnimationDragNDropAdapter(Context context)
	{
		mInflater = LayoutInflater.from(context);
	}

	/**
	 * The row layout and its views, in the order: row, order number, icon, name, selection mark.
	 */
	public void initResources(int layout, int[] ids)
	{
		mLayout = layout;
		mIds = ids;
	}

	public void addItem(SlideAnimationDragNDropListItem item)
	{
		mListItems.add(item);
	}

	public void clearListItems()
	{
		mListItems.clear();
	}

	@Override
	public int getCount()
	{
		return mListItems.size();
	}

	/**
	 * null outside the list.
	 */
	@Override
	public SlideAnimationDragNDropListItem getItem(int position)
	{
		return (position >= 0 && position < mListItems.size()) ? mListItems.get(position) : null;
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	public int getSelectedPosition()
	{
		return mSelectedPosition;
	}

	public void setSelectedPosition(int position)
	{
		mSelectedPosition = position;
	}

	/**
	 * Moves a row; the moved row is the selected one. to counts in the list without the row.
	 */
	public void onDrop(int from, int to)
	{
		SlideAnimationDragNDropListItem item = getItem(from);
		// from must be a row of the list. to may be at most the last index, which is the end of
		// the list once the row is taken out. Any other index changes nothing.
		if (item == null || to < 0 || to > mListItems.size() - 1)
			return;
		// The row is taken out before it is put back, so to counts without it: [A,B,C] with from 0
		// and to 2 gives [B,C] and then [B,C,A].
		mListItems.remove(from);
		mListItems.add(to, item);
		mSelectedPosition = to;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;

		// Rows are reused; the holder keeps the found views, so findViewById runs once per
		// inflated row.
		if (convertView == null)
		{
			convertView = mInflater.inflate(mLayout, parent, false);

			holder = new ViewHolder();
			holder.mItem = convertView.findViewById(mIds[0]);
			holder.mNumber = (TextView)convertView.findViewById(mIds[1]);
			holder.mIcon = (ImageView)convertView.findViewById(mIds[2]);
			holder.mName = (TextView)convertView.findViewById(mIds[3]);
			holder.mStat = (ImageView)convertView.findViewById(mIds[4]);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}

		SlideAnimationDragNDropListItem item = getItem(position);
		boolean bSelected = (position == mSelectedPosition);

		// A reused row may carry the previous row's state, so the selection and the mark are set
		// again on every call.
		holder.mItem.setSelected(bSelected);
		holder.mStat.setVisibility(bSelected ? View.VISIBLE : View.INVISIBLE);
		// animations are played and numbered from 1
		holder.mNumber.setText(Integer.toString(position + 1));

		if (item != null)
		{
			// Resource id 0 means no icon, and the icon is cleared so a reused row does not keep
			// the old one.
			if (item.getResId() != 0)
				holder.mIcon.setImageResource(item.getResId());
			else
				holder.mIcon.setImageDrawable(null);

			if (item.getStingId() != 0)
				holder.mName.setText(item.getStingId());
			else
				holder.mName.setText("");
		}

		return convertView;
	}

	static class ViewHolder
	{
		View mItem;
		TextView mNumber;
		ImageView mIcon;
		TextView mName;
		ImageView mStat;
	}
}
