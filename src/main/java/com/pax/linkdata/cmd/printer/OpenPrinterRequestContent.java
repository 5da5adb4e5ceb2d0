/*
 * Carries an open command with no state across a parcel. writeToParcel writes "{}", because the
 * object has no properties, and CREATOR parses it into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to open the printer named by the device's current component, carried as JSON.
 */
public class OpenPrinterRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Must read exactly the one string that writeToParcel wrote, or later reads from the same
     * parcel would be misaligned.
     */
    public static final Creator<OpenPrinterRequestContent> CREATOR = new Creator<OpenPrinterRequestContent>() {

        @Override
        public OpenPrinterRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), OpenPrinterRequestContent.class);
        }

        @Override
        public OpenPrinterRequestContent[] newArray(int size) {
            return new OpenPrinterRequestContent[size];
        }
    };
}
