/*
 * Mirrors the exchange request as its response envelope, with the same owner, command strings and
 * spare typed arguments, but with no timeout and only one int argument. It is parcelled as a
 * single fastjson string built from its getters and rebuilt through its setters, and toString
 * yields that same JSON. Values are stored and returned as given; nothing in this class interprets
 * or validates them.
 */
package com.pax.linkdata.cmd.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * 数据交换响应内容，用于负责LinkData数据交换结果的顶层结构体定义
 */

public class ExchangeDataResponseContent implements Parcelable{
    /** 拥有者，例如：com.pax.service.linkdata */
    private String targetOwner;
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

    /**
     * Only intArg1 exists here, unlike the request's two int arguments, so a request's intArg2 has
     * no field to be echoed back in.
     */
    public int getIntArg1() {
        return intArg1;
    }

    public void setIntArg1(int intArg1) {
        this.intArg1 = intArg1;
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
        jsonString = JSON.toJSONString(this);
        // Unset primitive arguments are still written as zero or false, while fastjson's defaults
        // omit null strings.
        dest.writeString(jsonString);
    }

    public static final Creator<ExchangeDataResponseContent> CREATOR = new Creator<ExchangeDataResponseContent>() {
        @Override
        public ExchangeDataResponseContent createFromParcel(Parcel in) {
            String jsonString = in.readString();
            // This single readString pairs with the single writeString above. Parsing goes through
            // the setters, so a JSON key with no matching setter is dropped.
            return JSON.parseObject(jsonString, ExchangeDataResponseContent.class);
        }

        @Override
        public ExchangeDataResponseContent[] newArray(int size) {
            return new ExchangeDataResponseContent[size];
        }
    };

    @Override
    public String toString() {
        // Produces the same text as the parcel payload, so it can be compared directly with a
        // logged parcel string.
        return JSON.toJSONString(this);
    }
}
