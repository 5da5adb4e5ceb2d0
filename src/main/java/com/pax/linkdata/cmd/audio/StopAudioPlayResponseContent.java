/*
 * A reply with no fields that crosses the parcel as a fastjson JSON string and means something
 * only by arriving non-null.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to stopAudioPlay; a non-null reply means playback stopped.
 */
public class StopAudioPlayResponseContent implements Parcelable {

    public static final Creator<StopAudioPlayResponseContent> CREATOR = new Creator<StopAudioPlayResponseContent>() {
        @Override
        public StopAudioPlayResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StopAudioPlayResponseContent.class);
        }

        @Override
        public StopAudioPlayResponseContent[] newArray(int size) {
            return new StopAudioPlayResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no properties, this writes an empty JSON object, which CREATOR turns back into a
        // fresh instance through the implicit constructor.
        dest.writeString(JSON.toJSONString(this));
    }
}
