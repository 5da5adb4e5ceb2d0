/*
 * Carries a close command with no state across a parcel. writeToParcel writes "{}", since the
 * object has no properties, and CREATOR parses that back into a fresh instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to close the printer named by the device's current component, carried as JSON.
 */
public class ClosePrinterRequestContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Must consume exactly the single string that writeToParcel wrote, or later reads from the
     * same parcel go out of step.
     */
    public static final Creator<ClosePrinterRequestContent> CREATOR = new Creator<ClosePrinterRequestContent>() {

        @Override
        public ClosePrinterRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ClosePrinterRequestContent.class);
        }

        @Override
        public ClosePrinterRequestContent[] newArray(int size) {
            return new ClosePrinterRequestContent[size];
        }
    };
}
