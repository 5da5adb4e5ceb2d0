/*
 * Gson-mapped name, path and length of one file; the class has no accessors, so Gson fills the
 * fields and within the class only toString reads them.
 */
package com.pax.egarden.sdkimpl.protocol.install;

import com.google.gson.annotations.SerializedName;

/**
 * One package file of an install group.
 */
public class FileInfo {
    @SerializedName("fileName")
    private String fileName;

    @SerializedName("filePath")
    private String filePath;

    @SerializedName("fileLen")
    private long fileLen;

    @Override
    public String toString() {
        return "FileInfo{" +
                "fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileLen=" + fileLen +
                '}';
    }
}
