/*
 * Stand-in for the link service's video binder (IVideo), part of the LinkService stand-in. It keeps
 * plain sessions in memory, one per setVideoParam, each under a positive handle: record sides
 * (camera or screen), play sides, and media file servers (sourceType 12) over files in a device's
 * folder. It opens no camera, codec, surface or socket: a recording's codec config is made from
 * its size and handle, a play side must name a running recording with that config, and a file
 * play runs through its list at once and then calls the result listeners of the play device.
 * Status listeners get the cmd/video/MessageType events, with the session's request as the *Init
 * parameters; setServerParams applies a command to the session that its request names (by
 * timestamp, device IDs and play mode). The last error is kept per calling thread.
 */
package com.pax.retaillink;

import android.os.RemoteException;
import android.view.Surface;

import com.alibaba.fastjson.JSON;
import com.pax.commonlib.file.MediaFileUtils;
import com.pax.linkdata.IResultListener;
import com.pax.linkdata.IVideo;
import com.pax.linkdata.IVideoStatusListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.video.MessageType;
import com.pax.linkdata.cmd.video.SetVideoParamRequestContent;
import com.pax.linkdata.cmd.video.SetVideoParamResponseContent;
import com.pax.linkdata.cmd.video.StartVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StartVideoPlayResponseContent;
import com.pax.linkdata.cmd.video.StartVideoRecordRequestContent;
import com.pax.linkdata.cmd.video.StartVideoRecordResponseContent;
import com.pax.linkdata.cmd.video.StopVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StopVideoPlayResponseContent;
import com.pax.linkdata.cmd.video.StopVideoRecordRequestContent;
import com.pax.linkdata.cmd.video.StopVideoRecordResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class VideoStub extends IVideo.Stub {
    private static final int SCREEN = 2;
    private static final int CAMERA = 3;
    private static final int FILE_PLAY = 4;
    private static final int FILE_SERVER = 12;
    private static final int FILE_SERVER_STOP = 13;

    private final LinkService service;
    private final AtomicInteger handles = new AtomicInteger();
    private final Map<Integer, Session> sessions = new ConcurrentHashMap<>();
    private final List<Object[]> resultListeners = new CopyOnWriteArrayList<>();
    private final List<IVideoStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final ThreadLocal<LinkException> lastError = new ThreadLocal<>();

    /** One session: its device, its request and the state the commands change. */
    private static class Session {
        final int handle;
        final String deviceID;
        final SetVideoParamRequestContent request;
        boolean started;
        byte[] csd0;
        byte[] csd1;
        boolean syncMotion;
        String saveFile;

        Session(int handle, String deviceID, SetVideoParamRequestContent request) {
            this.handle = handle;
            this.deviceID = deviceID;
            this.request = request;
        }
    }

    public VideoStub(LinkService service) {
        this.service = service;
    }

    private String reach(DeviceInfo device) throws LinkException {
        if (device == null || !service.device.isOnline(device.getDeviceID())) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Device is not online.");
        }
        return device.getDeviceID();
    }

    private static LinkException invalid(String msg) {
        return new LinkException(LinkException.ERR_VIDEO_PARAM, msg);
    }

    private <T> T fail(LinkException e) {
        lastError.set(e);
        return null;
    }

    private void notify(String type, String params) {
        for (IVideoStatusListener l : statusListeners) {
            try {
                l.onStatusNotify(type, params);
            } catch (RemoteException e) {
                statusListeners.remove(l);
            }
        }
    }

    private Session session(String deviceID, int handle, boolean playMode) throws LinkException {
        Session s = sessions.get(handle);
        if (s == null || !s.deviceID.equals(deviceID) || s.request.isPlayMode() != playMode || s.request.getSourceType() == FILE_SERVER) {
            throw invalid("Video handle [" + handle + "] is invalid.");
        }
        return s;
    }

    private void checkCamera(String deviceID, int index) throws LinkException {
        DeviceInfo device = service.device.find(deviceID);
        if (device != null && device.getCameraList() != null) {
            for (Camera_ camera : device.getCameraList()) {
                if (String.valueOf(index).equals(camera.getComponentID())) {
                    return;
                }
            }
        }
        throw invalid("Camera not exist.");
    }

    private void checkFiles(String deviceID, List<String> files) throws LinkException {
        if (files == null || files.isEmpty()) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Play list is empty.");
        }
        for (String name : files) {
            if (!service.file.fileOf(deviceID, name).isFile()) {
                throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "File [" + name + "] is not exist");
            }
        }
    }

    private static String initType(SetVideoParamRequestContent r) {
        switch (r.getSourceType()) {
            case CAMERA:
                return r.isPlayMode() ? MessageType.MSG_TYPE_CAMERA_PLAY_INIT : MessageType.MSG_TYPE_CAMERA_RECORD_INIT;
            case SCREEN:
                return r.isPlayMode() ? MessageType.MSG_TYPE_SCREEN_PLAY_INIT : null;
            case FILE_PLAY:
                return MessageType.MSG_TYPE_FILE_PLAY_INIT;
            default:
                return null;
        }
    }

    private static String eventType(SetVideoParamRequestContent r, boolean start) {
        String kind = r.getSourceType() == CAMERA ? "Camera" : r.getSourceType() == SCREEN ? "Screen" : "File";
        return "msgType" + kind + (r.isPlayMode() ? "Play" : "Record") + (start ? "Start" : "End");
    }

    /** Codec config of a recording, made from its size and handle in the shape of SPS and PPS units. */
    private static void encode(Session s) {
        int w = s.request.getWidth();
        int h = s.request.getHeight();
        s.csd0 = new byte[]{0, 0, 0, 1, 0x67, (byte) (w >> 8), (byte) w, (byte) (h >> 8), (byte) h};
        s.csd1 = new byte[]{0, 0, 0, 1, 0x68, (byte) s.handle};
        s.started = true;
    }

    private static String hex(byte[] data) {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @Override
    public SetVideoParamResponseContent setVideoParam(DeviceInfo device, SetVideoParamRequestContent request) {
        try {
            String id = reach(device);
            if (request == null) {
                throw invalid("Video parameters are empty.");
            }
            // Kept as a copy, as a request that crossed processes would be: callers reuse theirs.
            request = JSON.parseObject(JSON.toJSONString(request), SetVideoParamRequestContent.class);
            SetVideoParamResponseContent response = new SetVideoParamResponseContent();
            if (request.getSourceType() == FILE_SERVER_STOP) {
                for (Session s : sessions.values()) {
                    if (s.deviceID.equals(id) && s.request.getSourceType() == FILE_SERVER
                            && Objects.equals(s.request.getPlayDeviceId(), request.getPlayDeviceId())) {
                        sessions.remove(s.handle);
                    }
                }
                return response;
            }
            if (request.getSourceType() == FILE_SERVER) {
                checkFiles(id, request.getPlayFileList());
                response.setPlayFileList(request.getPlayFileList());
            } else if (request.getSourceType() == CAMERA && !request.isPlayMode()) {
                checkCamera(id, request.getCameraIndex());
            } else if (request.getSourceType() != SCREEN && request.getSourceType() != CAMERA && request.getSourceType() != FILE_PLAY) {
                throw invalid("Source type [" + request.getSourceType() + "] is not supported.");
            }
            Session s = new Session(handles.incrementAndGet(), id, request);
            sessions.put(s.handle, s);
            response.setVideoHandle(s.handle);
            if (request.getSourceType() == SCREEN && !request.isPlayMode() && request.isSyncInput()) {
                encode(s);
                response.setCsd0(hex(s.csd0));
                response.setCsd1(hex(s.csd1));
            }
            if (initType(request) != null) {
                notify(initType(request), JSON.toJSONString(request));
            }
            return response;
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StartVideoRecordResponseContent startVideoRecord(DeviceInfo device, StartVideoRecordRequestContent request) {
        try {
            Session s = session(reach(device), request.getVideoHandle(), false);
            encode(s);
            StartVideoRecordResponseContent response = new StartVideoRecordResponseContent();
            response.setCsd0(s.csd0);
            response.setCsd1(s.csd1);
            response.setRotateDegree(s.request.getRotateDegree());
            boolean preview = s.request.getPreviewWidth() > 0 && s.request.getPreviewHeight() > 0;
            response.setCameraViewWidth(preview ? s.request.getPreviewWidth() : s.request.getWidth());
            response.setCameraViewHeight(preview ? s.request.getPreviewHeight() : s.request.getHeight());
            notify(eventType(s.request, true), JSON.toJSONString(s.request));
            return response;
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StopVideoRecordResponseContent stopVideoRecord(DeviceInfo device, StopVideoRecordRequestContent request) {
        try {
            end(session(reach(device), request.getVideoHandle(), false));
            return new StopVideoRecordResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    private void end(Session s) {
        if (sessions.remove(s.handle) != null) {
            notify(eventType(s.request, false), JSON.toJSONString(s.request));
        }
    }

    @Override
    public StartVideoPlayResponseContent startVideoPlay(DeviceInfo device, StartVideoPlayRequestContent request) {
        try {
            Session s = session(reach(device), request.getVideoHandle(), true);
            SetVideoParamRequestContent r = s.request;
            if (r.getSourceType() == FILE_PLAY) {
                checkServer(r);
            } else {
                boolean recording = false;
                boolean matches = false;
                for (Session other : sessions.values()) {
                    if (other.started && !other.request.isPlayMode() && other.request.getSourceType() == r.getSourceType()
                            && Objects.equals(other.request.getRecordDeviceIp(), r.getRecordDeviceIp())
                            && Objects.equals(other.request.getPlayDeviceIp(), r.getPlayDeviceIp())) {
                        recording = true;
                        matches |= Arrays.equals(other.csd0, request.getCds0()) && Arrays.equals(other.csd1, request.getCds1());
                    }
                }
                if (!matches) {
                    throw invalid(recording ? "Codec config does not match the recording." : "No recording to play.");
                }
            }
            s.started = true;
            notify(eventType(r, true), JSON.toJSONString(r));
            if (r.getSourceType() == FILE_PLAY) {
                playFiles(s);
            }
            return new StartVideoPlayResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    /** A file play needs the file server of its resource device, for this play device, with its files. */
    private void checkServer(SetVideoParamRequestContent r) throws LinkException {
        for (Session server : sessions.values()) {
            if (server.request.getSourceType() == FILE_SERVER && server.deviceID.equals(r.getRecordDeviceId())
                    && Objects.equals(server.request.getPlayDeviceId(), r.getPlayDeviceId())) {
                checkFiles(server.deviceID, r.getPlayFileList());
                return;
            }
        }
        throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Media file server is not started.");
    }

    /** Runs through the play list at once: the time and end of each file, then the result listeners. */
    private void playFiles(Session s) {
        for (String name : s.request.getPlayFileList()) {
            String ms = MediaFileUtils.getPlayTime(service.file.fileOf(s.request.getRecordDeviceId(), name).getPath());
            String total = String.valueOf(ms == null || ms.isEmpty() ? 0 : Long.parseLong(ms) / 1000);
            notify(MessageType.MSG_TYPE_FILE_PLAY_TIME, total + ":" + total);
            notify(MessageType.MSG_TYPE_FILE_PLAY_END, name);
        }
        notify(MessageType.MSG_TYPE_ALL_FILE_PLAY_END, null);
        for (Object[] entry : resultListeners) {
            if (entry[0].equals(s.deviceID)) {
                try {
                    ((IResultListener) entry[2]).onSuccess();
                } catch (RemoteException e) {
                    resultListeners.remove(entry);
                }
            }
        }
    }

    @Override
    public StopVideoPlayResponseContent stopVideoPlay(DeviceInfo device, StopVideoPlayRequestContent request) {
        try {
            end(session(reach(device), request.getVideoHandle(), true));
            return new StopVideoPlayResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    private static int[] numbers(String param, String sep, int count) throws LinkException {
        String[] parts = param == null ? new String[0] : param.split(sep);
        if (parts.length < count) {
            throw invalid("Parameter [" + param + "] is invalid.");
        }
        int[] values = new int[count];
        try {
            for (int i = 0; i < count; i++) {
                values[i] = (int) Float.parseFloat(parts[i]);
            }
        } catch (NumberFormatException e) {
            throw invalid("Parameter [" + param + "] is invalid.");
        }
        return values;
    }

    @Override
    public int setServerParams(String type, String requestJson, String param, Surface surface) {
        try {
            SetVideoParamRequestContent r = requestJson == null ? null : JSON.parseObject(requestJson, SetVideoParamRequestContent.class);
            Session s = null;
            for (Session other : sessions.values()) {
                if (r != null && other.request.getTimestamp() == r.getTimestamp() && other.request.isPlayMode() == r.isPlayMode()
                        && other.request.getSourceType() == r.getSourceType()
                        && Objects.equals(other.request.getRecordDeviceId(), r.getRecordDeviceId())
                        && Objects.equals(other.request.getPlayDeviceId(), r.getPlayDeviceId())) {
                    s = other;
                }
            }
            if (s == null) {
                throw invalid("No such video session.");
            }
            switch (type) {
                case MessageType.MSG_TYPE_CAMERA_RECORD_START:
                case MessageType.MSG_TYPE_CAMERA_PLAY_START:
                case MessageType.MSG_TYPE_SCREEN_RECORD_START:
                case MessageType.MSG_TYPE_SCREEN_PLAY_START:
                case MessageType.MSG_TYPE_FILE_PLAY_START:
                    if (surface == null) {
                        throw invalid("Surface is null.");
                    }
                    break;
                case MessageType.MSG_TYPE_CAMERA_RECORD_INIT:
                    numbers(param, ";", 5);
                    break;
                case MessageType.MSG_TYPE_PLAY_PAUSE:
                case MessageType.MSG_TYPE_PLAY_RESUME:
                case MessageType.MSG_TYPE_PLAY_SEEK:
                case MessageType.MSG_TYPE_SET_PLAY_SPEED:
                    if (!s.started || !s.request.isPlayMode()) {
                        throw invalid("Session is not playing.");
                    }
                    float value = param == null ? 1 : Float.parseFloat(param);
                    if (value <= 0 || value > (type.equals(MessageType.MSG_TYPE_SET_PLAY_SPEED) ? 16 : Integer.MAX_VALUE)) {
                        throw invalid("Parameter [" + param + "] is invalid.");
                    }
                    break;
                case MessageType.MSG_TYPE_CAMERA_RECORD_END:
                case MessageType.MSG_TYPE_CAMERA_PLAY_END:
                case MessageType.MSG_TYPE_SCREEN_RECORD_END:
                case MessageType.MSG_TYPE_SCREEN_PLAY_END:
                case MessageType.MSG_TYPE_FILE_PLAY_END:
                    end(s);
                    break;
                case MessageType.MSG_TYPE_SWITCH_CAMERA:
                    if (s.request.getSourceType() != CAMERA) {
                        throw invalid("Session has no camera.");
                    }
                    int index = numbers(param, ";", 1)[0];
                    checkCamera(s.request.getRecordDeviceId(), index);
                    s.request.setCameraIndex(index);
                    notify(initType(s.request), JSON.toJSONString(s.request));
                    break;
                case MessageType.MSG_TYPE_PLAY_START_SYNC_MOTION:
                    numbers(param, ";", 2);
                    s.syncMotion = true;
                    break;
                case MessageType.MSG_TYPE_PLAY_SYNC_MOTION_EVENT:
                    if (!s.syncMotion) {
                        throw invalid("Sync motion is not started.");
                    }
                    numbers(param, ";", 3);
                    break;
                case MessageType.MSG_TYPE_PLAY_STOP_SYNC_MOTION:
                    s.syncMotion = false;
                    break;
                case MessageType.MSG_TYPE_CAMERA_TAKE_PHOTOS:
                case MessageType.MSG_TYPE_CAMERA_RECORD_SAVEFILE_START:
                    if (s.request.getSourceType() != CAMERA || param == null || param.isEmpty()) {
                        throw invalid("Parameter [" + param + "] is invalid.");
                    }
                    if (type.equals(MessageType.MSG_TYPE_CAMERA_RECORD_SAVEFILE_START)) {
                        s.saveFile = param;
                    }
                    break;
                case MessageType.MSG_TYPE_CAMERA_RECORD_SAVEFILE_END:
                    if (s.saveFile == null) {
                        throw invalid("No file is being saved.");
                    }
                    s.saveFile = null;
                    break;
                case MessageType.MSG_TYPE_PLAY_WITH_NEW_PARAMS:
                    int[] size = numbers(param, "x", 2);
                    s.request.setWidth(size[0]);
                    s.request.setHeight(size[1]);
                    notify(MessageType.MSG_TYPE_FILE_PLAY_SIZE_CHANGE, size[0] + "x" + size[1]);
                    break;
                case MessageType.MSG_TYPE_SET_WATERMARK:
                    break;
                case MessageType.MSG_TYPE_PLAY_WITH_NEW_PLAY_LIST:
                    if (s.request.getSourceType() != FILE_PLAY) {
                        throw invalid("Session plays no files.");
                    }
                    checkServer(r);
                    s.request.setPlayFileList(r.getPlayFileList());
                    playFiles(s);
                    break;
                default:
                    throw invalid("Message type [" + type + "] is not supported.");
            }
            return 0;
        } catch (LinkException e) {
            lastError.set(e);
            return -1;
        } catch (NumberFormatException e) {
            lastError.set(invalid("Parameter [" + param + "] is invalid."));
            return -1;
        }
    }

    @Override
    public void registerResultListener(DeviceInfo device, String owner, IResultListener listener) {
        if (device != null && listener != null) {
            unregisterResultListener(device, owner, listener);
            resultListeners.add(new Object[]{device.getDeviceID(), owner, listener});
        }
    }

    @Override
    public void unregisterResultListener(DeviceInfo device, String owner, IResultListener listener) {
        for (Object[] entry : resultListeners) {
            if (device != null && listener != null && entry[0].equals(device.getDeviceID())
                    && Objects.equals(entry[1], owner) && ((IResultListener) entry[2]).asBinder() == listener.asBinder()) {
                resultListeners.remove(entry);
            }
        }
    }

    @Override
    public void registerStatusListener(IVideoStatusListener listener) {
        if (listener != null) {
            statusListeners.removeIf(l -> l.asBinder() == listener.asBinder());
            statusListeners.add(listener);
        }
    }

    @Override
    public void unregisterStatusListener(IVideoStatusListener listener) {
        statusListeners.removeIf(l -> listener != null && l.asBinder() == listener.asBinder());
    }

    @Override
    public LinkException getLinkException() {
        LinkException e = lastError.get();
        return e != null ? e : new LinkException(LinkException.ERR_EXECUTE_FAILED, "No error yet.");
    }
}
