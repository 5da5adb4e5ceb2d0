/*
 * Describes a file write in one of three modes chosen by flag, and moves it across a parcel as one
 * JSON string. Callers set the fields their mode needs through the setters. writeToParcel then
 * serialises every non-null property with fastjson, and CREATOR parses the string back into a new
 * instance on the receiving side.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Writes size bytes (Base64 in data) at offset of file name on a device (flag 0), starts a
 * background upload of localName from this device to name (flag 1, size = whole length) or
 * cancels it (flag 0xFF).
 */
public class WriteFileRequestContent implements Parcelable {
    private String name;
    private long offset;
    /**
     * This is the byte count of data for flag 0, but the whole file length for flag 1, e.g. 10000
     * for the upload of a 10000-byte file.
     */
    private long size;
    /**
     * Base64 text of the bytes to write at offset, at four characters per three bytes, so size
     * 3000 means 4000 characters here.
     */
    private String data;
    /**
     * 0 writes one slice, 1 starts an upload and 0xFF (255) cancels it; this class checks nothing,
     * so any other value is carried unchanged.
     */
    private int flag;
    private String localName;
    private String ip;
    private int port;
    private String fileServerId;
    private String targetDeviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getFileServerId() {
        return fileServerId;
    }

    public void setFileServerId(String fileServerId) {
        this.fileServerId = fileServerId;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDeviceId(String targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }

    /**
     * Reads back the one string writeToParcel wrote; fastjson fills fields through the setters, so
     * a new field without a setter is lost on the way.
     */
    public static final Creator<WriteFileRequestContent> CREATOR = new Creator<WriteFileRequestContent>() {
        @Override
        public WriteFileRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), WriteFileRequestContent.class);
        }

        @Override
        public WriteFileRequestContent[] newArray(int size) {
            return new WriteFileRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Serialises through the getters, so a field added without a getter never reaches the
        // parcel.
        dest.writeString(JSON.toJSONString(this));
    }
}
