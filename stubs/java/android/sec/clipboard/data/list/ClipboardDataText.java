/*
 * Stand-in for the Samsung clipboard SDK class android.sec.clipboard.data.list.ClipboardDataText
 * (a plain-text clipboard item, format 2; not in the Android SDK). Compile-time only; holds only
 * the members the code calls.
 */
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataText extends ClipboardData {

	private CharSequence mText;

	public ClipboardDataText() {
		super(2);
	}

	public boolean SetText(CharSequence text) {
		mText = text;
		return true;
	}

	public CharSequence GetText() {
		return mText;
	}
}
