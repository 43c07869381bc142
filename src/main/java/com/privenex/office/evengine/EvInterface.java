/*
 * Defines the single object through which the app drives the native document engine, along with
 * the Java-side state kept beside it. getInterface(appDir) builds an EvCompInterfaceMsg on its
 * first call, and getInterface() returns that same object, or null before then. The constructor
 * creates the EV structure holder and an EvNative bridge that is given this object. The concrete
 * helpers either record local state (init flag, heap size, editor mode, a cached handle, the
 * open-document Vector) or pass straight through to that bridge. IInitialize sets the init flag
 * and OnFinalizeComplete clears it, and seven slide-show wrappers serialize their engine calls on
 * this object's monitor.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Rect;

import com.privenex.common.util.CMLog;
import com.privenex.office.evengine.EV.*;
import com.privenex.office.evengine.EvListener.*;

import java.util.Vector;

/**
 * The program's interface to the document engine. One instance serves the whole program: the
 * launcher creates it with getInterface(appDir), every screen then takes it with getInterface().
 * EvCompInterfaceMsg is the implementation that forwards each call to EvNative.
 */
public abstract class EvInterface
{
	/**
	 * Tag passed to CMLog.d by IClose and OnInitComplete, so both of their log lines appear under
	 * one category.
	 */
	private static final String LOG_CAT = "EvInterface";

	/**
	 * Assigned only inside getInterface(appDir) and never cleared in this class, so once it is
	 * built every caller shares the same instance for the rest of the process.
	 */
	private static EvInterface mInterface = null;

	/**
	 * Created once in the constructor and handed out by EV() as this same reference, so any change
	 * a caller makes to its structures is seen by every other holder.
	 */
	protected EV Ev;
	/**
	 * The bridge that every handle, locale, pen-marking and listener method in this class
	 * delegates to. It is built after Ev and is given this object, so the bridge can reach back
	 * into the interface.
	 */
	protected EvNative Native;
	// nonzero while IThreadSuspend holds the engine clock
	protected int mbSuspend = 0;
	// the editor mode the engine last reported with OnDrawBitmap
	protected int mEditorMode = 0;
	// documents open in the engine, one bundle each
	protected Vector<InterfaceBundle> InterfaceVector = new Vector<InterfaceBundle>();

	/**
	 * True from IInitialize until OnFinalizeComplete, and read through isInit. OnInitComplete does
	 * not change it, even when it reports an error code.
	 */
	private boolean mbInit = false;
	/**
	 * Only written, by ISetHeapSize. Nothing in this class forwards it to the engine.
	 */
	private int mHeapSize = 0;
	/**
	 * A plain cached int set by setNativeInterfaceHandle. It is kept apart from the handle that
	 * SetInterfaceHandleAddress passes to Native, and neither one updates the other here.
	 */
	private int mNativeInterfaceHandle = 0;
	/**
	 * One instance created with the interface and never replaced. Every caller of getMemoCmdData
	 * receives and fills this same object, so two memo operations built at the same time would
	 * overwrite each other's fields.
	 */
	private final MEMO_CMD_DATA mMemoCmdData = new MEMO_CMD_DATA();

	/**
	 * What the open-file list keeps for each document: a copy of the structures, the engine
	 * handle and the paths it was opened with.
	 */
	public static class InterfaceBundle
	{
		/**
		 * All four fields are final, so a bundle cannot be changed after it is built. To change a
		 * document's entry, replace the bundle in InterfaceVector.
		 */
		final EV mEv;
		final int mHandle;
		/**
		 * The key SearchInterfaceVectorbyArg compares against. mTempPath plays no part in that
		 * lookup.
		 */
		final String mPath;
		final String mTempPath;

		/**
		 * Stores the given references as they are. Any copying of the EV structures has to be done
		 * by the caller before construction.
		 */
		public InterfaceBundle(EV ev, int handle, String path, String tempPath)
		{
			mEv = ev;
			mHandle = handle;
			mPath = path;
			mTempPath = tempPath;
		}
	}

	/**
	 * The callback type accepted by the abstract setOnZoomChangeListener. nZoom is whatever zoom
	 * value the implementation reports.
	 */
	public interface OnZoomChangeListener
	{
		void onZoomChanged(int nZoom);
	}

	/**
	 * Protected, so instances come only from subclasses; getInterface(appDir) is the one place
	 * here that creates one. Ev must be assigned before Native, because the bridge receives this
	 * object while the subclass constructor has not yet run.
	 */
	protected EvInterface(String appDir)
	{
		Ev = new EV();
		Native = new EvNative(this, appDir);
	}

	/**
	 * Null until the first getInterface(appDir).
	 */
	public static EvInterface getInterface()
	{
		return mInterface;
	}

	/**
	 * appDir matters only on the first call. For example, getInterface("/a") followed by
	 * getInterface("/b") returns the object built with "/a" both times, and the second path is
	 * ignored.
	 */
	public static EvInterface getInterface(String appDir)
	{
		if (mInterface == null)
			mInterface = new EvCompInterfaceMsg(appDir);
		return mInterface;
	}

	/**
	 * Returns the field, not a copy, so callers share the EV object created in the constructor.
	 */
	public EV EV()
	{
		return Ev;
	}

	public boolean isInit()
	{
		return mbInit;
	}

	/**
	 * Only records the value in mHeapSize. No engine call is made here.
	 */
	public void ISetHeapSize(int a_nHeapSize)
	{
		mHeapSize = a_nHeapSize;
	}

	/**
	 * In this class the width and height are not used. The call only marks the interface as
	 * initialized, which isInit then reports as true.
	 */
	public void IInitialize(int a_nWidth, int a_nHeight)
	{
		mbInit = true;
	}

	/**
	 * Here it only writes a debug log line. It leaves mbInit and InterfaceVector unchanged.
	 */
	public void IClose()
	{
		CMLog.d(LOG_CAT, "IClose");
	}

	/**
	 * Logs the engine's result code as it is given. Because mbInit was already set by IInitialize,
	 * a failure code reported here does not reset it.
	 */
	protected void OnInitComplete(int EEV_ERROR_CODE)
	{
		CMLog.d(LOG_CAT, "OnInitComplete " + EEV_ERROR_CODE);
	}

	/**
	 * After the engine has finalized, a new IInitialize is needed before the next IFinalize.
	 */
	public void OnFinalizeComplete()
	{
		// This is the only state the base class resets on finalize. The open-document list and the
		// cached handles stay as they were.
		mbInit = false;
	}

	/**
	 * Records the mode in mEditorMode, the same field the engine's draw reports update. It does
	 * not call the engine.
	 */
	public void ISetEditorMode_Editor(int nEditorMode)
	{
		mEditorMode = nEditorMode;
	}

	/**
	 * A linear search over the open-document Vector by the stored path, using String.equals. The
	 * match is therefore exact and case-sensitive, and only the first matching bundle is returned
	 * if a path appears twice.
	 */
	public InterfaceBundle SearchInterfaceVectorbyArg(String path)
	{
		// A null path returns null right away, so the equals call below never runs on a null
		// receiver.
		if (path == null)
			return null;
		// The for-each loop uses the Vector's iterator, so the list must not be changed by another
		// thread while this search runs.
		for (InterfaceBundle bundle : InterfaceVector) {
			if (path.equals(bundle.mPath))
				return bundle;
		}
		// Reached when no bundle's mPath equals the argument, including when the list is empty.
		return null;
	}

	/**
	 * Returns whatever value Native reports when it creates the handle. This class does not store
	 * that value.
	 */
	public int IInitInterfaceHandleAddress()
	{
		return Native.IInitInterfaceHandle();
	}

	/**
	 * Passes the handle to Native only. mNativeInterfaceHandle is not updated by this call.
	 */
	public void SetInterfaceHandleAddress(int nHandle)
	{
		Native.ISetInterfaceHandle(nHandle);
	}

	/**
	 * Forwards the delete to Native. The cached mNativeInterfaceHandle keeps its old value, so
	 * clear it separately if it referred to this handle.
	 */
	public void deleteInterfaceHandle(int nHandle)
	{
		Native.IDeleteInterfaceHandle(nHandle);
	}

	/**
	 * Reads the handle value back from Native, which may differ from the cached
	 * mNativeInterfaceHandle if the two were set separately.
	 */
	public int getJNIInterfaceHandleValue()
	{
		return Native.IGetInterfaceHandleValue();
	}

	public int getNativeInterfaceHandle()
	{
		return mNativeInterfaceHandle;
	}

	/**
	 * Stores the value locally only. Nothing is sent to the engine.
	 */
	public void setNativeInterfaceHandle(int nHandle)
	{
		mNativeInterfaceHandle = nHandle;
	}

	/**
	 * Forwards the locale code to Native unchanged. No check is made here.
	 */
	public void ISetLocale(int nLocale)
	{
		Native.ISetLocale(nLocale);
	}

	/**
	 * The four edges are forwarded to Native in left, top, right, bottom order, with no reordering
	 * or range check here.
	 */
	public void ISetMarkingByPen(int nLeft, int nTop, int nRight, int nBottom)
	{
		Native.ISetMarkingByPen(nLeft, nTop, nRight, nBottom);
	}

	/**
	 * The engine's code for a file's extension: 1 ppt, 2 doc, 3 hwp, 5 xls, 6 pdf, 12 txt,
	 * 18 docx, 19 pptx, 20 xlsx, 37 rtf, 38 csv, 39 pps, 40 ppsx; templates count as their
	 * document kind. 0 for any other file.
	 */
	public int getDocFileExtentionType(String path)
	{
		// A path with no dot at all yields 0 before any substring is taken. Since lastIndexOf
		// looks at the whole path, a dot in a directory name still counts: for "/sd.card/report"
		// the extension becomes "card/report", which matches nothing and also yields 0.
		if (path == null || path.lastIndexOf('.') < 0)
			return 0;
		// Takes everything after the last dot and lowercases it, so "Report.DOCX" becomes "docx"
		// and maps to 18. A path ending in a dot gives an empty extension and falls through to 0.
		String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
		// Each test is an exact string comparison, so "pptm" matches none of these and returns 0
		// rather than 19.
		if (ext.equals("ppt") || ext.equals("pot"))		return 1;
		if (ext.equals("doc") || ext.equals("dot"))		return 2;
		if (ext.equals("hwp"))							return 3;
		if (ext.equals("xls") || ext.equals("xlt"))		return 5;
		if (ext.equals("pdf"))							return 6;
		if (ext.equals("txt"))							return 12;
		// The template forms map to the same code as the documents: "dotx" returns 18, just as
		// "docx" does.
		if (ext.equals("docx") || ext.equals("dotx"))	return 18;
		if (ext.equals("pptx") || ext.equals("potx"))	return 19;
		if (ext.equals("xlsx") || ext.equals("xltx"))	return 20;
		if (ext.equals("rtf"))							return 37;
		if (ext.equals("csv"))							return 38;
		// Slide-show files get codes of their own, so "pps" returns 39, not the 1 used for "ppt".
		if (ext.equals("pps"))							return 39;
		if (ext.equals("ppsx"))							return 40;
		return 0;
	}

	/**
	 * Returns the shared instance created with the interface, not a new object, so fields left
	 * from an earlier caller are still present.
	 */
	public MEMO_CMD_DATA getMemoCmdData()
	{
		return mMemoCmdData;
	}

	/**
	 * Each of the six getters returns whatever listener Native currently holds for that document
	 * kind, which may be null if none has been set.
	 */
	public ViewerListener IGetDvLister()				{ return Native.GetDvListener(); }
	public EditorListener IGetEvLister()				{ return Native.GetEvListener(); }
	public WordEditorListener IGetEvWLister()			{ return Native.GetEvWListener(); }
	public PptEditorListener IGetEvPLister()			{ return Native.GetEvPListener(); }
	public SheetEditorListener IGetEvSLister()			{ return Native.GetEvSListener(); }
	public PdfViewerListener IGetEvPDFLister()			{ return Native.GetEvPDFListener(); }

	// The slide show drives the engine from the GL thread and the UI thread; these keep the calls
	// from running at the same time.
	public synchronized void SyncSlideShowPlay(int a_PlayType)
	{
		// All seven Sync methods are synchronized on this interface object, so a play request from
		// one thread waits until a stop, continue or effect query from another thread has
		// finished. Calling the unsynchronized ISlideShowPlay directly does not take this lock.
		ISlideShowPlay(a_PlayType);
	}

	public synchronized void SyncSlideShowPlay(int a_PlayType, boolean bIsSkipEffect)
	{
		// Same lock as the other overloads. The extra flag is passed unchanged to the matching
		// ISlideShowPlay overload.
		ISlideShowPlay(a_PlayType, bIsSkipEffect);
	}

	public synchronized void SyncSlideShowPlay(int a_PlayType, int nPage, int nAnimationIndex)
	{
		// Passes the page and animation index unchanged to the engine call, while holding the
		// interface lock.
		ISlideShowPlay(a_PlayType, nPage, nAnimationIndex);
	}

	public synchronized void SyncSlideShowPlay(int a_PlayType, int nPage, int nAnimationIndex, boolean bIsSkipEffect)
	{
		ISlideShowPlay(a_PlayType, nPage, nAnimationIndex, bIsSkipEffect);
	}

	public synchronized void SyncStopSlideEffect()
	{
		// Runs under the same monitor as the play wrappers, so stopping an effect cannot overlap a
		// play step started on another thread through these wrappers.
		IStopSlideEffect();
	}

	public synchronized void SyncSlideShowContinue()
	{
		// Holds the interface lock for the whole duration of the continue call.
		ISlideShowContinue();
	}

	public synchronized boolean SyncIIsNoneEffect(int a_PlayType, int a_nPage)
	{
		// Even this query takes the lock, so it waits behind any slide-show call already running
		// through these wrappers.
		return IIsNoneEffect(a_PlayType, a_nPage);
	}

	/**********************************************************************
	* Engine calls, implemented by EvCompInterfaceMsg
	*********************************************************************/
	abstract void OnTimerStart();
	/**
	 * Package-private like OnTimerStart, so only code in this package can start or stop the engine
	 * timer.
	 */
	abstract void OnTimerStop();
	/**
	 * Takes six listeners, one for each kind; the IGet...Lister methods above read the current
	 * ones back through Native.
	 */
	public abstract void ISetListener(EvListener.ViewerListener DvL, EvListener.EditorListener EvL, EvListener.WordEditorListener EvWL, EvListener.PptEditorListener EvPL, EvListener.SheetEditorListener EvSL, EvListener.PdfViewerListener EvPDFL);
	/**
	 * Completion is reported through OnFinalizeComplete, which clears mbInit; after that a new
	 * IInitialize is needed.
	 */
	public abstract void IFinalize();
	/**
	 * The orientation argument is an int, not a boolean, like the other screen-orientation
	 * parameters in this class.
	 */
	public abstract void IOpen(String a_sFilePath, int a_nWidth, int a_nHeight, int EEV_FILE_LOAD_TYPE, int a_nLocale, int bLandScape, String a_sTempPath, String a_sBookMarkPath);
	public abstract void IOpenEx(String a_sFilePath, String a_sPassword, String a_sTempPath);
	public abstract void ISetFrameDetectionArea(EV.FRAME_DETECTION_AREA frameDetectionArea);
	public abstract FRAME_DETECTION_AREA IGetFrameDetectionArea();
	public abstract void IMovePage(int EEV_MOVE_TYPE, int a_nPage);
	public abstract void IZoomInOut(int a_bI, int EEV_KEY_TYPE);
	public abstract void IFlick(int a_nVelocityX, int a_nVelocityY);
	public abstract void ISetZoom(int EEV_ZOOM_TYPE, int a_nScale, int a_nSx, int a_nSy, int a_nEx, int a_nEy, int EEV_KEY_TYPE, int a_bStep, int a_bHaveZoomCenter, int a_nZoomCenterX, int a_nZoomCenterY);
	/**
	 * Accepts the OnZoomChangeListener declared above, whose onZoomChanged receives a single zoom
	 * value.
	 */
	public abstract void setOnZoomChangeListener(OnZoomChangeListener oListener);
	public abstract void IScroll(int EEV_SCROLL_COMMAND_TYPE, int EEV_SCROLL_FACTOR_TYPE, int a_nOffsetX, int a_nOffsetY, int EEV_KEY_TYPE);
	public abstract void IRotatePage(int EEV_ROTATE_TYPE, int a_nAngle);
	public abstract void IRotateFrame(int a_nAngle);
	public abstract void IReDraw();
	public abstract void ISetViewMode(int EEV_VIEWMODE_TYPE);
	public abstract void IChangeDisplay(int EEV_DISPLAY_MODE_TYPE);
	public abstract void IChangeScreen(int bLandScape, int a_nWidth, int a_nHeight);
	public abstract void IPivotScreen(int bLandScape, int a_nWidth, int a_nHeight);
	public abstract void IScreenCaptureModeOnOff(int a_bOn);
	public abstract void ISetPageMap(int EEV_PAGEMAP_COMMAND_TYPE, int a_bDrawContents, int EEV_PAGEMAP_POSITION_TYPE, int a_bGenerateDrawEvt, int a_nRowMargin, int a_nColMargin);
	public abstract void IThumbnail(int EEV_THUMBNAIL_MODE_TYPE, int a_nPages, int a_nWidth, int a_nHeight, int a_nStartPage);
	public abstract void IGetPageThumbnail(int a_nSaveMode, int a_nPageNum, int a_nWidth, int a_nHeight, String a_sOutputPath);
	public abstract void IBookMarkOnOff(int a_bOn);
	public abstract void ISaveBookMark();
	public abstract void IApplyBookMark();
	public abstract void IRemoveBookMark(String a_sFilePath);
	public abstract void IRemoveAllBookMark();
	public abstract void IHyperLink(int EEV_HYPERLIK_MODE, int a_nXPos, int a_nYPos);
	public abstract void IHyperLinkEnd();
	public abstract void ISearchStart(String a_sFind, int a_bMatchWord, int a_bCase, int a_bDirUp, int a_bFixedZoom);
	public abstract void ISearchStop();
	public abstract void IFindWordStart(int a_nXpos, int a_nYpos);
	public abstract void IFindWordNext(int a_bDirUp);
	public abstract void IFindWordNextByPos(int a_nXpos, int a_nYpos);
	public abstract void IFindWordStop();
	public abstract void IMemo(int EEV_MEMO_TYPE, String a_sText, int a_nSelIndex, int a_nXPos, int a_nYPos, int a_nIconW, int a_nIconH);
	public abstract void ITextPlay(int EEV_TEXTPLAY_TYPE, int a_bAction, int a_nSYPos, int a_nEYPos);
	public abstract void IPrint(int EEV_PRIT_PAPER_TYPE, int a_nStartPage, int a_nEndPage, String a_sFilePath);
	/**
	 * The existing mbSuspend field is where this class keeps the suspended state.
	 */
	public abstract void IThreadSuspend(int a_bSuspend);
	public abstract void ICancel();
	public abstract CONFIG_INFO IGetConfig();
	public abstract PROPERTIES IGetProperties();
	public abstract void ISetProperties(PROPERTIES a_Properties);
	public abstract void IChangeViewMode(int EEV_VIEW_MODE, int nWidth, int nHeight, int bCanSelection, int bFixedHeader, int bDraw);
	/**
	 * Takes the same load-type, locale, orientation, temp-path and bookmark-path arguments as
	 * IOpen, plus a template selector.
	 */
	public abstract void INewDocument(String a_sFilePath, int a_nWidth, int a_nHeight, int a_eLoadType, int a_eNewTemplatePPT, int a_nLocale, int bLandScape, String a_sTempPath, String a_sBookMarkPath);
	public abstract void ISaveDocument(String a_pszFilePath);
	public abstract void ITempSaveDocument(String a_pszFilePath);
	/**
	 * Takes both a count and an array of page numbers.
	 */
	public abstract void IExportPDF(String a_pszFilePath, int a_nCount, int[] a_nPageArray);
	public abstract void IEditDocument(int EEV_EDIT_DOCUMENT, int nDataType, String data);
	public abstract void ISetFontAttribute(String a_pszFont, int a_nFSize, int a_nUNum, int a_nMaskAtt, int a_nFontAtt, int a_nFColor, int a_nBColor, int a_nUColor, int a_nWidth, int a_nHeight, boolean aUndo);
	public abstract void ISetObjectAttribute(int aObjMastAtt, int aFillColor, int aGradient, int aBorderColor, int aBorderThick, int aBorderStyle, int aWidth, int aHeight, int aArrowType, int aRate, boolean aUndo);
	public abstract void ICreateTable(int a_nRow, int a_nCol, int a_nColor, int a_nStyleNum);
	public abstract void IRedoUndo(int EEV_REDO_UNDO);
	public abstract int IGetTopUndoDataInfo();
	public abstract int IGetTopRedoDataInfo();
	public abstract void IInputChar(int a_wCode);
	public abstract void ICaretMove(int EEV_CARET_MOVE, int a_eFunctionKey);
	public abstract void ICaretShow(int a_bCaret);
	public abstract CARET_POS IGetCaretPos();
	public abstract void ICaretMark(int EEV_CARET_MARK, int nSelectMode);
	public abstract void IBulletNumbering(int EEV_BULLET_NUMBERIG, int EEV_BULLETNUMBER_TYPE, int bNumberReset);
	public abstract void IVideoInsert(String a_pImgPath, Bitmap a_bitmap, int a_nWidth, int a_nHeight, boolean a_bReplace, String strVideoPath, boolean a_bLinkedVideo);
	public abstract void IImageInsert(String a_pImgPath, Bitmap a_bitmap, int a_nWidth, int a_nHeight, boolean a_bReplace);
	public abstract void IInsertString(String aszTemp, int nCompType, int nPos, int nStrLen);
	public abstract void IParagraphAlign(int EEV_PARAGRAPH_ALIGN);
	public abstract void ISetModeStatus(int EEV_VIEW_MODE);
	public abstract void IEditPageRedrawBitmap();
	public abstract void IShowHideImage(int EEV_WORD_SHOW_HIDE);
	public abstract void IHIDAction(int EEV_HID_ACTION, int a_nXPos, int a_nYPos, int a_wModifiers, int a_nTime, int a_nPressure);
	public abstract void ICharInsert(int EEV_CHAR_IPUT, int a_wCode, int a_nRepeat);
	public abstract void ICellEdit(int EDIT_MODE, int EDIT_TYPE);
	public abstract void ICellInsertDelete(int EEV_CELL_ISERT_DELETE, int a_nCellType);
	public abstract void ICellMergeSeparate(int EEV_WORD_CELL_MERGE_SEP, int a_nRow, int a_nCol);
	public abstract void ICellEqualWidthHeight(int EEV_WORD_CELL_WIDTH_HEIGHT);
	public abstract void IIndentation(int EEV_IDENTATION);
	public abstract void IBookmarkEditor(int EEV_BOOKMARK_EDITOR_MODE, String a_pszBookmark);
	public abstract void IHyperlinkEditor(String a_pszHyperText, String a_pszHyperLink);
	public abstract void IPopupOffset(int EEV_POPUP_ONOFF, int a_nLeft, int a_nRight, int a_nTop, int a_nBottom);
	public abstract void ISetParaAttribute(int a_VAlign, int a_HAlign, int a_nLeftMargineValue, int a_nRightMarginValue, int a_nFirstLineType, int a_nFirstLineValue, int a_nLineSpace, int a_nLineSpaceValue, int a_nParaTopValue, int a_nParaBottomValue);
	public abstract void ISetReplace(String a_sFind, int a_bMathchWord, int a_bCase, int a_bDirUp, String a_sReplace, int bReplaceMode);
	public abstract void ISetWebMode();
	public abstract void ISetPrintMode();
	/**
	 * Declared alongside ISellectAll further down; the two are separate abstract methods, and each
	 * is implemented independently.
	 */
	public abstract void ISelectAll();
	public abstract void ISetLineSpace(int a_LineSpaceType);
	public abstract void ISetLineShape(int EEV_BORDER_STYLE, int a_LineThickness, int EEV_LIE_ARROW_TYPE, int a_LineColor);
	public abstract void ISetTemplateShape(int a_nShapeType, int a_nShapeColor);
	public abstract void ISetColors(int nMask, int nForeColor, int nBackColor);
	public abstract void ISlideManage(int EV_SLIDE_MANAGE_TYPE, int a_nCurrentPageNumber, int EEV_SLIDE_TEMPLATE_TYPE);
	public abstract void ISlideAddMove(int EV_SLIDE_ADD_TYPE, int a_nCurrentPageNumber, int EEV_SLIDE_TEMPLATE_TYPE);
	public abstract void ISlideCopy(int nPage);
	public abstract void ISlideCut(int nPage);
	public abstract void ISlidePaste(int nPage);
	public abstract void IInsertTextBox(boolean aHori);
	public abstract void ISetScreenMode(int EV_SCREENMODE_TYPE);
	public abstract void IInsertShape(int a_nShape);
	public abstract void IInsertShapeStyle(int a_nShape, int a_nStyleNum);
	public abstract void IShapeInsertEx(int nShape, int nStyle, int nX, int nY, int nWidth, int nHeight, int nAngle);
	/**
	 * Two overloads; the second adds the bIsSkipEffect flag, as the ISlideShowPlay family does.
	 */
	public abstract void ISlideShow(int a_Width, int a_Height, int a_StartPage, int a_DualViewWidth, int a_DualViewHeight, boolean a_bPreview);
	public abstract void ISlideShow(int a_Width, int a_Height, int a_StartPage, int a_DualViewWidth, int a_DualViewHeight, boolean a_bPreview, boolean bIsSkipEffect);
	/**
	 * The four ISlideShowPlay overloads are the calls the synchronized SyncSlideShowPlay wrappers
	 * make while holding the interface lock.
	 */
	public abstract void ISlideShowPlay(int a_PlayType);
	public abstract void ISlideShowPlay(int a_PlayType, boolean bIsSkipEffect);
	public abstract void ISlideShowPlay(int a_PlayType, int nPage, int nAnimationIndex);
	public abstract void ISlideShowPlay(int a_PlayType, int nPage, int nAnimationIndex, boolean bIsSkipEffect);
	public abstract int IGetSlideShowPlay(int nPageNum, int nAnimationIndex);
	/**
	 * Called by SyncSlideShowContinue under the lock.
	 */
	public abstract void ISlideShowContinue();
	public abstract String IGetSlideShowVideoInfo(int a_nX, int a_nY, Rect rcVideo);
	/**
	 * Called by SyncIIsNoneEffect under the lock, with the same arguments.
	 */
	public abstract boolean IIsNoneEffect(int a_PlayType, int a_nPage);
	public abstract boolean IIsNextEffect();
	public abstract boolean IIsSlideShow();
	public abstract boolean IIsSlideShowing();
	public abstract boolean IIsWaiting();
	/**
	 * Called by SyncStopSlideEffect under the lock.
	 */
	public abstract void IStopSlideEffect();
	public abstract void IStopFlicking();
	public abstract int IIsLastSlideShow(boolean bInPage);
	public abstract void ISlideNote(int a_Width, int a_Height, int a_PageNum);
	public abstract void ISlideNoteInput(int a_nSlidePage, String a_pszSlideNote, int a_nLen);
	public abstract void ISlideObjStart(int a_Width, int a_Height, int a_PageCnt);
	public abstract void ISlideObjStartEx(int a_Width, int a_Height, float thumbnail_quality, int a_PageNum);
	public abstract void ISlideObjInsert(int a_Width, int a_Height, int a_PageCnt);
	public abstract boolean IGetIsSlideHide(int nPage);
	public abstract void ISetSlideHide(int nPage, boolean bHide);
	public abstract int IGetSlideLayout(int nPage);
	public abstract void ISetSlideLayout(int nPage, int layoutType);
	public abstract int IGetSlideBackgroundColor(int nPage);
	public abstract void ISetSlideBackgroundColor(int nPage, int color);
	public abstract SLIDE_TRANSITION_INFO IGetSlideShowEffect(int nPage);
	public abstract void ISetSlideShowEffect(int nPage, int nEffectType, int nOptionType, int nDuration, int bAdvClick, int bAdvTime, int nAdvTime);
	public abstract void ISetSlideAnimation(int nIndex, int nAnimationType, int nDirectionType, int nShapesType, int nSpokesType, int nVanishingPointType, int nPresetType, int nTriggerType);
	public abstract void ISetSlideAnimationAdd(int nPageNum, int nAnimationType, int nDirectionType, int nShapesType, int nSpokesType, int nVanishingPointType, int nPresetType, int nTriggerType);
	public abstract SLIDE_ANIMATION_INFO IGetAnimationInfo(int nIndex);
	public abstract void ISetAnimationMove(int nIndex, int nMIndex);
	public abstract void ISetAnimationDelete(int nIndex);
	public abstract int IGetSlideAnimationList_Count();
	public abstract void IGetSlideAreaForSlideShow(Rect a_info);
	public abstract void IGetVideoRect(Rect rcVideo);
	public abstract String IGetVideoPath();
	public abstract void ISetObjTextEdit();
	public abstract void ISetObjDelete();
	public abstract void ISetPreview(int a_nWidth, int a_nHeight, String a_szFilePath);
	public abstract void ISetPreviewTimerCB();
	public abstract void IExitPreview();
	public abstract BOOKMARK_LABEL IGetBookmarkLabel(int a_nIndex);
	public abstract void ISetBookmarkLabel(BOOKMARK_LABEL a_pLabel, int a_bSaveBookmarkInfo);
	public abstract SCREEN_INFO IGetScreenPos();
	public abstract void ISetObjResize(int a_nSizeX, int a_nSizeY);
	public abstract void ISetObjPos(int a_nSendToType);
	public abstract CARET_INFO IGetCaretInfo_Editor();
	public abstract FONT_INFO IGetFontAttInfo_Editor();
	public abstract BWP_OP_INFO IGetBWPOpInfo_Editor();
	public abstract BWP_SPLITCELL_MAXNUM IGetBWPSplitCellMaxNum_Editor();
	public abstract BWP_GRAP_ATTR_INFO IGetBWPGrapAttrInfo_Editor();
	public abstract INVALID_DRAW_INFO IGetInvalidRect_Editor();
	public abstract boolean IDocumentModified_Editor();
	public abstract boolean IPageModified_Editor(int a_nPageNum);
	public abstract int IGetEditorMode_Editor();
	public abstract boolean ICanCellDelete_Editor();
	public abstract boolean IGetHyperLinkInfo_Enable();
	public abstract HYPERLINK_INFO IGetHyperLinkInfo_Editor();
	public abstract SET_PARAATT_INFO IGetParaAttInfo_Editor();
	public abstract SCROLLINFO_EDITOR IGetScrollInfo_Editor();
	public abstract long IGetEditStauts_Editor();
	public abstract BULLET_TYPE IGetBulletType_Editor();
	public abstract CELL_PROPERTY IGetCellProperty_Editor();
	public abstract String IGetSlideNoteString_Editor(int a_nPageNum);
	public abstract int IGetBookmarkCount_Editor();
	public abstract String IGetBookmarkInfo_Editor(int a_nIndex);
	public abstract int IIsItalicAttr();
	/**
	 * A separate abstract method from ISelectAll above. Changing one does not change the other.
	 */
	public abstract void ISellectAll();
	public abstract void ISheetDrawFormulaRange(boolean a_bSelectRect, boolean a_bSelectIcon);
	public abstract void ISheetSetFormulaRangeColor(int[] a_nFormulaRangeColors);
	public abstract boolean ISheetIsWholeCols();
	public abstract boolean ISheetIsWholeRows();
	public abstract void ISheetSetColor(int a_lColor);
	public abstract void ISheetSetAlignment(int a_nHAlignment, int a_nVAlignment);
	public abstract void ISheetFormat(int a_nFormat, int a_nDecimalPlaces, int a_bSeparate, int a_nCurrency, int a_nNegative, int a_nAccounting, int a_nDate, int a_nTime, int a_nFraction, boolean a_bUndo);
	public abstract void ISheetFunction(int a_nFunctionIndex);
	public abstract void ISheetRecalculate();
	public abstract void ISheetEdit(int EEV_SHEET_EDIT, String a_szSheetName, int a_nSheetIndex, int a_nSheets, int a_nMoveIndex, int a_bCopy);
	public abstract void ISheetFixFrame();
	public abstract void ISheetPageBreak();
	public abstract void ISheetProtection();
	public abstract void ISheetInsertCell(int a_bInsert, int EEV_SHEET_ISERT_CELL);
	public abstract void ISheetInsertRows(int a_bInsert, int a_nCount, int a_bAutoFit);
	public abstract void ISheetInsertColumns(int a_bInsert, int a_nCount, int a_bAutoFit);
	public abstract void ISheetClear(int EEV_SHEET_CLEAR);
	public abstract void ISheetShowHideRowCol(int EEV_SHEET_SHOW_ROWCOL, int a_nValue, int a_bAutoFit);
	public abstract void ISheetSetRowColSize(int EV_GUI_EVENT, int a_nValue, int a_bAutoFit);
	public abstract void ISheetSort(int a_bSortByRow, int a_nKey1, int a_nKey2, int a_nKey3);
	/**
	 * The result is returned as a boolean, and the short array is handed to the implementation.
	 */
	public abstract boolean ISheetGetSortKeyInfo(short[] a_shortArray);
	public abstract void ISheetFindReplace(String a_pszFindText, String a_pszReplaceText, int a_nFlag);
	public abstract void ISheetFocus();
	public abstract void ISheetInputField(int a_bCancel);
	public abstract void ISheetMerge();
	public abstract void ISheetWrap();
	public abstract void ISheetFilter();
	public abstract void ISheetFilterCommand(int a_nIndexedCell, int a_nFixedItem, String a_szCommandString);
	public abstract boolean ISheetFilterIsRunning();
	/**
	 * The rule value is passed as a char array together with an explicit length, nRuleValueLen.
	 */
	public abstract void ISheetEditCF(RANGE a_tRange, int nRuleType, int nDeleteRuleIndex, int nRuleValueLen, char[] szCFRuleValue);
	public abstract void ISheetSetTextboxText(String strText, int nLength);
	public abstract String ISheetGetTextBoxText();
	public abstract boolean ISheetIsTextBox();
	public abstract int IGetSheetTextboxRectInfo(int[] a_rect);
	public abstract void ISheetSetTextboxEditMode(int bTextEdit);
	public abstract boolean ISheetIsSameObjSelected();
	public abstract boolean ISheetIsClipboardData();
	public abstract boolean ISheetIsObjClicked();
	public abstract void ISheetSetAutoFormula(int nFunction);
	public abstract SHEET_CF_INFO ISheetGetCFInfo();
	public abstract void ISheetInsertChart(int a_nChartType, RANGE a_tRange, int a_nSeriesIn, String a_szTitle, String a_szXAxis, String a_szYAxis, int a_nLegend, int a_nDimension, boolean a_bStacked, boolean a_bPercent, boolean a_bCluster, int a_nChartStyle, boolean a_bExternData, boolean a_bPlotVisOnly);
	public abstract void IChartTitleInfo(int a_nChartType, int a_nChartStyle, boolean a_bShowTitle, boolean a_bShowPlotBorder, boolean a_bPlotVisOnly, boolean a_bShowChartBorder);
	public abstract void IChartAxesInfo(int a_nChartType, char[] a_bExistAxes, char[] a_bAxesInfo, int[] a_nAlignment, char[] a_bScaleInfo, double[] a_dLogBase, int[] a_nUnitIndex);
	public abstract void IChartFontInfo(String a_fName, float a_fRatio);
	public abstract void IChartDataLabelInfo(int a_nChartType, int a_nFlag, int a_nLabelPos, int a_bEnableNumFmt, int a_nDecPlaces, int a_nNegativeType);
	public abstract void IChartStyleInfo(int a_nChartStyle, int a_nCharteffect);
	public abstract void IChartChangeDataRange();
	public abstract void IChartChangeDataRangeEnd();
	public abstract void ISheetInsertAllChart(int a_nMainType, int a_nSubType, RANGE a_tRange, int a_nSeriesIn, String a_szTitle, String a_szXAxis, String a_szYAxis, int a_nLegend, int a_nChartStyle, boolean a_bExternData, boolean a_bPlotVisOnly);
	public abstract void IGetChartThumbnail(int a_nTotalStyleNum, int a_nWidth, int a_nHeight);
	public abstract void ICharInput();
	public abstract void ISheetBorder(SHEET_FORMAT_INFO a_pInfo);
	public abstract int IGetSheetCount();
	public abstract int IGetCurrentSheetIndex();
	public abstract String[] IGetSheetNameList();
	public abstract void ICanExtendSortRange();
	public abstract int IGetSortRange(RANGE a_ppRange, int a_bExtendRange);
	public abstract void ISetSortRange(RANGE a_pRange);
	public abstract SHEET_CELL_INFO IGetCellInfo();
	public abstract SHEET_FORMAT_INFO IGetFormatInfo();
	public abstract void IGetSheetInfo(SHEET_INFO a_pSheetInfo, int a_nIndex);
	public abstract void ISetSheetHyperLinkInfo(SHEET_HYPERLINK_INFO a_Info);
	public abstract SHEET_HYPERLINK_INFO IGetSheetHyperLinkInfo();
	public abstract GUI_SHEET_CHART_EVENT IGetChartInfo();
	public abstract GUI_SHEET_CHART_TITLEINFO_EVENT IGetChartTitleInfo();
	public abstract GUI_SHEET_CHART_AXESINFO_EVENT IGetChartAxesInfo();
	public abstract CHART_FONTDATA IGetChartFontData();
	public abstract GUI_SHEET_CHART_DATALABELINFO_EVENT IGetChartDataLabelInfo();
	public abstract GUI_SHEET_CHART_STYLEINFO_EVENT IGetChartStyleInfo();
	public abstract GUI_SHEET_ALL_CHART_EVENT IGetAllChartInfo();
	public abstract String IGetCommentText();
	public abstract void ISheetInsertCommentText(String comment);
	public abstract void ISheetDeleteCommentText();
	public abstract void IGetPrevCommentText();
	public abstract void IGetNextCommentText();
	public abstract int IGetUseFontCount();
	public abstract String[] IGetUseFontNames();
	public abstract int IGetSystemFontCount();
	public abstract String[] IGetSystemFontNames();
	public abstract GUI_BORDER_EVENT IGetBorderProperty();
	public abstract int ISetBookClip(BOOK_CLIP a_pClip);
	public abstract void IGetBookClipName(int a_nIndex, BOOK_CLIP a_pClip);
	public abstract int IGetBookClipCount(BOOK_CLIP a_pClip);
	public abstract void IApplyBookClip(BOOK_CLIP a_pClip);
	public abstract void IDeleteBookClip(BOOK_CLIP a_pClip);
	public abstract int IsInsertBookmark_Editor();
	public abstract int IsStartOfSentence_Editor();
	public abstract void ISetColumn(int a_nColCnt, int a_bAllPage);
	public abstract int IGetColumn();
	public abstract void ISetCompBackColor(int a_nStart1, int a_nEnd1, int a_nStart2, int a_nEnd2, long a_dwColor1, long a_dwColor2, int a_bApplyFlag, int a_bDirectDraw, int a_nFakeCaretIndex);
	public abstract HYPERLINK_INFO IGetHyperLinkInfoEx(int a_nX, int a_nY);
	public abstract String IGetCaretBeforeString(int a_length);
	public abstract String IGetCaretAfterString(int a_length);
	public abstract void ISetPrint(int a_PaperSize, int a_StartPage, int a_EndPage, String a_szFilePath, int a_ReturnType);
	public abstract void ISetPrintEx(int a_PaperSize, int a_StartPage, int a_EndPage, String a_szFilePath, int a_ReturnType, int a_margin, String a_szPageBoundary, String a_szOutputPath);
	public abstract void ISaveThumbnailAt(int a_nPageSize, int a_nStartPage, int a_nEndPage, int a_nWidth, int a_nHeight, String a_szOutputPath, int a_nSaveType);
	public abstract String IGetSeparateMarkString_Editor();
	public abstract String IGetMarkString();
	public abstract String IGetTouchString(int nSx, int nSy);
	public abstract void IGetTextToSpeachString(int nMode);
	public abstract int IGetCellType();
	public abstract int IGetApplyCellCount();
	public abstract int IGetBWPCellStatusInfo();
	public abstract int IGetBWPProtectStatusInfo();
	public abstract boolean IIsComplexColumn();
	public abstract void ISetBwpChart(int nMaskType, int nChartType, String[] serialDataArray, String[] serialNameArray, String[] itemNameArray, int nItemCnt, int nSerialCnt, int nSerialIn, String szTitle, String szXAxis, String szYAxis, int nLegend, int nDimension, int nBarType, int nStyleID);
	public abstract BWP_CHART IGetBwpChart();
	public abstract void ISetChartStyle(int aStyleID);
	public abstract void ISetChartEffect(int aEffect);
	public abstract void ISetPenMode(int nMode, boolean bPenDraw);
	public abstract void ISetPenColor(int nColor);
	public abstract void ISetFillColor(int nColor);
	public abstract void ISetPenSize(int nSize);
	public abstract void ISetPenTransparency(int nTransparency);
	public abstract void ISetClearAllPen();
	public abstract void ISetPenPosition(int[] a_pX, int[] a_pY, int[] a_pTime, int[] a_pPressure, int nCnt);
	public abstract int IIsPenDataForSlideShow();
	/**
	 * An overload of IIsPenDataForSlideShow that also takes a page number.
	 */
	public abstract int IIsPenDataForSlideShow(int nPage);
	public abstract int IIsPenDataForFreeDraw();
	public abstract void IDeletePenDataForSlideShow();
	public abstract void IDeletePenDataForFreeDraw();
	public abstract DUALVIEW_POS IGetDualViewPosForSlideShow(int a_nXPos, int a_nYPos);
	public abstract void IGetMasterSlideImage(int nWidth, int nHeight);
	public abstract void IGetRulerbarImage(int nWidth, int nHeight);
	public abstract void IGetRulerbarPgInfo(RULERBAR_PAGE_INFO aRulerPageInfo);
	public abstract int IGetCompatibilityModeVersion();
	public abstract void IGetPaperInfo(PAPER_INFO a_pPaperInfo);
	public abstract void ISetPaperInfo(int mask, PAPER_INFO aPPaper);
	public abstract int IGetShapeStyleNum();
	public abstract void ISetShapeStyleNum(int aNStyleNum);
	public abstract TABLE_STYLE_INFO IGetTableStyleInfo();
	public abstract void ISetTableStyleInfo(int mask, int a_nStyleNum, int Option);
	public abstract void ISetTextWrapType(int aType);
	public abstract int IGetTextWrapType();
	public abstract int IGetBWPChartStyle();
	public abstract void ISetMemoView(int nMemoMode, int bShowMemo, int nDirection);
	public abstract void ISetFormCopyPaste(int nMode);
	public abstract void ISetFontStyle(int nStyleID);
	public abstract void ISetBorder(int nBMask, int nBStyle, int nBLeftColor, int nBTopColor, int nBRightColor, int nBBottomColor, int nBHoriColor, int nBVertColor, int nBDownDiaColor, int nBUpDiaColor, int nBCellColor, boolean a_bUndo);
	public abstract void ISetParaAttributeMask(int aNMask, int aVAlign, int aHAlign, int aNLeftMargineValue, int aNRightMarginValue, int aNFirstLineType, int aNFirstLineValue, int aNLineSpace, int aNLineSpaceValue, int aNParaTopValue, int aNParaBottomValue, int a_nParaBidi, int a_nTextFlow, boolean a_bUndo);
	public abstract void ISetImageEffect(int aMask, int aBright, int aContrast, int aTransparency, int aflip, int amirror, boolean aUndo);
	public abstract void ISetShadowStyle(int aStyle);
	public abstract void ISetShapeStyle(int aStyle);
	public abstract int IGetPDFBookmarkCount(long a_item);
	public abstract void INoMarginView();
	public abstract void IGetPDFBookmarkList(long a_item, int nIndex, PDF_BOOKMARK_LIST_ITEM out_item);
	public abstract void IGetPDFAnnotationCount();
	public abstract void IGetPDFAnnotationListItem(int nIndex, PDF_ANNOT_ITEM out_item);
	public abstract void IGotoPDFBookmark(long a_item);
	public abstract void IGotoAnnotation(int nAction, int nAnnotType, int nPageNum, int nAnnotIndex, float left, float top, float right, float bottom, boolean bClicked);
	public abstract void IAnnotationShow(boolean bEnable);
	public abstract boolean IHasPDFAnnots();
	public abstract void ICreatePDFAnnotation(int style);
	public abstract void IModifyPDFAnnotation(int AnnotItem, String text, int color);
	public abstract void IRemovePDFAnnotation(int AnnotItem);
	public abstract void IRemoveAllPDFAnnotation();
	public abstract void ICreatePDFStickyNote(int posX, int posY);
	public abstract boolean IPDFUpdated();
	public abstract void IPDFSaveAnnot();
	public abstract void IPDFMapRectToView(int pageNum, int pageRectLeft, int pageRectTop, int pageRectRight, int pageRectBottom, int style, int[] tempobj);
	public abstract void IPDFMapRectToViewEX(int AnnotItem, int[] tempobj);
	public abstract boolean IHasPDFText();
	public abstract boolean ISetPDFBgColor(int a_rgb);
	public abstract String IGetPDFAuthor();
	public abstract String IGetPDFTitle();
	public abstract boolean IHasDocComments();
	public abstract void ISetCellProperty(int nMask, int nBorderStyle, int nBorderThickness, int nBorderColor, int nFillColor, boolean a_bUndo);
	public abstract void ISetTableProperty(int nMask, int nBorderMask, int nBorderStyle, int nBorderWidth, int nBorderColor, int nFillColor, boolean a_bUndo);
	public abstract void ISetMultiObjectAlign(int a_Align);
	public abstract int IGetFontStyle();
	public abstract void ISetMultiSelect(int bMulti);
	public abstract void ISetCroppingMode(int bCrop, int bApply);
	public abstract void ISetFrameGroup(int nGroupType);
	public abstract int IGetDocType();
	public abstract int IGetLineSpaceUnitChange(int nUnit);
	public abstract int IGetViewOption();
	/**
	 * This and the next two take file paths. SearchInterfaceVectorbyArg above looks up entries in
	 * InterfaceVector by exact path.
	 */
	public abstract boolean CheckOpenedFileList(String mstrOpenFilePath);
	public abstract boolean DeleteOpenedFileList(String mstrOpenFilePath);
	/**
	 * Takes both the document path and its temp path, the same pair an InterfaceBundle stores.
	 */
	public abstract boolean AddOpendFileList(String Path, String TempPath);
	public abstract void ISetPageMode(int bOnePageMode);
	public abstract void ISetShapeProperty(int nSelector, SHAPE_QUICK_STYLE pQuickStyle, SHAPE_FILL pFill, SHAPE_LINE_COLOR pLineColor, SHAPE_LINE_STYLE pLineStyle, SHAPE_SHADOW pShadow, SHAPE_REFLECTION pReflection, SHAPE_GLOW pGlow, SHAPE_SOFTEDGE pSoftEdge, SHAPE_3D_FORMAT p3DFormat, SHAPE_3D_ROTATION p3DRotation, SHAPE_PICTURE_CORRECTION pPictureCorrection, SHAPE_PICTURE_COLOR pPictureColor, SHAPE_ARTISTIC_EFFECT pArtisticEffect, SHAPE_CROPPING pCropping, SHAPE_SIZE pSize, SHAPE_LOCATION pLocation, SHAPE_TEXTBOX pTextbox);
	public abstract SHAPE_QUICK_STYLE IGetShapeQuickStyleInfo();
	public abstract SHAPE_FILL IGetShapeFillInfo();
	public abstract SHAPE_LINE_COLOR IGetShapeLineColorInfo();
	public abstract SHAPE_LINE_STYLE IGetShapeLineStyleInfo();
	public abstract SHAPE_SHADOW IGetShapeShadowInfo();
	public abstract SHAPE_REFLECTION IGetShapeReflectionInfo();
	public abstract SHAPE_GLOW IGetShapeGlowInfo();
	public abstract SHAPE_SOFTEDGE IGetShapeSoftEdgeInfo();
	public abstract SHAPE_3D_FORMAT IGetShape3DFormatInfo();
	public abstract SHAPE_3D_ROTATION IGetShape3DRotationInfo();
	public abstract SHAPE_PICTURE_CORRECTION IGetShapePictureCorrectionInfo();
	public abstract SHAPE_CROPPING IGetShapeCroppingInfo();
	public abstract SHAPE_SIZE IGetShapeSizeInfo();
	public abstract void ISetTableEreaseMode();
	public abstract void ISetTableCancleMode();
	public abstract void ISetTableDrawMode();
	public abstract void ISetPPTChartBorder(int nType, boolean b);
	public abstract boolean IGetPPTChartBorder(int nType);
	public abstract void ISetPPTChartRowColChange();
	public abstract int IGetChartEffect();
	public abstract void ISetRefNote(int nMode, int nFormType);
	public abstract void ISetSavePenDraw(boolean bSavePenDraw);
	public abstract void ISetInfraPenDrawMode(int bFlag);
	public abstract TABLE_GUIDES IGetTableGuides();
	public abstract int ISpellCheckWrong(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum, int nParaIndex, int nColIndex);
	public abstract String IGetWrongSpell(int x, int y);
	public abstract void IReplaceWrongSpell(String wrongSpell, String ReplaceSpell);
	public abstract void ISpellCheckScreen(boolean bMode);
	public abstract void IChangeCase(int aType);
	public abstract SUMMARY_DATA IGetSummaryData();
	/**
	 * The MEMO_CMD_DATA argument can be the shared object from getMemoCmdData, so it should be
	 * filled just before this call.
	 */
	public abstract boolean IMemoCommand(int command_type, MEMO_CMD_DATA memo);
	public abstract void ISetPPTChartShowHideData(boolean b);
	public abstract void ISetPdfAnnotListener(PdfAnnotListener EvPDFAL);
	public abstract void ISetPrintListener(PrintListener EvPrintL);
	public abstract boolean IsLassoViewMode_Editor();
	public abstract HeaderFooterOption IGetHeaderFooterOption();
	/**
	 * An overload of IGetHeaderFooterOption that takes a page number; IGetSectionInfo below has
	 * the same pair of forms.
	 */
	public abstract HeaderFooterOption IGetHeaderFooterOption(int nPageNum);
	public abstract void ISetHeaderFooterOption(int a_linkToPrevHeader, int a_linkToPrevFooter, boolean a_diffFirstPage, boolean a_diffOddEvenPage);
	public abstract void ISetHaderFooterAction(int a_HeaderFooterType, int a_ActionType, int a_TemplateType);
	public abstract EV.SECTION_INFO IGetSectionInfo();
	public abstract EV.SECTION_INFO IGetSectionInfo(int nPageNum);
	/**
	 * Returns an array of PAGE_DISPLAY_INFO.
	 */
	public abstract PAGE_DISPLAY_INFO[] IGetPageDisplayInfo();
	public abstract void ISetForceDocumentModified(boolean flagType);
}
