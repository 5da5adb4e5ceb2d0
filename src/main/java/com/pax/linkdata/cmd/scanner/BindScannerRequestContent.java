/*
 * Holds the centerID for a scanner bind request and moves it through a Parcel as one JSON string
 * built from its getter.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class BindScannerRequestContent implements Parcelable {
    private String centerID;

    public String getCenterID() {
        return centerID;
    }

    public void setCenterID(String centerID) {
        this.centerID = centerID;
    }

    public static final Creator<BindScannerRequestContent> CREATOR = new Creator<BindScannerRequestContent>() {
        @Override
        public BindScannerRequestContent createFromParcel(Parcel in) {
            // The string read here is exactly the one writeToParcel wrote; parsing fills centerID
            // through setCenterID and leaves it null if the key is absent.
            return JSON.parseObject(in.readString(), BindScannerRequestContent.class);
        }

        @Override
        public BindScannerRequestContent[] newArray(int size) {
            return new BindScannerRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

}
