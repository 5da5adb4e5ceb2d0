/*
 * Provides file operations against linked devices: querying a file's size, reading and writing
 * whole files in Base64 chunks of at most 7168 bytes, removing files, and copying between a local
 * path and a device path. Each public call converts its LinkDevice into a DeviceInfo, fills a
 * request object and passes it to the FileClientImpl instance. Streamed transfers instead send a
 * single request that carries a port and a flag, and they report progress through IFileProcess
 * callbacks. The AIDL stubs for those callbacks stay in a map until a final status arrives, so
 * that a cancel can unregister them. When the target is this device itself, a transfer becomes a
 * local copy.
 */
package com.pax.linkdata;

import android.content.Context;
import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.ReadFileResponseContent;
import com.pax.linkdata.cmd.file.RemoveFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileClient {
    /**
     * Obtained once in the constructor through getInstance; every request in this class goes
     * through it.
     */
    private FileClientImpl mFileClientImpl;
    private Context mContext;
    /**
     * Largest chunk per read or write request, 7 * 1024 = 7168 bytes; each chunk is Base64 encoded
     * before it is sent.
     */
    private static final int MAX_LEN = 7 * 1024;
    /**
     * Base port for streamed transfers; copyFileToDeviceList adds 2 for each further target
     * device.
     */
    private int mFilePort = 9976;

    public FileClient(Context context) {
        mContext = context;
        mFileClientImpl = FileClientImpl.getInstance(context);
    }

    /**
     * Asks the device for the named entry and returns the size of the first entry in the reply. An
     * empty reply list is treated as a missing file rather than a size of zero. Passing a
     * LinkDevice built from DeviceSelf makes this query a local file.
     */
    public long queryFileLength(LinkDevice linkDevice, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        QueryFileRequestContent content = new QueryFileRequestContent();
        content.setName(fileName);
        QueryFileResponseContent respContent = mFileClientImpl.queryFile(deviceInfo, content);
        List<QueryFileResponseContent.FileInfo> fileList = respContent.getDir();
        if (fileList.isEmpty()) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST,
                    "File [ " + fileName + "] is not exist!");
        }
        return fileList.get(0).size;
    }

    /**
     * The total size is queried first and the buffer is allocated once. The file is then pulled in
     * chunks of at most MAX_LEN bytes. For example, 16000 bytes are read as 7168 at offset 0, 7168
     * at offset 7168 and 1664 at offset 14336. A zero-length file skips the loop and returns an
     * empty array.
     */
    public byte[] readFile(LinkDevice linkDevice, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        long fileSize = queryFileLength(linkDevice, fileName);
        byte[] allData = new byte[(int) fileSize];
        ReadFileRequestContent readFileRequest = new ReadFileRequestContent();
        readFileRequest.setName(fileName);
        long leftSize = fileSize;
        long offset = 0;
        while (leftSize > 0) {
            // Only the last chunk is shorter than MAX_LEN; the cast is safe because the value is
            // below MAX_LEN in that branch.
            final int thisSize = leftSize > MAX_LEN ? MAX_LEN : (int) leftSize;
            readFileRequest.setOffset(offset);
            readFileRequest.setSize(thisSize);
            ReadFileResponseContent respContent =
                    mFileClientImpl.readFile(deviceInfo, readFileRequest);
            byte[] data = Base64.decode(respContent.getData(), Base64.NO_WRAP);
            // Copies exactly thisSize bytes, so each decoded reply must hold at least that many
            // bytes or System.arraycopy throws.
            System.arraycopy(data, 0, allData, (int) offset, thisSize);
            offset += thisSize;
            // The remaining count is recomputed from the total rather than decremented, which
            // keeps it consistent with offset.
            leftSize = fileSize - offset;
        }
        return allData;
    }


    /**
     * Pushes the buffer to the device in MAX_LEN chunks. One request object is reused, and each
     * iteration overwrites its offset, size and data. An empty array sends no request at all.
     */
    public void writeFile(LinkDevice linkDevice, String fileName, byte[] sendData) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        long fileSize = sendData.length;
        WriteFileRequestContent writeFileRequest = new WriteFileRequestContent();
        // Names this device as the file server and the given device as the target, so both sides
        // are identified in every chunk.
        writeFileRequest.setFileServerId(DeviceSelf.getSelf().getDeviceID());
        writeFileRequest.setTargetDeviceId(deviceInfo.getDeviceID());
        writeFileRequest.setName(fileName);
        long leftSize = fileSize;
        long offset = 0;

        while (leftSize > 0) {
            final int thisSize = leftSize > MAX_LEN ? MAX_LEN : (int) leftSize;
            writeFileRequest.setOffset(offset);
            writeFileRequest.setSize(thisSize);
            // Encodes only the slice [offset, offset + thisSize), without line wrapping, as the
            // string payload of the chunk.
            writeFileRequest.setData(new String(Base64.encode(
                    Arrays.copyOfRange(sendData, (int) offset, (int) (offset + thisSize)), Base64.NO_WRAP)));
            mFileClientImpl.writeFile(deviceInfo, writeFileRequest);
            offset += thisSize;
            leftSize = fileSize - offset;
        }
    }

    public void removeFile(LinkDevice linkDevice, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        RemoveFileRequestContent content = new RemoveFileRequestContent();
        content.setName(fileName);
        mFileClientImpl.removeFile(deviceInfo, content);
    }

    /**
     * Same as queryFileLength, but an existing zero-length file is rejected with
     * ERR_FILE_IO_EXCEPTION. The copy methods use it so that they never run with an empty source.
     */
    private long getFileLength(LinkDevice linkDevice, String deviceFileName) throws LinkException {
        long fileSize = queryFileLength(linkDevice, deviceFileName);
        LogUtil.d("fileSize:" + fileSize);
        if (fileSize == 0) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION,
                    "File [" + deviceFileName + "] is empty file.");
        }
        return fileSize;
    }

    private static final String PATH_NULL_MSG = "File path is null.";

    /**
     * Rejects null or empty names for either side with ERR_FILE_NO_EXIST; the argument order is
     * local first, then device.
     */
    private void checkFilePath(String localFileName, String deviceFileName) throws LinkException {
        if (localFileName == null || deviceFileName == null ||
                localFileName.length() == 0 || deviceFileName.length() == 0) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, PATH_NULL_MSG);
        }
    }

    /**
     * The size check runs before the existence check, so an empty device file fails even when
     * checkFileExist would report a match. When checkFileExist returns true, nothing is copied.
     */
    public void copyFileFromDevice(LinkDevice linkDevice, String deviceFileName, String localFileName) throws LinkException {
        checkFilePath(localFileName, deviceFileName);
        DeviceInfo device = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        long fileSize = getFileLength(linkDevice, deviceFileName);
        if (mFileClientImpl.checkFileExist(device, localFileName, deviceFileName, false)) {
            return;
        }
        // The local target is deleted before any chunk is written.
        FileUtils.delFile(localFileName);
        ReadFileRequestContent content = new ReadFileRequestContent();
        content.setName(deviceFileName);
        long leftSize = fileSize;
        long offset = 0;
        while (leftSize > 0) {
            final long thisSize = leftSize > MAX_LEN ? MAX_LEN : leftSize;
            content.setOffset(offset);
            content.setSize(thisSize);
            // The offset is advanced before the read, but the request already holds the old
            // offset. The write below uses the offset and size echoed in the reply instead.
            offset += thisSize;
            leftSize = fileSize - offset;
            ReadFileResponseContent readFileResponse = mFileClientImpl.readFile(device, content);
            // Chunks whose reply carries no data are skipped, and the loop still moves on to the
            // next offset.
            if (null != readFileResponse.getData()) {
                // A null result sends the chunk through a write request addressed to this device.
                // Otherwise the chunk is decoded and written straight to the returned path.
                String newLocalFileName = mFileClientImpl.checkWriteFilePath(localFileName);
                if (newLocalFileName == null) {
                    WriteFileRequestContent writeFileRequestContent = new WriteFileRequestContent();
                    writeFileRequestContent.setName(localFileName);
                    writeFileRequestContent.setOffset(readFileResponse.getOffset());
                    writeFileRequestContent.setSize(readFileResponse.getSize());
                    writeFileRequestContent.setData(readFileResponse.getData());
                    mFileClientImpl.writeFile(DeviceSelf.getSelf(), writeFileRequestContent);
                } else {
                    // The first chunk deletes the file at the new path, so data from an earlier
                    // copy cannot remain past the new content.
                    if (0 == readFileResponse.getOffset()) {
                        FileUtils.delFile(newLocalFileName);
                    }
                    FileUtils.writeFile(newLocalFileName, readFileResponse.getOffset(), Base64.decode(readFileResponse.getData(), Base64.DEFAULT));
                }
            }
        }
    }


    /**
     * Mirrors copyFileFromDevice. The local size is read by querying this device, the existence
     * check uses the path that getFilePath derives, and each chunk is read locally before being
     * written to the device.
     */
    public void copyFileToDevice(LinkDevice linkDevice, String localFileName, String deviceFileName)
            throws LinkException {
        checkFilePath(localFileName, deviceFileName);
        DeviceInfo device = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        String newFile = mFileClientImpl.getFilePath(localFileName);
        long fileSize = getFileLength(new LinkDevice(DeviceSelf.getSelf()), localFileName);
        if (mFileClientImpl.checkFileExist(device, newFile, deviceFileName, true)) {
            return;
        }
        WriteFileRequestContent content = new WriteFileRequestContent();
        content.setName(deviceFileName);
        long leftSize = fileSize;
        long offset = 0;
        while (leftSize > 0) {
            final int thisSize = leftSize > MAX_LEN ? MAX_LEN : (int) leftSize;
            // Reads thisSize bytes from the original local name at the current offset; the derived
            // path is used only for the existence check.
            byte[] contentData = mFileClientImpl.readFile(localFileName, (int) offset, thisSize);
            content.setOffset(offset);
            content.setSize(thisSize);
            content.setData(new String(Base64.encode(contentData, Base64.NO_WRAP)));
            mFileClientImpl.writeFile(device, content);
            offset += thisSize;
            leftSize = fileSize - offset;
        }
    }

    /**
     * Caches one IFileProcess adapter per device. It is cleared at the start of each
     * copyFileToDeviceList call, so the adapters bind to that call's ICheckProcess.
     */
    private final Map<LinkDevice, IFileProcess> mMapDeviceListener = new HashMap<>();

    /**
     * Returns the cached adapter when the device already has one, so a device that appears twice
     * in a list shares one adapter.
     */
    private IFileProcess getListener(final LinkDevice linkDevice, final ICheckProcess checkProcess) throws LinkException {
        if (null == linkDevice) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "IFileProcess is null.");
        }
        if (mMapDeviceListener.containsKey(linkDevice)) {
            return mMapDeviceListener.get(linkDevice);
        }
        IFileProcess aidlListener = new IFileProcess() {
            @Override
            public void onProcess(int totalLen, int offset, int status) {
                if (null != checkProcess) {
                    // Status 0 is reported as result 0 "OK" and any negative status as -1
                    // "Failed". A positive status is progress as a percentage: offset 3584 of 7168
                    // gives 50. The 100L keeps offset * 100 in long arithmetic.
                    if (status == 0) {
                        checkProcess.onResult(linkDevice, 0, "OK");
                    } else if (status < 0) {
                        checkProcess.onResult(linkDevice, -1, "Failed");
                    } else {
                        checkProcess.onProcess(linkDevice, (int) (offset * 100L / totalLen));
                    }
                }

            }
        };
        mMapDeviceListener.put(linkDevice, aidlListener);
        return aidlListener;
    }

    /**
     * Starts one streamed transfer per listed device, all with flag 0x01. The call only validates
     * that the local file exists and is not empty. Results come back per device through listen.
     */
    public void copyFileToDeviceList(List<LinkDevice> deviceList, String localFileName,
                                     String remoteFileName, ICheckProcess listen) throws LinkException {
        checkFilePath(localFileName, remoteFileName);
        getFileLength(new LinkDevice(DeviceSelf.getSelf()), localFileName);
        int port = mFilePort;
        mMapDeviceListener.clear();
        if (null != deviceList) {
            for (LinkDevice tmpDevice : deviceList) {
                transferFile(tmpDevice, localFileName, remoteFileName, getListener(tmpDevice, listen), port, 0x01);
                // Each target gets its own port pair: 9976, 9978, 9980 and so on for the first,
                // second and third device.
                port += 2;
            }
        } else {
            // A null list still starts one transfer, with a null device and a listener keyed by
            // this device.
            transferFile(null, localFileName, remoteFileName, getListener(new LinkDevice(DeviceSelf.getSelf()), listen), port, 0x01);
        }
    }

    /**
     * Maps each caller's IFileProcess to the AIDL stub registered for it. The map is synchronized
     * because the stub removes its own entry from within its callback.
     */
    private final Map<IFileProcess, IFileProcessListener.Stub> mMapListener = Collections.synchronizedMap(new HashMap<>());

    /**
     * Builds at most one stub per IFileProcess and reuses it while it is still in the map. The
     * stub also captures the device and remote name that it needs to unregister itself.
     */
    private IFileProcessListener.Stub getListener(final LinkDevice linkDevice, final String remoteFileName,
                                                  final IFileProcess processListener) throws LinkException {
        if (null == processListener) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "IFileProcess is null.");
        }
        if (mMapListener.containsKey(processListener)) {
            return mMapListener.get(processListener);
        }
        IFileProcessListener.Stub aidlListener = new IFileProcessListener.Stub() {
            @Override
            public void onProcess(int totalLen, int offset, int status) {
                // Status 0 (done) and negative values (failure) both end the transfer. The stub
                // unregisters and drops its map entry, so a later transfer with the same
                // IFileProcess gets a fresh stub.
                if (status <= 0) {
                    try {
                        mFileClientImpl.unregisterProcessListener(linkDevice.getDeviceID(), remoteFileName, this);
                        mMapListener.remove(processListener);
                    } catch (LinkException e) {
                        LogUtil.e("unregisterProcessListener error");
                    }
                }
                // The status is forwarded even when unregistering fails; the failure is only
                // logged.
                processListener.onProcess(totalLen, offset, status);
            }
        };
        mMapListener.put(processListener, aidlListener);
        return aidlListener;
    }

    /**
     * Local-to-remote goes through the checked four-argument overload. Remote-to-local calls
     * transferFileToLocal, which does its own path checks. Both use the base port and flag 0x01.
     */
    public void transferFile(LinkDevice linkDevice, String localFileName, String remoteFileName,
                             boolean isLocalToRemote, IFileProcess process) throws LinkException {
        if (isLocalToRemote) {
            transferFile(linkDevice, localFileName, remoteFileName, process);
        } else {
            transferFileToLocal(linkDevice, localFileName, remoteFileName, process, mFilePort, 0x01);
        }
    }

    /**
     * Unregisters any progress stub first, so the caller stops getting progress even if the cancel
     * itself then fails. A request for this device throws NOT_SUPPORT. A local name starting with
     * "./" returns without sending anything.
     */
    private void cancelTansferFileToLocal(LinkDevice linkDevice, String localFileName,
                                          String remoteFileName, IFileProcess process) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        IFileProcessListener processListener = mMapListener.get(process);
        if (processListener != null) {
            mFileClientImpl.unregisterProcessListener(deviceInfo.getDeviceID(), remoteFileName, processListener);
        }
        if (deviceInfo.isDeviceSelf()) {
            throw new LinkException(LinkException.NOT_SUPPORT,
                    "Not supported for cancel local file transfer.");
        }
        if (localFileName.startsWith("./")) {
            return;
        }
        ReadFileRequestContent readFileRequestContent = new ReadFileRequestContent();
        readFileRequestContent.setTargetDeviceId(deviceInfo.getDeviceID());
        // A read request with flag 0xFF, carrying the same local and remote names as the transfer,
        // is what asks the device to stop sending.
        readFileRequestContent.setFlag(0xFF);
        readFileRequestContent.setLocalName(localFileName);
        readFileRequestContent.setName(remoteFileName);
        mFileClientImpl.readFile(deviceInfo, readFileRequestContent);
    }

    /**
     * Same order as the remote-to-local cancel: unregister, reject this device with NOT_SUPPORT,
     * then send a write request with flag 0xFF.
     */
    private void cancelTransferFile(LinkDevice linkDevice, String localFileName,
                                    String remoteFileName, IFileProcess process) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        IFileProcessListener processListener = mMapListener.get(process);
        if (processListener != null) {
            mFileClientImpl.unregisterProcessListener(deviceInfo.getDeviceID(), remoteFileName, processListener);
        }
        if (deviceInfo.isDeviceSelf()) {
            throw new LinkException(LinkException.NOT_SUPPORT,
                    "Not supported canceling local file transfer.");
        }
        // Starts from a name made of the current time in milliseconds, which stays in use only if
        // checkAndCopyFile throws.
        String newLocalFileName = "" + System.currentTimeMillis();
        try {
            newLocalFileName = mFileClientImpl.checkAndCopyFile(localFileName);
        } catch (LinkException e) {
            // fall back to the timestamp name
        }
        WriteFileRequestContent writeFileRequestContent = new WriteFileRequestContent();
        writeFileRequestContent.setTargetDeviceId(deviceInfo.getDeviceID());
        writeFileRequestContent.setFlag(0xFF);
        writeFileRequestContent.setLocalName(newLocalFileName);
        writeFileRequestContent.setName(remoteFileName);
        mFileClientImpl.writeFile(deviceInfo, writeFileRequestContent);
    }

    /**
     * Null or empty arguments make this call do nothing and raise no exception. Otherwise the
     * direction flag picks which cancel request is sent.
     */
    public void cancelTransferFile(LinkDevice linkDevice, String localFileName, String remoteFileName,
                                   boolean isLocalToRemote, IFileProcess process) throws LinkException {
        if (linkDevice == null || localFileName == null || remoteFileName == null
                || localFileName.length() == 0 || remoteFileName.length() == 0) {
        } else {
            if (isLocalToRemote) {
                cancelTransferFile(linkDevice, localFileName, remoteFileName, process);
            } else {
                cancelTansferFileToLocal(linkDevice, localFileName, remoteFileName, process);
            }
        }
    }

    public void transferFile(LinkDevice linkDevice, String localFileName, String remoteFileName,
                             IFileProcess process) throws LinkException {
        checkFilePath(localFileName, remoteFileName);
        transferFile(linkDevice, localFileName, remoteFileName, process, mFilePort, 0x01);
    }

    /**
     * Shared by the single and list transfers. When checkFileExist reports a match, the transfer
     * completes at once with status 0. For this device it becomes a local copy. Otherwise a single
     * write request asks the target to take the whole file.
     */
    private void transferFile(LinkDevice linkDevice, String localFileName, String remoteFileName,
                              IFileProcess process, int port, int flag) throws LinkException {
        LogUtil.d(TAG, "transferFile begin......");
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        if (mFileClientImpl.checkFileExist(deviceInfo, localFileName, remoteFileName, true)) {
            if (process != null) {
                process.onProcess(0, 0, 0);
            }
            return;
        }
        if (DeviceSelf.isSelf(deviceInfo)) {
            mFileClientImpl.copyFile(localFileName, remoteFileName, process);
            return;
        }
        if (process != null) {
            // The stub is registered before the request goes out, so progress for this transfer
            // already has a listener when it is reported.
            mFileClientImpl.registerProcessListener(deviceInfo.getDeviceID(), remoteFileName, getListener(linkDevice, remoteFileName, process));
        }
        // The request names the file returned by checkAndCopyFile, which may differ from
        // localFileName.
        String newLocalFileName = mFileClientImpl.checkAndCopyFile(localFileName);
        LogUtil.d(TAG, "new file:" + newLocalFileName);
        // send Write File request
        WriteFileRequestContent writeFileRequestContent = new WriteFileRequestContent();
        writeFileRequestContent.setIp(DeviceSelf.getSelf().getLinkIP());
        writeFileRequestContent.setFileServerId(DeviceSelf.getSelf().getDeviceID());
        writeFileRequestContent.setTargetDeviceId(deviceInfo.getDeviceID());
        writeFileRequestContent.setPort(port); //if transfer mulit-file, port need +2 for each target device
        writeFileRequestContent.setFlag(flag);
        writeFileRequestContent.setOffset(0);
        writeFileRequestContent.setLocalName(newLocalFileName);
        writeFileRequestContent.setName(remoteFileName);
        // The size comes from querying the original local name on this device, so the call fails
        // with ERR_FILE_NO_EXIST if that file is missing.
        writeFileRequestContent.setSize(queryFileLength(new LinkDevice(DeviceSelf.getSelf()), localFileName));
        mFileClientImpl.writeFile(deviceInfo, writeFileRequestContent);
        LogUtil.d(TAG, "writeFile...flag:" + writeFileRequestContent.getFlag());
    }

    /**
     * Checks that the source exists: the local file for uploads, and the remote file, through
     * queryFileLength, for downloads. It then hands the work to a FileMultiTransfer. Any
     * LinkException that the transfer has recorded by the time start returns is rethrown to the
     * caller.
     */
    public void transferFileMulti(LinkDevice linkDevice, String localFileName, String remoteFileName,
                                  boolean isLocalToRemote, IFileProcess process, int checkOnlineTimeout) throws LinkException {
        if (localFileName == null) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "localFileName is NULL!");
        }
        if (remoteFileName == null) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "remoteFileName is NULL!");
        }

        if (isLocalToRemote) {
            File file = new File(localFileName);
            if (!file.exists()) {
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST,
                        "[" + localFileName + "] is not exist!");
            }
        } else {
            queryFileLength(linkDevice, remoteFileName);
        }

        FileMultiTransfer fileMultiTransfer = new FileMultiTransfer(mContext, linkDevice,
                localFileName, remoteFileName, isLocalToRemote, process);
        fileMultiTransfer.setCheckOnlineTimeout(checkOnlineTimeout);
        fileMultiTransfer.start();

        if (fileMultiTransfer.getLinkException() != null) {
            throw fileMultiTransfer.getLinkException();
        }
    }

    private static final String TAG = FileClient.class.getSimpleName();

    /**
     * Download counterpart of transferFile. It refuses local names starting with "./" and existing
     * directories, completes immediately when checkFileExist reports a match, and copies locally
     * when the device is this one. Otherwise it sends one read request that names this device as
     * the source.
     */
    private void transferFileToLocal(LinkDevice linkDevice, String localFileName, String remoteFileName,
                                     IFileProcess process, int port, int flag) throws LinkException {
        LogUtil.d(TAG, "transferFile begin......");

        checkFilePath(localFileName, remoteFileName);
        if (localFileName.startsWith("./")) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "not support the file path:" + localFileName);
        }

        File localFile = new File(localFileName);
        if (localFile.isDirectory()) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "not support directory.");
        }

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);

        if (mFileClientImpl.checkFileExist(deviceInfo, localFileName, remoteFileName, false)) {
            if (process != null) {
                process.onProcess(0, 0, 0);
            }
            return;
        }

        if (DeviceSelf.isSelf(deviceInfo)) {
            // Arguments are swapped relative to the upload path: the copy goes from the remote
            // name to the local name.
            mFileClientImpl.copyFile(remoteFileName, localFileName, process);

            LogUtil.d(TAG, "isDeviceSelf");
            return;
        }

        if (process != null) {
            mFileClientImpl.registerProcessListener(deviceInfo.getDeviceID(), remoteFileName, getListener(linkDevice, remoteFileName, process));
        }

        ReadFileRequestContent readFileRequestContent = new ReadFileRequestContent();
        readFileRequestContent.setTargetDeviceId(deviceInfo.getDeviceID());
        readFileRequestContent.setPort(port); //if transfer mulit-file, port need +2 for each target device
        readFileRequestContent.setFlag(flag);
        readFileRequestContent.setOffset(0);
        readFileRequestContent.setLocalName(localFileName);
        readFileRequestContent.setName(remoteFileName);
        readFileRequestContent.setSourceDeviceId(DeviceSelf.getSelf().getDeviceID());
        mFileClientImpl.readFile(deviceInfo, readFileRequestContent);
        LogUtil.d(TAG, "readFile...flag:" + readFileRequestContent.getFlag());
    }

    /**
     * Passes the flag straight to FileClientImpl.
     */
    public void setFilePermission(boolean isFile64Open) throws LinkException {
        mFileClientImpl.setFilePermission(isFile64Open);
    }


    /**
     * Builds both paths from the base name only. The service path is the service cache path joined
     * to the name with no separator added, and the client path is this app's cache directory. No
     * progress listener is passed.
     */
    private void copyCacheFileToService(String cacheFileName) throws LinkException {
        String serviceFileName = mFileClientImpl.getServiceCachePath() + FileUtils.getFileName(cacheFileName);
        String clientFileName = mContext.getCacheDir() + File.separator + FileUtils.getFileName(cacheFileName);
        mFileClientImpl.copyFile(clientFileName, serviceFileName, null);
    }

    /**
     * Same path construction as copyCacheFileToService, with the copy running from the service
     * cache to this app's cache.
     */
    private void copyCacheFileToClient(String cacheFileName) throws LinkException {
        String serviceFileName = mFileClientImpl.getServiceCachePath() + FileUtils.getFileName(cacheFileName);
        String clientFileName = mContext.getCacheDir() + File.separator + FileUtils.getFileName(cacheFileName);
        mFileClientImpl.copyFile(serviceFileName, clientFileName, null);
    }

    /**
     * Per-device callback used by copyFileToDeviceList. onResult receives 0 with "OK" or -1 with
     * "Failed" once a transfer ends, and onProcess receives a percentage computed from offset and
     * total length.
     */
    public interface ICheckProcess {
        void onResult(LinkDevice linkDevice, int result, String msg);

        void onProcess(LinkDevice linkDevice, int process);
    }
}
