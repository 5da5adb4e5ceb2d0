/*
 * Query response body holding the devices found, whether an MQTT connection may be made, and a
 * clear-group-IDs string.
 */
package com.pax.linkdata.cmd.device;

import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

public class QueryDevicesResponseContent {
    /**
     * Stays non-null unless setDeviceList passes null; setDeviceList swaps the whole list rather
     * than copying it.
     */
    private List<DeviceInfo> deviceList = new ArrayList<>();
    private boolean mqttCanConnect;
    private String clearGroupIds;

    public List<DeviceInfo> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<DeviceInfo> deviceList) {
        this.deviceList = deviceList;
    }

    public boolean isMqttCanConnect() {
        return mqttCanConnect;
    }

    public void setMqttCanConnect(boolean mqttCanConnect) {
        this.mqttCanConnect = mqttCanConnect;
    }

    public String getClearGroupIds() {
        return clearGroupIds;
    }

    public void setClearGroupIds(String clearGroupIds) {
        this.clearGroupIds = clearGroupIds;
    }

    /**
     * A fresh instance already lists one default DeviceInfo, so the size is 1 before anything is
     * added.
     */
    public QueryDevicesResponseContent() {
        DeviceInfo di = new DeviceInfo();
        deviceList.add(di);
    }
}
