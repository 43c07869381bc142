/*
 * Button whose text shadow is removed while pressed and restored otherwise, with radius 1, no
 * horizontal offset, and a vertical offset and colour taken from resources. Because the shadow is
 * set in onDraw, each redraw matches the current press state.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.Button;

import com.privenex.polarisoffice5.R;

public class MarkerColorPickerButton extends Button {

	public MarkerColorPickerButton(Context context) {
		super(context);
	}

	public MarkerColorPickerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarkerColorPickerButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (isPressed()) {
			setShadowLayer(0.0f, 0.0f, 0.0f, 0);
		} else {
			setShadowLayer(1.0f, 0.0f, getResources().getInteger(R.integer.po_shadow_dy_market_color_picker_button), getResources().getColor(R.color.po_market_color_picker_button_shdow_color));
		}
		super.onDraw(canvas);
	}
}
