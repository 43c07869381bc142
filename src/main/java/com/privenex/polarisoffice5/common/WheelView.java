/*
 * Draws a horizontal picker strip of integer values as text, one value per equal-width slot, with
 * the slot nearest the companion scroll position drawn in the selection colour and size. A caller
 * runs init() to supply the scroll, data and styling, then setParentWidth() to size the slots and
 * this view's own width. Until the slot width is nonzero, onDraw draws nothing. Position and
 * scroll conversions share that slot width, so bringing position p to the centre means scrolling
 * by p slot widths.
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

public class WheelView extends TextView {
    private int mTextSizeSelection;
    private int mTextSizeSide;
    private int mColorSelection;
    private int mColorSide;

    /**
     * Read only for its horizontal scroll offset, which onDraw turns into the centred position.
     */
    private WheelScroll mScroll = null;
    private int mOneUnitWidth = 0;
    /**
     * Blank lead-in before slot 0, one or two slots wide, so the first value can sit under the
     * centre of the visible area.
     */
    private int mBeforeSpace;

    private ArrayList<Integer> mData;
    private int mUnitCount = 0;
    private Paint mPaint = null;

    private int mParentWidth = 0;
    private int mDataSize;
    private int mDataType;
    private int mCurrentPosition;

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs){
        super(context, attrs);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getVisibleWidth() {
        return mParentWidth;
    }

    public void init(WheelScroll scroll, ArrayList<Integer> data, int dataType, int textSizeSelection, int TextSizeSide, int unitcount,int themeType) {
        mUnitCount = unitcount;
        mScroll = scroll;
        mData = data;
        mDataSize = mData.size();
        mCurrentPosition = -1;
        mDataType = dataType;

        mColorSelection = 0xff4c83b3;
        mColorSide = 0xff3c3c3c;

        // theme type 30 uses a different colour set
        if( themeType == 30 ) {
            mColorSelection = 0xff5cb4ff;
            mColorSide = 0xffffffff;
        }

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextSizeSelection = textSizeSelection;
        mTextSizeSide = TextSizeSide;
   }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mPaint == null || mScroll == null || mOneUnitWidth == 0)
            return;

        // Rounds the scroll offset to the nearest slot: with 100px slots, scrollX 250 gives 2.5 +
        // 0.5, which truncates to 3.
        int nPos = (int)((float)mScroll.getScrollX()/mOneUnitWidth + 0.5f);

        // Only neighbours that can be on screen are drawn: two per side, or three when more than
        // four slots fit; drawText skips indices outside the data.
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

        // Measuring the digit "1" gives one height for every value, so all values share a baseline
        // that centres digits vertically.
        Rect tvrc = new Rect();
        mPaint.getTextBounds("1", 0, 1, tvrc);
        int y = (getHeight() + tvrc.height()) / 2 - 1;

        String text = null;
        int value = mData.get(position);
        // Type 1 stores tenths and type 2 hundredths, with trailing zeros trimmed: 25 shows 2.5
        // and 30 shows 3; 125 shows 1.25, 150 shows 1.5 and 200 shows 2.
        switch (mDataType) {
            case 0: // plain integer
                text = mData.get(position).toString();
                break;
            case 1: // value stored in tenths
                value = mData.get(position);
                if( value%10 == 0 ) {
                    text = String.format("%d", value/10);
                } else {
                    text = String.format("%1.1f", (float) value/10 );
                }
                break;
            case 2: // value stored in hundredths
                value = mData.get(position);
                if( value%100 == 0 ) {
                    text = String.format("%d", value/100);
                } else if( value%10 == 0 ) {
                    text = String.format("%1.1f", (float)value/100 );
                } else {
                    text = String.format("%1.2f", (float)value/100 );
                }
                break;
        }

        // x centres the text in its slot: lead-in, plus position slots, plus half the width the
        // text leaves over.
        canvas.drawText(text, mBeforeSpace + mOneUnitWidth * position + (mOneUnitWidth - (int) mPaint.measureText(text)) / 2, y, mPaint);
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
        return mOneUnitWidth * childPosition;
    }

    /**
     * Inverse of getChildScrollDistance, rounding to the nearest slot with ties going down: with
     * 100px slots, 250 gives 2 and 260 gives 3. It needs a nonzero slot width from setParentWidth.
     */
    public int getChildPosition(int scroll) {
        int remain = scroll % mOneUnitWidth;
        int next = scroll / mOneUnitWidth;
        if (remain > (mOneUnitWidth - remain))
            next++;
        return next;
    }

    /**
     * Returns the exact index if present, otherwise the index of the nearest value, assuming an
     * ascending list. A tie picks the larger neighbour, a value below the first entry gives 0, and
     * one above the last gives -1. With 10, 20, 30: 14 gives 0 and 15 gives 1.
     */
    public int indexOf(int data) {
        int index = mData.indexOf(data);
        if( -1 == index ) {
            for( int i=1; i<mData.size(); i++ ) {
                int listData = mData.get(i);

                if( data < listData ) {
                    int min = Math.min(listData-data, data-mData.get(i-1));
                    if( listData-data == min )
                        index = i;
                    else
                        index = i-1;
                    break;
                }
            }
        }
        return index;
    }

    public int getData(int position)
    {
        int data = mData.get(position);
        return data;
    }

    /**
     * Splits the visible width into mUnitCount slots and widens this view to hold every value plus
     * padding. With width 500 and 5 units, each slot is 100px, and 10 values give 1400px with a
     * 200px lead-in. Other unit counts pad one slot per side. A zero count or nonpositive width
     * only records the width.
     */
    public void setParentWidth(int width) {
        mParentWidth = width;

        if( mUnitCount == 0 || mParentWidth <= 0 )
            return;

        mOneUnitWidth = mParentWidth / mUnitCount;
        int totalWidth = 0;

        if( mUnitCount == 5 ) {
            totalWidth = mOneUnitWidth * (mData.size() + 4);
            mBeforeSpace = mOneUnitWidth * 2;
        } else {
            totalWidth = mOneUnitWidth * (mData.size() + 2);
            mBeforeSpace = mOneUnitWidth * 1;
        }

        setLayoutParams(new LinearLayout.LayoutParams(totalWidth, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
