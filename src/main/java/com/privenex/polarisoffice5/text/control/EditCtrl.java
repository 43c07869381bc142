/*
 * Shows one window of a large text file inside an EditText and keeps that window in step with a
 * block buffer held by TextBufferManager. The widget text is the current block plus its
 * neighbours, with m_nBlockStartOffset and m_nBlockEndOffset marking where the current block sits
 * inside it. Scrolling, arrow keys and edits can move the window one block at a time or rebuild it
 * around any block. changedText turns each widget edit into block-local buffer and undo commands;
 * m_bEnableInsert lets programmatic text swaps bypass that mirroring. The class also draws its own
 * selection, handles, cursor and TTS underline, resizes the font on pinch, and runs the
 * cut/copy/paste/more popups. File open, paste and buffer reload run on worker threads behind
 * progress dialogs and post their results back through m_handler.
 */
package com.privenex.polarisoffice5.text.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.sec.clipboard.ClipboardExManager;
import android.text.ClipboardManager;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.Utils;
import com.ibm.icu.text.CharsetDetector;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.panel.DictionaryPanelMain;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.CommandManager;
import com.privenex.polarisoffice5.text.manager.SecClipboard;
import com.privenex.polarisoffice5.text.manager.TEConstant;
import com.privenex.polarisoffice5.text.manager.TextBufferManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The TEConstant interfaces supply shared constants. View.OnClickListener is used for the items of
 * the "more" popup, which are routed to onClick below.
 */
public class EditCtrl extends EditText implements View.OnClickListener, TEConstant.Size, TEConstant.Type,
		TEConstant.StringReference, TEConstant.Flag {
	
	/**
	 * Index of the block the window is built around. When they exist, blocks m_nCurBlock-1 and
	 * m_nCurBlock+1 are loaded into the widget text before and after it.
	 */
	private int m_nCurBlock = 0;
	private boolean m_bChanged = false;
	/**
	 * While false, the next changedText call is skipped and sets this back to true. Code that
	 * replaces or extends the widget text on purpose clears it first so the change is not written
	 * back into the buffer.
	 */
	private boolean m_bEnableInsert = true;
	/**
	 * Set after a forward or backward block shift. changeBlock will not shift the other way while
	 * the opposite flag is set, and onDraw reads both to resume an interrupted fling. Both are
	 * cleared when a scroll triggers no load.
	 */
	private boolean m_bNextBlockLoad = false;
	private boolean m_bPreBlockLoad = false;
	/**
	 * 0 or 1. Picks the popup width used in getToastPopupType (356 or 178) and which buttons
	 * setToastPopupEventListener shows.
	 */
	private int m_nToastPopupState = 1;
	/**
	 * The TTS range, as widget-text offsets, that drawTTSSelection underlines.
	 */
	private int m_nTTSStart = 0;
	private int m_nTTSEnd = 0;
	/**
	 * Widget-text offsets where the current block starts and ends, recomputed by setCurBlockBound
	 * after every block change or buffer edit. Buffer calls use them to turn widget offsets into
	 * block-local ones.
	 */
	private int m_nBlockStartOffset = 0;
	private int m_nBlockEndOffset = 0;
	/**
	 * While false, the next onScrollChanged is swallowed and sets this back to true. It is cleared
	 * around programmatic scrolls and text swaps so they do not run changeBlock.
	 */
	private boolean m_bEnableScroll = false;
	/**
	 * True while the user drags the start or end selection handle. Chosen on ACTION_DOWN by
	 * hit-testing and cleared on ACTION_UP.
	 */
	private boolean m_bSelStartDown = false;
	private boolean m_bSelEndDown = false;
	private boolean m_bShowCursor = false;
	private boolean m_bShowSoftKeyboard = true;
	private Activity m_ActParent = null;
	private CommandManager m_UndoRedoMgr = null;
	private GestureDetector m_GestureDetector = null;
	private ClipboardManager m_ClipboardMgr = null;
	private float m_touchY = 0;
	private TextBufferManager m_BufferManager = null;
	/**
	 * Last vertical scroll position seen in onScrollChanged or set by a programmatic scroll; used
	 * as the fling origin.
	 */
	private int m_nScrollY = 0;
	private Scroller m_Scroller = null;
	private Handler m_handler = null;
	/**
	 * Estimated total content height and position for the scroll thumb, filled by calcScrollHeight
	 * and calcScrollPos.
	 */
	private int m_nScrollHeight = 0;
	private int m_nScrollPos = 0;
	/**
	 * Set when a touch lands during a fling. The Y where it was caught is kept so the next move
	 * can pin the scroller there.
	 */
	private boolean m_bFlickbStart = false;
	private int m_nFlickStopPos = 0;
	private ToastPopup m_ToastPopup = null;
	private ToastPopup m_morePopup = null;
	/**
	 * 0 uses the platform ClipboardManager and 1 the extended clipboard wrapper, as decided at the
	 * end of initialize.
	 */
	private int m_clipboardService = 0;
	private String m_pasteStrSamsung = null;
	/**
	 * Cleared by scrollByThumb so that the next onDraw stops any fling and sets it back.
	 */
	private boolean m_bEnableDrawScroll = true;
	private boolean m_bLoadingProgress = false;
	/**
	 * Cached by hasText. showToastPopup uses it to choose popup offsets.
	 */
	private boolean m_bHasText = false;
	private boolean m_bIsScrolling = false;
	/**
	 * Top and bottom of the last selection rectangle drawn, which is the end line's. onTouchEvent
	 * reads them to see if the selection runs off screen.
	 */
	private int m_drawSelectionTop = 0;
	private int m_drawSelectionBottom = 0;
	private boolean m_bUndoRedoFlag = false;
	private int m_theme = 0;
	/**
	 * Last fling velocity. onDraw uses its sign to tell whether the scroller is still moving in
	 * the fling direction.
	 */
	private int	 m_nVelocityY = 0;
	private int	 m_popupType;
	private int[] m_morepopupCoordinate;
	private View morePopupView;
	private DictionaryPanelMain m_DictionaryPanel = null;
	private boolean m_isLoadingCanceled = false;
	private boolean m_bTTSDrawline = false;
	private Context mContext = null;
	private boolean m_bComposedText = false;
	private boolean m_bNonFirstCompose = false;
	private boolean m_bBufferChanged = false;
	private boolean m_bFling = false;
	private Handler toastHandler = new Handler();
	/**
	 * Float.MIN_VALUE means no previous pinch sample; the first two-finger move only seeds the
	 * distance.
	 */
	private float m_LastDistance = Float.MIN_VALUE;
	private boolean m_bPinchScaleUp = false;	//이 값이 true면 pinch out, false면 pinch in
	private int[] m_fontSizePool = {8,9,10,12,14,16};//pinchzoom으로 결정될 font size를 지정해 놓은 배열
	/**
	 * Starts at index 3, which is 12 in m_fontSizePool; setFontPoolSync moves it to match a stored
	 * size.
	 */
	private int m_fontsizeIndex = 3;
	/**
	 * True from setFontSize until the handler's next pass, so pinch steps arriving in between do
	 * not apply another size.
	 */
	private boolean m_bNowChangeFontsize = false;
	private SecClipboard m_secClipboard = null;//samsung clipboard
	private ProgressDialog m_pd = null;
	private boolean m_bSelectionchanged = false;
	// Dialog Button Handler
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {

			Activity activity = m_ActParent;
			switch( which ) {
			case 0:
				if (activity != null) {
					// Searches for the selected text between getSelectBegin and getSelectEnd, read
					// from the widget.
					onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 0);
				}
				break;
			case 1:
				if(CMModelDefine.isChina()) {
					onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 2);
				} else {
					if (activity != null) {
						onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 1);
					}
				}
				break; 
			case 2:
				onSearch(getText().toString().substring(getSelectBegin(), getSelectEnd()), 2);
				break;
			}
		}
	};
	
	/**
	 * Only this constructor runs the full set-up. The order matters: newInfo uses the undo manager
	 * and handler that initialize creates. setEventListener runs again after initialize and
	 * replaces the gesture detector and popup listener with new ones.
	 */
	public EditCtrl(Context context) 
	{
		super(context);
		mContext = context;
		initialize((Activity) context);
		newInfo();
		setEventListener();
	}

	/**
	 * These constructors only store the context. initialize must be called before touch, draw or
	 * edit code uses the managers, scroller and handler.
	 */
	public EditCtrl(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		mContext = context;
	}

	public EditCtrl(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		mContext = context;
	}
	
	/**
	 * Resets the control to an empty document: font and colour, the theme stored under preference
	 * key 22 (default 0), caret at 0, block 0 and no undo history. setCurBlock needs the buffer
	 * manager, which initialize creates only for a TextEditorActivity parent.
	 */
	public void newInfo() 
	{
		setFontSize(0);
		setFontColor(Color.BLACK);
		int theme = 0;
		 
		theme = RuntimeConfig.getInstance().getIntPreference(m_ActParent, 22, 0);
		setBackgroundTheme(theme);
		setSelection(0);
		m_bChanged = false;
		setText("");
		setCurBlock(0);
		m_UndoRedoMgr.clearCommand();		
	}
	
	/**
	 * Creates the per-control helpers: undo manager, clipboard, buffer manager, scroller and
	 * handler. It then picks the clipboard service.
	 */
	public void initialize(Activity actParent) {
		m_ActParent = actParent;
		m_UndoRedoMgr = new CommandManager(this);
		m_ClipboardMgr = (ClipboardManager) actParent.getSystemService(Context.CLIPBOARD_SERVICE);
		
		setEventListener();
		// With reverse text marking, drawSelection paints under the text, so the platform
		// highlight is made transparent so it does not cover that paint.
		if(CMModelDefine.B.USE_TEXTMARK_REVERSE())
		{
			setHighlightColor(Color.TRANSPARENT);
		}
		else
		{
			setHighlightColor(Color.WHITE);
		}
		
		if(m_ActParent instanceof TextEditorActivity)
		{
			// Encoding preference key 23 defaults to 1. 0 keeps UTF-16LE, and n ≥ 1 takes entry
			// n-1 of the activity's charset list; for example, 1 picks the first entry.
			String strCharset = "UTF-16LE";//자동일 경우의 기본 인코딩
	    	int nEncoding = RuntimeConfig.getInstance()
	    							.getIntPreference(m_ActParent, 23, 1);
			if(nEncoding!=0)
			{
				strCharset = (String) ((TextEditorActivity)m_ActParent).getCharsetList().get(nEncoding-1);
			}
			m_BufferManager = new TextBufferManager(strCharset);
		}
		
		m_Scroller = new Scroller(getContext());
		setScroller(m_Scroller);
		m_handler = new Handler();
		if (m_morepopupCoordinate == null) {
			m_morepopupCoordinate = new int[2];
		}
		// The extended clipboard service may not exist on a device. Both linkage errors are caught
		// so creation falls back to the platform clipboard, and any half-built wrapper is
		// finalized first.
		try {// samsung clipboard check
			ClipboardExManager samsung = (ClipboardExManager) m_ActParent.getSystemService("clipboardEx");
			if(samsung != null) { //samsung clipboard create
				m_secClipboard = new SecClipboard(m_ActParent, samsung);
				// A wrapper that reports it is not the extended clipboard is released and dropped,
				// so m_clipboardService ends up 0.
				if(!m_secClipboard.isSamsungClipboard()) { //sec clipboard 가 아니면 null 처리한다.
					m_secClipboard.thisFinalize();
					m_secClipboard = null;
				}
			}
		} catch (NoClassDefFoundError e) {
			if(m_secClipboard != null) {
				m_secClipboard.thisFinalize();
			}
			m_secClipboard = null;
		} catch (NoSuchMethodError e) {
			if(m_secClipboard != null) {
				m_secClipboard.thisFinalize();
			}
			m_secClipboard = null;
		}
		
		if(m_secClipboard != null) {
			m_clipboardService = 1;
		}
		else{
			m_clipboardService = 0;
		}
	}
	
	/**
	 * Points m_fontsizeIndex at the pool entry equal to nFontSize so later pinches step from the
	 * size now in use. Example: 14 gives index 4. A size not in the pool leaves the index
	 * unchanged.
	 */
	public void setFontPoolSync(int nFontSize) {
		for(int i=0 ; i<m_fontSizePool.length ; i++) {
			if(nFontSize == m_fontSizePool[i]) {
				m_fontsizeIndex = i;
				break;
			}
		}
	}

	/**
	 * The popup listener stores the width (clamped to 0 or more) and height that a shown toast
	 * popup reports into m_morepopupCoordinate. The More button later passes these to
	 * showMorePanel as x and y. The array is allocated by initialize before any popup can report.
	 */
	private void setEventListener()
	{
		m_GestureDetector = new GestureDetector(getContext(), new EditGestureDetector(this));
		m_ToastPopupListener = new ToastPopup.ToastPopupListener()
		{
			@Override
			public void onToastPopupShowFinished(int width, int height) {
				if (width < 0) {
					width = 0; 
				}
				m_morepopupCoordinate[0] = width; 
				m_morepopupCoordinate[1] = height; 
			}
		};
	}

	/**
	 * 멀티터치 스케일처리
	 * @param bInOrOut	true면 pinch out(글씨크게) false면 pinch in(글씨작게)
	 */
	public boolean scaleEvent(boolean bInOrOut){
			
			// Moves one step through m_fontSizePool and applies the size only when the new index
			// is inside the pool. Example: at index 5 (16) a pinch out makes 6, which equals the
			// length, so it goes back to 5 and nothing changes. At index 3 a pinch in gives index
			// 2, so size 10 is applied and stored under preference key 21. callOnClick then fires
			// this view's click listener. It always returns false.
			if (bInOrOut)
				m_fontsizeIndex++;
			else 
				m_fontsizeIndex--;
			
			if (m_fontsizeIndex == m_fontSizePool.length) {//Out확대했는데 끝까지 왔을경우
				m_fontsizeIndex--;//마지막 인덱스로
			}
			else if (m_fontsizeIndex < 0){//in 축소했는데 0좌표미만까지 왔으면
				m_fontsizeIndex = 0;//0으로 재지정
			}
			else{
				if(!m_bNowChangeFontsize) {
					setFontSize(m_fontSizePool[m_fontsizeIndex]);
					RuntimeConfig.getInstance().setIntPreference(m_ActParent, 21, m_fontSizePool[m_fontsizeIndex]);
					callOnClick();
				}
				// The pinch baseline is reset only after an in-range step, so the next gesture
				// starts fresh.
				m_LastDistance = Float.MIN_VALUE;
			}
			
			return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent evt) 
	{
		boolean bTouchRet = true;
		int pointerCnt = evt.getPointerCount();
		int action = evt.getActionMasked();
		
		// In show mode 4 of a TextEditorActivity parent every touch is ignored and reported as
		// consumed (true).
		if (!(m_ActParent instanceof TextEditorActivity) || ((TextEditorActivity)m_ActParent).getShowMode() != 4) {
			setFocusableInTouchMode(true);
			// A two-finger move compares finger distance with the previous sample. A growing
			// distance marks pinch out and any other value marks pinch in. Nothing is resized
			// until a finger lifts.
			if (pointerCnt == 2 && action ==  MotionEvent.ACTION_MOVE )
			{
				float x = evt.getX(1) - evt.getX(0);
			    float y = evt.getY(1) - evt.getY(0);
			    
			    float distance = (float)Math.sqrt(x * x + y * y);
			    
			    float distanceMinus = 0;
			    
			    if (m_LastDistance == Float.MIN_VALUE)
			    {
			    	m_LastDistance = distance;
			    }
			    else
			    {
			    	distanceMinus = distance - m_LastDistance; 
			    	m_LastDistance = distance;
			    }
			    
			    if (distanceMinus > 0)
			    {
			    		//이 값이 true면 pinch out(글씨키우기)
			    		m_bPinchScaleUp = true; 
			    }
			    else 
			    {
			    		//이 값이 false면 pinch in(글씨줄이기)
			    		m_bPinchScaleUp = false;
			    }				
				
				bTouchRet = false;
			}
			else if (action == MotionEvent.ACTION_POINTER_UP)
			{
				// Each lift of a non-primary finger applies one font step in the last recorded
				// direction.
				bTouchRet = scaleEvent(m_bPinchScaleUp);
			}
			else 
			{
				if (evt.getAction() == MotionEvent.ACTION_DOWN)
				{   
					// The start handle can be grabbed only while text is selected. The end test
					// also covers the single cursor handle drawn for an empty selection.
					if (getSelectEnd() - getSelectBegin() > 0 && isFitTouchSelectionStart((int) evt.getX(), (int) evt.getY())) {
						m_bSelStartDown = true;
					}
	
					if (isFitTouchSelectionEnd((int) evt.getX(), (int) evt.getY())) {
						m_bSelEndDown = true;
					}
					// A touch during a fling records where it was caught; the first move then pins
					// the scroller there with a zero-length startScroll.
					if(!m_Scroller.isFinished())
					{
						m_bFlickbStart = true;
						m_nFlickStopPos = m_Scroller.getCurrY();
					}
				} 
				else if (evt.getAction() == MotionEvent.ACTION_UP) 
				{
					// After a scroll that changed a non-empty selection, the toast popup is shown
					// on lift, but only in show mode 1.
					if(m_bIsScrolling == true && getSelectEnd() - getSelectBegin() != 0 && isSelectionChanged())
					{
						setSelectionChanged(false);
						m_bIsScrolling= false;						

						Rect r = new Rect();
						getDrawingRect(r);
						// If the last drawn selection row lies outside the visible rectangle, the
						// popup is placed from the display size instead of the touch point.
						if(m_drawSelectionTop < r.top || m_drawSelectionBottom > r.bottom) {
							if(((TextEditorActivity)m_ActParent).getShowMode() == 1)
							{
								//selection영역의 한쪽이 가려져 있으면 화면 크기 기준 위치로 토스트팝업을 띄움
								int info[] = getActParent().getDisplaySize();
								showToastPopup(info[0], info[1]);
							} 
						}
						else if(((TextEditorActivity)m_ActParent).getShowMode() == 1)
						{
							showToastPopup(evt.getX(), evt.getY());
						}
					}
					
					m_bSelStartDown = false;
					m_bSelEndDown = false;
					
					invalidate();
										
				} 
				else if (evt.getAction() == MotionEvent.ACTION_MOVE) 
				{
					if (m_Scroller.isFinished() && m_bFlickbStart) { 
						m_Scroller.startScroll(0, m_nFlickStopPos, 0, 0);
						m_bFlickbStart = false;	
					}
					dismissPopup();
				}

				// The gesture detector gets first refusal. An unhandled event is consumed while a
				// handle is being dragged, and otherwise goes to EditText, except ACTION_UP, which
				// is never passed to the base class here.
				bTouchRet = m_GestureDetector.onTouchEvent(evt);
				if (!bTouchRet) {
					if (m_bSelStartDown || m_bSelEndDown) {
						bTouchRet = true;
					} else if (evt.getAction() != MotionEvent.ACTION_UP) {
						bTouchRet = super.onTouchEvent(evt);
					}
				}
			}
		}
		return bTouchRet;
	}
	
	public void setIsScrolling(boolean bIsScrolling)
	{
		m_bIsScrolling = bIsScrolling;
	}
	
	// 컨텍스트 메뉴에는 어떠한 항목도 나타나지 않도록 함
	@Override
	public void onCreateContextMenu(ContextMenu menu)
	{
	}
	
	@Override
	public boolean dispatchKeyEventPreIme(KeyEvent event)
	{
		// Back is seen here before the IME takes it. Clearing the keyboard flag stops drawCursor
		// from drawing the caret once the keyboard closes.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{			
			if(isShowSoftKey())
				setShowSoftKeyBoard(false);

		}
		
		return super.dispatchKeyEventPreIme(event);
	}
	
	/**
	 *  EditControl 전용 onKeyUp함수
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) 
	{
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 *  EditControl 전용 onKeyDown함수
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		boolean ctrl_key = false;
		// ctrl_key is true when the Ctrl meta bit is set in the event's meta state.
		if((event.getMetaState() & 0x1000) == KeyEvent.META_CTRL_ON)
		{
			ctrl_key = true;
		}		
		
		switch(keyCode)
		{
		case KeyEvent.KEYCODE_DPAD_LEFT:
			dismissPopup();
			// Left or up at offset 0 of a window that is not block 0 shifts to the previous block
			// and scrolls to keep the text in place.
			if(getSelectBegin() == 0 && getCurBlock() > 0)
			{
				loadPreBlock(true, true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			// Up with Ctrl, or a long press from device id 0, moves focus to the action bar and
			// consumes the key.
			boolean bDeviceID = event.getDeviceId() == 0 && event.isLongPress();
			
			if(ctrl_key || bDeviceID)
			{
				getActParent().setActionbarFocus(true);
				return true;
			}
			dismissPopup();
			if(getSelectBegin() == 0 && getCurBlock() > 0)
			{
				loadPreBlock(true, true);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			dismissPopup();
			// Right or down at the very end of the text shifts forward, unless the current block
			// is the last one.
			if(getSelectBegin() == length() && getCurBlock() != getBlockCount() - 1)
			{
				loadNextBlock(true, true);
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			if (!CMModelDefine.S.CURRNT_VENDOR().equals("FT03")) {
				getActParent().setActionbarFocus(true);
				getActParent().getMenuBtn().callOnClick();
			}
			break;
		case KeyEvent.KEYCODE_TAB:
			// Tab is consumed here and false is returned without calling the base class, so only
			// the tab character from onTabKeyDown is inserted.
			onTabKeyDown();
			return false;
		case KeyEvent.KEYCODE_ALT_LEFT:
		case KeyEvent.KEYCODE_ALT_RIGHT:
			getActParent().setActionbarFocus(true);
			return false;
		case KeyEvent.KEYCODE_DEL:
			// Delete ends any composition so the next change goes through the normal insert/delete
			// path in changedText.
			if(m_bComposedText)
				m_bComposedText = false;
			if(m_bNonFirstCompose)
				m_bNonFirstCompose = false;
			if(isToastpopupShowing() || isMorepopupShowing()) {
				dismissPopup();
			}
			break;
		// Paste goes through the extended clipboard when it is active, otherwise through a
		// PasteProgress worker.
		case 221: //paste key
			if(m_clipboardService == 1) {
				m_secClipboard.doPaste();
			}
			else{
				new PasteProgress().start();
			}
			return false;
		}
		
		return super.onKeyDown(keyCode, event);
	}
	
	public void setSelectionChanged(boolean bSelectionchanged) {
		m_bSelectionchanged = bSelectionchanged;
	}
	public boolean isSelectionChanged() {
		return m_bSelectionchanged;
	}
	/**
	 * Only repaints and marks the selection as changed; onTouchEvent reads that mark on lift to
	 * decide whether to show the popup.
	 */
	@Override
	protected void onSelectionChanged(int selStart, int selEnd)
	{
		invalidate();
		setSelectionChanged(true);
	}
	
	@Override
	protected  void onDraw(Canvas canvas)
	{
		// Focus is pulled back on every draw except in show modes 2 and 3.
		if(!hasFocus() && getShowMode() != 2 && getShowMode() != 3)
		{
			requestFocus();
		}
		
		// In reverse-mark mode the selection is painted before the text so the text draws over it;
		// otherwise it is painted over the text further down.
		if(CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection(canvas);
		
		super.onDraw(canvas);
		
		if(m_ActParent instanceof TextEditorActivity){
			// A draw after scrollByThumb stops any fling once and re-enables this path.
			if (m_bEnableDrawScroll == false)
			{
				stopFling();
				m_bEnableDrawScroll = true;
			}
			else if(!m_Scroller.isFinished())
			{
				// A block shift resets the scroller mid-fling, so the fling restarts with the
				// velocity left. va = (duration - elapsed) × velocity / duration. Example:
				// duration 1000 ms, 400 ms elapsed and velocity -3000 give 600 × -3000 / 1000 =
				// -1800. flickProcess does nothing for speeds under 1000.
				if((m_bPreBlockLoad == true || m_bNextBlockLoad == true) && m_bFling == true)
				{	// Buffer의 이전 Block 이나 다음 Block 이 Flicking 으로 이동되면서
				 	// Fling 이동이 Reset 됨 : 남아 있는 거리 계산하여 다시 Flicking 한다
					int va = (m_Scroller.getDuration() - m_Scroller.timePassed()) * m_nVelocityY / m_Scroller.getDuration();
					
					m_Scroller.startScroll(0, m_nScrollY, 0, 0);
					flickProcess(va);
				}

				// While the scroller is still ahead of m_nScrollY in the fling direction,
				// onScrollChanged is called by hand so changeBlock sees the movement and can shift
				// blocks.
				if ((m_nVelocityY < 0 && m_Scroller.getCurrY() - m_nScrollY < 0) 
						|| (m_nVelocityY > 0 && m_Scroller.getCurrY() - m_nScrollY > 0))
				{
					onScrollChanged(0, m_Scroller.getCurrY(), 0, m_nScrollY);
				}
			}
		}else{
			m_bFling = false;
		}
		
		// View modes 1 and 2 turn off the cursor and keyboard flags before the overlays below are
		// drawn.
		if (((TextEditorActivity) m_ActParent).getViewMode() == 1
				|| ((TextEditorActivity) m_ActParent).getViewMode() == 2) {
			m_bShowCursor = false;
			m_bShowSoftKeyboard = false;
		}
		
		if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
			drawSelection(canvas);
		
		// Handles are drawn outside modes 2 and 3, the caret only in mode 1, and the TTS underline
		// only in mode 4.
		if(getShowMode() != 2 && getShowMode() != 3)
			drawSelectBound(canvas);
			
		if(getShowMode() == 1)
			drawCursor(canvas);
		
		if(getShowMode() == 4)
			drawTTSSelection(canvas);
	}
	
	/**
	 * Collapses the selection to its end and hides cursor and popups, so no selection chrome is
	 * drawn while the document closes.
	 */
	public void prepareDocumentClose()
	{
		m_bShowCursor = false;
		dismissPopup();
		setSelection(getSelectEnd());
		setCursorVisible(false);
		invalidate();
	}

	public boolean getCursorStatus()
	{
		return m_bShowCursor;
	}
	
	public Rect getSelectboundRect(boolean bStartPos)
	{
		return getSelectBoundRect(bStartPos);
	}
	
	/**
	 * 선택 영역의 상/하단 영역에 대한 Rect를 얻음.
	 * @param bStartPos 선택 영역의 시작 위치에 대한 Rect를 구할지 끝 위치에 대한 Rect를 구할지 정함.
	 * @return 선택 영역의 상/하단 영역에 대한 Rect
	 */
	private Rect getSelectBoundRect(boolean bStartPos) 
	{
		// Returns an empty Rect when there is no layout yet.
		Rect rectRet = new Rect();
		if(getLayout() == null)
			return rectRet;
		int nSelect = 0;
		if (bStartPos) 
			nSelect = getSelectBegin();
		else
			nSelect = getSelectEnd();
		
		rectRet.top = getLineTopForOffset(nSelect, true);
		rectRet.bottom = getLineBottomForOffset(nSelect, true);
		
		rectRet.left = (int)getLayout().getPrimaryHorizontal(nSelect);
		rectRet.right = rectRet.left;
		
		if (bStartPos)
			rectRet.top -= 15;
		else
			rectRet.bottom += 15;
		
		int paddingLeft = getTotalPaddingLeft();
		
		rectRet.offset(paddingLeft, 0);
		
		// A start on the first line has no room above, so the box moves down 15 px to match the
		// flipped handle drawn below. An end on the last line of a scrolled, multi-line text moves
		// up 15 px to match the handle flipped above.
		if (bStartPos)
		{
			if (getLayout().getLineForOffset(getSelectBegin()) == 0)
			{
				rectRet.top += 15;
				rectRet.bottom += 15;
			}
		}
		else
		{
			Rect rect = new Rect();
			getDrawingRect(rect);
			if(getLayout().getLineForOffset(getSelectEnd()) == (getLineCount() - 1) && getLineCount() != 1 && rect.top != 0)
			{
				rectRet.top -= 15;
				rectRet.bottom -= 15;
			}
		}
		return rectRet;
	}

	/**
	 * 선택 영역의 상/하단 영역을 그리는 함수
	 * @param canvas
	 */
	private void drawSelectBound(Canvas canvas) 
	{
		// Nothing is drawn for an empty selection; drawCursor handles that case.
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		if ((nSelEnd - nSelStart) > 0) 
		{
			canvas.save();

			Rect rectStart = getSelectBoundRect(true);
			Rect rectEnd = getSelectBoundRect(false);
			
			// The four handle bitmaps are decoded on every draw and recycled at the end of it.
			Bitmap cursorLeftNormal = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_top_normal);
			Bitmap cursorLeftPressed = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_top_pressed);
			Bitmap cursorRightNormal = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_bottom_normal);
			Bitmap cursorRightPressed = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_bottom_pressed);
			
			// Normal images are used when neither handle is being dragged and pressed images while
			// either one is. Each handle is flipped with makeReverseBitmap in the same edge cases
			// as getSelectBoundRect.
			if (!m_bSelStartDown && !m_bSelEndDown) {
				if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
					canvas.drawBitmap(makeReverseBitmap(cursorLeftNormal),
							rectStart.left - cursorLeftNormal.getWidth() + 2, rectStart.bottom - 15,
							null);
				} else {
					canvas.drawBitmap(cursorLeftNormal, rectStart.left - cursorLeftNormal.getWidth() + 2,
							rectStart.top - cursorLeftNormal.getHeight() + 15, null);
				}
				Rect rect = new Rect();
				getDrawingRect(rect);
				if (getLayout().getLineForOffset(getSelectEnd()) == (getLineCount() - 1)
						&& getLineCount() != 1 && rect.top != 0) {
					canvas.drawBitmap(makeReverseBitmap(cursorRightNormal), rectEnd.left - 2,
							rectEnd.top - cursorRightNormal.getHeight() + 15, null);
				} else {
					canvas.drawBitmap(cursorRightNormal, rectEnd.left - 2, rectEnd.bottom - 15, null);
				}
			} else {
				if (getLayout().getLineForOffset(getSelectBegin()) == 0) {
					canvas.drawBitmap(makeReverseBitmap(cursorLeftPressed), rectStart.left
							- cursorLeftPressed.getWidth() + 2, rectStart.bottom - 15, null);
				} else {
					canvas.drawBitmap(cursorLeftPressed, rectStart.left - cursorLeftPressed.getWidth()
							+ 2, rectStart.top - cursorLeftPressed.getHeight() + 15, null);
				}
				Rect rect = new Rect();
				getDrawingRect(rect);
				if (getLayout().getLineForOffset(getSelectEnd()) == (getLineCount() - 1)
						&& getLineCount() != 1 && rect.top != 0) {
					canvas.drawBitmap(makeReverseBitmap(cursorRightPressed), rectEnd.left - 2,
							rectEnd.top - cursorRightPressed.getHeight() + 15, null);
				} else {
					canvas.drawBitmap(cursorRightPressed, rectEnd.left - 2, rectEnd.bottom - 15, null);
				}
			}
			// recycle bitmap
			cursorLeftNormal.recycle();
			cursorLeftPressed.recycle();
			cursorRightNormal.recycle();
			cursorRightPressed.recycle();
			canvas.restore();
		}
	}

	/**
	 * 선택이 되었을 때 선택 영역을 표시하는 함수
	 * @param canvas
	 */
	private void drawSelection(Canvas canvas) 
	{
		// Paints selection rows with colours chosen by the reverse-mark setting. A one-line
		// selection is a single rectangle. Otherwise the first row runs from the start x to the
		// right edge, middle rows are full width, and the last row runs from the left padding to
		// the end x.
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		if ((nEnd - nStart) > 0) 
		{
			canvas.save();

			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();
			Paint paint = new Paint();
			if(!CMModelDefine.B.USE_TEXTMARK_REVERSE())
				paint.setColor(1305829640);
			else
				paint.setColor(-2186627);
			Rect rect = new Rect();
			if (nStartLine == nEndLine) 
			{
				rect.left  = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				rect.right = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				rect.top = getLayout().getLineTop(nStartLine) + paddingTop;
				rect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;
				canvas.drawRect(rect, paint);
			} 
			else 
			{
				for (int nLine = nStartLine; nLine <= nEndLine; nLine++) 
				{
					if (nLine == nStartLine) 
					{
						rect.left = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						rect.right = getWidth() - paddingLeft;
					} 
					else if (nLine == nEndLine) 
					{
						rect.left = paddingLeft;
						rect.right = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					} 
					else 
					{
						rect.left = paddingLeft;
						rect.right = getWidth() - paddingLeft;
					}
					rect.top = getLayout().getLineTop(nLine) + paddingTop;
					rect.bottom = getLayout().getLineBottom(nLine) + paddingTop;
					canvas.drawRect(rect, paint);
				}
			}
			// Records the rectangle last painted, which is the end line's, for the off-screen
			// check in onTouchEvent.
			m_drawSelectionTop = rect.top;
			m_drawSelectionBottom = rect.bottom;
			canvas.restore();
		}
	}
	
	/**
	 * 선택 영역이 비어있을 때 커서를 보여줌.
	 * @param canvas
	 */
	private void drawCursor(Canvas canvas) 
	{
		// bLastLine marks a caret on the last line of a scrolled multi-line text, where the handle
		// is flipped above the caret.
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		boolean bLastLine = false;
		Rect rect = new Rect();
		getDrawingRect(rect);
		
		if (nSelEnd - nSelStart == 0)
		{
			if ((getLayout().getLineForOffset(getSelectBegin()) == (getLineCount() - 1)
					&& getLineCount() != 1 && rect.top != 0))
			{
				bLastLine = true;
			}
			else
			{
				bLastLine = false;
			}
		}
		
		// The caret is drawn only for an empty selection while the keyboard flag and cursor flag
		// are both on.
		if ((nSelEnd - nSelStart) == 0 && isShowSoftKey() && m_bShowCursor) 
		{
			canvas.save();
			Rect rectCursor = getSelectBoundRect(false);
			// A 3×46 bitmap filled with one colour is stretched into the caret rectangle. The
			// rectangle is widened by 2 px on each side, so the zero-width caret box becomes 4 px
			// wide.
			Bitmap bmBar = Bitmap.createBitmap(3, 46, Bitmap.Config.RGB_565);
			Canvas tempCanvas = new Canvas(bmBar);
			tempCanvas.drawARGB(0xFF,0x59,0x98,0xCF);

			Bitmap cursorNormal = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_center_bottom_normal);
			Bitmap cursorPressed = BitmapFactory.decodeResource(getResources(),
					R.drawable.touch_txtselection_center_bottom_pressed);
			
			Rect rectBar = new Rect(0, 0, bmBar.getWidth(), bmBar.getHeight());
			rectCursor.right += 2;
			rectCursor.left -= 2;
			canvas.drawBitmap(bmBar, rectBar, rectCursor, null);
			bmBar.recycle();
			if (!m_bSelEndDown) 
			{
				if (bLastLine)
					canvas.drawBitmap(makeReverseBitmap(cursorNormal), rectCursor.left
							- cursorNormal.getWidth() / 2 + 2, rectCursor.top - cursorNormal.getHeight()
							+ 15, null);
				else
					canvas.drawBitmap(cursorNormal, rectCursor.left - cursorNormal.getWidth() / 2 + 2,
							rectCursor.bottom - 15, null);
			} 
			else 
			{
				if (bLastLine)
					canvas.drawBitmap(makeReverseBitmap(cursorPressed), rectCursor.left
							- cursorPressed.getWidth() / 2 + 2, rectCursor.top - cursorPressed.getHeight()
							+ 15, null);
				else
					canvas.drawBitmap(cursorPressed, rectCursor.left - cursorPressed.getWidth() / 2 + 2,
							rectCursor.bottom - 15, null);
			}
			// recycle bitmap
			cursorNormal.recycle();
			cursorPressed.recycle();
			canvas.restore();
		}
	}
	
	/**
	 *   TTS를 사용할때 선택된 영역을 변경하여 그려줌. 
	 */
	private void drawTTSSelection(Canvas canvas)
	{
		// Underlines the TTS range line by line, using the same per-row x rules as drawSelection,
		// then scrolls so the underline stays visible.
		int nStart = getTTSSelectStart();
		int nEnd = getTTSSelectEnd();
		if ((nEnd - nStart) > 0) 
		{
			canvas.save();
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
			
			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();
			int nSX = 0;
			int nEX = 0;
			Rect rect = new Rect();
			Paint paint = new Paint();
			paint.setColor(0xFFDE0000);
			paint.setStrokeWidth(2.0f);
			int nY = 0;
			
			int nLineCnt = 0;
			if (nStartLine != nEndLine) 
			{

				for (int nLine = nStartLine; nLine <= nEndLine; nLine++) 
				{
					if (nLine == nStartLine) 
					{
						nSX  = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						nEX = getWidth() - paddingLeft;
					} 
					else if (nLine == nEndLine) 
					{
						nSX = paddingLeft;
						nEX = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					} 
					else 
					{
						nSX = paddingLeft;
						nEX = getWidth() - paddingLeft;
					}
					
					nY = getLayout().getLineBottom(nLine) + paddingTop;
					canvas.drawLine(nSX, nY, nEX, nY, paint);
					nLineCnt ++;
				}
				// 선택된 TTS 위치가 화면 밖이면 화면 안으로 스크롤한다.
				getDrawingRect(rect);
				// For a multi-line range, nY is the bottom of the last row and nLineCnt is the
				// number of rows. The view scrolls up to the first row when it is above the view,
				// or down so the last row sits at the bottom.
				if (rect.top > nY - (getLineHeight() * nLineCnt))
					scrollTo(0, nY - (getLineHeight() * nLineCnt));
				else if(nY>rect.bottom)
				{
					scrollTo(0, (nY-(rect.height()-getLineHeight() * nLineCnt))); 
				}
			} 
			else 
			{
				nSX = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				nEX = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				nY = getLayout().getLineBottom(nStartLine) + paddingTop;
				// 선택된 TTS 위치가 화면 밖이면 화면 안으로 스크롤한다.
				getDrawingRect(rect);
				// Single line example: nY 1000, line height 40, visible 0..800. The row is not
				// above the view, but 1000 > 800, so the view scrolls to 1000 - 800 + 4 = 204. The
				// line is drawn at 800 - 4 = 796 using the rectangle taken before the scroll.
				if (rect.top > nY-getLineHeight())
					scrollTo(0, nY-getLineHeight());
				else if(nY>rect.bottom)
				{
					scrollTo(0, (nY - rect.height())+(int) paint.getStrokeWidth()*2);
					nY = rect.bottom - (int) paint.getStrokeWidth()*2;
				}	
				canvas.drawLine(nSX, nY, nEX, nY, paint);
			}

			canvas.restore();
		}
	}

	/**
	 * 비트맵을 상하로 뒤집는 함수
	 * @param src
	 */
	private Bitmap makeReverseBitmap(Bitmap src) 
	{
		// A scale of (1, -1) mirrors the bitmap top to bottom; createBitmap returns a new bitmap
		// and leaves src unchanged.
		Matrix mat = new Matrix();
		mat.postScale(1, -1);
		Bitmap srcReverse = Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(),
				mat, false);
		return srcReverse;
	}
	
	@Override
	public boolean onPreDraw()
	{
		boolean bRet = false;
		// When the selection is at least as tall as the visible area, true is returned without
		// running the base class's pre-draw handling.
		if(isSelectionOverBound()) 
			bRet = true;
		else 
			bRet = super.onPreDraw();
		
		return bRet;
	}
	
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) 
	{	
		// The first callback after m_bEnableScroll was cleared only re-arms it, so programmatic
		// scrolls do not move blocks or touch the activity.
		if(!m_bEnableScroll)
		{
			m_bEnableScroll = true;
		}
		else
		{
			m_nScrollY = t;
			// The scroll delta drives block shifting. While a load is in progress the activity's
			// title, scroll bar, action bar and thumb timer are left alone.
			changeBlock(t-oldt);
			if(m_ActParent instanceof TextEditorActivity)
			{
				if (getLoadingProgress() == false)
				{
					((TextEditorActivity)m_ActParent).setTitleText();
					((TextEditorActivity)m_ActParent).adjustEditScroll(m_nScrollY);
					if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) { 
						((TextEditorActivity)m_ActParent).actionBarVisible(false);
					}
					if(((TextEditorActivity)m_ActParent).getShowMode() != 4) {
						((TextEditorActivity)m_ActParent).setScrollThumbTimer();
					}
				}
			}
		}
	}
	
	/**
	 * Example for block 2 of 5: if block 1 has 3000 chars and block 2 has 2800, the start is 3000
	 * and the end 5800. On block 0 the start is 0. On the last block the end is the widget length.
	 * A negative count from the buffer manager is replaced by 3000.
	 */
	private void setCurBlockBound() 
	{
		if (m_nCurBlock != 0) 
		{
			m_nBlockStartOffset = m_BufferManager.getBlockCharCount(m_nCurBlock - 1);
			
			if ( m_nBlockStartOffset < 0 )
				m_nBlockStartOffset = 3000;
			
			if (m_nCurBlock != m_BufferManager.getBlockCount() - 1) 
			{
				if(m_BufferManager.getBlockCharCount(m_nCurBlock) < 0)
					m_nBlockEndOffset = m_nBlockStartOffset + 3000;
				else 
					m_nBlockEndOffset = m_nBlockStartOffset + m_BufferManager.getBlockCharCount(m_nCurBlock);
			}
			else 
			{
				m_nBlockEndOffset = length();
			}
		} 
		else 
		{
			m_nBlockStartOffset = 0;
			if (m_nCurBlock != m_BufferManager.getBlockCount() - 1) 
			{
				m_nBlockEndOffset = m_BufferManager.getBlockCharCount(m_nCurBlock);
				if ( m_nBlockEndOffset < 0 )
					m_nBlockEndOffset = 3000;
			} 
			else 
			{
				m_nBlockEndOffset = length();
			}
		}
	}

	/**
	 * Shifts blocks when the visible area passes the edge of the current block. A delta over 5 px
	 * with the view bottom below the block's last line loads the next block. Under -5 px with the
	 * view top above the block's first line it loads the previous one. Each direction is blocked
	 * right after a shift the other way.
	 */
	public void changeBlock(int nScroll) 
	{
		Rect r = new Rect();
		getDrawingRect(r);
		
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		int nBlockBottom = getLineBottomForOffset(m_nBlockEndOffset, true);
		
		// Block Up - Scroll Down
		if (nScroll > 5 && r.bottom > nBlockBottom && m_nCurBlock < (m_BufferManager.getBlockCount() - 1) && !m_bPreBlockLoad) 
		{
			// When the buffer has changed, a worker reloads the buffer instead, unless a load is
			// already running. The shift itself then waits for a later scroll.
			if(getBufferChanged())
			{
				if(!getLoadingProgress())
					new LoadBufferProgress().start();
			}
			else
			{
				loadNextBlock(true, true);
			}			
		} 
		// Block Down - Scroll Up
		else if (nScroll < -5 && r.top < nBlockTop && m_nCurBlock >= 0 && !m_bNextBlockLoad) 
		{
			if(getBufferChanged())
			{
				if(!getLoadingProgress())
					new LoadBufferProgress().start();
			}
			else
			{
				loadPreBlock(true, true);
			}
		} 
		else 
		{
			// Any scroll that triggers no shift clears both direction guards.
			m_bNextBlockLoad = false;
			m_bPreBlockLoad = false;
		}
	}

	public void setChanged(boolean bChanged) 
	{
		// A call is ignored while the document is unchanged, empty and has no undo history, so an
		// empty new document stays clean. Otherwise the flag is set and show mode switches to 1,
		// unless the mode is 2, 3 or 4.
		if(m_bChanged || this.getText().length() != 0 || hasAnyUndoRedo())
		{
			m_bChanged = bChanged;
			
			if(m_ActParent instanceof TextEditorActivity && 
					((TextEditorActivity)m_ActParent).getShowMode() != 2 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 3 &&
					((TextEditorActivity)m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
	}
	
	// 문서가 변경되었는지 체크하는 함수.
	public boolean hasAnyUndoRedo() {
		boolean result = false;
		if(m_UndoRedoMgr.hasMoreRedo() || m_UndoRedoMgr.hasMoreUndo())
			result = true;
		
		return result;
	}
	
	public boolean isChanged() 
	{
		return m_bChanged;
	}

	public void setReadInfo(String strFilePath, String strEncoding) 
	{
		int caret = 0;
		int nCurBlock = 0;
		String strCharset = strEncoding;
		
		// get caret & current block
		SharedPreferences sharPref = getActParent().getSharedPreferences("textinfo", 0);
		// The "textinfo" preference stores "caret|block" under the file path. Example: "120|4"
		// gives caret 120 and block 4. If the caret token is not a number the caret is 0 and the
		// block is left as it was. If only the block token is bad, the caret is reset to 0 after
		// being read.
		String temp = sharPref.getString(strFilePath, "notexist");
		StringTokenizer st = new StringTokenizer(temp, "|");
		if (!temp.equals("notexist")) 
		{
			try 
			{
				caret = Integer.parseInt(st.nextToken());
				nCurBlock = Integer.parseInt(st.nextToken());
				m_nCurBlock = nCurBlock;
			} 
			catch (NumberFormatException e) 
			{
				caret = 0;
			}
		}
		
		// Files the activity reports as ASC are always read as UTF-8, whatever encoding was passed
		// in.
		if(((TextEditorActivity)m_ActParent).isASCFile())
			strCharset = "UTF-8";
		m_BufferManager.setLoadingEncoding(strCharset);
		OpenProgress openProgress = new OpenProgress(caret, strFilePath);
		openProgress.start();
	}
	
	/**
	 * 지정한 인코딩으로 파일을 다시 연다.
	 * */
	public void directReload(String mFilePath, int mCharSetIdx){
		// Maps the chosen index onto the ICU-detectable charsets that this runtime supports.
		// Indexes 0 and 1 both select the first one, and n > 1 selects entry n-1. Example: 3 picks
		// index 2. The file is then reopened from caret 0.
		String strCharset = null;
        if (mCharSetIdx != 0)
            mCharSetIdx--;

        String[] encodingItems = CharsetDetector.getAllDetectableCharsets();//전체 인코딩 배열 리턴
        ArrayList<String> availableCharsetList = new ArrayList<String>();
     
    	for (int i = 0; i < encodingItems.length; ++i) {
            if( Charset.isSupported(encodingItems[i])) {
                availableCharsetList.add(encodingItems[i]);
            }
        }
    	strCharset = availableCharsetList.get(mCharSetIdx);
		
		m_BufferManager.setLoadingEncoding(strCharset);
		OpenProgress openProgress = new OpenProgress(0,mFilePath);
		openProgress.start();
	}

	public int getCurrentTopCaret() 
	{
		// When the view is scrolled, the result is the start of the line just below the one at the
		// top edge. At the top it is offset 0. If there is no layout the NullPointerException is
		// caught and -1 is returned.
		int caret = -1;
		try 
		{
			int nLine = 0;
			int paddingTop = getTotalPaddingTop();
			Rect r = new Rect();
			getDrawingRect(r);
			if (r.top != 0) 
			{
				nLine = getLayout().getLineForVertical(r.top + paddingTop);
				nLine += 1;
			}
			caret = getLayout().getLineStart(nLine);
		} 
		catch (NullPointerException e) 
		{
		}
		return caret;
	}

	// 저장된 문서 정보를 지우고 현재 display position을 저장한다.
	public void saveTextInfo(String strFilePath) 
	{
		// The old "caret|block" entry for this path is removed before the activity records the
		// current position.
		SharedPreferences sP = getActParent().getSharedPreferences("textinfo",
				Context.MODE_APPEND);
		SharedPreferences.Editor edit = sP.edit();

		if (!sP.getString(strFilePath, "notexist").equals("notexist")) 
		{
			edit.remove(strFilePath);
			edit.commit();
		}

		((TextEditorActivity)m_ActParent).setLastDisplayPosition();
	}
	
	/**
	 * 문서 닫히기 전에 임시 파일로 저장함.
	 * @param strFileName
	 * @param bSave
	 * @param bDeleteBuf
	 * @param bTempFile
	 * @return false when the file could not be written
	 */
	public boolean saveProcess(String strFileName, boolean bSave, boolean bDeleteBuf, boolean bTempFile)
	{
		
		// The temp-save flag is set only around the save call. Undo history and composing state
		// are cleared only for a real save that was written.
		if(bTempFile)
			m_BufferManager.setIsTempSave(true);
		
		boolean bSaved = m_BufferManager.processSave(strFileName, bSave, bDeleteBuf);
		
		if(bTempFile)
			m_BufferManager.setIsTempSave(false);
		
		if(!bTempFile && bSaved)
		{
			m_UndoRedoMgr.clearCommand();
			m_bComposedText = false;
			m_bNonFirstCompose = false;
		}
		return bSaved;
	}
	
	public int getCurBlock() 
	{
		return m_nCurBlock;
	}

	/**
	 * Bounds must be recomputed every time the block index changes, because all offset translation
	 * depends on them.
	 */
	public void setCurBlock(int nCurBlock) {
		m_nCurBlock = nCurBlock;
		setCurBlockBound();
	}

	
	public int getBlockCount() 
	{
		return m_BufferManager.getBlockCount();
	}

	/** 
	 * 지정한 block과 앞뒤 block을 불러온다.
	 * bShowTitle 이 true면 상단의 타이틀을 교체한다.
	 */
	public void loadBlock(int nBlock, boolean bShowTitle) 
	{		
		// An out-of-range block falls back to 0. A neighbouring block uses the cheaper one-step
		// shift; any other block rebuilds the whole window from the buffer.
		if (nBlock < 0 || nBlock >= m_BufferManager.getBlockCount())
			nBlock = 0;
		
		if (nBlock == (m_nCurBlock + 1)) 
		{
			loadNextBlock(bShowTitle, false);
			setSelection(0);
		} 
		else if (nBlock == (m_nCurBlock - 1)) 
		{
			loadPreBlock(bShowTitle, false);
			setSelection(0);
		} 
		else 
		{	
			// The programmatic setText and neighbour inserts below must not be written back into
			// the buffer or treated as user scrolls.
			m_bEnableInsert = false;
		
			setText(m_BufferManager.getBlockText(nBlock));
			
			setSelection(0);
			
			addBoundBlockText(nBlock);
			setCurBlock(nBlock);
			
			// Both guards are set so the scroll caused by the new text cannot shift blocks again
			// right away.
			m_bNextBlockLoad = true;
			m_bPreBlockLoad = true;
			
			if(m_ActParent instanceof TextEditorActivity && bShowTitle)
			{
				((TextEditorActivity)m_ActParent).setTitleText();
				if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
						&& ((TextEditorActivity)m_ActParent).getShowMode() != 2 
						&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
						&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
					((TextEditorActivity)m_ActParent).setShowMode(1);
			}
		}
	}

	/**
	 * 다음 버퍼로 이동
	 * */
	public void loadNextBlock(boolean bShowTitle, boolean bScroll) {
		
		// A live selection is lost by the shift, so the user is told with a toast.
		if(getSelectEnd() - getSelectBegin() != 0)
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();
		
		m_bEnableInsert = false;
		
		int nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
		// nScrollY is the scroll position measured from the top of the current block. After the
		// shift that block is the first one in the widget, so scrolling to nScrollY keeps the same
		// text on screen. Example: block top 4000 and scroll 4300 give 300.
		int nScrollY = getScrollY() - nBlockTop;
		// Old block에서 TTS 위치
		int nSelection = 0;
		int nTTSOffset = m_nTTSEnd - m_nBlockEndOffset;
		// A caret already past the old end offset, inside the old next block, keeps its distance
		// into that block. Otherwise it moves to the start of the new current block. Example: end
		// 5800 and caret 5900 give 100 plus the new start offset.
		if(getSelectBegin() > m_nBlockEndOffset)
			nSelection = getSelectBegin() - m_nBlockEndOffset;
		addBoundNextBlockText(m_nCurBlock + 1);
		setCurBlock(m_nCurBlock + 1);
		
		nSelection += m_nBlockStartOffset;
		
		try
		{
			setSelection(nSelection);
		}
		catch(IndexOutOfBoundsException e)
		{
			setSelection(0);
		}
				
		m_bEnableScroll = false;
		// In TTS mode the reading position follows the shift, carrying over how far the TTS end
		// had run past the old block end.
		if(getShowMode() == 4)
		{			
			nSelection = getSelectBegin();
			if (nTTSOffset > 0)
				nSelection += nTTSOffset;
			((TextEditorActivity) m_ActParent).getTTSManager().setTTSStartPos(nSelection);
			setTTSSelection(nSelection, nSelection);
		}
		if(bScroll){
			scrollTo(0 , nScrollY);
			m_nScrollY = nScrollY;
		}
		m_bNextBlockLoad = true;
		if(m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			((TextEditorActivity)m_ActParent).setTitleText();
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 2
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
		m_bEnableScroll = false;
	}

	/**
	 * 이전 버퍼로 이동
	 * */
	public void loadPreBlock(boolean bShowTitle, boolean bScroll) {
		
		if(getSelectEnd() - getSelectBegin() != 0)
			Toast.makeText(getContext(), R.string.te_changeblockselectedrange, Toast.LENGTH_LONG).show();
		
		// m_bFling makes bringPointIntoView a no-op while the window text is swapped, so the caret
		// does not pull the view.
		m_bFling = true;
		m_bEnableInsert = false;
		int nBlockTop = 0;
		int nScrollY = getScrollY();
		
		// Caret distance from the old block start, which is added back onto the new start offset.
		// A result past the text leaves the selection unchanged, and a negative one becomes 0.
		int nSelection = getSelectEnd() - m_nBlockStartOffset;

		addBoundPreBlockText(m_nCurBlock - 1);
		
		setCurBlock(m_nCurBlock - 1);
		
		nSelection += m_nBlockStartOffset;
		
		if(nSelection < length())
		{
			if(nSelection < 0)
				nSelection = 0;
			
			setSelection(nSelection);
		}
		
		m_bEnableScroll = false;
		
		// The inserted previous block pushes the text down, so the top of the new current block is
		// added to the scroll position to keep the view on the same text.
		if(bScroll){
			nBlockTop = getLineTopForOffset(m_nBlockStartOffset, true);
			scrollTo(0 ,m_nScrollY + nBlockTop);
			m_nScrollY = nScrollY + nBlockTop;
		}
		m_bPreBlockLoad = true;
		
		
		if(m_ActParent instanceof TextEditorActivity && bShowTitle)
		{
			((TextEditorActivity)m_ActParent).setTitleText();
			if(getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 2 
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 3
					&& ((TextEditorActivity)m_ActParent).getShowMode() != 4)
				((TextEditorActivity)m_ActParent).setShowMode(1);
		}
		m_bEnableScroll = false;
		
		m_bFling = true;
	}

	/**
	 * replaceText, insertText, deleteText 호출
	 * @param s
	 * @param start
	 * @param before
	 * @param count
	 */
	public void changedText(CharSequence s, int start, int before, int count) 
	{	
		if(m_secClipboard != null) {
			m_secClipboard.dismissUIPanel();	//삼성 clipboard
		}
		// An edit made while m_bEnableInsert is false is not mirrored; it only re-enables
		// mirroring. While a worker load runs, changes are ignored completely.
		if(m_bEnableInsert)
		{
			if(!getLoadingProgress())
			{
				setChanged(true);
				setCurBlock(m_nCurBlock);
				
				// After the first change of a composition, every later composing change is stored
				// as a replacement by processComposingText.
				if(m_bComposedText && m_bNonFirstCompose)
				{
					processComposingText(s, start, before, count);
				}
				else
				{
					// count == before 이면 replaceText를 가리키는 것이다
					// count > before 이면 insertText를 가리키는 것이다
					// count < before 이면 deleteText를 가리키는 것이다
					
					if (count == before) 
					{
						String strInsert = getText().toString().substring(start, start + count);
						replaceBuffer(m_nCurBlock, start, start + before, strInsert);
						
					} 
					else if (count > before) 
					{
						// Once the buffered changes plus this insert reach 3000 chars, the buffer
						// is reloaded on a worker and the insert is applied after it. Example:
						// 2990 pending plus 20 new makes 3010, so a worker is used.
						if (m_BufferManager.getBufferChangedLen() + (count - before) >= 3000) {
							ChangeBufferProgress changeBufferProgress = new ChangeBufferProgress(true, s, start,before,count);
							changeBufferProgress.start();
						} else {
							insertText(s, start, before, count);
						}
					} 
					else 
					{
						if (m_BufferManager.getBufferChangedLen() + (before - count) >= 3000) {
							ChangeBufferProgress changeBufferProgress = new ChangeBufferProgress(false, s,start, before, count);
							changeBufferProgress.start();
						} else {
							deleteText(s, start, before, count);
						}
					}
					
					if(m_bComposedText && !m_bNonFirstCompose)
						m_bNonFirstCompose = true;
				}
			}
		} 
		else 
		{
			m_bEnableInsert = true;
		}
	}

	/**
	 * When an insert also replaced text (before > 0), the buffer's copy of the replaced span is
	 * brought in line with the widget before the new part is inserted.
	 */
	private void checkBeforeDiff(CharSequence s, int start, int before)
	{
		CharSequence strBefore = s.subSequence(start, start + before);
		
		String strBufBefore = getSubBufferText(m_nCurBlock, start, start + before);
		
		if (strBufBefore.compareTo(strBefore.toString()) != 0)
		{
			replaceBuffer(m_nCurBlock, start, start
					+ before, strBefore.toString());
		}
	}
	
	public void insertText(CharSequence s, int start, int before, int count) 
	{
		checkBeforeDiff(s, start, before);
		
		// Only the part past the replaced span is new. Example: start 10, before 2, count 5:
		// characters 10–11 are checked by checkBeforeDiff, and 3 characters are inserted at 12.
		CharSequence strInsert = s.subSequence(start + before, start + count);
		
		insertBuffer(m_nCurBlock, start + before, count - before, strInsert.toString());

		// When the widget grows past 3000 characters beyond the block start, a caret beyond that
		// point shifts forward. Otherwise, if the text is more than 6000 past the block end, the
		// window is rebuilt around the same block and the caret is restored.
		if (getText().length() > (m_nBlockStartOffset + 3000) ) {
			if(getSelectBegin() > (m_nBlockStartOffset + 3000-1)) {
				loadNextBlock(false, true);
			} else if (length() > (m_nBlockEndOffset + (2*3000) ) ) {
				int nSelection = getSelectBegin();
				loadBlock(m_nCurBlock, false);
				setSelection(nSelection);
			}
		}
	}

	public void deleteText(CharSequence s, int start, int before, int count) 
	{
		// Delete된 값을 불러온다.
		String strRemove = getSubBufferText(m_nCurBlock, start + count, start
				+ before);
		deleteBuffer(m_nCurBlock, start + count, start + before, strRemove);

		// A caret that moved before the block start shifts back one block. If the text has shrunk
		// below the block end, the window is rebuilt.
		if (getSelectBegin() < m_nBlockStartOffset) {
			loadPreBlock(false, true);
		}
		else if (length() < m_nBlockEndOffset) 
		{
			int nSelection = getSelectBegin();
			loadBlock(m_nCurBlock, false);
			setSelection(nSelection);
		}
	}

	/**
	 * 폰트 크기 설정하기 (pt 단위)
	 * @param nFontSize
	 */
	public void setFontSize(int nFontSize) {
		m_bNowChangeFontsize = true;
		// The unit is points. The flag is cleared on the handler's next pass, after the current
		// event.
		setTextSize(TypedValue.COMPLEX_UNIT_PT, nFontSize);
		m_handler.post(new Runnable(){
			@Override
			public void run() {
				m_bNowChangeFontsize = false;
			}});
	}
	
	/**
	 * Multiplies before dividing to keep integer precision. Example: 100 × 3 / 2 = 150, while 100
	 * × (3 / 2) would give 100.
	 */
	private int multiDivide(int twip, int resNscale, int twipdensity)
	{
		return twip * resNscale / twipdensity;
	}
	
	private ToastPopup.ToastPopupListener m_ToastPopupListener;
	private View toastPopupView;
	private Rect toastpopupRect;

	/** 폰트의 색상을 설정하는 부분
	 * @param textColor
	 */
	public void setFontColor(int textColor) {
		setTextColor(textColor);
	}
	
	/** 글의 테마(색상) 설정하는 부분
	 * @param nTheme 테마 아이디 값
	 */
	public void setBackgroundTheme(int nTheme) 
	{
		// An unknown theme id leaves the theme, background and colour as they were; the 25 px side
		// padding is set in every case.
		switch(nTheme) 
		{
		case 0:
			m_theme = 0;
			setBackgroundResource(R.drawable.text_theme_01);
			setFontColor(getResources().getColor(R.color.te_textcolor_yellow));
			break;
			
		case 1:
			m_theme = 1;
			setBackgroundResource(R.drawable.text_theme_02);
			setFontColor(getResources().getColor(R.color.te_textcolor_lightgray));
			break;
			
		case 2:
			m_theme = 2;
			setBackgroundResource(R.drawable.text_theme_03);
			setFontColor(getResources().getColor(R.color.te_textcolor_black));
			break;

		}
		setPadding(25, 0, 25, 0);
	}
	
	/**
	 * 글의 현재 테마(색상)를 읽는 함수
	 * @return 테마 아이디 값
	 */
	public int getBackgroundTheme()
	{
		return m_theme;
	}

	public int undo() 
	{
		// Undo takes the composition back to its first-change state; redo moves it forward again.
		if(m_bComposedText && m_bNonFirstCompose)
		{
			m_bNonFirstCompose = false;
		}
		return m_UndoRedoMgr.undo();
	}

	public int redo() 
	{
		if(m_bComposedText && !m_bNonFirstCompose)
			m_bNonFirstCompose = true;
		
		return m_UndoRedoMgr.redo();
	}

	public void undoRedoViewProcess(int nStartPos, int nPos)
	{
		// Clearing m_bFling lets the window bring the restored caret into view. nPos is a file
		// offset, split into block and in-block offset, and placed relative to the block's start
		// in the rebuilt window.
		m_bFling = false;
		int nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
		int nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		
		loadBlock(nBlock, false);
		setSelection(m_nBlockStartOffset + nOffset);
	}

	public boolean hasMoreUndo() 
	{
		return m_UndoRedoMgr.hasMoreUndo();
	}

	public boolean hasMoreRedo() 
	{
		return m_UndoRedoMgr.hasMoreRedo();
	}

	public void setToastPopupState(int nToastPopupState)
	{
		m_nToastPopupState = nToastPopupState;
	}
	
	public TextEditorActivity getActParent()
	{
		return (TextEditorActivity)m_ActParent;
	}
	/**
	 * toastpopup 타입설정하는 함수
	 * selection영역과 창의크기에 따른 토스트팝업 위치를 계산한다
	 */
	private int getToastPopupType(int[] pos)
	{
		// Fills pos with a screen position and returns a type code. 4 means centred over a very
		// tall selection. 0, 1 and 2 mean above the selection at the left edge, middle or right
		// edge. 5, 4 and 3 mean below at the left edge, middle or right edge. The popup is assumed
		// to be 85 px high, with width set by m_nToastPopupState.
		int nWidth =0;
		int nHeight = 85;
		int nPopupType;
		int [] location = new int[2];	//location[0] = nX좌표, location[1] = nY좌표,
		
		switch(m_nToastPopupState)
		{
			case 0:
				nWidth =356;
				break;
			case 1:
				nWidth =178;
				break;
		}
		getLocationOnScreen(location);//화면전체의 좌표를 로케이션에 리턴받는 함수
		Rect rectSelect = getSelectionRect();//선택영역의 left,rigth,top,bottom값을 리턴
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
		int nPosX =  rectSelect.left+rectSelect.width()/2;//선택영역의 중간좌표
		rectSelect.bottom -= rectVisible.top;
		rectSelect.top -= rectVisible.top;
		int margin = 221;
		// Centred only when the selection is taller than the view minus the popup and extends past
		// both the top and bottom of the visible area.
		if((getHeight()-nHeight) < rectSelect.height() && rectSelect.top < getScrollY() && rectSelect.bottom > getScrollY() + getHeight()){
			pos[0] = (getWidth()-nWidth)/2;
			pos[1] = getHeight()/2+location[1];
			nPopupType = 4;
		}
		else if((getHeight()-nHeight) < rectSelect.bottom+margin 
				&& getLayout().getLineForOffset(getSelectBegin()) != 0)
		{
			pos[0] = nPosX - nWidth/2;
			pos[1] = rectSelect.top-nHeight+location[1];
			
			if(nWidth/4 > nPosX){
				nPopupType = 0;
			}else if(getWidth()-nWidth/4 < nPosX){
				nPopupType = 2;
			}else{
				nPopupType = 1;
			}
		}
		else{
			pos[0] = nPosX - nWidth/2;
			pos[1] = rectSelect.bottom+location[1];
			if(nWidth/4 > nPosX){
				nPopupType = 5;
			}else if(getWidth()-nWidth/4 < nPosX){
				nPopupType = 3;
			}else{
				nPopupType = 4;
			}
		}
		
		return nPopupType;
	}

	public int getShowMode() {
		int nShow = ((TextEditorActivity)m_ActParent).getShowMode();
		return nShow;
	}

	/**
	 * 토스트팝업을 표시하는 부분
	 * @param pX
	 * @param pY
	 */
	public void showToastPopup(final float pX, final float pY){
		
		// With the keyboard already up outside mode 1 the popup appears at once. Otherwise it
		// waits 650 ms, for example while the keyboard opened just below is still coming up.
		int nDelay = 0;
		if(isShowSoftKey() && getShowMode() != 1){
			nDelay = 0;
		}else{
			nDelay = 650;
		}
		
		if(getShowMode() == 1)
			showSoftKeyboard();
		
		toastHandler.postDelayed(new Runnable(){
		@Override
		public void run() {
			
			// Any popup already open is closed first, so only one is showing; a new view and
			// ToastPopup are built for each showing.
			dismissPopup();

			LayoutInflater inflater = (LayoutInflater) m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			toastPopupView = inflater.inflate(R.layout.te_toastpopup,null);
			m_ToastPopup = new ToastPopup(EditCtrl.this);
			m_ToastPopup.setContentView(toastPopupView);
			m_ToastPopup.setListener(m_ToastPopupListener);
			
			int nDisplayType=((TextEditorActivity)m_ActParent).getDisplayType();
			int [] popupPos  = new int[2];
			m_popupType= getToastPopupType(popupPos);
			
			Rect rect = getSelectionRect();
			int editCtrlHeight = getMeasuredHeight();
			int selectionHeight = rect.bottom-rect.top;
			// For a selection at least as tall as the control, the popup's y is set to the
			// control's mid-height.
			if(selectionHeight >= editCtrlHeight){
				popupPos[1]=editCtrlHeight/2;
			}
			// Outside view modes 1 and 2 the position offsets depend on the popup state, its type,
			// the display type and whether the clipboard has text. Types 0 and 2 go 40 px up and
			// types 3 and 5 40 px down.
			if (((TextEditorActivity)m_ActParent).getViewMode() != 1
					&& ((TextEditorActivity)m_ActParent).getViewMode() != 2) {
				if(m_nToastPopupState == 1 && (m_popupType == 4 || m_popupType == 1)){
					if(m_popupType == 4){
						if(nDisplayType==1){
							m_ToastPopup.showToastPopup(0, popupPos[0]+16, popupPos[1]+40);
						}
						else{
							m_ToastPopup.showToastPopup(0, popupPos[0]+40, popupPos[1]+40);
						}
					}
					else if(nDisplayType==1){
						m_ToastPopup.showToastPopup(0, popupPos[0]+7, popupPos[1]-40);
					}
					else{
						m_ToastPopup.showToastPopup(0, popupPos[0]+36, popupPos[1]-40);
					}
				}
				else if(m_nToastPopupState == 0 && (m_popupType == 4 || m_popupType == 1)){
					if(m_popupType == 4){
						if(nDisplayType==1){
							if(m_bHasText){
								m_ToastPopup.showToastPopup(0, popupPos[0]-85, popupPos[1]+50);
							}
							else{
								m_ToastPopup.showToastPopup(0, popupPos[0]-19, popupPos[1]+50);
							}
						}
						else if(m_bHasText){
							m_ToastPopup.showToastPopup(0, popupPos[0]-30, popupPos[1]+50);
						}
						else{
							m_ToastPopup.showToastPopup(0, popupPos[0]+27, popupPos[1]+50);
						}
					}
					else if(nDisplayType==1){
						if(m_bHasText){
							m_ToastPopup.showToastPopup(0, popupPos[0]-159, popupPos[1]-50);
						}
						else{
							m_ToastPopup.showToastPopup(0, popupPos[0]-58, popupPos[1]-50);
						}
					}
					else if(m_bHasText){
						m_ToastPopup.showToastPopup(0, popupPos[0]-36, popupPos[1]-50);
					}
					else{
						m_ToastPopup.showToastPopup(0, popupPos[0]+20, popupPos[1]-50);
					}
				}
				else if(m_popupType != 0 && m_popupType != 2){
					if(m_popupType != 3 && m_popupType != 5){
						m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]);
					}
					else{
						m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]+40);
					}
				}
				else{
					m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]-40);
				}
			}
			else if(m_nToastPopupState == 0 && (m_popupType == 4 || m_popupType == 1)){
				if(m_popupType == 4){
					if(nDisplayType==1){
						m_ToastPopup.showToastPopup(0, popupPos[0]+58, popupPos[1]+50);
					}
					else{
						m_ToastPopup.showToastPopup(0, popupPos[0]+78, popupPos[1]+50);
					}
				}
				else if(nDisplayType==1){
					m_ToastPopup.showToastPopup(0, popupPos[0]+38, popupPos[1]-50);
				}
				else{
					m_ToastPopup.showToastPopup(0, popupPos[0]+78, popupPos[1]-50);
				}
			}
			else if(m_popupType != 0 && m_popupType != 2){
				if(m_popupType != 3 && m_popupType != 5){
					m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]);
				}
				else{
					m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]+40);
				}
			}
			else{
				m_ToastPopup.showToastPopup(0, popupPos[0], popupPos[1]-40);
			}
			
			setToastPopupEventListener(m_ToastPopup,toastPopupView);
			
			}
		}, nDelay);
	}
	
	public void showRectInfo(Rect r)
	{
		CMLog.d("EditCtrl", "     " + r.top);
		CMLog.d("EditCtrl", r.left + "           " + r.right);
		CMLog.d("EditCtrl", "     " + r.bottom);
		CMLog.d("EditCtrl", "=================");
	}
	
	private void setToastPopupEventListener(final ToastPopup toastPopup, final View toastPopupView){
		
		// The button set starts from support and content. Select all is disabled for large files
		// or empty text, and cut/copy are hidden with no selection. Paste is hidden in view mode 0
		// when the clipboard is empty, and the popup state then overrides some of these choices.
		final ImageView tvSelectAll = (ImageView)toastPopupView.findViewById(R.id.tvSelectAll);
		final ImageView tvCut = (ImageView)toastPopupView.findViewById(R.id.tvCut);
		final ImageView tvCopy = (ImageView)toastPopupView.findViewById(R.id.tvCopy);
		final ImageView tvPaste = (ImageView)toastPopupView.findViewById(R.id.tvPaste);
		final ImageView tvMore = (ImageView)toastPopupView.findViewById(R.id.tvMore);
		
		final ImageView ivSelectAll = (ImageView)toastPopupView.findViewById(R.id.ivSelectAll);
		final ImageView ivCut = (ImageView)toastPopupView.findViewById(R.id.ivCut);
		final ImageView ivCopy = (ImageView)toastPopupView.findViewById(R.id.ivCopy);
		final ImageView ivPaste = (ImageView)toastPopupView.findViewById(R.id.ivPaste);
		
		if(!isSelectAllSupport()) //전체선택기능 제한
		{
			tvSelectAll.setEnabled(false);
		}
		if(getText().toString().equals("")) {
			tvSelectAll.setEnabled(false);
			
			if(m_nToastPopupState == 1 && getSelectEnd() - getSelectBegin() == 0) {
				tvMore.setVisibility(View.GONE);
			}
		}
		
		if(getSelectEnd() - getSelectBegin() == 0) {
			tvCut.setVisibility(View.GONE);
			ivCut.setVisibility(View.GONE);
			tvCopy.setVisibility(View.GONE);
		} else {
			tvCut.setVisibility(View.VISIBLE);
			ivCut.setVisibility(View.VISIBLE);
			tvCopy.setVisibility(View.VISIBLE);			
			ivCopy.setVisibility(View.VISIBLE);
			tvPaste.setVisibility(View.VISIBLE);
			ivPaste.setVisibility(View.VISIBLE);
			tvMore.setVisibility(View.VISIBLE);
		}
				
		if (((TextEditorActivity) m_ActParent).getViewMode() == 0) {
			try{
				// A NullPointerException from the clipboard check is treated like an empty
				// clipboard.
				if(!hasText()){
					tvPaste.setVisibility(View.GONE);
					
					// In the narrow state with nothing left to offer, the popup is closed as soon
					// as it is set up.
					if(m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE) {
						toastPopup.dismiss();
					}
				}
			}catch(NullPointerException e)
			{
				tvPaste.setVisibility(View.GONE);
				
				if(m_nToastPopupState == 1 && tvSelectAll.getVisibility() == View.GONE) {
					toastPopup.dismiss();
				}	
			}
		}
		
		switch(m_nToastPopupState)
		{
			case 0:
				if (((TextEditorActivity) m_ActParent).getViewMode() != 1
						&& ((TextEditorActivity) m_ActParent).getViewMode() != 2) {
					if(getShowMode() != 2 && getShowMode() != 3) {
						tvCut.setVisibility(View.VISIBLE);
						ivCut.setVisibility(View.VISIBLE);
						tvSelectAll.setVisibility(View.VISIBLE);
						ivSelectAll.setVisibility(View.VISIBLE);
						tvPaste.setVisibility(View.VISIBLE);
						ivPaste.setVisibility(View.VISIBLE);
					} else {
						tvCut.setVisibility(View.GONE);
						ivCut.setVisibility(View.GONE);
						tvSelectAll.setVisibility(View.GONE);
						ivSelectAll.setVisibility(View.GONE);
						tvPaste.setVisibility(View.GONE);
						ivPaste.setVisibility(View.GONE);
					}
					tvCopy.setVisibility(View.VISIBLE);
				} else {
					tvCut.setVisibility(View.GONE);
					ivCut.setVisibility(View.GONE);
					tvPaste.setVisibility(View.GONE);
					ivPaste.setVisibility(View.GONE);
				}
				break;
			case 1:
				tvCut.setVisibility(View.GONE);
				ivCut.setVisibility(View.GONE);
				if(getShowMode() != 2 && getShowMode() != 3) {
					tvCopy.setVisibility(View.GONE);
					ivCopy.setVisibility(View.GONE);
				} else {
					tvSelectAll.setVisibility(View.GONE);
					ivSelectAll.setVisibility(View.GONE);
					tvPaste.setVisibility(View.GONE);
				}
				if(tvMore.getVisibility() != View.VISIBLE){
					ivPaste.setVisibility(View.GONE);
				}
				break;
		}
		
		// Every button uses the same touch pattern: highlight on down, run the action on an up
		// inside the view, and track the highlight on move. It returns true so the popup keeps the
		// gesture.
		tvCut.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				  int lPadding = view.getPaddingLeft();
				  int rPadding = view.getPaddingRight();
				  Rect r = new Rect();
				  
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvCut.setBackgroundResource(R.drawable.bg_pressed);
					tvCut.setPadding(lPadding,0,rPadding,0);
					break;
				case MotionEvent.ACTION_UP:
					tvCut.setBackgroundColor(Color.TRANSPARENT);
					view.getDrawingRect(r);
					if (r.contains((int) evt.getX(), (int) evt.getY())) {
						tvCut.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						onCut();
						dismissPopup();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					view.getDrawingRect(r);

					if (r.contains((int) evt.getX(), (int) evt.getY())) {
						tvCut.setBackgroundResource(R.drawable.bg_pressed);
					} else {
						tvCut.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				default:
				}
				return true;
			}
		});
		
		tvCopy.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				  int lPadding = view.getPaddingLeft();
				  int rPadding = view.getPaddingRight();
				Rect r = new Rect();
				
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvCopy.setBackgroundResource(R.drawable.bg_pressed);
					tvCopy.setPadding(lPadding,0,rPadding,0);
					break;
				case MotionEvent.ACTION_UP:
					tvCopy.setBackgroundColor(Color.TRANSPARENT);
					view.getDrawingRect(r);

					if (r.contains((int) evt.getX(), (int) evt.getY())) {
						tvCopy.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						onCopy();
						dismissPopup();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					view.getDrawingRect(r);

					if (r.contains((int) evt.getX(), (int) evt.getY())) {
						tvCopy.setBackgroundResource(R.drawable.bg_pressed);
					} else {
						tvCopy.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				default:
				}
				return true;
			}
		});
		
		tvPaste.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;

			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				int lPadding = view.getPaddingLeft();
				int rPadding = view.getPaddingRight();
				
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvPaste.setBackgroundResource(R.drawable.bg_pressed);
					tvPaste.setPadding(lPadding,0,rPadding,0);
					return true;
				case MotionEvent.ACTION_UP:
					tvPaste.setBackgroundColor(Color.TRANSPARENT);

					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());

					if (result) {
						// The popup is closed before pasting; the paste then runs either through
						// the extended clipboard or through a worker with a progress dialog.
						toastPopup.dismiss();
						tvPaste.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						if(m_clipboardService == 1)
						{
							m_secClipboard.doPaste();
						}
						else
						{
							new PasteProgress().start();
						}
						
						dismissPopup();
					} else {
						break;
					}
					// 붙여넣기 후에는 아래 MOVE 처리로 이어져 배경 상태를 갱신한다
				case MotionEvent.ACTION_MOVE:
					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());
					if (result) {
						tvPaste
								.setBackgroundResource(R.drawable.bg_pressed);
					} else {
						tvPaste.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				default:
					break;
				}
				return true;
			}
		});

		tvMore.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;

			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				  int lPadding = view.getPaddingLeft();
				  int rPadding = view.getPaddingRight();
				
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvMore.setBackgroundResource(R.drawable.bg_pressed);
					tvMore.setPadding(lPadding,0,rPadding,0);
					break;
				case MotionEvent.ACTION_UP:
					tvMore.setBackgroundColor(Color.TRANSPARENT);

					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());

					if (result) {

						toastPopup.dismiss();
						m_touchY = evt.getRawY();
						tvMore.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						// The more panel opens at the coordinates this popup reported through
						// m_ToastPopupListener.
						showMorePanel(m_morepopupCoordinate[0],m_morepopupCoordinate[1]);
					}
					break;
				case MotionEvent.ACTION_MOVE:
					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());

					if (result) {
						tvMore.setBackgroundResource(R.drawable.bg_pressed);
					} else {
						tvMore.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				default:
				}
				return true;
			}
		});
		
		tvSelectAll.setOnTouchListener(new View.OnTouchListener() {
			Rect r = new Rect();
			boolean result = true;

			@Override
			public boolean onTouch(View view, MotionEvent evt) {
				  int lPadding = view.getPaddingLeft();
				  int rPadding = view.getPaddingRight();
				  
				switch (evt.getAction()) {
				case MotionEvent.ACTION_DOWN:
					tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
					tvSelectAll.setPadding(lPadding,0,rPadding,0);
					break;
				case MotionEvent.ACTION_UP:
					tvSelectAll.setBackgroundColor(Color.TRANSPARENT);
					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());

					if (result) {
						
						toastPopup.dismiss();
						m_touchY = evt.getRawY();
						tvSelectAll.playSoundEffect(android.view.SoundEffectConstants.CLICK);
						// Selects all text currently in the widget, which is the loaded window of
						// blocks; isSelectAllSupport limits this to files of at most three blocks.
						setSelection(0, getText().length());
						dismissPopup();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					view.getDrawingRect(r);
					result = r.contains((int) evt.getX(), (int) evt.getY());
					if (result) {
						tvSelectAll.setBackgroundResource(R.drawable.bg_pressed);
					} else {
						tvSelectAll.setBackgroundColor(Color.TRANSPARENT);
					}
					break;
				default:
				}
				return true;
			}
		});

	}
	
	/**
	 * x and y are view coordinates, shifted by the drawing rectangle into content coordinates. The
	 * rows are built as in drawSelection, and the method returns on the first row that contains
	 * the point.
	 */
	public boolean isFitSelectText(float x, float y){
		
		boolean bFitOK = false;
			
		Rect rectVisible = new Rect();
		getDrawingRect(rectVisible);
	
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		if ((nEnd - nStart) > 0) 
		{
	
			int nStartLine = getLayout().getLineForOffset(nStart);
			int nEndLine = getLayout().getLineForOffset(nEnd);
	
			int paddingLeft = getTotalPaddingLeft();
			int paddingTop = getTotalPaddingTop();

			Rect rectSelect = new Rect();

			if (nStartLine != nEndLine) 
			{
				for (int nLine = nStartLine; nLine <= nEndLine; nLine++) 
				{
					if (nLine == nStartLine) 
					{
						rectSelect.left = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}
					else if (nLine == nEndLine) 
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
					}
					else 
					{
						rectSelect.left = paddingLeft;
						rectSelect.right = getWidth() - paddingLeft;
					}
					rectSelect.top = getLayout().getLineTop(nLine) + paddingTop;
					rectSelect.bottom = getLayout().getLineBottom(nLine) + paddingTop;

					if(rectSelect.contains(rectVisible.left + (int)x, rectVisible.top + (int)y)) {
						bFitOK = true;
						return bFitOK;
					}
				}
			} 
			else 
			{
				rectSelect.left = (int)getLayout().getPrimaryHorizontal(nStart) + paddingLeft;
				rectSelect.right = (int)getLayout().getPrimaryHorizontal(nEnd) + paddingLeft;
				rectSelect.top = getLayout().getLineTop(nStartLine) + paddingTop;
				rectSelect.bottom = getLayout().getLineBottom(nStartLine) + paddingTop;

				if(rectSelect.contains(rectVisible.left + (int)x, rectVisible.top + (int)y)) {
					bFitOK = true;
					return bFitOK;
				}
			}
		}
		
		return bFitOK;
	}
	
	/** 선택 영역 전부를 포함하는 범위에 대한 Rect를 구하는 함수
	 * 
	 * @return  선택 영역 전부를 포함하는 범위에 대한 Rect
	 */
	private Rect getSelectionRect() 
	{
		int nSelectStart = this.getSelectBegin();
		int nSelectEnd = this.getSelectEnd();
		
		Rect rectSelect = new Rect();
		rectSelect.top = 0;
		rectSelect.bottom = 0;
		rectSelect.left = 0;
		rectSelect.right = 0;
		Layout layout = getLayout();
		
		//layout이 없는 text라면 빈 Rect를 반환 
		if (layout == null) return rectSelect;
		
		// Bounding box from the top of the start line to the bottom of the end line, with left and
		// right at the start and end x. sort() swaps them when the end x is left of the start x.
		// Example: start x 300 and end x 50 on a later line give left 50, right 300.
		rectSelect.top = getLineTopForOffset(nSelectStart, true);
		rectSelect.left = (int) layout.getPrimaryHorizontal(nSelectStart);
		rectSelect.bottom = getLineBottomForOffset(nSelectEnd, true);
		rectSelect.right = (int) layout.getPrimaryHorizontal(nSelectEnd);
		
		int paddingLeft = getTotalPaddingLeft();
		rectSelect.offset(paddingLeft, 0);
		rectSelect.sort();
		
		return rectSelect;
	}
	
	/**
	 * cut메소드
	 */
	public void onCut()
	{
		// The selected text goes to whichever clipboard service is active before being deleted
		// from the widget.
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
		switch(m_clipboardService)
		{
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		case 1:
			m_secClipboard.setText(strSelected);
			break;
		default:
			break;
		}
		
		getText().delete(getSelectBegin(), getSelectEnd());
		
		// Marks the undo manager so the cut is recorded as one word-level step.
		m_UndoRedoMgr.setOneWord();
		
		// 삼성은 Cut 성공 UI를 따로 처리하므로 제외한다.
		boolean bToast= CMModelDefine.S.CURRNT_VENDOR().equals("FT03");
		if (!bToast) {
			Toast.makeText(mContext, getResources().getString(R.string.cut_has_done), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * copy메소드
	 */
	public void onCopy()
	{
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
		switch(m_clipboardService)
		{
		case 0:
			m_ClipboardMgr.setText(strSelected);
			break;
		case 1:
			m_secClipboard.setText(strSelected);
			break;
		default:
			break;
		}
		// The confirmation toast is shown only on the platform clipboard path, and never when the
		// vendor string is FT03.
		if(m_clipboardService != 1) {
			// 삼성은 Copy 성공 UI를 따로 처리하므로 제외한다.
			boolean bToast= CMModelDefine.S.CURRNT_VENDOR().equals("FT03");
			if (!bToast) {
				Toast.makeText(mContext, getResources().getString(R.string.copy_has_done), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private void onTabKeyDown()
	{
		int nStart = getSelectBegin();
		int nEnd = getSelectEnd();
		// Delete plus insert are grouped into one undo action, so a tab over a selection undoes in
		// one step.
		setUndoOneAction(true);
		
		getText().delete(nStart, nEnd);
		getText().insert(nStart, String.format("%c", '\t'));//탭 형태로 입력
		
		setUndoOneAction(false);
	}
	
	/**
	 * 일반 paste메소드
	 */
	private int onPaste()
	{
		// Runs on the PasteProgress worker and writes straight into the block buffer, not the
		// widget; pasteViewProcess reloads the view afterwards. A null clip returns -1 and nothing
		// is changed.
		int nPos = -1;		
		if(m_ClipboardMgr.getText() == null)
		{
			return nPos;
		}
		
		String strClip = m_ClipboardMgr.getText().toString();
		
		int nSelStart = getSelectBegin();		
		int nSelEnd = getSelectEnd();		
	
		setUndoOneAction(true);	
		// 선택된 내용을 삭제한다.
		if ((nSelEnd - nSelStart) > 0) 
		{
			String strRemove = getSubBufferText(m_nCurBlock, nSelStart,
					nSelEnd);
			deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
		}		
		
		// 해당 Buffer 위치에 입력한다
		insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip);
		setUndoOneAction(false);
		
		m_UndoRedoMgr.setOneWord();
	
		// The result is the file offset just past the pasted text. Example: on block 0 with the
		// caret at 120 and a 30-char clip it is 150. On later blocks the file offset of the
		// previous block is added.
		if(m_nCurBlock == 0)
		{
			nPos = nSelStart + strClip.length();
		}
		else
		{
			nPos = m_BufferManager.getBlockOffsetInFile(m_nCurBlock-1) + nSelStart + strClip.length();
		}
				
		return nPos;
	}
	
	/**
	 * Samsung paste 메소드
	 * @param pasteClip
	 * @return
	 */
	private int onSamsungPaste(String pasteClip)
	{
		// Same buffer update as onPaste for a clip supplied by the extended clipboard. There is no
		// one-action bracket, and the result is never -1.
		int nPos;
		
		String strClip = pasteClip;
		
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		
		// 선택된 내용을 삭제한다.
		if ((nSelEnd - nSelStart) > 0) 
		{
			String strRemove = getSubBufferText(m_nCurBlock, nSelStart, nSelEnd);
			deleteBuffer(m_nCurBlock, nSelStart, nSelEnd, strRemove);
		}
		
		insertBuffer(m_nCurBlock, nSelStart, strClip.length(), strClip);
		
		// UndoRedo Manager
		m_UndoRedoMgr.setOneWord();
		
		if(m_nCurBlock == 0)
			nPos = nSelStart + strClip.length();
		else
			nPos = m_BufferManager.getBlockOffsetInFile(m_nCurBlock - 1) + nSelStart + strClip.length();
		
		return nPos;
	}
	
	/**
	 * 붙여넣은 내용의 위치로 이동한다.
	 */
	private void pasteViewProcess(int nPos)
	{
		int nBlock;
		int nOffset;
		
		// A new file is cut into fixed 3000-char blocks. Example: 7250 gives block 2, offset 1250.
		// Saved files ask the buffer manager instead. A caret past the text goes to the end.
		if(isNewFile())
		{	
			nBlock = nPos / 3000;
			nOffset = nPos % 3000;
		}
		else
		{
			nBlock = m_BufferManager.getBlockIndexFromOffset(nPos);
			nOffset = m_BufferManager.getBlockOffsetFromOffset(nPos);
		} 
			
		loadBlock(nBlock, false);
		
		try
		{
			setSelection(m_nBlockStartOffset + nOffset);
		}
		catch(IndexOutOfBoundsException e)
		{
			setSelection(getText().toString().length());
		}
		
		setChanged(true);
	}
	
	public void afterSamsungPaste(String pasteStr)
	{
		// The clip is stored before posting, because SamsungPaste copies the field when it is
		// built. The worker is started from the handler, so its constructor, which shows a dialog,
		// runs on the handler's thread.
		m_pasteStrSamsung = pasteStr;
		m_handler.post(new Runnable()
		{
			@Override
			public void run()
			{
				new SamsungPaste().start();
			}
		});
		
	}
	
	/**
	 * 클립보드 내용 유무 판단
	 * @return
	 */
	public boolean hasText()
	{
		// Also caches the answer in m_bHasText for popup placement. With the extended clipboard,
		// "has text" means its data list is not empty.
		boolean bHasText = false;
		
		if(m_secClipboard == null)
		{
			if(m_ClipboardMgr != null)
			{
				if(m_ClipboardMgr.hasText())
				{
					m_bHasText =  true;
					bHasText = true;
				}
				else 
				{
					m_bHasText = false;
				}
			}
		}
		else
		{
			if(m_secClipboard.getDataListSize() > 0)	//삼성 clipboard안에 copy가 있을경우
			{
				m_bHasText = true;
				bHasText = true;
			}
			else 
			{
				m_bHasText =false;
			}
		}
		
		return bHasText;
	}
	
	public void doPaste()
	{
		new PasteProgress().start();
	}
	
	/**
	 * about more button's popup function
	 */
	public void showMorePanel(int x, int y)
	{
		// Hides the dictionary panel and builds the TTS, share and search menu. With no selection
		// only TTS remains, relabelled for the selected mode. Width: a TTS label under 112.5 px at
		// density above 240 uses 112, otherwise the label width (×1.5 at 480 dpi) plus padding. It
		// reads toastPopupView, so a toast popup must have been shown first.
		if(((TextEditorActivity) m_ActParent).getDictionaryPanelMain() !=null && ((TextEditorActivity) m_ActParent).getDictionaryPanelMain().isShown())
		{
			((TextEditorActivity) m_ActParent).getDictionaryPanelMain().hidePanel();
		}
		
		LayoutInflater inflater = (LayoutInflater) m_ActParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		morePopupView = inflater.inflate(R.layout.te_morepopup,null);
		m_morePopup = new ToastPopup(this);
		m_morePopup.setContentView(morePopupView);
		
		TextView textTTS = (TextView) morePopupView.findViewById(R.id.tvmoreTTS);
		TextView textShare = (TextView) morePopupView.findViewById(R.id.tvShare);
		TextView textSearch = (TextView) morePopupView.findViewById(R.id.tvSearch);
		ImageView ivTTS = (ImageView) morePopupView.findViewById(R.id.ivmoreTTS);
		ImageView ivShare = (ImageView)morePopupView.findViewById(R.id.ivShare);
		
		textTTS.setOnClickListener(this);
		textShare.setOnClickListener(this);
		textSearch.setOnClickListener(this);

		if(getSelectEnd() - getSelectBegin() == 0)
		{
			textTTS.setText(m_ActParent.getResources().getString(R.string.te_tts_title_selected));
			textShare.setVisibility(View.GONE);
			textSearch.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
			ivShare.setVisibility(View.GONE);
		}
		if(Utils.isKnoxMode(mContext.getApplicationContext())) {
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}
		if(getShowMode() == 2 || getShowMode() == 3) {
			textTTS.setVisibility(View.GONE);
			ivTTS.setVisibility(View.GONE);
		}
		Paint paint = textTTS.getPaint();
		float text_textTTRSwidth = paint.measureText(textTTS.getText().toString());

		DisplayMetrics dm = new DisplayMetrics();
		((Activity)(getContext())).getWindowManager().getDefaultDisplay().getMetrics(dm);

		float density = dm.densityDpi;
		if (112.5f > text_textTTRSwidth && density > 240  ) {
			m_morePopup.setMorePopupWidth(112);
		}
		else {
			if (density==480) {
				text_textTTRSwidth =  (float) (text_textTTRSwidth*1.5);
			}
			float morepopup = text_textTTRSwidth  + getPaddingLeft() + getPaddingRight();
			m_morePopup.setMorePopupWidth((int) morepopup);
		}

		int thresholdScreenY = Utils.dipToPixel(getContext(), 2.5f);
		toastPopupView.measure(0, 0);
		int toastPopupWidth = toastPopupView.getMeasuredWidth();
		int toastPopupHeight = toastPopupView.getMeasuredHeight();
		morePopupView.measure(0, 0);
		int morePopupWidth = morePopupView.getMeasuredWidth();
		int morePopupHeight = morePopupView.getMeasuredHeight();

		Rect toastPopupRect = new Rect();
		Rect morePopupRect = new Rect();

		// this is for toast popup view's rect	
		toastPopupRect.top = y;					
		toastPopupRect.left = x;
		toastPopupRect.right = toastPopupRect.left + toastPopupWidth;
		toastPopupRect.bottom = toastPopupRect.top + toastPopupHeight;

		// this is for more popup view's rect
		morePopupRect.top = toastPopupRect.bottom + thresholdScreenY;
		morePopupRect.left = toastPopupRect.left;
		morePopupRect.right = morePopupRect.left + morePopupWidth;
		morePopupRect.bottom = morePopupRect.top + morePopupHeight;

		// this is for whole popup view's rect
		Rect wholePopupRect = new Rect();
		wholePopupRect.top = toastPopupRect.top;
		wholePopupRect.left = toastPopupRect.left;
		wholePopupRect.right = toastPopupRect.right;
		wholePopupRect.bottom = morePopupRect.bottom;

		Rect rect = getSelectionRect();	

		// Centres the panel on the selection. Example: selection 200 wide and panel 100 wide give
		// temp3 50; xPosition = left + 50 - 100, shown at xPosition + 100 = left + 50. With the
		// selection 60 wide, temp3 is 20 and the panel is shown at left - 20.
		int temp1 = rect.right - rect.left;
		int temp2 = morePopupRect.right - morePopupRect.left;
		int big = (temp1>(temp2)?temp1:temp2);
		int small = (big==temp1?temp2:temp1);
		int temp3 = ((big-small)/2);

		int xPosition = 0, yPosition = 0; 
		if (big == temp1) {
			xPosition = rect.left + temp3 - temp2;
		} else {
			xPosition = rect.left - temp3 - temp2;
		}

		// For popups placed above (types 0, 1, 2) the panel goes above; otherwise it goes 2.5 dp
		// below y.
		yPosition = y-(morePopupRect.bottom-morePopupRect.top) + toastPopupHeight - thresholdScreenY;

		if(m_popupType != 1 && m_popupType != 2 && m_popupType != 0)
		{
			m_morePopup.showToastPopup(2, xPosition + temp2, y + thresholdScreenY);
		}		
		else
		{
			m_morePopup.showToastPopup(2, xPosition + temp2, yPosition);
		}
	}

	public void OnSearchMenu() {

		// Item order must match mOnClickListener's row indexes. The dictionary row is added only
		// when dictionary search is enabled and has finished loading.
		ArrayList<String> alItems = new ArrayList<String> ();		
		PopupViewerSearchAdapter adapter = new PopupViewerSearchAdapter(m_ActParent,	
				R.layout.popup_search_list_item,	
				alItems);
		alItems.add( m_ActParent.getResources().getString(R.string.dm_google) );
		if(!CMModelDefine.isChina()) {
			alItems.add(m_ActParent.getResources().getString(R.string.dm_wikipedia));
		}
			
		if (CMModelDefine.Cylazo.USE_DICTIONARY_SEARCH(m_ActParent)){

			if (CMModelDefine.Cylazo.isLoadComplete()) {
				alItems.add( m_ActParent.getResources().getString(R.string.cm_dictionary_title) );
			}
		}

		// 옵션 팝업 Dialog 생성
		AlertDialog.Builder builder;
		// A themed builder is used on ICE_CREAM_SANDWICH and later. Older releases get an explicit
		// list selector below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			builder = new AlertDialog.Builder(m_ActParent, CMModelDefine.I.DIALOG_THEME());
		else
			builder = new AlertDialog.Builder(m_ActParent);
		builder.setTitle(R.string.popup_str_search);
		builder.setAdapter(adapter, mOnClickListener);
		AlertDialog ad = builder.create();
		
		// list item divide
		ListView lv = ad.getListView();		
		String colorValue = getResources().getString(R.color.dlg_divideline_color);
		lv.setDivider(new ColorDrawable(Color.parseColor(colorValue)));
		lv.setDividerHeight((int)Utils.dipToPx(m_ActParent, 0.5f));
		if (Build.VERSION.SDK_INT < 14)
			lv.setSelector(R.drawable.list_selector_cell_event);
		
		ad.setCanceledOnTouchOutside(false);
		ad.show();						
	}
	
	private void onShare()
	{
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		String strSelected = getText().toString().substring(getSelectBegin(), getSelectEnd());
		// An empty selection still opens the chooser, with no EXTRA_TEXT.
		if(strSelected != null && strSelected.length() > 0)
		{
			if(CMModelDefine.Cylazo.isSendTextFileAsExtraText(getContext()))
			{
				intent.putExtra(CMModelDefine.Cylazo.getExtraAppName(), "PolarisOffice");
				intent.putExtra(CMModelDefine.Cylazo.getExtraTextKey(), true);
			}
			intent.putExtra(Intent.EXTRA_TEXT, strSelected);
		}
		if(m_ActParent instanceof TextEditorActivity)
		{
			m_ActParent.startActivity(Intent.createChooser(intent,
					getContext().getResources().getString(R.string.popup_str_share)));
		}
	}
	
	private void onSearch(String searchStr, int searchType)
	{
		// Type 0 fires a web-search intent, type 1 opens a wiki page in the UI language (default
		// "en"), and type 2 passes the keyword to the dictionary panel if one exists.
		switch(searchType)
		{
		case 0:
			{
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.putExtra("query", searchStr);
				getContext().startActivity(intent);
				break;
			}
		case 1:
			{
				String locale = getContext().getResources().getConfiguration().locale.getLanguage();
				if(locale == null)
					locale = "en";
				Uri uri = Uri.parse(buildLookupUrl(searchStr, locale));
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				getContext().startActivity(it);
				break;
			}
		case 2:
			if(searchStr != null && m_DictionaryPanel != null)
				m_DictionaryPanel.setSearchKeyword(searchStr);
			break;
		default:
			break;
		}
	}
	
	private String buildLookupUrl(String select, String lang)
	{
		String m_strTargetLanguage = lang;
		String m_strLookupWord = select;
		String m_strLookupUrl = null;
		try
		{
			m_strLookupUrl = "http://" + m_strTargetLanguage + ".wikipedia.org/wiki/"
					+ URLEncoder.encode(m_strLookupWord, "UTF-8");
			// URLEncoder writes spaces as '+', which are changed to %20; a literal '+' was already
			// encoded as %2B. Example: "new york" becomes "new%20york". The result is null if
			// UTF-8 encoding fails.
			m_strLookupUrl = m_strLookupUrl.replaceAll("\\+", "%20");
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		return m_strLookupUrl;
	}

	class PopupViewerSearchAdapter extends ArrayAdapter<String> 
	{
		// Variables
		private Context						mContext;
		private List<String>				mDataList;

		private final int					resId;

		public PopupViewerSearchAdapter(Context context, int textViewResourceId, List<String> items) {

			super(context, textViewResourceId, items);

			mContext = context;	
			mDataList = items;	
			resId = textViewResourceId;	
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			// Rows are reused through a view holder kept in the row's tag, so findViewById runs
			// only when a row is inflated.
			View row = convertView;
			PopupViewerSearchViewHolder holder;
			if (row == null) {
				LayoutInflater inflator = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				row = inflator.inflate(resId, null);

				holder = new PopupViewerSearchViewHolder();
				holder.tvMenuItem = (TextView) row.findViewById(R.id.popup_search_list_item_tv);
				
				row.setTag(holder);
			}
			else {
				holder = (PopupViewerSearchViewHolder) row.getTag();
			}

			String to = mDataList.get(position);

			if (to != null) {
				holder.tvMenuItem.setText(to);
			}
			
			return row;
		}
	}

	class PopupViewerSearchViewHolder {
		TextView tvMenuItem;
	}

	@Override
	public void onClick(View view) 
	{
		switch (view.getId())
		{ 
			case R.id.tvSearch:
				m_morePopup.dismiss();
				OnSearchMenu();
				break;
			case R.id.tvShare:
				m_morePopup.dismiss();
				onShare();
				break;
			case R.id.tvmoreTTS:

				// The TTS mode is chosen by the label text: the "whole" label gives mode 0 and the
				// "selected" label, set by showMorePanel when there is no selection, gives mode 1.
				String ttsText = ((TextView) view).getText().toString();
				
				if (ttsText.equals(getResources().getString(R.string.te_tts_title_whole))) {
					getActParent().setTTSMode(0);
				} else if (ttsText.equals(getResources().getString(R.string.te_tts_title_selected))){
					getActParent().setTTSMode(1);
				}
				
				((TextEditorActivity) m_ActParent).getTTSManager().onTTS();
				m_morePopup.dismiss();
				break;
		}
	}
	
	public void setTTSStartSelection()
	{
		// TTS 시작 Selection을 보여지는 첫 부분으로 변경한다.
		int paddingTop = getTotalPaddingTop();
		Rect r = new Rect();
		getDrawingRect(r);
		int nLine = 0;
		if (r.top > 0) {
			nLine = getLayout().getLineForVertical(r.top + paddingTop);
		}
		m_nTTSStart = getLayout().getLineStart(nLine);
		m_nTTSEnd = getLayout().getLineStart(nLine);
	}
	
	public void setTTSSelection(int s, int e)
	{
		m_nTTSStart = s;
		m_nTTSEnd = e;
	}
	
	public int getTTSSelectStart()
	{
		return m_nTTSStart;
	}
	
	public int getTTSSelectEnd()
	{
		return m_nTTSEnd;
	}
	
	public void setSelectWord(int px, int py)
	{
		// Selects the word around a touch, bounded by the nearest space or newline on each side.
		// Example in "ab cd\nef" at offset 4: the last space before it is 2, so the selection
		// starts at 3. The next newline is 5 and there is no space after it, so it ends at 5 and
		// selects "cd".
		int nPos = getTouchOffset(px, py);
		
		int nEnterPos = getText().toString().lastIndexOf("\n", nPos - 1);
		int nStart =  getText().toString().lastIndexOf(" ", nPos-1);//" "기준으로 단어 선택
		if(nEnterPos > nStart)
			nStart = nEnterPos;
		nEnterPos = getText().toString().indexOf("\n", nPos);
		int nEnd = getText().toString().indexOf(" ", nPos);//" "기준으로 단어 선택
		if(nEnd == -1)
			nEnd = getText().length();
		
		if(nEnterPos < nEnd && nEnterPos!= -1)
			nEnd = nEnterPos;

		setSelection(nStart+1, nEnd);
	}
	
	public int getTouchOffset(int px, int py)
	{
		int paddingTop = getTotalPaddingTop();
		int paddingLeft = getTotalPaddingLeft();
		Rect r = new Rect();
		getDrawingRect(r);
		// Turns view coordinates into a text offset: the drawing rectangle adds the scroll, and
		// the total padding is subtracted.
		int nLine = getLayout().getLineForVertical(r.top + py - paddingTop);
		int nPos = getLayout().getOffsetForHorizontal(nLine, r.left + px - paddingLeft);
		
		return nPos;
	}
	
	public boolean isFitTouchSelectionStart(int px, int py)
	{
		boolean bFit = false;
		Rect r = new Rect();
		getDrawingRect(r);
		Rect rectStart = getSelectBoundRect(true);
		Rect rect = new Rect();
		
		// The hit box for the start handle is 85 px wide, from 72 px left of the caret to 13 px
		// right of it, and 83 px tall. It sits below a first-line start, otherwise 68 px above the
		// bound top. Example: top 185 gives 117 to 200.
		rect.left = rectStart.left - 12 - 60;
		
		Layout layout= getLayout(); 
		if(layout == null)
		{
			bFit =  false;
		}
		else
		{
			if (layout.getLineForOffset(getSelectBegin()) == 0)
			{
				rect.top = rectStart.bottom;
			}
			else
			{
				rect.top = rectStart.top - 43 + 15 - 40;
			}
			
			rect.right = rect.left + 25 + 60;
			rect.bottom = rect.top + 43 + 40;
			
			if(rect.contains(r.left + px, r.top + py))
			{
				bFit = true;
			}
		}
			
		return bFit;
	}
	
	public boolean isFitTouchSelectionEnd(int px, int py)
	{
		boolean bFit = false;
		Rect r = new Rect();
		getDrawingRect(r);
		Rect rectEnd = getSelectBoundRect(false);
		Rect rect = new Rect();
		// The end box spans 72 px either side of the caret and starts 40 px above the bound
		// bottom. It is moved above when the end is on the last line of a scrolled multi-line
		// text.
		rect.left = rectEnd.left - 12 - 60;
		
		Rect r1 = new Rect();
		getDrawingRect(r1);
		
		Layout layout = getLayout();
		if(layout != null)
		{
			if (layout.getLineForOffset(getSelectEnd()) == (getLineCount() - 1)
					&& getLineCount() != 1 && r1.top != 0)
			{
				rect.top = rectEnd.top - 43 + 15 - 40;
			}
			else
			{
				rect.top = rectEnd.bottom - 40;
			}
			rect.right = rectEnd.right + 12 + 60;
			rect.bottom = rect.top + 43 + 40;
			if(rect.contains(r.left + px, r.top + py)) 
			{
				bFit = true;
			}
		}
		
		return bFit;
	}
	
	public boolean isSelStartDown()
	{
		return m_bSelStartDown;
	}
	
	public boolean isSelEndDown()
	{
		return m_bSelEndDown;
	}
	
	public void selDownChange()
	{
		// Swaps which handle is being dragged; if neither was, the start handle becomes the
		// dragged one.
		if(m_bSelStartDown) {
			m_bSelStartDown = false;
			m_bSelEndDown = true;
		} else {
			m_bSelStartDown = true;
			m_bSelEndDown = false;
		}
	}
	
	public boolean hideSoftKeyboard()
	{
		boolean bRet = false;
		
		try
		{
			// The flags are cleared before the IME call, so drawing reflects a hidden keyboard
			// even if that call throws.
			m_bShowSoftKeyboard = false;
			m_bShowCursor = false;
			ImmManager imm = new ImmManager(m_ActParent);
			imm.hideForcedIme();
			bRet = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public boolean showSoftKeyboard()
	{
		boolean bRet = false;
		
		// Refused while the dictionary panel is shown or outside view mode 0; it returns true only
		// when the delayed show was requested.
		if(m_DictionaryPanel != null && m_DictionaryPanel.isShown() == true)
			return bRet;
		
		if(((TextEditorActivity)m_ActParent).getViewMode() != 0)
        	return bRet;
		
		try
		{
			hideDictionaryPanel();
			m_bShowSoftKeyboard = true;
			m_bShowCursor = true;
			
			invalidate();
			
			ImmManager imm = new ImmManager(m_ActParent);
			imm.showDelayedIme();
			 
			bRet = true;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		return bRet;
	}
	
	public boolean isShowSoftKey()
	{
		return m_bShowSoftKeyboard;
	}
	
	public void setShowSoftKeyBoard(boolean bShow)
	{
		m_bShowSoftKeyboard = bShow;
	}
	
	public boolean isShowCursor()
	{
		return m_bShowCursor;
	}
	
	public void setShowCursor(boolean bShow)
	{
		m_bShowCursor = bShow;
	}
	
	public boolean isTexteditorInstance()
	{
		return (m_ActParent instanceof TextEditorActivity);
	}
	
	/**
	 * Turns widget offsets into block-local ones. Example with start 3000 and end 5800: 3100 is in
	 * the current block at 100, 6000 is in the next block at 200, and 50 is in the previous block
	 * at 50, because that block begins at widget offset 0. The block is chosen from the start
	 * offset alone.
	 */
	public void replaceBuffer(int nBlock, int nStartOffset, int nEndOffset, String strReplace)
	{
		// 현재 버퍼의 위치 Data를 구한다.			
		if (nStartOffset < m_nBlockStartOffset)
			nBlock--;
		else if(nStartOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		}
		else
		{
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}
		
		// 내부 메모리에 임시 저장한다.
		m_UndoRedoMgr.replaceCommand(nBlock, strReplace, nStartOffset, nEndOffset - nStartOffset, false);
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
		setCurBlockBound();
	}
	
	public void insertBuffer(int nBlock, int nOffset, int nLen, String strInsert)
	{
		// 현재 버퍼의 위치 Data를 구한다.	
		if (nOffset < m_nBlockStartOffset)
			nBlock--;
		else if(nOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nOffset -= m_nBlockEndOffset;
		}
		else
		{
			nOffset -= m_nBlockStartOffset;
		}

		// 내부 메모리에 임시 저장한다.
		m_UndoRedoMgr.addCommand(nBlock, strInsert, nOffset, nLen, false);
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
		setCurBlockBound();
	}
	
	public void deleteBuffer(int nBlock, int nStartOffset, int nEndOffset, String strRemove)
	{
		// An empty range is ignored, so no undo entry is recorded. The removed text is stored as a
		// delete command.
		if(nStartOffset == nEndOffset)
			return;
		
		// 현재 버퍼의 위치 Data를 구한다.
		if (nStartOffset < m_nBlockStartOffset)
			nBlock--;
		else if(nStartOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		}
		else
		{
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}

		// 내부 메모리에 임시 저장한다.
		m_UndoRedoMgr.addCommand(nBlock, strRemove, nStartOffset, nEndOffset - nStartOffset, true);
		m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
		setCurBlockBound();
	}
	
	public String getSubBufferText(int nBlock, int nStartOffset, int nEndOffset)
	{
		String str = null;
		// An empty range returns "" without asking the buffer manager.
		if(nStartOffset == nEndOffset)
			return "";
		// 현재 버퍼의 위치 Data를 구한다.			
		if (nStartOffset < m_nBlockStartOffset)
			nBlock--;
		else if(nStartOffset > m_nBlockEndOffset)
		{
			nBlock++;
			nStartOffset -= m_nBlockEndOffset;
			nEndOffset -= m_nBlockEndOffset;
		}
		else
		{
			nStartOffset -= m_nBlockStartOffset;
			nEndOffset -= m_nBlockStartOffset;
		}
		str = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);	

		return str;
	}
	
	public String getBlockBufferText(int nBlock)
	{
		// Returns the previous, current and next block joined, the same shape as the widget
		// window. Blocks out of range give "". When a neighbour lies outside the range the buffer
		// manager has loaded, it reloads around nBlock first.
		String strBlockBuffer = "";
		if(nBlock < 0 || nBlock > getBlockCount() - 1)
			return strBlockBuffer;
		// load buffer for get block buffer text
		int nStartOffset;
		int nEndOffset;
		int nBufferStart = m_BufferManager.getBufferBlockStart();
		int nBufferEnd = m_BufferManager.getBufferBlockEnd();
		if((nBlock > 0 && nBlock - 1 < nBufferStart) || 
				(nBlock < m_BufferManager.getBlockCount() - 1 && nBlock + 1 > nBufferEnd))
			m_BufferManager.loadBuffer(nBlock);
		
		nStartOffset = 0;
		nEndOffset = m_BufferManager.getBlockCharCount(nBlock);			
		strBlockBuffer = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);	
	
		// get prev block text
		if(nBlock > 0)
		{
			nStartOffset = 0;
			nEndOffset = m_BufferManager.getBlockCharCount(nBlock - 1);
			strBlockBuffer = m_BufferManager.getSubBufferText(nBlock - 1, nStartOffset, nEndOffset) + strBlockBuffer;
		}
		
		// get next block text 
		if(nBlock < m_BufferManager.getBlockCount() - 1)
		{
			nStartOffset = 0;
			nEndOffset = m_BufferManager.getBlockCharCount(nBlock + 1);
			strBlockBuffer += m_BufferManager.getSubBufferText(nBlock + 1, nStartOffset, nEndOffset);
		}
		
		return strBlockBuffer;
	}
	
	/**
	 * Takes block-local offsets with no translation. It records the old text as a delete and the
	 * new text as an insert, so undo has two separate steps.
	 */
	public void replaceSubBuffer(int nBlock, int nStartOffset, int nEndOffset, String strReplace)
	{
		if(nStartOffset == nEndOffset)
			return;
		
		setChanged(true);
		
		String strText = m_BufferManager.getSubBufferText(nBlock, nStartOffset, nEndOffset);
		// UndoRedo
		m_UndoRedoMgr.addCommand(nBlock, strText, nStartOffset, strText.length(), true);
		m_UndoRedoMgr.addCommand(nBlock, strReplace, nStartOffset, strReplace.length(), false);
		
		m_BufferManager.replaceMemBuffer(strReplace, nBlock, nStartOffset, nEndOffset);
	}
	
	/**
	 * Writes straight into the buffer with no undo record; the same holds for deleteSubBuffer.
	 */
	public void insertSubBuffer(int nBlock, int nOffset, String strInsert)
	{
		m_BufferManager.insertMemBuffer(strInsert, nBlock, nOffset);
	}
	
	public void deleteSubBuffer(int nBlock, int nStartOffset, int nEndOffset)
	{
		if(nStartOffset == nEndOffset)
			return;
		
		m_BufferManager.deleteMemBuffer(nBlock, nStartOffset, nEndOffset);
	}
	
	public void addBoundBlockText(int nBlock)
	{
		//	Prev Block Text 추가
		if (nBlock > 0)
		{	
			// Each edit clears both flags beforehand, so its change callback is skipped and its
			// scroll callback swallowed.
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().insert(0, m_BufferManager.getBlockText(nBlock - 1));
		}
		
		// Next Block Text 추가
		if (nBlock < m_BufferManager.getBlockCount() - 1)
		{
			m_bEnableInsert = false;
			m_bEnableScroll = false;
			getText().append(m_BufferManager.getBlockText(nBlock + 1));
		}
	}
	
	/**
	 * 다음 블럭으로 이동할 때 맨 앞 블럭을 지우고 다음 블럭을 붙인다.
	 * @param nBlock
	 */
	public void addBoundNextBlockText(int nBlock)
	{
		// When the document has been edited, the window is rebuilt from the buffer. Otherwise the
		// oldest block (nBlock-2) is cut from the front by its character count, and block nBlock+1
		// is appended.
		if (m_bChanged) {
			setText(m_BufferManager.getBlockText(nBlock));
			addBoundBlockText(nBlock);
		} else {
			//	Prev Block Text 삭제
			if (nBlock > 1)
			{
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				getText().delete(0, getBlockCharCount(nBlock - 2));
			}
			
			// Next Block Text 추가
			if (nBlock < m_BufferManager.getBlockCount() - 1)
			{
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				getText().append(m_BufferManager.getBlockText(nBlock + 1));
			}
		}
	}
	/**
	 * 이전 블럭으로 이동할 때 맨 뒤 블럭을 지우고 이전 블럭을 붙인다.
	 * @param nBlock
	 */
	public void addBoundPreBlockText(int nBlock)
	{
		if (m_bChanged) {
			setText(m_BufferManager.getBlockText(nBlock));
			addBoundBlockText(nBlock);
		} else {
			// 아래 블록 삭제
			if (nBlock < m_BufferManager.getBlockCount() - 2)
			{
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				
				// Keeps the first two blocks of the old window (the new current block and the old
				// current block) and cuts the rest, then prepends nBlock-1. The cut happens only
				// when the old window had a block after them.
				int nStart = getBlockCharCount(nBlock) + getBlockCharCount(nBlock+1);
				int nEnd = getText().length();
				getText().delete(nStart, nEnd);
			}
			// PreBlock Text 추가
			if (nBlock > 0)
			{	
				m_bEnableInsert = false;
				m_bEnableScroll = false;
				getText().insert(0, m_BufferManager.getBlockText(nBlock - 1));
			}
		}
	}
	
	public void calcScrollHeight()
	{
		// Estimates total height using 3000-char chunks. Example: line height 41 gives 40; if the
		// first 3000 chars take 100 lines a chunk is 4000 px. A 10000-char file away from the end
		// gives 3 × 4000 plus the lines for the last 1000 chars × 40.
		int nLineHeight = getLineHeight() - 1;	
		int nHeight = 0;		
		if(length() < 3000)
		{
			nHeight = (getLineCount()) * nLineHeight;
		}
		else
		{							
			int nBlockLineCnt = getLayout().getLineForOffset(3000);
			int nBlockHeight = nBlockLineCnt * nLineHeight;
			int nBlockFile = 0;
			int nSubHeight = 0;
			int nTotalLen = m_BufferManager.getTotalTextLen(false);
			// Near the end (the last two blocks) the window's real height is used, and its
			// characters are taken out of the estimated part.
			if(m_nCurBlock >= (getBlockCount() - 2))
			{
				int nSubTotal = length();
				nTotalLen -= nSubTotal;
				nSubHeight = getLineCount() * nLineHeight;
			}	
			nBlockFile = nTotalLen / 3000;
			int nBlockMode = nTotalLen % 3000;
			
			int nModHeight = getLayout().getLineForOffset(nBlockMode) * nLineHeight;
			nHeight = (nBlockFile * nBlockHeight) + nModHeight + nSubHeight;
		}		
		m_nScrollHeight = nHeight;	
	}
	
	public int getScrollHeight()
	{
		return m_nScrollHeight;
	}
	
	public void calcScrollPos(int nScroll)
	{
		int nPos = 0;
	
		// Same chunk estimate for the text before the window, plus the scroll inside it; on block
		// 0 the in-window scroll is returned as is.
		if(m_nCurBlock == 0)
			nPos = nScroll;
		else 
		{			
			int nLineHeight = getLineHeight() - 1;		
			
			int nBlockLineCnt = getLayout().getLineForOffset(3000);
			int nBlockHeight = nBlockLineCnt * nLineHeight;
			int nBlockFile = 0;
			int nBlockMode = 0;
			
			int nOffset = getBlockOffsetInFile(m_nCurBlock - 1);								
			nBlockFile =  nOffset/3000;
			nBlockMode =  nOffset%3000;			
			int nModHeight = getLayout().getLineForOffset(nBlockMode) * nLineHeight;
			nPos = (nBlockFile * nBlockHeight) + nModHeight + nScroll;
		}	
		
		m_nScrollPos = nPos;
	}
	
	public int getScrollPos()
	{
		return m_nScrollPos;
	}
	
	public void scrollByThumb(int nThumbPos, int nThumbRange)
	{
		stopFling();
		m_bFling = true;
		
		// Example: thumb 250 of 1000 gives 0.25; with 40000 chars the target offset is 10000, and
		// the window is moved to the block containing it.
		float fPercentage = (float)nThumbPos / nThumbRange;
		int nTotalLen = m_BufferManager.getTotalTextLen(true);
		int nTotalOffset = (int)(nTotalLen * fPercentage);
		int nBlock = m_BufferManager.getBlockIndexFromOffset(nTotalOffset);
		if(nBlock != m_nCurBlock)
			loadBlock(nBlock, true);
		
		calcScrollHeight();
		// The target in the estimated total height, minus the estimated height of the blocks
		// before the loaded one, gives the in-window scroll, clamped at 0.
		int nTotalScrollPos = (int)((m_nScrollHeight - getHeight()) * fPercentage);
		
		// 이동한 block 이전까지의 높이를 빼서 block 내 scroll 위치를 구한다.
		int nLineHeight = getLineHeight() - 1;
		int nBlockHeight = getLayout().getLineForOffset(3000) * nLineHeight;
		int nPrevOffset = getBlockOffsetInFile(nBlock - 1);
		int nBlockFile = nPrevOffset / 3000;
		int nBlockMode = nPrevOffset % 3000;
		int nModHeight = getLayout().getLineForOffset(nBlockMode) * nLineHeight;
		int nPrevHeight = (nBlockFile * nBlockHeight) + nModHeight;
		
		int nHeight = nTotalScrollPos - nPrevHeight;
		if(nHeight < 0)
			nHeight = 0;
		
		// The programmatic scroll must not run changeBlock. The next draw also stops any fling.
		m_bEnableScroll = false;
		scrollTo(0, nHeight);
		m_nScrollY = nHeight;
		calcScrollPos(nHeight);
		m_bEnableDrawScroll = false;
	}
	
	public void flickProcess(int velocityY)
	{
		m_bFling = true;
		// The velocity is stored even for slow flings because onDraw reads its sign. Under 1000 no
		// fling starts.
		m_nVelocityY = velocityY;
		if(Math.abs(velocityY) < 1000)
			return;
		
		int nMinY = getLineTopForOffset(0, false);
		int nMaxY = getLineBottomForOffset(length(), false);
		int nPadding = 0;
		try
		{
			nPadding = getTotalPaddingTop() + getTotalPaddingBottom();
		}
		catch(NullPointerException e)
		{
			return;
		}
		
		// The top limit is the bottom of the text minus the visible height. Example: text bottom
		// 9000, height 800 and padding 0 give 8200.
		nMaxY -= (getHeight() - nPadding);		
		
		m_Scroller.fling(0, m_nScrollY, 0, velocityY, 0, 0, nMinY, nMaxY);
	}
	
	private int getLineTopForOffset(int nOffset, boolean bScroll)
	{
		// Returns 0 without a layout. bScroll adds the top padding, giving view-content
		// coordinates.
		int nTop = 0;
		Layout layout = getLayout();
		if(layout!=null)
		{
			int nLine = layout.getLineForOffset(nOffset);
			nTop = layout.getLineTop(nLine);
			
			if (bScroll)
			{
				int paddingTop = getTotalPaddingTop();
				nTop += paddingTop;
			}
		}
		
		return nTop;
	}
	
	private int getLineBottomForOffset(int offset, boolean bScroll)
	{
		int bottom = 0;
		Layout layout = getLayout();
		if(layout!=null)
		{
			int line = layout.getLineForOffset(offset);	
			bottom = layout.getLineBottom(line);
		
			if (bScroll)
			{
				int paddingTop =  getTotalPaddingTop();
				bottom += paddingTop;
			}
		}
		
		return bottom;
	}

	public boolean isEnableScroll()
	{
		return m_bEnableScroll;
	}
	
	public boolean isFlingFinished()
	{	
		return m_Scroller.isFinished();
	}
	
	public void stopFling()
	{
		// m_bFling is cleared even when the scroller had already stopped.
		if (!m_Scroller.isFinished())
			m_Scroller.abortAnimation();
		
		m_bFling = false;
	}
	
	private boolean isSelectionOverBound()
	{
		boolean bRet = false;
		int nSelStart = getSelectBegin();
		int nSelEnd = getSelectEnd();
		int nStartLine = getLayout().getLineForOffset(nSelStart);
		int nEndLine = getLayout().getLineForOffset(nSelEnd);
		
		// Selection rows × line height compared with the visible height decides whether onPreDraw
		// skips the base class.
		int nSelHeight = (nEndLine - nStartLine + 1) * getLineHeight();
		Rect r = new Rect();
		getDrawingRect(r);
		if(r.height() <= nSelHeight )
			bRet = true;
		
		return bRet;
	}
		
	/**
	 * 프로그레스 다이얼로그 내부 파일 이름 설정 부분
	 */
	public void setOpenDialog(String strFilePath)
	{
		// Only a dialog that is showing is updated. Its title becomes the part after the last '/',
		// so "/x/y/notes.txt" shows "notes.txt".
		if(m_pd == null || !m_pd.isShowing())
			return;
		String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/") + 1 );
		m_pd.setTitle(displayPath);
		m_pd.setMessage(getContext().getResources().getString(R.string.dm_progress_loading));
	}
	
	public int getBlockStartOffset()
	{
		return m_nBlockStartOffset;
	}
	
	public int getBlockEndOffset()
	{
		return m_nBlockEndOffset;
	}
	
	public void setLoadingProgress(boolean bLoadingProgress)
	{
		m_bLoadingProgress = bLoadingProgress;
	}
	
	public boolean getLoadingProgress()
	{
		return m_bLoadingProgress;
	}
	
	public void setUndoOneAction(boolean bOneAction)
	{
		m_UndoRedoMgr.setOneAction(bOneAction);
	}
	
	public boolean getEnableInsert()
	{
		return m_bEnableInsert;
	}
	
	public String getBlockText(int nBlock)
	{
		return m_BufferManager.getBlockTextFromFile(nBlock);
	}

	/**
	 * 스레드 적용한 파일 열기 부분
	 */
	private class OpenProgress extends Thread{
		/**
		 * The constructor runs on the caller's thread and shows the dialog, so it must be built
		 * where dialogs can be shown. Reading the file happens in run.
		 */
		private int nCurCaretPos = 0;
		String strFilePath = "";

		OpenProgress(int nCurCaret, String strPath) {
			nCurCaretPos = nCurCaret;
			strFilePath = strPath;
			String displayPath = strFilePath.substring(strFilePath.lastIndexOf("/") + 1 );
			m_pd = ProgressDialog.show(getContext(), displayPath, getContext().getResources().getString(R.string.dm_progress_loading));
			m_pd.setOnDismissListener(new DialogInterface.OnDismissListener(){
				@Override
				public void onDismiss(DialogInterface dialog) {
					// The thumbnail is inserted only when loading finished rather than being
					// cancelled.
					if(!m_isLoadingCanceled) {
						((TextEditorActivity)m_ActParent).insertThumbnail();
					}
				}});
			m_pd.setCancelable(true);
			m_pd.setCanceledOnTouchOutside(false);
			m_pd.setOnCancelListener(new DialogInterface.OnCancelListener(){
				@Override
				public void onCancel(DialogInterface dialog) {
					m_isLoadingCanceled = true;
					// 파일 로딩 중일 때 취소하면 문서 로딩을 멈추도록 플래그를 설정한다.
					m_BufferManager.setStopFlag(true);
				}
			});
			// The loading flag stays set until the posted set-up finishes, so changedText and
			// onScrollChanged ignore the text changes made while loading.
			setLoadingProgress(true);
		}

		@Override
		public void run() {
			// If reading the file fails, the activity is finished. On success, set-up runs on
			// m_handler's thread.
			if(!m_BufferManager.initBufferFromFile(strFilePath))
			{
				getActParent().finish();
			}
			else
			{
				m_handler.post(new Runnable(){

					@Override
					public void run() {
						// A saved block index past the end of the file, for example after the file
						// shrank, falls back to block 0 and caret 0.
						if(m_nCurBlock >= m_BufferManager.getBlockCount())
						{
							m_nCurBlock = 0;
							nCurCaretPos = 0;
						}
						
						m_BufferManager.loadBuffer(m_nCurBlock);

						String strBlockText = m_BufferManager.getBlockText(m_nCurBlock);
						
						// Mirroring stays on only for an empty last block with caret 0. In every
						// other case the setText below is marked as programmatic.
						if(nCurCaretPos == 0 && m_nCurBlock == m_BufferManager.getBlockCount() - 1 && strBlockText.equals(""))
							 m_bEnableInsert = true;
						else 
							 m_bEnableInsert = false;
						
						setText(strBlockText);
						addBoundBlockText(m_nCurBlock);
						
						try
						{
							setSelection(nCurCaretPos);
						}
						catch(IndexOutOfBoundsException e)
						{
							setSelection(0);
						}
						setCurBlockBound();
						stopFling();
						((TextEditorActivity)m_ActParent).setTitleText();
						// The document is marked unchanged only after the window text is in place,
						// and the saved display position is then restored.
						setChanged(false);
						((TextEditorActivity)m_ActParent).returnLastDisplayPosition();
					
						m_pd.dismiss();
						
						m_handler.post(new Runnable(){

							@Override
							public void run() {
								TextEditorActivity te = (TextEditorActivity) m_ActParent;
								if(te.isOver10mb()) {
									te.showOver10mbMsg();
								}
							}
						});
						
						setLoadingProgress(false);
						
					}});
			}
		}	
	}

	/**
	 * 붙여넣기 쓰레드 처리하는부분
	 */
	public class PasteProgress extends Thread {

		/**
		 * The dialog and loading flag are set up in the constructor; the paste runs in run and its
		 * view update is posted back to the handler.
		 */
		private ProgressDialog pd = null;
		private int pos;

		public PasteProgress() {
			pd = new ProgressDialog(getContext(),CMModelDefine.I.DIALOG_THEME());

			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_pasting));

			pd.show();
			setLoadingProgress(true);
		}

		@Override
		public void run() {
			pos = onPaste();

			m_handler.post(new Runnable() {

						@Override
						public void run() {
							// 붙여넣기의 위치로 옮겨야 함
							if(pos != -1)
								pasteViewProcess(pos);
							pd.dismiss();
							setLoadingProgress(false);
						}
					});
		}
	}
	/**
	 * Samsung paste 쓰레드 처리하는 부분
	 */
	private class SamsungPaste extends Thread
	{
		ProgressDialog pd = null;
		int pos;
		/**
		 * The clip is copied from m_pasteStrSamsung when the thread object is built, so a later
		 * paste cannot change it.
		 */
		String clip = m_pasteStrSamsung;
		
		public SamsungPaste()
		{
			pd = new ProgressDialog(getContext(), CMModelDefine.I.DIALOG_THEME());
			
			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.te_progressdialog_title_pasting));
			pd.show();
		}

		@Override
		public void run()
		{
				pos = onSamsungPaste(clip);

				m_handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if(pos != -1) {
							pasteViewProcess(pos);
							pd.dismiss();
							// 삼성은 Paste 성공 UI를 따로 처리하므로 제외한다.
							boolean bToast= CMModelDefine.S.CURRNT_VENDOR().equals("FT03");
							if (!bToast) {
								Toast.makeText(mContext, getResources().getString(R.string.paste_has_done), Toast.LENGTH_SHORT).show();
							}
							m_secClipboard.setNowProgress(false);
						}
					}
				});
		}

	}
	
	/**
	 * Reloads the buffer around the current block on a worker; changeBlock starts it when the
	 * buffer has pending changes.
	 */
	private class LoadBufferProgress extends Thread {
		private ProgressDialog pd = null;
		LoadBufferProgress() {
			pd = new ProgressDialog(getContext(),CMModelDefine.I.DIALOG_THEME());

			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));

			pd.show();
			
			setLoadingProgress(true);
		}

		@Override
		public void run() {
			loadBuffer();		
			m_handler.post(new Runnable() {

				@Override
				public void run() {
					pd.dismiss();
					
					setLoadingProgress(false);					
				}
			});
		}		
	}
	
	/**
	 * Reloads the buffer first, then applies the pending insert or delete on the handler's thread
	 * after the loading flag is cleared.
	 */
	private class ChangeBufferProgress extends Thread {
		
		private ProgressDialog pd = null;
		private CharSequence s = null;
		private boolean insert = true;
		private int start;
		private int before;
		private int count;

		ChangeBufferProgress(boolean bInsert, CharSequence cs, int nStart, int nBefore, int nCount) {
			insert = bInsert;
			s = cs;
			start = nStart;
			before = nBefore;
			count = nCount;
			
			pd = new ProgressDialog(getContext(),CMModelDefine.I.DIALOG_THEME());

			pd.setCancelable(false);
			pd.setCanceledOnTouchOutside(false);
			pd.setMessage(getResources().getString(R.string.dm_progress_loading));

			pd.show();
			setLoadingProgress(true);

		}

		@Override
		public void run() {
			loadBuffer();
			m_handler.post(new Runnable() {
				@Override
				public void run() {
					pd.dismiss();
					setLoadingProgress(false);
					if(insert)
						insertText(s, start, before, count);
					else
						deleteText(s, start, before, count);
				}
			});
		}
	}
	
	// file save And load
	public void setIsNewFile(boolean bIsNewFile)
	{
		// New files are always given UTF-16LE as their loading encoding.
		m_BufferManager.setIsNewFile(bIsNewFile);
		m_BufferManager.setLoadingEncoding("UTF-16LE");
	}
	
	public boolean isNewFile()
	{
		return m_BufferManager.isNewFile();
	}
	
	public void setUndoRedo(boolean bIsUndoRedo)
	{
		m_bUndoRedoFlag = bIsUndoRedo;
	}
	
	public boolean getUndoRedoFlag()
	{
		return m_bUndoRedoFlag;
	}

	public DictionaryPanelMain setActivityForDicSearch(TextEditorActivity activity) {
		m_DictionaryPanel = new DictionaryPanelMain(activity);
		return m_DictionaryPanel;
	}

	public void hideDictionaryPanel(){
		if(m_DictionaryPanel != null)
			m_DictionaryPanel.hidePanel();
	}
	
	public void sendDictionaryMessage(final String keyword) {
		if(m_DictionaryPanel != null && m_ActParent instanceof TextEditorActivity)
			((TextEditorActivity)m_ActParent).sendDictionaryMessage(keyword);
	}
	
	private boolean isTextmark() {
		boolean isTextmark = false;
		// True when the platform selection range is non-empty.
		String selectText = this.getText().toString().substring(this.getSelectionStart(), this.getSelectionEnd());
		if(selectText != null && selectText.length()>0) {
			isTextmark = true;
		}else {
			isTextmark = false;
		}
		return isTextmark;
	}
	
	/**
	 * @return 선택 영역의 시작과 끝 중 더 작은 값 반환
	 */ 
	public int getSelectBegin(){
		return Math.min(getSelectionStart(), getSelectionEnd());
	}
	
	/**
	 * @return 선택 영역의 시작과 끝 중 더 큰 값 반환
	 */
	public int getSelectEnd(){
		return Math.max(getSelectionStart(), getSelectionEnd());
	}
	
	public String getMarkedString(){
		return getText().toString().substring(getSelectBegin(), getSelectEnd());
	}
	
	public void setComposingFlag(boolean bFlag)
	{
		// Clearing the composing flag also resets the later-change flag, so the next composition
		// starts with a normal insert.
		m_bComposedText = bFlag;
		
		if(!bFlag)
			m_bNonFirstCompose = false;
	}
	
	public boolean getComposingFlag()
	{
		return m_bComposedText;
	}
	
	/**
	 * 임시 파일 갯수 리턴해 주는 함수
	 * @return 임시 파일 갯수
	 */
	public int getTempFileCount()
	{
		return m_BufferManager.getTempFileCount();
	}
	
	public int getBlockOffsetInBuffer(int nBlock)
	{
		return m_BufferManager.getBlockOffsetInBuffer(nBlock);
	}
	
	public int getBlockOffsetInFile(int nBlock)
	{
		return m_BufferManager.getBlockOffsetInFile(nBlock);
	}
	
	public int getBlockOffsetFromOffset(int nOffset)
	{
		return m_BufferManager.getBlockOffsetFromOffset(nOffset);
	}
	
	public int getBlockIndexFromOffset(int nOffset)
	{
		return m_BufferManager.getBlockIndexFromOffset(nOffset);
	}
	
	public int getBlockCharCount(int nBlock)
	{
		return m_BufferManager.getBlockCharCount(nBlock);
	}
	
	public void loadBuffer() 
	{
		// Takes the buffer-changed state before the reload.
		m_bBufferChanged = m_BufferManager.getBufferChanged();
		m_BufferManager.loadBuffer(m_nCurBlock);
	}
	
	public boolean getBufferChanged()
	{
		return m_BufferManager.getBufferChanged();
	}

	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		// The base call fills outAttrs. The connection it returns is replaced by an
		// EditableInputConnection, whose caps mode is copied into outAttrs.
		super.onCreateInputConnection(outAttrs);  
		EditableInputConnection ic = new EditableInputConnection(this);		
		outAttrs.initialCapsMode = ic.getCursorCapsMode(getInputType());
		return ic;
	}
	
	/**
	 * A newline that grows the text ends the composition and is treated as a plain insert, using a
	 * worker past the 3000-char threshold. Any other composing update replaces the before span
	 * with the current text. Example: "a" becoming "ab" at 5 replaces [5, 6) with "ab".
	 */
	private void processComposingText(CharSequence s, int start, int before, int count) {
		String strInsert = getText().toString().substring(start, start + count);
		if(strInsert.compareTo("\n")==0 && count > before) {
			m_bComposedText = false;
			m_bNonFirstCompose = false;
			
			if (m_BufferManager.getBufferChangedLen() + (count - before) >= 3000) {
				ChangeBufferProgress changeBufferProgress = new ChangeBufferProgress(true, s, start,before,count);
				changeBufferProgress.start();
			} else {
				insertText(s, start, before, count);
			}
		} else {
			replaceBuffer(m_nCurBlock, start, start + before, strInsert);
		}
	}

	@Override
	public boolean bringPointIntoView(int offset) {
		boolean bRet;
		
		// While m_bFling is set the call reports success without moving, so the caret does not
		// pull the view during flings and block shifts.
		if (m_bFling) {
			bRet = true;	
		} else {
			bRet = super.bringPointIntoView(offset);
		}

		return bRet;
	}
	public void setFlingFlag(boolean bFlag)
	{
		m_bFling = bFlag;
	}
	
	public SecClipboard getSamsungClipboard() {
		SecClipboard secClipboard = null;
		if (m_secClipboard != null) {
			secClipboard = m_secClipboard;
		}
		return secClipboard;
	}
	
	public boolean isSelectAllSupport() {
		boolean result;
		
		// Select all is offered only for files of at most three blocks.
		if (m_BufferManager.getBlockCount() > 3) {
			result = false;
		} else {
			result = true;
		}
		
		return result;
	}
	
	public boolean isTextSelection() {
		boolean result;
		int temp = getSelectEnd() - getSelectBegin();
		
		if (temp == 0)
			result = false;
		else
			result = true;
		
		return result;
	}

	@Override
	protected void onFocusLost() {
		super.onFocusLost();
		dismissPopup();
	}
	
	/**
	 * Closing the more popup also hides the soft keyboard; closing the toast popup does not.
	 */
	public void dismissPopup() {
		if(isToastpopupShowing()) {
			m_ToastPopup.dismiss();
		}
		if(m_morePopup != null && m_morePopup.isShowing()) {
			m_morePopup.dismiss();
			hideSoftKeyboard();
		}
	}
	
	public boolean isToastpopupShowing() {
		return m_ToastPopup != null && m_ToastPopup.isShowing();
	}

	public boolean isMorepopupShowing() {
		return m_morePopup != null && m_morePopup.isShowing();
	}
	
}
