/*
 * Carries one status callback across a Binder. The service holds a Proxy around the app's binder
 * and calls onStatusNotify, which writes the type and params strings. The app's Stub subclass
 * receives them in onTransact and handles them in its own onStatusNotify. IVideo.Stub wraps the
 * binder it receives through asInterface, and the call is synchronous, so the sender waits until
 * the listener returns.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service pushes the events of a video session: a
 * cmd/video/MessageType string and its parameters (for the *Init types, the session's
 * SetVideoParamRequestContent as JSON).
 */
public interface IVideoStatusListener extends IInterface {

    void onStatusNotify(String type, String params) throws RemoteException;

    abstract class Stub extends Binder implements IVideoStatusListener {
        /**
         * The Proxy writes this token and the Stub checks it before the strings are read, so it
         * must match on both sides.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IVideoStatusListener";
        static final int TRANSACTION_onStatusNotify = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the local Stub when it lives in this process, and a
         * Proxy otherwise.
         */
        public static IVideoStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IVideoStatusListener ? (IVideoStatusListener) iin : new Proxy(obj);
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
                case TRANSACTION_onStatusNotify: {
                    // The token is checked only for this code, after INTERFACE_TRANSACTION has
                    // been handled.
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // type is read before params, the order in which the Proxy writes them; either
                    // may be null.
                    this.onStatusNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IVideoStatusListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatusNotify(String type, String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(params);
                    // Flags 0 make the call wait for the listener to finish, and readException
                    // rethrows anything the listener's Stub reported.
                    mRemote.transact(Stub.TRANSACTION_onStatusNotify, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
