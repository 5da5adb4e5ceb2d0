/*
 * A request that names one permission item and the state to give it, carried as a JSON string that
 * fastjson writes and CREATOR parses back.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Request to enable or disable one permission item (a PermissionItem name) of the calling app, as JSON.
 */
public class SetPermissionRequestContent implements Parcelable {
    private String itemName;
    /**
     * true enables the item and false disables it; a JSON without this key parses as false, so a
     * malformed request turns into a disable.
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

    public static final Creator<SetPermissionRequestContent> CREATOR = new Creator<SetPermissionRequestContent>() {
        @Override
        public SetPermissionRequestContent createFromParcel(Parcel in) {
            // Parses the single JSON string from writeToParcel and fills itemName and enable
            // through their setters.
            return JSON.parseObject(in.readString(), SetPermissionRequestContent.class);
        }

        @Override
        public SetPermissionRequestContent[] newArray(int size) {
            return new SetPermissionRequestContent[size];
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
