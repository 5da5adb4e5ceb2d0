/*
 * Carries a file query result as a list of FileInfo entries. Crosses process boundaries as one
 * fastjson string written by writeToParcel and parsed back by CREATOR.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class QueryFileResponseContent implements Parcelable {

    /**
     * Public fields, so fastjson serializes every value set here without getters.
     */
    public static class FileInfo {
        public String name;
        public boolean isDir;
        public long size;
        public String CRC32;
        public int permission;
        public String lastModifiedTime;
        public FileInfo subDir;
        public String playTime;
        public String firstBitmap;
    }

    private List<FileInfo> dir;

    public List<FileInfo> getDir() {
        return dir;
    }

    public void setDir(List<FileInfo> dir) {
        this.dir = dir;
    }

    public static final Parcelable.Creator<QueryFileResponseContent> CREATOR = new Parcelable.Creator<QueryFileResponseContent>() {

        @Override
        public QueryFileResponseContent createFromParcel(Parcel source) {
            // Must mirror writeToParcel exactly: the parcel holds a single JSON string.
            String jsonString = source.readString();
            return JSON.parseObject(jsonString, QueryFileResponseContent.class);
        }

        @Override
        public QueryFileResponseContent[] newArray(int size) {
            return new QueryFileResponseContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }
}
