package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * Asks for the facts of a file (or the entries of a folder) on a device; itemList names extra
 * media items to fill ("playTime", "firstBitmap").
 */
public class QueryFileRequestContent implements Parcelable {
    private String name;
    private List<String> itemList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<String> getItemList() {
        return itemList;
    }

    public void setItemList(List<String> itemList) {
        this.itemList = itemList;
    }

    public static final Creator<QueryFileRequestContent> CREATOR = new Creator<QueryFileRequestContent>() {
        @Override
        public QueryFileRequestContent createFromParcel(Parcel in) {
            // The object is rebuilt through the no-argument constructor and the setters. A
            // property without a setter keeps its default after parsing.
            return JSON.parseObject(in.readString(), QueryFileRequestContent.class);
        }

        @Override
        public QueryFileRequestContent[] newArray(int size) {
            return new QueryFileRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole request travels as one JSON string, and createFromParcel must read exactly
        // that string back.
        dest.writeString(JSON.toJSONString(this));
    }
}
