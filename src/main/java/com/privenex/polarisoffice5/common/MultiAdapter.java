/*
 * Binds each MultiListItem to a row inflated from multi_list_item, reusing recycled rows. Each row
 * shows the item's text, an optional icon, an optional right button and an optional check box. The
 * items themselves decide which rows are enabled. The position a message reports is the index into
 * the same list that getItem reads.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

/**
 * List of MultiListItem rows. A press on a row's right button is sent to the handler as a
 * message whose data holds LIST_RIGHT_BTN (true) and BUTTON_POS (the row).
 */
public class MultiAdapter extends BaseAdapter
{
	private Context mContext = null;
	/**
	 * The caller's list is kept as passed, not copied.
	 */
	private ArrayList<MultiListItem> mItems = null;
	private Handler mHandler = null;

	public MultiAdapter(Context context, ArrayList<MultiListItem> items)
	{
		// With no handler, presses on a right button are dropped.
		this(context, items, null);
	}

	public MultiAdapter(Context context, ArrayList<MultiListItem> items, Handler handler)
	{
		mContext = context;
		mItems = items;
		mHandler = handler;
	}

	@Override
	public int getCount() { return mItems.size(); }

	@Override
	public Object getItem(int position) { return mItems.get(position); }

	@Override
	public long getItemId(int position) { return mItems.get(position).getItemId(); }

	/**
	 * Returning false makes the list ask isEnabled for each row.
	 */
	@Override
	public boolean areAllItemsEnabled() { return false; }

	@Override
	public boolean isEnabled(int position) { return mItems.get(position).isEnabled(); }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		View view = convertView;
		if (view == null)
			view = LayoutInflater.from(mContext).inflate(R.layout.multi_list_item, parent, false);

		MultiListItem item = mItems.get(position);

		ImageView icon = (ImageView)view.findViewById(R.id.listitem_icon);
		TextView text = (TextView)view.findViewById(R.id.listitem_text);
		ImageButton rightButton = (ImageButton)view.findViewById(R.id.rightButton);
		CheckBox check = (CheckBox)view.findViewById(R.id.CheckBox01);

		text.setText(item.getText1());
		text.setEnabled(item.isEnabled());

		// An icon id of 0 means no icon, and GONE also frees the icon's space.
		if (item.getIconId() != 0) {
			icon.setImageResource(item.getIconId());
			icon.setVisibility(View.VISIBLE);
		} else {
			icon.setVisibility(View.GONE);
		}

		// Text colour and the button apply only to items built with a right-button drawable. Items
		// with id 0 hide the button.
		if (item.getRightBtnId() != 0) {
			text.setTextColor(item.getTextColor());
			rightButton.setImageResource(item.getRightBtnId());
			rightButton.setVisibility(item.isRightBtnEnabled() ? View.VISIBLE : View.GONE);
			// The listener is set again on every bind so that a recycled row reports its current
			// position, not the one it was inflated for.
			rightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mHandler == null)
						return;
					Message msg = mHandler.obtainMessage();
					Bundle data = new Bundle();
					data.putBoolean("LIST_RIGHT_BTN", true);
					data.putInt("BUTTON_POS", position);
					msg.setData(data);
					mHandler.sendMessage(msg);
				}
			});
		} else {
			rightButton.setVisibility(View.GONE);
		}

		// The check box shows only for items made with the check-mark constructor, and it is
		// ticked when the state is exactly 1.
		check.setVisibility(item.mActionBarCheckIcon ? View.VISIBLE : View.GONE);
		check.setChecked(item.getRightBtnState() == 1);

		return view;
	}
}
