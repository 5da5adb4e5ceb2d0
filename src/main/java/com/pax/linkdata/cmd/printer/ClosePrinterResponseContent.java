/*
 * Carries an empty close reply across a parcel. writeToParcel stores "{}" for an object with no
 * properties, and CREATOR builds a new instance from it.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a close request; a non-null reply means the printer is closed.
 */
public class ClosePrinterResponseContent implements Parcelable {
    /**
     * Returns 0 because the parcel carries only a JSON string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<ClosePrinterResponseContent> CREATOR = new Creator<ClosePrinterResponseContent>() {

        @Override
        public ClosePrinterResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ClosePrinterResponseContent.class);
        }

        @Override
        public ClosePrinterResponseContent[] newArray(int size) {
            return new ClosePrinterResponseContent[size];
        }
    };
}
