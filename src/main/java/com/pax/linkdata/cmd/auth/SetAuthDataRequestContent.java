/*
 * Carries a request to replace authentication data for a source package, and sends it across
 * Android process boundaries as a Parcelable. Rather than writing fields one by one, writeToParcel
 * turns the whole object into a single fastjson string, and CREATOR parses that string back. The
 * parcel content is therefore exactly the JSON produced from the getters and restored through the
 * setters. A new field travels with the rest only if it has a getter and setter pair.
 */
package com.pax.linkdata.cmd.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class SetAuthDataRequestContent implements Parcelable{
    /**
     * setAuthData的SourceApk的包名，必填
     */
    private String packageName;
    /**
     * 新鉴权数据的加密字符串，必填
     */
    private String newAuthData;
    /**
     * 原有鉴权数据的加密字符串,必填
     */
    private String originalAuthData;
    /**
     * 用户ID，选填
     */
    private String userID;
    /**
     * 时间戳，必填
     */
    private String timestamp;
    /**
     * 是否采用绑定方式鉴权，必填
     */
    private boolean isBinding;
    /**
     * 签名数据，必填
     */
    private String signValue;
    /**
     * 公钥证书
     */
    private String pubKeyCert;
    /**
     * 网络ID，必填
     */
    private String netID;

    /**
     * 当前apk的包名
     * */
    private String currentPackageName;
    /** 鉴权模式*/
    private int authMode;
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getNewAuthData() {
        return newAuthData;
    }

    public void setNewAuthData(String newAuthData) {
        this.newAuthData = newAuthData;
    }

    public String getOriginalAuthData() {
        return originalAuthData;
    }

    public void setOriginalAuthData(String originalAuthData) {
        this.originalAuthData = originalAuthData;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Because the getter is isBinding and the setter is setBinding, fastjson reads and writes this
     * flag under the JSON key binding, not isBinding. Both directions use this class, so the key
     * matches.
     */
    public boolean isBinding() {
        return isBinding;
    }

    public void setBinding(boolean binding) {
        isBinding = binding;
    }

    public String getSignValue() {
        return signValue;
    }

    public void setSignValue(String signValue) {
        this.signValue = signValue;
    }

    public String getPubKeyCert() {
        return pubKeyCert;
    }

    public void setPubKeyCert(String pubKeyCert) {
        this.pubKeyCert = pubKeyCert;
    }

    public String getNetID() {
        return netID;
    }

    public void setNetID(String netID) {
        this.netID = netID;
    }

    public String getCurrentPackageName() {
        return currentPackageName;
    }

    public void setCurrentPackageName(String currentPackageName) {
        this.currentPackageName = currentPackageName;
    }

    /**
     * The mode is a raw int with no range check, and an unset value travels as 0.
     */
    public int getAuthMode() {
        return authMode;
    }

    public void setAuthMode(int authMode) {
        this.authMode = authMode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flags argument is not used; the same JSON is written in every context.
        String jsonString;
        jsonString = JSON.toJSONString(this);
        dest.writeString(jsonString);
    }

    public static final Creator<SetAuthDataRequestContent> CREATOR = new Creator<SetAuthDataRequestContent>() {
        @Override
        public SetAuthDataRequestContent createFromParcel(Parcel in) {
            // Reads back the one string written by writeToParcel. This read must match that single
            // writeString, or the parcel position goes out of step.
            String jsonString = in.readString();
            return JSON.parseObject(jsonString, SetAuthDataRequestContent.class);
        }

        @Override
        public SetAuthDataRequestContent[] newArray(int size) {
            return new SetAuthDataRequestContent[size];
        }
    };
}
