/*
 * Request body for updating devices: a DeviceInfo list plus an internal-message flag and a message
 * device ID, in plain getters and setters.
 */
package com.pax.linkdata.cmd.device;

import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class UpdateDeviesRequestContent {
    /**
     * Starts as a mutable list; setDeviceInfoList replaces it outright.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();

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

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceList;
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    /**
     * A new instance already holds one default DeviceInfo, so the list has size 1 from the start.
     */
    public UpdateDeviesRequestContent() {
        DeviceInfo di = new DeviceInfo();
        deviceList.add(di);
    }
}
