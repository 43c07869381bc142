/*
 * Stand-in for the Samsung clipboard SDK class android.sec.clipboard.ClipboardExManager
 * (the "clipboardEx" system service of Samsung devices; not in the Android SDK, no Maven artifact).
 * Compile-time only: on a Samsung device the framework's own class is loaded instead. Elsewhere
 * getSystemService("clipboardEx") answers null and the callers use Android's ClipboardManager.
 * Holds only the members the code calls; this copy acts as a clipboard service that holds nothing.
 */
package android.sec.clipboard;

import android.content.Context;
import android.sec.clipboard.data.ClipboardData;

public class ClipboardExManager {

	public boolean setData(Context context, ClipboardData data) {
		return false;
	}

	public ClipboardData getData(Context context, int format) {
		return null;
	}

	/** Asks for the clipboard panel; the picked item arrives through the paste event. */
	public boolean getData(Context context, int format, IClipboardDataPasteEvent pasteEvent) {
		return false;
	}

	public int getDataListSize() {
		return 0;
	}

	public boolean isShowing() {
		return false;
	}

	public void showUIDataDialog() {
	}

	public void dismissUIDataDialog() {
	}
}
