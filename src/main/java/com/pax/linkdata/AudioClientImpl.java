/*
 * Keeps one client that forwards audio commands (audio parameters, recording, playback, mute) to a
 * remote IAudio proxy taken from BinderPoolClient, and turns remote failures into LinkException.
 * Each command and each listener call first runs checkClient. checkClient fetches the proxy again
 * when the service is marked disconnected or the proxy is null, then requires a live binder and a
 * passing package-name check from AuthClientImpl. Listener registrations that succeed are copied
 * into local lists, which the bind-status callback replays when the service reconnects.
 * startAudioBroadcast gets the device list from DeviceClientImpl and stores it for
 * stopAudioBroadcast, which does nothing until a broadcast has been started.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;

import com.pax.commonlib.utils.AppUtils;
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
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide singleton client for the audio service, reached through binder 3 of the binder
 * pool. It keeps local copies of every registered listener so they can be registered again after
 * the service reconnects. The lists are copy-on-write, so callers may change them while the
 * reconnect callback replays them.
 */
public class AudioClientImpl {
    /**
     * Created lazily inside the synchronized getInstance, so concurrent first calls still build
     * only one instance.
     */
    private static AudioClientImpl mAudioClientImpl;
    private Context mContext;

    private static final String TAG = AudioClientImpl.class.getSimpleName();
    /**
     * Remote proxy. getBinder replaces it after a reconnect, or when checkClient finds it missing.
     * It is null whenever the pool query yields no binder.
     */
    private IAudio mAudio = null;
    /**
     * Set true by the constructor and by onServiceConnected, and false by onServiceDisconnected.
     * While it is false, the next checkClient queries the pool for a new proxy before testing it.
     */
    private boolean isBindServiceSuccess;
    /**
     * Replaced at the start of every startAudioBroadcast, before any command is sent.
     * stopAudioBroadcast therefore walks the list from the latest start, even if that start failed
     * partway through.
     */
    private List<DeviceInfo> mDeviceInfoList = null;

    private AudioClientImpl(Context context) {
        // Keeps the application context, so the process-wide instance does not hold on to whatever
        // component context the first caller passed.
        mContext = context.getApplicationContext();

        IBinder audioBind = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_AUDIO);
        // If the pool has no binder yet, asInterface returns null. The first checkClient then
        // tries again.
        mAudio = IAudio.Stub.asInterface(audioBind);
        // The flag is set even when the proxy is null. checkClient covers that case through its
        // separate mAudio == null test.
        isBindServiceSuccess = true;

        // mBindServiceStatus is a field initializer, and those run before the constructor body, so
        // the callback already exists when it is handed to the pool here.
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    /**
     * Only the first caller's application context is kept. Later calls return the same instance
     * whatever context they pass.
     */
    public static synchronized AudioClientImpl getInstance(Context context) {
        if (null == mAudioClientImpl) {
            mAudioClientImpl = new AudioClientImpl(context);
        }
        return mAudioClientImpl;
    }

    /**
     * Steps in order: query the pool again if needed, require a proxy whose binder is alive, then
     * require AuthClientImpl's package check to pass. A null or dead proxy fails with
     * ERR_AIDL_EXCEPTION, and a failed package check fails with code 19. A binder that died while
     * the flag is still true is not queried again here.
     */
    private void checkClient() throws LinkException {
        if (!isBindServiceSuccess || mAudio == null) {
            getBinder();
        }
        if (mAudio != null && mAudio.asBinder().isBinderAlive()) {
            if (!AuthClientImpl.getInstance(mContext).checkPackageName()) {
                throw new LinkException(19, "Invalid package name.");
            }
        } else {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        }
    }

    /**
     * Only swaps the proxy and leaves isBindServiceSuccess unchanged, so the callers decide what
     * the connection state is.
     */
    private void getBinder() {
        IBinder audioBind = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_AUDIO);
        mAudio = IAudio.Stub.asInterface(audioBind);
    }

    // 设置服务的连接状态
    private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {
        @Override
        public void onServiceConnected() {
            LogUtil.d(TAG, "onServiceConnected...");
            // The flag is set before the proxy is fetched. Each replayed register call then runs
            // checkClient against a fresh proxy without querying the pool again.
            isBindServiceSuccess = true;
            getBinder();
            // registerResultListener adds to this list only when the entry is absent, so
            // replaying it here does not grow the list. A registration that fails is logged, and
            // the others are still registered.
            for (ListenerInfo listenerInfo : mResultListenerList) {
                try {
                    registerResultListener(listenerInfo.deviceInfo, listenerInfo.listenerOwner, listenerInfo.resultListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }

            // registerStatusListener adds a listener only when it is absent, so this replay never
            // duplicates entries. A failure is logged and the loop goes on.
            for (IAudioStatusListener.Stub statusListener : mAudioStatusListenerList) {
                try {
                    registerStatusListener(statusListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }

            // Same replay rule as for the status listeners, applied to the data listeners.
            for (IAudioDataListener.Stub dataListener : mAudioDataListenerList) {
                try {
                    registerDataListener(dataListener);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }

        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d(TAG, "onServiceDisconnected...");
            // The proxy is kept. Clearing the flag is enough to make the next checkClient fetch a
            // new one.
            isBindServiceSuccess = false;
        }
    };

    /**
     * Every command method below has this shape. checkClient runs outside the try, so its
     * LinkException reaches the caller as is. A null response means the service failed, so the
     * service's own LinkException is fetched and thrown. Any other exception, such as a
     * RemoteException, is logged and wrapped as ERR_AIDL_REMOTE. If getLinkException itself
     * returns null, throw null raises a NullPointerException, and that is caught and wrapped the
     * same way.
     */
    public SetAudioParamResponseContent setAudioParam(DeviceInfo deviceInfo, SetAudioParamRequestContent requestContent) throws LinkException {
        checkClient();
        SetAudioParamResponseContent responseContent = null;
        try {
            responseContent = mAudio.setAudioParam(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * Sends the record request for the given device. startAudioBroadcast uses it to start
     * recording on the local device.
     */
    public StartAudioRecordResponseContent startAudioRecord(DeviceInfo deviceInfo, StartAudioRecordRequestContent requestContent) throws LinkException {
        checkClient();
        StartAudioRecordResponseContent responseContent = null;
        try {
            responseContent = mAudio.startAudioRecord(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }


    /**
     * stopAudioBroadcast calls this for the local device only.
     */
    public StopAudioRecordResponseContent stopAudioRecord(DeviceInfo deviceInfo, StopAudioRecordRequestContent requestContent) throws LinkException {
        checkClient();
        StopAudioRecordResponseContent responseContent = null;
        try {
            responseContent = mAudio.stopAudioRecord(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * startAudioBroadcast calls this for each peer, after that peer has been switched into play
     * mode.
     */
    public StartAudioPlayResponseContent startAudioPlay(DeviceInfo deviceInfo, StartAudioPlayRequestContent requestContent) throws LinkException {
        checkClient();
        StartAudioPlayResponseContent responseContent = null;
        try {
            responseContent = mAudio.startAudioPlay(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * Called by stopAudioBroadcast for peers that are online.
     */
    public StopAudioPlayResponseContent stopAudioPlay(DeviceInfo deviceInfo, StopAudioPlayRequestContent requestContent) throws LinkException {
        checkClient();
        StopAudioPlayResponseContent responseContent = null;
        try {
            responseContent = mAudio.stopAudioPlay(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * The same response type serves both setting the mute state and reading it through isMute.
     */
    public MuteAudioPlayResponseContent setMute(DeviceInfo deviceInfo, MuteAudioPlayRequestContent requestContent) throws LinkException {
        checkClient();
        MuteAudioPlayResponseContent responseContent = null;
        try {
            responseContent = mAudio.setMute(deviceInfo, requestContent);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * Takes no request object. Only the device is sent, and the answer comes back in a
     * MuteAudioPlayResponseContent.
     */
    public MuteAudioPlayResponseContent isMute(DeviceInfo deviceInfo) throws LinkException {
        checkClient();
        MuteAudioPlayResponseContent responseContent = null;
        try {
            responseContent = mAudio.isMute(deviceInfo);
            if (null == responseContent) {
                throw mAudio.getLinkException();
            }
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
        return responseContent;
    }

    /**
     * Key for one result-listener registration. Because it is an inner class, every entry also
     * holds a reference to this client.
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
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            ListenerInfo that = (ListenerInfo) obj;
            // Matches on the device ID rather than the whole DeviceInfo. Two entries for the same
            // device, owner and listener are equal even when other DeviceInfo fields differ.
            return deviceInfo.getDeviceID().equals(that.deviceInfo.getDeviceID()) &&
                    listenerOwner.equals(that.listenerOwner) &&
                    resultListener.equals(that.resultListener);
        }

        @Override
        public int hashCode() {
            // Hashes the same three fields that equals compares, using the usual multiply-by-31
            // chain, so equal entries hash alike.
            int result = deviceInfo.getDeviceID() != null ? deviceInfo.getDeviceID().hashCode() : 0;
            result = 31 * result + (listenerOwner != null ? listenerOwner.hashCode() : 0);
            result = 31 * result + (resultListener != null ? resultListener.hashCode() : 0);
            return result;
        }
    }

    /**
     * Returns the stored entry that matches, or a new one with the same fields. Either way
     * List.remove finds the stored entry through equals.
     */
    private ListenerInfo getListenerInfo(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) {
        for (ListenerInfo listenerInfo : mResultListenerList) {
            if (listenerInfo.deviceInfo.getDeviceID().equals(deviceInfo.getDeviceID()) &&
                    listenerInfo.listenerOwner.equals(listenerOwner) &&
                    listenerInfo.resultListener.equals(resultListener)) {
                return listenerInfo;
            }
        }
        return new ListenerInfo(deviceInfo, listenerOwner, resultListener);
    }

    /**
     * Result listeners to replay on reconnect, keyed by device ID, owner and listener.
     */
    private List<ListenerInfo> mResultListenerList = new CopyOnWriteArrayList<>();

    public void registerResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        // This runs outside the try, so its LinkException is not wrapped as ERR_AIDL_REMOTE.
        checkClient();
        try {
            // The remote call comes first. A registration that fails never reaches the local list,
            // so it is never replayed.
            mAudio.registerResultListener(deviceInfo, listenerOwner, resultListener);
            ListenerInfo listenerInfo = new ListenerInfo(deviceInfo, listenerOwner, resultListener);
            // Stops duplicates when the same registration is repeated, including the repeats done
            // by onServiceConnected.
            if (!mResultListenerList.contains(listenerInfo)) {
                mResultListenerList.add(listenerInfo);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void registerResultListener(DeviceInfo deviceInfo, IResultListener resultListener) throws LinkException {
        // The owner defaults to this app's package name.
        registerResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }

    public void unregisterResultListener(DeviceInfo deviceInfo, String listenerOwner, IResultListener resultListener) throws LinkException {
        checkClient();
        try {
            // The local entry is removed only after the remote unregister succeeds. If the remote
            // call throws, the entry stays and is registered again on the next reconnect.
            mAudio.unregisterResultListener(deviceInfo, listenerOwner, resultListener);
            mResultListenerList.remove(getListenerInfo(deviceInfo, listenerOwner, resultListener));
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterResultListener(DeviceInfo deviceInfo, IResultListener resultListener) throws LinkException {
        unregisterResultListener(deviceInfo, AppUtils.getPackageName(mContext), resultListener);
    }

    public void startAudioBroadcast() throws LinkException {
        DeviceClientImpl deviceClient = DeviceClientImpl.getInstance(mContext);
        // Each peer is handled in two steps, play mode then start playback, and its link IP is
        // added to the list. Example: the list is [self, A, B]. A and B are switched to play mode
        // and started, ipList becomes [ipA, ipB], and the local device is then given that list and
        // told to record. Any exception stops the method at once. Devices not yet handled, and the
        // local recording, are skipped.
        mDeviceInfoList = deviceClient.queryDeviceInfoList();
        LogUtil.d(TAG, "AudioBroadcast device size:" + mDeviceInfoList.size());
        DeviceInfo deviceInfoSelf = null;
        List<String> ipList = new ArrayList<>();
        //设置其他设备为播放模式
        for (DeviceInfo deviceInfo : mDeviceInfoList) {
            LogUtil.d(TAG, "DeviceInfo:" + deviceInfo.toString());
            if (deviceInfo.isDeviceSelf()) {
                // When several entries report isDeviceSelf, the last one is the device that
                // records.
                deviceInfoSelf = deviceInfo;
            } else {
                SetAudioParamRequestContent requestContent = new SetAudioParamRequestContent();
                requestContent.setIsPlayMode(true);
                setAudioParam(deviceInfo, requestContent);
                //开启广播播放
                startAudioPlay(deviceInfo, new StartAudioPlayRequestContent());
                //将广播设备的ip加入ip列表
                ipList.add(deviceInfo.getLinkIP());
            }
        }

        //设置自身为录音模式
        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        //设置所有广播设备的ip
        setAudioParamRequestContent.setPlayIPList(ipList);
        setAudioParamRequestContent.setSourceType(0);
        // The local device is set up only after the loop, so its IP list already holds every peer
        // that was started.
        setAudioParam(deviceInfoSelf, setAudioParamRequestContent);
        //开启自身录音并向广播设备发送
        startAudioRecord(deviceInfoSelf, new StartAudioRecordRequestContent());
    }

    /**
     * Does nothing if no broadcast was ever started. It stops recording on this device and
     * playback only on online peers whose ID differs from the local device ID. A stop that fails
     * does not keep the others from being sent; the last failure is thrown afterwards.
     */
    public void stopAudioBroadcast() throws LinkException {
        if (mDeviceInfoList == null) {
            return;
        }

        LinkException retException = null;
        for (DeviceInfo deviceInfo : mDeviceInfoList) {
            LogUtil.d(TAG, "DeviceInfo:" + deviceInfo.toString());
            try {
                if (deviceInfo.isDeviceSelf()) {
                    StopAudioRecordRequestContent requestContent = new StopAudioRecordRequestContent();
                    stopAudioRecord(deviceInfo, requestContent);
                } else if (deviceInfo.isOnline() && !deviceInfo.getDeviceID().equals(DeviceInfoImpl.getDeviceID())) {
                    StopAudioPlayRequestContent requestContent = new StopAudioPlayRequestContent();
                    stopAudioPlay(deviceInfo, requestContent);
                }
            } catch (LinkException e) {
                // Keeps only the most recent failure. Earlier failures are dropped once a later
                // stop fails.
                retException = e;
            }
        }
        if (retException != null) {
            throw retException;
        }
    }

    /**
     * Status listeners to replay on reconnect. They are compared with the list's equals check on
     * the stub objects.
     */
    private final List<IAudioStatusListener.Stub> mAudioStatusListenerList = new CopyOnWriteArrayList<>();

    public void registerStatusListener(IAudioStatusListener.Stub statusListener) throws LinkException {
        checkClient();
        try {
            // Same order as the result listeners: remote first, then a local add only if the
            // listener is absent.
            mAudio.registerStatusListener(statusListener);
            if (!mAudioStatusListenerList.contains(statusListener)) {
                mAudioStatusListenerList.add(statusListener);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterStatusListener(IAudioStatusListener.Stub statusListener) throws LinkException {
        checkClient();
        try {
            // The local removal happens only after the remote call succeeds. If it fails, the
            // listener stays queued for replay.
            mAudio.unregisterStatusListener(statusListener);
            mAudioStatusListenerList.remove(statusListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    /**
     * Data listeners to replay on reconnect. They follow the same register and unregister rules as
     * the status listeners.
     */
    private final List<IAudioDataListener.Stub> mAudioDataListenerList = new CopyOnWriteArrayList<>();

    public void registerDataListener(IAudioDataListener.Stub audioDataListener) throws LinkException {
        checkClient();
        try {
            // The local copy is added only after the remote registration succeeds.
            mAudio.registerDataListener(audioDataListener);
            if (!mAudioDataListenerList.contains(audioDataListener)) {
                mAudioDataListenerList.add(audioDataListener);
            }
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }

    public void unregisterDataListener(IAudioDataListener.Stub audioDataListener) throws LinkException {
        checkClient();
        try {
            // If the remote unregister throws, the listener stays in the list and is registered
            // again on reconnect.
            mAudio.unregisterDataListener(audioDataListener);
            mAudioDataListenerList.remove(audioDataListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.toString());
        }
    }
}
