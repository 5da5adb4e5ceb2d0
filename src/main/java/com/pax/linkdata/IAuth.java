/*
 * Binder interface for the link service's auth calls, with a Stub that receives them and a Proxy
 * that sends them. Each Proxy method writes the interface token and its arguments as typed
 * parcelables, transacts synchronously and reads back a typed result. The Stub reads the same
 * fields in the same order, calls the implementation and writes the result back. Failures come
 * back as values rather than thrown exceptions, so the cause needs its own later transaction.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.auth.GetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.GetPermissionResponseContent;
import com.pax.linkdata.cmd.auth.SetAuthDataRequestContent;
import com.pax.linkdata.cmd.auth.SetAuthDataResponseContent;
import com.pax.linkdata.cmd.auth.SetPermissionRequestContent;
import com.pax.linkdata.cmd.auth.SetPermissionResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

/**
 * The link service's auth binder: auth data of a device (setAuthData, by authMode: 0 package
 * check, 1 set auth data, 2 signed authorisation, 3 hash of the auth data) and the calling app's
 * permission items. A null result means failure, and getLinkException then gives the reason.
 */
public interface IAuth extends IInterface {
    /**
     * DeviceInfo and the request are parcelled in this order, and the Stub reads them back in the
     * same order.
     */
    SetAuthDataResponseContent setAuthData(DeviceInfo deviceInfo, SetAuthDataRequestContent request) throws RemoteException;

    GetPermissionResponseContent getPermission(GetPermissionRequestContent request) throws RemoteException;

    SetPermissionResponseContent setPermission(SetPermissionRequestContent request) throws RemoteException;

    /**
     * Sends nothing but the interface token, so whatever it returns must come from state the
     * service keeps between calls.
     */
    LinkException getLinkException() throws RemoteException;

    abstract class Stub extends Binder implements IAuth {
        private static final String DESCRIPTOR = "com.pax.linkdata.IAuth";
        /**
         * Proxy and Stub select the method by these consecutive codes, so both sides must use the
         * same numbering.
         */
        static final int TRANSACTION_setAuthData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getPermission = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_setPermission = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 3);

        public Stub() {
            // Registers this object under the descriptor so that asInterface in the same process
            // returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IAuth asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Returns the local implementation when the binder lives in this process, so calls
            // become direct Java calls with no parcelling; otherwise every call goes through
            // Proxy.
            return iin instanceof IAuth ? (IAuth) iin : new Proxy(obj);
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
                case TRANSACTION_setAuthData: {
                    data.enforceInterface(DESCRIPTOR);
                    // readTypedObject first reads the presence marker that writeTypedObject wrote,
                    // so a null DeviceInfo or request arrives as null instead of failing.
                    DeviceInfo _arg0 = data.readTypedObject(DeviceInfo.CREATOR);
                    SetAuthDataRequestContent _arg1 = data.readTypedObject(SetAuthDataRequestContent.CREATOR);
                    SetAuthDataResponseContent _result = this.setAuthData(_arg0, _arg1);
                    reply.writeNoException();
                    // The return flag tells the result parcelable it is being written as a return
                    // value; a null result is written as just the absence marker, which the Proxy
                    // reads back as null.
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    GetPermissionRequestContent _arg0 = data.readTypedObject(GetPermissionRequestContent.CREATOR);
                    GetPermissionResponseContent _result = this.getPermission(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setPermission: {
                    data.enforceInterface(DESCRIPTOR);
                    SetPermissionRequestContent _arg0 = data.readTypedObject(SetPermissionRequestContent.CREATOR);
                    SetPermissionResponseContent _result = this.setPermission(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getLinkException: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments are read, because the transaction carries only the interface
                    // token.
                    LinkException _result = this.getLinkException();
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's own handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IAuth {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public SetAuthDataResponseContent setAuthData(DeviceInfo deviceInfo, SetAuthDataRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 write each object in the plain way; a null argument still goes
                    // through as an absence marker.
                    _data.writeTypedObject(deviceInfo, 0);
                    _data.writeTypedObject(request, 0);
                    // Flags 0 block until the service has written the reply.
                    mRemote.transact(Stub.TRANSACTION_setAuthData, _data, _reply, 0);
                    // Rethrows an exception the Stub side reported before the result is read; a
                    // reply that carries no exception continues to the typed result.
                    _reply.readException();
                    // Reads with the same creator the Stub's result type uses; a null the Stub
                    // wrote comes back as null.
                    return _reply.readTypedObject(SetAuthDataResponseContent.CREATOR);
                } finally {
                    // Recycled in finally after the result has been read out, so neither pooled
                    // parcel leaks when transact or readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public GetPermissionResponseContent getPermission(GetPermissionRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(request, 0);
                    mRemote.transact(Stub.TRANSACTION_getPermission, _data, _reply, 0);
                    _reply.readException();
                    // Same pattern as setAuthData, with a single request argument.
                    return _reply.readTypedObject(GetPermissionResponseContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SetPermissionResponseContent setPermission(SetPermissionRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(request, 0);
                    mRemote.transact(Stub.TRANSACTION_setPermission, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readTypedObject(SetPermissionResponseContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public LinkException getLinkException() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is written, matching the Stub, which reads no argument for
                    // this code.
                    mRemote.transact(Stub.TRANSACTION_getLinkException, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readTypedObject(LinkException.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
