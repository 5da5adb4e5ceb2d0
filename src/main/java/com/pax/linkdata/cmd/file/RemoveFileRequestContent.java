/*
 * Wraps a delete request so that it can cross a parcel as one JSON string. writeToParcel writes
 * that string, and CREATOR parses it back into a new instance.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Asks a device to delete a file or folder.
 */
public class RemoveFileRequestContent implements Parcelable {
    /**
     * This is the only payload, so it is the sole key in the JSON text; by default, fastjson
     * leaves a null value out of the output.
     */
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static final Creator<RemoveFileRequestContent> CREATOR = new Creator<RemoveFileRequestContent>() {
        @Override
        public RemoveFileRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), RemoveFileRequestContent.class);
        }

        @Override
        public RemoveFileRequestContent[] newArray(int size) {
            return new RemoveFileRequestContent[size];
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
