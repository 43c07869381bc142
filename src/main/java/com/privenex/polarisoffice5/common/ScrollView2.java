package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Scroll view of the chart data grid. When it shrinks, for example when the keyboard opens, it
 * scrolls the selected cell back into sight.
 */
public class ScrollView2 extends ScrollView
{
	/**
	 * The cell being edited; the grid sets it on every cell click.
	 */
	public TextView mSelectedView = null;

	public ScrollView2(Context context)
	{
		super(context);
	}

	public ScrollView2(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ScrollView2(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		// Only a smaller view can hide the cell. The scroll is posted so it runs after the layout
		// with the new size.
		if (h < oldh && mSelectedView != null)
		{
			post(new Runnable() {
				@Override
				public void run()
				{
					showSelectedView();
				}
			});
		}
	}

	private void showSelectedView()
	{
		// The cell may have left the grid meanwhile; only a cell still inside this view is shown.
		if (mSelectedView == null || !isAncestorOf(mSelectedView))
			return;

		Rect rc = new Rect();
		mSelectedView.getDrawingRect(rc);
		offsetDescendantRectToMyCoords(mSelectedView, rc);

		// The delta is 0 when the cell is already fully inside the visible area, so a visible cell
		// does not move.
		int dy = computeScrollDeltaToGetChildRectOnScreen(rc);
		if (dy != 0)
			smoothScrollBy(0, dy);
	}

	private boolean isAncestorOf(TextView v)
	{
		// This walks up every parent, so a cell nested deep in the grid still counts.
		for (ViewParent p = v.getParent(); p != null; p = p.getParent())
		{
			if (p == this)
				return true;
		}
		return false;
	}
}
