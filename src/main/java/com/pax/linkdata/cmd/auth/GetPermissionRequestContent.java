/*
 * A request naming one permission item, passed across the parcel as a fastjson JSON string that
 * CREATOR parses back.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request for the state of one permission item (a PermissionItem name) of the calling app, as JSON.
 */
public class GetPermissionRequestContent implements Parcelable {
    /**
     * Serialized under the key itemName; fastjson leaves a null value out of the JSON, so the
     * receiver also sees null.
     */
    private String itemName;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public static final Creator<GetPermissionRequestContent> CREATOR = new Creator<GetPermissionRequestContent>() {
        @Override
        public GetPermissionRequestContent createFromParcel(Parcel in) {
            // Reads one string, the JSON that writeToParcel wrote, and lets fastjson fill itemName
            // through its setter.
            return JSON.parseObject(in.readString(), GetPermissionRequestContent.class);
        }

        @Override
        public GetPermissionRequestContent[] newArray(int size) {
            return new GetPermissionRequestContent[size];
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
