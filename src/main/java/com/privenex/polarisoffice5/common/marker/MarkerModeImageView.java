/*
 * Image view that, while marker mode is on, paints a thin coloured bar over its image inside a
 * fixed dp rectangle. setMarker and setColor only store state and do not invalidate, so the bar
 * changes on the next redraw.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.privenex.common.util.Utils;

public class MarkerModeImageView extends ImageView {

	private Paint mPaint = null;
	private Rect mColorRect = null;
	private boolean mbMarker = false;
	
	public MarkerModeImageView(Context context) {
		super(context);
		init();
	}

	public MarkerModeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MarkerModeImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(0xffe32d0f);

		mColorRect = new Rect();
		// The bar spans 6 to 32 dp across and 29.33 to 30.67 dp down, about 1.33 dp tall, measured
		// from the view's top-left corner.
		mColorRect.set(Utils.dipToPixel(getContext(), 6f), Utils.dipToPixel(getContext(), 29.33f), Utils.dipToPixel(getContext(), 32f), Utils.dipToPixel(getContext(), 30.67f));
	}
	
	public void setMarker(boolean bMarker) {
		mbMarker = bMarker;
	}
	
	public void setColor(int color) {
		mPaint.setColor(color);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (mColorRect != null) {
			// For a non-square view the rectangle is reset and shifted to centre a 36 dp box. At
			// density 1, w 48 and h 36 give offsets 6 and 0, which moves the bar to 12..38 across.
			// A square view keeps its previous rectangle.
			if(w != h){
				int imageSize = Utils.dipToPixel(getContext(), 36f);
				int xOffset = Math.round((w - imageSize) / 2f);
				int yOffset = Math.round((h - imageSize) / 2f);
				mColorRect.set(Utils.dipToPixel(getContext(), 6f), Utils.dipToPixel(getContext(), 29.33f), Utils.dipToPixel(getContext(), 32f), Utils.dipToPixel(getContext(), 30.67f));
				mColorRect.offset(xOffset, yOffset);	
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mbMarker) {
			canvas.drawRect(mColorRect, mPaint);
		}
	}
}
