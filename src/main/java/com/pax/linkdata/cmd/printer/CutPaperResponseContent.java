/*
 * Carries an empty cut reply across a parcel. writeToParcel stores "{}" because there are no
 * properties, and CREATOR parses that into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a cut request; a non-null reply means the paper was cut.
 */
public class CutPaperResponseContent implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Reads back the single string from writeToParcel; a field added later needs a getter and a
     * setter for fastjson to carry it.
     */
    public static final Creator<CutPaperResponseContent> CREATOR = new Creator<CutPaperResponseContent>() {

        @Override
        public CutPaperResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CutPaperResponseContent.class);
        }

        @Override
        public CutPaperResponseContent[] newArray(int size) {
            return new CutPaperResponseContent[size];
        }
    };
}
