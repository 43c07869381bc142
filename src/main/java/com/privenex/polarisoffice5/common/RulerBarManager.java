/*
 * Shows a ruler bar for the current paragraph and turns drags of its three markers into paragraph
 * attribute changes. It inflates a layout holding a main view and a guide view, and passes touch
 * and draw calls to both. From the engine it reads page geometry and the paragraph's left margin,
 * right margin and first-line indent, converts between twips and pixels, and computes where each
 * marker sits and how far it may move. initManager and setUpdateParaAtt keep a fixed order: read
 * the values, compute display positions, then compute move ranges, because each step uses fields
 * the one before it sets.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.view.Display;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;

public class RulerBarManager extends LinearLayout implements E.EV_PARAGRAPH_MASK {

	private final String LOG_CAT = "RulerBarViewManager";
	
	EvInterface mEvInterface = null;

	private EvBaseEditorActivity mActivity = null;
	private Bitmap mRulerbarMainBitmap = null;

	RulerBarMainView mMainView = null;
	RulerBarGuideView mGuideView = null;

	int nRulerbarMainWidth = 0;
	int nRulerbarMainHeight = 0;

	/**
	 * Twips per screen pixel, set by getRulerbarInfo and used by getPIXEL and getTWIP.
	 */
	private float mTwipPerPixel = 0;

	/**
	 * Paragraph left margin, right margin and first-line indent in twips, which are the engine's
	 * point values times 20.
	 */
	int twipParaLM = 0;
	int twipParaRM = 0;
	int twipParaIndent = 0;
	int mPageLeftLogical = 0;
	int mPageRightPos = 0;
	int mTextRightPos = 0;
	int mTextLeftPos = 0;
	int mPageRightLogical = 0;

	/**
	 * Absolute twip positions of the indent, left margin and right margin markers, derived by
	 * calcDisplayParaPixelPos.
	 */
	int twipDisplayLMPos = 0;
	int twipDisplayIndentPos = 0;
	int twipDisplayRMPos = 0;

	private EV.SET_PARAATT_INFO mParaAtt_info;

	// Rulerbar
	int nCurGap = 0;				//Left Margin의 끝과 Indent의 시작 간격
	int nPageStartPosX = 0;			
	int nPageEndPosX = 0;

	int nTopMinX = 0;				//Indent
	int nTopMaxX = 0;
	int nBottom1MinX = 0;			//Left Margin
	int nBottom1MaxX = 0;
	int nBottom2MinX = 0;			//Right Margin
	int nBottom2MaxX = 0;
	
	private Point mCurTouchPos = null;
	public int mPressedType = 0;			//0: none, 1: Indent, 2: Left, 3: Right

	
	public RulerBarManager(EvBaseEditorActivity evActivity) {
		super(evActivity);

		mActivity = evActivity;
		mEvInterface = EvInterface.getInterface();
		
		
		RelativeLayout.LayoutParams RulerbarManagerParam = new RelativeLayout.LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		setLayoutParams( RulerbarManagerParam );
		
		// Passing this as the root attaches the inflated children to this layout, so findViewById
		// below can find both views.
		LinearLayout layout = (LinearLayout)mActivity.getLayoutInflater().inflate(R.layout.rulerbar, this );
		
		mMainView = (RulerBarMainView)findViewById( R.id.rulerbar_bg );	//드로잉 클래스 연결
		mGuideView = (RulerBarGuideView)findViewById( R.id.rulerbar_guideline );	//드로잉 클래스 연결
		
		mMainView.Init( mActivity, mGuideView, this );
		mGuideView.Init();
		
		mRulerbarMainBitmap = null;
		mCurTouchPos = new Point(0, 0);

		
		// The size has to be set before initManager, which sets up the indicators from the
		// computed positions.
		setRulerbarSize();			// rulerbar의 사이즈 설정
		initManager();
		

	}
		
	public void initManager() 
	{
		getRulerbarInfo();
		calcDisplayParaPixelPos();
		setRulerbarMoveRangeInfo();
		mMainView.initIndicators();
	}
	
	public void setMainBitmapRc()
	{
		mMainView.setBitmapRc();
	}
	
	public void setRulerbarSize() {
		
		Display display = ((WindowManager)mActivity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		nRulerbarMainWidth = display.getWidth();
		// The bar spans the full default display width and is 48 dp high, converted to pixels.
		nRulerbarMainHeight = Utils.dipToPixel( getContext(), 48.0F);
	}

	public boolean onTouchEvent(MotionEvent ev) 
	{
		int iCurTouchX = (int)ev.getX();
		int iCurTouchY = (int)ev.getY();
		// Saves the last touch position, then hands the same event to the main view and then the
		// guide view before the default handling.
		mCurTouchPos.set( iCurTouchX, iCurTouchY );
		CMLog.e( LOG_CAT,"x "+iCurTouchX+"y "+iCurTouchY );
		
		mMainView.onTouchEvent( ev );
		mGuideView.onTouchEvent( ev );

		return super.onTouchEvent(ev);
	}

	protected void onDraw(Canvas canvas) {	
		
		// The guide view is drawn after the main view, so its lines land on top of the ruler.
		mMainView.onDraw( canvas );
		mGuideView.onDraw( canvas );
		super.onDraw(canvas);
	}

	public Bitmap OnGetRulerbarBitmap(int width, int height) {
		Bitmap ret = null;
		
		// If either size is zero, the method returns null and leaves the current bitmap as it is.
		if ( width != 0 && height != 0 )
		{	
			if ( mRulerbarMainBitmap == null )
			{					
				mRulerbarMainBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
			}
			else
			{
				// Recycles the previous bitmap before replacing it, so only one RGB_565 buffer is
				// held at a time.
				mRulerbarMainBitmap.recycle();
				mRulerbarMainBitmap = Bitmap.createBitmap( width, height, Bitmap.Config.RGB_565 );
			}
			
			if ( mRulerbarMainBitmap != null )
			{

				mMainView.setMainBackgroundImage( mRulerbarMainBitmap, 0, 0, mRulerbarMainBitmap.getWidth(), mRulerbarMainBitmap.getHeight() );
			}
			else
			{
				mMainView.setMainBackgroundImage( null, 0, 0, getMainWidth(), getMainWidth() );
			}
			ret = mRulerbarMainBitmap;
		}
		
		return ret;
	}

	public int getMainWidth() {
		return nRulerbarMainWidth;
	}

	public int getMainHeight() {
		return nRulerbarMainHeight;
	}

	public Bitmap getMainBitmap() {
		return mRulerbarMainBitmap;
	}

	public RulerBarMainView getMainView() {
		return mMainView;
	}

	public RulerBarGuideView getGuideView() {
		return mGuideView;
	}
	
	public void setPressedType( int type )
	{
		mPressedType = type;
	}


	public int getPressedType()
	{
		return mPressedType;
	}
	
	// 들여씀 업데이트
	public void updateIndent()
	{
		int nTwipCurIndent = getTWIP( mMainView.mIndentPos );
		// The twip offset is measured from the text's left edge plus the left margin and divided
		// by 20 to get points, the unit the engine call takes.
		int nInputPtIndent = (nTwipCurIndent - mTextLeftPos - twipParaLM) / 20;

			
		// Mask 32 puts the indent in the seventh value argument into effect; 64 and 128 in the
		// next methods do the same for the left margin and right margin arguments.
		mEvInterface.ISetParaAttributeMask( 32, 0, 0, 0, 0, 0, nInputPtIndent, 0, 0, 0, 0, 0, 0, false );
		
	}

	// 왼쪽 여백 업데이트
	public void updateLeftMargin()
	{
		int nTwipCurLM = getTWIP( mMainView.mLeftMarginPos );
		int nInputPtLM = (nTwipCurLM - mTextLeftPos) / 20;

		mEvInterface.ISetParaAttributeMask( 64, 0, 0, nInputPtLM, 0, 0, 0, 0, 0, 0, 0, 0, 0, false );
		
		
	}
	// 오른쪽여백 업데이트
	public void updateRightMargin()
	{
		int nTwipCurRM = getTWIP( mMainView.mRightMarginPos );
		// The right margin is counted inward from the text's right edge, so moving the marker left
		// makes the value larger.
		int nInputPtRM = (mTextRightPos - nTwipCurRM) / 20;

		mEvInterface.ISetParaAttributeMask( 128, 0, 0, 0, nInputPtRM, 0, 0, 0, 0, 0, 0, 0, 0, false );
		
	}

	public void setUpdateParaAtt()
	{
		CMLog.e( LOG_CAT,"setUpdateParaAtt");
		mMainView.updateIndicators();
		// Stays 0 when no marker moved, so the engine call below then sends no attribute change.
		int mask=0;		// 초기값
		
		CMLog.w( LOG_CAT,"twipDisplayLMPos "+twipDisplayLMPos );
		CMLog.w( LOG_CAT,"mMainView.mLeftMarginPos "+mMainView.mLeftMarginPos );		

		// 들여쓰기 이동
		if ( mPressedType == 1 && twipDisplayIndentPos != mMainView.mIndentPos )
		{
			//들여쓰기만 이동 or 들여쓰기,왼쪽여백 동시 이동
			int nTwipCurIndent = getTWIP( mMainView.mIndentPos );
			// With text left 1440, display left margin 2160 and the indent dragged to 1800, this
			// is false, so the indent becomes -360 (hanging) and the left margin becomes 360.
			if ( nTwipCurIndent > twipDisplayLMPos)			
			{
				if ( twipDisplayIndentPos > twipDisplayLMPos ) 			//들여쓰기만 이동
				{
					twipParaIndent = nTwipCurIndent - twipDisplayLMPos;
					mask=32;
				}
				else													//들여쓰기,왼쪽여백 동시 이동
				{
					twipParaIndent = nTwipCurIndent - twipDisplayLMPos;
					twipParaLM = twipDisplayLMPos - mTextLeftPos;
					// Mask 96 combines 32 and 64, so the indent and the left margin are set
					// together.
					mask=96;
				}
			}
			else															//들여쓰기,왼쪽여백 동시 이동
			{
				twipParaIndent = nTwipCurIndent - twipDisplayLMPos;
				twipParaLM = nTwipCurIndent - mTextLeftPos;
				mask=96;
			}
		}
		else if ( mPressedType == 2 && twipDisplayLMPos != mMainView.mLeftMarginPos )
		{
			//왼쪽 여백만 이동 or 들여쓰기,왼쪽여백 동시 이동
			int nTwipCurLM = getTWIP( mMainView.mLeftMarginPos );
			// The indent stays at its display position and is measured from the new left margin,
			// so it is positive when the margin is dragged left of it and zero or negative
			// otherwise.
			if ( nTwipCurLM < twipDisplayIndentPos )						//들여쓰기, 왼쪽여백 동시 이동
			{
				twipParaIndent = twipDisplayIndentPos - nTwipCurLM;
				twipParaLM = nTwipCurLM - mTextLeftPos;
				mask=96;
			}
			else															//왼쪽여백만이동
			{
				twipParaIndent = twipDisplayIndentPos - nTwipCurLM;
				twipParaLM = twipDisplayIndentPos - mTextLeftPos;
				mask=96;
			}
		}
		else if ( mPressedType == 3 && twipDisplayRMPos != mMainView.mRightMarginPos )		 //오른쪽 이동
		{
			int nTwipCurRM = getTWIP( mMainView.mRightMarginPos );
			twipParaRM = mTextRightPos - nTwipCurRM;
			mask=128;
		}

		mEvInterface.ISetParaAttributeMask( mask, 0, 0, twipParaLM / 20, twipParaRM / 20, 0, twipParaIndent / 20, 0, 0, 0, 0, 0, 0, false );

		// Reads back the values the engine stored and recomputes the positions and ranges so the
		// markers match them.
		getCurParaAtt();
		calcDisplayParaPixelPos();
		caculateCurGap();
		
		setRulerbarMoveRangeInfo();
		mMainView.initIndicators();
	}
	
	public void getCurParaAtt()
	{
		CMLog.e( LOG_CAT,"getCurParaAtt" );
		mParaAtt_info = mActivity.mEvInterface.IGetParaAttInfo_Editor();

		CMLog.w( LOG_CAT,"ptLM "+mParaAtt_info.nLeftMarginValue );
		CMLog.w( LOG_CAT,"ptFirstLine Indent "+mParaAtt_info.FirstLineValue );
		CMLog.w( LOG_CAT,"ptRM "+mParaAtt_info.nRightMarginValue );
		// The engine reports points; multiplying by 20 gives twips.
		twipParaLM = mParaAtt_info.nLeftMarginValue * 20;
		twipParaRM = mParaAtt_info.nRightMarginValue * 20;					
		twipParaIndent = mParaAtt_info.FirstLineValue * 20;

		CMLog.d( LOG_CAT,"twipParaLM "+twipParaLM );
		CMLog.d( LOG_CAT,"twipParaRM "+twipParaRM );
		CMLog.d( LOG_CAT,"twipParaIndent "+twipParaIndent );
	}
	

	public void getRulerbarInfo()
	{
		CMLog.e( LOG_CAT,"getRulerbarInfo" );
		
		EV.RULERBAR_PAGE_INFO aRulerbarPgInfo = mEvInterface.EV().getRulerbarPgInfo();		
		// The engine fills the structure from EV() in place, and its fields are copied out right
		// after.
		mActivity.mEvInterface.IGetRulerbarPgInfo( aRulerbarPgInfo );
		mPageLeftLogical = aRulerbarPgInfo.nPageLeftLogical;
		mTextLeftPos = aRulerbarPgInfo.nTextLeftPos;
		mTextRightPos = aRulerbarPgInfo.nTextRightPos;
		mPageRightPos = aRulerbarPgInfo.nPageRightPos;	
		mPageRightLogical = aRulerbarPgInfo.nPageRightLogical;
		// For example, a page right position of 12000 with logical edges 10 and 810 gives 15 twips
		// per pixel.
		mTwipPerPixel = (float) aRulerbarPgInfo.nPageRightPos /	 (float)( aRulerbarPgInfo.nPageRightLogical - aRulerbarPgInfo.nPageLeftLogical );
		getCurParaAtt();
	}
	
	public void calcDisplayParaPixelPos()
	{
		CMLog.e( LOG_CAT,"calcDisplayParaPixelPos" );
								
		// With a positive indent, the indent marker sits right of the left margin marker.
		// Otherwise the indent marker sits at textLeft + LM, and the left margin marker is shifted
		// right by the size of the hanging indent: for text left 1440, LM 720 and indent -360, the
		// markers land at 2160 and 2520.
		if ( twipParaIndent > 0 ) 
		{	
			twipDisplayIndentPos = mTextLeftPos + twipParaLM + twipParaIndent;		//들여쓰기 위치 = 문서시작 + 왼쪽여백 + 들여쓰기		
			
		}
		else
		{
			twipDisplayIndentPos = mTextLeftPos + twipParaLM;	
		}
					
		if ( twipParaIndent > 0 ) 
		{
			twipDisplayLMPos = mTextLeftPos + twipParaLM;	
				
		}
		else
		{
			twipDisplayLMPos = mTextLeftPos + twipParaLM - twipParaIndent;	
		}
		twipDisplayRMPos = mTextRightPos - twipParaRM;		
		
		caculateCurGap();			
	}
	
	public int getPIXEL( int nTwip )
	{
		// Goes the other way from getTWIP, using the ratio above: 3000 twips becomes 10 + 3000/15
		// = 210 pixels. The int cast truncates toward zero.
		return (int)( mPageLeftLogical + (nTwip / mTwipPerPixel) );
	}
	
	public int getTWIP( int nPixel )
	{
		return (int)( (nPixel - mPageLeftLogical) * mTwipPerPixel );
	}

	public void caculateCurGap()
	{
		// Fixed 5-pixel gap that setRulerbarMoveRangeInfo keeps between facing markers.
		int gap = 5;
		nCurGap = gap;
	}
	
public void setRulerbarMoveRangeInfo()
{
	nTopMinX = mPageLeftLogical;
	// The indent marker and the left margin marker can move from the page's left edge up to
	// nCurGap pixels before the current right margin.
	nTopMaxX = getPIXEL( twipDisplayRMPos ) - nCurGap;	
	nBottom1MinX = mPageLeftLogical;							
	nBottom1MaxX = getPIXEL( twipDisplayRMPos ) - nCurGap;	
	// The right margin marker stays nCurGap pixels right of whichever marker is further right, the
	// left margin or the indent.
	if( twipDisplayLMPos > twipDisplayIndentPos )
	{
		nBottom2MinX = getPIXEL( twipDisplayLMPos ) + nCurGap;
	}
	else 
	{
		nBottom2MinX = getPIXEL( twipDisplayIndentPos ) + nCurGap;
	}
	
	// The right margin marker may move up to the page's right logical edge.
	nBottom2MaxX = mPageRightLogical;
	
	
}

}
