/*
 * Lets one process serve file requests to another over Binder: query, read, write and remove, each
 * taking a request object and returning a response object, plus two calls that move an AidlBinData
 * by file name and flag and return an int. A Proxy writes each call into a Parcel and sends it
 * with a fixed transaction code, and the Stub's onTransact reads that Parcel back in the same
 * order, calls the local implementation and writes the reply. Each object travels after an int
 * marker, 1 for present and 0 for null. Calls the remote side does not handle go to a default
 * implementation, which can be set only once per process.
 */
package com.pax.linkdata;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.pax.linkdata.cmd.file.AidlBinData;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.ReadFileResponseContent;
import com.pax.linkdata.cmd.file.RemoveFileRequestContent;
import com.pax.linkdata.cmd.file.RemoveFileResponseContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileResponseContent;

/**
 * Whoever implements this receives the calls; through a Proxy any method can throw RemoteException
 * when the transport fails or when the remote side reports an error.
 */
public interface IFileListener extends IInterface
{
    /**
     * A null request is allowed on the wire: it is sent as marker 0 and arrives at the
     * implementation as null, so implementations must handle it.
     */
    QueryFileResponseContent queryFile(QueryFileRequestContent requestContent) throws RemoteException;

    ReadFileResponseContent readFile(ReadFileRequestContent requestContent) throws RemoteException;

    WriteFileResponseContent writeFile(WriteFileRequestContent requestContent) throws RemoteException;

    RemoveFileResponseContent removeFile(RemoveFileRequestContent requestContent) throws RemoteException;

    /**
     * The AidlBinData only travels to the service here; the service's reply carries just the int,
     * so changes the service makes to aidlData never reach the caller.
     */
    int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException;

    /**
     * This is the one call whose object argument comes back: after the int result, the reply
     * carries aidlData again, and the Proxy copies it into the caller's own instance.
     */
    int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException;

    /**
     * Service-side base class: a subclass supplies the six file methods, and Binder delivers each
     * incoming call to onTransact, which decodes it and calls them.
     */
    abstract class Stub extends Binder implements IFileListener
    {
        /**
         * The Proxy writes this token at the start of every call, the Stub checks it, and
         * attachInterface registers it, so both processes must use the same string or every call
         * is rejected.
         */
        private static final String DESCRIPTOR = "com.pax.linkdata.IFileListener";
        /**
         * Codes are counted from IBinder.FIRST_CALL_TRANSACTION, which is 1, so queryFile is 1 and
         * readBinFile is 6. onTransact dispatches on the number alone, so client and service must
         * agree on the order.
         */
        static final int TRANSACTION_queryFile = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_readFile = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_writeFile = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_removeFile = (IBinder.FIRST_CALL_TRANSACTION + 3);
        static final int TRANSACTION_writeBinFile = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_readBinFile = (IBinder.FIRST_CALL_TRANSACTION + 5);

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface on the same binder
         * return this object directly when the caller is in the same process.
         */
        public Stub()
        {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns null for a null binder. If the binder belongs to this process, it returns the
         * implementation itself, so calls run directly without parceling. Otherwise it wraps the
         * binder in a Proxy that marshals every call.
         */
        public static IFileListener asInterface(IBinder obj)
        {
            if (obj == null)
            {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin != null && iin instanceof IFileListener)
            {
                return (IFileListener) iin;
            }
            // A new Proxy is made on every call, so two results from the same binder are separate
            // objects that share the same remote binder.
            return new Proxy(obj);
        }

        /**
         * The Stub is its own binder, so passing it to another process sends this object.
         */
        @Override
        public IBinder asBinder()
        {
            return this;
        }

        /**
         * Every call case checks the token, reads the arguments in the order the Proxy wrote them,
         * calls the implementation, writes a no-exception header and then any result, and returns
         * true to mark the code as handled.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException
        {
            String descriptor = DESCRIPTOR;
            switch (code)
            {
                case TRANSACTION_queryFile:
                {
                    // enforceInterface throws a SecurityException when the token at the front of
                    // data is not DESCRIPTOR, so a mismatched caller fails before any argument is
                    // read.
                    data.enforceInterface(descriptor);
                    QueryFileRequestContent _arg0;
                    // Example: a caller passing null writes only the token and a 0, so this branch
                    // is skipped and queryFile receives null. Any nonzero marker means the
                    // request's fields follow.
                    if (0 != data.readInt())
                    {
                        _arg0 = (QueryFileRequestContent) QueryFileRequestContent.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    QueryFileResponseContent _result = queryFile(_arg0);
                    // The header must come before the result because the Proxy calls readException
                    // and only then reads the marker.
                    reply.writeNoException();
                    if (_result != null)
                    {
                        reply.writeInt(1);
                        // The return-value flag tells the object it is being written as a result
                        // rather than as an argument.
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Same layout as queryFile: token, marker and request, then header, marker and
                // response; only the types and the method called differ.
                case TRANSACTION_readFile:
                {
                    data.enforceInterface(descriptor);
                    ReadFileRequestContent _arg0;
                    if (0 != data.readInt())
                    {
                        _arg0 = (ReadFileRequestContent) ReadFileRequestContent.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    ReadFileResponseContent _result = readFile(_arg0);
                    reply.writeNoException();
                    if (_result != null)
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The write request is unpacked with its own CREATOR, so a change to that type's
                // parcel format has to be made on both sides.
                case TRANSACTION_writeFile:
                {
                    data.enforceInterface(descriptor);
                    WriteFileRequestContent _arg0;
                    if (0 != data.readInt())
                    {
                        _arg0 = (WriteFileRequestContent) WriteFileRequestContent.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    WriteFileResponseContent _result = writeFile(_arg0);
                    reply.writeNoException();
                    if (_result != null)
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // The remove case has the same marker rules, so removeFile can receive null and
                // may return null, which goes back as marker 0.
                case TRANSACTION_removeFile:
                {
                    data.enforceInterface(descriptor);
                    RemoveFileRequestContent _arg0;
                    if (0 != data.readInt())
                    {
                        _arg0 = (RemoveFileRequestContent) RemoveFileRequestContent.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg0 = null;
                    }
                    RemoveFileResponseContent _result = removeFile(_arg0);
                    reply.writeNoException();
                    if (_result != null)
                    {
                        reply.writeInt(1);
                        _result.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Reads the name string, the marker and the AidlBinData, then the flag int, in
                // exactly that order. The reply holds only the int result, so _arg1 is not sent
                // back.
                case TRANSACTION_writeBinFile:
                {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    AidlBinData _arg1;
                    if (0 != data.readInt())
                    {
                        _arg1 = (AidlBinData) AidlBinData.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg1 = null;
                    }
                    int _arg2 = data.readInt();
                    int _result = writeBinFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                }
                // Reads the same layout as writeBinFile, but after the int result it writes the
                // marker and the possibly changed _arg1 again, so the Proxy can copy it back into
                // the caller's object.
                case TRANSACTION_readBinFile:
                {
                    data.enforceInterface(descriptor);
                    String _arg0 = data.readString();
                    AidlBinData _arg1;
                    if (0 != data.readInt())
                    {
                        _arg1 = (AidlBinData) AidlBinData.CREATOR.createFromParcel(data);
                    }
                    else
                    {
                        _arg1 = null;
                    }
                    int _arg2 = data.readInt();
                    int _result = readBinFile(_arg0, _arg1, _arg2);
                    reply.writeNoException();
                    reply.writeInt(_result);
                    // If the caller sent null, only marker 0 follows the result and nothing is
                    // copied back.
                    if (_arg1 != null)
                    {
                        reply.writeInt(1);
                        _arg1.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    }
                    else
                    {
                        reply.writeInt(0);
                    }
                    return true;
                }
                // Answers a request for the interface name with the descriptor, without checking
                // any token.
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(descriptor);
                    return true;
                }
            }
            // Any other code goes to Binder's own handling; if it does not handle the code, the
            // client's transact reports false.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFileListener
        {
            private IBinder mRemote;

            Proxy(IBinder remote)
            {
                mRemote = remote;
            }

            /**
             * Returns the remote binder, not this wrapper, so passing this listener in a later
             * call sends the original service's binder.
             */
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }

            /**
             * Answered locally, without a round trip to the remote process.
             */
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }

            /**
             * Example: with a null request, _data holds the token and 0. If the service returns
             * null, the reply holds the no-exception header and 0, so _result is null.
             */
            @Override
            public QueryFileResponseContent queryFile(QueryFileRequestContent requestContent) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                QueryFileResponseContent _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestContent != null)
                    {
                        _data.writeInt(1);
                        // Flag 0 is used because the object is an argument, not a return value.
                        requestContent.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    // transact returns false when the remote side does not handle the code. Only
                    // then, and only if a default has been set, the call goes to that default with
                    // the original argument, and the reply is not read.
                    boolean _status = mRemote.transact(TRANSACTION_queryFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        // Returning from inside try still runs finally, so both Parcels are
                        // recycled on this path too.
                        return IFileListener.Stub.getDefaultImpl().queryFile(requestContent);
                    }
                    // readException rethrows an exception the remote side wrote into the reply;
                    // otherwise it consumes the header so that the marker is read next.
                    _reply.readException();
                    if (0 != _reply.readInt())
                    {
                        _result = (QueryFileResponseContent) QueryFileResponseContent.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    // The result has already been built from _reply, so recycling here leaves the
                    // returned object independent of the Parcel.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Follows the same steps as queryFile with the read types; a marker of 0 in the reply
             * returns null to the caller.
             */
            @Override
            public ReadFileResponseContent readFile(ReadFileRequestContent requestContent) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                ReadFileResponseContent _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestContent != null)
                    {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_readFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        return IFileListener.Stub.getDefaultImpl().readFile(requestContent);
                    }
                    _reply.readException();
                    if (0 != _reply.readInt())
                    {
                        _result = (ReadFileResponseContent) ReadFileResponseContent.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The write request is sent as marker and object, and a null response comes back as
             * null, the same as when the service itself returned null.
             */
            @Override
            public WriteFileResponseContent writeFile(WriteFileRequestContent requestContent) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                WriteFileResponseContent _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestContent != null)
                    {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_writeFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        return IFileListener.Stub.getDefaultImpl().writeFile(requestContent);
                    }
                    _reply.readException();
                    if (0 != _reply.readInt())
                    {
                        _result = (WriteFileResponseContent) WriteFileResponseContent.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * Same sequence for removal; the default implementation takes over only when transact
             * returns false.
             */
            @Override
            public RemoveFileResponseContent removeFile(RemoveFileRequestContent requestContent) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                RemoveFileResponseContent _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (requestContent != null)
                    {
                        _data.writeInt(1);
                        requestContent.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    boolean _status = mRemote.transact(TRANSACTION_removeFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        return IFileListener.Stub.getDefaultImpl().removeFile(requestContent);
                    }
                    _reply.readException();
                    if (0 != _reply.readInt())
                    {
                        _result = (RemoveFileResponseContent) RemoveFileResponseContent.CREATOR.createFromParcel(_reply);
                    }
                    else
                    {
                        _result = null;
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The write order of name, marker and data, then flag, must match the
             * TRANSACTION_writeBinFile case. A null fileName is sent as a null string.
             */
            @Override
            public int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    if (aidlData != null)
                    {
                        _data.writeInt(1);
                        aidlData.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(TRANSACTION_writeBinFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        return IFileListener.Stub.getDefaultImpl().writeBinFile(fileName, aidlData, flag);
                    }
                    _reply.readException();
                    // The reply holds only the int, so aidlData is left as the caller passed it.
                    _result = _reply.readInt();
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * The caller's aidlData is updated in place from the reply, so the caller should keep
             * its reference and read it after the call.
             */
            @Override
            public int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                int _result;
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(fileName);
                    if (aidlData != null)
                    {
                        _data.writeInt(1);
                        aidlData.writeToParcel(_data, 0);
                    }
                    else
                    {
                        _data.writeInt(0);
                    }
                    _data.writeInt(flag);
                    boolean _status = mRemote.transact(TRANSACTION_readBinFile, _data, _reply, 0);
                    if (!_status && IFileListener.Stub.getDefaultImpl() != null)
                    {
                        return IFileListener.Stub.getDefaultImpl().readBinFile(fileName, aidlData, flag);
                    }
                    _reply.readException();
                    // The int result is read before the marker because the Stub writes the result
                    // first.
                    _result = _reply.readInt();
                    if (0 != _reply.readInt())
                    {
                        // readFromParcel fills in the caller's own instance instead of creating a
                        // new one, so the caller sees the data the service put into its copy.
                        aidlData.readFromParcel(_reply);
                    }
                }
                finally
                {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            /**
             * There is one slot per process, shared by every Proxy of this interface, and only
             * setDefaultImpl writes it.
             */
            public static IFileListener sDefaultImpl;
        }

        /**
         * Succeeds only once: if a default is already stored, it throws IllegalStateException. A
         * null impl stores nothing and returns false, so a later call can still set one.
         */
        public static boolean setDefaultImpl(IFileListener impl)
        {
            if (Proxy.sDefaultImpl != null)
            {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null)
            {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        public static IFileListener getDefaultImpl()
        {
            return Proxy.sDefaultImpl;
        }
    }

    /**
     * Empty implementation: object results are null, both int results are 0 and asBinder is null,
     * so it has no binder to hand to another process.
     */
    class Default implements IFileListener
    {

        @Override
        public QueryFileResponseContent queryFile(QueryFileRequestContent requestContent) throws RemoteException
        {
            return null;
        }

        @Override
        public ReadFileResponseContent readFile(ReadFileRequestContent requestContent) throws RemoteException
        {
            return null;
        }

        @Override
        public WriteFileResponseContent writeFile(WriteFileRequestContent requestContent) throws RemoteException
        {
            return null;
        }

        @Override
        public RemoveFileResponseContent removeFile(RemoveFileRequestContent requestContent) throws RemoteException
        {
            return null;
        }

        @Override
        public int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException
        {
            return 0;
        }

        @Override
        public int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException
        {
            return 0;
        }

        @Override
        public IBinder asBinder()
        {
            return null;
        }
    }
}
