/*
 * Carries the empty reply to a print request across a parcel. The object has no properties, so
 * writeToParcel writes "{}", and CREATOR restores an empty instance from it.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a print request: the job was queued; its outcome goes to the listener under listenerOwn.
 */
public class PrintImageFileResponseContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Reads exactly the one string that writeToParcel stored; a field added later needs a getter
     * and a setter before fastjson carries it.
     */
    public static final Creator<PrintImageFileResponseContent> CREATOR = new Creator<PrintImageFileResponseContent>() {

        @Override
        public PrintImageFileResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), PrintImageFileResponseContent.class);
        }

        @Override
        public PrintImageFileResponseContent[] newArray(int size) {
            return new PrintImageFileResponseContent[size];
        }
    };
}
