/*
 * Gives apps a device-linking API on top of DeviceClientImpl. It lists linked devices, renames a
 * device or one of its components, and manages groups in which one device is the center node and
 * the owner. Most group operations build a ChangeCenterNodeRequestContent and send it through
 * changeCenterNode for a target DeviceInfo. Joining or creating sends type 1 with a user-defined
 * center node, and leaving sends type 2 with none. Caller listeners are adapted to AIDL stubs and
 * cached in a map, so register and unregister hand the implementation the same stub. Removing a
 * group forces out each member, unbinds bound printers and scanners, then sends the leave request
 * for the owner.
 */
package com.pax.linkdata;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.device.ChangeCenterNodeRequestContent;
import com.pax.linkdata.cmd.device.ChangeCenterNodeResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Scanner;
import com.pax.linkdata.deviceinfo.component.Screen;
import com.pax.linkdata.deviceinfo.component.Storage;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * Each instance holds its own listener map, so a listener registered through one DeviceClient must
 * be unregistered through the same instance to reuse its stub.
 */
public class DeviceClient {

    /**
     * Each method receives the affected devices already converted to LinkDevice by the stub built
     * in getListener.
     */
    public interface IStatusListener {
        void onAddDevices(List<LinkDevice> devicesInfoList);
        void onRemoveDevices(List<LinkDevice> devicesInfoList);
        void onUpdateDevices(List<LinkDevice> devicesInfoList);
    }

    private final Context mContext;
    /**
     * Obtained from DeviceClientImpl.getInstance. Every query and change in this class goes
     * through it.
     */
    private final DeviceClientImpl mDeviceClientImpl;

    public DeviceClient(Context context) {
        mContext = context;
        mDeviceClientImpl = DeviceClientImpl.getInstance(context);
    }

    /**
     * query available device information list.
     *
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public List<LinkDevice> queryDeviceInfoList() throws LinkException {
        return DeviceClientImpl.deviceInfosToLinkDevices(mDeviceClientImpl.queryDeviceInfoList());
    }

    public List<LinkDevice> queryAllDeviceInfoList() throws LinkException {
        // Same conversion as queryDeviceInfoList but over the implementation's full list.
        // removeDeviceForced and removeGroup also search this list for devices.
        return DeviceClientImpl.deviceInfosToLinkDevices(mDeviceClientImpl.queryAllDeviceInfoList());
    }

    /**
     * Searches the same list as queryDeviceInfoList, not the full one, and returns the first entry
     * whose ID equals deviceID. If nothing matches it throws ERR_DEVICE_NO_EXIST.
     */
    public LinkDevice queryDeviceInfoList(String deviceID) throws LinkException {
        List<DeviceInfo> deviceInfos = mDeviceClientImpl.queryDeviceInfoList();
        for(DeviceInfo deviceInfo : deviceInfos)
        {
            if(deviceInfo.getDeviceID().equals(deviceID))
            {
                return new LinkDevice(deviceInfo);
            }
        }

        throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST,"the device[" + deviceID + "] is not exist.");
    }

    public void setCenterNode(boolean isCenterNode) throws LinkException {
        // true makes this device its own center node, since a null list targets self. false sends
        // a remove request for self, because a null centerDevice selects type 2.
        setCenterNode(null,isCenterNode ? getSelfDeviceInfo() : null);
    }

    /**
     * Set the peer device IDs for point-to-point communication.
     * @param deviceIdList the peer device IDs; empty IDs are skipped
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public void setNormalIdsForP2p(List<String> deviceIdList) throws LinkException {
        // Works on a copy of self. Each peer entry is a further copy with only the device ID
        // replaced, so ids ["A", "", "B"] yield two entries, A and B, both otherwise identical to
        // self.
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getSelfDeviceInfo().copy();
        List<DeviceInfo> deviceInfoList = new ArrayList<>();
        if(deviceIdList != null) {
            for (String id : deviceIdList) {
                // Empty IDs are dropped, so a list holding only empty strings behaves like null
                // and clears the user-defined flag below.
                if(id.length() > 0 ) {
                    DeviceInfo tmp = centerDeviceInfo.copy();
                    tmp.setDeviceID(id);
                    deviceInfoList.add(tmp);
                }
            }
        }
        //Only mark self as user defined center node when there are peers
        if(deviceInfoList.isEmpty()) {
            centerDeviceInfo.setUserDefinedCenterNode(false);
        } else {
            centerDeviceInfo.setUserDefinedCenterNode(true);
        }
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        requestContent.setDeviceInfoList(deviceInfoList);
        // Type 7 carries the peer list together with the copy of self as center node. The uncopied
        // self record is the target the request is sent to.
        requestContent.setType(7);
        requestContent.setCenterNode(centerDeviceInfo);

        mDeviceClientImpl.changeCenterNode(mDeviceClientImpl.getSelfDeviceInfo(), requestContent);
    }

    public void setCenterId(String centerDeviceID) throws LinkException {
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getSelfDeviceInfo().copy();
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        // A null or empty ID sends type 2 with no center node, the same removal request that
        // setCenterNode uses. Otherwise a copy of self carrying the given ID is sent as the center
        // node with type 6.
        if (centerDeviceID == null || centerDeviceID.length() == 0) {//Removed from group
            requestContent.setType(2);
        } else {
            centerDeviceInfo.setDeviceID(centerDeviceID);
            requestContent.setType(6);
            requestContent.setCenterNode(centerDeviceInfo);
        }

        mDeviceClientImpl.changeCenterNode(mDeviceClientImpl.getSelfDeviceInfo(), requestContent);
    }

    /**
     * Set up device grid center node
     *
     * @param deviceList The devices to apply the change to; self when null or empty.
     * @param centerDevice The center node information; null removes from group.
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public void setCenterNode(List<LinkDevice> deviceList, LinkDevice centerDevice) throws LinkException {
        // Stays null when leaving. It is only built when a center device is given.
        DeviceInfo centerDeviceInfo = null;
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        if (centerDevice != null) {
            centerDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext,centerDevice);
            // Flagged as user-defined, as createGroup and addDeviceToGroup also do for the center
            // entry they send.
            centerDeviceInfo.setUserDefinedCenterNode(true);
            requestContent.setCenterNode(centerDeviceInfo);
            requestContent.setType(1);
        } else {
            requestContent.setType(2);
        }
        // The same request object is sent once per target. A null or empty list sends it only to
        // self.
        if(deviceList == null || deviceList.isEmpty()) {
            mDeviceClientImpl.changeCenterNode(mDeviceClientImpl.getSelfDeviceInfo(), requestContent);
        } else {
            // Each LinkDevice in the list is converted and receives its own changeCenterNode call.
            // An exception from one call stops the loop, leaving later devices unchanged.
            List<DeviceInfo> deviceInfos = mDeviceClientImpl.linkDevicesToDeviceInfos(mContext, deviceList);
            for (DeviceInfo tmp : deviceInfos) {
                mDeviceClientImpl.changeCenterNode(tmp, requestContent);
            }
        }
    }

    /**
     * Query device grid center node.
     *
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public String getCenterNode(LinkDevice linkDevice) throws LinkException {
        // Type 3 carries no center node, and only the response is read. The returned value is the
        // responding device info's ID, or null when the response or its device info is absent.
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext,linkDevice);
        requestContent.setType(3);
        ChangeCenterNodeResponseContent responseContent = mDeviceClientImpl.changeCenterNode(deviceInfo, requestContent);
        if (responseContent != null && responseContent.getDeviceInfo() != null) {
            return responseContent.getDeviceInfo().getDeviceID();
        }
        return null;
    }

    /**
     * Modify the name of the local device.Update the latest information by device registration.
     *
     * @param newName The name of the device.
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public void updateDeviceName(String newName) throws LinkException {
        // Only null or empty is rejected here. The whitespace and 32-byte checks live in the
        // two-argument overload, which delegates here only when the device is null.
        if(newName == null || newName.length() == 0)
        {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "Invalid parameters.");
        }
        DeviceInfo deviceInfoSelf = mDeviceClientImpl.getSelfDeviceInfo();

        // Renames the object returned by getSelfDeviceInfo and sends that same object through
        // updateDevices as a one-element list.
        deviceInfoSelf.setDeviceName(newName);

        List<DeviceInfo> infoList = new ArrayList<>();
        infoList.add(deviceInfoSelf);
        mDeviceClientImpl.updateDevices(infoList);
    }

    /**
     * Modify the name of the device.
     *
     * @param newName The name of the device.
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public void updateDeviceName(LinkDevice linkDevice, final String newName) throws LinkException {
        // getBytes uses the platform default charset, which is UTF-8 on Android, so the limit
        // counts encoded bytes. For example, 11 three-byte characters make 33 bytes and are
        // rejected, while 32 ASCII letters pass.
        if(newName == null || newName.trim().isEmpty() || newName.getBytes().length > 32/*limit max length 32*/)
        {
            throw new LinkException(108, "Invalid device's name");
        }

        if(linkDevice == null)
        {
            updateDeviceName(newName);
            return;
        }

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        // A null or empty current component ID renames the device itself. Otherwise the new name
        // goes to the component with that ID, and an unknown ID throws ERR_DEVICE_NO_EXIST.
        boolean isModifyDeviceName = (linkDevice.getCurrentComponentID() == null || linkDevice.getCurrentComponentID().isEmpty());
        if(isModifyDeviceName) {
            deviceInfo.setDeviceName(newName);
        }
        else
        {
            if(!setComponentName(deviceInfo,newName))
            {
                throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "The device ComponentID [" + deviceInfo.getCurrentComponentID() + "] is not exist!");
            }
        }

        List<DeviceInfo> infoList = new ArrayList<>();
        infoList.add(deviceInfo);
        mDeviceClientImpl.updateDevices(infoList);
    }

    /**
     * Renames the first printer whose component ID equals the device's current component ID and
     * returns true. The storage, screen, camera and scanner helpers below follow the same pattern
     * for their own lists.
     */
    private boolean setPrinterName(DeviceInfo deviceInfo,final String name)
    {
        List<Printer> printers = deviceInfo.getPrinterList();
        for(Printer printer : printers)
        {
            if(printer.getComponentID() != null && printer.getComponentID().equals(deviceInfo.getCurrentComponentID()))
            {
                printer.setName(name);
                return true;
            }
        }

        return false;
    }

    private boolean setStorageName(DeviceInfo deviceInfo,final String name)
    {
        List<Storage> storageList = deviceInfo.getStorageList();
        for(Storage storage : storageList)
        {
            if(storage.getComponentID() != null && storage.getComponentID().equals(deviceInfo.getCurrentComponentID()))
            {
                storage.setName(name);
                return true;
            }
        }

        return false;
    }

    private boolean setScreenName(DeviceInfo deviceInfo,final String name)
    {
        List<Screen> screenList = deviceInfo.getScreenList();
        for(Screen screen : screenList)
        {
            if(screen.getComponentID() != null && screen.getComponentID().equals(deviceInfo.getCurrentComponentID()))
            {
                screen.setName(name);
                return true;
            }
        }

        return false;
    }

    private boolean setCameraName(DeviceInfo deviceInfo,final String name)
    {
        List<Camera_> cameraList = deviceInfo.getCameraList();
        for(Camera_ camera : cameraList)
        {
            if(camera.getComponentID() != null && camera.getComponentID().equals(deviceInfo.getCurrentComponentID()))
            {
                camera.setName(name);
                return true;
            }
        }

        return false;
    }

    private boolean setScannerName(DeviceInfo deviceInfo,final String name)
    {
        List<Scanner> scannerList = deviceInfo.getScannerList();
        for(Scanner scanner : scannerList)
        {
            if(scanner.getComponentID() != null && scanner.getComponentID().equals(deviceInfo.getCurrentComponentID()))
            {
                scanner.setName(name);
                return true;
            }
        }

        return false;
    }

    /**
     * Tries printers, storage, screens, scanners, then cameras, and || stops at the first match.
     * An ID that appears in several lists therefore renames only the first kind found in that
     * order.
     */
    private boolean setComponentName(DeviceInfo deviceInfo,final String name)
    {
        return setPrinterName(deviceInfo,name)
                || setStorageName(deviceInfo,name)
                || setScreenName(deviceInfo,name)
                || setScannerName(deviceInfo,name)
                || setCameraName(deviceInfo,name)
                ;
    }

    /**
     * query self device information.
     *
     * @throws LinkException If there is an exception, ensure to handle it.
     */
    public LinkDevice getSelfDeviceInfo() throws LinkException {
        return new LinkDevice(mDeviceClientImpl.getSelfDeviceInfo());
    }

    /**
     * Maps each caller listener to its AIDL stub so that register and unregister pass the same
     * Binder object. As a plain HashMap it is keyed by the listener's equals and hashCode and has
     * no synchronization.
     */
    private final Map<DeviceClient.IStatusListener, IDeviceListener.Stub> mMapListener = new HashMap<>();

    /**
     * Returns the cached stub, or creates one that converts each DeviceInfo list to LinkDevice
     * before forwarding it. A new stub is cached on first use, even when that use is
     * unregisterListener.
     */
    private IDeviceListener.Stub getListener(final DeviceClient.IStatusListener statusListener)
    {
        if(mMapListener.containsKey(statusListener))
        {
            return mMapListener.get(statusListener);
        }

        IDeviceListener.Stub aidlListener = new IDeviceListener.Stub() {

            @Override
            public void onAddDevices(List<DeviceInfo> infoList) {
                statusListener.onAddDevices(DeviceClientImpl.deviceInfosToLinkDevices(infoList));
            }

            @Override
            public void onRemoveDevices(List<DeviceInfo> infoList) {
                statusListener.onRemoveDevices(DeviceClientImpl.deviceInfosToLinkDevices(infoList));
            }

            @Override
            public void onUpdateDevices(List<DeviceInfo> infoList) {
                statusListener.onUpdateDevices(DeviceClientImpl.deviceInfosToLinkDevices(infoList));
            }
        };

        mMapListener.put(statusListener,aidlListener);

        return aidlListener;
    }

    public void checkClearGroup(LinkDevice linkDevice)
    {
    }

    public void registerListener(final DeviceClient.IStatusListener statusListener) throws LinkException
    {
        mDeviceClientImpl.registerListener(getListener(statusListener));
    }

    public void unregisterListener(final DeviceClient.IStatusListener statusListener) throws LinkException
    {
        // The stub is looked up before the map entry is removed. For a listener that was never
        // registered, this creates a fresh stub just for this call and then drops it.
        mDeviceClientImpl.unregisterListener(getListener(statusListener));
        mMapListener.remove(statusListener);
    }

    /**
     * set device as centerNode to create group
     * @throws LinkException
     */
    public void createGroup() throws LinkException
    {
        // Passes null as the device ID, the same way addSelfToGroup targets this device.
        createGroup(null);
    }

    /**
     * set device as centerNode to create group, should be called from self
     * @throws LinkException
     */
    private void createGroup(String ownerDeviceID) throws LinkException
    {
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getDeviceByID(ownerDeviceID);
        // A device that already has any group owner, including itself, cannot create a new group
        // and gets ERR_HAS_ADDED_GROUP.
        if (centerDeviceInfo.getGroupOwnerID() != null && centerDeviceInfo.getGroupOwnerID().length() > 0) {
            throw new LinkException(LinkException.ERR_HAS_ADDED_GROUP, "The device has been added to a group[" + centerDeviceInfo.getGroupOwnerID() + "]");
        }
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        centerDeviceInfo.setUserDefinedCenterNode(true);
        requestContent.setCenterNode(centerDeviceInfo);
        requestContent.setType(1);
        // The device sends a type 1 request to itself, naming itself as the user-defined center
        // node.
        mDeviceClientImpl.changeCenterNode(centerDeviceInfo, requestContent);
    }

    /**
     * remove the group owned by this device, together with its members and bound components
     * @throws LinkException
     */
    public void removeGroup() throws LinkException
    {
        DeviceInfo deviceInfo = mDeviceClientImpl.getSelfDeviceInfo();
        // Returns silently unless this device owns its own group, meaning its group owner ID is
        // non-empty and equal to its own device ID.
        if (deviceInfo.getGroupOwnerID() == null || deviceInfo.getGroupOwnerID().length() == 0 || !deviceInfo.getGroupOwnerID().equals(deviceInfo.getDeviceID())) {
            return;
        }
        List<DeviceInfo> deviceInfoList = mDeviceClientImpl.queryAllDeviceInfoList();
        // Every other device in the full list whose owner is this device is forced out before the
        // owner itself leaves. An exception from any removal aborts the rest of the teardown.
        for (DeviceInfo memberInfo : deviceInfoList) {
            if (!TextUtils.isEmpty(memberInfo.getGroupOwnerID())) {
                if (!memberInfo.getDeviceID().equals(deviceInfo.getDeviceID()) && memberInfo.getGroupOwnerID().equals(deviceInfo.getDeviceID())) {
                    removeDeviceForced(memberInfo.getDeviceID());
                }
            }
        }

        // Bound printers, then bound scanners, are unbound by component ID. Entries without an ID
        // are skipped.
        PrinterClient printerClient = new PrinterClient(mContext);
        for(Printer printer : printerClient.queryBindPrinter())
        {
            if(!TextUtils.isEmpty(printer.getComponentID())) {
                printerClient.unbindPrinter(printer.getComponentID());
            }
        }

        ScannerClient scannerClient = new ScannerClient(mContext);
        for(Scanner scanner : scannerClient.queryBindScanner())
        {
            if(!TextUtils.isEmpty(scanner.getComponentID())) {
                scannerClient.unbindScanner(scanner.getComponentID());
            }
        }

        // Reads the owner ID again from a fresh self lookup taken after the member removals and
        // unbinding.
        removeGroup(mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID());
    }

    /**
     * remove group by group owner id
     * @throws LinkException
     */
    private void removeGroup(@NotNull String ownerDeviceID) throws LinkException
    {
        // Sends a type 2 request with no center node to the center device resolved for the owner
        // ID.
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getCenterDevice(ownerDeviceID);
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();

        requestContent.setType(2);
        mDeviceClientImpl.changeCenterNode(centerDeviceInfo, requestContent);
    }

    /**
     * add a device to the group owned by this device, should be called from self
     * @throws LinkException
     */
    public void addDeviceToGroup(@NotNull String deviceID) throws LinkException
    {
        // Adds the given device to the group owned by this device, using self's ID as the owner.
        if(deviceID == null || deviceID.length() == 0)
        {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "The device ID cannot be empty");
        }
        addDeviceToGroup(deviceID,mDeviceClientImpl.getSelfDeviceInfo().getDeviceID());
    }

    /**
     * add this device to the group of the given owner
     * @throws LinkException
     */
    public void addSelfToGroup(@NotNull String ownerDeviceID) throws LinkException
    {
        if(ownerDeviceID == null || ownerDeviceID.length() == 0)
        {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "The device ID cannot be empty");
        }
        // A null device ID means this device is the one being added to the given owner's group.
        addDeviceToGroup(null,ownerDeviceID);
    }

    /**
     * Add the device (self when null) to the group of the given owner.
     * @throws LinkException
     */
    private void addDeviceToGroup(String centerDeviceID,@NotNull String ownerDeviceID) throws LinkException
    {
        // A device already in the same owner's group makes the call a logged no-op. Any other
        // owner throws ERR_HAS_ADDED_GROUP, so a device must leave its group before joining
        // another.
        DeviceInfo addDeviceInfo = mDeviceClientImpl.getDeviceByID(centerDeviceID);
        if (addDeviceInfo.getGroupOwnerID() != null && addDeviceInfo.getGroupOwnerID().length() > 0) {
            if(addDeviceInfo.getGroupOwnerID().equals(ownerDeviceID))
            {
                LogUtil.d("addDeviceToGroup " + centerDeviceID + " equals " + ownerDeviceID);
                return;
            }

            throw new LinkException(LinkException.ERR_HAS_ADDED_GROUP, "The device has been added to a group[" + addDeviceInfo.getGroupOwnerID() + "]");
        }
        // The request goes to the device being added and carries the owner's center info, flagged
        // user-defined, with type 1.
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getCenterDevice(ownerDeviceID);
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        centerDeviceInfo.setUserDefinedCenterNode(true);
        requestContent.setCenterNode(centerDeviceInfo);
        requestContent.setType(1);
        mDeviceClientImpl.changeCenterNode(addDeviceInfo, requestContent);
    }

    /**
     * remove device from group, should be called from self with permission
     * @throws LinkException
     */
    public void removeDeviceFromGroup(String deviceID) throws LinkException
    {
        // Three checks precede the removal. The device must be in a group, it must not be that
        // group's owner, and the caller must be either the device itself or the owner of its
        // group.
        DeviceInfo removeDeviceInfo = mDeviceClientImpl.getDeviceByID(deviceID);
        if (removeDeviceInfo.getGroupOwnerID() == null || removeDeviceInfo.getGroupOwnerID().length() == 0) {
            throw new LinkException(LinkException.ERR_NOT_ADD_GROUP, "The device is not added to the group");
        }
        if(removeDeviceInfo.getGroupOwnerID().equals(removeDeviceInfo.getDeviceID()))
        {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "The group owner cannot be removed");
        }
        // Permission holds when the target is this device, or when DeviceSelf's ID equals the
        // target's group owner ID.
        if(!removeDeviceInfo.isDeviceSelf() && !removeDeviceInfo.getGroupOwnerID().equals(DeviceSelf.getSelf().getDeviceID()))
        {
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "No permission to remove the device");
        }
        ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
        requestContent.setType(2);
        mDeviceClientImpl.changeCenterNode(removeDeviceInfo, requestContent);
    }

    /**
     * remove device from group, should be called from the node of group
     * @throws LinkException
     */
    public void removeDeviceForced(String deviceID) throws LinkException
    {
        LogUtil.d("start remove deviceID:" + deviceID);
        DeviceInfo removeDeviceInfo = null;
        boolean isForced = false;
        // ERR_DEVICE_NO_EXIST switches the method to forced mode. Other LinkException codes are
        // also caught and leave removeDeviceInfo null, so the fallback search below still runs.
        try {
            removeDeviceInfo = mDeviceClientImpl.getDeviceByID(deviceID);
            if(removeDeviceInfo != null)
            {
                LogUtil.d("1 removeDeviceInfo getGroupOwnerID:" + removeDeviceInfo.getGroupOwnerID());
            }
        }catch (LinkException e)
        {
            if(e.getErrCode() == LinkException.ERR_DEVICE_NO_EXIST)
            {
                isForced = true;
            }
        }

        List<DeviceInfo> deviceInfos = mDeviceClientImpl.queryAllDeviceInfoList();
        // Fallback lookup by ID in the full list, covering devices that getDeviceByID did not
        // return.
        if(removeDeviceInfo == null)
        {
            for(DeviceInfo deviceInfo : deviceInfos)
            {
                if(deviceInfo.getDeviceID().equals(deviceID))
                {
                    removeDeviceInfo = deviceInfo;
                    LogUtil.d("2 removeDeviceInfo getGroupOwnerID:" + removeDeviceInfo.getGroupOwnerID());
                    break;
                }
            }
        }
        // A device found nowhere, or found in no group, is logged and the method returns without
        // error. This differs from removeDeviceFromGroup, which throws in the not-in-group case.
        if(removeDeviceInfo == null)
        {
            LogUtil.e("removeDeviceInfo is null");
            return;
        }

        if (removeDeviceInfo.getGroupOwnerID() == null || removeDeviceInfo.getGroupOwnerID().isEmpty()) {
            LogUtil.e("The device is not added to the group");
            return;
        }
        if(removeDeviceInfo.getGroupOwnerID().equals(removeDeviceInfo.getDeviceID()))
        {
            LogUtil.e("The group owner cannot be removed, removeDeviceInfo.getDeviceID:" + removeDeviceInfo.getDeviceID() + ", removeDeviceInfo.getGroupOwnerID" + removeDeviceInfo.getGroupOwnerID());
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "The group owner cannot be removed");
        }

        DeviceInfo centerDeviceInfo = null;
        // The owner must itself appear in the full list and own its own group, or the method
        // throws. A missing owner gives ERR_DEVICE_NO_EXIST, and an owner whose owner ID is not
        // its own gives ERR_NOT_ADD_GROUP.
        for(DeviceInfo deviceInfo : deviceInfos)
        {
            if(deviceInfo.getDeviceID().equals(removeDeviceInfo.getGroupOwnerID()))
            {
                centerDeviceInfo = deviceInfo;
                break;
            }
        }
        if(centerDeviceInfo == null)
        {
            // The message reports self's group owner ID, which can differ from the owner of the
            // device being removed.
            LogUtil.d("The group owner[" + getSelfDeviceInfo().getGroupOwnerID() + "] is offline!");
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST,"The group owner[" + getSelfDeviceInfo().getGroupOwnerID() + "] is offline!");
        }

        if(centerDeviceInfo.getGroupOwnerID() == null || centerDeviceInfo.getGroupOwnerID().isEmpty()
                || !centerDeviceInfo.getGroupOwnerID().equals(centerDeviceInfo.getDeviceID()))
        {
            LogUtil.e("Invalid group owner, centerDeviceInfo.getDeviceID:" + centerDeviceInfo.getDeviceID() + ", centerDeviceInfo.getGroupOwnerID:" + centerDeviceInfo.getGroupOwnerID() + ", removeDeviceInfo.getDeviceID:" + removeDeviceInfo.getDeviceID() + ", removeDeviceInfo.getGroupOwnerID" + removeDeviceInfo.getGroupOwnerID());
            throw new LinkException(LinkException.ERR_NOT_ADD_GROUP, "Invalid group owner");
        }

        // Allowed only when this device is either the owner or the device being removed.
        if(!centerDeviceInfo.isDeviceSelf() && !removeDeviceInfo.isDeviceSelf())
        {
            LogUtil.d("No permission to remove the device");
            throw new LinkException(LinkException.ERR_INVALID_PARAMTERS, "No permission to remove the device");
        }

        // Forced mode only records the ID through addClearGroupID and sends no request. Otherwise
        // a type 2 request goes to the device.
        if(isForced)
        {
            mDeviceClientImpl.addClearGroupID(deviceID);
            LogUtil.d("isForced ok");
        }
        else {
            ChangeCenterNodeRequestContent requestContent = new ChangeCenterNodeRequestContent();
            requestContent.setType(2);
            mDeviceClientImpl.changeCenterNode(removeDeviceInfo, requestContent);
        }
    }

    public @Nullable
    String queryGroupOwnerID(String deviceID) throws LinkException {
        // Returns the stored owner ID unchanged. The group checks in this class treat null or
        // empty as being in no group.
        DeviceInfo deviceInfo = mDeviceClientImpl.getDeviceByID(deviceID);
        return deviceInfo.getGroupOwnerID();
    }
    /**
     * query device group list
     * @return device group list
     * @throws LinkException
     */
    public List<LinkDevice> queryDevicesOfGroup() throws LinkException
    {
        // The list is fetched before self's group is checked. A self without an owner throws
        // ERR_NOT_ADD_GROUP; otherwise only devices whose owner ID equals the center device's ID
        // are kept, including self when it is listed.
        List<DeviceInfo> deviceList = mDeviceClientImpl.queryDeviceInfoList();
        if(mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID() == null || mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID().length() == 0)
        {
            throw new LinkException(LinkException.ERR_NOT_ADD_GROUP, "The device is not added to the group");
        }
        DeviceInfo centerDeviceInfo = mDeviceClientImpl.getCenterDevice(mDeviceClientImpl.getSelfDeviceInfo().getGroupOwnerID());

        List<LinkDevice> linkDeviceList = new ArrayList<>();
        for(DeviceInfo deviceInfo : deviceList)
        {
            if(centerDeviceInfo.getDeviceID().equals(deviceInfo.getGroupOwnerID()))
            {
                linkDeviceList.add(new LinkDevice(deviceInfo));
            }
        }
        return linkDeviceList;
    }

    public DeviceInfo LinkDeviceToDeviceInfo(LinkDevice linkDevice) throws LinkException
    {
        // Resolves the LinkDevice through getDeviceByID using only its device ID. The result is
        // the implementation's record, not a conversion of the LinkDevice's own fields as
        // linkDevToDevInfo produces.
        return mDeviceClientImpl.getDeviceByID(linkDevice.getDeviceID());
    }
}
