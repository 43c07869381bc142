/*
 * A Button subclass with no added behaviour; its three constructors pass their arguments straight
 * to Button, for use from code or from XML layouts.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class PanelTextButton extends Button{

	public PanelTextButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	public PanelTextButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public PanelTextButton(Context context) {
		super(context);
	}
}
