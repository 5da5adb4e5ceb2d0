/*
 * Returns a printer status code and carries it across a parcel as JSON. writeToParcel produces the
 * string, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Printer status: 0 ready, otherwise a printer error code.
 */
public class QueryPrintStatusResponseContent implements Parcelable {
    /**
     * 0 means ready, and any other value is passed through unchanged as the error code; a reply
     * missing this key parses to 0, which reads as ready.
     */
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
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
     * Must consume exactly one string, the one writeToParcel wrote.
     */
    public static final Creator<QueryPrintStatusResponseContent> CREATOR = new Creator<QueryPrintStatusResponseContent>() {

        @Override
        public QueryPrintStatusResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), QueryPrintStatusResponseContent.class);
        }

        @Override
        public QueryPrintStatusResponseContent[] newArray(int size) {
            return new QueryPrintStatusResponseContent[size];
        }
    };
}
