package com.pax.egarden.sdkimpl.entitys.device;

/**
 * One record of the bound-device table, keyed by its device id.
 */
public class DBDeviceInfo extends DeviceInfo {
}
