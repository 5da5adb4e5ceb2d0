/*
 * Carries a stop-record request between processes: the address the stop command goes to, the stop
 * type and the recording source address. writeToParcel serialises all three bean properties into
 * one fastjson string, and CREATOR parses it into a new instance. Null addresses are left out of
 * the JSON by default and come back as null. A missing stopType comes back as its declared 0.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StopAudioRecordRequestContent implements Parcelable {

    private String stopDeviceIp = null;  // 录音停止的时候，用于发送stop命令
    /**
     * Nothing here checks the range, so a value other than 0 or 1 is stored and carried through
     * the parcel unchanged.
     */
    private int stopType = 0;  // 0 表示tcp方式停止录音，1 表示UDP方式停止录音
    private String sourceIp = null;  // 录音的目标源机器Ip

    public static final Parcelable.Creator<StopAudioRecordRequestContent> CREATOR = new Parcelable.Creator<StopAudioRecordRequestContent>() {
        public StopAudioRecordRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StopAudioRecordRequestContent.class);
        }

        public StopAudioRecordRequestContent[] newArray(int size) {
            return new StopAudioRecordRequestContent[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(JSON.toJSONString(this));
    }


    public String getStopDeviceIp() {
        return this.stopDeviceIp;
    }

    public void setStopDeviceIp(String stopDeviceIp) {
        this.stopDeviceIp = stopDeviceIp;
    }

    public int getStopType() {
        return this.stopType;
    }

    /**
     * The setter accepts any int; the stopType key in the JSON comes from this pair and from
     * getStopType.
     */
    public void setStopType(int stopType) {
        this.stopType = stopType;
    }

    public String getSourceIp() {
        return this.sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }
}
