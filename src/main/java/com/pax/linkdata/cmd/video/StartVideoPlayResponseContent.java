/*
 * Reply with no fields to a start-playback request; it crosses a Parcel as a fastjson string, so
 * only its type and presence carry meaning.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to startVideoPlay; a non-null reply means playback started.
 */
public class StartVideoPlayResponseContent implements Parcelable {

    public static final Creator<StartVideoPlayResponseContent> CREATOR = new Creator<StartVideoPlayResponseContent>() {
        @Override
        public StartVideoPlayResponseContent createFromParcel(Parcel in) {
            // Parsing "{}" yields a new, empty instance; there is nothing else to restore.
            return JSON.parseObject(in.readString(), StartVideoPlayResponseContent.class);
        }

        @Override
        public StartVideoPlayResponseContent[] newArray(int size) {
            return new StartVideoPlayResponseContent[size];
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
