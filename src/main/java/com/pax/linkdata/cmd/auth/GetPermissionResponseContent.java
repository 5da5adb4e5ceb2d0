/*
 * The service's answer about one permission item, giving its name and whether it is enabled,
 * carried as a JSON string that fastjson writes and CREATOR parses back.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * State of one permission item, as JSON.
 */
public class GetPermissionResponseContent implements Parcelable {
    private String itemName;
    /**
     * Serialized through isEnable under the key enable; if the key is missing from the JSON, the
     * field stays false.
     */
    private boolean enable;

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public static final Creator<GetPermissionResponseContent> CREATOR = new Creator<GetPermissionResponseContent>() {
        @Override
        public GetPermissionResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), GetPermissionResponseContent.class);
        }

        @Override
        public GetPermissionResponseContent[] newArray(int size) {
            return new GetPermissionResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes both fields as one JSON string, which createFromParcel reads back whole.
        dest.writeString(JSON.toJSONString(this));
    }
}
