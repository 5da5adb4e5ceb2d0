/*
 * Carries a scale command, a cmdType string plus a msg string, between processes. The object is
 * flattened into a Parcel as one JSON string and rebuilt from it by CREATOR.
 */
package com.pax.linkdata.cmd.scales;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class GetScalesResultRequestContent extends BaseScalesCmdContent implements Parcelable {
    private String cmdType;
    private String msg;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole object as a single JSON string. createFromParcel reads exactly one
        // string back, so any extra write added here needs a matching read there.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetScalesResultRequestContent> CREATOR = new Creator<GetScalesResultRequestContent>() {
        @Override
        public GetScalesResultRequestContent createFromParcel(Parcel in) {
            // fastjson builds the object with the no-argument constructor and fills it through the
            // setters, so a key missing from the JSON leaves that field null.
            return JSON.parseObject(in.readString(), GetScalesResultRequestContent.class);
        }

        @Override
        public GetScalesResultRequestContent[] newArray(int size) {
            return new GetScalesResultRequestContent[size];
        }
    };

    public String getCmdType() {
        return cmdType;
    }

    public void setCmdType(String cmdType) {
        this.cmdType = cmdType;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
