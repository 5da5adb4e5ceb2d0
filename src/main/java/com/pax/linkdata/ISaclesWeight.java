/*
 * Lets one process drive a scales service in another over Binder: start it, add or remove a result
 * listener for a device and user, and send a command that returns a response. The Proxy writes
 * each call into a Parcel and sends it with a fixed code, and the Stub's onTransact reads the same
 * layout back, calls the local implementation and writes the reply. Objects travel after a 1 or 0
 * marker for present or null, while listeners travel as binder references. A default
 * implementation, which can be set only once, handles calls the remote side does not.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.scales.GetScalesResultRequestContent;
import com.pax.linkdata.cmd.scales.GetScalesResultResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

public interface ISaclesWeight extends IInterface {
    /**
     * Even though it has no arguments or result, a call through a Proxy waits until the remote
     * side has finished.
     */
    void init() throws RemoteException;

    /**
     * The listener goes across as a binder, so the service gets a handle to the caller's object,
     * not a copy.
     */
    void registerListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException;

    void unregisterListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException;

    /**
     * Either argument can be null, because each one has its own marker.
     */
    GetScalesResultResponseContent operateScalesCmd(DeviceInfo linkDevice, GetScalesResultRequestContent requestContent) throws RemoteException;

    /**
     * Service-side base class; the descriptor and codes below must match those used by every
     * client.
     */
    abstract class Stub extends Binder implements ISaclesWeight {
        private static final String DESCRIPTOR = "com.pax.linkdata.ISaclesWeight";
        /**
         * Counting from FIRST_CALL_TRANSACTION, which is 1: init is 1, registerListener 2,
         * unregisterListener 3 and operateScalesCmd 4.
         */
        static final int TRANSACTION_init = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_operateScalesCmd = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder, the implementation itself for a binder in this process,
         * and otherwise a Proxy that marshals each call.
         */
        public static ISaclesWeight asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof ISaclesWeight) {
                return (ISaclesWeight) iin;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every call case checks the token, reads the arguments in the Proxy's write order, calls
         * the implementation and writes the no-exception header before any result.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // There are no arguments to read, so the reply holds only the header.
                case TRANSACTION_init:
                    data.enforceInterface(descriptor);
                    init();
                    reply.writeNoException();
                    return true;
                // Reads the marker and DeviceInfo, then userId, then the listener binder; nothing
                // is returned beyond the header.
                case TRANSACTION_registerListener: {
                    data.enforceInterface(descriptor);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    // The binder read here is whatever the caller wrote, including null.
                    // IResultListener.Stub.asInterface turns it into the listener type the method
                    // takes.
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    registerListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The layout is the same as for registration, so the same device, user and
                // listener values arrive in the same order.
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(descriptor);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    unregisterListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // The device marker and object come before the request marker and object. A
                // response of null goes back as marker 0.
                case TRANSACTION_operateScalesCmd: {
                    data.enforceInterface(descriptor);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    GetScalesResultRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = (GetScalesResultRequestContent) GetScalesResultRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    GetScalesResultResponseContent _result = operateScalesCmd(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Answers a request for the interface name with the descriptor, without checking
                // any token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
            }
            // Codes not matched above go to Binder's own handling, which makes the client's
            // transact report false if it does not handle them.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ISaclesWeight {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            /**
             * Returns the remote binder, so passing this object in a later call sends the original
             * service.
             */
            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void init() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token is written even when there are no arguments, because onTransact
                    // rejects any call that lacks it.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    boolean _status = mRemote.transact(TRANSACTION_init, _data, _reply, 0);
                    // Only when transact returns false and a default has been set does the default
                    // run; otherwise readException rethrows any remote error.
                    if (!_status && ISaclesWeight.Stub.getDefaultImpl() != null) {
                        ISaclesWeight.Stub.getDefaultImpl().init();
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (linkDevice != null) {
                        _data.writeInt(1);
                        linkDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(userId);
                    // A null listener is sent as a null binder. Otherwise asBinder() is sent,
                    // which is the object itself for a local Stub or the wrapped binder for a
                    // Proxy.
                    _data.writeStrongBinder((resultListener != null ? resultListener.asBinder() : null));
                    // The write order of marker and device, userId, then binder must match the
                    // TRANSACTION_registerListener case.
                    boolean _status = mRemote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    if (!_status && ISaclesWeight.Stub.getDefaultImpl() != null) {
                        ISaclesWeight.Stub.getDefaultImpl().registerListener(linkDevice, userId, resultListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Sends exactly the same layout as registration, under its own code.
             */
            @Override
            public void unregisterListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (linkDevice != null) {
                        _data.writeInt(1);
                        linkDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeString(userId);
                    _data.writeStrongBinder((resultListener != null ? resultListener.asBinder() : null));
                    boolean _status = mRemote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    if (!_status && ISaclesWeight.Stub.getDefaultImpl() != null) {
                        ISaclesWeight.Stub.getDefaultImpl().unregisterListener(linkDevice, userId, resultListener);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Two separate markers are written, so with a null device the data holds the token, 0,
             * then the request's marker and fields.
             */
            @Override
            public GetScalesResultResponseContent operateScalesCmd(DeviceInfo linkDevice, GetScalesResultRequestContent requestContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                GetScalesResultResponseContent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (linkDevice != null) {
                        _data.writeInt(1);
                        linkDevice.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    // Argument order on the wire is device then request, each with a marker; it
                    // must match its case in onTransact.
                    boolean _status = mRemote.transact(TRANSACTION_operateScalesCmd, _data, _reply, 0);
                    if (!_status && ISaclesWeight.Stub.getDefaultImpl() != null) {
                        return ISaclesWeight.Stub.getDefaultImpl().operateScalesCmd(linkDevice, requestContent);
                    }
                    _reply.readException();
                    // Marker 0 gives a null result, just as when the service itself returned null.
                    if (0 != _reply.readInt()) {
                        _result = (GetScalesResultResponseContent) GetScalesResultResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    // This runs after both the normal return and the default-implementation
                    // return, so neither path keeps the Parcels.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * There is one slot per process, shared by all proxies of this interface, and only
             * setDefaultImpl writes it.
             */
            public static ISaclesWeight sDefaultImpl;
        }

        /**
         * Throws IllegalStateException if a default is already stored. A null impl stores nothing
         * and returns false.
         */
        public static boolean setDefaultImpl(ISaclesWeight impl) {
            if (ISaclesWeight.Stub.Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                ISaclesWeight.Stub.Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static ISaclesWeight getDefaultImpl() {
            return ISaclesWeight.Stub.Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation: the void methods do nothing, operateScalesCmd returns null and
     * asBinder returns null.
     */
    class Default implements ISaclesWeight {

        @Override
        public void init() throws RemoteException {

        }

        @Override
        public void registerListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException {

        }

        @Override
        public void unregisterListener(DeviceInfo linkDevice, String userId, IResultListener resultListener) throws RemoteException {

        }

        @Override
        public GetScalesResultResponseContent operateScalesCmd(DeviceInfo linkDevice, GetScalesResultRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            return null;
        }
    }
}
