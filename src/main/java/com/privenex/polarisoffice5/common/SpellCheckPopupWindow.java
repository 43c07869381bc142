/*
 * Shows a vertical popup of suggested replacement words beside a misspelled word and applies the
 * word the user taps. A call to show stores the word list and selection rect and (re)posts a 300
 * ms delayed runnable, so rapid repeated calls collapse into one display; that runnable rebuilds
 * the buttons, sizes the window from the measured layout, places it with getShowPoint and arms a
 * 10 s auto-dismiss timer. Tapping a button passes the wrong word and the chosen text to
 * IReplaceWrongSpell and closes the popup. Every close path goes through dismiss, which clears the
 * items. After spellMenuFinalize most fields are null, so show returns without displaying.
 */
package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.baseframe.gestureproc.EvGestureCallback;
import com.privenex.office.baseframe.porting.EvClipboardHelper;
import com.privenex.office.evengine.E;
import com.privenex.office.evengine.EV;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class SpellCheckPopupWindow extends PopupWindow implements E.EV_EDIT_OBJECT_TYPE, E.EV_EDIT_CURSOR_MODE, E.EV_STATUS, E.EV_DOCTYPE {
    
    static final int MORE_CMDID_COPY_FORMAT = 67;
    static final int MORE_CMDID_CREATE_STRIKEOUT = 66;
    
    static final float INLINEPOPUP_BUTTON_HEIGHT    = 42.5F;			// Text 버튼의 기본 높이 값(dip)
    static final float INLINEPOPUP_DEF_TEXTWIDTH = 80.67F;				// inline popup의 기본 text width(dip)
    
    
    /**
     * Holds the words added by AddButton; only the first mItemSize entries are current, and stale
     * entries beyond that are simply overwritten on the next build.
     */
    String[] mStringArray = new String[INLINEPOPUP_MAX_ITEM_SIZE];
    /**
     * Keeps the Button built for each word at the same index as its text in mStringArray.
     */
    View[]	mViewArray = new View[INLINEPOPUP_MAX_ITEM_SIZE];
    
    static final int INLINEPOPUP_MAX_ITEM_SIZE      = 15;				// inline popup의 최대 버튼 개수
    static final int INLINEPOPUP_GAB                = 10;				// inline popup의 gab(pixel)
    /**
     * Delay in milliseconds between a show call and the actual build, used by postDelayed.
     */
    static final int INLINEPOPUP_WAIT_TIME          = 300;
    /**
     * Milliseconds the popup stays open before the auto-dismiss runnable closes it; each rebuild
     * while the runnable exists restarts this countdown.
     */
    static final int INLINEPOPUP_SHOWING_TIME       = 10000;			// inline popup의 보여주는 시간
    
    EvBaseViewerActivity    mActivity           = null;	// Frameworks와 연결
    EvClipboardHelper		mClipboard			= null;	// Doc Clipboard의 데이터를 받는 객체
    EvInterface			mInterface			= null;
    Rect							mSelectRect			= new Rect(0, 0, 0, 0);
    View				mParentView         = null;
    Rect							mParentRect			= new Rect(0, 0, 0, 0);
    LinearLayout			mRootLinear 		= null;
    LinearLayout			mLinearLayout       = null;						// 버튼들을 담을 layout
    ScrollView				mScrollView         = null;				// LinearLayout을 감싸는 scrollView(버튼이 화면에 넘칠 경우 scroll 처리)
    protected EvGestureCallback		mCallbackListener = null;			// GestureCallback 리스너
    private boolean							isHyperlink			= false;
    ExternalCallManager		mExteranlCall		= null;
    EV.HYPERLINK_INFO			hyperlinkInfo		= null;
    EV.SHEET_HYPERLINK_INFO		sheetHyperlinkInfo	= null;
    int                     mItemSize           = 0;
    
    Handler                 mHandler            = null;
    Runnable                mShowRunnable       = null;
    Runnable                mWaitRunnable       = null;
    
    Context                 context 			= null;    
    
    /**
     * Copied in show and read only when the delayed runnable fires, so the caller may reuse its
     * Rect afterwards.
     */
    private Rect    		mSaveSelectRect     = new Rect();	// set하려고 저장하는 Rect(time이 지나고 나서 사용함)
    private String[] 		mTotalString        = null;			// set한 값들을 저장하는 string array
    
    private String mWrongSpell;
    
    SheetEditorActivity     mSheetEditorActivity = null;
    
    private int mDocType;
    
    /**
     * Construct a SpellCheckPopupWindow
     * @param activity The activity used to create the view.
     */
    public SpellCheckPopupWindow(EvBaseViewerActivity activity) {
        super(activity);
        
        // The no-argument Handler binds to the looper of the constructing thread, so all delayed
        // show and dismiss runnables run on that thread.
        mHandler = new Handler();
        mDocType	= activity.getDocType();
        this.mActivity = activity;
        
        // Sheet documents keep a typed reference to the activity as a SheetEditorActivity; the
        // cast assumes the activity really is one when the type is 2.
        if(mDocType == 2) {		// 시트 문서
        	mSheetEditorActivity = (SheetEditorActivity)mActivity;
        }
        
        this.mCallbackListener = activity;
        // For doc type 5 the clipboard helper is not fetched and mClipboard stays null.
        if (mDocType != 5)
            mClipboard = activity.getClipboardhelper();
        
        this.mInterface = EvInterface.getInterface();
        
        setOutsideTouchable(true);
        setFocusable(false);
        
        // The screen view is both the anchor for showAtLocation and the source of the visible rect
        // that bounds placement in getShowPoint.
        mParentView = activity.getScreenView();
        
        context = mParentView.getContext();
        
        mScrollView = new ScrollView(activity);
        mScrollView.setVerticalScrollBarEnabled(false);
        mScrollView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        
        mLinearLayout = new LinearLayout(activity);										// 버튼들을 담을 layout 생성
        mLinearLayout.setOrientation(LinearLayout.VERTICAL);							// layout의 orientation을 VERTICAL로 설정
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));	// layout의 LayoutParam 설정
        
        mRootLinear = new LinearLayout(activity);
        mRootLinear.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT));
        
        // ACTION_OUTSIDE is delivered only because the window is outside-touchable; returning
        // false leaves the event unconsumed.
        View.OnTouchListener rootLinearTl = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE){
                    dismiss();
                }
                return false;
            }
        };
        
        mRootLinear.setOnTouchListener(rootLinearTl);
        mScrollView.addView(mLinearLayout);												// scrollView에 mLinearLayout(버튼들) 추가
        mScrollView.setBackgroundResource(R.drawable.popover_bg);
        setOutsideTouchable(true);
        mRootLinear.addView(mScrollView);
        
        setContentView(mRootLinear);																// popup window의 View를 mRootLinear로 설정
        // With no window background, the visible frame comes from the scroll view's popover_bg
        // resource set above.
        setBackgroundDrawable(null);
        	
    }
    
    /**
     * Pending runnables are cancelled before the fields are nulled so a delayed show or dismiss
     * cannot fire against released views.
     */
    public void spellMenuFinalize(){
        if (mShowRunnable != null)
            mHandler.removeCallbacks(mShowRunnable);
        mShowRunnable = null;
        
        if (mWaitRunnable != null)
            mHandler.removeCallbacks(mWaitRunnable);
        mWaitRunnable = null;
        
        mHandler = null;
        mScrollView.removeAllViews();
        mRootLinear.removeAllViews();
        mActivity           = null;	// Frameworks와 연결
        mClipboard			= null;	// Doc Clipboard의 데이터를 받는 객체
        mInterface			= null;
        mParentView         = null;
        mLinearLayout       = null;						// 버튼들을 담을 layout
        mScrollView         = null;						// LinearLayout을 감싸는 scrollView(버튼이 화면에 넘칠 경우 scroll 처리)
        mRootLinear 		= null;
        mParentRect         = null;
        mStringArray = null;
    }
    
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
    }
    
    /**
     * Debounces requests: each call cancels any pending wait and auto-dismiss runnables and
     * reposts the wait runnable, so only the last call within 300 ms is shown. For example, calls
     * at 0 ms and 200 ms produce a single build at about 500 ms using the second call's words and
     * rect.
     */
    public void show(Rect s_rect, String worngSpell, String[] string){
        if (mParentView == null) return;
        if (mActivity == null) return;
        mTotalString = string;
        ///////////////////////////////////////////////////////////////////////////////////////////////////////
        // worngSpell: 틀린 단어,  string: 단어들의 리스트
		mWrongSpell	= worngSpell;
		///////////////////////////////////////////////////////////////////////////////////////////////////////
        
        if (isShowing()) {
            // An already visible popup is closed first so it is rebuilt at the new selection
            // position instead of being left at the old one.
            if (mWaitRunnable != null)
                mHandler.removeCallbacks(mWaitRunnable);
            if (mShowRunnable != null)
                mHandler.removeCallbacks(mShowRunnable);
            //inline Close (위치 조정);
            dismiss();
        }
        // The wait runnable is created once and reused; later calls only remove and repost it.
        if (mWaitRunnable == null) {
            mWaitRunnable = new Runnable() {
                public void run() {
                    showFromRunnable();
                }
            };
            mHandler.postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);
        } else {
            mHandler.removeCallbacks(mWaitRunnable);
            if (mShowRunnable != null)
                mHandler.removeCallbacks(mShowRunnable);
            mHandler.postDelayed(mWaitRunnable, INLINEPOPUP_WAIT_TIME);

        }
        mSaveSelectRect.set(s_rect);
    }
    
    /**
     * inline popup을 화면에 출력
     *
     * @param   none
     * @return  none
     */
    void showFromRunnable() {
        // Clears the previous buttons and selection before the saved rect and words are loaded, so
        // each display starts from an empty list.
        InitItem();
        setSelectRect(mSaveSelectRect);
        
        if (mTotalString != null) {
            for (int i = 0; i < mTotalString.length; i++)
                AddButton(mTotalString[i]);
        }
        
        // A null or empty word list leaves the popup closed.
        if (mItemSize == 0) return;
        // mItemSize가 0이 아닌경우
        
        doAction();
        
        mScrollView.setVisibility(View.VISIBLE);
        
    }
    
    /**
     * The selection rect is taken as given; when the parent view has no visible area, a fixed 480
     * by 800 rect is used as the placement bounds instead.
     */
    private void setSelectRect(Rect s_rect) {
        Rect r0 = new Rect();
        Point p = new Point();
        mSelectRect.set(s_rect);
        
        if (mParentView.getGlobalVisibleRect(r0, p)){
            mParentRect.set(r0);
        } else {
            mParentRect.set(0,0,480,800);
        }
    }
    
    /*
     * 각 버튼 별 기능 구현 함수(AddButton으로 추가한 단어에 따라 해당 버튼 출력)
     */
    private void doAction() {
        if(mItemSize == 0) return;
        
        Context context = mParentView.getContext();
        
        // Sizes in pixels: buttons are at least 137.5 dip wide, dividers are 39/78 = 0.5 dip tall,
        // and text gets 10 dip of horizontal padding.
        int min_width = Utils.dipToPixel(context, 137.5F);
        int line_height = Utils.dipToPixel(context, (float)(39.0/78.0));
        int textPadding = Utils.dipToPixel(context, (float)10);
        for(int i=0 ;i<mItemSize; i++) {
            
            // A divider goes before every button except the first, so n words yield n-1 dividers.
            if(i > 0){
                View iv = new View(context);
                iv.setBackgroundColor(0xFF373C44); // 색상입력
                iv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, line_height));
                mLinearLayout.addView(iv);
            }
            
            String str = mStringArray[i];
            Button b = new Button(mActivity);
            mViewArray[i] = b;
            b.setText(str);
            b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
            b.setEnabled(true);
            // set background
            b.setBackgroundResource(R.drawable.bg_pressed_selector);
            b.setTextColor(0xFFFFFFFF);
            b.setSingleLine();
            
            b.setPadding(textPadding, 0, textPadding, 0);
            b.setMinimumWidth(min_width);
            
            // Each row is 42.5 dip tall; with three words the list is roughly 3 × 42.5 + 2 × 0.5 =
            // 128.5 dip before scroll view padding.
            int b_height = Utils.dipToPixel(context, INLINEPOPUP_BUTTON_HEIGHT);
            
            b.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, b_height));
            
            // make Button clickable
            b.setClickable(true);
            b.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
            
            // set event listener
            View.OnClickListener btnListener = new View.OnClickListener() {
                // The replacement word is read back from the button's label, so the text sent to
                // Excute is exactly what was displayed.
                public void onClick(View v) {
                    Button ib = (Button)v;
                    String pressed_text = ib.getText().toString();
                    Excute(pressed_text);
                }
            };
            b.setOnClickListener(btnListener);
            
            // add item to mLinearLayout
            mLinearLayout.addView(b);
        }//for(i
        
        // Measuring with 0 specs (UNSPECIFIED) gives the list's natural size, which is then padded
        // by the scroll view's padding to size the window.
        mLinearLayout.measure(0, 0);		// mLinearLayout measure
        int		l_width		= mLinearLayout.getMeasuredWidth();														// 임의의 width로 mLinearLayout을 measure한 후 width 측정(버튼을 담은 layout의 width 측정)
        int		l_height	= mLinearLayout.getMeasuredHeight();													// 임의의 height로 mLinearLayout을 measure한 후 height 측정(버튼을 담은 layout의 height 측정)
        int		popup_height	= mScrollView.getPaddingTop()	+ l_height			+ mScrollView.getPaddingBottom();// popup window의 height = (최대 크기를 가진 버튼) height + (scrollView)padding 값
        int		popup_width		= mScrollView.getPaddingLeft()	+ l_width			+ mScrollView.getPaddingRight();// popup window의 width = 최대 크기를 가진 버튼) Width + (scrollView)padding 값
        this.setHeight(popup_height);		// popup window의 height 설정
        this.setWidth(popup_width);			// popup window의 width 설정
        // getShowPoint reads getWidth and getHeight, so the size must be set before this call.
        Point p = getShowPoint();
        showAtLocation(mParentView, Gravity.NO_GRAVITY, p.x, p.y);
        // The first display creates the auto-dismiss runnable; it is never reset to null, so every
        // later display restarts its 10 s countdown through UpdateTimer.
        if ( mShowRunnable == null ) {
            mShowRunnable = new Runnable() {
                public void run() {
                    dismiss();
                }
            };
            mHandler.postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
        }else {
            UpdateTimer();
        }
    }
    /**
     * Returns (0,0) when the parent rect is empty. Otherwise it caps the popup height at the
     * parent height minus 2 so a long list scrolls, clamps the selection into the parent, and
     * tries right, left, below, then above the selection in that order, separated by a 10 px gap.
     */
    private Point getShowPoint(){
        Point p = new Point();
        int pw = mParentRect.width();
        int ph = mParentRect.height();
        int pTop = mParentRect.top;
        int pBottom = mParentRect.bottom;
        
        if ( (pw==0) && (ph==0) ){
            return p;
        }
        int gap = INLINEPOPUP_GAB;
        
        //////////////////////////////////////////////////////////////////////////////////////////////
        int x0 = 0, y0 = 0;
        
        int popup_width = this.getWidth();
        int popup_height = this.getHeight();
        
        if(popup_height > ph) {
            popup_height = ph - 2;
            this.setHeight(popup_height);
        }
        
        // mSelectRect 값이 Button이 뜰 수 있는 범위 내에 있도록 설정
        if ( mSelectRect.top < pTop) mSelectRect.top = pTop;
        if ( mSelectRect.left < 0) mSelectRect.left = 0;
        if ( mSelectRect.bottom > pBottom) mSelectRect.bottom = pBottom;
        if ( mSelectRect.right > pw) mSelectRect.right = pw;
        int sxcenter = (mSelectRect.right + mSelectRect.left)/2;
        
        //set right
        if (mSelectRect.right + gap + popup_width <= pw) {
            x0 = mSelectRect.right + gap;
            if (mSelectRect.top + popup_height <= pBottom) {
                y0 = mSelectRect.top;
            } else {
                y0 = pBottom - popup_height;
            }
        }
        //////////////////////////////////////////////////////////////////////////////////////////////
        //set left
        else if (gap + popup_width <= mSelectRect.left ){
            x0 = mSelectRect.left - gap - popup_width;
            if (mSelectRect.top + popup_height <= pBottom) {
                y0 = mSelectRect.top;
            } else {
                y0 = pBottom - popup_height;
            }
        }
        //////////////////////////////////////////////////////////////////////////////////////////////
        //set bottom
        else if (mSelectRect.bottom + gap + popup_height <= pBottom){
            x0 = sxcenter - popup_width/2;
            y0 = mSelectRect.bottom + gap;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////
        //set top
        else if(mSelectRect.top - popup_height - gap >= pTop ) {
            x0 = sxcenter - popup_width/2;
            y0 = mSelectRect.top - gap - popup_height;
        }
        //////////////////////////////////////////////////////////////////////////////////////////////
        // 어느 방향에도 공간이 부족한 경우
        else{
            // When no side has room, wrap_len1 is how much the popup would cover the selection if
            // pinned to pTop and wrap_len2 if pinned to pBottom; the smaller overlap wins, and a
            // tie goes to the bottom.
            x0 = sxcenter - popup_width/2;
            int wrap_len1 = pTop + popup_height - mSelectRect.top;
            int wrap_len2 = mSelectRect.bottom - (pBottom - popup_height);
            if (wrap_len2 <= wrap_len1) {
                y0 = pBottom - popup_height;
            } else {
                y0 = pTop;
            }
        }
        
        // Keeps x0 within [0, pw - popup_width]; if the popup is wider than pw the second branch
        // makes x0 negative.
        if (x0 < 0) x0 = 0;
        else if (x0 + popup_width > pw) x0 = pw - popup_width;
        
        
        p.x = x0;
        p.y = y0;
        return p;
    }
    
    /**
     * Restarts the auto-dismiss countdown only when the runnable already exists; it never creates
     * one.
     */
    private void UpdateTimer() {
        if ( mShowRunnable != null ) {
            mHandler.removeCallbacks(mShowRunnable);
            mHandler.postDelayed(mShowRunnable, INLINEPOPUP_SHOWING_TIME);
        }
    }
    
    /**
     * inline popup의 button을 추가
     *
     * @param   strText  	버튼에 표시할 단어
     * @return  none
     */
    public void        AddButton(String strText) {
        // Words beyond the 15-item limit are silently dropped.
        if(mItemSize != INLINEPOPUP_MAX_ITEM_SIZE){
            mStringArray[mItemSize] = strText;
            mItemSize++;
        }
    }//AddButton
    
    /**
     * Resets the count and selection and removes all buttons and dividers; the word array keeps
     * old entries, which are ignored because mItemSize is 0.
     */
    public void InitItem(){
        mItemSize = 0;
        mSelectRect.left = mSelectRect.bottom = mSelectRect.right = mSelectRect.top  = 0;
        mLinearLayout.removeAllViews();
        
    }
    
    
    /**
     * inline popup의 command가 실행 된 후 inline popup 닫기
     *
     * @param   cmd_id  	String
     * @return  none
     */
    protected void Excute(String cmd_id) {
    	///////////////////////////////////////////////////////////////////////////////////////////////////////
    	// spell 교정 단어를 적용
    	// cmd_id	: 교정할 단어 mWrongSpell 하기 위한 단어
    	// mWrongSpell: 틀린 단어
    	mInterface.IReplaceWrongSpell(mWrongSpell, cmd_id);
    	///////////////////////////////////////////////////////////////////////////////////////////////////////
    	
        InitItem();
        // dismiss runs InitItem again, so clearing twice here is harmless; the replacement is sent
        // before the window closes.
        dismiss();
    }//Excute
    
    /**
     * Routing every close (outside touch, timeout, word tap) through here guarantees the button
     * list is emptied whenever the popup is hidden.
     */
    @Override
	 public void dismiss() {
        
        InitItem();
        
        super.dismiss();
    }//dismiss
    
}
