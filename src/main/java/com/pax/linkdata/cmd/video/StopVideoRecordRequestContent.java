/*
 * Carries the parameters of a request to stop a video recording: a stop type, device and source IP
 * addresses, a video handle and a play device IP. Instances cross process boundaries as
 * Parcelables by turning the whole object into one fastjson string and parsing it back. What
 * survives a parcel round trip is therefore exactly what fastjson serializes through the getters
 * and setters.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * the class for the request of stopping video record.
 *
 */
public class StopVideoRecordRequestContent implements Parcelable {

    /**
     * Defaults to 0 when no setter is called, and JSON without this key leaves the 0 in place when
     * parsed.
     */
    private int stopType = 0;
    /**
     * 关闭常规视频预览时，此字段是开启预览的ip地址
     * 关闭p2p视频预览时，此字段是数据源的ip地址
     */
    private String stopDeviceIp = null;

    /**
     * 关闭常规视频预览时，此字段与stopDeviceIp 相同
     * 关闭p2p视频预览时，此字段是发起预览的ip地址
     */
    private String sourceIp = null;

    private int videoHandle;
    private String playDeviceIp;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags are ignored, and the parcel holds a single string that createFromParcel reads
        // back with readString, so the two methods must stay in step.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Parcelable.Creator<StopVideoRecordRequestContent> CREATOR = new Creator<StopVideoRecordRequestContent>() {
        @Override
        public StopVideoRecordRequestContent createFromParcel(Parcel source) {
            return JSON.parseObject(source.readString(), StopVideoRecordRequestContent.class);
        }

        @Override
        public StopVideoRecordRequestContent[] newArray(int size) {
            return new StopVideoRecordRequestContent[size];
        }
    };

    public int getStopType() {
        return stopType;
    }

    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public String getStopDeviceIp() {
        return stopDeviceIp;
    }

    public void setStopDeviceIp(String stopDeviceIp) {
        this.stopDeviceIp = stopDeviceIp;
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

    public String getPlayDeviceIp() {
        return playDeviceIp;
    }

    public void setPlayDeviceIp(String playDeviceIp) {
        this.playDeviceIp = playDeviceIp;
    }
}
