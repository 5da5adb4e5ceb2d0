/*
 * Defines a scanner service contract that crosses process boundaries over Android Binder. It has
 * three parts: a Stub for the serving side, a Proxy for callers, and a Default whose methods do
 * nothing. A caller gets an IScanner from asInterface, which returns the Stub itself inside the
 * same process and otherwise a Proxy. The Proxy writes each argument into a Parcel, calls transact
 * with a per-method code and decodes the reply. On the serving side, Stub.onTransact switches on
 * that code, reads the arguments back in the same order, calls the concrete method and writes the
 * result. Nullable parcelables travel as a 1 or 0 presence int followed by the object, so both
 * sides must keep identical field order; when transact reports a code as unhandled, each Proxy
 * method hands the call to a process-wide default implementation if one was set.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.scanner.BindScannerRequestContent;
import com.pax.linkdata.cmd.scanner.GetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.GetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent;
import com.pax.linkdata.cmd.scanner.SetScannerParamResponseContent;
import com.pax.linkdata.cmd.scanner.StartScanRequestContent;
import com.pax.linkdata.cmd.scanner.StartScanResponseContent;
import com.pax.linkdata.cmd.scanner.StopScanRequestContent;
import com.pax.linkdata.cmd.scanner.StopScanResponseContent;
import com.pax.linkdata.cmd.scanner.UnbindScannerRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Scanner;

import java.util.List;

/**
 * Scanner component interface
 */
public interface IScanner extends IInterface {

    /**
     * Returns null when the serving side produced no response; the Proxy learns this from a lone 0
     * presence int in the reply.
     */
    GetScannerParamResponseContent getScannerParam(DeviceInfo device, GetScannerParamRequestContent requestContent) throws RemoteException;

    /**
     * Both the device and the request may be null; they are sent as absent rather than rejected,
     * so the implementation must cope with nulls.
     */
    SetScannerParamResponseContent setScannerParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException;

    /**
     * Request and response are passed by value. Across processes the service works on a copy
     * rebuilt from the Parcel, so changes it makes to the request are not seen by the caller.
     */
    StartScanResponseContent startScan(DeviceInfo device, StartScanRequestContent requestContent) throws RemoteException;

    /**
     * Same argument and result encoding as startScan, with its own transaction code.
     */
    StopScanResponseContent stopScan(DeviceInfo device, StopScanRequestContent requestContent) throws RemoteException;

    /**
     * The listener is sent as a binder object, so the serving side can call it later; module is
     * sent as a plain string with no check on the calling side.
     */
    void registerListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException;

    /**
     * Uses the same argument layout as registerListener; the serving side receives a binder handle
     * for the listener, and matching it to an earlier registration is up to that side's
     * implementation.
     */
    void unregisterListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException;

    /**
     * Takes no arguments and returns a LinkException read from the reply, or null when the serving
     * side has none to report.
     */
    LinkException getLinkException() throws RemoteException;

    /**
     * Carries two strings, two ints and a string in that order; the Stub reads them back in
     * exactly this order.
     */
    void sendMessage(String moduleName, String action, int filter,int result, String path) throws RemoteException;

    /**
     * Identifies the scanner by a single string only; unlike bindScannerOfCenter, it sends no
     * device info.
     */
    void bindScanner(String scanner) throws RemoteException;

    void unbindScanner(String scanner) throws RemoteException;

    /**
     * Sends a device and a bind request, with nothing returned but a possible remote exception.
     */
    void bindScannerOfCenter(DeviceInfo device, BindScannerRequestContent requestContent) throws RemoteException;

    void unbindScannerOfCenter(DeviceInfo device, UnbindScannerRequestContent requestContent) throws RemoteException;

    /**
     * A null list from the serving side reaches the caller as null, not as an empty list, because
     * writeTypedList and createTypedArrayList keep that distinction.
     */
    List<Scanner> queryBindScanner() throws RemoteException;


    /**
     * Reuses the request and response types of setScannerParam but has its own transaction code,
     * which is all the serving side uses to tell the two calls apart.
     */
    SetScannerParamResponseContent setLedParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException;


    /**
     * Base for the serving side: a subclass supplies the IScanner methods and this class turns
     * each incoming transaction into a call on them.
     */
    abstract class Stub extends Binder implements IScanner {
        /**
         * Interface token written first into every request and checked by enforceInterface; both
         * processes must use the identical string or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IScanner";
        /**
         * Codes count up from FIRST_CALL_TRANSACTION in declaration order, offsets 0 through 13.
         * Caller and server must hold the same numbers, so inserting a code in the middle shifts
         * every later method onto the wrong handler.
         */
        static final int TRANSACTION_getScannerParam = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setScannerParam = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_startScan = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_stopScan = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_bindScanner = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unbindScanner = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_bindScannerOfCenter = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_unbindScannerOfCenter = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_queryBindScanner = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_setLedParam = (IBinder.FIRST_CALL_TRANSACTION + 13);

        /**
         * attachInterface records this object under DESCRIPTOR, which is what lets
         * queryLocalInterface, and so asInterface, return the object directly instead of a Proxy.
         */
        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. A binder from a Stub in this process answers
         * queryLocalInterface with that Stub, so calls become plain method calls. A binder from
         * another process answers null and is wrapped in a new Proxy on every call, so two calls
         * give two distinct Proxy objects for one remote.
         */
        public static IScanner asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            } else {
                IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
                return iin != null && iin instanceof IScanner ? (IScanner) iin : new Proxy(obj);
            }
        }

        @Override
        public IBinder asBinder() {
            // The Stub is itself the Binder, so it is handed out as is.
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Each case reads arguments in exactly the order the matching Proxy method wrote them,
            // then writes writeNoException before any result, because the Proxy calls
            // readException before reading the result. Returning true marks the code as handled.
            switch (code) {
                case TRANSACTION_getScannerParam: {
                    // Throws when the token at the head of data is not DESCRIPTOR, so a parcel
                    // built for another interface never reaches getScannerParam.
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    // A leading int of 0 means the caller passed null; any other value means a
                    // DeviceInfo follows and is rebuilt through its CREATOR.
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    GetScannerParamRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.GetScannerParamRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    // Null arguments reach the implementation unchanged, so it must handle them
                    // itself.
                    GetScannerParamResponseContent _result = this.getScannerParam(_arg0, _arg1);
                    reply.writeNoException();
                    // Mirrors the request encoding: 1 followed by the object, or a lone 0 for a
                    // null result, which the Proxy turns back into null.
                    if (_result != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
                        // being written as a return value rather than as an argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout as getScannerParam: two presence-flagged parcelables in, one
                // presence-flagged parcelable out.
                case TRANSACTION_setScannerParam: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    SetScannerParamRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    SetScannerParamResponseContent _result = this.setScannerParam(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Decodes like the other request/response cases; only the request and response
                // types and the called method differ.
                case TRANSACTION_startScan: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    StartScanRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.StartScanRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    StartScanResponseContent _result = this.startScan(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_stopScan: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    StopScanRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.StopScanRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    StopScanResponseContent _result = this.stopScan(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    // module is read between the device and the binder, matching the Proxy's write
                    // order; reading it after the binder would misalign every following field.
                    String _arg1 = data.readString();
                    // The listener arrives as a binder reference and is turned back into an
                    // IResultListener, so calls made on it later reach the process that registered
                    // it.
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    this.registerListener(_arg0, _arg1, _arg2);
                    // Void methods still write writeNoException, so the Proxy's readException has
                    // a header to consume.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    String _arg1 = data.readString();
                    IResultListener _arg2 = IResultListener.Stub.asInterface(data.readStrongBinder());
                    this.unregisterListener(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    return true;
                }
                // Nothing follows the token; the reply carries only the exception header and the
                // presence-flagged LinkException.
                case TRANSACTION_getLinkException: {
                    data.enforceInterface(DESCRIPTOR);
                    LinkException _result = this.getLinkException();
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case TRANSACTION_sendMessage: {
                    data.enforceInterface(DESCRIPTOR);
                    // Reads string, string, int, int, string. For example, a call sendMessage(a,
                    // b, 1, 0, p) arrives as _arg0=a, _arg1=b, _arg2=1, _arg3=0, _arg4=p.
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    int _arg2 = data.readInt();
                    int _arg3 = data.readInt();
                    String _arg4 = data.readString();
                    this.sendMessage(_arg0, _arg1, _arg2, _arg3, _arg4);
                    reply.writeNoException();
                    return true;
                }
                // A single string argument, with no reply body beyond the exception header.
                case TRANSACTION_bindScanner: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.bindScanner(_arg0);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unbindScanner: {
                    data.enforceInterface(DESCRIPTOR);
                    String _arg0 = data.readString();
                    this.unbindScanner(_arg0);
                    reply.writeNoException();
                    return true;
                }
                // Decodes the device and request exactly as the parameter cases do, but writes no
                // result after the exception header.
                case TRANSACTION_bindScannerOfCenter: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    BindScannerRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.BindScannerRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.bindScannerOfCenter(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unbindScannerOfCenter: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    UnbindScannerRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.UnbindScannerRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    this.unbindScannerOfCenter(_arg0, _arg1);
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryBindScanner: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Scanner> _result = this.queryBindScanner();
                    reply.writeNoException();
                    // writeTypedList writes the element count, or -1 for a null list, followed by
                    // each Scanner; the Proxy's createTypedArrayList turns -1 back into null.
                    reply.writeTypedList(_result);
                    return true;
                }
                // Decodes the same request type as setScannerParam but calls setLedParam, so only
                // the transaction code decides which method runs.
                case TRANSACTION_setLedParam: {
                    data.enforceInterface(DESCRIPTOR);
                    DeviceInfo _arg0;
                    if (0 != data.readInt()) {
                        _arg0 = com.pax.linkdata.deviceinfo.DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        _arg0 = null;
                    }
                    SetScannerParamRequestContent _arg1;
                    if (0 != data.readInt()) {
                        _arg1 = com.pax.linkdata.cmd.scanner.SetScannerParamRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        _arg1 = null;
                    }
                    SetScannerParamResponseContent _result = this.setLedParam(_arg0, _arg1);
                    reply.writeNoException();
                    if (_result != null) {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }
                case IBinder.INTERFACE_TRANSACTION: {
                    // Answers the framework's descriptor query with DESCRIPTOR, without checking a
                    // token first.
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                default: {
                    // Binder.onTransact handles the framework's own codes and returns false for
                    // any other code; a false answer to transact is what makes a Proxy fall back
                    // to the default implementation.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Sets the process-wide fallback used by every Proxy. A second call after a successful one
         * throws IllegalStateException. A null impl changes nothing and returns false, so calling
         * setDefaultImpl(null) leaves the slot open for a later call.
         */
        public static boolean setDefaultImpl(IScanner impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has stored an implementation.
         */
        public static IScanner getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Caller-side implementation that forwards each method to the remote binder held in
         * mRemote and decodes the reply.
         */
        private static class Proxy implements IScanner {
            /**
             * Static, so one fallback serves every Proxy in the process; it is set only through
             * setDefaultImpl in the shown code.
             */
            public static IScanner sDefaultImpl;


            /**
             * Binder of the serving object. Every call is a transact on it, and asBinder returns
             * it so the Proxy can be passed on as the remote object.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Answers from DESCRIPTOR locally, without a transaction.
             */
            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public GetScannerParamResponseContent getScannerParam(DeviceInfo device, GetScannerParamRequestContent requestContent) throws RemoteException {
                // Parcels come from a pool and are returned by recycle in the finally block. This
                // also happens on the early return to the default implementation and when
                // readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                GetScannerParamResponseContent _result;
                try {
                    // The token must come first, because the Stub's enforceInterface reads it
                    // before any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        // The flag 0 passed to writeToParcel marks an argument rather than a
                        // return value.
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Flags 0 makes the call synchronous: transact blocks until the reply is
                    // filled. A false status means the receiving side did not handle the code.
                    boolean _status = this.mRemote.transact(TRANSACTION_getScannerParam, _data, _reply, 0);
                    // The fallback runs only when transact returned false and a default has been
                    // set; otherwise the reply is read even after a false status.
                    if (!_status && com.pax.linkdata.IScanner.Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().getScannerParam(device, requestContent);
                    }

                    // Rethrows an exception the serving side recorded in the reply. On success it
                    // consumes the header written by writeNoException, so the next int is the
                    // presence flag.
                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = GetScannerParamResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                // _result is assigned on every path that reaches here, so it holds either a
                // decoded response or null.
                return _result;
            }

            @Override
            public SetScannerParamResponseContent setScannerParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                SetScannerParamResponseContent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_setScannerParam, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().setScannerParam(device, requestContent);
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SetScannerParamResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same encoding and fallback as getScannerParam, with TRANSACTION_startScan and
             * StartScanResponseContent in place of the parameter types.
             */
            public StartScanResponseContent startScan(DeviceInfo device, StartScanRequestContent requestContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                StartScanResponseContent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_startScan, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().startScan(device, requestContent);
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = StartScanResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public StopScanResponseContent stopScan(DeviceInfo device, StopScanRequestContent requestContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                StopScanResponseContent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_stopScan, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().stopScan(device, requestContent);
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = StopScanResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * No result is read, but the reply is still needed for the exception header.
             */
            public void registerListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException {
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

                    _data.writeString(module);
                    // A null listener is written as a null binder. Otherwise its binder is sent,
                    // which for a local Stub lets the other process call back into this one.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_registerListener, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        // The fallback runs and the method returns at once, skipping readException
                        // on a reply that was not filled by a handler.
                        getDefaultImpl().registerListener(device, module, listener);
                        return;
                    }

                    // Called even though there is no result, so an exception raised remotely still
                    // reaches the caller.
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            public void unregisterListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException {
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

                    _data.writeString(module);
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    boolean _status = this.mRemote.transact(TRANSACTION_unregisterListener, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().unregisterListener(device, module, listener);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            // 最近异常
            @Override
            public LinkException getLinkException() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                LinkException _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent before the call.
                    boolean _status = this.mRemote.transact(TRANSACTION_getLinkException, _data, _reply, 0);
                    if (!_status && com.pax.linkdata.IScanner.Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().getLinkException();
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = LinkException.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            @Override
            public void sendMessage(String deviceID, String scannerID, int mode, int scannerRetcode, String sacnnerData) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written as string, string, int, int, string; the Stub's sendMessage case
                    // reads the same order, so adding or reordering a field must change both
                    // places.
                    _data.writeString(deviceID);
                    _data.writeString(scannerID);
                    _data.writeInt(mode);
                    _data.writeInt(scannerRetcode);
                    _data.writeString(sacnnerData);
                    boolean _status = this.mRemote.transact(TRANSACTION_sendMessage, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        getDefaultImpl().sendMessage(deviceID, scannerID, mode, scannerRetcode, sacnnerData);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindScanner(String scanner) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(scanner);
                    boolean _status = this.mRemote.transact(TRANSACTION_bindScanner, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        // Stub.getDefaultImpl reads the same static field as the unqualified
                        // getDefaultImpl used in the other methods.
                        Stub.getDefaultImpl().bindScanner(scanner);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unbindScanner(String scanner) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(scanner);
                    boolean _status = this.mRemote.transact(TRANSACTION_unbindScanner, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unbindScanner(scanner);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void bindScannerOfCenter(DeviceInfo device ,BindScannerRequestContent requestContent) throws RemoteException {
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

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Void call with two presence-flagged parcelables; only the exception header
                    // is read back.
                    boolean _status = this.mRemote.transact(TRANSACTION_bindScannerOfCenter, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().bindScannerOfCenter(device, requestContent);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void unbindScannerOfCenter(DeviceInfo device, UnbindScannerRequestContent requestContent) throws RemoteException {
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

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    // Same layout as bindScannerOfCenter under its own code, so the two are told
                    // apart only by the transaction code.
                    boolean _status = this.mRemote.transact(TRANSACTION_unbindScannerOfCenter, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unbindScannerOfCenter(device, requestContent);
                        return;
                    }

                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public List<Scanner> queryBindScanner() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                List<Scanner> _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the token is sent; the list comes back in the reply.
                    boolean _status = this.mRemote.transact(TRANSACTION_queryBindScanner, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().queryBindScanner();
                    }

                    _reply.readException();
                    // Rebuilds each Scanner through its CREATOR into a new ArrayList; a count of
                    // -1, written for a null list, yields null.
                    _result = _reply.createTypedArrayList(Scanner.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }

            /**
             * Same wire layout as setScannerParam; only TRANSACTION_setLedParam differs, so the
             * serving side dispatches to setLedParam.
             */
            public SetScannerParamResponseContent setLedParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();

                SetScannerParamResponseContent _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (device != null) {
                        _data.writeInt(1);
                        device.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    if (requestContent != null) {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }

                    boolean _status = this.mRemote.transact(TRANSACTION_setLedParam, _data, _reply, 0);
                    if (!_status && Stub.getDefaultImpl() != null) {
                        return getDefaultImpl().setLedParam(device, requestContent);
                    }

                    _reply.readException();
                    if (0 != _reply.readInt()) {
                        _result = SetScannerParamResponseContent.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }

                return _result;
            }
        }
    }

    /**
     * Every method here returns null or does nothing. An instance can be given to setDefaultImpl,
     * so that Proxy calls reported as unhandled by transact get these results.
     */
    class Default implements com.pax.linkdata.IScanner {

        @Override
        public GetScannerParamResponseContent getScannerParam(DeviceInfo device, GetScannerParamRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public SetScannerParamResponseContent setScannerParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public StartScanResponseContent startScan(DeviceInfo device, StartScanRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public StopScanResponseContent stopScan(DeviceInfo device, StopScanRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public void registerListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException {

        }

        @Override
        public void unregisterListener(DeviceInfo device, String module, IResultListener listener) throws RemoteException {

        }

        @Override
        public LinkException getLinkException() throws RemoteException {
            return null;
        }

        @Override
        public void sendMessage(String deviceID, String scannerID, int mode, int scannerRetcode, String sacnnerData) throws RemoteException {

        }

        @Override
        public void bindScanner(String scanner) throws RemoteException {

        }

        @Override
        public void unbindScanner(String scanner) throws RemoteException {

        }

        @Override
        public void bindScannerOfCenter(DeviceInfo device, BindScannerRequestContent requestContent) throws RemoteException {

        }

        @Override
        public void unbindScannerOfCenter(DeviceInfo device, UnbindScannerRequestContent requestContent) throws RemoteException {

        }

        @Override
        public List<Scanner> queryBindScanner() throws RemoteException {
            // Returns null, not an empty list, so callers that reach this fallback must check for
            // null.
            return null;
        }

        @Override
        public SetScannerParamResponseContent setLedParam(DeviceInfo device, SetScannerParamRequestContent requestContent) throws RemoteException {
            return null;
        }

        @Override
        public IBinder asBinder() {
            // No binder backs this object, so asBinder returns null and it cannot be sent across
            // processes.
            return null;
        }
    }
}
