/*
 * Stand-in for the link service's audio binder (IAudio), part of the LinkService stand-in. It keeps
 * plain sessions in memory: the last parameters per device, which devices record and which play,
 * and the mute state per device. It opens no microphone, speaker or socket: a recording is silence
 * of the length it ran, in the format its parameters name; one to a file (sourceType 5) becomes a
 * WAV file in the device's folder when it stops. File playback (sourceType 1) checks that the
 * listed files are on the device and reports the result to the result listeners of that device.
 * Status listeners get the MessageAudioType codes with the device ID as text (the file name for
 * the end of a recording to a file); data listeners get the recorded bytes when a recording stops.
 * The last error is kept per calling thread.
 */
package com.pax.retaillink;

import android.media.AudioFormat;
import android.os.RemoteException;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.IAudio;
import com.pax.linkdata.IAudioDataListener;
import com.pax.linkdata.IAudioStatusListener;
import com.pax.linkdata.IResultListener;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.audio.MessageAudioType;
import com.pax.linkdata.cmd.audio.MuteAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.MuteAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.SetAudioParamRequestContent;
import com.pax.linkdata.cmd.audio.SetAudioParamResponseContent;
import com.pax.linkdata.cmd.audio.StartAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.StartAudioRecordRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioRecordResponseContent;
import com.pax.linkdata.cmd.audio.StopAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioPlayResponseContent;
import com.pax.linkdata.cmd.audio.StopAudioRecordRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioRecordResponseContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class AudioStub extends IAudio.Stub {
    private static final int SOURCE_FILE_PLAY = 1;
    private static final int SOURCE_SAVE_FILE = 5;

    private final LinkService service;
    private final Map<String, SetAudioParamRequestContent> params = new ConcurrentHashMap<>();
    /** Recording devices, with the time each recording started. */
    private final Map<String, Long> recording = new ConcurrentHashMap<>();
    private final Map<String, Object> playing = new ConcurrentHashMap<>();
    private final Map<String, Boolean> muted = new ConcurrentHashMap<>();
    private final List<Object[]> resultListeners = new CopyOnWriteArrayList<>();
    private final List<IAudioStatusListener> statusListeners = new CopyOnWriteArrayList<>();
    private final List<IAudioDataListener> dataListeners = new CopyOnWriteArrayList<>();
    private final ThreadLocal<LinkException> lastError = new ThreadLocal<>();

    public AudioStub(LinkService service) {
        this.service = service;
    }

    private String reach(DeviceInfo device) throws LinkException {
        if (device == null || !service.device.isOnline(device.getDeviceID())) {
            throw new LinkException(LinkException.ERR_DEVICE_NO_EXIST, "Device is not online.");
        }
        return device.getDeviceID();
    }

    private SetAudioParamRequestContent paramsOf(String deviceID, boolean playMode) throws LinkException {
        SetAudioParamRequestContent p = params.get(deviceID);
        if (p == null || p.getIsPlayMode() != playMode) {
            throw new LinkException(LinkException.ERR_AUDIO_PARAM, "Audio " + (playMode ? "play" : "record") + " parameters are not set.");
        }
        return p;
    }

    private <T> T fail(LinkException e) {
        lastError.set(e);
        return null;
    }

    private void status(int msgType, String text) {
        for (IAudioStatusListener l : statusListeners) {
            try {
                l.onStatusNotify(msgType, text);
            } catch (RemoteException e) {
                statusListeners.remove(l);
            }
        }
    }

    @Override
    public SetAudioParamResponseContent setAudioParam(DeviceInfo device, SetAudioParamRequestContent request) {
        try {
            String id = reach(device);
            if (request == null) {
                throw new LinkException(LinkException.ERR_AUDIO_PARAM, "Audio parameters are empty.");
            }
            params.put(id, JSON.parseObject(JSON.toJSONString(request), SetAudioParamRequestContent.class));
            if (!request.getIsPlayMode()) {
                status(MessageAudioType.MSG_TYPE_RECORD_READY, id);
            }
            return new SetAudioParamResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StartAudioRecordResponseContent startAudioRecord(DeviceInfo device, StartAudioRecordRequestContent request) {
        try {
            String id = reach(device);
            SetAudioParamRequestContent p = paramsOf(id, false);
            if (p.getSourceType() == SOURCE_SAVE_FILE && (p.getSavedFile() == null || p.getSavedFile().isEmpty())) {
                throw new LinkException(LinkException.ERR_AUDIO_PARAM, "No file to record into.");
            }
            if (recording.putIfAbsent(id, System.currentTimeMillis()) != null) {
                throw new LinkException(LinkException.ERR_EXECUTE_FAILED, "Device is already recording.");
            }
            status(MessageAudioType.MSG_TYPE_RECORD_START, id);
            return new StartAudioRecordResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public StopAudioRecordResponseContent stopAudioRecord(DeviceInfo device, StopAudioRecordRequestContent request) {
        try {
            String id = reach(device);
            Long since = recording.remove(id);
            if (since == null) {
                throw new LinkException(LinkException.ERR_EXECUTE_FAILED, "Device is not recording.");
            }
            SetAudioParamRequestContent p = params.get(id);
            int channels = Integer.bitCount(p.getChannelConfig());
            int bits = p.getAudioFormat() == AudioFormat.ENCODING_PCM_8BIT ? 8 : p.getAudioFormat() == AudioFormat.ENCODING_PCM_FLOAT ? 32 : 16;
            int frame = channels * bits / 8;
            long ms = Math.max(1, System.currentTimeMillis() - since);
            byte[] pcm = new byte[(int) (p.getSampleRate() * ms / 1000) * frame];
            for (IAudioDataListener l : dataListeners) {
                try {
                    l.onAudioData(pcm);
                } catch (RemoteException e) {
                    dataListeners.remove(l);
                }
            }
            if (p.getSourceType() == SOURCE_SAVE_FILE) {
                writeWav(service.file.fileOf(id, p.getSavedFile()), p, channels, bits, pcm);
                status(MessageAudioType.MSG_TYPE_RECORD_END, p.getSavedFile());
            } else {
                status(MessageAudioType.MSG_TYPE_RECORD_END, id);
            }
            return new StopAudioRecordResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    private static void writeWav(File file, SetAudioParamRequestContent p, int channels, int bits, byte[] pcm) throws LinkException {
        ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        h.put("RIFF".getBytes()).putInt(36 + pcm.length).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) (bits == 32 ? 3 : 1)).putShort((short) channels).putInt(p.getSampleRate())
                .putInt(p.getSampleRate() * channels * bits / 8).putShort((short) (channels * bits / 8))
                .putShort((short) bits).put("data".getBytes()).putInt(pcm.length);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(h.array());
            out.write(pcm);
        } catch (IOException e) {
            throw new LinkException(LinkException.ERR_FILE_IO_EXCEPTION, e.toString());
        }
    }

    @Override
    public StartAudioPlayResponseContent startAudioPlay(DeviceInfo device, StartAudioPlayRequestContent request) {
        try {
            String id = reach(device);
            SetAudioParamRequestContent p = paramsOf(id, true);
            Object token = new Object();
            playing.put(id, token);
            status(MessageAudioType.MSG_TYPE_PLAY_START, id);
            if (p.getSourceType() == SOURCE_FILE_PLAY) {
                new Thread(() -> playFiles(id, token, p.getPlayFileList())).start();
            }
            return new StartAudioPlayResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    /**
     * Plays the list through on a thread of its own, as the files arrive (each may still be on its
     * way to the device): a file not there within a few seconds ends the play as failed. The
     * result listeners of the device learn how it ended, unless a stop came first.
     */
    private void playFiles(String id, Object token, List<String> files) {
        String missing = null;
        for (String name : files == null ? Collections.<String>emptyList() : files) {
            File file = service.file.fileOf(id, name);
            try {
                for (int i = 0; i < 300 && !file.isFile() && playing.get(id) == token; i++) {
                    Thread.sleep(10);
                }
            } catch (InterruptedException e) {
                return;
            }
            if (!file.isFile()) {
                missing = name;
                break;
            }
        }
        if (!playing.remove(id, token)) {
            return;
        }
        status(MessageAudioType.MSG_TYPE_PLAY_END, id);
        for (Object[] entry : resultListeners) {
            if (entry[0].equals(id)) {
                try {
                    if (missing == null) {
                        ((IResultListener) entry[2]).onSuccess();
                    } else {
                        ((IResultListener) entry[2]).onFailed("File [" + missing + "] is not exist");
                    }
                } catch (RemoteException e) {
                    resultListeners.remove(entry);
                }
            }
        }
    }

    @Override
    public StopAudioPlayResponseContent stopAudioPlay(DeviceInfo device, StopAudioPlayRequestContent request) {
        try {
            String id = reach(device);
            if (playing.remove(id) != null) {
                status(MessageAudioType.MSG_TYPE_PLAY_END, id);
            }
            return new StopAudioPlayResponseContent();
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public MuteAudioPlayResponseContent setMute(DeviceInfo device, MuteAudioPlayRequestContent request) {
        try {
            String id = reach(device);
            if (request != null && !request.isQuery()) {
                muted.put(id, request.isMute());
            }
            return isMute(device);
        } catch (LinkException e) {
            return fail(e);
        }
    }

    @Override
    public MuteAudioPlayResponseContent isMute(DeviceInfo device) {
        try {
            MuteAudioPlayResponseContent response = new MuteAudioPlayResponseContent();
            response.setMute(Boolean.TRUE.equals(muted.get(reach(device))));
            return response;
        } catch (LinkException e) {
            return fail(e);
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
                    && String.valueOf(entry[1]).equals(String.valueOf(owner))
                    && ((IResultListener) entry[2]).asBinder() == listener.asBinder()) {
                resultListeners.remove(entry);
            }
        }
    }

    @Override
    public void registerStatusListener(IAudioStatusListener listener) {
        if (listener != null) {
            statusListeners.removeIf(l -> l.asBinder() == listener.asBinder());
            statusListeners.add(listener);
        }
    }

    @Override
    public void unregisterStatusListener(IAudioStatusListener listener) {
        statusListeners.removeIf(l -> listener != null && l.asBinder() == listener.asBinder());
    }

    @Override
    public void registerDataListener(IAudioDataListener listener) {
        if (listener != null) {
            dataListeners.removeIf(l -> l.asBinder() == listener.asBinder());
            dataListeners.add(listener);
        }
    }

    @Override
    public void unregisterDataListener(IAudioDataListener listener) {
        dataListeners.removeIf(l -> listener != null && l.asBinder() == listener.asBinder());
    }

    @Override
    public LinkException getLinkException() {
        LinkException e = lastError.get();
        return e != null ? e : new LinkException(LinkException.ERR_EXECUTE_FAILED, "No error yet.");
    }
}
