/*
 * Carries the answer to a pass-through command: a single response string and, for results one
 * string cannot describe, a list of strings. It parcels itself as a single fastjson string, in
 * which the list is written as a JSON array and rebuilt by fastjson on reading.
 */
package com.pax.linkdata.cmd.channel;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class PassthroughCmdResponseContent implements Parcelable{
    /** 成功接收到命令后的通用应答字符串 */
    private String responseString;
    /** 应答字符串列表 注：某些命令比较复杂，单个字符串无法描述的情况下，可以使用该字符串列表*/
    private List<String> responseStrList;

    public String getResponseString() {
        return responseString;
    }

    public void setResponseString(String responseString) {
        this.responseString = responseString;
    }

    public List<String> getResponseStrList() {
        return responseStrList;
    }

    /**
     * The list reference is stored as given, so any change a caller makes to it afterwards shows
     * up in this object and in what writeToParcel later sends.
     */
    public void setResponseStrList(List<String> responseStrList) {
        this.responseStrList = responseStrList;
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

    public static final Creator<PassthroughCmdResponseContent> CREATOR = new Creator<PassthroughCmdResponseContent>() {
        @Override
        public PassthroughCmdResponseContent createFromParcel(Parcel in) {
            String jsonString = in.readString();
            return JSON.parseObject(jsonString, PassthroughCmdResponseContent.class);
        }

        @Override
        public PassthroughCmdResponseContent[] newArray(int size) {
            return new PassthroughCmdResponseContent[size];
        }
    };
}
