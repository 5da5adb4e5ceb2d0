/*
 * Request to stop a scan on the device named by deviceId, sent across a Parcel as one fastjson
 * string.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to stop the current scan.
 */
public class StopScanRequestContent implements Parcelable {
    /**
     * The only field, so its getter and setter are what the JSON round trip depends on.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null deviceId gives the empty object "{}" on the wire.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<StopScanRequestContent> CREATOR = new Creator<StopScanRequestContent>() {

        @Override
        public StopScanRequestContent createFromParcel(Parcel in) {
            // Reads back the single string written by writeToParcel.
            return JSON.parseObject(in.readString(), StopScanRequestContent.class);
        }

        @Override
        public StopScanRequestContent[] newArray(int size) {
            return new StopScanRequestContent[size];
        }
    };
}
