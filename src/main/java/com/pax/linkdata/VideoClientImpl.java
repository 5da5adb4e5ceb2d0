/*
 * Wraps the remote video service, reached through a binder from BinderPoolClient, behind one
 * lazily created instance per process. Each video operation runs checkClient first, which
 * re-queries the binder after a disconnect and then requires a live binder and a passing package
 * check. Parameter, record and play calls treat a null response, and setServerParams treats a
 * negative return, as failure and throw the service's LinkException. Other errors are wrapped with
 * ERR_AIDL_REMOTE and the exception's toString. Result listeners, keyed by device ID, owner and
 * listener, and status listeners are cached and registered again on reconnect.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;
import android.view.Surface;

import com.pax.commonlib.utils.AppUtils;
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
import com.pax.util.LogUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoClientImpl {
    private static final String TAG = VideoClientImpl.class.getSimpleName();
    private Context mContext = null;
    /**
     * Proxy to the remote video service. It is null when the pool returned no binder, and it is
     * replaced by getBinder.
     */
    private IVideo mVideo = null;
    /**
     * Cleared by onServiceDisconnected and set by the constructor and onServiceConnected. While it
     * is false, checkClient queries the binder again on every call.
     */
    private boolean isBindServiceSuccess;

    private static VideoClientImpl mVideoClientImpl = null;

    private VideoClientImpl(Context context) {
        // The application context is kept, so this process-wide instance does not hold an
        // Activity.
        mContext = context.getApplicationContext();
        // The binder is queried at once, and the flag is set true whatever the query returned.
        // checkClient catches a null proxy later.
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_VIDEO);
        mVideo = IVideo.Stub.asInterface(binder);
        isBindServiceSuccess = true;
        // This callback lets the instance refresh its proxy and replay both listener caches after
        // a reconnect.
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    public synchronized static VideoClientImpl getInstance(Context context) {
        if (null == mVideoClientImpl) {
            mVideoClientImpl = new VideoClientImpl(context);
        }
        return mVideoClientImpl;
    }

    /**
     * Gate run before each use of mVideo. It re-queries the binder if needed, then fails with
     * ERR_AIDL_EXCEPTION on a null proxy or dead binder. Only after that does it run the package
     * check through AuthClientImpl.
     */
    private void checkClient() throws LinkException {
        if (!isBindServiceSuccess || mVideo == null) {
            getBinder();
        }
        if (mVideo == null || !mVideo.asBinder().isBinderAlive()) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        }
        if (!AuthClientImpl.getInstance(mContext).checkPackageName()) {
            throw new LinkException(19, "Invalid package name.");
        }
    }

    /**
     * Replaces the proxy with whatever the pool returns now. The connection flag is left as it is.
     */
    private void getBinder() {
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_VIDEO);
        mVideo = IVideo.Stub.asInterface(binder);
    }

    private final BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
            LogUtil.d("onServiceConnected...");
            isBindServiceSuccess = true;
            getBinder();
            //register listener
            // Registration order follows the order of first registration, because the lists only
            // append. A registration that fails is logged, and the others are still registered.
            for (ListenerInfo listenerInfo : mResultListenerList) {
                try {
                    // The contains check in registerResultListener finds this entry already
                    // cached, so replay does not grow the list.
                    registerResultListener(listenerInfo.deviceInfo,
                            listenerInfo.listenerOwner,
                            listenerInfo.resultListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
            // Status listeners are replayed only after all result listeners. The contains check in
            // registerStatusListener keeps replay from adding duplicates.
            for (IVideoStatusListener.Stub listener : mVideoStatusListenerList) {
                try {
                    registerStatusListener(listener);
                    LogUtil.d(TAG, "registerStatusListener...");
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d(TAG, "onServiceDisconnected...");
            // Only the flag changes. The proxy and both caches are kept for the next reconnect.
            isBindServiceSuccess = false;
        }
    };

    /**
     * A null response means failure, and the service's LinkException is fetched and thrown. Other
     * exceptions are logged and wrapped using toString, so the message includes the exception
     * class name as well as its text.
     */
    public SetVideoParamResponseContent setVideoParam(DeviceInfo deviceInfo, SetVideoParamRequestContent setVideoParamRequestContent) throws LinkException {
        checkClient();
        try {
            SetVideoParamResponseContent result = mVideo.setVideoParam(deviceInfo, setVideoParamRequestContent);
            if (result == null) {
                throw mVideo.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * Any negative return counts as failure, while zero and positive values pass. For example, a
     * return of -1 throws the LinkException the service reports.
     */
    public void setServerParams(String type, String params1, String params2, Surface surface) throws LinkException {
        checkClient();
        try {
            if (mVideo.setServerParams(type, params1, params2, surface) < 0) {
                throw mVideo.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * Same null-means-failure handling as setVideoParam.
     */
    public StartVideoRecordResponseContent startVideoRecord(DeviceInfo deviceInfo, StartVideoRecordRequestContent startVideoRecordRequestContent) throws LinkException {
        checkClient();
        try {
            StartVideoRecordResponseContent result = mVideo.startVideoRecord(deviceInfo, startVideoRecordRequestContent);
            if (result == null) {
                throw mVideo.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * Same null-means-failure handling as setVideoParam.
     */
    public StopVideoRecordResponseContent stopVideoRecord(DeviceInfo deviceInfo, StopVideoRecordRequestContent stopVideoRecordRequestContent) throws LinkException {
        checkClient();
        try {
            StopVideoRecordResponseContent result = mVideo.stopVideoRecord(deviceInfo, stopVideoRecordRequestContent);
            if (result == null) {
                throw mVideo.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * Same null-means-failure handling as setVideoParam.
     */
    public StartVideoPlayResponseContent startVideoPlay(DeviceInfo deviceInfo, StartVideoPlayRequestContent startVideoPlayRequestContent) throws LinkException {
        checkClient();
        try {
            StartVideoPlayResponseContent result = mVideo.startVideoPlay(deviceInfo, startVideoPlayRequestContent);
            if (result == null) {
                throw mVideo.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * Same null-means-failure handling as setVideoParam.
     */
    public StopVideoPlayResponseContent stopVideoPlay(DeviceInfo deviceInfo, StopVideoPlayRequestContent stopVideoPlayRequestContent) throws LinkException {
        checkClient();
        try {
            StopVideoPlayResponseContent result = mVideo.stopVideoPlay(deviceInfo, stopVideoPlayRequestContent);
            if (result == null) {
                throw mVideo.getLinkException();
            }
            return result;
        } catch (LinkException e) {
            throw e;
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, ex.toString());
        }
    }

    /**
     * One cached result-listener registration. Equality needs the device IDs, owners and listeners
     * all to be equal, which is what contains and remove rely on.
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
            // Null-safe combination with multiplier 31. For example, hashes 1, 2 and 3 give
            // (31*1+2)*31+3 = 1026.
            int result = deviceInfo.getDeviceID() != null ? deviceInfo.getDeviceID().hashCode() : 0;
            result = 31 * result + (listenerOwner != null ? listenerOwner.hashCode() : 0);
            result = 31 * result + (resultListener != null ? resultListener.hashCode() : 0);
            return result;
        }
    }

    /**
     * Applies the same three-field match as equals to find the cached instance. When none matches,
     * it builds a fresh one. Because equality uses the same fields, remove finds the same element
     * either way, and a fresh object that matches nothing removes nothing.
     */
    private ListenerInfo getListenerInfo(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) {
        ListenerInfo result = null;
        for (ListenerInfo info : mResultListenerList) {
            if (info.deviceInfo.getDeviceID().equals(deviceInfo.getDeviceID()) &&
                    info.listenerOwner.equals(listenerOwner) &&
                    info.resultListener.equals(resultListener)) {
                result = info;
                break;
            }
        }
        if (result == null) {
            result = new ListenerInfo(deviceInfo, listenerOwner, resultListener);
        }
        return result;
    }

    /**
     * Cache of result listeners, replayed in onServiceConnected. It is kept only in this process,
     * and the lists are copy-on-write, so callers may change them during a replay.
     */
    private final List<ListenerInfo> mResultListenerList = new CopyOnWriteArrayList<ListenerInfo>();

    /**
     * The remote call comes first, and the cache is updated only if that call did not throw. The
     * same device, owner and listener registered twice stay one entry, while the same owner with
     * another device adds a second entry. A LinkException from checkClient passes unwrapped
     * because the check is outside the try. Inside, every exception is wrapped with toString, and
     * getLinkException is not consulted.
     */
    public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        checkClient();
        try {
            mVideo.registerResultListener(deviceInfo, listenerOwner, resultListener);
            // keep listener list
            ListenerInfo listenerInfo = new ListenerInfo(deviceInfo, listenerOwner, resultListener);
            if (!mResultListenerList.contains(listenerInfo)) {
                mResultListenerList.add(listenerInfo);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * The owner is this app's package name from AppUtils. It matches the two-argument
     * unregisterResultListener, so entries added here can be removed there.
     */
    public void registerResultListener(DeviceInfo deviceInfo, IResultListener resultListener) throws LinkException {
        registerResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }

    /**
     * The cache entry is removed only after the remote call returns without throwing. A failed
     * call leaves it cached for replay.
     */
    public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        checkClient();
        try {
            mVideo.unregisterResultListener(deviceInfo, listenerOwner, resultListener);
            // remove listener info from list
            mResultListenerList.remove(getListenerInfo(deviceInfo, listenerOwner, resultListener));
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * Uses the package name as the owner, pairing with the two-argument registerResultListener.
     */
    public void unregisterResultListener(DeviceInfo deviceInfo, IResultListener resultListener) throws LinkException {
        unregisterResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }


    /**
     * Status listeners to replay on reconnect. contains keeps each equal listener once.
     */
    private final List<IVideoStatusListener.Stub> mVideoStatusListenerList = new CopyOnWriteArrayList<IVideoStatusListener.Stub>();

    /**
     * The listener is cached only after the service accepts it without throwing. Every exception
     * inside the try, LinkException included, is rewrapped with ERR_AIDL_REMOTE.
     */
    public void registerStatusListener(IVideoStatusListener.Stub statusListener) throws LinkException {
        checkClient();
        try {
            mVideo.registerStatusListener(statusListener);
            // keep listener list
            if (!mVideoStatusListenerList.contains(statusListener)) {
                mVideoStatusListenerList.add(statusListener);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * The listener is dropped from the cache only if the remote unregister call does not throw.
     */
    public void unregisterStatusListener(IVideoStatusListener.Stub statusListener) throws LinkException {
        checkClient();
        try {
            mVideo.unregisterStatusListener(statusListener);
            // remove listener info from list
            mVideoStatusListenerList.remove(statusListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }
}
