/*
 * Stand-in for the Samsung clipboard SDK class
 * android.sec.clipboard.data.list.ClipboardDataHTMLFragment (an HTML clipboard item, format 4;
 * not in the Android SDK). Compile-time only; holds only the members the code calls.
 */
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataHTMLFragment extends ClipboardData {

	private CharSequence mHtml;

	public ClipboardDataHTMLFragment() {
		super(4);
	}

	public boolean SetHTMLFragment(CharSequence html) {
		mHtml = html;
		return true;
	}

	public CharSequence GetHTMLFragment() {
		return mHtml;
	}

	/** The item's text, read by the text editor's paste. */
	public CharSequence getText() {
		return mHtml;
	}
}
