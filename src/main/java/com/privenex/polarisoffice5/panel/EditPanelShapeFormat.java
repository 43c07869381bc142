/*
 * Builds the format panel for a selected shape and turns the user's choices into calls on the
 * command object mCmd. The constructor uses the shape type to pick which sections (fill, line,
 * opacity, effect, arrange) are shown, then builds the matching sub-panels. The line, effect and
 * fill listeners, the opacity wheel's mHandler and the fill color callback all end in mCmd setter
 * calls. cmdUI reads the current attributes back from the engine to refresh each sub-panel, and
 * checkShapeCtrl re-evaluates which controls are enabled. Sub-panels that a shape type does not
 * use stay null, so callers guard them with null checks.
 */
package com.privenex.polarisoffice5.panel;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;
import com.privenex.polarisoffice5.panel.kit.CommonPanelColor;
import com.privenex.polarisoffice5.panel.kit.PanelKitArrange;
import com.privenex.polarisoffice5.panel.kit.PanelKitFill;
import com.privenex.polarisoffice5.panel.kit.PanelLineButton;
import com.privenex.polarisoffice5.panel.kit.ShapeEffectButton;

public class EditPanelShapeFormat extends EditPanelContentBase implements LocaleChangeListener, 
																E.EV_LINE_ARROW_TYPE, 
																E.EV_BORDER_STYLE,
																E.EV_SHADOW_STYLE,
																E.EV_IMAGE_MASK,
																E.EV_LINE_THICK,
																E.EV_FRAME_ALIGN_TYPE,
																E.EV_SHAPE_LINE_ARROW_TYPE, 
																E.EV_SHAPE_LINE_STYLE_DASH,
																E.EV_DOCEXTENSION_TYPE{
	private final String LOG_TAG = "EditPanelShapeFormat";

	/**
	 * checkShowDML compares the engine's compatibility mode against this value; for extension type
	 * 18 only this version turns mbShowDML on.
	 */
	public static final int COMPATIBILITYMODE_VERSION_14_ForDocx	= 14;

	private PanelKitFill mFill;
	private PanelLineButton mLine;
	private ShapeEffectButton mEffect;
	private PanelKitArrange		   mArrange;
	
	EV.BWP_GRAP_ATTR_INFO mGraphicAtt;

	private EvBaseViewerActivity mActivity = null;
	
	/**
	 * Set by checkShowDML before any sub-panel is built, then passed to the effect and fill kits;
	 * false also relabels the effect anchor.
	 */
	private boolean mbShowDML = true;

	private int mShapeType;
	private int mWheelType;
	
	/**
	 * checkShowDML must run before initFill and mEffect.initLayer, because both read mbShowDML; it
	 * also needs mActivity, so the assignments come first.
	 */
	public EditPanelShapeFormat( EvBaseViewerActivity activity, EditPanelCommand EdtBox, int shape_type) {
		super(activity, R.layout.panel_edit_shape_format);
		
		mActivity = activity;
		mCmd = EdtBox;
		mShapeType = shape_type;
		
		checkShowDML();

		// Types 8 and 14 hide the fill anchor, types 13 and 14 hide the effect section, and only
		// 13 shows fontColorSelection. setAncherText always takes five slots, padded with 0; type
		// 14, for example, keeps line, opacity and arrange.
		switch (mShapeType) {
		case 8:
			findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
			findViewById( R.id.anchor_fill ).setVisibility( View.GONE );
			super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange, 0);
			super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange, 0);
			break;
		case 13:
			findViewById(R.id.anchor_effect).setVisibility(View.GONE);
			findViewById(R.id.shapeEffect).setVisibility(View.GONE);
			findViewById(R.id.fontColorSelection).setVisibility(View.VISIBLE);
			super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0);
			super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0);
			break;
		case 14:
			findViewById(R.id.anchor_effect).setVisibility(View.GONE);
			findViewById(R.id.shapeEffect).setVisibility(View.GONE);
			findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
			findViewById( R.id.anchor_fill ).setVisibility( View.GONE );
			super.setAncherText(R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_arrange, 0, 0);
			super.setAncherTextRes(R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_arrange, 0, 0);
			break;
		default:
			findViewById(R.id.fontColorSelection).setVisibility(View.GONE);
			super.setAncherText(R.id.anchor_fill, R.id.anchor_line, R.id.anchor_opacity_all, R.id.anchor_effect, R.id.anchor_arrange);
			super.setAncherTextRes(R.string.dm_fill, R.string.dm_line, R.string.dm_opaticy_per, R.string.dm_effect, R.string.dm_arrange);
			break;

		}

		// Both branches call initFill; they differ in the numbers passed to the line kit, and only
		// the else branch can create the all-objects opacity wheel.
		if ((shape_type == 8) || (shape_type == 14) )
		{
			initFill();
			
			mLine = (PanelLineButton) findViewById(R.id.shapeLine);
			mLine.initLayer( mActivity, shape_type, 22, 9, true, true, false );
			
		} else {
			initFill();
			
			mLine = (PanelLineButton) findViewById(R.id.shapeLine);				
			mLine.initLayer( mActivity, shape_type, 23, 11, true, false, false );
			
			// Shape All Opacity
			mWheelType = 31;
			// When the vendor string matches, the wheel stays hidden and mOpacitySpin stays null,
			// which later skips the opacity refresh in cmdUI and the enable check.
			boolean isSamsung = CMModelDefine.S.CURRNT_VENDOR().equals("FT03");
			if (!isSamsung) {
				findViewById(R.id.anchor_opacity_all).setVisibility(View.VISIBLE);
				mOpacitySpin = (WheelButton) findViewById( R.id.lineOpacityAll );
				mOpacitySpin.setVisibility(View.VISIBLE);
				mOpacitySpin.initLayout( mActivity, 4, mWheelType );
				
				// mFill exists only for types 3 and 4, so every other type starts the wheel at 0.
				int nTransInitData = 0;			
				if (mFill != null)
					nTransInitData = mFill.getObjectTransData( );
				
				mOpacitySpin.addIntData( 0, 100, 101, 1, nTransInitData, 1, R.string.dm_opaticy_per, true );
				mOpacitySpin.setTitleVisibility( View.GONE );
				// Handler id 1 matches case 1 in mHandler, which forwards the wheel value to
				// onClickAllOpactiy.
				mOpacitySpin.addHandler(mHandler, 1);
			}
		}

		mLine.setPanelLineButtonListener(mLineButtonListener);
		
		// Mirrors the constructor switch: types 13 and 14 get no effect kit, so mEffect stays null
		// for them.
		if(mShapeType != 13 && mShapeType != 14) {
			mEffect = (ShapeEffectButton) findViewById(R.id.shapeEffect);
			mEffect.initLayer( mEbva, mCmd, mShapeType, mbShowDML );
			
			if(!mbShowDML) {
				TextView Effect = (TextView) findViewById(R.id.anchor_effect);
				Effect.setText(R.string.dm_shadow_effect);
			}
			mEffect.setPanelEffectButtonListener(mEffectButtonListener);
		}
		
		mArrange = (PanelKitArrange) findViewById(R.id.imageFormatArrange);
		mArrange.initLayer( mEbva, mCmd, mShapeType);

		// All five anchors are registered even when hidden by the switch above.
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_fill));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_line));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_opacity_all));
		mEditScrollView.addSubTitle(findViewById(R.id.anchor_effect));
		mEditScrollView.addSubTitle( findViewById( R.id.anchor_arrange ));
	}
	
	private CommonPanelColor mColorSelectionFill;
	/**
	 * Lets a fill change re-run the effect kit's enable checks.
	 */
	PanelKitFill.PanelFillListener mFillListener = new PanelKitFill.PanelFillListener() {
		@Override
		public void onCheckCtrl() {
			if (mEffect != null)
				mEffect.checkEffectCtrl();
		}
	};
	/**
	 * Three outcomes: types 8 and 14 get no fill control; types 3 and 4 get the full PanelKitFill;
	 * any other type gets the simple color selection, whose picks go through setFillColor.
	 * m_nFillColor is still 0 here until cmdUI reads the engine's fill color.
	 */
	private void initFill() {
		if((mShapeType == 8) || (mShapeType == 14)) {
			// these shape types have no fill settings
		} else if ((mShapeType != 4) && (mShapeType != 3)) {
			mColorSelectionFill = (CommonPanelColor) findViewById(R.id.fontColorSelection);
			mColorSelectionFill.setType(8);
			mColorSelectionFill.setColor(m_nFillColor, false);
			mColorSelectionFill.setOnChangeColorHandler(new Handler.Callback() {
				@Override
				public boolean handleMessage(Message msg) {
					int color = mColorSelectionFill.getColor();
					setFillColor(0 , color);
					return true;
				}
			});
		} else {
			mFill = (PanelKitFill) findViewById(R.id.fillColor);
			mFill.initLayer(mEbva, mbShowDML);
			mFill.setPanelFillListener(mFillListener);
		}
	}
	
	private WheelButton mOpacitySpin;
	
	private final int OPACITY_ALL = 1;
	/**
	 * After an effect change, re-checks the opacity wheel, line and fill kits; this is
	 * checkShapeCtrl without the effect kit itself.
	 */
	ShapeEffectButton.PanelEffectButtonListener mEffectButtonListener = new ShapeEffectButton.PanelEffectButtonListener() {		
		@Override
		public void onCheckCtrl() {		
			if (mOpacitySpin != null)
				checkAllTransparentCtrl();
			if (mLine != null)
				mLine.checkLineCtrl();
			if (mFill != null)
				mFill.checkFillCtrl();						
		}
	};
	
	/**
	 * Each callback maps one line setting to an engine command id; dash and arrow indices are
	 * first translated by getLineDashType and getLineArrowType.
	 */
	PanelLineButton.PanelLineButtonListener mLineButtonListener = new PanelLineButton.PanelLineButtonListener() {
		@Override
		public void onClickLineWidth(int nLineWidth) {
			CMLog.d(LOG_TAG, "onClickLineWidth : " + nLineWidth);
			mCmd.SetShapeLine(40, nLineWidth, 0);
		}
		
		@Override
		public void onClickLineType(int nLineType) {
			CMLog.d(LOG_TAG, "onClickLineType : " + nLineType);
			int nValue = getLineDashType(nLineType);
			mCmd.SetShapeLine(41, nValue, 0);
		}
		
		@Override
		public void onClickLineStart(int nLineStart) {
			CMLog.d(LOG_TAG, "onClickLineStart : " + nLineStart);
			int nValue = getLineArrowType(nLineStart);
			mCmd.SetShapeLine(43, nValue, 0);
		}
		
		@Override
		public void onClickLineEnd(int nLineEnd) {
			CMLog.d(LOG_TAG, "onClickLineEnd : " + nLineEnd);
			int nValue = getLineArrowType(nLineEnd);
			mCmd.SetShapeLine(44, nValue, 0);
		}

		@Override
		public void onClickLineOpacity(int nLineOpacity) {
			CMLog.d(LOG_TAG, "onClickLineOpacity : " + nLineOpacity);
			// Outside types 8 and 14, line opacity uses the same id 47 as onClickAllOpactiy; types
			// 8 and 14 use 45.
			if( mShapeType != 8 && mShapeType != 14 )
				mCmd.SetObjOpacity(47, nLineOpacity, 0);
			else
				mCmd.SetObjOpacity(45, nLineOpacity, 0);
		}
		
		@Override
		public void onClickAllOpactiy(int nOpaticy) {
			CMLog.d(LOG_TAG, "onClickAllOpactiy : " + nOpaticy);
			mCmd.SetObjOpacity(47, nOpaticy, 0);
		}
		
		@Override
		public void onClickLineColor(int nLineColor) {
			CMLog.d(LOG_TAG, "onClickLineColor : " + nLineColor);
			mCmd.SetShapeLine(42, nLineColor, 0);
		}
	};
	
	@Override
	public void cmdUI() {
		EV.BWP_GRAP_ATTR_INFO GraphicAtt = getBWPGrapAttrInfo_Editor();
		m_nFillColor = GraphicAtt.nFillColor;

		if (mShapeType != 8) {
			checkShapeCtrl();
		}

		mLine.cmdUI();

		if(mColorSelectionFill != null)
			mColorSelectionFill.setColor(m_nFillColor, false);
			
		if (mFill != null) {
			mFill.cmdUI();
		}
		if(mArrange != null) {
			mArrange.cmdUI();
		}
		if(mEffect != null) {
			mEffect.cmdUI();
		}
		// The wheel is refreshed only when present and visible.
		if (mOpacitySpin != null && mOpacitySpin.getVisibility() == View.VISIBLE) {			
			mOpacitySpin.setData(mCmd.GetShapeShapeOpacity(), false);			
		}
	}		

	/**
	 * Disables the wheel and dims it to 0.3 alpha while the gesture processor reports 3D.
	 * mOpacitySpin must be non-null, which both callers check, and the cast throws
	 * ClassCastException if the view's gesture processor is not an EvEditGestureProc.
	 */
	public void checkAllTransparentCtrl() {
		boolean b3D = false;
		EvEditGestureProc gesture = ((EvEditGestureProc)((EvBaseView)mEbva.getmView()).mGestureProc);

		b3D = gesture.is3D();
		
		if (b3D) {
			mOpacitySpin.setEnabled(false);
			mOpacitySpin.setAlpha(0.3f);
		} else {
			mOpacitySpin.setEnabled(true);
			mOpacitySpin.setAlpha(1f);	
		}
	}	
	
	public void checkShapeCtrl() {
		if (mEffect != null) {
			mEffect.checkEffectCtrl();
		}
		if (mOpacitySpin != null) {			
			checkAllTransparentCtrl();
		}
		if (mLine != null) {
			mLine.checkLineCtrl();
		}
		if (mFill != null) {
			mFill.checkFillCtrl();						
		}
	}

	/**
	 * Extensions 1, 2, 3 and 5 turn DML off; 18 turns it on only for compatibility version 14;
	 * anything else turns it on.
	 */
	public void checkShowDML() {
		switch (mActivity.mDocExtensionType) {
		case 1:
		case 2:
		case 3:
		case 5:
			mbShowDML = false;
			break;
		case 18:
			if( mActivity.mEvInterface.IGetCompatibilityModeVersion() == COMPATIBILITYMODE_VERSION_14_ForDocx ) {
				mbShowDML = true;
			} else {
				mbShowDML = false;
			}
			break;
		default:
			mbShowDML = true;
			break;
		}
	}

	private int m_nFillColor = 0;
	/**
	 * Fans out to every kit that exists. The recent-color list updates whatever the field type,
	 * but the color selection only takes the color when nFieldType equals its type, 8 from
	 * initFill.
	 */
	public void updateByColorPicker( boolean change_recent, int nFieldType, int color ) {
		if (mColorSelectionFill != null) {
			if(change_recent)
				mColorSelectionFill.updateRecentColor();
			if(nFieldType == mColorSelectionFill.getType()) {		
				mColorSelectionFill.setColor(color, true);
			}
		}
		
		if( mFill != null )
			mFill.updateByColorPicker( change_recent, nFieldType, color );
		if( mLine != null )
			mLine.updateByColorPicker( change_recent, nFieldType, color );
		if (mEffect != null)
			mEffect.updateByColorPicker( change_recent, nFieldType, color );
	}	
	
	public void updateByWheelButton( int nFieldType, int nValue ) {
		if( mEffect != null )
			mEffect.updateByWheelButton( nFieldType, nValue );
	}
	
	/**
	 * Type is not used, and both branches send the color to fill command 46; 0 is the transparent
	 * case.
	 */
	public void setFillColor(int Type,int color) {
		if (color == 0) {
			mCmd.SetShapeFill(46, 0);// Transparency
		} else {
			mCmd.SetShapeFill(46, color );
		}
	}

	public EV.BWP_GRAP_ATTR_INFO getBWPGrapAttrInfo_Editor() {
		return mEbva.mEvInterface.IGetBWPGrapAttrInfo_Editor();
	}
	
    /**
     * arg1 carries the wheel value. For example, a wheel at 40 with what 1 leads to
     * SetObjOpacity(47, 40, 0).
     */
    Handler mHandler = new Handler( )
	{       
       @Override
       public void handleMessage(Message msg)	    
       {

		int index = msg.arg1;
		
		switch(msg.what)
		{
			//Transparency
			case 1:
				mLineButtonListener.onClickAllOpactiy( index );
				break;
		}
       }
	};
	
	/**
	 * Maps UI positions 1 to 9 to engine shadow ids, for example 1 to 5 and 5 to 0. Any other
	 * input keeps 0, so it acts like position 5.
	 */
	public void setShadowStyle(int num) {
		int shadow = 0;
		switch(num)
		{
			case 1: shadow = 5; break;
			case 2: shadow = 4; break;
			case 3: shadow = 6; break;
			case 4: shadow = 2; break;
			case 5: shadow = 0; break;
			case 6: shadow = 1; break;
			case 7: shadow = 7; break;
			case 8: shadow = 3; break;
			case 9: shadow = 8; break;
		}

		CMLog.d("#####", "setShadowStyle = " + shadow);
		mCmd.SetStyle(34, shadow, 0);
	}

	@Override
	public void onLocaleChanged() {
		super.onLocaleChanged();
		
		if (mColorSelectionFill != null)
			mColorSelectionFill.onLocaleChanged();

		if (mFill != null)
			mFill.onLocaleChanged();
		if (mArrange != null)
			mArrange.onLocaleChanged();
		if (mLine != null)
			mLine.onLocaleChanged();
		if (mEffect != null)
			mEffect.onLocaleChanged();
	}
	
	/**
	 * Swaps indices 2 and 3 (2 to 2, 3 to 1); 1 maps to 0, and 4 and 5 keep their value. Unknown
	 * indices give 0, the same as 1.
	 */
	private int getLineArrowType(int nIndex) {
		int nLineType = 0;
		switch (nIndex) {
		case 1:
			nLineType = 0;
			break;
		case 2:
			nLineType = 2;
			break;
		case 3:
			nLineType = 1;
			break;
		case 4:
			nLineType = 4;
			break;
		case 5:
			nLineType = 5;
			break;
		}
		return nLineType;
	}

	/**
	 * Indices 1 to 8 pass through unchanged; any other value, including 0, falls back to 1.
	 */
	private int getLineDashType(int nIndex) {
		int nDashType = 1;
		switch (nIndex) {
		case 1:
			nDashType = 1;						
			break;
		case 2:
			nDashType = 2;						
			break;
		case 3:
			nDashType = 3;						
			break;
		case 4:
			nDashType = 4;						
			break;
		case 5:
			nDashType = 5;						
			break;
		case 6:
			nDashType = 6;						
			break;
		case 7:
			nDashType = 7;						
			break;
		case 8:
			nDashType = 8;						
			break;
		}
		return nDashType;
	}
}
