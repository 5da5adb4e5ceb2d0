/*
 * Binder interface that passes an int message type and a string from the link service to a
 * listener. Stub turns an incoming transaction back into an onStatusNotify call. asInterface
 * returns the local object when caller and listener share a process; otherwise it wraps the binder
 * in a Proxy that writes the arguments and transacts synchronously.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service pushes the state of an audio session: a
 * cmd/audio/MessageAudioType code and its text (for MSG_TYPE_RECORD_END, the recorded file's name).
 */
public interface IAudioStatusListener extends IInterface {

    void onStatusNotify(int msgType, String params) throws RemoteException;

    abstract class Stub extends Binder implements IAudioStatusListener {
        private static final String DESCRIPTOR = "com.pax.linkdata.IAudioStatusListener";
        static final int TRANSACTION_onStatusNotify = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAudioStatusListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A binder from another process has no local interface, so the Proxy stands in for it.
            return iin instanceof IAudioStatusListener ? (IAudioStatusListener) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's interface query with the descriptor.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_onStatusNotify: {
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy writes them, int first and then
                    // string; reordering only one side misreads both.
                    int _arg0 = data.readInt();
                    String _arg1 = data.readString();
                    this.onStatusNotify(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAudioStatusListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onStatusNotify(int msgType, String params) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(msgType);
                    _data.writeString(params);
                    mRemote.transact(Stub.TRANSACTION_onStatusNotify, _data, _reply, 0);
                    // Rethrows here any exception that the listener's side wrote into the reply.
                    _reply.readException();
                } finally {
                    // Recycled in finally so the pooled parcels return even when transact throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
