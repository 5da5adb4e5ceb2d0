/*
 * Client-side wrapper around the printer binder obtained from BinderPoolClient, reached through
 * one process-wide instance. Each public call first runs checkClient, which fetches the binder
 * again after a disconnect, verifies that it is alive and checks the caller's package. It then
 * makes the remote call and turns failures into LinkException. Request-and-response calls treat a
 * null response as failure and throw what getLinkException reports, while the bind and unbind
 * calls read getLinkException after a void call. Registered listeners are remembered in
 * mListenerList so the connection callback can register them again with a new binder after the
 * service reconnects.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;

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
import com.pax.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PrinterClientImpl {
    private static final String TAG = PrinterClientImpl.class.getSimpleName();

    /**
     * Proxy for the printer service. getBinder replaces it after a disconnect or when it is null,
     * and each method reads the field anew on every call.
     */
    private IPrinter mPrinter = null;
    /**
     * Set false by onServiceDisconnected so the next checkClient queries a fresh binder. The
     * constructor sets it true without inspecting the query result, which leaves the null and
     * alive checks in checkClient to catch a missing binder.
     */
    private boolean isBindServiceSuccess;
    private Context mContext;

    /**
     * The binder is queried before the status listener is registered, so a later connection event
     * replaces the proxy fetched here. Only the application context is kept, so the long-lived
     * singleton holds no reference to the caller's Activity or Service.
     */
    public PrinterClientImpl(Context context) {
        mContext = context.getApplicationContext();
        IBinder iBinder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_PRINTER);
        mPrinter = IPrinter.Stub.asInterface(iBinder);
        isBindServiceSuccess = true;
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    private static PrinterClientImpl mPrinterClientImpl;
    /**
     * The first caller's application context is kept for the life of the process, and later
     * Context arguments are ignored.
     */
    public static synchronized PrinterClientImpl getInstance(Context context) {
        if(null == mPrinterClientImpl) {
            mPrinterClientImpl =  new PrinterClientImpl(context);
        }

        return mPrinterClientImpl;
    }

    /**
     * Precondition for every remote call. A disconnect or a null proxy triggers one new query. If
     * the proxy is still null or its binder is dead, ERR_AIDL_EXCEPTION is thrown. The package
     * check runs only after that, so an unreachable service fails before AuthClientImpl is
     * consulted.
     */
    private void checkClient() throws LinkException{
        if(!isBindServiceSuccess || mPrinter == null){
            getBinder();
        }
        // The liveness test catches a proxy whose remote process died before onServiceDisconnected
        // could clear the flag.
        if (mPrinter == null || !mPrinter.asBinder().isBinderAlive())
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        // Runs on every call, after the binder checks, and fails with code 19 when AuthClientImpl
        // rejects the package.
        if(!AuthClientImpl.getInstance(mContext).checkPackageName())
            throw new LinkException(19, "Invalid package name.");
    }

    /**
     * A null binder from the pool gives a null proxy from asInterface, which checkClient then
     * rejects.
     */
    private void getBinder(){
        IBinder iBinder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_PRINTER);
        mPrinter = IPrinter.Stub.asInterface(iBinder);
    }
    /**
     * On reconnect, every listener in mListenerList is registered again with the new binder. A
     * registration that throws is logged, and the remaining listeners are still registered.
     */
    private BinderPoolClient.BindServiceStatus mBindServiceStatus= new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
            LogUtil.d("onServiceConnected...");
            // The flag is set before the proxy is refreshed and the listeners replayed. The replay
            // calls registerListener, whose checkClient would otherwise query the binder a second
            // time.
            isBindServiceSuccess = true;
            getBinder();
            // registerListener adds to mListenerList only when an equal entry is absent. So this
            // replay cannot grow the list it is iterating.
            for(ListenerInfo listenerInfo : mListenerList){
                try {
                    registerListener(listenerInfo.deviceInfo, listenerInfo.listenerOwner, listenerInfo.resultListener);
                } catch (LinkException e) {
                    // A failed replay is only logged. The entry stays in mListenerList, so it is
                    // tried again on the next reconnect.
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d("onServiceDisconnected...");
            // Only the flag is cleared here. mPrinter keeps the dead proxy until the next
            // checkClient fetches a new one.
            isBindServiceSuccess = false;
        }
    };

    /**
     * Pattern shared by this and the next seven request methods. A null response means the service
     * failed, and the exception it reports through getLinkException is thrown. Any other
     * exception, RemoteException included, is logged and rewrapped as ERR_AIDL_REMOTE carrying
     * only its message. If getLinkException returns null, the throw raises a NullPointerException,
     * which the generic catch also turns into ERR_AIDL_REMOTE.
     */
    public OpenPrinterResponseContent openPrinter(DeviceInfo device, OpenPrinterRequestContent openPrinterRequestContent) throws LinkException{
        checkClient();
        OpenPrinterResponseContent printOpenResponseContent = null;
        try {
            printOpenResponseContent = mPrinter.openPrinter(device, openPrinterRequestContent);
            if (printOpenResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return printOpenResponseContent;
            }
        } catch (LinkException e) {
            // Caught ahead of the generic catch so that service-reported errors keep their own
            // code instead of being rewrapped.
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public ClosePrinterResponseContent closePrinter(DeviceInfo device, ClosePrinterRequestContent closePrinterRequestContent) throws LinkException{
        checkClient();
        ClosePrinterResponseContent closePrinterResponseContent = null;
        try {
            closePrinterResponseContent = mPrinter.closePrinter(device, closePrinterRequestContent);
            if (closePrinterResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return closePrinterResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public CutPaperResponseContent cutPaper(DeviceInfo deviceInfo, CutPaperRequestContent cutPaperRequestContent) throws LinkException {
        checkClient();
        CutPaperResponseContent cutPaperResponseContent = null;
        try {
            cutPaperResponseContent = mPrinter.cutPaper(deviceInfo, cutPaperRequestContent);
            if (cutPaperResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return cutPaperResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public PrintImageFileResponseContent printImageFile(DeviceInfo deviceInfo, PrintImageFileRequestContent printImageFileRequestContent) throws LinkException {
        checkClient();
        PrintImageFileResponseContent printImageFileResponseContent = null;
        try {
            printImageFileResponseContent = mPrinter.printImageFile(deviceInfo, printImageFileRequestContent);
            if (printImageFileResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return printImageFileResponseContent;
            }
        } catch (LinkException e) {
            // Unlike the other request methods, this one logs a service-reported error before
            // rethrowing it.
            LogUtil.e(LogUtil.getStackTrace(e));
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public QueryPrintStatusResponseContent queryPrintStatus(DeviceInfo deviceInfo, QueryPrintStatusRequestContent queryPrintStatusRequestContent) throws LinkException{
        checkClient();
        QueryPrintStatusResponseContent queryPrintStatusResponseContent = null;
        try {
            queryPrintStatusResponseContent = mPrinter.queryPrintStatus(deviceInfo, queryPrintStatusRequestContent);
            if (queryPrintStatusResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return queryPrintStatusResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public SetPrinterParamResponseContent setPrinterParam(DeviceInfo deviceInfo, SetPrinterParamRequestContent setPrinterParamRequestContent) throws LinkException{
        checkClient();
        SetPrinterParamResponseContent setPrinterParamResponseContent = null;
        try {
            setPrinterParamResponseContent = mPrinter.setPrinterParam(deviceInfo, setPrinterParamRequestContent);
            if (setPrinterParamResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return setPrinterParamResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public CommandChannelResponseContent commandChannel(DeviceInfo deviceInfo, CommandChannelRequestContent commandChannelRequestContent) throws LinkException{
        checkClient();
        CommandChannelResponseContent commandChannelResponseContent = null;
        try {
            commandChannelResponseContent = mPrinter.commandChannel(deviceInfo, commandChannelRequestContent);
            if (commandChannelResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return commandChannelResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public CancelTaskResponseContent cancelTask(DeviceInfo deviceInfo, CancelTaskRequestContent cancelTaskRequestContent) throws LinkException{
        checkClient();
        CancelTaskResponseContent cancelTaskResponseContent = null;
        try {
            cancelTaskResponseContent = mPrinter.cancelTask(deviceInfo, cancelTaskRequestContent);
            if (cancelTaskResponseContent == null) {
                throw mPrinter.getLinkException();
            } else {
                return cancelTaskResponseContent;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }


    /**
     * The convenience overloads below send default or minimally filled requests and discard the
     * response, so only a thrown LinkException signals failure.
     */
    public void openPrint(DeviceInfo deviceInfo) throws LinkException{
        openPrinter(deviceInfo, new OpenPrinterRequestContent());
    }
    public void closePrinter(DeviceInfo deviceInfo) throws LinkException{
        closePrinter(deviceInfo, new ClosePrinterRequestContent());
    }
    /**
     * cutMode is passed through without a range check.
     */
    public void cutPaper(DeviceInfo deviceInfo, int cutMode) throws LinkException{
        CutPaperRequestContent cutPaperContent = new CutPaperRequestContent();
        cutPaperContent.setCutMode(cutMode);
        cutPaper(deviceInfo, cutPaperContent);
    }
    public void printImageFile(DeviceInfo deviceInfo, byte[] bmpData) throws LinkException{
        // Logging the device name dereferences deviceInfo before any checkClient, so a null device
        // fails with NullPointerException rather than LinkException. A null bmpData fails the same
        // way at the length test.
        LogUtil.i(TAG,deviceInfo.getDeviceName());
        PrintImageFileRequestContent printImageFileRequestContent = new PrintImageFileRequestContent();
        // Images up to 7168 bytes are sent inline as Base64, and larger ones are first written to
        // the target device as a file and then referenced by name. For example, 7168 bytes encode
        // to 4 × ceil(7168/3) = 9560 characters inline, while 7169 bytes take the file path.
        final int fileLimitLength = 7168;
        if (bmpData.length > fileLimitLength) {
            LogUtil.i(TAG,"bmpData length:" + bmpData.length);
            // Every oversized image is written under this one fixed name.
            String fileName = "tmpPrintFile";
            FileClient fileClient = new FileClient(mContext);
            // The write goes through FileClient before the inner printImageFile call runs the
            // printer's checkClient.
            fileClient.writeFile(new LinkDevice(deviceInfo), fileName, bmpData);
            printImageFileRequestContent.setFileName(fileName);
        } else {
            LogUtil.i(TAG,"bmpData length:" + bmpData.length);
            String bmpString = Base64.encodeToString(bmpData, Base64.NO_WRAP);
            printImageFileRequestContent.setImageData(bmpString);
        }
        printImageFile(deviceInfo, printImageFileRequestContent);
    }
    /**
     * getStatus needs no null check, because the inner method throws on a null response instead of
     * returning it.
     */
    public int queryPrintStatus(DeviceInfo deviceInfo) throws LinkException{
        return queryPrintStatus(deviceInfo, new QueryPrintStatusRequestContent()).getStatus();
    }


    /**
     * Record of one registration, kept so it can be replayed after a reconnect. Equality compares
     * the device ID rather than the DeviceInfo object, so two DeviceInfo instances for the same
     * device with the same owner and listener count as one registration.
     */
    private class ListenerInfo{
        DeviceInfo deviceInfo;
        String listenerOwner;
        IResultListener resultListener;
        ListenerInfo(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener){
            this.deviceInfo = deviceInfo;
            this.listenerOwner = listenerOwner;
            this.resultListener = resultListener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            ListenerInfo that = (ListenerInfo) o;

            return deviceInfo.getDeviceID().equals(that.deviceInfo.getDeviceID())
                    &&listenerOwner.equals(that.listenerOwner)&&resultListener.equals(that.resultListener);
        }

        /**
         * Matches equals by combining the same three parts. With hashes h1, h2 and h3 the result
         * is 961·h1 + 31·h2 + h3, wrapping on int overflow, and a null part counts as 0.
         */
        @Override
        public int hashCode() {
            int result = deviceInfo.getDeviceID() != null ? deviceInfo.getDeviceID().hashCode() : 0;
            result = 31 * result + (listenerOwner != null ? listenerOwner.hashCode() : 0);
            result = 31 * result + (resultListener != null ? resultListener.hashCode() : 0);
            return result;
        }
    }

    /**
     * Returns the stored entry that matches the arguments, or a fresh one when none does. Either
     * result works for List.remove, which compares with equals, so a registration that is absent
     * leaves the list unchanged.
     */
    private ListenerInfo getListenerInfo(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener){
        for(ListenerInfo listenerInfo :mListenerList){
            if(listenerInfo.deviceInfo.getDeviceID().equals(deviceInfo.getDeviceID())
                    && listenerInfo.listenerOwner.equals(listenerOwner) && listenerInfo.resultListener.equals(resultListener)) {
                return listenerInfo;
            }
        }
        return new ListenerInfo(deviceInfo, listenerOwner, resultListener);
    }

    /**
     * Touched both by caller threads and by the connection callback, so it is a copy-on-write
     * list: the replay iterates a snapshot while callers add or remove.
     */
    private List<ListenerInfo> mListenerList = new CopyOnWriteArrayList<>();
    /**
     * The remote registration runs first, so an entry is recorded only after the service accepts
     * it. Any exception from the remote call, runtime ones included, becomes ERR_AIDL_REMOTE
     * without being logged.
     */
    public void registerListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException{
        checkClient();
        try {
            mPrinter.registerListener(deviceInfo, listenerOwner, resultListener);
            ListenerInfo listenerInfo = new ListenerInfo(deviceInfo, listenerOwner, resultListener);
            if(!mListenerList.contains(listenerInfo))
                mListenerList.add(listenerInfo);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * The local entry is removed only when the remote call returns normally. If that call throws,
     * the entry remains and is registered again on the next reconnect.
     */
    public void unregisterListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException{
        checkClient();
        try {
            mPrinter.unregisterListener(deviceInfo, listenerOwner, resultListener);
            mListenerList.remove(getListenerInfo(deviceInfo, listenerOwner, resultListener));
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    public void searchPrinter() throws LinkException {
        checkClient();
        try {
            mPrinter.searchPrinter();
            // Blocks the calling thread for one second after starting the search, so calling it
            // from the main thread stalls the UI for that time.
            SystemClock.sleep(1000);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Success is judged only by getLinkException returning null after the call, and a non-null
     * value is fetched a second time and thrown. Only RemoteException is wrapped, so runtime
     * exceptions from the proxy reach the caller unchanged.
     */
    public void bindPrinter(String printerID) throws LinkException {
        checkClient();
        try {
            mPrinter.bindPrinter(printerID);
            if (mPrinter.getLinkException() != null) {
                throw mPrinter.getLinkException();
            } else {
                return;
            }
        } catch (RemoteException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    /**
     * Same error check as the printer-ID overload, applied to the bindPrinterOfCenter remote call.
     */
    public void bindPrinter(DeviceInfo deviceInfo, BindPrinterRequestContent bindPrinterRequestContent) throws LinkException {
        checkClient();
        try {
            mPrinter.bindPrinterOfCenter(deviceInfo, bindPrinterRequestContent);
            if (mPrinter.getLinkException() != null) {
                throw mPrinter.getLinkException();
            } else {
                return;
            }
        } catch (RemoteException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }


    /**
     * Like bindPrinter, both unbind overloads learn of errors from getLinkException rather than
     * from a return value.
     */
    public void unbindPrinter(String printerID) throws LinkException {
        checkClient();
        try {
            mPrinter.unbindPrinter(printerID);
            if (mPrinter.getLinkException() != null) {
                throw mPrinter.getLinkException();
            } else {
                return;
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public void unbindPrinter(DeviceInfo deviceInfo, UnbindPrinterRequestContent unbindPrinterRequestContent) throws LinkException {
        checkClient();
        try {
            mPrinter.unbindPrinterOfCenter(deviceInfo, unbindPrinterRequestContent);
            if (mPrinter.getLinkException() != null) {
                throw mPrinter.getLinkException();
            } else {
                return;
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * The list is returned exactly as the remote call produced it, with no null check here.
     */
    public List<Printer> queryBindPrinter() throws LinkException {
        checkClient();
        try {
            return mPrinter.queryBindPrinter();
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    /**
     * This method and the two task-list methods below catch only RemoteException, so unlike the
     * request methods above, a runtime exception from the service call reaches the caller
     * unwrapped.
     */
    public GetTaskListResponseContent getTaskList(DeviceInfo deviceInfo, GetTaskListRequestContent getTaskListRequestContent) throws LinkException {
        checkClient();
        try {
            GetTaskListResponseContent getTaskListResponseContent = mPrinter.getTaskList(deviceInfo, getTaskListRequestContent);
            if(getTaskListResponseContent == null) {
                throw mPrinter.getLinkException();
            }
            return getTaskListResponseContent;
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    public CheckTaskListResponseContent checkTaskList(DeviceInfo deviceInfo, CheckTaskListRequestContent checkTaskListRequestContent) throws LinkException {
        checkClient();
        try {
            CheckTaskListResponseContent checkTaskListResponseContent = mPrinter.checkTaskList(deviceInfo, checkTaskListRequestContent);
            if(checkTaskListResponseContent == null) {
                throw mPrinter.getLinkException();
            }
            return checkTaskListResponseContent;
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    public ClearTaskListResponseContent clearTaskList(DeviceInfo deviceInfo, ClearTaskListRequestContent getTaskListRequestContent) throws LinkException {
        checkClient();
        try {
            ClearTaskListResponseContent clearTaskListResponseContent = mPrinter.clearTaskList(deviceInfo, getTaskListRequestContent);
            if(clearTaskListResponseContent == null) {
                throw mPrinter.getLinkException();
            }
            return clearTaskListResponseContent;
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

}
