/*
 * Reply with no fields to a stop-recording request; it crosses a Parcel as a fastjson string, so
 * only its type and presence carry meaning.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to stopVideoRecord; a non-null reply means recording stopped.
 */
public class StopVideoRecordResponseContent implements Parcelable {

    public static final Creator<StopVideoRecordResponseContent> CREATOR = new Creator<StopVideoRecordResponseContent>() {
        @Override
        public StopVideoRecordResponseContent createFromParcel(Parcel in) {
            // Parsing "{}" yields a new, empty instance; there is nothing more to restore.
            return JSON.parseObject(in.readString(), StopVideoRecordResponseContent.class);
        }

        @Override
        public StopVideoRecordResponseContent[] newArray(int size) {
            return new StopVideoRecordResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No getters exist, so the string written is always the empty object "{}".
        dest.writeString(JSON.toJSONString(this));
    }
}
