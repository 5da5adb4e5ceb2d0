/*
 * Request body for the install start stage, describing a group of package files before
 * installation begins: the group's index, the combined byte length and the list of FileInfo
 * entries.
 */
package com.pax.egarden.sdkimpl.protocol.install;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;
import java.util.List;

public class StartInstallRequest extends Request {
    //当前的FileList所在的程序包包组安装的索引
    @SerializedName("index")
    private int index;

    /**
     * Declared as a long, so a group larger than Integer.MAX_VALUE bytes still fits.
     */
    @SerializedName("totalFileLen")
    private long totalFileLen;

    /**
     * The list is stored and returned by reference without copying, so changes a caller makes
     * after setFileInfoList appear in the serialized request.
     */
    @SerializedName("fileInfoList")
    private List<FileInfo> fileInfoList;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getTotalFileLen() {
        return totalFileLen;
    }

    public void setTotalFileLen(long totalFileLen) {
        this.totalFileLen = totalFileLen;
    }

    public List<FileInfo> getFileInfoList() {
        return fileInfoList;
    }

    public void setFileInfoList(List<FileInfo> fileInfoList) {
        this.fileInfoList = fileInfoList;
    }

    /**
     * The anonymous TypeToken subclass keeps ProtocolData<StartInstallRequest> at runtime for
     * Gson.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<StartInstallRequest>>() {
        }.getType();
    }

    @Override
    public String toString() {
        return "StartInstallRequest{" +
                "index=" + index +
                ", totalFileLen=" + totalFileLen +
                ", fileInfoList=" + fileInfoList +
                '}';
    }
}
