/*
 * Bridges Java and a native document engine. A static block loads two shared libraries, and the
 * constructor collects system font paths and starts the engine with IBeginNative. The many native
 * declarations are the commands Java sends in. In the other direction, the engine calls the
 * private On and Get methods, which route each event to one of eight listener fields or to the
 * owning EvInterface. Several callbacks first pull fresh config, screen, scroll or caret state
 * from the engine before notifying, so listeners read current values. Most callbacks skip a null
 * listener, but the PDF annotation, tap, offset and hyperlink ones do not.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;

import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.office.baseframe.porting.EvClipboardHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The constructor is package-private, so only code in this package creates instances. Each
 * instance holds the listener routing for the engine events it receives. Its native methods can be
 * used only after the static block has loaded both libraries, which happens when the class is
 * first initialised.
 */
public class EvNative implements E.EV_GUI_EVENT
{
	/**
	 * Tag for the logging done by OnDrawBitmap and OnPrintCompleted. The constructor and
	 * OnEventMacroInitComplete log under their own literal tags instead.
	 */
	private String LOG_CAT = "EvNative";
	
	/**
	 * Owner passed to the constructor and assigned only there. OnInitComplete, OnFinalizeComplete
	 * and the config-refreshing callbacks dereference it without a check, while OnTimerStart and
	 * OnTimerStop test it for null first.
	 */
	private EvInterface mInterface = null;
	/**
	 * General viewer listener. Load, page-move, progress, search, thumbnail, print and draw
	 * callbacks go only here, and each drops its event while this is null. The bitmap-supplying
	 * ones then hand null back to the engine instead of a bitmap.
	 */
	private EvListener.ViewerListener mDvListener = null;
	/**
	 * Editor listener. Besides receiving the editing callbacks, its presence decides whether
	 * OnDrawBitmap pushes the current editor mode into mInterface. It also wins over the PDF
	 * viewer and slide listeners when OnSaveDoc picks a single save handler.
	 */
	private EvListener.EditorListener mEvListener = null;
	private EvListener.PrintListener mPrintListener = null;
	/**
	 * The word, slide and sheet listeners each receive only the callbacks of their own document
	 * kind. They are replaced together through SetListener, and a null one simply mutes that group
	 * of events.
	 */
	private EvListener.WordEditorListener mEvWordListener = null;
	private EvListener.PptEditorListener mEvPptListener = null;
	private EvListener.SheetEditorListener mEvSheetListener = null;
	/**
	 * PDF viewer listener. OnSaveDoc and OnEditCopyCut test it for null, but the annotation, tap,
	 * screen-offset and hyperlink callbacks call it directly. It must therefore be set through
	 * SetListener before a PDF document raises those events.
	 */
	private EvListener.PdfViewerListener mEvPdfViewerListener = null;
	/**
	 * Set only through SetPdfAnnotListener, never by SetListener. OnPDFAnnotationCount calls it
	 * directly and returns its answer to the engine, so it must be set before the engine asks for
	 * a count.
	 */
	private EvListener.PdfAnnotListener mEvPdfAnnotListener = null;
	/**
	 * Helper objects obtained from static getters in the constructor and handed to IBeginNative as
	 * its first two arguments. They are not read again anywhere in this class.
	 */
	private EvCodeConversion mEvCodeConversion = null;
	private EvImageUtil mEvImageUtil = null;
	/**
	 * Absolute paths of matching files under /system/fonts, built once in the constructor before
	 * the engine starts. Once construction finishes, index 0 holds the largest matched file, and
	 * the array is empty rather than null when nothing matched.
	 */
	private String[] mSystemFontFilePaths = null;
	
	/**
	 * Order matters here. The owner is stored, both helpers are fetched and the font list is built
	 * before IBeginNative runs, so everything passed to the engine exists first, and
	 * GetFontFileList already has its array when the engine starts.
	 */
	EvNative(EvInterface a_interface, String appDir)
	{
		// Fields start as null in a fresh object, so this holds on every construction. It is
		// evaluated only when the runtime has assertions enabled.
		assert(mInterface == null);
		mInterface = a_interface;
		mEvCodeConversion = EvCodeConversion.getCodeConversion();
		mEvImageUtil = EvImageUtil.getEvImageUtil();
		// Runs before IBeginNative. An exception thrown while scanning the font directory
		// propagates out of the constructor, in which case the engine is never started.
		MakeSystemFontFileNames();
		// The third argument is the app directory. A return of 0 counts as failure, but it is only
		// logged under the EvDev tag. The constructor still completes normally, so nothing here
		// reports the failure to the caller.
		if(IBeginNative(mEvCodeConversion, mEvImageUtil, appDir)==0) CMLog.d("EvDev", "Ibegin FAIL");
	}
	/**
	 * Scans /system/fonts once and skips any file whose lowercased name contains "bold". It keeps
	 * the absolute path of every file whose name contains one of the keywords. Each file larger
	 * than all earlier matches goes to the front of the list, so position 0 ends up with the
	 * largest matched file and the other entries keep their scan order.
	 */
	private void MakeSystemFontFileNames()
	{
		// Keywords are lowercase and contain no regex metacharacters, so the pattern built from
		// each one below behaves like a plain substring test.
		String useString[] = {"nanum","droids","droidnask","samsung","lohit","thai","gp","arab"};
		List<String> fontPaths = new ArrayList<String>();
		File pDir = new File("/system/fonts/");
		// listFiles gives no ordering guarantee. Which of two equal-sized files goes first, and
		// the order of all entries after the front, therefore depend on the file system.
		File fontFiles[] = pDir.listFiles();
		/*Parse /system/fonts folder and save valid fonts datas */
		long mostBigFileSize = 0;
		for (int i = 0, count = fontFiles.length; i < count; i++) {
			String fontName = fontFiles[i].getName().toLowerCase();
			// The name was lowercased above, so files named with Bold or BOLD are skipped too.
			if( !fontName.contains("bold"))
			{
				// Size is read once per file and reused for every keyword match below.
				long fileSize = fontFiles[i].length();
				// There is no break after a match, so a name containing two keywords is added
				// twice. For example, droidsansthai.ttf matches both "droids" and "thai". The
				// first match may move it to the front as a new maximum; the second sees an equal,
				// not larger, size and appends it again.
				for (int j = 0; j < useString.length; j++) {
					// (?i) makes the test case-insensitive. The leading and trailing .* let the
					// keyword appear anywhere, because matches must cover the whole name.
					if (fontName.matches("(?i).*" + useString[j] + ".*") && fontFiles[i].getAbsolutePath() != null) {
						// The comparison is strictly greater, so a tie goes to the end. Trace with
						// matched sizes A=100, B=300, C=200 in scan order: A beats 0 and gives
						// [A]; B beats 100 and gives [B, A]; C is not above 300 and is appended,
						// giving [B, A, C].
						if(mostBigFileSize < fileSize)
						{
							mostBigFileSize = fileSize;
							// Inserting at index 0 shifts every earlier entry one place right,
							// which keeps the current largest file first.
							fontPaths.add(0, fontFiles[i].getAbsolutePath());
						}
						else
							fontPaths.add(fontFiles[i].getAbsolutePath());
					}
				}
			}
		}
		// Copies the list into a fixed array. With no matches, fontNameSize is 0 and the field
		// becomes an empty array, not null.
		int fontNameSize = fontPaths.size();
		mSystemFontFilePaths = new String[fontNameSize];
		for (int i = 0; i < fontNameSize; i++) {
			// Index order is kept, so the largest file stays at index 0 of the array.
			mSystemFontFilePaths[i] = fontPaths.get(i);
		}
	}

	static {
		// Runs once when the class is initialised, before any native method here can be called.
		// The libraries load in the order written, and a missing library throws
		// UnsatisfiedLinkError, which fails class initialisation.
		System.loadLibrary("EX_Engine5" );	
		System.loadLibrary("polarisofficeSDK" );
	}
	
	// for SetListener
	void SetListener(
			EvListener.ViewerListener DvL,
			EvListener.EditorListener EvL,
			EvListener.WordEditorListener EvWL,
			EvListener.PptEditorListener EvPL,
			EvListener.SheetEditorListener EvSL,
			EvListener.PdfViewerListener EvPDFL){
		// All six references are replaced together, so any group a caller passes as null stops
		// receiving its callbacks. The print and PDF annotation listeners are set separately and
		// are left untouched.
		mDvListener = DvL;
		mEvListener = EvL;
		mEvWordListener = EvWL;
		mEvPptListener = EvPL;
		mEvSheetListener = EvSL;
		mEvPdfViewerListener = EvPDFL;
	}
	
	// for SetPrintListener
	void SetPrintListener(EvListener.PrintListener EvPrintL){
		// Independent of SetListener. OnSaveDoc notifies this listener in addition to whichever
		// editor-type listener handles the save.
		mPrintListener = EvPrintL;
	}
	
	// for SetPdfAnnotListener
	void SetPdfAnnotListener(EvListener.PdfAnnotListener EvPDFAL){
		// Separate setter for the listener that OnPDFAnnotationCount calls without a null check.
		mEvPdfAnnotListener = EvPDFAL;
	}

	// for GetDvListener
	EvListener.ViewerListener GetDvListener(){
		// Like the getters below, returns the current field as is, so the result is null until the
		// matching setter has supplied a listener.
		return mDvListener;
	}
	
	// for GetEvListener
	EvListener.EditorListener GetEvListener(){
		return mEvListener;
	}
	
	// for GetEvWListener
	EvListener.WordEditorListener GetEvWListener(){
		return mEvWordListener;
	}
	
	// for GetEvPListener
	EvListener.PptEditorListener GetEvPListener(){
		return mEvPptListener;
	}
	// for GetEvSListener
	EvListener.SheetEditorListener GetEvSListener(){
		return mEvSheetListener;
	}
	// for GetEvPDFListener
	EvListener.PdfViewerListener GetEvPDFListener(){
		return mEvPdfViewerListener;
	}
	
	// for GetEvPrintListener
	EvListener.PrintListener GetEvPrintListener(){
		return mPrintListener;
	}
	
	// for GetEvPdfAnnotListener
	EvListener.PdfAnnotListener GetEvPdfAnnotListener(){
		return mEvPdfAnnotListener;
	}
	
	//for EventMacro
	private void OnEventMacroInitComplete()
	{
		// Only logs; the event is not forwarded to mInterface or to any listener.
		CMLog.d("EventMacro", "OnEventMacroInitComplete()");
	}
	
	native void IDeletePenDataForFreeDraw();
	
	/**
	 * Returns an int rather than a boolean, like several other Is queries declared further down.
	 */
	native int IIsPenDataForFreeDraw();
    
    String[] GetFontFileList()
	{
		// Returns the field itself, not a copy, so any change a caller makes to the array is seen
		// by every later caller.
		return mSystemFontFilePaths;
	}

	/**********************************************************************
	* Callbacks from the native engine
	*********************************************************************/
	private void OnInitComplete(int EEV_ERROR_CODE)
	{
		// Nothing in Java calls the private On and Get methods in this block. The engine looks
		// them up by name and signature, so renaming one or changing a parameter type fails at run
		// time, not at compile time. This one forwards to mInterface without a null check.
		mInterface.OnInitComplete(EEV_ERROR_CODE);
	}

	private void OnFinalizeComplete()
	{
		mInterface.OnFinalizeComplete();
	}

	private void OnLoadComplete(int bBookmarkExsit)
	{
		// Refreshes the config object from the engine before notifying, so the listener reads the
		// state of the just-loaded document. The refresh happens even when no viewer listener is
		// set.
		IGetConfig(mInterface.EV().getConfigInfo());
		if (mDvListener != null)
			mDvListener.OnLoadComplete(bBookmarkExsit);
	}

	private void OnTotalLoadComplete()
	{
		// Separate from OnLoadComplete and, unlike it, does not refresh the config object first.
		if (mDvListener != null)
			mDvListener.OnTotalLoadComplete();
	}

	private void OnLoadFail(int EEV_ERROR_CODE)
	{
		// The error code is passed through unchanged. With no viewer listener the failure is
		// dropped, and nothing else records it.
		if (mDvListener != null)
			mDvListener.OnLoadFail(EEV_ERROR_CODE);
	}

	private void OnCloseDoc()
	{
		// Close notifications, like the other viewer events, are lost if SetListener has not run
		// yet, since nothing is queued here.
		if (mDvListener != null)
			mDvListener.OnCloseDoc();
	}

	private void OnPageMove(int nCurrentPage, int nTotalPage, int nErrorCode)
	{
		// Config is refreshed on every page move before the viewer listener hears of it, as in
		// OnLoadComplete, so the listener sees settings that match the new page.
		IGetConfig(mInterface.EV().getConfigInfo());
		if (mDvListener != null)
			mDvListener.OnPageMove(nCurrentPage, nTotalPage, nErrorCode);
	}

	private void OnProgressStart(int EV_PROGRESS_TYPE)
	{
		if (mDvListener != null)
			mDvListener.OnProgressStart(EV_PROGRESS_TYPE);
	}

	private void OnProgress(int EV_PROGRESS_TYPE, int nProgressValue)
	{
		// Both progress callbacks pass the engine's type and value through untouched; the listener
		// decides how to present them.
		if (mDvListener != null)
			mDvListener.OnProgress(EV_PROGRESS_TYPE, nProgressValue);
	}

	private void OnTerminate()
	{
		if (mDvListener != null)
			mDvListener.OnTerminate();
	}

	private void OnSearchMode(int EEV_SEARCH_TYPE, int nCurrentPage, int nTotalPage, int nReplaceAllCount)
	{
		// All four search values are forwarded as they arrive; this class keeps no search state of
		// its own.
		if (mDvListener != null)
			mDvListener.OnSearchMode(EEV_SEARCH_TYPE, nCurrentPage, nTotalPage, nReplaceAllCount);
	}

	private Bitmap GetThumbnailBitmap(int nPageNum, int w, int h)
	{
		// The bitmap-supplying callbacks return whatever the listener creates at the requested
		// size. With no viewer listener the engine receives null instead of a bitmap.
		return mDvListener != null ? mDvListener.GetThumbnailBitmap(nPageNum, w, h) : null;
	}

	private void OnDrawThumbnailBitmap(int nPageNum)
	{
		if (mDvListener != null)
			mDvListener.OnDrawThumbnailBitmap(nPageNum);
	}

	private Bitmap GetPageThumbnailBitmap(int nPageNum, int w, int h)
	{
		// Page, chart and general thumbnails each have their own supplier and drawn notification,
		// all routed to the viewer listener.
		return mDvListener != null ? mDvListener.GetPageThumbnailBitmap(nPageNum, w, h) : null;
	}

	private void OnDrawGetPageThumbnail(int nPageNum)
	{
		if (mDvListener != null)
			mDvListener.OnDrawGetPageThumbnail(nPageNum);
	}

	private Bitmap GetChartThumbnailBitmap(int index, int w, int h)
	{
		return mDvListener != null ? mDvListener.GetChartThumbnailBitmap(index, w, h) : null;
	}

	private void OnDrawGetChartThumbnail(int index)
	{
		if (mDvListener != null)
			mDvListener.OnDrawGetChartThumbnail(index);
	}

	private void OnPrintMode(String strPrintFile)
	{
		// Print callbacks go to the viewer listener, not to mPrintListener, which only ever sees
		// OnSaveDoc.
		if (mDvListener != null)
			mDvListener.OnPrintMode(strPrintFile);
	}

	private void OnPrintedCount(int nTotalCount)
	{
		if (mDvListener != null)
			mDvListener.OnPrintedCount(nTotalCount);
	}

	private void OnTextToSpeachString(String strTTS)
	{
		if (mDvListener != null)
			mDvListener.OnTextToSpeachString(strTTS);
	}

	private Bitmap GetBitmap(int w, int h)
	{
		// Passes the requested width and height to the viewer listener and returns its bitmap, or
		// null when none is set.
		return mDvListener != null ? mDvListener.GetBitmap(w, h) : null;
	}

	/**
	 * The only callback that refreshes four engine state objects and may also update the editor
	 * mode before it forwards anything.
	 */
	private void OnDrawBitmap(int nCallId, int bShowAutomap, int nCurrentMode)
	{
		// Config, screen position, scroll and caret state are pulled from the engine first, so
		// both mInterface and the viewer listener see values that match the frame just drawn.
		IGetConfig(mInterface.EV().getConfigInfo());
		IGetScreenPos(mInterface.EV().getScreenInfo());
		IGetScrollInfo_Editor(mInterface.EV().getScrollInfoEditor());
		IGetCaretInfo(mInterface.EV().getCaretInfoEvent());
		// nCurrentMode reaches mInterface only when an editor listener is set. In a viewer-only
		// setup the mode is ignored, and it is never passed to the viewer listener.
		if (mEvListener != null)
			mInterface.ISetEditorMode_Editor(nCurrentMode);
		// 65535 is the eEV_GUI_MAX_EVENT call id, which is not forwarded
		if (nCallId == 65535)
			CMLog.d(LOG_CAT, "CallId == eEV_GUI_MAX_EVENT");
		// nCallId 65535 gives a log line and no listener call. nCallId 3 with bShowAutomap 1 calls
		// OnDrawBitmap(3, 1) when a viewer listener exists.
		if (mDvListener != null && nCallId != 65535)
			mDvListener.OnDrawBitmap(nCallId, bShowAutomap);
	}

	private Bitmap GetPrintBitmap(int w, int h)
	{
		// Print bitmaps also come from the viewer listener, not from mPrintListener.
		return mDvListener != null ? mDvListener.GetPrintBitmap(w, h) : null;
	}

	private void OnPrintCompleted(int zoomScale)
	{
		// Logged at warning level on every completion, even when there is no listener to receive
		// it.
		CMLog.w(LOG_CAT, "print completed");
		if (mDvListener != null)
			mDvListener.OnPrintCompleted(zoomScale);
	}

	private void OnBFinalDrawBitmap(int nReserved)
	{
		// Only a positive nReserved is forwarded: 2 reaches the listener, while 0 or -1 is
		// dropped.
		if (mDvListener != null && nReserved > 0)
			mDvListener.OnBFinalDrawBitmap(nReserved);
	}

	private String OnGetResStringID(int nStrID)
	{
		// Returns an empty string, not null, when no viewer listener is set. The sheet text
		// callbacks below return null in that case.
		return mDvListener != null ? mDvListener.OnGetResID(nStrID) : "";
	}

	private String OnGetDeviceInfo()
	{
		// Answers from the platform alone. No listener is involved, so this works even before
		// SetListener.
		return Build.MODEL;
	}

	private void OnTimerStart()
	{
		// These two check mInterface for null, unlike the other callbacks that use it.
		if (mInterface != null)
			mInterface.OnTimerStart();
	}

	private void OnTimerStop()
	{
		if (mInterface != null)
			mInterface.OnTimerStop();
	}

	private void OnSaveDoc(int bOk)
	{
		// Exactly one save handler is chosen among the editor, PDF viewer and slide listeners, in
		// that priority. With both the editor and slide listeners set, only the editor one is
		// told.
		if (mEvListener != null)
			mEvListener.OnSaveDoc(bOk);
		else if (mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnSaveDoc(bOk);
		else if (mEvPptListener != null)
			mEvPptListener.OnSaveDoc(bOk);
		// Not part of the else chain. A print listener is told as well, whichever of the above
		// handled the save, and even when none did.
		if (mPrintListener != null)
			mPrintListener.OnSaveDoc(bOk);
	}

	private void OnBookMarkEditorMode()
	{
		// Editor events from here through OnInsertFreeformShapes reach only mEvListener and are
		// dropped without it. The exception is OnObjectPoints, which also reaches the viewer
		// listener.
		if (mEvListener != null)
			mEvListener.OnBookMarkEditorMode();
	}

	private void OnEditOrViewMode(int bEditMode, int EV_EDITMODETYPE)
	{
		if (mEvListener != null)
			mEvListener.OnEditOrViewMode(bEditMode, EV_EDITMODETYPE);
	}

	private void OnNewDoc(int bOk)
	{
		// A new document also refreshes the config object before notifying, as loading does.
		IGetConfig(mInterface.EV().getConfigInfo());
		if (mEvListener != null)
			mEvListener.OnNewDoc(bOk);
	}

	private void OnObjectPoints(int[] param)
	{
		// Each listener receives the return value of setValue on the object from
		// getEditorObjectPointArray, loaded from the same param array. When both the editor and
		// viewer listeners exist, setValue runs twice.
		if (mEvListener != null)
			mEvListener.OnObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(param));
		if (mDvListener != null)
			mDvListener.OnObjectPoints(mInterface.Ev.getEditorObjectPointArray().setValue(param));
	}

	private void OnHidAction(int EEV_HID_ACTION)
	{
		if (mEvListener != null)
			mEvListener.OnHidAction(EEV_HID_ACTION);
	}

	private void OnInsertTableMode()
	{
		if (mEvListener != null)
			mEvListener.OnInsertTableMode();
	}

	private void OnIMEInsertMode()
	{
		if (mEvListener != null)
			mEvListener.OnIMEInsertMode();
	}

	private void OnUndoOrRedo(boolean bUndo, int nAction, int nPage1, int nPage2)
	{
		// bUndo arrives as a boolean, while most flags from the engine arrive as ints. Both page
		// numbers are passed through unchanged.
		if (mEvListener != null)
			mEvListener.OnUndoOrRedo(bUndo, nAction, nPage1, nPage2);
	}

	private void OnCoreNotify(int nNotifyCode)
	{
		if (mEvListener != null)
			mEvListener.OnCoreNotify(nNotifyCode);
	}

	private void OnSpellCheck(String pWordStr, int nLen, int bClass, int nPageNum, int nObjectID, int nNoteNum,
			int nParaIndex, int nColIndex)
	{
		if (mEvListener != null)
			mEvListener.OnSpellCheck(pWordStr, nLen, bClass, nPageNum, nObjectID, nNoteNum, nParaIndex, nColIndex);
	}

	private void OnInsertFreeformShapes()
	{
		if (mEvListener != null)
			mEvListener.OnInsertFreeformShapes();
	}

	private void OnEditCopyCut(int caller, int nType, String text, String data, int nMode)
	{
		// Copy and cut go to the viewer listener when it is present. The PDF viewer listener gets
		// them only when there is no viewer listener.
		if (mDvListener != null)
			mDvListener.OnEditCopyCut(caller, nType, text, data, nMode);
		else if (mEvPdfViewerListener != null)
			mEvPdfViewerListener.OnEditCopyCut(caller, nType, text, data, nMode);
	}

	private void OnSheetPartialLoad(int EEV_SHEET_LOAD_PAGE)
	{
		// Every sheet callback below tests mEvSheetListener first. When it is not set, the event
		// is dropped or the engine receives null.
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetPartialLoad(EEV_SHEET_LOAD_PAGE);
	}

	private void OnSheetFunction(int EEV_SHEET_EDITOR_STATUS, int EEV_SHEET_FUNCTION_ERROR,
			int EEV_SHEET_FUNCTION_ERROR_CODE)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetFunction(EEV_SHEET_EDITOR_STATUS, EEV_SHEET_FUNCTION_ERROR,
					EEV_SHEET_FUNCTION_ERROR_CODE);
	}

	private void OnSheetEdit(int EEV_SHEET_EDIT, int EEV_SHEET_EDITOR_RESULT)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetEdit(EEV_SHEET_EDIT, EEV_SHEET_EDITOR_RESULT);
	}

	private void OnSheetProtection(int EEV_SHEET_EDITOR_RESULT)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetProtection(EEV_SHEET_EDITOR_RESULT);
	}

	private void OnSheetSort(int EEV_SHEET_EDITOR_RESULT)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetSort(EEV_SHEET_EDITOR_RESULT);
	}

	private void OnSheetFocus()
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetFocus();
	}

	private void OnSheetInputField(int EEV_SHEET_EDITOR_RESULT, int EEV_SHEET_IPUTFIELD_RESULT)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetInputField(EEV_SHEET_EDITOR_RESULT, EEV_SHEET_IPUTFIELD_RESULT);
	}

	private void OnSheetChart(int EEV_SHEET_EDITOR_STATUS)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetChart(EEV_SHEET_EDITOR_STATUS);
	}

	private void OnSheetMemoNavigate(int EEV_SHEET_EDITOR_STATUS)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetMemoNavigate(EEV_SHEET_EDITOR_STATUS);
	}

	private void OnSetNameBoxText(String str)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetNameBoxText(str);
	}

	private String OnGetSystemTime(int nHour, int nMinute, double nSecond)
	{
		// Time and date text come from the listener, so formatting is its choice. Without a sheet
		// listener the engine receives null.
		return mEvSheetListener != null ? mEvSheetListener.OnGetSystemTime(nHour, nMinute, nSecond) : null;
	}

	private String OnGetSystemDate(int nYear, int nMonth, int nDay)
	{
		return mEvSheetListener != null ? mEvSheetListener.OnGetSystemDate(nYear, nMonth, nDay) : null;
	}

	private void OnSetDataRange(int row1, int col1, int row2, int col2)
	{
		// The range is forwarded as two corners, in the order row1, col1, row2, col2.
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetDataRange(row1, col1, row2, col2);
	}

	private String OnGetFormulaFieldText()
	{
		// The formula field callbacks let the engine read and write the listener's formula text
		// and selection. With no listener, reads return null and writes are dropped.
		return mEvSheetListener != null ? mEvSheetListener.OnGetFormulaFieldText() : null;
	}

	private void OnSetFormulaFieldText(String str)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetFormulaFieldText(str);
	}

	private int[] OnGetFormulaFieldSelection()
	{
		// The selection comes back as an int array built by the listener and is handed to the
		// engine as is.
		return mEvSheetListener != null ? mEvSheetListener.OnGetFormulaFieldSelection() : null;
	}

	private void OnSetFormulaFieldSelection(int nStartPos, int nEndPos)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetFormulaFieldSelection(nStartPos, nEndPos);
	}

	private void OnSetFormulaSelectionEnabled(int nEnabled)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetFormulaSelectionEnabled(nEnabled);
	}

	private int[] OnGetSheetScrollIInfo()
	{
		// Sheet scroll info travels the same way. A getter returns the listener's array or null,
		// and the setter below forwards its five values.
		return mEvSheetListener != null ? mEvSheetListener.OnGetSheetScrollIInfo() : null;
	}

	private void OnSetSheetScrollIInfo(int nValue, int nMin, int nMax, int nSize, int bHorizontal)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSetSheetScrollIInfo(nValue, nMin, nMax, nSize, bHorizontal);
	}

	/**
	 * The four range arrays are handed to the listener as received, without copying.
	 */
	private void OnSheetAutoFilterContext(int[] a_aFilterRange, int[] a_aIndexRange, int[] a_aDataRange,
			int[] a_aStartRange)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetAutoFilterContext(a_aFilterRange, a_aIndexRange, a_aDataRange, a_aStartRange);
	}

	private void OnSheetAutoFilterStatusChanged(int nAutoFilterResult)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetAutoFilterStatusChanged(nAutoFilterResult);
	}

	private void OnSheetAutoFilterMenu(int nFocusedIndex, String[] filterObjArr, boolean[] nFixedItem,
			boolean[] nCheckedItem, int nCount)
	{
		// nCount is forwarded beside the arrays rather than derived from their lengths.
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetAutoFilterMenu(nFocusedIndex, filterObjArr, nFixedItem, nCheckedItem, nCount);
	}

	private void OnSheetAutoFilterIndexCellRect(int[] a_aRect)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetAutoFilterIndexCellRect(a_aRect);
	}

	private void OnSheetPivotTableInDocument(boolean bExistPivotTableInDocument, boolean bExistPivotTableInCurrentSheet)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetPivotTableInDocument(bExistPivotTableInDocument, bExistPivotTableInCurrentSheet);
	}

	private void OnSheetAutoFilterStartStateCallBack(int nStart)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetAutoFilterStartStateCallBack(nStart);
	}

	private void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetFormulaRangeRect(a_nCount, a_aRangeRect, a_aCurRect);
	}

	private void OnSheetEditBlock()
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetEditBlock();
	}

	private void OnSheetDynamicLoading(int a_aProgress)
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetDynamicLoading(a_aProgress);
	}

	private void OnSheetCircularReferenceWarning()
	{
		if (mEvSheetListener != null)
			mEvSheetListener.OnSheetCircularReferenceWarning();
	}

	private void OnPptInsertchart(int PPT_CHART_STAUTS)
	{
		// Goes to the editor listener, not to mEvPptListener.
		if (mEvListener != null)
			mEvListener.OnPptInsertchart(PPT_CHART_STAUTS);
	}

	private Bitmap OnPptGetSlidesBitmap(int bBitmapIamage, int nPageNum, int w, int h, boolean isHideSlide,
			String strSlideTitle)
	{
		// Slide bitmaps and note bitmaps come from the slide listener; with none set the engine
		// receives null.
		return mEvPptListener != null
				? mEvPptListener.OnPptGetSlidesBitmap(bBitmapIamage, nPageNum, w, h, isHideSlide, strSlideTitle) : null;
	}

	private Bitmap OnPptGetSlidenoteBitmap(int w, int h)
	{
		return mEvPptListener != null ? mEvPptListener.OnPptGetSlidenoteBitmap(w, h) : null;
	}

	private void OnPptOnDrawSlidenote(int pageNum)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptOnDrawSlidenote(pageNum);
	}

	private void OnPptSlidenoteStart()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlidenoteStart();
	}

	private void OnPptSlideexInsert()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideexInsert();
	}

	/**
	 * Slide navigation and deletion events carry no arguments and are dropped when there is no
	 * slide listener.
	 */
	private void OnPptSlideMovePrev()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideMovePrev();
	}

	private void OnPptSlideMoveNext()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideMoveNext();
	}

	private void OnPptSlideDelete()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideDelete();
	}

	private Bitmap OnPptSlideShowGetBitmap(int w, int h)
	{
		return mEvPptListener != null ? mEvPptListener.OnPptSlideShowGetBitmap(w, h) : null;
	}

	private void OnPptSlideShowDrawBitmap()
	{
		// Slide-show drawing, like the slide-show bitmap request above, needs mEvPptListener.
		// Without it, the request returns null and this call does nothing.
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideShowDrawBitmap();
	}

	private void OnPptSlideShowEffectEnd()
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptSlideShowEffectEnd();
	}

	private void OnPptDrawSlidesBitmap(int pageNum)
	{
		if (mEvPptListener != null)
			mEvPptListener.OnPptDrawSlidesBitmap(pageNum);
	}

	private void OnPaperLayoutMode()
	{
		// The word callbacks below all test mEvWordListener first.
		if (mEvWordListener != null)
			mEvWordListener.OnPaperLayoutMode();
	}

	private void OnWordCellInsertMode()
	{
		if (mEvWordListener != null)
			mEvWordListener.OnWordCellInsertMode();
	}

	private void OnWordCellDeleteMode()
	{
		if (mEvWordListener != null)
			mEvWordListener.OnWordCellDeleteMode();
	}

	private void OnWordOneSelectCellMode()
	{
		if (mEvWordListener != null)
			mEvWordListener.OnWordOneSelectCellMode();
	}

	private void OnWordMultiSelectCellMode()
	{
		if (mEvWordListener != null)
			mEvWordListener.OnWordMultiSelectCellMode();
	}

	private void OnWordMemoViewMode(String strMemo, int nExistDirection)
	{
		if (mEvWordListener != null)
			mEvWordListener.OnWordMemoViewMode(strMemo, nExistDirection);
	}

	private void OnRefNote(int nRefType)
	{
		// Forwards to the listener method onRefNote, whose name starts in lowercase, unlike the
		// rest.
		if (mEvWordListener != null)
			mEvWordListener.onRefNote(nRefType);
	}

	private Bitmap OnGetRulerbarBitmap(int w, int h)
	{
		// Supplies the ruler-bar bitmap; returns null when no word listener is set.
		return mEvWordListener != null ? mEvWordListener.OnGetRulerbarBitmap(w, h) : null;
	}

	// pos: 0 = previous, 1 = current, 2 = next annotation
	private void OnSetAnnotation(int pos, int nPageNum, int nIndex, int nType, int nStyle, float left, float top,
			float right, float bottom, String strString, int AnnotItem, int color, int Thickness, int fillColor)
	{
		// Requires a PDF viewer listener. A pos outside 0 to 2 is ignored without any call.
		if (pos == 0) {
			mEvPdfViewerListener.OnSetPrevAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString,
					AnnotItem, color, Thickness, fillColor);
		} else if (pos == 1) {
			mEvPdfViewerListener.OnSetCurrAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString,
					AnnotItem, color, Thickness, fillColor);
		} else if (pos == 2) {
			mEvPdfViewerListener.OnSetNextAnnot(nPageNum, nIndex, nType, nStyle, left, top, right, bottom, strString,
					AnnotItem, color, Thickness, fillColor);
			// Only the next-annotation step ends with OnReceiveAnnot. A sequence of pos 0, 1 and 2
			// therefore delivers three annotations followed by one OnReceiveAnnot call.
			mEvPdfViewerListener.OnReceiveAnnot();
		}
	}

	private void OnPDFSingleTap(int posX, int posY)
	{
		// Tap, annotation selection, screen offset and hyperlink events call the PDF viewer
		// listener directly, so it must already be set.
		mEvPdfViewerListener.OnSingleTap(posX, posY);
	}

	private void OnPDFSelectAnnots(int left, int top, int right, int bottom)
	{
		mEvPdfViewerListener.OnSelectAnnots(left, top, right, bottom);
	}

	private void OnPDFScreenOffset(int offsetX, int offsetY)
	{
		mEvPdfViewerListener.OnPDFScreenOffset(offsetX, offsetY);
	}

	private void OnPDFPenComplete()
	{
		// Calls straight back into the engine from inside its own callback, asking it to create
		// the PDF pen drawing; nothing is sent to a listener.
		ICreatePDFPendraw();
	}

	private void OnUpdateAnnotation(int nAction, int nPageNum, int nIndex, int nType, int nStyle, String strString,
			float left, float top, float right, float bottom, int AnnotItem, int color, int Thickness)
	{
		// nAction 1 delivers the previous annotation and 2 the next; any other value does nothing.
		// The text argument comes before the rectangle here, the reverse of OnSetAnnotation.
		if (nAction == 1) {
			mEvPdfViewerListener.OnReceivePrevAnnot(nPageNum, nIndex, nType, nStyle, strString, left, top, right,
					bottom, AnnotItem, color, Thickness);
		} else if (nAction == 2) {
			mEvPdfViewerListener.OnReceiveNextAnnot(nPageNum, nIndex, nType, nStyle, strString, left, top, right,
					bottom, AnnotItem, color, Thickness);
		}
	}

	private void OnPDFHyperLink(String strString, int left, int top, int right, int bottom)
	{
		// The link text and its bounding rectangle go straight to the PDF viewer listener.
		mEvPdfViewerListener.OnPDFHyperLink(strString, left, top, right, bottom);
	}

	private int OnPDFAnnotationCount(int nAnnotCnt)
	{
		// The annotation listener's int is returned to the engine as the result of this callback.
		return mEvPdfAnnotListener.OnPDFAnnotationCount(nAnnotCnt);
	}

	private Bitmap OnGetPreviewBitmap(int w, int h)
	{
		// Always returns null, so the engine gets no preview bitmap. The preview callbacks that
		// follow have empty bodies.
		return null;
	}

	private void OnDrawPreviewBitmap()
	{
	}

	private void OnPreviewTimerStart()
	{
	}

	private void OnPreviewTimerStop()
	{
	}

	private void OnExitPreviewMode(int a_nError)
	{
	}

	// type 0 returns the clipboard root path
	private String OnGetString(int type)
	{
		// The static path is read at call time, so the engine gets whatever value is set at that
		// moment. Every other type yields null.
		String mClipboardRootPath;
		switch (type) {
			case 0:
				mClipboardRootPath = EvClipboardHelper.mClipboardRootPath;
				break;
			default:
				mClipboardRootPath = null;
				break;
		}
		return mClipboardRootPath;
	}

	private void OnPermission(String path, int mode, int bRecursive)
	{
		// The engine passes the recursion flag as an int, and any nonzero bRecursive means
		// recursive.
		File dir = new File(path);
		// Any exception from the permission change is caught and printed. The callback then
		// returns normally, so the engine is not told that the change failed.
		try {
			FileUtils.changePermissons(dir, mode, bRecursive != 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
	/** 네이티브 바인딩 메쏘드 **/
	private native int
	IBeginNative(EvCodeConversion codeconv, EvImageUtil imagetool, String strFontDirPath);

	/**
	 * Each native declaration needs a matching function in the loaded libraries. The runtime
	 * resolves it on first call and throws UnsatisfiedLinkError if none exists.
	 */
	native void setTempFolder(String strPath, int nMode);
	/**
	 * <pre>Document Open</pre>
	 * @param strPath : 문서 경로
	 * @param nDuplicationType : 파일명 중복시 처리방법 변경                
	 * @param nViewType : 보기 타입 설정                        
	 * @param nMaxBitmapWidth : 최대 지원 해상도 설정
	 * @param nMaxBitmapHeight : 최대 지원 해상도 설정
	 * @param nDPI : pdf dpi 설정                            
	 * @param nRotInfo : 회전 각도  설정                         
	 * @param nOpenMode : 오픈 모드                           
	 * @param nLocaleType : 지역 설정                           
	 * @param nFlag : Font Option                      
	 * @param nVersion : Version                          
	 * @param uPage : 해당 페이지로 Open                       
	 * @param strPassword : 암호 설정 
	 * @param strUsername : 사용자 이름
	 */
	
	native void IOpen(String strPath, int nDuplicationType, int nViewType, int nMaxBitmapWidth,int nMaxBitmapHeight, int nDPI, int nRotInfo,
                        int  nOpenMode, int nLocaleType, int nFlag, int nVersion, int uPage,
                        String strPassword, String strUsername);
	/**
	 * Takes only a path and a password, unlike IOpen with its full list of view settings.
	 */
	native void IOpenEx(String strPath, String strPassword);
	
	 native void INewDocument(String  chInputDocumentFilePath, int nOutputFormat, int nMaxBitmapWidth, int nMaxBitmapHeight, int  nDPI, int  nOrientation, int  dwOption, String strTitle, String strAuthor);
    
    native void  IScroll(int nXOffset, int nYOffset, int nScreenWidth, int nScreenHeight, int nEffect);
    native void  IScrollAndFitToWidth(int nPageNo, int nScreenWidth, int nScreenHeight);
    native void  IFlick(int nXVelocity, int nYVelocity);

    native void  IModifyPDFAnnotation( int nAction, String sAuthor, int nType);
    native void  IRemovePDFAnnotation( int nKey );
    native void  IRemoveAllPDFAnnotation( );
    native void  IPDFMapRectToView(int  nPage, int  nPdf_LeftTop_X, int  nPdf_LeftTop_Y, int  nPdf_RightBottom_X, int  nPdf_RightBottom_Y, int  nOffset, int[] pdf_out_val);
    native void  IPDFMapRectToViewEX(int  nOffset, int[] pdf_out_val);
    native void  IPDFSaveAnnot();
    native void  IGetPDFAnnotationCount();
    native void  IGetPDFAnnotationListItem(int nIndex, EV.PDF_ANNOT_ITEM pdf_item);
    native void  IGotoAnnotation(int nPage, int nIndex, int nType, int nDirection, float fTableTop, float fTableLeft, float fTableBottom, float fTableRight, boolean bGoToNext);
    native void  ICreatePDFAnnotation(int anType);
    /**
     * Also invoked from OnPDFPenComplete, inside the engine's own callback.
     */
    native void  ICreatePDFPendraw();
    native void  ICreatePDFStickyNote( int nType, int nIndex);

    native void  IShowHideImage( int nShow );
    native String  IGetWrongSpell(  int nType, int SpellCheckScreen );
    native void  IReplaceWrongSpell( String mod_str, String  cur_str );
       
    native void  IParagraphAlign( int nType );
    native void  IEditDocument(  int                   nType,        int                    nFlags,               String    wszText);
    native void  IEditPageRedrawBitmap( );
    native void  ICellMergeSeparate(  int             nType, int             nFlags,   int             nValue);
    native void  ISetBorder(  int              nType,    int                nFgColor, int                nBgCoclor,  int                nLineStyle, int                nCells, int                nSides, int                nFlags, int nExtra1, int nExtra2, int nExtra3, int nExtra4,     boolean bApply);
    native void  ISetTableProperty(  int            nLine,                   int            nCell,                  int            nType,                   int            nProperty,                int            nFlags,                 int            nMask,                   boolean bApply);
    native void  ISetCellProperty( int             nCellWidth,               int             nCellHeight,               int             nType,                    int             nProperty,               int             nMask,                   boolean          bApply);
    native void  ICellEdit( int begin, int end );
    native void  ICellInsertDelete ( int type, int direction);
    native void  ICellEqualWidthHeight ( int equalMode );
    native int   IGetApplyCellCount ();
    native void  IRemoveBookMark(String name);
    native void  IBookmarkEditor(  int nType,   String name);
    native void  IRemoveAllBookMark();
    native void  IApplyBookMark();
    native int   IGetBookmarkCount_Editor();
    native String[] IGetBookmarkInfo();
    native String  IGetBookmarkInfo_Editor( int nIndex );
    native void  IGetBookmarkLabel(int nIndex, EV.BOOKMARK_LABEL bookmark_label);
    native void  ISetBookmarkLabel(EV.BOOKMARK_LABEL bookmark_label, int nMode);
    native void  IImageInsert( String  wszPath, Bitmap bitmap,int                   nWidth,int                   nHeight,boolean bJustSize);
    native void  IVideoInsert( String  wszPath,Bitmap bitmap, int                   nHeight,  int                   nWidth,  boolean                 bJustSize, String  wszType, boolean                 bThumbnail);
    native void  ISetLineSpace( int                   nType);
    native void  IIndentation( int                   nType);
    native void  ISheetFormat( int     nType,     int     nFlags,       int     nIndent, int     nDecimal,            int     nInputCase,           int     nShow,   int     nDirection,    int     nBullet, int nExtra,    boolean bApply);
    native void  ISheetSort( int      nType,     int      nNeedHeader,               int      nLevel,      int      nCustomRange);
    native boolean ISheetGetSortKeyInfo(short nColForKey[]);
    native void  ISheetFindReplace( String find,       String replace,    int        nOption);
    native void  ISheetPageBreak( );
    native void  ISheetFixFrame(  );
    native void  ISheetEditCF( EV.RANGE        Range,      int        nMode,       int        nOption, int nType, char        str[]);
    native boolean ISheetIsClipboardData(  );
    native void  ISheetBorder ( EV.SHEET_FORMAT_INFO borderinfo  );
    native void  ISheetClear( int              nType);
    native void  ISheetFunction(  int         nType);
    native int   IGetCellMarkRectInfo( short[]  prcBoundary, int         cRectMax);
    native int   IGetTextMarkRectInfo( short[]  prcBoundary, int         cRectMax);
    native void  IGetShapeTextBoxInfo( EV.SHAPE_TEXTBOX info);
    native void  ISetShapeStyleNum( int nStyleNum );
    native String  IGetTouchString(  int        nStart, int        nEnd);
    native int   IIsShowMemoSetting();
    
    native void  IGetSummaryData(EV.SUMMARY_DATA summaryData);
    native void  ISetSummaryData(int nCodePage, String tTitle, String tSubject, String tAuthor);
    
    /*=======================
     *    Sheet function
     *  =======================*/
     native void   ISheetGetCFInfo(EV.SHEET_CF_INFO Infoinfo);
	 native void   IGetAllChartInfo(EV.GUI_SHEET_ALL_CHART_EVENT info);
	 /** Comment 관련 (Sheet) **/
     native void   ISheetDeleteCommentText( );
     native String IGetCommentText( );
     native void   ISheetInsertCommentText(String text);
    /* 다음 코멘트 보기 */
     native void   IGetNextCommentText( );
    /* 이전 코멘트 보기 */
     native void   IGetPrevCommentText( );
     native int    IGetSheetCount( );
    /**
     * IGetSystemFontNames
     * 시스템이 가지고 있는 폰트 리스트를 넘겨주는 함수이다.
     */
     native String[] IGetSystemFontNames();
     native String[] IGetUseFontNames();
     native String IGetVideoPath();
     native void   IGetVideoRect( Rect rRect);
     native int    IGetCompatibilityModeVersion();
    /**
     * Function: SheetIsSameObjSelected
     * Desc: checks if Same Objects are selected or not return true if same objects are selected return false otherwise
     */
     native boolean ISheetIsSameObjSelected();
    native boolean ISheetIsWholeRows();
    native boolean ISheetIsWholeCols();
    native void    ISheetWrap(  );
    native void    IDeleteBookClip( EV.BOOK_CLIP   pBookClip);
    native int     IGetBookClipCount( EV.BOOK_CLIP   pBookClip);
    native void    IGetBookClipName(  int          nIndex, EV.BOOK_CLIP pBookClip );
    native int     ISetBookClip( EV.BOOK_CLIP   pBookClip);
    native void    IApplyBookClip( EV.BOOK_CLIP   pBookClip);
    native void    IGetProperties( EV.PROPERTIES          pProperties );
    native void    ISetProperties( EV.PROPERTIES           pProperties );
    //export pdf
    native void    IExportPDF( String   wszPath,
                                        int                  dwOption,
                                        int[]                pdwData);
    native void    ISetTemplateShape( int               iGroup, int               iIndex);
    /**
     * The only native declared here that returns a long.
     */
    native long    IGetEditStauts( );
    native void    IThreadSuspend( int               bSuspend);
    native boolean IHasDocComments( );
    native void    ISetSlideBackgroundColor(int     nSlideNo,  int     Red_G_B);
    native int     IGetSlideBackgroundColor(int     nSlideNo);
    native int     IGetInterfaceHandleValue( );
    native void    IGetSlideShowEffect( int      nSlideNo, EV.SLIDE_TRANSITION_INFO    pTrnsEffect);
    native void    ISetSlideShowEffect( int      nSlideNo,    int      iType,               int      iDirection,                      int      lDelay,     int      lTransitionLength,   int      lTimeAdvanceStart, int      bTimeAdvanceEnable);
    native void    IGetAnimationInfo(int           nSlideNo, EV.SLIDE_ANIMATION_INFO   pAnimInfo);
    native void    ISetSlideAnimation(int         nSlideNo, int         nEffectID,int         nOrder,      int         nType,               int         lParam,              int         lDelay, int         iAnimationStartType, int         nDuration);
    native void    ISetSlideAnimationAdd(int         nSlideNo, int         nEffectID,int         nOrder,      int         nType,               int         lParam,              int         lDelay, int         iAnimationStartType, int         nDuration);
    native void    IStopSlideEffect();
    native void    ISetAnimationDelete(int      nIndex );
    native void    ISetAnimationMove(  int      nSourceIndex,  int      nDestIndex);
    native int     IGetSlideShowPlay(int     nSlideNo, int     flagSlideShow );
    native boolean IIsWaiting(  );
    native void    ISetObjTextEdit();
     native int     IGetDocType( );
     native void     ISetRefNote( int nType, int nNotePageNum);
     native void     ISetScreenMode( int nMode);
     native void   IChangeViewMode( int  nMode,int nWidth, int nHeight, int nDPI, int nOrientation, int nPageNumber);
     native void   ISlideShowPlay( int iSlideNo, int nWidth, int nHeight, boolean lastSlide);
     native void   ISetLocale( int  nLocaleID);
     native void   ISetFormCopyPaste(  int  nExecute);
    /* 현재 문서에서 사용중인 총 폰트 갯수를 얻는다 */
     native int    IGetUseFontCount( );
    /* 시스템이 가진 폰트 갯수를 넘긴다 */
     native int    IGetSystemFontCount( );
     native int   IsPenDrawFrameShow(  );
     native int    IGetTopRedoDataInfo( );
     native int    IGetTopUndoDataInfo( );
     native void   ISetViewMode(  int     nViewMode);
    
     native void   ISetCroppingMode( int  nEditorMode,   int  nAction );
     native void   ISetShapeEffect(  int  nChange,                int  nMask, int                  nTransp,             int  nOffSet, int                  nRadius, int  nBright,             int  nContrast, int  nRed,        int  nGreen, int  nBlue,    boolean                bApply     );
     native void   ISetShapeProperty( int                 nMode, EV.SHAPE_QUICK_STYLE    quick_arg, EV.SHAPE_FILL              fill_arg,
                                     EV.SHAPE_LINE_COLOR      linecolor_arg, EV.SHAPE_LINE_STYLE      line_arg, EV.SHAPE_SHADOW          shadow_arg,  EV.SHAPE_REFLECTION       reflection_arg,
                                     EV.SHAPE_GLOW              glow_arg, EV.SHAPE_SOFTEDGE        softedge_arg, EV.SHAPE_3D_FORMAT        format3d_arg,
                              EV.SHAPE_3D_ROTATION      rotate3d_arg,EV.SHAPE_PICTURE_CORRECTION      picCorrection_arg,     EV.SHAPE_PICTURE_COLOR  PicRecolor_arg,
                                     EV.SHAPE_ARTISTIC_EFFECT   artistic_effect_arg,                EV.SHAPE_CROPPING             shapeCropping, EV.SHAPE_SIZE    size_arg, EV.SHAPE_LOCATION     location_arg,  EV.SHAPE_TEXTBOX      shape_textbox_arg  );;
     native void   IGetShapeQuickStyleInfo( EV.SHAPE_QUICK_STYLE  pShapeQuickStyleInfo);;
     native void   IGetShapeFillInfo( EV.SHAPE_FILL  pShapeFillInfo);;
     native void   IGetShapeLineColorInfo( EV.SHAPE_LINE_COLOR pShapeLineColorInfo);;
     native void   IGetShapeLineStyleInfo( EV.SHAPE_LINE_STYLE pShapeLineStyleInfo);;
     native void   IGetShapeShadowInfo( EV.SHAPE_SHADOW    pShapeShadowInfo);;
     native void   IGetShapeGlowInfo( EV.SHAPE_GLOW  pShapeGlowInfo);;
     native void   IGetShapeReflectionInfo( EV.SHAPE_REFLECTION   pShapeReflectionInfo);;
     native void   IGetShapeSoftEdgeInfo( EV.SHAPE_SOFTEDGE   pShapeSoftEdgeInfo);;
     native void   IGetShape3DFormatInfo( EV.SHAPE_3D_FORMAT   pShape3dFormatInfo);;
     native void   IGetShape3DRotationInfo( EV.SHAPE_3D_ROTATION  pShape3dRotationInfo);;
     native void   IGetShapeLocationInfo( EV.SHAPE_LOCATION pShapeLocationInfo);;
     native void   IGetShapeSizeInfo( EV.SHAPE_SIZE pShapeSizeInfo);;
     native int    IGetShapeStyleNum();;
     native void   IGetShapePictureColorInfo( EV.SHAPE_PICTURE_COLOR  pShapePictureColorInfo);;
     native void   IGetShapePictureCorrectionInfo( EV.SHAPE_PICTURE_CORRECTION  pShapePictureCorrectionInfo);;
     native void   IGetShapeArtisticEffectInfo( EV.SHAPE_ARTISTIC_EFFECT pShapeArtisticEffectInfo);;
     native void   IGetShapeCroppingInfo( EV.SHAPE_CROPPING  pShape_Cropping);;
     native void   ISetShapeStyle( int nStyleNum);;
     native int    IGetCellType( );;
     native void   IGetSlideAreaForSlideShow(Rect       rArea);
     native int    IGetSlideLayout( int    nSlideLayout);
     native boolean IIsNextEffect();
     native boolean IIsSlideShow();
     native boolean IIsSlideShowing();
     native boolean ISetPDFBgColor( int    crPDFColor);
     native int    IIsContinuePageView_Editor();
    
     /**
      * IChaneCase and IChangeCase, below, are two separate native entry points with the same
      * signature, and each needs its own function in the libraries.
      */
     native void IChaneCase(  int nCase);
     native boolean ICanCellDelete();
     native int ICanExtendSortRange();
    
     native void IChangeCase(  int  nCase);
     native void IChangeDisplay(  int  bDisplay);
    
     native void   IClearFrameSet();;
     native void   ICancel();; /** 기능 취소 **/
     native void   IClose();; /** 문서 닫기 **/
     native void   IFinalize();; /** 어플리케이션 종료 **/
     native void   ISetInfraPenShow(  int nShow);;
     native void   ISetMarkingByPen(  int      nLeft,  int      nTop,  int      nRight,  int      nBottom );;
     native void   ISetPenPosition(  int[]          nLefts, int[]          nTops, int[]          nRights, int[]          nBottoms,  int          nMarkCount );;
     native void   ISetInfraPenDrawMode( int iPenMode);;
     native void   IInfraPenAllErase( );;
     native void   ISetClearAllPen();;
    // macro
     native void   IMacroInit();;
     native void   IMacroRelease();;
     native int    IMacroRun_SetEvent( );;
     native int    IMacroRun_SkipEvent( );;
     native int    IMacroRun_NextEventTime( );;
     native int    IMacroRun_GetNextEventType( int  nIndex );;
     native String IMacroRun_GetNextEventStringData( int                   nIndex );;
     native void   IMacroRun_FileOpen( String       wszFilePath );;
     native void   IMacroRun_FileClose(  );;
     native void   IMacroRecording_Start( String              wszFilePath,   String              wszFileName );;
     native void   IMacroRecording_Stop(  );;
     native void   IMacroBindFiles( String              wszSourceDocPath, String              wszTargetDocPath );;
     native int    IMacroGetRecordingFlag(  );;
     native void   IMacroSetEnvInfo( int                   nEnvInfoFlage );;
     native void   ISearchStart(String wszText,   int nSearchType, int nType,        int nForwardOnce,int nMode);
     native void   ISearchStop();
     native int    IGetViewOption( );
     native int    IIsItalicAttr(  );
     native int    IIsStartOfSentence_Editor();;
     native boolean IIsComplexColumn();;
     native int    IGetLineSpaceUnitChange( int              nLineSpace);
     native void   ISetCompBackColor(  int            nLinkCode0, int            nLinkCode1, int            xs,             int            ys,  long            nStdCellId0,   long            nStdCellId1,    int            nColor, int            nColor1,  int            nColor2);
     native void   IChartFontInfo( String         Fontname,  float      iFontSize);
     native void   IStopFlicking( );         // engine 에서 flicking 을 멈추게 한다.
     native int    IGetBWPCellStatusInfo();
     native void   IGetBWPSplitCellMaxNum(EV.BWP_SPLITCELL_MAXNUM splitCellMaxNum);;
     native void   IGetBWPOpInfo( EV.BWP_OP_INFO   bwpOpInfo);;
     native int    IGetBWPChartStyle( );;
     native void   IGetBWPGrapAttrInfo( EV.BWP_GRAP_ATTR_INFO bwpGrapAttrInfo);
     native int    IGetBWPProtectStatusInfo();
     native int    IGetTableDrawMode();;
     native void   ISetTableDrawMode(  int nMode);;
     native int    IGetColumn();;
     native void   IGetChartDataLabelInfo( EV.GUI_SHEET_CHART_DATALABELINFO_EVENT chart_datalabel_arg);;
     native void   ISetHaderFooterAction( int    nAction, int    nSection, int    nPage);
     native void   ISetHaderFooterNavigation(int    nPage);
     native void   IGetHeaderFooterOption( EV.HeaderFooterOption header_arg );
     native void   ISetHeaderFooterOption(int    SlideNumber, int    DateAndTime,boolean DifferentFirstPage,boolean DifferentOddAndEvenPage);
     native int    IIsInsertBookmark_Editor();
    
     native void   ISetFindModeChange( int nMode );
     native void   ISetFrameGroup(  int nIndex);
     native void   ISetFillColor(  int nfore_color );
     native int    IGetFontStyle();
     native void   ISetFontStyle(  int  fontStyle);
     native void   ISetPPTChartBorder(int nBorder, boolean bUseBorder);
     native boolean IGetPPTChartBorder(int nBorder);
     native void   ISetPPTChartShowHideData(boolean bShowRowsAndColumns);
     native void   ISetPPTChartEffect(int nEffect);
     native void   ISetPPTChartRowColChange();
     native void   ISetPPTSlideGLSync();
     native void   ISetFrameDetectionArea( EV.FRAME_DETECTION_AREA pFrameDetectionArea );
     native void   IGetFrameDetectionArea( EV.FRAME_DETECTION_AREA pFrameDetectionArea );
     native void   ISetMemoView(  int        nStartPos,  int        nEndPos,  int      bReadOnly);
     native void   IRotatePage( int iPage, int iUpdate );
    
    
     native void   IPivotScreen(  int iRotate,   int iWidth,    int iDPI);
     native void   IInsertTextBox(  boolean bPrompt);
     native int    ISetResetUndoData();
     native void   ISetHeapSize( int     nInitialHeapSizeMB);
     native void   IRotateFrame(  int      iStartIndex);
     native void   IHyperlinkEditor( String     wszLinkText,      String     wszAddress);
     native void   IShapeInsertEx(  int    iGroup,     int    iIndex,     int    nPosX,
                          int    nPosY,  int    nWidth,    int    nHeight,    int    nObjectID);;
     native void   IReDraw();
     /**
      * OnLoadComplete, OnPageMove, OnDrawBitmap and OnNewDoc call this to write current settings
      * into the config object before they notify listeners.
      */
     native void  IGetConfig(EV.CONFIG_INFO data);
     native void  IGetChartInfo( EV.GUI_SHEET_CHART_EVENT configData);
     native void  IGetChartAxesInfo( EV.GUI_SHEET_CHART_AXESINFO_EVENT configData );
     native void  IGetChartTitleInfo( EV.GUI_SHEET_CHART_TITLEINFO_EVENT configData );
     native void  IGetChartStyleInfo( EV.GUI_SHEET_CHART_STYLEINFO_EVENT configData );
     native void  IGetShapeEffect( EV.SHAPE_EFFECT configData);
    
     native void  IChartAxesInfo(int nWhich, char[] pszMinValue, char[] pszMaxValue, int[] prcFont, char[] pszColor, double[] prcAxisLine, int[] pFeatures);;
     native void  IChartTitleInfo(int nType, int Position, boolean Overlay, boolean Bold, boolean Italic, boolean bExtra);;
     native void  IChartStyleInfo( int        transformType, int        perspective);
     native void  IChartDataLabelInfo(int dwWhichElement, int nValueOrPercent,  int BubbleSize,   int CategoryName,
                          int SeriesName,    int LegendKey);;
     native void  IChartChangeDataRange();;
     native void  IChartChangeDataRangeEnd();
    
     native void  IGetFontAttInfo( EV.FONT_INFO fontInfo );
    
     native void  IExitPreview( );
    
     /**
      * ISelectAll and ISellectAll are distinct native methods; calling one does not call the other
      * from Java.
      */
     native void  ISelectAll( );
     native void  ISellectAll( );
    
     native void  ISetPenColor( int nColor );
     native void  ISetPenSize( int nSize );
     native void  ISetPenTransparency(  int nTransparency );
     native void  ISetPenMode( int nAction, boolean bPreventFilm );
    
     native void   ISaveDocument( String dstPath, boolean bOption );;
    
    /** Undo && Redo */
     native void   IRedoUndo(  int nType );
    
	/*EDIT MODE NATIVE METHODS*/
     native void  ISetModeStatus(  int dwModuleType);;
     native void  ISetPageMode(  int nMode );;
    /*==============================================================
     * Zoom
     *==============================================================*/;;;
     native void   ISetZoom( int nScale, int nThumbnailWidth, int nThumbnailHeight,
                                 int xs, int ys, int nViewMode,                  int isScrollPotion,
                                 int bHeader_ZoomScale, int nSlideShowMode, int iSlideNo, int nExtra );;
    /*==============================================================
     * Keypad
     *==============================================================*/
     native String  IGetCaretBeforeString(int nCount );
     native String  IGetCaretAfterString( int nCount );;
     native void   IDeleteInterfaceHandle( int nIndex);;
     native void   ISetForceDocumentModified ( boolean bForced);
     native void   IAnnotationShow( boolean bShowAnnotation);
     native void   ISetFontAttribute(
                                                    String                fontName,  int                  fontSize,
                                                    int                  red,     int                  vertical_align,
                                                    int                  lineSpace,    int                 lineStyle,
                                                    int                  lineColor,      int                 fontOption,
                                                    int                  background_color,
                               int                  nMask, boolean               bApply);
    
    
     native void   ISetImageEffect(int nRotate, int nFlip, int nContrast, int nBright, 
                                             int nLine, int nLineColor, boolean bApply );
    
     native void   IGetRulerbarImage( int nBmpWidth, int nBmpHeight );
     native void   IGetRulerbarPgInfo( EV.RULERBAR_PAGE_INFO rulerbarPageInfo );
     native void   IBulletNumbering(     int         nBullet,  int         nNumber,  int         nStartNumber);
     native void   ISetLineShape( int nType, int nBorder, int nEndLineStyle, int nColor );;
     native void   ISetObjPos( int nPosition );;
     native void   ISetObjResize( int mod_right, int mod_bottom );;
     native void   ISetObjDelete( );
    
     native void   ICharInput( );
     native String  ISheetGetTextBoxText ( );
     native void IInputChar(  int  wszInput );;;
    native void   ISetReplace( String   wszFind, int nSearchtype, int nStart, int nEnd,   String wszReplace,int bTransToWCS );
     native void   ISetPageMap( int        nStartPage,int      xOffset, int        yOffset, int      nViewWidth, int      nViewHeight,  int        rotation );
    
    /*********************************************************************
     * WordArt *
     *********************************************************************/
     native void   IInsertString(String           word,     int                bStyle,    int                bSizeIndex,
                                 int                bFont );;
    
     native void   ISetChartStyle( int nTitleStyle );;
     native int    IGetChartEffect( );;
     native void   IInsertShape( int iGroup );;
     native void   IInsertShapeStyle( int         iGroup, int         iIndex );
    
    /*********************************************************************
     * Grid
     *********************************************************************/
     native void   ICreateTable(int nRows, int nColumns, int nWidth, int nHeight);
     native void   ISetColumn(int attr, int cols);
    
     native void   IFindWordStart( int nX, int nY );
     native void   IFindWordNext( int nDirection );
     native void   IFindWordNextByPos(int nX, int nY);
     native void   IFindWordStop();
     native void   IGetTouchInfo( EV.TOUCH_INFO findWordInfo );
    
    native void   ISetObjectAttribute(  int nData1,    int nData2,    int nTransparency,    int nData2_1,    int nData3,    int nData3_1,    int nData4,    int nData5,
                                      int nData7,     int nData6,    boolean bApply);
    
     native void   ISetPaperInfo(  int        nWidth, int        nHeight, int        nTopMargin,  int        nBottomMargin,
                           int        nLeftMargin,    int        nRightMargin,    int        nGutter,   int        nOrientation,
                                   int        nPrinterPaperId, int        nPrinterPaperType );
    
     native void   IGetPaperInfo( EV.PAPER_INFO paperData );
     native boolean IGetCurrentTableMaxRowColInfo_Editor( int[] rowColInfo );
    
     native void   IGetSectionInfo( EV.SECTION_INFO sectionData );
     native void   IGetPageToBitmap( int nPageNum, int nBitmapDataPosX, int nBitmapDataPosY );
    
    /*********************************************************************
     * Thumbnail
     *********************************************************************/
     native void   IThumbnail(int nPage,              int       create_thumbnail,
                              int position_width,        int       position_height,
                              int nThumbnailResolution );
    
     native void   ISetSheetHyperLinkInfo(EV.SHEET_HYPERLINK_INFO linkInfo);;
     native void   IGetSheetHyperLinkInfo( EV.SHEET_HYPERLINK_INFO linkInfo);;
     /**
      * Called by OnDrawBitmap after IGetConfig and before IGetScrollInfo_Editor and IGetCaretInfo.
      */
     native void   IGetScreenPos(EV.SCREEN_INFO screenInfo);
    
     native boolean IPDFUpdated();
    
     native void   IMovePage(int nPage, int nInsertPage);;
     native void   ISetPrintMode();
     native void   ISetPrintEx( int nPage, int nThumbnailWidth, int nThumbnailHeight,
                                String filepath, int xs, int ys,
                                String sTitle, String sAuthor);
     native void   ISetPrint( int nPage, int nThumbnailWidth, int nThumbnailHeight,
                String filepath, int bHeader_ZoomScale);
    // Text to Speech
     native void   IGetTextToSpeachString(  int      nMode);
    //For Slide nodes
     native String IGetSlideNoteString( int nPageNo );
     native void   IGetMasterSlideImage( int nDeckWidth, int nDeckHeight );
     native void   ISetPreviewTimerCB();
     native int    ISpellCheckWrong(String wszSpellBuffer, int nLen, int nLanguageMode, int nGetFuncMode, int nFlag, int nInputMode,int nEditorMode, int nIsAutoSpell);
     native void   IGetCaretPos(EV.CARET_POS caretInfo );
     /**
      * Used by OnDrawBitmap as the last of its four state refreshes.
      */
     native void   IGetCaretInfo(EV.CARET_INFO caretInfo );
     native void   IGetFormatInfo(EV.SHEET_FORMAT_INFO paraInfo);
     native void   ISpellCheckScreen( boolean isCheck);;
     native void   IGetTouchInfoEX( EV.TOUCH_INFO wordInfo);;
     native int    IGetSheetTextboxRectInfo( int buffer[]);
     native void   IGetCellInfo( EV.SHEET_CELL_INFO cellInfo);
     native void   IGetPageThumbnail( int nPage, int create_thumbnail, int position_width, int position_height,
                                      String thumbnail_path );
     native void   IGetCellProperty( EV.CELL_PROPERTY cellData );
     native void   ISheetInsertCell (  int    nDirection, int nType );;
     native void   ISheetInputField(int nFunc );;
     native void   ISlideShowBegin();
     
     native void   ISlideShow(int iSlideNo, int iTotalSlide, int nSlideShowPage, int flagsSlideShow, 
                                   int nNotesTrnsEffect, boolean bUseOpenGL, boolean bUseGiveCondition);
     native void   ISlideShowContinue();
     
     native void   ISetWebMode (  );
     native String[] IGetSheetNameList ( );
     native String IGetSlideShowVideoInfo(int iSlideNo, int iTotalSlide, Rect rScreen);
     native String IGetSeparateMarkString_Editor (  );;
     native String IGetMarkString  (  );;
     native void   IInitialize  ( int        nWidth,        int        nHeight,        int        nDpi,
                                int        nOrientation,  int        nDocumentID,    int        nModuleType,
                                int        nLang,         int        nOption);;
     native void   IGetImgToPDF( String[]     wszSrcImgPath, String     wszDstPDFPath);
     native void   ISetGuides (  int                    nType, boolean bIsGuide );
     native void   IGetGuides (  EV.GUIDES_INFO        guideInfo );
     native void   IGetTableGuides(EV.TABLE_GUIDES tableGuides );
     native int    IIsPenDataForSlideShow(int iSlideNo);
     native void   IDeletePenDataForSlideShow ();
     native void   ISetPreview( int nMaxBitmapWidth,
                                int nMaxBitmapHeight,
                                int nViewMode,
                                String strPath,
                                int nDPI);
     native void ISetSavePenDraw( boolean bSave );
     native void  ICaretShow ( int nMode );
     native void  INoMarginView();
     native void  IGetChartThumbnail ( int nPage, int nRenderWidth, int nRenderHeight );
     native boolean IPageModified(int nTotalPage);
     native void ISetMultiSelect(  int flag_value );
     native void ISetMultiObjectAlign( int nAlignState );
     native void ISetSortRange(EV.RANGE range);
     native void IGetGradientDrawColorInfo( EV.DRAW_GRADIENTCOLOR_INFO infoGradientColor );

	 native void IChangeScreen(  int iWidth, int iHeight,  int iDPI, int             iOrientation, int  iSlideShowPage);

     native void ISetPDFAnnotationMoveable(boolean bMoveable);


     native void ISheetInsertChart(int nChartType, EV.RANGE range, int nSeriesIn, String strTitle, String strXAxisTitle,
                                   String strYAxisTitle, int nLegend, int nStyle, boolean bFirst, boolean bSecond,
                                   boolean bThird, int nBarType, boolean bXGrid, boolean bYGrid);

     native void IBookMarkOnOff(int nOnOff);
     native void ICaretMark(int nX, int nY);
     native void ICaretMove(int nX, int nY);
     native void ICharInsert(int nChar, int nCount, int nFlag);
     native boolean IDocumentModified();
     native void IGetBorderProperty(EV.GUI_BORDER_EVENT borderInfo);
     native void IGetBulletType(EV.BULLET_TYPE bulletType);
     native boolean IGetBwpChart(EV.BWP_CHART bwpChart);
     native void IGetChartFontData(EV.CHART_FONTDATA chartFontData);
     native int IGetCurrentSheetIndex();
     native void IGetDrawCellLineProperty(EV.DRAW_CELLLINE cellLine);
     native void IGetDualViewPosForSlideShow(int nX, int nY, EV.DUALVIEW_POS dualViewPos);
     native int IGetEditorMode();
     native boolean IGetHyperLinkInfo(EV.HYPERLINK_INFO linkInfo);
     native boolean IGetHyperLinkInfoEx(int nX, int nY, EV.HYPERLINK_INFO linkInfo);
     native int IGetInfraPenDrawMode();
     native void IGetInvalidRect(EV.INVALID_DRAW_INFO invalidInfo);
     native boolean IGetIsSlideHide(int nSlideNo);
     native void IGetMultiSelectPointInfo(int nIndex, int[] points);
     native String IGetPDFAuthor();
     native int IGetPDFBookmarkCount(long nItem);
     native void IGetPDFBookmarkList(long nItem, int nIndex, EV.PDF_BOOKMARK_LIST_ITEM bookmarkItem);
     native String IGetPDFTitle();
     /**
      * Takes an array of PAGE_DISPLAY_INFO objects rather than a single one.
      */
     native void IGetPageDisplayInfo(EV.PAGE_DISPLAY_INFO[] pageInfo);
     native boolean IGetParaAttInfo(EV.SET_PARAATT_INFO paraInfo);
     /**
      * The third refresh in OnDrawBitmap, after config and screen position.
      */
     native void IGetScrollInfo_Editor(EV.SCROLLINFO_EDITOR scrollInfo);
     native void IGetSheetInfo(EV.SHEET_INFO sheetInfo, int nIndex);
     native int IGetSlideAnimationList_Count();
     native int IGetSortRange(EV.RANGE range, int nOption);
     native void IGetTableStyleInfo(EV.TABLE_STYLE_INFO tableStyleInfo);
     native int IGetTextWrapType();
     native void IGotoPDFBookmark(long nItem);
     native void IHIDAction(int nAction, int nParam1, int nParam2, int nParam3, int nParam4, int nParam5);
     native boolean IHasPDFAnnots();
     native boolean IHasPDFText();
     native void IHyperLink(int nX, int nY, int nType);
     native void IHyperLinkEnd();
     native int IInitInterfaceHandle();
     /**
      * Two overloads exist, this no-argument form and one taking a boolean, and each is a separate
      * native function.
      */
     native int IIsLastSlideShow();
     native int IIsLastSlideShow(boolean bOption);
     native boolean IIsNoneEffect(int nSlideNo, int nType);
     native boolean IMemoCommand(int nCommand, EV.MEMO_CMD_DATA memoData);
     native void IPopupOffset(int nType, int nLeft, int nTop, int nRight, int nBottom);
     native void ISaveBookMark();
     native void ISaveThumbnailAt(int nPage, int nWidth, int nHeight, int nX, int nY, String strPath, int nOption);
     native void ISetBwpChart(int nChartType, int nStyle, String[] rowNames, String[] colNames, String[] values,
                              int nRows, int nCols, int nLegend, String strTitle, String strXAxis, String strYAxis,
                              int nParam1, int nParam2, int nParam3, int nParam4);
     native void ISetColors(int nRed, int nGreen, int nBlue);
     native void ISetDrawCellLineProperty(int nType, int nStyle, int nColor, int nWidth, boolean bApply);
     native boolean ISetInterfaceHandle(int nHandle);
     native void ISetParaAttribute(int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6,
                                   int nParam7, int nParam8, int nParam9, int nParam10);
     native void ISetParaAttributeMask(int nParam1, int nParam2, int nParam3, int nParam4, int nParam5, int nParam6,
                                       int nParam7, int nParam8, int nParam9, int nParam10, int nParam11, int nParam12,
                                       int nMask, boolean bApply);
     native void ISetShadowStyle(int nStyle);
     native void ISetSlideHide(int nSlideNo, boolean bHide);
     native void ISetTableStyleInfo(int nStyleId, int nColor, int nOption);
     native void ISetTextWrapType(int nType);
     native void ISheetDrawFormulaRange(boolean bDraw, boolean bOption);
     native void ISheetEdit(int nType, String strText, int nParam1, int nParam2, int nParam3, int nParam4);
     native void ISheetFilter();
     native void ISheetFilterCommand(int nCommand, int nIndex, String strValue);
     native boolean ISheetFilterIsRunning();
     native void ISheetFocus();
     native void ISheetInsertAllChart(int nChartType, int nStyle, EV.RANGE range, int nSeriesIn, String strTitle,
                                      String strXAxisTitle, String strYAxisTitle, int nLegend, int nBarType,
                                      boolean bXGrid, boolean bYGrid);
     native void ISheetInsertColumns(int nType, int nStart, int nCount);
     native void ISheetInsertRows(int nType, int nStart, int nCount);
     native boolean ISheetIsObjClicked();
     native boolean ISheetIsTextBox();
     native void ISheetMerge();
     native void ISheetProtection();
     native void ISheetRecalculate();
     native void ISheetSetAlignment(int nHorizontal, int nVertical);
     native void ISheetSetAutoFormula(int nType);
     native void ISheetSetColor(int nColor);
     native void ISheetSetFormulaRangeColor(int[] colors);
     native void ISheetSetRowColSize(int nType, int nIndex, int nSize);
     native void ISheetSetTextboxEditMode(int nMode);
     native void ISheetSetTextboxText(String strText, int nLength);
     native void ISheetShowHideRowCol(int nType, int nStart, int nEnd);
     native void ISlideManage(int nType, int nSlideNo, int nParam);
     native void ISlideNote(int nType, int nWidth, int nHeight);
     native void ISlideNoteInput(int nSlideNo, String strNote, int nLength);
     native void ISlideObjInsert(int nType, int nX, int nY);
     native void ISlideObjStart(int nType, int nX, int nY);
     native void ISlideObjStartEx(int nType, int nParam, float fValue, int nOption);
     native void ITimer();
     native void IZoomInOut(int nType, int nScale);
     native boolean IsLassoViewMode_Editor();
     /**
      * Returns an int, while IsLassoViewMode_Editor just above returns a boolean.
      */
     native int IsWebMode();
}
