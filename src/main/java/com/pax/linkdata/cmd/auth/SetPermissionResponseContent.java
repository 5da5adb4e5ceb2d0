/*
 * A reply with no fields that crosses the parcel as a fastjson JSON string, so it carries meaning
 * only by being non-null.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to SetPermissionRequestContent; its presence means the item was set.
 */
public class SetPermissionResponseContent implements Parcelable {

    public static final Creator<SetPermissionResponseContent> CREATOR = new Creator<SetPermissionResponseContent>() {
        @Override
        public SetPermissionResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SetPermissionResponseContent.class);
        }

        @Override
        public SetPermissionResponseContent[] newArray(int size) {
            return new SetPermissionResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no properties to write, the string is an empty JSON object, and CREATOR needs only
        // the implicit no-argument constructor to rebuild it.
        dest.writeString(JSON.toJSONString(this));
    }
}
