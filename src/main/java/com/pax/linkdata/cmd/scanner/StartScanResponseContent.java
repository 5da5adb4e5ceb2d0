/*
 * Reply to a start-scan request, carrying one string result code; it crosses a Parcel as a single
 * fastjson string.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a start request; resultCode "0" means the scan started.
 */
public class StartScanResponseContent implements Parcelable {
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
        // A null resultCode is left out of the JSON, so the reading side sees null rather than a
        // code.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<StartScanResponseContent> CREATOR = new Creator<StartScanResponseContent>() {

        @Override
        public StartScanResponseContent createFromParcel(Parcel in) {
            // Rebuilds the reply through setResultCode from the one string written above.
            return JSON.parseObject(in.readString(), StartScanResponseContent.class);
        }

        @Override
        public StartScanResponseContent[] newArray(int size) {
            return new StartScanResponseContent[size];
        }
    };
}
