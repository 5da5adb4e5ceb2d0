/*
 * Wraps a remote video session for an Android client. The constructor registers a binder status
 * callback with the VideoClientImpl singleton, and each status message it receives can store the
 * session's JSON request, resolve the recording device and go to whichever optional listeners the
 * caller has set. Control methods such as pause, seek, cameraSwitch or setWatermark each send a
 * message type, the stored request string, a command parameter and the current surface through the
 * same setServerParams call. An init message must arrive before commands carry a request, and
 * setSurface must run before pause, resume, seek or setPlaySpeed, which throw when no surface is
 * set. Touch sync runs a background thread that drains a concurrent queue filled by setTouchEvent,
 * and release unregisters the callback.
 */
package com.pax.linkdata;

import android.content.Context;
import android.view.MotionEvent;
import android.view.Surface;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.pax.linkdata.cmd.Constant;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.video.SetVideoParamRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.util.LogUtil;

import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 链接宝视频控制类。<br>
 */
public class VideoControl {
    private static final String TAG =  VideoControl.class.getSimpleName();
    private Context mContext;
    private Surface mSurface = null;
    private IPreViewListener mPreViewListener;
    private IPlayTimeListener mPlayTimeListener;
    private IStatusListener mStatusListener;
    private IAllCompletionListener allCompletionListener = null;
    private IPlayLoadingListener playLoadingListener = null;
    private IPlaySizeChangeListener playSizeChangeListener = null;
    /**
     * JSON request string from the latest init message. It stays null until one arrives and is
     * passed as the request argument of the server commands.
     */
    private String mRequestString = null;
    /**
     * Parsed form of mRequestString, replaced on each init message; getEndMsgType and cameraSwitch
     * read it.
     */
    private SetVideoParamRequestContent mRequestContent;
    /**
     * Device resolved from the latest init request, or null when neither its ID nor its IP matches
     * a known device; it is handed to the preview listener.
     */
    private LinkDevice mRecordDevice;

    /**
     * Binder callback registered in the constructor. The service calls onStatusNotify with a
     * message type and a params string whose format depends on the type, and the pair is routed to
     * the listener set for that type; types not listed below are ignored.
     */
    private final IVideoStatusListener.Stub mServiceStatusListener = new IVideoStatusListener.Stub() {
        @Override
        public void onStatusNotify(String type, String params) {
            switch (type) {
                //初始化
                case "msgTypeCameraRecordInit":
                case "msgTypeCameraPlayInit":
                case "msgTypeScreenPlayInit":
                case "msgTypeFilePlayInit":
                    // Each init message replaces the stored request, so later commands carry the
                    // newest session's parameters.
                    mRequestString = params;
                    LogUtil.d(TAG, "onStatusNotify,params:"+ params);
                    //解析SetVideoParamRequestContent 对象
                    mRequestContent = JSON.parseObject(mRequestString, SetVideoParamRequestContent.class);
                    //获取录制的设备的Entity 对象
                    mRecordDevice = getRecordDevice(mRequestContent);
                    //设置当前录制的摄像头
                    if (null != mRecordDevice && (type.equals("msgTypeCameraPlayInit") || type.equals("msgTypeCameraRecordInit"))) {
                        if (!mRecordDevice.getCameraList().isEmpty()) {
                            int index = mRequestContent.getCameraIndex();
                            //只有一个摄像头的设备CameraIndex为0
                            for (Camera_ camera : mRecordDevice.getCameraList()) {
                                // A device with exactly one camera gets that camera whatever the
                                // index; otherwise the camera whose component ID equals the index
                                // as text is chosen, e.g. index 1 selects component "1". The loop
                                // does not break, so if several cameras match, the last one is
                                // kept.
                                if (mRecordDevice.getCameraList().size() == 1 || camera.getComponentID().equals(String.valueOf(index))) {
                                    mRecordDevice.setCurrentComponentID(camera.getComponentID());
                                }
                            }
                            LogUtil.d("Record device:" + mRecordDevice.toString());
                        }
                    }
                    // The size swap below runs only when a preview listener is set, and it changes
                    // mRequestContent but not the stored mRequestString.
                    if (null != mPreViewListener) {
                        //旋转角度为90或270时交换宽高
                        LogUtil.d("mRequestContent.getRotateDegree():"+mRequestContent.getRotateDegree());
                        // For example, a 1280x720 preview at 90 degrees is reported to the
                        // listener as width 720 and height 1280.
                        if (mRequestContent.getRotateDegree()== 90||mRequestContent.getRotateDegree()== 270){
                            int width = mRequestContent.getPreviewWidth();
                            int height = mRequestContent.getPreviewHeight();
                            mRequestContent.setPreviewHeight(width);
                            mRequestContent.setPreviewWidth(height);
                        }
                        mPreViewListener.onPreCreateView(type, mRecordDevice, mRequestContent.getPreviewWidth(), mRequestContent.getPreviewHeight());
                    }
                    break;
                // Start and end notices for every mode are forwarded with their params unchanged
                // to the status listener, if one is set.
                case "msgTypeCameraRecordStart":
                case "msgTypeCameraPlayStart":
                case "msgTypeScreenRecordStart":
                case "msgTypeScreenPlayStart":
                case "msgTypeFilePlayStart":
                case "msgTypeCameraRecordEnd":
                case "msgTypeCameraPlayEnd":
                case "msgTypeScreenRecordEnd":
                case "msgTypeScreenPlayEnd":
                case "msgTypeFilePlayEnd":
                    if (null != mStatusListener) {
                        mStatusListener.onStatus(type, params);
                    }
                    break;
                // params is read as "current:total", e.g. "12:300" gives onPlayTime("12", "300").
                // Text with fewer than two parts reports nothing, and null params report "0" and
                // "0".
                case "msgTypeFilePlayTime":
                    if (null != mPlayTimeListener) {
                        if (params != null) {
                            String[] timeInfo = params.split(":");
                            if (timeInfo.length >= 2) {
                                mPlayTimeListener.onPlayTime(timeInfo[0], timeInfo[1]);
                            }
                        } else {
                            mPlayTimeListener.onPlayTime("0", "0");
                        }
                    }
                    break;
                // The completion listener runs before the status listener, which receives null
                // params for this type.
                case "msgTypeAllFilePlayEnd":
                    if (null != allCompletionListener) {
                        allCompletionListener.allCompletion();
                    }
                    if (null != mStatusListener) {
                        mStatusListener.onStatus(type, null);
                    }
                    break;
                // Boolean.valueOf gives true only for "true" in any letter case, so any other text
                // reports false. The status listener gets the raw params even when they are null.
                case "msgTypePlayLoading":
                    if (null != playLoadingListener && null != params) {
                        playLoadingListener.loading(Boolean.valueOf(params));
                    }
                    if (null != mStatusListener) {
                        mStatusListener.onStatus(type, params);
                    }
                    break;

                // params is a "WxH" string, e.g. "1920x1080" gives onSizeChange(1920, 1080). With
                // fewer than two parts the method returns at once.
                case "msgTypePlaySizeChange":
                    if (null != playSizeChangeListener && null != params) {
                        String[] size = params.split("x");
                        if (size.length < 2) {
                            return;
                        }
                        int w = Integer.parseInt(size[0]);
                        int h = Integer.parseInt(size[1]);
                        playSizeChangeListener.onSizeChange(w, h);
                    }
                    break;
            }

        }

        /**
         * 通过请求内容换取录制设备
         *
         * @param requestContent 请求内容实体
         * @return 录制设备实体
         */
        private LinkDevice getRecordDevice(SetVideoParamRequestContent requestContent) {
            // Lookup order is the device ID first, then the request IP against each device's P2P
            // IP, then against its link IP. The first hit wins, and null means none matched.
            LinkDevice ret = getRecordDeviceByID(requestContent.getRecordDeviceId());
            if (null == ret) {
                ret = getRecordDeviceByIP(requestContent.getRecordDeviceIp(), true);
                if (null == ret) {
                    ret = getRecordDeviceByIP(requestContent.getRecordDeviceIp(), false);
                }
            }
            return ret;
        }

        /**
         * 通过ID 获取录制的设备
         *
         * @param id 设备ID
         * @return 录制的设备Entity
         */
        private LinkDevice getRecordDeviceByID(String id) {
            if (null == id) {
                return null;
            }
            // Each lookup builds a new DeviceClient and queries the full device list; a
            // LinkException is logged and counts as no match.
            DeviceClient deviceClient = new DeviceClient(mContext);
            List<LinkDevice> deviceList;
            try {
                deviceList = deviceClient.queryAllDeviceInfoList();
                for (LinkDevice d : deviceList) {
                    if (d.getDeviceID().equals(id)) {
                        return d;
                    }
                }
            } catch (LinkException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }

        /**
         * 通过IP 获取录制的设备
         *
         * @param ip        设备IP
         * @param isP2PIP   是否为P2P 设备的IP
         * @return 录制的设备Entity
         */
        private LinkDevice getRecordDeviceByIP(String ip, boolean isP2PIP) {
            // The DEVICE_NULL_IP constant is treated like null, so that placeholder value never
            // matches a device.
            if (null == ip || ip.equals(Constant.DEVICE_NULL_IP)) {
                return null;
            }
            DeviceClient deviceClient = new DeviceClient(mContext);
            List<LinkDevice> deviceList;
            try {
                deviceList = deviceClient.queryAllDeviceInfoList();
                for (LinkDevice d : deviceList) {
                    // Compared from the given IP, as a listed device may have no P2P or link IP.
                    if (isP2PIP) {
                        if (ip.equals(d.getP2pIP())) {
                            return d;
                        }
                    } else {
                        if (ip.equals(d.getLinkIP())) {
                            return d;
                        }
                    }
                }
            } catch (LinkException e) {
                LogUtil.e(LogUtil.getStackTrace(e));
            }
            return null;
        }
    };

    /**
     * Guard for commands that need a surface already set through setSurface; it throws
     * ERR_VIDEO_PARAM otherwise.
     */
    private void checkSurface() throws LinkException {
        if (null == mSurface) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Surface is null.");
        }
    }
    /**
     * Registers the status callback on the shared VideoClientImpl instance; release unregisters it
     * again.
     */
    public VideoControl(Context context) throws LinkException {
        mContext = context;
        VideoClientImpl.getInstance(mContext).registerStatusListener(mServiceStatusListener);
    }


    /**
     * 设置视频输出surface 对象,一般用于恢复surface<br>
     *
     * @param type    视频操作类型, 例如:<br>
     *                <li>"msgTypeCameraRecordStart" 摄像头录制模式<br>
     *                <li>"msgTypeCameraPlayStart" 摄像头播放模式<br>
     *                <li>"msgTypeFilePlayStart" 远程文件播放<br>
     *                <li>"msgTypeScreenPlayStart" 屏幕录制<br>
     * @param surface surface对象<br>
     * @throws LinkException 异常
     */
    public void setSurface(@NonNull String type, @NonNull Surface surface) throws LinkException {
        // The surface is stored first so that later commands and checkSurface use it. The given
        // type is then sent with the stored request and an empty parameter.
        mSurface = surface;
        LogUtil.d(TAG,"setSurface:type:" + type + ",RequestContent:" + mRequestString + ",surface:" + surface);
        VideoClientImpl.getInstance(mContext).setServerParams(type, mRequestString, "", surface);
    }

    /**
     * Sends a bare message type with the stored request, an empty parameter and the stored
     * surface; stop uses it.
     */
    private void setServerParams(String type) throws LinkException {
        VideoClientImpl.getInstance(mContext).setServerParams(type, mRequestString, "", mSurface);
    }

    /**
     * 改变摄像头浮层形状和位置。
     *
     * @param position 浮层位置
     * @param x        浮层X坐标（像素）。
     * @param y        浮层Y坐标（像素）。
     * @param width    浮层宽度，不大于0时取1
     * @param height   浮层高度，不大于0时取1
     * @throws LinkException 服务端的异常信息
     */
    public void setPreviewWindowParams(int position, int x, int y, int width, int height) throws LinkException {
        if (width <= 0) {
            width = 1;
        }
        if (height <= 0) {
            height = 1;
        }
        // The window goes as "position;x;y;width;height;", e.g. "2;10;20;320;240;", under the
        // camera-record-init type.
        String param = position + ";" + x + ";" + y + ";" + width + ";" + height + ";";
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeCameraRecordInit", mRequestString, param, mSurface);
    }

    /**
     * 暂停视频播放。<br>
     *
     * @throws LinkException 异常
     */
    public void pause() throws LinkException {
        //视频播放显示的surface
        checkSurface();
        // Pause and resume send a null parameter, while stop sends an empty string.
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayPause", mRequestString, null, mSurface);
    }

    /**
     * 恢复视频播放。<br>
     *
     * @throws LinkException 异常
     */
    public void resume() throws LinkException {
        //视频播放显示的surface
        checkSurface();
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayResume", mRequestString, null, mSurface);
    }

    /**
     * Maps the source type of the stored request to its end message. Type 2 gives screen play end,
     * type 3 gives camera play end or camera record end depending on play mode, and type 4 gives
     * file play end. Any other type, or no request yet, gives an empty string.
     */
    private String getEndMsgType(){
        if (null==mRequestContent){
            return "";
        }
        if (mRequestContent.getSourceType()==2){
            return "msgTypeScreenPlayEnd";
        }else if (mRequestContent.getSourceType()==3){
            if (mRequestContent.isPlayMode()){
                return "msgTypeCameraPlayEnd";
            }else{
                return "msgTypeCameraRecordEnd";
            }
        }else if (mRequestContent.getSourceType()==4){
            return "msgTypeFilePlayEnd";
        }else{
            return "";
        }
    }
    /**
     * 停止视频播放。<br>
     *
     * @throws LinkException 异常
     */
    public void stop() throws LinkException {
        // Unlike pause and resume, stop does not check the surface, so it can run before
        // setSurface and sends whatever surface is stored.
        setServerParams(getEndMsgType());
    }

    /**
     * 快进<br>
     *
     * @param seconds 时间（秒），不大于0时忽略<br>
     * @throws LinkException 异常
     */
    public void seek(int seconds) throws LinkException {
        // The surface check comes before the range check, so seek(0) without a surface still
        // throws. Accepted seconds are sent as decimal text, e.g. 30 as "30".
        checkSurface();
        if (seconds <= 0) {
            return;
        }
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlaySeek", mRequestString, seconds + "", mSurface);
    }

    /**
     * 通过摄像头类型获取真实摄像头索引，如果摄像头不存在抛出异常<br>
     *
     * @param recordDeviceInfo 录制的设备Info实体
     * @param recordType       录制摄像头类型
     * @return 摄像头索引 0：后置摄像头 1：前置摄像头
     * @throws LinkException 异常
     */
    private int getCameraIndex(DeviceInfo recordDeviceInfo, int recordType) throws LinkException {
        // Walks the camera list and stops at the first camera whose name matches the requested
        // facing. Back maps to index 0 and front maps to index 1, and a list with no match throws
        // ERR_VIDEO_PARAM.
        boolean cameraExist = false;
        int cameraIndex = 0;
        List<Camera_> cameraVector = recordDeviceInfo.getCameraList();
        LogUtil.d("CameraNumber:" + cameraVector.size());
        for (Camera_ camera : cameraVector) {
            LogUtil.d("camera name:" + camera.getName() + ",input camera index:" + recordType);
            if (camera.getName().equals("CAMERA_FACING_BACK") && recordType == VideoClient.RECORD_BACKGROUND_CAMERA) {
                cameraExist = true;
                cameraIndex = 0;
            } else if (camera.getName().equals("CAMERA_FACING_FRONT") && recordType == VideoClient.RECORD_FOREGROUND_CAMERA) {
                cameraExist = true;
                cameraIndex = 1;
            }
            if (cameraExist) {
                break;
            }
        }

        if (!cameraExist) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Camera not exist.");
        }
        return cameraIndex;
    }

    /**
     * A null device stands for the local device, so its info comes from DeviceSelf instead of from
     * converting a LinkDevice.
     */
    private DeviceInfo getDeviceInfoByLinkDevice(LinkDevice linkDevice) throws LinkException {
        if (null != linkDevice) {
            return DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        } else {
            return DeviceSelf.getSelf(mContext);
        }
    }


    /**
     * 切换前/后摄像头。<br>
     *
     * @param cameraType 指定摄像头类型。可取值如下：<br>
     *                   <li>0 手机后置摄像头；<br>
     *                   <li>1 手机前置摄像头。<br>
     * @throws LinkException 异常
     */
    public void cameraSwitch(int cameraType) throws LinkException {
        // Reads the record device ID from mRequestContent, so an init message must have arrived
        // first. The device's camera list decides whether the requested facing exists before the
        // index is sent as text.
        LinkDevice linkDevice = new DeviceClient(mContext).queryDeviceInfoList(mRequestContent.getRecordDeviceId());
        DeviceInfo deviceInfo = getDeviceInfoByLinkDevice(linkDevice);
        int index = getCameraIndex(deviceInfo, cameraType);
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeSwitchCamera", mRequestString, index + "", mSurface);
    }

    /**
     * 远程同步操作，用户操作视频界面时，调用本方法可以将触点操作信息发送至远端。用于实现多点触控同步功能。<br>
     * 仅在同步线程运行时生效。
     *
     * @param event 触控事件，发送其动作及本地X、Y值
     * @throws LinkException 异常
     */
    public void setTouchEvent(MotionEvent event) throws LinkException {
        // Events are dropped unless startSyncMotion has started the sync thread. Each one is
        // queued as "action;x;y;", e.g. "0;120.5;300.0;".
        if (!mEventThreadIsRunning) {
            return;
        }
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        String param = action + ";" + x + ";" + y + ";";
        mEventStringList.add(param);
    }
    /**
     * Concurrent queue shared by setTouchEvent, which adds on the caller's thread, and the sync
     * thread, which removes and sends events in arrival order.
     */
    private final ConcurrentLinkedQueue<String> mEventStringList = new ConcurrentLinkedQueue<>();
    /**
     * 回调全部文件播放完成。<br>
     *
     */
    public interface IAllCompletionListener {
        void allCompletion();
    }
    /**
     * Receives the flag parsed from a msgTypePlayLoading message.
     */
    public interface IPlayLoadingListener {
        void loading(boolean loading);
    }
    /**
     * Receives the width and height parsed from a msgTypePlaySizeChange message.
     */
    public interface IPlaySizeChangeListener {
        void onSizeChange(int width,int height);
    }

    public interface IPreViewListener {
        /**
         * 回调预览窗口<br>
         * PS:无特殊需求不用区分摄像头前后<br>
         * 区分摄像头前后：{@code null != recordDevice.getCurrentComponentID()}<br>
         *
         * @param msgType      视频操作类型
         * @param linkDevice   录制的设备Entity 对象
         * @param width        预览宽度
         * @param height       预览高度
         */
        void onPreCreateView(String msgType, LinkDevice linkDevice,int width,int height);
    }

    /**
     * 设置视频预览监听<br>
     *
     * @see VideoControl.IPreViewListener
     * @param previewListener 视频预览回调函数
     */
    public void setPreViewListener(VideoControl.IPreViewListener previewListener) {
        this.mPreViewListener = previewListener;
    }

    /**
     * 获取视频预览监听<br>
     *
     * @see VideoControl.IPreViewListener 
     * @return 视频预览回调函数
     */
    public IPreViewListener getPreViewListener() {
        return this.mPreViewListener;
    }

    /**
     * Receives the current and total time as the raw text parts of a msgTypeFilePlayTime message.
     */
    public interface IPlayTimeListener {
        void onPlayTime(String currentTime, String totalTime);
    }

    /**
     * Receives start, end, loading and all-files-end notices together with their raw params.
     */
    public interface IStatusListener {
        void onStatus(String msgType, String message);
    }

    /**
     * 设置视频状态监听<br>
     *
     * @param statusListener 状态监听
     */
    public void setStatusListener(IStatusListener statusListener) {
        this.mStatusListener = statusListener;
    }

    public void setPlayLoadingListener(IPlayLoadingListener playLoadingListener) {
        this.playLoadingListener = playLoadingListener;
    }

    /**
     * 设置视频尺寸改变监听(远程文件播放)<br>
     *
     * @param playSizeChangeListener 视频尺寸改变监听
     */
    public void setPlaySizeChangeListener(IPlaySizeChangeListener playSizeChangeListener) {
        this.playSizeChangeListener = playSizeChangeListener;
    }

    /**
     * 播放时间监听(远程文件播放)<br>
     *
     * @param playTimeListener 视频播放时间监听
     */
    public void setPlayTimeListener(IPlayTimeListener playTimeListener) {
        this.mPlayTimeListener = playTimeListener;
    }

    /**
     * 设置全部文件播放完成的监听<br>
     *
     * @see VideoControl.IAllCompletionListener 
     * @param allCompletionListener 全部文件播放完成的监听
     */
    public void setAllCompletionListener(IAllCompletionListener allCompletionListener) {
        this.allCompletionListener = allCompletionListener;
    }

    /**
     * Set by startSyncMotion when it starts the sync thread and cleared by that thread as it
     * exits, in both cases under this object's lock.
     */
    private volatile boolean mEventThreadIsRunning;
    /**
     * Set by stopSyncMotion and read by the sync thread on each pass; startSyncMotion resets it.
     */
    private volatile boolean mEventThreadIsExit;

    private class RunnableTouchEvent implements Runnable {
        @Override
        public void run() {
            // Polls the queue in a loop until the exit flag is confirmed, sending at most one
            // queued event per pass. The exit check comes first, so events still queued when it
            // fires are not sent.
            while (true) {
                if (mEventThreadIsExit) {
                    // Checked again under the lock of startSyncMotion, which may have cleared the
                    // flag to keep this thread as the consumer. The running flag is cleared under
                    // that lock, so a start either keeps this thread or starts a new one.
                    synchronized (VideoControl.this) {
                        if (mEventThreadIsExit) {
                            mEventThreadIsRunning = false;
                            break;
                        }
                    }
                }
                if (!mEventStringList.isEmpty()) {
                    try {
                        // remove takes the head of the queue. The NoSuchElementException catch
                        // covers the queue emptying between the check and the removal, and a
                        // failed send is logged and that event is not retried.
                        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlaySyncMotionEvent", mRequestString, mEventStringList.remove(), mSurface);
                    } catch (LinkException| NoSuchElementException e) {
                        LogUtil.e(LogUtil.getStackTrace(e));
                    }
                }

            }
        }
    }


    /**
     * 设置为多触点同步拍摄<br>
     *
     * @param localWidth  本地屏幕宽度
     * @param localHeight 本地屏幕高度
     * @throws LinkException 异常
     */
    public void startSyncMotion(int localWidth, int localHeight) throws LinkException {
        Thread touchEventThread = null;
        // The local screen size is sent as "width;height;", e.g. "1080;1920;". The queue is
        // cleared afterwards, so events queued in an earlier session are dropped.
        String param = localWidth + ";" + localHeight + ";";
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayStartSyncMotion", mRequestString, param, mSurface);
        mEventStringList.clear();
        // A thread that is still running is reused, so repeated calls send the start message again
        // but leave one consumer. The exit flag is reset first, so a stale true from an earlier
        // stopSyncMotion neither ends a new loop at once nor the reused one.
        synchronized (this) {
            mEventThreadIsExit = false;
            if (!mEventThreadIsRunning) {
                touchEventThread = new Thread(new RunnableTouchEvent());
                touchEventThread.start();
                mEventThreadIsRunning = true;
            }
        }
    }

    /**
     * 停止同步多触点同步。<br>
     *
     * @throws LinkException 异常
     */
    public void stopSyncMotion() throws LinkException {
        // The flag is set before the stop message is sent, so the thread ends on its next pass
        // even if the send throws.
        mEventThreadIsExit = true;
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayStopSyncMotion", mRequestString, "", mSurface);
    }

    /**
     * 远程拍照。<br>
     *
     * @param photoFilePath 远端保存照片的目录
     * @throws LinkException 异常
     */
    public void takePhotos(String photoFilePath) throws LinkException {
        // The directory is passed through unchanged as the command parameter.
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeCameraTakePhotos", mRequestString, photoFilePath, mSurface);
    }

    /**
     * 开始录制视频。<br>
     *
     * @param videoFilePath 远程存储视频文件路径
     * @throws LinkException 异常
     */
    public void startSaveFile(String videoFilePath) throws LinkException {
        LogUtil.d(TAG,"videoControl.startRecord,path:" + videoFilePath);
        // The path is passed through unchanged as the parameter of the save-start command;
        // stopSaveFile ends saving.
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeCameraRecordSaveFileStart", mRequestString, videoFilePath, mSurface);
    }

    /**
     * 停止录制视频。<br>
     *
     * @throws LinkException 异常
     */
    public void stopSaveFile() throws LinkException {
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeCameraRecordSaveFileEnd", mRequestString, null, mSurface);
    }

    /**
     * 设置分辨率。<br>
     *
     * @param width  分辨率宽度
     * @param height 分辨率高度
     * @return 宽高均大于0时发送并返回true，否则返回false
     * @throws LinkException 异常
     */
    public boolean setDefinition(int width, int height) throws LinkException {
        // Sent as "WxH", e.g. 1280 and 720 give "1280x720", the same form the size-change message
        // uses. A zero or negative side sends nothing.
        if (width > 0 && height > 0) {
            VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayWithNewParams", mRequestString, width + "x" + height, mSurface);
            return true;
        }
        return false;
    }

    /**
     * 设置视频播放速度。<br>
     *
     * @param playSpeed 自定义视频播放速度，<br>
     * @throws LinkException 异常
     */
    public void setPlaySpeed(float playSpeed) throws LinkException {
        //视频播放显示的surface
        checkSurface();
        // Accepted speeds are above 0 and at most 16, e.g. 0.5 is sent as "0.5" and 20 is ignored;
        // the surface check still runs first.
        if (playSpeed <= 0) {
            return;
        }
        if (playSpeed > 16) {
            return;
        }
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeSetPlaySpeed", mRequestString, playSpeed + "", mSurface);
    }

    /**
     * 设置水印<br>
     *
     * @param watermark 水印
     * @throws LinkException 异常
     */
    public void setWatermark(String watermark) throws LinkException {
        // The watermark text is passed through unchanged as the command parameter.
        VideoClientImpl.getInstance(mContext).setServerParams("msgTypeSetWatermark", mRequestString, watermark, mSurface);
    }

    /**
     * 根据新的文件列表播放视频<br>
     *
     * @param playFilePath 视频路径列表
     * @throws LinkException 异常
     */
    public void playWithNewPlayList(List<String> playFilePath) throws LinkException {
        if (playFilePath != null && !playFilePath.isEmpty()) {
            // Parses a separate copy of the stored request, so mRequestString and mRequestContent
            // stay unchanged. Only the copy gets the new list, and its JSON is sent in place of
            // the stored request with a null parameter.
            SetVideoParamRequestContent requestContent = JSON.parseObject(mRequestString, SetVideoParamRequestContent.class);
            // With no stored request nothing is sent.
            if (null == requestContent) {
                return;
            }
            requestContent.setPlayFileList(playFilePath);
            String playFileRequest = JSON.toJSONString(requestContent);
            VideoClientImpl.getInstance(mContext).setServerParams("msgTypePlayWithNewPlayList", playFileRequest, null, mSurface);
        } else {
            // A null or empty list throws instead of being ignored.
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Play list is empty.");
        }
    }

    public void release() throws LinkException {
        // Unregisters the callback added by the constructor. It does not touch the sync thread,
        // which only stopSyncMotion ends.
        VideoClientImpl.getInstance(mContext).unregisterStatusListener(mServiceStatusListener);
    }

}
