/*
 * Sets up and tears down audio recording and playback across linked devices by sending parameter,
 * start, stop and mute requests through AudioClientImpl. Each public call first turns LinkDevice
 * handles into DeviceInfo through DeviceClientImpl. It then sends a device its SetAudioParam
 * request before the matching start request. A recording side is given the play IPs or a file
 * target, and a playing side is given play mode and, for live audio, the recording device's IP and
 * ID. File playback uploads local files under hashed names first, and file recording copies the
 * remote file back and then deletes it.
 */
package com.pax.linkdata;

import android.content.Context;

import com.pax.commonlib.file.FileUtils;
import com.pax.commonlib.utils.Convert;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.audio.MuteAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.SetAudioParamRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StartAudioRecordRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioPlayRequestContent;
import com.pax.linkdata.cmd.audio.StopAudioRecordRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.DeviceInfoImpl;
import com.pax.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class AudioClient {
    private static final String TAG = AudioClient.class.getSimpleName();
    /**
     * Context used to reach the DeviceClientImpl and AudioClientImpl instances and to build
     * FileClient objects.
     */
    private Context mContext;
    private AudioClientImpl mAudioClientImpl = null;
    /**
     * Device list cached by startAudioBroadcast and read by stopAudioBroadcast; it stays null
     * until a broadcast has queried devices, so a stop before any start does nothing.
     */
    private List<DeviceInfo> mDeviceInfoList = null;

    public AudioClient(Context context) {
        this.mContext = context;
        // Fetched once here and used by every method except startAudioPlay, which fetches it
        // again.
        this.mAudioClientImpl = AudioClientImpl.getInstance(context);
    }

    /**
     * 开启所有sdk集群声音广播
     *
     * @throws LinkException
     */
    private void startAudioBroadcast() throws LinkException {
        // Every other device is set to play mode and started first, and only then is this device
        // configured to record and stream to their IPs.
        DeviceClientImpl deviceClientImpl = DeviceClientImpl.getInstance(mContext);
        mDeviceInfoList = deviceClientImpl.queryDeviceInfoList();//获取所有设备信息
        LogUtil.d(TAG, "AudioBroadcast device size:" + mDeviceInfoList.size());
        // This device's own info from DeviceClientImpl is the recording target below, while the
        // loop decides which entry is self through DeviceSelf.isSelf.
        DeviceInfo deviceInfoSelf = deviceClientImpl.getSelfDeviceInfo();
        List<String> playDeviceIPList = new ArrayList<>();

        // One start-play request object is reused for every peer.
        StartAudioPlayRequestContent startAudioPlayRequestContent = new StartAudioPlayRequestContent();//设置开始播放音频数据
        startAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());

        //设置播放设备ip列表，删除自己
        for (DeviceInfo deviceInfo : mDeviceInfoList) {
            LogUtil.d(TAG, "DeviceInfo:" + deviceInfo.toString());

            if (!DeviceSelf.isSelf(deviceInfo)) {
                SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();//设置接收播放设备IP音频数据
                setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
                // Each peer's parameters name this device's link IP as the source and switch on
                // play mode before its start request is sent.
                setAudioParamRequestContent.setIsPlayMode(true);
                mAudioClientImpl.setAudioParam(deviceInfo, setAudioParamRequestContent);

                // A LinkException from any peer ends the method at once, so peers already started
                // keep playing and this device never starts recording.
                mAudioClientImpl.startAudioPlay(deviceInfo, startAudioPlayRequestContent);
                playDeviceIPList.add(deviceInfo.getLinkIP());
            }
        }
        //设置录音设备自己，开始录音并广播
        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        // With four listed devices, one of them this device, the list holds the three peers' link
        // IPs.
        setAudioParamRequestContent.setPlayIPList(playDeviceIPList);
        setAudioParamRequestContent.setSourceType(0);
        setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        // Streaming to the peers uses TCP, as in startRecordAudioAndPlay, and the recording device
        // ID is this device's own.
        setAudioParamRequestContent.setUseTcp(true);
        setAudioParamRequestContent.setRecordDeviceId(deviceInfoSelf.getDeviceID());
        mAudioClientImpl.setAudioParam(deviceInfoSelf, setAudioParamRequestContent);

        StartAudioRecordRequestContent startAudioRecordRequestContent = new StartAudioRecordRequestContent();//开启录音功能
        startAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        mAudioClientImpl.startAudioRecord(deviceInfoSelf, startAudioRecordRequestContent);
    }

    /**
     * 关闭所有sdk集群声音广播
     *
     * @throws LinkException
     */
    private void stopAudioBroadcast() throws LinkException {

        if (mDeviceInfoList == null) {
            // Nothing to stop when no broadcast has filled the cached list.
            return;
        }

        // Both stop requests are built once and shared by every device in the loop.
        StopAudioPlayRequestContent stopAudioPlayRequestContent = new StopAudioPlayRequestContent();//停止接收播放音频
        stopAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        StopAudioRecordRequestContent stopAudioRecordRequestContent = new StopAudioRecordRequestContent();//停止录音
        stopAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        for (DeviceInfo deviceInfo : mDeviceInfoList) {
            LogUtil.d(TAG, "DeviceInfo:" + deviceInfo.toString());
            // Each device's failure is logged and the loop goes on, so one unreachable device does
            // not keep the rest from being told to stop.
            try {
                if (DeviceSelf.isSelf(deviceInfo)) {
                    mAudioClientImpl.stopAudioRecord(deviceInfo, stopAudioRecordRequestContent);
                } else if (deviceInfo.isOnline() && !deviceInfo.getDeviceID().equals(DeviceInfoImpl.getDeviceID())) {
                    mAudioClientImpl.stopAudioPlay(deviceInfo, stopAudioPlayRequestContent);
                }
            } catch (LinkException e) {
                LogUtil.e(e.getErrMsg());
            }
        }
    }

    /**
     * 开启録音并且播放
     *
     * @param recordLinkDevice
     * @param playLinkDevice
     * @throws LinkException
     */
    public void startRecordAudioAndPlay(LinkDevice recordLinkDevice, LinkDevice playLinkDevice) throws LinkException {
        // The order is record parameters, start recording, play parameters, start playing; a
        // LinkException at any step leaves the earlier steps in effect on the devices.
        DeviceInfo recordDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, recordLinkDevice);
        DeviceInfo playDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, playLinkDevice);
        List<String> playDeviceIPList = new ArrayList<>();
        // Live audio goes to exactly one device here, so the play list holds a single IP.
        playDeviceIPList.add(playDeviceInfo.getLinkIP());
        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        setAudioParamRequestContent.setPlayIPList(playDeviceIPList);
        setAudioParamRequestContent.setSourceType(0);
        setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        setAudioParamRequestContent.setUseTcp(true);
        setAudioParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
        setAudioParamRequestContent.setRecordDeviceId(recordDeviceInfo.getDeviceID());
        mAudioClientImpl.setAudioParam(recordDeviceInfo, setAudioParamRequestContent);
        StartAudioRecordRequestContent startAudioRecordRequestContent = new StartAudioRecordRequestContent();
        startAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        mAudioClientImpl.startAudioRecord(recordDeviceInfo, startAudioRecordRequestContent);
        // The playing side gets its own request naming the recording device's IP and ID.
        SetAudioParamRequestContent playAudioParamRequestContent = new SetAudioParamRequestContent();
        playAudioParamRequestContent.setIsPlayMode(true);
        playAudioParamRequestContent.setSourceType(0);
        playAudioParamRequestContent.setUseTcp(true);
        playAudioParamRequestContent.setRecordDeviceIp(recordDeviceInfo.getLinkIP());
        playAudioParamRequestContent.setRecordDeviceId(recordDeviceInfo.getDeviceID());
        playAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        // Play parameters reach the play device only after recording has started on the record
        // device.
        mAudioClientImpl.setAudioParam(playDeviceInfo, playAudioParamRequestContent);
        StartAudioPlayRequestContent startAudioPlayRequestContent = new StartAudioPlayRequestContent();
        startAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        mAudioClientImpl.startAudioPlay(playDeviceInfo, startAudioPlayRequestContent);

    }

    /**
     * 停止录音并且停止播放
     *
     * @param recordLinkDevice
     * @param playLinkDevice
     * @throws LinkException
     */
    public void stopRecordAudioAndPlay(LinkDevice recordLinkDevice, LinkDevice playLinkDevice) throws LinkException {
        // The record stop carries the play device's IP as its stop target; no exception is caught
        // here, so a failed record stop skips the play stop.
        DeviceInfo recordDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, recordLinkDevice);
        DeviceInfo playDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, playLinkDevice);
        StopAudioRecordRequestContent stopAudioRecordRequestContent = new StopAudioRecordRequestContent();
        stopAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        stopAudioRecordRequestContent.setStopDeviceIp(playDeviceInfo.getLinkIP());
        mAudioClientImpl.stopAudioRecord(recordDeviceInfo, stopAudioRecordRequestContent);
        StopAudioPlayRequestContent stopAudioPlayRequestContent = new StopAudioPlayRequestContent();
        stopAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        mAudioClientImpl.stopAudioPlay(playDeviceInfo, stopAudioPlayRequestContent);

    }

    /**
     * 录音并且保存指定文件名
     *
     * @param fileName
     */
    public void startRecordAudioToFile(LinkDevice linkDevice, int audioFormat, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        // Only the name FileUtils.getFileName derives from fileName is sent; stopRecordAudioToFile
        // derives the remote name the same way, so both calls need the same fileName.
        setAudioParamRequestContent.setSavedFile(FileUtils.getFileName(fileName));
        // Source type 5 is also used by startAudioPlay for its file source; the caller's
        // audioFormat is passed through unchanged.
        setAudioParamRequestContent.setSourceType(5);
        setAudioParamRequestContent.setAudioFormat(audioFormat);
        setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        setAudioParamRequestContent.setRecordDeviceId(deviceInfo.getDeviceID());
        // Parameters go out before the start request, as on every path here.
        mAudioClientImpl.setAudioParam(deviceInfo, setAudioParamRequestContent);
        StartAudioRecordRequestContent startAudioRecordRequestContent = new StartAudioRecordRequestContent();
        startAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        mAudioClientImpl.startAudioRecord(deviceInfo, startAudioRecordRequestContent);
    }

    /**
     * 停止录音并且复制到本地指定文件名
     *
     * @param linkDevice
     * @param fileName
     * @throws LinkException
     */
    public void stopRecordAudioToFile(LinkDevice linkDevice, String fileName) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        StopAudioRecordRequestContent stopAudioRecordRequestContent = new StopAudioRecordRequestContent();
        stopAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        // A failed stop is only logged, so the copy is still attempted.
        try {
            mAudioClientImpl.stopAudioRecord(deviceInfo, stopAudioRecordRequestContent);
        } catch (LinkException e) {
            LogUtil.e(e.getErrMsg());
        }
        FileClient fileClient = new FileClient(mContext);
        // The remote file is removed only after the copy returns; if the copy throws, the file
        // stays on the device.
        fileClient.copyFileFromDevice(linkDevice, FileUtils.getFileName(fileName), fileName);
        fileClient.removeFile(linkDevice, FileUtils.getFileName(fileName));//删除远程sdk音频文件
    }

    /**
     * 开启多个设备播放
     *
     * @param playLinkDeviceList
     * @throws LinkException
     */
    private void startAudioPlay(List<LinkDevice> playLinkDeviceList, String filePath) throws LinkException {
        // This device records from filePath and streams to every listed device's IP, then each of
        // those devices is set to play mode and started.
        List<DeviceInfo> playDeviceInfoList = DeviceClientImpl.linkDevicesToDeviceInfos(mContext, playLinkDeviceList);
        DeviceInfo recordDeviceInfo = DeviceSelf.getSelf();
        List<String> playDeviceIPList = new ArrayList<>();
        for (DeviceInfo deviceInfo : playDeviceInfoList) {
            playDeviceIPList.add(deviceInfo.getLinkIP());
        }
        AudioClientImpl audioClientImpl = AudioClientImpl.getInstance(mContext);
        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        setAudioParamRequestContent.setPlayIPList(playDeviceIPList);
        setAudioParamRequestContent.setSourceType(5);
        // filePath is sent as the MP4 file parameter exactly as given, not reduced to a bare name
        // as in the record-to-file path.
        setAudioParamRequestContent.setMp4File(filePath);
        setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        setAudioParamRequestContent.setRecordDeviceId(recordDeviceInfo.getDeviceID());
        audioClientImpl.setAudioParam(recordDeviceInfo, setAudioParamRequestContent);
        StartAudioRecordRequestContent startAudioRecordRequestContent = new StartAudioRecordRequestContent();
        startAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        audioClientImpl.startAudioRecord(recordDeviceInfo, startAudioRecordRequestContent);
        StartAudioPlayRequestContent startAudioPlayRequestContent = new StartAudioPlayRequestContent();
        startAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        // Players are configured only after recording has started, and they share one start-play
        // request.
        for (DeviceInfo deviceInfo : playDeviceInfoList) {
            SetAudioParamRequestContent playAudioParamRequestContent = new SetAudioParamRequestContent();
            playAudioParamRequestContent.setIsPlayMode(true);
            playAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
            // Every player is told that this device is the recording source.
            playAudioParamRequestContent.setRecordDeviceId(DeviceSelf.getSelf().getDeviceID());
            audioClientImpl.setAudioParam(deviceInfo, playAudioParamRequestContent);
            audioClientImpl.startAudioPlay(deviceInfo, startAudioPlayRequestContent);
        }
    }

    /**
     * 关闭多个设备播放
     *
     * @param playLinkDeviceList
     * @throws LinkException
     */
    private void stopAudioPlay(List<LinkDevice> playLinkDeviceList) throws LinkException {
        // Recording on this device is stopped first, and each failure is logged and skipped so
        // every listed device still gets its stop.
        List<DeviceInfo> playDeviceInfoList = DeviceClientImpl.linkDevicesToDeviceInfos(mContext, playLinkDeviceList);
        DeviceInfo recordDeviceInfo = DeviceSelf.getSelf();
        StopAudioRecordRequestContent stopAudioRecordRequestContent = new StopAudioRecordRequestContent();
        stopAudioRecordRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        try {
            mAudioClientImpl.stopAudioRecord(recordDeviceInfo, stopAudioRecordRequestContent);
        } catch (LinkException e) {
            LogUtil.e(e.getErrMsg());
        }
        // One stop-play request is shared by every listed device.
        StopAudioPlayRequestContent stopAudioPlayRequestContent = new StopAudioPlayRequestContent();
        stopAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());
        for (DeviceInfo deviceInfo : playDeviceInfoList) {
            try {
                mAudioClientImpl.stopAudioPlay(deviceInfo, stopAudioPlayRequestContent);
            } catch (LinkException e) {
                LogUtil.e(e.getErrMsg());
            }
        }
    }

    /**
     * 播放音频文件列表
     *
     * @throws LinkException
     */
    public void startPlayAudioFile ( LinkDevice playDevice, List<String> fileList, ResultListener resultListener )throws LinkException {
        // All files are uploaded before any parameter is sent; a failing upload throws out here,
        // leaving files already uploaded on the device and nothing playing.
        DeviceInfo playDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, playDevice);
        FileClient fileClient = new FileClient(mContext);
        List<String> remoteFileList = new ArrayList<>();
        for (String localFileName : fileList) {
            // 同名异路径文件
            String remoteFileName = Convert.getSHA256(FileUtils.getParentName(localFileName)) + FileUtils.getFileName(localFileName);
            // Files go up one at a time with no progress listener, and the remote list keeps the
            // caller's order.
            fileClient.transferFile(playDevice, localFileName, remoteFileName, null);
            remoteFileList.add(remoteFileName);
            LogUtil.d(TAG, "remote file:" + remoteFileName);
        }
        StartAudioPlayRequestContent startAudioPlayRequestContent = new StartAudioPlayRequestContent();
        startAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());

        SetAudioParamRequestContent setAudioParamRequestContent = new SetAudioParamRequestContent();
        setAudioParamRequestContent.setIsPlayMode(true);
        // Source type 1 is sent with the uploaded names; unlike the live paths, no recording
        // device IP or ID is set.
        setAudioParamRequestContent.setSourceType(1);
        setAudioParamRequestContent.setPlayFileList(remoteFileList);
        setAudioParamRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());

        // Parameters go first and the listener is registered before playback starts, so results
        // from the start of playback can reach it. A start that fails drops the listener again.
        mAudioClientImpl.setAudioParam(playDeviceInfo, setAudioParamRequestContent);
        if ( resultListener != null ) {
            mAudioClientImpl.registerResultListener(playDeviceInfo, resultListener);
        }
        try {
            mAudioClientImpl.startAudioPlay(playDeviceInfo, startAudioPlayRequestContent);
        } catch (LinkException e) {
            if ( resultListener != null ) {
                mAudioClientImpl.unregisterResultListener(playDeviceInfo, resultListener);
            }
            // The original exception is rethrown after the listener is dropped.
            throw e;
        }
    }

    /**
     * 停止所有播放的音频文件
     *
     * @throws LinkException
     */
    public void stopPlayAudioFile( LinkDevice playDevice, ResultListener resultListener ) throws LinkException {
        DeviceInfo playDeviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, playDevice);
        StopAudioPlayRequestContent stopAudioPlayRequestContent = new StopAudioPlayRequestContent();
        stopAudioPlayRequestContent.setSourceIp(DeviceSelf.getSelf().getLinkIP());

        // The stop goes out before the listener is removed; if the stop throws, the listener stays
        // registered.
        mAudioClientImpl.stopAudioPlay(playDeviceInfo, stopAudioPlayRequestContent);
        if ( resultListener != null ) {
            mAudioClientImpl.unregisterResultListener(playDeviceInfo, resultListener);
        }
    }

    /**
     * 设置静音状态
     *
     * @param linkDevice
     * @param isMute
     * @throws LinkException
     */
    public void setMute(LinkDevice linkDevice, boolean isMute) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        MuteAudioPlayRequestContent muteAudioPlayRequestContent = new MuteAudioPlayRequestContent();
        muteAudioPlayRequestContent.setMute(isMute);
        // The query flag is cleared for a set; reading the state goes through
        // AudioClientImpl.isMute instead.
        muteAudioPlayRequestContent.setQuery(false);
        mAudioClientImpl.setMute(deviceInfo, muteAudioPlayRequestContent);
    }

    /**
     * 查询设备静音状态
     *
     * @param linkDevice
     * @return
     * @throws LinkException
     */
    public boolean isMute(LinkDevice linkDevice) throws LinkException {
        DeviceInfo deviceInfo = DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        // Returns the mute flag of the object that AudioClientImpl.isMute returns for this device.
        return mAudioClientImpl.isMute(deviceInfo).isMute();
    }

    /**
     * 注册当前服务器音频状态监听器
     *
     * @param audioStatusListener
     * @throws LinkException
     */
    public void registerStatusListener(IAudioStatusListener.Stub audioStatusListener) throws LinkException {
        // Status and data listeners pass straight through with no device argument, unlike the
        // per-device result listener used for file playback.
        mAudioClientImpl.registerStatusListener(audioStatusListener);
    }

    /**
     * 取消注册当前服务器音频状态监听器
     *
     * @param audioStatusListener
     * @throws LinkException
     */
    public void unregisterStatusListener(IAudioStatusListener.Stub audioStatusListener) throws LinkException {
        mAudioClientImpl.unregisterStatusListener(audioStatusListener);
    }

    /**
     * 注册当前服务音频数据监听器
     *
     * @param audioDataListener
     * @throws LinkException
     */
    public void registerDataListener(IAudioDataListener.Stub audioDataListener) throws LinkException {
        mAudioClientImpl.registerDataListener(audioDataListener);
    }

    /**
     * 取消注册当前服务音频数据监听器
     *
     * @param audioDataListener
     * @throws LinkException
     */
    public void unregisterDataListener(IAudioDataListener.Stub audioDataListener) throws LinkException {
        mAudioClientImpl.unregisterDataListener(audioDataListener);
    }
}
