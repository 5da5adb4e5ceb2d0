package com.pax.linkdata.cmd.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.util.List;

/**
 * Request to change the center node (group owner) of a device, carried across the parcel as JSON.
 */
public class ChangeCenterNodeRequestContent implements Parcelable {
    /** 1 join or create a group, 2 leave or dissolve it, 3 query the center, 6 set the center ID, 7 P2P peers */
    private int type;
    /**
     * Travels as a nested JSON object inside this object's string, so DeviceInfo must itself map
     * to and from JSON.
     */
    private DeviceInfo centerNode;
    /**
     * Each element is rebuilt as a DeviceInfo during parsing. A null list is left out of the JSON
     * and comes back null.
     */
    private List<DeviceInfo> deviceInfoList;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public DeviceInfo getCenterNode() {
        return centerNode;
    }

    public void setCenterNode(DeviceInfo centerNode) {
        this.centerNode = centerNode;
    }

    public List<DeviceInfo> getDeviceInfoList() {
        return deviceInfoList;
    }

    public void setDeviceInfoList(List<DeviceInfo> deviceInfoList) {
        this.deviceInfoList = deviceInfoList;
    }

    public static final Creator<ChangeCenterNodeRequestContent> CREATOR = new Creator<ChangeCenterNodeRequestContent>() {
        @Override
        public ChangeCenterNodeRequestContent createFromParcel(Parcel in) {
            // Reads back the one string written by writeToParcel. Both sides must stay a single
            // JSON string, or the parcel position falls out of step.
            return JSON.parseObject(in.readString(), ChangeCenterNodeRequestContent.class);
        }

        @Override
        public ChangeCenterNodeRequestContent[] newArray(int size) {
            return new ChangeCenterNodeRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only bean properties with a getter and setter reach the string. A field added without
        // both is lost in the round trip.
        dest.writeString(JSON.toJSONString(this));
    }
}
