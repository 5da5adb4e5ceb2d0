/*
 * Carries a scanner parameter query across a parcel as one JSON string. The scanner ID travels in
 * paramName and the wanted names in paramsValue. writeToParcel serialises the three fields with
 * fastjson, and CREATOR parses them back through the setters.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Scanner parameters to read: paramName carries the scanner ID, paramsValue the "name&name" list.
 */
public class GetScannerParamRequestContent implements Parcelable {
    private String paramName;
    /**
     * The names are joined by "&", e.g. "gain&mode" asks for two values; this class neither splits
     * nor checks the string.
     */
    private String paramsValue;
    private String deviceId;

    public String getParamName() {
        return paramName;
    }

    public void setParamName(String paramName) {
        this.paramName = paramName;
    }

    public String getParamsValue() {
        return paramsValue;
    }

    public void setParamsValue(String paramsValue) {
        this.paramsValue = paramsValue;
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
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * Reads the single string that writeToParcel wrote; a field added without a setter would not
     * be restored by fastjson.
     */
    public static final Creator<GetScannerParamRequestContent> CREATOR = new Creator<GetScannerParamRequestContent>() {

        @Override
        public GetScannerParamRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), GetScannerParamRequestContent.class);
        }

        @Override
        public GetScannerParamRequestContent[] newArray(int size) {
            return new GetScannerParamRequestContent[size];
        }
    };
}
