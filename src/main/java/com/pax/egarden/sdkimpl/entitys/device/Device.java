/*
 * Mutable device record with identity fields, screen and printer lists, and status flags for
 * bound, charging, battery level and internal printer or scanner. Equality and hashing use only
 * the device ID, model and vendor, so two records that differ only in status count as the same
 * device. toString serializes every field to pretty-printed JSON with Gson.
 */
package com.pax.egarden.sdkimpl.entitys.device;

import com.google.gson.GsonBuilder;
import com.pax.linkdata.deviceinfo.component.Printer;
import com.pax.linkdata.deviceinfo.component.Screen;

import java.util.List;

/**
 * 存储着设备信息的entity
 * 
 */
public class Device {
    private String mDeviceId, mModel, mVendor;
    private List<Screen> mScreenList;
    private List<Printer> mPrinterList;
    private String mName;
    private boolean mIsTv;
    private boolean mHasInternalPrinter;
    private boolean mIsBound;
    private boolean mIsCharging;
    private boolean mHasBattery;
    private boolean mHasInternalScanner;
    private int mBattery;
    private String mComponentID;

    /**
     * Leaves every field null, false or 0; model, vendor, name and the lists have no setters, so
     * after this constructor they stay null for good.
     */
    public Device() {
    }

    /**
     * Stores the given list references directly. The status fields keep their defaults: false
     * flags, battery 0 and a null component ID.
     */
    public Device(String vendor, String model, String deviceName, String deviceId, List<Screen> screenList,
            List<Printer> printerList, boolean isTv) {
        this.mVendor = vendor;
        this.mModel = model;
        this.mDeviceId = deviceId;
        this.mName = deviceName;
        this.mScreenList = screenList;
        this.mPrinterList = printerList;
        this.mIsTv = isTv;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    /**
     * deviceId is part of hashCode, so changing it while the object is in a HashSet or is a
     * HashMap key leaves it unreachable there.
     */
    public void setDeviceId(String deviceId) {
        this.mDeviceId = deviceId;
    }

    public String getModel() {
        return mModel;
    }

    public String getVendor() {
        return mVendor;
    }

    public List<Screen> getScreenList() {
        return mScreenList;
    }

    public List<Printer> getPrinterList() {
        return mPrinterList;
    }

    public String getName() {
        return mName;
    }

    public boolean isTv() {
        return mIsTv;
    }

    @Override
    public String toString() {
        // Builds a new Gson for each call and serializes every field by reflection under its field
        // name, for example mDeviceId, including the screen and printer lists.
        return new GsonBuilder().setPrettyPrinting().create().toJson(this);
    }

    /**
     * A null field matches only a null field. For example, two devices with equal ID, model and
     * vendor but different names or battery levels are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        Device device = (Device) o;

        if (mDeviceId != null ? !mDeviceId.equals(device.mDeviceId) : device.mDeviceId != null) {
            return false;
        }
        if (mModel != null ? !mModel.equals(device.mModel) : device.mModel != null) {
            return false;
        }
        if (mVendor != null ? !mVendor.equals(device.mVendor) : device.mVendor != null) {
            return false;
        }

        return true;
    }

    /**
     * Uses the same three fields as equals, which keeps the two consistent. For example, with all
     * three null the result is 0; with only deviceId "a" (hash 97) it is 97 * 31 * 31 = 93217.
     */
    @Override
    public int hashCode() {
        int result = mDeviceId != null ? mDeviceId.hashCode() : 0;
        result = 31 * result + (mModel != null ? mModel.hashCode() : 0);
        result = 31 * result + (mVendor != null ? mVendor.hashCode() : 0);

        return result;
    }

    public int getBattery() {
        return mBattery;
    }

    /**
     * No range is enforced, so any int is accepted as the battery level.
     */
    public void setBattery(int battery) {
        this.mBattery = battery;
    }

    public boolean isCharging() {
        return mIsCharging;
    }

    public void setCharging(boolean charging) {
        this.mIsCharging = charging;
    }

    public boolean isHasBattery() {
        return mHasBattery;
    }

    public void setHasBattery(boolean hasBattery) {
        this.mHasBattery = hasBattery;
    }

    public boolean isHasInternalPrinter() {
        return mHasInternalPrinter;
    }

    public void setHasInternalPrinter(boolean hasInternalPrinter) {
        this.mHasInternalPrinter = hasInternalPrinter;
    }

    public String getComponentID() {
        return mComponentID;
    }

    public void setComponentID(String componentID) {
        this.mComponentID = componentID;
    }

    public boolean isBound() {
        return mIsBound;
    }

    public void setBound(boolean isBound) {
        this.mIsBound = isBound;
    }

    public boolean isHasInternalScanner() {
        return mHasInternalScanner;
    }

    public void setHasInternalScanner(boolean hasInternalScanner) {
        this.mHasInternalScanner = hasInternalScanner;
    }

}
