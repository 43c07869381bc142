/*
 * Shows a scrolling drop-down popup below a caller view, built from up to 20 entries kept in
 * parallel arrays. Callers add entries with addMenu (or drop them with deleteMenu), then call
 * show. show rebuilds the item and divider views from the arrays, measures them, limits the height
 * to the space below the caller and opens the window. Clicks go to the shared click listener, and
 * type-6 check items also report to the check listener; back, escape and touches outside close the
 * popup. dismiss clears the entry arrays, so entries must be added again before each show.
 */
package com.privenex.office.actionbar;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.E;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.LocaleChangeListener;
import com.privenex.polarisoffice5.print.PrintActivity;
import com.privenex.polarisoffice5.sheet.SheetEditorActivity;

public class ActionBarPopupMenu extends PopupWindow implements LocaleChangeListener, E.EV_DOCTYPE, EvBaseE.EV_ACTIONBAR_EVENT {

	/**
	 * Chooses how show builds each item: 5 uses the account-string constructor, 6 builds checkbox
	 * items, and any other value builds icon-and-text items. Types 3 and 4 also skip highlighting
	 * the caller.
	 */
	private int			mMenuType	= 0;
	private ScrollView	mScrollView	= null;
	private Activity	mActivity	= null;
	private FrameLayout mRootFrame	= null;

	/**
	 * Number of valid entries. Index i in each parallel array below describes the same entry, and
	 * slots at or above mCount are never read.
	 */
	private int			mCount		= 0;
	/**
	 * Capacity is fixed at 20, and both addMenu overloads ignore entries past that.
	 */
	private int[] 		mMenuIDs	= new int[20];
	private boolean[] 	mChecks		= new boolean[20];
	private boolean[] 	mEnables	= new boolean[20];
	private int[]		mResIDs		= new int[20];

	/**
	 * Filled only by the five-argument addMenu and read only when the menu type is 5.
	 */
	private String[]	mAccountStrs= new String[20];
	/**
	 * Its on-screen bounds place the popup, and it is marked selected while the popup is open.
	 */
	private View		mCallerView	= null;	// DropDown 버튼

	// Click과 Check 리스너가 분리되어서
	View.OnClickListener	mClickListener;
	CompoundButton.OnCheckedChangeListener 	mCheckListener;

	/**
	 * Builds the view tree once: root frame, then scroll view, then vertical linear layout. show
	 * later replaces only the linear layout's children. setMenuType is called after mScrollView
	 * exists because it sets that view's background.
	 */
	public ActionBarPopupMenu(Activity act, int type, View caller, View.OnClickListener ocl) {
		super(act);

		mActivity		= act;
		mMenuType		= type;
		mCallerView		= caller;
		mScrollView		= new ScrollView(act);
		mScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		mLinearLayout	= new LinearLayout(act);

		setMenuType( type, caller );

		mLinearLayout.setOrientation(LinearLayout.VERTICAL);
		mLinearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));

		mClickListener = ocl;
		mCheckListener = null;

		mScrollView.addView(mLinearLayout);

		mRootFrame		= new FrameLayout(act);
		mRootFrame.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mRootFrame.addView(mScrollView);

		setContentView(mRootFrame);

		// PopMenu에 OnTouchListener, Focus를 설정해서 OnKey 리스너를 받도록 설정
		mRootFrame.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN)
	            {
					int x = (int) event.getX();
				    int y = (int) event.getY();

				    if (x < 0 || y < 0 || x > getWidth() || y > getHeight())
		            {
				    	dismiss();
		            }
	            }
				else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
					dismiss();
		        }
	            return false;
			}
		});

		setOutsideTouchable(true);
		// Focusable lets the popup window receive key events, so back and escape reach
		// mOnKeyListener.
		setFocusable(true);

		mLinearLayout.setOnKeyListener(mOnKeyListener);

		mRootFrame	.setContentDescription(" ");
		mScrollView	.setContentDescription(" ");
		mLinearLayout .setContentDescription(" ");

		// The list itself can hold focus after show, so the first DPAD up or down lands on it and
		// mOnKeyListener moves focus to the first child.
		mLinearLayout .setFocusable(true);
		mLinearLayout .setFocusableInTouchMode(true);

	}

	/**
	 * Holds the item views alternating with divider views; assigned in the constructor.
	 */
	private LinearLayout	mLinearLayout;

	/**
	 * Detaches the views and drops every reference. show, refresh and setMenuType then dereference
	 * null fields, so this must be the last call on the object.
	 */
	public void finalizeActionBarPopupMenu() {
		mScrollView.removeAllViews();
		mRootFrame.removeAllViews();

		mLinearLayout	= null;
		mScrollView		= null;
		mRootFrame		= null;
		mActivity		= null;
		mCallerView		= null;
		mClickListener	= null;
		mOnKeyListener	= null;
	}

	public void setCheckListener(CompoundButton.OnCheckedChangeListener ocl) {
		mCheckListener = ocl;
	}

	/**
	 * Replaces the type and the anchor used by the next show. The background drawable goes on the
	 * scroll view, and the window's own background is cleared so only that drawable is drawn.
	 */
	public void setMenuType(int type, View caller) {
		mMenuType		= type;
		mCallerView		= caller;

		mScrollView.setBackgroundResource( R.drawable.popover_bg);
		setBackgroundDrawable(null);
	}

	/**
	 * Linear scan over the valid entries only; stops at the first match.
	 */
	public boolean isExistMenu(int menu_id) {
		boolean	bResult = false;
		for(int i = 0; i < mCount; i++) {
			if ( mMenuIDs[i] == menu_id ) {
				bResult = true;
				break;
			}
		}

		return bResult;
	}

	/**
	 * Appends at slot mCount. Duplicate IDs are accepted, so callers use isExistMenu to avoid
	 * them.
	 */
	public void addMenu(int menu_id, int res_id, boolean check, boolean enable) {
		if ( mCount < 20 ) {
			mMenuIDs[mCount]	= menu_id;
			mChecks[mCount]		= check;
			mEnables[mCount]	= enable;
			mResIDs[mCount]		= res_id;

			mCount++;
		}
	}

	public void addMenu(int menu_id, int res_id, boolean check, boolean enable, String account_str) {
		if ( mCount < 20 ) {
			mMenuIDs[mCount]		= menu_id;
			mResIDs[mCount]			= res_id;
			mChecks[mCount]			= check;
			mEnables[mCount]		= enable;
			mAccountStrs[mCount]	= account_str;

			mCount++;
		}
	}

	/**
	 * Removes only the first entry with this ID by shifting later entries down one slot, which
	 * keeps their order. For example, IDs [1,4,7] with 4 deleted become [1,7] and mCount becomes
	 * 2. An unknown ID changes nothing.
	 */
	public void deleteMenu(int menu_id) {
		int del	= -1;

		for(int i = 0; i < mCount; i++) {
			if ( mMenuIDs[i] == menu_id ) {
				del	= i;
				break;
			}
		}

		if ( del > -1 ) {
			for( int i = del; i < mCount - 1; i++ ) {
				mMenuIDs[i]		= mMenuIDs[i + 1];
				mChecks[i]		= mChecks[i + 1];
				mEnables[i]		= mEnables[i + 1];
				mResIDs[i]		= mResIDs[i + 1];
				mAccountStrs[i]	= mAccountStrs[i + 1];
			}
			mCount--;
		}
	}

	/**
	 * Setting mCount to 0 is what empties the menu, since every reader stops at mCount.
	 */
	public void removeAllItems() {
		for (int i = 0; i < mCount; i++) {
			mMenuIDs[i]		= 0;
			mChecks[i]		= false;
			mEnables[i]		= false;
			mResIDs[i]		= 0;
		}
		mCount = 0;
	}


	/**
	 * 메뉴를 보이게 한다.
	 */
	public void show() {
		// An open popup is closed through super.dismiss. The overridden dismiss would also clear
		// the entries, leaving nothing to rebuild.
		if ( isShowing() ) {
			if ( null != mCallerView )
				mCallerView.setSelected(false);
			super.dismiss();
		}

		// popup menu close..
		if(!(mActivity instanceof PrintActivity) && ((EvBaseViewerActivity) mActivity).getScreenView().mGestureProc.mPopupMenu != null
				&& ((EvBaseViewerActivity) mActivity).getScreenView().mGestureProc.mPopupMenu.isShowing() == true)
			((EvBaseViewerActivity) mActivity).getScreenView().mGestureProc.mPopupMenu.dismissAll();

		// With no entries nothing is built or shown, although the steps above have already run.
		if(mCount != 0) {
			// Pixels per dip, used for the half-dip divider height and the 141.33-dip minimum
			// width. At density 2 the divider is 1 px tall.
			float	px_per_dip	= Utils.dipToPixel(mActivity, 1.0f);

			LinearLayout.LayoutParams	lp;
			mLinearLayout.removeAllViews();

			for(int i = 0; i < mCount; i++) {
				// A divider comes before every entry except the first, so entry i ends up as child
				// 2*i; isChecked relies on this.
				if ( i > 0 ) {
					ImageView	v	= new ImageView(mActivity);
					v.setBackgroundColor(0xFF61666A);
					lp	= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (0.5 * px_per_dip));
					v.setLayoutParams(lp);
					mLinearLayout.addView(v);
				}

				PopoverMenuItem		item;
				// Type 5 passes the account string as the label, and its items carry no check or
				// enabled state.
				if( 5 == mMenuType) {
					item	= new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], mAccountStrs[i]);
					item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );
					item.setId( mMenuIDs[i] );
					item.setOnClickListener(mClickListener);
				} else if( 6 == mMenuType) {
					item	= new PopoverMenuItem(mActivity, mMenuIDs[i], getResString(mMenuIDs[i]), mChecks[i], mEnables[i], mCheckListener);
					// A disabled check item gets a plain background instead of the pressed-state
					// selector.
					if ( mEnables[i] == false ) {
						item.setBackgroundResource( R.drawable.popover_btn_bg );
					} else {
						item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );
					}
					item.setId( mMenuIDs[i] );
					item.setOnClickListener(mClickListener);
				} else {
					item	= new PopoverMenuItem(mActivity, mMenuIDs[i], mResIDs[i], getResString(mMenuIDs[i]), mChecks[i], mEnables[i]);
					item.setBackgroundResource( R.drawable.cm_bg_pressed_selector );
					item.setId( mMenuIDs[i] );
					item.setOnClickListener(mClickListener);
				}

				item.setOnKeyListener(mOnKeyListener);
				mLinearLayout.addView(item);

			}

			int		width, height;

			// Type 6 gets a 210-dip minimum width, and other types about 141 dip. Measuring with
			// an unspecified spec yields the content's natural size.
			if( 6 == mMenuType ) {
				// Check PopMenu의 경우 padding 대신 최대 길이 설정을 해주기 위해 기존
				mLinearLayout.setMinimumWidth( Utils.dipToPixel( mActivity, 210.0f ) );
				mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			} else {
				// Adding 0.5 rounds to the nearest pixel. At density 1.5, 141.33 × 1.5 = 211.995,
				// plus 0.5, truncates to 212.
				mLinearLayout.setMinimumWidth((int) (141.33f * px_per_dip + 0.5));
				mLinearLayout.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			}

			width	= mLinearLayout.getMeasuredWidth();
			height	= mLinearLayout.getMeasuredHeight();

			// The scroll view's padding is added so the window fits the list plus the padding
			// around it.
			height	+= mScrollView.getPaddingTop();
			height	+= mScrollView.getPaddingBottom();
			width	+= mScrollView.getPaddingLeft();
			width	+= mScrollView.getPaddingRight();
			setWidth(width);
			setHeight(height);

			Rect rect	= new Rect();

			// Requires a non-null caller. The popup's top-left corner is placed at the caller's
			// bottom-left corner.
			mCallerView.getGlobalVisibleRect(rect);

			int y		= rect.bottom;
			int x		= rect.left;

			Configuration conf = mActivity.getResources().getConfiguration();
			// The space below the caller is the screen height in pixels minus the caller's bottom
			// edge. For example, 640 dp at density 2 is 1280 px; with the caller's bottom at 200,
			// 1080 px remain, so a 1200 px menu is cut to 1079 and scrolls.
			int screenSize = Utils.dipToPixel(mActivity, conf.screenHeightDp);
			screenSize = screenSize - y;
			if(height > screenSize)
			{
				setHeight(screenSize-1);
			}

			showAtLocation(mCallerView, Gravity.LEFT | Gravity.TOP, x, y);

			// caller 강조
			if ( mCallerView != null && 4 != mMenuType && 3 != mMenuType ) {
				mCallerView.setSelected(true);
				mCallerView.requestFocus();
			}
			// The list takes focus last, so the next key events reach mOnKeyListener.
			mLinearLayout.requestFocus();
		}
	}

	@Override
	public void onLocaleChanged() {
		if (isShowing()) {
			dismiss();
		}
		show();
	}

	/**
	 * Menu아이디를 텍스트로 변환한다.
	 */
	private String getResString(int menu_id) {
		// Maps a menu ID to a string resource, and unmapped IDs return null, which gives an empty
		// label. IDs 34 and 35 cast the activity to SheetEditorActivity, and 258 and 280 to
		// EvBaseViewerActivity, choosing the label from the activity's current state.
		Resources	r	= mActivity.getResources();

		int rid = 0;
		switch( menu_id ) {
		case 1: rid = R.string.cm_btn_save; break;
		case 2: rid = R.string.dm_pdf_export; break;
		case 3: rid = R.string.fm_saveas_title; break;
		case 4: rid = R.string.dm_find_replace; break;
		case 5: rid = R.string.dm_zoom; break;
		case 6: rid = R.string.dm_full_width_view_off; break;
		case 7: rid = R.string.dm_tts; break;
		case 8: rid = R.string.dm_memo_display; break;
		case 9: rid = R.string.dm_page_layout; break;
		case 16: rid = R.string.dm_hyperlink; break;
		case 17: rid = R.string.dm_shape; break;
		case 18:
		case 105: rid = R.string.dm_table; break;
		case 19: rid = R.string.dm_chart; break;
		case 20: rid = R.string.dm_insert_column; break;
		case 21: rid = R.string.dm_insert_row; break;
		case 22: rid = R.string.dm_insert_cell; break;
		case 23: rid = R.string.dm_insert_gallery; break;
		case 24: rid = R.string.dm_camera; break;
		case 25: rid = R.string.dm_insert_textbox; break;
		case 33: rid = R.string.dm_manage_sheet; break;
		case 34: {
			if ( ((SheetEditorActivity) mActivity).IsProtectSheet() ) {
				rid = R.string.dm_unprotect_sheet;
			} else {
				rid = R.string.dm_protect_sheet;
			}
			break;
		}
		case 35: {
			if ( ((SheetEditorActivity) mActivity).IsFreezeSheet() ) {
				rid = R.string.dm_unfreeze;
			} else {
				rid = R.string.dm_freeze;
			}
			break;
		}
		case 36: rid = R.string.dm_recalculate; break;
		case 37: rid = R.string.dm_sort; break;
		case 38: rid = R.string.dm_filter; break;
		case 39: rid = R.string.dm_slide_show; break;
		case 40: rid = R.string.dm_manage_slide; break;
		case 41: rid = R.string.dm_single_slide_view_on; break;
		case 48: rid = R.string.dm_view_slide_note; break;
		case 49: rid = R.string.dm_free_draw; break;
		case 52: rid = R.string.dm_bookmark; break;
		case 53: rid = R.string.dm_annotation_on; break;
		case 56: rid = R.string.dm_reflow_text; break;
		case 73: rid = R.string.dm_shape; break;
		case 81: rid = R.string.dm_print; break;
		case 87: rid = R.string.dm_about; break;
		case 88: rid = R.string.dm_send_email; break;
		case 89: rid = R.string.dm_symbol; break;
		case 96: rid = R.string.dm_footnote; break;
		case 97: rid = R.string.dm_ruler_on; break;
		case 98: rid = R.string.te_menuHelp; break;
		case 99: rid = R.string.dm_PDFBookmark_title; break;
		case 101: rid = R.string.dm_video; break;
		case 103: rid = R.string.dm_PDFAnnotList_title; break;
		case 112: rid = R.string.dm_table_cancle; break;
		case 113: rid = R.string.dm_table_erease; break;
		case 114: rid = R.string.dm_page_animation; break;
		case 115: rid = R.string.dm_recording_video; break;
		case 116: rid = R.string.dm_insert_textbox_hori; break;
		case 117: rid = R.string.dm_insert_textbox_verti; break;
		case 119: rid = R.string.dm_view_setting; break;
		case 121: rid = R.string.dm_lasso; break;
		case 128: rid = R.string.dm_broadcast; break;
		case 129: rid = R.string.dm_PDFDoublePageLayout; break;
		case 131: rid = R.string.dm_etc; break;

		// PDF Annotation Type ..
		case 132: rid = R.string.dm_PDFHighlight; break;
		case 133: rid = R.string.dm_PDFUnderLine; break;
		case 134: rid = R.string.dm_PDFStrikeOut; break;
		case 135: rid = R.string.dm_PDFRectangle; break;
		case 136: rid = R.string.dm_PDFOval; break;
		case 137: rid = R.string.dm_PDFArrow; break;
		case 144: rid = R.string.dm_PDFLine; break;

		// PDF Pagelayout ..
		case 150: rid = R.string.dm_PDFSinglePageLayout; break;
		case 151: rid = R.string.dm_PDFContinuousPageLayout; break;

		case 258:
		case 280: {
			if ( ((EvBaseViewerActivity) mActivity).IsViewerMode() ) {
				rid = R.string.dm_change_editmode;
			} else {
				rid = R.string.dm_change_viewmode;
			}
			break;
		}
		case 281: rid = R.string.dm_headerfooter_diff_first_page; break;
		case 288: rid = R.string.dm_headerfooter_diff_odd__even_page; break;
		case 289: rid = R.string.dm_headerfooter_link_to_prev_header; break;
		case 290: rid = R.string.dm_headerfooter_link_to_prev_footer; break;
		default: break;
		}

		return ( rid != 0 ) ? r.getString( rid ) : null;
	}

	/**
	 * The index counts menu entries; the layout children alternate items with dividers, so entry i
	 * is child 2 * i. It also
	 * needs a type-6 item, since only those have mCheckBox.
	 */
	public boolean isChecked(int index) {
		boolean		bResult	= false;

		if ( index < mCount ) {
			// Dividers sit at odd child indexes, so entry 2, for example, is read from child 4.
			PopoverMenuItem		item	= (PopoverMenuItem) mLinearLayout.getChildAt(index * 2);
			bResult	= item.mCheckBox.isChecked();
		}

		return bResult;
	}

	public int length() {
		return mCount;
	}

	public void setClickListener(View.OnClickListener ocl) {
		mClickListener = ocl;
	}

	/**
	 * Attached to the list and to each item. Back and escape close the popup for any key action
	 * and report the key as handled. DPAD up or down on key-down moves focus to child 0 only when
	 * the list itself has focus; on items the listener returns false, so normal focus navigation
	 * runs.
	 */
	private View.OnKeyListener	mOnKeyListener = new View.OnKeyListener() {
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			boolean		bHandle	= false;

			switch( keyCode ) {
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_ESCAPE: {
				dismiss();
				bHandle	= true;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN: {
				if ( event.getAction() == KeyEvent.ACTION_DOWN ) {
					if ( v == mLinearLayout ) {
						View	focusv	= mLinearLayout.getChildAt( 0 );
						if ( focusv != null ) {
							focusv.requestFocus();
						}
						bHandle	= true;
					}
				}
				break;
			}
			}

			return bHandle;
		}
	};

	public View getCallerView() {
		return mCallerView;
	}

	/**
	 * Clears the caller highlight and the entries, so each show needs fresh addMenu calls, then
	 * gives focus back to the viewer's screen view.
	 */
	@Override
	public void dismiss() {
		// caller 원래 state로..
		if ( mCallerView != null ) {
			mCallerView.setSelected(false);
		}
		removeAllItems();
		super.dismiss();
		// The instanceof test is also false after finalizeActionBarPopupMenu has set mActivity to
		// null.
		if ( mActivity != null && mActivity instanceof EvBaseViewerActivity )
			((EvBaseViewerActivity)mActivity).getScreenView().requestFocus();
	}

	/**
	 * 메뉴의 위치와 크기를 갱신한다.
	 */
	public void refresh() {
		// Only repositions an open popup: it re-reads the caller's bounds and shrinks the height
		// if the menu no longer fits below the caller. The height is never enlarged here.
		if ( isShowing() ) {
			int		height	= getHeight();
			int		y		= 0;
			int		x		= 0;

			Rect rect	= new Rect();

			mCallerView.getGlobalVisibleRect(rect);

			y		= rect.bottom;
			x		= rect.left;

			Configuration conf = mActivity.getResources().getConfiguration();
			int screenSize = Utils.dipToPixel(mActivity, conf.screenHeightDp);
			screenSize = screenSize - y;
			if(height > screenSize)
			{
				setHeight(screenSize-1);
			}

			// update popmenu position and size
			update(mCallerView, 0, 0, getWidth(), getHeight());
		}
	}

}
