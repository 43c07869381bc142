/*
 * Carries calls from a client to the dictionary service across process boundaries. A client passes
 * the service's binder to asInterface. In the service's own process it gets the Stub object
 * directly; in any other process it gets a Proxy. Each Proxy method writes its arguments into a
 * Parcel, sends them under a transaction code, and reads the reply. Stub.onTransact reads the
 * arguments back in the same order, calls the service's implementation, and writes the result. The
 * Proxy writes, the onTransact reads and the TRANSACTION_ numbers must stay in step, field for
 * field, on both sides.
 */
package com.cylazo.diodict3.phone.service;

/**
 * Binder interface of the dictionary application's service (component
 * com.cylazo.diodict3.phone.service.DioDictService in package com.cylazo.diodict3.service).
 * Every request carries the caller's serial; results of int requests and reqLastError() use 2 for
 * success.
 */
public interface IDioDictService extends android.os.IInterface {
	/**
	 * Service-side base class: the service implements the interface methods on a subclass, and
	 * each incoming call reaches them through onTransact on one of the process's binder threads.
	 */
	public static abstract class Stub extends android.os.Binder implements
			com.cylazo.diodict3.phone.service.IDioDictService {
		/**
		 * Interface token written first into every request and checked with enforceInterface on
		 * arrival; both ends must hold the identical string, or every call other than
		 * INTERFACE_TRANSACTION is rejected with a SecurityException.
		 */
		private static final java.lang.String DESCRIPTOR = "com.cylazo.diodict3.phone.service.IDioDictService";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			// Registers this object under DESCRIPTOR, so queryLocalInterface on this binder in the
			// same process returns it and asInterface can skip the Proxy.
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an com.cylazo.diodict3.phone.service.IDioDictService interface,
		 * generating a proxy if needed.
		 */
		public static com.cylazo.diodict3.phone.service.IDioDictService asInterface(
				android.os.IBinder obj) {
			// A null binder yields null rather than a Proxy, so callers must check the result
			// before making calls.
			if ((obj == null)) {
				return null;
			}
			// queryLocalInterface returns the registered Stub only when obj belongs to this
			// process; for a binder from another process it returns null.
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			// Local case: calls go straight to the service object with no parceling, so Parcelable
			// arguments are passed as the same objects rather than rebuilt copies.
			if (((iin != null) && (iin instanceof com.cylazo.diodict3.phone.service.IDioDictService))) {
				return ((com.cylazo.diodict3.phone.service.IDioDictService) iin);
			}
			// Remote case: asInterface builds a fresh Proxy on every call; this costs little,
			// because a Proxy holds nothing but the binder.
			return new com.cylazo.diodict3.phone.service.IDioDictService.Stub.Proxy(obj);
		}

		/**
		 * The Stub is its own binder, so the framework receives this object itself.
		 */
		public android.os.IBinder asBinder() {
			return this;
		}

		/**
		 * Every case checks the interface token first. It then reads the arguments in the exact
		 * order the Proxy wrote them, calls the implementation, and writes writeNoException before
		 * any result. Returning true tells the binder that the code was handled.
		 */
		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION is the framework's descriptor query; it carries no token, so
			// it is answered without enforceInterface.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_reqApiVersion: {
				// enforceInterface reads the token the Proxy wrote first and throws when it
				// differs from DESCRIPTOR, so a mismatched client is stopped before any argument
				// is read.
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _result = this.reqApiVersion();
				// writeNoException writes the header that the Proxy's readException consumes, so
				// it must come before the result in every case.
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_reqLastError: {
				data.enforceInterface(DESCRIPTOR);
				int _result = this.reqLastError();
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqOpenApiLevel: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _result = this.reqOpenApiLevel(_arg0);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqFontPath: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				java.lang.String _result = this.reqFontPath(_arg0, _arg1);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_reqMeaning: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.cylazo.diodict3.phone.service.ExMeanInfo _arg1;
				// A Parcelable argument travels as a presence flag followed by its body. Flag 0
				// means null; any other value means an ExMeanInfo follows and is rebuilt with its
				// CREATOR. For example, a client passing null info sends only 0, and the
				// implementation receives null.
				_arg1 = ((0 != data.readInt()) ? com.cylazo.diodict3.phone.service.ExMeanInfo.CREATOR.createFromParcel(data) : null);
				com.cylazo.diodict3.phone.service.ExMeanResult _result = this.reqMeaning(_arg0, _arg1);
				reply.writeNoException();
				// The result uses the same flag-then-body layout, so a null ExMeanResult reaches
				// the client as null, not as an empty object.
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply, 0);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_reqSearchWord: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.cylazo.diodict3.phone.service.ExSearchInfo _arg1;
				_arg1 = ((0 != data.readInt()) ? com.cylazo.diodict3.phone.service.ExSearchInfo.CREATOR.createFromParcel(data) : null);
				com.cylazo.diodict3.phone.service.ExSearchResult _result = this.reqSearchWord(_arg0, _arg1);
				reply.writeNoException();
				if ((_result != null)) {
					reply.writeInt(1);
					_result.writeToParcel(reply, 0);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			case TRANSACTION_reqProviderItem: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				// writeList writes each element with Parcel.writeValue, so every element must be a
				// type Parcel can write, such as a HashMap of strings and numbers; any other type
				// makes writeList throw here, inside the service.
				java.util.List _result = this.reqProviderItem(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeList(_result);
				return true;
			}
			case TRANSACTION_reqIsDBEnable: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _result = this.reqIsDBEnable(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqIntroduceDownloadMsg: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				boolean _arg1;
				// A boolean travels as an int: 0 is false, and any other value is true.
				_arg1 = (0 != data.readInt());
				java.lang.CharSequence _result = this.reqIntroduceDownloadMsg(_arg0, _arg1);
				reply.writeNoException();
				if ((_result != null)) {
					reply.writeInt(1);
					// TextUtils.writeToParcel keeps the text together with the span types the
					// platform can parcel, so the message can reach the client with its styling.
					android.text.TextUtils.writeToParcel(_result, reply, 0);
				} else {
					reply.writeInt(0);
				}
				return true;
			}
			// The arguments arrive in the order dicType, keyword1, entryId1, keyword2, entryId2,
			// and each EntryId carries its own null flag, so either one can be absent
			// independently of the other.
			case TRANSACTION_isSameWord: {
				data.enforceInterface(DESCRIPTOR);
				int _arg0;
				_arg0 = data.readInt();
				java.lang.String _arg1;
				_arg1 = data.readString();
				com.cylazo.diodict.core.engine.EntryId _arg2;
				_arg2 = ((0 != data.readInt()) ? com.cylazo.diodict.core.engine.EntryId.CREATOR.createFromParcel(data) : null);
				java.lang.String _arg3;
				_arg3 = data.readString();
				com.cylazo.diodict.core.engine.EntryId _arg4;
				_arg4 = ((0 != data.readInt()) ? com.cylazo.diodict.core.engine.EntryId.CREATOR.createFromParcel(data) : null);
				boolean _result = this.isSameWord(_arg0, _arg1, _arg2, _arg3, _arg4);
				reply.writeNoException();
				// The boolean result is written as 1 or 0.
				reply.writeInt(((_result) ? (1) : (0)));
				return true;
			}
			case TRANSACTION_reqApplicationPackageName: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.reqApplicationPackageName(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_reqApplicationActivityName: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.lang.String _result = this.reqApplicationActivityName(_arg0);
				reply.writeNoException();
				reply.writeString(_result);
				return true;
			}
			case TRANSACTION_reqAvailableDBList: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				java.util.List _result = this.reqAvailableDBList(_arg0);
				reply.writeNoException();
				reply.writeList(_result);
				return true;
			}
			case TRANSACTION_reqSpeech: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.cylazo.diodict3.phone.service.ExSearchInfo _arg1;
				_arg1 = ((0 != data.readInt()) ? com.cylazo.diodict3.phone.service.ExSearchInfo.CREATOR.createFromParcel(data) : null);
				int _arg2;
				_arg2 = data.readInt();
				int _result = this.reqSpeech(_arg0, _arg1, _arg2);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqProviderItemOperation: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _arg2;
				_arg2 = data.readInt();
				com.cylazo.diodict3.phone.service.ExSearchInfo _arg3;
				_arg3 = ((0 != data.readInt()) ? com.cylazo.diodict3.phone.service.ExSearchInfo.CREATOR.createFromParcel(data) : null);
				int _result = this.reqProviderItemOperation(_arg0, _arg1, _arg2, _arg3);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqProviderDataOperation: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				int _arg1;
				_arg1 = data.readInt();
				int _result = this.reqProviderDataOperation(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_reqMeanDialog: {
				data.enforceInterface(DESCRIPTOR);
				java.lang.String _arg0;
				_arg0 = data.readString();
				com.cylazo.diodict3.phone.service.ExSearchInfo _arg1;
				_arg1 = ((0 != data.readInt()) ? com.cylazo.diodict3.phone.service.ExSearchInfo.CREATOR.createFromParcel(data) : null);
				int _result = this.reqMeanDialog(_arg0, _arg1);
				reply.writeNoException();
				reply.writeInt(_result);
				return true;
			}
			case TRANSACTION_setScanFinishedCallback: {
				data.enforceInterface(DESCRIPTOR);
				com.cylazo.diodict3.phone.service.IDioDictServiceCallback _arg0;
				// The callback arrives as a raw binder and is wrapped by its own Stub.asInterface.
				// This gives the service an object through which it can later call back into the
				// client; a null binder becomes a null callback.
				_arg0 = com.cylazo.diodict3.phone.service.IDioDictServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.setScanFinishedCallback(_arg0);
				// No result is written, only the success header that the Proxy's readException
				// still expects.
				reply.writeNoException();
				return true;
			}
			}
			// Codes not listed here go to Binder's own handling, which serves the framework's
			// reserved codes and otherwise reports the call as not handled.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements com.cylazo.diodict3.phone.service.IDioDictService {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			/**
			 * Returns the remote binder, for example so a caller can register a death recipient on
			 * it or compare it with another binder.
			 */
			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Each Proxy method follows one pattern. It takes two pooled Parcels and writes the
			 * token, then the arguments. It calls transact with flags 0, so the call blocks until
			 * the service replies. It lets readException rethrow any exception the service
			 * reported, then reads the result. Finally it recycles both Parcels, so they return to
			 * the pool even when transact throws.
			 */
			public java.lang.String reqApiVersion() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// transact throws RemoteException, for example a DeadObjectException when the
					// service process has died, and every caller must be ready for it.
					mRemote.transact(Stub.TRANSACTION_reqApiVersion, _data, _reply, 0);
					// readException reads the header from writeNoException; when the service wrote
					// an exception instead, that exception is rethrown here on the caller's
					// thread.
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				// The result is held in a local so that it can be returned after both Parcels have
				// been recycled in finally.
				return _result;
			}

			public int reqLastError() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(Stub.TRANSACTION_reqLastError, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqOpenApiLevel(java.lang.String serial) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// serial is the only argument and follows the token, matching the single
					// readString in the reqOpenApiLevel case of onTransact.
					_data.writeString(serial);
					mRemote.transact(Stub.TRANSACTION_reqOpenApiLevel, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String reqFontPath(java.lang.String serial, int dicType) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					// serial comes before dicType, exactly as onTransact reads them; swapping the
					// two writes would make the service read the wrong values.
					_data.writeInt(dicType);
					mRemote.transact(Stub.TRANSACTION_reqFontPath, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public com.cylazo.diodict3.phone.service.ExMeanResult reqMeaning(java.lang.String serial, com.cylazo.diodict3.phone.service.ExMeanInfo info) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				com.cylazo.diodict3.phone.service.ExMeanResult _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					// A null info is sent as flag 0 with no body, and the service receives null;
					// otherwise flag 1 precedes the fields that ExMeanInfo writes.
					if ((info != null)) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_reqMeaning, _data, _reply, 0);
					_reply.readException();
					// The reply is read as a flag and then a body; flag 0, which the service
					// writes for a null result, gives null here.
					_result = ((0 != _reply.readInt()) ? com.cylazo.diodict3.phone.service.ExMeanResult.CREATOR.createFromParcel(_reply) : null);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public com.cylazo.diodict3.phone.service.ExSearchResult reqSearchWord(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				com.cylazo.diodict3.phone.service.ExSearchResult _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					if ((info != null)) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_reqSearchWord, _data, _reply, 0);
					_reply.readException();
					_result = ((0 != _reply.readInt()) ? com.cylazo.diodict3.phone.service.ExSearchResult.CREATOR.createFromParcel(_reply) : null);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.util.List reqProviderItem(java.lang.String serial, int providerItemType, int count) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					_data.writeInt(providerItemType);
					_data.writeInt(count);
					mRemote.transact(Stub.TRANSACTION_reqProviderItem, _data, _reply, 0);
					_reply.readException();
					// readArrayList needs a class loader to rebuild Parcelable elements. The
					// loader used is the Proxy's own, so element classes must be visible to it.
					// The list comes back as an ArrayList.
					_result = _reply.readArrayList(getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqIsDBEnable(java.lang.String serial, int dicType) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					_data.writeInt(dicType);
					mRemote.transact(Stub.TRANSACTION_reqIsDBEnable, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.CharSequence reqIntroduceDownloadMsg(java.lang.String serial, boolean isPad) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.CharSequence _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					// isPad is sent as 1 or 0 and decoded on the other side as 0 != readInt.
					_data.writeInt(((isPad) ? (1) : (0)));
					mRemote.transact(Stub.TRANSACTION_reqIntroduceDownloadMsg, _data, _reply, 0);
					_reply.readException();
					// Rebuilds the CharSequence together with the spans the platform can unparcel;
					// returns null when the service sent flag 0.
					_result = ((0 != _reply.readInt()) ? android.text.TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(_reply) : null);
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public boolean isSameWord(int dicType, java.lang.String keyword1, com.cylazo.diodict.core.engine.EntryId entryId1, java.lang.String keyword2, com.cylazo.diodict.core.engine.EntryId entryId2) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				boolean _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeInt(dicType);
					_data.writeString(keyword1);
					// Each EntryId gets its own flag, placed between the strings, so the layout is
					// int, string, flag with optional body, string, flag with optional body. For
					// example, when only entryId2 is null, the request ends with keyword2 and then
					// 0.
					if ((entryId1 != null)) {
						_data.writeInt(1);
						entryId1.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					_data.writeString(keyword2);
					if ((entryId2 != null)) {
						_data.writeInt(1);
						entryId2.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_isSameWord, _data, _reply, 0);
					_reply.readException();
					// Any nonzero int counts as true, matching the 1 or 0 the service writes.
					_result = (0 != _reply.readInt());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String reqApplicationPackageName(java.lang.String serial) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					mRemote.transact(Stub.TRANSACTION_reqApplicationPackageName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.lang.String reqApplicationActivityName(java.lang.String serial) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.lang.String _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					mRemote.transact(Stub.TRANSACTION_reqApplicationActivityName, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readString();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public java.util.List reqAvailableDBList(java.lang.String serial) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				java.util.List _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					mRemote.transact(Stub.TRANSACTION_reqAvailableDBList, _data, _reply, 0);
					_reply.readException();
					// Follows the same class-loader rule as reqProviderItem; the Map elements come
					// back as HashMaps.
					_result = _reply.readArrayList(getClass().getClassLoader());
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqSpeech(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info, int type) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					if ((info != null)) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					// type follows the optional info body, so the service reads it only after
					// ExSearchInfo has consumed exactly the bytes it wrote; any imbalance in that
					// parceling would shift this int.
					_data.writeInt(type);
					mRemote.transact(Stub.TRANSACTION_reqSpeech, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqProviderItemOperation(java.lang.String serial, int providerItemType, int operation, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					_data.writeInt(providerItemType);
					// operation is written before info here, while in reqSpeech the int follows
					// info; onTransact mirrors each method's own order.
					_data.writeInt(operation);
					if ((info != null)) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_reqProviderItemOperation, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqProviderDataOperation(java.lang.String serial, int operation) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					_data.writeInt(operation);
					mRemote.transact(Stub.TRANSACTION_reqProviderDataOperation, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public int reqMeanDialog(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				int _result;
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					_data.writeString(serial);
					if ((info != null)) {
						_data.writeInt(1);
						info.writeToParcel(_data, 0);
					} else {
						_data.writeInt(0);
					}
					mRemote.transact(Stub.TRANSACTION_reqMeanDialog, _data, _reply, 0);
					_reply.readException();
					_result = _reply.readInt();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
				return _result;
			}

			public void setScanFinishedCallback(com.cylazo.diodict3.phone.service.IDioDictServiceCallback callback) throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Only the callback's binder is sent, and a null callback sends a null binder.
					// The service later calls through that binder back into this process.
					_data.writeStrongBinder(((((callback != null))) ? (callback.asBinder()) : (null)));
					mRemote.transact(Stub.TRANSACTION_setScanFinishedCallback, _data, _reply, 0);
					// Nothing is returned, but readException still raises any exception the
					// service reported and confirms that the call completed.
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Codes count up from FIRST_CALL_TRANSACTION in declaration order, and the Stub and the
		 * Proxy share them. Inserting or reordering a method shifts every later code, so a client
		 * and a service built from different lists would call the wrong methods.
		 */
		static final int TRANSACTION_reqApiVersion = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
		static final int TRANSACTION_reqLastError = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
		static final int TRANSACTION_reqOpenApiLevel = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);
		static final int TRANSACTION_reqFontPath = (android.os.IBinder.FIRST_CALL_TRANSACTION + 3);
		static final int TRANSACTION_reqMeaning = (android.os.IBinder.FIRST_CALL_TRANSACTION + 4);
		static final int TRANSACTION_reqSearchWord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 5);
		static final int TRANSACTION_reqProviderItem = (android.os.IBinder.FIRST_CALL_TRANSACTION + 6);
		static final int TRANSACTION_reqIsDBEnable = (android.os.IBinder.FIRST_CALL_TRANSACTION + 7);
		static final int TRANSACTION_reqIntroduceDownloadMsg = (android.os.IBinder.FIRST_CALL_TRANSACTION + 8);
		static final int TRANSACTION_isSameWord = (android.os.IBinder.FIRST_CALL_TRANSACTION + 9);
		static final int TRANSACTION_reqApplicationPackageName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 10);
		static final int TRANSACTION_reqApplicationActivityName = (android.os.IBinder.FIRST_CALL_TRANSACTION + 11);
		static final int TRANSACTION_reqAvailableDBList = (android.os.IBinder.FIRST_CALL_TRANSACTION + 12);
		static final int TRANSACTION_reqSpeech = (android.os.IBinder.FIRST_CALL_TRANSACTION + 13);
		static final int TRANSACTION_reqProviderItemOperation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 14);
		static final int TRANSACTION_reqProviderDataOperation = (android.os.IBinder.FIRST_CALL_TRANSACTION + 15);
		static final int TRANSACTION_reqMeanDialog = (android.os.IBinder.FIRST_CALL_TRANSACTION + 16);
		/**
		 * This is the highest code in use, FIRST_CALL_TRANSACTION + 17. A method appended after it
		 * would take + 18 and leave every existing code unchanged.
		 */
		static final int TRANSACTION_setScanFinishedCallback = (android.os.IBinder.FIRST_CALL_TRANSACTION + 17);
	}

	/** Version of the service API. */
	public java.lang.String reqApiVersion() throws android.os.RemoteException;

	/** Result code of the last request: 2 success, 1 failed, 0 unsupported, -1 invalid parameter, -2 not initialised. */
	public int reqLastError() throws android.os.RemoteException;

	/** API level open to the caller. */
	public int reqOpenApiLevel(java.lang.String serial) throws android.os.RemoteException;

	/** Path of the font the dictionary's meanings use, or null. */
	public java.lang.String reqFontPath(java.lang.String serial, int dicType) throws android.os.RemoteException;

	/** Meaning of the entry named by info. */
	public com.cylazo.diodict3.phone.service.ExMeanResult reqMeaning(java.lang.String serial, com.cylazo.diodict3.phone.service.ExMeanInfo info) throws android.os.RemoteException;

	/** Searches the keyword of info in its dictionary. */
	public com.cylazo.diodict3.phone.service.ExSearchResult reqSearchWord(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException;

	/** History or bookmark items, each a HashMap. */
	public java.util.List reqProviderItem(java.lang.String serial, int providerItemType, int count) throws android.os.RemoteException;

	/** 2 when the dictionary is installed and usable. */
	public int reqIsDBEnable(java.lang.String serial, int dicType) throws android.os.RemoteException;

	/** Text telling how to download dictionaries. */
	public java.lang.CharSequence reqIntroduceDownloadMsg(java.lang.String serial, boolean isPad) throws android.os.RemoteException;

	/** Whether two entries are the same word. */
	public boolean isSameWord(int dicType, java.lang.String keyword1, com.cylazo.diodict.core.engine.EntryId entryId1, java.lang.String keyword2, com.cylazo.diodict.core.engine.EntryId entryId2) throws android.os.RemoteException;

	/** Package name of the dictionary application. */
	public java.lang.String reqApplicationPackageName(java.lang.String serial) throws android.os.RemoteException;

	/** Activity name of the dictionary application. */
	public java.lang.String reqApplicationActivityName(java.lang.String serial) throws android.os.RemoteException;

	/** Installed dictionaries, each a HashMap with db_type, db_name, language_name, language_code_source, language_code_target. */
	public java.util.List reqAvailableDBList(java.lang.String serial) throws android.os.RemoteException;

	/** Speaks the keyword of info. */
	public int reqSpeech(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info, int type) throws android.os.RemoteException;

	/** Adds or removes a history or bookmark item. */
	public int reqProviderItemOperation(java.lang.String serial, int providerItemType, int operation, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException;

	/** Operation on the whole history or bookmark data. */
	public int reqProviderDataOperation(java.lang.String serial, int operation) throws android.os.RemoteException;

	/** Shows the meaning in the dictionary application's dialog. */
	public int reqMeanDialog(java.lang.String serial, com.cylazo.diodict3.phone.service.ExSearchInfo info) throws android.os.RemoteException;

	/** Callback the service calls when its dictionaries are ready. */
	public void setScanFinishedCallback(com.cylazo.diodict3.phone.service.IDioDictServiceCallback callback) throws android.os.RemoteException;
}
