/*
 * Holds one integer cut mode for a paper-cut request. The request is parceled as a JSON string by
 * fastjson and rebuilt by CREATOR through setCutMode.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CutPaperRequestContent implements Parcelable {
    private int cutMode;

    public int getCutMode() {
        return cutMode;
    }

    public void setCutMode(int cutMode) {
        this.cutMode = cutMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CutPaperRequestContent> CREATOR = new Creator<CutPaperRequestContent>() {

        @Override
        public CutPaperRequestContent createFromParcel(Parcel in) {
            // The mode passes through as given with no range check, so an explicit 0 and a mode
            // that was never set look the same after the round trip.
            return JSON.parseObject(in.readString(), CutPaperRequestContent.class);
        }

        @Override
        public CutPaperRequestContent[] newArray(int size) {
            return new CutPaperRequestContent[size];
        }
    };
}
