/*
 * Carries an answer with no state across a parcel as JSON. With no properties, writeToParcel
 * stores "{}", and CREATOR parses that back into a fresh instance.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Answer to a removal; it carries no field.
 */
public class RemoveFileResponseContent implements Parcelable {
    public static final Creator<RemoveFileResponseContent> CREATOR = new Creator<RemoveFileResponseContent>() {
        @Override
        public RemoveFileResponseContent createFromParcel(Parcel in) {
            // Parsing restores only the type; a field added later needs a getter and a setter
            // before fastjson will carry it.
            return JSON.parseObject(in.readString(), RemoveFileResponseContent.class);
        }

        @Override
        public RemoveFileResponseContent[] newArray(int size) {
            return new RemoveFileResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }
}
