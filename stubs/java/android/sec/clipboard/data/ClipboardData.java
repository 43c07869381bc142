/*
 * Stand-in for the Samsung clipboard SDK class android.sec.clipboard.data.ClipboardData (one item
 * of the Samsung clipboard; formats 2 text, 3 bitmap, 4 HTML; not in the Android SDK).
 * Compile-time only; holds only the members the code calls.
 */
package android.sec.clipboard.data;

public class ClipboardData {

	private final int mFormat;

	protected ClipboardData(int format) {
		mFormat = format;
	}

	public int GetFomat() {
		return mFormat;
	}

	/** The same item in another format; null when the item has none. */
	public ClipboardData GetAlternateFormat(int format) {
		return null;
	}
}
