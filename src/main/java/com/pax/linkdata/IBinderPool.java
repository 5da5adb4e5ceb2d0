/*
 * Binder interface whose one call takes an int code and returns an IBinder, so a client can bind
 * once and then fetch a separate binder for each feature. The result is a plain IBinder, which a
 * caller turns into a typed interface with that interface's asInterface, for example
 * IAuth.Stub.asInterface. Stub serves the call in the service, and Proxy sends it from the client.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The link service's binder pool: hands out the binder of one feature by its BINDER_* code
 * (see BinderPoolClient).
 */
public interface IBinderPool extends IInterface {

    IBinder queryBinder(int binderCode) throws RemoteException;

    abstract class Stub extends Binder implements IBinderPool {
        private static final String DESCRIPTOR = "com.pax.linkdata.IBinderPool";
        static final int TRANSACTION_queryBinder = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IBinderPool asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Local when the pool lives in this process; otherwise queries go over the binder
            // through Proxy.
            return iin instanceof IBinderPool ? (IBinderPool) iin : new Proxy(obj);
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
                case TRANSACTION_queryBinder: {
                    data.enforceInterface(DESCRIPTOR);
                    // The code is the only argument; whatever binder the implementation returns,
                    // including null, is written with writeStrongBinder.
                    IBinder _result = this.queryBinder(data.readInt());
                    reply.writeNoException();
                    reply.writeStrongBinder(_result);
                    return true;
                }
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IBinderPool {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public IBinder queryBinder(int binderCode) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeInt(binderCode);
                    // Blocks until the service replies.
                    mRemote.transact(Stub.TRANSACTION_queryBinder, _data, _reply, 0);
                    _reply.readException();
                    // readStrongBinder gives null when the service wrote null, so a null from the
                    // implementation reaches the caller as null.
                    return _reply.readStrongBinder();
                } finally {
                    // Recycled in finally so both pooled parcels are released even when transact
                    // throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
