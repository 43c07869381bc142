/*
 * Stand-in for the Samsung clipboard SDK class android.sec.clipboard.data.list.ClipboardDataBitmap
 * (an image clipboard item given by file path and URL, format 3; not in the Android SDK).
 * Compile-time only; holds only the members the code calls.
 */
package android.sec.clipboard.data.list;

import android.sec.clipboard.data.ClipboardData;

public class ClipboardDataBitmap extends ClipboardData {

	private String mPath;
	private String mUrl;

	public ClipboardDataBitmap() {
		super(3);
	}

	public boolean SetBitmapPath(String path, String url) {
		mPath = path;
		mUrl = url;
		return true;
	}

	public String GetBitmapPath() {
		return mPath;
	}

	public String GetHtmlUrl() {
		return mUrl;
	}
}
