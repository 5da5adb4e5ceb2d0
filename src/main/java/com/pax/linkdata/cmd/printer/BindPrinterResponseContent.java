/*
 * Holds the key and printer-info strings of a bind result and carries them over a Parcel as one
 * JSON string. writeToParcel serializes through getKey and getPrinterInfo, and CREATOR rebuilds a
 * fresh object by calling the matching setters.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class BindPrinterResponseContent implements Parcelable {
    private String key;
    private String printerInfo;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getPrinterInfo() {
        return printerInfo;
    }

    public void setPrinterInfo(String printerInfo) {
        this.printerInfo = printerInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<BindPrinterResponseContent> CREATOR = new Creator<BindPrinterResponseContent>() {

        @Override
        public BindPrinterResponseContent createFromParcel(Parcel in) {
            // Reads exactly one string, matching the single writeString call, so the Parcel
            // position stays aligned for whatever the caller reads after this object.
            return JSON.parseObject(in.readString(), BindPrinterResponseContent.class);
        }

        @Override
        public BindPrinterResponseContent[] newArray(int size) {
            return new BindPrinterResponseContent[size];
        }
    };
}
