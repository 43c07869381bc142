/*
 * Inflates the keypad layout into itself and tags each key button with a KeypadItem. It registers
 * itself as the click, long-click and touch listener of every key, and each callback passes the
 * tagged item, not the view, to the one OnSheetKeypadActionListener. Until
 * setOnFunctionKeyClickListener supplies that listener, key events go nowhere. Only one symbol
 * page is visible at a time: toggle picks it, and the keypad starts on "+".
 */
package com.privenex.polarisoffice5.common.keypad;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.privenex.common.define.CMModelDefine;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

/**
 * Formula sheet keypad: operators and punctuation in two pages. The "+" page holds the
 * arithmetic keys, the "&" page the comparison and text keys; the toggle keys switch pages and
 * the change key goes back to the Android keyboard. Like the number keypad, each button carries
 * its KeypadItem as a tag, and clicks, long clicks and touches forward that item to one listener.
 */
public class SheetKeypadTextLayout extends LinearLayout implements View.OnClickListener,
													View.OnTouchListener,
													View.OnLongClickListener {

	Activity mActivity;
	OnSheetKeypadActionListener mListener;

	/**
	 * Holds every tagged button so the listener loop reaches all of them and
	 * finalizeSheetKeypadTextLayout can drop the references.
	 */
	ArrayList<Button> mKeyList;

	/**
	 * Containers of the two pages; toggle shows one and hides the other.
	 */
	LinearLayout mSymbolPlus;
	LinearLayout mSymbolAnd;

	public SheetKeypadTextLayout(Activity activity) {
		super(activity);
		mActivity = activity;
		initialize();
	}

	private void initialize() {
		// The layout must be inflated before any findViewById below, since addKey looks up each
		// key in it.
		LayoutInflater.from(mActivity).inflate(R.layout.sheet_edit_keypad_text, this);

		mSymbolPlus = (LinearLayout)findViewById(R.id.linear_sheet_keypadsymbol1);
		mSymbolAnd = (LinearLayout)findViewById(R.id.linear_sheet_keypadsymbol2);

		mKeyList = new ArrayList<Button>();

		// "+" page
		addKey(R.id.keyPlus, KeypadItem.createInsertItem("+"));
		addKey(R.id.keyMinus, KeypadItem.createInsertItem("-"));
		addKey(R.id.keyAsterisk, KeypadItem.createInsertItem("*"));
		addKey(R.id.keyDivider, KeypadItem.createInsertItem("/"));
		addKey(R.id.keyCaret, KeypadItem.createInsertItem("^"));
		addKey(R.id.keyLeftPBracket, KeypadItem.createInsertItem("("));
		addKey(R.id.keyRightPBracket, KeypadItem.createInsertItem(")"));
		addKey(R.id.keyPoint, KeypadItem.createInsertItem("."));
		addKey(R.id.keyCommaAnd, KeypadItem.createInsertItem(","));
		addKey(R.id.keyColon, KeypadItem.createInsertItem(":"));
		// The toggle item carries "&", the value toggle() compares against; any value other than
		// "+" brings up the "&" page.
		addKey(R.id.keyToggleAnd, KeypadItem.createToggleItem("&"));

		// "&" page
		addKey(R.id.keyEqual, KeypadItem.createInsertItem("="));
		addKey(R.id.keyLess, KeypadItem.createInsertItem("<"));
		addKey(R.id.keyMore, KeypadItem.createInsertItem(">"));
		addKey(R.id.keyNotEqual, KeypadItem.createInsertItem("<>"));
		addKey(R.id.keyAnd, KeypadItem.createInsertItem("&"));
		addKey(R.id.keyQuotation, KeypadItem.createInsertItem("\""));
		addKey(R.id.keyQuotation2, KeypadItem.createInsertItem("'"));
		addKey(R.id.keyLeftBracket, KeypadItem.createInsertItem("{"));
		addKey(R.id.keyRightBracket, KeypadItem.createInsertItem("}"));
		addKey(R.id.keyTogglePlus, KeypadItem.createToggleItem("+"));

		// both pages
		addKey(R.id.keySpace, KeypadItem.createInsertItem(" "));
		addKey(R.id.keyDel, KeypadItem.createDeleteItem());
		// The two confirm keys differ only in the letter they carry, which the listener gets
		// inside the item.
		addKey(R.id.keyMoveRightCell, KeypadItem.createConfirmItem("R"));
		addKey(R.id.keyMoveBottomCell, KeypadItem.createConfirmItem("B"));
		addKey(R.id.keyChangeText, KeypadItem.createToggleKeypad());

		// Listeners are attached after all keys are collected, so every key, on both pages, gets
		// all three.
		for (Button key : mKeyList) {
			key.setOnClickListener(this);
			key.setOnLongClickListener(this);
			key.setOnTouchListener(this);
		}

		toggle("+");
	}

	/**
	 * An id missing from the inflated layout makes findViewById return null, and setTag then
	 * throws.
	 */
	private void addKey(int nId, KeypadItem item) {
		Button bt = (Button)findViewById(nId);
		bt.setTag(item);
		mKeyList.add(bt);
	}

	/**
	 * Shows the page of the toggle key pressed: "+" the arithmetic page, "&" the comparison page.
	 */
	public void toggle(String aCmd) {
		// Only an exact "+" selects the arithmetic page, so "&" or any other string shows the
		// comparison page, and a null argument throws.
		boolean bPlus = aCmd.equals("+");
		mSymbolPlus.setVisibility(bPlus ? View.VISIBLE : View.GONE);
		mSymbolAnd.setVisibility(bPlus ? View.GONE : View.VISIBLE);
	}

	public void setOnFunctionKeyClickListener(OnSheetKeypadActionListener listener) {
		mListener = listener;
	}

	public void finalizeSheetKeypadTextLayout() {
		// The key list is released only when the memory-leak check flag is on; otherwise it is
		// kept.
		if( CMModelDefine.B.USE_CHECK_MEMORYLEAK() ) {
			if( mKeyList != null ) {
				mKeyList.clear();
				mKeyList = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every registered button was tagged in addKey, so the cast always finds a KeypadItem.
		KeypadItem item = (KeypadItem)v.getTag();
		if( mListener != null )
			mListener.OnKeyClick(item);
	}

	@Override
	public boolean onLongClick(View v) {
		KeypadItem item = (KeypadItem)v.getTag();
		if( mListener != null )
			mListener.OnKeyLongClick(item);
		// Returning false leaves the long press unhandled, so the button still delivers a click
		// when the finger lifts.
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		KeypadItem item = (KeypadItem)v.getTag();
		if( mListener != null )
			mListener.onKeyTouched(item, event.getAction());
		// Returning false lets the button's own touch handling go on, keeping its pressed state
		// and click detection after the listener has seen the action.
		return false;
	}
}
