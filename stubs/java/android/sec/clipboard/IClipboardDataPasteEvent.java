/*
 * Stand-in for the Samsung clipboard SDK interface android.sec.clipboard.IClipboardDataPasteEvent
 * (binder callback through which the clipboard panel hands over the item to paste; not in the
 * Android SDK). Compile-time only; holds only the members the code uses.
 */
package android.sec.clipboard;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;
import android.sec.clipboard.data.ClipboardData;

public interface IClipboardDataPasteEvent extends IInterface {

	void onClipboardDataPaste(ClipboardData data) throws RemoteException;

	public static abstract class Stub extends Binder implements IClipboardDataPasteEvent {

		/**
		 * Unlike an AIDL-generated stub, this constructor attaches no interface and the class
		 * handles no transactions.
		 */
		public Stub() {
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
