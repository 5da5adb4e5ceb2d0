/*
 * Carries a queue request with no state across a parcel. With no properties, writeToParcel writes
 * "{}", and CREATOR parses it into a fresh instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request for the job queue of the printer named by the device's current component.
 */
public class GetTaskListRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The whole object goes out as one string, so CREATOR must read it back with exactly one
     * readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<GetTaskListRequestContent> CREATOR = new Creator<GetTaskListRequestContent>() {

        @Override
        public GetTaskListRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), GetTaskListRequestContent.class);
        }

        @Override
        public GetTaskListRequestContent[] newArray(int size) {
            return new GetTaskListRequestContent[size];
        }
    };
}
