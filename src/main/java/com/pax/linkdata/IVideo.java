/*
 * Carries the video calls across a Binder. A client-side Proxy writes each call into a Parcel and
 * transacts it, and the service-side Stub reads it back in the same order and dispatches it to the
 * implementing subclass. Each of the eleven methods has its own transaction code,
 * FIRST_CALL_TRANSACTION plus 0 through 10, and both sides share these codes. Parcelable arguments
 * and results travel behind an int presence flag, which the two write helpers write and Stub.read
 * reads. asInterface hands back the local Stub when the binder lives in the caller's process, and
 * otherwise wraps the binder in a Proxy.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.view.Surface;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.video.SetVideoParamRequestContent;
import com.pax.linkdata.cmd.video.SetVideoParamResponseContent;
import com.pax.linkdata.cmd.video.StartVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StartVideoPlayResponseContent;
import com.pax.linkdata.cmd.video.StartVideoRecordRequestContent;
import com.pax.linkdata.cmd.video.StartVideoRecordResponseContent;
import com.pax.linkdata.cmd.video.StopVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StopVideoPlayResponseContent;
import com.pax.linkdata.cmd.video.StopVideoRecordRequestContent;
import com.pax.linkdata.cmd.video.StopVideoRecordResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

/**
 * Remote interface for video sessions: parameters, recording, playback, commands to a running
 * session (setServerParams, which returns a negative value on failure), listener registration and
 * retrieval of the last link exception. A null reply means failure.
 */
public interface IVideo extends IInterface {

    SetVideoParamResponseContent setVideoParam(DeviceInfo deviceInfo, SetVideoParamRequestContent requestContent) throws RemoteException;

    StartVideoRecordResponseContent startVideoRecord(DeviceInfo deviceInfo, StartVideoRecordRequestContent requestContent) throws RemoteException;

    StopVideoRecordResponseContent stopVideoRecord(DeviceInfo deviceInfo, StopVideoRecordRequestContent requestContent) throws RemoteException;

    StartVideoPlayResponseContent startVideoPlay(DeviceInfo deviceInfo, StartVideoPlayRequestContent requestContent) throws RemoteException;

    StopVideoPlayResponseContent stopVideoPlay(DeviceInfo deviceInfo, StopVideoPlayRequestContent requestContent) throws RemoteException;

    /**
     * The three strings go as plain Parcel strings and the Surface goes behind a presence flag, so
     * any of them may be null on the wire; the int reply carries no flag.
     */
    int setServerParams(String type, String params1, String params2, Surface surface) throws RemoteException;

    /**
     * The listener crosses as a binder object, which the service turns back into an
     * IResultListener; deviceInfo and listenerOwner are sent ahead of it and are read first.
     */
    void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws RemoteException;

    void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws RemoteException;

    /**
     * Unlike the result listener, only the listener's binder is sent; no device or owner goes with
     * it.
     */
    void registerStatusListener(IVideoStatusListener statusListener) throws RemoteException;

    void unregisterStatusListener(IVideoStatusListener statusListener) throws RemoteException;

    /**
     * Takes no arguments; the reply is a LinkException parcelable behind a presence flag, so null
     * comes back when the service returns none.
     */
    LinkException getLinkException() throws RemoteException;

    /**
     * Service-side base: a subclass implements the IVideo methods, and onTransact decodes each
     * incoming call into one of them and writes the result into the reply.
     */
    abstract class Stub extends Binder implements IVideo {
        /**
         * Every Proxy call writes this as the interface token and enforceInterface checks it; it
         * is also the key for the local lookup in asInterface, so both ends must use the same
         * string.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IVideo";
        /**
         * The codes must stay contiguous from setVideoParam to getLinkException. onTransact hands
         * anything outside that range to Binder, so a new code past getLinkException would not be
         * dispatched unless the upper bound moves with it.
         */
        static final int TRANSACTION_setVideoParam = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_startVideoRecord = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopVideoRecord = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_startVideoPlay = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_stopVideoPlay = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setServerParams = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_registerResultListener = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_unregisterResultListener = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 10);

        public Stub() {
            // Registering this object under DESCRIPTOR lets asInterface in the same process return
            // it directly, so local calls skip parceling.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IVideo asInterface(IBinder obj) {
            // A null binder yields null rather than a Proxy around nothing.
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // queryLocalInterface finds the attached Stub only for a local binder. For a remote
            // one, such as a service bound from another app, it returns null and calls go through
            // a Proxy.
            return iin instanceof IVideo ? (IVideo) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Every parcelable is preceded by a presence flag (0 means null), as the Proxy writes it.
         */
        private static <T> T read(Parcel data, Parcelable.Creator<T> creator) {
            // Each call consumes one int and then, only if that int was non-zero, the parcelable's
            // own data, so reads must follow the writer's order exactly.
            return 0 != data.readInt() ? creator.createFromParcel(data) : null;
        }

        private static void write(Parcel reply, Parcelable result) {
            // The no-exception header comes first because the Proxy calls readException before it
            // reads the result.
            reply.writeNoException();
            if (result != null) {
                reply.writeInt(1);
                // A flag of 1 is followed by the body, while a null result is just the 0 flag,
                // which Stub.read on the Proxy side turns back into null.
                // PARCELABLE_WRITE_RETURN_VALUE tells the parcelable it is being written as a
                // return value.
                result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
            } else {
                reply.writeInt(0);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the descriptor query before any token check.
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // Codes outside this interface's range go to Binder's default handling without the
            // interface-token check below.
            if (code < TRANSACTION_setVideoParam || code > TRANSACTION_getLinkException) {
                return super.onTransact(code, data, reply, flags);
            }
            // Reads the token the Proxy wrote first; a different token makes it throw a
            // SecurityException, and no method runs.
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case TRANSACTION_setVideoParam:
                    // Java evaluates arguments left to right, so the DeviceInfo is read before the
                    // request, in the same order that call writes deviceInfo and then
                    // requestContent. The response, possibly null, goes back through write.
                    write(reply, this.setVideoParam(read(data, DeviceInfo.CREATOR), read(data, SetVideoParamRequestContent.CREATOR)));
                    return true;
                case TRANSACTION_startVideoRecord:
                    write(reply, this.startVideoRecord(read(data, DeviceInfo.CREATOR), read(data, StartVideoRecordRequestContent.CREATOR)));
                    return true;
                case TRANSACTION_stopVideoRecord:
                    write(reply, this.stopVideoRecord(read(data, DeviceInfo.CREATOR), read(data, StopVideoRecordRequestContent.CREATOR)));
                    return true;
                case TRANSACTION_startVideoPlay:
                    write(reply, this.startVideoPlay(read(data, DeviceInfo.CREATOR), read(data, StartVideoPlayRequestContent.CREATOR)));
                    return true;
                case TRANSACTION_stopVideoPlay:
                    write(reply, this.stopVideoPlay(read(data, DeviceInfo.CREATOR), read(data, StopVideoPlayRequestContent.CREATOR)));
                    return true;
                case TRANSACTION_setServerParams: {
                    String _arg0 = data.readString();
                    String _arg1 = data.readString();
                    String _arg2 = data.readString();
                    // The Surface is read last, after the three strings, matching the Proxy's
                    // write order.
                    int _result = this.setServerParams(_arg0, _arg1, _arg2, read(data, Surface.CREATOR));
                    reply.writeNoException();
                    // A raw int with no presence flag, matching the readInt in the Proxy.
                    reply.writeInt(_result);
                    return true;
                }
                case TRANSACTION_registerResultListener:
                    // Reads the DeviceInfo, the owner string and the listener binder in that
                    // order. The binder is wrapped as an IResultListener before the implementation
                    // sees it, and the reply holds only the no-exception header.
                    this.registerResultListener(read(data, DeviceInfo.CREATOR), data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterResultListener:
                    this.unregisterResultListener(read(data, DeviceInfo.CREATOR), data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerStatusListener:
                    // A null binder becomes a null listener, because
                    // IVideoStatusListener.Stub.asInterface returns null for it.
                    this.registerStatusListener(IVideoStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterStatusListener:
                    this.unregisterStatusListener(IVideoStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLinkException:
                    // Nothing is read besides the token; the LinkException goes back behind a
                    // presence flag.
                    write(reply, this.getLinkException());
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side implementation around the remote binder. Each call obtains a data Parcel and
         * a reply Parcel, writes the token, and transacts with flags 0, so it blocks until the
         * service replies. Both parcels are recycled in finally, even when transact or
         * readException throws.
         */
        private static class Proxy implements IVideo {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Mirror of Stub.read: writes 1 plus the body, or 0 for null. Flags are 0 because
             * these are arguments, not return values.
             */
            private static void write(Parcel data, Parcelable arg) {
                if (arg != null) {
                    data.writeInt(1);
                    arg.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
            }

            /**
             * Sends the parcelable arguments, each behind its presence flag, and reads back the
             * parcelable result, or nothing when creator is null.
             */
            private <T> T call(int code, Parcelable.Creator<T> creator, Parcelable... args) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token must come first because Stub.onTransact checks it before reading
                    // any argument.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Arguments go in the order given, which must match the order onTransact reads
                    // them; getLinkException passes none, so only the token is sent.
                    for (Parcelable arg : args) {
                        write(_data, arg);
                    }
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception the service wrote into the reply in place of a result;
                    // on success it consumes the header so the result can be read.
                    _reply.readException();
                    // With a creator, the result is read behind its presence flag, so a 0 flag
                    // yields null.
                    return creator == null ? null : Stub.read(_reply, creator);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Shared by the four register and unregister calls; what is written for a given code,
             * and in what order, must match what onTransact reads for that code.
             */
            private void listenerCall(int code, DeviceInfo deviceInfo, String owner, IInterface listener) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Only the result-listener codes carry a DeviceInfo and an owner. For the
                    // status-listener codes the parcel is just the token and the binder, so the
                    // null deviceInfo and owner passed for them are never written.
                    if (code == Stub.TRANSACTION_registerResultListener || code == Stub.TRANSACTION_unregisterResultListener) {
                        write(_data, deviceInfo);
                        _data.writeString(owner);
                    }
                    // Sends the listener's binder so the service can call back into this process;
                    // a null listener goes as a null binder.
                    _data.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    mRemote.transact(code, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public SetVideoParamResponseContent setVideoParam(DeviceInfo deviceInfo, SetVideoParamRequestContent requestContent) throws RemoteException {
                // deviceInfo is passed before requestContent because onTransact reads the
                // DeviceInfo first; the other four request methods keep the same order.
                return call(Stub.TRANSACTION_setVideoParam, SetVideoParamResponseContent.CREATOR, deviceInfo, requestContent);
            }

            @Override
            public StartVideoRecordResponseContent startVideoRecord(DeviceInfo deviceInfo, StartVideoRecordRequestContent requestContent) throws RemoteException {
                return call(Stub.TRANSACTION_startVideoRecord, StartVideoRecordResponseContent.CREATOR, deviceInfo, requestContent);
            }

            @Override
            public StopVideoRecordResponseContent stopVideoRecord(DeviceInfo deviceInfo, StopVideoRecordRequestContent requestContent) throws RemoteException {
                return call(Stub.TRANSACTION_stopVideoRecord, StopVideoRecordResponseContent.CREATOR, deviceInfo, requestContent);
            }

            @Override
            public StartVideoPlayResponseContent startVideoPlay(DeviceInfo deviceInfo, StartVideoPlayRequestContent requestContent) throws RemoteException {
                return call(Stub.TRANSACTION_startVideoPlay, StartVideoPlayResponseContent.CREATOR, deviceInfo, requestContent);
            }

            @Override
            public StopVideoPlayResponseContent stopVideoPlay(DeviceInfo deviceInfo, StopVideoPlayRequestContent requestContent) throws RemoteException {
                return call(Stub.TRANSACTION_stopVideoPlay, StopVideoPlayResponseContent.CREATOR, deviceInfo, requestContent);
            }

            /**
             * Cannot go through call, which writes only parcelables and reads a flagged parcelable
             * result; here three strings precede the Surface, and the reply is a bare int.
             */
            @Override
            public int setServerParams(String type, String params1, String params2, Surface surface) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(type);
                    _data.writeString(params1);
                    _data.writeString(params2);
                    write(_data, surface);
                    mRemote.transact(Stub.TRANSACTION_setServerParams, _data, _reply, 0);
                    _reply.readException();
                    // Read only after readException, since the exception header precedes the int.
                    return _reply.readInt();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws RemoteException {
                listenerCall(Stub.TRANSACTION_registerResultListener, deviceInfo, listenerOwner, resultListener);
            }

            @Override
            public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws RemoteException {
                listenerCall(Stub.TRANSACTION_unregisterResultListener, deviceInfo, listenerOwner, resultListener);
            }

            @Override
            public void registerStatusListener(IVideoStatusListener statusListener) throws RemoteException {
                // deviceInfo and owner are null here because listenerCall writes them only for the
                // result-listener codes.
                listenerCall(Stub.TRANSACTION_registerStatusListener, null, null, statusListener);
            }

            @Override
            public void unregisterStatusListener(IVideoStatusListener statusListener) throws RemoteException {
                listenerCall(Stub.TRANSACTION_unregisterStatusListener, null, null, statusListener);
            }

            @Override
            public LinkException getLinkException() throws RemoteException {
                // No arguments follow the token; the LinkException, or null, is read from the
                // reply.
                return call(Stub.TRANSACTION_getLinkException, LinkException.CREATOR);
            }
        }
    }
}
