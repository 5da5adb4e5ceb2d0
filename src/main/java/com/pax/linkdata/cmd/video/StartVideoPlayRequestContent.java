/*
 * Carries what a playback start needs: a dlnaDeviceID, the source address, the cds0 and cds1 byte
 * arrays and a videoHandle. They are packed as one JSON string in a Parcel and parsed back through
 * CREATOR into a new object via the setters.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StartVideoPlayRequestContent implements Parcelable {
    private String dlnaDeviceID;
    private String sourceIp = null;
    /**
     * The byte arrays travel inside the JSON text rather than as raw Parcel bytes, so their size
     * adds to the single string writeToParcel writes.
     */
    private byte[] cds0 = null;
    private byte[] cds1 = null;
    /**
     * Being a primitive int, an unset handle reads as 0, not null, after a round trip.
     */
    private int videoHandle;


    public String getDlnaDeviceID() {
        return dlnaDeviceID;
    }

    public void setDlnaDeviceID(String dlnaDeviceID) {
        this.dlnaDeviceID = dlnaDeviceID;
    }

    public static final Creator<StartVideoPlayRequestContent> CREATOR = new Creator<StartVideoPlayRequestContent>() {
        @Override
        public StartVideoPlayRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StartVideoPlayRequestContent.class);
        }

        @Override
        public StartVideoPlayRequestContent[] newArray(int size) {
            return new StartVideoPlayRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public byte[] getCds0() {
        return cds0;
    }

    public void setCds0(byte[] cds0) {
        // Keeps the caller's array rather than a copy, so changes the caller makes afterwards
        // appear in what gets written.
        this.cds0 = cds0;
    }

    public byte[] getCds1() {
        return cds1;
    }

    public void setCds1(byte[] cds1) {
        this.cds1 = cds1;
    }

    public String getSourceIp() {
        return sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public int getVideoHandle() {
        return videoHandle;
    }

    public void setVideoHandle(int videoHandle) {
        this.videoHandle = videoHandle;
    }
}
