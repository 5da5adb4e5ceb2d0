/*
 * Defines the string message types used for video work. The first constants group INIT, START and
 * END kinds for camera recording, camera playback, screen and file sources. They are followed by
 * playback controls such as pause, resume, stop, seek and speed, and by camera actions. All are
 * compile-time constants, so they are copied into code that uses them, and changing a value needs
 * that code recompiled.
 */
package com.pax.linkdata.cmd.video;

public final class MessageType {
    public static final String MSG_TYPE_CAMERA_RECORD_INIT = "msgTypeCameraRecordInit";
    public static final String MSG_TYPE_CAMERA_PLAY_INIT = "msgTypeCameraPlayInit";
    public static final String MSG_TYPE_SCREEN_PLAY_INIT  = "msgTypeScreenPlayInit";
    public static final String MSG_TYPE_FILE_PLAY_INIT = "msgTypeFilePlayInit";
    public static final String MSG_TYPE_CAMERA_RECORD_START = "msgTypeCameraRecordStart";
    public static final String MSG_TYPE_CAMERA_PLAY_START = "msgTypeCameraPlayStart";
    public static final String MSG_TYPE_SCREEN_RECORD_START  = "msgTypeScreenRecordStart";
    public static final String MSG_TYPE_SCREEN_PLAY_START = "msgTypeScreenPlayStart";
    public static final String MSG_TYPE_FILE_PLAY_START = "msgTypeFilePlayStart";
    public static final String MSG_TYPE_CAMERA_RECORD_END = "msgTypeCameraRecordEnd";
    public static final String MSG_TYPE_CAMERA_PLAY_END = "msgTypeCameraPlayEnd";
    public static final String MSG_TYPE_SCREEN_RECORD_END  = "msgTypeScreenRecordEnd";
    public static final String MSG_TYPE_SCREEN_PLAY_END = "msgTypeScreenPlayEnd";
    public static final String MSG_TYPE_FILE_PLAY_END = "msgTypeFilePlayEnd";
    /**
     * Distinct from MSG_TYPE_FILE_PLAY_END: this one has its own value for the end of the whole
     * file list rather than of one file.
     */
    public static final String MSG_TYPE_ALL_FILE_PLAY_END = "msgTypeAllFilePlayEnd";
    public static final String MSG_TYPE_FILE_PLAY_TIME = "msgTypeFilePlayTime";
    public static final String MSG_TYPE_PLAY_PAUSE = "msgTypePlayPause";
    public static final String MSG_TYPE_PLAY_RESUME = "msgTypePlayResume";
    public static final String MSG_TYPE_PLAY_STOP = "msgTypePlayStop";
    public static final String MSG_TYPE_PLAY_SEEK = "msgTypePlaySeek";
    public static final String MSG_TYPE_CAMERA_TAKE_PHOTOS = "msgTypeCameraTakePhotos";
    public static final String MSG_TYPE_SET_PLAY_SPEED = "msgTypeSetPlaySpeed";
    public static final String MSG_TYPE_SET_WATERMARK = "msgTypeSetWatermark";
    public static final String MSG_TYPE_PLAY_WITH_NEW_PARAMS = "msgTypePlayWithNewParams";
    /**
     * Unlike the constant name, the value here omits File: it is msgTypePlayLoading, and the next
     * constant's value is msgTypePlaySizeChange.
     */
    public static final String MSG_TYPE_FILE_PLAY_LOADING = "msgTypePlayLoading";
    public static final String MSG_TYPE_FILE_PLAY_SIZE_CHANGE = "msgTypePlaySizeChange";
    public static final String MSG_TYPE_PLAY_WITH_NEW_PLAY_LIST = "msgTypePlayWithNewPlayList";
    public static final String MSG_TYPE_PLAY_SYNC_MOTION_EVENT = "msgTypePlaySyncMotionEvent";
    public static final String MSG_TYPE_PLAY_START_SYNC_MOTION = "msgTypePlayStartSyncMotion";
    public static final String MSG_TYPE_PLAY_STOP_SYNC_MOTION = "msgTypePlayStopSyncMotion";
    /**
     * The save-file start and end kinds form a pair separate from MSG_TYPE_CAMERA_RECORD_START and
     * MSG_TYPE_CAMERA_RECORD_END.
     */
    public static final String MSG_TYPE_CAMERA_RECORD_SAVEFILE_START = "msgTypeCameraRecordSaveFileStart";
    public static final String MSG_TYPE_CAMERA_RECORD_SAVEFILE_END = "msgTypeCameraRecordSaveFileEnd";
    public static final String MSG_TYPE_SWITCH_CAMERA = "msgTypeSwitchCamera";
}
