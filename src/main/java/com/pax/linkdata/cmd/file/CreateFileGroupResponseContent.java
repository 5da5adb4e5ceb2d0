/*
 * Response body for creating a file group, giving a device address and a channel string, and
 * written into an Android Parcel as a Parcelable that flattens itself to one fastjson string.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CreateFileGroupResponseContent implements Parcelable {

    private String deviceAddress;
    private String channel;

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setDeviceAddress(String deviceAddress) {
        this.deviceAddress = deviceAddress;
    }

    public String getChannel() {
        return this.channel;
    }

    public String getDeviceAddress() {
        return this.deviceAddress;
    }

    public static final Creator<CreateFileGroupResponseContent> CREATOR = new Creator<CreateFileGroupResponseContent>() {
        @Override
        public CreateFileGroupResponseContent createFromParcel(Parcel source) {
            String str = source.readString();
            // fastjson fills deviceAddress and channel through their setters, and a key missing
            // from the string leaves that field null.
            return JSON.parseObject(str, CreateFileGroupResponseContent.class);
        }

        @Override
        public CreateFileGroupResponseContent[] newArray(int size) {
            return new CreateFileGroupResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Both fields are read through their getters and written as one string, the only thing
        // CREATOR reads.
        parcel.writeString(JSON.toJSONString(this));
    }

}
