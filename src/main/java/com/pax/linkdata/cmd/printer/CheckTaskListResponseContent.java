/*
 * Reports a single flag, whether jobs are pending, and carries it across a parcel. writeToParcel
 * produces the JSON, and CREATOR parses it back.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Whether any job is pending in the printer's queue.
 */
public class CheckTaskListResponseContent implements Parcelable {
    /**
     * Defaults to false, so a reply parsed from JSON that lacks this key reads as no pending jobs.
     */
    private boolean exist;

    /**
     * fastjson derives the key "exist" from this is-prefixed getter, so renaming it changes the
     * key that the setter on the reading side must match.
     */
    public boolean isExist() {
        return exist;
    }

    public void setExist(boolean exist) {
        this.exist = exist;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CheckTaskListResponseContent> CREATOR = new Creator<CheckTaskListResponseContent>() {

        @Override
        public CheckTaskListResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CheckTaskListResponseContent.class);
        }

        @Override
        public CheckTaskListResponseContent[] newArray(int size) {
            return new CheckTaskListResponseContent[size];
        }
    };
}
