/*
 * Shows a document that a native engine renders into an off-screen bitmap, and feeds keyboard and
 * input-method text back to that engine. setInit stores the file and open settings and picks a
 * gesture processor. The first surfaceChanged then creates or opens the document. Later
 * surfaceChanged calls only report size changes. onDraw paints the page bitmap, then header/footer
 * labels, the processor's own drawing, the ruler guide line and the table guides. Text input goes
 * through a hidden Editable that holds the text around the engine caret. EvChangeWatcher forwards
 * edits and composition highlight spans to the engine. mSyncObject guards the page bitmap between
 * allocation, drawing and teardown.
 */
package com.privenex.office.baseframe;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.TextKeyListener;
import android.text.method.TextKeyListener.Capitalize;
import android.text.style.BackgroundColorSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.ServerCommandManager;
import com.privenex.broadcast.define.BCConfig;
import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.privenex.office.actionbar.MainActionBar;
import com.privenex.office.baseframe.gestureproc.EvBaseGestureProc;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.gestureproc.EvObjectProc;
import com.privenex.office.baseframe.gestureproc.EvPDFGestureProc;
import com.privenex.office.baseframe.gestureproc.EvPptGestureProc;
import com.privenex.office.baseframe.gestureproc.EvRtfGestureProc;
import com.privenex.office.baseframe.gestureproc.EvSheetGestureProc;
import com.privenex.office.baseframe.gestureproc.EvViewGestureProc;
import com.privenex.office.baseframe.gestureproc.EvWordGestureProc;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.office.util.EvUtil;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

/**
 * Registers itself as its own SurfaceHolder callback in the constructor, so the surface lifecycle
 * methods below drive document opening and resizing.
 */
public class EvBaseView extends SurfaceView implements SurfaceHolder.Callback, E.EV_DOCTYPE, E.EV_GUI_EVENT,
		E.EDVA_PAGE_INFO_TYPE, E.EV_DOCEXTENSION_TYPE,E.EV_PDF_SMOOTH_DEBUG {
	private final String LOG_CAT = EvBaseView.class.getSimpleName();
	private final int BUFFER_SIZE = 100;
	static final boolean DEBUG_EXTRACT = true;
	static final boolean USE_RENDER_THREAD = false;
	/**
	 * False until the first surfaceChanged; that first call opens or creates the document, and
	 * later calls are treated as resizes.
	 */
	protected boolean bSurfaceCreated = false;
	/*
	 * File Info
	 * **/
	protected int mEvEditModeType = 0;
	/**
	 * File path, temp path and bookmark path are handed to INewDocument or IOpen on the first
	 * surfaceChanged, so they must be set before the surface appears.
	 */
	protected String mFilePath = null;
	protected String mTempPath = null;
	protected String 	mBookMarkPath = null;
	/**
	 * Open type 1 creates a new document, 2 or 3 opens a template, and any other value opens the
	 * file normally; 3 is rewritten to 2 when the file is opened.
	 */
	protected int mOpenType = 0;
	protected int m_eNewTemplatePPT = 0;
	/*
	 * Size Info
	 * **/
	// 현재 Surface의 width와 height가 이전 Surface의 width와 height가 다를 경우
	protected int mOldWidth = 0;
	/**
	 * Previous size, captured just before mWidth and mHeight are overwritten, so the gesture
	 * processor receives both the old and the new dimensions.
	 */
	protected int mOldHeight = 0;

	/**
	 * Set from the view size in surfaceCreated and updated only when a later surfaceChanged
	 * reports a different size; getBitmap compares requested sizes against these.
	 */
	protected int mWidth = 0;
	protected int mHeight = 0;
	protected static final int SCREEN_SIZE_MISMATCH = 0;

	/**
	 * Page bitmap filled by the engine; every read and replacement goes through mSyncObject so
	 * onDraw never paints a recycled bitmap.
	 */
	protected Bitmap mBitmap = null;
	/**
	 * Bitmap for print output, managed by getPrintBitmap without the mSyncObject lock.
	 */
	protected Bitmap mPrintResultBitmap = null;
	/*
	 * Thread
	 * **/
	public EvBaseGestureProc mGestureProc = null;
	protected Renderer mRenderThread;
	/*
	 * IME info
	 * **/
	protected EvChangeWatcher mChangeWatcher;
	/**
	 * Hidden buffer that mirrors up to 100 characters on each side of the engine caret; the input
	 * method edits this buffer rather than the document itself.
	 */
	protected Editable mEditable = null;
	protected EvInputConnection mIc = null;
	protected KeyListener mInput = null;
	/**
	 * Refreshed after each text change from whether the buffer still holds a composing span.
	 */
	protected boolean mbComposing = true;
	protected CharSequence mCompText = null;
	protected int mCompLen = 0;
	/**
	 * Raised while this view rewrites the buffer itself, so onTextChanged skips forwarding that
	 * rewrite and just lowers the flag again.
	 */
	protected boolean mbEditableClear = false;
	/**
	 * True from key down until the matching key up or an input-method commit or compose.
	 */
	public boolean mbKeyProc = false;
	/**
	 * Set by Enter, Up and Down on key down, so onKeyUp rebuilds the buffer from the engine after
	 * the caret may have left the mirrored text.
	 */
	protected boolean mbForceClear = false;
	protected boolean	m_balreadyDo = false;

	/* print */
	protected boolean		mbPrint = false;
	/**
	 * Callback id handed to the page-info timer calls; it reverts to 65535 after each call, so a
	 * caller's id is used only once.
	 */
	public int		mCallBackID = 65535;
	protected boolean mbPageLayoutChangingMode = false;
	protected boolean mbChangekeyboardtoPanel = false;
	/**
	 * Filled by onSpanRemoved when a background-colour span disappears and consumed by the next
	 * beforeTextChanged.
	 */
	protected boolean mbRemoveBColor = false;
	protected boolean mbDeletedFirstPos = false;
	protected int mRemoveBColorS;
	protected int mRemoveBColorE;
	/**
	 * Two-element offset returned by reference from onScreenOffset, so a caller's later writes
	 * through that array change this view's copy too.
	 */
	protected int[] offset = new int[2];

	protected int mInterfaceHandleAddress = 0;
	/**
	 * Starts true, so IInitialize runs in the first surfaceChanged only after setIsinit(false) has
	 * been called.
	 */
	protected boolean isInit = true;

	/* ClipBoard */
	public boolean mbShowClipboard = false;
	/**
	 * Set in setInit; drawing helpers, key handling, text watching and surfaceChanged all
	 * dereference it.
	 */
	private EvBaseViewerActivity mActivity = null;

	public int		mTableGuidesMode = 0;

	public boolean mIsCursorDraw = false;

	/**
	 * Batch-edit nesting counter. It is created lazily in onCreateInputConnection, so begin and
	 * end batch edits only count once an input connection exists.
	 */
	class InputMethodState {
		int mBatchEditNesting;
	}

	InputMethodState mInputMethodState;
	// for Header / Footer Edit Guide
	private int mRulerGuideLinePosition = -1;
	/**
	 * Any nonzero mode makes onDraw paint the header and footer boundary guides.
	 */
	private int mHeaderFooterEditMode = 0;

	public void setRulerGuideLinePosition(int Position) {
		mRulerGuideLinePosition = Position;
	}

	public void setHedaerFooterEditMode(int EditMode) {
		mHeaderFooterEditMode = EditMode;
	}
	public EvBaseView(Context context) {
		this(context, null);
	}

	public EvBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Clears the input method manager kept by EvUtil, then sets up focus and click handling for
	 * keyboard input. It starts an empty buffer with the caret at 0, installs a key listener that
	 * capitalises sentences, and attaches the change watcher.
	 */
	public EvBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		EvUtil.setInputMethodManager(null);
		mSurfaceHolder = getHolder();
		mSurfaceHolder.addCallback(this);

		bSurfaceCreated = false;
		mTableGuidesMode=0;

		setFocusable(true);
		setFocusableInTouchMode(true);
		setClickable(true);
		setLongClickable(true);
		if (mEditable == null) {
			mEditable = Editable.Factory.getInstance().newEditable("");
			Selection.setSelection(mEditable, 0);
		}
		mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
		setChangeWatcher();
	}

	public int[] onScreenOffset() {
		return offset;
	}

	public void setScreenOffset(int offsetX, int offsetY) {
		offset[0] = offsetX;
		offset[1] = offsetY;
	}

	protected SurfaceHolder mSurfaceHolder;
	/**
	 * Makes sure exactly one EvChangeWatcher covers the whole buffer. Old watcher spans are
	 * removed before the single instance is reattached, so each text change is reported once. The
	 * current key listener is also attached as a point-mark span.
	 */
	public void setChangeWatcher() {
		int textLength = mEditable.length();

		if (mEditable instanceof Spannable) {
			Spannable sp = (Spannable) mEditable;

			EvChangeWatcher[] watchers = sp.getSpans(0, sp.length(),
					EvChangeWatcher.class);

			final int count = watchers.length;
			for (int i = 0; i < count; i++) {
				sp.removeSpan(watchers[i]);
			}

			// The watcher instance is kept and reused across calls; only its span position is
			// renewed.
			if (mChangeWatcher == null)
				mChangeWatcher = new EvChangeWatcher();

			/*
			 *  - Spanned.SPAN_INCLUSIVE_EXCLUSIVE
					Will not start including the text immediately after the text being attached to, but will extend to include anything inserted at its end.
				- Spanned.SPAN_POINT_MARK	(SPAN_MARK_MARK)
					Zero length is allowed, with inclusive behaviour at both ends, such as a cursor marker.
			 * */
			sp.setSpan(mChangeWatcher, 0, textLength, 6553618);

			if (mInput != null)
				sp.setSpan(mInput, 0, textLength, Spannable.SPAN_POINT_MARK);
		}
	}
	
	/**
	 * Must run before the surface exists, because surfaceChanged reads the stored paths and open
	 * type. The activity is cast both to EvBaseViewerActivity and to EvGestureCallback, so it has
	 * to be both.
	 */
	public void setInit(Activity activity, int mode_type, String openFilePath, int docExtType, int OpenType, int aNewTemplatePPT, String tempPath, String bookMarkPath) {
		
		mFilePath = openFilePath;
		mTempPath = tempPath;
		mBookMarkPath = bookMarkPath;
		mOpenType = OpenType;
		m_eNewTemplatePPT = aNewTemplatePPT;
		mActivity = (EvBaseViewerActivity)activity;
		setModeType(activity, (EvGestureCallback)activity, docExtType, mode_type);
	}

	public void setPrintMode(boolean b) {
		mbPrint = b;
	}
	public boolean isPrintMode(){
		return mbPrint;
	}
	public void setPageLayoutChangeMode(Boolean b) {
		mbPageLayoutChangingMode = b;
	}

	public boolean isPageLayoutChangingMode() {
		return mbPageLayoutChangingMode;
	}

	public void setChangekeyboradtoPanel(boolean b) {
		mbChangekeyboardtoPanel = b;
	}

	public final KeyListener getKeyListener() {
		return mInput;
	}
	
	public boolean onTextContextMenuItem(int id) {
		return false;
	}
	
	/**
	 * Shuts down any existing processor and rebuilds the buffer before replacing the processor.
	 * Mode 1 gives word, 2 sheet and 3 presentation. Mode 6 gives word only when HWP editing is
	 * enabled, otherwise the viewer. Mode 37 gives RTF. Any other mode is decided by extension: 5,
	 * 20 or 38 give the sheet processor, 6 the PDF processor, and anything else the viewer. For
	 * example, mode 0 with extension 6 gets EvPDFGestureProc.
	 */
	public void setModeType(Activity activity, EvGestureCallback callbackListener, int docExtType, int mode_type) {
		mEvEditModeType = mode_type;
		if (mGestureProc != null) {
			mGestureProc.Gesturefinalize();
			// clearEditable asks the engine for the text around the caret, so switching modes also
			// resynchronises the hidden buffer.
			clearEditable();
		}

		switch(mode_type) {
			case 1:
				CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_WORD");
				mGestureProc = new EvWordGestureProc(activity, this, callbackListener);
				break;
			case 2:
				CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_SHEET");
				mGestureProc = new EvSheetGestureProc(activity, this, callbackListener);
				break;
			case 3:
				CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_PPT");
				mGestureProc = new EvPptGestureProc(activity, this, callbackListener);
				break;
			case 6:
				if (CMModelDefine.B.USE_HWP_EDIT_SUPPORT()) {
					CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_WORD HWP");
					mGestureProc = new EvWordGestureProc(activity, this, callbackListener);
				} else {
					CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
					mGestureProc = new EvViewGestureProc(activity, this, callbackListener);
				}
				break;
			case 37:
				CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_DOC_EXT_RTF");
				mGestureProc = new EvRtfGestureProc(activity, this, callbackListener);
				break;
			default:
				if (docExtType == 5 || docExtType == 20 || docExtType == 38) {
					CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_SHEET_VIEWMODE");
					mGestureProc = new EvSheetGestureProc(activity, this, callbackListener);
				} else if (docExtType == 6) {
						CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_PDF_VIEWMODE");
						mGestureProc = new EvPDFGestureProc(activity, this, callbackListener);
				} else {
					CMLog.d(LOG_CAT, "setModeTypeChanged = eEV_EDITOR_VIEWMODE");
					mGestureProc = new EvViewGestureProc(activity, this, callbackListener);
				}
				break;
		}
	}

	/**
	 * Stops the page-info timer while the processor still exists, then recycles the page bitmap
	 * under the draw lock, then the print bitmap, and finally shuts down the processor.
	 */
	public void destory() {
		killPageInfo();
		synchronized(mSyncObject) {
			if (mBitmap != null) {
				mBitmap.recycle();
				mBitmap = null;
			}
		}

		if (mPrintResultBitmap != null) {
			mPrintResultBitmap.recycle();
			mPrintResultBitmap = null;
		}

		if (mGestureProc != null) {
			mGestureProc.Gesturefinalize();
			mGestureProc = null;
		}
	}

	/**
	 * Returns the cached page bitmap when its size already matches; otherwise it recycles the old
	 * one and allocates an RGB_565 bitmap of the requested size. If that fails the result is null
	 * and a not-enough-memory toast appears. Example: with the recorded view size 1080x1920 and a
	 * request for 1920x1080, a size-mismatch message is posted and a new 1920x1080 bitmap is made.
	 */
	public Bitmap getBitmap(int aScreenWidth, int aScreenHeight) {
		synchronized (mSyncObject) {
			if (mBitmap == null || mBitmap.getWidth() != aScreenWidth || mBitmap.getHeight() != aScreenHeight) {
				if ( mWidth != aScreenWidth || mHeight != aScreenHeight ) {
					// 사이즈가 틀림을 알렸다.
					Message msg = mHandler.obtainMessage();
					msg.what = SCREEN_SIZE_MISMATCH;
					msg.arg1 = aScreenWidth;
					msg.arg2 = aScreenHeight;

					// Posted rather than handled inline, so the processor's resize runs later on
					// the handler's thread, outside the bitmap lock.
					mHandler.sendMessage(msg);
				}

				if (mBitmap != null) {
					mBitmap.recycle();
					CMLog.v("bitmap", "  recycled on EvBaseView");
					free1++;
					CMLog.v("bitmap test", "  recycled on EvBaseView ==" + free1);
					mBitmap = null;
				}

				try {
					// RGB_565 uses two bytes per pixel, so a 1080x1920 page costs about 4 MB.
					mBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
					alloc1++;
					CMLog.v("bitmap test", "  create on EvBaseView ==" + alloc1);
				}
				catch (OutOfMemoryError e) {
					mBitmap = null;
				}
				catch (IllegalArgumentException e) {
					mBitmap = null;
				}
				finally {
					if (mBitmap == null) {
						Toast.makeText(getContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		return mBitmap;
	}
	/**
	 * Allocation and recycle counters used only in log messages.
	 */
	static int alloc1=0;
	static int free1=0;
	/**
	 * Handles the size-mismatch message posted by getBitmap, passing the recorded view size as the
	 * old size and the requested bitmap size as the new one.
	 */
	protected final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case SCREEN_SIZE_MISMATCH:
				// mBitmap may be null if the last allocation failed, which is why it is checked
				// before its size is read.
				if (mWidth != 0 && mHeight != 0 && mBitmap != null && mWidth != mBitmap.getWidth() && mHeight != mBitmap.getHeight()) {
					try
					{
						CMLog.d(LOG_CAT, "Oops!! bitmap sizes are different mWidth=" + mWidth + " mHeight=" + mHeight + " bitmapW=" + mBitmap.getWidth() + " bitmapH=" + mBitmap.getHeight());
					}
					catch(NullPointerException e) {

					}
					if(mGestureProc != null){
						mGestureProc.OnSurfaceChanged(mWidth, mHeight, msg.arg1, msg.arg2);
					}
				}
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Same reuse-or-reallocate rule as getBitmap, with no lock and no mismatch message; only
	 * OutOfMemoryError is turned into a null result and a toast.
	 */
	public Bitmap getPrintBitmap(int aScreenWidth, int aScreenHeight){
		if (mPrintResultBitmap == null || mPrintResultBitmap.getWidth() != aScreenWidth || mPrintResultBitmap.getHeight() != aScreenHeight) {

			if (mPrintResultBitmap != null) {
				mPrintResultBitmap.recycle();
				mPrintResultBitmap = null;
			}

			try {
				mPrintResultBitmap = Bitmap.createBitmap(aScreenWidth, aScreenHeight, Bitmap.Config.RGB_565);
			}
			catch (OutOfMemoryError e) {
				mPrintResultBitmap = null;
			}
			finally {
				if (mPrintResultBitmap == null) {
					Toast.makeText(getContext(), getResources().getText(R.string.cm_not_enough_memory), Toast.LENGTH_SHORT).show();
				}
			}
		}

		return mPrintResultBitmap;
	}

	/**
	 * Draws one frame synchronously on the caller's thread. lockCanvas returns null while the
	 * surface is not ready, in which case nothing is drawn or posted.
	 */
	public void drawAllContents() {
		Canvas canvas = null;
		try {
			synchronized (mSurfaceHolder) {
				canvas = mSurfaceHolder.lockCanvas();
				if (canvas != null)
					onDraw(canvas);
		  	}
		} catch (NullPointerException e) {
			e.printStackTrace();
		} finally {
			if (canvas != null)
				mSurfaceHolder.unlockCanvasAndPost(canvas);
		}
	}
	public void OnObjectPoints(EV.EDITOR_OBJECT_POINTARRAY param) {
		if (mGestureProc != null) {
			mGestureProc.OnObjectPoints(param);
		}
	}
	
	/**
	 * Returns 0 when no gesture processor exists.
	 */
	public int GetObjCtrlType() {
		if (mGestureProc != null) {			
			return mGestureProc.GetObjCtrlType();
		}
		return 0;
	}
	public int GetObjCtrlEditInfo() {
		if (mGestureProc != null) {			
			return mGestureProc.GetObjCtrlEditInfo();
		}
		return 0;
	}
	/**
	 * TextBox / TextArt / ShapeObject 선택 시 상태를 확인하기 위한 정보
	 */
	public EvObjectProc.OBJECT_INFO GetObjectInfo() {
		return mGestureProc.GetObjectInfo();
	}
	/**
	 * Rect 도형 선택 시 상태를 확인하기 위한 정보
	 */
	public EvObjectProc.OBJECT_RECT_INFO GetRectInfo() {
		return mGestureProc.GetRectInfo();
	}
	/**
	 * Image,여러 오브젝트 선택 시 상태를 확인하기 위한 정보
	 */
	public EvObjectProc.OBJECT_MULTI_INFO GetMultiInfo() {
		return mGestureProc.GetMultiInfo();
	}
	/**
	 * Returns null when no gesture processor exists.
	 */
	public Point GetObjCtrlSize() {
		if (mGestureProc != null) {			
			return mGestureProc.GetObjCtrlSize();
		}
		return null;
	}
	
	/**
	 * Returns -1 when no gesture processor exists.
	 */
	public int GetObjCtrlSelIndex() {
		if (mGestureProc != null) {			
			return mGestureProc.GetObjCtrlSelIndex();
		}
		return -1;
	}
	
	public int GetOpenType() {
		return mOpenType;
	}
	
	public void SetOpenType(int openType) {
		mOpenType = openType;
	}
	
	public void OnSheetAutoFilterIndexCellRect(int[] a_aRect) {
		if (mGestureProc != null) {
			mGestureProc.OnSheetAutoFilterIndexCellRect(a_aRect);
		}
	}

	// 데이터 참조 색상 표시
	public void OnSheetFormulaRangeRect(int a_nCount, int[] a_aRangeRect, int[] a_aCurRect) {
		if (mGestureProc != null) {
			mGestureProc.OnSheetFormulaRangeRect(a_nCount, a_aRangeRect, a_aCurRect);
		}
	}

	/**
	 * Lock shared by getBitmap, onDraw and destory around every use of mBitmap.
	 */
	public Object mSyncObject = new Object();
	@Override
	protected void onDraw(Canvas canvas) {

		try{

			synchronized (mSyncObject) {

				if(mBitmap != null && !mBitmap.isRecycled()){

					// A canvas more than 5 pixels wider or taller than the bitmap means the bitmap
					// is stale, for example a 1080-wide canvas over a 1070-wide bitmap. Returning
					// here skips the overlays and the timer as well.
					if(canvas.getWidth() > mBitmap.getWidth()+5){
						return;
					}

					if(canvas.getHeight() > mBitmap.getHeight()+5){
						return;
					}

					canvas.drawBitmap(mBitmap, 0, 0, null);
				}
			}
			if ( mHeaderFooterEditMode != 0) drawHeaderFooter(canvas);

			setPageInfoTimer();

			if(mGestureProc != null){
				mGestureProc.onDraw(canvas, this);
			}

			if ( mRulerGuideLinePosition > 0) drawRulerGuideLine(canvas);
			if ( mTableGuidesMode > 0 ) drawTableGuides(canvas);
		}catch(NullPointerException e){
			e.printStackTrace();
		}

	}

	/**
	 * Tiles a dot image down the full view height, centred on the guide position. For example,
	 * position 300 with an 8-pixel-wide dot starts each tile at x 296. The image is decoded on
	 * every draw and recycled at the end.
	 */
	private void drawRulerGuideLine ( Canvas canvas ) {
		int height = getHeight();
		Bitmap bmpGuideDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_guide);

		int xpos = mRulerGuideLinePosition - bmpGuideDot.getWidth()/2;
		int ypos = 0;
		int guide_height = bmpGuideDot.getHeight();

		while ( ypos < height) {
			canvas.drawBitmap(bmpGuideDot, xpos, ypos, null);
			ypos += guide_height;
		}
		bmpGuideDot.recycle();
	}

	/**
	 * For each valid on-screen page, it draws a dotted line across the page width at the header
	 * and footer boundaries, plus a label box naming that header or footer. Nothing is drawn when
	 * the engine or the activity is missing. The label box sits 6.5dp in from the page's left
	 * edge, is 20dp wider than the text and 22.5dp tall. The text is inset 10dp.
	 */
	private void drawHeaderFooter ( Canvas canvas ) {

		EvInterface evInterface = EvInterface.getInterface();

		if ( evInterface == null || mActivity == null )
			return;

		EV.PAGE_DISPLAY_INFO[] info = evInterface.IGetPageDisplayInfo();

       	// Draw Start
		Bitmap bmpDot = BitmapFactory.decodeResource(getResources(), R.drawable.img_divider_edit);

		int bmpDot_width = bmpDot.getWidth();
		int bmpDot_height = bmpDot.getHeight();

		Paint paint = new Paint();

		paint.setAntiAlias(true);
		paint.setColor(Color.WHITE);
		paint.setTextSize(Utils.dipToPixel(mActivity, 12.0f));
		Rect strBounds;
		for ( int i = 0; i < info.length; i++){
			if (info[i].isValidInfo() == true ) {


				if ( info[i].nPageHeaderBoundaryHeight > 0 ) {
					//Draw Header
					int header_xpos = info[i].nScreenPagePosX;
					// The header line lies at the page top plus the header boundary height, in
					// screen coordinates.
					int header_ypos = info[i].nScreenPagePosY + info[i].nPageHeaderBoundaryHeight;

					while ( header_xpos < (info[i].nScreenPagePosX + info[i].nPageWidth))
					{
						canvas.drawBitmap(bmpDot, header_xpos, header_ypos, null);
						header_xpos = header_xpos +  bmpDot_width;
					}

					/* top first page & top even pages & top odd pages */
					String headerStr = getHeaderFooterStr(info[i].nPageNum, true);
					strBounds = new Rect();
					paint.getTextBounds( headerStr, 0, headerStr.length(), strBounds);
					int strWidth  = Math.abs(strBounds.right - strBounds.left);
					int strHeight = Math.abs(strBounds.bottom - strBounds.top);

					//확대,축소 시 표시
					header_xpos=info[i].nScreenPagePosX+Utils.dipToPixel(mActivity, 6.5f);
					// The header label box starts half a dot height below the dotted line.
					header_ypos=header_ypos+bmpDot_height/2;


					// Blue Box
					NinePatchDrawable blueRect = (NinePatchDrawable)getResources().getDrawable(R.drawable.bg_guide);
					blueRect.setBounds(header_xpos, header_ypos, header_xpos + strWidth + Utils.dipToPixel(mActivity, 20.0f), header_ypos + Utils.dipToPixel(mActivity, 22.5f));
					blueRect.draw(canvas);

					// Draw Text
					header_xpos=header_xpos+Utils.dipToPixel(mActivity, 10.0f);
					// Vertically centres the text baseline within 22dp. For example, if 22dp is 44
					// pixels and the text is 20 pixels tall, the baseline sits 20 + 12 = 32 pixels
					// below the box top.
					header_ypos=header_ypos+strHeight+(Utils.dipToPixel(mActivity, 22.0f)-strHeight)/2;
					canvas.drawText(headerStr, header_xpos, header_ypos, paint);


				}
				if ( info[i].nPageFooterBoundaryHeight > 0 ) {
					//Draw Footer
					int footer_xpos = info[i].nScreenPagePosX;
					// The footer line sits one dot height above the footer boundary, measured up
					// from the page bottom.
					int footer_ypos = info[i].nScreenPagePosY + info[i].nPageHeight - info[i].nPageFooterBoundaryHeight - bmpDot.getHeight();

					while ( footer_xpos < (info[i].nScreenPagePosX + info[i].nPageWidth))
					{
						canvas.drawBitmap(bmpDot, footer_xpos, footer_ypos, null);
						footer_xpos = footer_xpos +  bmpDot_width;
					}

					/* bottom first page & bottom even pages & bottom odd pages */
					String footerStr = getHeaderFooterStr(info[i].nPageNum, false);
					strBounds = new Rect();
					paint.getTextBounds( footerStr, 0, footerStr.length(), strBounds);
					int strWidth  = Math.abs(strBounds.right - strBounds.left);
					int strHeight = Math.abs(strBounds.bottom - strBounds.top);

					//확대,축소 시 표시
					footer_xpos=info[i].nScreenPagePosX+Utils.dipToPixel(mActivity, 6.5f);
					// The footer label box is placed above the dotted line: half a dot height
					// below the line's top, then raised by the box height of 22.5dp.
					footer_ypos=info[i].nScreenPagePosY+info[i].nPageHeight-info[i].nPageFooterBoundaryHeight-bmpDot.getHeight()+bmpDot_height/2-Utils.dipToPixel(mActivity, 22.5f);


					// Blue Box
					NinePatchDrawable blueRect = (NinePatchDrawable)getResources().getDrawable(R.drawable.bg_guide);
					blueRect.setBounds(footer_xpos, footer_ypos, footer_xpos + strWidth + Utils.dipToPixel(mActivity, 20.0f), footer_ypos + Utils.dipToPixel(mActivity, 22.5f));
					blueRect.draw(canvas);

					// Draw Text
					footer_xpos=footer_xpos+Utils.dipToPixel(mActivity, 10.0f);
					footer_ypos=footer_ypos+strHeight+(Utils.dipToPixel(mActivity, 22.0f)-strHeight)/2;
					canvas.drawText(footerStr, footer_xpos, footer_ypos , paint);
				}
			}
		}
		bmpDot.recycle();
      	// Draw End

	}
	/**
	 * Builds the label text from engine section data and the header/footer options. A first-page
	 * prefix takes precedence over odd or even prefixes. The header or footer word follows. A
	 * section suffix is added only when the document has more than one section, and a
	 * link-to-previous suffix is added when that link is set for the requested side. Returns an
	 * empty string when the engine or activity is missing.
	 */
	public String getHeaderFooterStr(int nTargetPageNum, boolean bHeaderStr){

		String headerFooterStr = "";
		EvInterface evInterface = EvInterface.getInterface();

		if ( evInterface == null || mActivity == null )
			return "";

		EV.SECTION_INFO 			sectionInfo = evInterface.IGetSectionInfo(nTargetPageNum);
		EV.HeaderFooterOption headerFooterOption = evInterface.IGetHeaderFooterOption(nTargetPageNum);

		String pageType = "";
		// Example: on a section's first page with a different first page enabled, the label starts
		// with the first-page word even if the page is also odd.
		if ( sectionInfo.bSectionFirstPage && headerFooterOption.a_diffFirstPage ){
			pageType =  mActivity.getString(R.string.dm_first_page) + " ";

		} else if ( sectionInfo.bSectionOddPage && headerFooterOption.a_diffOddEvenPages ){
			pageType =  mActivity.getString(R.string.dm_odd_page) + " ";

		} else if ( sectionInfo.bSectionEvenPage && headerFooterOption.a_diffOddEvenPages ){
			pageType =  mActivity.getString(R.string.dm_even_page) + " ";

		}

		if ( bHeaderStr ) {    //		Header
			headerFooterStr = pageType + mActivity.getString(R.string.dm_page_header);
		} else {    // Footer
			headerFooterStr = pageType + mActivity.getString(R.string.dm_page_footer);
		}

		//Section
		if ( sectionInfo.nTotalSectionNum > 1 )
			headerFooterStr = headerFooterStr + " " + mActivity.getString(R.string.dm_hyphen) +
							  " " + mActivity.getString(R.string.dm_section) + " " + sectionInfo.nSectionNum;

		//Link to Previous
		if ( bHeaderStr && headerFooterOption.a_linkToPrevHeader != 0 ){
			headerFooterStr = headerFooterStr + " " + mActivity.getString(R.string.dm_hyphen) +
				  " " + mActivity.getString(R.string.dm_link_to_pre_header);
		}

		if ( !bHeaderStr && headerFooterOption.a_linkToPrevFooter != 0 ){

			headerFooterStr = headerFooterStr + " " + mActivity.getString(R.string.dm_hyphen) +
							  " " + mActivity.getString(R.string.dm_link_to_pre_footer);
		}

		return headerFooterStr;
	}

	/**
	 * Outlines the current table row and column rectangles with a 5-pixel stroke. Both are drawn
	 * only when the row rectangle and the column rectangle each have a nonzero left or right edge.
	 */
	private void drawTableGuides ( Canvas canvas  ) {

		EvInterface evInterface = EvInterface.getInterface();

		if ( evInterface == null || mActivity == null )
			return;

		EV.TABLE_GUIDES tableGuides =evInterface.IGetTableGuides();
		if ( (tableGuides.a_row_left != 0 || tableGuides.a_row_right != 0 ) && (tableGuides.a_col_left != 0 || tableGuides.a_col_right != 0 ) ){

			Paint paint = new Paint();
			paint.setStyle(Paint.Style.STROKE);
			paint.setARGB(255, 255, 113, 73);
			paint.setStrokeWidth(5);

			canvas.drawRect(tableGuides.a_row_left, tableGuides.a_row_top, tableGuides.a_row_right, tableGuides.a_row_bottom,paint);
			canvas.drawRect(tableGuides.a_col_left, tableGuides.a_col_top, tableGuides.a_col_right, tableGuides.a_col_bottom,paint);
		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;

		if (!this.isEnabled()) {
			b = super.onKeyDown(keyCode, event);
		} else {

			CMLog.i(LOG_CAT, "=============================================");
			CMLog.e(LOG_CAT, "onKeyDown keyCode: " + keyCode);

			setKeyProc(true);
			setForceClear(false);

			// Action 0 is KeyEvent.ACTION_DOWN; repeat and multiple actions skip this switch.
			if ((event.getAction() == 0)) {

				switch (keyCode) {
				case KeyEvent.KEYCODE_ENTER:
				case KeyEvent.KEYCODE_DPAD_DOWN:
				case KeyEvent.KEYCODE_DPAD_UP:
					setForceClear(true);
					break;
				case KeyEvent.KEYCODE_DEL:
					int selEnd = Selection.getSelectionEnd(getEditableText());
					// Example: buffer "ab" with caret 2 lets the key listener delete "b", and
					// onTextChanged forwards that edit; with caret 0 there is nothing to delete
					// locally, so the engine processor handles it.
					if (getEditableText().length() > 0 && selEnd > 0) {
						if (mInput != null) {
							CMLog.v(LOG_CAT, "mInput.onKeyDown1");
							if (mInput.onKeyDown(this, getEditableText(),keyCode, event)) {
								CMLog.v(LOG_CAT, "mInput.onKeyDown2");
								mGestureProc.updateCaretPos(true, true);
								return true;
							}
						}
					} else if (mGestureProc != null) {
						return mGestureProc.onKeyDown(keyCode, event);
					}
					return super.onKeyDown(keyCode, event);
				default:
					break;
				}
			}

			if (mInput != null) {
				CMLog.e(LOG_CAT, "mInput.onKeyDown4");
				if (mInput.onKeyDown(this, getEditableText(), keyCode, event)) {
					CMLog.e(LOG_CAT, "mInput.onKeyDown5");
					if (mGestureProc != null) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_ALT_LEFT:
						case KeyEvent.KEYCODE_SHIFT_LEFT:
							mGestureProc.onKeyDown(keyCode, event);
							break;
						case KeyEvent.KEYCODE_ENTER:
							// Document type 2 is the one cast to SheetEditorActivity in
							// onTextChanged; in that editor Enter is forwarded even after the key
							// listener consumed it.
							if (mActivity.getDocType() == 2) {
								mGestureProc.onKeyDown(keyCode, event);
							}
							break;
						default:
							break;
						}
					}
					return true;
				}
			}

			// b is still false here, so the processor receives the key whenever it exists, and the
			// default handling runs only when there is no processor.
			if ((b == false) && (mGestureProc != null)) {
				b = mGestureProc.onKeyDown(keyCode, event);
			} else {
				b = super.onKeyDown(keyCode, event);
			}
		}
		return b;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean b = false;

		if (!this.isEnabled()) {
			b = super.onKeyUp(keyCode, event);
		} else {
			CMLog.i(LOG_CAT, "=============================================");
			CMLog.e(LOG_CAT, "onKeyUp keyCode: " + keyCode);

			if ((event.getAction() == KeyEvent.ACTION_UP))
			{
				switch(keyCode) {
				case KeyEvent.KEYCODE_DEL:
					// Unlike key down, this ignores the caret: any text in the buffer sends the
					// release to the key listener.
					if (getEditableText().length() > 0) {
						if (mInput != null) {
							CMLog.e(LOG_CAT, "mInput.onKeyUp1");
							if (mInput.onKeyUp(this, getEditableText(), keyCode, event)) {
								CMLog.e(LOG_CAT, "mInput.onKeyUp2");
								return true;
							}
						}
					} else {
						if (mGestureProc != null) {
							mGestureProc.onKeyUp(keyCode, event);
						}
					}
					return super.onKeyUp(keyCode, event);
				case KeyEvent.KEYCODE_MENU:
					if (!CMModelDefine.S.CURRNT_VENDOR().equals("FT03")) {
						MainActionBar mab = ((EvBaseViewerActivity)getContext()).getMainActionBar();
						View v = mab.getActionBarMenu();
						if(v != null)
							mab.onClickActionBarMenu(v);
					}
					break;
				}
			}

			if (mInput != null) {
				CMLog.v(LOG_CAT, "mInput.onKeyUp3");
				if (mInput.onKeyUp(this, getEditableText(), keyCode, event)) {
					CMLog.v(LOG_CAT, "mInput.onKeyUp4");
					if (mGestureProc != null) {
						switch(keyCode) {
						case KeyEvent.KEYCODE_ALT_LEFT:
						case KeyEvent.KEYCODE_SHIFT_LEFT:
							b = mGestureProc.onKeyUp(keyCode, event);
							break;
						}
					}
					return true;
				}
			}

			if (mGestureProc != null) {
				b = mGestureProc.onKeyUp(keyCode, event);
			}

			if (isForceClear())
				clearEditable();
			setKeyProc(false);
			setForceClear(false);

			// The processor's result is overwritten; the method returns the default handling's
			// result.
			b = super.onKeyUp(keyCode, event);
		}
		return b;
	}

	@Override
	public boolean onCheckIsTextEditor() {
		return true;
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		if (mIc == null) {
			mIc = new EvInputConnection(this);
		}
		if (mInputMethodState == null)
			mInputMethodState = new InputMethodState();

		if (Utils.isICS()) {
			outAttrs.imeOptions |= EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_FLAG_NO_FULLSCREEN | EditorInfo.IME_ACTION_NONE;
		} else {
			outAttrs.imeOptions |= EditorInfo.IME_FLAG_FORCE_ASCII | EditorInfo.IME_FLAG_NO_ENTER_ACTION | EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE;
		}

		outAttrs.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
		outAttrs.initialSelStart = Selection.getSelectionStart(mEditable);
		outAttrs.initialSelEnd = Selection.getSelectionEnd(mEditable);

		return mIc;
	}

	public InputConnection getInputConnection() {
		return mIc;
	}

	public void onShowIme(boolean bShow) {
		if (mGestureProc != null) {
			mGestureProc.onShowIme(bShow);
		}
	}

	/**
	 * Drops any open batch edit before moving the caret, so a forgotten endBatchEdit cannot leave
	 * the nesting above zero. In the FT03 vendor configuration it also sends a private command to
	 * the input method to reset its composition.
	 */
	public void updateCaretPos() {
		ensureEndedBatchEdit();

		if (mGestureProc != null)
			mGestureProc.updateCaretPos(true, true);

		if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03")) {
			InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

			// 실제론 initComposing
			if(imm != null)
				imm.sendAppPrivateCommand(this, CMD_IME_ACTION_INIT_COMPOSING, null);
		}
	}

	final String CMD_IME_ACTION_INIT_COMPOSING = "imeAction:initComposing";

	/**
	 * Only counts nesting; nothing is deferred while a batch is open.
	 */
	public boolean beginBatchEdit() {
		if (mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting++;
			CMLog.v(LOG_CAT, "beginBatchEdit " + mInputMethodState.mBatchEditNesting);
		}
		return true;
	}

	/**
	 * Each end refreshes the caret through the processor without forcing a full update.
	 */
	public boolean endBatchEdit() {
		if (mInputMethodState != null) {
			mInputMethodState.mBatchEditNesting--;
			CMLog.v(LOG_CAT, "endBatchEdit " + mInputMethodState.mBatchEditNesting);
		}

		if (mGestureProc != null)
			mGestureProc.updateCaretPos(false, false);

		return true;
	}

	public boolean finishComposingText() {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "finishComposingText");

		if (mGestureProc != null)
			return mGestureProc.finishComposingText();
		return false;
	}

	public void restartInput() {
		InputMethodManager Imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (Imm != null)
			Imm.restartInput(this);
	}

	/**
	 * The text itself is only logged here; resetting the key flags keeps a later key up from
	 * forcing a buffer rebuild.
	 */
	public void setComposingText(CharSequence text, int nlen) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "setComposingText : " + text + " nlen : " + nlen);

		setKeyProc(false);
		setForceClear(false);
	}

	public void commitText(CharSequence text,int nlen) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "commitText : " + text + " nlen : " + nlen);

		setKeyProc(false);
		setForceClear(false);
	}

	public boolean isKeyProc() {
		return mbKeyProc;
	}

	public boolean isForceClear() {
		return mbForceClear;
	}

	public boolean isComposing() {
		return mbComposing;
	}

	public boolean isEditableClear() {
		return mbEditableClear;
	}

	public Editable getEditableText() {
		return mEditable;
	}

	 /**
	  * Number of characters requested from the engine on each side of the caret when the buffer is
	  * rebuilt.
	  */
	 public int getInitBufferSize () {
		 return 100;
	 }

	public void setPrevText(CharSequence text) {
		CMLog.v(LOG_CAT, "setPrevText : " + text);

		if (mGestureProc != null)
			mGestureProc.setPrevText(text);
	}

	/**
	 * Raises the clear flag around the replace, so the watcher neither forwards this text to the
	 * engine nor rebuilds the buffer because of it.
	 */
	public void setEditableText(CharSequence text) {
		CMLog.v(LOG_CAT, "setEditableText : " + text);

		setEditableClear(true);
		mEditable.replace(0, mEditable.length(), text);
		setEditableClear(false);
	}

	/**
	 * Keeps only the part of the before-caret text that follows its last tab. For example,
	 * "ab\tcd" becomes "cd", a trailing tab gives an empty string, and text without a tab is
	 * returned unchanged.
	 */
	public CharSequence getBNormalizeString(CharSequence str) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "getBNormalizeString str : " + EvUtil.stringToHexa(str.toString()));
		int len;
		String tstr1 = str.toString();
		String tstr2 = tstr1;
		len = tstr1.length();
		if (len != 0)
		{
			int t = len - 1;
			for(int i = t; i >= 0; i--) {

				if (tstr1.codePointAt(i) != 9)	// 9 : \t
					continue;

				if (i == t) {
					tstr2 = "";
				} else {
					tstr2 = tstr1.substring(i + 1, tstr1.length());
				}
				CMLog.v(LOG_CAT, "getBNormalizeString t: " + t + " tstr2: " + EvUtil.stringToHexa(tstr2));
				break;
			}
			return tstr2;
		}

		return "";
	}

	/**
	 * Keeps only the part of the after-caret text before its first tab, also dropping the
	 * character just before the tab, or two characters when that character is a period and the tab
	 * is at index 2 or later. A tab at index 0 leaves the text whole, and a tab as the last
	 * character gives an empty string. One trailing newline is then removed. Example: "abc\tx"
	 * becomes "ab", and "ab.\tx" becomes "a".
	 */
	public CharSequence getANormalizeString(CharSequence str) {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "getANormalizeString str : " + EvUtil.stringToHexa(str.toString()));
		String tstr1 = str.toString();
		String tstr2 = tstr1;
		int len = tstr1.length();

		if (len != 0)
		{
			int t = len - 1;
			for(int i = 0; i <= t; i++) {

				if (tstr1.codePointAt(i) != 9)	// 9 : \t
					continue;

				if (i == t) {
					tstr2 = "";
				} else if (i > 0) {
					if (tstr1.codePointAt((i-1)) == 46 && i > 1) {		// 46 :.
						tstr2 = tstr1.substring(0, (i-2));
					} else {
						tstr2 = tstr1.substring(0, (i-1));
					}
				}
				CMLog.v(LOG_CAT, "getANormalizeString t: " + t + " tstr2: " + EvUtil.stringToHexa(tstr2));
				break;
			}

			if (tstr2.length() > 0 && tstr2.codePointAt(tstr2.length()-1) == 10)
				tstr2 = tstr2.substring(0, tstr2.length()-1);

			return tstr2;
		}

		return "";

	}

	public void setKeyProc(boolean bKeyProc) {
		CMLog.v(LOG_CAT, "setKeyProc : " + bKeyProc);
		mbKeyProc = bKeyProc;
	}

	public void setForceClear(boolean bForceClear) {
		CMLog.v(LOG_CAT, "setForceClear : " + bForceClear);
		mbForceClear = bForceClear;
	}

	public void setComposing(boolean bComposing) {
		CMLog.v(LOG_CAT, "setComposing : " + bComposing);
		mbComposing = bComposing;
	}

	public int getBatchEditNesting() {
		return mInputMethodState != null ? mInputMethodState.mBatchEditNesting:0;
	}

	/**
	 * Forces the nesting count to zero instead of decrementing it.
	 */
	public void ensureEndedBatchEdit() {
		if (mInputMethodState != null)
			mInputMethodState.mBatchEditNesting = 0;
	}
	public void setEditableClear(boolean bClear) {
		CMLog.v(LOG_CAT, "setEditableClear : " + bClear);
		mbEditableClear = bClear;
	}

	 /**
	  * Rebuilds the hidden buffer from the engine. It fetches up to 100 characters before and
	  * after the caret, trims both at tabs, and joins them. The buffer caret is then placed at the
	  * length of the trimmed before-part, so it matches the engine caret. Example: before "hello"
	  * and after " world" give buffer "hello world" with the caret at 5. The processor is told the
	  * new selection end, and the clear flag hides the rewrite from the watcher.
	  */
	 public void initEditable () {
		 EvInterface evInterface = EvInterface.getInterface();
		 String strBefore = evInterface.IGetCaretBeforeString(getInitBufferSize());
		 String strAfter = evInterface.IGetCaretAfterString(getInitBufferSize());
		 String strContent = "";

			if (strBefore  != null && strBefore.length() > 0 ) {
				CMLog.v(LOG_CAT, "before= " + strBefore);
				strBefore = (String) getBNormalizeString(strBefore);
				CMLog.v(LOG_CAT,"before= " + strBefore);
				strContent = strContent + strBefore;
			}

			if (strAfter != null && strAfter.length() > 0) {
				CMLog.v(LOG_CAT, "after= " + strAfter);
				strAfter = (String) getANormalizeString(strAfter);
				CMLog.v(LOG_CAT,"after= " + strAfter);
				strContent = strContent + strAfter;
			}

			setEditableClear(true);
			if (strContent.length() > 0) {
				mEditable.replace(0, mEditable.length(), strContent);
				// A null before-string puts the caret at 0.
				Selection.setSelection(mEditable, strBefore == null ? 0:strBefore.length());
			} else {
				mEditable.clear();
				Selection.setSelection(mEditable, 0);
			}

			if (mGestureProc != null)
				mGestureProc.onUpdateSelection(Selection.getSelectionEnd(mEditable));
			setEditableClear(false);
	 }

	/**
	 * Resets the buffer and the key listener, then reloads the buffer from the engine. Sentence
	 * capitalisation is chosen when nothing precedes the caret or the character just before it is
	 * a newline; otherwise capitalisation is turned off. For example, "a\n" before the caret
	 * selects SENTENCES, while "ab" selects NONE.
	 */
	public void clearEditable() {
		CMLog.i(LOG_CAT, "=============================================");
		CMLog.v(LOG_CAT, "clearEditable");

		EvInterface evInterface = EvInterface.getInterface();
		String strBefore = evInterface.IGetCaretBeforeString(2);
		setEditableClear(true);

		// Clears the buffer text together with any meta-key state held in it.
		TextKeyListener.clear(mEditable);

		if (strBefore != null && strBefore.length() > 0) {
			if (strBefore.charAt(strBefore.length()-1) != '\n') {
				mInput = TextKeyListener.getInstance(false, Capitalize.NONE);
			} else {
				mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
			}
		} else {
			mInput = TextKeyListener.getInstance(false, Capitalize.SENTENCES);
		}

		// Reattaching the watcher also installs the newly chosen key listener as a span.
		setChangeWatcher();
		initEditable ();

		CMLog.v(LOG_CAT, "clearEditalbe selection= " + Selection.getSelectionEnd(mEditable) + " content= " + mEditable + " hexa= " + EvUtil.stringToHexa(mEditable.toString()));
	}
	// 조합 중인 구간이 있는지 본다.
	public boolean checkComposing() {
		Editable editable = getEditableText();
		// A composing span end of -1 means no composition is in progress.
		int content = EvInputConnection.getComposingSpanEnd(editable);
		return (content > -1);
	}
	public void cancelGesture() {
		if (mGestureProc != null) {
			mGestureProc.cancelGesture();
		}
	}
	public void openDocEx(String password) {

	}
	/**
	 * In the FT03 vendor configuration it first records whether the vendor clipboard panel is
	 * showing. Every key event, down or up, is then offered to the processor's onKeyDown before
	 * the input method sees it. If the processor consumes the event, the input method never
	 * receives it.
	 */
	public boolean dispatchKeyEventPreIme(KeyEvent event) {
		if (CMModelDefine.S.CURRNT_VENDOR().equals("FT03") && mActivity.getClipboardhelper() != null &&
			mActivity.getClipboardhelper().getSamsungClipboard() != null) {
			if(mActivity.getClipboardhelper().getSamsungClipboard().getClipboardManager() != null)
				mbShowClipboard = mActivity.getClipboardhelper().getSamsungClipboard().getClipboardManager().isShowing();
		}

		return mGestureProc.onKeyDown(event.getKeyCode(), event) ? true:super.dispatchKeyEventPreIme(event);
	}

	/**
	 * First call: optionally initialises the engine and sets page edge, colours and the thumbnail
	 * page count (20 for extension type 6, otherwise 100). It then creates or opens the document
	 * with the current size, orientation and locale, switching the action bar into edit mode for
	 * the listed extension types. Later calls only report real size changes to the processor, and
	 * not while printing. Every call then publishes the size to broadcast peers, redraws, and
	 * applies a pending page-layout change.
	 */
	public void surfaceChanged(SurfaceHolder arg0, int format, int width, int height) {
		CMLog.d(LOG_CAT, "surfaceChanged width=" + width + " height=" + height);
		if (!bSurfaceCreated) {
			bSurfaceCreated = true;
			EvInterface evInterface = EvInterface.getInterface();
			if(!isInit) {
				evInterface.IInitialize(width, height);
				isInit = true;
			}
			EV.PROPERTIES properties = evInterface.IGetProperties();
			properties.byPageEdgeWidth = 0;

			Resources resources = getResources();
			properties.dwBgColor = resources.getColor(R.color.doc_bg_color);
			properties.dwEdgeColor = resources.getColor(R.color.doc_edge_color);
			properties.dwOutlineColor = resources.getColor(R.color.doc_outline_color);
			// The extension type is derived from the file path here, separately from the
			// docExtType passed to setModeType.
			int fileExtType = evInterface.getDocFileExtentionType(mFilePath);
			if(6 == fileExtType) {
				properties.nMakeThumbnailPages = 20;
			} else {
				properties.nMakeThumbnailPages = 100;
			}
			
			evInterface.ISetProperties(properties);

			int bLandScape = 0;

			if (resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
				bLandScape = 1;

			int locale = Utils.getCurrentLocaleType(getResources());

			MainActionBar mab = ((EvBaseViewerActivity)getContext()).getMainActionBar();
			if (mOpenType == 1) {
				// 액션바 전환
				if (fileExtType == 2 || fileExtType == 18 || fileExtType == 1
						|| fileExtType == 19 || fileExtType == 5 || fileExtType == 20) {
					if(mab != null){
						mab.changeActionBarMode(true, true);
					}
				}
				evInterface.INewDocument(mFilePath, width, height, 32/* rgba */, m_eNewTemplatePPT, locale, bLandScape, mTempPath, mBookMarkPath);
				if (mGestureProc != null)
					mGestureProc.OnNewDocument();
			} else if (mOpenType == 2 || mOpenType == 3) {
				// 액션바 전환
				if (fileExtType == 2 || fileExtType == 18 || fileExtType == 1
						|| fileExtType == 19 || fileExtType == 5 || fileExtType == 20 ) {
					if (mOpenType == 2) {
						if (mab != null) {
							mab.changeActionBarMode(true, true);
						}
					}else{

						// A template opened with type 3 switches the action bar with its first
						// flag false instead of true, and is treated as type 2 from then on.
						mOpenType = 2;
						if (mab != null) {
							mab.changeActionBarMode(false, true);
						}
					}
				}

					mOpenType = 2;
					evInterface.IOpen(mFilePath, width, height, 32/* rgba */, locale, bLandScape, mTempPath, mBookMarkPath);
					if (mGestureProc != null)
						mGestureProc.OnTemplateDocument();
			} else {
				if(mab != null){
					// The initial action bar mode follows stored preference 135, which defaults to
					// view mode.
					boolean bViewMode = RuntimeConfig.getInstance().getBooleanPreference(getContext(), 135, true);
					mab.changeActionBarMode(!bViewMode, true);
				}
				evInterface.IOpen(mFilePath, width, height, 0, locale, bLandScape, mTempPath, mBookMarkPath);
			}
		} else {
			// The first surfaceChanged never updates mWidth or mHeight, so surfaceCreated's values
			// stand until an actual resize.
			if (mWidth != width || mHeight != height) {
				mOldWidth = mWidth;
				mOldHeight = mHeight;
				mWidth = width;
				mHeight = height;

				if (!mbPrint) {
					if (mGestureProc != null) {
						mGestureProc.OnSurfaceChanged(mOldWidth, mOldHeight, width, height);
					}
				}
			}
		}

		// Runs on every surfaceChanged, the first included: a broadcast master sends its
		// resolution, and a slave records it and restores its last position.
		if (mActivity.isBroadcastMaster()) {

			BCConfig.setWidth(width);
			BCConfig.setHeight(height);

			ServerCommandManager.getInstance().sendResolution(width, height);

		} else if(mActivity.isBroadcastSlave()) {
			ClientCommandManager.getInstance().setClientResolution(width, height);
			mActivity.setLastPosition();
		}

		drawAllContents();

		if (mbPageLayoutChangingMode) {
			if(mActivity instanceof EvBaseEditorActivity){
				EvBaseEditorActivity evBaseEditorActivity = (EvBaseEditorActivity)mActivity;
				evBaseEditorActivity.changePageLayout();
			}
		}
	}
	/**
	 * Records the view's current size as the baseline for later size comparisons.
	 */
	public void surfaceCreated(SurfaceHolder holder) {
		CMLog.d(LOG_CAT, "surfaceCreated");
		mWidth = getWidth();
		mHeight = getHeight();
	}

	/**
	 * Only stops the page-info timer; the page bitmap is kept until destory.
	 */
	public void surfaceDestroyed(SurfaceHolder holder) {
		CMLog.d(LOG_CAT, "surfaceDestroyed");
		killPageInfo();
	}

	public void setActionMode(int aMode) {
		if (mGestureProc != null) {
			mGestureProc.setActionMode(aMode);
		}
	}
	
	public int getActionMode() {
		int mode = 0;
		if (mGestureProc != null) {
			mode = mGestureProc.getActionMode();
		}
		return mode;
	}
    
	public void OnLoadComplete() {
		if (mGestureProc != null) {
			mGestureProc.OnLoadComplete();
		}
	}

	/**
	 * Both timer calls pass the current callback id and then reset it to 65535, so an id set
	 * beforehand applies to exactly one call.
	 */
	public void dismissPageInfoTimer() {
		if (mGestureProc != null) {
			mGestureProc.dismissPageInfoTimer(mCallBackID);
		}
		mCallBackID = 65535;
	}
	public void setPageInfoTimer() {
		if (mGestureProc != null) {
			mGestureProc.setPageInfoTimer(mCallBackID);
		}
		mCallBackID = 65535;
	}
	private void killPageInfo() {
		if(mGestureProc != null){
			mGestureProc.killPageInfoTimer();
		}
	}
	
	public void setPageInfoText() {
		if (mGestureProc != null) {
			mGestureProc.setPageInfoText();
		}
	}

	public void setInterfaceHandleAddress(int address) {
		mInterfaceHandleAddress = address;
	}

	public int getInterfaceHandleAddress() {
		return mInterfaceHandleAddress;
	}

	public void setIsinit(boolean init) {
		isInit = init;
	}
	public boolean onBackPressed() {
		return (mGestureProc != null) ? mGestureProc.onBackPressed() : false;
	}
	/**
	 * Does nothing until the input method has created a connection.
	 */
	public void setDisableTextInput(boolean set){
		if(mIc != null){
			mIc.setDisableTextInput(set);
		}
	}
	public boolean getDisableTextInput(){
		return mIc != null ? mIc.getDisableTextInput() : false;
	}
	/* Air button(SPen) */
	private StylusEventListener mStylusEventListener;

	/**
	 * Registers the stylus button listener only on devices that report the hovering feature, and
	 * not in the sheet editor or the PDF viewer. Before setInit, mActivity is null, so neither
	 * instanceof test matches and the listener is registered.
	 */
	@Override
	protected void onAttachedToWindow() {

		super.onAttachedToWindow();
		PackageManager pm = getContext().getPackageManager();
		if( pm.hasSystemFeature("com.sec.feature.hovering_ui")){
			if(! (mActivity instanceof SheetEditorActivity) && ! (mActivity instanceof PDFViewerActivity)) {
				registerForStylusPenEvent();
			}
		}
	}

	@Override
	protected void onDetachedFromWindow() {

		// Unregisters under the same feature and activity checks used for registration.
		super.onDetachedFromWindow();
		PackageManager pm = getContext().getPackageManager();
		if( pm.hasSystemFeature("com.sec.feature.hovering_ui")){
			if(! (mActivity instanceof SheetEditorActivity)  && ! (mActivity instanceof PDFViewerActivity)) {
				removeForStylusPenEvent();
			}
		}
	}

    // register onStylusButtonEvent for stylus pen button.
    private void registerForStylusPenEvent() {

    	ViewTreeObserver observer = this.getViewTreeObserver();
		// Registers at most once; the listener stays until removeForStylusPenEvent runs.
		if (mStylusEventListener == null) {
			mStylusEventListener = new StylusEventListener();
			mStylusEventListener.callObserver(observer, "addOnStylusButtonEventListener", this.getContext());
		}
    }

    // unregister onStylusButtonEvent for stylus pen button.
	private void removeForStylusPenEvent() {

		ViewTreeObserver observer = this.getViewTreeObserver();
		if (mStylusEventListener != null) {
			mStylusEventListener.callObserver(observer, "removeOnStylusButtonEventListener");
			// Dropping the listener means the next attach creates a new proxy.
			mStylusEventListener = null;
		}
	}

    // listener for stylus pen button.
	private class StylusEventListener implements java.lang.reflect.InvocationHandler {

		// ViewTreeObserver.OnStylusButtonEventListener and its add/remove methods are vendor API that
		// Android lacks: a proxy of the interface is handed to them where the device has them, and
		// nothing happens where it hasn't.
		private Object mProxy;

		/**
		 * Loads the listener interface by name, creates one proxy for it, and appends that proxy
		 * as the last argument. It then invokes every public ViewTreeObserver method whose name
		 * and parameter count match. For example, the add call with a context becomes a
		 * two-argument call of context and proxy. Reflection failures are swallowed, so devices
		 * without these methods do nothing.
		 */
		void callObserver(ViewTreeObserver observer, String name, Object... args) {
			try {
				Class<?> type = Class.forName("android.view.ViewTreeObserver$OnStylusButtonEventListener");
				if (mProxy == null)
					mProxy = java.lang.reflect.Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, this);
				Object[] all = java.util.Arrays.copyOf(args, args.length + 1);
				all[args.length] = mProxy;
				for (java.lang.reflect.Method m : ViewTreeObserver.class.getMethods())
					if (m.getName().equals(name) && m.getParameterTypes().length == all.length)
						m.invoke(observer, all);
			} catch (ReflectiveOperationException e) {
			}
		}

		@Override
		public Object invoke(Object proxy, java.lang.reflect.Method method, Object[] args) {
			if (method.getName().equals("onStylusButtonEvent"))
				onStylusButtonEvent((MotionEvent) args[0], (Integer) args[1]);
			else if (method.getName().equals("equals"))
				return proxy == args[0];
			else if (method.getName().equals("hashCode"))
				return System.identityHashCode(proxy);
			return null;
		}

		/**
		 * Press position saved on down and used on up to form the marking range.
		 */
		private float mStartX = 0;
		private float mStartY = 0;
		private boolean mPressed = false;

		/**
		 * Engine interface captured once, when the listener is created.
		 */
		private EvInterface mEvInterface = EvInterface.getInterface();

		/**
		 * Handles stylus-tool events only (tool type 2). On down it sends two HID actions at the
		 * touch point, refreshes the caret and marks the press. On up it converts both points by
		 * the view's global offset, clamps negatives to 0, and sends the pen marking range. Cancel
		 * just drops the press.
		 */
		public void onStylusButtonEvent(MotionEvent event, int clipboardId) {

			int action = event.getActionMasked();

			// stylus tool type
			if (event.getToolType(0) == 2 ) {

				switch (action) {

					case MotionEvent.ACTION_DOWN:

						mStartX = event.getX();
						mStartY = event.getY();

						mEvInterface.IHIDAction(2, (int)mStartX, (int)mStartY, 0, 0, 0);
						mEvInterface.IHIDAction(0, (int)mStartX, (int)mStartY, 0, 0, 0);
						if (mGestureProc != null)
							mGestureProc.updateCaretPos(true, true);
						mPressed = true;

						break;

					case MotionEvent.ACTION_UP:

						// An up event with no preceding down, or one after a cancel, is ignored.
						if (!mPressed) {
							break;
						}

						Rect  rect = new Rect();
						Point offset = new Point();

						// global rect and offset of this EvBaseView
						EvBaseView.this.getGlobalVisibleRect(rect, offset);

						float endX = event.getX();
						float endY = event.getY();

						// correct touch position
						mStartX -= offset.x;
						// Example: a start at (150, 400) with offset (0, 100) becomes (150, 300);
						// a point above the view is clamped to 0.
						mStartY -= offset.y;
						if(mStartX<0) mStartX = 0;
						if(mStartY<0) mStartY = 0;


						endX -= offset.x;
						endY -= offset.y;
						if(endX<0) endX = 0;
						if(endY<0) endY = 0;

						int sX = (int)mStartX;
						int sY = (int)mStartY;
						int eX = (int)endX;
						int eY = (int)endY;

						// set marking range by SPEN.
						mEvInterface.ISetMarkingByPen(sX, sY, eX, eY);
						mPressed = false;

						break;

					// ACTION_CANCEL
					case MotionEvent.ACTION_CANCEL:

						mPressed = false;
						break;
				}
			}
		}
	}

	/**
	 * Watches the hidden buffer for text and span changes. It turns composition background spans
	 * into ISetCompBackColor calls, forwards edits to the processor, and rebuilds the buffer when
	 * it empties or grows too large.
	 */
	private class EvChangeWatcher implements TextWatcher, SpanWatcher {

		/**
		 * Runs before each edit in one of three ways. If a background span was removed since the
		 * last edit, its range is sent with the last argument set to end - 1 only when the caret
		 * is at 0 and the end is at most 1, and to -1 otherwise. A later edit with the caret past
		 * 0 sends one reset after a first-position deletion. Otherwise a one-character replacement
		 * at 0 sends 0 or -1 depending on whether the caret is at 0 or 1.
		 */
		public void beforeTextChanged(CharSequence buffer, int start, int before, int after) {
			EvInterface evInterface = EvInterface.getInterface();
			int t = Selection.getSelectionEnd(buffer);
			if (mbRemoveBColor) {
				mbRemoveBColor = false;
				int tt = mRemoveBColorE - 1;
				if(t > 0 || tt > 0) tt = -1;

				// Example: a span removed from [0, 1] with the caret at 0 during a one-character
				// deletion sets mbDeletedFirstPos, which suppresses the third branch until the
				// caret moves past 0.
				if (t == 0 && tt == 0) {
					if (before > after) {
						mbDeletedFirstPos = true;
					}
				}

				evInterface.ISetCompBackColor(mRemoveBColorS, mRemoveBColorE,
						0, 0, -1, -1,
						0, 0, tt);
			} else if (t > 0 && mbDeletedFirstPos) {
				mbDeletedFirstPos = false;
				evInterface.ISetCompBackColor(0, 0,
						0, 0, -1, -1,
						0, 0, -1);
			} else if (!mbDeletedFirstPos) {
				if (t == 0 && start == 0 && before == 1 && after == 1)
					evInterface.ISetCompBackColor(0 , 0,
							0, 0, -1, -1,
							0, 0, 0);
				else if (t == 1 && start == 0 && before == 1 && after == 1) {
					evInterface.ISetCompBackColor(0 , 0,
							0, 0, -1, -1,
							0, 0, -1);
				}
			}
		}

		/**
		 * In the sheet editor with its keypad showing, the change is handed to the sheet's own
		 * text watcher after its edit fields are cleared, and nothing reaches the engine.
		 * Otherwise an open popup menu is dismissed. One or two background spans are sent to the
		 * engine with the caret position; any other count sends nothing. The edit then reaches the
		 * processor unless this view caused it.
		 */
		public void onTextChanged(CharSequence text, int start, int before, int after) {

			CMLog.i(LOG_CAT, "=============================================");

			if(mActivity.getDocType() == 2){
				SheetEditorActivity mSheetEditorActivity = (SheetEditorActivity)mActivity;
				if(mSheetEditorActivity.getSheetKeypad() != null && mSheetEditorActivity.getSheetKeypad().isShowing()){
					mSheetEditorActivity.getFunctionEdit().setText("");
					mSheetEditorActivity.getInlineEdit().setText("");
					mSheetEditorActivity.getFunctionEdit().requestFocus();
					mSheetEditorActivity.getSheetTextWatcher().onTextChanged(text, start, before, after);
					return;
				}
			}

			if (mGestureProc != null && mGestureProc.mPopupMenu != null && mGestureProc.mPopupMenu.isShowing()) {
				mGestureProc.mPopupMenu.dismissAll();
			}

			CMLog.e(LOG_CAT, "onTextChanged start=" + start + " before=" + before + " after=" + after + ": " + EvUtil.stringToHexa(text.toString()));
			if (text instanceof Spannable) {
				Spannable sp = (Spannable) text;
				BackgroundColorSpan[] bspans = sp.getSpans(0, sp.length(), BackgroundColorSpan.class);

				int count = bspans.length;

				int[] vs = new int[count];
				int[] ve = new int[count];
				int[] vc = new int[count];
				for (int i = 0; i < count; i++) {
					vs[i] = sp.getSpanStart(bspans[i]);
					ve[i] = sp.getSpanEnd(bspans[i]);
					vc[i] = bspans[i].getBackgroundColor();
					CMLog.v(LOG_CAT, "add bspan start=" + vs[i] + " end=" + ve[i] + " color=" + bspans[i].getBackgroundColor());
				}

				int t = Selection.getSelectionEnd(sp);
				EvInterface evInterface = EvInterface.getInterface();
				// With two spans both ranges and colours are sent; with one, the second range is
				// 0,0 and its colour -1.
				if (count == 2)
					evInterface.ISetCompBackColor(vs[0], ve[0],
												   vs[1],  ve[1] ,
												   vc[0], vc[1], // color
												   1, 0, t);
				else if (count == 1)
					evInterface.ISetCompBackColor(vs[0], ve[0],
												   0, 0 ,
												   vc[0], -1,
												   1, 0, t);
			}

			setComposing(checkComposing());
			if(!isEditableClear()) {
				if (mGestureProc != null)
					mGestureProc.onTextChanged(mbComposing, text,start,before,after);
				// && binds tighter than ||, so this runs when composition has ended, or when a key
				// marked for force-clear is being handled.
				if (!isComposing() || isKeyProc() && isForceClear()) {
					int t = getEditableText().length();
					// Example: a commit that leaves 501 characters, or an empty buffer, rebuilds
					// it from the engine, capped at 100 characters on each side of the caret.
					if (t == 0 || t > 500) {
						CMLog.v(LOG_CAT, "mEditable clear");
						clearEditable();
					}
				}
			} else {
				CMLog.v(LOG_CAT, "mEditable clear reset");
				setEditableClear(false);
			}

		}

		public void afterTextChanged(Editable buffer) {
		}

		 public void onSpanChanged(Spannable buf, Object what, int s, int e, int st, int en) {
			CMLog.v(LOG_CAT, "onSpanChanged s=" + s + " e=" + e + " st=" + st + " en=" + en + " what=" + what + ": " + buf);
		}

		/**
		 * Span additions and changes are only logged; removals are recorded below.
		 */
		public void onSpanAdded(Spannable buf, Object what, int s, int e) {
			CMLog.v(LOG_CAT, "onSpanAdded s=" + s + " e=" + e + " what=" + what + ": " + buf);
		}

		public void onSpanRemoved(Spannable buf, Object what, int s, int e) {
			CMLog.v(LOG_CAT, "onSpanRemoved s=" + s + " e=" + e + " what=" + what + ": " + buf);
			// Only background-colour spans matter; their range is kept for the next
			// beforeTextChanged.
			if (what instanceof BackgroundColorSpan) {
				CMLog.e(LOG_CAT, "remove bspan start=" + s + " end=" + e + " color=" + ((BackgroundColorSpan)what).getBackgroundColor());
				mbRemoveBColor = true;
				mRemoveBColorS = s;
				mRemoveBColorE = e;
			}
		}
	}
		public Bitmap getPrivateBitmap() {
			return mBitmap;
		}
		/**
		 * Returns the recorded view size, which can differ from the current bitmap's size until
		 * the next getBitmap.
		 */
		public int getBitmapWidth() {
			return mWidth;
		}
		public int getBitmapHeight() {
			return mHeight;
		}

	/**
	 * Changes the table-guide mode and redraws immediately on the caller's thread.
	 */
	public void setTableGuides(int mode) {
		mTableGuidesMode=mode;
		drawAllContents();
	}
	/**
	 * Redraw loop: it locks the canvas, draws under the holder lock, posts, and sleeps 10 ms. It
	 * repeats while the running flag is true and stops once setRunning(false) is seen.
	 */
	class Renderer extends Thread {
		private SurfaceHolder _surfaceHolder;
		private EvBaseView _view;
		private boolean _run = false;

		Renderer(SurfaceHolder surfaceHolder, EvBaseView view) {
			_surfaceHolder = surfaceHolder;
			_view = view;
		}

		public void setRunning(boolean run) {
			_run = run;
		}

		@Override
		public void run() {
			while(_run) {
				Canvas c = null;
				try {
					c = _surfaceHolder.lockCanvas(null);
					synchronized (_surfaceHolder) {
						_view.onDraw(c);
					}
				} finally {
					if (c != null) {
						_surfaceHolder.unlockCanvasAndPost(c);
					}
				}
				try {
					sleep(10);
				} catch(InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
