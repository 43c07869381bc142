/*
 * Draws one swatch of the marker palette. The swatch is either a solid colour square with a thin
 * stroked border or a scaled bitmap icon. On top of that it draws a pressed nine-patch or a plain
 * outline nine-patch. One of the two initResource overloads must run before the first draw,
 * because onDraw uses the nine-patches they load. Touch handling and setSelected only change state
 * and ask for a redraw; onDraw then reads isSelected() and the press flag to choose the overlay.
 */
package com.privenex.polarisoffice5.common.marker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.privenex.polarisoffice5.R;

public class MarkerColorImageView extends ImageView {

	public final static int UPDATE_STATE = 1;

	private Paint mPaint = null;
	private BitmapDrawable mIcon = null;
	/**
	 * Value reported by getColor, which callers compare with the current marker colour. The bitmap
	 * overload does not set it, so an icon swatch reports 0 until setColor is called.
	 */
	private int mColor = 0;
	private boolean mbPress = false;
	private NinePatchDrawable mForegroundNinePatch = null;
	private NinePatchDrawable mOutLine = null;
	private Paint mBorderPaint = null;
	private int mBorderThick = 0;

	public MarkerColorImageView(Context context) {
		super(context);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarkerColorImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void initResource(int color) {
		mForegroundNinePatch = (NinePatchDrawable) getResources().getDrawable(R.drawable.color_pressed);
		mOutLine = (NinePatchDrawable) getResources().getDrawable(R.drawable.color_outline);
		// The int cast rounds 0.5 dp down: at density 2.0 the border is 1 px, and at density 1.5
		// it is 0 px, so no inset is applied.
		mBorderThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		mPaint = new Paint();
		mPaint.setStyle(Style.FILL);
		mPaint.setColor(color);
		mColor = color;
		// Clearing the other source keeps the two drawing branches in onDraw exclusive, so only
		// the fill or only the icon is drawn.
		mIcon = null;
	}

	public void initResource(BitmapDrawable bitmap) {
		mIcon = bitmap;
		mForegroundNinePatch = (NinePatchDrawable) getResources().getDrawable(R.drawable.color_pressed);
		mOutLine = (NinePatchDrawable) getResources().getDrawable(R.drawable.color_outline);
		mBorderThick = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0.5f, getResources().getDisplayMetrics());
		mBorderPaint = new Paint();
		mBorderPaint.setColor(getResources().getColor(R.color.slide_marker_color_imageview_border));
		mBorderPaint.setStyle(Style.STROKE);
		mBorderPaint.setStrokeWidth(mBorderThick);
		// A null paint selects the icon branch in onDraw.
		mPaint = null;
	}

	/**
	 * Only changes the value used for matching; the fill paint keeps the colour given to
	 * initResource.
	 */
	public void setColor(int color) {
		mColor = color;
	}

	public int getColor() {
		return mColor;
	}

	@Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // The redraw is posted through mHandler instead of run inline, so it happens on a later
        // pass of the message loop of the thread that created the view.
        mHandler.sendEmptyMessage(UPDATE_STATE);
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mbPress = true;
			invalidate();
			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			mbPress = false;
			invalidate();
			break;

		case MotionEvent.ACTION_MOVE:
			Rect viewRect = new Rect(getLeft(), getTop(), getRight(), getBottom());
			// The move point is in view-local coordinates and is tested against a rectangle built
			// from the view's position in its parent. When the point falls outside, the pressed
			// overlay is dropped before the finger lifts.
			if (viewRect.contains((int) event.getX(), (int) event.getY()) == false) {
				mbPress = false;
				invalidate();
			}
			break;
		default:
			break;
		}
		// Passing the event on keeps the base class's press and click handling, so click listeners
		// still fire.
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The fill is inset by the border thickness on each side: a 100x100 view with a 1 px
		// border fills (1,1)-(99,99).
		final Rect fillRect = new Rect(mBorderThick, mBorderThick, getWidth() - (mBorderThick), getHeight() - (mBorderThick));
		if (mIcon != null && mPaint == null) {
			canvas.drawBitmap(mIcon.getBitmap(), null, fillRect, null);
		}
		if (mPaint != null && mIcon == null) {
			canvas.drawRect(fillRect, mPaint);
			// The border stroke runs from the origin to the width and height minus the thickness.
			canvas.drawRect(0, 0, getWidth() - (mBorderThick), getHeight() - (mBorderThick), mBorderPaint);
		}
		// The overlay is drawn last so it sits above the fill or icon: the pressed nine-patch when
		// selected or pressed, otherwise the outline.
		if (isSelected() || mbPress) {
			mForegroundNinePatch.setBounds(0, 0, getWidth(), getHeight());
			mForegroundNinePatch.draw(canvas);
		} else {
			mOutLine.setBounds(0, 0, getWidth(), getHeight());
			mOutLine.draw(canvas);
		}
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_STATE:
				invalidate();
				break;
			}
		};
	};
}
