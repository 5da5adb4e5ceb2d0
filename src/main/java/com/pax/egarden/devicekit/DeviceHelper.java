/*
 * Keeps a cache of known device infos and this device's group owner ID, and turns the device
 * client's add, remove and update callbacks into online, offline, connect, disconnect and update
 * events for registered status listeners, filtered to this device's group. The first
 * registerStatusListener call subscribes the internal callback stub and fills both the group ID
 * and the cache; later calls only add listeners. Removing the last listener unsubscribes the stub.
 * The callbacks read mGroupID and the cached group of each device as it was before the change to
 * classify it, then refresh the cache. queryOnlineDeviceList also refills both fields, while
 * queryOfflineDeviceList leaves them untouched.
 */
package com.pax.egarden.devicekit;

import android.content.Context;
import android.text.TextUtils;

import com.pax.linkdata.DeviceClientImpl;
import com.pax.linkdata.IDeviceListener;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceHelper {

    /**
     * One shared instance, created on the first getInstance call and kept for the life of the
     * process.
     */
    private static DeviceHelper mInstance;
    /**
     * Context from the first getInstance call; contexts passed to later calls are ignored.
     */
    private final Context mContext;
    private final DeviceClientImpl mDeviceClientImpl;
    /**
     * Device infos last seen, null until registration or an online query fills it; each refill
     * builds a new CopyOnWriteArrayList, so a loop over it sees a snapshot while callbacks remove
     * and re-add entries.
     */
    private List<DeviceInfo> mDeviceInfoList = null;
    /**
     * Group owner ID of this device; checkSameGroupID treats null and empty alike, so both mean
     * this device is in no group.
     */
    private String mGroupID;

    private DeviceHelper(Context context) {
        mContext = context;
        mDeviceClientImpl = DeviceClientImpl.getInstance(mContext);
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized DeviceHelper getInstance(Context context) {
        if (null == mInstance) {
            mInstance = new DeviceHelper(context);
        }
        return mInstance;
    }

    private void checkCacheOnlineList() {
        if (mDeviceInfoList == null || mDeviceInfoList.isEmpty()) {
            try {
                mDeviceInfoList = new CopyOnWriteArrayList<>(mDeviceClientImpl.queryDeviceInfoList());
            } catch (LinkException e) {
                e.printStackTrace();
                mDeviceInfoList = new CopyOnWriteArrayList<>();
            }
        }
    }

    private boolean checkCacheGroup() {
        if (mGroupID == null) {
            try {
                mGroupID = mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID();
                if (mDeviceInfoList == null || mDeviceInfoList.isEmpty()) {
                    mDeviceInfoList = new CopyOnWriteArrayList<>(mDeviceClientImpl.queryDeviceInfoList());
                }
                return true;
            } catch (LinkException e) {
                e.printStackTrace();
                mDeviceInfoList = new CopyOnWriteArrayList<>();
                return false;
            }
        }
        return false;
    }

    /**
     * True when both IDs are null or empty, or when they are equal strings. For example, null
     * against "" gives true, "G" against "G" gives true, null against "G" gives false, and "G"
     * against "" gives false.
     */
    private boolean checkSameGroupID(String groupID) {
        return (TextUtils.isEmpty(groupID) && TextUtils.isEmpty(mGroupID)) || (groupID != null && groupID
                .equals(mGroupID));
    }

    /**
     * Returns the group owner ID the cache holds for deviceID, or "" when the cache is null or
     * empty or has no such device. During an update callback the cache has not yet been refreshed,
     * so this yields the device's group from before the change.
     */
    private String getLastGroupID(String deviceID) {
        if (mDeviceInfoList != null && !mDeviceInfoList.isEmpty()) {
            for (DeviceInfo deviceInfo : mDeviceInfoList) {
                if (deviceInfo.getDeviceID().equals(deviceID)) {
                    return deviceInfo.getGroupOwnerID();
                }
            }
        } else {
            return "";
        }
        return "";
    }

    // ------------------------------------- online status listener -------------------------------------
    final private List<IStatusListener> mListenerList = new CopyOnWriteArrayList<>();

    /**
     * add status listener
     */
    private void addListener(IStatusListener listener) {
        // The contains check keeps each listener in the list at most once, so registering it twice
        // does not double its notifications.
        if (!mListenerList.contains(listener)) {
            mListenerList.add(listener);
        }
    }

    /**
     * remove status listener
     */
    private void removeListener(IStatusListener listener) {
        if (mListenerList.contains(listener)) {
            mListenerList.remove(listener);
        }
    }

    /**
     * Callback object handed to the device client on the first registration. Its methods are
     * called by the client with raw device infos.
     */
    private final IDeviceListener.Stub mAidlListener = new IDeviceListener.Stub() {

        @Override
        public void onAddDevices(List<DeviceInfo> infoList) {
            List<LinkDevice> addList = new ArrayList<>();

            for (DeviceInfo deviceInfo : infoList) {
                // Only devices in this device's group are reported online, but every added device
                // is written to the cache.
                if (checkSameGroupID(deviceInfo.getGroupOwnerID())) {
                    LinkDevice linkDevice = new LinkDevice(deviceInfo);
                    // Removing before adding leaves a single entry for a device listed twice in
                    // infoList, as far as LinkDevice equality matches the two.
                    addList.remove(linkDevice);
                    addList.add(linkDevice);
                }
                if (mDeviceInfoList != null) {
                    // Removing before adding replaces an older cache entry for the same device,
                    // judged by DeviceInfo equality, with the new info.
                    mDeviceInfoList.remove(deviceInfo);
                    mDeviceInfoList.add(deviceInfo);
                }
            }

            // Listeners are called only when at least one device in this group came online.
            if (!addList.isEmpty()) {
                for (IStatusListener listener : mListenerList) {
                    listener.onOnlineDevices(addList);
                }
            }
        }

        @Override
        public void onRemoveDevices(List<DeviceInfo> infoList) {
            List<LinkDevice> removeList = new ArrayList<>();
            for (DeviceInfo deviceInfo : infoList) {
                // Only devices in this group are reported offline, while every removed device is
                // dropped from the cache.
                if (checkSameGroupID(deviceInfo.getGroupOwnerID())) {
                    removeList.add(new LinkDevice(deviceInfo));
                    LogUtil.d("removeList:" + deviceInfo.getDeviceID());
                }
                if (mDeviceInfoList != null) {
                    mDeviceInfoList.remove(deviceInfo);
                }
            }

            if (!removeList.isEmpty()) {
                for (IStatusListener listener : mListenerList) {
                    listener.onOfflineDevices(removeList);
                }
            }
        }

        @Override
        public void onUpdateDevices(List<DeviceInfo> infoList) {
            // Reads infoList.get(0) before the loop, so an empty list throws
            // IndexOutOfBoundsException here.
            LogUtil.d("onUpdateDevices:" + infoList.get(0).getDeviceID()
                    + ",current group id:" + mGroupID
                    + ",group id:" + infoList.get(0).getGroupOwnerID()
                    + ",listenerListSize:" + mListenerList.size());
            // Each device goes into at most one of these buckets, chosen by the first branch of
            // the if/else chain below that matches.
            List<LinkDevice> connectList = new ArrayList<>();
            List<LinkDevice> disconnectList = new ArrayList<>();
            List<LinkDevice> updateList = new ArrayList<>();

            for (DeviceInfo deviceInfo : infoList) {
                LogUtil.d("onUpdateDevices:" + deviceInfo.getDeviceID()
                        + ",group id:" + deviceInfo.getGroupOwnerID()
                        + ",last group id:" + getLastGroupID(deviceInfo
                        .getDeviceID()));
                // Disconnect when the device now has no group owner and its cached group matches
                // ours. Example: mGroupID "G", cached "G", new "" gives disconnect. With mGroupID
                // empty, a device whose cached and new groups are both empty also lands here,
                // because checkSameGroupID("", "") is true.
                if (TextUtils.isEmpty(deviceInfo.getGroupOwnerID()) && checkSameGroupID(getLastGroupID(deviceInfo
                        .getDeviceID()))) {
                    disconnectList.add(new LinkDevice(deviceInfo));
                    LogUtil.d("disconnectList:" + deviceInfo.getDeviceID());
                } else if (deviceInfo.getGroupOwnerID() != null && ((TextUtils.isEmpty(mGroupID) && deviceInfo
                        .isDeviceSelf())
                        || checkSameGroupID(deviceInfo.getGroupOwnerID())) && TextUtils.isEmpty(getLastGroupID(
                        deviceInfo.getDeviceID()))) {
                    // Reached when the new group owner is non-null, matches ours (or we have no
                    // group and the info is this device itself), and the cache held no group for
                    // the device. Example: mGroupID "G", cached "", new "G" gives connect.
                    connectList.add(new LinkDevice(deviceInfo));
                    LogUtil.d("connectList:" + deviceInfo.getDeviceID());
                } else if (checkSameGroupID(deviceInfo.getGroupOwnerID())) {
                    // Any other device whose new group matches ours counts as an update, for
                    // example cached "G" and new "G". A device in another group goes into no
                    // bucket.
                    updateList.add(new LinkDevice(deviceInfo));
                    LogUtil.d("updateList:" + deviceInfo.getDeviceID());
                }
                // When the info is for this device, mGroupID is read again from the client, so
                // later devices in the same batch are compared against the new group. If that read
                // throws LinkException, the old value is kept.
                if (deviceInfo.isDeviceSelf()) {
                    try {
                        mGroupID = mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID();
                        LogUtil.d("update mGroupID:" + mGroupID);
                    } catch (LinkException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Events go out in the order connect, disconnect, update; each kind is sent to every
            // listener, and only when its bucket is non-empty.
            if (!connectList.isEmpty()) {
                for (IStatusListener listener : mListenerList) {
                    listener.onConnectDevices(connectList);
                }
            }

            if (!disconnectList.isEmpty()) {
                for (IStatusListener listener : mListenerList) {
                    listener.onDisconnectDevices(disconnectList);
                }
            }

            if (!updateList.isEmpty()) {
                for (IStatusListener listener : mListenerList) {
                    listener.onUpdateDevices(updateList);
                }
            }

            // The cache is refreshed only after classification, so the branches above saw
            // pre-update groups. Only devices already in the cache are replaced; an update for an
            // unknown device is not added.
            for (DeviceInfo deviceInfo : infoList) {
                if (mDeviceInfoList != null && mDeviceInfoList.contains(deviceInfo)) {
                    mDeviceInfoList.remove(deviceInfo);
                    mDeviceInfoList.add(deviceInfo);
                }
            }
        }
    };


    /**
     * Register device status change
     *
     * @param listener status change callback IStatusListener:The listener callback status interface
     * @throws LinkException boxSDK exception
     */
    public void registerStatusListener(IStatusListener listener) throws LinkException {
        // The first registration subscribes the stub and fills the group and cache. A
        // LinkException from any of these steps propagates before addListener runs, so the
        // listener is not added.
        if (mListenerList.isEmpty()) {
            mDeviceClientImpl.registerListener(mAidlListener);
            mGroupID = mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID();
            mDeviceInfoList = new CopyOnWriteArrayList<>(mDeviceClientImpl.queryDeviceInfoList());
        }
        addListener(listener);
    }

    /**
     * unregister device status change
     *
     * @param listener IStatusListener:The listener callback status interface
     * @throws LinkException boxSDK exception
     */
    public void unregisterStatusListener(IStatusListener listener) throws LinkException {
        removeListener(listener);
        // The stub is unsubscribed only when no listeners remain after the removal.
        if (mListenerList.isEmpty()) {
            mDeviceClientImpl.unregisterListener(mAidlListener);
        }
    }

    /**
     * bring deviceinfo of the tablet itself
     *
     * @return LinkDevice: DeviceInfo
     * @throws LinkException boxSDK exception
     */
    public LinkDevice getSelfDeviceInfo() throws LinkException {
        // Each call asks the client for fresh info and wraps it; nothing is cached here.
        return new LinkDevice(mDeviceClientImpl.getSelfDeviceInfo());
    }

    /**
     * query device online list in the same group
     *
     * @return List<LinkDevice> deviceinfo list in the online
     * @throws LinkException boxSDK exception
     */
    public List<LinkDevice> queryOnlineDeviceList() throws LinkException {
        // Assumes the SDK returns an ArrayList; another List type throws ClassCastException. The
        // copy keeps the cache separate from the returned list.
        ArrayList<DeviceInfo> deviceList = (ArrayList<DeviceInfo>) mDeviceClientImpl.queryDeviceInfoList();
        // Side effect: the cache and mGroupID are refilled from this query, as the update
        // callbacks rely on them.
        mDeviceInfoList = new CopyOnWriteArrayList<>(deviceList);
        mGroupID = mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID();
        // When this device has a non-empty group owner, only devices with that same owner are
        // returned; otherwise only devices with a null or empty owner are returned. Example: self
        // "G" and devices A "G", B "H", C "" returns [A]; self "" returns [C].
        if (mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID() != null && !mDeviceClientImpl
                .getSelfDeviceInfo().getGroupOwnerID().isEmpty()) {
            List<LinkDevice> linkDeviceList = new ArrayList<>();
            for (DeviceInfo info : deviceList) {
                if (mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID().equals(info.getGroupOwnerID())) {
                    linkDeviceList.add(new LinkDevice(info));
                }
            }
            return linkDeviceList;
        } else {
            List<LinkDevice> linkDeviceList = new ArrayList<>();
            for (DeviceInfo info : deviceList) {
                if (info.getGroupOwnerID() != null && !info.getGroupOwnerID().isEmpty()) {
                    continue;
                }
                linkDeviceList.add(new LinkDevice(info));
            }
            return linkDeviceList;
        }
    }

    /**
     * query device offline list in the same group
     *
     * @return List<LinkDevice> deviceinfo list in the offline
     * @throws LinkException boxSDK exception
     */
    public List<LinkDevice> queryOfflineDeviceList() throws LinkException {
        // Applies the same group filter as queryOnlineDeviceList to the client's offline list,
        // without touching the cache or mGroupID.
        List<DeviceInfo> deviceList = mDeviceClientImpl.queryOfflineDeviceInfoList();
        if (mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID() != null && !mDeviceClientImpl.getSelfDeviceInfo()
                .getGroupOwnerID().isEmpty()) {
            List<LinkDevice> linkDeviceList = new ArrayList<>();
            for (DeviceInfo info : deviceList) {
                if (mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID().equals(info.getGroupOwnerID())) {
                    linkDeviceList.add(new LinkDevice(info));
                }
            }
            return linkDeviceList;
        } else {
            List<LinkDevice> linkDeviceList = new ArrayList<>();
            for (DeviceInfo info : deviceList) {
                if (info.getGroupOwnerID() != null && !info.getGroupOwnerID().isEmpty()) {
                    continue;
                }
                linkDeviceList.add(new LinkDevice(info));
            }
            return linkDeviceList;
        }
    }

    /**
     * the listener of device status change
     */
    public interface IStatusListener {
        //device offline
        void onOfflineDevices(List<LinkDevice> deviceList);

        //device online
        void onOnlineDevices(List<LinkDevice> deviceList);

        //device connect
        void onConnectDevices(List<LinkDevice> deviceList);

        //device disconnect
        void onDisconnectDevices(List<LinkDevice> deviceList);

        //device info change
        void onUpdateDevices(List<LinkDevice> deviceList);
    }
}
