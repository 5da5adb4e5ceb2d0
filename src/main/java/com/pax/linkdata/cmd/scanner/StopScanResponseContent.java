/*
 * Reply to a stop-scan request, carrying one string result code; it crosses a Parcel as a single
 * fastjson string.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a stop request; resultCode "0" means the scan stopped.
 */
public class StopScanResponseContent implements Parcelable {
    private String resultCode;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null resultCode is left out of the JSON, so the reading side gets null back.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<StopScanResponseContent> CREATOR = new Creator<StopScanResponseContent>() {

        @Override
        public StopScanResponseContent createFromParcel(Parcel in) {
            // Rebuilds the reply through setResultCode from the one string written above.
            return JSON.parseObject(in.readString(), StopScanResponseContent.class);
        }

        @Override
        public StopScanResponseContent[] newArray(int size) {
            return new StopScanResponseContent[size];
        }
    };
}
