/*
 * Carries the settings of an audio record or play setup request between processes. All state is
 * kept in bean fields with getters and setters. writeToParcel turns the object into one JSON
 * string with fastjson, and CREATOR parses that string back into a new instance. Only properties
 * with a public getter and setter pair survive this trip. The capture fields start with the
 * default values noted beside them, and the device and address fields start as null.
 */
package com.pax.linkdata.cmd.audio;

import android.media.AudioFormat;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class SetAudioParamRequestContent implements Parcelable {

    private int audioFormat = AudioFormat.ENCODING_PCM_16BIT; // 音频格式, default is AudioFormat.ENCODING_PCM_16BIT
    private int channelConfig = 4;      // 音频声道, default is 4
    private int sampleRate = 44100;     // 音频采样频率, default is 44100
    private int audioPort = 8000;       // 音频端口, default is 8000

    // 车机播放模式使用的参数
    private boolean isPlayMode;
    private int sourceType;
    private List<String> playIPList;                        // 目标机器列表(播放模式用)
    private String mp4File;
    private String savedFile;
    private List<String> playFileList;
    private String sourceIp = null;  // 录音的目标机器Ip
    private boolean useTcp = true;      // 使用的是tcp or udp

    // 录音/播放需要用到的参数
    private String recordDeviceIp = null; // 录音的目标机器Ip(手动录音)
    private String recordDeviceId = null;
    private String playDeviceId = null; // 播放的目标机器Id

    public int getAudioFormat() {
        return this.audioFormat;
    }

    public void setAudioFormat(int audioFormat) {
        this.audioFormat = audioFormat;
    }

    public int getChannelConfig() {
        return this.channelConfig;
    }

    public void setChannelConfig(int channelConfig) {
        this.channelConfig = channelConfig;
    }

    public int getSampleRate() {
        return this.sampleRate;
    }

    public void setSampleRate(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int getAudioPort() {
        return this.audioPort;
    }
    public void setAudioPort(int audioPort) {
        this.audioPort = audioPort;
    }

    /**
     * Under bean naming, the getIsPlayMode and setIsPlayMode pair gives the property name
     * isPlayMode, and that name becomes the JSON key. Renaming either accessor changes the key on
     * this side only.
     */
    public boolean getIsPlayMode() {
        return this.isPlayMode;
    }
    public void setIsPlayMode(boolean playMode) {
        this.isPlayMode = playMode;
    }

    public int getSourceType() {
        return this.sourceType;
    }
    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<String> getPlayIPList() {
        return this.playIPList;
    }
    /**
     * The list reference is stored as passed, with no copy, so changes the caller makes afterwards
     * show up here until the object is written to a parcel.
     */
    public void setPlayIPList(List<String> playIPList) {
        this.playIPList = playIPList;
    }

    public String getMp4File() {
        return this.mp4File;
    }
    public void setMp4File(String mp4File) {
        this.mp4File = mp4File;
    }

    public String getSavedFile() {
        return this.savedFile;
    }
    public void setSavedFile(String savedFile) {
        this.savedFile = savedFile;
    }

    public List<String> getPlayFileList() {
        return this.playFileList;
    }
    public void setPlayFileList(List<String> playFileList) {
        this.playFileList = playFileList;
    }

    /**
     * Parsing builds a new instance through the field initialisers and then sets only the keys
     * present in the JSON. A missing key keeps its declared value; for example, sampleRate stays
     * 44100.
     */
    public static final Parcelable.Creator<SetAudioParamRequestContent> CREATOR = new Parcelable.Creator<SetAudioParamRequestContent>() {
        public SetAudioParamRequestContent createFromParcel(Parcel in) {
            return JSON.parseObject(in.readString(), SetAudioParamRequestContent.class);
        }

        public SetAudioParamRequestContent[] newArray(int size) {
            return new SetAudioParamRequestContent[size];
        }
    };

    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(JSON.toJSONString(this));
    }


    public String getSourceIp() {
        return this.sourceIp;
    }
    public void setSourceIp(String sourceIp) {
        this.sourceIp = sourceIp;
    }

    public boolean isUseTcp() {
        return this.useTcp;
    }
    public void setUseTcp(boolean useTcp) {
        this.useTcp = useTcp;
    }

    public String getRecordDeviceIp() {
        return this.recordDeviceIp;
    }
    public void setRecordDeviceIp(String recordDeviceIp) {
        this.recordDeviceIp = recordDeviceIp;
    }

    public String getRecordDeviceId() {
        return this.recordDeviceId;
    }
    public void setRecordDeviceId(String recordDeviceId) {
        this.recordDeviceId = recordDeviceId;
    }

    public String getPlayDeviceId() {
        return this.playDeviceId;
    }
    /**
     * The property name comes from the setter name, playDeviceId, not from the parameter name id.
     */
    public void setPlayDeviceId(String id) {
        this.playDeviceId = id;
    }
}
