/*
 * Carries a request to read part of a file on another device, or to start or cancel a download of
 * it. The object crosses a parcel as one JSON string: writeToParcel serialises every non-null
 * property with fastjson, and CREATOR parses that string back into a new instance. Callers fill
 * the fields through the setters before sending.
 */
package com.pax.linkdata.cmd.file;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

/**
 * Asks a device for size bytes of file name from offset (flag 0), starts a background download of
 * name into localName on this device (flag 1) or cancels it (flag 0xFF).
 */
public class ReadFileRequestContent implements Parcelable {
    private String name;
    /**
     * Byte position where the read starts; a long is used so positions past the int range fit,
     * e.g. 3000000000 is valid here but would overflow an int.
     */
    private long offset;
    private long size;
    /**
     * 0 reads one slice, 1 starts a download and 0xFF (255) cancels it; this class checks nothing,
     * so any other value is carried as is.
     */
    private int flag;
    private String localName;
    private int port;
    private String targetDeviceId;
    private String sourceDeviceId;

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

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getTargetDeviceId() {
        return targetDeviceId;
    }

    public void setTargetDeviceId(String targetDeviceId) {
        this.targetDeviceId = targetDeviceId;
    }

    public String getSourceDeviceId() {
        return sourceDeviceId;
    }

    public void setSourceDeviceId(String sourceDeviceId) {
        this.sourceDeviceId = sourceDeviceId;
    }

    /**
     * Reads exactly the one string writeToParcel wrote; fastjson fills the object through its
     * no-argument constructor and setters, so a new field needs both a getter and a setter to
     * survive the trip.
     */
    public static final Creator<ReadFileRequestContent> CREATOR = new Creator<ReadFileRequestContent>() {
        @Override
        public ReadFileRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), ReadFileRequestContent.class);
        }

        @Override
        public ReadFileRequestContent[] newArray(int size) {
            return new ReadFileRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object becomes one string, so the reading side must consume it with a single
        // readString at the same position.
        dest.writeString(JSON.toJSONString(this));
    }
}
