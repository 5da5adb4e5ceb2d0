/*
 * Holds one DeviceInfo naming the center node in a change notification; it is null until set.
 */
package com.pax.linkdata.cmd.device;

import com.pax.linkdata.deviceinfo.DeviceInfo;

public class ChangeCenterNodeNotifyContent {
    private DeviceInfo centerNode;

    public DeviceInfo getCenterNode() {
        return centerNode;
    }

    public void setCenterNode(DeviceInfo centerNode) {
        this.centerNode = centerNode;
    }
}
