/*
 * Draws integer values as centred text in equal-height rows of a tall view, highlighting the row
 * nearest the companion scroll's vertical offset. init() supplies the scroll, data and styling;
 * setParentHeight() then fixes the row height and this view's height. onDraw does nothing until
 * the row height is nonzero.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class WheelViewVertical extends TextView {
	ArrayList<Integer> mData;
	private WheelScrollVertical mScroll = null;
	private int mOneUnitHeight = 0;
	private int mTextSizeSelection;
	private int mTextSizeSide;
	private int mColorSelection;
	private int mColorSide;
    private int mBeforeSpace;

	private int mUnitCount = 0;
	private Paint mPaint = null;

	private int mParentHeight = 0;
	/**
	 * True shows plain integers; false treats values as tenths with one decimal always shown, so
	 * 30 shows 3.0 and 25 shows 2.5.
	 */
	private boolean mInteger;
	private int mDataSize;
	private int mCurrentPosition;

	public WheelViewVertical(Context context) {
		super(context);
	}

	public WheelViewVertical(Context context, AttributeSet attrs){
		super(context, attrs);
	}

	public WheelViewVertical(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int getVisibleHeight() {
		return mParentHeight;
	}

	public void init(WheelScrollVertical scroll, ArrayList<Integer> data, boolean bInteger, int textSizeSelection, int TextSizeSide, int unitcount, int themeType) {
		mUnitCount = unitcount;
		mScroll = scroll;
		mData = data;
		mDataSize = mData.size();
		mCurrentPosition = -1;

		mInteger = bInteger;

		mColorSelection = 0xff4c83b3;
		mColorSide = 0xff3c3c3c;

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setAntiAlias(true);

		mTextSizeSelection = textSizeSelection;
		mTextSizeSide = TextSizeSide;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (mPaint == null || mScroll == null || mOneUnitHeight == 0)
			return;

		// Nearest row to the vertical scroll offset, with halves rounding up.
		int nPos = (int)((float)mScroll.getScrollY()/mOneUnitHeight + 0.5f);
		
		if(mUnitCount > 4)
			drawText(canvas, nPos-3, false);
		drawText(canvas, nPos-2, false);
		drawText(canvas, nPos-1, false);
		drawText(canvas, nPos, true);
		drawText(canvas, nPos+1, false);
		drawText(canvas, nPos+2, false);
		if(mUnitCount > 4)
			drawText(canvas, nPos+3, false);
	}

	private void drawText(Canvas canvas, int position, boolean bSelect) {
		if (position < 0 || position > mData.size()-1)
			return;

		if (bSelect) {
			mPaint.setColor(mColorSelection);
			mPaint.setTextSize(mTextSizeSelection);
		} else {
			mPaint.setColor(mColorSide);
			mPaint.setTextSize(mTextSizeSide);
		}

		// The height of "1" stands in for the text height, so every row gets the same vertical
		// centring whatever its value.
		Rect tvrc = new Rect();
		mPaint.getTextBounds("1", 0, 1, tvrc);
		int textHeight = tvrc.height();

        String text;
        if(mInteger)
            text = mData.get(position).toString();
        else
            text = String.format("%1.1f", (float) mData.get(position)/10);

		// The baseline sits half a digit height below the row's centre, after the padding rows,
		// which centres the digit in its row.
		int y = mBeforeSpace+(mOneUnitHeight * position) + (mOneUnitHeight + textHeight)/2;
		int x = (getWidth() - (int) mPaint.measureText(text))/2 - 1;

		canvas.drawText(text, x, y, mPaint);
	}

	public void setCurrentPosition(int position) {
		mCurrentPosition = position;
	}

	public int getCurrentPosition() {
		return mCurrentPosition;
	}

	public int getDataCount() {
		return mDataSize;
	}

	public int getChildScrollDistance(int childPosition) {
		return mOneUnitHeight * childPosition;
	}

	/**
	 * Nearest row for a scroll offset, with ties rounding down: with 80px rows, 40 gives 0 and 41
	 * gives 1. It needs setParentHeight to have set a nonzero row height.
	 */
	public int getChildPosition(int scroll) {
		int remain = scroll % mOneUnitHeight;
		int next = scroll / mOneUnitHeight;
		if (remain > (mOneUnitHeight - remain))
			next++;
		return next;
	}

	/**
	 * Exact match only, so a value not in the list gives -1.
	 */
	public int indexOf(int data) {
		return mData.indexOf(data);
	}
	
	public int getData(int position)
	{
		int data = mData.get(position);
		return data;
	}

	/**
	 * Row height is the visible height divided by mUnitCount. Five units pad two rows above and
	 * below and other counts pad one, so the first and last values can reach the centre row.
	 */
	public void setParentHeight(int height) {
		mParentHeight = height;

		if( mUnitCount == 0 || mParentHeight <= 0 )
			return;

		mOneUnitHeight = mParentHeight / mUnitCount;

		int totalHeight = 0;

		if( mUnitCount == 5 ) {
			totalHeight = mOneUnitHeight * (mData.size() + 4);
			mBeforeSpace = mOneUnitHeight * 2;
		} else {
			totalHeight = mOneUnitHeight * (mData.size() + 2);
			mBeforeSpace = mOneUnitHeight * 1;
		}

		setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, totalHeight));
	}
}
