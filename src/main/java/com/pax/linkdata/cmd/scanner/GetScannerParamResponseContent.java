/*
 * Returns the values read from a scanner and carries them across a parcel as a JSON string.
 * writeToParcel produces the string, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.scanner;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Reply to a get request; resultMsg holds the values as "key=value&key=value".
 */
public class GetScannerParamResponseContent implements Parcelable {
    /**
     * For the request "gain&mode", this would hold a string such as "gain=3&mode=1"; the class
     * stores it without parsing.
     */
    private String resultMsg;

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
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
     * Must consume exactly the one string that writeToParcel wrote.
     */
    public static final Creator<GetScannerParamResponseContent> CREATOR = new Creator<GetScannerParamResponseContent>() {

        @Override
        public GetScannerParamResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), GetScannerParamResponseContent.class);
        }

        @Override
        public GetScannerParamResponseContent[] newArray(int size) {
            return new GetScannerParamResponseContent[size];
        }
    };
}
