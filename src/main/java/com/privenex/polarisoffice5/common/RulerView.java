/*
 * Draws a horizontal paragraph ruler for a document editor and lets the user drag three markers to
 * change the current paragraph's margins: the first-line indent on top, and the left and right
 * margins on the bottom. updateFromEngine reads page geometry and paragraph attributes from the
 * engine and converts their twip positions into the pixel x values mIndent, mLeft and mRight,
 * which onDraw paints over a centimetre scale. While the user drags, onTouchEvent picks a marker,
 * moves it, snaps it, shows a centimetre balloon and moves a guide line in the base view. On
 * release, uiChangeInfo sends the new margins back to the engine and reads them again. Init must
 * run before touch handling, since the balloon it looks up is used on every touch.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.ActionTitleBar;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;

public class RulerView extends View {
	
	private final String LOG_CAT = "RulerView";

    /**
     * Optional bitmap that the engine renders into through OnGetRulerbarBitmap; when present it is
     * drawn over the painted scale.
     */
    private Bitmap mBmpMain = null;

    /**
     * Marker images; a _p variant is drawn while its marker is pressed. init loads the same
     * resources for the left and right markers.
     */
    private Bitmap mBmpIndent = null;
    private Bitmap mBmpIndent_p = null;
    private Bitmap mBmpLeft = null;
    private Bitmap mBmpLeft_p = null;
    private Bitmap mBmpRight = null;
    private Bitmap mBmpRight_p = null;
    /**
     * Tiled down the view under the indent marker while that marker is pressed.
     */
    private Bitmap mBmpGuideDot = null;

    private Point mTouchPos = new Point(0, 0);

    /**
     * Pixel x positions of the three markers in this view; set to -100 so they fall off-screen
     * when the engine reports no usable paragraph.
     */
    private int mIndent;
    private int mLeft;
    private int mRight;

    private int mOldPos; // touch을 시작한 tab의 위치.
    private int mDiff; // touch를 시작한 위치와 tab 이미지의 중심점과의 차이.
    private int mPressType = 0; // 터치시 해당되는 tab 타입 체크 0: 없음,
                                // 1:indent, 2:left, 3:right
    private int mReturnType = 0; // 해당 문서에 ruler를 사용할 수 있는지 판별.

    /**
     * Only stored and returned through setRulerMode and isRulerMode; drawing and touch handling
     * here never read it.
     */
    private boolean mRulerModeFlag = false;

    // Engine에서 받은 값들을 저장할 멤버 변수들. 좌표는 logical coodinate, pixel coordinate가 혼용.
    int mPageLeftLogical = 0;
    /**
     * mPageLeftLogical and mPageRightLogical are pixel x edges of the page in this view, while
     * mTextLeftPos, mTextRightPos and mPageRightPos hold twips and go through getPixelPos before
     * drawing.
     */
    int mTextLeftPos = 0;
    int mTextRightPos = 0;
    int mPageRightPos = 0;
    int mPageRightLogical = 0;
    /**
     * Marker positions in twips as last read from the engine; uiChangeInfo compares the released
     * marker against these to choose which attributes to send.
     */
    int mLeftTwipPos = 0;
    int mRightTwipPos = 0;
    int mIndentTwipPos = 0;

    /**
     * Twips per view pixel, set by updateFromEngine; the default of 1 only applies before the
     * first engine read.
     */
    double mTwipPerPixel = 1;
    /**
     * Pixels per dp, set in init; it scales the hit areas, the balloon gap and the label size.
     */
    double m1dippixel = 1;

    /**
     * Receives the guide-line position and is redrawn during drags; stays null until Init.
     */
    ActionTitleBar mTitleBar = null;
    EvBaseView mBaseView = null;
    private EvBaseEditorActivity mActivity = null;
    private FrameLayout mContainer = null;
    /**
     * Found in the parent FrameLayout by Init; displayBalloon places it through its layout
     * margins.
     */
    private TextView mBalloon = null;

	/**
	 * Each constructor only loads bitmaps through init; the link to the engine waits for Init.
	 */
	public RulerView(Context context) {
		super(context);
		init();
	}

	public RulerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RulerView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}


    /**
     * Every event is consumed. The tail after the switch runs only while a marker is pressed, or
     * right after a release; it snaps the marker, redraws, updates the balloon and moves the guide
     * line, or clears the guide line with -1.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        int cHeight = this.getHeight();

        // Hit half-width of each marker is 20 dp on either side of its x, for example 40 px at a
        // density of 2.
        int space = (int) (20 * m1dippixel + 0.5);

        mTouchPos.set(x, y);

        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            Rect tempRect = new Rect();
            // 일단 정의된 영역 안에 down인지 아닌지 판별.
            tempRect.set(mIndent - space, 0, mIndent + space, cHeight / 2);
            // Reset first, so a down that misses every marker leaves nothing pressed.
            mPressType = mOldPos = 0;
            if (tempRect.contains(x, y)) {
                mDiff = mIndent - x; // touch를 시작한 위치와 객체의 거리를 멤버 변수로 저장.
                mPressType = 1;
                mOldPos = mIndent;// touch를 시작한 객체의 위치를 멤버 변수로 저장.
            } else {
                // Left and right both sit in the bottom half; left is tested first, so it wins
                // where the two hit areas overlap.
                tempRect.set(mLeft - space, cHeight / 2 + 1, mLeft + space, cHeight);
                if (tempRect.contains(x, y)) {
                    mDiff = mLeft - x; // touch를 시작한 위치와 객체의 거리를 멤버 변수로 저장.
                    mPressType = 2;
                    mOldPos = mLeft; // touch를 시작한 객체의 위치를 멤버 변수로 저장.
                } else {
                    tempRect.set(mRight - space, cHeight / 2 + 1, mRight + space, cHeight);
                    if (tempRect.contains(x, y)) {
                        mDiff = mRight - x; // touch를 시작한 위치와 객체의 거리를 멤버 변수로 저장.
                        mPressType = 3;
                        mOldPos = mRight;// touch를 시작한 객체의 위치를 멤버 변수로 저장.
                    }
                }
            }
            // A down that misses every marker returns here, skipping the redraw and the guide-line
            // update.
            if (mPressType == 0) {
                return true;
            }
            break;
        case MotionEvent.ACTION_MOVE:
            // mDiff keeps the grab offset, so the marker does not jump under the finger: grabbed 6
            // px right of its centre, it stays 6 px left of the finger.
            switch( mPressType ) {
            case 1:
                mIndent = mDiff + x;
                break;
            case 2:
                mLeft = mDiff + x;
                break;
            case 3:
                mRight = mDiff + x;
                break;
            default:
                break;
            }
            if (mPressType == 0) {
                return true;
            }
            break;
        case MotionEvent.ACTION_UP:
            // Commits the change. Clearing mPressType afterwards makes the tail skip snapping,
            // hide the balloon and reset the guide line to -1.
            if (mPressType != 0) {
                uiChangeInfo(mPressType, mOldPos);
                mPressType = mOldPos = 0;
            } else {
                return true;
            }
            break;
        }

        if ((mPressType != 0) && (mBaseView != null)) { // 해당 객체를 touch한 상태일 때, 간격이 좁을 때는 0.5cm 단위로 보정해준다.
            // Pixels spanned by 10 cm, since 5669.29 twips is 10 cm at 1440 twips per inch. At 10
            // twips per pixel this is 567, which is under 1000, so the coarser 0.5 cm step is
            // chosen.
            int cm10px = (int)(5669.291338582677 / mTwipPerPixel + 0.5);
            switch( mPressType ) {
            case 1:
                {
                    // Snaps to a whole number of steps counted in twips from the text's left edge.
                    // At 10 twips per pixel, a marker 700 twips right of that edge gives
                    // 700/283.46 = 2.47, which rounds to 2 steps, so 567 twips, converted back to
                    // pixels.
                    int nowTwip = getTwipPos(mIndent);
                    int nChgTwip = 0;
                    int nRight = 0;
                    int npDiff = Math.abs(nowTwip-mTextLeftPos);
                    int nDiffUnit = 0;
                    double dUnitPixel = 0;
                    if( cm10px < 1000 ) { // 간격이 좁을 때는 0.5cm 단위로 보정.
                        dUnitPixel = 283.46456692913387;// 0.5cm

                    } else {
                        dUnitPixel = 56.69291338582678;// 0.1cm
                    }
                    nDiffUnit = (int)(npDiff / dUnitPixel +0.5);
                    if( nowTwip > mTextLeftPos ) {
                        nChgTwip = mTextLeftPos + (int)(nDiffUnit*dUnitPixel + 0.5);
                        mIndent = getPixelPos(nChgTwip);
                    } else {
                        nChgTwip = mTextLeftPos - (int)(nDiffUnit*dUnitPixel + 0.5);
                        mIndent = getPixelPos(nChgTwip);
                    }
                    // Keeps the indent on the page and at least 1 cm (cm10px/10 pixels) left of
                    // the right marker.
                    if( mIndent < mPageLeftLogical ) {
                        mIndent = mPageLeftLogical;
                    }
                    nRight = (int)(cm10px/10);
                    if( mIndent > (mRight-nRight) ) {
                        mIndent = mRight-nRight;
                    }
                }
                break;
            case 2:
                {
                    // Same snapping as for the indent, applied to the left marker, with the same
                    // page and 1 cm limits.
                    int nowTwip = getTwipPos(mLeft);
                    int nChgTwip = 0;
                    int nRight = 0;
                    int npDiff = Math.abs(nowTwip-mTextLeftPos);
                    int nDiffUnit = 0;
                    double dUnitPixel = 0;
                    if( cm10px < 1000 ) { // 간격이 좁을 때는 0.5cm 단위로 보정.
                        dUnitPixel = 283.46456692913387;// 0.5cm

                    } else {
                        dUnitPixel = 56.69291338582678;// 0.1cm
                    }
                    nDiffUnit = (int)(npDiff / dUnitPixel +0.5);
                    if( nowTwip > mTextLeftPos ) {
                        nChgTwip = mTextLeftPos + (int)(nDiffUnit*dUnitPixel + 0.5);
                        mLeft = getPixelPos(nChgTwip);
                    } else {
                        nChgTwip = mTextLeftPos - (int)(nDiffUnit*dUnitPixel + 0.5);
                        mLeft = getPixelPos(nChgTwip);
                    }
                    if( mLeft < mPageLeftLogical ) {
                        mLeft = mPageLeftLogical;
                    }
                    nRight = (int)(cm10px/10);
                    if( mLeft > (mRight-nRight) ) {
                        mLeft = mRight-nRight;
                    }
                }
                break;
            case 3:
                {
                    // The right marker also snaps in steps measured from the text's left edge, not
                    // its right edge.
                    int nowTwip = getTwipPos(mRight);
                    int nChgTwip = 0;
                    int nRight = 0;
                    int npDiff = Math.abs(nowTwip-mTextLeftPos);
                    int nDiffUnit = 0;
                    double dUnitPixel = 0;
                    if( cm10px < 1000 ) { // 간격이 좁을 때는 0.5cm 단위로 보정.
                        dUnitPixel = 283.46456692913387;// 0.5cm

                    } else {
                        dUnitPixel = 56.69291338582678;// 0.1cm
                    }
                    nDiffUnit = (int)(npDiff / dUnitPixel +0.5);
                    if( nowTwip > mTextLeftPos ) {
                        nChgTwip = mTextLeftPos + (int)(nDiffUnit*dUnitPixel + 0.5);
                        mRight = getPixelPos(nChgTwip);
                    } else {
                        nChgTwip = mTextLeftPos - (int)(nDiffUnit*dUnitPixel + 0.5);
                        mRight = getPixelPos(nChgTwip);
                    }
                    // Keeps the right marker at least 1 cm right of whichever of left or indent
                    // lies further right, then inside the page. The page limit is applied last, so
                    // it wins when both limits cannot hold.
                    int nLeft = Math.max(mLeft,mIndent);
                    nRight = (int)(cm10px/10);
                    if( mRight < (nLeft+nRight) ) {
                        mRight = nLeft+nRight;
                    }
                    if( mRight > mPageRightLogical ) {
                        mRight = mPageRightLogical;
                    }
                }
                break;
            default:
                break;
            }
        }
        invalidate();
        displayBalloon();
        // The guide line follows the pressed marker's pixel x; with nothing pressed, -1 below
        // removes it.
        if ((mPressType != 0) && (mBaseView != null)){ //해당 객체를 touch한 상태일 때
            switch( mPressType ) {
            case 1:
                mBaseView.setRulerGuideLinePosition(mIndent);
                mBaseView.drawAllContents();
                break;
            case 2:
                mBaseView.setRulerGuideLinePosition(mLeft);
                mBaseView.drawAllContents();
                break;
            case 3:
                mBaseView.setRulerGuideLinePosition(mRight);
                mBaseView.drawAllContents();
                break;
            }
        }else if( mBaseView != null) {
            mBaseView.setRulerGuideLinePosition(-1);
            mBaseView.drawAllContents();
        }
        return true;
    }
    
    /**
     * Shows the pressed marker's distance from the text's left edge in centimetres, rounded to one
     * decimal with a trailing .0 dropped, and hides the balloon when nothing is pressed. For
     * example, 1276 twips gives 2.2507 cm, nScaleFull 23 and the text "2.3"; 1134 twips gives 2.0
     * cm and the text "2".
     */
    private void  displayBalloon() {
        int xpos = 0, ypos = 0;
        // Horizontal gap of 30 dp between the marker and the balloon.
        int space = (int) (30 * m1dippixel + 0.5);

        if ((mPressType == 1) || (mPressType == 2) || (mPressType == 3)) {
            if (mPressType == 1) {
                int twip = getTwipPos(mIndent);
                double nCm = Math.abs(twip - mTextLeftPos) / 1440.0 * 2.54;
                int nScaleFull = (int) (nCm * 10 + 0.5);
                int nScaleInt = nScaleFull / 10;
                int nScaleDec = nScaleFull % 10;
                String str = "";
                if (nScaleDec == 0) {
                    str = String.valueOf(nScaleInt);
                } else {
                    str = String.valueOf(nScaleInt) + "." + String.valueOf(nScaleDec);
                }

                mBalloon.setText(str);
                mBalloon.measure(0, 0);

                // The balloon goes left of the marker unless it would start before x 0, in which
                // case it moves to the marker's right. It is centred vertically in the ruler.
                xpos = (mIndent - mBalloon.getMeasuredWidth() - space);
                if (xpos < 0)
                    xpos = mIndent + space;
                ypos = ((getHeight() - mBalloon.getMeasuredHeight()) / 2); // top
            } else if (mPressType == 2) {
                int twip = getTwipPos(mLeft);
                double nCm = Math.abs(twip - mTextLeftPos) / 1440.0 * 2.54;
                int nScaleFull = (int) (nCm * 10 + 0.5);
                int nScaleInt = nScaleFull / 10;
                int nScaleDec = nScaleFull % 10;
                String str = "";
                if (nScaleDec == 0) {
                    str = String.valueOf(nScaleInt);
                } else {
                    str = String.valueOf(nScaleInt) + "." + String.valueOf(nScaleDec);
                }

                mBalloon.setText(str);
                mBalloon.measure(0, 0);
                xpos = (mLeft - mBalloon.getMeasuredWidth() - space);
                if (xpos < 0)
                    xpos = mLeft + space;
                ypos = ((getHeight() - mBalloon.getMeasuredHeight()) / 2); // top;
            } else if (mPressType == 3) {
                int twip = getTwipPos(mRight);
                double nCm = Math.abs(twip - mTextLeftPos) / 1440.0 * 2.54;
                int nScaleFull = (int) (nCm * 10 + 0.5);
                int nScaleInt = nScaleFull / 10;
                int nScaleDec = nScaleFull % 10;
                String str = "";
                if (nScaleDec == 0) {
                    str = String.valueOf(nScaleInt);
                } else {
                    str = String.valueOf(nScaleInt) + "." + String.valueOf(nScaleDec);
                }

                mBalloon.setText(str);
                mBalloon.measure(0, 0);
                xpos = (mRight - mBalloon.getMeasuredWidth() - space);
                if (xpos < 0)
                    xpos = mRight + space;
                ypos = ((getHeight() - mBalloon.getMeasuredHeight()) / 2); // top;
            }
            // Placement works through FrameLayout margins, so the balloon must sit directly in the
            // container found by Init.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mBalloon.getLayoutParams();
            lp.leftMargin = xpos;
            lp.topMargin = ypos;
            if (mBalloon.isShown() == false)
                mBalloon.setVisibility(View.VISIBLE);
        } else {
            if (mBalloon.isShown())
                mBalloon.setVisibility(View.GONE);
        }
    }

    /**
     * An nReturn of 0 hides everything, because mReturnType 0 makes onDraw paint nothing. An
     * nReturn of 2 means several paragraphs are selected: the scale is drawn without markers. Any
     * other value reads the single paragraph's attributes and places the markers.
     */
    public void updateFromEngine() {
        EV.RULERBAR_PAGE_INFO info = mActivity.mEvInterface.EV().getRulerbarPgInfo();
        mActivity.mEvInterface.IGetRulerbarPgInfo(info);
        if (info.nReturn == 0) {
            mRight = mLeft = mIndent = -100;
            mReturnType = 0;
            this.invalidate();
        } else {
            mPageLeftLogical = info.nPageLeftLogical;
            mTextLeftPos = info.nTextLeftPos;
            mTextRightPos = info.nTextRightPos;
            mPageRightPos = info.nPageRightPos;
            mPageRightLogical = info.nPageRightLogical;
            // Twips per pixel is the page's twip width over its pixel width, for example 12000
            // twips over 800 px gives 15.
            mTwipPerPixel = ((float) info.nPageRightPos) / (info.nPageRightLogical - info.nPageLeftLogical);

            if( info.nReturn == 2 ) { // multiple 선택 시
                mRight = mLeft = mIndent = -100;
                mReturnType = info.nReturn;
                this.invalidate();
            } else {
                mReturnType = 1;
                int nLeftMargin;
                int nRightMargin;
                int nIndentValue;

                EV.SET_PARAATT_INFO info2 = mActivity.mEvInterface.IGetParaAttInfo_Editor();

                // Engine attribute values are multiplied by 20 into the twip scale used throughout
                // this class; uiChangeInfo divides by 20 when it sends values back.
                nLeftMargin = info2.nLeftMarginValue * 20;
                nRightMargin = info2.nRightMarginValue * 20;
                nIndentValue = info2.FirstLineValue * 20;

                // With a positive first-line value, the indent marker sits right of the left
                // margin. Otherwise the indent is hanging: the indent marker sits at the left
                // margin and the left marker moves right by the hanging amount. For example, a
                // left margin of 720 and a first line of -360 put the indent at textLeft+720 and
                // the left marker at textLeft+1080.
                if (nIndentValue > 0) {
                    mIndentTwipPos = mTextLeftPos + nLeftMargin + nIndentValue;
                } else {
                    mIndentTwipPos = mTextLeftPos + nLeftMargin;
                }
                if (nIndentValue > 0) {
                    mLeftTwipPos = mTextLeftPos + nLeftMargin;
                } else {
                    mLeftTwipPos = mTextLeftPos + nLeftMargin - nIndentValue;
                }

                mRightTwipPos = mTextRightPos - nRightMargin;

                mIndent = getPixelPos(mIndentTwipPos);
                mLeft = getPixelPos(mLeftTwipPos);
                mRight = getPixelPos(mRightTwipPos);

                this.invalidate();
            }
        }
    }

    /**
     * Converts twips to a pixel x offset from the page's left pixel edge. With page left 40 and 15
     * twips per pixel, 1440 twips gives 40 + 96 = 136; getTwipPos reverses this to (136-40)*15 =
     * 1440. Rounding on each pass can shift a value by one unit.
     */
    private int getPixelPos(int nTwip) {
        return (int) (mPageLeftLogical + nTwip / mTwipPerPixel + 0.5);
    }

    private int getTwipPos(int nPixel) {
        return (int) ((nPixel - mPageLeftLogical) * mTwipPerPixel + 0.5);
    }

    /**
     * Turns the released marker's pixel position into paragraph attributes. The left margin is
     * measured from the text's left edge, the right margin from its right edge, and the first-line
     * indent relative to the left marker, negative when hanging. If the marker ends where it
     * started, the mask and all values stay 0 and are sent that way.
     */
    private void uiChangeInfo(int type, int old_pos) {

        int nIndent = 0;
        int nLeft = 0;
        int nRight = 0;
        int nMask = 0;
        int nNextTwip = 0;

        // mask bits: 32 = indent, 96 = left | indent, 128 = right
        if (type == 1 && old_pos != mIndent) {
            nNextTwip = getTwipPos(mIndent);
            // When the indent moves right of the left marker and it was already there, only the
            // indent changes. If it was hanging before, the left margin is sent as well, under
            // mask 96.
            if (nNextTwip > mLeftTwipPos) {
                if (mIndentTwipPos > mLeftTwipPos) {//new-left
                    nIndent = nNextTwip - mLeftTwipPos;
                    nLeft = 0;
                    nRight = 0;
                    nMask = 32;
                } else {//old-left
                    nIndent = nNextTwip - mLeftTwipPos;
                    nLeft = mLeftTwipPos - mTextLeftPos;
                    nRight = 0;
                    nMask = 96;
                }
            } else {
                // When the indent moves to or left of the left marker, it becomes the new left
                // margin and the indent turns zero or negative. With the rule in updateFromEngine,
                // this keeps the left marker where it was.
                nIndent = nNextTwip - mLeftTwipPos;
                nLeft = nNextTwip - mTextLeftPos;
                nRight = 0;
                nMask = 96;
            }
        } else if (type == 2 && mLeft != old_pos) {
            nNextTwip = getTwipPos(mLeft);
            // When the left marker moves left of the indent, the left margin follows it and a
            // positive indent keeps the indent marker in place. Otherwise the indent position
            // becomes the left margin and a hanging indent puts the left marker at the dragged
            // spot.
            if (nNextTwip < mIndentTwipPos) {//(left < indent)
                nIndent = mIndentTwipPos - nNextTwip;
                nLeft = nNextTwip - mTextLeftPos;
                nRight = 0;
                nMask = 96;
            } else {
                nIndent = mIndentTwipPos - nNextTwip;
                nLeft = mIndentTwipPos - mTextLeftPos;
                nRight = 0;
                nMask = 96;
            }
        } else if (type == 3 && mRight != old_pos) {
            nNextTwip = getTwipPos(mRight);
            nIndent = 0;
            nLeft = 0;
            // The right margin is measured inward from the text's right edge.
            nRight = mTextRightPos - nNextTwip;
            nMask = 128;
        }
        // Dividing by 20 returns to the engine's units; integer division drops any remainder under
        // 20 twips.
        mActivity.mEvInterface.ISetParaAttributeMask(nMask, 0, 0, nLeft / 20, nRight / 20, 0, nIndent / 20, 0, 0, 0, 0, 0, 0, false);

        // Reading back places the markers where the engine actually applied the margins, replacing
        // the snapped drag positions.
        updateFromEngine();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if( w > 0 &&  h > 0) {
            if(mActivity != null) {
                updateFromEngine();
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int ah;

        if (mReturnType != 0) {
            drawRuler(canvas);

            // RGB_565 has no alpha channel, so an engine bitmap fully covers the painted scale
            // over its area.
            if (null != mBmpMain) {
                canvas.drawBitmap(mBmpMain, 0, 0, null);
            }

            if(mReturnType != 2 ) { // multi select가 아닐 경우 라면.
                int half_width = mBmpIndent.getWidth() / 2;
                int bm_h = mBmpIndent.getHeight();
                ah = this.getHeight();

                Bitmap bmIndent, bmLeft, bmRight;

                if (mPressType == 1)
                    bmIndent = mBmpIndent_p;
                else
                    bmIndent = mBmpIndent;

                if (mPressType == 2)
                    bmLeft = mBmpLeft_p;
                else
                    bmLeft = mBmpLeft;
                if (mPressType == 3)
                    bmRight = mBmpRight_p;
                else
                    bmRight = mBmpRight;

                canvas.drawBitmap(bmIndent, mIndent - half_width, 0, null);
                canvas.drawBitmap(bmLeft, mLeft - half_width, ah - bm_h, null);
                canvas.drawBitmap(bmRight, mRight - half_width, ah - bm_h, null);

                // Only the indent marker gets guide dots.
                if (mPressType == 1) {
                    drawGuidline(canvas);
                }
            }
        }
    }

    /**
     * Tiles the dot bitmap down the view at the indent's x, starting one bitmap height from the
     * top. With a height of 40 and a 4 px dot, dots land at y 4 through 36, nine in all.
     */
    public void drawGuidline(Canvas canvas) {
        int yPos = this.getHeight();
        int xPos = mIndent - mBmpGuideDot.getWidth() / 2;
        int bm_h = mBmpGuideDot.getHeight();
        int i = bm_h;

        while (i < yPos) {
            canvas.drawBitmap(mBmpGuideDot, xPos, i, null);
            i += bm_h;
        }
    }

    /**
     * Decodes every marker image once and caches the pixel-per-dp factor that all dp-based sizes
     * use.
     */
    protected void init() {
        mBmpMain = null;

        mBmpIndent = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_normal);
        mBmpIndent_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_top_pressed);
        mBmpLeft = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_normal);
        mBmpLeft_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_pressed);
        mBmpRight = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_normal);
        mBmpRight_p = BitmapFactory.decodeResource(getResources(), R.drawable.tab_ruler_bottom_pressed);

        mBmpGuideDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);

        m1dippixel = Utils.dipToPx(RulerView.this.getContext(), 1.0f);
    }

    /**
     * The view must already have the FrameLayout as its parent, because the cast and the balloon
     * lookup both depend on it. Clearing mBmpMain makes OnGetRulerbarBitmap allocate a fresh
     * buffer.
     */
    public void Init(EvBaseEditorActivity evActivity, EvBaseView baseView) {
        mActivity = evActivity;
        mBaseView = baseView;

        mBmpMain = null;
        mContainer = (FrameLayout) getParent();
        mBalloon = (TextView) mContainer.findViewById(R.id.ruler_balloon);

    }

    /**
     * The buffer is reused when its size matches; otherwise the old bitmap is recycled and
     * replaced, so callers must not keep the previous one. Returns null for a zero width or
     * height.
     */
    public Bitmap OnGetRulerbarBitmap(int w, int h) {
        if (w == 0 || h == 0)
            return null;

        if (mBmpMain == null) {
            mBmpMain = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        } else if ((mBmpMain.getWidth() != w || mBmpMain.getHeight() != h)) {
            mBmpMain.recycle();
            mBmpMain = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        }
        return mBmpMain;
    }
    
    @Override
    public boolean isShown() {
        return mContainer != null ? mContainer.isShown() : super.isShown();
    }
    
    public void show() {
        if(mContainer != null) {
            mContainer.setVisibility(View.VISIBLE);
        }
    }
    
    public void hide() {
        if(mContainer != null) {
            mContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Paints the grey background, the lighter text area between the text edges and a bottom strip
     * 8 px high. Centimetre labels and ticks are counted outward from the text's left edge, which
     * is labelled 0.
     */
    private void drawRuler(Canvas canvas) {
        int dW, dH;
        Paint paint;

        if (mReturnType != 1 && mReturnType != 2) {
            return;
        }

        dW = this.getWidth();
        dH = this.getHeight();

        if (dW < 1 || dH < 1) {
            return;
        }

        int nTextLeftLogical = getPixelPos(mTextLeftPos);
        int nTextRifhtLogical = getPixelPos(mTextRightPos);

        // Label text size is 9 dp.
        int space = (int) (9 * m1dippixel + 0.5);

        paint = new Paint();
        paint.setColor(0xFFDADADA);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, dW, dH, paint);

        paint.setColor(0xFFDADADA);
        canvas.drawRect(mPageLeftLogical, 0, mPageRightLogical, dH, paint);

        paint.setColor(0xFFF2F2F2);
        canvas.drawRect(nTextLeftLogical, 0, nTextRifhtLogical, dH, paint);

        paint.setColor(0xFFFCFCFC);
        canvas.drawRect(mPageLeftLogical, dH - 8, mPageRightLogical, dH, paint);

        Paint p_line = new Paint();
        p_line.setStyle(Paint.Style.STROKE);
        p_line.setStrokeWidth(1);
        p_line.setColor(0xFFCACACA);

        Paint p_text = new Paint();
        p_text.setTextSize(space);
        p_text.setColor(0xFF282828);

        int number = 0;
        int unit = 1;

        // 566.93 twips per cm (1440/2.54) divided by twips per pixel gives pixels per cm; below 30
        // px, labels appear every 2 cm. At 20 twips per pixel this gives 28.3 px per cm, so the
        // labels 0, 2, 4 land 56.7 px apart.
        double dPixelPerCM = 566.9291338582677;
        dPixelPerCM = dPixelPerCM / mTwipPerPixel;
        if (dPixelPerCM < 30)
            unit = 2;
        // Each position is recomputed from nTextLeftLogical and the label count rather than
        // accumulated, so rounding does not drift across the page.
        for (int i = nTextLeftLogical; i < mPageRightLogical; i = (int) (nTextLeftLogical + number
                * dPixelPerCM + 0.5)) {
            String strnum = String.valueOf(number);
            int t_w = (int) p_text.measureText(strnum);
            int t_h = (int) ((space + dH) / 2f);
            canvas.drawText(strnum, i - t_w / 2f, t_h, p_text);
            canvas.drawLine(i, dH - 8, i, dH, p_line);
            number += unit;
        }

        // The leftward pass starts one unit left of the text edge, counts up from unit and stops
        // at the page's left pixel edge.
        number = unit;
        for (int i = (int) (nTextLeftLogical - unit * dPixelPerCM); i > mPageLeftLogical; i = (int) (nTextLeftLogical
                - number * dPixelPerCM + 0.5)) {
            String strnum = String.valueOf(number);
            int t_w = (int) p_text.measureText(strnum);
            int t_h = (int) ((space + dH) / 2f);
            canvas.drawText(strnum, i - t_w / 2f, t_h, p_text);
            canvas.drawLine(i, dH - 8, i, dH, p_line);
            number += unit;
        }

        // Light border lines above and along the bottom of the tick strip.
        p_line.setColor(0xFFE7E7E7);
        canvas.drawLine(mPageLeftLogical, dH - 8, mPageRightLogical, dH - 8, p_line);
        canvas.drawLine(mPageLeftLogical, dH - 1, mPageRightLogical, dH - 1, p_line);
    }

    public boolean isRulerMode() {
        return mRulerModeFlag;
    }

    public void setRulerMode( boolean b ) {
        mRulerModeFlag = b;
    }

    /**
     * Releases the container's drawables and drops the references; afterwards show and hide do
     * nothing and isShown falls back to the view's own state.
     */
    public void RulerViewFinalize() {
        if( mContainer != null ) {
            Utils.unbindDrawables(mContainer);
            mContainer = null;
        }
        if( mTouchPos != null ) {
            mTouchPos = null;
        }
    }
}
