/*
 * Carries the response data string of a channel command back across processes. writeToParcel
 * stores the object as fastjson JSON, and CREATOR parses it back into a new instance.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CommandChannelResponseContent implements Parcelable {
    private String cmdResponseData;

    /**
     * A null value is left out of the JSON by fastjson's default settings and reads back as null
     * rather than as an empty string.
     */
    public String getCmdResponseData() {
        return cmdResponseData;
    }

    public void setCmdResponseData(String cmdResponseData) {
        this.cmdResponseData = cmdResponseData;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CommandChannelResponseContent> CREATOR = new Creator<CommandChannelResponseContent>() {

        @Override
        public CommandChannelResponseContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), CommandChannelResponseContent.class);
        }

        @Override
        public CommandChannelResponseContent[] newArray(int size) {
            return new CommandChannelResponseContent[size];
        }
    };
}
