/*
 * Carries printer calls from a client app to the link service over Binder. A Proxy method writes
 * the interface token and its arguments into a Parcel, sends it under its own transaction code and
 * reads the reply. On the service side onTransact reads the arguments back in the same order, runs
 * the subclass's implementation and writes the result. Most calls go through Proxy.call and the
 * marker helpers writeTyped and readTyped, which let a null argument or result survive the trip.
 * Listeners travel as binders and arrive in the service as IResultListener objects.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.printer.BindPrinterRequestContent;
import com.pax.linkdata.cmd.printer.CancelTaskRequestContent;
import com.pax.linkdata.cmd.printer.CancelTaskResponseContent;
import com.pax.linkdata.cmd.printer.CheckTaskListRequestContent;
import com.pax.linkdata.cmd.printer.CheckTaskListResponseContent;
import com.pax.linkdata.cmd.printer.ClearTaskListRequestContent;
import com.pax.linkdata.cmd.printer.ClearTaskListResponseContent;
import com.pax.linkdata.cmd.printer.ClosePrinterRequestContent;
import com.pax.linkdata.cmd.printer.ClosePrinterResponseContent;
import com.pax.linkdata.cmd.printer.CommandChannelRequestContent;
import com.pax.linkdata.cmd.printer.CommandChannelResponseContent;
import com.pax.linkdata.cmd.printer.CutPaperRequestContent;
import com.pax.linkdata.cmd.printer.CutPaperResponseContent;
import com.pax.linkdata.cmd.printer.GetTaskListRequestContent;
import com.pax.linkdata.cmd.printer.GetTaskListResponseContent;
import com.pax.linkdata.cmd.printer.OpenPrinterRequestContent;
import com.pax.linkdata.cmd.printer.OpenPrinterResponseContent;
import com.pax.linkdata.cmd.printer.PrintImageFileRequestContent;
import com.pax.linkdata.cmd.printer.PrintImageFileResponseContent;
import com.pax.linkdata.cmd.printer.QueryPrintStatusRequestContent;
import com.pax.linkdata.cmd.printer.QueryPrintStatusResponseContent;
import com.pax.linkdata.cmd.printer.SetPrinterParamRequestContent;
import com.pax.linkdata.cmd.printer.SetPrinterParamResponseContent;
import com.pax.linkdata.cmd.printer.UnbindPrinterRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Printer;

import java.util.List;

/**
 * Printer component interface of the link service. The printer is the one named by
 * DeviceInfo.currentComponentID ("OwnPrinter" is the device's built-in printer). A call that fails
 * returns null (or nothing) and leaves its cause in getLinkException.
 */
public interface IPrinter extends IInterface {

    OpenPrinterResponseContent openPrinter(DeviceInfo device, OpenPrinterRequestContent requestContent) throws RemoteException;

    ClosePrinterResponseContent closePrinter(DeviceInfo device, ClosePrinterRequestContent requestContent) throws RemoteException;

    CutPaperResponseContent cutPaper(DeviceInfo device, CutPaperRequestContent requestContent) throws RemoteException;

    PrintImageFileResponseContent printImageFile(DeviceInfo device, PrintImageFileRequestContent requestContent) throws RemoteException;

    QueryPrintStatusResponseContent queryPrintStatus(DeviceInfo device, QueryPrintStatusRequestContent requestContent) throws RemoteException;

    SetPrinterParamResponseContent setPrinterParam(DeviceInfo device, SetPrinterParamRequestContent requestContent) throws RemoteException;

    CommandChannelResponseContent commandChannel(DeviceInfo device, CommandChannelRequestContent requestContent) throws RemoteException;

    CancelTaskResponseContent cancelTask(DeviceInfo device, CancelTaskRequestContent requestContent) throws RemoteException;

    void registerListener(DeviceInfo device, String owner, IResultListener listener) throws RemoteException;

    void unregisterListener(DeviceInfo device, String owner, IResultListener listener) throws RemoteException;

    void searchPrinter() throws RemoteException;

    void bindPrinter(String printerID) throws RemoteException;

    void bindPrinterOfCenter(DeviceInfo device, BindPrinterRequestContent requestContent) throws RemoteException;

    void unbindPrinter(String printerID) throws RemoteException;

    void unbindPrinterOfCenter(DeviceInfo device, UnbindPrinterRequestContent requestContent) throws RemoteException;

    List<Printer> queryBindPrinter() throws RemoteException;

    GetTaskListResponseContent getTaskList(DeviceInfo device, GetTaskListRequestContent requestContent) throws RemoteException;

    CheckTaskListResponseContent checkTaskList(DeviceInfo device, CheckTaskListRequestContent requestContent) throws RemoteException;

    ClearTaskListResponseContent clearTaskList(DeviceInfo device, ClearTaskListRequestContent requestContent) throws RemoteException;

    LinkException getLinkException() throws RemoteException;

    abstract class Stub extends Binder implements IPrinter {
        /**
         * Must equal the string the other process uses; it is both the interface token checked on
         * every call and the key that queryLocalInterface matches against.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IPrinter";
        /**
         * Codes run from 1 (openPrinter) to 20 (getLinkException) in declaration order. Proxy and
         * onTransact both use these constants, so a code cannot be renumbered or reused while a
         * peer built with the current numbers is still in use.
         */
        static final int TRANSACTION_openPrinter = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_closePrinter = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_cutPaper = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_printImageFile = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_queryPrintStatus = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_setPrinterParam = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_commandChannel = (IBinder.FIRST_CALL_TRANSACTION + 6);
        static final int TRANSACTION_cancelTask = (IBinder.FIRST_CALL_TRANSACTION + 7);
        static final int TRANSACTION_registerListener = (IBinder.FIRST_CALL_TRANSACTION + 8);
        static final int TRANSACTION_unregisterListener = (IBinder.FIRST_CALL_TRANSACTION + 9);
        static final int TRANSACTION_searchPrinter = (IBinder.FIRST_CALL_TRANSACTION + 10);
        static final int TRANSACTION_bindPrinter = (IBinder.FIRST_CALL_TRANSACTION + 11);
        static final int TRANSACTION_bindPrinterOfCenter = (IBinder.FIRST_CALL_TRANSACTION + 12);
        static final int TRANSACTION_unbindPrinter = (IBinder.FIRST_CALL_TRANSACTION + 13);
        static final int TRANSACTION_unbindPrinterOfCenter = (IBinder.FIRST_CALL_TRANSACTION + 14);
        static final int TRANSACTION_queryBindPrinter = (IBinder.FIRST_CALL_TRANSACTION + 15);
        static final int TRANSACTION_getTaskList = (IBinder.FIRST_CALL_TRANSACTION + 16);
        static final int TRANSACTION_checkTaskList = (IBinder.FIRST_CALL_TRANSACTION + 17);
        static final int TRANSACTION_clearTaskList = (IBinder.FIRST_CALL_TRANSACTION + 18);
        static final int TRANSACTION_getLinkException = (IBinder.FIRST_CALL_TRANSACTION + 19);

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IPrinter asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // Same-process clients get the service object itself and skip parceling, so their
            // DeviceInfo and request objects reach the implementation as the same instances, not
            // copies.
            return iin instanceof IPrinter ? (IPrinter) iin : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /** A parcelable travels as a presence marker (0 for null) followed by its contents. */
        static void writeTyped(Parcel p, Parcelable value, int flags) {
            if (value != null) {
                // The marker lets the reader skip createFromParcel for null; writing contents
                // without it would shift every later read in the parcel.
                p.writeInt(1);
                value.writeToParcel(p, flags);
            } else {
                p.writeInt(0);
            }
        }

        static <T> T readTyped(Parcel p, Parcelable.Creator<T> creator) {
            // Must mirror writeTyped: it always consumes the int marker and calls the creator only
            // when the marker is nonzero, so after a null the next value starts right after the
            // marker.
            return p.readInt() != 0 ? creator.createFromParcel(p) : null;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query; no token comes with this code, so nothing is
                // enforced before replying.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_openPrinter: {
                    // Throws if the token the Proxy wrote does not equal DESCRIPTOR, and moves
                    // past the token so that the arguments can be read.
                    data.enforceInterface(DESCRIPTOR);
                    // Arguments are read in the order the Proxy wrote them: DeviceInfo first, then
                    // the request, each with its marker. Java evaluates the two readTyped calls
                    // left to right, which keeps that order.
                    OpenPrinterResponseContent _result = this.openPrinter(readTyped(data, DeviceInfo.CREATOR), readTyped(data, OpenPrinterRequestContent.CREATOR));
                    // Must come before the result: the Proxy's readException reads this header
                    // before it reads the result's presence marker.
                    reply.writeNoException();
                    // PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is a
                    // return value, so it may release resources tied to it; the Proxy writes
                    // arguments with flags 0 instead.
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_closePrinter: {
                    data.enforceInterface(DESCRIPTOR);
                    ClosePrinterResponseContent _result = this.closePrinter(readTyped(data, DeviceInfo.CREATOR), readTyped(data, ClosePrinterRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_cutPaper: {
                    data.enforceInterface(DESCRIPTOR);
                    CutPaperResponseContent _result = this.cutPaper(readTyped(data, DeviceInfo.CREATOR), readTyped(data, CutPaperRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_printImageFile: {
                    data.enforceInterface(DESCRIPTOR);
                    PrintImageFileResponseContent _result = this.printImageFile(readTyped(data, DeviceInfo.CREATOR), readTyped(data, PrintImageFileRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_queryPrintStatus: {
                    data.enforceInterface(DESCRIPTOR);
                    QueryPrintStatusResponseContent _result = this.queryPrintStatus(readTyped(data, DeviceInfo.CREATOR), readTyped(data, QueryPrintStatusRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_setPrinterParam: {
                    data.enforceInterface(DESCRIPTOR);
                    SetPrinterParamResponseContent _result = this.setPrinterParam(readTyped(data, DeviceInfo.CREATOR), readTyped(data, SetPrinterParamRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_commandChannel: {
                    data.enforceInterface(DESCRIPTOR);
                    CommandChannelResponseContent _result = this.commandChannel(readTyped(data, DeviceInfo.CREATOR), readTyped(data, CommandChannelRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_cancelTask: {
                    data.enforceInterface(DESCRIPTOR);
                    CancelTaskResponseContent _result = this.cancelTask(readTyped(data, DeviceInfo.CREATOR), readTyped(data, CancelTaskRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_registerListener: {
                    data.enforceInterface(DESCRIPTOR);
                    // The order device, owner, listener binder must match the Proxy's writes.
                    // asInterface turns the binder into an IResultListener that calls back into
                    // the client, or into null when the client sent no listener.
                    this.registerListener(readTyped(data, DeviceInfo.CREATOR), data.readString(),
                            IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterListener: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unregisterListener(readTyped(data, DeviceInfo.CREATOR), data.readString(),
                            IResultListener.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_searchPrinter: {
                    data.enforceInterface(DESCRIPTOR);
                    // No arguments follow the token, and the reply carries only the exception
                    // header.
                    this.searchPrinter();
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindPrinter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.bindPrinter(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_bindPrinterOfCenter: {
                    data.enforceInterface(DESCRIPTOR);
                    // Unlike bindPrinter, which takes a bare ID string, this variant reads a
                    // DeviceInfo and a request, each with its presence marker; only the exception
                    // header is written back.
                    this.bindPrinterOfCenter(readTyped(data, DeviceInfo.CREATOR), readTyped(data, BindPrinterRequestContent.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unbindPrinter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unbindPrinter(data.readString());
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unbindPrinterOfCenter: {
                    data.enforceInterface(DESCRIPTOR);
                    this.unbindPrinterOfCenter(readTyped(data, DeviceInfo.CREATOR), readTyped(data, UnbindPrinterRequestContent.CREATOR));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_queryBindPrinter: {
                    data.enforceInterface(DESCRIPTOR);
                    List<Printer> _result = this.queryBindPrinter();
                    reply.writeNoException();
                    // writeTypedList writes the element count (-1 for a null list) and then each
                    // Printer with its own presence marker, so the Proxy must read it with
                    // createTypedArrayList, not with readTyped.
                    reply.writeTypedList(_result);
                    return true;
                }
                case TRANSACTION_getTaskList: {
                    data.enforceInterface(DESCRIPTOR);
                    GetTaskListResponseContent _result = this.getTaskList(readTyped(data, DeviceInfo.CREATOR), readTyped(data, GetTaskListRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_checkTaskList: {
                    data.enforceInterface(DESCRIPTOR);
                    CheckTaskListResponseContent _result = this.checkTaskList(readTyped(data, DeviceInfo.CREATOR), readTyped(data, CheckTaskListRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_clearTaskList: {
                    data.enforceInterface(DESCRIPTOR);
                    ClearTaskListResponseContent _result = this.clearTaskList(readTyped(data, DeviceInfo.CREATOR), readTyped(data, ClearTaskListRequestContent.CREATOR));
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                case TRANSACTION_getLinkException: {
                    data.enforceInterface(DESCRIPTOR);
                    // LinkException is itself a Parcelable, so the failure cause comes back as an
                    // ordinary result value through the same marker format, not as a thrown
                    // exception.
                    LinkException _result = this.getLinkException();
                    reply.writeNoException();
                    writeTyped(reply, _result, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling, which answers its
                    // built-in codes and returns false for unknown ones.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Client-side IPrinter that forwards every call to mRemote, the service's binder, and
         * turns each reply back into a return value.
         */
        private static class Proxy implements IPrinter {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            /**
             * Sends one call whose arguments the writer puts after the interface token, and reads
             * its result with the creator (null for a call without result).
             */
            private <T> T call(int code, ArgsWriter writer, Parcelable.Creator<T> creator) throws RemoteException {
                // Example: openPrinter with a device and a null request sends token, 1, the
                // DeviceInfo fields, 0. onTransact builds the DeviceInfo and passes null as the
                // request. A 0 marker in the reply makes this method return null.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    writer.write(_data);
                    // Flags 0 makes the call synchronous: the calling thread is blocked until the
                    // service's method has finished the printer operation and replied.
                    mRemote.transact(code, _data, _reply, 0);
                    // Consumes the header written by writeNoException and rethrows any exception
                    // the service recorded in its place. Without it, readTyped would take the
                    // header as the presence marker.
                    _reply.readException();
                    // Calls without a result pass a null creator, so nothing is read after the
                    // exception header and null is returned.
                    return creator == null ? null : readTyped(_reply, creator);
                } finally {
                    // Recycled in finally so both parcels go back to the pool even when transact
                    // or readException throws; any result has already been built from _reply by
                    // then.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            /**
             * Lets each method pass its argument writing as a lambda. write declares no checked
             * exceptions, so only Parcel writes belong in it.
             */
            private interface ArgsWriter {
                void write(Parcel data);
            }

            @Override
            public OpenPrinterResponseContent openPrinter(DeviceInfo device, OpenPrinterRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_openPrinter, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, OpenPrinterResponseContent.CREATOR);
            }

            @Override
            public ClosePrinterResponseContent closePrinter(DeviceInfo device, ClosePrinterRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_closePrinter, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, ClosePrinterResponseContent.CREATOR);
            }

            @Override
            public CutPaperResponseContent cutPaper(DeviceInfo device, CutPaperRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_cutPaper, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, CutPaperResponseContent.CREATOR);
            }

            @Override
            public PrintImageFileResponseContent printImageFile(DeviceInfo device, PrintImageFileRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_printImageFile, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, PrintImageFileResponseContent.CREATOR);
            }

            @Override
            public QueryPrintStatusResponseContent queryPrintStatus(DeviceInfo device, QueryPrintStatusRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_queryPrintStatus, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, QueryPrintStatusResponseContent.CREATOR);
            }

            @Override
            public SetPrinterParamResponseContent setPrinterParam(DeviceInfo device, SetPrinterParamRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_setPrinterParam, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, SetPrinterParamResponseContent.CREATOR);
            }

            @Override
            public CommandChannelResponseContent commandChannel(DeviceInfo device, CommandChannelRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_commandChannel, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, CommandChannelResponseContent.CREATOR);
            }

            @Override
            public CancelTaskResponseContent cancelTask(DeviceInfo device, CancelTaskRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_cancelTask, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, CancelTaskResponseContent.CREATOR);
            }

            @Override
            public void registerListener(DeviceInfo device, String owner, IResultListener listener) throws RemoteException {
                call(TRANSACTION_registerListener, d -> {
                    writeTyped(d, device, 0);
                    d.writeString(owner);
                    // Only the listener's binder crosses; callbacks the service makes on it come
                    // back into this process. A null listener is sent as a null binder.
                    d.writeStrongBinder(listener != null ? listener.asBinder() : null);
                }, null);
            }

            @Override
            public void unregisterListener(DeviceInfo device, String owner, IResultListener listener) throws RemoteException {
                call(TRANSACTION_unregisterListener, d -> {
                    writeTyped(d, device, 0);
                    d.writeString(owner);
                    d.writeStrongBinder(listener != null ? listener.asBinder() : null);
                }, null);
            }

            @Override
            public void searchPrinter() throws RemoteException {
                // Calls without arguments still send the interface token, because onTransact
                // checks it before dispatching.
                call(TRANSACTION_searchPrinter, d -> { }, null);
            }

            @Override
            public void bindPrinter(String printerID) throws RemoteException {
                // The printer ID is sent as a bare string with no presence marker; readString on
                // the service side gives back null for a null ID.
                call(TRANSACTION_bindPrinter, d -> d.writeString(printerID), null);
            }

            @Override
            public void bindPrinterOfCenter(DeviceInfo device, BindPrinterRequestContent requestContent) throws RemoteException {
                // A void call: the service writes only the exception header, so the creator is
                // null and no result is read.
                call(TRANSACTION_bindPrinterOfCenter, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, null);
            }

            @Override
            public void unbindPrinter(String printerID) throws RemoteException {
                call(TRANSACTION_unbindPrinter, d -> d.writeString(printerID), null);
            }

            @Override
            public void unbindPrinterOfCenter(DeviceInfo device, UnbindPrinterRequestContent requestContent) throws RemoteException {
                call(TRANSACTION_unbindPrinterOfCenter, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, null);
            }

            @Override
            public List<Printer> queryBindPrinter() throws RemoteException {
                // Not routed through call, because the reply is a list, which readTyped with a
                // single Creator cannot read.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(TRANSACTION_queryBindPrinter, _data, _reply, 0);
                    _reply.readException();
                    // Returns null when the service wrote a null list (count -1), and an empty
                    // list when the count is 0.
                    return _reply.createTypedArrayList(Printer.CREATOR);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public GetTaskListResponseContent getTaskList(DeviceInfo device, GetTaskListRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_getTaskList, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, GetTaskListResponseContent.CREATOR);
            }

            @Override
            public CheckTaskListResponseContent checkTaskList(DeviceInfo device, CheckTaskListRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_checkTaskList, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, CheckTaskListResponseContent.CREATOR);
            }

            @Override
            public ClearTaskListResponseContent clearTaskList(DeviceInfo device, ClearTaskListRequestContent requestContent) throws RemoteException {
                return call(TRANSACTION_clearTaskList, d -> {
                    writeTyped(d, device, 0);
                    writeTyped(d, requestContent, 0);
                }, ClearTaskListResponseContent.CREATOR);
            }

            @Override
            public LinkException getLinkException() throws RemoteException {
                // Fetched in its own transaction, so it reports whatever cause the service holds
                // when this call arrives; it is null when the service writes a 0 marker.
                return call(TRANSACTION_getLinkException, d -> { }, LinkException.CREATOR);
            }
        }
    }
}
