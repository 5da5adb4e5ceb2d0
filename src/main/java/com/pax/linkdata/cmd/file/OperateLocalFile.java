/*
 * Answers query, read, write and remove requests on local files, plus chunked binary reads and
 * writes. Each request first resolves its name: a bare name with no "/" is mapped into a cache
 * directory through getServicePath, and a name with "/" is used as given. When the resolved file
 * lacks the needed permission, the request goes to the IFileListener list, which is tried in order
 * until one listener answers. Except in writeLocal, that hand-off happens only when the running
 * package is SERVICE_PACKAGE_NAME; otherwise a LinkException is thrown. Binary transfers keep
 * RandomAccessFile handles in static maps between chunks until a call with flag 2 closes them.
 */
package com.pax.linkdata.cmd.file;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.os.RemoteException;
import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.commonlib.file.MediaFileUtils;
import com.pax.commonlib.file.SPUtils;
import com.pax.linkdata.IFileListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OperateLocalFile {
    private static final String TAG = OperateLocalFile.class.getSimpleName();
    /**
     * Compared with the running app's package name to choose between handing an inaccessible file
     * to the listeners and failing at once.
     */
    private static final String SERVICE_PACKAGE_NAME = "com.pax.retaillink";

    private Context mContext;
    /**
     * Stays null with the other two constructors, in which case every callback method skips the
     * loop and throws.
     */
    private List<IFileListener> mFileListenerList;

    /**
     * Leaves mServiceCachePath null, so getServicePath resolves it lazily on first use.
     */
    public OperateLocalFile(Context context, List<IFileListener> listenerList) {
        mContext = context;
        mFileListenerList = listenerList;
    }

    /**
     * The given path is prepended to bare file names as is, with no separator added, so it must
     * end with one; it also stops getServicePath from reading the shared preferences.
     */
    public OperateLocalFile(Context context, String serviceCachePath) {
        mContext = context;
        mServiceCachePath = serviceCachePath;
    }

    public OperateLocalFile(Context context) {
        mContext = context;
    }

    private static String getNotExistMessage(String fileName) {
        return "File [" + fileName + "] is not exist";
    }

    /**
     * Maps access to a code: 0 read-only, 1 write-only, 2 read-write; a file that is neither
     * readable nor writable also gets 0, because the initial value is kept.
     */
    private static int getFilePermission(File file) {
        int permission = 0x00;
        if (file.canRead() && !file.canWrite()) {
            permission = 0x00;
        } else if (!file.canRead() && file.canWrite()) {
            permission = 0x01;
        } else if (file.canRead() && file.canWrite()) {
            permission = 0x02;
        }

        return permission;
    }

    /**
     * Resolves a request name to a path without checking that it exists, leaving that to the
     * caller's canRead or canWrite test; an empty name and a directory are both reported as
     * ERR_FILE_NO_EXIST.
     */
    private String checkFilePath(String fileName) throws LinkException {
        String strFileTmp;
        if(fileName == null || fileName.length() == 0) {
            LogUtil.e(TAG, "Illegal param,file name is null");
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Illegal param");
        }
        if(!fileName.contains("/")) {
            strFileTmp = getServicePath(mContext, fileName);
        } else {
            File fileTmp = new File(fileName);
            if (fileTmp.isDirectory()) {
                LogUtil.e(TAG, "Can not read directory[" + fileTmp + "]");
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Can not read directory");
            }
            strFileTmp = fileName;
        }
        return strFileTmp;
    }

    /**
     * Validates a query name and returns its resolved paths; the directory test uses the raw name,
     * before a bare name is mapped into the cache path.
     */
    private ArrayList<String> checkQueryFilePath(String fileName) throws LinkException {
        if(fileName == null || fileName.length() == 0) {
            LogUtil.e(TAG, "Illegal param,file name is null");
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Illegal param");
        }

        File fileTmp = new File(fileName);
        if ( fileTmp.isDirectory() ) {
            LogUtil.e(TAG, "Illegal param,file name is null");
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Illegal param");
        }

        ArrayList<String> fileArrayList = new ArrayList<>();

        if(!fileName.contains("/")) {
            fileArrayList.add(getServicePath(mContext, fileName));

        } else {
            if (fileTmp.isDirectory()) {
                File[] fileArray = fileTmp.listFiles();
                for(File f : fileArray) {
                    LogUtil.d(TAG, "isDirectory:" + f.getName() + ",canRead:" + f.canRead());
                    fileArrayList.add(f.getParentFile() + File.separator + f.getName());
                }
            } else {
                fileArrayList.add(fileName);
            }
        }

        return fileArrayList;
    }

    /**
     * Builds one FileInfo per resolved path with CRC32, size, permission code and a formatted
     * modification time, plus optional media fields named in the request's item list.
     */
    public QueryFileResponseContent queryLocal(QueryFileRequestContent requestContent) throws LinkException {
        List<QueryFileResponseContent.FileInfo> fileInfoList = new ArrayList<QueryFileResponseContent.FileInfo>();
        QueryFileResponseContent queryFileResponseContent = new QueryFileResponseContent();

        ArrayList<String> fileNameList = checkQueryFilePath(requestContent.getName());

        // The listener fallback applies only when the list holds exactly one path that cannot be
        // read.
        if (fileNameList.size() == 1 && !FileUtils.canRead(fileNameList.get(0))) {
            if (mContext.getPackageName().equals(SERVICE_PACKAGE_NAME)) {
                return callbackQueryLocal(requestContent);
            } else {
                LogUtil.e(TAG, getNotExistMessage(requestContent.getName()));
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST, getNotExistMessage(requestContent.getName()));
            }
        }

        for (Iterator<String> i = fileNameList.iterator(); i.hasNext();) {
            final String fileName = i.next();
            LogUtil.d(TAG, "queryFile fileName:" + fileName + ",package name:" + mContext.getPackageName());
            File fileTmp = new File(fileName);

            QueryFileResponseContent.FileInfo fileInfo = new QueryFileResponseContent.FileInfo();
            fileInfo.name = fileName;
            fileInfo.CRC32 = FileUtils.getCRC32(fileTmp);
            // Entries are always reported as plain files; subDir is never filled here.
            fileInfo.isDir = false;
            SimpleDateFormat tempSDF = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");
            // File.lastModified gives epoch milliseconds, formatted here in the device's default
            // time zone as, for example, "2000-01-01 12:00:00".
            fileInfo.lastModifiedTime = tempSDF.format(fileTmp.lastModified()); // Millisecond;
            fileInfo.size = fileTmp.length();
            fileInfo.permission = getFilePermission(fileTmp);

            List<String> itemVector = requestContent.getItemList();
            // The item list may be null, and items are matched by exact string.
            if (itemVector != null && itemVector.contains("playTime")) {
                fileInfo.playTime = MediaFileUtils.getPlayTime(fileName);
            }
            if (itemVector != null && itemVector.contains("firstBitmap")) {
                fileInfo.firstBitmap = MediaFileUtils.getBitmapString(fileName, 120, 90);
            }

            fileInfoList.add(fileInfo);

        }

        queryFileResponseContent.setDir(fileInfoList);

        return queryFileResponseContent;
    }

    /**
     * Returns the requested byte range as Base64; the response echoes the requested offset and
     * size, not the number of bytes actually returned.
     */
    public ReadFileResponseContent readLocal(ReadFileRequestContent requestContent) throws LinkException {
        String fileName = checkFilePath(requestContent.getName());
        long offset = requestContent.getOffset();
        long requestContentSize = requestContent.getSize();
        LogUtil.d(TAG, "read filename:" + fileName + ",read offset:" + offset
                + ",read size:" + requestContentSize + ",package name:"
                + mContext.getPackageName());
        // Listeners receive the original request, not the resolved path.
        if (!FileUtils.canRead(fileName)) {
            if (mContext.getPackageName().equals(
                    SERVICE_PACKAGE_NAME)) {
                return callbackReadLocal(requestContent);
            } else {
                LogUtil.e(TAG, getNotExistMessage(requestContent.getName()));
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST,
                        getNotExistMessage(requestContent.getName()));
            }
        }

        ReadFileResponseContent readFileResponseContent = new ReadFileResponseContent();
        readFileResponseContent.setName(fileName);
        readFileResponseContent.setOffset(offset);
        readFileResponseContent.setSize(requestContentSize);
        byte[] data = FileUtils.getFileContent(fileName, offset,
                requestContentSize);

        // An empty byte array, whatever caused it, is reported as ERR_FILE_IO_EXCEPTION rather
        // than as an empty read.
        if (data.length == 0) {
            LogUtil.e(TAG, "File(" + fileName + ") operation exception");
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "File("
                    + fileName + ") operation exception");
        }

        // NO_WRAP keeps the encoded data on one line with no inserted line breaks.
        readFileResponseContent.setData(new String(Base64.encode(data,
                Base64.NO_WRAP)));
        return readFileResponseContent;
    }

    /**
     * Writes one Base64 chunk at an offset and returns the offset expected for the next chunk.
     */
    public WriteFileResponseContent writeLocal(
            WriteFileRequestContent requestContent) throws LinkException {
        String fileName = checkFilePath(requestContent.getName());
        long offset = requestContent.getOffset();
        long requestContentSize = requestContent.getSize();
        LogUtil.d(TAG, "write filename:" + fileName + ", write offset:"
                + offset + ", wirte size:" + requestContentSize);
        // 文件写权限校验
        if (!FileUtils.canWrite(fileName)) {
            // Unlike the other methods, this hands off to listeners whatever the running package
            // is.
            return callbackWriteLocal(requestContent);
        }

        WriteFileResponseContent writeFileResponseContent = new WriteFileResponseContent();
        // Checked only after the permission test, so a null-data request for an unwritable file
        // still reaches the listeners.
        if(requestContent.getData()==null) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The write content is empty!");
        }

        // Offset 0 marks a new upload, so any existing file is deleted first and no stale bytes
        // remain beyond the new content.
        if (offset == 0) {
            FileUtils.delFile(fileName);
        }

        FileUtils.writeFile(fileName, offset,
                Base64.decode(requestContent.getData(), Base64.NO_WRAP));
        // Uses the requested size, not the decoded length: offset 2048 with size 1024 returns
        // 3072.
        writeFileResponseContent.setOffset(offset + requestContentSize);

        return writeFileResponseContent;
    }

    /**
     * Deletes a file or a whole directory; a path that is neither, such as a missing one, is not
     * an error and yields an empty response.
     */
    public RemoveFileResponseContent removeLocal(
            RemoveFileRequestContent requestContent) throws LinkException {
        RemoveFileResponseContent removeFileResponseContent = new RemoveFileResponseContent();
        if (requestContent.getName() == null
                || requestContent.getName().length() == 0) {
            LogUtil.e(TAG, "Illegal param,file name is null.");
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST,
                    "Illegal param.");
        }
        String fileName = requestContent.getName();
        // Same bare-name mapping as checkFilePath, but here directories are allowed because they
        // can be removed.
        if(!requestContent.getName().contains("/")) {
            fileName = getServicePath(mContext, requestContent.getName());
        }

        LogUtil.d(TAG, "remove filename:" + fileName + ", packageName:" + mContext.getPackageName());
        // 文件写权限校验
        if (!FileUtils.canWrite(fileName)) {
            // 无写权限时，Service 进程交由监听器删除
            if (mContext.getPackageName().equals(
                    SERVICE_PACKAGE_NAME)) {
                // Listeners receive the original request with the unresolved name.
                return callbackRemoveLocal(requestContent);
            } else {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION,
                        "Remove (" + fileName + ") failed, Permission denied!");
            }
        }

        File file = new File(fileName);
        if (file.isFile()) {
            FileUtils.delFile(fileName);
        } else if (file.isDirectory()) {
            FileUtils.delFolder(fileName);
        }

        return removeFileResponseContent;
    }

    /**
     * Static, so handles are shared across all instances; keys join path and thread id, e.g.
     * "/sdcard/a.bin-42", and an entry is removed only when a flag-2 chunk is handled.
     */
    private static Map<String, RandomAccessFile> mWriteFileHandles = new ConcurrentHashMap<String, RandomAccessFile>();

    /**
     * Returns the cached handle for this path and thread, or creates the parent directories and
     * opens the file in "rw" mode, which creates it if missing.
     */
    private RandomAccessFile getWriteFileHandle(String fileName, String threadId) throws IOException {
        RandomAccessFile raf;
        //RandomAccessFile有缓存，一条指令是一个独立的线程，所以每条指令用一个文件句柄
        if (mWriteFileHandles.containsKey(fileName + "-" + threadId)) {
            raf = mWriteFileHandles.get(fileName + "-" + threadId);
        } else {
            new File(fileName).getParentFile().mkdirs();
            raf = new RandomAccessFile(fileName, "rw");
            mWriteFileHandles.put(fileName + "-" + threadId, raf);
        }
        return raf;
    }

    /**
     *
     * @param fileName 文件名
     * @param binData 传输的二级制数据，包括：当前文件总大小，发送数据长度，发送数据偏移，发送数据buffer
     * @param flag 传输标记，1 表示传输开始，2 表示传输结束
     */
    public int writeBinLocal(String fileName, AidlBinData binData, int flag) throws LinkException {
        // Handles one chunk of a binary upload: flag 1 sizes the file, every chunk with data is
        // written at its offset, and flag 2 closes the handle; on success it returns 0.
        String newFileName = checkFilePath(fileName);
        // 文件写权限校验
        if (!FileUtils.canWrite(newFileName)) {
            if (mContext.getPackageName().equals(
                    SERVICE_PACKAGE_NAME)) {
                // Listeners get the caller's original name, not the resolved path.
                return callbackWriteBinLocal(fileName, binData, flag);
            } else {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Permission denied." + newFileName);
            }
        }

        try {
            //RandomAccessFile有缓存，一条指令是一个独立的线程，所以每条指令用一个文件句柄
            String threadId = Thread.currentThread().getId() + "";
            RandomAccessFile raf = getWriteFileHandle(newFileName, threadId);

            //仅传输开始 准备工作
            if(flag == 1) {
                // setLength truncates or extends the file to the announced total, e.g. 5000 on an
                // 8000-byte file leaves 5000 bytes, so earlier content past the end is dropped.
                if(binData.getTotalLen() >= 0) {
                    raf.setLength(binData.getTotalLen());
                }
            }

            //数据长度为0时不写入
            if (binData.getLen() > 0) {
                //文件偏移
                raf.seek(binData.getOffset());
                //写数据
                raf.write(binData.getData(), 0, binData.getLen());
            }

            // The data write above runs first, so the final chunk may still carry bytes before the
            // handle is closed and dropped from the map.
            if(flag == 2) {
                raf.close();
                mWriteFileHandles.remove(newFileName + "-" + threadId);

                // Files under the external DCIM folder are passed to the media scanner so the
                // media store indexes the finished file.
                if(newFileName !=null && newFileName.contains(Environment.getExternalStorageDirectory() + "/" + Environment.DIRECTORY_DCIM + "/")) {
                    File file = new File(newFileName);
                    MediaScannerConnection.scanFile(mContext,
                            new String[]{file.toString()},
                            null,
                            null);
                }
            }

        } catch (IOException e) {
            LogUtil.e(e.toString());
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, e.toString());
        }

        return 0;
    }

    /**
     * Same keying and lifetime as mWriteFileHandles, but holds read-only handles.
     */
    private static Map<String, RandomAccessFile> mReadFileHandles = new ConcurrentHashMap<String, RandomAccessFile>();
    /**
     * Prefix for bare file names; null until set by a constructor or by getServicePath.
     */
    private String mServiceCachePath;

    /**
     * Opening in "r" mode throws FileNotFoundException, an IOException, when the file is missing.
     */
    private RandomAccessFile getReadFileHandle(String fileName, String threadId) throws IOException {
        RandomAccessFile raf;

        //RandomAccessFile有缓存，一条指令是一个独立的线程，所以每条指令用一个文件句柄
        if (mReadFileHandles.containsKey(fileName + "-" + threadId)) {
            raf = mReadFileHandles.get(fileName + "-" + threadId);
        } else {
            raf = new RandomAccessFile(fileName, "r");
            mReadFileHandles.put(fileName + "-" + threadId, raf);
        }

        return raf;
    }

    /**
     * Fills binData's buffer with one chunk read at its offset and reports the file length in
     * totalLen; flag 2 closes the cached handle, and success returns 0.
     */
    public int readBinLocal(String fileName, AidlBinData binData, int flag) throws LinkException {
        String newFileName = checkFilePath(fileName);
        // 文件读权限审核
        if (!FileUtils.canRead(newFileName)) {
            if (mContext.getPackageName().equals(
                    SERVICE_PACKAGE_NAME)) {
                return callbackReadBinLocal(fileName, binData, flag);
            } else {
                LogUtil.e("file permission denied, file name:" + fileName +" " + newFileName);
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Permission denied.");
            }
        }

        try {
            //RandomAccessFile有缓存，一条指令是一个独立的线程，所以每条指令用一个文件句柄
            String threadId = Thread.currentThread().getId() + "";
            RandomAccessFile raf = getReadFileHandle(newFileName, threadId);

            // Set on every chunk, so the caller always sees the current file length.
            binData.setTotalLen((int) raf.length());

            //传输开始时，读取长度不超过文件总大小
            if(flag == 1) {
                // Only on the first chunk the length is clamped to the file size: a request of
                // 4096 bytes on a 1000-byte file becomes 1000.
                if(binData.getLen() > binData.getTotalLen()) {
                    binData.setLen(binData.getTotalLen());
                }
            }

            //数据长度为0时不读取
            if (binData.getLen() > 0) {
                //文件偏移
                raf.seek(binData.getOffset());
                //读数据
                raf.read(binData.getData(), 0, binData.getLen());
            }

            if(flag == 2) {
                raf.close();
                mReadFileHandles.remove(newFileName + "-" + threadId);
            }

        } catch (IOException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, e.getMessage());
        }

        return 0;
    }

    /**
     * Keeps only the name part returned by FileUtils.getFileName and prefixes it; the first call
     * with no prefix reads the "isService" flag from the "retailService" preferences and, if true,
     * caches the app cache directory plus a separator for the rest of this instance's life.
     */
    private String getServicePath(Context context, String fileName) {
        if (mServiceCachePath == null) {
            SPUtils spUtils = new SPUtils(context.getApplicationContext(), "retailService");
            boolean isService = (Boolean) spUtils.get("isService", false);

            if(isService) {
                mServiceCachePath = mContext.getCacheDir() + File.separator;
            }
        }
        LogUtil.d("canRead ? " + FileUtils.canRead(mServiceCachePath + FileUtils.getFileName(fileName)) + ",file path:" + mServiceCachePath + FileUtils.getFileName(fileName));
        return mServiceCachePath + FileUtils.getFileName(fileName);
    }

    /**
     * Tries listeners in order: a null reply stops at once with ERR_FILE_NO_EXIST, an empty file
     * list moves on to the next listener, and a RemoteException becomes ERR_AIDL_EXCEPTION.
     */
    private QueryFileResponseContent callbackQueryLocal(QueryFileRequestContent requestContent) throws LinkException {
        QueryFileResponseContent queryFileResponseContent = null;
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i
                    .hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    queryFileResponseContent = fileListener.queryFile(requestContent);
                    if (queryFileResponseContent == null) {
                        LogUtil.e("fileListener.queryFile return null in callbackQueryLocal.");
                        throw new LinkException(LinkException.ERR_FILE_NO_EXIST, getNotExistMessage(requestContent.getName()));
                    }

                    if(queryFileResponseContent.getDir() == null || queryFileResponseContent.getDir().isEmpty()) {
                        continue;
                    } else {
                        return queryFileResponseContent;
                    }
                } catch (RemoteException e) {
                    LogUtil.e(e.toString());
                    throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, e.getMessage());
                }
            }
        }

        // Reached with no listeners or when every listener returned an empty list.
        LogUtil.e(TAG, getNotExistMessage(requestContent.getName()));
        throw new LinkException(LinkException.ERR_FILE_NO_EXIST, getNotExistMessage(requestContent.getName()));
    }

    /**
     * Same order and rules as callbackQueryLocal, except that a reply with empty data is the one
     * that moves on to the next listener.
     */
    private ReadFileResponseContent callbackReadLocal(
            ReadFileRequestContent requestContent) throws LinkException {
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i
                    .hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    ReadFileResponseContent readFileResponseContent = fileListener
                            .readFile(requestContent);
                    if (readFileResponseContent == null) {
                        throw new LinkException(
                                LinkException.ERR_FILE_NO_EXIST,
                                getNotExistMessage(requestContent.getName()));
                    }

                    if(readFileResponseContent.getData() == null || readFileResponseContent.getData().length() <= 0) {
                        continue;
                    } else {
                        return readFileResponseContent;
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.getMessage());
                    throw new LinkException(LinkException.ERR_AIDL_EXCEPTION,
                            e.getMessage());
                }
            }
        }

        LogUtil.e(TAG, getNotExistMessage(requestContent.getName()));
        throw new LinkException(LinkException.ERR_FILE_NO_EXIST,
                getNotExistMessage(requestContent.getName()));
    }

    /**
     * A null reply moves on to the next listener; the first non-null reply is returned, and a
     * RemoteException aborts the search.
     */
    private WriteFileResponseContent callbackWriteLocal(WriteFileRequestContent requestContent) throws LinkException {
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i
                    .hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    WriteFileResponseContent responseContent = fileListener.writeFile(requestContent);
                    if(responseContent==null) {
                        continue;
                    } else {
                        return responseContent;
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.getMessage());
                    throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, e.getMessage());
                }
            }
        }
        throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "File [" + requestContent.getName() + "] write failed");
    }

    /**
     * Same search rule as callbackWriteLocal; when no listener answers, the failure is reported as
     * a permission error.
     */
    private RemoveFileResponseContent callbackRemoveLocal(
            RemoveFileRequestContent requestContent) throws LinkException {
        RemoveFileResponseContent removeFileResponseContent = null;
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i
                    .hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    removeFileResponseContent = fileListener.removeFile(requestContent);
                    if(removeFileResponseContent==null) {
                        continue;
                    } else {
                        return removeFileResponseContent;
                    }
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.toString());
                    throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, e.toString());
                }
            }
        }
        LogUtil.e(TAG, "Permission denied");
        throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Permission denied");
    }

    /**
     * A listener counts as successful only when it returns 0; unlike the text callbacks, a
     * RemoteException is logged and the next listener is tried.
     */
    private int callbackReadBinLocal(String fileName, AidlBinData binData, int flag) throws LinkException {
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i.hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    if(fileListener.readBinFile(fileName, binData, flag) != 0) {
                        continue;
                    }
                    return 0;
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        }

        // The message includes the listener list's string form to show which listeners were tried.
        LogUtil.e(TAG, "Read file [" + fileName + "] error in SDK listener! listener:" + mFileListenerList);
        throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Read file [" + fileName + "] error in SDK listener! listener:" + mFileListenerList);
    }

    /**
     * Same rules as callbackReadBinLocal for uploads: a result of 0 means success, and a
     * RemoteException moves on to the next listener.
     */
    private int callbackWriteBinLocal(String fileName, AidlBinData binData, int flag) throws LinkException {
        if (mFileListenerList != null && !mFileListenerList.isEmpty()) {
            for (Iterator<IFileListener> i = mFileListenerList.iterator(); i.hasNext(); ) {
                IFileListener fileListener = i.next();
                try {
                    if(fileListener.writeBinFile(fileName, binData, flag) != 0) {
                        continue;
                    }
                    return 0;
                } catch (RemoteException e) {
                    LogUtil.e(TAG, e.toString());
                }
            }
        }

        LogUtil.e(TAG, "Write file [" + fileName + "] error in SDK listener ! listener:" + mFileListenerList);
        throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Write file [" + fileName + "] error in SDK listener ! listener:" + mFileListenerList);
    }

}
