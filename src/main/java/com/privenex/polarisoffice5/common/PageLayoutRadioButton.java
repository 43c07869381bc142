package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Radio button of the page layout screen. PageLayoutActivity checks and clears these by hand,
 * since the margin buttons are not in a RadioGroup.
 */
public class PageLayoutRadioButton extends RadioButton
{
	public PageLayoutRadioButton(Context context)
	{
		super(context);
	}

	public PageLayoutRadioButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * The three constructors match RadioButton's, so the button can be built in code or inflated
	 * from layout XML.
	 */
	public PageLayoutRadioButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}
}
