/*
 * Response body for a center-node change, holding one DeviceInfo and written into an Android
 * Parcel as a Parcelable that flattens itself to a single fastjson string.
 */
package com.pax.linkdata.cmd.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.deviceinfo.DeviceInfo;

public class ChangeCenterNodeResponseContent implements Parcelable {
    private DeviceInfo mDeviceInfo;

    public DeviceInfo getDeviceInfo() {
        return mDeviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        mDeviceInfo = deviceInfo;
    }

    /**
     * Rebuilds an instance by parsing the one string that writeToParcel wrote, so each side must
     * stay a single string.
     */
    public static final Parcelable.Creator<ChangeCenterNodeResponseContent> CREATOR = new Parcelable.Creator<ChangeCenterNodeResponseContent>() {
        @Override
        public ChangeCenterNodeResponseContent createFromParcel(Parcel source) {
            String jsonObject = source.readString();
            return JSON.parseObject(jsonObject, ChangeCenterNodeResponseContent.class);
        }

        @Override
        public ChangeCenterNodeResponseContent[] newArray(int size) {
            return new ChangeCenterNodeResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // fastjson takes the property from getDeviceInfo, so the key is deviceInfo, which
        // setDeviceInfo matches on parse.
        parcel.writeString(JSON.toJSONString(this));
    }
}
