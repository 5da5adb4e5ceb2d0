/*
 * Defines the fixed string identifiers of device permissions, grouped into file, printer, audio
 * and video families. Each family has a bare name and one or more action names, formed as the
 * family name, an underscore and the action. The nested enum wraps each string in a constant, so
 * code can pass a typed value and still recover the exact string through itemName or getItemName.
 */
package com.pax.linkdata.cmd.auth;

public interface PermissionItem {
    /**
     * 文件权限
     */
    String PERMISSION_FILE = "PermissionFile";
    /**
     * 文件读权限
     */
    String PERMISSION_FILE_READ = "PermissionFile_Read";
    /**
     * 文件写权限
     */
    String PERMISSION_FILE_WRITE = "PermissionFile_Write";
    /**
     * 打印权限
     */
    String PERMISSION_PRINTER = "PermissionPrinter";
    /**
     * 打印权限
     */
    String PERMISSION_PRINTER_PRINT = "PermissionPrinter_Print";
    /**
     * 音频权限
     */
    String PERMISSION_AUDIO = "PermissionAudio";
    /**
     * 录音权限
     */
    String PERMISSION_AUDIO_RECORD = "PermissionAudio_Record";
    /**
     * 播放声音文件权限
     */
    String PERMISSION_AUDIO_PLAY = "PermissionAudio_Play";
    /**
     * 视频权限
     */
    String PERMISSION_VIDEO = "PermissionVideo";
    /**
     * 录像权限
     */
    String PERMISSION_VIDEO_CAMERA_RECORD = "PermissionVideo_CameraRecord";
    /**
     * 屏幕录制权限
     */
    String PERMISSION_VIDEO_SCREEN_RECORD = "PermissionVideo_ScreenRecord";
    /**
     * Video playback permission; the enum constant ENUM_VIDEO_PLAY carries this same string.
     */
    String PERMISSION_VIDEO_PLAY = "PermissionVideo_Play";

    /**
     * Each constant references the interface string rather than repeating the literal, so changing
     * a string above also changes the enum value built from it.
     */
    enum PermissionName {
        /**
         * 文件权限
         */
        ENUM_FILE(PERMISSION_FILE),
        /**
         * 文件读权限
         */
        ENUM_FILE_READ(PERMISSION_FILE_READ),
        /**
         * 文件写权限
         */
        ENUM_FILE_WRITE(PERMISSION_FILE_WRITE),
        /**
         * 打印权限
         */
        ENUM_PRINTER(PERMISSION_PRINTER),
        /**
         * 打印权限
         */
        ENUM_PRINTER_PRINT(PERMISSION_PRINTER_PRINT),
        /**
         * 音频权限
         */
        ENUM_AUDIO(PERMISSION_AUDIO),
        /**
         * 录音权限
         */
        ENUM_AUDIO_RECORD(PERMISSION_AUDIO_RECORD),
        /**
         * 播放声音文件权限
         */
        ENUM_AUDIO_PLAY(PERMISSION_AUDIO_PLAY),
        /**
         * 视频权限
         */
        ENUM_VIDEO(PERMISSION_VIDEO),
        /**
         * 录像权限
         */
        ENUM_VIDEO_CAMERA_RECORD(PERMISSION_VIDEO_CAMERA_RECORD),
        /**
         * 屏幕录制权限
         */
        ENUM_VIDEO_SCREEN_RECORD(PERMISSION_VIDEO_SCREEN_RECORD),
        /**
         * 视频播放权限
         */
        ENUM_VIDEO_PLAY(PERMISSION_VIDEO_PLAY);

        /**
         * Public and final, so it can be read directly as well as through getItemName, and it
         * cannot be reassigned after construction.
         */
        public final String itemName;

        PermissionName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemName() {
            return itemName;
        }
    }
}
