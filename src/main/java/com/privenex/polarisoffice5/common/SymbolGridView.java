package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid of symbol or shape buttons placed inside the panel's scroll view. It measures itself to
 * the full height of its rows, so the grids stack and only the panel scrolls.
 */
public class SymbolGridView extends GridView
{
	public SymbolGridView(Context context)
	{
		super(context);
	}

	public SymbolGridView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public SymbolGridView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// The largest AT_MOST height lets the grid lay out every row at once.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		// A MeasureSpec keeps its mode in the top two bits. Integer.MAX_VALUE >> 2 is about the
		// largest size that stays clear of them.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
