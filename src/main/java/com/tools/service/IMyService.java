/*
 * Binder interface for a service that exposes getValue and max. Stub is the server side: it
 * attaches itself under DESCRIPTOR, and onTransact checks each call's interface token, reads the
 * arguments in order, runs the method, and writes a no-exception marker before the result.
 */
package com.tools.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The binder interface the services return from onBind, written the way aidl generates it from
 * interface IMyService { String getValue(); int max(int a, int b); } (no client proxy).
 */
public interface IMyService extends IInterface {

	public static abstract class Stub extends Binder implements IMyService {
		private static final String DESCRIPTOR = "com.tools.service.IMyService";

		/**
		 * Codes start at FIRST_CALL_TRANSACTION, and a client must send these same numbers.
		 */
		static final int TRANSACTION_getValue = IBinder.FIRST_CALL_TRANSACTION;

		static final int TRANSACTION_max = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Descriptor queries are answered without checking an interface token.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_getValue:
				data.enforceInterface(DESCRIPTOR);
				String value = getValue();
				reply.writeNoException();
				reply.writeString(value);
				return true;
			case TRANSACTION_max:
				data.enforceInterface(DESCRIPTOR);
				// Java evaluates arguments left to right, so the first int read is a and the
				// second is b; a client must write them in that order.
				int max = max(data.readInt(), data.readInt());
				reply.writeNoException();
				reply.writeInt(max);
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}
	}

	public String getValue() throws RemoteException;

	public int max(int a, int b) throws RemoteException;
}
