/*
 * Holds one slice of file content returned for a read and moves it across a parcel as a single
 * JSON string. writeToParcel builds that string with fastjson, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * One slice of a file: size bytes read at offset, Base64 in data.
 */
public class ReadFileResponseContent implements Parcelable {
    private String name;
    /**
     * The slice covers bytes offset through offset + size - 1; for example, offset 3000 with size
     * 1000 covers bytes 3000 to 3999.
     */
    private long offset;
    private long size;
    /**
     * Base64 uses four characters for every three bytes, so a slice with size 3000 arrives here as
     * a 4000-character string.
     */
    private String data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static final Creator<ReadFileResponseContent> CREATOR = new Creator<ReadFileResponseContent>() {
        @Override
        public ReadFileResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ReadFileResponseContent.class);
        }

        @Override
        public ReadFileResponseContent[] newArray(int size) {
            return new ReadFileResponseContent[size];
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
