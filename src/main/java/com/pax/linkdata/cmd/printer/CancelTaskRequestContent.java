/*
 * Names a queued print task to cancel and carries that name across a parcel as one JSON string.
 * writeToParcel writes the string, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to cancel the queued task sent under listenerOwn.
 */
public class CancelTaskRequestContent implements Parcelable {
    /**
     * Must equal the value the task was queued under, because this string is the only thing that
     * identifies the task.
     */
    private String listenerOwn;

    public String getListenerOwn() {
        return listenerOwn;
    }

    public void setListenerOwn(String listenerOwn) {
        this.listenerOwn = listenerOwn;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Expects exactly one string in the parcel, matching what writeToParcel wrote.
     */
    public static final Creator<CancelTaskRequestContent> CREATOR = new Creator<CancelTaskRequestContent>() {

        @Override
        public CancelTaskRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CancelTaskRequestContent.class);
        }

        @Override
        public CancelTaskRequestContent[] newArray(int size) {
            return new CancelTaskRequestContent[size];
        }
    };
}
