/*
 * Carries an empty cancel reply across a parcel. writeToParcel stores the JSON of an object with
 * no properties, "{}", and CREATOR parses that into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a cancel request; a non-null reply means the task was removed from the queue.
 */
public class CancelTaskResponseContent implements Parcelable {
    /**
     * Returns 0 because the parcel holds only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CancelTaskResponseContent> CREATOR = new Creator<CancelTaskResponseContent>() {

        @Override
        public CancelTaskResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CancelTaskResponseContent.class);
        }

        @Override
        public CancelTaskResponseContent[] newArray(int size) {
            return new CancelTaskResponseContent[size];
        }
    };
}
