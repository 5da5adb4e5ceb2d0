/*
 * Carries an empty reply to a clear request across a parcel. writeToParcel writes the JSON "{}" of
 * an object without properties, and CREATOR turns it back into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a clear request; a non-null reply means the queue is empty.
 */
public class ClearTaskListResponseContent implements Parcelable {
    /**
     * 0 is correct here because only a string, and no file descriptor, is written.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<ClearTaskListResponseContent> CREATOR = new Creator<ClearTaskListResponseContent>() {

        @Override
        public ClearTaskListResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ClearTaskListResponseContent.class);
        }

        @Override
        public ClearTaskListResponseContent[] newArray(int size) {
            return new ClearTaskListResponseContent[size];
        }
    };
}
