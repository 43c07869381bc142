/*
 * Builds and shows a drop-down list popup under one of the editor activity's buttons, picked by
 * the type given to the constructor (0 menu, 1 format, 2 find options, 3 replace options).
 * optionPopupwindow first closes any earlier popup. It then fills the item list from the
 * activity's view mode and that type through addItem, sizes the window, and wires key, touch,
 * click and dismiss handling before showing it. Clicked items are forwarded to the activity by
 * item id. On dismiss, all four anchor buttons lose their selected state and the soft keyboard may
 * come back. setCheckMatchCase and setCheckWholeWord change the first two items, so
 * optionPopupwindow must have built the list before they are called.
 */
package com.privenex.polarisoffice5.text.control;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.ImmManager;
import com.privenex.polarisoffice5.common.MultiAdapter;
import com.privenex.polarisoffice5.common.MultiListItem;
import com.privenex.polarisoffice5.text.main.TextEditorActivity;
import com.privenex.polarisoffice5.text.manager.TEConstant;

import java.util.ArrayList;

public class EditOptionMenu implements TEConstant.Flag, TEConstant.StringReference {

	/**
	 * The window on screen, or null when none; dismissPopupWindow sets it back to null, so
	 * isShowing then returns false.
	 */
	private PopupWindow mPopup = null;

	/**
	 * Replaced on every addItem call; a ListView position indexes straight into it when a click is
	 * handled.
	 */
	private ArrayList<MultiListItem> popupitem;

	private TextEditorActivity mParent = null;

	/**
	 * Set when a handled item is clicked, so the dismiss listener does not bring the keyboard
	 * back; reset to false at the end of optionPopupwindow.
	 */
	private boolean isClicked = false;

	private ListView m_listView = null;

	private MultiAdapter m_adapter = null;

	/**
	 * Set when a DPAD press lands on the first enabled item (up) or on the last row (down), so the
	 * next press in that direction wraps to the other end.
	 */
	private boolean m_bNeedMove = false;

	/**
	 * Constructor type; it picks the item set, the anchor view, the popup width and which anchor
	 * icon is marked selected.
	 */
	private int m_flag = 0;
	
	/**
	 * Mirrored into the right-button state of list items 0 and 1 by the setters below; nothing
	 * else changes them.
	 */
	private boolean m_bCheckMatchCase = false;
	private boolean m_bCheckWholeWord = false;

	/**
	 * Constructor POPUP
	 * @param type
	 */
	public EditOptionMenu(TextEditorActivity activity, int type) {
		mParent = activity;
		m_flag = type;
	}

	/**
	 * @brief isShowing.
     *
	 * @return true if showing.
	 */
	public boolean isShowing() {
		return (mPopup != null) && (mPopup.isShowing());
	}

	/**
	 * @brief dismiss.
     *
	 * @return true if dismiss..
	 */
	public boolean dismissPopupWindow() {
		// Returns true only when a popup existed; the touch listener passes this back, so a touch
		// is consumed only when it closed something.
		boolean ret = false;
		if (mPopup != null) {
			mPopup.dismiss();
			mPopup = null;
			System.gc();
			ret = true;
		}
		return ret;
	}

	/**
	 * @brief option popup window.
     *
	 */
	public void optionPopupwindow() {
		// Closing first means this instance never holds two windows at once.
		dismissPopupWindow();
	
		LayoutInflater inflater = (LayoutInflater) mParent.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// addItem replaces popupitem, so it must run before the adapter is built on that list.
		addItem(mParent.getViewMode());
		m_adapter = new MultiAdapter(mParent, popupitem);
		View popupView = inflater.inflate(R.layout.te_actionbar_popup, null);
		popupView.setOnTouchListener(mTouchListener);

		m_listView = (ListView) popupView.findViewById(R.id.actionList);
		m_listView.setAdapter(m_adapter);

		Drawable selector = mParent.getResources().getDrawable(R.drawable.cm_bg_pressed_selector);
		m_listView.setSelector(selector);
		// The list's key listener adds wrap-around on top of normal focus movement; it always
		// returns false, so the ListView still handles the key itself.
		m_listView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				switch (keyCode) {
				case KeyEvent.KEYCODE_DPAD_UP: {
					// Example: with enabled items 0 to 2 and item 0 selected, the first up press
					// only sets the flag; the second jumps to item 2.
					if (m_bNeedMove) {
						m_listView.setSelection(getEnabledBottomPosition());
						m_bNeedMove = false;
					}
					else {
						if (getEnabledTopPosition() != -1 && m_listView.getSelectedItemPosition() == getEnabledTopPosition()) {
							m_bNeedMove = true;
						}
					}
				}
					break;
					
				case KeyEvent.KEYCODE_DPAD_DOWN: {
					if (m_bNeedMove) {
						m_listView.setSelection(getEnabledTopPosition());
						m_bNeedMove = false;
					}
					else {
						// Down compares against the last row (getCount() - 1), not the last
						// enabled position.
						if (m_listView.getSelectedItemPosition() == m_listView.getCount()-1) {
							m_bNeedMove = true;
						}
					}
				}
					break;
					
				default:
					break;
				}

				return false;
			}
		});

		// Each label is measured at 14dip, 32 is added for a check icon, and the widest is kept,
		// with a floor of 100 and a cap of 400, plus 50; labels of 80 and 120 px with a check icon
		// on the second give 152, then 202.
		int itemTotalNumber = popupitem.size();
		int min_width = 100, start = 0;
		int x_wid;
		final TextView tempText = new TextView(mParent);
		tempText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
		for (start = 0; start < itemTotalNumber; start++) {
			x_wid = (int) tempText.getPaint().measureText(popupitem.get(start).getText1());
			
			if( popupitem.get(start).mActionBarCheckIcon )
				x_wid += 32;
			
			if (x_wid > min_width)
				min_width = x_wid;
		}
		if (min_width > 400)
			min_width = 400;
		min_width += 50;
		
		// Example: three items give 3 × 0.5 + 3 × 42.5 + 1.5 = 130.5 dip, converted to pixels and
		// truncated to int for the window height.
		float popupWindowHeight = popupitem.size()*Utils.dipToPixel(mParent, 0.5f) + // divide line
				popupitem.size()*Utils.dipToPixel(mParent, 42.5f) + Utils.dipToPixel(mParent, 1.5f);
		// divide line -> Seperator 0.5 * item size
		// Item Height 42.5
		// Area 1.5

		switch (m_flag) {
		// Marks the anchor as selected; the dismiss listener clears all four flags whatever the
		// type.
		case 0:
			mParent.setMenuButtonSelected(true);
			break;
		case 1:
			mParent.setFormatIconSelected(true);
			break;
		case 2:
			mParent.setFindOptionIconSelected(true);
			break;
		case 3:
			mParent.setReplaceOptionIconSelected(true);
			break;
		}

		// Widths are 142 dip for the menu, 169 dip for format and 181 dip for the find and replace
		// types.
		if (m_flag == 0) {
			mPopup = new PopupWindow(popupView, (int) Utils.dipToPixel(mParent, 142f),
					(int) popupWindowHeight);
		}
		else if (m_flag == 1) {
			mPopup = new PopupWindow(popupView, (int) Utils.dipToPixel(mParent, 169f),
					(int) popupWindowHeight);
		}
		else {
			mPopup = new PopupWindow(popupView, (int) Utils.dipToPixel(mParent, 181f),
					(int) popupWindowHeight);
		}
		mPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The keyboard is shown again only when the popup closed without a handled click
				// and the activity's view mode is 0.
				if (false == isClicked) {
					if( 0 == mParent.getViewMode() ){
						new ImmManager(mParent).showDelayedIme();
					}
				}

				mParent.setMenuButtonSelected(false);
				mParent.setFormatIconSelected(false);
				mParent.setFindOptionIconSelected(false);
				mParent.setReplaceOptionIconSelected(false);
			}
		});
		
		m_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position indexes popupitem; ids outside the listed cases are ignored
				// and leave isClicked false.
				int itemId = popupitem.get(position).getItemId();
				switch (itemId) {
					case 0 :
					case 1 :
					case 2 :
					case 3 :
					case 4 :
					case 5 :
					case 7 :
					case 8 :
					case 9 :
					case 10 :
					case 11 :
					case 12 :
					case 13 :
					case 14 : {
						isClicked = true;
						// isClicked is set before the call, so it is already true if the popup
						// gets dismissed while the activity handles the item.
						mParent.optionPopupItemEvent(itemId);
					}
				}
			}
		});

		Drawable background = mParent.getResources().getDrawable(R.drawable.popover_bg);
		mPopup.setBackgroundDrawable(background);
		// Focus is needed for the content view's key listener to receive keys; outside touches can
		// close the window.
		mPopup.setFocusable(true);
		mPopup.setTouchable(true);
		mPopup.setOutsideTouchable(true);
		mPopup.getContentView().setFocusableInTouchMode(true);
		// Left and right close the popup and are consumed. Down moves focus into the list at the
		// first enabled item. Menu closes it and clears action bar focus but is not consumed.
		mPopup.getContentView().setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keycode, KeyEvent event) {
				boolean isConsume = false;
				switch (keycode) {

					case KeyEvent.KEYCODE_DPAD_LEFT:
					case KeyEvent.KEYCODE_DPAD_RIGHT: {
						dismissPopupWindow();
						isConsume = true;
						break;
					}

					case KeyEvent.KEYCODE_DPAD_DOWN:
					{
						m_listView.requestFocus();
						m_listView.setSelection(getEnabledTopPosition());
						break;
					}

					case KeyEvent.KEYCODE_MENU: {
						dismissPopupWindow();
						mParent.setActionbarFocus(false);
						break;
					}
					default :
						break;
				}
				return isConsume;
			}
		});

		switch (m_flag) {
		case 0:
			// In portrait the menu popup is shifted 50 dp left of the menu button; in landscape it
			// is shifted right by half the editor width.
			if (mParent.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
				mPopup.showAsDropDown(mParent.findViewById(R.id.btnMenu), -(int) Utils.dipToPx(mParent, 50), 0);
			}			
			else {
				mPopup.showAsDropDown(mParent.findViewById(R.id.btnMenu), mParent.getEditCtrl().getWidth()/2,0);
			}
			break;
		case 1:
			mPopup.showAsDropDown(mParent.findViewById(R.id.tvFormatIcon), 0, 0);
			break;
		case 2:
			// Find and replace popups drop 92 px below their buttons.
			mPopup.showAsDropDown(mParent.findViewById(R.id.btnFindOption), 0, 92);
			break;
		case 3:
			mPopup.showAsDropDown(mParent.findViewById(R.id.btnReplaceOption), 0, 92);
			break;
		}
		mPopup.update();
		// Reset after showing, so a click from a previous popup cannot stop this one's dismiss
		// from showing the keyboard.
		isClicked = false;
	}
	
	/**
	 * Index of the first enabled adapter row, or -1 when no row is enabled.
	 */
	private int getEnabledTopPosition() {
		int result = -1;
		
		for (int i = 0; i < m_adapter.getCount(); i++) {
			if (m_adapter.isEnabled(i)) {
				result = i;
				break;
			}
		}
		
		return result;
	}
	
	/**
	 * Scans the whole list and keeps the last enabled index, or -1 when none; e.g. enabled rows 0
	 * and 2 give 2.
	 */
	private int getEnabledBottomPosition() {
		int result = -1;
		
		for (int i = 0; i < m_adapter.getCount(); i++) {
			if (m_adapter.isEnabled(i)) {
				result = i;
			}
		}
		
		return result;
	}

	/**
	 * Any touch on the popup's root view closes the popup.
	 */
	View.OnTouchListener mTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return dismissPopupWindow();
		}
	};
	
	/**
	 * @brief addItem.
     *
	 * @param type type
	 */
	private void addItem(int type) {

		if (popupitem != null)
			popupitem = null;
		// A fresh list is built on each call, so items never carry over between popups.
		popupitem = new ArrayList<MultiListItem>();

		// The number after each label is the item id the click listener forwards; the trailing
		// boolean, where given, is the enabled state from checkEnable.
		MultiListItem saveItem 		= new MultiListItem(2, R.drawable.popover_ico_save, mParent.getResources().getString(R.string.cm_btn_save), 0, checkEnable(0));
		MultiListItem saveasItem 	= new MultiListItem(2, R.drawable.popover_ico_saveas, mParent.getResources().getString(R.string.fm_saveas_title), 1);
		MultiListItem ttsItem 		= new MultiListItem(2, R.drawable.menu_icon_tts, mParent.getResources().getString(R.string.dm_tts), 2, checkEnable(2));
		MultiListItem sendfileItem 	= new MultiListItem(2, R.drawable.popover_ico_email, mParent.getResources().getString(R.string.te_sendEmail), 4);
		MultiListItem printItem 	= new MultiListItem(2, R.drawable.popover_ico_print, mParent.getResources().getString(R.string.dm_print), 3);
		MultiListItem infoItem 		= new MultiListItem(2, R.drawable.menu_icon_info, mParent.getResources().getString(R.string.te_menuInfo), 8, checkEnable(8));
		MultiListItem helpItem 		= new MultiListItem(2, R.drawable.menu_icon_help, mParent.getResources().getString(R.string.te_menuHelp), 7);
		MultiListItem findmatchcaseItem 	= new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchcase), 9);
		MultiListItem findwholewordItem 	= new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchwholeword), 11);
		MultiListItem findchangemodeItem 	= new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_replacemode), 13);		
		MultiListItem replacematchcaseItem 	= new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchcase), 10);
		MultiListItem replacewholewordItem 	= new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_matchwholeword), 12);
		MultiListItem replacechangemodeItem = new MultiListItem(8, mParent.getResources().getString(R.string.te_findop_findmode), 14);

		// type is the activity view mode. Mode 0 gives the full sets; modes 1 and 2 drop Save from
		// the format list and the third, mode-switch item from the find and replace lists.
		switch (type) {
			case 0:
				switch (m_flag) {
				case 0:
					// TTS is left out in Knox mode, so the menu then has two items instead of
					// three.
					if( false == Utils.isKnoxMode( mParent.getApplicationContext() ) ){
						popupitem.add(ttsItem);
					}
					popupitem.add(infoItem);
					popupitem.add(helpItem);
					break;
				case 1:
					popupitem.add(saveItem);
					popupitem.add(saveasItem);
					popupitem.add(sendfileItem);
					popupitem.add(printItem);
					break;
				case 2:
					popupitem.add(findmatchcaseItem);
					popupitem.add(findwholewordItem);
					popupitem.add(findchangemodeItem);
					break;
				case 3:
					popupitem.add(replacematchcaseItem);
					popupitem.add(replacewholewordItem);
					popupitem.add(replacechangemodeItem);
					break;
				}
				break;
			case 1:
				switch (m_flag) {
				case 0:
					if( false == Utils.isKnoxMode( mParent.getApplicationContext() ) ){
						popupitem.add(ttsItem);
					}
					popupitem.add(infoItem);
					popupitem.add(helpItem);
					break;
				case 1:
					popupitem.add(saveasItem);
					popupitem.add(sendfileItem);
					popupitem.add(printItem);
					break;
				case 2:
					popupitem.add(findmatchcaseItem);
					popupitem.add(findwholewordItem);
					break;
				case 3:
					popupitem.add(replacematchcaseItem);
					popupitem.add(replacewholewordItem);
					break;
				}
				break;

			case 2:
				switch (m_flag) {
				case 0:
					if( false == Utils.isKnoxMode( mParent.getApplicationContext() ) ){
						popupitem.add(ttsItem);
					}
					popupitem.add(infoItem);
					popupitem.add(helpItem);
					break;
				case 1:
					popupitem.add(saveasItem);
					popupitem.add(sendfileItem);
					popupitem.add(printItem);
					break;
				case 2:
					popupitem.add(findmatchcaseItem);
					popupitem.add(findwholewordItem);
					break;
				case 3:
					popupitem.add(replacematchcaseItem);
					popupitem.add(replacewholewordItem);
					break;
				}
				break;
		}
	}

	/**
	 * @brief check if item is enabled.
     *
	 * @param event Event value.
	 */
	private boolean checkEnable(int event) {
		// Items default to enabled: Save is off when the text is unchanged, TTS when the text is
		// empty, and Info for a new file.
		boolean menuEnable = true;
		switch (event) {
		case 0:
			if (!(mParent.getEditCtrl().isChanged()))
				menuEnable = false;
			break;
		case 2:
			if (mParent.getEditCtrl().getText().toString().equals(""))
				menuEnable = false;
			break;
		case 8:
			if( mParent.getEditCtrl().isNewFile())
				menuEnable = false;
			break;
		}
		return menuEnable;
	}
	
	public boolean isCheckMatchCase() {
		return m_bCheckMatchCase;
	}
	
	/**
	 * Assumes item 0 is the match case item, as in the find and replace lists; the adapter refresh
	 * is posted to the UI thread, so this can be called from another thread.
	 */
	public void setCheckMatchCase(boolean check) {
		m_bCheckMatchCase = check;
		if (m_bCheckMatchCase)
			popupitem.get(0).setRightBtnState(1);
		else
			popupitem.get(0).setRightBtnState(0);

		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}
	
	public boolean isCheckWholeWord() {
		return m_bCheckWholeWord;
	}
	
	/**
	 * Same as setCheckMatchCase, but for item 1, the whole word item.
	 */
	public void setCheckWholeWord(boolean check) {
		m_bCheckWholeWord = check;
		if (m_bCheckWholeWord)
			popupitem.get(1).setRightBtnState(1);
		else
			popupitem.get(1).setRightBtnState(0);

		mParent.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				m_adapter.notifyDataSetChanged();
			}
		});
	}
}
