/*
 * Query request body with a query type and an only-self flag, written into an Android Parcel as a
 * Parcelable that flattens itself to one fastjson string.
 */
package com.pax.linkdata.cmd.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class QueryDevicesRequestContent implements Parcelable {
    /**
     * Defaults to 0, and no range check is done here.
     */
    private int queryType = 0;
    private boolean onlySelf;

    public int getQueryType() {
        return queryType;
    }

    public void setQueryType(int queryType) {
        this.queryType = queryType;
    }

    public boolean isOnlySelf() {
        return onlySelf;
    }

    public void setOnlySelf(boolean onlySelf) {
        this.onlySelf = onlySelf;
    }

    public static final Parcelable.Creator<QueryDevicesRequestContent> CREATOR = new Parcelable.Creator<QueryDevicesRequestContent>() {
        @Override
        public QueryDevicesRequestContent createFromParcel(Parcel source) {
            String jsonObject = source.readString();
            // Parsing fills fields through the setters, so a key absent from the string keeps its
            // default, e.g. queryType 0 and onlySelf false.
            return JSON.parseObject(jsonObject, QueryDevicesRequestContent.class);
        }

        @Override
        public QueryDevicesRequestContent[] newArray(int size) {
            return new QueryDevicesRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The whole object becomes one string, read back by CREATOR in one readString call.
        parcel.writeString(JSON.toJSONString(this));
    }
}
