/*
 * Sends a question with no state across a parcel; the target printer is not part of this object.
 * writeToParcel writes only "{}", and CREATOR rebuilds an empty instance from it.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to ask whether the printer named by the device's current component has pending jobs.
 */
public class CheckTaskListRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Must read exactly one string, the one writeToParcel wrote, or later reads from the same
     * parcel would be shifted.
     */
    public static final Creator<CheckTaskListRequestContent> CREATOR = new Creator<CheckTaskListRequestContent>() {

        @Override
        public CheckTaskListRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CheckTaskListRequestContent.class);
        }

        @Override
        public CheckTaskListRequestContent[] newArray(int size) {
            return new CheckTaskListRequestContent[size];
        }
    };
}
