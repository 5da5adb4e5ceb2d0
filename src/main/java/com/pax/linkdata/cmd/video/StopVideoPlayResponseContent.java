/*
 * Reply with no fields to a stop-playback request; it crosses a Parcel as a fastjson string, so
 * only its type and presence carry meaning.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to stopVideoPlay; a non-null reply means playback stopped.
 */
public class StopVideoPlayResponseContent implements Parcelable {

    public static final Creator<StopVideoPlayResponseContent> CREATOR = new Creator<StopVideoPlayResponseContent>() {
        @Override
        public StopVideoPlayResponseContent createFromParcel(Parcel in) {
            // Parsing "{}" yields a new, empty instance; there is nothing else to restore.
            return JSON.parseObject(in.readString(), StopVideoPlayResponseContent.class);
        }

        @Override
        public StopVideoPlayResponseContent[] newArray(int size) {
            return new StopVideoPlayResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // No getters exist, so the string written is always "{}".
        dest.writeString(JSON.toJSONString(this));
    }
}
