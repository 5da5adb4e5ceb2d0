/*
 * Copies files between this side and a remote device by turning the asynchronous
 * FileClient.transferFile into a blocking call. Both directions resolve the device through the
 * device manager and start the transfer. They then wait on a ConditionVariable that the progress
 * callback opens, while a FileTransferStatus flag records whether a callback reported completion.
 * After the wait, the flag alone decides the outcome: success returns normally, and anything else
 * throws an AssistantException. The two copy methods differ only in the direction flag passed to
 * transferFile, which is false for copying from the device and true for copying to it.
 */
package com.pax.egarden.sdkimpl.impl;

import android.content.Context;
import android.os.ConditionVariable;

import com.pax.egarden.sdkimpl.IDeviceManage;
import com.pax.egarden.sdkimpl.IFileManage;
import com.pax.egarden.sdkimpl.context.AppContext;
import com.pax.egarden.sdkimpl.exceptions.AssistantError;
import com.pax.egarden.sdkimpl.exceptions.AssistantException;
import com.pax.linkdata.FileClient;
import com.pax.linkdata.LinkDevice;
import com.pax.linkdata.cmd.LinkException;
import com.pax.util.LogUtil;

class FileManageImpl implements IFileManage {
    private final FileClient mFileClient;
    private final IDeviceManage mDeviceManage;
    private static volatile FileManageImpl sInstance = null;
    private FileManageImpl() {
        Context context = AppContext.getInstance().getAppContext();
        mFileClient = new FileClient(context);
        // The device manager is fetched once at construction, so AssistantManage must be usable
        // when getInstance is first called.
        mDeviceManage = AssistantManage.getInstance().getDeviceManage();
    }

    public static synchronized FileManageImpl getInstance() {
        if (sInstance == null) {
            sInstance = new FileManageImpl();
        }
        return sInstance;
    }

    @Override
    public void copyFileFromDevice(String deviceId, String remoteFile, String localFile) throws AssistantException {
        LinkDevice linkDevice = mDeviceManage.getLinkDevice(deviceId);
        if (linkDevice == null) {
            throw new AssistantException(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(),
                    "Link device is null, input parameter is " + deviceId);
        }

        // Both are created fresh for each call. The gate starts closed and the status starts as
        // failed, so every outcome other than a completion callback ends as a failure.
        ConditionVariable conditionVariable = new ConditionVariable();
        FileTransferStatus fileTransferStatus = new FileTransferStatus();
        LinkException linkException = null;
        try {
            // Status 0 with offset equal to totalLen marks success, for example totalLen 2048 and
            // offset 2048. Status 0 with any other offset, or status -1, only opens the gate and
            // leaves the status failed. Other status values do nothing.
            mFileClient.transferFile(linkDevice, localFile, remoteFile, false, (totalLen, offset, status) -> {
                LogUtil.d("totalLen:" + totalLen + ",offset:" + offset + ",status:" + status);
                if (0 == status) {
                    if (totalLen == offset) {
                        fileTransferStatus.setStatus(true);
                        conditionVariable.open();
                    } else {
                        conditionVariable.open();
                    }
                } else if (-1 == status) {
                    conditionVariable.open();
                }
            });
            // Blocks the calling thread with no timeout until a callback or the catch block opens
            // the gate.
            conditionVariable.block();
        } catch (LinkException e) {
            // Kept so the finally block can report the link error's own code instead of
            // GENERAL_ERROR.
            linkException = e;
            conditionVariable.open();
            e.printStackTrace();
        } finally {
            // isFailed() is true while the transfer has not succeeded. In that
            // case the LinkException's code is used if one was caught, otherwise GENERAL_ERROR.
            if (fileTransferStatus.isFailed()) {
                if (linkException != null) {
                    throw new AssistantException(linkException.getErrCode(), linkException.getErrMsg());
                }

                throw new AssistantException(AssistantError.ErrorCode.GENERAL_ERROR.getErrorCode(),
                        "transferFile failed");
            }
        }
    }

    @Override
    public void copyFileToDevice(String deviceId, String localFile, String remoteFile) throws AssistantException {
        LinkDevice linkDevice = mDeviceManage.getLinkDevice(deviceId);
        if (linkDevice == null) {
            throw new AssistantException(AssistantError.ErrorCode.INVALID_DEVICE.getErrorCode(),
                    "Link device is null, input parameter is " + deviceId);
        }

        ConditionVariable conditionVariable = new ConditionVariable();
        FileTransferStatus fileTransferStatus = new FileTransferStatus();
        LinkException linkException = null;
        try {
            // Same flow as copyFileFromDevice; only the direction flag passed is true.
            mFileClient.transferFile(linkDevice, localFile, remoteFile, true, (totalLen, offset, status) -> {
                LogUtil.d("totalLen:" + totalLen + ",offset:" + offset + ",status:" + status);
                if (0 == status) {
                    if (totalLen == offset) {
                        fileTransferStatus.setStatus(true);
                        conditionVariable.open();
                    } else {
                        conditionVariable.open();
                    }
                } else if (-1 == status) {
                    conditionVariable.open();
                }
            });
            conditionVariable.block();
        } catch (LinkException e) {
            linkException = e;
            conditionVariable.open();
            e.printStackTrace();
        } finally {
            if (fileTransferStatus.isFailed()) {
                if (linkException != null) {
                    throw new AssistantException(linkException.getErrCode(), linkException.getErrMsg());
                }

                throw new AssistantException(AssistantError.ErrorCode.GENERAL_ERROR.getErrorCode(),
                        "transferFile failed");
            }
        }
    }

    /**
     * Success flag written by the transfer callback and read by the calling thread after the wait.
     * It starts false, and in this class only the completion branch sets it true.
     */
    private static class FileTransferStatus{
        private boolean mStatus;

        public FileTransferStatus() {
            this.mStatus = false;
        }

        public FileTransferStatus(boolean status) {
            this.mStatus = status;
        }

        // Returns true while the transfer has not completed successfully
        public boolean isFailed() {
            return !mStatus;
        }

        public void setStatus(boolean status) {
            mStatus = status;
        }
    }
}
