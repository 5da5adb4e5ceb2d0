/*
 * Holds the small set of device facts that travel between nodes: ID, link IP, centre-node and
 * user-defined-centre flags, a p2p flag, the Bluetooth MAC and a user-defined centre ID. It can be
 * filled from the local device through DeviceInfoImpl, derived from a full DeviceInfo, or rebuilt
 * by fastjson from the single JSON string that parceling and copy both use. Identity is the device
 * ID alone.
 */
package com.pax.linkdata.deviceinfo;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.Objects;

/**
 * the simple class for device information.
 *
 */
public class DeviceInfoLite implements Parcelable {

    /**
     * Mirrors writeToParcel by parsing the one JSON string it wrote.
     */
    public static final Parcelable.Creator<DeviceInfoLite> CREATOR = new Parcelable.Creator<DeviceInfoLite>() {
        @Override
        public DeviceInfoLite createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), DeviceInfoLite.class);
        }

        @Override
        public DeviceInfoLite[] newArray(int size) {
            return new DeviceInfoLite[size];
        }
    };
    private String deviceID;
    private String linkIP;
    private boolean centerNode;
    private boolean p2pEnable;
    private boolean userDefinedCenter;
    private String btMacAddress;
    private String userDefinedCenterID;

    /**
     * Leaves every field at its default, meaning null strings and false flags.
     */
    public DeviceInfoLite() {

    }

    /**
     * Describes the running device: init must come before the two reads, and every other field
     * starts as false or empty. A null context leaves all fields at their defaults, null strings
     * included.
     */
    public DeviceInfoLite(Context context) {
        if (context != null) {
            DeviceInfoImpl.init(context);
            deviceID = DeviceInfoImpl.getDeviceID();
            linkIP = DeviceInfoImpl.getDeviceIP(context);
            centerNode = false;
            p2pEnable = false;
            userDefinedCenter = false;
            btMacAddress = "";
            userDefinedCenterID = "";
        }
    }

    /**
     * Copies identity and flags from deviceInfo, which must not be null; p2pEnable is always false
     * here.
     */
    public DeviceInfoLite(DeviceInfo deviceInfo) {
        this.deviceID = deviceInfo.getDeviceID();
        this.linkIP = deviceInfo.getLinkIP();
        this.centerNode = deviceInfo.isCenterNode();
        this.p2pEnable = false;
        this.userDefinedCenter = deviceInfo.isUserDefinedCenterNode();
        this.btMacAddress = deviceInfo.getBtMacAddress();
        // A missing Bluetooth address becomes an empty string, so getBtMacAddress returns non-null
        // right after this constructor.
        if (this.btMacAddress == null) {
            this.btMacAddress = "";
        }
        // This value is read from DeviceInfoImpl, not from deviceInfo, so it is the same whichever
        // DeviceInfo is passed.
        this.userDefinedCenterID = DeviceInfoImpl.getUserDefinedCenterId();
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getLinkIP() {
        return linkIP;
    }

    public void setLinkIP(String linkIP) {
        this.linkIP = linkIP;
    }

    public boolean isCenterNode() {
        return centerNode;
    }

    public void setCenterNode(boolean centerNode) {
        this.centerNode = centerNode;
    }

    public boolean isP2pEnable() {
        return p2pEnable;
    }

    public void setP2pEnable(boolean p2pEnable) {
        this.p2pEnable = p2pEnable;
    }

    public boolean isUserDefinedCenter() {
        return userDefinedCenter;
    }

    public void setUserDefinedCenter(boolean userDefinedCenter) {
        this.userDefinedCenter = userDefinedCenter;
    }

    public String getBtMacAddress() {
        return btMacAddress;
    }

    public void setBtMacAddress(String btMacAddress) {
        this.btMacAddress = btMacAddress;
    }

    public String getUserDefinedCenterID() {
        return userDefinedCenterID;
    }

    public void setUserDefinedCenterID(String userDefinedCenterID) {
        this.userDefinedCenterID = userDefinedCenterID;
    }

    @Override
    public String toString() {
        return "DeviceInfoLite{" +
                "deviceID='" + deviceID + '\'' +
                ", linkIP='" + linkIP + '\'' +
                ", centerNode=" + centerNode +
                ", p2pEnable=" + p2pEnable +
                ", userDefinedCenter=" + userDefinedCenter +
                ", btMacAddress='" + btMacAddress + '\'' +
                ", userDefinedCenterID='" + userDefinedCenterID + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DeviceInfoLite that = (DeviceInfoLite) o;

        // Equality uses the device ID alone; two null IDs are equal.
        return Objects.equals(deviceID, that.deviceID);
    }

    @Override
    public int hashCode() {
        // Hashes the ID alone, giving 0 when it is null, to match equals.
        return (deviceID != null ? deviceID.hashCode() : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one JSON string per object, which CREATOR reads back.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Returns an independent instance built through a JSON round trip.
     */
    public DeviceInfoLite copy() {
        return JSON.parseObject(JSON.toJSONString(this), DeviceInfoLite.class);
    }

}
