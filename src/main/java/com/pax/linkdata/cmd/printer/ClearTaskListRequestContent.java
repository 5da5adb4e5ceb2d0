/*
 * Carries a clear command with no state across a parcel. With no fields, writeToParcel stores
 * "{}", and CREATOR parses that into a fresh instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to empty the job queue of the printer named by the device's current component.
 */
public class ClearTaskListRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Reads the one string writeToParcel wrote; reading any other number of values would shift
     * later reads from the same parcel.
     */
    public static final Creator<ClearTaskListRequestContent> CREATOR = new Creator<ClearTaskListRequestContent>() {

        @Override
        public ClearTaskListRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ClearTaskListRequestContent.class);
        }

        @Override
        public ClearTaskListRequestContent[] newArray(int size) {
            return new ClearTaskListRequestContent[size];
        }
    };
}
