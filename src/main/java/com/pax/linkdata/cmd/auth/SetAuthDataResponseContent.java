/*
 * Returns the outcome of setting authentication data, namely a network ID and a hash of the stored
 * data. It crosses process boundaries by storing itself as one fastjson string in the parcel.
 * writeToParcel and createFromParcel must stay symmetric: one string goes out, one string comes in
 * and is parsed back into this class.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 设置鉴权数据响应消息
 */
public class SetAuthDataResponseContent implements Parcelable {
    /**
     * 网络ID
     */
    private String netID;
    /**
     * 鉴权数据的HASH值
     */
    private String authDataHash;

    public String getNetID() {
        return netID;
    }

    public void setNetID(String netID) {
        this.netID = netID;
    }

    public String getAuthDataHash() {
        return authDataHash;
    }

    public void setAuthDataHash(String authDataHash) {
        this.authDataHash = authDataHash;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String jsonString;
        jsonString = JSON.toJSONString(this);
        dest.writeString(jsonString);
    }

    public static final Creator<SetAuthDataResponseContent> CREATOR = new Creator<SetAuthDataResponseContent>() {
        @Override
        public SetAuthDataResponseContent createFromParcel(Parcel in) {
            // Under fastjson's default settings, null fields are left out of the JSON, so an unset
            // netID or hash comes back as null.
            String jsonString = in.readString();
            return JSON.parseObject(jsonString, SetAuthDataResponseContent.class);
        }

        @Override
        public SetAuthDataResponseContent[] newArray(int size) {
            return new SetAuthDataResponseContent[size];
        }
    };
}
