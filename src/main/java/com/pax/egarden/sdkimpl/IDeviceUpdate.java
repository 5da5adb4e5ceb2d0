/*
 * Callback for refreshed device lists, with a connect flag, and for battery changes.
 */
package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.entitys.device.Device;

import java.util.List;

public interface IDeviceUpdate {

    public void updateDevices(List<Device> communicatedDevices, boolean bConnect);

    public void batteryChange(Device battery);

}
