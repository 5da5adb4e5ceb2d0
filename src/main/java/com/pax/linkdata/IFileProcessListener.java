/*
 * Carries file-transfer progress between processes. The side that reports progress holds a Proxy
 * and calls onProcess, which packs the three ints into a Parcel and sends them as one transaction.
 * The receiving app subclasses Stub, whose onTransact unpacks the ints in the same order and runs
 * its own onProcess. asInterface decides whether a caller talks to the local object or to a Proxy.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service reports the progress of a file transfer: totalLen and
 * offset in bytes, status 1 while running, 0 when done, negative on failure.
 */
public interface IFileProcessListener extends IInterface {

    void onProcess(int totalLen, int offset, int status) throws RemoteException;

    abstract class Stub extends Binder implements IFileProcessListener {
        /**
         * Must be identical in both processes: the Proxy writes it as the interface token and
         * onTransact checks it with enforceInterface, so a mismatch makes the call fail.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IFileProcessListener";
        /**
         * FIRST_CALL_TRANSACTION is 1, so onProcess travels as code 1.
         */
        static final int TRANSACTION_onProcess = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IFileProcessListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In the same process queryLocalInterface finds the Stub itself, and calls go straight
            // to it without parceling; any other binder is wrapped in a Proxy.
            return iin instanceof IFileProcessListener ? (IFileProcessListener) iin : new Proxy(obj);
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
                case TRANSACTION_onProcess: {
                    data.enforceInterface(DESCRIPTOR);
                    // The read order totalLen, offset, status must match the write order in
                    // Proxy.onProcess; swapping either side silently swaps the values rather than
                    // failing.
                    int _arg0 = data.readInt();
                    int _arg1 = data.readInt();
                    int _arg2 = data.readInt();
                    this.onProcess(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFileProcessListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onProcess(int totalLen, int offset, int status) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(totalLen);
                    _data.writeInt(offset);
                    _data.writeInt(status);
                    // Flags 0 makes the call synchronous, so the sender waits until the listener's
                    // onProcess has returned.
                    mRemote.transact(Stub.TRANSACTION_onProcess, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
