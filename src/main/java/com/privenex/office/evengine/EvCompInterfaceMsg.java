package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EV.*;
import com.privenex.office.evengine.EvListener.*;

class EvCompInterfaceMsg extends EvInterface
{	
	protected EvCompInterfaceMsg(String a_sPath) {
		super(a_sPath);
	}
	
	@Override
	void OnTimerStart()
	{
		// The timer is driven by the engine through these callbacks; see HandlerTask for the
		// posting loop.
		mHandler.setOperationTimer(true);
	}
	
	@Override
	void OnTimerStop()
	{
		mHandler.setOperationTimer(false);
	}
	
	@Override
	public void ISetHeapSize(final int a_nHeapSize)
	{
		// The base class records the size before the engine receives it.
		super.ISetHeapSize(a_nHeapSize);
		Native.ISetHeapSize(a_nHeapSize);
	}
	
	@Override
	public void ISetListener(final EvListener.ViewerListener DvL, final EvListener.EditorListener EvL,
			final EvListener.WordEditorListener EvWL, final EvListener.PptEditorListener EvPL,
			final EvListener.SheetEditorListener EvSL, final EvListener.PdfViewerListener EvPDFL)
	{
		Native.SetListener(DvL, EvL, EvWL, EvPL, EvSL, EvPDFL);
	}
	
	@Override
	protected void OnInitComplete(final int EEV_ERROR_CODE)
	{
		super.OnInitComplete(EEV_ERROR_CODE);
	}
	
	@Override
	public void IInitialize( final int a_nWidth, final int a_nHeight)
	{
		// The base class runs first; the engine then gets the size together with fixed setup
		// values.
		super.IInitialize(a_nWidth, a_nHeight);
		Native.IInitialize(a_nWidth, a_nHeight, 8, 1, 1, 16, 0, 0);
	}
	
	@Override	
	public void IFinalize()
	{
        // The native finalize runs only after initialization has been recorded, so calling this
        // before IInitialize or twice after a reset does nothing natively.
        if(isInit() == true){
        	Native.IFinalize();
        }
	}
	
	@Override	
	public void IOpen(final String a_sFilePath, final int a_nWidth, 
			final int a_nHeight, final int  EEV_FILE_LOAD_TYPE,
			final int a_nLocale, final int bLandScape, final String a_sTempPath, final String a_sBookMarkPath)
	{
		// The file is listed before the engine opens it. A failed open still leaves the entry
		// until DeleteOpenedFileList removes it.
		AddOpendFileList(a_sFilePath,a_sTempPath);
		// The six zero arguments between the load type and the locale are fixed for every open
		// made through this class.
		Native.IOpen(a_sFilePath, a_nWidth, a_nHeight,  EEV_FILE_LOAD_TYPE, 0, 0,
				0, 0, 0, 0,
				a_nLocale, bLandScape, a_sTempPath, a_sBookMarkPath
        );
	}
	
	@Override	
	public void IOpenEx(final String a_sFilePath, final String a_sPassword, final String a_sTempPath)
	{
		// The temp path is kept only in the bundle; the native open here receives just the file
		// path and password.
		AddOpendFileList(a_sFilePath, a_sTempPath);
		Native.IOpenEx(a_sFilePath,a_sPassword);
	}

	/**
	 * The engine is closed first, then the timer is stopped, then the base class closes. No tick
	 * is left queued once this returns.
	 */
	@Override	
	public void IClose()
	{
		Native.IClose();
		mHandler.setOperationTimer(false);
		super.IClose();
	}
	
	@Override	
	public void ISetFrameDetectionArea(final EV.FRAME_DETECTION_AREA frameDetectionArea)
	{
		Native.ISetFrameDetectionArea(frameDetectionArea);
	}

	@Override	
	public FRAME_DETECTION_AREA IGetFrameDetectionArea()
	{
		// Native getters like this one fill a shared object owned by Ev and return that same
		// instance. Each later call overwrites it, so callers that keep the result must copy it.
		Native.IGetFrameDetectionArea(Ev.getFrameDetectionArea());
		return Ev.getFrameDetectionArea();
	}
	
	@Override	
	public void IMovePage(final int EEV_MOVE_TYPE, final int a_nPage)
	{
		Native.IMovePage( EEV_MOVE_TYPE,  a_nPage);
	}
	
	@Override	
	public void IZoomInOut(final int a_bI, final int EEV_KEY_TYPE)
	{
		Native.IZoomInOut(a_bI,  EEV_KEY_TYPE);
	}
	
	@Override	
	public void IFlick(final int a_nVelocityX, final int a_nVelocityY)
	{
		Native.IFlick(a_nVelocityX, a_nVelocityY);
	}
	
	// last zoom request, packed as keyType * 10000000 + zoomType * 1000000 + scale
	private int m_BackupZoom = 0;
	/**
	 * The listener is only stored here; this class never calls it.
	 */
	public OnZoomChangeListener m_oZoomChangedListener = null;
	@Override
	public void ISetZoom(final int  EEV_ZOOM_TYPE,final int a_nScale,
			final int a_nSx,final int a_nSy,final int a_nEx, final int a_nEy,
			final int  EEV_KEY_TYPE , final int a_bStep,
			final int a_bHaveZoomCenter, final int a_nZoomCenterX, final int a_nZoomCenterY)
	{
		// m_BackupZoom packs the last zoom request sent to the engine. For key type 1, zoom type 0
		// and scale 1500 it holds 10001500, which unpacks to keytype 1, zoomtype 0 and scale 1500.
		// The packing round-trips only while the scale is below 1000000 and the zoom type is below
		// 10. The key type must be at most 214 to stay within int range.
		final int keytype = m_BackupZoom / 10000000; 
		final int zoomtype = (m_BackupZoom / 1000000) % 10;
		final int scale = m_BackupZoom % 1000000;
		
		// skip a repeated key type 1 / zoom type 0 request whose scale barely differs from the last one
		if(1 == keytype && EEV_KEY_TYPE == keytype && zoomtype == 0 && EEV_ZOOM_TYPE == zoomtype &&
				Math.abs(scale - a_nScale) < (a_nScale/100 + 20)){
			// A dropped request does not update m_BackupZoom, so later requests are always
			// compared with the last scale actually sent. Small steps in a row therefore add up
			// until one exceeds the tolerance.
			return;
		}
		Native.ISetZoom(EEV_ZOOM_TYPE, a_nScale, a_nSx, a_nSy, a_nEx, a_nEy, EEV_KEY_TYPE, a_bStep, a_bHaveZoomCenter, a_nZoomCenterX, a_nZoomCenterY);
		
		// The packing is stored only after the native call, so it always describes what the engine
		// last received. Before any zoom, m_BackupZoom is 0, which unpacks to key type 0, so the
		// first request is never skipped.
		m_BackupZoom = 10000000 * EEV_KEY_TYPE + 1000000 * EEV_ZOOM_TYPE + a_nScale;
	}
	@Override
	public void setOnZoomChangeListener(OnZoomChangeListener oListener){
		m_oZoomChangedListener = oListener;
	}

	@Override	
	public void IScroll(final int  EEV_SCROLL_COMMAND_TYPE,final int  EEV_SCROLL_FACTOR_TYPE,
			final int a_nOffsetX,final int a_nOffsetY,
			final int  EEV_KEY_TYPE
			)
	{
		Native.IScroll(EEV_SCROLL_COMMAND_TYPE, EEV_SCROLL_FACTOR_TYPE, a_nOffsetX, a_nOffsetY, EEV_KEY_TYPE);
	}
	
	@Override	
	public void IRotatePage(final int  EEV_ROTATE_TYPE, final int a_nAngle)
	{
		Native.IRotatePage(EEV_ROTATE_TYPE, a_nAngle);
	}
	
	@Override	
	public void IRotateFrame(final int a_nAngle)
	{
		Native.IRotateFrame(a_nAngle);
	}
	
	@Override	
	public void IReDraw()
	{
		Native.IReDraw(); 
	}
	
	@Override	
	public void ISetViewMode(final int EEV_VIEWMODE_TYPE){
		Native.ISetViewMode(EEV_VIEWMODE_TYPE);
	}
	
	
	@Override	
	public void IChangeDisplay(final int EEV_DISPLAY_MODE_TYPE)
	{
	}
	
	@Override	
	public void IChangeScreen(final int bLandScape, final int a_nWidth, final int a_nHeight)
	{
		// The two trailing engine arguments are always 0 here.
		Native.IChangeScreen(bLandScape, a_nWidth, a_nHeight, 0, 0);
	}
	
	@Override	
	public void IPivotScreen(final int bLandScape,final int a_nWidth, final int a_nHeight)
	{
		Native.IPivotScreen(bLandScape, a_nWidth, a_nHeight);
	}
	
	@Override	
	public void IScreenCaptureModeOnOff(final int a_bOn)
	{
	}


	@Override	
	public void ISetPageMap(
			final int  EEV_PAGEMAP_COMMAND_TYPE,final int a_bDrawContents,
			final int  EEV_PAGEMAP_POSITION_TYPE,final int a_bGenerateDrawEvt ,
			final int a_nRowMargin,final int a_nColMargin
			)
	{
		Native.ISetPageMap(EEV_PAGEMAP_COMMAND_TYPE, a_bDrawContents, EEV_PAGEMAP_POSITION_TYPE, a_bGenerateDrawEvt,
				a_nRowMargin, a_nColMargin);
	}
	
	@Override	
	public void IThumbnail(final int  EEV_THUMBNAIL_MODE_TYPE, final int a_nPages, final int a_nWidth,final int a_nHeight,final int a_nStartPage)
	{
		Native.IThumbnail(EEV_THUMBNAIL_MODE_TYPE, a_nPages,  a_nWidth,  a_nHeight,  a_nStartPage);
	}
	
	@Override	
	public void IGetPageThumbnail(final int a_nSaveMode,final int a_nPageNum,final int a_nWidth,final int a_nHeight,final String a_sOutputPath)
	{
		Native.IGetPageThumbnail(a_nSaveMode, a_nPageNum,  a_nWidth,  a_nHeight,  a_sOutputPath);
	}
	
	@Override	
	public void IBookMarkOnOff(final int a_bOn)
	{
		Native.IBookMarkOnOff(a_bOn);
	}
	
	@Override	
	public void ISaveBookMark()
	{
		Native.ISaveBookMark();
	}
	
	@Override	
	public void IApplyBookMark()
	{
		Native.IApplyBookMark();
	}
	
	@Override	
	public void IRemoveBookMark(final String a_sFilePath)
	{
		Native.IRemoveBookMark(a_sFilePath);
	}
	
	@Override	
	public void IRemoveAllBookMark()
	{
		Native.IRemoveAllBookMark();
	}
	
	@Override	
	public void IHyperLink(final int  EEV_HYPERLIK_MODE, final int a_nXPos, final int a_nYPos)
	{
		Native.IHyperLink(EEV_HYPERLIK_MODE,  a_nXPos,  a_nYPos);
	}
	
	@Override	
	public void IHyperLinkEnd()
	{
		Native.IHyperLinkEnd();
	}
	
	@Override	
	public void ISearchStart(final String a_sFind, final int a_bMatchWord, final int a_bCase, final int a_bDirUp,final int a_bFixedZoom)
	{
		Native.ISearchStart(a_sFind,  a_bMatchWord,  a_bCase,  a_bDirUp, a_bFixedZoom);
	}
	
	@Override	
	public void ISearchStop()
	{
		Native.ISearchStop();
	}
	
	@Override	
	public void IFindWordStart(final int a_nXpos, final int a_nYpos)
	{
		Native.IFindWordStart(a_nXpos,  a_nYpos);
	}
	
	@Override	
	public void IFindWordNext(final int a_bDirUp)
	{
		Native.IFindWordNext(a_bDirUp);
	}
	
	@Override	
	public void IFindWordNextByPos(final int a_nXpos, final int a_nYpos)
	{
		Native.IFindWordNextByPos( a_nXpos, a_nYpos );
	}
	
	@Override	
	public void IFindWordStop()
	{
		Native.IFindWordStop();
	}
	
	@Override	
	public void IMemo(final int  EEV_MEMO_TYPE, final String a_sText, final int a_nSelIndex,final int a_nXPos,final int a_nYPos,final int a_nIconW,final int a_nIconH)
	{
	}

	
	@Override	
	public void ITextPlay(final int  EEV_TEXTPLAY_TYPE, final int a_bAction, final int a_nSYPos, final int a_nEYPos)
	{		
	}
	
	@Override	
	public void IPrint(final int  EEV_PRIT_PAPER_TYPE, final int a_nStartPage, final int a_nEndPage, final String a_sFilePath)
	{		
	}
	
	@Override	
	public void IThreadSuspend(final int a_bSuspend)
	{
		// The field is written before the native call so that the timer loop sees the new state on
		// its next tick.
		mbSuspend = a_bSuspend;
		Native.IThreadSuspend(a_bSuspend);
		if(a_bSuspend == 0 && mHandler.mbAlive){
			mHandler.sendEmptyMessage(HandlerTask.RUNTIMER);
		}
	}
	
	@Override	
	public void ICancel()
	{
		Native.ICancel();
	}
	
	@Override	
	public CONFIG_INFO IGetConfig()
	{
		// Unlike most getters, this returns the cached Ev object without querying the engine.
		return Ev.getConfigInfo();
	}
	
	@Override	
	public PROPERTIES IGetProperties()
	{
		Native.IGetProperties(Ev.getProperties());
		return Ev.getProperties();
	}
	
	@Override	
	public void ISetProperties(final PROPERTIES a_Properties)
	{
		Native.ISetProperties(a_Properties);
	}

	
	
	@Override	
	public void IChangeViewMode(final int EEV_VIEW_MODE, final int nWidth, final int nHeight, final int bCanSelection, final int bFixedHeader, final int bDraw)
	{
		Native.IChangeViewMode(EEV_VIEW_MODE, nWidth, nHeight, bCanSelection, bFixedHeader, bDraw);
	}

	@Override	
	public void INewDocument(final String a_sFilePath, final int a_nWidth, final int a_nHeight, final int a_eLoadType, final int a_eNewTemplatePPT, final int a_nLocale, final int bLandScape, final String a_sTempPath, final String a_sBookMarkPath)
	{
		Native.INewDocument(a_sFilePath, a_nWidth, a_nHeight, a_eLoadType, a_eNewTemplatePPT, a_nLocale, bLandScape, a_sTempPath, a_sBookMarkPath);
	}
	
	@Override	
	public void ISaveDocument(final String a_pszFilePath)
	{
		CMLog.d("EvCompinterface", "ISaveDocument = " + a_pszFilePath );
		// A regular save passes false; ITempSaveDocument is the same call with true.
		Native.ISaveDocument(a_pszFilePath,false);
	}
	
	@Override	
	public void ITempSaveDocument(final String a_pszFilePath)
	{
		CMLog.d("EvCompinterface", "ISaveDocument = " + a_pszFilePath );
		Native.ISaveDocument(a_pszFilePath,true);
	}	
	
	@Override
	public void IExportPDF(String a_pszFilePath, final int a_nCount, int[] a_nPageArray) {
		CMLog.d("EvCompinterface", "IExportPDF = , " + a_pszFilePath );
		Native.IExportPDF(a_pszFilePath, a_nCount, a_nPageArray);		
	}
	
	@Override	
	public void IEditDocument(final int EEV_EDIT_DOCUMENT ,final  int nDataType,final String data)
	{
		Native.IEditDocument(EEV_EDIT_DOCUMENT, nDataType, data);
	}
	
	@Override	
	public void ISetFontAttribute(final String a_pszFont, final int a_nFSize, final int a_nUNum, final int a_nMaskAtt,
			final int a_nFontAtt, final int a_nFColor, final int a_nBColor, final int a_nUColor, final int a_nWidth, final int a_nHeight, final boolean aUndo)
	{
		Native.ISetFontAttribute(a_pszFont, a_nFSize, a_nUNum, a_nMaskAtt, a_nFontAtt, a_nFColor, a_nBColor, a_nUColor, a_nWidth, a_nHeight, aUndo);
	}
	
	@Override	
	public void  ISetObjectAttribute(final int aObjMastAtt,final int aFillColor,final int aGradient,final int aBorderColor,final int aBorderThick,final int aBorderStyle,final int aWidth,final int aHeight,final int aArrowType,final int aRate, final boolean aUndo)
	{
		Native.ISetObjectAttribute(aObjMastAtt, aFillColor, aGradient, aBorderColor, aBorderThick, aBorderStyle, aWidth, aHeight, aArrowType, aRate, aUndo);
	}
	
	@Override	
	public void ICreateTable(final int a_nRow, final int a_nCol, final int a_nColor, final int a_nStyleNum)
	{
		Native.ICreateTable(a_nRow, a_nCol,a_nColor, a_nStyleNum);
	}
	
	@Override	
	public void IRedoUndo(final int  EEV_REDO_UNDO)
	{				
		Native.IRedoUndo(EEV_REDO_UNDO);
	}
	
	@Override	
	public int IGetTopUndoDataInfo()
	{				
		return Native.IGetTopUndoDataInfo();
	}
	
	@Override	
	public int IGetTopRedoDataInfo()
	{				
		return Native.IGetTopRedoDataInfo();
	}
	
	@Override	
	public void IInputChar(final int a_wCode)
	{
		Native.IInputChar(a_wCode);
	}
	
	@Override	
	public void ICaretMove(final int  EEV_CARET_MOVE, final int a_eFunctionKey)
	{
		Native.ICaretMove(EEV_CARET_MOVE, a_eFunctionKey);
	}
	
	@Override	
	public void ICaretShow(final int a_bCaret)
	{
		Native.ICaretShow(a_bCaret);
	}
	
	@Override	
	public CARET_POS IGetCaretPos()
	{
		Native.IGetCaretPos(Ev.getCaretPos());
		return Ev.getCaretPos();
	}
	
	@Override	
	public void ICaretMark(final int  EEV_CARET_MARK, final int nSelectMode)
	{
		Native.ICaretMark(EEV_CARET_MARK, nSelectMode);
	}
	
	@Override	
	public void IBulletNumbering(final int  EEV_BULLET_NUMBERIG, final int  EEV_BULLETNUMBER_TYPE, final int bNumberReset)
	{
		Native.IBulletNumbering(EEV_BULLET_NUMBERIG, EEV_BULLETNUMBER_TYPE, bNumberReset);
	}
	
	@Override	
	public void IVideoInsert(final String a_pImgPath, final Bitmap a_bitmap, final int a_nWidth, final int a_nHeight, final boolean a_bReplace, final String strVideoPath, final boolean a_bLinkedVideo)
	{
		Native.IVideoInsert(a_pImgPath, a_bitmap, a_nWidth, a_nHeight, a_bReplace, strVideoPath, a_bLinkedVideo);
	}

	@Override	
	public void IImageInsert(final String a_pImgPath, final Bitmap a_bitmap,final int a_nWidth,final int a_nHeight, final boolean a_bReplace)
	{
		Native.IImageInsert(a_pImgPath, a_bitmap, a_nWidth, a_nHeight, a_bReplace);
	}
	
	@Override	
	public void IInsertString(final String aszTemp, final int nCompType, final int nPos, final int nStrLen)
	{
		Native.IInsertString(aszTemp, nCompType, nPos, nStrLen);
	}
	
	@Override	
	public void IParagraphAlign(final int  EEV_PARAGRAPH_ALIGN)
	{
		Native.IParagraphAlign(EEV_PARAGRAPH_ALIGN);
	}
	
	@Override	
	public void ISetModeStatus(final int EEV_VIEW_MODE)
	{
		Native.ISetModeStatus(EEV_VIEW_MODE);
	}
	
	@Override	
	public void IEditPageRedrawBitmap()
	{
		Native.IEditPageRedrawBitmap();
	}
	
	@Override	
	public void IShowHideImage(final int EEV_WORD_SHOW_HIDE)
	{
		Native.IShowHideImage(EEV_WORD_SHOW_HIDE);
	}
	
	@Override	
	public void IHIDAction(final int  EEV_HID_ACTION,final int a_nXPos,final int a_nYPos,final int a_wModifiers,final int a_nTime,final int a_nPressure)
	{		
		Native.IHIDAction(EEV_HID_ACTION,  a_nXPos,  a_nYPos,  a_wModifiers,  a_nTime,  a_nPressure);
	}
		
	@Override	
	public void ICharInsert(final int  EEV_CHAR_IPUT, final int a_wCode, final int a_nRepeat)
	{		
		Native.ICharInsert(EEV_CHAR_IPUT,  a_wCode,  a_nRepeat);
	}
	
	@Override	
	public void ICellEdit(final int  EDIT_MODE,final int  EDIT_TYPE)
	{
		Native.ICellEdit(EDIT_MODE,  EDIT_TYPE);
	}
	
	@Override	
	public void ICellInsertDelete(final int  EEV_CELL_ISERT_DELETE, final int a_nCellType)
	{
		Native.ICellInsertDelete(EEV_CELL_ISERT_DELETE,  a_nCellType);	
	}
	
	@Override	
	public void ICellMergeSeparate(final int  EEV_WORD_CELL_MERGE_SEP, final int a_nRow, final int a_nCol)
	{
		Native.ICellMergeSeparate(EEV_WORD_CELL_MERGE_SEP,  a_nRow,  a_nCol);
	}
	
	@Override	
	public void ICellEqualWidthHeight(final int  EEV_WORD_CELL_WIDTH_HEIGHT)
	{
		Native.ICellEqualWidthHeight(EEV_WORD_CELL_WIDTH_HEIGHT);
	}
	
	@Override	
	public void IIndentation(final int  EEV_IDENTATION)
	{
		Native.IIndentation(EEV_IDENTATION);
	}
	
	@Override	
	public void IBookmarkEditor(final int  EEV_BOOKMARK_EDITOR_MODE, final String a_pszBookmark)
	{
		Native.IBookmarkEditor(EEV_BOOKMARK_EDITOR_MODE,  a_pszBookmark);
	}
	
	@Override	
	public void IHyperlinkEditor(final String a_pszHyperText, final String a_pszHyperLink)
	{
		Native.IHyperlinkEditor(a_pszHyperText,  a_pszHyperLink);
	}
	
	@Override	
	public void IPopupOffset(final int  EEV_POPUP_ONOFF, final int a_nLeft, final int a_nRight, final int a_nTop, final int a_nBottom)
	{
		Native.IPopupOffset(EEV_POPUP_ONOFF, a_nLeft, a_nRight, a_nTop, a_nBottom );
	}
	
	@Override	
	public void ISetParaAttribute(final int a_VAlign, final int a_HAlign, final int a_nLeftMargineValue, final int a_nRightMarginValue, final int a_nFirstLineType, final int a_nFirstLineValue,
			final int a_nLineSpace, final int a_nLineSpaceValue, final int a_nParaTopValue, final int a_nParaBottomValue)
	{
		Native.ISetParaAttribute(a_VAlign, a_HAlign, a_nLeftMargineValue, a_nRightMarginValue, a_nFirstLineType, a_nFirstLineValue, a_nLineSpace,
				a_nLineSpaceValue, a_nParaTopValue, a_nParaBottomValue);
	}

	@Override	
	public void ISetReplace(final String a_sFind,final int a_bMathchWord,final int a_bCase,final int a_bDirUp,final String a_sReplace , final int bReplaceMode)
	{
		Native.ISetReplace(a_sFind,a_bMathchWord,a_bCase,a_bDirUp,a_sReplace,bReplaceMode);
	}
	
	@Override	
	public void  ISetWebMode()
	{
		Native.ISetWebMode();
	}

	@Override	
	public void ISetPrintMode()
	{
		Native.ISetPrintMode();
	}
	
	@Override	
	public void ISelectAll()
	{
		Native.ISelectAll();
	}
	
	@Override	
	public void ISetLineSpace(final int a_LineSpaceType)
	{
		Native.ISetLineSpace(a_LineSpaceType);
	}
	
	@Override	
	public void ISetLineShape(final int EEV_BORDER_STYLE,final int a_LineThickness,final int EEV_LIE_ARROW_TYPE,final int a_LineColor)
	{
		Native.ISetLineShape( EEV_BORDER_STYLE,  a_LineThickness, EEV_LIE_ARROW_TYPE, a_LineColor);
	}
	
	@Override	
	public void ISetTemplateShape(final int a_nShapeType, final int a_nShapeColor)
	{
		Native.ISetTemplateShape(a_nShapeType, a_nShapeColor);
	}
	
	@Override
	public void ISetColors(final int nMask,final int nForeColor,final int nBackColor)
	{
		Native.ISetColors(nMask, nForeColor, nBackColor);
	}
	
	@Override	
	public void ISlideManage(final int EV_SLIDE_MANAGE_TYPE, final int a_nCurrentPageNumber,final int EEV_SLIDE_TEMPLATE_TYPE)
	{
		Native.ISlideManage(EV_SLIDE_MANAGE_TYPE, a_nCurrentPageNumber, EEV_SLIDE_TEMPLATE_TYPE);
	}

	@Override	
	public void ISlideAddMove(final int EV_SLIDE_ADD_TYPE, final int a_nCurrentPageNumber,final int EEV_SLIDE_TEMPLATE_TYPE)
	{
		// Adding or moving a slide goes through the same native entry as every other slide
		// management command, with the add type as the command.
		ISlideManage(EV_SLIDE_ADD_TYPE, a_nCurrentPageNumber, EEV_SLIDE_TEMPLATE_TYPE);
	}
	
	@Override	
	public void ISlideCopy(final int nPage)
	{
		// Copy, cut, paste and set layout are fixed commands of ISlideManage. Keep their codes in
		// step with the engine's slide manage types.
		ISlideManage(7, nPage, 0);
	}
	
	@Override	
	public void ISlideCut(final int nPage)
	{
		ISlideManage(8, nPage, 0);
	}
	
	@Override	
	public void ISlidePaste(final int nPage)
	{
		ISlideManage(9, nPage, 0);
	}
	
	@Override	
	public void IInsertTextBox(final boolean aHori)
	{
		Native.IInsertTextBox(aHori);
	}
	
	@Override	
	public void ISetScreenMode(final int EV_SCREENMODE_TYPE)
	{
		Native.ISetScreenMode(EV_SCREENMODE_TYPE);
	}
	
	@Override	
	public void IInsertShape(final int a_nShape)
	{
		Native.IInsertShape(a_nShape);
	}
	
	@Override	
	public void IInsertShapeStyle(final int a_nShape, final int a_nStyleNum)
	{
		Native.IInsertShapeStyle(a_nShape,a_nStyleNum);
	}
	
	
	@Override
	public void IShapeInsertEx(int nShape, int nStyle, int nX, int nY, int nWidth, int nHeight, int nAngle){
		Native.IShapeInsertEx(nShape, nStyle, nX, nY, nWidth, nHeight, nAngle);
	}
	@Override	
	public void ISlideShow(final int a_Width, final int a_Height, final int a_StartPage, final int a_DualViewWidth, final int a_DualViewHeight, final boolean a_bPreview)
	{
		// The shorter form always plays the effects.
		ISlideShow( a_Width,  a_Height,  a_StartPage,  a_DualViewWidth,  a_DualViewHeight,  a_bPreview, false);
	}
	
	@Override	
	public void ISlideShow(final int a_Width, final int a_Height, final int a_StartPage, final int a_DualViewWidth, final int a_DualViewHeight, final boolean a_bPreview, final boolean bIsSkipEffect)
	{
		Native.ISlideShow(a_Width, a_Height, a_StartPage, a_DualViewWidth, a_DualViewHeight, a_bPreview, bIsSkipEffect);
	}

	@Override	
	public void ISlideShowPlay(final int a_PlayType)
	{
		// The shorter forms start at page 1 with animation index -1.
		ISlideShowPlay( a_PlayType,  1,  -1, false);
	}
	
	public void ISlideShowPlay(final int a_PlayType, final boolean bIsSkipEffect)
	{
		ISlideShowPlay( a_PlayType,  1,  -1, bIsSkipEffect);
	}
	
	@Override	
	public void ISlideShowPlay(final int a_PlayType,final  int nPage,final  int nAnimationIndex)
	{
		// This three-argument form never skips effects.
		Native.ISlideShowPlay(a_PlayType, nPage, nAnimationIndex, false);
	}

	public void ISlideShowPlay(final int a_PlayType, final int nPage,final  int nAnimationIndex, final boolean bIsSkipEffect)
	{
		Native.ISlideShowPlay(a_PlayType, nPage, nAnimationIndex, bIsSkipEffect);
	}

	@Override	
	public int IGetSlideShowPlay(final int nPageNum,final  int nAnimationIndex)
	{
		return Native.IGetSlideShowPlay(nPageNum, nAnimationIndex);
	}

	@Override	
	public void ISlideShowContinue()
	{
		Native.ISlideShowContinue();
	}
	
	@Override	
	public String IGetSlideShowVideoInfo(final int a_nX, final int a_nY, final Rect rcVideo)
	{
		return Native.IGetSlideShowVideoInfo(a_nX,a_nY,rcVideo);
	}
	
	@Override	
	public boolean IIsNoneEffect(final int a_PlayType, final int a_nPage)
	{
		return Native.IIsNoneEffect(a_PlayType, a_nPage);
	}
	
	@Override	
	public boolean IIsNextEffect()
	{
		return Native.IIsNextEffect();
	}
	
	@Override	
	public boolean IIsSlideShow()
	{
		return Native.IIsSlideShow();
	}
	
	@Override	
	public boolean IIsSlideShowing()
	{
		return Native.IIsSlideShowing();
	}
	
	@Override	
	public boolean IIsWaiting()
	{
		return Native.IIsWaiting();
	}
	
	@Override	
	public void IStopSlideEffect()
	{
		Native.IStopSlideEffect();
	}
	
	@Override	
	public void IStopFlicking()
	{
		Native.IStopFlicking();
	}
	
	@Override	
	public int IIsLastSlideShow(final boolean bInPage)
	{
		return Native.IIsLastSlideShow(bInPage);
	}
	
	@Override	
	public void ISlideNote(final int a_Width,final int a_Height,final int a_PageNum)
	{
		Native.ISlideNote(a_Width, a_Height,a_PageNum);
	}

	@Override
	public void ISlideNoteInput(final int a_nSlidePage, final String a_pszSlideNote ,final int a_nLen)
	{
		Native.ISlideNoteInput(a_nSlidePage,a_pszSlideNote,a_nLen);
	}
	
	@Override	
	public void ISlideObjStart(final int a_Width, final int a_Height,final int a_PageCnt)
	{
		Native.ISlideObjStart(a_Width,a_Height,a_PageCnt);
	}
	
	@Override	
	public void ISlideObjStartEx(final int a_Width,final int a_Height,final float thumbnail_quality,final int a_PageNum)
	{
		Native.ISlideObjStartEx(a_Width,a_Height,thumbnail_quality,a_PageNum);
	}
	
	@Override	
	public void ISlideObjInsert(final int a_Width,final int a_Height,final int a_PageCnt)
	{
		Native.ISlideObjInsert(a_Width,a_Height,a_PageCnt);
	}
	
	@Override
	public boolean IGetIsSlideHide(final int nPage)
	{
		return Native.IGetIsSlideHide(nPage);
	}
	
	@Override
	public void ISetSlideHide(final int nPage,final boolean bHide)
	{
		Native.ISetSlideHide(nPage,bHide);
	}
	
	@Override
	public int IGetSlideLayout(final int nPage)
	{
		return Native.IGetSlideLayout(nPage);
	}
	
	@Override
	public void ISetSlideLayout(final int nPage, final int layoutType)
	{
		// The layout is passed in the template slot of ISlideManage.
		ISlideManage(6, nPage, layoutType);
	}
	
	@Override
	public int IGetSlideBackgroundColor(final int nPage)
	{
		return Native.IGetSlideBackgroundColor(nPage);
	}
	
	@Override
	public void ISetSlideBackgroundColor(final int nPage, final int color)
	{
		Native.ISetSlideBackgroundColor(nPage, color);
	}
	
	@Override
	public SLIDE_TRANSITION_INFO IGetSlideShowEffect(final int nPage)
	{
		Native.IGetSlideShowEffect(nPage, Ev.getTransitionInfo());
		return Ev.getTransitionInfo();
	}
	
	@Override
	public void ISetSlideShowEffect(final int nPage, final int nEffectType, final int nOptionType, final int nDuration, final int bAdvClick, final int bAdvTime, final int nAdvTime)
	{
		Native.ISetSlideShowEffect(nPage, nEffectType, nOptionType, nDuration, bAdvClick, bAdvTime, nAdvTime);
	}
	
	@Override
	public void ISetSlideAnimation(final int nIndex, final int nAnimationType, final int nDirectionType, final int nShapesType, final int nSpokesType, final int nVanishingPointType, final int nPresetType, final int nTriggerType)
	{
		Native.ISetSlideAnimation(nIndex, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType);
	}
	
	@Override
	public void ISetSlideAnimationAdd(final int nPageNum, final int nAnimationType, final int nDirectionType, final int nShapesType, final int nSpokesType, final int nVanishingPointType, final int nPresetType, final int nTriggerType)
	{
		Native.ISetSlideAnimationAdd(nPageNum, nAnimationType, nDirectionType, nShapesType, nSpokesType, nVanishingPointType, nPresetType, nTriggerType);
	}
	
	@Override
	public SLIDE_ANIMATION_INFO IGetAnimationInfo(final int nIndex)
	{
		Native.IGetAnimationInfo(nIndex, Ev.getAnimationInfo());
		return Ev.getAnimationInfo();
	}
	
	@Override
	public void ISetAnimationMove(final int nIndex, final int nMIndex)
	{
		Native.ISetAnimationMove(nIndex, nMIndex);
	}
	
	@Override
	public void ISetAnimationDelete(final int nIndex)
	{
		Native.ISetAnimationDelete(nIndex);
	}
	
	@Override
	public int IGetSlideAnimationList_Count()
	{
		return Native.IGetSlideAnimationList_Count();
	}
	
	@Override
	public void IGetSlideAreaForSlideShow(final Rect a_info)
	{
		Native.IGetSlideAreaForSlideShow(a_info);
	}
	
	@Override
	public void IGetVideoRect(final Rect rcVideo)
	{
		Native.IGetVideoRect(rcVideo);
	}
	
	@Override
	public String IGetVideoPath()
	{
		return Native.IGetVideoPath();
	}
	
	@Override
	public void ISetObjTextEdit()
	{
		Native.ISetObjTextEdit();
	}
	
	@Override
	public void ISetObjDelete()
	{
		Native.ISetObjDelete();
	}
	@Override	
	public void ISetPreview(final int a_nWidth, final int a_nHeight, final String a_szFilePath)
	{
		// The preview always uses a fixed depth argument of 16 and a trailing 0; only size and
		// path vary.
		Native.ISetPreview(a_nWidth, a_nHeight, 16 , a_szFilePath, 0);
	}
	
	@Override	
	public void ISetPreviewTimerCB()
	{
		Native.ISetPreviewTimerCB();
	}	
	
	@Override	
	public void IExitPreview()
	{
		Native.IExitPreview();
	}
	
	@Override	
	public BOOKMARK_LABEL IGetBookmarkLabel(final int a_nIndex)
	{
		Native.IGetBookmarkLabel(a_nIndex, Ev.getBookmarkLabel());
		return Ev.getBookmarkLabel();
	}	
	
	@Override	
	public void ISetBookmarkLabel(final BOOKMARK_LABEL a_pLabel, final int a_bSaveBookmarkInfo)
	{
		Native.ISetBookmarkLabel(a_pLabel,a_bSaveBookmarkInfo);
	}	
	
	@Override	
	public SCREEN_INFO IGetScreenPos()
	{
		// The cached screen info is returned as is; the engine is not asked here.
		return Ev.getScreenInfo();
	}
	
	@Override	
	public void ISetObjResize(final int a_nSizeX, final int a_nSizeY)
	{
		Native.ISetObjResize(a_nSizeX, a_nSizeY);
	}
	
	@Override	
	public void ISetObjPos(final int a_nSendToType)
	{
		Native.ISetObjPos(a_nSendToType);
	}
	
	@Override	
	public CARET_INFO IGetCaretInfo_Editor()
	{
		// The cached caret info event is returned without a native query.
		return Ev.getCaretInfoEvent();
	}

	@Override	
	public FONT_INFO IGetFontAttInfo_Editor()
	{
		Native.IGetFontAttInfo(Ev.getGuiFontEvent());
		return Ev.getGuiFontEvent();
	}

	@Override	
	public BWP_OP_INFO IGetBWPOpInfo_Editor()
	{
		Native.IGetBWPOpInfo(Ev.getBwpOpInfo());
		return Ev.getBwpOpInfo();
	}
	
	@Override	
	public BWP_SPLITCELL_MAXNUM IGetBWPSplitCellMaxNum_Editor()
	{
		Native.IGetBWPSplitCellMaxNum(Ev.getBwpSplitCellMaxNum());
		return Ev.getBwpSplitCellMaxNum();
	}
	
	@Override
	public BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor()
	{
		Native.IGetBWPGrapAttrInfo(Ev.getBwpGrapAttrInfo());
		return Ev.getBwpGrapAttrInfo();
	}

	@Override	
	public INVALID_DRAW_INFO IGetInvalidRect_Editor()
	{
		Native.IGetInvalidRect(Ev.getInvalidDrawInfo());
		return Ev.getInvalidDrawInfo();
	}
	
	@Override	
	public boolean IDocumentModified_Editor()
	{
		return Native.IDocumentModified();
	}
	
	@Override	
	public boolean IPageModified_Editor(final int a_nPageNum)
	{
		return Native.IPageModified(a_nPageNum);
	}
	
	@Override	
	public int IGetEditorMode_Editor()
	{
		// This is the mode cached on the Java side, not IGetEditorMode, which asks the engine.
		return mEditorMode;
	}
	
	@Override	
	public boolean ICanCellDelete_Editor()
	{
		return Native.ICanCellDelete();
	}
	
	@Override	
	public boolean IGetHyperLinkInfo_Enable()
	{
		// The shared hyperlink object is filled as a side effect; only the success flag is
		// returned.
		HYPERLINK_INFO hi = Ev.getHyperLinkInfo();
		return Native.IGetHyperLinkInfo(hi); 
	}	
	
	@Override	
	public HYPERLINK_INFO IGetHyperLinkInfo_Editor()
	{
		HYPERLINK_INFO hi = Ev.getHyperLinkInfo();
		// A false result from the engine turns into null, so callers must check for null. The
		// shared object may still hold partly written data.
		if(Native.IGetHyperLinkInfo(hi) == false ){
			hi = null;
		}
		return hi; 
	}
	
	@Override	
	public SET_PARAATT_INFO IGetParaAttInfo_Editor()
	{
		Native.IGetParaAttInfo(Ev.getGuiSetParaAttEvent());
		return Ev.getGuiSetParaAttEvent();
	}
	
	@Override	
	public SCROLLINFO_EDITOR IGetScrollInfo_Editor()
	{
		// This returns the cached scroll info without refreshing it from the engine.
		return Ev.getScrollInfoEditor();
	}
	
	@Override	
	public long IGetEditStauts_Editor()
	{
		return Native.IGetEditStauts();
	}
	
	@Override	
	public BULLET_TYPE IGetBulletType_Editor()
	{
		Native.IGetBulletType(Ev.getBulletType());
		return Ev.getBulletType();
	}

	@Override	
	public CELL_PROPERTY IGetCellProperty_Editor()
	{
		Native.IGetCellProperty(Ev.getCellProperty());
		return Ev.getCellProperty();
	}

	@Override	
	public String IGetSlideNoteString_Editor(final int a_nPageNum)
	{
		return Native.IGetSlideNoteString(a_nPageNum);
	}

	@Override	
	public int IGetBookmarkCount_Editor()
	{
		return Native.IGetBookmarkCount_Editor();
	}

	@Override	
	public String IGetBookmarkInfo_Editor(final int a_nIndex)
	{
		return Native.IGetBookmarkInfo_Editor(a_nIndex);
	}

	@Override	
	public int IIsItalicAttr()
	{
		return Native.IIsItalicAttr();
	}

	@Override	
	public void ISellectAll()
	{
		Native.ISellectAll();
	}

	@Override	
	public void ISheetDrawFormulaRange(final boolean a_bSelectRect, final boolean a_bSelectIcon)
	{	
		Native.ISheetDrawFormulaRange(a_bSelectRect, a_bSelectIcon);
	}

	@Override	
	public void ISheetSetFormulaRangeColor(final int[] a_nFormulaRangeColors)
	{
		Native.ISheetSetFormulaRangeColor(a_nFormulaRangeColors);
	}

	@Override	
	public boolean ISheetIsWholeCols()
	{
		return Native.ISheetIsWholeCols();
	}

	@Override	
	public boolean ISheetIsWholeRows()
	{
		return Native.ISheetIsWholeRows();
	}

	@Override	
	public void ISheetSetColor(final int a_lColor)
	{
		Native.ISheetSetColor(a_lColor);
	}

	@Override	
	public void ISheetSetAlignment(final int a_nHAlignment, final int a_nVAlignment)
	{
		Native.ISheetSetAlignment(a_nHAlignment, a_nVAlignment);
	}

	@Override	
	public void ISheetFormat(final int a_nFormat, final int a_nDecimalPlaces, final int a_bSeparate, final int a_nCurrency,
			final int a_nNegative, final int a_nAccounting, final  int a_nDate, final  int a_nTime, final  int a_nFraction, final boolean a_bUndo)
	{
		Native.ISheetFormat(a_nFormat, a_nDecimalPlaces, a_bSeparate, a_nCurrency, a_nNegative, a_nAccounting, a_nDate, a_nTime, a_nFraction, a_bUndo);
	}

	@Override	
	public void ISheetFunction(final int a_nFunctionIndex)
	{
		Native.ISheetFunction(a_nFunctionIndex);
	}

	@Override	
	public void ISheetRecalculate()
	{
		Native.ISheetRecalculate();
	}

	@Override	
	public void ISheetEdit(final int EEV_SHEET_EDIT, final String a_szSheetName, final int a_nSheetIndex, final int a_nSheets, final int a_nMoveIndex, final int a_bCopy)
	{
		Native.ISheetEdit(EEV_SHEET_EDIT, a_szSheetName, a_nSheetIndex, a_nSheets, a_nMoveIndex, a_bCopy);
	}

	@Override	
	public void ISheetFixFrame()
	{
		Native.ISheetFixFrame();
	}
	
	@Override	
	public void ISheetPageBreak()
	{
		Native.ISheetPageBreak();
	}
	
	@Override	
	public void ISheetProtection()
	{
		Native.ISheetProtection();
	}
	
	@Override	
	public void ISheetInsertCell(final int a_bInsert, final int EEV_SHEET_ISERT_CELL)
	{
		Native.ISheetInsertCell(a_bInsert, EEV_SHEET_ISERT_CELL);
	}
	
	@Override	
	public void ISheetInsertRows(final int a_bInsert, final int a_nCount, final int a_bAutoFit)
	{
		Native.ISheetInsertRows(a_bInsert, a_nCount, a_bAutoFit);
	}
	
	@Override	
	public void ISheetInsertColumns(final int a_bInsert, final int a_nCount, final int a_bAutoFit)
	{
		Native.ISheetInsertColumns(a_bInsert, a_nCount, a_bAutoFit);
	}
	
	@Override	
	public void ISheetClear(final int EEV_SHEET_CLEAR)
	{
		Native.ISheetClear(EEV_SHEET_CLEAR);
	}
	
	@Override	
	public void ISheetShowHideRowCol(final int EEV_SHEET_SHOW_ROWCOL, final int a_nValue, final int a_bAutoFit)
	{
		Native.ISheetShowHideRowCol(EEV_SHEET_SHOW_ROWCOL, a_nValue, a_bAutoFit);
	}
	
	@Override	
	public void ISheetSetRowColSize(final int EV_GUI_EVENT, final int a_nValue, final int a_bAutoFit)
	{
		Native.ISheetSetRowColSize( EV_GUI_EVENT,  a_nValue,  a_bAutoFit);
	}
	
	@Override	
	public void ISheetSort(final int a_bSortByRow, final int a_nKey1, final int a_nKey2, final int a_nKey3)
	{
		Native.ISheetSort(a_bSortByRow, a_nKey1, a_nKey2, a_nKey3);
	}
	
	@Override	
	public boolean ISheetGetSortKeyInfo(final short[] a_shortArray)
	{
		return Native.ISheetGetSortKeyInfo(a_shortArray);
	}
	
	@Override	
	public void ISheetFindReplace(final String a_pszFindText, final String a_pszReplaceText, final int a_nFlag)
	{
		Native.ISheetFindReplace(a_pszFindText, a_pszReplaceText, a_nFlag);
	}
	
	@Override	
	public void ISheetFocus()
	{
		Native.ISheetFocus();
	}

	@Override	
	public void ISheetInputField(final int a_bCancel)
	{
		Native.ISheetInputField(a_bCancel);
	}

	@Override	
	public void ISheetMerge()
	{
		Native.ISheetMerge();
	}

	@Override	
	public void ISheetWrap()
	{
		Native.ISheetWrap();
	}

	@Override	
	public void ISheetFilter()
	{
		Native.ISheetFilter();
	}
	
	@Override
	public void ISheetFilterCommand(final int a_nIndexedCell, final int a_nFixedItem, final String a_szCommandString)
	{
		Native.ISheetFilterCommand(a_nIndexedCell, a_nFixedItem, a_szCommandString);
	}
	@Override
	public boolean ISheetFilterIsRunning()
	{
		return Native.ISheetFilterIsRunning();
	}

	@Override	
	public void ISheetEditCF(final RANGE a_tRange, final int  nRuleType, final int nDeleteRuleIndex, final int nRuleValueLen, final char[] szCFRuleValue)
	{
		Native.ISheetEditCF(a_tRange, nRuleType, nDeleteRuleIndex, nRuleValueLen, szCFRuleValue);
	}
	
	@Override	
	public void ISheetSetTextboxText(final String strText, final int nLength)
	{
		Native.ISheetSetTextboxText(strText, nLength);
	}

	@Override	
	public String ISheetGetTextBoxText()
	{
		return Native.ISheetGetTextBoxText();
	}

	@Override	
	public boolean ISheetIsTextBox()
	{
		return Native.ISheetIsTextBox();
	}

	@Override	
	public int IGetSheetTextboxRectInfo(final int[] a_rect)
	{
		return Native.IGetSheetTextboxRectInfo(a_rect);
	}
	
	@Override	
	public void ISheetSetTextboxEditMode(final int bTextEdit)
	{
		Native.ISheetSetTextboxEditMode(bTextEdit);
	}
	
	@Override	
	public boolean ISheetIsSameObjSelected()
	{
		return Native.ISheetIsSameObjSelected();
	}
	
	@Override	
	public boolean ISheetIsClipboardData()
	{
		return Native.ISheetIsClipboardData();
	}
	
	@Override	
	public boolean ISheetIsObjClicked()
	{
		return Native.ISheetIsObjClicked();
	}
	
	@Override	
	public void ISheetSetAutoFormula(final int nFunction)
	{
		Native.ISheetSetAutoFormula(nFunction);
	}
	
	@Override
	public SHEET_CF_INFO ISheetGetCFInfo()
	{
		Native.ISheetGetCFInfo(Ev.getSheetCFInfo());
		return Ev.getSheetCFInfo();
	}
	
	@Override	
	public void ISheetInsertChart(	final int a_nChartType, final RANGE a_tRange, final int a_nSeriesIn, final String a_szTitle,
		final String a_szXAxis, final String a_szYAxis, final int a_nLegend, final int a_nDimension, final boolean a_bStacked, final boolean a_bPercent, final boolean a_bCluster, final int a_nChartStyle, final boolean a_bExternData, final boolean a_bPlotVisOnly)
	{
		Native.ISheetInsertChart(a_nChartType, a_tRange, a_nSeriesIn, a_szTitle, a_szXAxis, a_szYAxis, a_nLegend, a_nDimension,
		a_bStacked, a_bPercent, a_bCluster, a_nChartStyle, a_bExternData, a_bPlotVisOnly);
	}
	
	@Override	
	public void IChartTitleInfo(final int a_nChartType, final int a_nChartStyle, final boolean a_bShowTitle, final boolean a_bShowPlotBorder, final boolean a_bPlotVisOnly, final boolean a_bShowChartBorder)
	{
		Native.IChartTitleInfo(a_nChartType, a_nChartStyle, a_bShowTitle, a_bShowPlotBorder, a_bPlotVisOnly, a_bShowChartBorder);
	}
	
	@Override	
	public void IChartAxesInfo(final int a_nChartType, final char[] a_bExistAxes, final char[] a_bAxesInfo, final int[] a_nAlignment, 
		final char[] a_bScaleInfo, final double[] a_dLogBase, final int[] a_nUnitIndex)
	{
		Native.IChartAxesInfo(a_nChartType, a_bExistAxes, a_bAxesInfo, a_nAlignment, a_bScaleInfo, a_dLogBase, a_nUnitIndex);
	}
	
	@Override	
	public void IChartFontInfo(final String a_fName, final float a_fRatio)
	{
		Native.IChartFontInfo(a_fName, a_fRatio);
	}

	@Override	
	public void IChartDataLabelInfo(final int a_nChartType, final int a_nFlag, final int a_nLabelPos, final int a_bEnableNumFmt, final int a_nDecPlaces, final int a_nNegativeType)
	{
		Native.IChartDataLabelInfo(a_nChartType, a_nFlag, a_nLabelPos, a_bEnableNumFmt, a_nDecPlaces, a_nNegativeType);
	}
	
	@Override	
	public void IChartStyleInfo(final int a_nChartStyle, final int a_nCharteffect)
	{
		Native.IChartStyleInfo(a_nChartStyle, a_nCharteffect);
	}
	
	@Override	
	public void IChartChangeDataRange()
	{
		Native.IChartChangeDataRange();
	}
	
	@Override	
	public void IChartChangeDataRangeEnd()
	{
		Native.IChartChangeDataRangeEnd();
	}
	
	@Override	
	public void ISheetInsertAllChart(final int a_nMainType, final int a_nSubType, final RANGE a_tRange, final int a_nSeriesIn, final String a_szTitle,
		final String a_szXAxis, final String a_szYAxis, final int a_nLegend, final int a_nChartStyle, final boolean a_bExternData, final boolean a_bPlotVisOnly)
	{
		Native.ISheetInsertAllChart(a_nMainType, a_nSubType, a_tRange, a_nSeriesIn, a_szTitle, a_szXAxis, a_szYAxis, a_nLegend,
			a_nChartStyle, a_bExternData, a_bPlotVisOnly);
	}
	
	@Override	
	public void IGetChartThumbnail(final int a_nTotalStyleNum, final int a_nWidth, final int a_nHeight)
	{
		Native.IGetChartThumbnail(a_nTotalStyleNum, a_nWidth, a_nHeight);
	}
	
	@Override	
	public void ICharInput()
	{
		Native.ICharInput();
	}
	
	@Override	
	public void ISheetBorder(final SHEET_FORMAT_INFO a_pInfo)
	{
		Native.ISheetBorder(a_pInfo);
	}
	
	@Override	
	public int IGetSheetCount()
	{
		return Native.IGetSheetCount();
	}
	
	@Override	
	public int IGetCurrentSheetIndex()
	{
		return Native.IGetCurrentSheetIndex();
	}
	
	@Override	
	public String[] IGetSheetNameList()
	{
		return Native.IGetSheetNameList();
	}
	
	@Override	
	public void ICanExtendSortRange()
	{
		Native.ICanExtendSortRange();
	}
	@Override
	public int IGetSortRange(final RANGE a_ppRange, final int a_bExtendRange)
	{
		int nRet = Native.IGetSortRange(a_ppRange, a_bExtendRange);
		return nRet;
	}
	@Override
	public void ISetSortRange(final RANGE a_pRange)
	{
		Native.ISetSortRange(a_pRange);
	}

	@Override	
	public SHEET_CELL_INFO IGetCellInfo()
	{
		Native.IGetCellInfo(Ev.getSheetCellInfo());
		return Ev.getSheetCellInfo();
	}

	@Override	
	public SHEET_FORMAT_INFO IGetFormatInfo()
	{
		Native.IGetFormatInfo(Ev.getSheetFormatInfo());
		return Ev.getSheetFormatInfo();
	}
	
	@Override
	public void IGetSheetInfo(final SHEET_INFO a_pSheetInfo, final int a_nIndex)
	{
		Native.IGetSheetInfo(a_pSheetInfo, a_nIndex);
	}
	
	@Override
	public void ISetSheetHyperLinkInfo(final SHEET_HYPERLINK_INFO a_Info)
	{
		Native.ISetSheetHyperLinkInfo(a_Info);
	}

	@Override
	public SHEET_HYPERLINK_INFO IGetSheetHyperLinkInfo()
	{
		Native.IGetSheetHyperLinkInfo(Ev.getSheetHyperLinkInfo());
		return Ev.getSheetHyperLinkInfo();
	}
	
	@Override
	public GUI_SHEET_CHART_EVENT IGetChartInfo()
	{
		// The shared chart event from Ev is filled in place and returned; a second call overwrites
		// the first result.
		GUI_SHEET_CHART_EVENT chartInfo = Ev.getGuiSheetChartEvent();
		Native.IGetChartInfo(chartInfo);
		return chartInfo;
	}
	
	@Override
	public GUI_SHEET_CHART_TITLEINFO_EVENT IGetChartTitleInfo()
	{
		GUI_SHEET_CHART_TITLEINFO_EVENT chartTitleInfo = Ev.getGuiSheetChartTitleInfoEvent();
		Native.IGetChartTitleInfo(chartTitleInfo);
		return chartTitleInfo;
	}
	
	@Override
	public GUI_SHEET_CHART_AXESINFO_EVENT IGetChartAxesInfo()
	{
		GUI_SHEET_CHART_AXESINFO_EVENT chartAxesInfo = Ev.getGuiSheetChartAxesInfoEvent();
		Native.IGetChartAxesInfo(chartAxesInfo);
		return chartAxesInfo;
	}
	
	@Override
	public CHART_FONTDATA IGetChartFontData()
	{
		CHART_FONTDATA chartFontData = Ev.getFontData();
		Native.IGetChartFontData(chartFontData);
		return chartFontData;
	}
	
	@Override
	public GUI_SHEET_CHART_DATALABELINFO_EVENT IGetChartDataLabelInfo()
	{
		GUI_SHEET_CHART_DATALABELINFO_EVENT chartDataLabelInfo = Ev.getGuiSheetChartDataLabelInfoEvent();
		Native.IGetChartDataLabelInfo(chartDataLabelInfo);
		return chartDataLabelInfo;
	}
	
	@Override
	public GUI_SHEET_CHART_STYLEINFO_EVENT IGetChartStyleInfo()
	{
		GUI_SHEET_CHART_STYLEINFO_EVENT chartStyleInfo = Ev.getGuiSheetChartStyleInfoEvent();
		Native.IGetChartStyleInfo(chartStyleInfo);
		return chartStyleInfo;
	}
	
	@Override
	public GUI_SHEET_ALL_CHART_EVENT IGetAllChartInfo()
	{
		GUI_SHEET_ALL_CHART_EVENT chartInfo = Ev.getGuiSheetAllChartEvent();
		Native.IGetAllChartInfo(chartInfo);
		return chartInfo;
	}
	
	@Override
	public String IGetCommentText()
	{
		return Native.IGetCommentText();
	}
	
	@Override
	public void ISheetInsertCommentText(final String comment)
	{
		Native.ISheetInsertCommentText(comment);
	}
	
	@Override
	public void ISheetDeleteCommentText()
	{
		Native.ISheetDeleteCommentText();
	}
	
	@Override
	public void IGetPrevCommentText()
	{
		Native.IGetPrevCommentText(); 
	}
	
	@Override
	public void IGetNextCommentText()
	{
		Native.IGetNextCommentText(); 
	}
	
	@Override
	public int IGetUseFontCount()
	{
		return Native.IGetUseFontCount();
	}
	
	@Override
	public String[] IGetUseFontNames()
	{	
		return Native.IGetUseFontNames();
	}
	
	@Override
	public int IGetSystemFontCount()
	{
		return Native.IGetSystemFontCount();
	}
	
	@Override
	public String[] IGetSystemFontNames()
	{	
		return Native.IGetSystemFontNames();
	}
	
	@Override
	public GUI_BORDER_EVENT IGetBorderProperty()
	{
		Native.IGetBorderProperty(Ev.getGuiBorderEvent());
		return Ev.getGuiBorderEvent();
	}
	
	@Override
	public int ISetBookClip(final BOOK_CLIP a_pClip)
	{
		return Native.ISetBookClip(a_pClip);
	}
	
	@Override
	public void IGetBookClipName(final int a_nIndex, final BOOK_CLIP a_pClip)
	{
		Native.IGetBookClipName(a_nIndex, a_pClip);
	}

	@Override
	public int IGetBookClipCount(final BOOK_CLIP a_pClip)
	{
		return Native.IGetBookClipCount(a_pClip);
	}

	@Override
	public void IApplyBookClip(final BOOK_CLIP a_pClip)
	{
		Native.IApplyBookClip(a_pClip);
	}

	@Override
	public void IDeleteBookClip(final BOOK_CLIP a_pClip)
	{
		Native.IDeleteBookClip(a_pClip);
	}	

	@Override
	public int IsInsertBookmark_Editor()
	{
		return Native.IIsInsertBookmark_Editor();
	}
	
	@Override
	public int IsStartOfSentence_Editor()
	{
		return Native.IIsStartOfSentence_Editor();
	}
	
	@Override
	public void ISetColumn(final int a_nColCnt,final int a_bAllPage)
	{
		Native.ISetColumn(a_nColCnt,a_bAllPage);
	}
	
	@Override
	public int IGetColumn()
	{
		return Native.IGetColumn();
	}
	
	@Override
	public void ISetCompBackColor(final int a_nStart1, final int a_nEnd1, final int a_nStart2, final int a_nEnd2,final long a_dwColor1,final long a_dwColor2,final int a_bApplyFlag,final int a_bDirectDraw,final int a_nFakeCaretIndex)
	{
		// Calls are serialized on this object, so two threads cannot interleave background colour
		// updates. The other native calls here take no lock.
		synchronized(this)
		{
			Native.ISetCompBackColor( a_nStart1,  a_nEnd1,
					 a_nStart2,  a_nEnd2,
					 a_dwColor1,  a_dwColor2,
					 a_bApplyFlag,  a_bDirectDraw,  a_nFakeCaretIndex);
		}		
	}
	
	@Override
	public HYPERLINK_INFO IGetHyperLinkInfoEx(final int a_nX, final int a_nY)
	{
		HYPERLINK_INFO hi = Ev.getHyperLinkInfo();
		// Unlike IGetHyperLinkInfo_Editor, this never returns null. A failed lookup is reported
		// through bUse set to 0, and success sets it to 1.
		if(Native.IGetHyperLinkInfoEx(a_nX, a_nY, hi) == false ){
			hi.bUse = 0;
		} else {
			hi.bUse = 1;
		}
		return hi; 
	}

	@Override
	public String IGetCaretBeforeString(final int a_length)
	{
		return Native.IGetCaretBeforeString(a_length);
	}
	
	@Override
	public String IGetCaretAfterString(final int a_length)
	{
		return Native.IGetCaretAfterString(a_length);
	}
	
	@Override
	public void ISetPrint(final int a_PaperSize,final int a_StartPage,final int a_EndPage,final String a_szFilePath,final int a_ReturnType)
	{		
		Native.ISetPrint(a_PaperSize,a_StartPage,a_EndPage,a_szFilePath,a_ReturnType);
	}
	
	@Override	
	public void ISetPrintEx(final int a_PaperSize, final int a_StartPage, final int a_EndPage, final String a_szFilePath, final int a_ReturnType, final int a_margin, final String a_szPageBoundary, final String a_szOutputPath)
	{
		Native.ISetPrintEx(a_PaperSize, a_StartPage, a_EndPage, a_szFilePath, a_ReturnType, a_margin, a_szPageBoundary, a_szOutputPath);
	}
	
	@Override	
	public void ISaveThumbnailAt(final int a_nPageSize, final int a_nStartPage, final int a_nEndPage, final int a_nWidth, final int a_nHeight, final String a_szOutputPath, final int a_nSaveType)
	{		
		Native.ISaveThumbnailAt(a_nPageSize, a_nStartPage, a_nEndPage, a_nWidth, a_nHeight, a_szOutputPath, a_nSaveType);
	}
	
	@Override
	public String IGetSeparateMarkString_Editor()
	{
		return Native.IGetSeparateMarkString_Editor();
	}
	
	@Override
	public String IGetMarkString()
	{
		return Native.IGetMarkString();
	}
	
	@Override
	public String IGetTouchString(final int nSx, final int nSy)
	{
		return Native.IGetTouchString(nSx, nSy);
	}
	
	@Override
	public void IGetTextToSpeachString(final int nMode)
	{
		Native.IGetTextToSpeachString(nMode);
	}
	
	@Override
	public int IGetCellType()
	{
		return Native.IGetCellType();
	}
	
	@Override
	public int IGetApplyCellCount()
	{
		return Native.IGetApplyCellCount();
	}
	
	@Override
	public int IGetBWPCellStatusInfo()
	{
		return Native.IGetBWPCellStatusInfo();
	}
	
	@Override
	public int IGetBWPProtectStatusInfo()
	{
		return Native.IGetBWPProtectStatusInfo();
	}
	
	@Override
	public boolean IIsComplexColumn()
	{
		return Native.IIsComplexColumn();
	}
	
	@Override
	public void ISetBwpChart(final int nMaskType, final int nChartType, final String[] serialDataArray, final String[] serialNameArray, final String[] itemNameArray, final int nItemCnt,
			 final int nSerialCnt, final int nSerialIn, final String szTitle, final String szXAxis, final String szYAxis, final int nLegend, final int nDimension, final int nBarType, final int nStyleID)
	{
		Native.ISetBwpChart(nMaskType, nChartType, serialDataArray, serialNameArray, itemNameArray, nItemCnt,
				 nSerialCnt, nSerialIn, szTitle, szXAxis, szYAxis, nLegend, nDimension, nBarType, nStyleID);
	}
	
	@Override
	public BWP_CHART IGetBwpChart()
	{
		Native.IGetBwpChart(Ev.getBwpChart());
		return Ev.getBwpChart();
	}
	
	@Override
	public void ISetChartStyle(final int aStyleID)
	{
		Native.ISetChartStyle(aStyleID);		
	}
	
	@Override
	public void ISetChartEffect(final int aEffect)
	{
		Native.ISetPPTChartEffect(aEffect);
	}

	@Override
	public void ISetPenMode(final int nMode, final boolean bPenDraw)
	{
		Native.ISetPenMode(nMode, bPenDraw);
	}
	
	@Override
	public void ISetPenColor(final int nColor)
	{
		Native.ISetPenColor(nColor);
	}
	
	@Override
	public void ISetFillColor(final int nColor)
	{
		Native.ISetFillColor(nColor);
	}
	
	@Override
	public void ISetPenSize(final int nSize)
	{
		Native.ISetPenSize(nSize);
	}
	
	@Override
	public void ISetPenTransparency(final int nTransparency)
	{
		Native.ISetPenTransparency(nTransparency);
	}
	
	@Override
	public void ISetClearAllPen()
	{
		Native.ISetClearAllPen();
	}
	
	@Override
	public void ISetPenPosition(final int[] a_pX,final  int[] a_pY,final  int[] a_pTime,final  int[] a_pPressure, final int nCnt)
	{
		Native.ISetPenPosition(a_pX, a_pY, a_pTime, a_pPressure, nCnt);
	}
	
	@Override
	public int IIsPenDataForSlideShow()
	{
		// Without a page argument, page 0 is queried.
		return IIsPenDataForSlideShow(0);
	}
	
	@Override
	public int IIsPenDataForSlideShow(final int nPage)
	{
		return Native.IIsPenDataForSlideShow(nPage);
	}
	
	@Override
	public int IIsPenDataForFreeDraw()
	{
		return Native.IIsPenDataForFreeDraw();
	}
	
	@Override
	public void IDeletePenDataForSlideShow()
	{
		Native.IDeletePenDataForSlideShow();
	}
	
	@Override
	public void IDeletePenDataForFreeDraw()
	{
		Native.IDeletePenDataForFreeDraw();
	}
	
	@Override
	public DUALVIEW_POS IGetDualViewPosForSlideShow(final int a_nXPos,final int a_nYPos)
	{
		Native.IGetDualViewPosForSlideShow(a_nXPos, a_nYPos, Ev.getDualViewPos());
		return Ev.getDualViewPos();
	}
	
	@Override
	public void IGetMasterSlideImage(final int nWidth, final int nHeight)
	{
		Native.IGetMasterSlideImage(nWidth, nHeight);
	}
	
	@Override
	public void IGetRulerbarImage(final int nWidth, final int nHeight)
	{
		Native.IGetRulerbarImage(nWidth, nHeight);
	}

	@Override
	public void IGetRulerbarPgInfo(final RULERBAR_PAGE_INFO aRulerPageInfo)
	{
		Native.IGetRulerbarPgInfo(aRulerPageInfo);
	}
	
	@Override
	public int IGetCompatibilityModeVersion()
	{
		return Native.IGetCompatibilityModeVersion();
	}
	
	@Override
	public void IGetPaperInfo(final PAPER_INFO a_pPaperInfo)
	{
		Native.IGetPaperInfo(a_pPaperInfo);
	}
	
	@Override
	public void ISetPaperInfo(final int mask, final PAPER_INFO aPPaper)
	{
		// The paper fields are unpacked here; a null aPPaper throws before the engine is reached.
		Native.ISetPaperInfo(mask, aPPaper.a_SizeType, aPPaper.a_MarginType, aPPaper.a_Column, aPPaper.a_OrientationType,
				aPPaper.a_Left, aPPaper.a_Top, aPPaper.a_Right, aPPaper.a_Bottom, aPPaper.a_bAllPage);
	}
	
	@Override
	public int IGetShapeStyleNum()
	{
		return Native.IGetShapeStyleNum();
	}
	
	@Override
	public void ISetShapeStyleNum(final int aNStyleNum)
	{
		Native.ISetShapeStyleNum(aNStyleNum);
	}
	
	@Override
	public TABLE_STYLE_INFO IGetTableStyleInfo()
	{
		Native.IGetTableStyleInfo(Ev.getTableStyleInfo());
		return Ev.getTableStyleInfo();
	}
	
	@Override
	public void ISetTableStyleInfo(final int mask, final int a_nStyleNum, final int Option)
	{
		Native.ISetTableStyleInfo(mask, a_nStyleNum, Option);
	}
	
	@Override
	public void ISetTextWrapType(final int aType)
	{
		Native.ISetTextWrapType(aType);
	}
	
	@Override
	public int IGetTextWrapType()
	{
		return Native.IGetTextWrapType();
	}
	
	@Override
	public int IGetBWPChartStyle()
	{
		return Native.IGetBWPChartStyle();
	}

	@Override
	public void ISetMemoView(final int nMemoMode, final int bShowMemo, final int nDirection)
	{
		Native.ISetMemoView(nMemoMode, bShowMemo, nDirection);
	}
	
	@Override
	public void ISetFormCopyPaste(final int nMode)
	{
		Native.ISetFormCopyPaste(nMode);
	}
	
	@Override
	public void ISetFontStyle(final int nStyleID)
	{
		Native.ISetFontStyle(nStyleID);
	}
	
	
	@Override
	public void ISetBorder(final int nBMask, final int nBStyle, final int nBLeftColor, final int nBTopColor, final int nBRightColor, final int nBBottomColor, final int nBHoriColor, final int nBVertColor, final int nBDownDiaColor, final int nBUpDiaColor, final int nBCellColor, final boolean a_bUndo)
	{
		Native.ISetBorder(nBMask,nBStyle,nBLeftColor,nBTopColor,nBRightColor,nBBottomColor,nBHoriColor,nBVertColor,nBDownDiaColor,nBUpDiaColor,nBCellColor, a_bUndo);
	}
	
	
	@Override
	public void ISetParaAttributeMask(final int aNMask, final int aVAlign, final int aHAlign, final int aNLeftMargineValue, final int aNRightMarginValue, final int aNFirstLineType, final int aNFirstLineValue, 
			final int aNLineSpace, final int aNLineSpaceValue, final int aNParaTopValue, final int aNParaBottomValue, final int a_nParaBidi, final int a_nTextFlow, final boolean a_bUndo)
	{
		Native.ISetParaAttributeMask(aNMask,aVAlign,aHAlign,aNLeftMargineValue,aNRightMarginValue,aNFirstLineType,aNFirstLineValue,
				aNLineSpace,aNLineSpaceValue,aNParaTopValue,aNParaBottomValue, a_nParaBidi, a_nTextFlow, a_bUndo);
	}

	@Override
	public void ISetImageEffect(final int aMask, final int aBright, final int aContrast, final int aTransparency, final int aflip, final int amirror, final boolean aUndo)
	{
		Native.ISetImageEffect(aMask,aBright,aContrast,aTransparency,aflip,amirror, aUndo);
	}
	
	@Override
	public void ISetShadowStyle(final int aStyle)
	{
		Native.ISetShadowStyle(aStyle);
	}
	
	@Override
	public void ISetShapeStyle(final int aStyle)
	{
		Native.ISetShapeStyle(aStyle);
	}
	@Override
	public int IGetPDFBookmarkCount(final long a_item)
	{
		return Native.IGetPDFBookmarkCount(a_item);
	}
	
	@Override
	public void INoMarginView()
	{
		Native.INoMarginView();
	}
	
	@Override
	public void IGetPDFBookmarkList(final long a_item, final  int nIndex, final PDF_BOOKMARK_LIST_ITEM out_item)
	{
		Native.IGetPDFBookmarkList(a_item, nIndex, out_item);
	}
	
	@Override
	public void IGetPDFAnnotationCount()
	{
		Native.IGetPDFAnnotationCount();
	}
	
	@Override
	public void IGetPDFAnnotationListItem(final int nIndex, final PDF_ANNOT_ITEM out_item)
	{
		Native.IGetPDFAnnotationListItem(nIndex, out_item);
	}
	
	@Override
	public void IGotoPDFBookmark(final long a_item)
	{
		Native.IGotoPDFBookmark(a_item);
	}
	@Override
	public void IGotoAnnotation(final int nAction, final int nAnnotType, final int nPageNum, final int nAnnotIndex, final float left, final float top, final float right, final float bottom, final boolean bClicked)
	{
		Native.IGotoAnnotation(nAction, nAnnotType, nPageNum, nAnnotIndex, left, top, right, bottom, bClicked);
	}
	
	@Override
	public void IAnnotationShow(final boolean bEnable)
	{
		Native.IAnnotationShow(bEnable);
	}
	
	@Override
	public boolean IHasPDFAnnots() {
		return Native.IHasPDFAnnots();
	}
	@Override
	public void ICreatePDFAnnotation(final int style) {
		Native.ICreatePDFAnnotation(style);
	}
	
	@Override
	public void IModifyPDFAnnotation(final int AnnotItem,final String text,final int color) {
		Native.IModifyPDFAnnotation( AnnotItem, text, color);
	}
	
	@Override
	public void IRemovePDFAnnotation(final int AnnotItem) {
		Native.IRemovePDFAnnotation(AnnotItem);
	}

	@Override
	public void IRemoveAllPDFAnnotation() {
		Native.IRemoveAllPDFAnnotation();
	}
	
	@Override
	public void ICreatePDFStickyNote(final int posX,final int posY)
	{
		Native.ICreatePDFStickyNote(posX, posY);
	}
	
	@Override
	public boolean IPDFUpdated()
	{
		return Native.IPDFUpdated();
	}
	
	@Override
	public void IPDFSaveAnnot()
	{
		Native.IPDFSaveAnnot();
	}
	
	@Override
	public void IPDFMapRectToView(final int pageNum,final int pageRectLeft,final int pageRectTop,final int pageRectRight, final int pageRectBottom,final int style,final int[] tempobj)
	{
		Native.IPDFMapRectToView(pageNum, pageRectLeft, pageRectTop, pageRectRight, pageRectBottom, style, tempobj);
	}
	
	@Override
	public void IPDFMapRectToViewEX(final int AnnotItem,final int[] tempobj)
	{
		Native.IPDFMapRectToViewEX(AnnotItem, tempobj);
	}
	
	@Override
	public boolean IHasPDFText()
	{
		return Native.IHasPDFText();
	}
	
	@Override
	public boolean ISetPDFBgColor(final int a_rgb)
	{
		return Native.ISetPDFBgColor(a_rgb);
	}
	
	@Override
	public String IGetPDFAuthor()
	{
		return Native.IGetPDFAuthor();
	}
	
	@Override
	public String IGetPDFTitle()
	{
		return Native.IGetPDFTitle();
	}
	
	@Override
	public boolean IHasDocComments()
	{
		return Native.IHasDocComments();
	}
	
	
	@Override
	public void ISetCellProperty(final int nMask, final int nBorderStyle, final int nBorderThickness, final int nBorderColor, final int nFillColor, final boolean a_bUndo)
	{
		Native.ISetCellProperty(nMask,nBorderStyle,nBorderThickness,nBorderColor,nFillColor, a_bUndo);
	}
	
	@Override
	public void ISetTableProperty(final int nMask, final int nBorderMask,final int nBorderStyle,final int nBorderWidth,final int nBorderColor,final int nFillColor, final boolean a_bUndo)
	{
		Native.ISetTableProperty(nMask, nBorderMask, nBorderStyle, nBorderWidth, nBorderColor, nFillColor, a_bUndo);
	}
	
	@Override
	public void ISetMultiObjectAlign(final int a_Align)
	{
		Native.ISetMultiObjectAlign(a_Align);
	}
	
	public int IGetFontStyle()
	{
		return Native.IGetFontStyle();
	}
	
	public void ISetMultiSelect(final int bMulti)
	{
		Native.ISetMultiSelect(bMulti);
	}
	
	public void ISetCroppingMode(final int bCrop,final int bApply)
	{
		Native.ISetCroppingMode(bCrop, bApply);
	}

	public void IGetMultiSelectPointInfo(final int index, final int[] infoArray)
	{
		Native.IGetMultiSelectPointInfo(index, infoArray);
	}
	
	
	
	public void ISetFrameGroup(final int nGroupType){
		Native.ISetFrameGroup(nGroupType);
	}
	
	public int IsWebMode(){
		return Native.IsWebMode();
	}
	
	public int IGetDocType()
	{
		return Native.IGetDocType();
	}
	
	public int IGetTextMarkRectInfo(final short[] TextRectInfos, final int short_len)
	{
		return Native.IGetTextMarkRectInfo(TextRectInfos, short_len);
	}
	
	public int IGetCellMarkRectInfo(final short[] CellRectInfos, final int short_len)
	{
		return Native.IGetCellMarkRectInfo(CellRectInfos, short_len);
	}
	
	public void IClearFrameSet(){
		Native.IClearFrameSet();
	}
	
	public boolean IGetCurrentTableMaxRowColInfo_Editor( final int[] arr){
		return Native.IGetCurrentTableMaxRowColInfo_Editor(arr);
	}
	
	public int IGetLineSpaceUnitChange(final int nUnit){
		return Native.IGetLineSpaceUnitChange(nUnit);
	}

	public int IGetViewOption() {
		return Native.IGetViewOption();
	}

	public int ISetResetUndoData(){
		return Native.ISetResetUndoData();
	}
	
	/**
	 * This returns true when the path is NOT yet in InterfaceVector, so the name reads inverted.
	 * AddOpendFileList relies on true meaning "absent".
	 */
	public boolean CheckOpenedFileList(final String mstrOpenFilePath)
	{
		// A missing path, or one whose search finds no bundle, counts as not opened.
		if(SearchInterfaceVectorbyArg(mstrOpenFilePath) == null)  return true;
		else  return false;
	}	
		
	public boolean DeleteOpenedFileList(final String mstrOpenFilePath)
	{
		// An unknown path gives a null target. remove(null) then removes nothing and returns
		// false, unless a null entry exists.
		final InterfaceBundle target = SearchInterfaceVectorbyArg(mstrOpenFilePath); 
		return InterfaceVector.remove(target);
	}

	/**
	 * A bundle is added only for a path not already listed, so opening the same path twice keeps
	 * the first bundle. It returns true only when a bundle was added.
	 */
	public boolean AddOpendFileList(final String Path, final String TempPath){
		boolean ret = false;
		
		if(CheckOpenedFileList(Path) == true)
		{
			// The bundle copies Ev through clone() and reads the current native handle value.
			// IOpen and IOpenEx call this before their native open, so the bundle reflects the
			// state at that moment, not the state after loading.
			InterfaceVector.add(new InterfaceBundle(Ev.clone(),Native.IGetInterfaceHandleValue(),Path,TempPath));			
			ret =  true;
		}
		return ret;
	}
	

	public void IGetTouchInfo(final TOUCH_INFO a_info)
	{
		Native.IGetTouchInfo(a_info);
	}
	
	public void IGetTouchInfoEX(final TOUCH_INFO a_info)
	{		
		Native.IGetTouchInfoEX(a_info);
	}

	public void IGetImgToPDF(final String[] path_src, final String path_dst)
	{
		Native.IGetImgToPDF(path_src, path_dst);
	}
	public void IGetPageToBitmap(final int w, final int h, final int page)
	{
		Native.IGetPageToBitmap(w, h, page);
	}
	public void ISetPageMode(final int bOnePageMode) {
		Native.ISetPageMode(bOnePageMode);		
	}
	
	/**
	 * The caller's own object is filled and returned, not a shared Ev instance.
	 */
	public DRAW_GRADIENTCOLOR_INFO IGetGradientDrawColorInfo(DRAW_GRADIENTCOLOR_INFO oGradientDrawInfo) {
		Native.IGetGradientDrawColorInfo(oGradientDrawInfo);
		return oGradientDrawInfo;
	}
	public void ISetShapeProperty(int nSelector, SHAPE_QUICK_STYLE pQuickStyle,
		SHAPE_FILL pFill, SHAPE_LINE_COLOR pLineColor, SHAPE_LINE_STYLE pLineStyle,
		SHAPE_SHADOW pShadow, SHAPE_REFLECTION pReflection, SHAPE_GLOW pGlow,
		SHAPE_SOFTEDGE pSoftEdge, SHAPE_3D_FORMAT p3DFormat, SHAPE_3D_ROTATION p3DRotation,
		SHAPE_PICTURE_CORRECTION pPictureCorrection, SHAPE_PICTURE_COLOR pPictureColor,
		SHAPE_ARTISTIC_EFFECT pArtisticEffect, SHAPE_CROPPING pCropping,
		SHAPE_SIZE pSize, SHAPE_LOCATION pLocation, SHAPE_TEXTBOX pTextbox) {
		Native.ISetShapeProperty(nSelector, pQuickStyle,pFill,pLineColor,pLineStyle,pShadow,pReflection,pGlow,pSoftEdge,
				p3DFormat,p3DRotation,pPictureCorrection,pPictureColor,pArtisticEffect,pCropping,pSize,pLocation,pTextbox);
	}
	public SHAPE_QUICK_STYLE IGetShapeQuickStyleInfo() {
		Native.IGetShapeQuickStyleInfo(Ev.getShapeQuickStyleInfo());
		return Ev.getShapeQuickStyleInfo();
	}
	public SHAPE_FILL IGetShapeFillInfo() {
		Native.IGetShapeFillInfo(Ev.getShapeFillInfo());
		return Ev.getShapeFillInfo();
	}
	public SHAPE_LINE_COLOR IGetShapeLineColorInfo() {
		Native.IGetShapeLineColorInfo(Ev.getShapeLineColorInfo());
		return Ev.getShapeLineColorInfo();
	}
	public SHAPE_LINE_STYLE IGetShapeLineStyleInfo() {
		Native.IGetShapeLineStyleInfo(Ev.getShapeLineStyleInfo());
		return Ev.getShapeLineStyleInfo();
	}
	public SHAPE_SHADOW IGetShapeShadowInfo() {
		Native.IGetShapeShadowInfo(Ev.getShapeShadowInfo());
		return Ev.getShapeShadowInfo();
	}
	public SHAPE_REFLECTION IGetShapeReflectionInfo() {
		Native.IGetShapeReflectionInfo(Ev.getShapeReflectionInfo());
		return Ev.getShapeReflectionInfo();
	}
	public SHAPE_GLOW IGetShapeGlowInfo() {
		Native.IGetShapeGlowInfo(Ev.getShapeGlowInfo());
		return Ev.getShapeGlowInfo();
	}
	public SHAPE_SOFTEDGE IGetShapeSoftEdgeInfo() {
		Native.IGetShapeSoftEdgeInfo(Ev.getShapeSoftEdgeInfo());
		return Ev.getShapeSoftEdgeInfo();
	}
	public SHAPE_3D_FORMAT IGetShape3DFormatInfo() {
		Native.IGetShape3DFormatInfo(Ev.getShape3DFormatInfo());
		return Ev.getShape3DFormatInfo();
	}
	public SHAPE_3D_ROTATION IGetShape3DRotationInfo() {
		Native.IGetShape3DRotationInfo(Ev.getShape3DRotationInfo());
		return Ev.getShape3DRotationInfo();
	}
	public SHAPE_PICTURE_CORRECTION IGetShapePictureCorrectionInfo() {
		Native.IGetShapePictureCorrectionInfo(Ev.getShapePictureCorrectionInfo());
		return Ev.getShapePictureCorrectionInfo();
	}
	public SHAPE_PICTURE_COLOR IGetShapePictureColorInfo() {
		Native.IGetShapePictureColorInfo(Ev.getShapePictureColorInfo());
		return Ev.getShapePictureColorInfo();
	}
	public SHAPE_ARTISTIC_EFFECT IGetShapeArtisticEffectInfo() {
		Native.IGetShapeArtisticEffectInfo(Ev.getShapeArtisticEffectInfo());
		return Ev.getShapeArtisticEffectInfo();
	}	
	public SHAPE_CROPPING IGetShapeCroppingInfo() {
		Native.IGetShapeCroppingInfo(Ev.getShapeCroppingInfo());
		return Ev.getShapeCroppingInfo();
	}
	public SHAPE_SIZE IGetShapeSizeInfo() {
		Native.IGetShapeSizeInfo(Ev.getShapeSizeInfo());
		return Ev.getShapeSizeInfo();
	}
	public SHAPE_LOCATION IGetShapeLocationInfo() {
		Native.IGetShapeLocationInfo(Ev.getShapeLocationInfo());
		return Ev.getShapeLocationInfo();
	}
	public SHAPE_TEXTBOX IGetShapeTextBoxInfo() {
		Native.IGetShapeTextBoxInfo(Ev.getShapeTextboxInfo());
		return Ev.getShapeTextboxInfo();
	}
	/**
	 * These three methods set the same native table draw mode with the values 2, 0 and 1.
	 * IGetTableMode reads back whichever was set last.
	 */
	public void ISetTableEreaseMode() {
		Native.ISetTableDrawMode( 2 );
	}
	public void ISetTableCancleMode() {
		Native.ISetTableDrawMode( 0 );
	}
	public void ISetTableDrawMode() {
		Native.ISetTableDrawMode( 1 ); 
	}
	public int IGetTableMode() {
		return Native.IGetTableDrawMode( );
	}
	public DRAW_CELLLINE IGetDrawCellLine_Editor() {
		Native.IGetDrawCellLineProperty(Ev.getDrawCellLine());
		return Ev.getDrawCellLine();
	}
	public void ISetDrawCellLineProperty(final int nMask,final int nType,final int nWidth,final int nColor, final boolean aUndo)
	{
		Native.ISetDrawCellLineProperty(nMask,nType,nWidth,nColor,aUndo);
	}
	public SHAPE_EFFECT IGetShapeEffect(int aMask) {
		// The mask is ignored; the cached effect is returned without a native query.
		return Ev.getShapeEffect();
	}	
	public void ISetShapeEffect(final int aMask,final int aShadow,final int aReflect,final int nReflectTrans,final int nReflectSize,
			final int nNeon, final int nNeonColor, final int nNeonSize, final int nCube, final int DDD, final boolean aUndo)
	{
		Native.ISetShapeEffect(aMask, aShadow, aReflect, nReflectTrans, nReflectSize, nNeon, nNeonColor, nNeonSize, nCube, DDD, aUndo);
	}	
	public void ISetPPTChartBorder(final int nType, final boolean b) {
		Native.ISetPPTChartBorder(nType, b);
	}
	
	
	public boolean IGetPPTChartBorder(int nType) {
		return Native.IGetPPTChartBorder(nType);
	}
	
	public void ISetPPTChartRowColChange() {
		Native.ISetPPTChartRowColChange();
	}

	public void ISetPPTChartEffect(final int nEffect) {
		Native.ISetPPTChartEffect(nEffect);
	}
	
	public int IGetChartEffect() {
		return Native.IGetChartEffect();
	}
	
	public void ISetRefNote(final int nMode, final int nFormType) {
		Native.ISetRefNote(nMode, nFormType);
	}
	public void ISetSavePenDraw(boolean bSavePenDraw) {
		Native.ISetSavePenDraw(bSavePenDraw);
	}
	public void ISetInfraPenDrawMode(int bFlag) {
		CMLog.d("JORDAN","ISetInfraPenDrawMode = "+ bFlag);
		Native.ISetInfraPenDrawMode(bFlag);
	}
	public int IGetInfraPenDrawMode() {
		return Native.IGetInfraPenDrawMode();
	}
	public GUIDES_INFO IGetGuides() {
		return Ev.getGuides();
	}
	public TABLE_GUIDES IGetTableGuides() {
		Native.IGetTableGuides(Ev.getTableGuides());
		return Ev.getTableGuides();
	}
	public void ISetGuides(final int a_nMask, final boolean bValue ) {
		Native.ISetGuides(a_nMask, bValue);
	}
	public void ISetInfraPenShow(boolean bShow) { 
		// The engine takes an int flag: 1 for show, 0 for hide.
		if( bShow ) Native.ISetInfraPenShow(1);
		else Native.ISetInfraPenShow(0);
	}
	public void IScrollAndFitToWidth(final int nPosX, final int nPosY, final int nWidth) {
		Native.IScrollAndFitToWidth(nPosX, nPosY, nWidth);
	}
	public int ISpellCheckWrong(final String pWordStr,final int nLen,final int bClass, final int nPageNum, final int nObjectID,final int nNoteNum,final int nParaIndex, final int nColIndex) {
		return Native.ISpellCheckWrong(pWordStr,nLen,bClass,nPageNum,nObjectID,nNoteNum,nParaIndex,nColIndex);
	}
	public void ISetFindModeChange( final int bFlag ) { Native.ISetFindModeChange(bFlag); }
	
	/**
	 * Only an exact 1 from the engine counts as shown; any other value is false.
	 */
	public boolean IsPenDrawFrameShow(){ return (1==Native.IsPenDrawFrameShow()); }
	public void IInfraPenAllErase(){ Native.IInfraPenAllErase(); }
	public String IGetWrongSpell( final int x, final int y ) { return Native.IGetWrongSpell(x, y); }
	public void IReplaceWrongSpell( final String wrongSpell, final String ReplaceSpell ) { Native.IReplaceWrongSpell( wrongSpell,  ReplaceSpell);	}
	public void ISpellCheckScreen( final boolean bMode) { Native.ISpellCheckScreen(bMode); }
	public void IChangeCase( final int aType ) { Native.IChangeCase( aType ); }
	public SUMMARY_DATA IGetSummaryData( ) {
		Native.IGetSummaryData(Ev.getSummaryData());
		return Ev.getSummaryData(); 
	}
	public void ISetSummaryData( final int mask,final String aTitle,final String aAuthor, final String aModifieBy) {}
	public boolean IMemoCommand( int command_type, MEMO_CMD_DATA memo ) {
		return Native.IMemoCommand( command_type,  memo);
	}
	public void ISetPPTChartShowHideData( final boolean b ) { Native.ISetPPTChartShowHideData( b ); }
    public void ISetPdfAnnotListener(PdfAnnotListener EvPDFAL){
    	// A null listener is ignored, so an already installed annotation listener stays in place.
    	// The print listener below is passed through even when null.
    	if(EvPDFAL != null){
    		Native.SetPdfAnnotListener(EvPDFAL);
    	}
    }
    public void ISetPrintListener(PrintListener EvPrintL){
    	Native.SetPrintListener(EvPrintL);
    }
	public int IIsContinuePageView_Editor() {
		return Native.IIsContinuePageView_Editor();
	}
	
	public boolean IsLassoViewMode_Editor( ) {
		return Native.IsLassoViewMode_Editor();
	}
	
	public void ISetPPTSlideGLSync(){
		Native.ISetPPTSlideGLSync();
	}
	/**
	 * This asks the engine directly, unlike IGetEditorMode_Editor, which returns the cached field.
	 */
	public int IGetEditorMode(){
		return Native.IGetEditorMode();
	}
	
	public HeaderFooterOption IGetHeaderFooterOption()
	{
		// Without a page number, page 0 is requested.
		return IGetHeaderFooterOption(0);
	}
	public HeaderFooterOption IGetHeaderFooterOption(int nPageNum)
	{
		// The target page is written into the shared object before the engine fills it, so the
		// engine reads the page from the same object it writes into.
		HeaderFooterOption option = Ev.getHeaderFooterOption();
		option.a_nTargetPageNum = nPageNum;
		Native.IGetHeaderFooterOption(option);
		return option;
	}

	public void ISetHeaderFooterOption( int a_linkToPrevHeader, int a_linkToPrevFooter, boolean a_diffFirstPage, boolean a_diffOddEvenPage)
	{
		Native.ISetHeaderFooterOption(a_linkToPrevHeader, a_linkToPrevFooter, a_diffFirstPage, a_diffOddEvenPage);
	}
	
	public void ISetHaderFooterAction(int a_HeaderFooterType, int a_ActionType, int a_TemplateType)
	{
		Native.ISetHaderFooterAction(a_HeaderFooterType, a_ActionType, a_TemplateType);
	}
	
	public void ISetHaderFooterNavigation(int a_toFrame)
	{
		Native.ISetHaderFooterNavigation(a_toFrame);
	}
	
	public EV.SECTION_INFO IGetSectionInfo()
	{
		// Page 0 is the default target.
		return IGetSectionInfo(0);
	}
	
	public EV.SECTION_INFO IGetSectionInfo(int nPageNum)
	{
		// As with the header and footer options, the target page must be set on the shared object
		// before the native call.
		EV.SECTION_INFO sectionInfo = Ev.getSectionInfo();
		sectionInfo.nTargetPageNum = nPageNum;
		Native.IGetSectionInfo(sectionInfo);
		return sectionInfo;
	}
	
	public PAGE_DISPLAY_INFO[] IGetPageDisplayInfo(){
		
		// Every entry is cleared first, so entries the engine leaves untouched read as cleared
		// instead of keeping values from an earlier call. An empty array makes the loop and the
		// fill a no-op on the Java side.
		PAGE_DISPLAY_INFO[] info = Ev.getPageDisplayInfo();

		for(int i=0; i<info.length; i++){
			info[i].clear();
		}
		
		Native.IGetPageDisplayInfo(info);
		return info;
	}
	
	public void ISetForceDocumentModified(boolean flagType)
	{
		Native.ISetForceDocumentModified(flagType);
	}
	
	// Drives the engine timer by re-posting itself while alive and not suspended
	protected class HandlerTask extends Handler{
		private static final int RUNTIMER = 0;	
		private boolean mbAlive = false;
		
		/**
		 * Starting posts one RUNTIMER message; stopping clears the flag and drops any queued
		 * RUNTIMER, so the handler neither runs nor reposts. The handler is bound to the Looper of
		 * the thread that built this interface, so every tick runs on that thread.
		 */
		void setOperationTimer(boolean bStart){
			mbAlive = bStart;
			if (mbAlive) {
				sendEmptyMessage(RUNTIMER);
			}else{
				CMLog.d("EvCompInterfaceMsg", "remove timer1");
				removeMessages(RUNTIMER);
			}
		}

		@Override
		public void handleMessage(Message msg) {
			// Dropping queued RUNTIMER messages first keeps at most one tick pending, even when
			// setOperationTimer(true) was called while a tick was already queued.
			removeMessages(RUNTIMER);
			switch(msg.what){
			case RUNTIMER:
				// A zero mbSuspend means running; IThreadSuspend writes this field before it tells
				// the engine.
				if(mbAlive && mbSuspend == 0){
					Native.ITimer();
				}
				// The flags are read again after ITimer because the tick can stop or suspend the
				// timer. Without this second check the loop would post one more tick after a stop.
				if(mbAlive && mbSuspend == 0){
					sendEmptyMessage(RUNTIMER);
				}
				break;
			}
		}		
	}
	protected final HandlerTask mHandler = new HandlerTask();
}
