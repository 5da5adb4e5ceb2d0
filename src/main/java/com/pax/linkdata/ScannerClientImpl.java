/*
 * Wraps the remote scanner service, reached through a binder from BinderPoolClient, behind one
 * lazily created instance per process. Each scanner operation first runs checkClient, which
 * re-queries the binder after a disconnect or when the proxy is null, then requires a live binder
 * and a passing package check before using the proxy. The parameter and scan calls treat a null
 * response as failure and throw the LinkException the service reports. Other failures are wrapped
 * with ERR_AIDL_REMOTE. Listener registrations are cached and registered again when
 * BinderPoolClient reports a reconnect.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;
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
import com.pax.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ScannerClientImpl {
    private static final String TAG = ScannerClientImpl.class.getSimpleName();
    private Context mContext = null;
    /**
     * Proxy to the remote scanner service. It is replaced by getBinder, and it is null whenever
     * the pool returned no binder, because the generated asInterface returns null for a null
     * binder.
     */
    private IScanner mScanner = null;
    /**
     * Set true by the constructor and by onServiceConnected, and false by onServiceDisconnected.
     * While it is false, checkClient re-queries the binder on every call, because only the
     * reconnect callback sets it back.
     */
    private boolean isBindServiceSuccess;

    private static ScannerClientImpl mScannerClientImpl = null;

    private ScannerClientImpl(Context context) {
        // The application context is kept, so this process-wide instance does not hold an
        // Activity.
        mContext = context.getApplicationContext();
        // The binder is queried at once, and the flag below is set true whatever this query
        // returned. A null proxy is caught later by checkClient.
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_SCANNER);
        mScanner = IScanner.Stub.asInterface(binder);
        isBindServiceSuccess = true;
        // This callback lets the instance refresh its proxy and replay cached listeners after the
        // service connects again.
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    /**
     * Process-wide singleton. Only the first caller's application context is kept, so later
     * Context arguments are ignored.
     */
    public synchronized static ScannerClientImpl getInstance(Context context) {
        if(null == mScannerClientImpl) {
            mScannerClientImpl = new ScannerClientImpl(context);
        }
        return mScannerClientImpl;
    }

    /**
     * Gate run before any use of mScanner. It first re-queries the binder if disconnected or null.
     * It then fails with ERR_AIDL_EXCEPTION if the proxy is still null or its binder is dead. Only
     * after that does it ask AuthClientImpl to check the package, so a caller without a live
     * service gets the AIDL error first.
     */
    private void checkClient() throws LinkException {
        if(!isBindServiceSuccess || mScanner == null){
            getBinder();
        }
        // The re-query can still yield null, so the proxy is tested again here. isBinderAlive also
        // rejects a proxy whose remote process has died.
        if (mScanner == null || !mScanner.asBinder().isBinderAlive()) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        }
        if(!AuthClientImpl.getInstance(mContext).checkPackageName()){
            throw new LinkException(19,"Invalid package name.");
        }
    }

    /**
     * Swaps in whatever proxy the pool returns now. It leaves isBindServiceSuccess unchanged.
     */
    private void getBinder(){
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_SCANNER);
        mScanner = IScanner.Stub.asInterface(binder);
    }

    private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
            // The proxy is refreshed and the listeners registered so far are registered again on
            // the new binder.
            LogUtil.d("onServiceConnected...");
            isBindServiceSuccess = true;
            getBinder();
            // The loop walks a snapshot of the copy-on-write list, so the removeIf and add that
            // registerListener does for each entry do not disturb it. Each entry is moved to the
            // end in turn, which restores the order: [A,B,C] becomes [B,C,A], then [C,A,B], then
            // [A,B,C].
            for (ListenerInfo info : mListenerList) {
                try {
                    // By now the flag is true and the proxy is fresh, so the checkClient inside
                    // registerListener does not query the binder again.
                    registerListener(info.deviceInfo, info.listenerOwner, info.resultListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d("onServiceDisconnected...");
            // Only the flag is cleared. The proxy and the listener cache are kept, so the next
            // call re-queries the binder and the cache can be replayed on reconnect.
            isBindServiceSuccess = false;
        }
    };

    /**
     * A null response means the service failed. Its LinkException is fetched with a second remote
     * call and thrown unchanged. Any other exception is logged and wrapped with ERR_AIDL_REMOTE
     * and the original message.
     */
    public GetScannerParamResponseContent getScannerParam(DeviceInfo deviceInfo, GetScannerParamRequestContent getScannerParamRequestContent) throws LinkException {
        checkClient();
        try {
            GetScannerParamResponseContent result = mScanner.getScannerParam(deviceInfo, getScannerParamRequestContent);
            if (result == null) {
                throw mScanner.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.getMessage());
        }
    }

    /**
     * Same null-means-failure handling as getScannerParam.
     */
    public SetScannerParamResponseContent setScannerParam(DeviceInfo deviceInfo, SetScannerParamRequestContent setScannerParamRequestContent) throws LinkException {
        checkClient();
        try {
            SetScannerParamResponseContent result = mScanner.setScannerParam(deviceInfo, setScannerParamRequestContent);
            if (result == null) {
                throw mScanner.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.getMessage());
        }
    }

    /**
     * Same null-means-failure handling as getScannerParam.
     */
    public StartScanResponseContent startScan(DeviceInfo deviceInfo, StartScanRequestContent startScanRequestContent) throws LinkException {
        checkClient();
        try {
            StartScanResponseContent result = mScanner.startScan(deviceInfo, startScanRequestContent);
            if (result == null) {
                throw mScanner.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.getMessage());
        }
    }


    /**
     * Same null-means-failure handling as getScannerParam.
     */
    public StopScanResponseContent stopScan(DeviceInfo deviceInfo, StopScanRequestContent stopScanRequestContent) throws LinkException {
        checkClient();
        try {
            StopScanResponseContent result = mScanner.stopScan(deviceInfo, stopScanRequestContent);
            if (result == null) {
                throw mScanner.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.getMessage());
        }
    }

    /**
     * One cached registration. Two entries are equal only when their device IDs, owners and
     * listeners are all equal.
     */
    private class ListenerInfo {
        DeviceInfo deviceInfo;
        String listenerOwner;
        IResultListener resultListener;

        ListenerInfo(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) {
            this.deviceInfo = deviceInfo;
            this.listenerOwner = listenerOwner;
            this.resultListener = resultListener;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ListenerInfo that = (ListenerInfo) o;
            return this.deviceInfo.getDeviceID().equals(that.deviceInfo.getDeviceID()) &&
                    this.listenerOwner.equals(that.listenerOwner) &&
                    this.resultListener.equals(that.resultListener);

        }

        @Override
        public int hashCode() {
            // Null-safe combination with multiplier 31. For example, with hashes 1, 2 and 3 for
            // the ID, owner and listener, the result is (31*1+2)*31+3 = 1026.
            int result = deviceInfo.getDeviceID() != null ? deviceInfo.getDeviceID().hashCode() : 0;
            result = 31 * result + (listenerOwner != null ? listenerOwner.hashCode() : 0);
            result = 31 * result + (resultListener != null ? resultListener.hashCode() : 0);
            return result;
        }
    }

    /** The registrations to replay on reconnect, one per owner, as the service keeps them. */
    private final List<ListenerInfo> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * Registers with the service, then reads getLinkException and throws it when its code is
     * nonzero. Only after success does the cache drop entries with the same owner and append the
     * new one. Registering owner "a" for device X and then owner "a" for device Y therefore leaves
     * only the Y entry.
     */
    public void registerListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws LinkException {
        checkClient();
        try {
            mScanner.registerListener(deviceInfo, listenerOwner, listener);
            if (mScanner.getLinkException().getErrCode() != 0) {
                throw mScanner.getLinkException();
            }
            mListenerList.removeIf(info -> info.listenerOwner.equals(listenerOwner));
            mListenerList.add(new ListenerInfo(deviceInfo, listenerOwner, listener));
        } catch (LinkException ex) {
            throw ex;
        } catch (Exception e) {
            // Other exceptions are wrapped here without being logged.
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * The cache entry is removed right after the remote call and before the error check, so a
     * reported error still drops it from the replay list. Removal matches on the owner only, not
     * on the device or the listener.
     */
    public void unregisterListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener listener) throws LinkException {
        checkClient();
        try {
            mScanner.unregisterListener(deviceInfo, listenerOwner, listener);
            mListenerList.removeIf(info -> info.listenerOwner.equals(listenerOwner));
            if (mScanner.getLinkException().getErrCode() != 0) {
                throw mScanner.getLinkException();
            }
        } catch (LinkException ex) {
            throw ex;
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
    /**
     * Logs every argument before the client check and forwards them in one call. Only exceptions
     * thrown by the call are reported, and getLinkException is not consulted.
     */
    public void sendMessage(String deviceID, String scannerID, int mode, int scannerRetcode, String sacnnerData) throws LinkException {
        LogUtil.d("start sendMessage listenerOwn:" + deviceID + " " + scannerID + " mode:" + mode + " scannerRetcode:" + scannerRetcode + " sacnnerData:" + sacnnerData);
        checkClient();
        try {
            mScanner.sendMessage(deviceID, scannerID, mode, scannerRetcode, sacnnerData);
        } catch (Exception ex) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.getMessage());
        }
    }


    /**
     * A non-null result from getLinkException is thrown to the caller. Only RemoteException is
     * wrapped with ERR_AIDL_REMOTE, so other runtime exceptions propagate unchanged.
     */
    public void bindScanner(String scannerID) throws LinkException {
        checkClient();
        try {
            mScanner.bindScanner(scannerID);
            if (mScanner.getLinkException() != null) {
                throw mScanner.getLinkException();
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Same error handling as bindScanner(String).
     */
    public void unbindScanner(String scannerID) throws LinkException {
        checkClient();
        try {
            mScanner.unbindScanner(scannerID);
            if (mScanner.getLinkException() != null) {
                throw mScanner.getLinkException();
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Overload that sends a device and a request through bindScannerOfCenter. Errors are handled
     * as in bindScanner(String).
     */
    public void bindScanner(DeviceInfo deviceInfo, BindScannerRequestContent request) throws LinkException {
        checkClient();
        try {
            mScanner.bindScannerOfCenter(deviceInfo, request);
            if (mScanner.getLinkException() != null) {
                throw mScanner.getLinkException();
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Uses unbindScannerOfCenter, with the same error handling as bindScanner(String).
     */
    public void unbindScanner(DeviceInfo deviceInfo, UnbindScannerRequestContent request) throws LinkException {
        checkClient();
        try {
            mScanner.unbindScannerOfCenter(deviceInfo, request);
            if (mScanner.getLinkException() != null) {
                throw mScanner.getLinkException();
            }
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Returns the service's list as it is, with no null check and no getLinkException lookup.
     */
    public List<Scanner> queryBindScanner() throws LinkException {
        checkClient();
        try {
            return mScanner.queryBindScanner();
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }


    /**
     * Forwards to setLedParam and returns its result directly, null included, without consulting
     * getLinkException.
     */
    public SetScannerParamResponseContent setLedParams(DeviceInfo deviceInfo, SetScannerParamRequestContent request) throws LinkException {
        checkClient();
        try {
            return mScanner.setLedParam(deviceInfo, request);
        } catch (RemoteException e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }
}
