/*
 * Carries an empty open reply across a parcel. writeToParcel stores "{}" for an object with no
 * properties, and CREATOR parses that into a fresh instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to an open request; a non-null reply means the printer is open.
 */
public class OpenPrinterResponseContent implements Parcelable {
    /**
     * Returns 0 because the parcel holds only a string and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<OpenPrinterResponseContent> CREATOR = new Creator<OpenPrinterResponseContent>() {

        @Override
        public OpenPrinterResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), OpenPrinterResponseContent.class);
        }

        @Override
        public OpenPrinterResponseContent[] newArray(int size) {
            return new OpenPrinterResponseContent[size];
        }
    };
}
