/*
 * Defines the binder contract for a listener told when a device, given by uuid and name, is added
 * or removed. Stub runs in the receiving process, and Proxy is held by the side that reports
 * changes. Both callbacks use one wire format: token, then uuid, then name. The proxy therefore
 * routes both through one helper that differs only in the transaction code, and the stub decodes
 * both codes the same way before calling the matching method.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Callback through which the link service reports DLNA renderers appearing and disappearing, each
 * by its uuid and name.
 */
public interface IDLNADeviceListener extends IInterface {

    void onAddDevice(String uuid, String name) throws RemoteException;

    void onRemoveDevice(String uuid, String name) throws RemoteException;

    abstract class Stub extends Binder implements IDLNADeviceListener {
        /**
         * Written first by the proxy and checked by enforceInterface before the strings are read.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IDLNADeviceListener";
        /**
         * The two codes are the only difference between the callbacks on the wire.
         */
        static final int TRANSACTION_onAddDevice = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRemoveDevice = (IBinder.FIRST_CALL_TRANSACTION + 1);

        public Stub() {
            // Lets a same-process caller get this object back from queryLocalInterface.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDLNADeviceListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // A same-process binder is used directly; any other is wrapped in a Proxy.
            return iin instanceof IDLNADeviceListener ? (IDLNADeviceListener) iin : new Proxy(obj);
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
                case TRANSACTION_onAddDevice: {
                    // The token is checked before either string is read.
                    data.enforceInterface(DESCRIPTOR);
                    // Read in the order the proxy writes them, uuid before name. Either may arrive
                    // as null.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onAddDevice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRemoveDevice: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    this.onRemoveDevice(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Unknown codes go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IDLNADeviceListener {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void onAddDevice(String uuid, String name) throws RemoteException {
                // The same helper serves both callbacks; only the code tells the receiver whether
                // the device was added or removed.
                call(Stub.TRANSACTION_onAddDevice, uuid, name);
            }

            @Override
            public void onRemoveDevice(String uuid, String name) throws RemoteException {
                call(Stub.TRANSACTION_onRemoveDevice, uuid, name);
            }

            /**
             * Shared marshalling for both callbacks. Since the stub reads uuid before name, this
             * write order is part of the contract.
             */
            private void call(int code, String uuid, String name) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(uuid);
                    _data.writeString(name);
                    // Flags 0 makes a blocking call that waits for the receiver to finish.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the receiver wrote into the reply header.
                    _reply.readException();
                } finally {
                    // Both parcels return to the pool on every path, including when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
