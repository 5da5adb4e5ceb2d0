/*
 * Request body for adding devices: a DeviceInfo list plus an internal-message flag and a message
 * device ID, held in plain getter and setter pairs with no checks.
 */
package com.pax.linkdata.cmd.device;

import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.List;

public class AddDevicesRequestContent {
    private List<DeviceInfo> deviceList;

    private boolean internalMessage;

    private String messageDeviceId;

    public boolean isInternalMessage() {
        return internalMessage;
    }

    public void setInternalMessage(boolean internalMessage) {
        this.internalMessage = internalMessage;
    }

    public String getMessageDeviceId() {
        return messageDeviceId;
    }

    public void setMessageDeviceId(String messageDeviceId) {
        this.messageDeviceId = messageDeviceId;
    }

    /**
     * Returns the stored list itself, not a copy, so callers share it; it stays null until
     * setDeviceInfoList is called.
     */
    public List<DeviceInfo> getDeviceInfoList() {
        return deviceList;
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }
}
