/*
 * Carries an empty reply to a parameter request across a parcel. writeToParcel stores "{}" for an
 * object with no properties, and CREATOR parses that into a fresh instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a parameter request; a non-null reply means the values were taken.
 */
public class SetPrinterParamResponseContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Must read exactly the single string from writeToParcel, or later reads from the same parcel
     * go out of step.
     */
    public static final Creator<SetPrinterParamResponseContent> CREATOR = new Creator<SetPrinterParamResponseContent>() {

        @Override
        public SetPrinterParamResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SetPrinterParamResponseContent.class);
        }

        @Override
        public SetPrinterParamResponseContent[] newArray(int size) {
            return new SetPrinterParamResponseContent[size];
        }
    };
}
