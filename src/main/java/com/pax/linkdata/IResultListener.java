/*
 * Delivers result and message callbacks between processes. A process that wants callbacks
 * subclasses Stub and hands over its binder, which IPrinter.registerListener writes with
 * writeStrongBinder. The other side wraps that binder with asInterface and calls onSuccess,
 * onFailed or onMessage. Each of these becomes one synchronous transaction that onTransact decodes
 * and dispatches. Proxy and Stub share the transaction codes and the argument order, so the two
 * must change together.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service reports a result (onSuccess / onFailed) or pushes a
 * message (onMessage: an int code, a payload and an error or source string).
 */
public interface IResultListener extends IInterface {

    void onSuccess() throws RemoteException;

    void onFailed(String message) throws RemoteException;

    void onMessage(int code, String value, String info) throws RemoteException;

    abstract class Stub extends Binder implements IResultListener {
        /**
         * This token is written first in every Proxy call and checked by enforceInterface before
         * any argument is read.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IResultListener";
        static final int TRANSACTION_onSuccess = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onFailed = (IBinder.FIRST_CALL_TRANSACTION + 1);
        /**
         * The codes are 1, 2 and 3 in declaration order; renumbering breaks any peer that still
         * uses the current numbers.
         */
        static final int TRANSACTION_onMessage = (IBinder.FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IResultListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A listener passed within one process comes back as the original object, so its
            // methods run directly on the calling thread, without a transaction.
            return iin instanceof IResultListener ? (IResultListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onSuccess:
                    data.enforceInterface(DESCRIPTOR);
                    this.onSuccess();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onFailed:
                    data.enforceInterface(DESCRIPTOR);
                    // A null message written with writeString comes back here as null, so onFailed
                    // implementations must accept null.
                    this.onFailed(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_onMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // code, value and info are read in the order Proxy.onMessage writes them, and
                    // either string may be null.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    this.onMessage(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IResultListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onSuccess() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_onSuccess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onFailed(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    mRemote.transact(Stub.TRANSACTION_onFailed, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onMessage(int code, String value, String info) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(code);
                    _data.writeString(value);
                    _data.writeString(info);
                    // A blocking call: the thread that reports the message waits until the
                    // listener's onMessage finishes. A RemoteException here means the listener
                    // could not be reached, for example because its process has died.
                    mRemote.transact(Stub.TRANSACTION_onMessage, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
