/*
 * Defines the value structures that pass between the native engine and the Java side, as plain
 * nested classes with public fields, and holds one instance of each in a private field. The
 * constructor also fills a fixed ten-slot array of page display entries, so no slot starts null.
 * Getters return those instances and that array themselves, with no copy, so every caller shares
 * them and sees whatever was last written. setValue on EDITOR_OBJECT_POINTARRAY unpacks a flat int
 * array into the nested range and its points, and clone makes a shallow copy that shares all of
 * them.
 */
package com.privenex.office.evengine;

import android.graphics.Point;
import android.graphics.Rect;

/**
 * The structures the engine exchanges with Java. EV keeps one instance of each; the engine fills
 * it in place and the getters hand out that same instance.
 */
public class EV implements Cloneable
{
	/**
	 * Declares no fields; like the other empty structures here, its one shared instance has
	 * nothing for a caller to read or write.
	 */
	public static class BOOKMARK_LABEL
	{
	}

	public static class BOOK_CLIP
	{
	}

	public static class BULLET_TYPE
	{
		public int nBulletType;
		public int nNumberingType;
	}

	public static class BWP_CHART
	{
		public boolean bExistHideCell;
		public boolean bPlotVisOnly;
		public int nBarType;
		public int nChartType;
		public int nDimension;
		/**
		 * Nothing in this class keeps nItemCnt or nSerialCnt equal to the lengths of the arrays
		 * below, so code that reads both must check each on its own.
		 */
		public int nItemCnt;
		public int nLegend;
		public int nSerialCnt;
		/**
		 * Starts as an empty array, not null, so length checks and for-each loops work before the
		 * first fill; any index into it throws ArrayIndexOutOfBoundsException until a longer array
		 * is assigned.
		 */
		public String[] serialData = new String[0];
		public String[] strItemName = new String[0];
		public String[] strSerialName = new String[0];
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
	}

	public static class BWP_GRAP_ATTR_INFO
	{
		public int bReplacementAllowed;
		public int nFillColor;
	}

	public static class BWP_OP_INFO
	{
		public int nCaretMode;
		public int nStatusOP;
	}

	public static class BWP_SPLITCELL_MAXNUM
	{
	}

	public static class CARET_INFO
	{
		public int bCaret;
		public int nHeight;
		public int nWidth;
		public int nX;
		public int nY;
	}

	public static class CARET_POS
	{
	}

	public static class CELL_PROPERTY
	{
	}

	public static class CHART_FONTDATA
	{
		/**
		 * Empty, not null, at creation, so fNames.length is 0 until an array is assigned.
		 */
		public String[] fNames = new String[0];
		public float fRatio;
	}

	public static class CONFIG_INFO
	{
		public int nCurPage;
		public int nFitToHeightZoomValue;
		public int nFitToWidthZoomValue;
		public int nMaxZoom;
		public int nMinZoom;
		public int nReflowState;
		public int nTotalPages;
		public int nZoomRatio;
	}

	public static class DRAW_CELLLINE
	{
	}

	public static class DRAW_GRADIENTCOLOR_INFO
	{
	}

	public static class DUALVIEW_POS
	{
		public int nPosX;
		public int nPosY;
	}

	public static class EDITOR_OBJECT_POINTARRAY
	{
		/**
		 * Created once with the structure; setValue writes into this instance and its Points in
		 * place, so a reference taken earlier shows the newest values.
		 */
		public EDIT_OBJECT_RANGE ptObjRange = new EDIT_OBJECT_RANGE();

		/**
		 * Reads the values the engine hands over in OnObjectPoints: the object type, edit state, edit
		 * info, editing angle and marking rect count, then the x/y pairs of the start, end, editing
		 * start, editing end, object size and start-from-page points. A short array fills only as far
		 * as it goes.
		 */
		public EDITOR_OBJECT_POINTARRAY setValue(int[] param)
		{
			// A scratch array for the 17 values read below; Java zeroes it, so positions the input
			// doesn't reach stay 0.
			int[] v = new int[17];
			// Copies at most 17 values. With a 5-value input, only the type, edit state, edit
			// info, angle and count change, and every point becomes (0,0); with 20 values the last
			// 3 are ignored. A null input throws NullPointerException at param.length, before any
			// field changes.
			System.arraycopy(param, 0, v, 0, Math.min(param.length, v.length));
			ptObjRange.nObjectType = v[0];
			ptObjRange.eEditing = v[1];
			ptObjRange.nObjectEditInfo = v[2];
			ptObjRange.nEditingAngle = v[3];
			ptObjRange.nMarkingRectCount = v[4];
			// Point.set updates the existing Point, so no objects are made per call; values come
			// in pairs, x at the odd index and y at the next even one, from index 5 to 16.
			ptObjRange.startPoint.set(v[5], v[6]);
			ptObjRange.endPoint.set(v[7], v[8]);
			ptObjRange.editingStartPoint.set(v[9], v[10]);
			ptObjRange.editingEndPoint.set(v[11], v[12]);
			ptObjRange.sObjectSize.set(v[13], v[14]);
			ptObjRange.startPointFromPage.set(v[15], v[16]);
			// Returning this lets a caller fill and read in one expression, as in
			// setValue(a).ptObjRange.
			return this;
		}

		/**
		 * setValue only updates the Point fields and never replaces them, so after construction
		 * they stay the same objects and are not null.
		 */
		public static class EDIT_OBJECT_RANGE
		{
			public Point editingEndPoint = new Point();
			public Point editingStartPoint = new Point();
			public int eEditing;
			public Point endPoint = new Point();
			public int nEditingAngle;
			public int nMarkingRectCount;
			public int nObjectEditInfo;
			public int nObjectType;
			public Point sObjectSize = new Point();
			public Point startPoint = new Point();
			public Point startPointFromPage = new Point();
		}
	}

	public static class FONT_INFO
	{
		public int nBColor;
		public int nFColor;
		public int nFontAtt;
		public int nFSize;
		public int nUColor;
		public int nUNum;
		public String szFontName;
	}

	public static class FRAME_DETECTION_AREA
	{
	}

	public static class GUIDES_INFO
	{
	}

	public static class GUI_BORDER_EVENT
	{
		public int nBorderLeftColor;
		public int nBorderMask;
		public int nBorderStyle;
		public int nBorderWidth;
		public int nCellColor;
	}

	public static class GUI_SHEET_ALL_CHART_EVENT
	{
		public boolean bExternData;
		public boolean bPlotVisOnly;
		public int nChartStyle;
		public int nLegend;
		public int nMainType;
		public int nSeriesIn;
		public int nSubType;
		public String szTitle;
		public String szXAxis;
		public String szYAxis;
		/**
		 * Created with the structure, so writes through tRange need no null check; it is a
		 * separate RANGE from the one getRange returns.
		 */
		public RANGE tRange = new RANGE();
	}

	public static class GUI_SHEET_CHART_AXESINFO_EVENT
	{
		/**
		 * Each array in this structure has exactly two slots, so valid indexes are 0 and 1; index
		 * 2 throws ArrayIndexOutOfBoundsException.
		 */
		public char[] bAxesInfo = new char[2];
		public char[] bExistAxes = new char[2];
		public char[] bScaleInfo = new char[2];
		public double[] dLogBase = new double[2];
		public int[] nAlignment = new int[2];
		public int nChart;
		public int[] nUnitIndex = new int[2];
	}

	public static class GUI_SHEET_CHART_DATALABELINFO_EVENT
	{
		public int bEnableNumFmt;
		public int nChart;
		public int nDecPlaces;
		public int nFlag;
		public int nLabelPos;
		public int nNegativeType;
	}

	public static class GUI_SHEET_CHART_EVENT
	{
	}

	public static class GUI_SHEET_CHART_STYLEINFO_EVENT
	{
		public int nCharteffect;
	}

	public static class GUI_SHEET_CHART_TITLEINFO_EVENT
	{
		public boolean bPlotVisOnly;
		public boolean bShowChartBorder;
		public boolean bShowPlotBorder;
		public boolean bShowTitle;
		public int nChart;
		public int nChartStyle;
	}

	public static class HYPERLINK_INFO
	{
		public int bAutoHyper;
		public int bUse;
		public String szHyperLink;
		public String szHyperText;
	}

	public static class HeaderFooterOption
	{
		/**
		 * Two booleans, while the link and page settings beside them are int, so the int fields
		 * can't be used directly as conditions.
		 */
		public boolean a_diffFirstPage;
		public boolean a_diffOddEvenPages;
		public int a_linkToPrevFooter;
		public int a_linkToPrevHeader;
		public int a_nTargetPageNum;
	}

	public static class INVALID_DRAW_INFO
	{
	}

	public static class MEMO_CMD_DATA
	{
		public boolean bShow;
		public int nMemoId;
		public String strMemo;

		/**
		 * Resets each field to the value a new instance has (false, 0, null), so the one shared
		 * instance drops the previous memo before reuse.
		 */
		public void clear()
		{
			bShow = false;
			nMemoId = 0;
			strMemo = null;
		}
	}

	public static class PAGE_DISPLAY_INFO
	{
		public int nPageFooterBoundaryHeight;
		public int nPageHeaderBoundaryHeight;
		public int nPageHeight;
		public int nPageNum;
		public int nPageWidth;
		public int nScreenPagePosX;
		public int nScreenPagePosY;

		/**
		 * Zeroes all seven fields, matching a new instance; nPageNum becomes 0, so isValidInfo
		 * then returns false.
		 */
		public void clear()
		{
			nPageNum = 0;
			nPageWidth = 0;
			nPageHeight = 0;
			nScreenPagePosX = 0;
			nScreenPagePosY = 0;
			nPageHeaderBoundaryHeight = 0;
			nPageFooterBoundaryHeight = 0;
		}

		// pages are numbered from 1; a cleared entry has page 0
		public boolean isValidInfo()
		{
			return nPageNum > 0;
		}
	}

	public static class PAPER_INFO
	{
		public int a_bAllPage;
		public int a_Bottom;
		public int a_Column;
		public int a_Left;
		public int a_MarginType;
		public int a_OrientationType;
		public int a_Right;
		public int a_SizeType;
		public int a_Top;
	}

	public static class PDF_ANNOT_ITEM
	{
		public int AnnotItem;
		public int nIndex;
		public int nPageNum;
		public int nStyle;
		public int nSubType;
		/**
		 * A long, unlike the int fields beside it; storing it into an int needs a cast that keeps
		 * only the low 32 bits.
		 */
		public long nTime;
		public int nType;
		public String pText;
		/**
		 * Four floats, fixed in size at creation; the order of the edges in it is set by whoever
		 * fills it.
		 */
		public float[] rect = new float[4];
	}

	public static class PDF_BOOKMARK_LIST_ITEM
	{
		public int BookmarkType;
		/**
		 * Three floats, fixed in size at creation.
		 */
		public float[] color = new float[3];
		public int font_style;
		public boolean HasKids;
		public long item;
		public int nTitleLen;
		public int nURLLen;
		public String szTitle;
		public String szURL;
	}

	public static class PROPERTIES
	{
		public int byPageEdgeWidth;
		public int dwBgColor;
		public int dwEdgeColor;
		public int dwOutlineColor;
		public int nMakeThumbnailPages;
	}

	public static class RANGE
	{
		public int nCol1;
		public int nCol2;
		public int nLeft;
		public int nRow1;
		public int nRow2;
	}

	public static class RULERBAR_PAGE_INFO
	{
		public int nPageLeftLogical;
		public int nPageRightLogical;
		public int nPageRightPos;
		public int nReturn;
		public int nTextLeftPos;
		public int nTextRightPos;
	}

	public static class SCREEN_INFO
	{
	}

	public static class SCROLLINFO_EDITOR
	{
		/**
		 * X position and width are float while Y position and height are int, so arithmetic that
		 * mixes them yields float, and assigning the result back to an int field needs a cast.
		 */
		public float nCurPosX;
		public int nCurPosY;
		public int nHeight;
		public float nWidth;
	}

	public static class SECTION_INFO
	{
		public boolean bSectionEvenPage;
		public boolean bSectionFirstPage;
		public boolean bSectionOddPage;
		public int nSectionNum;
		public int nTargetPageNum;
		public int nTotalSectionNum;
	}

	public static class SET_PARAATT_INFO
	{
		public int FirstLineValue;
		public int nHAlign;
		public int nLeftMarginValue;
		public int nLineSpace;
		public int nLineSpaceValue;
		public int nRightMarginValue;
		public int ParaBottomValue;
		public int ParaTopValue;
	}

	public static class SHAPE_3D_FORMAT
	{
		public int nBackDepth;
		public int nBevelBottomHeight;
		public int nBevelBottomType;
		public int nBevelBottomWidth;
		/**
		 * The top bevel height and width are float but the bottom ones are int, so copying a top
		 * value to the bottom needs a cast that drops the fraction.
		 */
		public float nBevelTopHeight;
		public int nBevelTopType;
		public float nBevelTopWidth;
		/**
		 * These colors are long, while most color fields in this class, such as SHAPE_GLOW.nColor,
		 * are int.
		 */
		public long nContourColor;
		public int nContourSize;
		public long nDepthColor;
		public int nSurfaceAngle;
		public int nSurfaceLight;
		public int nSurfaceMaterial;
	}

	public static class SHAPE_3D_ROTATION
	{
		public int n3DCameraType;
		public int nObjectPos;
		public int nPerspectiveAngle;
		public int nPreset;
		public float nXRotation;
		public float nYRotation;
		public float nZRotation;
	}

	public static class SHAPE_ARTISTIC_EFFECT
	{
	}

	public static class SHAPE_CROPPING
	{
		public int nCropSelector;
		public int nShape;
	}

	public static class SHAPE_EFFECT
	{
	}

	public static class SHAPE_FILL
	{
		public int nFillSelector;
		public int nGradientDirection;
		public int nGradientType;
		public int nPictureTransparency;
		public int nSolidColor;
		public int nSolidTransparency;
		/**
		 * Created with the fill structure, so it is not null from construction.
		 */
		public PICTURE_TEXTURE_DETAIL stPictureTextureDetail = new PICTURE_TEXTURE_DETAIL();

		public static class PICTURE_TEXTURE_DETAIL
		{
			public int nPictureTextureSelector;
			public int nPictureTextureType;
		}
	}

	public static class SHAPE_GLOW
	{
		public int nColor;
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}

	public static class SHAPE_LINE_COLOR
	{
		public int nGradientDirection;
		public int nGradientPresetColors;
		public int nGradientStopNumbers;
		public int nGradientType;
		public int nLineColorSelector;
		public int nSolidColor;
		public int nSolidTransparency;
	}

	public static class SHAPE_LINE_STYLE
	{
		public int nCapType;
		public int nCompoundType;
		public int nDashType;
		public int nJoinType;
		public int nWidth;
		/**
		 * Arrow settings are a separate object created with the line style, so a field-by-field
		 * copy of SHAPE_LINE_STYLE must copy stArrow's four ints too, or the copy shares the
		 * arrow.
		 */
		public ARROW stArrow = new ARROW();

		public static class ARROW
		{
			public int nBeginSize;
			public int nBeginType;
			public int nEndSize;
			public int nEndType;
		}
	}

	public static class SHAPE_LOCATION
	{
	}

	public static class SHAPE_PICTURE_COLOR
	{
	}

	public static class SHAPE_PICTURE_CORRECTION
	{
		public float nBrightness;
		public float nContrast;
		public int nSoftenSharpen;
	}

	public static class SHAPE_QUICK_STYLE
	{
		public int nLinePreset;
		public int nPicturePreset;
		public int nQuickStyleFrameType;
		public int nShapePreset;
	}

	public static class SHAPE_REFLECTION
	{
		public float nBlur;
		public float nDistance;
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}

	public static class SHAPE_SHADOW
	{
		public float nAngle;
		public float nBlur;
		/**
		 * A long, like the colors of SHAPE_3D_FORMAT, unlike the int nColor of SHAPE_GLOW.
		 */
		public long nColor;
		public float nDistance;
		public int nPreset;
		public float nSize;
		public int nTransparency;
	}

	public static class SHAPE_SIZE
	{
		public boolean bFlip;
		public boolean bMirror;
		public int nHeight;
		public int nRotation;
		public int nWidth;
	}

	public static class SHAPE_SOFTEDGE
	{
		public int nPreset;
		public int nSize;
	}

	public static class SHAPE_TEXTBOX
	{
	}

	public static class SHEET_CELL_INFO
	{
		/**
		 * Two separate RANGE instances, so changing the selected range leaves the active range as
		 * it was.
		 */
		public RANGE tActiveRange = new RANGE();
		public RANGE tSelectedRange = new RANGE();
	}

	public static class SHEET_CF_INFO
	{
	}

	public static class SHEET_FORMAT_INFO
	{
		public int bBold;
		public int bDoubleUnderLine;
		public int bItalic;
		/**
		 * A byte, so it holds only -128 to 127.
		 */
		public byte bSeparate;
		public int bStrikeout;
		public int bSubScript;
		public int bSuperScript;
		public int bUnderLine;
		/**
		 * A boolean, while the other b-prefixed fields here are int, so a comparison of it against
		 * 0 does not compile.
		 */
		public boolean bWrap;
		public int dwFontColor;
		public int dwFontMask;
		public int nFontSize;
		public String szFontName;
		public int wAccounting;
		public int wCurrency;
		public int wDate;
		public int wDecimalPlaces;
		public int wFormat;
		public int wFraction;
		public int wHorizontalAlignment;
		public int wNegative;
		public int wTime;
		public int wVerticalAlignment;
	}

	public static class SHEET_HYPERLINK_INFO
	{
		public int nType;
		public String szHyperLink;
	}

	public static class SHEET_INFO
	{
		public int bArabic;
	}

	public static class SLIDE_ANIMATION_INFO
	{
		public int nAnimationType;
		public int nDelay;
		public int nDirectionType;
		public int nDuration;
		public int nFrameID;
		public int nFrameType;
		public int nIndex;
		public int nMoveIndex;
		public int nOrder;
		public int nPageNum;
		public int nPresetType;
		public int nShapesType;
		public int nSpokesType;
		public int nTriggerType;
		public int nVanishingPointType;
	}

	public static class SLIDE_TRANSITION_INFO
	{
		public int bAdvClick;
		public int bAdvTime;
		public int nAdvTime;
		public int nDuration;
		public int nEffectType;
		public int nOptionType;
	}

	public static class SUMMARY_DATA
	{
		public int nPage;
		public int nWords;
		public String szAuthor;
		public String szModifiedBy;
		public String szTitle;
	}

	public static class TABLE_GUIDES
	{
		/**
		 * For both the column and the row guide, top and bottom are float while left and right are
		 * int.
		 */
		public float a_col_bottom;
		public int a_col_left;
		public int a_col_right;
		public float a_col_top;
		public float a_row_bottom;
		public int a_row_left;
		public int a_row_right;
		public float a_row_top;
	}

	public static class TABLE_STYLE_INFO
	{
		public int nStyleID;
		public int nStyleOption;
	}

	public static class TOUCH_INFO
	{
	}

	// how many pages IGetPageDisplayInfo can describe at once
	private static final int PAGE_DISPLAY_INFO_COUNT = 10;

	private SLIDE_ANIMATION_INFO mAnimationInfo = new SLIDE_ANIMATION_INFO();
	private BOOKMARK_LABEL mBookmarkLabel = new BOOKMARK_LABEL();
	private BULLET_TYPE mBulletType = new BULLET_TYPE();
	private BWP_CHART mBwpChart = new BWP_CHART();
	private BWP_GRAP_ATTR_INFO mBwpGrapAttrInfo = new BWP_GRAP_ATTR_INFO();
	private BWP_OP_INFO mBwpOpInfo = new BWP_OP_INFO();
	private BWP_SPLITCELL_MAXNUM mBwpSplitCellMaxNum = new BWP_SPLITCELL_MAXNUM();
	private CARET_INFO mCaretInfoEvent = new CARET_INFO();
	private CARET_POS mCaretPos = new CARET_POS();
	private CELL_PROPERTY mCellProperty = new CELL_PROPERTY();
	private CONFIG_INFO mConfigInfo = new CONFIG_INFO();
	private DRAW_CELLLINE mDrawCellLine = new DRAW_CELLLINE();
	private DUALVIEW_POS mDualViewPos = new DUALVIEW_POS();
	private EDITOR_OBJECT_POINTARRAY mEditorObjectPointArray = new EDITOR_OBJECT_POINTARRAY();
	private CHART_FONTDATA mFontData = new CHART_FONTDATA();
	private FRAME_DETECTION_AREA mFrameDetectionArea = new FRAME_DETECTION_AREA();
	private GUI_BORDER_EVENT mGuiBorderEvent = new GUI_BORDER_EVENT();
	private GUIDES_INFO mGuides = new GUIDES_INFO();
	private FONT_INFO mGuiFontEvent = new FONT_INFO();
	private SET_PARAATT_INFO mGuiSetParaAttEvent = new SET_PARAATT_INFO();
	private GUI_SHEET_ALL_CHART_EVENT mGuiSheetAllChartEvent = new GUI_SHEET_ALL_CHART_EVENT();
	private GUI_SHEET_CHART_AXESINFO_EVENT mGuiSheetChartAxesInfoEvent = new GUI_SHEET_CHART_AXESINFO_EVENT();
	private GUI_SHEET_CHART_DATALABELINFO_EVENT mGuiSheetChartDataLabelInfoEvent = new GUI_SHEET_CHART_DATALABELINFO_EVENT();
	private GUI_SHEET_CHART_EVENT mGuiSheetChartEvent = new GUI_SHEET_CHART_EVENT();
	private GUI_SHEET_CHART_STYLEINFO_EVENT mGuiSheetChartStyleInfoEvent = new GUI_SHEET_CHART_STYLEINFO_EVENT();
	private GUI_SHEET_CHART_TITLEINFO_EVENT mGuiSheetChartTitleInfoEvent = new GUI_SHEET_CHART_TITLEINFO_EVENT();
	private HeaderFooterOption mHeaderFooterOption = new HeaderFooterOption();
	private HYPERLINK_INFO mHyperLinkInfo = new HYPERLINK_INFO();
	private INVALID_DRAW_INFO mInvalidDrawInfo = new INVALID_DRAW_INFO();
	/**
	 * Fixed in size at construction. getPageDisplayInfo returns this array itself, so storing into
	 * it changes the entries EV holds.
	 */
	private PAGE_DISPLAY_INFO[] mPageDisplayInfo = new PAGE_DISPLAY_INFO[PAGE_DISPLAY_INFO_COUNT];
	private PAPER_INFO mPaperInfo = new PAPER_INFO();
	private PDF_ANNOT_ITEM mPdfAnnotationListItem = new PDF_ANNOT_ITEM();
	private PDF_BOOKMARK_LIST_ITEM mPdfBookmarkListItem = new PDF_BOOKMARK_LIST_ITEM();
	private PROPERTIES mProperties = new PROPERTIES();
	private RANGE mRange = new RANGE();
	private RULERBAR_PAGE_INFO mRulerbarPgInfo = new RULERBAR_PAGE_INFO();
	private SCREEN_INFO mScreenInfo = new SCREEN_INFO();
	private SCROLLINFO_EDITOR mScrollInfoEditor = new SCROLLINFO_EDITOR();
	private SECTION_INFO mSectionInfo = new SECTION_INFO();
	private SHAPE_3D_FORMAT mShape3DFormatInfo = new SHAPE_3D_FORMAT();
	private SHAPE_3D_ROTATION mShape3DRotationInfo = new SHAPE_3D_ROTATION();
	private SHAPE_ARTISTIC_EFFECT mShapeArtisticEffectInfo = new SHAPE_ARTISTIC_EFFECT();
	private SHAPE_CROPPING mShapeCroppingInfo = new SHAPE_CROPPING();
	private SHAPE_EFFECT mShapeEffect = new SHAPE_EFFECT();
	private SHAPE_FILL mShapeFillInfo = new SHAPE_FILL();
	private SHAPE_GLOW mShapeGlowInfo = new SHAPE_GLOW();
	private SHAPE_LINE_COLOR mShapeLineColorInfo = new SHAPE_LINE_COLOR();
	private SHAPE_LINE_STYLE mShapeLineStyleInfo = new SHAPE_LINE_STYLE();
	private SHAPE_LOCATION mShapeLocationInfo = new SHAPE_LOCATION();
	private SHAPE_PICTURE_COLOR mShapePictureColorInfo = new SHAPE_PICTURE_COLOR();
	private SHAPE_PICTURE_CORRECTION mShapePictureCorrectionInfo = new SHAPE_PICTURE_CORRECTION();
	private SHAPE_QUICK_STYLE mShapeQuickStyleInfo = new SHAPE_QUICK_STYLE();
	private SHAPE_REFLECTION mShapeReflectionInfo = new SHAPE_REFLECTION();
	private SHAPE_SHADOW mShapeShadowInfo = new SHAPE_SHADOW();
	private SHAPE_SIZE mShapeSizeInfo = new SHAPE_SIZE();
	private SHAPE_SOFTEDGE mShapeSoftEdgeInfo = new SHAPE_SOFTEDGE();
	private SHAPE_TEXTBOX mShapeTextboxInfo = new SHAPE_TEXTBOX();
	private SHEET_CELL_INFO mSheetCellInfo = new SHEET_CELL_INFO();
	private SHEET_CF_INFO mSheetCFInfo = new SHEET_CF_INFO();
	private SHEET_FORMAT_INFO mSheetFormatInfo = new SHEET_FORMAT_INFO();
	private SHEET_HYPERLINK_INFO mSheetHyperLinkInfo = new SHEET_HYPERLINK_INFO();
	private SHEET_INFO mSheetInfo = new SHEET_INFO();
	private SUMMARY_DATA mSummaryData = new SUMMARY_DATA();
	private TABLE_GUIDES mTableGuides = new TABLE_GUIDES();
	private TABLE_STYLE_INFO mTableStyleInfo = new TABLE_STYLE_INFO();
	private SLIDE_TRANSITION_INFO mTransitionInfo = new SLIDE_TRANSITION_INFO();

	/**
	 * A new object array has null slots; the loop gives each slot its own PAGE_DISPLAY_INFO, so
	 * all ten entries start with page 0 and isValidInfo false.
	 */
	public EV()
	{
		for (int i = 0; i < mPageDisplayInfo.length; i++)
			mPageDisplayInfo[i] = new PAGE_DISPLAY_INFO();
	}

	/**
	 * Each getter returns the field itself, never a copy: two calls give the same object, and a
	 * caller that keeps it sees later writes made by anyone.
	 */
	public SLIDE_ANIMATION_INFO getAnimationInfo() { return mAnimationInfo; }
	public BOOKMARK_LABEL getBookmarkLabel() { return mBookmarkLabel; }
	public BULLET_TYPE getBulletType() { return mBulletType; }
	public BWP_CHART getBwpChart() { return mBwpChart; }
	public BWP_GRAP_ATTR_INFO getBwpGrapAttrInfo() { return mBwpGrapAttrInfo; }
	public BWP_OP_INFO getBwpOpInfo() { return mBwpOpInfo; }
	public BWP_SPLITCELL_MAXNUM getBwpSplitCellMaxNum() { return mBwpSplitCellMaxNum; }
	public CARET_INFO getCaretInfoEvent() { return mCaretInfoEvent; }
	public CARET_POS getCaretPos() { return mCaretPos; }
	public CELL_PROPERTY getCellProperty() { return mCellProperty; }
	public CONFIG_INFO getConfigInfo() { return mConfigInfo; }
	public DRAW_CELLLINE getDrawCellLine() { return mDrawCellLine; }
	public DUALVIEW_POS getDualViewPos() { return mDualViewPos; }
	public EDITOR_OBJECT_POINTARRAY getEditorObjectPointArray() { return mEditorObjectPointArray; }
	public CHART_FONTDATA getFontData() { return mFontData; }
	public FRAME_DETECTION_AREA getFrameDetectionArea() { return mFrameDetectionArea; }
	public GUI_BORDER_EVENT getGuiBorderEvent() { return mGuiBorderEvent; }
	public GUIDES_INFO getGuides() { return mGuides; }
	public FONT_INFO getGuiFontEvent() { return mGuiFontEvent; }
	public SET_PARAATT_INFO getGuiSetParaAttEvent() { return mGuiSetParaAttEvent; }
	public GUI_SHEET_ALL_CHART_EVENT getGuiSheetAllChartEvent() { return mGuiSheetAllChartEvent; }
	public GUI_SHEET_CHART_AXESINFO_EVENT getGuiSheetChartAxesInfoEvent() { return mGuiSheetChartAxesInfoEvent; }
	public GUI_SHEET_CHART_DATALABELINFO_EVENT getGuiSheetChartDataLabelInfoEvent() { return mGuiSheetChartDataLabelInfoEvent; }
	public GUI_SHEET_CHART_EVENT getGuiSheetChartEvent() { return mGuiSheetChartEvent; }
	public GUI_SHEET_CHART_STYLEINFO_EVENT getGuiSheetChartStyleInfoEvent() { return mGuiSheetChartStyleInfoEvent; }
	public GUI_SHEET_CHART_TITLEINFO_EVENT getGuiSheetChartTitleInfoEvent() { return mGuiSheetChartTitleInfoEvent; }
	public HeaderFooterOption getHeaderFooterOption() { return mHeaderFooterOption; }
	public HYPERLINK_INFO getHyperLinkInfo() { return mHyperLinkInfo; }
	public INVALID_DRAW_INFO getInvalidDrawInfo() { return mInvalidDrawInfo; }
	/**
	 * Callers walk all ten entries and can use isValidInfo to skip the ones with page 0.
	 */
	public PAGE_DISPLAY_INFO[] getPageDisplayInfo() { return mPageDisplayInfo; }
	public PAPER_INFO getPaperInfo() { return mPaperInfo; }
	public PDF_ANNOT_ITEM getPdfAnnotationListItem() { return mPdfAnnotationListItem; }
	public PDF_BOOKMARK_LIST_ITEM getPdfBookmarkListItem() { return mPdfBookmarkListItem; }
	public PROPERTIES getProperties() { return mProperties; }
	public RANGE getRange() { return mRange; }
	public RULERBAR_PAGE_INFO getRulerbarPgInfo() { return mRulerbarPgInfo; }
	public SCREEN_INFO getScreenInfo() { return mScreenInfo; }
	public SCROLLINFO_EDITOR getScrollInfoEditor() { return mScrollInfoEditor; }
	public SECTION_INFO getSectionInfo() { return mSectionInfo; }
	public SHAPE_3D_FORMAT getShape3DFormatInfo() { return mShape3DFormatInfo; }
	public SHAPE_3D_ROTATION getShape3DRotationInfo() { return mShape3DRotationInfo; }
	public SHAPE_ARTISTIC_EFFECT getShapeArtisticEffectInfo() { return mShapeArtisticEffectInfo; }
	public SHAPE_CROPPING getShapeCroppingInfo() { return mShapeCroppingInfo; }
	public SHAPE_EFFECT getShapeEffect() { return mShapeEffect; }
	public SHAPE_FILL getShapeFillInfo() { return mShapeFillInfo; }
	public SHAPE_GLOW getShapeGlowInfo() { return mShapeGlowInfo; }
	public SHAPE_LINE_COLOR getShapeLineColorInfo() { return mShapeLineColorInfo; }
	public SHAPE_LINE_STYLE getShapeLineStyleInfo() { return mShapeLineStyleInfo; }
	public SHAPE_LOCATION getShapeLocationInfo() { return mShapeLocationInfo; }
	public SHAPE_PICTURE_COLOR getShapePictureColorInfo() { return mShapePictureColorInfo; }
	public SHAPE_PICTURE_CORRECTION getShapePictureCorrectionInfo() { return mShapePictureCorrectionInfo; }
	public SHAPE_QUICK_STYLE getShapeQuickStyleInfo() { return mShapeQuickStyleInfo; }
	public SHAPE_REFLECTION getShapeReflectionInfo() { return mShapeReflectionInfo; }
	public SHAPE_SHADOW getShapeShadowInfo() { return mShapeShadowInfo; }
	public SHAPE_SIZE getShapeSizeInfo() { return mShapeSizeInfo; }
	public SHAPE_SOFTEDGE getShapeSoftEdgeInfo() { return mShapeSoftEdgeInfo; }
	public SHAPE_TEXTBOX getShapeTextboxInfo() { return mShapeTextboxInfo; }
	public SHEET_CELL_INFO getSheetCellInfo() { return mSheetCellInfo; }
	public SHEET_CF_INFO getSheetCFInfo() { return mSheetCFInfo; }
	public SHEET_FORMAT_INFO getSheetFormatInfo() { return mSheetFormatInfo; }
	public SHEET_HYPERLINK_INFO getSheetHyperLinkInfo() { return mSheetHyperLinkInfo; }
	public SHEET_INFO getSheetInfo() { return mSheetInfo; }
	public SUMMARY_DATA getSummaryData() { return mSummaryData; }
	public TABLE_GUIDES getTableGuides() { return mTableGuides; }
	public TABLE_STYLE_INFO getTableStyleInfo() { return mTableStyleInfo; }
	public SLIDE_TRANSITION_INFO getTransitionInfo() { return mTransitionInfo; }

	/**
	 * A shallow copy: the copy refers to the same structure instances.
	 */
	@Override
	public EV clone()
	{
		try {
			// Object.clone copies each field reference, so the clone and this EV share every
			// structure and the page display array, and a change made through either shows in
			// both.
			return (EV) super.clone();
		} catch (CloneNotSupportedException e) {
			// EV implements Cloneable, so super.clone does not throw here; the catch only
			// satisfies the checked exception.
			throw new AssertionError(e);
		}
	}
}
