package com.privenex.polarisoffice5.common;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.polarisoffice5.R;

/**
 * Popup that shows a horizontal row of icon buttons, one per queued command ID, next to a selected
 * area of a ShapeDrawingView and reports the chosen ID back to that view.
 */
public class ShapeDrawingSuggestWindow extends PopupWindow {
    /**
     * AddButton silently ignores any ID beyond this count, so at most 10 icons are ever shown.
     */
    static final int	POPUPMENU_MAX_ITEM_SIZE		= 10;//최대 입력 가능한 버튼 수
    
    EvBaseViewerActivity			mActivity		= null;	// Frameworks와 연결
    
    Rect							mSelectRect		= new Rect(0, 0, 0, 0);
    ShapeDrawingView				mParentView		= null;
    Rect							mParentRect		= new Rect(0, 0, 0, 0);
    
    LinearLayout			mRootLinear = null;
    LinearLayout			mLinearLayout	= null;						// 버튼들을 담을 layout
    HorizontalScrollView			mScrollView		= null;				// LinearLayout을 감싸는 scrollView(버튼이 화면에 넘칠 경우 scroll 처리)
    
    int								mItemSize		= 0;
    
    /** Shape Suggest command ID */
    private int						mCmdArray[]				= new int[POPUPMENU_MAX_ITEM_SIZE];
    
    /**
     * Construct a ShapeDrawingSuggestWindow
     * @param activity The activity used to create the view.
     * @param parentView The view that receives the selected type.
     */
    public ShapeDrawingSuggestWindow(EvBaseViewerActivity activity, ShapeDrawingView parentView) {
        super(activity);
        mActivity = activity;
        mParentView = parentView;
        
        mRootLinear = new LinearLayout(activity);
        mRootLinear.setOrientation(LinearLayout.HORIZONTAL);
        mRootLinear.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        
        
        mScrollView = new HorizontalScrollView(activity);
        mScrollView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        mScrollView.setBackgroundResource(R.drawable.inlinepopup_bg);
        // The scroll view carries the popup background, so the window's own background is cleared
        // to avoid drawing a second one around it.
        setBackgroundDrawable(null);
        
        mLinearLayout = new LinearLayout(activity);										// 버튼들을 담을 layout 생성
        mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);							// layout의 orientation을 HORIZONTAL로 설정
        mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT));	// layout의 LayoutParam 설정
        mLinearLayout.setGravity(Gravity.CENTER);
        mScrollView.addView(mLinearLayout);												// scrollView에 mLinearLayout(버튼들) 추가
        
        mRootLinear.addView(mScrollView);
        
        setContentView(mRootLinear);																// popup window의 View를 mRootLinear로 설정
        
        // ACTION_OUTSIDE reaches this listener only because the window is outside-touchable and
        // not focusable, as set below.
        mRootLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // popup 바깥을 터치하면 선택 없이 닫음
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    // ID 0 tells the parent view the popup closed without a choice; no button is
                    // given ID 0, since getImageRes has no case for it.
                    mParentView.onTypeSelected(0);
                    dismiss();
                }
                return false;
            }
            
        });
        
        setOutsideTouchable(true);
        setFocusable(false);
    }
    
    /**
     * After this call every view field is null, so show, InitItem and dismiss must not be used
     * again on this instance.
     */
    public void PopupMenuFinalize(){
        mRootLinear.removeAllViews();
        mActivity					= null;	// Frameworks와 연결
        mParentView			= null;
        mLinearLayout	= null;						// 버튼들을 담을 layout
        mScrollView		= null;	// LinearLayout을 감싸는 scrollView(버튼이 화면에 넘칠 경우 scroll 처리)
        mParentRect		= null;
        mRootLinear		= null;
    }
    
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        
    }
    
    
    public void dismissPopup(){
        
        
        if(isShowing()){
            dismiss();
        }

    }
    
    /**
     * Shape Suggest Popup 을 화면에 출력
     *
     * @param   none
     * @return  none
     */
    public void        show(){
        // Returns quietly once PopupMenuFinalize has cleared the references.
        if(mParentView==null || mActivity == null) return;
        
        doAction();
        
    }
    /*
     * 각 버튼 별 기능 구현 함수(AddButton으로 추가한 기능에 따라 해당 기능에 대한 버튼 출력)
     */
    private void doAction() {
        // Builds the buttons, sizes the window to them and shows it; with no queued IDs nothing is
        // shown.
        if(mItemSize == 0) return;
        
        Context context = mParentView.getContext();
        
        float dip_len = Utils.dipToPx(context, 1);		// 1 dip -> 1 pixel 변환
        int pw = mParentRect.width();
        int ph = mParentRect.height();
        int pTop = mParentRect.top;
        int pBottom = mParentRect.bottom;
        
        // An empty parent rect means setRect never found a visible parent, so there is nowhere to
        // place the popup.
        if ( (pw==0) && (ph==0) ){
            return;
        }
        
        View.OnClickListener ocl = new View.OnClickListener() {
            public void onClick(View v) {
                // Each button's view ID is its command ID, so the clicked view's ID is the command
                // to run.
                Excute(v.getId());
            }
        };
        
        //////////////////////////////////////////////////////////////////////////////////////////////
        // 각 버튼 추가 (버튼 ID = command ID)
        for(int i=0 ;i<mItemSize; i++){
            
            // A divider goes before every button but the first, so n buttons get n - 1 dividers.
            if(i > 0){
                // set divider line
                View iv = new View(context);
                // Width 0.5 dip truncates to 0 on densities below 2; for example at density 1.5,
                // 0.5 * 1.5 = 0.75 becomes 0 px.
                iv.setLayoutParams(new LinearLayout.LayoutParams(
                        (int)(0.5 * dip_len),
                        (int)(39 * dip_len)
                        ));
                iv.setBackgroundColor(0xFF414853);
                mLinearLayout.addView(iv);								// 추가하려는 버튼 앞에 divider line 추가
            }
            
            ImageView iv = new ImageView(context);						// 추가하고자 하는 버튼의 ImageView 생성
            // An ID without a case in getImageRes yields resource 0, which getDrawable cannot
            // resolve.
            int img_resP = getImageRes(mCmdArray[i]);
            iv.setImageDrawable(context.getResources().getDrawable(img_resP));
            iv.setScaleType(ImageView.ScaleType.CENTER);
            
            // set background
            iv.setBackgroundResource(R.drawable.bg_pressed_selector);
            // Setting the view ID to the command ID is what lets the shared listener recover the
            // command.
            iv.setId(mCmdArray[i]);
            // make ImageView clickable
            iv.setClickable(true);
            // set layout dimension
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    (int)(39 * dip_len),
                    (int)(39 * dip_len)
                    ));
            // set event listener
            iv.setOnClickListener(ocl);
            
            // add item to mLinearLayout
            mLinearLayout.addView(iv);
            
        }//for(i
        
        // Measuring with 0, 0 (UNSPECIFIED) gives the natural size of the buttons; for example at
        // density 2, three 78 px buttons and two 1 px dividers give a width of 236 px before
        // padding.
        mLinearLayout.measure(0, 0);		// mLinearLayout measure
        int linear_width	= mLinearLayout.getMeasuredWidth();														// 임의의 width로 mLinearLayout을 measure한 후 width 측정(버튼을 담은 layout의 width 측정)
        int	linear_height	= mLinearLayout.getMeasuredHeight();													// 임의의 height로 mLinearLayout을 measure한 후 height 측정(버튼을 담은 layout의 height 측정)
        int	popup_height	= mScrollView.getPaddingTop()	+ linear_height			+ mScrollView.getPaddingBottom();// popup window의 height = (최대 크기를 가진 버튼) height + (scrollView)padding 값
        int	popup_width		= mScrollView.getPaddingLeft()	+ linear_width			+ mScrollView.getPaddingRight();// popup window의 width = 최대 크기를 가진 버튼) Width + (scrollView)padding 값
        
        // Size must be set before showAtLocation, because the window is shown at this exact size.
        this.setHeight(popup_height);		// popup window의 height 설정
        this.setWidth(popup_width);			// popup window의 width 설정
        
        // mSelectRect 값이 Button이 뜰 수 있는 범위 내에 있도록 설정
        if ( mSelectRect.top < pTop) mSelectRect.top = pTop;
        if ( mSelectRect.left < 0) mSelectRect.left = 0;
        if ( mSelectRect.bottom > pBottom) mSelectRect.bottom = pBottom;
        if ( mSelectRect.right > pw) mSelectRect.right = pw;
        
        
        int x0 = 0, y0 = 0;		// x0, y0 : popup window시작 좌표(좌측 상단)
        int w0 = this.getWidth();
        int h0 = this.getHeight();
        
        int w1 = mSelectRect.bottom - mSelectRect.top;
        
        // popup window를 선택 영역의 우측 하단에 출력
        x0 = (int)(mSelectRect.right + 1.5*dip_len);
        y0 = (int)(mSelectRect.bottom + 7.5*dip_len);
        
        // Coordinates are screen coordinates, matching the global values that setRect stored.
        showAtLocation(mParentView, Gravity.NO_GRAVITY, x0, y0);
    }
    
    /**
     * popup할 rect를 설정
     *
     * @param   l, t, r, b  	mParentView 기준 좌표
     * @return  boolean
     */
    public boolean	setRect(int l, int t, int r, int b) {
        //return true: 설정성공
        //return false: 설정실패 --> 선택 영역이 화면에 보이지 않는 경우
        boolean bRet = false;
        
        Rect r0 = new Rect();
        Point p = new Point();
        if (mParentView.getGlobalVisibleRect(r0, p)){
            // p is the parent's top-left on screen, so the view-relative input is shifted into
            // screen space.
            mSelectRect.left = p.x + l;             // 픽셀영역으로 mSelectRect 설정
            mSelectRect.top = p.y + t;
            mSelectRect.right = p.x + r;
            mSelectRect.bottom = p.y + b;
            // Kept for doAction, which reads it to clamp the selection and to tell whether a
            // visible parent was found.
            mParentRect.set(r0);
            
            if( (mSelectRect.right > r0.left) &&
               (mSelectRect.left < r0.right) &&
               (mSelectRect.top  < r0.bottom)&&
               (mSelectRect.bottom > r0.top) ) {
                bRet = true;
            }
        }
        return bRet;
    }
    
    /**
     * popup의 button을 추가
     *
     * @param   cmd_id  	command id
     * @return  none
     */
    public void        AddButton(int cmd_id) {
        // Once 10 IDs are held, further calls are dropped without notice.
        if(mItemSize != POPUPMENU_MAX_ITEM_SIZE){
            mCmdArray[mItemSize] = cmd_id;
            mItemSize++;
        }
    }//AddButton
    
    
    /**
     * Clears the queued IDs, the selection and the built buttons, so the next round starts empty.
     */
    public void InitItem(){
        mItemSize = 0;
        mSelectRect.left = mSelectRect.bottom = mSelectRect.right = mSelectRect.top  = 0;
       mLinearLayout.removeAllViews();
        
    }
    
    
    /**
     * popup의 command가 실행 된 후 popup 닫기
     *
     * @param   cmd_id  	command id
     * @return  none
     */
    protected void Excute(int cmd_id) {
        
        // Report the choice before dismiss, since dismiss clears the items.
        mParentView.onTypeSelected(cmd_id);
        dismiss();
    }//Excute
    
    @Override
    public void dismiss() {
        
        // Every dismissal, whether by button, outside touch or dismissPopup, clears the items, so
        // callers must queue buttons again before the next show.
        InitItem();
        
        super.dismiss();
    }//dismiss
    
    /**
     * Maps a command ID to its icon; any ID not listed gives 0.
     */
    private int getImageRes(int cmd_id) {
        int img_res = 0;
        
        switch(cmd_id) {
            
            case 101 : img_res = R.drawable.ico_drawing_line_01_pressed;
                break;
            case 201 : img_res = R.drawable.ico_drawing_rectangle_01_pressed;
                break;
            case 301 : img_res = R.drawable.ico_drawing_basic_01_pressed;
                break;
            case 302 : img_res = R.drawable.ico_drawing_basic_02_pressed;
                break;
            case 303 : img_res = R.drawable.ico_drawing_basic_03_pressed;
                break;
            case 304 : img_res = R.drawable.ico_drawing_basic_04_pressed;
                break;
            case 306 : img_res = R.drawable.ico_drawing_basic_06_pressed;
                break;
            case 307 : img_res = R.drawable.ico_drawing_basic_07_pressed;
                break;
            case 308 : img_res = R.drawable.ico_drawing_basic_08_pressed;
                break;
            case 320 : img_res = R.drawable.ico_drawing_basic_20_pressed;
                break;
            case 330 : img_res = R.drawable.ico_drawing_basic_30_pressed;
                break;
            case 419 : img_res = R.drawable.ico_drawing_arrow_19_pressed;
                break;
            case 614 : img_res = R.drawable.ico_drawing_flow_13_pressed;
                break;
            case 704 : img_res = R.drawable.ico_drawing_star_banner_04_pressed;
                break;
            
            case 1000 : img_res = R.drawable.ico_drawing_basic_01_pressed;
                break;
            case 1302 : img_res = R.drawable.ico_drawing_basic_02_angle90_pressed;
                break;
            case 1303 : img_res = R.drawable.ico_drawing_basic_03_angle90_pressed;
                break;
            
            case 2302 : img_res = R.drawable.ico_drawing_basic_02_angle180_pressed;
                break;
            case 2303 : img_res = R.drawable.ico_drawing_basic_03_angle180_pressed;
                break;
            case 2419 : img_res = R.drawable.ico_drawing_arrow_19_angle180_pressed;
                break;
            case 2614 : img_res = R.drawable.ico_drawing_flow_13_angle180_pressed;
                break;
            case 2704 : img_res = R.drawable.ico_drawing_star_banner_04_angle180_pressed;
                break;
            
            case 3302 : img_res = R.drawable.ico_drawing_basic_02_angle270_pressed;
                break;
            case 3303 : img_res = R.drawable.ico_drawing_basic_03_angle270_pressed;
                break;
        }
        
        return img_res;
    }
    
}
