/*
 * Stand-in for the link service's file binder (IFile), part of the host program that is not in
 * this project. Every device it knows keeps its files in a folder of its own under the app's files
 * dir; this device uses the real file system, and its cache folder for bare names. Chunked reads
 * and writes, removals and the background transfers (flag 1, with progress to the listeners
 * registered for the device and name; flag 0xFF cancels) work on those folders.
 */
package com.pax.retaillink;

import android.util.Base64;

import com.pax.commonlib.file.FileUtils;
import com.pax.commonlib.file.MediaFileUtils;
import com.pax.linkdata.IFile;
import com.pax.linkdata.IFileListener;
import com.pax.linkdata.IFileProcessListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.file.AidlBinData;
import com.pax.linkdata.cmd.file.QueryFileRequestContent;
import com.pax.linkdata.cmd.file.QueryFileResponseContent;
import com.pax.linkdata.cmd.file.ReadFileRequestContent;
import com.pax.linkdata.cmd.file.ReadFileResponseContent;
import com.pax.linkdata.cmd.file.RemoveFileRequestContent;
import com.pax.linkdata.cmd.file.RemoveFileResponseContent;
import com.pax.linkdata.cmd.file.WriteFileRequestContent;
import com.pax.linkdata.cmd.file.WriteFileResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileStub extends IFile.Stub {
    private static final int FLAG_START = 0x01;
    private static final int FLAG_CANCEL = 0xFF;
    private static final int BLOCK = 64 * 1024;

    private final LinkService service;
    /** The app listeners through which the service may reach the apps' own files. */
    public final List<IFileListener> listeners = new CopyOnWriteArrayList<>();
    private final List<Progress> processListeners = new CopyOnWriteArrayList<>();
    private final Map<String, Thread> transfers = new ConcurrentHashMap<>();
    private final ThreadLocal<LinkException> lastError = new ThreadLocal<>();

    public FileStub(LinkService service) {
        this.service = service;
    }

    /** Where a file of a device lives. */
    public File fileOf(String deviceID, String path) {
        if (self().equals(deviceID)) {
            return path.contains("/") ? new File(path) : new File(service.getCacheDir(), path);
        }
        return new File(new File(service.getFilesDir(), deviceID), path);
    }

    private String reach(DeviceInfo device) throws LinkException {
        if (device == null || !service.device.isOnline(device.getDeviceID())) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Device is not online.");
        }
        return device.getDeviceID();
    }

    private String self() {
        return service.device.self().getDeviceID();
    }

    private <T> T fail(LinkException e) {
        lastError.set(e);
        return null;
    }

    @Override
    public String getServiceCachePath() {
        return service.getCacheDir() + File.separator;
    }

    @Override
    public LinkException getLinkException() {
        return lastError.get();
    }

    @Override
    public QueryFileResponseContent queryFile(DeviceInfo device, QueryFileRequestContent request) {
        try {
            File file = fileOf(reach(device), request.getName());
            List<QueryFileResponseContent.FileInfo> dir = new ArrayList<>();
            if (file.isFile()) {
                QueryFileResponseContent.FileInfo info = new QueryFileResponseContent.FileInfo();
                info.name = request.getName();
                info.size = file.length();
                info.CRC32 = FileUtils.getCRC32(file);
                info.permission = !file.canRead() ? 1 : file.canWrite() ? 2 : 0;
                info.lastModifiedTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(file.lastModified());
                List<String> items = request.getItemList();
                if (items != null && items.contains("playTime")) {
                    info.playTime = MediaFileUtils.getPlayTime(file.getPath());
                }
                if (items != null && items.contains("firstBitmap")) {
                    info.firstBitmap = MediaFileUtils.getBitmapString(file.getPath(), 120, 90);
                }
                dir.add(info);
            }
            QueryFileResponseContent response = new QueryFileResponseContent();
            response.setDir(dir);
            return response;
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public ReadFileResponseContent readFile(DeviceInfo device, ReadFileRequestContent request) {
        try {
            String deviceID = reach(device);
            File file = fileOf(deviceID, request.getName());
            if (request.getFlag() == FLAG_CANCEL) {
                transfers.remove(deviceID + ":" + request.getName());
                return new ReadFileResponseContent();
            }
            if (!file.isFile()) {
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [" + request.getName() + "] is not exist");
            }
            if (request.getFlag() == FLAG_START) {
                start(deviceID, request.getName(), file, fileOf(self(), request.getLocalName()), request.getOffset());
                return new ReadFileResponseContent();
            }
            byte[] data = FileUtils.getFileContent(file.getPath(), request.getOffset(), request.getSize());
            if (data.length != request.getSize()) {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "Read of [" + request.getName() + "] failed");
            }
            ReadFileResponseContent response = new ReadFileResponseContent();
            response.setName(request.getName());
            response.setOffset(request.getOffset());
            response.setSize(request.getSize());
            response.setData(Base64.encodeToString(data, Base64.NO_WRAP));
            return response;
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public WriteFileResponseContent writeFile(DeviceInfo device, WriteFileRequestContent request) {
        try {
            String deviceID = reach(device);
            File file = fileOf(deviceID, request.getName());
            if (request.getFlag() == FLAG_CANCEL) {
                transfers.remove(deviceID + ":" + request.getName());
                return new WriteFileResponseContent();
            }
            if (request.getFlag() == FLAG_START) {
                File source = fileOf(self(), request.getLocalName());
                if (!source.isFile()) {
                    throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [" + request.getLocalName() + "] is not exist");
                }
                start(deviceID, request.getName(), source, file, request.getOffset());
                return new WriteFileResponseContent();
            }
            if (request.getData() == null) {
                throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The write content is empty!");
            }
            if (request.getOffset() == 0) {
                file.delete();
            }
            if (!FileUtils.writeFile(file.getPath(), request.getOffset(), Base64.decode(request.getData(), Base64.NO_WRAP))) {
                throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, "File [" + request.getName() + "] write failed");
            }
            WriteFileResponseContent response = new WriteFileResponseContent();
            response.setOffset(request.getOffset() + request.getSize());
            return response;
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public RemoveFileResponseContent removeFile(DeviceInfo device, RemoveFileRequestContent request) {
        try {
            File file = fileOf(reach(device), request.getName());
            if (file.isDirectory()) {
                FileUtils.delFolder(file.getPath());
            } else {
                file.delete();
            }
            return new RemoveFileResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public int readBinFile(String fileName, AidlBinData data, int flag) {
        try (RandomAccessFile raf = new RandomAccessFile(fileOf(self(), fileName), "r")) {
            data.setTotalLen((int) raf.length());
            if (flag == 1 && data.getLen() > data.getTotalLen()) {
                data.setLen(data.getTotalLen());
            }
            if (data.getLen() > 0) {
                raf.seek(data.getOffset());
                raf.readFully(data.getData(), 0, data.getLen());
            }
            return 0;
        } catch (IOException e) {
            fail(new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, e.toString()));
            return -1;
        }
    }

    @Override
    public int writeBinFile(String fileName, AidlBinData data, int flag) {
        File file = fileOf(self(), fileName);
        file.getParentFile().mkdirs();
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            if (flag == 1) {
                raf.setLength(0);
            }
            if (data.getLen() > 0) {
                raf.seek(data.getOffset());
                raf.write(data.getData(), 0, data.getLen());
            }
            return 0;
        } catch (IOException e) {
            fail(new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, e.toString()));
            return -1;
        }
    }

    @Override
    public void registerListener(IFileListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void unregisterListener(IFileListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void registerProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) {
        unregisterProcessListener(deviceId, remoteFilePath, listener);
        processListeners.add(new Progress(deviceId, remoteFilePath, listener));
    }

    @Override
    public void unregisterProcessListener(String deviceId, String remoteFilePath, IFileProcessListener listener) {
        for (Progress entry : processListeners) {
            if (entry.is(deviceId, remoteFilePath) && entry.listener.asBinder() == listener.asBinder()) {
                processListeners.remove(entry);
            }
        }
    }

    /** Copies from to to, from the offset on, on a thread of its own that a cancel stops. */
    private void start(String deviceID, String name, File from, File to, long offset) {
        String key = deviceID + ":" + name;
        Thread thread = new Thread(() -> {
            long total = from.length();
            long done = offset;
            to.getParentFile().mkdirs();
            try (RandomAccessFile in = new RandomAccessFile(from, "r");
                 RandomAccessFile out = new RandomAccessFile(to, "rw")) {
                out.setLength(offset);
                byte[] buffer = new byte[BLOCK];
                while (done < total) {
                    if (transfers.get(key) != Thread.currentThread()) {
                        return;
                    }
                    if (!service.device.isOnline(deviceID)) {
                        throw new IOException("Device " + deviceID + " went offline.");
                    }
                    in.seek(done);
                    int n = in.read(buffer, 0, (int) Math.min(BLOCK, total - done));
                    out.seek(done);
                    out.write(buffer, 0, n);
                    done += n;
                    report(deviceID, name, total, done, 1);
                }
                report(deviceID, name, total, total, 0);
            } catch (IOException e) {
                report(deviceID, name, total, done, -1);
            } finally {
                transfers.remove(key, Thread.currentThread());
            }
        });
        transfers.put(key, thread);
        thread.start();
    }

    private void report(String deviceID, String name, long total, long done, int status) {
        for (Progress entry : processListeners) {
            if (entry.is(deviceID, name)) {
                try {
                    entry.listener.onProcess((int) total, (int) done, status);
                } catch (Exception e) {
                    processListeners.remove(entry);
                }
            }
        }
    }

    private static class Progress {
        final String deviceID;
        final String name;
        final IFileProcessListener listener;

        Progress(String deviceID, String name, IFileProcessListener listener) {
            this.deviceID = deviceID;
            this.name = name;
            this.listener = listener;
        }

        boolean is(String deviceID, String name) {
            return this.deviceID.equals(deviceID) && this.name.equals(name);
        }
    }
}
