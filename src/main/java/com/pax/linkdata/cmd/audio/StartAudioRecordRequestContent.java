/*
 * Carries the source address of a start-record request across processes as a single JSON string.
 * writeToParcel serialises the object with fastjson, and CREATOR parses the string back. A null
 * sourceIp is omitted from the JSON by default and comes back as null from the field initialiser.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class StartAudioRecordRequestContent implements Parcelable {

    private String sourceIp = null;  // 录音的目标机器Ip

    public static final Parcelable.Creator<StartAudioRecordRequestContent> CREATOR = new Parcelable.Creator<StartAudioRecordRequestContent>() {
        public StartAudioRecordRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StartAudioRecordRequestContent.class);
        }

        public StartAudioRecordRequestContent[] newArray(int size) {
            return new StartAudioRecordRequestContent[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(JSON.toJSONString(this));
    }


    /**
     * The bean pair here defines the sourceIp key, so renaming it drops the address on whichever
     * side still uses the old name.
     */
    public String getSourceIp() {
        return this.sourceIp;
    }

    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }
}
