/*
 * Declares callback interfaces for event notifications and data requests, grouped into nested
 * interfaces named for each editor or view: a general editor, the viewer, PDF viewing and
 * annotations, word, presentation and spreadsheet editing, preview and printing. The outer
 * interface has no methods of its own and serves only as a namespace. Most callbacks return void
 * and only notify, while those returning Bitmap, String, int or int[] hand a value back to their
 * caller. Several nested interfaces declare methods with identical signatures, so a class
 * implementing all of them satisfies each with a single method.
 */
package com.privenex.office.evengine;

import android.graphics.Bitmap;

public interface EvListener {

	/**
	 * Nested interfaces are implicitly public and static, so implementers name them as
	 * EvListener.EditorListener without an outer instance, and the public modifiers on the methods
	 * are redundant.
	 */
	interface EditorListener {
		public void OnInsertTableMode();

		/**
		 * This method has the same signature as ViewerListener.OnObjectPoints, so a class
		 * implementing both interfaces needs only one implementation.
		 */
		public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray);

		// spell check start
		public void OnSpellCheck(String  pszStart, int x, int y, int nFontSize, int nX2, int nY2, int bCount, int bStart );

		/**
		 * This callback takes a boolean, unlike the int flags used by most callbacks here.
		 */
		public void OnUndoOrRedo(boolean bUndo, int undoType, int left, int top);

		public void OnInsertFreeformShapes();	
		
		/**
		 * OnNewDoc and OnSaveDoc each receive a single int result code, and OnSaveDoc has the same
		 * signature in PdfViewerListener, PrintListener and PptEditorListener.
		 */
		public void OnNewDoc(int nResult);
		public void OnSaveDoc(int nResult);
		
		public void OnEditOrViewMode(int nMode, int nAlgin);	
		
		public void OnBookMarkEditorMode();
		
		public void OnHidAction(int nAction);	
		
		public void OnPptInsertchart(int retType);
		
		public void OnIMEInsertMode();	
		
		public void OnCoreNotify(int notify);
	}
 
	/**
	 * This is the largest group: void notifications for loading, drawing, progress, search,
	 * printing and paging, plus methods that return a Bitmap or a String to the caller.
	 */
	interface ViewerListener {
		// EventListener
		public void OnLoadComplete(int result);
		public void OnDrawBitmap(int bForcePaint, int bEvent);
		public void OnBFinalDrawBitmap(int type);
		public void OnTerminate();
		public void OnProgress(int nState, int nCurrent);
		public void OnProgressStart(int nCurrent);
		public void OnSearchMode(int type, int curview, int nFound, int direct);
		/**
		 * It returns a String for an int ID, so the implementer, not the caller, supplies the
		 * text.
		 */
		public String OnGetResID(int nID);
		public void OnLoadFail(int nError);
		public void OnPrintMode(String sFilePath);
		public void OnPrintedCount(int nCurrentCount);
		public void OnPrintCompleted(int nCompletedCount);
		public void OnDrawThumbnailBitmap(int nIndex);
		public void OnDrawGetPageThumbnail(int nIndex);
		public void OnDrawGetChartThumbnail(int nIndex);
		public void OnCloseDoc();
		public void OnTotalLoadComplete();
		/**
		 * Its int, int, String, String, int parameter types match PdfViewerListener.OnEditCopyCut,
		 * so one method serves both despite the different parameter names.
		 */
		public void OnEditCopyCut(int undoType, int curview, String sFindStr, String sReplaceStr, int nFind);
		public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY pointArray);
		
		// ThumbnailView
		public Bitmap GetThumbnailBitmap(int nIndex, int nWidth, int nHeight);
		public Bitmap GetChartThumbnailBitmap(int nIndex, int width, int height);
		public Bitmap GetPageThumbnailBitmap(int nIndex, int nWidth, int nHeight);
		
		// TTS
		public void OnTextToSpeachString(String str);
		
		// Core Status
		public void OnPageMove(int curView, int nTargetIndex, int nTotalCount);
		
		/**
		 * GetPrintBitmap takes an index and a single size value instead of a width and height.
		 */
		public Bitmap GetBitmap(int width, int height);
		public Bitmap GetPrintBitmap(int nIndex ,int nSize);
		
	}
	
	/**
	 * OnSetPrevAnnot, OnSetCurrAnnot and OnSetNextAnnot share one 13-parameter list of int codes,
	 * float left, top, right and bottom values and an author string, and keeping the lists
	 * identical lets an implementer route all three to one helper.
	 */
	interface PdfViewerListener {
		public void OnSelectAnnots(int nStartIndex, int nEndIndex, int nStartPos, int nEndPos);
		public void OnSetPrevAnnot(int nType, int nPage, int nListIndex, int nAnnotationId, float fLeft, float fTop, float fRight, float fBottom, String sAuthor, int nAnnotationType, int nColor, int nSubType, int nSize);
		public void OnSetCurrAnnot(int nType, int nPage, int nListIndex, int nAnnotationId, float fLeft, float fTop, float fRight, float fBottom, String sAuthor, int nAnnotationType, int nColor, int nSubType, int nSize);
		public void OnSetNextAnnot(int nType, int nPage, int nListIndex, int nAnnotationId, float fLeft, float fTop, float fRight, float fBottom, String sAuthor, int nAnnotationType, int nColor, int nSubType, int nSize);
		public void printAnnot();
		public void OnSingleTap(int X, int Y);
		public void OnReceiveAnnot();
		/**
		 * OnReceivePrevAnnot and OnReceiveNextAnnot share a 12-parameter list, with the float
		 * bounds in the middle and the int selection index last.
		 */
		public void OnReceivePrevAnnot(int nAnnotationType, int nPageNumber, int nPrevX, int nPrevY, String sContent, float fPageLeft, float fPageTop, float fPageRight, float fPageBottom, int nAnnotationId, int nColor,int nSelectIndex);
		public void OnReceiveNextAnnot(int nAnnotationType, int nPageNumber, int nNextX, int nNextY, String sContent, float fPageLeft, float fPageTop, float fPageRight, float fPageBottom, int nAnnotationId, int nColor,int nSelectIndex);
		public void OnPDFHyperLink(String pszPath, int nPageIndex, int nXPos, int nYPos, int x);
		public void OnPDFScreenOffset(int nScreenX, int nScreenY);
		public void OnEditCopyCut(int nType, int nCol, String sStart, String sLast, int nHits);
		public void OnSaveDoc(int nResult);
	}

	/**
	 * Its single method returns an int, so the implementer answers the call rather than only being
	 * notified.
	 */
	interface PdfAnnotListener{
		public int OnPDFAnnotationCount(int nResult);
	}
    
    /**
     * Most methods here are no-argument mode callbacks, and OnGetRulerbarBitmap is the only one
     * that returns a value.
     */
    interface WordEditorListener {
		/**
		 * Set the current mode to the Word editor Cell.(Delete Mode) 
		 */
		public void OnWordCellDeleteMode();

		/**
		 * Set the current mode to the Word editor Cell.(Insert Mode) 
		 */
		public void OnWordCellInsertMode();

		public void OnWordInsertStringMode();

		public void onRefNote(int nNote);

		public void OnPaperLayoutMode();

		/**
		 * Set the current mode to the Word editor Cell,
		 * with multi-cell or single-cell selection.
		 */
		public void OnWordMultiSelectCellMode();
		public void OnWordOneSelectCellMode();

		// Menu Event
		public void OnWordMemoViewMode(String sPath, int nResult);
		public void OnWordPageLayout();
		public Bitmap OnGetRulerbarBitmap(int width, int height);
    }
    
    /**
     * A draw notification is paired with a Bitmap getter taking a width and height, and exit is
     * reported with an int result.
     */
    interface PreviewListener {
		public void OnDrawPreviewBitmap();
		public Bitmap OnGetPreviewBitmap(int width, int height);
		public void OnExitPreviewMode(int result);
    }
    
    /**
     * This interface holds only OnSaveDoc, whose signature matches the one in the editor, PDF and
     * presentation listeners.
     */
    interface PrintListener {
		public void OnSaveDoc(int nResult);
    }
    
    /**
     * OnPptGetSlidesBitmap is the only getter here that takes more than size arguments: an index,
     * width, left, top, a boolean and a file path.
     */
    interface PptEditorListener {
		public void OnPptDrawSlidesBitmap(int curview);
		public Bitmap OnPptGetSlidesBitmap(int index, int width, int left, int top,	boolean bDecode, String sFilePath);
		// Slidenote
		public void OnPptSlidenoteStart();
		public void OnPptOnDrawSlidenote(int index);
		public Bitmap OnPptGetSlidenoteBitmap(int width, int height);

		// SlideShow
		public void OnPptSlideShowEffectEnd();
		public void OnPptSlideShowDrawBitmap();
		public Bitmap OnPptSlideShowGetBitmap(int width, int height);
		
		// Thumbnail
		public void OnPptSlideexInsert();
		public void OnPptSlideDelete();
		public void OnPptSlideMoveNext();
		public void OnPptSlideMovePrev();

		public void OnSaveDoc(int nResult);
    }
    
    /**
     * Several methods here are getters that return a String or int[], so the implementer reports
     * values such as the formula field text and selection back to the caller.
     */
    interface SheetEditorListener {
		// about Etc EvListener
		public void OnSetDataRange(int left, int top, int right, int bottom);
		public int[] OnGetSheetScrollIInfo();
		public void OnSetSheetScrollIInfo(int info, int left, int top,int right, int bottom);
		public void OnSetNameBoxText(String sCellLabel);
		public String OnGetFormulaFieldText();
		public void OnSetFormulaFieldText(String sData);
		public int[] OnGetFormulaFieldSelection();
		public void OnSetFormulaFieldSelection(int nStart, int nEnd);
		public void OnSetFormulaSelectionEnabled(int bEnable);
		public void OnSheetEdit(int nIndex, int nRow);
		public void OnSheetEditBlock();
		
		public void OnSheetFocus();
		public void OnSheetInputField(int nIndex, int nValue);
		public void OnSheetFunction(int nIndex, int nLeft, int nRight);
		public void OnSheetChart(int nIndex);
		public void OnSheetDynamicLoading(int nType);
		// about AutoFilter EvListener		
		public void OnSheetAutoFilterStartStateCallBack(int nCallBack);
		public void OnSheetAutoFilterStatusChanged(int nFlag);
		public void OnSheetProtection(int nIndex);
		public void OnSheetSort(int nIndex);
		public void OnSheetAutoFilterMenu(int nRow, String[] sTextList, boolean[] bChk, boolean[] bEnable, int bColorSort);		
		public void OnSheetAutoFilterContext(int[] nIndex1, int[] nIndex2, int[] nIndex3, int[] nIndex4);
		public void OnSheetAutoFilterIndexCellRect(int[] xy);
		
		public void OnSheetFormulaRangeRect(int nCount, int[] left, int[] top);
		
		public void OnSheetPartialLoad(int nStart);
		public void OnSheetPivotTableInDocument(boolean bChecked, boolean bEnable);
		public void OnSheetCircularReferenceWarning();
		
		public void OnSheetMemoNavigate(int nNavigate);
		
		/**
		 * OnGetSystemDate and OnGetSystemTime both return a String, but the time variant takes a
		 * double as its last argument where the date variant takes an int.
		 */
		public String OnGetSystemDate(int nStart, int nIndex, int nEnd);
		public String OnGetSystemTime(int nStart, int nIndex, double dEnd);
    }
}
