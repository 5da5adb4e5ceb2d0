/*
 * Runs one file transfer between this device and a linked device on its own thread, in either
 * direction, and retries after link errors. run() starts the transfer through transferFileUnit,
 * which either finishes at once (the file already exists, or a local copy when the linked device
 * is this device) or registers an AIDL progress listener and sends a read or write request. The
 * listener and callback() record totalLen, offset and status in shared fields, and the listener
 * opens mProcessCV. run() waits on mProcessCV, then polls status, and on an error checks that the
 * device is still listed before it resumes from an earlier offset. Call the setters before
 * start(), since run() reads the offset, port and online timeout while it works.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.SystemClock;

import com.pax.linkdata.cmd.Constant;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

import java.util.List;

public class FileMultiTransfer extends Thread {

    private static final String TAG = FileClient.class.getSimpleName();
    private static final String PATH_NULL_MSG = "File path is null.";
    /**
     * Singleton from getInstance; it handles every file query, copy, listener registration and
     * read or write request in this class.
     */
    private final FileClientImpl mFileClientImpl;

    private final Context mContext;
    private final LinkDevice mLinkDevice;
    private final String mLocalFileName;
    private final String mRemoteFileName;

    /**
     * Port placed in every read or write request; setFilePort changes it.
     */
    private int mFilePort = 9976;
    /**
     * Offset used by the first attempt only; retries take their offset from reported progress
     * instead.
     */
    private long mInitOffset = 0;

    private final boolean mIsLocalToRemote;
    private final IFileProcess mProcessListener;
    /**
     * Built once in the constructor, so the same binder object is registered on each attempt and
     * unregistered at the end of run().
     */
    private final IFileProcessListener.Stub mAidlListener;

    /**
     * Progress state written by the AIDL listener and callback() and read by run(); status follows
     * the listener codes (0 done, 1 in progress, below 0 error).
     */
    private int totalLen;
    private int offset;
    private int lastOffset;
    private int status;

    /**
     * How long checkDeviceExist keeps polling after an error. It stays 0 unless set, and a 0
     * timeout makes the check fail at once, so the first error then ends the transfer.
     */
    private int mCheckOnlineTimeout;

    public FileMultiTransfer(Context context, LinkDevice linkDevice, String localFileName, String remoteFileName, boolean isLocalToRemote, IFileProcess process) {
        mContext = context;
        mFileClientImpl = FileClientImpl.getInstance(context);
        mLinkDevice = linkDevice == null ? new LinkDevice(DeviceSelf.getSelf()) : linkDevice;
        mLocalFileName = localFileName;
        mRemoteFileName = remoteFileName;
        mIsLocalToRemote = isLocalToRemote;
        mProcessListener = process;
        mAidlListener = getListener(process);
    }

    public void setInitOffset(int initOffset) {
        mInitOffset = initOffset;
    }

    public void setFilePort(int port) {
        mFilePort = port;
    }

    public void setCheckOnlineTimeout(int timeoutMs) {
        mCheckOnlineTimeout = timeoutMs;
    }

    private void setTotalLen(int totalLen) {
        this.totalLen = totalLen;
    }

    /**
     * Moves the current offset into lastOffset before storing the new one: after reports of 4096
     * and then 8192, lastOffset is 4096, which is where run() resumes a retry.
     */
    private void setOffset(int offset) {
        lastOffset = this.offset;
        this.offset = offset;
    }

    private void setStatus(int status) {
        this.status = status;
    }

    /**
     * Opened by the listener on completion or error, and by transferFileUnit when it ends without
     * a remote transfer; run() closes it before each attempt and waits on it for at most 3000 ms.
     */
    private final ConditionVariable mProcessCV = new ConditionVariable();

    /**
     * Set once run() has passed its first wait, or once its first attempt has thrown;
     * getLinkException() spins until then.
     */
    private boolean hasRunOneTime;

    /**
     * Wraps the caller's listener in an AIDL stub that records each report with status 0, 1 or
     * below 0 in the shared fields; reports with any other status are dropped.
     */
    private IFileProcessListener.Stub getListener(IFileProcess processListener) {

        return new IFileProcessListener.Stub() {
            @Override
            public void onProcess(int totalLen, int offset, int status) {// status == 0: complete, status == 1: progressing, status < 0: error occurred
                if (status == 0) {//传输完成
                    setTotalLen(totalLen);
                    setOffset(offset);
                    setStatus(status);
                    // Wakes run() early once the transfer ends; errors below do the same so
                    // a retry starts without waiting out the full block.
                    mProcessCV.open();
                    if (processListener != null) {
                        processListener.onProcess(totalLen, offset, status);
                    }
                } else if (status < 0) {//传输过程中出现设备掉线一类的错误
                    setTotalLen(totalLen);
                    setOffset(offset);
                    setStatus(status);
                    mProcessCV.open();
                    if (processListener != null) {
                        //对外仍报告为传输中，由run()重新传输
                        processListener.onProcess(totalLen, offset, 1);
                    }
                } else if (status == 1) {//传输中
                    setTotalLen(totalLen);
                    setOffset(offset);
                    setStatus(status);
                    if (processListener != null) {
                        processListener.onProcess(totalLen, offset, status);
                    }
                }
            }
        };
    }

    /**
     * Polls the device list every 100 ms until an entry with this transfer's device ID appears
     * (true) or until timeout ms pass (false). A timeout of 0 or less never enters the loop and
     * returns false, and a LinkException from the query also gives false.
     */
    private boolean checkDeviceExist(int timeout) {
        try {
            long start = System.currentTimeMillis();
            LogUtil.d(TAG, "checkDeviceExist START: " + timeout);
            while (System.currentTimeMillis() - start < timeout) {
                List<DeviceInfo> deviceInfoList = DeviceClientImpl.getInstance(mContext).queryDeviceInfoList();

                for (DeviceInfo deviceInfo : deviceInfoList) {
                    if (deviceInfo.getDeviceID().equals(mLinkDevice.getDeviceID()))
                        return true;
                }
                SystemClock.sleep(100);
            }
            LogUtil.d(TAG, "checkDeviceExist END");
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
        return false;
    }

    /**
     * Records state as the AIDL listener does, but forwards the status unchanged, including -1,
     * and never opens mProcessCV; it serves local results and the final failure report from run().
     */
    private void callback(int totalLen, int offset, int status) {
        setTotalLen(totalLen);
        setOffset(offset);
        setStatus(status);
        if (mProcessListener != null) {
            mProcessListener.onProcess(totalLen, offset, status);
        }
    }

    @Override
    public void run() {
        // Reset so getLinkException() waits for this run. Because status starts at -1, if no
        // callback has set it by the end of the 3000 ms wait, the loop below takes the error
        // branch and retries.
        hasRunOneTime = false;
        status = -1;
        mProcessCV.close();
        try {
            mIsFirst = true;
            transferFileUnit(mLinkDevice, mLocalFileName, mInitOffset, mRemoteFileName, mFilePort, true);
        } catch (LinkException e) {
            // A failure on the first attempt ends the run without retrying and is kept for
            // getLinkException(); a failed retry is reported as -1 to the process listener.
            hasRunOneTime = true;
            mLinkException = e;
            return;
        }
        // wait for process completed
        mProcessCV.block(3000);
        hasRunOneTime = true;
        // Loops until status is 0. While status is 1 it only sleeps 300 ms between checks, leaving
        // the listener thread to change status.
        while (status != 0) {
            if (status < 0) {
                // A device that is not listed within mCheckOnlineTimeout ends the transfer with
                // -1, which is the first error the caller sees, since the stub passed earlier
                // errors on as 1.
                if (!checkDeviceExist(mCheckOnlineTimeout)) {
                    callback(totalLen, offset, -1);
                    break;
                }
                try {
                    // Closed before the retry so that the wait below ends only on a report from
                    // this attempt or on the timeout.
                    mProcessCV.close();
                    mIsFirst = false;
                    // Resumes from the offset before the last report, not the reported one;
                    // isFirst false skips the existence check and the local copy, and for uploads
                    // transferFileUnit replaces this offset with the remote file's length.
                    transferFileUnit(mLinkDevice, mLocalFileName, lastOffset, mRemoteFileName, mFilePort, false);

                    // wait for process completed
                    mProcessCV.block(3000);
                } catch (LinkException e) {
                    // trigger end condition
                    mProcessCV.open();
                    LogUtil.e(LogUtil.getStackTrace(e));
                    callback(totalLen, offset, -1);
                    break;
                }
            }
            SystemClock.sleep(300);
        }

        try {
            // Runs once the transfer has completed or failed; a failed first attempt (the early
            // return above) leaves the listener registered.
            mFileClientImpl.unregisterProcessListener(mLinkDevice.getDeviceID(), mRemoteFileName, mAidlListener);
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    private LinkException mLinkException;

    /**
     * Waits in 10 ms steps until hasRunOneTime is set, then returns the first attempt's exception,
     * or null if that attempt did not throw; it does not return if run() never starts.
     */
    public LinkException getLinkException() {
        while (!hasRunOneTime) {
            SystemClock.sleep(10);
        }
        return mLinkException;
    }

    /**
     * A null path on either side is reported as ERR_FILE_NO_EXIST, not as a separate error.
     */
    private void checkFilePath(String localFileName, String deviceFileName) throws LinkException {
        if (localFileName == null || deviceFileName == null) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, PATH_NULL_MSG);
        }
    }

    /**
     * Asks the file client about fileName on the given device and returns the size of the first
     * listed entry; an empty listing throws ERR_FILE_NO_EXIST.
     */
    private long queryFileLength(LinkDevice linkDevice, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);

        QueryFileRequestContent requestContent = new QueryFileRequestContent();
        requestContent.setName(fileName);
        QueryFileResponseContent responseContent = mFileClientImpl.queryFile(deviceInfo, requestContent);
        List<QueryFileResponseContent.FileInfo> fileInfoList = responseContent.getDir();
        if (fileInfoList.isEmpty()) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [ " + fileName + "] is not exist!");
        }
        return fileInfoList.get(0).size;
    }

    /**
     * Picks this device's address for a write request: its LAN link IP when neither this device
     * nor the target has DEVICE_NULL_IP as link IP, otherwise this device's P2P IP.
     */
    private String getValidIP(DeviceInfo deviceInfo) {
        //双方都有局域网就用局域网
        if (!DeviceSelf.getSelf().getLinkIP().equals(Constant.DEVICE_NULL_IP) && !deviceInfo.getLinkIP().equals(Constant.DEVICE_NULL_IP))
            return DeviceSelf.getSelf().getLinkIP();
            //否则用p2p
        else
            return DeviceSelf.getSelf().getP2pIP();
    }

    private boolean mIsFirst = false;

    /**
     * One attempt. When isFirst is true, two shortcuts can end the attempt without a remote
     * transfer; otherwise it registers mAidlListener and sends a write request (local to remote)
     * or a read request, and progress arrives later through the listener.
     */
    private void transferFileUnit(LinkDevice linkDevice, String localFileName, long offset, String remoteFileName, int port, boolean isFirst) throws LinkException {
        LogUtil.d(TAG, "transferFileUnit begin......offset:" + offset);
        checkFilePath(localFileName, remoteFileName);
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);

        if (isFirst) {
            // An existing file is reported as complete with length and offset 0, and mProcessCV is
            // opened so run() does not wait.
            if (mFileClientImpl.checkFileExist(deviceInfo, localFileName, remoteFileName, mIsLocalToRemote)) {
                callback(0, 0, 0);
                mProcessCV.open();
                return;
            }
            // is local device
            if (DeviceSelf.isSelf(deviceInfo)) {
                String srcFileName;
                String destFileName;
                if (mIsLocalToRemote) {
                    srcFileName = localFileName;
                    destFileName = remoteFileName;
                } else {
                    srcFileName = remoteFileName;
                    destFileName = localFileName;
                }
                mFileClientImpl.copyFile(srcFileName, destFileName, new IFileProcess() {
                    @Override
                    public void onProcess(int totalLen, int offset, int status) {
                        callback(totalLen, offset, status);
                    }
                });
                // trigger end condition
                mProcessCV.open();
                return;
            }
        }

        // Progress, and so the status and the wake-up of run(), comes only through this listener,
        // so it is registered even when there is no process listener to forward to.
        mFileClientImpl.registerProcessListener(deviceInfo.getDeviceID(), remoteFileName, mAidlListener);

        if (mIsLocalToRemote) {
            if (!isFirst) {
                // On a retry the upload resumes at the length the remote file already has, not at
                // the offset passed in.
                offset = queryFileLength(linkDevice, remoteFileName);
            }
            // The request names the file returned here as its local source, while the size below
            // is queried from the original local path.
            String newLocalFileName = mFileClientImpl.checkAndCopyFile(localFileName);
            LogUtil.d(TAG, "new file:" + newLocalFileName);
            WriteFileRequestContent requestContent = new WriteFileRequestContent();
            requestContent.setIp(getValidIP(deviceInfo));
            // This device's ID goes in as the file server and the linked device's ID as the
            // target.
            requestContent.setFileServerId(DeviceSelf.getSelf().getDeviceID());
            requestContent.setTargetDeviceId(deviceInfo.getDeviceID());
            requestContent.setPort(port);
            requestContent.setFlag(1);// 支持断点续传
            requestContent.setLocalName(newLocalFileName);
            requestContent.setName(remoteFileName);
            requestContent.setOffset(offset);
            requestContent.setSize(queryFileLength(new LinkDevice(DeviceSelf.getSelf()), localFileName));
            mFileClientImpl.writeFile(deviceInfo, requestContent);
            LogUtil.d(TAG, "writeFile...offset:" + requestContent.getOffset());
        } else {
            ReadFileRequestContent requestContent = new ReadFileRequestContent();
            requestContent.setPort(port);
            requestContent.setFlag(1);// 支持断点续传
            requestContent.setLocalName(localFileName);
            requestContent.setName(remoteFileName);
            requestContent.setOffset(offset);
            // Download requests carry this device's ID as the source device ID and no IP.
            requestContent.setSourceDeviceId(DeviceSelf.getSelf().getDeviceID());
            mFileClientImpl.readFile(deviceInfo, requestContent);
            LogUtil.d(TAG, "readFile...offset:" + requestContent.getOffset());
        }
    }

}
