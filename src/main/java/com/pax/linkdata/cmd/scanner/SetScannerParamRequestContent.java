/*
 * Request body for changing scanner parameters on the device named by deviceId, moved across an
 * Android Parcel as one fastjson string instead of field by field; the CREATOR turns that string
 * back into a new instance.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Scanner parameters to set: paramName carries the scanner ID, paramValue the "key=value&key=value" list.
 */
public class SetScannerParamRequestContent implements Parcelable {
    private String paramName;
    private String paramValue;
    private String deviceId;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamValue() {
        return paramValue;
    }

    public void setParamValue(String paramValue) {
        this.paramValue = paramValue;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // fastjson writes every field that has a public getter, so a new field with a getter and
        // setter travels without any change here or in the CREATOR; a null field is left out of
        // the JSON.
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<SetScannerParamRequestContent> CREATOR = new Creator<SetScannerParamRequestContent>() {

        @Override
        public SetScannerParamRequestContent createFromParcel(Parcel in) {
            // Reads back the single string written above, so both sides must keep writing and
            // reading exactly one string.
            return JSON.parseObject(in.readString(), SetScannerParamRequestContent.class);
        }

        @Override
        public SetScannerParamRequestContent[] newArray(int size) {
            return new SetScannerParamRequestContent[size];
        }
    };
}
