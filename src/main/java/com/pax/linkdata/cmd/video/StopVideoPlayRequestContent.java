/*
 * Carries what a playback stop needs: the source address, a videoHandle and the recording device
 * address. It moves through a Parcel as one JSON string and comes back through CREATOR.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StopVideoPlayRequestContent implements Parcelable {
    private String sourceIp = null;
    private int videoHandle;

    /**
     * Starts as null here, unlike recordDeviceIp in SetVideoParamRequestContent, which starts as
     * 0.0.0.0.
     */
    private String recordDeviceIp;

    public static final Creator<StopVideoPlayRequestContent> CREATOR = new Creator<StopVideoPlayRequestContent>() {
        @Override
        public StopVideoPlayRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StopVideoPlayRequestContent.class);
        }

        @Override
        public StopVideoPlayRequestContent[] newArray(int size) {
            return new StopVideoPlayRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes one JSON string from the getters; createFromParcel parses that same string,
        // leaving absent keys at their initial values.
        dest.writeString(JSON.toJSONString(this));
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

    public String getRecordDeviceIp() {
        return recordDeviceIp;
    }

    public void setRecordDeviceIp(String recordDeviceIp) {
        this.recordDeviceIp = recordDeviceIp;
    }
}
