/*
 * A broadcast payload holding one string; it crosses the parcel as fastjson JSON, and CREATOR
 * parses it back.
 */
package com.pax.linkdata.cmd.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Data broadcast to every registered broadcast listener, carried across the parcel as JSON.
 */
public class BroadcastDataContent implements Parcelable {
    /** 广播数据内容，格式由发送方与接收方约定 */
    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public static final Creator<BroadcastDataContent> CREATOR = new Creator<BroadcastDataContent>() {
        @Override
        public BroadcastDataContent createFromParcel(Parcel in) {
            // The data string is nested inside the JSON, so fastjson escapes any quotes or control
            // characters in it on write and restores them here.
            return JSON.parseObject(in.readString(), BroadcastDataContent.class);
        }

        @Override
        public BroadcastDataContent[] newArray(int size) {
            return new BroadcastDataContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only data is written; when it is null, fastjson leaves the key out, and the receiver
        // gets null.
        dest.writeString(JSON.toJSONString(this));
    }
}
