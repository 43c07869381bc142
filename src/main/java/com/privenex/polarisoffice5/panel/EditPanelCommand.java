/*
 * Turns edit-panel requests into calls on the viewer activity's mEvInterface, for fonts,
 * paragraphs, tables, cells, charts, objects and shape effects. Text, paragraph, table and cell
 * setters pass newCmd through IsUndoCondition, which records it in mCmd and reports whether it
 * differs from the previous command. Where the interface call takes a trailing boolean, that
 * result becomes the flag. Shape setters follow one read-modify-write cycle through
 * EvShapeInterfaceUtil: fetch a Hashtable for a selector bitmask, take the struct stored under its
 * bit, throw NullPointerException if it is absent, change fields, store it back and push the table
 * with setShapeInfo.
 */
package com.privenex.polarisoffice5.panel;

import com.privenex.common.util.CMLog;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvShapeInterfaceUtil;

import java.util.Hashtable;

public class EditPanelCommand implements E.EV_SHAPE_EFFECT_MASK, E.EV_SHAPE_FILL_SELECTOR,
                                         E.EV_SHAPE_LINE_COLOR_SELECTOR, E.EV_SHAPE_FORMAT_SELECTOR,
                                         E.EV_SHAPE_3DFORMAT_BEVELTYPE_PRESET, E.EV_SHAPE_3DROTATION_PRESET,
                                         E.EV_SHAPE_CROPPING_SELECTOR

{

	/**
	 * Owner of mEvInterface; every method here dereferences it, so it must be non-null when any
	 * setter runs.
	 */
	private EvBaseViewerActivity mActivity  = null;

	/**
	 * Last command seen by IsUndoCondition, shared by every method that calls it; -1 means none
	 * has been recorded.
	 */
	int mCmd;

	/**
	 * Starts mCmd at -1, so the first tracked command counts as a change.
	 */
	public EditPanelCommand(EvBaseViewerActivity ebva) {
		mActivity	= ebva;
		mCmd		= -1;
	}

	/**
	 * After Reset, the next tracked command again counts as a change unless its own code is -1.
	 */
	public void Reset(){
		mCmd		= -1;
	}

	/**
	 * Ignores newCmd and leaves mCmd alone, so it does not disturb the repeat tracking of the
	 * other setters.
	 */
	public void SetFontNewCmd(int newCmd, String a_pszFont, int a_nFSize, int a_nUNum,
			int a_nMaskAtt, int a_nFontAtt, int a_nFColor, int a_nBColor, int a_nUColor, int a_nWidth, int a_nHeight) {
		CMLog.d("#####", "[SetFontNewCmd]:" +
				"\na_nFSize:"+a_nFSize +
				"\na_nUNum:"+a_nUNum +
				"\na_nMaskAtt:"+a_nMaskAtt +
				"\na_nFontAtt:"+a_nFontAtt +
				"\na_nFColor:"+a_nFColor +
				"\na_nBColor:"+a_nBColor +
				"\na_nUColor:"+a_nUColor +
				"\na_nWidth:"+a_nWidth +
				"\na_nHeight:"+a_nHeight);
		// Unlike SetFont, the flag is always true. a_nWidth and a_nHeight appear only in the log,
		// and the interface receives 0 for both.
		mActivity.mEvInterface.ISetFontAttribute(a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt,
												 a_nFColor, a_nBColor, a_nUColor, 0, 0, true);
	}
	public void SetFont(int newCmd, String a_pszFont, int a_nFSize, int a_nUNum, int a_nMaskAtt,
			int a_nFontAtt, int a_nFColor, int a_nBColor, int a_nUColor, int a_nWidth, int a_nHeight) {
		CMLog.d("#####", "[SetFont]:" +
				"\na_nFSize:"+a_nFSize +
				"\na_nUNum:"+a_nUNum +
				"\na_nMaskAtt:"+a_nMaskAtt +
				"\na_nFontAtt:"+a_nFontAtt +
				"\na_nFColor:"+a_nFColor +
				"\na_nBColor:"+a_nBColor +
				"\na_nUColor:"+a_nUColor +
				"\na_nWidth:"+a_nWidth +
				"\na_nHeight:"+a_nHeight);
		// The flag is true only when newCmd differs from the previous tracked command. Sending the
		// same command twice in a row makes the second call pass false.
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetFontAttribute(a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt,
				 a_nFColor, a_nBColor, a_nUColor, 0, 0, true);
		}
		else{
			mActivity.mEvInterface.ISetFontAttribute(a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt,
					a_nFColor, a_nBColor, a_nUColor, 0, 0, false);
		}
	}
	/**
	 * Same pattern as SetFont: the only difference between the branches is the trailing boolean
	 * handed to ISetParaAttributeMask.
	 */
	public void SetParaMask(int newCmd, int a_nMask, int a_VAlign, int a_HAlign, int a_nLeftMargineValue,
			int a_nRightMarginValue, int a_nFirstLineType, int a_nFirstLineValue, int a_nLineSpace,
			int a_nLineSpaceValue, int a_nParaTopValue, int a_nParaBottomValue, int a_nParaBidi,
			int a_nTextFlow){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetParaAttributeMask(a_nMask, a_VAlign, a_HAlign, a_nLeftMargineValue,
					a_nRightMarginValue, a_nFirstLineType, a_nFirstLineValue, a_nLineSpace, a_nLineSpaceValue,
					a_nParaTopValue, a_nParaBottomValue, a_nParaBidi, a_nTextFlow, true);
		}
		else{
			mActivity.mEvInterface.ISetParaAttributeMask(a_nMask, a_VAlign, a_HAlign, a_nLeftMargineValue,
					a_nRightMarginValue, a_nFirstLineType, a_nFirstLineValue, a_nLineSpace, a_nLineSpaceValue,
					a_nParaTopValue, a_nParaBottomValue, a_nParaBidi, a_nTextFlow, false);
		}
	}

	/**
	 * Both branches make the same call, so the check only records newCmd in mCmd for later
	 * comparisons.
	 */
	public void SetParaAlign(int newCmd, int EEV_PARAGRAPH_ALIGN){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.IParagraphAlign(EEV_PARAGRAPH_ALIGN);
		}
		else{
			mActivity.mEvInterface.IParagraphAlign(EEV_PARAGRAPH_ALIGN);
		}
	}

	public void SetParaIndentation(int newCmd, int EEV_IDENTATION){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.IIndentation(EEV_IDENTATION);
		}
		else{
			mActivity.mEvInterface.IIndentation(EEV_IDENTATION);
		}
	}

	/**
	 * Both branches call ISetFontStyle alike; the check serves only to update mCmd.
	 */
	public void SetFontStyle(int newCmd, int value) {
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetFontStyle(value);
		}
		else{
			mActivity.mEvInterface.ISetFontStyle(value);
		}
	}

	// font style, shadow style, quick style
	public void SetStyle(int newCmd, int value, int value2) {

		int			nSelector		= 1;

		// The result is discarded; the call is kept so that mCmd follows this command.
		IsUndoCondition(newCmd);

		// Only 4, 34 and 48 act; any other newCmd is recorded in mCmd and nothing else happens.
		switch ( newCmd )
		{
		case 4:
			mActivity.mEvInterface.ISetFontStyle(value);
			break;
			
		case 34:
			mActivity.mEvInterface.ISetShadowStyle(value);
			break;
			
		case 48:
			Hashtable<Integer, Object>			nQuickStyleInfo			= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
			// Selector 1 requests only the quick-style entry, which is stored under key 1.
			EV.SHAPE_QUICK_STYLE				pQuickStyle				= (EV.SHAPE_QUICK_STYLE)nQuickStyleInfo.get(1);
			// Throws before any field is touched, so the shape is left unchanged when the engine
			// gives no quick-style data.
			if( pQuickStyle == null ){
				throw new NullPointerException("QuickStyle Info is NULL, request Selector = " + nSelector);
			}
						
			// value2 picks the frame type, and that type picks which preset field receives value.
			// For example, value2 = 1 and value = 7 set nLinePreset to 7. A frame type outside 0
			// to 2 changes only the type itself.
			pQuickStyle.nQuickStyleFrameType = value2;
			
			if( pQuickStyle.nQuickStyleFrameType == 0 ){
				pQuickStyle.nShapePreset = value;
			}
			else if(pQuickStyle.nQuickStyleFrameType == 1){
				pQuickStyle.nLinePreset = value;
			}
			else if(pQuickStyle.nQuickStyleFrameType == 2){
				pQuickStyle.nPicturePreset = value;
			}
			
			nQuickStyleInfo.put(1, pQuickStyle);
			EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nQuickStyleInfo);
			break;
		}		
	}

	// table style
	public void SetTableStyle(int newCmd, int mask, int styleNumber, int option) {
		// Only 52 reaches ISetTableStyleInfo; other codes are just recorded.
		IsUndoCondition(newCmd);

		switch ( newCmd )
		{
		case 52:
			mActivity.mEvInterface.ISetTableStyleInfo(mask, styleNumber, option);
			break;
		}		
	}

	/** Table Property 속성을 셋팅한다.
	 * @param newCmd
	 * @param nMask 속성 정보 Mask 값
	 * @param nBorderMask 변경할 테두리 선의 위치 (Outer, inner, ...)
	 * @param nBorderStyle
	 * @param nBorderThickness
	 * @param nBorderColor
	 * @param nFillColor
	 */
	public void SetTableProperty(int newCmd, int nMask, int nBorderMask, int nBorderStyle,
			int nBorderThickness, int nBorderColor, int nFillColor) {
		CMLog.d("#####", "[SetTableProperty] TABLE>>SetTableProperty:" +
				"\n" + nMask +
				":" + nBorderMask +
				":" + nBorderStyle +
				":" + nBorderThickness +
				":" + nBorderColor +
				":" + nFillColor
				);
		// The repeat check turns into the trailing boolean of ISetTableProperty, as in SetFont.
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetTableProperty(nMask, nBorderMask, nBorderStyle, nBorderThickness,
					nBorderColor, nFillColor, true);
		}
		else {
			mActivity.mEvInterface
					.ISetTableProperty(nMask, nBorderMask, nBorderStyle,
							nBorderThickness, nBorderColor, nFillColor, false);
		}
	}

	/** Cell 속성을 셋팅한다.
	 *
	 * @param newCmd
	 * @param nMask 셋팅할 항목의 Mask 값
	 * @param nBorderStyle
	 * @param nBorderThickness 셋팅할 라인 두께 값
	 * @param nBorderColor 셋팅할 라인 색상 값
	 * @param nFillColor 셋팅할 배경 색상 값
	 */
	public void SetCellProperty(int newCmd,	int nMask, int nBorderStyle, int nBorderThickness,
								int nBorderColor, int nFillColor) {
		// Same rule for cells: a new command passes true, and a repeat of the previous one passes
		// false.
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetCellProperty(nMask, nBorderStyle, nBorderThickness, nBorderColor,
					nFillColor, true);	
		}
		else{
			mActivity.mEvInterface.ISetCellProperty(nMask, nBorderStyle, nBorderThickness, nBorderColor,
					nFillColor, false);
		}
	}

	// Object Position
	public void SetObjPos(int newCmd, int aValue){
		// Both branches are identical; the check only advances mCmd. The three setters that follow
		// use the same form.
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetObjPos(aValue);
		}
		else{
			mActivity.mEvInterface.ISetObjPos(aValue);
		}
	}

	// Text Wrap Type
	public void SetTextWrapType(int newCmd, int aValue){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetTextWrapType(aValue);
		}
		else{
			mActivity.mEvInterface.ISetTextWrapType(aValue);
		}
	}

	// Multi – object align(ppt) , Align an object to a slide(word)
	public void SetMultiObjectAlign(int newCmd, int aValue){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.ISetMultiObjectAlign(aValue);
		}
		else{
			mActivity.mEvInterface.ISetMultiObjectAlign(aValue);
		}
	}

	// Rotate frame
	public void SetRotateFrame(int newCmd, int angle){
		if(IsUndoCondition(newCmd)){
			mActivity.mEvInterface.IRotateFrame(angle);
		}
		else{
			mActivity.mEvInterface.IRotateFrame(angle);
		}
	}

	/** Chart Font 정보중에 변경을 요청한다.
	 * @param a_fName   Font name
	 * @param a_Ratio   Font size
	 */
	public void SetChartFontInfo(int newCmd, String a_fName, float a_Ratio){
		// Chart setters ignore newCmd and never touch mCmd, so they do not affect the repeat
		// tracking.
		mActivity.mEvInterface.IChartFontInfo(a_fName, a_Ratio);
	}

	/** Chart (title, border, grid) 정보중에 변경을 요청한다
	 * @param a_nChartType      Chart Type(Bar chart, Line chart, etc)
	 * @param a_nChartStyle     Chart Style(Type1, Type2, etc)
	 * @param a_bShowTitle      enable/disable Title
	 * @param a_bPlotVisOnly    true:enable / false:disable
	 * @param a_bShowPlotBorder true:enable / false:disable
	 */
	public void SetChartTitleInfo(int newCmd, int a_nChartType, int a_nChartStyle,
            boolean a_bShowTitle, boolean a_bShowPlotBorder, boolean a_bPlotVisOnly, boolean a_bShowChartBorder){
		mActivity.mEvInterface.IChartTitleInfo(a_nChartType, a_nChartStyle, a_bShowTitle, a_bShowPlotBorder, a_bPlotVisOnly, a_bShowChartBorder);
	}

	/** Chart : DataLabel 정보중에 변경을 요청한다
	 * @param a_nChartType      Chart type
	 * @param a_nFlag           label flag ( value, category, symbol )
	 * @param a_nLabelPos       label position ( default, top, center, ... )
	 * @param a_bEnableNumFmt   enable / disable number format
	 * @param a_nDecPlaces      number format :  decimal places
	 * @param a_nNegativeType   number format :  Negative number type
	 */
	public void SetChartDataLabelInfo(int newCmd, int a_nChartType, int a_nFlag,
	        int a_nLabelPos, int a_bEnableNumFmt, int a_nDecPlaces, int a_nNegativeType){
		mActivity.mEvInterface.IChartDataLabelInfo(a_nChartType, a_nFlag, a_nLabelPos, a_bEnableNumFmt, a_nDecPlaces, a_nNegativeType);
	}

	/** shape fill setting (solid fill)
	 * @param nCMD
	 * @param nColor fill color (0 means auto)
	 */
	public void SetShapeFill(int nCMD, int nColor){

		// Selector 2 fetches only the fill entry, which is read and written under key 2.
		int 				nSelector 			= 2;

		Hashtable<Integer, Object>	nFillInfo			= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_FILL 			pFill				= (EV.SHAPE_FILL)nFillInfo.get(2);

		if( pFill == null ){
			throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
		}
		
		// A colour of 0 selects fill selector 0, while any other value selects 1 with that colour.
		// In both cases the solid transparency is reset to 0.
		if( nColor == 0 ){ // auto
			pFill.nFillSelector = 0; // auto
			pFill.nSolidColor = nColor;
			pFill.nSolidTransparency = 0;
		}
		else{
			pFill.nFillSelector = 1; // solid
			pFill.nSolidColor = nColor;
			pFill.nSolidTransparency = 0;
		}
		
		nFillInfo.put(2, pFill);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nFillInfo);
	}

	/** Shape Opacity를 셋해준다.
	 * @param nOpacity  바꾸고자하는 opacity값
	 */
	public void SetShapeShapeOpacity(int nCMD, int nOpacity){
		// fill | line color
		int 				nSelector 			= 6;

		// Selector 6 is 2 | 4, so one fetch returns the fill (key 2) and the line colour (key 4).
		// Both must be present, or a NullPointerException is thrown before any change.
		Hashtable<Integer, Object> 	nFillInfo			= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);

		EV.SHAPE_FILL 			pFill				= (EV.SHAPE_FILL)nFillInfo.get(2);
		if( pFill == null ){
			throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
		}

		EV.SHAPE_LINE_COLOR 	pLineColor			= (EV.SHAPE_LINE_COLOR)nFillInfo.get(4);
		if( pLineColor == null ){
			throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
		}

		// The fill kind decides where the value goes. Selector 0 is turned into solid; 1 keeps its
		// colour; 3 sets the picture transparency. Any other selector leaves the fill unchanged.
		switch( pFill.nFillSelector ){
		case 0: // auto
		    pFill.nFillSelector = 1;
			// 0xFF << 24 is an int whose top byte is 0xFF and whose lower 24 bits are zero. For
			// example, nOpacity 50 on a selector-0 fill gives selector 1, that colour and solid
			// transparency 50.
			pFill.nSolidColor = 0xFF<<24;
			pFill.nSolidTransparency = nOpacity;
			break;
		case 1: // solid
		    pFill.nFillSelector = 1;
			pFill.nSolidTransparency = nOpacity;
			break;
		case 3: // picture
			pFill.nFillSelector = 3;
			pFill.nPictureTransparency = nOpacity;
			break;
		}

		// The line transparency is set whatever the fill kind, including kinds the switch skips.
		pLineColor.nSolidTransparency = nOpacity;

		nFillInfo.put(2, pFill);
		nFillInfo.put(4, pLineColor);

		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nFillInfo);
	}

	/** Shape Opacity값을 return 해준다.
	 * @return  opacity 값.
	 */
	public int GetShapeShapeOpacity(){

		int 		nOpacity;

		int			nSelector 		= 6;

		// The fetch uses selector 6, the same as the setter, but only the fill entry is read; a
		// missing line colour is not checked here.
		Hashtable<Integer, Object>		nFillInfo			= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);

		EV.SHAPE_FILL 		pFill				= (EV.SHAPE_FILL)nFillInfo.get(2);
		if( pFill == null ){
			throw new NullPointerException("Fill Info is NULL, request Selector = " + nSelector);
		}	
			
		nOpacity = 0;
		
		// Mirrors the setter. Selectors 0 and 1 report the solid transparency, 3 the picture
		// transparency, and any other kind returns 0.
		switch( pFill.nFillSelector ){

		case 0:
			nOpacity = pFill.nSolidTransparency;
			break;
		case 1:		
			nOpacity = pFill.nSolidTransparency;
			break;
		case 3:
			nOpacity = pFill.nPictureTransparency;
			break;
		default:
			break;			
		}
		return nOpacity;
	}

	public void setImgEffect(int nBrightValue, int nContrastValue, boolean bReset){

		// Selector 1024 fetches picture correction, stored under the same key.
		int 							nSelector 						= 1024;
		Hashtable<Integer, Object> 		nPictureCorrection 				= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_PICTURE_CORRECTION		pPictureCorrection				= (EV.SHAPE_PICTURE_CORRECTION)nPictureCorrection.get(1024);

		if( pPictureCorrection == null ){
			throw new NullPointerException("Picture Correction is NULL, request Selector = " + nSelector);
		}

		// bReset takes priority and zeroes both values, ignoring nBrightValue and nContrastValue.
		// Otherwise the int arguments are stored as they are in the float fields.
		if( bReset ){
			pPictureCorrection.nBrightness = 0.0f;
			pPictureCorrection.nContrast = 0.0f;
		}
		else{
			pPictureCorrection.nBrightness = nBrightValue;
			pPictureCorrection.nContrast = nContrastValue;
		}

		nPictureCorrection.put(1024, pPictureCorrection);

		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nPictureCorrection);
	}

	public void SetShapeImageOpacity(int nCMD, int nOpacity){
		// nCMD is ignored. Code 45 routes to the line-colour setter, which writes nOpacity into
		// the line colour's solid transparency.
		SetShapeLineColor(45, nOpacity);
	}

	public void SetShapeLineStyle(int nCMD, int nValue){

		// line color | line style
		int 						nSelector 			= 12;
		// Selector 12 is 4 | 8: line colour under key 4 and line style under key 8. Both are
		// null-checked before any change.
		Hashtable<Integer, Object> 	nLineStyleInfo 		= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_LINE_STYLE			pLineStyle			= (EV.SHAPE_LINE_STYLE)nLineStyleInfo.get(8);
		EV.SHAPE_LINE_COLOR			pLineColor			= (EV.SHAPE_LINE_COLOR)nLineStyleInfo.get(4);

		if( pLineStyle == null ){
			throw new NullPointerException("LineStyle Info is NULL, request Selector = " + nSelector);
		}
		if( pLineColor == null ){
			throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
		}
		
		// A line with colour selector 0 is first made a solid line with colour 0xFF << 24, width
		// 20, and dash and compound type 1. This runs before the switch, so the requested change
		// below overrides the matching default.
		if(pLineColor.nLineColorSelector == 0){
			pLineColor.nLineColorSelector = 	1;
			pLineColor.nSolidColor = 0xFF<<24;
			pLineStyle.nWidth = (int)(1.0*20);
			pLineStyle.nDashType = 1;
			pLineStyle.nCompoundType = 1;
			
			nLineStyleInfo.put(4, pLineColor);
		}
		
		switch ( nCMD ){
		case 40:
			// nValue is in hundredths and is scaled by 20 with truncation. For example, 150 gives
			// 1.5, then 30; 33 gives 0.33, then 6.6, then 6.
			float		fWidth				= (float)(nValue / 100f);
			pLineStyle.nWidth = (int)(fWidth * 20);
			break;
		case 41:
			pLineStyle.nDashType = nValue;
			break;
		case 43:
			// When the start arrow was type 0 and its size is below 1, the size is raised to 1
			// before the new type is set. Setting type 0 then forces the size back to 0, so a line
			// without an arrow always has size 0.
			if(pLineStyle.stArrow.nBeginType == 0){
				if(pLineStyle.stArrow.nBeginSize < 1){
					pLineStyle.stArrow.nBeginSize = 1;	
				}				
			}
			pLineStyle.stArrow.nBeginType = nValue;
			if( pLineStyle.stArrow.nBeginType == 0 ){
				pLineStyle.stArrow.nBeginSize = 0;
			}
			break;
		case 44:
			// Same rule as case 43, applied to the end arrow.
			if(pLineStyle.stArrow.nEndType == 0){
				if(pLineStyle.stArrow.nEndSize < 1){
					pLineStyle.stArrow.nEndSize = 1;	
				}				
			}
			pLineStyle.stArrow.nEndType = nValue;
			if( pLineStyle.stArrow.nEndType == 0 ){
				pLineStyle.stArrow.nEndSize = 0;
			}
			break;
		}
		// Only the style entry is put back here; the colour entry is put back only in the
		// selector-0 branch above.
		nLineStyleInfo.put(8, pLineStyle);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nLineStyleInfo);
	}

	public void SetShapeLineColor(int nCMD, int nValue){

		// Selector 4 fetches only the line colour, under key 4.
		int 						nSelector 			= 4;
		Hashtable<Integer, Object> 	nLineColorInfo 		= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_LINE_COLOR 		pLineColor			= (EV.SHAPE_LINE_COLOR)nLineColorInfo.get(4);

		if( pLineColor == null ){
			throw new NullPointerException("LineColor Info is NULL, request Selector = " + nSelector);
		}
		
		switch ( nCMD ){
		case 42:
			// 0 switches the colour selector to 0 and clears the transparency while keeping the
			// previous solid colour. Any other value makes the line solid with that colour.
			if(nValue == 0){
				pLineColor.nLineColorSelector = 0;
				pLineColor.nSolidTransparency = 0;
			}
			else{
				pLineColor.nLineColorSelector = 1;
				pLineColor.nSolidColor = nValue;
			}			
			break;
		// Transparency only; the colour selector is left as it is.
		case 45:
			pLineColor.nSolidTransparency = nValue;
			break;			
		}		
		nLineColorInfo.put(4, pLineColor);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nLineColorInfo);
	}

	public void SetShapeLine(int newCmd, int a_nValue1, int a_nValue2){

		// Only a_nValue1 is forwarded; a_nValue2 is not used. Codes outside the listed ones do
		// nothing.
		switch ( newCmd ){
		case 40:
		case 41:
		case 43:		
		case 44:
			SetShapeLineStyle(newCmd, a_nValue1);
			break;
		case 42:
		case 45:
			SetShapeLineColor(newCmd, a_nValue1);
			break;
		}
	}

	public void SetObjOpacity(int newCmd, int a_nValue1, int a_nValue2){

		// 33 goes through SetShapeImageOpacity, so it ends as a line-transparency change, the same
		// as 45.
		switch(newCmd){
		case 47:
			SetShapeShapeOpacity(newCmd, a_nValue1);
			break;
		case 33:
			SetShapeImageOpacity(newCmd, a_nValue1);
			break;
		case 45:
			SetShapeLineColor(newCmd, a_nValue1);
			break;
		}
	}

	public void SetShapeEffectShadow(int nPreset){

		// Selector 16 fetches the shadow struct, under key 16.
		int 							nSelector 			= 16;
		Hashtable<Integer, Object> 		nShadowInfo 		= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_SHADOW					pShadow				= (EV.SHAPE_SHADOW)nShadowInfo.get(16);

		if(pShadow == null){
			throw new NullPointerException("Shadow Info is NULL, request Selector = " + nSelector);
		}
		// getShadowInfo receives the current shadow and the preset, and its return value replaces
		// the struct that is stored back.
		pShadow = EvShapeInterfaceUtil.getShadowInfo(pShadow, nPreset);
		nShadowInfo.put(16, pShadow);

		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nShadowInfo);
	}

	public void SetShapeEffectReflection(int nCMD, int nValue){

		int 							nSelector 				= 32;
		Hashtable<Integer, Object> 		nReflectionInfo			= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_REFLECTION				pReflection				= (EV.SHAPE_REFLECTION)nReflectionInfo.get(32);

		if(pReflection == null){
			throw new NullPointerException("Reflection Info is NULL, request Selector = " + nSelector);
		}

		// The preset is set to 1 before the switch. Only code 101 sets it back to 0, so any other
		// code, even an unknown one, leaves the reflection on.
		pReflection.nPreset = 1;
		switch ( nCMD )
		{
		// Clears every reflection field, including the preset.
		case 101:		
			pReflection.nPreset					= 0;
			pReflection.nBlur					= 0;
			pReflection.nDistance				= 0;
			pReflection.nSize					= 0;
			pReflection.nTransparency			= 0;
			break;
		case 102:
			pReflection.nTransparency			= nValue;
			break;
		case 103:
			pReflection.nSize					= nValue;
			break;
		case 104:
			pReflection.nPreset				= 1;
			pReflection.nTransparency         = 0;
			// Fixed values for code 104: size 65, distance 4, blur 0, transparency 0.
			pReflection.nSize                 = 65f;
			pReflection.nDistance             = 4f;
			pReflection.nBlur                 = 0f;
			break;
		}

		nReflectionInfo.put(32, pReflection);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nReflectionInfo);
	}

	public void SetShapeEffectGlow(int nCMD, int nValue){

		int 							nSelector 				= 64;
		Hashtable<Integer, Object>  	nGlowInfo				= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_GLOW  					pGlow					= (EV.SHAPE_GLOW)nGlowInfo.get(64);

		if(pGlow == null){
			throw new NullPointerException("Glow Info is NULL, request Selector = " + nSelector);
		}

		// As with reflection, the preset is forced to 1 first. Code 105 then zeroes colour, size
		// and transparency but keeps the preset at 1.
		pGlow.nPreset = 1;
		switch ( nCMD )
		{
		case 105:
			pGlow.nColor						= 0;
			pGlow.nSize								= 0;
			pGlow.nTransparency						= 0;
			break;
		case 106:
			pGlow.nColor							= nValue;
			break;
		case 107:
			pGlow.nSize								= nValue;
			break;
		case 108:
			pGlow.nPreset							= 1;
			// Code 108 applies fixed values: this colour, size 10 and transparency 60.
			pGlow.nColor							= 0xFF0000FF;		// blue
			pGlow.nSize								= 10;
			pGlow.nTransparency						= 60;
			break;
		}

		nGlowInfo.put(64, pGlow);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nGlowInfo);
	}

	public void SetShapeEffect3DFormat(int nCMD, int nValue){

		int 							nSelector 				= 256;
		Hashtable<Integer, Object>  	n3DFormat				= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_3D_FORMAT				p3DFormat				= (EV.SHAPE_3D_FORMAT)n3DFormat.get(256);

		if(p3DFormat == null){
			throw new NullPointerException("3DFormat Info is NULL, request Selector = " + nSelector);
		}
		
		switch ( nCMD )
		{ 
		case 110:
			p3DFormat.nBevelTopType = nValue;
			// A non-zero bevel type lets getDefault3DFormat fill the struct for that type, and its
			// result replaces it. Type 0 changes only nBevelTopType.
			if(nValue != 0){
				p3DFormat = EvShapeInterfaceUtil.getDefault3DFormat(p3DFormat, nValue);
			}
			break;
		case 112:
			p3DFormat.nBackDepth = nValue;
			break;
		}
		
		n3DFormat.put(256, p3DFormat);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, n3DFormat);
	}

	public void SetShapeEffect3DRotation(int nPreset){

		int 							nSelector 				= 512;
		Hashtable<Integer, Object>  	n3DRotation				= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_3D_ROTATION  			p3DRotation				= (EV.SHAPE_3D_ROTATION)n3DRotation.get(512);

		if(p3DRotation == null){
			throw new NullPointerException("3DRotation Info is NULL, request Selector = " + nSelector);
		}
		
		p3DRotation.nPreset = nPreset;
		// Preset 0 zeroes all three angles. Any other preset takes its values from
		// getDefault3DRotation.
		if( nPreset == 0 ){
			p3DRotation.nXRotation = 0;
			p3DRotation.nYRotation = 0;
			p3DRotation.nZRotation = 0;
		}
		else{
			p3DRotation = EvShapeInterfaceUtil.getDefault3DRotation(p3DRotation, nPreset);
		}
		
		n3DRotation.put(512, p3DRotation);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, n3DRotation);
	}

	public void SetShapeCropping(int nCMD, int value){

		int 							nSelector 			= 8192;
		Hashtable<Integer, Object>  	nShapeCropping		= EvShapeInterfaceUtil.getShapeInfo(mActivity.mEvInterface, nSelector);
		EV.SHAPE_CROPPING  				pShapeCropping		= (EV.SHAPE_CROPPING)nShapeCropping.get(8192);

		if(pShapeCropping == null){
			throw new NullPointerException("ShapeCropping Info is NULL, request Selector = " + nSelector);
		}
		// Crop selector 2 is always written, with value as the shape.
		pShapeCropping.nCropSelector = 2;
		pShapeCropping.nShape = value;
		nShapeCropping.put(8192, pShapeCropping);
		EvShapeInterfaceUtil.setShapeInfo(mActivity.mEvInterface, nShapeCropping);
	}

	// Shape Effect
	public void SetShapeEffect(int newCmd, int a_nValue1, int a_nValue2){
		// Records the command only; none of the effect setters below looks at the repeat state.
		IsUndoCondition(newCmd);
		// Codes 109 and any outside 100 to 113 fall through without a call.
		switch (newCmd){
		// shadow
		case 100:
			SetShapeEffectShadow(a_nValue1);
			break;
		// reflection
		case 101:
		case 102:
		case 103:
		case 104:
			SetShapeEffectReflection(newCmd, a_nValue1);
			break;
		// glow
		case 105:
		case 106:
		case 107:
		case 108:
			SetShapeEffectGlow(newCmd, a_nValue1);
			break;
		// 3d format
		case 110:
		case 112:
			SetShapeEffect3DFormat(newCmd, a_nValue1);
			break;
		// 3d rotation
		case 111:
			SetShapeEffect3DRotation(a_nValue1);
			break;
		// shape cropping
		case 113:
			SetShapeCropping(newCmd, a_nValue1);
			break;
		}
	}

	// 같은 명령이 2번들어오는 상태인지 표시하는 메소드.
	private boolean  IsUndoCondition(int newCmd){

		// Returns true when newCmd differs from mCmd. For example, starting at -1, a call with 5
		// returns true, a second call with 5 returns false, and a call with 7 returns true again.
		boolean bCheck = false;

		if ( mCmd == newCmd ){
			bCheck = false;
		}
		else {
			bCheck = true;
			mCmd = newCmd;
		}

		// mCmd ends equal to newCmd on both paths, so the next call compares against this command.
		mCmd = newCmd;
		return bCheck;
	}

}
