/*
 * Runs video sessions between linked devices through VideoClientImpl, which is handed the target
 * DeviceInfo on each call. It covers three cases: a media-file playlist served by a resource
 * device and played on a play device; camera or screen recording streamed to another device; and
 * screen mirroring to a sub device at fixed addresses. Each start method first sends a
 * set-parameters request to get a handle, then sends a start request carrying that handle. It
 * returns one long with the record handle in the high 32 bits and the play handle in the low 32
 * bits, and the matching stop method unpacks that long. A null LinkDevice argument means this
 * device. Several steps are wrapped so that a failure stops what was already set up before the
 * LinkException is rethrown.
 */
package com.pax.linkdata;

import android.content.Context;

import androidx.annotation.IntDef;

import com.pax.commonlib.utils.Convert;
import com.pax.commonlib.utils.DensityUtil;
import com.pax.linkdata.cmd.Constant;
import com.pax.linkdata.cmd.LinkException;
import com.pax.linkdata.cmd.video.SetVideoParamRequestContent;
import com.pax.linkdata.cmd.video.SetVideoParamResponseContent;
import com.pax.linkdata.cmd.video.StartVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StartVideoRecordRequestContent;
import com.pax.linkdata.cmd.video.StartVideoRecordResponseContent;
import com.pax.linkdata.cmd.video.StopVideoPlayRequestContent;
import com.pax.linkdata.cmd.video.StopVideoRecordRequestContent;
import com.pax.linkdata.deviceinfo.DeviceInfo;
import com.pax.linkdata.deviceinfo.component.Camera_;
import com.pax.util.LogUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class VideoClient {

    private final static String TAG = VideoClient.class.getSimpleName();
    /**
     * Every request in this class goes through this object; the first argument of each call picks
     * the device that receives the request.
     */
    private final VideoClientImpl mVideoClientImpl;
    /**
     * Used to look up this device's own info and its screen size.
     */
    private Context mContext;

    /**
     * Holds the empty listener registered by the latest startPlayMediaFile call that got no
     * listener, so stopPlayMediaFile can unregister it. Only one is tracked per VideoClient, so a
     * later start replaces the earlier one.
     */
    private ResultListener defaultRetListener;

    private DLNADeviceListener mDLNADeviceListener;

    /**
     * Guards stopPlayWithDLNA, which throws while this is false and resets it to false after a
     * successful stop.
     */
    private boolean isDLNAInit;

    public VideoClient(Context context) {
        defaultRetListener = null;
        mContext = context;
        mVideoClientImpl = VideoClientImpl.getInstance(context);
        isDLNAInit = false;
    }

    /**
     * Prefers the link IP and falls back to the P2P IP when the link IP is null or equal to
     * Constant.DEVICE_NULL_IP; the result can still be null if the P2P IP is null.
     */
    private String getValidIP(DeviceInfo deviceInfo) {
        String ip = deviceInfo.getLinkIP();
        if (ip == null || ip.equals(Constant.DEVICE_NULL_IP)) {
            ip = deviceInfo.getP2pIP();
        }
        return ip;
    }

    /**
     * Takes LinkDevice.getDeviceSelf, which is null when the self query fails; that is reported
     * as an error.
     */
    private String getValidIP(LinkDevice linkDevice) throws LinkException {
        if (linkDevice == null) {
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "The self device info is unavailable.");
        }
        String ip = linkDevice.getLinkIP();
        if (ip == null || ip.equals(Constant.DEVICE_NULL_IP)) {
            ip = linkDevice.getP2pIP();
        }
        return ip;
    }

    /**
     * A null LinkDevice resolves to this device's own info, so callers can pass null for either
     * end of a session to mean the local device.
     */
    private DeviceInfo getDeviceInfoByLinkDevice(LinkDevice linkDevice) throws LinkException {
        if (linkDevice != null) {
            return DeviceClientImpl.linkDevToDevInfo(mContext, linkDevice);
        } else {
            return DeviceSelf.getSelf(mContext);
        }
    }

    /**
     * Cleanup for the media-file server on the resource device: it sends the same source type 13
     * request that stopPlayMediaFile sends first, with this device as source. Errors are only
     * logged, so a caller's own exception is the one that reaches the user.
     */
    private void stopSet(DeviceInfo resourceDeviceInfo, DeviceInfo playDeviceInfo) {
        DeviceInfo deviceInfoSelf = DeviceSelf.getSelf(mContext);
        SetVideoParamRequestContent requestContent = new SetVideoParamRequestContent();

        requestContent.setSourceType(13);
        requestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
        requestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
        requestContent.setSourceIP(getValidIP(deviceInfoSelf));
        try {
            mVideoClientImpl.setVideoParam(resourceDeviceInfo, requestContent);
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }
    }

    /**
     * Two-step setup. The resource device is asked to serve fileList and returns the record handle
     * and the served list. The play device is then set up with that list and started. The result
     * packs the record handle high and the play handle low.
     */
    public long startPlayMediaFile(LinkDevice resourceDevice, LinkDevice playDevice,
                                   List<String> fileList, boolean isCustomizedView,
                                   ResultListener resultListener) throws LinkException {
        DeviceInfo deviceInfoSelf = DeviceSelf.getSelf(mContext);
        // A null or empty list is rejected before any request is sent, so nothing needs cleanup.
        if (fileList == null || fileList.isEmpty()){
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "Play list is empty.");
        }

        DeviceInfo resourceDeviceInfo = getDeviceInfoByLinkDevice(resourceDevice);
        DeviceInfo playDeviceInfo = getDeviceInfoByLinkDevice(playDevice);

        SetVideoParamRequestContent setVideoParamRequestContent = new SetVideoParamRequestContent();

        // First request, sent to the resource device, carries both device IPs and IDs plus the
        // caller's list; its response supplies the list the play device will use.
        setVideoParamRequestContent.setSourceType(12);
        setVideoParamRequestContent.setVideoPort(10000);
        setVideoParamRequestContent.setRecordDeviceIp(getValidIP(resourceDeviceInfo));
        setVideoParamRequestContent.setRecordDeviceId(resourceDeviceInfo.getDeviceID());
        setVideoParamRequestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
        setVideoParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
        setVideoParamRequestContent.setSourceIP(getValidIP(deviceInfoSelf));
        setVideoParamRequestContent.setPlayFileList(fileList);
        SetVideoParamResponseContent recordResponseContent = mVideoClientImpl.setVideoParam(resourceDeviceInfo, setVideoParamRequestContent);
        // A null list in the response means the resource side did not accept the files; no cleanup
        // request is sent on this path.
        if (recordResponseContent.getPlayFileList() == null) {
            throw new LinkException(LinkException.ERR_FILE_NO_EXIST, "start media file server fail.");
        }

        int recordHandle = recordResponseContent.getVideoHandle();

        // A fresh request for the play device: it is in play mode, full screen, and uses the list
        // returned by the resource device rather than the caller's list.
        setVideoParamRequestContent = new SetVideoParamRequestContent();
        setVideoParamRequestContent.setPlayMode(true);
        setVideoParamRequestContent.setCustomizedView(isCustomizedView);
        setVideoParamRequestContent.setFullScreenPlay(true);
        setVideoParamRequestContent.setSourceType(4);
        setVideoParamRequestContent.setVideoPort(10000);
        setVideoParamRequestContent.setPlayFileList(recordResponseContent.getPlayFileList());
        setVideoParamRequestContent.setSourceIP(getValidIP(deviceInfoSelf));
        setVideoParamRequestContent.setRecordDeviceIp(getValidIP(resourceDeviceInfo));
        setVideoParamRequestContent.setRecordDeviceId(resourceDeviceInfo.getDeviceID());
        setVideoParamRequestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
        setVideoParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
        LogUtil.d(TAG,"SourceID:"+getValidIP(deviceInfoSelf));

        SetVideoParamResponseContent responseContent;
        try {
            responseContent = mVideoClientImpl.setVideoParam(playDeviceInfo, setVideoParamRequestContent);
        } catch (LinkException e) {
            // The resource side was already set up, so it is torn down before the error
            // propagates.
            stopSet(resourceDeviceInfo, playDeviceInfo);
            throw e;
        }

        // The listener is registered before starting playback, so results from the play device
        // have a receiver from the start. With no caller listener, an empty one is stored in
        // defaultRetListener so it can be unregistered later.
        if (resultListener != null) {
            defaultRetListener = null;
            mVideoClientImpl.registerResultListener(playDeviceInfo, resultListener);
        } else {
            defaultRetListener = new ResultListener() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFailed(String strErrorMsg) {

                }
            };
            mVideoClientImpl.registerResultListener(playDeviceInfo, defaultRetListener);
        }

        int playHandle = responseContent.getVideoHandle();
        StartVideoPlayRequestContent startVideoPlayRequestContent = new StartVideoPlayRequestContent();
        startVideoPlayRequestContent.setSourceIp(getValidIP(deviceInfoSelf));
        startVideoPlayRequestContent.setVideoHandle(playHandle);
        // If starting fails, the resource side is stopped and whichever listener was just
        // registered is removed, leaving no registration behind.
        try {
            mVideoClientImpl.startVideoPlay(playDeviceInfo, startVideoPlayRequestContent);
        } catch (LinkException e) {
            stopSet(resourceDeviceInfo, playDeviceInfo);
            mVideoClientImpl.unregisterResultListener(playDeviceInfo, resultListener != null ? resultListener : defaultRetListener);
            throw e;
        }

        // The masks keep a negative play handle from filling the high half through sign extension;
        // e.g. record 3, play 5 gives 0x0000000300000005.
        return (((long) recordHandle << 32 & 0xFFFFFFFF00000000L) |
                (playHandle & 0x00000000FFFFFFFFL));
    }

    /**
     * Mirrors startPlayMediaFile in reverse: it stops the resource side, then the play device,
     * then unregisters the listener. Only the low 32 bits (play handle) of handle are used.
     */
    public void stopPlayMediaFile(long handle, LinkDevice resourceDevice, LinkDevice playDevice,
                                  ResultListener resultListener) throws LinkException {
        DeviceInfo deviceInfoSelf = DeviceSelf.getSelf(mContext);

        DeviceInfo resourceDeviceInfo = getDeviceInfoByLinkDevice(resourceDevice);
        DeviceInfo playDeviceInfo = getDeviceInfoByLinkDevice(playDevice);

        int playHandle = (int) (handle & 0x00000000FFFFFFFFL);

        SetVideoParamRequestContent setVideoParamRequestContent = new SetVideoParamRequestContent();
        // This request to the resource device is not wrapped, so if it throws, playback is not
        // stopped and the listener stays registered.
        setVideoParamRequestContent.setSourceType(13);
        setVideoParamRequestContent.setRecordDeviceIp(getValidIP(resourceDeviceInfo));
        setVideoParamRequestContent.setRecordDeviceId(resourceDeviceInfo.getDeviceID());
        setVideoParamRequestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
        setVideoParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
        setVideoParamRequestContent.setSourceIP(getValidIP(deviceInfoSelf));
        mVideoClientImpl.setVideoParam(resourceDeviceInfo, setVideoParamRequestContent);

        StopVideoPlayRequestContent requestContent = new StopVideoPlayRequestContent();
        requestContent.setSourceIp(getValidIP(deviceInfoSelf));
        requestContent.setVideoHandle(playHandle);
        mVideoClientImpl.stopVideoPlay(playDeviceInfo, requestContent);

        // A caller listener is removed as given. Otherwise the stored default, if any, is removed
        // and cleared, so a second stop call does not unregister it twice.
        if (resultListener != null) {
            mVideoClientImpl.unregisterResultListener(playDeviceInfo, resultListener);
        } else {
            if (defaultRetListener != null) {
                mVideoClientImpl.unregisterResultListener(playDeviceInfo, defaultRetListener);
                defaultRetListener = null;
            }
        }
    }

    /**
     * Values for recordType; startRecordVideoAndPlay checks that recordType lies in the range 0 to
     * 2.
     */
    public static final int RECORD_BACKGROUND_CAMERA           = 0;
    public static final int RECORD_FOREGROUND_CAMERA           = 1;
    public static final int RECORD_SCREEN                  = 2;

    /**
     * Source retention means this only guides static checks, which is why startRecordVideoAndPlay
     * repeats the range check at run time.
     */
    @IntDef({RECORD_BACKGROUND_CAMERA, RECORD_FOREGROUND_CAMERA,RECORD_SCREEN})
    @Retention(RetentionPolicy.SOURCE)
    public @interface RecordType{}

    /**
     * Sets the preview size from the camera whose component ID equals cameraIndex. It uses the
     * first ';'-separated entry, split on 'X', so "1280X720;640X480" gives width 1280 and height
     * 720. The loop does not stop at a match, so the last matching camera wins. A non-numeric part
     * makes Integer.parseInt throw NumberFormatException.
     */
    private void setPreviewSize(DeviceInfo deviceInfo, int cameraIndex, SetVideoParamRequestContent requestContent) {
        for (Camera_ camera : deviceInfo.getCameraList()) {
            if (camera.getComponentID().equals(String.valueOf(cameraIndex))) {
                if (null != camera.getPreviewSizes()) {
                    String array[] = camera.getPreviewSizes().split(";");
                    if (array.length >= 1) {
                        String oneSize[] = array[0].split("X");
                        if (oneSize.length >= 2) {
                            requestContent.setPreviewWidth(Integer.parseInt(oneSize[0]));
                            requestContent.setPreviewHeight(Integer.parseInt(oneSize[1]));
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns 0 when a camera named CAMERA_FACING_BACK exists for RECORD_BACKGROUND_CAMERA, and 1
     * when CAMERA_FACING_FRONT exists for RECORD_FOREGROUND_CAMERA. Any other case, including an
     * empty camera list, throws ERR_VIDEO_PARAM.
     */
    private int getCameraIndex(DeviceInfo recordDeviceInfo, int recordType) throws LinkException {
        boolean cameraExist = false;
        int index = 0;
        List<Camera_> cameraVector = recordDeviceInfo.getCameraList();
        LogUtil.d("CameraNumber:" + cameraVector.size());
        for (Camera_ camera : cameraVector) {
            LogUtil.d("camera name:" + camera.getName() + ",input camera index:" + recordType);
            if ((camera.getName().equals("CAMERA_FACING_BACK")) && (recordType == RECORD_BACKGROUND_CAMERA)) {
                cameraExist = true;
                break;
            }

            if ((camera.getName().equals("CAMERA_FACING_FRONT")) && (recordType == RECORD_FOREGROUND_CAMERA)) {
                cameraExist = true;
                index = 1;
                break;
            }
        }

        if( !cameraExist ) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Camera not exist.");
        }

        return index;
    }

    /**
     * Best-effort stop sent to the record device with its own IP as source; errors are logged and
     * swallowed so cleanup paths can continue.
     */
    private void stopRecord(DeviceInfo recordDeviceInfo, int recordHandle ) {
        try {
            StopVideoRecordRequestContent requestContent = new StopVideoRecordRequestContent();
            requestContent.setSourceIp(getValidIP(recordDeviceInfo));
            requestContent.setVideoHandle(recordHandle);
            mVideoClientImpl.stopVideoRecord(recordDeviceInfo, requestContent);
        } catch (LinkException ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
        }
    }

    /**
     * Cleanup after a failed play phase in startRecordVideoAndPlay.
     */
    private void stopPlay(DeviceInfo recordDeviceInfo, DeviceInfo playDeviceInfo, int recordHandle, int playHandle) {
        // The recording is stopped on its own, so a failure there does not skip the play stop.
        stopRecord(recordDeviceInfo, recordHandle);
        try {
            // A play handle of 0 means the play device never returned one, so there is nothing to
            // stop there.
            if( playHandle > 0 ) {
                StopVideoPlayRequestContent stopRequestContent = new StopVideoPlayRequestContent();
                stopRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
                stopRequestContent.setVideoHandle(playHandle);
                mVideoClientImpl.stopVideoPlay(playDeviceInfo, stopRequestContent);
            }
        } catch (LinkException ex) {
            LogUtil.e(LogUtil.getStackTrace(ex));
        }
    }

    /**
     * @return record handle in the high 32 bits, play handle in the low 32 bits
     */
    public long startRecordVideoAndPlay(LinkDevice recordLinkDevice, LinkDevice playLinkDevice, @RecordType int recordType,
                                        boolean isCustomizedRecordView, boolean isCustomizedPlayView) throws LinkException {

        // Rejects anything outside 0 to 2 before any device lookup or request.
        if (recordType < RECORD_BACKGROUND_CAMERA || recordType > RECORD_SCREEN){
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Parameter(recordType["+recordType+"]) is invalid.");
        }

        DeviceInfo recordDeviceInfo = getDeviceInfoByLinkDevice(recordLinkDevice);
        DeviceInfo playDeviceInfo = getDeviceInfoByLinkDevice(playLinkDevice);

        // Compares device IDs after null has been resolved to this device, so passing null for one
        // side and this device's LinkDevice for the other is also rejected.
        if( recordDeviceInfo.getDeviceID().equals(playDeviceInfo.getDeviceID())) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "Recording and playback cannot be on the same device");
        }

        SetVideoParamRequestContent setVideoParamRequestContent;
        StartVideoRecordRequestContent startRecordRequestContent = null;
        StartVideoPlayRequestContent startVideoPlayRequestContent = new StartVideoPlayRequestContent();
        SetVideoParamResponseContent recordResponseContent;

        // Zero marks "not obtained yet"; the catch blocks only stop a session whose handle is
        // above 0.
        int playHandle = 0;
        int recordHandle = 0;

        //record
        List<String> ipList = new ArrayList<>();

        // The recorder streams to exactly one target, the play device's preferred IP.
        ipList.add(getValidIP(playDeviceInfo));

        setVideoParamRequestContent = new SetVideoParamRequestContent();
        setVideoParamRequestContent.setPlayMode(false);
        try {
            // Screen recording takes its size from the first entry of the record device's screen
            // list; an empty list makes get(0) throw IndexOutOfBoundsException, which is not
            // caught here.
            if (recordType == RECORD_SCREEN) {
                int screenWidth, screenHeight;
                setVideoParamRequestContent.setPlayIPList(ipList);
                setVideoParamRequestContent.setSourceType(2);

                screenWidth = recordDeviceInfo.getScreenList().get(0).getWidth();
                screenHeight = recordDeviceInfo.getScreenList().get(0).getHeight();
                setVideoParamRequestContent.setWidth(screenWidth);
                setVideoParamRequestContent.setHeight(screenHeight);
                // getValidIP(LinkDevice) throws LinkException when this device's info is
                // unavailable, which lands in the catch below before any handle exists.
                setVideoParamRequestContent.setSourceIP(getValidIP(LinkDevice.getDeviceSelf(mContext)));
                setVideoParamRequestContent.setRecordDeviceIp(getValidIP(recordDeviceInfo));
                setVideoParamRequestContent.setRecordDeviceId(recordDeviceInfo.getDeviceID());
                setVideoParamRequestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
                setVideoParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
                setVideoParamRequestContent.setCustomizedView(isCustomizedRecordView);
                setVideoParamRequestContent.setUseTcp(true);

                if (playDeviceInfo.isTV()) {  //if play on TV, record audio also.
                    setVideoParamRequestContent.setRecordAudio(true);
                }

                recordResponseContent = mVideoClientImpl.setVideoParam(recordDeviceInfo, setVideoParamRequestContent);

                recordHandle = recordResponseContent.getVideoHandle();

                startRecordRequestContent = new StartVideoRecordRequestContent();
                // Both branches start encoding at once and pass the returned csd0/csd1 on to the
                // play device's start request, so playback is started after recording and with the
                // recorder's values.
                startRecordRequestContent.setEncodeType(StartVideoRecordRequestContent.ENCODE_IMMEDIATELY);
                startRecordRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
                startRecordRequestContent.setVideoHandle(recordHandle);

                StartVideoRecordResponseContent startVideoRecordResponseContent = mVideoClientImpl.startVideoRecord(
                        recordDeviceInfo, startRecordRequestContent);

                startVideoPlayRequestContent.setCds0(startVideoRecordResponseContent.getCsd0());
                startVideoPlayRequestContent.setCds1(startVideoRecordResponseContent.getCsd1());

                // The preview size is set after the record request was sent, so it only reaches
                // the play-phase request that reuses this object.
                setVideoParamRequestContent.setPreviewWidth(recordDeviceInfo.getScreenList().get(0).getWidth());
                setVideoParamRequestContent.setPreviewHeight(recordDeviceInfo.getScreenList().get(0).getHeight());

            } else {
                // Throws before any request when the wanted camera is missing, so the catch below
                // finds recordHandle still 0.
                int cameraIndex = getCameraIndex(recordDeviceInfo, recordType);

                setVideoParamRequestContent.setPlayIPList(ipList);
                setVideoParamRequestContent.setSourceType(3);
                setVideoParamRequestContent.setRecordDeviceIp(getValidIP(recordDeviceInfo));
                setVideoParamRequestContent.setRecordDeviceId(recordDeviceInfo.getDeviceID());
                setVideoParamRequestContent.setSourceIP(getValidIP(LinkDevice.getDeviceSelf(mContext)));
                setVideoParamRequestContent.setPlayDeviceIp(getValidIP(playDeviceInfo));
                setVideoParamRequestContent.setPlayDeviceId(playDeviceInfo.getDeviceID());
                setVideoParamRequestContent.setCustomizedView(isCustomizedRecordView);
                setVideoParamRequestContent.setUseTcp(true);
                setVideoParamRequestContent.setCameraIndex(cameraIndex);

                // recordType is passed as the camera component ID; for the two camera types its
                // values 0 and 1 equal the index returned by getCameraIndex.
                setPreviewSize(recordDeviceInfo, recordType, setVideoParamRequestContent);
                recordResponseContent = mVideoClientImpl.setVideoParam(recordDeviceInfo, setVideoParamRequestContent);

                recordHandle = recordResponseContent.getVideoHandle();

                startRecordRequestContent = new StartVideoRecordRequestContent();
                startRecordRequestContent.setEncodeType(StartVideoRecordRequestContent.ENCODE_IMMEDIATELY);
                startRecordRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
                startRecordRequestContent.setVideoHandle(recordHandle);

                StartVideoRecordResponseContent startVideoRecordResponseContent = mVideoClientImpl.startVideoRecord(
                        recordDeviceInfo, startRecordRequestContent);

                // For cameras, the preview size for the play side comes from the view size the
                // recorder reports.
                setVideoParamRequestContent.setPreviewWidth(startVideoRecordResponseContent.getCameraViewWidth());
                setVideoParamRequestContent.setPreviewHeight(startVideoRecordResponseContent.getCameraViewHeight());

                startVideoPlayRequestContent.setCds0(startVideoRecordResponseContent.getCsd0());
                startVideoPlayRequestContent.setCds1(startVideoRecordResponseContent.getCsd1());
            }
        } catch (LinkException ex) {
            // Stops recording only if a record handle was obtained, then rethrows the original
            // error.
            if( recordHandle > 0 ) {
                stopRecord(recordDeviceInfo, recordHandle);
            }

            throw ex;
        }

        //play
        setVideoParamRequestContent.setPlayMode(true);
        // The play phase reuses the record-phase request object, so device IPs, IDs, the IP list,
        // sizes and preview size carry over. Only the fields set from here on change, and the
        // source type is set again to match the record branch.
        if (recordType == RECORD_SCREEN) {
            setVideoParamRequestContent.setSourceType(2);
        } else {
            setVideoParamRequestContent.setSourceType(3);
        }
        try {
            setVideoParamRequestContent.setSourceIP(getValidIP(LinkDevice.getDeviceSelf(mContext)));
            setVideoParamRequestContent.setUseTcp(true);
            setVideoParamRequestContent.setFullScreenPlay(true);
            // Marks this play setup as an active request, and applies the play-side
            // customized-view flag in place of the record-side one.
            setVideoParamRequestContent.setProcessPlayType(SetVideoParamRequestContent.ACTIVE_REQUEST_PLAY_TYPE);
            setVideoParamRequestContent.setCustomizedView(isCustomizedPlayView);

            // Sends the reused request object to the play device and reads the play handle from
            // the response.
            SetVideoParamResponseContent playResponseContent = mVideoClientImpl.setVideoParam(playDeviceInfo, setVideoParamRequestContent);
            playHandle = playResponseContent.getVideoHandle();

            //start play
            startVideoPlayRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
            // The start-play request already holds csd0/csd1 from the recorder; the record
            // device's IP is its source.
            startVideoPlayRequestContent.setVideoHandle(playHandle);

            mVideoClientImpl.startVideoPlay(playDeviceInfo, startVideoPlayRequestContent);
        } catch (LinkException ex) {
            // Stops recording and, if a play handle exists, playback, then rethrows; cleanup
            // errors are only logged.
            stopPlay(recordDeviceInfo, playDeviceInfo, recordHandle, playHandle);
            throw ex;
        }

        // Same packing as startPlayMediaFile: record handle high, play handle low.
        return (((long) recordHandle << 32 & 0xFFFFFFFF00000000L) |
                (playHandle & 0x00000000FFFFFFFFL));
    }

    /**
     * Unpacks both handles. It stops recording on the record device, then playback on the play
     * device. A record-stop failure is only logged, so playback is still stopped; a play-stop
     * failure propagates.
     */
    public void stopRecordVideoAndPlay(long handle, LinkDevice recordLinkDevice, LinkDevice playLinkDevice) throws LinkException {
        DeviceInfo recordDeviceInfo = getDeviceInfoByLinkDevice(recordLinkDevice);
        int playHandle = (int) (handle & 0x00000000FFFFFFFFL);
        // Shifting right 32 and masking recovers the record handle; e.g. 0x0000000300000005 gives
        // record 3 and play 5.
        int recordHandle = (int) ((handle >> 32) & 0x00000000FFFFFFFFL);

        StopVideoRecordRequestContent stopVideoRecordRequestContent = new StopVideoRecordRequestContent();
        stopVideoRecordRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
        stopVideoRecordRequestContent.setVideoHandle(recordHandle);
        try {
            mVideoClientImpl.stopVideoRecord(recordDeviceInfo, stopVideoRecordRequestContent);
        } catch (LinkException e) {
            LogUtil.e(LogUtil.getStackTrace(e));
        }

        // The play device is resolved only after the record stop, so a lookup failure here leaves
        // recording stopped but playback running.
        DeviceInfo playDeviceInfo = getDeviceInfoByLinkDevice(playLinkDevice);
        //play
        StopVideoPlayRequestContent stopVideoPlayRequestContent = new StopVideoPlayRequestContent();
        // Both the source and record-device fields carry the record device's IP.
        stopVideoPlayRequestContent.setSourceIp(getValidIP(recordDeviceInfo));
        stopVideoPlayRequestContent.setRecordDeviceIp(getValidIP(recordDeviceInfo));
        stopVideoPlayRequestContent.setVideoHandle(playHandle);

        mVideoClientImpl.stopVideoPlay(playDeviceInfo, stopVideoPlayRequestContent);

    }

    /**
     * Caches the AIDL stub created for each DLNA device listener.
     **/
    private Map<DLNADeviceListener, IDLNADeviceListener.Stub> mDlnaMapListener = new HashMap<>();

    /**
     * Wraps a listener in an AIDL stub that forwards add and remove events, and caches it, so
     * repeated calls for one listener return the same stub object. A null listener throws
     * ERR_VIDEO_PARAM.
     */
    private IDLNADeviceListener.Stub getDlnaListener(final DLNADeviceListener deviceListener) throws LinkException {

        if (deviceListener == null) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM, "messageListener is null.");
        }
        if (mDlnaMapListener.containsKey(deviceListener)) {
            return mDlnaMapListener.get(deviceListener);
        }

        IDLNADeviceListener.Stub aidlListener = new IDLNADeviceListener.Stub() {

            @Override
            public void onAddDevice(String uuid, String name) {
                deviceListener.onAddDevice(uuid, name);
            }

            @Override
            public void onRemoveDevice(String uuid, String name) {
                deviceListener.onRemoveDevice(uuid, name);
            }
        };
        mDlnaMapListener.put(deviceListener, aidlListener);
        return aidlListener;
    }

    /**
     * Stops a DLNA play handle on this device. The flag is cleared only after a successful stop,
     * so after a failure it stays set and the stop can be retried.
     */
    private void stopPlayWithDLNA(int playHandle, ResultListener listener) throws LinkException {
        if (!isDLNAInit) {
            throw new LinkException(LinkException.ERR_VIDEO_PARAM,
                    "DLNA Server not initialized!");
        }

        StopVideoPlayRequestContent requestContent = new StopVideoPlayRequestContent();
        requestContent.setVideoHandle(playHandle);
        try {
            // The request names only the handle; no source IP is set.
            mVideoClientImpl.stopVideoPlay(DeviceSelf.getSelf(mContext), requestContent);
        } catch (LinkException linkException) {
            LogUtil.e(linkException.getErrMsg());
            throw linkException;
        }

        isDLNAInit = false;
    }

    /**
     * Callback shape that getDlnaListener wraps; both methods receive the uuid and name passed to
     * the stub.
     */
    private interface DLNADeviceListener {
        void onAddDevice(String uuid, String name);

        void onRemoveDevice(String uuid, String name);
    }

    /**
     * Builds a new target for sub-screen calls on each call, starting from copy() of this device's
     * info and setting a fixed link IP (Constant.AR6_DEVICE_IP), model, name and ID; both
     * sub-screen methods address the sub device through it.
     */
    private DeviceInfo getSubDevice() {
        DeviceInfo deviceInfo = DeviceSelf.getSelf(mContext).copy();
        deviceInfo.setLinkIP(Constant.AR6_DEVICE_IP);
        deviceInfo.setDeviceModel("Aries6");
        deviceInfo.setDeviceName("Aries6");
        deviceInfo.setDeviceID("0000000000");
        return deviceInfo;
    }

    /**
     * Mirrors this device's screen to the sub device. The sub device's play setup runs on a
     * background thread while this device's record setup runs here. The method waits for the
     * thread and stops recording if play setup produced no response, then starts playback with the
     * record handle high and the play handle low in the result.
     */
    public long startControlSubscreen() throws LinkException {
        // A one-element array lets the anonymous Runnable hand its response back, since captured
        // locals must be effectively final.
        final SetVideoParamResponseContent[] playResponseContent = {null};

        // Setup errors on this thread are only logged, and this method sees them as a null
        // response.
        Thread playThread = new Thread(new Runnable() {
            @Override
            public void run() {
                //play
                SetVideoParamRequestContent setVideoParamRequestContent = new SetVideoParamRequestContent();
                // The play side uses DensityUtil.getScreenH, while the record side below uses
                // getScreenRealH.
                setVideoParamRequestContent.setWidth(DensityUtil.getScreenW(mContext));
                setVideoParamRequestContent.setHeight(DensityUtil.getScreenH(mContext));
                setVideoParamRequestContent.setPlayMode(true);
                setVideoParamRequestContent.setFullScreenPlay(true);
                setVideoParamRequestContent.setSourceType(2);
                setVideoParamRequestContent.setSourceIP(Constant.PAX_USB0_IP);
                setVideoParamRequestContent.setRecordDeviceIp(Constant.PAX_USB0_IP);
                setVideoParamRequestContent.setRecordDeviceId(" ");
                setVideoParamRequestContent.setPlayDeviceIp(Constant.AR6_DEVICE_IP);
                setVideoParamRequestContent.setPlayDeviceId(" ");
                setVideoParamRequestContent.setUseTcp(true);
                setVideoParamRequestContent.setSyncInput(true);
                try {
                    playResponseContent[0] = mVideoClientImpl.setVideoParam(getSubDevice(),
                            setVideoParamRequestContent);
                } catch (LinkException e) {
                    LogUtil.e(LogUtil.getStackTrace(e));
                }
            }
        });
        // Started before the record request, so both setups can be in progress at once.
        playThread.start();

        SetVideoParamRequestContent setVideoParamRequestContent;
        StartVideoPlayRequestContent startVideoPlayRequestContent = new StartVideoPlayRequestContent();

        //record
        DeviceInfo recordDeviceInfo = DeviceSelf.getSelf(mContext);
        // The recorder streams only to the sub device's fixed IP.
        List<String> ipList = new ArrayList<>();

        ipList.add(Constant.AR6_DEVICE_IP);

        setVideoParamRequestContent = new SetVideoParamRequestContent();

        setVideoParamRequestContent.setPlayIPList(ipList);
        setVideoParamRequestContent.setSourceType(2);

        int screenWidth = DensityUtil.getScreenW(mContext);
        int screenHeight = DensityUtil.getScreenRealH(mContext);
        setVideoParamRequestContent.setWidth(screenWidth);
        setVideoParamRequestContent.setHeight(screenHeight);
        setVideoParamRequestContent.setSourceIP(Constant.PAX_USB0_IP);
        setVideoParamRequestContent.setUseTcp(true);
        setVideoParamRequestContent.setRecordDeviceIp(Constant.PAX_USB0_IP);
        setVideoParamRequestContent.setRecordDeviceId(" ");
        setVideoParamRequestContent.setPlayDeviceIp(Constant.AR6_DEVICE_IP);
        setVideoParamRequestContent.setPlayDeviceId(" ");
        setVideoParamRequestContent.setSyncInput(true);
        // Passed as is with sync input enabled, matching the sync flag the play thread sets.
        setVideoParamRequestContent.setSyncInputString("1280;720;");

        // If this call throws, the method exits at once without joining the play thread or
        // stopping it.
        SetVideoParamResponseContent recordResponseContent = mVideoClientImpl.setVideoParam(recordDeviceInfo, setVideoParamRequestContent);

        int recordHandle = recordResponseContent.getVideoHandle();

        // csd0/csd1 are forwarded only when both are present, converted with Convert.str2Bcd;
        // otherwise the start request goes out without them.
        if (recordResponseContent.getCsd0() != null && recordResponseContent.getCsd1() != null) {
            startVideoPlayRequestContent.setCds0(Convert.str2Bcd(recordResponseContent.getCsd0()));
            startVideoPlayRequestContent.setCds1(Convert.str2Bcd(recordResponseContent.getCsd1()));
        }

        //start play
        startVideoPlayRequestContent.setSourceIp(Constant.PAX_USB0_IP);
        // The play-side parameters are set on a separate thread, so this waits up to about one
        // second for that thread to end, whether its call succeeds or fails.
        try {
            playThread.join(1000);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the null check below then decides whether to go on.
            Thread.currentThread().interrupt();
        }

        // A null response means the sub device's play side was not set up, so the record session
        // started above is stopped again.
        if (playResponseContent[0] == null) {
            stopRecord(recordDeviceInfo, recordHandle);
            throw new LinkException(LinkException.ERR_AIDL_EXCEPTION, "Set Sub device video param fail,response is null.");
        }
        // Playback on the sub device starts only here; a failure of startVideoPlay propagates
        // without stopping the recording.
        int playHandle = playResponseContent[0].getVideoHandle();
        startVideoPlayRequestContent.setVideoHandle(playHandle);
        mVideoClientImpl.startVideoPlay(getSubDevice(), startVideoPlayRequestContent);

        return (((long) recordHandle << 32 & 0xFFFFFFFF00000000L) |
                (playHandle & 0x00000000FFFFFFFFL));
    }

    /**
     * Stops recording on this device, then playback on the sub device, both with the fixed USB0 IP
     * as source. Both stops are always attempted unless the play stop throws.
     */
    public void stopControlSubscreen(long handle) throws LinkException {
        int playHandle = (int) (handle & 0x00000000FFFFFFFFL);
        // Same unpacking as stopRecordVideoAndPlay: high 32 bits are the record handle, low 32
        // bits the play handle.
        int recordHandle = (int) ((handle >> 32) & 0x00000000FFFFFFFFL);
        LinkException retException = null;

        StopVideoRecordRequestContent stopVideoRecordRequestContent = new StopVideoRecordRequestContent();
        stopVideoRecordRequestContent.setSourceIp(Constant.PAX_USB0_IP);
        stopVideoRecordRequestContent.setVideoHandle(recordHandle);
        try {
            mVideoClientImpl.stopVideoRecord(DeviceSelf.getSelf(mContext), stopVideoRecordRequestContent);
        } catch (LinkException e) {
            LogUtil.e("Stop control subscreen stop video record fail:" + e.getErrMsg());
            // The record-stop error is kept rather than thrown, so the play stop still runs.
            retException = e;
        }

        StopVideoPlayRequestContent stopVideoPlayRequestContent = new StopVideoPlayRequestContent();
        stopVideoPlayRequestContent.setSourceIp(Constant.PAX_USB0_IP);
        stopVideoPlayRequestContent.setVideoHandle(playHandle);
        try {
            mVideoClientImpl.stopVideoPlay(getSubDevice(), stopVideoPlayRequestContent);
        } catch (LinkException e) {
            LogUtil.e("Stop control subscreen stop video play fail:" + e.getErrMsg());
            // A play-stop failure is thrown right away and takes precedence over any kept
            // record-stop error.
            throw e;
        }

        // Reached only when the play stop succeeded; the earlier record-stop failure is reported
        // now.
        if (retException != null) {
            throw retException;
        }
    }
}
