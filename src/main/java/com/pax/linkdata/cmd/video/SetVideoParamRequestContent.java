/*
 * Collects the settings a video session needs and moves them between processes as one JSON string
 * inside a Parcel. The settings include frame and preview size, port, transport, device addresses
 * and IDs, multicast group, camera choice and play sources. The no-argument constructor stamps the
 * creation time, and the setters fill the rest before writeToParcel. CREATOR rebuilds a copy
 * through that same constructor and the setters. optCmd and processPlayType draw on one numbering:
 * 1 and 2 are play types, and 3 to 5 are optCmd actions.
 */
package com.pax.linkdata.cmd.video;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class SetVideoParamRequestContent implements Parcelable {
    /**
     * Until the setters change them, the defaults describe a 720 by 1280 frame on port 9000.
     */
    private int width = 720;
    private int height = 1280;
    private int videoPort = 9000;
    private boolean isPlayMode = false;
    private int sourceType;
    private List<String> playIPList;
    private String csd0;
    private String csd1;
    /**
     * Stays -1 until setPreviewWidth or setPreviewHeight is called, a value no real size can take.
     */
    private int previewWidth = -1;
    private int previewHeight = -1;
    private boolean isFullScreenPlay;
    private List<String> playFileList;
    private String sourceIP;
    private String playDeviceIp = "0.0.0.0";
    private String recordDeviceIp = "0.0.0.0";
    private String savedFile;
    private boolean isRecordAudio = false;
    private boolean useTcp = false;
    private String playDeviceId = null;//客户端播放的设备ID号
    /**
     * Unlike playDeviceId, which starts as null, this starts as an empty string, so a null check
     * alone does not tell whether it was set.
     */
    private String recordDeviceId = "";//客户端录制的设备ID号
    private String previewSizeList = null;
    private int rotateDegree = 0;
    private boolean isCustomizedView;
    /**
     * -1 is outside the codes 3 to 5 below, so a fresh request carries no optCmd action.
     */
    private int optCmd = -1;
    private long timestamp;
    private int cameraIndex = 0;// 和具体的摄像头ID不统一，需要和播放端沟通确定
    private boolean isSyncInput;
    private String syncInputString;
    private String groupName = null; //组播的组名称
    private String groupAddr = null; //组播的组地址
    //播放的类型 主动发起流 也就是实时流 还是被动响应发送
    public static final int ACTIVE_REQUEST_PLAY_TYPE = 1;
    public static final int PASSIVE_RESPONSE_PLAY_TYPE = 2;
    /**
     * These values share a numeric space with the play types above, but they are meant only for
     * optCmd.
     */
    public static final int CHANGE_CAMERA_PREVIEW_SIZE = 3;
    public static final int REQUEST_KEY_FRAME = 4;
    public static final int REQUEST_NORMAL_FRAME = 5;

    public SetVideoParamRequestContent() {
        // Stamps the creation time in milliseconds. When unparcelling, fastjson runs this
        // constructor first and then setTimestamp with the sent value, so the copy keeps the
        // sender's time, not the receiver's.
        timestamp = System.currentTimeMillis();
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public String getPreviewSizeList() {
        return previewSizeList;
    }

    public void setPreviewSizeList(String sizeList) {
        this.previewSizeList = sizeList;
    }

    public int getCameraIndex() {
        return cameraIndex;
    }

    public void setCameraIndex(int cameraIndex) {
        this.cameraIndex = cameraIndex;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getVideoPort() {
        return videoPort;
    }

    public void setVideoPort(int videoPort) {
        this.videoPort = videoPort;
    }

    public boolean isPlayMode() {
        return isPlayMode;
    }

    /**
     * Because the getter is named isPlayMode, the JSON key is playMode. isFullScreenPlay,
     * isRecordAudio, isSyncInput and isCustomizedView follow the same rule.
     */
    public void setPlayMode(boolean playMode) {
        isPlayMode = playMode;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public List<String> getPlayIPList() {
        return playIPList;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in this object and in
     * what a later writeToParcel writes.
     */
    public void setPlayIPList(List<String> playIPList) {
        this.playIPList = playIPList;
    }

    public String getCsd0() {
        return csd0;
    }

    public void setCsd0(String csd0) {
        this.csd0 = csd0;
    }

    public String getCsd1() {
        return csd1;
    }

    public void setCsd1(String csd1) {
        this.csd1 = csd1;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public void setPreviewWidth(int previewWidth) {
        this.previewWidth = previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public void setPreviewHeight(int previewHeight) {
        this.previewHeight = previewHeight;
    }

    public boolean isFullScreenPlay() {
        return isFullScreenPlay;
    }

    public void setFullScreenPlay(boolean fullScreenPlay) {
        isFullScreenPlay = fullScreenPlay;
    }

    public List<String> getPlayFileList() {
        return playFileList;
    }

    public void setPlayFileList(List<String> playFileList) {
        this.playFileList = playFileList;
    }

    public String getSourceIP() {
        return sourceIP;
    }

    public void setSourceIP(String sourceIP) {
        this.sourceIP = sourceIP;
    }

    public String getSavedFile() {
        return savedFile;
    }

    public void setSavedFile(String savedFile) {
        this.savedFile = savedFile;
    }

    public boolean isRecordAudio() {
        return isRecordAudio;
    }

    public void setRecordAudio(boolean recordAudio) {
        isRecordAudio = recordAudio;
    }

    public boolean isSyncInput() {
        return isSyncInput;
    }

    public void setSyncInput(boolean syncInput) {
        isSyncInput = syncInput;
    }

    public String getSyncInputString() {
        return syncInputString;
    }

    public void setSyncInputString(String syncInputString) {
        this.syncInputString = syncInputString;
    }

    public static final Creator<SetVideoParamRequestContent> CREATOR = new Creator<SetVideoParamRequestContent>() {
        @Override
        public SetVideoParamRequestContent createFromParcel(Parcel in) {
            // Field initializers run before the setters, so a key absent from the JSON keeps its
            // default. For example, a missing width stays 720 and a missing optCmd stays -1.
            return JSON.parseObject(in.readString(), SetVideoParamRequestContent.class);
        }

        @Override
        public SetVideoParamRequestContent[] newArray(int size) {
            return new SetVideoParamRequestContent[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every field with a getter goes into one JSON string. A field without accessors would not
        // be carried.
        dest.writeString(JSON.toJSONString(this));
    }

    /**
     * A request that never calls setProcessPlayType reads as PASSIVE_RESPONSE_PLAY_TYPE, value 2.
     */
    private int processPlayType = SetVideoParamRequestContent.PASSIVE_RESPONSE_PLAY_TYPE;

    /**
     * VERTICAL and HORIZONTAL are 0 and 1; HORIZONTAL equals ACTIVE_REQUEST_PLAY_TYPE, so a bare
     * int does not tell which set it came from.
     */
    public static final int VERTICAL = 0;

    public static final int HORIZONTAL = 1;


    public int getProcessPlayType() {
        return processPlayType;
    }

    public void setProcessPlayType(int processPlayType) {
        this.processPlayType = processPlayType;
    }

    public String getPlayDeviceIp() {
        return playDeviceIp;
    }

    public void setPlayDeviceIp(String playDeviceIp) {
        this.playDeviceIp = playDeviceIp;
    }


    /*
    @return true使用tcp传输编码数据
    */
    public boolean isUseTcp() {
        return useTcp;
    }
    /*
    @param useTcp true使用tcp传输编码数据
    */
    public void setUseTcp(boolean useTcp) {
        this.useTcp = useTcp;
    }

    public String getRecordDeviceId() {
        return recordDeviceId;
    }

    public void setRecordDeviceId(String recordDeviceId) {
        this.recordDeviceId = recordDeviceId;
    }

    public String getRecordDeviceIp() {
        return recordDeviceIp;
    }

    public void setRecordDeviceIp(String recordDeviceIp) {
        this.recordDeviceIp = recordDeviceIp;
    }

    public int getRotateDegree() {
        return rotateDegree;
    }

    public void setRotateDegree(int rotateDegree) {
        this.rotateDegree = rotateDegree;
    }

    public boolean isCustomizedView() {
        return isCustomizedView;
    }

    public void setCustomizedView(boolean customizedView) {
        isCustomizedView = customizedView;
    }

    public int getOptCmd() {
        return optCmd;
    }

    /**
     * Stores any int as given; nothing here checks it against CHANGE_CAMERA_PREVIEW_SIZE,
     * REQUEST_KEY_FRAME or REQUEST_NORMAL_FRAME.
     */
    public void setOptCmd(int optCmd) {
        this.optCmd = optCmd;
    }

    public String getPlayDeviceId() {
        return playDeviceId;
    }

    public void setPlayDeviceId(String playDeviceId) {
        this.playDeviceId = playDeviceId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getGroupAddr() {
        return groupAddr;
    }

    public void setGroupAddr(String groupAddr) {
        this.groupAddr = groupAddr;
    }
}
