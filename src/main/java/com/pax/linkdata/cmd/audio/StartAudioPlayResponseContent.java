/*
 * A reply with no fields that crosses the parcel as a fastjson JSON string and means something
 * only by arriving non-null.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to startAudioPlay; a non-null reply means playback started.
 */
public class StartAudioPlayResponseContent implements Parcelable {

    public static final Creator<StartAudioPlayResponseContent> CREATOR = new Creator<StartAudioPlayResponseContent>() {
        @Override
        public StartAudioPlayResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StartAudioPlayResponseContent.class);
        }

        @Override
        public StartAudioPlayResponseContent[] newArray(int size) {
            return new StartAudioPlayResponseContent[size];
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
