/*
 * Carries a status query with no state across a parcel. writeToParcel writes "{}", since the
 * object has no properties, and CREATOR parses that into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request for the status of the printer named by the device's current component.
 */
public class QueryPrintStatusRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The object travels as one string, so CREATOR must read it back with a single readString at
     * the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<QueryPrintStatusRequestContent> CREATOR = new Creator<QueryPrintStatusRequestContent>() {

        @Override
        public QueryPrintStatusRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), QueryPrintStatusRequestContent.class);
        }

        @Override
        public QueryPrintStatusRequestContent[] newArray(int size) {
            return new QueryPrintStatusRequestContent[size];
        }
    };
}
