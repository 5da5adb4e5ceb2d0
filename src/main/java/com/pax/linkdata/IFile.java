/*
 * Defines a cross-process file interface and the Binder plumbing on both ends of it: a Stub base
 * class that a service extends to receive calls, and a private Proxy that callers in other
 * processes get from asInterface to send them. Each Proxy method writes the interface token and
 * then its arguments in a fixed order, calls transact with that method's code, and reads back an
 * exception header followed by the result. Stub.onTransact reads the same fields in the same
 * order, calls the service's implementation and writes the reply. A Parcelable value travels
 * behind a 1/0 presence int so that null survives the trip, and a listener travels as its binder.
 * Only readBinFile sends its data object back, so the caller's object is refilled after the call.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.AidlBinData;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.ReadFileResponseContent;
import com.pax.linkdata.cmd.file.RemoveFileRequestContent;
import com.pax.linkdata.cmd.file.RemoveFileResponseContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

/**
 * The link service's file binder: files of any linked device (query, read, write, remove, and
 * background transfers with progress), whole-file copies on this device in blocks
 * (readBinFile/writeBinFile, aidlData in-out for reads), and the app's file listeners. A call
 * that fails returns null (or a negative value); getLinkException() then tells why.
 */
public interface IFile extends IInterface {

    String getServiceCachePath() throws RemoteException;

    LinkException getLinkException() throws RemoteException;

    QueryFileResponseContent queryFile(DeviceInfo device, QueryFileRequestContent request) throws RemoteException;

    ReadFileResponseContent readFile(DeviceInfo device, ReadFileRequestContent request) throws RemoteException;

    WriteFileResponseContent writeFile(DeviceInfo device, WriteFileRequestContent request) throws RemoteException;

    RemoveFileResponseContent removeFile(DeviceInfo device, RemoveFileRequestContent request) throws RemoteException;

    /**
     * aidlData is in-out: the service's copy of it is written back into the reply, and the Proxy
     * refills the caller's own object from it, so the caller reads the result from the same
     * instance it passed.
     */
    int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException;

    /**
     * aidlData travels one way here, so any change the service makes to its copy is not seen by
     * the caller; only the int comes back.
     */
    int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException;

    void registerListener(IFileListener listener) throws RemoteException;

    void unregisterListener(IFileListener listener) throws RemoteException;

    /**
     * deviceId and remoteFilePath go over as plain strings alongside the listener's binder, and
     * unregisterProcessListener sends the same three values in the same order.
     */
    void registerProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) throws RemoteException;

    void unregisterProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) throws RemoteException;

    /**
     * The service side of the interface: a service subclasses it and implements the IFile methods,
     * and Binder calls onTransact on one of its threads for each incoming call.
     */
    abstract class Stub extends Binder implements IFile {
        /**
         * The token that every Proxy call writes first and that every Stub case checks; it is also
         * what queryLocalInterface is keyed on in asInterface.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IFile";
        /**
         * Codes are positional: the Stub and the Proxy in another process must agree on each
         * number. FIRST_CALL_TRANSACTION is 1, so readBinFile is sent as 7. Inserting a method in
         * the middle would shift every later code and make older callers invoke the wrong method.
         */
        static final int TRANSACTION_getServiceCachePath = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_queryFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_readFile = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_writeFile = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_removeFile = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_readBinFile = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_writeBinFile = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_registerProcessListener = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_unregisterProcessListener = (IBinder.FIRST_CALL_TRANSACTION + 11);

        public Stub() {
            // Registers this object under DESCRIPTOR, so a caller in the same process gets the
            // Stub itself back from asInterface and its calls skip parceling entirely.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null yields null. A binder that lives in this process returns its own IFile
         * implementation. Any other binder is wrapped in a new Proxy, so two calls return two
         * different Proxy objects over the same binder.
         */
        public static IFile asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof check guards against a local object that was registered under this
            // descriptor but does not implement IFile; such an object is treated like a remote
            // binder.
            return iin instanceof IFile ? (IFile) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query without enforceInterface, so anyone
                // holding the binder can ask which interface it implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getServiceCachePath: {
                    // Checks that the caller wrote this interface's token first; a mismatch throws
                    // SecurityException before any argument is read.
                    data.enforceInterface(DESCRIPTOR);
                    String _result = this.getServiceCachePath();
                    // The no-exception header must come before the result, because the Proxy's
                    // readException consumes that header before it reads the value.
                    reply.writeNoException();
                    reply.writeString(_result);
                    return true;
                }
                case TRANSACTION_getLinkException: {
                    data.enforceInterface(DESCRIPTOR);
                    LinkException _result = this.getLinkException();
                    reply.writeNoException();
                    // Writes 1 followed by the object, or only 0 for null; the Proxy's
                    // getLinkException decodes the same layout. PARCELABLE_WRITE_RETURN_VALUE
                    // tells writeToParcel that the object is being returned.
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_queryFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // A 0 presence flag yields a null argument, so the implementation can receive
                    // a null device or request whenever the caller passed null.
                    DeviceInfo _arg0 = 0 != data.readInt() ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    QueryFileRequestContent _arg1 = 0 != data.readInt() ? QueryFileRequestContent.CREATOR.createFromParcel(data) : null;
                    QueryFileResponseContent _result = this.queryFile(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_readFile: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = 0 != data.readInt() ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    ReadFileRequestContent _arg1 = 0 != data.readInt() ? ReadFileRequestContent.CREATOR.createFromParcel(data) : null;
                    ReadFileResponseContent _result = this.readFile(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_writeFile: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = 0 != data.readInt() ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    WriteFileRequestContent _arg1 = 0 != data.readInt() ? WriteFileRequestContent.CREATOR.createFromParcel(data) : null;
                    WriteFileResponseContent _result = this.writeFile(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_removeFile: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0 = 0 != data.readInt() ? DeviceInfo.CREATOR.createFromParcel(data) : null;
                    RemoveFileRequestContent _arg1 = 0 != data.readInt() ? RemoveFileRequestContent.CREATOR.createFromParcel(data) : null;
                    RemoveFileResponseContent _result = this.removeFile(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_readBinFile: {
                    data.enforceInterface(DESCRIPTOR);
                    // Strings need no presence flag, because writeString and readString carry null
                    // themselves.
                    String _arg0 = data.readString();
                    AidlBinData _arg1 = 0 != data.readInt() ? AidlBinData.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    // The reply layout is the int result first and then the possibly modified
                    // AidlBinData behind a presence flag; Proxy.readBinFile reads it back in that
                    // order.
                    int _result = this.readBinFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // The object is sent back only if the caller sent one; a null argument gives a
                    // bare 0, so the Proxy never tries to refill a null object.
                    if (_arg1 != null) {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_writeBinFile: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    AidlBinData _arg1 = 0 != data.readInt() ? AidlBinData.CREATOR.createFromParcel(data) : null;
                    int _arg2 = data.readInt();
                    int _result = this.writeBinFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    // Unlike readBinFile, only the int result is returned; the data object is not
                    // written back.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The caller's listener arrives as a binder and is wrapped into an
                    // IFileListener before the implementation sees it.
                    this.registerListener(IFileListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterListener(IFileListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_registerProcessListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    // The two strings are read before the binder, in the order
                    // Proxy.registerProcessListener wrote them.
                    IFileProcessListener _arg2 = IFileProcessListener.Stub.asInterface(data.readStrongBinder());
                    this.registerProcessListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterProcessListener: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    IFileProcessListener _arg2 = IFileProcessListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterProcessListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                default:
                    // Any other code goes to Binder's own onTransact, which handles the
                    // framework's reserved codes.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements IFile {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public String getServiceCachePath() throws RemoteException {
                // Both parcels come from a shared pool. The finally block recycles them even when
                // transact or readException throws, and the result is read before that happens,
                // because a recycled parcel must not be used again.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // Must be the first thing written, so that the Stub's enforceInterface accepts
                    // the call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_getServiceCachePath, _data, _reply, 0);
                    // Rethrows on this side any exception the service wrote in place of the
                    // no-exception header, before any result is read.
                    _reply.readException();
                    return _reply.readString();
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
                    // Mirrors the Stub's presence flag: 0 means the service returned null, which
                    // the interface's contract uses for a call that failed.
                    return 0 != _reply.readInt() ? LinkException.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public QueryFileResponseContent queryFile(DeviceInfo device, QueryFileRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Each argument goes as 1 plus its fields, or as 0 alone for null, in
                    // device-then-request order; flags 0 marks these as plain arguments.
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_queryFile, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? QueryFileResponseContent.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public ReadFileResponseContent readFile(DeviceInfo device, ReadFileRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_readFile, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? ReadFileResponseContent.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public WriteFileResponseContent writeFile(DeviceInfo device, WriteFileRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_writeFile, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? WriteFileResponseContent.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public RemoveFileResponseContent removeFile(DeviceInfo device, RemoveFileRequestContent request) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    if (request != null) {
                        _data.writeInt(1);
                        request.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    mRemote.transact(Stub.TRANSACTION_removeFile, _data, _reply, 0);
                    _reply.readException();
                    return 0 != _reply.readInt() ? RemoveFileResponseContent.CREATOR.createFromParcel(_reply) : null;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The write order is fileName, the presence flag with the data, then flag; the
                    // Stub's readBinFile case reads the same sequence.
                    _data.writeString(fileName);
                    if (aidlData != null) {
                        _data.writeInt(1);
                        aidlData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_readBinFile, _data, _reply, 0);
                    _reply.readException();
                    // The result int comes first in the reply, and the data object's presence flag
                    // follows it.
                    int _result = _reply.readInt();
                    // A nonzero flag means the service sent the object back, and readFromParcel
                    // overwrites the caller's own aidlData in place. If the caller passed null,
                    // the Stub replies 0 and this branch is skipped.
                    if (0 != _reply.readInt()) {
                        aidlData.readFromParcel(_reply);
                    }
                    return _result;
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    if (aidlData != null) {
                        _data.writeInt(1);
                        aidlData.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    mRemote.transact(Stub.TRANSACTION_writeBinFile, _data, _reply, 0);
                    _reply.readException();
                    // Only the int comes back; the caller's aidlData is left as it was before the
                    // call.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerListener(IFileListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // A null listener is sent as a null binder. Otherwise the listener's binder
                    // crosses, and the Stub wraps it into an IFileListener on the other side.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterListener(IFileListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the binder of the same listener object that was registered, so the
                    // service receives the same binder as on registration.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // The strings are written before the binder, matching the read order in the
                    // Stub's registerProcessListener case.
                    _data.writeString(deviceId);
                    _data.writeString(remoteFilePath);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_registerProcessListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unregisterProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Sends the same deviceId, remoteFilePath and listener triple as registration,
                    // in the same order.
                    _data.writeString(deviceId);
                    _data.writeString(remoteFilePath);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(Stub.TRANSACTION_unregisterProcessListener, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }
    }
}
