/*
 * Wraps one string, centerID, for passing between processes, parceled as a single fastjson JSON
 * string that CREATOR parses back into a new instance through setCenterID.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class BindPrinterRequestContent implements Parcelable {
    private String centerID;

    public String getCenterID() {
        return centerID;
    }

    public void setCenterID(String centerID) {
        this.centerID = centerID;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only what fastjson reaches through public getters is written, so a property without a
        // public getter would be silently dropped from the parcel.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<BindPrinterRequestContent> CREATOR = new Creator<BindPrinterRequestContent>() {

        @Override
        public BindPrinterRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), BindPrinterRequestContent.class);
        }

        @Override
        public BindPrinterRequestContent[] newArray(int size) {
            return new BindPrinterRequestContent[size];
        }
    };
}
