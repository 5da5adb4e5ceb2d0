/*
 * Returns the position for the next slice of a write and carries it across a parcel as a JSON
 * string. writeToParcel produces the string, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Answer to a write: offset is where the next slice goes.
 */
public class WriteFileResponseContent implements Parcelable {
    /**
     * After 1000 bytes are written at offset 3000, this holds 4000; a long keeps positions beyond
     * the int range.
     */
    private long offset;

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public static final Creator<WriteFileResponseContent> CREATOR = new Creator<WriteFileResponseContent>() {
        @Override
        public WriteFileResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), WriteFileResponseContent.class);
        }

        @Override
        public WriteFileResponseContent[] newArray(int size) {
            return new WriteFileResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }
}
