/*
 * Request body for the install finish sub-command, reporting one package's outcome: its index, an
 * error code and message, and its FileInfo. Gson maps each field by its SerializedName, so
 * renaming a Java field leaves the wire format unchanged, but editing an annotation changes it.
 */
package com.pax.egarden.sdkimpl.protocol.install;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.pax.egarden.sdkimpl.protocol.ProtocolData;
import com.pax.egarden.sdkimpl.protocol.Request;

import java.lang.reflect.Type;

public class FinishInstallRequest extends Request {
    //FileInfoList中的文件索引
    @SerializedName("index")
    private int index;

    //错误码
    @SerializedName("installErrorCode")
    private int installErrorCode;

    //错误信息
    @SerializedName("installErrorMessage")
    private String installErrorMessage;

    @SerializedName("fileInfo")
            private FileInfo fileInfo;

    /**
     * An index missing from incoming JSON stays at Java's int default of 0, which cannot be told
     * apart from the first entry.
     */
    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getInstallErrorCode() {
        return installErrorCode;
    }

    public void setInstallErrorCode(int installErrorCode) {
        this.installErrorCode = installErrorCode;
    }

    public String getInstallErrorMessage() {
        return installErrorMessage;
    }

    public void setInstallErrorMessage(String installErrorMessage) {
        this.installErrorMessage = installErrorMessage;
    }

    public FileInfo getFileInfo() {
        return this.fileInfo;
    }

    public void setFileInfo(FileInfo fileInfo) {
        this.fileInfo = fileInfo;
    }

    /**
     * The TypeToken captures ProtocolData<FinishInstallRequest> so that the generic payload type
     * survives erasure when Gson reads or writes the envelope.
     */
    @Override
    public Type getType() {
        return new TypeToken<ProtocolData<FinishInstallRequest>>() {
        }.getType();
    }

    /**
     * Only the message is quoted; fileInfo is printed through FileInfo's own toString, or as null
     * when unset.
     */
    @Override
    public String toString() {
        return "FinishInstallRequest{" +
                "index=" + index +
                ", installErrorCode=" + installErrorCode +
                ", installErrorMessage='" + installErrorMessage + '\'' +
                ", fileInfo=" + fileInfo +
                '}';
    }
}
