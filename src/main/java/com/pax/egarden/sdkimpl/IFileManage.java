package com.pax.egarden.sdkimpl;

import com.pax.egarden.sdkimpl.exceptions.AssistantException;

/**
 * Notice: this interface means you are using beestation!!!!!!!!!<br>
 * 此接口是为了文件的cp， 不保证后续的灵活性；<br>
 * 在目前而言，可以实现 从android to android， android to pos， pos to android
 */
public interface IFileManage {

    /**
     * Copy a file from Device to android
     * 
     * @param deviceId
     *            target to Copy a file from
     * @param filePath
     *            from
     * @param destPath
     *            to the dest path in android
     * @throws AssistantException
     */
    void copyFileFromDevice(String deviceId, String filePath, String destPath) throws AssistantException;

    /**
     * Copy a file from Android to other Device
     * 
     * @param deviceId
     *            target to Copy a file to
     * @param filePath
     *            from
     * @param destPath
     *            to the dest path in the target device
     * @throws AssistantException
     */
    void copyFileToDevice(String deviceId, String filePath, String destPath) throws AssistantException;

}
