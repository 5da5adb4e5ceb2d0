/*
 * Defines the contract of a cross-process audio service and the Binder code that carries each call
 * between processes. The contract covers audio parameters, starting and stopping recording and
 * playback, mute control, listener registration and a LinkException query. A caller gets an IAudio
 * from Stub.asInterface, which returns the local object when caller and service share a process
 * and otherwise wraps the binder in Proxy. Each Proxy method writes the interface token and its
 * arguments into a Parcel, sends them under a fixed transaction code and unpacks the reply, while
 * Stub.onTransact on the service side reads the same fields in the same order, calls the concrete
 * implementation and writes a status header plus result. A nullable Parcelable travels as an int
 * flag (1 present, 0 absent) followed by the object, so both sides must agree on codes and field
 * order. A fallback set once through Stub.setDefaultImpl, such as the no-op Default class, takes
 * calls the remote side did not handle.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.audio.MuteAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.MuteAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.SetAudioParamRequestContent;
import com.pax.linkdata.cmd.audio.SetAudioParamResponseContent;
import com.pax.linkdata.cmd.audio.StartAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.StartAudioRecordRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioRecordResponseContent;
import com.pax.linkdata.cmd.audio.StopAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.StopAudioRecordRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioRecordResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

/**
 * Every method declares RemoteException because, through Proxy, it crosses a process boundary. The
 * per-device calls take DeviceInfo as their first argument, while the status and data listener
 * calls and getLinkException take no device.
 */
public interface IAudio extends IInterface {
    /**
     * The result can be null on the caller side, both when the implementation returned null and
     * when the service wrote the 0 absence flag.
     */
    SetAudioParamResponseContent setAudioParam(DeviceInfo deviceInfo, SetAudioParamRequestContent setAudioParamRequestContent) throws RemoteException;

    StartAudioRecordResponseContent startAudioRecord(DeviceInfo deviceInfo, StartAudioRecordRequestContent startAudioRecordRequestContent) throws RemoteException;

    StopAudioRecordResponseContent stopAudioRecord(DeviceInfo deviceInfo, StopAudioRecordRequestContent stopAudioRecordRequestContent) throws RemoteException;

    StartAudioPlayResponseContent startAudioPlay(DeviceInfo deviceInfo, StartAudioPlayRequestContent startAudioPlayRequestContent) throws RemoteException;

    StopAudioPlayResponseContent stopAudioPlay(DeviceInfo deviceInfo, StopAudioPlayRequestContent stopAudioPlayRequestContent) throws RemoteException;

    MuteAudioPlayResponseContent setMute(DeviceInfo deviceInfo, MuteAudioPlayRequestContent muteAudioPlayRequestContent) throws RemoteException;

    /**
     * Takes only the device and returns the same response type as setMute, so the mute state comes
     * back in a MuteAudioPlayResponseContent rather than a boolean.
     */
    MuteAudioPlayResponseContent isMute(DeviceInfo deviceInfo) throws RemoteException;

    /**
     * The listener crosses as a binder, so the service gets a proxy to the caller's object, keyed
     * here by device and an owner string.
     */
    void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException;

    void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException;

    /**
     * Status and data listeners are registered without a DeviceInfo, unlike the result listeners.
     */
    void registerStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException;

    void unregisterStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException;

    void registerDataListener(IAudioDataListener iAudioDataListener) throws RemoteException;

    void unregisterDataListener(IAudioDataListener iAudioDataListener) throws RemoteException;

    /**
     * Takes no arguments beyond the interface token and may return null when the implementation
     * has no LinkException to report.
     */
    LinkException getLinkException() throws RemoteException;

    /**
     * Service implementations extend Stub and supply the abstract IAudio methods. The Stub object
     * is itself the Binder that clients receive, and onTransact turns incoming parcels into calls
     * on those methods.
     */
    public abstract class Stub extends Binder implements IAudio {
        /**
         * Written first in every request by Proxy and checked by enforceInterface in onTransact.
         * It is also the key for attachInterface and queryLocalInterface and the answer to
         * INTERFACE_TRANSACTION, so the string must be identical in caller and service builds.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IAudio";
        /**
         * Codes are fixed offsets from IBinder.FIRST_CALL_TRANSACTION, which is 1, so
         * setAudioParam (+0) travels as 1 and getLinkException (+13) as 14. Proxy and onTransact
         * match on these numbers alone, so changing or renumbering one breaks calls between builds
         * that disagree.
         */
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_isMute = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_registerDataListener = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_registerResultListener = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_setAudioParam = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_setMute = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_startAudioPlay = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_startAudioRecord = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_stopAudioPlay = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_stopAudioRecord = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_unregisterDataListener = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_unregisterResultListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterStatusListener = (IBinder.FIRST_CALL_TRANSACTION + 10);

        /**
         * Registers this object as the local IAudio under DESCRIPTOR, which is what lets
         * asInterface in the same process find it and skip parceling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null, so callers must check the result before using it.
         */
        public static IAudio asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            // Finds a local object only when the binder lives in this process and was attached
            // under the same descriptor. For a binder from another process this returns null and
            // the call goes through Proxy.
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            // The instanceof check sends an object attached under this descriptor that does not
            // implement IAudio through Proxy rather than failing on the cast.
            if (queryLocalInterface == null || !(queryLocalInterface instanceof IAudio)) {
                return new Proxy(iBinder);
            }
            return (IAudio) queryLocalInterface;
        }

        /**
         * The Stub is its own binder, so handing asBinder() to another process exposes this object
         * directly.
         */
        public IBinder asBinder() {
            return this;
        }

        /**
         * Handles one incoming call per invocation on the service side. It returns true once a
         * known code has been handled, and every case reads arguments in exactly the order the
         * matching Proxy method wrote them.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case TRANSACTION_setAudioParam:
                    SetAudioParamResponseContent audioParam;
                    // Throws SecurityException when the request's leading token is not DESCRIPTOR,
                    // before any argument is read.
                    data.enforceInterface(descriptor);
                    DeviceInfo deviceInfo = null;
                    // Reads the presence flag Proxy wrote for DeviceInfo. The object is unparceled
                    // only when the flag is non-zero, so a null device on the caller arrives as
                    // null here.
                    if (0 != data.readInt()) {
                        deviceInfo = (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data);
                    } else {
                        deviceInfo = null;
                    }
                    SetAudioParamRequestContent setAudioParamRequestContent;
                    // The request flag comes after the DeviceInfo fields, which matches the write
                    // order in Proxy.setAudioParam.
                    if (0 != data.readInt()) {
                        setAudioParamRequestContent = (SetAudioParamRequestContent) SetAudioParamRequestContent.CREATOR.createFromParcel(data);
                    } else {
                        setAudioParamRequestContent = null;
                    }
                    // Runs the service implementation. If it throws, the status header and result
                    // below are never written by this method.
                    audioParam = setAudioParam(deviceInfo, setAudioParamRequestContent);
                    // Writes the status header that Proxy consumes with readException. It must
                    // come before the result flag, or the caller would read the flag as the
                    // header.
                    reply.writeNoException();
                    if (audioParam != null) {
                        reply.writeInt(1);
                        // The PARCELABLE_WRITE_RETURN_VALUE flag tells the object it is being
                        // written as a return value.
                        audioParam.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        // A 0 flag with no object makes the Proxy return null.
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_startAudioRecord:
                    data.enforceInterface(descriptor);
                    // Java evaluates method arguments left to right, so the DeviceInfo flag and
                    // fields are read before the request flag, matching the order the proxy wrote
                    // them. Swapping the arguments would misread the parcel.
                    StartAudioRecordResponseContent startAudioRecord = startAudioRecord(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? (StartAudioRecordRequestContent) StartAudioRecordRequestContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (startAudioRecord != null) {
                        reply.writeInt(1);
                        startAudioRecord.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_stopAudioRecord:
                    data.enforceInterface(descriptor);
                    // Same layout as startAudioRecord: device flag and object, then request flag
                    // and object.
                    StopAudioRecordResponseContent stopAudioRecord = stopAudioRecord(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? (StopAudioRecordRequestContent) StopAudioRecordRequestContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (stopAudioRecord != null) {
                        reply.writeInt(1);
                        stopAudioRecord.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_startAudioPlay:
                    data.enforceInterface(descriptor);
                    // Same two-argument layout; the play request type differs from the record
                    // request only in the CREATOR used to read it.
                    StartAudioPlayResponseContent startAudioPlay = startAudioPlay(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? (StartAudioPlayRequestContent) StartAudioPlayRequestContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (startAudioPlay != null) {
                        reply.writeInt(1);
                        startAudioPlay.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_stopAudioPlay:
                    data.enforceInterface(descriptor);
                    // Same two-argument layout, read with StopAudioPlayRequestContent.CREATOR.
                    StopAudioPlayResponseContent stopAudioPlay = stopAudioPlay(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? (StopAudioPlayRequestContent) StopAudioPlayRequestContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (stopAudioPlay != null) {
                        reply.writeInt(1);
                        stopAudioPlay.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_setMute:
                    data.enforceInterface(descriptor);
                    // Uses the same flag-then-object reads; the response type is shared with
                    // isMute.
                    MuteAudioPlayResponseContent mute = setMute(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, 0 != data.readInt() ? (MuteAudioPlayRequestContent) MuteAudioPlayRequestContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (mute != null) {
                        reply.writeInt(1);
                        mute.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_isMute:
                    data.enforceInterface(descriptor);
                    // Only a DeviceInfo follows the token for this code, so no second flag is
                    // read.
                    MuteAudioPlayResponseContent isMute = isMute(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    if (isMute != null) {
                        reply.writeInt(1);
                        isMute.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                case TRANSACTION_registerResultListener:
                    data.enforceInterface(descriptor);
                    // Reads the device flag and object, then the owner string, then the listener
                    // binder. Stub.asInterface turns a remote binder into a listener proxy,
                    // returns the local object when the listener lives in this process, and gives
                    // null for a null binder.
                    registerResultListener(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
                    // Void calls still write the status header, so the blocking caller's
                    // readException sees success.
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterResultListener:
                    data.enforceInterface(descriptor);
                    // Uses the same field order as registration, so the implementation receives an
                    // equivalent device, owner and listener to match against what it stored.
                    unregisterResultListener(0 != data.readInt() ? (DeviceInfo) DeviceInfo.CREATOR.createFromParcel(data) : null, data.readString(), IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerStatusListener:
                    data.enforceInterface(descriptor);
                    // Only the listener binder follows the token, with no device or owner.
                    registerStatusListener(IAudioStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterStatusListener:
                    data.enforceInterface(descriptor);
                    // A listener that crossed the process boundary arrives as a proxy built from
                    // its binder, so unregistering relies on the implementation matching it the
                    // same way it matched at registration.
                    unregisterStatusListener(IAudioStatusListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_registerDataListener:
                    data.enforceInterface(descriptor);
                    // Same single-binder layout as the status listener calls.
                    registerDataListener(IAudioDataListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_unregisterDataListener:
                    data.enforceInterface(descriptor);
                    unregisterDataListener(IAudioDataListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getLinkException:
                    data.enforceInterface(descriptor);
                    // The token is the only request content, so nothing is read before the call.
                    LinkException linkException = getLinkException();
                    reply.writeNoException();
                    if (linkException != null) {
                        reply.writeInt(1);
                        linkException.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                // Interface descriptor query
                case INTERFACE_TRANSACTION:
                    // Replies with the bare descriptor string and no status header, which is the
                    // form a descriptor query expects.
                    reply.writeString(descriptor);
                    return true;
                default:
                    // Binder's own onTransact handles the remaining framework codes and returns
                    // false for unknown ones. A false result reaches the caller as a false return
                    // from transact.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * The client side of the interface: each method marshals its arguments, makes one blocking
         * transact on mRemote and unmarshals the reply, falling back to sDefaultImpl when the
         * remote returns false.
         */
        private static class Proxy implements IAudio {
            /**
             * Static, so one fallback is shared by every Proxy in the process. It is written only
             * through Stub.setDefaultImpl.
             */
            public static IAudio sDefaultImpl;
            /**
             * The service's binder, fixed at construction and used for every transact.
             */
            private IBinder mRemote;

            Proxy(IBinder iBinder) {
                this.mRemote = iBinder;
            }

            /**
             * Returns the remote binder rather than this wrapper, so passing this proxy on in
             * another call sends the original service binder.
             */
            public IBinder asBinder() {
                return this.mRemote;
            }

            /**
             * Returns the same descriptor the Stub checks, which identifies the interface this
             * proxy speaks.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * Sends the token, the device flag and object, then the request flag and object, and
             * returns the unparceled response or null.
             */
            public SetAudioParamResponseContent setAudioParam(DeviceInfo deviceInfo, SetAudioParamRequestContent setAudioParamRequestContent) throws RemoteException {
                // Both parcels come from the framework pool and must be returned with recycle,
                // which the finally block guarantees on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token must come first, since enforceInterface on the service side checks
                    // it before reading anything else.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        // Arguments are written with flags 0, as plain inputs rather than return
                        // values.
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (setAudioParamRequestContent != null) {
                        data.writeInt(1);
                        setAudioParamRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Flags 0 makes this a two-way call that blocks the calling thread until the
                    // service's onTransact finishes and the reply is filled.
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_setAudioParam, data, reply, 0);
                    // A false result means the remote did not handle the code. The call then goes
                    // to the process-wide default implementation, if one is set, and its result is
                    // returned instead.
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setAudioParam(deviceInfo, setAudioParamRequestContent);
                    }
                    // Rethrows any exception the service reported in the status header; on success
                    // it moves past the header to the result flag.
                    reply.readException();
                    // The response is built while the reply parcel is still valid; the finally
                    // block recycles the parcel afterwards.
                    SetAudioParamResponseContent createFromParcel = 0 != reply.readInt() ? (SetAudioParamResponseContent) SetAudioParamResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    // Runs after the return value has been computed, including the early return
                    // through the default implementation.
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Wire layout example with a device and a null request: token, 1, DeviceInfo fields,
             * then 0. The Stub reads exactly this sequence and passes null as the request.
             */
            public StartAudioRecordResponseContent startAudioRecord(DeviceInfo deviceInfo, StartAudioRecordRequestContent startAudioRecordRequestContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (startAudioRecordRequestContent != null) {
                        data.writeInt(1);
                        startAudioRecordRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_startAudioRecord, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().startAudioRecord(deviceInfo, startAudioRecordRequestContent);
                    }
                    reply.readException();
                    StartAudioRecordResponseContent createFromParcel = 0 != reply.readInt() ? (StartAudioRecordResponseContent) StartAudioRecordResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same marshalling as startAudioRecord, sent under TRANSACTION_stopAudioRecord.
             */
            public StopAudioRecordResponseContent stopAudioRecord(DeviceInfo deviceInfo, StopAudioRecordRequestContent stopAudioRecordRequestContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (stopAudioRecordRequestContent != null) {
                        data.writeInt(1);
                        stopAudioRecordRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_stopAudioRecord, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().stopAudioRecord(deviceInfo, stopAudioRecordRequestContent);
                    }
                    reply.readException();
                    StopAudioRecordResponseContent createFromParcel = 0 != reply.readInt() ? (StopAudioRecordResponseContent) StopAudioRecordResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same two-argument marshalling, with the play request type.
             */
            public StartAudioPlayResponseContent startAudioPlay(DeviceInfo deviceInfo, StartAudioPlayRequestContent startAudioPlayRequestContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (startAudioPlayRequestContent != null) {
                        data.writeInt(1);
                        startAudioPlayRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_startAudioPlay, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().startAudioPlay(deviceInfo, startAudioPlayRequestContent);
                    }
                    reply.readException();
                    StartAudioPlayResponseContent createFromParcel = 0 != reply.readInt() ? (StartAudioPlayResponseContent) StartAudioPlayResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same two-argument marshalling, sent under TRANSACTION_stopAudioPlay.
             */
            public StopAudioPlayResponseContent stopAudioPlay(DeviceInfo deviceInfo, StopAudioPlayRequestContent stopAudioPlayRequestContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (stopAudioPlayRequestContent != null) {
                        data.writeInt(1);
                        stopAudioPlayRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_stopAudioPlay, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().stopAudioPlay(deviceInfo, stopAudioPlayRequestContent);
                    }
                    reply.readException();
                    StopAudioPlayResponseContent createFromParcel = 0 != reply.readInt() ? (StopAudioPlayResponseContent) StopAudioPlayResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Writes the device and mute request the same way; the response is read with
             * MuteAudioPlayResponseContent.CREATOR, as in isMute.
             */
            public MuteAudioPlayResponseContent setMute(DeviceInfo deviceInfo, MuteAudioPlayRequestContent muteAudioPlayRequestContent) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    if (muteAudioPlayRequestContent != null) {
                        data.writeInt(1);
                        muteAudioPlayRequestContent.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_setMute, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().setMute(deviceInfo, muteAudioPlayRequestContent);
                    }
                    reply.readException();
                    MuteAudioPlayResponseContent createFromParcel = 0 != reply.readInt() ? (MuteAudioPlayResponseContent) MuteAudioPlayResponseContent.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Laid out with an if/else instead of early returns but behaves like the other
             * proxies: default implementation on a false transact, otherwise status header, flag
             * and optional response.
             */
            public MuteAudioPlayResponseContent isMute(DeviceInfo deviceInfo) throws RemoteException {
                MuteAudioPlayResponseContent muteAudioPlayResponseContent;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // Only the device follows the token, matching the single read in the Stub's
                    // isMute case.
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_isMute, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        muteAudioPlayResponseContent = Stub.getDefaultImpl().isMute(deviceInfo);
                    } else {
                        reply.readException();
                        // Starts as null so that a 0 flag in the reply yields a null result.
                        muteAudioPlayResponseContent = null;
                        if (0 != reply.readInt()) {
                            muteAudioPlayResponseContent = (MuteAudioPlayResponseContent) MuteAudioPlayResponseContent.CREATOR.createFromParcel(reply);
                        }
                    }
                    return muteAudioPlayResponseContent;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends device, owner string and listener binder in that order, which is the order the
             * Stub's registerResultListener case reads them.
             */
            public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    // A null owner is written as a null string and arrives as null on the service
                    // side.
                    data.writeString(listenerOwner);
                    IBinder iBinder = null;
                    if (iResultListener != null) {
                        iBinder = iResultListener.asBinder();
                    }
                    // Sends the listener as a binder object, so the service can call back into
                    // this process; a null listener is written as a null binder.
                    data.writeStrongBinder(iBinder);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_registerResultListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerResultListener(deviceInfo, listenerOwner, iResultListener);
                        return;
                    }
                    // There is no result to read; this only surfaces an exception reported by the
                    // service.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors registerResultListener field by field, so the service can match the same
             * device, owner and listener binder.
             */
            public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (deviceInfo != null) {
                        data.writeInt(1);
                        deviceInfo.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeString(listenerOwner);
                    IBinder iBinder = null;
                    if (iResultListener != null) {
                        iBinder = iResultListener.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_unregisterResultListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterResultListener(deviceInfo, listenerOwner, iResultListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Only the token and the listener binder are sent, with no device or owner.
             */
            public void registerStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The listener's own binder is sent rather than the listener object, and null
                    // is sent when no listener is given.
                    data.writeStrongBinder(iAudioStatusListener != null ? iAudioStatusListener.asBinder() : null);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_registerStatusListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerStatusListener(iAudioStatusListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the same binder as registration; the service's Stub.asInterface rebuilds a
             * listener proxy from it.
             */
            public void unregisterStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iAudioStatusListener != null ? iAudioStatusListener.asBinder() : null);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_unregisterStatusListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterStatusListener(iAudioStatusListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Same single-binder marshalling as the status listener calls, sent under
             * TRANSACTION_registerDataListener.
             */
            public void registerDataListener(IAudioDataListener iAudioDataListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iAudioDataListener != null ? iAudioDataListener.asBinder() : null);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_registerDataListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerDataListener(iAudioDataListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Mirrors registerDataListener, sent under TRANSACTION_unregisterDataListener.
             */
            public void unregisterDataListener(IAudioDataListener iAudioDataListener) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeStrongBinder(iAudioDataListener != null ? iAudioDataListener.asBinder() : null);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_unregisterDataListener, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterDataListener(iAudioDataListener);
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends the token alone and returns the LinkException the service writes back, or null
             * when the flag is 0.
             */
            public LinkException getLinkException() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean transact = this.mRemote.transact(Stub.TRANSACTION_getLinkException, data, reply, 0);
                    if (!transact && Stub.getDefaultImpl() != null) {
                        return Stub.getDefaultImpl().getLinkException();
                    }
                    reply.readException();
                    // Built with LinkException.CREATOR while the reply is still valid, before the
                    // parcels are recycled.
                    LinkException createFromParcel = 0 != reply.readInt() ? (LinkException) LinkException.CREATOR.createFromParcel(reply) : null;
                    return createFromParcel;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        /**
         * Installs the fallback used by every Proxy in the process when a transact returns false.
         * A null argument returns false and leaves nothing set. Once a fallback is set, any
         * further call throws, even with null: first setDefaultImpl(impl) returns true, and a
         * second call raises IllegalStateException.
         */
        public static boolean setDefaultImpl(IAudio iAudio) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (iAudio == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = iAudio;
                return true;
            }
        }

        /**
         * Returns null until setDefaultImpl has succeeded, in which case the proxies skip the
         * fallback.
         */
        public static IAudio getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * An implementation that does nothing: void methods return at once, and every value-returning
     * method returns null. It can be installed through Stub.setDefaultImpl, so calls the remote
     * side did not handle finish quietly instead of reading an unanswered reply.
     */
    public static class Default implements IAudio {
        public void registerDataListener(IAudioDataListener iAudioDataListener) throws RemoteException {
        }

        public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException {
        }

        public void registerStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException {
        }

        /**
         * Returns null because no binder stands behind this object, so it cannot be sent to
         * another process.
         */
        public IBinder asBinder() {
            return null;
        }

        /**
         * A null here reaches the caller unchanged through Proxy's fallback path, just as a 0 flag
         * in a reply would.
         */
        public SetAudioParamResponseContent setAudioParam(DeviceInfo deviceInfo, SetAudioParamRequestContent setAudioParamRequestContent) throws RemoteException {
            return null;
        }

        public StartAudioRecordResponseContent startAudioRecord(DeviceInfo deviceInfo, StartAudioRecordRequestContent startAudioRecordRequestContent) throws RemoteException {
            return null;
        }

        public StopAudioRecordResponseContent stopAudioRecord(DeviceInfo deviceInfo, StopAudioRecordRequestContent stopAudioRecordRequestContent) throws RemoteException {
            return null;
        }

        public StartAudioPlayResponseContent startAudioPlay(DeviceInfo deviceInfo, StartAudioPlayRequestContent startAudioPlayRequestContent) throws RemoteException {
            return null;
        }

        public StopAudioPlayResponseContent stopAudioPlay(DeviceInfo deviceInfo, StopAudioPlayRequestContent stopAudioPlayRequestContent) throws RemoteException {
            return null;
        }

        public MuteAudioPlayResponseContent setMute(DeviceInfo deviceInfo, MuteAudioPlayRequestContent muteAudioPlayRequestContent) throws RemoteException {
            return null;
        }

        /**
         * Returns null rather than a mute state, so callers going through the fallback must handle
         * a missing response.
         */
        public MuteAudioPlayResponseContent isMute(DeviceInfo deviceInfo) throws RemoteException {
            return null;
        }

        public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener iResultListener) throws RemoteException {
        }

        public void unregisterStatusListener(IAudioStatusListener iAudioStatusListener) throws RemoteException {
        }

        public void unregisterDataListener(IAudioDataListener iAudioDataListener) throws RemoteException {
        }

        /**
         * Reports no LinkException, which the caller sees the same way as a 0 flag from the
         * service.
         */
        public LinkException getLinkException() throws RemoteException {
            return null;
        }
    }
}
