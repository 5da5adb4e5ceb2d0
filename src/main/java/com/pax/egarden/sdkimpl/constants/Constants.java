/*
 * Holds shared String constants: package, service and activity names, the target-owner identifiers
 * that choose client, server and active or passive scanning, and the keys used for scanner and
 * device parameters. The class also keeps a static Resources object taken from AppContext when the
 * class is initialized.
 */
package com.pax.egarden.sdkimpl.constants;

import android.content.res.Resources;

import com.pax.egarden.sdkimpl.context.AppContext;

/**
 * 常量值
 * 
 * 
 */

public class Constants {

    /**
     * This is evaluated during class initialization, so AppContext.setAppContext must already have
     * stored a Context; if it is null, getResources throws a NullPointerException and Constants
     * fails to initialize.
     */
    private static final Resources mResources = AppContext.getInstance().getAppContext().getResources();

    /**
     * SDK_PACKAGE, APP_TARGET_OWNER and APP_PACKAGE_NAME all hold the same string, so a change to
     * one does not affect the others.
     */
    public static final String SDK_PACKAGE = "com.pax.honeybee.app";
    
    /**
     * Buzz TargetOwner
     */
    public static final String APP_TARGET_OWNER = "com.pax.honeybee.app";

    /**
     * Buzz Package name of Application
     */
    public static final String APP_PACKAGE_NAME = "com.pax.honeybee.app";
    
    /**
     * Buzz service name
     */
    public static final String APP_SERVICE_NAME = "com.pax.buzz.app.service.BuzzService";

    
    /**
     * 此变量为客户端App的TargetOwner
     */
    public static final String CLIENT_TARGET_OWNER = "com.pax.retaillink.app"; 

    /**
     * 此变量为服务端App的TargetOwner
     */
    public static final String SERVER_TARGET_OWNER = "com.pax.retaillink.buzz"; 

    /**
     * Name of Server Application（服务器端 App）
     */
    public static final String SERVER_PACKAGE_NAME = "com.pax.retaillink";
    
    /**
     * Name of Server Service（服务器端 App）
     */
    public static final String SERVER_SERVICE_NAME = "com.pax.retaillink.LinkService";
    
    /**
     * Name of Server Activity（服务器端 App）
     */
    public static final String SERVER_SERVICE_ACTIVITY = "com.pax.buzz.app.service.BuzzActivity";

    /**
     * 启动主动扫描功能，得用这个targetowner
     */
    public static final String ACTIVE_SCANCODE_TARGET_OWNER = "com.pax.retaillink.buzz.scancode.active";

    /**
     * 启动被动扫描功能，得用这个targetowner
     */
    public static final String PASSIVE_SCANCODE_TARGET_OWNER = "com.pax.retaillink.buzz.scancode.passive";

    /**
     * Scanner Parameters
     */
    public static final String SCANER_DATAMODE = "dataMode"; // 类型 0 键盘 1 摩斯电码 2 快捷
    /**
     * Like the other keys in this group, this is a key name; the numeric codes in the trailing
     * comments are the values that go with it.
     */
    public static final String SCANER_SCANMODE = "scanMode"; // 0 触发模式1 感应模式
    public static final String SCANER_POSITIONLAMP = "positionLamp"; // 定位灯开关
                                                                     // 0/1开/关
    public static final String SCANER_SUPPLEMENTLIGHT = "supplementLight"; // 补光灯开关
                                                                           // 0/1开/关
    public static final String SCANER_PROMPTTONE = "promptTone"; // 提示音开关
                                                                 // 0/1开/关
    public static final String SCANER_SCANLED = "scanLED"; // 扫描指示灯
                                                           // 0/1开/关
    public static final String SCANER_SAMEINTERVAL = "sameInterval"; // 连续扫描设置
    public static final String SCANER_NAME = "scannerName"; // scan设备

    /**
     * Memory keys; no value format for them is stated here.
     */
    public static final String SCANER_RAM = "ram";
    public static final String SCANER_ROM = "rom";

    /**
     * Connectivity keys. They keep the SCANER_ prefix but describe device radios rather than the
     * scan engine.
     */
    public static final String SCANER_WIFI_STATUS = "wifiStatus"; // wifi
    public static final String SCANER_BT_STATUS = "btStatus"; // bluetooth

    /**
     * Sound mode, screen brightness and sleep-time keys; no value ranges for them are defined in
     * this class.
     */
    public static final String SCANER_VOLUME = "volume"; // 静音模式 铃声模式
    public static final String SCANER_BRIGHTNESS = "screenBrightness"; // 屏幕亮度
    public static final String SCANER_SLEEP_TIME = "screenTime"; // 设备休眠时间

    public static final String SCANER_CAMERA_MODE = "cameraMode"; // 摄像头模式
    public static final String SCANER_PREVIEW = "scanPreview"; // 扫描预览效果

    /**
     * Note the different SCANNER_ spelling: it is the only key here that does not use SCANER_.
     */
    public static final String SCANNER_SCREEN_STATUS = "scanScreenStatus"; // 设备屏幕状态

}
