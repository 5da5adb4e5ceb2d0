/*
 * A reply with no fields that crosses the parcel as a fastjson JSON string, so it carries meaning
 * only by being non-null.
 */
package com.pax.linkdata.cmd.audio;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to stopAudioRecord; a non-null reply means recording stopped.
 */
public class StopAudioRecordResponseContent implements Parcelable {

    public static final Creator<StopAudioRecordResponseContent> CREATOR = new Creator<StopAudioRecordResponseContent>() {
        @Override
        public StopAudioRecordResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), StopAudioRecordResponseContent.class);
        }

        @Override
        public StopAudioRecordResponseContent[] newArray(int size) {
            return new StopAudioRecordResponseContent[size];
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
