/*
 * Binder interface with one call that passes a byte array from the link service to a listener.
 * Stub is the receiving side: it unpacks the transaction and calls onAudioData. asInterface hands
 * a caller either the local object itself or a Proxy that parcels the bytes and sends them across
 * the binder.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service pushes the audio data recorded during a session
 * (cmd/audio/MessageAudioType.MSG_TYPE_RECORD_SENDING).
 */
public interface IAudioDataListener extends IInterface {

    void onAudioData(byte[] data) throws RemoteException;

    abstract class Stub extends Binder implements IAudioDataListener {
        private static final String DESCRIPTOR = "com.pax.linkdata.IAudioDataListener";
        /**
         * Both sides must agree on this code; the Proxy sends it and onTransact dispatches on it.
         */
        static final int TRANSACTION_onAudioData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Registering the descriptor lets queryLocalInterface find this object, so in-process
            // callers skip parcelling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAudioDataListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return iin instanceof IAudioDataListener ? (IAudioDataListener) iin : new Proxy(obj);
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
                case TRANSACTION_onAudioData:
                    // Throws a SecurityException when the token the Proxy wrote first does not
                    // match.
                    data.enforceInterface(DESCRIPTOR);
                    this.onAudioData(data.createByteArray());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAudioDataListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAudioData(byte[] data) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeByteArray(data);
                    // Flags 0 make the call wait for the reply, and readException rethrows on this
                    // side any exception the receiver reported.
                    mRemote.transact(Stub.TRANSACTION_onAudioData, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both parcels come from the pool and are returned even when the transaction
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
