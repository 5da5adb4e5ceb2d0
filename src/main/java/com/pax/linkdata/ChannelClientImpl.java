/*
 * Wraps the channel interface taken from BinderPoolClient in a process-wide singleton and exposes
 * data exchange, passthrough commands, result and message sending, broadcasts, and listener
 * registration. Every public call except passthroughSwitchCmd goes through checkClient, which
 * refreshes the binder when needed and also requires AuthClientImpl.checkPackageName to pass.
 * Successful listener registrations are recorded in three concurrent collections, and when the
 * pool reports a reconnection the status listener registers each of them again on the new binder.
 * Null replies and nonzero service error codes are raised as the service's own LinkException;
 * other remote failures become ERR_AIDL_REMOTE.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;

import com.pax.commonlib.utils.AppUtils;
import com.pax.commonlib.utils.Convert;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.channel.BroadcastDataContent;
import com.pax.linkdata.cmd.channel.ExchangeDataRequestContent;
import com.pax.linkdata.cmd.channel.ExchangeDataResponseContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdRequestContent;
import com.pax.linkdata.cmd.channel.PassthroughCmdResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ChannelClientImpl {
    private static final String TAG = ChannelClientImpl.class.getSimpleName();
    private static ChannelClientImpl mChannelClientImpl;
    private Context mContext;
    private IChannel mChannel = null;

    /**
     * Cleared on disconnect and set again on reconnect by the status listener; while it is false,
     * checkClient queries the pool before every call.
     */
    private boolean isBindServiceSuccess;

    private ChannelClientImpl(Context context) {
        mContext = context.getApplicationContext();
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_CHANNEL);
        mChannel = IChannel.Stub.asInterface(binder);
        isBindServiceSuccess = true;

        // BinderPoolClient calls regular listeners' onServiceConnected only on reconnections, not
        // on the first connect, so the replay below runs only after the service has been lost.
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    public static synchronized ChannelClientImpl getInstance(Context context) {
        if (null == mChannelClientImpl) {
            mChannelClientImpl = new ChannelClientImpl(context);
        }
        return mChannelClientImpl;
    }

    private void checkClient() throws LinkException {
        if (!isBindServiceSuccess || null == mChannel) {
            getBinder();
        }

        if (mChannel == null || !mChannel.asBinder().isBinderAlive()) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        }

        // Runs after the binder checks, so a missing binder reports ERR_AIDL_EXCEPTION rather than
        // code 19.
        if (!AuthClientImpl.getInstance(mContext).checkPackageName()) throw new LinkException(19, "Invalid package name.");
    }

    private void getBinder() {
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_CHANNEL);
        mChannel = IChannel.Stub.asInterface(binder);
    }

    private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
            LogUtil.d(TAG, "onServiceConnected...");
            isBindServiceSuccess = true;
            // The new binder must be in place before the loops, because each register call below
            // goes through checkClient and uses mChannel.
            getBinder();

            //re-register listener after connect binder service
            // Iterates the live collections while the register methods may add to them; adds are
            // skipped for entries already present, and the collections are concurrent ones, so
            // callers may change them meanwhile. A registration that fails is logged, and the
            // others are still registered.
            for(Map.Entry<String, IChannelListener> tmpItem: mDataListenerMap.entrySet()) {
                try {
                    // The owner is already a key, so this call registers with the service again
                    // without changing the map.
                    registerDataListener(tmpItem.getKey(), tmpItem.getValue());
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }

            for (ListenerInfo tmpItem: mResultListenerList) {
                LogUtil.d("onServiceConnected, registerResultListener " + tmpItem.listenerOwner);
                try {
                    // The entry equals itself, so the contains check inside skips adding a
                    // duplicate.
                    registerResultListener(tmpItem.deviceInfo, tmpItem.listenerOwner, tmpItem.resultListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }

            for (IBroadcastListener tmpItem: mBroadcastListenerList) {
                LogUtil.d(TAG, "registerBroadcastListener...");
                try {
                    registerBroadcastListener(tmpItem);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d(TAG, "onServiceDisconnected...");
            // No binder is queried here; the next checkClient call does that.
            isBindServiceSuccess = false;
        }
    };

    public ExchangeDataResponseContent exchangeData(DeviceInfo deviceInfo, ExchangeDataRequestContent requestContent) throws LinkException {
        checkClient();

        try {
            ExchangeDataResponseContent res = mChannel.exchangeData(deviceInfo, requestContent);

            // A null reply means the service stored the reason, which a second remote call fetches
            // and throws.
            if (res == null) {
                throw mChannel.getLinkException();
            } else {
                return res;
            }
        } catch (LinkException e) {
            // Kept separate from the catch below so the service's own code is not replaced by
            // ERR_AIDL_REMOTE.
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public PassthroughCmdResponseContent passthroughCmd(DeviceInfo deviceInfo, PassthroughCmdRequestContent requestContent) throws LinkException {
        checkClient();

        try {
            PassthroughCmdResponseContent res = mChannel.passthroughCmd(deviceInfo, requestContent);

            if (res == null) {
                throw mChannel.getLinkException();
            } else {
                return res;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * Performs the same binder checks as checkClient but skips the package-name check, so this
     * passthrough works even when the package is not authorized; otherwise it matches
     * passthroughCmd.
     */
    public PassthroughCmdResponseContent passthroughSwitchCmd(DeviceInfo deviceInfo, PassthroughCmdRequestContent requestContent) throws LinkException {
        if (!isBindServiceSuccess || null == mChannel) {
            getBinder();
        }

        if (mChannel == null || !mChannel.asBinder().isBinderAlive()) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        }

        try {
            PassthroughCmdResponseContent res = mChannel.passthroughCmd(deviceInfo, requestContent);

            if (res == null) {
                throw mChannel.getLinkException();
            } else {
                return res;
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }
    /**
     * Keyed by owner, with one listener per owner: registering a second listener for the same
     * owner reaches the service, but the map keeps the first, and only that one is replayed after
     * a reconnect.
     */
    private Map<String, IChannelListener> mDataListenerMap = new ConcurrentHashMap<>();
    public void registerDataListener(String targetOwner, IChannelListener channelListener) throws LinkException {
        checkClient();
        try {
            // The service is called first, so a listener whose remote registration throws is never
            // recorded for replay.
            mChannel.registerDataListener(targetOwner, channelListener);
            if (!mDataListenerMap.containsKey(targetOwner)) {
                mDataListenerMap.put(targetOwner, channelListener);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterDataListener(String targetOwner, IChannelListener channelListener) throws LinkException {
        checkClient();
        try {
            mChannel.unregisterDataListener(targetOwner, channelListener);
            // Removal goes by owner alone, whichever listener was passed.
            mDataListenerMap.remove(targetOwner);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * The send methods return nothing; checkClient errors keep their own codes, while any
     * exception from the remote call becomes ERR_AIDL_REMOTE.
     */
    public void sendSuccessResult() throws LinkException {
        checkClient();
        try {
            mChannel.sendSuccessResult();
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void sendFailedResult(String failedDesc) throws LinkException {
        checkClient();
        try {
            mChannel.sendFailedResult(failedDesc);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void sendMessage(String listenerOwner, String message) throws LinkException {
        checkClient();
        try {
            mChannel.sendMessage(listenerOwner, message);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    private Map<String, IResultListener> mResultListenerMap = new HashMap<>();
    private static final String KEY_SPLIT_LINE = "!LISTENER-SPLIT_LINE!";
    private String getResultListenerKey(DeviceInfo deviceInfo, String listenerOwner) {
        return listenerOwner + KEY_SPLIT_LINE + Convert.objectToString(deviceInfo);
    }

    /**
     * One recorded result-listener registration, kept for replay after a reconnect.
     */
    private class ListenerInfo {
        DeviceInfo deviceInfo;
        String listenerOwner;
        IResultListener resultListener;

        ListenerInfo(DeviceInfo devInfo, String listenerOwner, IResultListener resultListener) {
            this.deviceInfo = devInfo;
            this.listenerOwner = listenerOwner;
            this.resultListener = resultListener;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;
            ListenerInfo that = (ListenerInfo) obj;
            // Only the device ID of DeviceInfo is compared, so two registrations that differ only
            // in other device fields count as the same entry.
            return deviceInfo.getDeviceID().equals(that.deviceInfo.getDeviceID()) &&
                    listenerOwner.equals(that.listenerOwner) &&
                    resultListener.equals(that.resultListener);
        }

        @Override
        public int hashCode() {
            // Built from the same three values as equals, so equal entries always hash alike.
            int result = deviceInfo.getDeviceID() != null ? deviceInfo.getDeviceID().hashCode() : 0;
            result = 31 * result + (listenerOwner != null ? listenerOwner.hashCode() : 0);
            result = 31 * result + (resultListener != null ? resultListener.hashCode() : 0);
            return result;
        }

    }

    /**
     * Returns the recorded entry matching device ID, owner and listener, or a new entry that is in
     * no list, so removing it changes nothing.
     */
    private ListenerInfo getListenerInfo(DeviceInfo devInfo, String listenerOwner, IResultListener resultListener) {
        for (ListenerInfo tmpItem: mResultListenerList) {
            if (tmpItem.deviceInfo.getDeviceID().equals(devInfo.getDeviceID()) &&
                    tmpItem.listenerOwner.equals(listenerOwner) &&
                    tmpItem.resultListener.equals(resultListener)) {
                return tmpItem;
            }
        }

        return new ListenerInfo(devInfo, listenerOwner, resultListener);
    }

    /**
     * Replay list for result listeners; copy-on-write so the reconnect loop can iterate while
     * callers register or unregister.
     */
    private final List<ListenerInfo> mResultListenerList = new CopyOnWriteArrayList<>();
    public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        checkClient();
        try {
            mChannel.registerResultListener(deviceInfo, listenerOwner, resultListener);
            // Built before the error check, but added only if the service reports code 0.
            ListenerInfo listenerInfo = new ListenerInfo(deviceInfo, listenerOwner, resultListener);
            // The remote register returns nothing, so success is read from the service's error
            // state; each getLinkException call is a separate remote round trip.
            if (mChannel.getLinkException().getErrCode() != 0) {
                throw mChannel.getLinkException();
            } else {
                if (!mResultListenerList.contains(listenerInfo)) {
                    mResultListenerList.add(listenerInfo);
                }
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void registerResultListener(DeviceInfo deviceInfo, ResultListener resultListener) throws LinkException {
        // The caller's own package name is used as the owner, so entries made here and through the
        // three-argument form match when the owners are equal.
        registerResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }

    public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        checkClient();
        try {
            mChannel.unregisterResultListener(deviceInfo, listenerOwner, resultListener);

            if (mChannel.getLinkException().getErrCode() != 0) {
                throw mChannel.getLinkException();
            } else {
                // Dropped from the replay list only after the service reports code 0; on a nonzero
                // code the entry stays and is registered again on reconnect.
                mResultListenerList.remove(getListenerInfo(deviceInfo, listenerOwner, resultListener));
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterResultListener(DeviceInfo deviceInfo, ResultListener resultListener) throws LinkException {
        unregisterResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }

    public void broadcastData(BroadcastDataContent content) throws LinkException {
        checkClient();

        try {
            // broadcastData has no reply, so failure is detected through the service's error code,
            // as in registerResultListener.
            mChannel.broadcastData(content);

            if (mChannel.getLinkException().getErrCode() != 0) {
                throw mChannel.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * Replay list for broadcast listeners; each listener is added once, as judged by equals.
     */
    private List<IBroadcastListener> mBroadcastListenerList = new CopyOnWriteArrayList<>();

    public void registerBroadcastListener(IBroadcastListener broadcastListener) throws LinkException {
        checkClient();

        try {
            // As with data listeners, the listener is recorded only after the remote registration
            // returns without throwing.
            mChannel.registerBroadcastListener(broadcastListener);
            if (!mBroadcastListenerList.contains(broadcastListener)) {
                mBroadcastListenerList.add(broadcastListener);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterBroadcastListener(IBroadcastListener broadcastListener) throws LinkException {
        checkClient();

        try {
            mChannel.unregisterBroadcastListener(broadcastListener);
            // Removed from the replay list only if the remote unregister did not throw.
            mBroadcastListenerList.remove(broadcastListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }
}
