/*
 * Carries a single mute flag across process boundaries as a fastjson string: writeToParcel
 * serialises the whole object to JSON, and CREATOR parses that text back into a new instance.
 * fastjson reads and writes the flag through the isMute and setMute pair, so renaming either one
 * changes or drops the JSON key.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class MuteAudioPlayResponseContent implements Parcelable {

    private boolean mute;

    public static final Parcelable.Creator<MuteAudioPlayResponseContent> CREATOR = new Parcelable.Creator<MuteAudioPlayResponseContent>() {
        public MuteAudioPlayResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), MuteAudioPlayResponseContent.class);
        }

        public MuteAudioPlayResponseContent[] newArray(int size) {
            return new MuteAudioPlayResponseContent[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(JSON.toJSONString(this));
    }


    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }
}
