/*
 * A reply with no fields that crosses the parcel as a fastjson JSON string, so it carries meaning
 * only by being non-null.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to setAudioParam; a non-null reply means the service accepted the parameters.
 */
public class SetAudioParamResponseContent implements Parcelable {

    public static final Creator<SetAudioParamResponseContent> CREATOR = new Creator<SetAudioParamResponseContent>() {
        @Override
        public SetAudioParamResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SetAudioParamResponseContent.class);
        }

        @Override
        public SetAudioParamResponseContent[] newArray(int size) {
            return new SetAudioParamResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no properties to write, the string is an empty JSON object, and CREATOR needs only
        // the implicit no-argument constructor to rebuild it.
        dest.writeString(JSON.toJSONString(this));
    }
}
