/*
 * Receives keypad results: status changes, an inserted value, a format item and a confirm
 * direction.
 */
package com.privenex.polarisoffice5.common.keypad;

public interface OnSheetKeypadListener {
	void OnKeypadChanged(SheetKeypad.SheetKeypadStatus aStatus);
	void OnKeypadAction(String nValue);
	void OnKeypadFormat(KeypadItem aItem);
	void OnKeypadConfirm(String nDirection);
}
