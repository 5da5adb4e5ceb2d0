/*
 * A parcelable mute request that crosses the parcel as one JSON string: writeToParcel serializes
 * the two flags with fastjson, and CREATOR parses them back into a new instance.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to set (query false) or read (query true) the mute state of a device's playback.
 */
public class MuteAudioPlayRequestContent implements Parcelable {
    private boolean mute;
    private boolean query;

    public static final Creator<MuteAudioPlayRequestContent> CREATOR = new Creator<MuteAudioPlayRequestContent>() {
        @Override
        public MuteAudioPlayRequestContent createFromParcel(Parcel in) {
            // Rebuilds the object from the JSON that writeToParcel wrote; fastjson fills mute and
            // query through their setters, and a missing key leaves that field false.
            return JSON.parseObject(in.readString(), MuteAudioPlayRequestContent.class);
        }

        @Override
        public MuteAudioPlayRequestContent[] newArray(int size) {
            return new MuteAudioPlayRequestContent[size];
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

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isQuery() {
        return query;
    }

    public void setQuery(boolean query) {
        this.query = query;
    }
}
