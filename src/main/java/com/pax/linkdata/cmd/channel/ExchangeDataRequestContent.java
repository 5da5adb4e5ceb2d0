/*
 * Serves as a generic request envelope for data exchange. It holds an owner identifier, a timeout,
 * two command strings and a fixed set of typed spare arguments that sub-modules fill as they need.
 * The whole object is parcelled as one fastjson string produced from its getters and restored
 * through its setters. toString returns that same JSON, so a logged request is identical to the
 * parcel payload. No field is checked or required here; cmd1 and cmd2 carry whatever meaning the
 * caller gives them.
 */
package com.pax.linkdata.cmd.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * <p>Title: ExchangeDataRequestContent</p>
 * <p>Description: LinkData数据交换请求内容，用于负责LinkData数据交换请求的顶层结构体定义，上层可能由各种子模块组成，各子模块使用本结构存放数据</p>
 */

public class ExchangeDataRequestContent implements Parcelable{
    /** 数据交换目的方的拥有者，例如：com.pax.service.linkdata */
    private String targetOwner;
    /** targetOwner需要执行该命令消耗的时间，单位ms */
    private int commTimeoutMs;
    /** 命令类型 */
    private String cmd1;
    /** 命令参数 */
    private String cmd2;
    /** 通用字符串类型参数 */
    private String stringArg1;
    /** 通用字符串类型参数 */
    private String stringArg2;
    /** 通用整型参数 */
    private int intArg1;
    /** 通用整型参数 */
    private int intArg2;
    /** 通用短整型参数 */
    private short shortArg1;
    /** 通用长整型参数 */
    private long longArg1;
    /** 通用字节型参数 */
    private byte byteArg1;
    /** 通用字符型参数 */
    private char charArg1;
    /** 通用布尔型参数 */
    private boolean booleanArg1;
    /** 通用单精度浮点参数（32位） */
    private float floatArg1;
    /** 通用双精度浮点参数（64位） */
    private double doubleArg1;

    public String getTargetOwner() {
        return targetOwner;
    }

    public void setTargetOwner(String targetOwner) {
        this.targetOwner = targetOwner;
    }

    /**
     * Given in milliseconds. The field is a primitive, so an unset timeout reads as 0 after the
     * round trip, and nothing here checks the value against any limit.
     */
    public int getCommTimeoutMs() {
        return commTimeoutMs;
    }

    public void setCommTimeoutMs(int commTimeoutMs) {
        this.commTimeoutMs = commTimeoutMs;
    }

    public String getCmd1() {
        return cmd1;
    }

    public void setCmd1(String cmd1) {
        this.cmd1 = cmd1;
    }

    public String getCmd2() {
        return cmd2;
    }

    public void setCmd2(String cmd2) {
        this.cmd2 = cmd2;
    }

    public String getStringArg1() {
        return stringArg1;
    }

    public void setStringArg1(String stringArg1) {
        this.stringArg1 = stringArg1;
    }

    public String getStringArg2() {
        return stringArg2;
    }

    public void setStringArg2(String stringArg2) {
        this.stringArg2 = stringArg2;
    }

    public int getIntArg1() {
        return intArg1;
    }

    public void setIntArg1(int intArg1) {
        this.intArg1 = intArg1;
    }

    public int getIntArg2() {
        return intArg2;
    }

    public void setIntArg2(int intArg2) {
        this.intArg2 = intArg2;
    }

    public short getShortArg1() {
        return shortArg1;
    }

    public void setShortArg1(short shortArg1) {
        this.shortArg1 = shortArg1;
    }

    public long getLongArg1() {
        return longArg1;
    }

    public void setLongArg1(long longArg1) {
        this.longArg1 = longArg1;
    }

    public byte getByteArg1() {
        return byteArg1;
    }

    public void setByteArg1(byte byteArg1) {
        this.byteArg1 = byteArg1;
    }

    public char getCharArg1() {
        return charArg1;
    }

    public void setCharArg1(char charArg1) {
        this.charArg1 = charArg1;
    }

    /**
     * Uses the get prefix rather than is, so fastjson exposes this flag under the key booleanArg1.
     */
    public boolean getBooleanArg1() {
        return booleanArg1;
    }

    public void setBooleanArg1(boolean booleanArg1) {
        this.booleanArg1 = booleanArg1;
    }

    public float getFloatArg1() {
        return floatArg1;
    }

    public void setFloatArg1(float floatArg1) {
        this.floatArg1 = floatArg1;
    }

    public double getDoubleArg1() {
        return doubleArg1;
    }

    public void setDoubleArg1(double doubleArg1) {
        this.doubleArg1 = doubleArg1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        String jsonString;
        // Every primitive argument is written even when unset. A request with only cmd1 set to "x"
        // still carries intArg1 as 0, booleanArg1 as false and the other numeric values as zero,
        // while null strings are left out.
        jsonString = JSON.toJSONString(this);
        dest.writeString(jsonString);
    }

    public static final Creator<ExchangeDataRequestContent> CREATOR = new Creator<ExchangeDataRequestContent>() {
        @Override
        public ExchangeDataRequestContent createFromParcel(Parcel in) {
            String jsonString = in.readString();
            // Malformed JSON makes fastjson throw a JSONException out of createFromParcel.
            return JSON.parseObject(jsonString, ExchangeDataRequestContent.class);
        }

        @Override
        public ExchangeDataRequestContent[] newArray(int size) {
            return new ExchangeDataRequestContent[size];
        }
    };

    @Override
    public String toString() {
        // Returns the same JSON that writeToParcel stores, so logging a request shows exactly what
        // crosses the process boundary.
        return JSON.toJSONString(this);
    }
}
