/*
 * Binder interface through which one BroadcastDataContent parcelable is handed to a listener,
 * possibly in another process. Stub unpacks the typed object and calls onBroadcastData. Proxy
 * writes the token and the object and transacts synchronously, so the sender waits until the
 * listener's method has returned.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.pax.linkdata.cmd.channel.BroadcastDataContent;

/**
 * Callback through which the link service delivers data broadcast by any app.
 */
public interface IBroadcastListener extends IInterface {

    void onBroadcastData(BroadcastDataContent content) throws RemoteException;

    abstract class Stub extends Binder implements IBroadcastListener {
        private static final String DESCRIPTOR = "com.pax.linkdata.IBroadcastListener";
        static final int TRANSACTION_onBroadcastData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Attaching the descriptor makes asInterface in the same process return this object,
            // so the content is passed as the same Java object rather than parcelled.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBroadcastListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Other processes get a Proxy that wraps the remote binder.
            return iin instanceof IBroadcastListener ? (IBroadcastListener) iin : new Proxy(obj);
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
                case TRANSACTION_onBroadcastData:
                    data.enforceInterface(DESCRIPTOR);
                    // A null content sent by the Proxy arrives as null, since the typed read
                    // checks the presence marker first.
                    this.onBroadcastData(data.readTypedObject(BroadcastDataContent.CREATOR));
                    reply.writeNoException();
                    return true;
                default:
                    // Codes not defined here go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBroadcastListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onBroadcastData(BroadcastDataContent content) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 write the object plainly; null is sent as an absence marker.
                    _data.writeTypedObject(content, 0);
                    mRemote.transact(Stub.TRANSACTION_onBroadcastData, _data, _reply, 0);
                    // Rethrows on the sender's side an exception the listener reported.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
