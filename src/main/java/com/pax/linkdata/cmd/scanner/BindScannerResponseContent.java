/*
 * Holds the scannerInfo string returned for a scanner bind and moves it through a Parcel as one
 * JSON string parsed back by CREATOR.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class BindScannerResponseContent implements Parcelable {
    private String scannerInfo;

    public String getScannerInfo() {
        return scannerInfo;
    }

    public void setScannerInfo(String scannerInfo) {
        this.scannerInfo = scannerInfo;
    }

    public static final Creator<BindScannerResponseContent> CREATOR = new Creator<BindScannerResponseContent>() {
        @Override
        public BindScannerResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), BindScannerResponseContent.class);
        }

        @Override
        public BindScannerResponseContent[] newArray(int size) {
            return new BindScannerResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only one string is written, so createFromParcel must perform exactly one readString to
        // stay in step with the Parcel.
        dest.writeString(JSON.toJSONString(this));
    }

}
