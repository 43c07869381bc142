/*
 * Builds the image format panel: brightness and contrast wheels, a reset button, and line, effect
 * and arrange kits that are configured with the image type. The document extension type picks DML
 * or VML mode before any widget is built, because the wheel ranges depend on it. In DML mode the
 * wheels run from -100 to 100 and are passed straight to the engine. In VML mode they run from 0
 * to 100 around a default of 50, and changeBrightValueForVML and changeContrastValueForVML convert
 * between that scale and the engine's -100 to 100. mBright and mContrast hold the pair that the
 * next setImgEffect call sends. cmdUI reads the picture correction back from the engine and pushes
 * it into every widget.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice5.panel.kit.PanelLineButton;
import com.privenex.polarisoffice5.panel.kit.ShapeEffectButton;

import java.util.Hashtable;

public class EditPanelImageFormat extends EditPanelContentBase implements LocaleChangeListener, E.EV_IMAGE_MASK, E.EV_SHADOW_STYLE, EvBaseE.EV_WHEEL_BUTTON_TYPE, E.EV_LINE_THICK, E.EV_FRAME_ALIGN_TYPE, E.EV_SHAPE_LINE_ARROW_TYPE, E.EV_SHAPE_LINE_STYLE_DASH, E.EV_DOCEXTENSION_TYPE
{	
	private final String LOG_TAG = "EditPanelImageFormat";
	
	// wheel button
	private final int ADUJUST_BRIGHT	= 0;
	private final int ADUJUST_CONTRAST	= 1;

	private WheelButton mAdujustBright;
	private WheelButton mAdujustContrast;
	
	private int mBright;
	private int mContrast;

	/**
	 * VML wheel midpoint; it corresponds to an engine value of 0 through the conversion methods.
	 */
	private final int ADUJUST_VML_DEFAULT = 50;	// default wheel value in VML mode
	
	// 그림효과 초기화 버튼
	private Button mResetImage;
	// layer
	private PanelLineButton mLine;
	// effect
	private ShapeEffectButton mEffect;
	// arrange
	private PanelKitArrange mArrange;

	private int mImgType;	
	/**
	 * Fixed by checkShowDML before initUI runs, and read afterwards by the handler, cmdUI and
	 * updateByWheelButton to choose a scale.
	 */
	private boolean mbShowDML = true;		// DML -> true VML -> false
	private boolean mbAlreadySet = false;
	
	public EditPanelImageFormat( EvBaseViewerActivity ebva, EditPanelCommand cmd, int panel_type )
	{
		super(ebva, cmd, R.layout.panel_edit_image_format);
		
		super.setAncherText(R.id.anchor_image_line, R.id.anchor_image_effect, R.id.anchor_image_arrange, R.id.anchor_image_adjust, 0);
		super.setAncherTextRes(R.string.dm_line, R.string.dm_effect, R.string.dm_arrange, R.string.dm_adjust, 0);
		
		mImgType = panel_type;
		// Must run before initUI, which picks the wheel ranges and the effect kit mode from
		// mbShowDML.
		checkShowDML();
		
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_image_line));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_image_effect));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_image_arrange));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_image_adjust));
		
		initUI(ebva, cmd);
	}

	public void initUI(EvBaseViewerActivity ebva, EditPanelCommand cmd)
	{		
		mAdujustBright = (WheelButton)findViewById(R.id.imageFormatAdjust01);
		// The second argument, 14 for brightness and 15 for contrast, is the same field type that
		// updateByWheelButton tests for.
		mAdujustBright.initLayout(getContext(), 4, 14);
		mAdujustBright.setTitle(R.string.dm_brightness, 0);
		
		if( !mbShowDML){
			// 101 matches the count of integers from 0 to 100, and 201 below matches the count
			// from -100 to 100.
			mAdujustBright.addIntData(0, 100, 101, 1, ADUJUST_VML_DEFAULT, 10, R.string.dm_enter_brightness, false);
		}
		else{
			mAdujustBright.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_enter_brightness, false);
		}
		mAdujustBright.addHandler(mHandler, ADUJUST_BRIGHT);
	
		mAdujustContrast = (WheelButton)findViewById(R.id.imageFormatAdjust02);
		mAdujustContrast.initLayout(getContext(), 4, 15);
		mAdujustContrast.setTitle(R.string.dm_contrast, 0);
		if( !mbShowDML){
			mAdujustContrast.addIntData(0, 100, 101, 1, ADUJUST_VML_DEFAULT, 10, R.string.dm_enter_contrast, false);
		}
		else{			
			mAdujustContrast.addIntData(-100, 100, 201, 1, 0, 10, R.string.dm_enter_contrast, false);
		}		
		mAdujustContrast.addHandler(mHandler, ADUJUST_CONTRAST);
		
		mResetImage = (Button)findViewById(R.id.imageFormatAdjust_reset_image);
		mResetImage.setOnClickListener(mClickListener);
		
		// no adjust section for image type 15
		if( mImgType == 15 )
		{
			findViewById(R.id.anchor_image_adjust).setVisibility(View.GONE);
			mAdujustBright.setVisibility(View.GONE);
			mAdujustContrast.setVisibility(View.GONE);
			mResetImage.setVisibility(View.GONE);
		}
		
		mLine = (PanelLineButton)findViewById(R.id.imageLine);
		mLine.initLayer(ebva, mImgType, 28, 7, true, false, true);
		mLine.setPanelLineButtonListener(mLineButtonListener);
	
		mEffect = (ShapeEffectButton)findViewById(R.id.shapeEffect);
		mEffect.initLayer(mEbva, mCmd, mImgType,  mbShowDML);
		if(!mbShowDML){
			((TextView)findViewById(R.id.anchor_image_effect)).setText(R.string.dm_shadow_effect);
		}
		mEffect.setPanelEffectButtonListener(mEffectButtonListener);
		
		mArrange = (PanelKitArrange)findViewById(R.id.imageFormatArrange);
		mArrange.initLayer(mEbva, mCmd, 2 );
		
		// Runs only after mLine and mEffect are assigned, so both kits get their first control
		// check.
		checkImageCtrl();
	}
	
	Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {

			// Any wheel change recomputes both mBright and mContrast, so setImgEffect always
			// receives the current value of the wheel that did not move as well.
			mbAlreadySet = true;
			
			switch(msg.what)
			{
				case ADUJUST_BRIGHT :
					if( !mbShowDML){
						// With a null correction, the false path uses the same (wheel - 50) * 2
						// formula as the true path, so both values come from their wheels. For
						// example, brightness wheel 75 gives 50.
						changeBrightValueForVML(false, null);
						changeContrastValueForVML(true, null);
					}
					else{
						mBright = mAdujustBright.getIntData();
						mContrast = mAdujustContrast.getIntData();
					}
					
					mCmd.setImgEffect(mBright, mContrast, false);
					break;
				case ADUJUST_CONTRAST :
					if( !mbShowDML){
						changeBrightValueForVML(true, null);
						changeContrastValueForVML(false, null);
					}
					else{
						mContrast = mAdujustContrast.getIntData();
						mBright = mAdujustBright.getIntData();
					}
					mCmd.setImgEffect(mBright, mContrast, false);
					break;
			}
		}
	};
	
	View.OnClickListener mClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.imageFormatAdjust_reset_image :
					
					// Sends a reset to the engine, then calls cmdUI to read the result back so the
					// wheels and kits show it.
					mCmd.setImgEffect(0, 0, true);
					cmdUI();
					
					break;
			}
		}
	};
	
	PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener()
	{
		@Override
		public void onClickLineWidth(int nLineWidth) {
			
			int nValue = nLineWidth;
			CMLog.d(LOG_TAG, "onClickLineWidth : " + nLineWidth );
			// Each line callback forwards one attribute with its own field code; type and arrow
			// callbacks first map the kit's 1-based index to an engine value.
			mCmd.SetShapeLine( 40, nValue, 0 );
		}

		@Override
		public void onClickLineType(int nLineType) {

			int nValue = getLineDashType( nLineType );
			CMLog.d(LOG_TAG, "onClickLineType : " + nLineType );
			mCmd.SetShapeLine( 41, nValue, 0 );
			
			// After a dash change the line kit refreshes one part of its display; the flags choose
			// which part.
			mLine.cmdUI(false, false, true, false, false);
		}
		
		@Override
		public void onClickLineStart(int nLineStart) {
           
			int nValue = getLineArrowType( nLineStart );
			CMLog.d(LOG_TAG, "onClickLineStart : " + nLineStart );
			mCmd.SetShapeLine( 43, nValue, 0 );
		}

		@Override
		public void onClickLineEnd(int nLineEnd) {
             
             int nValue = getLineArrowType( nLineEnd );
             CMLog.d(LOG_TAG, "onClickLineEnd : " + nLineEnd );
             mCmd.SetShapeLine( 44, nValue, 0 );
		}
		
		@Override
		public void onClickLineOpacity(int nLineOpacity) {
		           
	         int nValue = nLineOpacity;
	         CMLog.d(LOG_TAG, "onClickLineOpacity : " + nLineOpacity );
	         mCmd.SetObjOpacity( 33, nValue, 0 );
		}
		

		@Override
		public void onClickLineColor(int nLineColor) {
			
             int nValue = nLineColor;
             CMLog.d(LOG_TAG, "onClickLineColor : " + nLineColor );
             mCmd.SetShapeLine( 42, nValue, 0);
		}

		@Override
		public void onClickAllOpactiy(int nOpaticy) {
			;
		}
	};
	
	ShapeEffectButton.PanelEffectButtonListener mEffectButtonListener = new ShapeEffectButton.PanelEffectButtonListener()
	{
		@Override
		public void onCheckCtrl() 
		{
			// After an effect change, the line controls are checked again, since the line kit's
			// state can depend on the effect.
			if( mLine != null )
			{
				mLine.checkLineCtrl();
			}
		}
	}; 
	
	/**
	 * UI2Engine converts the 0 to 100 wheel to the engine's -100 to 100 range: (v - 50) * 2, so
	 * wheel 50 gives 0, 0 gives -100 and 100 gives 100. The opposite direction halves the engine
	 * value and adds 50: for example, -30 gives 35, and 33 gives 66 because integer division drops
	 * the fraction. With no correction object, the opposite direction falls back to the
	 * wheel-to-engine formula.
	 */
	public void changeBrightValueForVML(boolean UI2Engine, EV.SHAPE_PICTURE_CORRECTION pPictureCorrection)
	{
		if( UI2Engine )
		{
			if( mAdujustBright.getIntData() == 50){
				mBright = 0;
			}
			else if(mAdujustBright.getIntData() == 100){
				mBright = 100;
			}
			else if(mAdujustBright.getIntData() == 0){
				mBright = -100;
			}
			else{
				mBright = (mAdujustBright.getIntData()-50)*2;
			}
		}
		else
		{
			if( pPictureCorrection != null )
			{
				if(pPictureCorrection.nBrightness  == 0){
					mBright = 50;
				}
				else if(pPictureCorrection.nBrightness  == 100){
					mBright = 100;
				}
				else if(pPictureCorrection.nBrightness  == -100){
					mBright = 0;
				}
				else{
					// The cast happens before the division, so an odd value rounds toward zero
					// before 50 is added.
					mBright = (((int)pPictureCorrection.nBrightness)/2)+50;
				}
			}
			else
			{
				mBright = (mAdujustBright.getIntData()-50)*2;
			}
		}
	}
	
	/**
	 * Same conversion as changeBrightValueForVML, applied to the contrast wheel and mContrast.
	 */
	public void changeContrastValueForVML(boolean UI2Engine, EV.SHAPE_PICTURE_CORRECTION pPictureCorrection)
	{
		
		if(UI2Engine)
		{
			if( mAdujustContrast.getIntData() == 50){
				mContrast = 0;
			}
			else if(mAdujustContrast.getIntData() == 100){
				mContrast = 100;
			}
			else if(mAdujustContrast.getIntData() == 0){
				mContrast = -100;
			}
			else{
				mContrast = (mAdujustContrast.getIntData() - 50)*2;
			}
		}
		else
		{
			if( pPictureCorrection != null )
			{
				if(pPictureCorrection.nContrast  == 0){
					mContrast = 50;
				}
				else if(pPictureCorrection.nContrast  == 100){
					mContrast = 100;
				}
				else if(pPictureCorrection.nContrast  == -100){
					mContrast = 0;
				}
				else{
					mContrast = (((int)pPictureCorrection.nContrast)/2)+50;
				}
			}else
			{
				mContrast = (mAdujustContrast.getIntData() - 50)*2;
			}
		}
	}
	
	@Override
	public void cmdUI()
	{	
		// picture correction selector
		int nSelector 			= 1024;
		// The same value serves as the selector for the query and as the key that fetches the
		// correction record from the returned table.
		Hashtable<Integer, Object> nPictureCorrection = EvShapeInterfaceUtil.getShapeInfo(mEbva.mEvInterface, nSelector);
		EV.SHAPE_PICTURE_CORRECTION pPictureCorrection = (EV.SHAPE_PICTURE_CORRECTION) nPictureCorrection.get(1024);
		
		if( !mbShowDML){
	
			changeBrightValueForVML(false, pPictureCorrection);
			changeContrastValueForVML(false, pPictureCorrection);
		}
		else{
			// In DML mode the engine values already match the wheel range, so they are copied
			// without conversion.
			mBright = (int)pPictureCorrection.nBrightness;
			mContrast = (int)pPictureCorrection.nContrast;
		}
		
		// In VML mode the fields now hold wheel-scale values, not engine values, until the next
		// wheel event recomputes them.
		mAdujustBright.setData(mBright, false);
		mAdujustContrast.setData( mContrast, false);
	
		checkImageCtrl();
	
		// Each kit refreshes itself last, after the control checks have run.
		mLine.cmdUI();
		mEffect.cmdUI();		
		mArrange.cmdUI();	
	}
	
	public void checkImageCtrl()
	{
		if( mLine != null )
		{
			mLine.checkLineCtrl();
		}
		if( mEffect != null )
		{
			mEffect.checkEffectCtrl();
		}
	}
	
	public void checkShowDML()
	{
		// Extension types 1, 2, 3 and 5 select VML mode; every other type selects DML.
		switch( mEbva.mDocExtensionType ){
			case 1:
			case 2:
			case 3:
			case 5:
				mbShowDML = false;
				break;
			default:
				mbShowDML = true;
				break;
		}
	}

	// Line Picker
	public void updateByColorPicker(boolean change_recent, int nFieldType, int color)
	{
		// Color picks go to both kits, because either one may own the field type. The line kit is
		// called without a null check, so it must already exist.
		mLine.updateByColorPicker( change_recent, nFieldType, color);
		if( mEffect != null){
			mEffect.updateByColorPicker( change_recent, nFieldType, color);
		}
	}
	
	// 기본 그림효과 밝기, 명암
	public void updateByWheelButton(int nFieldType, int nValue)
	{
		// Types 14 and 15 are the brightness and contrast wheels; the typed value is set on that
		// wheel, both fields are recomputed, and the pair is sent to the engine. Other types are
		// ignored.
		if( nFieldType == 14 )
		{			
			if ( !mbShowDML){			
				mAdujustBright.setData(nValue, true);
				changeBrightValueForVML(true, null);
				changeContrastValueForVML(false, null);
			}
			else{
				mAdujustBright.setData(nValue, true);
				mBright = nValue;
				mContrast = mAdujustContrast.getIntData();
			}
			mCmd.setImgEffect(mBright, mContrast, false);
			
		}else if ( nFieldType == 15 )
		{
			if( !mbShowDML){
				mAdujustContrast.setData(nValue, true);
				changeBrightValueForVML(false, null);
				changeContrastValueForVML(true, null);				
			}
			else{
				mAdujustContrast.setData(nValue, true);
				mContrast = nValue;
				mBright = mAdujustBright.getIntData();
			}
			mCmd.setImgEffect(mBright, mContrast, false);
		}
	}
	
	@Override
	public void onLocaleChanged() {

		// Titles are set again from resources so that they follow the new locale. Each widget is
		// null-checked before use.
		super.onLocaleChanged();
		
		if( mResetImage != null ){
			mResetImage.setText(R.string.dm_reset_image_effect);
		}
		if( mAdujustBright != null)
		{
			mAdujustBright.setTitle(R.string.dm_brightness, 0);
			mAdujustBright.onLocaleChanged();
		}
		if( mAdujustContrast != null )
		{
			mAdujustContrast.setTitle(R.string.dm_contrast, 0);
			mAdujustContrast.onLocaleChanged();
		}
		if( mLine != null ){
			mLine.onLocaleChanged();
		}
		if( mEffect != null){
			mEffect.onLocaleChanged();
		}
		if( mArrange != null ){
			mArrange.onLocaleChanged();
		}
	}


	/**
	 * Maps the 1-based picker index to an engine arrow type. Items 2 and 3 swap values, and any
	 * index outside 1 to 5 gives 0, the same value as none.
	 */
	private int getLineArrowType( int nIndex )
	{
		int nLineType = 0;
		
		switch( nIndex )
		{
			case 1:	// none
				nLineType = 0;
				break;
			case 2:	// arrow
				nLineType = 2;
				break;
			case 3:	// open arrow
				nLineType = 1;
				break;
			case 4:	// oval
				nLineType = 4;
				break;
			case 5:	// diamond
				nLineType = 5;
				break;
		}
		
		return nLineType;
	}
	
	/**
	 * Indices 1 to 8 pass through unchanged; any other index falls back to 1.
	 */
	private int getLineDashType( int nIndex )
	{
		int nDashType = 1;
		
		switch ( nIndex )
        {
             case 1:
                 nDashType = 1;
                 break;
             case 2:     // dash
                 nDashType = 2;
                 break;
             case 3: // round dot
                 nDashType = 3;
                 break;
             case 4:     // square dot
                 nDashType = 4;
                 break;
             case 5: // dash dot
                 nDashType = 5;
                 break;
             case 6: // dash double dot
                 nDashType = 6;
                 break;
             case 7:     // slant dash
                 nDashType = 7;
                 break;
             case 8:     // long dash
                 nDashType = 8;
                 break;
		}
		
		return nDashType;
	}
}
