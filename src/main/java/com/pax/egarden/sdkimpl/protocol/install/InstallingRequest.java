/*
 * Progress report sent during the installing stage: bytes installed across all packages so far,
 * the size of the current package file, how many of its bytes are installed, and that file's
 * FileInfo. All lengths are longs, so values beyond Integer.MAX_VALUE bytes fit.
 */
package com.pax.egarden.sdkimpl.protocol.install;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class InstallingRequest extends Request {
    //已安装的程序包文件总长度
    @SerializedName("totalFileInstalledLen")
    private long totalFileInstalledLen;

    //当前正在安装的程序包文件的总长度
    @SerializedName("currentFileLen")
    private long currentFileLen;

    //当前已安装该程序包文件的长度
    @SerializedName("currentFileInstalledLen")
    private long currentFileInstalledLen;

    @SerializedName("fileInfo")
    private FileInfo fileInfo;

    public long getTotalFileInstalledLen() {
        return totalFileInstalledLen;
    }

    public void setTotalFileInstalledLen(long totalFileInstalledLen) {
        this.totalFileInstalledLen = totalFileInstalledLen;
    }

    public long getCurrentFileLen() {
        return currentFileLen;
    }

    public void setCurrentFileLen(long currentFileLen) {
        this.currentFileLen = currentFileLen;
    }

    /**
     * Together with currentFileLen, this gives the current file's progress; for example, 512 of
     * 2048 bytes is 25%. No range check is made here, so a caller computing a ratio must handle a
     * currentFileLen of 0.
     */
    public long getCurrentFileInstalledLen() {
        return currentFileInstalledLen;
    }

    public void setCurrentFileInstalledLen(long currentFileInstalledLen) {
        this.currentFileInstalledLen = currentFileInstalledLen;
    }

    public FileInfo getFileInfo() {
        return fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * The TypeToken captures ProtocolData<InstallingRequest> so Gson can read or write the whole
     * envelope with this payload.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<InstallingRequest>>() {
        }.getType();
    }

    /**
     * Prints all four fields; fileInfo appears through FileInfo's own toString.
     */
    @Override
    public String toString() {
        return "InstallingRequest{" +
                "totalFileInstalledLen=" + totalFileInstalledLen +
                ", currentFileLen=" + currentFileLen +
                ", currentFileInstalledLen=" + currentFileInstalledLen +
                ", fileInfo=" + fileInfo +
                '}';
    }
}
