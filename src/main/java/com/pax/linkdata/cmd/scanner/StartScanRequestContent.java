/*
 * Request to start a scan on the device named by deviceId with a timeout, passed across a Parcel
 * as one fastjson string and rebuilt by the CREATOR through the setters.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to trigger one scan; timeout in milliseconds.
 */
public class StartScanRequestContent implements Parcelable {
    /**
     * A primitive int, so an unset timeout is 0 and is still written to the JSON as 0, while a
     * null deviceId is left out.
     */
    private int timeout;
    private String deviceId;

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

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
        // One string carries both fields; any field added later needs a getter to be written.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<StartScanRequestContent> CREATOR = new Creator<StartScanRequestContent>() {

        @Override
        public StartScanRequestContent createFromParcel(Parcel in) {
            // Must read the same single string that writeToParcel wrote.
            return JSON.parseObject(in.readString(), StartScanRequestContent.class);
        }

        @Override
        public StartScanRequestContent[] newArray(int size) {
            return new StartScanRequestContent[size];
        }
    };
}
