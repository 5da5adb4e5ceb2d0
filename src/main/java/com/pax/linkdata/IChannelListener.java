/*
 * Defines the binder contract for the single onExchangeData callback. Stub runs in the app that
 * answers requests, and Proxy is what a caller in another process holds. The proxy writes the
 * token and the request, blocks on the transaction, rethrows any exception the app reported and
 * reads back the response object. The stub reverses those steps, so both sides must keep the same
 * argument and reply layout.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;

/**
 * Callback through which the link service hands an exchange request to the app registered for
 * its target owner; what the app returns is the reply sent back to the requester.
 */
public interface IChannelListener extends IInterface {

    ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent requestContent) throws RemoteException;

    abstract class Stub extends Binder implements IChannelListener {
        /**
         * Token checked by enforceInterface; a caller writing any other descriptor is rejected
         * with a SecurityException.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IChannelListener";
        /**
         * The only call code. Any other code except the descriptor query goes to Binder's default
         * handling.
         */
        static final int TRANSACTION_onExchangeData = (IBinder.FIRST_CALL_TRANSACTION + 0);

        public Stub() {
            // Lets queryLocalInterface find this object, so a same-process caller invokes it
            // without marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IChannelListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is used as is; any other is wrapped so that calls become
            // transactions.
            return iin instanceof IChannelListener ? (IChannelListener) iin : new Proxy(obj);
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
                case TRANSACTION_onExchangeData: {
                    // Checks the token before reading the request.
                    data.enforceInterface(DESCRIPTOR);
                    // A null request on the wire arrives here as null, so the implementation must
                    // accept it.
                    ExchangeDataResponseContent _result = this.onExchangeData(data.readTypedObject(ExchangeDataRequestContent.CREATOR));
                    reply.writeNoException();
                    // The exception header comes before the response, matching the proxy's
                    // readException-then-read order. A null response is written as absent and read
                    // back as null.
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    // Leaves unknown codes to Binder, which handles system transactions.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IChannelListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public ExchangeDataResponseContent onExchangeData(ExchangeDataRequestContent requestContent) throws RemoteException {
                // Both parcels are taken up front and released in finally, so they return to the
                // pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(requestContent, 0);
                    mRemote.transact(Stub.TRANSACTION_onExchangeData, _data, _reply, 0);
                    // Rethrows any exception the stub wrote, so the response is read only after a
                    // successful call.
                    _reply.readException();
                    return _reply.readTypedObject(ExchangeDataResponseContent.CREATOR);
                } finally {
                    // The reply is recycled after the response has been built from it, which is
                    // why the read happens inside the try.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
