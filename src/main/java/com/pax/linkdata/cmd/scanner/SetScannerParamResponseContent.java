/*
 * Reply to a set-scanner-parameter request, carrying only a string result code; it crosses a
 * Parcel as one fastjson string.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a set request; resultCode "0" means the values were stored.
 */
public class SetScannerParamResponseContent implements Parcelable {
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
        // Writes the object as one JSON object; when resultCode is null fastjson leaves the key
        // out, and the reading side then gets null back, not an empty string.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<SetScannerParamResponseContent> CREATOR = new Creator<SetScannerParamResponseContent>() {

        @Override
        public SetScannerParamResponseContent createFromParcel(Parcel in) {
            // Builds a fresh instance from that string through setResultCode.
            return JSON.parseObject(in.readString(), SetScannerParamResponseContent.class);
        }

        @Override
        public SetScannerParamResponseContent[] newArray(int size) {
            return new SetScannerParamResponseContent[size];
        }
    };
}
