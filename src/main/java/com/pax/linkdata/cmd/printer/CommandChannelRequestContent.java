/*
 * Describes one command sent over a command channel: its request data, its caller, send and
 * receive timeouts, the expected reply length and whether it is the last command. The object
 * crosses process boundaries as a single JSON string that fastjson produces from its getters, and
 * CREATOR rebuilds it through its setters. An int that was never set therefore arrives as 0, and
 * an unset string arrives as null.
 */
package com.pax.linkdata.cmd.printer;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class CommandChannelRequestContent implements Parcelable {
    private String cmdRequestData;
    private String cmdCaller;
    private int sendTimeout;
    private int recvTimeout;
    private int expRecvLen;
    private boolean isLastCmd;

    public String getCmdRequestData() {
        return cmdRequestData;
    }

    public void setCmdRequestData(String cmdRequestData) {
        this.cmdRequestData = cmdRequestData;
    }

    public String getCmdCaller() {
        return cmdCaller;
    }

    public void setCmdCaller(String cmdCaller) {
        this.cmdCaller = cmdCaller;
    }

    public int getSendTimeout() {
        return sendTimeout;
    }

    public void setSendTimeout(int sendTimeout) {
        this.sendTimeout = sendTimeout;
    }

    public int getRecvTimeout() {
        return recvTimeout;
    }

    public void setRecvTimeout(int recvTimeout) {
        this.recvTimeout = recvTimeout;
    }

    public int getExpRecvLen() {
        return expRecvLen;
    }

    public void setExpRecvLen(int expRecvLen) {
        this.expRecvLen = expRecvLen;
    }

    /**
     * fastjson exposes this flag under the key "lastCmd", and setLastCmd maps to the same key,
     * which keeps the write and read sides in step.
     */
    public boolean isLastCmd() {
        return isLastCmd;
    }

    public void setLastCmd(boolean lastCmd) {
        isLastCmd = lastCmd;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(JSON.toJSONString(this));
    }

    public static final Creator<CommandChannelRequestContent> CREATOR = new Creator<CommandChannelRequestContent>() {

        @Override
        public CommandChannelRequestContent createFromParcel(Parcel in) {
            // Timeouts and expRecvLen come back as plain JSON numbers, and no range check is made
            // on either side.
            return JSON.parseObject(in.readString(), CommandChannelRequestContent.class);
        }

        @Override
        public CommandChannelRequestContent[] newArray(int size) {
            return new CommandChannelRequestContent[size];
        }
    };
}
