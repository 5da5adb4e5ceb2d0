/*
 * Request with no fields of its own, sent across a Parcel as a fastjson string; the type alone
 * says what is asked.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to unbind the scanner named by the device's current component, carried as JSON.
 */
public class UnbindScannerRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // There are no getters, so the string written is always the empty JSON object "{}".
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<UnbindScannerRequestContent> CREATOR = new Creator<UnbindScannerRequestContent>() {

        @Override
        public UnbindScannerRequestContent createFromParcel(Parcel in) {
            // Parsing "{}" yields a new, empty instance.
            return JSON.parseObject(in.readString(), UnbindScannerRequestContent.class);
        }

        @Override
        public UnbindScannerRequestContent[] newArray(int size) {
            return new UnbindScannerRequestContent[size];
        }
    };
}
