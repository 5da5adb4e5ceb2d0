/*
 * Defines the binder contract of the link service's device interface with its two ends: Stub
 * unpacks transactions in the service and Proxy packs calls in a client. Stub.asInterface returns
 * the object itself for a same-process binder and a Proxy otherwise. Each proxy method obtains
 * request and reply parcels, writes the token and arguments in declaration order, sends its code,
 * rethrows any reported exception and then reads the return value. The stub's matching case checks
 * the token, reads the arguments in that order, calls the implementation and writes the exception
 * header followed by the result. Lists travel as typed lists of DeviceInfo; booleans travel as
 * ints.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.device.ChangeCenterNodeRequestContent;
import com.pax.linkdata.cmd.device.ChangeCenterNodeResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.List;

/**
 * The link service's device binder: the device table (self, online and offline devices), groups
 * (changeCenterNode), renames (updateDevices) and the device listeners. A null result of
 * refreshDeviceInfo or changeCenterNode, or a negative one of updateDevices, means failure, and
 * getLinkException then gives the reason.
 */
public interface IDevice extends IInterface {
    /**
     * Sends only the token; the device comes back as a typed object and arrives as null if the
     * service returned null.
     */
    DeviceInfo getDeviceInfo() throws RemoteException;

    /**
     * The list is written with writeTypedList and rebuilt with createTypedArrayList. The client
     * gets a new list built from the reply, or null when the service returned null.
     */
    List<DeviceInfo> queryDeviceInfoList() throws RemoteException;

    List<DeviceInfo> queryAllDeviceInfoList() throws RemoteException;

    List<DeviceInfo> queryOfflineDeviceInfoList() throws RemoteException;

    /**
     * The device goes out and comes back as typed objects, so the returned value is a new instance
     * read from the reply, not the argument.
     */
    DeviceInfo refreshDeviceInfo(DeviceInfo deviceInfo) throws RemoteException;

    /**
     * Token-only request whose LinkException reply may be null.
     */
    LinkException getLinkException() throws RemoteException;

    /**
     * The device is written before the request, and the stub reads them in that order.
     */
    ChangeCenterNodeResponseContent changeCenterNode(DeviceInfo deviceInfo, ChangeCenterNodeRequestContent request) throws RemoteException;

    /**
     * Sent as a typed list; a null list reaches the service as null and an empty list as empty.
     */
    void addDevices(List<DeviceInfo> deviceInfoList) throws RemoteException;

    void removeDevices(List<DeviceInfo> deviceInfoList) throws RemoteException;

    /**
     * The service's int is passed back as written, with no mapping on either side.
     */
    int updateDevices(List<DeviceInfo> deviceInfoList) throws RemoteException;

    /**
     * The package name precedes the listener binder, matching the stub's read order.
     */
    void registerListener(String packageName, IDeviceListener listener) throws RemoteException;

    void unregisterListener(String packageName, IDeviceListener listener) throws RemoteException;

    /**
     * msg is written before msgType.
     */
    void publishMsg(String msg, int msgType) throws RemoteException;

    /**
     * Arguments go out as string, int, string in parameter order, and the boolean result travels
     * as an int.
     */
    boolean idOperate(String listName, int operate, String deviceID) throws RemoteException;

    abstract class Stub extends Binder implements IDevice {
        /**
         * Interface token at the head of every request; enforceInterface rejects any other with a
         * SecurityException.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IDevice";
        /**
         * Consecutive offsets from FIRST_CALL_TRANSACTION in declaration order. Proxy and stub
         * share these constants, so renumbering changes the wire meaning for any peer built
         * against the old numbers.
         */
        static final int TRANSACTION_getDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_queryDeviceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_queryAllDeviceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_queryOfflineDeviceInfoList = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_refreshDeviceInfo = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_changeCenterNode = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_addDevices = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_removeDevices = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_updateDevices = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_publishMsg = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_idOperate = (IBinder.FIRST_CALL_TRANSACTION + 13);

        public Stub() {
            // Registers this object so that queryLocalInterface in the same process finds it.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IDevice asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // In-process callers skip marshalling; callers in another process get a Proxy.
            return iin instanceof IDevice ? (IDevice) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // A descriptor query carries no token, so it is answered before any check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getDeviceInfo: {
                    // Every case checks the token before reading anything, so a request meant for
                    // another interface fails here instead of being misread.
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _result = this.getDeviceInfo();
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_queryDeviceInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _result = this.queryDeviceInfoList();
                    reply.writeNoException();
                    // writeTypedList writes a count and then each element with a presence marker.
                    // A null list is written as count -1, which the proxy's createTypedArrayList
                    // turns back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_queryAllDeviceInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _result = this.queryAllDeviceInfoList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_queryOfflineDeviceInfoList: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _result = this.queryOfflineDeviceInfoList();
                    reply.writeNoException();
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_refreshDeviceInfo: {
                    data.enforceInterface(DESCRIPTOR);
                    // A device absent on the wire is passed to the implementation as null.
                    DeviceInfo _arg0 = data.readTypedObject(DeviceInfo.CREATOR);
                    DeviceInfo _result = this.refreshDeviceInfo(_arg0);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getLinkException: {
                    data.enforceInterface(DESCRIPTOR);
                    LinkException _result = this.getLinkException();
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_changeCenterNode: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = data.readTypedObject(DeviceInfo.CREATOR);
                    // Read after the device, mirroring the proxy's write order.
                    ChangeCenterNodeRequestContent _arg1 = data.readTypedObject(ChangeCenterNodeRequestContent.CREATOR);
                    ChangeCenterNodeResponseContent _result = this.changeCenterNode(_arg0, _arg1);
                    reply.writeNoException();
                    reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_addDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    // Rebuilds a fresh list from the count and elements; a count of -1 yields
                    // null.
                    List<DeviceInfo> _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.addDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_removeDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    this.removeDevices(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_updateDevices: {
                    data.enforceInterface(DESCRIPTOR);
                    List<DeviceInfo> _arg0 = data.createTypedArrayList(DeviceInfo.CREATOR);
                    int _result = this.updateDevices(_arg0);
                    reply.writeNoException();
                    // The int follows the exception header directly, and the proxy reads it with
                    // readInt.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // A null binder becomes a null listener. A binder from another process becomes
                    // an IDeviceListener proxy through which the service can call back.
                    IDeviceListener _arg1 = IDeviceListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    IDeviceListener _arg1 = IDeviceListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_publishMsg: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    // The int is read between the two strings in the idOperate case below but
                    // after the string here, each matching its own proxy method.
                    int _arg1 = data.readInt();
                    this.publishMsg(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_idOperate: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    int _arg1 = data.readInt();
                    String _arg2 = data.readString();
                    boolean _result = this.idOperate(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // true is written as 1 and false as 0; the proxy treats any non-zero value as
                    // true.
                    reply.writeInt(_result ? 1 : 0);
                    return true;
                }
                default:
                    // Codes this interface does not define go to Binder's default handling.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client end: each method owns its two parcels for the length of one blocking transaction.
         */
        private static class Proxy implements IDevice {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public DeviceInfo getDeviceInfo() throws RemoteException {
                // Both parcels are obtained up front and recycled in finally, so they return to
                // the pool even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getDeviceInfo, _data, _reply, 0);
                    // readException has to run first: it consumes the header and rethrows a
                    // service-side exception, and only then is the read position at the return
                    // value.
                    _reply.readException();
                    return _reply.readTypedObject(DeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DeviceInfo> queryDeviceInfoList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryDeviceInfoList, _data, _reply, 0);
                    _reply.readException();
                    // Returns a new ArrayList built from the reply, or null if the service sent a
                    // null list.
                    return _reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DeviceInfo> queryAllDeviceInfoList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryAllDeviceInfoList, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<DeviceInfo> queryOfflineDeviceInfoList() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_queryOfflineDeviceInfoList, _data, _reply, 0);
                    _reply.readException();
                    return _reply.createTypedArrayList(DeviceInfo.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public DeviceInfo refreshDeviceInfo(DeviceInfo deviceInfo) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written with flags 0, so this is an ordinary argument and not a return
                    // value.
                    _data.writeTypedObject(deviceInfo, 0);
                    mRemote.transact(Stub.TRANSACTION_refreshDeviceInfo, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readTypedObject(DeviceInfo.CREATOR);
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
                    mRemote.transact(Stub.TRANSACTION_getLinkException, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readTypedObject(LinkException.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ChangeCenterNodeResponseContent changeCenterNode(DeviceInfo deviceInfo, ChangeCenterNodeRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedObject(deviceInfo, 0);
                    _data.writeTypedObject(request, 0);
                    mRemote.transact(Stub.TRANSACTION_changeCenterNode, _data, _reply, 0);
                    _reply.readException();
                    return _reply.readTypedObject(ChangeCenterNodeResponseContent.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void addDevices(List<DeviceInfo> deviceInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The list's order is kept on the wire, and the stub rebuilds it in the same
                    // order.
                    _data.writeTypedList(deviceInfoList);
                    mRemote.transact(Stub.TRANSACTION_addDevices, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void removeDevices(List<DeviceInfo> deviceInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(deviceInfoList);
                    mRemote.transact(Stub.TRANSACTION_removeDevices, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int updateDevices(List<DeviceInfo> deviceInfoList) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeTypedList(deviceInfoList);
                    mRemote.transact(Stub.TRANSACTION_updateDevices, _data, _reply, 0);
                    _reply.readException();
                    // Read before the finally block recycles the reply, which is why the return
                    // sits inside the try.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(String packageName, IDeviceListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    // A null listener is sent as a null binder, and the stub's asInterface turns
                    // that back into null.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(String packageName, IDeviceListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void publishMsg(String msg, int msgType) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(msg);
                    _data.writeInt(msgType);
                    mRemote.transact(Stub.TRANSACTION_publishMsg, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public boolean idOperate(String listName, int operate, String deviceID) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(listName);
                    // Written between the two strings; the stub reads string, int, string in the
                    // same order.
                    _data.writeInt(operate);
                    _data.writeString(deviceID);
                    mRemote.transact(Stub.TRANSACTION_idOperate, _data, _reply, 0);
                    _reply.readException();
                    // Any non-zero int counts as true, matching the stub's 1-or-0 encoding.
                    return _reply.readInt() != 0;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
