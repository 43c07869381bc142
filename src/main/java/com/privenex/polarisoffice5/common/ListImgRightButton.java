package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;

/**
 * The image button at the right end of a list row. A press on the row does not show this button
 * pressed; only a touch on the button itself does.
 */
public class ListImgRightButton extends ImageButton
{
	public ListImgRightButton(Context context)
	{
		super(context);
	}

	public ListImgRightButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public ListImgRightButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	@Override
	public void setPressed(boolean pressed)
	{
		// The row passes its pressed state down to its children; that one is ignored.
		if (pressed && getParent() instanceof View && ((View)getParent()).isPressed())
			return;

		// A release always reaches the base class, so the button is never left pressed.
		super.setPressed(pressed);
	}
}
