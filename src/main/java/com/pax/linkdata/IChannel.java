/*
 * Defines the binder contract of the link service's channel with both of its ends: Stub decodes
 * incoming transactions in the service and Proxy encodes calls in a client. Stub.asInterface
 * decides which end a caller gets. It returns the object itself when the binder lives in the same
 * process and wraps it in a Proxy otherwise. Every request parcel starts with the interface token,
 * followed by the arguments in declaration order. The stub checks the token, reads the arguments
 * back in that order, runs the implementation and writes an exception header plus any return
 * value, so both sides must agree exactly on codes and argument order.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.BroadcastDataContent;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdRequestContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

/**
 * The link service's channel: data exchange between apps by owner name, passthrough system
 * commands on a device, result and message listeners, and broadcasts. A call that fails returns
 * null (or nothing) and leaves its error for getLinkException, whose code is 0 after a success.
 */
public interface IChannel extends IInterface {

    /**
     * Both arguments travel as typed objects, so a null device or request reaches the service as
     * null instead of failing in the client.
     */
    ExchangeDataResponseContent exchangeData(DeviceInfo deviceInfo, ExchangeDataRequestContent requestContent) throws RemoteException;

    /**
     * Marshalled like exchangeData: the device first, then the request. The response is read back
     * as a typed object that may be null.
     */
    PassthroughCmdResponseContent passthroughCmd(DeviceInfo deviceInfo, PassthroughCmdRequestContent requestContent) throws RemoteException;

    /**
     * Sends only the interface token and reads back a typed LinkException, which arrives as null
     * if the service returns none.
     */
    LinkException getLinkException() throws RemoteException;

    /**
     * The listener crosses the process boundary as a binder, and the stub turns it back into an
     * IChannelListener. That is a proxy whenever the listening app runs in another process.
     */
    void registerDataListener(String targetOwner, IChannelListener listener) throws RemoteException;

    /**
     * Marshalled exactly like registerDataListener: owner string first, listener binder second.
     */
    void unregisterDataListener(String targetOwner, IChannelListener listener) throws RemoteException;

    void sendSuccessResult() throws RemoteException;

    /**
     * The description is written as a plain string, so null is carried through as null.
     */
    void sendFailedResult(String failedDesc) throws RemoteException;

    /**
     * Both strings are written in parameter order, listenerOwner first. The stub reads them in the
     * same order, so swapping them would silently exchange owner and text.
     */
    void sendMessage(String listenerOwner, String message) throws RemoteException;

    /**
     * Writes the device as a typed object, then the owner string, then the listener binder. The
     * stub reads the three in exactly that order.
     */
    void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws RemoteException;

    void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws RemoteException;

    /**
     * The content goes out as one typed object, and the reply carries only the exception header.
     */
    void broadcastData(BroadcastDataContent content) throws RemoteException;

    /**
     * Only the listener binder is written; a null listener is sent as a null binder.
     */
    void registerBroadcastListener(IBroadcastListener listener) throws RemoteException;

    void unregisterBroadcastListener(IBroadcastListener listener) throws RemoteException;

    abstract class Stub extends Binder implements IChannel {
        /**
         * Interface token written at the head of every request and checked by enforceInterface
         * before any argument is read. A mismatch makes the stub throw a SecurityException instead
         * of misreading the parcel.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IChannel";
        /**
         * Codes are consecutive offsets from FIRST_CALL_TRANSACTION. onTransact's range check and
         * its default branch both depend on unregisterBroadcastListener being the highest code.
         */
        static final int TRANSACTION_exchangeData = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_passthroughCmd = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_registerDataListener = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_unregisterDataListener = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_sendSuccessResult = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_sendFailedResult = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_sendMessage = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerResultListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterResultListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_broadcastData = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_registerBroadcastListener = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_unregisterBroadcastListener = (IBinder.FIRST_CALL_TRANSACTION + 12);

        public Stub() {
            // Registers this object under the descriptor so that queryLocalInterface, called in
            // the same process, returns it directly.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IChannel asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // An in-process caller gets the implementation itself and skips marshalling. A binder
            // from another process is wrapped so that each call becomes a transaction.
            return iin instanceof IChannel ? (IChannel) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // A descriptor query is answered before the token check, because it carries no token.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's span are left to Binder's own handling, which covers
            // the system transactions.
            if (code < TRANSACTION_exchangeData || code > TRANSACTION_unregisterBroadcastListener) {
                return super.onTransact(code, data, reply, flags);
            }
            // One token check covers every in-range code, before any argument is read from data.
            data.enforceInterface(DESCRIPTOR);
            // Only the three value-returning cases assign this and break to the shared tail. Every
            // void case writes its own header and returns early.
            Parcelable _result;
            switch (code) {
                case TRANSACTION_exchangeData:
                    // Java evaluates arguments left to right, so the device is read before the
                    // request, matching the order Proxy wrote them.
                    _result = this.exchangeData(data.readTypedObject(DeviceInfo.CREATOR),
                            data.readTypedObject(ExchangeDataRequestContent.CREATOR));
                    break;
                case TRANSACTION_passthroughCmd:
                    _result = this.passthroughCmd(data.readTypedObject(DeviceInfo.CREATOR),
                            data.readTypedObject(PassthroughCmdRequestContent.CREATOR));
                    break;
                case TRANSACTION_getLinkException:
                    _result = this.getLinkException();
                    break;
                case TRANSACTION_registerDataListener:
                    // A null binder becomes a null listener. A binder from another process is
                    // wrapped in an IChannelListener proxy so the service can call back into the
                    // app.
                    this.registerDataListener(data.readString(), IChannelListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterDataListener:
                    this.unregisterDataListener(data.readString(), IChannelListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendSuccessResult:
                    this.sendSuccessResult();
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendFailedResult:
                    this.sendFailedResult(data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_sendMessage:
                    this.sendMessage(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerResultListener:
                    // The device, owner and listener are read in the order the proxy writes them.
                    this.registerResultListener(data.readTypedObject(DeviceInfo.CREATOR), data.readString(),
                            IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterResultListener:
                    this.unregisterResultListener(data.readTypedObject(DeviceInfo.CREATOR), data.readString(),
                            IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_broadcastData:
                    this.broadcastData(data.readTypedObject(BroadcastDataContent.CREATOR));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerBroadcastListener:
                    this.registerBroadcastListener(IBroadcastListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                // Reached only by unregisterBroadcastListener, because the range check excludes
                // every other code outside this span and each other in-range code has its own
                // case.
                default:
                    this.unregisterBroadcastListener(IBroadcastListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
            }
            // Reply layout for returned values: the no-exception header first, then the typed
            // object. The flag marks the write as a return value.
            reply.writeNoException();
            reply.writeTypedObject(_result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            return true;
        }

        /**
         * Client end: each method builds a request with start, sends it through call, and then
         * either reads the reply with result or recycles it straight away.
         */
        private static class Proxy implements IChannel {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /** Sends the parcelled call and returns the reply, positioned after the exception header. */
            private Parcel call(int code, Parcel data) throws RemoteException {
                // The data parcel is recycled on every path, so callers must not use it
                // afterwards. The reply belongs to the caller, who must recycle it, except when
                // transact or readException throws; then it is recycled here before the exception
                // is rethrown.
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    // Consumes the exception header and rethrows any exception the service wrote
                    // there. After this, the read position is at the return value.
                    reply.readException();
                    return reply;
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * The token goes first so that the stub's enforceInterface finds it before any
             * argument.
             */
            private Parcel start() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            /**
             * Reads the typed object, which is null when the service returned null, and recycles
             * the reply even if reading throws. The reply must not be used afterwards.
             */
            private <T> T result(Parcel reply, Parcelable.Creator<T> creator) {
                try {
                    return reply.readTypedObject(creator);
                } finally {
                    reply.recycle();
                }
            }

            @Override
            public ExchangeDataResponseContent exchangeData(DeviceInfo deviceInfo, ExchangeDataRequestContent requestContent) throws RemoteException {
                Parcel _data = start();
                _data.writeTypedObject(deviceInfo, 0);
                _data.writeTypedObject(requestContent, 0);
                // call runs before result, so the data parcel is already recycled by the time the
                // response is read.
                return result(call(Stub.TRANSACTION_exchangeData, _data), ExchangeDataResponseContent.CREATOR);
            }

            @Override
            public PassthroughCmdResponseContent passthroughCmd(DeviceInfo deviceInfo, PassthroughCmdRequestContent requestContent) throws RemoteException {
                Parcel _data = start();
                _data.writeTypedObject(deviceInfo, 0);
                _data.writeTypedObject(requestContent, 0);
                return result(call(Stub.TRANSACTION_passthroughCmd, _data), PassthroughCmdResponseContent.CREATOR);
            }

            @Override
            public LinkException getLinkException() throws RemoteException {
                // A request with no arguments, just the token.
                return result(call(Stub.TRANSACTION_getLinkException, start()), LinkException.CREATOR);
            }

            @Override
            public void registerDataListener(String targetOwner, IChannelListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeString(targetOwner);
                // A null listener is sent as a null binder, which the stub's asInterface turns
                // back into null.
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // The reply holds only the exception header, so it is recycled without further
                // reads.
                call(Stub.TRANSACTION_registerDataListener, _data).recycle();
            }

            @Override
            public void unregisterDataListener(String targetOwner, IChannelListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeString(targetOwner);
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_unregisterDataListener, _data).recycle();
            }

            @Override
            public void sendSuccessResult() throws RemoteException {
                // Another token-only request; the returned reply is released at once.
                call(Stub.TRANSACTION_sendSuccessResult, start()).recycle();
            }

            @Override
            public void sendFailedResult(String failedDesc) throws RemoteException {
                Parcel _data = start();
                _data.writeString(failedDesc);
                call(Stub.TRANSACTION_sendFailedResult, _data).recycle();
            }

            @Override
            public void sendMessage(String listenerOwner, String message) throws RemoteException {
                Parcel _data = start();
                _data.writeString(listenerOwner);
                _data.writeString(message);
                call(Stub.TRANSACTION_sendMessage, _data).recycle();
            }

            @Override
            public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeTypedObject(deviceInfo, 0);
                _data.writeString(listenerOwner);
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_registerResultListener, _data).recycle();
            }

            @Override
            public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeTypedObject(deviceInfo, 0);
                _data.writeString(listenerOwner);
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_unregisterResultListener, _data).recycle();
            }

            @Override
            public void broadcastData(BroadcastDataContent content) throws RemoteException {
                Parcel _data = start();
                _data.writeTypedObject(content, 0);
                call(Stub.TRANSACTION_broadcastData, _data).recycle();
            }

            @Override
            public void registerBroadcastListener(IBroadcastListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                call(Stub.TRANSACTION_registerBroadcastListener, _data).recycle();
            }

            @Override
            public void unregisterBroadcastListener(IBroadcastListener listener) throws RemoteException {
                Parcel _data = start();
                _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                // Marshalled like registration, so the service receives the same binder it was
                // given when the listener was registered.
                call(Stub.TRANSACTION_unregisterBroadcastListener, _data).recycle();
            }
        }
    }
}
