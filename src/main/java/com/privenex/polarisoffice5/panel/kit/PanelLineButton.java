/*
 * Builds and drives a line-format panel inside a LinearLayout: a width wheel, a colour control,
 * two rows of dash-type image buttons, start and end arrow buttons and an opacity wheel, each
 * shown or hidden by the flags given to initLayer. Controls report through mHandler, keyed by the
 * LINE_* codes, and mHandler turns each pick into a PanelLineButtonListener callback. The cmdUI
 * overloads go the other way, reading the selected shape's line style and colour from the engine
 * and setting the controls directly. Colour and dash type are coupled: picking transparent saves
 * the current dash selection in mOldLineTypeIndex and clears it, and picking a visible colour or a
 * dash brings the other back. initLayer must run before any other call, since it inflates the
 * children and sets mActivity.
 */
package com.privenex.polarisoffice5.panel.kit;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvEditGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.common.WheelButton;

import java.util.Hashtable;

/**
 * The panel type chosen in initLayer decides which width data, dash rows and refresh paths apply.
 */
public class PanelLineButton extends LinearLayout implements LocaleChangeListener,
                                                                   E.EV_LINE_ARROW_TYPE , E.EV_BORDER_STYLE ,E.EV_SHADOW_STYLE ,E.EV_IMAGE_MASK ,E.EV_LINE_THICK,
                                                                                                                        E.EV_SHAPE_FORMAT_SELECTOR , E.EV_SHAPE_LINE_ARROW_TYPE ,E.EV_SHAPE_LINE_STYLE_DASH, E.EV_DOCEXTENSION_TYPE  {
    /**
     * Starting value of mWidthSize. Panel types 6 and 11 lower it to 1 in initLayout, and
     * mSipnHandler overwrites it with the wheel's integer value.
     */
    public static final int DEFAULT_SIZE = 2;
    private Context mContext;
    private int mWidthSize;

    private CommonPanelColor mColor;

    /**
     * Message codes (msg.what) registered with each control through addHandler and dispatched in
     * mHandler, where msg.arg1 carries the picked value.
     */
    private final int LINE_WIDTH = 1;
    private final int LINE_START = 2;
    private final int LINE_END =3;
    private final int LINE_TYPE1 = 4;
    private final int LINE_TYPE2 = 5;
    private final int LINE_OPACITY = 6;

    private WheelButton mWidthSpin;
    private PanelButtonImage mType1;
    private PanelButtonImage mType2;
    private PanelButtonImage mLineStart;
    private PanelButtonImage mLineEnd;
    private WheelButton mOpacitySpin;

    private boolean mAddWidth;
    private boolean mAddArrow;
    private boolean mAddOpacity;

    private int mWheelLineType;
    /**
     * Colour field type given to mColor; updateByColorPicker applies a picked colour only when its
     * field type matches this one.
     */
    private int mColorType;

    /**
     * Number of dash buttons over both rows: 8 with a width wheel (4 per row), 12 without (6 per
     * row). It decides where row 2 starts whenever a 1-based dash index is built or split.
     */
    private int mLineTypeCount = 0;

    /**
     * 1-based dash type last read from the engine by refreshType, 0 when none.
     */
    private int mLineTypeIndex = 0;
    /**
     * 1-based dash index saved when the colour turns transparent and reapplied when a visible
     * colour comes back. It is 0 before any save, and restoring 0 selects nothing.
     */
    private int mOldLineTypeIndex = 0;

    /**
     * Set by initLayer; -1 until then, which matches no case in cmdUI, checkLineCtrl or
     * updateLineType.
     */
    int mPanelType= -1;

    /**
     * Receives every user change. While it is null, picks still update the controls but reach
     * nothing else, and setStyle skips its dash refresh.
     */
    PanelLineButtonListener mListener = null;

    private EvBaseViewerActivity mActivity = null;

    /**
     * Only records the context; the children are inflated later by initLayer, so every other
     * method needs initLayer first.
     */
    public PanelLineButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;
        mWidthSize = DEFAULT_SIZE;
    }

    /**
     * Stores the owning activity, panel type, wheel style, colour field type and which optional
     * controls to show, then builds the layout from them.
     */
    public void initLayer(EvBaseViewerActivity activity, int aPanelType, int lineType, int colorType, boolean aAddWidth, boolean aAddArrow, boolean aAddOpaticy) {
        mActivity    = activity;
        mPanelType  = aPanelType;

        mWheelLineType = lineType;
        mColorType = colorType;

        mAddWidth = aAddWidth;
        mAddArrow = aAddArrow;
        mAddOpacity = aAddOpaticy;

        initLayout();
    }
    /**
     * Inflates the kit layout into this view, then sets up each section in order. The width wheel
     * is set up before the dash rows because the panel type 6 and 11 defaults below write to it.
     */
    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.edit_panel_kit_line, this, true);


        if(mAddWidth == true) {
            //Line Width
            mWidthSpin = (WheelButton)findViewById(R.id.lineWidthSpin);
            mWidthSpin.setVisibility(View.VISIBLE);
            // The wheel is only looked up here, so mWidthSpin stays null whenever aAddWidth is
            // false; every later use checks for that or for mAddWidth.
            mWidthSpin.initLayout(mContext, 4, mWheelLineType);

            switch (mPanelType) {
                case 2:
                case 3:
                case 4:
                case 8:
                case 9:
                case 13:
                case 14:
                case 15:
                    // Document extension type 2 gets the VML width data; every other type gets the
                    // default line-width data.
                    if( mActivity.mDocExtensionType != 2) {

                    mWidthSpin.addFloatDataLineWidth(0.25f, 50f, 200, 1, 1f, R.string.dm_width_pt, true);
                    }else{
                        mWidthSpin.addFloatDataLineWidthVML(0.25f, 6f, 24, 1, 1f, R.string.dm_width_pt, true);
                    }
                    mWidthSpin.setUseKeypad(false);
                    break;

                // Panel types 6 and 11 use a separate width list and lower mWidthSize to 1.
                case 6:
                case 11:
                    mWidthSize = 1;
                    mWidthSpin.addFloatData2(0.25f, 6f, 9, 1f, R.string.dm_width_pt, true);
                    mWidthSpin.setUseKeypad(false);
                    break;

                // Any other panel type logs an error but still registers the handler below,
                // leaving the wheel without width data.
                default:
                    CMLog.e("#####", "PanelLineButton's panel type is invalid, type is " + " : " + mPanelType);
                    break;
            }

            mWidthSpin.addHandler(mHandler, LINE_WIDTH);
        } else {
            findViewById(R.id.lineWidthSpin).setVisibility( View.GONE );
        }

        //Color
        mColor = (CommonPanelColor)findViewById(R.id.lineColor);
        mColor.setType(mColorType);
        // Colour changes go to the listener first, then updateLineType clears or restores the dash
        // selection and the width and opacity controls to match the new colour.
        mColor.setOnChangeColorHandler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                int nColor = mColor.getColor();         //직접 현재 객체에서 값을 얻어오자.
                setLineColor(0, nColor);
                updateLineType(nColor);
                return true;
            }
        });

        //Type
        mType1 = (PanelButtonImage)findViewById(R.id.lineType1);
        mType2 = (PanelButtonImage)findViewById(R.id.lineType2);

        // With a width wheel each row gets 4 buttons, without it 6. mLineTypeCount records the
        // total so row-2 selections can be turned back into 1-based indexes.
        if(mAddWidth == true) {
            mType1.initImage(4, false, R.array.array_line_type1);
            mType2.initImage(4, false, R.array.array_line_type2);
            mLineTypeCount = 8;
        } else {
            mType1.initImage(6, false, R.array.array_line_border_type1);
            mType2.initImage(6, false, R.array.array_line_border_type2);
            mLineTypeCount = 12;
        }
        mType1.showSepateLine(false, true);
        mType1.addHandler(mHandler, LINE_TYPE1);
        mType2.addHandler(mHandler, LINE_TYPE2);
        mType2.showSepateLine(false, true);

        // Panel types 6 and 11 start with the first row-1 dash button, black and a width of 0.01.
        // The wheel check is needed because it is absent when aAddWidth is false.
        if(mPanelType == 6 || mPanelType == 11 ){
            setLineTypeIndex(1);
            mColor.setColor(android.graphics.Color.BLACK, false);
            if(mWidthSpin != null ) mWidthSpin.setData(0.01f, false);
        }

        //Arrow
        if(mAddArrow == true) {
            // mLineStart and mLineEnd are only assigned here, so every other use must first check
            // mAddArrow or null.
            mLineStart = (PanelButtonImage)findViewById(R.id.lineStart);
            mLineStart.initImageTitle(5, true, R.array.array_type_start, R.string.dm_arrow_type_start);
            mLineStart.addHandler(mHandler, LINE_START);
            mLineEnd = (PanelButtonImage)findViewById(R.id.lineEnd);
            mLineEnd.initImageTitle(5, true, R.array.array_type_end, R.string.dm_arrow_type_end, true);
            mLineEnd.addHandler(mHandler, LINE_END);
        } else {
            findViewById(R.id.lineArrow).setVisibility( View.GONE );
        }

        //Opacity
        if(mAddOpacity == true) {
            // Like the width wheel, mOpacitySpin stays null when the opacity control is hidden.
            mOpacitySpin = (WheelButton)findViewById(R.id.lineOpacity);
            mOpacitySpin.initLayout(mContext, 4, mWheelLineType);
            mOpacitySpin.addIntData(0, 100, 101, 1, 0, 10, R.string.string_panel_format_opacity, true);
            mOpacitySpin.addHandler(mHandler, LINE_OPACITY);
        } else {
            findViewById(R.id.lineOpacity).setVisibility( View.GONE );
        }
    }

    //입장할 때
    public void cmdUI() {

        // Only panel types 2, 3, 4, 8, 13, 14 and 15 are refreshed; all other types leave the
        // controls as they are.
        if(mPanelType == 4  || mPanelType == 3 || mPanelType == 13 ||
                mPanelType == 8 || mPanelType == 14 ||
                mPanelType == 2 || mPanelType == 15 ){

            // These types also check for a 3D object and grey the controls out; types 8 and 14
            // skip that check.
            if( mPanelType == 4 ||  mPanelType == 3 || mPanelType == 13 || mPanelType == 2 || mPanelType == 15 ){
                checkLineCtrl();
            }

            // Selector 12 asks the engine for the selected shape's line data. Key 8 holds the
            // style (width, dash, arrows) and key 4 the colour and transparency. Either entry can
            // be null: refreshType treats null as no dash, and the other refresh methods return
            // early.
            int nSelector = 12;
            Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
            EV.SHAPE_LINE_STYLE      pLineStyle = (EV.SHAPE_LINE_STYLE) nLineInfo.get(8);
            EV.SHAPE_LINE_COLOR      pLineColor = (EV.SHAPE_LINE_COLOR) nLineInfo.get(4);

            // Colour is refreshed before the transparency checks below because those read the
            // colour back from mColor.
            refreshWidth( pLineStyle );
            refreshColor( pLineColor );
            refreshType(pLineStyle);
            refreshArrowType( pLineStyle );
            refreshOpacity( pLineColor );


            // A transparent colour disables the width wheel and parks the line type. A dash type
            // of 0 is shown as a transparent colour. A missing colour entry or width wheel is
            // skipped.
            if( mColor.getColor() == android.graphics.Color.TRANSPARENT && mWidthSpin != null) {
                mWidthSpin.setUIEnable(false);
                setLineTypeIndex(true, android.graphics.Color.TRANSPARENT, 0, 0);
            }
            else if(pLineStyle != null && pLineStyle.nDashType == 0) {
                mColor.setColor(android.graphics.Color.TRANSPARENT, false);
            }
            else {
                if (pLineColor != null && pLineColor.nSolidColor == android.graphics.Color.TRANSPARENT) {
                    if (mWidthSpin != null) mWidthSpin.setUIEnable(false);
                    setLineTypeIndex(true, android.graphics.Color.TRANSPARENT, 0, 0);
                }
            }

            // Opacity is only editable while the panel colour is not transparent.
            if(mOpacitySpin != null) {
                if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                    mOpacitySpin.setEnabled(false);
                } else {
                    mOpacitySpin.setEnabled(true);
                }
            }
        }
    }

    //Object 클릭했을 때
    public void cmdUI(boolean a_Width, boolean a_Color, boolean a_Type, boolean a_ArrowType, boolean a_Opacity) {

        // Partial refresh after a single change. For example, the arrow cases in mHandler pass
        // only a_ArrowType and setStyle passes only a_Type. Unlike the no-argument form, it runs
        // no 3D check and no transparency handling.
        if(mPanelType == 4  || mPanelType == 3 || mPanelType == 13 ||
                mPanelType == 8 || mPanelType == 14 ||
                mPanelType == 2 || mPanelType == 15) {

            int nSelector = 12;
            Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
            EV.SHAPE_LINE_STYLE      pLineStyle = (EV.SHAPE_LINE_STYLE) nLineInfo.get(8);
            EV.SHAPE_LINE_COLOR      pLineColor = (EV.SHAPE_LINE_COLOR) nLineInfo.get(4);


            if (a_Width == true) {
                refreshWidth(pLineStyle);
            }
            if (a_Color == true) {
                refreshColor(pLineColor);
            }
            if (a_Type == true) {
                refreshType(pLineStyle);
            }
            if (a_ArrowType == true) {
                refreshArrowType(pLineStyle);
            }
            if (a_Opacity == true) {
                refreshOpacity(pLineColor);
            }

            if(mOpacitySpin != null) {
                if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                    mOpacitySpin.setEnabled(false);
                } else {
                    mOpacitySpin.setEnabled(true);
                }
            }
        }
    }

    // for 3D image.

    public void LintCtrlEnable(boolean bEnable){

        // Enables or disables every present control, and disabled buttons also drop to 30% alpha.
        // The dash rows are toggled only when the width wheel exists, while the colour control is
        // toggled in every case.
        if( bEnable == true ){

            if(mAddWidth == true) mWidthSpin.setEnabled(true);

            mColor.setEnabled(true);

            if(mAddWidth == true) {
                findViewById(R.id.lineType1).setAlpha(1.0f);
                mType1.setAllEnable(true);
                findViewById(R.id.lineType2).setAlpha(1.0f);
                mType2.setAllEnable(true);
            }


            if(mAddOpacity == true)	mOpacitySpin.setEnabled(true);

            //화살표 시작 끝
            if(mAddArrow == true) {
                findViewById(R.id.lineStart).setAlpha(1.0f);
                mLineStart.setAllEnable(true);
                findViewById(R.id.lineEnd).setAlpha(1.0f);
                mLineEnd.setAllEnable(true);
            }
        }
        else{

            if(mAddWidth == true) mWidthSpin.setEnabled(false);

            mColor.setEnabled(false);

            if(mAddWidth == true) {
                findViewById(R.id.lineType1).setAlpha(0.3f);
                mType1.setAllEnable(false);
                findViewById(R.id.lineType2).setAlpha(0.3f);
                mType2.setAllEnable(false);
            }


            if(mAddOpacity == true) mOpacitySpin.setEnabled(false);


            //화살표 시작 끝
            if(mAddArrow == true) {
                findViewById(R.id.lineStart).setAlpha(0.3f);
                mLineStart.setAllEnable(false);
                findViewById(R.id.lineEnd).setAlpha(0.3f);
                mLineEnd.setAllEnable(false);
            }

        }

    }

    /**
     * Asks the activity view's gesture processor whether the selection is 3D and disables all line
     * controls if it is. Panel types outside 2, 3, 4, 13 and 15 are left unchanged. The cast
     * requires the view's gesture processor to be an EvEditGestureProc for these types.
     */
    public void checkLineCtrl(){

        switch (mPanelType ) {
            case 2:
            case 3:
            case 4:
            case 13:
            case 15:
                EvEditGestureProc lpProc = (EvEditGestureProc)((EvBaseView) mActivity.getmView()).mGestureProc;

                if ( lpProc.is3D() ){
                    LintCtrlEnable(false);
                }else{
                    LintCtrlEnable(true);
                }
                break;

        }
    }

    /**
     * Keeps the dash, width and opacity controls in step with the colour nColor just picked in
     * mColor.
     */
    private void updateLineType( int nColor ) {

        switch(mPanelType) {
            case 2:
            case 3:
            case 4:
            case 8:
            case 13:
            case 14:
            case 15:

                // For transparent, setLineTypeIndex saves the current dash as a 1-based
                // mOldLineTypeIndex and clears both rows, and the width wheel is disabled. Opacity
                // ends up disabled because mColor now reads transparent.
                if(nColor == android.graphics.Color.TRANSPARENT) {
                    setLineTypeIndex(true, nColor, 0, 0);
                    if(mWidthSpin != null) mWidthSpin.setUIEnable(false);

                    if(mOpacitySpin != null) {
                        if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                            mOpacitySpin.setEnabled(false);
                        } else {
                            mOpacitySpin.setEnabled(true);
                        }
                    }
                } else {
                    // For a visible colour, the saved dash is reselected only if neither row has a
                    // selection. Then the width wheel is re-enabled and its previous width is
                    // resent.
                    setLineTypeIndex(true, nColor, 0, 0);

                    if(mWidthSpin != null) {
                        mWidthSpin.setUIEnable(true);

                        setLineWidth( mWidthSpin.getPrevData() );
                    }

                    // Resends the dash as a 1-based style. Row 1 selection s gives s+1. Row 2
                    // gives s+5 with 4 buttons per row or s+7 with 6. For example, the third row-2
                    // button without a width wheel sends 2+7=9.
                    if (-1 != mType1.getSelection() ){
                        setStyle( mType1.getSelection() + 1 );
                    }else if(-1 != mType2.getSelection() ){

                        if ( mAddWidth ){
                            setStyle( mType2.getSelection() + 5 );
                        }else{
                            setStyle( mType2.getSelection() + 7 );
                        }
                    }else if (mType1.getSelection() == -1 && mType2.getSelection() == -1) {
                        // With nothing selected, the dash is read from the engine with selector 8
                        // and shown, but no style is sent.
                        Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, 8);
                        EV.SHAPE_LINE_STYLE      pLineStyle = (EV.SHAPE_LINE_STYLE) nLineInfo.get(8);
                        refreshType(pLineStyle);
                    }


                    if (mOpacitySpin != null) {
                        if (mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                            mOpacitySpin.setEnabled(false);
                        }
                        else {
                            mOpacitySpin.setEnabled(true);
                        }
                    }
                }
                break;

            // Types 5, 6 and 11 follow the same steps as above but never resend a dash style.
            case 5:
            case 6:
            case 11:
            if(nColor == android.graphics.Color.TRANSPARENT) {
                setLineTypeIndex(true, nColor, 0, 0);
                if(mWidthSpin != null) mWidthSpin.setUIEnable(false);

                if(mOpacitySpin != null) {
                    if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                        mOpacitySpin.setEnabled(false);
                    }
                    else {
                        mOpacitySpin.setEnabled(true);
                    }
                }
            }
            else {
                setLineTypeIndex(true, nColor, 0, 0);

                if(mWidthSpin != null) {
                    mWidthSpin.setUIEnable(true);

                    setLineWidth( mWidthSpin.getPrevData() );
                }

                if(mOpacitySpin != null) {
                    if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                        mOpacitySpin.setEnabled(false);
                    } else {
                        mOpacitySpin.setEnabled(true);
                    }
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * Divides the engine width by 20 and caps the result at 50 before showing it. For example, 100
     * gives 5, and 2000 gives 100, which is capped to 50.
     */
    private void refreshWidth( EV.SHAPE_LINE_STYLE pLineStyle ) {
        if (pLineStyle == null ) return;
        float nWidth =  pLineStyle.nWidth / 20f;
        float nWidth_min = 1f;
        float nWidth_Max = 50f;


        Math.max( nWidth_min, nWidth );
        nWidth = Math.min( nWidth , nWidth_Max );
        mWidthSpin.setData( nWidth, false );
    }

    private void refreshColor( EV.SHAPE_LINE_COLOR pLineColor ) {
        if( pLineColor  == null ) return;

        // Selector 0 shows transparent and 1 shows the solid colour cast to int; any other
        // selector leaves the current colour in place.
        if (pLineColor.nLineColorSelector == 0) {
            mColor.setColor(android.graphics.Color.TRANSPARENT, false);
        }
        else if (pLineColor.nLineColorSelector == 1) {
            mColor.setColor( (int)pLineColor.nSolidColor, false );
        }

        if(mOpacitySpin != null) {
            if(mColor.getColor() == android.graphics.Color.TRANSPARENT) {
                mOpacitySpin.setEnabled(false);
            }
            else {
                mOpacitySpin.setEnabled(true);
            }
        }
    }

    /**
     * Clears both rows, then maps engine dash types 1-4 to row-1 buttons 0-3 and types 5-8 to
     * row-2 buttons 0-3, storing the type in mLineTypeIndex. Null, 0 and values above 8 leave
     * nothing selected and store 0.
     */
    private void refreshType( EV.SHAPE_LINE_STYLE pLineType  ) {
        mType1.clearSelection();
        mType2.clearSelection();

        if (pLineType == null || pLineType.nDashType == 0) {
            mLineTypeIndex = 0;
        }
        else {
            switch ( pLineType.nDashType ) {
                case 0:
                    mLineTypeIndex = 0;
                    break;
                case 1:
                    mType1.setSelection(0);
                    mLineTypeIndex = 1;
                    break;
                case 2:
                    mType1.setSelection(1);
                    mLineTypeIndex = 2;
                    break;
                case 3:
                    mType1.setSelection(2);
                    mLineTypeIndex = 3;
                    break;
                case 4:
                    mType1.setSelection(3);
                    mLineTypeIndex = 4;
                    break;
                case 5:
                    mType2.setSelection(0);
                    mLineTypeIndex = 5;
                    break;
                case 6:
                    mType2.setSelection(1);
                    mLineTypeIndex = 6;
                    break;
                case 7:
                    mType2.setSelection(2);
                    mLineTypeIndex = 7;
                    break;
                case 8:
                    mType2.setSelection(3);
                    mLineTypeIndex = 8;
                    break;
                default:
                    mLineTypeIndex = 0;
                    break;
            }
        }
    }

    private void refreshArrowType( EV.SHAPE_LINE_STYLE pLineType  ) {
        if( pLineType == null ) return;

        // The check is needed because the arrow buttons exist only when mAddArrow was set in
        // initLayer.
        if (mAddArrow) {
            int nStartIndex = getArrowTypeIndex(pLineType.stArrow.nBeginType);
            int nEndIndex   = getArrowTypeIndex(pLineType.stArrow.nEndType);
            mLineStart.setSelection(nStartIndex);
            mLineEnd.setSelection( nEndIndex );
        }
    }

    private void refreshOpacity( EV.SHAPE_LINE_COLOR pLineColor  ) {
        if( pLineColor == null ) return;

        // Shows the engine's solid transparency as the wheel value, and only when the opacity
        // wheel exists.
        if(mAddOpacity) {
            mOpacitySpin.setData(pLineColor.nSolidTransparency, false);
        }
    }


    // maps the engine arrow type to the arrow button index
    private int getArrowTypeIndex(int aEngineType) {
        // Engine types 1 and 3 share button 2, type 2 gives button 1, 4 gives 3 and 5 gives 4.
        // Anything else, including 0, gives button 0.
        int index = 0;

        switch (aEngineType) {
            case 1:
            case 3:
                index = 2;
                break;
            case 2:
                index = 1;
                break;
            case 4:
                index = 3;
                break;
            case 5:
                index = 4;
                break;
            default:
                break;
        }
        return index;
    }

    //get value from color picker.
    public void updateByColorPicker(boolean change_recent, int nFieldType, int color) {

        // Returns early when initLayout has not yet created mColor.
        if(mColor == null) return;

        if( change_recent == true ){
            mColor.updateRecentColor();
        }

        // A colour is applied only when it was picked for this panel's field type. It is passed
        // with true as the second argument, unlike the refresh paths, which pass false.
        if( nFieldType == mColor.getType()	){
            mColor.setColor( color, true );
        }

    }

    /**
     * Copies the width wheel's integer value into mWidthSize. It needs mWidthSpin to exist when a
     * message arrives.
     */
    Handler mSipnHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int newFontSize = mWidthSpin.getIntData();
            if(mWidthSize	!= newFontSize) {
                mWidthSize = newFontSize;
            }
        }
    };


    /**
     * Dispatches control messages: what picks the control and arg1 is the value.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int index = msg.arg1;
            switch (msg.what) {
                case LINE_WIDTH:
                    setLineWidth(index);
                    break;
                // Arrow picks go to the listener, then both arrow buttons are reread from the
                // engine.
                case LINE_START:
                    if(mListener !=null )   mListener.onClickLineStart(index);

                    cmdUI(false, false, false, true, false);
                    break;
                case LINE_END:
                    if(mListener !=null )   mListener.onClickLineEnd(index);

                    cmdUI(false, false, false, true, false);
                    break;

                // Dash picks arrive 1-based: the button is selected as arg1-1 and arg1 is sent as
                // the style. Row 2 adds 4 or 6 so its styles follow row 1's. For example, the
                // second row-2 button with a width wheel sends 2+4=6.
                case LINE_TYPE1:
                    setLineTypeIndex(false, 0, 1, index);
                    setStyle(index);
                    break;

                case LINE_TYPE2:
                    setLineTypeIndex(false, 0, 2, index);
                    if( mAddWidth ) setStyle(index + 4);
                    else setStyle(index + 6);
                    break;

                case LINE_OPACITY:
                    if(mListener !=null )mListener.onClickLineOpacity(index);
                    break;
            }
        }
    };

    public void setPanelLineButtonListener( PanelLineButtonListener aListener ) {
        mListener = aListener;
    }



    public void setLineWidth(int width) {
        if(mListener !=null )mListener.onClickLineWidth(width);
    }

    /**
     * Before the colour is forwarded, a width wheel reading 0 is set to 2 and width 2 is sent, so
     * the coloured line gets a non-zero width.
     */
    public void setLineColor(int Type, int color) {
        if(mListener !=null ) {
            if(mAddWidth == true && mWidthSpin != null) {
                if(mWidthSpin.getIntData() == 0) {
                    mListener.onClickLineWidth(2);
                    updateLineWidth(2);
                }
            }

            mListener.onClickLineColor(color);
        }
    }

    public int getLineColor() {
        return mColor.getColor();
    }

    public int getLineWidth() {
        int lineWidth = 0;

        // Returns 0 when there is no width wheel.
        if(mWidthSpin != null) {
            lineWidth = mWidthSpin.getIntData();
        }

        return lineWidth;
    }

    /**
     * Builds the 1-based index from the selection the same way the handler does, then maps it to
     * an engine dash code. The table has 12 entries when getDocType() is 2 and 8 entries
     * otherwise. No selection, or an index the table lacks, gives 1. For example, row-2 button 1
     * with 6 per row is index 8, which gives 10 for doc type 2.
     */
    public int getEngineDashStyle()
    {
        int index = 0;
        if (-1 == mType1.getSelection() && -1 == mType2.getSelection() ) {
            index = 0;
        }
        else if (-1 != mType1.getSelection() ){
            index = mType1.getSelection() + 1;
        }else if(-1 != mType2.getSelection() ){
            if ( 8 == mLineTypeCount ){
                index = mType2.getSelection() + 4 + 1;
            }else{
                index = mType2.getSelection() + 6 + 1;
            }
        }

        int DASH_TYPE  = 1;

        if (2 == mActivity.getDocType() ) {
            switch (index)
            {
                case	1 : DASH_TYPE = 1; break;
                case	2 : DASH_TYPE = 7; break;
                case	3 : DASH_TYPE = 4; break;
                case	4 : DASH_TYPE = 3; break;
                case	5 : DASH_TYPE = 9; break;
                case	6 : DASH_TYPE = 11; break;
                case	7 : DASH_TYPE = 12; break;
                case	8 : DASH_TYPE = 10; break;
                case	9 : DASH_TYPE = 8; break;
                case	10 : DASH_TYPE = 2; break;
                case	11 : DASH_TYPE = 5; break;
                case	12 : DASH_TYPE = 6; break;

                default: break;
            }
        }else{

            // This table matches the doc type 2 table for indexes 1-5 and differs from 6 on; for
            // example, index 6 gives 8 here and 11 there.
            switch (index)
            {
                case 1 : DASH_TYPE = 1; break;
                case 2 : DASH_TYPE = 7; break;
                case 3 : DASH_TYPE = 4; break;
                case 4 : DASH_TYPE = 3; break;
                case 5 : DASH_TYPE = 9; break;
                case 6 : DASH_TYPE = 8; break;
                case 7 : DASH_TYPE = 10; break;
                case 8 : DASH_TYPE = 12; break;
                default: break;
            }

        }
        return DASH_TYPE;
    }

    /**
     * Sends the dash style and, when a listener is set, rereads the dash rows from the engine. If
     * the colour is transparent, a colour is brought back so the dash is visible. Finally the
     * width wheel is re-enabled and its previous width is resent.
     */
    public void setStyle(int Type) {
        if(mListener !=null ) {
            mListener.onClickLineType(Type);
            cmdUI(false, false, true, false, false);
        }


        if( mColor.getColor() == android.graphics.Color.TRANSPARENT  ){

            if(mColor.getPrevColor() != android.graphics.Color.TRANSPARENT  ) {

                mColor.setColor( mColor.getPrevColor(), false);

                // Reads the colour with selector 4 and resends the previous colour only when the
                // engine holds a solid colour different from it.
                int nSelector = 4;
                Hashtable<Integer, Object> nLineInfo = EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
                EV.SHAPE_LINE_COLOR      pLineColor = (EV.SHAPE_LINE_COLOR) nLineInfo.get(4);


                if ( pLineColor.nLineColorSelector == 1 && (int) pLineColor.nSolidColor != mColor.getPrevColor() && mColor.getPrevColor() != android.graphics.Color.TRANSPARENT ) {	//색이 적용되있고, 이후 임시값이 투명으로 체크된 상태라면.
                    setLineColor( 0, mColor.getPrevColor() );
                }
            }
            else{		//현재 선색값이 투명으로 되어있는 경우(Prev도 Trasnparent)
                // Refreshes the colour from the engine instead.
                cmdUI(false, true, false, false, false);
            }
        }
        if(mWidthSpin != null) {
            mWidthSpin.setUIEnable(true);
            setLineWidth(mWidthSpin.getPrevData());
        }
    }

    public void updateLineColor(int nColor) {
        if(mColor != null) {
            // Sets the shown colour only; dash and width controls are not adjusted.
            mColor.setColor(nColor, false);
        }
    }

    public void clearLineColor()
    {
        if(mColor != null)
            mColor.clearSelection();
    }

    public void updateLineWidth(int nWidth) {
        // Panel type 6 uses the float overload of setData and every other type the int one;
        // nothing happens without a width wheel.
        if(mAddWidth == true && mWidthSpin != null) {
            if( mPanelType == 6 ) {
                mWidthSpin.setData( (float)nWidth, false);
            } else {
                mWidthSpin.setData(nWidth, false);
            }
        }
    }

    public void updateLineStyle(int nStyle) {
        // Both rows are cleared first, so a style of 8 or more (12 or more without a width wheel)
        // leaves nothing selected.
        if(mType1 != null) mType1.clearSelection();
        if(mType2 != null) mType2.clearSelection();

        if(mAddWidth == true)
        {
            // Styles here are 0-based: 0 to 3 go to the first row and 4 to 7 to the second with
            // width, 0 to 5 and 6 to 11 without. Negative values select nothing.
            if (0 <= nStyle && nStyle < 4)
            {
                mType1.setSelection(nStyle);
            }
            else if(nStyle < 8)
            {
                mType2.setSelection(nStyle-4);
            }
        }
        else
        {
            if (0 <= nStyle && nStyle < 6)
            {
                mType1.setSelection(nStyle);
            }
            else if(nStyle < 12)
            {
                mType2.setSelection(nStyle-6);
            }
        }
    }

    public void clearLineStyle() {
        if(mType1 != null) mType1.clearSelection();
        if(mType2 != null) mType2.clearSelection();
    }

    @Override
    public void onLocaleChanged() {
        // Passes the locale change to each child control. Optional controls that were hidden are
        // null and skipped.
        if(mWidthSpin != null ) {
            mWidthSpin.onLocaleChanged();
        }
        if(mColor != null ) {
            mColor.onLocaleChanged();
        }
        if(mType1 != null ) {
            mType1.onLocaleChanged();
        }
        if(mType2 != null ) {
            mType2.onLocaleChanged();
        }
        if(mLineStart != null ) {
            mLineStart.onLocaleChanged();
        }
        if(mLineEnd != null ) {
            mLineEnd.onLocaleChanged();
        }
        if(mOpacitySpin != null ) {
            mOpacitySpin.onLocaleChanged();
        }

    }

    public int getLineTypeIndex()
    {
        int nLineIndex = 0;
        return nLineIndex;
    }

    /**
     * Takes a 1-based index where 0 means none. With 8 buttons, 1-4 select row 1 and 5-8 select
     * row 2; with 12, 1-6 and 7-12. For example, 6 with 8 buttons becomes 5 after the decrement,
     * then row-2 button 1. Out-of-range values leave both rows cleared.
     */
    public void setLineTypeIndex(int nLineIndex)
    {
        mType1.clearSelection();
        mType2.clearSelection();
        if (nLineIndex != 0)
        {
            nLineIndex--;		// 0이면 없음
            if (8 == mLineTypeCount && 0 <= nLineIndex && nLineIndex < 8)
            {
                if (nLineIndex < 4)
                {
                    mType1.setSelection(nLineIndex);
                }
                else
                {
                    nLineIndex-=4;
                    mType2.setSelection(nLineIndex);
                }
            }
            else if (12 == mLineTypeCount && 0 <= nLineIndex && nLineIndex < 12)
            {
                if (nLineIndex < 6)
                {
                    mType1.setSelection(nLineIndex);
                }
                else
                {
                    nLineIndex-=6;
                    mType2.setSelection(nLineIndex);
                }
            }
        }
    }

    /**
     * From a colour change, transparent saves the current dash as a 1-based index in
     * mOldLineTypeIndex (1 when nothing is selected) and clears the rows. A visible colour
     * restores that index only if no button is selected. Otherwise buttonInex is a 1-based button
     * in row buttonNum, and it is selected alone.
     */
    public void setLineTypeIndex(boolean fromColor, int color, int buttonNum, int buttonInex)
    {				//현세대에는 버튼 1,2 두개만.
        if (fromColor == true)
        {
            if( color == android.graphics.Color.TRANSPARENT ){

                if (-1 == mType1.getSelection() && -1 == mType2.getSelection() ) {
                    mOldLineTypeIndex = 1;
                }
                else if (-1 != mType1.getSelection() ){
                    mOldLineTypeIndex = mType1.getSelection() + 1;
                }else if(-1 != mType2.getSelection() ){
                    // Row 2 continues after row 1, so its first button is index 5 with 8 buttons
                    // and index 7 with 12.
                    if ( 8 == mLineTypeCount ){
                        mOldLineTypeIndex = mType2.getSelection() + 1 + 4;
                    }else{
                        mOldLineTypeIndex = mType2.getSelection() + 1 + 6;
                    }
                }

                mType1.clearSelection();
                mType2.clearSelection();
            }
            else {						//투명값 이외의 값으로 진입했을 때.

                if( -1 == mType1.getSelection() && -1 == mType2.getSelection() ) {		//현재 포커스 선택된 것이 없을 때 ( nType == -1 일때)

                    setLineTypeIndex(mOldLineTypeIndex);
                }
            }
        }
        else
        {
            if (1 == buttonNum)			//buttonNum 1번이면
            {
                mType1.clearSelection();
                mType2.clearSelection();
                mType1.setSelection(buttonInex-1);
            }else if (2 == buttonNum )	//buttonNum 2번이면
            {
                mType1.clearSelection();
                mType2.clearSelection();
                mType2.setSelection(buttonInex-1);
            }
        }
    }
    /**
     * Callbacks fired from the panel's controls. Values are passed as the controls report them or
     * as computed here, such as the 1-based dash style sent by setStyle.
     */
    public interface PanelLineButtonListener {
        public void onClickLineWidth(int width);
        public void onClickLineColor(int color);
        public void onClickLineType(int type);
        public void onClickLineStart(int type);
        public void onClickLineEnd(int type);
        public void onClickLineOpacity(int opacity);
        public void onClickAllOpactiy(int opacity);
    }
}
