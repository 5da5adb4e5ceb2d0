/*
 * Gives an app file access on its own device and on linked devices through a file service reached
 * over a binder from BinderPoolClient. Every public operation first runs checkClient, which
 * rebinds if needed, checks the caller's package and caches the service's cache path. Query, read,
 * write and remove requests are served from local files when the target is this device and the
 * file is accessible here; otherwise they go to the service, where a null or negative reply is
 * turned into the service's stored LinkException. Registered listeners are kept in a list and a
 * map so the bind status callback can register them again after the service reconnects. Copy and
 * transfer helpers build on these calls, moving data in chunks of at most AIDL_MAX_SIZE bytes.
 */
package com.pax.linkdata;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.SystemClock;
import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.AidlBinData;
import com.pax.linkdata.cmd.file.OperateLocalFile;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.ReadFileResponseContent;
import com.pax.linkdata.cmd.file.RemoveFileRequestContent;
import com.pax.linkdata.cmd.file.RemoveFileResponseContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileClientImpl {
    private static final String TAG = FileClientImpl.class.getSimpleName();
    /**
     * Upper bound in bytes for one chunk passed through AidlBinData; copyFile sizes its buffer and
     * every chunk by it.
     */
    private static final int AIDL_MAX_SIZE = 1028096;
    /**
     * Shared instance made by getInstance; the Context given on the first call is the one kept.
     */
    private static FileClientImpl mFileClientImpl = null;
    private IFile mFile = null;
    private Context mContext = null;
    /**
     * Set false by the disconnect callback so the next checkClient fetches a fresh binder before
     * use.
     */
    private boolean isBindServiceSuccess;
    /**
     * Filled lazily by checkClient and handed to every OperateLocalFile; stays null while the
     * service cannot report it, so later checks retry.
     */
    private String mServiceCachePath;

    /**
     * Fetches the file binder from the pool at once and subscribes to bind status changes so
     * listeners can be restored on reconnect.
     */
    public FileClientImpl(Context context) {

        mContext = context;
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_FILE);
        mFile = IFile.Stub.asInterface(binder);
        isBindServiceSuccess = true;
        BinderPoolClient.getInstance(mContext).setBindServiceStatusListener(mBindServiceStatus);
    }

    /**
     * Synchronized so concurrent first callers share one instance rather than each building their
     * own.
     */
    public synchronized static FileClientImpl getInstance(Context context) {
        if (null == mFileClientImpl) {
            mFileClientImpl = new FileClientImpl(context);
        }
        return mFileClientImpl;
    }

    /**
     * Guard run before service calls: rebinds when the service was reported disconnected or no
     * proxy exists, fails with ERR_AIDL_EXCEPTION if the binder is still missing or dead, and
     * rejects callers whose package check fails with code 19.
     */
    private void checkClient() throws LinkException {
        if (!isBindServiceSuccess || mFile == null) {
            getBinder();
        }
        if (mFile == null || !mFile.asBinder().isBinderAlive()) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The client's aidl object is empty, call init fisrt");
        } else {
            if (!AuthClientImpl.getInstance(mContext).checkPackageName()) {
                throw new LinkException(19, "Invalid package name.");
            }
            // Only the first successful call fetches the path; a failure is logged and not thrown,
            // so the client stays usable with a null cache path.
            if (null == mServiceCachePath) {
                try {
                    mServiceCachePath = mFile.getServiceCachePath();
                } catch (Exception e) {
                    LogUtil.e(e.toString());
                }
            }
        }
    }

    private void getBinder() {
        IBinder binder = BinderPoolClient.getInstance(mContext).queryBinder(BinderPoolClient.BINDER_FILE);
        mFile = IFile.Stub.asInterface(binder);
    }

    /**
     * Bind status callback; on connect it takes a new proxy and replays all stored registrations,
     * since registrations made on the old binder are gone.
     */
    private BinderPoolClient.BindServiceStatus mBindServiceStatus = new BinderPoolClient.BindServiceStatus() {

        @Override
        public void onServiceConnected() {
            LogUtil.d("onServiceConnected...");
            isBindServiceSuccess = true;
            getBinder();
            // Both loops share one try, so the first LinkException stops the remaining
            // re-registrations; registerListener checks the list before adding, so replaying does
            // not duplicate entries.
            try {
                for (Map.Entry<TargetDeviceInfo, IFileProcessListener> entry : mFileProcessListenerMap.entrySet()) {
                    registerProcessListener(entry.getKey().getDeviceId(), entry.getKey().getRemoteFile(), entry.getValue());
                }

                for (IFileListener fileListener : mFileListenerList) {
                    registerListener(fileListener);
                }
            } catch (LinkException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
        }

        @Override
        public void onServiceDisconnected() {
            LogUtil.d("onServiceDisconnected...");
            isBindServiceSuccess = false;
        }
    };

    /**
     * Query file information
     *
     * @param deviceInfo  Target device information
     * @param requestInfo File query request information
     * @return File query result
     * @throws LinkException
     */
    public QueryFileResponseContent queryFile(DeviceInfo deviceInfo,
                                              QueryFileRequestContent requestInfo) throws LinkException {
        // Runs before the local branch, so even a local query needs a live binder and a passing
        // package check.
        checkClient();
        // Local handling is chosen only when both hold: the target is this device and this process
        // can read the name; otherwise the service answers, even for this device.
        if (DeviceSelf.isSelf(deviceInfo) && FileUtils.canRead(requestInfo.getName())) {
            OperateLocalFile operateLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return operateLocalFile.queryLocal(requestInfo);
        }

        try {
            QueryFileResponseContent fileInfo = mFile.queryFile(deviceInfo, requestInfo);
            // A null reply is the service's way of reporting failure; its error is fetched with a
            // second call and thrown as is.
            if (fileInfo == null) {
                throw mFile.getLinkException();
            }
            return fileInfo;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Read piece of file
     *
     * @param deviceInfo  Target device information
     * @param requestInfo File read request information
     * @return File read result
     * @throws LinkException
     */
    public ReadFileResponseContent readFile(DeviceInfo deviceInfo,
                                            ReadFileRequestContent requestInfo) throws LinkException {
        checkClient();
        if (DeviceSelf.isSelf(deviceInfo) && FileUtils.canRead(requestInfo.getName())) {
            OperateLocalFile readLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return readLocalFile.readLocal(requestInfo);
        }

        try {
            ReadFileResponseContent readFileResponse = mFile.readFile(deviceInfo, requestInfo);
            if (readFileResponse == null) {
                throw mFile.getLinkException();
            }

            return readFileResponse;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Convenience read on this device: returns at most len bytes decoded from the Base64 data of
     * the reply.
     */
    public byte[] readFile(String fileName, int offset, int len) throws LinkException {
        ReadFileRequestContent requestInfo = new ReadFileRequestContent();
        requestInfo.setName(fileName);
        requestInfo.setOffset(offset);
        requestInfo.setSize(len);

        ReadFileResponseContent responseContent = readFile(DeviceSelf.getSelf(), requestInfo);
        // The reply carries Base64 text without line breaks; it is decoded before copying.
        byte[] data = Base64.decode(responseContent.getData(), Base64.NO_WRAP);
        // Trims to the shorter of request and reply; for example len 100 with 60 decoded bytes
        // gives a 60 byte array, and 150 decoded bytes gives the first 100.
        byte[] bytes = new byte[Math.min(len, data.length)];

        System.arraycopy(data, 0, bytes, 0, bytes.length);

        return bytes;
    }

    /**
     * Write piece of file
     *
     * @param deviceInfo  Target device information
     * @param requestInfo File write request information
     * @return File write result
     * @throws LinkException
     */
    public WriteFileResponseContent writeFile(DeviceInfo deviceInfo,
                                              WriteFileRequestContent requestInfo) throws LinkException {
        checkClient();
        // Writes and removals go local only when this process can write the name; readability
        // alone is not enough.
        if (DeviceSelf.isSelf(deviceInfo) && FileUtils.canWrite(requestInfo.getName())) {
            OperateLocalFile writeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return writeLocalFile.writeLocal(requestInfo);
        }

        try {
            WriteFileResponseContent writeFileResponse = mFile.writeFile(deviceInfo, requestInfo);
            if (writeFileResponse == null) {
                throw mFile.getLinkException();
            }

            return writeFileResponse;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Delete file
     *
     * @param deviceInfo  Target device information
     * @param requestInfo File delete request information
     * @return File delete result
     * @throws LinkException
     */
    public RemoveFileResponseContent removeFile(
            DeviceInfo deviceInfo, RemoveFileRequestContent requestInfo) throws LinkException {
        checkClient();
        if (DeviceSelf.isSelf(deviceInfo) && FileUtils.canWrite(requestInfo.getName())) {
            OperateLocalFile removeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return removeLocalFile.removeLocal(requestInfo);
        }

        try {
            RemoveFileResponseContent removeFileResponse = mFile.removeFile(deviceInfo, requestInfo);
            if (removeFileResponse == null) {
                throw mFile.getLinkException();
            }

            return removeFileResponse;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * check and return absolute path of local file
     *
     * @param fileName File name
     * @return abslute path of local file
     */
    public String getFilePath(String fileName) {
        // A name without a slash is looked up in the app cache directory; for example "a.bin"
        // becomes cacheDir/a.bin if that file exists and stays "a.bin" otherwise, while
        // "/sdcard/a.bin" is returned untouched.
        String newFile = fileName;
        if (!fileName.contains("/")) {
            newFile = mContext.getCacheDir() + File.separator + fileName;
            if (!new File(newFile).exists()) {
                newFile = fileName;
            }
        }
        return newFile;
    }

    /**
     * read whole file or piece of file
     *
     * @param fileName File name
     * @param aidlData File property and data info structure
     * @param flag     Operation action flag, {0:read piece of file;1:first piece of file;2:last piece of file}
     * @return Operate file information
     * @throws LinkException
     */
    public synchronized int readBinFile(String fileName, AidlBinData aidlData, int flag) throws LinkException {
        // The local check comes before checkClient, so a readable local file is read without a
        // binder or package check; only unreadable names go to the service.
        if (FileUtils.canRead(fileName)) {
            OperateLocalFile readLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return readLocalFile.readBinLocal(fileName, aidlData, flag);
        }
        checkClient();
        try {
            // The service fills aidlData in place; a negative result signals failure and its
            // stored exception is thrown instead.
            int ret = mFile.readBinFile(fileName, aidlData, flag);
            if (ret < 0) {
                throw mFile.getLinkException();
            }

            return ret;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * write whole file or piece of file
     *
     * @param fileName File name
     * @param aidlData File property and data info structure
     * @param flag     Operation action flag, {0:write piece of file;1:first piece of file;2:last piece of file}
     * @return Operate file information
     * @throws LinkException
     */
    public synchronized int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws LinkException {
        // Same order as readBinFile: writable local names are handled here without contacting the
        // service.
        if (FileUtils.canWrite(fileName)) {
            OperateLocalFile writeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
            return writeLocalFile.writeBinLocal(fileName, aidlData, flag);
        }
        checkClient();
        try {
            int ret = mFile.writeBinFile(fileName, aidlData, flag);
            if (ret < 0) {
                throw mFile.getLinkException();
            }

            return ret;
        } catch (LinkException e) {
            throw e;
        } catch (Exception e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Get service cache file path
     *
     * @return LinkData service cache path
     * @throws LinkException
     */
    public String getServiceCachePath() throws LinkException {
        // Unlike the cached field, this asks the service on every call and wraps any failure as
        // ERR_AIDL_REMOTE.
        checkClient();
        try {
            return mFile.getServiceCachePath();
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Moves one middle chunk: the read fills the shared aidlBinData and the same object, with its
     * offset and length, is then written to the destination.
     */
    private int copyFileData(String srcFileName, String destFileName, AidlBinData aidlBinData) throws LinkException {
        int len = readBinFile(srcFileName, aidlBinData, 0);
        // Stops before writing if the read reports failure, passing the negative value up so
        // copyFile ends its loop.
        if (len < 0)
            return len;

        return writeBinFile(destFileName, aidlBinData, 0);
    }

    /**
     * copy local file, piece by piece because of the aidl size limitation
     *
     * @param srcFileName  absolute source file name
     * @param destFileName absolute destination file name
     * @param process      file transfer process
     * @throws LinkException
     */
    public void copyFile(String srcFileName, String destFileName, IFileProcess process) throws LinkException {
        // Copies in three phases on one reused buffer: flag 1 opens both files with the first
        // chunk, flag 0 moves each later chunk, and flag 2 with a zero length closes both sides.
        int offset = 0, len = 0, fileLen = 0;
        byte[] data = new byte[AIDL_MAX_SIZE];
        AidlBinData aidlBinData = new AidlBinData();
        aidlBinData.setData(data);
        aidlBinData.setOffset(offset);
        aidlBinData.setLen(AIDL_MAX_SIZE);

        // The first read also reports the file's total length through getTotalLen, which drives
        // the loop below.
        readBinFile(srcFileName, aidlBinData, 1);
        fileLen = aidlBinData.getTotalLen();
        LogUtil.d(TAG, "start copy file, direction:local -> local, srcFileName:" + srcFileName + ", destFileName:"
                + destFileName + ", fileTotalLen:" + fileLen);
        writeBinFile(destFileName, aidlBinData, 1);
        if (process != null)
            process.onProcess(fileLen, offset, 1);
        // Advances by the length left in aidlBinData after the read and write; if each call keeps
        // the requested length, a 2,500,000 byte file moves as 1,028,096, 1,028,096 and 443,808
        // bytes, ending at offset 2,500,000.
        offset += aidlBinData.getLen();
        while (offset < fileLen) {
            // Each chunk is the smaller of AIDL_MAX_SIZE and what is left of the file.
            if (fileLen - offset > AIDL_MAX_SIZE)
                len = AIDL_MAX_SIZE;
            else
                len = fileLen - offset;
            aidlBinData.setData(data);
            aidlBinData.setOffset(offset);
            aidlBinData.setLen(len);
            // Total length is set again on each pass since the read and write calls may overwrite
            // fields of the shared object.
            aidlBinData.setTotalLen(fileLen);
            // A failing chunk ends the loop early, but the closing flag 2 calls below still run.
            if (copyFileData(srcFileName, destFileName, aidlBinData) < 0) {
                break;
            }
            if (process != null)
                process.onProcess(fileLen, offset, 1);
            offset += aidlBinData.getLen();
            LogUtil.d(TAG, "copying file, offset:" + offset);
        }

        if (process != null)
            process.onProcess(fileLen, offset, 1);
        // Zero length marks the closing call, so no data moves with flag 2.
        aidlBinData.setLen(0);
        readBinFile(srcFileName, aidlBinData, 2);
        writeBinFile(destFileName, aidlBinData, 2);
        // Progress callbacks pass 1 while copying and 0 once the copy has been closed.
        if (process != null)
            process.onProcess(fileLen, offset, 0);
    }

    /**
     * Returns the permission of the first entry the query reports, or -1 when the query lists no
     * entries.
     */
    public int getServiceFilePermission(String fileName) throws LinkException {
        QueryFileRequestContent requestContent = new QueryFileRequestContent();
        requestContent.setName(fileName);

        QueryFileResponseContent responseContent = queryFile(DeviceSelf.getSelf(), requestContent);
        if (responseContent.getDir().isEmpty())
            return -1;
        else
            return responseContent.getDir().get(0).permission;
    }

    /**
     * check if file can read by LinkData, transfer if it's necessary
     *
     * @param fileName absolute file name
     * @return local absolute file name
     * @throws LinkException
     */
    public String checkAndCopyFile(String fileName) throws LinkException {
        if (null == fileName)
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File name is null.");

        // Modes 0 and 2 mean the service can use the file where it is, so no copy is made.
        int mode = getServiceFilePermission(fileName);
        LogUtil.d(TAG, "getServiceFilePermission..." + mode);
        if ((mode == 0) || (mode == 2))
            return fileName;

        // For any other mode the file is copied to the name FileUtils.getFileName derives, and
        // that name is returned for the service to use.
        if (FileUtils.canRead(fileName)) {
            String serviceFileName = FileUtils.getFileName(fileName);
            copyFile(fileName, serviceFileName, null);

            return serviceFileName;
        } else {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [" + fileName + "] cannot read.");
        }
    }

    /**
     * check if file path can be write by LinkData
     *
     * @param fileName absolute local file name to writeBinFile
     * @return local absolute file name, or null when it cannot be written
     * @throws LinkException when file name is null or empty
     */
    public String checkWriteFilePath(String fileName) throws LinkException {
        // Null and empty names both throw; any other name returns a path or null.
        if (fileName == null || fileName.length() == 0)
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File name is null");

        String newFile = fileName;
        // Unlike getFilePath, a bare name is placed in the cache directory whether or not the file
        // exists yet, since it is meant to be written.
        if (!fileName.contains("/")) {
            newFile = mContext.getCacheDir() + File.separator + fileName;
        }

        // Returns null rather than throwing when the resolved path cannot be written here.
        if (FileUtils.canWrite(newFile)) {
            return newFile;
        }

        return null;
    }

    /**
     * Callback the service uses to reach this device's files; each method serves the request from
     * local files and, on any exception, logs it and returns null or -1 instead of throwing across
     * the binder.
     */
    private IFileListener mFileListener = new IFileListener.Stub() {
        @Override
        public QueryFileResponseContent queryFile(QueryFileRequestContent requestInfo) throws RemoteException {
            try {
                OperateLocalFile operateLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return operateLocalFile.queryLocal(requestInfo);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }

        @Override
        public ReadFileResponseContent readFile(ReadFileRequestContent requestInfo)
                throws RemoteException {
            try {
                OperateLocalFile readLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return readLocalFile.readLocal(requestInfo);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }

        @Override
        public WriteFileResponseContent writeFile(WriteFileRequestContent requestInfo)
                throws RemoteException {
            try {
                OperateLocalFile writeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return writeLocalFile.writeLocal(requestInfo);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }

        @Override
        public RemoveFileResponseContent removeFile(RemoveFileRequestContent requestInfo)
                throws RemoteException {
            try {
                OperateLocalFile removeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return removeLocalFile.removeLocal(requestInfo);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }

        @Override
        public int writeBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException {
            try {
                OperateLocalFile writeLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return writeLocalFile.writeBinLocal(fileName, aidlData, flag);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return -1;
        }

        @Override
        public int readBinFile(String fileName, AidlBinData aidlData, int flag) throws RemoteException {
            try {
                OperateLocalFile readLocalFile = new OperateLocalFile(mContext, mServiceCachePath);
                return readLocalFile.readBinLocal(fileName, aidlData, flag);
            } catch (Exception e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return -1;
        }
    };

    /**
     * Listeners registered with the service, kept so the connect callback can register them again.
     */
    private List<IFileListener> mFileListenerList = new ArrayList<>();

    /**
     * Register listener witch used to notify when remote device try to access local file.
     *
     * @param fileListener Listener used to notify some operation like read, write, query of file
     * @throws LinkException
     */
    public void registerListener(IFileListener fileListener) throws LinkException {
        // The service is told first; the listener is added to the list only if that call succeeds,
        // and only once.
        checkClient();
        try {
            mFile.registerListener(fileListener);
            if (!mFileListenerList.contains(fileListener))
                mFileListenerList.add(fileListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public void unregisterListener(IFileListener fileListener) throws LinkException {
        checkClient();
        try {
            mFile.unregisterListener(fileListener);
            // Removed from the list only after the service call succeeds; a failure leaves the
            // list unchanged.
            mFileListenerList.remove(fileListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * Key for the process listener map; it has no equals or hashCode, so keys match by identity
     * and lookups by content need a scan.
     */
    private class TargetDeviceInfo {
        private String remoteFile;
        private String deviceId;

        public TargetDeviceInfo(String remoteFile, String deviceId) {
            this.remoteFile = remoteFile;
            this.deviceId = deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setRemoteFile(String remoteFile) {
            this.remoteFile = remoteFile;
        }

        public String getRemoteFile() {
            return remoteFile;
        }
    }

    /**
     * Concurrent map so the connect callback can iterate it while registrations change.
     */
    private Map<TargetDeviceInfo, IFileProcessListener> mFileProcessListenerMap = new ConcurrentHashMap<>();

    /**
     * Register listener witch used to notify client current copy process
     *
     * @param targetDevice   Device unique ID for identifying a device
     * @param remoteFilePath Target absolute file path
     * @param processListener copy process notify listener
     * @throws LinkException
     */
    public void registerProcessListener(String targetDevice, String remoteFilePath,
                                        IFileProcessListener processListener) throws LinkException {
        checkClient();
        try {
            mFile.registerProcessListener(targetDevice, remoteFilePath, processListener);
            // The duplicate check is on the listener, so one listener registered for several files
            // is stored only with its first target.
            if (!mFileProcessListenerMap.containsValue(processListener))
                mFileProcessListenerMap.put(new TargetDeviceInfo(remoteFilePath, targetDevice), processListener);
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    public void unregisterProcessListener(String targetDevice, String remoteFilePath,
                                          IFileProcessListener processListener) throws LinkException {
        checkClient();
        try {
            mFile.unregisterProcessListener(targetDevice, remoteFilePath, processListener);
            Map.Entry<TargetDeviceInfo, IFileProcessListener> entryRemove = null;
            // Scans for the entry matching both device ID and file path; when several match, the
            // last one seen is removed.
            for (Map.Entry<TargetDeviceInfo, IFileProcessListener> entry : mFileProcessListenerMap.entrySet()) {
                if (entry.getKey().getDeviceId().equals(targetDevice) && entry.getKey().getRemoteFile().equals(remoteFilePath)) {
                    entryRemove = entry;
                }
            }
            if (entryRemove != null)
                mFileProcessListenerMap.remove(entryRemove.getKey());
        } catch (Exception e) {
            throw new LinkException(LinkException.ERR_AIDL_REMOTE, e.getMessage());
        }
    }

    /**
     * set service to be able to accept IFile querying request
     *
     * @param enable permit permission flag, set true to allow all file query request and set false to disallow
     * @throws LinkException
     */
    public void setFilePermission(boolean enable) throws LinkException {
        // Registering the built in mFileListener lets remote devices query and transfer this
        // device's files; unregistering it withdraws that access.
        if (enable)
            registerListener(mFileListener);
        else
            unregisterListener(mFileListener);
    }

    /**
     * Query file information
     *
     * @param deviceInfo Target device info
     * @param fileName   Query target file full path name
     * @param list       Query item list, when query directory, {@code list} can be null
     * @return File query result
     * @throws LinkException
     */
    public QueryFileResponseContent queryFile(DeviceInfo deviceInfo,
                                              String fileName, List<String> list) throws LinkException {
        QueryFileRequestContent requestContent = new QueryFileRequestContent();
        requestContent.setName(fileName);
        requestContent.setItemList(list);

        return queryFile(deviceInfo, requestContent);
    }

    /**
     * Checks that local and remote files exist and match in size and CRC32; checkLocal decides
     * which side is mandatory.
     */
    public boolean checkFileExist(DeviceInfo deviceInfo,
                                  String localFileName, String remoteFileName,
                                  boolean checkLocal) throws LinkException {

        try {
            QueryFileRequestContent requestContent = new QueryFileRequestContent();
            requestContent.setName(localFileName);
            QueryFileResponseContent localResponseContent = queryFile(DeviceSelf.getSelf(), requestContent);

            List<QueryFileResponseContent.FileInfo> localList = localResponseContent.getDir();
            // A missing entry or a null CRC32 counts as no local file; with checkLocal it throws,
            // otherwise the answer is simply false.
            if (localList.isEmpty() || localList.get(0).CRC32 == null) {
                LogUtil.d(TAG, "Local file [" + localFileName + "] is not exist!");
                if (checkLocal)
                    throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [ " + localFileName + "] is not exist!");
                else
                    return false;
            } else if (checkLocal && localList.get(0).size == 0) {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "File [" + localFileName + "] is empty file.");
            }

            // The same request object is reused, with only the name changed for the remote query.
            requestContent.setName(remoteFileName);
            QueryFileResponseContent remoteResponseContent = queryFile(deviceInfo, requestContent);
            List<QueryFileResponseContent.FileInfo> remoteList = remoteResponseContent.getDir();
            // Roles flip here: a missing remote file throws only when checkLocal is false, and
            // returns false when it is true.
            if (remoteList.isEmpty()) {
                LogUtil.d(TAG, "Remote file [" + remoteFileName + "] is not exist!");
                if (!checkLocal)
                    throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Remote file [ " + remoteFileName + "] is not exist!");
                else
                    return false;
            } else if (!checkLocal && remoteList.get(0).size == 0) {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Remote file [" + remoteFileName + "] is empty file.");
            }

            // Any difference in size or CRC32 counts as a different file, so the caller will
            // transfer it.
            if (localList.get(0).size != remoteList.get(0).size ||
                    !localList.get(0).CRC32.equals(remoteList.get(0).CRC32)) {
                LogUtil.d(TAG, "Remote file [" + remoteFileName + "] is not same!");
                return false;
            }
        } catch (LinkException e) {
            throw e;
        }

        LogUtil.d(TAG, "Local file [" + localFileName + "] is same with Remote file [" + remoteFileName + "]!");
        return true;
    }

    public void copyFileListToDeviceList(List<LinkDevice> linkDeviceList,
                                         String[] localFileNameList,
                                         String[] remoteFileNameList) throws LinkException {

        // Every local file is checked before any transfer starts, so one empty file stops the
        // whole batch.
        FileClient fileClient = new FileClient(mContext);
        for (String file : localFileNameList) {
            long fileSize = fileClient.queryFileLength(new LinkDevice(DeviceSelf.getSelf()), file);
            if (0 == fileSize)
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "File [" + file + "] is empty file");
        }

        // Ports start at 9576 and rise by 2 per file plus 2 more per device; with two files per
        // device the first device uses 9576 and 9578, and the second starts at 9582.
        int port = 9576;
        if (linkDeviceList != null) {
            for (LinkDevice device : linkDeviceList) {
                // remoteFileNameList is indexed in step with the local list, so it needs at least
                // as many entries.
                for (int i = 0; i < localFileNameList.length; i++) {
                    transferFile(device, localFileNameList[i], remoteFileNameList[i],
                            port, 1);
                    // Waits 200 milliseconds between transfers before the next request is sent.
                    SystemClock.sleep(200);
                    port += 2;
                }
                port += 2;
            }
        } else {
            // With no device list each file goes to a null device, which linkDevToDevInfo
            // resolves.
            for (int i = 0; i < localFileNameList.length; i++) {
                transferFile(null, localFileNameList[i], remoteFileNameList[i],
                        port, 1);
                SystemClock.sleep(200);
                port += 2;
            }
        }
    }

    /**
     * Sends one file to one device, skipping it if an identical copy is already there and copying
     * locally when the target is this device.
     */
    private void transferFile(LinkDevice linkDevice, String localFileName, String remoteFileName,
                              int port, int flag) throws LinkException {
        LogUtil.d(TAG, "transferFile begin......");

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        // checkLocal is true, so a missing or empty local file throws here, while a missing remote
        // file just means a transfer is needed.
        if (checkFileExist(deviceInfo, localFileName, remoteFileName, true)) {
            LogUtil.d(TAG, "File [" + localFileName + "<-->" + remoteFileName + "] exist");
            return;
        }

        if (DeviceSelf.isSelf(deviceInfo)) {
            copyFile(localFileName, remoteFileName, null);
            LogUtil.d(TAG, "isDeviceSelf");
            return;
        }

        // Makes sure the service can read the source, copying it first if needed; the write
        // request names that path as the source.
        String newLocalFileName = checkAndCopyFile(localFileName);
        LogUtil.d(TAG, "new file:" + newLocalFileName);

        WriteFileRequestContent writeFileRequestContent = new WriteFileRequestContent();
        // The request names this device as file server, by IP and device ID, on the given port,
        // and the target writes to remoteFileName.
        writeFileRequestContent.setIp(DeviceSelf.getSelf().getLinkIP());
        writeFileRequestContent.setFileServerId(DeviceSelf.getSelf().getDeviceID());
        writeFileRequestContent.setTargetDeviceId(deviceInfo.getDeviceID());
        writeFileRequestContent.setPort(port);
        writeFileRequestContent.setFlag(flag);
        writeFileRequestContent.setLocalName(newLocalFileName);
        writeFileRequestContent.setName(remoteFileName);
        // Size is taken from the original file, not from the copy made by checkAndCopyFile.
        writeFileRequestContent.setSize(queryFileLength(new LinkDevice(DeviceSelf.getSelf()), localFileName));
        writeFile(deviceInfo, writeFileRequestContent);
        LogUtil.d(TAG, "writeFile...flag:" + writeFileRequestContent.getFlag());
    }

    /**
     * Returns the size of the first entry the query reports and throws ERR_FILE_NO_EXIST when
     * there are none.
     */
    private long queryFileLength(LinkDevice linkDevice, String fileName) throws LinkException {

        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);

        QueryFileRequestContent requestContent = new QueryFileRequestContent();
        requestContent.setName(fileName);
        QueryFileResponseContent responseContent = queryFile(deviceInfo, requestContent);
        List<QueryFileResponseContent.FileInfo> fileInfoList = responseContent.getDir();
        if (fileInfoList.isEmpty())
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [ " + fileName + " ] is not exist!");

        return fileInfoList.get(0).size;
    }
}
