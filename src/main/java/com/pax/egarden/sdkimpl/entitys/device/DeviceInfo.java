/*
 * Plain holder for six String fields (ID, PN, name, model, system version and Android version)
 * with getters and setters. It does not override equals or hashCode, so two instances compare by
 * reference even when all their fields match.
 */
package com.pax.egarden.sdkimpl.entitys.device;

/**
 * 存储着设备信息的entity
 * 
 */
public class DeviceInfo {
    private String mDeviceId;
    private String mDevicePn;
    private String mDeviceName;
    private String mDeviceModel;
    private String mSystemVersion;
    private String mAndroidVersion;
    
    /**
     * Every field starts as null until its setter is called.
     */
    public DeviceInfo() {
    }

    /**
     * All six parameters are Strings, so arguments passed in the wrong order still compile and
     * silently end up in the wrong fields.
     */
    public DeviceInfo(String deviceId, String devicePn, String deviceName, String deviceModel, String systemVersion, String androidVersion) {
        this.mDeviceId = deviceId;
        this.mDevicePn = devicePn;
        this.mDeviceName = deviceName;
        this.mDeviceModel = deviceModel;
        this.mSystemVersion = systemVersion;
        this.mAndroidVersion = androidVersion;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public void setDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }

    public String getDevicePn() {
        return mDevicePn;
    }

    public void setDevicePn(String mDevicePn) {
        this.mDevicePn = mDevicePn;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public void setDeviceName(String mDeviceName) {
        this.mDeviceName = mDeviceName;
    }

    public String getDeviceModel() {
        return mDeviceModel;
    }

    public void setDeviceModel(String mDeviceModel) {
        this.mDeviceModel = mDeviceModel;
    }

    public String getSystemVersion() {
        return mSystemVersion;
    }

    public void setSystemVersion(String mSystemVersion) {
        this.mSystemVersion = mSystemVersion;
    }

    public String getAndroidVersion() {
        return mAndroidVersion;
    }

    public void setAndroidVersion(String mAndroidVersion) {
        this.mAndroidVersion = mAndroidVersion;
    }


}
