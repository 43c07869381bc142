/*
 * Receives the tapped key's KeypadItem on click, long click and touch; touch also gets the
 * MotionEvent action.
 */
package com.privenex.polarisoffice5.common.keypad;

public interface OnSheetKeypadActionListener {
	void OnKeyClick(KeypadItem aItem);
	void OnKeyLongClick(KeypadItem aItem);
	void onKeyTouched(KeypadItem aItem, int aAction);
}
