/*
 * Carries an unbind command with no state across a parcel. With no properties, writeToParcel
 * writes "{}", and CREATOR parses it back into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to unbind the printer named by the device's current component, carried as JSON.
 */
public class UnbindPrinterRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Everything goes out as one string, so CREATOR must read it back with exactly one readString.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<UnbindPrinterRequestContent> CREATOR = new Creator<UnbindPrinterRequestContent>() {

        @Override
        public UnbindPrinterRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), UnbindPrinterRequestContent.class);
        }

        @Override
        public UnbindPrinterRequestContent[] newArray(int size) {
            return new UnbindPrinterRequestContent[size];
        }
    };
}
