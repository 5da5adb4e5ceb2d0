/*
 * Defines a binder callback through which device additions, removals and updates are delivered as
 * lists of DeviceInfo, with the usual AIDL plumbing. Stub is the receiving side: asInterface
 * returns the local object when the binder is in the same process and otherwise wraps it in Proxy,
 * and onTransact unmarshals each incoming list and calls the matching method. Proxy is the calling
 * side: it writes the interface token and the list into a Parcel and makes a blocking transaction.
 * Default is a no-op implementation that can be installed process-wide with setDefaultImpl, and
 * Proxy calls it when a transaction is not handled.
 */
package com.pax.linkdata;

import android.os.IBinder;
import android.os.RemoteException;

import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.List;

/**
 * 设备监听器
 */
public interface IDeviceListener extends android.os.IInterface {
    /**
     * Default implementation for IDeviceListener.
     */
    public static class Default implements IDeviceListener {
        @Override
        public void onAddDevices(List<DeviceInfo> list) throws RemoteException {
        }

        @Override
        public void onRemoveDevices(List<DeviceInfo> list) throws RemoteException {
        }

        @Override
        public void onUpdateDevices(List<DeviceInfo> list) throws RemoteException {
        }

        @Override
        public IBinder asBinder() {
            // Returns null because this no-op implementation has no binder, so it cannot be sent
            // to another process.
            return null;
        }
    }

    /**
     * 当添加设备时，回调给应用
     *
     * @param listContent 需要添加的设备列表
     */
    void onAddDevices(List<DeviceInfo> listContent) throws RemoteException;

    /**
     * 当设备被移除，回调给应用
     *
     * @param listContent 需要移除设备列表
     */
    void onRemoveDevices(List<DeviceInfo> listContent) throws RemoteException;

    /**
     * 当设备信息更新时回调给应用
     *
     * @param listContent 需要更新的设备列表
     */
    void onUpdateDevices(List<DeviceInfo> listContent) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends android.os.Binder implements IDeviceListener {
        /**
         * Interface token written by Proxy and checked by enforceInterface in onTransact; both
         * ends must use the same string or the check throws.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IDeviceListener";

        /**
         * Construct the stub and attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface on this binder
            // returns it and asInterface does not build a proxy.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.pax.linkdata.IDeviceListener interface,
         * generating a proxy if needed.
         */
        public static IDeviceListener asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // For a binder in the same process this yields the stub itself, so calls run directly
            // with no marshalling.
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IDeviceListener))) {
                return ((IDeviceListener) iin);
            }
            // Any other binder is wrapped in a new Proxy on each call.
            return new IDeviceListener.Stub.Proxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        /**
         * Both ends map the methods to these codes in this order; reordering them changes which
         * method a peer's transaction reaches.
         */
        static final int TRANSACTION_onAddDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_onRemoveDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_onUpdateDevices = (android.os.IBinder.FIRST_CALL_TRANSACTION + 2);

        /**
         * Each known code checks the interface token, rebuilds the list with DeviceInfo.CREATOR,
         * calls the method and writes an empty success reply.
         */
        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws android.os.RemoteException {
            java.lang.String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the framework's descriptor query with the interface token.
                case INTERFACE_TRANSACTION:
                    reply.writeString(descriptor);
                    return true;
                case TRANSACTION_onAddDevices: {
                    data.enforceInterface(descriptor);
                    java.util.List<DeviceInfo> _arg0;
                    // A list the caller wrote as null arrives here as null, so implementations
                    // must handle a null list.
                    _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.onAddDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onRemoveDevices: {
                    data.enforceInterface(descriptor);
                    java.util.List<DeviceInfo> _arg0;
                    _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.onRemoveDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_onUpdateDevices: {
                    data.enforceInterface(descriptor);
                    java.util.List<DeviceInfo> _arg0;
                    _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.onUpdateDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Unknown codes go to Binder, which handles its built-in transactions and returns
                // false for the rest.
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Calling-side wrapper for a binder in another process; each method marshals its list and
         * blocks until the receiver returns.
         */
        private static class Proxy implements IDeviceListener {
            private android.os.IBinder mRemote;

            Proxy(android.os.IBinder remote) {
                mRemote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return mRemote;
            }

            public java.lang.String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onAddDevices(List<DeviceInfo> listContent) throws RemoteException {
                // Parcels come from the shared pool and are handed back in the finally block, even
                // when the transaction throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(listContent);
                    // Flags 0 make the call synchronous, so the caller waits until the receiver's
                    // onAddDevices has finished.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onAddDevices, _data, _reply, 0);
                    // transact returns false when the receiver did not handle the code; the
                    // installed default implementation, if any, then takes the call locally and no
                    // reply is read.
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onAddDevices(listContent);
                        return;
                    }
                    // Rethrows an exception the receiver wrote into the reply; after
                    // writeNoException on the stub side this does nothing.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onRemoveDevices(List<DeviceInfo> listContent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(listContent);
                    // Same marshalling and fallback as onAddDevices, under the remove code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onRemoveDevices, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onRemoveDevices(listContent);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void onUpdateDevices(List<DeviceInfo> listContent) throws RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(listContent);
                    // Same marshalling and fallback as onAddDevices, under the update code.
                    boolean _status = mRemote.transact(Stub.TRANSACTION_onUpdateDevices, _data, _reply, 0);
                    if (!_status && getDefaultImpl() != null) {
                        getDefaultImpl().onUpdateDevices(listContent);
                        return;
                    }
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * One process-wide fallback shared by every Proxy; it is set through
             * Stub.setDefaultImpl.
             */
            public static IDeviceListener sDefaultImpl;
        }

        /**
         * Sets the default implementation of com.pax.linkdata.IDeviceListener.
         */
        public static boolean setDefaultImpl(IDeviceListener impl) {
            // Once an implementation is stored, any later call throws, even with null or with the
            // same object.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            // A null impl is not stored and returns false, so the slot stays free for a later
            // call.
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Get the default implementation of com.pax.linkdata.IDeviceListener.
         */
        public static IDeviceListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }
}
