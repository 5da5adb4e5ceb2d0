/*
 * Carries the answer to a scale operation, an operateType string and a result string, across
 * processes. It flattens the object to one JSON string in a Parcel and parses it back through
 * CREATOR, so both sides must agree on this class's property names.
 */
package com.pax.linkdata.cmd.scales;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class GetScalesResultResponseContent extends BaseScalesCmdContent implements Parcelable {
    private String operateType;
    private String result;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The JSON is built from the getters, so renaming getOperateType or getResult changes the
        // key written and breaks reading on an older receiver.
        dest.writeString(JSON.toJSONString(this));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetScalesResultResponseContent> CREATOR = new Creator<GetScalesResultResponseContent>() {
        @Override
        public GetScalesResultResponseContent createFromParcel(Parcel in) {
            // Reads the one string written by writeToParcel; fields whose keys are absent stay
            // null.
            return JSON.parseObject(in.readString(), GetScalesResultResponseContent.class);
        }

        @Override
        public GetScalesResultResponseContent[] newArray(int size) {
            return new GetScalesResultResponseContent[size];
        }
    };

    public String getOperateType() {
        return operateType;
    }

    public void setOperateType(String operateType) {
        this.operateType = operateType;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
