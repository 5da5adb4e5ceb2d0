/*
 * Carries print-count and grey-level settings across processes as one fastjson JSON string, which
 * CREATOR parses back into a fresh instance through the setters.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class SetPrinterParamRequestContent implements Parcelable {
    private int printNumber;
    private int greyLevel;

    /**
     * Both ints are written as given. Neither side checks a range, and a value that was never set
     * reads back as 0.
     */
    public int getPrintNumber() {
        return printNumber;
    }

    public void setPrintNumber(int printNumber) {
        this.printNumber = printNumber;
    }

    public int getGreyLevel() {
        return greyLevel;
    }

    public void setGreyLevel(int greyLevel) {
        this.greyLevel = greyLevel;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<SetPrinterParamRequestContent> CREATOR = new Creator<SetPrinterParamRequestContent>() {

        @Override
        public SetPrinterParamRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SetPrinterParamRequestContent.class);
        }

        @Override
        public SetPrinterParamRequestContent[] newArray(int size) {
            // Only allocates an array of the requested size, filled with nulls, for Parcel's
            // typed-array reads. The entries are filled afterwards by createFromParcel.
            return new SetPrinterParamRequestContent[size];
        }
    };
}
