/*
 * Binder interface with a single call, scanFinished, used to tell a client that a scan has
 * completed. Stub is the receiving side: a subclass implements scanFinished, and onTransact
 * dispatches incoming transactions to it. Proxy is the sending side: it packs the call into a
 * Parcel and sends it through the remote IBinder. Both sides must agree on DESCRIPTOR and on the
 * transaction code.
 */
package com.cylazo.diodict3.phone.service;

public interface IDioDictServiceCallback extends android.os.IInterface {
	public static abstract class Stub extends android.os.Binder implements
			com.cylazo.diodict3.phone.service.IDioDictServiceCallback {
		private static final java.lang.String DESCRIPTOR = "com.cylazo.diodict3.phone.service.IDioDictServiceCallback";

		/** Construct the stub at attach it to the interface. */
		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		/**
		 * Cast an IBinder object into an
		 * com.cylazo.diodict3.phone.service.IDioDictServiceCallback interface,
		 * generating a proxy if needed.
		 */
		public static com.cylazo.diodict3.phone.service.IDioDictServiceCallback asInterface(
				android.os.IBinder obj) {
			if ((obj == null)) {
				return null;
			}
			// A Binder in the same process answers queryLocalInterface with the object itself, so
			// calls go to it directly. A binder from another process returns null here and gets
			// wrapped in a Proxy.
			android.os.IInterface iin = (android.os.IInterface) obj
					.queryLocalInterface(DESCRIPTOR);
			if (((iin != null) && (iin instanceof com.cylazo.diodict3.phone.service.IDioDictServiceCallback))) {
				return ((com.cylazo.diodict3.phone.service.IDioDictServiceCallback) iin);
			}
			return new com.cylazo.diodict3.phone.service.IDioDictServiceCallback.Stub.Proxy(
					obj);
		}

		public android.os.IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, android.os.Parcel data,
				android.os.Parcel reply, int flags)
				throws android.os.RemoteException {
			switch (code) {
			// Standard request for the interface name, answered with the descriptor.
			case INTERFACE_TRANSACTION: {
				reply.writeString(DESCRIPTOR);
				return true;
			}
			case TRANSACTION_scanFinished: {
				// Checks the interface token written by Proxy before doing any work; a mismatched
				// descriptor throws instead of reaching scanFinished.
				data.enforceInterface(DESCRIPTOR);
				this.scanFinished();
				reply.writeNoException();
				return true;
			}
			}
			// Codes not handled here are passed to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements
				com.cylazo.diodict3.phone.service.IDioDictServiceCallback {
			private android.os.IBinder mRemote;

			Proxy(android.os.IBinder remote) {
				mRemote = remote;
			}

			public android.os.IBinder asBinder() {
				return mRemote;
			}

			public java.lang.String getInterfaceDescriptor() {
				return DESCRIPTOR;
			}

			/**
			 * Scan 작업이 완료 되었을 때 호출된다.
			 * 
			 * @throws android.os.RemoteException
			 */
			public void scanFinished() throws android.os.RemoteException {
				android.os.Parcel _data = android.os.Parcel.obtain();
				android.os.Parcel _reply = android.os.Parcel.obtain();
				try {
					_data.writeInterfaceToken(DESCRIPTOR);
					// Flags 0 make this a two-way call that blocks until the other side replies;
					// readException then rethrows any exception the receiver wrote into the reply.
					mRemote.transact(Stub.TRANSACTION_scanFinished, _data,
							_reply, 0);
					_reply.readException();
				} finally {
					_reply.recycle();
					_data.recycle();
				}
			}
		}

		/**
		 * Must equal the code the Stub switches on; FIRST_CALL_TRANSACTION is the first code
		 * available for interface calls.
		 */
		static final int TRANSACTION_scanFinished = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
	}

	/**
	 * Scan 작업이 완료 되었을 때 호출된다.
	 * 
	 * @throws android.os.RemoteException
	 */
	public void scanFinished() throws android.os.RemoteException;
}
